/*
 * Represents one source's contribution to a stat, identified by a source key and a category, which
 * also spreads to linked sub-stats. Binding through SET_Stat or the Stat-taking constructors
 * copies the player and class keys from the stat. Only SET_Stat also creates one SubStatMod per
 * sub-stat key in the stat's ClassStatData and adds it to the player's SubStat. SET_Value
 * recomputes the parent total and refreshes those SubStatMods. remove_ConnectedSubStatMods takes
 * them out again and is called by Stat before it drops this mod. Other links are resolved lazily
 * from the stored keys and cached, with a minor-level debug log when one cannot be found.
 */
package net.caldarel.statsystem.general;

import java.util.ArrayList;
import java.util.Collection;

import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.StatData;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.player.stats.PlayerClass;
import net.caldarel.statsystem.server.PlayerManager;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class StatMod implements Cloneable
{
	private final String vObjectName = "StatMod";
	private String vKey;
	/**
	 * The identity GET_Key returns; the Stat map and the connected SubStatMods all use it as their
	 * key.
	 */
	private String vSourceKey;
	/**
	 * Compared case-sensitively against a lowercased query in Stat, so it must be stored in
	 * lowercase to be found by category.
	 */
	private String vSourceCategory;
	private String vStatKey;
	private String vPlayerKey;
	private String vClassKey;
	
	private int vValue;
	private AVNC_Player vAVNC_Player;
	private PlayerClass vPlayerClass;
	private Stat vStat;
	private ClassData vParentClassData;
	private ClassStatData vParentClassStatData;
	private StatData vStatData;
	
	

	/**
	 * @param mSourceKey (String) The StatMod key / source name.
	 * @param mCategory (String) A category of the StatMod.
	 * @param mStatKey (String) The parent stat key.
	 */
	public StatMod(String mSourceKey, String mCategory, String mStatKey)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mCategory;
		vStatKey = mStatKey;
		vValue = 0;
	}
	/** Remember to SET_Stat */
	public StatMod(String mSourceKey, String mCategory, String mStatKey, int mStatValue)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mCategory;
		vStatKey = mStatKey;
		vValue = mStatValue;
	}
	
	/**
	 * Copies the player and class keys when the stat has them, but creates no SubStatMods; only
	 * SET_Stat does that.
	 */
	public StatMod(String mSourceKey, String mCategory, Stat mStat)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mCategory;
		vValue = 0;
		vStatKey = mStat.GET_Key();
		vStat = mStat;
		

		
		AVNC_Player player = mStat.GET_AVNC_Player();
		if (player != null)
		{
			vPlayerKey = player.GET_Key();
			vAVNC_Player = player;
		}
		
		
		ClassData classData = mStat.GET_LinkedClassData();
		if (classData != null)
		{
			vClassKey = classData.GET_Key();
		}
	}
	
	public StatMod(String mSourceKey, String mCategory, Stat mStat, int mStatValue)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mCategory;
		vValue = mStatValue;
		vStatKey = mStat.GET_Key();
		vStat = mStat;
		

		
		AVNC_Player player = mStat.GET_AVNC_Player();
		if (player != null)
		{
			vPlayerKey = player.GET_Key();
			vAVNC_Player = player;
		}
		
		
		ClassData classData = mStat.GET_LinkedClassData();
		if (classData != null)
		{
			vClassKey = classData.GET_Key();
		}
	}
	
	
	/**
	 * Shallow copy through Object.clone: the clone shares vStat, the player and the cached data
	 * objects with the original.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.clone("+vKey+"): Could not clone this StatMod instance. Returning null.");
		}
		
		return null;
	}
	
	
	
	public String GET_Key()
	{
		return vSourceKey;
	}
	
	public String GET_Category()
	{
		return vSourceCategory;
	}
	
	/**
	 * Lowercased only on read; the lookups in this class use vStatKey as stored.
	 */
	public String GET_StatKey()
	{
		return vStatKey.toLowerCase();
	}
	
	public int GET_Value()
	{
		return vValue;
	}
	
	public String GET_PlayerKey()
	{
		return vPlayerKey;
	}
	
	public String GET_ClassKey()
	{
		return vClassKey;
	}

	public StatData GET_LinkedParentStatData()
	{
		if (vStatData == null)
		{
			// Goes through the parent stat, so vStat must already be bound.
			vStatData = vStat.GET_StatDataObject();
		}
		
		
		if (vStatData == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_LinkedParentStatData(): StatMod ("+GET_Key()+"): StatData ("+vStatKey+") doesn't exist.");
			return null;
		}
		
		
		return vStatData;
	}
	
	public ClassData GET_LinkedClassData()
	{
		if (vParentClassData == null)
		{
			vParentClassData = ClassDataManager.GET_ClassData(vClassKey);
		}
		
		
		if (vParentClassData == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_LinkedClassData(): StatMod ("+GET_Key()+"): ClassData ("+vClassKey+") doesn't exist.");
			return null;
		}
		
		
		return vParentClassData;
	}
	
	public ClassStatData GET_LinkedClassStatData()
	{
		// The null check avoids calling GET_ClassStat on missing ClassData. In that case both this
		// getter and GET_LinkedClassData log.
		if (vParentClassStatData == null && GET_LinkedClassData() != null)
		{
			vParentClassStatData = GET_LinkedClassData().GET_ClassStat(vStatKey);
		}
		
		
		if (vParentClassStatData == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_LinkedClassStatData(): StatMod ("+GET_Key()+"): ClassStatData ("+vStatKey+") "+
				"doesn't exist on ClassData ("+vClassKey+".");
			return null;
		}
		
		
		return vParentClassStatData;
	}
	
	public AVNC_Player GET_AVNC_Player()
	{
		if (vAVNC_Player == null)
		{
			vAVNC_Player = PlayerManager.GET_AvnPlayer(vPlayerKey);
		}
		
		
		if (vAVNC_Player == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_LinkedClassStatData(): StatMod ("+GET_Key()+"): AVNC_Player ("+vPlayerKey+") doesn't exist.");
			return null;
		}
		
		
		return vAVNC_Player;
	}
	
	public PlayerClass GET_LinkedPlayerClass()
	{
		if (vPlayerClass == null)
		{
			vPlayerClass = GET_AVNC_Player().GET_PlayerClass(vClassKey);
		}
		
		
		if (vPlayerClass == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_LinkedPlayerClass(): StatMod ("+GET_Key()+"): PlayerClass ("+vClassKey+") doesn't exist.");
			return null;
		}
		
		
		return vPlayerClass;
	}
	
	public Stat GET_ParentStat()
	{
		// When no stat is bound, falls back to the player's stat with the same key.
		if (vStat == null && GET_AVNC_Player() != null)
		{
			vStat = GET_AVNC_Player().GET_Stat(vStatKey);
		}
		
		
		if (vStat == null)
		{
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR,
				false,
				"StatMod.GET_ParentStat(): StatMod ("+GET_Key()+"): Stat ("+vStatKey+") doesn't exist.");
			return null;
		}
		
		
		return vStat;
	}
	
	
	/**
	 * The value is stored even without a player. With a player, the parent total is recomputed,
	 * then each matching SubStatMod is recomputed. For example, changing 4 to 6 with a default
	 * minimum of 10 and no other mods gives a total of 16.
	 */
	public void SET_Value(int mValue)
	{
		vValue = mValue;
		
		if (GET_AVNC_Player() == null)
		{
			return;
		}
		
		vStat.CALC_Value();
		update_ConnectedSubStatMods();
	}
	
	/**
	 * Sets the StatMod's parent Stat
	 * @param mPlayerStat (Stat) The object which should be bound as the Stat.
	 * @return (boolean) Always true.
	 */
	public boolean SET_Stat(Stat mPlayerStat)
	{
		vStat = mPlayerStat;
		
		
		AVNC_Player player = mPlayerStat.GET_AVNC_Player();
		if (player != null)
		{
			vPlayerKey = player.GET_Key();
			vAVNC_Player = player;
		}
		
		
		ClassData classData = mPlayerStat.GET_LinkedClassData();
		if (classData != null)
		{
			vClassKey = classData.GET_Key();
		}
		
		generate_ConnectedSubStatMods();
		return true;
	}
	
	
	/**
	 * For each sub-stat key, builds a SubStatMod with this mod's source key and category and
	 * attaches the player and class key. It adds the mod to the player's SubStat, sets its value
	 * from this mod's value, then recomputes the SubStat. A player is required for the sub-stats
	 * manager lookup.
	 */
	public void generate_ConnectedSubStatMods()
	{
		ArrayList<String> subStatKeys = vStat.GET_SubStatKeys();
		for (String subStatKey : subStatKeys)
		{
			SubStat playerSubStat = GET_AVNC_Player().GET_SubStatsManager().GET_SubStat(subStatKey);
			
			SubStatMod subStatMod = new SubStatMod(GET_Key(), GET_Category(), playerSubStat);
			if (GET_AVNC_Player() != null)
			{
				subStatMod.SET_AVNC_Player(vAVNC_Player);
			}
			if (GET_LinkedClassData() != null)
			{
				subStatMod.SET_ClassKey(vClassKey);
			}
			
			
			playerSubStat.ADD_Mod(subStatMod);
			subStatMod.CALC_FromStatValue(GET_Value());
			playerSubStat.CALC_Value();
		}
	}
	
	public void remove_ConnectedSubStatMods()
	{
		ArrayList<String> subStatKeys = vStat.GET_SubStatKeys();
		for (String subStatKey : subStatKeys)
		{
			SubStat playerSubStat = vAVNC_Player.GET_SubStat(subStatKey);
			
			
			Collection<SubStatMod> col = playerSubStat.GET_Collection();
			// Keys are collected first and removed in a second loop, so the collection is not
			// changed while it is being iterated.
			ArrayList<String> subStatModKeys = new ArrayList<>();
			
			for (SubStatMod subStatMod : col)
			{
				// Matches on source key, so every SubStatMod sharing this mod's key is removed
				// from that sub-stat.
				if (subStatMod.GET_Key().equals(GET_Key()))
				{
					subStatModKeys.add(subStatMod.GET_Key());
				}
			}
			
			
			for (String subModKey : subStatModKeys)
			{
				playerSubStat.REMOVE_Mod(subModKey);
			}
			
			playerSubStat.CALC_Value();
		}
	}
	
	/**
	 * Updates the matching SubStatMods in place from the current value, without adding or removing
	 * any.
	 */
	public void update_ConnectedSubStatMods()
	{
		ArrayList<String> subStatKeys = vStat.GET_SubStatKeys();
		for (String subStatKey : subStatKeys)
		{
			SubStat playerSubStat = vAVNC_Player.GET_SubStatsManager().GET_SubStat(subStatKey);
			
			
			for (SubStatMod subStatMod : playerSubStat.GET_Collection())
			{
				if (subStatMod.GET_Key().equals(GET_Key()))
				{
					subStatMod.CALC_FromStatValue(GET_Value());
				}
			}
		}
	}
}
