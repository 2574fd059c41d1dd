/*
 * Describes one sub stat: its name, its description, a value range held as doubles, and a
 * multiplier relating that range to the stats' default range. Constructors without a range copy
 * SubStatDataManager's current defaults, and the Set methods can override them afterwards. The
 * multiplier stays 0 until CALC_ParentStatMultiplier runs, which
 * SubStatDataManager.CalculateAllSubStatMultipliers does for every registered sub stat.
 */
package net.caldarel.statsystem.data;

public class SubStatData {
	private String vName = "";
	private String vDescription = "";
	private double vDefaultMinValue;
	private double vDefaultMaxValue;
	
	// Calculated: ratio of this sub stat's value range to the parent stat's value range.
		
	private double vParentStatMultiplier;
	
	
	
	public SubStatData(String mName){
		vName = mName;
		vDefaultMinValue = SubStatDataManager.GET_DefaultMinValue();
		vDefaultMaxValue = SubStatDataManager.GET_DefaultMaxValue();
	}
	
	public SubStatData(String mName, String mDescription){
		vName = mName;
		vDescription = mDescription;
		
		vDefaultMinValue = SubStatDataManager.GET_DefaultMinValue();
		vDefaultMaxValue = SubStatDataManager.GET_DefaultMaxValue();
	}
	
	public SubStatData(String mName, double mMinValue, double mMaxValue){
		vName = mName;
		vDefaultMinValue = mMinValue;
		vDefaultMaxValue = mMaxValue;
	}
	
	public SubStatData(String mName, String mDescription, double mMinValue, double mMaxValue){
		vName = mName;
		vDescription = mDescription;
		
		vDefaultMinValue = mMinValue;
		vDefaultMaxValue = mMaxValue;
	}
	
	
	
	
	public String GET_Name(){
		return vName;
	}
	
	/**
	 * Lowercased name; GET_Name keeps the original case.
	 */
	public String GET_Key(){
		return vName.toLowerCase();
	}
	
	public String GET_Description(){
		return vDescription;
	}
	
	public double GET_DefaultMinValue(){
		return vDefaultMinValue;
	}
	
	public double GET_DefaultMaxValue(){
		return vDefaultMaxValue;
	}
	
	public double GET_ParentStatMultiplier(){
		return vParentStatMultiplier;
	}
	
	
	
	
	
	public void SET_Description(String mValue){
		vDescription = mValue;
	}
	
	public void SET_MinValue(double mValue){
		vDefaultMinValue = mValue;
	}
	
	/**
	 * The int overloads let whole-number values be set directly; they widen to double.
	 */
	public void SET_MinValue(int mValue){
		vDefaultMinValue = mValue;
	}
	
	public void SET_MaxValue(double mValue){
		vDefaultMaxValue = mValue;
	}
	
	public void SET_MaxValue(int mValue){
		vDefaultMaxValue = mValue;
	}
	
	
	
	
	/**
	 * Divides this sub stat's range by StatDataManager's default range at the time of the call.
	 * Example: a sub range of 0 to 50 against a stat range of 0 to 100 gives 50 / 100 = 0.5. Equal
	 * stat defaults make the divisor 0, which under double division yields Infinity or NaN instead
	 * of throwing.
	 */
	protected void CALC_ParentStatMultiplier(){
		double subStatRange = 0.0;
		double parentStatRange = 0.0;
		
		subStatRange = (GET_DefaultMaxValue() - GET_DefaultMinValue());
		parentStatRange = (StatDataManager.GET_DefaultMaxValue() - StatDataManager.GET_DefaultMinValue());
		
		vParentStatMultiplier = (subStatRange / parentStatRange);
	}
	
	
	@Override
	public String toString(){
		StringBuilder strb = new StringBuilder();
		
		strb.append("{SubStatData Object}:  "); strb.append(GET_Name());
		strb.append("\n   Description:  ");strb.append(GET_Description());
		strb.append("\n   Default Minimum Value:  "); strb.append(GET_DefaultMinValue());
		strb.append("\n   Default Maximum Value:  "); strb.append(GET_DefaultMaxValue());
		
		
		strb.append("\n");
		return strb.toString();
	}
}
