/*
 * Shows a full-screen ad on a black background. Glide loads the image into adImage while the alt
 * text and a progress bar stay visible, and a three-second countdown holds back the close control.
 * Callers set adImageURL and adImageAltText and then call initializeView, because both values are
 * read only inside that method. viewListener is read at click time, so it can be set later. Ad
 * taps go to viewListener.onAdClicked, and taps on the close area go to onCloseClicked once the
 * countdown has finished.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class FullScreenAdsViewImpl: ConstraintLayout, IFullScreenAdsView {
    override var view: View? = null

    override var viewListener: IFullScreenAdsView.IFullScreenAdsViewListener? = null

    override var adImageURL: String? = null

    override var adImageAltText: String? = null

    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0) {
    }

    constructor(context: Context,
                attr: AttributeSet?,
                defStyleAttr: Int) : super(context, attr, defStyleAttr) {
    }

    override fun initializeView() {
        this.setBackgroundColor(Color.BLACK)

        // The listener is looked up on each tap, so while viewListener is null a tap on the image
        // does nothing.
        findViewById<ImageView>(R.id.adImage).setOnClickListener(object : OnClickListener {
            override fun onClick(clickedView: View?) {
                viewListener?.onAdClicked()
            }
        })

        // The alt text is used twice: as the accessibility description of the image and as visible
        // placeholder text while the image loads.
        findViewById<ImageView>(R.id.adImage).contentDescription = adImageAltText
        findViewById<MeaRegularTextView>(R.id.adAltText).text = adImageAltText


        // dontAnimate and dontTransform make Glide show the image as it is decoded, with no
        // crossfade and no transformation.
        val requestOptions = RequestOptions().dontAnimate().dontTransform()
        MeaGlide.with(this.context)
                .load(adImageURL)
                .apply(requestOptions)
                .listener(object: RequestListener<Drawable> {

                    // Returning false leaves Glide's default failure handling in place, and the
                    // alt text and progress bar stay visible as the fallback.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Returning false lets Glide put the drawable into adImage itself, so this
                    // callback only hides the placeholder views.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<MeaRegularTextView>(R.id.adAltText).visibility = View.GONE
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.adImage))


        // The close area's background must be a GradientDrawable, or the cast throws; only its
        // fill colour is replaced here.
        var gradientDrawable: GradientDrawable = findViewById<RelativeLayout>(R.id.closeLayout).background as GradientDrawable
        gradientDrawable.setColor(resources.getColor(R.color.pebbleGrey))

        // Counts down before the close button becomes usable
        val handler = Handler()
        // Handler() binds to the calling thread's Looper, so initializeView must run on a looper
        // thread such as the main thread. The first run happens at once and shows 3, then 2 and 1
        // follow one second apart. About three seconds after the first run it hides the counter,
        // shows the close icon and only then attaches the close listener.
        handler.post(object : Runnable {
            var sec = 3
            override fun run() {
                if (sec == 0) {
                    findViewById<MeaRegularTextView>(R.id.counter).visibility = View.GONE
                    findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.closeLayout).setOnClickListener(object: OnClickListener {
                        override fun onClick(clickedView: View?) {
                            viewListener?.onCloseClicked()
                        }
                    })
                } else {
                    findViewById<MeaRegularTextView>(R.id.counter).text = sec.toString()
                    sec--
                    handler.postDelayed(this, 1000)
                }
            }
        })
    }

    companion object
}
