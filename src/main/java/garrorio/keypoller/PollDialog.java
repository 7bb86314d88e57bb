/*
 * Shows a modal prompt asking the user to press a key or button, and runs a JInputScanner on a
 * background thread while the prompt is open. The caller of showPollDialog stays blocked in
 * setVisible(true) until the dialog is hidden, and then reads the result from the static
 * pressedKeyButton. The scan thread sets that field only for a supported control other than
 * escape. A missing or unsupported control shows an error message instead, and escape closes the
 * prompt without a result, so in these cases showPollDialog returns null. initComponents builds
 * the fixed label layout from resource values.
 */
package garrorio.keypoller;

import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import garrorio.GarroRioView;
import garrorio.enums.IControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.UnknownControlSelection;

public class PollDialog extends JDialog
{
    /** pressed key or gamepad button */
    private static String pressedKeyButton;

    /**
     * The parent frame must be non-null, because its position is read. For example, a parent at
     * (100,50) places the dialog at (300,250).
     */
    public PollDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        this.setLocation(parent.getX() + 200, parent.getY() + 200);
        // The result field is static and shared, so it is cleared here; otherwise a name accepted
        // by an earlier dialog would be returned when this poll yields none.
        pressedKeyButton = null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        backgroundPanel = new javax.swing.JPanel();
        pressKeyLbl = new javax.swing.JLabel();
        pressInfoLbl = new javax.swing.JLabel();
        pressCancelLbl = new javax.swing.JLabel();

        // Closing the window disposes it, which ends the blocking setVisible call in
        // showPollDialog with whatever result has been set by then.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title, colours, fonts and label texts come from the application's resource map for
        // this class, keyed by component name.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(garrorio.GarroRioApp.class).getContext().getResourceMap(PollDialog.class);
        setTitle(resourceMap.getString("Poll Dialog.title")); // NOI18N
        setAlwaysOnTop(true);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // APPLICATION_EXCLUDE keeps this window from being blocked by other application-modal
        // dialogs, while APPLICATION_MODAL blocks the application's other windows while this one
        // is open.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setName("Poll Dialog"); // NOI18N
        setResizable(false);

        backgroundPanel.setBackground(resourceMap.getColor("backgroundPanel.background")); // NOI18N
        backgroundPanel.setName("backgroundPanel"); // NOI18N

        pressKeyLbl.setFont(resourceMap.getFont("pressKeyLbl.font")); // NOI18N
        pressKeyLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pressKeyLbl.setText(resourceMap.getString("pressKeyLbl.text")); // NOI18N
        pressKeyLbl.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        pressKeyLbl.setName("pressKeyLbl"); // NOI18N

        pressInfoLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pressInfoLbl.setText(resourceMap.getString("pressInfoLbl.text")); // NOI18N
        pressInfoLbl.setName("pressInfoLbl"); // NOI18N

        pressCancelLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pressCancelLbl.setText(resourceMap.getString("pressCancelLbl.text")); // NOI18N
        pressCancelLbl.setName("pressCancelLbl"); // NOI18N

        javax.swing.GroupLayout backgroundPanelLayout = new javax.swing.GroupLayout(backgroundPanel);
        backgroundPanel.setLayout(backgroundPanelLayout);
        // The three labels stack in one column, and each stretches to the panel width; the two
        // lower labels prefer a width of 562.
        backgroundPanelLayout.setHorizontalGroup(
            backgroundPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(backgroundPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(backgroundPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pressKeyLbl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pressCancelLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE)
                    .addComponent(pressInfoLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE))
                .addContainerGap())
        );
        // A fixed 71-pixel gap sits above the prompt. Between the info line and the cancel line at
        // the bottom, a gap preferring 57 pixels can grow.
        backgroundPanelLayout.setVerticalGroup(
            backgroundPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, backgroundPanelLayout.createSequentialGroup()
                .addGap(71, 71, 71)
                .addComponent(pressKeyLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pressInfoLbl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 57, Short.MAX_VALUE)
                .addComponent(pressCancelLbl)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(backgroundPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(backgroundPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the dialog to the layout's preferred size before the constructor sets its
        // location.
        pack();
    }

    /**
     * Shows key poll dialog to user.
     *
     * @param actionName name of the action shown in the prompt, may be null
     * @return key name of the pressed key or button, or null if none was accepted
     */
    public static String showPollDialog(String actionName)
    {
        // The main view's frame is read through a static reference, so that reference must be set
        // before this call.
        final PollDialog dialog = new PollDialog(GarroRioView.reference.getFrame(), true);

        // A null or empty name keeps the prompt text from the resources. Otherwise, for example,
        // "Jump" gives a prompt ending in "assign for 'Jump'".
        if ((actionName != null) && (actionName.length() > 0))
        {
            String pressKeyStr = "Please press a key or button to assign for '" + actionName + "'";
            dialog.pressKeyLbl.setText(pressKeyStr);
        }

        // The scan waits for a press, so it runs on its own thread, started once the
        // dialog shows, and the event thread goes on painting and closing the dialog
        final Thread scanThread = new Thread(
            new Runnable()
            {

                public void run()
                {
                    JInputScanner scanner = new JInputScanner();
                    // The dialog's panel is passed as the parent for the keyboard lookup, and this
                    // call blocks until a press is detected.
                    IControlSelection directInputSelection = scanner.getControlSelection(dialog.backgroundPanel);
                    if (directInputSelection == null)
                    {
                        JOptionPane.showMessageDialog(dialog, "No key/button detected.", "No key/button detected", JOptionPane.ERROR_MESSAGE);
                    }
                    else if (directInputSelection.equals(UnknownControlSelection.CONTROL_UNKNOWN) || (directInputSelection.getKeyName() == null))
                    {
                        // A control from an unhandled device type, or one for which the lookup
                        // gave no key name, is reported as unsupported and leaves the result null.
                        System.out.println("unkown inputSelection=" + directInputSelection.getDisplayName() + ", " + directInputSelection.getKeyName());
                        JOptionPane.showMessageDialog(dialog, "Key/Button is not yet supported by this detection tool, try selecting manually if available.", "Key/Button not supported", JOptionPane.ERROR_MESSAGE);
                    }
                    else if (!directInputSelection.equals(KeyControlSelection.KEY_ESC))
                    {
                        System.out.println("accepted inputSelection=" + directInputSelection.getDisplayName() + ", " + directInputSelection.getKeyName());
                        // Written from the scan thread and read by the caller after setVisible
                        // returns.
                        pressedKeyButton = directInputSelection.getKeyName();
                    }

                    // Every outcome ends here, including escape, which matches no branch above and
                    // so sets nothing. Hiding the dialog releases the blocked setVisible call in
                    // showPollDialog.
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            });
        EventQueue.invokeLater(
            new Runnable()
            {

                public void run()
                {
                    scanThread.start();
                }
            });

        // Because the dialog is modal, this call blocks until the scan thread or the user closes
        // the dialog.
        dialog.setVisible(true);

        // Null when the poll was cancelled with escape, when the window was closed first, or when
        // no supported control was found.
        return pressedKeyButton;
    }

    /**
     * Created by initComponents. backgroundPanel also serves as the parent for the keyboard
     * lookup.
     */
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JLabel pressCancelLbl;
    private javax.swing.JLabel pressInfoLbl;
    private javax.swing.JLabel pressKeyLbl;
}
