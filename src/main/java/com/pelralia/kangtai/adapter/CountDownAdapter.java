package com.pelralia.kangtai.adapter;

// SKELETON: to be written
public class CountDownAdapter {
	public int getCountDownCount(){ return 0; }
	public int getNextUseNum(){ return 1; }
}
