/*
 * Tracks XML tag nesting during parsing, pushing and popping only names from a fixed list so the
 * stack holds just those elements.
 */
package com.sec.everglades.response.xmlparser;

import java.util.HashSet;
import java.util.Stack;

public class XMLParserTool {
	private static String[] pushTags = { "appInfo", "appId", "resultCode",
			"resultMsg", "AuthorizeTokenResultVO", "authorizeCode",
			"authorizeDesc", "authenticateUserID" };

	private static HashSet<String> pushTagsSet = null;

	/**
	 * An ancestorNum of 0 returns the top. For the stack [appInfo, appId], ancestorNum 1 gives
	 * appInfo and 2 gives null.
	 */
	public static String getAncestorTag(Stack<String> tagStack, int ancestorNum) {
		int tagStackHeight = tagStack.size();

		return (tagStackHeight >= ancestorNum + 1) ? tagStack.get(tagStackHeight
				- 1 - ancestorNum)
				: null;
	}

	public static void pushTagStack(Stack<String> tagStack, String localName) {
		if (pushTagsSet == null) {
			pushTagsSet = new HashSet<String>(pushTags.length);
			for (String _tag : pushTags) {
				pushTagsSet.add(_tag);
			}
		}

		if (pushTagsSet.contains(localName)) {
			tagStack.push(localName);
		}
	}

	/**
	 * The tag set is built inside pushTagStack, so that method must run before any pop.
	 */
	public static void popTagStack(Stack<String> tagStack, String localName) {
		if (pushTagsSet.contains(localName))
			tagStack.pop();
	}
}
