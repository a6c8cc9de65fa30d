/*
 * Manages a list of RoundedToggles whose names are built from a shared prefix plus an index, and
 * lays them out, labels, sizes and selects them as a group. setNumElements must run first, because
 * the other methods act only on the toggles it creates. setWhichSelected makes the group behave
 * like radio buttons.
 */
package TalroTra;

import controlP5.ControlP5;

import java.util.ArrayList;

public class RoundedToggleArray {

    private ArrayList<RoundedToggle> theArray;

    String toggleIdentifier = "";

    public RoundedToggleArray(String identString) {

        theArray = new ArrayList<RoundedToggle>();
        this.toggleIdentifier=identString;

    }

    public ArrayList<RoundedToggle> getTheArray() {
        return theArray;
    }

    public void setNumElements(int numElements, ControlP5 cp5) {

        theArray.clear();

        for (int i = 0; i < numElements; i++) {

            // Names are the prefix plus a zero-based index, so prefix "t" with 3 elements gives
            // t0, t1, t2.
            theArray.add(new RoundedToggle(cp5, this.toggleIdentifier + i));

        }

    }

    public void placeElements(int width, int height, int numX, int numY, int startX, int startY) {

        int elementID = 0;

        // Cell spacing uses integer division, so width 200 over 3 columns gives 66-pixel steps.
        // numX or numY of 0 throws, and numX*numY above the toggle count makes get throw.
        int spacingX = width / numX;
        int spacingY = height / numY;

        for (int j = 0; j < numY; j++) {

            for (int i = 0; i < numX; i++) {

                // Fills row by row, so with 3 columns element 4 lands in row 1, column 1.
                theArray.get(elementID).setPosition(startX + (spacingX * i), startY + (spacingY * j));

                elementID++;

            }

        }

    }

    public RoundedToggle getRoundedToggle(int whichToggleIndex){

        return theArray.get(whichToggleIndex);
    }

    public void setIncrementalCaptionLabels(String s) {


        for (int i = 0; i < theArray.size(); i++) {

            // Numbering starts at 1, so prefix "Ch " gives "Ch 1", "Ch 2" and so on.
            theArray.get(i).setCaptionLabel( s + (i + 1));

        }

    }

    public void setIncrementalValueLabels(String s) {

        for (int i = 0; i < theArray.size(); i++) {

            theArray.get(i).setValueLabel(s+(i+1));

        }

    }

    public void centeriseCaptionLabels() {

        for (int i = 0; i < theArray.size(); i++) {

            theArray.get(i).getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER);

        }

    }

    public void centeriseValueLabels() {

        for (int i = 0; i < theArray.size(); i++) {

            theArray.get(i).getValueLabel().align(ControlP5.CENTER,ControlP5.CENTER);

        }

    }

    public void sizeElements(int sbWidth, int sbHeight) {

        for (RoundedToggle rt : theArray) {

            rt.setSize(sbWidth,sbHeight);

        }

    }

    public int howMany() {

        return theArray.size();
    }

    public void setWhichSelected(int whichStageIndexLookingAt) {


        for (int i = 0; i < theArray.size(); i++) {

            // Every toggle is switched off and only the matching index back on, so an out-of-range
            // index leaves all off. Each setState call broadcasts its own event.
            theArray.get(i).setState(false);

            if(i == whichStageIndexLookingAt){

                theArray.get(i).setState(true);

            }

        }

    }
}
