/*
 * Drives the fire controls of the shared GUI and checks the focus, shutter and stage commands each
 * box logs. bothGot waits up to 3 s per box for enough of these commands, then compares the whole
 * list, so both too few and too many fail with the actual list. After each test, leaveTheAppUsable
 * stops a running intervalometer, turns prefocus back on and half press off, selects both boxes in
 * delay mode and removes stages until one is left.
 */
package selroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The fire controls: fire in sequencer mode with prefocus on/off, intervalometer, half press. */
public class FirePanelTest {

	static BoxesGUI gui;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
	}

	/** Waits until both boxes received exactly these commands since the given log sizes. */
	static void bothGot(int[] from, String... commands) throws Exception {
		for (int k = 0; k < 2; k++) {
			// A copy of k, since the lambda needs a variable that does not change.
			int kk = k;
			try {
				// A timeout here is not the failure: the comparison below is.
				Gui.waitFor(() -> fireCommands(kk, from[kk]).size() >= commands.length, 3000);
			} catch (AssertionError ignored) {
				// the comparison below tells what came
			}
			assertEquals("box " + k, List.of(commands), fireCommands(k, from[k]));
		}
	}

	/** Focus (F), shutter (S) and stage (j) commands box k received since line from. */
	static List<String> fireCommands(int k, int from) throws Exception {
		List<String> got = Gui.boxLog(k, from);
		// Matches whole lines that start with F, S or j.
		got.removeIf(c -> !c.matches("[FSj].*"));
		return got;
	}

	static int[] logSizes() throws Exception {
		// Taken before an action, so later log reads start after it.
		return new int[]{Gui.boxLogSize(0), Gui.boxLogSize(1)};
	}

	@After
	public void leaveTheAppUsable() throws Exception {
		Intervalometer iv = gui.bConfigGUI.basicModeDisp.theIntervalometer;
		// A second press of fire stops a running intervalometer; the wait lets its thread end
		// before the next test.
		if (iv.isFiring()) {
			Gui.click(gui.fireShuttersBang);
			Gui.waitFor(() -> !iv.isFiring(), 5000);
		}
		if (!gui.focusBeforeFireToggle.getState()) {
			Gui.click(gui.focusBeforeFireToggle);
		}
		if (gui.halfPressToggle.getState()) {
			Gui.click(gui.halfPressToggle);
		}
		Gui.select(true, true);
		if (!gui.bConfigGUI.delayModeToggle.getState()) {
			Gui.click(gui.bConfigGUI.delayModeToggle);
		}
		// Removes added stages until one is left.
		while (gui.bConfigGUI.theCurrentSettings.getSequencer().getNumActiveStages() > 1) {
			Gui.click(gui.bConfigGUI.seqDisp.removeSequenceStageButton);
		}
	}

	@Test
	public void sequencerFireFollowsPrefocusCountsDownRepeatsAndAdvancesTheStage() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.delayModeToggle);
		SequenceDisplay seq = gui.bConfigGUI.seqDisp;
		Sequencer sequencer = gui.bConfigGUI.theCurrentSettings.getSequencer();
		Gui.click(seq.addSequenceStageButton);
		Gui.enter(seq.numStageRepeatsNumberbox, "1"); // the first stage fires twice, then the next

		int[] from = logSizes();
		// With prefocus on, a shot is F1, S, F0, followed by j0; the repeat count drops to 0 and
		// the sequencer stays on stage 0.
		Gui.click(gui.fireShuttersBang);
		bothGot(from, "F1", "S", "F0", "j0");
		assertEquals(0, seq.numStageRepeatsNumberbox.getValue(), 0);
		assertEquals(0, sequencer.getCurrentStageIndex());

		// With prefocus off a shot is a bare S; the first stage has no repeats left, so the
		// sequencer moves on: j1, and stage button 1 on.
		Gui.click(gui.focusBeforeFireToggle);
		assertEquals("prefocus off", gui.focusBeforeFireToggle.getCaptionLabel().getText());
		from = logSizes();
		Gui.click(gui.fireShuttersBang);
		bothGot(from, "S", "j1");
		assertEquals(1, sequencer.getCurrentStageIndex());
		assertTrue(seq.sequenceDisplayButtons[1].getState());

		// Puts back what this test changed: prefocus on, the added stage removed, and the repeats
		// cleared to 0.
		Gui.click(gui.focusBeforeFireToggle);
		assertEquals("Prefocus On", gui.focusBeforeFireToggle.getCaptionLabel().getText());
		Gui.click(seq.removeSequenceStageButton);
		Gui.click(seq.numStageRepeatsNumberbox);
		Gui.key('\b', '\b'); // repeats back to 0
		assertEquals(0, sequencer.getCurrentStage().getNumStageRepeats());
	}

	@Test
	public void intervalometerShootsAtTheIntervalAndASecondPressCancels() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.intervalModeButton);
		IntervalModeDisplay panel = gui.bConfigGUI.basicModeDisp;
		// 1 s plus 300 ms gives a 1300 ms interval, and 5 shots are asked for.
		Gui.enter(panel.intervalSecondsNumberbox, "1");
		Gui.enter(panel.intervalMillisecondsNumberbox, "300");
		Gui.enter(panel.numShotsReqdNumberBox, "5");
		Gui.click(gui.focusBeforeFireToggle); // off: a shot is a bare S

		int[] from = logSizes();
		List<Long> shotTimes = new ArrayList<>();
		Gui.click(gui.fireShuttersBang);
		// Notes the time each new S appears in box 1's log, allowing up to 3 s per shot, until
		// three shots are seen.
		while (shotTimes.size() < 3) {
			int seen = shotTimes.size();
			Gui.waitFor(() -> Collections.frequency(Gui.boxLog(1, from[1]), "S") > seen, 3000);
			shotTimes.add(System.currentTimeMillis());
		}
		Gui.click(gui.fireShuttersBang); // cancels before shot 4
		// The fire thread must end within 5 s, with exactly three shots on each box.
		panel.theIntervalometer.fireThread.join(5000);
		assertFalse(panel.theIntervalometer.fireThread.isAlive());
		assertEquals(3, Collections.frequency(Gui.boxLog(0, from[0]), "S"));
		assertEquals(3, Collections.frequency(Gui.boxLog(1, from[1]), "S"));
		long gap = shotTimes.get(2) - shotTimes.get(1); // shot 1 may land while the click still waits
		// A 1300 ms interval, with room for the 10 ms polling and thread timing.
		assertTrue("gap " + gap, gap > 1200 && gap < 1450);
	}

	@Test
	public void aCancelDuringTheStartDelayFiresNothing() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.intervalModeButton);
		IntervalModeDisplay panel = gui.bConfigGUI.basicModeDisp;
		Gui.enter(panel.intervalSecondsNumberbox, "1");
		panel.startTimeSecondsNumberbox.setValue(2);
		Gui.click(panel.startTimeSecondsNumberbox); // its release sets the start delay
		try {
			// The 2 s start delay is held in milliseconds.
			assertEquals(2000, panel.theIntervalometer.millisStartDelay);
			int[] from = logSizes();
			Gui.click(gui.fireShuttersBang);
			// Half a second into the 2 s countdown, well before the first shot.
			Thread.sleep(500);
			Gui.click(gui.fireShuttersBang); // cancels in the countdown
			panel.theIntervalometer.fireThread.join(5000);
			assertFalse(panel.theIntervalometer.fireThread.isAlive());
			// Box 0 received no focus, shutter or stage command.
			assertEquals(List.of(), fireCommands(0, from[0]));
		} finally {
			// Later tests must fire with no start delay.
			panel.theIntervalometer.updateStartTime(0, 0, 0);
			panel.startTimeSecondsNumberbox.setValue(0);
		}
	}

	@Test
	public void halfPressToggleHoldsThenReleasesFocus() throws Exception {
		// The log sizes are taken once, so the second check expects both commands in order.
		int[] from = logSizes();
		Gui.click(gui.halfPressToggle);
		bothGot(from, "F1");
		Gui.click(gui.halfPressToggle);
		bothGot(from, "F1", "F0");
	}
}
