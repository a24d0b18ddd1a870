/*
 * Drives a step-by-step survey screen that shows one question from mQuestions at a time, as a
 * free-text box, a single- or multiple-choice list, or a list of typed input fields, depending on
 * the question's type string. onCreateView binds the views and wires the Back and Next handlers.
 * Each handler first calls saveAnswer to store the current selection in mQuestionWithAnswers, then
 * moves mCurrentQuestion and calls updateView, which picks the matching show method; that method
 * restores any saved answers. Subclasses must fill mQuestions and mCurrentQuestion before
 * updateView runs, and they supply posting and cancelling. Next's enabled state is recomputed by
 * each show method and listener from whether the question requires an answer.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.AnswerAdapter;
import net.caldetra.mea.view.adapter.AnswerInputTypeAdapter;
import net.caldetra.mea.view.customViews.editText.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Base survey fragment; a subclass may set mListViewFooter before onCreateView runs to get a
 * footer under the answer list.
 */
public abstract class AbstractSurveyFragment extends MeaFragment {

    String TAG = "AbstractSurveyFragment";
    /**
     * Event id copied into every Answer built by saveAnswer.
     */
    protected long mEventId;
    protected View.OnClickListener mBackButtonClick;
    protected View.OnClickListener mNextButtonClick;

    protected boolean mIsGlobal;

    protected RelativeLayout mBackButtonLayout;
    protected RelativeLayout mNextButtonLayout;

    protected AnswerInputTypeAdapter mInputTypeAdapter;
    protected AnswerAdapter mAnswersAdapter;
    /**
     * Ordered questions; the position of mCurrentQuestion in this list, found with indexOf, drives
     * the progress text, the button labels and navigation.
     */
    protected List<Question> mQuestions;

    protected Question mCurrentQuestion;

    protected ImageView mBackIcon;
    protected MeaRegularTextView mResponseText;
    protected View mButtonsLayout;
    protected TextView mTitle;
    protected ImageView mNextIcon;

    protected MeaCondensedLightEditText mAnswerTextEdit;
    protected LinearLayout mAnswerTextContainer;

    private View mTextAnswerHeader;

    private View mListViewHeaderAnswer;
    private View mListViewHeaderInput;
    protected View mListViewFooter;

    protected ListView mInputTypeFields;
    protected ListView mAnswerListView;

    /**
     * Answers saved per question, keyed by the question object; each saveAnswer replaces the whole
     * list for the current question, and the show methods read it back to restore selections when
     * a question is revisited.
     */
    protected Map<Question, List<Answer>> mQuestionWithAnswers = new HashMap<>();

    protected MeaRegularTextView mNextButtonText;
    protected MeaRegularTextView mBackButtonText;

    /**
     * Latest free-text content, written by the text watcher in showEditText and reset to empty
     * after each saveAnswer.
     */
    protected String mCurrentTextAnswer;

    // For single choice unselecting
    private int mSingleChoiceUnselectHelper;

    protected LinearLayout mSurveyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.survey, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());

        mTitle = view.findViewById(R.id.titleTextView);
        mTextAnswerHeader = view.findViewById(R.id.textAnswerHeader);
        mResponseText = view.findViewById(R.id.responseText);
        mBackIcon = view.findViewById(R.id.backIcon);

        mNextButtonText = view.findViewById(R.id.nextButtonText);
        mNextButtonText.disableColorChange();

        mBackButtonText = view.findViewById(R.id.previousButtonText);
        mBackButtonText.disableColorChange();

        mBackButtonLayout = view.findViewById(R.id.surveyBackButtonLayout);
        mNextButtonLayout = view.findViewById(R.id.surveyNextButtonLayout);

        mButtonsLayout = view.findViewById(R.id.votingBackButton);
        mButtonsLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        mSurveyLayout = view.findViewById(R.id.surveyLayout);

        mNextIcon = view.findViewById(R.id.nextIcon);

        mAnswerTextContainer = view.findViewById(R.id.text_answer_dotted_background_container);
        mAnswerTextEdit = view.findViewById(R.id.answerText);

        mAnswerListView = view.findViewById(R.id.answers);

        mInputTypeFields = view.findViewById(R.id.inputTypeFields);

        // Two separate header instances are inflated because a view can be a header of only one
        // list; the answer list header holds the choice label and question text, and the input
        // list header holds the input label.
        mListViewHeaderInput = mActivity.getLayoutInflater().inflate(R.layout.survey_header, mInputTypeFields, false);
        mListViewHeaderAnswer = mActivity.getLayoutInflater().inflate(R.layout.survey_header, mAnswerListView, false);

        AccessibilityHelper.Companion.setViewButtonRole(mNextButtonLayout);
        AccessibilityHelper.Companion.setViewButtonRole(mBackButtonLayout);

        // Each list gets one header, so adapter items sit at list positions 1..count; this is why
        // saveAnswer and showAnswerList index from 1.
        mAnswerListView.addHeaderView(mListViewHeaderAnswer);
        mInputTypeFields.addHeaderView(mListViewHeaderInput);

        // A footer exists only if a subclass set it before this method runs.
        if(mListViewFooter != null) {
            mAnswerListView.addFooterView(mListViewFooter);
        }

        mInputTypeFields.setBackgroundColor(mColors.getBackgroundColor());
        view.findViewById(R.id.buttonDivider).setBackgroundColor(mColors.getSeparatorColor());
        mAnswerTextContainer.setBackgroundColor(mColors.getSeparatorColor());

        mResponseText.setTextColor(mColors.getLighterFontColor());
        mResponseText.setBackgroundColor(mColors.getBackgroundColor());

        mAnswerTextEdit.setTextColor(mColors.getFontColor());
        mAnswerTextEdit.setBackgroundResource(R.drawable.dotted_outline_background);
        mAnswerTextEdit.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        Bitmap arrowImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.back_icon);
        // The back arrow bitmap is mirrored horizontally so it can serve as the next arrow.
        mNextIcon.setImageBitmap(flipImage(arrowImage));

        // Both buttons start disabled; updateView enables them per question.
        setBackButtonEnabled(false);
        setNextButtonEnabled(false);

        // Back saves first, so the current selection is kept when the user returns to this
        // question.
        mBackButtonClick = (v) -> {
            Utils.hideKeyboard(mBackButtonText, mActivity);
            saveAnswer();
            goToPreviousQuestion();
        };
        mBackButtonLayout.setOnClickListener(mBackButtonClick);

        mNextButtonClick = (v) -> {
            saveAnswer();
            // The button label doubles as state: updateView sets it to the send text only on the
            // last question, so that case posts the answers. Any other case advances, which keeps
            // iterateCurrentQuestion from stepping past the end.
            if(mNextButtonText.getText().equals(L.get(LKey.GENERAL_BTN_SEND))) {
                Utils.hideKeyboard(v, mActivity);
                postAnswers();
            } else {
                Utils.hideKeyboard(v, mActivity);
                iterateCurrentQuestion();
                updateView();
            }
        };
        mNextButtonLayout.setOnClickListener(mNextButtonClick);

        return view;
    }

    /**
     * Rebuilds the screen for mCurrentQuestion: the progress title, the button labels and states,
     * then the body through the show method for its type. It must not run before mCurrentQuestion
     * is set, since indexOf and getType are used on it.
     */
    public void updateView() {
        Log.d(TAG, "updateView");
        String progress = "Progress Format Error";
        try {
            // The localized progress pattern has its %1$i and %2$i placeholders swapped for %1d
            // and %2d so String.format accepts them. For the third of five questions the arguments
            // are 3 and 5, giving "3:5" when the pattern is just the two placeholders. Any failure
            // leaves the fallback text.
            String format = Utils.replaceInFormat(L.get(LKey.SURVEY_LBL_SURVEY_PROGRESS), "%1$i:%2$i", "%1d:%2d");
            progress = String.format(format, mQuestions.indexOf(mCurrentQuestion) + 1, mQuestions.size());
        } catch (Exception error) {
            // No format but not a crash ...
        }
        mTitle.setText(progress);
        int index = mQuestions.indexOf(mCurrentQuestion);

        // The last question shows Send; the Next handler compares against this label to decide
        // between posting and advancing.
        if(index == mQuestions.size() - 1) {
            mNextButtonText.setText(L.get(LKey.GENERAL_BTN_SEND));
            mNextButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_SEND));
        } else {
            mNextButtonText.setText(L.get(LKey.GENERAL_BTN_NEXT));
            mNextButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_NEXT));
        }

        // Next starts enabled only for optional questions; the show methods below may enable it
        // again when they restore a saved answer.
        if(!mCurrentQuestion.getAnswerRequired()) {
            setNextButtonEnabled(true);
        } else {
            setNextButtonEnabled(false);
        }

        if(index == 0) {
            setBackButtonEnabled(false);
        } else {
            setBackButtonEnabled(true);
        }

        TextView questionText;

        String questionType = mCurrentQuestion.getType();

        // Free text uses its own header outside the lists; the other types hide it and write into
        // a list header instead.
        if (questionType.equals("text")) {
            mTextAnswerHeader.setVisibility(View.VISIBLE);
            TextView freeTextHeader = mTextAnswerHeader.findViewById(R.id.headerText);
            freeTextHeader.setTextColor(mColors.getLighterFontColor());
            freeTextHeader.setText(L.get(LKey.SURVEY_LBL_FREE_TEXT));
            questionText = mTextAnswerHeader.findViewById(R.id.questionText);
            showEditText();
        } else {

            mTextAnswerHeader.setVisibility(View.GONE);

            TextView questionTypeHeader = mListViewHeaderAnswer.findViewById(R.id.headerText);
            questionText = mListViewHeaderAnswer.findViewById(R.id.questionText);

            // An unmatched type leaves the previous body views as they were, while questionText
            // still points at the answer list header.
            switch (questionType) {
                case "single":
                    questionTypeHeader.setText(L.get(LKey.SURVEY_LBL_SINGLE_CHOICE));
                    questionTypeHeader.setTextColor(mColors.getLighterFontColor());
                    showAnswerList(ListView.CHOICE_MODE_SINGLE);
                    break;
                case "multiple":
                    questionTypeHeader.setText(L.get(LKey.SURVEY_LBL_MULTIPLE_CHOICE));
                    questionTypeHeader.setTextColor(mColors.getLighterFontColor());
                    showAnswerList(ListView.CHOICE_MODE_MULTIPLE);
                    break;
                // Input questions take their question text from the input list header, overriding
                // the one picked above.
                case "input":
                    TextView inputTypeHeader = mListViewHeaderInput.findViewById(R.id.headerText);
                    questionText = mListViewHeaderInput.findViewById(R.id.questionText);
                    inputTypeHeader.setText(L.get(LKey.SURVEY_LBL_INPUT));
                    inputTypeHeader.setTextColor(mColors.getCorporateLinkColor());
                    showInputTypeList();
                    break;
            }
        }

        questionText.setText(mCurrentQuestion.getName());
        questionText.setTextColor(mColors.getFontColor());
    }

    /**
     * Replaces the menu button with a close icon that hides the keyboard and hands off to
     * cancelSurvey.
     */
    protected void showCancelButton() {
        disableMenuButton();
        enableRightMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(AbstractSurveyFragment.this.getView(), mActivity);
                cancelSurvey();
            }
        });
    }

    /**
     * Subclasses provide loading, sending of mQuestionWithAnswers, and cancelling; postAnswers is
     * reached from Next on the last question, and cancelSurvey from the close button.
     */
    protected abstract void loadQuestions();
    protected abstract void postAnswers();
    protected abstract void cancelSurvey();

    /**
     * Converts the on-screen state of the current question into fresh Answer objects stamped with
     * the event and question ids, and stores them under the question, overwriting anything saved
     * before. It does nothing when no question is current.
     */
    protected void saveAnswer() {

        if(mCurrentQuestion != null) {
            List<Answer> tempAnswers = new ArrayList<>();

            switch (mCurrentQuestion.getType()) {
                case "multiple":
                    SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();

                    // Positions start at 1 because position 0 is the header; with three answers
                    // the loop checks positions 1, 2 and 3.
                    for (int index = 1; index <= mAnswersAdapter.getCount(); index++) {
                        if (checked.get(index)) {
                            Answer answer = new Answer();
                            answer.setEventID(mEventId);
                            answer.setId((((Answer) mAnswerListView.getItemAtPosition(index)).getId()));
                            answer.setName(((Answer) mAnswerListView.getItemAtPosition(index)).getName());
                            answer.setQuestionID(mCurrentQuestion.getId());
                            tempAnswers.add(answer);
                        }
                    }
                    break;
                case "single":
                    // Single choice reads the same checked-positions array, so in single mode at
                    // most one entry results, and none if the choice was cleared.
                    SparseBooleanArray singleChoiceChecked = mAnswerListView.getCheckedItemPositions();

                    for (int index = 1; index <= mAnswersAdapter.getCount(); index++) {
                        if (singleChoiceChecked.get(index)) {
                            Answer localAnswer = new Answer();
                            localAnswer.setEventID(mEventId);
                            localAnswer.setId((((Answer) mAnswerListView.getItemAtPosition(index)).getId()));
                            localAnswer.setName(((Answer) mAnswerListView.getItemAtPosition(index)).getName());
                            localAnswer.setQuestionID(mCurrentQuestion.getId());
                            tempAnswers.add(localAnswer);
                        }
                    }
                    break;
                case "input":
                    // Every input field is stored with its typed value, whether or not it was
                    // filled, so the saved list has one entry per adapter item in adapter order;
                    // showInputTypeList relies on that order.
                    for (int index = 1; index <= mInputTypeAdapter.getCount(); index++) {
                        Answer answer = new Answer();
                        answer.setEventID(mEventId);
                        answer.setId((((Answer) mInputTypeFields.getItemAtPosition(index)).getId()));
                        answer.setName(((Answer) mInputTypeFields.getItemAtPosition(index)).getName());
                        answer.setAnswer(((Answer) mInputTypeFields.getItemAtPosition(index)).getAnswer());
                        answer.setQuestionID(mCurrentQuestion.getId());
                        tempAnswers.add(answer);
                    }
                    break;
                case "text":
                    // Free text is kept as the answer name with id -1, since it matches no
                    // predefined answer.
                    Answer testAnswer = new Answer();
                    testAnswer.setEventID(mEventId);
                    testAnswer.setName(mCurrentTextAnswer);
                    testAnswer.setQuestionID(mCurrentQuestion.getId());
                    testAnswer.setId(-1L);
                    tempAnswers.add(testAnswer);
                    break;
            }

            mQuestionWithAnswers.put(mCurrentQuestion, tempAnswers);
            // Cleared so stale text is not saved for the next question.
            mCurrentTextAnswer = "";
        }
    }

    /**
     * Shows the choice list for the current question with a new adapter, re-checks saved answers,
     * and installs a click listener that keeps Next in step with the checked items.
     */
    protected void showAnswerList(int choiceMode) {
        mAnswerListView.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);

        // -1 marks that no row has been tapped yet on this display.
        mSingleChoiceUnselectHelper = -1;

        List<Answer> answerList = mCurrentQuestion.getAnswers();

        mAnswersAdapter = new AnswerAdapter(mActivity.getApplicationContext(), R.layout.answer_adapter_check, answerList);
        mAnswerListView.setChoiceMode(choiceMode);
        mAnswerListView.setAdapter(mAnswersAdapter);

        // Saved answers are matched by id against each row; any match checks the row and enables
        // Next, even for a required question.
        for (int firstIndex = 1; firstIndex <= mAnswersAdapter.getCount(); firstIndex++) {
            if(mQuestionWithAnswers.containsKey(mCurrentQuestion)) {
                for(Answer savedAnswer : mQuestionWithAnswers.get(mCurrentQuestion)) {
                    Answer temp = (Answer) mAnswerListView.getItemAtPosition(firstIndex);

                    if(temp != null) {
                        if (savedAnswer.getId().equals(temp.getId())) {
                            mAnswerListView.setItemChecked(firstIndex, true);
                            setNextButtonEnabled(true);
                        }
                    }
                }
            }
        }

        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // unselect single choice
                if(choiceMode == ListView.CHOICE_MODE_SINGLE) {
                    // In single mode, tapping the same row twice in a row clears all choices and
                    // calls updateView, which rebuilds this list and resets Next from the required
                    // flag; the helper then records this position. For example, tapping row 2 and
                    // then row 2 again clears the choice, while tapping row 2 and then row 3 just
                    // moves it.
                    if(mSingleChoiceUnselectHelper != -1) {
                        if(mSingleChoiceUnselectHelper == position) {
                            mAnswerListView.clearChoices();
                            updateView();
                        }
                    }

                    mSingleChoiceUnselectHelper = position;
                }

                // Next stays disabled while a required question has no checked answer
                if(!hasCheckedItem() && mCurrentQuestion.getAnswerRequired()) {
                    if (!hasCheckedItem() || mCurrentQuestion.getAnswerRequired()) {
                        setNextButtonEnabled(false);
                    }
                } else {
                    // Any checked row, or an optional question, enables Next.
                    setNextButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Shows the input fields for the current question; the adapter reports validity through this
     * listener, which toggles Next as the user types.
     */
    protected void showInputTypeList() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);

        List<Answer> answers = mCurrentQuestion.getAnswers();

        mInputTypeAdapter = new AnswerInputTypeAdapter(mActivity.getApplicationContext(), R.layout.answer_input_type, answers, mCurrentQuestion);
        mInputTypeAdapter.setValidationListener(new AnswerInputTypeAdapter.ValidationListener() {
            @Override
            public void validInput() {
                setNextButtonEnabled(true);
            }

            @Override
            public void invalidInput() {
                setNextButtonEnabled(false);
            }
        });
        mInputTypeFields.setAdapter(mInputTypeAdapter);

        // Navigating back to input question should enable next-button again if data was valid before
        if(mInputTypeAdapter.isValidInput()) {
            setNextButtonEnabled(true);
        }

        // Restores typed values by position: the saved entry at index i is paired with adapter
        // item i and copied only when their ids agree. This needs the saved list to be at least as
        // long as the adapter, which saveAnswer's one-entry-per-item rule provides.
        if(mQuestionWithAnswers.containsKey(mCurrentQuestion)) {
            for(int index = 0; index < mInputTypeAdapter.getCount(); index++) {
                Answer first = mQuestionWithAnswers.get(mCurrentQuestion).get(index);
                Answer second = mInputTypeAdapter.getItem(index);

                if (second != null && second.getId().equals(first.getId())) {
                    mInputTypeAdapter.getItem(index).setAnswer(first.getAnswer());
                }
            }
        }

        // Refreshes the list so the restored values appear in the fields.
        mInputTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the free-text box, clears it, and fills it from the first saved answer's name if one
     * exists, enabling Next in that case.
     */
    protected void showEditText() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);
        mAnswerTextContainer.setVisibility(View.VISIBLE);
        mAnswerTextEdit.setText("");
        mAnswerTextEdit.setHint(L.get(LKey.SURVEY_LBL_INSERT_ANSWER));
        mAnswerTextEdit.setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());

        if(mQuestionWithAnswers.get(mCurrentQuestion) != null && !mQuestionWithAnswers.get(mCurrentQuestion).isEmpty()) {
            mAnswerTextEdit.setText(mQuestionWithAnswers.get(mCurrentQuestion).get(0).getName());
            setNextButtonEnabled(true);
        }

        // A new watcher is added on each call; it records the text in mCurrentTextAnswer and
        // disables Next only for a required question whose text is blank after trimming, so "   "
        // disables it and " a" enables it.
        mAnswerTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mCurrentTextAnswer = s.toString();

                if(mCurrentQuestion.getAnswerRequired() && mCurrentTextAnswer.trim().equals("")) {
                    setNextButtonEnabled(false);
                } else {
                    setNextButtonEnabled(true);
                }
            }
        });
    }

    /**
     * The disabled state is shown by the link color at half saturation rather than by hiding the
     * button; both the clickable and enabled flags are set, so taps are ignored. The label and
     * description are reset on each call.
     */
    private void setBackButtonEnabled(boolean enabled) {
        mBackButtonLayout.setClickable(enabled);
        mBackButtonLayout.setEnabled(enabled);
        int color = enabled ? mColors.getCorporateLinkColor() :
                mColors.changeColorSaturation(mColors.getCorporateLinkColor(), 0.5f);

        mBackIcon.setColorFilter(color);
        mBackButtonText.setTextColor(color);
        mBackButtonText.setText(L.get(LKey.GENERAL_BTN_BACK));
        mBackButtonLayout.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
    }

    /**
     * Uses the same styling as the back button but leaves the label alone, because updateView sets
     * it to Next or Send.
     */
    private void setNextButtonEnabled(boolean enabled) {
        mNextButtonLayout.setClickable(enabled);
        mNextButtonLayout.setEnabled(enabled);
        int color = enabled ? mColors.getCorporateLinkColor() :
                mColors.changeColorSaturation(mColors.getCorporateLinkColor(), 0.5f);

        mNextIcon.setColorFilter(color);
        mNextButtonText.setTextColor(color);
    }

    /**
     * Steps one question back, clamped at the first; updateView then restores that question's
     * saved answers.
     */
    private void goToPreviousQuestion() {
        int index = mQuestions.indexOf(mCurrentQuestion);
        index = index - 1;

        if(index < 0) {
            index = 0;
        }

        mCurrentQuestion = mQuestions.get(index);
        updateView();
    }

    /**
     * Scans the list's adapter, which includes the header row, for any checked position; it
     * returns false when none is checked, for example after clearChoices.
     */
    private boolean hasCheckedItem() {
        SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();

        for(int i = 0; i < mAnswerListView.getAdapter().getCount(); i++) {
            if(checked.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves to the next question; List.get throws if this is already the last one, which the Send
     * label check in the Next handler prevents.
     */
    private void iterateCurrentQuestion() {
        int questionIndex = mQuestions.indexOf(mCurrentQuestion);
        mCurrentQuestion = mQuestions.get(questionIndex + 1);
    }

    /**
     * Mirrors horizontally: preScale(-1, 1) negates x, and createBitmap applies the matrix over
     * the whole source with filtering.
     */
    private Bitmap flipImage(Bitmap src) {
        Matrix mat = new Matrix();
        mat.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mat, true);
    }
}
