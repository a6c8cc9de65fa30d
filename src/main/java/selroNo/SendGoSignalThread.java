/*
 * Runs fireNow on one TriggerBox in its own thread; setBox changes the target first.
 */
package selroNo;

class SendGoSignalThread extends Thread {
	TriggerBox theBox;
	
	public SendGoSignalThread (TriggerBox tbIn){
		super();
		theBox = tbIn;
	}

	public void setBox(TriggerBox tbIn){
		theBox = tbIn;
	}

	public void run(){
		theBox.fireNow();			
	}

}
