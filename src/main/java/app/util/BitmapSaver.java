/*
 * Writes a Bitmap as a PNG at quality 100 to a directory on external storage, creating the
 * directory when it is missing. The result is the written file's path, or null when storage is not
 * mounted, the bitmap is null, compression fails or an I/O error occurs.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    public static String saveBitmap(Bitmap b, String path, String bitName) {
        File newFile;
        FileOutputStream fout = null;
        String filePath = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // For path "dir" and bitName "cover" the target is "dir/cover.png", and an existing
            // file there is overwritten.
            newFile = new File(path, bitName + ".png");
        } else {
            return null;
        }
        try {
            fout = new FileOutputStream(newFile);
            if (b != null && b.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                // filePath is set only after compress reports success, so every other outcome
                // leaves it null.
                filePath = newFile.getPath();
                fout.flush();
            }
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e2) {
            // On either I/O error the partly written file is removed before the stream is closed.
            newFile.delete();
            e2.printStackTrace();
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (IOException e4) {
            newFile.delete();
            e4.printStackTrace();
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Any other throwable still closes the stream and is then rethrown to the caller.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            throw th;
        }
        return filePath;
    }
}
