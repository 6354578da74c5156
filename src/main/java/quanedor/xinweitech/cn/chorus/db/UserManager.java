/*
 * Single manager for User rows in the common database. It finds the logged-in user, the first row
 * with isLogin 1, and caches it in AppGlobals.currentUser. It also saves, deletes and updates
 * users. The current choir is stored as JSON in choirstr and parsed back into current_choir when a
 * user is loaded.
 */
package quanedor.xinweitech.cn.chorus.db;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.List;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.Choir;
import quanedor.xinweitech.cn.chorus.model.common.User;

/**
 * 对数据库进行增删改查
 */

public class UserManager extends DBManagerImpl {
	public static UserManager INSTANCE = new UserManager(User.class);

	private UserManager() {}

	private UserManager(Class<User> entity) {
		super(entity);
	}

	public static UserManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 这里只取了第一个 User
	 */
	public User getCurrentUser() {
		User user = AppGlobals.currentUser;
		if (user == null) {

			try {
				// Rows come from dao.queryForEq with field "isLogin" and value 1, and only the first is
				// used; no match or a failed lookup returns null.
				List<?> l = dao.queryForEq("isLogin", 1);
				if (l != null && l.size() > 0) {
					user = (User)l.get(0);
				} else {
					return user;
				}
			} catch (Exception e) {
				return user;
			}
			try {
				Gson gson = new Gson();
				// If parsing choirstr fails, the user is still returned but not cached, so the
				// next call queries the database again.
				user.current_choir = (Choir)gson.fromJson(user.choirstr, Choir.class);
				AppGlobals.currentUser = user;
			} catch (Exception e) {

			}
		}
		return user;
	}

	/**
	 * 判断数据库中有没有 User
	 */
	public boolean hasLoginUser() {
		User user;
		// A cached user returns true without touching the database.
		if (AppGlobals.currentUser != null)
			return true;
		user = null;
		try {
			List<?> l = dao.queryForEq("isLogin", 1);
			if (l != null && l.size() > 0) {
				user = (User)l.get(0);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		try {
			Gson gson = new Gson();
			user.current_choir = (Choir)gson.fromJson(user.choirstr, Choir.class);
			AppGlobals.currentUser = user;
		} catch (Exception e) {

		}
		// Always true at this point, because user was taken from a non-empty list.
		return user != null;

	}

	/**
	 * 登录成功,保存用户信息
	 */
	public void saveUser(User user) {
		try {
			user.isLogin = 1;
			// isFirstLogin 1 makes the next squareFragment render send userInfo once and then set
			// it to 2.
			user.isFirstLogin = 1;
			Gson gson = new Gson();
			user.choirstr = gson.toJson(user.current_choir);
			insert(user);
			// The user is cached even when insert reports false, since insert swallows its own
			// failures.
			AppGlobals.currentUser = user;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除 User 用户
	 */
	public void deleteUser(User user) {
		try {
			dao.delete(user);
			// The cache is cleared only if the delete does not throw.
			AppGlobals.currentUser = null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * update user
	 */
	public void updateUser(User user) {
		try {
			user.allDicStr();
			// Only nick and header_img are copied onto the cached user, and that object is
			// upserted. A null cache throws, which is caught and logged. When squareFragment
			// passes AppGlobals.currentUser itself, user and user2 are the same object.
			User user2 = AppGlobals.currentUser;
			user2.nick = user.nick;
			user2.header_img = user.header_img;
			insertOrUpdate(user2);
			user.parseAllDicMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
