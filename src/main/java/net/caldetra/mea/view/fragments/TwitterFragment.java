/*
 * Shows a convention's hashtag feeds in a list, with up to four segmented tabs for switching
 * between hashtags. onStart asks TwitterController for the current convention's hashtags. A
 * non-empty result is stored, the first hashtag's messages fill the list, and a footer button
 * opens a Twitter search in a web view. configureLayout then labels and hides tabs to match the
 * hashtag count. A tab click sets mCurrentSelection, restyles the tabs and rebuilds their content
 * descriptions through radioButtonPress, and swaps the list adapter through updateView.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.TwitterController;
import net.caldetra.mea.model.refac.twitter.TwitterMessages;
import net.caldetra.mea.model.refac.twitter.TwitterResponse;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.TwitterFeedAdapter;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class TwitterFragment extends MeaFragment {

	/**
	 * One entry per hashtag, in the order the fetch returned them; tab and list indexes point into
	 * this list. It stays empty until a non-empty result replaces it whole.
	 */
	private List<TwitterResponse> mTwitterResponse = new ArrayList<TwitterResponse>();
	
	/*
	 * Instance variables
	 */
	private int mCurrentSelection;
	/**
	 * Feed list for the selected hashtag; it is looked up again on every onStart.
	 */
	private ListView mListView;
	/**
	 * Footer holding the open-in-Twitter button, inflated in onStart and added to the list at most
	 * once.
	 */
	private View mTwitterFoot;
	/**
	 * Kept from onCreateView so onStart can inflate the footer with the same inflater.
	 */
	private LayoutInflater mLayoutInflater;
	private View mLayout;
	
	/*
	 * UI variables
	 */
	private int mHashtagCounter;
	/**
	 * Static, so every instance shares one name; onStart uses it as the title until the fetch
	 * supplies a hashtag.
	 */
	private static String mName;
	private MeaLightTextView mButtonTwitterTag1, mButtonTwitterTag2, mButtonTwitterTag3, mButtonTwitterTag4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLayoutInflater = inflater;
		// Not attached to the container here because the fragment system adds the returned view
		// itself.
		mLayout = inflater.inflate(R.layout.twitter, container, false);
		mLayout.setBackgroundColor(mColors.getBackgroundColor());
		return mLayout;
	}
	
	@Override
    public void onStart(){
		
        mPiwikTracker.trackScreenView("twitter-wall", null, mActivity.getApplicationContext());

		enableMenuButton();
		// Placeholder title; the fetch callback replaces it with the first hashtag.
		setTitle(mName);

		// Starts on the first tab so radioButtonPress at the end of onStart highlights tab 1.
		mCurrentSelection = 0;
		
		
		/*
		 * UI Handling
		 */
		mListView = (ListView) mLayout.findViewById(R.id.twitterFeeds);		
		// The list is passed as parent only for layout parameters; the footer is added later in
		// the callback.
		mTwitterFoot = mLayoutInflater.inflate(R.layout.twitter_footer, mListView, false);
		
		TwitterController mTwitterController = TwitterController.INSTANCE;
		// Both callbacks return null because their callback type expects a return value; an error
		// leaves the screen as it is.
		mTwitterController.fetchTwitter(
				mGlobalPreferences.getCurrentConventionString(),
				twitterResponse -> {
					// An empty result leaves the title, tab labels and list untouched.
					if (!twitterResponse.isEmpty()) {
						mTwitterResponse = twitterResponse;

						setTitle(mTwitterResponse.get(0).getHashtag());
						// The count picks the tab layout in configureLayout, e.g. three hashtags
						// select case 3. The tab 4 click also uses it.
						mHashtagCounter = mTwitterResponse.size();
						mCurrentSelection = 0;

						// The adapter takes an array, so the first hashtag's message list is
						// copied into one of the same size.
						TwitterFeedAdapter adapter = new TwitterFeedAdapter(mActivity, mTwitterResponse.get(0).getMessages().toArray(new TwitterMessages[mTwitterResponse.get(0).getMessages().size()]));

						// Guards against adding the footer a second time when this list already
						// has it.
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(mTwitterFoot);
						}

						mListView.setAdapter(adapter);
						// Found through the list because the button sits inside the footer that
						// the list now contains.
						MeaButton button = (MeaButton) mListView.findViewById(R.id.twiterHomepage);
						button.setText(L.get(LKey.TWITTER_BTN_OPEN_TWITTER));

						button.setOnClickListener((v) -> openTwitterWebView());

						// Must run after mHashtagCounter and mTwitterResponse are set, since it
						// reads both.
						configureLayout();
					}
					return null;
				}, (errorCode) -> {
					// do nothing on error
					return null;
				}
		);

		// The tab bar starts hidden; configureLayout shows it only when there are two or more
		// hashtags.
		mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);
		mLayout.findViewById(R.id.twitterSortLayout).setBackgroundColor(mColors.getCorporateBackgroundColor());
		((LinearLayout) mLayout.findViewById(R.id.twitterTagRadioGroup)).getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

		// Assigned here, after the fetch call. The tab 4 click reads whichever value was written
		// last.
		mHashtagCounter = 3;

		mButtonTwitterTag1 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag1);
		mButtonTwitterTag1.setEllipsize(TextUtils.TruncateAt.END);
		mButtonTwitterTag1.setSingleLine();
		// Tabs 1 to 3 each store their own index as both selection and list index, then restyle
		// and reload the list.
		mButtonTwitterTag1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentSelection = 0;
				radioButtonPress();
				updateView(0);

			}
		});
		mButtonTwitterTag2 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag2);
		mButtonTwitterTag2.setEllipsize(TextUtils.TruncateAt.END);
		mButtonTwitterTag2.setSingleLine();
		mButtonTwitterTag2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentSelection = 1;
				radioButtonPress();
				updateView(1);
			}
		});

		mButtonTwitterTag3 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag3);
		mButtonTwitterTag3.setEllipsize(TextUtils.TruncateAt.END);
		mButtonTwitterTag3.setSingleLine();
		mButtonTwitterTag3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentSelection = 2;
				radioButtonPress();
				updateView(2);

			}
		});

		mButtonTwitterTag4 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag4);
		mButtonTwitterTag4.setEllipsize(TextUtils.TruncateAt.END);
		mButtonTwitterTag4.setSingleLine();
		mButtonTwitterTag4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentSelection = 3;
				radioButtonPress();
				// Tab 4 stands for the last hashtag, not for index 3. With two hashtags,
				// mHashtagCounter is 2, so the click shows updateView(1).
				updateView(mHashtagCounter - 1);
				
			}
		});

		// Marks each tab text view as a button for accessibility services.
		AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag1);
		AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag2);
		AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag3);
		AccessibilityHelper.Companion.setViewButtonRole(mButtonTwitterTag4);

		// Applies the initial selection styling and content descriptions before any fetch result
		// arrives.
		radioButtonPress();
		
        super.onStart();
        
    }
	

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String newName) {
		mName = newName;
	}
	
	private void openTwitterWebView(){

		String url;

		// Selection 3 is tab 4, which maps to the last entry. After this step mCurrentSelection
		// holds the list index, e.g. 1 when there are two hashtags.
		if (mCurrentSelection==3){
			mCurrentSelection = mTwitterResponse.size() - 1;
		}

		// Removes every '#' from the hashtag and prefixes %23, the URL-encoded '#'. For example,
		// "#mea" becomes ...?q=%23mea.
		url = "https://twitter.com/search?q=%23" + mTwitterResponse.get(mCurrentSelection).getHashtag().replace("#", "");

		// Replaces the main content with a web view fragment and puts the change on the back
		// stack, so back returns to this feed.
		FragmentTransaction mFragmentViewTransaction = getFragmentManager()
				.beginTransaction()
				.replace(R.id.mainView,
						new WebViewFragment(url, true))
				.addToBackStack("WEB_VIEW");

		ViewController.getInstance().performFragmentTransaction(mFragmentViewTransaction);

	}
	
	/**
	 * arrayElement is an index into mTwitterResponse and must be between 0 and size - 1. It sets
	 * the title and rebuilds the adapter from that hashtag's messages.
	 */
	public void updateView(int arrayElement){
		setTitle(mTwitterResponse.get(arrayElement).getHashtag());

		TwitterFeedAdapter adapter = new TwitterFeedAdapter(mActivity,
				mTwitterResponse.get(arrayElement).getMessages().toArray(
						new TwitterMessages[mTwitterResponse.get(arrayElement).getMessages().size()]));

		if (mListView.getFooterViewsCount() == 0){
			mListView.addFooterView(mTwitterFoot);
		}
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Maps the hashtag count to visible tabs. Two hashtags use tabs 1 and 4, three use tabs 1, 2
	 * and 4, four use all tabs. Counts of 0 or above 4 change nothing here.
	 */
	private void configureLayout() {
		switch(mHashtagCounter){
		// With a single hashtag the tab bar stays hidden, and only tab 1's label is set.
		case 1:
			mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);
			mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
			break;
		case 2:
			mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
			// With two hashtags the middle tabs are hidden, so tab 4 carries the second hashtag
			// and its click reaches index 1.
			mButtonTwitterTag2.setVisibility(View.GONE);
			mButtonTwitterTag3.setVisibility(View.GONE);
			mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
			mButtonTwitterTag4.setText(mTwitterResponse.get(1).getHashtag());
			mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(1).getHashtag());
			break;
		case 3:
			mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
			// With three hashtags tab 3 is hidden, and tab 4 carries the third hashtag.
			mButtonTwitterTag3.setVisibility(View.GONE);
			mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
			mButtonTwitterTag2.setText(mTwitterResponse.get(1).getHashtag());
			mButtonTwitterTag2.setContentDescription(mTwitterResponse.get(1).getHashtag());
			mButtonTwitterTag4.setText(mTwitterResponse.get(2).getHashtag());
			mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(2).getHashtag());
			break;
		case 4:
			mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
			mButtonTwitterTag1.setText(mTwitterResponse.get(0).getHashtag());
			mButtonTwitterTag2.setText(mTwitterResponse.get(1).getHashtag());
			mButtonTwitterTag2.setContentDescription(mTwitterResponse.get(1).getHashtag());
			mButtonTwitterTag3.setText(mTwitterResponse.get(2).getHashtag());
			mButtonTwitterTag3.setContentDescription(mTwitterResponse.get(2).getHashtag());
			mButtonTwitterTag4.setText(mTwitterResponse.get(3).getHashtag());
			mButtonTwitterTag4.setContentDescription(mTwitterResponse.get(3).getHashtag());
			break;
		default:
			break;
		}
		// Runs after the switch for every count and marks tab 1 as selected in its content
		// description.
		mButtonTwitterTag1.setContentDescription(L.str(R.string.tb_state_selected, mTwitterResponse.get(0).getHashtag()));
	}
	
	/**
	 * Styles the tab at mCurrentSelection as checked and the others as unchecked. The edge tabs
	 * use rounded drawables tinted by a color filter; the middle tabs use plain background colors.
	 * Values other than 0 to 3 restyle nothing but still refresh the content descriptions.
	 */
	private void radioButtonPress(){
		if(mCurrentSelection==0){
			mButtonTwitterTag1.setTextColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
			mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
			
			mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
			
			mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
			mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		} else if(mCurrentSelection==1){
			mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
			mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			
			mButtonTwitterTag2.setTextColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateContrastColor());
			
			mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
			mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		} else if(mCurrentSelection==2){
			mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
			mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			
			mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
			
			mButtonTwitterTag3.setTextColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag4.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
			mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		}
		else if(mCurrentSelection==3){
			mButtonTwitterTag1.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
			mButtonTwitterTag1.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			
			mButtonTwitterTag2.setTextColor(mColors.getCorporateContrastColor());
			mButtonTwitterTag2.setBackgroundColor(mColors.getCorporateBackgroundColor());
			
			mButtonTwitterTag3.setBackgroundColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag3.setTextColor(mColors.getCorporateContrastColor());
			
			mButtonTwitterTag4.setTextColor(mColors.getCorporateBackgroundColor());
			mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
			mButtonTwitterTag4.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
			
		}
		// Descriptions are rebuilt from each tab's current text, replacing any that
		// configureLayout set.
		setCDForSelection(mCurrentSelection);
	}

	/**
	 * Set CD for Buttons
	 * @param selectedIndex index of the selected tab
	 */
	private void setCDForSelection(int selectedIndex) {
		// Create CD for TextViews to read out the selected state
		String cdTab1 = getCD(mButtonTwitterTag1, selectedIndex, 0);
		String cdTab2 = getCD(mButtonTwitterTag2, selectedIndex, 1);
		String cdTab3 = getCD(mButtonTwitterTag3, selectedIndex, 2);
		String cdTab4 = getCD(mButtonTwitterTag4, selectedIndex, 3);
		
		// Each tab is assigned its description only after all four strings are built from the
		// tabs' current text.
		mButtonTwitterTag1.setContentDescription(cdTab1);
		mButtonTwitterTag2.setContentDescription(cdTab2);
		mButtonTwitterTag3.setContentDescription(cdTab3);
		mButtonTwitterTag4.setContentDescription(cdTab4);
	}
	
	/**
	 * Builds a tab's content description from its visible text, adding the selected state only
	 * when tabIndex matches the clicked index.
	 */
	private String getCD(TextView tab, int clickedIndex, int tabIndex) {
		String text;
		// Example: with clickedIndex 1 and tabIndex 1, the tab text is wrapped in the
		// selected-state string; every other tab gets its plain text.
		if (clickedIndex == tabIndex) {
			text = L.str(R.string.tb_state_selected, tab.getText().toString());
		}
		else {
			text = tab.getText().toString();
		}
		
		return text;
	}
	
}
