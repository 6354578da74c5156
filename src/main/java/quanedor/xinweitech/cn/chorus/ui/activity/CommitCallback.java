/*
 * SKELETON
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

public interface CommitCallback {
}
