/*
 * Drives the program through Gui's helpers in a fresh temporary home whose profile folder holds
 * copies of the default actionmaps, then checks the files written there and the state of the
 * window. Each test answers dialogs in the order the program shows them, because reply and ok
 * block until a dialog appears and return its title only after the program moves on. Controls are
 * reached through reflection on private fields, so renaming one of those fields breaks these tests
 * at run time, not at compile time.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.table.TableModel;

import org.junit.Test;

import garrorio.ActionPanel.ActionSelection;

/** New actionmaps, first-time backup and joystick settings, from the default data files. */
public class DefaultsTest extends Gui {

    /**
     * The underscore is refused with a message, and the program then asks again, so the second
     * 'Enter a name' is the retry. No dialog may remain after 'fresh' is accepted.
     */
    @Test
    public void newRefusesAnUnderscoreThenCreatesACompleteActionmaps() throws Exception {
        File pilot = startOnPilot("active_actionmaps_mine.xml");
        JButton newButton = field(view(), "newActionmapsBtn");
        // Uses later, not ui, because the click opens a modal input dialog that would hold the
        // event thread until reply answers it.
        later(newButton::doClick);
        assertEquals("Enter a name", reply("my_maps"));
        assertEquals("Name may not include the '_' character", ok());
        assertEquals("Enter a name", reply("fresh"));
        assertEquals("MWLL Actionmapper - fresh", title());
        assertNull(dialog());
        assertTrue(new File(pilot, "actionmaps_fresh.xml").exists());
        assertTrue(read(new File(pilot, "joystick_fresh.cfg")).startsWith("joystick = 1\nx_axis_att = 1.0\n"));
        JTabbedPane tabs = field(view(), "mainTabbedPane");
        List<String> missing = new ArrayList<>();
        // Covers the first six tabs, which hold mapping panels; the joystick settings tab at index
        // 6 is left out.
        for (int t = 0; t < 6; t++) {
            ActionPanel panel = field(tabs.getComponentAt(t), "actionPanel");
            TableModel rows = ((javax.swing.JTable) field(panel, "actionTable")).getModel();
            for (int row = 0; row < rows.getRowCount(); row++) {
                ActionSelection action = (ActionSelection) rows.getValueAt(row, 0);
                if (action.isMissing()) {
                    missing.add(action.getActionName());
                }
            }
        }
        // Comparing the list's text rather than its size prints the missing action names when this
        // fails.
        assertEquals("[]", missing.toString());
    }

    @Test
    public void firstStartBacksUpActionmapsAndCreatesJoystickCfg() throws Exception {
        // Only actionmaps.xml exists and no active_ file, so on start the program backs it up as
        // the active 'original', reports that in a dialog and creates joystick.cfg with a copy
        // named after 'original'.
        File pilot = startOnPilot("actionmaps.xml");
        assertEquals("First time original backup created", ok());
        assertEquals("MWLL Actionmapper - original (Active)", title());
        assertEquals(read(new File(pilot, "actionmaps.xml")), read(new File(pilot, "active_actionmaps_original.xml")));
        assertTrue(read(new File(pilot, "joystick.cfg")).startsWith("joystick = 1\n"));
        assertEquals(read(new File(pilot, "joystick.cfg")), read(new File(pilot, "joystick_original.cfg")));
    }

    @Test
    public void movingASliderStoresTheSettingAndSaveWritesIt() throws Exception {
        File pilot = startOnPilot("active_actionmaps_mine.xml");
        // The tab is selected inside ui because the joystick panel's sections are built and shown
        // on the event thread.
        JPanel sections = ui(() -> {
            JTabbedPane tabs = field(view(), "mainTabbedPane");
            tabs.setSelectedIndex(6);
            return field(tabs.getComponentAt(6), "joyCfgPanel");
        });
        List<String> names = new ArrayList<>();
        for (java.awt.Component section : sections.getComponents()) {
            names.add(((JToggleButton) field(section, "twistyToggleBtn")).getText().trim());
        }
        assertEquals("[Joystick ID, X Axis, X Rotation, Y Axis, Y Rotation, Z Axis, Z Rotation, Slider 0, Slider 1]",
                names.toString());

        // Index 1 is the X Axis section from the list above; its settings start hidden and its
        // toggle shows them.
        java.awt.Component xAxis = sections.getComponent(1);
        JPanel settings = field(xAxis, "sectionPanel");
        assertFalse(settings.isVisible());
        ui(() -> ((JToggleButton) field(xAxis, "twistyToggleBtn")).doClick());
        assertTrue(settings.isVisible());
        JoystickCfgModPanel sensitivity = (JoystickCfgModPanel) settings.getComponent(0);
        assertEquals("x_axis_att", sensitivity.getSettingName());
        // The slider holds tenths, so 25 is stored as 2.5 in the working joystick properties, and
        // the title gains the Modified mark before any save.
        ui(() -> ((JSlider) field(sensitivity, "modSettingSlider")).setValue(25));
        assertEquals("2.5", view().workingJoyCfg.joystickSettings.getProperty("x_axis_att"));
        assertEquals("MWLL Actionmapper - * Modified * mine (Active)", title());

        // action runs through later, so the test waits for the title to lose its Modified mark.
        // The saved file keeps its settings in a fixed order, and because 'mine' is active
        // joystick.cfg is written with the same text.
        action("doSave");
        waitFor(() -> title().equals("MWLL Actionmapper - mine (Active)"));
        String saved = read(new File(pilot, "joystick_mine.cfg"));
        assertTrue(saved, saved.startsWith("joystick = 1\nx_axis_att = 2.5\nx_axis_off = 50\n"));
        assertEquals(saved, read(new File(pilot, "joystick.cfg")));
    }
}
