/*
 * Stand-in for Android-PullToRefresh: a ListView that can be pulled to refresh, with a footer row
 * under the list. The names V (show the loading footer), U (show a text footer) and W (hide the
 * footer) are those the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView footer;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(View.GONE);
        list.addFooterView(footer, null, false);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    /** Shows the loading footer. */
    public void V() {
        footer.setText("…");
        footer.setVisibility(View.VISIBLE);
    }

    /** Shows the footer with the given text. */
    public void U(String text) {
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
    }

    /** Hides the footer. */
    public void W() {
        footer.setVisibility(View.GONE);
    }
}
