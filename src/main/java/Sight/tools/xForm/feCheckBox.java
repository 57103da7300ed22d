/*
 * A form row for a checkbox field: a label, a read-only name, a value text box and the checkbox
 * holding the checked state, with a type and comment section below. Ticking cbValue drives the
 * row: it sets the "incl" box and enables the value box. The constructor runs the same handler so
 * the starting state matches the flag it is given. The "para" and "incl" boxes start disabled, so
 * they show state rather than take user input. getId and getValue return trimmed text.
 */
package Sight.tools.xForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class feCheckBox extends pntFormElement {
	JPanel pnSplit = new JPanel();
	JTextField jName = new JTextField();
	JTextField jValue = new JTextField();
	JLabel lLabel = new JLabel();
	JCheckBox jIsParameter = new JCheckBox();
	JPanel pnTypeDef = new JPanel();
	JButton bDefineType = new JButton();
	JLabel tpLabel = new JLabel();
	JPanel jPanel7 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JCheckBox jIncluded = new JCheckBox();
	GridLayout gridLayout1 = new GridLayout();
	JCheckBox cbValue = new JCheckBox();

	public feCheckBox(boolean checked) {
		try {
			jbInit();
			cbValue.setSelected(checked);
			// setSelected fires no action event, so the handler is called directly with a null
			// event to apply inclusion, value enabling and the label text for the initial flag.
			cbValue_actionPerformed(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	void jbInit() throws Exception {
		this.setLayout(gridBagLayout2);
		lLabel.setText("Note");
		jIsParameter.setEnabled(false);
		jIsParameter.setText("para");
		jIsParameter.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
																				jIsParameter_actionPerformed(e);
																			}
		});
		bDefineType.setMargin(new Insets(2, 4, 2, 4));
		bDefineType.setText("New...");
		bDefineType.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
																				bDefineType_actionPerformed(e);
																			}
		});
		tpLabel.setText("Type");
		pnTypeDef.setLayout(gridBagLayout1);
		// A 390 by 4 preferred size with a green bevel makes this panel a thin bar under the type
		// row.
		jPanel7.setPreferredSize(new Dimension(390, 4));
		jPanel7.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel7.setBackground(new Color(125, 199, 52));
		jComment.setToolTipText("");
		jLabel1.setText("Comment");
		jIncluded.setEnabled(false);
		jIncluded.setSelected(true);
		jIncluded.setText("incl");
		jIncluded.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jIncluded_actionPerformed(e);
			}
		});
		// GridLayout ignores the "left" and "right" constraints given below, so name, value and
		// checkbox get equal cells in the order they are added.
		pnSplit.setLayout(gridLayout1);
		cbValue.setBorder(null);
		cbValue.setText("Value");
		cbValue.setFont(new Font("Dialog", Font.BOLD, 12));
		cbValue.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
																				  cbValue_actionPerformed(e);
																			  }
		});
		jName.setEditable(false);
		jName.setText("name");
		jValue.setText("value");
		// Row 0 holds the label (column 0), this panel (column 1, the only one taking extra
		// space), "para" (column 2) and "incl" (column 3). The type section takes row 1 across
		// three columns.
		this.add(pnSplit,
				 new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
										, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnSplit.add(jName, "left");
		pnSplit.add(jValue, "right");
		pnSplit.add(cbValue, null);
		this.add(lLabel,
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
										, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		this.add(pnTypeDef,  new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
							, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnTypeDef.add(tpLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 10));
		pnTypeDef.add(jType,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnTypeDef.add(bDefineType,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The separator fills the remaining rows.
		pnTypeDef.add(jPanel7,  new GridBagConstraints(0, 1, 5, GridBagConstraints.REMAINDER, 1.0, 1.0
							, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 10, 0));
		// The comment field takes the rest of the row.
		pnTypeDef.add(jComment,   new GridBagConstraints(4, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
							, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 110, 0));
		pnTypeDef.add(jLabel1,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
		this.add(jIsParameter,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jIncluded,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		fillTypeSection();
	}


	public void setId(String newPName) {
		jName.setText(newPName);
	}

	public String getId() {
		// Surrounding spaces are dropped, so a name typed as " size " is returned as "size".
		return jName.getText().trim();
	}

	public void setValue(String n) {
		jValue.setText(n);
	}

	public String getValue() {
		return jValue.getText().trim();
	}

	/**
	 * Only the texts change; the checked state in cbValue and the inclusion stay as they were.
	 */
	public void setEntry(String name, String value){
		jName.setText(name);
		setValue(value);
	}

	public void setLabel(String newLabel) {
		lLabel.setText(newLabel);
	}

	public String getLabel() {
		return lLabel.getText();
	}

	public boolean isParameter() {
		return jIsParameter.isSelected();
	}
	public void setParameter(boolean n) {
		jIsParameter.setSelected(n);
	}


	void jIsParameter_actionPerformed(ActionEvent e) {
		boolean is = jIsParameter.isSelected();
		// The type section is shown only while "para" is ticked.
		pnTypeDef.setVisible(is);
	}
	public void setIncluded(boolean newIncluded) {
	}

	public boolean isIncluded() {
		return jIncluded.isSelected();
	}
	/**
	 * Unticking clears "para" and hides the type section before disabling the name and value
	 * boxes. The label turns red to mark the row as excluded.
	 */
	void jIncluded_actionPerformed(ActionEvent e) {
		boolean c = jIncluded.isSelected();
		enableFields(c);
		if (!c) {
			jIsParameter.setSelected(false);
			pnTypeDef.setVisible(false);
		}

		jIsParameter.setEnabled(c);
		jValue.setEnabled(c);
		jName.setEnabled(c);
		lLabel.setForeground(c ? Color.black : Color.red);
	}

	/**
	 * The checked state is copied straight into "incl" and the value box's enabled state, e.g.
	 * false gives "Value (unchecked)" and a disabled value box. jIncluded_actionPerformed is not
	 * run, so "para", the name field and the label colour keep their current state.
	 */
	void cbValue_actionPerformed(ActionEvent e) {
		boolean b = cbValue.isSelected();
		jIncluded.setSelected(b);
		jValue.setEnabled(b);
		cbValue.setText(b ? "Value (checked)" : "Value (unchecked)");
	}
}
