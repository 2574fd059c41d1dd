/*
 * Keeps one player's Stat objects in a map keyed by stat key, and lets callers add, look up, list
 * and recalculate them. Lookups through GET_Stat lower-case the key first and then go through
 * verifyKey, which either logs and returns false or throws, depending on the caller's flag. The
 * map is a LinkedHashMap, so key lists and the recalculation pass follow the order the stats were
 * added in. CLEAR_Collection empties the map so it can be filled again.
 */
package net.caldarel.statsystem.player.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class PlayerStatManager {

	private final String vObjectName = "PlayerStatManager";
	
	private AVNC_Player vAVNC_Player;
	private Map<String, Stat> vMap = new LinkedHashMap<String, Stat>();
	
	
	
	//================================================================================
	// Base Methods [Constructor]
	//================================================================================
    
	public PlayerStatManager(AVNC_Player mAVNC_Player) {
		this.vAVNC_Player = mAVNC_Player;
	}
	
	
	public void CLEAR_Collection() {
		this.vMap.clear();
	}
	
	/**
	 * A key that is absent, or present but mapped to null, counts as missing. With mCriticalError
	 * true, a missing key throws a RuntimeException naming mSource and the player. Otherwise it
	 * logs at medium level and returns false. The key is used exactly as given, with no
	 * lower-casing.
	 */
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource) {
		//A missing key gives null
        Object stat = this.vMap.get(mKey);
        
        if (stat != null) {
        	return true;
        } else {
        	if (mCriticalError) {
            	throw new RuntimeException(mSource + ": PlayerStatsManager.verifyKey(" + mKey + "): Stat Key does NOT exist on player (" + vAVNC_Player.GET_Key() + ").");
            } else {
            	Util.debugMsg(eDebugLevel.DEBUGLEVEL_MEDIUM, false, " " + mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): Stat Key does NOT exist on player (" + vAVNC_Player.GET_Key() + ").");
            	return false;
            }
        }
    }
	
	public int GET_Size() {
		return this.vMap.size();
	}

	private Stat GET_Item(String mKey) {
		return this.vMap.get(mKey);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it act on this manager directly.
	 */
	public final Map<String, Stat> GET_HashMap() {
        return this.vMap;
    }
    
    public final Collection<Stat> GET_Collection() {
        return this.vMap.values();
    }
    
    public final Set<Map.Entry<String, Stat>> GET_EntrySet() {
        return this.vMap.entrySet();
    }
	
    public boolean HAS_Key(String mKey) {
        if (this.vMap.containsKey(mKey)) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean HAS_Object(Stat mObject) {
    	if (this.vMap.containsValue(mObject)) {
    		return true;
    	} else {
    		return false;
    	}
    }
	
	private void PUT_Item(String mKey, Stat mObject) {
        this.vMap.put(mKey, mObject);
    }
	
	
	//================================================================================
	// Internal Methods: More Basic Methods
	//================================================================================
	public void ADD_Stat(String mKey, Stat mObject) {
		// Stored under mKey as given, and an existing entry with the same key is replaced.
		// GET_Stat lower-cases before its lookup, so only entries stored under lower-case keys can
		// be reached through it.
		this.PUT_Item(mKey, mObject);
	}
	
	//================================================================================
	// Internal Methods: More Specific Methods / More Than Basic Methods
	//================================================================================
	public Stat GET_Stat(String mKey) {
		// Lower-casing here means that, for example, GET_Stat("Strength") finds an entry stored as
		// "strength".
		mKey = mKey.toLowerCase();
		
		//Check if it doesn't exist
		if (!this.verifyKey(false, mKey, "PlayerStatManager.GET_Item()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MEDIUM, false, "  StatMod wasn't found. Returning null (nothing).");					
			// A missing key gives null after two log lines, one from verifyKey and one here, so
			// callers must check the result for null.
			return null;
		}
		//Return the item
		return this.GET_Item(mKey);
	}
	
	
	public ArrayList<String> GET_Keys() {
		ArrayList<String> list = new ArrayList<String>();
		
		for(Map.Entry<String, Stat> stat : this.GET_EntrySet()) {
			list.add(stat.getKey());
		}
		
		return list;
	}
	
	/**
	 * Asks each Stat to recompute its own value; the work itself happens in Stat.CALC_Value, in
	 * the order the stats were added.
	 */
	public void CALC_StatsALL() {
		for(Stat playerStat : this.GET_Collection()) {
			playerStat.CALC_Value();
		}
	}
}
