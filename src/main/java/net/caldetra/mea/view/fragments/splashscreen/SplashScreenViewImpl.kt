/*
 * Builds the start screen as a RelativeLayout that configures its inflated child views by id,
 * using GlobalPreferences flags and MeaColor colors, and passes every tap to viewListener.
 * initializeView must run first. It creates the animation objects that toggleLoginMask reuses,
 * wires the click handlers and decides which login, guest and register controls are visible. It
 * then calls updateView, which can also run alone to re-apply the localized labels from L.
 * Assigning samlProvider or languages rebuilds the SAML button row or the language picker at once.
 * captureLoginMaskHeight should run before the mask is shown so that toggleLoginMask has a real
 * height for its logo padding.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.interfaces.LanguageListener
import net.caldetra.mea.model.greenDao.Languages
import net.caldetra.mea.model.greenDao.SAML
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.settings.InstanceSettings
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.LanguageDialogHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.sdk27.coroutines.onClick

class SplashScreenViewImpl @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ISplashScreenView {

    /**
     * All calls go through ?., so taps that arrive before a listener is assigned do nothing.
     */
    override var viewListener: ISplashScreenView.ISplashScreenViewListener? = null
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()
    /**
     * toggleLoginMask swaps these two interpolators onto the same animation objects: the linear
     * one when showing the mask, the reverse one when hiding it.
     */
    private val reverseInterpolator: Utils.ReverseInterpolator = Utils.ReverseInterpolator()
    private val normalInterpolator = LinearInterpolator()
    /**
     * These are created in initializeAnimators; calling toggleLoginMask before initializeView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var animBottomIn: TranslateAnimation
    private lateinit var animTopIn: TranslateAnimation
    private lateinit var animFadeIn: AlphaAnimation
    /**
     * Height of loginMaskLayout in pixels, written once by captureLoginMaskHeight after a layout
     * pass. It stays 0 until then, and the logo padding in toggleLoginMask starts from this value.
     */
    private var loginMaskHeight: Int = 0

    override fun initializeView() {
        // Creates the animators before anything else, so a later toggleLoginMask always finds
        // them.
        initializeAnimators()

        // Any tap on this layout that no child consumes is reported as a splash-screen click.
        onClick { viewListener?.onSplashScreenClicked() }

        // SRC_ATOP with white tints every opaque pixel of the close icon white, whatever its
        // source colors.
        findViewById<ImageView>(R.id.loginMaskCloseButton).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        findViewById<ImageView>(R.id.loginMaskCloseButton).setOnClickListener { viewListener?.onLoginMaskCloseClicked() }

        findViewById<ImageView>(R.id.loginMaskMeaLogo).contentDescription = "Conference Companion: https://conference-companion.example"
        findViewById<ImageView>(R.id.loginMaskMeaLogo).setOnClickListener { viewListener?.onLoginMaskLogoClicked() }
        // When the branding flag is off the logo becomes GONE. Its click handler stays attached,
        // but a GONE view receives no taps.
        if (!globalPreferences.getBrandingMeaLogoStart()) findViewById<ImageView>(R.id.loginMaskMeaLogo).visibility = View.GONE

        Glide.with(this)
                .load(globalPreferences.getStartscreenImage())
                .into(findViewById<ImageView>(R.id.loginMaskCompanyLogo))


        // The login button is styled with the start-screen button colors and shown only when login
        // is enabled.
        if (globalPreferences.getLoginEnabled()!!) {
            findViewById<MeaButton>(R.id.loginButton).run {
                setBackgroundColor(colors.getStartscreenButtonColor())
                setTextColor(colors.getStartscreenButtonTextColor())
                setOnClickListener{ viewListener?.onLoginClicked() }
                // With login required the button has no margins. Otherwise it gets 10 px above and
                // 20 px below; setMargins takes raw pixels, not dp.
                val params = this.layoutParams as RelativeLayout.LayoutParams
                if (globalPreferences.getLoginRequiredEnabled()!!) {
                    params.setMargins(0, 0, 0, 0)
                } else {
                    params.setMargins(0, 10, 0, 20)
                }
                // Reassigning layoutParams requests a new layout, so the changed margins take
                // effect.
                this.layoutParams = params
                visibility = View.VISIBLE

            }
        } else {
            findViewById<MeaButton>(R.id.loginButton).visibility = View.GONE
        }

        // Skip button rule: it is shown whenever login is optional. When login is required, it is
        // shown only if the normal login button is disabled. Example: loginRequired=true with
        // loginEnabled=true gives GONE; loginRequired=false gives VISIBLE for either login
        // setting.
        if (globalPreferences.getLoginRequiredEnabled()!!) {
            if (globalPreferences.getLoginEnabled()!!) {
               findViewById<MeaButton>(R.id.skipButton).visibility = View.GONE
            } else {
                findViewById<MeaButton>(R.id.skipButton).run {
                    setBackgroundColor(colors.getStartscreenButtonColor())
                    setTextColor(colors.getStartscreenButtonTextColor())
                    setOnClickListener { viewListener?.onSkipClicked() }
                    visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<MeaButton>(R.id.skipButton).run {
                setBackgroundColor(colors.getStartscreenButtonColor())
                setTextColor(colors.getStartscreenButtonTextColor())
                setOnClickListener { viewListener?.onSkipClicked() }
                visibility = View.VISIBLE
            }
        }

        // Overrides the branch above. With login required, normal login disabled and the provider
        // flag on, the skip button is hidden again, leaving the SAML buttons built in
        // updateAuthProvider as the way in.
        if (!globalPreferences.getLoginEnabled()!! && globalPreferences.getLoginRequiredEnabled()!!) {
            if (globalPreferences.getLoginProvider()!!) {
                findViewById<MeaButton>(R.id.skipButton).visibility = View.GONE
            }
        }

        findViewById<MeaRegularTextView>(R.id.samlDividerText).setTextColor(colors.getSeparatorColor())
        findViewById<MeaRegularTextView>(R.id.samlDividerText).setBackgroundColor(colors.getLighterBackgroundColor())

        // The register link appears only when registration and normal login are both enabled; if
        // either flag is off, it is GONE.
        if (globalPreferences.getRegisterEnabled()!!) {
            if (globalPreferences.getLoginEnabled()!!) {
                findViewById<MeaRegularTextView>(R.id.registerNow).run {
                    setTextColor(colors.getStartscreenLinkButtonColor())
                    disableColorChange()
                    setOnClickListener { viewListener?.onRegisterClicked()  }
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<MeaRegularTextView>(R.id.registerNow).visibility = View.GONE
            }
        } else {
            findViewById<MeaRegularTextView>(R.id.registerNow).visibility = View.GONE
        }

        findViewById<MeaRegularTextView>(R.id.imprint).setTextColor(colors.getStartscreenLinkButtonColor())
        findViewById<MeaRegularTextView>(R.id.imprint).disableColorChange()
        findViewById<MeaRegularTextView>(R.id.imprint).setOnClickListener { viewListener?.onImprintClicked() }

        // The getting-started hint starts hidden; animateText(true) fades it in later.
        findViewById<LinearLayout>(R.id.gettingStartedLayout).visibility = View.GONE

        // Labels are filled last, after the visibility and colors above have been set.
        updateView()
    }

    /**
     * Re-reads every label and content description from L, so it can run again after a language
     * change. It changes only text, never visibility.
     */
    override fun updateView() {
        findViewById<MeaRegularTextView>(R.id.gettingStarted).text = L.get(LKey.SPLASH_LBL_START_NOW)

        findViewById<ImageView>(R.id.loginMaskCloseButton).contentDescription = L.get(LKey.GENERAL_BTN_CLOSE)

        findViewById<MeaButton>(R.id.loginButton).run {
            text = L.get(LKey.GENERAL_BTN_TO_LOGIN)
            contentDescription = L.get(LKey.GENERAL_BTN_TO_LOGIN)
        }

        findViewById<MeaButton>(R.id.skipButton).run {
            // The skip button reads as guest access when any login path exists (normal login or an
            // external provider), and as a link to the convention list otherwise.
            if (globalPreferences.getLoginEnabled()!! || globalPreferences.getLoginProvider()!!) {
                text = L.get(LKey.GENERAL_BTN_GUEST_ACCESS)
                contentDescription = L.get(LKey.GENERAL_BTN_GUEST_ACCESS)
            } else {
                text = L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST)
                contentDescription = L.get(LKey.GENERAL_BTN_TO_CONVENTION_LIST)
            }
        }

        findViewById<MeaRegularTextView>(R.id.samlDividerText).text = L.get(LKey.SPLASH_LBL_SAML_LOGIN)

        findViewById<MeaRegularTextView>(R.id.registerNow).run {
            text = L.get(LKey.GENERAL_BTN_CREATE_ACCOUNT)
            contentDescription = L.get(LKey.GENERAL_BTN_CREATE_ACCOUNT)
        }

        findViewById<MeaRegularTextView>(R.id.imprint).run {
            text = L.get(LKey.GENERAL_BTN_IMPRINT)
            contentDescription = L.get(LKey.GENERAL_BTN_IMPRINT)
        }
    }

    /**
     * Each assignment, null included, is pushed into splashscreenImage at once.
     * loadContainerBackground loads into the same ImageView, so whichever writes last is what
     * shows.
     */
    override var backgroundImage: Bitmap? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.splashscreenImage).setImageBitmap(field)
        }

    /**
     * FIT_XY stretches the image to the view's bounds on both axes, ignoring its aspect ratio.
     */
    override fun enableFittingBackground() {
        findViewById<ImageView>(R.id.splashscreenImage).scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Fetches the current instance record by the id stored in InstanceSettings and loads its icon
     * path, appended to a fixed base address, into the background view. The placeholder shows
     * until the image arrives, and dontAnimate skips Glide's cross-fade.
     */
    override fun loadContainerBackground() {
        val instant = InstanceQueries.get().getInstant(InstanceSettings.getCurrentInstance().toLong())
        MeaGlide.with(context).load("https://staging-marketplace.example" + instant.icon).apply(RequestOptions().placeholder(R.drawable.instance_placeholder).dontAnimate()).into(findViewById<ImageView>(R.id.splashscreenImage))

    }

    /**
     * Pulses the background between full and half opacity, 700 ms each way. It repeats until
     * resetAnimations clears it.
     */
    override fun showDownloadingConfig() {
        val animation = AlphaAnimation(1.0f, 0.5f)
        animation.duration = 700
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.splashscreenImage).startAnimation(animation)
        // Two string resources are joined by a newline into one status text. This writes the view
        // directly, so the infoText field is left unchanged.
        findViewById<MeaRegularTextView>(R.id.splashscreenInfoText).text = resources.getText(R.string.downloadConfiguration).toString() + "\n" + resources.getText(R.string.configurationText)
        findViewById<MeaRegularTextView>(R.id.splashscreenInfoText).visibility = View.VISIBLE
    }

    /**
     * mode is one of the ViewCompat IMPORTANT_FOR_ACCESSIBILITY constants; only the
     * getting-started text is affected.
     */
    override fun setAccessibilityFocus(mode: Int) {
        ViewCompat.setImportantForAccessibility(findViewById<MeaRegularTextView>(R.id.gettingStarted), mode)
    }

    /**
     * Both directions use the same three Animation objects; only their interpolator changes.
     * Showing plays them linearly, while hiding applies the reverse interpolator to the same
     * movement.
     */
    override fun toggleLoginMask(show: Boolean) {

        animBottomIn.interpolator = if (show) normalInterpolator else reverseInterpolator
        animTopIn.interpolator = if (show) normalInterpolator else reverseInterpolator
        animFadeIn.interpolator = if (show) normalInterpolator else reverseInterpolator

        // Animate views
        findViewById<RelativeLayout>(R.id.loginMaskLayout).startAnimation(animBottomIn)
        // The mask body slides up from one own height below, and the shadow fades. The two logos,
        // the close button and the language picker all share the single animTopIn instance.
        findViewById<RelativeLayout>(R.id.loginMaskShadow).startAnimation(animFadeIn)
        findViewById<ImageView>(R.id.loginMaskMeaLogo).startAnimation(animTopIn)
        findViewById<ImageView>(R.id.loginMaskCompanyLogo).startAnimation(animTopIn)
        findViewById<ImageView>(R.id.loginMaskCloseButton).startAnimation(animTopIn)
        findViewById<LinearLayout>(R.id.languageContainer).startAnimation(animTopIn)

        // Visibility is set right after the animations start. On hide, the mask becomes INVISIBLE,
        // keeping its space, while the shadow becomes GONE.
        findViewById<RelativeLayout>(R.id.loginMaskLayout).visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<RelativeLayout>(R.id.loginMaskShadow).visibility = if (show) View.VISIBLE else View.GONE

        // Only on show: the getting-started text is removed from accessibility, and the logo's
        // bottom padding is recomputed from the captured mask height.
        if (show) {
            // Accessibility focus
            setAccessibilityFocus(ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)

            // Reduce the bottom padding on the company logo by the height of hidden buttons
            var bottomPadding = loginMaskHeight
            // Each hidden button's height is taken off the padding, plus 20 dp for the login
            // button. Example: mask 600 px, login button 48 px, density 2 (20 dp = 40 px) gives
            // 600 - 88 = 512; a hidden 48 px skip button then gives 464.
            if (findViewById<MeaButton>(R.id.loginButton).visibility == View.GONE) {
                bottomPadding = (bottomPadding - (findViewById<MeaButton>(R.id.loginButton).height + Utils.convertDpToPixel(20f))).toInt()
            }
            if (findViewById<MeaButton>(R.id.skipButton).visibility == View.GONE) {
                bottomPadding -= findViewById<MeaButton>(R.id.skipButton).height
            }
            // Apply bottom padding
            findViewById<ImageView>(R.id.loginMaskCompanyLogo).setPadding(0, 0, 0, bottomPadding.toInt())

        }
    }

    /**
     * After 3 s the getting-started layout fades in over 2 s. Six seconds later, 9 s after the
     * call, its text starts pulsing between full and half opacity without end and receives
     * accessibility focus. Passing false hides the layout at once.
     */
    override fun animateText(animate: Boolean) {
        if (animate) {
            // View.postDelayed runs the block on the UI thread.
            postDelayed({
                val animation = AlphaAnimation(0.0f, 1.0f)
                animation.duration = 2000
                // The animation is assigned rather than started, so it begins at the next draw.
                // The draw follows because the layout is made VISIBLE on the next line.
                findViewById<LinearLayout>(R.id.gettingStartedLayout).animation = animation
                findViewById<LinearLayout>(R.id.gettingStartedLayout).visibility = View.VISIBLE

                // Handler() binds to the current thread's looper, which here is the UI thread,
                // because this block already runs from the view's post.
                Handler().postDelayed({
                    val animation1 = AlphaAnimation(1.0f, 0.5f)
                    animation1.duration = 700
                    animation1.repeatMode = Animation.REVERSE
                    animation1.repeatCount = Animation.INFINITE
                    findViewById<MeaRegularTextView>(R.id.gettingStarted).startAnimation(animation1)
                    AccessibilityHelper.requestFocus(findViewById<MeaRegularTextView>(R.id.gettingStarted))
                }, 6000)
            }, 3000)
        } else {
            findViewById<LinearLayout>(R.id.gettingStartedLayout).visibility = View.GONE
        }
    }

    /**
     * Records the mask height after the next global layout, then unregisters itself so later
     * layout passes do not change the stored value.
     */
    override fun captureLoginMaskHeight() {
        findViewById<RelativeLayout>(R.id.loginMaskLayout).viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                loginMaskHeight = findViewById<RelativeLayout>(R.id.loginMaskLayout).height
                findViewById<RelativeLayout>(R.id.loginMaskLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Stops the pulse started by showDownloadingConfig.
     */
    override fun resetAnimations() {
        findViewById<ImageView>(R.id.splashscreenImage).clearAnimation()
    }

    /**
     * The field keeps the assigned text, but a later updateView overwrites the on-screen
     * gettingStarted text with the localized label.
     */
    override var gettingStartedText = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.gettingStarted).text = value
        }

    /**
     * Shows the code in upper case in the default locale, for example "de" as "DE", and shows the
     * flag drawable that Utils.getFlagDrawableFromName returns for it.
     */
    override var chosenLanguage = "en"
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.languageKey).run {
                text = value.toUpperCase()
            }
            findViewById<ImageView>(R.id.languageFlag).run {
                setImageResource(Utils.getFlagDrawableFromName(value))
            }

        }

    /**
     * Rebuilds the SAML button row from samlProvider. A null list changes nothing, because run is
     * skipped. An empty list, or the provider flag off, hides both the divider and the row.
     */
    private fun updateAuthProvider() {
        samlProvider?.run {
            if (this.isNotEmpty() && globalPreferences.getLoginProvider()!!) {
                findViewById<RelativeLayout>(R.id.samlDivider).visibility = View.VISIBLE
                findViewById<HorizontalScrollView>(R.id.samlScrollView).visibility = View.VISIBLE

                // This repeats the skip-button condition from initializeView: when provider login
                // is the only path, the divider is hidden and the buttons stay.
                if (!globalPreferences.getLoginEnabled()!! && globalPreferences.getLoginRequiredEnabled()!!) {
                    if (globalPreferences.getLoginProvider()!!) {
                        findViewById<RelativeLayout>(R.id.samlDivider).visibility = View.GONE
                    }
                }

                // Clearing first means assigning samlProvider again replaces the buttons instead
                // of adding duplicates.
                findViewById<LinearLayout>(R.id.samlContainer).removeAllViews()

                val length = this@run.size
                var width = context.resources.getDimension(R.dimen.splashscreenButtonWidth).toInt()
                val height = Utils.convertDpToPixel(50f).toInt()

                // Tablets keep the full width and let the scroll view wrap its content, with 32 dp
                // side margins. On phones the base width is split: with 300 px and density 2, two
                // providers get 300/2 - 10 = 140 px each and three or more get 300/3 - 14 = 86 px.
                // A single provider keeps 300 px.
                if (Utils.isTablet(context)) {
                    findViewById<HorizontalScrollView>(R.id.samlScrollView).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    (findViewById<HorizontalScrollView>(R.id.samlScrollView).layoutParams as RelativeLayout.LayoutParams).setMargins(Utils.convertDpToPixel(32f).toInt(), 0, Utils.convertDpToPixel(32f).toInt(), 0)
                } else {
                    if (length == 2) {
                        width = (width / 2 - Utils.convertDpToPixel(5f)).toInt()
                    } else if (length >= 3) {
                        width = (width / 3 - Utils.convertDpToPixel(7f)).toInt()
                    }
                }

                for (i in 0 until length) {
                    val saml = this@run[i]
                    val button = RelativeLayout(context)
                    val params = LinearLayout.LayoutParams(width, height)

                    // Every button but the last gets a 10 dp right gap. Example: three 86 px
                    // buttons plus two 20 px gaps need 298 px, which fits in 300.
                    if (i < length - 1) {
                        params.setMargins(0, 0, Utils.convertDpToPixel(10f).toInt(), 0)
                    }

                    button.layoutParams = params
                    button.background = resources.getDrawable(R.drawable.button_round_edges)
                    // backgroundColor must be a string that Color.parseColor accepts, such as
                    // #RRGGBB; otherwise it throws IllegalArgumentException.
                    button.background.setColorFilter(Color.parseColor(saml.backgroundColor), PorterDuff.Mode.SRC_ATOP)
                    // Each lambda captures its own saml, so each button reports its own provider
                    // id.
                    button.setOnClickListener { viewListener?.onSamlItemClicked(saml.id) }
                    // A provider with an icon gets a centered image loaded from the API base URL
                    // plus the icon path. One without an icon gets its display name as bold 14sp
                    // text, at most two lines, ellipsized at the end.
                    if (Utils.hasContent(saml.icon)) {
                        val imageView = ImageView(context)
                        val paramsImage = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

                        paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                        imageView.layoutParams = paramsImage

                        val padding = Utils.convertDpToPixel(5f).toInt()
                        imageView.setPadding(padding, padding, padding, padding)

                        MeaGlide.with(context)
                                .load(Endpoints.C_BASE_URL + saml.icon)
                                .apply(RequestOptions().dontAnimate().dontTransform())
                                .into(imageView)
                        button.addView(imageView)
                    } else {
                        val textView = MeaRegularTextView(context)
                        val paramsText = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

                        paramsText.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                        textView.layoutParams = paramsText

                        textView.text = saml.displayName
                        textView.setTextColor(Color.parseColor(saml.textColor))
                        textView.textSize = 14f
                        textView.typeface = TypeFaces.bold
                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.gravity = Gravity.CENTER_HORIZONTAL
                        textView.maxLines = 2
                        button.addView(textView)
                    }

                    findViewById<LinearLayout>(R.id.samlContainer).addView(button)
                }

            } else {
                findViewById<RelativeLayout>(R.id.samlDivider).visibility = View.GONE
                findViewById<HorizontalScrollView>(R.id.samlScrollView).visibility = View.GONE
            }
        }

    }

    /**
     * A null or empty list leaves the picker untouched. Otherwise the container is shown and the
     * first entry becomes chosenLanguage. Tapping opens the dialog only when there are two or more
     * languages. The choice goes to onLanguageChanged, and this view does not itself set
     * chosenLanguage from it.
     */
    private fun updateLanguages() {
        languages?.run list@{
            if (this.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.languageContainer).run {

                    this.visibility = View.VISIBLE

                    // The first list entry is always shown, whatever language was displayed
                    // before.
                    chosenLanguage = this@list[0].language

                    if (this@list.size > 1) {
                        this.contentDescription = L.get(LKey.SETTINGS_LBL_LANGUAGE_SETTINGS)
                        this.setOnClickListener {
                            LanguageDialogHelper.createDialog(object : LanguageListener{
                                override fun onSelectedLanguage(language: String) {
                                    viewListener?.onLanguageChanged(language)
                                }
                            }, "", "").show()
                        }
                    }
                }
            }
        }
    }

    // Initialisation of animators
    private fun initializeAnimators() {
        // The Y offsets are relative to the view's own size: 1.0 starts one full height below the
        // final position, and animTopIn's -1.0 starts one height above. All three animations last
        // 700 ms.
        animBottomIn = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
        animBottomIn.duration = 700

        animTopIn = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
        animTopIn.duration = 700

        // Fades from fully transparent to opaque; on hide it is driven by the reverse
        // interpolator.
        animFadeIn = AlphaAnimation(0.0f, 1.0f)
        animFadeIn.duration = 700
    }

    /**
     * Writes straight into the status text view. showDownloadingConfig writes that view directly
     * as well, so the field can differ from what is shown.
     */
    override var infoText: String = ""
        get() = field
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.splashscreenInfoText).text = field
        }

    /**
     * Every assignment, even of the same list, calls updateAuthProvider and rebuilds the buttons.
     */
    override var samlProvider: List<SAML>? = null
        get() = field
        set(value) {
            field = value
            updateAuthProvider()
        }

    /**
     * Every assignment calls updateLanguages, which resets chosenLanguage to the list's first
     * entry.
     */
    override var languages: List<Languages>? = null
        get() = field
        set(value) {
            field = value
            updateLanguages()
        }

    companion object
}
