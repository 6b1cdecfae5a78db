/*
 * Maps lowercase colour keywords to #rrggbb hex strings through one lazily created shared
 * instance. Its table is filled in the private constructor and only read after that. Callers get
 * the instance from getInstance and pass a keyword to colorNameByHex, which returns the hex string
 * or null.
 */
package com.sec.readershub.epub.view.ebook.reader.settings;

import java.util.HashMap;

public class HighlightSettingsManager
{
	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static HighlightSettingsManager mHighlightSettingsManager = null;
	/**
	 * Keys are lowercase names and values are # followed by six hex digits; nothing changes the
	 * map after the constructor.
	 */
	private HashMap<String, String> mColors = null;
	
	public static HighlightSettingsManager getInstance()
	{
		// The first call builds the table, and every later call returns the same object.
		if(mHighlightSettingsManager == null)
		{
			mHighlightSettingsManager = new HighlightSettingsManager();
		}
		return mHighlightSettingsManager;
	}
	
	private HighlightSettingsManager()
	{
		// Keys and values match the CSS named colours, written in lowercase.
		mColors = new HashMap<String, String>();
		mColors.put("aliceblue", "#f0f8ff");
		mColors.put("antiquewhite", "#faebd7");
		// aqua and cyan both map to #00ffff, just as fuchsia and magenta both give #ff00ff, so two
		// keys can yield one value.
		mColors.put("aqua", "#00ffff");
		mColors.put("aquamarine", "#7fffd4");
		mColors.put("azure", "#f0ffff");
		mColors.put("beige", "#f5f5dc");
		mColors.put("bisque", "#ffe4c4");
		mColors.put("black", "#000000");
		mColors.put("blanchedalmond", "#ffebcd");
		mColors.put("blue", "#0000ff");
		mColors.put("blueviolet", "#8a2be2");
		mColors.put("brown", "#a52a2a");
		mColors.put("burlywood", "#deb887");
		mColors.put("cadetblue", "#5f9ea0");
		mColors.put("chartreuse", "#7fff00");
		mColors.put("chocolate", "#d2691e");
		mColors.put("coral", "#ff7f50");
		mColors.put("cornflowerblue", "#6495ed");
		mColors.put("cornsilk", "#fff8dc");
		mColors.put("crimson", "#dc143c");
		mColors.put("cyan", "#00ffff");
		mColors.put("darkblue", "#00008b");
		mColors.put("darkcyan", "#008b8b");
		mColors.put("darkgoldenrod", "#b8860b");
		// Grey names use the gray spelling everywhere except lightgrey below. Keys must match
		// exactly, so lightgray returns null.
		mColors.put("darkgray", "#a9a9a9");
		mColors.put("darkgreen", "#006400");
		mColors.put("darkkhaki", "#bdb76b");
		mColors.put("darkmagenta", "#8b008b");
		mColors.put("darkolivegreen", "#556b2f");
		mColors.put("darkorange", "#ff8c00");
		mColors.put("darkorchid", "#9932cc");
		mColors.put("darkred", "#8b0000");
		mColors.put("darksalmon", "#e9967a");
		mColors.put("darkseagreen", "#8fbc8f");
		mColors.put("darkslateblue", "#483d8b");
		mColors.put("darkslategray", "#2f4f4f");
		mColors.put("darkturquoise", "#00ced1");
		mColors.put("darkviolet", "#9400d3");
		mColors.put("deeppink", "#ff1493");
		mColors.put("deepskyblue", "#00bfff");
		mColors.put("dimgray", "#696969");
		mColors.put("dodgerblue", "#1e90ff");
		mColors.put("firebrick", "#b22222");
		mColors.put("floralwhite", "#fffaf0");
		mColors.put("forestgreen", "#228b22");
		mColors.put("fuchsia", "#ff00ff");
		mColors.put("gainsboro", "#dcdcdc");
		mColors.put("ghostwhite", "#f8f8ff");
		mColors.put("gold", "#ffd700");
		mColors.put("goldenrod", "#daa520");
		mColors.put("gray", "#808080");
		// green is #008000, not #00ff00; the full-intensity green is stored under lime.
		mColors.put("green", "#008000");
		mColors.put("greenyellow", "#adff2f");
		mColors.put("honeydew", "#f0fff0");
		mColors.put("hotpink", "#ff69b4");
		mColors.put("indianred", "#cd5c5c");
		mColors.put("indigo", "#4b0082");
		mColors.put("ivory", "#fffff0");
		mColors.put("khaki", "#f0e68c");
		mColors.put("lavender", "#e6e6fa");
		mColors.put("lavenderblush", "#fff0f5");
		mColors.put("lawngreen", "#7cfc00");
		mColors.put("lemonchiffon", "#fffacd");
		mColors.put("lightblue", "#add8e6");
		mColors.put("lightcoral", "#f08080");
		mColors.put("lightcyan", "#e0ffff");
		mColors.put("lightgoldenrodyellow", "#fafad2");
		mColors.put("lightgrey", "#d3d3d3");
		mColors.put("lightgreen", "#90ee90");
		mColors.put("lightpink", "#ffb6c1");
		mColors.put("lightsalmon", "#ffa07a");
		mColors.put("lightseagreen", "#20b2aa");
		mColors.put("lightskyblue", "#87cefa");
		mColors.put("lightslategray", "#778899");
		mColors.put("lightsteelblue", "#b0c4de");
		mColors.put("lightyellow", "#ffffe0");
		mColors.put("lime", "#00ff00");
		mColors.put("limegreen", "#32cd32");
		mColors.put("linen", "#faf0e6");
		mColors.put("magenta", "#ff00ff");
		mColors.put("maroon", "#800000");
		mColors.put("mediumaquamarine", "#66cdaa");
		mColors.put("mediumblue", "#0000cd");
		mColors.put("mediumorchid", "#ba55d3");
		mColors.put("mediumpurple", "#9370db");
		mColors.put("mediumseagreen", "#3cb371");
		mColors.put("mediumslateblue", "#7b68ee");
		mColors.put("mediumspringgreen", "#00fa9a");
		mColors.put("mediumturquoise", "#48d1cc");
		mColors.put("mediumvioletred", "#c71585");
		mColors.put("midnightblue", "#191970");
		mColors.put("mintcream", "#f5fffa");
		mColors.put("mistyrose", "#ffe4e1");
		mColors.put("moccasin", "#ffe4b5");
		mColors.put("navajowhite", "#ffdead");
		mColors.put("navy", "#000080");
		mColors.put("oldlace", "#fdf5e6");
		mColors.put("olive", "#808000");
		mColors.put("olivedrab", "#6b8e23");
		mColors.put("orange", "#ffa500");
		mColors.put("orangered", "#ff4500");
		mColors.put("orchid", "#da70d6");
		mColors.put("palegoldenrod", "#eee8aa");
		mColors.put("palegreen", "#98fb98");
		mColors.put("paleturquoise", "#afeeee");
		mColors.put("palevioletred", "#db7093");
		mColors.put("papayawhip", "#ffefd5");
		mColors.put("peachpuff", "#ffdab9");
		mColors.put("peru", "#cd853f");
		mColors.put("pink", "#ffc0cb");
		mColors.put("plum", "#dda0dd");
		mColors.put("powderblue", "#b0e0e6");
		mColors.put("purple", "#800080");
		mColors.put("red", "#ff0000");
		mColors.put("rosybrown", "#bc8f8f");
		mColors.put("royalblue", "#4169e1");
		mColors.put("saddlebrown", "#8b4513");
		mColors.put("salmon", "#fa8072");
		mColors.put("sandybrown", "#f4a460");
		mColors.put("seagreen", "#2e8b57");
		mColors.put("seashell", "#fff5ee");
		mColors.put("sienna", "#a0522d");
		mColors.put("silver", "#c0c0c0");
		mColors.put("skyblue", "#87ceeb");
		mColors.put("slateblue", "#6a5acd");
		mColors.put("slategray", "#708090");
		mColors.put("snow", "#fffafa");
		mColors.put("springgreen", "#00ff7f");
		mColors.put("steelblue", "#4682b4");
		mColors.put("tan", "#d2b48c");
		mColors.put("teal", "#008080");
		mColors.put("thistle", "#d8bfd8");
		mColors.put("tomato", "#ff6347");
		mColors.put("turquoise", "#40e0d0");
		mColors.put("violet", "#ee82ee");
		mColors.put("wheat", "#f5deb3");
		mColors.put("white", "#ffffff");
		mColors.put("whitesmoke", "#f5f5f5");
		mColors.put("yellow", "#ffff00");
		// Any keyword outside this list returns null from colorNameByHex, so callers need to
		// handle a missing colour.
		mColors.put("yellowgreen", "#9acd32");
	}
	
	public String colorNameByHex( String aColor )
	{
		// HashMap.get matches exactly, so Red, RED or a name with spaces returns null, and so does
		// null because no null key is stored. For example, red gives #ff0000.
		return mColors.get(aColor);
	}
}
