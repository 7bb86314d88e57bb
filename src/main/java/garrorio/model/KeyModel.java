/*
 * Catalogues input names for binding. Four builders each return a new combo box model of
 * KeyPanel.ControlSelection entries, each pairing a label such as "Page Up" with a key name such
 * as "pgup". getKeyDisplayName rebuilds all four lists on every call and searches them in order:
 * keyboard, mouse, joystick, then gamepad. isKeyAnalog classifies a key name by the constants at
 * the top.
 */
package garrorio.model;

import javax.swing.DefaultComboBoxModel;

import garrorio.KeyPanel;

public class KeyModel {

    // joystick binding prepend names
    public static final String AXIS_X = "axis_x";
    public static final String AXIS_Y = "axis_y";
    public static final String AXIS_Z = "axis_z";
    public static final String ROT_X = "rot_x";
    public static final String ROT_Y = "rot_y";
    public static final String ROT_Z = "rot_z";

    /**
     * The same strings serve as the joystick slider key names in populateJoystickBindings.
     */
    public static final String SLIDER_0 = "slider_0";
    public static final String SLIDER_1 = "slider_1";
    public static final String SLIDER_2 = "slider_2";

    // xbox 360 controller thumbstick names
    public static final String L_THUMB_X = "xi_thumblx";
    public static final String L_THUMB_Y = "xi_thumbly";
    public static final String R_THUMB_X = "xi_thumbrx";
    public static final String R_THUMB_Y = "xi_thumbry";

    /**
     * return true or false, this key is analog or digital
     */
    public static boolean isKeyAnalog(String keyName) {

        if (keyName == null) {
            return false;
        } else {
            return keyName.contains(AXIS_X) ||
                    keyName.contains(ROT_X) ||
                    keyName.contains(AXIS_Y) ||
                    keyName.contains(ROT_Y) ||
                    keyName.contains(AXIS_Z) ||
                    keyName.contains(ROT_Z) ||
                    keyName.contains(SLIDER_0) ||
                    keyName.contains(SLIDER_1) ||
                    keyName.contains(SLIDER_2) ||

                    keyName.equals(L_THUMB_X) ||
                    keyName.equals(L_THUMB_Y) ||
                    keyName.equals(R_THUMB_X) ||
                    keyName.equals(R_THUMB_Y);
        }
    }

    /**
     * given a key name, return the key's display name
     *
     * @param keyName
     * @return
     */
    public static String getKeyDisplayName(String keyName, boolean showOrigin) {

        // Null, empty and the literal text "null" all give null without a search.
        if (keyName == null || keyName.length() == 0 ||
                keyName.equals("null")) {
            return null;
        }

        // keyboard bindings
        DefaultComboBoxModel model = populateKeyboardBindings();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            KeyPanel.ControlSelection keyControl = (KeyPanel.ControlSelection) model.getElementAt(i);
            if (keyControl.getKeyName().equals(keyName)) {
                return (showOrigin ? "Keyboard " : "") + keyControl.getDisplayName();
            }
        }

        // mouse bindings
        model = populateMouseBindings();
        size = model.getSize();
        for (int i = 0; i < size; i++) {
            KeyPanel.ControlSelection keyControl = (KeyPanel.ControlSelection) model.getElementAt(i);
            if (keyControl.getKeyName().equals(keyName)) {
                return (showOrigin ? "Mouse " : "") + keyControl.getDisplayName();
            }
        }

        // joystick bindings
        model = populateJoystickBindings();
        size = model.getSize();
        for (int i = 0; i < size; i++) {
            KeyPanel.ControlSelection keyControl = (KeyPanel.ControlSelection) model.getElementAt(i);
            if (keyControl.getKeyName().equals(keyName)) {
                return (showOrigin ? "Joystick " : "") + keyControl.getDisplayName();
            }
        }

        // gamepad bindings
        model = populateGamepadBindings();
        size = model.getSize();
        for (int i = 0; i < size; i++) {
            KeyPanel.ControlSelection keyControl = (KeyPanel.ControlSelection) model.getElementAt(i);
            if (keyControl.getKeyName().equals(keyName)) {
                return (showOrigin ? "Gamepad " : "") + keyControl.getDisplayName();
            }
        }

        // A key found in none of the four lists also gives null.
        return null;
    }

    /**
     * key bindings
     */
    public static DefaultComboBoxModel populateKeyboardBindings() {
        // keyboard bindings
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Letters and digits use the same character for label and key, for example "a" and "a".
        for (char thisChar = 'a'; thisChar <= 'z'; thisChar++) {
            model.addElement(new KeyPanel.ControlSelection(String.valueOf(thisChar), String.valueOf(thisChar)));
        }
        for (int i = 0; i < 10; i++) {
            model.addElement(new KeyPanel.ControlSelection(String.valueOf(i), String.valueOf(i)));
        }
        // numpad
        for (int i = 0; i < 10; i++) {
            // Example: i = 5 gives the label "Numpad 5" and the key "np_5".
            model.addElement(new KeyPanel.ControlSelection("Numpad " + i, "np_" + i));
        }
        model.addElement(new KeyPanel.ControlSelection("Numpad /", "np_divide"));
        model.addElement(new KeyPanel.ControlSelection("Numpad *", "np_multiply"));
        model.addElement(new KeyPanel.ControlSelection("Numpad -", "np_subtract"));
        model.addElement(new KeyPanel.ControlSelection("Numpad +", "np_add"));
        model.addElement(new KeyPanel.ControlSelection("Numpad Enter", "np_enter"));
        model.addElement(new KeyPanel.ControlSelection("Numpad .", "np_period"));
        model.addElement(new KeyPanel.ControlSelection("Enter", "enter"));
        model.addElement(new KeyPanel.ControlSelection("Left Control", "lctrl"));
        model.addElement(new KeyPanel.ControlSelection("Right Control", "rctrl"));
        model.addElement(new KeyPanel.ControlSelection("Left Alt", "lalt"));
        model.addElement(new KeyPanel.ControlSelection("Right Alt", "ralt"));
        model.addElement(new KeyPanel.ControlSelection("Left Shift", "lshift"));
        model.addElement(new KeyPanel.ControlSelection("Right Shift", "rshift"));
        model.addElement(new KeyPanel.ControlSelection("Home", "home"));
        model.addElement(new KeyPanel.ControlSelection("End", "end"));
        model.addElement(new KeyPanel.ControlSelection("Insert", "insert"));
        model.addElement(new KeyPanel.ControlSelection("Delete", "delete"));
        model.addElement(new KeyPanel.ControlSelection("Page Up", "pgup"));
        model.addElement(new KeyPanel.ControlSelection("Page Down", "pgdn"));
        model.addElement(new KeyPanel.ControlSelection("Backspace", "backspace"));
        model.addElement(new KeyPanel.ControlSelection("Spacebar", "space"));
        model.addElement(new KeyPanel.ControlSelection("Up", "up"));
        model.addElement(new KeyPanel.ControlSelection("Down", "down"));
        model.addElement(new KeyPanel.ControlSelection("Left", "left"));
        model.addElement(new KeyPanel.ControlSelection("Right", "right"));
        model.addElement(new KeyPanel.ControlSelection("Comma", "comma"));
        model.addElement(new KeyPanel.ControlSelection("Period", "period"));
        model.addElement(new KeyPanel.ControlSelection("Back Slash", "backslash"));
        model.addElement(new KeyPanel.ControlSelection("Forward Slash", "forwardslash"));
        model.addElement(new KeyPanel.ControlSelection("Left Bracket", "lbracket"));
        model.addElement(new KeyPanel.ControlSelection("Right Bracket", "rbracket"));
        model.addElement(new KeyPanel.ControlSelection("Semicolon", "semicolon"));
        model.addElement(new KeyPanel.ControlSelection("Apostrophe", "apostrophe"));
        model.addElement(new KeyPanel.ControlSelection("Minus", "minus"));
        model.addElement(new KeyPanel.ControlSelection("Equals", "equals"));

        for (int i = 1; i <= 12; i++) {         // function keys
            // Keys run from "f1" to "f12".
            model.addElement(new KeyPanel.ControlSelection("F" + i, "f" + i));
        }

        return model;
    }

    /**
     * Builds 10 entries.
     */
    public static DefaultComboBoxModel populateMouseBindings() {
        // mouse bindings
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (int i = 1; i <= 6; i++) {
            // Keys run from "mouse1" to "mouse6".
            model.addElement(new KeyPanel.ControlSelection("Button " + i, "mouse" + i));
        }
        // These two keys contain "axis_x" and "axis_y", so isKeyAnalog treats them as analog; the
        // wheel entries are not analog.
        model.addElement(new KeyPanel.ControlSelection("X Axis", "maxis_x"));
        model.addElement(new KeyPanel.ControlSelection("Y Axis", "maxis_y"));
        model.addElement(new KeyPanel.ControlSelection("Mousewheel Up", "mwheel_up"));
        model.addElement(new KeyPanel.ControlSelection("Mousewheel Down", "mwheel_down"));

        return model;
    }

    /**
     * Builds 73 entries. All nine axis, rotation and slider keys test as analog in isKeyAnalog,
     * and none of the buttons do.
     */
    public static DefaultComboBoxModel populateJoystickBindings() {
        // joystick bindings
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new KeyPanel.ControlSelection("X Axis", "joyaxis_x"));
        model.addElement(new KeyPanel.ControlSelection("Y Axis", "joyaxis_y"));
        model.addElement(new KeyPanel.ControlSelection("Z Axis", "joyaxis_z"));
        model.addElement(new KeyPanel.ControlSelection("X Rotation", "joyrot_x"));
        model.addElement(new KeyPanel.ControlSelection("Y Rotation", "joyrot_y"));
        model.addElement(new KeyPanel.ControlSelection("Z Rotation", "joyrot_z"));
        model.addElement(new KeyPanel.ControlSelection("Slider 0", "slider_0"));
        model.addElement(new KeyPanel.ControlSelection("Slider 1", "slider_1"));
        model.addElement(new KeyPanel.ControlSelection("Slider 2", "slider_2"));

        for (int i = 1; i <= 64; i++) {
            // Keys run from "joybut_1" to "joybut_64"; labels repeat the mouse "Button n" text,
            // but the keys differ.
            model.addElement(new KeyPanel.ControlSelection("Button " + i, "joybut_" + i));
        }

        return model;
    }

    /**
     * Builds 20 entries: 16 buttons, shoulders, triggers and pad directions, then the four stick
     * axes.
     */
    public static DefaultComboBoxModel populateGamepadBindings() {
        // gamepad bindings
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new KeyPanel.ControlSelection("A Button", "xi_a"));
        model.addElement(new KeyPanel.ControlSelection("B Button", "xi_b"));
        model.addElement(new KeyPanel.ControlSelection("X Button", "xi_x"));
        model.addElement(new KeyPanel.ControlSelection("Y Button", "xi_y"));

        model.addElement(new KeyPanel.ControlSelection("Back", "xi_back"));
        model.addElement(new KeyPanel.ControlSelection("Start", "xi_start"));

        model.addElement(new KeyPanel.ControlSelection("Right Trigger", "xi_triggerr_btn"));
        model.addElement(new KeyPanel.ControlSelection("Left Trigger", "xi_triggerl_btn"));
        model.addElement(new KeyPanel.ControlSelection("Right Shoulder", "xi_shoulderr"));
        model.addElement(new KeyPanel.ControlSelection("Left Shoulder", "xi_shoulderl"));

        model.addElement(new KeyPanel.ControlSelection("Right Stick Button", "xi_thumbr"));
        model.addElement(new KeyPanel.ControlSelection("Left Stick Button", "xi_thumbl"));

        model.addElement(new KeyPanel.ControlSelection("Direction Pad Up", "xi_dpad_up"));
        model.addElement(new KeyPanel.ControlSelection("Direction Pad Down", "xi_dpad_down"));
        model.addElement(new KeyPanel.ControlSelection("Direction Pad Left", "xi_dpad_left"));
        model.addElement(new KeyPanel.ControlSelection("Direction Pad Right", "xi_dpad_right"));

        // These key strings equal the L_THUMB and R_THUMB constants, so they are the only gamepad
        // entries that isKeyAnalog reports as analog.
        model.addElement(new KeyPanel.ControlSelection("Left Stick Axis Up/Down", "xi_thumbly"));
        model.addElement(new KeyPanel.ControlSelection("Left Stick Axis Left/Right", "xi_thumblx"));

        model.addElement(new KeyPanel.ControlSelection("Right Stick Axis Up/Down", "xi_thumbry"));
        model.addElement(new KeyPanel.ControlSelection("Right Stick Axis Left/Right", "xi_thumbrx"));

        return model;
    }
}
