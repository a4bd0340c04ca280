package com.pelralia.kangtai.activity;

// SKELETON: to be written
public class RFDeviceControlActivity extends DeviceControlActivity {
}
