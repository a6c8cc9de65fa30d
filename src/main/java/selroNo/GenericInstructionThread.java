package selroNo;

class GenericInstructionThread extends Thread
{
	TriggerBox tb;
	String toSend;
	boolean shouldWaitForTenFour;
	boolean threadRunning;
	
	public GenericInstructionThread(TriggerBox tbIn, String stringIn)
	{
		threadRunning = false;
		toSend = stringIn;
		tb = tbIn;
		shouldWaitForTenFour = true;
	}
	
	//if this is false, should check for running by invoking 'isRunning' using
	//a loop after this thread is called.  Assume the communication handler will
	//handle it.
	public GenericInstructionThread(TriggerBox tbIn, String stringIn, boolean waitForTenFourIn)
	{
		threadRunning = false;
		toSend = stringIn;
		tb = tbIn;
		shouldWaitForTenFour = waitForTenFourIn;
	}
	
	public void run()
	{
		// threadRunning turns true only once run starts, so isRunning is false between start() and
		// this line.
		threadRunning = true;
		

		tb.sendInstruction(toSend);
		tb.waitMillis(tb.standardPause);
		// When shouldWaitForTenFour is false, the acknowledgement is left unread here. The caller
		// must then call waitForTenFour itself.
		if(shouldWaitForTenFour)
		{
			tb.waitForTenFour();
		}
		threadRunning = false;
	}

	protected boolean isRunning()
	{
		return threadRunning;
	}
}
