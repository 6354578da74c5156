/*
 * Opens a SQLite database shipped in the app's assets: the file is copied once into the app's
 * databases folder and then opened from there.
 */
package quanedor.xinweitech.cn.chorus.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps only the context and the file name; the same name is used both as the asset path and as
 * the database name, so the asset must sit at the top of the assets folder under that exact name.
 */
public class AssetDatabaseHelper {
    private final Context context;
    private final String name;

    public AssetDatabaseHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * The asset is copied only when no file exists yet, so a database already on the device is
     * reopened as it is, with any changes written to it through the read-write handle.
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            // The databases folder may not exist on first run, and FileOutputStream cannot create
            // the file without it.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                // Removes the partly written copy so the next call finds no file and copies again,
                // rather than opening a truncated database.
                file.delete();
                throw new IllegalStateException("cannot copy asset database " + name, e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
