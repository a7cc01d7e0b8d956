/*
 * Starts a tool's main class in a new java process using the same JVM binary as the tests, then
 * waits for it to finish. The class path is the location the compiled tools were loaded from.
 * Standard error is merged into the output, which is read to its end before waitFor, so the child
 * cannot stall on a full pipe. The two shorter run forms supply an empty launcher, no JVM options
 * and, for the first, the parent's environment.
 */
package oracle.glcm.bootstrap.tools;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Runs one of the tools in a child JVM, as a user starts it, and keeps its exit code and output.
 */
class ToolRun {
	final int exitCode;
	final String output;

	private ToolRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	static ToolRun run(String tool, String... args) throws Exception {
		return run(null, new ArrayList<String>(), tool, args);
	}

	static ToolRun run(Map<String, String> environment, List<String> jvmOptions, String tool, String... args)
			throws Exception {
		return run(new ArrayList<String>(), environment, jvmOptions, tool, args);
	}

	/* The launcher comes before java; a non-null environment replaces the child's whole environment. */
	static ToolRun run(List<String> launcher, Map<String, String> environment, List<String> jvmOptions, String tool,
			String... args) throws Exception {
		List<String> command = new ArrayList<String>(launcher);
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.addAll(jvmOptions);
		command.add("-cp");
		// The code source of GetVariables, turned from URL into a platform path through toURI,
		// serves as the class path for every tool.
		command.add(new File(GetVariables.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		command.add("oracle.glcm.bootstrap.tools." + tool);
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		if(environment != null) {
			builder.environment().clear();
			builder.environment().putAll(environment);
		}
		Process process = builder.start();
		// Decoded with the platform's default charset.
		String output = new String(process.getInputStream().readAllBytes());
		return new ToolRun(process.waitFor(), output);
	}

	static Properties readProperties(File file) throws Exception {
		Properties properties = new Properties();
		// FileReader uses the default charset, unlike Properties.load on a byte stream, which
		// reads ISO 8859-1.
		try (FileReader reader = new FileReader(file)) {
			properties.load(reader);
		}
		return properties;
	}
}
