package toy.survivor.agamemod;

public final class R {
	private R() {}

	public static final class drawable {
		public static final int background_dialog = 0x7f010001;
		public static final int bg_no = 0x7f010002;
		public static final int bg_yes = 0x7f010003;

		private drawable() {}
	}

	public static final class id {
		public static final int close_bt = 0x7f020000;
		public static final int details_webView = 0x7f020001;
		public static final int game_fy = 0x7f020002;
		public static final int game_xy = 0x7f020003;
		public static final int privacy_no = 0x7f020004;
		public static final int privacy_title = 0x7f020005;
		public static final int privacy_welcom = 0x7f020006;
		public static final int privacy_yes = 0x7f020007;
		public static final int text_qx = 0x7f020008;

		private id() {}
	}

	public static final class layout {
		public static final int details_activity_layout = 0x7f030000;
		public static final int privacydialog_layout = 0x7f030001;

		private layout() {}
	}

	public static final class style {
		public static final int MyDialog = 0x7f060001;

		private style() {}
	}

	public static final class xml {
		public static final int asfile_paths = 0x7f070000;

		private xml() {}
	}
}
