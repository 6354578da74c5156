/*
 * Assigns SplashActivity's splashView and advertCloseTxt fields from Utils.findRequiredViewAsType calls keyed by the
 * splash_view and splash_advert_close ids. unbind is empty, so those fields are never cleared.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class SplashActivity_ViewBinding implements Unbinder {

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity obj, View view) {
        obj.splashView = Utils.findRequiredViewAsType(view, R.id.splash_view, "field 'splashView'",ImageView.class);
        obj.advertCloseTxt = Utils.findRequiredViewAsType(view, R.id.splash_advert_close, "field 'advertCloseTxt'",TextView.class);
    }

    @Override
    public void unbind() {

    }
}
