/*
 * Runs the main window for editing actionmaps files in one chosen profile directory. The
 * constructor builds the widgets, adds six mapping tabs and a joystick tab, then forces a profile
 * choice. That choice fills the left-hand list and opens the active actionmaps. Choosing a list
 * entry calls doOpen, which loads the paired joystick_<name>.cfg into workingJoyCfg, imports the
 * actionmaps through the static ActionMaps helpers, runs the panels' conflict checks and clears
 * every modified flag. Saving, renaming, duplicating and deleting all work on the same state:
 * profileDir, workingFile, workingLastModified and workingJoyCfg. Each of them refreshes the list
 * and then reselects an entry, because replacing the list model drops the selection.
 */
package garrorio;

import static garrorio.ActionMaps.exportActionMaps;
import static garrorio.ActionMaps.importActionMaps;
import static garrorio.ActionMaps.importActionMapsFromStream;
import static garrorio.model.ActionmapsFileModel.MWLL_PROFILES_LOCATION;
import static garrorio.model.ActionmapsFileModel.createActionmapsFileName;
import static garrorio.model.ActionmapsFileModel.getMWLLProfiles;
import static garrorio.model.ActionmapsFileModel.getProfileActionmapsFiles;
import static garrorio.model.ActionmapsFileModel.performFirstTimeActionmapsOps;
import static garrorio.model.ActionmapsFileModel.setActiveActionmaps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import garrorio.MappingPanel.PanelType;
import garrorio.model.ActionmapsFileModel.ActionmapsFile;
import garrorio.model.FileCopy;
import garrorio.model.JoystickCfgModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class GarroRioView extends FrameView implements WindowListener {

    /**
     * One panel per vehicle tab. Each fan-out helper below (binds, deselect, conflict check, clear
     * modified) calls all six in this same order.
     */
    private MappingPanel playerPanel;
    private MappingPanel vehiclePanel;
    private MappingPanel mechPanel;
    private MappingPanel tankPanel;
    private MappingPanel vtolPanel;
    private MappingPanel aerospacePanel;
    /**
     * Reloaded after workingJoyCfg is replaced in doOpen and doNew, and again after every save,
     * through setAllActionSelectionsNotModified.
     */
    private JoystickCfgPanel joyPanel;
    /**
     * The actionmaps currently loaded for editing. It stays null until the first open, which is
     * why save, the close handler and the modified helpers all guard on null.
     */
    private ActionmapsFile workingFile;
    /**
     * Timestamp of workingFile taken at open and after each save. setWorkingFileModified compares
     * it with the file's current timestamp to spot edits made by other programs.
     */
    private long workingLastModified;
    /**
     * Reset to false by performAllConflictChecks before the panels run. It can be raised through
     * the public setter, and doOpen reads it only after the checks finish.
     */
    private boolean workingHasMissingActions = false;
    /**
     * Joystick settings for the working actionmaps. A fresh model is built on every open and new,
     * and it is written to joystick_<name>.cfg on save.
     */
    public JoystickCfgModel workingJoyCfg;
    /**
     * Current profile directory. Only doSelectProfile assigns it. The list, the name checks and
     * setActive all resolve files against it.
     */
    private File profileDir;
    /**
     * Set by the constructor so the static setStatusLabel can reach the single view. Calling
     * setStatusLabel before construction would dereference null.
     */
    public static GarroRioView reference;

    /**
     * The order matters here. initComponents creates mainTabbedPane, which initPanels fills. The
     * panels must exist before doSelectProfile, because doOpen calls into every one of them.
     */
    public GarroRioView(SingleFrameApplication app) {
        super(app);
        reference = this;

        initComponents();
        // The panels exist from here on. The profile selection that follows may open an
        // actionmaps, and that needs them.
        initPanels();

        // Force a select profile at startup
        doSelectProfile();

        // status bar initialization - message timeout, idle icon and busy
        // animation, etc
        ResourceMap resourceMap = getResourceMap();
        // The timeout and animation rate are read from the resource bundle and used directly as
        // Swing Timer delays in milliseconds.
        int messageTimeout = resourceMap.getInteger(
                "StatusBar.messageTimeout");
        // Clears the status text once the timeout passes.
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // Non-repeating, so each start clears the message once rather than on every tick.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger(
                "StatusBar.busyAnimationRate");
        // Fills all 15 slots from the keys StatusBar.busyIcons[0] through StatusBar.busyIcons[14].
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        // Steps through the busy frames on every tick.
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Wraps around: at index 14, (14 + 1) % 15 gives 0, so the animation loops back to
                // the first frame.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        // Hidden at startup. The progress bar sits in the status layout but nothing here makes it
        // visible.
        progressBar.setVisible(false);

        // Installed only after the startup profile and actionmaps are loaded. List changes made
        // during startup therefore reach no selection handler.
        addActionmapsListSelectionHandlers();
        ListCellRenderer renderer = new ComplexCellRenderer();
        actionmapsList.setCellRenderer(renderer);

        // Fixed 1000 by 600 window at the screen origin. It replaces whatever size the layouts
        // would prefer.
        getFrame().setBounds(0, 0, 1000, 600);
        // Registered so windowClosing can offer to save unsaved edits.
        getFrame().addWindowListener(this);
    }

    /**
     * Connects the actionmaps list to the editor. A selection change opens the chosen file, and a
     * non-primary click on the selected row shows the context menu.
     */
    private void addActionmapsListSelectionHandlers() {
        actionmapsList.addListSelectionListener(new ListSelectionListener() {

            // Debounce repeat selection events for the same actionmaps
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only events from the actionmaps list itself are handled.
                Object obj = e.getSource();
                if (obj == actionmapsList) {
                    Object selObj = actionmapsList.getSelectedValue();
                    if (selObj instanceof ActionmapsFile) {
                        ActionmapsFile actionmaps = (ActionmapsFile) selObj;
                        // compare with the one open now: a profile switch
                        // opens one without selecting it in the list
                        if (workingFile != null && workingFile.getFile().getParentFile().equals(
                                actionmaps.getFile().getParentFile())) {
                            // Same directory and same name as workingFile means the file is
                            // already open, so nothing is done. For example, doSave calls
                            // selectActionmapsOnList(workingFile). The event that fires lands here
                            // and returns, so no reload and no save prompt follow.
                            if (workingFile.getActionmapsName().equals(
                                    actionmaps.getActionmapsName())) {
                                return;
                            }
                        }
                        // A different file, or nothing open yet, goes through doOpen. doOpen may
                        // first ask to save unsaved changes.
                        doOpen(actionmaps);
                    }
                }
            }
        });

        // Shows the popup menu of actions for the selected entry.
        actionmapsList.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getSource() == actionmapsList) {
                    // Any button other than the primary one counts as a menu click.
                    if (e.getButton() != MouseEvent.BUTTON1) {
                        Object selObj = actionmapsList.getSelectedValue();
                        if (selObj instanceof ActionmapsFile) {
                            if (!actionmapsList.isSelectionEmpty()) {
                                // The popup appears only when the row under the pointer is already
                                // the selected row. It is placed 5 pixels right of the click.
                                if (actionmapsList.locationToIndex(e.getPoint()) == actionmapsList.getSelectedIndex()) {
                                    popMenu.show(actionmapsList, e.getX() + 5,
                                            e.getY());
                                }
                            }
                        }
                    }
                }
            }

            // The remaining mouse events are not used.
            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

        });
    }

    /**
     * Makes the list's selected entry the active actionmaps; the toolbar button calls it too. It
     * acts on the list selection, not necessarily on workingFile. Current edits are saved first,
     * so the active copy includes them.
     */
    @Action
    public void setActive() {
        Object selObj = actionmapsList.getSelectedValue();
        if (selObj instanceof ActionmapsFile) {
            doSave();
            ActionmapsFile actionmaps = (ActionmapsFile) selObj;
            // Applies the choice inside the current profileDir.
            setActiveActionmaps(actionmaps, profileDir);
            setStatusLabel("Set active actionmaps '"
                    + actionmaps.getActionmapsName() + "'.");
            JOptionPane.showMessageDialog(getFrame(),
                    "Active actionmaps set to '"
                    + actionmaps.getActionmapsName() + "'.",
                    "Active actionmaps set",
                    JOptionPane.INFORMATION_MESSAGE);
            // Rebuilds the list so that every entry's active flag is reloaded.
            updateProfileActionmapsList();
            // With null, selectActionmapsOnList picks the entry flagged active and returns that
            // freshly built object. workingFile becomes that object, and the list selection is
            // restored.
            workingFile = selectActionmapsOnList(null);
        }
    }

    /**
     * Deletes the selected actionmaps and its joystick cfg after a confirmation. The active
     * actionmaps is refused before any prompt, so a profile always keeps an active file.
     */
    @Action
    public void doDelete() {
        Object selObj = actionmapsList.getSelectedValue();
        if (selObj instanceof ActionmapsFile) {
            ActionmapsFile actionmaps = (ActionmapsFile) selObj;
            if (actionmaps.isActive()) {
                JOptionPane.showMessageDialog(getFrame(),
                        "This actionmaps is still active and cannot be deleted",
                        "Make another actionmaps active to delete",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            int confirm = JOptionPane.showConfirmDialog(getFrame(),
                    "Are you sure you want to delete '"
                    + actionmaps.getActionmapsName() + "'?",
                    "Delete this actionmaps?",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Cancel or closing the dialog does nothing. Only OK proceeds.
            if (confirm == JOptionPane.OK_OPTION) {
                // Delete actionmaps file and its associated joystick cfg
                if (actionmaps.getFile().delete()) {
                    // The status message depends only on whether the actionmaps file delete above
                    // succeeded. The joystick cfg delete result is not checked.
                    getJoystickCfgFile(actionmaps, false).delete();
                    setStatusLabel("Deleted file '"
                            + actionmaps.getActionmapsName() + "'.");
                    updateProfileActionmapsList();
                    // After the refresh, null reselects the entry that is still active.
                    selectActionmapsOnList(null);
                } else {
                    setStatusLabel("Error deleting file");
                }
            }
        }
    }

    /**
     * Renames the selected actionmaps and its paired joystick cfg. The user may save pending edits
     * first, because the rename moves the file on disk.
     */
    @Action
    public void doRename() {
        Object selObj = actionmapsList.getSelectedValue();
        if (selObj instanceof ActionmapsFile) {
            ActionmapsFile actionmaps = (ActionmapsFile) selObj;
            if (workingFile != null && workingFile.isModified()) {
                int confirm = JOptionPane.showConfirmDialog(getFrame(),
                        "Save changes made to this actionmaps before renaming?\n",
                        "Save changes before renaming?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (confirm == JOptionPane.YES_OPTION) {
                    doSave();
                }
            }

            // Prefilled with the current name. It returns null on cancel or when the name is left
            // unchanged, so nothing is renamed in either case.
            ActionmapsFile newActionmaps = showActionmapsNameDialog(actionmaps.getActionmapsName());

            if (newActionmaps != null) {
                // If the actionmaps rename fails, only the error status is set, and neither file
                // nor the list changes.
                if (actionmaps.getFile().renameTo(newActionmaps.getFile())) {
                    // Rename actionmaps file and its associated joystick cfg
                    getJoystickCfgFile(actionmaps, true).renameTo(
                            getJoystickCfgFile(newActionmaps, true));
                    setStatusLabel("Renamed file to '"
                            + newActionmaps.getActionmapsName() + "'.");
                    // If it was active, set the renamed actionmaps active
                    if (actionmaps.isActive()) {
                        // isActive is read from the old object, which still holds the state from
                        // before the rename. The new name is then made active in profileDir.
                        setActiveActionmaps(newActionmaps, profileDir);
                    }
                    updateProfileActionmapsList();
                    // The renamed entry is matched by its new name in the rebuilt list.
                    selectActionmapsOnList(newActionmaps);
                } else {
                    setStatusLabel("Error renaming file");
                }
            }
        }
    }

    /**
     * Copies the selected actionmaps to a new name the user enters, along with its joystick cfg.
     */
    @Action
    public void doDuplicate() {
        Object selObj = actionmapsList.getSelectedValue();
        if (selObj instanceof ActionmapsFile) {
            ActionmapsFile actionmaps = (ActionmapsFile) selObj;
            if (workingFile != null && workingFile.isModified()) {
                int confirm = JOptionPane.showConfirmDialog(getFrame(),
                        "Save changes made to this actionmaps before duplicating?\n",
                        "Save changes before duplicating?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (confirm == JOptionPane.YES_OPTION) {
                    doSave();
                }
            }

            // A null initial name means an unchanged entry can never end the dialog early. Only
            // cancel or a valid new name returns.
            ActionmapsFile newActionmaps = showActionmapsNameDialog(null);

            if (newActionmaps != null) {
                try {
                    setStatusLabel("Duplicating file");
                    // Both copies use absolute paths. The source joystick cfg is resolved with
                    // saveFlag false, so if it is missing it is first created from joystick.cfg.
                    // The target uses true, which just builds the path.
                    FileCopy.copy(actionmaps.getFile().getAbsolutePath(),
                            newActionmaps.getFile().getAbsolutePath());
                    // and its associated joystick cfg
                    FileCopy.copy(getJoystickCfgFile(actionmaps, false).getAbsolutePath(),
                            getJoystickCfgFile(newActionmaps, true).getAbsolutePath());
                    setStatusLabel("Finished duplicating file to '"
                            + newActionmaps.getActionmapsName() + "'.");
                } catch (Exception e) {
                    // A failure in either copy is printed and shown in the status bar. The list is
                    // still refreshed below.
                    e.printStackTrace();
                    setStatusLabel("Error duplicating file");
                }
                // Runs whether or not the copy succeeded, so the list always reflects the files
                // actually on disk.
                updateProfileActionmapsList();
                selectActionmapsOnList(newActionmaps);
            }
        }
    }

    /**
     * Writes the working actionmaps and its joystick cfg. Nothing happens when no file is open.
     */
    @Action
    public void doSave() {
        if (workingFile != null) {
            statusMessageLabel.setText("Saving...");
            // Exports the state held by ActionMaps into the working file's path.
            exportActionMaps(workingFile.getFile());
            // saveFlag true only builds the joystick_<name>.cfg path, so no default copy is made
            // before writing.
            workingJoyCfg.exportJoystickCfg(getJoystickCfgFile(workingFile, true));
            // Taken after the export, so this save's own timestamp is not later mistaken for an
            // outside change.
            workingLastModified = workingFile.lastModified();
            workingFile.setModified(false);
            if (workingFile.isActive()) {
                // the file's own profile: a profile switch saves it after profileDir changed
                setActiveActionmaps(workingFile, workingFile.getFile().getParentFile());
            }
            statusMessageLabel.setText("Finished saving "
                    + workingFile.getFile().getName() + ".");
            // Also calls setWorkingFileModified(false), which resets the window title and disables
            // the save item.
            setAllActionSelectionsNotModified();
            updateProfileActionmapsList();
            // Reselecting workingFile triggers the list listener's same-name check, so no reload
            // happens.
            selectActionmapsOnList(workingFile);
        }
    }

    /**
     * Loads an actionmaps file into the editor. A null argument is ignored. If the current file
     * has unsaved edits, the user may save them first.
     */
    @Action
    public void doOpen(ActionmapsFile actionmapsFile) {
        if (actionmapsFile != null) {
            if (workingFile != null && workingFile.isModified()) {
                int confirm = JOptionPane.showConfirmDialog(getFrame(),
                        "Save changes made to this actionmaps before loading another?\n",
                        "Save changes before loading another actionmaps?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (confirm == JOptionPane.YES_OPTION) {
                    doSave();
                }
            }
            // A new model for each open, so settings from the previous file cannot carry over.
            workingJoyCfg = new JoystickCfgModel();
            // saveFlag false means that if joystick_<name>.cfg is missing, it is created from
            // joystick.cfg, or from defaults, before it is read.
            workingJoyCfg.importJoystickCfgFile(getJoystickCfgFile(
                    actionmapsFile, false));
            joyPanel.reloadSettings();
            workingFile = actionmapsFile;
            // Baseline that setWorkingFileModified later uses to detect outside edits.
            workingLastModified = actionmapsFile.lastModified();
            statusMessageLabel.setText("Loading...");
            importActionMaps(workingFile.getFile());
            statusMessageLabel.setText("Successfully loaded "
                    + workingFile.getFile().getName() + ".");
            // Must come after the import and before the check of workingHasMissingActions below.
            // The conflict pass resets that flag and decides it again.
            performAllConflictChecks();
            // Clears the modified flags that loading may have set, so a freshly opened file shows
            // as unchanged.
            setAllActionSelectionsNotModified();
            updateActionTableBinds();
            deselectAllActions();
            updateActiveStatusLabel(actionmapsFile);
            // Warns only when a conflict check in this load raised the flag.
            if (workingHasMissingActions) {
                java.net.URL imgURL = getClass().getResource("resources/question-big.png");
                Icon icon = new ImageIcon(imgURL);
                JOptionPane.showMessageDialog(getFrame(),
                        "At least one action was not detected in the selected actionmaps file: '"
                        + workingFile.getActionmapsName() + "'\n"
                        + "These missing actions will be highlighted and placed next to a '?' icon.\n\n"
                        + "You will be unable to configure any actions determined to be missing.\n"
                        + "        Note: Use the 'File -> New Actionmaps' menu option to have an actionmaps created\n"
                        + "        that has all necessary actions present.\n\n",
                        "Missing actions detected!",
                        JOptionPane.WARNING_MESSAGE,
                        icon);
            }
        }
    }

    /**
     * Shows whether the given actionmaps is active, in the toolbar label and on the button icon. A
     * null argument clears only the label text and leaves the last icon in place.
     */
    private void updateActiveStatusLabel(ActionmapsFile actionmapsFile) {
        if (actionmapsFile == null) {
            activeStatusLabel.setText(null);
            return;
        }

        String statusText = "Actionmap \"" + actionmapsFile.getActionmapsName() + "\"";
        ImageIcon icon = null;
        // Active files get the active icon. Any other file gets the arrow icon, which invites the
        // user to press the button and make it active.
        if (actionmapsFile.isActive()) {
            statusText += " is currently set active";
            java.net.URL imgURL = getClass().getResource("resources/active.png");
            icon = new ImageIcon(imgURL);
        } else {
            statusText += " is not set active";
            java.net.URL imgURL = getClass().getResource("resources/twisty_right.png");
            icon = new ImageIcon(imgURL);
        }

        activeStatusLabel.setText(statusText);
        activeActionmapsBtn.setIcon(icon);
    }

    /**
     * Returns the joystick cfg paired with an actionmaps: joystick_<name>.cfg in the same
     * directory. For example, an actionmaps named Mech1 pairs with joystick_Mech1.cfg. A null
     * actionmaps gives null.
     */
    private File getJoystickCfgFile(ActionmapsFile actionmapsFile,
            boolean saveFlag) {
        if (actionmapsFile == null) {
            return null;
        }
        // Generate new joystick cfg file name
        File joyCfgFile = new File(actionmapsFile.getFile().getParentFile(),
                "joystick_" + actionmapsFile.getActionmapsName()
                + ".cfg");
        // With saveFlag true, or when the paired file already exists, only the path is returned
        // and no file is touched.
        if (!saveFlag && !joyCfgFile.exists()) {
            // This is a load, the new joystick cfg file does not yet exist
            // so use the active actionmap's current joystick cfg file
            File activeJoyCfgFile = new File(actionmapsFile.getFile().getParentFile(),
                    "joystick.cfg");
            // Makes sure joystick.cfg exists as a copy source by writing one with default
            // settings.
            if (!activeJoyCfgFile.exists()) {
                // The current joystick.cfg file does not exist, create it
                // with default settings
                JoystickCfgModel newDefaultJoyCfg = new JoystickCfgModel();
                newDefaultJoyCfg.importJoystickCfgDefault();
                newDefaultJoyCfg.exportJoystickCfg(activeJoyCfgFile);
            }
            // A failed copy is printed only. The path is still returned, even if the file may not
            // exist.
            try {
                // Attempt to copy new joystick_ cfg file from current
                // joystick.cfg
                // (Presume it is the settings for the active actionmap)
                FileCopy.copy(activeJoyCfgFile.getAbsolutePath(),
                        joyCfgFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return joyCfgFile;
    }

    /**
     * Asks until the user gives a usable new name or cancels. Input is trimmed, then checked in
     * order: unchanged, empty, '_', 'active', already used, and rejected by the filesystem. It
     * returns an ActionmapsFile in profileDir that is not yet written, or null.
     */
    private ActionmapsFile showActionmapsNameDialog(String initialName) {
        ActionmapsFile actionmaps = null;
        while (actionmaps == null) {
            Object input = JOptionPane.showInputDialog(getFrame(),
                    "Please enter a name for the actionmaps:\n",
                    "Enter a name",
                    JOptionPane.QUESTION_MESSAGE, null, null, initialName);
            // showInputDialog returns null on cancel, which falls to the final else and ends the
            // loop with null.
            if (input instanceof String) {
                String inputName = ((String) input).trim();
                // An unchanged name, as in a rename where the user just presses OK, ends with
                // null. With a null initial name this branch never matches.
                if (inputName.equals(initialName)) {
                    break;
                } else if (inputName.length() == 0) {
                    // An empty or all-space entry simply shows the dialog again, with no message.
                    continue;
                } else if (inputName.contains("_")) {
                    JOptionPane.showMessageDialog(
                            getFrame(),
                            "Actionmaps name may not included the '_' character since it is reserved for internal use.",
                            "Name may not include the '_' character",
                            JOptionPane.ERROR_MESSAGE);
                    continue;
                } else if (inputName.contains("active")) {
                    JOptionPane.showMessageDialog(
                            getFrame(),
                            "Actionmaps name may not included the word 'active' since it is reserved for internal use.",
                            "Name may not include the word 'active'",
                            JOptionPane.ERROR_MESSAGE);
                    continue;
                } else {
                    // Make sure there is no other actionmaps with the same name
                    List<ActionmapsFile> fileList = getProfileActionmapsFiles(profileDir);
                    boolean nameAlreadyInUse = false;
                    for (ActionmapsFile thisActionmaps : fileList) {
                        if (thisActionmaps.getActionmapsName().equals(inputName)) {
                            nameAlreadyInUse = true;
                            break;
                        }
                    }
                    if (nameAlreadyInUse) {
                        JOptionPane.showMessageDialog(
                                getFrame(),
                                "Actionmaps name is already in use, please enter another name.",
                                "Actionmaps name already in use",
                                JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    // The probe below uses the file name the actionmaps will actually get.
                    String fileName = createActionmapsFileName(false, inputName);
                    try {
                        // Probe whether the name is a valid file name
                        File.createTempFile(fileName, null).delete();
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(
                                getFrame(),
                                "Actionmaps name cannot be created due to usage of "
                                + "Operating System reserved characters\n\n"
                                + "Please enter another name.",
                                "Actionmaps name cannot be created",
                                JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    // Only a path object. Nothing is written until a save.
                    actionmaps = new ActionmapsFile(new File(profileDir,
                            fileName));
                    break;
                }
            } else {
                break;
            }
        }
        return actionmaps;
    }

    /**
     * Creates a new actionmaps from the bundled default XML under a name the user enters. It then
     * saves and opens it. The user may save pending edits first.
     */
    @Action
    public void doNew() {
        if (workingFile != null && workingFile.isModified()) {
            int confirm = JOptionPane.showConfirmDialog(getFrame(),
                    "Save changes made to this actionmaps before creating a new one?\n",
                    "Save changes before creating a new actionmaps?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (confirm == JOptionPane.YES_OPTION) {
                doSave();
            }
        }

        ActionmapsFile actionmaps = showActionmapsNameDialog(null);
        if (actionmaps == null) {
            return;
        }

        // If the import fails, the method returns before workingFile or the joystick model are
        // replaced.
        try {
            statusMessageLabel.setText("Creating new actionmaps from default...");
            importActionMapsFromStream(getClass().getResourceAsStream(
                    "resources/actionmaps_default.xml"));
            statusMessageLabel.setText("New actionmaps created from default.");
        } catch (Exception e) {
            e.printStackTrace();
            statusMessageLabel.setText("Error creating new!");
            return;
        }
        // New files start from default joystick settings rather than copying joystick.cfg.
        workingJoyCfg = new JoystickCfgModel();
        workingJoyCfg.importJoystickCfgDefault();
        joyPanel.reloadSettings();
        // workingFile must be set before doSave, which does nothing while it is null. The save
        // writes both files to disk for the first time.
        workingFile = actionmaps;
        workingLastModified = actionmaps.lastModified();
        doSave();
        performAllConflictChecks();
        setAllActionSelectionsNotModified();
        updateActionTableBinds();
        deselectAllActions();
        // The list is rebuilt after the save so the new file appears, then it is selected by name.
        updateProfileActionmapsList();
        selectActionmapsOnList(actionmaps);
    }

    /**
     * Static entry point for setting the status text through the single instance kept in
     * reference.
     */
    public static void setStatusLabel(String label) {
        reference.statusMessageLabel.setText(label);
    }

    /**
     * The about box is built once on first use and reused after that, centred on the main frame.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = GarroRioApp.getApplication().getMainFrame();
            aboutBox = new GarroRioAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        GarroRioApp.getApplication().show(aboutBox);
    }

    /**
     * Chooses the profile directory, fills the list and opens its active actionmaps. It runs at
     * startup and from the menu. No profiles at all ends the program. A single profile is taken
     * without asking.
     */
    @Action
    public void doSelectProfile() {
        List<File> profiles = getMWLLProfiles();
        if (profiles.isEmpty()) {
            profileDir = null;
            JOptionPane.showMessageDialog(getFrame(),
                    "No profiles found in My Documents\\"
                    + MWLL_PROFILES_LOCATION + ".\n\n"
                    + "You must create a new Profile in Crysis before using this application.\n",
                    "No profiles found, exiting!",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        } else if (profiles.size() == 1) {
            profileDir = profiles.get(0);
            JOptionPane.showMessageDialog(getFrame(),
                    "Automatically selected profile '" + profileDir.getName()
                    + "'",
                    "Selected " + profileDir.getName(),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Build a list suitable for a selection dialog
            Object[] profileArray = new Object[profiles.size()];

            Object selection;
            String selectedProfile = null;

            // A -profile=<name> program argument picks the profile without showing the dialog.
            String paramSelectProfile = null;
            String preSelectProfile = null;
            if (GarroRioApp.args != null
                    && GarroRioApp.args.length > 0) {
                for (int i = 0; i < GarroRioApp.args.length; i++) {
                    String argStr = GarroRioApp.args[i];
                    if (argStr.startsWith("-profile")) {
                        // For -profile="My Profile" the text after '=' is "\"My Profile\"", and
                        // removing the quotes leaves My Profile. Without '=', indexOf gives -1, so
                        // the whole argument is kept.
                        paramSelectProfile = argStr.substring(argStr.indexOf("=") + 1);
                        // replace Unix quoted spaces
                        paramSelectProfile = paramSelectProfile.replaceAll("\"",
                                "");
                        // The argument is blanked after use, so a later profile switch from the
                        // menu shows the dialog.
                        GarroRioApp.args[i] = "";
                    }
                }
            }

            // Only an exact, case-sensitive name match preselects a profile. An unknown name falls
            // back to the dialog.
            for (int i = 0; i < profiles.size(); i++) {
                String profileName = profiles.get(i).getName();
                if (profileName.equals(paramSelectProfile)) {
                    preSelectProfile = profileName;
                    break;
                }
            }

            if (preSelectProfile == null) {
                // No profile was pre-selected with a parameter
                // Show a dialog for user selection
                for (int i = 0; i < profiles.size(); i++) {
                    profileArray[i] = profiles.get(i).getName();
                    // On later switches the current profile is preselected in the dialog. At
                    // startup profileDir is still null, so nothing is preselected.
                    if (profiles.get(i).equals(profileDir)) {
                        selectedProfile = profiles.get(i).getName();
                    }
                }

                selection = JOptionPane.showInputDialog(getFrame(),
                        "Please choose a profile.",
                        "Select a profile",
                        JOptionPane.QUESTION_MESSAGE, null, profileArray,
                        selectedProfile);
            } else {
                // A profile was specified in the params, select it and
                // skip the dialog
                selection = preSelectProfile;
            }

            // Cancel returns null, which is not a String, so profileDir keeps its value.
            if (selection instanceof String) {
                String selStr = (String) selection;
                for (File thisProfile : profiles) {
                    if (selStr.equals(thisProfile.getName())) {
                        profileDir = thisProfile;
                        break;
                    }
                }
            }
            // Only possible at startup when the dialog is cancelled. On a later switch, cancelling
            // keeps the previous profile.
            if (profileDir == null) {
                System.exit(0);
            }
        }

        // An actionmaps is opened only if some file in the profile is flagged active.
        updateProfileActionmapsList();
        autoSelectActiveActionmaps();
    }

    /**
     * Refreshes the bind columns of all six mapping tables from the state just imported.
     */
    private void updateActionTableBinds() {
        playerPanel.updateActionTableBinds();
        vehiclePanel.updateActionTableBinds();
        mechPanel.updateActionTableBinds();
        tankPanel.updateActionTableBinds();
        vtolPanel.updateActionTableBinds();
        aerospacePanel.updateActionTableBinds();
    }

    /**
     * Clears the selected action in every tab so no stale row from the previous file stays
     * selected.
     */
    private void deselectAllActions() {
        playerPanel.deselectAction();
        vehiclePanel.deselectAction();
        mechPanel.deselectAction();
        tankPanel.deselectAction();
        vtolPanel.deselectAction();
        aerospacePanel.deselectAction();
    }

    /**
     * Marks the working file as modified or saved. It updates the window title, the matching list
     * entry and the save menu item. When marking as modified, it first checks whether the file
     * changed on disk since it was opened or saved.
     */
    public void setWorkingFileModified(boolean modified) {
        if (workingFile != null) {
            String titleStr = null;
            if (modified) {
                long lastModified = workingFile.lastModified();
                // Any difference from the stored baseline means something else wrote the file.
                if (workingLastModified != lastModified) {
                    int response = JOptionPane.showConfirmDialog(getFrame(),
                            "The actionmaps file currently being edited has been modified outside of this application.\n\n"
                            + "Would you like to revert any recently made changes and open the new version?\n"
                            + "    - Press 'Yes' to open the new version, but lose all recently made changes.\n"
                            + "    - Press 'No' to continue making changes for the file in memory.\n\n",
                            "Actionmaps file modified outside of this application, revert changes and open?",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    // The baseline is updated whatever the answer, so the same outside change
                    // prompts only once.
                    workingLastModified = lastModified;
                    if (response == JOptionPane.YES_OPTION) {
                        // Clears the flag first, so doOpen's unsaved-changes prompt is skipped and
                        // the disk version replaces the edits.
                        setWorkingFileModified(false);
                        doOpen(workingFile);
                        return;
                    }
                }
                // A modified file gets the modified marker before its name. Either way an active
                // file gets " (Active)" after it.
                titleStr = "MWLL Actionmapper - * Modified * " + workingFile.getActionmapsName();
            } else {
                titleStr = "MWLL Actionmapper - " + workingFile.getActionmapsName();
            }
            if (workingFile.isActive()) {
                titleStr += " (Active)";
            }
            getFrame().setTitle(titleStr);

            DefaultListModel model = (DefaultListModel) actionmapsList.getModel();
            // Sets workingFile's own flag, which doOpen, doRename, doDuplicate, doNew and
            // windowClosing test.
            workingFile.setModified(modified);
            for (int i = 0; i < model.size(); i++) {
                Object obj = model.get(i);
                if (obj instanceof ActionmapsFile) {
                    ActionmapsFile thisActionmaps = (ActionmapsFile) obj;
                    // Matched by name because updateProfileActionmapsList rebuilds the entries, so
                    // they may be different objects from workingFile.
                    if (workingFile.getActionmapsName().equals(
                            thisActionmaps.getActionmapsName())) {
                        thisActionmaps.setModified(modified);
                        break;
                    }
                }
            }
            saveMenuItem.setEnabled(modified);
            // Forces the list to repaint, so the renderer shows the modified icon and colour.
            actionmapsList.updateUI();
        }
    }

    /**
     * Returns everything to the saved state: the panels' selections, the joystick tab, the flag on
     * every list entry and the save item. It ends by resetting the title through
     * setWorkingFileModified(false).
     */
    private void setAllActionSelectionsNotModified() {
        playerPanel.setAllActionSelectionsNotModified();
        vehiclePanel.setAllActionSelectionsNotModified();
        mechPanel.setAllActionSelectionsNotModified();
        tankPanel.setAllActionSelectionsNotModified();
        vtolPanel.setAllActionSelectionsNotModified();
        aerospacePanel.setAllActionSelectionsNotModified();
        joyPanel.reloadSettings();

        DefaultListModel model = (DefaultListModel) actionmapsList.getModel();
        for (int i = 0; i < model.size(); i++) {
            Object obj = model.get(i);
            if (obj instanceof ActionmapsFile) {
                ActionmapsFile thisActionmaps = (ActionmapsFile) obj;
                thisActionmaps.setModified(false);
            }
        }
        saveMenuItem.setEnabled(false);
        setWorkingFileModified(false);
        actionmapsList.updateUI();
    }

    /**
     * Runs each panel's conflict check after resetting the missing-actions flag. The flag then
     * reflects only what is set during this pass.
     */
    private void performAllConflictChecks() {
        setWorkingHasMissingActions(false);
        playerPanel.performConflictCheck();
        vehiclePanel.performConflictCheck();
        mechPanel.performConflictCheck();
        tankPanel.performConflictCheck();
        vtolPanel.performConflictCheck();
        aerospacePanel.performConflictCheck();
    }

    /**
     * Opens the first entry in the profile flagged active. If none is flagged, nothing is opened
     * and workingFile keeps its value.
     */
    private void autoSelectActiveActionmaps() {
        List<ActionmapsFile> actionmaps = getProfileActionmapsFiles(profileDir);
        for (ActionmapsFile thisActionmaps : actionmaps) {
            if (thisActionmaps.isActive()) {
                // Active actionmaps found, open it
                doOpen(thisActionmaps);
                break;
            }
        }
    }

    /**
     * Rebuilds the list from profileDir with a new model, which drops the current selection, so
     * callers reselect afterwards. An empty profile first gets the first-time setup. If it is
     * still empty, the user must pick another profile, or the program exits when there is no
     * other.
     */
    private void updateProfileActionmapsList() {
        DefaultListModel model = new DefaultListModel();
        List<ActionmapsFile> actionmaps = getProfileActionmapsFiles(profileDir);

        // No actionmaps were found
        if (actionmaps.isEmpty()) {
            // Perform first time ops and try again
            actionmaps = performFirstTimeActionmapsOps(profileDir);
            if (actionmaps.isEmpty()) {
                JOptionPane.showMessageDialog(getFrame(),
                        "No actionmaps files found in profile '"
                        + profileDir.getName() + "'",
                        "No actionmaps files found",
                        JOptionPane.ERROR_MESSAGE);
                if (getMWLLProfiles().size() == 1) {
                    // no other profile to select
                    System.exit(0);
                }
                // doSelectProfile calls back into this method for the new profile. Returning here
                // keeps the old, empty profile from being shown.
                doSelectProfile();
                return;
            } else {
                JOptionPane.showMessageDialog(getFrame(),
                        "Since this appears to be the first time using Actionmapper for this profile\n"
                        + "the orignal actionmaps has been backed up and named 'original'.",
                        "First time original backup created",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

        for (ActionmapsFile thisActionmaps : actionmaps) {
            model.addElement(thisActionmaps);
        }
        // The column header shows the profile name. Its default cursor overrides the hand cursor
        // set on the scroll pane.
        JPanel profileHeaderPanel = new JPanel();
        profileHeaderPanel.setBackground(Color.LIGHT_GRAY);
        profileHeaderPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        JLabel profileHeaderLbl = new JLabel(profileDir.getName());
        profileHeaderLbl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        profileHeaderPanel.add(profileHeaderLbl);
        profileScrollPane.setColumnHeaderView(profileHeaderPanel);
        profileScrollPane.updateUI();
        // The model is set last, once the header is in place.
        actionmapsList.setModel(model);
    }

    /**
     * Public setter through which the missing-actions flag can be raised during a conflict pass.
     */
    public void setWorkingHasMissingActions(boolean workingHasMissingActions) {
        this.workingHasMissingActions = workingHasMissingActions;
    }

    private void initComponents() {

        mainPanel = new JPanel();
        mainSplitPane = new JSplitPane();
        profileScrollPane = new JScrollPane();
        actionmapsList = new JList<>();
        mainTabbedPane = new JTabbedPane();
        toolbarPanel = new JPanel();
        newActionmapsBtn = new JButton();
        activeStatusLabel = new JLabel();
        activeActionmapsBtn = new JButton();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        switchProfileItem = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        newMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        JMenuItem exitMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        popMenu = new JPopupMenu();
        activeMenuItem = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        dupeMenuItem = new JMenuItem();
        renameMenuItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        deleteMenuItem = new JMenuItem();

        mainPanel.setName("mainPanel"); // NOI18N

        // The list pane starts 150 pixels wide. One-touch arrows let the user collapse either
        // side.
        mainSplitPane.setDividerLocation(150);
        mainSplitPane.setName("mainSplitPane"); // NOI18N
        mainSplitPane.setOneTouchExpandable(true);

        // Hand cursor over the pane, reset to the default on the list itself.
        profileScrollPane.setCursor(new Cursor(Cursor.HAND_CURSOR));
        profileScrollPane.setName("profileScrollPane"); // NOI18N

        // Single selection, because every handler works on getSelectedValue alone.
        actionmapsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        actionmapsList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionmapsList.setName("actionmapsList"); // NOI18N
        profileScrollPane.setViewportView(actionmapsList);

        mainSplitPane.setLeftComponent(profileScrollPane);

        mainTabbedPane.setName("mainTabbedPane"); // NOI18N
        mainSplitPane.setRightComponent(mainTabbedPane);

        toolbarPanel.setName("toolbarPanel"); // NOI18N

        // Resource map for this class. Its keys follow the component names set with setName.
        ResourceMap resourceMap = Application.getInstance(GarroRioApp.class).getContext().getResourceMap(GarroRioView.class);
        newActionmapsBtn.setText(resourceMap.getString("newActionmapsBtn.text")); // NOI18N
        newActionmapsBtn.setToolTipText(resourceMap.getString("newActionmapsBtn.toolTipText")); // NOI18N
        newActionmapsBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        newActionmapsBtn.setFocusable(false);
        newActionmapsBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        newActionmapsBtn.setName("newActionmapsBtn"); // NOI18N
        newActionmapsBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        newActionmapsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newActionmapsBtnActionPerformed(evt);
            }
        });

        activeStatusLabel.setText(resourceMap.getString("activeStatusLabel.text")); // NOI18N
        activeStatusLabel.setName("activeStatusLabel"); // NOI18N

        activeActionmapsBtn.setForeground(resourceMap.getColor("activeActionmapsBtn.foreground")); // NOI18N
        activeActionmapsBtn.setText(resourceMap.getString("activeActionmapsBtn.text")); // NOI18N
        activeActionmapsBtn.setToolTipText(resourceMap.getString("activeActionmapsBtn.toolTipText")); // NOI18N
        // A 2-pixel bottom-only matte border. With the content area unfilled, the button looks
        // like an underlined link.
        activeActionmapsBtn.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, resourceMap.getColor("activeActionmapsBtn.border.matteColor"))); // NOI18N
        activeActionmapsBtn.setContentAreaFilled(false);
        activeActionmapsBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        activeActionmapsBtn.setFocusable(false);
        activeActionmapsBtn.setHorizontalAlignment(SwingConstants.TRAILING);
        activeActionmapsBtn.setName("activeActionmapsBtn"); // NOI18N
        activeActionmapsBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        activeActionmapsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                activeActionmapsBtnActionPerformed(evt);
            }
        });

        // Toolbar row laid out left to right: new button, an 18-pixel gap, the status label and
        // the active button. The trailing container gap prefers 637 pixels and can stretch.
        GroupLayout toolbarPanelLayout = new GroupLayout(toolbarPanel);
        toolbarPanel.setLayout(toolbarPanelLayout);
        toolbarPanelLayout.setHorizontalGroup(
                toolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(toolbarPanelLayout.createSequentialGroup().addContainerGap().addComponent(
                newActionmapsBtn).
                addGap(18, 18, 18).addComponent(
                activeStatusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(
                activeActionmapsBtn).addContainerGap(637, Short.MAX_VALUE)));
        toolbarPanelLayout.setVerticalGroup(
                toolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(toolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
                addComponent(
                activeActionmapsBtn,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).
                addComponent(
                activeStatusLabel,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).
                addComponent(
                newActionmapsBtn,
                GroupLayout.Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));

        // The toolbar keeps its preferred height, and the split pane takes all the remaining
        // space, preferring 493 pixels.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                toolbarPanel,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addComponent(
                mainSplitPane,
                GroupLayout.DEFAULT_SIZE,
                858,
                Short.MAX_VALUE));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                mainPanelLayout.createSequentialGroup().addComponent(
                toolbarPanel,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                mainSplitPane,
                GroupLayout.DEFAULT_SIZE,
                493,
                Short.MAX_VALUE)));

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Built from this instance's @Action methods, so actions run on this view.
        ActionMap actionMap = Application.getInstance(GarroRioApp.class).getContext().getActionMap(GarroRioView.class, this);
        switchProfileItem.setAction(actionMap.get("doSelectProfile")); // NOI18N
        switchProfileItem.setText(resourceMap.getString("switchProfileItem.text")); // NOI18N
        switchProfileItem.setName("switchProfileItem"); // NOI18N
        fileMenu.add(switchProfileItem);

        jSeparator3.setName("jSeparator3"); // NOI18N
        fileMenu.add(jSeparator3);

        newMenuItem.setAction(actionMap.get("doNew")); // NOI18N
        newMenuItem.setText(resourceMap.getString("newMenuItem.text")); // NOI18N
        newMenuItem.setName("newMenuItem"); // NOI18N
        fileMenu.add(newMenuItem);

        // Its enabled state is later switched by setWorkingFileModified and
        // setAllActionSelectionsNotModified.
        saveMenuItem.setAction(actionMap.get("doSave")); // NOI18N
        saveMenuItem.setText(resourceMap.getString("saveMenuItem.text")); // NOI18N
        saveMenuItem.setName("saveMenuItem"); // NOI18N
        fileMenu.add(saveMenuItem);

        jSeparator1.setName("jSeparator1"); // NOI18N
        fileMenu.add(jSeparator1);

        // "quit" is the Application framework's own action, not a method of this class.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // Status row: message on the left, a stretchable gap preferring 688 pixels, then the
        // progress bar and the animation icon.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                statusPanelSeparator,
                GroupLayout.DEFAULT_SIZE,
                858,
                Short.MAX_VALUE).addGroup(
                statusPanelLayout.createSequentialGroup().addContainerGap().addComponent(
                statusMessageLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                688,
                Short.MAX_VALUE).addComponent(
                progressBar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                statusAnimationLabel).addContainerGap()));
        // A 2-pixel separator on top, then the three items aligned on a shared baseline, with a
        // 3-pixel bottom gap.
        statusPanelLayout.setVerticalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                statusPanelLayout.createSequentialGroup().addComponent(
                statusPanelSeparator,
                GroupLayout.PREFERRED_SIZE,
                2,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                statusMessageLabel).addComponent(
                statusAnimationLabel).addComponent(
                progressBar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addGap(3,
                3,
                3)));

        // The context menu for list entries, shown by the list's mouse listener.
        popMenu.setName("popMenu"); // NOI18N

        activeMenuItem.setAction(actionMap.get("setActive")); // NOI18N
        activeMenuItem.setIcon(resourceMap.getIcon("activeMenuItem.icon")); // NOI18N
        activeMenuItem.setText(resourceMap.getString("activeMenuItem.text")); // NOI18N
        activeMenuItem.setName("activeMenuItem"); // NOI18N
        popMenu.add(activeMenuItem);

        jSeparator4.setName("jSeparator4"); // NOI18N
        popMenu.add(jSeparator4);

        dupeMenuItem.setAction(actionMap.get("doDuplicate")); // NOI18N
        dupeMenuItem.setText(resourceMap.getString("dupeMenuItem.text")); // NOI18N
        dupeMenuItem.setName("dupeMenuItem"); // NOI18N
        popMenu.add(dupeMenuItem);

        renameMenuItem.setAction(actionMap.get("doRename")); // NOI18N
        renameMenuItem.setText(resourceMap.getString("renameMenuItem.text")); // NOI18N
        renameMenuItem.setName("renameMenuItem"); // NOI18N
        popMenu.add(renameMenuItem);

        jSeparator2.setName("jSeparator2"); // NOI18N
        popMenu.add(jSeparator2);

        deleteMenuItem.setAction(actionMap.get("doDelete")); // NOI18N
        deleteMenuItem.setText(resourceMap.getString("deleteMenuItem.text")); // NOI18N
        deleteMenuItem.setName("deleteMenuItem"); // NOI18N
        popMenu.add(deleteMenuItem);

        // Hands the content, menu bar and status bar to FrameView, which places them in the main
        // frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    /**
     * The toolbar button runs the same setActive as the popup menu item.
     */
    private void activeActionmapsBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_activeActionmapsBtnActionPerformed
        setActive();
    }//GEN-LAST:event_activeActionmapsBtnActionPerformed

    /**
     * The toolbar button runs the same doNew as the File menu item.
     */
    private void newActionmapsBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newActionmapsBtnActionPerformed
        doNew();
    }//GEN-LAST:event_newActionmapsBtnActionPerformed
    private JList actionmapsList;
    private JButton activeActionmapsBtn;
    private JMenuItem activeMenuItem;
    private JLabel activeStatusLabel;
    private JMenuItem deleteMenuItem;
    private JMenuItem dupeMenuItem;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPanel mainPanel;
    private JSplitPane mainSplitPane;
    private JTabbedPane mainTabbedPane;
    private JMenuBar menuBar;
    private JButton newActionmapsBtn;
    private JMenuItem newMenuItem;
    private JPopupMenu popMenu;
    private JScrollPane profileScrollPane;
    private JProgressBar progressBar;
    private JMenuItem renameMenuItem;
    private JMenuItem saveMenuItem;
    private JLabel statusAnimationLabel;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    private JMenuItem switchProfileItem;
    private JPanel toolbarPanel;
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Holds 15 animation frames. The busy timer's modulo depends on this length.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;
    /**
     * Built lazily by showAboutBox.
     */
    private JDialog aboutBox;

    /**
     * Creates one mapping panel per type and the joystick panel. The tab order follows the add
     * calls, and Player is shown first.
     */
    private void initPanels() {
        playerPanel = new MappingPanel(PanelType.PLAYER);
        vehiclePanel = new MappingPanel(PanelType.VEHICLE);
        mechPanel = new MappingPanel(PanelType.MECH);
        tankPanel = new MappingPanel(PanelType.TANK);
        vtolPanel = new MappingPanel(PanelType.VTOL);
        aerospacePanel = new MappingPanel(PanelType.AEROSPACE);
        joyPanel = new JoystickCfgPanel();
        mainTabbedPane.add("Player", playerPanel);
        mainTabbedPane.add("Vehicle", vehiclePanel);
        mainTabbedPane.add("Mech", mechPanel);
        mainTabbedPane.add("Tank", tankPanel);
        mainTabbedPane.add("VTOL", vtolPanel);
        mainTabbedPane.add("Aerospace", aerospacePanel);
        mainTabbedPane.add("Joystick Settings", joyPanel);
        mainTabbedPane.setSelectedComponent(playerPanel);
    }

    /**
     * Selects and scrolls to a list entry and updates the active status label. It returns the
     * entry object from the list, or null when there is no match. Null as the argument means the
     * first entry flagged active. Otherwise the entry is matched by name. For example, after a
     * rename to Mech2, the rebuilt entry named Mech2 is found even though it is a new object.
     */
    private ActionmapsFile selectActionmapsOnList(ActionmapsFile actionmapsFile) {
        DefaultListModel model = (DefaultListModel) actionmapsList.getModel();
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof ActionmapsFile) {
                ActionmapsFile thisActionmaps = (ActionmapsFile) model.get(i);
                if (actionmapsFile == null) {
                    if (thisActionmaps.isActive()) {
                        // Selecting the entry fires the list listener. It does nothing when the
                        // entry is the working file, and otherwise opens it.
                        actionmapsList.setSelectedValue(thisActionmaps, true);
                        updateActiveStatusLabel(thisActionmaps);
                        return thisActionmaps;
                    }
                } else {
                    if (thisActionmaps.getActionmapsName().equals(
                            actionmapsFile.getActionmapsName())) {
                        actionmapsList.setSelectedValue(thisActionmaps, true);
                        updateActiveStatusLabel(thisActionmaps);
                        return thisActionmaps;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Offers to save unsaved edits before the window closes. Only Yes and No are offered, and this
     * method never stops the close.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        if (workingFile != null && workingFile.isModified()) {
            int answer = JOptionPane.showConfirmDialog(this.getFrame(),
                    "Save changes before closing?\n",
                    "Save changes first?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                doSave();
                JOptionPane.showMessageDialog(getFrame(),
                        "Saved! Now Exiting.", "Saved!",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Draws each list entry with an icon and colour for its state. Modified takes priority over
     * active: a modified file shows the modified icon in blue, an active one shows the active
     * icon, and others show no icon.
     */
    class ComplexCellRenderer implements ListCellRenderer {

        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
        /**
         * Borders are created once, on first use, so the list colours read at that moment stay in
         * use.
         */
        Border unselectedBorder = null;
        Border selectedBorder = null;

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            Color theForeground = Color.BLACK;
            String theText = null;
            ImageIcon icon = null;

            // Starts from the default renderer's label. Text, colours, border and icon are all
            // overwritten below.
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);

            if (value instanceof ActionmapsFile) {
                ActionmapsFile actionmaps = (ActionmapsFile) value;
                theText = actionmaps.toString();
                if (actionmaps.isModified()) {
                    java.net.URL imgURL = getClass().getResource("resources/modified.png");
                    theForeground = Color.BLUE;
                    icon = new ImageIcon(imgURL);
                } else if (actionmaps.isActive()) {
                    java.net.URL imgURL = getClass().getResource("resources/active.png");
                    icon = new ImageIcon(imgURL);
                }
            } else {
                // Entries that are not actionmaps files show their toString. A null value shows no
                // text.
                if (value != null) {
                    theText = value.toString();
                }
            }

            if (isSelected) {
                renderer.setForeground(Color.BLACK);
                // Selected rows use black text on a light blue of RGB 200, 224, 255, whatever the
                // entry's state, so the blue modified text is not shown while selected.
                renderer.setBackground(new Color(200, 224, 255));
                if (selectedBorder == null) {
                    // A 1-pixel border in the list's selection colour outlines the selected row.
                    selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                            list.getSelectionBackground());
                }
                renderer.setBorder(selectedBorder);
            } else {
                renderer.setForeground(theForeground);
                renderer.setBackground(Color.WHITE);
                if (unselectedBorder == null) {
                    // A zero-width matte border, which removes the default renderer's focus border
                    // from unselected rows.
                    unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
                            list.getBackground());
                }
                renderer.setBorder(unselectedBorder);
            }

            renderer.setText(theText);
            renderer.setIcon(icon);
            return renderer;
        }
    }
}
