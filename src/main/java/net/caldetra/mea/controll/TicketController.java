/*
 * Keeps one process-wide handle on TicketService, starting and binding it on demand and tearing it
 * down again. createTicketService builds a ServiceConnection whose callbacks fill in ticketService
 * and serviceBound, and deleteTicketService and releaseService undo that. Pause and resume only
 * forward to a service that is currently held.
 */
package net.caldetra.mea.controll;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.services.TicketService;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ThreadBuilder;

public class TicketController {

    private static final String THREAD_NAME = "TicketService";
    private static final String TAG = TicketController.class.getSimpleName();

    private TicketService ticketService;
    private ServiceConnection ticketServiceConnection;

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static TicketController sInstance;
    /**
     * Static and changed only by the connection callbacks and deleteTicketService; once the
     * service has connected it blocks a second bind.
     */
    private static boolean serviceBound = false;

    public static TicketController getInstance(){
        if(sInstance == null){
            synchronized (TicketController.class){
                if(sInstance == null){
                    sInstance = new TicketController();
                }
            }
        }
        return sInstance;
    }

    public void releaseService() {
        Log.w(TAG, "releaseService");
        // Teardown runs while ticketServiceConnection is still set, because unbindService needs
        // the same connection object that was bound.
        deleteTicketService();
        ticketService = null;
        ticketServiceConnection = null;
    }

    public void createTicketService() {
        Log.d(TAG, "create TicketService");

        // Created only when none is held, so a live binding keeps its connection object.
        if (ticketServiceConnection == null) {
        ticketServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ticketService = ((TicketService.TicketServiceBinder) service).getService();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing both fields after an unexpected disconnect lets the next
                // createTicketService start and bind again.
                ticketService = null;
                serviceBound = false;
            }
        };
        }

        TicketQueries TicketQueries = new TicketQueries();
        // Every condition must hold; for example, a logged-out user skips the start even when the
        // queries ask for the service.
        if (TicketQueries.shouldStartTicketService() && ticketService == null && UserManager.INSTANCE.isLoggedIn() && !serviceBound) {
            Context currentApplication = Controller.getInstance().getCurrentApplication();

            Intent ticketServiceIntent = new Intent(currentApplication, TicketService.class);
            try {
                // Starting before binding keeps the service alive after unbind until stopService;
                // a failure of either call is ignored and the fields stay unset.
                currentApplication.startService(ticketServiceIntent);
                currentApplication.bindService(ticketServiceIntent, this.ticketServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }
    }

    public void deleteTicketService() {
        if (ticketService != null) {
            Log.w(TAG, "deleteTicketService TicketService");
            ticketService.pause();
            try {
                Context currentApplication = Controller.getInstance().getCurrentApplication();
                // A started and bound service is destroyed only after both the unbind and the
                // stop; unbindService throws IllegalArgumentException for a connection that is not
                // registered, and the service is then told to stop itself.
                currentApplication.unbindService(ticketServiceConnection);
                Intent ticketServiceIntent = new Intent(currentApplication, TicketService.class);
                currentApplication.stopService(ticketServiceIntent);
            } catch (IllegalArgumentException e) {
                // unbinding failed, let the service stop itself
                ticketService.stopSelf();
            }
            // Both paths reset the flags, so createTicketService can bind again.
            serviceBound = false;
            ticketService = null;
        }
    }

    public void pauseTicketService() {
        new ThreadBuilder().setName(THREAD_NAME).setRunnable(new Runnable() {
            @Override
            public void run() {
                // Does nothing while no service is connected; resume behaves the same way.
                if (ticketService != null) {
                    ticketService.pause();
                }
            }
        }).build().run();
    }

    public void resumeTicketService() {
        new ThreadBuilder().setName(THREAD_NAME).setRunnable(new Runnable() {
            @Override
            public void run() {
                if (ticketService != null) {
                    ticketService.resume();
                }
            }
        }).build().run();
    }
}
