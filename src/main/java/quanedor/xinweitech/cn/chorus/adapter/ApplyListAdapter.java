/*
 * Shows a list of ApplyListResponse.Apply rows in a RecyclerView, followed by one footer row that
 * signals either more loading or the end of the list. Each row shows the name, the update time and
 * a label picked from the numeric status. setData swaps in a new list and total count, and footer
 * binding compares its position with that total. The header and footer hooks of
 * UltimateViewAdapter are stubbed to return null or 0, so every row comes from the two view types
 * here.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.model.response.ApplyListResponse;

public class ApplyListAdapter extends UltimateViewAdapter {
    ApplyActionCallback mActionCallBack;
    private List<ApplyListResponse.Apply> mList;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 总数量
     */
    int mTotalCount;
    /**
     * Returned by getItemViewType; onCreateViewHolder inflates apply_item for TYPE_ITEM and the
     * shared loading-more layout for TYPE_FOOTER, and returns null for any other value.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public ApplyListAdapter(Context context, List<ApplyListResponse.Apply> list) {
        this.mList = list;
        this.mContext = context;
    }

    public interface ApplyActionCallback{
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apply_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_loading_more, parent, false);
            holder = new FootHolderAdapter(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
                // Item rows index mList directly by position; the footer row is bound in the other
                // branch.
                final ApplyListResponse.Apply apply = mList.get(position);
                ItemViewHolder normal = (ItemViewHolder) holder;
                normal.content.setText(apply.name);
                normal.time.setText(apply.update_time);
                // Status codes outside 1 to 5 set no text, and only code 4 changes the text color.
                normal.status.setTextColor(normal.statusColors);
                switch (apply.status){
                    case 1:
                        // 已上传
                        normal.status.setText("已上传");
                        break;
                    case 2:
                        // 申请中
                        normal.status.setText("申请中");
                        break;
                    case 3:
                        // 制谱中
                        normal.status.setText("制谱中");
                        break;
                    case 4:
                        // 已制谱
                        normal.status.setText("已制谱");
                        normal.status.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                        break;
                    case 5:
                        // 已拒绝
                        normal.status.setText("已拒绝");
                        break;
                }
        } else if (holder instanceof FootHolderAdapter) {
                // Compares the footer's position with the total from setData: while it is below
                // the total, more rows remain, so the progress bar shows and the label is hidden.
                // Example: footer at position 20 with a total of 45 gives 20 < 45, so progress
                // shows.
                if(position < mTotalCount){
                    FootHolderAdapter footer = (FootHolderAdapter) holder;
                    footer.itemView.setVisibility(View.VISIBLE);
                    footer.desc.setVisibility(View.GONE);
                    footer.progress.setVisibility(View.VISIBLE);
                }else{
                    // Everything is loaded: the footer is hidden for short lists and stays
                    // visible, without progress, at position 20 or beyond. Example: footer at 12
                    // with total 12 gives 12 < 20, so it is hidden; at 40 with total 40 it stays
                    // visible.
                    if(position < 20){
                        ((FootHolderAdapter) holder).itemView.setVisibility(View.GONE);
                    }else{
                        ((FootHolderAdapter) holder).itemView.setVisibility(View.VISIBLE);
                    }
                    ((FootHolderAdapter) holder).progress.setVisibility(View.GONE);
                    ((FootHolderAdapter) holder).desc.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Reserves one extra slot for the footer; a null list yields 0, so there is no footer
        // either.
        return mList == null? 0 :mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position reported by getItemCount always gets the footer type.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    /**
     * mTotalCount is set before the refresh so footer binding uses the new total; the list
     * reference is stored, not copied.
     */
    public void setData(List<ApplyListResponse.Apply> list, int total){
        mTotalCount = total;
        this.mList = list;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView time,content,status;
        ColorStateList statusColors;
        View line;
        public ItemViewHolder(View view) {
            super(view);
            this.view = view;
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.item_content);
            status = (TextView) view.findViewById(R.id.status);
            statusColors = status.getTextColors();
            line = view.findViewById(R.id.line);
        }
    }

    public void setmActionCallBack(ApplyActionCallback mActionCallBack) {
        this.mActionCallBack = mActionCallBack;
    }
    /**
     * Builds text whose last two characters are drawn at 9 dp, optionally struck through. Example:
     * "9.90" gets "90" at 9 dp. Content must have at least two characters, since a shorter string
     * makes the span start negative, which setSpan rejects with an exception.
     */
    public  SpannableStringBuilder spannable(String content, boolean strikethrough){
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        if(strikethrough) { //中间删除线
            spannable.setSpan(new StrikethroughSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new AbsoluteSizeSpan(9,true), content.length()-2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
