/*
 * Displays a finished quiz as a modal results screen: the score summary, an optional points
 * message and one card per answered question. The constructor loads the stored Quiz by the
 * response's quiz id, and onStart depends on that entity for the title, banner image and points
 * per question. onStart styles the header and decides whether gamification applies, then calls
 * addQuestions, which builds the cards and passes the final totals to updateOverviewCounter. The
 * ModalListener hears onModalIsReady at the end of onStart and onModalIsClosed from onDismiss.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.model.refac.quiz.QuizResult;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class QuizResultsFragment extends MeaFragment {

    private static String TAG = QuizResultsFragment.class.getSimpleName();
    private QuizResponse mQuizData;
    private ModalListener mModalListener;
    private Quiz mQuiz;
    private View mLayout;
    /**
     * Set in onStart before addQuestions and updateOverviewCounter run; both read it to decide
     * whether points are shown, so it must be set first.
     */
    private boolean mGamification = false;
    private int mCorrectColor = 0;
    private int mWrongColor = 0;
    /**
     * Comma-terminated record of each answer in question order, e.g. a correct then a wrong answer
     * gives "true,false,"; addQuestions resets it on every rebuild.
     */
    private String mUserData = "";

    /**
     * Leaves mQuizData, mQuiz and the listener unset; onStart dereferences mQuiz, so a fragment
     * that is shown needs the two-argument constructor.
     */
    public QuizResultsFragment(){
    }

    public QuizResultsFragment(QuizResponse quizData, ModalListener listener){
        mQuizData = quizData;
        mModalListener = listener;

        // Synchronous database read by id; everything in onStart that touches mQuiz needs this to
        // have found a row.
        mQuiz = DatabaseController.getDaoSession().getQuizDao().load(mQuizData.getQuizId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.quiz_results_fragment,container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart(){
        Log.d(TAG, "onStart");

        super.onStart();
        setTitle(mQuiz.getName());
        disableMenuButton();
        // Closing the dialog goes through onDismiss, which is where the listener is told the modal
        // closed.
        enableLeftMultiPurposeButton(R.drawable.ic_close_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        final MeaRegularTextView quizResult = mLayout.findViewById(R.id.quizResult);
        final ImageView quizBanner = mLayout.findViewById(R.id.quizBanner);
        final LinearLayout quizResultOverviewLayout = mLayout.findViewById(R.id.quizResultOverviewLayout);
        final MeaRegularTextView correctLabel = mLayout.findViewById(R.id.correctLabel);
        final MeaRegularTextView wrongLabel = mLayout.findViewById(R.id.wrongLabel);
        final LinearLayout congratsLayout = mLayout.findViewById(R.id.congratsLayout);
        final ImageView starLeft = mLayout.findViewById(R.id.starLeftImage);
        final ImageView starRight = mLayout.findViewById(R.id.starRightImage);
        final MeaRegularTextView overviewLabel = mLayout.findViewById(R.id.overviewLabel);

        quizResult.setText(L.get(LKey.QUIZ_LBL_QUIZ_RESULT));
        quizResult.setTypeface(TypeFaces.bold);
        quizResult.setTextColor(mColors.getFontColor());
        quizResult.setBackgroundColor(mColors.getLighterBackgroundColor());

        // The banner height depends on the layout width, which is only known after the first
        // layout pass, so sizing and the image load wait for this callback.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first call so the banner is sized and loaded
                // once; the isAlive check matters because calling a dead ViewTreeObserver throws
                // IllegalStateException.
                if (mLayout.getViewTreeObserver().isAlive()) {
                    mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The height is a fixed fraction of the width, e.g. a 1000 px wide layout gives a
                // 349 px banner after the int cast truncates.
                quizBanner.getLayoutParams().height = (int) (mLayout.getWidth() * 0.3498542274);
                MeaGlide.with(mActivity)
                        .load(mQuiz.getImage())
                        .apply(new RequestOptions().dontAnimate())
                        .into(quizBanner);
            }
        });

        quizResultOverviewLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        mCorrectColor = mActivity.getResources().getColor(R.color.successColor);
        mWrongColor = mActivity.getResources().getColor(R.color.failColor);

        // All three must hold: a positive points value per question, ranking enabled in
        // preferences and a logged-in user; otherwise no points or congratulations appear
        // anywhere.
        mGamification = mQuiz.getQuestionGamificationPoints() > 0 && mGlobalPreferences.isRankingEnabled() && UserManager.INSTANCE.isLoggedIn();

        correctLabel.setText(Utils.prepareContent(L.get(LKey.QUIZ_LBL_CORRECT_ANSWERED)));
        correctLabel.setTypeface(TypeFaces.bold);
        correctLabel.setTextColor(mCorrectColor);

        wrongLabel.setText(Utils.prepareContent(L.get(LKey.QUIZ_LBL_WRONG_ANSWERED)));
        wrongLabel.setTypeface(TypeFaces.bold);
        wrongLabel.setTextColor(mWrongColor);

        // Only shown here; without gamification the congratulations block keeps whatever
        // visibility the layout gives it.
        if(mGamification) {
            congratsLayout.setVisibility(View.VISIBLE);
            starLeft.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
            starRight.setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
        }

        overviewLabel.setText(L.get(LKey.QUIZ_LBL_OVERVIEW));
        overviewLabel.setTextColor(mColors.getLighterFontColor());
        overviewLabel.setTypeface(TypeFaces.bold);

        if(Utils.isTablet(mActivity)){
            overviewLabel.setPadding(0,0,0,0);
        }

        // Fills the counters with zeros first; addQuestions then overwrites them with the real
        // totals once every card is built.
        updateOverviewCounter(0,0);
        addQuestions();

        if(mModalListener != null){
            mModalListener.onModalIsReady();
        }
    }

    /**
     * Clears the container and the answer record first, so running onStart again rebuilds the list
     * instead of appending duplicate cards; questions are numbered from 1 in result order.
     */
    private void addQuestions(){
        LinearLayout container = mLayout.findViewById(R.id.questionContainer);
        container.removeAllViews();
        mUserData = "";
        int question = 1;
        int correct = 0;
        int wrong = 0;

        for(QuizResult result : mQuizData.getResults()){
            CardView card = (CardView) mActivity.getLayoutInflater().inflate(R.layout.item_quiz_result, container, false);
            final RelativeLayout innerLayout = (RelativeLayout)card.findViewById(R.id.quizCardInnerLayout);
            card.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
            card.setPreventCornerOverlap(false);
            innerLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            MeaRegularTextView questionNumber = card.findViewById(R.id.questionCounterLabel);
            MeaRegularTextView pointsCounter = card.findViewById(R.id.pointsLabel);
            ImageView pointsImage = card.findViewById(R.id.pointsIcon);
            MeaRegularTextView questionText = card.findViewById(R.id.questionText);
            MeaRegularTextView yourAnswer = card.findViewById(R.id.myAnswerLabel);
            MeaRegularTextView correctAnswer = card.findViewById(R.id.correctAnswerLabel);

            questionNumber.setText(L.get(LKey.QUIZ_LBL_QUESTION) + " " + String.valueOf(question));
            questionNumber.setTextColor(mColors.getFontColor());
            questionNumber.setTypeface(TypeFaces.bold);


            // A correct answer shows the per-question points only under gamification, while a
            // wrong answer never shows points; both branches set the tick or cross icon and update
            // the counters.
            if(result.getAnswer().getCorrect()) {
                if(mGamification) {
                    pointsCounter.setTextColor(mCorrectColor);
                    pointsCounter.setVisibility(View.VISIBLE);
                    pointsCounter.setText("+ " + mQuiz.getQuestionGamificationPoints() + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));
                }else{
                    pointsCounter.setVisibility(View.GONE);
                }
                pointsImage.setColorFilter(mCorrectColor, PorterDuff.Mode.SRC_ATOP);
                pointsImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.right));
                mUserData += "true,";
                correct++;
            }else{
                pointsCounter.setVisibility(View.GONE);
                pointsImage.setColorFilter(mWrongColor, PorterDuff.Mode.SRC_ATOP);
                pointsImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wrong));
                mUserData += "false,";
                wrong++;
            }

            questionText.setText(result.getQuestion().getQuestionName());
            questionText.setTextColor(mColors.getFontColor());
            questionText.fitTextToBox(true);

            // Both branches tint the own-answer box at 15% alpha of the result colour; the
            // correct-answer box appears only for wrong answers.
            if(result.getAnswer().getCorrect()){
                yourAnswer.setBackgroundColor(mColors.changeAlpha(mCorrectColor, 0.15f));
                yourAnswer.setTextColor(mCorrectColor);
                correctAnswer.setVisibility(View.GONE);
            }else{
                yourAnswer.setBackgroundColor(mColors.changeAlpha(mWrongColor, 0.15f));
                yourAnswer.setTextColor(mWrongColor);
                correctAnswer.setVisibility(View.VISIBLE);
                // Bold heading plus a line break, then the option name, all passed through
                // Utils.prepareContent as one markup string.
                String _cLabel = "<b>"+L.get(LKey.QUIZ_LBL_CORRECT_ANSWER) +"</b><br/>";
                correctAnswer.setText(Utils.prepareContent(_cLabel+result.getAnswer().getCorrectOptionName()));
                correctAnswer.setTextColor(mCorrectColor);
                correctAnswer.setBackgroundColor(mColors.changeAlpha(mCorrectColor, 0.15f));
            }

            // An empty own answer is replaced on the QuizResult itself, so the placeholder text
            // stays in mQuizData after this call.
            if(!Utils.hasContent(result.getAnswer().getYourOptionName())){
                result.getAnswer().setYourOptionName(L.get(LKey.QUIZ_LBL_NO_ANSWER));
            }
            String _yLabel = "<b>"+ L.get(LKey.QUIZ_LBL_MY_ANSWER) +"</b><br/>";
            yourAnswer.setText(Utils.prepareContent(_yLabel+result.getAnswer().getYourOptionName()));

            question++;
            container.addView(card);
        }

        updateOverviewCounter(correct, wrong);
    }

    /**
     * Writes the two totals and, under gamification, a message whose "%@" placeholder receives
     * correct times points per question, e.g. 3 correct at 10 points gives 30.
     */
    private void updateOverviewCounter(int correct, int wrong){
        MeaRegularTextView correctCount = mLayout.findViewById(R.id.correctCounter);
        MeaRegularTextView wrongCount = mLayout.findViewById(R.id.wrongCounter);

        correctCount.setText(String.valueOf(correct));
        correctCount.setTextColor(mCorrectColor);

        wrongCount.setText(String.valueOf(wrong));
        wrongCount.setTextColor(mWrongColor);

        if(mGamification) {
            MeaRegularTextView congratsLabel = mLayout.findViewById(R.id.congratsLabel);
            String _congratsTitle;
            // With no correct answers a separate title is used, while the body still shows 0
            // points.
            if(correct == 0){
                _congratsTitle = "<b>"+L.get(LKey.QUIZ_LBL_ZERO_GAMIFICATION_TITLE) +"</b><br/>";
            }else{
                _congratsTitle = "<b>"+L.get(LKey.QUIZ_LBL_GAMIFICATION_TITLE) +"</b><br/>";
            }
            int _points = correct * mQuiz.getQuestionGamificationPoints();
            congratsLabel.setText(Utils.prepareContent(_congratsTitle + L.get(LKey.QUIZ_LBL_GAMIFICATION).replace("%@", String.valueOf(_points))));
            congratsLabel.setTextColor(mColors.getFontColor());
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String mName) {

    }

    @Override
    public void onDismiss(DialogInterface dialog){
        if(mModalListener != null){
            mModalListener.onModalIsClosed();
        }
        super.onDismiss(dialog);
    }
}
