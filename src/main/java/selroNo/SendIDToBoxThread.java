/*
 * Sends an ID to a TriggerBox in its own thread, repeating until waitForTenFour succeeds or
 * maxRepeats tries pass; isRunning is true meanwhile.
 */
package selroNo;

import com.fazecast.jSerialComm.SerialPort;

class SendIDToBoxThread extends Thread {
	
	TriggerBox tb;
	int theId;
	boolean isRunning;

	public SendIDToBoxThread(TriggerBox tbIn, int theIdIn){
		super();
		tb = tbIn;
		theId = theIdIn;
	}
	
	public void run(){
		isRunning = true;
		int tries = 0; 
		boolean success = false;
		do{
			
			tb.theSerialPort.setComPortTimeouts( SerialPort.TIMEOUT_SCANNER, 30,30);

			// For ID 7 this sends "i7" followed by a newline.
			tb.sendInstruction("i" + theId +"\n");
			ConvFunct.delayMils(100);
			success = tb.waitForTenFour();//calls read
			
			tries++;
			
		}while(success == false && tries < tb.maxRepeats);
		
		isRunning = false;
		
	}
	
}
