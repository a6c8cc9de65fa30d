package selroNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import controlP5.Shown;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.event.MouseEvent;

/** Mode buttons, delays, link, output enables, sequencer, units and keys. */
public class OutputsPanelTest {

	static BoxesGUI gui;
	static BoxConfigGUI conf;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
		conf = gui.bConfigGUI;
		// Done once in @BeforeClass, so every test's settings go to both boxes, and reads from
		// either box must agree.
		Gui.select(true, true);
	}

	@Test
	public void modeButtonsShowTheirPanelAndSetTheBoxMode() throws Exception {
		// The box modes read back are 0 after the interval button, and 2 after the fan toggle and
		// again after the delay toggle. Each press also swaps which control group is shown.
		Gui.click(conf.intervalModeButton);
		assertTrue(Shown.shown(gui.basicControlsGroup) && !Shown.shown(gui.sequencerControlsGroup));
		assertEquals(0, Gui.box(1).getModeFromBox());
		Gui.click(conf.fanModeToggle);
		assertTrue(Shown.shown(gui.fanControlsGroup) && !Shown.shown(gui.basicControlsGroup));
		assertEquals(2, Gui.box(1).getModeFromBox());
		Gui.click(conf.intervalModeButton);
		Gui.click(conf.delayModeToggle);
		assertTrue(Shown.shown(gui.sequencerControlsGroup) && !Shown.shown(gui.fanControlsGroup));
		assertEquals(2, Gui.box(0).getModeFromBox());
	}

	@Test
	public void inputDelayTakesDigitsDragsAndBackspace() throws Exception {
		// Clicking focuses the number box, so the typed "42" goes to it and reaches both boxes as
		// 42 ms.
		Gui.click(conf.inputDelayNumberbox);
		Gui.type("42");
		assertEquals(42, Gui.box(0).readInDelayMilsFromBox());
		assertEquals(42, Gui.box(1).readInDelayMilsFromBox());

		// The drag presses 5 px inside the box's top-left corner and moves up 10 px per frame for
		// three frames, to y − 30, then releases. Only a change from 42 is required, and the box
		// must hold whatever value the field now shows.
		float[] p = conf.inputDelayNumberbox.getAbsolutePosition();
		int x = (int) p[0] + 5, y = (int) p[1] + 5;
		Gui.mouse(MouseEvent.PRESS, x, y);
		for (int i = 1; i <= 3; i++) {
			Gui.frames(1);
			Gui.mouse(MouseEvent.DRAG, x, y - 10 * i);
		}
		Gui.frames(2);
		Gui.mouse(MouseEvent.RELEASE, x, y - 30);
		Gui.frames(3);
		int dragged = (int) conf.inputDelayNumberbox.getValue();
		assertNotEquals(42, dragged);
		assertEquals(dragged, Gui.box(0).readInDelayMilsFromBox());

		// Backspace clears the field, so box 1 reads 0 ms.
		Gui.key('\b', '\b');
		assertEquals(0, Gui.box(1).readInDelayMilsFromBox());
	}

	@Test
	public void linkToggleSetsChainEnable() throws Exception {
		// The starting state is read first, so the check holds either way. The caption names the
		// state the link has after the click. The second click restores it, and that is checked on
		// box 1.
		boolean before = Gui.box(0).getChainEnableFromBox();
		Gui.click(conf.chainEnableToggle);
		assertEquals(!before, Gui.box(0).getChainEnableFromBox());
		assertEquals(before ? "LINK DISABLED" : "LINK ENABLED", conf.chainEnableToggle.getCaptionLabel().getText());
		Gui.click(conf.chainEnableToggle);
		assertEquals(before, Gui.box(1).getChainEnableFromBox());
	}

	@Test
	public void outputEnablesReachTheBoxes() throws Exception {
		// "Activate all" may turn the outputs all on or all off, so toggle 0's state after the
		// press is taken as the expected value for all six shutter enables.
		Gui.click(conf.activateAllShuttersButton);
		boolean all = conf.shutterEnableToggles[0].getState();
		assertArrayEquals(new boolean[]{all, all, all, all, all, all}, Gui.box(1).getShutterEnableArrayFromBox());
		Gui.click(conf.shutterEnableToggles[2]);
		assertEquals(!all, Gui.box(0).getShutterEnableArrayFromBox()[2]);
		Gui.click(conf.focusEnableToggles[4]);
		assertEquals(conf.focusEnableToggles[4].getState(), Gui.box(0).getFocusEnableArrayFromBox()[4]);

		// With focus and shutter enables joined, a shutter click must leave box 1's focus array
		// equal to its shutter array. The join is switched back off afterwards only if it was off
		// at the start.
		boolean join = conf.linkFocusShutEnablesToggle.getState();
		if (!join) {
			Gui.click(conf.linkFocusShutEnablesToggle);
		}
		Gui.click(conf.shutterEnableToggles[5]);
		boolean[] focus = Gui.box(1).getFocusEnableArrayFromBox();
		assertArrayEquals(Gui.box(1).getShutterEnableArrayFromBox(), focus);
		Gui.click(conf.activateAllFocusesButton);
		if (!join) {
			Gui.click(conf.linkFocusShutEnablesToggle);
		}
	}

	@Test
	public void sequencerStagesDelaysAndRepeats() throws Exception {
		SequenceDisplay seq = conf.seqDisp;
		// Channel 0 of the first stage gets 150, which box 0 must report as its first delay.
		Gui.click(seq.delayChannelNumberBoxes[0]);
		Gui.type("150");
		assertEquals(150, Gui.box(0).getDelaysArrayFromBox()[0]);

		Gui.click(seq.addSequenceStageButton);
		assertEquals(2, Gui.box(1).getNumSequenceStagesFromBox());
		assertTrue(seq.sequenceDisplayButtons[1].isVisible());
		// The log length is taken before the click, so boxLog returns only the lines this click
		// sent. Among them must be "j1", and the panel then moves to stage 1, whose channel 0
		// delay shows 0.
		int before = Gui.boxLogSize(0);
		Gui.click(seq.sequenceDisplayButtons[1]);
		assertTrue(Gui.boxLog(0, before).contains("j1"));
		assertEquals(1, conf.theCurrentSettings.getSequencer().getCurrentStageIndex());
		assertEquals(0, (int) seq.delayChannelNumberBoxes[0].getValue());

		// The repeat count goes into the current stage, stage 1, not into stage 0.
		Gui.click(seq.numStageRepeatsNumberbox);
		Gui.type("3");
		assertEquals(3, conf.theCurrentSettings.getSequencer().getCurrentStage().getNumStageRepeats());

		// Removing the current stage brings both the box's stage count and the visible buttons
		// back to one.
		Gui.click(seq.removeSequenceStageButton);
		assertEquals(1, Gui.box(0).getNumSequenceStagesFromBox());
		assertFalse(seq.sequenceDisplayButtons[1].isVisible());

		// Resetting the sequence clears stage 0's 150 on box 1 and in the field.
		Gui.click(seq.resetAllSequenceButton);
		assertEquals(0, Gui.box(1).getDelaysArrayFromBox()[0]);
		assertEquals(0, (int) seq.delayChannelNumberBoxes[0].getValue());
	}

	@Test
	public void unitsToggleSwitchesTimeBoxesBetweenFractionsAndMilliseconds() throws Exception {
		// The first click must turn fraction mode on, so this test expects the units to start in
		// milliseconds. In fraction mode the bulb label holds a "/", and it ends in "mS" after the
		// second click.
		Gui.click(gui.unitsToggle);
		assertTrue(conf.inputDelayNumberbox.isInFractionMode());
		assertTrue(conf.basicModeDisp.bulbTimeNumberBox.getValueLabel().getText().contains("/"));
		Gui.click(gui.unitsToggle);
		assertFalse(conf.inputDelayNumberbox.isInFractionMode());
		assertTrue(conf.basicModeDisp.bulbTimeNumberBox.getValueLabel().getText().endsWith("mS"));
	}

	@Test
	public void mAndCKeysPrintMouseAndPixel() throws Exception {
		// System.out is swapped for a buffer only around the two key presses and is restored in
		// finally even if a key throws. 'm' must print "Mouse: [" and 'c' must print "Pixels:[".
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			Gui.key('m', 'M');
			Gui.key('c', 'C');
		} finally {
			System.setOut(out);
		}
		assertTrue(seen.toString().contains("Mouse: ["));
		assertTrue(seen.toString().contains("Pixels:["));
	}
}
