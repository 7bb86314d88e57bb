/*
 * Maps controller button indices, given as text, to named face, shoulder, menu and stick buttons,
 * each with a display label and key name. getControlSelection builds its lookup table on first
 * use, scans it in order and returns the first constant whose aliases contain the string. It
 * returns null for a null alias and GAME_UNKNOWN otherwise.
 */
package garrorio.enums;

import java.util.HashSet;
import java.util.Set;

public enum X360GameControlSelection implements IControlSelection {

	GAME_UNKNOWN(null, null),
	/**
	 * Each alias is the zero-based button index: "4" resolves to GAME_LEFT_SHOULDER with key name
	 * "xi_shoulderl".
	 */
	GAME_A("Button A", "xi_a", "0"),
	GAME_B("Button B", "xi_b", "1"),
	GAME_X("Button X", "xi_x", "2"),
	GAME_Y("Button Y", "xi_y", "3"),
	GAME_LEFT_SHOULDER("Button Left Shoulder", "xi_shoulderl", "4"),
	GAME_RIGHT_SHOULDER("Button Right Shoulder", "xi_shoulderr", "5"),
	GAME_BACK("Button Back", "xi_back", "6"),
	GAME_START("Button Start", "xi_start", "7"),
	GAME_LEFT_STICK("Button Left Stick", "xi_thumbl", "8"),
	GAME_RIGHT_STICK("Button Right Stick", "xi_thumbr", "9");

	private X360GameControlSelection(String displayName, String keyName, String... aliases) {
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
	 * Lazily filled per-instance table that omits GAME_UNKNOWN, so that constant is never matched.
	 */
	private X360GameControlSelection[] controls = null;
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
	 * Any constant can perform the lookup, since the result depends only on the alias argument; an
	 * index above "9" yields GAME_UNKNOWN.
	 */
	public X360GameControlSelection getControlSelection(String alias) {
		if (alias == null) {
			return null;
		}
		if (controls == null) {
			controls = new X360GameControlSelection[] {GAME_A, GAME_B, GAME_X, GAME_Y, GAME_LEFT_SHOULDER, GAME_RIGHT_SHOULDER, GAME_BACK, GAME_START, GAME_LEFT_STICK, GAME_RIGHT_STICK};
		}

		for (X360GameControlSelection control : controls) {
			Set<String> strings = control.getAliases();
			if (strings.contains(alias)) {
				return control;
			}
		}

		return GAME_UNKNOWN;
	}

}
