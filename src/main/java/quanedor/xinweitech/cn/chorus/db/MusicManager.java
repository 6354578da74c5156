/*
 * Single manager for MusicList rows in the common database, built on DBManagerImpl. Its wrappers
 * swallow every exception, so callers never see a failure.
 */
package quanedor.xinweitech.cn.chorus.db;

import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.model.common.MusicList;

/**
* 数据库操作，主要数据管理，增删查改都在这里实现
 */
public class MusicManager extends DBManagerImpl {
    /**
     * Built at class load, which gets its DAO from CommonDaoFactory at that point.
     */
    public static MusicManager INSTANCE = new MusicManager(MusicList.class);

    private MusicManager(Class<MusicList> entity) {
        super(entity);
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void deleteAll() {
        try {
            deleteAll(MusicList.class);
        } catch (Exception e) {

        }
    }

    public List<MusicList> queryAll2() {
        List<MusicList> list = new ArrayList<>();
        try {
            // If queryAll throws, the empty list is returned; if queryAll returns null, null is
            // returned.
            list = (List<MusicList>) queryAll();
        } catch (Exception e) {

        }
        return list;
    }

    public void insertAll2(List<MusicList> list) {
        try {
            insertAll(list);
        } catch (Exception e) {

        }
    }

}
