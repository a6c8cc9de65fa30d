package selroNo;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;
import controlP5.Tab;

import processing.core.PApplet;
import processing.core.PGraphics;

/**
 * controlP5 number box with rounded corners. Dragging and scrolling change the value, which
 * setValue always clamps to [_myMin, _myMax].
 */
public class RoundedNumberbox extends Controller<RoundedNumberbox> {
	
	/**
	 * store whether selected in GUI for persistent highlighting
	 */
	public boolean isSelected=false;
	protected int cnt;

	protected boolean isActive;
	
	public static int LEFT = 0;
	public static int UP = 1;
	public static int RIGHT = 2;
	public static int DOWN = 3;
	
	/**
	 * Drag direction: 1 uses vertical mouse movement, 0 uses horizontal.
	 */
	protected int _myNumberCount = 1;

	protected float _myMultiplier = 1;

	public static int autoWidth = 69;

	public static int autoHeight = 19;

	protected float[] autoSpacing = new float[] { 10, 20 };

	protected float scrollSensitivity = 0.1f;

	private int radius = 5;

	private Runnable taskRunnable;
	
	public boolean showOutline = false;

	public RoundedNumberbox(ControlP5 theControlP5, String theName) {
		this(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 0, autoWidth, autoHeight);
		theControlP5.register(theControlP5.papplet, theName, this);
	}

	public RoundedNumberbox(ControlP5 theControlP5, Tab theParent, String theName, float theDefaultValue, int theX, int theY, int theWidth, int theHeight) {
		super(theControlP5, theParent, theName, theX, theY, theWidth, theHeight);

		// The bounds span the whole float range, so clamping has no effect until setRange.
		_myMin = -Float.MAX_VALUE;
		_myMax = Float.MAX_VALUE;
		_myValue = theDefaultValue;

		_myValueLabel = new Label(cp5, "" + _myValue, theWidth, 12, color.getValueLabel());
		
		// A NaN default is replaced by 0, because Math.max/min would otherwise carry NaN through
		// every later setValue.
		if(Float.isNaN(_myValue)) {
			_myValue = 0;
		}
	}
	
	/**
	 * Runs the stored runnable. With none set, it only logs.
	 */
	public void doTheAction(){
		if(taskRunnable != null){
			taskRunnable.run();
		} else {
			System.err.println("ERR: tried to run a null runnable");
		}
	}
	public Runnable getRunnable(){return taskRunnable;}
	public void setRunnable(Runnable r){taskRunnable  = r;}
	

	/**
	 * @exclude
	 */
	@Override
	public void mousePressed() {
		isActive = true;
	}

	/**
	 * @exclude
	 */
	@Override
	public void mouseReleased() {
		isActive = false;
	}

	/**
	 * @exclude
	 */
	@Override
	public void mouseReleasedOutside() {
		mouseReleased();
	}

	public void setRadius(int radIn){
		radius = radIn;
	}
	
	public int getRadius(){
		return radius;
	}

	/**
	 * set the multiplier of mouse drag x and y for value change.
	 * default value is 1.
	 * 
	 * @param theMultiplier
	 */
	public RoundedNumberbox setMultiplier(float theMultiplier) {
		_myMultiplier = theMultiplier;
		return this;
	}

	/**
	 * get the current multiplier value.
	 * default value is 1.
	 * @return float
	 */
	public float getMultiplier() {
		return _myMultiplier;
	}

	/**
	 * @invisible
	 * @param theValue
	 */
	public RoundedNumberbox setValue(float theValue) {
		_myValue = theValue;
		// Clamps, e.g. with range [0, 10] setValue(12) stores 10. Every change is broadcast.
		_myValue = Math.max(_myMin, Math.min(_myMax, _myValue));
		broadcast(FLOAT);

		_myValueLabel.set(adjustValue(_myValue));

		return this;
	}


	/**
	 * shuffles the current numberbox value within the range set with
	 * setRange(float,float). does nothing while either bound is unset.
	 * 
	 */
	public RoundedNumberbox shuffle() {
		float r = (float) Math.random();
		// Only shuffles once both bounds are set. r in [0,1) maps to [min, max).
		if(getMax() != Float.MAX_VALUE && getMin() != -Float.MAX_VALUE) {
			setValue(PApplet.map(r, 0f, 1f, getMin(), getMax()));
		}
		return this;
	}
	
	/**
	 * @param theMin float
	 * @param theMax float
	 */
	public RoundedNumberbox setRange(float theMin, float theMax) {
		setMin(theMin);
		setMax(theMax);
		// Re-applies the current value so it is clamped into the new range.
		setValue(getValue());
		return this;
	}
	
	/**
	 * set sensitivity for scroll event.
	 * @param theValue
	 */
	public RoundedNumberbox setScrollSensitivity(float theValue) {
		scrollSensitivity = theValue;
		return this;
	}
	
	/**
	 * @invisible
	 * @param theRotationValue
	 */
	public RoundedNumberbox scrolled(int theRotationValue) {
		float f = getValue();
		// A multiplier of exactly 1 means steps of scrollSensitivity (0.1 per notch by default).
		// Otherwise each notch moves by the multiplier, e.g. multiplier 5 and rotation 2 gives
		// +10.
		f += (_myMultiplier == 1) ? theRotationValue * scrollSensitivity : theRotationValue * _myMultiplier;
		setValue(f);
		return this;
	}
	
	/**
	 * set the drag direction of the numberbox: 1 uses vertical mouse movement,
	 * 0 uses horizontal mouse movement. any other value resets it to 1.
	 *
	 * @param theValue
	 */
	public RoundedNumberbox setDirection(int theValue) {
		if(theValue == 0 || theValue == 1) {
			_myNumberCount = theValue;
		} else {
			_myNumberCount = 1;
		}
		return this;
	}

	/**
	 * @invisible
	 * 
	 */
	@Override
	public RoundedNumberbox update() {
		return setValue(_myValue);
	}

	/**
	 * @exclude
	 */
	@Override
	public RoundedNumberbox updateInternalEvents(PApplet theApplet) {
		// While pressed, each frame adds the mouse delta times the multiplier. A mouse moved 3 px
		// down with multiplier 0.5 adds 1.5. Holding Alt suspends dragging.
		if (isActive) {
			if(!cp5.isAltDown()){
				if(_myNumberCount == 1) {
					setValue( _myValue + (theApplet.mouseY - theApplet.pmouseY) * _myMultiplier );
				} else {
					setValue( _myValue + (theApplet.mouseX - theApplet.pmouseX) * _myMultiplier );
				}
			}
		}
		return this;
	}
	
	/**
	 * @invisible
	 * @param theMode
	 */
	@Override
	public RoundedNumberbox updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		// Only DEFAULT installs the rounded view. Other modes keep whatever view was set.
		switch (theMode) {
			case (DEFAULT):
				_myControllerView = new RoundedNumberboxView();
				break;
		}
		return this;
	}
	
	class RoundedNumberboxView implements ControllerView<RoundedNumberbox> {

		RoundedNumberboxView() {
			_myValueLabel.align(LEFT, CENTER).setPadding(0, Label.paddingY);
			_myCaptionLabel.align(LEFT, 13).setPadding(0, Label.paddingY);		}
		public void display(PGraphics theGraphics, RoundedNumberbox theController) {
	
			theGraphics.noStroke();
			theGraphics.fill(color.getBackground());
			theGraphics.rect(0, 0, getWidth(), getHeight(), radius);
			
			theGraphics.fill(isActive ? color.getActive() : color.getForeground());
			_myValueLabel.draw(theGraphics, 10, 0, theController);
			_myCaptionLabel.draw(theGraphics, 0, 0, theController);
			
			
			//overlap a thin rounded outline at this location
			if(showOutline){
				theGraphics.noFill();
				theGraphics.strokeWeight(2f);
				theGraphics.stroke( 250 );
				theGraphics.rect(0, 0, getWidth(), getHeight(), radius);
				theGraphics.noStroke();
			}
        	
		}
	}

}
