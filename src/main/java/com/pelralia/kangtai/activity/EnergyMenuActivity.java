/*
 * Starts three background queries in onCreate, each with an EnergyHandler bound to page 0, 1 or 2,
 * and fills each page's text as its answer arrives. The cost page 3 has no query of its own: it is
 * recomputed from the stored month answer and the saved price when that answer arrives and on each
 * resume after it. Tabs, pager positions, pageTexts indices and handler page numbers all share the
 * same 0–3 numbering.
 */
package com.pelralia.kangtai.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelralia.kangtai.engine.QueryDayEnergyTask;
import com.pelralia.kangtai.engine.QueryMonthEnergyTask;
import com.pelralia.kangtai.engine.QueryWattTask;
import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.zhuyu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用电统计：当前功率、最近30天每天的用电、每月的用电、每月的电费四页。extra "mac" 是插座的MAC。
 */
public class EnergyMenuActivity extends TitleActivity {
	View firstTab, secondTab, thirdTab, fourthTab;
	TextView firstTitle, secondTitle, thirdTitle, fourthTitle;
	ViewPager viewPager;
	// 四页的文字
	final TextView[] pageTexts = new TextView[4];
	// 月用电的JSON，电费由它和电价算出
	private String monthJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.energy_menu);
		setTitle(R.string.energy_title);
		setRightButton(R.drawable.ic_rate, new EnergyMenuClickListener(this));

		firstTab = findViewById(R.id.tab_watt);
		secondTab = findViewById(R.id.tab_day);
		thirdTab = findViewById(R.id.tab_month);
		fourthTab = findViewById(R.id.tab_cost);
		firstTitle = (TextView)firstTab.findViewById(R.id.tab_title);
		secondTitle = (TextView)secondTab.findViewById(R.id.tab_title);
		thirdTitle = (TextView)thirdTab.findViewById(R.id.tab_title);
		fourthTitle = (TextView)fourthTab.findViewById(R.id.tab_title);
		firstTitle.setText(R.string.energy_watt);
		secondTitle.setText(R.string.energy_day);
		thirdTitle.setText(R.string.energy_month);
		fourthTitle.setText(R.string.energy_cost);
		firstTab.setOnClickListener(new EnergyTabClickListener(this, 0));
		secondTab.setOnClickListener(new EnergyTabClickListener(this, 1));
		thirdTab.setOnClickListener(new EnergyTabClickListener(this, 2));
		fourthTab.setOnClickListener(new EnergyTabClickListener(this, 3));

		List<View> pages = new ArrayList<View>();
		for(int i = 0; i < pageTexts.length; i++){
			// Inflated without a parent; EnergyPagerAdapter attaches each page later.
			View page = getLayoutInflater().inflate(R.layout.energy_page, null);
			pageTexts[i] = (TextView)page.findViewById(R.id.tv_energy);
			pages.add(page);
		}
		viewPager = (ViewPager)findViewById(R.id.vp_energy);
		viewPager.setAdapter(new EnergyPagerAdapter(pages));
		EnergyPageChangeListener listener = new EnergyPageChangeListener(this);
		viewPager.addOnPageChangeListener(listener);
		// Called by hand because adding a listener does not report the page already showing.
		listener.onPageSelected(0);

		String mac = getIntent().getStringExtra("mac");
		new Thread(new QueryWattTask(this, mac, new EnergyHandler(this, 0))).start();
		new Thread(new QueryDayEnergyTask(this, mac, new EnergyHandler(this, 1))).start();
		new Thread(new QueryMonthEnergyTask(this, mac, new EnergyHandler(this, 2))).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从电价设置界面回来时电价可能变了
		if(monthJson != null){
			showCost();
		}
	}

	/**
	 * 显示服务器的回答；json为null（没有数据）时显示暂无数据。第2页（月用电）同时更新电费页。
	 */
	void showData(int page, String json){
		String text = "";
		try{
			// Page 0 expects an object with watt, so 12.34 becomes "12.3 W"; pages 1 and 2 expect
			// an array of entries keyed by date or month.
			if(json != null && page == 0){
				text = String.format("%.1f W", new JSONObject(json).getDouble("watt"));
			}else if(json != null){
				text = lines(json, page == 1 ? "date" : "month", 1, "%.3f kWh");
			}
		}catch(JSONException e){
			// A parse failure leaves text empty, so the page shows the no-data string rather than
			// partial lines.
			Log.e("EnergyMenuActivity", json, e);
		}
		show(page, text);
		if(page == 2){
			// Stored even when null or unparsable, so the cost page follows the month page.
			monthJson = json;
			showCost();
		}
	}

	// 电费 = 每月的用电 × 电价
	private void showCost(){
		PreferenceHelper helper = new PreferenceHelper(this);
		// The unit label is the price_units entry at the saved unit index.
		String unit = getResources().getStringArray(R.array.price_units)[helper.getPriceUnit()];
		String text = "";
		try{
			if(monthJson != null){
				// Each month's energy times the price, to two decimals: 2.5 kWh at price 0.6
				// prints 1.50 followed by the unit.
				text = lines(monthJson, "month", helper.getPrice(), "%.2f " + unit);
			}
		}catch(JSONException e){
			Log.e("EnergyMenuActivity", monthJson, e);
		}
		show(3, text);
	}

	// 每行一天或一个月：key的值，energy乘以factor
	private static String lines(String json, String key, float factor, String format) throws JSONException {
		JSONArray a = new JSONArray(json);
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < a.length(); i++){
			JSONObject o = a.getJSONObject(i);
			// A fixed four-space gap separates label and value; String.format uses the default
			// locale, which decides the decimal separator.
			sb.append(o.getString(key)).append("    ").append(String.format(format, o.getDouble("energy") * factor)).append('\n');
		}
		return sb.toString();
	}

	private void show(int page, String text){
		// An empty result, an empty JSON array included, shows the no-data string.
		pageTexts[page].setText(text.length() == 0 ? getString(R.string.energy_no_data) : text);
	}

}
