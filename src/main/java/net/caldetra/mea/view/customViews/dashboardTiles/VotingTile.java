/*
 * Renders one dashboard voting tile from a DashboardItems record. Its JSON data is parsed into the
 * shared DashboardData singleton, which supplies the colors, title, button text, rotation
 * duration, mode and an optional list of survey ids. generateVotingTile then runs a raw SQL query
 * over surveys and their event, block and user-group links, keeps the rows whose time window
 * contains the current moment, and turns them into a list of EventsHaveVotings entries. The first
 * entry is shown first. With two or more entries, a pair of rotate animations cycles through them
 * every duration milliseconds, and a touch listener lets the user swipe forward or back; both move
 * a shared index field. Tapping opens the survey at that index through goToSurvey, and an empty
 * list shows a darkened placeholder instead.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.DashboardQueries;
import net.caldetra.mea.database.customQueries.UserQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaCardView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.SurveyFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so that a subclass provides the layout. generateVotingTile looks up its child views by
 * id and casts them (MeaRegularTextView, MeaCardView, ImageView). Any layout a subclass inflates
 * must therefore contain every one of those ids, with views of matching types.
 */
public abstract class VotingTile extends RelativeLayout {

	private static final String TAG = "VotingTile";
	/**
	 * Taken from Controller at construction, not derived from the context. It is used to load
	 * animations, read dimensions and test for tablets, so it must be non-null by the time
	 * generateVotingTile or its posted callbacks run.
	 */
	private Activity mActivity;
	private int mCounter;
	/**
	 * Shared singleton. generateVotingTile overwrites its data with setData before reading any
	 * getter, so the values it holds belong to whichever tile called setData last.
	 */
	private DashboardData mDashboardData = DashboardData.getInstance();
	private Context mContext;

	/**
	 * Supplies the current convention id that both SQL queries and countQuestion filter on.
	 */
	protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
	private MeaColor mColors = MeaColor.getInstance();

	/**
	 * Touch x positions of the last down and up events, shared by both branches' swipe listeners.
	 * upX stays 0 until an ACTION_UP is recorded. Both fields are reset to 0 when a swipe
	 * animation ends, and the swipe tests require upX != 0.
	 */
	float downX = 0f;
	float upX = 0f;
	/**
	 * Index of the entry on show in the multiselect list. The click listeners read it when they
	 * fire, not when they are created, so a tap opens the survey currently displayed.
	 */
	int votingCounterMultiselect = 0;
	/**
	 * Same role as votingCounterMultiselect, for the list built in the non-multiselect branch.
	 */
	int votingCounterCurrent = 0;
	/**
	 * Set by any ACTION_MOVE. While it is true, the automatic rotate-out scheduled at the end of a
	 * rotate-in is skipped. It is cleared again by the delayed runnable that a completed swipe
	 * schedules.
	 */
	boolean stopAnimation = false;

	private ViewController mViewController = ViewController.getInstance();
	private DashboardQueries mDashboardQueries = DashboardQueries.getInstance();

	/**
	 * Each constructor stores the context, picks up the current activity and calls inflateLayout.
	 * Because inflateLayout runs inside the constructor, a subclass implementation executes before
	 * the subclass's own field initializers and must not depend on them. This class's own fields
	 * are already initialized at that point.
	 */
	public VotingTile(Context context) {
		super(context);
		mContext = context;
		mActivity = Controller.getInstance().getCurrentActivity();
		inflateLayout();
	}

	public VotingTile(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = Controller.getInstance().getCurrentActivity();
		inflateLayout();
	}

	public VotingTile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mActivity = Controller.getInstance().getCurrentActivity();
		inflateLayout();
	}

	/**
	 * Delegates to the four-argument RelativeLayout constructor, which exists only from API level
	 * 21.
	 */
	public VotingTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		mActivity = Controller.getInstance().getCurrentActivity();
		inflateLayout();
	}

	/**
	 * Must inflate the tile's layout into this view. It is called once from every constructor, so
	 * the child views exist before generateVotingTile looks them up.
	 */
	public abstract void inflateLayout();

	public void setCounter(int pCounter) {
		mCounter = pCounter;
	}

	public int getCounter() {
		return mCounter;
	}

	/**
	 * Builds the tile content for one dashboard item. The order is fixed: parse the data, style
	 * the shared title and counter views, then run one of two branches that query, filter and
	 * display entries. Only JSONException is caught; on a parse failure the stack trace is printed
	 * and the views keep whatever state they had.
	 */
	public void generateVotingTile(final DashboardItems dashboardItemRef) {
		// Captured once so that every row's start and end are compared with the same moment. Row
		// times are parsed as longs and compared with this value in milliseconds since the epoch.
		final Date date = new Date(System.currentTimeMillis());
		try {
			JSONObject jsonData = new JSONObject(dashboardItemRef.getData());
			// setData must run before the getters below, which read from the object just set.
			mDashboardData.setData(jsonData);

			String title = mDashboardData.getTitle();
			int textColor = mDashboardData.getTextColor();
			final int backgroundColor = mDashboardData.getBackgroundColor();
			final int duration = mDashboardData.getDuration();
			final String buttonTitle = mDashboardData.getButtonTitle();
			final String mode = mDashboardData.getMode();
			JSONArray votings = mDashboardData.getVotings();

			this.setBackgroundColor(backgroundColor);

			MeaRegularTextView votingTitle = (MeaRegularTextView) this.findViewById(R.id.votingTitle);

			// The literal text "null" is treated like an empty title. INVISIBLE hides the view but
			// keeps its space in the layout.
			if (title.isEmpty() || title.equals("null")) {
				votingTitle.setVisibility(View.INVISIBLE);
			} else {
				votingTitle.setText(title);
				votingTitle.setTextColor(textColor);
				// Tints the view's background drawable with the tile color. SRC_ATOP keeps the
				// drawable's shape and alpha while replacing its color.
				votingTitle.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
				votingTitle.setVisibility(View.VISIBLE);
			}

			final MeaRegularTextView votingCounter = (MeaRegularTextView) this.findViewById(R.id.votingCounter);

			// Cleared up front so a regenerated tile never shows an old position label. It is
			// filled in below only when there are two or more entries.
			votingCounter.setText("");
			votingCounter.setTextColor(textColor);
			votingCounter.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
			votingCounter.setVisibility(View.VISIBLE);


			// Mode "multiselect" restricts the query to the survey ids in the data's votings
			// array, and queries nothing when that array is null. Any other mode takes the else
			// branch, which considers every eligible survey of the convention.
			if (mode.equals("multiselect")) {
				// Final so the listeners and animation callbacks below can capture it. All of them
				// read this one list, which is not changed after the cursor loop.
				final List<EventsHaveVotings> mEventsHaveVotingsListMultiselect = new ArrayList<>();
				mEventsHaveVotingsListMultiselect.clear();
				// Reset so a regenerated tile starts again at its first entry.
				votingCounterMultiselect = 0;
				final DaoSession mDaoSession = DatabaseController.getDaoSession();

				if (votings != null) {
					List<Long> conventionGroupIds = UserQueries.getInstance().getUserGroupsLong();
					StringBuilder whereGroupIds = new StringBuilder();

					// Guarantees the IN list has at least one value. With no user groups the list
					// becomes "0", so the group condition then matches only group id 0.
					if(conventionGroupIds.size() == 0) { conventionGroupIds.add(0L); }

					// Joins the ids with commas, skipping the separator after the last one. For
					// example, [3, 7, 12] becomes "3,7,12".
					for (int i = 0; i < conventionGroupIds.size(); i++) {

						long group = conventionGroupIds.get(i);

						whereGroupIds.append(group);
						if (i < conventionGroupIds.size() - 1) {
							whereGroupIds.append(",");
						}
					}

					List<Long> surveyIds = new ArrayList<>();

					if (votings != null) {
						for (int i = 0; i < votings.length(); i++) {
							// Each array entry is converted through its string form. Both JSON
							// numbers and numeric strings such as "42" therefore parse to the same
							// long.
							surveyIds.add(Long.parseLong(votings.get(i).toString()));
						}
					}

					StringBuilder whereSurveyIds = new StringBuilder();

					// Same guard as for the groups: an empty votings array yields "0", so the IN
					// clause still has a value.
					if(surveyIds.size() == 0) { surveyIds.add(0L); }

					for (int i = 0; i < surveyIds.size(); i++) {

						long id = surveyIds.get(i);

						whereSurveyIds.append(id);
						if (i < surveyIds.size() - 1) {
							whereSurveyIds.append(",");
						}
					}

					// Selects surveys of the current convention that are in the listed ids and are
					// either unsent (send = 0) or open to unlimited participation. Each survey is
					// left-joined to its voting links, their events, the events' blocks and the
					// blocks' user groups. A row passes when its block has no group, its group is
					// one of the user's, or the survey has no voting link at all. Grouping by
					// survey id and link id gives one row per survey/link pair, ordered by survey
					// id.
					String query = " SELECT "
							+ "* "
							+ "FROM surveys "
							+ "LEFT OUTER JOIN events_have_votings"
							+ " ON surveys." + SurveyDao.Properties.Id.columnName
							+ " = events_have_votings." + EventsHaveVotingsDao.Properties.SurveyId.columnName
							+ " LEFT OUTER JOIN events"
							+ " ON events_have_votings." + EventsHaveVotingsDao.Properties.Event_id.columnName
							+ " = events." + EventDao.Properties.Id.columnName
							+ " LEFT OUTER JOIN blocks"
							+ " ON events." + EventDao.Properties.Id.columnName
							+ " = blocks." + BlockDao.Properties.Event_id.columnName
							+ " LEFT OUTER JOIN Block_have_UserGroup"
							+ " ON blocks." + BlockDao.Properties.Id.columnName
							+ " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
							+ " WHERE ("
							+ "surveys." + SurveyDao.Properties.Id.columnName + " IN " + "(" + whereSurveyIds.toString() + ")"
							+ " AND " + "(" + "surveys." + SurveyDao.Properties.Send.columnName
							+ " = " + 0
							+ " OR " + "surveys." + SurveyDao.Properties.Participation.columnName
							+ " = " + "'unlimited' )"
							+ " AND (surveys." + SurveyDao.Properties.Convention_id.columnName + " = " + mGlobalPreferences.getCurrentConventionString() + ")"
							+ " AND ((Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL"
							+ " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + whereGroupIds.toString() + ")"
							+ ")"
							+ " OR (events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " IS NULL ))"
							+ ") GROUP BY "
							+ "surveys." + SurveyDao.Properties.Id.columnName + ","
							+ "events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName
							+ " ORDER BY surveys." + SurveyDao.Properties.Id.columnName + " ASC";

					// Values are read by column position below. SELECT * lists the surveys columns
					// first, so positions 0 to 3 come from the surveys table, and all positions
					// depend on the tables' column order.
					Cursor cursor = mDaoSession.getDatabase().rawQuery(query, null);

					// moveToFirst returns false for an empty result, which leaves the list empty
					// and leads to the placeholder.
					if (cursor.moveToFirst()) {
						mEventsHaveVotingsListMultiselect.clear();
						do {
							String startTime = cursor.getString(2);
							String endTime = cursor.getString(3);

							// Keeps a row only when the current time lies inside its window; a
							// null start or end leaves that side open. Example: with start 1000,
							// end 5000 and now 3000, the row passes. With now 6000, it fails the
							// end test.
							if ((startTime == null || Long.parseLong(startTime) <= date.getTime())
									&& (endTime == null || Long.parseLong(endTime) >= date.getTime())) {

								// The value at position 7 is used as the key of a voting link.
								// loadDeep loads the related entities as well, and the event and
								// block checks below use them.
								EventsHaveVotings tempHaveVotings = mDaoSession.getEventsHaveVotingsDao().loadDeep(cursor.getLong(7));

								if(tempHaveVotings != null) {
									// A loaded link is kept when its event has at least one block,
									// or when it has no event at all. A link whose event has a
									// null or empty block list is dropped.
									if(tempHaveVotings != null && tempHaveVotings.getEvent() != null && tempHaveVotings.getEvent().getBlockList() != null && !tempHaveVotings.getEvent().getBlockList().isEmpty()) {
										mEventsHaveVotingsListMultiselect.add(tempHaveVotings);
									} else if(tempHaveVotings != null && tempHaveVotings.getEvent() == null) {
										mEventsHaveVotingsListMultiselect.add(tempHaveVotings);
									}
								} else {
									// No link was loaded, so a detached entry is built from the
									// survey row itself, with position 0 as the survey id and
									// position 1 as the name. Event id -999 marks such entries,
									// and every display path checks for it before calling
									// getEvent.
									tempHaveVotings = new EventsHaveVotings();
									tempHaveVotings.setSurvey(mDaoSession.getSurveyDao().loadDeep(cursor.getLong(0)));
									tempHaveVotings.setEvent_voting_name(cursor.getString(1));
									tempHaveVotings.setSurveyId(cursor.getLong(0));
									tempHaveVotings.setEvent_id(-999L);
									mEventsHaveVotingsListMultiselect.add(tempHaveVotings);
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}

				final MeaCardView contentLayout = (MeaCardView) this.findViewById(R.id.contentContainerLayout);
				// Below API 21 the card gets margins from dimension resources. Any exception is
				// only printed, so the tile still renders.
				if(Build.VERSION.SDK_INT < 21) {
					try {
						contentLayout.setPreLollipopElevation(R.dimen.flip_layout_vertical_margin_pre_lollipop, R.dimen.flip_layout_horizontal_margin_pre_lollipop, MeaCardView.eMarginSets.all);
					} catch (Exception pE) {
						pE.printStackTrace();
					}
				}
				// With at least one entry the content card is filled from entry 0. Otherwise the
				// else branch shows the no-voting placeholder.
				if (mEventsHaveVotingsListMultiselect.size() > 0) {

					final ImageView icon = (ImageView) findViewById(R.id.votingTileIcon);
					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_voting);
					icon.setColorFilter(mColors.getCorporateBackgroundColor());

					final MeaRegularTextView votingTitleText = (MeaRegularTextView) findViewById(R.id.votingTitleText);
					// The bold heading is the first entry's voting name and is hidden (GONE) when
					// that name is null or empty.
					String votingTitleString = mEventsHaveVotingsListMultiselect.get(0).getEvent_voting_name();

					if (votingTitleString != null && !votingTitleString.isEmpty()) {
						votingTitleText.setTypeface(TypeFaces.bold);
						votingTitleText.setText(votingTitleString);
						votingTitleText.setTextColor(mColors.getFontColor());
						votingTitleText.setVisibility(View.VISIBLE);
					} else {
						votingTitleText.setVisibility(View.GONE);
					}

					final MeaRegularTextView votingEventTitle = (MeaRegularTextView) findViewById(R.id.votingEventTitle);
					String votingText;
					// An entry tied to a named event shows the event name. A detached entry (event
					// id -999) or an event without a name shows a question count, such as "3" plus
					// the plural label, queried from the database.
					if(mEventsHaveVotingsListMultiselect.get(0).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(0).getEvent().getName() != null) {
						votingText = mEventsHaveVotingsListMultiselect.get(0).getEvent().getName();
					} else {
						Survey tempSurvey = mEventsHaveVotingsListMultiselect.get(0).getSurvey();
						int questionSize = countQuestion(mDaoSession, tempSurvey);

						votingText = getQuestionString(questionSize);
					}

					if (votingText != null && !votingText.isEmpty()) {
						votingEventTitle.setText(votingText);
						votingEventTitle.setTextColor(mColors.getFontColor());
						votingEventTitle.setVisibility(View.VISIBLE);
						// Posted so it runs after layout, when getLineCount reflects the wrapped
						// heading (before layout it returns 0). A two-line heading limits the
						// event line to one line on phones and two on tablets, ellipsized at the
						// end. Otherwise two lines are allowed.
						votingEventTitle.post(new Runnable() {
							@Override
							public void run() {
								if (votingTitleText.getLineCount() == 2) {
									if (Utils.isTablet(mActivity)) {
										votingEventTitle.setMaxLines(2);
										votingEventTitle.setEllipsize(TextUtils.TruncateAt.END);
									} else {
										votingEventTitle.setMaxLines(1);
										votingEventTitle.setEllipsize(TextUtils.TruncateAt.END);
									}
								} else {
									votingEventTitle.setMaxLines(2);
								}
							}
						});
					} else {
						votingEventTitle.setVisibility(View.GONE);
					}

					final MeaRegularTextView votingButtonLabel = (MeaRegularTextView) findViewById(R.id.votingButtonLabel);
					if (buttonTitle != null && !buttonTitle.isEmpty()) {
						// Marks the label as a button for accessibility and gives it the tile
						// color as its text color.
						AccessibilityHelper.Companion.setViewButtonRole(votingButtonLabel);
						votingButtonLabel.setTypeface(TypeFaces.bold);
						votingButtonLabel.setText(buttonTitle);
						votingButtonLabel.setContentDescription(buttonTitle);
						votingButtonLabel.setTextColor(backgroundColor);
						votingButtonLabel.setVisibility(View.VISIBLE);
						// Below API 21 the bottom margin is replaced by a dimension resource while
						// the other margins are kept. Any exception is only printed.
						if(Build.VERSION.SDK_INT < 21) {
							try {
								ViewGroup.MarginLayoutParams votingButtonLabelParams = (ViewGroup.MarginLayoutParams) votingButtonLabel.getLayoutParams();
								votingButtonLabelParams.setMargins(votingButtonLabelParams.leftMargin, votingButtonLabelParams.topMargin, votingButtonLabelParams.rightMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_button_margin_bottom_pre_lollipop));
							} catch (Exception pE) {
								pE.printStackTrace();
							}
						}
					} else {
						votingButtonLabel.setVisibility(View.GONE);
					}

					if (mEventsHaveVotingsListMultiselect.size() > 1) {
						// Shows the position using the localized "of" word, for example "1 of 4".
						// A single entry gets no counter.
						votingCounter.setText(String.valueOf(1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
					} else {
						votingCounter.setText("");
					}

					// The initial tap handler. The animation callbacks below remove it at the
					// start of each flip and install an equivalent one when the flip ends.
					this.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
						}
					});

					// ALL THE ANIMATION STUFF
					if (mEventsHaveVotingsListMultiselect.size() > 1) {
						// A Handler bound to the calling thread's looper. The swipe callbacks use
						// it to clear and reschedule the next automatic rotate-out.
						final Handler handler = new Handler();
						// These two animations form the automatic cycle. At the end of rotate-in,
						// rotate-out is scheduled after duration ms. At the end of rotate-out, the
						// index advances and rotate-in starts again.
						final Animation mRotateInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
						final Animation mRotateOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
						// Records downX on ACTION_DOWN and upX on ACTION_UP, and pauses the cycle
						// on any move. The distance test runs after every event, so a swipe is
						// acted on once an ACTION_UP has set upX.
						final OnTouchListener swipeListener = new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Keeps ancestor views, such as a scrolling container, from
								// intercepting the gesture while it is on this tile.
								v.getParent().requestDisallowInterceptTouchEvent(true);
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN: {

										downX = event.getX();
										break;
									}
									case MotionEvent.ACTION_UP: {

										upX = event.getX();
										break;
									}
									case MotionEvent.ACTION_MOVE: {
										stopAnimation = true;
										break;
									}
								}
								// A leftward drag of more than 80 px advances to the next entry.
								// Example: down at 300 and up at 190 gives 110, so the next entry
								// is shown. Down at 300 and up at 250 gives 50, and nothing
								// happens. The upX != 0 check blocks the test while no ACTION_UP
								// has been recorded since the last reset.
								if (downX - upX > 80 && upX != 0) {
									Log.d(TAG, "rightToLeft");

									// Fresh animation objects for each swipe, because
									// setAnimationListener replaces a listener and the cycle's own
									// animations keep theirs. Rotate-out advances the index when
									// it starts, and rotate-in then fills the views for the new
									// index.
									final Animation rotateInMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
									rotateInMoreSwipe.setRepeatMode(Animation.REVERSE);
									final Animation rotateOutMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
									rotateOutMoreSwipe.setRepeatMode(Animation.REVERSE);
									rotateOutMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											votingCounterMultiselect = updateCounter(mEventsHaveVotingsListMultiselect, votingCounterMultiselect);
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											contentLayout.startAnimation(rotateInMoreSwipe);
										}
									});
									rotateInMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											// Same choice as for the first display: the event name
											// when the entry has a named event, otherwise the
											// question count.
											if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
												votingEventTitle.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
											} else {
												Survey tempSurvey = mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey();
												int questionSize = countQuestion(mDaoSession, tempSurvey);

												votingEventTitle.setText(getQuestionString(questionSize));
											}
											// The counter is 1-based. Index 2 of 5 entries reads
											// "3 of 5".
											votingCounter.setText(String.valueOf((votingCounterMultiselect + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
											votingTitleText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
											// The icon margin is recomputed after the new texts
											// are laid out, since their line counts decide it.
											votingTitleText.post(new Runnable() {
												@Override
												public void run() {
													icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
												}
											});
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											// Restores tapping, then clears the swipe coordinates
											// so the next swipe needs a fresh ACTION_UP.
											VotingTile.this.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
												}
											});
											upX = 0;
											downX = 0;
											// Drops pending posts on this handler before
											// scheduling the next automatic rotate-out. That
											// runnable also clears stopAnimation, which resumes
											// the cycle.
											handler.removeCallbacksAndMessages(null);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													contentLayout.startAnimation(mRotateOutAnimation);
													stopAnimation = false;
												}
											}, duration);
										}
									});
									contentLayout.startAnimation(rotateOutMoreSwipe);
									// Returning true consumes the event, so the gesture is not
									// also handled as a tap.
									return true;
								} else if (downX - upX < -80 && upX != 0) {
									Log.d(TAG, "leftToRight");

									final Animation rotateInOtherMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
									final Animation rotateOutOtherMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
									rotateOutOtherMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											// Wraps backward: with 4 entries, index 0 moves to 3;
											// any other index is decremented.
											if (votingCounterMultiselect == 0) {
												votingCounterMultiselect = mEventsHaveVotingsListMultiselect.size() - 1;
											} else {
												votingCounterMultiselect--;
											}
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											contentLayout.startAnimation(rotateInOtherMoreSwipe);
										}
									});
									rotateInOtherMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999L && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
												votingEventTitle.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
											} else {
												Survey tempSurvey = mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey();
												int questionSize = countQuestion(mDaoSession, tempSurvey);

												votingEventTitle.setText(getQuestionString(questionSize));
											}
											votingCounter.setText(String.valueOf((votingCounterMultiselect + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
											votingTitleText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
											votingTitleText.post(new Runnable() {
												@Override
												public void run() {
													icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
												}
											});
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											VotingTile.this.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
												}
											});
											upX = 0;
											downX = 0;
											handler.removeCallbacksAndMessages(null);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													contentLayout.startAnimation(mRotateOutAnimation);
													stopAnimation = false;
												}
											}, duration);
										}
									});
									contentLayout.startAnimation(rotateOutOtherMoreSwipe);
									return true;
								}
								// Events that complete no swipe are not consumed, so the view
								// still handles them normally, including taps.
								return false;
							}
						};
						// Cycle step one. When the flip starts, the tile stops taking taps and
						// touches so nothing fires mid-flip, and the icon margin is adjusted once
						// the current texts are laid out.
						mRotateInAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								VotingTile.this.setOnClickListener(null);
								VotingTile.this.setOnTouchListener(null);

								votingTitleText.post(new Runnable() {
									@Override
									public void run() {
										icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								VotingTile.this.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										goToSurvey(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurveyId());
									}
								});
								// Reattaches the swipe listener once the flip is done. A new
								// Handler then schedules rotate-out after duration ms, which is
								// skipped if a move has set stopAnimation.
								VotingTile.this.setOnTouchListener(swipeListener);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!stopAnimation) {
											contentLayout.startAnimation(mRotateOutAnimation);
										}
									}
								}, duration);
							}
						});
						// Cycle step two. Listeners are removed during the flip. At its end, the
						// index advances (wrapping to 0 after the last entry), the texts and
						// counter are refreshed, and rotate-in starts, closing the loop.
						mRotateOutAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								VotingTile.this.setOnClickListener(null);
								VotingTile.this.setOnTouchListener(null);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								votingCounterMultiselect = updateCounter(mEventsHaveVotingsListMultiselect, votingCounterMultiselect);

								// Compares with the int -999, which Java widens to the same long
								// value as the -999L used elsewhere.
								if(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_id() != -999 && mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName() != null) {
									votingEventTitle.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent().getName());
								} else {
									Survey tempSurvey = mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getSurvey();
									int questionSize = countQuestion(mDaoSession, tempSurvey);

									votingEventTitle.setText(getQuestionString(questionSize));
								}
								votingCounter.setText(String.valueOf((votingCounterMultiselect + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListMultiselect.size()));
								votingTitleText.setText(mEventsHaveVotingsListMultiselect.get(votingCounterMultiselect).getEvent_voting_name());
								contentLayout.startAnimation(mRotateInAnimation);
							}
						});
						// Starts the cycle at once with rotate-in. Its onAnimationStart detaches
						// the swipe listener set on the next line until the first flip ends.
						contentLayout.startAnimation(mRotateInAnimation);
						this.setOnTouchListener(swipeListener);
					}


				} else {
					// Placeholder path. The content card is removed from the layout, and the
					// placeholder shows the localized no-voting text in the tile's text color, or
					// hides that text when it is null or empty.
					findViewById(R.id.votingTilePlaceHolderLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.contentContainerLayout).setVisibility(View.GONE);

					MeaRegularTextView noSurvey = (MeaRegularTextView) findViewById(R.id.noSurvey);
					String votingTitleString = L.get(LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE);
					if (votingTitleString != null && !votingTitleString.isEmpty()) {
						noSurvey.setText(votingTitleString);
						noSurvey.setTextColor(textColor);
						noSurvey.setVisibility(View.VISIBLE);
						noSurvey.setGravity(Gravity.CENTER);
						noSurvey.setTypeface(TypeFaces.italic);
					} else {
						noSurvey.setVisibility(View.GONE);
					}

					// Darkens the tile color for the placeholder background by scaling its HSV
					// value by 0.8, keeping hue and saturation. For example, a value of 1.0
					// becomes 0.8 and 0.5 becomes 0.4.
					float[] colorhsv = new float[3];
					Color.colorToHSV(backgroundColor, colorhsv);
					colorhsv[2] *= 0.8f;
					int backgroundColorStrong = Color.HSVToColor(colorhsv);

					findViewById(R.id.votingTilePlaceHolderLayout).getBackground().setColorFilter(backgroundColorStrong, PorterDuff.Mode.SRC_ATOP);

					ImageView icon = (ImageView) findViewById(R.id.votingTilePlaceHolderIcon);
					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.barchart);
					icon.setColorFilter(mColors.getCorporateContrastColor());
				}

			} else {

				// Every other mode: the same steps as the multiselect branch, but the query has no
				// survey id condition and runs whatever votings holds.
				final List<EventsHaveVotings> mEventsHaveVotingsListCurrent = new ArrayList<>();
				mEventsHaveVotingsListCurrent.clear();
				votingCounterCurrent = 0;
				final DaoSession mDaoSession = DatabaseController.getDaoSession();

				List<Long> conventionGroupIds = UserQueries.getInstance().getUserGroupsLong();
				StringBuilder whereGroupIds = new StringBuilder();

				// Keeps the IN list non-empty, exactly as in the multiselect branch.
				if(conventionGroupIds.size() == 0) { conventionGroupIds.add(0L); }

				for (int i = 0; i < conventionGroupIds.size(); i++) {

					long group = conventionGroupIds.get(i);

					whereGroupIds.append(group);
					if (i < conventionGroupIds.size() - 1) {
						whereGroupIds.append(",");
					}
				}

				// Same joins, filters, grouping and order as the multiselect query, without the
				// survey id condition.
				String query = " SELECT DISTINCT "
						+ "* "
						+ "FROM surveys "
						+ "LEFT OUTER JOIN events_have_votings"
						+ " ON surveys." + SurveyDao.Properties.Id.columnName
						+ " = events_have_votings." + EventsHaveVotingsDao.Properties.SurveyId.columnName
						+ " LEFT OUTER JOIN events"
						+ " ON events_have_votings." + EventsHaveVotingsDao.Properties.Event_id.columnName
						+ " = events." + EventDao.Properties.Id.columnName
						+ " LEFT OUTER JOIN blocks"
						+ " ON events." + EventDao.Properties.Id.columnName
						+ " = blocks." + BlockDao.Properties.Event_id.columnName
						+ " LEFT OUTER JOIN Block_have_UserGroup"
						+ " ON blocks." + BlockDao.Properties.Id.columnName
						+ " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
						+ " WHERE ("
						+ "(surveys." + SurveyDao.Properties.Send.columnName
						+ " = " + 0
						+ " OR surveys." + SurveyDao.Properties.Participation.columnName
						+ " = " + "'unlimited')"
						+ " AND (surveys." + SurveyDao.Properties.Convention_id.columnName + " = " + mGlobalPreferences.getCurrentConventionString() + ")"
						+ " AND ((Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL"
						+ " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + whereGroupIds.toString() + ")"
						+ ")"
						+ " OR (events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName + " IS NULL ))"
						+ ") GROUP BY "
						+ "surveys." + SurveyDao.Properties.Id.columnName + ","
						+ "events_have_votings." + EventsHaveVotingsDao.Properties.Id.columnName
						+ " ORDER BY surveys." + SurveyDao.Properties.Id.columnName + " ASC";

				// Columns are again read by position, so this SELECT * depends on the same column
				// order as the first query.
				Cursor cursor = mDaoSession.getDatabase().rawQuery(query, null);

				if (cursor.moveToFirst()) {
					mEventsHaveVotingsListCurrent.clear();
					do {
						String startTime = cursor.getString(2);
						String endTime = cursor.getString(3);

						// Same time-window test, loading and entry-building rules as the
						// multiselect loop, including the -999 marker for detached entries.
						if ((startTime == null || Long.parseLong(startTime) <= date.getTime())
								&& (endTime == null || Long.parseLong(endTime) >= date.getTime())) {
							EventsHaveVotings tempHaveVotings = mDaoSession.getEventsHaveVotingsDao().loadDeep(cursor.getLong(7));

							if(tempHaveVotings != null) {
								if(tempHaveVotings != null && tempHaveVotings.getEvent() != null && tempHaveVotings.getEvent().getBlockList() != null && !tempHaveVotings.getEvent().getBlockList().isEmpty()) {
									mEventsHaveVotingsListCurrent.add(tempHaveVotings);
								} else if(tempHaveVotings != null && tempHaveVotings.getEvent() == null) {
									mEventsHaveVotingsListCurrent.add(tempHaveVotings);
								}
							} else {
								tempHaveVotings = new EventsHaveVotings();
								tempHaveVotings.setSurvey(mDaoSession.getSurveyDao().loadDeep(cursor.getLong(0)));
								tempHaveVotings.setEvent_voting_name(cursor.getString(1));
								tempHaveVotings.setSurveyId(cursor.getLong(0));
								tempHaveVotings.setEvent_id(-999L);
								mEventsHaveVotingsListCurrent.add(tempHaveVotings);
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();

				// The card lookup and pre-API 21 margins repeat the multiselect branch, so both
				// branches lay out the card the same way.
				final MeaCardView contentLayout = (MeaCardView) this.findViewById(R.id.contentContainerLayout);
				if(Build.VERSION.SDK_INT < 21) {
					try {
						contentLayout.setPreLollipopElevation(R.dimen.flip_layout_vertical_margin_pre_lollipop, R.dimen.flip_layout_horizontal_margin_pre_lollipop, MeaCardView.eMarginSets.all);
					} catch (Exception pE) {
						pE.printStackTrace();
					}
				}
				if (mEventsHaveVotingsListCurrent.size() > 0) {

					final ImageView icon = (ImageView) findViewById(R.id.votingTileIcon);
					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_voting);
					icon.setColorFilter(mColors.getCorporateBackgroundColor());

					final MeaRegularTextView votingTitleText = (MeaRegularTextView) findViewById(R.id.votingTitleText);
					String votingTitleString = mEventsHaveVotingsListCurrent.get(0).getEvent_voting_name();

					if (votingTitleString != null && !votingTitleString.isEmpty()) {
						votingTitleText.setTypeface(TypeFaces.bold);
						votingTitleText.setText(votingTitleString);
						votingTitleText.setTextColor(mColors.getFontColor());
						votingTitleText.setVisibility(View.VISIBLE);
					} else {
						votingTitleText.setVisibility(View.GONE);
					}

					final MeaRegularTextView votingEventTitle = (MeaRegularTextView) findViewById(R.id.votingEventTitle);
					String eventTitleString;
					// Event name when the first entry has a named event, otherwise the question
					// count for its survey.
					if(mEventsHaveVotingsListCurrent.get(0).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(0).getEvent().getName() != null) {
						eventTitleString = mEventsHaveVotingsListCurrent.get(0).getEvent().getName();
					} else {
						Survey tempSurvey = mEventsHaveVotingsListCurrent.get(0).getSurvey();
						int questionSize = countQuestion(mDaoSession, tempSurvey);

						eventTitleString = getQuestionString(questionSize);
					}

					if (eventTitleString != null && !eventTitleString.isEmpty()) {
						votingEventTitle.setText(eventTitleString);
						votingEventTitle.setTextColor(mColors.getFontColor());
						// Runs after layout, so the heading's line count is known before the event
						// line is capped at one or two lines.
						votingEventTitle.post(new Runnable() {
							@Override
							public void run() {
								if (votingTitleText.getLineCount() == 2) {
									if (Utils.isTablet(mActivity)) {
										votingEventTitle.setMaxLines(2);
										votingEventTitle.setEllipsize(TextUtils.TruncateAt.END);
									} else {
										votingEventTitle.setMaxLines(1);
										votingEventTitle.setEllipsize(TextUtils.TruncateAt.END);
									}
								} else {
									votingEventTitle.setMaxLines(2);
								}
							}
						});
						votingEventTitle.setVisibility(View.VISIBLE);
					} else {
						votingEventTitle.setVisibility(View.GONE);
					}

					// In this branch the icon margin is also set for the first display, once both
					// texts are laid out.
					votingTitleText.post(new Runnable() {
						@Override
						public void run() {
							icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
						}
					});

					final MeaRegularTextView votingButtonLabel = (MeaRegularTextView) findViewById(R.id.votingButtonLabel);
					if (buttonTitle != null && !buttonTitle.isEmpty()) {
						AccessibilityHelper.Companion.setViewButtonRole(votingButtonLabel);
						votingButtonLabel.setTypeface(TypeFaces.bold);
						votingButtonLabel.setText(buttonTitle);
						votingButtonLabel.setContentDescription(buttonTitle);
						votingButtonLabel.setTextColor(backgroundColor);
						votingButtonLabel.setVisibility(View.VISIBLE);
						if(Build.VERSION.SDK_INT < 21) {
							try {
								ViewGroup.MarginLayoutParams votingButtonLabelParams = (ViewGroup.MarginLayoutParams) votingButtonLabel.getLayoutParams();
								votingButtonLabelParams.setMargins(votingButtonLabelParams.leftMargin, votingButtonLabelParams.topMargin, votingButtonLabelParams.rightMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_button_margin_bottom_pre_lollipop));
							} catch (Exception pE) {
								pE.printStackTrace();
							}
						}
					} else {
						votingButtonLabel.setVisibility(View.GONE);
					}

					// Position label such as "1 of 3", shown only when there is more than one
					// entry.
					if (mEventsHaveVotingsListCurrent.size() > 1) {
						votingCounter.setText(String.valueOf(1 + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
					} else {
						votingCounter.setText("");
					}

					// Reads votingCounterCurrent at tap time, so the tap follows the rotation.
					this.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
						}
					});

					// ALL THE ANIMATION STUFF
					if (mEventsHaveVotingsListCurrent.size() > 1) {

						// The cycle and swipe handling below follow the multiselect version
						// exactly, but operate on votingCounterCurrent and this branch's list.
						final Handler handler = new Handler();
						final Animation mRotateInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
						final Animation mRotateOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
						final OnTouchListener swipeListener = new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN: {

										downX = event.getX();
										break;
									}
									case MotionEvent.ACTION_UP: {

										upX = event.getX();
										break;
									}
									case MotionEvent.ACTION_MOVE: {
										stopAnimation = true;
										break;
									}
								}
								// A leftward drag of more than 80 px, with an ACTION_UP recorded,
								// advances via updateCounter at the start of rotate-out.
								if (downX - upX > 80 && upX != 0) {
									Log.d(TAG, "rightToLeft");

									final Animation rotateInMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
									rotateInMoreSwipe.setRepeatMode(Animation.REVERSE);
									final Animation rotateOutMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
									rotateOutMoreSwipe.setRepeatMode(Animation.REVERSE);
									rotateOutMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											votingCounterCurrent = updateCounter(mEventsHaveVotingsListCurrent, votingCounterCurrent);
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											contentLayout.startAnimation(rotateInMoreSwipe);
										}
									});
									rotateInMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
												votingEventTitle.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName());
											} else {
												Survey tempSurvey = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey();
												int questionSize = countQuestion(mDaoSession, tempSurvey);

												votingEventTitle.setText(getQuestionString(questionSize));
											}
											votingCounter.setText(String.valueOf((votingCounterCurrent + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
											votingTitleText.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
											votingTitleText.post(new Runnable() {
												@Override
												public void run() {
													icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
												}
											});
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											VotingTile.this.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
												}
											});
											upX = 0;
											downX = 0;
											// Clears earlier posts on this handler before
											// scheduling the rotate-out that resumes the cycle and
											// clears stopAnimation.
											handler.removeCallbacksAndMessages(null);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													contentLayout.startAnimation(mRotateOutAnimation);
													stopAnimation = false;
												}
											}, duration);
										}
									});
									contentLayout.startAnimation(rotateOutMoreSwipe);
									return true;
								} else if (downX - upX < -80 && upX != 0) {
									Log.d(TAG, "leftToRight");

									final Animation rotateInOtherMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_in);
									final Animation rotateOutOtherMoreSwipe = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_out);
									rotateOutOtherMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											if (votingCounterCurrent == 0) {
												votingCounterCurrent = mEventsHaveVotingsListCurrent.size() - 1;
											} else {
												votingCounterCurrent--;
											}
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											contentLayout.startAnimation(rotateInOtherMoreSwipe);
										}
									});
									rotateInOtherMoreSwipe.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
												votingEventTitle.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName());
											} else {
												Survey tempSurvey = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey();
												int questionSize = countQuestion(mDaoSession, tempSurvey);

												votingEventTitle.setText(getQuestionString(questionSize));
											}
											votingCounter.setText(String.valueOf((votingCounterCurrent + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
											votingTitleText.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
											votingTitleText.post(new Runnable() {
												@Override
												public void run() {
													icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
												}
											});
										}

										@Override
										public void onAnimationRepeat(Animation animation) {}

										@Override
										public void onAnimationEnd(Animation animation) {
											VotingTile.this.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
												}
											});
											upX = 0;
											downX = 0;
											handler.removeCallbacksAndMessages(null);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													contentLayout.startAnimation(mRotateOutAnimation);
													stopAnimation = false;
												}
											}, duration);
										}
									});
									contentLayout.startAnimation(rotateOutOtherMoreSwipe);
									return true;
								}
								return false;
							}
						};
						// Detaches tap and touch handling for the flip and positions the icon
						// after layout.
						mRotateInAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								VotingTile.this.setOnClickListener(null);
								VotingTile.this.setOnTouchListener(null);
								votingTitleText.post(new Runnable() {
									@Override
									public void run() {
										icon.setLayoutParams(getMarginTop(votingTitleText, votingEventTitle, icon));
									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								VotingTile.this.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										goToSurvey(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurveyId());
									}
								});
								// Swipes are accepted again after the flip. The automatic
								// rotate-out follows after duration ms unless a move has paused
								// it.
								VotingTile.this.setOnTouchListener(swipeListener);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!stopAnimation) {
											contentLayout.startAnimation(mRotateOutAnimation);
										}
									}
								}, duration);
							}
						});
						mRotateOutAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								VotingTile.this.setOnClickListener(null);
								VotingTile.this.setOnTouchListener(null);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Advances with wraparound before the texts are refreshed for the
								// new index, then rotate-in continues the loop.
								votingCounterCurrent = updateCounter(mEventsHaveVotingsListCurrent, votingCounterCurrent);

								if(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_id() != -999L && mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName() != null) {
									votingEventTitle.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent().getName());
								} else {
									Survey tempSurvey = mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getSurvey();
									int questionSize = countQuestion(mDaoSession, tempSurvey);

									votingEventTitle.setText(getQuestionString(questionSize));
								}

								votingCounter.setText(String.valueOf((votingCounterCurrent + 1) + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mEventsHaveVotingsListCurrent.size()));
								votingTitleText.setText(mEventsHaveVotingsListCurrent.get(votingCounterCurrent).getEvent_voting_name());
								contentLayout.startAnimation(mRotateInAnimation);
							}
						});
						contentLayout.startAnimation(mRotateInAnimation);
						this.setOnTouchListener(swipeListener);

					}


				} else {
					// Same placeholder as in the multiselect branch: the card is hidden and the
					// no-voting text and icon are shown.
					findViewById(R.id.votingTilePlaceHolderLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.contentContainerLayout).setVisibility(View.GONE);

					MeaRegularTextView noSurvey = (MeaRegularTextView) findViewById(R.id.noSurvey);
					String votingTitleString = L.get(LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE);
					if (votingTitleString != null && !votingTitleString.isEmpty()) {
						noSurvey.setText(votingTitleString);
						noSurvey.setTextColor(textColor);
						noSurvey.setVisibility(View.VISIBLE);
						noSurvey.setGravity(Gravity.CENTER);
						noSurvey.setTypeface(TypeFaces.italic);
					} else {
						noSurvey.setVisibility(View.GONE);
					}

					// Same darkening by a factor of 0.8 on the HSV value.
					float[] colorhsv = new float[3];
					Color.colorToHSV(backgroundColor, colorhsv);
					colorhsv[2] *= 0.8f;
					int backgroundColorStrong = Color.HSVToColor(colorhsv);

					findViewById(R.id.votingTilePlaceHolderLayout).getBackground().setColorFilter(backgroundColorStrong, PorterDuff.Mode.SRC_ATOP);

					ImageView icon = (ImageView) findViewById(R.id.votingTilePlaceHolderIcon);
					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.barchart);
					icon.setColorFilter(mColors.getCorporateContrastColor());
				}
			}

		} catch (JSONException pE) {
			// A parse failure only prints the stack trace; nothing is shown or reset.
			pE.printStackTrace();
		}
	}

	/**
	 * Returns the next index with wraparound. With 3 entries the sequence is 0 to 1, 1 to 2, then
	 * 2 back to 0.
	 */
	private int updateCounter(List<EventsHaveVotings> pList, int pCounter) {
		int counter;

		if (pCounter < pList.size() - 1) {
			counter = pCounter + 1;
		} else {
			counter = 0;
		}

		return counter;
	}

	/**
	 * Counts the questions stored for the survey in the current convention. Each row is wrapped in
	 * the refac survey Question model, and the list size, which equals the number of rows
	 * returned, is the result. pSurvey must be non-null because its id is read.
	 */
	private int countQuestion(DaoSession pDaoSession, Survey pSurvey) {
		//perform query
		List<Question> databaseResults = pDaoSession.getQuestionDao().queryBuilder()
				.where(QuestionDao.Properties.SurveyId.eq(pSurvey.getId()),
						QuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list();

		List<net.caldetra.mea.model.refac.survey.Question> questionList = new ArrayList<>();
		for (Question questionTemp : databaseResults) {
			questionList.add(new net.caldetra.mea.model.refac.survey.Question(questionTemp));
		}

		return questionList.size();
	}

	/**
	 * Chooses singular or plural by count: 0 and any count above 1 use the plural key, and 1 uses
	 * the singular. For example, 0 gives "0" plus the plural label and 1 gives "1" plus the
	 * singular label.
	 */
	private String getQuestionString(int numQuestions) {
		String questionString = "";

		if(numQuestions > 1 || numQuestions == 0) {
			questionString =  numQuestions + " " + L.get(LKey.DASHBOARD_LBL_QUESTIONS);
		} else {
			questionString =  numQuestions + " " + L.get(LKey.DASHBOARD_LBL_QUESTION);
		}
		return questionString;
	}

	/**
	 * Picks the icon's top margin from the combined line counts of the two texts, so it needs the
	 * texts to be laid out first. Fewer than 3 lines in total (for example 1 + 1) uses the
	 * two-line dimension. Three or more uses the default dimension and, when the heading itself
	 * has 2 lines, caps the event title at 1 line on phones or 2 on tablets. The icon's own params
	 * object is changed and returned, and the caller sets it back to request a new layout.
	 */
	private ViewGroup.MarginLayoutParams getMarginTop(TextView title, TextView eventTitle, ImageView icon) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
		int lineCount = title.getLineCount();
		int eventLineCount = eventTitle.getLineCount();

		if(lineCount+eventLineCount < 3) {
			layoutParams.setMargins(layoutParams.leftMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_icon_margin_top_2_lines), layoutParams.rightMargin, layoutParams.bottomMargin);
		} else {
			layoutParams.setMargins(layoutParams.leftMargin, (int) mActivity.getResources().getDimension(R.dimen.dashboard_voting_icon_margin_top), layoutParams.rightMargin, layoutParams.bottomMargin);
			if(lineCount == 2) {
				if (Utils.isTablet(mActivity)) {
					eventTitle.setMaxLines(2);
					eventTitle.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					eventTitle.setMaxLines(1);
					eventTitle.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}
		return layoutParams;
	}

	/**
	 * Checks availability before navigating. An available survey opens in a new SurveyFragment
	 * through the view controller; otherwise the message from the check is shown as a short toast.
	 * An aborted retry does nothing.
	 */
	private void goToSurvey(final long pSurveyId){
		SurveyHelper.checkSurveyAvailable(pSurveyId, -1l, new SurveyHelper.AvailableCb(){
			@Override
			public void onSurveyAvailable() {
				mViewController.changeFragment(new SurveyFragment(pSurveyId), true, false);
			}

			@Override
			public void onSurveyUnavailable(String pMessage) {
				// Uses the controller's current activity at callback time, not the one stored at
				// construction.
				Toast.makeText(Controller.getInstance().getCurrentActivity(), pMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRetryAbort() {}
		});
	}

}
