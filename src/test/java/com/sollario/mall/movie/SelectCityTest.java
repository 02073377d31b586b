/*
 * Exercises the city picker SelectCityActivity and the region tables behind it. The picker tests
 * open it through a MovieProvider ToSelectCity message or MovieNavigator.openSelectCityWithCard
 * and wait for its list to fill. They then filter it by typing pinyin into et_search and pick
 * through clickFirst. A stored pick is read back through CityManager.getInstance2() and the
 * GetCityInfo action. The last two tests reset the DbHelper singleton and check the version
 * records that CityDao and the two database helpers write.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.ask;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rensarix.baselibrary.base.city.CityDao;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.baselibrary.base.database.BaseDbHelper;
import com.rensarix.baselibrary.base.database.DbHelper;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.MovieNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * City selection: opened by MovieProvider/ToSelectCity, the server's cities are searched by pinyin
 * and the pick is stored where the other screens (and GetCityInfo) read it; opened for a card, only
 * the cities where the card applies are offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @Test
    public void searchesAndStoresTheChosenCity() throws Exception {
        startApp();
        // Here the city is stored after the start, and the test then checks that the pick replaces
        // SHENZHEN with 330100.
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToSelectCity", "", -1, "");
        SelectCityActivity city = startNext(SelectCityActivity.class);
        RecyclerView list = city.findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        EditText search = city.findViewById(R.id.et_search);
        // No await or idle comes between setText and the check, so the filter and its
        // ll_city_error panel must update as soon as the text changes.
        search.setText("xyz");
        assertTrue(shown(city.getWindow().getDecorView(), R.id.ll_city_error));
        search.setText("hangz");
        // "hangz" leaves exactly one row, so position 0, which clickFirst picks, is the city
        // stored as 330100 below.
        assertEquals(1, list.getAdapter().getItemCount());
        clickFirst(list);

        assertTrue(city.isFinishing());
        // chooseCity wrote through a new CityManager and this reads through getInstance2(), so
        // both must reach the same stored city.
        assertEquals(330100, CityManager.getInstance2().getBusinessCityId(app()));
        assertEquals("杭州", CityManager.getInstance2().getCityName(app()));
        // ask returns the callback's args, so element 0 is the BusinessCity that GetCityInfo
        // answered with. If the action answered with a plain message instead, element 0 would be a
        // String and the cast would fail.
        BusinessCity info = (BusinessCity) ask("GetCityInfo")[0];
        assertEquals(330100, info.getCityId());
    }

    @Test
    public void aCardOffersOnlyTheCitiesWhereItApplies() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        signIn(server, "13900139011");

        MovieNavigator.getInstance().openSelectCityWithCard(app(), "FitCinemaActivity", 1, "encrypted-card-number");
        SelectCityActivity city = startNext(SelectCityActivity.class);
        RecyclerView list = city.findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        EditText search = city.findViewById(R.id.et_search);
        // Opened for a card, the list holds only the card's cities, so "bei" matches none and
        // "guang" matches exactly one.
        search.setText("bei");
        assertTrue("no card cinema in Beijing", shown(city.getWindow().getDecorView(), R.id.ll_city_error));
        search.setText("guang");
        assertEquals(1, list.getAdapter().getItemCount());
        clickFirst(list);

        assertTrue(city.isFinishing());
        assertEquals("a card's city is handed back, not stored", MovieTestSupport.SHENZHEN,
                CityManager.getInstance2().getBusinessCityId(app()));
    }

    @Test
    public void theLocatedCityCanBeChosen() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        // Both location permissions are granted before the picker starts, so it can fill the
        // located-city entry that the await below looks for.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        send("MovieProvider", "ToSelectCity", "", -1, "");
        SelectCityActivity city = startNext(SelectCityActivity.class);
        RecyclerView list = city.findViewById(R.id.rv);
        // the first group is the GPS entry: the city that the location service names 北京市
        View located = await(() -> {
            // Measuring and laying out inside the polled lambda rebinds position 0 on every try,
            // because its text only becomes 北京 later. measure(0, 0) passes unspecified specs.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder gps = list.findViewHolderForAdapterPosition(0);
            // The click target is the row's ll_city_item child. Returning null until 北京 shows
            // keeps await polling.
            return gps != null && "北京".equals(text(gps.itemView, R.id.tv_city)) ? gps.itemView.findViewById(R.id.ll_city_item) : null;
        });
        click(located);
        idle();

        assertTrue(city.isFinishing());
        assertEquals(110100, CityManager.getInstance2().getBusinessCityId(app()));
    }

    @Test
    public void aCityListThatFailsToSaveIsNotMarkedUpToDate() {
        // Clearing the DbHelper singleton keeps a helper left from an earlier test out of this
        // one.
        DbHelper.setInstance(null);
        CityDao cities = new CityDao(app());
        CityOb hangzhou = new CityOb();
        hangzhou.setId(330100);
        hangzhou.setName("杭州");
        hangzhou.setPinyin("hangzhou");
        hangzhou.setLevel(1);
        // the second entry throws, so the whole list is rolled back
        cities.saveCityList(Arrays.asList(hangzhou, null), 5);

        assertEquals("no version is stored for a list that was not saved", -1, cities.getRegionVersion());
    }

    @Test
    public void bothRegionHelpersOpenTheSharedDatabase() {
        DbHelper.setInstance(null);
        DbHelper.getInstance(app()).saveVersion("t_region", 3);
        // Version 3 goes in through DbHelper and 4 through a new BaseDbHelper under the same table
        // name. Reading 4 back through DbHelper shows that the later write landed where DbHelper
        // reads.
        new BaseDbHelper(app()).addVersion("t_region", 4);

        assertEquals(4, DbHelper.getInstance(app()).getTableVersion("t_region"));
    }

    private static void clickFirst(RecyclerView list) {
        // The list is laid out at 480 x 800 so position 0 has a bound holder. The click goes to
        // its ll_search_city child. The idle afterwards lets the finish and the store run before
        // the caller asserts.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        idle();
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.ll_search_city);
        idle();
    }
}
