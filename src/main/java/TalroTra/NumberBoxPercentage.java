/*
 * Percentage number box: clamps values to 0–100, shows them as whole numbers with a percent sign,
 * and converts to and from a 0–1 fraction.
 */
package TalroTra;

import controlP5.ControlP5;

import java.text.DecimalFormat;

public class NumberBoxPercentage extends RoundedNumberbox {
    public NumberBoxPercentage(ControlP5 theControlP5, String theName) {
        super(theControlP5, theName);
        setValue(_myValue);
        _myMin = (float)0.0;
        _myMax = (float)100.0;
    }
    public RoundedNumberbox setValue(float theValue) {
        _myValue = theValue;
        _myValue = Math.max(_myMin, Math.min(_myMax, _myValue));

        broadcast(FLOAT);


        // The "##" pattern drops the fraction with rounding, so 42.6 shows as "43%".
        DecimalFormat df = new DecimalFormat("##");

        String percentageString = df.format(_myValue);
        _myValueLabel.set(""+percentageString+"%");
        return this;
    }


    public double getUnityValue(){

        return getValue()/100.0;

    }


    public void setUnityValue(float unityBrightness){

        // Scales a 0–1 fraction by the maximum, so 0.5 with the default maximum of 100 becomes 50
        // before clamping.
        _myValue = unityBrightness * _myMax;
        setValue(_myValue);

    }

}
