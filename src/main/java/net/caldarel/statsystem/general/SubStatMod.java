package net.caldarel.statsystem.general;

import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.StatData;
import net.caldarel.statsystem.data.StatDataManager;
import net.caldarel.statsystem.data.SubStatData;
import net.caldarel.statsystem.data.SubStatDataManager;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.player.stats.PlayerClass;
import net.caldarel.statsystem.server.PlayerManager;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * 
 * This is an implementation of a SubStatMod. It is designed to be compatible with SubStat, and its calculations.<br>
 * SubStatMods can be added to any SubStat Map.<br>
 * When created it automatically sets vValue to 0 if no value is passed.<br>
 * Each SubStatMod represents a single modifier on a SubStat Object within the stat system.
 * 
 */
public class SubStatMod implements Cloneable
{
	private final String vObjectName = "SubStatMod";
	
	private String vSourceKey; //Unique. This is how the modifier is identified on the SubStat.
	private String vSourceCategory; //Arbitrary way to group the modifiers. This is not a Subsystem.
	private double vValue;
	
	//Linked objects
	private String vPlayerKey;
	private String vSubStatKey;
	private String vParentStatKey;
	private String vClassKey; //Links the mod to the class hierarchy, even if the linked objects don't exist yet.
		
	//Linked objects
	private AVNC_Player vAVNC_Player; //Shared by clones; vAVNC_Player may need to be reset when cloned.
	private PlayerClass vPlayerClass;
	private Stat vStat;
	private SubStat vSubStat;
	private ClassData vParentClassData;
	private ClassStatData vParentClassStatData;
	private SubStatData vSubStatData;
	private StatData vStatData;
	
	/**
	 * Leaves the parent stat key, player and class key unset and the value at 0. Linked lookups
	 * need SET_SubStat or SET_AVNC_Player first.
	 */
	public SubStatMod (String mSourceKey, String mSourceCategory, String mSubStatKey)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mSourceCategory;
		vSubStatKey = mSubStatKey;
	}
	/**
	 * Copies keys and player from the SubStat, but not the class key.
	 */
	public SubStatMod (String mSourceKey, String mSourceCategory, SubStat mSubStat)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mSourceCategory;
		vSubStatKey = mSubStat.GET_Key ();
		vParentStatKey = mSubStat.GET_ParentStatKey ();
		AVNC_Player player = mSubStat.GET_AVNC_Player ();
		if (player != null)
		{
			vPlayerKey = player.GET_Key ();
			vAVNC_Player = player;
		}
	}
	public SubStatMod (String mSourceKey, String mSourceCategory, SubStat mSubStat, double mValue)
	{
		vSourceKey = mSourceKey;
		vSourceCategory = mSourceCategory;
		vValue = mValue;
		vSubStatKey = mSubStat.GET_Key ();
		vParentStatKey = mSubStat.GET_ParentStatKey ();
		AVNC_Player player = mSubStat.GET_AVNC_Player ();
		if (player != null)
		{
			vPlayerKey = player.GET_Key ();
			vAVNC_Player = player;
		}
	}
	
	/**
	 * The copy is shallow, so the clone shares every linked object. Call SET_AVNC_Player on it to
	 * bind it to another player. Because this class implements Cloneable, super.clone() does not
	 * throw here.
	 */
	@Override
	public Object clone ()
	{
		try
		{
			return super.clone ();
		}
		catch (CloneNotSupportedException e)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MEDIUM, false, vObjectName + ".clone(): Could not clone this SubStatMod: " + GET_Key () + ". Returning null.");
			return null;
		}
	}
	
	public String GET_Key ()
	{
		return vSourceKey;
	}
	public String GET_SubStatKey ()
	{
		// Lowercased for data and manager lookups. GET_Name returns the key exactly as given.
		return vSubStatKey.toLowerCase ();
	}
	public String GET_Name ()
	{
		return vSubStatKey;
	}
	public String GET_Category ()
	{
		return vSourceCategory;
	}
	public String GET_SourceKey ()
	{
		return vSourceKey;
	}
	public double GET_Value ()
	{
		return vValue;
	}
	public String GET_PlayerKey ()
	{
		return vPlayerKey;
	}
	public String GET_ClassKey ()
	{
		return vClassKey;
	}
	public String GET_ParentStatKey ()
	{
		return vParentStatKey;
	}
	public StatData GET_LinkedParentStatData ()
	{
		// Each linked getter caches a found object. A null result is not cached, so the lookup and
		// log repeat on every call.
		if (vStatData == null)
		{
			vStatData = StatDataManager.GET_Stat (GET_ParentStatKey ());
		}
		if (vStatData == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedParentStatData(): " + vObjectName + " (" + GET_Key () + "): StatData (" + vParentStatKey + ") doesn't exist.");
			return null;
		}
		else return vStatData;
	}
	public SubStatData GET_LinkedSubStatData ()
	{
		if (vSubStatData == null)
		{
			vSubStatData = SubStatDataManager.GET_SubStat (GET_SubStatKey ());
		}
		if (vSubStatData == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedSubStatData(): " + vObjectName + " (" + GET_Key () + "): SubStatData (" + vSubStatKey + ") doesn't exist.");
			return null;
		}
		else return vSubStatData;
	}
	public ClassData GET_LinkedClassData ()
	{
		if (vParentClassData == null)
		{
			vParentClassData = ClassDataManager.GET_ClassData (vClassKey);
		}
		if (vParentClassData == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedClassData(): " + vObjectName + " (" + GET_Key () + "): ClassData (" + vClassKey + ") doesn't exist.");
			return null;
		}
		else return vParentClassData;
	}
	public ClassStatData GET_LinkedClassStatData ()
	{
		if (vParentClassStatData == null && this.GET_LinkedClassData () != null)
		{
			vParentClassStatData = this.GET_LinkedClassData ().GET_ClassStat (vParentStatKey);
		}
		if (vParentClassStatData == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedClassStatData(): " + vObjectName + " (" + GET_Key () + "): ClassStatData (" + vParentStatKey + ") doesn't exist on ClassData (" + vClassKey + ".");
			return null;
		}
		else return vParentClassStatData;	
	}
	public AVNC_Player GET_AVNC_Player ()
	{		
		if (vAVNC_Player == null)
		{
			vAVNC_Player = PlayerManager.GET_AvnPlayer (vPlayerKey);
		}
		if (vAVNC_Player == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_AVNC_Player(): " + vObjectName + " (" + GET_Key () + "): Player (" + vPlayerKey + ") doesn't exist.");
			return null;
		}
		else return vAVNC_Player;
	}
	public PlayerClass GET_LinkedPlayerClass ()
	{
		if (vPlayerClass == null)
		{
			// Needs a resolvable player; the player is dereferenced without a check, as in the two
			// getters below.
			vPlayerClass = this.GET_AVNC_Player ().GET_ClassManager ().GET_PlayerClass (vClassKey);
		}
		if (vPlayerClass == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedPlayerClass(): " + vObjectName + " (" + GET_Key () + "): PlayerClass (" + vClassKey + ") doesn't exist.");
			return null;
		}
		else return vPlayerClass;
	}
	public Stat GET_LinkedPlayerStat ()
	{
		if (vStat == null)
		{
			vStat = this.GET_AVNC_Player ().GET_StatsManager ().GET_Stat (this.GET_ParentStatKey ());
		}
		if (vStat == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedPlayerStat(): " + vObjectName + " (" + this.GET_Key () + "): Player (" + vPlayerKey + ") Stat (" + vParentStatKey + ") doesn't exist.");
			return null;
		}
		else return vStat;
	}
	public SubStat GET_LinkedPlayerSubStat ()
	{
		if (vSubStat == null)
		{
			vSubStat = this.GET_AVNC_Player ().GET_SubStatsManager ().GET_SubStat (this.GET_SubStatKey ());
		}
		if (vSubStat == null)
		{
			Util.debugMsg (eDebugLevel.DEBUGLEVEL_MINOR, false, vObjectName + ".GET_LinkedPlayerStat(): " + vObjectName + " (" + this.GET_Key () + "): Player (" + vPlayerKey + ") SubStat (" + vSubStatKey + ") doesn't exist.");
			return null;
		}
		else return vSubStat;
	}
	
	public void SET_Value (double mValue)
	{
		vValue = mValue;
	}
	public void SET_AVNC_Player (AVNC_Player mAVNC_Player)
	{
		// Rebinds the player and refreshes the stat and sub-stat from that player. The player class
		// is looked up again from that player; cached class data is kept.
		vPlayerKey = mAVNC_Player.GET_Key ();
		vAVNC_Player = mAVNC_Player;
		vPlayerClass = null;
		vStat = mAVNC_Player.GET_StatsManager ().GET_Stat (this.GET_ParentStatKey ());
		vSubStat = mAVNC_Player.GET_SubStatsManager ().GET_SubStat (this.GET_SubStatKey ());
	}
	/**
	 * Uses the class key to populate the vPlayerClass, vParentClassData and vParentClassStatData vars.
	 */
	public void SET_ClassKey (String mClassKey)
	{
		// Order matters: the class key must be set and the old class objects cleared before the
		// lookups. Class data is populated before class stat data, which reads it. A player must
		// already be resolvable for the first lookup.
		vClassKey = mClassKey;
		vPlayerClass = null;
		vParentClassData = null;
		vParentClassStatData = null;
		this.GET_LinkedPlayerClass (); //populate
		this.GET_LinkedClassData (); //populate
		this.GET_LinkedClassStatData (); //populate
	}
	
	/**
	 * Always returns true. Player and class key are taken from the SubStat only when it has them.
	 */
	public boolean SET_SubStat (final SubStat mSubStat)
	{
		vSubStat = mSubStat;		
		vParentStatKey = mSubStat.GET_ParentStatKey ();
		AVNC_Player player = mSubStat.GET_AVNC_Player ();
		if (player != null)
		{
			vPlayerKey = player.GET_Key ();
			vAVNC_Player = player;
		}
		ClassData classData = mSubStat.GET_LinkedClassData ();
		if (classData != null)
		{
			vClassKey = classData.GET_Key ();
		}
		return true;
	}
	
	/**
	 * Calculates this mod's value from the given stat value, then recalculates the linked SubStat.
	 */
	public double CALC_FromStatValue (final int mStatValue)
	{
		// The value must be set before the SubStat recalculates. The SubStat sums the mod objects
		// it holds, so the new value only shows if this instance is the one stored under its key.
		vValue = SubStatDataManager.CALC_SubStatValue (this.GET_LinkedSubStatData (), mStatValue);
		this.GET_LinkedPlayerSubStat ().CALC_Value ();
		return vValue;
	}
	
}
