/*
 * Keeps one static, insertion-ordered registry of classes keyed by lowercased class name, plus
 * global limits: stat value range, level range, default class key and soft level cap. All state is
 * static, so every caller shares one registry and one set of limits. CLEAR_Collection empties the
 * registry but leaves the limits. ClassData and ClassStatData read the level range from here to
 * validate levels and compute stat values.
 */
package net.caldarel.statsystem.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class ClassDataManager {

	private static final String vObjectName = "ClassDataManager";

	private static Map<String, ClassData> vMap = new LinkedHashMap<String, ClassData>();
	
	/**
	 * Registry keys are lowercase, but this starting value is not, so it matches no key until
	 * SET_DefaultClassKey replaces it with a lowercased one.
	 */
	private static String vDefaultClassKey = "Peasant";
	private static int vMinStatValue = 0;
	private static int vMaxStatValue = 6000;
	private static int vMinLevel = 1;
	private static int vMaxLevel = 100;
	private static int vDefaultSoftLevelCap = 10;

	public static void CLEAR_Collection () {vMap.clear();}
	
	// INQUIRY
	public static ClassData GET_ClassData(String mKey) {return GET_Item(mKey);}
	public static int GET_Size(){return vMap.size();}
	
	/**
	 * Exact-case lookup; callers must pass the lowercased class name.
	 */
	private static ClassData GET_Item(String mKey){
		return vMap.get(mKey);
	}
	/**
	 * Returns the live registry, so callers' edits change the shared state.
	 */
	public final static Map<String, ClassData> GET_HashMap(){
		return vMap;
	}	
	public final static Collection<ClassData> GET_Collection(){
		return vMap.values();
	}
	public final static Set<Map.Entry<String, ClassData>> GET_EntrySet(){
		return vMap.entrySet();
	}
	public static boolean HAS_Key(String mKey){
		if (vMap.containsKey(mKey)) return true;
		else return false;
	}
	public static boolean HAS_Object(ClassData mObject){
		if (vMap.containsValue(mObject)) return true;
		else return false;
	}
	
	// MODIFY 
	private static void PUT_Item(String mKey, ClassData mObject){
		vMap.put(mKey, mObject);
	}
	public static void ADD_Class(ClassData mObject){
		// Keyed by lowercased name, so adding a class with the same name in other casing replaces
		// the earlier one.
		PUT_Item(mObject.GET_Name().toLowerCase(), mObject);
	}
	

	// UTILITY METHODS
	public static int GET_MinStatValue(){return vMinStatValue;}
	public static int GET_MaxStatValue(){return vMaxStatValue;}
	public static int GET_DefaultSoftLevelCap(){return vDefaultSoftLevelCap;}

	public static int GET_MinLevel(){return vMinLevel;}
	public static int GET_MaxLevel(){return vMaxLevel;}

	/**
	 * An instance method over static data, so it needs an object such as the one
	 * DataManager.GET_ClassDataManager() returns.
	 */
	public String 		GET_DefaultClassKey(){return vDefaultClassKey;}

	/**
	 * No range checks are done; callers must keep min at or below max. CALC_StatValue in
	 * ClassStatData divides by the max level minus one.
	 */
	public static void SET_MinClassLevel(int mValue){vMinLevel = mValue;}
	public static void SET_MaxClassLevel(int mValue){vMaxLevel = mValue;}

	public static void SET_MinClassStatValue(int mValue){vMinStatValue = mValue;}
	public static void SET_MaxClassStatValue(int mValue){vMaxStatValue = mValue;}
	
	public static void SET_DefaultClassKey(String mKey, boolean mVerifyGoodKey){
		if (mVerifyGoodKey){	
			// Lowercases before checking, to match ADD_Class keys; with verification off, any
			// string is stored.
			if (!ClassDataManager.HAS_Key(mKey.toLowerCase())){
				throw new RuntimeException("SET_DefaultClassKey(" + mKey.toLowerCase() + "): Class with Key does not exist.");
			}			
		}
		vDefaultClassKey = mKey.toLowerCase(); 
	}

	public static void SET_DefaultSoftLevelCap(int mSoftLevelCap){vDefaultSoftLevelCap = mSoftLevelCap;}

	// UTILITY METHODS

	public static String GET_AllClassNames(){
		// Uses List.toString, giving e.g. "[Warrior, Mage]" with names in original case and
		// insertion order.
		Collection<ClassData>col = GET_Collection();
		List<String> list = new ArrayList<String>();
		
	    for (ClassData classData : col) {
			list.add(classData.GET_Name());
	    } // END LOOP
	    
		return list.toString();    	
	}

	/** TO BE USED TO CONFIRM CLASS SKEY EXISTS WITHIN THIS CLASS COLLECTION */
	@SuppressWarnings("unused")
	public static boolean verifyKey(boolean mCriticalError, String mKey, String mSource){
		// Exact-case lookup, unlike SET_DefaultClassKey, which lowercases first.
		ClassData classData = vMap.get(mKey);
		if (classData != null) return true;
		
		if(mCriticalError){
			throw new RuntimeException(mSource + ": " + vObjectName + ".verifyKey(" + mKey + "): Class Key does NOT exist.");
		} else {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[" + mSource + "]: " + vObjectName + ".verifyKey(" + mKey + "): Class Key does NOT exist in Collection.");
			return false;
		}
	}
}
