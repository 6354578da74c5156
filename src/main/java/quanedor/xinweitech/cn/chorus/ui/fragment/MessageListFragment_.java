/*
 * Binds MessageListFragment to its views. In onCreate it registers itself with its own view-change
 * notifier. It inflates message_list when the parent class returns no view, and once the view
 * exists it finds the layout and list, wires the back button, and calls initView. onDestroyView
 * clears all view fields, so the next onCreateView sees a null root and binds a fresh layout.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import quanedor.xinweitech.cn.chorus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListFragment_
    extends MessageListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static MessageListFragmentBuilder builder() {
        return new MessageListFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ registers the fragment, then
        // restores the previous notifier, so the registration does not go to another fragment's
        // notifier.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class returns a view only when mRootLayout is already bound; otherwise the
        // layout is inflated here without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.message_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment, which finds the views and calls initView. That is
        // why initView always runs after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null before the view is created or after it is destroyed, so callers get null
        // fields rather than stale views.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling mRootLayout makes the next onCreateView treat the layout as a first load.
        mRootLayout = null;
        mEmptyLayout = null;
        mProgressLayout = null;
        mPullToRefreshListView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.message_list_root));
        mEmptyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.message_list_empty_layout));
        mProgressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.message_list_progress));
        // Each cast assumes the view with that id in message_list has the matching type; a view
        // with a different type would throw ClassCastException.
        mPullToRefreshListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.message_list_list));
        View view_message_back = hasViews.internalFindViewById(R.id.message_list_back);
        if (view_message_back!= null) {
            view_message_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageListFragment_.this.actionClick(view);
                }

            }
            );
        }
        // Runs last, after every field above is assigned, because initView uses the list, root and
        // progress views.
        initView();
    }

    public static class MessageListFragmentBuilder
        extends FragmentBuilder<MessageListFragmentBuilder, MessageListFragment>
    {
        @Override
        public MessageListFragment build() {
            MessageListFragment_ fragment_ = new MessageListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
