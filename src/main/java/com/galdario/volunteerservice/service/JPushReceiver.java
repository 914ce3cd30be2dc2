/*
 * Routes JPush broadcasts. A shown notification is only logged, and a custom message is parsed as
 * an integer and kept in the static message field. A tapped notification opens WebActivity with a
 * URL and a loginType chosen from that stored number. The stored value lives across receiver
 * instances, so the page that opens depends on the last custom message received before the tap.
 * The private helpers build a high-importance channel and a notification for it, and channel id
 * "1550" must be the same in both for the notification to show on Android 8.0 and later.
 */
package com.galdario.volunteerservice.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galdario.volunteerservice.R;
import com.galdario.volunteerservice.ui.activity.WebActivity;
import com.galdario.volunteerservice.widget.dialog.DialogUtils;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    /**
     * Set by showNotification and used only there.
     */
    private NotificationManager nm;
    /**
     * Holds the value from the last received message and is read when a notification is opened; -1
     * falls through to the default route. Static, as each broadcast gets a new receiver.
     */
    private static int message =-1;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A switch on a String throws NullPointerException if the intent has no action. The
        // logging and parsing branches also need a non-null extras bundle.
        switch (action) {
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                //收到推送下来的通知
                Log.i(TAG, " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                Log.i(TAG, "message : " + bundle.getString(JPushInterface.EXTRA_ALERT));
                Log.i(TAG, "extras : " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                //收到推送下来的消息
                message = Integer.parseInt(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                Log.i("ACTION_MESSAGE", "message" + "-----------" + message);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                //用户点击打开了通知
                Intent intentWeb = new Intent(context, WebActivity.class);
                // Message 6 opens the shehemems page with loginType 2. Messages 2 and 3 share the
                // teamZnMessage page but send loginType 2 and 3. Message 1, -1 or any other value
                // opens znMessage with loginType 1.
                switch (message){
                    case 1:
                        intentWeb.putExtra("url","https://web.volunteer.example/#/znMessage");
                        intentWeb.putExtra("loginType",1);
                        break;
                    case 6:
                        intentWeb.putExtra("url","https://web.volunteer.example/#/shehemems");
                        intentWeb.putExtra("loginType",2);
                        break;
                    case 2:
                        intentWeb.putExtra("url","https://web.volunteer.example/#/teamZnMessage");
                        intentWeb.putExtra("loginType",2);
                        break;
                    case 3:
                        intentWeb.putExtra("url","https://web.volunteer.example/#/teamZnMessage");
                        intentWeb.putExtra("loginType",3);
                        break;
                    default:
                        intentWeb.putExtra("url","https://web.volunteer.example/#/znMessage");
                        intentWeb.putExtra("loginType",1);
                        break;
                }
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // drops any activities above an existing WebActivity in that task.
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentWeb);
                break;
            default:
                break;
        }
    }

    /**
     * 设置通知栏提示
     */
    private void showNotification(Context context, String message) {

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //适配8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, nm);
        }

        NotificationCompat.Builder builder = createNotificationCompatBuilder(context, message);

        // With a fixed id, each new notification replaces the previous one instead of stacking.
        int tag = 1550;
        nm.notify(tag, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationManager nm) {
        // Creating a channel whose id already exists does not reset settings the user has changed,
        // so these values mainly apply when the channel is first created.
        String channelId = "1550";
        String channelName = "志愿滨海";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.galdario.volunteerservice");
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
            context.startActivity(intent);

            DialogUtils.createConfirmDialog(context, "需要手动打开通知").show();
        }

        //配置通知渠道的属性
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);

        //设置重要程度
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // The pattern alternates off and on durations in milliseconds: wait 100, vibrate 200, wait
        // 300, vibrate 400.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        //最后在notificationmanager中创建该通知渠道
        nm.createNotificationChannel(channel);
    }

    @NonNull
    private NotificationCompat.Builder createNotificationCompatBuilder(Context context, String message) {
        Intent intent = new Intent(context, JPushReceiver.class);
        intent.setAction("com.jpush.message.click");
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This channel id must equal the one created in createNotificationChannel. Android
        // versions before 8.0 ignore it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1550");
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker("有新消息了");
        builder.setContentTitle("志愿滨海");
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());

        builder.setShowWhen(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        /**
         * 这个属性作用：
         * 点击状态栏的消息并删除后,改通知消失,若果再接到改消息,该通知会再次启用.
         * flag值设置Notification.FLAG_AUTO_CANCEL,点击状态栏的消息后,该消息自动消失.
         */

        return builder;
    }

}
