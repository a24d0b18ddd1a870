/*
 * Holds the options for showing the agenda: day and category pre-filters, a room, and flags for
 * planner-only, booking-only, filtering, appointments, subsessions and export. An instance comes
 * from the defaults, from explicit values, or by parsing a scheme-less "agenda/..." deeplink whose
 * segments are days, categories, four or five "1"/"0" flags and an optional "room/<name>" pair. In
 * the deeplink constructor, isExportable always comes from global preferences.
 */
package net.caldetra.mea.view.fragments;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

public class ScheduleContext {

    /**
     * Read once when the class loads, from the current application's resources, so the Controller
     * must already hold an application when ScheduleContext is first used.
     */
    private static final String scheme = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema);
    private static final String TAG = ScheduleContext.class.getSimpleName();

    public boolean isBookingOnly = false;
    public boolean isExportable = true;
    public boolean isPlannerOnly = false;
    public boolean isFilterAvailable = true;
    public boolean isAppointmentAvailable = true;
    public String room = null;
    public boolean areSubsessionsAvailable = true;
    public List<Long> days = null;
    public List<Long> cats = null;

    public ScheduleContext(){}

    /**
     * Example: "agenda/3-4/all/1/0/1" gives days [3, 4], no category filter, planner-only true,
     * filter false and appointments true, while booking-only and subsessions keep their defaults.
     * A link that still starts with the custom scheme is rejected.
     */
    public ScheduleContext(String deeplink){
        if(!Utils.hasContent(deeplink)){
            throw new IllegalArgumentException("invalid deeplink");
        }

        if(deeplink.startsWith(ScheduleContext.scheme)){
            throw new IllegalArgumentException("scheme detected, convention context may not validated");
        }

        String[] params = deeplink.split("/");
        if(!params[0].equals("agenda")){
            throw new IllegalArgumentException("deeplink is no agenda deeplink");
        }

        // Once a day segment is present, the category segment is read too, and past three segments
        // indices 4 and 5 are read as well; ids that are not numbers make Long.valueOf throw
        // NumberFormatException.
        if(params.length > 1){
            if(!params[1].equals("all")) {
                this.days = new ArrayList<>();
                String[] daysParams = params[1].split("-");
                for (String day : daysParams) {
                    this.days.add(Long.valueOf(day));
                }
            }

            if(!params[2].equals("all")) {
                this.cats = new ArrayList<>();
                String[] catParams = params[2].split("-");
                for (String cat : catParams) {
                    this.cats.add(Long.valueOf(cat));
                }
            }

            if(params.length > 3) {
                this.isPlannerOnly = params[3].equals("1");
                this.isFilterAvailable = params[4].equals("1");
                this.isAppointmentAvailable = params[5].equals("1");

                if(params.length > 6){
                    this.isBookingOnly = params[6].equals("1");
                }

                if(params.length > 7){
                    this.areSubsessionsAvailable = params[7].equals("1");
                }
            }

            // The room is taken only when segment 8 is the literal "room" and segment 9 has
            // content; it is URL-decoded, e.g. "Hall%20A" becomes "Hall A".
            if(params.length > 8){
                if(params[8].equals("room")){
                    if(Utils.hasContent(params[9])) {
                        this.room = URLDecoder.decode(params[9]);
                    }
                }
            }
        }

        this.isExportable = GlobalPreferences.getInstance().isAgendaExportEnabled();
    }

    public ScheduleContext(boolean isAppointmentAvailable, boolean isExportable, boolean isFilterAvailable,  boolean isPlannerOnly, boolean isBookingOnly, boolean areSubsessionsAvailable, List<Long> days, List<Long> cats, String room) {
        this.isBookingOnly = isBookingOnly;
        this.cats = cats;
        this.days = days;
        this.isExportable = isExportable;
        this.isFilterAvailable = isFilterAvailable;
        this.isPlannerOnly = isPlannerOnly;
        this.isAppointmentAvailable = isAppointmentAvailable;
        // An empty room is stored as null, so callers only need to test for null.
        this.room = !Utils.hasContent(room)? null : room;
        this.areSubsessionsAvailable = areSubsessionsAvailable;
    }

    /**
     * A null list and an empty list both count as not filtered.
     */
    public boolean isCatPreFiltered(){
        return this.cats != null && this.cats.size() > 0;
    }

    public boolean isDayPreFiltered(){
        return this.days != null && this.days.size() > 0;
    }
}
