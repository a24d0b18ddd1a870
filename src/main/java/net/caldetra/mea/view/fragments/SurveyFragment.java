/*
 * Shows a voting's questions and submits the answers, either for a global survey or for a survey
 * linked to an event through an EventsHaveVotings row. The ids and the global flag come first from
 * a constructor, restored state or initDeepLinkParams. onStart then loads the Survey, link and
 * Event rows and decides whether the voting is done, cancelled or outside its time window, showing
 * an end screen or the questions sorted by position. postAnswers hands the answers to
 * VotingController, whose callbacks set the send flags that onStart later reads to treat the
 * voting as done.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.VotingController;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Fragment to show the voting questions and perform the voting.
 * <p>
 * There are three ways to open this fragment:
 * <p>
 * 1. Via the constructor taking the id of an `EventsHaveVotings` data set.
 * 2. Via deep linking, to open the `EventsHaveVotings` data set of a block's event, using the block id and `survey.id`.
 * 3. Via deep linking or the constructor taking a `survey.id`, to open a global voting.
 * <p>
 * In case of a deeplink, `mStartedFromDeepLink` will be true.
 */
public class SurveyFragment extends AbstractSurveyFragment {

    /**
     * Values for {@link #mEventHaveVotingsId}.
     */
    private static final long GLOBAL_SURVEY = -1;

    private static final String TAG = "SurveyFragment";

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; onCreate treats the presence of the
     * survey id key as the sign that state was saved.
     */
    private static final String STATE_SURVEY_ID = "survey_id";
    private static final String STATE_EVENT_HAVE_VOTINGS_ID = "event_have_votings_id";
    private static final String STATE_IS_GLOBAL = "is_global";

    /**
     * Set by onStart or initDeepLinkParams for event votings and left null for global ones;
     * setParticipated writes its send flag in the local case.
     */
    private EventsHaveVotings mEventsHaveVotings;
    private Event mEvent;
    private Survey mSurvey;

    /**
     * Defaults to GLOBAL_SURVEY, so any path that sets no link id, including both deep link forms,
     * makes onStart load the survey directly by mSurveyId.
     */
    private long mEventHaveVotingsId = GLOBAL_SURVEY;

    private String mSurveyTitle;

    /**
     * Set by cancelSurvey and kept for the fragment's life, so a later onStart shows the aborted
     * screen instead of the questions.
     */
    private boolean mSurveyCancelled;

    /**
     * Whether the fragment has been opened from a deep link.
     */
    private boolean mStartedFromDeepLink;

    // Needed for global voting
    private long mSurveyId = -1;

    // Needed for local voting from deep link
    private long mBlockID;

    /**
     * Static, so the value set through setName is shared by every instance of this fragment.
     */
    private static String mName;

    /**
     * Creates a new fragment to open global voting.
     */
    public SurveyFragment(final long surveyId) {
        // An event id of -1 together with mIsGlobal marks a voting with no event; the survey
        // itself is loaded later in onStart from mSurveyId.
        super();
        mEventId = -1L;
        mSurveyId = surveyId;
        mIsGlobal = true;
    }

    /**
     * Creates a new fragment to open through the event details.
     *
     * @param eventHaveVotingsId ID of the `EventsHaveVotings` used to link the data.
     * @param name               Not used.
     */
    public SurveyFragment(final long eventHaveVotingsId, final String name) {
        super();
        // Only the link id is kept; mIsGlobal, mEventId and mSurvey are filled in by onStart once
        // the link row is found.
        mEventHaveVotingsId = eventHaveVotingsId;
    }

    /**
     * Used when the fragment is recreated by the system or opened through a deep link; the ids
     * then come from saved state or initDeepLinkParams.
     */
    public SurveyFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Restores the ids before super.onCreate runs, so the base class already sees the restored
        // global flag and event id; a bundle without the survey id key leaves the constructor
        // values in place.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SURVEY_ID)) {
            mSurveyId = savedInstanceState.getLong(STATE_SURVEY_ID, -1);
            mEventHaveVotingsId = savedInstanceState.getLong(STATE_EVENT_HAVE_VOTINGS_ID, GLOBAL_SURVEY);
            mIsGlobal = savedInstanceState.getBoolean(STATE_IS_GLOBAL);
            if (mIsGlobal) {
                mEventId = -1L;
            }
        }
        super.onCreate(savedInstanceState);

        // Pan the window so that focused inputs stay visible above the keyboard
        this.mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SURVEY_ID, mSurveyId);
        outState.putLong(STATE_EVENT_HAVE_VOTINGS_ID, mEventHaveVotingsId);
        outState.putBoolean(STATE_IS_GLOBAL, mIsGlobal);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // get data
        if (mEventHaveVotingsId == GLOBAL_SURVEY) {
            // Opened as global voting
            mSurvey = this.mDaoSession.getSurveyDao().load(mSurveyId);
            // A block deep link also runs this branch, since initDeepLinkParams sets no link id;
            // mSurvey is reloaded by mSurveyId while mEventsHaveVotings and mEvent keep the values
            // set from the link.
            if (null != mSurvey) {
                setTitle(mSurvey.getVoting_name());
            }
        } else {
            // Opened as voting of an event
            mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Id.eq(mEventHaveVotingsId)).unique();
            // If no link row matches, mSurvey stays null and the voting later falls to the
            // not-found branch.
            if (null != mEventsHaveVotings) {
                mIsGlobal = false;
                mEventId = this.mEventsHaveVotings.getEvent_id();
                mEvent = this.mDaoSession.getEventDao().load(mEventId);

                mSurvey = this.mDaoSession.getSurveyDao().load(mEventsHaveVotings.getSurveyId());
                setTitle(this.mEventsHaveVotings.getEvent_voting_name());
            }
        }

        // Check, if this can be shown at all
        if (this.mStartedFromDeepLink) {
            // Passes -1 as event id for global votings; for local ones mEvent is read here, and
            // initDeepLinkParams sets it before returning true for a four-segment query. On
            // success the survey is re-read by id; on failure or an aborted retry the fragment is
            // left.
            SurveyHelper.checkSurveyAvailable(mSurveyId, (mIsGlobal) ? -1L : mEvent.getId(), new SurveyHelper.AvailableCb() {
                @Override
                public void onSurveyAvailable() {
                    // We are fine here, update local survey, to make sure we have a reference to it
                    mSurvey = mDaoSession.getSurveyDao().queryBuilder().where(SurveyDao.Properties.Id.eq(mSurveyId)).unique();
                    setTitle(mSurvey.getVoting_name());
                }

                @Override
                public void onSurveyUnavailable(final String reason) {
                    // Show reason and go back, since this is not valid
                    Toast.makeText(Controller.getInstance().getCurrentActivity(), reason, Toast.LENGTH_SHORT).show();
                    leaveFragment();
                }

                @Override
                public void onRetryAbort() {
                    leaveFragment();
                }
            });

        }

        // rebuild states if needed
        if (mSurvey != null) {
            // Refreshing reloads the entities from the database, so send flags written on an
            // earlier visit are seen by the done check below.
            this.mSurvey.refresh();
        }
        if (!mIsGlobal && mEventsHaveVotings != null) {
            this.mEventsHaveVotings.refresh();
            this.mEventsHaveVotings.getSurvey().refresh();
        }


        // A local voting counts only when its event is flagged as a survey event and its Survey
        // exists; a global one only needs its Survey row. Example: a link whose event returns
        // false from getEventsurvey falls to the not-found branch.
        boolean eventIsSurvey = false;
        if (mIsGlobal) {
            eventIsSurvey = (mSurvey != null);
        } else {
            if (mEvent != null && mEvent.getEventsurvey() && mSurvey != null) {
                eventIsSurvey = true;
            }
        }
        if (eventIsSurvey) {
            if (mIsGlobal) {
                // Screen paths are voting/<survey id> for global and voting/<survey id>/<event id>
                // for local votings, e.g. voting/7/12.
                mPiwikTracker.trackScreenView("voting/" + mSurvey.getId(),
                        mSurvey.getVoting_name(),
                        mActivity.getApplicationContext());
            } else {
                mPiwikTracker.trackScreenView("voting/" + mSurvey.getId() + "/" + mEvent.getId(),
                        mSurvey.getVoting_name() + "/" + mEvent.getName(),
                        mActivity.getApplicationContext());
            }
            boolean surveyDone = false;
            // With participation once, the voting is done if this survey was sent in the current
            // convention or any event link to the same survey was sent, so one submission blocks
            // the survey for every event.
            if (mSurvey.getParticipation().equals("once")) {
                Survey checkSurvey = this.mDaoSession.getSurveyDao().queryBuilder()
                        .where(SurveyDao.Properties.Id.eq(mSurvey.getId()), SurveyDao.Properties.Convention_id.eq(this.mGlobalPreferences.getCurrentConventionString()), SurveyDao.Properties.Send.eq(true))
                        .unique();
                if (checkSurvey != null) {
                    surveyDone = true;
                }
                List<EventsHaveVotings> checkEventsVotings = this.mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.SurveyId.eq(mSurvey.getId())).where(EventsHaveVotingsDao.Properties.Send.eq(true)).list();
                if (checkEventsVotings != null && checkEventsVotings.size() != 0) {
                    surveyDone = true;
                }
            } else {
                // For other modes, a sent survey or sent event link is done unless participation is "unlimited".
                if ((mSurvey.getSend() || (!mIsGlobal && mEventsHaveVotings != null && Boolean.TRUE.equals(mEventsHaveVotings.getSend())))
                        && !mSurvey.getParticipation().equals("unlimited")) {
                    surveyDone = true;
                }
            }

            // If survey is done already, or got cancelled, do not display any questions
            if (surveyDone || this.mSurveyCancelled) {
                // Cancellation takes precedence over done when both hold.
                if (this.mSurveyCancelled) {
                    displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER_ABORTED));
                } else {
                    displayEndScreen(L.get(LKey.SURVEY_MSG_SURVEY_ALREADY_DONE));
                }
            } else {
                // Validate survey time range, and show message, if this is currently not valid
                String message = validateSurveyTime();
                // An empty message means the current time is inside the voting's window.
                if (!message.equals("")) {
                    displayEndScreen(message);
                } else {
                    // Local votings lock the back and menu buttons while questions are shown;
                    // displayEndScreen re-enables the back button.
                    if (mIsGlobal) {
                        enableMenuButton();
                    } else {
                        // disable the logo button
                        this.disableBackButton();
                        // disable the menubutton
                        this.disableMenuButton();
                    }
                    showCancelButton();
                    this.loadQuestions();
                }
            }
        } else {
            // A deep-linked fragment does nothing here and leaves only through the availability
            // callback; otherwise it falls back to the dashboard when there is nothing to pop.
            if (!mStartedFromDeepLink) {
                Toast.makeText(this.mActivity, "400 - Voting not found", Toast.LENGTH_LONG).show();
                if (ViewController.getFragmentManager().getBackStackEntryCount() == 0) {
                    mViewController.changeFragment(new DashboardFragment(), false, false);

                } else {
                    ViewController.getFragmentManager().popBackStack();
                }
            }
        }
        super.onStart();
    }

    @Override
    protected void handleBackButton() {
        // A deep-linked fragment leaves through leaveFragment, so a local voting opens the event
        // details instead of popping the back stack.
        if (this.mStartedFromDeepLink) {
            leaveFragment();
        } else {
            super.handleBackButton();
        }
    }

    @Override
    public boolean initDeepLinkParams(final String query) {
        // Set before parsing, so even a rejected query marks the fragment as deep-linked.
        mStartedFromDeepLink = true;

        // Four segments mean a block voting and two a global one; any other count returns false.
        // Example: x/12/y/7 gives block 12 and survey 7, and x/7 gives global survey 7; segments 0
        // and 2 are not read.
        final String[] params = query.split("/");
        Log.e(TAG, "query: " + query + " - params: " + params.length);

        if (params.length == 4) {
            try {
                final String blockId = params[1];
                mBlockID = Long.parseLong(params[1]);
                final Block block = DatabaseController.getDaoSession().getBlockDao().load(mBlockID);

                // Uses the block's related event when present, otherwise looks the event up by the
                // block's event id.
                if (null != block.getEvent()) {
                    this.mEvent = block.getEvent();
                } else {
                    final EventDao eventDao = this.mDaoSession.getEventDao();
                    this.mEvent = eventDao.queryBuilder().where(EventDao.Properties.Id.eq(block.getEvent_id())).unique();
                }
                String surveyId = params[3];
                mSurveyId = Long.parseLong(surveyId);

                // Find survey for the event
                this.mEventsHaveVotings = this.mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.SurveyId.eq(surveyId))
                        .where(EventsHaveVotingsDao.Properties.Event_id.eq(this.mEvent.getId()))
                        .unique();

                // The link is matched by survey id and event id; any exception in this block, from
                // parsing or from a lookup that found no row, makes the method return false.
                mSurvey = mEventsHaveVotings.getSurvey();
                setTitle(mEventsHaveVotings.getEvent_voting_name());
                mIsGlobal = false;
                mEventId = mEvent.getId();

            } catch (Exception e) {
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
                return false;
            }

            return true;
        }

        // handle global surveys
        if (params.length == 2) {

            try {
                // Note: there is no local event reference for global voting.
                mEventId = -1L;

                // Global voting has no `EventsHaveVotings`, so keep the survey id to load the survey.
                mSurveyId = Long.parseLong(params[1]);
                mIsGlobal = true;
            } catch (Exception e) {
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(final String name) {
        mName = name;
    }

    @Override
    protected void loadQuestions() {
        // Runs only while no answers are held, so a restart after answering keeps the current
        // question state instead of rebuilding it.
        if (mQuestionWithAnswers.size() == 0) {
            mSurveyLayout.setVisibility(View.VISIBLE);
            mButtonsLayout.setVisibility(View.VISIBLE);
            mQuestions = new ArrayList<>();

            QuestionDao questionDao = this.mDaoSession.getQuestionDao();
            // Questions are limited to this survey and the current convention.
            List<Question> questions = questionDao.queryBuilder()
                    .where(QuestionDao.Properties.SurveyId.eq(mSurvey.getId()), QuestionDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                    .list();
            for (Question question : questions) {
                mQuestions.add(new net.caldetra.mea.model.refac.survey.Question(question));
            }

            // Sorts ascending by position; Collections.sort is stable, so questions with equal
            // positions keep their query order.
            Collections.sort(mQuestions, new Comparator<net.caldetra.mea.model.refac.survey.Question>() {
                @Override
                public int compare(net.caldetra.mea.model.refac.survey.Question lhs, net.caldetra.mea.model.refac.survey.Question rhs) {
                    if (lhs.getPosition() == rhs.getPosition())
                        return 0;
                    return lhs.getPosition() < rhs.getPosition() ? -1 : 1;
                }
            });


            // The first question by position becomes current; a survey without questions shows the
            // placeholder end screen.
            if (mQuestions.size() > 0) {
                mCurrentQuestion = mQuestions.get(0);

                updateView();
            } else {
                displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER));
            }
        }
    }

    @Override
    protected void cancelSurvey() {
        // The flag is set first so a later onStart, for example after returning to this fragment,
        // shows the aborted screen.
        this.mSurveyCancelled = true;
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
        displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER_ABORTED));
    }

    @Override
    protected void postAnswers() {
        // Flattens the answers of all questions into one list in the map's iteration order.
        ArrayList<Answer> answers = new ArrayList<>();
        for (Map.Entry<net.caldetra.mea.model.refac.survey.Question, List<Answer>> entry : mQuestionWithAnswers.entrySet()) {
            for (Answer tempAnswer : entry.getValue()) {
                answers.add(tempAnswer);
            }
        }
        sendVotingRequest(answers, mSurvey.getParticipation());
    }

    private void sendVotingRequest(final ArrayList<Answer> answers, final String votingParticipation) {
        // Takes three callbacks: success, a failure with an HTTP status code, and a transport
        // error; each returns null as its result value.
        VotingController.INSTANCE.sendVoting(mGlobalPreferences.getCurrentConventionString(), answers, votingParticipation, result -> {
                    // On success the row is marked sent; global votings show the done screen in
                    // place, while local ones show a toast and leave.
                    setParticipated();
                    if (mIsGlobal) {
                        displayEndScreen(L.get(LKey.SURVEY_LBL_PLACEHOLDER_DONE));
                    } else {
                        Toast.makeText(mActivity, L.get(LKey.SURVEY_LBL_PLACEHOLDER_DONE), Toast.LENGTH_SHORT).show();
                        leaveFragment();
                    }
                    return null;
                },
                statusCode -> {
                    // 409 is taken as an earlier participation, so the row is marked sent and the
                    // already-done message shown; other codes show the failure message without
                    // marking anything.
                    if (statusCode == 409) {
                        setParticipated();
                        displayEndScreen(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE));
                    } else {
                        displayEndScreen(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_FAILED));
                    }
                    return null;
                }, error -> {
                    // On error a dialog offers retry, which resends the same answers and
                    // participation mode, or cancel, which aborts the survey through cancelSurvey.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                    alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));

                    alertDialogBuilder.setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_RETRY), (dialog, id) -> {
                                sendVotingRequest(answers, votingParticipation);
                                dialog.dismiss();
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), (dialog, id) -> {
                                dialog.dismiss();
                                cancelSurvey();
                            });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();

                    return null;
                });
    }

    private void displayEndScreen(final String message) {
        // Replaces the survey UI with the message and moves accessibility focus to it so screen
        // readers announce the result.
        mResponseText.setText(message);
        mResponseText.setVisibility(View.VISIBLE);

        AccessibilityHelper.Companion.requestFocus(mResponseText);

        mButtonsLayout.setVisibility(View.GONE);
        mSurveyLayout.setVisibility(View.GONE);
        setTitle(mSurveyTitle);
        disableRightMultiPurposeButton();
        //display set correct toggle button
        if (!mIsGlobal) {
            // Gives back the back button that onStart disabled for local votings.
            enableBackButton();
        } else {
            // Global votings opened by neither deep link flag get the menu button.
            if (!mStartedFromDeepLink && !mIsDeeplink) {
                enableMenuButton();
            }
        }

    }

    private void leaveFragment() {
        // Hides the keyboard, then picks a target: local deep links open the event details for the
        // event and block, other local votings pop the back stack or fall back to the dashboard,
        // and global votings pop immediately.
        Utils.hideKeyboard(getView(), this.mActivity);
        if (!mIsGlobal) {
            if (mStartedFromDeepLink) {
                mViewController.changeFragment(new EventDetailsFragment(mEvent.getId(),mBlockID), false, false);
            } else if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            } else {
                mViewController.changeFragment(new DashboardFragment(), false, false);
            }
        } else {
            // The immediate pop is skipped once state is saved, because fragment transactions
            // after that point throw IllegalStateException.
            if (!isStateSaved()) {
                ViewController.getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Updates the data sets as participated
     */
    private void setParticipated() {
        // These are the send flags that onStart checks, so the voting shows as done on the next
        // visit.
        if (mIsGlobal) {
            mSurvey.setSend(true);
            mDaoSession.getSurveyDao().update(mSurvey);
        } else {
            mEventsHaveVotings.setSend(true);
            mDaoSession.getEventsHaveVotingsDao().update(this.mEventsHaveVotings);
        }
    }

    private String validateSurveyTime() {
        // Returns an empty string while the voting is open, otherwise a localized message about
        // its window.
        String message = "";
        Date now = new Date();

        final String dateMode = mGlobalPreferences.getDateFormat();
        final String timeMode = mGlobalPreferences.getTimeFormat();

        SimpleDateFormat formatter;
        // DMY gives day.month.year with a German locale, and any other value month/day/year with
        // an English one; 24 gives a 24-hour clock, and any other value a 12-hour clock with
        // AM/PM.
        if (dateMode.equals("DMY")) {
            if (timeMode.equals("24")) {
                formatter = Format.createSimpleDateFormat("d.M.yyyy HH:mm", Locale.GERMAN);
            } else {
                formatter = Format.createSimpleDateFormat("d.M.yyyy h:mm a", Locale.GERMAN);
            }
        } else {
            if (timeMode.equals("24")) {
                formatter = Format.createSimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
            } else {
                formatter = Format.createSimpleDateFormat("MM/dd/yyyy h:mm a", Locale.ENGLISH);
            }
        }

        Date startDate = null;
        Date endDate = null;

        boolean notYetStarted = false;
        boolean ended = false;

        // Start and end are millisecond timestamps; a null bound is not checked.
        if (mSurvey.getStart_time() != null) {
            startDate = new Date(mSurvey.getStart_time());
        }
        if (mSurvey.getEnd_time() != null) {
            endDate = new Date(mSurvey.getEnd_time());
        }

        if (startDate != null) {
            // "notYetStarted" is true while now is still before the start, meaning the survey has not
            // opened yet.
            notYetStarted = now.before(startDate);
            if (notYetStarted) {
                // String.replace fills every %@ placeholder with the formatted start.
                message = L.get(LKey.SURVEY_MSG_SURVEY_FROM).replace("%@", formatter.format(startDate).toString());
            }
        }
        if (endDate != null) {
            ended = now.after(endDate);
            // Before the start with an end set, the message names both bounds: replaceFirst fills
            // the first %@ with the start and replace fills the rest with the end. Example: a
            // start tomorrow and an end next week give the between message.
            if (!ended && notYetStarted) {
                message = L.get(LKey.SURVEY_MSG_SURVEY_BETWEEN).replaceFirst("%@", formatter.format(startDate).toString()).replace("%@", formatter.format(endDate).toString());
            }
            // A passed end overrides any earlier message, even when the start also lies in the
            // future.
            if (ended) {
                message = L.get(LKey.SURVEY_MSG_SURVEY_EXPIRED);
            }
        }
        return message;
    }

    @Override
    public void onPause() {
        // Only delegates to the base class.
        super.onPause();
    }
}
