/*
 * Sends a focus on or off instruction to one trigger box on its own thread, waits twice the box's
 * standard pause, then stores whether the box confirmed.
 */
package selroNo;

class FocusThread extends Thread
{
	TriggerBox tb;
	boolean focusState;
	boolean isRunning;
	
	boolean wasSuccess = false;
	
	public FocusThread(TriggerBox tbIn, boolean theStateIn)
	{
		tb = tbIn;
		focusState = theStateIn;
		isRunning = false;
	}
	
	public void run()
	{
		isRunning = true;
		
		if(focusState)
		{
			tb.sendInstruction("F1\n");
		}
		else
		{
			tb.sendInstruction("F0\n");
		}

		tb.waitMillis(2 * tb.standardPause);
		
		wasSuccess = tb.waitForTenFour();
		
		isRunning = false;
	}
	
	public synchronized boolean getSuccess()
	{
		return wasSuccess;
	}
}
