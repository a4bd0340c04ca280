/*
 * One timer of a device, held as six bytes plus a selection flag used by the UI. It is parceled as
 * one byte array in field order and rebuilt in the same order. The selected flag is not written,
 * so parceled copies come back unselected.
 */
package com.pelralia.kangtai.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定时器。repeat 的第0到6位为周一到周日，第7位见TimeSwitcherUtils；
 * action 1 开、0 关；status 1 启用、0 停用。
 */
public class TimeSwitcher implements Parcelable {

	private byte index;
	private byte repeat;
	private byte action;
	private byte status;
	private byte hour;
	private byte minute;
	/**
	 * Used only by TimerAdapter's edit mode.
	 */
	private boolean selected;

	public TimeSwitcher(byte index, byte repeat, byte action, byte status, byte hour, byte minute){
		this.index = index;
		this.repeat = repeat;
		this.action = action;
		this.status = status;
		this.hour = hour;
		this.minute = minute;
	}

	public byte getIndex(){ return index; }
	public byte getRepeat(){ return repeat; }
	public byte getAction(){ return action; }
	public byte getStatus(){ return status; }
	public byte getHour(){ return hour; }
	public byte getMinute(){ return minute; }
	public boolean isSelected(){ return selected; }

	public void setRepeat(byte repeat){ this.repeat = repeat; }

	/**
	 * 第i个值为第i位
	 */
	public void setRepeat(boolean[] bits){
		byte b = 0;
		// At most eight values are read, e.g. {true, false, true} gives 5. Setting value 7 makes
		// the byte negative: 128 narrows to -128.
		for(int i = 0; i < bits.length && i < 8; i++){
			if(bits[i]){
				b |= (1 << i);
			}
		}
		this.repeat = b;
	}

	public void setAction(byte action){ this.action = action; }
	public void setStatus(byte status){ this.status = status; }
	public void setHour(byte hour){ this.hour = hour; }
	public void setMinute(byte minute){ this.minute = minute; }
	public void setSelected(boolean selected){ this.selected = selected; }

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// The order here must match the indexes read in createFromParcel.
		dest.writeByteArray(new byte[]{index, repeat, action, status, hour, minute});
	}

	public static final Parcelable.Creator<TimeSwitcher> CREATOR = new Parcelable.Creator<TimeSwitcher>(){
		@Override
		public TimeSwitcher createFromParcel(Parcel in){
			byte[] b = in.createByteArray();
			// Fails with an index error if the array is shorter than six bytes.
			return new TimeSwitcher(b[0], b[1], b[2], b[3], b[4], b[5]);
		}

		@Override
		public TimeSwitcher[] newArray(int size){
			return new TimeSwitcher[size];
		}
	};

}
