package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.swjobmesse.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;

/**
 * List adapter for the chat overview. Each row shows one chat partner with name, time, last text,
 * an unread marker and a photo, and opens the chat detail on tap.
 */
public class ChatOverviewAdapter extends MeaBaseAdapter {

    private final static String TAG = "ChatOverviewAdapter";
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private MeaColor mColors = MeaColor.getInstance();

    private List<Chat> mChatList;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;

    private ChatDao mChatDao;
    private PersonDao mPersonDao;


    private int mLayoutResourceId;
    private Activity mActivity;

    /**
     * The inflater comes from the passed activity, and both DAOs are taken from the current DAO
     * session once, at construction time.
     */
    public ChatOverviewAdapter( Activity activity, int layoutResourceId, FragmentManager fragmentManager, List<Chat> chatList ) {
        mChatList = chatList;
        mLayoutResourceId = layoutResourceId;
        mFragmentManager = fragmentManager;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mChatDao = DatabaseController.getDaoSession().getChatDao();
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mChatList != null ? mChatList.size() : 0;
    }

    @Override
    public Object getItem( int position ) {
        // The check allows position == size. In that case get() still throws
        // IndexOutOfBoundsException, so only positions below size are actually served.
        if (mChatList != null && mChatList.size() >= position){
            return mChatList.get( position );
        }
        else {
            return null;
        }

    }

    @Override
    public long getItemId( int position ) {
        long id = 0;
        // The same bound applies as in getItem. A null list gives id 0.
        if (mChatList != null && mChatList.size() >= position){
            id = mChatList.get( position ).getMessageID();
        }
        return id;
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
        ViewHolder holder;
        View viewToUse = null;

        // Unlike getCount, this assumes mChatList is non-null.
        final Chat chat = mChatList.get( position );

        // Inflation, the background colour, the holder lookup and the button role run only for new
        // rows. Recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate( mLayoutResourceId, parent, false );
            viewToUse = convertView;
            convertView.setBackgroundColor(mColors.getLighterBackgroundColor());

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById( R.id.name );
            holder.date = (TextView) convertView.findViewById( net.caldetra.mea.R.id.date );
            holder.text = (TextView) convertView.findViewById( androidx.room.R.id.text );
            holder.newMessage = convertView.findViewById( net.caldetra.mea.R.id.newMessageIndicator );
            holder.speakerImage = (RoundedImageViewGlide) convertView.findViewById( net.caldetra.mea.R.id.picture );
            holder.counter = (TextView) convertView.findViewById(net.caldetra.mea.R.id.ChatOverviewCounterPerPatner);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            holder.listEntry = (RelativeLayout) convertView.findViewById(net.caldetra.mea.R.id.listEntryLinLayout);
            AccessibilityHelper.Companion.setViewButtonRole(holder.listEntry);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The partner's name is shown if the partner entity exists and at least one name part has
        // content. Otherwise the localized anonymous label is used. If only one part is set, the
        // other still appears in the concatenation.
        if(chat.getPartnerEntity() != null && (Utils.hasContent(chat.getPartnerEntity().getFirstname()) || Utils.hasContent(chat.getPartnerEntity().getLastname()))) {
            holder.name.setText(chat.getPartnerEntity().getFirstname() + " " + chat.getPartnerEntity().getLastname());
        } else{
            holder.name.setText(L.get(LKey.WOI_LBL_ANONYMOUS));
        }
        holder.name.setTextColor(mColors.getFontColor());
        SimpleDateFormat originalDateTimeFormat = Format.ORIGIN_DATE_TIME_FORMAT;
        Format.eDateTimeFormats displayDateTimeFormat = Format.eDateTimeFormats.dateTime;
        // The timestamp is first formatted with the origin pattern, then converted to the display
        // date-time format. The value is passed to Date unchanged, so it must already be in
        // milliseconds.
        String unix_ts = originalDateTimeFormat.format(new Date(chat.getUnix_ts()));
        holder.date.setText(Format.convert(unix_ts, displayDateTimeFormat));
        holder.date.setTextColor(mColors.getLighterFontColor());
        holder.text.setText(chat.getText());
        holder.text.setTextColor(mColors.getLighterFontColor());

        // mark message unread if necessary
        if (!mChatList.get(position).getReadMsg()) {
            holder.newMessage.setVisibility(View.VISIBLE);
            holder.newMessage.setBackgroundColor(mColors.getCorporateLinkColor());
        } else {
            holder.newMessage.setVisibility(View.INVISIBLE);
        }

        // The row's accessibility text is built from the texts just set, for example "Jane Doe,
        // <date>, hello". It therefore has to come after the name, date and text are filled.
        String contentDesctiption = "";
        contentDesctiption += holder.name.getText().toString();
        contentDesctiption += ", " + holder.date.getText().toString();
        contentDesctiption += ", " + holder.text.getText().toString();

        holder.listEntry.setContentDescription(contentDesctiption);


        holder.speakerImage.setBorderColor(mColors.getSeparatorColor());

        // load the partner's image
        String photoUrl = getFriendPhotoUrl(chat.getPartner());

        MeaGlide.with(convertView.getContext())
                .load(photoUrl)
                .apply(new RequestOptions()
                        .placeholder(net.caldetra.mea.R.drawable.profile_placeholder)
                        .dontAnimate())
                .into(holder.speakerImage);

        holder.arrowIcon.setColorFilter(mColors.getCorporateLinkColor());

        // Because rows are recycled, the listener is replaced on every bind. The captured position
        // therefore always matches the row's current data.
        holder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap marks the chat read, persists it, and refreshes the menu counter.
                // Later taps skip the database write.
                if (!mChatList.get(position).getReadMsg()){
                    mChatList.get(position).setReadMsg(true);
                    mChatDao.updateInTx( mChatList.get(position));
                    MainMenuFragment.getInstance().updateMenuCounter();
                }
                ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                chatDetailFragment.setReceiverID(mChatList.get(position).getPartner());
                // The name check uses the partner entity. The names passed on come from the Chat
                // record itself, so the two sources can differ.
                if(chat.getPartnerEntity() != null && (Utils.hasContent(chat.getPartnerEntity().getFirstname()) || Utils.hasContent(chat.getPartnerEntity().getLastname()))) {
                    chatDetailFragment.setReceiverName(mChatList.get(position).getFirstname() + " " + mChatList.get(position).getLastname());
                    chatDetailFragment.setReceiverFirstName(mChatList.get(position).getFirstname());
                    chatDetailFragment.setReceiverLastName(mChatList.get(position).getLastname());
                } else{
                    chatDetailFragment.setReceiverName(L.get(LKey.WOI_LBL_ANONYMOUS));
                    chatDetailFragment.setReceiverFirstName("");
                    chatDetailFragment.setReceiverLastName("");
                }
                ViewController.getInstance().changeFragment(chatDetailFragment, true, true);
            }
        });

        // The base adapter is called after this row is fully bound; its return value is ignored.
        super.getView( position, convertView, parent );

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView date;
        TextView text;
        View newMessage;
        RoundedImageViewGlide speakerImage;
        TextView counter;
        ImageView arrowIcon;
        RelativeLayout listEntry;
    }


    /**
     * Returns the friend's photo path, or null (placeholder shown) when the person is unknown or
     * the profile for the current convention has visible set to "no". unique() throws if more than
     * one profile matches.
     */
    private String getFriendPhotoUrl( String friendId ) {
        Person friend = mPersonDao.load( friendId );
        ConventionProfile profile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder()
                .where( ConventionProfileDao.Properties.Person_id.eq( friendId ),
                        ConventionProfileDao.Properties.Convention_id.eq( mGlobalPreferences.getCurrentConventionString() ) )
                .unique();

        // profile is dereferenced whenever friend is non-null, so a known person needs a profile
        // row for the current convention.
        return (friend == null || profile.getVisible().equals("no")) ? null : friend.getFotoPath();
    }

}
