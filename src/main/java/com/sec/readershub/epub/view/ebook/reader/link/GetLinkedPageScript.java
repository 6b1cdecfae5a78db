/*
 * Builds the JavaScript call text that passes a link name to the page function
 * getLinkedPageSearcher2, and hands it to the JsCode base. The name is escaped so it stays inside
 * the single-quoted literal.
 */
package com.sec.readershub.epub.view.ebook.reader.link;

import com.samsung.common.webkit.js.JsCode;

public class GetLinkedPageScript extends JsCode{
	
	
	public GetLinkedPageScript(String link_name) {
		super(execute(link_name));
	}
	
	
	public static String execute(String link_name)
	{
		StringBuilder url = new StringBuilder();
		url.append("getLinkedPageSearcher2('").append(escapeJsString(link_name)).append("')");
		return url.toString();
	}
	
	private static String escapeJsString(String value)
	{
		if (value == null) {
			// A null name becomes the text null inside the quotes, giving
			// getLinkedPageSearcher2('null').
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
