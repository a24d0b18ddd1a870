/*
 * Clears one of the news, chat or reminder notification result lists, chosen by the action of the
 * starting intent, then stops itself. onStartCommand stores the intent in a static field and runs
 * clean on a new thread. clean compares the action with each cleanup constant, clears the matching
 * list through MeaSystemNotificationManager and calls cleaned, which stops the service. Binding
 * returns a LocalBinder whose getService hands out this same instance.
 */
package net.caldetra.mea.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.util.Log;

public class CleanUpService extends Service implements CleanUpNotifier{

    private static final String TAG = CleanUpService.class.getSimpleName();

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Holds the last intent given to onStartCommand. clean reads its action, so it must be
     * assigned before the worker thread starts.
     */
    private static Intent intent;

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        CleanUpService getService() {
            // Return this instance of LocalService so clients can call public methods
            return CleanUpService.this;
        }
    }

    @Override
    public void cleaned() {
        Log.d(TAG, "--- clean up service done ---");
        stopSelf();
    }

    /**
     * Runs on the worker thread. An action that matches none of the three constants clears nothing
     * but still reaches cleaned, so the service stops either way.
     */
    private synchronized void clean(){
        if(intent.getAction().equals(IntentDefinitions.CleanUp.NEWS_NOTIFICATION_ACTION)){
            Log.d(TAG, "clean news notification");
            MeaSystemNotificationManager.clearNewsNotificationResultList();
        }
        if(intent.getAction().equals(IntentDefinitions.CleanUp.CHAT_NOTIFICATION_ACTION)){
            Log.d(TAG, "clean chat notification");
            MeaSystemNotificationManager.clearChatNotificationResultList();
        }
        if(intent.getAction().equals(IntentDefinitions.CleanUp.REMINDER_NOTIFICATION_ACTiON)){
            Log.d(TAG, "clean reminder notification");
            MeaSystemNotificationManager.clearReminderNotificationResultList();
        }

        cleaned();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "--- start clean up ---");

        // An intent without an action has nothing to clean, so the service stops at once and asks
        // not to be restarted.
        if(intent.getAction() == null || intent.getAction().isEmpty()){
            stopSelf();
            return START_NOT_STICKY;
        }
        CleanUpService.intent = intent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean();
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
