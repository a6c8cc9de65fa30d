/*
 * Starts ControlsExample once for the class on its own animation thread and drives its controls
 * with mouse events queued through postEvent, then checks their states, values and labels. post
 * waits two frames after each event, and drag and click build on it, so each gesture has been
 * handled before the next assertion runs. waitFor polls for up to 10 s and fails the test if
 * frames stop coming. The last test needs no running sketch: it builds a SpeedSelector on a bare
 * PApplet.
 */
package TalroTra;

import static org.junit.Assert.*;

import TalroTraExample.ControlsExample;
import controlP5.ControlP5;
import controlP5.Controller;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.awt.PGraphicsJava2D;
import processing.awt.PSurfaceAWT;
import processing.core.PApplet;
import processing.event.MouseEvent;

/** TalroTra controls in their example sketch draw and answer the mouse through controlP5. */
public class TalroTraControlsTest {

	/**
	 * Shared by every test; start sets it and stop closes its window.
	 */
	static ControlsExample sketch;

	@BeforeClass
	public static void start() {
		sketch = new ControlsExample();
		PApplet.runSketch(new String[]{"--location=100,100", "ControlsExample"}, sketch);
		// By frame 4 setup has run, so every control exists before the first event is posted.
		waitFor(() -> sketch.frameCount > 3);
	}

	@AfterClass
	public static void stop() {
		// Drawing is stopped before the window under it is disposed.
		sketch.noLoop();
		((PSurfaceAWT.SmoothCanvas) sketch.getSurface().getNative()).getFrame().dispose();
	}

	static void waitFor(BooleanSupplier ok) {
		// Polls every 10 ms and fails once 10 s pass without the condition becoming true.
		long end = System.currentTimeMillis() + 10000;
		while (!ok.getAsBoolean()) {
			assertTrue("animation thread stalled", System.currentTimeMillis() < end);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Posts a left-button event at the control's centre, dy below it, and waits two frames. */
	static void post(Controller<?> c, int action, int dy) {
		float[] p = c.getAbsolutePosition();
		// Centre of the control in sketch pixels, moved dy down; a control at (10, 50) sized 60x20
		// with dy 30 gives (40, 90).
		int x = (int) p[0] + c.getWidth() / 2, y = (int) p[1] + c.getHeight() / 2 + dy;
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
		// Posted events are handled by the animation thread between frames, so two new frames mean
		// this one has been processed.
		int f = sketch.frameCount;
		waitFor(() -> sketch.frameCount >= f + 2);
	}

	static void drag(Controller<?> c, int dy) {
		post(c, MouseEvent.MOVE, 0);
		post(c, MouseEvent.PRESS, 0);
		// Five steps towards dy; integer division gives 6, 12, 18, 24, 30 for dy 30 and -2 to -10
		// for dy -10.
		for (int i = 1; i <= 5; i++) post(c, MouseEvent.DRAG, dy * i / 5);
		post(c, MouseEvent.RELEASE, dy);
	}

	static void click(Controller<?> c) {
		// A click is a drag of length zero followed by a CLICK event.
		drag(c, 0);
		post(c, MouseEvent.CLICK, 0);
	}

	@Test
	public void controlsDrawAndReactToTheMouse() {
		click(sketch.toggle);
		assertTrue(sketch.toggle.getState());
		click(sketch.toggle);
		assertFalse(sketch.toggle.getState());

		// 30 down, then 10 up: a net +20, which the check below expects as the box's new value.
		drag(sketch.box, 30); // +1 per pixel down
		drag(sketch.box, -10);
		assertEquals(20, sketch.box.getValue(), 1e-3);
		drag(sketch.percent, 150);
		assertEquals("100%", sketch.percent.getValueLabel().getText());
		drag(sketch.speed, -10); // fraction mode: up lengthens
		// Setup set 250, so only a rise shows that dragging up moved it.
		assertTrue(sketch.speed.getValue() > 250);

		// The expected x of 110 is 10 plus two 50-pixel columns.
		assertArrayEquals(new float[]{110, 150}, sketch.array.getRoundedToggle(2).getPosition(), 0); // 150 px over 3 columns
		click(sketch.array.getRoundedToggle(2));
		// Clicking the third toggle leaves only that toggle on.
		assertArrayEquals(new boolean[]{false, false, true}, states());
		// Selecting by index also turns the other toggles off.
		sketch.array.setWhichSelected(0);
		assertArrayEquals(new boolean[]{true, false, false}, states());

		// The animation thread must keep producing frames after all this input.
		int f = sketch.frameCount; // still drawing
		waitFor(() -> sketch.frameCount > f + 3);
	}

	/** A speed selector of its own, on a sketch that is never started. */
	@Test
	public void speedSelectorShowsPartMinutesAndTellsItsListenersWhenItSnaps() {
		PApplet p = new PApplet();
		p.g = new PGraphicsJava2D(); // createFont needs a renderer
		p.g.setParent(p);
		SpeedSelector s = new SpeedSelector(new ControlP5(p), "s");
		s.setRange(0, 120000);
		s.setFractionMode(true);
		// 90000 ms reads as 1.5 in the minutes format.
		s.setValue(90000);
		assertEquals("1.5'", s.getValueLabel().getText());
		s.setValue(2600);
		float[] heard = {0};
		// Records the value at the moment the listener is told, not afterwards.
		s.addListener(e -> heard[0] = s.getValue());
		// 2600 snaps to 2000, the listener hears 2000, and the label switches to the seconds form.
		s.snapToNearest();
		assertEquals(2000, heard[0], 0);
		assertEquals("2\"", s.getValueLabel().getText());
	}

	static boolean[] states() {
		boolean[] b = new boolean[3];
		for (int i = 0; i < 3; i++) b[i] = sketch.array.getRoundedToggle(i).getState();
		return b;
	}
}
