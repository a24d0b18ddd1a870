/*
 * Runs a lead survey about one participant and uploads the answers with a free-text note per
 * question. loadQuestions reads the current convention's lead questions, sorts them by position
 * and shows the first one. saveAnswer stores the note of the visible question in
 * mQuestionsWithNote, and updateView writes it back when a question is shown again. Text questions
 * keep their note in a separate field from list questions, and both methods pick the field the
 * same way. postAnswers sends answers and notes together. If the lead already exists, the user is
 * asked whether to resend it with force insert.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.LeadController;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.refac.lead.LeadRequest;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class LeadSurveyFragment extends AbstractSurveyFragment {
    protected static final String TAG = "LeadSurveyFragment";
    /**
     * Static, so every instance of this fragment shares the last name passed to setName.
     */
    private static String mName;

    private View mProgressBar;
    private EditText mNoteEditText;
    private EditText mTextAnswerNote;
    private View mTextAnswerView;

    /**
     * Holds one note per question, written in saveAnswer and read in updateView. A second save for
     * the same question replaces its note.
     */
    private Map<Question, String> mQuestionsWithNote = new HashMap<>();
    private Person mParticipant;

    /**
     * The participant's ID goes into the tracked screen path and into every LeadRequest built
     * here.
     */
    public LeadSurveyFragment(Person participant) {
        mParticipant = participant;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Assigned before the base view is created, so the footer exists when onStart looks up its
        // note field.
        mListViewFooter = inflater.inflate(R.layout.lead_survey_footer, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mPiwikTracker.trackScreenView("lead-survey/" + mParticipant.getID(), null, mActivity.getApplicationContext());

        enableBackButton();
        // Both note fields use the id noteEditText, so each lookup is scoped to its own parent:
        // the footer for list questions and textAnswerNote for text questions.
        mNoteEditText = mListViewFooter.findViewById(R.id.noteEditText);
        mNoteEditText.setHint(L.get(LKey.LEAD_LBL_ADD_NOTE));
        mTextAnswerNote = getView().findViewById(R.id.textAnswerNote).findViewById(R.id.noteEditText);
        mTextAnswerView = getView().findViewById(R.id.textAnswerNote);

        mProgressBar = getView().findViewById(R.id.spinner);
        // Runs after the view lookups because loadQuestions calls updateView, which writes into
        // these fields.
        loadQuestions();
        super.onStart();
    }

    @Override
    public void updateView() {
        Log.d(TAG, "updateView");

        // Gives null when no note has been saved for this question yet.
        String note = mQuestionsWithNote.get(mCurrentQuestion);

        if (mNoteEditText != null && mTextAnswerNote != null) {
            // Uses the same type check as saveAnswer, so a note is read back from the field it was
            // saved from.
            if (mCurrentQuestion.getType().equals("text")) {
                mTextAnswerNote.setText(note);
            } else {
                mNoteEditText.setText(note);
            }
        }

        super.updateView();
    }

    @Override
    protected void showEditText() {
        mTextAnswerNote.setVisibility(View.VISIBLE);
        mTextAnswerView.setVisibility(View.VISIBLE);

        super.showEditText();
    }

    @Override
    protected void showAnswerList(int answer) {
        // These guards let the method run before onStart has assigned the fields.
        if (mTextAnswerNote != null) {
            mTextAnswerNote.setVisibility(View.GONE);
            mTextAnswerView.setVisibility(View.GONE);
        }

        if (mNoteEditText != null) {
            mNoteEditText.setVisibility(View.VISIBLE);
        }

        super.showAnswerList(answer);
    }

    @Override
    protected void saveAnswer() {
        // The base class records the answer first, and then the note is taken from whichever field
        // belongs to the question's type.
        super.saveAnswer();

        if (mCurrentQuestion.getType().equals("text")) {
            mQuestionsWithNote.put(mCurrentQuestion, mTextAnswerNote.getText().toString());
        } else {
            mQuestionsWithNote.put(mCurrentQuestion, mNoteEditText.getText().toString());
        }
    }

    @Override
    protected void loadQuestions() {
        // Filters by the current convention and orders by Sort. The converted list is sorted again
        // below by position.
        List<LeadQuestion> questions = mDaoSession.getLeadQuestionDao().queryBuilder()
                .where(LeadQuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .orderAsc(LeadQuestionDao.Properties.Sort)
                .list();

        // When no rows match, mQuestions and the layouts are left untouched.
        if (!questions.isEmpty()) {
            mQuestions = Question.Companion.loadLeadQuestions(questions);
            Collections.sort(mQuestions, new Comparator<Question>() {
                @Override
                public int compare(Question lhs, Question rhs) {
                    // Three-way comparison: positions 2 and 5 give -1, 5 and 2 give 1, and equal
                    // positions give 0.
                    return lhs.getPosition() == rhs.getPosition() ? 0 : lhs.getPosition() < rhs.getPosition() ? -1 : 1;
                }
            });
            // A second check, because the converted list may be empty even when rows were found.
            if (!mQuestions.isEmpty()) {
                mCurrentQuestion = mQuestions.get(0);
                mSurveyLayout.setVisibility(View.VISIBLE);
                mButtonsLayout.setVisibility(View.VISIBLE);
                updateView();
            }
        }
    }

    @Override
    protected void cancelSurvey() {
        // Re-enables the menu button that onResume disabled before leaving the survey.
        enableMenuButton();
        backToParticipantFragment();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "updateView");
        disableMenuButton();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "updateView");
        enableMenuButton();
        super.onPause();
    }

    @Override
    protected void postAnswers() {
        // Answers and notes are sent together, keyed to the participant.
        LeadRequest leadRequest = new LeadRequest(mParticipant.getID(), mQuestionWithAnswers, mQuestionsWithNote);
        LeadController.INSTANCE.createLead(leadRequest, () -> {
            Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_SUCCESS), Toast.LENGTH_SHORT).show();
            backToParticipantFragment();
            return null;
        }, (statusCode, throwable, showWarning) -> {
            // When showWarning is set, shows a failure toast and leaves. Otherwise, only an error
            // whose message is exactly "lead already exists" opens the overwrite dialog. Any other
            // failure leaves the user on the survey.
            if (showWarning) {
                Toast.makeText(mActivity, L.get(LKey.SURVEY_ALERT_MSG_SURVEY_FAILED), Toast.LENGTH_SHORT).show();
                backToParticipantFragment();
            } else if (throwable != null && "lead already exists".equals(throwable.getMessage())) {
                showAlreadySentDialog();
            }
            return null;
        });
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void showAlreadySentDialog() {
        // The listeners come in the same order as the No and Yes labels. The first returns to the
        // previous screen and the second resends with overwrite.
        Utils.alert("", L.get(LKey.LEAD_ALERT_MSG_UPLOAD_ALREADY_EXISTS),
                L.get(LKey.GENERAL_BTN_NO), L.get(LKey.GENERAL_BTN_YES),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        backToParticipantFragment();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        postOverwriteAnswers();
                    }
                }, mActivity);
    }

    private void postOverwriteAnswers() {
        // Builds the same request as postAnswers with force insert set. Any failure here shows a
        // toast and leaves, so the dialog does not reopen.
        LeadRequest leadRequest = new LeadRequest(mParticipant.getID(), mQuestionWithAnswers, mQuestionsWithNote);
        leadRequest.setForceInsert(true);
        LeadController.INSTANCE.createLead(leadRequest, () -> {
            Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_SUCCESS), Toast.LENGTH_SHORT).show();
            backToParticipantFragment();
            return null;
        }, (statusCode, throwable, showWarning) -> {
            Toast.makeText(mActivity, L.get(LKey.LEAD_ALERT_MSG_UPLOAD_FAILED), Toast.LENGTH_SHORT).show();
            backToParticipantFragment();
            return null;
        });
    }

    private void backToParticipantFragment() {
        // Returns to the previous screen by popping the back stack.
        getFragmentManager().popBackStack();
    }
}
