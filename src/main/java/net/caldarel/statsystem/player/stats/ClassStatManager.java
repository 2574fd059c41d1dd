package net.caldarel.statsystem.player.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.general.SubStatMod;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * <p>
 * <b>ClassStatManager</b>
 * <p>
 * Holds the StatMods and SubStatMods of a single PlayerClass.
 */
public class ClassStatManager {
	
	private final String vObjectName = "ClassStatManager"; 			// For Debugging
	
	// Defined Variables:
	private AVNC_Player vAVNC_Player;							// The player the ClassStatManager belongs to.
	private Map<String, StatMod> vStatMods;					// HashMap with STRING-key lookup value. StatMod Simple Custom Object (see StatMod.java)
	private Map<String, SubStatMod> vSubStatMods;				// HashMap with STRING-key lookup value. SubStatMod Simple Custom Object (see SubStatMod.java)
	private String vClassKey;									// The PlayerClass key of this ClassStatManager belongs to.
	
	/**
	 * Initiated with empty vStatMods and vSubStatMods Maps.
	 * 
	 * @param mAVNC_Player
	 * @param mClassKey
	 */
	public ClassStatManager(AVNC_Player mAVNC_Player, String mClassKey) {
		
		// Initialize HashMaps
		vStatMods = new LinkedHashMap<String, StatMod>(); 
		// Linked maps keep insertion order, so the key lists and collections come out in the order
		// the mods were added.
		vSubStatMods = new LinkedHashMap<String, SubStatMod>();
		
		vAVNC_Player = mAVNC_Player;
		// The class key is lower-cased here and only appears in error and debug messages.
		vClassKey = mClassKey.toLowerCase();
	}
	
	
	// HashMap Utilities
	public void clear_StatMods() {
		vStatMods.clear();
	}
	/**
	 * This compares the key exactly as given, without lower-casing it. A key mapped to null counts
	 * as missing. With mCriticalError set it throws a RuntimeException; otherwise it logs and
	 * returns false.
	 */
	public boolean verifyKey_StatMod(boolean mCriticalError, String mKey, String mSource) {
		
		Object statMod = vStatMods.get(mKey);
		
		if (statMod != null) {
			return true;
		}
		else {
			if (mCriticalError == true) {
				throw new RuntimeException("["+mSource+"]: "+vObjectName+".verifyKey_StatMod ("+mKey+"): Stat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
			}
			else {
				Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+mSource+"]: ["+vObjectName+".verifyKey_StatMod ("+mKey+")]: Stat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
				return false;
			}
		}
	}
	public int GET_StatMod_Size() {
		return vStatMods.size();
	}
	/**
	 * This returns the live map, not a copy. `final` only stops overriding, so changes made
	 * through it alter this manager.
	 */
	public final Map<String, StatMod> GET_StatMod_HashMap() {
		return vStatMods;
	}
	public final Collection<StatMod> GET_StatMod_Collection() {
		return vStatMods.values();
	}
	public final Set<Map.Entry<String, StatMod>> GET_StatMod_EntrySet() {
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
	public boolean HAS_StatMod_Object(StatMod mObject) {
		if (vStatMods.containsValue(mObject) == true) {
		    return true;
		}
		else {
		    return false;
	    }	
	}
	
	// STATMOD: Getters
	private StatMod GET_Item_StatMod(String mKey) {
		// The key is lower-cased before the lookup, so stored keys have to be lower case to be
		// found.
		mKey = mKey.toLowerCase();
		
		if (verifyKey_StatMod(false, mKey, "ClassStatManager.GET_Item_StatMod()") == false) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "["+vObjectName+".GET_Item_StatMod ("+mKey+")]: StatMod Key NOT exist on Player Class ("+vClassKey+").");
			return null;
		}
		else {
			return vStatMods.get(mKey);
		}
	}
	public StatMod GET_StatMod(String mKey) {
		return GET_Item_StatMod(mKey);
	}
	/**
	 * A missing key returns 0, which cannot be told apart from a mod whose value really is 0.
	 */
	public int GET_StatMod_Value(String mKey) {
		mKey = mKey.toLowerCase();
		StatMod statMod = GET_Item_StatMod(mKey); // Better to do a GET rather than try to GET the key first, all one operation :D
		
		if (statMod == null) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName+".GET_StatMod_Value ("+mKey+")]: StatMod wasn't found. Returning value of 0.");
			return 0;
		}
		else {
			return statMod.GET_Value();
		}
	}
	
	// STATMOD: Setters
	private void PUT_StatMod(String mKey, StatMod mObject) {
		vStatMods.put(mKey, mObject);
	}
	/**
	 * Keys by the mod's own GET_Key. RebuildStatsAndSubStats uses the two-argument form with the
	 * stat key instead. An existing key is replaced.
	 */
	public void ADD_StatMod(StatMod mObject) {
		PUT_StatMod(mObject.GET_Key(), mObject);
	}
	public void ADD_StatMod(String mKey, StatMod mObject) {
		PUT_StatMod(mKey, mObject);
	}
	
	// SUBSTATMOD: Utilities
	public void clear_SubStatMods() {
		vSubStatMods.clear();
	}
	public boolean verifyKey_SubStatMod(boolean mCriticalError, String mKey, String mSource) {
		
		Object subStatMod = vSubStatMods.get(mKey);
		
		if (subStatMod != null) {
			return true;
		}
		else {
			if (mCriticalError == true) {
				throw new RuntimeException("["+mSource+"]: "+vObjectName+".verifyKey_SubStatMod ("+mKey+"): SubStat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
			}
			else {
				Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName+".verifyKey_SubStatMod(): SubStatMod ("+mKey+"): SubStat Key does NOT exist on Player ("+vAVNC_Player.GET_Key()+")'s PlayerClass ("+vClassKey+").");
				return false;
			}
		}
	}
	public int GET_SubStatMod_Size() {
		return vSubStatMods.size();
	}
	public final Map<String, SubStatMod> GET_SubStatMod_HashMap() {
		return vSubStatMods;
	}
	public final Collection<SubStatMod> GET_SubStatMod_Collection() {
		return vSubStatMods.values();
	}
	public final Set<Map.Entry<String, SubStatMod>> GET_SubStatMod_EntrySet() {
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
	public boolean HAS_SubStatMod_Object(SubStatMod mObject) {
		
		if (vSubStatMods.containsValue(mObject) == true) {
		    return true;
		}
		else {
		    return false;
	    }	
	}
	
	// SUBSTATMOD: Getters
	private SubStatMod GET_Item_SubStatMod(String mKey) {
		mKey = mKey.toLowerCase();
		
		if (verifyKey_SubStatMod(false, mKey, "ClassStatManager.GET_Item_SubStatMod()") == false) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName+".GET_Item_SubStatMod(): SubStatMod ("+mKey+"): SubStat wasn't found. Returning null (nothing).");
			return null;
		}
		else {
			return vSubStatMods.get(mKey);
		}
	}
	public SubStatMod GET_SubStatMod(String mKey) {
		return GET_Item_SubStatMod(mKey);
	}
	/**
	 * A missing key returns 0, as GET_StatMod_Value does.
	 */
	public double GET_SubStatMod_Value(String mKey) {
		mKey = mKey.toLowerCase();
		SubStatMod subStatMod = GET_Item_SubStatMod(mKey); // Better to do a GET rather than try to GET the key first, all one operation :D
		
		if (subStatMod == null) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName+".GET_SubStatMod_Value(): SubStatMod ("+mKey+"): SubStatMod wasn't found. Returning value of 0.");
			return 0;
		}
		else {
			return subStatMod.GET_Value();
		}
	}
	
	// SubStatMod
	private void PUT_SubStatMod(String mKey, SubStatMod mObject) {
		vSubStatMods.put(mKey, mObject);
	}
	private void ADD_SubStatMod(SubStatMod mObject) {
		PUT_SubStatMod(mObject.GET_Key(), mObject);
	}
	
	// HashMap Key Utility
	public ArrayList<String> GET_StatMod_Keys() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		// The following alternatively can be done via Values(), which returns StatMod objects rather than strings:
		for (Map.Entry<String, StatMod> entry : this.GET_StatMod_EntrySet()) {
		    list.add(entry.getKey());
		}
	    return list;
	}
	public ArrayList<String> GET_SubStatMod_Keys() {
		
		ArrayList<String> list = new ArrayList<String>();
		
		// The following alternatively can be done via Values(), which returns SubStatMod objects rather than strings:
		for (Map.Entry<String, SubStatMod> entry : this.GET_SubStatMod_EntrySet()) {
		    list.add(entry.getKey());
		}
	    return list;
	}
}
