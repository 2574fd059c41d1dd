/*
 * Keeps a shared registry of AVNC_Player objects keyed by string in one static LinkedHashMap, so
 * iteration follows insertion order. Only the constructor creates the map, so an instance must
 * exist before any static method is called, and each further instance swaps in an empty map and
 * drops the stored players.
 */
package net.caldarel.statsystem.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.player.AVNC_Player;

public class PlayerManager {
	

	private static Map<String, AVNC_Player> map;
	
	public PlayerManager() {
		map = new LinkedHashMap<String, AVNC_Player>();
	}
	
	public static void CLEAR_Collection() {
		map.clear();
		
	}
	
	/**
	 * Returns null for an unknown key, the same as for a key stored with a null player.
	 */
	public static AVNC_Player GET_AvnPlayer(String mKey) {
		return GET_Item(mKey);
	}
	
	public static int GET_Size() {
		return map.size();
	}
	
	private static AVNC_Player GET_Item(String mKey) {
		return map.get(mKey);
	}
	
	public static final Map<String, AVNC_Player> GET_HashMap() { 
	    return map;
	}
	
	public static final Collection<AVNC_Player> GET_Collection() { 
	    return map.values(); 
	}
	
	public static final Set<Map.Entry<String, AVNC_Player>> GET_EntrySet() { 
	    return map.entrySet(); 
	}
	
	public static boolean HAS_Key(String mKey) {
		if (map.containsKey(mKey)) {
			return true;
		}
		return false;
	}
	
	public static boolean HAS_Object(AVNC_Player mObject) {
		if (map.containsValue(mObject)) {
			return true;
		}
		return false;
	}
	
	private static void PUT_Item(String mKey, AVNC_Player mObject) {
		map.put(mKey, mObject);
	}
	
	public static void ADD_AvncPlayer(String mKey, AVNC_Player mObject) {
		PUT_Item(mKey, mObject); 
	}
	
}
