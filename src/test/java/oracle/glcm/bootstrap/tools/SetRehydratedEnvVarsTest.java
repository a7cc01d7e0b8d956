/*
 * Builds a base folder in the temporary root with noNFS.properties, murb.properties and a PLMD
 * file. It also builds a home with .cas and a .globalEnv.properties whose values point into that
 * base. SetRehydratedEnvVars then runs in a child JVM. The tests check how RUNTIME_JAVA_* values
 * are rebased for the host type and view root, which host-type keys are dropped, and what is added
 * from the environment and settings files. They also check that a failure leaves the file as it
 * was, with no prepareChg folder behind.
 */
package oracle.glcm.bootstrap.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SetRehydratedEnvVars on a base folder with its settings files and a CAS-enabled home.
 */
public class SetRehydratedEnvVarsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String base;
	private File home;
	private File globalEnv;
	private File plmd;

	@Before
	public void makeBaseAndHome() throws Exception {
		// Canonical, so base holds no symbolic links or relative parts and the expected strings
		// match the paths written into the file.
		base = folder.getRoot().getCanonicalPath();
		home = folder.newFolder("home");
		new File(home, ".cas").mkdir();
		globalEnv = new File(home, ".globalEnv.properties");
		Files.writeString(globalEnv.toPath(), "RUNTIME_JAVA_HOME=" + base + "/jdk\nRUNTIME_JAVA_HOME_BASE=" + base
				+ "/jdk\nRUNTIME_JAVA_HOME_SA=" + base + "/jdk_sa\nRUNTIME_JAVA_HOME_FA=" + base
				+ "/jdk_fa\nRUNTIME_JAVA_OPTS_DIR=" + base + "/opts\nUNRELATED=" + base + "/other\n");
		Files.writeString(new File(base, "noNFS.properties").toPath(), "NFS_MOUNT=none\n");
		Files.writeString(new File(base, "murb.properties").toPath(), "IS_MURB_ENABLED=true\n");
		plmd = new File(base, "plmd.xml");
		Files.writeString(plmd.toPath(), "<plmd/>");
	}

	private ToolRun run() throws Exception {
		// A non-null environment replaces the child's whole environment, so REHYDRATED_VAR is its
		// only variable.
		return ToolRun.run(Collections.singletonMap("REHYDRATED_VAR", "from-env"), new ArrayList<String>(),
				"SetRehydratedEnvVars", "-oh", home.getPath(), "-plmd", plmd.getPath(), "-nonfs", "-murbenabled");
	}

	@Test
	public void rebasesForHostTypeAndAddsSettings() throws Exception {
		Files.writeString(new File(base, "odp.properties").toPath(), "HOST_TYPE=SA\nVIEW_ROOT_DIR=/u02\n");
		// A prepareChg folder is already present before this run; the tool must still exit 0 and
		// leave none behind.
		new File(home, ".cas/prepareChg").mkdir();
		ToolRun run = run();
		assertEquals(run.output, 0, run.exitCode);
		Properties properties = ToolRun.readProperties(globalEnv);
		// With host type SA and view root /u02, the SA value base/jdk_sa appears with base
		// replaced by /u02, giving /u02/jdk_sa; base/opts likewise becomes /u02/opts, while
		// UNRELATED and the _BASE key keep base.
		assertEquals("/u02/jdk_sa", properties.getProperty("RUNTIME_JAVA_HOME"));
		assertNull(properties.getProperty("RUNTIME_JAVA_HOME_SA"));
		assertEquals(base + "/jdk", properties.getProperty("RUNTIME_JAVA_HOME_BASE"));
		assertNull(properties.getProperty("RUNTIME_JAVA_HOME_FA"));
		assertEquals("/u02/opts", properties.getProperty("RUNTIME_JAVA_OPTS_DIR"));
		assertEquals(base + "/other", properties.getProperty("UNRELATED"));
		assertEquals("from-env", properties.getProperty("REHYDRATED_VAR"));
		assertEquals("none", properties.getProperty("NFS_MOUNT"));
		assertEquals("true", properties.getProperty("IS_MURB_ENABLED"));
		assertFalse(new File(home, ".cas/prepareChg").exists());
	}

	@Test
	public void defaultsToFaAndU01WithoutOdpProperties() throws Exception {
		ToolRun run = run();
		assertEquals(run.output, 0, run.exitCode);
		Properties properties = ToolRun.readProperties(globalEnv);
		// Without odp.properties the FA value base/jdk_fa is used and rebased under /u01, giving
		// /u01/jdk_fa.
		assertEquals("/u01/jdk_fa", properties.getProperty("RUNTIME_JAVA_HOME"));
		assertNull(properties.getProperty("RUNTIME_JAVA_HOME_SA"));
	}

	@Test
	public void badPlmdLeavesFileAndNoLock() throws Exception {
		// An unparsable PLMD file must end with exit 1 while the home's file is unchanged and the
		// CAS lock is absent.
		Files.writeString(plmd.toPath(), "not xml");
		String before = Files.readString(globalEnv.toPath());
		ToolRun run = run();
		assertEquals(run.output, 1, run.exitCode);
		assertEquals(before, Files.readString(globalEnv.toPath()));
		assertFalse(new File(home, ".cas/prepareChg").exists());
	}

	/* A file size limit of 2 KB makes the save fail part way, as a full disk does. */
	@Test
	public void failedSaveIsCancelled() throws Exception {
		String before = Files.readString(globalEnv.toPath());
		// The script caps file size with ulimit and then execs the java command that follows it;
		// the lone bash argument fills $0, so $@ holds the whole command. The 4000-character
		// variable makes the rewritten file exceed the cap. -XX:-UsePerfData stops the JVM from
		// creating its own performance data file under the cap.
		ToolRun run = ToolRun.run(Arrays.asList("/bin/bash", "-c", "ulimit -f 2; exec \"$@\"", "bash"),
				Collections.singletonMap("REHYDRATED_VAR", "x".repeat(4000)), Arrays.asList("-XX:-UsePerfData"),
				"SetRehydratedEnvVars", "-oh", home.getPath(), "-plmd", plmd.getPath());
		// Exit 1 with the original text and no prepareChg folder shows the partial write was
		// undone and the lock released.
		assertEquals(run.output, 1, run.exitCode);
		assertEquals(before, Files.readString(globalEnv.toPath()));
		assertFalse(new File(home, ".cas/prepareChg").exists());
	}
}
