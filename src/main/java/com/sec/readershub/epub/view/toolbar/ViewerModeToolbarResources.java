/*
 * Holds the integer resource ids that ViewerModeToolbarLayout uses to find its buttons and to pick
 * light or dark images and backgrounds. Each group is a final field created once per instance, and
 * its int fields stay 0 until the code that builds this object fills them.
 */
package com.sec.readershub.epub.view.toolbar;

public class ViewerModeToolbarResources {
	/**
	 * View ids that are passed to findViewById and compared with View.getId() in the click
	 * handler.
	 */
	public final SettingsToolbarResourcesId id = new SettingsToolbarResourcesId();
	public final SettingsToolbarResourcesDrawable drawable = new SettingsToolbarResourcesDrawable();
	public final SettingsToolbarResourcesDrawableDark drawableDark = new SettingsToolbarResourcesDrawableDark();
	public final SettingsToolbarResourcesBackground background = new SettingsToolbarResourcesBackground();
	/**
	 * backgroundDark uses the same SettingsToolbarResourcesBackground type as background, so it
	 * carries one ebook_btn_background field.
	 */
	public final SettingsToolbarResourcesBackground backgroundDark = new SettingsToolbarResourcesBackground();

	public static class SettingsToolbarResourcesBackground {
		public int ebook_btn_background;

		/**
		 * The protected constructors limit creation to this package and to subclasses.
		 */
		protected SettingsToolbarResourcesBackground() {}
	}

	protected static class SettingsToolbarResourcesBackgroundDark {
		public int ebook_btn_background;
	}

	public static class SettingsToolbarResourcesId {
		public int ebook_btn_brightness;
		public int ebook_btn_text;
		public int ebook_btn_search;
		public int ebook_btn_rotation;
		public int ebook_btn_bookmark;
		public int ebook_btn_menu;

		protected SettingsToolbarResourcesId() {}
	}

	/**
	 * The rotation pair is chosen by the lock state, and ebook_menu_list is used only when the
	 * menu button exists.
	 */
	public static class SettingsToolbarResourcesDrawable {
		public int ebook_btn_brightness;
		public int ebook_btn_text;
		public int ebook_btn_search;
		public int ebook_menu_bookmark;
		public int ebook_menu_rotation;
		public int ebook_menu_unlock_rotation;
		public int ebook_menu_list;

		protected SettingsToolbarResourcesDrawable() {}
	}

	public static class SettingsToolbarResourcesDrawableDark {
		public int ebook_btn_brightness;
		public int ebook_btn_text;
		public int ebook_btn_search;
		public int ebook_menu_bookmark;
		public int ebook_menu_rotation;
		public int ebook_menu_unlock_rotation;
		public int ebook_menu_list;

		protected SettingsToolbarResourcesDrawableDark() {}
	}
}
