/*
 * Base class for the model managers. The constructor picks a DAO by the entity's package:
 * model.common classes use CommonDaoFactory and model.data classes use DataDaoFactory. The methods
 * then insert, upsert, update, query or clear rows through that DAO. Every write first calls
 * allDicStr on the object as a BaseModel, and most failures are logged and turned into false or
 * null.
 */
package quanedor.xinweitech.cn.chorus.db;

import android.annotation.SuppressLint;

import com.j256.ormlite.dao.Dao;

import app.util.AppLog;

import java.sql.SQLException;
import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseModel;

/**
 * 完成数据库基本操作
 *
 */
@SuppressLint("DefaultLocale")
public class DBManagerImpl implements DBManager {

	/**
	 * Stays null when the package matches neither branch or the factory's lookup failed.
	 */
	protected Dao dao;
	Class entityClass;

	/**
	 * Leaves both dao and entityClass null.
	 */
	public DBManagerImpl() {}

	public DBManagerImpl(Class cls) {
		entityClass = cls;
		// The package name must match exactly; classes in subpackages get no DAO.
		if (cls.getPackage().getName().equals("quanedor.xinweitech.cn.chorus.model.common") ) {
			dao = CommonDaoFactory.getInstance().getDao(cls);
		} else if (cls.getPackage().getName().equals("quanedor.xinweitech.cn.chorus.model.data") ) {
			AppLog.logQuiet("dataDBHelper DBManagerImpl");
			dao = DataDaoFactory.getInstance().getDao(cls);
		}
	}

	/*
	 * 批量插入，返回最后一条成功插入的结果；出现异常时停止
	 */

	public boolean insertAll(List<?> list) {
		// The result reflects only the last row that finished. If rows 1 and 2 insert and row 3
		// throws, the loop stops and true from row 2 is returned. An empty list returns false.
		boolean result = false;
		int length = list.size();
		AppLog.logQuiet("insertcreate size == " + length + ",class::" + entityClass);
		for (int i = 0; i < length; i++) {
			try {
				((BaseModel)list.get(i)).allDicStr();
				int tempNum = dao.create(list.get(i));

				AppLog.logQuiet("insertcreate result == " + tempNum + ",class::" + list.get(i).getClass());

				result = tempNum > 0;
			} catch (Exception e) {
				AppLog.logError("insertinsert exception " + e.getMessage());
				e.printStackTrace();
				break;
			}
		}
		return result;

	}

	/*
	 * 查询所有记录
	 */

	public List<?> queryAll() {
		List<?> list = null;
		try {
			// Gives null, not an empty list, when the query throws SQLException.
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/*
	 * 删除表中所有记录
	 */

	public void deleteAll(Class<?> element) {
		try {
			// The table name is the class's simple name, so MusicList.class runs "delete from
			// MusicList".
			dao.executeRaw("delete from " + element.getSimpleName());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 单条插入
	 */

	public boolean insert(Object obj) {
		boolean result = false;
		try {
			((BaseModel)obj).allDicStr();
			int tempNum = dao.create(obj);
			result = tempNum > 0;
			AppLog.logError("insert object:" + entityClass.getName() + ",result:" + result);
		} catch (Exception e) {
			AppLog.logError("insert exception " + e.getMessage());
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public boolean insertOrUpdate(Object obj) {
		boolean result = false;
		try {
			((BaseModel)obj).allDicStr();
			// True when the count read through dao.createOrUpdate(obj).getNumLinesChanged() is positive.
			int tempNum = dao.createOrUpdate(obj).getNumLinesChanged();
			result = tempNum > 0;
			AppLog.logError("insertOrUpdate result::" + result+",obj::"+obj.getClass());
		} catch (Exception e) {
			AppLog.logError("insertOrUpdate exception " + e.getMessage());
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 单条修改，按主键更新
	 */

	public boolean update(Object obj) {
		boolean result = false;
		try {
			((BaseModel)obj).allDicStr();
			int tempNum = dao.update(obj);
			result = tempNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.logQuiet(obj+"update "+result);
		return result;
	}

}
