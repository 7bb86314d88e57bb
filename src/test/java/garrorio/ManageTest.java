/*
 * Checks the list actions on a profile's actionmaps files and switching between profiles by
 * looking at the files left in the profile folders. A file's name carries its state:
 * active_actionmaps_ marks the active one, actionmaps_ prefixes the others, joystick_ with the
 * same name holds its joystick settings, and actionmaps.xml with joystick.cfg are the game files
 * copied from the active one. Most tests start with mine active and other bound jump to space, so
 * the open file can be told apart by that binding.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.junit.Test;

/** Set active, duplicate, rename, delete, switch profile. */
public class ManageTest extends Gui {

    /**
     * Set by startWithMineActiveAndOther; the tests that call it read their files from here.
     */
    private File pilot;

    private void startWithMineActiveAndOther() throws Exception {
        newHome();
        pilot = profile("pilot");
        copyDefault(new File(pilot, "active_actionmaps_mine.xml"));
        copyDefault(new File(pilot, "actionmaps_other.xml"), "jump", "space");
        start();
        // Answers 'Selected pilot', then view waits until the main window is showing.
        ok();
        view();
    }

    @Test
    public void setActiveRenamesBothFilesAndCopiesToTheGameFiles() throws Exception {
        startWithMineActiveAndOther();
        select("other");
        JButton active = field(view(), "activeActionmapsBtn");
        // later, because the click ends in a message dialog that ok answers.
        later(active::doClick);
        assertEquals("Active actionmaps set", ok());
        // Setting 'other' active moves the prefix: other gains active_ and mine loses it, and the
        // game files are copied from other.
        assertTrue(new File(pilot, "active_actionmaps_other.xml").exists());
        assertTrue(new File(pilot, "actionmaps_mine.xml").exists());
        assertFalse(new File(pilot, "actionmaps_other.xml").exists());
        assertFalse(new File(pilot, "active_actionmaps_mine.xml").exists());
        assertEquals(read(new File(pilot, "active_actionmaps_other.xml")), read(new File(pilot, "actionmaps.xml")));
        assertTrue(read(new File(pilot, "actionmaps.xml")).contains("<key name=\"space\"/>"));
        assertEquals(read(new File(pilot, "joystick_other.cfg")), read(new File(pilot, "joystick.cfg")));
        assertEquals("Actionmap \"other\" is currently set active",
                ((JLabel) field(view(), "activeStatusLabel")).getText());
    }

    @Test
    public void duplicateCopiesToANewName() throws Exception {
        startWithMineActiveAndOther();
        select("other");
        // popup right-clicks the selected cell and clicks the named item, leaving its dialog for
        // reply.
        popup("dupeMenuItem");
        assertEquals("Enter a name", reply("copy"));
        assertEquals(read(new File(pilot, "actionmaps_other.xml")), read(new File(pilot, "actionmaps_copy.xml")));
        assertEquals("MWLL Actionmapper - copy", title());
        // The copy is opened at once, and jump bound to space shows it holds 'other's content.
        assertEquals(Arrays.asList("space", "null"), keys("player", "jump"));
    }

    @Test
    public void renameKeepsTheActiveFileActiveAndRenamesItsJoystickCfg() throws Exception {
        startWithMineActiveAndOther();
        select("mine");
        // Renaming the active file keeps its active_ prefix and renames its joystick cfg with it.
        popup("renameMenuItem");
        assertEquals("Enter a name", reply("main"));
        assertTrue(new File(pilot, "active_actionmaps_main.xml").exists());
        assertFalse(new File(pilot, "active_actionmaps_mine.xml").exists());
        assertTrue(new File(pilot, "joystick_main.cfg").exists());
        assertFalse(new File(pilot, "joystick_mine.cfg").exists());
        assertEquals("MWLL Actionmapper - main (Active)", title());
    }

    @Test
    public void deleteRefusesTheActiveFileAndDeletesAnotherWithItsJoystickCfg() throws Exception {
        startWithMineActiveAndOther();
        select("mine");
        popup("deleteMenuItem");
        // The active file is refused with a message and stays on disk.
        assertEquals("Make another actionmaps active to delete", ok());
        assertTrue(new File(pilot, "active_actionmaps_mine.xml").exists());

        select("other");
        // The joystick cfg exists at this point, so its absence after the delete shows the delete
        // removed it.
        assertTrue(new File(pilot, "joystick_other.cfg").exists());
        popup("deleteMenuItem");
        assertEquals("Delete this actionmaps?", reply(JOptionPane.OK_OPTION));
        assertFalse(new File(pilot, "actionmaps_other.xml").exists());
        assertFalse(new File(pilot, "joystick_other.cfg").exists());
        // Wraps the single remaining list entry in a list only to compare its printed text.
        assertEquals("[mine (active)]", ui(() -> String.valueOf(Arrays.asList(((javax.swing.JList<?>) field(view(), "actionmapsList")).getModel().getElementAt(0)))));
        assertEquals(1, (int) ui(() -> ((javax.swing.JList<?>) field(view(), "actionmapsList")).getModel().getSize()));
    }

    @Test
    public void switchProfileOpensTheChosenProfilesActiveActionmaps() throws Exception {
        newHome();
        copyDefault(new File(profile("alpha"), "active_actionmaps_a.xml"));
        copyDefault(new File(profile("alpha"), "actionmaps_x.xml"));
        copyDefault(new File(profile("bravo"), "active_actionmaps_b.xml"), "jump", "space");
        copyDefault(new File(profile("bravo"), "actionmaps_x.xml"), "jump", "j");
        // The profile argument opens alpha directly, so no 'Selected pilot' dialog is answered
        // here.
        start("-profile=alpha");
        select("x");
        assertEquals("MWLL Actionmapper - x", title());
        JMenuItem switchProfile = field(view(), "switchProfileItem");
        later(switchProfile::doClick);
        // The new profile's active file opens, and the profile label above the list shows bravo.
        assertEquals("Select a profile", reply("bravo"));
        assertEquals("MWLL Actionmapper - b (Active)", title());
        assertEquals(Arrays.asList("space", "null"), keys("player", "jump"));
        JScrollPane profilePane = field(view(), "profileScrollPane");
        assertEquals("bravo", ui(() -> find(profilePane.getColumnHeader(), JLabel.class).getText()));
        select("x"); // the same name as the one opened in alpha
        assertEquals("MWLL Actionmapper - x", title());
        // j, not alpha's unbound jump, shows the name is looked up in the current profile folder.
        assertEquals(Arrays.asList("j", "null"), keys("player", "jump"));
    }

    @Test
    public void savingTheActiveOneWhileSwitchingProfileWritesItsOwnProfile() throws Exception {
        newHome();
        File alpha = profile("alpha");
        copyDefault(new File(alpha, "active_actionmaps_a.xml"));
        File bravo = profile("bravo");
        copyDefault(new File(bravo, "active_actionmaps_b.xml"), "jump", "space");
        start("-profile=alpha");
        MappingPanel player = tab("Player");
        click(player, "jump");
        // Binding jump to a leaves alpha's open file modified before the switch.
        ui(() -> ((JRadioButton) field(keyPanel(player, 1), "keyboardRadioBtn")).doClick());
        later(((JMenuItem) field(view(), "switchProfileItem"))::doClick);
        assertEquals("Select a profile", reply("bravo"));
        // The profile is chosen first and the save question comes after, yet the save still writes
        // alpha's game file and not bravo's.
        assertEquals("Save changes before loading another actionmaps?", reply(JOptionPane.YES_OPTION));
        assertTrue(read(new File(alpha, "actionmaps.xml")).contains("<key name=\"a\"/>"));
        assertTrue(new File(bravo, "active_actionmaps_b.xml").exists());
        assertEquals("MWLL Actionmapper - b (Active)", title());
        assertEquals(Arrays.asList("space", "null"), keys("player", "jump"));
    }
}
