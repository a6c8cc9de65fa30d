package TalroTra;

import controlP5.ControlP5;

public class SpeedSelector extends RoundedNumberbox {

	boolean fractionMode;
	
	// When true, this number box will round displayed values to the nearest millisecond.
	// Furthermore, display numbers without a "mS" suffix if it is above 1 second.
	private boolean roundToNearestMillisecond;
	
	public SpeedSelector(ControlP5 cp5In, String reference) {
		super(cp5In, reference);
		// Keeps the lowercase "m" in "mS".
		_myValueLabel.toUpperCase(false);
	}
	
	public void toggleMode() {
		fractionMode = !fractionMode;
		setFractionMode(fractionMode);
	}
	
	public void setFractionMode(boolean isFractionModeIn) {
		fractionMode = isFractionModeIn;
		updateValueLabel();
		recalculateDragMultiplier();
	}
	
	// Override superclass definition. 
	@Override
	public SpeedSelector setMultiplier(float newMultiplier) {
		// In fraction mode the drag multiplier is recalculated again whenever the value is changed.
		_myMultiplier = newMultiplier;
		return this;
	}
	
	@Override
	public SpeedSelector setValue(float theValue) {
		_myValue = theValue;
		// Clamped before broadcast so listeners never see an out-of-range value.
		_myValue = Math.max(_myMin, Math.min(_myMax, _myValue));
		broadcast(FLOAT);
		
		updateValueLabel();
	
		if (fractionMode) {
			recalculateDragMultiplier();
		}
		
		return this;
	}
	
	// Depending on whether we are in subdivision-of-a-second vs. seconds vs. minutes, we go 
	//  at different drag speeds. We have the following thresholds:
	//    If 1 minute or over, 1 pixel hop = 50 seconds. 
	//    ELSE If 1 second or over, 1 pixel hop = 90ms. 
	//    ELSE, the hop grows exponentially with the value.
	// Outside fraction mode, 1 pixel hop = 1ms.
	private void recalculateDragMultiplier() {
		
		if (fractionMode) {
			if (_myValue < 1000.0f) {
				// Below 1 second the multiplier grows exponentially with the value
				_myMultiplier = -(float)(1.0 / Math.pow(Math.E, -_myValue/100.0f));  // Negative values means flip scroll direction.
			} else if ( (_myValue >= 1000.0f) && (_myValue < 60000.0f)) {
				// From 1 to 60 seconds, 1 pixel = 90ms
				_myMultiplier = -90.0f; // Negative values means flip scroll direction.
			} else if ( (_myValue >= 60000.0f)) {
				// OVER 1 MINUTE: 1 pixel drag == 50,000 milliscecond == 50 seconds
				_myMultiplier = -50000.0f;  // Negative values means flip scroll direction.
			}
			
		} else {
			
			_myMultiplier = -1.0f;
		}
	}
	
	// The scroll wheel or drag mouse will leave the value in any old, non-grid aligned value. In fraction mode,
	// this snaps the value to the nearest subdivision of a second (below 1 second), or down to the whole
	// second (above 1 second).
	public void snapToNearest() {
		float valueBefore = _myValue;
		if (fractionMode) {
			if (_myValue < 1000.0f) {
				if (_myValue > 0.0f) {
					// Rounds to the nearest whole fraction of a second, e.g. 300ms gives 1000/300
					// = 3.33, so denom 3 and 333.33ms. The positive check keeps the division
					// defined; exactly 1000ms is left unchanged.
					int denom = Math.round(1000.0f / _myValue);
					float millisAbsolute = 1000.0f/ (float) denom;
					_myValue = millisAbsolute;
				}
			} else if (_myValue >  1000.0f) {
				// Integer division truncates to whole seconds, e.g. 2600ms becomes 2000ms.
				_myValue = 1000.0f * (Math.round(_myValue) / 1000);	
			}
		}
		// A snapped value is set like any other, so the label and the listeners follow it; an
		// unchanged one is not sent again, so a listener may snap on every change.
		if (_myValue != valueBefore) setValue(_myValue);
	}
	
	public boolean isInFractionMode() {
		return fractionMode;
	}
	
	private void updateValueLabel() {
		
		
		if (fractionMode) {
			if (_myValue > 60000.0f) {
				// Display in minutes
				float numMinutes = _myValue / 60000.0f;
				_myValueLabel.set("" + ((float)Math.round(numMinutes * 10.0f) / 10.0f) + "'");
			} else if (_myValue >= 1000.0f) {
				// Display in seconds
				int secondsToShow =  (int)( (1.0f* (float) Math.round(_myValue) / 1000.0f));
				_myValueLabel.set("" + secondsToShow + "\"");
			} else if (_myValue < 1000.0f) {
				// Tiny values would give huge denominators, and 0 would divide by zero.
				if (_myValue < 0.1) {
					_myValueLabel.set("0 S");
				} else if (Math.round(1000.0f/_myValue) == 1) {				
					_myValueLabel.set("1 \"");
				} else {
					_myValueLabel.set("1/" + Math.round(1000.0f/_myValue) + " S");	
				}				
			}
			
		} else {
			if (isRoundToNearestMillisecond()) {
				if (_myValue < 1000.0f) {
					_myValueLabel.set(""+Math.round(_myValue)+"mS");

				} else {
					_myValueLabel.set(""+ Math.round(_myValue));
				}
				
			} else {
				// When NOT in fractionMode and not rounding, the display intentionally shows the
				// un-rounded value.
				if (_myValue < 1000.0f) {
					_myValueLabel.set(""+_myValue + "mS");
				} else {
					_myValueLabel.set(""+_myValue);
				}
				
			}
		}
	}
	
	// Sets the value to 1/keyboardEnterNumber of a second.
	public void setDenominator(int keyboardEnterNumber) {
		
		// An entry of 0 gives Infinity and a negative entry a negative value; setValue clamps both
		// into range.
		float millisAbsolute = 1000.0f / (float)keyboardEnterNumber;
		setValue(millisAbsolute);
	}

	public boolean isRoundToNearestMillisecond() {
		return roundToNearestMillisecond;
	}

	/**
	 * The label only changes on the next setValue or setFractionMode.
	 */
	public void setRoundToNearestMillisecond(boolean roundToNearestMillisecond) {
		this.roundToNearestMillisecond = roundToNearestMillisecond;
	}
		
}
