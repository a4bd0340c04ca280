/*
 * Keeps the edit screen's enabled flag in step with its radio group: the enable radio sets it true
 * and the disable radio sets it false.
 */
package com.pelralia.kangtai.activity;

import android.widget.RadioGroup;

class EditTimeSwitcherCheckListener implements RadioGroup.OnCheckedChangeListener{
	
	final EditTimeSwitcherActivity activity;
	
	EditTimeSwitcherCheckListener(EditTimeSwitcherActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids are compared with the live radio views, so any other checked id leaves the flag as
		// it was.
		if(checkedId == activity.enableRadio.getId()){  //开启
			activity.enabled = true;
		}else if(checkedId == activity.disableRadio.getId()){  //关闭
			activity.enabled = false;
		}
	}

}
