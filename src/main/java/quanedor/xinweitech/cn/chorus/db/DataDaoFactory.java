/*
 * Lazily creates one factory that holds the DataDBHelper and hands out DAO objects for model.data
 * classes. reset drops the factory, the helper and OpenHelperManager's cached helper, so the next
 * getInstance opens the database named for whichever user is current at that time.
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

public class DataDaoFactory {
    private static DataDaoFactory instance;
    /**
     * Static and shared by every factory; getDao reads it directly.
     */
    private static DataDBHelper dbHelper;
    private DataDaoFactory(){
        getHelper();
    }

    public static void reset(){
        // After this, the next getInstance builds a new factory and so a new helper.
        instance = null;
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
        OpenHelperManager.setOpenHelperClass(null);
        OpenHelperManager.setHelper(null);

    }

    public static DataDaoFactory getInstance() {
        // Creating the factory opens the helper through its constructor, on the first call after
        // class load or after reset.
        if(instance == null){
            instance = new DataDaoFactory();
        }
        return instance;
    }

    public Dao<?, ?> getDao(Class element) {
        Dao<?, ?> dao;
        try {
            // Any lookup failure is logged and gives a null DAO.
            dao = dbHelper.getDao(element);
        } catch (Exception e) {
            AppLog.logQuiet("getDao" + e.getMessage());

            dao = null;
            e.printStackTrace();
        }
        return dao;
    }

    public DataDBHelper getHelper() {
        AppLog.logQuiet("gethelper dataDBHelper== "+dbHelper+",mobile==" );


        if (dbHelper == null) {
            OpenHelperManager.setOpenHelperClass(null);
            OpenHelperManager.setHelper(null);
            dbHelper = OpenHelperManager.getHelper(AppGlobals.appContext, DataDBHelper.class);
            AppLog.logQuiet("gethelper init dataDBHelper finish ");

        }
        return dbHelper;
    }


}
