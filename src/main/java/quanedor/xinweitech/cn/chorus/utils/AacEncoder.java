/*
 * Encodes a raw recording (16-bit mono PCM at 44.1 kHz) to an AAC file with ADTS headers,
 * through the platform's AAC encoder.
 */
package quanedor.xinweitech.cn.chorus.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AacEncoder {
    /**
     * Used both for the codec format and for the timestamps; FREQUENCY_INDEX in the header must
     * agree with it.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int FREQUENCY_INDEX = 4; // 44100 Hz in the ADTS table

    public static void encodePcmToAac(File pcm, File aac) {
        MediaCodec codec = null;
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(aac)) {
            // One channel and the LC profile, matching the channels and profile that
            // writeAdtsHeader writes into every frame.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A full 4096-byte chunk holds 2048 samples, which is about 46 ms of audio.
            byte[] chunk = new byte[4096];
            boolean inputDone = false;
            boolean outputDone = false;
            long presentationUs = 0;
            while (!outputDone) {
                if (!inputDone) {
                    // The 10 ms timeout returns a negative index when no input buffer is free, and
                    // the loop simply tries again on its next pass.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        buffer.clear();
                        // The read is capped at the buffer's free space, so put cannot overflow.
                        int read = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        // At end of file an empty buffer is queued with the end-of-stream flag;
                        // the encoder then flushes and marks its last output.
                        if (read <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            // Two bytes per mono sample. For example 4096 bytes give 2048 samples,
                            // and 1000000 * 2048 / 44100 truncates to 46439 µs.
                            presentationUs += 1000000L * (read / 2) / SAMPLE_RATE;
                        }
                    }
                }
                // Output is drained on every pass, even while input is still being fed. Negative
                // results, such as try-again or a format change, write nothing.
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    // The codec-config buffer is not audio, and the ADTS header carries that
                    // information instead, so it is skipped along with empty buffers.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        // The length given to the header counts its own 7 bytes too; a 371-byte
                        // frame gives 378.
                        byte[] frame = new byte[info.size + 7];
                        writeAdtsHeader(frame, frame.length);
                        buffer.position(info.offset);
                        buffer.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    // Every dequeued buffer is released, including skipped ones, so the encoder
                    // gets it back.
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only once a buffer carries the end-of-stream flag.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                } else if (inputDone && outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue; // keep waiting for the end-of-stream output buffer
                }
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // try-with-resources closes both streams before this catch runs, and the partial file
            // is then removed.
            aac.delete();
        } finally {
            if (codec != null) {
                // The codec is released on success and on failure alike.
                codec.release();
            }
        }
    }

    /** The 7-byte ADTS header of an AAC-LC mono frame of the given length. */
    private static void writeAdtsHeader(byte[] frame, int length) {
        int profile = 2; // AAC LC
        int channels = 1;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // With profile 2, index 4 and one channel: (1 << 6) + (4 << 2) + 0 = 80, which is 0x50.
        frame[2] = (byte) (((profile - 1) << 6) + (FREQUENCY_INDEX << 2) + (channels >> 2));
        // The channel's low bits plus the top 2 bits of the 13-bit frame length. For length 378
        // this gives 0x40.
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        // The middle 8 bits of the length; 378 gives 47, which is 0x2F.
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        // The low 3 bits of the length, then the first buffer-fullness bits, all ones. 378 gives
        // (2 << 5) + 31 = 0x5F.
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        // The rest of the all-ones fullness field, then 0, meaning one raw data block per frame.
        frame[6] = (byte) 0xFC;
    }
}
