package com.dormevo.sdk.logtool;

public final class R {

	private R() {
		
	}

	public static final class anim {
		public static final int brm_slide_in_left = 2130771980;
		public static final int brm_slide_out_right = 2130771981;
		private anim() {
		}
	}

	public static final class color {

		public static final int brm_dialog_black = 2131099687;
		public static final int brm_gray = 2131099688;
		public static final int brm_line_black = 2131099689;
		public static final int brm_linearlayout_black = 2131099690;
		public static final int brm_normal_text_color = 2131099691;
		public static final int brm_title_text_color = 2131099692;
		private color() {
		}

	}

	public static final class dimen {
		public static final int brm_big_title_text_size = 2131165265;
		public static final int brm_line_height = 2131165266;
		public static final int brm_line_padding = 2131165267;
		public static final int brm_normal_text_size = 2131165268;
		public static final int brm_text_padding = 2131165269;
		public static final int brm_title_text_size = 2131165270;
		public static final int dp_10 = 2131165286;
		public static final int dp_12 = 2131165308;
		public static final int dp_15 = 2131165341;
		public static final int dp_20 = 2131165398;
		public static final int dp_4 = 2131165584;
		public static final int dp_45 = 2131165593;
		public static final int dp_8 = 2131165637;
		private dimen() {
		}
	}

	public static final class drawable {
		public static final int brm_circle = 2131230804;
		public static final int brm_dialog_background = 2131230805;
		public static final int brm_icon_close = 2131230806;
		public static final int brm_icon_copy = 2131230807;
		public static final int brm_icon_float_ball = 2131230808;
		public static final int brm_icon_right = 2131230809;
		public static final int brm_icon_user = 2131230810;
		public static final int brm_icon_warn = 2131230811;
		public static final int brm_linearlayout_background = 2131230812;
		private drawable() {
		}
	}

	public static final class id {
		public static final int iv_close = 2131296517;
		public static final int iv_copy = 2131296518;
		public static final int iv_float_ball = 2131296521;
		public static final int ll_close_debug = 2131297127;
		public static final int ll_debug = 2131297129;
		public static final int ll_device_info = 2131297130;
		public static final int ll_package_info = 2131297138;
		public static final int ll_share_log = 2131297139;
		public static final int ll_tips = 2131297140;
		public static final int ll_user_info = 2131297141;
		public static final int tv_android_version = 2131297377;
		public static final int tv_app_version = 2131297382;
		public static final int tv_channel_name = 2131297384;
		public static final int tv_debug = 2131297385;
		public static final int tv_device_info = 2131297386;
		public static final int tv_device_manufacturer = 2131297387;
		public static final int tv_device_model = 2131297388;
		public static final int tv_package_info = 2131297399;
		public static final int tv_user_id = 2131297405;
		private id() {
		}

	}

	public static final class layout {
		public static final int brm_tool_layout = 2131492895;
		public static final int brm_view_float_ball = 2131492896;
		private layout() {
		}
	}

	public static final class string {

		public static final int brm_android_version = 2131820590;
		public static final int brm_app_version = 2131820591;
		public static final int brm_channel_name = 2131820592;
		public static final int brm_close_debug = 2131820593;
		public static final int brm_copy_success = 2131820594;
		public static final int brm_debug = 2131820595;
		public static final int brm_debug_mode_is_closed = 2131820596;
		public static final int brm_debug_tips = 2131820597;
		public static final int brm_device_info = 2131820598;
		public static final int brm_device_manufacturer = 2131820599;
		public static final int brm_device_model = 2131820600;
		public static final int brm_log_tool = 2131820601;
		public static final int brm_login_first = 2131820602;
		public static final int brm_package_info = 2131820603;
		public static final int brm_send_file = 2131820604;
		public static final int brm_share_file = 2131820605;
		public static final int brm_share_log = 2131820606;
		public static final int brm_user_id = 2131820608;
		private string() {
		}
	}

	public static final class style {
		public static final int BRMDialogTheme = 2131886089;
		private style() {
		}
	}

	public static final class xml {
		public static final int brm_log_tool_file_paths = 2132017153;
		private xml() {
		}
	}
}
