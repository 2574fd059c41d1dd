/*
 * Ranks debug levels for filtering, with GET_Int giving None the highest weight (4) and MINOR the
 * lowest (1).
 */
package net.caldarel.statsystem.util;

public enum eDebugLevel {
	DEBUGLEVEL_None,
	DEBUGLEVEL_MAJOR,
	DEBUGLEVEL_MEDIUM,
	DEBUGLEVEL_MINOR;
	
	public static int GET_Int(eDebugLevel mDebugLevel) {
		// A null argument matches no branch and returns 0.
		int value = 0;
		
		if (mDebugLevel == eDebugLevel.DEBUGLEVEL_None) {value = 4;}
		if (mDebugLevel == eDebugLevel.DEBUGLEVEL_MAJOR) {value = 3;}
		if (mDebugLevel == eDebugLevel.DEBUGLEVEL_MEDIUM) {value = 2;}
		if (mDebugLevel == eDebugLevel.DEBUGLEVEL_MINOR) {value = 1;}
		return value;
	}
	
}
