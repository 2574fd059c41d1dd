/*
 * Keeps a process-wide registry of StatData in a static insertion-ordered map keyed by lowercased
 * stat name. It also holds the default min and max, 0 and 100 until set, that new StatData objects
 * copy. Lookups compare keys exactly, so callers must pass lowercased keys to find entries added
 * through ADD_Stat. ADD_Stat and the two default setters are instance methods even though they
 * only touch static state, so a manager object is needed to call them.
 */
package net.caldarel.statsystem.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class StatDataManager {
	private final static String vObjectName = "StatDataManager";
	
	private static Map<String,StatData> vMap = new LinkedHashMap<String,StatData>();
    
    private static int vDefaultMinValue = 0;
    private static int vDefaultMaxValue = 100;
    
    
    
    public static void CLEAR_Collection(){
    	vMap.clear();
	}
    
    
    
    
    
    
    
    
	
	public static StatData GET_Stat(String mKey)
	{
		return GET_Item(mKey);
	}
	
	public static int GET_Size()
	{
		return vMap.size();
	}
	
	
	
	private static StatData GET_Item(String mKey)
	{		
		return vMap.get(mKey);
	}
	
	/**
	 * Returns the map itself; changes made through it alter the registry.
	 */
	public final static Map<String,StatData> GET_HashMap()
	{
		return vMap;
	}
	
	public final static Collection<StatData> GET_Collection(){
		return vMap.values();
	}
	
	public final static Set<Entry<String,StatData>> GET_EntrySet(){
		return vMap.entrySet();
	}
	
	
	
	
	
	public static boolean HAS_Key(String mKey){
		if(vMap.containsKey(mKey))
			return true;
		else
			return false;
	}
	
	public static boolean HAS_Object(StatData mObject){
		if(vMap.containsValue(mObject))
			return true;
		else
			return false;
	}
	
	
	

	
	private void PUT_Item(String mKey, StatData mObject){
		vMap.put(mKey, mObject);
	}
	
	/**
	 * A second stat with the same lowercased name replaces the first.
	 */
	public void ADD_Stat(StatData mObject){
		PUT_Item(mObject.GET_Name().toLowerCase(), mObject);
	}
	
	
	
	
	
	
	public static int GET_DefaultMinValue(){
		return vDefaultMinValue;
	}
	public static int GET_DefaultMaxValue(){
		return vDefaultMaxValue;
	}
	
	
    
    
    
	public void SET_DefaultMinValue(int mValue){
    	vDefaultMinValue = mValue;
    }
    
    public void SET_DefaultMaxValue(int mValue){
    	vDefaultMaxValue = mValue;
    }
    
    
    
    public static boolean verifyKey(boolean mCriticalError, String mKey, String mSource){
    	// A key stored with a null value counts as missing here, unlike HAS_Key, which uses
    	// containsKey; the caller chooses between an exception and a minor debug message.
    	Object statData = vMap.get(mKey);
    	
    	// If an object was returned, return TRUE
    	if(statData != null){
    		return true;
    	}
    	
    	// Else, return FALSE...
    	else {
    		// If this was a critical game error...
    		if(mCriticalError)
    			throw new RuntimeException("" + mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): Stat Key does NOT exist in Data.");
    		
    		// Else, send a message...
    		else
    			Util.debugMsg( eDebugLevel.DEBUGLEVEL_MINOR, false, "[" + mSource + "]: " + vObjectName + ".verifyKey(" + mKey + "): Stat Key does NOT exist in Collection.");
    		
    		return false;
    	}
    		
    }
}
