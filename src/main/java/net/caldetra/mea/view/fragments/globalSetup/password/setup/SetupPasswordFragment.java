/*
 * Shows a screen where the user types a new password twice, then either moves on to profile setup
 * or sends a password reset. onCreate reads the fragment arguments into fields. A "setupResetPw"
 * token turns on reset mode, and otherwise the setup values are carried along. onStart binds and
 * styles the views and turns the next button on only while both fields have content. In setup mode
 * a valid click forwards the password and the carried values to ProfileFragment. In reset mode it
 * sends a PasswordRequest through PasswordController. On success it shows a message and opens the
 * login screen after one second, and on failure it maps the code to a localized message. showError
 * and hideError share mIsErrorLabelVisible to keep the error label and the layout rule under it in
 * step.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.refac.general.user.PasswordRequest;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.TitlebarMoreButtonHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;
import net.caldetra.mea.view.fragments.globalSetup.password.PasswordController;
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

/**
 * The fragment registers as back listener in onStart and removes itself in onPause, so
 * backButtonPressed handles back presses only while the fragment is started.
 */
public class SetupPasswordFragment extends MeaFragment implements BackButtonListener {
    private static final String TAG = SetupPasswordFragment.class.getSimpleName();

    /**
     * True while the error label is shown and the password block is anchored below it; showError
     * and hideError check it so the BELOW rule is added or removed once per change.
     */
    private boolean mIsErrorLabelVisible = false;

    private MeaRegularTextView mErrorLabel;

    private MeaRegularTextView mPasswordLabel;
    private MeaRegularEditText mPasswordInputField;

    private MeaRegularTextView mPasswordRepeatLabel;
    private MeaRegularEditText mPasswordRepeatInputField;

    private MeaButton mNextButton;

    private View mLayout;

    /**
     * Filled from the "setupPassword" argument, saved from the first field in onPause and cleared
     * in onDestroy; when not empty, onStart writes it into both input fields.
     */
    private String mPassword = "";
    /**
     * Photo value forwarded to ProfileFragment as "setupPicture"; by default it comes from the
     * logged-in user's profile.
     */
    private String mBitImage = "";

    private String mErrorText = "";

    private ArrayList<String> mInputsFromProfile = new ArrayList<>();
    /**
     * Ordinal of ProfileFragment.ProfileType, GlobalSetup by default; read from "profileType" and
     * forwarded unchanged.
     */
    private int mSetupType = ProfileFragment.ProfileType.GlobalSetup.ordinal();
    /**
     * String array from the "tokenSetup" argument; onCreate reads index 1 as the email, and the
     * whole array is forwarded as is; it stays null without that argument.
     */
    private String[] mTokenEmail;

    /**
     * A non-empty token switches to reset mode: the button reads finalize and a click sends the
     * request instead of opening ProfileFragment.
     */
    private String mPasswordToken = "";

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // With ADJUST_RESIZE the window shrinks to make room for the soft keyboard, so the fields
        // and the button can stay reachable while typing.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Starts from an empty Profile and swaps in the stored one only when logged in, so the
        // default photo below comes from the current user.
        Profile tmpProfile = new Profile();
        if(UserManager.INSTANCE.isLoggedIn()){
            tmpProfile = UserPreferences.INSTANCE.getProfile();
        }

        // "setupResetPw" takes precedence: when present, every other setup argument is ignored and
        // the fields keep their defaults.
        if(getArguments() != null){
            if(getArguments().getString("setupResetPw") != null){
                mPasswordToken = getArguments().getString("setupResetPw");
            } else{
                if(getArguments().getStringArray("tokenSetup") != null){
                    // With "tokenSetup" the profile is rebuilt to hold only the email from index
                    // 1, with blank names and photo.
                    mTokenEmail = getArguments().getStringArray("tokenSetup");
                    String tmpOldEmail = mTokenEmail[1];
                    tmpProfile = new Profile();
                    tmpProfile.setPersonEmail(tmpOldEmail);
                    tmpProfile.setFirstName("");
                    tmpProfile.setLastName("");
                    tmpProfile.setPhoto("");
                }

                mPassword = getArguments().getString("setupPassword", "");
                mInputsFromProfile = getArguments().getStringArrayList("setupInputs");
                mSetupType = getArguments().getInt("profileType", ProfileFragment.ProfileType.GlobalSetup.ordinal());
                // When "setupPicture" is absent, the photo of tmpProfile is used, so after
                // "tokenSetup" that is the blank photo set above.
                mBitImage = getArguments().getString("setupPicture", tmpProfile.getPhoto());
                mErrorText = getArguments().getString("setupErrorPw", "");
            }
        } else{
            // Without arguments only the photo is taken from the profile, and every other field
            // keeps its initial value.
            mBitImage = tmpProfile.getPhoto();
        }
    }
    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        mLayout = pInflater.inflate(R.layout.setup_password_fragment, pContainer, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        return mLayout;
    }
    @Override
    public void onStart() {
        super.onStart();
        mActivity.setBackButtonListener(this);
        disableMenuButton();
        // The close icon reuses backButtonPressed, so closing and pressing back both ask for the
        // same confirmation.
        enableLeftMultiPurposeButton(R.drawable.close_icon, v -> backButtonPressed());
        setTitle(L.get(LKey.FORGOT_PW_LBL_HEADER_MESSAGE));
        setBigTitlebarIconAndDesc(R.drawable.set_password_header, L.get(LKey.SETUP_LBL_HEADER_MESSAGE_PASSWORD));

        mPiwikTracker.trackScreenView("global-setup", null, mActivity.getApplicationContext());
        mColors.updateMainColors();

        // generates help button
        TitlebarMoreButtonHelper.generateDropdownOnboarding(mLayout, this);


        addProgressToBigTitlebar(0,2);

        // Views are looked up again in every onStart from the layout kept in mLayout.
        mErrorLabel = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.errorText);

        mPasswordLabel = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordLabel);
        mPasswordInputField = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordInput);

        mPasswordRepeatLabel = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordRepeatLabel);
        mPasswordRepeatInputField = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordRepeatInput);

        mNextButton = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.nextButton);

        final MeaRegularTextView loginShowPWText = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.loginShowPWText);
        final MeaIconImageView showPasswordIcon = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.showPasswordIcon);
        final LinearLayout loginShowPWLayout = mLayout.findViewById(R.id.loginShowPWLayout);
        MeaRegularTextView passwordHint =  mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordHint);

        mPasswordLabel.setText(L.get(LKey.USER_LBL_PASSWORD));
        mPasswordLabel.setTextColor(mColors.getLighterFontColor());

        // Restores the saved password into the field; the repeat field below is filled from the
        // same value.
        if(!mPassword.isEmpty()){
            mPasswordInputField.setText(mPassword);
        }

        mPasswordInputField.setTextColor(mColors.getFontColor());
        mPasswordInputField.setBackgroundColor(mColors.getLighterBackgroundColor());
        mPasswordInputField.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER));
        mPasswordInputField.setContentDescription(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + "." + L.get(LKey.USER_LBL_PASSWORD_INFO));

        // Every edit re-evaluates the next button, so it follows the content of both fields.
        mPasswordInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){ }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){ }
            @Override
            public void afterTextChanged(Editable s) {
                isNextPossible();
            }
        });

        mPasswordRepeatLabel.setText(L.get(LKey.USER_LBL_PASSWORD_REPEAT));
        mPasswordRepeatLabel.setTextColor(mColors.getLighterFontColor());

        if(!mPassword.isEmpty()){
            mPasswordRepeatInputField.setText(mPassword);
        }
        mPasswordRepeatInputField.setTextColor(mColors.getFontColor());
        mPasswordRepeatInputField.setBackgroundColor(mColors.getLighterBackgroundColor());
        mPasswordRepeatInputField.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER));
        mPasswordRepeatInputField.setContentDescription(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " " + L.get(LKey.USER_LBL_PASSWORD_REPEAT));

        mPasswordRepeatInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){ }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){ }
            @Override
            public void afterTextChanged(Editable s) {
                isNextPossible();
            }
        });

        // on non-tablet devices, collapse the app bar when the repeat field gets focus
        if (!Utils.isTablet(mActivity)) {
            mPasswordRepeatInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View pView, boolean pB) {
                    // Only gaining focus collapses the bar, and losing focus leaves it as it is.
                    if (pB) {
                        AppBarLayout appbarLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.app_bar_layout);

                        // close app bar
                        appbarLayout.setExpanded(false);
                    }
                }
            });
        }


        loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD));
        loginShowPWText.setTextColor(mColors.getCorporateLinkColor());

        showPasswordIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

        AccessibilityHelper.Companion.blockFocus(loginShowPWLayout);
        AccessibilityHelper.Companion.blockFocus(loginShowPWText);
        AccessibilityHelper.Companion.blockFocus(showPasswordIcon);

        loginShowPWLayout.setOnClickListener(new View.OnClickListener() {

            // The toggle flag lives in this listener and starts false, so the first tap switches
            // both fields to visible text.
            boolean mEyeButtonWasPressed = false;

            @Override
            public void onClick(View v) {
                mEyeButtonWasPressed = !mEyeButtonWasPressed;

                if (mEyeButtonWasPressed) {
                    showPasswordIcon.setImageResource(R.drawable.pw_invisible);
                    mPasswordInputField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Moving the selection to the text length puts the cursor back at the end
                    // after the input type changes.
                    mPasswordInputField.setSelection(mPasswordInputField.length());

                    mPasswordRepeatInputField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordRepeatInputField.setSelection(mPasswordRepeatInputField.length());

                    loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_HIDE_PASSWORD));
                } else {
                    showPasswordIcon.setImageResource(R.drawable.pw_visible);
                    // The password variation is combined with TYPE_CLASS_TEXT to mask the text,
                    // and the typeface is set again because a password input type switches the
                    // font to monospace.
                    mPasswordInputField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                    mPasswordInputField.setTypeface(Typeface.DEFAULT);
                    mPasswordInputField.setSelection(mPasswordInputField.length());

                    mPasswordRepeatInputField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                    mPasswordRepeatInputField.setTypeface(Typeface.DEFAULT);
                    mPasswordRepeatInputField.setSelection(mPasswordRepeatInputField.length());

                    loginShowPWText.setText(L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD));
                }
            }
        });

        passwordHint.setTextColor(mColors.getLighterFontColor());
        passwordHint.setText(Utils.prepareContent(L.get(LKey.USER_LBL_PASSWORD_INFO)));
        // Links inside the hint text are handled by LinkToWebView with the current activity's
        // fragment manager.
        passwordHint.setMovementMethod(new LinkToWebView(Controller.getInstance().getCurrentActivity().getSupportFragmentManager()));

        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.nextButtonBackground).setBackgroundColor(mColors.getLighterBackgroundColor());


        if(mPasswordToken.isEmpty()){
            mNextButton.setText(L.get(LKey.GENERAL_BTN_NEXT));
        } else {
            mNextButton.setText(L.get(LKey.USER_BTN_FINALIZE));
        }

        // The button starts disabled and dimmed, and the isNextPossible call at the end of onStart
        // sets its real state.
        mNextButton.setEnabled(false);
        mNextButton.setAlpha(0.25f);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Clears an earlier error first, so a failed check below shows its own text on a
                // freshly shown label.
                hideError();

                String tmpPassword = mPasswordInputField.getText().toString();
                String tmpPasswordRepeat = mPasswordRepeatInputField.getText().toString();

                // An empty result means the pair passed the check; any other text is the message
                // to show.
                String tmpError = passwordErrorHandling(tmpPassword, tmpPasswordRepeat, true);

                if (!tmpError.isEmpty()) {
                    showError(tmpError,false);
                    // All four views turn to the fail color and get the error title as a prefix in
                    // their content descriptions, so screen readers announce the failure.
                    mPasswordLabel.setTextColor(SetupPasswordFragment.this.getResources().getColor(R.color.failColor));
                    mPasswordInputField.setTextColor(SetupPasswordFragment.this.getResources().getColor(R.color.failColor));
                    mPasswordRepeatLabel.setTextColor(SetupPasswordFragment.this.getResources().getColor(R.color.failColor));
                    mPasswordRepeatInputField.setTextColor(SetupPasswordFragment.this.getResources().getColor(R.color.failColor));

                    mPasswordLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordLabel.getContentDescription());
                    mPasswordRepeatLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordRepeatLabel.getContentDescription());
                    mPasswordInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordInputField.getContentDescription());
                    mPasswordRepeatInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + ": " + mPasswordRepeatInputField.getContentDescription());
                } else {
                    // On success the colors go back to the theme colors, undoing an earlier fail
                    // styling.
                    mPasswordLabel.setTextColor(mColors.getLighterFontColor());
                    mPasswordInputField.setTextColor(mColors.getFontColor());
                    mPasswordRepeatLabel.setTextColor(mColors.getLighterFontColor());
                    mPasswordRepeatInputField.setTextColor(mColors.getFontColor());

                    if(mPasswordToken.isEmpty()){
                        // Setup mode forwards its state under the same keys onCreate reads, such
                        // as "setupPassword", "setupInputs" and "profileType".
                        Bundle b = new Bundle();
                        if(mTokenEmail != null){
                            b.putStringArray("tokenSetup", mTokenEmail);
                        }

                        b.putString("setupPassword", tmpPassword);
                        b.putStringArrayList("setupInputs", mInputsFromProfile);
                        b.putInt("profileType", mSetupType);

                        // The picture key is added only when a photo value is present.
                        if(mBitImage != null){
                            b.putString("setupPicture", mBitImage);
                        }


                        mViewController.changeFragment(ProfileFragment.newInstance(b), false, true,false);
                    } else{
                        // Reset mode sends the token with both entered passwords and leaves
                        // navigation to the response callbacks.
                        sendPasswordRequest(mPasswordToken, tmpPassword, tmpPasswordRepeat);
                    }
                }
            }
        });

        // An error passed in as "setupErrorPw" is shown as soon as the screen starts, in the same
        // fail colors as a failed click.
        if(!mErrorText.isEmpty()){
            showError(mErrorText, false);
            mPasswordLabel.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordInputField.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordRepeatLabel.setTextColor(getResources().getColor(R.color.failColor));
            mPasswordRepeatInputField.setTextColor(getResources().getColor(R.color.failColor));

            mPasswordLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordRepeatLabel.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
            mPasswordRepeatInputField.setContentDescription(L.get(LKey.ALERT_TITLE_ERROR) + mPasswordLabel.getText());
        }

        // Sets the first button state from any prefilled text, for example both fields filled from
        // mPassword.
        isNextPossible();
    }

    /**
     * Enables the button only when both fields have content according to Utils.hasContent; whether
     * the two values match is checked on click, not here.
     */
    private void isNextPossible(){
        if(Utils.hasContent(mPasswordInputField.getText().toString()) && Utils.hasContent(mPasswordRepeatInputField.getText().toString())){
            mNextButton.setEnabled(true);
            mNextButton.setAlpha(1.0f);
        } else{
            mNextButton.setEnabled(false);
            mNextButton.setAlpha(0.25f);
        }
    }

    /**
     * A success flag picks the success color, which is how the reset confirmation reuses the error
     * label.
     */
    private void showError(String pError, boolean pIsSuccessError) {
        if(pIsSuccessError){
            mErrorLabel.setTextColor(getResources().getColor(R.color.successColor));
        } else{
            mErrorLabel.setTextColor(getResources().getColor(R.color.failColor));
        }

        // The first call shows the label, makes it bold and anchors passwordLayout below it; later
        // calls replace the text only when the new text is not empty.
        if(!mIsErrorLabelVisible){
            mIsErrorLabelVisible = true;
            mErrorLabel.setText(pError);
            mErrorLabel.setTypeface(TypeFaces.bold);
            mErrorLabel.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams tmpLayoutParams = (RelativeLayout.LayoutParams) ((LinearLayout)mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordLayout)).getLayoutParams();
            tmpLayoutParams.addRule(RelativeLayout.BELOW, net.caldetra.mea.swjobmesse.R.id.errorText);
        } else if(!pError.isEmpty()){
            mErrorLabel.setText(pError);
        }

        // Focus is requested on every call so accessibility services read the current message.
        AccessibilityHelper.Companion.requestFocus(mErrorLabel);
    }

    /**
     * Reverses the first-show branch of showError and does nothing when the label is already
     * hidden.
     */
    private void hideError() {
        if(mIsErrorLabelVisible){
            mIsErrorLabelVisible = false;
            mErrorLabel.setText("");
            mErrorLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams tmpLayoutParams = (RelativeLayout.LayoutParams) ((LinearLayout)mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.passwordLayout)).getLayoutParams();
            tmpLayoutParams.removeRule(RelativeLayout.BELOW);
        }
    }

    /**
     * Shows the confirmation in the success color, then opens LoginFragment after 1000 ms so the
     * message can be read.
     */
    private void onPasswordSuccess(){
        showError(L.get(LKey.SET_PW_PASSWORD_RESETTED), true);

        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> mViewController.changeFragment(LoginFragment.newInstance(), false,  false, true), 1000);

    }

    /**
     * Known codes map to their own localized messages, and any other code keeps the generic error
     * title.
     */
    private void onPasswordError(int pError){
        String errorMessage = L.get(LKey.ALERT_TITLE_ERROR);

        switch (pError){
            case 400:
                errorMessage = L.get(LKey.ALERT_MSG_BAD_REQUEST);
                break;

            case 4241:
                errorMessage = L.get(LKey.GENERAL_LBL_PW_ALREADY_USED);
                break;

            case 4242:
                errorMessage = L.get(LKey.GENERAL_LBL_PW_NOT_ALLOWED);
                break;

            case 401:
                errorMessage = L.get(LKey.REGISTER_LBL_TOKEN_INVALID);
                break;

            case 404:
                errorMessage = L.get(LKey.FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND);
                break;

            case 424:
                errorMessage = L.get(LKey.USER_LBL_PASSWORD_INFO);
                break;

            case 500:
                errorMessage = L.get(LKey.ALERT_MSG_SERVER_ERROR);
                break;
        }

        showError(errorMessage, false);
    }

    /**
     * Builds the request from the token and both passwords; the first callback handles success and
     * the second handles failure.
     */
    private void sendPasswordRequest(String pPasswordToken, String pPassword, String pRepeatPassword){

        PasswordRequest passwordRequest = new PasswordRequest(pPasswordToken, pPassword, pRepeatPassword);
        PasswordController.INSTANCE.sendNewPassword(passwordRequest,
                statusResponse -> {
                    onPasswordSuccess();
                    return null;
                },
                (errorCode, error, isConnectionError) -> {
                    // A connection error shows the no-connectivity message whatever the code;
                    // otherwise the code goes to onPasswordError.
                    if(isConnectionError){

                        showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY),false);

                    } else onPasswordError(errorCode);

                    return null;
                });

    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onStart.
        mActivity.removeBackButtonListener(this);

        // Saves the first field so the next onStart can refill both fields.
        mPassword = mPasswordInputField.getText().toString();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the kept password when the fragment is destroyed.
        mPassword = "";
        super.onDestroy();
    }

    /**
     * Asks for confirmation before leaving: continue logs out a logged-in user and opens
     * SplashScreenFragment, and cancel only closes the dialog and keeps the screen.
     */
    @Override
    public void backButtonPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        builder.setMessage(L.get(LKey.USER_ALERT_MSG_UNSAVED))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(UserManager.INSTANCE.isLoggedIn()){
                            UserManager.INSTANCE.logout();
                        }
                        mViewController.changeFragment(new SplashScreenFragment(), false, false,false);
                    }
                })
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String pName) {

    }
}
