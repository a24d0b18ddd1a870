/*
 * Shows the user's convention ticket: a QR code built from either the person id or the ticket
 * number, the convention name and date range, the user's photo, name and up to two configured
 * profile fields, and a check-in section. onCreate loads the profile, convention, ticket
 * configuration and days and precomputes the date text, which onCreateView then reads, so onCreate
 * must run first. While the ticket is shown, screen brightness is forced to maximum. The earlier
 * system mode and value are saved in GlobalPreferences in onCreate and written back in
 * onDestroyView. A back press first closes the settings dialog if it is open.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SystemSettingsDialog;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.util.profile.QRCodeGenerator;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class TicketFragment extends MeaFragment implements BackButtonListener {

	private static final String TAG = TicketFragment.class.getSimpleName();
	private Profile userProfile;
	private Ticket ticket;
	private LinearLayout layout;
	private MeaDivider checkInDivider;
	private RelativeLayout checkInLayout;
	private Convention convention;
	/**
	 * Holds the formatted range "first - last", or an empty string when the convention has no
	 * days.
	 */
	private String conventionDate;
	private MeaRegularTextView checkInDateTv;
	/**
	 * Only created on API 23+ when writing system settings is not allowed and the user has not
	 * been asked before; otherwise it stays null, which is why onDestroyView and backButtonPressed
	 * check it for null.
	 */
	private Dialog settingsReqDialog;
	/**
	 * The initial true is always replaced in onCreate, which sets it from whether the profile has
	 * a last check-in timestamp.
	 */
	private boolean isCheckedIn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // These stay -1 if the lookup below throws; since both reads share one try, a failed mode
        // read also leaves the value at -1.
        int systemBrightnessMode = -1;
        int defaultSystemBrightnessValue = -1;

        try {
            systemBrightnessMode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            defaultSystemBrightnessValue = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Saved before any brightness change so onDestroyView can put the user's own settings
        // back.
        GlobalPreferences gp = GlobalPreferences.getInstance();
        gp.setSystemBrightnessMode(systemBrightnessMode);
        gp.setSystemDefaultBrightnessValue(defaultSystemBrightnessValue);

        // Before Android 6.0 the write-settings permission is granted at install time and canWrite
        // does not exist, so the value is written directly; 255 is the top of the 0 to 255
        // brightness range.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        } else {
            // The dialog is shown at most once, gated by the already-asked flag; if permission is
            // missing and it was already asked, brightness is left untouched.
            if (!Settings.System.canWrite(getContext()) && !GlobalPreferences.getInstance().isSystemBrightnessAlreadyAsked()) {
                settingsReqDialog = SystemSettingsDialog.getSystemSettingsDialog("ticket");
                settingsReqDialog.setCanceledOnTouchOutside(false);
                settingsReqDialog.show();
            } else if (Settings.System.canWrite(getContext())) {
                // Switching to manual mode first keeps automatic brightness from overriding the
                // fixed value written next.
                Settings.System.putInt(
                        mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                );
                Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            }
        }

        userProfile = UserPreferences.INSTANCE.getProfile();
        convention = DatabaseController.getDaoSession().getConventionDao().load(mGlobalPreferences.getCurrentConventionLong());

        // A null timestamp means the user has no recorded check-in, which hides the check-in
        // section later.
        if(userProfile.getLastCheckinUnixTS() != null){
            isCheckedIn = true;
        } else {
            isCheckedIn = false;
        }

		// The ticket configuration is keyed by the convention id as a string, while the convention
		// itself is loaded by its numeric id.
		ticket = new TicketQueries().getTicketConfiguration(mGlobalPreferences.getCurrentConventionString());
        // Calculate Convention date

        List<Day> days = DatabaseController.getDaoSession().getDayDao().queryBuilder()
                .where(DayDao.Properties.Convention_id.eq(convention.getId()))
                .orderAsc(DayDao.Properties.Day_date)
                .build().list();

        // The early return comes after the profile, convention, check-in flag and ticket are set,
        // so onCreateView still has all it needs and only shows an empty date line.
        if (days.isEmpty()) {
            conventionDate = "";
            return;
        }

        // The convention has at least one day here. The list is sorted ascending, so the first and
        // last entries give the date range.
        String firstDay = days.get(0).getDay_date();
        String lastDay = days.get(days.size() - 1).getDay_date();

        Date tmpFirstDate;
        Date tmpLastDate;

        try {
            // Both dates are parsed before either is reassigned, so if either parse fails, both
            // strings keep their raw stored form and the range is still built from them.
            tmpFirstDate = Format.ORIGIN_DATE_FORMAT.parse(firstDay);
            tmpLastDate = Format.ORIGIN_DATE_FORMAT.parse(lastDay);

            // Only the value "DMY" selects the German formatter; any other setting falls back to
            // the English one.
            if (mGlobalPreferences.getDateFormat().equals("DMY")) {
                // If German date format
                firstDay = Format.DATE_FORMAT_GER.format(tmpFirstDate);
                lastDay = Format.DATE_FORMAT_GER.format(tmpLastDate);
            } else {
                // If English date format
                firstDay = Format.DATE_FORMAT_ENG.format(tmpFirstDate);
                lastDay = Format.DATE_FORMAT_ENG.format(tmpLastDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A one-day convention gives the same date on both sides, for example "D - D".
        conventionDate = firstDay + " - " + lastDay;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// the content view
		layout = (LinearLayout) inflater.inflate(R.layout.ticket_layout, container, false);
		layout.findViewById(R.id.scrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
		layout.findViewById(R.id.spacer).setBackgroundColor(mColors.getLighterBackgroundColor());


        MeaRegularTextView conventionName = (MeaRegularTextView)layout.findViewById(R.id.conventionName);
        conventionName.setText(convention.getName());
        conventionName.setTextColor(mColors.getFontColor());

        MeaRegularTextView conventionDateTv = (MeaRegularTextView)layout.findViewById(R.id.conventionDate);
        conventionDateTv.setTextColor(mColors.getFontColor());
        conventionDateTv.setText(conventionDate);

        ImageView qrCode = (ImageView)layout.findViewById(R.id.qrImage);
        // A check-in identifier of "person_id" makes the code encode the person id; any other
        // value uses the ticket number.
        String personTicket = ticket.getCheckInIdentifier().equals("person_id") ? userProfile.getPersonId() : userProfile.getPersonTicket();
        String qrCodeFilename = "qrcode_" + personTicket;
        String qrCodePath = AppSettings.rootDir + "/CachedPictures/" + "/" +  qrCodeFilename;

            // The QR code encodes the same value chosen above.
            new QRCodeGenerator().generate(qrCode, ticket.getCheckInIdentifier().equals("person_id") ? userProfile.getPersonId() : userProfile.getPersonTicket());

        MeaRegularTextView ticketTv = (MeaRegularTextView)layout.findViewById(R.id.ticketId);
        ticketTv.setTextColor(mColors.getFontColor());
        // The text below the QR code is always the ticket number, even when the QR code encodes
        // the person id.
        ticketTv.setText(userProfile.getPersonTicket());


        // Person Item
        PersonListConfiguration personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(String.valueOf(mGlobalPreferences.getCurrentConventionLong()));
        PersonMetaFields primaryMetaData = null;
        PersonMetaFields secondaryMetaData = null;

        // Each configured meta field id is looked up for this person; a missing configuration or
        // id leaves that field null and its view hidden below.
        if(personListConfiguration != null){
            if(personListConfiguration.getPrimaryId() != null){
                primaryMetaData = MetaQueries.getInstance().getPersonMetaField(userProfile.getPersonId(), personListConfiguration.getPrimaryId());
            }

            if(personListConfiguration.getSecondId() != null){
                secondaryMetaData = MetaQueries.getInstance().getPersonMetaField(userProfile.getPersonId(), personListConfiguration.getSecondId());
            }
        }

        View personItem = layout.findViewById(R.id.personItem);
        personItem.setBackgroundColor(mColors.getLighterBackgroundColor());

        RoundedImageViewGlide avatar        = (RoundedImageViewGlide)  layout.findViewById(com.qozix.tileview.R.id.image);
        MeaRegularTextView name             = (MeaRegularTextView)     layout.findViewById(R.id.name);
        MeaRegularTextView primaryField     = (MeaRegularTextView)     layout.findViewById(R.id.primaryField);
        MeaRegularTextView secondaryField   = (MeaRegularTextView)     layout.findViewById(R.id.secondaryField);
        MeaRegularTextView memberIdField    = (MeaRegularTextView)     layout.findViewById(R.id.memberId);

        // dontTransform and dontAnimate show the photo as loaded, with no cropping or fade; the
        // placeholder shows while it loads.
        MeaGlide.with(this)
                .load(userProfile.getFotoPath())
                .apply(new RequestOptions()
                        .dontTransform()
                        .dontAnimate()
                        .placeholder(R.drawable.profile_placeholder))
                .into(avatar);

        name.setTypeface(TypeFaces.bold);
        StringBuilder nameBuilder = new StringBuilder();
        // The title is prefixed only when it has content, so title "Dr", first "Ann", last "Lee"
        // gives "Dr Ann Lee", and no title gives "Ann Lee".
        if(Utils.hasContent(userProfile.getPersonTitle())){
            nameBuilder.append(userProfile.getPersonTitle()).append(" ");
        }
        nameBuilder.append(userProfile.getFirstName()).append(" ").append(userProfile.getLastName());

        name.setText(nameBuilder.toString());

        name.setTextColor(mColors.getFontColor());

        primaryField.setTextColor(mColors.getFontColor());
        // With no metadata or an empty value the view is set to GONE, so it takes no space in the
        // layout.
        if(primaryMetaData != null && Utils.hasContent(primaryMetaData.getDataValue())){
            primaryField.setText(primaryMetaData.getDataValue());
        }else{
            primaryField.setVisibility(View.GONE);
        }

        secondaryField.setTextColor(mColors.getFontColor());
        if(secondaryMetaData != null && Utils.hasContent(secondaryMetaData.getDataValue())){
            secondaryField.setText(secondaryMetaData.getDataValue());
        }else {
            secondaryField.setVisibility(View.GONE);
        }


        checkInDivider = (MeaDivider)layout.findViewById(R.id.checkInDivider);
        checkInLayout = (RelativeLayout)layout.findViewById(R.id.checkInLayout);

        // Check In Section

        MeaRegularTextView checkInStateField = (MeaRegularTextView)checkInLayout.findViewById(R.id.checkInStateLabel);
        checkInStateField.setTextColor(mColors.getFontColor());
        checkInStateField.setText(L.get(LKey.TICKET_LBL_STATE));
        checkInStateField.setTypeface(TypeFaces.bold);

        MeaRegularTextView checkInState = (MeaRegularTextView)checkInLayout.findViewById(R.id.checkInState);
        checkInState.setTextColor(getResources().getColor(R.color.ticketCheckIn));
        checkInState.setText(L.get(LKey.TICKET_LBL_ALREADY_CHECKED_IN));
        checkInState.setTypeface(TypeFaces.bold);

        checkInDateTv = (MeaRegularTextView)checkInLayout.findViewById(R.id.checkInDate);
        checkInDateTv.setTextColor(mColors.getFontColor());

        ImageView checkInIcon = (ImageView) checkInLayout.findViewById(R.id.checkInIcon);
        // tint the check-in icon
        Drawable checkInDrawable = checkInIcon.getDrawable();
        int color = getResources().getColor(R.color.ticketCheckIn);
        // SRC_ATOP keeps the icon's shape and alpha but paints it in the check-in colour.
        checkInDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if(isCheckedIn){

            // The shown date and time come from a Date created when the view is built.
            Date checkInDate = new Date();
            String checkInDateString;
            String checkInTimeString;

            if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                checkInDateString = Format.DATE_FORMAT_GER.format(checkInDate);
                checkInTimeString = Format.TIME_FORMAT_GER.format(checkInDate);
            } else {
                // If English date format
                checkInDateString = Format.DATE_FORMAT_ENG.format(checkInDate);
                checkInTimeString = Format.TIME_FORMAT_ENG.format(checkInDate);                }

            // Shown as the date and time joined by a comma, in the same DMY or English style as
            // the convention dates.
            checkInDateTv.setText( checkInDateString + ", " + checkInTimeString);
            checkInLayout.setVisibility(View.VISIBLE);
            checkInDivider.setVisibility(View.VISIBLE);

        } else {
            // The divider is hidden along with the section so no stray line remains.
            checkInLayout.setVisibility(View.GONE);
            checkInDivider.setVisibility(View.GONE);
        }

        // On tablets the content column gets a fixed width of 345 dp in pixels instead of filling
        // the screen.
        if (Utils.isTablet(mActivity)) {
            final float width = Utils.convertDpToPixel(345);
            View contentLinearLayout = layout.findViewById(R.id.contentLayout);
            contentLinearLayout.getLayoutParams().width = (int)width;
        }

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onDestroy or when back is handled, so back presses reach
		// this fragment only while it is started.
		mActivity.setBackButtonListener(this);

		mPiwikTracker.trackScreen("ticket-view", null);
		enableBackButton();
        setTitle(L.get(LKey.USER_BTN_SHOW_TICKET));
	}

	@Override
	public void onDestroy() {
		mActivity.removeBackButtonListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Dismisses the fragment when it is shown as a dialog; otherwise it pops the back stack.
	 */
	private void close() {
		if (getDialog() != null) {
			getDialog().dismiss();
		} else {
			mActivity.getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDestroyView() {
        GlobalPreferences gp = GlobalPreferences.getInstance();
        // A dialog still on screen is closed before the view goes away.
        if ((settingsReqDialog != null) && (settingsReqDialog.isShowing())) {
            settingsReqDialog.dismiss();
        }
        // Restoring runs only where writing is allowed; on API 23+ without permission, onCreate
        // changed nothing either, because its writes there also required canWrite.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (Settings.System.canWrite(getContext()))) {
            int brightnessValue = gp.getSystemDefaultBrightnessValue();
            Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            int systemBrightnessMode = gp.getSystemBrightnessMode();
            Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, systemBrightnessMode);
        }
		// The superclass call comes last so the activity and context are still usable for the
		// writes above.
		super.onDestroyView();
	}

	@Override
	public void setName(String name) {
		setTitle(name);
	}

	@Override
	public String getName() {
		// Returns null; setName only sets the title and stores nothing.
		return null;
	}

	@Override
	public void backButtonPressed() {
        // With the dialog open, a back press only closes it and the listener stays registered, so
        // the next press leaves the screen.
        if((settingsReqDialog != null)&&(settingsReqDialog.isShowing()))
        {
            settingsReqDialog.dismiss();
        }
        else
        {
			mActivity.removeBackButtonListener(this);
			super.handleBackButton();
		}
	}
}
