package selroNo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** J1 start and J25 close: the program run as its own process, from main(). */
public class ProgramTest {

	@Test
	public void startsWithItsLogFileAndClosesTheBoxesWhenEnded() throws Exception {
		File dir = new File("data/logFells");
		List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "selroNo.TriggerBoxControllerV1")
				.redirectErrorStream(true).redirectOutput(new File("target/program.out")).start();
		try {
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
		assertTrue(log(dir, before).contains("Closing App and Shutting down connections to boxes."));
	}

	/** The text of the log file the run created. */
	private static String log(File dir, List<String> before) throws Exception {
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names) {
			if (name.startsWith("TriggerBoxControllerLogs-") && !before.contains(name)) {
				return new String(Files.readAllBytes(new File(dir, name).toPath()));
			}
		}
		return "";
	}
}
