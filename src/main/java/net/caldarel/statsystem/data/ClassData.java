/*
 * Stores one class's stat definitions in a map keyed by lowercased stat name, kept in insertion
 * order, along with a name and description. A stat's value at a level comes from the matching
 * ClassStatData's CALC_StatValue. Both string reports walk that same map in insertion order.
 * verifyKey either throws or logs a minor debug message when a stat key is missing.
 */
package net.caldarel.statsystem.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.util.Util;
import net.caldarel.statsystem.util.eDebugLevel;

public class ClassData {
	
	@SuppressWarnings("unused")
	private final String vObjectName = "ClassData";
	
	private LinkedHashMap<String, ClassStatData> vMap;
	private String vName = "";
	private String vDescription = "";
	/**
	 * Fixed at -0.65; no setter exists, so every ClassData reports the same default curve.
	 */
	private double vDefaultStatLevelCurve = -0.65;
	
	public ClassData(String mName){
		vName = mName;
		vMap = new LinkedHashMap<String, ClassStatData>();
	}

	public ClassData(String mName, String mDescription){
		vName = mName;
		vDescription = mDescription;
		vMap = new LinkedHashMap<String, ClassStatData>();
	}
	
	public ClassData(String mName, String mDescription, LinkedHashMap<String, ClassStatData> mStats){
		vName = mName;
		vDescription = mDescription;
		// The caller's map is kept as is, not copied, so later edits on either side show in both.
		vMap = mStats;
	}
	
	public int GET_Size(){
		return vMap.size();
	}
	public ClassStatData GET_ClassStat(String mKey){
		return vMap.get(mKey);
	}
	/**
	 * Returns the live map, so callers that put or remove entries change this class's stats
	 * directly.
	 */
	public final Map<String, ClassStatData> GET_HashMap(){
		return vMap;
	}
	
	public final Collection<ClassStatData> GET_Collection(){
		return vMap.values();
	}
	
	public final Set<Map.Entry<String, ClassStatData>> GET_EntrySet(){
		return vMap.entrySet();
	}
	
	public boolean HAS_Key(String mKey){
		if (vMap.containsKey(mKey)) return true;
		else return false;
	}
	
	public boolean HAS_Object(ClassStatData mObject){
		if (vMap.containsValue(mObject)) return true;
		else return false;
	}
	/**
	 * mStatKey must match a stored key exactly, which is the lowercased stat name; an unknown key
	 * gives null from the map and the next call throws NullPointerException.
	 */
	public int GET_StatValue(String mStatKey, int mLevel){
		ClassStatData classStatData = this.GET_ClassStat(mStatKey);
		return classStatData.CALC_StatValue(mLevel);
	}

	private void PUT_ClassStat(String mKey, ClassStatData mObject){
		vMap.put(mKey, mObject);
	}
	
	public void ADD_Stat(ClassStatData mObject){
		// Keys are lowercased names, so "Strength" and "strength" share one entry and a later add
		// replaces the earlier one.
		PUT_ClassStat(mObject.GET_Name().toLowerCase(), mObject);
	}
	
	/**
	 * Lowercased to match the key ClassDataManager.ADD_Class stores this class under.
	 */
	public String GET_Key(){
		return vName.toLowerCase();
	}
	
	public String GET_Name(){
		return vName;
	}
	
	public String GET_Description(){
		return vDescription;
	}
	
	public double GET_DefaultStatLevelCurve(){
		return vDefaultStatLevelCurve;
	}
	public void SET_Description(String mDescription){
		vDescription = mDescription;
	}
	
	public ArrayList<String> GET_Keys(){
		ArrayList <String> list = new ArrayList<String>();
		for (Map.Entry<String, ClassStatData> stat : this.GET_EntrySet()) {
			list.add(stat.getKey());		
	    } // END LOOP
		
		return list;
	}
	
	
	@Deprecated
	public String GET_ClassStatsAsString(int mLevel){
		
		int maxLevel = DataManager.GET_ClassDataManager().GET_MaxLevel();
		// Levels outside the range held by ClassDataManager throw before any text is built.
		if (mLevel > maxLevel) throw new RuntimeException("ClassData.GET_ClassStatsAsString(" + mLevel + ") is not a valid Level parameter. Value must be between " + DataManager.GET_ClassDataManager().GET_MinLevel() + " and " + DataManager.GET_ClassDataManager().GET_MaxLevel()); 
		
		int minLevel = DataManager.GET_ClassDataManager().GET_MinLevel();
		if (mLevel < minLevel) throw new RuntimeException("ClassData.GET_ClassStatsAsString(" + mLevel + ") is not a valid Level parameter. Value must be between " + DataManager.GET_ClassDataManager().GET_MinLevel() + " and " + DataManager.GET_ClassDataManager().GET_MaxLevel()); 
		
		// Output looks like "Warrior (Lv 5)" followed by one indented "name: value" line per stat,
		// ending in a newline.
		StringBuilder strb = new StringBuilder();
		strb.append(this.GET_Name());
		strb.append(" (Lv ");
		strb.append(mLevel);
		strb.append(")");
		
		Collection<ClassStatData> col = this.GET_Collection();
	    for (ClassStatData classStatData : col) {
	    	strb.append("\n  ");
	    	strb.append(classStatData.GET_Name());
	    	strb.append(": ");
	    	strb.append(classStatData.CALC_StatValue(mLevel));
	    } // END LOOP
	    
		strb.append("\n");
		
		return strb.toString();    	
	}
	
	/** TO BE USED TO CONFIRM CLASS STAT KEY EXISTS WITHIN THIS CLASS COLLECTION */
	@SuppressWarnings("unused")
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource){
		// The key is looked up exactly as given, without lowercasing.
		ClassStatData classStatData = this.GET_ClassStat(mKey);
		if (classStatData != null) return true;
		
		if(mCriticalError){
			throw new RuntimeException(mSource + ": " + this.vObjectName + ".verifyKey(" + mKey + "): Stat Key does NOT exist in Collection.");
		} else {
			Util.debugMsg(eDebugLevel.DEBUGLEVEL_MINOR, false, "[" + mSource + "]: " + this.vObjectName + ".verifyKey(" + mKey + "): Stat Key does NOT exist in Collection.");
			return false;
		}
	}
	
	@Override
    public String toString(){
    	StringBuilder strb = new StringBuilder();
    	strb.append("{ClassData Object}:  ");
    	strb.append(this.GET_Name());
    	strb.append("\n   Description:  ");
    	strb.append(this.GET_Description() );
    	
		// Each stat's toString resolves its StatData through StatDataManager if it has not been
		// resolved yet.
		Collection<ClassStatData> col = this.GET_Collection();
	    for (ClassStatData classStatData : col) {
	    	strb.append("\n  ");
	    	strb.append(classStatData.toString());
	    } // END LOOP
	    
		strb.append("\n");
	    
		return strb.toString();    	
    }
	
}
