/*
 * Builds the two dialogs for a profile's XING or LinkedIn link: one to add or edit it and one to
 * confirm its removal. The edit dialog inflates a layout with a text field, a clear icon, an error
 * label and a row that opens the network's site, then fills title, hint and current link from the
 * profile. On confirm, the text must fully match the network's pattern before it is written to the
 * profile and the caller's callback runs. Otherwise the dialog is told to block dismissal and
 * shows an empty-URL or invalid-URL message. The delete dialog shows the link's last path segment
 * and clears the field to an empty string when confirmed.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class SocialDialogHelper {
    private static final String TAG = SocialDialogHelper.class.getSimpleName();
    private static MeaColor mColors = MeaColor.getInstance();
    private static final Pattern linkedInRegex = Pattern.compile("http(s)?:\\/\\/([w]{3}\\.)?linkedin\\.com\\/in\\/([a-zA-Z0-9-]{5,30})\\/?");
    private static final Pattern xingRegex = Pattern.compile("http(s)?:\\/\\/([w]{3}\\.)?xing\\.com\\/profile\\/([a-zA-Z0-9-_]*)\\/?");

    /**
     * Selects which profile field, regex, texts and icons the dialogs use.
     */
    public enum eSOCIAL {XING, LINKEDIN}

    /**
     * Assembles the edit dialog and returns it unshown. The wrapped callback validates, stores and
     * forwards the result, so the caller's callback only hears of a positive click once the link
     * has been accepted.
     */
    public static Dialog createDialog(eSOCIAL type, Profile user, final MeaDialogHelper.DialogCallback callback) {
        // The current activity inflates the layout, resolves the error color and later supplies
        // the input method service.
        final Context ctx = Controller.getInstance().getCurrentActivity();
        View viewContainer;
        String title = "", positiveButtonText = "";

        viewContainer = LayoutInflater.from(ctx).inflate(R.layout.dialog_social_connect, null, false);

        final MeaRegularEditText socialLinkEdit = viewContainer.findViewById(R.id.socialLinkEdit);
        final MeaIcoMoonTextView deleteIcon = viewContainer.findViewById(R.id.deleteIcon);
        final MeaRegularTextView errorLabel = viewContainer.findViewById(R.id.errorLabel);
        LinearLayout openBrowser = viewContainer.findViewById(R.id.openBrowser);
        MeaMediumTextView openBrowserLabel = viewContainer.findViewById(R.id.openBrowserLabel);
        MeaIcoMoonTextView arrowIcon = viewContainer.findViewById(net.caldetra.mea.swjobmesse.R.id.arrowIcon);

        socialLinkEdit.setHintTextColor(mColors.getLighterFontColor());
        socialLinkEdit.setBackgroundColor(Color.WHITE);

        errorLabel.setTextColor(ctx.getColor(R.color.failColor));
        openBrowserLabel.setTextColor(mColors.getCorporateLinkColor());
        arrowIcon.setTextColor(mColors.getCorporateLinkColor());

        // The watcher is registered before the field is prefilled below, so setText on an existing
        // link already reveals the clear icon. A null or empty stored value leaves the length at
        // 0, and the icon is hidden.
        socialLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (socialLinkEdit.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });

        switch (type) {
            case XING:

                // A null or empty stored link gives the "add" headline with a link button. Any
                // other value gives the "edit" headline with a change button.
                if (user.getPersonXing() == null || user.getPersonXing().isEmpty()) {
                    title = L.get(LKey.USER_LBL_HEADLINE_ADD_XING);
                    positiveButtonText = L.get(LKey.GENERAL_BTN_LINK);
                } else {
                    title = L.get(LKey.USER_LBL_HEADLINE_EDIT_XING);
                    positiveButtonText = L.get(LKey.GENERAL_BTN_CHANGE);
                }

                socialLinkEdit.setHint("https://www.xing.com/profile/beispiel");
                openBrowserLabel.setText(L.get(LKey.USER_LBL_OPEN_XING));

                openBrowser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the site's root URL to the view controller rather than a profile
                        // URL, so the user can look up their own profile there.
                        ViewController.getInstance().changeFragment("https://xing.de", true, false, false);
                    }
                });

                socialLinkEdit.setText(user.getPersonXing());

                break;
            case LINKEDIN:

                if (user.getPersonLinkedIn() == null || user.getPersonLinkedIn().isEmpty()) {
                    title = L.get(LKey.USER_LBL_HEADLINE_ADD_LINKEDIN);
                    positiveButtonText = L.get(LKey.GENERAL_BTN_LINK);
                } else {
                    title = L.get(LKey.USER_LBL_HEADLINE_EDIT_LINKEDIN);
                    positiveButtonText = L.get(LKey.GENERAL_BTN_CHANGE);
                }

                socialLinkEdit.setHint("https://www.linkedIn.com/in/beispiel");
                openBrowserLabel.setText(L.get(LKey.USER_LBL_OPEN_LINKEDIN));

                openBrowser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewController.getInstance().changeFragment("https://linkedin.com", true, false, false);
                    }
                });

                socialLinkEdit.setText(user.getPersonLinkedIn());
                break;
        }

        // Clearing the text also fires the watcher above, which hides this icon again.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialLinkEdit.setText("");
            }
        });

        final MeaDialogHelper helper;
        helper = MeaDialogHelper.get();
        // The helper from get() gets title, message, content view and both button labels before
        // the static createDialog builds the dialog. The same helper is kept so that the callbacks
        // can switch blockDismiss.
        helper.setTitle(title).setMessage(L.get(LKey.USER_LBL_EDIT_LINK)).setContentView(viewContainer).setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL)).setPositiveButton(positiveButtonText);

        return MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                boolean urlMatchRequirements;

                // matches() requires the whole text to fit the pattern, so leading spaces or extra
                // path segments make the link invalid.
                if (type.equals(eSOCIAL.XING)) {
                    Matcher matcher = xingRegex.matcher(socialLinkEdit.getText());
                    urlMatchRequirements = matcher.matches();
                } else {
                    Matcher matcher = linkedInRegex.matcher(socialLinkEdit.getText());
                    urlMatchRequirements = matcher.matches();
                }

                // Empty text never matches either pattern, so this flag only picks which error
                // message to show.
                boolean isEmpty = socialLinkEdit.getText().toString().isEmpty();

                // Only on a match is dismissal allowed, the error cleared and the raw text stored
                // unchanged in the profile field for the chosen network.
                if (urlMatchRequirements) {
                    helper.blockDismiss(false);
                    errorLabel.setVisibility(View.GONE);
                    if (type.equals(eSOCIAL.XING)) {
                        user.setPersonXing(socialLinkEdit.getText().toString());
                    } else {
                        user.setPersonLinkedIn(socialLinkEdit.getText().toString());
                    }

                    // Hides the soft keyboard that the text field may have opened, using the
                    // dialog content's window token.
                    if (viewContainer != null) {
                        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(viewContainer.getWindowToken(), 0);
                    }

                    if (callback != null) {
                        callback.onPositiveButtonClicked();
                    }
                } else {
                    // Keeps the dialog from closing and shows the reason, so the user can correct
                    // the text without retyping it.
                    helper.blockDismiss(true);
                    if (isEmpty) {
                        errorLabel.setText(L.get(LKey.USER_LBL_EMPTY_URL));
                    } else {
                        errorLabel.setText(L.get(LKey.USER_LBL_INVALID_URL));
                    }
                    errorLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                // Cancelling resets the dismissal block that a failed confirm may have set,
                // leaving the profile untouched.
                helper.blockDismiss(false);
                if (viewContainer != null) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewContainer.getWindowToken(), 0);
                }

                if (callback != null) {
                    callback.onNegativeButtonClicked();
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog whose content is a centered row holding the network icon (25 dp
     * square, 10 dp right margin) and the link's last path segment. The stored link for the chosen
     * network must be non-null here, because it is split without a check.
     */
    public static Dialog createDeleteDialog(eSOCIAL type, Profile user, final MeaDialogHelper.DialogCallback callback) {
        BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();
        LinearLayout layout = new LinearLayout(currentActivity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(20));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(currentActivity);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(25), (int) Utils.convertDpToPixel(25));
        imageParams.setMargins(0, 0, (int) Utils.convertDpToPixel(10), 0);
        iconView.setLayoutParams(imageParams);

        String title = "";
        String messageText = "";
        String[] splittedURL = new String[0];
        switch (type) {
            case XING:
                iconView.setImageResource(R.drawable.xing);
                splittedURL = user.getPersonXing().split("/");
                title = L.get(LKey.USER_LBL_HEADLINE_DELETE_LINK);
                messageText = L.get(LKey.USER_LBL_DELETE_XING_LINK);
                break;
            case LINKEDIN:
                iconView.setImageResource(R.drawable.linkedin);
                splittedURL = user.getPersonLinkedIn().split("/");
                title = L.get(LKey.USER_LBL_HEADLINE_DELETE_LINK);
                messageText = L.get(LKey.USER_LBL_DELETE_LINKEDIN_LINK);
                break;
        }

        layout.addView(iconView);

        MeaRegularTextView linkText = new MeaRegularTextView(currentActivity);
        linkText.setTextColor(mColors.getFontColor());
        linkText.setTextSize(14);
        linkText.setText("/" + splittedURL[splittedURL.length - 1]);
        linkText.setIncludeFontPadding(false);
        linkText.setHeight((int) Utils.convertDpToPixel(25));
        linkText.setGravity(Gravity.CENTER);

        layout.addView(linkText);

        // The default helper instance is configured before createDialog, as in the edit dialog,
        // but with a delete button label.
        MeaDialogHelper.get().setTitle(title).setMessage(messageText).setContentView(layout).setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL)).setPositiveButton(L.get(LKey.GENERAL_BTN_DELETE));

        return MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // Clearing to an empty string rather than null still counts as "no link" for
                // createDialog, so the next edit dialog shows the add headline.
                if (type.equals(eSOCIAL.XING)) {
                    user.setPersonXing("");
                } else {
                    user.setPersonLinkedIn("");
                }

                if (callback != null) {
                    callback.onPositiveButtonClicked();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                if (callback != null) {
                    callback.onNegativeButtonClicked();
                }
            }
        });

    }
}
