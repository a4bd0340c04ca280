/*
 * Screen for editing the server host: it shows the current ServerConfig.host, and saving stores
 * the typed value in preferences and applies it before closing.
 */
package com.pelralia.kangtai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.util.ServerConfig;
import com.pelralia.kangtai.zhuyu.R;

public class TestSetActivity extends Activity{
	
	private EditText hostEdit;
	private Button saveButton;

	final void save(){
		String host = hostEdit.getText().toString();
		// An empty entry shows a prompt and keeps the screen open without changing anything.
		if(host==null || "".equals(host)){
			Toast.makeText(this, "请输入IP地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// The host is both persisted under TEST_IP_CACHE_KEY and set on ServerConfig right away,
		// so it takes effect now and stays saved under that key.
		new PreferenceHelper(this).setString("TEST_IP_CACHE_KEY", host);
		ServerConfig.setHost(host);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_set_activity);
		
		hostEdit = (EditText)findViewById(R.id.host_edit);
		saveButton = (Button)findViewById(R.id.btn_save);
		
		hostEdit.setText(ServerConfig.host);
		saveButton.setOnClickListener(new HostSaveClickListener(this));
	}
	
}
