/*
 * Serializable pair of a format code and a file size, both kept as strings.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;

public class FileFormat implements Serializable {
	public String formatCode;
	public String fileSize;
}
