/*
 * Turns a message (MsgJson) into navigation: dispatchActive reads its activeType and activeAPP
 * codes, writes the shared preferences each target screen uses, and starts the matching activity
 * through startPage. Routes that need cinema data (codes "3", "5" and "6") show progress and chain
 * AsyncTask loaders: the cached cinema list, then the city cinema list, then a single-cinema
 * request, then the cinema's goods. The chain ends on the cinema schedule page or in the
 * seat-selection checks of toSeatSelect. The loaders run on the thread pool and share the router's
 * fields, chiefly scheduleMode, which picks the end screen, and pendingMsg. Progress is hidden
 * before failure toasts and in startPage, and canJump can suppress the final startActivity.
 */
package com.rensarix.maizuo.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.AddCardActivity;
import com.rensarix.maizuo.main.BindMobileActivity;
import com.rensarix.maizuo.main.CinemaDetailActivity;
import com.rensarix.maizuo.main.CinemaScheduleActivity;
import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.MemberCenterActivity;
import com.rensarix.maizuo.main.MovieCinemaActivity;
import com.rensarix.maizuo.main.MovieDetailActivity;
import com.rensarix.maizuo.main.OrderDetailActivity;
import com.rensarix.maizuo.main.OrderListActivity;
import com.rensarix.maizuo.main.PublishCommentActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SelectSeatActivity;
import com.rensarix.maizuo.main.SettingActivity;
import com.rensarix.maizuo.main.UserPointRecordActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.GoodExtInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetail;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息跳转路由
 */
public class AppPageRouter {

	/**
	 * Host activity; startPage and the seat-selection intent go through it, so with a null
	 * activity no page is started.
	 */
	private Activity activity;
	/**
	 * Used to build most intents, read resources for toasts and construct CinemaService.
	 */
	private Context context;
	/**
	 * Handed only to the order-parameter fill in toSeatSelect.
	 */
	private MaizuoApplicationLike app;
	/**
	 * Raw preferences for reads (city, user ID, session key, bound mobile); writes go through
	 * prefsEditor instead.
	 */
	private SharedPreferences prefs;
	/**
	 * Read from prefs at construction and refreshed by each CinemaGoodsLoader background run; sent
	 * as the city in the cinema-list request.
	 */
	private String cityId;
	/**
	 * Writer over the same prefs; values put here are committed before navigation, and startPage
	 * commits again before starting any page.
	 */
	private PrefsHelper prefsEditor = null;
	/**
	 * Reset to false once activeType is non-empty and set true only by codes "5" and "6"; after
	 * the async loads it decides between toCinemaSchedule (true) and proceedToSeat (false).
	 */
	private boolean scheduleMode;
	/**
	 * Sent to CinemaScheduleActivity as the "MsgJson" extra; cleared at the start of each non-null
	 * dispatch and set only by codes "5" and "6".
	 */
	private MsgJson pendingMsg = null;
	/**
	 * Cinema ID of the route in progress; written by codes "2", "5", "6" and by startSeatFlow.
	 */
	private String pendingCinemaId;
	/**
	 * May be null; showProgress and hideProgress check it before calling.
	 */
	private ActiveMessageCallback callback;
	/**
	 * When false, startPage still writes its preference and hides progress but starts no activity,
	 * so the preference writes of a route still happen.
	 */
	public boolean canJump;

	public void setCanJump(boolean canJump) {
		this.canJump = canJump;
	}

	/**
	 * Host hooks for a loading indicator; showProgress is called before each async load and
	 * hideProgress when the chain ends in a page or an error.
	 */
	public interface ActiveMessageCallback {
		void showProgress();
		void hideProgress();
	}

	/**
	 * activity and context may differ: context builds intents and toasts while activity starts
	 * them. cityId is read once here.
	 */
	public AppPageRouter(Activity activity, Context context, MaizuoApplicationLike app,
                         SharedPreferences prefs, ActiveMessageCallback callback) {
		this.activity = activity;
		this.context = context;
		this.prefsEditor = new PrefsHelper(prefs);
		this.app = app;
		this.prefs = prefs;
		this.callback = callback;
		cityId = PrefsHelper.getString(prefs, "cityId", null);
		canJump=true;
	}

	/**
	 * Entry point. activeType "1" switches on the activeAPP code; "2" opens the message URL in
	 * WebActivity; any other type does nothing. from is only consulted for type "2" and for an
	 * unmatched activeAPP.
	 */
	public void dispatchActive(MsgJson msg, String from) {
		if (msg == null) return;
		// Clears state from an earlier message, both here and the copy kept in AppDataStore,
		// before deciding anything; an empty activeType therefore still wipes it.
		pendingMsg = null;
		cacheMsg(null);
		String activeType = msg.getActiveType();
		if (StringUtil.isEmpty(activeType)) return;
		scheduleMode = false;

		if ("1".equals(activeType)) {
			String activeAPP = msg.getActiveAPP();
			LogUtil.info("maizuo_ToAppPage", "activeAPP:" + activeAPP);
			if (StringUtil.isEmpty(activeAPP)) return;

			if ("1".equals(activeAPP)) {
				if (!StringUtil.isEmpty(msg.getMovieID())) {
					// A missing movie name is stored as an empty string rather than leaving the
					// previous film's name in prefs.
					String movieName = !StringUtil.isEmpty(msg.getMovieName()) ? msg.getMovieName() : "";
					prefsEditor.putString("filmId", msg.getMovieID());
					prefsEditor.putString("filmName", movieName);
					prefsEditor.commit();
					// MovieDetailActivity gets no extras; the only film data passed is the pair
					// committed above.
					Intent intent = new Intent(context, MovieDetailActivity.class);
					startPage(intent);
				}
			} else if ("2".equals(activeAPP)) {
				if (!StringUtil.isEmpty(msg.getCinemaID())) {
					// Only ID and name are known, which is all toCinemaDetail writes to prefs and
					// the intent.
					pendingCinemaId = msg.getCinemaID();
					CinemaInfo cinema = new CinemaInfo();
					cinema.setCinemaId(pendingCinemaId);
					cinema.setCinemaName(msg.getCinemaName());
					toCinemaDetail(cinema);
				}
			} else if ("3".equals(activeAPP)) {
				if (StringUtil.isEmpty(msg.getFortellID())) return;
				// Progress stays visible until ScheduleDetailLoader's callback path reaches a page
				// or a failure toast.
				showProgress();
				ScheduleDetailLoader task = new ScheduleDetailLoader();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.getFortellID());
			} else if ("4".equals(activeAPP)) {
				if (StringUtil.isEmpty(msg.getUrl())) return;
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", msg.getUrl());
				startPage(intent);
			} else if ("5".equals(activeAPP)) {
				// Codes "5" and "6" share one flow; "6" only adds checks that movie ID and date
				// are present before entering it.
				if (StringUtil.isEmpty(msg.getCinemaID())) return;
				pendingMsg = msg;
				scheduleMode = true;
				pendingCinemaId = msg.getCinemaID();
				// Three-way choice: not in the cached list leads to CinemaListLoader; cached with
				// goods goes straight to the schedule page; cached without goods goes to
				// CinemaGoodsLoader, whose result lands in toCinemaSchedule because scheduleMode
				// is true.
				CinemaInfo cinema = findCinemaById(pendingCinemaId);
				showProgress();
				if (cinema == null) {
					CinemaListLoader task = new CinemaListLoader();
					// The null first argument means this route carries no schedule into the
					// loaders.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, pendingCinemaId);
				} else if (cinema.getGoodsInfo() != null && cinema.getGoodsInfo().size() > 0) {
					toCinemaSchedule(cinema);
				} else {
					CinemaGoodsLoader task = new CinemaGoodsLoader();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema, null);
				}
			} else if ("6".equals(activeAPP)) {
				if (StringUtil.isEmpty(msg.getCinemaID())) return;
				if (StringUtil.isEmpty(msg.getMovieID())) return;
				if (StringUtil.isEmpty(msg.getGoDate())) return;
				pendingMsg = msg;
				scheduleMode = true;
				pendingCinemaId = msg.getCinemaID();
				CinemaInfo cinema = findCinemaById(pendingCinemaId);
				showProgress();
				if (cinema == null) {
					CinemaListLoader task = new CinemaListLoader();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, pendingCinemaId);
				} else if (cinema.getGoodsInfo() != null && cinema.getGoodsInfo().size() > 0) {
					toCinemaSchedule(cinema);
				} else {
					CinemaGoodsLoader task = new CinemaGoodsLoader();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema, null);
				}
			} else if ("7".equals(activeAPP)) {
				if (StringUtil.isEmpty(msg.getOrderID())) return;
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", msg.getOrderID());
				startPage(intent);
			} else if ("8".equals(activeAPP)) {
				Intent intent = new Intent(context, OrderListActivity.class);
				startPage(intent);
			} else if ("22".equals(activeAPP)) {
				toMovieCinema(msg, false, activeAPP);
			} else if ("23".equals(activeAPP)) {
				toMovieCinema(msg, false, activeAPP);
			} else if ("21".equals(activeAPP) || "24".equals(activeAPP) || "25".equals(activeAPP)) {
				Intent intent = new Intent(context, MovieCinemaActivity.class);
				// discountID wins when non-empty; e.g. discountID "" and youhuiId "7" sends "7",
				// while discountID "3" sends "3" whatever youhuiId holds.
				intent.putExtra("youhuiId",
						StringUtil.isEmpty(msg.getDiscountID()) ? msg.getYouhuiId() : msg.getDiscountID());
				intent.putExtra("youhuiTitle", msg.getYouhuiTitle());
				// Written as 12 first and overwritten with 6 only when a movie ID is present; both
				// branches commit, so the film prefs are either set from the message or cleared.
				prefsEditor.putInt("to_cinema_schedule", 12);
				if (!StringUtil.isEmpty(msg.getMovieID())) {
					prefsEditor.putString("filmId", msg.getMovieID());
					prefsEditor.putString("filmName", msg.getMovieName());
					prefsEditor.putInt("to_cinema_schedule", 6);
					prefsEditor.commit();
				} else {
					prefsEditor.putString("filmId", "");
					prefsEditor.putString("filmName", "");
					prefsEditor.commit();
				}
				startPage(intent);
			} else if ("26".equals(activeAPP)) {
				Intent intent = new Intent(context, UserPointRecordActivity.class);
				startPage(intent);
			} else if ("27".equals(activeAPP)) {
				Intent intent = new Intent(context, MemberCenterActivity.class);
				startPage(intent);
			} else if ("9".equals(activeAPP)) {
				toMainTab(5);
			} else if ("10".equals(activeAPP)) {
				// "10" opens nothing
			} else if ("11".equals(activeAPP)) {
				toMainTab(1);
			} else if ("12".equals(activeAPP)) {
				toMainTab(2);
			} else if ("13".equals(activeAPP)) {
				toMainTab(3);
			} else if ("14".equals(activeAPP)) {
				// The try guards startActivity: with no app able to handle the market URI,
				// startActivity throws and the error is only logged.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
					startPage(intent);
				} catch (Exception e) {
					LogUtil.error("maizuo_ToAppPage", "ToApppage :14" + e.getMessage());
				}
			} else if ("15".equals(activeAPP)) {
				toLogin();
			} else if ("16".equals(activeAPP)) {
				Intent intent = new Intent(context, CouponcardActivity.class);
				startPage(intent);
			} else if ("17".equals(activeAPP)) {
				Intent intent = new Intent(context, AddCardActivity.class);
				// The same "MineFragment" marker goes both into prefs and the intent.
				prefsEditor.putString("fromtoScanNote", "MineFragment");
				prefsEditor.commit();
				intent.putExtra("from", "MineFragment");
				startPage(intent);
			} else if ("18".equals(activeAPP)) {
				if (StringUtil.isEmpty(msg.getMovieID())) return;
				Intent intent = new Intent(context, PublishCommentActivity.class);
				intent.putExtra("filmId", msg.getMovieID());
				intent.putExtra("from", "18");
				startPage(intent);
			} else if ("19".equals(activeAPP)) {
				// Defaults to an empty string when no mobile is stored.
				String bindmobile = PrefsHelper.getString(prefs, "bindMobile", "");
				Intent intent = new Intent(context, BindMobileActivity.class);
				intent.putExtra("bindmobile", bindmobile);
				startPage(intent);
			} else if ("20".equals(activeAPP)) {
				// Switches the main screen's tab before opening settings on top.
				toMainTab(5);
				Intent intent = new Intent(context, SettingActivity.class);
				intent.putExtra("from", "WebFragment");
				startPage(intent);
			} else if ("MessageActivity".equals(from)) {
				toMainActivity(context, msg);
			}
		} else if ("2".equals(activeType)) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", msg.getUrl());
			intent.putExtra("from", from);
			// Share is hidden only for URLs containing one particular host; a null URL skips the
			// check but still opens WebActivity with a null url extra.
			if (msg.getUrl() != null && msg.getUrl().contains("mall2.maizuo.com"))
				intent.putExtra("isHideShare", true);
			startPage(intent);
		}
	}

	/**
	 * The context parameter is only null-checked; the intent is built from it but startPage
	 * launches through the router's activity. The message is stored in AppDataStore before
	 * MainActivity starts.
	 */
	public void toMainActivity(Context context, MsgJson msg) {
		if (context != null) {
			AppDataStore.getInstance().setMsgJson(msg);
			Intent intent = new Intent(context, MainActivity.class);
			startPage(intent);
		}
	}

	/**
	 * Relies on the static MainActivity.instance; does nothing when it is null.
	 */
	public void toMainTab(int index) {
		if (MainActivity.instance != null) {
			MainActivity.instance.toPage(index);
		}
	}

	/**
	 * Moves the main screen to tab 5 and records in prefs where login was requested from before
	 * opening LoginActivity; any exception is logged, not rethrown.
	 */
	private void toLogin() {
		try {
			toMainTab(5);
			Intent intent = new Intent(context, LoginActivity.class);
			prefsEditor.putString("fromtologin", "MineFragment");
			prefsEditor.commit();
			startPage(intent);
		} catch (Exception e) {
			LogUtil.error("maizuo_ToAppPage", "Tologin:" + e.getMessage());
		}
	}

	/**
	 * Passing null clears the message held in AppDataStore.
	 */
	private void cacheMsg(MsgJson msg) {
		AppDataStore.getInstance().setMsgJson(msg);
	}

	/**
	 * Raw AsyncTask for code "3": takes the fortell ID as its only param, fetches the schedule off
	 * the main thread, and on the main thread either starts the seat flow or shows an error toast.
	 */
	class ScheduleDetailLoader extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchScheduleDetail(params);
		}

		@Override
		protected void onPostExecute(Object response) {
			onScheduleDetailLoaded((ResponseEntity) response);
		}

		protected ResponseEntity<ScheduleDetail> fetchScheduleDetail(Object... params) {
			String fortellId = (String) params[0];
			// An empty ID yields null, which onScheduleDetailLoaded treats as a generic error.
			if (StringUtil.isEmpty(fortellId)) return null;
			ServerDbImpl db = new ServerDbImpl();
			return db.getForetellSchedule(fortellId);
		}

		protected void onScheduleDetailLoaded(ResponseEntity<ScheduleDetail> resp) {
			// Generic error text, used when there is no response or the server sends no errmsg.
			String fallback = context.getResources().getString(R.string.com_error);
			if (resp == null) {
				hideProgress();
				Toast toast = Toast.makeText(context, fallback, Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				return;
			}
			// Success needs status "0" and a body; progress is not hidden here because
			// startSeatFlow decides when to hide it.
			if ("0".equals(resp.getStatus()) && resp.getObject() != null) {
				startSeatFlow(resp.getObject());
				super.onPostExecute(resp);
				return;
			}
			hideProgress();
			// The server's errmsg is preferred; e.g. status "1" with an empty errmsg shows the
			// generic error text.
			String msg = !StringUtil.isEmpty(resp.getErrmsg()) ? resp.getErrmsg() : fallback;
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

		}
	}

	/**
	 * Builds a minimal CinemaInfo from the foretell's cinema ID and name. If the response has no
	 * goods, CinemaGoodsLoader fetches them and, with scheduleMode false, continues to
	 * proceedToSeat and toSeatSelect; otherwise the single goods entry, tagged with the foretell's
	 * real ticket type and the response desc, becomes the cinema's goods list.
	 */
	public void startSeatFlow(ScheduleDetail detail) {
		MobclickAgent.onEvent(context, "helperToseat");
		// Progress was shown by dispatchActive, so this exit must hide it.
		if (detail == null || detail.getForetell() == null) {
			hideProgress();
			return;
		}
		pendingCinemaId = detail.getForetell().getCinemaId();
		CinemaInfo cinema = new CinemaInfo();
		cinema.setCinemaId(pendingCinemaId);
		cinema.setCinemaName(detail.getForetell().getCinemaName());
		if (detail.getGoods() == null) {
			CinemaGoodsLoader task = new CinemaGoodsLoader();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema, detail.getForetell());
			return;
		}

		hideProgress();
		// Any exception while assembling goods ends in the generic error toast instead of
		// navigation.
		try {
			GoodExtInfo ext = new GoodExtInfo();
			ext.setTicketType(detail.getForetell().getRealTicketType());
			detail.getGoods().setGoodExtInfo(ext);
			List<CinemaGoodInfo> goodsList = new ArrayList<>();
			goodsList.add(detail.getGoods());
			goodsList.get(0).setDescs(detail.getDesc());
			cinema.setGoodsInfo(goodsList);
			toSeatSelect(cinema, detail.getForetell());
		} catch (Exception ignore) {
			Toast toast = Toast.makeText(context, context.getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	}

	/**
	 * Resolves a cinema by ID when it is not in the cached list. params are (schedule, cinemaId),
	 * both stored on the task so onCinemaListLoaded can pass them on.
	 */
	class CinemaListLoader extends AsyncTask {
		ScheduleDetailInfo schedule;
		String cinemaId;

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchCinemaList(params);
		}

		@Override
		protected void onPostExecute(Object response) {
			onCinemaListLoaded((ResponseEntity) response);
		}

		protected ResponseEntity<CinemaInfo> fetchCinemaList(Object... params) {
			ResponseEntity<CinemaInfo> resp = null;
			schedule = (ScheduleDetailInfo) params[0];
			cinemaId = (String) params[1];
			if (cinemaId == null || "".equals(cinemaId)) return resp;
			// A cached list is returned as a status "0" response without a network call; since
			// dispatchActive already searched that cache, a non-empty cache lacking the ID falls
			// through to CinemaInfoLoader.
			List<CinemaInfo> cached = AppDataStore.getInstance().getCinemaList();
			if (cached != null && cached.size() > 0) {
				resp = new ResponseEntity<>();
				resp.setStatus("0");
				resp.setObjectList(AppDataStore.getInstance().getCinemaList());
				return resp;
			}
			CinemaService service = new CinemaService(context);
			String sessionKey = PrefsHelper.getEncryptedString(prefs, "sessionKey", "");
			String userId = PrefsHelper.getString(prefs, "userId", "");
			// Without both a user ID and a session key, the request goes out with the device ID
			// and an empty session key.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(context);
				sessionKey = "";
			}
			resp = service.getCinemaList(cityId, userId, sessionKey);
			// Only a non-empty list replaces the shared cache.
			if (resp != null && resp.getObjectList() != null && resp.getObjectList().size() > 0) {
				AppDataStore.getInstance().setCinemaList(resp.getObjectList());
			}
			return resp;
		}

		protected void onCinemaListLoaded(ResponseEntity<CinemaInfo> resp) {
			// Progress is hidden even when another loader follows.
			hideProgress();
			// An empty or failed list falls back to fetching the single cinema by ID.
			if (resp == null || resp.getObjectList() == null || resp.getObjectList().size() <= 0) {
				CinemaInfoLoader task = new CinemaInfoLoader();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, schedule, cinemaId);
				return;
			}
			CinemaInfo cinema = findCinemaById(cinemaId);
			if (cinema != null) {
				if (cinema.getGoodsInfo() != null && cinema.getGoodsInfo().size() > 0) {
					if (scheduleMode) {
						toCinemaSchedule(cinema);
					} else {
						proceedToSeat(cinema, schedule);
					}
				} else {
					CinemaGoodsLoader task = new CinemaGoodsLoader();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema, schedule);
				}
				return;
			}
			CinemaInfoLoader task = new CinemaInfoLoader();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, schedule, cinemaId);

		}
	}

	/**
	 * Last lookup step: fetches cinema data by ID, then searches the returned list for an exact ID
	 * match, because the response is a list.
	 */
	class CinemaInfoLoader extends AsyncTask {
		ScheduleDetailInfo schedule;
		String cinemaId;

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchCinema(params);
		}

		@Override
		protected void onPostExecute(Object response) {
			onCinemaLoaded((ResponseEntity) response);
		}

		protected ResponseEntity<CinemaInfo> fetchCinema(Object... params) {
			ResponseEntity<CinemaInfo> resp = null;
			schedule = (ScheduleDetailInfo) params[0];
			cinemaId = (String) params[1];
			if (cinemaId == null || "".equals(cinemaId)) return resp;
			CinemaService service = new CinemaService(context);
			resp = service.getCinemaById(cinemaId);
			return resp;
		}

		protected void onCinemaLoaded(ResponseEntity<CinemaInfo> resp) {
			hideProgress();
			if (resp == null || resp.getObjectList() == null || resp.getObjectList().size() <= 0) {
				hideProgress();
				Toast toast = Toast.makeText(context, "加载影院信息失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				return;
			}

			CinemaInfo target = null;
			List<CinemaInfo> list = resp.getObjectList();
			// The first element whose ID equals cinemaId wins; null entries are skipped.
			for (CinemaInfo cinema : list) {
				if (cinema != null && cinemaId.equals(cinema.getCinemaId())) {
					target = cinema;
					break;
				}
			}
			if (target == null) {
				hideProgress();
				Toast toast = Toast.makeText(context, "加载影院信息失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				return;
			}

			// Same ending as onCinemaListLoaded: with goods, the schedule page or proceedToSeat by
			// scheduleMode; without goods, load them.
			if (target.getGoodsInfo() != null && target.getGoodsInfo().size() > 0) {
				if (scheduleMode) {
					toCinemaSchedule(target);
				} else {
					proceedToSeat(target, schedule);
				}
				return;
			}

			CinemaGoodsLoader task = new CinemaGoodsLoader();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target, schedule);
		}
	}

	/**
	 * With goods, a schedule leads to seat selection and no schedule to the cinema detail page.
	 * Without goods it loads them, and CinemaGoodsLoader calls back here when scheduleMode is
	 * false.
	 */
	public void proceedToSeat(CinemaInfo cinema, ScheduleDetailInfo schedule) {
		if (cinema == null) {
			hideProgress();
			return;
		}
		if (cinema.getGoodsInfo() != null && cinema.getGoodsInfo().size() > 0) {
			if (schedule != null) {
				toSeatSelect(cinema, schedule);
			} else {
				toCinemaDetail(cinema);
			}
		} else {
			CinemaGoodsLoader task = new CinemaGoodsLoader();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinema, schedule);
		}
	}

	/**
	 * Loads goods for params (cinema, schedule). The background step also copies the goods list
	 * onto each cached cinema with the same ID, on the worker thread, whatever the response
	 * status; the UI step requires status "0" and a non-empty list before continuing.
	 */
	class CinemaGoodsLoader extends AsyncTask {
		CinemaInfo cinema;
		ScheduleDetailInfo schedule;

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchGoods(params);
		}

		@Override
		protected void onPostExecute(Object response) {
			onGoodsLoaded((ResponseEntity) response);
		}

		protected ResponseEntity<CinemaGoodInfo> fetchGoods(Object... params) {
			cinema = (CinemaInfo) params[0];
			schedule = (ScheduleDetailInfo) params[1];
			if (cinema == null) return null;
			String cinemaId = cinema.getCinemaId();
			ServerDbImpl db = new ServerDbImpl();
			// Refreshes the router's shared cityId from prefs on the worker thread.
			cityId = PrefsHelper.getString(prefs, "cityId", null);
			ResponseEntity<CinemaGoodInfo> resp = db.getCinemaGoodsInfo(cinemaId);
			if (resp == null) return null;
			List<CinemaGoodInfo> list = resp.getObjectList();
			List<CinemaInfo> store = AppDataStore.getInstance().getCinemaList();
			if (store != null && store.size() > 0) {
				for (CinemaInfo item : store) {
					if (item != null && cinemaId.equals(item.getCinemaId())) {
						item.setGoodsInfo(list);
					}
				}
			}
			return resp;
		}

		protected void onGoodsLoaded(ResponseEntity<CinemaGoodInfo> resp) {
			if (resp != null && resp.getObjectList() != null && resp.getObjectList().size() > 0
					&& "0".equals(resp.getStatus())) {
				// Sets goods on the task's own cinema object, which may be a fresh CinemaInfo not
				// held in the cache.
				cinema.setGoodsInfo(resp.getObjectList());
				if (scheduleMode) {
					toCinemaSchedule(cinema);
				} else {
					proceedToSeat(cinema, schedule);
				}
				super.onPostExecute(resp);
			} else {
				hideProgress();
				Toast toast = Toast.makeText(context, "加载影院商品信息失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			}
		}
	}

	/**
	 * Linear search of the cached cinema list; a null or empty ID, an empty cache and no match all
	 * return null.
	 */
	public CinemaInfo findCinemaById(String cinemaId) {
		CinemaInfo target = null;
		if (cinemaId != null && !"".equals(cinemaId)) {
			List<CinemaInfo> pool = AppDataStore.getInstance().getCinemaList();
			if (pool != null && pool.size() > 0) {
				for (CinemaInfo item : pool) {
					if (item != null && cinemaId.equals(item.getCinemaId())) {
						target = item;
						break;
					}
				}
			}
		}
		return target;
	}

	/**
	 * Gatekeeper before SelectSeatActivity. Checks run in order and stop at the first failure with
	 * a toast: goods present, schedule present, saleFlag not "0", hasPositivePrice,
	 * hasMatchingGoods, not isShowExpired, and finally a matching goods item with a non-empty
	 * goods ID.
	 */
	public void toSeatSelect(CinemaInfo cinema, ScheduleDetailInfo schedule) {
		hideProgress();
		if (cinema == null || cinema.getGoodsInfo() == null || cinema.getGoodsInfo().size() <= 0) {
			Toast toast = Toast.makeText(context, context.getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}
		if (schedule == null) {
			Toast toast = Toast.makeText(context, context.getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}
		CinemaService service = new CinemaService(context);
		if ("0".equals(schedule.getSaleFlag())) {
			Toast toast = Toast.makeText(context, context.getString(R.string.buy_select_other_schedule), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}
		if (!service.hasPositivePrice(schedule)) {
			Toast toast = Toast.makeText(context, context.getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}
		if (!service.hasMatchingGoods(schedule, cinema)) {
			Toast toast = Toast.makeText(context, context.getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}
		// Built from activity, not context; it is only started if every later check passes.
		Intent intent = new Intent(activity, SelectSeatActivity.class);
		if (service.isShowExpired(schedule)) {
			Toast toast = Toast.makeText(context, context.getResources().getString(R.string.cinema_stop_sel), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

			return;
		}

		int price = 0;
		if (schedule.getPrice() != null && !"".equals(schedule.getPrice())) {
			price += Integer.parseInt(schedule.getPrice());
		}
		if (schedule.getFeeincome() != null && !"".equals(schedule.getFeeincome())) {
			price += Integer.parseInt(schedule.getFeeincome());
		}
		// The matched goods item feeds the order-parameter fill, which writes through prefsEditor;
		// the commit that follows makes those values visible before the seat page starts.
		CinemaGoodInfo goods = service.findMatchingGoods(cinema.getGoodsInfo(), schedule);
		if (goods != null && !StringUtil.isEmpty(goods.getGoodsId())) {
			MaizuoUtils.fillOrderParams(schedule, cinema, goods, prefsEditor, app);
			prefsEditor.commit();
			intent.putExtra("foretell", schedule);
			intent.putExtra("from", "maizuo_ToAppPage");
			startPage(intent);
			hideProgress();
		} else {
			Toast toast = Toast.makeText(context, "商品数据异常", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}

		}
	}

	/**
	 * Writes cinema ID and name to prefs and also passes the ID as an extra; cinema must be
	 * non-null.
	 */
	public void toCinemaDetail(CinemaInfo cinema) {
		Intent intent = new Intent(context, CinemaDetailActivity.class);
		prefsEditor.putString("cinemaId", cinema.getCinemaId());
		prefsEditor.putString("cinemaName", cinema.getCinemaName());
		prefsEditor.commit();
		intent.putExtra("cinemaId", cinema.getCinemaId());
		startPage(intent);
	}

	/**
	 * Like toCinemaDetail, but also sets to_cinema_schedule to -1 and attaches pendingMsg, so
	 * codes "5" and "6" deliver the original message to the schedule page.
	 */
	public void toCinemaSchedule(CinemaInfo cinema) {
		LogUtil.info("maizuo_ToAppPage", "toCinemaPaiqi");
		Intent intent = new Intent(context, CinemaScheduleActivity.class);
		prefsEditor.putString("cinemaId", cinema.getCinemaId());
		prefsEditor.putString("cinemaName", cinema.getCinemaName());
		prefsEditor.putInt("to_cinema_schedule", -1);
		prefsEditor.commit();
		intent.putExtra("MsgJson", pendingMsg);
		intent.putExtra("cinemaId", cinema.getCinemaId());
		startPage(intent);
	}

	/**
	 * Both call sites pass false for withMovie. With false, "22" sends ToApp_Flag 11, "23" sends 1,
	 * and the film prefs are cleared.
	 */
	private void toMovieCinema(MsgJson msg, boolean withMovie, String activeAPP) {
		if (withMovie) {
			if (!StringUtil.isEmpty(msg.getMovieID())) {
				Intent intent = new Intent(context, MovieCinemaActivity.class);
				prefsEditor.putString("filmId", msg.getMovieID());
				prefsEditor.putString("filmName", msg.getMovieName());
				prefsEditor.putInt("to_cinema_schedule", 6);
				prefsEditor.commit();
				startPage(intent);
			}
		} else {
			prefsEditor.putInt("to_cinema_schedule", 12);
			Intent intent = new Intent(context, MovieCinemaActivity.class);
			if ("22".equals(activeAPP)) {
				intent.putExtra("ToApp_Flag", 11);
			} else if ("23".equals(activeAPP)) {
				intent.putExtra("ToApp_Flag", 1);
			}
			prefsEditor.putString("filmId", "");
			prefsEditor.putString("filmName", "");
			prefsEditor.commit();
			startPage(intent);
		}

	}

	public void showProgress() {
		if (callback != null) callback.showProgress();
	}

	public void hideProgress() {
		if (callback != null) callback.hideProgress();
	}

	/**
	 * Every navigation funnels through here: it first writes pay_ProcessPath "4", swallowing any
	 * failure so navigation still proceeds, then hides progress, then starts the intent unless
	 * activity or intent is null or canJump is false.
	 */
	public void startPage(Intent intent) {
		try {
			prefsEditor.putString("pay_ProcessPath", "4");
			prefsEditor.commit();
		} catch (Exception e) {
			// ignored
		}
		hideProgress();
		if (activity == null || intent == null) return;
		if (canJump) {
			activity.startActivity(intent);
		}

	}

}
