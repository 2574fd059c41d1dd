package net.caldarel.statsystem.player.stats;

import java.util.ArrayList;
import java.util.Collection;

import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.SubStatDataManager;
import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * One class held by a player: its key, level, soft level cap, and the managers for its stats. The
 * key is stored lowercased, and the level only changes through SET_Level's range checks.
 */
public class PlayerClass {


	private final String vObjectName = "PlayerClass";
	
	private String vClassKey;
	private boolean vIsActiveClass = false;
	/**
	 * Starts at 1 without going through SET_Level, so the data's minimum level is not checked
	 * here.
	 */
	private int vLevel = 1;
	private int vSoftLevelCap = 10;
	
	private AVNC_Player vAVNC_Player;
	private ClassStatManager vClassStatManager;
	/**
	 * Null until the first successful SET_Level or GET_AllStatsAsString, which create it on
	 * demand.
	 */
	private ClassTempStatManager vClassTempStatManager;
	
	
	//================================================================================
	// Base Methods [Constructor]
	//================================================================================
    public PlayerClass(AVNC_Player mAVNC_Player, String mClassKey){
    	vAVNC_Player = mAVNC_Player;
    	// Stored lowercased, and the manager files it under this key, so anyone looking it up
    	// there must pass lowercase.
    	vClassKey = mClassKey.toLowerCase();
    	vClassStatManager = new ClassStatManager(vAVNC_Player, vClassKey);
    	// Replaces the field's starting value of 10 with the data default before the object is
    	// used.
    	vSoftLevelCap = ClassDataManager.GET_DefaultSoftLevelCap();
    }
	

	//================================================================================
	// Getters and Setters
	//================================================================================
	public ClassStatManager GET_ClassStatManager() {
		return this.vClassStatManager;
	}

	public String GET_ClassKey() {
		return this.vClassKey;
	}
	
	public int GET_Level() {
		return this.vLevel;
	}
	
	public ClassData GET_ClassData() {
		return ClassDataManager.GET_ClassData(this.vClassKey);
	}
	
	public int GET_SoftLevelCap() {
		return this.vSoftLevelCap;
	}
	
	public ArrayList<String> GET_StatKeys() {
		return this.vClassStatManager.GET_StatMod_Keys();
	}
	
	public ArrayList<String> GET_SubStatKeys() {
		return this.vClassStatManager.GET_SubStatMod_Keys();
	}
	
	public void SET_SoftLevelCap(int mLevelCap) {
		this.vSoftLevelCap = mLevelCap;
	}

	
	//================================================================================
	// Internal Methods
	//================================================================================
	protected void SET_IsActive(boolean mValue) {
		// Only activation triggers a rebuild. Clearing the flag leaves the player's stats as they
		// were.
		this.vIsActiveClass = mValue;
		//If we just set this to true...(it just became the active class)
		if (this.vIsActiveClass) {
			//...then recalculate the player's StatMods
			this.vAVNC_Player.RebuildStatsAndSubStats();
		}
	}
	
	/**
	 * Checks run in order: global max, then soft cap, then global min. Any failure returns false
	 * and keeps the old level. Example: max 50 and soft cap 10 rejects level 12 at the soft cap.
	 * With a soft cap above the max, the max still governs.
	 */
	protected boolean SET_Level(int mLevel) {
		//Do we exceed the Max Level of ALL classes?
		if (mLevel > ClassDataManager.GET_MaxLevel()) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: " +
				"AVNC_Player (" + vAVNC_Player.GET_Key() + ") PlayerClass (" + vClassKey + "): Sent Level not valid. Too high.");
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: Class Level NOT changed.");
			return false;
			
		//Do we exceed the SOFT max level?	
		} else if (mLevel > this.vSoftLevelCap) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: " +
				"AVNC_Player (" + vAVNC_Player.GET_Key() + ") PlayerClass (" + vClassKey + "): Sent Level not valid. Above Class's Soft Level Cap(" + this.vSoftLevelCap + ").");
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: Class Level NOT changed.");
			return false;
			
		//Are we below the Minimum level of ALL classes?
		} else if (mLevel < ClassDataManager.GET_MinLevel()) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: " +
				"AVNC_Player (" + vAVNC_Player.GET_Key() + ") PlayerClass (" + vClassKey + "): Sent Level not valid. Too low.");
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.SET_Level (" + mLevel + ")]: Class Level NOT changed.");
			return false;
		}
		
		//Set the level
		this.vLevel = mLevel;
		
		//Generate all temp stats if they haven't been generated yet, at the NEW Level.
		if (this.vClassTempStatManager == null) {
			this.vClassTempStatManager = new ClassTempStatManager(vAVNC_Player, vClassKey);
		}
		// Regenerated on every accepted call, even when the new level equals the old one.
		this.vClassTempStatManager.generateAllTempStats();
		
		//Check: Are we the active class? Then update all stats.
		if (this.vIsActiveClass) {
			// Inactive classes only refresh their temp stats. Their StatMods keep old values until
			// updateAllClassStats runs while they are active.
			this.updateAllClassStats();
		}
		
		//Return
		Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, true, "{Player: " + this.vAVNC_Player.GET_Key() + "}  Class (" + vClassKey + ")  Level set to (" + mLevel + ")!");
		return true;
	}
	
	/**
	 * Calculates the temporary Class value for the given StatMod.
	 * Temporary Stats calculate everything that isn't equipment or any other source like that.
	 * 
	 * @param mStatKey Key of the Stat to calculate.
	 * @return Temp StatMod value, only from the Class.
	 * */
	protected int CALC_StatValue(String mStatKey) {
		//Sanity Check - Make sure the StatMod exists on the Player's Stats
		if (!this.vAVNC_Player.GET_StatsManager().verifyKey(false, mStatKey, "PlayerClass(" + this.vClassKey + ").CALC_StatValue()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClass.CALC_StatValue (" + mStatKey + ")]: " +
				"AVNC_Player (" + vAVNC_Player.GET_Key() + ") Class (" + vClassKey + "). " +
				"Stat not found to calculate. Will default to 0.");
			return 0;
		}
		//Get the PlayerStat
		Stat playerStat = this.vAVNC_Player.GET_StatsManager().GET_Stat(mStatKey);
		
		//Have the playerStat do the calculation LINKED to the ClassStatData object.
		int value = playerStat.GET_LinkedClassStatData().CALC_StatValue(this.GET_Level());
		
		//return
		return value;
	}
	
	
	/**
	 * Overwrites every StatMod of this class with the class value at the current level.
	 */
	protected void updateAllClassStats() {
		for (StatMod classStat : this.vClassStatManager.GET_StatMod_Collection()) {
			int statValue = CALC_StatValue(classStat.GET_StatKey());
			classStat.SET_Value(statValue);
		}
	}
	
	
	//================================================================================
	// Tests, Debugging
	//================================================================================
	public String GET_AllStatsAsString() {
		//Generate TempStats if they haven't been generated yet
		if (this.vClassTempStatManager == null) {
			// Creates the manager without calling generateAllTempStats, unlike SET_Level.
			this.vClassTempStatManager = new ClassTempStatManager(vAVNC_Player, vClassKey);
		}
		
		StringBuilder strb = new StringBuilder();
		
		//Class name and level
		strb.append(this.GET_ClassKey());
		strb.append(" (Lv ");
		strb.append(this.GET_Level());
		strb.append(")");
		
		Collection<ClassStatData> col = this.GET_ClassData().GET_Collection();
		//For each Class Stat
		for (ClassStatData classStatData : col) {
			
			//The StatMod key and value
			String statKey = classStatData.GET_Key();
			int statValue = this.vClassTempStatManager.GET_StatMod(statKey); 
			
			//Output
			strb.append("\n  ");
			strb.append(classStatData.GET_Key());
			strb.append(": ");
			strb.append(statValue);
			
			
			//For each LinkedSubStat under the Stat
			//The SubStatData keys
			ArrayList<String> subStatKeys = classStatData.GET_SubStatKeys();
			for (String subStatKey : subStatKeys) {
				
				//The temp SubStat value
				double subStatValue = this.vClassTempStatManager.GET_SubStatMod(subStatKey);
				
				//Calculate the value from the Stat value
				subStatValue = SubStatDataManager.CALC_SubStatValue(classStatData.GET_SubStatDataObject(subStatKey), statValue);
				
				//Output
				strb.append("\n        ");
				strb.append(subStatKey);
				strb.append(": ");
				strb.append(subStatValue);
				strb.append("");
			}
		}
		
		//Return
		strb.append("\n");
		return strb.toString();
	}

}
