/*
 * Holds names and paths for the web zip cache; ZIP_AD_ID is mutable shared state that
 * checkAndDownload sets and that later path lookups append to the unzip directory name.
 */
package com.telrelix.sprinkle.task;

class JoyWebZipConsts {
	public final static String ZIP_VERSION_KEY_STRING = "version";
	public final static String ZIP_VERSION_FILE = "/version.cfg";
	public final static String EXT_STORAGE_ROOT_PREFIX = "/JoyAppStore/zip/";
	public final static String EXT_STORAGE_ROOT_SUFFIX = "files/";
	public final static String ZIP_OUT_DIR = "unzipped";
	public static String ZIP_AD_ID = "";
}
