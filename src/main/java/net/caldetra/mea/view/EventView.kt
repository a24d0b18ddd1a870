/*
 * Renders one schedule entry as a row: date, time range, room, title, category tags, speaker
 * thumbnails and a live progress bar. Each property setter stores its value and then writes it
 * straight into a child view looked up by id, so properties may only be assigned once the layout
 * has been inflated into this view. onFinishInflate applies fonts and theme colors once, and
 * setStartAndEndTime and addProgressbar turn raw strings into values for those same properties.
 * The stored fields are read back to build the accessibility description. Call order matters:
 * addProgressbar hides the room divider, while assigning room afterwards shows it again whenever
 * the room has content.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import java.util.Calendar
import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.DateUtil
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class EventView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Shared color singleton, read when styling children in onFinishInflate and when building the
     * progress drawables and the speaker counter.
     */
    private val colors: MeaColor = MeaColor.getInstance()

    var date: String = ""
        set(date) {
            field = date
            // The date string must match this pattern; only the day-of-month and the month are
            // used, and nothing of the time.
            val simpleDateFormat = Format.createSimpleDateFormat("yyyy-MM-dd")
            val calendar = Format.createCalendarInstance()
            calendar.setTime(simpleDateFormat.parse(date))

            // Assigning day and month runs their setters, so the day and month labels update too;
            // a day-of-month of 05 becomes "5" because the int is converted without padding.
            day = calendar.get(Calendar.DAY_OF_MONTH).toString()
            month = DateUtil.getShortMonthByNumber(calendar.time)
        }

    var day: String = ""
        set(day) {
            field = day
            // The cast fails if the inflated layout has no view with this id, which is why the
            // setter must not run before inflation.
            val eventView = findViewById(R.id.eventDay) as MeaRegularTextView

            eventView.setText(day)
        }

    var month: String = ""
        set(month) {
            field = month
            val eventView = findViewById(R.id.eventMonth) as MeaRegularTextView

            eventView.setText(month)
        }

    var startTime: String = ""
        set(startTime) {
            field = startTime
            val eventView = findViewById(R.id.eventStartTime) as MeaRegularTextView
            eventView.setText(startTime)
        }

    var endTime: String? = null
        set(endTime) {
            field = endTime
            val eventView = findViewById(R.id.eventEndTime) as MeaRegularTextView
            eventView.setText(endTime)
        }

    var timeDividerVisible: Boolean = false
        set(timeDividerVisible) {
            field = timeDividerVisible
            val eventView = findViewById(R.id.eventTimeDivider) as MeaRegularTextView
            // GONE rather than INVISIBLE, so the hidden divider takes no space in the time row.
            eventView.visibility = if (timeDividerVisible) View.VISIBLE else View.GONE
        }

    var topDividerVisible: Boolean = false
        set(dividerVisible) {
            field = dividerVisible
            val eventView = findViewById(R.id.topEventDivider) as View
            eventView.visibility = if (dividerVisible) View.VISIBLE else View.GONE
        }

    var bottomDividerVisible: Boolean = false
        set(dividerVisible) {
            field = dividerVisible
            val eventView = findViewById(R.id.bottomEventDivider) as View
            eventView.visibility = if (dividerVisible) View.VISIBLE else View.GONE
        }

    var roomDividerVisible: Boolean = false
        set(dividerVisible) {
            field = dividerVisible
            val eventView = findViewById(R.id.roomDivider) as View
            eventView.visibility = if (dividerVisible) View.VISIBLE else View.GONE
        }

    var room: String? = null
        set(room) {
            field = room
            val eventView = findViewById(R.id.eventRoom) as MeaRegularTextView
            eventView.setText(room)

            // One check drives both the divider and the room label, so a null or empty room hides
            // both and the row closes up.
            val tempRoomDividerVisible = Utils.hasContent(room)
            roomDividerVisible = tempRoomDividerVisible

            val eventRoom = findViewById(R.id.eventRoom) as MeaRegularTextView
            eventRoom.visibility = if (tempRoomDividerVisible) View.VISIBLE else View.GONE
        }

    var name: String = ""
        set(name) {
            field = name
            val eventView = findViewById(R.id.eventTitle) as MeaRegularTextView
            eventView.setText(name)
        }


    var eventProgressVisible: Boolean = false
        set(eventProgressVisible) {
            field = eventProgressVisible
            val eventProgressBar = findViewById(R.id.eventProgress) as ProgressBar
            eventProgressBar.visibility = if (eventProgressVisible) View.VISIBLE else View.GONE
        }

    /**
     * Reassigning rebuilds the tags from scratch; assigning null keeps the field null but leaves
     * any tags already on screen.
     */
    var categories: List<CategoryTagData>? = null
        set(categories) {
            field = categories
            if (categories != null) {
                this.addCategories(categories)
            }
        }

    /**
     * As with categories, null clears the field but not the thumbnails already shown.
     */
    var speakerImages: List<String>? = null
        set(speakerImages) {
            field = speakerImages
            if (speakerImages != null) {
                this.addSpeakerImages(speakerImages)
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val timeDividerView = this.findViewById(R.id.eventTimeDivider) as MeaRegularTextView
        // The divider text is fixed here, and its visibility is then toggled by
        // timeDividerVisible.
        timeDividerView.setText("-")

        (findViewById(R.id.eventDay) as MeaRegularTextView).typeface = TypeFaces.bold
        (findViewById(R.id.eventMonth) as MeaRegularTextView).typeface = TypeFaces.bold
        (findViewById(R.id.eventRoom) as MeaRegularTextView).typeface = TypeFaces.bold
        (findViewById(R.id.eventTimeDivider) as MeaRegularTextView).typeface = TypeFaces.bold
        (findViewById(R.id.eventStartTime) as MeaRegularTextView).typeface = TypeFaces.bold
        (findViewById(R.id.eventEndTime) as MeaRegularTextView).typeface = TypeFaces.bold

        (findViewById(R.id.eventDay) as MeaRegularTextView).textColor = colors.fontColor
        (findViewById(R.id.eventMonth) as MeaRegularTextView).textColor = colors.fontColor
        (findViewById(R.id.eventRoom) as MeaRegularTextView).textColor = colors.fontColor
        (findViewById(R.id.eventTimeDivider) as MeaRegularTextView).textColor = colors.fontColor
        (findViewById(R.id.eventStartTime) as MeaRegularTextView).textColor = colors.fontColor
        (findViewById(R.id.eventEndTime) as MeaRegularTextView).textColor = colors.fontColor

        (findViewById(R.id.bottomEventDivider) as View).backgroundColor = colors.separatorColor
        (findViewById(R.id.topEventDivider) as View).backgroundColor = colors.separatorColor
        (findViewById(R.id.dateTimeDivider) as View).backgroundColor = colors.separatorColor
        (findViewById(R.id.roomDivider) as View).backgroundColor = colors.separatorColor
    }

    /**
     * The description is built from the stored fields, not from the labels, so it reflects the
     * last values assigned. When setStartAndEndTime had no end time, startTime holds the "from"
     * text and endTime holds the real start time.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        val categoryStrings = categories?.map { it.name }
        val categoryNames = categoryStrings?.joinToString()

        info?.isClickable = true
        info?.contentDescription = "$day $month, $startTime - $endTime, $name, $room, ${L.get(LKey.ED_LBL_CATEGORY)}: $categoryNames, ${L.str(R.string.tb_role_button)}"
    }

    /**
     * With an end time, both times are formatted and joined by the divider. Without one, the start
     * slot shows the localized "from" word and the end slot shows the formatted start time. For
     * example, start "10:00:00" with an empty end yields the "from" word followed by the converted
     * 10:00.
     */
    fun setStartAndEndTime(startTimeVal: String, endTimeVal: String) {
        if (Utils.hasContent(endTimeVal)) {
            startTime = Format.convert(startTimeVal, Format.eDateTimeFormats.time)
            endTime = Format.convert(endTimeVal, Format.eDateTimeFormats.time)
            timeDividerVisible = true
        } else {
            // only the "from" label is shown before the start time
            startTime = Utils.replaceInFormat(L.get(LKey.EVENTS_LBL_TIME_FROM), "").trim { it <= ' ' }
            endTime = Format.convert(startTimeVal, Format.eDateTimeFormats.time)
            timeDividerVisible = false
        }
    }

    /**
     * day is expected as yyyy-MM-dd and both times as HH:mm:ss, so they concatenate into the
     * pattern below.
     */
    fun addProgressbar(day: String, startTimeVal: String, endTimeVal: String) {
        val simpleDateFormat = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val calendar = Format.createCalendarInstance()

        // All three timestamps are in whole seconds so that their differences can serve as the
        // bar's max and progress.
        val currentTimeStamp = System.currentTimeMillis() / 1000L

        calendar.time = simpleDateFormat.parse(day + " " + startTimeVal)
        val startTimeStamp = calendar.timeInMillis / 1000L

        calendar.time = simpleDateFormat.parse(day + " " + endTimeVal)
        val endTimeStamp = calendar.timeInMillis / 1000L

        // The bar shows only while start < now < end. For example, start 36000, end 39600 and now
        // 37800 pass this check, giving a max of 3600 and a progress of 1800, so the bar is half
        // filled.
        if (startTimeStamp + 1 > currentTimeStamp || endTimeStamp - 1 < currentTimeStamp) {
            eventProgressVisible = false
            return
        }

        eventProgressVisible = true

        val eventProgressBar = findViewById(R.id.eventProgress) as ProgressBar
        eventProgressBar.progressDrawable.setColorFilter(colors.corporateColorLight, PorterDuff.Mode.SRC_ATOP)
        // The values are in seconds, so even multi-day spans fit in an Int.
        eventProgressBar.max = (endTimeStamp - startTimeStamp).toInt()
        eventProgressBar.progress = (currentTimeStamp - startTimeStamp).toInt()

        val backgroundGradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colors.corporateColorLight, colors.corporateColorLight))
        // 51 of 255 gives the track about 20% opacity of the same color the foreground bar uses.
        backgroundGradient.alpha = 51
        backgroundGradient.shape = GradientDrawable.RECTANGLE
        // Corner radii are raw pixel values, not converted from dp; tablets get a slightly rounder
        // bar.
        if (Utils.isTablet(context)) {
            backgroundGradient.cornerRadius = 6f
        } else {
            backgroundGradient.cornerRadius = 5f
        }
        // A ClipDrawable at level zero draws nothing. FILL_HORIZONTAL gravity stretches it across
        // the full width whatever the level, so any nonzero level shows the whole track.
        val background = ClipDrawable(backgroundGradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL)
        background.level = 100

        val foregroundGradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colors.corporateLinkColor, colors.corporateLinkColor))
        foregroundGradient.shape = GradientDrawable.RECTANGLE

        if (Utils.isTablet(context)) {
            foregroundGradient.cornerRadius = 6f
        } else {
            foregroundGradient.cornerRadius = 5f
        }

        // START gravity clips from the leading edge, so the level the ProgressBar sets on this
        // layer reveals the fill from start to end.
        val foreground = ClipDrawable(foregroundGradient, Gravity.START, ClipDrawable.HORIZONTAL)

        val layers = arrayOf<Drawable>(background, foreground)
        val layerList = LayerDrawable(layers)
        // The ProgressBar looks up its layers by these ids; without them it would not know which
        // layer to clip by progress.
        layerList.setId(0, android.R.id.background)
        layerList.setId(1, android.R.id.progress)

        // The old drawable's bounds are carried over so that the new one draws in the same area
        // before the next layout pass.
        val existingProgressDrawable = eventProgressBar.progressDrawable
        val bounds = existingProgressDrawable.bounds

        eventProgressBar.progressDrawable = layerList
        eventProgressBar.progressDrawable.bounds = bounds

        // The progress bar takes the room divider's place. Setting room afterwards can show the
        // divider again.
        roomDividerVisible = false
    }


    private fun addCategories(categories: List<CategoryTagData>) {
        val categoryCount = categories.size

        val linearLayout = findViewById(R.id.eventCategoryLayout) as LinearLayout
        // Clearing first keeps repeated assignments from stacking tags. An empty list leaves no
        // tags and a weightSum of 0.
        linearLayout.removeAllViews()

        (findViewById(R.id.eventCategoryLayout) as LinearLayout).weightSum = categoryCount.toFloat()

        for (category in categories) {
            val categoryTagView = CategoryTag(context)
            categoryTagView.setText(category.name)
            categoryTagView.tagColor = category.color
            (findViewById(R.id.eventCategoryLayout) as LinearLayout).addView(categoryTagView)
        }
    }

    private fun addSpeakerImages(speakersImages: List<String>) {
        (findViewById(R.id.eventSpeakerLayout) as LinearLayout).removeAllViews()
        // Each slot is 30dp plus 2dp on each side, 34dp in all, in pixels for the current density.
        val imageSize = Utils.convertDpToPixel(30f).toInt()
        val padding = Utils.convertDpToPixel(2f).toInt()

        // The speaker strip may use 70% of the screen width, less 21dp.
        val totalAvailableSpace = AppSettings.screenWidth * 0.70 - Utils.convertDpToPixel(21f).toDouble()
        var imagesToBeDisplayed = 0
        // If not every image fits, only whole slots count. At 3x density a slot is 102px; with
        // 600px available and 8 speakers (816px), floor(600/102) gives 5 slots.
        if (totalAvailableSpace < speakersImages.size * (imageSize + padding + padding)) {
            imagesToBeDisplayed = Math.floor(totalAvailableSpace / (imageSize + padding + padding)).toInt()
        } else {
            imagesToBeDisplayed = speakersImages.size
        }

        for ((index, imagePath) in speakersImages.withIndex()) {
            // the last visible slot shows the count of the remaining speakers
            if (index == imagesToBeDisplayed - 1 && imagesToBeDisplayed != speakersImages.size) {
                val shape = ContextCompat.getDrawable(context, R.drawable.schedule_tile_speaker_counter) as StateListDrawable
                shape.alpha = 51
                shape.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

                val counterLabel = MeaRegularTextView(context)
                // The counter covers its own slot plus the hidden ones. With 8 speakers and 5
                // slots, four images appear, then "+4" for speakers five to eight.
                counterLabel.text = "+" + (speakersImages.size - imagesToBeDisplayed + 1)
                counterLabel.typeface = TypeFaces.bold
                counterLabel.textSize = 11f
                counterLabel.setTextColor(colors.corporateLinkColor)
                counterLabel.background = shape
                counterLabel.gravity = Gravity.CENTER
                val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
                layoutParams.marginStart = padding
                counterLabel.layoutParams = layoutParams

                (findViewById(R.id.eventSpeakerLayout) as LinearLayout).addView(counterLabel)
                // Nothing follows the counter, so the loop ends here.
                break

            } else {
                val placeHolderImageView = RoundedImageViewGlide(context)
                placeHolderImageView.setCornerRadius(Utils.convertDpToPixel(2f))
                placeHolderImageView.adjustViewBounds = true
                placeHolderImageView.setMutateBackground(true)
                val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)

                // Only inner gaps get margins: the first image has an end margin, the last a start
                // margin and middle ones both. A single image gets none, so the strip's outer
                // edges stay flush.
                if (index == 0) {
                    if (index != imagesToBeDisplayed - 1) {
                        layoutParams.marginEnd = padding
                    }
                } else if (index == imagesToBeDisplayed - 1) {
                    layoutParams.marginStart = padding
                } else {
                    layoutParams.marginEnd = padding
                    layoutParams.marginStart = padding
                }
                placeHolderImageView.layoutParams = layoutParams
                // Glide fills the view asynchronously. The placeholder shows until the image
                // loads, and dontAnimate swaps it in without a transition.
                MeaGlide.with(context)
                        .load(imagePath)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate())
                        .into(placeHolderImageView)
                (findViewById(R.id.eventSpeakerLayout) as LinearLayout).addView(placeHolderImageView)
            }
        }
    }

}
