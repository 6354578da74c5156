/*
 * Stand-in for the pinyin index library's list adapter: one row per item, showing its Chinese
 * name and an action button; a tap on the row or on the button goes to the action listener.
 */
package you.xiaochen.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import you.xiaochen.cn.CN;
import you.xiaochen.cn.CNPinyin;
import you.xiaochen.stickyheader.StickyHeaderDecoration;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder>
        implements StickyHeaderDecoration.HeaderSource {
    private final List<? extends CNPinyin<? extends CN>> items;
    private ContactActionListener actionListener;

    public ContactAdapter(List<? extends CNPinyin<? extends CN>> items) {
        this.items = items;
    }

    public void setmActionCallback(ContactActionListener listener) {
        actionListener = listener;
    }

    @Override
    public char getHeaderChar(int position) {
        return items.get(position).getFirstChar();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(32, 24, 32, 24);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(parent.getContext());
        action.setText("···");
        action.setPadding(24, 0, 0, 0);
        row.addView(action);
        return new Holder(row, name, action);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.name.setText(items.get(position).data.chinese());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(0, holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        Holder(View itemView, TextView name, TextView action) {
            super(itemView);
            this.name = name;
            this.action = action;
        }
    }

    public interface ContactActionListener {
        void onItemClick(View view, int position);

        void onActionClick(int type, int position, View anchor);
    }
}
