/*
 * Downloads a URL to a local file by streaming it into a temp file in the given directory and then
 * renaming that file into place, so a failed download leaves no partial file at the target.
 */
package com.telrelix.sprinkle.task;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class DownloadFile {

	private static final int BUFFER_SIZE = 0x4000; // 16K

	public static void download(String url, File localFile, File tempDir) {
		InputStream in = null;
		OutputStream out = null;
		File tempFile = null;
		try {
			// Any failure to create, fill or rename the temp file surfaces as a RuntimeException
			// wrapping the IOException, and the finally block deletes the temp file unless the
			// rename succeeded.
			tempFile = File.createTempFile("download", ".tmp", tempDir);
			in = new URL(url).openStream();
			out = new BufferedOutputStream(new FileOutputStream(tempFile));
			copyStream(in, out);
			if (!tempFile.renameTo(localFile)) {
				throw new IOException("Cannot move the download to " + localFile);
			}
			// the temp file is only removed when the download failed
			tempFile = null;
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		} finally {
			if (tempFile != null)
				try {
					tempFile.delete();
				} catch (Exception e) {
				}
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
				}
		}
	}

	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {

		byte[] buffer = new byte[BUFFER_SIZE];
		copyStream(in, out, buffer, BUFFER_SIZE);
	}

	/**
	 * Copies until read returns -1, reusing the caller's buffer; neither stream is closed here,
	 * which is left to the caller.
	 */
	public static void copyStream(InputStream in, OutputStream out,
			byte[] buffer, int bufferSize) throws IOException {

		try {
			int len;
			while ((len = in.read(buffer, 0, bufferSize)) != -1)
				out.write(buffer, 0, len);
		} catch (IOException e) {
			throw e;
		}
	}

}
