/*
 * A ControlP5 number box drawn as a rounded rectangle whose value changes by mouse drag or scroll
 * wheel. Every path to a new value goes through setValue, which clamps to the min/max range,
 * broadcasts a FLOAT event and refreshes the value label. Mouse press and release set and clear
 * the isActive flag, which updateInternalEvents checks each frame to apply drags. The inner view
 * draws the box, the labels and an outline while keyboard-selected. A separate Runnable can be
 * attached and fired with doTheAction.
 */
package TalroTra;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;
import controlP5.Tab;

import processing.core.PApplet;
import processing.core.PGraphics;

public class RoundedNumberbox extends Controller< RoundedNumberbox > {

    public boolean isSelected = false;
    protected int cnt;
    /**
     * Set while the mouse button is held on the box; it drives drag updates and the active fill
     * colour.
     */
    protected boolean isActive;

    public static int LEFT = 0;
    public static int UP = 1;
    public static int RIGHT = 2;
    public static int DOWN = 3;

    /**
     * Drag axis: 1 means vertical mouse movement changes the value, 0 means horizontal; set
     * through setDirection.
     */
    protected int _myNumberCount = 1;

    /**
     * Scales each pixel of drag; when exactly 1, scrolling uses scrollSensitivity instead.
     */
    protected float _myMultiplier = 1;

    /**
     * Default size used by the short constructor.
     */
    public static int autoWidth = 69;
    public static int autoHeight = 19;

    protected float[] autoSpacing = { 10, 20 };

    /**
     * scrollSensitivity is the step added per scroll wheel notch
     * while the multiplier is 1.
     */
    protected float scrollSensitivity = .1f;

    private int radius = 5;

    /**
     * Optional action run by doTheAction; null until setRunnable is called.
     */
    private Runnable taskRunnable;

    public RoundedNumberbox(ControlP5 theControlP5, String theName) {
        // Delegates with a default value of 0 at the origin of the default tab, then registers the
        // box with the sketch under its name.
        this(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 0, autoWidth, autoHeight);
        theControlP5.register(theControlP5.papplet, theName, this);
    }

    public RoundedNumberbox(ControlP5 theControlP5, Tab theParent, String theName, float theDefaultValue, int theX,
                           int theY, int theWidth, int theHeight) {

        super(theControlP5, theParent, theName, theX, theY, theWidth, theHeight);

        // Starts effectively unbounded, so setValue clamps nothing until setRange, setMin or
        // setMax narrows it.
        _myMin = -Float.MAX_VALUE;
        _myMax = Float.MAX_VALUE;

        _myValue = theDefaultValue;

        _myValueLabel = new Label(cp5,""+_myValue, theWidth, 12, color.getValueLabel());

        if (Float.isNaN(_myValue)) {
            // Value is not a number - so set it to zero.
            _myValue = 0;
        }
    }

    /**
     * Runs the attached action, or prints an error to standard error when none is set.
     */
    public void doTheAction()  {
        if (taskRunnable != null) {
            taskRunnable.run();
        }
        else {
            System.err.println("ERR: tried to run a null runnable");
        }
    }

    public Runnable getRunnable()  {
        return taskRunnable;
    }
    public void setRunnable(Runnable r) {
        taskRunnable = r;
    }

    public void mousePressed() {
        isActive = true;
    }

    public void mouseReleased() {
        isActive = false;
    }

    /**
     * Treats a release outside the box like a normal release, so the box does not stay active
     * after the button is let go.
     */
    public void mouseReleasedOutside() {
        mouseReleased();
    }
    /**
     * Sets the rounding radius for the box. Set to 0 to make a square box.
     *
     * @param radIn the radius of the rounded corner in pixels
     */
    public void setRadius(int radIn) {
        this.radius = radIn;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Defines the multiplier that the controller uses to scale mouse drags and scroll steps.
     *
     * @param theMultiplier
     *  defaults to 1.0
     * @return RoundedNumberbox
     */
    public RoundedNumberbox setMultiplier(float theMultiplier) {
        _myMultiplier = theMultiplier;
        return this;
    }

    /**
     * returns the current multiplier value.
     *
     * @see RoundedNumberbox#setMultiplier(float)
     * @return float
     */
    public float getMultiplier() {
        return _myMultiplier;
    }

    public RoundedNumberbox setValue(float theValue) {
        _myValue = theValue;
        // Clamps into [min, max]: with range 0–10, setting 12 stores 10.
        _myValue = Math.max(_myMin, Math.min(_myMax, _myValue));

        broadcast(FLOAT);

        // adjust the string value
        _myValueLabel.set(adjustValue(_myValue));
        return this;
    }

    public RoundedNumberbox shuffle() {
        float r = (float)Math.random();

        // Picks a random value only when both bounds have been narrowed from the float extremes;
        // with range 0–100 and r = 0.25 it sets 25, otherwise the value is left as it is.
        if (getMax() != Float.MAX_VALUE && getMin() != -Float.MAX_VALUE) {
            setValue(PApplet.map(r,0,1,getMin(), getMax()));
        }
        return this;
    }

    public RoundedNumberbox setRange(float theMin, float theMax) {
        setMin(theMin);
        setMax(theMax);
        // Re-applies the current value so it is clamped into the new bounds and the label updated.
        setValue(getValue());
        return this;
    }

    /**
     * Set the scroll sensitivity for mouse wheel.
     *
     * @return RoundedNumberbox
     */
    public RoundedNumberbox setScrollSensitivity(final float theValue) {
        scrollSensitivity = theValue;
        return this;
    }

    /**
     * Method that is triggered if a scroll wheel event is detected.
     *
     * @param theRotationValue the scroll wheel rotation
     */
    public RoundedNumberbox scrolled(int theRotationValue) {
        float f = getValue();
        // With multiplier 1, one notch adds scrollSensitivity (0.1 by default); otherwise each
        // notch adds the multiplier, so multiplier 5 and rotation -2 subtract 10.
        f += _myMultiplier == 1 ? theRotationValue * scrollSensitivity : theRotationValue * _myMultiplier;
        setValue(f);
        return this;
    }

    public RoundedNumberbox setDirection(int theValue) {
        // Only 0 and 1 are accepted, so LEFT selects horizontal and UP vertical; RIGHT, DOWN or
        // any other value falls back to vertical.
        if (theValue == 0 || theValue == 1) {
            _myNumberCount = theValue;
        } else {
            _myNumberCount = 1;
        }
        return this;
    }

    public RoundedNumberbox update() {
        // Re-runs setValue on the stored value to re-clamp it, broadcast again and refresh the
        // label.
        return setValue(_myValue);
    }

    public RoundedNumberbox updateInternalEvents(PApplet theApplet) {

        // Holding Alt suspends dragging. Otherwise the value grows by the pointer movement since
        // the previous frame times the multiplier, so in vertical mode a drag 3 pixels down with
        // multiplier 2 adds 6.
        if (isActive && !cp5.isAltDown()) {
            if (_myNumberCount == 1) {

                setValue(_myValue + (theApplet.mouseY - theApplet.pmouseY) * _myMultiplier);
            } else {

                setValue(_myValue + (theApplet.mouseX - theApplet.pmouseX) * _myMultiplier);
            }
        }
        return this;
    }

    /**
     * used by ControlP5 - don't delete it.
     */
    public RoundedNumberbox updateDisplayMode(int theMode) {
        // Only DEFAULT installs the rounded view; other modes record the mode number but keep the
        // current view.
        _myDisplayMode = theMode;
        switch(theMode) {
            case DEFAULT:
                _myControllerView = new RoundedNumberboxView();
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * When true, the view draws a thick light outline around the box.
     */
    private boolean isKeyboardSelected = false;

    public boolean isKeyboardSelected() { return isKeyboardSelected; }

    public void setKeyboardSelected(boolean isKeyboardSelected) { this.isKeyboardSelected = isKeyboardSelected; }

    class RoundedNumberboxView implements ControllerView< RoundedNumberbox > {

        RoundedNumberboxView() {
            // Both labels are aligned to the left edge, with vertical padding only.
            _myValueLabel.align(LEFT, CENTER).setPadding(0, Label.paddingY);
            _myCaptionLabel.align(LEFT, 13).setPadding(0, Label.paddingY);
        }
        public void display(PGraphics theGraphics, RoundedNumberbox theController) {
            // The background is drawn first, then the labels in the active or foreground colour,
            // then the optional outline, so the outline sits on top.
            theGraphics.fill(color.getBackground());
            theGraphics.rect(0,0,getWidth(),getHeight(),radius);

            theGraphics.fill(isActive ? color.getActive() : color.getForeground());
            _myValueLabel.draw(theGraphics, 10, 0, theController);
            _myCaptionLabel.draw(theGraphics, 0, 0, theController);

            theGraphics.stroke(200);
            theGraphics.strokeWeight(4);
            theGraphics.noFill();
            if (RoundedNumberbox.this.isKeyboardSelected()) {
                theGraphics.rect(0,0,getWidth(),getHeight(),radius);
            }
            // Resets the stroke to black with zero weight so the thick outline stroke is not left
            // set on the graphics context.
            theGraphics.stroke(0);
            theGraphics.strokeWeight(0);

        }
    }


}
