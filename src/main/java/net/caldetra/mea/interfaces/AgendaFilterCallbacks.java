/*
 * Callback contract for receiving updated agenda filter data and live-filter activation.
 */
package net.caldetra.mea.interfaces;

import java.util.List;

import net.caldetra.mea.util.AgendaFilterHelper;

public interface AgendaFilterCallbacks {
    void updateFilter(List<AgendaFilterHelper.FilterData> filterDataList);
    void onLiveFilterActivated();
}
