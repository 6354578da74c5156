/*
 * Opens a database tied to one account through ORMLite. Its file name comes from the current
 * user's nick, or "scle_data.db" when there is no user. It always uses version 15, and its create
 * and upgrade callbacks create or change no tables.
 */
package quanedor.xinweitech.cn.chorus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import app.util.AppLog;

import com.j256.ormlite.support.ConnectionSource;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

/**
 * 数据建库，和通用db分开，与某一用户账号做绑定
 */

public class DataDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * 第二个参数为数据库的名字
     */
    public DataDBHelper(Context context) {
        // For example, nick "amy" gives "amy_data.db". The name is fixed when the helper is built,
        // so another user's file is opened only after DataDaoFactory.reset lets a new helper be
        // created.
        this(context, AppGlobals.getInstance().getUser()==null? "scle_data.db":
                AppGlobals.getInstance().getUser().nick+"_data.db" , null, 15);
    }

    /**
     * @param context      上下文对象
     * @param name         数据库名
     * @param factory      游标工厂
     * @param databaseVersion 数据库版本信息（固定使用版本 15）
     */
    public DataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The databaseVersion argument is not passed on; 15 is always used.
        super(context, name, factory, 15);
        AppLog.logQuiet(name + "::DataDBHelper database");
    }

    //创建表
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

    }

    //更新表
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
