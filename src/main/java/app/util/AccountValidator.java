/*
 * Accepts an account only when it is 6 to 18 ASCII letters, digits or underscores; null or empty
 * input is rejected.
 */
package app.util;

import android.text.TextUtils;

public class AccountValidator {
    /**
     * 验证账号是否合法
     */
    public static boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return account.matches("[a-zA-Z0-9_]{6,18}");
    }
}
