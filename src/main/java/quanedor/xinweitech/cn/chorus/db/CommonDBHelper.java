/*
 * Opens the shared "singtsing.db" SQLite database through ORMLite and keeps the User and MusicList
 * tables. The tables are created when the file is first built and migrated in onUpgrade. The
 * helper always asks for version 5 whatever version is passed in, so onUpgrade only ever sees
 * newVersion 5.
 */
package quanedor.xinweitech.cn.chorus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import app.util.AppLog;

import java.sql.SQLException;

import quanedor.xinweitech.cn.chorus.model.common.MusicList;
import quanedor.xinweitech.cn.chorus.model.common.User;

import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

/**
 * 完成数据库的增删改查
 *
 */

public class CommonDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * 第二个参数为数据库的名字
     */
    public CommonDBHelper(Context context) {
        // "singtsing.db" is the file name; no cursor factory is used.
        this(context, "singtsing.db", null, 5);
    }

    /**
     * @param context      上下文对象
     * @param name         数据库名
     * @param factory      游标工厂
     * @param databaseVersion 数据库版本信息（固定使用版本 5）
     */
    public CommonDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The databaseVersion argument is not passed on; 5 is always used.
        super(context, name, factory, 5);
        AppLog.logQuiet(name + "::CommonDBHelper database");
    }

    //创建表
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        AppLog.logQuiet("singtsing.db::oncreate database");
        // A failure is logged and not rethrown, so the open goes on even if a table was not
        // created.
        try {
            //创建新表
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, MusicList.class);
        } catch (SQLException e) {
            AppLog.logError(CommonDBHelper.class.getName() + " 创建数据库失败");
            e.printStackTrace();
        }

    }

    //更新表
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Since newVersion is always 5, the first two branches never run and the third always
            // does. For example, old version 4 to 5 drops and recreates both tables, which clears
            // their stored rows, and then, as 4 is below 7, adds role1Str to User.
            AppLog.logQuiet("singtsing.dbCommonDBHelper onupgrade database new version = " + newVersion + "old version=" + oldVersion);
            if (newVersion < 3) {
                db.execSQL("alter table User add roleStr Varchar(128)");
            }
            if (newVersion < 4) {
                db.execSQL("alter table User add sId Varchar(128)");
            }
            if (newVersion < 7) {
                TableUtils.dropTable(connectionSource, User.class, true);
                TableUtils.createTable(connectionSource, User.class);
                TableUtils.dropTable(connectionSource, MusicList.class, true);
                TableUtils.createTable(connectionSource, MusicList.class);
            }
            if (oldVersion < 7) {
                db.execSQL("alter table User add role1Str Varchar(128)");
            }
        } catch (Exception e) {
            // Any failure skips the remaining steps and is only logged.
            AppLog.logError(CommonDBHelper.class.getName() + "更新数据库失败");
            e.printStackTrace();
        }

    }
}
