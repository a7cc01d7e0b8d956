/*
 * Contract for a source that yields variable names mapped to values and may fail with any
 * exception.
 */
package oracle.glcm.bootstrap.tools;

import java.util.Map;

public interface GetVariables {
	public Map<String, String> getVariables() throws Exception;
}
