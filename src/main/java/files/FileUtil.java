package files;

import java.io.File;

public final class FileUtil {
	/**
	 * Deletes a file, or a directory with everything in it. Returns whether the file is gone.
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}
}
