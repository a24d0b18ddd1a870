/*
 * Declares one no-argument callback, onGeoFenceTriggered, for implementers to receive.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks

interface GeofenceTriggerListener{
    fun onGeoFenceTriggered()
}
