/*
 * Binds OrganizationFragment to its views. It registers itself with its own view-change notifier
 * during onCreate and inflates webview_fragment when the parent class returns no view. Once the
 * view exists it finds the title, WebView and progress views, wires the back button to back(), and
 * calls initView. onDestroyView clears every view field so a later view creation binds fresh
 * views.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationFragment_
    extends OrganizationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static OrganizationFragmentBuilder builder() {
        return new OrganizationFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier only while init_ registers the fragment, then restores
        // the previous one, so the registration goes to this fragment.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the fragment framework attaches the
            // returned view.
            contentView_ = inflater.inflate(R.layout.webview_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged, which runs initView, so the URL loads only after the views
        // are found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Lookups made before creation or after destruction return null.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRootLayout = null;
        mTitleLayout = null;
        mTitleTxt = null;
        // Nulling mWebView here happens before onDestroy, which checks it before cleaning up the
        // WebView.
        mWebView = null;
        mProgressLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.webview_fragment_root));
        mTitleLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.webview_fragment_title_layout));
        mTitleTxt = ((TextView) hasViews.internalFindViewById(R.id.webview_fragment_title));
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.webview_fragment_view));
        mProgressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.webview_progress));
        // The back view is optional in the layout; without it, no click handler is set.
        View view_webview_fragment_back = hasViews.internalFindViewById(R.id.webview_fragment_back);
        if (view_webview_fragment_back!= null) {
            view_webview_fragment_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrganizationFragment_.this.back();
                }

            }
            );
        }
        // Called after every field is assigned, because initView uses the root, title, WebView and
        // progress views.
        initView();
    }

    public static class OrganizationFragmentBuilder
        extends FragmentBuilder<OrganizationFragmentBuilder, OrganizationFragment>
    {
        @Override
        public OrganizationFragment build() {
            OrganizationFragment_ fragment_ = new OrganizationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
