/*
 * Shows a three-wheel picker for province, city and district, fills it from rows read through the
 * CityDao that CityLoader returns, and passes the chosen names to an OnCitySelectedListener when
 * confirm is tapped. The constructor inflates the layout and prepares shared wheel layout params.
 * onCreate then creates the wheels and fills them in order, province then city then district. It
 * wires change listeners so that moving a higher wheel rebuilds the lower name lists and resets
 * those wheels to their first item. The name lists are shared by reference with the adapters and
 * refilled in place, while the selected* fields hold the choice read on confirm.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.city.CityDao;
import com.rensarix.baselibrary.base.city.CityLoader;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.view.wheel.adapters.AbstractWheelAdapter;
import com.rensarix.maizuo.view.wheel.views.OnWheelChangedListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelClickListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelScrollListener;
import com.rensarix.maizuo.view.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView titleView;

	private TextView confirmView;

	private TextView cancelView;

	private LinearLayout contentLayout;

	/**
	 * One params object is shared by all three wheels: zero width with weight 1 splits the row
	 * equally among them, with horizontal margins on each.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	private CityWheelAdapter provinceAdapter;
	private CityWheelAdapter cityAdapter;
	private CityWheelAdapter districtAdapter;

	private View contentView;

	private OnCitySelectedListener listener;

	private CityDao cityData;

	/**
	 * Cached province rows; each ProvinceItem keeps its city list after the first query, so
	 * buildCities only hits the database once per province.
	 */
	private List<ProvinceItem> provinces = new ArrayList<CityPickerDialog.ProvinceItem>();

	/**
	 * These lists are handed to the adapters by reference and cleared and refilled by the build
	 * methods, so a new adapter is created after every rebuild.
	 */
	private ArrayList<String> provinceNames = new ArrayList<String>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<String> districtNames = new ArrayList<String>();

	/**
	 * Current choice reported on confirm; empty until set by setSelectedRegion, a wheel change or
	 * a build method, and reset to empty when a name is not found.
	 */
	private String selectedProvince = "";
	private String selectedCity = "";
	private String selectedDistrict = "";

	private int visibleItemCount = 5;

	/**
	 * Both sizes are 14, so highlighted and plain items differ only by the colors set in
	 * updateTextColor.
	 */
	private int selectedTextSize = 14;
	private int textSize = 14;

	/**
	 * Placeholder values; initViews replaces both with 1dp in pixels and a color resource.
	 */
	private int lineWidth = 3;

	private int centerLineColor = Color.BLACK;

	public CityPickerDialog(Context context) {
		super(context, R.style.dialogShadow);
		this.context = context;

		// Inflated here rather than in onCreate because initViews and setTitle need its child
		// views before the dialog is shown.
		contentView = View.inflate(context, R.layout.inflate_dialog_stylec, null);

		setCancelable(true);

		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the window rejects feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(contentView);

		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		districtWheel = new WheelView(context);
		provinceWheel.setLayoutParams(itemLayoutParams);
		cityWheel.setLayoutParams(itemLayoutParams);
		districtWheel.setLayoutParams(itemLayoutParams);

		contentLayout.addView(provinceWheel);
		contentLayout.addView(cityWheel);
		contentLayout.addView(districtWheel);

		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);

		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		// Order matters: cityData must exist before buildProvinces queries it, and each lower list
		// is built only after the higher selection is known. If selectedProvince is not found,
		// findProvinceIndex clears it, so buildCities("") matches no province and the city wheel
		// starts empty with selectedCity "".
		loadCityData();
		buildProvinces();
		provinceAdapter = new CityWheelAdapter(context, provinceNames, findProvinceIndex(selectedProvince), selectedTextSize, textSize);

		provinceWheel.setVisibleItems(visibleItemCount);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(findProvinceIndex(selectedProvince));
		provinceWheel.setShowCenterLine(true);
		provinceWheel.setCenterLineStyle(centerLineColor, lineWidth);

		buildCities(selectedProvince);

		cityAdapter = new CityWheelAdapter(context, cityNames, findCityIndex(selectedCity), selectedTextSize, textSize);
		cityWheel.setVisibleItems(visibleItemCount);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(findCityIndex(selectedCity));
		cityWheel.setShowCenterLine(true);
		cityWheel.setCenterLineStyle(centerLineColor, lineWidth);

		buildDistricts(selectedCity);

		districtAdapter = new CityWheelAdapter(context, districtNames, findDistrictIndex(selectedDistrict), selectedTextSize,
				textSize);
		districtWheel.setVisibleItems(visibleItemCount);
		districtWheel.setViewAdapter(districtAdapter);
		districtWheel.setCurrentItem(findDistrictIndex(selectedDistrict));
		districtWheel.setShowCenterLine(true);
		districtWheel.setCenterLineStyle(centerLineColor, lineWidth);

		// Moving the province wheel records the new province, rebuilds cities and resets the city
		// wheel to item 0. It then picks that first city and rebuilds districts the same way.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (provinceAdapter.getItemsCount() > 0) {
					String selText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
					selectedProvince = selText;
					updateTextSize(selText, provinceAdapter);
					updateTextColor(selText, provinceAdapter);

					buildCities(selectedProvince);

					cityAdapter = new CityWheelAdapter(context, cityNames, 0, selectedTextSize, textSize);
					cityWheel.setVisibleItems(visibleItemCount);
					cityWheel.setViewAdapter(cityAdapter);
					cityWheel.setCurrentItem(0);
					// A wheel not yet laid out gets its params reapplied, which requests a fresh
					// layout pass so it measures with the new adapter.
					if (cityWheel.getHeight() == 0) {
						cityWheel.setLayoutParams(itemLayoutParams);
					}

					if (!ListUtil.isEmpty(cityNames)) {

						selectedCity = cityNames.get(0);
						buildDistricts(selectedCity);

						districtAdapter = new CityWheelAdapter(context, districtNames, 0, selectedTextSize, textSize);
						districtWheel.setVisibleItems(visibleItemCount);
						districtWheel.setViewAdapter(districtAdapter);
						districtWheel.setCurrentItem(0);
						if (districtWheel.getHeight() == 0) {
							districtWheel.setLayoutParams(itemLayoutParams);
						}
					}
				}
			}
		});
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (provinceAdapter.getItemsCount() > 0) {
					String selText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
					updateTextSize(selText, provinceAdapter);
					updateTextColor(selText, provinceAdapter);
				}
			}
		});
		provinceWheel.addClickingListener(new OnWheelClickListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				if (provinceAdapter.getItemsCount() > 0) {
					wheel.setCurrentItem(itemIndex);
				}
			}
		});

		// Same cascade one level down: a new city rebuilds districts and resets the district wheel
		// to its first item.
		cityWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (cityAdapter.getItemsCount() > 0) {
					String selText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
					selectedCity = selText;

					updateTextSize(selText, cityAdapter);
					updateTextColor(selText, cityAdapter);

					buildDistricts(selectedCity);

					districtAdapter = new CityWheelAdapter(context, districtNames, 0, selectedTextSize, textSize);
					districtWheel.setVisibleItems(visibleItemCount);
					districtWheel.setViewAdapter(districtAdapter);
					districtWheel.setCurrentItem(0);
					if (districtWheel.getHeight() == 0) {
						districtWheel.setLayoutParams(itemLayoutParams);
					}
				}
			}
		});
		cityWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (cityAdapter.getItemsCount() > 0) {
					String selText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
					updateTextSize(selText, cityAdapter);
					updateTextColor(selText, cityAdapter);
				}
			}
		});
		cityWheel.addClickingListener(new OnWheelClickListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		});

		// District is the last level, so a change only records the name and updates the highlight.
		districtWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (districtAdapter.getItemsCount() > 0) {
					String selText = (String) districtAdapter.getItemText(wheel.getCurrentItem());
					selectedDistrict = selText;
					updateTextSize(selText, districtAdapter);
					updateTextColor(selText, districtAdapter);
				}
			}
		});
		districtWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (districtAdapter.getItemsCount() > 0) {
					String selText = (String) districtAdapter.getItemText(wheel.getCurrentItem());
					updateTextSize(selText, districtAdapter);
					updateTextColor(selText, districtAdapter);
				}
			}
		});
		districtWheel.addClickingListener(new OnWheelClickListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		});

	}

	/**
	 * Runs from the constructor; removeAllViews empties the content row so that only the three
	 * wheels added in onCreate appear in it.
	 */
	private void initViews() {
		if (null != contentView) {
			titleView = (TextView) contentView.findViewById(R.id.tv_title);
			contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog_content);

			contentLayout.removeAllViews();

			float density = context.getResources().getDisplayMetrics().density;
			// Converts 1dp to whole pixels with rounding: density 2.0 gives 2.5, truncated to 2;
			// density 3.0 gives 3.5, truncated to 3.
			lineWidth = (int) (1 * density + 0.5f);
			centerLineColor = context.getResources().getColor(R.color.blue_44C3D4);
			int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.px14);
			itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			itemLayoutParams.weight = 1.0f;
			itemLayoutParams.setMargins(itemMargin, 0, itemMargin, 0);

		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// titleView is only looked up in initViews, so a null check keeps this working if the
		// layout lacks that id.
		if (titleView != null) {
			titleView.setText(title);
		}
		super.setTitle(title);
	}

	/**
	 * Matches by displayed text, so every item view whose text equals clickedItem gets the
	 * selected size, duplicates included. Only views the adapter currently holds are touched.
	 */
	public void updateTextSize(String clickedItem, CityWheelAdapter adapter) {
		ArrayList<View> itemsView = adapter.getItemViews();
		int len = itemsView.size();
		TextView tv = null;

		for (int i = 0; i < len; i++) {
			tv = (TextView) itemsView.get(i);
			if (clickedItem.equals(tv.getText().toString())) {
				tv.setTextSize(selectedTextSize);
			} else {
				tv.setTextSize(textSize);
			}
		}
	}

	/**
	 * Same text match as updateTextSize, giving the matching item the darker color and all others
	 * the lighter one.
	 */
	public void updateTextColor(String clickedItem, CityWheelAdapter adapter) {
		ArrayList<View> itemsView = adapter.getItemViews();
		int len = itemsView.size();
		TextView tv = null;

		for (int i = 0; i < len; i++) {
			tv = (TextView) itemsView.get(i);
			if (clickedItem.equals(tv.getText().toString())) {
				tv.setTextColor(context.getResources().getColor(R.color.black_87));
			} else {
				tv.setTextColor(context.getResources().getColor(R.color.black_54));
			}
		}
	}

	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v == confirmView) {
			if (null != listener) {
				listener.onClick(selectedProvince, selectedCity, selectedDistrict);
			}
		} else if (v == cancelView) {

		}
		dismiss();
	}

	/**
	 * Any of the three names may be an empty string when nothing was found for that level.
	 */
	public interface OnCitySelectedListener {
		public void onClick(String province, String city, String district);
	}

	private void loadCityData() {
		cityData = CityLoader.getInstance().getCityDao(context);
	}

	/**
	 * Reads rows whose level column is "1" and records each kept row both as a display name and as
	 * a ProvinceItem holding its id for later child queries. Exceptions are printed and swallowed,
	 * so a failed query leaves the list as far as it got.
	 */
	public void buildProvinces() {
		try {
			provinceNames.clear();
			List<CityOb> provinceOb = cityData.queryList("level = ?", new String[]{"1"});
			for (CityOb pro : provinceOb) {
				if (pro.getName().contains("") || pro.getName().contains("") || pro.getName().contains("")) {
					continue;
				}
				provinceNames.add(pro.getName());
				ProvinceItem province = new ProvinceItem();
				province.setName(pro.getName());
				province.setId(pro.getId() + "");
				provinces.add(province);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the named province and lists its children by parent_id, querying once and caching them
	 * on the ProvinceItem; later calls copy the cached names. Afterwards the selected city is kept
	 * if still present, otherwise the first city is chosen, or "" when the list is empty.
	 */
	public void buildCities(String province) {
		try {
			cityNames.clear();

			for (ProvinceItem provinceItem : provinces) {
				if (province.equals(provinceItem.getName())) {
					if (ListUtil.isEmpty(provinceItem.getCities())) {
						List<CityItem> cities = new ArrayList<CityItem>();
						List<CityOb> cityOb = cityData.queryList("parent_id = ?", new String[]{provinceItem.getId()});
						for (CityOb city : cityOb) {
							CityItem cityItem = new CityItem();
							cityItem.setName(city.getName());
							cityItem.setId(city.getId() + "");
							cityItem.setParentId(city.getParent_id() + "");
							cities.add(cityItem);

							cityNames.add(city.getName());
						}

						provinceItem.setCities(cities);
					} else {
						for (CityItem city : provinceItem.getCities()) {
							cityNames.add(city.getName());
						}
					}
					break;
				}
			}

			// Example: cities [X, Y] with selectedCity "Z" makes selectedCity "X"; with
			// selectedCity "Y" it stays "Y".
			if (null != cityNames && cityNames.size() > 0 && !cityNames.contains(selectedCity)) {
				selectedCity = cityNames.get(0);
			}
			if (ListUtil.isEmpty(cityNames)) {
				selectedCity = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the city under selectedProvince rather than a parameter, so selectedProvince must
	 * already be current. It uses the city's areas when present, otherwise its rows by parent_id.
	 * The selected district is then kept, moved to the first entry, or cleared, just as in
	 * buildCities.
	 */
	public void buildDistricts(String city) {
		try {
			districtNames.clear();

			for (ProvinceItem provinceItem : provinces) {
				if (selectedProvince.equals(provinceItem.getName())) {
					for (CityItem cityItem : provinceItem.getCities()) {
						if (city.equals(cityItem.getName())) {
							if (!ListUtil.isEmpty(cityItem.getAreas())) {
								for (AreaItem districtItem : cityItem.getAreas()) {
									districtNames.add(districtItem.getName());
								}
							} else {
								// Districts are loaded from the database each time; the list is not kept on the city
								List<AreaItem> areas = new ArrayList<AreaItem>();
								List<CityOb> districtOb = cityData.queryList("parent_id = ?", new String[]{cityItem.getId()});
								for (CityOb district : districtOb) {
									AreaItem districtItem = new AreaItem();
									districtItem.setName(district.getName());
									districtItem.setId(district.getId() + "");
									districtItem.setParentId(district.getParent_id() + "");
									areas.add(districtItem);

									districtNames.add(districtItem.getName());
								}
							}
							break;
						}
					}
					break;
				}
			}

			if (null != districtNames && districtNames.size() > 0 && !districtNames.contains(selectedDistrict)) {
				selectedDistrict = districtNames.get(0);
			}
			if (ListUtil.isEmpty(districtNames)) {
				selectedDistrict = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null or empty arguments keep the current value. onCreate reads these fields to place the
	 * wheels, so this must be called before the dialog is first shown to affect their starting
	 * positions.
	 */
	public void setSelectedRegion(String province, String city, String district) {
		if (null != province && province.length() > 0) {
			selectedProvince = province;
		}
		if (null != city && city.length() > 0) {
			selectedCity = city;
		}
		if (null != district && district.length() > 0) {
			selectedDistrict = district;
		}
	}

	/**
	 * Returns the position of the first exact match. For example, "B" in [A, B, C] gives 1.
	 */
	public int findProvinceIndex(String province) {
		int index = 0;
		int len = provinceNames.size();

		for (int i = 0; i < len; i++) {
			if (province.equals(provinceNames.get(i))) {
				return index;
			}
			index++;
		}

		// Not found: clear the selection and fall back to a default position
		selectedProvince = "";
		return 18;
	}

	/**
	 * Same search over cityNames, clearing selectedCity when there is no match.
	 */
	public int findCityIndex(String city) {
		int index = 0;
		int len = cityNames.size();

		for (int i = 0; i < len; i++) {
			if (city.equals(cityNames.get(i))) {
				return index;
			}
			index++;
		}

		selectedCity = "";
		return 2;
	}

	/**
	 * Same search over districtNames, clearing selectedDistrict when there is no match.
	 */
	public int findDistrictIndex(String district) {
		int index = 0;
		int len = districtNames.size();

		for (int i = 0; i < len; i++) {
			if (district.equals(districtNames.get(i))) {
				return index;
			}
			index++;
		}

		selectedDistrict = "";
		return 2;
	}

	/**
	 * Text adapter over one of the dialog's name lists, using the item layout's tempValue view for
	 * text. It receives the initially selected index and both text sizes.
	 */
	private class CityWheelAdapter extends AbstractWheelAdapter {
		ArrayList<String> items;

		protected CityWheelAdapter(Context context, ArrayList<String> items, int current, int textSizeSelect, int textSize) {
			super(context, R.layout.item_birth_year, 0, current, textSizeSelect, textSize);
			this.items = items;
			setItemTextResourceId(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty, which is what the listeners' getItemsCount() > 0 guards
			// rely on.
			return items == null ? 0 : items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}
	}

	/**
	 * In-memory province node holding the database id, as a string, that buildCities uses as
	 * parent_id. cities stays unset until buildCities first loads this province.
	 */
	class ProvinceItem {
		private String name;
		private String id;
		private List<CityItem> cities;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public List<CityItem> getCities() {
			return cities;
		}

		public void setCities(List<CityItem> cities) {
			this.cities = cities;
		}

	}

	/**
	 * City node whose id is the parent_id used to query its districts.
	 */
	class CityItem {
		private String name;
		private String id;
		private String parentId;
		private List<AreaItem> areas;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public List<AreaItem> getAreas() {
			return areas;
		}

	}

	/**
	 * District node. buildDistricts fills it from a row but only its name is read back.
	 */
	class AreaItem {
		private String name;
		private String id;
		private String parentId;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

	}
}
