/*
 * Maps mouse button aliases such as "Left" or "4" to mouse constants carrying a display label and
 * key name. getControlSelection lazily builds its lookup table and returns the first constant
 * whose aliases contain the string. It returns null for a null alias and MOUSE_UNKNOWN when
 * nothing matches.
 */
package garrorio.enums;

import java.util.HashSet;
import java.util.Set;

public enum MouseControlSelection implements IControlSelection {

	/**
	 * MOUSE_UNKNOWN has no aliases and is excluded from the table, so it appears only as the
	 * no-match result.
	 */
	MOUSE_UNKNOWN(null, null),
	MOUSE_1("Mouse Left", "mouse1", "Left"),
	MOUSE_2("Mouse Right", "mouse2", "Right"),
	MOUSE_3("Mouse Middle", "mouse3", "Middle"),
	MOUSE_4("Mouse 4", "mouse4", "4"),
	MOUSE_5("Mouse 5", "mouse5", "5"),
	MOUSE_6("Mouse 6", "mouse6", "6"),
	MOUSE_7("Mouse 7", "mouse7", "7"),
	MOUSE_8("Mouse 8", "mouse8", "8"),
	MOUSE_9("Mouse 9", "mouse9", "9");

	/**
	 * An omitted aliases list arrives as an empty array, so every constant ends up with a
	 * non-null, possibly empty, set.
	 */
	private MouseControlSelection(String displayName, String keyName, String... aliases) {
		this.setDisplayName(displayName);
		this.setKeyName(keyName);
		if (aliases != null) {
			this.aliases = new HashSet<>();
			for (String alias : aliases) {
				this.aliases.add(alias);
			}
		}
	}

	private MouseControlSelection[] controls = null;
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
	 * For example, "Middle" resolves to MOUSE_3 with key name "mouse3", and "Wheel" returns
	 * MOUSE_UNKNOWN.
	 */
	public MouseControlSelection getControlSelection(String alias) {
		if (alias == null) {
			return null;
		}
		if (controls == null) {
			controls = new MouseControlSelection[] {MOUSE_1, MOUSE_2, MOUSE_3, MOUSE_4, MOUSE_5, MOUSE_6, MOUSE_7, MOUSE_8, MOUSE_9};
		}

		for (MouseControlSelection control : controls) {
			Set<String> strings = control.getAliases();
			if (strings.contains(alias)) {
				return control;
			}
		}

		return MOUSE_UNKNOWN;
	}

}
