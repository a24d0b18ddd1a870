/*
 * Wraps a Glide request in a small builder. with() captures a context, and load(), apply() and
 * listener() store the URL, options and caller listener. into() either starts a Glide load or,
 * when the URL is null, empty or the text "null", sets the placeholder directly without any
 * request. For an ImageView, the profile placeholder is tinted while the photo loads, and the tint
 * is removed once Glide delivers the image. Missing options fall back to an ARGB_8888 default.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import net.caldetra.mea.R;

public class MeaGlide {

    private final static String TAG = MeaGlide.class.getSimpleName();
    private Context mContext;

    private  RequestOptions mOptions;

    private String mUrl;

    private boolean mIsPersonPlaceholder = false;

    private RequestListener mListener;

    private MeaGlide() {
        throw new RuntimeException("Use singleton access");
    }

    private MeaGlide(Context context) {
        mContext = context;
    }

    public static MeaGlide with(Context context) {
        return new MeaGlide(context);
    }

    /**
     * The fragment must be attached, since Fragment.getContext() returns null otherwise.
     */
    public static MeaGlide with(Fragment context) {
        return new MeaGlide(context.getContext());
    }

    public MeaGlide load(String url) {
        mUrl = url;
        return this;
    }

    public MeaGlide apply(RequestOptions options) {
        mOptions = options;
        return this;
    }

    public MeaGlide listener(RequestListener listener) {
        mListener = listener;
        return this;
    }

    public void into(ImageView imageView) {
        // The literal text "null" counts as a missing URL, so a URL string built by concatenating
        // a null reference still takes the placeholder branch.
        if (mUrl != null && !mUrl.isEmpty() && !mUrl.equals("null")) {
            if(mOptions == null) {
                createDefaultRequestOptions();
            }

            // The placeholder is set by hand before the request so the view shows it at once. The
            // profile placeholder gets the corporate link colour as an SRC_ATOP tint, and
            // mIsPersonPlaceholder records that this tint must be removed later.
            if (mOptions.getPlaceholderId() != 0) {
                imageView.setImageResource(mOptions.getPlaceholderId());
                if (mOptions.getPlaceholderId() == R.drawable.profile_placeholder) {
                    imageView.setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                    mIsPersonPlaceholder = true;
                }
            }

            // Glide keeps one listener per request, so the caller's mListener is invoked from
            // this listener.
            Glide.with(mContext).load(mUrl).apply(mOptions).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide go on to show its error drawable and the loaded
                    // image itself, unless the caller's listener handles it.
                    if (mListener != null) {
                        return mListener.onLoadFailed(e, model, target, isFirstResource);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // An ImageView colour filter stays on whatever drawable it shows next, so
                    // without this the loaded photo would be drawn in the tint colour.
                    if (mIsPersonPlaceholder) {
                        imageView.clearColorFilter();
                    }
                    if (mListener != null) {
                        return mListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                    return false;
                }
            }).into(imageView);
        }
        else {
            // Removes any tint left on the view from an earlier bind before a new placeholder is
            // chosen.
            imageView.clearColorFilter();

            if(mOptions == null) {
                createDefaultRequestOptions();
            }

            if (mOptions.getPlaceholderId() != 0) {
                imageView.setImageResource(mOptions.getPlaceholderId());
                if (mOptions.getPlaceholderId() == R.drawable.profile_placeholder) {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    imageView.setColorFilter(MeaColor.getInstance().getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                // With the default options the placeholder id is 0 and the placeholder drawable is
                // null, so this clears the view's image.
                imageView.setImageDrawable(mOptions.getPlaceholderDrawable());
            }
        }
    }

    public void into(DrawableImageViewTarget imageViewTarget) {
        // Options are defaulted before the URL test here because both branches read them.
        if(mOptions == null) {
            createDefaultRequestOptions();
        }

        if (mUrl != null && !mUrl.isEmpty() && !mUrl.equals("null")) {
            Glide.with(mContext).load(mUrl).apply(mOptions).into(imageViewTarget);
        }
        else {
            // No request is made; with default options this sets a null drawable on the target.
            imageViewTarget.setDrawable(mOptions.getPlaceholderDrawable());
        }
    }

    public void clear(ImageView iView) {
        // Glide cancels any pending load for this view and releases the resource it holds.
        Glide.with(mContext).clear(iView);
    }

    private void createDefaultRequestOptions() {
        // Prefers 32-bit ARGB_8888 decoding, overriding the DecodeFormat.DEFAULT that
        // MeaGlideModule sets as the app-wide default request format.
        mOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
    }
}
