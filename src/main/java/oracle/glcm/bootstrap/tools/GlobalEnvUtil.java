/*
 * Command-line tool that makes sure .globalEnv.properties exists under the home given by -oh,
 * defaulting to /u01/glcm. It appends an empty property set, which writes only a header comment,
 * and prints the file location and the running JVM's home.
 */
package oracle.glcm.bootstrap.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class GlobalEnvUtil {
	public static final String JAVA_HOME = "JAVA_HOME";
	public static final String LCM_JAVA_HOME = "LCM_JAVA_HOME";
	public static final String GLOBAL_PROPERTIES = ".globalEnv.properties";
	
	private static String oracleHome = "/u01/glcm";

	public static void main(String[] args) throws IOException {
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals("-oh")){
				oracleHome = args[++i];
			}
		}
		File globalEnvPropertiesFile = new File(oracleHome, GLOBAL_PROPERTIES);
		File javaHome = new File(oracleHome + "/../jdk");
		javaHome = new File(System.getProperty("java.home")); 
		
		// A JVM running from a jre subdirectory is reported by its parent, e.g. /x/jdk/jre becomes
		// /x/jdk.
		if(javaHome.getName().equalsIgnoreCase("jre"))
			   javaHome = javaHome.getParentFile();
		FileOutputStream out = null;
		Properties properties = null;
		try {
			
			System.out.println("Setting " + GLOBAL_PROPERTIES + " location as : " + globalEnvPropertiesFile.getCanonicalPath());
			System.out.println("Setting javaHome location as : " + javaHome.getCanonicalPath());
			System.out.println("Saving  " + GLOBAL_PROPERTIES + ".");
			properties = new Properties();
			// Append mode keeps existing entries; the stream also creates the file when it is
			// absent.
			out = new FileOutputStream(globalEnvPropertiesFile, true);
			properties.store(out, null);
		} catch (Throwable e) {
			System.out.println("Error creating " + GLOBAL_PROPERTIES);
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
