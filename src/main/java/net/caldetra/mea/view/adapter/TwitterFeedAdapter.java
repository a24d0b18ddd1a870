/*
 * Renders an array of tweets as list rows, switching between two layouts by row parity. Each row
 * shows the HTML tweet text with clickable links, the author's name with the tweet time, and the
 * author's avatar loaded through Glide. Colors come from the shared MeaColor instance, and the
 * clock style comes from GlobalPreferences.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.Date;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.refac.twitter.TwitterMessages;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;

public class TwitterFeedAdapter extends ArrayAdapter<TwitterMessages> {

	private static final String TAG = TwitterFeedAdapter.class.getSimpleName();

	private final TwitterMessages[] mFeeds;
	private LayoutInflater mInflater;
    private MeaColor mColors;
    private GlobalPreferences mGlobalPreferences;

	/**
	 * The layout passed to super is only the ArrayAdapter default; getView inflates its own
	 * layouts.
	 */
	public TwitterFeedAdapter(Context context, TwitterMessages[] feeds) {
		super(context, R.layout.item_twitter_even, feeds);
		mFeeds = feeds;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGlobalPreferences = GlobalPreferences.getInstance();
		mColors = MeaColor.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, since a recycled view
        // might use the other parity's layout.
        View rowView = null;

		if (position % 2 == 0) {
			rowView = mInflater.inflate(R.layout.item_twitter_even, parent,
					false);
		} else {
			rowView = mInflater.inflate(R.layout.item_twitter_odd, parent,
					false);
		}

		// fill data
        TextView feedText = (TextView) rowView.findViewById(R.id.feedText);
		feedText.setTextColor(mColors.getFontColor());
		feedText.setBackgroundColor(mColors.getLighterBackgroundColor());
        feedText.setText(Html.fromHtml(mFeeds[position].getText()));
		feedText.setLinkTextColor(mColors.getCorporateLinkColor());
		feedText.setMovementMethod(LinkMovementMethod.getInstance());
		TextView timestamp = (TextView) rowView.findViewById(R.id.feedTimeText);
		timestamp.setTextColor(mColors.getLighterFontColor());
		String formattedDateString = "";
		Date date = null;
		// time of the tweet
		if (mFeeds[position] != null) {
			// The value goes straight into Date, which takes milliseconds since the epoch.
			date = new Date(mFeeds[position].getUnixTimestamp());
		}
		try {
			if (date != null) {
                // "24" selects a 24-hour German-locale clock such as 14:05:09; any other value
                // gives a 12-hour English clock such as 2:05:09 PM.
                if (mGlobalPreferences.getTimeFormat().equals("24")) {
                    formattedDateString = Format.createSimpleDateFormat("HH:mm:ss", Locale.GERMAN).format(date);
                } else {
                    formattedDateString = Format.createSimpleDateFormat("h:mm:ss a", Locale.ENGLISH).format(date);
                }
			}
		} catch (Exception e) {
            Log.e("TwitterFeedAdapter", "error while parsing date");
            // If formatting throws, the message's own timestamp string is shown instead.
            formattedDateString = mFeeds[position].getTimestamp();
		}
		// The line reads as the user's name, a comma, then the time; with a null date, only the
		// name and comma remain.
		String endString = (mFeeds[position].getUser().getName()) + ", "
				+ formattedDateString;
		timestamp.setText(endString);

		RoundedImageViewGlide iconImage = (RoundedImageViewGlide) rowView
				.findViewById(R.id.icon);
		iconImage.setBorderColor(mColors.getSeparatorColor());
        MeaGlide
                .with(rowView.getContext())
                .load(mFeeds[position].getUser().getImage())
                .apply(new RequestOptions().dontAnimate())
                .into(iconImage);

		return rowView;
	}

}
