/*
 * Builds dialogs that let the user pick profile field options from check boxes in a scrolling
 * column on the current activity. The multi-choice dialog edits the caller's selected list as
 * boxes toggle and hands it back sorted when select is pressed. The single-choice dialog makes the
 * boxes behave like radio buttons and reports the one chosen option, or null. Both configure the
 * shared MeaDialogHelper.get() with the title, the localized select and cancel labels and the
 * content view, then call MeaDialogHelper.createDialog with the button callbacks.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.CompoundButtonCompat;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.util.comparators.MetaFieldOptionComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

public class ProfileDropdownDialogHelper {

    /**
     * Single-choice state shared by every dialog of this class, so only the most recently created
     * single-choice dialog can rely on it.
     */
    private static MetaFieldOptions mSelectedItem;
    private static CheckBox mCurrentlyChecked;

    /**
     * selectedOptions must be a modifiable list: the check boxes edit that same list, so toggles
     * land in it immediately and stay there even if the dialog is cancelled.
     */
    public static Dialog createMultiChoiceProfileDialog(String title, List<MetaFieldOptions> allOptions, List<MetaFieldOptions> selectedOptions, MultiSelectListener listener){

        final List<MetaFieldOptions> selectedOptions2 = selectedOptions;
        BasicActivity activity = Controller.getInstance().getCurrentActivity();

        final MultiSelectListener selectListener = listener;
        LinearLayout mainLayout = new LinearLayout(activity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(mainLayout);

        for(final MetaFieldOptions item : allOptions){

            CheckBox checkbox = new CheckBox(activity);
            checkbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            checkbox.setText(item.getOptionName());
            checkbox.setTag(item.getOptionId());

            // Pre-checking happens before the change listener is attached, so this setChecked does
            // not add the option a second time.
            for(MetaFieldOptions opt : selectedOptions){
                if(opt.getOptionId() == item.getOptionId()){
                    checkbox.setChecked(true);
                }
            }

            checkbox.setOnCheckedChangeListener((compoundButton, isCheckedChanged) -> {
                // Options are matched by option id through contains, so a checked box adds its
                // item once, and unchecking removes the entry with the same id even when it is a
                // different object.
                if(isCheckedChanged && !contains(selectedOptions2, item)) {
                    selectedOptions2.add(item);
                } else if( !isCheckedChanged && contains(selectedOptions2, item)){
                    for(MetaFieldOptions opt : selectedOptions2) {
                        if(opt.getOptionId() == item.getOptionId()) {
                            selectedOptions2.remove(opt);
                            // Stopping right after remove keeps the for-each loop from stepping on
                            // through a list it has just changed, which standard lists reject with
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            });

            checkbox.setTextSize(14);
            checkbox.setPadding( (int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15));


            // The checked state and the default state both get the corporate link color, so the
            // box tint looks the same whether or not it is checked.
            final int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked}, // checked
                    new int[] {},
            };

            final int[] colors = new int[] {
                    MeaColor.getInstance().getCorporateLinkColor(),
                    MeaColor.getInstance().getCorporateLinkColor()
            };

            CompoundButtonCompat.setButtonTintList(checkbox, new ColorStateList(states, colors));

            mainLayout.addView(checkbox);
        }

        MeaDialogHelper.get()
                .setTitle(title)
                .setPositiveButton(L.get(LKey.GENERAL_BTN_SELECT))
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setContentView(scrollView);

        return MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // Sorts the caller's list in place before passing it on, so the caller sees the
                // same, now sorted, list.
                Collections.sort(selectedOptions2, new MetaFieldOptionComparator());
                selectListener.isSelected(selectedOptions2);
            }

            @Override
            public void onNegativeButtonClicked() {
                // Nothing to do
            }
        });
    }

    /**
     * Checkboxes act as radio buttons: at most one is checked. The selected box and item live in
     * static fields, which are cleared each time a new dialog is created.
     */
    public static Dialog createSingleChoiceProfileDialog(String title, List<MetaFieldOptions> allOptions, MetaFieldOptions selectedOption, SingleSelectListener listener) {

        // Clearing here drops any selection left over from an earlier single-choice dialog.
        mSelectedItem = null;
        mCurrentlyChecked = null;
        BasicActivity activity = Controller.getInstance().getCurrentActivity();

        final SingleSelectListener selectListener = listener;
        LinearLayout mainLayout = new LinearLayout(activity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(mainLayout);

        for (final MetaFieldOptions item : allOptions) {

            CheckBox checkbox = new CheckBox(activity);
            checkbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            checkbox.setText(item.getOptionName());

            checkbox.setTextSize(14);
            checkbox.setPadding((int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15), (int) Utils.convertDpToPixel(15));


            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{},
            };

            final int[] colors = new int[]{
                    MeaColor.getInstance().getCorporateLinkColor(),
                    MeaColor.getInstance().getCorporateLinkColor()
            };

            CompoundButtonCompat.setButtonTintList(checkbox, new ColorStateList(states, colors));

            checkbox.setOnCheckedChangeListener((compoundButton, isCheckedChanged) -> {
                if (isCheckedChanged) {
                    // Unchecking the previous box runs that box's own listener, which nulls both
                    // fields; assigning the new box and item only afterwards keeps that from
                    // wiping the new choice. Tapping the checked box again clears the choice, so
                    // select then reports null.
                    if (mCurrentlyChecked != null) mCurrentlyChecked.setChecked(false);

                    mCurrentlyChecked = checkbox;
                    mSelectedItem = item;
                } else {
                    mCurrentlyChecked = null;
                    mSelectedItem = null;
                }
            });

            // The listener is already attached here, so this setChecked also sets mSelectedItem.
            // The preselected option is found by name, not by id.
            if (selectedOption != null && selectedOption.getOptionName().equals(item.getOptionName())) {
                checkbox.setChecked(true);
                mCurrentlyChecked = checkbox;
            }

            mainLayout.addView(checkbox);
        }

        MeaDialogHelper.get()
                .setTitle(title)
                .setPositiveButton(L.get(LKey.GENERAL_BTN_SELECT))
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                .setContentView(scrollView);

        return MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // Reports the option held when select is pressed, which is null when no box is
                // checked.
                selectListener.isSelected(mSelectedItem);
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * Linear scan by option id; an empty list gives false.
     */
    private static boolean contains(List<MetaFieldOptions> list, MetaFieldOptions checkboxItem){
        for(MetaFieldOptions item : list){
           if(item.getOptionId() == checkboxItem.getOptionId()) return true;
        }
        return false;
    }

    /**
     * Receives the sorted selection when the multi-choice dialog's select button is pressed.
     */
    public interface MultiSelectListener{
        void isSelected(List<MetaFieldOptions> selectedOptions);
    }

    /**
     * Receives the chosen option, or null, from the single-choice dialog.
     */
    public interface SingleSelectListener{
        void isSelected(MetaFieldOptions selectedOption);
    }
}
