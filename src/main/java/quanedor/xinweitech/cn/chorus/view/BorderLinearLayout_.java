/*
 * Connects BorderLinearLayout to AndroidAnnotations view injection. Both constructors set up
 * viewInjector. onFinishInflate sends a single view-changed notification before calling super.
 * internalFindViewById, required by HasViews, delegates to findViewById.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

@SuppressLint({"Recycle", "DrawAllocation"})
public final class BorderLinearLayout_ extends BorderLinearLayout implements HasViews {
    private boolean injected = false;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public BorderLinearLayout_(Context context) {
        super(context);
        initInjector();
    }

    public BorderLinearLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    private void initInjector() {
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(viewInjector));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The injected flag ensures the notification goes out only once, even if onFinishInflate
        // runs again.
        if (!injected) {
            injected = true;
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
