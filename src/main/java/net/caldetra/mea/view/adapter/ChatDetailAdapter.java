/*
 * Renders a chat conversation as list rows, using separate layouts for the user's own messages and
 * other people's. The constructor resolves the user's ID and photo once. getView picks the layout
 * by comparing each sender with that ID, loads the avatar through Glide, colours the bubble by
 * side and read state, and adds a date header before a day's first message. Messages appended
 * through addMsg are remembered by position so updateReadStatus can mark them read later. The
 * message list is the same object the ArrayAdapter superclass holds.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;

public class ChatDetailAdapter extends ArrayAdapter<Chat> {

    static class ViewHolder {
        RoundedImageViewGlide imageView;
        TextView feedText;
        TextView timeText;
        TextView dateText;
    }

    private static final String TAG = "ChatDetailAdapter";

    private final Context mContext;
    /**
     * This is the same list object handed to super, not a copy, and addMsg appends to it directly.
     */
    private final List<Chat> mMessages;

    private GlobalPreferences mGlobalPreferences;
    private String mMyID;
    private String mMyPhotoUrl;
    private Profile me;
    private PersonDao mPersonDao;
    private LayoutInflater mInflater;
    /**
     * Positions of messages appended by addMsg whose read state may still change. Entries leave
     * once they are marked read.
     */
    private List<Integer> mAddedMsg = new ArrayList<>();
    private MeaColor mColors = MeaColor.getInstance();

    public ChatDetailAdapter(Context context, List<Chat> items) {
        super(context, R.layout.item_twitter_even, items);

        mContext = context;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMessages = items;

        me = UserPreferences.INSTANCE.getProfile();
        mMyID = me.getPersonId();

        // Without a stored Person for the user, the profile photo is used unless it is null or
        // equals the base URL, in which case the URL is null. Otherwise the stored Person's photo
        // path is used.
        if (mPersonDao.load(mMyID) == null){
            if ((me.getPhoto() != null && !me.getPhoto().equals(Endpoints.INSTANCE.getC_BASE_URL()))){
                mMyPhotoUrl = me.getPhoto();
            } else {
                mMyPhotoUrl = null;
            }
        } else {
            mMyPhotoUrl = mPersonDao.load(mMyID).getFotoPath();
        }
    }

    /**
     * Loads friend profile photo url
     *
     * @param friendID The friendID
     * @return The photo url
     */
    private String getFriendPhotoUrl(String friendID){
        Person person = mPersonDao.load(friendID);
        if (person == null){
            return null;
        }
        return person.getFotoPath();
    }

    public void addMsg(Chat newMsg){
        mMessages.add(newMsg);
        // The index is size - 1 taken right after the append, which is the new message's position;
        // with 10 messages it records 9.
        mAddedMsg.add(mMessages.size() - 1);
    }

    public void updateReadStatus(long messageID){
        List<Integer> positionsToRemove = new ArrayList<Integer>();
        // Only messages added through addMsg are checked, and only ones the user sent. Matching
        // positions are collected and removed after the loop, so mAddedMsg is not modified while
        // it is iterated.
        for (Integer Pos : mAddedMsg){
            if (mMessages.get(Pos).getMessageID() == messageID && mMessages.get(Pos).getFromID().equals(mMyID)){
                mMessages.get(Pos).setReadMsg(true);
                positionsToRemove.add(Pos);
            }
        }
        mAddedMsg.removeAll(positionsToRemove);
    }

    @Override
    public int getItemViewType(int position) {
        Chat item = mMessages.get(position);
        // Returns 0 for the user's own messages and 1 for everyone else. With getViewTypeCount
        // returning 2, the ListView only hands back a convertView of the same type, so the reused
        // holder matches the inflated layout.
        if (!item.getFromID().equals(mMyID)){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;

        Chat chatMessage = mMessages.get(position);

        String senderID = chatMessage.getFromID();
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                rowView = mInflater.inflate(R.layout.item_chat_detail_me, parent, false);
            } else {
                rowView = mInflater.inflate(R.layout.item_chat_detail_receiver, parent, false);
            }

            holder.imageView = rowView.findViewById(R.id.icon);
            holder.feedText = rowView.findViewById(R.id.feedText);
            holder.timeText = rowView.findViewById(R.id.feedTimeText);
            holder.dateText = rowView.findViewById(R.id.date);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        //Set Imageview icon
        displayImage(senderID, holder.imageView);

        //Set TextView text
        holder.feedText.setText(Utils.prepareContent(chatMessage.getText()));

        // Auto-link is switched off, and links are added once by Linkify for web URLs only. The
        // movement method then handles taps on those links through LinkToWebView.
        holder.feedText.setAutoLinkMask(0);
        holder.feedText.setTextIsSelectable(false);
        holder.feedText.setSelected(false);
        Linkify.addLinks(holder.feedText, Linkify.WEB_URLS);
        holder.feedText.setMovementMethod(new LinkToWebView(ViewController.getFragmentManager(), "ChatDetail","ConventionId: " + mGlobalPreferences.getCurrentConventionString()));


        holder.timeText.setTextColor(mColors.getCorporateLinkColor());


        holder.timeText.setText(parseTime(chatMessage.getUnix_ts()));

        if (type == 0){
            //Item of my side
            if (!chatMessage.getReadMsg() && chatMessage.getFromID().equals(mMyID)) {

                // Own unread messages get the placeholder colour and the font colour, while read
                // ones get the corporate link colour with contrast text. mutate() keeps the colour
                // filter on this view's background only, since drawables from the same resource
                // otherwise share state.
                holder.feedText.getBackground().mutate().setColorFilter(mColors.getInputPlaceholderColor(), PorterDuff.Mode.SRC_ATOP);
                holder.feedText.setTextColor(mColors.getFontColor());
                holder.feedText.setLinkTextColor(mColors.getFontColor());
            } else {
                holder.feedText.getBackground().mutate().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                holder.feedText.setTextColor(mColors.getCorporateContrastColor());
                holder.feedText.setLinkTextColor(mColors.getCorporateContrastColor());
            }
        } else {
            // Other people's bubbles are always white with the font colour, whatever their read
            // flag.
            holder.feedText.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            holder.feedText.setTextColor(mColors.getFontColor());
        }


        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's header state.
        if (isFirstMessageInDay(position, chatMessage)){
            holder.dateText.setTextColor(mColors.getCorporateLinkColor());
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(parseChatDate(chatMessage.getUnix_ts()));
        } else {
            holder.dateText.setVisibility(View.GONE);
        }


        return rowView;
    }



    private void displayImage(String senderID, RoundedImageViewGlide imageview){
        // Shape and border are reapplied on every bind, before the image load.
        imageview.setBorderColor(mColors.getSeparatorColor());
        imageview.setBorderWidth(0f);
        imageview.setOval(false);
        imageview.setCornerRadius(6f);

        if (senderID.equals(mMyID)){
            MeaGlide.with(mContext).load(mMyPhotoUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(imageview);

            imageview.setOnClickListener(null);
        } else {
            MeaGlide.with(mContext).load(getFriendPhotoUrl(senderID))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(imageview);

            // Tapping another sender's avatar navigates by deep link to the current convention
            // string plus "/person-detail/" and the sender ID.
            imageview.setOnClickListener(view -> {
                String deeplinkstring = GlobalPreferences.getInstance().getCurrentConventionString() + "/person-detail" + "/" + senderID;
                ViewController.getInstance().deepLinkNavigation(deeplinkstring);
            });
        }
    }

    private boolean isFirstMessageInDay(int position, Chat chat){
        // Position 0 always gets a header. Later rows get one only when Format.DATE_FORMAT renders
        // their timestamp differently from the previous message's.
        if (position <= 0){
            return true;
        }
        String prevMessageDate = parseDate(mMessages.get(position -1).getUnix_ts());
        String currentMessageDate = parseDate(chat.getUnix_ts());
        if (!prevMessageDate.equals(currentMessageDate)){
            return true;
        }
        return false;
    }

    private String parseDate(long timestamp){

        // The timestamp is taken as milliseconds since the epoch, as java.util.Date expects.
        return Format.DATE_FORMAT.format(new Date(timestamp));
    }

    private String parseTime(long timestamp){
        String parsedDate;

        try {
            // The timestamp is formatted with ORIGIN_DATE_TIME_FORMAT and parsed back with the
            // "yyyy-MM-dd HH:mm:ss" pattern, so the parse works only when that format yields text
            // in this pattern. A time-format preference of "24" selects TIME_FORMAT_GER, and any
            // other value TIME_FORMAT_ENG.
            SimpleDateFormat simpleDateFormat = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String dateToStringStep1 = Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(timestamp));
            Date date = simpleDateFormat.parse(dateToStringStep1);

            if (mGlobalPreferences.getTimeFormat().equals("24")){
                parsedDate = Format.TIME_FORMAT_GER.format(date);
            } else {
                parsedDate = Format.TIME_FORMAT_ENG.format(date);
            }



        } catch (Exception e){
            // Any exception falls back to the raw timestamp digits, so the row still shows some
            // text.
            Log.e(TAG, "error while parsing time");
            parsedDate = String.valueOf(timestamp);
        }

        return parsedDate;
    }

    private String parseChatDate(long timestamp){
        // The raw timestamp string is preset, so it is what is returned when the ParseException
        // branch runs.
        String parsedDate = String.valueOf(timestamp);
        try {
            SimpleDateFormat simpleDateFormat = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String dateToStringStep1 = Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(timestamp));
            Date date = simpleDateFormat.parse(dateToStringStep1);

            // "DMY" selects a German-locale month name with an unpadded day, and any other value
            // an English one with a two-digit day, so day 5 shows as "5" versus "05".
            if (mGlobalPreferences.getDateFormat().equals("DMY")){
                parsedDate = Format.createSimpleDateFormat("MMMM d, yyyy", Locale.GERMAN).format(date);
            } else {
                parsedDate  = Format.createSimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(date);
            }

        } catch (ParseException e) {
            Log.w(TAG, "Can not parse timestamp: " + e.getMessage());
        }
        return parsedDate;
    }
}
