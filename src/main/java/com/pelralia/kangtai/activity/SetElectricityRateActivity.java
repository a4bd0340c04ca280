package com.pelralia.kangtai.activity;

// SKELETON: to be written
public class SetElectricityRateActivity extends TitleActivity {
}
