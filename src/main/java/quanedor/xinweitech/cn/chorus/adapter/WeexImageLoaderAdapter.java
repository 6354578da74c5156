/*
 * Loads images for Weex image components using Glide. Work is posted to the UI thread through the
 * Weex SDK manager with no delay. Views without layout params, empty URLs and views without a
 * positive fixed size are handled before any load starts. Protocol-relative URLs are given an http
 * scheme.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageLoaderAdapter implements IWXImgLoaderAdapter {

    public WeexImageLoaderAdapter() {
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {

        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view without layout params cannot be size-checked below, so it is skipped.
                if(view==null||view.getLayoutParams()==null){
                    return;
                }

                // An empty URL clears any image the view showed before.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }

                String temp = url;

                if (url.startsWith("//")) {
                    temp = "http:" + url;
                }

                // MATCH_PARENT and WRAP_CONTENT are negative, so views sized that way also get no
                // load, and neither do zero-sized ones.
                if (view.getLayoutParams().width <= 0
                        || view.getLayoutParams().height <= 0) {
                    return;
                }

                Glide.with(WXEnvironment.getApplication()).load(temp).into(view);

            }
        }, 0);
    }

}
