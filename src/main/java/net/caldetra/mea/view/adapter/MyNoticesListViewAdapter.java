/*
 * Lists the user's notes for the current convention that are not marked deleted. The notes are
 * read once from greenDao in the constructor and sorted with NoteTimeEditedComparator. Each row
 * shows the event name, the note text with its HTML stripped, and the note time reformatted
 * according to the date-format preference. These parts are also joined into the row's content
 * description. Tapping a row opens a NoteFragment for the note's event in mainView on the back
 * stack, and rows are recycled through a ViewHolder kept in the view tag.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.NoteTimeEditedComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.fragments.NoteFragment;

public class MyNoticesListViewAdapter extends BaseAdapter {
    private Activity mActivity;
    private MeaColor mColors;
    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        MeaLightTextView eventTextView;
        MeaLightTextView noticeTextView;
        MeaLightTextView timeTextView;
        LinearLayout listEntry;
        ImageView arrowIcon;
    }

    private int mLayoutResourceId;
    private String mTimeText;
    private FragmentManager mFragmentManager;
    private List<Note> mNoticesList;

    public MyNoticesListViewAdapter(Activity activity, int layoutResourceId, FragmentManager fragmentManager) {
        mActivity = activity;
        mColors = MeaColor.getInstance();
        // This initial text is replaced for each row in getView by the formatted note time, or by
        // the parse error message.
        mTimeText = Utils.replaceInFormat(L.get(LKey.NOTES_LBL_LAST_CHANGE_DATE), "%1s");
        this.mLayoutResourceId = layoutResourceId;
        mFragmentManager = fragmentManager;

        // Loaded once here, so notes added or removed later do not appear unless a new adapter is
        // created.
        mNoticesList = getNoteList();
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parent) {
        View row = recycleView;
        ViewHolder holder = null;
        final Note currentNote = mNoticesList.get(position);

        // A row is inflated only when there is no recycled view to reuse. Otherwise the holder
        // stored in its tag is used.
        if(row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            row.setBackgroundColor(mColors.getLighterBackgroundColor());

            holder.eventTextView = (MeaLightTextView) row.findViewById(R.id.eventTextView);
            holder.noticeTextView = (MeaLightTextView) row.findViewById(R.id.descriptionTextView);
            holder.timeTextView = (MeaLightTextView) row.findViewById(R.id.timeTextView);
            holder.listEntry = (LinearLayout) row.findViewById(R.id.noticesListEntry);

            holder.arrowIcon = (ImageView) row.findViewById(net.caldetra.mea.swjobmesse.R.id.arrowIcon);

            AccessibilityHelper.Companion.setViewButtonRole(row);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.eventTextView.setText(currentNote.getEvent().getName());
        holder.eventTextView.setTextColor(mColors.getLighterFontColor());

        // Html.fromHtml turns the stored markup into styled text, and String.valueOf then drops
        // the styling to leave plain text.
        String noticeText = String.valueOf(Html.fromHtml(currentNote.getText()));
        holder.noticeTextView.setText(noticeText);
        holder.noticeTextView.setTextColor(mColors.getFontColor());
        // The description starts as event name and note text, and the time is appended only if the
        // time block below succeeds.
        String contentDescrition = currentNote.getEvent().getName() + ", " + noticeText;

        try {
            try {
                // The language preference sets the locale for the weekday and month names.
                Locale appLanguage = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

                // "DMY" selects a day-first, 24-hour pattern. Any other value selects month-first,
                // 12-hour with AM or PM.
                if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                    DateFormat df = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", appLanguage);
                    mTimeText = df.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(currentNote.getTime()));
                } else {
                    DateFormat df = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", appLanguage);
                    mTimeText = df.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(currentNote.getTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                mTimeText = e.getMessage();
            }

            holder.timeTextView.setText(mTimeText);
            holder.timeTextView.setTextColor(mColors.getLighterFontColor());
            contentDescrition += ", " + mTimeText;
        } catch (Exception e) {
            holder.timeTextView.setVisibility(View.GONE);
        }

        holder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteFragment tempFragment = new NoteFragment(currentNote.getEvent().getId());
                // replace swaps the detail fragment into mainView, and addToBackStack lets Back
                // return to this list.
                mFragmentManager.beginTransaction().replace(R.id.mainView, tempFragment).addToBackStack("NOTE_DETAIL").commit();
            }
        });
        holder.arrowIcon.setColorFilter(mColors.getCorporateLinkColor());
        row.setContentDescription(contentDescrition);
        return row;
    }

    @Override
    public int getCount() {
        // Guards against a null list and reports zero rows in that case.
        if(mNoticesList != null) {
            return mNoticesList.size();
        } else {
            return 0;
        }
    }

    private List<Note> getNoteList() {
        // Filters by the current convention id string and by the Deleted flag being false, then
        // sorts the results in memory.
        List<Note> noticesList = DatabaseController.getDaoSession().getNoteDao().queryBuilder()
                .where(
                        NoteDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                        NoteDao.Properties.Deleted.eq(false)
                )
                .list();
        Collections.sort(noticesList, new NoteTimeEditedComparator());

        return noticesList;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, since getView reads mNoticesList directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
