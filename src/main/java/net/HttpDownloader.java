/*
 * Downloads a URL to a file, on the calling thread; the file is left out when the download fails.
 */
package net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** True when the file was written. */
    public static boolean download(String url, String path) {
        File target = new File(path);
        File temp = new File(path + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
            return false;
        }
    }
}
