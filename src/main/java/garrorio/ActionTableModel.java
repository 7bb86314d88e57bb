/*
 * Holds a read-only table with an action column and two binding columns; each added
 * ActionSelection fills its two binding cells with empty strings.
 */
package garrorio;

import javax.swing.table.DefaultTableModel;

public class ActionTableModel extends DefaultTableModel {
    public ActionTableModel() {
        super();
        addColumn("Actions");
        addColumn("Binding #1");
        addColumn("Binding #2");
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void addRow(ActionPanel.ActionSelection selection) {
        if ( selection == null ) {
            return;
        }
        Object[] selectionArray = { selection, "", "" };
        super.addRow(selectionArray);
    }

    @Override
    public Class getColumnClass(int c) {
        // The column type is read from row 0, so the first row decides which renderer each column
        // gets.
        return getValueAt(0, c).getClass();
    }
}
