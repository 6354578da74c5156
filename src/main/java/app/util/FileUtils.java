/*
 * Provides file helpers: copying a stream into a file, deleting recursively, clearing recorded mp3
 * files, reading a file's size, and writing a stream to a path after creating its parent
 * directories. writeFile uses getParentPath and ensureParentDir to prepare the target and closes
 * both streams itself, while copyStream closes only the output. Most failures come back as
 * booleans, but writeFile rethrows I/O errors as RuntimeException.
 */
package app.util;

import cn.hutool.core.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 将输入流中的数据写到输出流中
     */
    public static boolean copyStream(InputStream input, FileOutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, so a zero-length read just loops again.
            while ((count = input.read(buffer)) > -1) {
                output.write(buffer, 0, count);
            }
            // The output is closed after the copy; the input stream stays open for the caller.
            output.close();
        } catch (IOException ioException) {
            IoUtil.close(output);
            return false;
        }
        return true;
    }

    /**
     * 递归删除文件夹内所有文件
     *
     * @param fileName 文件路径
     * @return 删除是否成功
     */
    public static boolean deleteRecursively(String fileName) {
        // A blank or nonexistent path counts as success, since there is nothing to delete.
        if (StringUtils.isBlank(fileName)) {
            return true;
        }
        File root = new File(fileName);
        if (!root.exists()) {
            return true;
        }
        if (root.isFile()) {
            return root.delete();
        }
        // An entry that is neither a file nor a directory returns false.
        if (!root.isDirectory()) {
            return false;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return root.delete();
        }
        // Failures to delete children are not checked one by one; the final root.delete returns
        // false if anything remains, because a non-empty directory cannot be deleted.
        for (File descendant : files) {
            if (descendant.isFile()) {
                descendant.delete();
            } else if (descendant.isDirectory()) {
                deleteRecursively(descendant.getAbsolutePath());
            }
        }
        return root.delete();
    }

    /**
     * 删除录音目录下的mp3文件
     */
    public static void clearRecordCache() {
        // Only files ending in ".mp3" directly inside the record directory are removed;
        // subdirectories and other files stay.
        String recordPath = AppGlobals.appContext.getFilesDir().toString() + "/sightsing/record";
        File filePath = new File(recordPath);
        File[] lists = filePath.listFiles();

        // listFiles returns null when the directory is missing, and in that case the method just
        // returns.
        if (lists == null || lists.length <= 0) {

            return;

        }
        for (int i = 0; i < lists.length; i++) {
            if (lists[i].getName().endsWith(".mp3")) {
                lists[i].getAbsolutePath();
                lists[i].delete();
            }


        }
    }

    /**
     * 返回文件大小
     *
     * @param file
     */
    public static long fileLength(File file) {
        // The size comes from available() on a freshly opened stream. A missing file is created
        // empty and 0 is returned, and any error also returns 0.
        long result = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    result = fis.available();
                } finally {
                    IoUtil.close(fis);
                }
            } else {
                file.createNewFile();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取路径的上一级的路径
     */
    public static String getParentPath(String path) {
        // Null or empty input comes back unchanged, and a path with no separator gives "". For
        // example, "/a/b/c.mp3" gives "/a/b", while "/c.mp3" gives "", so ensureParentDir then
        // returns false for a file at the root.
        if (StringUtils.isEmpty(path)) {
            return path;
        }

        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }

        return path.substring(0, index);
    }

    /**
     * 保证文件的父目录存在
     */
    public static boolean ensureParentDir(String path) {
        String parentPath = getParentPath(path);
        if (StringUtils.isEmpty(parentPath)) {
            return false;
        }
        File parentFile = new File(parentPath);
        if (parentFile.exists() && parentFile.isDirectory()) {
            return true;
        }

        // mkdirs also creates missing ancestors and returns false if the directory could not be
        // created.
        return parentFile.mkdirs();
    }

    public static boolean writeFile(File file, InputStream is) {
        // Existing content is overwritten, not appended to.
        return writeFile(file, is, false);
    }

    public static boolean writeFile(File file, InputStream is, boolean isAppend) {
        FileOutputStream fos = null;
        try {
            // The result of ensureParentDir is not checked; a directory that is still missing
            // shows up as a FileNotFoundException from the stream below, which is rethrown as a
            // RuntimeException.
            ensureParentDir(file.getAbsolutePath());
            fos = new FileOutputStream(file, isAppend);

            // 定义缓冲区
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // Both streams are closed on success and on failure, so callers must not use is
            // afterwards.
            IoUtil.close(fos);
            IoUtil.close(is);
        }
    }
}
