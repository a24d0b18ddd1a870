/*
 * Builds a compound input widget: a title label above a single-line edit field, both taken from
 * the editable_text_view layout inflated into this RelativeLayout. Each constructor inflates
 * first. The XML constructors then read the title, hint, hint colour and the two flags that pick
 * the input type. The same flags steer setContent, which capitalises the first letter of non-email
 * text when auto-cap is on. The other public methods pass text, hint, colour and listener calls
 * through to the inner MeaRegularEditText.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class EditableTextView extends RelativeLayout {
    private MeaRegularTextView mTitleText;
    private MeaRegularEditText mContentEdit;
    private boolean mContainsEmail = false, mAutoCapEnabled = false;
    /**
     * Shared colour singleton, read for the title, text and placeholder colours and for the error
     * markers.
     */
    private MeaColor mColors = MeaColor.getInstance();

    public EditableTextView(Context context) {
        super(context);
        // No attributes are read here, so no title, hint or input type is applied.
        this.inflateLayout(context);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout(context);
        // Inflation must come first, because readAttributes calls setHint and setInputType on
        // mContentEdit, which stays null until inflateLayout finds it.
        this.readAttributes(context, attrs);
    }

    public EditableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateLayout(context);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // The getters below use raw positions in this styleable array, so they depend on the order
        // of its entries.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditableTextView);

        // get values from xml
        String title = ta.getString(3);
        mAutoCapEnabled = ta.getBoolean(0, false);
        mContainsEmail = ta.getBoolean(1, false);
        String hint = ta.getString(4);
        // When the attribute is absent, the hint colour falls back to the shared placeholder
        // colour.
        int hintColor = ta.getColor(5, mColors.getInputPlaceholderColor());


        setHint(hint);
        setHintTextColor(hintColor);
        // email input type, or capitalized sentences if auto-cap is enabled

        if (!mContainsEmail) {
            if (mAutoCapEnabled) {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        } else {
            // Email wins over auto-cap: with both flags set only the email variation is applied,
            // and with neither flag setInputType is not called at all.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // if title is not null - we should set the title.
        if (title != null) {
            setTitle(title);
        }

        ta.recycle();

    }

    public void setInputType(int type) {
        mContentEdit.setInputType(type);
    }

    private void inflateLayout(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // root is this view and both children are found inside it.
        RelativeLayout rootLayout = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.editable_text_view, this);

        mTitleText = (MeaRegularTextView) rootLayout
                .findViewById(R.id.title);
        mTitleText.setTextColor(mColors.getCorporateLinkColor());
        mContentEdit = (MeaRegularEditText) rootLayout
                .findViewById(R.id.contentEdit);

        // The field is single-line with a Done action and ends truncated text with an ellipsis;
        // MeaBaseEditText reports the Done action to key listeners.
        mContentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mContentEdit.setTextColor(mColors.getFontColor());
        mContentEdit.setSingleLine(true);
        mContentEdit.setEllipsize(TextUtils.TruncateAt.END);

    }

    public void setContent(String content) {


        // Null and empty content skip capitalisation and go straight to setText.
        if(content != null && !content.isEmpty()){
            // upper-case the first letter, if autoCapEnabled && !containsEmail
            if(!mContainsEmail) {
                if(mAutoCapEnabled) {
                    char firstChar = content.charAt(0);
                    // The last index of the string within itself is 0, so the rebuild below gives
                    // the upper-cased first char plus content.substring(1); for example, "hello"
                    // becomes "H" + "ello" = "Hello".
                    int lastPosition = content.lastIndexOf(content);
                    char replaceCharWith2 = Character.toUpperCase(firstChar);
                    content.replace(content.charAt(0), replaceCharWith2);
                    content = content
                            .substring(0, 0)
                            + replaceCharWith2
                            + content.substring(lastPosition + 1);
                }
            }
        }

        mContentEdit.setText(content);
    }


    public String getContent() {
        return mContentEdit.getText().toString();
    }

    public void removeErrorMarker() {
        // Restores the normal font colour that inflateLayout applied, undoing showErrorMarker.
        mContentEdit.setTextColor(mColors.getFontColor());
    }

    public void showErrorMarker() {
        mContentEdit.setTextColor(Color.RED);
    }

    public void setTitle(CharSequence pTitle) {
        mTitleText.setText(pTitle);
    }


    /**
     * Only later setContent calls read this flag; unlike the XML attribute, it does not change the
     * input type.
     */
    public void setContainsEmail(boolean containsEmail){
        mContainsEmail = containsEmail;
    }
    /**
     * Like setContainsEmail, this flag is read only by setContent.
     */
    public void setAutoCapitalize(boolean flag){
        mAutoCapEnabled = flag;
    }

    public void setHint(String hint) {
        mContentEdit.setHint(hint);
    }

    public void setHintTextColor(int pColor) {
        mContentEdit.setHintTextColor(pColor);
    }

    public void addTextChangeListener(TextWatcher pListener) {
        mContentEdit.addTextChangedListener(pListener);
    }

    public void removeTextChangeListener(TextWatcher pListener) {
        mContentEdit.removeTextChangedListener(pListener);
    }

    /**
     * Listeners get int codes from the inner field's pre-IME key events and from its Done action.
     */
    public void addKeyEventListener(KeyEventListener keyEventListener) {
        mContentEdit.addKeyEventListener(keyEventListener);
    }

    public void removeKeyEventListener(KeyEventListener keyEventListener) {
        mContentEdit.removeKeyEventListener(keyEventListener);
    }
}
