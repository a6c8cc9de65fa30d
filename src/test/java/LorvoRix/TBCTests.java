package LorvoRix;

import Convenience.ConFunct;

import java.util.Random;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.jupiter.api.Assertions;

import selroNo.ConvFunct;
import selroNo.TriggerBoxesInterface;

// TODO these tests only cover one box.  should throw an error when more than one box is attached

public class TBCTests {	

	/**
	 * Static so the one interface built in setUpBeforeClass is shared by every test; each test
	 * talks only to the first box found.
	 */
	static TriggerBoxesInterface tbi;
	Random random;
	/**
	 * Pause in ms at the end of every test, before the next one talks to the box.
	 */
	int timeBetweenTests = 100;
	/**
	 * BEFORE all tests, start boxInterface, look for box(es) attached to computer
	 * @throws Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		System.out.println("Starting Box interface");
		tbi = new TriggerBoxesInterface();
		// Box names are read only after the serial search has found the boxes.
		tbi.searchSerialsForBoxes();
		tbi.getBoxNames();
		System.out.println("finished searching, found " + tbi.getAllTriggerBoxes().size() + " boxes");
	}

	/**
	 * AFTER all tests, close connections to box(es)
	 * @throws Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		System.out.println("closing connections to all boxes");
		tbi.closeConnectionToAllBoxes();
	}

	@Before
	public void setUp() throws Exception {
		
	}

	@After
	public void tearDown() throws Exception {
	}

	public TBCTests() {
		random = new Random();
	}
	
	/**
	 * TEST is TBI present?
	 */
	@Test
	public void AAdoesTBIExist() {
		// So does TBI exist?
		TestCase.assertTrue(tbi != null);
		ConvFunct.delayMils(timeBetweenTests);
	}

	@Test
	public void BBdoesInterfaceFindBoxes() {
		System.out.println(tbi.hasActiveBox() ? "tbi has active box" : "tbi has no active box");
		TestCase.assertTrue(tbi.hasActiveBox());
		ConvFunct.delayMils(timeBetweenTests);
	}
	
	@Test
	public void CCinterfaceHasOneOrMoreBoxes() {
		int numBoxesFound = tbi.getAllTriggerBoxes().size();
		System.out.println("numFound: " + numBoxesFound);
		TestCase.assertTrue(numBoxesFound > 0);
		ConvFunct.delayMils(timeBetweenTests);
	}
	
	@Test
	public void DDdoesBoxReturnID() {
		int IDread = tbi.getTheFirstBox().getTBObjectID();
		System.out.println("box ID returned: " + IDread);
		// The ID must fit in one unsigned byte, 0 to 255.
		TestCase.assertTrue(IDread < 256);
		TestCase.assertTrue(IDread >= 0);
		ConvFunct.delayMils(timeBetweenTests);
	}

	/**
	 * TEST does TBC have methods for changing box focus/enable settings?
	 */
	@Test
	public void FFdoesBoxAcceptFocusArray() {
		System.out.println("Testing Focus arrays:");
		boolean[] randomFocusArray = ConvFunct.getRandomBooleanArray();
		tbi.getTheFirstBox().sendFocusEnableArray(randomFocusArray);
		ConFunct.waitMillis(20.0F);
		boolean[] currentFocusArray = tbi.getTheFirstBox().getFocusEnableArrayFromBox();
		ConFunct.waitMillis(20.0F);
		// Only indices present in the read-back array are compared against what was sent.
		for (int i=0; i<currentFocusArray.length; i++) {
			Assertions.assertEquals(currentFocusArray[i], randomFocusArray[i]);
		}
		ConvFunct.delayMils(timeBetweenTests);
	}

	@Test
	public void GGtestEachOutput() {
		// Focus goes on for all outputs first; each pass then enables exactly one of the six
		// shutters and fires, 300 ms apart. There is no assertion, so the test passes unless a
		// call throws.
		tbi.sendAllFocus(true);
		ConvFunct.delayMils(200);
		for(int i=0; i<6; i++) {
			boolean[] individualShutterArray = {false, false, false, false, false, false};	// six-boolean array
			individualShutterArray[i] = true;
			tbi.getTheFirstBox().sendShutterEnableArray(individualShutterArray);
			tbi.fireAllShutters();
			ConvFunct.delayMils(300);
		}
		ConvFunct.delayMils(timeBetweenTests);
	}
	
	@Test
	public void HHdoesBoxAcceptChainEnableSetting() {
		boolean currentChainEnable = tbi.getTheFirstBox().getChainEnableFromBox();
		// Writing the opposite of the current value means a write that did nothing fails the
		// read-back check. The box is left with the toggled setting.
		boolean newChainEnable = !currentChainEnable;
		tbi.getTheFirstBox().sendChainEnableToBox(newChainEnable);
		ConFunct.waitMillis(50.0F);
		boolean chainEnableRead = tbi.getTheFirstBox().getChainEnableFromBox();
		ConFunct.waitMillis(50.0F);
		Assertions.assertEquals(chainEnableRead, newChainEnable);
		ConvFunct.delayMils(timeBetweenTests);
	}

	
	// TODO: throw exception on illegal name.  exclude special characters
	@Test
	public void JJdoesBoxAcceptNameFromGUI() {
		String garble = "q1w2aqe3swr4e3t5r4y6t5u7y6i8hyjugthyfrgt";
		String randomName = "";
		// garble is 40 characters; round(random*40 - 2) gives -2 to 38 and negatives become 0, so
		// index 0 is drawn more often and index 39 never. The name is 30 characters long.
		int maxIndex = garble.length();
		for(byte b=0; b<30; b++) {
			int randDex = (int) Math.round((Math.random() * maxIndex) - 2);
			if (randDex < 0) {
				randDex = 0;
			}
			randomName += "" + garble.charAt(randDex);
		}
		System.out.println("random Name Created: " + randomName);
		TestCase.assertTrue(tbi.getTheFirstBox().pushNameToBox(randomName));
		// The name must read back exactly as it was pushed.
		TestCase.assertTrue(randomName.equals(tbi.getTheFirstBox().getBoxName()));
		ConvFunct.delayMils(timeBetweenTests);
	}
	

	@Test
	public void KKdoesBoxAcceptDelaysArray() {
		int[] currentDelaysArray = tbi.getTheFirstBox().getDelaysArrayFromBox();
		int[] randDelaysArray = new int[6];
		// Six delays, each from 0 to 29999.
		for(byte b=0; b<6; b++) {
			randDelaysArray[b] = random.nextInt(30000);
		}
		System.out.print("random Delays Array calculated: ");
		ConvFunct.printIntArray(randDelaysArray);
		tbi.getTheFirstBox().sendDelaysArray(randDelaysArray);
		ConvFunct.delayMils(300);
		currentDelaysArray = tbi.getTheFirstBox().getDelaysArrayFromBox();
		for(int i=0; i<6; i++) {
			Assertions.assertEquals(currentDelaysArray[i], randDelaysArray[i]);
		}
		ConvFunct.delayMils(timeBetweenTests);
	}
	
	@Test
	public void LLdoesBoxAcceptModeCommand() {
		// Three rounds of switching to mode 0 and then to mode 2, each confirmed by reading the
		// mode back, with 30 ms between commands.
		for(int i=0; i<3; i++) {
			int intraCommandPause = 30;
			tbi.getTheFirstBox().sendMode(0);
			ConFunct.waitMillis(intraCommandPause);
			int currMode = tbi.getTheFirstBox().getModeFromBox();
			ConFunct.waitMillis(intraCommandPause);
			Assertions.assertEquals(currMode, 0);
			ConFunct.waitMillis(intraCommandPause);
			ConvFunct.delayMils(timeBetweenTests);
			tbi.getTheFirstBox().sendMode(2);
			ConFunct.waitMillis(intraCommandPause);
			currMode = tbi.getTheFirstBox().getModeFromBox();
			ConFunct.waitMillis(intraCommandPause);
			Assertions.assertEquals(currMode, 2);
			ConFunct.waitMillis(intraCommandPause);
			ConvFunct.delayMils(timeBetweenTests);
			ConFunct.waitMillis(intraCommandPause);	
		}
	}
	
	@Test
	public void MMdoesBoxAcceptInDelay() {
		System.out.println("___TESTING ACCEPTANCE OF IN DELAY___");
		int currentDelay = tbi.getTheFirstBox().readInDelayMilsFromBox();
		// The stored in delay must already be within 0 to 29999 before it is changed.
		TestCase.assertTrue(currentDelay >= 0);
		TestCase.assertTrue(currentDelay < 30000);
		// nextInt(30000) gives 0 to 29999, which is inside the 0 to 32000 clamp below.
		int randomDelay = random.nextInt(30000);
		if (randomDelay < 0) randomDelay = 0;
		if (randomDelay > 32000) randomDelay = 32000;
		tbi.getTheFirstBox().sendInDelayMils(randomDelay);
		ConvFunct.delayMils(300);
		currentDelay = tbi.getTheFirstBox().readInDelayMilsFromBox();
		Assertions.assertEquals(currentDelay, randomDelay);
		ConvFunct.delayMils(timeBetweenTests);
	}	
	
	@Test
	public void NNdoesBoxAcceptLinkDelay() {
		int currentDelay = tbi.getTheFirstBox().readLinkDelayMilsFromBox();
		TestCase.assertTrue(currentDelay >= 0);
		TestCase.assertTrue(currentDelay < 30000);
		int randomDelay = random.nextInt(30000);
		if (randomDelay < 0) randomDelay = 0;
		if (randomDelay > 32000) randomDelay = 32000;
		tbi.getTheFirstBox().sendLinkDelayMils(randomDelay);
		// The link delay is read back after 60 ms, where the in delay waits 300 ms.
		ConFunct.waitMillis(60.0F);
		currentDelay = tbi.getTheFirstBox().readLinkDelayMilsFromBox();
		Assertions.assertEquals(currentDelay, randomDelay);
		ConvFunct.delayMils(timeBetweenTests);
	}
	
	
	/*
	 * NEED TO WRITE THESE TESTS:
	 * 
	 * TEST does the box send a software trigger CHAR when I send it a software trigger? **
	 * TEST does the box accept the "king" character from PC? **
	 * TEST does the box play S,A,F and M sounds correctly? ***
	 * TEST send each modeID in turn; does box change modes?
	 * TEST does the box accept an 'FIRE' command from PC? 
	 * TEST does the box accept an 'START RUN' command from PC?
	 * TEST does the box accept an 'STOP RUN' command?
	 * TEST does the box Lock Controls when it's told to do so by the PC? ***
	 * TEST does the box Unlock Controls when it's told to do so by the PC? ***
	 * TEST are send methods also doing error checking and feedback to GUI user?
	 */
	
}
