/*
 * Fills a container with one inflated row per sub-session of an event, in list order. Each row
 * shows the time span (or a "from" label when the block has no end), an optional reminder badge, a
 * live badge, the title, speakers and room. A tint marks sessions that are booked or in the
 * planner. At the same time, a comma-separated accessibility description is built from the visible
 * parts. Tapping a row opens either the custom-schedule editor or the event details. The last
 * row's divider is hidden so the list ends cleanly.
 */
package net.caldetra.mea.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaLinearLayout;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

public class SubSessionHelper {

    /**
     * Rows are appended to rootView. Existing children are not removed, so calling this again on
     * the same container adds the rows a second time.
     */
    public static void generateSubSessionViewList(List<EventData> mSubSessions, ViewGroup rootView, Long eventId) {
        for (int subIndex = 0; subIndex < mSubSessions.size(); subIndex++) {
            EventData eventData = mSubSessions.get(subIndex);
            Reminder reminder = null;

            // Reminders are looked up by each sub-session's own block id, but only when an event
            // id was passed. With a null eventId, no row shows a reminder.
            if (eventId != null) {
                reminder = ReminderQueries.getInstance().getReminderForBlock(eventData.mBlock.getId());

            }
            // Inflated with rootView as parent for layout params but not attached; the row is
            // added at the end of the loop, once fully configured.
            View view = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.item_event_subsession, rootView, false);

            //initializing views
            MeaRegularTextView startText = (MeaRegularTextView) view.findViewById(R.id.startTime);
            View timeDivider = view.findViewById(R.id.timeDivider);
            MeaRegularTextView endText = (MeaRegularTextView) view.findViewById(R.id.endTime);
            LinearLayout reminderLayout = (LinearLayout) view.findViewById(R.id.reminderLayout);
            ImageView reminderImage = (ImageView) view.findViewById(R.id.reminderIcon);
            MeaRegularTextView reminderText = (MeaRegularTextView) view.findViewById(R.id.reminderTime);
            MeaRegularTextView currentlyRunning = (MeaRegularTextView) view.findViewById(R.id.currentlyRunning);
            MeaRegularTextView eventTitle = (MeaRegularTextView) view.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
            MeaRegularTextView eventSpeaker = (MeaRegularTextView) view.findViewById(R.id.eventSpeaker);
            LinearLayout roomLayout = (LinearLayout) view.findViewById(R.id.roomLayout);
            MeaIcoMoonTextView roomIcon = (MeaIcoMoonTextView) view.findViewById(R.id.roomIcon);
            MeaRegularTextView eventRoom = (MeaRegularTextView) view.findViewById(net.caldetra.mea.swjobmesse.R.id.eventRoom);
            MeaLinearLayout eventLayout = (MeaLinearLayout) view.findViewById(R.id.eventListItem);
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);

            // Swiping is turned off for these rows.
            swipeLayout.setSwipeEnabled(false);

            // The reminder badge needs both a stored reminder and a session that has not started
            // yet, and shows the lead time in minutes, for example "15 min".
            if (reminder != null && eventData.isUpcoming()) {
                reminderLayout.setVisibility(View.VISIBLE);
                reminderImage.setColorFilter(MeaColor.getInstance().getReminderColor());
                reminderText.setText(reminder.getRemindSpan() + " min");
                reminderText.setTextColor(MeaColor.getInstance().getReminderColor());
                reminderText.setTypeface(TypeFaces.bold);
            } else {
                reminderLayout.setVisibility(View.GONE);
            }

//            set time
            String contentDescription = "";
            // Without an end in the block, the end text and divider are hidden. The "from" label,
            // with its placeholder replaced by nothing and trimmed, goes above the start time on a
            // second line.
            if (!Utils.hasContent(eventData.mBlock.getEnd())) {
//                replacing endtime with LABEL-Word
                endText.setVisibility(View.GONE);
                timeDivider.setVisibility(View.GONE);
                String time = Utils.replaceInFormat(L.get(LKey.EVENTS_LBL_TIME_FROM), "").trim();
                time += "\n" + Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time);
                startText.setText(time);
                contentDescription += time;

            } else {
                String startString = Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time);
                String endString = Format.convert(eventData.mEndTime, Format.eDateTimeFormats.time);
                startText.setVisibility(View.VISIBLE);
                startText.setText(startString);
                startText.setTextColor(MeaColor.getInstance().getFontColor());

                timeDivider.setVisibility(View.VISIBLE);
                timeDivider.setBackgroundColor(MeaColor.getInstance().getFontColor());

                endText.setVisibility(View.VISIBLE);
                endText.setTextColor(MeaColor.getInstance().getFontColor());
                endText.setText(endString);

                // For example, a start of "10:00" and an end of "11:00" yield "10:00 -11:00". The
                // later parts are appended after ", ".
                contentDescription += startString + " -" + endString;
            }

            if (eventData.isRunning()) {
                currentlyRunning.setVisibility(View.VISIBLE);
                currentlyRunning.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
                currentlyRunning.setTypeface(TypeFaces.bold);
                currentlyRunning.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
                Drawable background = currentlyRunning.getBackground();
                // mutate() gives this view its own copy of the background, so the tint does not
                // spread to other views sharing the same drawable.
                background.mutate().setColorFilter(MeaColor.getInstance().getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

                contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);
            } else {
                currentlyRunning.setVisibility(View.GONE);
            }
            eventTitle.setText(eventData.mEvent.getName());
            eventTitle.setTextColor(MeaColor.getInstance().getFontColor());
            contentDescription += ", " + eventData.mEvent.getName();

            if (Utils.hasContent(eventData.mSpeakers)) {
                eventSpeaker.setVisibility(View.VISIBLE);
                eventSpeaker.setText(eventData.mSpeakers);
                eventSpeaker.setTextColor(MeaColor.getInstance().getFontColor());

                contentDescription += ", " + eventData.mSpeakers;
            } else {
                eventSpeaker.setVisibility(View.GONE);
            }

            if (Utils.hasContent(eventData.mRoom)) {
                roomLayout.setVisibility(View.VISIBLE);
                eventRoom.setText(eventData.mRoom);
                eventRoom.setTextColor(MeaColor.getInstance().getLighterFontColor());
                roomIcon.setTextColor(MeaColor.getInstance().getLighterFontColor());

                contentDescription += ", " + eventData.mRoom;
            } else {
                roomLayout.setVisibility(View.GONE);
            }

            //set color if event is booked or in planer
            if (eventData.mIsBooked || eventData.mIsInPlaner) {
                MeaColor mColor = MeaColor.getInstance();
                // Booked or planned sessions get the corporate background color at 15% opacity.
                eventLayout.setBackgroundColor(mColor.changeAlpha(mColor.getCorporateBackgroundColor(), 0.15f));
            }

            //set hightlight color on this listitem if in list selected
            eventLayout.enableColorChange();

//            set onclick
            if (eventData.mIsCustomEvent) {
                // Custom events open the custom-schedule editor, marked as not coming from the
                // list.
                eventLayout.setOnClickListener(v -> {
                    CustomScheduleFragment f = new CustomScheduleFragment(eventData.mEvent.getId(), eventData.mDay);
                    f.setComingFromList(false);
                    ViewController.getInstance().changeFragment(f, true, false);
                });
            } else {
                // All other sessions hide the keyboard first, then open the details for this event
                // and block.
                eventLayout.setOnClickListener(v -> {
                    Utils.hideKeyboard(v, Controller.getInstance().getCurrentActivity());
                    EventDetailsFragment f = new EventDetailsFragment(eventData.mEvent.getId(), eventData.mBlock.getId());
                    ViewController.getInstance().changeFragment(f, true, true);
                });
            }

            // Only the final row loses its divider; every earlier row keeps it.
            if (subIndex == mSubSessions.size() - 1) {
                View divider = view.findViewById(net.caldetra.mea.swjobmesse.R.id.divider);
                divider.setVisibility(View.GONE);
            }

            // The description is set only after all parts have been appended, so it matches the
            // row's visible content.
            eventLayout.setContentDescription(contentDescription);
            AccessibilityHelper.Companion.setViewButtonRole(eventLayout);
            rootView.addView(view);
        }

    }
}
