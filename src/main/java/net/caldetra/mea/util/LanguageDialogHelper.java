/*
 * Builds a non-cancelable language picker dialog from one language set. Each row shows a flag, the
 * language's name in itself with its code, and its name in the set's first language. The first
 * entry fills the row already in dialog_language_container and is the initial choice; every later
 * entry is inflated from dialog_language_item and appended to the container. The static fields
 * hold the current choice and the dialog, which all row listeners and the accept callback share,
 * and each createDialog call resets them. Checking one row unchecks the previously selected one,
 * and accepting hands the chosen entry to LanguageController and its code to the listener.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.CompoundButtonCompat;

import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.LanguageController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.interfaces.LanguageListener;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class LanguageDialogHelper {

    private static final String TAG = LanguageDialogHelper.class.getSimpleName();

    /**
     * Code of the selected language, handed to the LanguageListener on accept; it is set together
     * with currentSelectedPosition by the checkbox listeners.
     */
    private static String currentSelectedLanguage = "";
    /**
     * Index into the language list of the selected row, used on accept to pick the Languages
     * entry; 0 means the pre-filled first row.
     */
    private static int currentSelectedPosition = 0;
    /**
     * Row whose checkbox is currently checked, so that a newly checked box can find and uncheck
     * it.
     */
    private static RelativeLayout selectedItemView = null;
    /**
     * Kept so the accept callback, which is created before the dialog exists, can dismiss it.
     */
    private static Dialog dialog = null;

    public static Dialog createDialog(LanguageListener languageListener, String languageSetName, String description){

        List<Languages> languagesList =  LanguageQueries.getInstance().getLanguageSet(languageSetName);

        BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_language_container, null, false);

        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {} // default
        };

        // Checkbox tint color for both states
        final int[] colors = new int[] {
                MeaColor.getInstance().getCorporateLinkColor(),
                MeaColor.getInstance().getCorporateLinkColor()
        };

        LinearLayout container = view.findViewById(R.id.container); // Parent layout for storing the rows
        RelativeLayout activeLanguageRow = view.findViewById(R.id.activeLanguageView);
        ImageView flagView = view.findViewById(net.caldetra.mea.swjobmesse.R.id.languageFlag);
        MeaRegularTextView nameView = view.findViewById(R.id.languageName);
        MeaRegularTextView nativeNameView = view.findViewById(R.id.languageNativeName);
        CheckBox activeLanguageCheckbox = view.findViewById(R.id.languageCheckbox);

        // Entry 0 fills the fixed top row and is also the language in which the other rows'
        // secondary names are written, so the set must not be empty or this get(0) throws.
        String language = languagesList.get(0).getLanguage();

        for(int i = 0; i < languagesList.size(); i++){

            Languages current = languagesList.get(i);
            // The first entry reuses the fixed row from the container layout instead of inflating
            // one, and it resets the static state that an earlier dialog may have left behind.
            if (i == 0) {
                flagView.setImageResource(Utils.getFlagDrawableFromName(current.getLanguage()));
                nameView.setText(getNativeLanguageNameByKey(current.getLanguage()));
                nameView.setTextColor(MeaColor.getInstance().getFontColor());
                // Both arguments are the same code, so the secondary text is the name in itself
                // without the code suffix, e.g. 'de' shows 'Deutsch (DE)' above 'Deutsch'.
                nativeNameView.setText(getLanguageNameInDefaultLanguage(current.getLanguage(), current.getLanguage()));
                nativeNameView.setTextColor(MeaColor.getInstance().getLighterFontColor());
                activeLanguageCheckbox.setChecked(true);
                selectedItemView = activeLanguageRow;
                currentSelectedPosition = 0;
                currentSelectedLanguage = languagesList.get(0).getLanguage();
                RelativeLayout activeLanguageView = activeLanguageRow;

                activeLanguageCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking a box first unchecks the previously selected row's box, whose
                        // own listener then makes it clickable again. It then records this row and
                        // locks its box so a tap can't uncheck it. The old row must be unchecked
                        // before selectedItemView is overwritten, or the code would find this row
                        // instead.
                        if(isChecked) {
                            if (selectedItemView != null) {
                                CheckBox checkBox = selectedItemView.findViewById(R.id.languageCheckbox);
                                checkBox.setChecked(false);
                            }
                            currentSelectedPosition = 0;
                            currentSelectedLanguage = languagesList.get(0).getLanguage();
                            selectedItemView = activeLanguageView;
                            activeLanguageCheckbox.setClickable(false);
                        } else {
                            activeLanguageCheckbox.setClickable(true);
                        }
                    }
                });

                CompoundButtonCompat.setButtonTintList(activeLanguageCheckbox, new ColorStateList(states, colors));
                // currentSelectedPosition was just set to 0, so the first box starts unclickable.
                if(currentSelectedPosition == i) {
                    activeLanguageCheckbox.setClickable(false);
                } else {
                    activeLanguageCheckbox.setClickable(true);
                }

                // A tap anywhere on the row checks its box and so goes through the listener above.
                selectedItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (!activeLanguageCheckbox.isChecked()){
                            activeLanguageCheckbox.setChecked(true);
                        }
                    }
                });
            } else {
                RelativeLayout item = (RelativeLayout)LayoutInflater.from(currentActivity).inflate(R.layout.dialog_language_item, container, false);
                ImageView itemFlagView = item.findViewById(net.caldetra.mea.swjobmesse.R.id.languageFlag);
                MeaRegularTextView itemNameView = item.findViewById(R.id.languageName);
                MeaRegularTextView itemNativeNameView = item.findViewById(R.id.languageNativeName);
                CheckBox languageCheckbox = item.findViewById(R.id.languageCheckbox);
                itemFlagView.setImageResource(Utils.getFlagDrawableFromName(current.getLanguage()));
                itemNameView.setText(getNativeLanguageNameByKey(current.getLanguage()));

                // The secondary text names this entry in the first list language, e.g. with 'en'
                // first and this entry 'de' it reads 'German'.
                itemNativeNameView.setText(getLanguageNameInDefaultLanguage(language, current.getLanguage()));
                CompoundButtonCompat.setButtonTintList(languageCheckbox, new ColorStateList(states, colors));

                // Copied into a final local so the listener can record which index was chosen.
                final int pos = i;

                languageCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same hand-over as the first row: uncheck the old row, lock this box and
                        // record this entry's code and position. The first row's box is made
                        // clickable because it may be the one just unchecked.
                        if(isChecked) {
                            if (selectedItemView != null) {
                                CheckBox checkBox = selectedItemView.findViewById(R.id.languageCheckbox);
                                checkBox.setChecked(false);
                            }
                            languageCheckbox.setClickable(false);
                            currentSelectedLanguage = current.getLanguage();
                            currentSelectedPosition = pos;
                            selectedItemView = item;
                            activeLanguageCheckbox.setClickable(true);
                        } else {
                            languageCheckbox.setClickable(true);
                        }
                    }
                });
                // During the loop the position is still 0, so these rows start clickable.
                if(currentSelectedPosition == i) {
                    languageCheckbox.setClickable(false);
                } else {
                    languageCheckbox.setClickable(true);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (!languageCheckbox.isChecked()){
                            languageCheckbox.setChecked(true);
                        }
                    }
                });
                container.addView(item);
            }
        }

        // Accept passes the Languages entry at the chosen position to LanguageController and its
        // code to the listener, then dismisses the stored dialog; the negative callback does
        // nothing.
        MeaDialogHelper.DialogCallback dialogCallback = new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                LanguageController.selectLanguage(languagesList.get(currentSelectedPosition));
                languageListener.onSelectedLanguage(currentSelectedLanguage);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        };

        MeaDialogHelper.get()
                .setTitle(L.get(LKey.SETTINGS_LBL_LANGUAGE_SETTINGS))
                .setMessage(description)
                .setContentView(view)
                .setPositiveButton(L.get(LKey.SETTINGS_BTN_ACCEPT_LANGUAGE));

        dialog = MeaDialogHelper.createDialog(dialogCallback);
        // Back presses and outside taps won't close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returns language's display name as written in inLanguage, with the first letter upper-cased
     * and the rest lower-cased, e.g. ('en', 'fr') gives 'French'.
     */
    private static String getLanguageNameInDefaultLanguage(String inLanguage, String language) {
        String nativeName = new Locale(language).getDisplayLanguage(new Locale(inLanguage));
        nativeName = nativeName.substring(0, 1).toUpperCase() + nativeName.substring(1).toLowerCase();
        return  nativeName;
    }

    /**
     * Returns the key's language named in itself plus its upper-cased code, e.g. 'fr' gives
     * 'Français (FR)'.
     */
    private static String getNativeLanguageNameByKey(String key) {
        Locale locale = new Locale(key);
        String name = locale.getDisplayLanguage(new Locale(key));
        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
        name += (" (" + locale.getLanguage().toUpperCase() +  ")");
        return  name;
    }
}
