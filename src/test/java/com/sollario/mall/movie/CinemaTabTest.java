package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.movie.activity.CinemaMapActivity;
import com.sollario.mall.movie.activity.SearchCinemaActivity;
import com.sollario.mall.movie.db.CinemaDbHelper;
import com.sollario.mall.movie.page.CinemaFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cinema tab of the main screen: the city's cinemas (filtered to app booking) with the
 * exchange-coupon ad, all kept in the module's SQLite table (whose helper DestroyMovieDb and
 * InitMovieDb renew, and which CleanCinema empties), and the map strip; the search page finds a
 * cinema by name, keeps the keyword in its history, and says so when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaTabTest {

    @Test
    public void listsAndCachesTheCitysCinemasAndSearchesThem() throws Exception {
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        startApp();

        CinemaFragment tab = showTab(R.id.ll_enterprise, "cinemaFragment");
        final RecyclerView list = tab.getView().findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        assertEquals("the ad, the 2 cinemas with app booking (the default filter), the footer", 203,
                list.getAdapter().getItemViewType(0));
        assertEquals("深圳", text(tab.getView(), R.id.tv_city));
        assertEquals(3, CinemaDbHelper.getInstance(app()).queryCinemas(MovieTestSupport.SHENZHEN).size());
        assertNotNull(await(() -> tab.getChildFragmentManager().findFragmentByTag("CinemaMapFragment")));

        send("MovieProvider", "deleteCinema_WithCity");
        assertEquals(0, CinemaDbHelper.getInstance(app()).queryCinemas(MovieTestSupport.SHENZHEN).size());
        CinemaDbHelper before = CinemaDbHelper.getInstance(app());
        send("MovieProvider", "DestoryMovieDBAction");
        send("MovieProvider", "initMovieDBAction");
        assertNotSame("the shared helper was dropped and made again", before, CinemaDbHelper.getInstance(app()));

        click(tab.getView(), R.id.iv_search);
        final SearchCinemaActivity search = startNext(SearchCinemaActivity.class);
        await(() -> !search.findViewById(R.id.ll_loading).isShown());
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("南国");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView found = search.findViewById(R.id.rvSearch);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(new SharedPrefHelper(app()).getString("history", "").contains("南国"));

        keyword.setText("万达");
        assertTrue(shown(search.getWindow().getDecorView(), R.id.ll_error));
        assertEquals("没有找到匹配的影院", text(search, R.id.tv_err));
    }

    @Test
    public void aTapOnTheMapStripsMarkerOpensThatCinemasMap() throws Exception {
        chooseCity(440100, "广州"); // one cinema: the strip centres its marker
        startApp();

        CinemaFragment tab = showTab(R.id.ll_enterprise, "cinemaFragment");
        final RecyclerView list = tab.getView().findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3); // the ad, the cinema, the footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list hands its cinemas to the map 100 ms on
        View map = await(() -> tab.getView().findViewById(R.id.map_view).getHeight() > 0 ? tab.getView().findViewById(R.id.map_view) : null);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // just above the point: a marker's image stands on it
        float x = at[0] + map.getWidth() / 2f;
        float y = at[1] + map.getHeight() / 2f - 4;
        View window = tab.getActivity().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));

        CinemaMapActivity cinemaMap = startNext(CinemaMapActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screen sets its map up 50 ms on
        assertEquals("珠江影城（天河店）", await(() -> text(cinemaMap, R.id.tv_cinema_name).isEmpty() ? null : text(cinemaMap, R.id.tv_cinema_name)));
    }
}
