/*
 * Draws a vertical A to Z index strip and reports which letter a finger is over. onDraw splits the
 * height into 26 equal rows and draws the letter at index choose bold and dark. dispatchTouchEvent
 * maps the touch Y to a row, updates choose, tells the listener and shows the letter in the
 * optional TextView, then clears all of this when the finger lifts. It returns true without
 * calling super, so this view's dispatch never reaches onTouchEvent.
 */
package com.rensarix.maizuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rensarix.maizuo.utils.DensityUtils;

/**
 * 字母选择器
 */
public class MyLetterListView extends View {
    private Context context;
    String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    int choose = -1;
    /**
     * One paint is shared by all letters and reset after each one, so the bold and grey of the
     * chosen letter do not carry over.
     */
    Paint paint = new Paint();
    private TextView textDialog;

    public void setmTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public MyLetterListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#20B4D2"));
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 530 gives rows of 20 px and leaves 10 px unused at the
        // bottom. Each baseline is the bottom of its row, so A is drawn at y = 20.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dip2px(context, 13));
            // Letters are drawn at 32 px, the size set last.
            paint.setTextSize(32);
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#4F4F4F"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        // In a 520 px strip a touch at y = 130 gives 6.5, truncated to 6, which is G. A touch just
        // above the top, such as y = -10, gives -0.5 and truncates to 0 (A). A touch at or below
        // the bottom gives 26 and is rejected below.
        final int touchedIndex = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击的字母下标.

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A row is reported only when it differs from the last one and a listener is set;
                // without a listener, choose never changes and nothing is highlighted.
                if (oldChoose != touchedIndex) {
                    if (listener != null) {
                        if (touchedIndex >= 0 && touchedIndex < letters.length) {
                            listener.onTouchingLetterChanged(letters[touchedIndex]);
                            if (textDialog != null) {
                                textDialog.setVisibility(VISIBLE);
                                textDialog.setText(letters[touchedIndex]);
                            }
                            choose = touchedIndex;
                            invalidate();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != touchedIndex) {
                    if (listener != null) {
                        if (touchedIndex >= 0 && touchedIndex < letters.length) {
                            listener.onTouchingLetterChanged(letters[touchedIndex]);
                            if (textDialog != null) {
                                textDialog.setVisibility(VISIBLE);
                                textDialog.setText(letters[touchedIndex]);
                            }
                            choose = touchedIndex;
                            invalidate();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (textDialog != null) {
                    textDialog.setVisibility(GONE);
                }
                // Resetting to -1 makes the next down report its letter even if it is the same
                // one.
                choose = -1;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
