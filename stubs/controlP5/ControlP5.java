// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Holds the controllers of a sketch. It hooks the sketch's draw, mouse and key events, draws
 * the shown controllers after the sketch's own draw() and hands them the mouse: the topmost
 * shown, unlocked controller under the mouse takes a press.
 */
public class ControlP5 implements ControlP5Constants {

	/** CallbackEvent action of a release over the pressed controller. */
	static final int ACTION_RELEASE = 2;
	/** CallbackEvent action of a click: sent after the release over the pressed controller. */
	static final int ACTION_CLICK = 3;
	/** CallbackEvent action of a release away from the pressed controller. */
	static final int ACTION_RELEASE_OUTSIDE = 9;
	/** CallbackEvent action of a value change while broadcast is on. */
	static final int ACTION_BROADCAST = 100;

	public PApplet papplet;

	final PFont defaultFont;

	private final Tab defaultTab = new Tab();
	/** Iterating it walks a snapshot, so callbacks may add and remove controllers. */
	private final List<Controller<?>> controllers = new CopyOnWriteArrayList<>();
	private Controller<?> pressed;
	private boolean altDown;
	private int lastMouseX, lastMouseY;

	public ControlP5(PApplet theApplet) {
		papplet = theApplet;
		defaultFont = theApplet.createFont("SansSerif", 10);
		theApplet.registerMethod("draw", this);
		theApplet.registerMethod("mouseEvent", this);
		theApplet.registerMethod("keyEvent", this);
	}

	/** Nothing here uses shortcuts; kept for the callers. */
	public ControlP5 enableShortcuts() {
		return this;
	}

	public Tab getDefaultTab() {
		return defaultTab;
	}

	/**
	 * Adds the controller, once, and installs its DEFAULT view.
	 */
	public void register(Object theSketch, String theName, ControllerInterface<?> theController) {
		Controller<?> c = (Controller<?>) theController;
		if (!controllers.contains(c)) {
			controllers.add(c);
			c.updateDisplayMode(DEFAULT);
		}
	}

	void remove(Controller<?> theController) {
		controllers.remove(theController);
	}

	public boolean isAltDown() {
		return altDown;
	}

	/** A label showing theName, or the text set later. */
	public Textlabel addLabel(String theName) {
		Textlabel t = new Textlabel(this, theName, theName);
		register(papplet, theName, t);
		return t;
	}

	/** A label with no text until one is set. */
	public Textlabel addTextlabel(String theName) {
		Textlabel t = new Textlabel(this, theName, "");
		register(papplet, theName, t);
		return t;
	}

	public Bang addBang(String theName) {
		Bang b = new Bang(this, theName);
		register(papplet, theName, b);
		return b;
	}

	public Group addGroup(String theName) {
		return new Group(this, theName);
	}

	public List<ControllerInterface<?>> getAll() {
		return new ArrayList<ControllerInterface<?>>(controllers);
	}

	/**
	 * Called by Processing after the sketch's draw().
	 */
	public void draw() {
		PGraphics g = papplet.g;
		// Processing has just handled this frame's mouse events, which set pmouseX/Y to the
		// position before the last event only. While updateInternalEvents runs they hold the
		// position at the previous frame, so a drag counts every pixel once.
		int pmx = papplet.pmouseX, pmy = papplet.pmouseY;
		papplet.pmouseX = lastMouseX;
		papplet.pmouseY = lastMouseY;
		for (Controller<?> c : controllers) {
			if (c.isShown()) {
				c.updateInternalEvents(papplet);
				float[] origin = c.origin();
				g.pushStyle();
				g.pushMatrix();
				g.noStroke();
				g.translate(origin[0], origin[1]);
				c.draw(g);
				g.popMatrix();
				g.popStyle();
			}
		}
		papplet.pmouseX = pmx;
		papplet.pmouseY = pmy;
		lastMouseX = papplet.mouseX;
		lastMouseY = papplet.mouseY;
	}

	/**
	 * Called by Processing for every mouse event, on the animation thread.
	 */
	public void mouseEvent(MouseEvent theEvent) {
		int mx = theEvent.getX(), my = theEvent.getY();
		Controller<?> top = null;
		for (Controller<?> c : controllers) {
			boolean over = c.inside(mx, my);
			c.setMouseOver(over);
			if (over) {
				top = c;
			}
		}
		switch (theEvent.getAction()) {
			case MouseEvent.PRESS:
				if (theEvent.getButton() != PApplet.LEFT) {
					break;
				}
				for (Controller<?> c : controllers) {
					if (c != top && c.isShown()) {
						c.mousePressedOutside();
					}
				}
				if (top != null) {
					pressed = top;
					top.mousePressed();
					top.callback(ACTION_PRESS);
				}
				break;
			case MouseEvent.RELEASE:
				Controller<?> c = pressed;
				pressed = null;
				if (c != null) {
					if (c.inside(mx, my)) {
						c.mouseReleased();
						c.callback(ACTION_RELEASE);
						c.callback(ACTION_CLICK);
					} else {
						c.mouseReleasedOutside();
						c.callback(ACTION_RELEASE_OUTSIDE);
					}
				}
				break;
			case MouseEvent.WHEEL:
				if (top != null) {
					top.scrolled(theEvent.getCount());
				}
				break;
		}
	}

	/**
	 * Called by Processing for every key event, after the sketch's keyPressed().
	 */
	public void keyEvent(KeyEvent theEvent) {
		if (theEvent.getKeyCode() == PApplet.ALT) {
			altDown = (theEvent.getAction() == KeyEvent.PRESS);
		} else {
			altDown = theEvent.isAltDown();
		}
		for (Controller<?> c : controllers) {
			if (c.isShown()) {
				c.keyEvent(theEvent);
			}
		}
	}
}
