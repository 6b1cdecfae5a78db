/*
 * Groups the integer resource ids for the viewer toolbar into view ids, dimensions, layouts, light
 * and dark drawables, and backgrounds. ViewerToolbarResourcesFactory hands out an instance, and
 * its int fields stay 0 until they are assigned.
 */
package com.sec.readershub.epub.view.toolbar;

public class ViewerToolbarResources {
	/**
	 * Each group is a final field created with the outer object, so a caller can set its members
	 * but cannot replace the group.
	 */
	public final ViewerToolbarResourcesId id = new ViewerToolbarResourcesId();
	public final ViewerToolbarResourcesDimen dimen = new ViewerToolbarResourcesDimen();
	public final ViewerToolbarResourcesLayout layout = new ViewerToolbarResourcesLayout();
	public final ViewerToolbarResourcesDrawable drawable = new ViewerToolbarResourcesDrawable();
	public final ViewerToolbarResourcesDrawableDark drawableDark = new ViewerToolbarResourcesDrawableDark();
	public final ViewerToolbarResourcesBackground background = new ViewerToolbarResourcesBackground();
	public final ViewerToolbarResourcesBackgroundDark backgroundDark = new ViewerToolbarResourcesBackgroundDark();

	public static class ViewerToolbarResourcesId {
		public int switch_button;
		public int tools_container;
		public int prev_page_button;
		public int next_page_button;

		protected ViewerToolbarResourcesId() {}
	}

	/**
	 * The light and dark drawable groups use the same field names, so a caller can switch between
	 * them by theme without other changes.
	 */
	public static class ViewerToolbarResourcesDrawable {
		public int toolbar_edit_mode_button;
		public int toolbar_settings_mode_button;
		public int prev_page_button;
		public int next_page_button;

		protected ViewerToolbarResourcesDrawable() {}
	}

	public static class ViewerToolbarResourcesDrawableDark {
		public int toolbar_edit_mode_button;
		public int toolbar_settings_mode_button;
		public int prev_page_button;
		public int next_page_button;

		protected ViewerToolbarResourcesDrawableDark() {}
	}

	/**
	 * Dimension resource ids for the margins of the switch buttons and for the margin and width of
	 * the previous and next page buttons.
	 */
	public static class ViewerToolbarResourcesDimen {
		public int viewer_mode_switch_btn_margin;
		public int edit_mode_switch_btn_margin;
		public int prev_next_btn_margin;
		public int prev_next_btn_width;

		protected ViewerToolbarResourcesDimen() {}
	}

	/**
	 * Layout resource ids for the viewer mode and edit mode toolbar layouts.
	 */
	public static class ViewerToolbarResourcesLayout {
		public int viewer_mode_toolbar;
		public int edit_mode_toolbar;

		protected ViewerToolbarResourcesLayout() {}
	}

	protected static class ViewerToolbarResourcesBackground {
		public int background;
	}

	protected static class ViewerToolbarResourcesBackgroundDark {
		public int background;
	}
}
