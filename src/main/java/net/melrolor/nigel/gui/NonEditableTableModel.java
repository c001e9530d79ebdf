package net.melrolor.nigel.gui;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells the user cannot edit; the program still fills them itself.
 */
public class NonEditableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public NonEditableTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

}
