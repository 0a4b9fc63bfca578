/*
 * Turns Firebase Cloud Messaging pushes into system notifications and hands refreshed tokens to
 * saveFcmToken on WoIdOtwoDeSpSettings. onMessageReceived first tries to read a QianPushMessage
 * from the JSON in the data entry "data". If that gives an object, the notification is built from
 * its fields; otherwise the message's own notification payload is used. Both paths take the
 * channel id and name from the app_name string, create the channel through createChannel on
 * Android O and later before notify, and take their ids from the current time.
 */
package com.rennelin.idopthree.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.rennelin.idopthree.R
import com.rennelin.idopthree.utils.dayemodel.QianPushMessage

/**
 * 功能： Fcm消息接受的服务
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {

        // Read once and checked before each notify, because createChannel can only be called from
        // API 26 on.
        val sdkInit = Build.VERSION.SDK_INT

        // A message whose data holds the "data" entry posts its notification here; the notification
        // block below runs only when it did not, so one push posts one notification.
        val fromJson: QianPushMessage? = Gson()
            .fromJson(message.data["data"], QianPushMessage::class.java)
        if (fromJson != null) {
            val context: Context = baseContext
            // The app name is the channel id for the builder and also for the channel created
            // below, so both must stay the same string.
            val notificationId = getString(R.string.app_name)
            val channelName = notificationId
            // Example: a blank pushTopic such as " " gives the app name as the title.
            val pushTopic = if (fromJson.pushTopic.isBlank()) notificationId else fromJson.pushTopic
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, notificationId)
            mBuilder.setContentTitle(pushTopic)
            mBuilder.setContentText(fromJson.pushContent)
            mBuilder.setAutoCancel(true)
            // This is the fallback when createTime cannot be parsed: "abc" throws
            // NumberFormatException in toLong, the exception is caught, and the time stays at now.
            var createTime = System.currentTimeMillis()
            try {
                createTime = fromJson.createTime.toLong()
            } catch (e: Exception) {
                // 解析失败时使用当前时间
            }

            mBuilder.setWhen(createTime)
            val phoneMark = Build.BRAND
            val url = fromJson.url
            var newIntentForPic: Intent? = null
            // Without a url, a tap opens the app's launcher activity. With one, it opens
            // MerIdWebActivity on that url without a title bar and clears activities above it if
            // it is already in the task.
            if (TextUtils.isEmpty(url)) {
                newIntentForPic = context.packageManager.getLaunchIntentForPackage(context.packageName)
            } else {
                newIntentForPic = Intent(context, MerIdWebActivity::class.java)
                newIntentForPic.putExtra("url", url)
                newIntentForPic.putExtra("hasTitleBar", false)
                newIntentForPic.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            // The request code comes from the time, so separate pushes get separate pending
            // intents and one push does not overwrite an earlier notification's tap target.
            val newPic = PendingIntent.getActivity(
                context, System.currentTimeMillis().toInt(), newIntentForPic,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
            // Only Samsung devices also get the status icon as the large icon.
            if (!TextUtils.isEmpty(phoneMark) && phoneMark.equals("samsung", ignoreCase = true)) {
                mBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_stat_ic_notification
                    )
                )
            }

            mBuilder.setContentIntent(newPic)
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // toInt keeps the low 32 bits of the millisecond time, so pushes a millisecond or more
            // apart usually get distinct ids and stack rather than replace each other.
            val notifyId = System.currentTimeMillis().toInt()
            if (sdkInit >= Build.VERSION_CODES.O) {
                createChannel(channelName, manager)
            }

            manager.notify(notifyId, mBuilder.build())
        }


        // 通知消息: getNotification() builds it from the message data
        if (fromJson == null) message.notification?.let {
            // This runs only when no QianPushMessage was read; a message with neither that entry
            // nor a notification payload posts nothing.
            val context: Context = baseContext
            val notificationId = getString(R.string.app_name)
            val channelName = notificationId
            val title = if (it.title.isNullOrBlank()) notificationId else it.title
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, notificationId)
            mBuilder.setContentTitle(title)
            mBuilder.setContentText(it.body)
            mBuilder.setAutoCancel(true)
            // eventTime is nullable, so a payload without it shows the current time.
            mBuilder.setWhen(it.eventTime ?: System.currentTimeMillis())
            val phoneMark = Build.BRAND
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
            if (!TextUtils.isEmpty(phoneMark) && phoneMark.equals("samsung", ignoreCase = true)) {
                mBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_stat_ic_notification
                    )
                )
            }
            mBuilder.setAutoCancel(true)
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
            val packageManager = context.packageManager
            // This path always opens the launcher activity, because the payload carries no url
            // here.
            val newInt = packageManager.getLaunchIntentForPackage(context.packageName)

            val newPic = PendingIntent.getActivity(
                context, System.currentTimeMillis().toInt(), newInt,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

            mBuilder.setContentIntent(newPic)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notifyId = System.currentTimeMillis().toInt()

            if (sdkInit >= Build.VERSION_CODES.O) {
                createChannel(channelName, manager)
            }

            manager.notify(notifyId, mBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        // Each refreshed token is passed to saveFcmToken on the shared settings instance.
        WoIdOtwoDeSpSettings.getInstance()
            .saveFcmToken(token)
    }

    /**
     * 创建通知渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannel(
        fc: String,
        manager: NotificationManager
    ): NotificationChannel {
        // The channel id and visible name are both fc. Creating it again with the same id on every
        // push does not reset settings the user has changed.
        val channel = NotificationChannel(fc, fc, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.setLightColor(Color.RED)
        channel.lockscreenVisibility =
            Notification.VISIBILITY_PRIVATE
        channel.setShowBadge(true)
        channel.setBypassDnd(true) // 设置可以绕过，请勿打扰模式
        // The durations are in milliseconds, alternating off and on: wait 100, vibrate 200, pause
        // 300, vibrate 400.
        val vibrationPattern = longArrayOf(100, 200, 300, 400)
        channel.vibrationPattern = vibrationPattern
        channel.description = fc
        manager.createNotificationChannel(channel)
        return channel
    }
}
