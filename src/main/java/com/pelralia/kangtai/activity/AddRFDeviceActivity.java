/*
 * Builds the add-device form: gateways from DeviceDao fill a spinner, and a grid shows 13
 * solid-color icons plus a grey plus tile. Saving picks the next free address code under the
 * chosen gateway's MAC, stores the device through ConfigProvider, queues its image name with
 * ImageUploadStore, then starts device and image sync threads without waiting for them.
 */
package com.pelralia.kangtai.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.pelralia.kangtai.a.ImageListAdapter;
import com.pelralia.kangtai.b.ConfigProvider;
import com.pelralia.kangtai.b.ImageUploadStore;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.RFDevice;
import com.pelralia.kangtai.engine.SyncUpDeviceTask;
import com.pelralia.kangtai.engine.SyncUpImageTask;
import com.pelralia.kangtai.zhuyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加射频设备：名称、所属的WiFi插座（网关）、图标
 */
public class AddRFDeviceActivity extends ImagePickerActivity {
	
	// 预置图标（位置0-12，保存为"0.png".."12.png"）的颜色
	private static final int[] ICON_COLORS = {0xFFE53935, 0xFF43A047, 0xFF8E24AA, 0xFFFDD835, 0xFFFB8C00, 0xFF00897B,
			0xFF6D4C41, 0xFFD81B60, 0xFF7CB342, 0xFF3949AB, 0xFF00ACC1, 0xFF546E7A, 0xFF000000};
	
	private EditText nameEdit;
	private Spinner gatewaySpinner;
	private List<Device> gateways;
	
	/**
	 * Square bitmap of iconSize, inherited from ImagePickerActivity, filled with one color.
	 */
	private Bitmap solidBitmap(int color){
		Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
	
	/**
	 * 该网关下未用的最小地址码
	 */
	private String nextAddressCode(String mac){
		List<String> used = new ArrayList<String>();
		for(RFDevice d : new ConfigProvider().getAllRFDevices()){
			if(mac.equalsIgnoreCase(d.getMacAddress())){
				used.add(d.getAddressCode());
			}
		}
		// Codes are compared as strings: with "1", "2" and "4" taken the result is "3", and a
		// stored "01" would not block 1.
		int code = 1;
		while(used.contains(String.valueOf(code))){
			code++;
		}
		return String.valueOf(code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_rf_device);
		nameEdit = (EditText)findViewById(R.id.et_name);
		
		// Spinner positions follow this list's order, so save() can index gateways with the
		// selected position.
		gateways = DeviceDao.getInstance().getDevices();
		List<String> names = new ArrayList<String>();
		for(Device d : gateways){
			names.add(d.getDeviceName());
		}
		gatewaySpinner = (Spinner)findViewById(R.id.sp_gateway);
		gatewaySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		
		bitmaps = new ArrayList<Bitmap>();
		for(int color : ICON_COLORS){
			bitmaps.add(solidBitmap(color));
		}
		// 最后一个是“添加图片”
		Bitmap add = solidBitmap(Color.LTGRAY);
		Paint paint = new Paint();
		// Text is half the icon height, centered horizontally, with its baseline at two thirds:
		// for iconSize 96 that is size 48 at x 48, y 64.
		paint.setTextSize(iconSize / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		new Canvas(add).drawText("+", iconSize / 2, iconSize * 2 / 3, paint);
		// Added last so ImageListAdapter.addBitmap inserts new images before it.
		bitmaps.add(add);
		imageAdapter = new ImageListAdapter(this, bitmaps);
		GridView grid = (GridView)findViewById(R.id.gv_images);
		grid.setAdapter(imageAdapter);
		grid.setOnItemClickListener(new ImageItemClickListener());
	}

	@Override
	public void save(View view){
		int position = gatewaySpinner.getSelectedItemPosition();
		if(position < 0){  //没有网关
			return;
		}
		String mac = gateways.get(position).getMacAddress();
		RFDevice device = new RFDevice();
		device.setMacAddress(mac);
		device.setAddressCode(nextAddressCode(mac));
		device.setDeviceName(nameEdit.getText().toString());
		device.setImageName(saveChosenImage());
		device.setLastOperation(System.currentTimeMillis());
		// The device and its image name are stored before the sync threads start; finish() does
		// not wait for either thread.
		new ConfigProvider().addRFDevice(device, false);
		new ImageUploadStore().addImage(device.getImageName());
		new Thread(new SyncUpDeviceTask(this)).start();
		new Thread(new SyncUpImageTask(this)).start();
		finish();
	}
	
}
