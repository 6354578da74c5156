/*
 * The dialog that asks which voice to sing: a confirm dialog with a title, the app's own content
 * (the voice choices) and a tip line under it.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

/**
 * The title, custom container and tip come from ConfirmDialog's dialog_confirm layout. The tip is
 * shown at once, while the title and container keep the layout's visibility until setTitle or
 * setCustomView is called.
 */
public class VoiceSexDialog extends ConfirmDialog {
    private final TextView titleView;
    private final FrameLayout customContainer;
    private final TextView tipView;
    private View customView;

    public VoiceSexDialog(Context context) {
        super(context);
        titleView = findViewById(R.id.confirm_dialog_title);
        customContainer = findViewById(R.id.confirm_dialog_custom);
        tipView = findViewById(R.id.confirm_dialog_tip);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle so the text appears in the layout's title view instead of the
     * window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever the container held. The view must not already have a parent, because
     * ViewGroup.addView throws in that case.
     */
    public void setCustomView(View view) {
        customView = view;
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * The padding goes on the container around the custom view, not on the view itself.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        customContainer.setPadding(left, top, right, bottom);
    }

    public TextView getTipTextView() {
        return tipView;
    }
}
