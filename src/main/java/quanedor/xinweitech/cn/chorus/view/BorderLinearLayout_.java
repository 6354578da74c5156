package quanedor.xinweitech.cn.chorus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import viewnotify.ViewChangedNotifier;
import viewnotify.ViewFinder;

@SuppressLint({"Recycle", "DrawAllocation"})
public final class BorderLinearLayout_ extends BorderLinearLayout implements ViewFinder {
    private boolean injected = false;
    private final ViewChangedNotifier viewInjector = new ViewChangedNotifier();

    public BorderLinearLayout_(Context context) {
        super(context);
        initInjector();
    }

    public BorderLinearLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    private void initInjector() {
        ViewChangedNotifier.replaceNotifier(ViewChangedNotifier.replaceNotifier(viewInjector));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
