/*
 * Shows survey answers as list rows, each labelled with a generated index. The constructor copies
 * the answers and builds one label per answer. getView and getGeneratedIndex both read labels by
 * position, so the two lists stay aligned index for index.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.util.Alphabet;
import net.caldetra.mea.view.customViews.AnswerLayout;

public class AnswerAdapter extends ArrayAdapter<Answer> {

    private Context mContext;
    private ArrayList<Answer> mAnswers;
    private List<String> mIndices;

    public AnswerAdapter(Context context, int textViewResourceId, List<Answer> answerItems) {
        super(context, textViewResourceId, answerItems);
        mIndices = new ArrayList<>();
        this.mContext = context;

        // The copy is taken once, and mIndices is built only here. Answers added to the passed
        // list later get no row text or label from this adapter.
        mAnswers = new ArrayList<Answer>();
        mAnswers.addAll(answerItems);
        generateIndicesOfAnswers();
    }

    public String getGeneratedIndex(int position){
        return mIndices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AnswerLayout answerLayout = (AnswerLayout) inflater.inflate(R.layout.answer_adapter_check, parent, false);
        answerLayout.setText(mAnswers.get(position).getName());
        answerLayout.setLetter(mIndices.get(position));
        // The accessibility text joins the label and the answer name, e.g. "3: " plus the name
        // when labels are numeric.
        answerLayout.setContentDescription(mIndices.get(position) + ": " + mAnswers.get(position).getName());

        return answerLayout;
    }

    private void generateIndicesOfAnswers(){
        int sizeOfAnswers = mAnswers.size();
        // Up to 26 answers get labels from Alphabet.getLetter for positions 0 to n-1. With 27 or
        // more, every label switches to a 1-based number, so 27 answers are labelled "1" to "27".
        if (sizeOfAnswers <= 26){
            for (int i = 0; i < sizeOfAnswers; i++){
                mIndices.add(Alphabet.getLetter(i));
            }
        } else {
            for (int i = 1; i <= sizeOfAnswers; i++){
                mIndices.add(Integer.toString(i));
            }
        }
    }
}
