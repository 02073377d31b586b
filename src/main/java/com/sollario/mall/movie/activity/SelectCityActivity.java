/*
 * Shows a city picker: the presenter loads the city list, which is grouped by first letter under a
 * GPS entry and a hot-city section, and a letter sidebar jumps through the groups. A location
 * lookup runs alongside the load, and each result rebuilds the list from the stored cityList, so
 * the two may finish in either order. Typing in the search box swaps the grouped adapter for a
 * flat search adapter, and cancel swaps it back. Picking a city either sends it to the fit-cinema
 * screen as an event, or saves it as the current city and clears cached cinemas, then closes the
 * screen.
 */
package com.sollario.mall.movie.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.location.BaseLocationUtils;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.LocationHelper;
import com.sollario.mall.base.widget.SelectCityAdapter;
import com.sollario.mall.base.widget.model.ItemModel;
import com.sollario.mall.base.widget.model.SelectItemModel;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.SearchCityAdapter;
import com.sollario.mall.movie.contract.CityListContract;
import com.sollario.mall.movie.page.MovieFragment;
import com.sollario.mall.movie.presenter.CitySelectPresenter;
import com.sollario.mall.movie.provider.MovieProviderUtils;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.view.LetterSideBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 类名: 选择城市页面 <br/>
 */
public class SelectCityActivity extends MvpMallBaseActivity<CityListContract.CityView, CitySelectPresenter> implements View.OnClickListener, CityListContract.CityView {

    public static final String TAG = "SelectCityActivity";

    /**
     * Intent extra holding the caller's name; "FitCinemaActivity" and "EntranceActivity" change
     * what saving a city does and whether back may leave.
     */
    public static final String Key_from = "from";

    public static final String Key_cardType = "cardType";

    public static final String Key_cardContent = "cardContent";

    //GPS_City_key
    public static final String GPS_City_key = "#1";

    //热门城市key
    public static final String Hot_City_key = "#2";


    private RecyclerView rv;
    private SelectCityAdapter cityAdapter;

    private SearchCityAdapter searchAdapter;

    private LinearLayoutManager linearLayoutManager;
    /**
     * 搜索框
     */
    private EditText etSearch;

    /**
     * Count of list sections that have no sidebar letter (the GPS and hot sections), set in
     * showCityList and used to map a sidebar touch to a list position.
     */
    private int difference_size = 0;

    /**
     * Last non-empty list passed to showCityList; location callbacks and the search filter read
     * it, so it stays null until the first load succeeds.
     */
    private List<BusinessCity> cityList;

    private String from;

    /**
     * Label of the GPS entry: a searching prompt, the located city name, or a failure text set by
     * locationFailed.
     */
    private String locationingPromt = "定位中...";

    //当前GPS定位的城市信息
    private String locationCityName;

    /**
     * Area id of the located city; 0 means no usable location, which clickCityItem checks before
     * saving the GPS entry.
     */
    private int locationCityId;

    //UI是否处于搜索界面
    private boolean isInSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.LayoutRes.activity_select_city);
        initView();
        // initData reads `from` through refreshData, so initView must run first to set it.
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.applyStatusBarStyle(this, true);
        ((ImageView) findViewById(MovieResources.IdRes.bt_back)).setImageResource(MovieResources.DrawableRes.icon_wrong_button);
        // The title shows the city already saved, or a plain prompt when none has been chosen yet.
        String cityName = CityManager.getInstance2().getCityName(this);
        if (StringUtils.isEmpty(cityName)) {
            ((TextView) findViewById(MovieResources.IdRes.tv_title)).setText("选择城市");
        } else {
            ((TextView) findViewById(MovieResources.IdRes.tv_title)).setText("当前城市 - " + cityName);
        }
        rv = (RecyclerView) findViewById(MovieResources.IdRes.rv);
        linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        etSearch = (EditText) findViewById(MovieResources.IdRes.et_search);
        cityAdapter = new SelectCityAdapter(this);
        // Read here rather than in initData because refreshData and the click handlers all branch
        // on it.
        from = getIntent().getStringExtra(SelectCityActivity.Key_from);
    }

    private void initData() {
        location(true);
        refreshData();
    }

    /**
     * showTip is passed to the permission helper; onActivityResult calls this with false, while
     * first load and retry call it with true.
     */
    private void location(boolean showTip) {
        // Request code 103 must match the case in onRequestPermissionsResult, which starts
        // location once permission is granted. A true return means the request is pending, so
        // location starts only when it returns false.
        boolean permissionWait = PermissionUtils.getInstance().requestLocationPermission(SelectCityActivity.this, 103, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
            }

            @Override
            public void onDenied() {
                locationFailed();
                // Redraws so the GPS entry shows the failure label; with no list loaded yet this
                // does nothing.
                showCityList(cityList);
            }
        }, showTip);
        if (!permissionWait) {
            startLocation();
        }
    }

    private void startLocation() {
        // Resets the label each time, so a redraw during the lookup shows the searching prompt.
        locationingPromt = "定位中...";
        LocationHelper.createClientOption().startLocation(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocationResult(LocationModel locationModel) {
                Logger.info(TAG, "onReceiveLocation  : ");
                if (locationModel != null) {
                    LocationModel convertLocationModel = DistanceUtils.getInstance().convertLocationModel(context, locationModel);
                    String city = convertLocationModel.getCity();
                    if (!StringUtils.isEmpty(city)) {
                        // Only the name with its suffix trimmed is shown, while the area id is
                        // looked up from the raw province and city.
                        locationCityName = CityManager.getInstance2().trimCitySuffix(city);
                        locationingPromt = locationCityName;
                        locationCityId = CityManager.getInstance2().getAreaId(context, convertLocationModel.getProvince(), convertLocationModel.getCity(), null);
                    } else {
                        locationFailed();
                    }
                } else {
                    locationFailed();
                }
                // Runs on success and failure alike so the GPS entry picks up the new label and
                // support flag.
                showCityList(cityList);
            }
        }, TAG);
    }

    private void refreshData() {
        showLoading();
        if (isFromFitCinema()) {
            // -1 is passed when the caller gave no card type.
            int cardType = getIntent().getIntExtra(SelectCityActivity.Key_cardType, -1);
            String cardContent = getIntent().getStringExtra(SelectCityActivity.Key_cardContent);
            getPresenter().loadCardLimitCities(cardType, cardContent);
        } else {
            getPresenter().loadCity();
        }
    }

    @Override
    public void okCityList(List<BusinessCity> list) {
        dismissLoading();
        showCityList(list);
    }

    /**
     * Null or empty input changes nothing, not even cityList, so a location result that arrives
     * before the load only updates the fields, and the later okCityList draws them.
     */
    private void showCityList(List<BusinessCity> list) {
        if (list != null && list.size() > 0) {
            cityList = list;
            // String order puts "#1" before "#2" and both before capital letters, since '#' sorts
            // below 'A'. The sections therefore come out as GPS, hot, then A to Z.
            Map<String, List<ItemModel>> cityMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareKeys(o1, o2);
                }

                public int compareKeys(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });
            boolean isSupportLocation = false;

            for (BusinessCity city : list) {
                // Marks the located city as pickable only if its id appears in the loaded list.
                if (city.getCityId() == locationCityId) {
                    isSupportLocation = true;
                }
                String key;
                // A hot city is filed only under the hot key, never under its letter as well.
                if (city.getIsHot() == 1) {
                    //热门城市
                    key = Hot_City_key;
                } else {
                    key = getFirstLetter(city.getPinyin().trim());
                }
                // A city whose pinyin is empty gets a null key and is left out of the list.
                if (!StringUtils.isEmpty(key)) {
                    List<ItemModel> tempList = cityMap.get(key);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    tempList.add(new ItemModel(city.getName(), city));
                    cityMap.put(key, tempList);
                }

            }

            List<ItemModel> tempList = new ArrayList<>();
            // The GPS entry is a made-up city carrying the current label and located id, flagged
            // so clickCityItem can tell it apart.
            BusinessCity locationCi = new BusinessCity(locationCityId, locationingPromt, null, 0);
            locationCi.setLocationCity(true);
            locationCi.setSupportLocation(isSupportLocation);

            tempList.add(new ItemModel(locationCi.getName(), locationCi));
            cityMap.put(GPS_City_key, tempList);

            List<String> letterList = new ArrayList<>();
            List<SelectItemModel> datas = new ArrayList<>();

            for (String key : cityMap.keySet()) {
                if (Hot_City_key.equals(key)) {
                    datas.add(new SelectItemModel("热门城市", 1, cityMap.get(key)));
                } else if (GPS_City_key.equals(key)) {
                    datas.add(new SelectItemModel("GPS定位你所在城市", 1, cityMap.get(key)));
                } else {
                    letterList.add(key);
                    datas.add(new SelectItemModel(key, 2, cityMap.get(key)));
                }
            }
            // While searching, the grouped adapter and sidebar are left alone so results stay on
            // screen; cityList is still updated above. Example: GPS, hot and letters A, B, C give
            // 5 sections and 3 letters, so difference_size is 2.
            if (!isInSearch) {
                setAdapterData(datas);
                difference_size = datas.size() - letterList.size();
                // "#" is put first on the sidebar as the entry for the sections above the letters.
                letterList.add(0, "#");
                LetterSideBar lsBar = (LetterSideBar) findViewById(MovieResources.IdRes.ll_letter);
                lsBar.setLetterList(letterList);
            }
        }


    }

    @Override
    public void failCityList(String toastMsg) {
        // Both branches pass the message on, with an empty message turned into null.
        if (StringUtils.isEmpty(toastMsg)) {
            showErrorView(null);
        } else {
            showErrorView(toastMsg);
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same handler as the back button, so the entrance-screen block
        // applies to both.
        findViewById(MovieResources.IdRes.bt_back).performClick();
    }


    private void initEvent() {
        findViewById(MovieResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(MovieResources.IdRes.tv_cancel).setOnClickListener(this);
        findViewById(MovieResources.IdRes.tv_clear_search).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissErrorView();
                // Retry reloads the list but does not repeat the location lookup.
                refreshData();
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Focus alone sets isInSearch; the cancel button clears focus to leave search
                // mode.
                changeSearchBarUI(hasFocus);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchWord = s.toString();
                Logger.info(TAG, "searchCity  : " + searchWord);
                // Filters the last loaded list. No match shows the empty-result view over whatever
                // adapter is already set, without swapping adapters.
                List<BusinessCity> searchCityList = getPresenter().filterCities(searchWord, cityList);
                if (searchCityList != null && searchCityList.size() > 0) {
                    hideNoSearchResult();
                    showSearhAdapter(searchCityList);
                } else {
                    View errorView = findViewById(MovieResources.IdRes.ll_city_error);
                    errorView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LetterSideBar lsBar = (LetterSideBar) findViewById(MovieResources.IdRes.ll_letter);
        lsBar.setOverLayTextView((TextView) findViewById(MovieResources.IdRes.tv_select_letter));
        lsBar.setOnTouchLetterListener(new LetterSideBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(int position, String letter) {
                // Every touch below difference_size is clamped to 0, then shifted by
                // difference_size - 1. Example: with difference_size 2, sidebar position 3 scrolls
                // to adapter position 4, while positions 0 and 1 both go to 1.
                position = position < difference_size ? 0 : position;
                position += difference_size - 1;
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
        cityAdapter.setOnItemClickListener(new SelectCityAdapter.CityClickListener() {
            @Override
            public void onItemClick(Object city) {
                clickCityItem(city);
            }
        });


    }

    private void clickCityItem(Object city) {
        // Adapters hand back a plain Object, so anything other than a BusinessCity is ignored.
        if (city != null && city instanceof BusinessCity) {
            BusinessCity city1 = (BusinessCity) city;
            if (city1.isLocationCity()) {
                // A GPS tap with no located city retries location with the tip instead of saving.
                if (StringUtils.isEmpty(locationCityName) || locationCityId == 0) {
                    //未定位到城市，重定位
                    location(true);
                } else {
                    // A located city missing from the loaded list can't be saved and only raises a
                    // toast.
                    if (city1.isSupportLocation()) {
                        saveSelect(city1);
                    } else {
                        Logger.info(TAG, "OnCityClick  LocationCity : " + locationCityId + "  " + locationCityName);
                        ToastUtils.showShortToast(this, "暂不支持该定位城市");
                    }
                }
            } else {
                saveSelect(city1);
            }
        }
    }

    /**
     * Takes the first character in upper case; returns null for empty input, which makes
     * showCityList skip the city.
     */
    private String getFirstLetter(String cn) {
        String letter = null;
        if (!StringUtils.isEmpty(cn)) {
            try {
                letter = cn.substring(0, 1).toUpperCase();
            } catch (Exception e) {
                Logger.error(TAG, "getFirstLetter  : " + e.getMessage());
            }
        }
        return letter;
    }

    private void saveSelect(BusinessCity businessCity) {
        if (businessCity != null) {
            try {
                // For the fit-cinema caller the city goes out only as an event with the city
                // attached; nothing is saved.
                if (isFromFitCinema()) {
                    EventNotifier.getInstance().queueNotification(EventType.EventType_FitCinema_Change_City, businessCity);
                } else {
                    // The order is reset counter, change event, cached-cinema delete, then the
                    // city save.
                    MovieFragment.loadCount = 0;
                    EventNotifier.getInstance().queueEvent(EventType.EventType_Movie_Change_City);
                    MovieProviderUtils.getInstance().deleteCityCinemas(this);
                    CityManager.getInstance2().saveCity(this, businessCity.getCityId(), businessCity.getName());

                    if ("EntranceActivity".equals(from)) {
                        ActionEntity actionEntity = (ActionEntity) getIntent().getSerializableExtra("actionEntity");
                        // For the entrance caller, the action entity it passed in is dispatched
                        // again after saving.
                        MovieProviderUtils.getInstance().dispatchAction(this, "1", actionEntity);
                    }
                }

                // Inside the try, so an exception in any step above is logged and the screen stays
                // open.
                finish();
            } catch (Exception err) {
                Logger.error(TAG, "saveSelect  : " + err.getMessage());
            }
        }


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == MovieResources.IdRes.bt_back) {
            // From the entrance screen, back only shows a toast, so the user must pick a city to
            // leave.
            if ("EntranceActivity".equals(from)) {
                ToastUtils.showShortToast(this, "请选择一个城市");
            } else {
                finish();
            }
        } else if (v.getId() == MovieResources.IdRes.tv_clear_search) {
            etSearch.setText("");
        } else if (v.getId() == MovieResources.IdRes.tv_cancel) {
            // Clearing the text also fires onTextChanged with an empty word. Clearing focus then
            // ends search mode before the grouped adapter is restored.
            etSearch.setText("");
            etSearch.clearFocus();
            changeAdapter(0);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, MovieResources.Anim.anim_activity_exit);
    }

    /**
     * Mode 1 shows the search adapter, or the empty-result view if no search has run yet. Any
     * other value restores the grouped list and sidebar, or the error view if cityAdapter is null.
     */
    public void changeAdapter(int mode) {
        if (mode == 1) {
            if (searchAdapter != null) {
                hideNoSearchResult();
                // Sets the adapter only when another type is attached; otherwise only notifies,
                // since the data is already in place.
                if (rv.getAdapter() == null || !(rv.getAdapter() instanceof SearchCityAdapter)) {
                    rv.setAdapter(searchAdapter);
                } else {
                    searchAdapter.notifyDataSetChanged();
                }
            } else {
                View errorView = findViewById(MovieResources.IdRes.ll_city_error);
                errorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
            }

        } else {
            View letterView = findViewById(MovieResources.IdRes.ll_letter);
            letterView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(letterView, View.VISIBLE);
            hideNoSearchResult();
            if (cityAdapter != null) {
                if (rv.getAdapter() == null || !(rv.getAdapter() instanceof SelectCityAdapter)) {
                    rv.setAdapter(cityAdapter);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
            } else {
                showErrorView(null);
            }
        }
    }

    @Override
    public CitySelectPresenter createPresenter() {
        return new CitySelectPresenter(this);
    }

    private boolean isFromFitCinema() {
        return "FitCinemaActivity".equals(from);
    }


    /**
     * A failure keeps an earlier successful location: its name stays as the label. The failure
     * text and id reset happen only when nothing was located before.
     */
    private void locationFailed() {
        if (StringUtils.isEmpty(locationCityName) || locationCityId == 0) {
            locationingPromt = "定位失败";
            locationCityId = 0;
            locationCityName = null;
        } else {
            locationingPromt = locationCityName;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 103:
                // Empty results are treated as not granted, and only a grant starts location; a
                // refusal here leaves the label as it was.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 repeats location without the tip.
        if (requestCode == 100) {
            location(false);
        }
    }

    /**
     * Shows the clear and cancel buttons only while the search box has focus, and records that in
     * isInSearch for showCityList.
     */
    private void changeSearchBarUI(boolean focused) {
        isInSearch = focused;
        if (isInSearch) {
            View clearView = findViewById(MovieResources.IdRes.tv_clear_search);
            clearView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(clearView, View.VISIBLE);
            View cancelView = findViewById(MovieResources.IdRes.tv_cancel);
            cancelView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cancelView, View.VISIBLE);
        } else {
            View clearView = findViewById(MovieResources.IdRes.tv_clear_search);
            clearView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(clearView, View.GONE);
            View cancelView = findViewById(MovieResources.IdRes.tv_cancel);
            cancelView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cancelView, View.GONE);
        }
    }

    private void setAdapterData(List<SelectItemModel> items) {
        View letterView = findViewById(MovieResources.IdRes.ll_letter);
        letterView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(letterView, View.VISIBLE);

        // cityAdapter is set in initView, so this branch acts as a fallback that builds it and its
        // click listener together.
        if (cityAdapter == null) {
            cityAdapter = new SelectCityAdapter(this);
            cityAdapter.setOnItemClickListener(new SelectCityAdapter.CityClickListener() {
                @Override
                public void onItemClick(Object city) {
                    clickCityItem(city);
                }
            });
        }
        // The sidebar is shown again because the search adapter hides it.
        cityAdapter.setItems(items);
        if (rv.getAdapter() == null || !(rv.getAdapter() instanceof SelectCityAdapter)) {
            rv.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }

    }

    public void hideNoSearchResult() {
        View errorView = findViewById(MovieResources.IdRes.ll_city_error);
        errorView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorView, View.GONE);
    }

    /**
     * Hides the sidebar, since search results are a flat list with no letter sections. The adapter
     * is built on first use with the same click handling as the grouped list.
     */
    public void showSearhAdapter(List<BusinessCity> cityList) {
        View letterView = findViewById(MovieResources.IdRes.ll_letter);
        letterView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(letterView, View.GONE);
        if (searchAdapter == null) {
            searchAdapter = new SearchCityAdapter(this);
            searchAdapter.setCityListener(new SelectCityAdapter.CityClickListener() {
                @Override
                public void onItemClick(Object city) {
                    clickCityItem(city);
                }
            });
        }
        searchAdapter.setCities(cityList);
        if (rv.getAdapter() == null || !(rv.getAdapter() instanceof SearchCityAdapter)) {
            rv.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }
}
