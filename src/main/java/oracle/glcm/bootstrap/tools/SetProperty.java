/*
 * Updates one entry of .globalEnv.properties under the home given by -oh, defaulting to /u01/glcm.
 * main loads the whole file, sets the -name key to the -value value and rewrites the file; for the
 * two Java home keys it also writes a host-specific copy.
 */
package oracle.glcm.bootstrap.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Sets/Resets the Property value in GlobalEnv using the provided name and value.
 */

public class SetProperty {
	private static String oracleHome = "/u01/glcm";
	private static String propertyName = null;
	private static String propertyValue = null;
	
	public static final String GLOBAL_PROPERTIES = ".globalEnv.properties";

	public static void main(String[] args) {
		// Each flag consumes the following argument as its value.
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals("-oh")){
				oracleHome = args[++i];
			} else if(args[i].equals("-name")){
				propertyName = args[++i];
			} else if(args[i].equals("-value")){
				propertyValue = args[++i];
			}
			
		}
		File globalEnvPropertiesFile = new File(oracleHome, GLOBAL_PROPERTIES);
		FileInputStream in = null;
		FileOutputStream out = null;
		Properties properties = null;
		try {
			
			System.out.println("Setting " + GLOBAL_PROPERTIES + " location as : " + globalEnvPropertiesFile.getCanonicalPath());
			System.out.println("Reading  " + GLOBAL_PROPERTIES + " and loading existing properties");
			in = new FileInputStream(globalEnvPropertiesFile);
			properties = new Properties();
			properties.load(in);
			in.close(); in = null;
			System.out.println("Saving  " + GLOBAL_PROPERTIES + ".");
			// Properties rejects null keys and values, so omitting -name or -value throws here,
			// before the file is reopened for writing.
			properties.setProperty(propertyName,propertyValue);
			if("LCM_JAVA_HOME".equals(propertyName)||"RUNTIME_JAVA_HOME".equals(propertyName)) {
				// HOST_TYPE is read as a JVM system property; with HOST_TYPE=FA, setting
				// LCM_JAVA_HOME also sets LCM_JAVA_HOME_FA to the same value.
				String hostType = System.getProperty("HOST_TYPE");
				if(hostType != null && !hostType.trim().isEmpty())
					properties.setProperty(propertyName +"_"+hostType,propertyValue);
			}
			// Opening without append truncates the file, so every loaded entry is written back;
			// comments in the original file are not kept.
			out = new FileOutputStream(globalEnvPropertiesFile);
			properties.store(out, null);
		} catch (Throwable e) {
			System.out.println("Error saving " + GLOBAL_PROPERTIES);
			e.printStackTrace();
		} finally{
			try{
				if(out != null){
					out.flush();
					out.close();
					out = null;
				}
				if(properties != null){
					properties = null;
				}
				System.out.println(GLOBAL_PROPERTIES + " saved successfully.");
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
