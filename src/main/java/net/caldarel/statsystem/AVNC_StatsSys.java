/*
 * Holds the debug settings and the two managers shared by the whole system. One of three
 * initializePlugin overloads must run first: each builds a fresh DataManager from the config
 * folder and a new PlayerManager, then settles the debug level. Until then GET_DataManager and
 * GET_PlayerManager return null.
 */
package net.caldarel.statsystem;

import java.io.FileNotFoundException;

import net.caldarel.statsystem.data.DataManager;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.server.PlayerManager;
import net.caldarel.statsystem.util.eDebugLevel;

public class AVNC_StatsSys {
	
	public static boolean debugMode = false;
	public static eDebugLevel debugLevel = eDebugLevel.DEBUGLEVEL_MEDIUM;
	
	private static DataManager vDataManager;
	private static PlayerManager vPlayerManager;
	
	public static DataManager GET_DataManager() {return vDataManager;}
	public static PlayerManager GET_PlayerManager() {return vPlayerManager;}

	public static void initializePlugin(String mConfigFolder) throws FileNotFoundException {
		vDataManager = new DataManager(mConfigFolder);
		vPlayerManager = new PlayerManager();
		
    	// Without debug mode the level is forced to none; the MEDIUM default survives only if
    	// debugMode was already set true before this call.
    	if(!debugMode) debugLevel = eDebugLevel.DEBUGLEVEL_None;
	}
	
	public static void initializePlugin(String mConfigFolder, boolean mDebugMode) throws FileNotFoundException {
		vDataManager = new DataManager(mConfigFolder);
		vPlayerManager = new PlayerManager();
		
		debugMode = mDebugMode;
    	// Turning debug on always selects MAJOR, regardless of the current debugLevel.
    	if(debugMode) debugLevel = eDebugLevel.DEBUGLEVEL_MAJOR;
    	if(!debugMode) debugLevel = eDebugLevel.DEBUGLEVEL_None;
	}

	public static void initializePlugin(String mConfigFolder, boolean mDebugMode, eDebugLevel mDebugLevel) throws FileNotFoundException {
		vDataManager = new DataManager(mConfigFolder);
		vPlayerManager = new PlayerManager();
		
		// A level whose GET_Int value is below 1 or above 4 becomes none, and a false debug flag
		// overrides any level given.
		if(eDebugLevel.GET_Int(mDebugLevel)<1) mDebugLevel = eDebugLevel.DEBUGLEVEL_None;
		if(eDebugLevel.GET_Int(mDebugLevel)>4) mDebugLevel = eDebugLevel.DEBUGLEVEL_None;
		if(!mDebugMode) mDebugLevel = eDebugLevel.DEBUGLEVEL_None;
		debugMode = mDebugMode;
		debugLevel = mDebugLevel;
	}
	
	private static void createTestPlayer() {
		AVNC_Player vPlayer = new AVNC_Player("Test Player");
		PlayerManager.ADD_AvncPlayer(vPlayer.GET_Key(), vPlayer);
	}
}
