/*
 * Shows the current user's system messages in a pull-to-refresh list with paging, and opens a
 * detail screen when one is tapped. A subclass finds the views and then calls initView, which sets
 * up the adapter and listeners and schedules the first fetch. First load, pull-down refresh and
 * scroll-to-bottom all go through getMessageList, which uses mLoadType to decide whether to reset
 * or advance the page offset. The response callback fills the shared mMessages list, updates the
 * scroll listener's paging flags, and always ends in afterLoading, which clears mIsLoading.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.util.ActivityStack;
import app.util.AppLog;
import app.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.MessageListAdapter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseWhiteStatusBarFragment;
import quanedor.xinweitech.cn.chorus.base.HeightTrackingScrollListener;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.Message;
import quanedor.xinweitech.cn.chorus.model.response.MessageListResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Response;

public class MessageListFragment extends BaseWhiteStatusBarFragment {
    static final String TAG = "message_list";

    RelativeLayout mRootLayout;

    RelativeLayout mEmptyLayout;

    RelativeLayout mProgressLayout;

    PullToRefreshListView mPullToRefreshListView;


    /**
     * Set in onCreateView and checked in initView, so the list, listeners and first fetch are set
     * up only when a fresh root layout is being bound.
     */
    boolean mIsFirstLoad = true;

    MessageListAdapter mAdapter;
    /**
     * The single backing list handed to the adapter. Refreshes clear and refill it, load-more
     * appends to it, and the read callback changes its items in place.
     */
    List<Message> mMessages = new ArrayList<>();

    HeightTrackingScrollListener mBaseOnScrollListener;

    /**
     * Shared by every fetch path. The response callback and afterLoading read it after the request
     * returns, so it must still hold the type that started the request.
     */
    Constant.LoadType mLoadType;

    LayoutInflater mInflater;

    Handler mHandler;

    int photoMargin = AppUtils.dpToPx(1.0F);

    int nameTextColor = AppGlobals.getColorRes(R.color.text_color_black);

    int mImageWidth;
    /**
     * Both sizes are set to a third of the screen width, less two photo margins. For example, a
     * 1080 px screen with a 3 px margin gives (1080 - 6) / 3 = 358. These initializers run when
     * the object is constructed, so AppGlobals.screenWidth must already be set by then.
     */
    int mImageHeight = mImageWidth = (AppGlobals.screenWidth - photoMargin * 2) / 3;

    int column = 3;

    int mIconMarginTop = AppUtils.dpToPx(30.0F);
    int mNameMarginTop = AppUtils.dpToPx(10.0F);

    /**
     * Builds the fragment from the subclass with only the fragment id in its arguments, then asks
     * the activity on top of ActivityStack to add it under TAG. That top activity must be a
     * BaseActivity, or the cast fails.
     */
    public static void add(int fragmentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", fragmentId);
        Fragment f = Fragment.instantiate(AppGlobals.appContext,
                MessageListFragment_.class.getName(), bundle);
        BaseActivity mainActivity = (BaseActivity) ActivityStack
                .getTopActivity();
        mainActivity.add(fragmentId, f, TAG);
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        // With no bundle, mFragmentId keeps the value it already has.
        if (savedInstanceState != null) {
            mFragmentId = savedInstanceState.getInt("fragment_id");

        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here, before any view exists, so the delayed first fetch posted from initView
        // always has a handler.
        mHandler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        AppLog.logQuiet("--mBaseLayout==" + mRootLayout);
        // A null root means no layout is bound yet. Returning null then lets the subclass inflate
        // the layout, and marks the next initView as a first load.
        mIsFirstLoad = mRootLayout == null;
        return mRootLayout;
    }

    public void initView() {
        if (mIsFirstLoad) {

            mAdapter = new MessageListAdapter();

            fitsSystemWindows(mRootLayout);
            mPullToRefreshListView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new MessageListAdapter.OnMessageClickListener() {

                @Override
                public void onItemClick(int pos, Message photo) {
                    // Passes the tapped position to the detail screen. The callback later uses
                    // that position as an index into mMessages, so it assumes the list has not
                    // been refreshed in between.
                    MessageDetailFragment.add(mFragmentId, photo.sysMesId, pos, photo.url, photo.groupId, new MessageDetailFragment.ReadCallBack() {
                        @Override
                        public void onRead(int pos) {
                            // Marks the message as read locally and rebinds the adapter, so the
                            // list updates without another request.
                            mMessages.get(pos).isRead = 1;
                            mAdapter.setData(mMessages);
                        }
                    });
                }
            });


            // Setting first-load type before the fetch makes getMessageList start again from
            // offset 0. The fetch runs 300 ms later through mHandler.
            mLoadType = Constant.LoadType.load_first;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMessageList();
                }
            }, 300);

            mBaseOnScrollListener = new HeightTrackingScrollListener(new HeightTrackingScrollListener.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Before fetching the next page, calls V on the list, then switches to
                    // load_more.
                    if (mIsLoading) {
                        return;
                    }
                    mPullToRefreshListView.V();
                    mLoadType = Constant.LoadType.load_more;
                    getMessageList();
                }
            });

            mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);

            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (mIsLoading) {
                        return;
                    }
                    mLoadType = Constant.LoadType.load_refresh;
                    getMessageList();
                }
            });
        }
    }

    private void getMessageList() {
        // Drops the call while a request is in flight. afterLoading clears the flag on both
        // success and failure, so a request that never returns would block every later fetch.
        if (mIsLoading) {
            return;
        }
        // Paging example: if pageSize were 20, each load_more moves mStart 0 → 20 → 40. Refresh
        // and first load reset it to 0 and set mLimit back to one page.
        if (mLoadType == Constant.LoadType.load_more) {
            mStart = mStart + pageSize;
        } else {
            mStart = 0;
            mLimit = pageSize;
        }
        mIsLoading = true;

        HttpResponseCallBack callBack = new HttpResponseCallBack<MessageListResponse>() {

            @Override
            public void onSuccess(int statusCode, Response headers, String rawJsonResponse, MessageListResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    // Refresh and first load replace the list; load_more appends to what is
                    // already shown.
                    if (mLoadType != Constant.LoadType.load_more) {
                        mMessages.clear();
                    }

                    List<Message> personList = response.getData().getList();

                    if (personList != null) {
                        mMessages.addAll(personList);
                    }

                    if (mMessages.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }

                    mAdapter.setData(mMessages);

                    // hasMore is true only when the server's total count is larger than one page.
                    // loading becomes true once every counted item is held, for example 45 of 45.
                    // afterLoading reads that flag to show the no-more-data text.
                    mBaseOnScrollListener.hasMore = response.getData().getCount() > pageSize;
                    if ((mMessages.size() == response.getData().getCount())) {
                        mBaseOnScrollListener.loading = true;
                    } else {
                        mBaseOnScrollListener.loading = false;
                    }

                } else {
                    if (mLoadType == Constant.LoadType.load_more) {
                        mStart = mStart - pageSize;
                    }
                    AppGlobals.showToastText(response.getErrMsg());
                }
                afterLoading();
            }

            @Override
            public void onFailure(int statusCode, Response headers, String rawJsonData, MessageListResponse response) {
                // On failure the list and the paging flags are left as they are; the page offset
                // goes back for load_more and the loading state is reset.
                if (mLoadType == Constant.LoadType.load_more) {
                    mStart = mStart - pageSize;
                }
                afterLoading();
            }

            @Override
            public MessageListResponse parseResponse(int statusCode, String rawJsonData, Response headers, boolean isFailure) {
                // Gson parses the raw body into MessageListResponse. This runs for both the
                // success path and the failure path.
                return new Gson().fromJson(rawJsonData, MessageListResponse.class);
            }
        };

        // The user id is turned into a string by concatenation. The two trailing arguments are
        // always null here.
        HttpManager.getInstance().getMessageList(AppGlobals.getInstance().getUserId() + "", mStart, mLimit, null, null, callBack);
    }


    @Override
    public void onStop() {
        // Switches the host activity's status bar back to transparent when this screen stops,
        // before the base class runs its own stop handling.
        StatusBarUtil.setTransparentStatusBar(getActivity());
        super.onStop();
    }

    public void actionClick(View view) {
        switch (view.getId()) {
            case R.id.message_list_back:
                // Only the back view has an action; any other id is ignored.
                backAction(mFragmentId);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the progress indicators and finishes the pull-to-refresh state after a short delay.
     */
    public void afterLoading() {
        hideProgressBar(mProgressLayout);
        // Only a load-more request changes the footer. If the last page filled the list, the
        // no-more-data string goes to U; otherwise W is called.
        if (mLoadType == Constant.LoadType.load_more) {
            if (mBaseOnScrollListener.loading) {
                mPullToRefreshListView.U(AppGlobals.getStringRes(R.string.message_no_more_data));
            } else {
                mPullToRefreshListView.W();
            }
        }

        if (mPullToRefreshListView != null) {
            // The refresh indicator is closed one second later. The list is checked for null again
            // inside the runnable, because onDestroyView may have cleared it during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                        AppLog.logQuiet("--onRefreshComplete afterloading");
                    }
                }
            }, 1000);
        }

        // Cleared at once rather than after the delay, so a new fetch can start while the refresh
        // indicator is still closing.
        mIsLoading = false;
    }

}
