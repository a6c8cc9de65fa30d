package selroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The firmware update offered for a box below 1.3. */
public class FirmwareUpdateTest {

	static final File LOG = new File("target/boxes-fw/box0.log");
	static BoxesGUI gui;
	static Process oldBox;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
		// The firmware check of the last connect runs up to 1 s after the scan: let it finish.
		Thread.sleep(1500);
		// A third box, after the two (ID 2, own name) so the scan leaves their IDs and names alone.
		oldBox = Gui.startBoxes(1, "ttyTBF",
				Map.of("TB_VERSIONS", "1.2", "TB_LOGDIR", LOG.getParent(), "TB_IDS", "2", "TB_NAMES", "Old Firmware"));
	}

	@AfterClass
	public static void backToTwoBoxes() throws Exception {
		for (int i = 0; i < 5; i++) { // a failed test may leave dialogs up: close them
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null) {
					SwingUtilities.invokeAndWait(w::dispose);
				}
			}
			Thread.sleep(300);
		}
		oldBox.destroy();
		assertTrue(oldBox.waitFor(10, TimeUnit.SECONDS));
		Gui.waitFor(() -> !new File("/dev/ttyTBF0").exists(), 5000);
		int[] from = {Gui.boxLogSize(0), Gui.boxLogSize(1)};
		Gui.connect(2);
		// let the firmware check after the scan finish before other tests talk to the boxes
		Gui.waitFor(() -> Gui.boxLog(0, from[0]).contains("p") && Gui.boxLog(1, from[1]).contains("p"), 10000);
		Thread.sleep(200);
	}

	@Test
	public void oldFirmwareIsOfferedAnUpdateThatNoDeclinesAndYesFlashes() throws Exception {
		Gui.connect(3);
		assertTrue(answer("Current firmware version: 1.2", "No").contains("Update to 1.3"));
		answer("Remaining at 1.2", "OK");

		Gui.connect(3);
		answer("Current firmware version: 1.2", "Yes");
		waitFor("progress window", () -> showing("Firmware Update...") != null, 10000);
		String done = answer("Firmware update sucessful", "OK");
		assertEquals("Firmware update sucessful. TriggerBox is now running version 1.3", done);
		answer("Please re-start TriggerBoxController", "OK");
		Gui.waitFor(() -> showing("Firmware Update...") == null, 5000);

		assertTrue(Files.readAllLines(LOG.toPath()).stream().anyMatch(l -> l.startsWith("STK500 64")));
		TriggerBox tb = Gui.box(2);
		assertEquals("ttyTBF0", tb.getTheSerialPort().getSystemPortName());
		assertTrue(tb.getTheSerialPort().openPort());
		try {
			assertEquals(1.3f, tb.readFirmwareVersion(), 0);
		} finally {
			tb.getTheSerialPort().closePort();
		}
	}

	/** Waits for a dialog whose message contains text, presses its button; returns the message. */
	static String answer(String text, String button) throws Exception {
		Object[] found = new Object[2];
		waitFor("a dialog with \"" + text + "\" and " + button, () -> {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (p != null && String.valueOf(p.getMessage()).contains(text)) {
					found[0] = p.getMessage();
					found[1] = find(w, AbstractButton.class, button);
					return found[1] != null;
				}
			}
			return false;
		}, 30000);
		Window w = SwingUtilities.getWindowAncestor((Component) found[1]);
		// JOptionPane resets its value when its "shown" event is handled: a click handled
		// before that would be lost (showConfirmDialog would return CLOSED_OPTION).
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(((AbstractButton) found[1])::doClick);
		Gui.waitFor(() -> !w.isShowing(), 5000);
		return String.valueOf(found[0]);
	}

	static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
		try {
			Gui.waitFor(condition, timeoutMillis);
		} catch (AssertionError e) {
			throw new AssertionError("no " + what + ": " + e.getMessage());
		}
	}

	static Frame showing(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && title.equals(f.getTitle())) {
				return f;
			}
		}
		return null;
	}

	/** The first component of that type in the tree (with that button text, if given). */
	static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
