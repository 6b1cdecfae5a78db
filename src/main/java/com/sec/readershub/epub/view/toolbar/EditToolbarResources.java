/*
 * Holds the Android resource ids the edit-mode toolbar needs, grouped into view ids, light and
 * dark drawables, and light and dark backgrounds. EditModeToolbarLayout reads the light or dark
 * groups depending on the theme. Every int field starts at 0, and the caller must assign each one
 * before EditModeToolbarLayout.initialize looks them up.
 */
package com.sec.readershub.epub.view.toolbar;

public class EditToolbarResources {

	/**
	 * The group references are final, but the int fields inside each group stay writable so
	 * callers can assign the ids.
	 */
	public final EditToolbarResourcesId id_2 = new EditToolbarResourcesId();
	public final EditToolbarResourcesDrawable drawable_2 = new EditToolbarResourcesDrawable();
	public final EditToolbarResourcesDrawableDark drawableDark = new EditToolbarResourcesDrawableDark();
	public final EditToolbarResourcesBackground background = new EditToolbarResourcesBackground();
	public final EditToolbarResourcesBackgroundDark backgroundDark = new EditToolbarResourcesBackgroundDark();
	
	public static class EditToolbarResourcesId {
		/**
		 * The protected constructors mean that, outside this package and subclasses, these groups
		 * are reached only through the fields above.
		 */
		protected EditToolbarResourcesId() { }
		
		public int ebook_btn_eraser;
		public int ebook_btn_highlight;
		public int ebook_btn_pen;
		public int ebook_btn_undo;
		public int ebook_btn_redo;
	}
	
	public static class EditToolbarResourcesDrawable {
		protected EditToolbarResourcesDrawable() { }
		
		public int ebook_btn_eraser;
		public int ebook_btn_redo;
		public int ebook_btn_undo;
		/**
		 * The five highlight selectors and five pen buttons are drawn in the index order fixed in
		 * EditModeToolbarLayout.initPenResources, not in the order declared here.
		 */
		public int highlight_btn_o_selector;
		public int highlight_btn_y_selector;
		public int highlight_btn_g_selector;
		public int highlight_btn_b_selector;
		public int highlight_btn_p_selector;
		public int button_pen;
		public int button_pencil;
		public int button_brush_china;
		public int button_brush;
		public int button_marker;
		
		/**
		 * updatePenButtonResources tints this bar and draws it over the pen button; it reads the
		 * light group's copy.
		 */
		public int penColorBar;
	}
	
	public static class EditToolbarResourcesDrawableDark {
		protected EditToolbarResourcesDrawableDark() { }
		
		public int ebook_btn_eraser;
		public int ebook_btn_redo;
		public int ebook_btn_undo;
		public int highlight_btn_o_selector;
		public int highlight_btn_y_selector;
		public int highlight_btn_g_selector;
		public int highlight_btn_b_selector;
		public int highlight_btn_p_selector;
		public int button_pen;
		public int button_pencil;
		public int button_brush_china;
		public int button_brush;
		public int button_marker;

		public int penColorBar;
	}
	
	public static class EditToolbarResourcesBackground {
		protected EditToolbarResourcesBackground() { }
		
		public int background;
	}
	
	public static class EditToolbarResourcesBackgroundDark {
		protected EditToolbarResourcesBackgroundDark() { }
		
		public int background;
	}
	
}
