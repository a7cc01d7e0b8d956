/*
 * Calls CASUtility directly to walk one home through the change cycle. First it commits with
 * nothing prepared. Next it runs a prepare that saves only the existing file and blocks a second
 * prepare, then a cancel that brings the old content back. Last it runs a prepare and commit that
 * keep the new content and free the lock.
 */
package oracle.glcm.bootstrap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CAS change rules that SetRehydratedEnvVars rests on: the lock, the restore on cancel, the commit.
 */
public class CASUtilityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cancelRestoresAndCommitKeepsChanges() throws Exception {
		String home = folder.getRoot().getPath();
		File file = folder.newFile("a.properties");
		Files.writeString(file.toPath(), "A=1\n");
		assertFalse(CASUtility.commitChg(home));

		assertTrue(CASUtility.prepareChgFileList(home, Arrays.asList("a.properties", "absent.properties")));
		assertFalse(CASUtility.prepareChgFileList(home, Arrays.asList("a.properties")));
		Files.writeString(file.toPath(), "A=2\n");
		assertTrue(CASUtility.cancelChg(home));
		assertEquals("A=1\n", Files.readString(file.toPath()));
		// absent.properties had no saved copy and nothing created it, so cancel leaves it absent.
		assertFalse(new File(home, "absent.properties").exists());

		assertTrue(CASUtility.prepareChgFileList(home, Arrays.asList("a.properties")));
		Files.writeString(file.toPath(), "A=3\n");
		assertTrue(CASUtility.commitChg(home));
		assertEquals("A=3\n", Files.readString(file.toPath()));
		// A prepare that succeeds again shows that commit removed the prepareChg folder.
		assertTrue(CASUtility.prepareChgFileList(home, Arrays.asList("a.properties")));
	}
}
