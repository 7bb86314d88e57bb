/*
 * Single catch-all selection reporting "Unknown" and an empty key name.
 */
package garrorio.enums;

public enum UnknownControlSelection implements IControlSelection {

	CONTROL_UNKNOWN;

	@Override
	public String getDisplayName() {
		return "Unknown";
	}

	@Override
	public String getKeyName() {
		return "";
	}

}
