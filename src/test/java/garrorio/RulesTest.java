/*
 * Checks the static rules of the model classes: how actionmaps file names are built and read back,
 * how ActionMaps rewrites the key elements of one action, which key names count as analog, and the
 * display names of keys and joystick settings. Most tests only call static methods and compare the
 * results. The key-element test first loads a small XML document from memory into ActionMaps, then
 * edits it and reads it back.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import garrorio.model.ActionmapsFileModel;
import garrorio.model.ActionmapsFileModel.ActionmapsFile;
import garrorio.model.JoystickCfgModel;
import garrorio.model.KeyModel;

/** The rules behind the tabs and files: file names, key elements, key kinds and names, setting names. */
public class RulesTest {

    @Test
    public void actionmapsFileNamesAndTheNamesReadFromThem() {
        // The active flag adds an "active_" prefix before "actionmaps_", and the name goes between
        // "actionmaps_" and ".xml".
        assertEquals("active_actionmaps_mine.xml", ActionmapsFileModel.createActionmapsFileName(true, "mine"));
        assertEquals("actionmaps_mine.xml", ActionmapsFileModel.createActionmapsFileName(false, "mine"));
        ActionmapsFile active = new ActionmapsFile(new File("active_actionmaps_mine.xml"));
        assertEquals("mine", active.getActionmapsName());
        assertTrue(active.isActive());
        assertEquals("mine (active)", active.toString());
        ActionmapsFile other = new ActionmapsFile(new File("actionmaps_Mech 2.xml"));
        assertEquals("Mech 2", other.getActionmapsName());
        assertFalse(other.isActive());
        // Equality ignores the active flag: "mine" as active and "mine" as inactive count as
        // equal.
        assertEquals(active, new ActionmapsFile(new File("actionmaps_mine.xml")));
        // Only the fixed prefix is stripped, so underscores inside the name, as in "my_maps", are
        // kept.
        ActionmapsFile underscored = new ActionmapsFile(new File("active_actionmaps_my_maps.xml"));
        assertEquals("my_maps", underscored.getActionmapsName());
        assertFalse(underscored.equals(new ActionmapsFile(new File("actionmaps_my_other.xml"))));
    }

    @Test
    public void setActionKeysAddsAndRemovesKeyElements() {
        ActionMaps.importActionMapsFromStream(new ByteArrayInputStream(("<actionmaps><actionmap name=\"mech\">"
                + "<action name=\"jump_jets\"><key name=\"space\"/></action></actionmap></actionmaps>").getBytes()));
        // A null in the list is still written and reads back as the string "null", so the list
        // keeps its three places.
        ActionMaps.setActionKeys("mech", "jump_jets", new ArrayList<>(Arrays.asList("j", null, "mouse2")));
        assertEquals(Arrays.asList("j", "null", "mouse2"), ActionMaps.getActionKeys("mech", "jump_jets"));
        ActionMaps.setActionKeys("mech", "jump_jets", new ArrayList<>(Arrays.asList("k")));
        assertEquals(Arrays.asList("k"), ActionMaps.getActionKeys("mech", "jump_jets"));
        // An empty list does not leave the action without keys; a single "null" key remains.
        ActionMaps.setActionKeys("mech", "jump_jets", new ArrayList<>());
        assertEquals(Arrays.asList("null"), ActionMaps.getActionKeys("mech", "jump_jets"));
        // An unknown action or an unknown actionmap gives null rather than an empty list.
        assertNull(ActionMaps.getActionKeys("mech", "jump"));
        assertNull(ActionMaps.getActionKeys("tank", "jump_jets"));
    }

    @Test
    public void analogKeysAndDisplayNames() {
        assertTrue(KeyModel.isKeyAnalog("joyaxis_x"));
        assertTrue(KeyModel.isKeyAnalog("invmaxis_y"));
        assertTrue(KeyModel.isKeyAnalog("rawslider_1"));
        // "xi_thumbry" is analog but "xi_thumbr" is not, so the final axis letter decides it.
        assertTrue(KeyModel.isKeyAnalog("xi_thumbry"));
        assertFalse(KeyModel.isKeyAnalog("xi_thumbr"));
        assertFalse(KeyModel.isKeyAnalog("joybut_3"));
        assertFalse(KeyModel.isKeyAnalog(null));
        assertEquals("Keyboard Numpad 1", KeyModel.getKeyDisplayName("np_1", true));
        assertEquals("Mouse Button 1", KeyModel.getKeyDisplayName("mouse1", true));
        assertEquals("Joystick Z Rotation", KeyModel.getKeyDisplayName("joyrot_z", true));
        // Here the flag is false and the result has no device word in front, unlike the three
        // calls above.
        assertEquals("Right Shoulder", KeyModel.getKeyDisplayName("xi_shoulderr", false));
        // Both "null" and a name with no display entry, such as "tab", give null.
        assertNull(KeyModel.getKeyDisplayName("null", true));
        assertNull(KeyModel.getKeyDisplayName("tab", true));
    }

    @Test
    public void joystickSettingNames() {
        // The suffixes map to words: "att" gives Sensitivity, "off" gives Deadzone and "max" gives
        // Maximum.
        assertEquals("X Axis Sensitivity", JoystickCfgModel.getSettingName("x_axis_att"));
        assertEquals("Z Rotation Deadzone", JoystickCfgModel.getSettingName("z_rot_off"));
        assertEquals("Slider 1 Maximum", JoystickCfgModel.getSettingName("slider_1_max"));
        assertEquals("Joystick ID", JoystickCfgModel.getSettingName("joystick"));
        // A null setting gives the text "NULL" rather than an exception.
        assertEquals("NULL", JoystickCfgModel.getSettingName(null));
    }
}
