package com.sellemex.tuimeng.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Cache size and clearing. Only cache folders and the given paths are touched; databases and
 * preferences, where the account lives, stay.
 */
public class DataCleanManager {

	/** The size of everything under dir, e.g. "0B", "12.50KB", "3.20MB". */
	public static String getCacheSize(File dir) {
		return formatSize(sizeOf(dir));
	}

	/** Clears the internal and external cache folders and each of the given paths. */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFolderFile(context.getCacheDir().getPath(), false);
		if (context.getExternalCacheDir() != null) {
			deleteFolderFile(context.getExternalCacheDir().getPath(), false);
		}
		for (String path : filepath) {
			deleteFolderFile(path, false);
		}
	}

	/** Deletes what lies under filePath, and filePath itself when deleteThisPath is true. */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFolderFile(child.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	private static long sizeOf(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += sizeOf(child);
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024.0 / 1024.0) + "MB";
		}
		return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}
}
