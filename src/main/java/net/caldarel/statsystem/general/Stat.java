/*
 * Holds one player's modifiers for a single stat key and keeps a cached total. The total is the
 * configured default minimum plus the sum of all mod values. ADD_Mod and REMOVE_Mod change the map
 * and then recompute the total through CALC_Value. Adding binds the mod back to this stat through
 * StatMod.SET_Stat, which creates its SubStatMods; removing strips those SubStatMods first. Linked
 * data (StatData, ClassData, ClassStatData, player, PlayerClass) is looked up lazily by key and
 * cached in fields, and SET_ClassKey clears and reloads the class-dependent caches. In debug mode,
 * adding and removing go through variants that also log the total before and after.
 */
package net.caldarel.statsystem.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.AVNC_StatsSys;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.StatData;
import net.caldarel.statsystem.data.StatDataManager;
import net.caldarel.statsystem.data.SubStatData;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.player.stats.PlayerClass;
import net.caldarel.statsystem.server.PlayerManager;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class Stat
{
	private final String vObjectName = "Stat";
	
	/**
	 * Stat key, used for the StatData and ClassStatData lookups.
	 */
	private String vKey;
	/**
	 * Result of the last CALC_Value; it stays 0 until a mod is added or removed.
	 */
	private int vTotal;
	private String vPlayerKey;
	/**
	 * Taken from the player's active class when constructed with a player, and drives every class
	 * data lookup.
	 */
	private String vClassKey;
	/**
	 * Mods keyed by StatMod.GET_Key, the source key, so a second mod with the same source key
	 * replaces the first.
	 */
	private Map<String, StatMod> vMap;
	
	/**
	 * Cached links filled by the GET_Linked* getters; null means the link has not been resolved
	 * yet.
	 */
	private AVNC_Player vAVNC_Player;
	private StatData vStatData;
	private PlayerClass vPlayerClass;
	private ClassData vParentClassData;
	private ClassStatData vParentClassStatData;
	
	
	/**
	 * Leaves the player and class key null and skips the config check; SET_Player and SET_ClassKey
	 * supply the missing keys later.
	 */
	public Stat(String mKey)
	{
		vTotal = 0;
		vMap = new HashMap<>();
		vKey = mKey;
	}
	
	/**
	 * Rejects any key that StatDataManager does not know, because CALC_Value needs the StatData
	 * default minimum for this key.
	 */
	public Stat(String mKey, AVNC_Player mAVNC_Player)
	{
		vTotal = 0;
		vMap = new HashMap<>();
		vKey = mKey;
		
		vPlayerKey = mAVNC_Player.GET_Key();
		vAVNC_Player = mAVNC_Player;
		
		vClassKey = vAVNC_Player.GET_ClassManager().GET_ActivePlayerClassKey();
		
				
		if (!StatDataManager.verifyKey(false, mKey, "Stat.Stat()"))
		{
			throw new RuntimeException(
				"Stat.Stat ("+mKey+") could not be created. No matching Stat exists in Data. ALL Stats must exist in the stats config file!");
		}
	}
	
	public StatMod GET_StatMod(String mKey)
	{
		return vMap.get(mKey);
	}
	
	public int GET_Size()
	{
		return vMap.size();
	}
	
	private StatMod GET_Item(String mKey)
	{
		return vMap.get(mKey);
	}
	
	/**
	 * Returns the live map itself, so edits made through it skip CALC_Value and leave the cached
	 * total stale.
	 */
	public final Map<String, StatMod> GET_HashMap()
	{
		return vMap;
	}
	
	public final Collection<StatMod> GET_Collection()
	{
		return vMap.values();
	}
	
	public final Set<Map.Entry<String, StatMod>> GET_EntrySet()
	{
		return vMap.entrySet();
	}

	
	public boolean HAS_Key(String mKey)
	{
		if (vMap.containsKey(mKey))
		{
			return true;
		}
		
		return false;
	}
	
	public boolean HAS_Object(StatMod mObject)
	{
		if (vMap.containsValue(mObject))
		{
			return true;
		}
		
		return false;
	}
	
	
	private void PUT_Item(String mKey, StatMod mObject)
	{
		vMap.put(mKey, mObject);
	}
	
	/**
	 * SET_Stat runs before the mod enters the map, so its SubStatMods are built from its current
	 * value. For example, with a default minimum of 5 and mods of 3 and -1, the total becomes 7.
	 */
	public void ADD_Mod(StatMod mObject)
	{
		if (AVNC_StatsSys.debugMode)
		{
			ADD_Mod_DEBUG(mObject);
			return;
		}
		
				
		String key = mObject.GET_Key();
		mObject.SET_Stat(this);
		PUT_Item(key, mObject);
		CALC_Value();
	}	
	public void ADD_Mod_DEBUG(StatMod mObject)
	{
		String key = mObject.GET_Key();
		mObject.SET_Stat(this);
		PUT_Item(key, mObject);
		
		// This is still the previous cached total, since CALC_Value has not run yet.
		int statBefore = GET_TotalValue();
		CALC_Value();
		int statAfter = GET_TotalValue();
		
		Util.debugMsg(
			eDebugLevel.DEBUGLEVEL_MINOR, true,
			"{Player: "+vPlayerKey+"}:  "+"Stat"+" ("+GET_Key()+") .ADD_Mod "+
			" ({"+mObject.GET_Category()+"} "+key+").  before = "+statBefore+",  after = "+statAfter
		);
	}
	
	
	public void REMOVE_Mod(String mKey)
	{
		if (AVNC_StatsSys.debugMode)
		{
			REMOVE_Mod_DEBUG(mKey);
			return;
		}
		
		
		StatMod statMod = GET_StatMod(mKey);
		// The connected SubStatMods are removed while the mod is still reachable, then the mod
		// leaves the map and the total is recomputed. An absent key only recomputes the total.
		if (statMod != null)
		{
			statMod.remove_ConnectedSubStatMods();
		}
		
		vMap.remove(mKey);
		CALC_Value();
	}
	public void REMOVE_Mod_DEBUG(String mKey)
	{
		StatMod statMod = GET_StatMod(mKey);
		if (statMod != null)
		{
			statMod.remove_ConnectedSubStatMods();
		}
		
		// Read after the sub-stat cleanup but before removal; it is the cached total from the last
		// recompute.
		int statBefore = GET_TotalValue();
		vMap.remove(mKey);
		CALC_Value();
		int statAfter = GET_TotalValue();
		
		Util.debugMsg(
			eDebugLevel.DEBUGLEVEL_MINOR, true,
			"{Player: "+vPlayerKey+"}:  "+"Stat"+" ("+GET_Key()+") .REMOVE_Mod "+
			" ("+mKey+").  before = "+statBefore+",  after = "+statAfter
		);
	}

	
	/**
	 * Returns an ArrayList of this Stat's StatMods that match the parameter Category.
	 * Cannot return null. If no StatMod has the category, it will return an empty ArrayList.
	 * 
	 * @param mCategory - The category to be matched against when adding to the ArrayList
	 */
	public ArrayList<StatMod> GET_StatModsByCategory(String mCategory)
	{
		// Only the argument is lowercased, so a query for "Buff" matches mods stored as "buff" but
		// never mods stored as "Buff".
		mCategory = mCategory.toLowerCase();
		ArrayList<StatMod> list = new ArrayList<>();
		
		
		for (StatMod statMod : GET_Collection())
		{
			if (statMod.GET_Category().equals(mCategory))
			{
				list.add(statMod);
			}
		}
		
		
		return list;
	}
	
	
	/**
	 * Each linked getter resolves once by key and caches the result. A null result is not cached,
	 * so the lookup is retried on the next call.
	 */
	public StatData GET_LinkedStatData()
	{
		if (vStatData == null)
		{
			vStatData = StatDataManager.GET_Stat(vKey);
		}
		
		
		return vStatData;
	}
	
	public ClassData GET_LinkedClassData()
	{
		if (vParentClassData == null)
		{
			vParentClassData = ClassDataManager.GET_ClassData(vClassKey);
		}
		
		
		return vParentClassData;
	}
	
	public ClassStatData GET_LinkedClassStatData()
	{
		if (vParentClassStatData == null)
		{
			// Requires the linked ClassData to resolve, because its result is dereferenced here
			// without a check.
			vParentClassStatData = GET_LinkedClassData().GET_ClassStat(vKey);
		}
		
		
		return vParentClassStatData;
	}
	
	public AVNC_Player GET_AVNC_Player()
	{
		if (vAVNC_Player == null)
		{
			vAVNC_Player = PlayerManager.GET_AvnPlayer(vPlayerKey);
		}
		
		
		return vAVNC_Player;
	}
	
	public PlayerClass GET_LinkedPlayerClass()
	{
		if (vPlayerClass == null)
		{
			vPlayerClass = GET_AVNC_Player().GET_ClassManager().GET_PlayerClass(vClassKey);
		}
		
		
		return vPlayerClass;
	}
	
	
	/**
	 * Verifies the provided Key.
	 * The provided Key is verified at eDebugLevel.DEBUGLEVEL_MINOR except when mCriticalError is provided.
	 * 
	 * @param mCriticalError -> The severity of the failure.
	 * @param mKey -> The key to find and verify.
	 * @param mSource -> (String) The name of the class sending the check.
	 * @return -> Returns the key's verification. true == Verified. false == Nonexistent.
	 */
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource)
	{
		StatMod statMod = GET_StatMod(mKey);
		if (statMod != null)
		{
			return true;
		}
		
		else
		{
			if (mCriticalError)
			{
				throw new RuntimeException(
					mSource+": "+vObjectName+".verifyKey("+mKey+"): Key does NOT exist in Collection."
				);
			}
			
			else
			{
				Util.debugMsg(
					eDebugLevel.DEBUGLEVEL_MINOR, false,
					"["+mSource+"]: "+vObjectName+".verifyKey("+mKey+"): Key does NOT exist in Collection."
				);
			}
		}
		
		
		return false;
	}
	
	public String GET_Key()
	{
		return vKey;
	}
	
	public int GET_TotalValue()
	{
		return vTotal;
	}
	
	/**
	 * Unlike GET_LinkedStatData, this lookup is not cached and runs on every CALC_Value.
	 */
	public StatData GET_StatDataObject()
	{
		return StatDataManager.GET_Stat(GET_Key());
	}
	
	
	/**
	 * With mods buff 4, buff 2 and gear 3, a query for "BUFF" returns 6.
	 */
	public int GET_ValueOfCategory(String mSourceCategory)
	{
		mSourceCategory = mSourceCategory.toLowerCase();
		int total = 0;
		
		
		for (StatMod statMod : GET_Collection())
		{
			if (statMod.GET_Category().equals(mSourceCategory))
			{
				total = total + statMod.GET_Value();
			}
		}
		
		
		return total;
	}
	
	public void SET_Player(AVNC_Player mAVNC_Player)
	{
		vPlayerKey = mAVNC_Player.GET_Key();
		vAVNC_Player = mAVNC_Player;
	}
	
	public void SET_ClassKey(String mClassKey)
	{
		// The three caches are cleared first so the getters below reload them for the new key.
		// This requires a player, since GET_LinkedPlayerClass goes through it.
		vClassKey = mClassKey;
		vPlayerClass = null;
		vParentClassData = null;
		vParentClassStatData = null;
		
		GET_LinkedPlayerClass(); // Refresh with new Key
		GET_LinkedClassData(); // Refresh with new Key
		GET_LinkedClassStatData(); // Refresh with new Key
	}
	
	
	public ArrayList<String> GET_ModKeys()
	{
		// Copies the keys into a new list, so callers can remove mods while iterating it.
		ArrayList<String> list = new ArrayList<>();
		
		for (Map.Entry<String, StatMod> entry : GET_EntrySet())
		{
			list.add(entry.getKey());
		}
		
		return list;
	}
	
	
	public ArrayList<String> GET_SubStatKeys()
	{
		// Returns an empty list when the linked class has no ClassStatData for this stat.
		if (GET_LinkedClassStatData() != null)
		{
			return GET_SubStatKeys_FromClassStatData();
		}
		
		return new ArrayList<>();
	}
	
	private ArrayList<String> GET_SubStatKeys_FromClassStatData()
	{
		ArrayList<String> list = new ArrayList<>();
		ClassStatData classStatData = GET_LinkedClassStatData();
		
		// Yields one key per sub-stat entry that the class's ClassStatData holds for this stat.
		for (Map.Entry<String, SubStatData> entry : classStatData.GET_EntrySet())
		{
			list.add(entry.getKey());
		}
		
		return list;
	}
	
	
	/**
	 * The sum is a plain int with no clamping. For example, a default minimum of 10 with mods 3
	 * and -2 gives 11, and with no mods the total equals the default minimum.
	 */
	public int CALC_Value()
	{
		int total = 0;
		
		for (StatMod statMod : GET_Collection())
		{
			total = total + statMod.GET_Value();
		}
		
		
		vTotal = GET_StatDataObject().GET_DefaultMinValue() + total;
		
		
		return vTotal;
	}
	
	
	
	
}
