package com.rockerhieu.rvadapter.endless;

public final class R {

	public static final class attr {
		public static final int layoutManager = 0x7f0100fd;
		public static final int reverseLayout = 0x7f0100ff;
		public static final int spanCount = 0x7f0100fe;
		public static final int stackFromEnd = 0x7f010100;
	}

	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a0082;
	}

	public static final class id {
		public static final int item_touch_helper_previous_elevation = 0x7f0e0006;
	}

	public static final class layout {
		public static final int item_loading = 0x7f04002f;
	}

	public static final class string {
		public static final int app_name = 0x7f08004f;
	}

	public static final class styleable {
		// aapt resource value: { 0x010100c4, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100 }
		public static final int[] RecyclerView = { 0x010100c4,
				0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100 };
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
	}
}
