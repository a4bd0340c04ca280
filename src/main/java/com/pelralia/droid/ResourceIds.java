/*
 * Holds integer resource IDs, written by hand and grouped into nested classes for strings, layouts
 * and view IDs. The download service, its handler, the version check service and the custom toast
 * read these constants to inflate layouts, look up strings and address views inside them. Each
 * value must equal the ID that the resource build gives the same name in the app that packages
 * this code. A mismatch is not caught at compile time and shows up at run time as a missing
 * resource or the wrong view.
 */
package com.pelralia.droid;

/**<br>
 * 手动定义 String、Layout、Id 资源对应的ID。<br>
 */
public final class ResourceIds {

	/**
	 * String IDs passed to Resources.getString: the bugu_download entries label the download
	 * notification and its toasts, and the bugu_version entries fill the upgrade dialog and the
	 * no-new-version toast.
	 */
	public static final class StringRes {
		
		public static final int pull_to_refresh_pull_label = 0x7f070013;
		public static final int pull_to_refresh_refreshing_label = 0x7f070014;
		public static final int pull_to_refresh_release_label = 0x7f070015;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0700d5;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0700d6;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0700d7;
		
		public static final int bugu_download_fail = 0x7f070030;
		public static final int bugu_download_finish = 0x7f070031;
		/**
		 * Prefix for the notification text; DownloadHandler appends the progress number and a
		 * percent sign, so progress 35 shows as this string followed by "35%".
		 */
		public static final int bugu_download_percent = 0x7f070032;
		public static final int bugu_download_ticker = 0x7f070033;

		public static final int bugu_version_found_new = 0x7f070034;
		public static final int bugu_version_next_time = 0x7f070035;
		public static final int bugu_version_no_new = 0x7f070036;
		public static final int bugu_version_upgrade_now = 0x7f070037;
		
	}
	
	/**
	 * Layout IDs inflated at run time: bugu_download is the RemoteViews layout of the download
	 * notification, and bugu_pad_toast is the view of CustomToast.
	 */
	public static final class LayoutRes {
		
		public static final int bugu_download = 0x7f030024;
		public static final int bugu_myscrollview_header = 0x7f030025;
		
		public static final int bugu_pad_toast = 0x7f030026;
		public static final int bugu_pullable_footer_pad = 0x7f030027;
		public static final int bugu_pullable_footer_phone = 0x7f030028;
		
		public static final int bugu_pullable_header_pad = 0x7f030029;
		public static final int bugu_pullable_header_phone = 0x7f03002a;

		public static final int pull_to_refresh_header_horizontal=0x7f03006b;
		public static final int pull_to_refresh_header_vertical= 0x7f03006c;
		
	}
	
	/**
	 * View IDs searched for inside the layouts above; each must exist in the layout it is looked
	 * up in, or the lookup finds no view.
	 */
	public static final class IdRes {

		public static final int manualOnly= 0x7f0d0067;
		public static final int disabled= 0x7f0d0066;
		public static final int pullFromStart= 0x7f0d006a;
		public static final int pullFromEnd= 0x7f0d0069;
		public static final int both= 0x7f0d0065;
		public static final int flip= 0x7f0d006c;
		public static final int rotate= 0x7f0d006d;
		public static final int pull_to_refresh_progress= 0x7f0d01ae;
		public static final int pull_to_refresh_image= 0x7f0d01ad;
		public static final int pull_to_refresh_text= 0x7f0d01af;
		public static final int pull_to_refresh_sub_text= 0x7f0d01b0;
		public static final int pullDownFromTop= 0x7f0d0068;
		public static final int pullUpFromBottom= 0x7f0d006b;
		public static final int fl_inner= 0x7f0d01ac;
		
		public static final int bugu_wifi_state = 0x7f0d0005;
		public static final int bugu_battery_state = 0x7f0d0004;
		public static final int gridview = 0x7f0d0009;
		public static final int scrollview = 0x7f0d0015;
		public static final int webview = 0x7f0d0024;
		
		/**
		 * These three must be views inside the bugu_download layout, because DownloadHandler
		 * updates them by ID through RemoteViews.
		 */
		public static final int bugu_download_image = 0x7f0d00df;
		public static final int bugu_download_progress = 0x7f0d00e0;
		public static final int bugu_download_text = 0x7f0d00e1;
		/**
		 * Must be a TextView inside bugu_pad_toast, since CustomToast casts the lookup result to
		 * TextView and sets its text.
		 */
		public static final int bugu_pad_toast_text = 0x7f0d00e7;
		
		public static final int bugu_head_arrowImageView = 0x7f0d00e3;
		public static final int bugu_head_contentLayout = 0x7f0d00e2;
		public static final int bugu_head_progressBar = 0x7f0d00e4;
		public static final int bugu_head_tipsTextView= 0x7f0d00e5;
		public static final int bugu_head_lastUpdatedTextView= 0x7f0d00e6;
		
		public static final int bugu_pullable_footer_progressbar = 0x7f0d00e8;
		public static final int bugu_pullable_footer_arrow = 0x7f0d00e9;
		public static final int bugu_pullable_footer_text= 0x7f0d00ea;
		
		public static final int bugu_pullable_header_progressbar = 0x7f0d00eb;
		public static final int bugu_pullable_header_pull_down = 0x7f0d00ec;
		public static final int bugu_pullable_header_release_up= 0x7f0d00ed;
		public static final int bugu_pullable_header_text = 0x7f0d00ee;
	}

}
