/*
 * A number box whose value is a time in milliseconds. It shows either plain milliseconds or, in
 * fraction mode, 1/N seconds, whole seconds or minutes. setValue clamps the value, notifies
 * listeners and relabels it, and re-derives the drag step in fraction mode; snapToNearest rounds
 * to the nearest fraction or whole second.
 */
package selroNo;

import controlP5.ControlP5;

public class SpeedSelector extends RoundedNumberbox
{
	boolean fractionMode;
	
	public SpeedSelector(ControlP5 cp5In, String reference)
	{
		super(cp5In,reference);
		_myValueLabel.toUpperCase(false);
	}
	
	public void setFractionMode(boolean isFractionModeIn)
	{
		fractionMode = isFractionModeIn;
		updateValueLabel();
		// Runs in both modes, so switching fraction mode off restores a step of -1.
		recalculateDragMultiplier();
	}
	
	@Override
	public SpeedSelector setValue(float theValue) 
	{
		_myValue = theValue;
		_myValue = Math.max(_myMin, Math.min(_myMax, _myValue));
		broadcast(FLOAT);
		updateValueLabel();
		if(fractionMode)
		{
			recalculateDragMultiplier();
		}
		return this;
	}
	
	
	//adapts the drag speed to the current value
	private void recalculateDragMultiplier()
	{
		if(fractionMode)
		{
			if(_myValue < 1000)
			{
				// Grows as e raised to value/100: for example, 100 ms gives about -2.7 and 500 ms
				// about -148, so larger values change faster per drag.
				_myMultiplier = -(float)(1/Math.pow(Math.E , -((_myValue/100.0f)) ));
			}

			else if(_myValue >= 1000 && _myValue < 60000)
			{
				_myMultiplier = -90;
			}
			
			
			else if(_myValue >= 60000)
			{
				_myMultiplier = -50000;
			}
		}
		else
		{
			_myMultiplier = -1;
		}
	}
	
	
	public void snapToNearest()
	{
		if(fractionMode)
		{
			if(_myValue < 1000)
			{
				if(_myValue > 0)
				{	
					// Rounds to the nearest 1/N second: for example, 300 gives N = 3 and 333.3 ms.
					// Exactly 1000 is left alone, and neither the label nor listeners are updated
					// here.
					int denom = Math.round(1000/_myValue);
					float millisAbsolute = 1000/(float)denom;
					_myValue = millisAbsolute;
				}
			}
			else
				if(_myValue > 1000 )
				{
					// Integer division drops partial seconds, so 2600 becomes 2000.
					_myValue = (Math.round(_myValue)/1000) * 1000;
				}
		}		
	}
	
	public boolean isInFractionMode()
	{
		return fractionMode;
	}
	
	private void updateValueLabel()
	{
		if(fractionMode)
		{
			if(_myValue > 60000)
			{
				// Rounded to a tenth of a minute, so 90000 is shown as 1.5'.
				float numMinutes = _myValue/60000;
				_myValueLabel.set("" + Math.round(numMinutes*10)/(float)10 + "'");
			}
			
			else
			if(_myValue >= 1000)
			{
				// Truncates to whole seconds, so 2600 is shown as 2 seconds.
				int secondsToShow = (int) ((1*(Math.round(_myValue)))/1000.0f);
				_myValueLabel.set("" + secondsToShow + "\"");
			}
			
			else
			
				if(_myValue < 1000)
				{
					if(_myValue < .1)
					{
						_myValueLabel.set("0 S");
					}
					
					else
						if(Math.round(1000/_myValue) == 1)
						{
							_myValueLabel.set("1 \"");
						}
						
						else
						_myValueLabel.set("1/" + Math.round(1000/_myValue) + " S" );
				}
		}
		else
		{
			if(_myValue < 1000)
				_myValueLabel.set("" + Math.round(_myValue) + "mS");				
			else
				_myValueLabel.set("" + Math.round(_myValue));
		}
		
	}

	public void setDenominator(int keyboardEnterNumber)
	{
		// 250 gives 4 ms; 0 gives infinity, which setValue clamps to the maximum.
		setValue(1000.0f/keyboardEnterNumber);
	}

}
