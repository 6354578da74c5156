/*
 * Assigns SplashActivity's splashView and advertCloseTxt fields from c_2.c calls keyed by the
 * splash_view and splash_advert_close ids. unbind is empty, so those fields are never cleared.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import b.c_2;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class SplashActivity_ViewBinding implements Unbinder {

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity obj, View view) {
        obj.splashView = c_2.c(view, R.id.splash_view, "field 'splashView'",ImageView.class);
        obj.advertCloseTxt = c_2.c(view, R.id.splash_advert_close, "field 'advertCloseTxt'",TextView.class);
    }

    @Override
    public void unbind() {

    }
}
