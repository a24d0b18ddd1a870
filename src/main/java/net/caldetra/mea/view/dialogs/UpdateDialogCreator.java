/*
 * Builds the app update dialog. Its positive button opens this app's store page and its negative
 * button closes the dialog. When mustUpdate is set, the dialog can't be closed, and only the store
 * button remains, centered.
 */
package net.caldetra.mea.view.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;

public class UpdateDialogCreator {
    public static Dialog getDialog(boolean mustUpdate) {
        final Context ctx = Controller.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_update);
        final MeaMediumTextView positiveButton = dialog.findViewById(R.id.dialogPositiveButton);
        final MeaMediumTextView negativeButton = dialog.findViewById(R.id.dialogNegativeButton);
        positiveButton.disableColorChange();
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The store app's market scheme is tried first; when no activity handles it,
                    // ActivityNotFoundException triggers the fallback to the store's web page for
                    // the same package.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        negativeButton.disableColorChange();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is offered only in the optional case, since mustUpdate hides this
                // button.
                dialog.dismiss();
            }
        });
        if (mustUpdate) {
            negativeButton.setVisibility(View.GONE);

            // The cast relies on the button sitting in a RelativeLayout; centering it fills the
            // space left by the hidden negative button and divider.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positiveButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            dialog.findViewById(R.id.buttonDivider).setVisibility(View.GONE);
            // With the back key blocked and the positive button never dismissing, a forced update
            // leaves the user no way to close the dialog.
            dialog.setCancelable(false);
        }
        return dialog;
    }
}
