package selroNo;

import controlP5.CColor;

/* the purpose of this class is to combine a boolean toggle with name of the trigger box, and it's 
 * number.
 */

public class BoxSelector {
	
	private RoundedToggle toggle;
	private int id;
	private int row;
	private int column;
	private String boxName;
	String boxNameTrunc;
	
	boolean isMaster = false; 	 

	public BoxSelector(RoundedToggle tIn) {
		this.toggle = tIn; 
	}
	
	/** shows the truncated (vowel-stripped) name on the toggle's caption,
	 * cut to MAX_BOX_DISPLAY_LENGTH characters
	 * */
	public void setDisplayModeTruncatedName(){
		// Turns off the label's automatic upper-casing so the mixed case of the stripped name
		// shows.
		toggle.getCaptionLabel().toUpperCase(false);
		
		
		
		// Before a name is set the caption is left as it is.
		if(boxNameTrunc!=null && boxNameTrunc.length()>0){
			toggle.getCaptionLabel().setText(boxNameTrunc);
			
			// The cut is stored back into boxNameTrunc, so getBoxNameTrunc returns it too: "Front
			// Camera Left" strips to "FrntCmrLft" and shows as "FrntCmrL".
			if(boxNameTrunc.length()>BoxGUIConstants.MAX_BOX_DISPLAY_LENGTH){
				this.boxNameTrunc = boxNameTrunc.substring(0, BoxGUIConstants.MAX_BOX_DISPLAY_LENGTH);
				toggle.getCaptionLabel().setText(boxNameTrunc);
			} 
		}
	}
	
	protected void setID(int IDin) {
		this.id= IDin;
	}

	protected int getID() {
		return id;
	}

	public RoundedToggle getToggle() {
		return toggle;
	}

	public void setToggle(RoundedToggle toggle) {
		this.toggle = toggle;
	}

	public String getBoxName() {
		return boxName;
	}

	public void setBoxButtonName(String nameIn) {
		this.boxName = nameIn;
		// nameIn must not be null, since removeVowelsFrom reads its length.
		this.boxNameTrunc = ConvFunct.removeVowelsFrom(nameIn);
	}

	public String getBoxNameTrunc() { 
		return boxNameTrunc;
	}
	
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}
	
	public void setColumn(int column) {
		this.column = column;
	}
	
	/** returns the BoxSelector's toggle colour for selection GUI*/
	public CColor getSelectorColour() {
		 return	toggle.getColor();
		
	}

	public void setSelectorColour(CColor selectorColour) {
		this.toggle.setColor(selectorColour);
	}

}
