/*
 * Keeps a process-wide list of convention-state listeners and offers static helpers that return to
 * the global convention overview and wipe the stored sync state for one convention. Every listener
 * method synchronizes on the class, so registration and the broadcast in conventionStateHasChanged
 * never interleave, and the list holds each listener once. leaveToGlobal clears the current
 * convention in GlobalPreferences before swapping in the overview fragment. resetConventionState
 * overwrites one convention's version, sync, progress and timestamp records.
 */
package net.caldetra.mea.controll;

import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;

public class ConventionController {

    private static final String TAG = ConventionController.class.getSimpleName();

    private static List<ConventionListener.ConventionState> conventionStateList = new ArrayList<>();


    /***********************************************************************************************
    Public Convention Specific Library Methods
     **********************************************************************************************/

    private ConventionController() {}

    /**
     * Null and already-registered listeners are ignored, so adding the same listener twice still
     * gives one callback per change.
     */
    public static synchronized void addConventionStateListener(ConventionListener.ConventionState currentListener){
        if(currentListener != null) {
            if(!conventionStateList.contains(currentListener)){
                conventionStateList.add(currentListener);
            }
        }
    }

    public static synchronized void removeConventionStateListener(ConventionListener.ConventionState currentListener){
        if(currentListener != null) {
            if(conventionStateList.contains(currentListener)){
                conventionStateList.remove(currentListener);
            }
        }
    }

    public static synchronized void clearConventionStateListener(){
        if(conventionStateList != null) {
            conventionStateList.clear();
        }
    }

    public static synchronized boolean hasConventionStateListener(ConventionListener.ConventionState currentListener){
        if(currentListener != null && conventionStateList != null) {
            return conventionStateList.contains(currentListener);
        }

        return false;
    }

    /**
     * Old and new values go to listeners in registration order while the class lock is held; null
     * entries are skipped.
     */
    public static synchronized void conventionStateHasChanged(Long oldValue, Long newValue) {
        for(ConventionListener.ConventionState currentWorkerListener: conventionStateList){
            if(currentWorkerListener!= null){
                currentWorkerListener.onConventionStateChanged(oldValue, newValue);
            }
        }
    }

    public static void leaveCurrentConvention(){
    }

    public static void leaveToGlobal(){

        Log.e(TAG, "leaveToGlobal");
        // Returning early avoids stacking a second overview fragment and repeating the reset when
        // the overview is already showing.
        if( ViewController.getCurrentFragment() instanceof ConventionOverviewFragment) {
            Log.e(TAG, "#### already on conventionOverview");
            return;
        }

        // Preferences are cleared and colors refreshed before the fragment is built, so they
        // already describe no current convention when the overview fragment is created.
        ViewController.getInstance().closeMenu();
        L.resetLocalization();

        GlobalPreferences.getInstance().clearConventionHistory();
        GlobalPreferences.getInstance().setCurrentConvention("");
        MeaColor.getInstance().updateAll();

        FragmentTransaction transaction = ViewController.getFragmentManager().beginTransaction();
        transaction.replace(R.id.mainView, new ConventionOverviewFragment());
        transaction.setCustomAnimations(ViewController.LEAVE_FRAGMENT_ANIMATION[0], ViewController.LEAVE_FRAGMENT_ANIMATION[1], ViewController.LEAVE_FRAGMENT_ANIMATION[2], ViewController.LEAVE_FRAGMENT_ANIMATION[3]);

        ViewController.getInstance().performFragmentTransaction(transaction, true);
    }


    /**
     * The id must pass Utils.hasContent and parse as a long, since Long.valueOf throws
     * NumberFormatException on text such as "abc". For id "12" the config and offline versions
     * become -1, the sync flag false, config sync is reset for the single id 12, offline and
     * person progress become 0, the menu timestamp becomes "-1", and the person timestamp for 12
     * is deleted.
     */
    public static void resetConventionState(String id){
        if(Utils.hasContent(id)) {
            Log.e(TAG, "########## resetConventionState " + id + " ###########");
            Sentry.addBreadcrumb("Convention", "resetConventionState for conventionId: " + id);

            //reset versions
            GlobalPreferences.getInstance().setVersionConfig(-1L, id);
            GlobalPreferences.getInstance().setVersionOffline(-1L, id);

            //reset status for convention
            GlobalPreferences.getInstance().setConventionSync(false, id);

            //reset progress
            GlobalPreferences.getInstance().resetConventionConfigSync(new ArrayList<>(Arrays.asList(Long.valueOf(id))));

            GlobalPreferences.getInstance().setSyncProgressOfflineData(0);

            //reset timestamps
            GlobalPreferences.getInstance().setMenuTimestamp("-1", id);

            GlobalPreferences.getInstance().setSyncProgressOfflineData(0);
            GlobalPreferences.getInstance().setSyncProgressPersonData(0);

            // This deletes the timestamp of the convention with the id passed in.
            new PersonQueries().deleteConventionimestamp(Long.valueOf(id));
        }
    }
}
