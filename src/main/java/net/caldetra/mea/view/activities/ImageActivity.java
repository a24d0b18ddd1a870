/*
 * Shows the image of one POI layer, chosen by the LAYER_ID extra and loaded with Glide from the
 * API base URL joined with the layer's image path. The activity finishes when a configuration
 * change reports portrait orientation. The layer is read from the database in onStart, so the
 * image request repeats each time the activity becomes visible.
 */
package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.util.MeaGlide;

/**
 * The ImageActivity displays the image of a POI layer.
 *
 * It is closed when the device turns to portrait orientation.
 *
 */

public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            // A missing extra leaves id 0, which is then looked up like any other id.
            mPoiLayerID = getIntent().getLongExtra("LAYER_ID", 0);
        }
        // Full sensor lets the device rotate freely, including into portrait, which closes the
        // activity.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        setContentView(R.layout.image_activity);
    }

    long mPoiLayerID = 0l;

    @Override
	protected void onStart() {
        PoiLayerDao pld = DatabaseController.getDaoSession().getPoiLayerDao();
        PoiLayer pl = pld.loadDeep(mPoiLayerID);

        // Get the ImageView
        ImageView imageView = (ImageView) findViewById(R.id.landscapeImage);

        String sinImgUrl = Endpoints.INSTANCE.getC_BASE_URL() + pl.getImage();
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.imageplaceholder)
                .dontAnimate();

        MeaGlide.with(this)
                .load(sinImgUrl)
                .apply(myOptions)
                .into(imageView);

        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.finish();
        }
    }
}
