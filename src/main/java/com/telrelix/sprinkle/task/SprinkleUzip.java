package com.telrelix.sprinkle.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip pack of ad pages.
 */
public class SprinkleUzip {

	public void unzipFile(String zipFile, String outDir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are taken relative to outDir, and existing files are overwritten.
				File target = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Zips may list files without their folder entries.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					DownloadFile.copyStream(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
