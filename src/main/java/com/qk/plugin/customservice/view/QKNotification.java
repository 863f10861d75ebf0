/*
 * Posts chat notifications. notify downloads an icon off the main thread and falls back to a
 * bundled raw image, then builds a notification whose tap opens ChatActivity. Static fields shared
 * by all calls hold the latest context and app package name, the notification id counter and the
 * receiver registration flag. On Android O and later, each post also creates the high-importance
 * channel again and plays the message sound directly. The nested receiver, registered for the
 * REFRESH action, starts the intent it receives and launches the stored package if it is
 * installed.
 */
package com.qk.plugin.customservice.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.qk.plugin.customservice.utils.GBUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QKNotification {

    public static int n = 1;
    public static String TAG = "NOTI-TAG";

    static NotificationClickReceiver clickReceiver = new NotificationClickReceiver();
    /**
     * Notification id counter. Each post uses the current value and then increments it, so ids
     * start at 0 and new notifications stack instead of replacing earlier ones.
     */
    public static int index = 0;
    public static Context mCtx;
    public static boolean isAlreadyResgist;

    /**
     * The static appPackageName and mCtx are overwritten on every call, so the receiver acts on
     * whichever notify call came last, not on the notification that was tapped.
     */
    public static void notify(final Context context, final String appPackageName, final String title, final String content, String imageUrl, final String id) {
        QKNotification.appPackageName = appPackageName;
        QKNotification.mCtx = context;
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            // Runs on a background thread with the image URL as its only argument. A response
            // other than 200, an undecodable body, a malformed URL or an I/O error each yield
            // null.
            @Override
            protected Bitmap doInBackground(String... iconUrl) {
                Bitmap bitmap = null;
                try {
                    URL url = new URL(iconUrl[0]);
                    // 获取连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000); // 设置超时时间为6000毫秒
                    conn.setDoInput(true);//打开输入流，以便从服务器获取数据
                    conn.setUseCaches(false);// 不使用缓存
                    conn.connect();
                    // 以inputStream的形式读取图片

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = conn.getInputStream();
                        // 根据InputStream创建Bitmap
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                    conn.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return bitmap;
            }

            // Runs on the main thread once the download finishes, so the notification is built
            // there; a null bitmap is replaced with the raw resource qk_kf_head.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), QKResourceUtil.getRawId(context, "qk_kf_head"));
                }

                sendNotification(context, bitmap, title, content, id);
            }
        };
        task.execute(imageUrl);
    }

    private static void sendNotification(Context context, Bitmap icon, String titleText,
                                         String contentText, String id) {
        // Registration happens once per process; unregisterClickReceiver does not reset the flag, so a later call
        // would not re-register.
        if (!isAlreadyResgist) {
            registerClickReceiver(context);
        }
        Intent resultIntent = new Intent("REFRESH");
        // setClass makes the intent explicit to ChatActivity; the REFRESH action travels with it.
        resultIntent.setClass(context, ChatActivity.class);
        // Request code 0, so every notification shares one PendingIntent; immutable, as Android 12+ requires a mutability flag.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // The sound set on the builder applies below Android O; from O on, the system uses the
        // channel's sound instead.
        mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" +
                QKResourceUtil.getRawId(context, "message")));

        // Concatenating with an empty string turns a null title into the text null rather than
        // throwing.
        mBuilder.setLargeIcon(icon)
                .setSmallIcon(QKResourceUtil.getDrawableId(context, "ic_launcher"))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentTitle("" + titleText)
                .setContentText(contentText)
                .setContentIntent(resultPendingIntent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            String description = "gamebox_notifi";
            int importance = NotificationManager.IMPORTANCE_MAX;
            // Creating a channel again with the same id only updates its name and description;
            // sound, importance and vibration stay as they were when it was first created.
            NotificationChannel channel = new NotificationChannel("10086", "gamebox", importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true);
            }
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.enableLights(true);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            int resId = QKResourceUtil.getRawId(context, "message");
            Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            Log.e("gamebox", "message :" + resId);
            Log.e("gamebox", "new_dynamic :" + notificationSound);
            // Plays the message sound immediately through RingtoneManager, separately from the
            // channel setting; a null ringtone, as for a URI that cannot be resolved, is skipped.
            Ringtone mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), notificationSound);
            if (mRingtone != null) mRingtone.play();
            channel.setSound(notificationSound, attributes);
            manager.createNotificationChannel(channel);
            mBuilder.setChannelId("10086");
        }
        manager.notify(index++, mBuilder.build());
        Log.d("gamebox", "sendNotification af notify:" + contentText);
    }

    static void registerClickReceiver(Context context) {
        Log.e("gamebox", "Regeist Receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        isAlreadyResgist = true;
    }

    static void unregisterClickReceiver(Context context) {
        context.unregisterReceiver(clickReceiver);
    }

    public static class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the static mCtx from the latest notify call rather than the context passed in,
            // so notify must have run before a broadcast arrives.
            Log.i("gamebox", "BROADCAST ON RECEIVEE");

            // The received intent itself is passed to startActivity; a null intent only shows a
            // toast.
            if (intent == null) {
                Toast.makeText(QKNotification.mCtx, "未安装", Toast.LENGTH_LONG).show();
            } else {
                QKNotification.mCtx.startActivity(intent);
            }

            // With a non-empty package name that is installed, that app is launched as well.
            if (!appPackageName.equals("")) {
                if (GBUtils.getInstance().checkAppInstalled(QKNotification.mCtx, appPackageName)) {
                    PackageManager packageManager = QKNotification.mCtx.getPackageManager();
                    Intent mIntent = packageManager.getLaunchIntentForPackage(appPackageName);

                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, and that case is reported with the same toast.
                    if (mIntent == null) {
                        Toast.makeText(QKNotification.mCtx, "未安装", Toast.LENGTH_LONG).show();
                    } else {
                        QKNotification.mCtx.startActivity(mIntent);
                    }
                }
            }

        }
    }


    public static String appPackageName = "";

}
