/*
 * Opens a system message: its page is shown in the web view fragment, and the message is marked
 * read on the server; once the server agrees, the callback hears the message's list position.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import com.google.gson.Gson;

import okhttp3.Response;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class MessageDetailFragment {

    public static void add(int fragmentId, int sysMesId, final int position, String url, String groupId,
                           final ReadCallBack callBack) {
        OrganizationFragment.add(fragmentId, url, true);
        String userNo = AppGlobals.currentUser == null ? "" : String.valueOf(AppGlobals.currentUser.userNo);
        HttpManager.getInstance().messageRead(userNo, sysMesId, groupId, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int code, String body, Response response, boolean fromCache) {
                return new Gson().fromJson(body, BaseResponse.class);
            }

            @Override
            public void onSuccess(int code, Response response, String body, BaseResponse result) {
                if (AppUtils.isResponseSuccess(result) && callBack != null) {
                    callBack.onRead(position);
                }
            }

            @Override
            public void onFailure(int code, Response response, String body, BaseResponse result) {
            }
        });
    }

    public interface ReadCallBack {
        void onRead(int position);
    }
}
