/*
 * Marks a fragment that only a logged-in user may open.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

public interface NeedLoginFragment {
}
