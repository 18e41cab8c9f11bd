/*
 * Runs as a WorkManager job that posts one "Daily Predictions Ready!" notification, which opens
 * MainActivity when tapped. doWork first checks that notifications are enabled for the app and, on
 * Android O and later, that the daily_predictions channel is not turned off. Only then does
 * showNotification create the channel and post the notification. Exceptions from those steps are
 * rethrown up to doWork, which turns them into a Result.
 */
package com.belrofen.mypredictions

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.Calendar
import java.util.Objects

class DailyNotificationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        return try {
            // A blocked notification still ends as success, so the run counts as done rather than
            // failed.
            if (!notificationsAllowed()) return Result.success()
            showNotification()
            Result.success()
        } catch (e: SecurityException) {
            e.message
            Result.success()
        } catch (e: IllegalStateException) {
            e.message
            Result.success()
        } catch (e: Exception) {
            e.message
            Result.failure()
        }
    }

    private fun notificationsAllowed(): Boolean {
        return try {
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager

            // A null manager counts as not allowed too, because null != true.
            if (manager?.areNotificationsEnabled() != true) return false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = manager?.getNotificationChannel("daily_predictions")
                // Before the channel is first created, getNotificationChannel returns null, and a
                // null importance is not IMPORTANCE_NONE, so the first run passes and goes on to
                // create the channel.
                return channel?.importance != NotificationManager.IMPORTANCE_NONE
            }

            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Called before every post; creating a channel whose id already exists does not reset the
     * importance the user chose for it.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val channel = NotificationChannel(
                    "daily_predictions",        // id
                    "Daily Predictions",        // name
                    NotificationManager.IMPORTANCE_DEFAULT // importance
                ).apply {
                    enableLights(true)
                    lightColor        = Color.RED
                    enableVibration(true)
                }

                val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                        as NotificationManager
                manager.createNotificationChannel(channel)
            } catch (e: Exception) {
                e.message
                throw e
            }
        }
    }

    private fun showNotification() {
        try {
            createNotificationChannel()

            val pendingIntent = try {
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    // NEW_TASK is required to start an activity from a non-activity context, and
                    // with CLEAR_TASK the tap opens MainActivity as the only activity in its task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // FLAG_IMMUTABLE is mandatory for pending intents on Android 12 and later;
                // UPDATE_CURRENT refreshes a matching pending intent that already exists.
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

                PendingIntent.getActivity(applicationContext, 0, intent, flags)
            } catch (e: Exception) {
                e.message
                null
            }

            // If the pending intent could not be built, nothing is posted and the run still
            // reports success.
            if (pendingIntent != null) {
                val notification = NotificationCompat.Builder(applicationContext, "daily_predictions")
                    .setContentTitle("Daily Predictions Ready!")
                    .setContentText("Check out today's top predictions and make your picks!")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .build()

                val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                        as NotificationManager
                // The fixed id means each run replaces the previous notification instead of adding
                // another one.
                manager.notify(9001, notification)
                Objects.toString(Calendar.getInstance().time)
            }
        } catch (e: Exception) {
            e.message
            throw e
        }
    }
}
