/*
 * Base for music screens that builds its view once and reuses it: the first onCreateView calls the
 * subclass's setContentView, binds ButterKnife views to the result and calls init, and later calls
 * return that same view. It adds per-context analytics calls on top of the base page tracking and
 * sends the no-argument progress dialog to the host activity. Its lang, mStart and mLimit fields
 * hide the BaseFragment fields of the same names, so code in BaseFragment keeps using its own
 * copies.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseMusicFragment extends BaseTransStatusBarFragment {

    protected abstract void init();
    protected abstract View setContentView();
    protected String lang;
    protected int mTotalLockNum;
    protected int mLock;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    public View mContentView;
    public int mStart = 0;
    public int mLimit = 10;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lang is filled from the global pushClientId.
        lang = AppGlobals.getInstance().pushClientId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mContext = getContext();
        if (mContentView == null) {
            mContentView = setContentView();
            ButterKnife.bind(this, mContentView);
            init();
        }
        // A view kept from an earlier onCreateView may still sit in its old container. It is
        // detached first because a view cannot be added to a second parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onResume(getContext());
            MobclickAgent.onPageStart(getClass().getSimpleName());

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onPause(getContext());
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    @Override
    public void enterActivity(Bundle bundle, Class<?> aclass) {
        Intent intent = new Intent(getActivity(), aclass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Shows the activity's loading dialog, not this fragment's, so it must be closed with
     * hideProgressDialog rather than hideLoadingProgressDialog.
     */
    @Override
    public void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog("", "", 0);
    }

    public void hideProgressDialog() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideLoadingProgressDialog();
    }

}
