/*
 * Fills the toolbar resource tables with the phone layout's view ids and drawables. The chained
 * assignments give the light and dark drawable tables, and the light and dark background tables,
 * identical values, so the toolbar icons look the same in both themes.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.R;
import com.sec.readershub.epub.view.toolbar.ViewerModeToolbarResources;

public class ViewerModeToolbarResourcesPhone extends ViewerModeToolbarResources {

	public ViewerModeToolbarResourcesPhone() {
		// The assignments below come after super(), so they override any values the base
		// constructor set in these tables.
		super();

		id.ebook_btn_bookmark = R.id.ebook_btn_bookmark;
		id.ebook_btn_text = R.id.ebook_btn_text;
		id.ebook_btn_brightness = R.id.ebook_btn_brightness;
		id.ebook_btn_search = R.id.ebook_btn_search;
		id.ebook_btn_rotation = R.id.ebook_btn_rotation;

		// Field names and resource names differ here: the rotation slot gets ebook_btn_rotation,
		// the unlock slot gets the rotation-lock drawable, and the search button further down uses
		// ebook_menu_search.
		drawable.ebook_menu_rotation =
				drawableDark.ebook_menu_rotation = R.drawable.ebook_btn_rotation;

		drawable.ebook_menu_unlock_rotation =
				drawableDark.ebook_menu_unlock_rotation = R.drawable.ebook_btn_rotationlock;

		drawable.ebook_btn_text =
				drawableDark.ebook_btn_text = R.drawable.ebook_btn_text;

		drawable.ebook_btn_brightness =
				drawableDark.ebook_btn_brightness = R.drawable.ebook_btn_brightness;

		drawable.ebook_btn_search =
				drawableDark.ebook_btn_search = R.drawable.ebook_menu_search;

		drawable.ebook_menu_bookmark =
				drawableDark.ebook_menu_bookmark = R.drawable.ebook_menu_bookmark;

		background.ebook_btn_background =
				backgroundDark.ebook_btn_background = R.drawable.ebook_btn_background;
	}
}
