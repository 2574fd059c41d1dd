package net.caldarel.statsystem.player;

import java.util.Collection;
import java.util.Map;

import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.data.DataManager;
import net.caldarel.statsystem.data.SubStatData;
import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.general.SubStat;
import net.caldarel.statsystem.player.stats.PlayerClass;
import net.caldarel.statsystem.player.stats.PlayerClassManager;
import net.caldarel.statsystem.player.stats.PlayerStatManager;
import net.caldarel.statsystem.player.stats.PlayerSubStatManager;

/**
 * <p>
 * <b>AVN CustomPlayer</b>
 * <p>
 * Player container holding the player's class, stat and substat managers.
 */
public class AVNC_Player {
	
	// Defined Variables:
	private String vPlayerKey;
	private PlayerStatManager vStatsManager;
	private PlayerSubStatManager vSubStatsManager;
	private PlayerClassManager vClassManager;

    /**
     * <p>
     * <b>Creates a Clean-Slate AVNC_Player</b>
     * <p>
     * This will generate a new AVNC_Player.<br> Having a blank PlayerClassManager,
     * and the Default Class Key applied as the Active Class.
     *
     */
	public AVNC_Player(String mPlayerKey) {
		
		// The active class is set only after all three managers are assigned, so a manager reached
		// through this player during that call is never null.
		vPlayerKey = mPlayerKey;
		
		// Initialize Managers:
		vClassManager = new PlayerClassManager(this);
		vStatsManager = new PlayerStatManager(this);
		vSubStatsManager = new PlayerSubStatManager(this);
		
		// Every new player starts on the configured default class rather than having no active
		// class.
		vClassManager.SET_ActivePlayerClass(DataManager.GET_ClassDataManager().GET_DefaultClassKey());
	}
	
	// GETTERS
	/**
     * <p>
     * <b>Gets the AVN Custom Player key name.</b>
     *
     * @returns String
     */
	public String GET_Key() {
		return vPlayerKey;
	}
	
	/**
     * <p>
     * <b>Get the AVN Custom Player StatManager</b>
     *
     * @returns PlayerStatManager
     */
	public PlayerStatManager GET_StatsManager() {
		return vStatsManager;
	}
	
	/**
     * <p>
     * <b>Get the AVN Custom Player SubStatManager</b>
     *
     * @returns PlayerSubStatManager
     */
	public PlayerSubStatManager GET_SubStatsManager() {
		return vSubStatsManager;
	}
	
	/**
     * <p>
     * <b>Get the AVN Custom Player ClassManager</b>
     *
     * @returns PlayerClassManager
     */
	public PlayerClassManager GET_ClassManager() {
		return vClassManager;
	}
	
	/**
     * <p>
     * <b>Get the Active PlayerClass</b>
     *
     * @returns PlayerClass
     */
	public PlayerClass GET_ActivePlayerClass() {
		return vClassManager.GET_ActivePlayerClass();
	}
	
	/**
     * <p>
     * <b>Get Active PlayerClass Level</b>
     *
     * @returns int
     */
	public int GET_ActivePlayerClassLevel() {
		return GET_ActivePlayerClass().GET_Level();
	}
	
	/**
     * <p>
     * <b>Get a Stat by its key</b>
     * <p>
     * Simple method call to GET_StatsManager().GET_Stat(mStatKey).
     *
     * @returns Stat
     * @param mStatKey
     */
	public Stat GET_Stat(String mStatKey) {
		return vStatsManager.GET_Stat(mStatKey);
	}
	
	/**
     * <p>
     * <b>Get a SubStat by its key</b>
     * <p>
     * Simple method call to GET_SubStatsManager().GET_SubStat(mSubStatKey).
     *
     * @returns SubStat
     * @param mSubStatKey
     */
	public SubStat GET_SubStat(String mSubStatKey) {
		return vSubStatsManager.GET_SubStat(mSubStatKey);
	}
	
	// SETTERS
	/**
     * <p>
     * <b>Set/Change the player's active class</b>
     * <p>
     * Redirection call to PlayerClassManager's <b>"SET_ActivePlayerClass(mClassKey)"</b> method.
     *
     * @returns boolean
     * @param mClassKey
     */
	public boolean SET_ActiveClass(String mClassKey) {
		return vClassManager.SET_ActivePlayerClass(mClassKey);
	}
	
	/**
     * <p>
     * <b>Sets a new level to the AVNC Player's active class.</b>
     *
     * @return true if it works, otherwise false
     * @param mLevel
     */
	public boolean SET_ActiveClassLevel(int mLevel) {
		return vClassManager.SET_ActiveClassLevel(mLevel);
	}
	
	/**
     * <p>
     * <b>Sets a new level to a Player Class</b>
     *
     * @return true if it works, otherwise false
     * @param mClassKey
     * @param mLevel
     */
	public boolean SET_ClassLevel(String mClassKey, int mLevel) {
		return vClassManager.SET_ClassLevel(mClassKey, mLevel);
	}
	
	/**
     * <p>
     * <b>Retrieves a Player Class by its key name</b>
     * <p>
     * The class must be unlocked for this to return a valid PlayerClass class object.<br>
     * Redirection call to PlayerClassManager's <b>"GET_PlayerClass(mClassKey)"</b> method.
     * 
     * @return PlayerClass <b>or</b> null if player class key doesn't exist for the Player
     * @param mClassKey
     */
	public PlayerClass GET_PlayerClass(String mClassKey) {
		return vClassManager.GET_PlayerClass(mClassKey);
	}
	
	
	// Actual Functional Methods...
	/**
	 * <p>
	 * <b>Adds an entry to the AVNC_Player for every Stat, SubStat and ClassStat Modifier possible.</b>
	 */
	public void RebuildStatsAndSubStats() {
		
		// PlayerClass SHOULD always exist, once the AVNC_Player is constructed...
		vClassManager.verifyKey(true, vClassManager.GET_ActivePlayerClassKey(), "AVNC_Player.RebuildStatsAndSubStats()");
		
		PlayerClass playerClass = vClassManager.GET_ActivePlayerClass();
		ClassData classData = playerClass.GET_ClassData();
		String playerClassKey = playerClass.GET_ClassKey();
		
		Stat playerStat;
		SubStat playerSubStat;
		
		// All four collections are emptied first, so stats, substats and mods left over from an
		// earlier class or level do not survive the rebuild. Only the active class's
		// ClassStatManager is cleared; other classes keep their mods.
		vStatsManager.CLEAR_Collection();
		vSubStatsManager.clear();
		playerClass.GET_ClassStatManager().clear_StatMods();
		playerClass.GET_ClassStatManager().clear_SubStatMods();
		
		
		// Add all the ClassStatData's:										// <String, ClassStatData> : Entry<"vitality", ClassStatData"VITALITY">
		for (Map.Entry<String, ClassStatData> statDataEntry : classData.GET_EntrySet()) {
			
			// ClassStatManager lookups lower-case the key before searching, so storing the
			// lower-case form is what lets GET_StatMod find this entry later.
			String statKey = statDataEntry.getKey().toLowerCase(); // Not really necessary, but keeps things consistent.
			ClassStatData classStatData = statDataEntry.getValue();
			
			
			// Creates a Stat for each ClassStatData, and add it to the HashMap. 
			playerStat = new Stat(statKey, this);
			vStatsManager.ADD_Stat(statKey, playerStat);
			
			
			// Turn each ClassStatData's SubStatData into a real SubStat.
			// We also have to make sure the MASTER key for the SubStat is included. (The master key for the SubStat being the key name of the Parent Stat)
			for (SubStatData subStatData : classStatData.GET_Collection()) {
				
				// Each SubStat records the lower-cased parent stat key, so it names the same Stat
				// that was added above.
				playerSubStat = new SubStat(subStatData.GET_Key(), statKey, this);
				vSubStatsManager.ADD_SubStat(subStatData.GET_Key(), playerSubStat);
				
			}
			
			// Calculates what the initial the StatMod from ClassStatData should be,
			// Then we create the actual StatMod and add it to the manager and the Stat.
			int statValue = classStatData.CALC_StatValue(playerClass.GET_Level());
			
			// The mod's value comes from the class data at the class's current level. After a
			// level change, it stays stale until the next rebuild.
			StatMod statMod = new StatMod(playerClassKey, "class", playerStat, statValue);
			// The mod is stored under the stat key rather than its own key, so the class manager
			// is looked up by stat name.
			playerClass.GET_ClassStatManager().ADD_StatMod(statKey, statMod);
			
			// The same StatMod object is held by both the class manager and the Stat.
			playerStat.ADD_Mod(statMod);
		}
	}
	
	/**
	 * Stats are recalculated before substats because substat values are computed from a stat
	 * value, as in ClassTempStatManager.generateAllTempStats.
	 */
	public void updatePlayerTotalStats() {
		
	    // Recalculate all Stats first, then all SubStats.
	   	GET_StatsManager().CALC_StatsALL();
	   	GET_SubStatsManager().CALC_SubStatsALL();
	}
	
	/**
	 * Builds a multi-line summary, e.g. "warrior (Lv 5)", then one "  Name: total" line per stat,
	 * with that stat's substats indented beneath it.
	 */
	public String GET_AllStatsAsString() {
		
		StringBuilder strb = new StringBuilder();
		strb.append(vClassManager.GET_ActivePlayerClassKey());
		strb.append(" (Lv ");
		strb.append(vClassManager.GET_ActivePlayerClass().GET_Level());
		strb.append(")");
		Collection<Stat> col = vStatsManager.GET_Collection();		// Retrieve a Collection of the actual Stat objects.
		
		for (Stat playerStat : col) {
			strb.append("\n  ");
			strb.append(playerStat.GET_LinkedStatData().GET_Name());
			strb.append(": ");
			strb.append(playerStat.GET_TotalValue());
			// Stats with no substat keys print only their own line.
			if (playerStat.GET_Size() > 0) {
				// Iterate through the Stat's SubStatKeys, print off the keys.
				for (String subStatKey : playerStat.GET_SubStatKeys()) {
					// A substat key with no matching SubStat is skipped with a minor debug message
					// instead of failing the whole printout.
					if (vSubStatsManager.verifyKey(false, subStatKey, "AVNC_Player.GET_AllStatsAsString()") == false) {
						continue;
					}
					SubStat subStat = vSubStatsManager.GET_SubStat(subStatKey);
					strb.append("\n        ");
					strb.append(subStat.GET_Key());
					strb.append(": ");
					strb.append(subStat.GET_Value());
					strb.append("");
				}
			}
		}
		strb.append("\n");
		return strb.toString();
	}
}
