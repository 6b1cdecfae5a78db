/*
 * Maps between the standard CSS/HTML color names and their lowercase "#rrggbb" hex strings in both
 * directions. One lazily created instance fills a shared static list on construction. Both lookups
 * scan that list in insertion order and stop at the first case-insensitive match.
 */
package com.sec.readershub.common.engine;

import java.util.ArrayList;
import java.util.List;

public class ColorSettingManager {

	/**
	 * Created on the first getInstance call. The private constructor means no other instance can
	 * fill the list again.
	 */
	private static ColorSettingManager instance = null;
	/**
	 * Static, so its single copy is filled by the constructor that getInstance runs once.
	 */
	private static List<sColor> colors = new ArrayList<sColor>();

	/**
	 * One name-to-hex pair. If either argument is null, both fields stay null.
	 */
	public static class sColor {
		public String name;
		public String hexVal;

		public sColor(String name, String hexval) {
			if (name != null && hexval != null) {
				this.name = name;
				this.hexVal = hexval;
			}
		}
	}

	private ColorSettingManager() {		
		initcolor();
	}

	public static ColorSettingManager getInstance() {
		if (instance == null) {
			instance = new ColorSettingManager();
		}
		return instance;
	}

	/**
	 * Adds 140 entries in alphabetical order, and that order decides reverse lookups. "aqua" and
	 * "cyan" share "#00ffff", and "fuchsia" and "magenta" share "#ff00ff", so hexToColorName
	 * returns "aqua" and "fuchsia" for those values. Only the "lightgrey" spelling is present for
	 * that shade.
	 */
	private void initcolor() {
		
		colors.add(new sColor("aliceblue", "#f0f8ff"));
		colors.add(new sColor("antiquewhite", "#faebd7"));
		colors.add(new sColor("aqua", "#00ffff"));
		colors.add(new sColor("aquamarine", "#7fffd4"));
		colors.add(new sColor("azure", "#f0ffff"));
		colors.add(new sColor("beige", "#f5f5dc"));
		colors.add(new sColor("bisque", "#ffe4c4"));
		colors.add(new sColor("black", "#000000"));
		colors.add(new sColor("blanchedalmond", "#ffebcd"));
		colors.add(new sColor("blue", "#0000ff"));
		colors.add(new sColor("blueviolet", "#8a2be2"));
		colors.add(new sColor("brown", "#a52a2a"));
		colors.add(new sColor("burlywood", "#deb887"));
		colors.add(new sColor("cadetblue", "#5f9ea0"));
		colors.add(new sColor("chartreuse", "#7fff00"));
		colors.add(new sColor("chocolate", "#d2691e"));
		colors.add(new sColor("coral", "#ff7f50"));
		colors.add(new sColor("cornflowerblue", "#6495ed"));
		colors.add(new sColor("cornsilk", "#fff8dc"));
		colors.add(new sColor("crimson", "#dc143c"));
		colors.add(new sColor("cyan", "#00ffff"));
		colors.add(new sColor("darkblue", "#00008b"));
		colors.add(new sColor("darkcyan", "#008b8b"));
		colors.add(new sColor("darkgoldenrod", "#b8860b"));
		colors.add(new sColor("darkgray", "#a9a9a9"));
		colors.add(new sColor("darkgreen", "#006400"));
		colors.add(new sColor("darkkhaki", "#bdb76b"));
		colors.add(new sColor("darkmagenta", "#8b008b"));
		colors.add(new sColor("darkolivegreen", "#556b2f"));
		colors.add(new sColor("darkorange", "#ff8c00"));
		colors.add(new sColor("darkorchid", "#9932cc"));
		colors.add(new sColor("darkred", "#8b0000"));
		colors.add(new sColor("darksalmon", "#e9967a"));
		colors.add(new sColor("darkseagreen", "#8fbc8f"));
		colors.add(new sColor("darkslateblue", "#483d8b"));
		colors.add(new sColor("darkslategray", "#2f4f4f"));
		colors.add(new sColor("darkturquoise", "#00ced1"));
		colors.add(new sColor("darkviolet", "#9400d3"));
		colors.add(new sColor("deeppink", "#ff1493"));
		colors.add(new sColor("deepskyblue", "#00bfff"));
		colors.add(new sColor("dimgray", "#696969"));
		colors.add(new sColor("dodgerblue", "#1e90ff"));
		colors.add(new sColor("firebrick", "#b22222"));
		colors.add(new sColor("floralwhite", "#fffaf0"));
		colors.add(new sColor("forestgreen", "#228b22"));
		colors.add(new sColor("fuchsia", "#ff00ff"));
		colors.add(new sColor("gainsboro", "#dcdcdc"));
		colors.add(new sColor("ghostwhite", "#f8f8ff"));
		colors.add(new sColor("gold", "#ffd700"));
		colors.add(new sColor("goldenrod", "#daa520"));
		colors.add(new sColor("gray", "#808080"));
		colors.add(new sColor("green", "#008000"));
		colors.add(new sColor("greenyellow", "#adff2f"));
		colors.add(new sColor("honeydew", "#f0fff0"));
		colors.add(new sColor("hotpink", "#ff69b4"));
		colors.add(new sColor("indianred", "#cd5c5c"));
		colors.add(new sColor("indigo", "#4b0082"));
		colors.add(new sColor("ivory", "#fffff0"));
		colors.add(new sColor("khaki", "#f0e68c"));
		colors.add(new sColor("lavender", "#e6e6fa"));
		colors.add(new sColor("lavenderblush", "#fff0f5"));
		colors.add(new sColor("lawngreen", "#7cfc00"));
		colors.add(new sColor("lemonchiffon", "#fffacd"));
		colors.add(new sColor("lightblue", "#add8e6"));
		colors.add(new sColor("lightcoral", "#f08080"));
		colors.add(new sColor("lightcyan", "#e0ffff"));
		colors.add(new sColor("lightgoldenrodyellow", "#fafad2"));
		colors.add(new sColor("lightgrey", "#d3d3d3"));
		colors.add(new sColor("lightgreen", "#90ee90"));
		colors.add(new sColor("lightpink", "#ffb6c1"));
		colors.add(new sColor("lightsalmon", "#ffa07a"));
		colors.add(new sColor("lightseagreen", "#20b2aa"));
		colors.add(new sColor("lightskyblue", "#87cefa"));
		colors.add(new sColor("lightslategray", "#778899"));
		colors.add(new sColor("lightsteelblue", "#b0c4de"));
		colors.add(new sColor("lightyellow", "#ffffe0"));
		colors.add(new sColor("lime", "#00ff00"));
		colors.add(new sColor("limegreen", "#32cd32"));
		colors.add(new sColor("linen", "#faf0e6"));
		colors.add(new sColor("magenta", "#ff00ff"));
		colors.add(new sColor("maroon", "#800000"));
		colors.add(new sColor("mediumaquamarine", "#66cdaa"));
		colors.add(new sColor("mediumblue", "#0000cd"));
		colors.add(new sColor("mediumorchid", "#ba55d3"));
		colors.add(new sColor("mediumpurple", "#9370db"));
		colors.add(new sColor("mediumseagreen", "#3cb371"));
		colors.add(new sColor("mediumslateblue", "#7b68ee"));
		colors.add(new sColor("mediumspringgreen", "#00fa9a"));
		colors.add(new sColor("mediumturquoise", "#48d1cc"));
		colors.add(new sColor("mediumvioletred", "#c71585"));
		colors.add(new sColor("midnightblue", "#191970"));
		colors.add(new sColor("mintcream", "#f5fffa"));
		colors.add(new sColor("mistyrose", "#ffe4e1"));
		colors.add(new sColor("moccasin", "#ffe4b5"));
		colors.add(new sColor("navajowhite", "#ffdead"));
		colors.add(new sColor("navy", "#000080"));
		colors.add(new sColor("oldlace", "#fdf5e6"));
		colors.add(new sColor("olive", "#808000"));
		colors.add(new sColor("olivedrab", "#6b8e23"));
		colors.add(new sColor("orange", "#ffa500"));
		colors.add(new sColor("orangered", "#ff4500"));
		colors.add(new sColor("orchid", "#da70d6"));
		colors.add(new sColor("palegoldenrod", "#eee8aa"));
		colors.add(new sColor("palegreen", "#98fb98"));
		colors.add(new sColor("paleturquoise", "#afeeee"));
		colors.add(new sColor("palevioletred", "#db7093"));
		colors.add(new sColor("papayawhip", "#ffefd5"));
		colors.add(new sColor("peachpuff", "#ffdab9"));
		colors.add(new sColor("peru", "#cd853f"));
		colors.add(new sColor("pink", "#ffc0cb"));
		colors.add(new sColor("plum", "#dda0dd"));
		colors.add(new sColor("powderblue", "#b0e0e6"));
		colors.add(new sColor("purple", "#800080"));
		colors.add(new sColor("red", "#ff0000"));
		colors.add(new sColor("rosybrown", "#bc8f8f"));
		colors.add(new sColor("royalblue", "#4169e1"));
		colors.add(new sColor("saddlebrown", "#8b4513"));
		colors.add(new sColor("salmon", "#fa8072"));
		colors.add(new sColor("sandybrown", "#f4a460"));
		colors.add(new sColor("seagreen", "#2e8b57"));
		colors.add(new sColor("seashell", "#fff5ee"));
		colors.add(new sColor("sienna", "#a0522d"));
		colors.add(new sColor("silver", "#c0c0c0"));
		colors.add(new sColor("skyblue", "#87ceeb"));
		colors.add(new sColor("slateblue", "#6a5acd"));
		colors.add(new sColor("slategray", "#708090"));
		colors.add(new sColor("snow", "#fffafa"));
		colors.add(new sColor("springgreen", "#00ff7f"));
		colors.add(new sColor("steelblue", "#4682b4"));
		colors.add(new sColor("tan", "#d2b48c"));
		colors.add(new sColor("teal", "#008080"));
		colors.add(new sColor("thistle", "#d8bfd8"));
		colors.add(new sColor("tomato", "#ff6347"));
		colors.add(new sColor("turquoise", "#40e0d0"));
		colors.add(new sColor("violet", "#ee82ee"));
		colors.add(new sColor("wheat", "#f5deb3"));
		colors.add(new sColor("white", "#ffffff"));
		colors.add(new sColor("whitesmoke", "#f5f5f5"));
		colors.add(new sColor("yellow", "#ffff00"));
		colors.add(new sColor("yellowgreen", "#9acd32"));		
		
	}
	
	/**
	 * Linear scan by name, ignoring case: "Navy" matches "navy" and returns "#000080". An unknown
	 * or null name matches nothing, because equalsIgnoreCase(null) is false, and the empty default
	 * is returned.
	 */
	public String colorNameToHex(String colorName)
	{
		// Stays at its default when no entry matches, so the caller gets a non-null String either
		// way.
		String hexVal = "";
		for(sColor color : colors)
		{
			if(color.name.equalsIgnoreCase(colorName))
			{
				hexVal = color.hexVal;
				break;
			}
		}
		
		return hexVal;
	}
	
	/**
	 * Matches only the stored form, a '#' plus six hex digits, ignoring case. "#FF0000" returns
	 * "red", while "ff0000" or "#f00" find nothing and return the empty default.
	 */
	public String hexToColorName(String hexVal)
	{
		String colorName = "";
		for(sColor color : colors)
		{
			if(color.hexVal.equalsIgnoreCase(hexVal))
			{
				colorName = color.name;
				break;
			}
		}
		
		return colorName;
	}	
}
