/*
 * Downloads an APK named by the start intent and opens the system installer for it. onStartCommand
 * reads the FileSrc and AppName extras and calls downloadApk, which sets up a progress
 * notification and streams the file on a new thread into the app's external files directory. When
 * the copy finishes, apkPath is set and an empty message goes to handler, which calls installApk
 * to launch the installer and stop the service. The static IndexWeexActivity.isDownloadApk flag is
 * shared with that activity: failures set it false and a launched installer sets it true.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import quanedor.xinweitech.cn.chorus.R;

public class UpdateService extends Service {

    private static int installMessageWhat = 0;//用于安装apk的消息what

    private String downloadUrl;//apk下载地址

    private String appName;//apk名称

    private String apkPath;

    NotificationManager notificationManager;

    NotificationCompat.Builder notificationBuilder;

    private HttpURLConnection connection;

    /**
     * Has no Looper argument, so the callback runs on the thread that creates the service; an
     * empty apkPath resets the shared flag instead of installing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == installMessageWhat) {
                //安装apk
                if (!TextUtils.isEmpty(apkPath)) {
                    installApk();
                } else {
                    IndexWeexActivity.isDownloadApk = false;
                }
            }
            return false;
        }
    });


    /**
     * The NotificationManager is fetched on every version; on O and above the high-importance
     * channel with id messages, which the builder in downloadApk names, is registered.
     */
    private void createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "messages";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private int downloadApk(final String path) {
        try {
            //创建通知管理器，需要注意的是，在Android O以上必须给每个NotificationManager添加一个Channel，否则将会不显示通知。
            createNotificationChannel2();
            // This channel id has to match the one registered in createNotificationChannel2.
            notificationBuilder = new NotificationCompat.Builder(this, "messages");
            notificationBuilder.setSmallIcon(R.mipmap.logo).setContentTitle("正在下载").setContentText("正在更新APP") //设置内容
                    .setAutoCancel(true)  // //点击通知消息后, 通知自动消失
                    .setOnlyAlertOnce(true);//有且仅有一次性知道

            // Relaxes StrictMode for the calling thread; the transfer itself runs on the thread
            // started below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        URL url = new URL(path);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        // Read timeout of 50 seconds.
                        connection.setReadTimeout(50000);
                        // identity asks the server not to compress, so getContentLength reports
                        // the byte count that the progress figure divides by.
                        connection.setRequestProperty("Accept-Encoding", "identity");//设置请求头
                        // A status other than 200 skips the body entirely, so no file,
                        // notification update or install message follows.
                        connection.connect();
                        //访问成功
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            //获取返回成功的输入流
                            InputStream is = connection.getInputStream();
                            bis = new BufferedInputStream(is);
                            //设置下载apk的存储路径
                            File dir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // resolveApkFile throws for names that would place the file outside
                            // dir, and the catch below handles it.
                            File apk = resolveApkFile(dir, appName);
                            if (!apk.exists()) {
                                apk.createNewFile();//创建文件
                            }
                            //下载并不是外部适用，判断外部存储(sd卡)是否可用
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // The mount check only posts a toast to the main thread; the
                                // download continues either way.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UpdateService.this, "SD卡不可用~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            FileOutputStream fos = new FileOutputStream(apk);
                            bos = new BufferedOutputStream(fos);
                            // Reads and writes in chunks of 8 KB.
                            byte[] buf = new byte[1024 * 8];
                            int len = -1;
                            // This is -1 when the server sends no length, and the total > 0 check
                            // then skips progress updates.
                            long total = connection.getContentLength();
                            long download = 0;
                            while ((len = bis.read(buf)) != -1) {
                                //写入到文件
                                bos.write(buf, 0, len);
                                download += len;
                                // For example, 4096 of 8192 bytes gives 50. Notification id 0 is
                                // reused so each update replaces the last, and installApk cancels
                                // that same id.
                                int progress = (int) ((float) download / total * 100);
                                if (total > 0) {
                                    notificationBuilder.setProgress(100, progress, false);
                                    notificationBuilder.setContentText("下载" + progress + "%");
                                    notificationManager.notify(0, notificationBuilder.build());
                                }

                            }
                            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("下载完成,点击安装"));
                            notificationManager.notify(0, notificationBuilder.build());


                            // apkPath is set before the message is sent, so the handler finds it
                            // non-empty.
                            apkPath = apk.getAbsolutePath();
                            //发送消息，apk下载完，让其弹出安装界面来安装
                            handler.sendEmptyMessage(installMessageWhat);
                        }
                    } catch (Exception e) {
                        // Any failure on the download thread, including a rejected name, resets
                        // the shared flag.
                        IndexWeexActivity.isDownloadApk = false;
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed whether the copy succeeded or failed.
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bos != null)
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                }
            }).start();

        } catch (Exception e) {
            IndexWeexActivity.isDownloadApk = false;
            e.printStackTrace();
        }
        // Returns 0 at once; the download's outcome reaches others only through the notification,
        // the install message and the shared flag.
        return 0;
    }

    /**
     * Appends .apk and compares canonical paths so a name with path segments cannot leave dir. For
     * example, dir /x/files with name ../y resolves to /x/y.apk, which does not start with
     * /x/files/, so an IOException is thrown.
     */
    private static File resolveApkFile(File dir, String name) throws IOException {
        File apk = new File(dir, name + ".apk");
        String base = dir.getCanonicalPath();
        if (!apk.getCanonicalPath().startsWith(base + File.separator)) {
            throw new IOException("Invalid apk name: " + name);
        }
        return apk;
    }

    private void installApk() {
        try {
            // Rebuilds the file from appName through resolveApkFile, which gives the same path the
            // download wrote to.
            File dir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
            File apk = resolveApkFile(dir, appName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From API 24 a file URI may not be shared with another app, so FileProvider supplies
            // a content URI; its authority string must match a provider declared for this app.
            // Older versions pass a file URI built from apkPath.
            if (Build.VERSION.SDK_INT >= 24) {
                //provider authorities
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(UpdateService.this, "quanedor.xinweitech.cn.chorus.fileProvider", apk);
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }

            // Once the installer starts, the progress notification is removed, the service stops
            // itself and the shared flag is set true.
            startActivity(intent);
            notificationManager.cancel(0);
            stopSelf();
            IndexWeexActivity.isDownloadApk = true;
        } catch (Exception e) {
            IndexWeexActivity.isDownloadApk = false;
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取外部activity传来的值
        if (intent == null) {
            // A null intent, as when the system restarts the service, carries no extras, so the
            // service stops and asks not to be restarted.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle bundle = intent.getExtras();
        downloadUrl = bundle.getString("FileSrc");
        appName = bundle.getString("AppName");
        //调用下载apk
        downloadApk(downloadUrl);
        // Returns the base Service result while the download thread keeps running.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
