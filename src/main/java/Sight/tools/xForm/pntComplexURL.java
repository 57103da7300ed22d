/*
 * Builds a URL from a root text and an ordered list of fragment panels, each with a prefix, a
 * parameter name with a default value, and a suffix. The panel can preview that URL, submit it
 * through an Agent, and save or load it as an XML form. getForm is the single place where the
 * panel state becomes a Form: Save writes its XML, Submit opens a reader from its args, and Load
 * parses the same XML back by entry order. A second tab asks a DAS server for its data sources and
 * segments. It keeps the first result as defaults that the sequence and feature buttons copy into
 * three generated fragments.
 */
package Sight.tools.xForm;

import Sight.Agents.Agent;
import Sight.Generators.Form;
import Sight.Structures.AMap;
import Sight.Structures.diString;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.tools.Das.das_ListSegments;
import Sight.tools.Das.das_ListSources;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.swing.pnLongString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class pntComplexURL extends pntForm {
	/**
	 * Used twice: getForm's Form subclass stamps it onto the args, and its name is also written as
	 * the "connect:connector" entry.
	 */
	public static Class CONNECTOR_CLASS = complexURLConnector.class;
	/**
	 * Computed once at construction from Options.current; both the load and the save-as dialogs
	 * start in this folder.
	 */
	public String fileRoot = Options.current.getJavaFolder() + File.separator + "urls";
	/**
	 * Null until a load or a save-as succeeds; while it is null, Save falls through to Save As.
	 */
	File currentFile = null;
	JTabbedPane jTabs = new JTabbedPane();
	JPanel pnGeneral = new JPanel();

	pnLongString taPreview = new pnLongString();
	JPanel pnURL_Preview = new JPanel();
	JButton bPreview = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScroll = new JScrollPane();
	/**
	 * Holds the fragments in URL order; preview and getForm cast every child to
	 * pntCompexURLFragment, so nothing else may be added here.
	 */
	JPanel pnParts = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel pnControls = new JPanel();
	JButton bExample = new JButton();
	JLabel l1 = new JLabel();
	pnLongString taHost = new pnLongString();
	JButton bAdd = new JButton();
	JButton bSave = new JButton();
	/**
	 * The item text is written verbatim as "connect:action" and matched case-insensitively when a
	 * file is loaded, so renaming an item breaks older files.
	 */
	JComboBox cbMethod = new JComboBox(new String[] { "GET", "POST", "POST, no encoding" });
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton bSaveAs = new JButton();
	JButton bLoad = new JButton();
	JButton bRemove = new JButton();
	JButton bSubmit = new JButton();
	JPanel pnDAS = new JPanel();

	pnLongString taDAS_Server = new pnLongString();
	JPanel pnDasCommands = new JPanel();
	JButton blSegments = new JButton();
	JButton bSequence = new JButton();
	JButton bFeatures = new JButton();
	Console jConsole = new Console();
	JButton blSources = new JButton();
	JTextField taDAS_resource = new JTextField();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	/**
	 * Only blSegments_actionPerformed changes default_segment and default_from; default_to keeps
	 * "1000" because no listing updates it.
	 */
	String default_segment = "";
	String default_from = "1";
	String default_to = "1000";

	/**
	 * Any failure in jbInit is only printed, so the panel can come up partly built.
	 */
	public pntComplexURL() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		taPreview.setLabel("");
		taPreview.setText("http_//www.  ... .... (press 'Preview' to see the current URL)");
		taPreview.setEditable(false);
		pnURL_Preview.setLayout(borderLayout1);
		bPreview.setMargin(new Insets(0, 0, 0, 4));
		bPreview.setText("Preview");
		bPreview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPreview_actionPerformed(e);
			}
		});
		jScroll.setPreferredSize(new Dimension(484, 480));
		// The tall fixed preferred height gives the vertical flow room beyond the 480-pixel
		// viewport, so the scroll pane scrolls instead of squeezing the fragments.
		pnParts.setPreferredSize(new Dimension(480, 4000));

		pnParts.setLayout(new vertFlowLayout());
		pnGeneral.setLayout(borderLayout2);
		pnControls.setLayout(gridBagLayout1);
		bExample.setMargin(new Insets(2, 2, 2, 2));
		bExample.setText("Example");
		bExample.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bExample_actionPerformed(e);
			}
		});
		l1.setText("use");
		taHost.setLabel("Root:");
		taHost.setText("http://");
		bAdd.setMargin(new Insets(2, 2, 2, 2));
		bAdd.setText("Add part");
		bAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});
		bSave.setMargin(new Insets(2, 0, 2, 0));
		bSave.setText("Save");
		bSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSave_actionPerformed(e);
			}
		});
		bSaveAs.setMargin(new Insets(2, 0, 2, 0));
		bSaveAs.setText("As...");
		bSaveAs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSaveAs_actionPerformed(e);
			}
		});
		bLoad.setMargin(new Insets(2, 0, 2, 0));
		bLoad.setText("Load");
		bLoad.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bLoad_actionPerformed(e);
			}
		});
		bRemove.setMargin(new Insets(2, 2, 2, 2));
		bRemove.setText("Remove part");
		bRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bRemove_actionPerformed(e);
			}
		});
		bSubmit.setMargin(new Insets(2, 2, 2, 2));
		bSubmit.setText("|");
		bSubmit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSubmit_actionPerformed(e);
			}
		});
		taDAS_Server.setLabel("DAS server:");
		taDAS_Server.setText("http://www.wormbase.org/db/das/dsn");
		blSegments.setToolTipText("List all segments, available for this data source on the given server.");
		blSegments.setMargin(new Insets(2, 2, 2, 2));
		blSegments.setText("List segments for: ");
		blSegments.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				blSegments_actionPerformed(e);
			}
		});
		bSequence.setToolTipText(
				"Create robot that reads the DNA sequence for the given region in the given segment.");
		bSequence.setMargin(new Insets(2, 2, 2, 2));
		bSequence.setText("Create sequence reader");
		bSequence.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSequence_actionPerformed(e);
			}
		});
		bFeatures.setToolTipText("Create robot that reads the annotated features of the given segment.");
		bFeatures.setMargin(new Insets(2, 2, 2, 2));
		bFeatures.setText("Create feature reader");
		bFeatures.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFeatures_actionPerformed(e);
			}
		});
		pnDAS.setLayout(borderLayout3);
		jConsole.setText(
				"DAS servers can provide sequences and annotated features\nfor some DNA segment. The valid names of segments are server specific and\nwill be listed after pressing the button 'List segments'.\n\nFor the list of the available DAS servers and more information, see \nhttp://www.tigr.org/tdb/DAS/das_server_list.html\nand http://biodas.org/");
		jConsole.setFont(new Font("Dialog", Font.PLAIN, 12));
		blSources.setToolTipText("Show data sources, available on that server.");
		blSources.setMargin(new Insets(2, 2, 2, 2));
		blSources.setText("List data sources");
		blSources.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				blSources_actionPerformed(e);
			}
		});
		taDAS_resource.setPreferredSize(new Dimension(102, 21));
		taDAS_resource.setText("<data source>");
		pnDasCommands.setLayout(gridBagLayout3);
		this.add(jTabs, BorderLayout.CENTER);
		jTabs.add(pnGeneral, "General");
		pnGeneral.add(jScroll, BorderLayout.CENTER);
		jScroll.getViewport().add(pnParts);
		pnGeneral.add(pnURL_Preview, BorderLayout.SOUTH);
		pnURL_Preview.add(bPreview, BorderLayout.WEST);
		pnURL_Preview.add(taPreview, BorderLayout.CENTER);
		pnGeneral.add(pnControls, BorderLayout.NORTH);
		// Row 0 uses columns 0 to 8: add, remove, load, save, as, example, label, method, submit.
		// The label's weightx of 1.0 pushes the method box and the submit button to the right
		// edge. The root field in row 1 spans all nine columns.
		pnControls.add(bAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnControls.add(bRemove, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnControls.add(bSubmit, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnControls.add(taHost, new GridBagConstraints(0, 1, 9, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
		pnControls.add(cbMethod, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnControls.add(l1, new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		pnControls.add(bExample, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnControls.add(bLoad, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 12, 0, 0), 0, 0));
		pnControls.add(bSave, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		pnControls.add(bSaveAs, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jTabs.add(pnDAS, "DAS");
		pnDAS.add(taDAS_Server, BorderLayout.NORTH);
		pnDAS.add(pnDasCommands, BorderLayout.SOUTH);
		pnDasCommands.add(blSources, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		pnDasCommands.add(blSegments, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 8, 0, 0), 0, 0));
		pnDasCommands.add(bSequence, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
		pnDAS.add(jConsole, BorderLayout.CENTER);
		// The field fills the rest of the first row. Its weightx of 1.0 takes the spare width.
		pnDasCommands.add(taDAS_resource, new GridBagConstraints(2, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnDasCommands.add(bFeatures, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(4, 0, 4, 3), 0, 0));
	}

	/**
	 * The new fragment goes at the end, so it becomes the last piece of the URL; revalidate makes
	 * the layout pick it up.
	 */
	void bAdd_actionPerformed(ActionEvent e) {
		pnParts.add(new pntCompexURLFragment());
		revalidate();
	}

	/**
	 * Shows the panel alone in a 640x480 frame for manual testing.
	 */
	public static void main(String[] args) {
		try {
			JFrame f = new JFrame();
			f.getContentPane().add(new pntComplexURL());
			f.setSize(640, 480);
			f.setLocation(100, 100);
			f.show();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Drops only the last fragment and does nothing when there is none; repaint clears the pixels
	 * the removed panel left behind.
	 */
	void bRemove_actionPerformed(ActionEvent e) {
		if (pnParts.getComponentCount() > 0)
			pnParts.remove(pnParts.getComponentCount() - 1);
		revalidate();
		repaint();
	}

	/**
	 * The URL is the root text followed by each fragment's string form in panel order. No
	 * separator is added here, so each fragment's prefix has to carry any "&" or "/".
	 */
	void bPreview_actionPerformed(ActionEvent e) {
		StringBuffer b = new StringBuffer(taHost.getText());
		for (int i = 0; i < pnParts.getComponentCount(); i++) {
			pntCompexURLFragment f = (pntCompexURLFragment) pnParts.getComponent(i);
			b.append(f.toString());
		}
		taPreview.setText(b.toString());
	}

	/**
	 * Nothing to refresh: the fragment panels hold their own state.
	 */
	public void updateControls() {
	}

	/**
	 * This panel does not use the generic control list, so this base-class path fails loudly with
	 * an Error.
	 */
	public void addControl(javax.swing.JComponent c) {
		throw new Error("Should never be called.");
	}

	/**
	 * Empties the fragments only; the root text and the method choice stay, and no revalidate is
	 * done here.
	 */
	public void clear() {
		pnParts.removeAll();
	}

	/**
	 * Loading goes through bLoad_actionPerformed instead, so this base-class entry point throws.
	 */
	public void setFromPara(AMap map) {
		throw new Error("Should never be called.");
	}

	public Iterator getPanelsIterator() {
		throw new Error("Should never be called.");
	}

	/**
	 * The anonymous subclass makes every args map built from this form carry CONNECTOR_CLASS. The
	 * entries come in a fixed order: root, method, then for each fragment an input entry followed
	 * by body, prefix and suffix, and finally the class. bLoad_actionPerformed relies on prefix
	 * and suffix coming directly after body, so keep this order. The call to the preview at the
	 * end keeps the preview text in step with the returned form.
	 */
	public Form getForm() {
		Form form = new Form() {
			public AMap getArgs() {
				AMap args = super.getArgs();
				args.setConnectorClass(CONNECTOR_CLASS);
				return args;
			}
		};
		// Starts the form's entry list empty, so each call builds the form from the current
		// widgets only.
		form.f = new ArrayList();
		form.Add("root", "connect:url", taHost.getText());
		form.Add("connect", "connect:action", cbMethod.getItemAt(cbMethod.getSelectedIndex()).toString());

		for (int i = 0; i < pnParts.getComponentCount(); i++) {
			pntCompexURLFragment f = (pntCompexURLFragment) pnParts.getComponent(i);
			// The input entry's name is the fragment's parameter name, and its value is the
			// default; on load the default is found again by looking up that name.
			form.Add("input", f.taName.getText(), f.taDefault.getText());
			form.Add("part", "connect:body", f.taName.getText());
			form.Add("part", "connect:prefix", f.taPrefix.getText());
			form.Add("part", "connect:suffix", f.taSuffix.getText());
		}
		form.Add("class", "connect:connector", CONNECTOR_CLASS.getName());
		bPreview_actionPerformed(null);
		return form;
	}

	/**
	 * Builds the args, dumps them, and opens a reader through a new Agent. Each response line is
	 * printed to standard output, and any failure is only printed as a stack trace.
	 */
	void bSubmit_actionPerformed(ActionEvent e) {
		try {
			bPreview_actionPerformed(null);
			Form f = getForm();
			AMap args = f.getArgs();
			args.dump();

			Agent agent = new Agent();
			BufferedReader r = agent.OpenReader(args);
			String s;
			while ((s = r.readLine()) != null)
				System.out.println(s);
			r.close();

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Replaces all fragments with three sample ones. The first prefix "view=" has no "&" because
	 * the root already ends in "?", while the next two start with "&". So the preview reads root +
	 * "view=" + Format, then "&txt=" + Plain, then "&val=" + Accession.
	 */
	void bExample_actionPerformed(ActionEvent e) {
		pnParts.removeAll();
		this.taHost.setText("http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?");
		pntCompexURLFragment f = new pntCompexURLFragment();
		f.taPrefix.setText("view=");
		f.taName.setText("Format");
		f.taDefault.setText("xml");
		pnParts.add(f);

		f = new pntCompexURLFragment();
		f.taPrefix.setText("&txt=");
		f.taName.setText("Plain");
		f.taDefault.setText("on");
		pnParts.add(f);

		f = new pntCompexURLFragment();
		f.taPrefix.setText("&val=");
		f.taName.setText("Accession");
		f.taDefault.setText("NM_014379");

		pnParts.add(f);
		bPreview_actionPerformed(null);
		revalidate();
	}

	/**
	 * Reads the whole file into one string, one newline per line; the length plus 50 is only an
	 * initial capacity. Then it rebuilds the root, the method and the fragments from the parsed
	 * map. currentFile is set only after all of this succeeds, so a later Save overwrites the file
	 * that was loaded.
	 */
	void bLoad_actionPerformed(ActionEvent e) {
		try {
			File f = SFileChooser.open(fileRoot);
			if (f == null)
				return;

			StringBuffer b = new StringBuffer((int) f.length() + 50);
			BufferedReader rr = new BufferedReader(new FileReader(f));
			String s;
			while ((s = rr.readLine()) != null) {
				b.append(s);
				b.append('\n');
			}
			rr.close();
			AMap info = new AMap();
			info.addXML(b.toString());
			pnParts.removeAll();
			this.taHost.setText(info.get("connect:url"));
			String oName = info.get("connect:action");
			// update cbMethod
			for (int j = 0; j < cbMethod.getItemCount(); j++) {
				if (oName.equalsIgnoreCase((String) cbMethod.getItemAt(j))) {
					cbMethod.setSelectedIndex(j);
					break;
				}
			}
			// Each "connect:body" entry starts one fragment, and its value is the parameter name.
			// The prefix and suffix are read by position from the next two entries, and the
			// default comes from the entry named after the parameter. For example, body=Format,
			// then prefix "view=", then suffix "", plus input Format=xml, rebuilds the first
			// sample fragment.
			for (int i = 0; i < info.size(); i++) {
				diString g = info.at(i);
				if (g.name.equals("connect:body")) {
					String prefix = info.at(i + 1).r;
					String value = info.get(g.r);
					String suffix = info.at(i + 2).r;
					pntCompexURLFragment fr = new pntCompexURLFragment();
					fr.taName.setText(g.r);
					fr.taDefault.setText(value);
					fr.taPrefix.setText(prefix);
					fr.taSuffix.setText(suffix);
					pnParts.add(fr);
				}
			}
			pnParts.revalidate();
			currentFile = f;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Overwrites currentFile with the XML of getForm's args; getForm also refreshes the preview as
	 * a side effect.
	 */
	void bSave_actionPerformed(ActionEvent e) {
		try {
			if (currentFile == null) {
				bSaveAs_actionPerformed(e);
				return;
			}
			String content = getForm().getArgs().toXML();
			FileWriter w = new FileWriter(currentFile);
			w.write(content);
			w.flush();
			w.close();

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * A cancelled dialog or a missing selection leaves currentFile unchanged.
	 */
	void bSaveAs_actionPerformed(ActionEvent e) {
		try {
			File file = new File(fileRoot);
			JFileChooser c = new JFileChooser(file);
			c.setFileFilter(filter);
			int v = c.showSaveDialog(this);
			if (v != JFileChooser.APPROVE_OPTION)
				return;

			file = c.getSelectedFile();
			if (file == null)
				return;

			// A file name without a dot gets ".form.xml".
			if (file.getName().indexOf('.') < 0)
				file = new File(file.getAbsolutePath() + ".form.xml");

			// Set before delegating, so bSave_actionPerformed writes the file instead of opening
			// this dialog again.
			currentFile = file;
			bSave_actionPerformed(null);

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * A null result means the server URL could not be used. Otherwise the first source's Mapmaster
	 * goes into the resource field, which later serves both as the URL for listing segments and as
	 * the root of the generated readers.
	 */
	void blSources_actionPerformed(ActionEvent e) {
		String url = taDAS_Server.getText();
		das_ListSources.Result r = das_ListSources.listSources(url);
		if (r != null) {
			if (r.a.length > 0)
				this.taDAS_resource.setText(r.a[0].Mapmaster.toString());
			jConsole.setText(url + " provides the following resources:\n\n");
			for (int i = 0; i < r.a.length; i++)
				jConsole.append(r.a[i].toString());
		} else
			jConsole.setText("Invalid DAS server url:\n" + url);
	}

	/**
	 * Lists segments from the resource field, not from the server field. The first record's id and
	 * start become the defaults for the generated readers, while its stop is only printed, so End
	 * stays at default_to.
	 */
	void blSegments_actionPerformed(ActionEvent e) {
		String url = taDAS_resource.getText();
		das_ListSegments.Result r = das_ListSegments.listSegments(url);
		if (r != null) {
			jConsole.setText(url + " contains the following segments:\n\n");
			if (r.a.length > 0) {
				default_segment = r.a[0].Segment_id.toString();
				default_from = r.a[0].start.toString();
			}
			for (int i = 0; i < r.a.length; i++) {
				das_ListSegments.Record R = r.a[i];
				jConsole.append(R.Segment_name + "\t [" + R.start + ".." + R.stop + "] " + R.orientation + "\t id='"
						+ R.Segment_id + "' \n");
			}
		} else
			jConsole.setText("Invalid DAS server url:\n" + url);
	}

	/**
	 * Replaces all fragments and uses the resource URL as the root. The prefixes
	 * "/features?segment=", ":" and "," lay the parts out as segment:start,end after the root,
	 * filled with the current defaults. Then it switches to the General tab so the result is
	 * visible.
	 */
	void bFeatures_actionPerformed(ActionEvent e) {
		pnParts.removeAll();
		taHost.setText(taDAS_resource.getText());
		pntCompexURLFragment f = new pntCompexURLFragment();
		f.taPrefix.setText("/features?segment=");
		f.taName.setText("Segment");
		f.taDefault.setText(default_segment);
		pnParts.add(f);

		f = new pntCompexURLFragment();
		f.taPrefix.setText(":");
		f.taName.setText("Start");
		f.taDefault.setText(default_from);
		pnParts.add(f);

		f = new pntCompexURLFragment();
		f.taPrefix.setText(",");
		f.taName.setText("End");
		f.taDefault.setText(default_to);
		pnParts.add(f);

		bPreview_actionPerformed(null);
		revalidate();
		jTabs.setSelectedComponent(pnGeneral);
	}

	/**
	 * Same three-part layout as the feature reader, but the path is "/dna?segment=", which asks
	 * for the sequence of the region instead of its features.
	 */
	void bSequence_actionPerformed(ActionEvent e) {
		pnParts.removeAll();
		taHost.setText(taDAS_resource.getText());
		pntCompexURLFragment f = new pntCompexURLFragment();
		f.taPrefix.setText("/dna?segment=");
		f.taName.setText("Segment");
		f.taDefault.setText(default_segment);
		pnParts.add(f);
		f = new pntCompexURLFragment();
		f.taPrefix.setText(":");
		f.taName.setText("Start");
		f.taDefault.setText(default_from);
		pnParts.add(f);
		f = new pntCompexURLFragment();
		f.taPrefix.setText(",");
		f.taName.setText("End");
		f.taDefault.setText(default_to);
		pnParts.add(f);
		bPreview_actionPerformed(null);
		revalidate();
		jTabs.setSelectedComponent(pnGeneral);
	}

	/**
	 * One shared instance serves every save-as dialog of every panel.
	 */
	static cuFilter filter = new cuFilter();

	static class cuFilter extends javax.swing.filechooser.FileFilter {
		public boolean accept(File f) {
			// Directories pass so the user can browse. The test has no leading dot, so any name
			// ending in "form.xml", such as "xform.xml", also passes.
			return f.isDirectory() || f.getName().endsWith("form.xml");
		}

		public String getDescription() {
			return "*.form.xml - Sight 2.1.2 form definition";
		}
	}

}
