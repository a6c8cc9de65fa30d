/*
 * Runs TriggerBox.waitForTenFour on its own thread, with isRunning reporting true while that call
 * is still blocking.
 */
package selroNo;

class WaitForTenFourThread extends Thread{

	TriggerBox tb;
	String toSend;
	boolean shouldWaitForTenFour;
	boolean threadRunning = false;
	
	public WaitForTenFourThread(TriggerBox tbIn){
		tb = tbIn;
	}
	
	public void run(){
		
		threadRunning = true;
		tb.waitForTenFour(); 
		threadRunning = false;
		
	}
	
	protected boolean isRunning(){
		return threadRunning;
	}
	
	
	
}
