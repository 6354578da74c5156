/*
 * Holds the child views of the listview_loading_more footer so both list adapters can toggle the
 * progress bar, the label and the container's visibility without repeated lookups.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quanedor.xinweitech.cn.chorus.R;

/**
 * FootViewHolder
 */
public class FootHolderAdapter extends RecyclerView.ViewHolder {
    /**
     * item
     */
    public RelativeLayout itemView;
    /**
     * progressbar
     */
    public ProgressBar progress;
    /**
     * 文本
     */
    public TextView desc;
    /**
     * null
     */
    public ImageView nullImage;

    public FootHolderAdapter(View itemView) {
        super(itemView);
        desc = (TextView) itemView.findViewById(R.id.listview_loading_more_label);
        progress = (ProgressBar) itemView.findViewById(R.id.listview_loading_more_progressbar);
        // This field hides the inherited ViewHolder.itemView, so footer.itemView in the adapters
        // means this RelativeLayout found by id, not the root view passed to super.
        this.itemView = (RelativeLayout)itemView.findViewById(R.id.listview_loading_more);
        nullImage= (ImageView) itemView.findViewById(R.id.listview_loading_more_null);
    }
}
