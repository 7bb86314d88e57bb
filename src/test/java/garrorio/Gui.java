package garrorio;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;

import garrorio.ActionPanel.ActionSelection;

/**
 * Drives the program as a user does: starts GarroRioApp in a temporary home,
 * answers its dialogs and works its controls on the event thread.
 */
public abstract class Gui {

    /** The temporary home standing for the user's Documents. */
    protected File home;

    /**
     * Each call makes a new empty folder, so files from one test never show up in another.
     */
    protected File newHome() throws IOException {
        home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        return home;
    }

    /** Creates a profile folder in the temporary home. */
    protected File profile(String name) {
        File dir = new File(home, "My Games/Crysis/Profiles/" + name);
        dir.mkdirs();
        return dir;
    }

    /** Writes the program's default actionmaps, which holds every action, to this file. */
    protected static void copyDefault(File file) throws IOException {
        Files.copy(Gui.class.getResourceAsStream("resources/actionmaps_default.xml"), file.toPath());
    }

    /** Writes the default actionmaps to this file with these actions bound: action, key, action, key... */
    protected static void copyDefault(File file, String... bindings) throws IOException {
        copyDefault(file);
        String text = read(file);
        // Bindings come in pairs; an odd count throws on the last action. Each action name is read
        // as a regular expression, and only its first entry still bound to "null" changes; a name
        // that matches nothing is skipped silently.
        for (int i = 0; i < bindings.length; i += 2) {
            text = text.replaceFirst("name=\"" + bindings[i] + "\"><key name=\"null\"/>",
                    "name=\"" + bindings[i] + "\"><key name=\"" + bindings[i + 1] + "\"/>");
        }
        write(file, text);
    }

    /** Starts on one profile "pilot" that holds these files; returns the profile folder. */
    protected File startOnPilot(String... fileNames) throws IOException {
        newHome();
        File pilot = profile("pilot");
        for (String fileName : fileNames) {
            copyDefault(new File(pilot, fileName));
        }
        start();
        // Even a single profile is announced with a dialog; answering it leaves the caller at the
        // next dialog or the main window.
        if (!"Selected pilot".equals(ok())) {
            throw new AssertionError("profile not selected");
        }
        return pilot;
    }

    /** Clicks the actionmaps of this name in the list. */
    protected static void select(String actionmapsName) {
        // Run later because the selection may open a modal dialog, which would keep invokeAndWait
        // from returning until it was answered.
        later(() -> {
            javax.swing.JList<?> list = field(view(), "actionmapsList");
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // The active entry carries a " (active)" suffix; if no entry matches, nothing is
                // selected and no error is raised.
                if (list.getModel().getElementAt(i).toString().replace(" (active)", "").equals(actionmapsName)) {
                    list.setSelectedIndex(i);
                }
            }
        });
        // Returns once the selection is handled or a modal dialog it opened is showing, since such
        // a dialog keeps pumping events.
        ui(() -> { });
    }

    /** Right-clicks the selected actionmaps and clicks the popup menu's item. */
    protected static void popup(String itemField) {
        ui(() -> {
            javax.swing.JList<?> list = field(view(), "actionmapsList");
            // A row must already be selected; with none, the index is -1 and there are no cell
            // bounds to click.
            Rectangle cell = list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex());
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON3));
        });
        // The item is clicked only once the popup shows, and later, because it may open a dialog.
        waitFor(() -> ((javax.swing.JPopupMenu) field(view(), "popMenu")).isVisible());
        later(((javax.swing.JMenuItem) field(view(), itemField))::doClick);
    }

    protected static String title() {
        return ui(() -> view().getFrame().getTitle());
    }

    protected static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the program as its main method does; start-up dialogs are then answered with reply(). */
    protected static void start(String... args) {
        // Cleared so that view() waits for the window of this start, not one left by an earlier
        // test.
        GarroRioView.reference = null;
        GarroRioApp.main(args);
    }

    /** Waits for the main window and returns its view. */
    protected static GarroRioView view() {
        // Waits for the frame to be showing, not just created, so its components are built before
        // tests reach them.
        waitFor(() -> GarroRioView.reference != null && GarroRioView.reference.getFrame().isShowing());
        return GarroRioView.reference;
    }

    @After
    public void closeWindows() {
        // Disposes dialogs left open by a failed test too, so dialog() in the next test cannot
        // find them.
        ui(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** Runs on the event thread and waits for the result. */
    protected static <T> T ui(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    // An Error such as AssertionError passes this catch; invokeAndWait wraps it,
                    // and it reaches the test as the cause of the RuntimeException below.
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    protected static void ui(Runnable run) {
        ui(() -> {
            run.run();
            return null;
        });
    }

    /** Starts on the event thread without waiting, for a step that opens a dialog. */
    protected static void later(Runnable run) {
        // Does not wait, so a modal dialog opened by run can still be answered with reply() from
        // this thread.
        EventQueue.invokeLater(run);
    }

    /** Performs one of the view's @Actions as its menu item, button or popup item does. */
    protected static void action(String name) {
        GarroRioView view = view();
        // An unknown action name fails on the event thread, not in the calling test.
        later(() -> GarroRioApp.getApplication().getContext().getActionMap(GarroRioView.class, view)
                .get(name).actionPerformed(new ActionEvent(view.getFrame(), ActionEvent.ACTION_PERFORMED, name)));
    }

    protected static void waitFor(Callable<Boolean> condition) {
        // Gives up after 20 s, checking every 20 ms; assertion errors and runtime exceptions from
        // the condition pass through unchanged.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The window of this type showing now, or null. */
    protected static <T extends Window> T showing(Class<T> type) {
        return ui(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            return null;
        });
    }

    /** The option pane of the dialog showing now, or null. */
    protected static JOptionPane dialog() {
        return ui(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    // Finds only dialogs built around a JOptionPane; the first showing window
                    // holding one wins.
                    JOptionPane pane = find(window, JOptionPane.class);
                    if (pane != null) {
                        return pane;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Waits for a message, question or input dialog and answers it: an input
     * dialog with the text or choice (null cancels), any other with the
     * option. Returns the dialog's title once the program has gone on to
     * its next dialog or finished the step.
     */
    protected static String reply(Object answer) {
        waitFor(() -> dialog() != null);
        JOptionPane pane = dialog();
        String title = ui(() -> {
            // The title is read before answering, because setting a value closes the dialog.
            String dialogTitle = ((java.awt.Dialog) pane.getTopLevelAncestor()).getTitle();
            if (pane.getWantsInput()) {
                if (answer != null) {
                    // A null answer leaves the input untouched and cancels instead.
                    pane.setInputValue(answer);
                }
                pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            } else {
                pane.setValue(answer);
            }
            return dialogTitle;
        });
        // This empty call returns only after the code following the dialog has run, or after it
        // opens another modal dialog.
        ui(() -> { });
        return title;
    }

    protected static String ok() {
        return reply(JOptionPane.OK_OPTION);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Only fields declared in the object's own class are found; one inherited from a
            // superclass fails here.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first component of this type inside the container, or null. */
    protected static <T> T find(Container container, Class<T> type) {
        // Searches depth-first in component order.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the tab with this title. */
    protected static MappingPanel tab(String title) {
        return ui(() -> {
            JTabbedPane tabs = field(view(), "mainTabbedPane");
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return (MappingPanel) tabs.getSelectedComponent();
        });
    }

    /** Clicks the row of this action in the tab's table; returns the row. */
    protected static ActionSelection click(MappingPanel tab, String actionName) {
        return ui(() -> {
            ActionPanel panel = field(tab, "actionPanel");
            JTable table = field(panel, "actionTable");
            for (int row = 0; row < table.getRowCount(); row++) {
                ActionSelection action = (ActionSelection) table.getValueAt(row, 0);
                if (actionName.equals(action.getActionName())) {
                    table.scrollRectToVisible(table.getCellRect(row, 0, true));
                    Rectangle cell = table.getCellRect(row, 0, true);
                    // Press and release with button 1 held, which is what moves a JTable's
                    // selection; no click event is sent.
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                        table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(),
                                MouseEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
                    }
                    return action;
                }
            }
            throw new AssertionError("no action " + actionName);
        });
    }

    /** The key panel of Binding #1 or #2 in this tab. */
    protected static KeyPanel keyPanel(MappingPanel tab, int binding) {
        // Only bindings 1 and 2 exist, as keyPanel_1 and keyPanel_2.
        return field(tab, "keyPanel_" + binding);
    }

    /** The key names of an action in the open actionmaps. */
    protected static java.util.List<String> keys(String actionMap, String action) {
        // Reads the actionmaps held in memory, not the file on disk.
        return ui(() -> ActionMaps.getActionKeys(actionMap, action));
    }
}
