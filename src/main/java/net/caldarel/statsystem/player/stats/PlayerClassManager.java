package net.caldarel.statsystem.player.stats;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.DataManager;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

/**
 * Holds one PlayerClass per class in the class data, keyed by its lowercased class key, plus the
 * key of the active class.
 */
public class PlayerClassManager {

	private final String vObjectName = "PlayerClassManager";
	
	private String vActiveClassKey;
	private AVNC_Player vAVNC_Player;
	private Map<String, PlayerClass> vMap;
	
	
	
	//================================================================================
	// Base Methods [Constructor]
	//================================================================================
    
	public PlayerClassManager(AVNC_Player mAVNC_Player) {
		this.vAVNC_Player = mAVNC_Player;
		// A LinkedHashMap keeps the classes in the order the data map iterated them.
		this.vMap = new LinkedHashMap<String, PlayerClass>();
		
		//Load all available Classes...
		DataManager.GET_ClassDataManager();
		Map<String, ClassData> classDataMap = ClassDataManager.GET_HashMap();
		for(Map.Entry<String, ClassData> entry : classDataMap.entrySet()) {
			String classKey = entry.getKey();
			
			PlayerClass playerClass = new PlayerClass(this.vAVNC_Player, classKey);
			// Filed under the PlayerClass's lowercased key, not the raw data key.
			this.ADD_PlayerClass(playerClass);
		}
		
		//Set the ACTIVE class
		String defaultClassKey = DataManager.GET_ClassDataManager().GET_DefaultClassKey();
		// Only the key is set. No PlayerClass gets SET_IsActive(true) here, so the default class's
		// flag stays false until SET_ActivePlayerClass is called.
		this.vActiveClassKey = defaultClassKey;
	}
	
	public int GET_Size() {
		return this.vMap.size();
	}

	private PlayerClass GET_Item(String mKey) {
		return this.vMap.get(mKey);
	}

	/**
	 * Returns the live map, so changes made through it alter this manager directly. The same holds
	 * for the views below.
	 */
	public final Map<String, PlayerClass> GET_HashMap() {
        return this.vMap;
    }
    
    public final Collection<PlayerClass> GET_Collection() {
        return this.vMap.values();
    }
    
    public final Set<Map.Entry<String, PlayerClass>> GET_EntrySet() {
        return this.vMap.entrySet();
    }
	
    public boolean HAS_Key(String mKey) {
        if (this.vMap.containsKey(mKey)) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean HAS_Object(PlayerClass mObject) {
    	if (this.vMap.containsValue(mObject)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Returns null if the class is missing from the data or from this player. The key is not
     * lowercased here, and this map matches it exactly.
     */
    public PlayerClass GET_PlayerClass(String mKey) {
    	//Check: Does this class even exist?
    	if (!ClassDataManager.verifyKey(false, mKey, "PlayerClassManager.GET_PlayerClass()")) {
    		Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.GET_PlayerClass (" + mKey + ")]: " +
    			"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class does NOT exist in Data.");
    		//if the verifyKey() has failed, then that will have created the debug message above.
    		//the list of available classes is too much for a debug message so i'll skip that.
    		return null;
    	}
    	
    	//If the class exists, check if it's on the player. 
    	if (!this.verifyKey(false, mKey, "PlayerClassManager.GET_PlayerClass()")) {
    		Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.GET_PlayerClass (" + mKey + ")]: " +
    			"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class exists in Data but NOT on Player. No PlayerClass returned.");
    		//if the verifyKey() has failed, then that will have created the debug message above.
    		//the list of available classes is too much for a debug message so i'll skip that.
    		return null;
    	}
    	
    	//Get the PlayerClass and return
    	return this.GET_Item(mKey);
    }
	
	private void PUT_Item(String mKey, PlayerClass mObject) {
        this.vMap.put(mKey, mObject);
    }
	
	
	//================================================================================
	// Internal Methods: More Basic Methods
	//================================================================================
	public void ADD_PlayerClass(PlayerClass mObject) {
		// A PlayerClass with a key already present replaces the earlier entry.
		this.PUT_Item(mObject.GET_ClassKey(), mObject);
	}
	
	//================================================================================
	// Internal Methods: More Specific Methods / More Than Basic Methods
	//================================================================================
	public String GET_ActivePlayerClassKey() {
		return this.vActiveClassKey;
	}
	
	public PlayerClass GET_ActivePlayerClass() {
		// Null if the active key has no entry in the map.
		return this.GET_Item(this.vActiveClassKey);
	}
	
	
	/**
	 * The key is lowercased, then both checks must pass before anything changes. The old class is
	 * deactivated before the new one is activated. Passing the current key deactivates and then
	 * reactivates the same class.
	 */
	public boolean SET_ActivePlayerClass(String mKey) {
		mKey = mKey.toLowerCase();
		
		//Sanity Check
		if (!ClassDataManager.verifyKey(false, mKey, "PlayerClassManager.SET_ActivePlayerClass()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ActivePlayerClass (" + mKey + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class does not exist in Data. Class NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
		
		//Sanity Check
		if (!this.verifyKey(false, mKey, "PlayerClassManager.SET_ActivePlayerClass()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ActivePlayerClass (" + mKey + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class exists in data but not Player. Class NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
		
		//Unset the old class as active
		PlayerClass oldClass = this.GET_ActivePlayerClass();
		if (oldClass != null) {
			oldClass.SET_IsActive(false);
		}
		//Set the new class as active
		this.GET_PlayerClass(mKey).SET_IsActive(true);
		
		
		//Done
		this.vActiveClassKey = mKey;
		// Rebuilds after the key changes. The rebuild inside SET_IsActive ran while
		// vActiveClassKey still named the old class.
		this.vAVNC_Player.RebuildStatsAndSubStats();

		
		Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, true, "{Player: " + this.vAVNC_Player.GET_Key() + "}  Class set to  (" + mKey + ")!");
		return true;
	}
	
	
	public boolean SET_ActiveClassLevel(int mLevel) {
		//Sanity Check
		if (!ClassDataManager.verifyKey(false, vActiveClassKey, "PlayerClassManager.SET_ActiveClassLevel()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ActiveClassLevel (" + mLevel + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class does not exist in Data. Class Level NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
				
		//Sanity Check
		if (!this.verifyKey(false, vActiveClassKey, "PlayerClassManager.SET_ActivePlayerClass()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ActiveClassLevel (" + mLevel + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class exists in Data but not on Player. Class Level NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
		
		//Set level
		this.GET_ActivePlayerClass().SET_Level(mLevel);
		return true;
	}
	
	
	public boolean SET_ClassLevel(String mKey, int mLevel) {
		// Lowercased to match the keys the map was filled with.
		mKey = mKey.toLowerCase();
		
		//Sanity Check
		if (!ClassDataManager.verifyKey(false, mKey, "PlayerClassManager.SET_ClassLevel()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ClassLevel (" + mKey + ", " + mLevel + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class doesn't exist in Data. Class Level NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
				
		//Sanity Check
		if (!this.verifyKey(false, mKey, "PlayerClassManager.SET_ActivePlayerClass()")) {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[PlayerClassManager.SET_ClassLevel (" + mKey + ", " + mLevel + ")]: " +
				"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class exists in Data but not on Player. Class Level NOT set.");
			//if the verifyKey() has failed, then that will have created the debug message above.
			//the list of available classes is too much for a debug message so i'll skip that.
			return false;
		}
		
		//Set level
		this.GET_PlayerClass(mKey).SET_Level(mLevel);
		return true;
	}
	
	
	/**
	 * With mCriticalError set, a missing key throws a RuntimeException. Otherwise it is logged and
	 * false is returned. A key mapped to null counts as missing.
	 */
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource) {
		//A missing key gives null
        Object playerClass = this.vMap.get(mKey);
        
        if (playerClass != null) {
        	return true;
        } else {
        	if (mCriticalError) {
            	throw new RuntimeException(mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): Class Key does NOT exist.");
            } else {
            	Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, mSource + " [" + vObjectName + ".verifyKey (" + mKey + ")]: " +
                	"AVNC_Player {" + this.vAVNC_Player.GET_Key() + "} Class key does not exist on Player.");
            	return false;
            }
        }
    }
}
