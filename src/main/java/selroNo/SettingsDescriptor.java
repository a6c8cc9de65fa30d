/*
 * Holds one set of trigger settings: input and link delays, light enable, bulb time,
 * intervalometer period and repeats, a mode number, a chain flag and a Sequencer. The constructor
 * sets defaults and creates a fresh Sequencer with a single stage. Getters and setters read and
 * write the fields directly. toString builds a multi-line text dump that embeds the sequencer's
 * own dump.
 */
package selroNo;

public class SettingsDescriptor {

	private int inDelayMils;
	private int linkDelayMils;
	private boolean lightEnable;
	private int bulbTime;
	
	//in milliseconds
	private long intervalometerTimePeriodMils;
	/**
	 * The intervalometer fields are not set in the constructor, so they start at zero.
	 */
	private long intervalometerRepeats;

	
	/**
	 * Starts at 0 in the constructor.
	 */
	private int whichMode;

	private Sequencer sequencer;
	
	private boolean isChainEnabled;

	public SettingsDescriptor()
	{
		System.out.println("Created a new settings descriptor");
		lightEnable = true;
		inDelayMils = 0;
		linkDelayMils = 0;
		isChainEnabled = true;
		whichMode = 0;
		bulbTime = BoxGUIConstants.DEFAULT_BULB_TIME;
		
		sequencer = new Sequencer();
		
		
	}

	public int getInDelayMils() {
		return inDelayMils;
	}

	public void setInDelayMils(int inDelayMils) {
		this.inDelayMils = inDelayMils;
	}

	public int getLinkDelayMils() {
		return linkDelayMils;
	}

	public void setLinkDelayMils(int linkDelayMils) {
		this.linkDelayMils = linkDelayMils;
	}

	public boolean isLightEnabled() {
		return lightEnable;
	}

	public void setLightEnabled(boolean lightEnable) {
		this.lightEnable = lightEnable;
	}

	public int getBulbTime() {
		return bulbTime;
	}

	public void setBulbTime(int bulbTime) {
		this.bulbTime = bulbTime;
	}
	public long getIntervalometerTimePeriodMils() {
		return intervalometerTimePeriodMils;
	}

	public void setIntervalometerTimePeriodMils(long intervalometerTimePeriodMils) {
		this.intervalometerTimePeriodMils = intervalometerTimePeriodMils;
	}


	public long getIntervalometerRepeats() {
		return intervalometerRepeats;
	}

	/**
	 * Takes an int, which is widened into the long field.
	 */
	public void setIntervalometerRepeats(int intervalometerRepeats) {
		this.intervalometerRepeats = intervalometerRepeats;
	}


	/**
	 * Returns the live object, so changes made through it alter these settings.
	 */
	public Sequencer getSequencer() {
		return sequencer;
	}

	/**
	 * Replaces the sequencer outright, so the previous one's stages are no longer reachable from
	 * here.
	 */
	public void setSequencer(Sequencer sequencer) {
		this.sequencer = sequencer;
	}
	
	
	public int getWhichMode()
	{
		return whichMode;
	}
	
	public void setWhichMode(int whichMode)
	{
		this.whichMode = whichMode;
	}

	public void setChainEnable(boolean isEnable)
	{
		isChainEnabled = isEnable;
	}
	
	public boolean getChainEnable()
	{
		return isChainEnabled;
	}
	
	/**
	 * Omits the intervalometer period and the chain flag.
	 */
	@Override
	public String toString()
	{
		String s = "";
		String nl = "\n";

		s+=("IN DELAY MILS: " + this.getInDelayMils() + nl);
		s+=("LINK DELAY MILS:" + this.getLinkDelayMils() + nl);
		s+=("LIGHT ENABLE: " + this.isLightEnabled() + nl);
		s+=("BULB TIME: " + this.getBulbTime() + nl);
        s+=("INTERVALOMETER REPEATS: " + this.getIntervalometerRepeats() + nl);
            s+=("MODE: " + this.getWhichMode() + nl);
            s+=("SEQUENCER: "+ this.getSequencer().toString() + nl);      
            
        return s;
    }  
}
