/*
 * Tracks open activities in one static list in registration order and treats the last entry as the
 * top. Activities add and remove themselves through register and unregister. On unregister, a
 * Statusbar event is posted on the EventBus when exactly two activities are tracked. The new top
 * then refreshes its status bar if it is a BaseActivity.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.Statusbar;

public class ActivityStack {
    private static List<Activity> activities = new ArrayList<>();

    public static void unregister(Activity activity) {
        // The check runs before removal, so the event fires on the step from two activities to
        // one.
        if (isTwoActivities()) {
            //存在两个界面跳转
            EventBus.getDefault().post(new Statusbar());
        }
        // Removal comes before the top is read, so changeStatusBar runs on the activity that
        // becomes visible rather than the one leaving.
        activities.remove(activity);
        if (ActivityStack.getTopActivity() != null && ActivityStack.getTopActivity() instanceof BaseActivity) {
            ((BaseActivity) ActivityStack.getTopActivity()).changeStatusBar();
        }
    }

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The live list is returned, not a copy, so changes made by callers alter the tracked stack.
     */
    public static List<Activity> getActivities() {
        return activities;
    }

    public static Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * 存在两个界面跳转
     */
    public static boolean isTwoActivities() {
        return activities != null && activities.size() == 2;
    }
}
