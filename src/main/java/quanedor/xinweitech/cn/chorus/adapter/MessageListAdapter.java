/*
 * Feeds a ListView with Message rows that show the title, the creation time and an unread icon.
 * getView reuses recycled rows, keeping their views in a holder stored as the row's tag, and then
 * calls bindView to fill them and attach the click callback. The list is replaced as a whole
 * through setData or setDataAndRefresh, and a null list is treated as empty.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.Message;

public class MessageListAdapter extends BaseAdapter {

    private List<Message> messages;

    /**
     * The inflater comes from the application context rather than an activity context.
     */
    LayoutInflater inflater = LayoutInflater.from(AppGlobals.appContext);

    static class MessageViewHolder {
        ImageView readIcon;
        TextView title;
        TextView createTime;
    }

    OnMessageClickListener listener;

    public void setOnItemClickListener(OnMessageClickListener cb) {
        this.listener = cb;
    }

    public void bindView(final MessageViewHolder holder, final int position, final View convertView) {
        final Message item = (Message) getItem(position);
        holder.title.setText(item.title);
        // The icon shows only when isRead is 0. INVISIBLE keeps its space so titles stay aligned
        // across read and unread rows.
        holder.readIcon.setVisibility(item.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.createTime.setText(item.createTime);

        // The listener is replaced on each bind, so a recycled row reports its current position
        // and item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onItemClick(position, item);
            }
        });
    }

    public void setData(List<Message> messages) {
        setDataAndRefresh(messages, true);
    }

    /**
     * Passing false swaps the data without redrawing, and the list shows the new data only on the
     * next notify or layout.
     */
    public void setDataAndRefresh(List<Message> messages, boolean refresh) {

        this.messages = messages;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null when there is no data. Otherwise an out-of-range position fails inside
        // List.get.
        return messages == null? null: messages.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        MessageViewHolder holder;
        // A new row is inflated without a parent, and its holder is attached as the tag. Recycled
        // rows take their holder back from that tag.
        if (null == rowView) {
            holder = new MessageViewHolder();
            rowView = inflater.inflate(R.layout.message_list_item, null);


            holder.readIcon = rowView.findViewById(R.id.message_list_item_has_read_icon);
            holder.title = rowView.findViewById(R.id.message_list_item_title);
            holder.createTime = rowView.findViewById(R.id.message_list_item_create_time);

            rowView.setTag(holder);
        } else {
            holder = (MessageViewHolder) rowView.getTag();
        }

        // A recycled row whose tag is not set gets returned without binding.
        if( null != holder) {
            bindView(holder, position, rowView);
        }

        return rowView;

    }

    public interface OnMessageClickListener {
        void onItemClick(int position, Message item);
    }
}
