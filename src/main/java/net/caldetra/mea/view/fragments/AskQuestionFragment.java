/*
 * Lets the user write and send a question about one event. The event comes from the id in the
 * arguments and is loaded in onCreateView. onStart then sets up the toolbar and the text field.
 * Every text change rebuilds the send button, which is active only when the trimmed text is not
 * empty. The close button and the back button both go through close, which asks for confirmation
 * if text was typed. leave hides the keyboard and then either dismisses the dialog or pops the
 * back stack.
 */
package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.refac.EventQuestionController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.refac.event.EventQuestionRequest;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.editText.MeaCondensedLightEditText;

public class AskQuestionFragment extends MeaFragment implements BackButtonListener {
    private static final String TAG = AskQuestionFragment.class.getSimpleName();
    /**
     * Static, so the name is shared by every instance of this fragment.
     */
    private static String mName;
    private View mAskQuestionLayout;
    /**
     * True exactly when the field holds non-blank text, as set by the text watcher. close reads it
     * to decide whether to ask first.
     */
    private boolean closeWithChanges = false;
    /**
     * Both colors are read from mColors during construction. inactiveColor is the active contrast
     * color changed with a factor of 0.75.
     */
    private int inactiveColor = mColors.changeColorContrast(mColors.getCorporateContrastColor(), 0.75f);
    private int activeColor = mColors.getCorporateContrastColor();
    private MeaCondensedLightEditText mQuestionEditText;
    private Event mEvent;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The public no-argument constructor is kept for the system to recreate the fragment.
     */
    public AskQuestionFragment() {
    }

    /**
     * The event id is kept in the arguments and the event is loaded in onCreateView. An unknown id
     * leaves mEvent null, and onStart then only calls errorHandling.
     */
    public AskQuestionFragment(final long eventId) {
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        setArguments(args);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mEvent = mDaoSession.getEventDao().load(getArguments().getLong("eventId"));
        mAskQuestionLayout = inflater.inflate(R.layout.ask_a_question, container, false);
        mAskQuestionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Changes the activity window's soft input mode so the layout resizes above the keyboard.
        // The mode is not restored when this fragment closes.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return mAskQuestionLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mEvent == null) {
            errorHandling();
        } else {
            mPiwikTracker.trackScreenView("ask-a-question/" + mEvent.getId(), mEvent.getName(), mActivity.getApplicationContext());

            setTitle(L.get(LKey.EQ_NAV_ITEM_TITLE));
            disableBackButton();
            disableMenuButton();
            enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

            TextView eventName = mAskQuestionLayout.findViewById(R.id.eventName);
            eventName.setText(mEvent.getName());
            eventName.setTextColor(mColors.getLighterFontColor());
            eventName.setTypeface(TypeFaces.bold);

            mQuestionEditText = mAskQuestionLayout.findViewById(R.id.questionEditText);
            mQuestionEditText.setHint(L.get(LKey.EQ_LBL_QUESTION_PLACEHOLDER));
            // The field is emptied on each start, before the watcher is added, so text typed
            // earlier is dropped and the send button starts inactive.
            mQuestionEditText.setText("");

            mQuestionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Rebuilding the button on every edit keeps its color and action in step with
                    // the current text.
                    initSendBtn();
                    if (!mQuestionEditText.getText().toString().trim().isEmpty()) {
                        closeWithChanges = true;
                    } else {
                        closeWithChanges = false;
                    }
                }
            });

            initSendBtn();

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Asks the keyboard to show so the user can type right away.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void close() {
        // Only non-blank text triggers the confirmation. Continue leaves, while Cancel only closes
        // the alert and keeps the text.
        if (closeWithChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
            builder.setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            leave();
                        }
                    })
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } else {
            leave();
        }
    }

    private void leave() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // When shown as a dialog, the listener is told before the dialog is dismissed. Otherwise
        // the fragment is taken off the back stack.
        if (getDialog() != null) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(getDialog());
            }
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    private void initSendBtn() {
        int color = activeColor;
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built at click time from the untrimmed text and an empty
                // questioner.
                final EventQuestionRequest eventQuestionRequest = new EventQuestionRequest();
                eventQuestionRequest.setEventId(mEvent.getId());
                eventQuestionRequest.setQuestion(mQuestionEditText.getText().toString());
                eventQuestionRequest.setQuestioner("");
                // On success the keyboard is hidden and the screen left. The error callback does
                // nothing, so the screen stays open with the text intact. Both callbacks return
                // null.
                EventQuestionController.INSTANCE.sendEventQuestion(mGlobalPreferences.getCurrentConventionString(), eventQuestionRequest, (result) -> {
                    Utils.hideKeyboard(v, mActivity);
                    leave();
                    return null;
                }, (errorCode) -> {
                    return null;
                });
            }
        };

        // For blank text the button gets the inactive color and a listener that does nothing, so
        // an empty question cannot be sent.
        if (mQuestionEditText.getText().toString().trim().isEmpty()) {
            color = inactiveColor;
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }

        // The button is set again on each call with the chosen color and action, and its label is
        // made bold.
        enableRightMultiPurposeButtonWithTextColor(L.get(LKey.GENERAL_BTN_SEND), color, action).setTypeface(TypeFaces.bold);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public void backButtonPressed() {
        // Back goes through the same path as the close icon, including the unsaved-text
        // confirmation.
        close();
    }
}
