/*
 * A ControlP5 controller that holds one on/off state and draws it in one of three views. isOn is
 * the state, and setState copies it into _myValue as 1 or 0 and broadcasts it, so clicks,
 * setValue, update and toggle all end in the same event. updateDisplayMode installs the view: a
 * rounded rectangle with an optional ring, an image pair, or a split switch.
 */
package selroNo;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;
import controlP5.Tab;

import processing.core.PGraphics;
import processing.core.PImage;

/**
 * A Toggle triggers events on and off.
 *
 */
public class RoundedToggle extends Controller<RoundedToggle> {

	protected int cnt;

	/**
	 * The state; _myValue is kept at 1 when this is true and 0 when false by setState, activate
	 * and deactivate.
	 */
	protected boolean isOn = false;
	/**
	 * Only stored and returned here; nothing in this class reads it for drawing or state.
	 */
	protected float internalValue = -1;

	public static int autoWidth = 39;

	public static int autoHeight = 19;

	protected float[] autoSpacing = new float[] { 10, 20 };
	
	/**
	 * Corner radius shared by the default view's fill and its ring, so both outlines match.
	 */
	protected int radius = 6;
	
	/**
	 * When true, the default view draws a gray 3-pixel outline over the fill.
	 */
	boolean isRing =false;

	public RoundedToggle(ControlP5 theControlP5, String theName) {
		// Starts at position 0,0 with value 0 and the auto size, then registers itself with the
		// applet.
		this(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 0, autoWidth, autoHeight);
		theControlP5.register(theControlP5.papplet, theName, this);
	}

	public RoundedToggle(ControlP5 theControlP5, Tab tab, String theName, float theValue, float theX, float theY, int theWidth, int theHeight) {
		super(theControlP5, tab, theName, theX, theY, theWidth, theHeight);
		_myValue = theValue;
		_myCaptionLabel.align(LEFT, 13).setPadding(0, Label.paddingY);
	}

	public void draw(PGraphics theGraphics) {
		theGraphics.pushMatrix();
		// Moves the origin to the controller's position so every view can draw from 0,0.
		theGraphics.translate(x(position), y(position));
		_myControllerView.display(theGraphics, this);
		theGraphics.popMatrix();
	}

	/**
	 * @invisible
	 */
	@Override
	protected void onEnter() {
		isActive = true;
	}

	public void setRadius(int radiusIn){
		radius = radiusIn;
	}
	
	/**
	 * @invisible
	 */
	@Override
	protected void onLeave() {
		isActive = false;
	}
	/**
	 * @invisible
	 */
	@Override
	public void mousePressed() {
		// Flips and broadcasts the state; clearing isActive makes an off toggle show its
		// background color until the pointer enters again.
		setState(!isOn);
		isActive = false;
	}

	/**
	 * @invisible
	 * @param theValue
	 */
	@Override
	public RoundedToggle setValue(float theValue) {
		// Only exactly zero turns it off; 0.5, -1 or NaN all turn it on, and _myValue becomes 1,
		// not the passed number.
		if (theValue == 0) {
			
			setState(false);
		} else {
			setState(true);
		}
		return this;
	}

	public RoundedToggle setValue(boolean theValue) {
		setValue((theValue) ? 1 : 0);
		return this;
	}

	public boolean getBooleanValue() {
		return getState();
	}

	/**
	 * @invisible
	 */
	@Override
	public RoundedToggle update() {
		// Reapplies _myValue through setValue, so it is normalized to 0 or 1 and broadcast again.
		return setValue(_myValue);
	}

	/**
	 * @invisible
	 * @param theFlag
	 */
	public RoundedToggle setState(boolean theFlag) {
		isOn = theFlag;
		_myValue = (!isOn) ? 0 : 1;
		broadcast(FLOAT);
		return this;
	}

	public boolean getState() {
		return isOn;
	}

	/**
	 * Unlike setState, activate and deactivate change the state without broadcasting an event.
	 */
	protected void deactivate() {
		isOn = false;
		_myValue = (!isOn) ? 0 : 1;
	}

	protected void activate() {
		isOn = true;
		_myValue = (!isOn) ? 0 : 1;
	}

	/**
	 * toggle switches between on and off and vise versa.
	 */
	public RoundedToggle toggle() {
		if (isOn) {
			setState(false);
		} else {
			setState(true);
		}
		return this;
	}

	/**
	 * set the display mode of a controller.
	 * 
	 * @param theMode ControlP5.DEFAULT,ControlP5.IMAGE,ControlP5.SWITCH
	 */
	public RoundedToggle setMode(int theMode) {
		updateDisplayMode(theMode);
		return this;
	}

	/**
	 * get the display mode of a controller.
	 * 
	 * @return int (DEFAULT,IMAGE,SWITCH)
	 */
	public int getMode() {
		return _myDisplayMode;
	}

	/**
	 * @invisible
	 * @param theInternalValue
	 */
	public void setInternalValue(float theInternalValue) {
		this.internalValue = theInternalValue;
	}

	/**
	 * @invisible
	 */
	public float internalValue() {
		return internalValue;
	}

	/**
	 * sets the inactive and active image for this controller and switches to
	 * image mode.
	 * 
	 * @invisible
	 * @param theImages PImage inactive image, then active image
	 */
	public RoundedToggle setImages(PImage... theImages) {
		// Needs at least two images: index 0 is the inactive image and slot 2 the active one.
		setImage(theImages[0], 0);
		setImage(theImages[1], 2);
		updateDisplayMode(IMAGE);
		return this;
	}

	/**
	 * @invisible
	 * @param theState int display mode
	 * @return RoundedToggle
	 */
	@Override
	public RoundedToggle updateDisplayMode(int theState) {
		_myDisplayMode = theState;
		switch (theState) {
			case (DEFAULT):
				_myControllerView = new RoundedToggleView();
				break;
			case (IMAGE):
				_myControllerView = new RoundedToggleImageView();
				break;
			// Any mode other than these three still sets _myDisplayMode but keeps the previous
			// view.
			case 100: // switch mode
				_myControllerView = new RoundedToggleSwitchView();
				break;
		}
		return this;
	}

	class RoundedToggleView implements ControllerView<RoundedToggle> {
		public void display(PGraphics theGraphics, RoundedToggle theController) {
			if (isActive) {
				// While hovered an off toggle uses the foreground color; an on toggle always uses
				// the active color.
				theGraphics.fill((isOn) ? color.getActive() : color.getForeground());
			} else {
				theGraphics.fill((isOn) ? color.getActive() : color.getBackground());
			}
			theGraphics.rect(0, 0, getWidth(), getHeight(), radius);
			
			//extra - draws ring if desired
			if(isRing){
				theGraphics.noFill();
				theGraphics.stroke(200);
				theGraphics.strokeWeight(3f);
				theGraphics.rect(0, 0, getWidth(), getHeight(), radius);
				theGraphics.noStroke();
			}

			if (isLabelVisible) {
				if (isOn) {
					// Black caption on the active fill, white otherwise.
					_myCaptionLabel.setColor(0);
				} else {
					_myCaptionLabel.setColor(255);
				}
				_myCaptionLabel.draw(theGraphics, 0, 0, theController);
			}
		}
	}

	class RoundedToggleImageView implements ControllerView<RoundedToggle> {
		public void display(PGraphics theGraphics, RoundedToggle theController) {
			if (isOn) {
				// Falls back to the inactive image when no active image was set.
				theGraphics.image(((availableImages[2]) ? images[2] : images[0]), 0, 0);
			} else {
				theGraphics.image(images[0], 0, 0);
			}
		}
	}
	
	class RoundedToggleSwitchView implements ControllerView<RoundedToggle> {
		public void display(PGraphics theGraphics, RoundedToggle theController) {
			theGraphics.fill(color.getBackground());
			theGraphics.rect(0, 0, getWidth(), getHeight());

			theGraphics.fill(color.getActive());
			if (isOn) {
				theGraphics.rect(0, 0, getWidth() / 2, getHeight());
			} else {
				// Off fills the right half; with odd widths it skips one column, e.g. width 39
				// draws 19 wide from x 20.
				theGraphics.rect(getWidth() / 2 + ((getWidth() % 2 == 0) ? 0 : 1), 0, getWidth() / 2, getHeight());
			}
			if (isLabelVisible) {
				_myCaptionLabel.draw(theGraphics, 0, 0, theController);
			}
		}
	}
}
