package oracle.glcm.bootstrap.utils;

/**
 * Small string helpers shared by the bootstrap tools.
 */
public class GenericUtils {

	/**
	 * Null, "" and whitespace such as "  " all count as empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
