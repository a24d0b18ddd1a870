/*
 * Groups three nested callback contracts: the outcome of a convention sync, separate outcomes for
 * config, person and offline data syncs, and a change from an old to a new convention id.
 */
package net.caldetra.mea.interfaces;

public interface ConventionListener {

    interface IConventionSync {
        void conventionSynced(boolean successful, long convetionId);
    }

    interface IConventionDataSync {
        void syncConfigData(boolean successful, long convetionId);
        void syncPersonData(boolean successful, long convetionId);

        void syncOfflineData(boolean successful, long convetionId);
    }

    interface ConventionState {
        void onConventionStateChanged(Long oldConventionId, Long newConventionId);
    }
}
