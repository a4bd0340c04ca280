/*
 * Immutable pair of remaining seconds and an action, set once in the constructor and with no
 * setters.
 */
package com.pelralia.kangtai.domain;

/**
 * 倒计时：剩余秒数，到时执行的动作（1 开，0 关）。
 */
public class CountDown {

	private int remainingSeconds;
	private int action;

	public CountDown(int remainingSeconds, int action){
		this.remainingSeconds = remainingSeconds;
		this.action = action;
	}

	public int getRemainingSeconds(){ return remainingSeconds; }
	public int getAction(){ return action; }

}
