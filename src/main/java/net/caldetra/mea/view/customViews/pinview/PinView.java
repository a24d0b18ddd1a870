/*
 * Builds a horizontal row of single-character EditText boxes for entering a pin, optionally
 * preceded by an icon. The view is configured in one of two ways: from XML attributes in
 * setXmlAttrs, or from a PinViewBuilder in initBuilder. Both store the settings, mark the creation
 * valid and call init, which combines InputType flags and hands over to setView to create the
 * boxes. Focus moves from box to box by switching focusability on the box that should take input.
 * Typing one character advances to the next box, and delete clears the current or previous box. A
 * character in the last box passes the joined text to the listener.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Utils;

public class PinView extends LinearLayout {
    private final String TAG = PinView.class.getSimpleName();

    //padding of the whole pin view
    private static final int pinViewVerticalMargin = (int) Utils.convertDpToPixel(5);
    private static final int pinViewHorizontalMargin = (int) Utils.convertDpToPixel(4);
    private PinViewInputType pinViewInputType;
    private boolean allCaps;
    private boolean visiblePins;
    private int pinCount;
    private int pinColor;
    private int backgroundColor;
    /**
     * One box per pin, left to right, created in setView. Every listener finds its box and the
     * neighbours by index here, so the length equals pinCount.
     */
    private EditText[] pinInputs;
    /**
     * Bitwise OR of the InputType flags chosen in init; setView gives this same value to every
     * box.
     */
    private int inputTypes;
    /**
     * Set only by setXmlAttrs and initBuilder. onAttachedToWindow throws while it is still false,
     * for example after new PinView(context) with no initBuilder call.
     */
    private boolean validCreation;
    private Drawable leftDrawable;
    private int drawablePadding;
    private Context context;
    private boolean focusOnAttached;
    private int pinSpacing;
    private PinViewListeners pinCompleteListener;

    /**
     * Leaves the view unconfigured: no boxes exist until initBuilder runs, which
     * PinViewBuilder.build does.
     */
    public PinView(Context context) {
        super(context);
        this.context = context;
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setXmlAttrs(attrs, 0);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setXmlAttrs(attrs, 0);

    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setXmlAttrs(attrs, defStyleRes);

    }

    /**
     * Same behaviour as a tap on any box: focus goes to the first empty box and the keyboard is
     * requested.
     */
    public void requestPinFocus() {
        focus();
    }

    public void setPinCompleteListener(PinViewListeners pinCompleteListener) {
        this.pinCompleteListener = pinCompleteListener;
    }

    /**
     * Keeps the color in a field too, because setView paints the icon and every box with it.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(this.backgroundColor);
    }

    /**
     * Joins the box texts in order. Each box holds at most one character, so boxes "4", "" and "7"
     * give "47".
     */
    public String getPinInput() {
        StringBuilder pinInput = new StringBuilder();
        for (EditText pinInput1 : pinInputs) {
            pinInput.append(pinInput1.getText().toString());
        }
        return pinInput.toString();
    }

    /**
     * True only when the joined length equals pinCount. With pinCount 0 the empty input counts as
     * complete.
     */
    public boolean isPinComplete() {
        return getPinInput().length() == pinCount;
    }

    /**
     * Reads all XML attributes used from PinView and sets the params
     */
    private void setXmlAttrs(AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by position in R.styleable.PinView, so each index here must follow
        // that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinView, defStyleAttr, 0);

        // The input type is stored as an enum ordinal and defaults to textAndNumbers when unset.
        pinViewInputType = PinViewInputType.getInputTypeByOrdinal(a.getInt(2, PinViewInputType.textAndNumbers.ordinal()));
        allCaps = a.getBoolean(0, false);
        visiblePins = a.getBoolean(8, false);
        // Without the attribute no boxes are created.
        pinCount = a.getInteger(4, 0);
        pinColor = a.getInteger(3, Color.BLACK);
        pinSpacing = a.getInteger(7, 0);
        focusOnAttached = a.getBoolean(1, true);

        leftDrawable = a.getDrawable(5);
        // A gap in dp right of the icon, defaulting to 5; setView converts it to pixels.
        drawablePadding = a.getInteger(6, 5);

        //background from style definition
        final int[] attrs2 = new int[]{
                android.R.attr.background
        };
        // The standard android:background is not in the PinView styleable, so it is read with a
        // second lookup as a color, defaulting to white.
        TypedArray b = context.obtainStyledAttributes(attrs, attrs2, 0, 0);
        setBackgroundColor(b.getColor(0, Color.WHITE));

        // Both TypedArrays are recycled once read, as the TypedArray API requires.
        b.recycle();
        a.recycle();

        validCreation = true;
        // init must come after every field is set, because the boxes are built from these fields.
        init();
    }

    /**
     * Init method for Builder Pattern
     */
    public PinView initBuilder(PinViewBuilder builder) {
        // Copies the builder values into the fields and then builds the boxes. It must run before
        // the view is attached, or onAttachedToWindow throws.
        if (builder == null) {
            throw new NullPointerException("no builder provided");
        }

        allCaps = builder.isAllCaps();
        pinCount = builder.getPinCount();
        pinColor = builder.getPinColor();
        // Only stored here; setView applies it to the layout, the icon and the boxes.
        backgroundColor = builder.getBackgroundColor();
        visiblePins = builder.isVisiblePins();
        pinViewInputType = builder.getInputType();
        pinSpacing = builder.getPinSpacing();
        focusOnAttached = builder.isFocusOnAttached();
        pinCompleteListener = builder.getPinCompleteListener();

        leftDrawable = builder.getLeftDrawable();
        drawablePadding = builder.getDrawablePadding();

        validCreation = true;
        init();
        return this;
    }

    /**
     * Basic setup method to choose input type and font display
     */
    private void init() {
        // numberOnly needs two flags; the text types reserve a third slot for the caps flag. When
        // allCaps is false that slot stays 0 and adds nothing to the OR.
        int[] inputTypes = new int[pinViewInputType == PinViewInputType.numberOnly ? 2 : 3];
        // Each case picks a masked or visible variation plus a class. For example, numberOnly with
        // hidden pins gives TYPE_NUMBER_VARIATION_PASSWORD | TYPE_CLASS_NUMBER.
        switch (pinViewInputType) {
            case textOnly:
                if (visiblePins) {
                    inputTypes[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                } else {
                    inputTypes[0] = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                inputTypes[1] = InputType.TYPE_CLASS_TEXT;
                if (allCaps) {
                    inputTypes[2] = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }
                break;
            case numberOnly:
                if (!visiblePins) {
                    inputTypes[0] = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                } else {
                    inputTypes[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }
                inputTypes[1] = InputType.TYPE_CLASS_NUMBER;
                break;
            case textAndNumbers:
                if (visiblePins) {
                    inputTypes[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                } else {
                    inputTypes[0] = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                inputTypes[1] = InputType.TYPE_CLASS_TEXT;
                if (allCaps) {
                    inputTypes[2] = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }
                break;
            default:
                throw new IllegalArgumentException("no input type provided");
        }
        // ORs the chosen flags into the field that setView passes to each box.
        for (int inputType : inputTypes) {
            this.inputTypes |= inputType;
        }

        setView();
    }


    /**
     * creates the views dynamically with a layout param and parameters
     */
    private void setView() {
        // Sized before the loop so the listeners created below can reach neighbouring boxes by
        // index.
        pinInputs = new EditText[pinCount];
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        setBackgroundColor(backgroundColor);
        setPadding(pinViewHorizontalMargin, pinViewVerticalMargin, pinViewHorizontalMargin
                , pinViewVerticalMargin);

        // The optional icon is added first, so it sits left of the boxes.
        if (leftDrawable != null) {
            //add object
            ImageView drawableView = new ImageView(context);
            LinearLayout.LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Both sides of the icon use the eventCodeKeySize dimension, giving a square icon.
            ivParams.width = (int) getResources().getDimension(R.dimen.eventCodeKeySize);
            ivParams.height = (int) getResources().getDimension(R.dimen.eventCodeKeySize);
            ivParams.gravity = Gravity.CENTER;
            // 3dp before the icon and drawablePadding dp between the icon and the first box.
            ivParams.setMargins((int) Utils.convertDpToPixel(3), 0, (int) Utils
                    .convertDpToPixel(drawablePadding), 0);
            drawableView.setLayoutParams(ivParams);
            drawableView.setAdjustViewBounds(true);
            drawableView.setBackgroundColor(backgroundColor);
            drawableView.setImageDrawable(leftDrawable);
            addView(drawableView);
        }

        for (int i = 0; i < pinCount; i++) {
            EditText pinBox = new EditText(context);
            // Tags each box with its index, for example Pin#0 for the first.
            pinBox.setTag("Pin#" + i);
            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LayoutParams
                    .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            editTextParams.gravity = Gravity.CENTER;
            //todo 0 margin for last pinView
            if (i == pinCount - 1) {
                editTextParams.setMargins((int) Utils.convertDpToPixel(pinSpacing), 0, (int) Utils.convertDpToPixel(pinSpacing), 0);
            } else {
                editTextParams.setMargins((int) Utils.convertDpToPixel(pinSpacing), 0, (int) Utils.convertDpToPixel(pinSpacing), 0);
            }

            // Minimum sizes are zeroed so each box can shrink to a single character.
            pinBox.setMinHeight(0);
            pinBox.setMinWidth(0);
            pinBox.setLayoutParams(editTextParams);
            pinBox.setIncludeFontPadding(false);

            pinBox.setMaxLines(1);
            // minEms and maxEms of 1 hold each box to one monospace character width.
            pinBox.setMinEms(1);
            pinBox.setMaxEms(1);
            pinBox.setTypeface(Typeface.MONOSPACE);
            pinBox.setGravity(Gravity.CENTER);
            pinBox.setTextIsSelectable(false);
            pinBox.setAllCaps(allCaps);
            //disable input
            pinBox.setFocusable(false);
            // Boxes start unfocusable, so touch and keys cannot enter an arbitrary box. focus()
            // and the listeners below switch focusability on only for the box that should take
            // input.
            pinBox.setFocusableInTouchMode(false);
            pinBox.setCursorVisible(false);
            //todo determine the size of the _ from the layout instead of random numbers
            pinBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // The underscore hint, in the pin color, marks an empty box.
            pinBox.setHint("_");
            pinBox.setHintTextColor(pinColor);
            pinBox.setTextColor(pinColor);
            pinBox.setBackgroundColor(backgroundColor);
            // The combined flags from init, shared by all boxes.
            pinBox.setInputType(inputTypes);
            pinBox.setLongClickable(false);
            //negative padding: -3dp horizontal, -1dp vertical
            pinBox.setPadding((int) Utils.convertDpToPixel(-3), (int) Utils.convertDpToPixel(-1), (int) Utils.convertDpToPixel(-3), (int) Utils.convertDpToPixel(-1));

            //accept only letters, digits, '_' and '-'
            InputFilter textFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    // Filters run in array order, so the length filter has already cut the input
                    // to one character. Returning "" drops the whole insertion when any character
                    // fails the check, and null keeps it unchanged; typing '!' inserts nothing.
                    for (int i = start; i < end; i++) {
                        if (!Character.isLetterOrDigit(src.charAt(i))
                                && !Character.toString(src.charAt(i)).equals("_")
                                && !Character.toString(src.charAt(i)).equals("-")) {
                            return "";
                        }
                    }
                    return null;
                }
            };


            // The length limit of 1 keeps one character per box. AllCaps is appended only when
            // allCaps is set, giving 2 or 3 filters.
            InputFilter[] filters = new InputFilter[allCaps ? 3 : 2];
            filters[0] = new InputFilter.LengthFilter(1);
            filters [1] = textFilter;
            if (allCaps) {
                filters[2] = new InputFilter.AllCaps();
            }
            pinBox.setFilters(filters);


            // Copy of the loop index that the listeners below capture to find this box and its
            // neighbours in pinInputs.
            final int currPos = i;
            // A tap on any box sends focus to the first empty box rather than the tapped one.
            pinBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    focus();
                }
            });

            pinBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // One character in a box that is not the last: this box loses focusability and
                    // the next box gains it and focus, so input runs left to right.
                    if (s.length() == 1 && currPos + 1 < pinInputs.length) {
                        pinInputs[currPos].setFocusable(false);
                        pinInputs[currPos].setFocusableInTouchMode(false);
                        //note setFocusable HAS TO BE in this order
                        pinInputs[currPos + 1].setFocusableInTouchMode(true);
                        pinInputs[currPos + 1].setFocusable(true);
                        pinInputs[currPos + 1].requestFocus();
                    } else if (s.length() == 1 && currPos == pinInputs.length - 1) {
                        //last pin pressed
                        if (pinCompleteListener != null) {
                            // Fires each time the last box receives a character, passing the
                            // joined text from getPinInput.
                            pinCompleteListener.onPinComplete(getPinInput());
                            // you then can get the output in the activity
                            //where you implemented the Listener by using the getPinInput() method
                        }
                    }
                }
            });
            pinBox.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of delete acts, so one press is handled once and not again
                    // on its key-up.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //remove current text or undo previous input character
                        if (!pinInputs[currPos].getText().toString().isEmpty()) {
                            // A filled box is cleared and keeps focus.
                            pinInputs[currPos].setText("");
                        } else if (currPos - 1 >= 0 && !pinInputs[currPos - 1].getText().toString().isEmpty()) {
                            //continue input if possible
                            pinInputs[currPos].setFocusable(false);
                            pinInputs[currPos].setFocusableInTouchMode(false);

                            pinInputs[currPos - 1].setText("");
                            //focusEnabled with current cursor on this button
                            //do not unfocus this one because we need the trigger of the on click listener
                            pinInputs[currPos - 1].setFocusableInTouchMode(true);
                            pinInputs[currPos - 1].setFocusable(true);
                            pinInputs[currPos - 1].requestFocus();
                        }
                    }
                    // Returning false lets the key event go on to the EditText's own handling.
                    return false;
                }
            });
            pinBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Masking strips the IME option flags from actionId so only the action code is
                    // compared.
                    int result = actionId & EditorInfo.IME_MASK_ACTION;

                    if (result == EditorInfo.IME_ACTION_DONE) {
                        Utils.hideKeyboard(v, context, 0);
                    }

                    // Next moves focus forward like typing does, but changes no text; on the last
                    // box it does nothing.
                    if (result == EditorInfo.IME_ACTION_NEXT) {
                        if (currPos + 1 < pinInputs.length) {
                            pinInputs[currPos].setFocusable(false);
                            pinInputs[currPos].setFocusableInTouchMode(false);
                            //note setFocusable HAS TO BE in this order
                            pinInputs[currPos + 1].setFocusableInTouchMode(true);
                            pinInputs[currPos + 1].setFocusable(true);
                            pinInputs[currPos + 1].requestFocus();
                        }
                    }
                    // Returning false reports the action as not consumed.
                    return false;
                }
            });
            //ediText was created and properties where set, now adding to the array of pins
            pinInputs[i] = pinBox;
            // Boxes follow the optional icon, so when an icon exists a child index is one more
            // than the pin index.
            addView(pinBox);
        }
    }

    /**
     * request focus on the first empty pin or the last pin if all are filled
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check runs at attach time because the plain Context constructor cannot configure the
        // view; the AttributeSet constructors always call setXmlAttrs.
        if (!validCreation) {
            throw new RuntimeException("invalid PinView creation! Use xml or the builder!");
        }
        if (focusOnAttached) {
            focus();
        }
    }

    /**
     * Gives focus to the first empty box, or the last box if all are filled, and asks for the soft
     * keyboard. requestPinFocus, taps on any box and attaching with focusOnAttached all go through
     * here.
     */
    private void focus() {
        // With zero pins there is nothing to focus.
        if (pinInputs.length <= 0) {
            return;
        }

        EditText firstEmpty = null;

        //disable focus up to and including the first empty input, which gets selected
        for (EditText pinInput : pinInputs) {
            pinInput.setFocusableInTouchMode(false);
            pinInput.setFocusable(false);

            if (pinInput.getText().toString().length() == 0) {
                firstEmpty = pinInput;
                // Stopping here leaves the boxes after the first empty one untouched.
                break;
            }
        }

        if (firstEmpty == null) {
            // All boxes are filled, so the last one takes focus and delete can clear characters
            // from the end.
            firstEmpty = pinInputs[pinInputs.length - 1];
        }

        // Focusable in touch mode is set before focusable, the same order the listeners use.
        firstEmpty.setFocusableInTouchMode(true);
        firstEmpty.setFocusable(true);
        firstEmpty.requestFocus();

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            final EditText pin = firstEmpty;

            // The keyboard is requested 100 ms later through a Handler bound to the calling
            // thread's Looper, so this must run on a thread with a Looper, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(pin, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    /**
     * Called with the joined pin text each time the last box receives a character.
     */
    public interface PinViewListeners {
        public void onPinComplete(String pin);
    }
}
