/*
 * Common contract for every selection enum: a display label and a key name.
 */
package garrorio.enums;

public interface IControlSelection {
	public String getDisplayName();
	public String getKeyName();
}
