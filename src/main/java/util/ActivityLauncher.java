/*
 * Starts a screen from any context, in a new task when the context is not an activity.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    public static void launch(Context context, Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
