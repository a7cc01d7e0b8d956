/*
 * Saves copies of listed home files under .cas/prepareChg so that a change to them can later be
 * kept or undone. commitChg keeps the changed files by deleting that folder. cancelChg first
 * copies each saved file back over the home at the same relative path, then deletes the folder.
 * The folder's presence is the shared state: prepare refuses while it exists, and commit requires
 * it. Failures are logged and return false.
 */
package oracle.glcm.bootstrap.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

/**
 * Carries out a CAS change on the home's own files: copies saved in .cas/prepareChg are dropped on
 * commit and restored on cancel.
 */
public class CASUtility {
	private static final String CAS_DIR = ".cas";
	private static final String PREPARE_CHG_DIR = "prepareChg";

	private static Logger logger = Logger.getLogger("oracle.glcm.bootstrap");

	public static boolean isCASExists(String oracleHome) {
		return new File(oracleHome, CAS_DIR).isDirectory();
	}

	/* The prepareChg folder is the lock: no second change is prepared while it exists. */
	public static boolean prepareChgFileList(String oracleHome, List<String> files) {
		File prepareChgDir = getPrepareChgDir(oracleHome);
		if(prepareChgDir.exists()) {
			logger.severe("A change is already prepared in " + prepareChgDir);
			return false;
		}
		try {
			Files.createDirectories(prepareChgDir.toPath());
			for(String file : files) {
				File source = new File(oracleHome, file);
				// A listed file that does not exist gets no copy, so cancel has nothing to restore
				// for it and leaves whatever is at that path; prepare still returns true.
				if(source.exists()) {
					File copy = new File(prepareChgDir, file);
					Files.createDirectories(copy.getParentFile().toPath());
					Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
			return true;
		} catch(IOException e) {
			logger.severe("Unable to prepare the change: " + e.getMessage());
			return false;
		}
	}

	public static boolean commitChg(String oracleHome) {
		File prepareChgDir = getPrepareChgDir(oracleHome);
		if(!prepareChgDir.exists()) {
			logger.severe("No change is prepared in " + prepareChgDir);
			return false;
		}
		return delete(prepareChgDir);
	}

	public static boolean cancelChg(String oracleHome) {
		File prepareChgDir = getPrepareChgDir(oracleHome);
		if(!prepareChgDir.exists())
			return true;
		try {
			restore(prepareChgDir, new File(oracleHome));
		} catch(IOException e) {
			logger.severe("Unable to restore the files of the change: " + e.getMessage());
			return false;
		}
		// The folder is deleted only once every saved file is back; if restoring throws, the
		// folder is kept, so the copies survive and no new change can be prepared over them.
		return delete(prepareChgDir);
	}

	private static File getPrepareChgDir(String oracleHome) {
		return new File(new File(oracleHome, CAS_DIR), PREPARE_CHG_DIR);
	}

	private static void restore(File savedDir, File targetDir) throws IOException {
		for(File saved : savedDir.listFiles()) {
			File target = new File(targetDir, saved.getName());
			if(saved.isDirectory()) {
				Files.createDirectories(target.toPath());
				restore(saved, target);
			} else {
				Files.copy(saved.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	/**
	 * Children go first because File.delete fails on a non-empty folder; a child that cannot be
	 * deleted is logged and then makes its parent's delete fail, which the result reports.
	 */
	private static boolean delete(File file) {
		if(file.isDirectory()) {
			for(File child : file.listFiles())
				delete(child);
		}
		if(!file.delete()) {
			logger.severe("Unable to delete " + file);
			return false;
		}
		return true;
	}
}
