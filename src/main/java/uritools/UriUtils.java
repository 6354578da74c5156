/*
 * Tells which document provider a Uri belongs to and reads the file path column behind a
 * content Uri.
 */
package uritools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Each check compares only the Uri's authority, and the constant is on the left of equals, so a
 * Uri with a null authority gives false rather than throwing.
 */
public class UriUtils {
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks the resolver for the DATA column alone and returns that column from the first matching
     * row; selection and selectionArgs pass through unchanged, so a caller can narrow the query to
     * one row by its id.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor even when the method returns from inside the block,
        // and a null cursor is skipped rather than closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider's result
                // has no DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        // Reached when the query gives no cursor or no rows.
        return null;
    }
}
