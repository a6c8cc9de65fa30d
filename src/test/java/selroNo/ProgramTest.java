/*
 * Runs the program as its own JVM, using the test classpath and main(), with its console output
 * sent to a file under target. Each run is judged by the log file it writes into a logFells
 * folder: a file named TriggerBoxControllerLogs-… that did not exist before the run. Every test
 * destroys the process in finally and waits up to 20 s for it to end.
 */
package selroNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Start and close: the program run as its own process, from main(). */
public class ProgramTest {

	@Test
	public void startsWithItsLogFileAndClosesTheBoxesWhenEnded() throws Exception {
		File dir = new File("data/logFells");
		// Names already in the folder are recorded so that log() picks only the file this run
		// creates; a missing folder counts as empty.
		List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "selroNo.TriggerBoxControllerV1")
				.redirectErrorStream(true).redirectOutput(new File("target/program.out")).start();
		try {
			// The test waits up to 30 s for the settings-descriptor line, then gives the sketch 2
			// s more before checking it is still running.
			Gui.waitFor(() -> log(dir, before).contains("Created a new settings descriptor"), 30000);
			Thread.sleep(2000);
			assertTrue("the sketch keeps running", p.isAlive());
			String log = log(dir, before);
			assertTrue(log.contains("Starting Main Trigger Box Controller"));
			assertTrue(log.contains("Trigger Box Controller, Version 1.6"));
		} finally {
			p.destroy();
			p.waitFor(20, TimeUnit.SECONDS);
		}
		// This is read after destroy() and the wait, so the closing line has to be written while
		// the process is being ended.
		assertTrue(log(dir, before).contains("Closing App and Shutting down connections to boxes."));
	}

	/** A data folder with everything but the logo: the sketch starts and goes on drawing. */
	@Test
	public void drawsOnWithoutItsLogo() throws Exception {
		// The temporary working folder gets a data folder of symbolic links to every entry of
		// ./data except the logo and the log folder. The run therefore starts with a fresh log
		// folder, which is why List.of() serves as the "before" list.
		File root = Files.createTempDirectory("nologo").toFile();
		File data = new File(root, "data");
		data.mkdir();
		for (File f : new File("data").listFiles()) {
			if (!f.getName().equals("ESPER_LOGO.jpg") && !f.getName().equals("logFells")) {
				Files.createSymbolicLink(new File(data, f.getName()).toPath(), f.getAbsoluteFile().toPath());
			}
		}
		File dir = new File(data, "logFells");
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "selroNo.TriggerBoxControllerV1")
				.directory(root).redirectErrorStream(true).redirectOutput(new File("target/program-nologo.out")).start();
		try {
			// Without the logo, the log must report it missing and hold no NullPointerException,
			// while the sketch keeps going long enough to log the settings line.
			Gui.waitFor(() -> log(dir, List.of()).contains("Created a new settings descriptor"), 30000);
			Thread.sleep(2000);
			String log = log(dir, List.of());
			assertTrue(log.contains("ESPER_LOGO.jpg\" is missing"));
			assertFalse(log.contains("NullPointerException"));
		} finally {
			p.destroy();
			p.waitFor(20, TimeUnit.SECONDS);
		}
	}

	/** The text of the log file the run created. */
	private static String log(File dir, List<String> before) throws Exception {
		// dir.list() gives null when the folder does not exist yet, and that is treated as no
		// files. The first new matching file is returned, and "" means none yet, so waitFor keeps
		// polling.
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names) {
			if (name.startsWith("TriggerBoxControllerLogs-") && !before.contains(name)) {
				return new String(Files.readAllBytes(new File(dir, name).toPath()));
			}
		}
		return "";
	}
}
