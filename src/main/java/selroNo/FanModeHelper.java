/*
 * Keeps a delay for each of six channels and turns one total time into an evenly rising ramp from
 * 0 to that time. Each change is copied to the panel read-outs, the sequencer display's delay
 * boxes and, through sendToBoxes, to every trigger box, and each box also gets a start offset that
 * grows box by box. getFanTimes returns the live array, not a copy.
 */
package selroNo;

import java.util.ArrayList;

public class FanModeHelper {
	
	private int theTotalTime = 0;
	private final int numChannels = 6;
	private FanModeDisplay theFanDisplay;
	private ArrayList<TriggerBox> nameSortedBoxes;
	
	private int [] fanTimes = new int[numChannels];
	private int fanChannelDelta;

	//CONSTRUCTOR
	public FanModeHelper(FanModeDisplay fanDisplay) {
		this.theFanDisplay = fanDisplay;
		this.nameSortedBoxes = new ArrayList<TriggerBox>();
	}
	
	public void updateFanTime(int time){
		theTotalTime = time;
		// The step between channels is time / 5. For 1003 it is 200.6; the cast truncates it to
		// 200 before multiplying by d, giving 0, 200, 400, 600, 800, and the last entry is then
		// overwritten with 1003 so the ramp ends exactly at the total.
		double deltaDelay = (double)time/((double)numChannels -(double)1);
		
		System.out.println("setting currentSettings.sequencer.channel delays:");
		for(int d = 0; d< this.numChannels; d++){
			fanTimes[d] = ( (int) deltaDelay*d);
			System.out.print("" +fanTimes[d]+" " );
		}
		
		fanTimes[numChannels-1] = time;
		this.calcDeltaTime();
		
		theFanDisplay.bCGui.theCurrentSettings.getSequencer().getCurrentStage().setAllChannelDelays(fanTimes);
		
		this.updateDisplay();

		this.sendToBoxes();
		
	}
	
	public void updateDisplay(){
		
		for(int i = 0; i< numChannels; i++){
			this.theFanDisplay.fanTimesLabels[i].setValue(fanTimes[i]);
			this.theFanDisplay.bCGui.seqDisp.delayChannelNumberBoxes[i].setValue(fanTimes[i]);
		}
		String deltaString = "DELAY PER CHANNEL:\n";
		deltaString += fanChannelDelta;
		deltaString += " MILLISECONDS";
		theFanDisplay.fanDeltaTextlabel.setText(deltaString);
		
		
	}
	
	public void invertFanDirections(){
		//first copy out
		int[] reversedFanTimes = new int[numChannels];
		for(byte b = 0; b < numChannels; b++){
			reversedFanTimes[b] = fanTimes[numChannels-b-1];
		}
		//then copy back in
		for(byte b = 0; b < numChannels; b++){
			fanTimes[b] = reversedFanTimes[b];
		}

		
		this.updateDisplay();
		this.sendToBoxes();
		
	}
	
	public void resetFanTimes(){
		for(byte b = 0; b < numChannels; b++)
			fanTimes[b] = 0;

		calcDeltaTime();
		this.updateDisplay();
		this.sendToBoxes();
		
	}

	private void calcDeltaTime(){
		fanChannelDelta = fanTimes[1] - fanTimes[0];
		
	}
	
	public int[] getFanTimes(){
		return fanTimes;
	}
	
	public int getDeltaTime(){
		return fanChannelDelta;
	}
	
	public void sendToBoxes(){

		int inDelayCalc = 0;
		ArrayList<TriggerBox> allTriggerBoxes = theFanDisplay.basicGUI.boxesInterface.getAllTriggerBoxes();
		
		for(TriggerBox tb: allTriggerBoxes)
			tb.sendDelaysArray(this.getFanTimes());
		
		for(TriggerBox tb: allTriggerBoxes){
			int counter = 0;
			// Polls at most 10 times with delayMils(20) between polls while the box's instruction
			// thread is running; reaching 10 only logs and moves on.
			while(tb.genericInstructionThread.threadRunning == true && counter < 10){
				counter++;
				ConvFunct.delayMils(20);
			}
			if(counter == 10){
				System.err.println("TIMEOUT WHILE WAITING FOR TENFOUR FROM FANMODE");
			}
		}
		
		
		ConvFunct.delayMils(20);
		
		for(TriggerBox tb: allTriggerBoxes){
			tb.waitForTenFour();
		}
		
		ConvFunct.delayMils(100);
		
		for(TriggerBox tb: allTriggerBoxes){
			tb.sendInDelayMils(inDelayCalc);
			// Each box starts theTotalTime + fanChannelDelta after the one before it: with total
			// 1000 and delta 200, the boxes get 0, 1200 and 2400.
			inDelayCalc+=theTotalTime + fanChannelDelta;
		}
		ConvFunct.delayMils(100);
	}
}
