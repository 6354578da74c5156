/*
 * The app's audio analysis, in Java: the pitch of a block of samples (YIN difference function,
 * in Hz, -1 when no clear pitch) and the onset times of a recorded 16-bit mono WAV file (rises
 * of short-time energy, in seconds).
 */
package quanedor.xinweitech.cn.chorus.fft;

import com.jni.MyFloat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Java2Jni {
    private static final float YIN_THRESHOLD = 0.15f;

    private int sampleRate;
    private float[] yinBuffer;

    public void initPitch(int sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.yinBuffer = new float[Math.max(bufferSize / 2, 2)];
    }

    public void cleanupPitch() {
        yinBuffer = null;
    }

    /** The pitch of the samples in Hz, or -1 when they hold no clear pitch. */
    public float getPitch(float[] samples) {
        if (yinBuffer == null || samples == null) {
            return -1;
        }
        int size = Math.min(yinBuffer.length, samples.length / 2);
        if (size < 2) {
            return -1;
        }
        // difference function
        for (int tau = 0; tau < size; tau++) {
            float sum = 0;
            for (int i = 0; i < size; i++) {
                float delta = samples[i] - samples[i + tau];
                sum += delta * delta;
            }
            yinBuffer[tau] = sum;
        }
        // cumulative mean normalised difference
        yinBuffer[0] = 1;
        float running = 0;
        for (int tau = 1; tau < size; tau++) {
            running += yinBuffer[tau];
            yinBuffer[tau] = running == 0 ? 1 : yinBuffer[tau] * tau / running;
        }
        // first dip under the threshold
        int tau = 2;
        while (tau < size && yinBuffer[tau] >= YIN_THRESHOLD) {
            tau++;
        }
        if (tau >= size) {
            return -1;
        }
        while (tau + 1 < size && yinBuffer[tau + 1] < yinBuffer[tau]) {
            tau++;
        }
        // parabolic interpolation around the dip
        float better = tau;
        if (tau + 1 < size) {
            float s0 = yinBuffer[tau - 1], s1 = yinBuffer[tau], s2 = yinBuffer[tau + 1];
            float denominator = 2 * (2 * s1 - s2 - s0);
            if (denominator != 0) {
                better = tau + (s2 - s0) / denominator;
            }
        }
        return sampleRate / better;
    }

    /**
     * Onset times in seconds of a 16-bit mono WAV file: frames of 10 ms whose energy rises well
     * above the frames before it, after a quiet enough gap from the last onset.
     */
    public List<MyFloat> getonset(String wavPath) {
        List<MyFloat> onsets = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(wavPath, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            int rate = (header[24] & 0xFF) | (header[25] & 0xFF) << 8 | (header[26] & 0xFF) << 16 | (header[27] & 0xFF) << 24;
            if (rate <= 0) {
                return onsets;
            }
            int frame = Math.max(rate / 100, 1);
            byte[] data = new byte[(int) (file.length() - 44)];
            file.readFully(data);
            int frames = data.length / 2 / frame;
            double previous = 0;
            double lastOnset = -1;
            for (int f = 0; f < frames; f++) {
                double energy = 0;
                for (int i = 0; i < frame; i++) {
                    int p = (f * frame + i) * 2;
                    short sample = (short) ((data[p] & 0xFF) | (data[p + 1] << 8));
                    energy += (double) sample * sample;
                }
                energy = Math.sqrt(energy / frame);
                double time = (double) f * frame / rate;
                if (energy > 500 && energy > previous * 2 && (lastOnset < 0 || time - lastOnset > 0.1)) {
                    onsets.add(new MyFloat((float) time));
                    lastOnset = time;
                }
                previous = previous * 0.7 + energy * 0.3;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return onsets;
    }
}
