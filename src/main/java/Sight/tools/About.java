/*
 * Builds and shows an "About" dialog for the application. The constructor runs jbInit and then
 * packs the window. jbInit styles every label and text area, then puts them into a tabbed pane
 * with three tabs: authors and contact details on a grid, acknowledgements in a scroll pane, and a
 * notice in another scroll pane. The "Ok, close" button below the tabs disposes of the dialog.
 * Show() is the static entry point: it makes a fixed-size modal instance and blocks until that
 * button closes it.
 */
package Sight.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * All child components are instance fields created at construction, so jbInit only configures them
 * and connects them to each other.
 */
public final class About extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();

    ImageIcon evernia;

    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JTextArea jTextArea2 = new JTextArea();
    JPanel jPanel1 = new JPanel();
    JLabel jPicture = new JLabel();
    JTextArea jTextArea1 = new JTextArea();
    JTextArea txt = new JTextArea();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextArea jTextArea8 = new JTextArea();
    JTextArea jTextArea7 = new JTextArea();
    JTextArea jTextArea6 = new JTextArea();
    JTextArea jTextArea5 = new JTextArea();
    JTextArea jTextArea4 = new JTextArea();
    JLabel jLabel1 = new JLabel();
    JTextArea jTextArea3 = new JTextArea();
    JScrollPane spAck = new JScrollPane();
    JTextArea Acknowlwdgenets = new JTextArea();
    JTextArea Acknowlwdgenets1 = new JTextArea();
    JScrollPane jNotice = new JScrollPane();

    /**
     * Used both in the heading of the Authors tab and in the window title set by jbInit.
     */
    public static final String SIGHT_VERSION = "2.1.2";

    /**
     * If jbInit throws, the stack trace is printed and pack is skipped, so the caller still gets a
     * dialog that may be only partly assembled.
     */
    public About(Frame frame, String title, boolean modal)
    {
	super(frame, title, modal);
	try
	    {
		jbInit();
		pack();
	    }
	catch (Exception ex)
	    {
		ex.printStackTrace();
	    }
    }

    /**
     * Passes no owner frame and a non-modal flag; the empty title is replaced when jbInit calls
     * setTitle.
     */
    public About()
    {
	this(null, "", false);
    }

    /**
     * Styles the components first and assembles the containers at the end, so each component is
     * fully set up before it is added.
     */
    void jbInit() throws Exception
    {
	panel1.setLayout(borderLayout1);
	jButton1.setText("Ok, close");

	try
	    {
		// getResource looks the image up next to this class's package. Any failure to load it is
		// caught here, so the rest of the dialog is still built and the picture label is just left
		// without an icon.
		this.jPicture.setIcon( new ImageIcon( getClass().getResource("Evernia_furfuraceae.jpg") ) );
	    }
	catch (Exception exc)
	    {
		exc.printStackTrace();
	    }

	// The listener forwards to jButton1_actionPerformed, which is the only code path that closes
	// the dialog.
	jButton1.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    jButton1_actionPerformed(e);
		}
	    });
	jTextArea2.setText("Dr Alex Example, programmer and bioinformatician ");
	jTextArea2.setLineWrap(true);
	jTextArea2.setWrapStyleWord(true);
	// The Look-and-Feel menu background makes these text areas look like plain labels on the panel
	// instead of input fields.
	jTextArea2.setBackground(UIManager.getColor("Menu.background"));
	jTextArea2.setFont(new Font("Serif", Font.PLAIN, 14));
	jPanel1.setLayout(gridBagLayout1);

	jPicture.setToolTipText("Lichen is an example, how it is possible to create something new just by joining two known things (algae and fungi)");
	jTextArea1.setText("Prof. Dr. med. Jordan Sample, project supervisor");
	jTextArea1.setLineWrap(true);
	jTextArea1.setWrapStyleWord(true);
	jTextArea1.setBackground(UIManager.getColor("Menu.background"));
	jTextArea1.setFont(new Font("Serif", Font.PLAIN, 14));

	txt.setText("Sight "+this.SIGHT_VERSION+ " was created by the following scientists:");

	txt.setBackground(UIManager.getColor("Menu.background"));
	txt.setFont(new Font("Serif", Font.ITALIC, 16));

	jTextArea8.setFont(new Font("Serif", Font.PLAIN, 14));
	jTextArea8.setBackground(UIManager.getColor("Menu.background"));
	jTextArea8.setForeground(new Color(0, 69, 69));
	jTextArea8.setText("Example Institute \nSample Street 1 \n00000 Sampletown, Country");
	jTextArea7.setText("alex.example@sight.example");
	jTextArea7.setForeground(new Color(0, 69, 69));
	jTextArea7.setBackground(UIManager.getColor("Menu.background"));
	jTextArea7.setFont(new Font("Serif", Font.PLAIN, 14));
	jTextArea6.setText("taylor.demo@sight.example");
	jTextArea6.setForeground(new Color(0, 69, 69));
	jTextArea6.setBackground(UIManager.getColor("Menu.background"));
	jTextArea6.setFont(new Font("Serif", Font.PLAIN, 14));
	jTextArea5.setFont(new Font("Serif", Font.PLAIN, 14));
	jTextArea5.setBackground(UIManager.getColor("Menu.background"));
	jTextArea5.setText("Tel.: 0000 00-00000/01\n Fax 0000 00-00002 ");
	jTextArea5.setForeground(new Color(0, 69, 69));
	jTextArea4.setText("http://sight.example/Sight/");
	jTextArea4.setForeground(Color.blue);
	jTextArea4.setBackground(UIManager.getColor("Menu.background"));
	jTextArea4.setFont(new Font("Serif", Font.PLAIN, 14));

	jLabel1.setFont(new Font("Serif", Font.ITALIC, 16));
	jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
	jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
	jLabel1.setText("Contact information:");
	jTextArea3.setText("Dr Taylor Demo, analytic");
	jTextArea3.setBackground(UIManager.getColor("Menu.background"));
	jTextArea3.setFont(new Font("Serif", Font.PLAIN, 14));

	Acknowlwdgenets.setLineWrap(true);
	Acknowlwdgenets.setWrapStyleWord(true);
	Acknowlwdgenets.setText("This work was supported by the Interdisciplinary Clinical Research Center (iZKF) of Ulm University funded by the General Ministry of Research (BMBF) and the GRU 460 Graduate College funded by the German Research Foundation (DFG).\n\nThis project uses the libraries from the following other projects:\n1. WebMacro, http://www.webmacro.org/ (GPL). \n2. Kopi java compiler, http://www.dms.at/kopi/, (GPL). \n3. Modified JEdit synatax package, http://jedit-syntax.sourceforge.net (initially public domain)\n4. Modified JSch Java Secure Channel, http://www.jcraft.com/jsch/ (GPL)\nLibraries are located in folder lib/, they sources in folder Sources/.\n\nThese libraries are located in a separate folder lib/. The GPL license allows to use and distribute the modified versions as long as the modified source code is distributed together.");
	Acknowlwdgenets.setBackground(new Color(230, 230, 230));
	Acknowlwdgenets.setEditable(false);
	Acknowlwdgenets.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
	Acknowlwdgenets.setSelectionStart(0);
	// This overrides the title passed to the constructor, so every instance shows the same title
	// whichever constructor built it.
	setTitle("About Sight "+this.SIGHT_VERSION);

	Acknowlwdgenets1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
	Acknowlwdgenets1.setEditable(false);
	Acknowlwdgenets1.setBackground(new Color(230, 230, 230));
	Acknowlwdgenets1.setText("Sight html output contains hyperlinks to all pages that the created internet robots use. Please respect researches that worked for you. If you have used their software, please visit these pages and find the literature references to cite. YOU MUST FIND AND CITE THE REQUIRED PUBLICATIONS IN YOUR PAPER. In other words, the program input and resulted output are outside the scope of GPL license.\n\nYou have been told. \n\nSight development group");
	Acknowlwdgenets1.setWrapStyleWord(true);
	Acknowlwdgenets1.setLineWrap(true);

	// With horizontal scrolling disabled, the wrapped acknowledgement text breaks at the viewport
	// width. The vertical bar is always shown so the width does not jump when the text grows.
	this.spAck.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	this.spAck.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

	// jLabel2 is declared at the bottom of the class, but field initializers run before any
	// constructor body, so it already exists when jbInit reaches this line.
	jLabel2.setForeground(Color.blue);
	jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel2.setText("Service pack 1.0 installed");

	// The button panel goes to the south and the tabs to the centre, so a larger window gives all
	// of its extra room to the tabs.
	getContentPane().add(panel1);
	panel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(jButton1, null);
	panel1.add(jTabbedPane1, BorderLayout.CENTER);
	jTabbedPane1.add(jPanel1,  "Authors");

	// The Authors grid has rows 0 to 9. Columns 0 and 1 hold text and column 2 holds the picture.
	// The heading in row 0 gets 70 pixels of internal horizontal padding to widen its cell.
	jPanel1.add(txt, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
					       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 70, 0));
	jPanel1.add(jTextArea2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	// The left inset of 50 indents each e-mail line (rows 3 and 5) under the name in the row above
	// it.
	jPanel1.add(jTextArea7, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 50, 0, 5), 0, 0));
	jPanel1.add(jTextArea3, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	jPanel1.add(jTextArea6, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 50, 0, 5), 0, 0));
	jPanel1.add(jLabel1, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
						   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

	jPanel1.add(jTextArea4, new GridBagConstraints(0, 8, 3, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

	// Row 6 is added out of sequence. GridBagLayout places each component by its explicit gridy,
	// so the order of the add calls does not change the layout.
	jPanel1.add(jTextArea1, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

	// Row 9 is split: the phone block sits in column 0, and the address block is anchored to the
	// east across columns 1 and 2.
	jPanel1.add(jTextArea5, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	jPanel1.add(jTextArea8, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0
						      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	// The picture spans rows 0 to 5 of column 2. Its zero weights keep it at its natural size
	// while the text columns take up any extra space.
	jPanel1.add(jPicture, new GridBagConstraints(2, 0, 1, 6, 0.0, 0.0
						      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));


	jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
						   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	// Tabs appear in the order they are added: Authors, Acknowledgements, Important.
	jTabbedPane1.add(spAck, "Acknowledgements");
	jTabbedPane1.add(jNotice, "Important");
	jNotice.getViewport().add(Acknowlwdgenets1, null);
	spAck.getViewport().add(Acknowlwdgenets, null);
    }

    /**
     * Disposing closes the dialog. For the modal dialog created by Show, this also lets the
     * blocked show call return.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
	dispose();
    }

    /**
     * The setSize call replaces the size chosen by pack in the constructor. Making the dialog
     * modal before show means show does not return until the dialog is disposed.
     */
    public static void Show()
    {
	JDialog d = new About();

	d.setSize(400
		  , 400);
	d.setLocation(100, 100);
	d.setModal(true);
	d.show();
    }
    JLabel jLabel2 = new JLabel();
}
