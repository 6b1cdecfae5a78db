/*
 * Immutable description of a reader font that pairs a display name with a family string and a font
 * file name. Six constants are fixed and exposed, in order, through an unmodifiable list.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Font
{
	private final String name;
	private final String family;
	/**
	 * A bare file name such as Times.ttf, with no directory part.
	 */
	private final String path;
	
	public static final Font HelveticaNeueRoman = new Font("HelveticaNeueRoman", "ebook-helvetica", "DroidSans.ttf");
	public static final Font DroidSansMono = new Font("DroidSansMono", "ebook-monospace", "DroidSansMono_EBook.ttf");
	public static final Font TimesNewRoman = new Font("TimesNewRoman", "ebook-times new roman", "Times.ttf");
	public static final Font NanumMyeongjo = new Font("NanumMyeongjo", "ebook-myungjo", "NanumMyungjo.ttf");
    public static final Font Applemint = new Font("Applemint", "ebook-applemint", "Applemint.ttf");
    public static final Font Rosemary = new Font("Rosemary", "ebook-rosemary", "Rosemary.ttf");

	/**
	 * Double-brace initialization fills an anonymous ArrayList subclass. The unmodifiable wrapper
	 * makes add or remove throw UnsupportedOperationException, and the list keeps the insertion
	 * order below.
	 */
	public static final List<Font> DEFAULT_FONTS = Collections.unmodifiableList(new ArrayList<Font>()
	{
		{
			add(HelveticaNeueRoman);
			add(DroidSansMono);
			add(TimesNewRoman);
			add(NanumMyeongjo);
            add(Applemint);
            add(Rosemary);
		}
	});
	
	public Font(final String name, final String family, final String path)
	{
		this.name = name;
		this.family = family;
		this.path = path;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getFamily()
	{
		return family;
	}
	
	public String getPath()
	{
		return path;
	}
}
