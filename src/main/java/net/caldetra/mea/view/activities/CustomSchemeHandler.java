package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.Intent;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.TicketController;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * Forwards intents opened via the custom URL scheme to the MainActivity.
 * This Activity is NOT displayed.
 *
 */

public class CustomSchemeHandler extends Activity {

	private static final String TAG = CustomSchemeHandler.class.getSimpleName();

	/**
	 * The main intent is built in onStart and the activity finishes at once, so it never stays on
	 * screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Intent mainIntend = new Intent(CustomSchemeHandler.this,
				MainActivity.class);
		
		if (getIntent().getAction() != null) {
			String scheme;
			// A ticket action is forwarded as an action and releases the ticket service. Any other
			// action expects a URI whose authority plus path, e.g. "event/5", becomes the page
			// extra.
			if (getIntent().getAction().equals("MEA-TicketAction")) {
				mainIntend.setAction("MEA-TicketAction");

				TicketController.getInstance().releaseService();
				scheme = CustomSchemeHandler.class.getSimpleName() + " | " + "MEA-TicketAction";
			} else {
				// Throws if the intent has an action but no data.
				mainIntend.putExtra(EXTRA_PAGE_KEY, getIntent().getData().getAuthority() + getIntent().getData().getPath());
				scheme = CustomSchemeHandler.class.getSimpleName() + " | " + mainIntend.getStringExtra(EXTRA_PAGE_KEY);
			}

			Sentry.addBreadcrumb("AppStart", scheme);
		}

		// Once main has started, CLEAR_TASK also discards the existing task so MainActivity starts
		// fresh with the new intent.
		if (!GlobalPreferences.getInstance().isMainStarted()) {
			mainIntend
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP		// clears activities above the target from the back stack
							| Intent.FLAG_ACTIVITY_NEW_TASK		// Necessary when rolling in new context (task context/back navigation)
					);
		} else {
			mainIntend
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP		// clears activities above the target from the back stack
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK	// clears the existing task before starting
					);
		}

		finish();
		startActivity(mainIntend);
	}

	public static final String EXTRA_PAGE_KEY = "net.caldetra.keyExtra";
}
