/*
 * Full-screen dialog that shows a QR bitmap of a code together with one line of text, and makes a
 * long press on that text copy the raw code to the clipboard. The layout is inflated once in the
 * constructor, and `showTicket` and `showQrCode` both rewrite the same title, image and text
 * views, so a later call replaces what an earlier one set. Neither method calls `show()`;
 * displaying the dialog is left to the caller. In `showTicket` the text is set first and then
 * re-read by `highlightText`, which colors the ticket number inside it through
 * `buildHighlightedText`.
 */
package com.sollario.mall.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.R;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.ImageUtils;

/**
 * Dialog showing a ticket QR code and its number; a long click on the number copies it.
 */
public class QrTicketDialog extends Dialog {

    private Context context;
    private View rootView;

    /**
     * The context must be an Activity, or the cast to set the owner activity throws
     * `ClassCastException`. Inflating here rather than in `onCreate` lets the show methods fill
     * the views before or after the dialog is displayed.
     */
    public QrTicketDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        this.context = context;
        setOwnerActivity((Activity) context);
        rootView = View.inflate(context, R.layout.dialog_qr_code, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires `requestWindowFeature` to run before `setContentView`, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(R.style.Animation_Bottom_Dialog);

        setContentView(rootView);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The `VdsAgent` call reports the click to the analytics SDK before the dialog
                // closes.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

    }


    /**
     * Shows takeTicketMsg as the text and highlights ticketNum inside it. For example,
     * takeTicketMsg "Code: 1234" with ticketNum "1234" colors indices 6 to 10. When ticketNum is
     * not found, no spans are applied.
     */
    public void showTicket(String ticketNum, String takeTicketMsg) {
        // An empty ticket number returns before any view is touched, so whatever an earlier call
        // displayed stays on screen.
        if (StringUtils.isEmpty(ticketNum)) return;

        ((TextView) rootView.findViewById(R.id.tvTitle)).setText("取电影票");
        ImageView codeImg = (ImageView) rootView.findViewById(R.id.iv_ewCode);
        TextView ticketNumText = (TextView) rootView.findViewById(R.id.tvTicketNum);
        codeImg.setImageBitmap(ImageUtils.createQrCode(ticketNum, 240));
        // Appending "" makes a null takeTicketMsg display as "null".
        ticketNumText.setText(takeTicketMsg + "");
        // This must follow `setText`, because `highlightText` reads back the text that is
        // currently shown.
        highlightText(ticketNumText, ticketNum);
        // The copied value is the bare ticket number, not the whole message shown.
        enableCopyOnLongClick(ticketNum);
    }


    public void showQrCode(String code) {
        if (StringUtils.isEmpty(code)) return;
        ((TextView) rootView.findViewById(R.id.tvTitle)).setText("取票二维码");
        ImageView codeImg = (ImageView) rootView.findViewById(R.id.iv_ewCode);
        TextView ticketNumText = (TextView) rootView.findViewById(R.id.tvTicketNum);
        // The long-press copy below uses `code` as passed in, not this formatted display text.
        ticketNumText.setText(com.rensarix.baselibrary.utils.StringUtils.groupBy(code, 4));
        codeImg.setImageBitmap(ImageUtils.createQrCode(code, 240));
        enableCopyOnLongClick(code);

    }

    /**
     * `setOnLongClickListener` replaces any earlier listener, so the most recent show call decides
     * what gets copied. Returning true consumes the long press, and clipboard or toast failures
     * are silently ignored.
     */
    private void enableCopyOnLongClick(final String text) {
        try {
            View ticketNumText = rootView.findViewById(R.id.tvTicketNum);
            ticketNumText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", text);
                        cm.setPrimaryClip(clipData);
                        ToastUtils.showShortToast(context, "已复制到剪贴板");
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    private void highlightText(TextView element, String specialText) {
        String textStr = element.getText().toString();
        // `indexOf` matches only the first occurrence and returns -1 when the number is absent.
        // For example, "A1 A1" with "A1" colors only indices 0 to 2.
        int startIndex = textStr.indexOf(specialText);
        int lenght = specialText.length();

        SpannableStringBuilder spannableStringBuilder = buildHighlightedText(getContext(), textStr, startIndex, startIndex + lenght);
        element.setText(spannableStringBuilder);
    }

    /**
     * On success there are three spans: [0, start) and [end, length) in black, and [start, end) in
     * the theme color. When `start` is 0 the first span is empty. A null context or a start of -1
     * returns the plain text, and any exception while setting spans also leaves the text
     * uncolored.
     */
    public SpannableStringBuilder buildHighlightedText(Context context, String text, int start, int end) {
        int textLength = text.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        if (context != null && start != -1) {
            try {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_131415)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color_ff5f16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_131415)), end, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
            }
        }
        return spannableStringBuilder;
    }

}
