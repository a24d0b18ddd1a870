/*
 * Click listener whose every click calls UpdateManager.INSTANCE.checkVersion, whichever view was
 * clicked.
 */
package net.caldetra.mea.view.fragments;

import android.view.View;

import net.caldetra.mea.controll.manager.UpdateManager;

class UpdateClickListener implements View.OnClickListener {

    final PoiOverviewFragment poiOverviewFragment;

    UpdateClickListener(PoiOverviewFragment poiOverviewFragment) {
        this.poiOverviewFragment = poiOverviewFragment;
    }

    @Override
    public void onClick(View view) {
        UpdateManager.INSTANCE.checkVersion();
    }
}
