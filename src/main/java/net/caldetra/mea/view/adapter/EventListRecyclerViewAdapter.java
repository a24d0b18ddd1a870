/*
 * Shows event instances in a RecyclerView as one flat list of mixed objects: String section
 * titles, Instances rows and a trailing null that stands for the footer. initLists fills that list
 * from InstanceQueries, getItemViewType maps each entry's class to one of three layouts, and
 * onBindViewHolder casts holders by the same tests, so the list contents and the type mapping must
 * stay in step. The filter swaps the list for search results, still ending in null, or rebuilds
 * the sectioned list for an empty query, while customNotifyDataSetChanged reloads from the
 * database. Tapping a row opens the enter-instance dialog for that instance's id.
 */
package net.caldetra.mea.view.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper;

public class EventListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the values
     * only need to be distinct.
     */
    public static final int HEADER_LAYOUT = 0;
    public static final int FOOTER_LAYOUT = 1;
    public static final int EVENT_LAYOUT = 2;

    /**
     * String entries are section headers, Instances entries are rows, and null marks the footer,
     * which initLists and the filter both put last.
     */
    private List<Object> mInstanceList = new ArrayList<>();

    /**
     * Loads synchronously from the database at construction, so the list is never empty: at
     * minimum it holds the footer null.
     */
    public EventListRecyclerViewAdapter() {
        initLists();
    }

    @Override
    public int getItemViewType(int position) {

        // Only String and Instances entries get their own types; the null footer marker, and any
        // other object, falls through to FOOTER_LAYOUT.
        if (mInstanceList.get(position) != null) {
            if (mInstanceList.get(position) instanceof String) {
                return HEADER_LAYOUT;
            } else if (mInstanceList.get(position) instanceof Instances) {
                return EVENT_LAYOUT;
            }
        }
        return FOOTER_LAYOUT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Header and footer rows are plain LinearLayouts built in code; their holders create
            // the text view and add it, so no XML layout is needed for them.
            case HEADER_LAYOUT:
                //Empty view - Filled in onBindViewHolder
                LinearLayout headerViewLayout = new LinearLayout(Controller.getInstance().getCurrentActivity());
                headerViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderViewHolder(headerViewLayout);
            case FOOTER_LAYOUT:
                //Empty view - Filled in onBindViewHolder
                LinearLayout footerViewLayout = new LinearLayout(Controller.getInstance().getCurrentActivity());
                footerViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterViewHolder(footerViewLayout);
            case EVENT_LAYOUT:
                // attachToRoot is false because the RecyclerView attaches the row itself; passing
                // parent still lets the layout params from item_instance be resolved.
                View instanceView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_instance, parent, false);
                return new InstanceViewHolder(instanceView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // These branches mirror getItemViewType, so each cast matches the holder class created for
        // that position's view type.
        if (mInstanceList.get(position) != null) {
            if (mInstanceList.get(position) instanceof String) {

                final String header = (String) mInstanceList.get(position);
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.headerName.setText(header);
                headerViewHolder.headerName.setTypeface(TypeFaces.bold);
            } else if (mInstanceList.get(position) instanceof Instances) {

                // get basic values
                final Instances current = (Instances) mInstanceList.get(position);
                InstanceViewHolder instanceViewHolder = (InstanceViewHolder) holder;

                // load image and cut into circle shape
                MeaGlide.with(instanceViewHolder.instanceIcon.getContext())
                        .load("https://marketplace.example" + current.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.instance_placeholder)
                                .dontAnimate())
                        .into(instanceViewHolder.instanceIcon);


                // set strings
                instanceViewHolder.instanceName.setText(current.getName());

                // The listener captures the bound Instances, so rebinding a recycled holder
                // replaces it with one that opens the dialog for the new item's id.
                instanceViewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContainerEnterInstanceDialogHelper.createDialog(current.getId()).show();
                    }
                });

            }

        } else {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A count of 1 means the list holds only the null footer: no private or public
            // instances, or a search with no matches. The empty-list text then comes first,
            // separated from the contact text by four HTML line-break tags before
            // Utils.prepareContent.
            if (getItemCount() == 1) {
                footerViewHolder.footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.list_empty)
                        + "<br/>" + "<br/>" + "<br/>" + "<br/>" + Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));
            } else {
                // The contact text is set again here, although the holder set it at creation,
                // because a recycled footer may still show the empty-list message.
                footerViewHolder.footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));

            }
        }
    }

    @Override
    public int getItemCount() {
        return mInstanceList.size();
    }

    /**
     * Caches the row's child views once so binding does no view lookups.
     */
    class InstanceViewHolder extends RecyclerView.ViewHolder {
        View entry; // the whole row
        MeaMediumTextView instanceName;
        RelativeLayout enterButton;
        RoundedImageViewGlide instanceIcon;

        public InstanceViewHolder(View itemView) {
            super(itemView);

            // Gets referenced in onBindViewHolder. Used for onClick
            entry = itemView;

            // get view element references
            instanceName = ((MeaMediumTextView) entry.findViewById(R.id.instanceName));
            enterButton = ((RelativeLayout) entry.findViewById(R.id.enterButton));
            instanceIcon = (RoundedImageViewGlide) (entry.findViewById(R.id.instanceIcon));
        }
    }

    /**
     * Builds the footer text in code and adds it to the LinearLayout from onCreateViewHolder, so
     * itemView must be a ViewGroup. Padding is the horizontal activity margin at the sides, 80dp
     * above and 30dp below; the movement method hands link taps in the text to LinkToWebView with
     * the current activity's fragment manager.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView footerName;

        public FooterViewHolder(View itemView) {
            super(itemView);

            footerName = new MeaRegularTextView(itemView.getContext());
            footerName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            footerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.instanceTextSize));
            footerName.setTextColor(itemView.getResources().getColor(R.color.pebbleGrey));
            footerName.setLinkTextColor(itemView.getResources().getColor(R.color.meaBlue));
            footerName.setPadding((int) itemView.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin), (int) Utils.convertDpToPixel(80), (int) itemView.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin), (int) Utils.convertDpToPixel(30));
            footerName.setGravity(Gravity.CENTER);
            footerName.setLineSpacing(Utils.convertDpToPixel(8f), 1);
            footerName.setMovementMethod(new LinkToWebView(Controller.getInstance().getCurrentActivity().getSupportFragmentManager(), "InstanceList"));
            footerName.setText(Utils.prepareContent(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.create_event_contact)));
            ((ViewGroup) itemView).addView(footerName);
        }
    }

    /**
     * Same pattern as the footer: a bold black text view with only top padding is created and
     * appended to the ViewGroup itemView.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView headerName;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerName = new MeaRegularTextView(itemView.getContext());
            headerName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            headerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.instanceTextSize));
            headerName.setTypeface(TypeFaces.bold);
            headerName.setTextColor(Color.BLACK);
            headerName.setPadding(0, (int) itemView.getContext().getResources().getDimension(R.dimen.instanceHeaderPadding), 0, 0);

            ((ViewGroup) itemView).addView(headerName);
        }
    }

    //  get every list
    private void initLists() {

        //get private and public instances
        List<Instances> privateInstances = InstanceQueries.get().getPrivateInstances();
        List<Instances> publicInstance = InstanceQueries.get().getPublicInstance();

        //fill existing list with requested types
        mInstanceList.clear();
        {
            // A section title is added only when its section has entries, e.g. two private and no
            // public instances give [my_events title, p1, p2, null], four items.
            if (privateInstances.size() > 0) {
                mInstanceList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.my_events));
                mInstanceList.addAll(privateInstances);
            }

            if (publicInstance.size() > 0) {
                mInstanceList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.public_events));
                mInstanceList.addAll(publicInstance);
            }
        }
        // The footer null is added unconditionally, so getItemCount is at least 1 and the footer
        // always renders last.
        mInstanceList.add(null);
    }

    /**
     * Reloads from the database and redraws everything; any search in effect is dropped because
     * initLists rebuilds the full sectioned list.
     */
    public void customNotifyDataSetChanged() {
        initLists();
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; it keeps no state of its own and ends by replacing
        // mInstanceList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Object> filteredResults = new ArrayList<>();

                // fill local lists, based on charsequence
                if (charSequence.length() != 0) {
                    // performFiltering runs on the Filter's worker thread, so the database search
                    // does not block the UI. Results carry no section titles, so the list is just
                    // matching rows plus the footer null; with no matches it holds only null and
                    // the footer shows the empty-list message.
                    filteredResults.addAll(InstanceQueries.get().searchInstance(charSequence.toString()));
                    filteredResults.add(null);
                } else {
                    // An empty query returns no values; publishResults then rebuilds the full
                    // sectioned list on the UI thread.
                    filteredResults = null;
                }

                FilterResults results = new FilterResults();
                results.values = filteredResults;

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the backing list on the UI thread with the filter result, or rebuilds
                // the full list for an empty query, before notifying.
                if (results.values == null) {
                    initLists();
                } else {
                    // The unchecked cast holds because performFiltering only stores a List<Object>
                    // or null in values.
                    mInstanceList = (List<Object>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }
}
