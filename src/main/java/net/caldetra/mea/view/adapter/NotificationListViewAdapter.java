/*
 * Adapts stored notification rows into list items for the notification center, one layout per row
 * type. The constructor loads the full list from NotificationQueries, and notifyDataSetChanged
 * reloads it, either filtered by the fragment's current filter names or unfiltered. getView builds
 * an HTML string and a spoken description for each row and wires a click listener per type. Push,
 * system and beacon rows open the large notification view. Reminder rows follow a deep link, news
 * rows open a news detail screen and chat rows open a chat. Every click first goes through
 * checkReadStatus, which marks the row read, saves it and refreshes the counters.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NotificationCenterFragment;
import net.caldetra.mea.view.fragments.NotificationFilterFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose rows come from mNotificationList; getCount and getItem read that list, so it
 * must be replaced only through notifyDataSetChanged to keep the ListView consistent.
 */
public class NotificationListViewAdapter extends MeaBaseAdapter {
    private static final String TAG = NotificationListViewAdapter.class.getSimpleName();

    /**
     * Current rows, replaced wholesale on every notifyDataSetChanged call; getView indexes into it
     * directly, so positions are only valid against the latest reload.
     */
    private List<Notifications> mNotificationList;

    /**
     * Caches the child views of one inflated row so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout entry;
        MeaMediumTextView type;
        MeaMediumTextView timestamp;
        ImageView icon;
        RelativeLayout iconBackground;
        RoundedImageViewGlide image;
        MeaRegularTextView message;
        View unreadIcon;
    }

    /**
     * Supplies the layout inflater, drawables and the tablet check; getView needs it for every
     * row.
     */
    private Activity mActivity;

    /**
     * Shared color source read again on every bind, so each row picks up the colors current at
     * bind time.
     */
    private MeaColor mColors;

    /**
     * Starts with the unfiltered list; a filter only takes effect after the first
     * notifyDataSetChanged call.
     */
    public NotificationListViewAdapter(Activity activity) {
        mActivity = activity;
        mColors = MeaColor.getInstance();
        mNotificationList = NotificationQueries.getInstance().getNotificationList();
    }

    /**
     * Binds row i, either inflating a new row and storing its holder in the view tag or reusing
     * the tag of a recycled view. Every visible property is reset on each call, because a recycled
     * view still carries the icon, image, listener and margins of whatever row it showed before.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Fetched before the recycle check because the click listeners below capture this exact
        // object and update it when clicked.
        final Notifications notification = mNotificationList.get(i);
        if (view == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.item_notification, viewGroup, false);
            holder = new ViewHolder();
            holder.type = (MeaMediumTextView) view.findViewById(R.id.notificationTypeText);
            holder.timestamp = (MeaMediumTextView) view.findViewById(R.id.notificationTimestampText);
            holder.iconBackground = (RelativeLayout) view.findViewById(R.id.notificationIconLayout);
            holder.icon = (ImageView) view.findViewById(R.id.notificationIcon);
            holder.image = (RoundedImageViewGlide) view.findViewById(R.id.notificationImage);
            holder.message = (MeaRegularTextView) view.findViewById(R.id.notificationText);
            holder.unreadIcon = view.findViewById(R.id.unreadIcon);
            holder.entry = (RelativeLayout) view;

            // Storing the holder as the tag is what lets the else branch recover it when the
            // ListView hands back this view for another position.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs on every bind, not only at inflation, together with the color resets, so recycled
        // rows are restyled the same way as fresh ones.
        AccessibilityHelper.Companion.setViewButtonRole(view);
        holder.message.setTextColor(mColors.getFontColor());
        holder.timestamp.setTextColor(mColors.getLighterFontColor());
        holder.type.setTextColor(mColors.getLighterFontColor());
        holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());

        // A null read timestamp means unread; the dot is tinted with the link color and shown.
        // checkReadStatus also treats the string "null" as unread, but here only a real null shows
        // the dot.
        if (notification.getRead_ts() == null) {
            holder.unreadIcon.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.GONE);
        }

        // Formatted once and reused both for the visible text and, through the final variable,
        // inside the click listeners that pass it to the large view.
        final String formatedTimestamp = Utils.changeTimeformatForToday(notification.getUnix_ts().toString(), true);

        holder.timestamp.setText(formatedTimestamp);
        String content = "";
        String contentDescription = "";

        // The title goes first in both the HTML and the description, so every type below appends
        // after it. For example, title "Hall" and push message "Open" give bold Hall, a line
        // break, then bold Open.
        if (notification.getTitle() != null && !notification.getTitle().isEmpty()) {
            content += "<b><font color='" + mColors.getFontColor() + "'>" + notification.getTitle() + "</font></b><br />";
            contentDescription += notification.getTitle();
        }

        // The type string is turned into the enum that selects the switch case; the same enum is
        // used to look up the localized filter name shown above the message.
        final NotificationConst.eNotificationType notificationType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());

        String accessibleNotificationType = NotificationFilterFragment.getFilterNameFromEnum(notificationType, false);

        holder.type.setText(accessibleNotificationType);

        // Rebuilds the description as type, timestamp, then any title, e.g. "Push , 10:30, Hall";
        // each case then appends ", message" or a sender phrase.
        contentDescription = accessibleNotificationType + " , " + formatedTimestamp + ", " + contentDescription;

        switch (notificationType) {
            case PUSH: {
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_info_24dp));
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.PUSH), PorterDuff.Mode.SRC_ATOP);

                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    content += "<font color='" + mColors.getFontColor() + "'><b>" + notification.getMessage() + "</b></font>";
                    contentDescription += ", " + notification.getMessage();
                }
                holder.message.setText(Utils.prepareContent(content), TextView.BufferType.SPANNABLE);


                // Only the push case sets end ellipsizing here; the other cases leave this setting
                // as the layout or an earlier bind left it.
                holder.message.setEllipsize(TextUtils.TruncateAt.END);


                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                // Copies into final locals because the anonymous listener can only capture
                // effectively final values; the captured content is the fully built HTML including
                // the title.
                final ViewHolder viewHolder = holder;
                final String finalPushMessage = content;
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);
                        viewHolder.unreadIcon.setVisibility(View.GONE);
                        // Hands the stored HTML, not the raw message, to the large view, so it
                        // shows the same title and message formatting as the row.
                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.PUSH)
                                .setTimestamp(formatedTimestamp)
                                .setMessage(finalPushMessage)
                                .setDeepLink(notification.getLink())
                                .show();
                    }
                });
                break;
            }
            case SYSTEM: {
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_system_24dp));
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.SYSTEM), PorterDuff.Mode.SRC_ATOP);
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    content += "<font color='" + mColors.getFontColor() + "'><b>" + notification.getMessage() + "</b></font>";
                    contentDescription += ", " + notification.getMessage();
                }
                holder.message.setText(Utils.prepareContent(content), TextView.BufferType.SPANNABLE);

                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                // Rewrites the link for a known key before the listener is created, so the click
                // reads the rewritten value through notification.getLink().
                if (notification.getKey() != null) {
                    String key = notification.getKey();
                    switch (key) {
                        // Points the link at the profile screen of the current convention; other
                        // keys keep whatever link the notification already had.
                        case "passwordExpiration":
                            notification.setLink("net.caldetra.mea.swjobmesse://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile");
                            break;
                    }
                }
                final ViewHolder viewHolder = holder;
                final String finalSystemMessage = content;
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);
                        viewHolder.unreadIcon.setVisibility(View.GONE);
                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTimestamp(formatedTimestamp)
                                .setMessage(finalSystemMessage)
                                .setDeepLink(notification.getLink())
                                .show();
                    }
                });
                break;
            }
            case NEWS: {
                // A news row with an image URL shows the loaded picture instead of the tinted type
                // icon; without one it falls back to the news icon on the type color.
                if (notification.getImage() != null && Utils.hasContent(notification.getImage())) {
                    Glide.with(view.getContext())
                            .load(notification.getImage())
                            .apply(new RequestOptions().
                                    dontAnimate())
                            .into(holder.image);
                    holder.icon.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_news_24dp));
                    holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.NEWS), PorterDuff.Mode.SRC_ATOP);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                }
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    content += "<font color='" + mColors.getLighterFontColor() + "'>" + notification.getMessage() + "</font>";
                }
                // Unlike push and system, news text is set without a spannable buffer type and the
                // message is not bold and uses the lighter color.
                holder.message.setText(Utils.prepareContent(content));

                contentDescription += ", " + notification.getMessage();

                // The news entry is looked up once per bind by reference id, so a click opens the
                // local copy directly when it already exists.
                final News news = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(notification.getReference_id()));

                final ViewHolder viewHolder = holder;
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewHolder.unreadIcon.setVisibility(View.GONE);
                        checkReadStatus(notification);

                        // A null result means the news item was not in the local database when
                        // this row was bound.
                        if (news != null) {
                            ViewController.getInstance().changeFragment(new NewsDetailsFragment(news), true, true);
                        } else {
                            // news not stored locally yet: load offline data, then open it
                            mClickedNewsId = notification.getReference_id();
                            OfflineDataController.INSTANCE.fetchOfflineData(
                                    GlobalPreferences.getInstance().getCurrentConventionString(),
                                    eLoadingType.VIEW,
                                    integer -> {
                                        // Skips opening anything once the field has been cleared,
                                        // for example by an earlier callback that already handled
                                        // the click.
                                        if (Utils.hasContent(mClickedNewsId)) {
                                            News loadedNews = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(mClickedNewsId));
                                            if (loadedNews != null) {
                                                ViewController.getInstance().changeFragment(new NewsDetailsFragment(loadedNews), true, true);
                                            }
                                            // Cleared whether or not the news was found, so a
                                            // later fetch callback will not open the same item
                                            // again.
                                            mClickedNewsId = null;
                                        }

                                        return null;
                                    },
                                    integer -> null);
                        }
                    }
                });
                break;
            }
            case BEACON: {
                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_beacon_24dp));
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.BEACON), PorterDuff.Mode.SRC_ATOP);
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    content += "<font color='" + mColors.getFontColor() + "'><b>" + notification.getMessage() + "</b></font>";
                }
                holder.message.setText(Utils.prepareContent(content));

                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                final ViewHolder viewHolder = holder;
                final String beaconMsg = content;
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        checkReadStatus(notification);
                        viewHolder.unreadIcon.setVisibility(View.GONE);

                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.BEACON)
                                .setTimestamp(formatedTimestamp)
                                .setMessage(beaconMsg)
                                .setDeepLink(notification.getLink())
                                .show();
                    }
                });
                break;
            }
            case REMINDER: {
                // Reminder text follows news styling: lighter color, not bold, with the message
                // added to the description only when present.
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                    content += "<font color='" + mColors.getLighterFontColor() + "'>" + notification.getMessage() + "</font>";
                    contentDescription += ", " + notification.getMessage();
                }

                holder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.reminder_filled));
                // The reminder drawable is tinted white on top of the type color behind it; the
                // other types leave their icon drawable untinted.
                holder.icon.getBackground().setColorFilter(holder.icon.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                holder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.REMINDER), PorterDuff.Mode.SRC_ATOP);
                holder.message.setText(Utils.prepareContent(content), TextView.BufferType.SPANNABLE);

                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                final ViewHolder viewHolder = holder;
                holder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);
                        viewHolder.unreadIcon.setVisibility(View.GONE);
                        if (notification.getLink() == null) {
                            String customUrl = Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/custom-event/" + notification.getReference_id();
                            ViewController.getInstance().deepLinkNavigation(customUrl);
                        } else {
                            ViewController.getInstance().deepLinkNavigation(notification.getLink());
                        }
                    }
                });
                break;
            }
            case CHAT: {
                try {
                    boolean isAnonymous;
                    // Sender data comes from the notification's JSON. getString throws when a name
                    // key is missing, which sends control to the catch and skips the rest of this
                    // case, while optString returns an empty string for a missing id.
                    JSONObject json = new JSONObject(notification.getJson());
                    String receiverId = json.optString("from_id");
                    String receiverFirstName = json.getString("from_firstname");
                    String receiverLastName = json.getString("from_lastname");

                    // A locally stored person overrides the names from the JSON, so a later name
                    // change shows up in older chat rows.
                    Person person = DatabaseController.getDaoSession().getPersonDao().load(receiverId);

                    if (person != null) {
                        receiverFirstName = person.getFirstname();
                        receiverLastName = person.getLastname();
                    }
                    // Both names empty marks the sender as anonymous; a single empty name still
                    // shows the other one.
                    if (receiverFirstName.isEmpty() && receiverLastName.isEmpty()) {
                        isAnonymous = true;
                    } else {
                        isAnonymous = false;
                    }
                    String name;
                    if (isAnonymous) {
                        name = "<b><font color='" + mColors.getFontColor() + "'>" + L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/>";
                        contentDescription += ", " + L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    } else {
                        // Names and the message are HTML-encoded before being placed inside the
                        // markup; the spoken description uses the raw names.
                        name = "<b><font color='" + mColors.getFontColor() + "'>" + TextUtils.htmlEncode(receiverFirstName) + " " + TextUtils.htmlEncode(receiverLastName) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE) + ":</font></b><br/>";
                        contentDescription += ", " + receiverFirstName + " " + receiverLastName + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    }
                    contentDescription += ", " + notification.getMessage();
                    String chatMessage = notification.getMessage() != null ? TextUtils.htmlEncode(notification.getMessage()) : String.valueOf((Object) null);
                    content = name + "<font color='" + mColors.getLighterFontColor() + "'>" + chatMessage + "</font>";
                    holder.message.setText(Utils.prepareContent(content));

                    // The thumbnail is loaded only when the path is neither empty nor the text
                    // "null"; otherwise Glide gets the string "null" and the placeholder is shown.
                    if (person != null && !person.getThumbnailPath().isEmpty() && !person.getThumbnailPath().equals("null")) {

                        MeaGlide.with(view.getContext()).load(person.getThumbnailPath()).apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(holder.image);
                    } else {
                        MeaGlide.with(view.getContext()).load("null").apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(holder.image);
                    }

                    holder.image.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);

                    // Final copies let the listener open the chat with the names as they were
                    // resolved at bind time, including the person override.
                    final String id = receiverId;
                    final String finalFirstname = receiverFirstName;
                    final String finalLastname = receiverLastName;
                    final boolean isAnonym = isAnonymous;
                    final ViewHolder viewHolder = holder;
                    holder.entry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkReadStatus(notification);
                            viewHolder.unreadIcon.setVisibility(View.GONE);
                            // The chat screen gets the sender id and both names; the display name
                            // is the anonymous label or "first last".
                            ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                            chatDetailFragment.setReceiverID(id);
                            chatDetailFragment.setReceiverFirstName(finalFirstname);
                            chatDetailFragment.setReceiverLastName(finalLastname);
                            if (isAnonym) {
                                chatDetailFragment.setReceiverName(L.get(LKey.WOI_LBL_ANONYMOUS));
                            } else {
                                chatDetailFragment.setReceiverName(finalFirstname + " " + finalLastname);
                            }

                            ViewController.getInstance().changeFragment(chatDetailFragment, true, true);
                        }
                    });
                } catch (JSONException e) {
                    // A JSON failure only prints the stack trace; the row's text, image and
                    // listener are not set by this case.
                    e.printStackTrace();
                }
                break;
            }
            default:
                // Types without a case only log; the row keeps its colors, type label and
                // timestamp but gets no message, icon or listener here.
                Log.e(TAG, "Type not found");
        }

        // Set after the switch so it includes the type, timestamp, title and any per-type parts
        // added above.
        holder.entry.setContentDescription(contentDescription);
        // Runs after the message text is set, since it works from the message view's current text.
        AccessibilityHelper.Companion.setEllipsizedTextToContentDescription(holder.message);

        // Tablets get a 20dp left and 16dp right divider margin, but the position check below sets
        // the margins again for every row.
        if (Utils.isTablet(mActivity)) {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.swjobmesse.R.id.itemDivider).getLayoutParams()).setMargins((int) Utils.convertDpToPixel(20), (int) Utils.convertDpToPixel(10), (int) Utils.convertDpToPixel(16), 0);
        }

        // With five rows, only position 4 gets a divider without left inset, and positions 0 to 3
        // are inset by 22dp; both keep a 15dp top margin and no right margin.
        if (i == mNotificationList.size() - 1) {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.swjobmesse.R.id.itemDivider).getLayoutParams()).setMargins(0, (int) Utils.convertDpToPixel(15), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) holder.entry.findViewById(net.caldetra.mea.swjobmesse.R.id.itemDivider).getLayoutParams()).setMargins((int) Utils.convertDpToPixel(22), (int) Utils.convertDpToPixel(15), 0, 0);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies the fragment's filter names so the query works on a snapshot rather than the
        // shared list.
        List<String> currentNotificationFilterList = new ArrayList<>(NotificationCenterFragment.getFilteredList());
        // A non-empty filter selects the filtered query; an empty filter shows every notification.
        if (currentNotificationFilterList.size() > 0) {
            mNotificationList.clear();
            mNotificationList = NotificationQueries.getInstance().getFilteredNotificationList(currentNotificationFilterList);
        } else {
            mNotificationList = NotificationQueries.getInstance().getNotificationList();
        }
        // Called only after the list field is replaced, so the ListView's follow-up getCount and
        // getView calls see the new rows.
        super.notifyDataSetChanged();
    }

    /**
     * Marks a row read at most once. After the first click the timestamp holds "needsync", which
     * is neither null nor "null", so later clicks do nothing here. On the first click it also
     * saves the row, updates the menu counter and calls NotificationCenterFragment.sendData.
     */
    private void checkReadStatus(Notifications notification) {
        if (notification.getRead_ts() == null || notification.getRead_ts().equals("null")) {
            notification.setRead_ts("needsync");
            DatabaseController.getDaoSession().getNotificationsDao().update(notification);
            MainMenuFragment.getInstance().updateMenuCounter();
            NotificationCenterFragment.sendData();
        }
    }

    @Override
    public int getCount() {
        // Must match mNotificationList after each reload, since getView indexes that list with the
        // positions the ListView derives from this count.
        return mNotificationList.size();
    }

    @Override
    public Object getItem(int i) {
        return mNotificationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports the same id of 0.
        return 0;
    }

    /**
     * Holds the reference id of a clicked news item while its offline data is fetched; it is
     * shared by all rows and set to null once a fetch callback handles it.
     */
    private String mClickedNewsId;
}
