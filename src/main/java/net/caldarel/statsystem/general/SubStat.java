/*
 * Keeps one sub-stat's modifiers in a map keyed by each mod's own key, and caches their total plus
 * the sub-stat's default minimum from its data object. Each add or remove through ADD_Mod or
 * REMOVE_Mod recomputes that total at once, and GET_Value hands it out rounded. The parent stat,
 * player and class are resolved lazily. GET_LinkedParentStat asks the player for the stat, then
 * calls SET_ParentStat, which copies the player and class key from that stat. In debug mode, add
 * and remove also log the value before and after the change.
 */
package net.caldarel.statsystem.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.AVNC_StatsSys;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.StatData;
import net.caldarel.statsystem.data.StatDataManager;
import net.caldarel.statsystem.data.SubStatData;
import net.caldarel.statsystem.data.SubStatDataManager;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.server.PlayerManager;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * 
 * General implementation of a sub-stat.<br>
 * It holds multiple SubStatMods, keyed by their source key.<br>
 * The constructors verify that the key exists in SubStatDataManager.<br>
 * By default the list will be empty.<br>
 * The value is the SubStat's default minimum value plus the values of all mods.<br>
 * 
 */

public class SubStat
{
	private final String vObjectName = "SubStat";
	
	private String vKey;
	private String vParentStatKey;
	private String vPlayerKey; //May not be initialized; use GET_AVNC_Player () to get info.
	private String vClassKey; //May not be initialized; only set through SET_ParentStat.
	/**
	 * Cached unrounded; only CALC_Value writes it, and GET_Value rounds it on read.
	 */
	private double vTotal = 0.0;
	
	/**
	 * Putting a mod whose key is already present replaces the earlier mod, so each key's value is
	 * counted once in the total.
	 */
	private Map <String, SubStatMod> vMap = new HashMap <String, SubStatMod> ();
	
	private AVNC_Player vAVNC_Player;
	private Stat vParentStat;
	
	public SubStat (final String mKey, final String mParentStatKey)
	{
		if (SubStatDataManager.verifyKey (false, mKey, "Stat.Stat()") == false)
			throw new RuntimeException ("SubStat.SubStat (" + mKey + ") could not be created. No matching SubStat exists in Data. ALL SubStats MUST exist in the stats config file!");
		else
		{
			vKey = mKey;
			vParentStatKey = mParentStatKey;
			// Must run after vKey is set, because CALC_Value looks the data object up by key; with
			// the empty map the total is just the default minimum.
			CALC_Value ();
		}	
	}
	
	public SubStat (final String mKey, final String mParentStatKey, final AVNC_Player mAVNC_Player)
	{
		if (SubStatDataManager.verifyKey (false, mKey, "Stat.Stat()") == false)
			throw new RuntimeException ("SubStat.SubStat (" + mKey + ") could not be created. No matching SubStat exists in Data. ALL SubStats MUST exist in the stats config file!");
		else
		{
			vKey = mKey;
			vParentStatKey = mParentStatKey;
			// The player must be non-null here, since its key is read at once.
			vPlayerKey = mAVNC_Player.GET_Key ();
			vAVNC_Player = mAVNC_Player;
			CALC_Value ();
		}
	}
	
	public SubStatMod GET_SubStatMod (final String mKey)
	{
		return vMap.get (mKey);
	}
	public int GET_Size () { return vMap.size (); }
	private SubStatMod GET_Item (final String mKey) { return vMap.get (mKey); }
	/**
	 * Returns the live map, so changes made through it skip CALC_Value and leave the cached total
	 * unchanged until the next add, remove or CALC_Value call.
	 */
	public final Map <String, SubStatMod> GET_HashMap () { return vMap; }
	public final Collection <SubStatMod> GET_Collection () { return vMap.values (); }
	public final Set<Map.Entry<String, SubStatMod>> GET_EntrySet () { return vMap.entrySet (); }

	public boolean HAS_Key (final String mKey)
	{
		if (vMap.containsKey (mKey)) return true;
		return false;
	}
	public boolean HAS_Object (final SubStatMod mObject)
	{
		if (vMap.containsValue (mObject)) return true;
		return false;
	}

	private void PUT_Item (final String mKey, final SubStatMod mObject)
	{
			vMap.put (mKey, mObject);
	}
	public void ADD_Mod (SubStatMod mObject)
	{
		if (AVNC_StatsSys.debugMode) ADD_Mod_DEBUG (mObject);
		else
		{
			PUT_Item (mObject.GET_Key (), mObject);
			CALC_Value ();
		}
	}
	public void ADD_Mod_DEBUG (SubStatMod mObject)
	{
		String key = mObject.GET_Key ();
		PUT_Item (key, mObject);
		// Read after the put but before CALC_Value, so it still holds the old total.
		double statBefore = GET_Value ();
		CALC_Value ();
		double statAfter = GET_Value ();
		
		Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, true, "  {Player: " + vPlayerKey + "}:  " + vObjectName + " (" + GET_Key () + ") .ADD_Mod ({" + mObject.GET_Category () + "} " + key + ").  before = " + statBefore + ",  after = " + statAfter);
	}
	public void REMOVE_Mod (final String mKey)
	{
		if (AVNC_StatsSys.debugMode) REMOVE_Mod_DEBUG (mKey);
		else
		{
			// Removing an absent key leaves the map as it was but still recomputes the total.
			vMap.remove (mKey);
			CALC_Value ();
		}
	}
	public void REMOVE_Mod_DEBUG (final String mKey)
	{
		double statBefore = GET_Value ();
		vMap.remove (mKey);
		CALC_Value ();
		double statAfter = GET_Value ();
		
		Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, true, "  {Player: " + vPlayerKey + "}:  " + vObjectName + " (" + GET_Key () + ") .REMOVE_Mod  (" + mKey + ").  before = " + statBefore + ",  after = " + statAfter);
	}
	
	public boolean verifyKey (final boolean mCriticalError, final String mKey, final String mSource)
	{
		Object subStatMod = GET_SubStatMod (mKey);
		if (subStatMod != null)
			return true;
		else if (mCriticalError == true)
			throw new RuntimeException (mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): Key does NOT exist in Collection.");
		else
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, "[" + mSource + "]: " + vObjectName + ".verifyKey(" + mKey + "): Key does NOT exist in Collection.");
			return false;
		}
	}
	
	public String GET_Key ()
	{
		return vKey;
	}
	public double GET_Value ()
	{
		return Util.round (vTotal, 3);
	}
	public String GET_ParentStatKey ()
	{
		return vParentStatKey;
	}
	public StatData GET_ParentStatDataObject ()
	{
		return StatDataManager.GET_Stat (vParentStatKey);
	}
	public SubStatData GET_SubStatDataObject ()
	{
		return SubStatDataManager.GET_SubStat (GET_Key ());
	}
	public ArrayList <SubStatMod> GET_SubStatModsByCategory (String mCategory)
	{
		// Only the query is lower-cased before the exact match, so a search for "Gear" finds mods
		// stored as "gear" but not ones stored as "Gear".
		mCategory = mCategory.toLowerCase ();
		ArrayList <SubStatMod> list = new ArrayList <SubStatMod> ();
		for (SubStatMod mod : GET_Collection ())
		{
			if (mod.GET_Category ().equals (mCategory)) list.add (mod);
		}
		return list;
	}
	public double GET_ValueOfCategory (String mCategory)
	{
		mCategory = mCategory.toLowerCase ();
		double total = 0;
		for (SubStatMod mod : GET_Collection ())
		{
			// Sums only the matching mods and, unlike CALC_Value, adds no default minimum.
			if (mod.GET_Category ().equals (mCategory)) total += mod.GET_Value ();
		}
		return total;
	}
	public Stat GET_LinkedParentStat ()
	{
		// Lookup is tried only while no parent is cached; once set, the parent is not looked up
		// again.
		if (vParentStat == null)
		{
			AVNC_Player player = GET_AVNC_Player ();
			if (player != null)
			{
				Stat playerStat = player.GET_Stat (vParentStatKey);
				// A null stat makes SET_ParentStat log and leave vParentStat null, so the check
				// below then returns null.
				SET_ParentStat (playerStat);
			}
		}
		if (vParentStat == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, "SubStat.GET_LinkedParentStat(): SubStat (" + GET_Key () + "): Stat (" + vParentStatKey + ") doesn't exist.");
			return null;
		}
		else return vParentStat;
	}
	/**
	 * This may return null.
	 */
	public ClassData GET_LinkedClassData ()
	{
		// Besides the null test, this call fills vParentStat, which the next line reads.
		if (GET_LinkedParentStat () != null)
		{
			ClassData classData = vParentStat.GET_LinkedClassData ();
			if (classData == null)
			{
				// vClassKey is only set by SET_ParentStat, so it may still be null in this
				// message.
				Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, "SubStat.GET_LinkedClassData(): SubStat (" + GET_Key () + "): ClassData (" + vClassKey + ") doesn't exist.");
				return null;
			}
			else return classData;
		}
		else
		{
			return null;
		}
	}
	public AVNC_Player GET_AVNC_Player ()
	{
		// vPlayerKey is only filled by SET_ParentStat or with the player at construction, so a
		// lookup before that searches with a null key.
		if (vAVNC_Player == null)
		{
			vAVNC_Player = PlayerManager.GET_AvnPlayer (vPlayerKey);
		}
		if (vAVNC_Player == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, "SubStat.GET_AVNC_Player(): SubStat (" + GET_Key () + "): AVNC_Player (" + vPlayerKey + ") doesn't exist.");
			return null;
		}
		else return vAVNC_Player;
	}
	
	public boolean SET_ParentStat (final Stat mParentStat)
	{
		// Assigned before the null test, so passing null clears an earlier parent link.
		vParentStat = mParentStat;
		if (vParentStat == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, "SubStat.GET_AVNC_Player(): SubStat (" + GET_Key () + "): Parent Stat (" + vParentStatKey + ") doesn't exist.");
			return false;
		}
		
		// The player and class key are overwritten only when the stat supplies non-null values;
		// otherwise earlier values stay.
		AVNC_Player player = vParentStat.GET_AVNC_Player ();
		if (player != null)
		{
			vPlayerKey = player.GET_Key ();
			vAVNC_Player = player;
		}
		ClassData classData = vParentStat.GET_LinkedClassData ();
		if (classData != null)
		{
			vClassKey = classData.GET_Key ();
		}
		return true;
	}
	
	public double CALC_Value ()
	{
		// Mod values are summed first and the default minimum is added last, e.g. a default of 10
		// with mods 2.5 and -1 gives 11.5.
		double total = 0.0;
		for (SubStatMod mod : this.GET_Collection ())
		{
			total += mod.GET_Value ();
		}
		// Relies on the data object existing for vKey, which the constructors check before the
		// first call.
		vTotal = GET_SubStatDataObject ().GET_DefaultMinValue () + total;
		return vTotal;
	}
	
}
