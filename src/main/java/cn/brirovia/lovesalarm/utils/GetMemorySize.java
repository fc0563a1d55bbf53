/*
 * Both methods divide a byte count by 1024 twice using integer division, so 1,610,612,736 bytes
 * gives 1536 and anything under 1,048,576 bytes gives 0.
 */
package cn.brirovia.lovesalarm.utils;

import android.os.Environment;

import java.io.File;

/**
 * Internal storage figures in MB, read from the data directory.
 */
public class GetMemorySize {

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		return path.getUsableSpace() / 1024 / 1024;
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		return path.getTotalSpace() / 1024 / 1024;
	}

}
