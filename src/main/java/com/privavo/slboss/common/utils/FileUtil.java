package com.privavo.slboss.common.utils;

import java.io.File;

/**
 * File name and existence helpers.
 */
public class FileUtil {

	/**
	 * True when a file or folder exists at the path.
	 */
	public static boolean checkFileExist(String filePath) {
		return filePath != null && filePath.length() > 0 && new File(filePath).exists();
	}

	/**
	 * The extension without the dot, e.g. "jpg" for "/a/b.jpg"; "" for null or a name without
	 * one.
	 */
	public static String getFileFormat(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		int slash = fileName.lastIndexOf('/');
		// Examples: "/a.b/c" and "name." give "", because the dot is in a folder name or ends the
		// text.
		if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}
}
