/*
 * Makes the host activity's status bar transparent each time the fragment starts, before the base
 * onStart runs.
 */
package quanedor.xinweitech.cn.chorus.base;

import app.util.StatusBarUtil;

public abstract class BaseTransStatusBarFragment extends BaseFragment {
    @Override
    public void onStart() {
        StatusBarUtil.setTransparentStatusBar(getActivity());
        super.onStart();
    }
}
