/*
 * Passes a query task's result to EnergyMenuActivity.showData for the page fixed at construction;
 * a no-data reply passes null so that page shows the no-data text, and unknown codes are ignored.
 */
package com.pelralia.kangtai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.kangtai.zhuyu.R;

/**
 * 用电查询任务的回答，page是显示它的页
 */
class EnergyHandler extends Handler {

	final EnergyMenuActivity activity;
	final int page;

	EnergyHandler(EnergyMenuActivity activity, int page){
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		// 0 服务器无法连接，0x1111 obj是服务器的回答，0x2222 没有数据
		switch(msg.what){
		case 0:
			Toast.makeText(activity, R.string.tip_connect_server_fail, Toast.LENGTH_LONG).show();
			break;
		case 0x1111:
			activity.showData(page, (String)msg.obj);
			break;
		case 0x2222:
			activity.showData(page, null);
			break;
		}
	}

}
