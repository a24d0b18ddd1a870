/*
 * Renders a dashboard tile that shows schedule blocks as white cards and cycles through them.
 * generateScheduleTile reads the tile's JSON for colours and title, then builds a card for each
 * needed block with generateItem and adds the cards to a content container. Blocks are shown as
 * previous, current and next around the visible one. initAnimation starts a handler loop that
 * plays a rotate-out animation on the current card and then a rotate-in on the following one. A
 * horizontal swipe triggers the same pair early, in either direction. With more than three blocks,
 * the three container slots are reused by replacing the slot that has fallen two steps behind.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaCardView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout through inflateLayout. The rest of the class expects that layout to
 * contain scheduleTitleCounter, scheduleTitle and scheduleTileContentContainer directly under this
 * view.
 */
public abstract class ScheduleTile extends RelativeLayout
{
    private final static String TAG = "ScheduleTile";
    private RelativeLayout mContentContainer;
    private Context mContext;
    private MeaRegularTextView mTileCounter;
    private Animation mAniIn, mAniOut;
    private float mX1, mX2;
    private MeaHandler mHandler;
    private int mAniDuration = 6000;
    /**
     * mChildPos is the container slot (0 to 2) that holds the visible card. mListNextPos and
     * mListPrevPos are block indices next to the visible block. mNextChildToDelete and
     * mPrevChildToDelete are the slots to overwrite when moving forward or backward. mCurrentCount
     * is the 1-based number shown in the counter.
     */
    private int mFullCount, mCurrentCount, mChildPos, mListNextPos, mListPrevPos, mNextChildToDelete, mPrevChildToDelete, mProgressColor, mProgressLightColor, mProgressDarkColor;
    private Runnable mRun;
    /**
     * Static, so every new tile overwrites the swipe threshold shared by all tiles. It is compared
     * against MotionEvent x values, which are in pixels.
     */
    private static int sMinDistance;

    /**
     * mAlreadyClicked stops a second navigation from the same tile until generateScheduleTile
     * resets it. mBlockAnim is true from the start of the out-animation to the end of the
     * in-animation, and blocks both clicks and swipes.
     */
    private boolean mAlreadyClicked, mBlockAnim = false;
    private View.OnClickListener mBlockClick;
    private List<Block> mBlockList;

    private LayoutInflater mLayoutInflater;
    /**
     * Cache of built cards keyed by block index. generateItem skips indices already present, and
     * entries are never removed, so a revisited block reuses its first view.
     */
    private HashMap<Integer, View> mViewList = new HashMap<>();

    /**
     * Set only once a swipe has paused auto-rotation; used to resume it and to cancel a pending
     * resume when the user swipes again.
     */
    private MeaHandler mResumeAutoSwitchHandler;
    private Runnable mResumeAutoSwitchRunnable;
    private GlobalPreferences mGlobalPreferences;

    /**
     * Field initialisers run after super() and before the constructor body, so this is already set
     * when the constructor checks for a tablet.
     */
    private Activity mActivity = Controller.getInstance().getCurrentActivity();
    private MeaColor mColors;


    /**
     * Called from the constructor, so instance fields declared in the subclass are not yet
     * initialised when it runs.
     */
    public abstract void inflateLayout(Context pContext);

    public ScheduleTile(Context pContext) {
        super(pContext);
        mContext = pContext;

        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();

        // Picks the swipe threshold: 15 on tablets; on phones 10 at density 3 or more, 15 at
        // density 2 or more, otherwise 20. For example, a density-3 phone starts a swipe after 10
        // px of horizontal travel.
        if(Utils.isTablet(mActivity)){
            sMinDistance = 15;
        } else {
            if(AppSettings.density >= 3){
                sMinDistance = 10;
            } else if(AppSettings.density >= 2){
                sMinDistance = 15;
            } else {
                sMinDistance = 20;
            }
        }

        inflateLayout(pContext);
    }

    /**
     * Must run after inflateLayout has populated the view. A JSON parse failure is only printed,
     * and dashData then keeps whatever values it has by default.
     */
    public void generateScheduleTile(DashboardItems pDashElement, List<Block> pBlockList){
        mAlreadyClicked = false;
        DashboardData dashData = new DashboardData();

        try {
            JSONObject dashObj = new JSONObject(pDashElement.getData());
            dashData.setData(dashObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Derives two shades from the background by scaling the HSV value. For a value of 0.5, the
        // light shade gets 0.65 (×1.3) and the dark shade 0.4 (×0.8). Both are used for the
        // progress bar and the "+n" speaker badge.
        mProgressColor = dashData.getBackgroundColor();

        float[] hsv = new float[3];
        Color.colorToHSV(mProgressColor, hsv);
        hsv[2] *= 1.3f;
        mProgressLightColor = Color.HSVToColor(hsv);

        // colorToHSV is called again because hsv was modified in place for the light shade.
        Color.colorToHSV(mProgressColor, hsv);
        hsv[2] *= 0.8f;
        mProgressDarkColor = Color.HSVToColor(hsv);

        mBlockList = pBlockList;

        mFullCount = mBlockList.size();
        mCurrentCount = 1;
        setBackgroundColor(dashData.getBackgroundColor());

        mTileCounter = (MeaRegularTextView)this.findViewById(R.id.scheduleTitleCounter);
        MeaRegularTextView scheduleTitle = (MeaRegularTextView)this.findViewById(R.id.scheduleTitle);
        scheduleTitle.getBackground().setColorFilter(dashData.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        // The literal "null" is treated like an empty title. Without a title, the counter gets
        // weight 1 so it fills the header row.
        if(!dashData.getTitle().isEmpty() && !dashData.getTitle().equals("null")){
            scheduleTitle.setVisibility(VISIBLE);
            scheduleTitle.setText(dashData.getTitle());
            scheduleTitle.setTextColor(dashData.getTextColor());
        } else {
            ((LinearLayout.LayoutParams)mTileCounter.getLayoutParams()).weight = 1.0f;
        }

        // The counter is shown only for more than one block; otherwise the title takes the whole
        // row. updateCounter runs before initAnimation here, so mAniIn is null and the counter
        // shows "1 of N". addSpeakers later reads the counter's visibility, so it has to be set
        // before any card is built.
        if(mFullCount > 1){
            mTileCounter.setTextColor(dashData.getTextColor());
            mTileCounter.getBackground().setColorFilter(dashData.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mTileCounter.setVisibility(VISIBLE);
            updateCounter();
        } else {
            ((LinearLayout.LayoutParams)scheduleTitle.getLayoutParams()).weight = 1.0f;
        }

        mContentContainer = (RelativeLayout)findViewById(R.id.scheduleTileContentContainer);
        mContentContainer.setBackgroundColor(dashData.getBackgroundColor());

        // With three or more blocks, builds the last, first and second cards so that block 0 has a
        // neighbour on each side. With two blocks, only 0 and 1 are built.
        if(mBlockList.size() >= 2){
            if(mBlockList.size() > 2){
                generateItem(mBlockList.size()-1);
            }

            generateItem(0);
            generateItem(1);
        } else if(mBlockList.size() == 1){
            generateItem(0);
        }

        // Slot layout for three or more blocks is [last, 0, 1], so the visible block 0 sits in
        // slot 1 (mChildPos = 1). The slot to replace when moving forward starts at 2, and when
        // moving back at 0. With two blocks the slots are [0, 1] and mChildPos stays 0.
        if(mViewList.size() >= 2){
            mChildPos = 0;
            mListPrevPos = mBlockList.size()-1;
            mListNextPos = 1;
            mNextChildToDelete = 2;
            mPrevChildToDelete = 0;
            mListPrevPos = mBlockList.size()-1;

            if(mViewList.size() > 2){
                mChildPos = 1;
                mContentContainer.addView(mViewList.get(mBlockList.size()-1));
            }

            mContentContainer.addView(mViewList.get(0));
            mContentContainer.addView(mViewList.get(1));
        } else if(mViewList.size() == 1){
            mContentContainer.addView(mViewList.get(0));
        }

        // Auto-rotation and swipe handling exist only for more than one block. For a single block,
        // mHandler, mAniIn and mAniOut stay null.
        if(mFullCount > 1){
            initAnimation();
        }
    }

    /**
     * Builds the card for one block and stores it in mViewList. The layout and speaker area depend
     * on device type and density. The progress bar is shown only for a block running right now on
     * the current day.
     */
    private void generateItem(final int pElementNumber){
        if(!mViewList.containsKey(pElementNumber)){

            System.currentTimeMillis();
            final Block block = mBlockList.get(pElementNumber);
            SimpleDateFormat formatTime = Format.createSimpleDateFormat("HH:mm");
            SimpleDateFormat formatDate = Format.createSimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatCurTime = Format.createSimpleDateFormat("HH:mm");
            Date currentDate = new Date();
            String currentTimeForFormat = formatCurTime.format(currentDate);

            // This first inflation is kept only on phones below density 2. Tablets and denser
            // phones re-inflate below, which discards this maxLines(3).
            MeaCardView scheduleTileContent = (MeaCardView)mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container, this, false);
            ((MeaRegularTextView)scheduleTileContent.findViewById(R.id.scheduleTileEventTitle)).setMaxLines(3);

            //AppSettings.density >= 2 entspricht xhdpi - xxhdpi und xxxhdpi
            if(Utils.isTablet(mActivity) || AppSettings.density >= 2){
                // Tablets and phones at density 2 or more get a speaker area through addSpeakers.
                // Phones between 1.5 and 2 get two title lines and no speakers. Lower densities
                // keep three lines.
                if(!Utils.isTablet(mActivity)){
                    scheduleTileContent = (MeaCardView)mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container_xxhdpi, this, false);
                } else {
                    scheduleTileContent = (MeaCardView)mLayoutInflater.inflate(R.layout.dashboard_schedule_content_container, this, false);
                }

                addSpeakers(scheduleTileContent, block.getEvent_id());
            }else if(AppSettings.density >= 1.5){
                ((MeaRegularTextView)scheduleTileContent.findViewById(R.id.scheduleTileEventTitle)).setMaxLines(2);
            }

            // Tints the card background white regardless of the tile colour.
            scheduleTileContent.getBackground().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            String day = block.getDay().getDay_date();

            MeaRegularTextView scheduleTileDay = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.scheduleTileDay);
            MeaRegularTextView scheduleTileMonth = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.scheduleTileMonth);
            MeaRegularTextView scheduleTileRoom = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.scheduleTileRoom);
            MeaRegularTextView scheduleTileTime = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.scheduleTileTime);
            MeaRegularTextView scheduleTileEventTitle = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.scheduleTileEventTitle);
            View scheduleTileProgressBarDivider = scheduleTileContent.findViewById(R.id.scheduleTileProgressBarDivider);
            ProgressBar scheduleTileProgressBar = (ProgressBar) scheduleTileContent.findViewById(R.id.scheduleTileProgressBar);

            scheduleTileDay.setTypeface(TypeFaces.bold);
            scheduleTileDay.setTextColor(mColors.getFontColor());
            scheduleTileMonth.setTypeface(TypeFaces.bold);
            scheduleTileMonth.setTextColor(mColors.getFontColor());
            Date date = null;
            Calendar calendar = null;

            // If the day date is not in yyyy-MM-dd form, the exception is printed and the day and
            // month views keep their layout text.
            try {
                date = formatDate.parse(day);
                calendar = Format.createCalendarInstance();
                calendar.setTime(date);

                scheduleTileDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
                scheduleTileMonth.setText(getShortMonthByNumber(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            scheduleTileRoom.setTypeface(TypeFaces.bold);
            scheduleTileRoom.setTextColor(mColors.getFontColor());
            scheduleTileTime.setTypeface(TypeFaces.bold);
            scheduleTileTime.setTextColor(mColors.getFontColor());


            // Used only as a prefix to the start time when the block has no end time.
            String label = "";
            label = Utils.replaceInFormat(L.get(LKey.EVENTS_LBL_TIME_FROM), label);
            String startTime = "";
            String endTime = "";

            startTime = Format.convert(block.getStart(), Format.eDateTimeFormats.time);

            // The literal "null" counts as a missing end time, the same as an empty string.
            if(!block.getEnd().isEmpty() && !block.getEnd().equals("null")){
                endTime = Format.convert(block.getEnd(), Format.eDateTimeFormats.time);
            }

            // Without a room, the room view is hidden but still takes space, and the time is
            // centred in the card instead.
            if(block.getRoom().isEmpty()){
                scheduleTileRoom.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scheduleTileTime.getLayoutParams();
                p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                scheduleTileTime.setLayoutParams(p);
            } else {
                scheduleTileRoom.setText(block.getRoom());
            }

            if(endTime.isEmpty()){
                scheduleTileTime.setText(label + startTime);
            } else {
                scheduleTileTime.setText(startTime + "  -  " + endTime);
            }
            scheduleTileEventTitle.setText(block.getEvent().getName());
            scheduleTileEventTitle.setTextColor(mColors.getFontColor());
            scheduleTileProgressBarDivider.setBackgroundColor(mColors.getSeparatorColor());

            scheduleTileProgressBar.getProgressDrawable().setColorFilter(mColors.getCorporateColorLight(), PorterDuff.Mode.SRC_ATOP);

            // The current time is reduced to HH:mm and parsed back, and block start and end are
            // parsed with the same pattern. Both sides then compare as times of day on one
            // reference date.
            try {
                Date currentTime = formatTime.parse(currentTimeForFormat);
                // The bar can appear only when a current day exists and its date equals the
                // block's date. In every other case the bar is hidden and the divider shown.
                if(DayQueries.getInstance().getCurrentDay() != null &&
                   (DayQueries.getInstance().getCurrentDay() == null || DayQueries.getInstance().getCurrentDay().getDay_date().equals(block.getDay().getDay_date()))
                ){
                    // A block that has not started, has no end, or has already ended shows the
                    // divider instead of the bar.
                    if(currentTime.before(formatTime.parse(block.getStart()))){ //vor Event
                        scheduleTileProgressBar.setVisibility(View.GONE);
                        scheduleTileProgressBarDivider.setVisibility(View.VISIBLE);
                    }
                    //Event is over
                    if(block.getEnd().isEmpty() || block.getEnd().equals("null")){
                        scheduleTileProgressBar.setVisibility(View.GONE);
                        scheduleTileProgressBarDivider.setVisibility(View.VISIBLE);
                    }else {
                        if(currentTime.after(formatTime.parse(block.getEnd()))){
                            scheduleTileProgressBar.setVisibility(View.GONE);
                            scheduleTileProgressBarDivider.setVisibility(View.VISIBLE);
                        }
                    }

                    // Fills the bar only when start is strictly before now, an end exists, and now
                    // is not after the end.
                    if(formatTime.parse(block.getStart()).before(currentTime) && !block.getEnd().isEmpty() && !block.getEnd().equals("null") && !currentTime.after(formatTime.parse(block.getEnd()))){
                        Date startTime1 = formatTime.parse(block.getStart());
                        Date endTime1 = formatTime.parse(block.getEnd());

                        // Both values are milliseconds within one day, so they fit in an int. For
                        // example, start 10:00, end 11:00 and now 10:15 give max 3,600,000 and
                        // progress 900,000, which is a 25% bar.
                        long max = endTime1.getTime() - startTime1.getTime();
                        long progress = currentTime.getTime() - startTime1.getTime();
                        scheduleTileProgressBar.setMax((int) max);
                        scheduleTileProgressBar.setProgress((int) progress);
                        scheduleTileProgressBar.setVisibility(View.VISIBLE);
                        scheduleTileProgressBarDivider.setVisibility(View.GONE);
                    }
                } else {
                    scheduleTileProgressBar.setVisibility(View.GONE);
                    scheduleTileProgressBarDivider.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Replaces the bar's drawable with tile-coloured layers only when the bar is actually
            // shown.
            if(scheduleTileProgressBar.getVisibility() == View.VISIBLE){
                GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { mProgressLightColor, mProgressLightColor });
                // 51 of 255 gives the track about 20% opacity.
                backgroundDrawable.setAlpha(51);
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                if(Utils.isTablet(mActivity)){
                    backgroundDrawable.setCornerRadius(6f);
                }else {
                    backgroundDrawable.setCornerRadius(5f);
                }
                ClipDrawable backgroundClipDrawable = new ClipDrawable(backgroundDrawable, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
                // A ClipDrawable at level 0 draws nothing, so the track needs a non-zero level to
                // appear.
                backgroundClipDrawable.setLevel(100);

                GradientDrawable primaryDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ mProgressColor, mProgressColor });
                primaryDrawable.setShape(GradientDrawable.RECTANGLE);
                if(Utils.isTablet(mActivity)) {
                    primaryDrawable.setCornerRadius(6f);
                }else{
                    primaryDrawable.setCornerRadius(5f);
                }
                Drawable primaryClipDrawable = new ClipDrawable(primaryDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

                Drawable[] layers = new Drawable[2];
                layers[0] = backgroundClipDrawable;
                layers[1] = primaryClipDrawable;

                // The background and progress ids let ProgressBar find the layer it clips
                // according to the progress value.
                LayerDrawable progressDrawable = new LayerDrawable(layers);
                progressDrawable.setId(0, android.R.id.background);
                progressDrawable.setId(1, android.R.id.progress);

                // Copies the old drawable's bounds onto the new one so it keeps the same drawing
                // area.
                Rect padding = scheduleTileProgressBar.getProgressDrawable().getBounds();
                scheduleTileProgressBar.setProgressDrawable(progressDrawable);
                scheduleTileProgressBar.getProgressDrawable().setBounds(padding);
                scheduleTileProgressBar.invalidate();
            }

            // Opens the event details for this block. The click is ignored while a rotation is
            // running or after a first click already navigated.
            mBlockClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAlreadyClicked || mBlockAnim)
                        return;
                    else{
                        mAlreadyClicked = true;
                        ViewController.getInstance().changeFragment(new EventDetailsFragment(block.getEvent_id(), block.getId()), true, true);
                    }

                }
            };

            scheduleTileContent.setOnClickListener(mBlockClick);

            // mViewList.size() here is the number of cards built before this one. For two blocks,
            // the second card starts invisible. For three or more, every card except block 0
            // (built second) starts invisible. A single block stays visible.
            if(mBlockList.size() == 2 && mViewList.size() == 1){
                scheduleTileContent.setVisibility(View.INVISIBLE);
            } else if(mViewList.size() >= 2 || mViewList.size() == 0){
                if(mFullCount > 1){
                    if(mBlockList.size() != 2){
                        scheduleTileContent.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if(Build.VERSION.SDK_INT < 21 && !(scheduleTileContent instanceof MeaCardView)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scheduleTileContent.getLayoutParams();
                params.leftMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin) - (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) + (1 - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                params.rightMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin) - (getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) + (1 - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                params.topMargin = (int) (getResources().getDimension(R.dimen.scheduleTileContentLayoutVerticalMargin) - ((getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) * 1.5) + (1 - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                params.bottomMargin = (int)(getResources().getDimension(R.dimen.scheduleTileContentLayoutVerticalMargin) - ((getResources().getDimension(R.dimen.scheduleTileContentLayoutElevation) * 1.5) + (1 - Math.cos(45)) * getResources().getDimension(R.dimen.buttonRadiusEdge)));
                scheduleTileContent.setLayoutParams(params);
            } else if(Build.VERSION.SDK_INT < 21 && scheduleTileContent instanceof MeaCardView){
                try {
                    scheduleTileContent.setPreLollipopElevation(R.dimen.scheduleTileContentLayoutHorizontalMargin, R.dimen.scheduleTileContentLayoutVerticalMargin, MeaCardView.eMarginSets.all);
                } catch (Exception e) {
                }
            }

            // Screen readers get day, month, time, room and title joined in one string.
            String accessibilityString = scheduleTileDay.getText().toString() + ". " +
                                         scheduleTileMonth.getText().toString() + ", " +
                                         scheduleTileTime.getText().toString() + ", " +
                                         scheduleTileRoom.getText().toString() + ", " +
                                         scheduleTileEventTitle.getText().toString();
            MeaRegularTextView speakerFirstnameView = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.speakerFirstname);
            MeaRegularTextView speakerLastnameView = (MeaRegularTextView) scheduleTileContent.findViewById(R.id.speakerLastname);

            // Only layouts with a speaker area contain speakerFirstname. The first such view found
            // in the card supplies the name.
            if(speakerFirstnameView != null){
                String fN = speakerFirstnameView.getText().toString();
                String lN = speakerLastnameView.getText().toString();
                accessibilityString += ", " + fN + " " + lN;
            }

            scheduleTileContent.setContentDescription(accessibilityString);
            AccessibilityHelper.Companion.setViewButtonRole(scheduleTileContent);

            mViewList.put(pElementNumber, scheduleTileContent);
        }
    }

    /**
     * A horizontal move of at least sMinDistance switches cards. For example, a down event at
     * x=100 followed by a move to 112, with a threshold of 10, gives deltaX 12 and steps backward.
     * Events other than cancel are always passed to the children, and true is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent pEvent) {
        switch(pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX1 = pEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                mX2 = pEvent.getX();
                float deltaX = mX2 - mX1;

                // mBlockAnim prevents a second switch while one is running. The out-animation's
                // start handler sets it, so further moves in the same gesture are ignored from
                // then on.
                if(Math.abs(deltaX) >= sMinDistance && mFullCount > 1 && mAniOut != null && !mBlockAnim){
                    if (mResumeAutoSwitchHandler != null && mResumeAutoSwitchRunnable != null)
                    {
                        mResumeAutoSwitchHandler.removeCallbacks(mResumeAutoSwitchRunnable);
                    }

                    // Auto-rotation stays paused until the in-animation ends and a delayed resume
                    // fires.
                    mHandler.pauseHandler();

                    // Direction is carried in the animations' repeat mode. REVERSE means step
                    // back, and 0 means step forward. updateCounter and the in-animation end
                    // handler read it.
                    if(mX2 > mX1){
                        //Swipe right
                        mAniOut.setRepeatMode(Animation.REVERSE);
                        mAniIn.setRepeatMode(Animation.REVERSE);
                    } else {
                        //Swipe left
                        mAniOut.setRepeatMode(0);
                        mAniIn.setRepeatMode(0);
                    }

                    mContentContainer.getChildAt(mChildPos).startAnimation(mAniOut);
                }

                break;
            // On cancel, makes the current card clickable again and returns false without passing
            // the event down.
            case MotionEvent.ACTION_CANCEL:
                if(mContentContainer.getChildCount() > 0 && mContentContainer.getChildAt(mChildPos) != null)
                mContentContainer.getChildAt(mChildPos).setClickable(true);
                return false;

        }
        super.dispatchTouchEvent(pEvent);
        return true;
    }

    /**
     * Sets up the rotation. The out-animation's end handler advances state through updateCounter
     * and starts the in-animation on the new card. The in-animation's end handler recycles a slot
     * and releases mBlockAnim.
     */
    private void initAnimation(){
        mAniIn = AnimationUtils.loadAnimation(mContext, R.anim.rotate_in);
        mAniIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentContainer.getChildAt(mChildPos).setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a swipe, auto-rotation resumes 2.5 seconds after the new card arrives,
                // with direction reset to forward. A new swipe before then cancels the pending
                // resume.
                if(mHandler.isPaused()){
                    mResumeAutoSwitchHandler = new MeaHandler();
                    mResumeAutoSwitchRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAniOut.setRepeatMode(0);
                            mAniIn.setRepeatMode(0);

                            mHandler.resumeHandler();
                        }
                    };

                    mResumeAutoSwitchHandler.postDelayed(mResumeAutoSwitchRunnable, 2500);
                }

                // With four or more blocks, the slot holding the block two steps behind is rebuilt
                // with the block now adjacent ahead. Example with four blocks, moving forward from
                // block 0: the slots [3, 0, 1] become [2, 0, 1], and block 1 is visible. Three or
                // fewer blocks already fit in the three slots, so nothing is replaced.
                if(mBlockList.size() > 3){
                    int nextPos = mListNextPos;
                    int nextChildToDeleteL = mNextChildToDelete;
                    if(mAniIn.getRepeatMode() == Animation.REVERSE){
                        nextPos = mListPrevPos;
                        nextChildToDeleteL = mPrevChildToDelete;
                    }

                    generateItem(nextPos);
                    // The old card is removed first so that the new one can be inserted at the
                    // same index, keeping slot numbering stable.
                    mContentContainer.removeViewAt(nextChildToDeleteL);

                    // A cached card may still be attached from an earlier pass; it has to be
                    // detached before it can be added again.
                    ViewGroup viewGroup = (ViewGroup)mViewList.get(nextPos).getParent();
                    if(viewGroup != null)
                        viewGroup.removeView(mViewList.get(nextPos));

                    mContentContainer.addView(mViewList.get(nextPos), nextChildToDeleteL);
                }

                // The rotation is complete, so clicks and swipes are accepted again.
                mBlockAnim = false;
                mContentContainer.getChildAt(mChildPos).setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The out-animation's start handler blocks input. Its end handler hides the card, moves
        // mChildPos, and plays the in-animation on the card now at mChildPos.
        mAniOut = AnimationUtils.loadAnimation(mContext, R.anim.rotate_out);
        mAniOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentContainer.getChildAt(mChildPos).setClickable(false);
                mBlockAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // updateCounter must run after the card is hidden, because it changes mChildPos to
                // the card that comes in next.
                mContentContainer.getChildAt(mChildPos).setVisibility(INVISIBLE);
                updateCounter();

                if(mContentContainer.getChildAt(mChildPos) != null){
                    mContentContainer.getChildAt(mChildPos).startAnimation(mAniIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both animations start in forward mode, so the first automatic switch steps forward.
        mAniOut.setRepeatMode(0);
        mAniIn.setRepeatMode(0);
        // mHandler exists only after this point, so getHandler returns null for single-block tiles
        // and before generateScheduleTile runs.
        mHandler = new MeaHandler();
        // Reposts itself each time it runs, so it keeps one switch per mAniDuration (6000 ms by
        // default). A new duration takes effect at the next post.
        mRun = new Runnable() {
            @Override
            public void run() {
                mContentContainer.getChildAt(mChildPos).startAnimation(mAniOut);
                mHandler.postDelayed(this, mAniDuration);
            }
        };

        mHandler.postDelayed(mRun, mAniDuration);
    }

    /**
     * Fills the card's speaker area with speakers loaded by event id. Tablets with up to two
     * speakers get named slots. Other cases switch between no speakers, one named speaker, or a
     * row of icons with a "+n" badge.
     */
    private void addSpeakers(CardView pMeaCardView, long pEventId){
        MeaRegularTextView scheduleTileEventTitle = (MeaRegularTextView)pMeaCardView.findViewById(R.id.scheduleTileEventTitle);
        scheduleTileEventTitle.setMaxLines(2);
        scheduleTileEventTitle.setTextColor(mColors.getFontColor());
        List<Person> speakerList = new ArrayList<>();
        speakerList.addAll(new PersonQueries().getSpeakerForEvent(pEventId));
        int iconCount = 0;
        int speakerCount = speakerList.size();
        // This reduces to: a tablet with at most two speakers. Phones and tablets with three or
        // more speakers use the switch below.
        if(Utils.isTablet(mActivity) && (!Utils.isTablet(mActivity) || speakerCount <= 2)){
            //Tablet Layout bei 2 Sprechern oder weniger
            RelativeLayout speakerHolder = (RelativeLayout)pMeaCardView.findViewById(R.id.speakerContainer)
                                                                       .findViewById(R.id.firstSpeakerContainer);

            // Fills at most two holders, the second only when i reaches 1. With a single speaker,
            // the second holder is removed from the layout.
            for(int i = 0; i < speakerList.size() && i < 2; i++){
                if(speakerList.size() == 1){
                    pMeaCardView.findViewById(R.id.secondSpeakerContainer).setVisibility(GONE);
                }

                if(i == 1){
                    speakerHolder = (RelativeLayout)pMeaCardView.findViewById(R.id.speakerContainer)
                                                                .findViewById(R.id.secondSpeakerContainer);
                }

                RoundedImageViewGlide speakerIcon = (RoundedImageViewGlide)speakerHolder.findViewById(R.id.speakerIcon);


                MeaGlide.with(mContext)
                        .load(speakerList.get(i).getThumbnailPath())
                        .apply(new RequestOptions()
                                       .placeholder(R.drawable.profile_placeholder)
                                       .dontAnimate())
                        .into(speakerIcon);

                ((MeaRegularTextView) speakerHolder.findViewById(R.id.speakerFirstname)).setText(speakerList.get(i).getFirstname());
                ((MeaRegularTextView) speakerHolder.findViewById(R.id.speakerLastname)).setText(speakerList.get(i).getLastname());


                ((MeaRegularTextView) speakerHolder.findViewById(R.id.speakerFirstname)).setTypeface(TypeFaces.bold);
                ((MeaRegularTextView) speakerHolder.findViewById(R.id.speakerLastname)).setTypeface(TypeFaces.bold);

                ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerFirstname)).setTextColor(mColors.getFontColor());
                ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerLastname)).setTextColor(mColors.getFontColor());
            }

            // With no speakers, the title takes the freed space: margins are dropped and it may
            // use three lines.
            if(speakerList.size() <= 0){
                pMeaCardView.findViewById(R.id.speakerContainer).setVisibility(GONE);
                pMeaCardView.findViewById(R.id.multipleSpeakerContainer).setVisibility(GONE);

                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scheduleTileEventTitle.getLayoutParams();
                p.topMargin = 0;
                p.bottomMargin = 0;

                scheduleTileEventTitle.setLayoutParams(p);
                scheduleTileEventTitle.setMaxLines(3);
            }else{
                pMeaCardView.findViewById(R.id.speakerContainer).setVisibility(VISIBLE);
                pMeaCardView.findViewById(R.id.multipleSpeakerContainer).setVisibility(GONE);
            }
        }else {

            // Given the caller, phones reach this switch only at density 2 or more, and tablets
            // only with three or more speakers.
            switch(speakerCount){
                case 0:
                    //Kein Sprecher
                    if(AppSettings.density >= 2){
                        pMeaCardView.findViewById(R.id.speakerContainer).setVisibility(View.GONE);
                        pMeaCardView.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.GONE);

                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scheduleTileEventTitle.getLayoutParams();
                        p.topMargin = 0;
                        p.bottomMargin = 0;

                        scheduleTileEventTitle.setLayoutParams(p);
                    }
                    scheduleTileEventTitle.setMaxLines(3);
                    scheduleTileEventTitle.requestLayout();
                    break;

                // One speaker is shown by photo and name. On phones the title line count depends
                // on the tile counter's visibility, which generateScheduleTile sets before cards
                // are built.
                case 1:
                    //Smartphone Single Speaker Layout
                    if((!Utils.isTablet(mActivity)&& mTileCounter.getVisibility() == View.VISIBLE )|| mTileCounter.getVisibility() == View.INVISIBLE ){
                        // An INVISIBLE counter also limits the title to one line on tablets.
                        scheduleTileEventTitle.setMaxLines(1);
                    }else if(!Utils.isTablet(mActivity) && mTileCounter.getVisibility() == View.GONE){
                        scheduleTileEventTitle.setMaxLines(2);
                    }

                    RoundedImageViewGlide speakerIcon = (RoundedImageViewGlide)pMeaCardView.findViewById(R.id.speakerIcon);

                    MeaGlide.with(mContext)
                            .load(speakerList.get(0).getThumbnailPath())
                            .apply(new RequestOptions()
                                           .placeholder(R.drawable.profile_placeholder)
                                           .dontAnimate())
                            .into(speakerIcon);

                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerFirstname)).setText(speakerList.get(0).getFirstname());
                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerLastname)).setText(speakerList.get(0).getLastname());

                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerFirstname)).setTypeface(TypeFaces.bold);
                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerLastname)).setTypeface(TypeFaces.bold);

                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerFirstname)).setTextColor(mColors.getFontColor());
                    ((MeaRegularTextView) pMeaCardView.findViewById(R.id.speakerLastname)).setTextColor(mColors.getFontColor());

                    pMeaCardView.findViewById(R.id.speakerContainer).setVisibility(View.VISIBLE);

                    break;

                default:
                    /**
                     * Layout mit mehreren Speakern
                     */
                    if(!Utils.isTablet(mActivity) && (mTileCounter.getVisibility() == View.VISIBLE || mTileCounter.getVisibility() == View.INVISIBLE)){
                        // On phones the title gets one line when the counter takes space (visible
                        // or invisible), and two lines when the counter is gone.
                        scheduleTileEventTitle.setMaxLines(1);
                    }else if(!Utils.isTablet(mActivity) && mTileCounter.getVisibility() == View.GONE){
                        scheduleTileEventTitle.setMaxLines(2);
                    }
                    /**
                     * Bestimmen ab wieviel Icons der Zähler "+n" eingeblendet werden soll
                     */
                    float mArea = AppSettings.screenWidth / 2 - getResources().getDimension(R.dimen.scheduleTileContentLayoutHorizontalMargin)*2 - getResources().getDimension(R.dimen.scheduleTileSpeakerAreaHorizontalMargin)*2;
                    // mMaxIcons is the number of icon widths that fit in half the screen width
                    // minus margins. For example, an area of 492 px and icons of 40 + 8 px give
                    // floor(492 / 48) = 10.
                    float mCircularImageWidth = getResources().getDimension(R.dimen.scheduleTileSpeakerIconSize) + getResources().getDimension(R.dimen.scheduleTileSpeakerImgMargin);
                    int mMaxIcons = ((int)(mArea / mCircularImageWidth));

                    pMeaCardView.findViewById(R.id.multipleSpeakerContainer).setVisibility(View.VISIBLE);
                    pMeaCardView.findViewById(R.id.speakerContainer).setVisibility(View.GONE);

                    // Reset here because iconCount is also the index of the next icon in
                    // multipleSpeakerContainer.
                    iconCount = 0;

                    FrameLayout speakerIconCounter = (FrameLayout)mLayoutInflater.inflate(R.layout.dashboard_schedule_speaker_counter, this, false);

                    for(Person person : speakerList){
                        RelativeLayout speakerRootIcon = (RelativeLayout)mLayoutInflater.inflate(R.layout.dashboard_schedule_speaker_civ, this, false);
                        RoundedImageViewGlide circularImageView = (RoundedImageViewGlide)speakerRootIcon.findViewById(R.id.eventSpeakerDashIcon);

                        // The first icon gets no left margin so the row lines up with the card
                        // edge.
                        if(iconCount == 0){
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)circularImageView.getLayoutParams();
                            params.leftMargin = 0;
                            circularImageView.setLayoutParams(params);
                        }

                        // When the limit is reached, the last icon added is swapped for a count
                        // badge. This relies on multipleSpeakerContainer holding only the icons
                        // added here, so that index iconCount - 1 is the last icon.
                        if (iconCount == mMaxIcons)
                        {
                            ((LinearLayout)pMeaCardView.findViewById(R.id.multipleSpeakerContainer)).removeViewAt(iconCount - 1);

                            MeaRegularTextView rollingCounter = (MeaRegularTextView)speakerIconCounter.findViewById(R.id.dashScheduleSpeakerCounter);
                            rollingCounter.setTypeface(TypeFaces.bold);
                            // The badge counts the replaced icon plus every speaker not yet drawn.
                            // With 10 slots and 14 speakers, 9 icons remain and the badge reads
                            // "+5".
                            rollingCounter.setText("+" + String.valueOf(speakerCount - (iconCount - 1)));
                            rollingCounter.getBackground().setColorFilter(mProgressLightColor, PorterDuff.Mode.SRC_ATOP);
                            rollingCounter.getBackground().setAlpha(51);
                            rollingCounter.setTextColor(mProgressDarkColor);

                            ((ViewGroup)pMeaCardView.findViewById(R.id.multipleSpeakerContainer)).addView(speakerIconCounter);
                            speakerIconCounter.requestLayout();
                            // Returns from the whole method, so no further icons are loaded after
                            // the badge.
                            return;
                        } else
                        {
                            MeaGlide.with(mContext)
                                    .load(person.getThumbnailPath())
                                    .apply(new RequestOptions()
                                                   .placeholder(R.drawable.profile_placeholder)
                                                   .dontAnimate())
                                    .into(circularImageView);

                            ((ViewGroup)pMeaCardView.findViewById(R.id.multipleSpeakerContainer)).addView(speakerRootIcon);
                            iconCount++;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Moves the counter and all slot and list indices one step in the direction carried by
     * mAniIn's repeat mode, and writes "current of total" to the counter view. Before
     * initAnimation has run, it only resets the counter to 1.
     */
    private void updateCounter(){
        if(mAniIn != null){
            // Repeat mode 0 marks a forward step.
            if(mAniIn.getRepeatMode() == 0){
                mCurrentCount++;
                mChildPos++;
                if(mCurrentCount > mFullCount){
                    mCurrentCount = 1;
                }
                // Slots wrap after three, or after mFullCount when there are fewer than three
                // cards. With two blocks, mChildPos alternates 0, 1, 0.
                if(mChildPos > 2 || mChildPos >= mFullCount){
                    mChildPos = 0;
                }

                // The slot indices cycle through 0 to 2 because the container never holds more
                // than three cards.
                mNextChildToDelete++;
                mPrevChildToDelete++;

                if(mNextChildToDelete == 3){
                    mNextChildToDelete = 0;
                }

                if(mPrevChildToDelete == 3){
                    mPrevChildToDelete = 0;
                }

                // List indices wrap at mFullCount. For example, with four blocks, mListPrevPos 3
                // becomes 0.
                mListPrevPos++;
                mListNextPos++;

                if(mListNextPos == mFullCount){
                    mListNextPos = 0;
                }

                if(mListPrevPos == mFullCount){
                    mListPrevPos = 0;
                }
            }

            // Backward step, mirroring the forward one. For example, going back from block 1 of 4
            // makes mCurrentCount 4 and leaves the two list indices one below their previous
            // values, wrapped to the last block.
            if(mAniIn.getRepeatMode() == Animation.REVERSE){
                mCurrentCount--;
                mChildPos--;
                if(mCurrentCount == 0){
                    mCurrentCount = mFullCount;
                }
                if(mChildPos == -1){
                    // For two blocks this sets the position to 1, the last of the two children.
                    mChildPos = 2 < mFullCount ? 2 : mFullCount - 1;
                }

                mNextChildToDelete--;
                mPrevChildToDelete--;

                if(mNextChildToDelete == -1){
                    mNextChildToDelete = 2;
                }

                if(mPrevChildToDelete == -1){
                    mPrevChildToDelete = 2;
                }

                mListPrevPos--;
                mListNextPos--;

                if(mListNextPos == -1){
                    mListNextPos = mBlockList.size()-1;
                }

                if(mListPrevPos == -1){
                    mListPrevPos = mBlockList.size()-1;
                }
            }
        } else {
            mCurrentCount = 1;
        }

        // Shows e.g. "2 of 4", using the localized word between the numbers.
        mTileCounter.setText(mCurrentCount + " " + L.get(LKey.DASHBOARD_LBL_OF) + " " + mFullCount);
        mTileCounter.requestLayout();
    }

    /**
     * Read each time mRun reposts, so a change applies from the next scheduled switch.
     */
    public void setAnimationDuration(int pDuration){
        mAniDuration = pDuration;
    }


    /**
     * Overrides View.getHandler with the covariant MeaHandler type. The result is therefore the
     * rotation handler, null before initAnimation, and not the view's UI-thread handler.
     */
    @Override
    public MeaHandler getHandler() {
        return mHandler;
    }

    /**
     * The self-reposting rotation runnable; null until initAnimation has run.
     */
    public Runnable getRunnable() {
        return mRun;
    }

    /**
     * Either date-format setting yields the abbreviated month ("MMM") in a locale built from the
     * current app language.
     */
    private String getShortMonthByNumber(Date pDate){
        Locale currentLoc = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
        if(mGlobalPreferences.getDateFormat().equals("DMY")){
            SimpleDateFormat format = Format.createSimpleDateFormat("MMM", currentLoc);
            return format.format(pDate);
        }else{
            SimpleDateFormat format = Format.createSimpleDateFormat("MMM", currentLoc);
            return format.format(pDate);
        }
    }
}
