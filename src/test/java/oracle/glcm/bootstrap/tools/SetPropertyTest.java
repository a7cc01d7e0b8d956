/*
 * Runs SetProperty on a .globalEnv.properties in the temporary root. Setting RUNTIME_JAVA_HOME
 * with HOST_TYPE=FA must also write RUNTIME_JAVA_HOME_FA and keep other keys. A call without
 * -value must print an error and leave the file byte for byte as it was.
 */
package oracle.glcm.bootstrap.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SetProperty on a home's file: a Java home key with its host-type copy, and a missing value.
 */
public class SetPropertyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void setsJavaHomeWithHostTypeCopy() throws Exception {
		File file = folder.newFile(".globalEnv.properties");
		Files.writeString(file.toPath(), "OTHER=kept\n");
		// The host type reaches the tool as a JVM system property, not as an environment variable;
		// the null environment leaves the child with the parent's variables.
		ToolRun.run(null, Arrays.asList("-DHOST_TYPE=FA"), "SetProperty", "-oh", folder.getRoot().getPath(), "-name",
				"RUNTIME_JAVA_HOME", "-value", "/x");
		Properties properties = ToolRun.readProperties(file);
		assertEquals("/x", properties.getProperty("RUNTIME_JAVA_HOME"));
		assertEquals("/x", properties.getProperty("RUNTIME_JAVA_HOME_FA"));
		assertEquals("kept", properties.getProperty("OTHER"));
	}

	@Test
	public void missingValueLeavesFileUnchanged() throws Exception {
		File file = folder.newFile(".globalEnv.properties");
		Files.writeString(file.toPath(), "OTHER=kept\n");
		ToolRun run = ToolRun.run("SetProperty", "-oh", folder.getRoot().getPath(), "-name", "RUNTIME_JAVA_HOME");
		assertTrue(run.output, run.output.contains("Error saving"));
		// Compared as raw text rather than as Properties, so even a rewrite with the same entries
		// would fail this check.
		assertEquals("OTHER=kept\n", Files.readString(file.toPath()));
	}
}
