/*
 * Describes one stat as it applies to one class: the class's min and max value, a curve from -1 to
 * 1, and a map of sub-stat objects. CALC_StatValue turns a player level into a value that runs
 * from min to max, bent by the curve and scaled by the global max level from ClassDataManager. The
 * class and stat objects are either passed in, or looked up later from ClassDataManager and
 * StatDataManager by lowercased key on first use.
 */
package net.caldarel.statsystem.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.caldarel.statsystem.util.Util;

public class ClassStatData {
	
	private String vClassKey;
	private ClassData vClassData;
	private String vName;
	private StatData vStatData;
	private LinkedHashMap<String, SubStatData> vSubStatDataObjects;
	private LinkedHashMap<String, Double> vSubStatMultipliers = new LinkedHashMap<String, Double>();

	private int vMinValue = 0; // FOR THE CLASS NOT THE STAT
	private int vMaxValue; // FOR THE CLASS NOT THE STAT
	private double vLevelStatCurve = -0.65; 
	
	// CONSTANTS
	private static final double cMAX_FACTOR = 2.0; 

	/**
	 * Stores only keys; GET_ClassData and GET_StatData resolve the objects when first called.
	 * mName is stored unchanged here, while GET_Key lowercases it.
	 */
	public ClassStatData(String mName, String mClassKey, LinkedHashMap<String, SubStatData> mSubStatDataObjects, int mMinValue, int mMaxValue, double mLevelStatCurve){
		vName = mName;
		vClassKey = mClassKey;
		vSubStatDataObjects = mSubStatDataObjects;
		vMinValue = mMinValue;
		vMaxValue = mMaxValue;
		// The curve is stored without the -1 to 1 check that SET_StatLevelCurve applies.
		vLevelStatCurve = mLevelStatCurve;
	}
	public ClassStatData(StatData mStatData, ClassData mClassData, LinkedHashMap<String, SubStatData> mSubStatDataObjects, int mMinValue, int mMaxValue, double mLevelStatCurve){
		// Both names are lowercased, so the keys match the ones used by the registries.
		vName = mStatData.GET_Name().toLowerCase();
		vStatData = mStatData;
		vClassKey = mClassData.GET_Name().toLowerCase();
		vClassData = mClassData;
		vSubStatDataObjects = mSubStatDataObjects;
		vMinValue = mMinValue;
		vMaxValue = mMaxValue;
		vLevelStatCurve = mLevelStatCurve;
	}

	// INQUIRY
	public final SubStatData GET_SubStatDataObject(String mKey) {return GET_Item(mKey);}
	public int GET_Size(){return vSubStatDataObjects.size();}
	
	private final SubStatData GET_Item(String mKey){
		return vSubStatDataObjects.get(mKey);
	}
	public final Map<String, SubStatData> GET_HashMap(){
		return vSubStatDataObjects;
	}	
	public final Collection<SubStatData> GET_Collection(){
		return vSubStatDataObjects.values();
	}
	public final Set<Map.Entry<String, SubStatData>> GET_EntrySet(){
		return vSubStatDataObjects.entrySet();
	}
	public boolean HAS_Key(String mKey){
		if (vSubStatDataObjects.containsKey(mKey)) return true;
		else return false;
	}
	public boolean HAS_Object(SubStatData mObject){
		if (vSubStatDataObjects.containsValue(mObject)) return true;
		else return false;
	}
	
	// MODIFY 
	private void PUT_Item(String mKey, SubStatData mObject){
		vSubStatDataObjects.put(mKey, mObject);
	}
	public void ADD_Item(String mKey, SubStatData mObject){
		PUT_Item(mKey, mObject);
	}
	

	// UTILITY METHODS
	public String GET_Key(){return vName.toLowerCase();}
	public String GET_Name(){return vName;}

	public int GET_MinStatValue(){return vMinValue;}
	public int GET_MaxStatValue(){return vMaxValue;}

	public double GET_StatLevelCurve(){return vLevelStatCurve;}

	public ClassData GET_ClassData(){
		// The looked-up object is cached once found; a class not yet registered yields null, and
		// the lookup is retried on the next call.
		if (vClassData == null) vClassData = ClassDataManager.GET_ClassData(vClassKey);
		return vClassData;
	}
	public StatData GET_StatData(){
		// Looks the stat up by this object's lowercased name.
		if (vStatData == null) vStatData = StatDataManager.GET_Stat(this.GET_Key());
		return vStatData;
	}
	
	public void SET_StatLevelCurve(double mValue){
		// For levels 1 to max, this range keeps trueBonusFactor in CALC_StatValue between 0 and 2,
		// so results never drop below the minimum.
		if (mValue < -1.0) throw new RuntimeException("SET_LevelStartCurve cannot be less than -1.  Value = " + mValue);
		if (mValue > 1.0) throw new RuntimeException("SET_LevelStartCurve cannot be more than 1.  Value = " + mValue);
		vLevelStatCurve = mValue;
	}
	
	
	// THIS METHOD WILL CALCULATE THE VALUE OF THE STAT AT THE SPECIFIED LEVEL OF THE PLAYER
	public int CALC_StatValue(int mLevel)
	{ 
		// Held as a double so the level ratios below divide in floating point.
		double maxLevel = DataManager.GET_ClassDataManager().GET_MaxLevel();
		double level = (double) mLevel;
		double curve = this.GET_StatLevelCurve(); 

		// THE CURVE'S WEIGHT SHRINKS LINEARLY AS THE LEVEL APPROACHES THE MAX LEVEL
		double streamlinedFactor = (level/maxLevel) * curve;
		// Equals 1 + curve*(1 - level/max), which is exactly 1 at the max level. Example: min 0,
		// max 6000, max level 100, curve -0.65, level 50 gives 0.35 + 0.325 = 0.675, a per-level
		// step of 6000/99 ≈ 60.606, and a raw result of 49*60.606*0.675 ≈ 2004.5. Level 100 gives
		// 99*60.606*1.0 = 6000.
		double trueBonusFactor = (1.0 + curve) - streamlinedFactor;
				
		// The min-to-max span is spread over maxLevel-1 steps, so level 1 lands on min because
		// mLevel-1 is 0.
		double multistat = (((double)GET_MaxStatValue()) - ((double)GET_MinStatValue())) / (maxLevel - 1.0);
		
		double result = ((double)GET_MinStatValue()) + ((double)(mLevel-1))*multistat*(trueBonusFactor);
		// Rounded to zero places first, so the int cast below drops only a zero fraction.
		result = Util.round(result, 0);
		
		return (int) result;
	}
	
	@Override
	public String toString(){
    	StringBuilder strb = new StringBuilder();
    	strb.append("{ClassStatData Object}:  ");
    	// Resolves the StatData lazily; if StatDataManager has no matching stat, this call throws
    	// NullPointerException.
    	strb.append(this.GET_StatData().GET_Name());
    	strb.append("    (Min, Max, Curve:  ");
    	strb.append(this.GET_MinStatValue());
    	strb.append(", ");
    	strb.append(this.GET_MaxStatValue());
    	strb.append(", ");
    	strb.append(this.GET_StatLevelCurve());
    	strb.append(")");
		
		return strb.toString();    	
    }
	
	public ArrayList<String> GET_SubStatKeys(){
		ArrayList <String> list = new ArrayList<String>();
		for (Map.Entry<String, SubStatData> stat : this.GET_EntrySet()) {
			list.add(stat.getKey());		
	    } // END LOOP
		
		return list;
	}
	
}
