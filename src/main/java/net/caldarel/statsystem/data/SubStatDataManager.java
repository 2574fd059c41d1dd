/*
 * Keeps a process-wide, insertion-ordered registry of SubStatData keyed by lowercased name,
 * together with the default min and max (both 0 until set) that new SubStatData objects copy. All
 * of its members are static. GET_SubStat and HAS_Key compare keys exactly, so callers must
 * lowercase them to match what ADD_Mod stores. Once the sub stats and the stat defaults are in
 * place, CalculateAllSubStatMultipliers fills in each sub stat's multiplier, and CALC_SubStatValue
 * then scales a stat value by it.
 */
package net.caldarel.statsystem.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class SubStatDataManager {
	private final static String vObjectName = "SubStatDataManager";
	
	private static Map<String,SubStatData> vMap = new LinkedHashMap<String,SubStatData>();
    
    private static double vDefaultMinValue = 0;
    private static double vDefaultMaxValue = 0;
    
    
    
    public static void CLEAR_Collection(){
    	vMap.clear();
	}
	
	public static SubStatData GET_SubStat(String mKey){
		return GET_Item(mKey);
	}
	
	private static SubStatData GET_Item(String mKey){		
		return vMap.get(mKey);
	}
	
	public static int GET_Size(){
		return vMap.size();
	}
	
	
	public final static Map<String,SubStatData> GET_HashMap(){
		return vMap;
	}
	
	public final static Collection<SubStatData> GET_Collection(){
		return vMap.values();
	}
	
	public final static Set<Entry<String,SubStatData>> GET_EntrySet(){
		return vMap.entrySet();
	}
	
	
	
	
	
	public static boolean HAS_Key(String mKey){
		if(vMap.containsKey(mKey))
			return true;
		else
			return false;
	}
	
	public static boolean HAS_Object(SubStatData mObject){
		if(vMap.containsValue(mObject))
			return true;
		else
			return false;
	}
	
	
	

	
	private static void PUT_Item(String mKey, SubStatData mObject){
		vMap.put(mKey, mObject);
	}
	
	/**
	 * The key argument, not the object's own name, decides where the object is stored; a repeated
	 * key replaces the earlier entry.
	 */
	public static void ADD_Mod(String mKey, SubStatData mObject){
		PUT_Item(mKey.toLowerCase(), mObject);
	}
	
	
	
	
	
	
	public static double GET_DefaultMinValue(){
		return vDefaultMinValue;
	}
	public static double GET_DefaultMaxValue(){
		return vDefaultMaxValue;
	}
	
	
    
    
    
	public static void SET_DefaultMinValue(double mValue){
		vDefaultMinValue = mValue;
    }
    
    public static void SET_DefaultMaxValue(double mValue){
    	vDefaultMaxValue = mValue;
    }
    
    
    
    
    public static boolean verifyKey(boolean mCriticalError, String mKey, String mSource){
    	// A null value is treated the same as a missing key.
    	Object subStatData = vMap.get(mKey);
    	
    	// If an object was returned, return TRUE
    	if(subStatData != null){
    		return true;
    	}
    	
    	// Else, return FALSE...
    	else {
    		// If this was a critical game error...
    		if(mCriticalError)
    			throw new RuntimeException("" + mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): SubStat Key does NOT exist in Data.");
    		
    		// Else, send a message...
    		else
    			Util.debugMsg( eDebugLevel.DEBUGLEVEL_MINOR, false, "[" + mSource + "]: " + vObjectName + ".verifyKey(" + mKey + "): SubStat Key does NOT exist in Collection.");
    		
    		return false;
    	}
    		
    }
    
    
    
    
    
    
    // Calculations:
    protected static void CalculateAllSubStatMultipliers(){
    	// Must run again after the stat defaults change, since each multiplier reads them at
    	// calculation time; sub stats added later keep a multiplier of 0 until this runs.
    	for(SubStatData subStat : GET_Collection()){
    		subStat.CALC_ParentStatMultiplier();
    	}
    }
    
    
    
    private static double CALC_SubStatValue(int mStatValue, double mClassStatMultiplier){
    	return ((double)mStatValue) * mClassStatMultiplier;
    }
    
    /**
     * Example: a multiplier of 0.5 and a stat value of 80 give 40.0, while a sub stat whose
     * multiplier was never calculated gives 0.
     */
    public static double CALC_SubStatValue(SubStatData mSubStatData, int mStatValue){
    	double multiplier = mSubStatData.GET_ParentStatMultiplier();
    	
    	return CALC_SubStatValue( mStatValue, multiplier );
    }
}
