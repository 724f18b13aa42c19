/*
 * Builds the program's Swing dialogs as static nested classes: an about box, a new-version prompt,
 * a URL filter editor, a download-type chooser, file, website and project-tree property sheets, a
 * find box and a timed countdown. Every nested dialog extends JWCDialog, whose showDialog turns
 * off the parent frame's edit-menu accelerators on Mac OS while the dialog is up. Most dialogs
 * share one cycle: the constructor stores its arguments, jbInit builds the layout and ends with
 * updateData(false) to copy fields into controls, and the confirming button calls finishedOK,
 * which runs updateData(true) to copy control values back before dispose. Callers read the outcome
 * afterwards through getFinishedOK and the public fields, several of which pack choices into bit
 * flags.
 */
package wc;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Holds no state of its own; it only groups the dialog classes so callers can name them as
 * WCDialogs.WCFindDlg and so on.
 */
public class WCDialogs {
	//------------------------------------------------------------------------
	public static class JWCDialog extends JDialog
	{
		/**
		 * Kept so showDialog can reach the owning frame. It stays null with the no-argument
		 * constructor, and then the Mac accelerator call in showDialog throws and is caught, so
		 * nothing is toggled.
		 */
		Frame					m_parentFrame = null;
		//------------------------------------------------------------------------
		public JWCDialog()
		{
			// Creates an ownerless dialog; m_parentFrame keeps its null default.
			super();
		}
		public JWCDialog(Frame frame)
		{
			super(frame);
			m_parentFrame = frame;
		}
		public JWCDialog(Frame frame, boolean modal)
		{
			super(frame, modal);
			m_parentFrame = frame;
		}
		//------------------------------------------------------------------------
		public void showDialog()
		{
			// Stays null unless the Mac branch succeeds, so the re-enable after setVisible only
			// runs when the accelerators were really turned off.
			WCFrame		wcFrame = null;

			// on Mac OS the edit menu accelerators are disabled while the dialog is shown
			if (WCClass.getOsType() == WCClass.OS_MAC)
			{
				try
				{
					// A parent that is not a WCFrame fails this cast, and a null parent makes the
					// next call throw; either way the catch leaves wcFrame null and the menu
					// untouched.
					wcFrame = (WCFrame)m_parentFrame;
					wcFrame.setEditMenuAccelerators(false);
				}
				catch(Exception e)
				{
					wcFrame = null;
				}
			}

			// For a modal dialog this call blocks until the dialog is hidden or disposed, so the
			// accelerators come back only after it closes. A modeless dialog returns at once and
			// they are restored while it is still on screen.
			setVisible(true);

			if (WCClass.getOsType() == WCClass.OS_MAC && wcFrame != null)
			{
				// Restores the accelerators switched off above, using the same frame reference.
				wcFrame.setEditMenuAccelerators(true);
			}
		}
	}
	//------------------------------------------------------------------------
	public static class WCAboutDlg extends JWCDialog implements ActionListener {
		// About dialog
		JPanel 			panel1 = new JPanel();
		JPanel			panel2 = new JPanel();
		JPanel			insetsPanel1 = new JPanel();
		JPanel			insetsPanel2 = new JPanel();
		JPanel			insetsPanel3 = new JPanel();
		JButton			buttonOK = new JButton();
		JLabel			imageLabel = new JLabel();
		JLabel			labelProduct = new JLabel();
		JLabel			labelVersion = new JLabel();
		JLabel			labelCopyright = new JLabel();
		JLabel			labelCompany = new JLabel();
		JLabel			labelURL = new JLabel();
		/**
		 * Configured in jbInit as seven rows by one column for the text lines of the dialog.
		 */
		GridLayout		gridLayout = new GridLayout();
		/**
		 * Starts empty; jbInit sets it only for the Windows, Mac and Linux OS types, so any other
		 * type shows a blank product line.
		 */
		String			strProduct = "";
		String			strVersion = "4.5";
		String			strCopyright = "Copyright (c) 1999-2010";
		String			strCompany = "Sample Vendor Ltd.";
		String			strURL = "www.vendor.example";
		
		//------------------------------------------------------------------------
		public WCAboutDlg(Frame frame) {
			// JDialog(Frame) creates a modeless dialog, so the about box does not block the owner.
			super(frame);
			// Window events must be enabled for processWindowEvent to be called when no
			// WindowListener is registered; without this the close box would not reach cancel.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			try {
				// Any failure while building is only printed; pack still runs and sizes whatever
				// part of the layout was built.
				jbInit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// No explicit bounds are set, so the dialog takes the preferred size of its content.
			pack();
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception 
		{
			setTitle("About WebCopier");
			setResizable(false);
			// set product string
			if (WCClass.getOsType() == WCClass.OS_WINDOWS)
			{
				strProduct = "WebCopier";
			}
			else if (WCClass.getOsType() == WCClass.OS_MAC)
			{
				strProduct = "WebCopier for Mac";
			}
			else if (WCClass.getOsType() == WCClass.OS_LINUX)
			{
				strProduct = "WebCopier for Linux";
			}
			try {
				 // Any exception while loading the logo is ignored, leaving the label without an
				 // image rather than failing the dialog.
				 imageLabel.setIcon(new ImageIcon(WCClass.getImageResource("dlg/about_logo.png")));
			}
			catch(Exception e) {
			}
			panel1.setLayout(new BorderLayout());
			panel2.setLayout(new BorderLayout());
			insetsPanel1.setLayout(new FlowLayout());
			insetsPanel2.setLayout(new FlowLayout());
			insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			insetsPanel3.setLayout(gridLayout);
			insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// Exactly seven cells are added below: product, version, a blank spacer, the two legal
			// lines, another blank spacer and the web line, in that top-to-bottom order.
			gridLayout.setRows(7);
			gridLayout.setColumns(1);
			labelProduct.setText(strProduct);
			labelVersion.setText(strVersion);
			labelCopyright.setText(strCopyright);
			labelCompany.setText(strCompany);
			labelURL.setText(strURL);
			labelProduct.setHorizontalAlignment(SwingConstants.CENTER);
			labelVersion.setHorizontalAlignment(SwingConstants.CENTER);
			labelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
			labelCompany.setHorizontalAlignment(SwingConstants.CENTER);
			labelURL.setHorizontalAlignment(SwingConstants.CENTER);
			
			// On Mac there is no OK button, so the dialog is closed from the window
			// frame.
			if (WCClass.getOsType() != WCClass.OS_MAC)
			{
				// The dialog is its own listener; actionPerformed compares the source against this
				// button.
				buttonOK.setText("OK");
				buttonOK.addActionListener(this);
				insetsPanel1.add(buttonOK, null);
			}
			// The logo sits in its own padded FlowLayout panel so it stays centered above the text
			// grid.
			insetsPanel2.add(imageLabel, null);
			panel2.add(insetsPanel2, BorderLayout.NORTH);
			insetsPanel3.add(labelProduct, null);
			insetsPanel3.add(labelVersion, null);
			insetsPanel3.add(new JLabel(""), null);
			insetsPanel3.add(labelCopyright, null);
			insetsPanel3.add(labelCompany, null);
			insetsPanel3.add(new JLabel(""), null);
			insetsPanel3.add(labelURL, null);
			panel2.add(insetsPanel3, BorderLayout.CENTER);
			// The button row goes south and the logo plus text block north; on Mac the south panel
			// is left empty.
			panel1.add(insetsPanel1, BorderLayout.SOUTH);
			panel1.add(panel2, BorderLayout.NORTH);
			getContentPane().add(panel1, null);
		}
		//------------------------------------------------------------------------
		protected void processWindowEvent(WindowEvent e) {
			// Disposing on WINDOW_CLOSING before the default handling releases the dialog as the
			// OK button does.
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				cancel();
			}
			// The superclass still runs so the normal close handling and any registered listeners
			// see the event.
			super.processWindowEvent(e);
		}
		//------------------------------------------------------------------------
		void cancel() {
			// Shared by the OK button and the close box, so both dismiss the dialog the same way.
			dispose();
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			// Only the OK button is registered with this listener, so other sources are ignored.
			if (e.getSource() == buttonOK) {
				cancel();
			}
		}
	}
	//------------------------------------------------------------------------
	public static class WCUrlFilterDlg extends JWCDialog implements ActionListener
	{
		/**
		 * Together with MARGIN_WIDTH this gives the inner panel width W = 360 - 2*10 = 340 px used
		 * by every row panel.
		 */
		final static int DIALOG_WIDTH = 360;	// url filter dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		/**
		 * Copied from the constructor argument and applied by setModal in jbInit.
		 */
		private boolean					m_bModal = true;			// modal window type
		
		/**
		 * Becomes true only through finishedOK, so Cancel or the close box leave it false.
		 */
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		/**
		 * Cleared while code rewrites fields so that change events raised by those writes do not
		 * start the opposite conversion and overwrite what the user is typing.
		 */
		private boolean					m_bProcessAction = true;	// action enabled/disabled
		/**
		 * The caller's filter object; OK writes the edited values straight into it. It must be
		 * non-null before jbInit, because updateData(false) reads it while the constructor runs.
		 */
		private WCProject.WCUrlFilter	m_urlFilter;				// url filter data
		
		// create UI elements
		JRadioButton					m_rbExclude;
		JRadioButton					m_rbInclude;
		JTextField						m_tfURL;
		JComboBox<String>				m_cbProtocol;
		JTextField						m_tfServer;
		JTextField						m_tfDir;
		JTextField						m_tfFile;
		//------------------------------------------------------------------------
		public WCUrlFilterDlg()
		{
			// Builds no controls and leaves m_urlFilter null; only the three-argument constructor
			// produces a usable dialog.
			super();
		}
		//------------------------------------------------------------------------
		public WCUrlFilterDlg (Frame frame, boolean bModal, WCProject.WCUrlFilter urlFilter) 
		{
			// The modal flag is passed to JDialog here and stored again in initialize for jbInit.
			super(frame, bModal);
			initialize(frame, bModal, urlFilter);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal, WCProject.WCUrlFilter urlFilter)
		{
	     	try 
	     	{
				// The fields are set before jbInit because jbInit ends with updateData(false),
				// which reads m_urlFilter and m_bModal.
				m_bModal = bModal;
				m_bFinishedOK = false;
				m_urlFilter = urlFilter;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		// A failure anywhere in building is only printed, leaving the dialog partly built.
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			// Horizontal weights for the label column and the field column; spare width is split
			// 1:2 between them.
			double rw[] = new double[] { 0.5, 1.0 };
			JCheckBox	cb = new JCheckBox();
			// A default checkbox's preferred height serves as the row unit H, so panel and dialog
			// heights follow the look-and-feel font.
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			// 340 px with the constants above; every row panel is given this width.
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("URL Filter");
			// Seventeen row units tall; for example, if H is 20 the dialog is 340 px high.
			setBounds(0, 0, DIALOG_WIDTH, H * 17);
			// Centers the dialog over the owner frame, or on screen when there is none.
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			// Shared by all four top-level rows, which are stretched to the full content width.
			constraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Create components panel for Action
			JPanel panelAction = new JPanel();
			panelAction.setBorder(BorderFactory.createTitledBorder("Filter Action"));
			// Three row units tall, room for the titled border plus one line of radio buttons.
			panelAction.setPreferredSize(new Dimension(W, H * 3));
			panelAction.setMinimumSize(new Dimension(W, H * 3));
			panelAction.setLayout(new BoxLayout(panelAction, BoxLayout.X_AXIS));

			// The action panel takes grid row 0 of the dialog's GridBagLayout.
			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelAction, constraints);

			// create panel with radio buttons
			JPanel panelRadio = new JPanel();
			panelRadio.setLayout(new FlowLayout());
			// The group makes Exclude and Include mutually exclusive; updateData selects one of
			// them from the filter.
			ButtonGroup group = new ButtonGroup();
			m_rbExclude = new JRadioButton("Exclude");
			m_rbInclude = new JRadioButton("Include");
			group.add(m_rbExclude);
			group.add(m_rbInclude);
			
			panelRadio.add(m_rbExclude);
			// A fixed 40 px gap keeps the two radio buttons apart in the FlowLayout.
			panelRadio.add(Box.createRigidArea(new Dimension(40, 0)), null);
			panelRadio.add(m_rbInclude);

			// add panel to action panel
			panelAction.add(panelRadio);
			
			// add action panel to dialog
			getContentPane().add(panelAction);
			
			// Create empty panel
			JPanel panelEmpty = new JPanel();
			// This panel holds nothing; it is a 10 px spacer placed in grid row 1.
			panelEmpty.setBorder(BorderFactory.createEmptyBorder());
			panelEmpty.setPreferredSize(new Dimension(W, 10));
			panelEmpty.setMinimumSize(new Dimension(W, 10));
			panelEmpty.setLayout(new BoxLayout(panelEmpty, BoxLayout.X_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 1;
			layout.setConstraints(panelEmpty, constraints);
			
			// add separator to dialog
			getContentPane().add(panelEmpty);

			// Create components panel for finiding files
			JPanel panelUrl = new JPanel();
			// A titled border with an empty title still draws the frame around the URL fields.
			panelUrl.setBorder(BorderFactory.createTitledBorder(""));
			// Ten row units tall for the URL, separator, protocol, server, directory and file
			// rows.
			panelUrl.setPreferredSize(new Dimension(W, H * 10));
			panelUrl.setMinimumSize(new Dimension(W, H * 10));
			panelUrl.setLayout(new BoxLayout(panelUrl, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 2;
			// The URL group takes grid row 2, between the spacer and the buttons.
			layout.setConstraints(panelUrl, constraints);
			
			// add URL panel to dialog
			JPanel panelComponents = new JPanel();
			GridBagLayout layoutComponents = new GridBagLayout();
			panelComponents.setLayout(layoutComponents);
			GridBagConstraints constraintsComponents = new GridBagConstraints();
			constraintsComponents.fill = GridBagConstraints.HORIZONTAL;
			// Each row resets col to 0 and the col++ after each use puts labels in column 0 and
			// fields in column 1.
			int row = 0;
			int col = 0;
			// create components for URL
			JLabel labelUrl = new JLabel("URL:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(labelUrl, constraintsComponents);
			panelComponents.add(labelUrl);

			m_tfURL = new JTextField();
			constraintsComponents.weightx = rw[1];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfURL, constraintsComponents);
			panelComponents.add(m_tfURL);
			// keyReleased is used because by then the field text already includes the key just
			// typed, so the parse sees the current URL.
			m_tfURL.addKeyListener(new KeyListener() {
							public void		keyPressed (KeyEvent e) {
							}
							public void 	keyReleased (KeyEvent e) {
								// Skipped while m_bProcessAction is false, which is while code
								// rather than the user is filling fields.
								if (m_bProcessAction)
									convertUrlToComponents();
							}
							public void 	keyTyped (KeyEvent e) {
							}
			});
			
			// create separator line
			row = 1;
			col = 0;
			int grid_width = 2;
			// The etched border with a white highlight and a gray shadow draws the line; the empty
			// label has no content of its own.
			EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
			JLabel labelSeparator = new JLabel("");
			labelSeparator.setBorder(etchedBorder);
			// 320 px wide (W minus two margins) and 2 px high, fixed through minimum, maximum and
			// preferred sizes.
			labelSeparator.setMaximumSize(new Dimension(W - MARGIN_WIDTH * 2, 2));
			labelSeparator.setMinimumSize(new Dimension(W - MARGIN_WIDTH * 2, 2));
			labelSeparator.setPreferredSize(new Dimension(W - MARGIN_WIDTH * 2, 2));
			labelSeparator.setHorizontalAlignment(SwingConstants.CENTER);
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			// The span of 2 is for the separator alone; the insets set below stay on
			// constraintsComponents, so the protocol, server, directory and file rows are laid
			// out with them too.
			constraintsComponents.gridwidth = grid_width;
			// set custom insets
			constraintsComponents.insets = new Insets(10, 0, 5, 0);
			layoutComponents.setConstraints(labelSeparator, constraintsComponents);
			panelComponents.add(labelSeparator);
			// Reset so the following rows again place one component per cell.
			constraintsComponents.gridwidth = 1;

			// create components for protocol
			row = 2;
			col = 0;
			JLabel labelProtocol = new JLabel("Protocol:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(labelProtocol, constraintsComponents);
			panelComponents.add(labelProtocol);

			// The order fixes the indices 0 to 4 that updateData and both converters map to and
			// from protocol flag values.
			String listProtocol[] = { "http",
							"https",
							"ftp",
							"file",
							"All"};
			m_cbProtocol = new JComboBox<String>(listProtocol);
			constraintsComponents.weightx = rw[1];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_cbProtocol, constraintsComponents);
			// A combo box also fires this event when its selection is set from code, which is why
			// the converters and updateData clear m_bProcessAction first.
			m_cbProtocol.addActionListener(this);
			panelComponents.add(m_cbProtocol);

			// create components for Server
			row = 3;
			col = 0;
			JLabel labelServer = new JLabel("Server:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(labelServer, constraintsComponents);
			panelComponents.add(labelServer);

			m_tfServer = new JTextField();
			constraintsComponents.weightx = rw[1];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfServer, constraintsComponents);
			panelComponents.add(m_tfServer);
			// Editing the server part rebuilds the URL field from all parts after every key
			// release.
			m_tfServer.addKeyListener(new KeyListener() {
							public void		keyPressed (KeyEvent e) {
							}
							public void 	keyReleased (KeyEvent e) {
								if (m_bProcessAction)
									convertComponentsToUrl();
							}
							public void 	keyTyped (KeyEvent e) {
							}
			});

			// create components for Directory
			row = 4;
			col = 0;
			JLabel labelDir = new JLabel("Directory:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(labelDir, constraintsComponents);
			panelComponents.add(labelDir);

			m_tfDir = new JTextField();
			constraintsComponents.weightx = rw[1];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfDir, constraintsComponents);
			panelComponents.add(m_tfDir);
			// The directory field rebuilds the URL in the same way as the server field.
			m_tfDir.addKeyListener(new KeyListener() {
							public void		keyPressed (KeyEvent e) {
							}
							public void 	keyReleased (KeyEvent e) {
								if (m_bProcessAction)
									convertComponentsToUrl();
							}
							public void 	keyTyped (KeyEvent e) {
							}
			});
			
			// create components for File name
			row = 5;
			col = 0;
			JLabel labelFile = new JLabel("File name:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(labelFile, constraintsComponents);
			panelComponents.add(labelFile);

			m_tfFile = new JTextField();
			constraintsComponents.weightx = rw[1];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfFile, constraintsComponents);
			panelComponents.add(m_tfFile);
			// The file name field rebuilds the URL in the same way as the server field.
			m_tfFile.addKeyListener(new KeyListener() {
							public void		keyPressed (KeyEvent e) {
							}
							public void 	keyReleased (KeyEvent e) {
								if (m_bProcessAction)
									convertComponentsToUrl();
							}
							public void 	keyTyped (KeyEvent e) {
							}
			});
			
			// add components panel to dialog
			panelUrl.add(panelComponents);
			// The URL group goes into the dialog at grid row 2 as set by its constraints.
			getContentPane().add(panelUrl);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			// Two row units tall, enough for one line of buttons with FlowLayout padding.
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());

			constraints.gridx = 0;
			// The buttons take grid row 3, the last row of the dialog.
			constraints.gridy = 3;
			layout.setConstraints(panelButtons, constraints);
			
			// create OK button
			JButton buttonOk = new JButton();
			buttonOk.setText("OK");
			// finishedOK runs before dispose, so the filter is written and the flag set by the
			// time a modal showDialog returns to its caller.
			buttonOk.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					finishedOK();
	       					dispose();
	      				}
	     	});
	     	// Pressing Enter in any field triggers OK.
	     	getRootPane().setDefaultButton(buttonOk);
			
			// create CANCEL button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Cancel");
			// Cancel only disposes, so the filter object keeps its old values and getFinishedOK
			// stays false.
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					dispose();
	      				}
	     	});

			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				// Windows puts OK first, centred, with a 20 px gap. Other types put Cancel first
				// and align right with no gap.
				panelButtons.add(buttonOk);
				// A fixed 20 px gap between the two Windows-style buttons.
				panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);
				panelButtons.add(buttonCancel);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				// Non-Windows layouts put Cancel left of OK with no gap and align the pair to the
				// right edge.
				panelButtons.add(buttonCancel);
				panelButtons.add(buttonOk);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonOk);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Fills the controls from m_urlFilter while the constructor is still running.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			// True only after OK was pressed; a modal caller reads it once showDialog returns.
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			// The filter is written first and then the flag is set, so a caller seeing true also
			// sees the saved values.
			updateData(true);
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		protected boolean updateData(boolean saveAndValidate)
		{
			// false loads the filter into the controls; true copies the controls back into the
			// filter.
			if (!saveAndValidate)
			{				
				// Init components here
				m_rbExclude.setSelected(!m_urlFilter.m_bInclude);
				m_rbInclude.setSelected(m_urlFilter.m_bInclude);
				// Cleared before setSelectedIndex, whose action event would otherwise rebuild the
				// URL field while it is being loaded.
				m_bProcessAction = false;
				// The URL line is built from the stored parts rather than stored itself.
				m_tfURL.setText(new WCUrl().constructUrl(m_urlFilter.m_nProtocol, m_urlFilter.m_strServer, m_urlFilter.m_strDir, m_urlFilter.m_strFile));
				
				// Index 4 ("All") is the default; single flags 1, 2, 4 and 8 pick indices 0 to 3.
				// For example m_nProtocol 4 selects index 2, "ftp", and any other value, such as
				// 15 or 3, selects "All".
				int protocol = 4;
				if (m_urlFilter.m_nProtocol == 1)
				{
					protocol = 0;
				}
				else if (m_urlFilter.m_nProtocol == 2)
				{
					protocol = 1;
				}
				else if (m_urlFilter.m_nProtocol == 4)
				{
					protocol = 2;
				}
				else if (m_urlFilter.m_nProtocol == 8)
				{
					protocol = 3;
				}
				// This call fires the combo's action event, which is ignored because
				// m_bProcessAction is false here.
				m_cbProtocol.setSelectedIndex(protocol);
				m_tfServer.setText(m_urlFilter.m_strServer);
				m_tfDir.setText(m_urlFilter.m_strDir);
				m_tfFile.setText(m_urlFilter.m_strFile);
				
				// re-enable component actions
				m_bProcessAction = true;
			}
			else
			{				
				// Include is read directly; Exclude needs no check because the button group keeps
				// one of the two selected.
				m_urlFilter.m_bInclude = m_rbInclude.isSelected();
				// Reverse of the load mapping, with index 4 saved as 15, all four flags set. A
				// filter loaded with a value such as 3 shows "All" and comes back as 15 after OK.
				switch(m_cbProtocol.getSelectedIndex())
				{
				case 0:
					m_urlFilter.m_nProtocol = 1;
					break;
				case 1:
					m_urlFilter.m_nProtocol = 2;
					break;
				case 2:
					m_urlFilter.m_nProtocol = 4;
					break;
				case 3:
					m_urlFilter.m_nProtocol = 8;
					break;
				default:
					m_urlFilter.m_nProtocol = 15;
					break;
				}
				// The part fields are copied as typed; the URL line itself is not saved, only its
				// parts.
				m_urlFilter.m_strServer = m_tfServer.getText();
				m_urlFilter.m_strDir = m_tfDir.getText();
				m_urlFilter.m_strFile = m_tfFile.getText();
			}
			// No check is made, so the result is always true.
			return true;
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) 
		{
			// Only the protocol combo has this dialog as its listener.
			if (e.getSource() == m_cbProtocol)
			{
				if (m_bProcessAction)
				{
					// Changing the protocol rebuilds the URL line from the parts, as the part
					// fields do on key release.
					convertComponentsToUrl();
				}
			}
		}
		//------------------------------------------------------------------------
		private void convertUrlToComponents()
		{
			// Read before the flag is cleared so the parse works on the exact text the user just
			// edited.
			String strUrl = m_tfURL.getText();
			WCUrl	url;

			// perform operation
			m_bProcessAction = false;
			url = new WCUrl();
			// Same flag-to-index mapping as updateData: flags 1, 2, 4 and 8 give indices 0 to 3
			// and anything else selects "All".
			int protocolId = url.findProtocol(strUrl);
			int protocol = 4;
			if (protocolId == 1)
			{
				protocol = 0;
			}
			else if (protocolId == 2)
			{
				protocol = 1;
			}
			else if (protocolId == 4)
			{
				protocol = 2;
			}
			else if (protocolId == 8)
			{
				protocol = 3;
			}
			m_cbProtocol.setSelectedIndex(protocol);
			// Server, directory and file are each taken from the URL text by WCUrl's parse
			// methods.
			m_tfServer.setText(url.findServerName(strUrl));
			m_tfDir.setText(url.findDirName(strUrl));
			m_tfFile.setText(url.findFileName(strUrl));
			// Re-enabled only after all part fields are set, so none of the writes above starts a
			// conversion.
			m_bProcessAction = true;
		}
		//------------------------------------------------------------------------
		private void convertComponentsToUrl()
		{
			WCUrl	url = new WCUrl();
			
			// Same index-to-flag mapping as the save branch of updateData, with "All" giving 15.
			int protocol = 15;
			switch(m_cbProtocol.getSelectedIndex())
			{
			case 0:
				protocol = 1;
				break;
			case 1:
				protocol = 2;
				break;
			case 2:
				protocol = 4;
				break;
			case 3:
				protocol = 8;
				break;
			default:
				protocol = 15;
				break;
			}

			// For example, index 0 with a server, a directory and a file name gives constructUrl
			// the flag 1 and the three texts as they stand.
			String	strUrl = url.constructUrl(protocol, m_tfServer.getText(), m_tfDir.getText(), m_tfFile.getText());
			
			// perform operation
			m_bProcessAction = false;
			m_tfURL.setText(strUrl);
			m_bProcessAction = true;
		}
	}
	//------------------------------------------------------------------------
	public static class WCDldTypeDlg extends JWCDialog
	{
		/**
		 * Together with MARGIN_WIDTH this gives the inner width W = 300 - 20 = 280 px.
		 */
		final static int DIALOG_WIDTH = 300;	// download type dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		/**
		 * Bit mask of selectable types: bit 2 enables Continue, bit 4 Selected and bit 8 Errors;
		 * Start new has no bit and is never disabled.
		 */
		private int						m_nAllowedType = 0;			// allowed download type
		/**
		 * Input and output: the type to preselect on entry and, after OK, the chosen type as 1, 2,
		 * 4 or 8.
		 */
		public int						m_nDownloadType = 0;		// download type
		
		// create UI elements
		JRadioButton					m_rbNew;
		JRadioButton					m_rbContinue;
		JRadioButton					m_rbSelected;
		JRadioButton					m_rbErrors;
		//------------------------------------------------------------------------
		public WCDldTypeDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCDldTypeDlg (Frame frame, boolean bModal, int nAllowedType, int nDownloadType) 
		{
			// The modal flag goes to JDialog and is stored again for jbInit.
			super(frame, bModal);
			initialize(frame, bModal, nAllowedType, nDownloadType);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal, int nAllowedType, int nDownloadType)
		{
	     	try 
	     	{
				// Stored before jbInit because its closing updateData(false) reads both type
				// values.
				m_bModal = bModal;
				m_bFinishedOK = false;
				m_nAllowedType = nAllowedType;
				m_nDownloadType = nDownloadType;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("Download Type");
			// Eleven row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 11);
			setLocationRelativeTo(getParent());

			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel for Download type
			JPanel panelDownloadType = new JPanel();
			panelDownloadType.setBorder(BorderFactory.createTitledBorder("Choose the Download Type"));
			// Seven row units tall for the titled border and four radio buttons.
			panelDownloadType.setPreferredSize(new Dimension(W, H * 7));
			panelDownloadType.setMinimumSize(new Dimension(W, H * 7));
			panelDownloadType.setLayout(new BoxLayout(panelDownloadType, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelDownloadType, constraints);

			// create panel with components
			JPanel panelComponents = new JPanel();
			// A 5 px margin on each side (half of MARGIN_WIDTH).
			panelComponents.setBorder(BorderFactory.createEmptyBorder(MARGIN_WIDTH / 2, MARGIN_WIDTH / 2, MARGIN_WIDTH / 2, MARGIN_WIDTH / 2));
			panelComponents.setLayout(new BoxLayout(panelComponents, BoxLayout.Y_AXIS));
			
			// create buttons
			ButtonGroup group = new ButtonGroup();
			m_rbNew = new JRadioButton("Start new download");
			m_rbContinue = new JRadioButton("Continue previous download");
			m_rbSelected = new JRadioButton("Download only selected files");
			m_rbErrors = new JRadioButton("Download only files failed before");
			group.add(m_rbNew);
			group.add(m_rbContinue);
			group.add(m_rbSelected);
			group.add(m_rbErrors);

			panelComponents.add(m_rbNew);
			panelComponents.add(m_rbContinue);
			panelComponents.add(m_rbSelected);
			panelComponents.add(m_rbErrors);
			
			// add panel to download type panel
			panelDownloadType.add(panelComponents);
			
			// add download type panel to dialog
			getContentPane().add(panelDownloadType);
			
			// add vertical spacing
			getContentPane().add(Box.createRigidArea(new Dimension(0, 10)), null);
			
			// create panel for Bottom space
			JPanel panelBottom = new JPanel();
			panelBottom.setBorder(BorderFactory.createEmptyBorder());
			// An empty 10 px panel used as a spacer at grid row 1.
			panelBottom.setPreferredSize(new Dimension(W, 10));
			panelBottom.setMinimumSize(new Dimension(W, 10));
			panelBottom.setLayout(new FlowLayout());

			constraints.gridx = 0;
			constraints.gridy = 1;
			layout.setConstraints(panelBottom, constraints);

			// add panel to dialog
			getContentPane().add(panelBottom);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());

			constraints.gridx = 0;
			// The button row takes grid row 2.
			constraints.gridy = 2;
			layout.setConstraints(panelButtons, constraints);
			
			// create OK button
			JButton buttonOk = new JButton();
			buttonOk.setText("Start Download");
			buttonOk.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// finishedOK runs before dispose, so m_nDownloadType holds the choice
	       					// by the time the caller reads it.
	       					finishedOK();
	       					dispose();
	      				}
	     	});
	     	getRootPane().setDefaultButton(buttonOk);
			
			// create CANCEL button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Cancel");
			// Cancel only disposes, leaving m_nDownloadType as passed in and getFinishedOK false.
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					dispose();
	      				}
	     	});

			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				// Windows order: Start Download first, a 20 px gap, then Cancel, centered.
				panelButtons.add(buttonOk);
				panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);
				panelButtons.add(buttonCancel);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				// Non-Windows order: Cancel then Start Download, aligned right with no gap.
				panelButtons.add(buttonCancel);
				panelButtons.add(buttonOk);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonOk);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Selects and enables the radio buttons from the constructor arguments.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			updateData(true);
			// The type is saved first, then the flag is set.
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		protected boolean updateData(boolean saveAndValidate)
		{
			if (!saveAndValidate)
			{				
				// Init components here
				switch(m_nDownloadType)
				{
				case 1:
					m_rbNew.setSelected(true);
					break;
				case 2:
					m_rbContinue.setSelected(true);
					break;
				case 4:
					m_rbSelected.setSelected(true);
					break;
				case 8:
					m_rbErrors.setSelected(true);
					break;
				default:
					m_rbNew.setSelected(true);
					break;
				}
				// Disabling happens after selection, so a preselected type whose bit is missing
				// stays selected but greyed out. For example nAllowedType 5 (1|4) disables
				// Continue and Errors and leaves Selected enabled.
				if ((m_nAllowedType & 2) != 2)
				{
					m_rbContinue.setEnabled(false);
				}
				if ((m_nAllowedType & 4) != 4)
				{
					m_rbSelected.setEnabled(false);
				}
				if ((m_nAllowedType & 8) != 8)
				{
					m_rbErrors.setEnabled(false);
				}
			}
			else
			{				
				// save components data here
				if (m_rbNew.isSelected())
				{
					m_nDownloadType = 1;
				}
				else if (m_rbContinue.isSelected())
				{
					m_nDownloadType = 2;
				}
				else if (m_rbSelected.isSelected())
				{
					m_nDownloadType = 4;
				}
				else if (m_rbErrors.isSelected())
				{
					m_nDownloadType = 8;
				}
				else
				{
					m_nDownloadType = 1;
				}
			}
			// No check is made, so the result is always true.
			return true;
		}
	}
	//------------------------------------------------------------------------
	public static class WCPropDlg extends JWCDialog implements ActionListener
	{
		// data changed by dialog
		public String			m_strTitle;
		public String			m_strURL;
		public String			m_strFileName;
		public String			m_strStatus;
		public String			m_strFileSize;
		public String			m_strLevel;

		// data changed by caller
		public boolean			m_bInitChange;
		/**
		 * Sets whether the checkbox itself can be toggled; updateData(true) overwrites it with the
		 * checkbox state on Change.
		 */
		public boolean			m_bAllowChange;
		
		final static int DIALOG_WIDTH = 460;	// file properties dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		
		// create UI elements
		JTextField						m_tfTitle;
		JTextField						m_tfURL;
		JTextField						m_tfFileName;
		JTextField						m_tfStatus;
		JTextField						m_tfFileSize;
		JTextField						m_tfLevel;
		JCheckBox						m_cbChange;
		JButton							m_jChangeButton;
		//------------------------------------------------------------------------
		public WCPropDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCPropDlg (Frame frame, boolean bModal) 
		{
			// The modal flag goes to JDialog and is stored again for jbInit.
			super(frame, bModal);
			initialize(frame, bModal);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal)
		{
	     	try 
	     	{
				// Stored before jbInit, whose closing updateData(false) loads the public fields;
				// values set after construction appear only once updateData(false) runs again.
				m_bModal = bModal;
				m_bFinishedOK = false;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			// Horizontal weights for the five cells of the size and level row: label, field,
			// spacer, label, field.
			double rw[] = new double[] { 0.2, 0.4, 0.1, 0.2, 0.4 };
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("Properties");
			// Twelve row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 12);
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel for File properties
			JPanel panelFileProperties = new JPanel();
			panelFileProperties.setBorder(BorderFactory.createRaisedBevelBorder());
			// Eight row units tall for five text rows plus the checkbox line.
			panelFileProperties.setPreferredSize(new Dimension(W, H * 8));
			panelFileProperties.setMinimumSize(new Dimension(W, H * 8));
			panelFileProperties.setLayout(new BoxLayout(panelFileProperties, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelFileProperties, constraints);

			// create panel with components
			JPanel panelComponents = new JPanel();
			GridBagLayout layoutComponents = new GridBagLayout();
			panelComponents.setLayout(layoutComponents);
			GridBagConstraints constraintsComponents = new GridBagConstraints();
			constraintsComponents.fill = GridBagConstraints.HORIZONTAL;
			// 2 px above and below and 5 px left and right around each cell.
			constraintsComponents.insets = new Insets(2, 5, 2, 5);
			int row = 0;
			int col = 0;
			// create components for title
			JLabel labelTitle = new JLabel("Title:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelTitle, constraintsComponents);
			panelComponents.add(labelTitle);

			m_tfTitle = new JTextField();
			// Weight 1.0 with a span of four makes the field cover columns 1 to 4, the same width
			// as the size, spacer and level cells of row 4.
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfTitle, constraintsComponents);
			panelComponents.add(m_tfTitle);

			// create components for URL
			row = 1;
			col = 0;
			JLabel labelUrl = new JLabel("URL:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelUrl, constraintsComponents);
			panelComponents.add(labelUrl);

			m_tfURL = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfURL, constraintsComponents);
			panelComponents.add(m_tfURL);

			// create components for File Name
			row = 2;
			col = 0;
			JLabel labelFileName = new JLabel("File Name:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelFileName, constraintsComponents);
			panelComponents.add(labelFileName);

			m_tfFileName = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfFileName, constraintsComponents);
			panelComponents.add(m_tfFileName);

			// create components for Status
			row = 3;
			col = 0;
			JLabel labelStatus = new JLabel("Status:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelStatus, constraintsComponents);
			panelComponents.add(labelStatus);

			m_tfStatus = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfStatus, constraintsComponents);
			panelComponents.add(m_tfStatus);

			// create components for File Size and Level
			row = 4;
			col = 0;
			JLabel labelFileSize = new JLabel("File Size:");
			// col is used both to pick the weight and as the grid column, so the five cells get
			// 0.2, 0.4, 0.1, 0.2 and 0.4 in turn.
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelFileSize, constraintsComponents);
			panelComponents.add(labelFileSize);

			m_tfFileSize = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(m_tfFileSize, constraintsComponents);
			panelComponents.add(m_tfFileSize);

			// create space label
			JLabel labelSpace = new JLabel("");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelSpace, constraintsComponents);
			panelComponents.add(labelSpace);

			// create components for level
			JLabel labelLevel = new JLabel("Level:");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelLevel, constraintsComponents);
			panelComponents.add(labelLevel);

			m_tfLevel = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(m_tfLevel, constraintsComponents);
			panelComponents.add(m_tfLevel);

			// add components panel to dialog
			panelFileProperties.add(panelComponents);
			
			// create panel for 'Change properties' checkbox
			JPanel panelBottom = new JPanel();
			panelBottom.setLayout(new FlowLayout());
			m_cbChange = new JCheckBox("Change properties");
			// Ticking or unticking calls actionPerformed, which enables or disables the editable
			// fields.
			m_cbChange.addActionListener(this);
			panelBottom.add(m_cbChange);
			
			// add bottom panel to dialog
			panelFileProperties.add(panelBottom);
			
			// add properties panel to dialog
			getContentPane().add(panelFileProperties);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());
			((FlowLayout)panelButtons.getLayout()).setVgap(MARGIN_WIDTH);

			constraints.gridx = 0;
			// The button row takes grid row 3.
			constraints.gridy = 3;
			layout.setConstraints(panelButtons, constraints);
			
			// create Change button
			m_jChangeButton = new JButton();
			m_jChangeButton.setText("Change");
			m_jChangeButton.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// Change saves through finishedOK and then closes.
	       					finishedOK();
	       					dispose();
	      				}
	     	});
	     	// Change, the gap and Close are added in this order on every platform; only the
	     	// alignment differs.
	     	panelButtons.add(m_jChangeButton);
			// add space
			panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);

			// create Close button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Close");
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					dispose();
	      				}
	     	});
	     	
			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonCancel);

			panelButtons.add(buttonCancel);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Loads the public fields into the controls during construction.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			// True only after Change was pressed.
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			// The fields are written first, then the flag is set.
			updateData(true);
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		public boolean updateData(boolean saveAndValidate)
		{
			if (!saveAndValidate)
			{				
				// Init components here
				m_tfTitle.setText(m_strTitle);
				m_tfURL.setText(m_strURL);
				m_tfFileName.setText(m_strFileName);
				m_tfStatus.setText(m_strStatus);
				m_tfFileSize.setText(m_strFileSize);
				m_tfLevel.setText(m_strLevel);
				// The checkbox starts in the caller's chosen state, and the enabled state below
				// matches it.
				m_cbChange.setSelected(m_bInitChange);
				
				// enable/disable components
				enableControls(m_bInitChange);
			}
			else
			{				
				// The checkbox decides whether anything is copied back: unticked, the three
				// strings keep their values even if the fields were edited.
				m_bAllowChange = m_cbChange.isSelected();
				if (m_bAllowChange)
				{
					m_strTitle = m_tfTitle.getText();
					m_strURL = m_tfURL.getText();
					m_strFileName = m_tfFileName.getText();
				}
			}
			return true;
		}
		//------------------------------------------------------------------------
		protected void enableControls(boolean bEnable)
		{
			// Title, URL and file name follow the argument; status, size and level are fixed
			// read-only.
			m_tfTitle.setEnabled(bEnable);
			m_tfURL.setEnabled(bEnable);
			m_tfFileName.setEnabled(bEnable);
			m_tfStatus.setEnabled(false);
			m_tfFileSize.setEnabled(false);
			m_tfLevel.setEnabled(false);
			// The checkbox follows m_bAllowChange rather than the argument, so ticking it never
			// disables the checkbox itself.
			m_cbChange.setEnabled(m_bAllowChange);
			// Change is only pressable while editing is on, so unticking the checkbox also blocks
			// saving.
			m_jChangeButton.setEnabled(bEnable);
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) 
		{
			// Only the Change properties checkbox has this dialog as its listener.
			if (e.getSource() == m_cbChange)
			{
				// enable/disable data components
				enableControls(m_cbChange.isSelected());
			}
		}
	}
	//------------------------------------------------------------------------
	public static class WCPropRootDlg extends JWCDialog
	{
		// data shown by dialog
		public String			m_strTitle;
		public String			m_strURL;
		public String			m_strFoundLinks;
		public String			m_strDownlLinks;
		public String			m_strErrors;
		public String			m_strFilteredLinks;
		public String			m_strTotalSize;
		
		final static int DIALOG_WIDTH = 420;	// website properties dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		
		// create UI elements
		JTextField						m_tfTitle;
		JTextField						m_tfURL;
		JTextField						m_tfFoundLinks;
		JTextField						m_tfDownlLinks;
		JTextField						m_tfErrors;
		JTextField						m_tfFilteredLinks;
		JTextField						m_tfTotalSize;
		//------------------------------------------------------------------------
		public WCPropRootDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCPropRootDlg (Frame frame, boolean bModal) 
		{
			super(frame, bModal);
			initialize(frame, bModal);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal)
		{
	     	try 
	     	{
				m_bModal = bModal;
				m_bFinishedOK = false;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			// Weights for the four cells of the two paired rows: label, field, label, field.
			double rw[] = new double[] { 0.2, 0.4, 0.2, 0.4 };
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("Website Properties");
			// Eleven row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 11);
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel for Website properties
			JPanel panelWebsiteProperties = new JPanel();
			panelWebsiteProperties.setBorder(BorderFactory.createRaisedBevelBorder());
			// Seven row units tall for the five text rows.
			panelWebsiteProperties.setPreferredSize(new Dimension(W, H * 7));
			panelWebsiteProperties.setMinimumSize(new Dimension(W, H * 7));
			panelWebsiteProperties.setLayout(new BoxLayout(panelWebsiteProperties, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelWebsiteProperties, constraints);

			// create panel with components
			JPanel panelComponents = new JPanel();
			GridBagLayout layoutComponents = new GridBagLayout();
			panelComponents.setLayout(layoutComponents);
			GridBagConstraints constraintsComponents = new GridBagConstraints();
			constraintsComponents.fill = GridBagConstraints.HORIZONTAL;
			constraintsComponents.insets = new Insets(2, 5, 2, 5);
			int row = 0;
			int col = 0;
			// create components for title
			JLabel labelTitle = new JLabel("Title:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelTitle, constraintsComponents);
			panelComponents.add(labelTitle);

			m_tfTitle = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			// The span of three makes title and URL cover columns 1 to 3, the width of a field,
			// label and field in the paired rows.
			constraintsComponents.gridwidth = 3;
			layoutComponents.setConstraints(m_tfTitle, constraintsComponents);
			panelComponents.add(m_tfTitle);

			// create components for URL
			row = 1;
			col = 0;
			JLabel labelUrl = new JLabel("URL:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelUrl, constraintsComponents);
			panelComponents.add(labelUrl);

			m_tfURL = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 3;
			layoutComponents.setConstraints(m_tfURL, constraintsComponents);
			panelComponents.add(m_tfURL);

			// create components for Found and Downloaded links
			row = 2;
			col = 0;
			JLabel labelFoundLinks = new JLabel("Found Links:");
			// col picks the weight as well as the column, so the cells of rows 2 and 3 get 0.2,
			// 0.4, 0.2 and 0.4.
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelFoundLinks, constraintsComponents);
			panelComponents.add(labelFoundLinks);

			m_tfFoundLinks = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			// gridwidth keeps the 1 set for the label just before.
			layoutComponents.setConstraints(m_tfFoundLinks, constraintsComponents);
			panelComponents.add(m_tfFoundLinks);

			// create components for downloaded links
			JLabel labelDownlLinks = new JLabel("Downloaded Links:");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelDownlLinks, constraintsComponents);
			panelComponents.add(labelDownlLinks);

			m_tfDownlLinks = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfDownlLinks, constraintsComponents);
			panelComponents.add(m_tfDownlLinks);

			// create components for Errors and Filtered links
			row = 3;
			col = 0;
			JLabel labelErrors = new JLabel("Errors:");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelErrors, constraintsComponents);
			panelComponents.add(labelErrors);

			m_tfErrors = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfErrors, constraintsComponents);
			panelComponents.add(m_tfErrors);

			// create components for filtered links
			JLabel labelFilteredLinks = new JLabel("Filtered Links:");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelFilteredLinks, constraintsComponents);
			panelComponents.add(labelFilteredLinks);

			m_tfFilteredLinks = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			layoutComponents.setConstraints(m_tfFilteredLinks, constraintsComponents);
			panelComponents.add(m_tfFilteredLinks);

			// create components for Total size
			row = 4;
			col = 0;
			JLabel labelTotalSize = new JLabel("Total Size:");
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelTotalSize, constraintsComponents);
			panelComponents.add(labelTotalSize);

			m_tfTotalSize = new JTextField();
			constraintsComponents.weightx = rw[col];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(m_tfTotalSize, constraintsComponents);
			panelComponents.add(m_tfTotalSize);

			// add components panel to dialog
			panelWebsiteProperties.add(panelComponents);
			
			// add properties panel to dialog
			getContentPane().add(panelWebsiteProperties);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());
			((FlowLayout)panelButtons.getLayout()).setVgap(MARGIN_WIDTH);

			// The button row takes grid row 3.
			constraints.gridx = 0;
			constraints.gridy = 3;
			layout.setConstraints(panelButtons, constraints);
			
			// create Close button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Close");
			// The only button; it disposes without saving anything.
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					dispose();
	      				}
	     	});
	     	
			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonCancel);

			panelButtons.add(buttonCancel);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Loads the public strings into the fields during construction.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			updateData(true);
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		public boolean updateData(boolean saveAndValidate)
		{
			// Only loading is done; called with true it changes nothing and returns true.
			if (!saveAndValidate)
			{				
				// Init components here
				m_tfTitle.setText(m_strTitle);
				m_tfURL.setText(m_strURL);
				m_tfFoundLinks.setText(m_strFoundLinks);
				m_tfDownlLinks.setText(m_strDownlLinks);
				m_tfErrors.setText(m_strErrors);
				m_tfFilteredLinks.setText(m_strFilteredLinks);
				m_tfTotalSize.setText(m_strTotalSize);
				
				// enable/disable components
				enableControls(false);
			}
			return true;
		}
		//------------------------------------------------------------------------
		protected void enableControls(boolean bEnable)
		{
			// The argument is not consulted; all seven fields are disabled in each case.
			m_tfTitle.setEnabled(false);
			m_tfURL.setEnabled(false);
			m_tfFoundLinks.setEnabled(false);
			m_tfDownlLinks.setEnabled(false);
			m_tfErrors.setEnabled(false);
			m_tfFilteredLinks.setEnabled(false);
			m_tfTotalSize.setEnabled(false);
		}
	}
	//------------------------------------------------------------------------
	public static class WCProgressTDlg extends JWCDialog implements ActionListener
	{
		// wait text substitutes
		public static String	SECONDS_PATTERN = "@@"; 
		
		// set by the caller
		public String			m_strTextPattern = "";	// text pattern
		/**
		 * With the defaults 0, 5 and 1 the countdown runs five one-second steps.
		 */
		public int				m_nMin = 0;		// progress bar min value
		public int				m_nMax = 5;		// progress bar max value
		public int				m_nStep = 1;	// progress bar step

		final static int DIALOG_WIDTH = 360;	// progress dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		
		// Ui elements
		private JLabel					m_jTitleLabel;		// title
		private JProgressBar			m_progressBar;		// progress bar
		/**
		 * Fires actionPerformed once a second to advance the countdown.
		 */
		private Timer					m_Timer;			// timer
		//------------------------------------------------------------------------
		public WCProgressTDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCProgressTDlg (Frame frame) 
		{
			// This dialog is always created modal.
			super(frame, true);
			initialize(frame);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame)
		{
	     	try 
	     	{
				m_bFinishedOK = false;
				// The timer is created before jbInit because jbInit ends with updateData(false),
				// which starts it.
				m_Timer = new Timer(1000, this);
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			// The window title comes from WCClass.PROGRAM_TITLE rather than a fixed string.
			setTitle(WCClass.PROGRAM_TITLE);
			// Six row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 6);
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel
			JPanel panelComponents = new JPanel();
			panelComponents.setBorder(BorderFactory.createEmptyBorder(MARGIN_WIDTH, MARGIN_WIDTH, MARGIN_WIDTH, MARGIN_WIDTH));
			// One and a half row units in integer pixels; for example H of 21 gives 31.
			panelComponents.setPreferredSize(new Dimension(W, 3 * H / 2));
			panelComponents.setMinimumSize(new Dimension(W, 3 * H / 2));
			panelComponents.setLayout(new FlowLayout());

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelComponents, constraints);

			// add label
			m_jTitleLabel = new JLabel(" ");
			m_jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			panelComponents.add(m_jTitleLabel);
			
			// add components panel to dialog
			getContentPane().add(panelComponents);
			
			// create panel for progress bar 
			JPanel panelProgress = new JPanel();
			panelProgress.setBorder(BorderFactory.createEmptyBorder(MARGIN_WIDTH, MARGIN_WIDTH, MARGIN_WIDTH, MARGIN_WIDTH));
			panelProgress.setPreferredSize(new Dimension(W, 3 * H / 2));
			panelProgress.setMinimumSize(new Dimension(W, 3 * H / 2));
			panelProgress.setLayout(new BoxLayout(panelProgress, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 1;
			layout.setConstraints(panelProgress, constraints);

			// create progress bar
			m_progressBar = new JProgressBar(m_nMin, m_nMax);
			m_progressBar.setValue(m_nMin);
			// Only the bar is shown; the seconds appear in the label instead.
			m_progressBar.setStringPainted(false);	// no percentage displayed
			
			// add progress bar to panel
			panelProgress.add(m_progressBar);
			
			// add panel to dialog
			getContentPane().add(panelProgress);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());

			constraints.gridx = 0;
			constraints.gridy = 2;
			layout.setConstraints(panelButtons, constraints);
			
			// create OK button
			JButton buttonOk = new JButton();
			// Start now confirms at once instead of waiting for the countdown.
			buttonOk.setText("Start now");
			buttonOk.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// finishedOK only sets the flag here; there are no control values to
	       					// save.
	       					finishedOK();
	       					dispose();
	      				}
	     	});
			
			// create CANCEL button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Cancel");
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// The timer stops before dispose so no later tick can reach finishedOK
	       					// and confirm a cancelled dialog.
	       					m_Timer.stop();
	       					dispose();
	      				}
	     	});

			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				panelButtons.add(buttonOk);
				panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);
				panelButtons.add(buttonCancel);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				// Unlike the other dialogs, the non-Windows order also keeps a 20 px gap between
				// Cancel and Start now.
				panelButtons.add(buttonCancel);
				panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);
				panelButtons.add(buttonOk);
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonOk);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Starts the timer during construction, so the countdown is already running before
			// showDialog is called.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			// Nothing is read back from the controls; only the flag is set.
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		public boolean updateData(boolean saveAndValidate)
		{
			if (!saveAndValidate)
			{				
				// Resets the countdown within the range the caller has set; the label then shows
				// the full m_nMax - m_nMin seconds.
				m_progressBar.setMinimum(m_nMin);
				m_progressBar.setMaximum(m_nMax);
				m_progressBar.setValue(m_nMin);

				// init title
				m_jTitleLabel.setText(getTitleText());
				
				// start timer
				m_Timer.setInitialDelay(1000);
				m_Timer.start();
			}
			return true;
		}
		//------------------------------------------------------------------------
		public String getTitleText()
		{
			// Returns an empty string when the pattern has no token.
			String strResult = "";
			int nIndex;

			if ((nIndex = m_strTextPattern.indexOf(SECONDS_PATTERN)) != -1)
			{
				// Seconds left are max minus min minus the bar value. With the defaults and a
				// pattern such as "Wait @@ s": value 0 shows "Wait 5 s", each tick lowers the
				// number by one and value 5 shows "Wait 0 s".
				int nValue = m_nMax - m_nMin - m_progressBar.getValue();
				// Only the first token is replaced; text before and after it is kept as it stands.
				strResult = m_strTextPattern.substring(0, nIndex) + Integer.toString(nValue) + m_strTextPattern.substring(nIndex + SECONDS_PATTERN.length());
			}
			return strResult;
		}
		//------------------------------------------------------------------------
		protected void processWindowEvent(WindowEvent e)
		{
			// The close box stops the countdown as Cancel does, so it can't confirm the dialog
			// later.
			if (e.getID() == WindowEvent.WINDOW_CLOSING)
			{
				// The timer is stopped before the default close handling disposes the window.
				m_Timer.stop();
			}
			super.processWindowEvent(e);
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getSource() == m_Timer) 
			{
				// Each tick reads the bar's current value and either advances it or finishes.
				int nValue = m_progressBar.getValue();
				// With 0 to 5 and step 1 the first five ticks raise the value to 5 and the sixth
				// finds it not below 5 and finishes, about six seconds after start. A larger step
				// that passes the maximum is held at the maximum by the bar's model, so one more
				// tick still finishes.
				if (nValue < m_nMax)
				{
					m_progressBar.setValue(nValue + m_nStep);
					m_jTitleLabel.setText(getTitleText());
				}
				else
				{
					// Stopped first so no tick arrives after the dialog is confirmed and disposed.
					m_Timer.stop();
					finishedOK();
					dispose();
				}
			}
		}
	}
	//------------------------------------------------------------------------
	public static class WCFindDlg extends JWCDialog implements ActionListener
	{
		// find data
	    public String			m_strFindStr;
	    /**
	     * Bit set: 1 titles, 2 URLs, 4 file names, 8 whole word, 0x10 match case.
	     */
	    public int				m_nFindOptions;
	    /**
	     * true searches down, false up.
	     */
	    public boolean			m_bFindDown;
		/**
		 * Receives each Find Next through callback_Find; while null, searches are not run.
		 */
		public WCTree			m_cTree;
		
		final static int DIALOG_WIDTH = 460;	// find dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		
		// create UI elements
		JComboBox<String>				m_cbxFindCombo;		// combo box
	    JCheckBox						m_cbTitles;			// titles checkbox
	    JCheckBox						m_cbURLs;			// urls checkbox
	    JCheckBox						m_cbFileNames;		// File names checkbox
	    JCheckBox						m_cbWholeWord;		// whole word checkbox
	    JCheckBox						m_cbMatchCase;		// match case checkbox
	    JRadioButton					m_rbUp;				// up radio button
	    JRadioButton					m_rbDown;			// down radio button
		JButton							m_jFindButton;
		JButton							m_jCloseButton;
		//------------------------------------------------------------------------
		public WCFindDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCFindDlg (Frame frame, boolean bModal) 
		{
			super(frame, bModal);
			initialize(frame, bModal);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal)
		{
	     	try 
	     	{
				m_bModal = bModal;
				// Defaults are set before jbInit because its closing updateData(false) copies them
				// into the controls.
				m_strFindStr = "";
				// search titles, URLs and file names
				m_nFindOptions = 7;
				m_bFindDown = true;
				m_cTree = null;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			double rw[] = new double[] { 0.1, 0.4, 0.1, 0.1, 0.4 };
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("Find");
			// Twelve row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 12);
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel
			JPanel panelComponents = new JPanel();
			panelComponents.setBorder(BorderFactory.createRaisedBevelBorder());
			// Eight row units tall for the search line, the two groups and the option checkboxes.
			panelComponents.setPreferredSize(new Dimension(W, H * 8));
			panelComponents.setMinimumSize(new Dimension(W, H * 8));
			panelComponents.setLayout(new BoxLayout(panelComponents, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelComponents, constraints);

			// add components panel to dialog
			getContentPane().add(panelComponents);
			
			// add FIND string panel to dialog
			JPanel panelFindString = new JPanel();
			GridBagLayout layoutFindString = new GridBagLayout();
			panelFindString.setLayout(layoutFindString);
			GridBagConstraints constraintsFindString = new GridBagConstraints();
			constraintsFindString.fill = GridBagConstraints.HORIZONTAL;
			// 1 px above and below and 5 px left and right around the label and combo.
			constraintsFindString.insets = new Insets(1, 5, 1, 5);
			panelComponents.add(panelFindString);
			
			// create FIND string components
			int row = 0;
			// Starting at column 1 leaves column 0 empty; GridBagLayout gives an empty column no
			// width, so the label still sits at the left.
			int col = 1;
			JLabel labelFind = new JLabel("Find:");
			constraintsFindString.weightx = rw[0];
			constraintsFindString.gridx = col++;
			constraintsFindString.gridy = row;
			constraintsFindString.gridwidth = 1;
			labelFind.setHorizontalAlignment(SwingConstants.CENTER);
			layoutFindString.setConstraints(labelFind, constraintsFindString);
			panelFindString.add(labelFind);

			m_cbxFindCombo = new JComboBox<String>();

			// Weight 1.0 lets the combo take all spare width beside the label.
			constraintsFindString.weightx = 1.0;
			constraintsFindString.gridx = col++;
			constraintsFindString.gridy = row;
			constraintsFindString.gridwidth = 1;
			layoutFindString.setConstraints(m_cbxFindCombo, constraintsFindString);
			m_cbxFindCombo.setEditable(true);
			panelFindString.add(m_cbxFindCombo);
			
			// create panel to contain groups
			JPanel panelMain = new JPanel();
			GridBagLayout layoutMain = new GridBagLayout();
			panelMain.setLayout(layoutMain);
			GridBagConstraints constraintsMain = new GridBagConstraints();
			constraintsMain.fill = GridBagConstraints.HORIZONTAL;
			// 2 px above and below and 5 px left and right between the groups and option
			// checkboxes.
			constraintsMain.insets = new Insets(2, 5, 2, 5);
			panelComponents.add(panelMain);
			
			// create Search in group
			int nGroupRow = 0;
			int nGroupCol = 0;
			JPanel	panelSearchIn = new JPanel();
			panelSearchIn.setBorder(BorderFactory.createTitledBorder("Search in"));
			// Half the inner width (220 px) and five row units tall.
			panelSearchIn.setPreferredSize(new Dimension(W / 2, H * 5));
			panelSearchIn.setMinimumSize(new Dimension(W / 2, H * 5));
			// Placement inside this panel comes from its BoxLayout, which stacks the checkboxes
			// top to bottom in the order added.
			panelSearchIn.setLayout(new BoxLayout(panelSearchIn, BoxLayout.Y_AXIS));

			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = nGroupCol++;
			constraintsMain.gridy = nGroupRow;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(panelSearchIn, constraintsMain);
			panelMain.add(panelSearchIn);
			
			// add Search in components
			int nSearchRow = 0;
			m_cbTitles = new JCheckBox("Titles");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = 0;
			constraintsMain.gridy = nSearchRow++;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_cbTitles, constraintsMain);
			panelSearchIn.add(m_cbTitles);
			m_cbURLs = new JCheckBox("URLs");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = 0;
			constraintsMain.gridy = nSearchRow++;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_cbURLs, constraintsMain);
			panelSearchIn.add(m_cbURLs);
			m_cbFileNames = new JCheckBox("File Names");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = 0;
			constraintsMain.gridy = nSearchRow++;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_cbFileNames, constraintsMain);
			panelSearchIn.add(m_cbFileNames);
			
			// create Direction group
			JPanel	panelDirection = new JPanel();
			panelDirection.setBorder(BorderFactory.createTitledBorder("Direction"));
			// Half the inner width and four row units tall, beside the Search in group.
			panelDirection.setPreferredSize(new Dimension(W / 2, H * 4));
			panelDirection.setMinimumSize(new Dimension(W / 2, H * 4));
			panelDirection.setLayout(new BoxLayout(panelDirection, BoxLayout.Y_AXIS));

			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = nGroupCol++;
			constraintsMain.gridy = nGroupRow;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(panelDirection, constraintsMain);
			panelMain.add(panelDirection);
			
			// add Direction components
			int nDirectionRow = 0;
			m_rbUp = new JRadioButton("Up");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = 0;
			constraintsMain.gridy = nDirectionRow++;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_rbUp, constraintsMain);
			panelDirection.add(m_rbUp);
			m_rbDown = new JRadioButton("Down");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = 0;
			constraintsMain.gridy = nDirectionRow++;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_rbDown, constraintsMain);
			panelDirection.add(m_rbDown);
			// The group keeps exactly one direction selected once updateData sets one.
			ButtonGroup group = new ButtonGroup();
			group.add(m_rbUp);
			group.add(m_rbDown);

			// add controls to main panel
			int nOptionsRow = 1;
			int nOptionsCol = 0;
			m_cbWholeWord = new JCheckBox("Match whole word only");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = nOptionsCol++;
			constraintsMain.gridy = nOptionsRow;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_cbWholeWord, constraintsMain);
			panelMain.add(m_cbWholeWord);
			m_cbMatchCase = new JCheckBox("Match case");
			constraintsMain.weightx = rw[0];
			constraintsMain.gridx = nOptionsCol++;
			constraintsMain.gridy = nOptionsRow;
			constraintsMain.gridwidth = 1;
			layoutMain.setConstraints(m_cbMatchCase, constraintsMain);
			panelMain.add(m_cbMatchCase);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());
			((FlowLayout)panelButtons.getLayout()).setVgap(10);

			constraints.gridx = 0;
			// The button row takes grid row 3.
			constraints.gridy = 3;
			layout.setConstraints(panelButtons, constraints);
			
			// create FIND button
			m_jFindButton = new JButton();
			m_jFindButton.setText("Find Next");
			m_jFindButton.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// The dialog stays open after each search, so Find Next can be pressed
	       					// repeatedly.
	       					performFind();
	      				}
	     	});
			panelButtons.add(m_jFindButton);
			// add space
			panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);
			
			// create Close button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Close");
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// Close disposes without running a search.
	       					dispose();
	      				}
	     	});

			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			else
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			// Close goes after the gap, so Find Next stays first on every platform; only alignment
			// differs.
			panelButtons.add(buttonCancel);
			
			// set focus to the combo box
			m_cbxFindCombo.requestFocus();
			// set button default
			getRootPane().setDefaultButton(m_jFindButton);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Copies the defaults or caller-set fields into the controls during construction.
			updateData(false);
		}
		//------------------------------------------------------------------------
		protected void performFind()
		{
			// update data from components
			if (!updateData(true))
				return;

			// The options are saved even when no tree is set; only the search itself is skipped.
			if (m_cTree != null)
				m_cTree.callback_Find(m_strFindStr, m_nFindOptions, m_bFindDown);
		}
		//------------------------------------------------------------------------
		public boolean updateData(boolean saveAndValidate)
		{
			if (!saveAndValidate)
			{				
				// Init components here
				m_cbxFindCombo.addItem(m_strFindStr);
				// Each load call appends the search string as a new item; index 0 selects the
				// first item in the list.
				m_cbxFindCombo.setSelectedIndex(0);
				// Each option bit ticks its checkbox; the default 7 ticks the three Search in
				// boxes and leaves whole word and match case clear.
				m_cbTitles.setSelected((m_nFindOptions & 1) == 1);
				m_cbURLs.setSelected((m_nFindOptions & 2) == 2);
				m_cbFileNames.setSelected((m_nFindOptions & 4) == 4);
				m_cbWholeWord.setSelected((m_nFindOptions & 8) == 8);
				m_cbMatchCase.setSelected((m_nFindOptions & 0x10) == 0x10);
				// Up is the inverse of m_bFindDown, so one of the two radio buttons is selected.
				m_rbUp.setSelected(!m_bFindDown);
				m_rbDown.setSelected(m_bFindDown);
			}
			else
			{
				// the combo box editor must exist
				if (m_cbxFindCombo.getEditor() == null)
					return false;
				
				// get from selector 
				m_strFindStr = (String)m_cbxFindCombo.getEditor().getItem();
				
				// get options
				m_nFindOptions = 0;
				if (m_cbTitles.isSelected())
					m_nFindOptions |= 1;
				if (m_cbURLs.isSelected())
					m_nFindOptions |= 2;
				if (m_cbFileNames.isSelected())
					m_nFindOptions |= 4;
				if (m_cbWholeWord.isSelected())
					m_nFindOptions |= 8;
				if (m_cbMatchCase.isSelected())
					m_nFindOptions |= 0x10;
				// Only Down is checked; with Up selected the direction becomes false.
				m_bFindDown = m_rbDown.isSelected();
			}
			// Reaches here only after the editor check passed.
			return true;
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) 
		{
		}
	}
	//------------------------------------------------------------------------
	public static class WCPrTreePropDlg extends JWCDialog implements ActionListener
	{
	// data changed by dialog
		public String			m_strTitle;
		public String			m_strFileName;

		// data changed by caller
		public boolean			m_bFolder;
		/**
		 * Sets the checkbox's starting state and which fields start enabled.
		 */
		public boolean			m_bInitChange;
		/**
		 * Sets whether the checkbox can be toggled; overwritten with the checkbox state on Change.
		 */
		public boolean			m_bAllowChange;
		
		final static int DIALOG_WIDTH = 460;	// properties dialog width
		final static int MARGIN_WIDTH = 10;		// margin size
		
		private boolean					m_bModal = true;			// modal window type
		
		private boolean					m_bFinishedOK = false;		// 'OK' button was pressed
		
		// create UI elements
		JTextField						m_tfTitle;
		JTextField						m_tfFileName;
		JCheckBox						m_cbChange;
		JButton							m_jChangeButton;
		//------------------------------------------------------------------------
		public WCPrTreePropDlg()
		{
			super();
		}
		//------------------------------------------------------------------------
		public WCPrTreePropDlg (Frame frame, boolean bModal) 
		{
			super(frame, bModal);
			initialize(frame, bModal);
		}
		//------------------------------------------------------------------------
		private void initialize(Frame frame, boolean bModal)
		{
	     	try 
	     	{
				m_bModal = bModal;
				m_bFinishedOK = false;
				// Reset before jbInit, so the first load during construction treats the item as a
				// file.
				m_bFolder = false;
				jbInit();
	     	}
	     	catch(Exception e)
	     	{
	     		e.printStackTrace();
	     	}
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception
		{
			double rw[] = new double[] { 0.2, 0.4, 0.1, 0.2, 0.4 };
			JCheckBox	cb = new JCheckBox();
			Dimension size = cb.getPreferredSize();
			final int H = size.height;
			final int W = DIALOG_WIDTH - MARGIN_WIDTH * 2;
			setModal(m_bModal);
			setResizable(false);
			setTitle("Properties");
			// Nine row units tall.
			setBounds(0, 0, DIALOG_WIDTH, H * 9);
			setLocationRelativeTo(getParent());
			
			GridBagLayout layout = new GridBagLayout();
			getContentPane().setLayout(layout);
			GridBagConstraints constraints = new GridBagConstraints();
			
			constraints.fill = GridBagConstraints.HORIZONTAL;

			// Create components panel for File properties
			JPanel panelFileProperties = new JPanel();
			panelFileProperties.setBorder(BorderFactory.createRaisedBevelBorder());
			// Five row units tall for the two text rows and the checkbox line.
			panelFileProperties.setPreferredSize(new Dimension(W, H * 5));
			panelFileProperties.setMinimumSize(new Dimension(W, H * 5));
			panelFileProperties.setLayout(new BoxLayout(panelFileProperties, BoxLayout.Y_AXIS));

			constraints.gridx = 0;
			constraints.gridy = 0;
			layout.setConstraints(panelFileProperties, constraints);

			// create panel with components
			JPanel panelComponents = new JPanel();

			GridBagLayout layoutComponents = new GridBagLayout();
			panelComponents.setLayout(layoutComponents);
			GridBagConstraints constraintsComponents = new GridBagConstraints();
			constraintsComponents.fill = GridBagConstraints.HORIZONTAL;
			constraintsComponents.insets = new Insets(2, 5, 2, 5);
			int row = 0;
			int col = 0;
			// create components for title
			JLabel labelTitle = new JLabel("Title:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelTitle, constraintsComponents);
			panelComponents.add(labelTitle);

			m_tfTitle = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			// The span of four lets the field take the rest of the row beside its label.
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfTitle, constraintsComponents);
			panelComponents.add(m_tfTitle);

			// create components for File Name
			row = 1;
			col = 0;
			// The second row shows the project file name for the selected tree item.
			JLabel labelFileName = new JLabel("Project File:");
			constraintsComponents.weightx = rw[0];
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 1;
			layoutComponents.setConstraints(labelFileName, constraintsComponents);
			panelComponents.add(labelFileName);

			m_tfFileName = new JTextField();
			constraintsComponents.weightx = 1.0;
			constraintsComponents.gridx = col++;
			constraintsComponents.gridy = row;
			constraintsComponents.gridwidth = 4;
			layoutComponents.setConstraints(m_tfFileName, constraintsComponents);
			panelComponents.add(m_tfFileName);

			// add components panel to dialog
			panelFileProperties.add(panelComponents);
			
			// create panel for 'Change properties' checkbox
			JPanel panelBottom = new JPanel();
			panelBottom.setLayout(new FlowLayout());
			m_cbChange = new JCheckBox("Change properties");
			// Ticking or unticking calls actionPerformed, which enables or disables the fields.
			m_cbChange.addActionListener(this);
			panelBottom.add(m_cbChange);
			
			// add bottom panel to dialog
			panelFileProperties.add(panelBottom);
			
			// add properties panel to dialog
			getContentPane().add(panelFileProperties);
			
			// create panel for action buttons
			JPanel panelButtons = new JPanel();
			panelButtons.setBorder(BorderFactory.createEmptyBorder());
			panelButtons.setPreferredSize(new Dimension(W, H * 2));
			panelButtons.setMinimumSize(new Dimension(W, H * 2));
			panelButtons.setLayout(new FlowLayout());
			((FlowLayout)panelButtons.getLayout()).setVgap(MARGIN_WIDTH);

			constraints.gridx = 0;
			constraints.gridy = 3;
			layout.setConstraints(panelButtons, constraints);
			
			// create Change button
			m_jChangeButton = new JButton();
			m_jChangeButton.setText("Change");
			m_jChangeButton.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					// Change saves through finishedOK and then closes.
	       					finishedOK();
	       					dispose();
	      				}
	     	});
	     	panelButtons.add(m_jChangeButton);
			// add space
			panelButtons.add(Box.createRigidArea(new Dimension(20, 0)), null);

			// create Close button
			JButton buttonCancel = new JButton();
			buttonCancel.setText("Close");
			buttonCancel.addActionListener(new ActionListener() {
	      				public void actionPerformed(ActionEvent e) {
	       					dispose();
	      				}
	     	});
	     	
			// draw buttons in cross platform style
			if (WCClass.getOsType() == WCClass.OS_WINDOWS) 
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
			}
			else
			{
				((FlowLayout)panelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			}
			
			// set button default
			getRootPane().setDefaultButton(buttonCancel);

			panelButtons.add(buttonCancel);
			
			// add action buttons to dialog
			getContentPane().add(panelButtons);
			
			// Loads title, file name and checkbox state during construction.
			updateData(false);
		}
		//------------------------------------------------------------------------
		public boolean getFinishedOK()
		{
			return m_bFinishedOK;
		}
		//------------------------------------------------------------------------
		protected void finishedOK()
		{
			// The fields are written first, then the flag is set.
			updateData(true);
			m_bFinishedOK = true;
		}
		//------------------------------------------------------------------------
		public boolean updateData(boolean saveAndValidate)
		{
			if (!saveAndValidate)
			{				
				// Init components here
				m_tfTitle.setText(m_strTitle);
				m_tfFileName.setText(m_strFileName);
				m_cbChange.setSelected(m_bInitChange);
				
				// enable/disable components
				enableControls(m_bInitChange);
			}
			else
			{				
				// Unticked, title and file name keep their old values even if the fields were
				// edited.
				m_bAllowChange = m_cbChange.isSelected();
				if (m_bAllowChange)
				{
					m_strTitle = m_tfTitle.getText();
					m_strFileName = m_tfFileName.getText();
				}
			}
			return true;
		}
		//------------------------------------------------------------------------
		protected void enableControls(boolean bEnable)
		{
			// The title field follows the argument directly.
			m_tfTitle.setEnabled(bEnable);
			// the file name of a folder cannot be changed
			if (m_bFolder)
				m_tfFileName.setEnabled(false);
			else
			m_tfFileName.setEnabled(bEnable);
			// The checkbox follows m_bAllowChange, so ticking it never disables the checkbox
			// itself.
			m_cbChange.setEnabled(m_bAllowChange);
			// Change is only pressable while editing is on.
			m_jChangeButton.setEnabled(bEnable);
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) 
		{
			// Only the Change properties checkbox has this dialog as its listener.
			if (e.getSource() == m_cbChange)
			{
				// enable/disable data components
				enableControls(m_cbChange.isSelected());
			}
		}
	}
	//------------------------------------------------------------------------
	public static class WCNewVersionDlg extends JWCDialog implements ActionListener {
		// New version dialog
		JPanel 			panel1 = new JPanel();
		JPanel			panel2 = new JPanel();
		JPanel			insetsPanel1 = new JPanel();
		JPanel			insetsPanel2 = new JPanel();
		JPanel			insetsPanel3 = new JPanel();
		JButton			buttonYes = new JButton();
		JButton			buttonNo = new JButton();
		JLabel			imageLabel = new JLabel();
		JLabel			labelProduct = new JLabel();
		JLabel			labelVersion = new JLabel();
		JLabel			labelAction = new JLabel();
		GridLayout		gridLayout = new GridLayout();
		/**
		 * Filled from the constructor arguments before jbInit reads them.
		 */
		String			m_strVersion = "";
		String			m_strFeatures = "";
		String			m_strDownloadUrl = "";
		
		//------------------------------------------------------------------------
		public WCNewVersionDlg(Frame frame, String strVersion, String strFeatures, String strDownloadUrl) {
			// JDialog(Frame) creates a modeless dialog, so the prompt does not block the owner.
			super(frame);
			// Window events must be enabled for processWindowEvent to see the close box.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			// Stored before jbInit because the version line is built from it there.
			m_strVersion = strVersion;
			m_strFeatures = strFeatures;
			m_strDownloadUrl = strDownloadUrl;
			try {
				jbInit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Sized to the preferred size of the content, as no bounds are set.
			pack();
		}
		//------------------------------------------------------------------------
		private void jbInit() throws Exception 
		{
			setTitle("New Version");
			setResizable(false);
			try {
				 // Uses the same logo as the about box; a load failure is ignored and leaves the
				 // label without an image.
				 imageLabel.setIcon(new ImageIcon(WCClass.getImageResource("dlg/about_logo.png")));
			}
			catch(Exception e) {
			}
			panel1.setLayout(new BorderLayout());
			panel2.setLayout(new BorderLayout());
			insetsPanel1.setLayout(new FlowLayout());
			insetsPanel2.setLayout(new FlowLayout());
			insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			insetsPanel3.setLayout(gridLayout);
			insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// Seven rows hold the six labels added below, so the last grid row stays empty.
			gridLayout.setRows(7);
			gridLayout.setColumns(1);
			labelProduct.setText("New program version is available.");
			labelVersion.setText("Verion Number: " + m_strVersion);
			labelAction.setText("Do you want to download the new version?");
			labelProduct.setHorizontalAlignment(SwingConstants.CENTER);
			labelVersion.setHorizontalAlignment(SwingConstants.CENTER);
			labelAction.setHorizontalAlignment(SwingConstants.CENTER);
			
			buttonYes.setText("Yes");
			// Both buttons report to actionPerformed, which tells them apart by source.
			buttonYes.addActionListener(this);
			buttonNo.setText("No");
			buttonNo.addActionListener(this);
			// Yes is placed left of No on every platform.
			insetsPanel1.add(buttonYes, null);
			insetsPanel1.add(buttonNo, null);
			insetsPanel2.add(imageLabel, null);
			panel2.add(insetsPanel2, BorderLayout.NORTH);
			insetsPanel3.add(labelProduct, null);
			insetsPanel3.add(new JLabel(""), null);
			insetsPanel3.add(labelVersion, null);
			insetsPanel3.add(new JLabel(""), null);
			insetsPanel3.add(new JLabel(""), null);
			insetsPanel3.add(labelAction, null);
			panel2.add(insetsPanel3, BorderLayout.CENTER);
			// The button row goes south and the logo plus text block north.
			panel1.add(insetsPanel1, BorderLayout.SOUTH);
			panel1.add(panel2, BorderLayout.NORTH);
			getContentPane().add(panel1, null);
		}
		//------------------------------------------------------------------------
		protected void processWindowEvent(WindowEvent e) {
			// The close box is treated like No: the dialog is disposed without opening anything.
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				cancel();
			}
			super.processWindowEvent(e);
		}
		//------------------------------------------------------------------------
		void cancel() {
			dispose();
		}
		//------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			// Yes hands the stored download address to the browser helper and then closes the
			// dialog.
			if (e.getSource() == buttonYes) {
				// open download url in the browser
				WCClass.showUrlInBrowser(m_strDownloadUrl);
				cancel();
			}
			else if (e.getSource() == buttonNo) {
				// No only closes the dialog.
				cancel();
			}
		}
	}
}
