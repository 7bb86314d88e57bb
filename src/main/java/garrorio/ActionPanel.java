/*
 * Swing panel that lists the actions of one control type in a three-column table (action, first
 * binding, second binding) and ties the selected row to two KeyPanel editors. Selecting a row with
 * the mouse or keyboard reads that action's keys through ActionModel from the shared ActionMaps
 * document and shows the first two in the key panels. Editing in a key panel calls back updateXML,
 * which writes both keys to the action and its mirrored actions, reruns the conflict check and
 * refreshes the binding columns. Both key panels must be attached with setKeyPanel1 and
 * setKeyPanel2 before any row is selected, because the selection path uses them without null
 * checks.
 */
package garrorio;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import garrorio.model.ActionModel;
import garrorio.model.KeyModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ActionPanel extends JPanel implements MouseListener, ListSelectionListener {

    /**
     * Chooses which action list the table shows and which action map ActionModel reads and writes
     * for it.
     */
    private MappingPanel.PanelType panelType;
    /**
     * Editor for binding column 1; keyPanel_2 edits column 2. Both are set after construction.
     */
    private KeyPanel keyPanel_1;
    private KeyPanel keyPanel_2;
    private JTable actionTable;
    private JScrollPane jScrollPane1;

    /** Creates new form ActionPanel */
    public ActionPanel(MappingPanel.PanelType panelType) {
        // initComponents must run before initSelections, which replaces the table model that
        // initComponents creates.
        this.initComponents();
        this.panelType = panelType;
        this.initSelections();
        // One renderer handles both cell types. The table picks it by the column class the model
        // reports.
        this.actionTable.setDefaultRenderer(ActionSelection.class, new ActionTableCellRenderer());
        this.actionTable.setDefaultRenderer(KeyBindCellData.class, new ActionTableCellRenderer());
        this.actionTable.addMouseListener(this);
        // Both this listener and mouseReleased lead to updateSelection, so one click can refresh
        // the key panels more than once.
        this.actionTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Loads the action rows for the panel type. A type not covered here keeps the one-row model
     * from initComponents.
     */
    private void initSelections() {
        if (MappingPanel.PanelType.PLAYER == this.panelType) {
            this.populatePlayerActions();
        } else if (MappingPanel.PanelType.VEHICLE == this.panelType) {
            this.populateVehicleActions();
        } else if (MappingPanel.PanelType.MECH == this.panelType) {
            this.populateMechActions();
        } else if (MappingPanel.PanelType.TANK == this.panelType) {
            this.populateTankActions();
        } else if (MappingPanel.PanelType.VTOL == this.panelType) {
            this.populateVtolActions();
        } else if (MappingPanel.PanelType.AEROSPACE == this.panelType) {
            this.populateAerospaceActions();
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Only left-button releases on the table refresh the key panels.
        if (this.actionTable == e.getSource() && e.getButton() == MouseEvent.BUTTON1) {
            this.updateSelection();
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // a row chosen with the keyboard as well as with the mouse
        if (!e.getValueIsAdjusting()) {
            this.updateSelection();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Builds the scroll pane and table with colours taken from the application's resource map for
     * this class. The empty one-row model set here has three read-only columns and is replaced by
     * initSelections.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        actionTable = new JTable();

        ResourceMap resourceMap = Application.getInstance(GarroRioApp.class).getContext().getResourceMap(ActionPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N

        jScrollPane1.setBackground(resourceMap.getColor("jScrollPane1.background")); // NOI18N
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        actionTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null}
            },
            new String [] {
                "Action", "Binding #1", "Binding #2"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        actionTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionTable.setName("actionTable"); // NOI18N
        // Single selection means getSelectedRow always names the one row the key panels edit.
        actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(actionTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE)
        );
    }

    /**
     * Each populate method swaps in the ActionTableModel that ActionModel builds for one panel
     * type.
     */
    private void populatePlayerActions() {
        ActionTableModel model = ActionModel.populatePlayerActions();
        actionTable.setModel(model);
    }

    private void populateVehicleActions() {
        ActionTableModel model = ActionModel.populateVehicleActions();
        actionTable.setModel(model);
    }

    private void populateVtolActions() {
        ActionTableModel model = ActionModel.populateVtolActions();
        actionTable.setModel(model);
    }

    private void populateMechActions() {
        ActionTableModel model = ActionModel.populateMechActions();
        actionTable.setModel(model);
    }

    private void populateTankActions() {
        ActionTableModel model = ActionModel.populateTankActions();
        actionTable.setModel(model);
    }

    private void populateAerospaceActions() {
        ActionTableModel model = ActionModel.populateAerospaceActions();
        actionTable.setModel(model);
    }

    /**
     * Clears the selection by installing a fresh selection model, so this listener has to be added
     * again and single selection set again. updateSelection then sees no row, and it empties and
     * disables both key panels.
     */
    public void clearSelection() {
        DefaultListSelectionModel selModel = new DefaultListSelectionModel();
        selModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selModel.addListSelectionListener(this);
        actionTable.setSelectionModel(selModel);
        this.updateSelection();
    }

    /**
     * Pushes the selected action's bindings into the two key panels. With no row, a category
     * header or a missing action, both panels are emptied and disabled. A missing action that is
     * not optional also shows a question icon and message in both panels.
     */
    public void updateSelection() {
        ActionSelection actionObj = this.getSelectedAction();
        if (actionObj == null || actionObj.isCategoryHeader() || actionObj.isMissing()) {
            this.keyPanel_1.setSelectedKey(null);
            this.keyPanel_2.setSelectedKey(null);
            this.keyPanel_1.setEnabled(false);
            this.keyPanel_2.setEnabled(false);

            if (actionObj != null && actionObj.isMissing() && !actionObj.isOptional()) {
                String missingLabelText = "Action missing, please create a new actionmaps";
                URL imgURL = this.getClass().getResource("resources/question.png");
                ImageIcon icon = new ImageIcon(imgURL);
                this.keyPanel_1.setConflictLabelText(missingLabelText);
                this.keyPanel_1.setConflictLabelIcon(icon);
                this.keyPanel_2.setConflictLabelText(missingLabelText);
                this.keyPanel_2.setConflictLabelIcon(icon);
            } else {
                this.keyPanel_1.setConflictLabelText(null);
                this.keyPanel_1.setConflictLabelIcon(null);
                this.keyPanel_2.setConflictLabelText(null);
                this.keyPanel_2.setConflictLabelIcon(null);
            }
            return;
        }
        // Only the first two keys are shown. A null or shorter list leaves the remaining panel
        // with no key.
        List<String> keys = ActionModel.getActionKeys(actionObj, this.panelType);
        String key1value = null;
        String key2value = null;
        if (keys != null) {
            if (keys.size() >= 1) {
                key1value = keys.get(0);
            }
            if (keys.size() >= 2) {
                key2value = keys.get(1);
            }
        }
        this.keyPanel_1.setEnabled(true);
        this.keyPanel_2.setEnabled(true);
        this.keyPanel_1.setAnalogOnly(actionObj.isAnalogOnly());
        this.keyPanel_2.setAnalogOnly(actionObj.isAnalogOnly());
        this.keyPanel_1.setSelectedKey(key1value);
        this.keyPanel_2.setSelectedKey(key2value);
        // The labels depend on the keys just set; after them, the table columns are refreshed from
        // the document.
        this.updateKeyConflictLabels();
        this.updateTableBindingColumnData();
    }

    /**
     * Links the panel back here so its edits can call updateXML. It starts disabled until an
     * action row is selected.
     */
    public void setKeyPanel1(KeyPanel keyPanel_1) {
        this.keyPanel_1 = keyPanel_1;
        this.keyPanel_1.setActionPanel(this);
        this.keyPanel_1.setEnabled(false);
    }

    public void setKeyPanel2(KeyPanel keyPanel_2) {
        this.keyPanel_2 = keyPanel_2;
        this.keyPanel_2.setActionPanel(this);
        this.keyPanel_2.setEnabled(false);
    }

    /**
     * Writes both key panel selections to the selected action, then refreshes everything that
     * depends on them. A null selection is stored as "null" by setActionKeys. Does nothing when no
     * row is selected.
     */
    public void updateXML() {
        if (this.actionTable.getSelectionModel().isSelectionEmpty()) {
            return;
        }
        List<String> keys = new ArrayList<String>();
        keys.add(this.keyPanel_1.getSelectedKey());
        keys.add(this.keyPanel_2.getSelectedKey());
        ActionSelection actionObj = this.getSelectedAction();
        String actionName = actionObj.getActionName();
        String actionMapName = ActionModel.getActionMapName(actionName, panelType);

        ActionMaps.setActionKeys(actionMapName, actionName, keys);

        // Mirrored actions receive the same keys in the same action map, so they stay bound alike.
        List<String> mirrorActionNames = ActionModel.getMirroredActionNames(actionName);

        for (String mirrorAction : mirrorActionNames) {
            ActionMaps.setActionKeys(actionMapName, mirrorAction, keys);
        }

        // The row and the working file are flagged as modified before the columns are refreshed,
        // so the rebuilt cells carry the modified state.
        actionObj.setIsModified(true);
        GarroRioView.reference.setWorkingFileModified(true);
        this.performConflictCheck();
        this.updateKeyConflictLabels();
        this.updateTableBindingColumnData();
        // updateUI makes the table repaint with the new cell data.
        this.actionTable.updateUI();
    }

    /**
     * Delegates to ActionModel with the whole table and this panel's type, and returns its result
     * unchanged.
     */
    public boolean performConflictCheck() {
        return ActionModel.performConflictCheck(this.actionTable, this.panelType);
    }

    /**
     * Rebuilds columns 1 and 2 of every row from the document. Category headers get blank cells
     * and actions with no keys get empty KeyBindCellData. Every other action gets cells carrying
     * the key, its display name as tooltip, the action's conflict and modified flags, and whether
     * this key is the one named in the conflict message.
     */
    public void updateTableBindingColumnData() {
        ActionTableModel model = (ActionTableModel) this.actionTable.getModel();
        if (model == null) {
            return;
        }

        int numRows = model.getRowCount();
        // There is nothing to fill in an empty table.
        if (model.getColumnCount() == 0 || numRows == 0) {
            return;
        }

        for (int i = 0; i < numRows; i++) {
            ActionSelection actionObj = (ActionSelection) model.getValueAt(i, 0);
            // A header row is one built with the one-argument constructor. The blank
            // ActionSelection put in columns 1 and 2 renders as empty text.
            if (actionObj.isCategoryHeader() && actionObj.getDisplayName() != null) {
                // make these columns empty for category header
                ActionSelection categoryRow = new ActionSelection("");
                model.setValueAt(categoryRow, i, 1);
                model.setValueAt(categoryRow, i, 2);
                continue;
            }
            List<String> keys = ActionModel.getActionKeys(actionObj, this.panelType);
            if (keys == null || keys.isEmpty()) {
                // there are no keys defined for this action.
                model.setValueAt(new KeyBindCellData(null), i, 1);
                model.setValueAt(new KeyBindCellData(null), i, 2);
                continue;
            }
            int numKeys = keys.size();
            if (numKeys >= 1) {
                String keyName = keys.get(0);
                KeyBindCellData keyData = new KeyBindCellData(keyName);
                keyData.setTooltip(KeyModel.getKeyDisplayName(keyName, true));
                keyData.setHasActionConflict(actionObj.hasConflict());
                keyData.setModified(actionObj.isModified());
                // The conflict message has the form key;text and must contain a semicolon. The key
                // name loses its first "inv" and then its first "raw" before it is compared with
                // the part before the semicolon. Example: key "rawA" compares as "A" and matches
                // the message "A;...".
                if (actionObj.getConflictMessage() != null
                        && keyName.replaceFirst("inv", "").replaceFirst("raw", "").equals(actionObj.getConflictMessage().substring(0, actionObj.getConflictMessage().indexOf(";")))) {
                    keyData.setKeyConflict(true);
                }
                model.setValueAt(keyData, i, 1);
            }
            // A second key fills column 2. With only one key, column 2 gets an empty cell so that
            // a value from an earlier refresh is not left behind.
            if (numKeys >= 2) {
                String keyName = keys.get(1);
                KeyBindCellData keyData = new KeyBindCellData(keyName);
                keyData.setTooltip(KeyModel.getKeyDisplayName(keyName, true));
                keyData.setHasActionConflict(actionObj.hasConflict());
                keyData.setModified(actionObj.isModified());
                if (actionObj.getConflictMessage() != null
                        && keyName.replaceFirst("inv", "").replaceFirst("raw", "").equals(actionObj.getConflictMessage().substring(0, actionObj.getConflictMessage().indexOf(";")))) {
                    keyData.setKeyConflict(true);
                }
                model.setValueAt(keyData, i, 2);
            } else {
                // there are no more keys for this action.  Null out the last column.
                model.setValueAt(new KeyBindCellData(null), i, 2);
            }
        }
    }

    /**
     * Clears all four labels, then shows the conflict text and icon on at most one key panel. That
     * panel is the first whose key, with "inv" and "raw" stripped as in the table, equals the key
     * before the semicolon; when both match, only panel 1 shows it. The message needs two
     * ';'-separated tokens.
     */
    private void updateKeyConflictLabels() {
        ActionSelection actionObj = this.getSelectedAction();
        this.keyPanel_1.setConflictLabelText(null);
        this.keyPanel_1.setConflictLabelIcon(null);
        this.keyPanel_2.setConflictLabelText(null);
        this.keyPanel_2.setConflictLabelIcon(null);
        if (actionObj != null && actionObj.getConflictMessage() != null) {
            String key1value = this.keyPanel_1.getSelectedKey();
            String key2value = this.keyPanel_2.getSelectedKey();
            StringTokenizer tk = new StringTokenizer(actionObj.getConflictMessage(), ";");
            String conflictKey = tk.nextToken();
            String conflictText = tk.nextToken();
            URL imgURL = this.getClass().getResource("resources/conflict.png");
            ImageIcon icon = new ImageIcon(imgURL);
            if (key1value != null && conflictKey.equals(key1value.replaceFirst("inv", "").replaceFirst("raw", ""))) {
                this.keyPanel_1.setConflictLabelText(conflictText);
                this.keyPanel_1.setConflictLabelIcon(icon);
            } else if (key2value != null && conflictKey.equals(key2value.replaceFirst("inv", "").replaceFirst("raw", ""))) {
                this.keyPanel_2.setConflictLabelText(conflictText);
                this.keyPanel_2.setConflictLabelIcon(icon);
            }
        }
    }

    /**
     * Resets the modified flag on every row, headers included, then repaints. The binding cells
     * keep their own modified flags until updateTableBindingColumnData runs again.
     */
    public void setAllActionSelectionsNotModified() {
        for (ActionSelection action : this.getAllActionSelections()) {
            action.setIsModified(false);
        }
        this.updateUI();
    }

    /**
     * Collects the ActionSelection in column 0 of every row, in row order.
     */
    private List<ActionSelection> getAllActionSelections() {
        List<ActionSelection> actions = new ArrayList<ActionSelection>();
        if (this.actionTable.getModel() != null) {
            DefaultTableModel listModel = (DefaultTableModel) this.actionTable.getModel();
            for (int i = 0; i < listModel.getRowCount(); i++) {
                actions.add((ActionSelection) listModel.getValueAt(i, 0));
            }
        }
        return actions;
    }

    /**
     * Uses the table's selected row index directly as the model row. Returns null when no row is
     * selected.
     */
    public ActionSelection getSelectedAction() {
        int selRow = this.actionTable.getSelectedRow();
        if (selRow < 0) {
            return null;
        }
        return (ActionSelection) this.actionTable.getModel().getValueAt(selRow, 0);

    }

    /**
     * One table row: either a category header, made by the one-argument constructor, or an action
     * with its display name, action map name and flags. Conflict, modified and missing state is
     * set later by other code and read when the cells are built.
     */
    public static class ActionSelection {

        private String displayName;
        private String actionName;
        private boolean isAnalogOnly;
        private boolean isOptional;
        private boolean isModified = false;
        private boolean hasConflict = false;
        private String conflictMessage = null;
        private boolean isCategoryHeader = false;
        private boolean isMissing = false;

        /**
         * Header rows have no action name and are never analog-only or optional.
         */
        public ActionSelection(String categoryHeaderName) {
            this.isCategoryHeader = true;
            this.displayName = categoryHeaderName;
        }

        public ActionSelection(String displayName, String actionName) {
            this(displayName, actionName, false, false);
        }

        public ActionSelection(String displayName, String actionName, boolean isAnalogOnly) {
            this(displayName, actionName, isAnalogOnly, false);
        }

        /**
         * The other flags default to false, so the shorter constructors make an ordinary required
         * action.
         */
        public ActionSelection(String displayName, String actionName, boolean isAnalogOnly, boolean isOptional) {
            this.displayName = displayName;
            this.actionName = actionName;
            this.isAnalogOnly = isAnalogOnly;
            this.isOptional = isOptional;
        }

        public boolean isOptional() {
            return this.isOptional;
        }

        public boolean isCategoryHeader() {
            return isCategoryHeader;
        }

        public boolean isMissing() {
            return this.isMissing;
        }

        public void setIsMissing(boolean isMissing) {
            this.isMissing = isMissing;
        }

        public String getActionName() {
            return this.actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public boolean hasConflict() {
            return this.hasConflict;
        }

        public void setHasConflict(boolean hasConflict) {
            this.hasConflict = hasConflict;
        }

        /**
         * The expected form is key;text, as parsed by updateKeyConflictLabels and
         * updateTableBindingColumnData.
         */
        public void setConflictMessage(String conflictMessage) {
            this.conflictMessage = conflictMessage;
        }

        public String getConflictMessage() {
            return this.conflictMessage;
        }

        public boolean isModified() {
            return this.isModified;
        }

        public void setIsModified(boolean isModified) {
            this.isModified = isModified;
        }

        public boolean isAnalogOnly() {
            return this.isAnalogOnly;
        }

        /**
         * The display name is the text shown for the row.
         */
        @Override
        public String toString() {
            return this.getDisplayName();
        }
    }

    /**
     * Cell value for a binding column: the key name plus a tooltip and flags that the renderer can
     * use to mark modified or conflicting bindings.
     */
    public static class KeyBindCellData {

        private String keybind;
        private String tooltip;
        private boolean actionHasConflict = false;
        private boolean isModified = false;
        private boolean keyConflict = false;

        public KeyBindCellData(String keybind) {
            this.keybind = keybind;
        }

        public void setModified(boolean modified) {
            this.isModified = modified;
        }

        public boolean isModified() {
            return this.isModified;
        }

        public boolean hasKeyConflict() {
            return this.keyConflict;
        }

        public void setKeyConflict(boolean keyConflict) {
            this.keyConflict = keyConflict;
        }

        public void setHasActionConflict(boolean hasConflict) {
            this.actionHasConflict = hasConflict;
        }

        public boolean hasActionConflict() {
            return this.actionHasConflict;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        @Override
        public String toString() {
            // Both a null binding and the string "null", which ActionMaps stores for an empty
            // binding, show as an empty cell.
            if (keybind != null && !keybind.equals("null")) {
                return keybind;
            } else {
                return ""; // return an empty string for the table cell
            }
        }
    }
}
