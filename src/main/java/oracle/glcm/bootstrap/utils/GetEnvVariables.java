package oracle.glcm.bootstrap.utils;

import java.util.HashMap;
import java.util.Map;

import oracle.glcm.bootstrap.tools.GetVariables;

/**
 * Reports the process's environment variables as name/value pairs.
 */
public class GetEnvVariables implements GetVariables {

	/**
	 * A new map that callers may change; the one System.getenv gives cannot be changed.
	 */
	public Map<String, String> getVariables() {
		return new HashMap<String, String>(System.getenv());
	}
}
