/*
 * Base edit field that installs an emoji input filter unless an XML attribute opts out, and passes
 * key events on to registered KeyEventListener objects. Each key seen before the IME, and each
 * Done editor action, is passed as an int code to every listener in registration order. Every
 * constructor registers the field as its own editor-action listener. It also offers a cursor tint
 * that reaches private TextView fields by reflection and gives up without an error when they
 * cannot be read or set.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.util.CustomFilter;
import net.caldetra.mea.util.Log;

public class MeaBaseEditText extends BaseEditText implements TextView.OnEditorActionListener{

    private static final String TAG = "MeaBaseEditText";
    /**
     * Stays null when the XML opts out, and then the filters are left untouched.
     */
    private InputFilter emojiFilter;
    /**
     * Kept in registration order and free of null and duplicates by the add and remove methods.
     */
    private List<KeyEventListener> mKeyEventListener = new ArrayList<>();

    public MeaBaseEditText(Context context) {
        super(context);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttributes(context,attrs, 0);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAttributes(context,attrs, defStyle);
        setOnEditorActionListener();
    }

    protected void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.InputFilter, defStyle, 0);

        // With no InputFilter attributes in the XML the emoji filter is installed by default;
        // otherwise a true value at index 0 opts out.
        if (a.getIndexCount() != 0) {
            if(!(a.getBoolean(0, false))) {
                emojiFilter = CustomFilter.getEmojiInputFilter();
            }
        } else {
            emojiFilter = CustomFilter.getEmojiInputFilter();
        }


        if (emojiFilter != null) {
            // setFilters replaces the whole filter array, so a repeat call, as the subclasses
            // make, still leaves a single emoji filter.
            setFilters(new InputFilter[] {emojiFilter});
        }

        a.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // notify listener

        notifyListener(event.getKeyCode());

        // Every key event, down and up, is reported by key code before the superclass handles it;
        // listeners cannot consume it.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Masking with IME_MASK_ACTION strips option flags so the action is compared alone; Done
        // is reported to listeners as code 16.
        if((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE){
            notifyListener(16);
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    public void addKeyEventListener(KeyEventListener keyEventListener){
        if(keyEventListener != null && !mKeyEventListener.contains(keyEventListener)){
            mKeyEventListener.add(keyEventListener);
        }
    }

    public void removeKeyEventListener(KeyEventListener keyEventListener){
        if(keyEventListener != null && mKeyEventListener.contains(keyEventListener)){
            mKeyEventListener.remove(keyEventListener);
        }
    }

    private void notifyListener(int keyCode){
        // The size is re-read on each pass, so a listener added during notification is called in
        // the same loop.
        for(int i = 0; i < mKeyEventListener.size(); i++){
            KeyEventListener listener = mKeyEventListener.get(i);

            if(listener != null){
                listener.onKeyEvent(keyCode);
            }
        }
    }

    public void setCursorDrawableColor(int color) {
        Drawable[] drawables;


        try {

            drawables = new Drawable[2];
            // Reads the cursor resource id from a private TextView field; any failure here logs a
            // warning and leaves the cursor unchanged.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mDrawableResId = mCursorDrawableRes.getInt(this);
            // API 21 and up use the theme-aware getDrawable overload; older versions use the
            // overload without a theme.
            if (Build.VERSION.SDK_INT >= 21) {
                drawables[0] = getContext().getResources().getDrawable(mDrawableResId, getContext().getTheme());
                drawables[1] = getContext().getResources().getDrawable(mDrawableResId, getContext().getTheme());
            } else {
                drawables[0] = getContext().getResources().getDrawable(mDrawableResId);
                drawables[1] = getContext().getResources().getDrawable(mDrawableResId);
            }

            // SRC_IN keeps each drawable's shape and paints its pixels in the given colour.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

        } catch (Exception e) {
            Log.w(TAG, "Can not change cursor color, see log-trace for details.");
            return;
        }

        try {

            // The tinted pair is written into the private Editor's mCursorDrawable field; failures
            // in this step are swallowed without logging.
            Field field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            // Now replace the Editor's cursor drawables
            Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawable.setAccessible(true);
            mCursorDrawable.set(editor, drawables);

        } catch (Exception ignored) {
        }

    }

    private void setOnEditorActionListener(){
        // Registering this as the listener routes the field's editor actions to onEditorAction
        // above.
        setOnEditorActionListener(this);
    }

}
