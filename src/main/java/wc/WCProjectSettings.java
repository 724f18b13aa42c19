/*
 * Shows a dialog that edits a WCProject object in place over four pages picked from an icon
 * column: general, download, contents and a four-tab advanced page. Each page is an inner panel
 * whose updateData(false) copies project fields into its controls and whose updateData(true)
 * copies them back, parsing numbers on the way. switchPages saves the visible page, loads the
 * requested one, refreshes which controls are enabled and swaps it into the centre panel. OK saves
 * the visible page and sets the finished flag; Cancel just closes. The pages read the outer sizing
 * fields, project and downloading flag, and the sizes must exist before jbInit lays out the
 * dialog.
 */
package wc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class WCProjectSettings extends WCDialogs.JWCDialog implements ActionListener
{
	/**
	 * Action commands for the four icon buttons. actionPerformed compares the event command to
	 * these with ==, so each button must be given the constant itself, not an equal string built
	 * elsewhere.
	 */
	static final String ACTION_PAGE_GENERAL = "general";
	static final String ACTION_PAGE_DOWNLOAD = "download";
	static final String ACTION_PAGE_CONTENTS = "contents";
	static final String ACTION_PAGE_ADVANCED = "advanced";

	/**
	 * Height of each Advanced tab in checkbox heights: every tab panel's preferred height is this
	 * count times the preferred height of a plain JCheckBox.
	 */
	static final int SUB_PANEL_ROWS_COUNT = 15;

	/**
	 * Layout sizes in pixels, filled by setInitParams according to the operating system type.
	 * jbInit and every page's createControls read them, so they must be set before either runs.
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
	 * Guards setInitParams so that only the first page constructor to run computes the sizes; each
	 * of the four page constructors checks it. It is declared, and so initialized, before the page
	 * fields below.
	 */
	private boolean m_bInitParamsAreSet = false;

	/**
	 * Passed on to setModal in jbInit; initialize copies the constructor argument here.
	 */
	private boolean m_bModal = true;
	/**
	 * The project being edited. Pages write straight into it when they are left or when OK is
	 * pressed, so there is no separate copy to throw away on Cancel. It is still null while the
	 * page fields are constructed, since the constructor assigns it only after the field
	 * initializers have run.
	 */
	private WCProject m_wcProjectData = null;
	/**
	 * True while the project is downloading; GeneralPagePanel and the Other tab of the Advanced
	 * page disable some controls while it is set.
	 */
	private boolean m_bDownloading = false;

	/**
	 * Number of pages; switchPages rejects any index outside 0 to m_nPageQuant-1, and its switches
	 * have cases 0 to 3 to match.
	 */
	protected int m_nPageQuant = 4;
	/**
	 * Index of the page shown now. It stays 0 from field initialization until switchPages
	 * completes a switch, and finishedOK uses it to decide which page to save.
	 */
	protected int m_nCurPageIndex=0;

	/**
	 * Set true only by finishedOK after the visible page saved without an exception; initialize
	 * resets it to false.
	 */
	private boolean m_bFinishedOK;

	/**
	 * Left column with the icon buttons, bottom row with OK and Cancel, centre area with the title
	 * strip and page, and the right margin column.
	 */
	private JPanel jPanelIcons = new JPanel();
	private JPanel jPanelButtons = new JPanel();
	private JPanel jPanelCenter = new JPanel();
	private JPanel jPanelMargin = new JPanel();

	/**
	 * Title label above the page, set by switchPages, and the container that holds just the
	 * current page after each switch.
	 */
	private JLabel m_jPageTitle = new JLabel();
	private JPanel m_jPanelPage = new JPanel();

	private JButton buttonGeneral = new JButton();
	private JButton buttonDownload = new JButton();
	private JButton buttonContents = new JButton();
	private JButton buttonAdvanced = new JButton();

	private JButton buttonOK = new JButton();
	private JButton buttonCancel = new JButton();

	/**
	 * Raised etched border built in setInitParams and used for the two-pixel divider in the button
	 * row.
	 */
	private Border m_borderEtched;
	private JLabel labelDivider = new JLabel();

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, in
	 * declaration order, so pageGeneral's constructor is the one that calls setInitParams, and all
	 * four pages build their controls before jbInit runs. The pages are created once and reused;
	 * switching pages only reloads their data.
	 */
	private GeneralPagePanel pageGeneral = new GeneralPagePanel();
	private DownloadPagePanel pageDownload = new DownloadPagePanel();
	private ContentsPagePanel pageContents = new ContentsPagePanel();
	private AdvancedPagePanel pageAdvanced = new AdvancedPagePanel();



	/**
	 * Leaves the dialog unlaid out: the field initializers still build the four pages and compute
	 * the sizes, but jbInit is never called and no project is attached.
	 */
	public WCProjectSettings()
	{
	}


	/**
	 * Stores the project and the downloading flag before initialize, so the first switchPages call
	 * can load page 0 from the project.
	 */
	public WCProjectSettings(Frame parent, boolean modal, WCProject wcProjectData, boolean bDownloading)
	{
		super(parent, modal);
		m_wcProjectData = wcProjectData;
		m_bDownloading = bDownloading;
		initialize(parent, modal);
		// bInit is true so switchPages skips saving a previous page; with m_nCurPageIndex already
		// 0, the non-init path would return early and page 0 would never be loaded or added.
		switchPages(0,true);
	}


	/**
	 * The sizes depend on the value of WCClass.getOsType(); any unknown value gets the same
	 * numbers as Windows. The margin height follows the icon panel height, so the right margin column is
	 * as tall as the icon column.
	 */
	private void setInitParams()
	{
		switch (WCClass.getOsType())
		{
			case WCClass.OS_WINDOWS:
				m_nDIALOG_WIDTH = 460;
				m_nDIALOG_HEIGHT = 490;
				m_nICON_PANEL_WIDTH = 120;
				m_nICON_PANEL_HEIGHT = 380;
				m_nBUTTONS_PANEL_WIDTH = 400;
				m_nBUTTONS_PANEL_HEIGHT = 50;
				m_nMARGIN_PANEL_WIDTH = 10;
				m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
				m_nBUTTONS_SPACE = 5;
				break;
			case WCClass.OS_MAC:
				m_nDIALOG_WIDTH = 520;
				m_nDIALOG_HEIGHT = 550;
				m_nICON_PANEL_WIDTH = 120;
				m_nICON_PANEL_HEIGHT = 420;
				m_nBUTTONS_PANEL_WIDTH = 460;
				m_nBUTTONS_PANEL_HEIGHT = 50;
				m_nMARGIN_PANEL_WIDTH = 10;
				m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
				m_nBUTTONS_SPACE = 15;
				break;
			case WCClass.OS_LINUX:
				m_nDIALOG_WIDTH = 520;
				m_nDIALOG_HEIGHT = 550;
				m_nICON_PANEL_WIDTH = 120;
				m_nICON_PANEL_HEIGHT = 380;
				m_nBUTTONS_PANEL_WIDTH = 400;
				m_nBUTTONS_PANEL_HEIGHT = 50;
				m_nMARGIN_PANEL_WIDTH = 10;
				m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
				m_nBUTTONS_SPACE = 15;
				break;
			default:
				m_nDIALOG_WIDTH = 460;
				m_nDIALOG_HEIGHT = 490;
				m_nICON_PANEL_WIDTH = 120;
				m_nICON_PANEL_HEIGHT = 380;
				m_nBUTTONS_PANEL_WIDTH = 400;
				m_nBUTTONS_PANEL_HEIGHT = 50;
				m_nMARGIN_PANEL_WIDTH = 10;
				m_nMARGIN_PANEL_HEIGHT = m_nICON_PANEL_HEIGHT;
				m_nBUTTONS_SPACE = 5;
				break;
		}

		m_borderEtched = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));

		// Set last, so a page constructor sees the flag only once every size and the border exist.
		m_bInitParamsAreSet = true;
	}


	/**
	 * Exceptions from jbInit are printed and swallowed, so a failure there leaves a partly built
	 * dialog instead of failing the constructor. m_bFinishedOK is cleared first, so a dialog that
	 * is never confirmed reports false.
	 */
	private void initialize(Frame parent, boolean modal)
	{
		try
		{
			m_bModal = modal;
			m_bFinishedOK = false;
			jbInit(parent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	private void jbInit(Frame owner) throws Exception
	{
		this.setModal(m_bModal);
		setResizable(false);
		this.setTitle("Project Settings");
		// The size is set first so that setLocationRelativeTo, called next, centres a window of
		// the final size over the parent.
		setBounds(0,0,m_nDIALOG_WIDTH,m_nDIALOG_HEIGHT);
		getContentPane().setLayout(new BorderLayout());

		setLocationRelativeTo(this.getParent());

		// All three sizes are fixed, so the BorderLayout WEST slot keeps the icon column at
		// m_nICON_PANEL_WIDTH whatever the buttons prefer.
		jPanelIcons.setMaximumSize(new Dimension(m_nICON_PANEL_WIDTH,m_nICON_PANEL_HEIGHT));
		jPanelIcons.setMinimumSize(new Dimension(m_nICON_PANEL_WIDTH,m_nICON_PANEL_HEIGHT));
		jPanelIcons.setPreferredSize(new Dimension(m_nICON_PANEL_WIDTH,m_nICON_PANEL_HEIGHT));
		jPanelIcons.setLayout(new BorderLayout());

		//margins
		JPanel p = new JPanel();
		// Side margins inside the icon column. In the WEST and EAST slots of a BorderLayout only
		// the preferred width counts, so each is m_nMARGIN_PANEL_WIDTH wide and as tall as the
		// column.
		p.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_WIDTH));
		p.setLayout(new FlowLayout());
		jPanelIcons.add(p,java.awt.BorderLayout.WEST);
		p = new JPanel();						
		p.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_WIDTH));
		p.setLayout(new FlowLayout());
		jPanelIcons.add(p,java.awt.BorderLayout.EAST);

		JPanel panelIcons = new javax.swing.JPanel();
		panelIcons.setLayout(new BoxLayout(panelIcons,BoxLayout.Y_AXIS));
		panelIcons.setBorder(BorderFactory.createLoweredBevelBorder());

        // One mouse listener from WCFrame is shared by the four icon buttons.
        WCFrame.WCButtonMouseListener btnMouseListener = new WCFrame.WCButtonMouseListener();

		buttonGeneral.setText("General");
		buttonGeneral.setIcon(new ImageIcon(WCClass.getImageResource("dlg/project_general.png")));
		buttonGeneral.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonGeneral.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonGeneral.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonGeneral.setBorderPainted(false);
		// Each page button sends its page constant as the action command to actionPerformed, which
		// maps it to a page index.
		buttonGeneral.setActionCommand(ACTION_PAGE_GENERAL);
		buttonGeneral.addActionListener(this);
		buttonGeneral.addMouseListener(btnMouseListener);

		buttonDownload.setText("Download");
		buttonDownload.setIcon(new ImageIcon(WCClass.getImageResource("dlg/project_download.png")));
		buttonDownload.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonDownload.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonDownload.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonDownload.setBorderPainted(false);
		buttonDownload.setActionCommand(ACTION_PAGE_DOWNLOAD);
		buttonDownload.addActionListener(this);
		buttonDownload.addMouseListener(btnMouseListener);

		buttonContents.setText("Contents");
		buttonContents.setIcon(new ImageIcon(WCClass.getImageResource("dlg/project_contents.png")));
		buttonContents.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonContents.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonContents.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonContents.setBorderPainted(false);
		buttonContents.setActionCommand(ACTION_PAGE_CONTENTS);
		buttonContents.addActionListener(this);
		buttonContents.addMouseListener(btnMouseListener);

		buttonAdvanced.setText("Advanced");
		buttonAdvanced.setIcon(new ImageIcon(WCClass.getImageResource("dlg/project_advanced.png")));
		buttonAdvanced.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonAdvanced.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonAdvanced.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonAdvanced.setBorderPainted(false);
		buttonAdvanced.setActionCommand(ACTION_PAGE_ADVANCED);
		buttonAdvanced.addActionListener(this);
		buttonAdvanced.addMouseListener(btnMouseListener);

		//add buttons
		panelIcons.add(Box.createRigidArea(new Dimension(0, m_nBUTTONS_SPACE)), null);
		// In the vertical box a rigid gap of m_nBUTTONS_SPACE pixels comes before each button, so
		// the four buttons sit below four equal gaps: 5 pixels on Windows, 15 on Mac and Linux.
		panelIcons.add(buttonGeneral);
		panelIcons.add(Box.createRigidArea(new Dimension(0, m_nBUTTONS_SPACE)), null);
		panelIcons.add(buttonDownload);
		panelIcons.add(Box.createRigidArea(new Dimension(0, m_nBUTTONS_SPACE)), null);
		panelIcons.add(buttonContents);
		panelIcons.add(Box.createRigidArea(new Dimension(0, m_nBUTTONS_SPACE)), null);
		panelIcons.add(buttonAdvanced);

		jPanelIcons.add(panelIcons,BorderLayout.CENTER);
		
		//buttons panel
		jPanelButtons.setPreferredSize(new Dimension(m_nBUTTONS_PANEL_WIDTH,m_nBUTTONS_PANEL_HEIGHT));
		// The flow layout spaces the divider and buttons 15 pixels apart and 5 pixels from the
		// top; its alignment is chosen further down by system type.
		FlowLayout fl = new FlowLayout();
		jPanelButtons.setLayout(fl);
		fl.setHgap(15);
		fl.setVgap(5);
		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);
		// The divider is 20 pixels narrower than the dialog and two pixels high; drawn with the
		// etched border it appears as a line, and it is added to the button row before OK and
		// Cancel.
		labelDivider.setMaximumSize(new Dimension(m_nDIALOG_WIDTH-20, 2));
		labelDivider.setMinimumSize(new Dimension(m_nDIALOG_WIDTH-20, 2));
		labelDivider.setPreferredSize(new Dimension(m_nDIALOG_WIDTH-20, 2));
		labelDivider.setToolTipText("");
		labelDivider.setBorder(m_borderEtched);

		getContentPane().add(jPanelIcons, java.awt.BorderLayout.WEST);

		//buttons
		buttonOK.setText("OK");
		// OK and Cancel use their own listeners instead of the dialog's actionPerformed, which
		// handles only the page commands.
		buttonOK.addActionListener(new java.awt.event.ActionListener()
		{
		  public void actionPerformed(ActionEvent e) { buttonOK_actionPerformed(e); }
		});
		buttonCancel.setText("Cancel");
		buttonCancel.addActionListener(new java.awt.event.ActionListener()
		{
		  public void actionPerformed(ActionEvent e) { buttonCancel_actionPerformed(e); }
		});
		jPanelButtons.add(labelDivider);

		// On Windows, OK comes first and the row is centered. Every other type puts Cancel
		// first and aligns the row to the right.
		if(WCClass.getOsType()==WCClass.OS_WINDOWS)
		{
			jPanelButtons.add(buttonOK);
			jPanelButtons.add(buttonCancel);
			((FlowLayout)jPanelButtons.getLayout()).setAlignment(FlowLayout.CENTER);
		}
		else
		{
			jPanelButtons.add(buttonCancel);
			jPanelButtons.add(buttonOK);
			((FlowLayout)jPanelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
		}
		// Pressing Enter in the dialog triggers OK, which saves the visible page and closes unless
		// a number fails to parse.
		this.getRootPane().setDefaultButton(buttonOK);

		//create the right margin panel
		jPanelMargin.setMaximumSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setMinimumSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_HEIGHT));
		jPanelMargin.setLayout(new FlowLayout());
		getContentPane().add(jPanelMargin, java.awt.BorderLayout.EAST);

		//create the top margin panel
        JPanel jPanelMarginTop = new JPanel();
        // Top strip; in the NORTH slot only its preferred height counts, so it adds
        // m_nMARGIN_PANEL_WIDTH pixels above the pages.
        jPanelMarginTop.setMaximumSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_WIDTH));
		jPanelMarginTop.setMinimumSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_WIDTH));
		jPanelMarginTop.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH,m_nMARGIN_PANEL_WIDTH));
		jPanelMarginTop.setLayout(new FlowLayout());
		getContentPane().add(jPanelMarginTop, java.awt.BorderLayout.NORTH);

		//page title
        JPanel jPanelTitle = new JPanel();
		// In the NORTH slot of jPanelCenter only the height counts, so the title strip is 3 * 10 =
		// 30 pixels high and spans the whole centre width.
		jPanelTitle.setPreferredSize(new Dimension(m_nMARGIN_PANEL_WIDTH, 3*m_nMARGIN_PANEL_WIDTH));
		jPanelTitle.setLayout(new FlowLayout());
		jPanelTitle.setBorder(BorderFactory.createEtchedBorder());
		jPanelTitle.add(m_jPageTitle);
		m_jPageTitle.setText("");

		// The page container uses FlowLayout, so each page is shown at its preferred size rather
		// than stretched to fill.
		m_jPanelPage.setLayout(new FlowLayout());
		m_jPanelPage.setBorder(BorderFactory.createRaisedBevelBorder());

		jPanelCenter.setLayout(new BorderLayout());
		jPanelCenter.add(jPanelTitle, java.awt.BorderLayout.NORTH);
		jPanelCenter.add(m_jPanelPage, java.awt.BorderLayout.CENTER);
		getContentPane().add(jPanelCenter, java.awt.BorderLayout.CENTER);

		// The pages keep the owner frame so the URL filter dialogs opened from the Advanced page
		// can use it as their parent.
		pageGeneral.m_Frame = owner;
		pageDownload.m_Frame = owner;
		pageContents.m_Frame = owner;
		pageAdvanced.m_Frame = owner;


		// Only Mac OS recolours the icon column and the title strip.
		if(WCClass.getOsType() == WCClass.OS_MAC) {
			Color newClr = WCClass.getNewBackgroundColor();

			panelIcons.setBackground(newClr);
			buttonGeneral.setBackground(newClr);
			buttonDownload.setBackground(newClr);
			buttonContents.setBackground(newClr);
			buttonAdvanced.setBackground(newClr);
			jPanelTitle.setBackground(newClr);
		}
	}

	/**
	 * set the page to be shown
	 */
	public void setShownPage(int nIndex) {
        // Public way to open a given page. It saves the current page first; a bad index or a parse
        // error leaves the page unchanged, and the boolean from switchPages is dropped, so the
        // caller cannot tell.
        switchPages(nIndex, false);
    }

	/**
	 * Returns true when page nIndex is visible afterwards, including when it already was, and
	 * false for an index out of range or when the current page fails to save. With bInit false the
	 * current page is written into m_wcProjectData first; the requested page is then reloaded from
	 * the project on every visit, so it shows the stored values.
	 */
	private boolean switchPages(int nIndex, boolean bInit)
	{
		if((nIndex<0)||(nIndex>(m_nPageQuant-1)))
			return(false);
		String strPageTitle = null;
		AbstractPagePanel curPage = null;
		if(!bInit)
		{
			// Clicking the button of the page already shown does nothing, not even a save.
			if(nIndex==m_nCurPageIndex)
				return(true);
			switch(m_nCurPageIndex)
			{
				case 0:
					curPage = pageGeneral;
					break;
				case 1:
					curPage = pageDownload;
					break;
				case 2:
					curPage = pageContents;
					break;
				case 3:
					curPage = pageAdvanced;
					break;
				default:
					return(false);
			}
			// If the page holds text that does not parse, updateData throws NumberFormatException.
			// The user is told, the switch is abandoned and m_nCurPageIndex is unchanged, but the
			// fields saved before the bad one are already in m_wcProjectData.
			try
			{
				curPage.updateData(true);
			}
			catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number.", WCClass.PROGRAM_TITLE, JOptionPane.WARNING_MESSAGE);
				return(false);
			}
		}
		switch(nIndex)
		{
			case 0:
				strPageTitle = "General";
				curPage = pageGeneral;
				break;
			case 1:
				strPageTitle = "Download";
				curPage = pageDownload;
				break;
			case 2:
				strPageTitle = "Contents";
				curPage = pageContents;
				break;
			case 3:
				strPageTitle = "Advanced";
				curPage = pageAdvanced;
				break;
			default:
				return(false);
		}
		// Project values are loaded before enableControls because several pages decide what to
		// enable from the checkbox states that updateData has just set.
		curPage.updateData(false);
		curPage.enableControls();

		m_jPageTitle.setText(strPageTitle);
		// The previous page is removed so the container holds a single page; the page objects
		// themselves live on in their fields.
		m_jPanelPage.removeAll();
		m_jPanelPage.add(curPage);
		//force the new page to be revalidated and repainted
		curPage.repaint();
		// Off the event thread only repaint requests are made; on it the page is also queued with
		// the RepaintManager for validation, which lays out the newly added panel.
		if(SwingUtilities.isEventDispatchThread()) {
            RepaintManager.currentManager(curPage).addInvalidComponent(curPage);
        }
		m_jPanelPage.repaint(m_jPanelPage.getBounds());

		// Updated last, so a failure anywhere above leaves the index on the page that was shown.
		m_nCurPageIndex = nIndex;

		return(true);
	}


	/**
	 * Routes the four icon-button commands to switchPages; any other command leaves nIndex at -1
	 * and is ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		int nIndex = -1;

		if(e.getActionCommand()==ACTION_PAGE_GENERAL)
			nIndex = 0;
		else if(e.getActionCommand()==ACTION_PAGE_DOWNLOAD)
			nIndex = 1;
		else if(e.getActionCommand()==ACTION_PAGE_CONTENTS)
			nIndex = 2;
		else if(e.getActionCommand()==ACTION_PAGE_ADVANCED)
			nIndex = 3;
		if(nIndex!=-1)
			switchPages(nIndex,false);
	}


	/**
	 * dispose runs only after finishedOK returns normally; on a parse error the return keeps the
	 * dialog open with the offending page still shown.
	 */
	private void buttonOK_actionPerformed(ActionEvent e)
	{
		try
		{
			finishedOK();
		}
		catch (NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid number.", WCClass.PROGRAM_TITLE, JOptionPane.WARNING_MESSAGE);
			return;
		}
		dispose();
	}


	/**
	 * Closes without saving the visible page. Values saved when earlier pages were left stay in
	 * m_wcProjectData, and getFinishedOK still reports false.
	 */
	private void buttonCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}


	/**
	 * Only the visible page is saved here; the others were written to m_wcProjectData when they
	 * were left. A NumberFormatException from updateData escapes before m_bFinishedOK is set, and
	 * OK then tells the user and leaves the dialog open.
	 */
	protected void finishedOK(){
		AbstractPagePanel updatePage = null;
		switch(m_nCurPageIndex)
		{
			case 0:
				updatePage = pageGeneral;
				break;
			case 1:
				updatePage = pageDownload;
				break;
			case 2:
				updatePage = pageContents;
				break;
			case 3:
				updatePage = pageAdvanced;
				break;
			default:
				return;
		}
		updatePage.updateData(true);
		m_bFinishedOK = true;
	}


	/**
	 * Lets the caller learn, after the dialog closes, whether the user confirmed with OK and the
	 * visible page saved.
	 */
	public boolean getFinishedOK() {
        return m_bFinishedOK;
    }





	/**
	 * Common shape of the four pages. Each also receives item events from its own controls; pages
	 * with no dependent controls leave itemStateChanged empty.
	 */
	private abstract class AbstractPagePanel extends JPanel implements ItemListener
	{
		/**
		 * Owner frame, assigned by jbInit after construction; it stays null for dialogs built with
		 * the no-argument constructor.
		 */
		Frame m_Frame;

		/**
		 * Builds the page's controls; each page's constructor calls it once.
		 */
		protected abstract void createControls();

		/**
		 * Sets which controls can be edited from the current control states and dialog flags;
		 * switchPages calls it after every load.
		 */
		protected abstract void enableControls();

		/**
		 * With bSave false copies m_wcProjectData into the controls, with true copies the controls
		 * back. Saving may throw NumberFormatException, which switchPages and the OK handler
		 * catch; every page shown returns true.
		 */
		protected abstract boolean updateData(boolean bSave);
	}


	/**
	 * Edits the project title, save directory, first start URL and login details.
	 */
	private class GeneralPagePanel extends AbstractPagePanel
	{
		JTextField m_tfTitle;
		JTextField m_tfDirectory;
		JButton m_buttonBrowse;
		JTextField m_tfURL;
		JTextField m_tfUserID;
		JPasswordField m_pfPassword;


		/**
		 * Each page constructor checks the flag because any of them could be the first page field
		 * created; in this class pageGeneral is declared first.
		 */
		public GeneralPagePanel()
		{
			if(!m_bInitParamsAreSet) {
                WCProjectSettings.this.setInitParams();
            }
			createControls();
		}


		public void itemStateChanged(ItemEvent e)
		{
		}


		protected void createControls()
		{
			// Horizontal weights for the four grid columns of the authentication group; blank
			// labels fill the first and last columns, so extra width is split 0.1, 0.3, 0.5 and
			// 0.1 between padding, label, field and padding.
			double arW[] = {0.1,0.3,0.5,0.1};
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			// Usable page width: dialog width less the icon column, three margins and one more
			// margin. On Windows that is 460 - (120 + 30) - 10 = 300 pixels, on Mac and Linux 520
			// - 150 - 10 = 360.
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;
			//project group
			JPanel p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Project"));
			// Group heights are multiples of a plain JCheckBox's preferred height, so they follow
			// the look and feel's control size; this group is five such rows tall.
			p.setPreferredSize(new Dimension(nPanelWidth,5*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			//  title
			JPanel pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			JLabel l = new JLabel("Title:");
			m_tfTitle = new JTextField();
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(l);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(m_tfTitle);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			p.add(pUp);
			p.add(Box.createRigidArea(new Dimension(0, 10)));
			//  save directory
			JPanel pDown = new JPanel();
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.X_AXIS));
			l = new JLabel("Save in Directory:");
			pDown.add(Box.createRigidArea(new Dimension(5, 0)));
			pDown.add(l);
			pDown.add(Box.createHorizontalGlue());
			p.add(pDown);
			JPanel pUp1 = new JPanel();
			pUp1.setLayout(new BoxLayout(pUp1, BoxLayout.X_AXIS));
			m_tfDirectory = new JTextField();
			Dimension dimEdit = m_tfDirectory.getPreferredSize();
			m_buttonBrowse = new JButton("...");
			// The browse button is one and a half text-field heights wide and one high, so a
			// 20-pixel field gives a 30 by 20 button; making the minimum the same size stops the
			// horizontal box from squeezing it.
			m_buttonBrowse.setPreferredSize(new Dimension((3*dimEdit.height)/2, dimEdit.height));
			m_buttonBrowse.setMinimumSize(m_buttonBrowse.getPreferredSize());
			m_buttonBrowse.addActionListener(new java.awt.event.ActionListener()
			{
			  public void actionPerformed(ActionEvent e) { m_buttonBrowse_actionPerformed(e); }
			});
			pUp1.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp1.add(m_tfDirectory);
			pUp1.add(Box.createRigidArea(new Dimension(2, 0)));
			pUp1.add(m_buttonBrowse);
			pUp1.add(Box.createRigidArea(new Dimension(5, 0)));
			p.add(pUp1);
			//glue
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));

			//site group
			p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Website"));
			p.setPreferredSize(new Dimension(nPanelWidth,3*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			l = new JLabel("URL:");
			m_tfURL = new JTextField();
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(l);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(m_tfURL);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			p.add(pUp);
			//glue
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));

			//authentication group
			p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Authentication (if needed)"));
			p.setPreferredSize(new Dimension(nPanelWidth,4*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			// Row and column counters; gridx takes nCol and then increments it, so each row's four
			// cells land in columns 0 to 3.
			int nRow = 0, nCol = 0;
			//	create main panel and layout
			JPanel pGrid = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			pGrid.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			// HORIZONTAL fill lets the fields stretch across their columns, and the 10-pixel left
			// inset spaces each cell from its neighbour.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,10,0,0);
			//	create controls
			//user ID
			l = new JLabel("");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			l = new JLabel("User ID:");
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			m_tfUserID = new JTextField();
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfUserID,gbc);
			pGrid.add(m_tfUserID);
			l = new JLabel("");
			gbc.weightx = arW[3];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//password
			nRow++;
			nCol = 0;
			l = new JLabel("");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			l = new JLabel("Password:");
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			m_pfPassword = new JPasswordField();
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_pfPassword,gbc);
			pGrid.add(m_pfPassword);
			l = new JLabel("");
			gbc.weightx = arW[3];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//	add to groupbox
			p.add(pGrid);
			//glue
			p.add(Box.createVerticalStrut(100));
			add(p);
		}


		/**
		 * While downloading, the title, directory and URL fields are locked; user ID and password
		 * stay editable.
		 */
		protected void enableControls()
		{
			boolean bEnabled = !m_bDownloading;
			m_tfTitle.setEnabled(bEnabled);
			m_tfDirectory.setEnabled(bEnabled);
			m_tfURL.setEnabled(bEnabled);
		}


		/**
		 * Returns true in both directions; nothing here parses numbers, so saving this page cannot
		 * raise NumberFormatException.
		 */
		protected boolean updateData(boolean bSave)
		{
			if(!bSave)
			{
				m_tfTitle.setText(m_wcProjectData.m_strProjectTitle);
				m_tfDirectory.setText(m_wcProjectData.m_strProjectDir);
				// Only element 0 of m_strStartURL is shown and saved; any further start URLs are
				// left as they are.
				m_tfURL.setText(m_wcProjectData.m_strStartURL[0]);
				m_tfUserID.setText(m_wcProjectData.m_strUserID);
				m_pfPassword.setText(m_wcProjectData.m_strPassword);
			}
			else
			{
				m_wcProjectData.m_strProjectTitle = m_tfTitle.getText();
				m_wcProjectData.m_strProjectDir = m_tfDirectory.getText();
				m_wcProjectData.m_strStartURL[0] = m_tfURL.getText();
				m_wcProjectData.m_strUserID = m_tfUserID.getText();
				// getPassword returns the field's characters, which are turned into a String for
				// the project.
				char []pwdChars = m_pfPassword.getPassword();
				m_wcProjectData.m_strPassword = new String (pwdChars);
			}
			return(true);
		}


		/**
		 * Opens a directory chooser starting from the typed directory when it exists; cancelling
		 * leaves the field unchanged, and approving replaces it with the chosen path.
		 */
		private void m_buttonBrowse_actionPerformed(ActionEvent e)
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			File f = new File(m_tfDirectory.getText());
			if((f!=null)&&(f.exists()))
				fc.setCurrentDirectory(f);
			if(fc.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION)
				return;
			String strDirectory = (fc.getSelectedFile()).getPath();
			m_tfDirectory.setText(strDirectory);
		}
	}


	/**
	 * Edits the number of simultaneous downloads and five optional limits, each a checkbox that
	 * enables its value field.
	 */
	private class DownloadPagePanel extends AbstractPagePanel
	{
		JTextField m_tfThreads;
		JCheckBox m_cbMaxDiskSpace;
		JTextField m_tfMaxDiskSpace;
		JCheckBox m_cbMaxFilesQuant;
		JTextField m_tfMaxFilesQuant;
		JCheckBox m_cbMaxFileSize;
		JTextField m_tfMaxFileSize;
		JCheckBox m_cbMinFileSize;
		JTextField m_tfMinFileSize;
		JCheckBox m_cbTotalTime;
		JTextField m_tfTotalTime;


		public DownloadPagePanel()
		{
			if(!m_bInitParamsAreSet) {
                WCProjectSettings.this.setInitParams();
            }
			createControls();
		}


		/**
		 * Any of the five limit checkboxes changing, by a click or by setSelected during
		 * updateData(false), re-runs enableControls; the threads field has no checkbox and stays
		 * editable.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			ItemSelectable is = e.getItemSelectable();
			if((is==m_cbMaxDiskSpace)||
				(is==m_cbMaxFilesQuant)||
				(is==m_cbMaxFileSize)||
				(is==m_cbMinFileSize)||
				(is==m_cbTotalTime))
				enableControls();
		}


		protected void createControls()
		{
			// Weights for the checkbox, value and unit columns of the restrictions grid.
			double arW[] = {0.3,0.5,0.1};
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;
			//speed group
			JPanel p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Speed"));
			p.setPreferredSize(new Dimension(nPanelWidth,4*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			//	upper line
			JPanel pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			JLabel l = new JLabel("Number of files to download ");
			m_tfThreads = new JTextField();
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(l);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(m_tfThreads);
			pUp.add(Box.createRigidArea(new Dimension(5, 0)));
			pUp.add(Box.createRigidArea(new Dimension(50, 0)));
			p.add(pUp);
			//	bottom line
			JPanel pDown = new JPanel();
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.X_AXIS));
			l = new JLabel("simultaneously (1-100):");
			pDown.add(Box.createRigidArea(new Dimension(5, 0)));
			pDown.add(l);
			pDown.add(Box.createRigidArea(new Dimension(500, 0)));
			p.add(pDown);
			//glue
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));

			//restrictions group
			p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Restrictions"));
			p.setPreferredSize(new Dimension(nPanelWidth,8*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			int nRow = 0, nCol = 0;
			//	create main panel and layout
			JPanel pGrid = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			pGrid.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,10,0,0);
			//	create controls
			//max total disk space
			m_cbMaxDiskSpace = new JCheckBox("Max. Total Disk Space:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMaxDiskSpace,gbc);
			pGrid.add(m_cbMaxDiskSpace);
			// The page itself is the item listener, so ticking a limit checkbox immediately
			// enables its text field.
			m_cbMaxDiskSpace.addItemListener(this);
			m_tfMaxDiskSpace = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMaxDiskSpace,gbc);
			pGrid.add(m_tfMaxDiskSpace);
			l = new JLabel("MB");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//max number of files
			nRow++;
			nCol = 0;
			m_cbMaxFilesQuant = new JCheckBox("Max. Number of Files:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMaxFilesQuant,gbc);
			pGrid.add(m_cbMaxFilesQuant);
			m_cbMaxFilesQuant.addItemListener(this);
			m_tfMaxFilesQuant = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMaxFilesQuant,gbc);
			pGrid.add(m_tfMaxFilesQuant);
			l = new JLabel("");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//max file size
			nRow++;
			nCol = 0;
			m_cbMaxFileSize = new JCheckBox("Max. File Size:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMaxFileSize,gbc);
			pGrid.add(m_cbMaxFileSize);
			m_cbMaxFileSize.addItemListener(this);
			m_tfMaxFileSize = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMaxFileSize,gbc);
			pGrid.add(m_tfMaxFileSize);
			l = new JLabel("KB");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//min file size
			nRow++;
			nCol = 0;
			m_cbMinFileSize = new JCheckBox("Min. File Size:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMinFileSize,gbc);
			pGrid.add(m_cbMinFileSize);
			m_cbMinFileSize.addItemListener(this);
			m_tfMinFileSize = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMinFileSize,gbc);
			pGrid.add(m_tfMinFileSize);
			l = new JLabel("KB");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//max total time
			nRow++;
			nCol = 0;
			m_cbTotalTime = new JCheckBox("Max. Total Time:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbTotalTime,gbc);
			pGrid.add(m_cbTotalTime);
			m_cbTotalTime.addItemListener(this);
			m_tfTotalTime = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfTotalTime,gbc);
			pGrid.add(m_tfTotalTime);
			l = new JLabel("min");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//	add to groupbox
			p.add(pGrid);
			//glue
			p.add(Box.createVerticalStrut(500));
			add(p);
		}


		/**
		 * Each limit field is editable only while its checkbox is ticked.
		 */
		protected void enableControls()
		{
			m_tfMaxDiskSpace.setEnabled(m_cbMaxDiskSpace.isSelected());
			m_tfMaxFilesQuant.setEnabled(m_cbMaxFilesQuant.isSelected());
			m_tfMaxFileSize.setEnabled(m_cbMaxFileSize.isSelected());
			m_tfMinFileSize.setEnabled(m_cbMinFileSize.isSelected());
			m_tfTotalTime.setEnabled(m_cbTotalTime.isSelected());
		}


		/**
		 * Disabled limit fields are still parsed on save, so a field whose text Integer.parseInt
		 * or Double.parseDouble rejects makes saving fail even when its limit is off.
		 */
		protected boolean updateData(boolean bSave)
		{
			if(!bSave)
			{
				m_tfThreads.setText(Integer.toString(m_wcProjectData.m_nThreadsQuant));
				m_cbMaxDiskSpace.setSelected(m_wcProjectData.m_bMaxDiskSpace);
				// Disk space is stored in bytes and shown in megabytes: a stored 52428800.0
				// divided by 1048576 shows as 50.0. The file sizes below use 1024 the same way, so
				// 10240.0 shows as 10.0 KB.
				m_tfMaxDiskSpace.setText(Double.toString(m_wcProjectData.m_dMaxDiskSpace / 1048576.0));
				m_cbMaxFilesQuant.setSelected(m_wcProjectData.m_bMaxFilesQuant);
				m_tfMaxFilesQuant.setText(Integer.toString(m_wcProjectData.m_nMaxFilesQuant));
				m_cbMaxFileSize.setSelected(m_wcProjectData.m_bMaxFileSize);
				m_tfMaxFileSize.setText(Double.toString(m_wcProjectData.m_dMaxFileSize / 1024.0));
				m_cbMinFileSize.setSelected(m_wcProjectData.m_bMinFileSize);
				m_tfMinFileSize.setText(Double.toString(m_wcProjectData.m_dMinFileSize / 1024.0));
				m_cbTotalTime.setSelected(m_wcProjectData.m_bTotalTime);
				m_tfTotalTime.setText(Integer.toString(m_wcProjectData.m_nTotalTime));
			}
			else
			{
				// Fields are parsed and assigned one by one in this order, so a failure on, say,
				// the maximum file size leaves the thread count, disk space and file count already
				// changed.
				m_wcProjectData.m_nThreadsQuant = Integer.parseInt(m_tfThreads.getText());
				m_wcProjectData.m_bMaxDiskSpace = m_cbMaxDiskSpace.isSelected();
				// Converts megabytes back to bytes: typing 1.5 stores 1.5 * 1048576 = 1572864.0.
				m_wcProjectData.m_dMaxDiskSpace = Double.parseDouble(m_tfMaxDiskSpace.getText()) * 1048576.0;
				m_wcProjectData.m_bMaxFilesQuant = m_cbMaxFilesQuant.isSelected();
				m_wcProjectData.m_nMaxFilesQuant = Integer.parseInt(m_tfMaxFilesQuant.getText());
				m_wcProjectData.m_bMaxFileSize = m_cbMaxFileSize.isSelected();
				m_wcProjectData.m_dMaxFileSize = Double.parseDouble(m_tfMaxFileSize.getText()) * 1024.0;
				m_wcProjectData.m_bMinFileSize = m_cbMinFileSize.isSelected();
				m_wcProjectData.m_dMinFileSize = Double.parseDouble(m_tfMinFileSize.getText()) * 1024.0;
				m_wcProjectData.m_bTotalTime = m_cbTotalTime.isSelected();
				m_wcProjectData.m_nTotalTime = Integer.parseInt(m_tfTotalTime.getText());
			}
			return(true);
		}
	}


	/**
	 * Edits tree and viewing options: tree updates during download, which files the tree lists,
	 * external viewing and renaming.
	 */
	private class ContentsPagePanel extends AbstractPagePanel
	{
		JCheckBox m_cbUpdate;
		JRadioButton m_rbShowAll;
		JRadioButton m_rbShowHTML;
		JCheckBox m_cbExternalBrowser;
		JCheckBox m_cbRename;


		public ContentsPagePanel()
		{
			if(!m_bInitParamsAreSet) {
                WCProjectSettings.this.setInitParams();
            }
			createControls();
		}


		public void itemStateChanged(ItemEvent e)
		{
		}


		protected void createControls()
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;
			//update
			JPanel p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Download"));
			p.setPreferredSize(new Dimension(nPanelWidth,3*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			p.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			JPanel pUp = new JPanel();
			pUp.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.Y_AXIS));
			m_cbUpdate = new JCheckBox("Update the Tree during Download");
			pUp.add(m_cbUpdate);
			
			p.add(pUp);
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));

			//show
			p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Show"));
			p.setPreferredSize(new Dimension(nPanelWidth,4*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			
			pUp = new JPanel();
			pUp.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.Y_AXIS));
			// Both radio buttons share a group so at most one is selected; updateData(false)
			// selects one of them from the stored value.
			ButtonGroup bg = new ButtonGroup();
			m_rbShowAll = new JRadioButton("All Files");
			bg.add(m_rbShowAll);
			m_rbShowHTML = new JRadioButton("Only HTML Files");
			bg.add(m_rbShowHTML);
			
			pUp.add(m_rbShowAll);
			pUp.add(m_rbShowHTML);
			
			p.add(pUp);
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));
			
			//other
			p = new JPanel();
			p.setBorder(BorderFactory.createTitledBorder("Other"));
			p.setPreferredSize(new Dimension(nPanelWidth,5*nElemHeight));
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			
			pUp = new JPanel();
			pUp.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.Y_AXIS));
			m_cbExternalBrowser = new JCheckBox("Use External Browser to view the files");
			pUp.add(m_cbExternalBrowser);
			m_cbRename = new JCheckBox("Rename non-standard HTML files");
			pUp.add(m_cbRename);
			
			p.add(pUp);
			p.add(Box.createVerticalStrut(100));
			add(p);
			add(Box.createRigidArea(new Dimension(0, 10)));
		}


		/**
		 * Forces the external browser checkbox off when WCClass.s_bAllowInternalWebBrowser is
		 * false; nothing here enables it again.
		 */
		protected void enableControls()
		{
			if(!WCClass.s_bAllowInternalWebBrowser) {
                m_cbExternalBrowser.setEnabled(false);
            }
		}


		protected boolean updateData(boolean bSave)
		{
			if(!bSave)
			{
				// Any non-zero update state shows as ticked, and saving writes back 1 or 0, so a
				// stored 2 becomes 1 after a save.
				m_cbUpdate.setSelected(m_wcProjectData.m_nTreeUpdateState!=0);
				// A stored 1 selects Only HTML Files and any other value selects All Files.
				m_rbShowAll.setSelected(m_wcProjectData.m_nTreeFileTypes!=1);
				m_rbShowHTML.setSelected(m_wcProjectData.m_nTreeFileTypes==1);
				m_cbExternalBrowser.setSelected(m_wcProjectData.m_bUseExtBrowser);
				m_cbRename.setSelected(m_wcProjectData.m_bRenameHTML);
			}
			else
			{
				m_wcProjectData.m_nTreeUpdateState = m_cbUpdate.isSelected()?1:0;
				// All Files saves 511 and Only HTML saves 1, so a stored value such as 3 loads as
				// All Files and is written back as 511.
				m_wcProjectData.m_nTreeFileTypes = m_rbShowAll.isSelected()?511:1;
				m_wcProjectData.m_bUseExtBrowser = m_cbExternalBrowser.isSelected();
				m_wcProjectData.m_bRenameHTML = m_cbRename.isSelected();
			}
			return(true);
		}
	}


	/**
	 * Holds a tabbed pane with Download, File Filters, URL Filters and Other tabs, each built by
	 * its own create method and loaded or saved by its own update method, which updateData calls
	 * in that order.
	 */
	public class AdvancedPagePanel extends AbstractPagePanel
	{
		JTabbedPane m_tabbedPane;
		JCheckBox m_cbMainLinks;
		JTextField m_tfMainLinks;
		JCheckBox m_cbOffsiteLinks;
		JTextField m_tfOffsiteLinks;
		JRadioButton m_rbUpdateChanged;
		JRadioButton m_rbUpdateNever;
		JRadioButton m_rbUpdateAlways;
		JRadioButton m_rbConvertNot;
		JRadioButton m_rbConvertDownload;
		JRadioButton m_rbConvertAll;
		JCheckBox m_cbConvertWhenDwnld;
		JCheckBox m_cbImages;
		JCheckBox m_cbNonHtml;
		JCheckBox m_cbDeleteOutdated;

		/**
		 * One row of the file type table: its checkbox, display name and the flag that picks the
		 * icon and the project's extension list.
		 */
		class CFileTypeTableItem
		{
			public CFileTypeTableItem()
			{
			}

			/**
			 * Defaults used when setValueAt pads the vector: unticked, empty name and flag 0,
			 * which shows no icon and maps to no extension list.
			 */
			Boolean m_bChecked= Boolean.FALSE;
			String m_strName = "";
			int m_nFileType = 0;
		}


		/**
		 * Table model for the file type list with checkbox, icon and name columns. Rows are
		 * created on demand by setValueAt, which is how updateFileFiltersData fills its eight
		 * rows.
		 */
		class CFileTypeTableModel extends AbstractTableModel
		{
			/**
			 * The column names double as the identifiers that customizeColumns passes to
			 * getColumn, so they must stay unique and match there.
			 */
			final String []m_columnNames = { "1" , "2" , "3" };
			Vector<CFileTypeTableItem> m_vData = new Vector<CFileTypeTableItem>();
			ImageIcon iconHTML;
			ImageIcon iconImage, iconAudio, iconVideo, iconJava;
			ImageIcon iconDocument, iconArchive, iconOther;

			public CFileTypeTableModel()
			{
				iconHTML = new ImageIcon(WCClass.getImageResource("tree/node_folder1.gif"));
				iconImage = new ImageIcon(WCClass.getImageResource("tree/node_image.gif"));
				iconAudio = new ImageIcon(WCClass.getImageResource("tree/node_audio.gif"));
				iconVideo = new ImageIcon(WCClass.getImageResource("tree/node_video.gif"));
				iconJava = new ImageIcon(WCClass.getImageResource("tree/node_java.gif"));
				iconDocument = new ImageIcon(WCClass.getImageResource("tree/node_folder2.gif"));
				iconArchive = new ImageIcon(WCClass.getImageResource("tree/node_archive.gif"));
				iconOther = new ImageIcon(WCClass.getImageResource("tree/node_link.gif"));
			}

			public int getColumnCount() {
                return m_columnNames.length;
            }

			public int getRowCount() {
                return m_vData.size();
            }

			public String getColumnName(int col) {
                return m_columnNames[col];
            }

			/**
			 * Column 1 is derived from the row's flag: each of the eight flags maps to one icon
			 * and any other value shows none.
			 */
			public Object getValueAt(int row, int col)
			{
				CFileTypeTableItem oFTTableItem = m_vData.get(row);
				if(oFTTableItem == null) {
                    return null;
                }
				switch (col)
				{
					case 0:
						return oFTTableItem.m_bChecked;
					case 1:
						switch (oFTTableItem.m_nFileType)
						{
							case 1:		return iconHTML;
							case 2:		return iconImage;
							case 8:		return iconAudio;
							case 16:	return iconVideo;
							case 32:	return iconJava;
							case 64:	return iconOther;
							case 128:	return iconDocument;
							case 256:	return iconArchive;
							default:	return(null);
						}
					case 2:
						return oFTTableItem.m_strName;
					default:
						return null;
				}
			}

			/**
			 * Writing to a row past the end first appends default items up to that row, so with
			 * two rows a write to row 4 creates rows 2, 3 and 4. Column 1 takes no value because
			 * the icon follows m_nFileType, which callers set through getObject; the change event
			 * is still fired for it.
			 */
			public void setValueAt(Object oValue, int row, int col)
			{
				if(row > m_vData.size()-1) {
                    for(int i=m_vData.size();i<=row;i++)
                    {
                        m_vData.add(new CFileTypeTableItem());
                    }
                }
				CFileTypeTableItem oFTTableItem = m_vData.get(row);
				if(oFTTableItem == null) {
                    return;
                }
				switch (col)
				{
					case 0:
						oFTTableItem.m_bChecked = (Boolean)oValue;
						break;
					case 1:
						break;
					case 2:
						oFTTableItem.m_strName = (String)oValue;
						break;
					default:
						return;
				}
				fireTableCellUpdated(row, col);
			}
			
			/**
			 * The column class comes from row 0's value, which makes JTable draw Boolean cells as
			 * checkboxes and icons as images; it needs row 0 to exist and hold a non-null value in
			 * that column.
			 */
			public Class<? extends Object> getColumnClass(int col) {
               return getValueAt(0,col).getClass();
			}
			
			/**
			 * Only the checkbox column can be edited; names and icons are fixed.
			 */
			public boolean isCellEditable(int row, int col)
			{
				if(col == 0) {
                    return true;
                }
				return false;
			}

			/**
			 * Returns the live row item, so callers can set fields such as m_nFileType that
			 * setValueAt does not handle.
			 */
			public CFileTypeTableItem getObject(int row)
			{
				return m_vData.get(row);
			}
		}

		/**
		 * Header-less, line-less, single-selection table over a CFileTypeTableModel, with the
		 * first two columns at fixed widths.
		 */
		class CFileTypeTable extends JTable 
		{
			public CFileTypeTable()
			{
				setModel(new CFileTypeTableModel());
				setTableHeader(null);
				showHorizontalLines = false;
				showVerticalLines = false;
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				customizeColumns();
			}

			private void customizeColumns()
			{
				CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)getModel();
				if(oFTTableModel == null) {
                    return;
                }
				// The checkbox column is pinned to the width of "XXX" in the table font, or 20
				// pixels without a font; minimum, maximum and preferred are all set so layout
				// cannot widen or narrow it.
				int nWidth = 20;
				Font font = getFont();
				if(font != null) {
                    nWidth = getFontMetrics(font).stringWidth("XXX");
                }
				TableColumn column = getColumn("1");
				column.setMinWidth(nWidth);
				column.setMaxWidth(nWidth);
				column.setPreferredWidth(nWidth);
				// The icon column is 4 pixels wider than the HTML icon image, so a 16-pixel icon
				// gets a 20-pixel column; the name column takes the rest.
				nWidth = (new ImageIcon(WCClass.getImageResource("tree/node_folder1.gif"))).getIconWidth() + 4;
				column = getColumn("2");
				column.setMinWidth(nWidth);
				column.setMaxWidth(nWidth);
				column.setPreferredWidth(nWidth);
			}
		}

		/**
		 * One row of the extension table: whether the extension is enabled, and its text.
		 */
		class CFileExtTableItem
		{
			public CFileExtTableItem()
			{
			}
			Boolean m_bChecked = Boolean.FALSE;
			String m_strName = "";
		}
		
		/**
		 * Two-column model for the extensions of the file type being shown; setFextTableData
		 * refills it and getFextTableData reads its checkbox column back by row index.
		 */
		class CFileExtTableModel extends AbstractTableModel
		{
			final String []m_columnNames = { "1" , "2" };
			Vector<CFileExtTableItem> m_vData = new Vector<CFileExtTableItem>();

			public CFileExtTableModel()
			{
			}

			public int getColumnCount() {
                return m_columnNames.length;
            }

			public int getRowCount() {
                return m_vData.size();
            }

			public String getColumnName(int col) {
                return m_columnNames[col];
            }

			public Object getValueAt(int row, int col)
			{
				CFileExtTableItem oFTTableItem = m_vData.get(row);
				if(oFTTableItem == null) {
                    return null;
                }
				switch (col)
				{
					case 0:
						return oFTTableItem.m_bChecked;
					case 1:
						return oFTTableItem.m_strName;
					default:
						return null;
				}
			}

			/**
			 * Grows the vector like the file type model; both columns are stored, and any other
			 * column returns without firing an event.
			 */
			public void setValueAt(Object oValue, int row, int col)
			{
				if(row > m_vData.size()-1) {
                    for(int i=m_vData.size();i<=row;i++)
                    {
                        m_vData.add(new CFileExtTableItem());
                    }
                }
				CFileExtTableItem oFTTableItem = m_vData.get(row);
				if(oFTTableItem == null) {
                    return;
                }
				switch (col)
				{
					case 0:
						oFTTableItem.m_bChecked = (Boolean)oValue;
						break;
					case 1:
						oFTTableItem.m_strName = (String)oValue;
						break;
					default:
						return;
				}
				fireTableCellUpdated(row, col);
			}

			/**
			 * As in the file type model, row 0 decides the column classes, so Boolean values
			 * render as checkboxes.
			 */
			public Class<? extends Object> getColumnClass(int col) {
				return getValueAt(0,col).getClass();
			}

			public boolean isCellEditable(int row, int col)
			{
				if(col == 0) {
                    return true;
                }
				return false;
			}

			public CFileExtTableItem getObject(int row)
			{
				return m_vData.get(row);
			}

			/**
			 * Empties the rows and tells the table to redraw; setFextTableData calls it before
			 * loading another type's extensions.
			 */
			public void removeAllRows()
			{
				m_vData.removeAllElements();
				fireTableDataChanged();
			}
		}

		/**
		 * Same table setup as CFileTypeTable, with only the checkbox column pinned.
		 */
		class CFileExtTable extends JTable 
		{
			public CFileExtTable()
			{
				setModel(new CFileExtTableModel());
				setTableHeader(null);
				showHorizontalLines = false;
				showVerticalLines = false;
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				customizeColumns();
			}

			private void customizeColumns()
			{
				CFileExtTableModel oFTTableModel = (CFileExtTableModel)getModel();
				if(oFTTableModel == null) {
                    return;
                }
				int nWidth = 20;
				Font font = getFont();
				if(font != null) {
                    nWidth = getFontMetrics(font).stringWidth("XXX");
                }
				TableColumn column = getColumn("1");
				column.setMinWidth(nWidth);
				column.setMaxWidth(nWidth);
				column.setPreferredWidth(nWidth);
			}
		}
		
		/**
		 * Row of the file type table whose extensions and limits are shown in the extension table
		 * and limit fields. It starts at -1 so the first load always fills them; the set methods
		 * do nothing when asked for this row.
		 */
		int m_nCurExtIndex = -1;
		CFileTypeTable m_jFileTypeTable;
		CFileExtTable m_jFileExtTable;
		JCheckBox m_cbMaxFileSize;
		JTextField m_tfMaxFileSize;
		JCheckBox m_cbMinFileSize;
		JTextField m_tfMinFileSize;
		JRadioButton m_rbStartingServer;
		JRadioButton m_rbAllServers;
		JRadioButton m_rbStartingDir;
		JRadioButton m_rbAllDirs;
		JList m_ltUrlFilters;
		JTextField m_tfTimeout;
		JTextField m_tfRetries;
		JTextField m_tfPause;
		JRadioButton m_rbDirRelative;
		JRadioButton m_rbDirURL;
		JRadioButton m_rbDirOne;
		JComboBox m_cbAgent;
		JTextField m_tfAgentVersion;
		JTextField m_tfAgentID;
		JTextField m_tfDefaultHTML;
		JTextField m_tfReferrerURL;


		public AdvancedPagePanel()
		{
			if(!m_bInitParamsAreSet) {
                WCProjectSettings.this.setInitParams();
            }
			createControls();
		}


		/**
		 * The level checkboxes toggle their count fields; an agent change refreshes the version
		 * and identification fields, reloading them from the project.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			ItemSelectable is = e.getItemSelectable();
			if((is==m_cbMainLinks)||
				(is==m_cbOffsiteLinks))
				enableDownloadControls();
			// JComboBox sends item events both for the entry deselected and for the one selected,
			// so enableOtherControls may run twice per change; it depends only on the final
			// selection.
			if(is==m_cbAgent)
				enableOtherControls();
		}


		/**
		 * Tabs appear in the order created. enableControls runs here before any data is loaded;
		 * the agent combo is then on index 0, so enableOtherControls reads nothing from
		 * m_wcProjectData, which is still null while this page field is being built.
		 */
		protected void createControls()
		{
			m_tabbedPane = new JTabbedPane();
			createDownloadControls();
			createFileFiltersControls();
			createUrlFiltersControls();
			createOtherControls();
			enableControls();
			
			this.add(m_tabbedPane);
		}


		protected void enableControls()
		{
			enableDownloadControls();
			enableOtherControls();
		}


		/**
		 * Download tab: level limits and update policy side by side, then link conversion, then
		 * other download options, stacked in a grid bag.
		 */
		protected void createDownloadControls()
		{
			double arW[] = {0.3,1.0};
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;

			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(nPanelWidth, SUB_PANEL_ROWS_COUNT*nElemHeight));
			GridBagLayout gbl00 = new GridBagLayout();
			p.setLayout(gbl00);
			GridBagConstraints gbc00 = new GridBagConstraints();
			gbc00.fill = GridBagConstraints.HORIZONTAL;

			//upper
			JPanel pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			//	level limits
			JPanel p00 = new JPanel();
			p00.setBorder(BorderFactory.createTitledBorder("Levels Limits"));
			// Each half-width group takes half the page width, on Windows 300 / 2 = 150 pixels,
			// and five checkbox heights.
			p00.setPreferredSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p00.setMinimumSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p00.setLayout(new BoxLayout(p00, BoxLayout.Y_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 0;
			gbl00.setConstraints(p00,gbc00);
			p00.setAlignmentX(Component.LEFT_ALIGNMENT);
			//	create main panel and layout
			JPanel pGrid = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			pGrid.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,5,0,0);
			//	create controls
			int nRow=0, nCol=0;
			//		main links
			m_cbMainLinks = new JCheckBox("Main Links");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMainLinks,gbc);
			pGrid.add(m_cbMainLinks);
			m_cbMainLinks.addItemListener(this);
			m_tfMainLinks = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMainLinks,gbc);
			pGrid.add(m_tfMainLinks);
			nRow=1;
			nCol=0;
			//		offsite links
			m_cbOffsiteLinks = new JCheckBox("Offsite Links");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbOffsiteLinks,gbc);
			pGrid.add(m_cbOffsiteLinks);
			m_cbOffsiteLinks.addItemListener(this);
			m_tfOffsiteLinks = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfOffsiteLinks,gbc);
			pGrid.add(m_tfOffsiteLinks);
			//	add to groupbox
			p00.add(pGrid);
			//update files
			JPanel p01 = new JPanel();
			p01.setBorder(BorderFactory.createTitledBorder("Update Files"));
			p01.setPreferredSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p01.setMinimumSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p01.setLayout(new BoxLayout(p01, BoxLayout.Y_AXIS));
			gbc00.gridx = 1;
			gbc00.gridy = 0;
			gbl00.setConstraints(p01,gbc00);
			JPanel pUp01 = new JPanel();
			pUp01.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pUp01.setLayout(new BoxLayout(pUp01, BoxLayout.Y_AXIS));
			ButtonGroup bg = new ButtonGroup();
			m_rbUpdateChanged = new JRadioButton("When Changed");
			m_rbUpdateNever = new JRadioButton("Never");
			m_rbUpdateAlways = new JRadioButton("Always");
			bg.add(m_rbUpdateChanged);
			bg.add(m_rbUpdateNever);
			bg.add(m_rbUpdateAlways);
			pUp01.add(m_rbUpdateChanged);
			pUp01.add(m_rbUpdateNever);
			pUp01.add(m_rbUpdateAlways);		
			p01.add(pUp01);

			pUp.add(p00);
			pUp.add(p01);
			p.add(pUp);

			//lower
			//links conversion
			JPanel pDown = new JPanel();
			pDown.setBorder(BorderFactory.createTitledBorder("Links Conversion"));
			pDown.setPreferredSize(new Dimension(nPanelWidth, 7*nElemHeight));
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.Y_AXIS));
			// The lower groups span both grid columns through gridwidth 2 and take extra width
			// with weight 0.5.
			gbc00.weightx = 0.5;
			gbc00.gridx = 0;
			gbc00.gridy = 1;
			gbc00.gridwidth = 2;
			gbl00.setConstraints(pDown,gbc00);
			bg = new ButtonGroup();
			m_rbConvertNot = new JRadioButton("Do NOT convert links");
			m_rbConvertDownload = new JRadioButton("Convert only DOWNLOADED links");
			m_rbConvertAll = new JRadioButton("Convert ALL links");
			bg.add(m_rbConvertDownload);
			bg.add(m_rbConvertNot);
			bg.add(m_rbConvertAll);
			pDown.add(m_rbConvertNot);
			pDown.add(m_rbConvertDownload);
			pDown.add(m_rbConvertAll);
			// This checkbox stays enabled even with "Do NOT convert" chosen; saving with that
			// choice stores false whatever its tick.
			m_cbConvertWhenDwnld = new JCheckBox("Convert links during download");
			pDown.add(m_cbConvertWhenDwnld);
			p.add(pDown);

			//other
			JPanel pFooter = new JPanel();
			pFooter.setBorder(BorderFactory.createTitledBorder("Other"));
			pFooter.setPreferredSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pFooter.setLayout(new BoxLayout(pFooter, BoxLayout.Y_AXIS));
			gbc00.weightx = 0.5;
			gbc00.gridx = 0;
			gbc00.gridy = 2;
			gbc00.gridwidth = 2;
			gbl00.setConstraints(pFooter,gbc00);
			m_cbImages = new JCheckBox("Download images from any location");
			pFooter.add(m_cbImages);
			m_cbNonHtml = new JCheckBox("Download non-HTML files from any location");
			pFooter.add(m_cbNonHtml);
			m_cbDeleteOutdated = new JCheckBox("Delete outdated files");
			pFooter.add(m_cbDeleteOutdated);
			p.add(pFooter);

			//add to tabbed pane
			m_tabbedPane.add("Download", p);
		}


		/**
		 * File Filters tab: the type table and extension table side by side, with minimum and
		 * maximum size limits below that apply to every extension of the selected type.
		 */
		protected void createFileFiltersControls()
		{
			double arW[] = {0.1,0.3,0.5,0.1};
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;

			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(nPanelWidth, SUB_PANEL_ROWS_COUNT*nElemHeight));
			GridBagLayout gbl00 = new GridBagLayout();
			p.setLayout(gbl00);
			GridBagConstraints gbc00 = new GridBagConstraints();
			gbc00.fill = GridBagConstraints.HORIZONTAL;

			//upper
			JPanel pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			//	file types
			JPanel p00 = new JPanel();
			p00.setBorder(BorderFactory.createTitledBorder("File Types"));
			p00.setPreferredSize(new Dimension(nPanelWidth/2, 9*nElemHeight));
			p00.setMinimumSize(new Dimension(nPanelWidth/2, 9*nElemHeight));
			p00.setLayout(new BoxLayout(p00, BoxLayout.Y_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 0;
			gbl00.setConstraints(p00,gbc00);
			p00.setAlignmentX(Component.LEFT_ALIGNMENT);
			JPanel pUp00 = new JPanel();
			pUp00.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			pUp00.setLayout(new BoxLayout(pUp00, BoxLayout.Y_AXIS));
			m_jFileTypeTable = new CFileTypeTable();
			JScrollPane sp = new JScrollPane(m_jFileTypeTable);
			Dimension dimTableElem = sp.getPreferredSize();
			// The table's preferred and minimum height is eight checkbox heights, one per type row
			// that updateFileFiltersData creates; the width comes from the scroll pane's
			// preference.
			dimTableElem.height = 8*nElemHeight;
			m_jFileTypeTable.setPreferredSize(dimTableElem);
			m_jFileTypeTable.setMinimumSize(dimTableElem);
			ListSelectionModel rowSM = m_jFileTypeTable.getSelectionModel();
			rowSM.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					//Ignore extra messages.
					if (e.getValueIsAdjusting()) {
                        // Events while the selection is still moving, and events for an empty
                        // selection such as the one clearSelection causes, are ignored.
                        return;
                    }
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					if (lsm.isSelectionEmpty()) {
						return;
					}
					//Find out which indexes are selected.
					int nRow = lsm.getMinSelectionIndex();
					// Order matters: the extension flags and limits are first written back to the
					// type at m_nCurExtIndex, then the new row is loaded, and only then is
					// m_nCurExtIndex moved, because the set methods return at once for the current
					// index. With row 0 current and row 3 clicked, row 0 is saved, row 3 shown,
					// and the index becomes 3.
					getFextTableData(m_nCurExtIndex);
					getFextLimits(m_nCurExtIndex);
					setFextTableData(nRow);
					setFextLimits(nRow);
					m_nCurExtIndex = nRow;
				}
			});
			pUp00.add(sp);
			p00.add(pUp00);
			//	file extensions
			JPanel p01 = new JPanel();
			p01.setBorder(BorderFactory.createTitledBorder("File Extensions"));
			p01.setPreferredSize(new Dimension(nPanelWidth/2, 9*nElemHeight));
			p01.setMinimumSize(new Dimension(nPanelWidth/2, 9*nElemHeight));
			p01.setLayout(new BoxLayout(p01, BoxLayout.Y_AXIS));
			gbc00.gridx = 1;
			gbc00.gridy = 0;
			gbl00.setConstraints(p01,gbc00);
			JPanel pUp01 = new JPanel();
			pUp01.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			pUp01.setLayout(new BoxLayout(pUp01, BoxLayout.Y_AXIS));
			m_jFileExtTable = new CFileExtTable();
			pUp01.add(new JScrollPane(m_jFileExtTable));
			p01.add(pUp01);

			pUp.add(p00);
			pUp.add(p01);
			p.add(pUp);

			//lower
			JPanel pDown = new JPanel();
			pDown.setBorder(BorderFactory.createTitledBorder(""));
			pDown.setPreferredSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.Y_AXIS));
			gbc00.weightx = 0.5;
			gbc00.gridx = 0;
			gbc00.gridy = 2;
			gbc00.gridwidth = 2;
			gbl00.setConstraints(pDown,gbc00);

			//	create main panel and layout
			JPanel pGrid = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			pGrid.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,5,0,0);
			//	create controls
			int nRow = 0, nCol = 0;
			//min file size
			m_cbMinFileSize = new JCheckBox("Min. File Size:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMinFileSize,gbc);
			pGrid.add(m_cbMinFileSize);
			// An action listener, not an item listener: setFextLimits changes the checkbox in
			// code, which fires no action event, so it calls enableLimitsControls itself.
			m_cbMinFileSize.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					enableLimitsControls();
				}
			});
			m_tfMinFileSize = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMinFileSize,gbc);
			pGrid.add(m_tfMinFileSize);
			JLabel l = new JLabel("KB");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//max file size
			nRow++;
			nCol = 0;
			m_cbMaxFileSize = new JCheckBox("Max. File Size:");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_cbMaxFileSize,gbc);
			pGrid.add(m_cbMaxFileSize);
			m_cbMaxFileSize.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					enableLimitsControls();
				}
			});
			m_tfMaxFileSize = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfMaxFileSize,gbc);
			pGrid.add(m_tfMaxFileSize);
			l = new JLabel("KB");
			gbc.weightx = arW[2];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			//	add to groupbox
			pDown.add(pGrid);

			p.add(pDown);

			//add to tabbed pane
			m_tabbedPane.add("File Filters", p);
		}


		/**
		 * URL Filters tab: server scope, directory scope, and a list of filter objects edited
		 * through icon buttons or a double click.
		 */
		protected void createUrlFiltersControls()
		{
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;

			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(nPanelWidth, SUB_PANEL_ROWS_COUNT*nElemHeight));
			GridBagLayout gbl00 = new GridBagLayout();
			p.setLayout(gbl00);
			GridBagConstraints gbc00 = new GridBagConstraints();
			gbc00.fill = GridBagConstraints.HORIZONTAL;

			//upper
			JPanel pUp = new JPanel();
			pUp.setBorder(BorderFactory.createTitledBorder("Load files from Server"));
			pUp.setPreferredSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pUp.setMinimumSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.Y_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 0;
			gbl00.setConstraints(pUp,gbc00);
			ButtonGroup bg = new ButtonGroup();
			m_rbStartingServer = new JRadioButton("The starting Server only");
			m_rbAllServers = new JRadioButton("All Servers");
			bg.add(m_rbStartingServer);
			bg.add(m_rbAllServers);
			pUp.add(m_rbStartingServer);
			pUp.add(m_rbAllServers);
			p.add(pUp);

			//middle
			JPanel pMiddle = new JPanel();
			pMiddle.setBorder(BorderFactory.createTitledBorder("Load files from Directory"));
			pMiddle.setPreferredSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pMiddle.setMinimumSize(new Dimension(nPanelWidth, 4*nElemHeight));
			pMiddle.setLayout(new BoxLayout(pMiddle, BoxLayout.Y_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 1;
			gbl00.setConstraints(pMiddle,gbc00);
			bg = new ButtonGroup();
			m_rbStartingDir = new JRadioButton("Within the starting Dir. && below");
			m_rbAllDirs = new JRadioButton("All Directories");
			bg.add(m_rbStartingDir);
			bg.add(m_rbAllDirs);
			pMiddle.add(m_rbStartingDir);
			pMiddle.add(m_rbAllDirs);
			p.add(pMiddle);

			//lower
			JPanel pDown = new JPanel();
			pDown.setBorder(BorderFactory.createTitledBorder("URL Filters"));
			pDown.setPreferredSize(new Dimension(nPanelWidth, 6*nElemHeight));
			pDown.setMinimumSize(new Dimension(nPanelWidth, 6*nElemHeight));
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.X_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 2;
			gbl00.setConstraints(pDown,gbc00);

			//buttons
			JPanel pButtons = new JPanel();
			// Button column two checkbox heights wide, with all three sizes fixed so the
			// horizontal box gives the remaining width to the list.
			pButtons.setBorder(BorderFactory.createTitledBorder(""));
			pButtons.setPreferredSize(new Dimension(2*nElemHeight, 6*nElemHeight));
			pButtons.setMinimumSize(new Dimension(2*nElemHeight, 6*nElemHeight));
			pButtons.setMaximumSize(new Dimension(2*nElemHeight, 6*nElemHeight));
			pButtons.setLayout(new BoxLayout(pButtons, BoxLayout.Y_AXIS));
            WCFrame.WCButtonMouseListener btnMouseListener = new WCFrame.WCButtonMouseListener();
            JButton button = new JButton("", new ImageIcon(WCClass.getImageResource("dlg/url_filters/new.gif")));
			button.setToolTipText("Create URL Filter");
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					addUrlFilter();
				}
			});
			button.setBorderPainted(false);
			button.addMouseListener(btnMouseListener);
			pButtons.add(button);
			button = new JButton("", new ImageIcon(WCClass.getImageResource("dlg/url_filters/properties.gif")));
			button.setToolTipText("Show URL Filter Properties");
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					showUrlFilter();
				}
			});
			button.setBorderPainted(false);
			button.addMouseListener(btnMouseListener);
			pButtons.add(button);
			button = new JButton("", new ImageIcon(WCClass.getImageResource("dlg/url_filters/delete.gif")));
			button.setToolTipText("Delete URL Filter");
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					deleteUrlFilter();
				}
			});
			button.setBorderPainted(false);
			button.addMouseListener(btnMouseListener);
			pButtons.add(button);
			pDown.add(pButtons);

			//list
			DefaultListModel ltModel = new DefaultListModel();
			// The list model holds WCProject.WCUrlFilter objects directly; UrlFilterRenderer turns
			// each into its URL text and an include or exclude icon.
			m_ltUrlFilters = new JList(ltModel);
			m_ltUrlFilters.setCellRenderer(new UrlFilterRenderer());
			m_ltUrlFilters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			m_ltUrlFilters.setMinimumSize(new Dimension(nPanelWidth, 6*nElemHeight));
			m_ltUrlFilters.addMouseListener(new MouseListener() {
				public void mousePressed(MouseEvent e) {
				}
				public void mouseReleased(MouseEvent e) {
				}
				public void mouseEntered(MouseEvent e) {
				}
				public void mouseExited(MouseEvent e) {
				}
				public void mouseClicked(MouseEvent e) {
					// A double click opens the selected filter's properties, the same as the
					// properties button; single clicks only select.
					if(e.getClickCount() == 2) {
                        showUrlFilter();
                    }
				}
			});
			pDown.add(new JScrollPane(m_ltUrlFilters),"Center");
			p.add(pDown);

			//add to tabbed pane
			m_tabbedPane.add("URL Filters", p);
		}


		/**
		 * Other tab: timeout, retries and pause beside the directory structure choice, then agent
		 * identification, then default file name and referrer.
		 */
		protected void createOtherControls()
		{
			double arW[] = {0.3,1.0};
			Dimension dimElem = (new JCheckBox()).getPreferredSize();
			int nPanelWidth = WCProjectSettings.this.m_nDIALOG_WIDTH-
							(WCProjectSettings.this.m_nICON_PANEL_WIDTH+3*WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH)-
							WCProjectSettings.this.m_nMARGIN_PANEL_WIDTH;
			int nElemHeight = dimElem.height;

			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(nPanelWidth, SUB_PANEL_ROWS_COUNT*nElemHeight));
			GridBagLayout gbl00 = new GridBagLayout();
			p.setLayout(gbl00);
			GridBagConstraints gbc00 = new GridBagConstraints();
			gbc00.fill = GridBagConstraints.HORIZONTAL;

			//upper
			JPanel pUp = new JPanel();
			pUp.setLayout(new BoxLayout(pUp, BoxLayout.X_AXIS));
			//	download
			JPanel p00 = new JPanel();
			p00.setBorder(BorderFactory.createTitledBorder("Download"));
			p00.setPreferredSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p00.setMinimumSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p00.setLayout(new BoxLayout(p00, BoxLayout.Y_AXIS));
			gbc00.gridx = 0;
			gbc00.gridy = 0;
			gbl00.setConstraints(p00,gbc00);
			p00.setAlignmentX(Component.LEFT_ALIGNMENT);
			//	create main panel and layout
			JPanel pGrid = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			pGrid.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,5,0,0);
			//	create controls
			int nRow=0, nCol=0;
			//	timeout
			JLabel l = new JLabel("Timeout (sec)");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			m_tfTimeout = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfTimeout,gbc);
			pGrid.add(m_tfTimeout);
			//	retries
			nRow=1;
			nCol=0;
			l = new JLabel("Retries");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			m_tfRetries = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfRetries,gbc);
			pGrid.add(m_tfRetries);
			//	pause (sec)
			nRow=2;
			nCol=0;
			l = new JLabel("Pause (sec)");
			gbc.weightx = arW[0];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(l,gbc);
			pGrid.add(l);
			m_tfPause = new JTextField();
			gbc.weightx = arW[1];
			gbc.gridx = nCol++;
			gbc.gridy = nRow;
			gbl.setConstraints(m_tfPause,gbc);
			pGrid.add(m_tfPause);
			//	add to groupbox
			p00.add(pGrid);

			//directory structure
			JPanel p01 = new JPanel();
			p01.setBorder(BorderFactory.createTitledBorder("Directory structure"));
			p01.setPreferredSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p01.setMinimumSize(new Dimension(nPanelWidth/2, 5*nElemHeight));
			p01.setLayout(new BoxLayout(p01, BoxLayout.Y_AXIS));

			gbc00.gridx = 1;
			gbc00.gridy = 0;
			gbl00.setConstraints(p01,gbc00);
			JPanel pUp01 = new JPanel();
			pUp01.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pUp01.setLayout(new BoxLayout(pUp01, BoxLayout.Y_AXIS));
			ButtonGroup bg = new ButtonGroup();
			m_rbDirRelative = new JRadioButton("Relative");
			m_rbDirURL = new JRadioButton("Based on URLs");
			m_rbDirOne = new JRadioButton("One directory");
			bg.add(m_rbDirRelative);
			bg.add(m_rbDirURL);
			bg.add(m_rbDirOne);
			pUp01.add(m_rbDirRelative);
			pUp01.add(m_rbDirURL);
			pUp01.add(m_rbDirOne);
			p01.add(pUp01);

			pUp.add(p00);
			pUp.add(p01);
			p.add(pUp);

			//middle
			JPanel pMiddle = new JPanel();
			pMiddle.setBorder(BorderFactory.createTitledBorder("Agent Identification"));
			pMiddle.setPreferredSize(new Dimension(nPanelWidth, 5*nElemHeight));
			pMiddle.setLayout(new BoxLayout(pMiddle, BoxLayout.Y_AXIS));
			gbc00.weightx = 0.5;
			gbc00.gridx = 0;
			gbc00.gridy = 1;
			gbc00.gridwidth = 2;
			gbl00.setConstraints(pMiddle,gbc00);

			JPanel pTop = new JPanel();
			pTop.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pTop.setLayout(new FlowLayout());

			// The list position is what gets stored as m_nAgentIDType, so entries must not be
			// reordered: indexes 2 to 4 use a version number and index 5 a typed identification.
			String []strIDlist = { "WebCopier", "Anonymous",
									"Microsoft Internet Explorer",
									"Netscape Communicator",
									"Opera",
									"User defined" };
			m_cbAgent = new JComboBox(strIDlist);
			pTop.add(m_cbAgent);
			// The item listener is attached before updateOtherData sets the stored index, so
			// loading the page also fires it and refreshes the dependent fields.
			m_cbAgent.addItemListener(this);
			pTop.add(new JLabel(" version"));
			m_tfAgentVersion = new JTextField();
			//fixed element size
			m_tfAgentVersion.setPreferredSize(new Dimension(2*nElemHeight, nElemHeight));
			pTop.add(m_tfAgentVersion);
			pMiddle.add(pTop);

			JPanel pBottom = new JPanel();
			pBottom.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			pBottom.setLayout(new FlowLayout());
			pBottom.add(new JLabel("Use this identification:"));
			m_tfAgentID = new JTextField();
			//fixed element size
			m_tfAgentID.setPreferredSize(new Dimension(6*nElemHeight, nElemHeight));
			pBottom.add(m_tfAgentID);
			pMiddle.add(pBottom);

			p.add(pMiddle);

			//lower
			JPanel pDown = new JPanel();
			pDown.setBorder(BorderFactory.createTitledBorder(""));
			pDown.setPreferredSize(new Dimension(nPanelWidth, 3*nElemHeight));
			pDown.setLayout(new BoxLayout(pDown, BoxLayout.Y_AXIS));
			gbc00.weightx = 0.5;
			gbc00.gridx = 0;
			gbc00.gridy = 2;
			gbc00.gridwidth = 2;
			gbl00.setConstraints(pDown,gbc00);

			//create main panel and layout
			pGrid = new JPanel();
			GridBagLayout gbl1 = new GridBagLayout();
			pGrid.setLayout(gbl1);
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.insets = new Insets(0,5,0,0);
			//create controls
			nRow=0;
			nCol=0;
			//	default html
			l = new JLabel("Default HTML File:");
			gbc1.weightx = 0.2;
			gbc1.gridx = nCol++;
			gbc1.gridy = nRow;
			gbl1.setConstraints(l,gbc1);
			pGrid.add(l);
			m_tfDefaultHTML = new JTextField();
			gbc1.weightx = 1.0;
			gbc1.gridx = nCol++;
			gbc1.gridy = nRow;
			gbl1.setConstraints(m_tfDefaultHTML,gbc1);
			pGrid.add(m_tfDefaultHTML);
			//	referrer url
			nRow=1;
			nCol=0;
			l = new JLabel("Referrer URL:");
			gbc1.weightx = 0.2;
			gbc1.gridx = nCol++;
			gbc1.gridy = nRow;
			gbl1.setConstraints(l,gbc1);
			pGrid.add(l);
			m_tfReferrerURL = new JTextField();
			gbc1.weightx = 1.0;
			gbc1.gridx = nCol++;
			gbc1.gridy = nRow;
			gbl1.setConstraints(m_tfReferrerURL,gbc1);
			pGrid.add(m_tfReferrerURL);
			pDown.add(pGrid);

			p.add(pDown);

			//add to tabbed pane
			m_tabbedPane.add("Other", p);
		}


		/**
		 * Each level count field is editable only while its checkbox is ticked.
		 */
		protected void enableDownloadControls()
		{
			m_tfMainLinks.setEnabled(m_cbMainLinks.isSelected());
			m_tfOffsiteLinks.setEnabled(m_cbOffsiteLinks.isSelected());
		}

		
		/**
		 * Recomputes the agent fields from the combo position and the project. Entries 2 to 4
		 * enable the version field and fill it from the stored version in thousandths, so 5500
		 * shows as 5.5; entry 5 enables the identification field with the stored text; other
		 * entries clear and disable both. Since the text comes from the project, changing the
		 * combo discards what was typed before a save.
		 */
		protected void enableOtherControls()
		{
			boolean bEnabled = !m_bDownloading;

			int nAgent = m_cbAgent.getSelectedIndex();
			boolean bVersionEnabled = ((nAgent == 2) || (nAgent == 3) || (nAgent == 4));
			m_tfAgentVersion.setEnabled(bVersionEnabled);
			String strVersion;
			if(bVersionEnabled)
			{
				strVersion = Double.toString(m_wcProjectData.m_nAgentIDVersion/1000.0);
			}
			else {
                strVersion = "";
            }
			m_tfAgentVersion.setText(strVersion);

			boolean bUserAgentEnabled = (nAgent == 5);
			m_tfAgentID.setEnabled(bUserAgentEnabled);
			if(bUserAgentEnabled)
			{
				m_tfAgentID.setText(m_wcProjectData.m_strAgentID);
			}
			else
			{
				m_tfAgentID.setText("");
			}

			// While downloading, the directory structure and default HTML file cannot be changed;
			// the other fields on this tab stay editable.
			m_rbDirRelative.setEnabled(bEnabled);
			m_rbDirURL.setEnabled(bEnabled);
			m_rbDirOne.setEnabled(bEnabled);
			m_tfDefaultHTML.setEnabled(bEnabled);
		}


		/**
		 * Runs the four tab updates in order; a NumberFormatException from any of them stops the
		 * rest, so in a save the tabs before it are already written.
		 */
		protected boolean updateData(boolean bSave)
		{
			updateDownloadData(bSave);
			updateFileFiltersData(bSave);
			updateUrlFiltersData(bSave);
			updateOtherData(bSave);

			return(true);
		}


		protected boolean updateDownloadData(boolean bSave)
		{
			if(!bSave)
			{
				m_cbMainLinks.setSelected(m_wcProjectData.m_bLimitLevels);
				m_tfMainLinks.setText(Integer.toString(m_wcProjectData.m_nMaxLevels));
				m_cbOffsiteLinks.setSelected(m_wcProjectData.m_bLimitOffsiteLevels);
				m_tfOffsiteLinks.setText(Integer.toString(m_wcProjectData.m_nMaxOffsiteLevels));
				// Update methods are stored as 0 when changed, 1 always and 2 never. A stored
				// value outside these selects no radio button, and saving then falls to the last
				// branch and stores 1.
				m_rbUpdateChanged.setSelected(m_wcProjectData.m_nUpdateMethod==0);
				m_rbUpdateNever.setSelected(m_wcProjectData.m_nUpdateMethod==2);
				m_rbUpdateAlways.setSelected(m_wcProjectData.m_nUpdateMethod==1);
				m_rbConvertNot.setSelected(m_wcProjectData.m_nConvLinksMethod==0);
				m_rbConvertDownload.setSelected(m_wcProjectData.m_nConvLinksMethod==1);
				m_rbConvertAll.setSelected(m_wcProjectData.m_nConvLinksMethod==2);
				// With conversion off, the during-download checkbox is shown cleared whatever is
				// stored.
				if(m_wcProjectData.m_nConvLinksMethod!=0)
					m_cbConvertWhenDwnld.setSelected(m_wcProjectData.m_bConvertWhenDwnld);
				else
					m_cbConvertWhenDwnld.setSelected(false);
				m_cbImages.setSelected(m_wcProjectData.m_bImageAlways);
				m_cbNonHtml.setSelected(m_wcProjectData.m_bNonHtmlAlways);
				m_cbDeleteOutdated.setSelected(m_wcProjectData.m_bDelOutdated);
			}
			else
			{
				m_wcProjectData.m_bLimitLevels = m_cbMainLinks.isSelected();
				// Level counts are parsed even while their checkboxes are off, so an invalid
				// number in a disabled field still fails the save.
				m_wcProjectData.m_nMaxLevels = Integer.parseInt(m_tfMainLinks.getText());
				m_wcProjectData.m_bLimitOffsiteLevels = m_cbOffsiteLinks.isSelected();
				m_wcProjectData.m_nMaxOffsiteLevels = Integer.parseInt(m_tfOffsiteLinks.getText());
				if(m_rbUpdateChanged.isSelected())
					m_wcProjectData.m_nUpdateMethod = 0;
				else if(m_rbUpdateNever.isSelected())
					m_wcProjectData.m_nUpdateMethod = 2;
				else {
                    m_wcProjectData.m_nUpdateMethod = 1;
                }
				if(m_rbConvertNot.isSelected())
				{
					m_wcProjectData.m_nConvLinksMethod = 0;
					m_wcProjectData.m_bConvertWhenDwnld = false;
				}
				else
				{
					if(m_rbConvertDownload.isSelected()) {
                        m_wcProjectData.m_nConvLinksMethod = 1;
                    }
					else {
                        m_wcProjectData.m_nConvLinksMethod = 2;
                    }
					m_wcProjectData.m_bConvertWhenDwnld = m_cbConvertWhenDwnld.isSelected();
				}
				m_wcProjectData.m_bImageAlways = m_cbImages.isSelected();
				m_wcProjectData.m_bNonHtmlAlways = m_cbNonHtml.isSelected();
				m_wcProjectData.m_bDelOutdated = m_cbDeleteOutdated.isSelected();
			}
			return(true);
		}


		@SuppressWarnings("unchecked")
		protected boolean updateFileFiltersData(boolean bSave)
		{
			CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)m_jFileTypeTable.getModel();
			if(oFTTableModel == null) {
                return(false);
            }
			if(!bSave)
			{
				int nFileType;
				String strTypeName;
				// Row i gets a fixed flag and name, with Document and Archive placed before Other
				// although Other's flag, 64, is lower. A row is ticked when all bits of its flag
				// are set in m_nFileTypes: with 131 (1 + 2 + 128), HTML, Image and Document are
				// ticked.
				for(int i=0;i<8;i++)
				{
					switch (i)
					{
						case 0:
							nFileType = 1;
							strTypeName = "HTML";
							break;
						case 1:
							nFileType = 2;
							strTypeName = "Image";
							break;
						case 2:
							nFileType = 8;
							strTypeName = "Audio";
							break;
						case 3:
							nFileType = 16;
							strTypeName = "Video";
							break;
						case 4:
							nFileType = 32;
							strTypeName = "Java";
							break;
						case 5:
							nFileType = 128;
							strTypeName = "Document";
							break;
						case 6:
							nFileType = 256;
							strTypeName = "Archive";
							break;
						case 7:
							nFileType = 64;
							strTypeName = "Other";
							break;
						default:
							return(false);
					}
					int nCol = 0;
					oFTTableModel.setValueAt((m_wcProjectData.m_nFileTypes&nFileType)==nFileType?Boolean.TRUE:Boolean.FALSE, i, nCol++);
					// The second increment skips column 1, whose icon follows the m_nFileType set
					// just after.
					nCol++;
					oFTTableModel.setValueAt(strTypeName, i, nCol++);
					oFTTableModel.getObject(i).m_nFileType = nFileType;
				}
				// Shows row 0's extensions and limits. If m_nCurExtIndex is already 0 from an
				// earlier visit these calls return at once, and the extension table keeps its
				// rows, which are already row 0's.
				setFextTableData(0);
				setFextLimits(0);
				m_nCurExtIndex = 0;
				// A type chosen on an earlier visit is no longer the one shown, so no row stays
				// highlighted, as on the first visit.
				m_jFileTypeTable.clearSelection();
			}
			else
			{
				// Rebuilds the mask from zero, ORing in the flag of each ticked row, so unticking
				// HTML and Audio when the mask was 1 + 2 + 8 leaves 2.
				m_wcProjectData.m_nFileTypes = 0;
				int nFileType;
				for(int i=0;i<8;i++)
				{
					switch (i)
					{
						case 0:
							nFileType = 1;
							break;
						case 1:
							nFileType = 2;
							break;
						case 2:
							nFileType = 8;
							break;
						case 3:
							nFileType = 16;
							break;
						case 4:
							nFileType = 32;
							break;
						case 5:
							nFileType = 128;
							break;
						case 6:
							nFileType = 256;
							break;
						case 7:
							nFileType = 64;
							break;
						default:
							return(false);
					}
					// Compared by reference against Boolean.TRUE; loading stores Boolean.TRUE or
					// Boolean.FALSE in this column.
					if(oFTTableModel.getValueAt(i, 0) == Boolean.TRUE) {
                        m_wcProjectData.m_nFileTypes |= nFileType;
                    }
				}
				// The extension table holds just the type at m_nCurExtIndex, so its flags and
				// limits are written back here; other types were written back when the selection
				// left them.
				getFextTableData(m_nCurExtIndex);
				getFextLimits(m_nCurExtIndex);
			}
			return(true);
		}


		/**
		 * Fills the extension table with the extensions of type row nTableRow in the order of the
		 * project's vector, so getFextTableData can match rows back by index. It does nothing for
		 * the row already shown or a row whose flag has no extension vector.
		 */
		protected void setFextTableData(int nTableRow)
		{
			if(nTableRow == m_nCurExtIndex) {
                return;
            }
			CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)m_jFileTypeTable.getModel();
			if(oFTTableModel == null) {
                return;
            }
			CFileTypeTableItem oFTTableItem = oFTTableModel.getObject(nTableRow);
			if(oFTTableItem == null) {
                return;
            }
			Vector vExt = FindExtVector(oFTTableItem.m_nFileType);
			if(vExt == null) {
                return;
            }
			CFileExtTableModel oFTEModel = (CFileExtTableModel)m_jFileExtTable.getModel();
			oFTEModel.removeAllRows();
			WCProject.WCFileExt wcfe;
			for(int i = 0, j = vExt.size(); i < j; i++)
			{
				wcfe = (WCProject.WCFileExt) vExt.get(i);
				if(wcfe != null)
				{
					int nCol = 0;
					// Row i is written even when earlier entries were null; setValueAt pads any
					// skipped rows with default unchecked items.
					oFTEModel.setValueAt(wcfe.m_bEnabled?Boolean.TRUE:Boolean.FALSE, i, nCol++);
					oFTEModel.setValueAt(wcfe.m_strExt, i, nCol++);
				}
			}
		}


		/**
		 * Copies each extension table checkbox back into the WCFileExt at the same index. It has
		 * no current-row guard; callers pass the row being shown.
		 */
		protected void getFextTableData(int nTableRow)
		{
			CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)m_jFileTypeTable.getModel();
			if(oFTTableModel == null) {
                return;
            }
			CFileTypeTableItem oFTTableItem = oFTTableModel.getObject(nTableRow);
			if(oFTTableItem == null) {
                return;
            }
			Vector vExt = FindExtVector(oFTTableItem.m_nFileType);
			if(vExt == null) {
                return;
            }
			CFileExtTableModel oFTEModel = (CFileExtTableModel)m_jFileExtTable.getModel();
			WCProject.WCFileExt wcfe;
			for(int i = 0, j = vExt.size(); i < j; i++)
			{
				wcfe = (WCProject.WCFileExt) vExt.get(i);
				if(wcfe != null) {
                    // Relies on the table having a row for each vector index, which
                    // setFextTableData provides for the type being shown.
                    wcfe.m_bEnabled = (Boolean)oFTEModel.getValueAt(i, 0);
                }
			}
		}


		/**
		 * Shows the limits of the type's first extension in the limit fields; getFextLimits writes
		 * one set of limits to every extension of a type, so after a save the first extension
		 * stands for all. With an empty vector the fields keep their previous values.
		 */
		protected void setFextLimits(int nTableRow)
		{
			if(nTableRow == m_nCurExtIndex) {
                return;
            }
			CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)m_jFileTypeTable.getModel();
			if(oFTTableModel == null) {
                return;
            }
			CFileTypeTableItem oFTTableItem = oFTTableModel.getObject(nTableRow);
			if(oFTTableItem == null) {
                return;
            }
			Vector vExt = FindExtVector(oFTTableItem.m_nFileType);
			if(vExt == null) {
                return;
            }
			if(vExt.size() > 0)
			{
				WCProject.WCFileExt wcfe = (WCProject.WCFileExt) vExt.get(0);
				if(wcfe == null) {
                    return;
                }
				m_cbMinFileSize.setSelected(wcfe.m_bMinFileSize);
				m_tfMinFileSize.setText(Double.toString(wcfe.m_dMinFileSize));
				m_cbMaxFileSize.setSelected(wcfe.m_bMaxFileSize);
				m_tfMaxFileSize.setText(Double.toString(wcfe.m_dMaxFileSize));
			}
			// Called here because setSelected fires no action event, so the fields' enabled state
			// would not otherwise follow the loaded checkboxes.
			enableLimitsControls();
		}


		/**
		 * Reads the limit fields once, at index 0, and writes the same four values to every
		 * extension of the type. If element 0 is null the fields are never read and the rest get
		 * false and 0.0.
		 */
		protected void getFextLimits(int nTableRow)
		{
			CFileTypeTableModel oFTTableModel = (CFileTypeTableModel)m_jFileTypeTable.getModel();
			if(oFTTableModel == null) {
                return;
            }
			CFileTypeTableItem oFTTableItem = oFTTableModel.getObject(nTableRow);
			if(oFTTableItem == null) {
                return;
            }
			Vector vExt = FindExtVector(oFTTableItem.m_nFileType);
			if(vExt == null) {
                return;
            }
			CFileExtTableModel oFTEModel = (CFileExtTableModel)m_jFileExtTable.getModel();
			WCProject.WCFileExt wcfe;
			String strVal;
			boolean bMinFileSize = false;
			boolean bMaxFileSize = false;
			double dMinFileSize = 0.0;
			double dMaxFileSize = 0.0;
			for(int i = 0, j = vExt.size(); i < j; i++)
			{
				wcfe = (WCProject.WCFileExt) vExt.get(i);
				if(wcfe != null)
				{
					if(i==0)	//on first loop
					{
						bMinFileSize = m_cbMinFileSize.isSelected();
						strVal = m_tfMinFileSize.getText();
						// Empty text counts as 0.0; other text that does not parse, such as
						// "12kb", throws NumberFormatException out of this method.
						dMinFileSize = strVal.length()>0?Double.parseDouble(strVal):0.0;
						bMaxFileSize = m_cbMaxFileSize.isSelected();
						strVal = m_tfMaxFileSize.getText();
						dMaxFileSize = strVal.length()>0?Double.parseDouble(strVal):0.0;
					}
					wcfe.m_bMinFileSize = bMinFileSize;
					wcfe.m_dMinFileSize = dMinFileSize;
					wcfe.m_bMaxFileSize = bMaxFileSize;
					wcfe.m_dMaxFileSize = dMaxFileSize;
				}
			}
		}


		/**
		 * Each size field is editable only while its checkbox is ticked.
		 */
		protected void enableLimitsControls()
		{
			m_tfMinFileSize.setEnabled(m_cbMinFileSize.isSelected());
			m_tfMaxFileSize.setEnabled(m_cbMaxFileSize.isSelected());
		}


		/**
		 * Maps a single flag to the project's extension vector for that type; a combined or
		 * unknown value returns null, which each caller treats as nothing to do.
		 */
		protected Vector FindExtVector(int nFileType)
		{
			Vector vExt = null;
			switch (nFileType)
			{
				case 1:
					vExt = m_wcProjectData.m_vHtmlExt;
					break;
				case 2:
					vExt = m_wcProjectData.m_vImageExt;
					break;
				case 8:
					vExt = m_wcProjectData.m_vAudioExt;
					break;
				case 16:
					vExt = m_wcProjectData.m_vVideoExt;
					break;
				case 32:
					vExt = m_wcProjectData.m_vJavaExt;
					break;
				case 64:
					vExt = m_wcProjectData.m_vOtherExt;
					break;
				case 128:
					vExt = m_wcProjectData.m_vDocumentExt;
					break;
				case 256:
					vExt = m_wcProjectData.m_vArchiveExt;
					break;
				default:
					return(null);
			}
			return(vExt);
		}


		/**
		 * Loading copies the filter references from the project into the list model; saving
		 * empties the project vector and refills it from the model, so additions and deletions
		 * reach the project only when this page is saved.
		 */
		protected boolean updateUrlFiltersData(boolean bSave)
		{
			DefaultListModel ltModel = (DefaultListModel)m_ltUrlFilters.getModel();
			if(!bSave)
			{
				// The two server buttons are set as opposites of one flag, and so are the two
				// directory buttons.
				m_rbStartingServer.setSelected(!m_wcProjectData.m_bOffsiteLinks);
				m_rbAllServers.setSelected(m_wcProjectData.m_bOffsiteLinks);
				m_rbStartingDir.setSelected(m_wcProjectData.m_bGoDownOnly);
				m_rbAllDirs.setSelected(!m_wcProjectData.m_bGoDownOnly);
				ltModel.removeAllElements();
				for(int i=0;i<m_wcProjectData.m_vUrlFilters.size();i++)
				{
					ltModel.addElement(m_wcProjectData.m_vUrlFilters.get(i));
				}
			}
			else
			{
				m_wcProjectData.m_bOffsiteLinks = m_rbAllServers.isSelected();
				m_wcProjectData.m_bGoDownOnly = m_rbStartingDir.isSelected();
				m_wcProjectData.m_vUrlFilters.removeAllElements();
				for(int i=0;i<ltModel.getSize();i++)
				{
					m_wcProjectData.m_vUrlFilters.add(ltModel.getElementAt(i));
				}
			}
			return(true);
		}


		protected boolean updateOtherData(boolean bSave)
		{
			if(!bSave)
			{
				m_tfTimeout.setText(Integer.toString(m_wcProjectData.m_nTimeout));
				m_tfRetries.setText(Integer.toString(m_wcProjectData.m_nRetries));
				m_tfPause.setText(Integer.toString(m_wcProjectData.m_nDownldPause));
				m_rbDirRelative.setSelected(m_wcProjectData.m_nDirStructure==0);
				m_rbDirURL.setSelected(m_wcProjectData.m_nDirStructure==1);
				m_rbDirOne.setSelected(m_wcProjectData.m_nDirStructure==2);
				// Setting the index fires the agent item listener, which reloads the version and
				// identification fields.
				m_cbAgent.setSelectedIndex(m_wcProjectData.m_nAgentIDType);
				m_tfDefaultHTML.setText(m_wcProjectData.m_strDefFileName);
				m_tfReferrerURL.setText(m_wcProjectData.m_strRefererURL);
			}
			else
			{
				m_wcProjectData.m_nTimeout = Integer.parseInt(m_tfTimeout.getText());
				m_wcProjectData.m_nRetries = Integer.parseInt(m_tfRetries.getText());
				m_wcProjectData.m_nDownldPause = Integer.parseInt(m_tfPause.getText());
				if(m_rbDirRelative.isSelected()) {
                    m_wcProjectData.m_nDirStructure = 0;
                }
				else if(m_rbDirURL.isSelected()) {
                    m_wcProjectData.m_nDirStructure = 1;
                }
				else {
                    m_wcProjectData.m_nDirStructure = 2;
                }
				// The combo position is stored as the agent type; the version is saved only for
				// types 2 to 4 and the identification only for 5, so other types keep whatever was
				// stored before.
				m_wcProjectData.m_nAgentIDType = m_cbAgent.getSelectedIndex();
				if((m_wcProjectData.m_nAgentIDType == 2) || (m_wcProjectData.m_nAgentIDType == 3) || (m_wcProjectData.m_nAgentIDType == 4))
				{
					// The version is stored in thousandths and truncated by the int cast: typing
					// 5.5 stores 5500, and 1.2345 stores 1234.
					double dAgentIDVersion = Double.parseDouble(m_tfAgentVersion.getText());
					dAgentIDVersion *= 1000.0;
					m_wcProjectData.m_nAgentIDVersion = (int)dAgentIDVersion;
				}
				if(m_wcProjectData.m_nAgentIDType == 5)
				{
					m_wcProjectData.m_strAgentID = m_tfAgentID.getText();
				}
				m_wcProjectData.m_strDefFileName = m_tfDefaultHTML.getText();
				m_wcProjectData.m_strRefererURL = m_tfReferrerURL.getText();
			}
			return(true);
		}


		/**
		 * Creates a blank filter, lets the modal filter dialog fill it, and adds it to the list
		 * model only if the dialog ends with OK; the project sees it when the page is saved.
		 */
		protected boolean addUrlFilter()
		{
			DefaultListModel ltModel = (DefaultListModel)m_ltUrlFilters.getModel();
			WCProject.WCUrlFilter wcUrlFilter = new WCProject.WCUrlFilter();
			WCDialogs.WCUrlFilterDlg dlg = new WCDialogs.WCUrlFilterDlg(m_Frame, true, wcUrlFilter);
			dlg.showDialog();
			if(!dlg.getFinishedOK()) {
                return(false);
            }
			ltModel.addElement(wcUrlFilter);
			return(true);
		}


		/**
		 * Opens the selected filter in the modal filter dialog, passing the same object the list
		 * model holds; returns false with no selection or when the dialog does not end with OK.
		 */
		protected boolean showUrlFilter()
		{
			int nIndex = m_ltUrlFilters.getSelectedIndex();
			if(nIndex == -1) {
                return(false);
            }
			DefaultListModel ltModel = (DefaultListModel)m_ltUrlFilters.getModel();
			WCProject.WCUrlFilter wcUrlFilter = (WCProject.WCUrlFilter)(ltModel.getElementAt(nIndex));
			if(wcUrlFilter == null) {
                return(false);
            }
			WCDialogs.WCUrlFilterDlg dlg = new WCDialogs.WCUrlFilterDlg(m_Frame, true, wcUrlFilter);
			dlg.showDialog();
			if(!dlg.getFinishedOK()) {
                return(false);
            }
			return(true);
		}


		/**
		 * Removes the selected filter and selects the item that took its place, or the new last
		 * item. With three filters, deleting index 2 leaves two and selects index 1; deleting the
		 * only filter leaves nothing selected.
		 */
		protected boolean deleteUrlFilter()
		{
			int nIndex = m_ltUrlFilters.getSelectedIndex();
			if(nIndex == -1) {
                return(false);
            }
			DefaultListModel ltModel = (DefaultListModel)m_ltUrlFilters.getModel();
			ltModel.removeElementAt(nIndex);
			if(nIndex>=ltModel.getSize()) {
                nIndex--;
            }
			if(nIndex>=0) {
                m_ltUrlFilters.setSelectedIndex(nIndex);
            }

			return(true);
		}



		/**
		 * One label, reused for every cell, draws a filter as its built URL with an include or
		 * exclude icon.
		 */
		class UrlFilterRenderer extends JLabel implements ListCellRenderer
		{
			ImageIcon imageInclude = new ImageIcon(WCClass.getImageResource("dlg/url_filters/include.gif"));
			ImageIcon imageExclude = new ImageIcon(WCClass.getImageResource("dlg/url_filters/exclude.gif"));

			public UrlFilterRenderer()
			{
				// Opaque so the background colour set for selection is actually painted.
				setOpaque(true);
				setHorizontalAlignment(LEFT);
				setVerticalAlignment(CENTER);
			}

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (isSelected) {
				    setBackground(list.getSelectionBackground());
				    setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				WCProject.WCUrlFilter wcUrlFilter = (WCProject.WCUrlFilter)value;
				// The text is built by WCUrl.constructUrl from the filter's protocol, server,
				// directory and file, and the icon shows whether the filter includes or excludes.
				setText((new WCUrl()).constructUrl(wcUrlFilter.m_nProtocol, wcUrlFilter.m_strServer, wcUrlFilter.m_strDir, wcUrlFilter.m_strFile));
				setIcon(wcUrlFilter.m_bInclude?imageInclude:imageExclude);
				return this;
			}
		}
	}
}
