/*
 * Holds one stat's name, description, default value range and the keys of the sub stats it is
 * built from. Constructors that take no range copy StatDataManager's current defaults, so those
 * defaults must be set before such a StatData is built; later changes to the defaults do not reach
 * objects already made. Sub-stat keys arrive either one at a time or all at once from a single
 * string separated by a comma and a space.
 */
package net.caldarel.statsystem.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatData {
	/*
	 * The data associating with the 'Object' that's of interest.
	 * 		- What SubModifiers makeup this stat?
	 */
	 
	 
	private String vName = "";
	private String vDescription = "";
	
	private int vDefaultMinValue;
	private int vDefaultMaxValue;
	
	private List<String> vSubStatKeys = new ArrayList<String>();
	
	
	
	public StatData(String mName){
		vName = mName;
		
		vDefaultMinValue = StatDataManager.GET_DefaultMinValue();
		vDefaultMaxValue = StatDataManager.GET_DefaultMaxValue();
	}
	
	public StatData(String mName, String mDescription){
		vName = mName;
		vDescription = mDescription;
		
		vDefaultMinValue = StatDataManager.GET_DefaultMinValue();
		vDefaultMaxValue = StatDataManager.GET_DefaultMaxValue();
	}
	
	public StatData(String mName, int mMinValue, int mMaxValue){
		vName = mName;
		vDefaultMinValue = mMinValue;
		vDefaultMaxValue = mMaxValue;
	}
	
	public StatData(String mName, String mDescription, int mMinValue, int mMaxValue){
		vName = mName;
		vDescription = mDescription;
		
		vDefaultMinValue = mMinValue;
		vDefaultMaxValue = mMaxValue;
	}
	

	
	
	
	public void CLEAR_SubStatKeys(){
		vSubStatKeys.clear();
	}
	
	public boolean HAS_SubStatDataKey(String mKey){
		return HAS_Key(mKey);
	}
	
	/**
	 * Matches exactly, so a key differing only in case is not found; SET_SubStatKeysFromString
	 * lowercases the keys it stores, but ADD_SubStatKey does not.
	 */
	private boolean HAS_Key(String mKey){
		if(vSubStatKeys.contains( mKey ))
			return true;
		return false;
	}

	
	public void ADD_SubStatKey(String mKey){
		vSubStatKeys.add(mKey);
	}

	
	
	public String GET_Name(){
		return vName;
	}
	
	/**
	 * Lowercased name, the same form StatDataManager.ADD_Stat uses as the map key.
	 */
	public String GET_Key(){
		return vName.toLowerCase();
	}
	
	public String GET_Description(){
		return vDescription;
	}
	
	public int GET_DefaultMinValue(){
		return vDefaultMinValue;
	}
	
	public int GET_DefaultMaxValue(){
		return vDefaultMaxValue;
	}
	
	/**
	 * Returns the held list itself, so changes made by a caller alter this stat's keys.
	 */
	public List<String> GET_AllSubStatKeys(){
		return vSubStatKeys;
	}
	
	
	
	
	public void SET_Description(String mValue){
		vDescription = mValue;
	}
	
	/**
	 * Splits on exactly ", ", so "Strength, Dexterity" becomes [strength, dexterity] while "a,b"
	 * stays one key. Arrays.asList gives a fixed-size list, so calling ADD_SubStatKey or
	 * CLEAR_SubStatKeys afterwards throws UnsupportedOperationException.
	 */
	public void SET_SubStatKeysFromString(String mValue){
		vSubStatKeys = Arrays.asList(mValue.toLowerCase().split(", "));		// Create an array object from a comma-delimited string.
	}
	
	@Override
	public String toString(){
		StringBuilder strb = new StringBuilder();
		
		strb.append("{StatData Object}:  "); strb.append(GET_Name());
		strb.append("\n   Description:  ");strb.append(GET_Description());
		strb.append("\n   Default Minimum Value:  "); strb.append(GET_DefaultMinValue());
		strb.append("\n   Default Maximum Value:  "); strb.append(GET_DefaultMaxValue());
		strb.append("\n   Mod Stat Keys:  "); strb.append(GET_AllSubStatKeys().toString());
		
		
		strb.append("\n");
		return strb.toString();
	}
}
