/*
 * Shows a paged list of notices for one message group, chosen by the "mg_id" extra, and opens a
 * practice or result screen when a notice is tapped. The base activity's hooks are overridden
 * here. initView binds the views and adds an "all read" button, initArgs reads the extras, and
 * initData builds the adapter and requests the first page when a network is available.
 * getOrderList is the one loader behind the first load, swipe-to-refresh and load-more. All three
 * share mStart, mLimit and totalCount and fill mOrders, which the adapter also holds. Marking one
 * or all notices read updates mOrders in place and fires a weex global event so the news page
 * refreshes.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppLog;
import app.util.NetworkMonitor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import json.GsonHelper;

import callbacks.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.NoticeListAdapter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.NoticeListResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

import okhttp3.Response;

public class NoticeListActivity extends BaseActivity {

    @BindView(R.id.root)
    RelativeLayout mRootLayout;

    @BindView(R.id.order_list)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.order_list_progress)
    RelativeLayout mProgressLayout;

    @BindView(R.id.frame_no_netstatus)
    public RelativeLayout noNetStatus;
    @BindView(R.id.frame_no_datastatus)
    public RelativeLayout noDataStatus;
    @BindView(R.id.no_data_desc)
    public TextView noDataDesc;

    @BindView(R.id.toolbar_layout)
    public TitleToolBar titleToolBar;


    /**
     * Total record count from the last successful response; load-more only requests another page
     * while the list holds fewer items than this.
     */
    int totalCount;
    /**
     * Page cursor sent to noticeList. Refresh resets it to 0 and each load-more adds one; while it
     * is 0, the next success replaces mOrders instead of appending to it.
     */
    private int mStart = 0;
    private int mLimit = 10;

    /**
     * Message group id from the "mg_id" extra, 0 when absent; sent with the list, read-one and
     * read-all requests.
     */
    public int mMgId;
    public String mTitle;
    NoticeListAdapter adapter;



    /**
     * Backing list shared with NoticeListAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter and the read handlers index the same objects.
     */
    private List<NoticeListResponse.Notice> mOrders = new ArrayList<NoticeListResponse.Notice>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        addRightBtn();
        // Stores the root layout's id in the inherited mRootId; this needs ButterKnife.bind to
        // have run first, or mRootLayout is still null.
        mRootId = mRootLayout.getId();
    }

    /**
     * Builds a plain white 14sp label for the right side of the title bar; tapping it marks every
     * notice in this group read on the server.
     */
    private void addRightBtn(){
        TextView textView = new TextView(this);
        textView.setText(R.string.message_all_read);
        textView.setTextColor(getResources().getColor(R.color.whiteColor));
        textView.setTextSize(14);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReadAllMessages(); //标记所有消息已读
            }
        });

        titleToolBar.setRightViews(textView);
    }

    @Override
    public void initArgs() {
        // When an extra is missing, mMgId stays 0 and mTitle is null.
        if (getIntent() != null) {
            mMgId = getIntent().getIntExtra("mg_id", 0);
            mTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void initData() {
        titleToolBar.setText(mTitle);

        // The offline panel shows only when neither check reports a connection; in that case the
        // adapter is never created and no request is made.
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.VISIBLE);
        } else {

            noNetStatus.setVisibility(View.GONE);
            initAdapter();
            // afterLoading hides this spinner in both the success and the failure callback of
            // getOrderList.
            showProgressBar(mProgressLayout);
            getOrderList(null);
        }
    }

    @Override
    protected void initListener() {

    }


    /**
     * The adapter is created once over mOrders; later changes reach it through setData or
     * notifyDataSetChanged rather than through a new adapter.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NoticeListAdapter(this, mOrders);
        recyclerView.setAdapter(adapter);
        recyclerView.g(true);
        recyclerView.o();

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Example: with totalCount 25 and 20 items shown, mStart goes from 1 to 2 and one
                // more page is requested. Once itemsCount reaches 25 nothing is requested, but the
                // log line still runs.
                if (itemsCount < totalCount) {
                    mStart++;
                    getOrderList(null);
                }
                AppLog.logQuiet("--loadmore::" + itemsCount);
            }
        });

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting mStart to 0 makes the next success clear mOrders before adding the
                // first page. The callback stops the refresh spinner whether the request succeeds
                // or fails.
                mStart = 0;
                mLimit = 10;
                getOrderList(new Callback() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });

        adapter.setmActionCallBack(new NoticeListAdapter.NoticeActionCallback() {
            @Override
            public void onItemClick(NoticeListResponse.Notice entity, int pos) {

                // Type 21 opens the weex practice page for the notice's choir. Type 22 opens the
                // PDF result screen when biz_code is ORIGIN_TUNE_SCORE and the sight-singing
                // result screen otherwise. Other types open nothing but are still marked read
                // below.
                switch (entity.event_type) {
                    case 21://练唱
                        //weex：打开练习页面
                        String uriStr = "file://assets/dist/release/index.js?navigator=%7B%22path%22%3A%22jump%3Fpage%3Dexercise%26role%3D0%26choir_id%3D" + entity.push_event_attrs.choir_id + "%22%7D";
                        Intent intent = new Intent(NoticeListActivity.this, IndexWeexActivity.class);
                        intent.setData(Uri.parse(uriStr));
                        startActivity(intent);
                        break;
                    case 22://视唱
                        if ("ORIGIN_TUNE_SCORE".equals(entity.push_event_attrs.biz_code)) {
                            intent = new Intent(NoticeListActivity.this, PdfWorkResultActivity.class);
                        } else {
                            intent = new Intent(NoticeListActivity.this, SightSingResultActivity.class);
                        }

                        // The sender's user id and six ids from push_event_attrs are passed under
                        // the same key names they have on the notice.
                        intent.putExtra("user_id", entity.from_user_id);
                        intent.putExtra("choir_id", entity.push_event_attrs.choir_id);
                        intent.putExtra("choir_ts_id", entity.push_event_attrs.choir_ts_id);
                        intent.putExtra("choir_tsg_id", entity.push_event_attrs.choir_tsg_id);
                        intent.putExtra("choir_ts_ks_id", entity.push_event_attrs.choir_ts_ks_id);
                        intent.putExtra("choir_ts_wk_id", entity.push_event_attrs.choir_ts_wk_id);
                        intent.putExtra("choir_ts_wkd_id", entity.push_event_attrs.choir_ts_wkd_id);

                        startActivity(intent);
                        break;
                }
                //已读
                readNews(entity.msg_id, pos);
            }
        });

    }


    @Override
    public void clear() {

    }

    /**
     * Called first in both load callbacks, so the initial spinner goes away whatever the outcome.
     */
    public void afterLoading() {
        hideProgressBar(mProgressLayout);
    }


    /**
     * Requests page mStart of size mLimit for mMgId. When cb is given, it runs after either
     * outcome and after the list has been updated.
     */
    private void getOrderList(final Callback cb) {

        HttpResponseCallBack<NoticeListResponse> callback = new HttpResponseCallBack<NoticeListResponse>() {
            @Override
            public void onSuccess(int statusCode, Response call, String requestStr, NoticeListResponse response) {
                afterLoading();
                if (AppUtils.isResponseSuccess(response)) {
                    // A total of 0 shows the empty panel and leaves mOrders as it was, but the
                    // adapter is still given the list together with a count of 0.
                    totalCount = response.data.total_record;
                    if (totalCount == 0) {
                        noDataStatus.setVisibility(View.VISIBLE);
                        noDataDesc.setText("暂无消息记录");
                    } else {
                        noDataStatus.setVisibility(View.GONE);
                        // Only the first page replaces the list; every later page is appended
                        // after the existing entries.
                        if (mStart == 0) {
                            mOrders.clear();
                        }
                        mOrders.addAll(response.data.current_data);
                    }

                    adapter.setData(mOrders, totalCount);

                } else {//请求错误
                    // A server-reported error shows the empty panel and the server's message, and
                    // leaves mOrders untouched.
                    noDataStatus.setVisibility(View.VISIBLE);
                    AppGlobals.showToastText(response.getMsg());
                }

                if (cb != null) {
                    cb.run();
                }
            }

            @Override
            public void onFailure(int statusCode, Response call, String requestStr, NoticeListResponse response) {
                afterLoading();
                if (mStart > 0) {
                    mStart--;
                }
                if (cb != null) {
                    cb.run();
                }
            }

            @Override
            public NoticeListResponse parseResponse(int statusCode, String requestStr, Response call, boolean prevalidate) {
                // Turns the raw body into a NoticeListResponse with a fresh Gson instance.
                Gson mGson = new Gson();
                NoticeListResponse orderResponse = mGson.fromJson(requestStr, NoticeListResponse.class);
                return orderResponse;
            }
        };

        HttpManager.getInstance().noticeList(mMgId, mStart, mLimit, callback);
    }

    /** 读取消息 */
    private void readNews(int msg_id, final int pos) {
        final NoticeListResponse.Notice notice = mOrders.get(pos);

        // Marks one notice read on the server. Only on success does it set is_read on the entry at
        // pos, redraw the list and notify weex; failures are ignored, so the item stays unread
        // locally.
        HttpManager.getInstance().redNews(mMgId, msg_id, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Response call, String requestStr, BaseResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    notice.is_read = 1;
                    adapter.notifyDataSetChanged();

                    refreshWeex();
                }
            }

            @Override
            public void onFailure(int statusCode, Response call, String requestStr, BaseResponse response) {}

            @Override
            public BaseResponse parseResponse(int statusCode, String requestStr, Response call, boolean prevalidate) {
                Gson mGson = new Gson();
                NoticeListResponse orderResponse = mGson.fromJson(requestStr, NoticeListResponse.class);
                return orderResponse;
            }
        });
    }

    /**
     * Builds a GlobalParams of type "refreshPage" with pageName "news", converts it to JSON with
     * Gson and then to a Map, and fires it as the "chorus" global event on the shared weex
     * instance.
     */
    private void refreshWeex() {
        GlobalParams params = new GlobalParams();
        params.setType("refreshPage");
        GlobalParams.MyUserInfo userInfo = new GlobalParams.MyUserInfo();
        userInfo.pageName = "news";
        params.setData(userInfo);

        // 发送全局事件通知
        AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.parseObject(new Gson().toJson(params), Map.class)  );
    }


    /** 标记所有消息已读 */
    private void postReadAllMessages() {
        // The dialog is hidden in both outcomes. Only success flips the local flags, shows the
        // toast and notifies weex.
        showProgressDialog();

        HttpManager.getInstance().readAllMessages(getReadAllMessagePostData(), new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Response call, String requestStr, BaseResponse response) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(response)) {
                    setAdapterItemAllRead();
                    AppGlobals.showToastResource(R.string.message_all_read_success);
                    refreshWeex();
                }
            }
            @Override
            public void onFailure(int statusCode, Response call, String requestStr, BaseResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public BaseResponse parseResponse(int statusCode, String requestStr, Response call, boolean prevalidate) {
                Gson mGson = new Gson();
                BaseResponse baseResponse = mGson.fromJson(requestStr, BaseResponse.class);
                return baseResponse;
            }
        });
    }



    /**
     * Only entries already loaded into mOrders are changed locally; a single redraw follows the
     * loop.
     */
    private void setAdapterItemAllRead() {
        int count = mOrders.size();
        for (int i = 0; i < count; i++) {
            mOrders.get(i).is_read = 1;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The body is a JSON object with the single key "mg_id"; for group 5 it is {"mg_id":5}.
     */
    private String getReadAllMessagePostData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mg_id", mMgId);
        return jsonObject.toJSONString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
