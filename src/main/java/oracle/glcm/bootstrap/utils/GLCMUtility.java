/*
 * Loads java.util.Properties from fixed file names in the folder named by the oracle.glcm.base.dir
 * system property, and reads the host type and view root keys from such a set.
 */
package oracle.glcm.bootstrap.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the settings files kept in the base folder published as the system property
 * oracle.glcm.base.dir.
 */
public class GLCMUtility {
	public static final String BASE_DIR_PROPERTY = "oracle.glcm.base.dir";

	/* Null when the base folder holds no odp.properties */
	public static Properties getODPOperties() throws IOException {
		File odpFile = getBaseDirFile("odp.properties");
		// Only odp.properties is optional; the noNFS and murb loaders let FileInputStream throw
		// FileNotFoundException when their file is missing.
		if(!odpFile.exists())
			return null;
		return load(odpFile);
	}

	public static String getHostType(Properties properties) {
		// Null when the key is absent.
		return properties.getProperty("HOST_TYPE");
	}

	public static String getViewRoot(Properties properties) {
		return properties.getProperty("VIEW_ROOT_DIR");
	}

	public static Properties loadnoNFSConfig() throws IOException {
		return load(getBaseDirFile("noNFS.properties"));
	}

	public static Properties loadMURBConfig() throws IOException {
		return load(getBaseDirFile("murb.properties"));
	}

	private static File getBaseDirFile(String name) {
		// If the system property is unset, the parent is null and the name resolves against the
		// working directory.
		return new File(System.getProperty(BASE_DIR_PROPERTY), name);
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
