/*
 * Runs GlobalEnvUtil in a child JVM twice. On a home with no .globalEnv.properties it must exit 0
 * and create the file. On a home whose file already sets JAVA_HOME it must exit 0 and keep that
 * value.
 */
package oracle.glcm.bootstrap.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs GlobalEnvUtil on an empty home and on one whose file already holds a property.
 */
public class GlobalEnvUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createsFileAndKeepsExistingProperties() throws Exception {
		File home = folder.newFolder("empty");
		assertEquals(0, ToolRun.run("GlobalEnvUtil", "-oh", home.getPath()).exitCode);
		assertTrue(new File(home, ".globalEnv.properties").isFile());

		home = folder.newFolder("filled");
		File file = new File(home, ".globalEnv.properties");
		Files.writeString(file.toPath(), "JAVA_HOME=/jdk\n");
		assertEquals(0, ToolRun.run("GlobalEnvUtil", "-oh", home.getPath()).exitCode);
		// Read back as Properties, so the check holds whatever order or comments the tool writes.
		Properties properties = ToolRun.readProperties(file);
		assertEquals("/jdk", properties.getProperty("JAVA_HOME"));
	}
}
