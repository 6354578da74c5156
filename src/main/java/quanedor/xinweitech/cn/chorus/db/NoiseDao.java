/*
 * Reads note rows from the "music.db" database opened by AssetDatabaseHelper and maps each row to
 * a NoiseBean. One instance is created lazily under the class lock. It opens the database once in
 * its constructor and every query reuses that connection. queryNoises runs two queries and puts
 * the rows of the second after those of the first, and parseCursor turns each cursor into beans
 * and closes it.
 */
package quanedor.xinweitech.cn.chorus.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.NoiseBean;
import quanedor.xinweitech.cn.chorus.utils.AssetDatabaseHelper;

public class NoiseDao {

    private static NoiseDao instance;
    /**
     * Created when the class loads, with whatever AppGlobals.appContext holds then.
     */
    private static AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(AppGlobals.appContext, "music.db");
    private SQLiteDatabase database;

    private NoiseDao() {
        new AtomicInteger();
        // Opened once; every query on this instance reuses this connection.
        database = dbHelper.openDatabase();
    }

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public synchronized static NoiseDao getInstance() {
        if (instance == null) {
            init(dbHelper);
        }
        return instance;
    }

    public synchronized static void init(AssetDatabaseHelper dbHelper1) {
        if (instance == null) {
            // The constructor runs before dbHelper is replaced, so it opens the database from the
            // helper held at that moment. Once an instance exists, later calls change nothing.
            instance = new NoiseDao();
            dbHelper = dbHelper1;
        }
    }


    public List<NoiseBean> queryNoises() {
        // First list: rows with mark_id 'M' in octaves 2 through 6. Second: rows with 'H' in the
        // same octaves, leaving out symbols 'E' and 'B'. Each is sorted by octave only, so the
        // order of rows inside one octave is whatever SQLite returns.
        Cursor cursor = database.rawQuery("select * from noise where mark_id = 'M' and octave in (2,3,4,5,6) ORDER BY octave ASC", null);
        Cursor cursor1 = database.rawQuery("select * from noise where mark_id = 'H' and octave in (2,3,4,5,6) and symbol not in ('E','B') ORDER BY octave ASC", null);
        List<NoiseBean> noiseBeanList = new ArrayList<>();
        noiseBeanList.addAll(parseCursor(cursor));
        noiseBeanList.addAll(parseCursor(cursor1));
        // parseCursor has already closed both cursors.
        if (cursor != null) cursor.close();
        return noiseBeanList;
    }

    /**
     * Reads the cursor once from its first row to its last and then closes it, so a cursor cannot
     * be passed twice; an empty cursor gives an empty list. Every named column must exist, since
     * getColumnIndex returns -1 for a missing one and the getter then fails.
     */
    public List<NoiseBean> parseCursor(Cursor cursor) {
        List<NoiseBean> noiseBeanList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // 遍历Cursor对象，取出相应数据
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int note_id = cursor.getInt(cursor.getColumnIndex("note_id"));
                int note_row = cursor.getInt(cursor.getColumnIndex("note_row"));
                String mark_id = cursor.getString(cursor.getColumnIndex("mark_id"));
                int rng_id = cursor.getInt(cursor.getColumnIndex("rng_id"));
                int octave = cursor.getInt(cursor.getColumnIndex("octave"));
                String rng_nm = cursor.getString(cursor.getColumnIndex("rng_nm"));
                String note_name = cursor.getString(cursor.getColumnIndex("note_name"));
                String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
                int midi_nr = cursor.getInt(cursor.getColumnIndex("midi_nr"));
                double fqncy_nr = cursor.getDouble(cursor.getColumnIndex("fqncy_nr"));
                String stave_id = cursor.getString(cursor.getColumnIndex("stave_id"));
                int sngl_tn_id = cursor.getInt(cursor.getColumnIndex("sngl_tn_id"));
                String stnd_fg = cursor.getString(cursor.getColumnIndex("stnd_fg"));
                String dsply_fg = cursor.getString(cursor.getColumnIndex("dsply_fg"));
                String ntl_alt_fg = cursor.getString(cursor.getColumnIndex("ntl_alt_fg"));
                String aud_nm = cursor.getString(cursor.getColumnIndex("aud_nm"));
                String sghtsng_rng_fg = cursor.getString(cursor.getColumnIndex("sghtsng_rng_fg"));
                String business_meaning = cursor.getString(cursor.getColumnIndex("business_meaning"));
                // The arguments follow the order of NoiseBean's constructor parameters, so
                // reordering them here swaps fields.
                NoiseBean noiseBean = new NoiseBean(id, note_id, note_row, mark_id, rng_id, octave, rng_nm, note_name, symbol, midi_nr, fqncy_nr, stave_id, sngl_tn_id,
                        stnd_fg, dsply_fg, ntl_alt_fg, aud_nm, sghtsng_rng_fg, business_meaning);
                noiseBeanList.add(noiseBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return noiseBeanList;
    }


}
