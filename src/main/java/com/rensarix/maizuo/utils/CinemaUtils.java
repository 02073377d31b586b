/*
 * Resolves a cinema's details and its goods list, then uses them to open the cinema schedule
 * screen or to build one row view for a schedule list. The in-memory cinema list in AppDataStore
 * serves as a cache: the loaders answer from it at once when it holds the requested cinema or
 * goods, and otherwise run an AsyncTask on the thread pool that calls CinemaService and reports
 * through CinemaCallback or GoodsCallback in onPostExecute. openCinemaSchedule chains the two
 * loaders, loading goods only after the cinema info arrives. createScheduleItemView is independent
 * of the loaders and fills a schedule row from one CinemaSchedule, picking which labels to show
 * and collecting them for the caller.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.CinemaScheduleActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.ForetellLabel;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.CinemaService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the context, application and preferences passed in, and shares one lazily created
 * CinemaService across the loaders, the background tasks and the view builder.
 */
public class CinemaUtils {

    /**
     * Used to create the CinemaService and as the source of the device id when no logged-in user
     * is stored.
     */
    private Context context;
    private MaizuoApplicationLike application;
    /**
     * Read by the background tasks for cityId, userId and the encrypted sessionKey.
     */
    private SharedPreferences preferences;
    /**
     * Created on first use by getCinemaService and then reused by both the UI-thread and
     * background-thread code paths.
     */
    CinemaService cinemaService = null;

    public CinemaUtils(Context context, MaizuoApplicationLike application, SharedPreferences preferences) {
        this.context = context;
        this.application = application;
        this.preferences = preferences;
    }

    //TODO: this method should be called from MAIN THREAD
    public void loadCinemaInfo(String cinemaId, CinemaCallback callback) {
        // A blank id or a missing application or context reports null to the callback right away
        // instead of starting a task.
        if (StringUtil.isEmpty(cinemaId) || application == null || context == null) {
            notifyCinemaInfo(null, callback);
            return;
        }

        // Cache first: when the stored list holds the cinema, the callback runs synchronously
        // inside this call. When the list is empty or lacks the id, the callback runs later from
        // the CinemaListTask's onPostExecute.
        if (AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance()
                .getCinemaList().size() > 0) {
            CinemaInfo cinemaInfo = getCinemaService().findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
            if (cinemaInfo == null) {
                new CinemaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaId, callback);
            } else {
                notifyCinemaInfo(cinemaInfo, callback);
            }
        } else {
            //影院数据为空时需求从网络加载
            new CinemaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaId, callback);
        }
    }

    //cityId可以为空，但是cinemaId不能
    public void loadCinemaInfoInCity(String cityId, String cinemaId, CinemaCallback callback) {
        // Same cache lookup as loadCinemaInfo, but a miss is resolved by CinemaDetailTask, which
        // queries a single cinema by location and passes cityId through, so cityId may be empty
        // here.
        if (StringUtil.isEmpty(cinemaId) || application == null || context == null) {
            notifyCinemaInfo(null, callback);
            return;
        }

        if (AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance()
                .getCinemaList().size() > 0) {
            CinemaInfo cinemaInfo = getCinemaService().findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
            if (cinemaInfo == null) {
                new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityId, cinemaId, callback);
            } else {
                notifyCinemaInfo(cinemaInfo, callback);
            }
        } else {
            //影院数据为空时需求从网络加载
            new CinemaDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityId, cinemaId, callback);
        }
    }

    /**
     * Shared delivery point for both cinema tasks and the synchronous cache hit; a null callback
     * is only logged.
     */
    private void notifyCinemaInfo(CinemaInfo cinemaInfo, CinemaCallback callback) {
        if (callback != null) {
            callback.onCinemaLoaded(cinemaInfo);
        } else {
            LogUtil.warn("CinemaUtils", "the callback method is not has a object");
        }
    }

    //TODO: this method should be called from MAIN THREAD
    public void loadCinemaGoods(String cinemaId, GoodsCallback callback) {
        // Goods are never answered synchronously here; even a cache hit is read inside
        // GoodsListTask on a background thread and delivered from onPostExecute.
        if (StringUtil.isEmpty(cinemaId) || application == null || context == null) {
            notifyCinemaGoods(null, callback);
            return;
        }

        new GoodsListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaId, callback);
    }

    /**
     * Forwards the list unchanged, so the callback must accept null as well as an empty list.
     */
    private void notifyCinemaGoods(List<CinemaGoodInfo> cinemaGoodInfos, GoodsCallback callback) {
        if (callback != null) {
            callback.onGoodsLoaded(cinemaGoodInfos);
        } else {
            LogUtil.warn("CinemaUtils", "the callback method is not has a object");
        }
    }

    /**
     * Params are positional: params[0] is the cinema id and params[1] is the CinemaCallback,
     * matching the executeOnExecutor calls in loadCinemaInfo.
     */
    private class CinemaListTask extends AsyncTask {

        /**
         * Assigned in doInBackground and read in onPostExecute; AsyncTask makes these writes
         * visible to the UI-thread callback.
         */
        String cinemaId;
        CinemaCallback callback;

        @Override
        protected Object doInBackground(Object... params) {
            return loadCinemaList(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverCinemaList((List<CinemaInfo>) o);
        }

        /**
         * Returns the stored cinema list when it is non-empty, otherwise fetches the city's list
         * from the server, and returns null if preferences, cityId or cinemaId are missing.
         */
        protected List<CinemaInfo> loadCinemaList(Object... params) {

            List<CinemaInfo> result = null;
            if (preferences == null || application == null)
                return result;

            cinemaId = (String) params[0];
            callback = (CinemaCallback) params[1];

            // The city comes only from the stored "cityId" preference, so an empty value ends the
            // task with a null result.
            String cityId = PrefsHelper.getString(preferences, "cityId", "");

            if (StringUtil.isEmpty(cinemaId) || StringUtil.isEmpty(cityId)) {
                return result;
            }

            if (AppDataStore.getInstance().getCinemaList() != null) {
                result = AppDataStore.getInstance().getCinemaList();
            }

            // A network fetch happens only when the cache is null or empty.
            if (result == null || result.size() == 0) {
                String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
                String userId = PrefsHelper.getString(preferences, "userId", "");
                // Without both a user id and a session key, the request is made with the device id
                // as the user and an empty session key.
                if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                    userId = DeviceInfo.getInstance().getDeviceId(CinemaUtils.this.context);
                    sessionKey = "";
                }

                ResponseEntity<CinemaInfo> response = getCinemaService().getCinemaList(cityId, userId, sessionKey);
                if (response != null) {
                    result = response.getObjectList();
                }
            }
            return result;
        }

        /**
         * Passes the result to the base onPostExecute and then resolves the single cinema to
         * report; an empty or null list reports null.
         */
        protected void deliverCinemaList(List<CinemaInfo> response) {
            super.onPostExecute(response);

            CinemaInfo info = null;
            if (response != null && response.size() > 0) {
                info = getCinemaService().findCinemaById(cinemaId, AppDataStore.getInstance().getCinemaList());
            }

            notifyCinemaInfo(info, callback);
        }
    }

    /**
     * Params are positional: params[0] is cityId (may be empty), params[1] is cinemaId and
     * params[2] is the CinemaCallback.
     */
    private class CinemaDetailTask extends AsyncTask {

        CinemaCallback callback;

        @Override
        protected Object doInBackground(Object... params) {
            return loadCinema(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverCinema((ResponseEntity<CinemaInfo>) o);
        }

        /**
         * Builds the same user id and session key fallback as CinemaListTask, then asks the
         * service for the cinema by city and cinema id.
         */
        protected ResponseEntity<CinemaInfo> loadCinema(Object... params) {
            String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
            String userId = PrefsHelper.getString(preferences, "userId", "");
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(CinemaUtils.this.context);
                sessionKey = "";
            }

            String cityId = (String) params[0];
            String cinemaId = (String) params[1];
            callback = (CinemaCallback) params[2];

            // An empty cityId argument falls back to the stored "cityId" preference; the default
            // here is null, so the service may receive null.
            if (StringUtil.isEmpty(cityId)) {
                cityId = PrefsHelper.getString(preferences, "cityId", null);
            }

            // Returns before any request when the id is empty, so deliverCinema then reports null.
            if (StringUtil.isEmpty(cinemaId)) {
                return null;
            }

            return getCinemaService().getCinemaListByLocation(cityId, cinemaId, userId, sessionKey);
        }

        /**
         * Reports the first element of the response's object list, or null when the response, the
         * list or that element is missing.
         */
        protected void deliverCinema(ResponseEntity<CinemaInfo> response) {

            CinemaInfo info = null;
            if (response != null && response.getObjectList() != null &&
                    response.getObjectList().size() > 0 && response.getObjectList().get(0) != null) {
                info = response.getObjectList().get(0);
            }

            notifyCinemaInfo(info, callback);
        }
    }

    /**
     * Params are positional: params[0] is the cinema id and params[1] is the GoodsCallback,
     * matching the call in loadCinemaGoods.
     */
    class GoodsListTask extends AsyncTask {

        GoodsCallback callback;

        @Override
        protected Object doInBackground(Object... params) {
            return loadGoods(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverGoods((List<CinemaGoodInfo>) o);
        }

        /**
         * Answers from the goods already attached to the matching cached cinema when that list is
         * non-empty; otherwise it fetches goods from the server and attaches the result to every
         * cached cinema with that id.
         */
        protected List<CinemaGoodInfo> loadGoods(Object... params) {

            List<CinemaGoodInfo> result = null;

            if (preferences == null || application == null)
                return result;

            String cinemaId = (String) params[0];
            callback = (GoodsCallback) params[1];

            // The city preference defaults to null here, and an empty city ends the task with a
            // null result before any lookup.
            String cityId = PrefsHelper.getString(preferences, "cityId", null);

            if (StringUtil.isEmpty(cinemaId) || StringUtil.isEmpty(cityId)) {
                return result;
            }

            // The first cached cinema with this id and a non-empty goods list ends the search; a
            // match with no goods falls through to the network request.
            if (AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance().getCinemaList().size() > 0) {
                for (CinemaInfo cinemaInfo : AppDataStore.getInstance().getCinemaList()) {
                    if (cinemaInfo != null && cinemaId.equals(cinemaInfo.getCinemaId())) {
                        if (cinemaInfo.getGoodsInfo() != null && cinemaInfo.getGoodsInfo().size() > 0) {
                            return cinemaInfo.getGoodsInfo();
                        }
                    }
                }
            }

            ResponseEntity<CinemaGoodInfo> response = getCinemaService().getGoodsDetail(cityId, cinemaId);
            if (response != null) {
                result = response.getObjectList();
            }

            // Writes back even a null result, so a failed fetch clears the goods on the matching
            // cached entries and the next call fetches again.
            if (AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance().getCinemaList() != null
                    && AppDataStore.getInstance().getCinemaList().size() > 0) {
                for (CinemaInfo cinemaInfo : AppDataStore.getInstance().getCinemaList()) {
                    if (cinemaInfo != null && cinemaId.equals(cinemaInfo.getCinemaId())) {
                        cinemaInfo.setGoodsInfo(result);
                    }
                }
            }

            return result;
        }

        /**
         * Calls the base onPostExecute and then passes the list, possibly null, to the callback on
         * the UI thread.
         */
        protected void deliverGoods(List<CinemaGoodInfo> response) {
            super.onPostExecute(response);
            notifyCinemaGoods(response, callback);
        }
    }

    /**
     * Receives null when the id is blank, the context or application is missing, or the lookup or
     * request yields nothing.
     */
    public interface CinemaCallback {
        public void onCinemaLoaded(CinemaInfo cinemaInfo);
    }

    /**
     * Receives null or the goods list; openCinemaSchedule treats null and empty the same way.
     */
    public interface GoodsCallback {
        public void onGoodsLoaded(List<CinemaGoodInfo> cinemaGoodInfos);
    }

    /**
     * Not synchronized, so the first callers on different threads could each build an instance;
     * after that the field is reused.
     */
    private CinemaService getCinemaService() {
        if (cinemaService == null) {
            cinemaService = new CinemaService(context);
        }
        return cinemaService;
    }

    /**
     * Does nothing unless the activity, id and name are all present. Otherwise it shows a loading
     * dialog, loads the cinema, then its goods, and either opens CinemaScheduleActivity or shows
     * the common error toast.
     */
    public void openCinemaSchedule(final BaseActivity activity, final String cinemaId,
                                   final String cinemaName) {
        if (activity == null || StringUtil.isEmpty(cinemaId) || StringUtil.isEmpty(cinemaName)) {
            return;
        }

        // Every path through both callbacks below hides this dialog before showing the toast or
        // starting the activity.
        activity.showLoadingDialog(activity, "影院信息加载中...");
        loadCinemaInfo(cinemaId, new CinemaUtils.CinemaCallback() {
            @Override
            public void onCinemaLoaded(final CinemaInfo cinemaInfo) {
                if (cinemaInfo != null) {
                    // Runs only after the cinema info is non-null, so goods are requested for a
                    // cinema already known to exist.
                    loadCinemaGoods(cinemaId, new CinemaUtils.GoodsCallback() {
                        @Override
                        public void onGoodsLoaded(List<CinemaGoodInfo> cinemaGoodInfos) {
                            if (ListUtil.isEmpty(cinemaGoodInfos)) {
                                activity.hideLoadingDialog();
                                Toast.makeText(activity, activity.getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                            } else {
                                activity.hideLoadingDialog();
                                // Attaches the goods to the CinemaInfo instance the loader
                                // returned, which on a cache hit is the object held in
                                // AppDataStore.
                                cinemaInfo.setGoodsInfo(cinemaGoodInfos);
                                Intent intentCinemaSchedule = new Intent(activity, CinemaScheduleActivity.class);
                                // The schedule screen gets its input through preferences instead
                                // of intent extras: the cinema id and name, an empty filmId and
                                // the "to_cinema_schedule" flag, committed before startActivity.
                                PrefsHelper mPrefsHelper = new PrefsHelper(activity);
                                mPrefsHelper.putString("cinemaId", cinemaId);
                                mPrefsHelper.putString("cinemaName", cinemaName);
                                mPrefsHelper.putString("filmId", "");
                                mPrefsHelper.putInt("to_cinema_schedule", 15);
                                mPrefsHelper.commit();
                                activity.startActivity(intentCinemaSchedule);
                            }
                        }
                    });
                } else {
                    activity.hideLoadingDialog();
                    Toast.makeText(activity, activity.getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Create an instance of schedule item view.
     *
     * @param activity        activity used to inflate the view
     * @param cinemaSchedules all schedules of the list
     * @param foreTellLabels  collects the labels shown on the item
     * @param currPosition    position of the item in cinemaSchedules
     * @param cinemaSchedule  the schedule to show
     * @return the item view
     */
    public View createScheduleItemView(Activity activity, List<CinemaSchedule> cinemaSchedules, List<ForetellLabel> foreTellLabels, int currPosition,
                                       CinemaSchedule cinemaSchedule) {


        // Kept empty until after the end-time text is built, and then rebuilt from the schedule's
        // language and dimensional fields.
        String language = "";
        View view = View.inflate(activity, R.layout.inflate_seat_schedule_item, null);
        ForetellLabel bestLabel = null;
        ForetellLabel customLabel = null;
        ForetellLabel specialLabel = null;

        boolean hasCustomLabel = false;

        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_scheduleLabel);
        TextView mTextOrderLabel = (TextView) view.findViewById(R.id.tv_specialPreferLabel);
        TextView mTextCustomLabel = (TextView) view.findViewById(R.id.tv_customPreferLabel);
        TextView mTextNewUserPrefer = (TextView) view.findViewById(R.id.tv_newUserPrefer);
         /*排期开始时间*/
        TextView mTextScheduleTimeStart = (TextView) view.findViewById(R.id.tv_showTimeStart);
         /*排期结束时间*/
        TextView mTextScheduleTimeEnd = (TextView) view.findViewById(R.id.tv_showTimeEnd);
         /*排期语言、2D,3DDMAX*/
        TextView mTextScheduleLang = (TextView) view.findViewById(R.id.tv_language);
         /*排期价格*/
        TextView mTextPrice = (TextView) view.findViewById(R.id.tv_price);
         /*放映厅*/
        TextView mTextScheduleHall = (TextView) view.findViewById(R.id.tv_hall);
         /*元起tv*/
        TextView mTextQi = (TextView) view.findViewById(R.id.tv_qi);
        ImageView mImageViewLine = (ImageView) view.findViewById(R.id.iv_line);
        String showTimeStart = "--";
        // Times are epoch milliseconds stored as strings; a value that does not parse leaves the
        // "--" start text, so a bad time never throws from here.
        SimpleDateFormat mTimeSimpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            showTimeStart = mTimeSimpleDateFormat.format(new Date(Long.parseLong(cinemaSchedule.getShowTime())));
        } catch (Exception exception) {

        }

        mTextScheduleTimeStart.setText(showTimeStart);
        // On a parse failure the raw end-time string is kept; only an empty or null value turns
        // into the "预计--结束" placeholder below.
        String sEndTime = cinemaSchedule.getEndTime();
        try {
            sEndTime = mTimeSimpleDateFormat.format(new Date(Long.parseLong(cinemaSchedule.getEndTime())));
        } catch (Exception exception) {

        }

        // Hides the divider under the last row only; with 5 schedules, position 4 hides it and
        // positions 0 to 3 show it.
        if (currPosition == cinemaSchedules.size() - 1) {
            mImageViewLine.setVisibility(View.GONE);
        } else {
            mImageViewLine.setVisibility(View.VISIBLE);
        }

        // language is still empty at this point, so the text is the formatted time followed by
        // "结束".
        sEndTime = StringUtil.isEmpty(sEndTime) ? language + "预计" + "--" + "结束" : language + sEndTime + "结束";

        // Language and dimension concatenate with no separator: "国语" and "3D" give "国语3D", and an
        // empty language with "2D" gives "2D".
        language = StringUtil.isEmpty(cinemaSchedule.getLanguage()) ? language + "" : cinemaSchedule.getLanguage();

        language = StringUtil.isEmpty(cinemaSchedule.getDimensional()) ? language + "" : language + cinemaSchedule.getDimensional();

        String sHallName = StringUtil.isEmpty(cinemaSchedule.getHallName()) ? "" : cinemaSchedule.getHallName();

        mTextScheduleTimeEnd.setText(sEndTime);
        mTextScheduleLang.setText(language);
        mTextScheduleHall.setText(sHallName);
        // A null or empty label list hides the label row and all three label views; otherwise each
        // label is routed to a view by its labelFlag.
        List<ForetellLabel> labels = cinemaSchedule.getLabel();
        if (labels != null) {
            if (labels.size() > 0) {
                // Pre-scan: true when any label has flag 1, 2 or 3. It decides whether a flag-4
                // label takes the new-user view or the order-label view, regardless of where it
                // sits in the list.
                boolean isSpecialVip = false;
                // whether any label has the flag 1, 2 or 3
                for (int i = 0; i < labels.size(); i++) {
                    if (!StringUtil.isEmpty(labels.get(i).getLabelFlag())) {
                        if ("1".equals(labels.get(i).getLabelFlag()) || "2".equals(labels
                                .get(i).getLabelFlag()) || "3".equals(labels.get(i).getLabelFlag())) {
                            isSpecialVip = true;
                            break;
                        }
                    }
                }
                // Labels are handled in list order, and flags 1, 2, 3 and 4 can all write to the
                // same new-user view, so a later binding replaces the earlier text. specialLabel
                // records the last one that left the view visible.
                boolean isBestVip = false;
                for (int i = 0; i < labels.size(); i++) {
                    if (!StringUtil.isEmpty(labels.get(i).getLabelFlag())) {
                        // Flag 1 is skipped once a flag 2 or flag 3 label has come earlier in the
                        // list: [3, 1] shows the flag-3 word, while [1, 3] shows flag 1 and then
                        // replaces it with flag 3.
                        if ("1".equals(labels.get(i).getLabelFlag())) {
                            if (!isBestVip && !hasCustomLabel) {
                                bindSpecialLabel(mLinearLayout, mTextNewUserPrefer, i, labels);
                                if (mTextNewUserPrefer.getVisibility() == View.VISIBLE) {
                                    specialLabel = labels.get(i);
                                }
                            }
                        } else if ("2".equals(labels.get(i).getLabelFlag())) {
                            // Flag 2 always binds, and it blocks any later flag 1 or flag 3 label
                            // from taking the view.
                            isBestVip = true;
                            bindSpecialLabel(mLinearLayout, mTextNewUserPrefer, i, labels);
                            if (mTextNewUserPrefer.getVisibility() == View.VISIBLE) {
                                specialLabel = labels.get(i);
                                isBestVip = true;
                            }
                        } else if ("3".equals(labels.get(i).getLabelFlag())) {
                            // Flag 3 binds unless a flag 2 came earlier; it also sets
                            // hasCustomLabel so a later flag 1 is skipped.
                            if (!isBestVip) {
                                hasCustomLabel = true;
                                bindSpecialLabel(mLinearLayout, mTextNewUserPrefer, i, labels);
                                if (mTextNewUserPrefer.getVisibility() == View.VISIBLE) {
                                    specialLabel = labels.get(i);
                                    hasCustomLabel = true;
                                }
                            }
                        } else if ("4".equals(labels.get(i).getLabelFlag())) {
                            // With no flag 1, 2 or 3 anywhere in the list, flag 4 uses the
                            // new-user view; otherwise it goes to the separate order-label view
                            // and is recorded as bestLabel.
                            if (!isSpecialVip) {
                                bindSpecialLabel(mLinearLayout, mTextNewUserPrefer, i, labels);
                                if (mTextNewUserPrefer.getVisibility() == View.VISIBLE) {
                                    specialLabel = labels.get(i);
                                }
                            } else {
                                bindPreferLabel(mLinearLayout, mTextOrderLabel, i, labels);
                                if (mTextOrderLabel.getVisibility() == View.VISIBLE) {
                                    bestLabel = labels.get(i);
                                }
                            }

                        } else if ("5".equals(labels.get(i).getLabelFlag())) {
                            // Flag 5 always uses its own custom view, independent of the other
                            // flags.
                            bindCustomLabel(mLinearLayout, mTextCustomLabel, i, labels);
                            if (mTextCustomLabel.getVisibility() == View.VISIBLE) {
                                customLabel = labels.get(i);
                            }
                        }
                    }
                }
            } else {
                mLinearLayout.setVisibility(View.GONE);
                mTextOrderLabel.setVisibility(View.GONE);
                mTextNewUserPrefer.setVisibility(View.GONE);
                mTextCustomLabel.setVisibility(View.GONE);
            }
        } else {
            mLinearLayout.setVisibility(View.GONE);
            mTextOrderLabel.setVisibility(View.GONE);
            mTextNewUserPrefer.setVisibility(View.GONE);
            mTextCustomLabel.setVisibility(View.GONE);
        }

        // A chosen label is collected only when word, id, flag and title are all non-empty, and it
        // is skipped if the list already contains it, so the shared list gathers labels across all
        // rows built with it.
        if (specialLabel != null && !StringUtil.isEmpty(specialLabel.getLabelWord()) && !StringUtil.isEmpty(specialLabel.getId())
                && !StringUtil.isEmpty(specialLabel.getLabelFlag()) && !StringUtil.isEmpty(specialLabel.getTitle())) {
            if (!foreTellLabels.contains(specialLabel)) {
                foreTellLabels.add(specialLabel);
            }
        }

        if (customLabel != null && !StringUtil.isEmpty(customLabel.getLabelWord()) && !StringUtil.isEmpty(customLabel.getId())
                && !StringUtil.isEmpty(customLabel.getLabelFlag()) && !StringUtil.isEmpty(customLabel.getTitle())) {
            if (!foreTellLabels.contains(customLabel)) {
                foreTellLabels.add(customLabel);
            }
        }

        if (bestLabel != null && !StringUtil.isEmpty(bestLabel.getLabelWord()) && !StringUtil.isEmpty(bestLabel.getId())
                && !StringUtil.isEmpty(bestLabel.getLabelFlag()) && !StringUtil.isEmpty(bestLabel.getTitle())) {
            if (!foreTellLabels.contains(bestLabel)) {
                foreTellLabels.add(bestLabel);
            }
        }

        // A minimum price of "0" is shown as "¥--" in grey with the "起" suffix hidden; this branch
        // skips the expiry and sale checks, since everything is already grey.
        if ("0".equals(cinemaSchedule.getMinPrice())) {
            mTextPrice.setText("¥--");
            mTextScheduleTimeStart.setTextColor(activity.getResources().getColor(R.color.eighty_black));
            mTextPrice.setTextColor(activity.getResources().getColor(R.color.eighty_black));
            mTextQi.setVisibility(View.GONE);
        } else {
            // An empty price gets the same grey placeholder, but unlike "0" it still goes through
            // the expiry and sale checks below.
            if (StringUtil.isEmpty(cinemaSchedule.getMinPrice())) {
                mTextPrice.setText("¥--");
                mTextScheduleTimeStart.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextPrice.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextQi.setVisibility(View.GONE);
            } else {
                // PriceFormatter.fenToYuan turns the fen amount into yuan text; the "起" suffix
                // appears only when MaizuoUtils reports a price discount.
                mTextPrice.setText("¥" + PriceFormatter.fenToYuan(cinemaSchedule.getMinPrice()));
                mTextPrice.setTextColor(activity.getResources().getColor(R.color.orange_Color));
                if (MaizuoUtils.hasPriceDiscount(cinemaSchedule)) {
                    mTextQi.setVisibility(View.VISIBLE);
                    mTextQi.setTextColor(activity.getResources().getColor(R.color.black_26));
                } else {
                    mTextQi.setVisibility(View.GONE);
                }
                mTextScheduleTimeStart.setTextColor(activity.getResources().getColor(R.color.black));
            }

            // Checked after the price colours so an expired schedule, or one with saleFlag "0",
            // overrides them with grey.
            if (new CinemaService().isScheduleExpired(cinemaSchedule)) {
                mTextScheduleTimeStart.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextPrice.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextQi.setTextColor(activity.getResources().getColor(R.color.eighty_black));
            }

            if ("0".equals(cinemaSchedule.getSaleFlag())) {
                mTextScheduleTimeStart.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextPrice.setTextColor(activity.getResources().getColor(R.color.eighty_black));
                mTextQi.setTextColor(activity.getResources().getColor(R.color.eighty_black));
            }
        }

        return view;
    }

    /**
     * Shows the container and the view with the label's word and colour when the word is
     * non-empty; an empty word hides only this view and leaves the container as it was.
     */
    private void bindSpecialLabel(LinearLayout mLinearLayout, TextView mTextView, int position, List<ForetellLabel> labels) {

        if (mLinearLayout == null || mTextView == null || labels == null) {
            return;
        }
        if (!StringUtil.isEmpty(labels.get(position).getLabelWord())) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(labels.get(position).getLabelWord());
            applyLabelColor(mTextView, labels.get(position).getColor());
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the three exact strings below change the look; the match is case-sensitive, so
     * "#fe9657" or any other colour leaves the view's background and text colour unchanged.
     */
    public void applyLabelColor(TextView mTextView, String color) {

        if (mTextView == null || StringUtil.isEmpty(color)) {
            return;
        }

        if ("#FE9657".equals(color)) {
            mTextView.setBackgroundResource(R.drawable.shape_orange_corner);
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.orange_Color));
        } else if ("#FF7674".equals(color)) {
            mTextView.setBackgroundResource(R.drawable.shape_red_corner);
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.red_FF7674));
        } else if ("#E7A976".equals(color)) {
            mTextView.setBackgroundResource(R.drawable.shape_yello_corner);
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.yellow_E7A976));
        }
    }

    /**
     * Same rules as bindSpecialLabel, applied to the order-label view used by flag 4 when a flag
     * 1, 2 or 3 label exists.
     */
    private void bindPreferLabel(LinearLayout mLinearLayout, TextView mTextOrderLabel, int position, List<ForetellLabel> labels) {
        if (mLinearLayout == null || mTextOrderLabel == null || labels == null) {
            return;
        }
        if (!StringUtil.isEmpty(labels.get(position).getLabelWord())) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mTextOrderLabel.setVisibility(View.VISIBLE);
            mTextOrderLabel.setText(labels.get(position).getLabelWord());
            applyLabelColor(mTextOrderLabel, labels.get(position).getColor());
        } else {
            mTextOrderLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as bindSpecialLabel, applied to the custom-label view used only by flag 5.
     */
    private void bindCustomLabel(LinearLayout mLinearLayout, TextView mTextCustomLabel, int position, List<ForetellLabel> labels) {
        if (mLinearLayout == null || mTextCustomLabel == null || labels == null) {
            return;
        }
        if (!StringUtil.isEmpty(labels.get(position).getLabelWord())) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mTextCustomLabel.setVisibility(View.VISIBLE);
            mTextCustomLabel.setText(labels.get(position).getLabelWord());
            applyLabelColor(mTextCustomLabel, labels.get(position).getColor());
        } else {
            mTextCustomLabel.setVisibility(View.GONE);
        }
    }
}
