package net.caldarel.statsystem.data;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.caldarel.statsystem.server.PlayerManager;

import org.yaml.snakeyaml.Yaml;

/**
 * Holds the three data managers and the config folder as static state, so every instance and
 * static caller shares one loaded data set.
 */
public class DataManager {
	private static ClassDataManager vClassDataManager = new ClassDataManager();
	private static SubStatDataManager vSubStatDataManager = new SubStatDataManager();
	private static StatDataManager vStatDataManager = new StatDataManager();
	
	
	private static String vConfigFolder = "configs/";
	
	private static final String cStatsConfigFile = "Stats.yml";
	private static final String cClassConfigFile = "Classes.yml";
	
	/**
	 * An empty string keeps the "configs/" folder. The folder is joined directly to the file name,
	 * so it must end with a path separator. A null argument throws NullPointerException.
	 */
	public DataManager(String mConfigFolder) throws FileNotFoundException{
		if(!mConfigFolder.equals(""))
			vConfigFolder = mConfigFolder;
		
		loadAllData();
	}
	
	
	public static ClassDataManager GET_ClassDataManager(){
		return vClassDataManager;
	}
	
	public static StatDataManager GET_StatDataManager(){
		return vStatDataManager;
	}
	
	public static SubStatDataManager GET_SubStatDataManager() {
		return vSubStatDataManager;
	}
	
	
	public static final String GET_ConfigFolderSubPath(){
		return vConfigFolder;
	}
	
	public static final String GET_StatConfigFileName(){
		return cStatsConfigFile;
	}
	
	public static final String GET_ClassConfigFileName(){
		return cClassConfigFile;
	}

	
	
	
	/**
	 * No check is made here: the path is joined directly to the file name, so a missing trailing
	 * separator changes which file is opened.
	 */
	public static void SET_ConfigFolderPath(String mPath){
		vConfigFolder = mPath;
	}
	
	
	
	/**
	 * Only the player collection is cleared. The stat, sub-stat and class maps keep their entries,
	 * and the reload overwrites those with the same key.
	 */
	public static void ReloadData() throws FileNotFoundException{
		CLEAR_LoadedData(true);
		loadAllData();
	}
	
	
	public static void CLEAR_LoadedData(boolean mClearPlayers){
		if(mClearPlayers)
			PlayerManager.CLEAR_Collection();
	}
	

	
	/**
	 * Order matters. Classes look up stats and sub stats loaded from Stats.yml, and the
	 * multipliers need both the stat default range and every sub stat to be in place.
	 */
	@SuppressWarnings("unchecked")
	public static void loadAllData() throws FileNotFoundException{
		// Load in Stats:
			loadStatsData();
			
		// Load in Classes:
			loadClasses();
			
		// Calculate all SubMod multipliers, based off of the ParentStat values:
			SubStatDataManager.CalculateAllSubStatMultipliers();
		
	}
	
	
	
	
	@SuppressWarnings("unchecked")
	private static void loadStatsData() throws FileNotFoundException{
		Yaml yaml = new Yaml();
		Map<String,Object> map;
		InputStream inputStream;
		
		// A missing file raises FileNotFoundException. An empty file loads as null, and the loop
		// below then fails.
		inputStream = new FileInputStream(vConfigFolder + cStatsConfigFile);
		map = (Map<String,Object>) yaml.load(inputStream);
		
		
		// Top-level keys match case-insensitively and unknown ones are skipped. Sections are read
		// in file order, so each "defaults" section must come before the list it applies to.
		for(Entry<String,Object> level1Category : map.entrySet()){
			String level1CategoryKey = level1Category.getKey().toLowerCase();
			Map<String,Object> level2Map = (LinkedHashMap<String,Object>) level1Category.getValue();	// A second level map
			
			// Load in a low-level default value:
			if(level1CategoryKey.equals("stat defaults")){
				for(Entry<String,Object> level2Category : level2Map.entrySet()){
					String level2CategoryKey = level2Category.getKey().toLowerCase();
					
					// Load in the following data:  Min & Max:
						if(level2CategoryKey.equals("min")){
							// The (int) cast needs a whole YAML number; a value like 1.5 throws
							// ClassCastException.
							GET_StatDataManager().SET_DefaultMinValue( (int) level2Category.getValue() );
						} else if ( level2CategoryKey.equals("max") ){
							GET_StatDataManager().SET_DefaultMaxValue( (int) level2Category.getValue() );
						}
				}
			}
			// The collection of all Stats within the plugin:
			else if(level1CategoryKey.equals("stats")){
				for(Entry<String,Object> level2Category : level2Map.entrySet()){
					String level2CategoryKey = level2Category.getKey().toLowerCase();			//  ie.  "Physical"
					
					// The stat is named by its lowercased key, so GET_Name() returns lowercase
					// text.
					StatData statData = new StatData(level2CategoryKey);
					
					// Load in the following data:   Description & Mod Stat Keys
						Map<String,Object> statDetails = (LinkedHashMap<String,Object>) level2Category.getValue();		//  Details of Description & Mod Keys
						for(Entry<String,Object> detailEntry : statDetails.entrySet()){
							// Detail keys here are case-sensitive, unlike the lowercased keys at
							// the outer levels.
							if(detailEntry.getKey().equals("Description")){
								statData.SET_Description( (String) detailEntry.getValue() );
							} else if( detailEntry.getKey().equals("Mod Stat Keys") ){
								statData.SET_SubStatKeysFromString( (String)detailEntry.getValue() );
							}
						}
						
						// Stored under the lowercased name; a repeated stat name replaces the
						// earlier one.
						GET_StatDataManager().ADD_Stat( statData );
				}
			}
			
			// The small Sub-Stat data information:
			else if(level1CategoryKey.equals("sub stat defaults")){
				for(Entry<String,Object> level2Category : level2Map.entrySet()){
					// Parsing through toString() accepts both integer and decimal YAML values.
					if( level2Category.getKey().toLowerCase().equals( "min" ) )
						SubStatDataManager.SET_DefaultMinValue( 
								Double.valueOf(level2Category.getValue().toString())
							);
					
					else if( level2Category.getKey().toLowerCase().equals( "max" ) )
						SubStatDataManager.SET_DefaultMaxValue( 
								Double.valueOf(level2Category.getValue().toString())
							);
				}
			}
			
			
			// The Collection of all Sub-Stat data available in the plugin:
			else if(level1CategoryKey.equals("sub stats")){
				for(Entry<String,Object> level2Category : level2Map.entrySet()){
					String level2CategoryKey = level2Category.getKey().toLowerCase();
					
					// The name keeps its case but is stored under the lowercased key. The
					// constructor copies the sub stat defaults current at this moment.
					SubStatData subStatData = new SubStatData(level2Category.getKey());
					Map<String,Object> statDetails = (LinkedHashMap<String,Object>) level2Category.getValue();
					
					for(Entry<String,Object> detailEntry : statDetails.entrySet()){
						if(detailEntry.getKey().equals("Description")){
							subStatData.SET_Description ( 
									(String) detailEntry.getValue() 
								);
						}
						
						else if( detailEntry.getKey().equals("Min") ){
							// Case-sensitive "Min"/"Max". Missing values keep the defaults copied
							// at construction.
							subStatData.SET_MinValue( 
									Double.valueOf( detailEntry.getValue().toString() ).doubleValue()
								);
						}
						
						else if( detailEntry.getKey().equals("Max") ){
							subStatData.SET_MaxValue( 
									Double.valueOf( detailEntry.getValue().toString() ).doubleValue()
								);
						}
					}
					
					SubStatDataManager.ADD_Mod(level2CategoryKey, subStatData);
				}
			}
				
			
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private static void loadClasses() throws FileNotFoundException{
		Yaml yaml = new Yaml();
		Map<String,Object> map;
		InputStream inputStream;
		
		inputStream = new FileInputStream(vConfigFolder + cClassConfigFile);
		map = (Map<String,Object>) yaml.load(inputStream);
		
		
		for(Entry<String,Object> level1Category : map.entrySet()){
			String level1CategoryKey = level1Category.getKey().toLowerCase();	// Either "defaults" or "classes"
			Map<String,Object> level2Map = (LinkedHashMap<String,Object>) level1Category.getValue();	// The second-level map, containing the data.
			// These fall-backs are re-created for every top-level entry. Only the "defaults"
			// section applies them, and unlisted keys still overwrite the managers with these
			// literals.
			int minClassLevel = 0, maxClassLevel = 100;
			int defaultSoftLevelCap = 20;
			int minClassStatValue = 0, maxClassStatValue = 0;
			String defaultClassKey = "";
			
			
			if(level1CategoryKey.equals("defaults")){
				for(Entry<String,Object> level2Category : level2Map.entrySet()){
					String level2CategoryKey = level2Category.getKey().toLowerCase();	// Either:  "max class level" or "min class level", etc...
					
					// Load in the following data:  Min & Max Class Levels, Min & Max Stat Values, Soft level cap, default Class Key:
						if( level2CategoryKey.equals("max class level") ){
							// Whole numbers only; the (int) cast rejects decimals with
							// ClassCastException.
							maxClassLevel = (int) level2Category.getValue();
						} else if( level2CategoryKey.equals("min class level")  ){
							minClassLevel = (int) level2Category.getValue();
						} else if( level2CategoryKey.equals("soft level cap")  ){
							defaultSoftLevelCap = (int) level2Category.getValue();
							
						} else if( level2CategoryKey.equals("class")  ){
							defaultClassKey = (String) level2Category.getValue();
						} else if( level2CategoryKey.equals("min class stat")  ){
							minClassStatValue = (int) level2Category.getValue();
						} else if( level2CategoryKey.equals("max class stat")  ){
							maxClassStatValue = (int) level2Category.getValue();
						}
				}
				
				
				ClassDataManager.SET_MinClassLevel( minClassLevel );
				ClassDataManager.SET_MaxClassLevel( maxClassLevel );
				ClassDataManager.SET_DefaultSoftLevelCap( defaultSoftLevelCap );
				
				ClassDataManager.SET_MinClassStatValue( minClassStatValue );
				ClassDataManager.SET_MaxClassStatValue( maxClassStatValue );
				
				ClassDataManager.SET_DefaultClassKey(defaultClassKey, false);
			}
			
			else if(level1CategoryKey.equals("classes")){
				for(Entry<String,Object> classDataEntry : level2Map.entrySet()){
					// The class key is used exactly as written, without lowercasing.
					String classKey = classDataEntry.getKey();											// One of the classes listed (Choice of key is important)
					Map<String,Object> classDataMap = (LinkedHashMap<String,Object>) classDataEntry.getValue();		// Map that holds it's data details...(Description, different stats...)
					
					ClassData classData = new ClassData(classKey);
					double defaultStatLevelCurve = -0.65;
					
					// Iterate:
					for(Entry<String,Object> classInfo : classDataMap.entrySet()){
						String infoKey = classInfo.getKey().toLowerCase();
						
						// Set the class's description variable:
						if(infoKey.equals("description")){
							classData.SET_Description( (String) classInfo.getValue() );
						} else if(infoKey.equals("default stat curve")){
							// The (double) cast needs a decimal YAML value; writing 1 instead of
							// 1.0 throws ClassCastException.
							defaultStatLevelCurve = (double) classInfo.getValue();
						} else if(infoKey.equals("stats")){
							Map<String,Object> classStatsMap = (LinkedHashMap<String,Object>) classInfo.getValue();
							
							for(Entry<String,Object> classStatEntry : classStatsMap.entrySet()){
								// Lowercased to match the keys StatDataManager stores.
								String classStatKey = classStatEntry.getKey().toLowerCase();										// ie. "Physical"
								Map<String,Object> classStatMinMaxMap = (LinkedHashMap<String,Object>) classStatEntry.getValue();	// ie. "Min: 83"
								
								// Soon-to-be extracted & loaded together:
									LinkedHashMap<String,SubStatData> statMods = new LinkedHashMap<String,SubStatData>();
									// A stat without "min" or "max" gets 0 for that bound.
									int min=0, max=0;
									double statLevelCurve = defaultStatLevelCurve;
								
								// Iterate through the map containing the Min & Max values, and the Mod Keys:
								for(Entry<String,Object> statDetail : classStatMinMaxMap.entrySet()){
									String subKey = statDetail.getKey().toLowerCase();			// ie. "Min"
									
									if(subKey.equals("min")){
										min = (int) statDetail.getValue();
									} else if( subKey.equals("max") ){
										max = (int) statDetail.getValue();
									} else if( subKey.equals("curve") ){
									    statLevelCurve = (double) statDetail.getValue();
								    } else if( subKey.equals("mod keys") ){
									    // An empty string uses the stat's own keys from Stats.yml.
									    // If that stat is not loaded, the lookup returns null and
									    // the call fails.
									    String keyLine = (String) statDetail.getValue();
									    
									    // If no keys exist, then we grab the default mod keys for this stat
									    if(keyLine.length() == 0)
									    {
									    	// Grab the StatData
								    		StatData statData = StatDataManager.GET_Stat(classStatKey);
								    		
								    		// Grab the Key's from the statData.
								    		List<String> modKeys = statData.GET_AllSubStatKeys();
								    		
								    		// Grab them from the MAP:
									    	for(String key : modKeys)
									    	{
									    		// Keys from Stats.yml are lowercased and trimmed
									    		// before lookup. Any unknown key aborts the whole
									    		// load.
									    		key = key.toLowerCase();
									    		key = key.trim();
											    // Grab the SubStatData out of the Collection...
								    		
									    		if(!SubStatDataManager.HAS_Key(key))
									    			throw new RuntimeException("DataManager.loadClasses(): '" + key + "' Mod key does not exist in plugin data.");
									    		else {
									    			// Else, we have the key! Grab the obj, and continue.
									    			SubStatData modData = SubStatDataManager.GET_SubStat(key);


									    			// Place it into the statMod map...
									    			statMods.put(key, modData);
									    		}
									    	}
									    } else {	// Else, if the keys are specified in the map, then we run the normal code below.
										    // Splits on exactly ", ", so "Strength, Agility" gives
										    // ["Strength", "Agility"]. "Strength,Agility" stays
										    // one key, which then fails the lookup.
										    String[] modKeys = keyLine.split(", ");
											for(String key : modKeys){
										    		key = key.toLowerCase();
											    // Grab the SubStatData out of the Collection...
										    		if(!SubStatDataManager.HAS_Key(key))
										    			throw new RuntimeException("DataManager.loadClasses (" + key + ") Mod does not exist in plugin data.");
										    		else {
										    			// Else, we have the key! Grab the obj, and continue.
										    			SubStatData modData = SubStatDataManager.GET_SubStat(key);
										    			
										    			// Place it into the statMod map...
										    			statMods.put(key, modData);
										    		}
										    }
									    }
								    }
								}
								
								// Load in the StatData:
									StatData statData = StatDataManager.GET_Stat(classStatKey.toLowerCase());
								
								// Add it to this class!
									ClassStatData classStatData = new ClassStatData(statData, classData, statMods, min, max, statLevelCurve);
									// statMods is empty when "mod keys" is absent, and statData is
									// null when the stat is not in Stats.yml.
									classData.ADD_Stat(  classStatData );
							}
						}
					}
					
					// Add the class into the controller!
					ClassDataManager.ADD_Class(classData);
				}
				
			}
		}
		
	}
}
