package net.caldetra.mea.view.fragments;

import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment;

/**
 * Callback for the geofencing dialog on the event details screen. The positive button switches the
 * owner's view controller to the task list for the route captured at construction. The negative
 * button leaves navigation unchanged.
 */
class EventDetailsGeofencingCallback implements MeaDialogHelper.DialogCallback {
    final EventDetailsFragment owner;
    final CurrentRouteModel currentRoute;

    EventDetailsGeofencingCallback(EventDetailsFragment reference, CurrentRouteModel model) {
        owner = reference;
        currentRoute = model;
    }

    @Override
    public void onPositiveButtonClicked() {
        owner.mViewController.changeFragment(
                GeofencingTasksFragment.newInstance(currentRoute.getRouteId()),
                true,
                false);
    }

    @Override
    public void onNegativeButtonClicked() {
        // Nothing to do here -> dialog simply disappears
    }
}
