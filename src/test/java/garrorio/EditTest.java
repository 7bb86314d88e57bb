/*
 * Exercises editing an open actionmaps: opening others from the list, missing and conflict marks,
 * binding keys through the key panels, saving, and reacting to a file changed on disk. Each test
 * builds its profile files from the default actionmaps, with copyDefault replacing the empty key
 * of chosen actions, starts the program and answers the 'Selected pilot' dialog before working any
 * control. Bindings are read back through keys as a list of the two binding slots, where an
 * unbound slot is the text "null".
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Test;

import garrorio.ActionPanel.ActionSelection;

/** Open, conflicts, bind, save, outside change. */
public class EditTest extends Gui {

    @Test
    public void openingAnotherLoadsItAndWarnsAboutMissingActions() throws Exception {
        newHome();
        File pilot = profile("pilot");
        copyDefault(new File(pilot, "active_actionmaps_mine.xml"));
        copyDefault(new File(pilot, "actionmaps_other.xml"), "jump", "space");
        // The regex removes the whole first line that names "moveforward", newline included, so
        // 'partial' lacks exactly that one action.
        write(new File(pilot, "actionmaps_partial.xml"),
                read(new File(pilot, "actionmaps_other.xml")).replaceFirst(".*\"moveforward\".*\n", ""));
        start();
        // Answers the 'Selected pilot' start-up dialog, which startOnPilot would otherwise answer.
        ok();

        select("other");
        assertEquals("MWLL Actionmapper - other", title());
        // The first slot of jump holds space and the second is unbound, as copyDefault wrote it
        // into 'other'.
        assertEquals(Arrays.asList("space", "null"), keys("player", "jump"));

        select("partial");
        assertEquals("Missing actions detected!", ok());
        MappingPanel player = tab("Player");
        assertTrue(click(player, "moveforward").isMissing());
        assertFalse(click(player, "moveback").isMissing());
        // Clicking moveforward again after moveback makes the key panels show moveforward, so the
        // label read below is its own.
        click(player, "moveforward");
        assertEquals("Action missing, please create a new actionmaps",
                ui(() -> ((JLabel) field(keyPanel(player, 1), "conflictLabel")).getText()));
    }

    @Test
    public void twoActionsOnOneKeyAreBothMarkedAlsoWithInvertedAxes() throws Exception {
        newHome();
        // Two actions on w clash; rotateyaw on invmaxis_x and xi_rotateyaw on rawmaxis_x must
        // clash too, so the inverted and raw forms of one axis count as the same control; jump
        // alone on space is the case without a conflict.
        copyDefault(new File(profile("pilot"), "active_actionmaps_mine.xml"),
                "moveforward", "w", "moveback", "w", "rotateyaw", "invmaxis_x", "xi_rotateyaw", "rawmaxis_x", "jump", "space");
        start();
        ok();
        MappingPanel player = tab("Player");
        ActionSelection forward = click(player, "moveforward");
        assertTrue(forward.hasConflict());
        // The label names the other action by its display text, not its action name.
        assertEquals("Conflicts with 'Move backward'.",
                ((JLabel) field(keyPanel(player, 1), "conflictLabel")).getText());
        assertTrue(click(player, "moveback").hasConflict());
        assertFalse(click(player, "jump").hasConflict());
        assertTrue(click(player, "xi_rotateyaw").hasConflict());
        // rotateyaw is clicked last so the label read next belongs to it and names xi_rotateyaw by
        // its display text.
        assertTrue(click(player, "rotateyaw").hasConflict());
        assertEquals("Conflicts with '(X) Aim left/right'.",
                ((JLabel) field(keyPanel(player, 1), "conflictLabel")).getText());
    }

    @Test
    public void bindingWritesTheActionAndItsMirrorAndMarksTheFileModified() throws Exception {
        startOnPilot("active_actionmaps_mine.xml");
        MappingPanel vehicle = tab("Vehicle");
        KeyPanel binding = keyPanel(vehicle, 1);
        click(vehicle, "Fire_Group1");
        // Choosing the keyboard and then index 5 of its list binds f here; the panel writes the
        // action at once.
        ui(() -> {
            ((JRadioButton) field(binding, "keyboardRadioBtn")).doClick();
            ((JComboBox<?>) field(binding, "keyboardBox")).setSelectedIndex(5);
        });
        assertEquals(Arrays.asList("f", "null"), keys("vehicle", "Fire_Group1"));
        // Stop_Fire_Group1 receives the same key without being clicked, as the mirror of
        // Fire_Group1.
        assertEquals(Arrays.asList("f", "null"), keys("vehicle", "Stop_Fire_Group1"));
        assertTrue(click(vehicle, "Fire_Group1").isModified());
        assertEquals("MWLL Actionmapper - * Modified * mine (Active)", title());
        assertTrue(((JMenuItem) field(view(), "saveMenuItem")).isEnabled());
        ui(() -> {
            JTable table = field(field(vehicle, "actionPanel"), "actionTable");
            // A Down key press moves the table to the next row, whose first binding is empty, so
            // the key panel follows a row chosen by keyboard as well as by mouse.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(null, binding.getSelectedKey()); // the key panels follow the row chosen with the keyboard

        // SetThrottleval takes only analog input, so its keyboard list holds just one entry saying
        // so.
        click(vehicle, "SetThrottleval");
        JComboBox<?> keyboard = field(binding, "keyboardBox");
        assertEquals(1, keyboard.getItemCount());
        assertEquals("Analog control only", keyboard.getItemAt(0).toString());
        ui(() -> {
            ((JRadioButton) field(binding, "joyRadioBtn")).doClick();
            ((JComboBox<?>) field(binding, "joyBox")).setSelectedIndex(2);
            ((JCheckBox) field(binding, "joyInverseCheckBox")).doClick();
            ((JCheckBox) field(binding, "joyRawCheckBox")).doClick();
        });
        assertEquals(9, ((JComboBox<?>) field(binding, "joyBox")).getItemCount());
        // Axis index 2 with inverse and raw ticked yields rawinvjoyaxis_z, and EnableThrottleval
        // receives the same value as its mirror.
        assertEquals(Arrays.asList("rawinvjoyaxis_z", "null"), keys("vehicle", "SetThrottleval"));
        assertEquals(Arrays.asList("rawinvjoyaxis_z", "null"), keys("vehicle", "EnableThrottleval"));
    }

    @Test
    public void saveWritesTheFileAndForTheActiveOneAlsoTheGameFiles() throws Exception {
        File pilot = startOnPilot("active_actionmaps_mine.xml", "actionmaps_other.xml");
        MappingPanel mech = tab("Mech");
        click(mech, "v_crouch");
        // Picking the keyboard in Binding #2 without choosing a key binds a, the value the saved
        // file is searched for.
        ui(() -> ((JRadioButton) field(keyPanel(mech, 2), "keyboardRadioBtn")).doClick());
        JMenuItem save = field(view(), "saveMenuItem");
        ui(() -> save.doClick());
        assertEquals("MWLL Actionmapper - mine (Active)", title());
        assertTrue(read(new File(pilot, "active_actionmaps_mine.xml")).contains("<key name=\"a\"/>"));
        assertTrue(read(new File(pilot, "actionmaps.xml")).contains("<key name=\"a\"/>"));
        assertTrue(new File(pilot, "joystick_mine.cfg").exists());
        assertTrue(new File(pilot, "joystick.cfg").exists());

        // 'other' is not active, so its save writes its own file and joystick cfg but leaves
        // actionmaps.xml without mouse1.
        select("other");
        click(mech, "v_crouch");
        ui(() -> ((JRadioButton) field(keyPanel(mech, 1), "mouseRadioBtn")).doClick());
        ui(() -> save.doClick());
        assertTrue(read(new File(pilot, "actionmaps_other.xml")).contains("<key name=\"mouse1\"/>"));
        assertTrue(new File(pilot, "joystick_other.cfg").exists());
        assertFalse(read(new File(pilot, "actionmaps.xml")).contains("mouse1"));
    }

    @Test
    public void aFileChangedOnDiskAsksToReopenTheNewVersion() throws Exception {
        File pilot = startOnPilot("active_actionmaps_mine.xml");
        // Waits until the window shows, so the file is open before it is rewritten below.
        view(); // opened
        File mine = new File(pilot, "active_actionmaps_mine.xml");
        copyDefault(new File(pilot, "changed.xml"), "jump", "space");
        write(mine, read(new File(pilot, "changed.xml")));
        // Moves the modification time 5 seconds ahead, so the program sees a time later than the
        // one it had for the file.
        mine.setLastModified(mine.lastModified() + 5000);

        MappingPanel player = tab("Player");
        click(player, "sprint");
        // Editing starts the check; answering Yes drops the unsaved sprint change and reopens the
        // file, whose jump is now space.
        later(() -> ((JRadioButton) field(keyPanel(player, 1), "keyboardRadioBtn")).doClick());
        assertEquals("Actionmaps file modified outside of this application, revert changes and open?",
                reply(JOptionPane.YES_OPTION));
        assertEquals(Arrays.asList("space", "null"), keys("player", "jump"));
        assertEquals(Arrays.asList("null", "null"), keys("player", "sprint"));
        assertEquals("MWLL Actionmapper - mine (Active)", title());
    }
}
