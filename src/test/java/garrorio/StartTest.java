/*
 * Runs the whole Swing application through the helpers inherited from Gui. The tests set up
 * profile folders with actionmaps files, start the program, and then check the frame title, the
 * actionmaps list, the tabs, the menus and the key panels, or step through dialogs. Work on
 * components goes through ui, or through later when the call opens a dialog the test must answer.
 * The tests then call ok or reply once per dialog, in the order the dialogs appear. Two tests keep
 * the program's exit from ending the JVM: one uses a security manager that throws on exit, the
 * other uses an exit listener that refuses.
 */
package garrorio;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.jdesktop.application.Application;
import org.junit.Test;

/** Start and pick a profile, about, exit. */
public class StartTest extends Gui {

    /**
     * Builds a pilot profile with one active and one inactive actionmaps file and returns its
     * folder, which later tests read saved files from.
     */
    private File startOnOneProfile() throws Exception {
        return startOnPilot("active_actionmaps_mine.xml", "actionmaps_other.xml");
    }

    @Test
    public void oneProfileIsSelectedAndItsActiveActionmapsOpened() throws Exception {
        startOnOneProfile();
        GarroRioView view = view();
        // The title writes "(Active)" with a capital letter, while the list entry below uses
        // "(active)".
        assertEquals("MWLL Actionmapper - mine (Active)", title());
        JList<?> list = field(view, "actionmapsList");
        // The list order is not checked, so both entries are read on the UI thread and compared as
        // a sorted set.
        assertEquals("[mine (active), other]", ui(() -> new java.util.TreeSet<>(Arrays.asList(
            list.getModel().getElementAt(0).toString(), list.getModel().getElementAt(1).toString())).toString()));
        JTabbedPane tabs = field(view, "mainTabbedPane");
        assertEquals(7, tabs.getTabCount());
        List<String> menus = new ArrayList<>();
        JMenuBar bar = view.getMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            menus.add(menu.getText());
            for (int i = 0; i < menu.getItemCount(); i++) {
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators, so those are skipped.
                if (menu.getItem(i) != null) {
                    menus.add(menu.getItem(i).getText());
                }
            }
        }
        assertEquals("[File, Switch Profile..., New Actionmaps..., Save, Exit, Help, About...]", menus.toString());
        // Key panel 2 of the Mech tab is used only to check the label of its no-binding button.
        assertEquals("No binding", ((JRadioButton) field(keyPanel(tab("Mech"), 2), "noBindRadioBtn")).getText());
    }

    @Test
    public void severalProfilesTheArgumentPicksOneWithoutAsking() throws Exception {
        // With two profiles and no argument, the program would have to ask which one to use;
        // "-profile=bravo" selects it directly.
        newHome();
        copyDefault(new File(profile("alpha"), "active_actionmaps_a.xml"));
        copyDefault(new File(profile("bravo"), "active_actionmaps_b.xml"));
        start("-profile=bravo");
        assertEquals("MWLL Actionmapper - b (Active)", title());
    }

    @Test
    @SuppressWarnings("removal")
    public void aSingleProfileWithoutActionmapsIsReportedThenTheProgramExits() throws Exception {
        newHome();
        // The profile folder has no actionmaps files, which leads to the error dialog and exit
        // checked below.
        profile("pilot");
        AtomicBoolean exited = new AtomicBoolean();
        // Every permission passes; only an exit is turned into a recorded SecurityException.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                exited.set(true);
                throw new SecurityException("exit " + status); // keeps the test's JVM alive
            }
        });
        try {
            start();
            // The selection notice comes first and the missing-files error second; each ok call
            // answers the next one.
            assertEquals("Selected pilot", ok());
            assertEquals("No actionmaps files found", ok());
            waitFor(exited::get);
        } finally {
            // Removed in finally so that later tests run without this manager even if an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aboutShowsTitleAndVersionAndCloses() throws Exception {
        startOnOneProfile();
        // Menu 1 is Help and item 0 is About, as the menu list in the first test shows.
        JMenu help = view().getMenuBar().getMenu(1);
        // Clicked through later, so the test thread can go on to wait for the box.
        later(() -> help.getItem(0).doClick());
        waitFor(() -> showing(GarroRioAboutBox.class) != null);
        GarroRioAboutBox about = showing(GarroRioAboutBox.class);
        assertEquals("About: MWLL Actionmapper", about.getTitle());
        List<String> labels = new ArrayList<>();
        ui(() -> collectLabels(about.getContentPane(), labels));
        assertEquals("[MWLL Actionmapper, Version:, 1.0]", labels.toString());
        ui(() -> find(about.getContentPane(), JButton.class).doClick());
        waitFor(() -> showing(GarroRioAboutBox.class) == null);
    }

    /**
     * Only direct children are searched, so labels nested in inner panels are not collected.
     */
    private static void collectLabels(java.awt.Container container, List<String> labels) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JLabel) {
                labels.add(((JLabel) child).getText());
            }
        }
    }

    @Test
    public void closingWithUnsavedChangesAsksToSaveFirst() throws Exception {
        File pilot = startOnOneProfile();
        JFrame frame = view().getFrame();
        AtomicBoolean exitRequested = new AtomicBoolean();
        Application.getInstance().addExitListener(new Application.ExitListener() {
            public boolean canExit(java.util.EventObject event) {
                exitRequested.set(true);
                // Returning false vetoes the exit; the flag shows that closing reached the exit
                // request after the save.
                return false; // keeps the test's JVM alive
            }

            public void willExit(java.util.EventObject event) {
            }
        });
        MappingPanel player = tab("Player");
        click(player, "jump");
        // Choosing keyboard on key panel 1 for "jump" marks the maps as modified, which the title
        // then shows.
        ui(() -> ((JRadioButton) field(keyPanel(player, 1), "keyboardRadioBtn")).doClick());
        assertEquals("MWLL Actionmapper - * Modified * mine (Active)", ui(() -> frame.getTitle()));

        // The close event is sent through later because the save question blocks until the test
        // answers it.
        later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Save changes first?", reply(JOptionPane.YES_OPTION));
        assertEquals("Saved!", ok());
        waitFor(exitRequested::get);
        // The new binding is stored as "a" and the second slot stays "null".
        assertEquals(Arrays.asList("a", "null"), keys("player", "jump"));
        assertEquals(true, read(new File(pilot, "active_actionmaps_mine.xml")).contains("<key name=\"a\"/>"));
        // Saving writes the binding both to the profile's active file and to actionmaps.xml.
        assertEquals(true, read(new File(pilot, "actionmaps.xml")).contains("<key name=\"a\"/>"));
    }
}
