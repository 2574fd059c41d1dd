/*
 * Wraps a per-instance HashMap from string keys to arbitrary objects, with no fixed iteration
 * order. Items enter through ADD_Item, and verifyKey checks for a key either softly, by returning
 * false, or strictly, by throwing.
 */
package net.caldarel.statsystem.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CustomCollection {
	private final String vObjectName = "CustomCollection";
	private Map<String, Object> vMap;
	
	public CustomCollection() {
		vMap = new HashMap<String, Object>();
		
	}
	
	public int GET_Size() {
		return vMap.size();
	}
	
	private Object GET_Item(String mKey) {
		return vMap.get(mKey);
	}
	
	public final Map<String, Object> GET_HashMap() { 
	    return vMap;
	}
	
	public final Collection<Object> GET_Collection() { 
	    return vMap.values(); 
	}
	
	public final Set<Map.Entry<String, Object>> GET_EntrySet() { 
	    return vMap.entrySet(); 
	}
	
	public boolean HAS_Key(String mKey) {
		if (vMap.containsKey(mKey)) {
			return true;
		}
		return false;
	}
	
	public boolean HAS_Object(Object mObject) {
		if (vMap.containsValue(mObject)) {
			return true;
		}
		return false;
	}
	
	private void PUT_Item(String mKey, Object mObject) {
		vMap.put(mKey, mObject);
	}
	
	public void ADD_Item(String mKey, Object mObject) {
		PUT_Item(mKey, mObject); 
	}
	
	/**
	 * Tests the stored value rather than the key, so a key mapped to null counts as absent here
	 * while HAS_Key reports it present; with mCriticalError set, a miss throws a RuntimeException
	 * naming mSource and mKey.
	 */
	public boolean verifyKey(boolean mCriticalError, String mKey, String mSource) {
		Object item = null;
		item = GET_Item(mKey);
		
		if (item != null) {
			return true;
		} else {
			if (mCriticalError) {
				throw new RuntimeException(mSource +": "+ vObjectName +".verifyKey("+ mKey +"): Key does NOT exist in Collection.");
			} else {
				return false;
			}
		}
	}
}
