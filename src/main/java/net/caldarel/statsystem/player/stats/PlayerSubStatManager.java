/*
 * Keeps one player's SubStat objects in a HashMap keyed by sub-stat key, with ways to add, find,
 * read values from and recalculate them. Reads go through GET_Item, which lower-cases the key and
 * checks it with verifyKey. A missing key therefore gives null from GET_SubStat and 0 from
 * GET_StatValue rather than an error. Because the map is a HashMap, key lists and CALC_SubStatsALL
 * visit entries in no set order.
 */
package net.caldarel.statsystem.player.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.general.SubStat;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class PlayerSubStatManager {

	private final String vObjectName = "PlayerSubStatManager";
	
	private AVNC_Player vAVNC_Player;
	private Map<String, SubStat> vMap = new HashMap<String, SubStat>();
	
	
	
	//================================================================================
	// Base Methods [Constructor]
	//================================================================================
    
	public PlayerSubStatManager(AVNC_Player mAVNC_Player) {
		this.vAVNC_Player = mAVNC_Player;
	}
	
	
	public void clear() {
		this.vMap.clear();
	}
	
	/**
	 * A key mapped to null counts as missing, just like an absent one. With mCriticalError true, a
	 * miss becomes a RuntimeException; with false, it logs at medium level and returns false. No
	 * lower-casing happens here.
	 */
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource) {
		//A missing key gives null
        Object subStat = this.vMap.get(mKey);
        
        if (subStat != null) {
        	return true;
        } else {
        	if (mCriticalError) {
            	throw new RuntimeException(mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): SubStat Key does NOT exist on player (" + vAVNC_Player.GET_Key() + ").");
            } else {
            	Util.debugMsg(eDebugLevel.DEBUGLEVEL_MEDIUM, false, " " + mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): SubStat Key does NOT exist  on player (" + vAVNC_Player.GET_Key() + ").");
            	return false;
            }
        }
    }
	
	public int GET_Size() {
		return this.vMap.size();
	}
	
	/**
	 * Returns the live map, so edits made through it change this manager's contents.
	 */
	public final Map<String, SubStat> GET_HashMap() {
        return this.vMap;
    }
    
    public final Collection<SubStat> GET_Collection() {
        return this.vMap.values();
    }
    
    public final Set<Map.Entry<String, SubStat>> GET_EntrySet() {
        return this.vMap.entrySet();
    }
	
    public boolean HAS_Key(String mKey) {
        if (this.vMap.containsKey(mKey)) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean HAS_Object(SubStat mObject) {
    	if (this.vMap.containsValue(mObject)) {
    		return true;
    	} else {
    		return false;
    	}
    }
	
	
	//================================================================================
	// Internal Methods: More Basic Methods
	//================================================================================
	public SubStat GET_SubStat(String mKey) {
		return this.GET_Item(mKey);
	}
	
	private SubStat GET_Item(String mKey) {
		// Lower-casing before the check only helps for entries stored under lower-case keys, since
		// the add methods store keys unchanged.
		mKey = mKey.toLowerCase();
		
		//Check if it doesn't exist
		if (!this.verifyKey(false, mKey, "PlayerSubStatManager.GET_Item()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MEDIUM, false, "  SubStatMod wasn't found. Returning null (nothing).");					
			return null;
		}
		//Return the item
		return this.vMap.get(mKey);
	}
	
	public double GET_StatValue(String mKey) {
		mKey = mKey.toLowerCase();
		SubStat subStat = this.GET_Item(mKey);
		
		// On a miss, three log lines appear: verifyKey's, GET_Item's, and this method's own. The
		// method then returns 0 instead of null.
		if (subStat == null) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "PlayerSubStatManager.GET_StatValue(): " +
				"SubStatMod (" + mKey + "): SubStat wasn't found. Returning value of 0.");
			return 0;
		}
		
		return subStat.GET_Value();
	}
	
	
	//================================================================================
	// Internal Methods: More Specific Methods / More Than Basic Methods
	//================================================================================
	public ArrayList<String> GET_Keys() {
		ArrayList<String> list = new ArrayList<String>();
		
		for(Map.Entry<String, SubStat> stat : this.GET_EntrySet()) {
			list.add(stat.getKey());
		}
		
		return list;
	}
	
	private void PUT_Item(String mKey, SubStat mObject) {
        // put replaces any SubStat already under the same key, so adding the same key twice keeps
        // the later object.
        this.vMap.put(mKey, mObject);
    }
	
	public void ADD_SubStat(String mKey, SubStat mObject) {
		this.PUT_Item(mKey, mObject);
	}
	
	public void ADD_Item(SubStat mObject) {
		// Uses the object's own key, unchanged, as the map key.
		this.PUT_Item(mObject.GET_Key(), mObject);
	}
	
	/**
	 * Behaves the same as ADD_SubStat; the key given here does not have to match the object's own
	 * key.
	 */
	public void ADD_Item(String mKey, SubStat mObject) {
		this.PUT_Item(mKey, mObject);
	}
	
	//================================================================================
	// Misc / Tests / Debugging / Etc.
	//================================================================================
	public void CALC_SubStatsALL() {
		// Each SubStat recalculates itself through CALC_Value, and the order of these calls
		// follows HashMap iteration, which is unspecified.
		for(SubStat playerSubStat : this.GET_Collection()) {
			playerSubStat.CALC_Value();
		}
	}
}
