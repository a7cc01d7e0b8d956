/*
 * Feeds small PLMD files to GetPLMDRuntimeVariables and checks the map it builds: two target
 * folders taken from views, an empty map when there are no view groups, and an exception for a
 * missing file.
 */
package oracle.glcm.bootstrap.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads PLMD files through GetPLMDRuntimeVariables as SetRehydratedEnvVars does.
 */
public class GetPLMDRuntimeVariablesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportsLcmAndRuntimeTargetDirs() throws Exception {
		File plmd = folder.newFile("plmd.xml");
		Files.writeString(plmd.toPath(), "<plmd>\n  <viewsGroup viewGroupId=\"jdk\">\n"
				+ "    <view homeId=\"lcm_jvm\" targetDir=\"/u01/lcm/jdk\" viewRootDir=\"/u01\"/>\n"
				+ "    <view homeId=\"runtime_jvm\" targetDir=\"/u01/jdk\" viewRootDir=\"/u01\"/>\n"
				+ "  </viewsGroup>\n</plmd>\n");
		// The view with homeId lcm_jvm gives lcm_target_dir and the one with runtime_jvm gives
		// runtime_target_dir, each from its targetDir; the size check shows no other entry is
		// added.
		Map<String, String> variables = new GetPLMDRuntimeVariables(plmd.getPath()).getVariables();
		assertEquals("/u01/lcm/jdk", variables.get("lcm_target_dir"));
		assertEquals("/u01/jdk", variables.get("runtime_target_dir"));
		assertEquals(2, variables.size());
	}

	@Test
	public void noViewsGroupGivesEmptyMap() throws Exception {
		File plmd = folder.newFile("plmd.xml");
		Files.writeString(plmd.toPath(), "<plmd/>");
		// A well-formed file with no viewsGroup element gives an empty map rather than an error.
		assertTrue(new GetPLMDRuntimeVariables(plmd.getPath()).getVariables().isEmpty());
	}

	@Test(expected = Exception.class)
	public void missingFileThrows() throws Exception {
		// Either the constructor or getVariables may throw here; the test accepts any Exception.
		new GetPLMDRuntimeVariables(new File(folder.getRoot(), "absent.xml").getPath()).getVariables();
	}
}
