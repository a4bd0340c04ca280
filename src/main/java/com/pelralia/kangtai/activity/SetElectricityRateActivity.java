/*
 * Edits the stored electricity price and its unit. onCreate fills the text field and the spinner
 * from PreferenceHelper. The save button calls save, which parses the field and writes the price
 * together with the spinner position, then finishes.
 */
package com.pelralia.kangtai.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelralia.kangtai.prefs.PreferenceHelper;
import com.pelralia.kangtai.zhuyu.R;

/**
 * 电价（每千瓦时）和它的货币单位（price_units中的序号）
 */
public class SetElectricityRateActivity extends TitleActivity {

	private EditText priceEdit;
	private Spinner unitSpinner;

	/**
	 * 输入不是数字时不保存，界面保持打开
	 */
	final void save(){
		float price;
		try{
			// Empty or non-numeric text throws NumberFormatException. Leading and trailing spaces
			// are accepted, and so is a form like "1e2".
			price = Float.parseFloat(priceEdit.getText().toString());
		}catch(NumberFormatException e){
			return;
		}
		new PreferenceHelper(this).savePrice(price, unitSpinner.getSelectedItemPosition());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_electricity_rate);
		setTitle(R.string.electricity_rate);

		priceEdit = (EditText)findViewById(R.id.et_price);
		unitSpinner = (Spinner)findViewById(R.id.sp_unit);
		PreferenceHelper helper = new PreferenceHelper(this);
		// String.valueOf gives text that parseFloat reads back to the same value, e.g. 0.5f
		// becomes "0.5", so saving without edits keeps the price.
		priceEdit.setText(String.valueOf(helper.getPrice()));
		// The unit is stored as a spinner position, so reordering price_units changes what stored
		// values mean.
		unitSpinner.setSelection(helper.getPriceUnit());
		findViewById(R.id.btn_save).setOnClickListener(new RateSaveClickListener(this));
	}

}
