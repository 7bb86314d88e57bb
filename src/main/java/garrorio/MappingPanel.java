package garrorio;

/*
 * Contains two KeyPanels and one ActionPanel.  Used to specify up to two
 * bindings per action.
 */
public class MappingPanel extends javax.swing.JPanel
{
    /**
     * The type is passed to the ActionPanel, which is built in initPanels.
     */
    private PanelType panelType;
    private ActionPanel actionPanel;
    private KeyPanel keyPanel_1;
    private KeyPanel keyPanel_2;
    
    public enum PanelType
    {
        PLAYER,
        VEHICLE,
        MECH,
        TANK,
        VTOL,
        AEROSPACE
    }

    /** Creates new form MappingPanel */
    public MappingPanel(PanelType panelType)
    {
        initComponents();
        
        // Must be assigned before initPanels, which passes it to the ActionPanel constructor.
        this.panelType = panelType;
        
        initPanels();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        topLevelSplitPane = new javax.swing.JSplitPane();
        rightSplitPane = new javax.swing.JSplitPane();

        setName("Form"); // NOI18N

        topLevelSplitPane.setDividerLocation(400);
        topLevelSplitPane.setName("topLevelSplitPane"); // NOI18N
        topLevelSplitPane.setOneTouchExpandable(true);

        rightSplitPane.setDividerLocation(250);
        rightSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        rightSplitPane.setName("rightSplitPane"); // NOI18N
        rightSplitPane.setOneTouchExpandable(true);
        topLevelSplitPane.setRightComponent(rightSplitPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 771, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(topLevelSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 555, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(topLevelSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    
    private void initPanels()
    {
        // Each action can have up to two bindings, one for each key panel.
        keyPanel_1 = new KeyPanel("Binding #1");
        keyPanel_2 = new KeyPanel("Binding #2");
        actionPanel = new ActionPanel(panelType);
        // The action panel gets references to both key panels before they are placed in the split
        // panes.
        actionPanel.setKeyPanel1(keyPanel_1);
        actionPanel.setKeyPanel2(keyPanel_2);
        topLevelSplitPane.setLeftComponent(actionPanel);
        rightSplitPane.setTopComponent(keyPanel_1);
        rightSplitPane.setBottomComponent(keyPanel_2);
        
        // Set again after the panels are attached, so the action panel starts 400 pixels wide.
        topLevelSplitPane.setDividerLocation(400);
        topLevelSplitPane.updateUI();
    }
    
    /**
     * Perform a binding conflict check.  Returns true if there are conflicts.
     */
    public boolean performConflictCheck()
    {
        // Refreshes the action panel after the check, so any conflict state it changed is shown.
        boolean hasConflicts = actionPanel.performConflictCheck();
        actionPanel.updateUI();
        return hasConflicts;
    }
    
    /**
     * Update the binding columns.  This should be called after binding changes have been made in the XML
     */
    public void updateActionTableBinds()
    {
        actionPanel.updateTableBindingColumnData();
    }
    
    /**
     * Deselect the currently selected row in the action table
     */
    public void deselectAction()
    {
        actionPanel.clearSelection();
    }
    
    /**
     * Set all action selections to not modified
     */
    public void setAllActionSelectionsNotModified()
    {
        actionPanel.setAllActionSelectionsNotModified();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSplitPane rightSplitPane;
    private javax.swing.JSplitPane topLevelSplitPane;
    // End of variables declaration//GEN-END:variables

}
