/*
 * Builds a dashboard tile for the user's profile QR code. The item's JSON goes to the
 * DashboardData instance for the title and colours, and the tile is marked as an accessible
 * button. Only when a user is logged in does it draw a QR image of the current user id and
 * deep-link to the profile QR page on tap. Each constructor runs inflateLayout first, so
 * generateQRCodeTile can find its views.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.profile.QRCodeGenerator;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QRCodeTile extends RelativeLayout {
    private static final String TAG = QRCodeTile.class.getSimpleName();
    private Context mContext;
    private DashboardData mDashboardData;

    public QRCodeTile(Context context) {
        super(context);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDashboardData = DashboardData.getInstance();
        mContext = context;
        inflateLayout();
    }

    /**
     * Must add the layout holding qrTitle and qrcodeImage to this view, because generateQRCodeTile
     * finds them on it.
     */
    public abstract void inflateLayout();

    public QRCodeTile generateQRCodeTile(DashboardItems dashboardItems) {
        JSONObject jsonObject;
        try {
            // A malformed data string throws JSONException here, skipping all setup; the exception
            // is only printed and the tile is still returned.
            jsonObject = new JSONObject(dashboardItems.getData());
            mDashboardData.setData(jsonObject);

            String title = mDashboardData.getTitle();
            int titleColor = mDashboardData.getTitleColor();
            int tileBackgroundColor = mDashboardData.getTitleBackgroundColor();

            MeaRegularTextView qrTitle = findViewById(R.id.qrTitle);

            // The title is hidden when it is empty or holds the literal text "null".
            if(!title.isEmpty() && !title.equals("null")){
                qrTitle.setText(title);
                qrTitle.setTextColor(titleColor);
                qrTitle.getBackground().setColorFilter(tileBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                qrTitle.setVisibility(VISIBLE);
            } else {
                qrTitle.setVisibility(INVISIBLE); //Use invisible instead of gone to keep bottom padding
            }

            // Accessibility
            setFocusable(true);
            // Focus and the button role are set even when nobody is logged in and there is no
            // click handler. The spoken description is the title, or the tb_tile_qr string when
            // Utils.hasContent rejects the title.
            AccessibilityHelper.Companion.setViewButtonRole(this);
            if (Utils.hasContent(title)) {
                setContentDescription(title);
            } else {
                setContentDescription(getContext().getText(R.string.tb_tile_qr));
            }

            // Display QR-Code if the user is logged in
            if (UserManager.INSTANCE.isLoggedIn()) {
                // Logged out, the QR image stays as the layout defines it and the tile gets no
                // click listener.
                String userId = UserPreferences.INSTANCE.getCurrentUserId();
                ImageView qrCodeImage = findViewById(net.caldetra.mea.swjobmesse.R.id.qrcodeImage);
                QRCodeGenerator generator = new QRCodeGenerator();
                // The QR encodes the current user id. The tap target is built at click time as
                // custom_schema, "://", the current convention string and "/profile/qr-code", so
                // it uses whatever convention is current when the user taps.
                generator.generate(qrCodeImage, userId);

                // Open the profile QR code link on click
                setOnClickListener(v -> ViewController.getInstance().deepLinkNavigation(
                        getResources().getString(R.string.custom_schema) + "://" +
                                GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/qr-code"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
