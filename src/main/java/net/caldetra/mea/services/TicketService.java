/*
 * Shows an ongoing ticket notification while a ticket is valid and the app is hidden or the screen
 * is locked, and removes it once the user is back in the app. The constructor loads the ticket
 * configuration and the user's ids. It then builds two runnables on one Handler that pass control
 * to each other every second. creationRunnable polls until the notification should show, posts it
 * and switches to deleteRunnable. deleteRunnable polls until the app is unlocked and in front,
 * removes the notification and switches back. onStartCommand and resume start this cycle, and
 * pause, onUnbind and onDestroy cancel both runnables and the notification.
 */
package net.caldetra.mea.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.ThreadBuilder;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.CustomSchemeHandler;

//Here we generate a ONGOING Notification
public class TicketService extends Service {

    private static final String TAG = TicketService.class.getSimpleName();
    /**
     * This is the same id that QrCodeNotificationListener posts under, so notify replaces, and
     * cancel removes, whichever of the two is shown.
     */
    private static final int notificationTicketId = 123456789;

    public static final String ticketAction = "MEA-TicketAction";

    private final Binder ticketBinder = new TicketServiceBinder();

    private String userId;
    private String userTicketId;
    private Ticket ticket;
    private Handler handler;
    private Runnable creationRunnable;
    private Runnable deleteRunnable;

    /**
     * The constructor already needs a logged-in profile. In a guest session, construction fails
     * with IllegalStateException.
     */
    public TicketService() {
        if (!UserManager.INSTANCE.isLoggedIn()) {
            throw new IllegalStateException("Try to generate ticket notification during guest session");
        }

        ticket = new TicketQueries().getTicketConfiguration(GlobalPreferences.getInstance().getCurrentConventionString());

        userId = UserPreferences.INSTANCE.getProfile().getPersonId();
        userTicketId = UserPreferences.INSTANCE.getProfile().getPersonTicket();


        // When the ticket's check-in identifier is "person_id", the person id replaces the person
        // ticket value as the id that is shown.
        userTicketId = ticket.getCheckInIdentifier().equals("person_id") ? userId : userTicketId;

        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // both runnables always run on that thread.
        handler = new Handler();

        creationRunnable = new Runnable() {
            @Override
            public void run() {
                // Polls once a second until a ticket should show. After posting it, the poll
                // switches to watching for the moment to remove it.
                if (shouldDisplayLockScreenTicket()) {
                    generateLockScreenTicket();
                    handler.postDelayed(deleteRunnable, 1000);
                } else {
                    handler.postDelayed(creationRunnable, 1000);
                }
            }
        };

        deleteRunnable = new Runnable() {
            @Override
            public void run() {
                // The notification stays while the screen is locked or the app is not in front.
                // Only when the screen is unlocked and the app is in the foreground is it removed
                // and the creation poll restarted.
                boolean mainActivityRemoved = !Utils.isInForeground(getApplicationContext());

                if (Utils.isScreenLocked(getApplicationContext()) || mainActivityRemoved) {
                    handler.postDelayed(deleteRunnable, 1000);
                } else {
                    removeTicketNotification();
                    handler.postDelayed(creationRunnable, 1000);
                }
            }
        };
    }

    /**
     * When no configuration exists, this returns early and leaves ticket null.
     * shouldDisplayLockScreenTicket then returns false, and the old ids stay in place.
     */
    public void reloadData(Profile newProfile){
        ticket = new TicketQueries().getTicketConfiguration(GlobalPreferences.getInstance().getCurrentConventionString());
        if(ticket == null) {
            return;
        }
        userId = newProfile.getPersonId();
        userTicketId = newProfile.getPersonTicket();

        userTicketId = ticket.getCheckInIdentifier().equals("person_id") ? userId : userTicketId;
    }

    /**
     * Removes the notification and stops both polls. resume restarts the cycle from the creation
     * poll after one second.
     */
    public void pause() {
        removeTicketNotification();
        handler.removeCallbacks(creationRunnable);
        handler.removeCallbacks(deleteRunnable);
    }

    public void resume() {
        handler.postDelayed(creationRunnable, 1 * 1000);
    }

    /**
     * True only when the app is hidden or the screen is locked, the ticket has both bounds with
     * start < now < end strictly, and both ids have content. Example: with start 1000 and end
     * 5000, now 3000 gives true, but now 5000 gives false.
     */
    private boolean shouldDisplayLockScreenTicket() {
        long current = System.currentTimeMillis();
        boolean safeCheck = Utils.isScreenLocked(getApplicationContext()) || !Utils.isInForeground(getApplicationContext());

        return safeCheck && ticket != null && ticket.getStart() != null && ticket.getEnd() != null
                && ticket.getStart() < current && ticket.getEnd() > current
                && Utils.hasContent(userTicketId)
                && Utils.hasContent(userId);
    }

    private void generateLockScreenTicket() {
//      Notification channels
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

//      onClick Open
        Intent intent = new Intent(getApplicationContext(), CustomSchemeHandler.class);
        intent.setAction(ticketAction);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each posting update the same PendingIntent
        // instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id is the custom_schema string plus ".2". It must match the id of the
        // channel created in additionalAndroid8Stuff.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), Main.getContext().getString(R.string.custom_schema) + ".2")
                .setSound(MeaSystemNotificationManager.sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setGroupSummary(false)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(userTicketId)
                .setContentTitle(L.get(LKey.TICKET_NAV_ITEM_TITLE))
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon))
                .setVibrate(new long[]{0, 500})
                .setContentIntent(pendingIntent);

        // An ongoing notification cannot be swiped away by the user, so the service takes it down
        // through removeTicketNotification.
        mBuilder.setOngoing(true);

        mBuilder.setPriority(Notification.PRIORITY_MAX);

        // On Android 8 and above, a notification is only shown on an existing channel, so the
        // channel is created before notify.
        additionalAndroid8Stuff(mNotificationManager);

        int n = notificationTicketId;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationManager.notify(n, mBuilder.build());
        } else {
            mNotificationManager.notify(n, mBuilder.build());
        }
    }

    public void removeTicketNotification() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(notificationTicketId);
    }

    @TargetApi(26)
    private void additionalAndroid8Stuff(NotificationManager mNotificationManager) {
        //Android8 And Above Notification Code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "MeaNotification";// The user-visible name of the channel.
            NotificationChannel mChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2", name, NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand - TicketService");

        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // Prepare looper
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The post goes to the Handler made in the constructor, so the runnables run on
                // that Handler's looper, not on this thread's.
                handler.postDelayed(creationRunnable, 1 * 1000);
            }
        };

        new ThreadBuilder().setName("TicketService").setPriority(Thread.NORM_PRIORITY).setRunnable(startRunnable).build().run();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping both polls before removing the notification keeps a pending creationRunnable
        // from posting the notification again.
        handler.removeCallbacks(creationRunnable);
        handler.removeCallbacks(deleteRunnable);
        removeTicketNotification();

        super.onDestroy();
    }

    public class TicketServiceBinder extends Binder {

        public TicketService getService() {
            return TicketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ticketBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding ends the ticket display and stops the service. Returning true asks the system
        // to call onRebind for a later bind.
        handler.removeCallbacks(creationRunnable);
        handler.removeCallbacks(deleteRunnable);
        removeTicketNotification();

        stopSelf();
        return true;
    }
}
