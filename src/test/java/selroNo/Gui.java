package selroNo;

import controlP5.Controller;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Test fixture shared by every GUI test in the run: two stand-in boxes (stubs/boxes.sh), the
 * program's sketch started once, "connect" pressed once. Clicks and keys go in through the
 * sketch's own event queue, so they take the controlP5 path a real click takes.
 */
class Gui {
	static final File LOGS = new File("target/boxes");
	static TriggerBoxControllerV1 app;
	static BoxesGUI gui;
	/** The box names the selectors showed right after the first connect. */
	static String[] namesAtConnect;
	static Process boxes;

	static synchronized BoxesGUI start() throws Exception {
		if (gui != null) {
			return gui;
		}
		boxes = startBoxes(2, "ttyTB", Map.of());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> boxes.destroy()));
		app = new TriggerBoxControllerV1();
		PApplet.runSketch(new String[]{"--location=100,100", "MAIN"}, app);
		Field f = TriggerBoxControllerV1.class.getDeclaredField("bGUI");
		f.setAccessible(true);
		waitFor(() -> f.get(app) != null && app.frameCount > 2, 20000);
		gui = (BoxesGUI) f.get(app);
		connect(2);
		namesAtConnect = new String[]{gui.boxSelectors.get(0).getBoxName(), gui.boxSelectors.get(1).getBoxName()};
		return gui;
	}

	/**
	 * Starts n stand-in boxes on /dev/<prefix>0.. and waits for their links; env holds more
	 * boxes.sh settings (e.g. TB_VERSIONS, TB_LOGDIR, TB_IDS) that override the defaults.
	 */
	static Process startBoxes(int n, String prefix, Map<String, String> env) throws Exception {
		ProcessBuilder pb = new ProcessBuilder("bash", "stubs/boxes.sh", "" + n).inheritIO();
		pb.environment().put("TB_LOGDIR", LOGS.getPath());
		pb.environment().put("TB_PREFIX", prefix);
		pb.environment().putAll(env);
		Process p = pb.start();
		waitFor(() -> new File("/dev/" + prefix + (n - 1)).exists(), 10000);
		return p;
	}

	/** Presses "connect" and waits for the scan, the selectors and the firmware check. */
	static void connect(int expectedBoxes) throws Exception {
		click(gui.reScanButton);
		waitFor(() -> gui.boxesInterface.findAllTheBoxesThread != null
				&& !gui.boxesInterface.findAllTheBoxesThread.isSearching
				&& gui.boxSelectors.size() == expectedBoxes, 60000);
		frames(5);
	}

	static void click(Controller<?> c) throws Exception {
		float[] p = c.getAbsolutePosition();
		clickAt((int) p[0] + c.getWidth() / 2, (int) p[1] + c.getHeight() / 2);
	}

	/** Clicks box selector k; waits out the 200 ms double-press window before and after. */
	static void clickSelector(int k) throws Exception {
		Thread.sleep(250);
		click(gui.boxSelectors.get(k).getToggle());
		Thread.sleep(250);
	}

	/** Selects exactly the boxes given, through the selectors. */
	static void select(boolean... on) throws Exception {
		for (int k = 0; k < on.length; k++) {
			if (gui.boxSelectors.get(k).getToggle().getState() != on[k]) {
				clickSelector(k);
			}
		}
	}

	static void clickAt(int x, int y) throws Exception {
		mouse(MouseEvent.MOVE, x, y);
		mouse(MouseEvent.PRESS, x, y);
		mouse(MouseEvent.RELEASE, x, y);
		mouse(MouseEvent.CLICK, x, y);
		frames(3);
	}

	/** Two clicks handled in the same frame. */
	static void doubleClick(Controller<?> c) throws Exception {
		float[] p = c.getAbsolutePosition();
		int x = (int) p[0] + c.getWidth() / 2, y = (int) p[1] + c.getHeight() / 2;
		for (int i = 0; i < 2; i++) {
			mouse(MouseEvent.PRESS, x, y);
			mouse(MouseEvent.RELEASE, x, y);
		}
		frames(3);
	}

	static void mouse(int action, int x, int y) {
		app.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PConstants.LEFT, 1));
	}

	static void key(char key, int keyCode) throws Exception {
		app.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
		app.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.TYPE, 0, key, keyCode));
		app.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, key, keyCode));
		frames(2);
	}

	/** Clicks a number box and types digits into it, as a user does. */
	static void enter(Controller<?> box, String digits) throws Exception {
		click(box);
		type(digits);
	}

	static void type(String s) throws Exception {
		for (char c : s.toCharArray()) {
			key(c, c);
		}
	}

	/** Waits until the sketch has drawn n more frames. */
	static void frames(int n) throws Exception {
		int target = app.frameCount + n;
		waitFor(() -> app.frameCount >= target, 5000);
	}

	/** The commands box k received since the given line count (one command per line). */
	static List<String> boxLog(int k, int fromLine) throws Exception {
		List<String> lines = Files.readAllLines(new File(LOGS, "box" + k + ".log").toPath());
		return new ArrayList<>(lines.subList(Math.min(fromLine, lines.size()), lines.size()));
	}

	static int boxLogSize(int k) throws Exception {
		return boxLog(k, 0).size();
	}

	static TriggerBox box(int k) {
		return gui.boxesInterface.getAllTriggerBoxes().get(k);
	}

	static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMillis + " ms");
			}
			Thread.sleep(20);
		}
	}
}
