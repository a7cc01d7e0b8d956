/*
 * Rewrites .globalEnv.properties under a home directory so its runtime Java paths point at this
 * host's view root, then layers in the current environment variables and, on request, noNFS and
 * MURB settings. main checks the arguments, resolves the base directory with setProperties, and
 * requires the PLMD file to parse before touching the file. When CAS exists for the home, the
 * update is bracketed by cancelChg, prepareChg and commitChg, and failures of the later steps call
 * cancelChg to roll back before exiting with 1. ModifiedConsoleHandler sends log records at INFO
 * and below to stdout and higher levels to stderr.
 */
package oracle.glcm.bootstrap.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import oracle.glcm.bootstrap.utils.CASUtility;
import oracle.glcm.bootstrap.utils.GLCMUtility;
import oracle.glcm.bootstrap.utils.GenericUtils;
import oracle.glcm.bootstrap.utils.GetEnvVariables;

public class SetRehydratedEnvVars {

	private static String oracleHome = "/opt/facs/casrepos/glcm";

	private static String plmdFileLocn = null;
	private static boolean noNFS = false;
	private static boolean isMURB = false;
	private static final String PROP_IS_MURB_ENABLED = "IS_MURB_ENABLED";
	private static final String GLOBAL_PROPERTIES = ".globalEnv.properties";

	/**
	 * Prefix rewritten in runtime Java paths; setProperties replaces this default with the
	 * canonical parent of the home before it is used.
	 */
	private static String baseDireLocation = "/opt/facs/casrepos";

	private static Logger logger = Logger.getLogger("oracle.glcm.bootstrap");
	static{
		// Turning off parent handlers keeps records from also reaching the root logger's handlers,
		// so each line is printed once.
		if(logger != null) {
			logger.setUseParentHandlers(false);
			logger.addHandler(new ModifiedConsoleHandler());
		}
	}
	
	public static void main(String[] args) {
		// -oh and -plmd consume the next argument; -nonfs and -murbenabled are matched
		// case-insensitively and take no value.
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals("-oh")){
				oracleHome = args[++i];
			} 
			else if(args[i].equals("-plmd")){
				plmdFileLocn = args[++i];
			} else if(args[i].equalsIgnoreCase("-nonfs")){
				noNFS = true;
			} else if(args[i].equalsIgnoreCase("-murbenabled")){
				isMURB = true;
			}
		}
		
		// Both checks run before any CAS call, so bad arguments fail without taking a change lock.
		if(plmdFileLocn == null || plmdFileLocn.trim().equals("") )
			throw new IllegalArgumentException("PLMD file location is incorrect.");
		if(oracleHome == null || oracleHome.trim().equals("") )
			throw new IllegalArgumentException("Oracle Home location is incorrect.");
		
		// Resolve the base directory used when rewriting view paths
		setProperties();
		
		boolean isCASEnabled = CASUtility.isCASExists(oracleHome);
		boolean status = false;
		if(isCASEnabled) {
			logger.info("Invoking cancelChg first to remove any previous prepareChg lock");
			status = CASUtility.cancelChg(oracleHome);
			if(!status){ 
				logger.severe("Failed to invoke cancelChg. Exiting.");
				System.exit(1);
			}
		} 
		
		if(isCASEnabled) {
			logger.info("Invoking prepareChg.");
			List<String> prepareChgList = new ArrayList<String>();
			prepareChgList.add(GLOBAL_PROPERTIES);
			// Only .globalEnv.properties is declared for change; from here on each failure path
			// calls cancelChg to release it.
			status = CASUtility.prepareChgFileList(oracleHome, prepareChgList);
			if(!status) {
				logger.severe("Failed to invoke prepareChg. Exiting after invoking cancelChg.");
				CASUtility.cancelChg(oracleHome);
				System.exit(1);
			}
		} 
		
		GetEnvVariables envVar = new GetEnvVariables();
		Map<String, String> mapEnvVariables = null;
		try {
			// load the environment variables
			mapEnvVariables = envVar.getVariables();
		} catch (Throwable e) {
			// Throwable is caught so that even errors release the CAS lock before exiting.
			logger.severe("Error Loading environment varibales : " + e.getMessage());
			e.printStackTrace();
			if(isCASEnabled) {
				logger.severe("Exiting after invoking cancelChg.");
				CASUtility.cancelChg(oracleHome);
			}
			System.exit(1);
		}
		
		// A PLMD file that cannot be loaded aborts the run before the properties file is touched.
		GetVariables getPLMDRuntimeVariables = new GetPLMDRuntimeVariables(plmdFileLocn);
		Map<String, String> plmdRuntimeVariables = null;
		try {
			plmdRuntimeVariables = getPLMDRuntimeVariables.getVariables();
		} catch (Throwable e) {
			logger.severe("Error parsing " + plmdFileLocn + ": " + e.getMessage());
			e.printStackTrace();
			if(isCASEnabled) {
				logger.severe("Exiting after invoking cancelChg.");
				CASUtility.cancelChg(oracleHome);
			}
			System.exit(1);
		}
		boolean propertiesStatus = false;

		File globalEnvPropertiesFile = new File(oracleHome, GLOBAL_PROPERTIES);
		FileInputStream in = null;
		FileOutputStream out = null;
		Properties existingProperties = null;
		Properties properties = null;
		try {
			logger.info("Setting " + GLOBAL_PROPERTIES + " location as : " + globalEnvPropertiesFile.getCanonicalPath());

			logger.info("Reading  " + GLOBAL_PROPERTIES + " and loading existing properties");
			in = new FileInputStream(globalEnvPropertiesFile);
			properties = new Properties();
			existingProperties = new Properties();
			// The file must already exist; a missing file lands in the catch below and takes the
			// rollback path.
			existingProperties.load(in); in.close(); in = null;

			// Missing ODP properties are treated as empty, so host type and view root fall back to
			// their defaults FA and /u01.
			Properties odpProperties = GLCMUtility.getODPOperties();
			logger.info("odpProperties is : " + odpProperties);
			if(null == odpProperties)
				odpProperties = new Properties();
			String hostType = GLCMUtility.getHostType(odpProperties);
			logger.info("HostType is : " + hostType);
			if(GenericUtils.isEmpty(hostType)){
				logger.info("Host Type is null. So Defaulting to FA");
				hostType = "FA";
			}

			String runtimeViewDir =  GLCMUtility.getViewRoot(odpProperties);
			logger.info("RUNTIME Java View Root Dir is : " + runtimeViewDir);
			if(GenericUtils.isEmpty(runtimeViewDir)){
				logger.info("RUNTIME Java View Root Dir is empty. Defaulting to /u01");
				runtimeViewDir = "/u01";
			}

			// Copy existing properties and change the runtime views.
			Enumeration<?> existingPropsEnum = existingProperties.propertyNames();
			// Every existing key is copied; only keys containing RUNTIME_JAVA_ with a non-empty
			// value get the rewritten path. Example: with base /opt/facs/casrepos and view root
			// /u01, /opt/facs/casrepos/jdk becomes /u01/jdk.
			while(existingPropsEnum.hasMoreElements()) {
				String key = (String)existingPropsEnum.nextElement();
				if(key != null) {
					String value = existingProperties.getProperty(key);
					if(!GenericUtils.isEmpty(runtimeViewDir) && !GenericUtils.isEmpty(value) && key.contains("RUNTIME_JAVA_")) {
						// replaceAll treats the base path as a regular expression and the view
						// root as a replacement string, so characters such as '.' or '$' in them
						// carry pattern meaning.
						String viewDir = value.replaceAll(baseDireLocation, runtimeViewDir);
						logger.info("The view directotry for " + key + " is " + viewDir);

						// RUNTIME_JAVA_HOME_BASE keeps its original value; other RUNTIME_JAVA_HOME
						// keys survive only if they are the plain key or contain the host type, so
						// with host type FA, RUNTIME_JAVA_HOME_FA is kept and
						// RUNTIME_JAVA_HOME_OHS is left out of the output.
						if(key.contains("RUNTIME_JAVA_HOME")) {
							if(key.equals("RUNTIME_JAVA_HOME_BASE")){
								logger.info("Not changing value of " + key);
								properties.setProperty(key,value);
							} else if(!key.equals("RUNTIME_JAVA_HOME") && key.contains(hostType) ){
								properties.setProperty(key,viewDir);
							} else if(key.equals("RUNTIME_JAVA_HOME")) {
								properties.setProperty(key,viewDir);
							} else {
								logger.info("Key : " + key + " is not for this hostType. Hence ignoring");
							}
						} else {
							// Other RUNTIME_JAVA_ keys, not naming a home, take the rewritten
							// path.
							properties.setProperty(key,viewDir);
						}

					} else 
						properties.setProperty(key,value);
				}
			}

			// The host-specific entry, if present, replaces the plain RUNTIME_JAVA_HOME and is
			// removed, e.g. RUNTIME_JAVA_HOME_FA=/u01/jdk becomes RUNTIME_JAVA_HOME=/u01/jdk.
			String hostTypeJavaHomeKey = "RUNTIME_JAVA_HOME" + "_" + hostType;
			String hostTypeJavaHome = properties.getProperty(hostTypeJavaHomeKey);
			logger.info("HostType Java Home Key is : " + hostTypeJavaHomeKey);
			logger.info("HostType Java Home Value from current properties is : " + hostTypeJavaHome);

			if(!GenericUtils.isEmpty(hostTypeJavaHome)) {
				logger.info("Host Type Java Home value is present. So this should be the actual RUNTIME_JAVA_HOME");
				properties.setProperty("RUNTIME_JAVA_HOME", hostTypeJavaHome);
				properties.remove(hostTypeJavaHomeKey);
			}
			// First set new Environment variables
			logger.info("Setting new properties ...");

			// Environment values are applied after the copy, so they override any same-named
			// entries from the existing file.
			Iterator<String> propertiesIterator = mapEnvVariables.keySet().iterator();
			while(propertiesIterator.hasNext()) {
				String propertyName = propertiesIterator.next();
				String propertyValue = mapEnvVariables.get(propertyName);
				logger.info("Setting " + propertyName + " with value "  + propertyValue);
				properties.setProperty(propertyName,propertyValue);
			}

			// Setting noNFS configuration from noNFS properties file only if -nonfs flag is passed. 
			Properties noNFSProps = new Properties();
			
			// noNFS settings come after the environment values and override them.
			if(noNFS) {
				logger.info("Setting noNFS properties ...");
				try {
					noNFSProps = GLCMUtility.loadnoNFSConfig();
					logger.info("noNFSProps: " + noNFSProps);
					if(null != noNFSProps) {
							properties.putAll(noNFSProps);
					}
				} catch(Exception e){
					logger.severe("Error loading noNFS properties : " + e.getMessage());
					// Rethrowing sends the failure to the outer catch, which leaves
					// propertiesStatus false and so triggers the rollback.
					throw e;
				}
			} else {
				logger.info("Nothing to set for noNFS. -nonfs flag was not passed...");
			}
			
			// Setting MURB configuration from different properties file only if -murbenabled flag is passed
			Properties murbProps = new Properties();
			// MURB settings are applied last, so they win over every earlier source.
			if(isMURB) {
				logger.info("Setting MURB properties ...");
				try {
						murbProps = GLCMUtility.loadMURBConfig();
						logger.info("murbProps: " + murbProps);
						if(null != murbProps) {
							properties.putAll(murbProps);
						}
				} catch(Exception e){
					logger.severe("Error loading MURB properties : " + e.getMessage());
					throw e;
				}
			} else {
				logger.info("-murbenabled flag is not passed. No need to set MURB properties ...");
			}

			logger.info("Saving  " + GLOBAL_PROPERTIES + ".");
			// Opening without append truncates the file; the new set fully replaces the old
			// contents.
			out = new FileOutputStream(globalEnvPropertiesFile);
			properties.store(out, null);
			// Success is set only once the properties are stored and, in the finally block, the
			// stream closes without error; any failure leaves it false and triggers rollback.
			propertiesStatus = true;
		} catch (Throwable e) {
			logger.severe("Error saving " + GLOBAL_PROPERTIES + ". " + e.getMessage());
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
				logger.info(GLOBAL_PROPERTIES + " saved successfully.");
			} catch(Throwable e) {
				// A failure while flushing or closing also counts as a failed save.
				propertiesStatus = false;
				logger.severe("Error saving " + GLOBAL_PROPERTIES + ". " + e.getMessage());
				e.printStackTrace();
			}
		}

		// Commit happens only after a successful save; without CAS, success simply returns and
		// failure exits with 1.
		if(propertiesStatus){
			if(isCASEnabled) {
				logger.info("Invoking commitChg.");
				status = CASUtility.commitChg(oracleHome);
				if(!status) {
					logger.severe("Failed to invoke commitChg. Exiting after invoking cancelChg.");
					CASUtility.cancelChg(oracleHome);
					System.exit(1);
				}
			} 
		} else {
			if(isCASEnabled) {
				logger.severe("Failure in saving globalEnv. Invoking cancelChg to rollback");
				CASUtility.cancelChg(oracleHome);
			}
			System.exit(1);
		}

	}

	/* Derives the base directory from the Oracle Home and publishes it as a system property */
	public static void setProperties() {
		try {
			// getCanonicalPath resolves the '..', e.g. /opt/facs/casrepos/glcm gives
			// /opt/facs/casrepos; on failure the default base location is kept and the system
			// property is not set.
			File baseDir = new File(oracleHome + "/../");
			baseDireLocation = baseDir.getCanonicalPath();
			System.setProperty("oracle.glcm.base.dir", baseDir.getCanonicalPath());

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * StreamHandler bound to stdout that hands records above INFO to a shared ConsoleHandler,
	 * which writes to stderr.
	 */
	static class ModifiedConsoleHandler extends StreamHandler {
		private final static Handler instance = new ModifiedConsoleHandler();
		private final static ConsoleHandler stderrHandler = new ConsoleHandler();

		final static Handler getInstance() {
			return instance;
		}

		private ModifiedConsoleHandler() {
			super(System.out, new SimpleFormatter());
		}

		@Override
		/**
		 * put INFO and finer level records in stdout else stderr.
		 */
		public void publish(LogRecord record) {
			// Flushing after every record keeps lines from waiting in a buffer, so stdout and
			// stderr output appear in the order logged.
			if(record.getLevel().intValue() <= Level.INFO.intValue()) {
				super.publish(record);
				super.flush();
			} else {    
				stderrHandler.publish(record);
				stderrHandler.flush();
			}
		}

	}	
}
