// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.event.KeyEvent;

/**
 * Base of every controller; T is the concrete subclass, which the setters return. ControlP5
 * draws it, through its ControllerView, and calls the mouse hooks; setters only write fields,
 * so other threads may call them.
 */
public abstract class Controller<T> implements ControllerInterface<T>, ControlP5Constants {

	protected ControlP5 cp5;
	protected float _myValue;
	protected float _myMin = 0, _myMax = 1;
	protected Label _myCaptionLabel, _myValueLabel;
	protected ControllerView<T> _myControllerView;
	protected int _myDisplayMode = DEFAULT;
	/** For subclasses; the project's controllers set it in onEnter and onLeave for hover. */
	protected boolean isActive;
	/** x and y, relative to the Group the controller is in. */
	protected float[] position;
	protected CColor color = new CColor();
	protected boolean isLabelVisible = true;
	/** Slot 0 inactive, 1 hover, 2 active. */
	protected PImage[] images = new PImage[3];
	protected boolean[] availableImages = new boolean[3];

	private int width, height;
	private Group group;
	private boolean visible = true, locked, broadcast = true, mouseOver;
	private int decimalPrecision = 2;
	private String stringValue = "";
	private final List<CallbackListener> callbacks = new CopyOnWriteArrayList<>();
	private final List<ControlListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * The controller is drawn and takes the mouse once it is registered with
	 * ControlP5.register, which also installs its DEFAULT view.
	 */
	protected Controller(ControlP5 theControlP5, Tab theTab, String theName, float theX, float theY, int theWidth, int theHeight) {
		cp5 = theControlP5;
		position = new float[] { theX, theY };
		width = theWidth;
		height = theHeight;
		_myCaptionLabel = new Label(cp5, theName, theWidth, theHeight, 0xffffffff);
		_myValueLabel = new Label(cp5, "", theWidth, theHeight, color.getValueLabel());
	}

	protected static float x(float[] thePosition) {
		return thePosition[0];
	}

	protected static float y(float[] thePosition) {
		return thePosition[1];
	}

	/**
	 * Draws the view at the controller's position; theGraphics' origin is the group's.
	 */
	@SuppressWarnings("unchecked")
	public void draw(PGraphics theGraphics) {
		theGraphics.pushMatrix();
		theGraphics.translate(x(position), y(position));
		if (_myControllerView != null) {
			_myControllerView.display(theGraphics, (T) this);
		}
		theGraphics.popMatrix();
	}

	/** The mouse moved onto the controller. */
	protected void onEnter() {
	}

	/** The mouse moved off the controller. */
	protected void onLeave() {
	}

	/** Runs before the callbacks of action 1. */
	protected void mousePressed() {
	}

	/** Runs before the callbacks of action 2. */
	protected void mouseReleased() {
	}

	/** Runs before the callbacks of action 9. */
	protected void mouseReleasedOutside() {
	}

	/** The mouse was pressed somewhere else while this controller was shown. */
	protected void mousePressedOutside() {
	}

	/** Every key event reaches every shown controller. */
	protected void keyEvent(KeyEvent theEvent) {
	}

	/** The mouse wheel turned over the controller. */
	protected T scrolled(int theRotation) {
		return me();
	}

	/** Runs once a frame while the controller is shown, before it is drawn. */
	protected T updateInternalEvents(PApplet theApplet) {
		return me();
	}

	public T updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		return me();
	}

	public T update() {
		return me();
	}

	public T setValue(float theValue) {
		_myValue = theValue;
		broadcast(FLOAT);
		return me();
	}

	public float getValue() {
		return _myValue;
	}

	/**
	 * Tells the ControlListeners, and the callbacks with action ControlP5.ACTION_BROADCAST,
	 * about a value change; nothing happens while broadcast is off.
	 */
	protected T broadcast(int theType) {
		if (broadcast) {
			notifyListeners();
			callback(ControlP5.ACTION_BROADCAST);
		}
		return me();
	}

	/**
	 * Tells the ControlListeners whether or not broadcast is on, for a user's press or submit.
	 */
	protected void notifyListeners() {
		ControlEvent event = new ControlEvent(this);
		for (ControlListener listener : listeners) {
			listener.controlEvent(event);
		}
	}

	void callback(int theAction) {
		CallbackEvent event = new CallbackEvent(this, theAction);
		for (CallbackListener callback : callbacks) {
			callback.controlEvent(event);
		}
	}

	/** The value as text with getDecimalPrecision() decimals. */
	protected String adjustValue(float theValue) {
		if (decimalPrecision <= 0) {
			return String.valueOf(Math.round(theValue));
		}
		return String.format(Locale.US, "%." + decimalPrecision + "f", theValue);
	}

	protected T setImage(PImage theImage, int theSlot) {
		images[theSlot] = theImage;
		availableImages[theSlot] = (theImage != null);
		return me();
	}

	public T setMin(float theMin) {
		_myMin = theMin;
		return me();
	}

	public T setMax(float theMax) {
		_myMax = theMax;
		return me();
	}

	public float getMin() {
		return _myMin;
	}

	public float getMax() {
		return _myMax;
	}

	/** Also shows the current value with the new precision. */
	public T setDecimalPrecision(int thePrecision) {
		decimalPrecision = thePrecision;
		_myValueLabel.set(adjustValue(_myValue));
		return me();
	}

	public int getDecimalPrecision() {
		return decimalPrecision;
	}

	public T setPosition(float theX, float theY) {
		position[0] = theX;
		position[1] = theY;
		return me();
	}

	public float[] getPosition() {
		return new float[] { position[0], position[1] };
	}

	public float[] getAbsolutePosition() {
		float[] origin = origin();
		return new float[] { origin[0] + position[0], origin[1] + position[1] };
	}

	public T setAbsolutePosition(float[] thePosition) {
		float[] origin = origin();
		return setPosition(thePosition[0] - origin[0], thePosition[1] - origin[1]);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public T setWidth(int theWidth) {
		width = theWidth;
		return me();
	}

	public T setHeight(int theHeight) {
		height = theHeight;
		return me();
	}

	public T setSize(int theWidth, int theHeight) {
		width = theWidth;
		height = theHeight;
		return me();
	}

	/** Keeps theColor itself, so getColor().equals(theColor). */
	public T setColor(CColor theColor) {
		color = theColor;
		return me();
	}

	public CColor getColor() {
		return color;
	}

	public T setCaptionLabel(String theText) {
		_myCaptionLabel.set(theText);
		return me();
	}

	public Label getCaptionLabel() {
		return _myCaptionLabel;
	}

	public T setValueLabel(String theText) {
		_myValueLabel.set(theText);
		return me();
	}

	public Label getValueLabel() {
		return _myValueLabel;
	}

	public T setBroadcast(boolean theFlag) {
		broadcast = theFlag;
		return me();
	}

	/** There is only one layer, so every tab name, "global" included, means outside any group. */
	public T moveTo(String theTabName) {
		group = null;
		return me();
	}

	/** The position stays as it is and is now relative to theGroup. */
	public T moveTo(Group theGroup) {
		group = theGroup;
		return me();
	}

	public T setGroup(Group theGroup) {
		return moveTo(theGroup);
	}

	public T setVisible(boolean theFlag) {
		visible = theFlag;
		return me();
	}

	public boolean isVisible() {
		return visible;
	}

	/** A locked controller ignores the mouse; setters still work. */
	public T setLock(boolean theFlag) {
		locked = theFlag;
		return me();
	}

	/** Aligns the value label (x, y), then the caption label (x, y). */
	public T align(int theValueX, int theValueY, int theCaptionX, int theCaptionY) {
		_myValueLabel.align(theValueX, theValueY);
		_myCaptionLabel.align(theCaptionX, theCaptionY);
		return me();
	}

	public T addCallback(CallbackListener theListener) {
		callbacks.add(theListener);
		return me();
	}

	public T addListener(ControlListener theListener) {
		listeners.add(theListener);
		return me();
	}

	public T remove() {
		cp5.remove(this);
		return me();
	}

	public T setStringValue(String theValue) {
		stringValue = theValue;
		return me();
	}

	public String getStringValue() {
		return stringValue;
	}

	public boolean isMouseOver() {
		return mouseOver;
	}

	/** Visible, and in no group or in a visible open one. */
	boolean isShown() {
		return visible && (group == null || group.isShown());
	}

	/** Whether the point is on this shown, unlocked controller. */
	boolean inside(float theX, float theY) {
		if (!isShown() || locked) {
			return false;
		}
		float[] p = getAbsolutePosition();
		return theX >= p[0] && theX < p[0] + width && theY >= p[1] && theY < p[1] + height;
	}

	void setMouseOver(boolean theFlag) {
		if (theFlag != mouseOver) {
			mouseOver = theFlag;
			if (theFlag) {
				onEnter();
			} else {
				onLeave();
			}
		}
	}

	/** Absolute position of the group, the point position is relative to. */
	float[] origin() {
		return (group == null) ? new float[] { 0, 0 } : group.getPosition();
	}

	@SuppressWarnings("unchecked")
	private T me() {
		return (T) this;
	}
}
