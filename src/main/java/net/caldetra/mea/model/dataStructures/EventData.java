/*
 * Builds the display data for one agenda entry, either from a stored Event inside a Block on a Day
 * or from a user-created CustomEvent. Each constructor fills the public fields once: start and end
 * times, room, booking flags, a joined category string and two speaker strings, wrapping matches
 * of the subclass-supplied search term in <b> tags. For a custom event it creates a synthetic
 * Event and Block so that both paths expose the same fields. Each full constructor ends by calling
 * setEventStates, which fixes the past, running or upcoming flag from the block's day and times;
 * nothing recomputes these flags afterwards.
 */
package net.caldetra.mea.model.dataStructures;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.SpeakerComparator;

public abstract class EventData {


    private static final String TAG = EventData.class.getSimpleName();
    /**
     * Length of a time with seconds, such as "09:30:00"; only strings of exactly this length lose
     * their seconds.
     */
    private static final int TIME_STANDARD_LENGTH = 8;
    /**
     * Length of the ":ss" suffix cut off by removeSeconds, so "09:30:00" becomes "09:30".
     */
    private static final int TIME_SECONDS_LENGTH = 3;
    public Day mDay;
    public Block mBlock;
    public Event mEvent;
    public CustomEvent mCustomEvent;

    /**
     * Non-null categories of the block, in the block's link order; filled only by the Block-based
     * constructor.
     */
    public List<BlockCategory> blockCategories = new ArrayList<>();
    /**
     * Category names joined with ", ", skipping null entries; stays null for custom events.
     */
    public String blockCategoriesString;
    public String mStartTime;
    public String mEndTime;
    public String mRoom;
    /**
     * Display list of speakers as "Title F. Lastname", comma separated, with names matching the
     * search term wrapped in <b>.
     */
    public String mSpeakers;
    //Für den Agenda Export brauchen wir die Speakers inkl Titel
    public String speakerStringExport;
    /**
     * Counts every speaker link, including links whose person is null or lacks a first or last
     * name and so is absent from the strings.
     */
    public int speakerListSize;
    /**
     * Search term from initSearchTerm; null turns all highlighting off.
     */
    public String mSearchTerm = null;
    /**
     * Set only when the block's booking value is "disabled"; isBookingClosed likewise only for
     * "closed".
     */
    public boolean isBookingDisabled;
    public boolean isBookingClosed;
    public boolean mIsCustomEvent;
    public boolean mIsInPlaner;
    public boolean mIsBooked;
    /**
     * False for "closed" or "disabled" bookings and for custom events; any other booking value,
     * null included, leaves it true.
     */
    public boolean mIsBookedAble;
    public boolean mIsBookingFull;
    /**
     * At most one of these three flags becomes true; all stay false when the times cannot be
     * parsed or the time check reports an error.
     */
    private boolean isRunning = false;
    private boolean isPast = false;
    private boolean isUpcoming = false;


    /**
     * Called from every constructor before it reads mSearchTerm, and runs before the subclass's
     * own field initializers, so it must not depend on them; returning null disables highlighting.
     */
    public abstract String initSearchTerm();

    /**
     * Sets only the search term; all other fields keep their defaults and setEventStates is not
     * run.
     */
    public EventData() {
        mSearchTerm = initSearchTerm();
    }

    public EventData(Day day, Block block, Event event, boolean isInPlaner) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilderForExport = new StringBuilder();
        mIsCustomEvent = false;
        mDay = day;
        mBlock = block;
        mEvent = event;
        // Lowercased before any tags are added; note that the passed Event itself is renamed, not
        // a copy.
        String eventName = mEvent.getName().toLowerCase();
        mSearchTerm = initSearchTerm();

        // The match is case-insensitive: term "key" turns "Keynote" into "<b>Keynote</b>".
        if (mSearchTerm != null) {
            if (eventName.contains(mSearchTerm.toLowerCase())) {
                mEvent.setName("<b>" + mEvent.getName() + "</b>");
            }
        }

        //Initialize Block Categories for Display:
        for (BlockHaveBlockCategory block_have_category : mBlock.getHaveBlockCategory()) {
            blockCategories.add(block_have_category.getBlockCategory());
        }

        StringBuilder categoryBuilder = new StringBuilder();
        for (int i = 0; i < blockCategories.size(); i++) {

            if (blockCategories.get(i) == null) {

                continue;
            } else {
                categoryBuilder.append(blockCategories.get(i).getName());
            }


            if (i != blockCategories.size() - 1)
                categoryBuilder.append(", ");
        }
        blockCategoriesString = categoryBuilder.toString();

        mIsInPlaner = isInPlaner;
        // Booked only if the block's flag is set and its booking value is non-empty and not
        // "disabled".
        mIsBooked = mBlock.getIsBooked() && Utils.hasContent(mBlock.getBooking()) && !mBlock.getBooking().equals("disabled");
        // A null booking counts as bookable.
        if ((Utils.hasContent(mBlock.getBooking()) && mBlock.getBooking().equals("closed")) || "disabled".equals(mBlock.getBooking())) {
            // Safe to call here because this branch is only entered with a non-null booking value.
            isBookingDisabled = mBlock.getBooking().equals("disabled");
            isBookingClosed = mBlock.getBooking().equals("closed");
            mIsBookedAble = false;
        } else {
            mIsBookedAble = true;
        }
        // A null full-flag counts as not full.
        mIsBookingFull = mBlock.getIsBookingFull() == null ? false : mBlock.getIsBookingFull();

        // The raw block times keep their seconds; setEventStates parses the block's own values,
        // not these trimmed copies.
        mStartTime = mBlock.getStart();
        mEndTime = mBlock.getEnd();
        mRoom = mBlock.getRoom();
        if (mStartTime != null) {
            mStartTime = removeSeconds(mStartTime);
        }
        if (mEndTime != null) {
            mEndTime = removeSeconds(mEndTime);
        }
        // Resetting the cached to-many list makes the following get load the current speaker
        // links.
        mEvent.resetEventsHaveSpeakersList();
        setEventStates();

        List<Person> speakers = new ArrayList<>();
        List<EventsHaveSpeakers> eventsHaveSpeakersList = mEvent.getEventsHaveSpeakersList();
        int numberOfSpeaker = eventsHaveSpeakersList.size();
        // Sorts the event's link list in place; the comparator's order is the order of names in
        // both speaker strings.
        Collections.sort(eventsHaveSpeakersList, new SpeakerComparator());
        speakerListSize = numberOfSpeaker;

        for (int i = 0; i < numberOfSpeaker; i++) {
            speakers.add(eventsHaveSpeakersList.get(i).getPerson());
        }
        // Speakers with a null person or a missing first or last name are skipped entirely,
        // including their separator.
        for (int i = 0; i < numberOfSpeaker; i++) {
            if (speakers.get(i) != null) {
                String title = speakers.get(i).getTitle();
                String firstname = speakers.get(i).getFirstname();
                String lastname = speakers.get(i).getLastname();

                // Lowercased only once both names have content.
                if (Utils.hasContent(firstname) && Utils.hasContent(lastname)) {
                    String firstnameLower = firstname.toLowerCase();
                    String lastnameLower = lastname.toLowerCase();
                    // Selected when the term occurs in either name, case-insensitively; never
                    // selected when the term is null.
                    boolean selected = mSearchTerm == null ? false : firstnameLower.contains(mSearchTerm.toLowerCase()) || lastnameLower.contains(mSearchTerm.toLowerCase());
                    if (selected) {
                        if (Utils.hasContent(title)) {
                            stringBuilder.append(title + " ");
                            stringBuilderForExport.append(title + " ");
                        }
                        // Display uses the first initial, export the full first name: title "Dr.",
                        // "Anna", "Berg" gives "Dr. A. Berg" and "Dr. Anna Berg"; on a match only
                        // the name part is bolded.
                        stringBuilder.append("<b>");
                        stringBuilder.append(firstname.substring(0, 1));
                        stringBuilder.append(". ");
                        stringBuilder.append(lastname);
                        stringBuilder.append("</b>");

                        stringBuilderForExport.append("<b>");
                        stringBuilderForExport.append(firstname);
                        stringBuilderForExport.append(" ");
                        stringBuilderForExport.append(lastname);
                        stringBuilderForExport.append("</b>");
                    } else {
                        if (Utils.hasContent(title)) {
                            stringBuilder.append(title + " ");
                            stringBuilderForExport.append(title + " ");
                        }
                        stringBuilder.append(firstname.substring(0, 1));
                        stringBuilder.append(". ");
                        stringBuilder.append(lastname);

                        stringBuilderForExport.append(firstname);
                        stringBuilderForExport.append(" ");
                        stringBuilderForExport.append(lastname);
                    }

                    // The separator depends on the index, so a skipped last speaker leaves a
                    // trailing ", " behind the previous one.
                    if (i != numberOfSpeaker - 1) {
                        stringBuilder.append(", ");
                        stringBuilderForExport.append(", ");
                    }

                }
            }
        }
        // Trims that trailing separator for the display string only: "A. Berg, " becomes "A.
        // Berg"; the export string is kept as built.
        if (stringBuilder.toString().endsWith(", ")) {
            mSpeakers = stringBuilder.toString().substring(0, stringBuilder.length() - 2);
        } else {
            mSpeakers = stringBuilder.toString();
        }
        speakerStringExport = stringBuilderForExport.toString();
    }

    /**
     * A custom event is always in the planner and never bookable, booked or full.
     */
    public EventData(Day day, CustomEvent customEvent) {
        mDay = day;
        mCustomEvent = customEvent;
        mIsInPlaner = true;
        mIsCustomEvent = true;
        mIsBooked = false;
        mIsBookedAble = false;
        mIsBookingFull = false;
        // Only the start gets seconds appended, e.g. "14:30" becomes "14:30:00"; the end is taken
        // as stored and may be null.
        mStartTime = customEvent.getStart() + ":00";
        mEndTime = customEvent.getEnd();
        mSearchTerm = initSearchTerm();
        // Unless the time-format preference is "24", both times are reparsed and reformatted; on a
        // parse failure the stack trace is printed and any time not yet reformatted stays
        // unchanged.
        if (!GlobalPreferences.getInstance().getTimeFormat().equals("24")) {
            try {
                mStartTime = Format.createSimpleDateFormat("HH:mm:ss").format(Format.TIME_FORMAT_GER.parse(mStartTime));
                if (mEndTime != null) {
                    mEndTime = Format.createSimpleDateFormat("HH:mm:ss").format(Format.TIME_FORMAT_GER.parse(mEndTime));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Cuts at the first AM or PM marker, dropping it and everything after; text before it,
        // including any space, remains.
        if (mStartTime.contains("AM")) {
            mStartTime = mStartTime.substring(0, mStartTime.indexOf("AM"));
        }
        if (mStartTime.contains("PM")) {
            mStartTime = mStartTime.substring(0, mStartTime.indexOf("PM"));
        }
        if (mEndTime != null) {
            if (mEndTime.contains("AM")) {
                mEndTime = mEndTime.substring(0, mEndTime.indexOf("AM"));
            }
            if (mEndTime.contains("PM")) {
                mEndTime = mEndTime.substring(0, mEndTime.indexOf("PM"));
            }
        }

        // The synthetic Event and Block let setEventStates and callers read the same accessors as
        // for a stored event.
        mEvent = new Event();
        // set event conventionId
        mEvent.setConvention_id(customEvent.getConvention_id());
        mEvent.setName(customEvent.getTitle());
        mEvent.setDesc(customEvent.getDescription());
        mEvent.setIsInPlanner(true);
        mEvent.setType("event");

        mBlock = new Block();
        mBlock.setRoom("");
        mBlock.setInPlaner(true);
        // Unlike the Block-based path, these times are not passed through removeSeconds.
        mBlock.setStart(mStartTime);
        mBlock.setEnd(mEndTime);

        mRoom = "";
        String eventName = mEvent.getName().toLowerCase();
        if (mSearchTerm != null) {
            if (eventName.contains(mSearchTerm.toLowerCase())) {
                mEvent.setName("<b>" + mEvent.getName() + "</b>");
            }
        }
        // Must run after mBlock is set, because it parses the block's start and end.
        setEventStates();
    }

    /**
     * Combines the day's date with the block's start and end; an empty end is treated as "24:00"
     * on that day, and the result of Utils.isInTime selects which flag is set.
     */
    private void setEventStates() {
        try {
            int isInTime = Utils.isInTime(Format.ORIGIN_DATE_TIME_FORMAT2.parse(mDay.getDay_date() + " " + mBlock.getStart()), !Utils.hasContent(mBlock.getEnd()) ? Format.ORIGIN_DATE_TIME_FORMAT2.parse(mDay.getDay_date() + " 24:00") : Format.ORIGIN_DATE_TIME_FORMAT2.parse(mDay.getDay_date() + " " + mBlock.getEnd()));
            switch (isInTime) {
                //case 0 is in the past:
                case 0:
                    isPast = true;
                    break;
                //case 1 is in our Time:
                case 1:
                    isRunning = true;
                    break;
                //case 2 is in the future:
                case 2:
                    isUpcoming = true;
                    break;

                //case -1 is an ERROR
                case -1:
                    Log.e(TAG, "error while isInTime from Utils");
                    break;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public boolean isPast() {
        return isPast;
    }


    public boolean isUpcoming() {
        return isUpcoming;
    }

    public boolean isRunning() {

        return isRunning;
    }

    /**
     * Leaves the literal text "null" and any string not exactly eight characters long untouched,
     * so "9:30:00" stays as it is.
     */
    private String removeSeconds(String time) {
        int infoLength = time.length();
        if (!time.equals("null")) {
            if (infoLength == TIME_STANDARD_LENGTH) {
                time = time.substring(0, infoLength - TIME_SECONDS_LENGTH);
            }
        }
        return time;
    }

}
