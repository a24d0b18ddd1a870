package net.caldetra.mea.view.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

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

public class NotificationDashboardAdapter extends BaseAdapter {

    private static final String TAG = "NotificationDashboardAdapter";

    private Activity mActivity;
    private SwipeFlingAdapterView mFlingView;
    private MeaRegularTextView mUnreadLabel;
    private MeaColor mColors;
    private List<Notifications> mNotificationList;
    private float mMargin;
    private float mScale;
    private float mAlpha;
    private String mClickedNewsId;

    public NotificationDashboardAdapter(Activity activity, RelativeLayout rootView){
        mActivity = activity;
        mFlingView = rootView.findViewById(R.id.notificationCardFrame);
        mUnreadLabel = rootView.findViewById(R.id.notificationUnreadMessagesLabel);
        mColors = MeaColor.getInstance();
        mNotificationList = NotificationQueries.getInstance().getUnreadNotifications();
        mMargin = Utils.convertDpToPixel(20);
        mScale = 1;
        mAlpha = 1;

        if(getCount() != 0){
            mUnreadLabel.setText(getCount() + " " + L.get(LKey.DASHBOARD_LBL_UNREAD_MESSAGES));
        } else {
            mUnreadLabel.setText(L.get(LKey.DASHBOARD_LBL_NO_UNREAD_MESSAGES));
        }
    }

    @Override
    public int getCount(){
        return mNotificationList.size();
    }

    @Override
    public Object getItem(int i){
        return mNotificationList.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    public void switchCards(){
        if(getCount() != 0){

            // move first card to last
            Notifications oldFirstCard = mNotificationList.get(0);
            mNotificationList.remove(oldFirstCard);
            mNotificationList.add(oldFirstCard);

            animateNextElement();
        }
    }

    private void removeCard(){
        if(!mNotificationList.isEmpty()){
            mNotificationList.remove(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        final Notifications notification = mNotificationList.get(position);
        ViewHolder viewHolder;
        View view;

        if(convertView == null){
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.dashboard_card_note, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.type = (MeaMediumTextView) view.findViewById(R.id.notificationTypeText);
            viewHolder.timestamp = (MeaMediumTextView) view.findViewById(R.id.notificationTimestampText);
            viewHolder.iconBackground = (RelativeLayout) view.findViewById(R.id.notificationIconLayout);
            viewHolder.icon = (ImageView) view.findViewById(R.id.notificationIcon);
            viewHolder.image = (RoundedImageViewGlide) view.findViewById(R.id.notificationImage);
            viewHolder.message = (MeaRegularTextView) view.findViewById(R.id.notificationText);
            viewHolder.entry = (CardView) view;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = (int)mMargin;
            view.setLayoutParams(params);
            view.setScaleX(mScale);
            view.setScaleY(mScale);
            view.setAlpha(mAlpha);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        AccessibilityHelper.Companion.setViewButtonRole(view);
        viewHolder.message.setTextColor(mColors.getFontColor());
        viewHolder.timestamp.setTextColor(mColors.getLighterFontColor());
        viewHolder.type.setTextColor(mColors.getLighterFontColor());
        viewHolder.entry.getBackground().setColorFilter(mColors.getLighterBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        mMargin -= Utils.convertDpToPixel(8);
        mScale -= 0.05f;
        mAlpha -= 0.2f;

        String strTimestamp = notification.getUnix_ts().toString();
        strTimestamp = Utils.changeTimeformatForToday(strTimestamp, true);
        viewHolder.timestamp.setText(strTimestamp);

        String headerText = "";

        if(notification.getTitle() != null && !notification.getTitle().isEmpty()){
            headerText += "<b><font color='" + mColors.getFontColor() + "'>";
            headerText += notification.getTitle();
            headerText += "</font></b><br />";
        }

        String contentDescription = "";
        if (notification.getTitle() != null && !notification.getTitle().isEmpty()){
            contentDescription = notification.getTitle();
        }
        NotificationConst.eNotificationType notificationType = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
        String typeText = NotificationFilterFragment.getFilterNameFromEnum(notificationType, false);
        viewHolder.type.setText(typeText);
        contentDescription = typeText + " , " + strTimestamp + ", " + contentDescription;

        final String finalTimestamp = strTimestamp;

        switch (notificationType){
            case PUSH:
                viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_info_24dp));
                viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_info_24dp));
                viewHolder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.PUSH), PorterDuff.Mode.SRC_ATOP);

                String message = "";
                if (notification.getMessage() !=null && !notification.getMessage().isEmpty()){
                    message += "<font color='" + mColors.getFontColor() + "'><b>";
                    message += notification.getMessage();
                    message += "</b></font>";
                    contentDescription = contentDescription + ", " + notification.getMessage();
                }
                headerText += message;
                final String finalMessage = headerText;
                viewHolder.message.setText(Utils.prepareContent(headerText), TextView.BufferType.SPANNABLE);
                viewHolder.message.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);

                viewHolder.entry.setOnClickListener(view1 -> {

                    checkReadStatus(notification);
                    // Open push in alert popup
                    NotificationController.getBigModeInstance()
                            .setType(NotificationConst.eNotificationType.PUSH)
                            .setTimestamp(finalTimestamp)
                            .setMessage(finalMessage)
                            .setDeepLink(notification.getLink())
                            .show();

                    // Remove item after open
                    removeCard();
                });
                break;
            case SYSTEM:
                viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_system_24dp));
                viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_system_24dp));
                viewHolder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.SYSTEM), PorterDuff.Mode.SRC_ATOP);

                String msg = "";
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()){
                    msg += "<font color='" + mColors.getFontColor() + "'><b>";
                    msg += notification.getMessage();
                    msg += "</b></font>";

                    contentDescription = contentDescription + ", " + notification.getMessage();
                }
                headerText += msg;
                final String finalMsg = headerText;
                viewHolder.message.setText(Utils.prepareContent(headerText), TextView.BufferType.SPANNABLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);

                viewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){

                        checkReadStatus(notification);

                        // Open notification in alert popup
                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.SYSTEM)
                                .setTimestamp(finalTimestamp)
                                .setMessage(finalMsg)
                                .setDeepLink(notification.getLink())
                                .show();

                        // Remove item after open
                        removeCard();
                    }
                });
                break;
            case CHAT:
                try {

                    JSONObject json = new JSONObject(notification.getJson());

                final String receiverID = json.optString("from_id");
                String tempFirstname = json.getString("from_firstname");
                String tempLastname = json.getString("from_lastname");
                Person person = DatabaseController.getDaoSession().getPersonDao().load(receiverID);

                if(person != null){
                    tempFirstname = person.getFirstname();
                    tempLastname = person.getLastname();
                }

                final boolean isAnonymousSender = tempFirstname.isEmpty() && tempLastname.isEmpty();
                final String finalRecordFirstname = tempFirstname;
                final String finalRecordLastname = tempLastname;

                String chatContent = "";

                if(isAnonymousSender){
                    chatContent += "<b><font color='" + mColors.getFontColor() + "'>";
                    chatContent += L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    chatContent += ":</font></b><br/>";
                    contentDescription = contentDescription + ", " + L.get(LKey.WOI_LBL_ANONYMOUS) + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                } else {
                    chatContent += "<b><font color='" + mColors.getFontColor() + "'>";
                    chatContent += finalRecordFirstname + " " + finalRecordLastname + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                    chatContent += ":</font></b><br/>";
                    contentDescription = contentDescription + ", " + finalRecordFirstname + " " + finalRecordLastname + " " + L.get(LKey.NOTIFICATION_LBL_WROTE);
                }

                //Message Preview
                    contentDescription = contentDescription + ", " + notification.getMessage();

                chatContent += "<font color='" + mColors.getLighterFontColor() + "'>";
                chatContent += notification.getMessage();
                chatContent += "</font>";
                viewHolder.message.setText(Utils.prepareContent(chatContent));

                if(person != null &&
                        !person.getThumbnailPath().isEmpty() &&
                        !person.getThumbnailPath().equals("null")){

                    MeaGlide.with(view.getContext())
                            .load(person.getThumbnailPath())
                            .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                            .into(viewHolder.image);
                } else {
                    MeaGlide.with(view.getContext())
                            .load("null")
                            .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                            .into(viewHolder.image);
                }

                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.GONE);

                viewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);
                        ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                        chatDetailFragment.setReceiverID(receiverID);
                        chatDetailFragment.setReceiverFirstName(finalRecordFirstname);
                        chatDetailFragment.setReceiverLastName(finalRecordLastname);

                        if(isAnonymousSender){
                            chatDetailFragment.setReceiverName(L.get(LKey.WOI_LBL_ANONYMOUS));
                        } else {
                            chatDetailFragment.setReceiverName(finalRecordFirstname + " " + finalRecordLastname);
                        }

                        // Open chat detail
                        ViewController.getInstance().changeFragment(chatDetailFragment, true, true);
                    }
                });
                } catch(JSONException e){
                    e.printStackTrace();
                }
                break;
            case BEACON:
                viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_beacon_24dp));
                viewHolder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.BEACON), PorterDuff.Mode.SRC_ATOP);

                String beaconMsg = "";
                if (notification.getMessage() != null && !notification.getMessage().isEmpty()){
                    beaconMsg += "<font color='" + mColors.getFontColor() + "'><b>";
                    beaconMsg += notification.getMessage();
                    beaconMsg += "</b></font>";
                }
                headerText += beaconMsg;
                final String finalBeaconMsgContent = headerText;
                viewHolder.message.setText(Utils.prepareContent(headerText));
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);

                viewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);

                        // Open notification in alert popup
                        NotificationController.getBigModeInstance()
                                .setType(NotificationConst.eNotificationType.BEACON)
                                .setTimestamp(finalTimestamp)
                                .setMessage(finalBeaconMsgContent)
                                .setDeepLink(notification.getLink())
                                .show();

                        // Remove item after open
                        removeCard();
                    }
                });
                break;
            case NEWS:
                String newsContent = headerText;

                if (notification.getImage() != null && Utils.hasContent(notification.getImage())){
                    MeaGlide.with(view.getContext())
                            .load(notification.getImage())
                            .apply(new RequestOptions().dontAnimate())
                            .into(viewHolder.image);
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.image.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_news_24dp));
                    viewHolder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.NEWS), PorterDuff.Mode.SRC_ATOP);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.image.setVisibility(View.GONE);
                }

                String newsMessage = "";

                if (notification.getMessage() != null &&
                        !notification.getMessage().isEmpty()){
                    newsMessage += "<font color='" + mColors.getLighterFontColor() + "'>";
                    newsMessage += notification.getMessage();
                    newsMessage += "</font>";
                    newsContent += newsMessage;
                }
                viewHolder.message.setText(Utils.prepareContent(newsContent));

                //Message Preview
                contentDescription = contentDescription + ", " + notification.getMessage();
                final News news = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(notification.getReference_id()));

                viewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        checkReadStatus(notification);

                        if(news != null){
                            ViewController.getInstance().changeFragment(new NewsDetailsFragment(news), true, true);
                        } else {
                            mClickedNewsId = notification.getReference_id();

                            OfflineDataController.INSTANCE.fetchOfflineData(
                                    GlobalPreferences.getInstance().getCurrentConventionString(),
                                    eLoadingType.VIEW,
                                    data -> {

                                        if(Utils.hasContent(mClickedNewsId)){
                                            News news = DatabaseController.getDaoSession().getNewsDao().load(Long.valueOf(mClickedNewsId));

                                            if(news != null){
                                                ViewController.getInstance().changeFragment(new NewsDetailsFragment(news), true, true);
                                            }
                                            mClickedNewsId = null;
                                        }
                                        return null;
                                    },
                                    errorCode -> null);
                        }

                    }
                });
                break;
            case REMINDER:
                String reminderMsg = "";

                if (notification.getMessage() !=null &&
                        !notification.getMessage().isEmpty()){
                    reminderMsg += "<font color='" + mColors.getLighterFontColor() + "'>";
                    reminderMsg += notification.getMessage();
                    reminderMsg += "</font>";
                    contentDescription = contentDescription + ", " + notification.getMessage();
                }
                headerText += reminderMsg;
                viewHolder.icon.setImageResource(R.drawable.reminder_filled);
                viewHolder.icon.setColorFilter(viewHolder.icon.getResources().getColor(R.color.white));
                viewHolder.iconBackground.getBackground().setColorFilter(mColors.getNotificationIconBackground(NotificationConst.eNotificationType.REMINDER), PorterDuff.Mode.SRC_ATOP);
                viewHolder.message.setText(Utils.prepareContent(headerText), TextView.BufferType.SPANNABLE);

                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);

                viewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkReadStatus(notification);

                        if(notification.getLink() == null){

                            ViewController.getInstance().deepLinkNavigation(
                                    Controller.getInstance().getCurrentActivity().getResources().getString(R.string.custom_schema) + "://" +
                                            GlobalPreferences.getInstance().getCurrentConventionString() +
                                            "/custom-event/" +
                                            notification.getReference_id());
                        } else {
                            ViewController.getInstance().deepLinkNavigation(notification.getLink());
                        }
                    }
                });
                break;
            default:
                Log.e("NoteCard", "Type not found");
                break;
        }
        view.setContentDescription(contentDescription);
        return view;
    }

    private void checkReadStatus(Notifications notification){

        if(notification.getRead_ts() == null || notification.getRead_ts().equals("null")){
            notification.setRead_ts("needsync");
            DatabaseController.getDaoSession().getNotificationsDao().update(notification);
            MainMenuFragment.getInstance().updateMenuCounter();
            NotificationCenterFragment.sendData();
        }
    }

    @Override
    public void notifyDataSetChanged(){
        mMargin = Utils.convertDpToPixel(20);
        mScale = 1;
        mAlpha = 1;

        if(getCount() != 0){
            mUnreadLabel.setText(getCount() + " " + L.get(LKey.DASHBOARD_LBL_UNREAD_MESSAGES));
        } else {
            mUnreadLabel.setText(L.get(LKey.DASHBOARD_LBL_NO_UNREAD_MESSAGES));
        }
        super.notifyDataSetChanged();
    }

    private void animateNextElement(){

        final View element = getNextElement();

        ValueAnimator va = ValueAnimator.ofFloat(element.getScaleX(), 1f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatVal = (float) animation.getAnimatedValue();
                element.setScaleX(floatVal);
                element.setScaleY(floatVal);
            }
        });
        va.setDuration(100);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // ignore
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // ignore
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(element.getAlpha(), 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatVal = (float) animation.getAnimatedValue();
                element.setAlpha(floatVal);
            }
        });
        alphaAnimator.setDuration(100);

        va.start();
        alphaAnimator.start();
    }

    private View getNextElement(){
        int firstIndex = mFlingView.getFirstVisiblePosition();
        int lastIndex = firstIndex + mFlingView.getChildCount() - 1;

        if(firstIndex > 0 || lastIndex < 0){
            return getView(0, null, mFlingView);
        } else {
            lastIndex--;
            if(lastIndex < 0){
                lastIndex = 0;
            }
            return mFlingView.getChildAt(lastIndex);
        }
    }

    static class ViewHolder{
        MeaMediumTextView type;
        MeaMediumTextView timestamp;
        RelativeLayout iconBackground;
        ImageView icon;
        RoundedImageViewGlide image;
        MeaRegularTextView message;
        CardView entry;
    }
}
