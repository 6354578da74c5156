/*
 * Subclasses the GeTui SDK's PushService unchanged, giving the app a service class of its own.
 */
package quanedor.xinweitech.cn.chorus.service;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}
