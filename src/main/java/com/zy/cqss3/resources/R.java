package com.zy.cqss3.resources;

public final class R {

	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0c001b;
		public static final int hello_world = 0x7f0c0021;
		public static final int menu_settings = 0x7f0c00c3;
		public static final int title_activity_main = 0x7f0c00c8;
		public static final int charge_button_namee = 0x7f0c001e;
		public static final int login_button_name = 0x7f0c00c2;
	}

	public static final class id {
		private id() {
		}

		public static final int charge_result_text = 0x7f080065;
		public static final int charge_button = 0x7f080064;
		public static final int login_button = 0x7f0801db;
		public static final int logout_button = 0x7f0801dc;
		public static final int pay_button = 0x7f0801ea;
		public static final int check_login_button = 0x7f080066;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_action_search = 0x7f0700b0;
		public static final int ic_launcher = 0x7f0700b1;
		public static final int login = 0x7f0700bf;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int padding_large = 0x7f060076;
		public static final int padding_medium = 0x7f060077;
		public static final int padding_small = 0x7f060078;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_main = 0x7f0b001c;
	}

	public static final class style {
		private style() {
		}

		public static final int AppTheme = 0x7f0d0008;
	}
}
