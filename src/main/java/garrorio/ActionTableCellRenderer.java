/*
 * Paints each action table cell by reusing this one opaque label, setting its colour, icon, text
 * and tooltip from the cell's value. ActionSelection values are styled by missing, modified,
 * category-header and conflict state, and KeyBindCellData values by key conflict, action conflict
 * and modified state. A final step applies the selection background and border. It skips that
 * background when a state branch has already chosen one, such as a missing action or a category
 * header.
 */
package garrorio;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/*
 *  This object is responsible for rendering the custom cells of the action table.
 */
public class ActionTableCellRenderer extends JLabel implements TableCellRenderer {
    /**
     * Both borders are built on first use from the table's colours and then reused for every later
     * cell; the selected one is a 1-pixel matte in the table's selection colour.
     */
    Border unselectedBorder = null;
    Border selectedBorder = null;

    public ActionTableCellRenderer() {
        // The label must be opaque, or the backgrounds set below would not be painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object object,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Set when a state branch picks its own background, so the selection step at the end
        // leaves that colour alone.
        boolean backgroundOverride = false;

        // Get the ActionSelection node
        if ( object instanceof ActionPanel.ActionSelection) {
            ActionPanel.ActionSelection newAction = (ActionPanel.ActionSelection)object;
            ImageIcon icon = null;
            setForeground(Color.BLACK);
            // One leading space pads plain text; every branch that adds an icon clears it to an
            // empty string.
            String spacer = " ";
            
            // a missing optional action is shown as a plain row
            if ( newAction.isMissing() && !newAction.isOptional() ) {
                setForeground(Color.LIGHT_GRAY);
                setBackground(new Color(255,64,64));
                backgroundOverride = true;

                URL imgURL = getClass().getResource("resources/question.png");
                icon = new ImageIcon(imgURL);
                setIcon(icon);
                spacer = "";
            }
            else if ( newAction.isModified() ) {
                // Modified
                setForeground(Color.BLUE);

                URL imgURL = getClass().getResource("resources/modified.png");
                icon = new ImageIcon(imgURL);
                setIcon(icon);
                spacer = "";
            }
            else if ( newAction.isCategoryHeader() && newAction.getDisplayName() != null ) {
                setForeground(Color.WHITE);
                setBackground(Color.GRAY);
                backgroundOverride = true;
                spacer = "";
            }
            
            // A conflict turns the text red over whatever colour was chosen above, while the
            // background and icon stay as set.
            if ( newAction.hasConflict() ) {
                setForeground(Color.RED);
            }
            // Called again so that a reused label drops an icon left over from an earlier cell
            // whenever icon stayed null.
            setIcon(icon);
            if ( newAction.getDisplayName() == null ) {
                setText(null);
            }
            else {
                setText(spacer + newAction.getDisplayName());
            }
            this.setToolTipText(newAction.getActionName());
        }
        else if ( object instanceof ActionPanel.KeyBindCellData) {
            ActionPanel.KeyBindCellData keybind = (ActionPanel.KeyBindCellData)object;
            ImageIcon icon = null;
            setForeground(Color.BLACK);
            String spacer = " ";

            if ( keybind.hasKeyConflict() ) {
                // Key Conflict
                URL imgURL = getClass().getResource("resources/conflict.png");
                icon = new ImageIcon(imgURL);
                setIcon(icon);
                spacer = "";
            }

            // An action conflict takes precedence over the modified state for the text colour.
            if ( keybind.hasActionConflict() ) {
                setForeground(Color.RED);
            }
            else if ( keybind.isModified() ) {
                setForeground(Color.BLUE);
            }
            
            setIcon(icon);
            if ( keybind.toString() == null ) {
                setText(null);
            }
            else {
                setText(spacer + keybind.toString());
            }

            this.setToolTipText(keybind.getTooltip());
        }

        if ( isSelected ) {
            if ( !backgroundOverride ) {
                setBackground(new Color(200,224,255));                
            }
            if ( selectedBorder == null ) {
                selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                        table.getSelectionBackground());                
            }
            setBorder(selectedBorder);
        } else {
            if ( !backgroundOverride ) {
                setBackground(Color.white);
            }
            if ( unselectedBorder == null ) {
                unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
                        table.getBackground());
            }
            setBorder(unselectedBorder);
        }

        return this;
    }

}
