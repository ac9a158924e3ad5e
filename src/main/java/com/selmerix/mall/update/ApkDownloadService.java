/*
 * Downloads one APK over HTTP on a worker thread, shows its progress in an ongoing notification
 * and opens the package installer when it finishes. onStartCommand stores the file name and URL in
 * fields, builds the notification and starts startDownload, which streams the body into a file
 * under SAVE_DIR_PATH. The worker never touches the notification itself; it posts progress, cancel
 * and failure messages to mHandler on the main thread. onDestroy raises mIsCancelled so a running
 * loop ends at its next chunk.
 */
package com.selmerix.mall.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.selmerix.mall.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** 
 * App文件下载服务 
 */ 
@SuppressLint("HandlerLeak") 
public class ApkDownloadService extends Service { 
    public static final String EXTRA_FILE_URL = "fileURL"; 
    public static final String EXTRA_FILE_NAME = "fileName"; 
    public static final String TAG = "mlmgshop.mall";  
    private Context mContext = this; 
    private String fileUrl; 
    private String fileName; 
    private static final int NOTIFY_ID = 0; 
    private NotificationManager mNotificationManager; 
    private Notification mNotification; 
    private static final int WHAT_UPDATE_PROGRESS = 1; 
    private static final int WHAT_CANCEL_NOTIFY = 2; 
    private static final int WHAT_DOWNLOAD_FAIL = 3; 
    /**
     * Computed once when the class loads, so the folder check and .nomedia creation run at most
     * once per process.
     */
    private static final String SAVE_DIR_PATH = getEnvironmentPath(); 
    private volatile boolean mIsCancelled; 

    public static String getEnvironmentPath() { 
        File exMounted = Environment.getExternalStorageDirectory(); 
        File mlmgshopmall = new File(exMounted, TAG); 
        // The .nomedia marker is added only when this call creates the folder; an existing folder
        // is returned as it is.
        if (!mlmgshopmall.exists()) { 
            mlmgshopmall.mkdir(); 
            setNoMediaFlag(mlmgshopmall);// 界面不显示 
        } 
        return mlmgshopmall.getPath(); 
    } 

    /**
     * Returns true only if this call created the marker. It returns false when the marker already
     * existed or creation failed or threw.
     */
    public static boolean setNoMediaFlag(File aFile) { 
        boolean created = false; 
        File nomedia = new File(aFile, ".nomedia");// 小数点开头的代表是隐藏文件 

        if (!nomedia.exists()) { 
            try { 
                created = nomedia.createNewFile(); 
            } catch (IOException e) { 
                return created; 
            } 
        } 
        return created; 
    } 

    /** 
     * 处理下载线程传递的消息 
     */ 
    private Handler mHandler = new Handler() { 
        public void dispatchMessage(Message msg) { 
            switch (msg.what) { 
            case WHAT_UPDATE_PROGRESS: {// 更新下载进度 
                int progress = msg.arg1; 
                // A value of 100 or more means the file is complete. The notification is finalized
                // and made auto-cancelable, the installer is opened on the saved file, and the
                // service stops.
                if (progress >= 100) { 
                    RemoteViews rView = mNotification.contentView; 
                    rView.setTextViewText(R.id.nd_rate, "100%"); 
                    rView.setProgressBar(R.id.nd_progress, 100, 100, false); 
                    rView.setTextViewText(R.id.nd_filename, "下载完成"); 
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL; 
                    mNotificationManager.notify(NOTIFY_ID, mNotification); 

                    // 下载完毕后直接启动APK安装 
                    Intent intent = new Intent(); 
                    // NEW_TASK is required because the activity is started from a Service context
                    // rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                    intent.setAction(Intent.ACTION_VIEW); 
                    intent.setDataAndType(Uri.fromFile(new File(SAVE_DIR_PATH, fileName)), 
                            "application/vnd.android.package-archive"); 
                    mContext.startActivity(intent); 

                    // 停止服务 
                    ApkDownloadService.this.stopSelf(); 
                } else { 
                    RemoteViews rView = mNotification.contentView; 
                    rView.setTextViewText(R.id.nd_rate, progress + "%"); 
                    rView.setProgressBar(R.id.nd_progress, 100, progress, false); 
                    mNotificationManager.notify(NOTIFY_ID, mNotification); 
                } 
                break; 
            } 
            // 取消通知信息 
            case WHAT_CANCEL_NOTIFY: 
                mNotificationManager.cancel(NOTIFY_ID); 
                break; 
            case WHAT_DOWNLOAD_FAIL: { 
                RemoteViews rView = mNotification.contentView; 
                rView.setTextViewText(R.id.nd_filename, "下载失败"); 
                mNotification.flags = Notification.FLAG_AUTO_CANCEL; 
                mNotificationManager.notify(NOTIFY_ID, mNotification); 
                ApkDownloadService.this.stopSelf(); 
                break; 
            } 
            } 
        } 
    }; 

    @Override 
    public IBinder onBind(Intent intent) { 
        return null; 
    } 

    @Override 
    public void onCreate() { 
        super.onCreate(); 
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
    } 

    @Override 
    public void onDestroy() { 
        // Setting mIsCancelled here is how a running download learns that the service has gone;
        // the loop checks it once per chunk.
        super.onDestroy(); 
        // 标记为取消下载 
        mIsCancelled = true; 
    } 

    @Override 
    public int onStartCommand(Intent intent, int flags, int startId) { 

        // Expects a non-null intent carrying extras. START_NOT_STICKY below keeps the system from
        // restarting the service with a null intent.
        Bundle bundle = intent.getExtras(); 
        fileName = bundle.getString(EXTRA_FILE_NAME); 
        fileUrl = bundle.getString(EXTRA_FILE_URL); 
        Log.d(TAG, String.format("fileName: %s, fileURL: %s", fileName, fileUrl)); 

        // The notification is built when either the name or the URL is non-blank; the download
        // thread is started in every case.
        if ((fileName != null && fileName.trim().length() >= 1) || (fileUrl != null && fileUrl.trim().length() >= 1)) { 
            // 显示下载进度通知 
            mNotification = new Notification(R.drawable.icon, "开始下载", System.currentTimeMillis()); 
            mNotification.flags = Notification.FLAG_ONGOING_EVENT; 
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout); 
            contentView.setTextViewText(R.id.nd_filename, fileName); 
            mNotification.contentView = contentView; 

            Intent it = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = contentIntent;
 
            // Cancelling first clears any notification left under the same NOTIFY_ID before the
            // new one is posted.
            mNotificationManager.cancel(NOTIFY_ID); 
            mNotificationManager.notify(NOTIFY_ID, mNotification); 

        } 

        // 开始下载 
        new Thread(new Runnable() { 
            @Override 
            public void run() { 
                // The HTTP request and file writes block, so they run off the main thread. They
                // read fileName and fileUrl from the fields, so a later start command replaces
                // them.
                startDownload(); 
            } 
        }).start(); 

        return START_NOT_STICKY;// 被系统杀死后不以空intent重启 
    } 

    /** 
     * 开始下载 
     */ 
    private void startDownload() { 
        // Clears any earlier cancellation so that a fresh start is not stopped at its first chunk.
        mIsCancelled = false;  

        InputStream is = null; 
        FileOutputStream fos = null; 

        Log.d(TAG, "fileUrl:" + fileUrl); 
        HttpGet httpRequest = new HttpGet(fileUrl); 
        try { 
            HttpClient httpclient = new DefaultHttpClient(); 
            HttpResponse httpResponse = httpclient.execute(httpRequest); 
            // Only status 200 is accepted; any other code reports a failure and writes nothing.
            if (httpResponse.getStatusLine().getStatusCode() == 200) { 
                HttpEntity entity = httpResponse.getEntity(); 
                // getContentLength returns -1 when the length is unknown. A length of 0 skips the
                // body, creates no file and posts no message.
                int fileLength = (int) entity.getContentLength(); 
                Log.d(TAG, String.format("Content-Length: %d", fileLength)); 
                long downloadedSize = 0; 
                if (fileLength != 0) {// -1: 长度未知（如分块传输） 
                    is = entity.getContent(); 
                    // 确保保存目录存在 
                    File dir = new File(SAVE_DIR_PATH); 
                    if (!dir.exists()) { 
                        dir.mkdirs(); 
                    } 
                    File f = new File(SAVE_DIR_PATH, fileName); 
                    // append false truncates a same-named file left by an earlier download.
                    fos = new FileOutputStream(f, false);// 重新下载，清空以前版本 
                    byte buf[] = new byte[4 * 1024]; 
                    do { 
                        int numRead = is.read(buf); 
                        // When the length is known, completion is reported by the progress
                        // calculation below once downloadedSize reaches fileLength.
                        if (numRead <= -1) { 
                            if (fileLength < 0) {// 长度未知时读完即下载完成 
                                mHandler.obtainMessage(WHAT_UPDATE_PROGRESS, 100, 0).sendToTarget(); 
                            } 
                            break; 
                        } 
                        // This check comes after the read and before the write, so the chunk just
                        // read is dropped and the partial file stays on disk.
                        if (mIsCancelled) {// 取消下载 
                            mHandler.sendEmptyMessage(WHAT_CANCEL_NOTIFY); 
                            break; 
                        } 
                        fos.write(buf, 0, numRead); 
                        downloadedSize += numRead; 
                        // Example: fileLength 200000 and downloadedSize 10000 give 5. With an
                        // unknown length progress is -1, and -1 % 5 is -1 in Java, so no update is
                        // sent.
                        int progress = fileLength > 0 ? (int) (downloadedSize * 100 / fileLength) : -1;// 长度未知时不更新进度 
                        // 每下载5%更新一次 
                        if (progress % 5 == 0 || progress == 100) { 
                            // Dropping the pending update and sending the new one 50 ms later
                            // collapses a burst of chunks into the latest percentage.
                            mHandler.removeMessages(WHAT_UPDATE_PROGRESS); 
                            Message msg = mHandler.obtainMessage(); 
                            msg.what = WHAT_UPDATE_PROGRESS; 
                            msg.arg1 = progress; 
                            mHandler.sendMessageDelayed(msg, 50); 

                        } 
                    } while (true); 

                    fos.flush(); 
                } 
            } else { 
                mHandler.sendEmptyMessage(WHAT_DOWNLOAD_FAIL); 
            } 
        } catch (Exception e) { 
            // Any exception, whether from the network or the file, becomes a failure notification.
            Log.i(TAG, e+""); 
            // 下载遇到问题 
            mHandler.sendEmptyMessage(WHAT_DOWNLOAD_FAIL); 
        } finally { 
            // Both streams are closed on every path; either may still be null if the failure came
            // before it was opened.
            close(fos); 
            close(is); 
        } 
    } 

    /**
     * Ignores null and swallows IOException, so a failing close does not keep the other stream
     * from being closed.
     */
    public static void close(Closeable closeable) { 
        try { 
            if (closeable != null) 
                closeable.close(); 
        } catch (IOException e) { 
            // Ignore 
        } 
    } 
}
