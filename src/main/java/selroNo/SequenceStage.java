/*
 * Holds one sequencer stage: per-output shutter and focus enable flags, per-output delays, an
 * active flag, and a repeat countdown. resetStageRepeatCount fills the countdown from
 * stageRepeats, decrementStageRepeatCount lowers it, and stageCountReached tests it.
 */
package selroNo;

public class SequenceStage {
	
	private boolean[] shutterEnable, focusEnable;
	private int[] perChannelDelays;
	private boolean isActive;
	private int stageRepeats, stageRepeatCount;
	
	/**
	 * Length of all three per-output arrays.
	 */
	final int numBoxOutputs = BoxGUIConstants.NUM_OUTPUTS_PER_BOX;
	
	/**
	 * A new stage is active, with every output enabled, zero delays, and zero repeats.
	 */
	public SequenceStage() {
		
		shutterEnable = new boolean[numBoxOutputs];
		focusEnable = new boolean[numBoxOutputs];
		perChannelDelays = new int[numBoxOutputs];
		isActive = true;
		
		// default FEC/SEC arrays to be all ones, so that everything is enabled
		for(int i = 0; i < numBoxOutputs; i++) {
			shutterEnable[i] = true;
			focusEnable[i] = true;
			perChannelDelays[i] = 0;
		}
	}

	/**
	 * Returns the stored array itself, so a caller's changes alter this stage; the setters
	 * likewise keep the caller's array.
	 */
	public boolean[] getShutterEnable() {
		return shutterEnable;
	}

	public void setShutterEnable(boolean[] shutterEnable) {
		this.shutterEnable = shutterEnable;
	}
	
	public void resetStageRepeatCount() { stageRepeatCount = stageRepeats; }
	public int getStageRepeatCount() { return stageRepeatCount; }
	public void decrementStageRepeatCount() { stageRepeatCount--; }
	/**
	 * True at zero or below, so a stage with 0 repeats is reached at once; with 2 repeats, a reset
	 * gives 2 and two decrements reach 0.
	 */
	public boolean stageCountReached() { if(stageRepeatCount <= 0) return true; else return false; }

	public boolean[] getFocusEnable() {
		return focusEnable;
	}

	public void setFocusEnable(boolean[] focusEnable) {
		this.focusEnable = focusEnable;
	}

	public int[] getPerChannelDelays() {
		return perChannelDelays;
	}

	/**
	 * Copies values into the existing array; the input needs at least numBoxOutputs entries.
	 */
	public void setAllChannelDelays(int[] perChannelDelaysIn) {
		for(byte b = 0; b < numBoxOutputs; b++) perChannelDelays[b] = perChannelDelaysIn[b];
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * Leaves the arrays null, so toString and setAllChannelDelays must not be called on a cleared
	 * stage.
	 */
	public void doClear() {
		shutterEnable = null;
		focusEnable = null;
		perChannelDelays = null;
		isActive = false;
	}
	
	@Override
	public String toString() {
		String stageString = "";
		String nl = "\n";
		stageString += "SH EN ARR: ";
		for(boolean b : getShutterEnable()) { stageString += ConvFunct.getOnesAndZerosFromBoolean(b) + " ";  }
		stageString += nl;
		stageString += "FOC EN ARR: ";
		for(boolean c : getFocusEnable()) { stageString += ConvFunct.getOnesAndZerosFromBoolean(c) + " ";  }
		stageString += nl;
		stageString += "DELAYS ARR: ";
		for(int i : getPerChannelDelays())	stageString += i+ " ";
		stageString += nl;
		stageString += "STAGE REPEATS: " + stageRepeats;
		stageString += nl;
		stageString += "STAGE REPEAT COUNT: " + stageRepeatCount;
		stageString += nl;
		
		return stageString;
	}

	public int getNumStageRepeats() {
		return stageRepeats;
	}

	public void setNumStageRepeats(int stageRepeats) {
		this.stageRepeats = stageRepeats;
	}

}
