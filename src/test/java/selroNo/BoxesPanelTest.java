/*
 * Drives the box selectors and admin buttons of one BoxesGUI that Gui.start returns with two boxes
 * connected. The checks read the GUI's controls, each TriggerBox's state and the command lines
 * that Gui.boxLog returns. Every test sets its own selection with Gui.select first, because the
 * GUI and the boxes are shared by all tests in the class. Log checks take the log size before an
 * action and read only the lines that come after it. The rescan test restores both boxes in its
 * finally block, and the copy test hands the master back to box 0 at its end.
 */
package selroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The box selectors and the admin button row. */
public class BoxesPanelTest {

	/**
	 * One GUI for the whole class, set once in start.
	 */
	static BoxesGUI gui;

	@BeforeClass
	public static void start() throws Exception {
		gui = Gui.start();
	}

	@Test
	public void connectListsOneSelectorPerBoxAndShowsTheFirstBoxSettings() throws Exception {
		// One selector for each connected box.
		assertEquals(2, gui.boxSelectors.size());
		// The stand-in boxes start with no name, so the program names them.
		assertEquals("Trigger Box 0", Gui.namesAtConnect[0]);
		assertEquals("Trigger Box 1", Gui.namesAtConnect[1]);
		assertEquals(gui.boxSelectors.get(1).getBoxName(), Gui.box(1).getBoxName());
		// Box 0 is the master, and the settings on screen come from it.
		assertTrue(Gui.box(0).isMasterBox);
		assertEquals(Gui.box(0).getBulbTimeFromBox(), gui.bConfigGUI.theCurrentSettings.getBulbTime());
	}

	@Test
	public void clickingASelectorLoadsThatBoxAndADoubleClickMakesItMaster() throws Exception {
		// The two flags select box 0 and box 1, as the selection checks in these tests show.
		Gui.select(true, false);
		Gui.box(1).sendInDelayMils(777);
		// Waits until box 1 holds 777 before the GUI reads it back.
		Gui.box(1).waitForGenericInstructionThreadToFinish();
		// Selecting box 1 loads its settings into both the current settings and the input delay
		// number box.
		Gui.clickSelector(1);
		assertEquals(777, gui.bConfigGUI.theCurrentSettings.getInDelayMils());
		assertEquals(777, (int) gui.bConfigGUI.inputDelayNumberbox.getValue());

		Gui.select(false, true);
		assertEquals("1 BOX SELECTED", gui.boxNameTextField.getCaptionLabel().getText());
		Gui.select(true, true);
		// A double click on selector 0 makes it master and rings its toggle; box 1 stops being
		// master, and both boxes stay selected.
		Gui.doubleClick(gui.boxSelectors.get(0).getToggle());
		Thread.sleep(250);
		assertTrue(gui.boxSelectors.get(0).isMaster && gui.boxSelectors.get(0).getToggle().isRing);
		assertFalse(gui.boxSelectors.get(1).isMaster);
		assertEquals(2, gui.boxesInterface.getTheSelectedBoxes().size());
	}

	@Test
	public void selectAllButtonSelectsAllThenNone() throws Exception {
		Gui.select(false, true);
		// The first press selects both boxes and the second deselects both; the caption follows
		// the count each time.
		Gui.click(gui.selectAllBoxesButton);
		assertTrue(gui.boxSelectors.get(1).getToggle().getState());
		assertEquals(2, gui.boxesInterface.getTheSelectedBoxes().size());
		assertEquals("ALL BOXES SELECTED", gui.boxNameTextField.getCaptionLabel().getText());
		Gui.click(gui.selectAllBoxesButton);
		assertEquals(0, gui.boxesInterface.getTheSelectedBoxes().size());
		assertEquals("NO BOX SELECTED", gui.boxNameTextField.getCaptionLabel().getText());
	}

	@Test
	public void renameTakesTheFieldTextOnlyWithOneBoxSelected() throws Exception {
		Gui.select(false, true);
		// With one box selected, the entered name goes to that box and to its selector.
		enterName("Left Cam 2");
		assertEquals("Left Cam 2", Gui.box(1).getBoxName());
		assertEquals("Left Cam 2", gui.boxSelectors.get(1).getBoxName());

		Gui.select(true, true);
		// With two boxes selected the name is not applied, so box 1 keeps its earlier name.
		enterName("Both");
		assertEquals("Left Cam 2", Gui.box(1).getBoxName());

		// Entering "//n" makes the caption show the box count instead of renaming anything.
		enterName("//n");
		assertEquals("numBoxes:2", gui.boxNameTextField.getCaptionLabel().getText());
	}

	private void enterName(String name) throws Exception {
		Gui.click(gui.boxNameTextField);
		// Each Backspace drops one character, so the loop ends with an empty field.
		while (!gui.boxNameTextField.getText().isEmpty()) {
			Gui.key('\b', '\b');
		}
		Gui.type(name);
		Gui.key('\n', '\n');
		// The field must have lost focus once Enter is pressed.
		assertFalse(gui.boxNameTextField.isFocus());
	}

	@Test
	public void resetAsksFirstThenPutsTheBoxesBackToDefaults() throws Exception {
		Gui.select(true, true);
		// Sends each box raw instructions that give it non-default settings for the reset to undo,
		// waiting after each so they don't overlap.
		for (int k = 0; k < 2; k++) {
			TriggerBox tb = Gui.box(k);
			tb.sendInstructionInGenericThread("b500 \n");
			tb.waitForGenericInstructionThreadToFinish();
			tb.sendInstructionInGenericThread("k0\n");
			tb.waitForGenericInstructionThreadToFinish();
			tb.sendInstructionInGenericThread("P");
			tb.waitForGenericInstructionThreadToFinish();
			tb.sendInstructionInGenericThread("d5 5 5 5 5 5 \n");
			tb.waitForGenericInstructionThreadToFinish();
		}
		int before = Gui.boxLogSize(0);
		// The first press only asks: the caption changes, and box 0 receives no commands.
		Gui.click(gui.resetBoxButton);
		assertEquals("SURE?", gui.resetBoxButton.getCaptionLabel().getText());
		assertTrue(Gui.boxLog(0, before).isEmpty());
		Gui.click(gui.resetBoxButton);
		// After the second press each box holds the default settings and the mode shown on screen.
		for (int k = 0; k < 2; k++) {
			TriggerBox tb = Gui.box(k);
			assertEquals(20, tb.getBulbTimeFromBox());
			assertTrue(tb.getChainEnableFromBox());
			assertEquals(1, tb.getNumSequenceStagesFromBox());
			assertEquals(0, tb.getDelaysArrayFromBox()[0]);
			assertEquals(gui.bConfigGUI.theCurrentSettings.getWhichMode(), tb.getModeFromBox());
		}
	}

	@Test
	public void copyScreenToSelectedWritesTheMasterBoxSettings() throws Exception {
		Gui.select(true, true);
		Gui.box(0).sendInDelayMils(321);
		Gui.box(0).waitForGenericInstructionThreadToFinish();
		Gui.box(1).sendInDelayMils(5);
		Gui.box(1).waitForGenericInstructionThreadToFinish();
		// Copies the master's settings to the selected boxes, then waits until all descriptors are
		// sent, so box 1 reads 321 and not 5.
		Gui.click(gui.duplicateSelectedButton);
		Gui.waitFor(() -> !gui.bConfigGUI.stillSendingSettingsDescriptors(), 5000);
		assertEquals(321, Gui.box(1).readInDelayMilsFromBox());

		// A double press hands the master on: box 1's settings are copied now.
		Gui.box(1).sendInDelayMils(654);
		Gui.box(1).waitForGenericInstructionThreadToFinish();
		Thread.sleep(250);
		Gui.doubleClick(gui.boxSelectors.get(1).getToggle());
		Thread.sleep(250);
		Gui.click(gui.duplicateSelectedButton);
		Gui.waitFor(() -> !gui.bConfigGUI.stillSendingSettingsDescriptors(), 5000);
		// Box 1 is now master, so box 0 receives its 654.
		assertEquals(654, Gui.box(0).readInDelayMilsFromBox());
		Thread.sleep(250);
		Gui.doubleClick(gui.boxSelectors.get(0).getToggle()); // box 0 master again
		Thread.sleep(250);
		// Other tests expect box 0 as master and box 1 not.
		assertTrue(Gui.box(0).isMasterBox && !Gui.box(1).isMasterBox);
	}

	@Test
	public void aRescanThatFindsNoBoxesSelectsNoneAndSaysSo() throws Exception {
		// Ends the process behind the boxes and waits for it to exit, so the rescan finds none.
		Gui.boxes.destroy();
		Gui.boxes.waitFor();
		try {
			Gui.connect(0);
			assertTrue(gui.boxesInterface.getTheSelectedBoxes().isEmpty());
			assertTrue(gui.progressTextLabel.getStringValue().endsWith("NO BOXES FOUND"));
		} finally {
			// Restarts two boxes under the same port prefix and reconnects, whatever the outcome
			// of the checks.
			Gui.boxes = Gui.startBoxes(2, "ttyTB", Map.of());
			Gui.connect(2);
		}
	}

	@Test
	public void sendToBoxMemorySavesOnEverySelectedBox() throws Exception {
		Gui.select(true, true);
		int before0 = Gui.boxLogSize(0), before1 = Gui.boxLogSize(1);
		Gui.click(gui.saveToBoxButton);
		// Gives the save commands time to reach both boxes before their logs are read.
		Thread.sleep(300);
		assertTrue(Gui.boxLog(0, before0).contains("O"));
		assertTrue(Gui.boxLog(1, before1).contains("O"));
	}

	@Test
	public void lightsToggleSwitchesTheBoxLights() throws Exception {
		Gui.select(true, false);
		// The light flag of box 0 follows each press: off, then on again.
		Gui.click(gui.lightOnOffToggle);
		Thread.sleep(300);
		assertFalse(Gui.box(0).getBoxLightEnabled());
		Gui.click(gui.lightOnOffToggle);
		Thread.sleep(300);
		assertTrue(Gui.box(0).getBoxLightEnabled());
	}

	@Test
	public void identifyBlinksTheSelectedBoxesFromButtonAndKey() throws Exception {
		Gui.select(false, true);
		int before = Gui.boxLogSize(1), other = Gui.boxLogSize(0);
		Gui.click(gui.identifyBoxesButton);
		List<String> got = Gui.boxLog(1, before);
		// Box 1 must receive l0 and, later, l1.
		assertTrue(got.indexOf("l0") >= 0 && got.indexOf("l0") < got.lastIndexOf("l1"));
		before = Gui.boxLogSize(1);
		// The F key does the same as the button.
		Gui.key('f', 'F');
		assertTrue(Gui.boxLog(1, before).contains("l0"));
		// Box 0 is not selected, so its log stays empty.
		assertTrue(Gui.boxLog(0, other).isEmpty());
	}
}
