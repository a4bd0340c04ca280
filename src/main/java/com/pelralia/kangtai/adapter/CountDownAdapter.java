/*
 * Holds a countdown list given by the caller. The next number is the count plus one, e.g. two
 * countdowns give 3.
 */
package com.pelralia.kangtai.adapter;

import com.pelralia.kangtai.domain.CountDown;

import java.util.List;

/**
 * 设备的倒计时列表
 */
public class CountDownAdapter {

	private final List<CountDown> countDowns;

	public CountDownAdapter(List<CountDown> countDowns){
		this.countDowns = countDowns;
	}

	public int getCountDownCount(){
		return countDowns.size();
	}

	public int getNextUseNum(){
		return countDowns.size() + 1;
	}

}
