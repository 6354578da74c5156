/*
 * Wraps the default SharedPreferences in static string save and load calls. init must run first:
 * both accessors dereference the static prefs and otherwise throw NullPointerException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Later init calls, even with another Context, keep the first instance.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static void saveString(String key, String data) {
        editor = prefs.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static String getString(String key, String default_data) {
        return prefs.getString(key, default_data);
    }
}
