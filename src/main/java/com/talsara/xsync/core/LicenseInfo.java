package com.talsara.xsync.core;

import com.talsara.xsync.XMLUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The permissions of a decrypted xsync licence: each PERMISSION element with its TYPE attribute
 * and the BEGINDATE, ENDDATE and COUNT elements inside it.
 */
public class LicenseInfo {
	private final List<Permission> permissions = new ArrayList<Permission>();

	public LicenseInfo(Document doc) throws ParseException {
		NodeList list = doc.getElementsByTagName("PERMISSION");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			permissions.add(new Permission(e.getAttribute("TYPE"), XMLUtil.getElementValue(e, "BEGINDATE"),
					XMLUtil.getElementValue(e, "ENDDATE"), XMLUtil.getElementValue(e, "COUNT")));
		}
	}

	/** The first permission of that type, or null. */
	public Permission getPermission(String type) {
		for (Permission p : permissions) {
			if (type.equals(p.getType())) {
				return p;
			}
		}
		return null;
	}

	public List<Permission> copyPermission() {
		return new ArrayList<Permission>(permissions);
	}
}
