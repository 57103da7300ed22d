/*
 * A form row for a text input field: a label, a split pane with the name field on the left and the
 * value box on the right, and "para" and "incl" checkboxes, with a type and comment section below.
 * "para" starts ticked. Toggling it shows or hides the type section and passes the new state to
 * enableFields. Unticking "incl" clears "para", hides the type section, disables the fields and
 * turns the label red. setEntry moves the divider to fit the name.
 */
package Sight.tools.xForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class feInput extends pntFormElement {
	JSplitPane pnSplit = new JSplitPane();
	JTextField jValue = new JTextField();
	JLabel lLabel = new JLabel();
	JPanel pnTypeDef = new JPanel();
	JButton bDefineType = new JButton();
	JLabel tpLabel = new JLabel();
	JPanel jPanel7 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JCheckBox jIncluded = new JCheckBox();

	public feInput() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout2);
		lLabel.setText("Note");
		// setSelected fires no action event, so the type section keeps its initial visibility
		// until "para" is toggled or setParameter is called.
		jIsParameter.setSelected(true);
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
		jPanel7.setPreferredSize(new Dimension(390, 4));
		jPanel7.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel7.setBackground(new Color(125, 199, 52));
		jComment.setToolTipText("");
		jLabel1.setText("Comment");
		jIncluded.setSelected(true);
		jIncluded.setText("incl");
		jIncluded.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jIncluded_actionPerformed(e);
			}
		});
		this.add(pnSplit,
				 new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
										, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnSplit.add(jName, "left");
		pnSplit.add(jValue, "right");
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
		pnTypeDef.add(jPanel7,  new GridBagConstraints(0, 1, 5, GridBagConstraints.REMAINDER, 1.0, 1.0
							, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 10, 0));
		pnTypeDef.add(jComment,   new GridBagConstraints(4, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
							, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 110, 0));
		pnTypeDef.add(jLabel1,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
		this.add(jIsParameter,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jIncluded,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// A starting divider position of 40 pixels, used until setEntry sizes it to the name.
		pnSplit.setDividerLocation(40);

		fillTypeSection();
	}

	public void setValue(String newPValue) {
		jValue.setText(newPValue);
	}

	public String getValue() {
		// Surrounding spaces are dropped from the returned value.
		return jValue.getText().trim();
	}

	public void setEntry(String name, String value) {
		jName.setText(name);
		jValue.setText(value);
		FontMetrics metras = jName.getFontMetrics(jName.getFont());
		// The divider sits at the pixel width of the name plus three underscores. For example, a
		// 50-pixel name and an 18-pixel "___" put it at 68, leaving a small gap before the value
		// box.
		pnSplit.setDividerLocation(metras.stringWidth(name + "___"));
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
		// Keeps the type section's visibility in step with the box, so a caller need not run the
		// action handler.
		pnTypeDef.setVisible(n);
	}

	void jIsParameter_actionPerformed(ActionEvent e) {
		boolean is = jIsParameter.isSelected();
		setParameter(is);
		// The "para" state is also passed to enableFields, so unticking it affects the fields as
		// well as the type section.
		enableFields(is);
	}

	/**
	 * Only the box changes; the fields, "para" and the label colour stay as they are until the
	 * user clicks the box.
	 */
	public void setIncluded(boolean newIncluded) {
		jIncluded.setSelected(newIncluded);
	}

	public boolean isIncluded() {
		return jIncluded.isSelected();
	}

	void jIncluded_actionPerformed(ActionEvent e) {
		boolean c = jIncluded.isSelected();
		enableFields(c);
		// Clearing "para" and hiding its section keeps an excluded row from still presenting type
		// details.
		if (!c) {
			jIsParameter.setSelected(false);
			pnTypeDef.setVisible(false);
		}

		jIsParameter.setEnabled(c);
		jValue.setEnabled(c);
		jName.setEnabled(c);
		lLabel.setForeground(c ? Color.black : Color.red);
	}
}
