package selroNo;

class GetNameFromBoxThread extends Thread
{
	//reads the box's name into the TriggerBox object on a separate thread
	TriggerBox tb;
	/**
	 * This stays false from construction until run begins.
	 */
	boolean isRunning;
	
	GetNameFromBoxThread(TriggerBox tbIn)
	{
		tb = tbIn;
	}
	
	public void run()
	{
		isRunning = true;
		
		tb.setObjectNameFromBox();
		
		isRunning = false;
	}
}
