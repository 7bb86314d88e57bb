/*
 * Maps joystick button aliases to button constants, each carrying a display label and a key name.
 * The alias is the button index as text, counted from zero. getControlSelection can be called on
 * any constant. It scans a lookup table built on first use and returns the first constant whose
 * alias set holds the given string. A null alias yields null, and an unmatched alias yields
 * GAME_UNKNOWN.
 */
package garrorio.enums;

import java.util.HashSet;
import java.util.Set;

public enum GameControlSelection implements IControlSelection {

	/**
	 * GAME_UNKNOWN has null names and an empty alias set, because no varargs are passed. It is
	 * left out of the lookup table, so it is only ever returned as the no-match result.
	 */
	GAME_UNKNOWN(null, null),
	/**
	 * Each alias is one lower than the number in the display name: "0" resolves to GAME_1 and "48"
	 * resolves to GAME_49.
	 */
	GAME_1("Button 1","joybut_1","0"),
	GAME_2("Button 2","joybut_2","1"),
	GAME_3("Button 3","joybut_3","2"),
	GAME_4("Button 4","joybut_4","3"),
	GAME_5("Button 5","joybut_5","4"),
	GAME_6("Button 6","joybut_6","5"),
	GAME_7("Button 7","joybut_7","6"),
	GAME_8("Button 8","joybut_8","7"),
	GAME_9("Button 9","joybut_9","8"),
	GAME_10("Button 10","joybut_10","9"),
	GAME_11("Button 11","joybut_11","10"),
	GAME_12("Button 12","joybut_12","11"),
	GAME_13("Button 13","joybut_13","12"),
	GAME_14("Button 14","joybut_14","13"),
	GAME_15("Button 15","joybut_15","14"),
	GAME_16("Button 16","joybut_16","15"),
	GAME_17("Button 17","joybut_17","16"),
	GAME_18("Button 18","joybut_18","17"),
	GAME_19("Button 19","joybut_19","18"),
	GAME_20("Button 20","joybut_20","19"),
	GAME_21("Button 21","joybut_21","20"),
	GAME_22("Button 22","joybut_22","21"),
	GAME_23("Button 23","joybut_23","22"),
	GAME_24("Button 24","joybut_24","23"),
	GAME_25("Button 25","joybut_25","24"),
	GAME_26("Button 26","joybut_26","25"),
	GAME_27("Button 27","joybut_27","26"),
	GAME_28("Button 28","joybut_28","27"),
	GAME_29("Button 29","joybut_29","28"),
	GAME_30("Button 30","joybut_30","29"),
	GAME_31("Button 31","joybut_31","30"),
	GAME_32("Button 32","joybut_32","31"),
	GAME_33("Button 33","joybut_33","32"),
	GAME_34("Button 34","joybut_34","33"),
	GAME_35("Button 35","joybut_35","34"),
	GAME_36("Button 36","joybut_36","35"),
	GAME_37("Button 37","joybut_37","36"),
	GAME_38("Button 38","joybut_38","37"),
	GAME_39("Button 39","joybut_39","38"),
	GAME_40("Button 40","joybut_40","39"),
	GAME_41("Button 41","joybut_41","40"),
	GAME_42("Button 42","joybut_42","41"),
	GAME_43("Button 43","joybut_43","42"),
	GAME_44("Button 44","joybut_44","43"),
	GAME_45("Button 45","joybut_45","44"),
	GAME_46("Button 46","joybut_46","45"),
	GAME_47("Button 47","joybut_47","46"),
	GAME_48("Button 48","joybut_48","47"),
	GAME_49("Button 49","joybut_49","48");



	/**
	 * A constant declared without aliases still receives an empty varargs array rather than null,
	 * so it gets an empty set and the lookup can call contains on it.
	 */
	private GameControlSelection(String displayName, String keyName, String... aliases) {
		this.setDisplayName(displayName);
		this.setKeyName(keyName);
		if (aliases != null) {
			this.aliases = new HashSet<>();
			for (String alias : aliases) {
				this.aliases.add(alias);
			}
		}
	}

	/**
	 * Lookup table filled lazily by getControlSelection. The field belongs to each instance, so
	 * every constant that is used for a lookup builds its own copy.
	 */
	private GameControlSelection[] controls = null;
	protected String displayName;
	protected String keyName;
	protected Set<String> aliases;

	@Override
	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getKeyName() {
		return keyName;
	}

	protected void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public Set<String> getAliases() {
		return aliases;
	}

	/**
	 * The result does not depend on which constant receives the call. For example,
	 * GAME_UNKNOWN.getControlSelection("12") returns GAME_13, whose key name is "joybut_13".
	 */
	public GameControlSelection getControlSelection(String alias) {
		if (alias == null) {
			return null;
		}
		if (controls == null) {
			controls = new GameControlSelection[] {GAME_1, GAME_2, GAME_3, GAME_4, GAME_5, GAME_6, GAME_7, GAME_8, GAME_9, GAME_10, GAME_11, GAME_12, GAME_13, GAME_14, GAME_15, GAME_16, GAME_17, GAME_18, GAME_19, GAME_20, GAME_21, GAME_22, GAME_23, GAME_24, GAME_25, GAME_26, GAME_27, GAME_28, GAME_29, GAME_30, GAME_31, GAME_32, GAME_33, GAME_34, GAME_35, GAME_36, GAME_37, GAME_38, GAME_39, GAME_40, GAME_41, GAME_42, GAME_43, GAME_44, GAME_45, GAME_46, GAME_47, GAME_48, GAME_49};
		}

		// Scans in declaration order and returns the first constant whose alias set contains the
		// string. The aliases here are distinct, so the order affects only how long the scan
		// takes.
		for (GameControlSelection control : controls) {
			Set<String> strings = control.getAliases();
			if (strings.contains(alias)) {
				return control;
			}
		}

		return GAME_UNKNOWN;
	}

}
