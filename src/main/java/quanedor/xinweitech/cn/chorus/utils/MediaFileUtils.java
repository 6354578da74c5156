/*
 * Reads and decodes cached content, and provides small helpers for the UI. loadEncryptedText
 * builds the chain: toCacheFileName maps a URL to a cache path, readFileToString loads it as text,
 * AesUtils.decrypt decrypts it with AES_KEY, and gunzipToString inflates the result.
 * getFilePathFromUri turns document, content and file Uris into filesystem paths. Other helpers
 * map a note length to a drawable, decrypt with a constant IV, and raise a string's last
 * character. The only shared state is AES_KEY.
 */
package quanedor.xinweitech.cn.chorus.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

import uritools.UriUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class MediaFileUtils {
    /** The content key comes from the setting chorus.aes.key. */
    static final String AES_KEY = System.getProperty("chorus.aes.key", "YOUR_AES_KEY");

    static {
        AppGlobals.getDimensionPixels(R.dimen.first_padding_left);
    }

    /**
     * Any exception in the chain leaves the result as the empty string. gunzipToString returns
     * null for empty input, so an empty decryption makes this return null rather than "".
     */
    public static String loadEncryptedText(String cacheFile) {
        String content = "";
        try {
            String infoStr = cn.hutool.core.convert.Convert.toStr(readFileToString(toCacheFileName(cacheFile)));
            content = gunzipToString(AesUtils.decrypt(infoStr, AES_KEY));
        } catch (Exception e) {

        }
        return content;
    }

    /**
     * Lengths are in quarter-note units: 4 whole, 2 half, 1 quarter, 0.5 eighth, 0.25 sixteenth,
     * and each dotted value is 1.5 times its base (6, 3, 1.5, 0.75, 0.375). Exact float equality
     * works because every literal is a binary fraction, but any other value, such as 1.25, falls
     * back to the quarter-note drawable.
     */
    public static int getNoteDrawable(float data) {
        new StringBuilder().append(data).append("");
        if (data == 4) {
            return R.drawable.whole_note;
        } else if (data == 6) {
            return R.drawable.whole_dot_note;
        } else if (data == 2) {
            return R.drawable.two_note;
        } else if (data == 3) {
            return R.drawable.two_dot_note;
        } else if (data == 1) {
            return R.drawable.four_note;
        } else if (data == 1.5f) {
            return R.drawable.four_dot_note;
        } else if (data == 0.5f) {
            return R.drawable.eight_note;
        } else if (data == 0.75f) {
            return R.drawable.eight_dot_note;
        } else if (data == 0.25f) {
            return R.drawable.sixteen_note;
        } else if (data == 0.375f) {
            return R.drawable.sixteen_dot_note;
        }
        return R.drawable.four_note;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri，则通过document id处理
            if (UriUtils.isExternalStorageDocument(uri)) { // ExternalStorageProvider
                String docId = DocumentsContract.getDocumentId(uri);
                // A document id has the form volume:relative path, so "primary:Music/a.mid"
                // becomes the external storage directory plus "/Music/a.mid". Other volumes fall
                // through to the final null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (UriUtils.isDownloadsDocument(uri)) { // DownloadsProvider
                String id = DocumentsContract.getDocumentId(uri);
                // Newer downloads ids are "raw:" and the file's path, or "msf:" and a media file's id.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                if (id.startsWith("msf:")) {
                    return UriUtils.getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                }
                // Ids without a known prefix are parsed as a numeric row id. A non-numeric id
                // throws NumberFormatException to the caller.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return UriUtils.getDataColumn(context, contentUri, null, null);
            } else if (UriUtils.isMediaDocument(uri)) { // MediaProvider
                String docId = DocumentsContract.getDocumentId(uri);
                // For example, "image:42" selects row 42 of the images table. An unrecognized type
                // queries the generic external files table with the same id.
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                return UriUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            // Uris that are not documents are handled by scheme: content Uris read their data
            // column directly, file Uris return their path, and anything else returns null.
            if ("content".equalsIgnoreCase(uri.getScheme())) { // MediaStore (and general)
                return UriUtils.getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) { // File
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Builds a fresh cipher on each call from the key's default-charset bytes and a constant IV.
     * Any failure yields the empty string.
     */
    public static String decryptAes(String content) {
        String json = "";
        try {
            AES aes = new AES(Mode.CTS, Padding.PKCS5Padding, AES_KEY.getBytes(), "0308788097517750".getBytes());
            json = aes.decryptStr(content, cn.hutool.core.util.CharsetUtil.CHARSET_UTF_8);
        } catch (Exception e) {
        }
        return json;
    }

    public static String toCacheFileName(String url) {
        // The last path segment is kept with its query stripped, so "a/b/song.dat?v=2" becomes
        // "song.dat". A string with no "/" is kept whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.indexOf("?") != -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }

        return AppUtils.getCacheFilePath(fileName);
    }

    public static String readFileToString(String fileName) {
        String str = "";
        try {
            File file = new File(fileName);
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);

            StringBuilder builder = new StringBuilder();
            // 一次读入一行，直到读入null为文件结束
            while ((str = br.readLine()) != null) {

                // Every line, the last one included, gets a trailing "\n", so CRLF endings come
                // back as LF and the text always ends in a newline. Any exception is printed and
                // yields "".
                builder.append(str + "\n");
            }
            br.close();
            str = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }


    public static SpannableString makeSuperscript(String superscript) {
        SpannableString string = new SpannableString(superscript);
        // Only the last character is raised, so "x2" shows the 2 as a superscript. An empty string
        // gives start -1, which setSpan rejects, so the input needs at least one character.
        string.setSpan(new SuperscriptSpan(), superscript.length() - 1, superscript.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    public static String gunzipToString(String compressedStr) throws IOException {
        if (compressedStr == null || compressedStr.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each char 0–255 to exactly one byte, so compressed binary carried in a
        // String turns back into its original bytes.
        ByteArrayInputStream in = new ByteArrayInputStream(compressedStr.getBytes("ISO-8859-1"));
        GZIPInputStream ginzip;
        try {
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = 0;
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }

        } catch (Exception e) {
            // A decompression error is printed, not rethrown, and whatever was inflated before it
            // is still returned.
            e.printStackTrace();
        }

        // The inflated bytes are decoded with the platform default charset.
        return out.toString();

    }


}
