/*
 * A ControlP5 on/off toggle drawn as a rounded rectangle, with alternative image and split-switch
 * views chosen by display mode. The isOn flag and the float value are kept in step, 1 for on and 0
 * for off. setState also broadcasts a FLOAT event, while activate and deactivate change the state
 * without one. A click flips the state through mousePressed, and hover sets isActive for the
 * highlight colour. draw moves to the controller's position before handing off to the current
 * view.
 */
package TalroTra;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;
import controlP5.Tab;

import processing.core.PGraphics;
import processing.core.PImage;

public class RoundedToggle extends Controller< RoundedToggle > {


    protected int cnt;

    protected boolean isOn = false;

    public static int autoWidth = 39;

    public static int autoHeight = 19;

    protected float[] autoSpacing = { 10, 20 };

    /**
     * Free value stored alongside the toggle; -1 until setInternalValue is called.
     */
    protected float internalValue = -1;

    protected int radius = 10;
    public RoundedToggle(ControlP5 theControlP5, String theName) {
        // Delegates with value 0 at the origin of the default tab, then registers the toggle with
        // the sketch under its name.
        this(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 0, autoWidth, autoHeight);
        theControlP5.register(theControlP5.papplet, theName, this);
    }

    public RoundedToggle(ControlP5 theControlP5, Tab theTab, String theName, float theValue, float theX, float theY,
                        int theWidth, int theHeight) {
        super(theControlP5, theTab, theName, theX, theY, theWidth, theHeight);
        _myValue = theValue;
        _myCaptionLabel.align(LEFT, 13).setPadding(0, Label.paddingY);
    }

    /**
     * Translating to the position lets every view draw at local 0,0; pushMatrix and popMatrix keep
     * the offset from carrying over to later drawing.
     */
    public void draw(PGraphics theGraphics) {
        theGraphics.pushMatrix();
        theGraphics.translate(x(position), y(position));
        _myControllerView.display(theGraphics, this);
        theGraphics.popMatrix();
    }

    protected void onEnter() {
        isActive = true;
    }

    /**
     * Sets the rounding radius for the toggle. Set to 0 to make a square toggle.
     *
     * @param radiusIn the radius of the rounded corner in pixels
     */
    public void setRadius(int radiusIn) {
        this.radius = radiusIn;
    }

    public int getRadius() {
        return radius;
    }

    protected void onLeave() {
        isActive = false;
    }

    public void mousePressed() {
        // Flips the state and clears the hover highlight, so the new colour shows without the
        // hover tint until the pointer enters again.
        setState(!isOn);
        isActive = false;
    }

    public RoundedToggle setValue(float theValue) {
        // Any non-zero value counts as on, so 0.3 and -1 both switch it on.
        if (theValue == 0) {
            setState(false);
        } else {
            setState(true);
        }
        return this;
    }

    public RoundedToggle setValue(boolean theValue) {
        setValue(theValue ? 1 : 0);
        return this;
    }

    public boolean getBooleanValue() {
        return getState();
    }

    public RoundedToggle update() {
        // Re-applies the stored value, which broadcasts the current state again.
        return setValue(_myValue);
    }


    public RoundedToggle setState(boolean theFlag) {
        isOn = theFlag;
        _myValue = !isOn ? 0 : 1;

        broadcast(FLOAT);
        return this;
    }

    public boolean getState() {
        return isOn;
    }

    /**
     * Changes the state and value without broadcasting, unlike setState.
     */
    protected void deactivate() {
        isOn = false;
        _myValue = !isOn ? 0 : 1;
    }

    protected void activate() {
        isOn = true;
        _myValue = !isOn ? 0 : 1;
    }

    public RoundedToggle toggle() {
        if(isOn) {
            setState(false);
        } else {
            setState(true);
        }
        return this;
    }

    public RoundedToggle setMode(int theMode) {
        updateDisplayMode(theMode);
        return this;
    }

    public int getMode() {
        return _myDisplayMode;
    }


    class RoundedToggleView implements ControllerView< RoundedToggle > {

        public void display(PGraphics theGraphics , RoundedToggle theController) {
            // On always uses the active colour; when off, hovering shows the foreground colour and
            // otherwise the background colour.
            if (isActive) {
                theGraphics.fill(isOn ? color.getActive() : color.getForeground());
            } else {
                theGraphics.fill(isOn ? color.getActive() : color.getBackground());
            }

            theGraphics.rect(0,0,getWidth(),getHeight(),radius);

            if(isLabelVisible) {
                // The caption turns black while on and white while off.
                if(isOn) {
                    _myCaptionLabel.setColor(0);
                } else {
                    _myCaptionLabel.setColor(255);
                }
                _myCaptionLabel.draw(theGraphics , 0, 0 , theController);

            }

        }
    }


    class RoundedToggleImageView implements ControllerView< RoundedToggle > {

        public void display(PGraphics theGraphics , RoundedToggle theController ) {
            if (isOn) {
                // When on, shows image slot 2 if one was supplied, or else falls back to slot 0.
                theGraphics.image(availableImages[2] ? images[2] : images[0], 0, 0);
            } else {
                theGraphics.image(images[0], 0, 0);
            }
        }
    }


    class RoundedToggleSwitchView implements ControllerView< RoundedToggle > {

        public void display(PGraphics theGraphics , RoundedToggle theController ) {
            theGraphics.fill(color.getBackground());
            theGraphics.rect(0,0,getWidth(),getHeight());
            theGraphics.fill(color.getActive());
            if(isOn) {
                theGraphics.rect(0,0,getWidth()/2,getHeight());
            }
            else {
                // When off, fills the right half. On odd widths it starts one pixel further right,
                // so width 39 gives x = 20 with a half-width of 19.
                theGraphics.rect(((getWidth()%2==0)?0:1) + getWidth()/2,0,getWidth()/2,getHeight());
            }
            if(isLabelVisible) {
                _myCaptionLabel.draw(theGraphics, 0, 0, theController);
            }
        }
    }


    public RoundedToggle setImages(PImage ... theImages) {
        // Needs at least two images, since index 1 is read: the first fills slot 0 (off) and the
        // second slot 2 (on), then the image view is selected.
        this.setImage(theImages[0], 0);
        this.setImage(theImages[1], 2);
        updateDisplayMode(IMAGE);
        return this;
    }

    public RoundedToggle updateDisplayMode(int theState) {
        _myDisplayMode = theState;
        switch(theState) {
            case DEFAULT:
                _myControllerView = new RoundedToggleView();
                break;
            case IMAGE:
                _myControllerView = new RoundedToggleImageView();
                break;
            // Mode 100 selects the split-switch view; an unrecognised mode stores its number but
            // keeps the existing view.
            case 100:
                _myControllerView = new RoundedToggleSwitchView();
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * set the internal value for this toggle.
     * you can store a specific value in this toggle which you can retrieve later again.
     * @param theInternalValue the value to store
     */
    public void setInternalValue(float theInternalValue) {
        internalValue = theInternalValue;
    }

    /**
     * retrieves the internal value of this controller.
     * @return float
     * @see RoundedToggle#setInternalValue(float)
     */
    public float internalValue( ) {
        return internalValue;
    }

}
