/*
 * Binds free-text survey answers to editable rows and tracks whether the entries as a whole are
 * acceptable. Each row's text watcher writes typed text straight into its Answer, then reruns
 * checkValidInput over all answers. It notifies the ValidationListener only when the overall state
 * flips. The constructor computes the first state, so isValidInput is meaningful before any
 * typing, and a listener set afterwards hears only later changes. Whether the question itself
 * requires an answer decides which validation rule applies.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;

public class AnswerInputTypeAdapter extends ArrayAdapter<Answer> {
    private LayoutInflater inflater;
    /**
     * Rows and getItem read this copy, and the watchers edit the Answer objects it holds, so typed
     * text survives view recycling.
     */
    private ArrayList<Answer> mAnswers;
    private MeaColor mColors;
    private ValidationListener mValidationListener;
    /**
     * Overall validity, recomputed by checkValidInput after construction and after every edit.
     */
    private boolean mValidInput = false;
    /**
     * Read from the question once; it picks which validation rule checkValidInput applies.
     */
    private boolean mRequired;

    public interface ValidationListener {
        void validInput();
        void invalidInput();
    }

    public AnswerInputTypeAdapter(Context context, int textViewResourceId, List<Answer> answerItems, Question question) {
        super(context, textViewResourceId, answerItems);
        mColors = MeaColor.getInstance();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mAnswers = new ArrayList<Answer>();
        mAnswers.addAll(answerItems);
        mRequired = question.getAnswerRequired();
        checkValidInput();
    }

    /**
     * Holder for the list items.
     */
    static class ViewHolder{
        MeaRegularEditText editText;
        LinearLayout container;
        TextWatcher textWatcher;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder = null;
        Answer answerItem = mAnswers.get(position);
        // reuse views
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.answer_input_type, parent, false);
            convertView.setBackgroundColor(mColors.getBackgroundColor());
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.editText = (MeaRegularEditText) convertView.findViewById(R.id.answerEditText);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.dotted_background_container);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.container.setBackgroundColor(mColors.getCorporateBackgroundColor());
        // The hint is the answer name in italics, with a trailing asterisk when the answer is
        // required, e.g. "<i>Email*</i>". The markup goes through Utils.prepareContent before
        // display.
        viewHolder.editText.setHint(Utils.prepareContent(createHintText(answerItem)));
        viewHolder.editText.setHintTextColor(mColors.getInputPlaceholderColor());

        // The watcher of the previously bound answer is detached first, so setting the text touches only this answer.
        if (viewHolder.textWatcher != null) {
            viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
        }
        // No watcher is attached at this point, so this setText causes no afterTextChanged.
        // Binding a row therefore never reruns validation or fires the listener.
        viewHolder.editText.setText(answerItem.getAnswer());
        viewHolder.editText.setTextColor(mColors.getFontColor());

        viewHolder.container.setBackgroundResource(R.drawable.dotted_outline_background);
        viewHolder.container.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.editText.setBackgroundColor(mColors.getLighterBackgroundColor());

        // Each row keeps only the watcher of the answer bound to it now.
        viewHolder.textWatcher = new CustomTextWatcher(answerItem);
        viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);

        return convertView;
    }

    private String createHintText(Answer answer){
        StringBuilder sb = new StringBuilder();
        sb.append("<i>");
        sb.append(answer.getName());
        if (answer.isRequired()) {
            sb.append("*");
        }
        sb.append("</i>");
        return sb.toString();
    }

    /**
     * Returns from the copied list rather than the superclass list, matching what getView binds.
     */
    @Override
    public Answer getItem(int position){
        return mAnswers.get(position);
    }

    /**
     * Each watcher is tied to one Answer object, and only afterTextChanged acts.
     */
    private class CustomTextWatcher implements TextWatcher {
        private Answer item;

        public CustomTextWatcher(Answer item) {
            this.item = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Save content to the field, so that it is holded on list scrolling or single item inflating
            String inputText = s.toString();
            item.setAnswer(inputText);
            // The previous state is kept so the listener fires only on a change. Typing the last
            // missing required field fires validInput once, and further typing fires nothing.
            boolean oldValidationState = mValidInput;
            checkValidInput();
            // Validation still runs without a listener, so isValidInput stays current.
            if (mValidationListener == null){
                return;
            }
            if (oldValidationState != mValidInput){
                if (mValidInput){
                    mValidationListener.validInput();
                } else {
                    mValidationListener.invalidInput();
                }
            }
        }
    }

    /**
     * An answer counts as filled when it is non-null and not blank after trimming. With no
     * required answers the input is always valid. When the question requires an answer, every
     * required answer must be filled. Otherwise the input is valid when nothing at all is filled,
     * or when every required answer is filled. Example with required A and B and optional C: all
     * empty is invalid for a required question and valid otherwise. Only C filled is invalid in
     * both cases, and A and B filled is valid in both.
     */
    private void checkValidInput() {
        ArrayList<Answer> requiredAnswers = new ArrayList<>();
        ArrayList<Answer> filledAnswers = new ArrayList<>();
        ArrayList<Answer> emptyAnswers = new ArrayList<>();
        ArrayList<Answer> propperlyFilledOptionals = new ArrayList<>();

        for (Answer singleAnswer:mAnswers) {

            if (singleAnswer.isRequired()){
                requiredAnswers.add(singleAnswer);
            }

            // Get all propperly filled out optional fields
            if (!singleAnswer.isRequired() && singleAnswer.getAnswer() != null && !singleAnswer.getAnswer().trim().equals("")){
                propperlyFilledOptionals.add(singleAnswer);
            }

            if (singleAnswer.getAnswer() != null && !singleAnswer.getAnswer().trim().equals("")){
                filledAnswers.add(singleAnswer);
            } else {
                emptyAnswers.add(singleAnswer);
            }
        }

        // This early exit also covers an empty answer list.
        if (requiredAnswers.size() == 0){
            mValidInput = true;
            return;
        }

        for (int i = 0; i < requiredAnswers.size(); i++) {
            if (mRequired){
                if (requiredAnswers.get(i).getAnswer() == null || requiredAnswers.get(i).getAnswer().trim().equals("")){
                    mValidInput = false;
                    break;
                } else {
                    mValidInput = true;
                }
            } else {

                // Nothing typed anywhere counts as valid when the question is optional.
                if (filledAnswers.size() == 0) {
                    mValidInput = true;
                    break;
                } else {
                    mValidInput = true;
                    // Once something is filled, any blank required answer makes the input invalid
                    // and ends the check.
                    for (Answer emptyAnswer: emptyAnswers) {
                        if (emptyAnswer.isRequired()){
                            mValidInput = false;
                            return;
                        } else {
                            mValidInput = true;
                        }
                    }


                    // Reaching here means every blank answer is optional, so all required answers
                    // are filled and the state stays true.
                    if (propperlyFilledOptionals.size() == 0){
                        return;
                    } else {

                        if (isRequiredAnswersSet(requiredAnswers)){
                            mValidInput = true;
                        } else {
                            mValidInput = false;
                            return;
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns false at the first required answer that is null or blank, and true for an empty
     * list.
     */
    private boolean isRequiredAnswersSet(ArrayList<Answer> requiredAnswers){
        for (Answer answer: requiredAnswers) {
            if (answer.getAnswer() == null || answer.getAnswer().trim().equals("")){
                return false;
            }
        }
        return true;
    }

    public void setValidationListener(ValidationListener listener){
        mValidationListener = listener;
    }

    public boolean isValidInput(){
        return mValidInput;
    }
}
