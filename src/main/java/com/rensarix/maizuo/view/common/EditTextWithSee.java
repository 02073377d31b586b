/*
 * A password field whose right drawable switches between masking and showing the typed characters.
 * Two icons are loaded from resources, and currentIcon holds the one for the current mode. A touch
 * released over the icon flips passwordVisible and the input type. The text watcher shows the icon
 * whenever text is present, and losing focus hides it.
 */
package com.rensarix.maizuo.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rensarix.maizuo.main.R;

@SuppressLint("ClickableViewAccessibility")
public class EditTextWithSee extends EditText {
    /**
     * showIcon is shown while the characters are visible, and hideIcon while they are masked.
     */
    private Drawable showIcon, hideIcon;

    private Drawable currentIcon;

    private boolean focused;

    private boolean passwordVisible = false;

    public EditTextWithSee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 代码中直接new时候调用
    public EditTextWithSee(Context context) {
        this(context, null);
    }

    public EditTextWithSee(Context context, AttributeSet attrs) {
        // Passes editTextStyle as the default style so the view keeps the normal EditText look; 0
        // would drop that styling.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init() {
        showIcon = getResources().getDrawable(R.drawable.fill_5_copy);
        hideIcon = getResources().getDrawable(R.drawable.fill_5);
        // 获得EditText的drawableRight，就是我们的手动设置的图片
        currentIcon = this.getCompoundDrawables()[2];
        // Without a drawableRight in the layout, the masked-mode icon is used, which matches
        // passwordVisible starting as false.
        if (currentIcon == null) {
            currentIcon = hideIcon;
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the intrinsic size is
        // applied here first.
        currentIcon.setBounds(0, 0, currentIcon.getIntrinsicWidth(), currentIcon.getIntrinsicHeight());

        // 当获得焦点的时候要把图片切换回来
        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new ClearTextWatcher());
        setClearDrawableVisible(false);// 一般是没图片一开始，让他隐藏，刚开始获取焦点后显示
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are tested only while an icon is shown, that is, while the text is nonempty.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is one intrinsic icon width just inside the right padding. For
                // example, with width 300, paddingRight 10 and a 48-pixel icon, x between 242 and
                // 290 toggles; compoundDrawablePadding is not counted.
                boolean touched = event.getX() > (getWidth() - getPaddingRight() - currentIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touched) {
                    passwordVisible = !passwordVisible;
                    setPasswordVisible(passwordVisible);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * The input type is switched first, then the selection is placed at the end of the text, and
     * then the right drawable is replaced with the icon for the new mode at its intrinsic size.
     */
    protected void setPasswordVisible(boolean visible) {
        if (visible) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        this.setSelection(getText().toString().length());
        currentIcon = visible ? showIcon : hideIcon;
        this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1],
                currentIcon, this.getCompoundDrawables()[3]);
    }

    /**
     * Shows or hides currentIcon in the right slot, so the icon shown always matches the current
     * mode; the other three drawables are kept.
     */
    protected void setClearDrawableVisible(boolean visible) {
        Drawable right = visible ? currentIcon : null;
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
