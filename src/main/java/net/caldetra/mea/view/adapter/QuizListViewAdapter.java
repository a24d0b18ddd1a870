/*
 * Shows the event's quizzes as cards in a list. Each card reflects the quiz's state: ready to
 * start, in progress, finished with a score, or not yet or no longer open. Construction and every
 * data refresh reload the quizzes from local queries. The constructor also fetches the user's
 * answer data, and a successful fetch redraws the list. Tapping a card fetches the full quiz
 * online and opens either the quiz or its results as a modal. A failed fetch stores the quiz id
 * and shows a retry notification, whose positive button runs the fetch again through this
 * adapter's listener role.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.QuizQueries;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.model.refac.userdata.fetch.UserDataResponse;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.QuizFragment;
import net.caldetra.mea.view.fragments.QuizResultsFragment;

/**
 * List adapter and notification-button listener in one. The retry dialog it shows calls back into
 * this same object, so the pending quiz id lives in a field.
 */
public class QuizListViewAdapter extends BaseAdapter implements INotification.INotificationButton{
	private static String TAG = QuizListViewAdapter.class.getSimpleName();
	Activity mActivity;
	private GlobalPreferences mGlobalPreferences;
	private List<Quiz> mQuizList;
	MeaColor mColors;
	/**
	 * Quiz to reopen when the retry button is pressed; -1 after the negative button clears it.
	 */
	private long mQuizID = -1;
	/**
	 * Banner size shared by every row; a width of 0 means no row has been measured yet, which
	 * makes getView wait for a layout pass.
	 */
	private int mImageWidth = 0;
	private int mImageHeight = 0;

    /**
     * An empty list means all quizzes are shown, otherwise only quizzes with these ids.
     */
    private List<Long> mQuizIdList = new ArrayList<>();

    NotificationController mNotificationController;

	
	public QuizListViewAdapter(Activity activity, List<Long> quizIdList){
		mActivity = activity;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mColors = MeaColor.getInstance();
		mQuizIdList = quizIdList;

		// Same selection rule as notifyDataSetChanged; a null id list would throw here.
		if(mQuizIdList.size() == 0){
            mQuizList = QuizQueries.getInstance().getQuizList();
        } else {
            mQuizList = QuizQueries.getInstance().getQuizList(mQuizIdList);
		}

		// The controller instance is shared, so registering here is what routes its positive and
		// negative buttons to this adapter.
		mNotificationController = NotificationController.getBigModeInstance();
		mNotificationController.addNotificationButtonListener(this);
		
		// send userData Request
		sendUserDataRequest();
	}
	
	/**
	 * Reloads the list before notifying, so every refresh, including the one after a user data
	 * fetch, reads the current stored state.
	 */
	@Override
	public void notifyDataSetChanged() {
		// we always want a fresh list
        if(mQuizIdList.size() == 0){
            mQuizList = QuizQueries.getInstance().getQuizList();
        } else {
            mQuizList = QuizQueries.getInstance().getQuizList(mQuizIdList);
        }

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mQuizList.size();
	}

	@Override
	public Object getItem(int i) {
		return mQuizList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; items are identified by position only.
		return 0;
	}

	/**
	 * Rows are recycled, so every visible property is set again on each call, in both branches of
	 * each condition, or a reused row would keep the previous quiz's state.
	 */
	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		View rowView = view;
		final ViewHolder viewHolder;
		final Quiz current = mQuizList.get(i);
		
		if(rowView == null){
			LayoutInflater inflater = mActivity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_quiz, parent, false);
			
			// configure viewHolder
			viewHolder = new ViewHolder();
			viewHolder.headline = rowView.findViewById(R.id.quizHeadline);
			viewHolder.desciption = rowView.findViewById(R.id.quizDesciption);
			viewHolder.quizDetailLayout = rowView.findViewById(R.id.quizDetailLayout);
			viewHolder.quizMarkImage = rowView.findViewById(R.id.quizMarkImage);
			viewHolder.questionCounterLabel = rowView.findViewById(R.id.questionCounterLabel);
			viewHolder.timerLayout = rowView.findViewById(R.id.timerLayout);
			viewHolder.timerImage = rowView.findViewById(R.id.timerImage);
			viewHolder.timerLabel = rowView.findViewById(R.id.timerLabel);
			viewHolder.pointsImage = rowView.findViewById(R.id.pointsImage);
			viewHolder.pointsLabel = rowView.findViewById(R.id.pointsLabel);
			viewHolder.quizBanner = rowView.findViewById(R.id.quizBanner);
			viewHolder.startQuizLayout = rowView.findViewById(R.id.startQuizButton);
			viewHolder.startQuizLabel = rowView.findViewById(R.id.startQuizLabel);
			viewHolder.innerlayout = rowView.findViewById(R.id.quizCardInnerLayout);
			viewHolder.cardView = rowView.findViewById(R.id.quizCardView);
			viewHolder.entry = (RelativeLayout) rowView;
			viewHolder.overlay = rowView.findViewById(R.id.overlay);
			viewHolder.quizProgressLayout = rowView.findViewById(R.id.quizProgressLayout);
			viewHolder.participationLabel = rowView.findViewById(R.id.participationLabel);
			viewHolder.gamificationLabel = rowView.findViewById(R.id.gamificationLabel);

			// Set only when the row is created, since the role stays with the recycled view.
			AccessibilityHelper.Companion.setViewButtonRole(viewHolder.cardView);
			rowView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// configure views based on viewHolder
		int cardBackgroundColor = mColors.getSeparatorColor();
		viewHolder.cardView.getBackground().setColorFilter(cardBackgroundColor, PorterDuff.Mode.SRC_ATOP);
		viewHolder.cardView.setPreventCornerOverlap(false);
		viewHolder.innerlayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		
		viewHolder.headline.setTypeface(TypeFaces.bold);
		viewHolder.headline.setText(current.getName());
		viewHolder.headline.setTextColor(mColors.getFontColor());
		
		viewHolder.desciption.setText(current.getDesciption());
		viewHolder.desciption.setTextColor(mColors.getFontColor());
		viewHolder.desciption.fitTextToBox(true);
		
		// Built up step by step in the order the card shows its details, and finally applied to
		// the card for screen readers.
		String contentDescription = current.getName()+", " +
				current.getDesciption();

		// The banner height depends on the card width, which is 0 until the first layout. So the
		// first rows defer sizing and image loading to a layout listener.
		if(mImageWidth == 0){
			viewHolder.innerlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// Removing itself makes the listener run once per registration; the isAlive
					// check avoids calling into an observer that is no longer valid.
					if (viewHolder.innerlayout.getViewTreeObserver().isAlive()) {
						viewHolder.innerlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					mImageWidth = viewHolder.innerlayout.getWidth();
					// Fixed aspect ratio, e.g. a width of 1029 px gives a height of (int)(1029 *
					// 0.3498542274) = 360 px.
					mImageHeight = (int) ((mImageWidth) * 0.3498542274);


					viewHolder.quizBanner.getLayoutParams().width = mImageWidth;
					viewHolder.quizBanner.getLayoutParams().height = mImageHeight;

					viewHolder.overlay.getLayoutParams().width = mImageWidth;
					viewHolder.overlay.getLayoutParams().height = mImageHeight;

					viewHolder.innerlayout.findViewById(R.id.quizBannerLayout).getLayoutParams().height = mImageHeight;

					// The image is loaded only after the view has its final size, so it is fetched
					// for the measured dimensions.
					MeaGlide.with(mActivity)
							.load(current.getImage())
							.apply(new RequestOptions().dontAnimate())
							.into(viewHolder.quizBanner);
				}
			});
		} else {
			// Rows bound after the first measurement reuse the cached size and load at once.
			viewHolder.quizBanner.getLayoutParams().width = mImageWidth;
			viewHolder.quizBanner.getLayoutParams().height = mImageHeight;

			viewHolder.overlay.getLayoutParams().width = mImageWidth;
			viewHolder.overlay.getLayoutParams().height = mImageHeight;

			MeaGlide.with(mActivity)
					.load(current.getImage())
					.apply(new RequestOptions().dontAnimate())
					.into(viewHolder.quizBanner);
		}

		String questionCounter = current.getQuestionCounter() + " " + L.get(LKey.QUIZ_LBL_QUESTIONS);
		viewHolder.quizDetailLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
		viewHolder.quizMarkImage.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		viewHolder.questionCounterLabel.setText(questionCounter);
		viewHolder.questionCounterLabel.setTextColor(mColors.getCorporateBackgroundColor());

		contentDescription = contentDescription + ", " + questionCounter;
		boolean rankingEnabled = false;
		
		// Points are shown only if the quiz awards points per question, ranking is on and a user
		// is logged in; all three are required.
		if(current.getQuestionGamificationPoints() > 0 && mGlobalPreferences.isRankingEnabled() && UserManager.INSTANCE.isLoggedIn()){
			rankingEnabled = true;
		}
		
		if(current.getTimer() != 0){
			// The localized text carries a "%@" placeholder that is replaced with the timer value.
			String timerText = L.get(LKey.QUIZ_LBL_TIMER).replace("%@", String.valueOf(current.getTimer()));
			contentDescription = contentDescription + ", " + timerText;

			viewHolder.timerLabel.setVisibility(View.VISIBLE);
			viewHolder.timerImage.setVisibility(View.VISIBLE);
			viewHolder.timerImage.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			viewHolder.timerLabel.setText(timerText);
			viewHolder.timerLabel.setTextColor(mColors.getCorporateBackgroundColor());

			// Without points the timer sits at the right edge; with points it is centred. Passing
			// 0 removes the other rule, which a recycled row may still carry.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.timerLayout.getLayoutParams();
			if(!rankingEnabled){
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			viewHolder.timerLayout.setLayoutParams(layoutParams);

		} else {
			viewHolder.timerLabel.setVisibility(View.GONE);
			viewHolder.timerImage.setVisibility(View.GONE);
		}
		
		if(rankingEnabled){

			String pointsText = L.get(LKey.QUIZ_LBL_POINTS).replace("%@", String.valueOf(current.getQuestionGamificationPoints()));
			contentDescription = contentDescription + ", " + pointsText;
			viewHolder.pointsImage.setVisibility(View.VISIBLE);
			viewHolder.pointsLabel.setVisibility(View.VISIBLE);
			viewHolder.pointsImage.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			viewHolder.pointsLabel.setText(pointsText);
			viewHolder.pointsLabel.setTextColor(mColors.getCorporateBackgroundColor());
		} else {
			viewHolder.pointsImage.setVisibility(View.GONE);
			viewHolder.pointsLabel.setVisibility(View.GONE);
		}
		
		// Start and end times are compared in seconds, and 0 means unbounded on that side. The
		// four cases reduce to: start is 0 or not after now, and end is 0 or after now. E.g. start
		// 0 with end now+60 is active; start now+10 is inactive; end equal to now is inactive.
		long currentTimestamp = System.currentTimeMillis() / 1000;
		boolean isActive = false;
		if((current.getStarttime() == 0 && current.getEndtime() == 0) ||
			(current.getStarttime() <= currentTimestamp && current.getEndtime() == 0) ||
			(current.getStarttime() == 0 && current.getEndtime() > currentTimestamp) ||
			(current.getStarttime() <= currentTimestamp && current.getEndtime() > currentTimestamp)){

			isActive = true;
		}
		
		// Non-empty answer data means the user has begun the quiz; a null value would throw here.
		boolean hasUserData = !current.getUserdata().isEmpty();
		
		// Only an active, unfinished quiz with no answers gets the start button; every other
		// combination gets the overlay and status label.
		if(!current.getFinished() && !hasUserData && isActive){

			viewHolder.overlay.setVisibility(View.GONE);
			viewHolder.startQuizLayout.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			viewHolder.quizProgressLayout.setVisibility(View.GONE);
			viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.GONE);

			viewHolder.startQuizLabel.setVisibility(View.VISIBLE);
			viewHolder.startQuizLabel.setTextColor(mColors.getCorporateContrastColor());
			viewHolder.startQuizLabel.setText(L.get(LKey.QUIZ_BTN_START_QUIZ));

			contentDescription = contentDescription + ", " +  L.get(LKey.QUIZ_BTN_START_QUIZ);
		} else {
			// Answer data is a comma-separated list with one entry per answered question. E.g.
			// "true,false,true" gives three entries. An empty string splits into one empty entry.
			String userdata = current.getUserdata();
			String[] userdataProgress = userdata.split(",");
			
			viewHolder.overlay.setVisibility(View.VISIBLE);
			if(current.getFinished()){
				viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_ALREADY_PARTICIPATED));

				contentDescription = contentDescription + ", " +  L.get(LKey.QUIZ_LBL_ALREADY_PARTICIPATED);

				if(rankingEnabled){
					viewHolder.gamificationLabel.setVisibility(View.VISIBLE);

					// Score is correct answers times per-question points, e.g. 2 "true" entries at
					// 10 points shows 20.
					int correctAnswers = 0;

					for(String isCorrect : userdataProgress){
						if (isCorrect.equals("true")){
							correctAnswers++;
						}
					}
					String gamificationLabel = (correctAnswers * current.getQuestionGamificationPoints()) + " " + L.get(LKey.GAMIFICATION_LBL_POINTS);
					contentDescription = contentDescription + ", " +  gamificationLabel;
					viewHolder.gamificationLabel.setText(gamificationLabel);
					viewHolder.gamificationLabel.setTypeface(TypeFaces.bold);

				} else {
					viewHolder.gamificationLabel.setVisibility(View.GONE);
				}
			} else if(!isActive){
				// A future start shows when the quiz opens; otherwise the end has passed and the
				// quiz is marked inactive.
				if(current.getStarttime() != 0 && current.getStarttime() > currentTimestamp){
					viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_AVAILABLE) + Utils.changeTimeformatForToday(current.getStarttime().toString(), true));
				} else {
					viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_INACTIVE));
				}
				contentDescription = contentDescription + ", " + viewHolder.participationLabel.getText().toString();
				viewHolder.gamificationLabel.setVisibility(View.GONE);
			} else {
				// Remaining case: active, unfinished, with answers, so the user can continue.
				viewHolder.participationLabel.setText(L.get(LKey.QUIZ_LBL_CONTINUE));
				contentDescription = contentDescription + ", " + viewHolder.participationLabel.getText().toString();
				viewHolder.gamificationLabel.setVisibility(View.GONE);
			}
			viewHolder.participationLabel.setTypeface(TypeFaces.bold);
			
			// Progress is shown by default here and hidden again just below for inactive
			// unfinished quizzes.
			viewHolder.startQuizLayout.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			viewHolder.startQuizLabel.setVisibility(View.GONE);
			viewHolder.quizProgressLayout.setVisibility(View.VISIBLE);
			viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.VISIBLE);
			
			// An inactive unfinished quiz shows the start label with empty text instead of
			// progress. Otherwise progress icons are drawn, with unanswered = question count minus
			// answers, e.g. 5 - 3 = 2 placeholders.
			if (!isActive && !current.getFinished()){
				viewHolder.entry.findViewById(R.id.quizProgressScrollView).setVisibility(View.GONE);
				viewHolder.startQuizLabel.setVisibility(View.VISIBLE);
				viewHolder.startQuizLabel.setText("");
			} else {
				addQuizProgress(viewHolder.quizProgressLayout, userdataProgress, current.getQuestionCounter() - userdataProgress.length);
			}
		}
		
		// The listener is cleared explicitly because a recycled card may still hold one for
		// another quiz.
		if(!isActive && !current.getFinished()){
			viewHolder.cardView.setOnClickListener(null);
		}else{
			viewHolder.cardView.setOnClickListener(clickedView -> sendQuizRequest(current.getId()));
		}
		
		// Only the last card gets 21 dp of bottom spacing; others are reset to 0 because rows are
		// reused.
		if(i == mQuizList.size() - 1){
			((RelativeLayout.LayoutParams)(viewHolder.cardView.getLayoutParams())).bottomMargin =  (int) Utils.convertDpToPixel(21);
		}else{
			((RelativeLayout.LayoutParams)(viewHolder.cardView.getLayoutParams())).bottomMargin =  0;
		}

		viewHolder.cardView.setContentDescription(contentDescription);
		
		return rowView;
	}
	
	/**
	 * Clears old icons, then adds one 20 dp square icon per answer, 5 dp apart. An entry equal to
	 * "true" (ignoring case) gets a green check and anything else a red cross. Then faint ovals
	 * are added for unanswered questions. A zero or negative unanswered count adds no ovals.
	 */
	private void addQuizProgress(LinearLayout quizProgressLayout, String[] userdataProgress, int unanswered) {

		quizProgressLayout.removeAllViews();
		quizProgressLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
		int margin = (int) Utils.convertDpToPixel(5);
		int height = (int) Utils.convertDpToPixel(20);

		// set images for red and green
		for(String part : userdataProgress){
			boolean isRight = Boolean.valueOf(part);
			ImageView imageView = new ImageView(mActivity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
			layoutParams.rightMargin = margin;
			layoutParams.leftMargin = margin;
			imageView.setLayoutParams(layoutParams);

			if(isRight){
				imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.right));
				// mutate gives this icon its own drawable state, so the tint does not spread to
				// other views using the same resource.
				imageView.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.successColor), PorterDuff.Mode.SRC_ATOP);
			} else {
				imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.wrong));
				imageView.getBackground().mutate().setColorFilter(mActivity.getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
			}
			quizProgressLayout.addView(imageView);
		}

		// set images for unanswered
		if(unanswered != 0){
			for (int i = 0; i < unanswered; i++) {

				ImageView imageView = new ImageView(mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
				layoutParams.rightMargin = margin;
				layoutParams.leftMargin = margin;
				imageView.setLayoutParams(layoutParams);

				imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.oval));
				imageView.getBackground().mutate().setColorFilter(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.25f), PorterDuff.Mode.SRC_ATOP);
				quizProgressLayout.addView(imageView);
			}
		}
	}

    /**
     * Checks for a network first. When online, the quiz is fetched and opened as a modal. When
     * offline, or when the fetch fails, the id is stored and the retry notification is shown, so
     * onPositiveButtonPressed repeats this call.
     */
    public void sendQuizRequest(long quizID) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		boolean isConnected = false;
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isConnected = true;
        }

        if(isConnected) {
			QuizController.INSTANCE.fetchQuiz ( mGlobalPreferences.getCurrentConventionString (),
										  quizID,
					( QuizResponse quizResponse ) -> {

						// The modal reports its lifecycle through this listener. Opening detaches
						// the adapter from notifications and disables the side menu; closing
						// reverses both.
						ModalListener modalListener = new ModalListener () {
							public void onModalIsReady () {
								// While the modal is open, notification buttons belong to it, so
								// this adapter stops listening until onModalIsClosed re-registers
								// it.
								mNotificationController.removeNotificationButtonListener ( QuizListViewAdapter.this );
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									mActivity.getWindow ().setStatusBarColor ( mColors.getCorporateColorDark () );
								}

								ViewController.getInstance ().setSlideOutMenuEnabled ( false );
								ViewController.getInstance ().onModalIsReady ();

							}

							public void onModalIsClosed () {

								mNotificationController.addNotificationButtonListener ( QuizListViewAdapter.this );
								// Fetches answers again after the modal closes; its success
								// handler redraws the cards with the new progress.
								sendUserDataRequest ();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									mActivity.getWindow ().setStatusBarColor ( mColors.getCorporateColorDark () );
								}

								ViewController.getInstance ().setSlideOutMenuEnabled ( true );
								ViewController.getInstance ().setMenuClickEnabled ( true );
								ViewController.getInstance ().onModalIsClosed ();

							}
						};

						// The server response decides which screen opens: unfinished quizzes open
						// for playing, finished ones show their results.
						if (!quizResponse.getFinished ()) {
							QuizFragment fragment = new QuizFragment ( quizResponse, modalListener );
							ViewController.getInstance ().addFragment ( fragment, true, true, true );
						} else if (quizResponse.getFinished ()) {
							QuizResultsFragment fragment = new QuizResultsFragment ( quizResponse, modalListener );
							ViewController.getInstance ().addFragment ( fragment, true, true, true );
						}
						return null;
					},

					( Integer errorCode ) -> {
						// Stored so the retry button fetches this same quiz again.
						mQuizID = quizID;
						mNotificationController.setType ( NotificationConst.eNotificationType.SYSTEM ).setTitle ( L.get ( LKey.ALERT_TITLE_ADVICE ) ).setMessage ( L.get ( LKey.ALERT_MSG_INTERNET_ERROR ) ).setPositiveButtonText ( L.get ( LKey.GENERAL_BTN_RETRY ) );
						mNotificationController.show ();
						return null;
					}
			);
		} else {
			mQuizID = quizID;
			mNotificationController.setType ( NotificationConst.eNotificationType.SYSTEM ).setTitle ( L.get ( LKey.ALERT_TITLE_ADVICE ) ).setMessage ( L.get ( LKey.ALERT_MSG_INTERNET_ERROR ) ).setPositiveButtonText ( L.get ( LKey.GENERAL_BTN_RETRY ) );
			mNotificationController.show ();
		}

    }

	/**
	 * Runs only for logged-in users. On success the list is reloaded and redrawn; errors are
	 * ignored and the cards keep their current data.
	 */
	final void sendUserDataRequest() {
		if (net.caldetra.mea.user.UserManager.INSTANCE.isLoggedIn()) {
			UserDataController.INSTANCE.fetchUserData ( mGlobalPreferences.getCurrentConventionString (),
					( UserDataResponse response ) -> {
						notifyDataSetChanged ();
						return null;
					},

					( Integer errorCode ) -> {
						return null;
					}
			);
		}
	}


	@Override
	public void onPositiveButtonPressed() {
		// Retries with the id stored when the notification was shown.
		sendQuizRequest(mQuizID);
	}
	
	@Override
	public void onNegativeButtonPressed() {
		// Clears the pending retry so the stored id is not reused.
		mQuizID = -1;
		
	}

	/**
	 * Lets the owning screen detach the adapter from the shared controller, which would otherwise
	 * keep calling it.
	 */
	public void removeNotificationBtnListener(){
		mNotificationController.removeNotificationButtonListener(this);
	}
	
	/**
	 * Caches the row's view lookups, stored as the row tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		CardView 		   cardView;
		MeaRegularTextView headline;
		MeaRegularTextView desciption;

		RelativeLayout startQuizLayout;
		MeaRegularTextView startQuizLabel;

		/*
		Quiz header
		 */
		RelativeLayout quizDetailLayout;
		ImageView quizMarkImage;
		//Quiz detail = questions, timer and points
		MeaRegularTextView questionCounterLabel;
		RelativeLayout timerLayout;
		ImageView timerImage;
		MeaRegularTextView timerLabel;
		ImageView pointsImage;
		MeaRegularTextView pointsLabel;
		// Quiz image
		ImageView quizBanner;
		RelativeLayout innerlayout;

		RelativeLayout overlay;
		LinearLayout quizProgressLayout;
		MeaRegularTextView participationLabel;
		MeaRegularTextView gamificationLabel;
		/**
		 * The row's root view, used to reach the progress scroll view, which has no field of its
		 * own.
		 */
		RelativeLayout entry;
	}
}
