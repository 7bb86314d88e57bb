/*
 * Loads a joystick cfg of key=value lines, from a file or from a bundled default resource, into a
 * Properties object. It also records the order in which the keys appeared. Export writes the
 * settings back in that recorded order as "key = value" lines, so an import must come first.
 * Static helpers turn keys into readable names. They also map a key's suffix to a MOD_ index,
 * which selects a row of the range, tick and label tables.
 */
package garrorio.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class JoystickCfgModel {
	
	// constants for mod types
	public static final int MOD_SENSITIVITY = 0 ;
	/**
	 * Each MOD_ value is a row index into the three tables below.
	 */
	public static final int MOD_DEADZONE = 1 ;
	public static final int MOD_MINIMUM = 2 ;
	public static final int MOD_MAXIMUM = 3 ;
	public static final int MOD_JOY_ID = 4 ;
	
	// ranges for slider on GUI
	public static final int[][] MOD_RANGES = new int[][] {
			{0, 50},
			{1, 1000},
			{-1000, 1},
			{1, 1000},
			{1, 5}
		} ;
	
	// slider ticks
	public static final int[][] MOD_RANGE_TICKS = new int[][] {
			{5, 25},
			{50, 200},
			{50, 200},
			{50, 200},
			{0, 1}
		} ;
	
	// labels for slider on GUI
	public static final String[][] MOD_RANGE_LABELS = new String[][] {
												{"Less sensitive", "More sensitive"},
												{"Smaller deadzone", "Larger deadzone"},
												{"More range", "Less range"},
												{"Less range", "More range"},
												{null, null}
											} ;
	
	/**
	 * Replaced by a new instance on each import.
	 */
	public Properties joystickSettings ;
		
	// original set of keys from joystick.cfg, used for writing file
	private List<String> joyCfgKeyOrder ;
		
	/**
	 * Both fields are reset before reading, so a null or unreadable file leaves empty settings and
	 * empty order. The file is opened twice: once for Properties parsing and once for line-by-line
	 * key order.
	 */
	public void importJoystickCfgFile(File joystickCfgFile) {
		
		joystickSettings = new Properties() ; 
		joyCfgKeyOrder = new ArrayList<String>() ;
		
		if (joystickCfgFile == null || 
				!joystickCfgFile.canRead()) {
			return ;
		}
		
		// load joystick.cfg for this profile
        try (FileInputStream is = new FileInputStream(joystickCfgFile) ;
        		BufferedReader r = new BufferedReader(new FileReader(joystickCfgFile))) {
        	joystickSettings.load(is) ;
        	
        	storeKeyOrder(r) ;
        } catch (Exception e) {
        	e.printStackTrace() ;
        }
        
        return ;
	}
	
	/**
	 * The resource is opened a second time for storeKeyOrder, which closes that reader itself. The
	 * key order is replaced only if storeKeyOrder runs.
	 */
	public void importJoystickCfgDefault() {
		
		joystickSettings = new Properties() ;
		
		try (InputStream is = this.getClass().getResourceAsStream(
        				"/garrorio/resources/joystick_default.cfg")) {
        	joystickSettings.load(is) ;
        	
        	BufferedReader r = new BufferedReader(new InputStreamReader(
        			this.getClass().getResourceAsStream("/garrorio/resources/joystick_default.cfg")));
        	
        	storeKeyOrder(r) ;
        	
        } catch (Exception e) {
        	e.printStackTrace() ;
        }
	}
	
	/**
	 * Example: the line "x_axis_att = 1.2" records "x_axis_att". Only "=" counts as a separator
	 * here, and lines made only of "=" add nothing.
	 */
	private void storeKeyOrder(BufferedReader r) {

		joyCfgKeyOrder = new ArrayList<String>() ;
		
		if (r == null) {
			return ;
		}
		
		try {
			String line = r.readLine() ;
			while (line != null) {
				StringTokenizer tk = new StringTokenizer(line, "=") ;
				if (tk.countTokens() > 0) {
					String keyToken = tk.nextToken().trim() ;
					joyCfgKeyOrder.add(keyToken) ;
				}
				line = r.readLine() ;
			}
			r.close() ;	
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
	}
	
	/**
	 * Does nothing before an import has created the settings. Keys absent from the recorded order
	 * are not written, and keys recorded twice are written twice.
	 */
	public void exportJoystickCfg(File joystickCfgFile) {
		
		if (joystickSettings == null || joystickCfgFile == null) {
			return ;
		}
		
		try {
		    PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
		    					joystickCfgFile)));
		   
		    StringBuffer writeStrBuffer = new StringBuffer() ;
		    
		    for (String key: joyCfgKeyOrder) {
		    	String value = joystickSettings.getProperty(key) ;
		        if (value != null) {
		        	writeStrBuffer.append(key + " = " + value + "\n") ;
		        }
		    }
		    
		    out.write(writeStrBuffer.toString()) ;
		   
		    out.close();	
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Example: "x_axis_att" gives "X Axis Sensitivity". Tokens past the third are ignored, and
	 * "x_axis" gives "X Axis " with a trailing space.
	 */
	public static String getSettingName(String settingKey) {
		
		if (settingKey == null) {
			return "NULL" ;
		}
		
		if (settingKey.equals(ActionmapsFileModel.JOYSTICK)) {
			return "Joystick ID" ;
		}
		
		String settingName = "" ;
		StringTokenizer tk = new StringTokenizer(settingKey, "_") ;
		int index = 0 ;
		while (tk.hasMoreTokens()) {
			String token = tk.nextToken() ;
			switch (index) {
				case 0: settingName += JoystickCfgModel.getAxisDisplayName(token) + " " ; break ;
				case 1: settingName += JoystickCfgModel.getAxisTypeName(token) + " "; break ;
				case 2: settingName += JoystickCfgModel.getAxisModName(token) ; break ;
				default: break ;		
			}
			index ++ ;
		}
		
		return settingName ;
		
	}
	
	/**
	 * Codes not listed here are returned unchanged.
	 */
	public static String getAxisModName(String axisModStr) {
		
		if (axisModStr.equals("att")) {
			return "Sensitivity" ;
		} else if (axisModStr.equals("off")) {
			return "Deadzone" ;
		} else if (axisModStr.equals("min")) {
			return "Minimum" ;
		} else if (axisModStr.equals("max")) {
			return "Maximum" ;
		} else {
			return axisModStr ;
		}
	}
	
	public static String getAxisTypeName(String axisTypeStr) {
		if (axisTypeStr.equals("axis")) {
			return "Axis" ;
		} else if (axisTypeStr.equals("rot")) {
			return "Rotation" ;
		} else {
			return axisTypeStr ;
		}
	}
	
	/**
	 * Capitalises only the first character. An empty string makes substring throw.
	 */
	public static String getAxisDisplayName(String axisStr) {
		int strLen = axisStr.length() ;
		if (strLen == 1) {
			return axisStr.toUpperCase() ;
		} else {
			return axisStr.substring(0, 1).toUpperCase() + 
					axisStr.substring(1, strLen) ;
		}
	}
	
	/**
	 * Decides by suffix, so any key not ending in one of the four codes, "joystick" included, maps
	 * to MOD_JOY_ID.
	 */
	public static int getModValue(String key)  {
		if (key.endsWith("att")) {
			return MOD_SENSITIVITY ;
		} else if (key.endsWith("off")) {
			return MOD_DEADZONE ;
		} else if (key.endsWith("min")) {
			return MOD_MINIMUM ;
		} else if (key.endsWith("max")) {
			return MOD_MAXIMUM ;
		} else {
			return MOD_JOY_ID ;
		}
	}
}
