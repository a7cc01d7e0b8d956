/*
 * Command-line check of whether a home directory's installer launch jar can supply a particular
 * inventory factory class. main takes the home from -oh, exits with -1 when it is missing, prints
 * the verdict, and exits with 1 when isNextGenHome returns false.
 */
package oracle.glcm.bootstrap.tools;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class CheckIsNextGen {

	public static void main(String[] args) {
		String oracleHome = null;
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals("-oh") && (i + 1 < args.length)){
				oracleHome = args[++i];
			}
		}
		if(oracleHome == null) {
			System.out.println("Please provide valid Oracle Home (-oh <Oracle Home>).");
			System.exit(-1);
		}
		
		if(isNextGenHome(oracleHome)) {
			System.out.println("Valid NextGen Home.");
		} else {
			System.out.println("Invalid NextGen Home.");
			System.exit(1);
		}
	}

	public static boolean isNextGenHome(String oracleHome) {
		File installerLaunchJar = new File(oracleHome ,"oui/modules/installer-launch.jar");
		Class clazz = null;
		try {
			URLClassLoader urlClassLoader = new URLClassLoader(new URL[] {installerLaunchJar.toURI().toURL()});
			clazz = urlClassLoader.loadClass("com.oracle.cie.gdr.external.InventoryFactory");
			if(clazz == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
