/*
 * Writes every setting held in a SettingsDescriptor to a TriggerBox from a background thread, one
 * instruction at a time. After each send it waits for the box's generic instruction thread to
 * finish and then pauses betweenSettingsDelay milliseconds, so sends never overlap. Stage 0's
 * focus and shutter arrays are always sent, and in sequencer mode the box's sequencer is then
 * rebuilt stage by stage. The isRunning flag is true from the start of run until the last step
 * completes.
 */
package selroNo;

class WriteSettingsDescriptorThread extends Thread{

	TriggerBox tb;
	SettingsDescriptor sd;
	boolean isRunning;
	
	public WriteSettingsDescriptorThread(TriggerBox tbIn, 
		SettingsDescriptor sdIn){
		tb = tbIn;
		sd = sdIn;
	}
	
	public void run(){
		isRunning = true;
		// Pause in milliseconds after each completed instruction; the step after the focus array
		// waits twice this, 60 ms.
		int betweenSettingsDelay = 30;
		
		tb.sendInDelayMils(sd.getInDelayMils());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		tb.sendLinkDelayMils(sd.getLinkDelayMils());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		tb.sendBulbTime(sd.getBulbTime());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		tb.sendMode(sd.getWhichMode());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		tb.sendChainEnableToBox(sd.getChainEnable());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		tb.sendFocusEnableArray(sd.getSequencer().getIthStage(0).getFocusEnable());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay * 2);
		
		tb.sendShutterEnableArray(sd.getSequencer().getIthStage(0).getShutterEnable());
		tb.waitForGenericInstructionThreadToFinish();
		ConvFunct.delayMils(betweenSettingsDelay);
		
		// now we do the rest of the sequencer settings
		if (sd.getWhichMode() == BoxGUIConstants.SEQUENCER_MODE){
			System.out.println("we're in Sequencer mode");
			tb.resetBoxSequencer();
			tb.waitForGenericInstructionThreadToFinish();
			ConvFunct.delayMils(betweenSettingsDelay);
			tb.sendWhichSequencerStage(0);
			tb.waitForGenericInstructionThreadToFinish();
			ConvFunct.delayMils(betweenSettingsDelay);
			tb.sendDelaysArray(sd.getSequencer().getIthStage(0).getPerChannelDelays());
			tb.waitForGenericInstructionThreadToFinish();
			ConvFunct.delayMils(betweenSettingsDelay);
			tb.sendFocusEnableArray(sd.getSequencer().getIthStage(0).getFocusEnable());
			tb.waitForGenericInstructionThreadToFinish();
			ConvFunct.delayMils(betweenSettingsDelay);
			tb.sendShutterEnableArray(sd.getSequencer().getIthStage(0).getShutterEnable());
			tb.waitForGenericInstructionThreadToFinish();
			ConvFunct.delayMils(betweenSettingsDelay);
			// Stage 0 is written without an addStage call, so the loop starts at 1 and calls
			// addStage once per further stage; for example, 3 active stages give two addStage
			// calls that write stages 1 and 2, and 1 active stage gives none.
			for (int i=1; i < sd.getSequencer().getNumActiveStages(); i++){
				tb.addStage();
				tb.waitForGenericInstructionThreadToFinish();
				ConvFunct.delayMils(betweenSettingsDelay);
				tb.sendWhichSequencerStage(i);
				ConvFunct.delayMils(betweenSettingsDelay);
				tb.waitForGenericInstructionThreadToFinish();
				ConvFunct.delayMils(betweenSettingsDelay);
				tb.sendDelaysArray(sd.getSequencer().getIthStage(i).getPerChannelDelays());
				tb.waitForGenericInstructionThreadToFinish();
				ConvFunct.delayMils(betweenSettingsDelay);
				tb.sendFocusEnableArray(sd.getSequencer().getIthStage(i).getFocusEnable());
				tb.waitForGenericInstructionThreadToFinish();
				ConvFunct.delayMils(betweenSettingsDelay);
				tb.sendShutterEnableArray(sd.getSequencer().getIthStage(i).getShutterEnable());
				tb.waitForGenericInstructionThreadToFinish();
				ConvFunct.delayMils(betweenSettingsDelay);
				
			}
			// Leaves stage 0 selected once every stage has been written.
			tb.sendWhichSequencerStage(0);
			tb.waitForGenericInstructionThreadToFinish();
		}
		
		// Cleared only after the final stage selection has finished.
		isRunning = false;
		
	}
}
