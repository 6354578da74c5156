/*
 * Lists recorded CreateFiles entries and places a loading footer after them. The adapter count is
 * the list size plus one, and the last position gets the footer type. Item rows show the formatted
 * creation time, the duration in seconds, and a marker for the currently selected record. Taps on
 * a row's action icon go to the OnItemActionListener together with the row position. The footer
 * row is hidden for short lists, and its progress indicator is always hidden.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.model.request.CreateFiles;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class RecordDemoListAdapter extends UltimateViewAdapter {

    private List<CreateFiles> mList;
    /**
     * View-type codes used by getItemViewType and the two-argument onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    // 列表项操作按钮回调
    public interface OnItemActionListener {
        void onAction(View view, int position);
    }

    /**
     * Optional callback; a null value makes the action icon do nothing.
     */
    OnItemActionListener mActionCallBack;

    public void setmActionCallBack(OnItemActionListener mActionCallBack) {
        this.mActionCallBack = mActionCallBack;
    }

    Context mContext;

    public RecordDemoListAdapter(Context context, List<CreateFiles> data) {

        mList = data;
        mContext = context;
    }

    /**
     * Swaps the whole list reference and redraws everything. A null list yields a count of zero.
     */
    public void setData(List<CreateFiles> list) {

        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        return null;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {

        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }


    @Override
    public int getAdapterItemCount() {
        // The extra one is the footer row. With 5 records this returns 6, and position 5 becomes
        // the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项是底部加载视图
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder stays null for any view type other than the two known codes.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recorddemo_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_loading_more, parent, false);
            holder = new FootHolderAdapter(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            CreateFiles item = mList.get(position);
            // The duration is divided by 1000 before rounding up and formatting, so the displayed
            // value is in seconds.
            String t = AppUtils.formatTimeMillis(item.create_time);
            ((ItemViewHolder) holder).title.setText(t);
            long time_len = (long) Math.ceil(item.time_len/1000);
            ((ItemViewHolder)holder).content.setText("时长：" + AppUtils.formatDuration(time_len ));

            // Only curr_select equal to 1 shows the marker. GONE removes its space for every other
            // value.
            if(item.curr_select == 1) {

                ((ItemViewHolder)holder).isfc.setVisibility(View.VISIBLE);
            }else{

                ((ItemViewHolder)holder).isfc.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).iv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActionCallBack != null) {

                        mActionCallBack.onAction(((ItemViewHolder) holder).iv_action, position);
                    }
                }
            });
        } else if (holder instanceof FootHolderAdapter) {
            // The footer stays hidden while its position is under 20. Because it follows the last
            // record, fewer than 20 records means no footer row appears.
            if(position < 20) {
                ((FootHolderAdapter) holder).itemView.setVisibility(View.GONE);
            }else{
                ((FootHolderAdapter) holder).itemView.setVisibility(View.VISIBLE);
            }
            ((FootHolderAdapter) holder).progress.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one record row. The line and view fields are looked up but never used
     * when binding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView content;
        ImageView iv_action;

        TextView isfc;

        View line;
        View view;
        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.notice_item_title);
            content = (TextView) itemView.findViewById(R.id.notice_item_content);
            line = itemView.findViewById(R.id.line);
            iv_action = (ImageView) itemView.findViewById(R.id.iv_action);
            isfc = (TextView)itemView.findViewById(R.id.isfc);
        }
    }
}
