/*
 * Shows a paged list of application records fetched from the server, with pull-to-refresh and
 * load-more. onCreateView binds views and calls initData, which checks connectivity, builds the
 * adapter and requests the first page. Every request goes through getOrderList, whose success
 * handler merges results into mOrders and pushes them with totalCount to the adapter. The
 * load-more and refresh listeners adjust mStart before calling it again.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import app.util.NetworkMonitor;

import callbacks.Callback;

import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.ApplyListAdapter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.ApplyListResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Response;

public class ApplyListFragment extends Fragment {

    /**
     * Sent as the start argument of getApplyList; load-more raises it by one, and zero marks a
     * first page whose results replace mOrders.
     */
    private int mStart = 0;
    /**
     * Server's total_record from the latest successful response; load-more stops once the adapter
     * holds this many items.
     */
    int totalCount;
    private int mLimit = 20;
    private List<ApplyListResponse.Apply> mOrders = new ArrayList<>();
    ApplyListAdapter adapter;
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

    /**
     * Requests one page at mStart and mLimit; callback may be null and runs after success or
     * failure, so refresh can stop its spinner.
     */
    private void getOrderList(Callback callback) {
        HttpResponseCallBack<ApplyListResponse> callback1 = new HttpResponseCallBack<ApplyListResponse>() {
            @Override
            public void onFailure(int errorCode, Response call, String errMsg, ApplyListResponse response) {
                // On failure the list and status views are left as they were.
                if (mStart > 0) {
                    mStart -= 1;
                }
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onSuccess(int code, Response call, String result, ApplyListResponse apply) {
                if (AppUtils.isResponseSuccess(apply)) {
                    // totalCount is updated here even when zero, which shows the empty view and
                    // leaves mOrders as it is.
                    if ((totalCount = apply.data.total_record) == 0) {
                        noDataStatus.setVisibility(View.VISIBLE);
                        noDataDesc.setText("暂无申请记录");
                    } else {
                        noDataStatus.setVisibility(View.GONE);
                        // A first page replaces the list and later pages append: with total 45 and
                        // pages of 20, the first page gives 20 rows and the next load-more appends
                        // to 40.
                        if (mStart == 0) {
                            mOrders.clear();
                        }
                        mOrders.addAll(apply.data.current_data);
                    }
                    adapter.setData(mOrders, totalCount);
                } else {
                    noDataStatus.setVisibility(View.VISIBLE);
                    AppGlobals.showToastText(apply.getMsg());
                }
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public ApplyListResponse parseResponse(int code, String result, Response call, boolean isTest) {
                Gson gson = new Gson();
                return gson.fromJson(result, ApplyListResponse.class);
            }
        };
        HttpManager.getInstance().getApplyList(mStart, mLimit, callback1);
    }

    private void initAdapter() {

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //vertical list
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //set manager
        recyclerView.setLayoutManager(manager);
        adapter = new ApplyListAdapter(getActivity(), mOrders);
        recyclerView.setAdapter(adapter);
        recyclerView.g(true);
        recyclerView.o();
        //set the listener of load more
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemAmount, int currentPage) {
                // Only fetches when more records exist: with totalCount 45, itemAmount 20 loads
                // again, while itemAmount 45 does nothing.
                if (itemAmount < totalCount) {
                    mStart += 1;
                    getOrderList(null);
                }
            }
        });

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and resets paging before refetching, then stops the
                // refresh indicator once the request ends either way.
                mOrders.clear();
                mStart = 0;
                mLimit = 20;
                getOrderList(() -> recyclerView.setRefreshing(false));
            }
        });
    }

    private void initData() {
        // With neither connection reported, the offline view is shown and the adapter is never
        // built or loaded.
        if (NetworkMonitor.getInstance().isNetworkConnected() || NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.GONE);
        } else {
            noNetStatus.setVisibility(View.VISIBLE);
            return;
        }
        initAdapter();
        getOrderList(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_apply, viewGroup, false);
        // Views must be bound before initData, which reads them.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }
}
