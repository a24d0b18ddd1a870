/*
 * Turns an existing layout, label and text view into a time field. Tapping any of them opens a
 * dialog with a time picker seeded from the field's current text, and OK writes the picked time
 * back in the 12- or 24-hour style chosen in GlobalPreferences. While a press lasts, a touch
 * listener fades the layout's background to a slightly darker shade and back. The dialog and
 * picker are built once in the constructor and reused by clickEvent on every tap. A
 * TimeEditListener, if set, hears the time both when the dialog opens and when OK is pressed.
 */
package net.caldetra.mea.view.customViews;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class TimeEdit {

    private static final String TAG = "TimeEdit";

    private TextView mLabel;
    private TextView mEditText;
    private TimePicker mTimePicker;
    private Dialog mDialog;
    private TimeEditListener timeEditListener;
    private MeaColor mColors;
    /**
     * Gates the press animation; enableColorChange and disableColorChange toggle it.
     */
    private boolean colorChange = true;
    private int bgColor = -1;
    private int darkerBgColor = -1;
    private View.OnTouchListener onTouchColorChange;
    /**
     * True from a release until the fade-back animation ends. A press during that time starts no
     * new darkening.
     */
    private boolean isReversing = false;

    public void setTimeEditListener (TimeEditListener timeEditListener){
        this.timeEditListener = timeEditListener;
    }

    public TimeEdit(Activity activity, TextView editText, TextView label, final RelativeLayout layout){

        mLabel = label;
        mEditText = editText;
        mColors = MeaColor.getInstance();

        bgColor = mColors.getLighterBackgroundColor();
        layout.setBackgroundColor(bgColor);
        layout.setClickable(true);

        this.mEditText.setBackgroundColor(0);
        this.mEditText.setTextColor(mColors.getFontColor());
        this.mEditText.setClickable(false);
        this.mLabel.setClickable(true);


        onTouchColorChange = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (!colorChange){
                    return false;
                }
                float[] bgColorHsv = new float[3];
                Color.colorToHSV(bgColor, bgColorHsv);
                // Lowers the HSV value by ten percent, keeping hue and saturation; for example, a
                // value of 1.0 becomes 0.9. A new animator is built for every touch event.
                bgColorHsv[2] = bgColorHsv[2] * 0.9f;
                darkerBgColor = Color.HSVToColor(bgColorHsv);

                final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
                colorAnimation.setDuration(250L); // milliseconds
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (!isReversing){
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    v.setBackgroundColor((Integer) animator.getAnimatedValue());
                                }
                            });
                            colorAnimation.start();
                        }

                        break;
                    // Reversing a fresh animator plays it from the darker color back to bgColor.
                    // It has no update listener, so the background changes only when
                    // onAnimationEnd restores bgColor and clears isReversing, about 250 ms later.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        isReversing = true;
                        colorAnimation.reverse();
                        colorAnimation.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setBackgroundColor(bgColor);
                                isReversing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        break;

                }
                // The event is never consumed, so the layout's click listener still fires after
                // the touch handling.
                return false;
            }
        };
        layout.setOnTouchListener(onTouchColorChange);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent();
            }
        });

        // The label and the text forward taps to the layout, so all three share one click path
        // into clickEvent.
        mLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.callOnClick();
            }
        });


        // setOnClickListener makes the text view clickable again despite the earlier
        // setClickable(false).
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.callOnClick();
            }
        });

        // The dialog is built on whichever activity Controller reports as current, while the
        // picker is inflated from the activity passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());

        builder.setPositiveButton(L.get(LKey.GENERAL_BTN_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Builds an unpadded 24-hour string such as "9:5" and reparses it with
                // TIME_FORMAT_GER. It then formats it with TIME_FORMAT_ENG unless the preference
                // is "24"; a parse failure shows "NA". The listener still gets the raw unpadded
                // string.
                String mEditTextTimeString = mTimePicker.getHour() + ":" + mTimePicker.getMinute();

                if(!GlobalPreferences.getInstance().getTimeFormat().equals("24")) {
                    try {
                        mEditTextTimeString = Format.TIME_FORMAT_ENG.format(Format.TIME_FORMAT_GER.parse(mEditTextTimeString));
                    }catch (ParseException pe){pe.printStackTrace(); mEditTextTimeString="NA";};
                }else{
                    try {
                        mEditTextTimeString = Format.TIME_FORMAT_GER.format(Format.TIME_FORMAT_GER.parse(mEditTextTimeString));
                    }catch (ParseException pe){pe.printStackTrace(); mEditTextTimeString="NA";};
                }

                mEditText.setText(mEditTextTimeString);
                if (timeEditListener != null)
                    timeEditListener.onTimeSelected(mTimePicker.getHour()+":"+mTimePicker.getMinute());
            }
        });

        // Cancel only dismisses the dialog and leaves the field and listener untouched.
        builder.setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        // The root of R.layout.time_dialog must be a MeaTimePicker or this cast throws. It is
        // inflated without a parent because the dialog builder takes it as its content view.
        this.mTimePicker = (MeaTimePicker) activity.getLayoutInflater().inflate(R.layout.time_dialog, null);
        if(GlobalPreferences.getInstance().getTimeFormat().equals("24"))
            this.mTimePicker.setIs24HourView(true);
        else
            this.mTimePicker.setIs24HourView(false);
        builder.setView(this.mTimePicker);
        this.mDialog = builder.create();
    }

    /**
     * Parses the field text back into a 24-hour hour and minute to seed the picker. "09:30 PM"
     * splits into "09" and "30 PM", the minutes are cut to "30", and PM turns 9 into 21. "12:15
     * AM" gives hour 0, and "14:05" gives 14 and 5. Text that does not split into two parts, such
     * as an empty field, falls back to the current time, while two non-numeric parts make parseInt
     * throw.
     */
    private void clickEvent(){
        String[] time = mEditText.getText().toString().trim().split(":");

        int hours;
        int minutes;

        if(mEditText.getText().toString().contains("AM") || mEditText.getText().toString().contains("PM"))
            time[1] = time[1].substring(0, 2);

        if(time.length == 2) {
            hours = Integer.parseInt(time[0]);
            minutes = Integer.parseInt(time[1]);
            if(mEditText.getText().toString().contains("PM") && hours != 12)
                hours += 12;
            else if(mEditText.getText().toString().contains("AM") && hours == 12)
                hours = 0;
        }else{
            Calendar c = Format.createCalendarInstance();
            c.setTime(new Date());
            hours = c.get(Calendar.HOUR_OF_DAY);
            minutes = c.get(Calendar.MINUTE);
        }

        mTimePicker.setCurrentHour(hours);
        mTimePicker.setCurrentMinute(minutes);
        // The listener hears the seeded time before the dialog appears, so it fires even if the
        // user then cancels.
        if (timeEditListener != null)
            timeEditListener.onTimeSelected(mTimePicker.getCurrentHour()+":"+mTimePicker.getCurrentMinute());
        mDialog.show();
    }

    public void setTextColor(int color){
        this.mEditText.setTextColor(color);
    }

    public void setHintTextColor(int color){
        this.mEditText.setHintTextColor(color);
    }

    public void setHint (CharSequence hint){
        mEditText.setHint(hint);
    }

    public String getText(){
        return mEditText.getText().toString();
    }

    public void setText(String text){
        mEditText.setText(text);
    }

    public void enableColorChange(){
        colorChange = true;
    }

    public void disableColorChange(){
        colorChange = false;
    }

    /**
     * Receives times as "hour:minute" without zero padding, always in 24-hour form whatever the
     * display preference.
     */
    public interface TimeEditListener{
        public void onTimeSelected(String time);
    }
}
