/*
 * Tracks which instance the app is in and moves between instances. setCurrentInstance stores the
 * id, points Endpoints at the instance URL and starts Controller's update polling.
 * resetCurrentInstance logs out, wipes content and preferences, restores the device locale, stops
 * polling and clears the URL. Listeners get onEnterInstance or onLeaveInstance from these two, and
 * the enter and leave variants add navigation to the splash screen or the container fragment.
 */
package net.caldetra.mea.controll;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.container.ContainerFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class InstanceController {

    private static InstanceController instance;
    private static final String TAG = InstanceController.class.getSimpleName();

    private volatile List<InstanceListener> instanceListeners;

    public static InstanceController get() {
        if ( null == instance ) {
            synchronized ( InstanceController.class ) {
                if ( null == instance ) {
                    instance = new InstanceController();
                }
            }
        }

        return instance;
    }

    private InstanceController(){
        instanceListeners = new ArrayList<>();

    }

    public synchronized void addInstanceLister( InstanceListener listener ) {
        if ( listener != null && !instanceListeners.contains( listener ) ) {
            instanceListeners.add( listener );
        }
    }

    public synchronized void removeInstanceLister( InstanceListener listener ) {
        if ( listener != null && instanceListeners.contains( listener ) ) {
            instanceListeners.remove( listener );
        }
    }

    synchronized private void notifyListeners( boolean entered, long id ) {
        // Looping over a copy lets a listener add or remove itself during its callback without
        // disturbing the loop.
        for(InstanceListener listener: new ArrayList<>(instanceListeners)) {
            if(entered) {
                listener.onEnterInstance(id);
            } else {
                listener.onLeaveInstance(id);
            }
        }
    }

    public synchronized boolean inInstanceContext() {
        // In an instance exactly when the stored current instance id string is non-empty.
        return !InstanceSettings.INSTANCE.getCurrentInstance().isEmpty();
    }

    public synchronized void resetCurrentInstance(){
        // Read before the wipe, so listeners get the id that was left. It must parse as a long:
        // with no current instance, Long.valueOf throws after the wipes but before listeners are
        // told or the URL is cleared.
        String leftInstanceId = InstanceSettings.INSTANCE.getCurrentInstance();

        if(UserManager.INSTANCE.isLoggedIn()) {
            // Logout is handed to the UI thread, so it may run after the rest of this method.
            Utils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    UserManager.INSTANCE.logout();
                }
            });
        }

        L.resetLocalization();
        ConventionQueries.getInstance().deleteMeaContent();
        GlobalPreferences.getInstance().deleteSharedPreferences();
        // Resets the activity's resources to the device locale and stores that language under the
        // global key, as a first start does.
        final Configuration conf = Controller.getInstance().getCurrentActivity().getResources().getConfiguration();
        conf.setLocale(Locale.getDefault());
        Controller.getInstance().getCurrentActivity().getResources().updateConfiguration(conf, null);
        GlobalPreferences.getInstance().setCurrentLanguage(Locale.getDefault().getLanguage(), "");

        Controller.getInstance().stopUpdateHandler();
        notifyListeners(false, Long.valueOf(leftInstanceId));
        Endpoints.INSTANCE.setCmsUrl(null);
    }

    public synchronized void leaveCurrentInstance() {
        resetCurrentInstance();
        Utils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                ViewController.getInstance().clearBackStack();
                ViewController.getInstance().closeMenu();
                ViewController.getInstance().changeFragment(new ContainerFragment(), false, true, true);
            }
        });
    }

    public synchronized void setCurrentInstance(long instanceId) {

        ViewController.getInstance().clearBackStack();

        // The id must exist: a null result here throws at getUrl below, after the back stack is
        // already cleared.
        Instances instance = InstanceQueries.get().getInstant(instanceId);

        // Stored as a decimal string, so 42 becomes "42", which resetCurrentInstance later parses
        // back with Long.valueOf.
        InstanceSettings.INSTANCE.setCurrentInstance(instanceId + "");
        InstanceQueries.get().setLastAccess(instanceId);
        Endpoints.INSTANCE.setCmsUrl(instance.getUrl());
        // startUpdateHandler runs a check immediately, so the URL and current instance are set
        // before it is called.
        Controller.getInstance().startUpdateHandler();
        notifyListeners(true, instanceId);
    }

    public synchronized void enterCurrentInstance(long instanceId){
        setCurrentInstance(instanceId);
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, true);
    }

    public interface InstanceListener {
        void onEnterInstance(long instanceId);
        void onLeaveInstance(long instanceId);
    }

}
