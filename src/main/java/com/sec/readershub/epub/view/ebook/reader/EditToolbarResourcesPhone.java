/*
 * Fills the inherited edit-toolbar resource tables with this app's ids. These are the highlight,
 * pen, eraser, redo and undo button ids, plus the drawables for the pen types, highlight colours,
 * eraser, undo and redo, the pen colour bar and the button background.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.R;
import com.sec.readershub.epub.view.toolbar.EditToolbarResources;

public class EditToolbarResourcesPhone extends EditToolbarResources
{
	public EditToolbarResourcesPhone()
	{
		super();
		id_2.ebook_btn_highlight = R.id.ebook_btn_highlight;
		id_2.ebook_btn_pen = R.id.ebook_btn_pen;
		id_2.ebook_btn_eraser = R.id.ebook_btn_eraser;
		id_2.ebook_btn_redo = R.id.ebook_btn_redo;
		id_2.ebook_btn_undo = R.id.ebook_btn_undo;

		// Each chained assignment stores the same drawable id in both drawable_2 and drawableDark,
		// so both tables point at the same images.
		drawable_2.button_brush = drawableDark.button_brush = R.drawable.button_brush;

		drawable_2.button_marker = drawableDark.button_marker = R.drawable.button_marker;

		drawable_2.button_pen = drawableDark.button_pen = R.drawable.button_pen;

		drawable_2.button_pencil = drawableDark.button_pencil = R.drawable.button_pencil;

		drawable_2.button_brush_china = drawableDark.button_brush_china = R.drawable.button_brush_china;

		drawable_2.highlight_btn_b_selector = drawableDark.highlight_btn_b_selector = R.drawable.highlight_btn_b_selector;

		drawable_2.highlight_btn_g_selector = drawableDark.highlight_btn_g_selector = R.drawable.highlight_btn_g_selector;

		drawable_2.highlight_btn_o_selector = drawableDark.highlight_btn_o_selector = R.drawable.highlight_btn_o_selector;

		drawable_2.highlight_btn_p_selector = drawableDark.highlight_btn_p_selector = R.drawable.highlight_btn_p_selector;

		drawable_2.highlight_btn_y_selector = drawableDark.highlight_btn_y_selector = R.drawable.highlight_btn_y_selector;

		drawable_2.ebook_btn_eraser = drawableDark.ebook_btn_eraser = R.drawable.eraser_button;

		drawable_2.ebook_btn_redo = drawableDark.ebook_btn_redo = R.drawable.toolbar_edit_mode_redo_button;

		drawable_2.ebook_btn_undo = drawableDark.ebook_btn_undo = R.drawable.toolbar_edit_mode_undo_button;

		// The button background drawable is shared the same way between background and
		// backgroundDark.
		background.background = backgroundDark.background = R.drawable.ebook_btn_background;

		drawable_2.penColorBar = drawableDark.penColorBar = R.drawable.ebook_btn_drawing_pen_color_bar;
	}
}
