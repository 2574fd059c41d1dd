/*
 * Numeric helpers for rounding and for mapping a value from one range onto another, plus console
 * debug output filtered by AVNC_StatsSys.debugLevel.
 */
package net.caldarel.statsystem.util;

import net.caldarel.statsystem.AVNC_StatsSys;

public class Util {
	
	public static double round(double value, int places) {
	    // Example: round(2.34567, 2) scales to 234.567, Math.round gives 235, and dividing back
	    // yields 2.35.
	    double scale = Math.pow(10, places);
	    return Math.round(value * scale) / scale;
	}
	
    public static double scaleNumber(double numberBeingScaled, 
						            double range1min, double range1max,
						            double range2min, double range2max) {
        double range1Size = range1max - range1min;
        double range2Size = range2max - range2min;
        
        double fraction = (numberBeingScaled - range1min) / range1Size; 
        double offset = fraction * range2Size;
        // Subtracting the negated minimum adds range2min; mapping 5 from 0..10 onto 100..200 gives
        // fraction 0.5, offset 50 and result 150.
        double scaledValue = (offset - (-1 * range2min));
        
        return round(scaledValue, 4);
        
    }
    
    public static void debugMsg(eDebugLevel mDebugLevel, boolean mGoodResult, String mText) {
		int level = eDebugLevel.GET_Int(AVNC_StatsSys.debugLevel);
		
		int sentLevel = eDebugLevel.GET_Int(mDebugLevel);
		// A message prints when its weight reaches the configured weight, so a MINOR setting (1)
		// shows every message.
		if (sentLevel >= level) {
			if (mGoodResult) {
				// Prefix: OK
				System.out.println("! DEBUG: "+ mText);
			} else {
				// Prefix: ERROR
				System.out.println("x DEBUG: "+ mText);
			}
		} else {
			// Do Nothing
		}
	}
    
    @Deprecated
    public static void debugMsg(eDebugLevel mDebugLevel, String mText) {
		int level = eDebugLevel.GET_Int(AVNC_StatsSys.debugLevel);
		
		int sentLevel = eDebugLevel.GET_Int(mDebugLevel);
		if (sentLevel >= level) {
			System.out.println("DEBUG: "+ mText);
		} else {
			// Do Nothing
		}
	}
    
}
