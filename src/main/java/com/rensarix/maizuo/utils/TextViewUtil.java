/*
 * Shows a card notice in a TextView, loading it from the server on a background thread and caching
 * each non-empty result in a static field. showOrFetchText uses the cache when it has text, and
 * fetchText always reloads. A loaded non-empty result shows the container with the text; an empty
 * one hides the container and clears the text.
 */
package com.rensarix.maizuo.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.server.api.ServerDbImpl;

public class TextViewUtil {
    /**
     * Shared by every caller in the process; an empty fetch never clears it.
     */
    private static String cachedCardInfo;

    /**
     * Shows the cached card notice immediately and fetches from the server only when it
     * is empty.
     */
    public static void showOrFetchText(View layoutView, TextView cardInfoTv) {
        String cardInfoStr = cachedCardInfo;
        if (StringUtil.isEmpty(cardInfoStr)) {
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing behind them.
            new TextLoadTask(layoutView, cardInfoTv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            layoutView.setVisibility(View.VISIBLE);
            cardInfoTv.setText(cardInfoStr);
        }
    }

    /**
     * Skips the cache; a non-empty result then replaces the cached value.
     */
    public static void fetchText(View layoutView, TextView cardInfoTv) {
        new TextLoadTask(layoutView, cardInfoTv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class TextLoadTask extends AsyncTask<Void, Void, String> {
        View targetView;
        TextView textView;

        public TextLoadTask(View myView, TextView cardInfoTv) {
            this.targetView = myView;
            this.textView = cardInfoTv;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchRemoteText(params);
        }

        protected String fetchRemoteText(Void... params) {
            // Runs on the background thread.
            return new ServerDbImpl().getCardNotice();
        }

        @Override
        protected void onPostExecute(String result) {
            onTextLoaded(result);
        }


        /**
         * Reached from onPostExecute, so it runs on the UI thread and may touch the views.
         */
        protected void onTextLoaded(String result) {
            super.onPostExecute(result);
            if (!StringUtil.isEmpty(result)) {
                targetView.setVisibility(View.VISIBLE);
                textView.setText(result);
                cachedCardInfo = result;
            } else {
                targetView.setVisibility(View.GONE);
                textView.setText("");
            }
        }
    }
}
