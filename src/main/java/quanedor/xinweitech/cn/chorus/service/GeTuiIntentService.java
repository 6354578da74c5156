/*
 * Receives callbacks from the GeTui push SDK and passes the useful ones to the UI through the
 * AppGlobals singleton's sendMessage. A new client id is stored in two static AppGlobals fields
 * and in preferences, then posted with what 1. Transmitted payloads are acknowledged to the SDK
 * and posted as text with what 0. Command results are routed by action code to the set-tag or
 * feedback formatters, while online-state, service-pid and notification callbacks only build text
 * or do nothing.
 */
package quanedor.xinweitech.cn.chorus.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import app.util.AppPrefs;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class GeTuiIntentService extends GTIntentService {

    /**
     * Collects the feedback command's fields into one multi-line text. It is reached only from
     * onReceiveCommandResult when the action is 10006, which is what makes that cast hold.
     */
    private void logFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskId = cmdMessage.getTaskId();
        String actionId = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();
        StringBuffer sb = new StringBuffer();
        sb.append("onReceiveCommandResult -> ");
        sb.append("appid = ").append(appid);
        sb.append("\ntaskid = ").append(taskId);
        sb.append("\nactionid = ").append(actionId);
        sb.append("\nresult = ").append(result);
        sb.append("\ncid = ").append(cid);
        sb.append("\ntimestamp = ").append(timestamp);
    }

    // what: 1 = client id, 0 = transmitted payload
    private void sendMessageToUi(String data, int what) {
        // Message.obtain takes a message from the shared pool. Only what and obj are set, so
        // whoever handles it has to branch on what to tell a client id from a payload.
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        AppGlobals.getInstance().sendMessage(message);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GeTuiIntentService","getui "+"onReceiveClientId ->" + clientId);
        // The id goes into both static fields before it is persisted and posted. Readers of either
        // field or of the preference therefore see the same value by the time the UI message
        // arrives.
        AppGlobals.getuiClientId = clientId;
        AppGlobals.cachedClientId = clientId;
        AppPrefs.setClientId(AppGlobals.appContext,AppGlobals.getuiClientId);
        sendMessageToUi(clientId, 1);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // The receipt is acknowledged with the task and message ids before the payload is
        // examined, so feedback is sent even when the payload is null.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);

        // A null payload posts nothing. Otherwise the bytes are decoded with the platform default
        // charset, so non-ASCII text depends on that default matching the sender's encoding.
        if (payload != null) {
            String data = new String(payload);
            sendMessageToUi(data, 0);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        StringBuffer sb = new StringBuffer();
        sb.append("getui ").append("onReceiveOnlineState -> ").append(online ? "online" : "offline");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        new StringBuffer().append("getui ").append("onReceiveCommandResult -> ").append(cmdMessage);
        int action = cmdMessage.getAction();
        // Action 10009 carries a SetTagCmdMessage and 10006 a FeedbackCmdMessage, as the casts
        // require. Any other action falls through untouched.
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        new StringBuffer().append("onReceiveServicePid -> ").append(pid);
    }

    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException when the code is null or not numeric. An
        // unlisted numeric code keeps the default unknown-error text, which 20005 also uses.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("settag result sn = ").append(sn).append(", parentCode = ").append(code)
                .append(", text = ").append(text);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }

}
