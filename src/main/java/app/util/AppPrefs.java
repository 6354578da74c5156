/*
 * Stores individual app settings through static getter and setter pairs. Each pair opens a named
 * SharedPreferences file on every call, and each setter commits synchronously. Most values live in
 * "common_preferences", account data in "account_preferences", and the phone-deny flag in its own
 * "phone_deny" file. Some keys append the current user id from AppGlobals, so they are read back
 * only under the same user that wrote them. Each getter supplies its own default for a missing
 * key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class AppPrefs {
    /**
     * Clears every key in account_preferences in one commit; common_preferences and phone_deny,
     * including the client id and the voice settings, are left untouched.
     */
    public static void clearAccount() {
        SharedPreferences.Editor editor = AppGlobals.getContext().getSharedPreferences("account_preferences", 32768).edit();
        editor.clear();
        editor.commit();
    }

    public static String getClientId(Context context) {
        return context.getSharedPreferences("common_preferences", 32768).getString("client_id", "");
    }

    public static int getDbVersion(Context context) {
        // Defaults to 1 when no version has been stored, so a fresh install reports version 1.
        return context.getSharedPreferences("common_preferences", 32768).getInt("db_version", 1);
    }

    public static boolean isVoiceSexTip(Context context) {
        // The key ends with the user id, so a user id of 42 reads "is_voice_sex_tip-42". Each user
        // has a separate flag that defaults to false.
        return context.getSharedPreferences("common_preferences", 0).getBoolean("is_voice_sex_tip-" + AppGlobals.getInstance().getUserId(), false);
    }

    public static int getNotipType(Context context) {
        return context.getSharedPreferences("common_preferences", 0).getInt("Notiptype", 0);
    }

    /**
     * Uses the static AppGlobals.appContext instead of a parameter, so that field must be set
     * before this runs; the stored boolean, default false, comes back boxed.
     */
    public static Boolean getPageUp() {
        return Boolean.valueOf(AppGlobals.appContext.getSharedPreferences("common_preferences", 0).getBoolean("pageUp", false));
    }

    public static boolean isPhoneDeny(Context context) {
        return context.getSharedPreferences("phone_deny", 0).getBoolean("phone_deny", false);
    }

    public static int getRole(Context context) {
        return context.getSharedPreferences("common_preferences", 32768).getInt("role", 0);
    }

    public static boolean isSavePhoto() {
        return AppGlobals.getContext().getSharedPreferences("account_preferences", 32768).getBoolean("SAVE_PHOTO", false);
    }

    public static Boolean isShowSecret(Context context) {
        // Unlike the other flags here, showSecret defaults to true when it has never been set.
        return Boolean.valueOf(context.getSharedPreferences("common_preferences", 0).getBoolean("showSecret", true));
    }

    public static int getSingTipType(Context context) {
        return context.getSharedPreferences("common_preferences", 0).getInt("Singtiptype", -1);
    }

    public static int getStatusBarHeight(Context context) {
        // Falls back to 80 when no height was saved. This value is separate from
        // StatusBarUtil.getStatusBarHeight, which reads a dimension resource.
        return context.getSharedPreferences("common_preferences", 0).getInt("StatusBarHeight", 80);
    }

    public static int getTonesNum(Context context, String url) {
        // The url is appended with no separator, so url "a.mp3" maps to key "TonesNuma.mp3"; a url
        // never stored yields -1.
        return context.getSharedPreferences("common_preferences", 0).getInt("TonesNum" + url, -1);
    }

    public static String getVoiceSex(Context context) {
        // Scoped to the user like the tip flag, and defaults to "woman" when the current user has
        // no saved choice.
        return context.getSharedPreferences("common_preferences", 0).getString("voice_sex-" + AppGlobals.getInstance().getUserId(), "woman");
    }

    public static void setClientId(Context context, String clientId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 32768).edit();
        editor.putString("client_id", clientId);
        editor.commit();
    }

    public static void setDbVersion(Context context, int dbVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 32768).edit();
        editor.putInt("db_version", dbVersion);
        editor.commit();
    }

    public static void setNotipType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putInt("Notiptype", type);
        editor.commit();
    }

    public static void setPageUp(boolean blnValue) {
        SharedPreferences.Editor editor = AppGlobals.appContext.getSharedPreferences("common_preferences", 0).edit();
        editor.putBoolean("pageUp", blnValue);
        editor.commit();
    }

    public static void setShowSecret(Context context, boolean b) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putBoolean("showSecret", b);
        editor.commit();
    }

    public static void setSingTipType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putInt("Singtiptype", type);
        editor.commit();
    }

    public static void setStatusBarHeight(Context context, int statusBarHeight) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putInt("StatusBarHeight", statusBarHeight);
        editor.commit();
    }

    /**
     * The url must match the string later passed to getTonesNum exactly, since the key is the raw
     * concatenation.
     */
    public static void setTonesNum(Context context, String url, int t) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putInt("TonesNum" + url, t);
        editor.commit();
    }

    public static void setVoiceSexTip(Context context, boolean bln) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putBoolean("is_voice_sex_tip-" + AppGlobals.getInstance().getUserId(), bln);
        editor.commit();
    }

    public static void setPhoneDeny(Context context, boolean bln) {
        SharedPreferences.Editor editor = context.getSharedPreferences("phone_deny", 0).edit();
        editor.putBoolean("phone_deny", bln);
        editor.commit();
    }

    /**
     * Writes under the current user's key, so after a user switch getVoiceSex returns the other
     * user's value or "woman".
     */
    public static void setVoiceSex(Context context, String sex) {
        SharedPreferences.Editor editor = context.getSharedPreferences("common_preferences", 0).edit();
        editor.putString("voice_sex-" + AppGlobals.getInstance().getUserId(), sex);
        editor.commit();
    }
}
