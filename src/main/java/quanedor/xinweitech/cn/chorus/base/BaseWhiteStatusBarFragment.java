/*
 * A fragment base that gives its activity a white, dark-mode status bar on every start.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.os.Build;
import android.widget.RelativeLayout;

import app.util.StatusBarUtil;

import quanedor.xinweitech.cn.chorus.R;

abstract public class BaseWhiteStatusBarFragment extends BaseFragment {

    @Override
    public void onStart() {
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.white_color);
        StatusBarUtil.setStatusBarDarkMode(getActivity());
        super.onStart();
    }

    public void fitsSystemWindows(RelativeLayout tabsll){
        // Tops the layout with status-bar-height padding on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            tabsll.setPadding(0, AppGlobals.getDimensionPixels(R.dimen.status_bar_height), 0, 0);
        }
    }

}
