/*
 * An EditText whose drawableRight works as a clear button: a touch released over the icon empties
 * the text. init keeps the icon once. The text watcher then shows it whenever the text is
 * nonempty, and the focus listener hides it when focus is lost and re-checks the text when focus
 * is gained. Showing and hiding swap the right compound drawable between the saved icon and null.
 */
package com.rensarix.maizuo.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

@SuppressLint("ClickableViewAccessibility")
public class CleanableEditText extends EditText {
    private Drawable clearDrawable;
    private boolean focused;

    // 代码中直接new时候调用
    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获得EditText的drawableRight，就是我们的手动设置的图片
        Drawable drawables[] = this.getCompoundDrawables();
        // Index 2 is the right drawable, in left, top, right, bottom order. Without
        // drawableRight no clear icon is shown. Its bounds are forced to 40x40 pixels.
        clearDrawable = drawables[2];
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, 40, 40);
        }
        // 设置时候要换上图片
        this.setCompoundDrawables(drawables[0], drawables[1], clearDrawable, drawables[3]);
        // 当获得焦点的时候要把图片切换回来
        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new ClearTextWatcher());
        // Starts hidden whatever the initial text is; the icon returns on the next text change or
        // focus gain.
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit zone runs from the start of the drawable area (width minus total right
                // padding, which includes the icon and drawable padding) to the inner edge of the
                // right padding. For example, with width 300, paddingRight 10 and a 40-pixel icon
                // with no drawable padding, x between 250 and 290 clears the text. When the icon
                // is hidden, both bounds equal width minus paddingRight, so no touch matches.
                boolean touched = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touched) {
                    this.setText("");
                }
                break;
            default:
                break;
        }
        // The event still reaches EditText, so the same touch also places the cursor as usual.
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one; setCompoundDrawables
     * uses the 40x40 bounds set in init.
     */
    protected void setClearDrawableVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], right,
                this.getCompoundDrawables()[3]);
    }

    private class ClearTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            boolean visible = getText().toString().length() >= 1;
            setClearDrawableVisible(visible);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the icon; a later text change while unfocused shows it
            // again, because the watcher does not check focus.
            focused = hasFocus;
            if (focused) {
                boolean visible = getText().toString().length() >= 1;
                setClearDrawableVisible(visible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }
}
