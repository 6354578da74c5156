/*
 * Creates a single factory when the class loads. That factory obtains the CommonDBHelper from
 * OpenHelperManager and hands out DAO objects for model classes in the common database.
 */
package quanedor.xinweitech.cn.chorus.db;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import app.util.AppLog;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

/**
 *
 * 生产dao对象
 */

public class CommonDaoFactory {
    /**
     * Built at class load, so the helper is requested then, with whatever AppGlobals.appContext
     * holds at that moment.
     */
    private static CommonDaoFactory instance = new CommonDaoFactory();

    private CommonDaoFactory() {
        getHelper();
    }

    public static CommonDaoFactory getInstance() {
        return instance;
    }

    public Dao<?, ?> getDao(Class element) {
        Dao<?, ?> dao;
        try {
            // Any lookup failure is logged and gives a null DAO rather than an exception.
            dao = dbHelper.getDao(element);
        } catch (Exception e) {
            AppLog.logQuiet("getDao" + e.getMessage());
            dao = null;
            e.printStackTrace();
        }
        return dao;
    }

    public CommonDBHelper dbHelper = null;

    public CommonDBHelper getHelper() {

        AppLog.logQuiet("gethelper CommonDBHelper== "+dbHelper);

        if (dbHelper == null) {
            // OpenHelperManager's cached class and helper are cleared before asking for
            // CommonDBHelper; DataDaoFactory clears and reuses the same OpenHelperManager state for
            // its own helper class.
            OpenHelperManager.setOpenHelperClass(null);
            OpenHelperManager.setHelper(null);
            dbHelper = OpenHelperManager.getHelper(AppGlobals.appContext, CommonDBHelper.class);
            AppLog.logQuiet("gethelper init CommonDBHelper finish ");

        }
        return dbHelper;
    }
}
