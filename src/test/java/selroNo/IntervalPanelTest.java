package selroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The interval panel: bulb time, the time fields, reset, "send to Sequencer". */
public class IntervalPanelTest {

	/**
	 * Gui.start() hands back the same BoxesGUI on every call, so this class shares one connected
	 * sketch with the other GUI test classes.
	 */
	static BoxesGUI gui;
	static IntervalModeDisplay panel;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
		panel = gui.bConfigGUI.basicModeDisp;
	}

	/**
	 * Both boxes are selected before the mode button is pressed, because the tests read settings
	 * back from box 0 and box 1.
	 */
	static void intervalMode() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.intervalModeButton);
	}

	@After
	public void leaveTheAppUsable() throws Exception {
		// Every step here reads the state before clicking. A click flips a toggle, so clicking one
		// that is already in the wanted state would undo it.
		if (panel.plugIntervalometerToSequencerToggle.getState()) {
			Gui.click(panel.plugIntervalometerToSequencerToggle);
		}
		if (!gui.focusBeforeFireToggle.getState()) {
			Gui.click(gui.focusBeforeFireToggle);
		}
		Gui.select(true, true);
		if (!gui.bConfigGUI.delayModeToggle.getState()) {
			Gui.click(gui.bConfigGUI.delayModeToggle);
		}
	}

	@Test
	public void bulbTimeTypedInReachesTheSelectedBoxes() throws Exception {
		intervalMode();
		// Typed as digits after a click on the field, as a user would. The loop then asks each box
		// for its bulb time, which must read back as 150.
		Gui.enter(panel.bulbTimeNumberBox, "150");
		for (int k = 0; k < 2; k++) {
			Gui.box(k).waitForGenericInstructionThreadToFinish(); // its ack read would eat the B reply
			assertEquals(150, Gui.box(k).getBulbTimeFromBox());
		}
		// What firing waits out: the prefocus hold and the interval check in IntervalFireThread.
		int firingBulb = gui.bConfigGUI.theCurrentSettings.getBulbTime();
		// The settings' bulb time was copied into firingBulb after the 150 entry and before 20 is
		// typed.
		Gui.enter(panel.bulbTimeNumberBox, "20");
		assertEquals(150, firingBulb);
	}

	@Test
	public void timeFieldsFollowEachOtherAndResetClearsThem() throws Exception {
		intervalMode();
		// 0 ms plus 5 s gives a 5 s interval. 100 shots × 5 s = 500 s, which shows as 8 min 20 s.
		// 100 frames / 24 fps ≈ 4.17 s, which shows as 4.
		Gui.enter(panel.intervalMillisecondsNumberbox, "0");
		Gui.enter(panel.intervalSecondsNumberbox, "5");
		Gui.enter(panel.numShotsReqdNumberBox, "100"); // 500 s of shooting, 100 frames at 24 fps
		assertEquals(8, panel.shootingTimeMinutesNumberbox.getValue(), 0);
		assertEquals(20, panel.shootingTimeSecondsNumberbox.getValue(), 0);
		assertEquals(4, panel.playBackTimeSecondsNumberbox.getValue(), 0);
		// The 500 s duration is kept, so 500 / 10 = 50 shots, and 50 / 24 ≈ 2.08 s shows as 2.
		Gui.enter(panel.intervalSecondsNumberbox, "10"); // the duration stays, the shots follow
		assertEquals(50, panel.numShotsReqdNumberBox.getValue(), 0);
		assertEquals(2, panel.playBackTimeSecondsNumberbox.getValue(), 0);

		// Reset zeroes the interval, duration and playback fields, while the shots field shows 1.
		Gui.click(panel.resetIntervalometerButton);
		assertEquals(0, panel.intervalSecondsNumberbox.getValue(), 0);
		assertEquals(0, panel.shootingTimeMinutesNumberbox.getValue(), 0);
		assertEquals(0, panel.playBackTimeSecondsNumberbox.getValue(), 0);
		assertEquals(1, panel.numShotsReqdNumberBox.getValue(), 0); // 0 shots shows the minimum
	}

	@Test
	public void sendToSequencerLocksPrefocusOffAndMakesIntervalModeSendMode2() throws Exception {
		intervalMode(); // the toggle is on the interval panel
		// Turning the plug toggle on forces focus-before-fire off, and the next click on that
		// toggle leaves it off.
		Gui.click(panel.plugIntervalometerToSequencerToggle);
		assertFalse(gui.focusBeforeFireToggle.getState());
		Gui.click(gui.focusBeforeFireToggle); // locked
		assertFalse(gui.focusBeforeFireToggle.getState());
		// With the plug on, pressing the interval mode button puts both boxes in sequencer mode.
		Gui.click(gui.bConfigGUI.intervalModeButton);
		assertEquals(BoxGUIConstants.SEQUENCER_MODE, Gui.box(0).getModeFromBox());
		assertEquals(BoxGUIConstants.SEQUENCER_MODE, Gui.box(1).getModeFromBox());

		// After unplugging, the same button press gives interval mode again; only box 1 is read
		// here.
		Gui.click(panel.plugIntervalometerToSequencerToggle);
		Gui.click(gui.bConfigGUI.intervalModeButton);
		assertEquals(BoxGUIConstants.INTERVAL_MODE, Gui.box(1).getModeFromBox());
	}
}
