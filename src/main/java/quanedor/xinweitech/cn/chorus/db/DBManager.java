/*
 * Empty interface implemented by DBManagerImpl, the common base of the model managers.
 */
package quanedor.xinweitech.cn.chorus.db;

public interface DBManager {
}
