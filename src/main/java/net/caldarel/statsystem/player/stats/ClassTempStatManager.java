package net.caldarel.statsystem.player.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.SubStatDataManager;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * <p>
 * <b>ClassTempStatManager</b>
 * <p>
 * Holds the calculated stat and substat values of a single PlayerClass.
 */
public class ClassTempStatManager {
	
	private final String vObjectName = "ClassStatManager"; 			// For Debugging
	
	// Defined Variables:
	private AVNC_Player vAVNC_Player;							// The player the ClassTempStatManager belongs to.
	private Map<String, Integer> vStatMods;					// HashMap with STRING-key lookup value. Stat values.
	private Map<String, Double> vSubStatMods;				// HashMap with STRING-key lookup value. SubStat values.
	private String vClassKey;									// The PlayerClass key of this ClassTempStatManager belongs to.
	
	/**
	 * Initiated with empty vStatMods and vSubStatMods Maps, then generates the temporary stats.
	 * 
	 * @param mAVNC_Player
	 * @param mClassKey
	 */
	public ClassTempStatManager(AVNC_Player mAVNC_Player, String mClassKey) {
		
		// Initialize HashMaps
		vStatMods = new LinkedHashMap<String, Integer>(); 
		vSubStatMods = new LinkedHashMap<String, Double>();
		
		vAVNC_Player = mAVNC_Player;
		// This lower-cased key is also the one generateAllTempStats passes to GET_PlayerClass.
		vClassKey = mClassKey.toLowerCase();
		
		// Generate the Temporary Stats
		generateAllTempStats();
	}
	
	
	// HashMap Utilities
	public void clear_StatMods() {
		vStatMods.clear();
	}
	public boolean verifyKey_StatMod(boolean mCriticalError, String mKey, String mSource) {
		// Unlike ClassStatManager, this uses containsKey, so a key mapped to null still counts as
		// present.
		if (vStatMods.containsKey(mKey) == true) {
			return true;
		}
		else {
			if (mCriticalError == true) {
				throw new RuntimeException("["+mSource+"]: "+vObjectName+".verifyKey_StatMod ("+mKey+"): Stat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
			}
			else {
				Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+vObjectName+".verifyKey_StatMod ("+mKey+")]: Stat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
				return false;
			}
		}
	}
	public int GET_StatMod_Size() {
		return vStatMods.size();
	}
	public final Map<String, Integer> GET_StatMod_HashMap() {
		return vStatMods;
	}
	public final Collection<Integer> GET_StatMod_Collection() {
		return vStatMods.values();
	}
	public final Set<Map.Entry<String, Integer>> GET_StatMod_EntrySet() {
		return vStatMods.entrySet();
	}
	public boolean HAS_StatMod_Key(String mKey) {
		if (vStatMods.containsKey(mKey) == true) {
		    return true;
		}
		else {
		    return false;
	    }	
	}
	
	// STATMOD: Getters
	private Integer GET_Item_StatMod(String mKey) {
		// The key is lower-cased before the lookup, so stored keys need to be lower case to be
		// found.
		mKey = mKey.toLowerCase();
		
		if (verifyKey_StatMod(false, mKey, "ClassStatManager.GET_Item_StatMod()") == false) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+vObjectName+".GET_Item_StatMod ("+mKey+")]: StatMod wasn't found. Returning null (nothing).");
			return null;
		}
		else {
			return vStatMods.get(mKey);
		}
	}
	public Integer GET_StatMod(String mKey) {
		return GET_Item_StatMod(mKey);
	}
	
	// STATMOD: Setters
	private void PUT_StatMod(String mKey, Integer mObject) {
		vStatMods.put(mKey, mObject);
	}
	/**
	 * Put replaces any earlier value for the same key.
	 */
	public void ADD_StatMod(String mKey, Integer mObject) {
		PUT_StatMod(mKey, mObject);
	}
	
	// SUBSTATMOD: Utilities
	public void clear_SubStatMods() {
		vSubStatMods.clear();
	}
	public boolean verifyKey_SubStatMod(boolean mCriticalError, String mKey, String mSource) {
		if (vSubStatMods.containsKey(mKey) == true) {
			return true;
		}
		else {
			if (mCriticalError == true) {
				throw new RuntimeException("["+mSource+"]: "+vObjectName+".verifyKey_SubStatMod ("+mKey+"): SubStat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
			}
			else {
				Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+vObjectName+".verifyKey_SubStatMod ("+mKey+")]: SubStat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
				return false;
			}
		}
	}
	public int GET_SubStatMod_Size() {
		return vSubStatMods.size();
	}
	public final Map<String, Double> GET_SubStatMod_HashMap() {
		return vSubStatMods;
	}
	public final Collection<Double> GET_SubStatMod_Collection() {
		return vSubStatMods.values();
	}
	public final Set<Map.Entry<String, Double>> GET_SubStatMod_EntrySet() {
		return vSubStatMods.entrySet();
	}
	public boolean HAS_SubStatMod_Key(String mKey) {
		
		if (vSubStatMods.containsKey(mKey) == true) {
		    return true;
		}
		else {
		    return false;
	    }	
	}
	
	// SUBSTATMOD: Getters
	private Double GET_Item_SubStatMod(String mKey) {
		mKey = mKey.toLowerCase();
		
		if (verifyKey_SubStatMod(false, mKey, "ClassStatManager.GET_Item_SubStatMod()") == false) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+vObjectName+".GET_Item_SubStatMod ("+mKey+")]: SubStatMod wasn't found. Returning null (nothing).");
			return null;
		}
		else {
			return vSubStatMods.get(mKey);
		}
	}
	public Double GET_SubStatMod(String mKey) {
		return GET_Item_SubStatMod(mKey);
	}
	
	// SubStatMod
	private void PUT_SubStatMod(String mKey, Double mObject) {
		vSubStatMods.put(mKey, mObject);
	}
	public void ADD_SubStatMod(String mKey, Double mObject) {
		PUT_SubStatMod(mKey, mObject);
	}
	
	// Getters
	public AVNC_Player GET_AVNC_Player() {
		return vAVNC_Player;
	}
	
	
	// HashMap Key Utility
	public ArrayList<String> GET_StatMod_Keys() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		// The following alternatively can be done via Values(), which returns the values rather than the keys:
		for (Map.Entry<String, Integer> entry : this.GET_StatMod_EntrySet()) {
		    list.add(entry.getKey());
		}
	    return list;
	}
	public ArrayList<String> GET_SubStatMod_Keys() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		// The following alternatively can be done via Values(), which returns the values rather than the keys:
		for (Map.Entry<String, Double> entry : this.GET_SubStatMod_EntrySet()) {
		    list.add(entry.getKey());
		}
	    return list;
	}
	
	/**
	 * Generates all values for the AVNC Player Class Key.
	 * The ClassTempStatManager must also be for the same class.
	 * 
	 * WARNING: Does not restrict the ClassKey! If the ClassKey does not exist, then errors!
	 */
	public void generateAllTempStats() {
		
		// GET_PlayerClass returns null for a class the player lacks, so the next line then throws
		// NullPointerException.
		PlayerClass playerClass = GET_AVNC_Player().GET_PlayerClass(vClassKey);
		
		Collection<ClassStatData> col = playerClass.GET_ClassData().GET_Collection();
		// Nothing is cleared first. Calling this again overwrites matching keys and leaves any
		// other keys in place.
		for (ClassStatData classStatData : col) {
			String statKey = classStatData.GET_Key();
			int statValue = classStatData.CALC_StatValue(playerClass.GET_Level());
			// The data key is stored as is, without lower-casing, and lookups lower-case, so it is
			// found only if the data key is already lower case.
			ADD_StatMod(statKey, statValue);
			
			ArrayList<String> subStatKeys = classStatData.GET_SubStatKeys();
			for (String subStatKey : subStatKeys) {
				
				// Need to retrieve the SubStatDataObject
				double subStatValue = SubStatDataManager.CALC_SubStatValue(classStatData.GET_SubStatDataObject(subStatKey), statValue);
				ADD_SubStatMod(subStatKey, subStatValue);
			}
		}
	}
}
