/*
 * Shows the sponsors of one category as image tiles in a GridView, loading each logo with Glide
 * and opening the sponsor's link on tap. The constructor and refreshData reload the list from
 * SponsorQueries, then configGridView sets the column count and cell size from the grid's current
 * column width, which getView applies to newly inflated cells. A tap routes the link by its form:
 * custom schema to deep-link navigation, https to an in-app fragment, anything else to an
 * ACTION_VIEW intent. A LinkNotifier is registered before each of these so that invalid links
 * reach handleError.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class SponsorImageAdapter extends BaseAdapter {
    private static final String TAG = "SponsorImageAdapter";
    private Context mContext;
    private Activity mActivity;
    private long mCatId;
    private List<Sponsor> mSponsorsList;
    private GridView mParent;
    private AbsListView.LayoutParams mParams;
    /**
     * Display style code read by configGridView: "s", "m" and "l" pick a layout, and any other
     * value gives two columns.
     */
    private String mDisplaySponsor;

    /**
     * Derived from mParams in configGridView, so these hold whatever the last configGridView call
     * computed.
     */
    private int mTopBottomPadding;
    private int mLeftRightPadding;

    public SponsorImageAdapter(Activity activity, long catId, GridView parent, String displayStyle) {
        this.mCatId = catId;
        this.mActivity = activity;
        // The application context is used only for resources; the activity itself is kept for the
        // layout inflater and the tablet check.
        this.mContext = this.mActivity.getApplicationContext();
        this.mParent = parent;
        this.mSponsorsList = new ArrayList<Sponsor>();
        this.mDisplaySponsor = displayStyle;
        refreshData();
    }

    /**
     * Clears and refills the same list object rather than replacing it. configGridView runs before
     * notifyDataSetChanged so that the redrawn cells use fresh sizes.
     */
    public void refreshData(){
        mSponsorsList.clear();
        mSponsorsList.addAll(SponsorQueries.getInstance().getSponsorByCategoryId(this.mCatId));
        configGridView();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSponsorsList != null ? mSponsorsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; on a non-empty list an out-of-range position still
        // throws from List.get.
        return mSponsorsList.size() != 0 ? mSponsorsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell sponsors apart.
        return 0;
    }

    private void configGridView() {

        // Cells are square by default, with their side equal to the grid's column width. The width
        // is read before the column count changes below, so a new count only shows up in the width
        // after the grid lays out again.
        mParams = new AbsListView.LayoutParams(getColumnWidth(), getColumnWidth());

        switch (mDisplaySponsor) {
            case "s":
                if (Utils.isTablet(mActivity)) {
                    mParent.setNumColumns(3);
                } else {
                    mParent.setNumColumns(2);
                }
                break;

            case "m":
                mParent.setNumColumns(1);

                // Half of the sponsorImageBoxMargin dimension, in pixels.
                int margin_px = mContext.getResources().getDimensionPixelSize(R.dimen.sponsorImageBoxMargin) / 2;

                // "m" style uses one column with cells half as tall as wide, minus half the
                // margin. For example, a 600 px column and a 20 px margin give 600 × (300 − 10) =
                // 600 × 290.
                mParams = new AbsListView.LayoutParams(getColumnWidth(), (getColumnWidth() / 2) - margin_px);

                break;

            case "l":
                mParent.setNumColumns(1);
                break;

            default:
                mParent.setNumColumns(2);
        }

        // padding scales with the item size
        mTopBottomPadding = (int) (mParams.height * 0.15);
        // The int cast truncates. A 200 × 200 cell gets 30 px top and bottom and 15 px left and
        // right.
        mLeftRightPadding = (int) (mParams.width * 0.075);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position 0 is requested at the start of a layout pass, so sizes are recomputed once the
        // grid has a measured column width.
        if (position == 0) {
            configGridView();
        }

        final Sponsor sponsor = mSponsorsList.get(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_sponsor, parent, false);
            holder = new ViewHolder();

            // Size and padding are applied only when a view is inflated; a recycled view keeps the
            // values from when it was created.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mParams.width, mParams.height);

            holder.img = (ImageView) convertView.findViewById(R.id.sponsorImg);
            holder.img.setBackgroundResource(R.drawable.sponsor_rounded_corner);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.img.setPadding(mLeftRightPadding, mTopBottomPadding, mLeftRightPadding, mTopBottomPadding);
            holder.img.setAdjustViewBounds(true);
            holder.img.setLayoutParams(l);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The literal string "null" marks a missing picture and shows the fallback logo. getPic
        // must not return null here because equals is called on it.
        if (!sponsor.getPic().equals("null")) {
            MeaGlide
                    .with(convertView.getContext())
                    .load(sponsor.getPic())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .dontAnimate())
                    .into(holder.img);
        } else {
            holder.img.setImageResource(R.drawable.logoplatzhalter);
        }
        holder.img.setContentDescription(sponsor.getTitle());

        // The image is only clickable when the link is non-null, non-empty and not the literal
        // "null".
        if (sponsor.getLink() != null && !sponsor.getLink().isEmpty() && !sponsor.getLink().equals("null")) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The notifier is set on the shared ViewController before navigating, so a
                    // failure from this tap is reported with this sponsor's id. Each tap replaces
                    // the previous notifier.
                    ViewController.getInstance().setLinkNotifier(new LinkNotifier() {

                        @Override
                        public void invalidLink(String linkUrl, Exception... e) {

                            handleError(linkUrl, sponsor.getId(), e);

                        }

                    });

                    if (sponsor.getLink().contains(mActivity.getResources().getString(R.string.custom_schema))) {
                        String[] splitted_url = sponsor.getLink().split("://");

                        ViewController.getInstance().deepLinkNavigation(splitted_url[1]);

                    } else if (sponsor.getLink().contains("https://")) {
                        ViewController.getInstance().changeFragment(sponsor.getLink(), false, false, true);
                    } else {
                        try {
                            // Started from the Controller's current activity rather than
                            // mActivity. ActivityNotFoundException is thrown when no installed app
                            // handles the URI.
                            Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getLink())));
                        } catch (ActivityNotFoundException e) {
                            Utils.showNoActivityFound();
                        }
                    }
                }
            });
        } else {
            // recycled views must not keep the listener of another sponsor
            holder.img.setOnClickListener(null);
        }

        return convertView;
    }

    private int getColumnWidth() {
        return mParent.getColumnWidth();
    }


    /**
     * Kept as the convertView tag so reused cells skip findViewById.
     */
    static class ViewHolder {
        ImageView img;
    }


    /**
     * Shows a short error toast, then sends a WARNING event to Sentry whose message holds the
     * sponsor id, convention id and URL, followed by each exception and its stack frames one per
     * line. The id and convention parts are appended with no separator between them.
     */
    private void handleError(String linkUrl, long id, Exception ... exceptions) {

        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();

        StringBuilder exceptionStringBuilder = new StringBuilder();
        StringBuilder exceptionInfoBuilder = new StringBuilder();
        exceptionInfoBuilder.append("Sponsor: " + String.valueOf(id));
        exceptionInfoBuilder.append("Convention id: " + GlobalPreferences.getInstance().getCurrentConventionString());
        exceptionInfoBuilder.append("\n" + linkUrl + "\n");
        // A varargs parameter is null only if a caller passes null explicitly. With no exceptions,
        // only the info part is sent.
        if (exceptions != null) {
            for (Exception exception : exceptions) {
                exceptionStringBuilder.append(exception +"\n");
                for (int i = 0; i < exception.getStackTrace().length; i++) {
                    exceptionStringBuilder.append(exception.getStackTrace()[i] + "\n");
                }
            }
        }

        Sentry.captureEvent(new Sentry.SentryEventBuilder()
                .setMessage("Invalid link: " + exceptionInfoBuilder + exceptionStringBuilder)
                .setLevel(Sentry.SentryEventLevel.WARNING));
    }
}
