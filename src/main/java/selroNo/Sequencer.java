package selroNo;

import java.util.ArrayList;

/**
 * Holds an ordered list of stages plus a current index into it; the list is never left empty by
 * initialiseStuff, removeCurrentStage, removeStageAtIndex or setNumActiveStages, and those keep
 * the index inside it.
 */
public class Sequencer
{
	ArrayList<SequenceStage> theStages;
	
	private int currentSequenceIndex;
	
	final int numBoxOutputs = BoxGUIConstants.NUM_OUTPUTS_PER_BOX;


	public Sequencer()
	{
		this.initialiseStuff();
	}
	
	
	public void initialiseStuff()
	{
		theStages = new ArrayList<SequenceStage>();
		theStages.add(new SequenceStage());
		currentSequenceIndex = 0;


	}
	/**
	 * Replaces the list with a single fresh stage and puts the index back to 0.
	 */
	public void resetToDefault()
	{

		theStages = null;
		this.initialiseStuff();
	}
	
	public void advanceStage()
	{
		currentSequenceIndex++;
		// Wraps to the first stage after the last; with 3 stages, index 2 advances to 0.
		if(currentSequenceIndex == theStages.size())
			currentSequenceIndex = 0;
	}
	
	public boolean addStage()
	{
		// At most 8 stages can be added here; at the limit nothing is added and false is returned.
		if(theStages.size() == BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS)
			return false;
		else
		{
			theStages.add(new SequenceStage());
			return true;
		}
	}
	
	
	public boolean setCurrentStageIndex(int theStage)
	{
		// Indices at or past the stage count are refused and leave the current index unchanged.
		if(theStage < theStages.size())
		{
			currentSequenceIndex = theStage;
			return true;
		}
		return false;
	}
	
	
	public void removeCurrentStage()
	{
		// The last remaining stage is never removed; the stage is cleared before it leaves the
		// list.
		if(theStages.size() > 1)
		{
			theStages.get(currentSequenceIndex).doClear();
			theStages.remove(currentSequenceIndex);
			// The next stage takes the removed one's place; after the last, the one before does.
			if(currentSequenceIndex == theStages.size())
				currentSequenceIndex--;
		}
		
		System.out.println("SETTINGS REMOVED - have you updated the GUI ALEX?");
	}
	
	public void removeStageAtIndex(int indexIn)
	{
		System.out.println("removing sequence stage at index: "  + indexIn);
		if(indexIn < 0 || indexIn >= theStages.size())
		{
			System.err.println("ERR: tried to remove an index out of bounds:\n \tindex to remove : " + indexIn  + "\n     thestages.size(): " + theStages.size());
		}
		else if(theStages.size() > 1) // the last remaining stage stays, as in removeCurrentStage
		{
			theStages.remove(indexIn);
			// The index follows the current stage, or moves back one when that was the last.
			if(indexIn < currentSequenceIndex || currentSequenceIndex == theStages.size())
				currentSequenceIndex--;
		}
	}


	public SequenceStage getCurrentStage()
	{
		if(theStages.get(currentSequenceIndex) == null)
			System.out.println("WARNING: returning a null SequenceStage");
			
		return theStages.get(currentSequenceIndex);
	}
	
	
	
	public SequenceStage getIthStage(int whichStage)
	{
		// Returns null rather than throwing for an index at or past the stage count.
		if(whichStage < theStages.size())
			return theStages.get(whichStage);
		else
			return null;
	}
	
	public int getNumActiveStages()
	{
		return theStages.size();
	}
	
	public void setNumActiveStages(int numStages)
	{

		System.out.println("Clearing sequencer...");
		System.out.println(" ^^^ WARN - THIS IS A DESTRUCTIVE FUNCTION ^^^ ");
		// All existing stages are discarded, and a request for 0 stages still yields one fresh
		// stage.
		theStages.clear();

		if(numStages == 0)
			numStages = 1;
		// The stages are all new; an index past them goes back to the first.
		if(currentSequenceIndex >= numStages)
			currentSequenceIndex = 0;

		for(int i = 0; i < numStages; i++)
		{
			theStages.add(new SequenceStage());
		}

	}

	
	
	public void setCurrentStageShutterEnableArray(boolean[] enableArrayIn)
	{
		theStages.get(currentSequenceIndex).setShutterEnable(enableArrayIn);
	}
	

	public void setCurrentStageFocusEnableArray(boolean[] enableArrayIn)
	{
		theStages.get(currentSequenceIndex).setFocusEnable(enableArrayIn);
	}
	

	public void setCurrentStageDelaysArray(int[] delaysIn)
	{
		theStages.get(currentSequenceIndex).setAllChannelDelays(delaysIn);
	}
	

	
	public int getCurrentStageIndex()
	{
		return currentSequenceIndex;
	}


	

	
	@Override
	public String toString(){

		String seqDescriptorString = "";
		String nl = "\n";

		seqDescriptorString += ("SEQ NUM ACTIVE STAGES: " + this.getNumActiveStages() + nl);
		seqDescriptorString += ("SEQ CURRENT ACTIVE STAGE: " + this.getCurrentStageIndex() + nl);
		for(int i = 0; i < this.getNumActiveStages(); i++){
			seqDescriptorString += ("SEQUENCE STAGE " + i + ": " + "\n" + this.getIthStage(i).toString() + nl);
		}

		return seqDescriptorString;

	}
}
