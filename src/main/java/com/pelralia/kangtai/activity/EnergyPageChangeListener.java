/*
 * Keeps the four tabs of the energy menu's pager in step with the page shown. When a page is
 * selected, only that tab's underline view (iv_line) is visible and only its title uses
 * shallow_blue, while the other three underlines are hidden and their titles turn gr_gray. The tab
 * and title views are fields of the activity, so they must be bound before the pager can report a
 * selection.
 */
package com.pelralia.kangtai.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelralia.kangtai.zhuyu.R;

/**
 *
 * 能源页面滑动切换的监听类
 */
class EnergyPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final EnergyMenuActivity activity;
	
	EnergyPageChangeListener(EnergyMenuActivity activity){
		this.activity = activity;
	}

	/**
	 * Scroll state and offsets are not used; only the final page selection changes the tabs.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions count from zero, so page 0 maps to firstTab and firstTitle and page 3 to
		// fourthTab and fourthTitle; for example, selecting page 2 shows thirdTab's underline and
		// colours thirdTitle blue.
		switch (position) {
		case 0:
			// Each tab layout needs a child with id iv_line, since findViewById returns null when
			// none is found.
			activity.firstTab.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
			activity.secondTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.thirdTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.fourthTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			// Colours are read from resources again on each selection rather than cached.
			activity.firstTitle.setTextColor(activity.getResources().getColor(R.color.shallow_blue));
			activity.secondTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.thirdTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.fourthTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			break;
		case 1:
			activity.firstTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.secondTab.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
			activity.thirdTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.fourthTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.firstTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.secondTitle.setTextColor(activity.getResources().getColor(R.color.shallow_blue));
			activity.thirdTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.fourthTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			break;
		case 2:
			activity.firstTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.secondTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.thirdTab.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
			activity.fourthTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.firstTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.secondTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.thirdTitle.setTextColor(activity.getResources().getColor(R.color.shallow_blue));
			activity.fourthTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			break;
		case 3:
			activity.firstTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.secondTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.thirdTab.findViewById(R.id.iv_line).setVisibility(View.GONE);
			activity.fourthTab.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
			activity.firstTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.secondTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.thirdTitle.setTextColor(activity.getResources().getColor(R.color.gr_gray));
			activity.fourthTitle.setTextColor(activity.getResources().getColor(R.color.shallow_blue));
			break;
		// Any position above 3 changes nothing, so the previously highlighted tab stays as it was.
		default:
			break;
		}
	}

}
