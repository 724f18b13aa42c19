/*
 * Builds a ten-page dialog that guides the user through creating a download project, reading from
 * and writing into the WCProject passed to the constructor. createPages builds every page once and
 * records, in int fields, the child index of each input control so that later code can fetch it
 * with getComponent. getCurPageData copies a page's controls into the project and into the
 * wizard's own choice fields. changeCurPageIndex then uses those choices (how the start URL is
 * given, whether defaults are used) to skip pages. setCurPageData fills the newly shown page and
 * re-evaluates the Next button, and after the dialog the caller reads the outcome through the
 * getters.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class WCProjectWizard extends WCWizard
{
	WCProject 	m_wcProjectData; // Project being created
	WCOptions		m_wcOptions;			// Global options
	WCFrame			m_wcFrame;				// Parent frame
	
	/**
	 * Must equal the number of PRJWIZ_ page constants: createPages builds one panel per value from
	 * 0 to m_nPageQuant - 1, and changeCurPageIndex uses it as the forward bound.
	 */
	int	m_nPageQuant = 10; 			// Number of pages in the wizard
	
	/**
	 * Each page constant is also that page's position, because createPages adds panels in loop
	 * order and the switch picks the content by the loop counter.
	 */
	static final int PRJWIZ_START 			= 0; // Start wizard
	static final int PRJWIZ_TITLE 			= 1; // Edit project title
	static final int PRJWIZ_URL 				= 2; // Choose way to define url
	static final int PRJWIZ_TYPEURL 		= 3; // Enter URL
	static final int PRJWIZ_IMPORTURL 	= 4; // Import URL
	static final int PRJWIZ_SECURITY 		= 5; // Edit security
	static final int PRJWIZ_DIRECTORY 	= 6; // Edit project directory
	static final int PRJWIZ_OPTIONS 		= 7; // Edit project options
	static final int PRJWIZ_ADVANCED 		= 8; // Advanced project settings
	static final int PRJWIZ_FINISH 			= 9; // Complete wizard
	
	/**
	 * Child indexes of input controls inside their own page panel, filled by createPages and zero
	 * until then; each is only meaningful with the panel of the page it belongs to.
	 */
	int	m_nPRJWIZ_TITLE_Edit 					= 0;
	int	m_nPRJWIZ_URL_Enter_URL 			= 0;
	int	m_nPRJWIZ_URL_Select_File 		= 0;
	int	m_nPRJWIZ_TYPEURL_Url 				= 0;
	int	m_nPRJWIZ_IMPORTURL_FileName	= 0;
	int	m_nPRJWIZ_SECURITY_UserID 		= 0;
	int	m_nPRJWIZ_SECURITY_Password 	= 0;
	int	m_nPRJWIZ_DIRECTORY_DirName 	= 0;
	int	m_nPRJWIZ_OPTIONS_Default 		= 0;
	int	m_nPRJWIZ_OPTIONS_Custom 			= 0;
	int	m_nPRJWIZ_FINISH_Download 		= 0;
	int	m_nPRJWIZ_FINISH_DontShow 		= 0;
	
	// Constants
	static final int DEF_URL_TYPE 	= 0;
	/**
	 * Together with DEF_URL_TYPE, the two values m_nDefineURL takes; the URL page stores TYPE when
	 * its first radio button is selected and FILE otherwise.
	 */
	static final int DEF_URL_FILE 	= 1;

	/**
	 * Set only by finishedOK; stays false if the dialog is left any other way.
	 */
	private boolean m_bFinishedOK;			// Project data were set from wizard
	
	/**
	 * Chooses the branch after the URL page: TYPE leads to the typed-URL page, FILE to the
	 * file-import page.
	 */
	private int 		m_nDefineURL; 			// How the start URL is defined
	private String 	m_strBrowserURL;		// Browser URL
	/**
	 * When true the advanced page is skipped in both directions; written by getCurPageData from
	 * the options page.
	 */
	private boolean m_bUseDefaults; 		// Use default settings
	private boolean m_bStartDownload; 	// Save the project and start dn
	private boolean m_bDontShowAgain; 	// Don't show this Wizard again

	
	/**
	 * State fields are set before any page exists because setCurPageData reads them to pick radio
	 * buttons and check boxes. Any exception is printed and swallowed, so the dialog can come back
	 * partly built.
	 */
	public WCProjectWizard(Frame parent, boolean modal, WCProject wcProjectData, WCOptions wcOptions, WCFrame wcFrame)
	{
		super (parent, modal);
		// Initialize
		try
		{
			m_bFinishedOK = false;
			m_nDefineURL = DEF_URL_TYPE;
			m_strBrowserURL = "";
			m_bUseDefaults = true;
			m_bStartDownload = false;
			m_bDontShowAgain = false;
			
			m_wcProjectData = wcProjectData;
			m_wcOptions = wcOptions;
			m_wcFrame = wcFrame;
			
			this.setTitle("New Project Wizard");
			this.setImageIcon(new ImageIcon(WCClass.getImageResource("wizards/project.gif")));
			// The page count is passed to the base class before createPages adds any panels.
			this.setPageQuant(m_nPageQuant);
			
			createPages();
			
			// Pages must exist before the first page is filled; updatePageContent and
			// setCurPageData both work on the current page panel.
			updatePageContent();
			setCurPageData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Each pass builds one vertical BoxLayout panel. For every control that is read later, it
	 * takes the next free child index, inserts the control at exactly that index and saves the
	 * index in a field. Content added after that is appended at the end, so the saved index keeps
	 * pointing at the control.
	 */
	private void createPages() {
		for (int i = 0; i < m_nPageQuant; i++)
		{
			JPanel panelPage = new JPanel();
			panelPage.setLayout(new BoxLayout(panelPage, BoxLayout.Y_AXIS));
			// One border per page, used both for the separator rule and for that page's text
			// fields.
			EtchedBorder sepHR = new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(148, 145, 140));
			JLabel labHR = new JLabel("");
			labHR.setBorder(sepHR);
			// Fixing minimum, maximum and preferred size keeps BoxLayout from stretching the rule:
			// it stays 2 pixels tall and 20 pixels narrower than the page area.
			labHR.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
			labHR.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
			labHR.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
			labHR.setHorizontalAlignment(SwingConstants.CENTER);

			panelPage.add(Box.createVerticalStrut(10), null);
			
			switch (i)
			{
				case PRJWIZ_START:
					panelPage.add(new JLabel("Welcome to New Project Wizard."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("It will guide you through the process of creation"), null);
					panelPage.add(new JLabel("of a new project and making it ready to start"), null);
					panelPage.add(new JLabel("the download."), null);
					break;
					
				case PRJWIZ_TITLE:
					panelPage.add(new JLabel("Please specify the Project Title."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("It will help you later to separate this project"), null);
					panelPage.add(new JLabel("from other ones."), null);
					panelPage.add(Box.createVerticalStrut(20), null);
					panelPage.add(new JLabel("Project Title:"), null);
					
					// The index is taken before the insert and then passed to add, so getComponent
					// with the same value in setCurPageData, getCurPageData and enableNextButton
					// returns this field.
					m_nPRJWIZ_TITLE_Edit = getNextComponentIndex(panelPage);
					JTextField edProjectTitle1 = new JTextField();
					edProjectTitle1.setBorder(sepHR);
					panelPage.add(edProjectTitle1, null, m_nPRJWIZ_TITLE_Edit);
					
					// Re-checks Next on each key release, so clearing the title disables Next and
					// typing one character enables it again.
					edProjectTitle1.addKeyListener
					(
						new KeyListener() 
						{
							public void keyPressed(KeyEvent e) {
							}
							public void keyReleased(KeyEvent e) 
							{
								enableNextButton();
							}
							public void keyTyped(KeyEvent e) {
							}
						}
					);
					
					panelPage.add(Box.createVerticalStrut(200), null);		
					break;
   
				case PRJWIZ_URL:
					panelPage.add(new JLabel("Please enter the Website Address."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("You can add it in one of two ways."), null);
					panelPage.add(new JLabel("Please select the method you wish to use."), null);
					panelPage.add(Box.createVerticalStrut(20), null);
					
					// The group makes the two choices exclusive; neither starts selected until
					// setCurPageData selects the one matching m_nDefineURL.
					ButtonGroup buttonGroup1 = new ButtonGroup();
					m_nPRJWIZ_URL_Enter_URL = getNextComponentIndex(panelPage);
					JRadioButton radioEnterURL = new JRadioButton("Add the address by entering its URL");
					buttonGroup1.add(radioEnterURL);
					panelPage.add(radioEnterURL, null, m_nPRJWIZ_URL_Enter_URL);
					m_nPRJWIZ_URL_Select_File = getNextComponentIndex(panelPage);
					JRadioButton radioImportFile = new JRadioButton("Select a local file");
					buttonGroup1.add(radioImportFile);
					panelPage.add(radioImportFile, null, m_nPRJWIZ_URL_Select_File);
					
					break;
					
				case PRJWIZ_TYPEURL: 		
					panelPage.add(new JLabel("The first page of a website is called the Start Page."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("Please enter the URL of the Start Page"), null);
					panelPage.add(new JLabel("for this site."), null);
					panelPage.add(Box.createVerticalStrut(20), null);
					panelPage.add(new JLabel("URL:"), null);
					
					m_nPRJWIZ_TYPEURL_Url = getNextComponentIndex(panelPage);
					JTextField edStartURL = new JTextField();
					edStartURL.setBorder(sepHR);
					panelPage.add(edStartURL, null, m_nPRJWIZ_TYPEURL_Url);
					
					edStartURL.addKeyListener
					(
						new KeyListener() 
						{
							public void keyPressed(KeyEvent e) {
							}

							public void keyReleased(KeyEvent e) 
							{
								enableNextButton();
							}

							public void keyTyped(KeyEvent e) {
							}
						}
					);
					
					panelPage.add(Box.createVerticalStrut(200), null);		
					break;

				case PRJWIZ_IMPORTURL: 
					panelPage.add(new JLabel("The first page of a website is called the Start Page."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("Please enter the file name or press the 'Browse'"), null);
					panelPage.add(new JLabel("button to find it."), null);
					panelPage.add(Box.createVerticalStrut(20), null);
					panelPage.add(new JLabel("File name:"), null);
					
					m_nPRJWIZ_IMPORTURL_FileName = getNextComponentIndex(panelPage);
					JTextField edStartFileName1 = new JTextField();
					edStartFileName1.setBorder(sepHR);
					panelPage.add(edStartFileName1, null, m_nPRJWIZ_IMPORTURL_FileName);
					panelPage.add(Box.createVerticalStrut(10), null);
					
					// All three buttons in the wizard share one handler, which decides what to do
					// from the current page index.
					JButton buttonTemp1 = new JButton();
					buttonTemp1.setText("Browse");
					buttonTemp1.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							buttonTemp_actionPerformed(e);
						}
					});

					panelPage.add(buttonTemp1, null);
					panelPage.add(Box.createVerticalStrut(200), null);		

					break;
					
				case PRJWIZ_SECURITY: 	
					panelPage.add(new JLabel("Some web sites only allow access to registered users."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(20), null);
					panelPage.add(new JLabel("If this site requires user authentication, enter"), null);
					panelPage.add(new JLabel("the following information."), null);
					panelPage.add(Box.createVerticalStrut(16), null);
					panelPage.add(new JLabel("If this site does not require user authentication, "), null);
					panelPage.add(new JLabel("you can leave these fields blank and proceed "), null);
					panelPage.add(new JLabel("to the next page."), null);
					panelPage.add(Box.createVerticalStrut(16), null);
					
					panelPage.add(new JLabel("UserID:"), null);
					m_nPRJWIZ_SECURITY_UserID = getNextComponentIndex(panelPage);
					JTextField edUserID1 = new JTextField();
					edUserID1.setBorder(sepHR);
					panelPage.add(edUserID1, null, m_nPRJWIZ_SECURITY_UserID);
					
					panelPage.add(new JLabel("Password:"), null);
					m_nPRJWIZ_SECURITY_Password = getNextComponentIndex(panelPage);
					// Stored as a JPasswordField, but setCurPageData and getCurPageData cast it to
					// JTextField, which works because JPasswordField extends JTextField.
					JPasswordField edPassword1 = new JPasswordField();
					edPassword1.setBorder(sepHR);
					panelPage.add(edPassword1, null, m_nPRJWIZ_SECURITY_Password);
					
					panelPage.add(Box.createVerticalStrut(100), null);		

					break;
					
				case PRJWIZ_DIRECTORY: 	
					panelPage.add(new JLabel("Please specify a directory name you want "), null);
					panelPage.add(new JLabel("the downloaded files to be saved in."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(20), null);
					panelPage.add(new JLabel("Save in Directory:"), null);
					m_nPRJWIZ_DIRECTORY_DirName = getNextComponentIndex(panelPage);
					JTextField edDirectory = new JTextField();
					edDirectory.setBorder(sepHR);
					panelPage.add(edDirectory, null, m_nPRJWIZ_DIRECTORY_DirName);
					
					// Same rule as the title field: an empty directory name disables Next.
					edDirectory.addKeyListener
					(
					 new KeyListener() 
					 {
					  public void keyPressed(KeyEvent e) {
					  }

					  public void keyReleased(KeyEvent e) 
					  {
					   enableNextButton();
					  }

					  public void keyTyped(KeyEvent e) {
					  }
					 }
					);
					
					panelPage.add(Box.createVerticalStrut(10), null);
					
					JButton buttonTemp2 = new JButton();
					buttonTemp2.setText("Browse");
					buttonTemp2.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							buttonTemp_actionPerformed(e);
						}
					});
					panelPage.add(buttonTemp2, null);
					
					panelPage.add(Box.createVerticalStrut(10), null);
					panelPage.add(new JLabel("Notes:"), null);
					panelPage.add(new JLabel("- It is recommended to save each project in "), null);
					panelPage.add(new JLabel("a separate directory."), null);
					panelPage.add(new JLabel("- If the directory does not exist yet, it will"), null);
					panelPage.add(new JLabel("be created automatically."), null);
					
					panelPage.add(Box.createVerticalStrut(200), null);		
					break;

				case PRJWIZ_OPTIONS: 
					panelPage.add(new JLabel("You can set the download options for this site,"), null);
					panelPage.add(new JLabel("or just use the default options."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("If you are new to WebCopier it is recommended "), null);
					panelPage.add(new JLabel("that you accept the default values."), null);
					panelPage.add(Box.createVerticalStrut(20), null);
					
					// The default-options radio button's state becomes m_bUseDefaults, which
					// decides whether the advanced page is visited.
					ButtonGroup buttonGroup2 = new ButtonGroup();
					m_nPRJWIZ_OPTIONS_Default = getNextComponentIndex(panelPage);
					JRadioButton radioOptDef = new JRadioButton("Use the default download options");
					buttonGroup2.add(radioOptDef);
					panelPage.add(radioOptDef, null, m_nPRJWIZ_OPTIONS_Default);
					
					m_nPRJWIZ_OPTIONS_Custom = getNextComponentIndex(panelPage);
					JRadioButton radioOptCust = new JRadioButton("Let me specify custom download options");
					buttonGroup2.add(radioOptCust);
					panelPage.add(radioOptCust, null, m_nPRJWIZ_OPTIONS_Custom);
					
					panelPage.add(Box.createVerticalStrut(10), null);
					panelPage.add(new JLabel("Notes:"), null);
					panelPage.add(new JLabel("- You can edit the settings later by pressing "), null);
					panelPage.add(new JLabel("'Project Settings' button on the toolbar."), null);
					
					break;
					
				case PRJWIZ_ADVANCED:
					panelPage.add(new JLabel("Here you can specify custom download options"), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(30), null);
					panelPage.add(new JLabel("Please press 'Project Settings' button to specify"), null);
					panelPage.add(new JLabel("the custom download options."), null);

					panelPage.add(Box.createVerticalStrut(10), null);
					
					// Opens the project settings dialog through the shared handler's advanced-page
					// branch.
					JButton buttonTemp3 = new JButton();
					buttonTemp3.setText("Project Settings");
					buttonTemp3.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							buttonTemp_actionPerformed(e);
						}
					});
					panelPage.add(buttonTemp3, null);
					
					break;

				case PRJWIZ_FINISH: 	
					panelPage.add(new JLabel("Congratulations!"), null);
					panelPage.add(new JLabel("That's it, just press the Finish now to complete"), null);
					panelPage.add(new JLabel("creation of the project."), null);
					panelPage.add(Box.createVerticalStrut(15), null);
					panelPage.add(labHR, null);
					panelPage.add(Box.createVerticalStrut(10), null);
					panelPage.add(new JLabel("You also have the option to save the project and "), null);
					panelPage.add(new JLabel("start the download when you press "), null);
					panelPage.add(new JLabel("the 'Finish' button."), null);
					panelPage.add(Box.createVerticalStrut(10), null);
					
					// Both check boxes are read back into m_bStartDownload and m_bDontShowAgain,
					// which the caller reads through the getters.
					m_nPRJWIZ_FINISH_Download = getNextComponentIndex(panelPage);
					JCheckBox checkStartDownload = new JCheckBox("Save the project and start the download now");
					panelPage.add(checkStartDownload, null, m_nPRJWIZ_FINISH_Download);
					
					panelPage.add(Box.createVerticalStrut(10), null);
					panelPage.add(new JLabel("You can also start the download later by pressing "), null);
					panelPage.add(new JLabel("the 'Start Download' button on the toolbar."), null);
					
					panelPage.add(Box.createVerticalStrut(10), null);
					
					m_nPRJWIZ_FINISH_DontShow = getNextComponentIndex(panelPage);
					JCheckBox checkDontShow = new JCheckBox("Don't show this wizard again");
					panelPage.add(checkDontShow, null, m_nPRJWIZ_FINISH_DontShow);
					
					break;
 
			}
			
			// Panels are added in loop order, so panel i is the page with constant value i.
			addPagePanel(panelPage);
		}
	}

	/**
	 * Moves the current page index forward when direction is true and backward otherwise,
	 * returning false and leaving the index unchanged when no move is possible. Pages are skipped
	 * by branch: for example, with FILE chosen, forward from URL (2) goes to IMPORTURL (4), and
	 * with defaults chosen, forward from OPTIONS (7) goes to FINISH (9) and back from FINISH
	 * returns to 7.
	 */
	protected boolean changeCurPageIndex(boolean direction)
	{
		
		// Because && binds tighter than ||, this rejects a forward move from the last page or a
		// backward move from the first before any page-specific rule runs.
		if (direction && m_nCurPageIndex >= (m_nPageQuant - 1) ||
				!direction && m_nCurPageIndex <= 0
		)
			return false;

		switch (m_nCurPageIndex)
		{
			case PRJWIZ_START:
				if (direction)
					m_nCurPageIndex++;
				else
					return false;
				break;
			case PRJWIZ_URL:
				if (direction)
				{
					// Relies on m_nDefineURL holding the choice stored when the URL page's data
					// was last read.
					if (m_nDefineURL == DEF_URL_TYPE)
						m_nCurPageIndex = PRJWIZ_TYPEURL;
					else
						m_nCurPageIndex = PRJWIZ_IMPORTURL;
				}
				else
					m_nCurPageIndex--;
				break;
			case PRJWIZ_TYPEURL:
			// Both start-address pages lead forward to SECURITY and back to URL, so whichever
			// method was used is left the same way.
			case PRJWIZ_IMPORTURL:
				if (direction)
				{
					m_nCurPageIndex = PRJWIZ_SECURITY;
				}
				else
					m_nCurPageIndex = PRJWIZ_URL;
				break;
				
			case PRJWIZ_OPTIONS:
				if (direction)
				{
					// Skips ADVANCED when defaults are kept; 7 goes straight to 9.
					if (m_bUseDefaults)
						m_nCurPageIndex = PRJWIZ_FINISH;
					else
						m_nCurPageIndex = PRJWIZ_ADVANCED;
				}
				else
					m_nCurPageIndex--;
				break;
			case PRJWIZ_ADVANCED:
				if (direction)
					m_nCurPageIndex = PRJWIZ_FINISH;
				else
					m_nCurPageIndex--;
				break;
			// Finish never moves forward; backward retraces the branch taken from OPTIONS.
			case PRJWIZ_FINISH:
				if (direction)
				{
					return false;
				}
				else
				{
					if (m_bUseDefaults)
						m_nCurPageIndex = PRJWIZ_OPTIONS;
					else
						m_nCurPageIndex = PRJWIZ_ADVANCED;
				}
				break;
			// Forward goes to DIRECTORY through the plain increment; backward must return to
			// whichever start-address page was used.
			case PRJWIZ_SECURITY:
				if (direction)
					m_nCurPageIndex++;
				else
				{
					if (m_nDefineURL == DEF_URL_TYPE)
						m_nCurPageIndex = PRJWIZ_TYPEURL;
					else
						m_nCurPageIndex = PRJWIZ_IMPORTURL;
				}
				break;
				
			// Covers TITLE and DIRECTORY, which step by one in both directions: for example,
			// DIRECTORY (6) goes back to SECURITY (5) and forward to OPTIONS (7).
			default:
				if (direction)
					m_nCurPageIndex++;
				else
					m_nCurPageIndex--;
				break;
		}


		return true;
	}

	/**
	 * Fills the current page's controls from the project and the wizard's choice fields, moves
	 * focus to the main control, then re-evaluates Next. Pages without inputs change nothing but
	 * the button state. The method always returns true.
	 */
	protected boolean setCurPageData()
	{
		JPanel curPanel = getCurPagePanel();

		switch (m_nCurPageIndex)
		{
			case PRJWIZ_TITLE:
				JTextField edProjectTitle = (JTextField)curPanel.getComponent(m_nPRJWIZ_TITLE_Edit);
				// An empty title is replaced with "New Project" in the project itself, not only in
				// the field, so the project carries that title even before the page is read back.
				if (m_wcProjectData.m_strProjectTitle.length() == 0)
					m_wcProjectData.m_strProjectTitle = "New Project";
				edProjectTitle.setText(m_wcProjectData.m_strProjectTitle);
				edProjectTitle.requestFocus();
				break;
				
			case PRJWIZ_URL:
				int ref1 = 0;
				// Any value other than the two known ones falls back to the enter-URL button.
				switch (m_nDefineURL)
				{
					case DEF_URL_TYPE:
						ref1 = m_nPRJWIZ_URL_Enter_URL;
						break;
					case DEF_URL_FILE:
						ref1 = m_nPRJWIZ_URL_Select_File;
						break;
					default:
						ref1 = m_nPRJWIZ_URL_Enter_URL;
				}
				JRadioButton radioTemp1 = (JRadioButton)curPanel.getComponent(ref1);
				radioTemp1.setSelected(true);
				radioTemp1.requestFocus();
				break;
				
			case PRJWIZ_TYPEURL: 
				JTextField edStartURL = (JTextField)curPanel.getComponent(m_nPRJWIZ_TYPEURL_Url);
				// The typed URL and the imported file name share m_strStartURL[0], so switching
				// methods shows whatever the other page last stored.
				edStartURL.setText(m_wcProjectData.m_strStartURL[0]);
				edStartURL.requestFocus();
				break;

			case PRJWIZ_IMPORTURL: 
				JTextField edStartFileName = (JTextField)curPanel.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
				edStartFileName.setText(m_wcProjectData.m_strStartURL[0]);
				edStartFileName.requestFocus();
				break;

			case PRJWIZ_SECURITY: 	
				JTextField edUserID1 = (JTextField)curPanel.getComponent(m_nPRJWIZ_SECURITY_UserID);
				edUserID1.setText(m_wcProjectData.m_strUserID);
				edUserID1.requestFocus();
				
				JTextField edPassword1 = (JTextField)curPanel.getComponent(m_nPRJWIZ_SECURITY_Password);
				edPassword1.setText(m_wcProjectData.m_strPassword);
				break;

			case PRJWIZ_DIRECTORY: 	
				JTextField edDirectory = (JTextField)curPanel.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
				String strDirName = m_wcProjectData.m_strProjectDir;
				// When no directory is set yet, a default is computed from the project and
				// options. It goes only into the text field and reaches the project when this
				// page's data is read back.
				if (strDirName.length() == 0)
				{
					WCUrl wcUrl = new WCUrl();
					strDirName = wcUrl.getDefaultProjectDir(m_wcProjectData, m_wcOptions);
				}

				edDirectory.setText(strDirName);
				edDirectory.requestFocus();
				break;
				
			case PRJWIZ_OPTIONS: 
				// Selects the button that matches m_bUseDefaults; grouping deselects the other
				// one.
				JRadioButton radioTemp = (JRadioButton)curPanel.getComponent(m_bUseDefaults?m_nPRJWIZ_OPTIONS_Default:m_nPRJWIZ_OPTIONS_Custom);
				radioTemp.setSelected(true);
				radioTemp.requestFocus();
				break;
				
			case PRJWIZ_FINISH: 	
				JCheckBox checkStartDownload = (JCheckBox)curPanel.getComponent(m_nPRJWIZ_FINISH_Download);
				checkStartDownload.setSelected(m_bStartDownload);
				
				JCheckBox checkDontShow = (JCheckBox)curPanel.getComponent(m_nPRJWIZ_FINISH_DontShow);
				checkDontShow.setSelected(m_bDontShowAgain);
				break;
		}
		
		// Runs after the fields are filled, so Next reflects their new text; for example, a title
		// filled with "New Project" leaves Next enabled.
		enableNextButton();
		
		return true;
	}

	/**
	 * Copies the current page's controls into the project or into the wizard's choice fields. The
	 * start and advanced pages have no inputs and change nothing. The method always returns true.
	 */
	protected boolean getCurPageData()
	{
		JPanel curPanel = this.getCurPagePanel();
		
		switch (m_nCurPageIndex)
		{
			case PRJWIZ_TITLE: 			
				JTextField edProjectTitle = (JTextField)curPanel.getComponent(m_nPRJWIZ_TITLE_Edit);
				m_wcProjectData.m_strProjectTitle = edProjectTitle.getText();
				break;
				
			case PRJWIZ_URL: 
				// Only the first button is checked, so any state other than that button being
				// selected is stored as FILE.
				JRadioButton radioTemp = (JRadioButton)curPanel.getComponent(m_nPRJWIZ_URL_Enter_URL);
				if (radioTemp.isSelected())
					m_nDefineURL = DEF_URL_TYPE;
				else
					m_nDefineURL = DEF_URL_FILE;
				break;

			case PRJWIZ_TYPEURL: 		
				JTextField edStartURL = (JTextField)curPanel.getComponent(m_nPRJWIZ_TYPEURL_Url);
				// Stored unvalidated into the first start-URL slot; only emptiness is checked, and
				// that is done by enableNextButton.
				m_wcProjectData.m_strStartURL[0] = edStartURL.getText();
				break;
				
			case PRJWIZ_IMPORTURL: 		
				JTextField edStartFileName = (JTextField)curPanel.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
				m_wcProjectData.m_strStartURL[0] = edStartFileName.getText();
				break;
				
			case PRJWIZ_SECURITY: 	
				JTextField edUserID1 = (JTextField)curPanel.getComponent(m_nPRJWIZ_SECURITY_UserID);
				m_wcProjectData.m_strUserID = edUserID1.getText();
				
				JTextField edPassword1 = (JTextField)curPanel.getComponent(m_nPRJWIZ_SECURITY_Password);
				m_wcProjectData.m_strPassword = edPassword1.getText();
				break;
				
			case PRJWIZ_DIRECTORY: 		
				JTextField edDirectory = (JTextField)curPanel.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
				m_wcProjectData.m_strProjectDir = edDirectory.getText();
				break;
				
			case PRJWIZ_OPTIONS:
				JRadioButton radioOptDef = (JRadioButton)curPanel.getComponent(m_nPRJWIZ_OPTIONS_Default);
				// This value feeds the OPTIONS and FINISH branches of changeCurPageIndex.
				m_bUseDefaults = radioOptDef.isSelected();
				break;

			case PRJWIZ_FINISH: 	
				JCheckBox checkStartDownload = (JCheckBox)curPanel.getComponent(m_nPRJWIZ_FINISH_Download);
				m_bStartDownload = checkStartDownload.isSelected();
				
				JCheckBox checkDontShow = (JCheckBox)curPanel.getComponent(m_nPRJWIZ_FINISH_DontShow);
				m_bDontShowAgain = checkDontShow.isSelected();
				break;
		}
		
		return true;
	}
 
	// Enables buttonNext depending on the current page; returns false if it is disabled
	private boolean enableNextButton()
	{
		// Only the title, typed-URL and directory pages can disable Next, each by an empty field;
		// every other page leaves it enabled.
		boolean bEnableNext = true;

		JPanel curPanel = this.getCurPagePanel();
		
		switch (m_nCurPageIndex)
		{
			case PRJWIZ_TITLE:
				JTextField edProjectTitle = (JTextField)curPanel.getComponent(m_nPRJWIZ_TITLE_Edit);
				bEnableNext = edProjectTitle.getText().length() > 0;
				break;
			case PRJWIZ_TYPEURL: 
				JTextField edStartURL = (JTextField)curPanel.getComponent(m_nPRJWIZ_TYPEURL_Url);
				bEnableNext = edStartURL.getText().length() > 0;
				break;
			case PRJWIZ_DIRECTORY: 	
				JTextField edDirectory = (JTextField)curPanel.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
				bEnableNext = edDirectory.getText().length() > 0;
				break;
		}
		
		buttonNext.setEnabled(bEnableNext);
		// Making Next the default button lets Enter advance the wizard; this happens only while
		// Next is enabled.
		if (bEnableNext)
			this.getRootPane().setDefaultButton(buttonNext);
		
		return bEnableNext;
	}
  
	/**
	 * Handles every Browse and settings button, relying on the current page index to know which
	 * one was pressed. Pages other than the three handled ones do nothing.
	 */
	private void buttonTemp_actionPerformed(ActionEvent e)
	{
		JPanel curPanel = getCurPagePanel();
  
		switch (m_nCurPageIndex)
		{
			case PRJWIZ_IMPORTURL: 
				JFileChooser fileChooser = new JFileChooser();
				WCFileFilter fileFilter = new WCFileFilter();
				fileFilter.addExtension("htm");
				fileFilter.addExtension("html");
				fileFilter.setDescription("Web Files");
				fileChooser.setFileFilter(fileFilter);
				 
				// A cancelled chooser returns early, leaving the text field unchanged.
				if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;

				String strLocalName = fileChooser.getSelectedFile().getPath(); // returns a string
				
				JTextField edStartFileName = (JTextField)curPanel.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
				edStartFileName.setText(strLocalName);
				break;

			case PRJWIZ_DIRECTORY: 	
				JTextField edDirectory = (JTextField)curPanel.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
				
				JFileChooser fileChooser1 = new JFileChooser();
				fileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				File currentDir = new File(edDirectory.getText());
				// The chooser starts in the typed directory only if that path exists on disk;
				// otherwise it opens at its own default location.
				if (currentDir != null && currentDir.exists())
					fileChooser1.setCurrentDirectory(currentDir);
				
				if (fileChooser1.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				
				String strDirName = fileChooser1.getSelectedFile().getPath(); // returns a string
				edDirectory.setText(strDirName);
				
				// The picked directory is also stored in the global options, so the choice
				// outlives this wizard.
				m_wcOptions.setLastDirName(strDirName);
				
				break;
				
			case PRJWIZ_ADVANCED:
					// Opens modally over the main frame and edits the same project object, so
					// changes made there are already in the project when the wizard continues.
					WCProjectSettings wcProjectSettings = new WCProjectSettings(m_wcFrame, true, m_wcProjectData, false);
					wcProjectSettings.setShownPage(1);
					wcProjectSettings.showDialog();					
				break;

		}
	}

	/**
	 * Records a successful finish; getFinishedOK reports it afterwards.
	 */
	protected void finishedOK()
	{
		this.m_bFinishedOK = true;
	}

	public boolean getFinishedOK()
	{
		return this.m_bFinishedOK;
	}

	/**
	 * Holds the finish-page check box state only as of the last time that page's data was read
	 * back.
	 */
	public boolean getStartDownload()
	{
		return m_bStartDownload;
	}
	
	/**
	 * Like getStartDownload, this is false unless the finish page's data was read back with the
	 * box ticked.
	 */
	public boolean getDontShowAgain()
	{
		return m_bDontShowAgain;
	}
	
}
