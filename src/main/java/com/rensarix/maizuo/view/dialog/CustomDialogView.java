/*
 * A LinearLayout used as a dialog root. After inflation it caches its title, message, yes, no,
 * progress bar and update-text children by id, and its setters write to those children. The fields
 * stay null until onFinishInflate runs, so the view must come from XML inflation, and each setter
 * needs its child id to be present in the layout.
 */
package com.rensarix.maizuo.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;

public class CustomDialogView extends LinearLayout {

	public CustomDialogView(Context context) {
		super(context);
		if (this.isInEditMode()) {

		}

	}

	public CustomDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.isInEditMode()) {

		}

	}

	protected void onFinishInflate() {
		messageView = (TextView) findViewById(R.id.dialog_message);
		titleView = (TextView) findViewById(R.id.dialog_title);
		yesButton = (TextView) findViewById(R.id.dialog_yes);
		noButton = (TextView) findViewById(R.id.dialog_no);
		progressBar = (ProgressBar) findViewById(R.id.pgb_update);
		updateTextView = (TextView) findViewById(R.id.tv_update);
		super.onFinishInflate();

	}

	private TextView noButton, yesButton;
	private TextView titleView, messageView;
	private ProgressBar progressBar;
	private TextView updateTextView;

	public void setTitle(int titleId) {
		titleView.setText(titleId);

	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);

	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
		// Only the int overload changes alignment. A message longer than 10 characters, for
		// example 11, becomes left-aligned and vertically centred; a shorter one keeps the
		// layout's gravity.
		if (messageView.getText().toString().length() > 10) {
			messageView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
		}

	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);

	}

	public void setProgressBarShow(boolean isShow) {
		if (isShow) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setProgress(int progress) {
		// ProgressBar clamps the value to the range 0 to its max.
		progressBar.setProgress(progress);
	}

	public void setTvUpdateShow(boolean isShow) {
		if (isShow) {
			updateTextView.setVisibility(View.VISIBLE);
		} else {
			updateTextView.setVisibility(View.GONE);
		}
	}

	public void setTvUpdate(int updateProgress) {
		// An input of 42 shows "42%"; the value is not clamped.
		updateTextView.setText(String.valueOf(updateProgress) + "%");
	}

}
