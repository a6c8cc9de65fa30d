/*
 * Tests the fan panel of the shared GUI. Before each test both boxes are selected and fan mode is
 * switched on; after the last test the GUI goes back to delay mode. apply types a duration into
 * the number box and presses go. assertBoxes waits for each box's send thread to finish, then
 * compares the six delays read from each box and the two input delays. Box 0 always runs first
 * with input delay 0, and box 1 starts after box 0's whole fan.
 */
package selroNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The fan panel. */
public class FanPanelTest {

	static BoxesGUI gui;
	static FanModeDisplay fan;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
		fan = gui.bConfigGUI.fanModeDisp;
	}

	@Before
	public void fanMode() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.fanModeToggle);
		assertTrue(gui.bConfigGUI.fanModeToggle.getState());
	}

	@AfterClass
	public static void backToDelayMode() throws Exception {
		Gui.select(true, true);
		Gui.click(gui.bConfigGUI.delayModeToggle);
	}

	/** Types the fan duration into its number box and presses apply. */
	private static void apply(String digits) throws Exception {
		Gui.click(fan.fanDurationNumberbox);
		Gui.type(digits);
		// The typed digits must already be the number box value before go is pressed.
		assertEquals(Integer.parseInt(digits), fan.fanDurationNumberbox.getValue(), 0);
		Gui.click(fan.fanModeGoButton);
	}

	private static void assertBoxes(int[] delays, int inDelay1) {
		for (int k = 0; k < 2; k++) {
			// Waiting first makes sure the delays read are the ones just sent.
			Gui.box(k).waitForGenericInstructionThreadToFinish();
			assertArrayEquals("box " + k, delays, Gui.box(k).getDelaysArrayFromBox());
		}
		assertEquals(0, Gui.box(0).readInDelayMilsFromBox());
		assertEquals(inDelay1, Gui.box(1).readInDelayMilsFromBox());
	}

	@Test
	public void applySpreadsTheDurationOverTheChannelsAndStaggersTheBoxes() throws Exception {
		// 1003 / 5 truncates to a 200 ms step; the last channel still ends at 1003; box 1 starts
		// after box 0's whole fan plus one step.
		apply("1003");
		assertBoxes(new int[]{0, 200, 400, 600, 800, 1003}, 1203);
		// Label 4 shows channel 4's delay, 4 × 200.
		assertEquals(800, fan.fanTimesLabels[4].getValue(), 0);
		assertEquals("DELAY PER CHANNEL:\n200 MILLISECONDS", fan.fanDeltaTextlabel.getValueLabel().getText());
	}

	@Test
	public void invertReversesTheDelaysAndResetZeroesThem() throws Exception {
		apply("1000");
		// Log sizes before the invert, so only commands sent after it are compared.
		int[] from = {Gui.boxLogSize(0), Gui.boxLogSize(1)};
		Gui.click(fan.invertFanDirectionButton);
		// 1000 / 5 gives a 200 ms step, so box 1 still starts at 1000 + 200.
		assertBoxes(new int[]{1000, 800, 600, 400, 200, 0}, 1200);
		for (int k = 0; k < 2; k++) { // the reversed delays only, no other delays racing them
			List<String> d = Gui.boxLog(k, from[k]);
			// Keeps only delay commands: exactly one per box, holding the reversed list.
			d.removeIf(c -> !c.startsWith("d"));
			assertEquals("box " + k, List.of("d1000 800 600 400 200 0 "), d);
		}
		// Reset sends all-zero delays to both boxes, and the label shows a 0 ms step.
		Gui.click(fan.resetFanButton);
		for (int k = 0; k < 2; k++) {
			Gui.box(k).waitForGenericInstructionThreadToFinish();
			assertArrayEquals(new int[6], Gui.box(k).getDelaysArrayFromBox());
		}
		assertEquals("DELAY PER CHANNEL:\n0 MILLISECONDS", fan.fanDeltaTextlabel.getValueLabel().getText());
	}

	@Test
	public void moveUpAndDownReordersTheBoxesAndSaveWritesTheOrderAsIds() throws Exception {
		Gui.select(false, true);
		Gui.click(gui.bConfigGUI.fanModeToggle);
		TriggerBox b0 = Gui.box(0), b1 = Gui.box(1);
		BoxSelector s1 = gui.boxSelectors.get(1);
		try {
			// Up moves box 1 and its selector to index 0.
			Gui.click(fan.fanPositionUp);
			assertSame(b1, Gui.box(0));
			assertSame(s1, gui.boxSelectors.get(0));
			Gui.click(fan.fanPositionUp); // already first: nothing moves
			assertSame(b1, Gui.box(0));
			int from = Gui.boxLogSize(1);
			// Save writes IDs in the new order, box 1 getting 0 and box 0 getting 1, and box 1
			// logs i0 before its last O.
			Gui.click(fan.saveFanPositionsButton);
			b1.waitForGenericInstructionThreadToFinish();
			assertEquals(0, b1.readIDFromBox());
			assertEquals(1, b0.readIDFromBox());
			List<String> got = Gui.boxLog(1, from);
			assertTrue(got.toString(), got.indexOf("i0") >= 0 && got.indexOf("i0") < got.lastIndexOf("O"));
		} finally {
			// Moves box 0 back to the front if it isn't there, then saves again so the IDs match
			// the old order.
			if (Gui.box(0) != b0) {
				Gui.click(fan.fanPositionDown);
			}
			Gui.click(fan.saveFanPositionsButton);
		}
		// Box 0 is first again with ID 0, and box 1 has ID 1.
		assertSame(b0, Gui.box(0));
		b1.waitForGenericInstructionThreadToFinish();
		assertEquals(0, b0.readIDFromBox());
		assertEquals(1, b1.readIDFromBox());
	}
}
