/*
 * Lets the user choose one binding for the action currently selected in an ActionPanel, from
 * keyboard, mouse, joystick or gamepad controls. The constructor fills four combo boxes from
 * KeyModel, keeping either analog or digital entries depending on showAnalogOnly, and registers
 * the panel as listener on every radio button, box and checkbox. A radio change shows only the
 * matching box and its option checkboxes; after any event, unless isInitializing is set, the
 * attached ActionPanel is asked to rewrite its XML and a status message is posted. setSelectedKey
 * loads a key string into the controls, stripping "raw" and "inv" prefixes, and getSelectedKey
 * rebuilds that string with the prefixes. pollKey takes a key from a dialog and feeds it through
 * setSelectedKey.
 */
package garrorio;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import garrorio.keypoller.PollDialog;
import garrorio.model.KeyModel;

/*
 * Panel used to select a binding for an action
 */
public class KeyPanel extends javax.swing.JPanel implements ActionListener
{
    /**
     * Which device radio button is chosen; NO_BIND also stands for "no button selected" in
     * getSelectedButton and for null in updateSelectionUI.
     */
    private enum SelectedButton
    {
        NO_BIND,
        KEY_BIND,
        MOUSE_BIND,
        JOY_BIND,
        GAMEPAD_BIND
    } 
    
    /**
     * Chooses whether the boxes hold analog or digital controls, and whether the inverse/raw
     * checkboxes or the poll button are shown; changed only through setAnalogOnly.
     */
    private boolean showAnalogOnly = false;
    /**
     * True while setSelectedKey drives the controls with doClick, so the events that causes update
     * the UI but are not written back to the action panel XML.
     */
    private boolean isInitializing = false;
    /**
     * Last value passed to setEnabled, starting true like a new Swing component, so repeated calls
     * with the same value do nothing.
     */
    private boolean isEnabled = true;
    /**
     * Null until setActionPanel is called; updateActionmap silently returns while it is null,
     * while pollKey needs it set and with a selected action.
     */
    private ActionPanel actionPanel;
    
    /** Creates new form KeyPanel */
    
    public KeyPanel(String title)
    {
        // Must run first, because every later step uses the components it creates.
        initComponents();
        
        // Clears the text loaded from the resource map so no conflict is shown until a caller sets
        // one.
        setConflictLabelText(null);
        
        // Runs before initActions, so no listener is attached yet while the box models are first
        // installed.
        initSelections();
        initActions();
        
        // Replaces the border title loaded from resources with the caller's title, e.g. "Binding
        // #1".
        setBorder(BorderFactory.createTitledBorder(title));

    }

    // Initialize the selection combo-boxes
    private void initSelections()
    {
        // Each populate call builds a fresh filtered model, so calling initSelections again after
        // a mode change replaces all four boxes' contents and drops their previous selections.
        populateKeyboardBindings();
        populateMouseBindings();
        populateJoystickBindings();
        populateGamepadBindings();
        // Hides every box and option checkbox and sets the poll button's visibility; the radio
        // button selection itself is not changed here.
        updateSelectionUI(SelectedButton.NO_BIND);
    }
    
    private void initActions()
    {
        // All these controls share the single actionPerformed handler, so checkbox toggles also
        // reach updateActionmap and change the stored key, e.g. checking joystick "raw" adds the
        // "raw" prefix.
        noBindRadioBtn.addActionListener(this);
        keyboardRadioBtn.addActionListener(this);
        keyboardBox.addActionListener(this);
        mouseRadioBtn.addActionListener(this);
        mouseBox.addActionListener(this);
        mouseInverseCheckBox.addActionListener(this);
        joyRadioBtn.addActionListener(this);
        joyBox.addActionListener(this);
        joyInverseCheckBox.addActionListener(this);
        joyRawCheckBox.addActionListener(this);
        gamepadRadioBtn.addActionListener(this);
        gamepadBox.addActionListener(this);
        gamepadInverseCheckBox.addActionListener(this);      
        // The poll button has its own listener and is not routed through actionPerformed, so
        // pressing it does not by itself rewrite the XML; pollKey does that only when a key is
        // returned.
        btnPoll.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    pollKey();
                }
            });   
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // Only child components are switched; the comparison skips the loop and repaint when the
        // state is unchanged.
        if (this.isEnabled != enabled)
        {
            this.isEnabled = enabled;
            
            // Turn all the radio buttons and such on or off, except for the conflict label
            for (Component comp : getComponents())
            {
                // The conflict label keeps its normal look so a conflict warning stays readable
                // while the panel is disabled.
                if (comp != conflictLabel)
                {
                    comp.setEnabled(enabled);
                }
            }
            updateUI();
        }
    }
    
    /**
     * The link is required for updateActionmap to write anything and for pollKey to name the
     * action in its dialog.
     */
    public void setActionPanel(ActionPanel actionPanel)
    {
        this.actionPanel = actionPanel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        noBindRadioBtn = new javax.swing.JRadioButton();
        keyboardRadioBtn = new javax.swing.JRadioButton();
        mouseRadioBtn = new javax.swing.JRadioButton();
        joyRadioBtn = new javax.swing.JRadioButton();
        keyboardBox = new javax.swing.JComboBox();
        mouseBox = new javax.swing.JComboBox();
        joyBox = new javax.swing.JComboBox();
        mouseInverseCheckBox = new javax.swing.JCheckBox();
        joyInverseCheckBox = new javax.swing.JCheckBox();
        joyRawCheckBox = new javax.swing.JCheckBox();
        gamepadRadioBtn = new javax.swing.JRadioButton();
        gamepadBox = new javax.swing.JComboBox();
        gamepadInverseCheckBox = new javax.swing.JCheckBox();
        conflictLabel = new javax.swing.JLabel();
        btnPoll = new javax.swing.JButton();

        // Texts, colors and fonts come from the resource map of this class, looked up through the
        // running GarroRioApp instance, so the panel can only be built after the application is
        // launched.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(GarroRioApp.class).getContext().getResourceMap(KeyPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
        setName("Form"); // NOI18N

        // The button group keeps the five radio buttons mutually exclusive; starting with no-bind
        // selected makes getSelectedButton return NO_BIND before any key is loaded.
        buttonGroup1.add(noBindRadioBtn);
        noBindRadioBtn.setSelected(true);
        noBindRadioBtn.setText(resourceMap.getString("noBindRadioBtn.text")); // NOI18N
        noBindRadioBtn.setContentAreaFilled(false);
        noBindRadioBtn.setName("noBindRadioBtn"); // NOI18N

        buttonGroup1.add(keyboardRadioBtn);
        keyboardRadioBtn.setText(resourceMap.getString("keyboardRadioBtn.text")); // NOI18N
        keyboardRadioBtn.setContentAreaFilled(false);
        keyboardRadioBtn.setName("keyboardRadioBtn"); // NOI18N

        buttonGroup1.add(mouseRadioBtn);
        mouseRadioBtn.setText(resourceMap.getString("mouseRadioBtn.text")); // NOI18N
        mouseRadioBtn.setContentAreaFilled(false);
        mouseRadioBtn.setName("mouseRadioBtn"); // NOI18N

        buttonGroup1.add(joyRadioBtn);
        joyRadioBtn.setText(resourceMap.getString("joyRadioBtn.text")); // NOI18N
        joyRadioBtn.setContentAreaFilled(false);
        joyRadioBtn.setName("joyRadioBtn"); // NOI18N

        // Up to 20 rows are shown in the drop-down before it scrolls.
        keyboardBox.setMaximumRowCount(20);
        keyboardBox.setName("keyboardBox"); // NOI18N

        mouseBox.setMaximumRowCount(20);
        mouseBox.setName("mouseBox"); // NOI18N

        joyBox.setMaximumRowCount(20);
        joyBox.setName("joyBox"); // NOI18N

        mouseInverseCheckBox.setText(resourceMap.getString("mouseInverseCheckBox.text")); // NOI18N
        mouseInverseCheckBox.setContentAreaFilled(false);
        mouseInverseCheckBox.setName("mouseInverseCheckBox"); // NOI18N

        joyInverseCheckBox.setText(resourceMap.getString("joyInverseCheckBox.text")); // NOI18N
        joyInverseCheckBox.setContentAreaFilled(false);
        joyInverseCheckBox.setName("joyInverseCheckBox"); // NOI18N

        joyRawCheckBox.setText(resourceMap.getString("joyRawCheckBox.text")); // NOI18N
        joyRawCheckBox.setContentAreaFilled(false);
        joyRawCheckBox.setName("joyRawCheckBox"); // NOI18N

        buttonGroup1.add(gamepadRadioBtn);
        gamepadRadioBtn.setText(resourceMap.getString("gamepadRadioBtn.text")); // NOI18N
        gamepadRadioBtn.setContentAreaFilled(false);
        gamepadRadioBtn.setName("gamepadRadioBtn"); // NOI18N

        gamepadBox.setMaximumRowCount(20);
        gamepadBox.setName("gamepadBox"); // NOI18N

        gamepadInverseCheckBox.setText(resourceMap.getString("gamepadInverseCheckBox.text")); // NOI18N
        gamepadInverseCheckBox.setContentAreaFilled(false);
        gamepadInverseCheckBox.setName("gamepadInverseCheckBox"); // NOI18N

        conflictLabel.setFont(resourceMap.getFont("conflictLabel.font")); // NOI18N
        conflictLabel.setForeground(resourceMap.getColor("conflictLabel.foreground")); // NOI18N
        conflictLabel.setText(resourceMap.getString("conflictLabel.text")); // NOI18N
        conflictLabel.setName("conflictLabel"); // NOI18N

        btnPoll.setText(resourceMap.getString("btnPoll.text")); // NOI18N
        btnPoll.setName("btnPoll"); // NOI18N

        // Horizontally: a column of radio buttons, one column where all four 250-pixel boxes share
        // space (only one is visible at a time), then the option checkboxes, with the poll button
        // and conflict label aligned at the left.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(keyboardRadioBtn)
                            .addComponent(mouseRadioBtn)
                            .addComponent(joyRadioBtn)
                            .addComponent(gamepadRadioBtn)
                            .addComponent(noBindRadioBtn))
                        .addGap(14, 14, 14)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(keyboardBox, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(gamepadBox, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(mouseBox, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(joyBox, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(gamepadInverseCheckBox)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(mouseInverseCheckBox, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(joyInverseCheckBox, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(joyRawCheckBox))))
                    .addComponent(btnPoll)
                    .addComponent(conflictLabel))
                .addContainerGap(122, Short.MAX_VALUE))
        );
        // Vertically: poll button on top, then no-bind, then one baseline-aligned row per device
        // holding its radio button, box and checkboxes, and the conflict label at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(btnPoll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(noBindRadioBtn)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(keyboardRadioBtn)
                    .addComponent(keyboardBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mouseRadioBtn)
                    .addComponent(mouseInverseCheckBox)
                    .addComponent(mouseBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(joyRadioBtn)
                    .addComponent(joyInverseCheckBox)
                    .addComponent(joyBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(joyRawCheckBox))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(gamepadRadioBtn)
                    .addComponent(gamepadInverseCheckBox)
                    .addComponent(gamepadBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(conflictLabel)
                .addContainerGap(172, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    public void actionPerformed(ActionEvent e)
    {
        // Every registered control lands here; whatever its type, the event ends in
        // updateActionmap unless isInitializing is set.
        Object obj = e.getSource();
        
        if (obj instanceof JRadioButton)
        {
            // Update the UI whenever a new selection button is pressed
            SelectedButton selection = getSelectedButton();
            // The selection is read back from the radio buttons, not from the event source, so the
            // UI always matches what the button group now holds.
            updateSelectionUI(selection);
        }
        else if (obj instanceof JComboBox)
        {
            // Does nothing at the moment
        }
        
        // Update the actionmaps only if this is not part of the UI initialization phase
        if (this.isInitializing == false)
        {
            // Update the action panel XML
            updateActionmap();
        }
    }
    
    /**
     * Writes the panel's current choice through the action panel and reports it on the status bar;
     * the XML is updated before the status text is built.
     */
    private void updateActionmap()
    {
        // Nothing is written or reported until setActionPanel has been called.
        if (actionPanel == null)
        {
            return;
        }
        
        actionPanel.updateXML();
        
        // Update the status bar
        ActionPanel.ActionSelection selectedAction = actionPanel.getSelectedAction();
        // With no selected action row the message contains the literal text "null".
        String selectedDisplayName = (selectedAction == null) ? "null" : selectedAction.getDisplayName();
        
        String label;
        
        // Null only for NO_BIND or an empty box selection; a placeholder entry has a display name,
        // so selecting it reports e.g. "Set 'Digital control only' for action '…'".
        if (getSelectedKeyDisplayName() == null)
        {
            label = "Cleared key for action '" + selectedDisplayName + "'";
        }
        else
        {
            label = "Set '" + getSelectedKeyDisplayName() + "'" + " for action '" + selectedDisplayName + "'";
        }
        // Static call, so the message goes to the single view's status label whichever panel sends
        // it.
        GarroRioView.setStatusLabel(label);
    }
    
    // Figure out which button is selected
    private SelectedButton getSelectedButton()
    {
        SelectedButton selection;
        
        // Checked in fixed order keyboard, mouse, joystick, gamepad; if no-bind is selected or
        // nothing is selected the result stays NO_BIND.
        selection = SelectedButton.NO_BIND;  // In case nothing is selected
        
        if (noBindRadioBtn.isSelected() == false)
        {
            if (keyboardRadioBtn.isSelected())
            {
                selection = SelectedButton.KEY_BIND;
            }
            else if (mouseRadioBtn.isSelected())
            {
                selection = SelectedButton.MOUSE_BIND;
            }
            else if (joyRadioBtn.isSelected())
            {
                selection = SelectedButton.JOY_BIND;
            }
            else if (gamepadRadioBtn.isSelected())
            {
                selection = SelectedButton.GAMEPAD_BIND;
            }
        }
        
        return selection;
    }
    
    // Update the UI based on selection
    private void updateSelectionUI(SelectedButton selection)
    {
        // A null selection is shown the same as no binding.
        if (selection == null)
        {
            selection = SelectedButton.NO_BIND;
        }
        
        // Only the chosen device's box is visible, since all four occupy the same layout column.
        keyboardBox.setVisible(selection.equals(SelectedButton.KEY_BIND));
        
        boolean isMouse = selection.equals(SelectedButton.MOUSE_BIND);
        mouseBox.setVisible(isMouse);
        // Option checkboxes appear only in analog mode: e.g. JOY_BIND with showAnalogOnly false
        // shows joyBox but hides both joystick checkboxes.
        mouseInverseCheckBox.setVisible(isMouse && showAnalogOnly);
        
        boolean isJoy = selection.equals(SelectedButton.JOY_BIND);
        joyBox.setVisible(isJoy);
        joyInverseCheckBox.setVisible(isJoy && showAnalogOnly);
        joyRawCheckBox.setVisible(isJoy && showAnalogOnly);
        
        boolean isGamepad = selection.equals(SelectedButton.GAMEPAD_BIND);
        gamepadBox.setVisible(isGamepad);
        
        // Even while hidden, this checkbox is still set by setSelectedKey and read by
        // isInvertSelected.
        gamepadInverseCheckBox.setVisible(false);  // Always hidden
        btnPoll.setVisible(!showAnalogOnly);       // Polling is only offered for digital bindings
    }
    
    /**
     * KeyModel supplies the full list for each device and getAnalogFilteredModel keeps only the
     * entries for the current mode; the same pattern is repeated for all four devices.
     */
    private void populateKeyboardBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateKeyboardBindings();
        model = this.getAnalogFilteredModel(model);
        keyboardBox.setModel(model);
    }
    
    private void populateMouseBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateMouseBindings();
        model = this.getAnalogFilteredModel(model);
        mouseBox.setModel(model);
    }

    private void populateJoystickBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateJoystickBindings();
        model = this.getAnalogFilteredModel(model);
        joyBox.setModel(model);
    }
    
    private void populateGamepadBindings()
    {
        DefaultComboBoxModel model = KeyModel.populateGamepadBindings();
        model = this.getAnalogFilteredModel(model);
        gamepadBox.setModel(model);
    }
    
    /**
     * Loads a stored key string into the controls; "null" as text and a null reference both mean
     * no binding.
     */
    public void setSelectedKey(String keyName)
    {
        // Set before any doClick so the resulting actionPerformed calls update visibility only,
        // and cleared on both exit paths.
        isInitializing = true;
        
        // Select the control with this key name in the key model
        
        if ((keyName == null) ||
            keyName.equals("null"))
        {
            // doClick fires the radio button's action event, which hides all boxes through
            // updateSelectionUI.
            noBindRadioBtn.doClick();
            isInitializing = false;
            return;
        }
        
        // If the keyname happens to have "inv" in it, we want our key panel to select the "inverse"
        // check box.  We'll have to strip away the "inv" from the keyname when we search through our models
        boolean isInverted = keyName.contains("inv");
        boolean isRaw      = keyName.contains("raw");
        
        // Strip away the raw and inv prefixes
        if (isRaw)
        {
            keyName = keyName.substring(3, keyName.length());
        }
        if (isInverted)
        {
            keyName = keyName.substring(3, keyName.length());
        }
        
        // Boxes are searched in order keyboard, mouse, joystick, gamepad and the first one that
        // holds the name wins; selectModelKey has already selected the entry in that box before
        // its radio button is clicked.
        if (selectModelKey(keyName, (DefaultComboBoxModel) keyboardBox.getModel()))
        {
            // Keyboard bindings have no options, so any parsed prefixes are ignored here.
            keyboardRadioBtn.doClick();
        }
        else if (selectModelKey(keyName, (DefaultComboBoxModel) mouseBox.getModel()))
        {
            mouseRadioBtn.doClick();
            // setSelected on a checkbox fires no action event, so this does not reach
            // actionPerformed.
            mouseInverseCheckBox.setSelected(isInverted);
        }
        else if (selectModelKey(keyName, (DefaultComboBoxModel) joyBox.getModel()))
        {
            joyRadioBtn.doClick();
            joyInverseCheckBox.setSelected(isInverted);
            joyRawCheckBox.setSelected(isRaw);
        }
        else if (selectModelKey(keyName, (DefaultComboBoxModel) gamepadBox.getModel()))
        {
            gamepadRadioBtn.doClick();
            gamepadInverseCheckBox.setSelected(isInverted);
        }
        else
        {
            // A name found in no box, for example one removed by the current analog/digital
            // filter, falls back to no binding.
            noBindRadioBtn.doClick();
        }
        // Cleared so later user edits are written to the XML again.
        isInitializing = false;
    }
    
    // Takes a control name and searches through the specified model for a key with that name.
    // If the control could be found, it selects it and returns true.  Otherwise it returns false.
    private boolean selectModelKey(String keyName, DefaultComboBoxModel model)
    {
        // Placeholder entries carry a null key name, and equals on a non-null name never matches
        // them.
        if ((keyName == null) ||
            (model == null))
        {
            return false;
        }
        
        // Linear search through the list of controls to see if we have this control
        int size = model.getSize();
        
        // Linear search; the first entry whose key name matches is selected, so duplicates after
        // it are never chosen.
        for (int x = 0; x < size; x++)
        {
            // Every element must be a ControlSelection, as the filtered models built by this class
            // are.
            ControlSelection selection = (ControlSelection) model.getElementAt(x);
            if (keyName.equals(selection.getKeyName()))
            {
                model.setSelectedItem(selection);
                return true;
            }
        }
        return false;
    }
    
    // Retrieve the key selected in this panel.  The key may be prepended with 'raw' or 'inv' strings if those options
    // are checked in their respective UI elements.  Currently only the analog binding checkboxes will add either of
    // these strings.
    public String getSelectedKey()
    {
        // Null for NO_BIND, so no prefixes are added in that case.
        ControlSelection selection = getSelectedControl();
        
        if (selection == null)
        {
            return null;
        }
        
        // Prefix order raw then inv matches the stripping order in setSelectedKey: a joystick
        // entry "X" with both boxes checked gives "rawinvX". For a placeholder entry the null key
        // name concatenates to the string "null", which setSelectedKey reads as no binding.
        String keyPrepend = "";
        
        if (isRawSelected())
        {
            keyPrepend += "raw";
        }
        
        if (isInvertSelected())
        {
            keyPrepend += "inv";
        }

        return keyPrepend + selection.getKeyName();
    }
    
    // Return true if the radio button is selected and it has the 'raw' option on
    private boolean isRawSelected()
    {
        // Only joystick bindings can be raw; the joystick checkbox is ignored for every other
        // device.
        SelectedButton selected = getSelectedButton();
        boolean rawSelected = false;
        
        if (selected == SelectedButton.JOY_BIND)
        {
            rawSelected = joyRawCheckBox.isSelected();
        }
        
        return rawSelected;
    }
    
    // Return true if the radio button is selected and it has the 'inverse' option on
    private boolean isInvertSelected()
    {
        // Each analog device has its own inverse checkbox; keyboard bindings are never inverted.
        SelectedButton selected = getSelectedButton();
        boolean invertSelected = false;
        
        if (selected == SelectedButton.MOUSE_BIND)
        {
            invertSelected = mouseInverseCheckBox.isSelected();
        }
        else if (selected == SelectedButton.JOY_BIND)
        {
            invertSelected = joyInverseCheckBox.isSelected();
        }
        else if (selected == SelectedButton.GAMEPAD_BIND)
        {
            invertSelected = gamepadInverseCheckBox.isSelected();
        }    
        return invertSelected;
    }
    
    /**
     * Used for the status message; null when no device is chosen.
     */
    public String getSelectedKeyDisplayName()
    {
        ControlSelection selection = getSelectedControl();
        
        if (selection == null)
        {
            return null;
        }
        return selection.getDisplayName();
    }
    
    /**
     * Reads the selected item of the box belonging to the chosen radio button only, so selections
     * left in hidden boxes are ignored.
     */
    public ControlSelection getSelectedControl()
    {
        ControlSelection selection = null;
        SelectedButton selected = getSelectedButton();
        
        if (selected == SelectedButton.KEY_BIND)
        {
            selection = (ControlSelection) keyboardBox.getSelectedItem();
        }
        else if (selected == SelectedButton.MOUSE_BIND)
        {
            selection = (ControlSelection) mouseBox.getSelectedItem();
        }
        else if (selected == SelectedButton.JOY_BIND)
        {
            selection = (ControlSelection) joyBox.getSelectedItem();
        }
        else if (selected == SelectedButton.GAMEPAD_BIND)
        {
            selection = (ControlSelection) gamepadBox.getSelectedItem();
        }
        
        return selection;
    }
    
    // Get a model which contains only the analog keys if showAnalogOnly is true.
    // If showAnalogOnly is false, the model returned will contain only the digital keys.
    private DefaultComboBoxModel getAnalogFilteredModel(DefaultComboBoxModel model)
    {
        // A missing source model stays null and is passed on to setModel as is.
        if (model == null)
        {
            return null;
        }
        
        DefaultComboBoxModel filterModel = new DefaultComboBoxModel();
        ControlSelection thisControl;
        int numElements = model.getSize();
        
        // Filter the elements
        for (int x = 0; x < numElements; x++)
        {
            thisControl = (ControlSelection) model.getElementAt(x);
            // KeyModel.isKeyAnalog on each key name sorts entries into analog and digital, and
            // only the class matching the current mode is copied.
            if (KeyModel.isKeyAnalog(thisControl.getKeyName()))
            {
                if (showAnalogOnly)
                {
                    filterModel.addElement(thisControl);
                }
            }
            else
            {
                if (!showAnalogOnly)
                {
                    filterModel.addElement(thisControl);
                }
            }
        }
        
        // Add a 'dummy' element which tells the user this key panel is only for analog controls
        if (showAnalogOnly && (filterModel.getSize() == 0))
        {
            filterModel.addElement(new ControlSelection("Analog control only", null));
        }
        // Otherwise it's for digital only
        else if (!showAnalogOnly && (filterModel.getSize() == 0))
        {
            filterModel.addElement(new ControlSelection("Digital control only", null));
        }
        
        return filterModel;
    }
    
    // Show only models which contain analog inputs
    public void setAnalogOnly(boolean analogOnly)
    {
        // The rebuild runs only on an actual change; it replaces all four models, so earlier box
        // selections are lost and callers need setSelectedKey again to restore one.
        if (showAnalogOnly != analogOnly)
        {
            showAnalogOnly = analogOnly;
            initSelections();    
        }
    }
    
    /**
     * The icon and text are set by the caller; setEnabled never disables this label.
     */
    public void setConflictLabelIcon(ImageIcon icon)
    {
        conflictLabel.setIcon(icon);
    }
    
    public void setConflictLabelText(String label)
    {
        conflictLabel.setText(label);
    }
    
    /**
     * Combo box item pairing the text shown to the user with the key name stored in the bindings;
     * placeholder entries have a null key name.
     */
    public static class ControlSelection
    {
        private String displayName;
        private String keyName;
        
        public ControlSelection(String displayName, String keyName)
        {
            setDisplayName(displayName);
            setKeyName(keyName);
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        public String getKeyName()
        {
            return keyName;
        }

        public void setKeyName(String keyName)
        {
            this.keyName = keyName;
        }
        
        @Override
        public String toString()
        {
            // JComboBox's default renderer uses toString, so the box lists display names, not key
            // names.
            return displayName;
        }
    }
    
    /**
     * Needs actionPanel set and an action selected, since the action's display name is passed to
     * the dialog title text.
     */
    public void pollKey()
    {
        // The button stays gray while the poll dialog is open, and setting the background back to
        // null restores the look-and-feel default.
        btnPoll.setBackground(Color.GRAY);
        String polledKey = PollDialog.showPollDialog(actionPanel.getSelectedAction().getDisplayName());
        // A null result leaves the panel unchanged, and nothing is applied if the panel is in the
        // middle of setSelectedKey.
        if ((polledKey != null) &&
            (this.isInitializing == false))
        {
            // setSelectedKey suppresses its own XML writes, so the change is written once here
            // explicitly and the action panel then refreshes its selection.
            setSelectedKey(polledKey);
            this.updateActionmap();
            actionPanel.updateSelection();
        }
        btnPoll.setBackground(null);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnPoll;
    /**
     * Holds the five radio buttons so exactly one device choice is selected at a time.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Shown in the resource-defined font and color; setEnabled skips it so warnings stay visible.
     */
    private javax.swing.JLabel conflictLabel;
    private javax.swing.JComboBox gamepadBox;
    /**
     * Never shown by updateSelectionUI, but still part of the stored key through isInvertSelected.
     */
    private javax.swing.JCheckBox gamepadInverseCheckBox;
    private javax.swing.JRadioButton gamepadRadioBtn;
    private javax.swing.JComboBox joyBox;
    private javax.swing.JCheckBox joyInverseCheckBox;
    private javax.swing.JRadioButton joyRadioBtn;
    /**
     * Read only when the joystick radio button is selected and adds the "raw" prefix to the key.
     */
    private javax.swing.JCheckBox joyRawCheckBox;
    private javax.swing.JComboBox keyboardBox;
    private javax.swing.JRadioButton keyboardRadioBtn;
    private javax.swing.JComboBox mouseBox;
    private javax.swing.JCheckBox mouseInverseCheckBox;
    private javax.swing.JRadioButton mouseRadioBtn;
    private javax.swing.JRadioButton noBindRadioBtn;
    // End of variables declaration//GEN-END:variables

}
