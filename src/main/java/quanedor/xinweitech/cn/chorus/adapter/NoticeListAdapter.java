/*
 * Displays NoticeListResponse.Notice rows in a RecyclerView with one trailing footer for load-more
 * state. Each row shows the title, the relative update time and the content, marks unread notices,
 * shows a see-more area for targeted ones, and reports clicks to an optional NoticeActionCallback.
 * setData replaces the list and the total count and redraws; the footer compares its position with
 * that total. Header hooks of UltimateViewAdapter return null or 0, so only the item and footer
 * types are used.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.model.response.NoticeListResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class NoticeListAdapter extends UltimateViewAdapter {
    /**
     * Optional and set through setmActionCallBack; each click checks it for null at click time, so
     * it may be set after rows are bound.
     */
    NoticeActionCallback mActionCallBack;
    private List<NoticeListResponse.Notice> mList;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 总数量
     */
    int mTotalCount;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public NoticeListAdapter(Context context, List<NoticeListResponse.Notice> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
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
                // Item rows index mList directly by position; the footer row is handled in the
                // other branch.
                final NoticeListResponse.Notice notice = mList.get(position);
                ItemViewHolder normal = (ItemViewHolder) holder;
                normal.title.setText(notice.title);
                normal.time.setText(AppUtils.formatRelativeTime(notice.update_time));
                normal.content.setText(notice.content);
                // A new listener is attached on every bind; it captures the notice and position of
                // that bind, which are exactly what onItemClick receives.
                normal.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mActionCallBack != null){
                            mActionCallBack.onItemClick(notice, position);
                        }
                    }
                });
                // Any is_read other than 1 counts as unread; INVISIBLE hides the marker but keeps
                // its space, so the row layout does not shift.
                if(notice.is_read == 1){
                    normal.unread.setVisibility(View.INVISIBLE);
                }else{
                    normal.unread.setVisibility(View.VISIBLE);
                }
                // GONE removes the see-more area and its divider from layout, unlike the INVISIBLE
                // used for the unread marker.
                if(notice.is_target == 1){// 查看更多的按钮使能
                    normal.seemore.setVisibility(View.VISIBLE);
                    normal.line.setVisibility(View.VISIBLE);
                }else{
                    normal.seemore.setVisibility(View.GONE);
                    normal.line.setVisibility(View.GONE);
                }
        } else if (holder instanceof FootHolderAdapter) {
                // While the footer position is below the total from setData, more rows remain.
                // Example: footer at 20 with a total of 60 gives 20 < 60, so the progress bar
                // shows and the label is hidden.
                if(position < mTotalCount){
                    FootHolderAdapter footer = (FootHolderAdapter) holder;
                    footer.itemView.setVisibility(View.VISIBLE);
                    footer.desc.setVisibility(View.GONE);
                    footer.progress.setVisibility(View.VISIBLE);
                }else{
                    // All loaded: a footer position below 20 hides the footer, and 20 or more
                    // keeps it visible with the progress bar hidden. Example: footer at 25 with
                    // total 25 stays visible.
                    if(position < 20){
                        ((FootHolderAdapter) holder).itemView.setVisibility(View.GONE);
                    }else{
                        ((FootHolderAdapter) holder).itemView.setVisibility(View.VISIBLE);
                    }
                    ((FootHolderAdapter) holder).progress.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // The +1 reserves the footer slot; a null list gives 0 rows and no footer.
        return mList == null? 0 :mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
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
     * Stores the caller's list reference, so later edits to that list reach the screen only when
     * rows are rebound.
     */
    public void setData(List<NoticeListResponse.Notice> list, int total){
        mTotalCount = total;
        this.mList = list;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title,time,content;
        ImageView unread;
        View line;
        RelativeLayout seemore;
        public ItemViewHolder(View view) {
            super(view);
            this.view = view;
            title = (TextView) view.findViewById(R.id.notice_item_title);
            time = (TextView) view.findViewById(R.id.notice_item_time);
            content = (TextView) view.findViewById(R.id.notice_item_content);
            unread = (ImageView) view.findViewById(R.id.unread);
            seemore = (RelativeLayout) view.findViewById(R.id.seemore);
            line = view.findViewById(R.id.line);
        }
    }
    /**
     * Implemented by the host to react to taps; position is the one captured when the row was
     * bound.
     */
    public interface NoticeActionCallback{
        void onItemClick(NoticeListResponse.Notice notice, int position);
    }
    public void setmActionCallBack(NoticeActionCallback mActionCallBack) {
        this.mActionCallBack = mActionCallBack;
    }
    /**
     * The last two characters are sized 9 dp and the whole text may be struck through; content
     * shorter than two characters makes the span start negative, which setSpan rejects.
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
