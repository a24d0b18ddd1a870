/*
 * Shows the current convention's notes in a list, with a placeholder text when there are none.
 * onCreateView loads the notes and inflates the layout; onStart then wires the list view, title,
 * menu button and adapter, and finally calls controlDisplayedElements. That method toggles the
 * placeholder and list and offers a send action that hands the loaded notes to NoteExporter.
 * Android runs onCreateView before onStart, so the note list is always set by the time it is read.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.MyNoticesListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class MyNotesFragment extends MeaFragment {
    private static final String TAG = "MyNoticesFragment";

    /**
     * Static, so one value is shared by every instance of this fragment; setName writes it and
     * onStart uses it as the title.
     */
    private static String mName;

    private List<Note> mNoticeList;
    private View mLayout;
    private ListView mNoticesList;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Only notes of the current convention whose deleted flag is not true are kept. The query
        // runs once per view creation, so the send button and the placeholder check reflect the
        // notes as they were then.
        mNoticeList = mDaoSession.getNoteDao().queryBuilder()
                .where(NoteDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), NoteDao.Properties.Deleted.notEq(true))
                .list();

        mLayout = inflater.inflate(R.layout.my_notes, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mPiwikTracker.trackScreenView("notes", null, mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);

        mNoticesList = (ListView) getView().findViewById(R.id.noticesList);
        mNoticesList.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
        mNoticesList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));

        mNoticesList.setAdapter(new MyNoticesListViewAdapter(mActivity,
                R.layout.item_note,
                getFragmentManager()));

        controlDisplayedElements();

        super.onStart();
    }
    private void controlDisplayedElements() {
        // Chooses between the list and the placeholder from the size of the list loaded in
        // onCreateView. The back button is disabled in either case.
        MeaLightTextView placeholder = (MeaLightTextView) getView().findViewById(R.id.noNotesTextView);
        placeholder.setText(L.get(LKey.NOTES_LBL_PLACEHOLDER));
        placeholder.setTextColor(mColors.getLighterFontColor());
        disableBackButton();

        if (mNoticeList.size() > 0){
            // The send button exists only while notes exist; with an empty list it is removed, so
            // the exporter is never handed an empty list from here.
            enableRightMultiPurposeButton(L.get(LKey.GENERAL_BTN_SEND), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteExporter.INSTANCE.sendNotices(mNoticeList);

                }
            });
            placeholder.setVisibility(View.GONE);
            mNoticesList.setVisibility(View.VISIBLE);
        }else{
            disableRightMultiPurposeButton();
            mNoticesList.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
        }
    }
}
