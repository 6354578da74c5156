/*
 * Wraps another RecyclerView adapter so that one fixed header view comes first and one fixed
 * footer view comes last. Positions between them are shifted down by one and handed to the inner
 * adapter for view type, creation and binding.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class XWrapAdapter extends RecyclerView.Adapter {
    /**
     * Negative codes for the two fixed rows. The inner adapter's view types must not use these
     * values.
     */
    private final static int HEADER = -1;
    private final static int FOOTER = -2;

    private View mHeaderView;
    private View mFooterView;

    private RecyclerView.Adapter mAdapter;

    public XWrapAdapter(View headerView, View footerView, RecyclerView.Adapter adapter) {
        mHeaderView = headerView;
        mFooterView = footerView;
        mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        // Adds two for the header and footer. An inner adapter with 3 items gives 5 positions.
        return mAdapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 inner items, position 0 is the header, positions 1 to 3 map to inner 0 to 2, and
        // position 4 is the footer.
        int adjPosition = position - 1;
        if(position == 0) {

            return HEADER;
        }
        if (adjPosition < mAdapter.getItemCount()) {

            return mAdapter.getItemViewType(adjPosition);
        }

        return FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header and footer views are given as-is and are never bound. Only the shifted middle
        // positions reach the inner adapter.
        if(position == 0) {

            return;
        }

        int adjPosition = position - 1;
        if (adjPosition < mAdapter.getItemCount()) {

            mAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == HEADER) {

            return new HeaderViewHolder(mHeaderView);

        }else if (viewType == FOOTER) {

            return new FooterViewHolder(mFooterView);

        }

        return  mAdapter.onCreateViewHolder(parent, viewType);



    }
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
