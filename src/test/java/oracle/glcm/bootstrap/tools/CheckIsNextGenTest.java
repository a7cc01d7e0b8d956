/*
 * Tests the CheckIsNextGen tool from outside through ToolRun, by exit code and printed message.
 * The first test builds a home whose oui/modules/installer-launch.jar holds a compiled, empty
 * com.oracle.cie.gdr.external.InventoryFactory and expects success. The second expects exit 1 for
 * a folder without that jar and 255 when -oh has no value.
 */
package oracle.glcm.bootstrap.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs CheckIsNextGen on a home with the installer's inventory class, one without it, and no home.
 */
public class CheckIsNextGenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void homeWithInventoryClassIsNextGen() throws Exception {
		File sources = folder.newFolder("src");
		File source = new File(sources, "com/oracle/cie/gdr/external/InventoryFactory.java");
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), "package com.oracle.cie.gdr.external; public class InventoryFactory {}");
		// The compiler returns 0 on success; with no -d option the class file is written beside
		// its source, where the jar step reads it.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
		File home = folder.newFolder("home");
		File jar = new File(home, "oui/modules/installer-launch.jar");
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry name follows the package path, so the class is stored in the jar under its
			// full name.
			out.putNextEntry(new JarEntry("com/oracle/cie/gdr/external/InventoryFactory.class"));
			out.write(Files.readAllBytes(new File(source.getParentFile(), "InventoryFactory.class").toPath()));
		}

		ToolRun run = ToolRun.run("CheckIsNextGen", "-oh", home.getPath());
		assertTrue(run.output, run.output.contains("Valid NextGen Home."));
		assertEquals(0, run.exitCode);
	}

	@Test
	public void homeWithoutJarOrNoHomeIsRejected() throws Exception {
		// Each test gets a fresh temporary root, which is still empty here, so this home has no
		// oui folder and no jar.
		ToolRun run = ToolRun.run("CheckIsNextGen", "-oh", folder.getRoot().getPath());
		assertTrue(run.output, run.output.contains("Invalid NextGen Home."));
		assertEquals(1, run.exitCode);

		run = ToolRun.run("CheckIsNextGen", "-oh");
		assertTrue(run.output, run.output.contains("Please provide valid Oracle Home (-oh <Oracle Home>)."));
		assertEquals(255, run.exitCode);
	}
}
