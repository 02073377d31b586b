/*
 * Builds one equal-height TextView per letter in a vertical layout and maps a touch's y position
 * to a letter index. Because the bar intercepts every touch, the letter views never handle any. A
 * new letter is reported once to the listener and shown in the overlay; any action other than down
 * or move resets the state and hides it. Touches do nothing until setLetterList provides letters.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 城市列表右侧的字母索引条：每个字母一行，手指按住或滑过时把所在字母的序号和字母交给监听器，
 * 并在 setOverLayTextView 给出的浮层里显示该字母，松手后浮层隐藏。
 */
public class LetterSideBar extends LinearLayout {

    public interface OnTouchLetterListener {
        void onTouchLetter(int position, String letter);
    }

    private List<String> letterList;
    private TextView overLayTextView;
    private OnTouchLetterListener onTouchLetterListener;
    /**
     * -1 means no letter is current. This lets move events report a letter only when it changes,
     * and the value is reset when the touch ends.
     */
    private int lastPosition = -1;

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setLetterList(List<String> letterList) {
        this.letterList = letterList;
        // Old letter views are removed first, so a second call replaces the list instead of adding
        // to it; null leaves the bar empty.
        removeAllViews();
        if (letterList == null) {
            return;
        }
        for (String letter : letterList) {
            TextView textView = new TextView(getContext());
            textView.setText(letter);
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 gives every letter an equal share of the bar's height, which
            // the index formula in onTouchEvent relies on.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setOverLayTextView(TextView overLayTextView) {
        this.overLayTextView = overLayTextView;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event here keeps the child TextViews from consuming touches, so the whole
        // bar acts as one touch area.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, or before layout gives the bar a height, no index can be computed, so
        // the default handling takes the event.
        if (letterList == null || letterList.isEmpty() || getHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, with height 520 and 26 letters, y = 130 gives 130 / 520 * 26 = 6.5,
                // which truncates to 6, the seventh letter.
                int position = (int) (event.getY() / getHeight() * letterList.size());
                // A finger dragged above or below the bar gives an index outside the list;
                // clamping keeps it on the first or last letter.
                position = Math.max(0, Math.min(position, letterList.size() - 1));
                if (position != lastPosition) {
                    lastPosition = position;
                    String letter = letterList.get(position);
                    if (overLayTextView != null) {
                        overLayTextView.setText(letter);
                        overLayTextView.setVisibility(View.VISIBLE);
                    }
                    if (onTouchLetterListener != null) {
                        onTouchLetterListener.onTouchLetter(position, letter);
                    }
                }
                return true;
            // Up, cancel and every other action land here, and each one ends the current
            // selection.
            default:
                lastPosition = -1;
                if (overLayTextView != null) {
                    overLayTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }
}
