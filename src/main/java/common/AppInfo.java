/*
 * The app's version, held in one shared instance.
 */
package common;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public int version;

    public static AppInfo getInstance() {
        return INSTANCE;
    }
}
