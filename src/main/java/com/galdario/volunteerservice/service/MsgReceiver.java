/*
 * Handles JPush broadcasts and keeps no state between them. Received notifications and custom
 * messages are only logged, and a message's title, text and extras are each logged only when
 * present. Tapping a notification always opens WebActivity on the teamZnMessage page, and unlike
 * JPushReceiver no loginType extra is put on the intent. On Android 8.0 and later the private
 * helpers create a high-importance channel "1550". They then post a notification on it under a
 * fixed id, with a tap intent aimed back at this receiver.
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

public class MsgReceiver extends BroadcastReceiver {

    /**
     * Shares its log tag with JPushReceiver, so lines from both receivers appear under one filter.
     */
    private static final String TAG = "JPushReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A missing action makes the String switch throw NullPointerException, and the logging
        // branches also need non-null extras.
        switch (action) {
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                //收到推送下来的通知
                Log.i(TAG, " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                Log.i(TAG, "message : " + bundle.getString(JPushInterface.EXTRA_ALERT));
                Log.i(TAG, "extras : " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                //收到推送下来的消息
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // Each field of a custom message is optional, so null fields are left out of the
                // log.
                if (title != null) Log.i("ACTION_MESSAGE", "title" + "-----------" + title);
                if (message != null) Log.i("ACTION_MESSAGE", "message" + "-----------" + message);
                if (extras != null) Log.i("ACTION_MESSAGE", "extras" + "-----------" + extras);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                //用户点击打开了通知
                Intent intentWeb = new Intent(context, WebActivity.class);
                intentWeb.putExtra("url","https://web.volunteer.example/#/teamZnMessage");
                // A receiver's context is not an Activity, so NEW_TASK is required to start one.
                // CLEAR_TOP clears any activities above an existing WebActivity.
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

        // With fixed id 1550, a later notification replaces the earlier one instead of adding
        // another.
        int tag = 1550;
        nm.notify(tag, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationManager nm) {
        String channelId = "1550";
        String channelName = "志愿滨海";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // An existing channel with this id keeps the user's settings, so the values below take
        // effect when the channel is first created.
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
        // Vibration runs off 100 ms, on 200 ms, off 300 ms, on 400 ms.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        //最后在notificationmanager中创建该通知渠道
        nm.createNotificationChannel(channel);
    }

    @NonNull
    private NotificationCompat.Builder createNotificationCompatBuilder(Context context, String message) {
        Intent intent = new Intent(context, MsgReceiver.class);
        intent.setAction("com.jpush.message.click");
        // Request code 1 with FLAG_UPDATE_CURRENT gives one shared PendingIntent whose extras are
        // refreshed on each build.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This id must match channelId above for the notification to appear on Android 8.0 and
        // later.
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
