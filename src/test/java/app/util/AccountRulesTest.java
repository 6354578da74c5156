/*
 * Runs two app utilities under Robolectric: the account rule, checked at both length limits and on
 * bad characters, empty and null, and the date formatter, checked both ways in a fixed time zone.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void accountIsSixToEighteenLettersDigitsOrUnderscores() {
        // The limits are inclusive: 6 and 18 characters pass, 5 and 19 fail, and a hyphen fails
        // even at a valid length.
        assertTrue(AccountValidator.isValidAccount("abc_12"));
        assertTrue(AccountValidator.isValidAccount("a23456789012345678"));
        assertFalse(AccountValidator.isValidAccount("abc12"));
        assertFalse(AccountValidator.isValidAccount("a234567890123456789"));
        assertFalse(AccountValidator.isValidAccount("abc-123"));
        assertFalse(AccountValidator.isValidAccount(""));
        assertFalse(AccountValidator.isValidAccount(null));
    }

    @Test
    public void datesFormatAndParseInBothPatterns() {
        TimeZone zone = TimeZone.getDefault();
        // With the default zone pinned to GMT+8, epoch 0 formats as 08:00; the finally block
        // restores the host zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("1970-01-01 08:00", DateFormatter.formatTime(0, true));
            assertEquals("1970-01-01", DateFormatter.formatTime(0, false));
            // 09:30 in GMT+8 is 01:30 UTC, so the result is 90 minutes after the epoch, which is
            // 5,400,000 ms.
            assertEquals(90 * 60 * 1000L, DateFormatter.parseTime("1970-01-01 09:30", true));
            // Text that does not parse gives 0 rather than an exception.
            assertEquals(0L, DateFormatter.parseTime("not a date", true));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
