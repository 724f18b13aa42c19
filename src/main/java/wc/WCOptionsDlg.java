/*
 * Builds a fixed-size settings dialog with three pages (General, Connection, Advanced) that edits
 * a shared WCOptions object in place. The field initializers build the three page panels first,
 * and the first of them fills the platform-dependent sizes that jbInit and every page layout read.
 * The constructor then lays out the dialog and shows page 0. Each page copies values between its
 * controls and m_wcOptions through updateData. switchPages saves the page being left and loads the
 * page being entered, and OK saves the page still showing, so after OK m_wcOptions holds the edits
 * from every page visited.
 */
package wc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

// Options dialog

public class WCOptionsDlg extends WCDialogs.JWCDialog implements ActionListener {

	/**
	 * Layout sizes in pixels, filled by setInitParams from the OS type. Until that call they hold
	 * zero, so anything that reads them must run after the first page panel has been constructed.
	 */
	private int m_nDIALOG_WIDTH;
	private int m_nDIALOG_HEIGHT;
	private int m_nICON_PANEL_WIDTH;
	private int m_nICON_PANEL_HEIGHT;
	private int m_nBUTTONS_PANEL_WIDTH;
	private int m_nBUTTONS_PANEL_HEIGHT;
	private int m_nMARGIN_PANEL_WIDTH;
	private int m_nMARGIN_PANEL_HEIGHT;
	private int m_nBUTTONS_SPACE;
	/**
	 * Lets only the first page constructor call setInitParams. Its initializer must stay above the
	 * page-panel fields: field initializers run in declaration order, so a false assigned after
	 * the pages were built would undo the flag that setInitParams set.
	 */
	private boolean m_bInitParamsAreSet = false;
	
	/**
	 * Overwritten with the constructor's modal argument in initialize, before jbInit applies it
	 * with setModal.
	 */
	private boolean m_bModal = true;
	private WCOptions m_wcOptions;
	private boolean m_bDownloading;
	/**
	 * switchPages rejects any index outside 0 to m_nPageQuant - 1, so with 3 only the indexes 0, 1
	 * and 2 pass.
	 */
	protected  int m_nPageQuant    = 3;
	/**
	 * Index of the page now shown. switchPages sets it last, and finishedOK uses it to pick the
	 * page whose controls still need saving.
	 */
	protected int m_nCurPageIndex = 0;
	/**
	 * Set only by finishedOK, so it stays false unless the OK handler ran.
	 */
	private boolean m_bFinishedOK;
	private JPanel jPanelIcons = new JPanel();
	private JPanel jPanelButtons = new JPanel();
	/**
	 * Holds the page title bar above m_jPanelPage, which carries one page panel at a time.
	 */
	private JPanel jPanelCenter = new JPanel();
	private JPanel jPanelMargin = new JPanel();
	private JLabel m_jPageTitle = new JLabel();
	private JPanel m_jPanelPage = new JPanel();
	private JButton buttonGeneral = new JButton();
	private JButton buttonConnection = new JButton();
	private JButton buttonAdvanced = new JButton();
	private JButton buttonOK = new JButton();
	private JButton buttonCancel = new JButton();
	private Border m_borderEtched;
	private JLabel labelDivider = new JLabel();
	/**
	 * These run during field initialization, after the superclass constructor returns and before
	 * the constructor body. The first one calls setInitParams, so the layout sizes exist before
	 * jbInit reads them.
	 */
	private	GeneralPagePanel    pageGeneral    = new GeneralPagePanel();
	private ConnectionPagePanel pageConnection = new ConnectionPagePanel();
	private AdvancedPagePanel   pageAdvanced   = new AdvancedPagePanel();

	 /**
	  * Action commands on the three page buttons, which actionPerformed maps to page indexes 0, 1
	  * and 2.
	  */
	 static final String ACTION_PAGE_GENERAL    = "general";
	 static final String ACTION_PAGE_CONNECTION = "connection";
	 static final String ACTION_PAGE_ADVANCED   = "advanced";

	/**
	 * Field initializers still run here, so the three pages are built, but m_wcOptions stays
	 * unset, jbInit is skipped and no page is selected.
	 */
	public WCOptionsDlg() {
	}

	/**
	 * The order of steps is needed. Field initializers have already set the layout sizes,
	 * initialize builds the controls from them, and switchPages(0, true) loads the General page
	 * from wcOptions without saving a previous page, since none has been loaded yet.
	 */
	public WCOptionsDlg(Frame owner, boolean modal, WCOptions wcOptions, boolean bDownloading) {
		super(owner, modal);
		m_wcOptions = wcOptions;
		m_bDownloading = bDownloading;
		initialize(owner, modal);   	// Second part of initialization
		switchPages(0, true);
	}

        /**
         * Fills the per-platform layout sizes from WCClass.getOsType(). Windows, Mac OS and Linux
         * have their own values, and any other type takes the default branch. Runs once per dialog,
         * from whichever page panel is constructed first.
         */
        private void setInitParams() {

		switch (WCClass.getOsType()) {

		// All four branches share the icon, button-panel and margin sizes. Only the dialog width
		// and height and the gap between page buttons differ.
		case WCClass.OS_WINDOWS:
			m_nDIALOG_WIDTH = 460;
			m_nDIALOG_HEIGHT = 560;
			m_nICON_PANEL_WIDTH = 120;
			m_nICON_PANEL_HEIGHT = 320;
			m_nBUTTONS_PANEL_WIDTH = 400;
			m_nBUTTONS_PANEL_HEIGHT = 50;
			m_nMARGIN_PANEL_WIDTH = 10;
			// The right margin column is as tall as the icon column.
			m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
			m_nBUTTONS_SPACE = 10;
			break;

		case WCClass.OS_MAC:
			m_nDIALOG_WIDTH = 520;
			m_nDIALOG_HEIGHT = 640;
			m_nICON_PANEL_WIDTH = 120;
			m_nICON_PANEL_HEIGHT = 320;
			m_nBUTTONS_PANEL_WIDTH = 400;
			m_nBUTTONS_PANEL_HEIGHT = 50;
			m_nMARGIN_PANEL_WIDTH = 10;
			m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
			m_nBUTTONS_SPACE = 15;
			break;

		case WCClass.OS_LINUX:
			m_nDIALOG_WIDTH = 460;
			m_nDIALOG_HEIGHT = 640;
			m_nICON_PANEL_WIDTH = 120;
			m_nICON_PANEL_HEIGHT = 320;
			m_nBUTTONS_PANEL_WIDTH = 400;
			m_nBUTTONS_PANEL_HEIGHT = 50;
			m_nMARGIN_PANEL_WIDTH = 10;
			m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
			m_nBUTTONS_SPACE = 15;
			break;

		default:
			m_nDIALOG_WIDTH = 460;
			m_nDIALOG_HEIGHT = 400;
			m_nICON_PANEL_WIDTH = 120;
			m_nICON_PANEL_HEIGHT = 320;
			m_nBUTTONS_PANEL_WIDTH = 400;
			m_nBUTTONS_PANEL_HEIGHT = 50;
			m_nMARGIN_PANEL_WIDTH = 10;
			m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
			m_nBUTTONS_SPACE = 10;
			break;
		}

		// This raised etched border is drawn around the thin divider label above OK and Cancel.
		m_borderEtched = new EtchedBorder(EtchedBorder.RAISED,
			new Color(255, 255, 255),new Color(148, 145, 140));

		// Set last, so the page constructors that follow skip the call.
		m_bInitParamsAreSet = true;
	}

	/**
	 * Any exception from jbInit is printed and swallowed, so the constructor still goes on to
	 * switchPages with whatever controls were built.
	 */
	private void initialize(Frame owner, boolean modal) {
		try {
			m_bModal = modal;
			m_bFinishedOK = false;
			jbInit(owner);		// Create controls
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization.
	private void jbInit(Frame owner) throws Exception {
		this.setModal(m_bModal);
		// The dialog stays fixed-size because every panel width is computed from the fixed
		// m_nDIALOG_WIDTH.
		this.setResizable(false);
		// Mac OS titles the dialog "Preferences"; all other types use "WebCopier Options".
		if (WCClass.getOsType() != WCClass.OS_MAC)
			this.setTitle("WebCopier Options");
		else
			this.setTitle("Preferences");
		// setBounds also moves the dialog to 0,0, so it must come before setLocationRelativeTo,
		// which then places the dialog using this size; in the reverse order the dialog would end
		// up at the top-left corner.
		this.setBounds(0,0, m_nDIALOG_WIDTH, m_nDIALOG_HEIGHT);
		this.getContentPane().setLayout(new BorderLayout());
		// Place dialog relative to its parent
		setLocationRelativeTo(this.getParent());
		// Create left panel - icons
		jPanelIcons.setMaximumSize(new Dimension(m_nICON_PANEL_WIDTH, m_nICON_PANEL_HEIGHT));
		// Min, preferred and max are pinned to the same size; the WEST slot of BorderLayout uses
		// this preferred width for the icon column.
		jPanelIcons.setMinimumSize(new Dimension(m_nICON_PANEL_WIDTH, m_nICON_PANEL_HEIGHT));
		jPanelIcons.setPreferredSize(new Dimension(m_nICON_PANEL_WIDTH, m_nICON_PANEL_HEIGHT));
		jPanelIcons.setLayout(new BorderLayout());

		// Square margin panels on both sides inset the button strip by m_nMARGIN_PANEL_WIDTH.
		JPanel jPanelTmp1 = new JPanel();
		jPanelTmp1.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_WIDTH));
		jPanelTmp1.setLayout(new FlowLayout());
		jPanelIcons.add(jPanelTmp1, BorderLayout.WEST);

		JPanel jPanelTmp2 = new JPanel();
		jPanelTmp2.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_WIDTH));
		jPanelTmp2.setLayout(new FlowLayout());
		jPanelIcons.add(jPanelTmp2, BorderLayout.EAST);

		JPanel jPanelPageButtons = new JPanel();
		jPanelPageButtons.setLayout(new BoxLayout(jPanelPageButtons, BoxLayout.Y_AXIS));
		jPanelPageButtons.setBorder(BorderFactory.createLoweredBevelBorder());

		// One shared mouse listener from WCFrame is attached to all three page buttons.
		WCFrame.WCButtonMouseListener ml = new WCFrame.WCButtonMouseListener();

		// Each page button shows its icon above centred text, draws no border and sends its page
		// constant to this dialog's actionPerformed.
		buttonGeneral.setText("General");
		buttonGeneral.setIcon(new ImageIcon(WCClass.getImageResource("dlg/options_general.png")));
		buttonGeneral.setAlignmentX((float)0.5);
		buttonGeneral.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonGeneral.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonGeneral.setBorderPainted(false);
		buttonGeneral.setActionCommand(ACTION_PAGE_GENERAL);
		buttonGeneral.addActionListener(this);
		buttonGeneral.addMouseListener(ml);
		buttonConnection.setText("Connection");
		buttonConnection.setIcon(new ImageIcon(WCClass.getImageResource("dlg/options_connection.png")));
		buttonConnection.setAlignmentX((float)0.5);
		buttonConnection.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonConnection.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonConnection.setBorderPainted(false);
		buttonConnection.setActionCommand(ACTION_PAGE_CONNECTION);
		buttonConnection.addActionListener(this);
		buttonConnection.addMouseListener(ml);
		buttonAdvanced.setText("Advanced");
		buttonAdvanced.setIcon(new ImageIcon(WCClass.getImageResource("dlg/options_advanced.png")));
		buttonAdvanced.setAlignmentX((float)0.5);
		buttonAdvanced.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonAdvanced.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonAdvanced.setBorderPainted(false);
		buttonAdvanced.setActionCommand(ACTION_PAGE_ADVANCED);
		buttonAdvanced.addActionListener(this);
		buttonAdvanced.addMouseListener(ml);	
	
		// A rigid gap of m_nBUTTONS_SPACE comes before each button: 10 pixels on Windows and other
		// types, 15 on Mac OS and Linux.
		jPanelPageButtons.add(Box.createRigidArea(new Dimension(0,m_nBUTTONS_SPACE)), null);
		jPanelPageButtons.add(buttonGeneral, null);
		jPanelPageButtons.add(Box.createRigidArea(new Dimension(0,m_nBUTTONS_SPACE)), null);
		jPanelPageButtons.add(buttonConnection, null);
		jPanelPageButtons.add(Box.createRigidArea(new Dimension(0,m_nBUTTONS_SPACE)), null);
		jPanelPageButtons.add(buttonAdvanced, null);
		jPanelIcons.add(jPanelPageButtons, BorderLayout.CENTER);

		// Create bottm panel with buttons
		jPanelButtons.setPreferredSize(new Dimension(m_nBUTTONS_PANEL_WIDTH,m_nBUTTONS_PANEL_HEIGHT));
		FlowLayout flowLayout = new FlowLayout();
		jPanelButtons.setLayout(flowLayout);
		// Buttons in the bottom strip are spaced 15 pixels apart and 5 from the strip edges.
		flowLayout.setHgap(15);
		flowLayout.setVgap(5);
		this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);

		// Create divider - place into bottom panel
		labelDivider.setMaximumSize(new Dimension(m_nDIALOG_WIDTH - 20, 2));
		labelDivider.setMinimumSize(new Dimension(m_nDIALOG_WIDTH - 20, 2));
		labelDivider.setPreferredSize(new Dimension(m_nDIALOG_WIDTH - 20, 2));
		labelDivider.setToolTipText("");
		labelDivider.setBorder(m_borderEtched);

		this.getContentPane().add(jPanelIcons, BorderLayout.WEST);

		buttonOK.setText("OK");
		// OK and Cancel use their own listeners, because the dialog's actionPerformed ignores
		// every command except the page constants.
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOK_actionPerformed(e);
			}
		});
		buttonCancel.setText("Cancel");
		buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancel_actionPerformed(e);
			}
		});
		// Added before the buttons. At m_nDIALOG_WIDTH - 20 wide (440 for a 460 dialog) plus the
		// 15-pixel gap it fills the row, so the flow layout wraps OK and Cancel onto a line
		// beneath it.
		jPanelButtons.add(labelDivider, null);
		// Windows shows OK before Cancel, centered. Every other type shows Cancel first,
		// right-aligned.
		if (WCClass.getOsType() == WCClass.OS_WINDOWS) {
			// OK is first button
			jPanelButtons.add(buttonOK, null);
			jPanelButtons.add(buttonCancel, null);
			((FlowLayout)jPanelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
		} else {
			// Cancel is first button
			jPanelButtons.add(buttonCancel, null);
			jPanelButtons.add(buttonOK, null);
			((FlowLayout)jPanelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
		}
		// Pressing Enter in the dialog triggers OK, which saves the page now shown.
		this.getRootPane().setDefaultButton(buttonOK);	

		// The right margin column has the same width as the insets beside the icon strip.
		jPanelMargin.setMaximumSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setMinimumSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setLayout(new FlowLayout());
		this.getContentPane().add(jPanelMargin, BorderLayout.EAST);

		// The local is reused for a new square panel that becomes the top margin.
		jPanelTmp1 = new JPanel();
		jPanelTmp1.setMaximumSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_WIDTH));
		jPanelTmp1.setMinimumSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_WIDTH));
		jPanelTmp1.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH, m_nMARGIN_PANEL_WIDTH));
		jPanelTmp1.setLayout(new FlowLayout());
		this.getContentPane().add(jPanelTmp1, BorderLayout.NORTH);

		// Second part - setup centrall (to grow) panel
		JPanel jPanelPageTitle = new JPanel();
		// The title bar's preferred height is three margins, 30 pixels with the current sizes.
		jPanelPageTitle.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH,3*m_nMARGIN_PANEL_WIDTH));
		jPanelPageTitle.setLayout(new FlowLayout());
		jPanelPageTitle.setBorder(BorderFactory.createEtchedBorder());
		jPanelPageTitle.add(m_jPageTitle);
		m_jPageTitle.setText("");

		// switchPages clears this panel and adds the chosen page each time.
		m_jPanelPage.setLayout(new FlowLayout());
		m_jPanelPage.setBorder(BorderFactory.createRaisedBevelBorder());

		jPanelCenter.setLayout(new BorderLayout());
		jPanelCenter.add(jPanelPageTitle, BorderLayout.NORTH);
		jPanelCenter.add(m_jPanelPage, BorderLayout.CENTER);
		this.getContentPane().add(jPanelCenter, BorderLayout.CENTER);

		// Fill in pages data
		pageGeneral.m_Frame    = owner;
		pageConnection.m_Frame = owner;
		pageAdvanced.m_Frame   = owner;

                // Change background for this OS type
		if (WCClass.getOsType() == WCClass.OS_MAC) {
			// On Mac OS only the icon strip, its buttons and the title bar get the alternate
			// background.
			Color col_new = WCClass.getNewBackgroundColor();
			jPanelPageButtons.setBackground(col_new);
			buttonGeneral.setBackground(col_new);
			buttonConnection.setBackground(col_new);
			buttonAdvanced.setBackground(col_new);
			jPanelPageTitle.setBackground(col_new);
		}
	}

	/**
	 * Returns false for an index outside 0 to m_nPageQuant - 1 and true after a switch. With
	 * switchFromCurrent true, the same-page shortcut and the save of the current page are both
	 * skipped.
	 */
	private boolean switchPages(int pageIndex, boolean switchFromCurrent) {
		AbstractPagePanel pagePanel;
		String strPageTitle;

		if ((pageIndex < 0) || (pageIndex > m_nPageQuant - 1)) return false;

		/* Store old page data if need */
		if (!switchFromCurrent) {
			// Clicking the page already shown returns without saving or reloading, so the edits on
			// screen stay as they are.
			if (pageIndex == m_nCurPageIndex)
				// The same - nothing to do...
				return true;
			else {
				switch (m_nCurPageIndex) {
				case 0:
					pagePanel = pageGeneral; break;
				case 1:
					pagePanel = pageConnection; break;
				case 2:
					pagePanel = pageAdvanced; break;
				default:
					// Fatal error !!! should newer happen !!!
					return false;
				}
				// Writes the page being left into m_wcOptions. Without this its edits would be
				// lost, because entering a page always reloads it from m_wcOptions.
				pagePanel.updateData(true);
			}
		}

		// Example: on General (0), clicking Connection saved page 0 above; here page 1 is picked
		// with title "Connection", and m_nCurPageIndex becomes 1 at the end.
		switch (pageIndex) {
		case 0:
			pagePanel = pageGeneral;
			strPageTitle = "General";
			break;
		case 1:
			pagePanel = pageConnection;
			strPageTitle = "Connection";
			break;
		case 2:
			pagePanel = pageAdvanced;
			strPageTitle = "Advanced";
			break;
		default:
			// Fatal error !!! should newer happen !!!
			return false;
		}

		// Loading comes before enableControls so that enabled states follow the freshly loaded
		// check boxes.
		pagePanel.updateData(false);
		pagePanel.enableControls();

		m_jPageTitle.setText(strPageTitle);
		// Removes the previous page so the centre panel holds only the new one.
		m_jPanelPage.removeAll();
		m_jPanelPage.add(pagePanel);
		pagePanel.repaint();
		// On the event thread, revalidation is queued through RepaintManager so layout and repaint
		// happen together. Off that thread only the repaints run.
		if (SwingUtilities.isEventDispatchThread()) {
			// Call validate() & repaint by RepaintManager 
			// for minimum flickering (if on dispatch thread)
			 RepaintManager.currentManager(pagePanel).
			     addInvalidComponent(pagePanel);		
		}
		m_jPanelPage.repaint(m_jPanelPage.getBounds());

		// Updated only once the page is in place, so finishedOK always sees the page that is
		// visible.
		m_nCurPageIndex = pageIndex;

		return true;
	}

	/**
	 * Maps each page button's command to its page index and switches with saving. Any other
	 * command returns with no change.
	 */
	public void actionPerformed(ActionEvent e) {
		int pageIndex = -1;

		// Switch page by clicking on button
		if (e.getActionCommand() == ACTION_PAGE_GENERAL)
			pageIndex = 0;
		else if (e.getActionCommand() == ACTION_PAGE_CONNECTION)
			pageIndex = 1;
		else if (e.getActionCommand() == ACTION_PAGE_ADVANCED)
			pageIndex = 2;
		else
			// Unknown event
			return;

		switchPages(pageIndex, false);
	}

	/**
	 * Saves the page now shown and marks the dialog finished before closing it.
	 */
	private void buttonOK_actionPerformed(ActionEvent e) {
		finishedOK();
		this.dispose();
	}

	/**
	 * Closes without saving the page now shown. Pages left earlier were already written into
	 * m_wcOptions by switchPages, so those edits remain in the options object.
	 */
	private void buttonCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	/**
	 * Only the visible page needs saving here, because each page left before was saved when the
	 * user switched away. For an index outside 0 to 2 it returns before m_bFinishedOK is set.
	 */
	protected void finishedOK() {
		AbstractPagePanel pagePanel;
		
		switch (m_nCurPageIndex) {
		case 0:	pagePanel = pageGeneral;    break;
		case 1: pagePanel = pageConnection; break;
		case 2: pagePanel = pageAdvanced;   break;
		default:
			// Fatal error !!! should never happen !!!
			return;
		}
		pagePanel.updateData(true);
		m_bFinishedOK = true;
	}

	// To check from external call - true if user pressed OK
	public boolean getFinishedOK() {
		return m_bFinishedOK;
	}

	/**
	 * A non-static inner class, so each page reads and writes the dialog's m_wcOptions and layout
	 * fields directly. switchPages and finishedOK drive every page only through updateData and
	 * enableControls.
	 */
	private abstract class AbstractPagePanel extends JPanel implements ItemListener {

		protected abstract void createControls();
		protected abstract void enableControls();
		// If doSave flag is set updates data structure from controls
		// else updates controls from data structure
		protected abstract boolean updateData(boolean doSave);

		/**
		 * Owner frame, assigned by jbInit.
		 */
		Frame m_Frame;
	}

	private class GeneralPagePanel extends AbstractPagePanel {

		/**
		 * Reruns enableControls for item events coming from the version-check box.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getItemSelectable() == m_cbCheckNewVersion)
				enableControls();
		}

		/**
		 * setInitParams must run before createControls, because group widths come from the layout
		 * sizes. Only the first page constructed finds the flag false.
		 */
		public GeneralPagePanel () {
			super();
			if (!m_bInitParamsAreSet) setInitParams();
			createControls();
		}

		protected void createControls() {

			// The groups stack vertically. Each titled box holds an indented column of controls.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel usedPanel;
			JPanel rawPanel;
			final int VERT_SHIFT = 100;

			// This check box is measured only for its preferred height, which serves as the row
			// unit for group heights.
			JCheckBox rawCheck = new JCheckBox();
			// Calc raw panel size
			Dimension sz = rawCheck.getPreferredSize();
			// Width available to each group is the dialog width minus the icon column, three
			// margins and one more margin. With the default sizes, 460 - (120 + 3*10) - 10 = 300;
			// for Mac OS, 520 - 150 - 10 = 360.
			int nMaxPanelWidth = (m_nDIALOG_WIDTH -
				(m_nICON_PANEL_WIDTH + 3*m_nMARGIN_PANEL_WIDTH)) -
				m_nMARGIN_PANEL_WIDTH;
			int nRawPanelWidth  = nMaxPanelWidth;
			int nRawPanelHeight = sz.height;

			/* Now create inner panels */
			// Convenience 
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Convenience"));
			// Four row units: two check boxes plus room for the titled border.
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));
			rawPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			usedPanel = new JPanel();
			// Indents the group's controls 10 pixels from the left edge of the box.
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbAutoLoad = new JCheckBox("Load latest Project when starting");
			usedPanel.add(m_cbAutoLoad);
			m_cbAutoSave = new JCheckBox("Save Project changes automatically");
			usedPanel.add(m_cbAutoSave);

			rawPanel.add(usedPanel);

			// Adds 100 pixels of vertical space below the controls inside the group.
			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			add(Box.createRigidArea(new Dimension(0,10)));

			// Wizards
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Wizards"));
			// A single check box needs only three row units.
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 3*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbNewProjectWiz = new JCheckBox("Use Wizard to create a New Project");
			usedPanel.add(m_cbNewProjectWiz);

			rawPanel.add(usedPanel);

			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			add(Box.createRigidArea(new Dimension(0,10)));

			// Pages dislplay
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Show pages"));
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbShowWelcome = new JCheckBox("Show Welcome page");
			usedPanel.add(m_cbShowWelcome);
			m_cbShowFirstPage = new JCheckBox("Show First project page");
			usedPanel.add(m_cbShowFirstPage);

			rawPanel.add(usedPanel);

			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			rawPanel.getPreferredSize();
			add(Box.createRigidArea(new Dimension(0,10)));

			// Version check
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Version check"));
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			// Min and max are pinned to the preferred size, so the vertical BoxLayout neither
			// stretches nor shrinks this group.
			rawPanel.setMaximumSize(rawPanel.getPreferredSize());
			rawPanel.setMinimumSize(rawPanel.getPreferredSize());
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbCheckNewVersion = new JCheckBox("Check for new version when starting");
			usedPanel.add(m_cbCheckNewVersion);
			// Keeps the interval combo's enabled state in step with the tick as soon as the user
			// clicks.
			m_cbCheckNewVersion.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});

			// The selected index, 0 to 2 in this order, is the value updateData exchanges with
			// m_nUpdatesCheckInterval.
			String[] comboStr = {"Once a day", "Once a week", "Once a month" };
			m_cbNewVersionInterval = new JComboBox<>(comboStr);
			Dimension comboSize = m_cbNewVersionInterval.getPreferredSize();
			// The combo is pinned at half the group width, 150 pixels with the default width of
			// 300.
			m_cbNewVersionInterval.setPreferredSize(new Dimension(nRawPanelWidth / 2, comboSize.height));
			m_cbNewVersionInterval.setMinimumSize(m_cbNewVersionInterval.getPreferredSize());
			m_cbNewVersionInterval.setMaximumSize(m_cbNewVersionInterval.getPreferredSize());
			m_cbNewVersionInterval.setAlignmentX(Component.LEFT_ALIGNMENT);

			usedPanel.add(m_cbNewVersionInterval);

			rawPanel.add(usedPanel);

			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			add(Box.createRigidArea(new Dimension(0,10)));

			// Other
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Other"));
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 3*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbUseInternalWebBrowser = new JCheckBox("Use Internal Web Browser");
			usedPanel.add(m_cbUseInternalWebBrowser);

			rawPanel.add(usedPanel);

			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			add(Box.createRigidArea(new Dimension(0,10)));
		}

		/**
		 * The interval combo is usable only while the version check is ticked.
		 */
		protected  void enableControls() {
			boolean bUseNewVersionCheck = 
				m_cbCheckNewVersion.isSelected();
			m_cbNewVersionInterval.setEnabled(bUseNewVersionCheck);

			// These two boxes are only ever disabled here. When the internal browser is allowed
			// they keep their current state, which is enabled from creation.
			if (!WCClass.s_bAllowInternalWebBrowser) {
				m_cbShowFirstPage.setEnabled(false);
				m_cbUseInternalWebBrowser.setEnabled(false);
			}
		}

		/**
		 * Returns true in both directions.
		 */
		protected boolean updateData(boolean doSave) {

			if (!doSave) {	
				// Data exchange: Structure -> Controls
				m_cbAutoLoad.setSelected(
					m_wcOptions.m_bAutoLoad);
				m_cbAutoSave.setSelected(
					m_wcOptions.m_bAutoSave);

				// Wizards
				m_cbNewProjectWiz.setSelected(
					(m_wcOptions.m_lWizards & WCOptions.WIZARD_NEW_PROJECT) == WCOptions.WIZARD_NEW_PROJECT);

				// Show pages
				m_cbShowWelcome.setSelected(
					m_wcOptions.m_bShowWelcome);
				m_cbShowFirstPage.setSelected(
					m_wcOptions.m_bFirstPage);

				// Version check
				m_cbCheckNewVersion.setSelected(
					m_wcOptions.m_bCheckForUpdates);
				// The stored interval must be a valid index (0 to 2, or -1 for no selection); for
				// any other value setSelectedIndex throws IllegalArgumentException.
				m_cbNewVersionInterval.setSelectedIndex(
					m_wcOptions.m_nUpdatesCheckInterval);

				// Other
				m_cbUseInternalWebBrowser.setSelected(
					m_wcOptions.m_bUseInternalWebBrowser);

			} else {
				// Data exchange: Controls -> Structure
				m_wcOptions.m_bAutoLoad = 
					m_cbAutoLoad.isSelected();
				m_wcOptions.m_bAutoSave = 
					m_cbAutoSave.isSelected();

				// Wizards
				m_wcOptions.m_lWizards = WCOptions.WIZARD_NONE;
				if (m_cbNewProjectWiz.isSelected()) 
					m_wcOptions.m_lWizards |= WCOptions.WIZARD_NEW_PROJECT;

				// Show pages
				m_wcOptions.m_bShowWelcome =
					m_cbShowWelcome.isSelected();
				m_wcOptions.m_bFirstPage =
					m_cbShowFirstPage.isSelected();

				// Version check
				m_wcOptions.m_bCheckForUpdates = 
					m_cbCheckNewVersion.isSelected();
				// The interval is written only while checking is on. If the box is unticked with
				// "Once a week" (index 1) shown, the stored interval keeps its previous value.
				if (m_wcOptions.m_bCheckForUpdates)
					m_wcOptions.m_nUpdatesCheckInterval = 
						m_cbNewVersionInterval.getSelectedIndex();

				// Other
				m_wcOptions.m_bUseInternalWebBrowser =
					m_cbUseInternalWebBrowser.isSelected();
			}
			return true;
		}

		// Controls
		JCheckBox m_cbAutoLoad;
		JCheckBox m_cbAutoSave;
		// Wizards
		JCheckBox m_cbNewProjectWiz;
		// Show pages
		JCheckBox m_cbShowWelcome;
		JCheckBox m_cbShowFirstPage;
		// Version check
		JCheckBox m_cbCheckNewVersion;
		JComboBox m_cbNewVersionInterval;
		// Other
		JCheckBox m_cbUseInternalWebBrowser;
	}

	private class ConnectionPagePanel extends AbstractPagePanel {

		/**
		 * Reruns enableControls for item events coming from the use-proxy box.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getItemSelectable() == m_cbUseProxy)
				enableControls();
		}

		/**
		 * Same ordering rule as the General page: layout sizes first, then controls.
		 */
		public ConnectionPagePanel () {
			super();
			if (!m_bInitParamsAreSet) setInitParams();
			createControls();
		}

		protected void createControls() {
			// A blank label fills column 0 of each grid as an indent. The entry column gets the
			// largest weight, 0.5, so it takes most of the extra width.
			final double[] WeightsX3 = { 0.1, 0.5, 0.2 };
			final double[] WeightsX4 = { 0.1, 0.3, 0.5, 0.1 };
			final int VERT_SHIFT = 100;

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel usedPanel;
			JPanel rawPanel;

			JCheckBox rawCheck = new JCheckBox();
			// Calc raw panel size
			Dimension sz = rawCheck.getPreferredSize();
			int nMaxPanelWidth = (m_nDIALOG_WIDTH -
				(m_nICON_PANEL_WIDTH + 3*m_nMARGIN_PANEL_WIDTH)) -
				m_nMARGIN_PANEL_WIDTH;			
			int nRawPanelWidth  = nMaxPanelWidth;
			int nRawPanelHeight = sz.height;

			/* Now create inner panels */
			GridBagLayout gridBag;
			GridBagConstraints gbc;
			int x, y;
			// Proxy server 
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Proxy Server"));
			// Twelve row units cover the use-proxy box, the address grid and the login box.
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 12*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));
			rawPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			usedPanel = new JPanel();
			gridBag = new GridBagLayout();
			usedPanel.setLayout(gridBag);
			gbc = new GridBagConstraints();
			// HORIZONTAL fill stretches each component to its column width, and the insets add 10
			// pixels on the left.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 10, 0, 0);

			m_cbUseProxy = new JCheckBox("Access Internet using Proxy server");
			// A weight of 1.0 lets the single check box take the full width of its panel.
			gbc.weightx = 1.0; x = 0; gbc.gridx = x;
			gbc.gridy = 0;
			gridBag.setConstraints(m_cbUseProxy, gbc);
			usedPanel.add(m_cbUseProxy);
			m_cbUseProxy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});

			rawPanel.add(usedPanel);
			rawPanel.add(Box.createRigidArea(new Dimension(0,20)));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder());
			usedPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));
			JPanel gridPanel;

			// Both counters restart for the three-column address grid: row 0 holds the headers,
			// row 1 HTTP, row 2 FTP.
			y = 0; x = 0;
			gridPanel = new JPanel();
			gridBag = new GridBagLayout();
			gridPanel.setLayout(gridBag);
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 10, 0, 0);
			JLabel labelTmp;
			labelTmp  = new JLabel("");
			// For x = 0, weightx takes WeightsX3[0] = 0.1, gridx is 0, and the post-increment
			// leaves x at 1 for the next cell. GridBagLayout.setConstraints stores a copy, so
			// changing the shared gbc afterwards does not move cells already placed.
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			labelTmp = new JLabel("Address of proxy server:");
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			labelTmp  = new JLabel("Port");
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);

			// Each new row resets x to 0 so the weights line up with the columns again.
			y++; x = 0;
			labelTmp  = new JLabel("HTTP");
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			m_pfHttpProxyUrl = new JTextField ();
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_pfHttpProxyUrl, gbc);
			gridPanel.add(m_pfHttpProxyUrl);
			m_pfHttpProxyPort = new JTextField ();
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_pfHttpProxyPort, gbc);
			gridPanel.add(m_pfHttpProxyPort);

			y++; x = 0;
			labelTmp  = new JLabel("FTP");
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			m_pfFtpProxyUrl = new JTextField ();
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_pfFtpProxyUrl, gbc);
			gridPanel.add(m_pfFtpProxyUrl);
			m_pfFtpProxyPort = new JTextField ();
			gbc.weightx = WeightsX3[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_pfFtpProxyPort, gbc);
			gridPanel.add(m_pfFtpProxyPort);

			usedPanel.add(gridPanel);

			rawPanel.add(usedPanel);
			rawPanel.add(Box.createRigidArea(new Dimension(0,20)));

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createTitledBorder("Proxy Authentication (if needed)"));
			usedPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			// Pinning the minimum to the preferred size keeps the login box from shrinking under
			// the vertical BoxLayout.
			usedPanel.setMinimumSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			// Line 1: UserID
			y = 0; x = 0;
			// A fresh layout and constraints for the four-column login grid. Blank labels in
			// columns 0 and 3 pad the user and password fields on both sides.
			gridPanel = new JPanel();
			gridBag = new GridBagLayout();
			gridPanel.setLayout(gridBag);
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 10, 0, 0);
			labelTmp  = new JLabel("");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			labelTmp = new JLabel("User ID:");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			m_tfUserID = new JTextField ();
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_tfUserID, gbc);
			gridPanel.add(m_tfUserID);
			labelTmp  = new JLabel("");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);

			// Line 2: Password
			y++; x = 0;
			labelTmp  = new JLabel("");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			labelTmp = new JLabel("Password:");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			m_pfPassword = new JPasswordField ();
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(m_pfPassword, gbc);
			gridPanel.add(m_pfPassword);
			labelTmp  = new JLabel("");
			gbc.weightx = WeightsX4[x]; gbc.gridx = x++;
			gbc.gridy = y;
			gridBag.setConstraints(labelTmp, gbc);
			gridPanel.add(labelTmp);
			usedPanel.add(gridPanel);

			rawPanel.add(usedPanel);
			// Adds 100 pixels of vertical space below the login box inside the proxy group.
			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));
			add(rawPanel);
		}

		/**
		 * All six proxy fields, including the login, follow the use-proxy box.
		 */
		protected  void enableControls() {
			boolean bUseProxy = 
				m_cbUseProxy.isSelected();
			m_pfHttpProxyUrl.setEnabled(bUseProxy);
			m_pfHttpProxyPort.setEnabled(bUseProxy);
			m_pfFtpProxyUrl.setEnabled(bUseProxy);
			m_pfFtpProxyPort.setEnabled(bUseProxy);
			m_tfUserID.setEnabled(bUseProxy);
			m_pfPassword.setEnabled(bUseProxy);
		}

		/**
		 * Returns true in both directions.
		 */
		protected boolean updateData(boolean doSave) {

			if (!doSave) {	
				// Data exchange: Structure -> Controls
				m_cbUseProxy.setSelected(
					m_wcOptions.m_bUseProxy);

				m_pfHttpProxyUrl.setText(
					m_wcOptions.m_strProxyAddress);
				// Ports are shown as decimal text and parsed back on save.
				m_pfHttpProxyPort.setText(
					Integer.toString(m_wcOptions.m_nProxyPort));
				m_pfFtpProxyUrl.setText(
					m_wcOptions.m_strFtpProxyAddress);
				m_pfFtpProxyPort.setText(
					Integer.toString(m_wcOptions.m_nFtpProxyPort));
				m_tfUserID.setText(
					m_wcOptions.m_strProxyUserID);
				m_pfPassword.setText(
					m_wcOptions.m_strProxyPassword);

				// Makes enabled states follow the loaded use-proxy value.
				enableControls();

			} else {
				// Data exchange: Controls -> Structure
				m_wcOptions.m_bUseProxy = 
					m_cbUseProxy.isSelected();

				m_wcOptions.m_strProxyAddress = 
					m_pfHttpProxyUrl.getText();
				// Any text Integer.parseInt accepts is stored as written. Empty or non-numeric
				// text such as "80a" throws NumberFormatException, and the port falls back to
				// WCOptions.DEFAULT_PROXY_PORT.
				try {
					m_wcOptions.m_nProxyPort =
						Integer.parseInt(m_pfHttpProxyPort.getText());
				} catch (NumberFormatException nfe) {
					// Suggest default on error 
					m_wcOptions.m_nProxyPort = WCOptions.DEFAULT_PROXY_PORT;
				}

				m_wcOptions.m_strFtpProxyAddress = 
					m_pfFtpProxyUrl.getText();
				// Same rule for FTP, with WCOptions.DEFAULT_FTP_PROXY_PORT as the fallback.
				try {
					m_wcOptions.m_nFtpProxyPort =
						Integer.parseInt(m_pfFtpProxyPort.getText());
				} catch (NumberFormatException nfe) {
					// Suggest default on error 
					m_wcOptions.m_nFtpProxyPort = WCOptions.DEFAULT_FTP_PROXY_PORT;
				}
				
				m_wcOptions.m_strProxyUserID = 
					m_tfUserID.getText();
				// The password field's characters are stored in the options as a String.
				char[] charPass = m_pfPassword.getPassword();
				m_wcOptions.m_strProxyPassword = new String(charPass);				
			}
			return true;
		}

		JCheckBox m_cbUseProxy;
		JTextField m_pfHttpProxyUrl;
		JTextField m_pfHttpProxyPort;
		JTextField m_pfFtpProxyUrl;
		JTextField m_pfFtpProxyPort;
		JTextField m_tfUserID;
		JPasswordField m_pfPassword;
	}

	/**
	 * On this page no control depends on another, so the item handler and enableControls do
	 * nothing.
	 */
	private class AdvancedPagePanel extends AbstractPagePanel {

		public void itemStateChanged(ItemEvent e) {
		}

		public AdvancedPagePanel () {
			super();
			if (!m_bInitParamsAreSet) setInitParams();
			createControls();
		}

		protected void createControls() {
			final int VERT_SHIFT = 100;

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel usedPanel;
			JPanel rawPanel;

			JCheckBox rawCheck = new JCheckBox();
			// Calc raw panel size
			Dimension sz = rawCheck.getPreferredSize();
			int nMaxPanelWidth = (m_nDIALOG_WIDTH -
				(m_nICON_PANEL_WIDTH + 3*m_nMARGIN_PANEL_WIDTH)) -		
				m_nMARGIN_PANEL_WIDTH;
			int nRawPanelWidth  = nMaxPanelWidth;
			int nRawPanelHeight = sz.height;

			/* Now create inner panels */

			// Download options 
			rawPanel = new JPanel();
			rawPanel.setBorder(BorderFactory.createTitledBorder("Download Options"));
			// Four row units for the two check boxes plus room for the titled border.
			rawPanel.setPreferredSize(new Dimension(nRawPanelWidth, 4*nRawPanelHeight));
			rawPanel.setLayout(new BoxLayout(rawPanel, BoxLayout.Y_AXIS));
			rawPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			usedPanel = new JPanel();
			usedPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			usedPanel.setLayout(new BoxLayout(usedPanel, BoxLayout.Y_AXIS));

			m_cbUseCache = new JCheckBox("Use download Cache");
			usedPanel.add(m_cbUseCache);
			m_cbRedirect = new JCheckBox("Allow to redirect");
			usedPanel.add(m_cbRedirect);

			rawPanel.add(usedPanel);

			rawPanel.add(Box.createVerticalStrut(VERT_SHIFT));

			add(rawPanel);
			add(Box.createRigidArea(new Dimension(0,10)));
		}

		protected  void enableControls() {
		}

		/**
		 * Each check box maps directly to one boolean in m_wcOptions in both directions, and the
		 * method returns true either way.
		 */
		protected boolean updateData(boolean doSave) {

			if (!doSave) {	
				// Data exchange: Structure -> Controls
				m_cbUseCache.setSelected(
					m_wcOptions.m_bUseCache);
				m_cbRedirect.setSelected(
					m_wcOptions.m_bRedirect);
			} else {
				// Data exchange: Controls -> Structure
				m_wcOptions.m_bUseCache = 
					m_cbUseCache.isSelected();
				m_wcOptions.m_bRedirect = 
					m_cbRedirect.isSelected();
			}
			return true;
		}

		// Controls
		JCheckBox m_cbUseCache;
		JCheckBox m_cbRedirect;
	}
}
