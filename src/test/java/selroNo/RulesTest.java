/*
 * Unit tests of box handling and the interval and sequencer maths, run with no serial port and no
 * window. FakeBox answers each written command from a script and queues the reply for the next
 * read, so protocol parsing can be fed exact byte chunks. callPrivate runs private
 * TriggerBoxesInterface methods by reflection on a fresh instance. The ControlP5 made in
 * @BeforeClass lets controls be built without a running sketch, and intervalDisplay() builds an
 * IntervalModeDisplay without its constructor.
 */
package selroNo;

import static org.junit.Assert.*;

import com.fazecast.jSerialComm.SerialPort;
import controlP5.ControlP5;
import controlP5.Textlabel;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;

/** Rules the jobs rest on: IDs, names, replies, sequencer, interval maths, units. */
public class RulesTest {

	/** A box on no port: a write queues the script's reply, a read takes one queued chunk. */
	static class FakeBox extends TriggerBox {
		/**
		 * The script maps each written string to its reply; a null reply queues nothing. in holds
		 * replies not yet read, sent holds every accepted write in order, and en is cleared by
		 * stopSerial so that later writes return false.
		 */
		final Function<String, String> script;
		final Queue<String> in = new ConcurrentLinkedQueue<>();
		final StringBuffer sent = new StringBuffer();
		volatile boolean en = true;

		FakeBox(Function<String, String> script) {
			this.script = script;
			standardPause = 0;
			theSerialPort = SerialPort.getCommPort("/dev/null"); // never opened; the drain thread asks it
		}
		/**
		 * Each write queues at most one reply, and each read takes at most one chunk, so a test
		 * controls how a reply is split by what it queues.
		 */
		@Override public boolean writeString(String s) {
			if (!en) return false;
			sent.append(s);
			String r = script.apply(s);
			if (r != null) in.add(r);
			return true;
		}
		/**
		 * An empty queue reads as "", never null.
		 */
		@Override public String readAvailable() { String s = in.poll(); return s == null ? "" : s; }
		@Override public void stopSerial() { en = false; }
	}

	/**
	 * Arguments are taken in pairs as command, then reply. A command not in the map gets no reply,
	 * box() with no arguments never answers, and an odd count of arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static FakeBox box(String... commandThenReply) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < commandThenReply.length; i += 2) m.put(commandThenReply[i], commandThenReply[i + 1]);
		return new FakeBox(m::get);
	}

	/**
	 * The method is found by name and its single parameter type, then invoked on a new
	 * TriggerBoxesInterface each time, so no state carries between calls.
	 */
	static Object callPrivate(String method, Class<?> type, Object arg) throws Exception {
		Method m = TriggerBoxesInterface.class.getDeclaredMethod(method, type);
		m.setAccessible(true);
		return m.invoke(new TriggerBoxesInterface(), arg);
	}

	/**
	 * Shared by every test that builds a control, including the number boxes and labels made by
	 * intervalDisplay().
	 */
	static ControlP5 cp5;

	@BeforeClass
	public static void controlP5WithoutWindow() {
		PApplet p = new PApplet();
		p.g = new PGraphicsJava2D(); // createFont needs a renderer; no sketch is started
		p.g.setParent(p);
		cp5 = new ControlP5(p);
	}

	@Test
	public void freeNamesAndIds() {
		TriggerBoxesInterface tbi = new TriggerBoxesInterface();
		// The lowest free number wins, and null slots are passed over: {0, null, 2} gives 1 and
		// {2, 0, 1} gives 3. IDs follow the same rule, with an empty list giving 0 and {3, 0, 1}
		// giving 2.
		assertEquals("Trigger Box 1", tbi.findNextFreeName(new String[]{"Trigger Box 0", null, "Trigger Box 2"}));
		assertEquals("Trigger Box 3", tbi.findNextFreeName(new String[]{"Trigger Box 2", "Trigger Box 0", "Trigger Box 1"}));
		ArrayList<TriggerBox> boxes = new ArrayList<>();
		assertEquals(0, tbi.findNextFreeID(boxes));
		for (int id : new int[]{3, 0, 1}) { TriggerBox b = box(); b.setBoxObjectID(id); boxes.add(b); }
		assertEquals(2, tbi.findNextFreeID(boxes));
	}

	@Test
	public void duplicateIdsAreReassignedUntilUnique() throws Exception {
		// Each case holds an input and its expected result: {0,1,1,3} becomes {0,1,3,4} and
		// {2,2,2} becomes {2,3,4}. The loop repeats while the method reports a change, and fewer
		// than 10 passes are allowed.
		int[][][] cases = {{{0, 1, 1, 3}, {0, 1, 3, 4}}, {{2, 2, 2}, {2, 3, 4}}};
		for (int[][] c : cases) {
			int passes = 0;
			while ((Boolean) callPrivate("removeDuplicatesAndReassign", int[].class, c[0])) {
				Arrays.sort(c[0]); // as searchSerialsForBoxes does
				assertTrue(++passes < 10);
			}
			assertArrayEquals(c[1], c[0]);
		}
	}

	@Test
	public void blankShortAndDuplicateNamesAreReplacedOnEveryBox() throws Exception {
		ArrayList<FakeBox> boxes = new ArrayList<>();
		// Each box answers "N" with its own name and anything else with tenFour. For the names "",
		// Cam, Cam, X, the blank and one-letter names and the first Cam are renamed, and each
		// box's last write must be the "n" command with its final name.
		for (String name : new String[]{"", "Cam", "Cam", "X"})
			boxes.add(new FakeBox(c -> c.equals("N\n") ? "BoxName: [" + name + "]\n" : "tenFour\n"));
		callPrivate("fillSpareBoxNames", ArrayList.class, boxes);
		String[] expected = {"Trigger Box 0", "Trigger Box 2", "Cam", "Trigger Box 1"}; // of a pair the earlier is renamed
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], boxes.get(i).getNameStringFromBoxObject());
			assertTrue(boxes.get(i).sent.toString().endsWith("n" + expected[i] + "\n"));
		}
	}

	@Test
	public void handshakeLineGivesIdAndKind() {
		// reply, then the ID found (-1: no box); a line before the confirmation is passed over,
		// and a confirmation cut off before its ']' gives ID 0
		String[][] cases = {{"TriggerBox: [3]\r\n", "3"}, {"GreenTriggerBox: [5]\n", "5"}, {"hello\n", "-1"},
				{"hello\r\nTriggerBox: [4]\r\n", "4"}, {"TriggerBox: [3", "0"}};
		for (String[] c : cases) {
			// Only the calling command is answered. The ID check uses max(0, …) because a reply
			// that is not a box leaves the ID at 0, as does a confirmation cut off before ']'. A
			// "Green" prefix also sets green mode.
			FakeBox b = box("*calling_ESPER_triggerBox", c[0]);
			IsThisATriggerBoxThread t = new IsThisATriggerBoxThread(b);
			// run() is called directly rather than start(), so the check has finished before the
			// asserts read isFinished and the results.
			t.run(); // on this thread
			assertTrue(t.isFinished);
			assertEquals(c[0], !c[1].equals("-1"), t.isASelroNo);
			assertEquals(c[0].startsWith("G"), b.isGreenMode);
			assertEquals(Math.max(0, Integer.parseInt(c[1])), b.getTBObjectID());
		}
	}

	/** S2 on a sequencer-mode box: every value parsed, each stage's arrays in that stage. */
	@Test
	public void settingsDescriptorReadFromASequencerBox() {
		// There are two stages, each with replies for the delays, focus array and shutter array.
		// j[0] follows the stage last picked by a "jN" write, and the two-character commands D, V
		// and G are answered from that stage, in that order. All other commands fall back to
		// fixed.
		String[][] stages = {{"Delays: [1 2 3 4 5 6]", "FocusArray: [EN EN EN EN EN EN]", "ShutterArray: [EN EN EN EN EN EN]"},
				{"Delays: [10 0 0 0 0 60]", "FocusArray: [DIS EN EN EN EN EN]", "ShutterArray: [EN DIS EN DIS EN DIS]"}};
		// B's reply carries a tenFour line ahead of the value in the same chunk, and the parsed
		// bulb time must still be 250. The Z reply ends in \r\n.
		Function<String, String> fixed = box("B\n", "tenFour\nBulbTime: [250]\n", "K\n", "chainEnable: [DIS]\n",
				"Z\n", "InDelayMils: [40000]\r\n", "M\n", "Mode: [2]\n", "W\n", "NM_ACTV_STG: [2]\n").script;
		int[] j = {0};
		FakeBox b = new FakeBox(c -> {
			if (c.startsWith("j")) { j[0] = c.charAt(1) - '0'; return "tenFour\n"; }
			int k = c.length() == 2 ? "DVG".indexOf(c.charAt(0)) : -1; // D, V, G answer for the selected stage
			return k >= 0 ? stages[j[0]][k] + "\n" : fixed.apply(c);
		});
		SettingsDescriptor sd = b.getSettingsDescriptorFromBox();
		assertEquals(250, sd.getBulbTime());
		assertFalse(sd.getChainEnable());
		assertEquals(40000, sd.getInDelayMils());
		Sequencer s = sd.getSequencer();
		assertEquals(2, s.getNumActiveStages());
		assertEquals(0, s.getCurrentStageIndex());
		assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, s.getIthStage(0).getPerChannelDelays());
		assertArrayEquals(new int[]{10, 0, 0, 0, 0, 60}, s.getIthStage(1).getPerChannelDelays());
		assertArrayEquals(new boolean[]{false, true, true, true, true, true}, s.getIthStage(1).getFocusEnable());
		assertArrayEquals(new boolean[]{true, false, true, false, true, false}, s.getIthStage(1).getShutterEnable());
		// After reading every stage, the box is left on stage 0: its last write is "j0" and the
		// current stage index is 0.
		assertTrue(b.sent.toString().endsWith("j0\n"));
	}

	@Test
	public void firmwareVersionAndTenFour() {
		// "Version 1.2" parses to 1.2f.
		assertEquals(1.2f, box("p\n", "Version 1.2\n").readFirmwareVersion(), 0);
		FakeBox b = box();
		b.in.add("tenFour\n");
		assertTrue(b.waitForTenFour());
		// "t" and "enFour\n" come from two reads and still count as one tenFour. The third call
		// finds the queue empty and returns false.
		b.in.addAll(Arrays.asList("t", "enFour\n")); // split across two reads
		assertTrue(b.waitForTenFour());
		assertFalse(b.waitForTenFour());
		FakeBox[] cut = new FakeBox[1]; // its reply line comes in two reads
		// The script queues "Mode: [" itself before returning "2]\n", which is queued after it, so
		// the reply line arrives in two reads and parses to 2.
		cut[0] = new FakeBox(c -> { cut[0].in.add("Mode: ["); return "2]\n"; });
		assertEquals(2, cut[0].getModeFromBox());
	}

	@Test
	public void sequencerHoldsOneToEightStagesAndWraps() {
		// Removing the only stage still leaves one, since seven more adds reach the maximum of 8.
		// Index 8 is refused, and advancing from 7 wraps to 0.
		Sequencer s = new Sequencer();
		s.removeCurrentStage();
		for (int i = 0; i < 7; i++) assertTrue(s.addStage());
		assertFalse(s.addStage());
		assertEquals(8, s.getNumActiveStages());
		assertFalse(s.setCurrentStageIndex(8));
		assertTrue(s.setCurrentStageIndex(7));
		s.advanceStage();
		assertEquals(0, s.getCurrentStageIndex());

		// Removing keeps the index on a stage: the last removed, the one before becomes current.
		assertTrue(s.setCurrentStageIndex(7));
		// From 8 stages, removing index 7 leaves 7 with current index 6. Removing stage 1, which
		// lies before current stage 3, keeps the same stage object current. Shrinking to 2 or to 1
		// still leaves a current stage, and asking for 0 stages gives 1.
		s.removeCurrentStage();
		assertEquals(6, s.getCurrentStageIndex());
		s.advanceStage();
		assertEquals(0, s.getCurrentStageIndex());
		assertTrue(s.setCurrentStageIndex(3));
		SequenceStage current = s.getCurrentStage();
		s.removeStageAtIndex(1);
		assertSame(current, s.getCurrentStage());
		s.removeStageAtIndex(5);
		assertEquals(5, s.getNumActiveStages());
		s.setNumActiveStages(2);
		assertNotNull(s.getCurrentStage());
		for (int i = 0; i < 3; i++) s.removeStageAtIndex(0);
		assertEquals(1, s.getNumActiveStages());
		assertNotNull(s.getCurrentStage());

		s.setNumActiveStages(0);
		assertEquals(1, s.getNumActiveStages());
	}

	@Test
	public void stageRepeatCountdown() {
		SequenceStage st = new SequenceStage();
		// With repeat count 2, two checks fail, and after two decrements the count is reached.
		// Reset restores the count to 2.
		assertTrue(st.stageCountReached()); // no repeats: the next press moves on
		st.setNumStageRepeats(2);
		st.resetStageRepeatCount();
		for (int i = 0; i < 2; i++) { assertFalse(st.stageCountReached()); st.decrementStageRepeatCount(); }
		assertTrue(st.stageCountReached());
		st.resetStageRepeatCount();
		assertEquals(2, st.getStageRepeatCount());
	}

	/** The display without its BoxConfigGUI: allocated bare, its controls plain ones. */
	static IntervalModeDisplay intervalDisplay() throws Exception {
		// Unsafe.allocateInstance makes the object without running a constructor, so every field
		// starts null. RoundedNumberbox fields, subclasses included, are built through their
		// (ControlP5, String) constructor named after the field. Textlabel fields come from
		// addLabel, and any other field stays at its default.
		Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		u.setAccessible(true);
		IntervalModeDisplay d = (IntervalModeDisplay) ((sun.misc.Unsafe) u.get(null)).allocateInstance(IntervalModeDisplay.class);
		for (Field f : IntervalModeDisplay.class.getDeclaredFields()) {
			f.setAccessible(true);
			if (RoundedNumberbox.class.isAssignableFrom(f.getType()))
				f.set(d, f.getType().getConstructor(ControlP5.class, String.class).newInstance(cp5, f.getName()));
			else if (f.getType() == Textlabel.class)
				f.set(d, cp5.addLabel(f.getName()));
		}
		return d;
	}

	@Test
	public void intervalDurationPlaybackShotsAndFpsFollowEachOther() throws Exception {
		IntervalModeDisplay d = intervalDisplay();
		Intervalometer iv = new Intervalometer(d);
		// A 5 s interval and 100 shots give 500 s, shown as 8 min. A duration of 1 h, or 3600 s,
		// then gives 3600 / 5 = 720 shots, and 720 / 24 = 30 s of playback.
		iv.updateInterval(5); // no duration yet: it follows the shots
		iv.updateNumShots(100); // 500 s; 100 frames at 24 fps
		assertEquals(8, d.shootingTimeMinutesNumberbox.getValue(), 0);
		iv.updateShootingTime(TimeCalculator.getSecondsFromDHMSmS(0, 1, 0, 0, 0)); // as the fields' runnable does
		assertEquals(720, d.numShotsReqdNumberBox.getValue(), 0);
		assertEquals(30, d.playBackTimeSecondsNumberbox.getValue(), 0);
		iv.updateInterval(10); // duration set: shots follow
		// With the duration kept, 3600 / 10 = 360 shots, and 360 / 25 fps = 14.4 s. A 10 s
		// playback at 25 fps gives 250 shots.
		assertEquals(360, iv.numShots);
		iv.updateFPS(25);
		assertEquals(14.4, iv.playbackTime, 1e-9);
		iv.updatePlayBackTime(10);
		assertEquals(250, iv.numShots);
		iv.updateStartTime(1, 2, 3);
		// A bulb time going from 1000 to 4000 is a factor of 4, that is 2 stops, hence "EV CHANGE:
		// 2.0". The start time of 1 h 2 m 3 s shows 2 in its minutes field.
		iv.setNewBulbTimes(1000, 4000); // also redraws
		assertEquals(2, d.startTimeMinutesNumberbox.getValue(), 0);
		assertEquals("EV CHANGE: 2.0", d.eVChangeLabel.getStringValue());
	}

	/** The interval fields are re-read on every edit, so they must show what was entered. */
	@Test
	public void intervalMillisecondsShowWhatWasEntered() throws Exception {
		IntervalModeDisplay d = intervalDisplay();
		// 0 d 0 h 0 m 2 s 150 ms is 2.15 s, and its milliseconds field must show 150.
		new Intervalometer(d).updateInterval(TimeCalculator.getSecondsFromDHMSmS(0, 0, 0, 2, 150));
		assertEquals(150, d.intervalMillisecondsNumberbox.getValue(), 0);
	}

	@Test
	public void speedSelectorFractionsAndSnapping() {
		// With the range 0–30000 ms, 350 ms shows as "350mS" and snapping leaves it alone. In
		// fraction mode the same value shows as "1/3 S", and snapping sets it to 1000/3 ≈ 333.333
		// ms. 2600 snaps down to 2000, and a denominator of 0 gives the top of the range, 30000.
		SpeedSelector s = new SpeedSelector(cp5, "speed");
		s.setRange(0, 30000);
		s.setValue(350);
		s.snapToNearest();
		assertEquals("350mS", s.getValueLabel().getText()); // milliseconds: no snapping
		s.setFractionMode(true);
		assertEquals("1/3 S", s.getValueLabel().getText());
		s.snapToNearest();
		assertEquals(1000 / 3f, s.getValue(), 1e-3);
		s.setValue(2600);
		s.snapToNearest();
		assertEquals(2000, s.getValue(), 0); // down to whole seconds
		s.setDenominator(0);
		assertEquals(30000, s.getValue(), 0);
	}
}
