/*
 * Shows or hides a loading indicator for network work, either as an overlay view inside the
 * current activity or as a status bar notification, as chosen by the options' type. A single
 * overlay is inflated on the first onActivityChanged call and moved to each later activity's root
 * view. Until that first call the overlay is null, so VIEW requests have no effect. View changes
 * are launched on the main dispatcher so the overlay is only touched on the UI thread. The two
 * flags record the last shown or hidden state of each indicator.
 */
package net.caldetra.mea.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.NotificationCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.network.core.LoadingOptions
import net.caldetra.mea.network.core.NetworkListener
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.ViewUtil
import net.caldetra.mea.util.setVisible
import net.caldetra.mea.view.customViews.LoadingOverlay

object NetworkListenerImpl : NetworkListener{

    private var loadingOverlay: LoadingOverlay? = null
    private var indicatorVisible = false
    private var viewVisible = false

    override fun onLoading(options: LoadingOptions, enable: Boolean) {
        when (options.type) {
            eLoadingType.VIEW -> handleViewInUi(options, enable)
            eLoadingType.NOTIFICATION -> handleIndicatorLoading(options, enable)
            eLoadingType.NONE -> {
                // do nothing
            }
        }
    }

    fun onActivityChanged(activity: AppCompatActivity) {
        val root = ViewUtil.getRootView(activity)
        if (loadingOverlay == null) {
            // The application context wrapped with the activity's theme keeps the overlay styled
            // without holding the first activity. Inflating with no parent lets it be attached to
            // later roots.
            loadingOverlay = LayoutInflater.from(ContextThemeWrapper(activity.applicationContext, activity.theme)).inflate(R.layout.widget_loading_overlay, null, false) as LoadingOverlay
            loadingOverlay?.setVisible(false)
        } else {
            loadingOverlay?.apply {
                setVisible(false)
                // addView throws if the view already has a parent, so the overlay is detached from
                // the previous activity's root first.
                parent?.let { (it as ViewGroup).removeViewInLayout(this) }
            }
        }
        // If no root is found, the overlay stays detached until the next activity change.
        root?.addView(loadingOverlay)
    }

    private fun handleViewInUi(loadingOptions: LoadingOptions, enable: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            handleViewLoading(loadingOptions, enable)
        }
    }

    @VisibleForTesting
    internal fun handleViewLoading(loadingOptions: LoadingOptions, enable: Boolean) {
        loadingOverlay?.apply {
            // Styling is applied only when showing, so hiding keeps the last text, alpha and
            // color.
            if (enable) {
                backgroundAlpha = loadingOptions.bgAlpha
                text = loadingOptions.loadingText
                indicatorColor = loadingOptions.indicatorColor
            }
            visibility = if (enable) View.VISIBLE else View.GONE
            viewVisible = enable
        }
    }

    private fun handleIndicatorLoading(loadingOptions: LoadingOptions, enable: Boolean) {
        val notificationSystemManager = Main.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (enable) {
            // FLAG_IMMUTABLE is added only on API 23 and later, where the flag exists.
            val backToAdpIntent = PendingIntent.getActivity(Main.getContext(), 0, Intent("Loading indicator intent"), PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
            // When the app is not in the foreground, enabling posts nothing and leaves
            // indicatorVisible unchanged.
            if (Utils.isInForeground(Main.getContext())) {
                // The channel id is the custom_schema string plus ".1" and must match the id of
                // the channel created below.
                val notificationBuilder = NotificationCompat.Builder(Main.getContext(), Main.getContext().getString(R.string.custom_schema) + ".1")
                        .setSmallIcon(R.drawable.bar_spinner)
                        .setContentText(loadingOptions.loadingText)
                        .setContentIntent(backToAdpIntent)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Notification channels exist only on API 26 and later. The channel is set to
                    // no vibration, sound or lights so the spinner is silent.
                    val channel = NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".1", "Update", NotificationManager.IMPORTANCE_DEFAULT)
                    channel.enableVibration(false)
                    channel.vibrationPattern = longArrayOf(0)
                    channel.setSound(null, null)
                    channel.enableLights(false)

                    notificationSystemManager.createNotificationChannel(channel)
                }

                // A fixed id means repeated enables replace one notification, and the cancel below
                // removes it.
                notificationSystemManager.notify(R.id.statusBarSpinner, notificationBuilder.build())
                indicatorVisible = true
            }
        } else {
            // Hiding cancels the notification even if it was never posted.
            notificationSystemManager.cancel(R.id.statusBarSpinner)
            indicatorVisible = false
        }
    }
}
