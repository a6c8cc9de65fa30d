package selroNo;

class ClearBuffererThread extends Thread {

	TriggerBox tb;		// the TriggerBox whose serial buffer is cleared
	boolean isRunning = false; 
	/**a short thread that will handle a very brief 
	 * time-out to make sure buffer isn't loaded with old stuff
	 * */
	
	public ClearBuffererThread(TriggerBox tbIn) {
		super();
		this.tb = tbIn;
	}
	
	@Override
	public void run(){
		isRunning = true;
		System.out.print("clearing bufffer:");
		ConvFunct.delayMils(10);
		// 100 passes that each read until the port is empty; the pauses make the whole drain last
		// at least 110 ms.
		for(int i=0; i<100;i++){
			if(i%10==0){
				System.out.print(".");
				ConvFunct.delayMils(10);
			}
			while(tb.theSerialPort.bytesAvailable()>0){
				String rm = tb.readAvailable(); 
				System.out.println("thrown away: "+rm);
				ConvFunct.delayMils(10);
			}
		}
		
		isRunning = false;
		
	}
}
