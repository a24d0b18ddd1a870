/*
 * Runs one quiz question at a time inside a dialog fragment. It fills a question card and four
 * answer buttons from the current QuizResponse and grows the card in. Then it reveals the answers
 * and, when the quiz has a timer, a countdown bar. A tap sends the chosen option through
 * QuizController, colours the answer by the server's verdict, appends "true" or "false" to the
 * stored quiz's comma-joined userdata and shows a next button; running out of time sends an answer
 * with a fixed option id instead. The next button fetches the following question, resets the views
 * with resetToDefaults and calls startQuiz again, or opens the results fragment once the reply
 * says the quiz is finished, while mAnswerClicked lets only one answer or timeout count per
 * question.
 */
package net.caldetra.mea.view.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.refac.quiz.QuizAnswer;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class QuizFragment extends MeaFragment implements INotification.INotificationButton {

    /**
     * Tag used for the debug log lines of this fragment.
     */
    private static String TAG = QuizFragment.class.getSimpleName();
    /**
     * Stored quiz loaded by id in the constructor; its userdata string collects one "true" or
     * "false" per answered question, joined by commas, and addQuestionPosition reads it back by
     * index.
     */
    private Quiz mQuiz;
    /**
     * Created only when the counter fades in and mTimeMax is above zero, so it stays null for
     * untimed quizzes; every use checks for null first.
     */
    private CountDownTimer mCountDownTimer;
    private ProgressBar mProgressbar;
    /**
     * Kept so resetToDefaults can cancel the blink of the correct answer before the views are
     * reused for the next question.
     */
    private AnimatorSet mAnimatorSet;
    private ModalListener mModalListener;
    private ImageView mClockIcon;
    /**
     * Time allowed per question in milliseconds, taken from the quiz's timer in seconds times
     * 1000; 0 means no countdown and no time bar.
     */
    private int mTimeMax;
    /**
     * True once an answer is tapped or the time ran out; it blocks further taps and tells the
     * close button and onPause whether a timeout still has to be reported.
     */
    private boolean mAnswerClicked = false;
    /**
     * Current question, its options and its position; replaced by each fetched response.
     */
    private QuizResponse mQuizData;
    /**
     * Root view inflated in onCreateView; every view lookup goes through it, so startQuiz must not
     * run before onCreateView.
     */
    private View mLayout;
    private NotificationController mNotificationController;

    /**
     * Leaves every field unset; the state used by onStart is only filled by the other constructor.
     */
    public QuizFragment() {};
    /**
     * Loads the quiz synchronously from the database by the response's quiz id and derives
     * mTimeMax, e.g. a timer of 20 gives 20000 ms; the quiz's timer must be non-null for the
     * unboxing to work. It also registers this fragment for notification button callbacks, which
     * onPause and sendNextQuestionRequest remove again.
     */
    public QuizFragment(QuizResponse quizData, ModalListener modalListener) {
        mQuizData = quizData;
        mModalListener = modalListener;
        mQuiz = DatabaseController.getDaoSession().getQuizDao().load(mQuizData.getQuizId());
        mTimeMax = mQuiz.getTimer().intValue() * 1000;
        mAnswerClicked = false;

        mNotificationController = NotificationController.getBigModeInstance();
        mNotificationController.addNotificationButtonListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        mLayout = inflater.inflate(R.layout.quiz_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        return mLayout;
    }


    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Reports a screen view keyed by the quiz id each time the fragment starts.
        mPiwikTracker.trackScreenView("quiz/" + mQuiz.getId(), null, mActivity.getApplicationContext());
        setTitle(mQuiz.getName());
        disableMenuButton();
        // The close button counts a still unanswered question as timed out, without animation, and
        // stops the countdown so its onFinish cannot send a second timeout after the dialog is
        // gone.
        enableLeftMultiPurposeButton(R.drawable.ic_close_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mAnswerClicked){
                    sendTimeoutRequest(false);
                }
                if(mCountDownTimer != null){
                    mCountDownTimer.cancel();
                }
                getDialog().dismiss();
            }
        });

        // The listener is told the modal is ready before the question animations begin.
        if(mModalListener != null){
            mModalListener.onModalIsReady();
        }

        // Runs on every start, so the question is rebuilt from mQuizData each time the fragment
        // comes back to the front.
        startQuiz();
    }

    /**
     * Builds the whole question screen from mQuizData and starts its entry chain: the card grows
     * in, then the answers appear and the counter starts. It is called again after resetToDefaults
     * for every following question, so each step here has to work on views that were already set
     * up once.
     */
    void startQuiz(){
        mProgressbar = (ProgressBar) mLayout.findViewById(R.id.timeProgress);
        mClockIcon = (ImageView) mLayout.findViewById(R.id.clockIcon);

        final CardView questionCardView = (CardView) mLayout.findViewById(R.id.questionCardView);

        final RelativeLayout cardInnerLayout = (RelativeLayout) mLayout.findViewById(R.id.cardInnerLayout);
        final RelativeLayout timeRemainingLayout = (RelativeLayout) mLayout.findViewById(R.id.timeRemainingLayout);
        final RelativeLayout anweserLayout = (RelativeLayout) mLayout.findViewById(R.id.anweserLayout);
        MeaRegularTextView questionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.questionLabel);
        MeaRegularTextView questionText = (MeaRegularTextView) mLayout.findViewById(R.id.questionText);

        RelativeLayout answer1Layout = (RelativeLayout) mLayout.findViewById(R.id.answer1Layout);
        RelativeLayout answer2Layout = (RelativeLayout) mLayout.findViewById(R.id.answer2Layout);
        RelativeLayout answer3Layout = (RelativeLayout) mLayout.findViewById(R.id.answer3Layout);
        RelativeLayout answer4Layout = (RelativeLayout) mLayout.findViewById(R.id.answer4Layout);

        // Marks the four answer areas and the next button as buttons for accessibility services.
        AccessibilityHelper.Companion.setViewButtonRole(answer1Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer2Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer3Layout);
        AccessibilityHelper.Companion.setViewButtonRole(answer4Layout);
        AccessibilityHelper.Companion.setViewButtonRole(mLayout.findViewById(R.id.nextQuestionButton));



        questionCardView.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
        questionCardView.setPreventCornerOverlap(false);

        // On tablets the card drops its BELOW anchor, because addRule with 0 as the subject clears
        // that rule.
        if (Utils.isTablet(this.mActivity)){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) questionCardView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, 0);
            questionCardView.setLayoutParams(lp);
        }


        //if no timemax is available, no time scrolling view will be rendered, therefore margin is 0
        if(mTimeMax == 0){
            ((RelativeLayout.LayoutParams)questionCardView.getLayoutParams()).topMargin = 0;
        }else{
            ((RelativeLayout.LayoutParams)questionCardView.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(45);
        }

        cardInnerLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        timeRemainingLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        mClockIcon.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        questionLabel.setTypeface(TypeFaces.bold);
        questionLabel.setTextColor(mColors.getFontColor());
        // Label reads the position number, a space, then the looked-up label text, e.g. position 3
        // gives "3 " followed by that text.
        questionLabel.setText(mQuizData.getCurrentPosition() + " " + L.get(LKey.QUIZ_LBL_QUESTION));

        questionText.setTextColor(mColors.getFontColor());
        questionText.setText(mQuizData.getQuestion().getQuestionName());
        questionText.fitTextToBox(true);

        // Exactly the first four options are shown; the response must carry at least four, or get
        // throws, and any further options are ignored.
        addAnswer(answer1Layout, mQuizData.getOptions().get(0).getOptionId(), mQuizData.getOptions().get(0).getOptionName());
        addAnswer(answer2Layout, mQuizData.getOptions().get(1).getOptionId(), mQuizData.getOptions().get(1).getOptionName());
        addAnswer(answer3Layout, mQuizData.getOptions().get(2).getOptionId(), mQuizData.getOptions().get(2).getOptionName());
        addAnswer(answer4Layout, mQuizData.getOptions().get(3).getOptionId(), mQuizData.getOptions().get(3).getOptionName());


        // Grows the card from nothing to full size around its centre, 300 ms long after a 400 ms
        // delay, so it finishes 700 ms after the call.
        ScaleAnimation growAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(300);
        growAnimation.setStartOffset(400);
        growAnimation.setFillAfter(true);

        growAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Answers stay hidden, and so cannot be tapped, until the card has finished
                // growing; only then does the counter start, so the clock never runs while the
                // question is still appearing.
                questionCardView.clearAnimation();
                anweserLayout.setVisibility(View.VISIBLE);
                showAndStartQuestionCounter(timeRemainingLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        questionCardView.startAnimation(growAnimation);

        // Turns off the appear and disappear animations of the card's inner children, leaving only
        // the default change animations that move the remaining siblings.
        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        cardInnerLayout.setLayoutTransition(transition);

        mProgressbar.getProgressDrawable().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        // The old drawable's bounds are copied onto the replacement so it draws at the same size
        // before the next layout pass; the bar's max becomes mTimeMax so the timer can set
        // progress directly in milliseconds.
        Rect bounds = mProgressbar.getProgressDrawable().getBounds();
        mProgressbar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateBackgroundColor()));
        mProgressbar.getProgressDrawable().setBounds(bounds);
        mProgressbar.setMax(mTimeMax);

        // The marker row is rebuilt on every question from mQuizData and the stored userdata.
        addQuestionPosition();
    }



    /**
     * Sets up one answer button. The option id goes into the text view's tag, which
     * sendQuizChoiceRequest reads back and animateCorrectAnswer finds with findViewWithTag, so
     * option ids must differ within a question.
     */
    private void addAnswer(final RelativeLayout answer, String optionId, String text){
        final MeaRegularTextView answerText = (MeaRegularTextView) answer.findViewById(R.id.answerText);
        final ImageView answerIcon = (ImageView) answer.findViewById(R.id.answerIcon);

        if (Utils.isTablet(this.mActivity)){
            // On tablets the text area gets a fixed height of 224 dp times 0.6140350877, about
            // 137.5 dp, converted to pixels and truncated.
            answerText.getLayoutParams().height = (int) (Utils.convertDpToPixel(224) * 0.6140350877);
        }

        answer.setContentDescription(text);
        // Idle look: corporate colour at 15% alpha behind corporate-coloured text; releaseAnswer
        // restores exactly these two values.
        answerText.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        answerText.setTextColor(mColors.getCorporateBackgroundColor());
        answerText.setText(text);
        answerText.setTag(optionId);
        answerText.disableColorChange();

        answer.setOnClickListener((View v) -> {
            // Only the first tap counts; later taps, and taps after a timeout, are ignored until
            // resetToDefaults, or a failed send, clears the flag.
            if(!mAnswerClicked) {
                mAnswerClicked = true;
                if(mCountDownTimer != null) {
                    mCountDownTimer.cancel();      //cancel the timer
                }
                // Greys out the clock and the bar at once so the stopped clock is visible before
                // the server replies.
                mClockIcon.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                mProgressbar.getProgressDrawable().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                answerText.setBackgroundColor(mColors.getCorporateBackgroundColor());
                answerText.setTextColor(mColors.getCorporateContrastColor());

                // Both the text and the icon are passed on so the reply can colour one and animate
                // the other.
                sendQuizChoiceRequest(answerText, answerIcon);
            }
        });

    }

    /**
     * Rebuilds the row of position markers, one per question up to getMaxPosition. Earlier
     * questions get a right or wrong icon from userdata when a user is logged in, the current one
     * a numbered circle and later ones small dots. For example, at position 3 of 5, indexes 0 and
     * 1 show icons, index 2 shows "3", and indexes 3 and 4 are dots.
     */
    private void addQuestionPosition(){

        LinearLayout questionPositionContainer = (LinearLayout) mLayout.findViewById(R.id.questionPositionContainer);
        // Cleared first because this runs again for each question.
        questionPositionContainer.removeAllViews();

        int margin = (int) Utils.convertDpToPixel(7);
        int size = (int) Utils.convertDpToPixel(24);
        for(int i = 0; i < mQuizData.getMaxPosition(); i++){

          ImageView questionPositionElement = new ImageView(mActivity);

          // When nobody is logged in, earlier questions fail this test and are not the current one
          // either, so they fall through to the small dot.
          if(i <= (mQuizData.getCurrentPosition() - 2) && UserManager.INSTANCE.isLoggedIn()){
              //already done and answer available
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
              params.rightMargin = margin;
              params.leftMargin = margin;
              questionPositionElement.setLayoutParams(params);

              // Index i of the comma-split userdata is the result of question i+1; only the exact
              // text "true" shows the right icon, and anything else shows the wrong one.
              if(mQuiz.getUserdata().split(",")[i].equals("true")){
                  questionPositionElement.setBackground(mActivity.getResources().getDrawable(R.drawable.right));
                  // mutate gives this view its own drawable state, so tinting one icon does not
                  // tint other drawables loaded from the same resource.
                  questionPositionElement.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.successColor), PorterDuff.Mode.SRC_ATOP);
              }else{
                  questionPositionElement.setBackground(mActivity.getResources().getDrawable(R.drawable.wrong));
                  questionPositionElement.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
              }
              questionPositionContainer.addView(questionPositionElement);

          } else if(i == mQuizData.getCurrentPosition() - 1){
              //current question

              MeaRegularTextView questionPositionText = new MeaRegularTextView(mActivity);
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
              params.rightMargin = margin;
              params.leftMargin = margin;
              questionPositionText.setLayoutParams(params);

              questionPositionText.setBackground(mActivity.getResources().getDrawable(R.drawable.quiz_position_circle));
              questionPositionText.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
              questionPositionText.setText(String.valueOf(mQuizData.getCurrentPosition()));
              questionPositionText.setGravity(Gravity.CENTER);
              questionPositionText.setTextSize(12);
              questionPositionText.setTypeface(TypeFaces.bold);
              questionPositionText.setTextColor(mColors.getCorporateContrastColor());

              questionPositionContainer.addView(questionPositionText);
          } else{
              //not played yet
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(8), (int) Utils.convertDpToPixel(8));
              params.rightMargin = margin;
              params.leftMargin = margin;
              questionPositionElement.setBackground(mActivity.getResources().getDrawable(R.drawable.oval));
              questionPositionElement.getBackground().mutate().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
              questionPositionElement.setLayoutParams(params);
              questionPositionContainer.addView(questionPositionElement);
          }

        }

        // For example, position 3 scrolls to 3 × 38 dp = 114 dp in pixels; smoothScrollTo clamps
        // targets past the end of the row.
        int scrollPosition = (int)(mQuizData.getCurrentPosition() * Utils.convertDpToPixel(38)); //38 => size of dots = 24 + margin 7 + 7
        HorizontalScrollView questionScroller = (HorizontalScrollView) mLayout.findViewById(R.id.questionPositionScrollView);
        questionScroller.smoothScrollTo(scrollPosition, 0);
    }

    /**
     * Blinks the correct answer in the success colour. The background goes from its current colour
     * to the success colour and back, and the text goes from the link colour to the contrast
     * colour and back. Each leg takes 125 ms and the return leg is delayed by 125 ms, so one blink
     * lasts 250 ms. Called after a wrong answer and after a timeout.
     */
    final void animateCorrectAnswer(String correctOptionTag){

        // The tag is the option id set in addAnswer; the cast to ColorDrawable relies on addAnswer
        // having given the text view a plain background colour.
        final MeaRegularTextView correctAnswerText = (MeaRegularTextView) mLayout.findViewWithTag(correctOptionTag);
        int startColor = ((ColorDrawable) correctAnswerText.getBackground()).getColor();
        int endColor = mActivity.getResources().getColor(R.color.successColor);

        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        final int animationDuration = 125;
        colorAnimation.setDuration(animationDuration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                correctAnswerText.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });

        final ValueAnimator reverseColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        reverseColorAnimation.setDuration(animationDuration);
        reverseColorAnimation.setStartDelay(animationDuration);
        reverseColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                correctAnswerText.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });



        int textStartColor = mColors.getCorporateLinkColor();
        int textEndColor = mColors.getCorporateContrastColor();
        final ValueAnimator textColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), textStartColor, textEndColor);
        textColorAnimation.setDuration(animationDuration);
        textColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                correctAnswerText.setTextColor((Integer) animator.getAnimatedValue());
            }
        });

        final ValueAnimator reverseTextColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), textEndColor, textStartColor);
        reverseTextColorAnimation.setDuration(animationDuration);
        reverseTextColorAnimation.setStartDelay(animationDuration);
        reverseTextColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                correctAnswerText.setTextColor((Integer) animator.getAnimatedValue());
            }
        });


        // All four animators run together; the start delays on the two reverse ones give the
        // forward-then-back order.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(colorAnimation, reverseColorAnimation, textColorAnimation, reverseTextColorAnimation);
        mAnimatorSet.start();


        // The listener is added right after start, which still catches the end, because animators
        // finish on later frames.
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            boolean startedTwice = false;

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the set ends, the two forward animators are started again on their own
                // after 150 ms, so the answer is left holding the success colour and contrast text
                // while the next button comes in.
                if (!startedTwice) {
                    colorAnimation.setStartDelay(150);
                    textColorAnimation.setStartDelay(150);
                    colorAnimation.start();
                    textColorAnimation.start();
                    showNextQuestionButton();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

    }


    /**
     * Ends the answering phase. The position strip fades out, the next button slides up from 1.5
     * parent heights below with a slight overshoot, and the answers fade to half opacity, held
     * there by fillAfter until resetToDefaults clears them. It is reached after a correct answer,
     * after the correct answer blinks, or after a failed fetch or timeout request.
     */
    final void showNextQuestionButton(){

        HorizontalScrollView questionPositionView = (HorizontalScrollView) mLayout.findViewById(R.id.questionPositionScrollView);
        final MeaRegularTextView nextQuestionButton = (MeaRegularTextView) mLayout.findViewById(R.id.nextQuestionButton);
        RelativeLayout anweserLayout =(RelativeLayout) mLayout.findViewById(R.id.anweserLayout);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1,0);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setStartOffset(100);
        fadeOutAnimation.setFillAfter(true);
        questionPositionView.startAnimation(fadeOutAnimation);


        Animation fadeInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,TranslateAnimation.RELATIVE_TO_PARENT,0,TranslateAnimation.RELATIVE_TO_PARENT,1.5f,TranslateAnimation.RELATIVE_TO_PARENT,0);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setStartOffset(100);
        fadeInAnimation.setInterpolator(new OvershootInterpolator(0.9f));

        nextQuestionButton.setVisibility(View.VISIBLE);
        nextQuestionButton.setTextColor(mColors.getCorporateContrastColor());
        nextQuestionButton.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        nextQuestionButton.startAnimation(fadeInAnimation);

        // On the last question, e.g. position 5 of 5, the button is labelled for the results; the
        // fetch reply still decides which screen follows.
        if(mQuizData.getMaxPosition() == mQuizData.getCurrentPosition()){
            nextQuestionButton.setText(L.get(LKey.QUIZ_BTN_TO_RESULT));
            nextQuestionButton.setContentDescription(L.get(LKey.QUIZ_BTN_TO_RESULT));

        }else {
            nextQuestionButton.setText(L.get(LKey.QUIZ_BTN_NEXT_QUESTION));
            nextQuestionButton.setContentDescription(L.get(LKey.QUIZ_BTN_NEXT_QUESTION));
        }

        AlphaAnimation fadeOutAnweserAnimation = new AlphaAnimation(1, 0.5f);
        fadeOutAnweserAnimation.setStartOffset(150);
        fadeOutAnweserAnimation.setDuration(600);
        fadeOutAnweserAnimation.setFillAfter(true);
        anweserLayout.startAnimation(fadeOutAnweserAnimation);

        nextQuestionButton.disableColorChange();
        nextQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself so a second tap cannot send another fetch; each
                // failure path of sendNextQuestionRequest calls showNextQuestionButton, which sets
                // a fresh listener.
                nextQuestionButton.setOnClickListener(null);
                nextQuestionButton.setText(L.get(LKey.GENERAL_LBL_LOADING));
                sendNextQuestionRequest(mQuiz.getId());
            }
        });

    }

    /**
     * Fades in the time bar, its shadow view and the position strip with one shared 500 ms
     * animation, and the countdown starts when that fade ends. With mTimeMax of 0, only the strip
     * fades in and no timer is made.
     */
    private void showAndStartQuestionCounter(final RelativeLayout timeRemainingLayout){



        AlphaAnimation fadeInAnimation = new AlphaAnimation(0,1); //0 => fullyTransparent; 1 => fullyOpaque
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            // The one animation object is started on up to three views; this flag lets only the
            // first end callback create a timer.
            boolean timerStarted = false;

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!timerStarted) {
                    if(mTimeMax > 0) {
                        // Ticks every 50 ms and shows elapsed time as progress, e.g. with mTimeMax
                        // 10000 and 7500 ms left the bar shows 2500 of 10000.
                        mCountDownTimer = new CountDownTimer(mTimeMax, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int counted = mTimeMax - (int) millisUntilFinished;
                                mProgressbar.setProgress(counted);
                            }

                            @Override
                            public void onFinish() {
                                // The bar is filled fully here, since the last tick can arrive
                                // before zero.
                                mProgressbar.setProgress(mTimeMax);
                                mClockIcon.getBackground().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                                mProgressbar.getProgressDrawable().setColorFilter(mColors.getSeparatorColor(), PorterDuff.Mode.SRC_ATOP);
                                //show the correct answer
                                mAnswerClicked = true;
                                // Setting the flag first blocks any tap that lands while the
                                // timeout request is in flight; with animate on, the reply shows
                                // the correct answer and the timeout text.
                                sendTimeoutRequest(true);
                            }
                        };
                        mCountDownTimer.start();
                        timerStarted = true;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if(mTimeMax > 0) {
            timeRemainingLayout.startAnimation(fadeInAnimation);
            timeRemainingLayout.setVisibility(View.VISIBLE);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).startAnimation(fadeInAnimation);
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.VISIBLE);
        }

        mLayout.findViewById(R.id.questionPositionScrollView).startAnimation(fadeInAnimation);
        mLayout.findViewById(R.id.questionPositionScrollView).setVisibility(View.VISIBLE);
    }


    /**
     * Sends the tapped option when a network is connected or connecting. Otherwise, and on a
     * request error, it shows the internet notice and calls releaseAnswer so the user can tap
     * again.
     */
    private void sendQuizChoiceRequest(MeaRegularTextView meaRegularTextView, ImageView answerIcon){

        String optionId = (String) meaRegularTextView.getTag();
        QuizAnswer mQuizAnswer = new QuizAnswer(mQuizData.getQuestion().getQuestionId(), optionId);

        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        boolean isOnline = netInfo != null && netInfo.isConnectedOrConnecting();

        if(isOnline) {

            // The reply drives the feedback: the icon and colour, a vibration on a wrong answer,
            // the feedback text and the stored result; then the end of the icon animation decides
            // what follows.
            QuizController.INSTANCE.sendQuizAnswer(
                    mGlobalPreferences.getCurrentConventionString(),
                    mQuizData.getQuizId(),
                    mQuizAnswer,
                    quizAnswerResponse -> {

                        answerIcon.setVisibility(View.VISIBLE);
                        int color;
                        String feedBackText;

                        if (quizAnswerResponse.getCorrect()) {
                            // if correct answer
                            color = mActivity.getResources().getColor(R.color.successColor);
                            feedBackText = L.get(LKey.QUIZ_LBL_CORRECT_FEEDBACK);
                            meaRegularTextView.setBackgroundColor(color);
                            answerIcon.setImageResource(R.drawable.check);
                            answerIcon.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

                        } else {
                            // if wrong answer
                            color = mActivity.getResources().getColor(R.color.failColor);
                            feedBackText = L.get(LKey.QUIZ_LBL_WRONG_FEEDBACK);
                            meaRegularTextView.setBackgroundColor(color);
                            answerIcon.setImageResource(R.drawable.cross);
                            answerIcon.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                            vibrate();

                        }

                        animateFeedBackText(feedBackText, color);

                        // Appends this result, e.g. "" becomes "true" and "true" becomes
                        // "true,false", so index i in addQuestionPosition matches question i+1.
                        if (mQuiz.getUserdata().isEmpty()) {
                            mQuiz.setUserdata(String.valueOf(quizAnswerResponse.getCorrect()));
                        } else {
                            mQuiz.setUserdata(mQuiz.getUserdata() + "," + String.valueOf(quizAnswerResponse.getCorrect())); //to avoid this: [,true,...]
                        }


                        //Icon Animation
                        ScaleAnimation growAnimation = new ScaleAnimation(0.0f, 3.0f, 0.0f, 3.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        // The icon grows to three times its size while fading out, both over 1500
                        // ms; fillAfter keeps it at that invisible end state.
                        growAnimation.setDuration(1500);


                        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
                        fadeOutAnimation.setDuration(1500);


                        AnimationSet iconAnimationSet = new AnimationSet(true);
                        iconAnimationSet.addAnimation(growAnimation);
                        iconAnimationSet.addAnimation(fadeOutAnimation);
                        iconAnimationSet.setFillAfter(true);

                        answerIcon.startAnimation(iconAnimationSet);

                        // When the fade ends, a wrong answer leads to the correct-answer blink,
                        // which itself shows the next button, and a correct answer shows the
                        // button directly.
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                answerIcon.setVisibility(View.GONE);

                                if (quizAnswerResponse.getCorrect() == false) {
                                    animateCorrectAnswer(quizAnswerResponse.getCorrectOptionId());
                                } else {
                                    showNextQuestionButton();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        return null;
                    },
                    errorCode -> {
                        // Error
                        mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();
                        // releaseAnswer clears mAnswerClicked and restarts the timer, so the
                        // question can be answered again after an error.
                        releaseAnswer(meaRegularTextView);
                        return null;
                    });
        }else{

            mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));

            mNotificationController.show();
            releaseAnswer(meaRegularTextView);
        }
    }

    /**
     * Undoes the tap state after a failed send. It clears the guard, restores the idle colours of
     * the answer and the clock, drops the grey filter from the bar and restarts the countdown;
     * CountDownTimer.start begins again from the full mTimeMax.
     */
    private void releaseAnswer(MeaRegularTextView answerText){
        mAnswerClicked = false;
        answerText.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        answerText.setTextColor(mColors.getCorporateBackgroundColor());
        mClockIcon.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        mProgressbar.getProgressDrawable().clearColorFilter();
        if(mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }


    /**
     * Shows a feedback line in the given colour, popping in from zero size with an overshoot after
     * a 500 ms delay.
     */
    private void animateFeedBackText(String text, int color){

        MeaRegularTextView feedBackTextView = (MeaRegularTextView) mLayout.findViewById(R.id.feedBackTextView);


        // On tablets the text sits 30 dp lower.
        if (Utils.isTablet(this.mActivity)){
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) feedBackTextView.getLayoutParams();
            l.topMargin = (int) Utils.convertDpToPixel(30);
            feedBackTextView.setLayoutParams(l);
        }


        // Without a time bar, the text is also anchored below the title bar.
        if(mTimeMax == 0){
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) feedBackTextView.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.titleBar);
            feedBackTextView.setLayoutParams(l);
        }

        feedBackTextView.setTypeface(TypeFaces.bold);
        feedBackTextView.setVisibility(View.VISIBLE);
        feedBackTextView.setText(text);
        feedBackTextView.setTextColor(color);


        ScaleAnimation growAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        growAnimation.setDuration(500);
        growAnimation.setStartOffset(500);
        growAnimation.setInterpolator(new OvershootInterpolator(1.2f));
        growAnimation.setFillAfter(true);

        feedBackTextView.startAnimation(growAnimation);
    }

    /**
     * Reports an unanswered question. With animate set the correct answer and the timeout text are
     * shown; without it, as on close or pause, the reply is ignored. Errors are dropped silently
     * unless animate is set, in which case a notice and the next button are shown.
     */
    private void sendTimeoutRequest(boolean animate){
        // The answer carries the question id and the fixed option id string written here, not a
        // chosen option.
        QuizAnswer mQuizAnswer = new QuizAnswer(mQuizData.getQuestion().getQuestionId(), "<null>");

        QuizController.INSTANCE.sendQuizAnswer(mGlobalPreferences.getCurrentConventionString(),
                mQuizData.getQuizId(),
                mQuizAnswer,
                quizAnswerResponse -> {

                    if(animate) {
                        animateCorrectAnswer(quizAnswerResponse.getCorrectOptionId());
                        animateFeedBackText(L.get(LKey.QUIZ_LBL_TIMEOUT), mActivity.getResources().getColor(R.color.failColor));

                        // The stored result comes from the reply's correct flag and is appended
                        // the same way as in sendQuizChoiceRequest.
                        if (mQuiz.getUserdata().isEmpty()) {
                            mQuiz.setUserdata(String.valueOf(quizAnswerResponse.getCorrect()));
                        } else {
                            mQuiz.setUserdata(mQuiz.getUserdata() + "," + String.valueOf(quizAnswerResponse.getCorrect())); //to avoid this: [,true,...]

                        }
                    }
                    return null;
                },
                errorCode -> {
                    //Error
                    if(animate) {
                        // Records "false" locally when the request fails, so the marker row still
                        // has an entry for this question.
                        mQuiz.setUserdata(mQuiz.getUserdata().isEmpty() ? "false" : mQuiz.getUserdata() + ",false");
                        mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();
                        showNextQuestionButton();
                    }
                    return null;
                });
    }

    /**
     * Fetches the state of the quiz after the current question, with three outcomes. A next
     * question replaces mQuizData and rebuilds the screen once the card has slid out. A finished
     * quiz opens QuizResultsFragment and closes this dialog. A null reply, an error or being
     * offline brings the next button back.
     */
    private void sendNextQuestionRequest(long quizId){

        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        boolean isOnline = netInfo != null && netInfo.isConnectedOrConnecting();

        if(isOnline) {

            // Notification button callbacks stop before the fetch; nothing in this class adds the
            // listener back.
            mNotificationController.removeNotificationButtonListener(this);
            QuizController.INSTANCE.fetchQuiz(mGlobalPreferences.getCurrentConventionString(),
                    quizId,
                    quizResponse -> {
                        // A null response shows the next button again so the fetch can be
                        // retried.
                        if (quizResponse != null && !quizResponse.getFinished()) {

                            mQuizData = quizResponse;

                            // The card slides one parent width to the left, the next button gets
                            // an upward slide with Utils.ReverseInterpolator, and the feedback
                            // text fades out, each over 300 ms.
                            Animation questionOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                            Animation answerOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1.5f, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                            AlphaAnimation feedbackTextFadeOut = new AlphaAnimation(1f, 0f);

                            questionOut.setDuration(300);
                            questionOut.setFillAfter(true);

                            answerOut.setInterpolator(new Utils.ReverseInterpolator());
                            answerOut.setDuration(300);

                            feedbackTextFadeOut.setDuration(300);

                            mLayout.findViewById(R.id.nextQuestionButton).startAnimation(answerOut);
                            mLayout.findViewById(R.id.questionCardView).startAnimation(questionOut);
                            mLayout.findViewById(R.id.feedBackTextView).startAnimation(feedbackTextFadeOut);

                            // Only the card's slide is listened to; when it ends, the old state is
                            // cleared and startQuiz builds the new question from the updated
                            // mQuizData.
                            questionOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    resetToDefaults();
                                    startQuiz();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else if (quizResponse != null && quizResponse.getFinished()) {
                            mQuizData = quizResponse;
                            // The results screen gets the final response and the same modal
                            // listener before this dialog is dismissed.
                            mViewController.addFragment(new QuizResultsFragment(mQuizData, mModalListener), true, true, true);
                            dismiss();
                        } else {
                            showNextQuestionButton();
                        }
                        return null;
                    },
                    errorCode -> {
                        // Error
                        mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                                .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
                        mNotificationController.show();
                        showNextQuestionButton();
                        return null;
                    });
        }else{

            mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM)
                    .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR));
            mNotificationController.show();
            showNextQuestionButton();
        }
    }


    //revert all elements to the starting states
    final void resetToDefaults(){
        // Returns every view that startQuiz animates to its state before the entry chain: answers
        // gone with full alpha, and time bar, shadow and strip invisible. The next button and the
        // feedback text are gone as well. It also stops the blink and the countdown and clears
        // mAnswerClicked, so the rebuilt question starts unanswered.
        RelativeLayout anweserLayout = (RelativeLayout) mLayout.findViewById(R.id.anweserLayout);
        anweserLayout.setAlpha(1);
        anweserLayout.clearAnimation();
        anweserLayout.setVisibility(View.GONE);
        // fillAfter animations keep their end state until cleared, so each child's animation is
        // cancelled, reset and removed; otherwise the answer icon would stay in its grown, faded
        // state.
        for(int i = 0; i < anweserLayout.getChildCount(); i++){
            if(anweserLayout.getChildAt(i).getAnimation() != null) {
                anweserLayout.getChildAt(i).getAnimation().cancel();
                anweserLayout.getChildAt(i).getAnimation().reset();
            }
            anweserLayout.getChildAt(i).clearAnimation();
        }

        // Stops the blink if it is still running.
        if(mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }

        mLayout.findViewById(R.id.timeRemainingLayout).setVisibility(View.INVISIBLE);
        mLayout.findViewById(R.id.timeRemainingLayout).clearAnimation();

        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.INVISIBLE);
        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).clearAnimation();

        mLayout.findViewById(R.id.questionPositionScrollView).clearAnimation();
        mLayout.findViewById(R.id.questionPositionScrollView).setVisibility(View.INVISIBLE);

        mLayout.findViewById(R.id.nextQuestionButton).setVisibility(View.GONE);
        mLayout.findViewById(R.id.nextQuestionButton).clearAnimation();

        mLayout.findViewById(R.id.feedBackTextView).setVisibility(View.GONE);
        mLayout.findViewById(R.id.feedBackTextView).clearAnimation();

        mAnswerClicked = false;
        // The bar starts empty for the next question.
        mProgressbar.setProgress(0);
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    /**
     * Builds the time bar's drawable from two rounded layers: a translucent separator-coloured
     * background and a progress layer in the given colour. The ids background and progress are how
     * ProgressBar finds its layers. It sets the progress layer's level from the progress, so the
     * START-gravity clip shows a share of the bar, e.g. 2500 of 10000 ms shows the left quarter.
     */
    private LayerDrawable createProgressbarDrawable(int color){

        /* Creating Background Drawable */
        GradientDrawable progressBackgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {mColors.getSeparatorColor(), mColors.getSeparatorColor()});
        // Alpha 100 out of 255 makes the background layer translucent.
        progressBackgroundDrawable.setAlpha(100);
        progressBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        progressBackgroundDrawable.setCornerRadius(Utils.convertDpToPixel(5));

        Drawable finalProgressBackgroundDrawable = new ClipDrawable(progressBackgroundDrawable, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
        // ClipDrawable levels run from 0 to 10000; ProgressBar only sets the level of the progress
        // layer, so this value stays as set here.
        finalProgressBackgroundDrawable.setLevel(100);

        /* Creating MAIN Drawable*/
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[] {color, color});
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setCornerRadius(Utils.convertDpToPixel(5));

        /* Layer to show progess*/
        Drawable finalProgressDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable[] progressLayerList = new Drawable[] {
                finalProgressBackgroundDrawable,
                finalProgressDrawable,
        };

        LayerDrawable layerDrawable = new LayerDrawable(progressLayerList);

        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }

    /**
     * Vibrates for 200 ms after a wrong answer; the call needs the VIBRATE permission.
     */
    private void vibrate(){
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Leaving the screen ends the question. An open question is reported as a timeout without
     * animation, the countdown stops, notification callbacks stop and the dialog closes.
     */
    @Override
    public void onPause() {
        if(!mAnswerClicked) {
            sendTimeoutRequest(false);
        }
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mNotificationController.removeNotificationButtonListener(this);
        dismiss();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told the modal closed, matching onModalIsReady from onStart.
        if(mModalListener != null){
            mModalListener.onModalIsClosed();
        }
        super.onDismiss(dialog);
    }

    /**
     * The positive notification button does nothing here; the negative one closes the dialog.
     */
    @Override
    public void onPositiveButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {
        this.dismiss();
    }

    /**
     * No name is kept: getName returns null and setName ignores its argument.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }
}
