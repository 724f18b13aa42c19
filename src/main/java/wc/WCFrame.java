/*
 * Builds and runs the main window of a website-download program. The window has a menu bar, a main
 * toolbar and a status bar. A split pane sits in the middle: its left tabs hold the projects tree,
 * the contents tree and a log pane, and its right tabs hold a browser panel and a download-info
 * panel. The constructor loads the options, creates the components, links itself and the options
 * into the shared WCDoc, and then lays everything out in jbInit. Menu items and toolbar buttons
 * route to handler methods that ask WCDoc for the real work, and most of them end by calling
 * updateMenuToolbarItems, which recomputes enabled states from WCDoc's flags. Project loading runs
 * on a WCDocThread and comes back through the load callbacks, while two one-shot Swing timers
 * deliver to this frame's actionPerformed for the registration and new-version checks.
 */
package wc;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The frame implements ActionListener only for its two timers; every menu item and button gets its
 * own anonymous listener that forwards to a named handler method, so the toolbar and the menus can
 * share the same handlers.
 */
@SuppressWarnings("serial")
//=====================================================================
public class WCFrame extends JFrame implements ActionListener
{

        // Frame parameters here
    static final int FRAME_WIDTH = 600;
    /**
     * Initial frame size in pixels, applied once in jbInit through setSize before the components
     * are added.
     */
    static final int FRAME_HEIGHT = 500;
    /**
     * Initial divider position in pixels from the left edge, set at the end of jbInit. Later
     * divider moves come from the contents toggle and from setSplitLocation, both of which read
     * the location stored in the options.
     */
    static final int DIVIDER_LOC = 250;

    // Tabs for left Tabbed Pane
    static final int TAB_PROJECTS = 0;
    /**
     * These indexes must match the order of the add calls in jbInit, because setIconAt addresses
     * tabs by position; adding or reordering a left tab means renumbering these constants.
     */
    static final int TAB_CONTENTS = 1;
    static final int TAB_LOGFILE = 2;

    // Tabs for Right Tabbed Pane
    static final int TAB_BROWSER = 0;
    /**
     * Right-tab indexes, used by setIconAt in jbInit and by the handlers that switch to the
     * download tab before starting a download, conversion or print, so its status text is in view.
     */
    static final int TAB_DOWNLOAD = 1;

    // Toolbar Size
    private int m_nMAIN_TB_BUTTON_WIDTH;
    /**
     * Main toolbar button size, taken in createMainToolbar from the New icon's size, or 48 by 48
     * when that icon did not load. All main buttons use this one size.
     */
    private int m_nMAIN_TB_BUTTON_HEIGHT;
    /**
     * Sub-toolbar button size, fixed at 30 by 27 in createMainToolbar. createProjectsToolbar and
     * createTreeToolbar read these two values, so createMainToolbar has to run before them, as
     * jbInit arranges.
     */
    public int m_nSUB_TB_BUTTON_WIDTH;
    public int m_nSUB_TB_BUTTON_HEIGHT;

    /**
     * The frame's content pane cast to JPanel in jbInit. It uses borderLayout1 and holds the main
     * toolbar to the north, the status bar to the south and the split pane in the centre.
     */
    JPanel contentPane;


    // WCTextPane Extension
    //=====================================================================
    public class WCTextPane extends JTextPane
    {
        /**
         * Lets the log pane follow the viewport width only while its content fits. Once the
         * preferred width exceeds the visible width, it returns false, so long lines keep their
         * width and the horizontal scroll bar scrolls them instead of wrapping. Example: preferred
         * width 800 in a 400-pixel viewport gives false; preferred 300 gives true and the text
         * fills the width.
         */
        public boolean getScrollableTracksViewportWidth()
        {
           Component parent  = getParent();
           ComponentUI ui    = getUI();

           // getParent is the viewport of jScrollPaneLog, because the pane is wrapped in that
           // scroll pane in createComponents; the method assumes a parent exists when Swing asks.
           return ui.getPreferredSize(this).width <= parent.getSize().width;
        }
    }


  // WC Button Listener
  //=====================================================================
  public static class WCButtonMouseListener implements MouseListener 
    {
    /**
     * Draws the button border as a rollover highlight only while the button is enabled. The
     * buttons start with setBorderPainted(false), so a disabled button shows no hover effect.
     */
    public void mouseEntered(MouseEvent ev)
        {
        // The cast relies on this listener being attached only to JButton sources.
        // createMainToolbar and the two sub-toolbar builders add it to JButtons only, and the
        // contents JToggleButton gets none.
        JButton b = (JButton)ev.getSource();
        if( b.isEnabled() )
            b.setBorderPainted( true );
        else
            b.setBorderPainted( false );
        }
    /**
     * Removes the border when the pointer leaves, whatever the enabled state, so every button
     * returns to its flat look.
     */
    public void mouseExited(MouseEvent ev)
        {
        JButton b = (JButton)ev.getSource();
        if( b.isEnabled() )
            b.setBorderPainted( false );
        else
            b.setBorderPainted( false );
        }
    /**
     * Press, release and click are ignored here; the button's ActionListener handles the click
     * itself.
     */
    public void mousePressed(MouseEvent ev) {}
    public void mouseReleased(MouseEvent ev) {}
    public void mouseClicked(MouseEvent ev) {}
    }


    // Menu Stuff
    //=================================================================  
    JMenuBar jMenuBar = new JMenuBar();

    /**
     * Menus and items are built in createMenu. They are kept as fields so that
     * updateMenuToolbarItems can enable and disable them whenever document state changes.
     */
    JMenu jMenuFile;
    JMenuItem jMenuFileNew;
    JMenuItem jMenuFileOpen;
    JMenuItem jMenuFileClose;
    JMenuItem jMenuFileSave;
    JMenuItem jMenuFileSaveAs;
    JMenuItem jPrintWebsite;
    JMenuItem jPrintFolder;
    JMenuItem jMenuFileExit;
    /**
     * Open Recent submenu, emptied and refilled by createRecentMenu each time the File menu opens.
     * On Mac OS createRecentMenu also replaces this object with a new JMenu, so code should read
     * this field fresh rather than keep its own reference.
     */
    JMenu jMenuRecent;
    JMenu jSubMenuPrint;
    JMenu jMenuEdit;
    JMenuItem jMenuEditCut;
    JMenuItem jMenuEditCopy;
    JMenuItem jMenuEditPaste;
    JMenuItem jMenuEditOptions;
    JMenu jMenuProject;
    JMenuItem jMenuProjectStart;
    JMenuItem jMenuProjectStop;
    JMenuItem jMenuProjectPause;
    JMenuItem jMenuProjectSettings;
    JMenuItem jMenuProjectAddUrlFilter;
    JMenuItem jMenuProjectSelectDownload;
    JMenuItem jMenuProjectConvertLinks;
    JMenu jMenuWindow;
    JMenuItem jMenuWindowMinimize;
    JMenu jMenuHelp;
    JMenuItem jMenuHelpIndex;
    JMenuItem jMenuHelpContact;
    JMenuItem jMenuHelpWebsite;
    JMenuItem jMenuHelpRegister;
    JMenuItem jMenuHelpNewVersion;
    JMenuItem jMenuHelpAbout;

    // Toolbar Stuff
    //=================================================================  
    JToolBar jMainToolBar = new JToolBar();
    /**
     * The tree toolbar sits above the contents tree and the projects toolbar above the projects
     * tree. Both are sized from the sub-toolbar dimensions and enabled by enableTreeToolbar and
     * enableProjectsToolbar.
     */
    JToolBar jTreeToolBar = new JToolBar();
    JToolBar jProjectsToolBar = new JToolBar();
  
    // Toolbar Buttons
    JButton buttonNew = new JButton();
    JButton buttonOpen = new JButton();
    JButton buttonClose = new JButton();
    JButton buttonSave = new JButton();
    JButton buttonStart = new JButton();
    JButton buttonStop = new JButton();
    JButton buttonBrowse = new JButton();
    JButton buttonPause = new JButton();
    JButton buttonSettings = new JButton();
    JButton buttonOptions = new JButton();
    /**
     * A toggle rather than a plain button: its selected state is the show or hide flag for the
     * left pane. buttonContents_actionPerformed reads it, onExit saves it, and setSplitLocation
     * restores it from the options.
     */
    JToggleButton buttonContents = new JToggleButton();
    JButton buttonTreeExpand = new JButton();
    JButton buttonTreeCollapse = new JButton();
    JButton buttonTreeRoot = new JButton();
    JButton buttonTreeProperties = new JButton();
    JButton buttonProjectsLoad = new JButton();
    JButton buttonProjectsDelete = new JButton();
    JButton buttonProjectsBrowse = new JButton();
    JButton buttonProjectsProperties = new JButton();

    // ToolbaR Icons
    ImageIcon imageEmpty;
    /**
     * Toolbar icons, loaded in createImages. Each load block sits in one try with an empty catch,
     * so an exception part way through leaves that icon and the later ones in the same block null.
     */
    ImageIcon imageNew;
    ImageIcon imageOpen;
    ImageIcon imageClose;
    ImageIcon imageSave;
    ImageIcon imageStart;
    ImageIcon imageStop;
    ImageIcon imageBrowse;
    ImageIcon imagePause;
    ImageIcon imageSettings;
    ImageIcon imageOptions;
    ImageIcon imageContents;
  
    /**
     * Disabled-state icons. createImages sets every one of them to null, and createMainToolbar
     * checks each for null before calling setDisabledIcon, so Swing derives the disabled look from
     * the normal icon.
     */
    ImageIcon imageNew_D;
    ImageIcon imageOpen_D;
    ImageIcon imageClose_D;
    ImageIcon imageSave_D;
    ImageIcon imageStart_D;
    ImageIcon imageStop_D;
    ImageIcon imageBrowse_D;
    ImageIcon imagePause_D;
    ImageIcon imageSettings_D;
    ImageIcon imageOptions_D;
    ImageIcon imageContents_D;


 // Menu Icons
    ImageIcon imageEmpty_menu;
    /**
     * Menu icons are loaded only when the OS is not Mac OS. On Mac OS they stay null, and
     * createMenu also skips setIcon there.
     */
    ImageIcon imageNew_menu;
    ImageIcon imageOpen_menu;
    ImageIcon imageClose_menu;
    ImageIcon imageSave_menu;
    ImageIcon imageStart_menu;
    ImageIcon imageStop_menu;
    ImageIcon imagePause_menu;
    ImageIcon imageSettings_menu;
    ImageIcon imageOptions_menu;
    ImageIcon imageCut_menu;
    ImageIcon imageCopy_menu;
    ImageIcon imagePaste_menu;
    ImageIcon imageMinimize_menu;
    ImageIcon imageHelp_menu;
    ImageIcon imageRegister_menu;
    ImageIcon imageAbout_menu;

  
    // Tree and Projects toolbar icons
    ImageIcon imageTreeExpand;
    /**
     * Icons for the four contents-tree buttons and the four projects-tree buttons, loaded in the
     * last block of createImages.
     */
    ImageIcon imageTreeCollapse;
    ImageIcon imageTreeRoot;
    ImageIcon imageTreeProperties;
    ImageIcon imageProjectsLoad;
    ImageIcon imageProjectsDelete;
    ImageIcon imageProjectsBrowse;
    ImageIcon imageProjectsProperties;

    // Status Bar
    JPanel jStatusBarPanel;
    /**
     * The status text label. All writes go through setStatusBarText, which respects
     * m_bAllowStatusBarUpdates.
     */
    JLabel m_jStatusBar;
    /**
     * Indeterminate progress bar on the right of the status bar. It is shown while a project loads
     * and hidden again by the load callbacks.
     */
    JProgressBar m_jProgressBar;

    // Main Panels
    TitledBorder titledBorder1;
    /**
     * Split pane with the left tabbed pane on one side and the right tabbed pane on the other; a
     * divider at 0 hides the left side completely.
     */
    JSplitPane jSplitPane1;
    BorderLayout borderLayout1;

    /**
     * Left tabs in TAB_PROJECTS, TAB_CONTENTS, TAB_LOGFILE order; right tabs in TAB_BROWSER,
     * TAB_DOWNLOAD order.
     */
    JTabbedPane jTabbedPane1Left;
    JTabbedPane jTabbedPane1Right;

    //=================================================================
    // Project Panel
    WCProjectTree m_wcProjectTree;
    JScrollPane jScrollPaneProjectsTree;
    JPanel jProjectsPanel;

    // Contents Panel
    WCTree m_wcTree;  
    JScrollPane jScrollPaneContentsTree;
    JPanel jContentsPanel;

    // Log Panel
    WCTextPane m_jLogFilePanel;
    JScrollPane jScrollPaneLog;

    // Browser Panel
    WCBrowserPanel m_wcBrowserPanel;
    /**
     * Browser panel shown in the right Browser or Welcome tab. Its scroll pane's scroll bar policy
     * depends on the internal-browser option read in createComponents.
     */
    JScrollPane jScrollPaneBrowser;
    JPanel jRightBrowserPanel;

    // Download Panel
    JPanel jRightDownloadPanel;
    JScrollPane jScrollPaneDownload;
    /**
     * Download information panel. Its table gets the WCDoc in the constructor, and the
     * synchronized download-info methods below forward to it.
     */
    WCDownloadPanel m_wcDownloadPanel;  

    // Dialogs
    WCOptions m_wcOptions;

    // References to Doc Object
    WCDoc m_wcDoc;  

    // Members
    private Border border1;
    /**
     * Fires 5 seconds after construction and runs the registration or license check in
     * actionPerformed, which then stops the timer, so the check runs once per program start.
     */
    private Timer m_SecTimer;
    /**
     * Created only when update checking is on and WCClass reports that a check is due. Otherwise
     * it stays null, and the source comparison in actionPerformed simply does not match it.
     */
    private Timer m_NewVersionTimer;
    /**
     * Gate for setStatusBarText. fileOpen and loadLastProject set it false after writing the
     * loading message, so no other text replaces that message until a load callback sets it true
     * again.
     */
    private boolean m_bAllowStatusBarUpdates;


  //=================================================================
  //<Constructor>
  //=================================================================
  public WCFrame( WCDoc wcDoc, String[] args ) 
  {  
    // Enable window events so that processWindowEvent() receives them
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Any exception in the steps below is printed and the constructor returns normally. The
        // steps after the failing one do not run, which can leave the frame only partly set up.
        try 
        {
            // Options are loaded from their store and then overridden by the command-line args, so
            // an argument wins over a saved value. This must happen before createComponents, which
            // reads the internal-browser option.
            m_wcOptions = new WCOptions();
            m_wcOptions.loadData();
            m_wcOptions.overrideData( args );

            // createComponents only instantiates the components. Layout, icons and listeners come
            // later in jbInit, after WCDoc is linked.
            createComponents();

           
            // The document is linked to this frame and the options before jbInit runs. jbInit
            // calls setProgarmTitle and updateMenuToolbarItems, and both read m_wcDoc.
            m_wcDoc = wcDoc;
            m_wcDoc.setFrame( this );
            m_wcDoc.setOption( m_wcOptions );

            m_wcProjectTree.setDocObject( m_wcDoc );
            m_wcTree.setDocObject( m_wcDoc );
            // The download table is reached through the panel's m_wcDownloadTable field; it is
            // given the same WCDoc as the two trees.
            m_wcDownloadPanel.m_wcDownloadTable.setDocObject( m_wcDoc );

            // Init Components
            jbInit();
            // The projects tree loads its saved list only after the layout exists, so the tree is
            // already inside its scroll pane and tab.
            m_wcProjectTree.loadData();

        // With auto-load on, loadLastProject starts a background load of recent entry 0 and
        // returns at once. The result arrives later in autoLoadLastProjectCallback.
        if( m_wcOptions.getAutoLoad() )
                loadLastProject();

        // Start Security Timer, 5 sec after the frame created
        m_SecTimer = new Timer( 5000, this );
        // The initial delay equals the period, and actionPerformed stops the timer on its first
        // firing, so the 5-second repeat never happens.
        m_SecTimer.setInitialDelay( 5000 );
        m_SecTimer.start();

        // Check for New Version Timer (2 sec after the frame created)
        if( m_wcOptions.getCheckForUpdates()         // option is ON
            && WCClass.m_verCheck.needToCheckVersion( m_wcOptions )
            )
            {
            // Same one-shot pattern, 2 seconds after construction. actionPerformed checks again
            // whether a version check is still due before running it.
            m_NewVersionTimer = new Timer( 2000, this );
            m_NewVersionTimer.setInitialDelay( 2000 );
            m_NewVersionTimer.start();
            }

        } 
        catch( Exception e ) 
        {
            // The stack trace is the only report of a construction failure; the frame is still
            // returned to the caller.
            e.printStackTrace();
        }
  }


  //=================================================================
  private void createComponents()
  {
    // Main Components
    jStatusBarPanel = new JPanel();
    // Creates the bare components. Nothing here is laid out or attached to the frame, and WCDoc is
    // not linked yet.
    m_jStatusBar = new JLabel();
    m_jProgressBar = new JProgressBar();
    jSplitPane1 = new JSplitPane();
    borderLayout1 = new BorderLayout();
    jTabbedPane1Left = new JTabbedPane();
    jTabbedPane1Right = new JTabbedPane();

    // Project Components
    m_wcProjectTree = new WCProjectTree( this );
    jScrollPaneProjectsTree = new JScrollPane( m_wcProjectTree );
    jProjectsPanel = new JPanel();

    // Contents Components
    m_wcTree = new WCTree( this );
    jScrollPaneContentsTree = new JScrollPane( m_wcTree );
    jContentsPanel = new JPanel();

    // Log Components
    m_jLogFilePanel = new WCTextPane();

    jScrollPaneLog = new JScrollPane( m_jLogFilePanel );

    // Browser Components
    m_wcBrowserPanel = new WCBrowserPanel( this );
    // With the internal web browser option on, the browser scroll pane never shows scroll bars.
    // Without it, bars appear as needed when the panel is larger than the view.
    if( m_wcOptions.getUseInternalWebBrowser() )
        {
        jScrollPaneBrowser = new JScrollPane( 
            JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER 
            );
        }
    else
        {
        jScrollPaneBrowser = new JScrollPane( 
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED 
            );
        }

    jRightBrowserPanel = new JPanel();

    // Download Components
    jRightDownloadPanel = new JPanel();
    jScrollPaneDownload = new JScrollPane();
    // The download panel is created here but placed in jScrollPaneDownload's viewport only in
    // jbInit.
    m_wcDownloadPanel = new WCDownloadPanel();
  }


  //=================================================================
  private void jbInit() throws Exception 
  {
      // The layout steps run in a fixed order. Images come before the toolbars that use them,
      // createMainToolbar before the sub-toolbars that read its sizes, and createMenu before
      // updateMenuToolbarItems. An exception anywhere ends the layout silently through the empty
      // catch at the end.
      try 
      {
      // Create Images for Buttons
      createImages();

      // Icon Images
      setIconImage( 
            Toolkit.getDefaultToolkit().createImage( 
                WCClass.getImageResource( "main/icon.gif" ) ) );

          // Status bar writes are allowed from this point, so the setStatusBarText call inside
          // createStatusBar takes effect.
          m_bAllowStatusBarUpdates = true;

      //=================================================================
      contentPane = (JPanel) this.getContentPane();

      // Contents Pane
      titledBorder1 = new TitledBorder("");
      border1 = BorderFactory.createEmptyBorder();
      contentPane.setLayout( borderLayout1 );
      // Sets the initial size to FRAME_WIDTH by FRAME_HEIGHT, 600 by 500 pixels.
      setSize( new Dimension( FRAME_WIDTH, FRAME_HEIGHT ) );

      // Create Menu
      setProgarmTitle();
      // createMenu must run before updateMenuToolbarItems, because that method calls setEnabled on
      // every menu item field it creates.
      createMenu();

      // Create Main Toolbar
      createMainToolbar();

      // Create Status Bar
      createStatusBar();

      // Fix Initial Menu and Toolbar Items
      updateMenuToolbarItems();

      // Add Toolbars
      contentPane.add( jMainToolBar, BorderLayout.NORTH );

      // Add Status Bar
      contentPane.add( jStatusBarPanel, BorderLayout.SOUTH );

      // Split Pane
            contentPane.add( jSplitPane1, BorderLayout.CENTER );

      // PROJECTS
      jProjectsPanel.setLayout( new BoxLayout( jProjectsPanel, BoxLayout.Y_AXIS ) );
      // Both children of the vertical BoxLayout get left alignment. Mixed alignments would offset
      // the narrow toolbar against the wider tree scroll pane.
      jProjectsToolBar.setAlignmentX( Component.LEFT_ALIGNMENT );
      // Reads m_nSUB_TB_BUTTON_WIDTH and HEIGHT, which createMainToolbar has already set a few
      // steps earlier.
      createProjectsToolbar();
      jProjectsPanel.add( jProjectsToolBar );
      jScrollPaneProjectsTree.setAlignmentX( Component.LEFT_ALIGNMENT );
      jProjectsPanel.add( jScrollPaneProjectsTree );


      // CONTENTS
      jContentsPanel.setLayout( new BoxLayout( jContentsPanel, BoxLayout.Y_AXIS) );
      // Same alignment and ordering rule as for the projects panel above.
      jTreeToolBar.setAlignmentX( Component.LEFT_ALIGNMENT );
      createTreeToolbar();
      jContentsPanel.add( jTreeToolBar );
      jScrollPaneContentsTree.setAlignmentX( Component.LEFT_ALIGNMENT );
      jContentsPanel.add( jScrollPaneContentsTree );

      // LOG FILE
      initLogControl();
      // The log pane always shows both scroll bars. Combined with WCTextPane's width tracking,
      // long lines scroll sideways instead of wrapping.
      jScrollPaneLog.setVerticalScrollBarPolicy( 
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      jScrollPaneLog.setHorizontalScrollBarPolicy( 
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );     

      // Left tabs
      if( WCClass.getOsType() != WCClass.OS_MAC )      
        jTabbedPane1Left.setTabPlacement( JTabbedPane.BOTTOM );
      else
        jTabbedPane1Left.setTabPlacement( JTabbedPane.TOP );

      // Projects tab
      jTabbedPane1Left.add( jProjectsPanel, "Projects" );
      // setIconAt addresses the tab by index, so each call must follow the add that creates the
      // tab at that index.
      jTabbedPane1Left.setIconAt( 
        TAB_PROJECTS, new ImageIcon(  WCClass.getImageResource( "tabs/projects.gif" ) ) );

      // Contents Tab
      jTabbedPane1Left.add( jContentsPanel, "Contents" );
      jTabbedPane1Left.setIconAt( 
        TAB_CONTENTS, new ImageIcon(  WCClass.getImageResource( "tabs/contents.gif" ) ) );

      // Log Tab
      jTabbedPane1Left.add( jScrollPaneLog, "Log File" );
      jTabbedPane1Left.setIconAt( 
        TAB_LOGFILE, new ImageIcon(  WCClass.getImageResource( "tabs/log_file.gif" ) ) ); 

      // BROWSER
      jScrollPaneBrowser.setBorder(BorderFactory.createEmptyBorder());
      // The browser panel fills the viewport of a borderless scroll pane. Autoscroll is turned off
      // so that dragging inside the browser does not scroll the pane.
      jScrollPaneBrowser.setViewportView( m_wcBrowserPanel );
      jScrollPaneBrowser.setAutoscrolls(false);
      jRightBrowserPanel.setLayout( new BorderLayout() );
      jRightBrowserPanel.add( jScrollPaneBrowser, BorderLayout.CENTER );
      jRightBrowserPanel.setLayout( new BoxLayout( jRightBrowserPanel, BoxLayout.Y_AXIS ) );
      jRightBrowserPanel.add( jScrollPaneBrowser, null );

      // DOWNLOAD
      jScrollPaneDownload.setBorder(BorderFactory.createEmptyBorder());
      // The download panel likewise sits in a borderless scroll pane inside a vertical BoxLayout
      // panel.
      jScrollPaneDownload.setViewportView( m_wcDownloadPanel );
      jRightDownloadPanel.setLayout( new BoxLayout( jRightDownloadPanel, BoxLayout.Y_AXIS ) );
      jRightDownloadPanel.add( jScrollPaneDownload, null );

      // Right tabs
      if( WCClass.getOsType() != WCClass.OS_MAC )      
        jTabbedPane1Right.setTabPlacement( JTabbedPane.BOTTOM );
      else
        jTabbedPane1Right.setTabPlacement( JTabbedPane.TOP );       

      // Browser Panel
      jTabbedPane1Right.add( jRightBrowserPanel,  WCClass.s_bAllowInternalWebBrowser ? "Browser" : "Welcome" );
      jTabbedPane1Right.setIconAt( 
        TAB_BROWSER, new ImageIcon(  WCClass.getImageResource( "tabs/browser.gif" ) ) );

      // Download Panel
      jTabbedPane1Right.add( jRightDownloadPanel, "Download Info" );
      jTabbedPane1Right.setIconAt( 
        TAB_DOWNLOAD, new ImageIcon(  WCClass.getImageResource( "tabs/download.gif" ) ) );


      // The left tabs go on the left of the split and the right tabs on the right; DIVIDER_LOC
      // then sets the initial divider position.
      jSplitPane1.add( jTabbedPane1Left,  JSplitPane.LEFT );
      jSplitPane1.add( jTabbedPane1Right,  JSplitPane.RIGHT );  

      jSplitPane1.setDividerLocation( DIVIDER_LOC );  

      // true means a startup call. showWelcomeFiles skips the page when the welcome option is off
      // or the project's first page is to be shown instead.
      showWelcomeFiles( true );
      }
      catch( Exception e ) { }
  }


  //=================================================================
  private void createImages()
  {
    // Normal images
    try
    {
      // Normal toolbar icons, all in one try block. An exception stops the loads after it and
      // leaves those icons null, and the toolbar buttons then show no image.
      imageEmpty = new ImageIcon( WCClass.getImageResource( "toolbar/empty.gif" ) );
      imageNew = new ImageIcon( WCClass.getImageResource( "toolbar/new.png" ) );
      imageOpen = new ImageIcon( WCClass.getImageResource( "toolbar/open.png" ) );
      imageClose = new ImageIcon( WCClass.getImageResource( "toolbar/close.png" ) );
      imageSave = new ImageIcon( WCClass.getImageResource( "toolbar/save.png" ) );
      imageStart = new ImageIcon( WCClass.getImageResource( "toolbar/start.png" ) );
      imagePause = new ImageIcon( WCClass.getImageResource( "toolbar/pause.png" ) );
      imageStop = new ImageIcon( WCClass.getImageResource( "toolbar/stop.png" ) );
      imageBrowse = new ImageIcon( WCClass.getImageResource( "toolbar/browse.png" ) );
      imageSettings = new ImageIcon( WCClass.getImageResource( "toolbar/project_settings.png" ) );
      imageOptions = new ImageIcon( WCClass.getImageResource( "toolbar/program_options.png" ) );
      imageContents = new ImageIcon( WCClass.getImageResource( "toolbar/contents.png" ) );
    }
    catch( Exception ex )  { }

    // Disabled Images
    try
    {
      // Every disabled icon is set to null. createMainToolbar tests each for null, so no button
      // gets an explicit disabled icon.
      imageContents_D = null;
      imageOptions_D  = null;
      imageSettings_D = null;
      imageBrowse_D = null;
      imageStop_D = null;
      imagePause_D = null;
      imageStart_D = null;
      imageSave_D = null;
      imageClose_D = null;
      imageOpen_D = null;
      imageNew_D = null;
    }
    catch( Exception ex )  { }

    // Menu icons
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
      try
        {
        // Menu icons load only off Mac OS, matching createMenu, which assigns menu icons only off
        // Mac OS.
        imageEmpty_menu = new ImageIcon( WCClass.getImageResource( "menu/empty.gif" ) );
        imageNew_menu = new ImageIcon( WCClass.getImageResource( "menu/new.png" ) );
        imageOpen_menu = new ImageIcon( WCClass.getImageResource( "menu/open.png" ) );
        imageClose_menu = new ImageIcon( WCClass.getImageResource( "menu/close.png" ) );
        imageSave_menu = new ImageIcon( WCClass.getImageResource( "menu/save.png" ) );
        imageStart_menu = new ImageIcon( WCClass.getImageResource( "menu/start.png" ) );
        imagePause_menu = new ImageIcon( WCClass.getImageResource( "menu/pause.png" ) );
        imageStop_menu = new ImageIcon( WCClass.getImageResource( "menu/stop.png" ) );
        imageSettings_menu = new ImageIcon( WCClass.getImageResource( "menu/project_settings.png" ) );
        imageOptions_menu = new ImageIcon( WCClass.getImageResource( "menu/program_options.png" ) );
        imageCut_menu = new ImageIcon( WCClass.getImageResource( "menu/cut.png" ) );
        imageCopy_menu = new ImageIcon( WCClass.getImageResource( "menu/copy.png" ) );
        imagePaste_menu = new ImageIcon( WCClass.getImageResource( "menu/paste.png" ) );
        imageMinimize_menu = new ImageIcon( WCClass.getImageResource( "menu/minimize.png" ) );
        imageHelp_menu  = new ImageIcon( WCClass.getImageResource( "menu/help.png" ) );
        imageRegister_menu  = new ImageIcon( WCClass.getImageResource( "menu/register.png" ) );
        imageAbout_menu = new ImageIcon( WCClass.getImageResource( "menu/about.png" ) );
        }
      catch( Exception ex )  { }
      }

    // Tree Panel
    try
    {
      // Sub-toolbar icons. The projects icons and the tree icons share one try block, so an
      // exception in a projects icon also leaves the tree icons null.
      imageProjectsLoad = new ImageIcon(  WCClass.getImageResource( "toolbar/projects/load.png" ) );
            imageProjectsDelete = new ImageIcon(  WCClass.getImageResource( "toolbar/projects/delete.png" ) );
            imageProjectsBrowse = new ImageIcon(  WCClass.getImageResource( "toolbar/projects/browse.png" ) );
      imageProjectsProperties = new ImageIcon(  WCClass.getImageResource( "toolbar/projects/properties.png" ) );


      // Project Panel
      imageTreeExpand   = new ImageIcon(  WCClass.getImageResource( "toolbar/tree/expand.png" ) );
      imageTreeCollapse   = new ImageIcon(  WCClass.getImageResource( "toolbar/tree/collapse.png" ) );
      imageTreeRoot     = new ImageIcon(  WCClass.getImageResource( "toolbar/tree/root.png" ) );
      imageTreeProperties = new ImageIcon(  WCClass.getImageResource( "toolbar/tree/properties.png" ) );
    }
    catch( Exception ex )  { }
  }

  
  //=================================================================
  private void createMenu()
  {
    // Menu Items
    jMenuFile = new JMenu( "File" );
        // Opening the File menu rebuilds the recent-projects submenu from the options and
        // refreshes enabled states. Both depend on data that may have changed since the menu was
        // last opened.
        jMenuFile.addMenuListener(new MenuListener() 
        {
            public void menuSelected( MenuEvent e) 
            {
                createRecentMenu();
                updateMenuToolbarItems();
            }
            public void menuDeselected(MenuEvent e)   {}
            public void menuCanceled(MenuEvent e)     {}
        });

    jMenuFileNew = new JMenuItem( "New..." );
        // The accelerator uses the platform's menu shortcut modifier, Ctrl on most systems and
        // Command on Mac OS, so one line serves every platform.
        jMenuFileNew.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    // Each item forwards to a named handler method. The toolbar button handlers call the same
    // methods, so menu and toolbar run identical code.
    jMenuFileNew.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileNew_actionPerformed(e);
        }
      });

    jMenuFileOpen = new JMenuItem( "Open..." );
        jMenuFileOpen.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuFileOpen.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileOpen_actionPerformed(e);
        }
      });

    jMenuFileClose= new JMenuItem( "Close" );
        jMenuFileClose.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuFileClose.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileClose_actionPerformed(e);
        }
      });

    jMenuFileSave= new JMenuItem( "Save" );
        jMenuFileSave.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuFileSave.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileSave_actionPerformed(e);
        }
      });

    // Save As has no accelerator, unlike Save, and maps to fileSave(true).
    jMenuFileSaveAs = new JMenuItem( "Save As..." );
    jMenuFileSaveAs.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileSaveAs_actionPerformed(e);
        }
      });
    
    // The Print submenu holds two items: print the whole website, or print the files of the folder
    // selected in the contents tree.
    jSubMenuPrint = new JMenu( "Print" );
    
    jPrintWebsite = new JMenuItem("Print Website...");
    jPrintWebsite.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jPrintWebsite_actionPerformed(e);
        }
      });
    
    jPrintFolder = new JMenuItem("Print All Files in Folder...");
    jPrintFolder.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jPrintFolder_actionPerformed(e);
        }
      });

    jMenuFileExit = new JMenuItem( "Exit" );
    jMenuFileExit.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuFileExit_actionPerformed(e);
        }
      });

    // Open Recent is filled only when the File menu is selected, through createRecentMenu.
    jMenuRecent = new JMenu( "Open Recent" );

    jMenuEdit = new JMenu( "Edit" );
        // Opening Edit refreshes Cut, Copy and Paste. Their states depend on the focused
        // component's selection and on the clipboard, which change without any event this frame
        // listens to.
        jMenuEdit.addMenuListener( new MenuListener() 
        {
            public void menuSelected(MenuEvent e) 
            {
                updateMenuToolbarItems();
            }
            public void menuDeselected(MenuEvent e)   {}
            public void menuCanceled(MenuEvent e)     {}

        });
        
        
    jMenuEditCut = new JMenuItem( "Cut" );
        jMenuEditCut.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuEditCut.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuEditCut_actionPerformed(e);
        }
      });

    jMenuEditCopy = new JMenuItem( "Copy" );
        jMenuEditCopy.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuEditCopy.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuEditCopy_actionPerformed(e);
        }
      });

    jMenuEditPaste = new JMenuItem( "Paste" );
        jMenuEditPaste.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuEditPaste.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuEditPaste_actionPerformed(e);
        }
      });

    // Program options dialog. Off Mac OS it sits under Edit; on Mac OS the item is not added to
    // any menu.
    jMenuEditOptions = new JMenuItem( "WebCopier Options..." );
    jMenuEditOptions.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuEditOptions_actionPerformed(e);
        }
      });

    jMenuProject = new JMenu( "Project" );
        // The Project, Window and Help menus also refresh enabled states when opened, so what they
        // show matches current document flags.
        jMenuProject.addMenuListener(new MenuListener() 
        {
            public void menuSelected(MenuEvent e) 
            {
                updateMenuToolbarItems();
            }
            public void menuDeselected(MenuEvent e)   {}
            public void menuCanceled(MenuEvent e)     {}
        });

    // The Start, Stop and Pause items map to the download handlers, which also switch tabs or
    // update the status text.
    jMenuProjectStart = new JMenuItem( "Start Download" );
        jMenuProjectStart.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectStart_actionPerformed(e);
        }
      });

    jMenuProjectStop = new JMenuItem( "Stop Download" );
    jMenuProjectStop.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectStop_actionPerformed(e);
        }
      });

    jMenuProjectPause = new JMenuItem( "Pause Download" );
    jMenuProjectPause.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectPause_actionPerformed(e);
        }
      });

    jMenuProjectSettings = new JMenuItem( "Project Settings" );
    jMenuProjectSettings.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectSettings_actionPerformed(e); 
        }
      });

    jMenuProjectAddUrlFilter = new JMenuItem( "Add URL Filter..." );
        jMenuProjectAddUrlFilter.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectAddUrlFilter_actionPerformed(e);
        }
      });


    // Passes the contents-tree selection to WCDoc as the set of nodes for the next download.
    jMenuProjectSelectDownload = new JMenuItem( "Select for next download" );
    jMenuProjectSelectDownload.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectSelectDownload_actionPerformed(e);
        }
      });

    jMenuProjectConvertLinks = new JMenuItem( "Convert Links" );
        jMenuProjectConvertLinks.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuProjectConvertLinks_actionPerformed(e);
        }
      });

    jMenuWindow = new JMenu( "Window" );
        jMenuWindow.addMenuListener(new MenuListener() 
        {
            public void menuSelected(MenuEvent e) 
            {
                updateMenuToolbarItems();
            }
            public void menuDeselected(MenuEvent e)   {}
            public void menuCanceled(MenuEvent e)     {}
        });
    jMenuWindowMinimize = new JMenuItem( "Minimize Window" );
        jMenuWindowMinimize.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ));
    jMenuWindowMinimize.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuWindowMinimize_actionPerformed(e);
        }
      });

    jMenuHelp = new JMenu( "Help" );
        jMenuHelp.addMenuListener(new MenuListener() 
        {
            public void menuSelected(MenuEvent e) 
            {
                updateMenuToolbarItems();
            }
            public void menuDeselected(MenuEvent e)   {}
            public void menuCanceled(MenuEvent e)     {}
        });
    // The help item's label depends on the OS; its action is the same on every platform.
    jMenuHelpIndex = new JMenuItem( (WCClass.getOsType() != WCClass.OS_MAC) ? "Help Index" : "WebCopier Help"  );
        jMenuHelpIndex.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpIndex_actionPerformed(e);
        }
      });
    jMenuHelpContact = new JMenuItem( "Contact WebCopier" );
    jMenuHelpContact.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpContact_actionPerformed(e);
        }
      });
    jMenuHelpWebsite = new JMenuItem( "WebCopier on the Internet" );
    jMenuHelpWebsite.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpWebsite_actionPerformed(e);
        }
      });
    jMenuHelpRegister = new JMenuItem( "Register Online" );
    jMenuHelpRegister.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpRegister_actionPerformed(e);
        }
      });
    jMenuHelpNewVersion = new JMenuItem( "Check for new version" );
    jMenuHelpNewVersion.addActionListener( new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpNewVersion_actionPerformed(e);
        }
      });
    jMenuHelpAbout = new JMenuItem( "About..." );
    jMenuHelpAbout.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          jMenuHelpAbout_actionPerformed(e);
        }
      });

    // Add Items to Menu
    jMenuFile.add( jMenuFileNew );
    jMenuFile.add( jMenuFileOpen );
    jMenuFile.add( jMenuRecent );
    jMenuFile.addSeparator();
    jMenuFile.add( jMenuFileClose );
    jMenuFile.add( jMenuFileSave );
    jMenuFile.add( jMenuFileSaveAs );
    jMenuFile.addSeparator();
    jMenuFile.add(jSubMenuPrint);
    jSubMenuPrint.add(jPrintWebsite);
    jSubMenuPrint.add(jPrintFolder);
    
    // Exit, the program options item and About are added only off Mac OS, and each is preceded by
    // a separator.
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
      jMenuFile.addSeparator();
      jMenuFile.add( jMenuFileExit );
      }
    jMenuEdit.add( jMenuEditCut );
    jMenuEdit.add( jMenuEditCopy );
    jMenuEdit.add( jMenuEditPaste );
    if( WCClass.getOsType() != WCClass.OS_MAC )      
    {
      jMenuEdit.addSeparator();
      jMenuEdit.add( jMenuEditOptions );
    }

    // Menu Images
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
        // Items without their own picture get the empty menu icon, which gives every item an icon
        // slot like its neighbours that have one.
        jMenuFileNew.setIcon( imageNew_menu );
      jMenuFileOpen.setIcon( imageOpen_menu );
      jMenuFileClose.setIcon( imageClose_menu );
      jMenuFileSave.setIcon( imageSave_menu );
      jMenuFileSaveAs.setIcon( imageEmpty_menu );
      jSubMenuPrint.setIcon( imageEmpty_menu );
      jMenuFileExit.setIcon( imageEmpty_menu );
      jMenuRecent.setIcon( imageEmpty_menu );
      jMenuEditCut.setIcon( imageCut_menu );
      jMenuEditCopy.setIcon( imageCopy_menu );
      jMenuEditPaste.setIcon( imagePaste_menu );
      jMenuEditOptions.setIcon( imageOptions_menu );
      jMenuProjectStart.setIcon( imageStart_menu );
      jMenuProjectStop.setIcon( imageStop_menu );
      jMenuProjectPause.setIcon( imagePause_menu );
      jMenuProjectSettings.setIcon( imageSettings_menu );
      jMenuProjectAddUrlFilter.setIcon( imageEmpty_menu );
      jMenuProjectSelectDownload.setIcon( imageEmpty_menu );
      jMenuProjectConvertLinks.setIcon( imageEmpty_menu );
      jMenuWindowMinimize.setIcon( imageMinimize_menu );
      jMenuHelpIndex.setIcon( imageHelp_menu );
      jMenuHelpContact.setIcon( imageEmpty_menu );
      jMenuHelpWebsite.setIcon( imageEmpty_menu );
      jMenuHelpRegister.setIcon( imageRegister_menu );
      jMenuHelpNewVersion.setIcon( imageEmpty_menu );
      jMenuHelpAbout.setIcon( imageAbout_menu );       
      }

    // Start, Pause and Stop are listed in that order, followed by the settings, filter and
    // selection items, and then Convert Links.
    jMenuProject.add( jMenuProjectStart );
    jMenuProject.add( jMenuProjectPause );
    jMenuProject.add( jMenuProjectStop );
    jMenuProject.addSeparator();
    jMenuProject.add( jMenuProjectSettings );
    jMenuProject.addSeparator();
    jMenuProject.add( jMenuProjectAddUrlFilter );
    jMenuProject.add( jMenuProjectSelectDownload );
    jMenuProject.addSeparator();
    jMenuProject.add( jMenuProjectConvertLinks );

    jMenuWindow.add( jMenuWindowMinimize );

    jMenuHelp.add( jMenuHelpIndex );
    jMenuHelp.addSeparator();
    jMenuHelp.add( jMenuHelpContact );
    jMenuHelp.add( jMenuHelpWebsite );
    jMenuHelp.add( jMenuHelpRegister );
    jMenuHelp.add( jMenuHelpNewVersion );
    // About and its separator appear only off Mac OS, like Exit in the File menu.
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
      jMenuHelp.addSeparator();
      jMenuHelp.add( jMenuHelpAbout );
      }

    // Use heavyweight menu popups (all platforms except Mac OS)
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
      // Off Mac OS every popup is heavyweight. Lightweight popups can be painted behind
      // heavyweight components in the same window, and heavyweight popups are not.
      jMenuFile.getPopupMenu().setLightWeightPopupEnabled( false );
      jMenuEdit.getPopupMenu().setLightWeightPopupEnabled( false );
      jMenuProject.getPopupMenu().setLightWeightPopupEnabled( false );
      jMenuWindow.getPopupMenu().setLightWeightPopupEnabled( false );
      jMenuHelp.getPopupMenu().setLightWeightPopupEnabled( false );     
      jMenuRecent.getPopupMenu().setLightWeightPopupEnabled( false );
      jSubMenuPrint.getPopupMenu().setLightWeightPopupEnabled( false );
      }

    // Add Items to the Menu Bar
    jMenuBar.add( jMenuFile );
    jMenuBar.add( jMenuEdit );
    jMenuBar.add( jMenuProject );
    jMenuBar.add( jMenuWindow );
    jMenuBar.add( jMenuHelp );
    
    // Set Menu Bar
    setJMenuBar( jMenuBar );
  }    


  //=================================================================
  private void createMainToolbar()
  {  
    // One shared hover listener serves every main toolbar button except the contents toggle, which
    // keeps default border painting.
    WCButtonMouseListener listener = new WCButtonMouseListener();

    // Default Toolbar Size
     if( WCClass.getOsType() != WCClass.OS_MAC )      
    {  
      // Button size follows the New icon. For example, a 32 by 32 icon gives 32 by 32 buttons, and
      // a failed load gives 48 by 48. The Mac and non-Mac branches assign the same values.
      if( imageNew != null )
        {  
      m_nMAIN_TB_BUTTON_WIDTH = imageNew.getIconWidth();   
        m_nMAIN_TB_BUTTON_HEIGHT = imageNew.getIconHeight();
        }
      else
        {
        m_nMAIN_TB_BUTTON_WIDTH = 48;   
        m_nMAIN_TB_BUTTON_HEIGHT = 48;
        }

      // Sub Toolbars
      m_nSUB_TB_BUTTON_WIDTH = 30;   
      m_nSUB_TB_BUTTON_HEIGHT = 27;   
    }
    else
    {
      if( imageNew != null )
        {
        m_nMAIN_TB_BUTTON_WIDTH = imageNew.getIconWidth();
        m_nMAIN_TB_BUTTON_HEIGHT = imageNew.getIconHeight();
        }
      else
        {  
      m_nMAIN_TB_BUTTON_WIDTH = 48;   
        m_nMAIN_TB_BUTTON_HEIGHT = 48;
        }

      // Sub Toolbars
      m_nSUB_TB_BUTTON_WIDTH = 30;   
      m_nSUB_TB_BUTTON_HEIGHT = 27;   
    }
  
    // New Button
    buttonNew.setIcon( imageNew );
    // A disabled icon is set only when one exists. With none, Swing greys out the normal icon on
    // its own when the button is disabled.
    if( imageNew_D != null )
      buttonNew.setDisabledIcon( imageNew_D );
    buttonNew.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonNew_actionPerformed(e); 
        }
      });
    // Maximum, minimum and preferred sizes are all equal, so the toolbar's layout can neither
    // stretch nor shrink the button.
    buttonNew.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonNew.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonNew.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    // Clicking the button does not take keyboard focus, so the text selection that the Edit
    // actions read stays where it was.
    buttonNew.setRequestFocusEnabled( false );
    buttonNew.setToolTipText( "New Project" );
    // Custom settings ---------------------------------------------------
    buttonNew.setBorderPainted( false );
    // Hover highlighting comes from WCButtonMouseListener, because the border is normally hidden.
    buttonNew.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Open Button
    buttonOpen.setIcon( imageOpen );
    if( imageOpen_D != null )
      buttonOpen.setDisabledIcon( imageOpen_D );
    buttonOpen.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonOpen_actionPerformed(e);   
        }
      });
    buttonOpen.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOpen.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOpen.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOpen.setRequestFocusEnabled( false );
    buttonOpen.setToolTipText( "Open Project" );
    // Custom settings ---------------------------------------------------
    buttonOpen.setBorderPainted( false );
    buttonOpen.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Close Button
    buttonClose.setIcon( imageClose );
    if( imageClose_D != null )
      buttonClose.setDisabledIcon( imageClose_D );
    buttonClose.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonClose_actionPerformed(e);   
        }
      });    
    buttonClose.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonClose.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonClose.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonClose.setRequestFocusEnabled( false );
    buttonClose.setToolTipText( "Close Project" );
    // Custom settings ---------------------------------------------------
    buttonClose.setBorderPainted( false );
    buttonClose.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Save Button
    buttonSave.setIcon( imageSave );
    if( imageSave_D != null )
      buttonSave.setDisabledIcon( imageSave_D );
    buttonSave.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonSave_actionPerformed(e);   
        }
      });
    buttonSave.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSave.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSave.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSave.setRequestFocusEnabled( false );
    buttonSave.setToolTipText( "Save Project" );
    // Custom settings ---------------------------------------------------
    buttonSave.setBorderPainted( false );
    buttonSave.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Start Button
    buttonStart.setIcon( imageStart );
    if( imageStart_D != null )
      buttonStart.setDisabledIcon( imageStart_D );
    buttonStart.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonStart_actionPerformed(e);   
        }
      });
    buttonStart.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStart.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStart.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStart.setRequestFocusEnabled( false );
    buttonStart.setToolTipText( "Start Download" );
    // Custom settings ---------------------------------------------------
    buttonStart.setBorderPainted( false );
    buttonStart.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Pause Button
    buttonPause.setIcon( imagePause );
    if( imagePause_D != null )
      buttonPause.setDisabledIcon( imagePause_D );
    buttonPause.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonPause_actionPerformed(e);   
        }
      });
    buttonPause.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonPause.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonPause.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonPause.setRequestFocusEnabled( false );
    buttonPause.setToolTipText( "Pause Download" );
    // Custom settings ---------------------------------------------------
    buttonPause.setBorderPainted( false );
    buttonPause.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Stop Button
    buttonStop.setIcon( imageStop );
    if( imageStop_D != null )
      buttonStop.setDisabledIcon( imageStop_D );
    buttonStop.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonStop_actionPerformed(e);   
        }
      });
    buttonStop.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStop.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStop.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonStop.setRequestFocusEnabled( false );
    buttonStop.setToolTipText( "Stop Download" );
    // Custom settings ---------------------------------------------------
    buttonStop.setBorderPainted( false );
    buttonStop.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Browse Button
    buttonBrowse.setIcon( imageBrowse );
    if( imageBrowse_D != null )
      buttonBrowse.setDisabledIcon( imageBrowse_D );
    buttonBrowse.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonBrowse_actionPerformed(e);   
        }
      });
    buttonBrowse.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonBrowse.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonBrowse.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonBrowse.setRequestFocusEnabled( false );
    buttonBrowse.setToolTipText( "Browse downloaded files" );
    // Custom settings ---------------------------------------------------
    buttonBrowse.setBorderPainted( false );
    buttonBrowse.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Project Settings Button
    buttonSettings.setIcon( imageSettings );
    if( imageSettings_D != null )
      buttonSettings.setDisabledIcon( imageSettings_D );
    buttonSettings.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonSettings_actionPerformed(e);   
        }
      });    
    buttonSettings.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSettings.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSettings.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonSettings.setRequestFocusEnabled( false );
    buttonSettings.setToolTipText( "Project Settings" );
    // Custom settings ---------------------------------------------------
    buttonSettings.setBorderPainted( false );
    buttonSettings.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Program Options Button
    buttonOptions.setIcon( imageOptions );
    if( imageOptions_D != null )
      buttonOptions.setDisabledIcon( imageOptions_D );
    buttonOptions.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonOptions_actionPerformed(e);   
        }
      });    
    buttonOptions.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOptions.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOptions.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonOptions.setRequestFocusEnabled( false );
    // Same button on every platform, with a different tooltip wording on Mac OS.
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      buttonOptions.setToolTipText( "WebCopier Options" );
    else
      buttonOptions.setToolTipText( "Preferences" );
    // Custom settings ---------------------------------------------------
    buttonOptions.setBorderPainted( false );
    buttonOptions.addMouseListener( listener );
    // -------------------------------------------------------------------

    // Contents Button
    buttonContents.setIcon( imageContents );
    // The contents toggle gets the same fixed size as the other buttons, but no hover listener,
    // and its border stays painted.
    if( imageContents_D != null )
      buttonContents.setDisabledIcon( imageContents_D );
    buttonContents.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonContents_actionPerformed(e);   
        }
      });    
    buttonContents.setMaximumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonContents.setMinimumSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonContents.setPreferredSize( 
      new Dimension( m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT ) );
    buttonContents.setRequestFocusEnabled( false );
    buttonContents.setToolTipText( "Show / Hide Contents Tree" );

    // ADD BUTTONS
    // Set File Toolbar
    jMainToolBar.setBorder( BorderFactory.createEtchedBorder() );
    // The toolbar cannot be dragged off the frame. Buttons are grouped by separators: file,
    // download, browse, settings and contents.
    jMainToolBar.setFloatable( false );
    jMainToolBar.add( buttonNew );
    jMainToolBar.add( buttonOpen );
    
    // Close and Save are placed on the toolbar only off Mac OS. On Mac OS they still exist and are
    // still enabled and disabled by updateMenuToolbarItems, but they are not shown.
    if( WCClass.getOsType() != WCClass.OS_MAC )      
      {
      jMainToolBar.add( buttonClose );
      jMainToolBar.add( buttonSave );
      }

    // Set Download Toolbar
    jMainToolBar.addSeparator();
    jMainToolBar.add( buttonStart );
    jMainToolBar.add( buttonPause );
    jMainToolBar.add( buttonStop );

    // Set Browse Button
    jMainToolBar.addSeparator();
    jMainToolBar.add( buttonBrowse );

    // Set Settings Toolbar
    jMainToolBar.addSeparator();
    jMainToolBar.add( buttonSettings );
    jMainToolBar.add( buttonOptions );

    // Contents
    jMainToolBar.addSeparator();
    jMainToolBar.add( buttonContents );
  }

  //=================================================================
  private void createStatusBar()
  {
    jStatusBarPanel.setLayout( new BorderLayout() );

    jStatusBarPanel.setBorder( BorderFactory.createEtchedBorder() );

    // The bar has no numeric progress; it only animates while visible. fileOpen and
    // loadLastProject show it, and the load callbacks hide it.
    m_jProgressBar.setIndeterminate( true );

    jStatusBarPanel.add( m_jStatusBar, BorderLayout.CENTER );
    jStatusBarPanel.add( m_jProgressBar, BorderLayout.EAST );

    // Clears the label to a single space through setStatusBarText. This works because jbInit
    // already set m_bAllowStatusBarUpdates to true.
    setStatusBarText("");
    m_jProgressBar.setVisible( false );
  }


  //=================================================================
  private void createProjectsToolbar()
  { 
    // _BUTTONS_ counts the four buttons, and one extra button width is reserved for the separator.
    // Example: (4 + 1) * 30 = 150 pixels wide by 27 high.
    final int _BUTTONS_ = 4;

    WCButtonMouseListener listener = new WCButtonMouseListener();

    // Load Project
    buttonProjectsLoad.setIcon( imageProjectsLoad );
    // Each projects button forwards to a handler that calls the matching action of WCProjectTree.
    buttonProjectsLoad.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonProjectsLoad_actionPerformed(e);
        }
      });
    buttonProjectsLoad.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsLoad.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsLoad.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsLoad.setRequestFocusEnabled( false );
    buttonProjectsLoad.setToolTipText( "Load Project" );
    buttonProjectsLoad.setBorderPainted( false );
    buttonProjectsLoad.addMouseListener( listener );

    // Delete Project
    buttonProjectsDelete.setIcon( imageProjectsDelete );
    buttonProjectsDelete.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonProjectsDelete_actionPerformed(e);
        }
      });
    buttonProjectsDelete.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsDelete.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsDelete.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsDelete.setRequestFocusEnabled( false );
    buttonProjectsDelete.setToolTipText( "Delete Project" );
    buttonProjectsDelete.setBorderPainted( false );
    buttonProjectsDelete.addMouseListener( listener );

    // Browse Project
    buttonProjectsBrowse.setIcon( imageProjectsBrowse );
    buttonProjectsBrowse.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        { 
        buttonProjectsBrowse_actionPerformed(e);
        }
      });
    buttonProjectsBrowse.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsBrowse.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsBrowse.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsBrowse.setRequestFocusEnabled( false );
    buttonProjectsBrowse.setToolTipText( "Browse Files" );
    buttonProjectsBrowse.setBorderPainted( false );
    buttonProjectsBrowse.addMouseListener( listener );


    // Node Properties
    buttonProjectsProperties.setIcon( imageProjectsProperties );
    buttonProjectsProperties.addActionListener( new ActionListener() 
      {
        public void actionPerformed(ActionEvent e)   
        {
          buttonProjectsProperties_actionPerformed(e);
        }
      });
    buttonProjectsProperties.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsProperties.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsProperties.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonProjectsProperties.setRequestFocusEnabled( false );
    buttonProjectsProperties.setToolTipText( "Node Properties" );
    buttonProjectsProperties.setBorderPainted( false );
    buttonProjectsProperties.addMouseListener( listener );


    // Add Buttons to the toolbar
    jProjectsToolBar.setFloatable( false );
    jProjectsToolBar.setBorder( BorderFactory.createEmptyBorder() );
    jProjectsToolBar.add( buttonProjectsLoad );
    jProjectsToolBar.add( buttonProjectsDelete );
    jProjectsToolBar.add( buttonProjectsBrowse );
    jProjectsToolBar.addSeparator();
    jProjectsToolBar.add( buttonProjectsProperties );
    // Fixing all three sizes keeps the toolbar at 150 by 27 inside the vertical BoxLayout, which
    // would otherwise stretch it to the panel width.
    jProjectsToolBar.setMaximumSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    jProjectsToolBar.setMinimumSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    jProjectsToolBar.setPreferredSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
  }


  //=====================================================================
  private void enableProjectsToolbar()
  {
    // Called at the end of updateMenuToolbarItems, so these buttons are refreshed together with
    // the menus. Each rule reads current state from WCDoc or from the projects tree selection.
    boolean bEnable;
 
    // Load Button
    if( m_wcDoc.isLoadingProject() || m_wcDoc.isDownloading() )
      bEnable = false;
    else
      bEnable = true;
    buttonProjectsLoad.setEnabled( bEnable );

      // Delete Button
    bEnable = m_wcProjectTree.isProjectSelected();
    // Delete follows only the tree selection; it is not blocked during a download or a load.
    buttonProjectsDelete.setEnabled( bEnable );

    // Browse Button
    bEnable = m_wcDoc.isOpened();
    buttonProjectsBrowse.setEnabled( bEnable );

    // Properties Button
    bEnable = 
      m_wcProjectTree.isProjectSelected()
      || m_wcProjectTree.isFolderSelected();
    // Properties works for a selected project or a selected folder node in the projects tree.
    buttonProjectsProperties.setEnabled( bEnable );
  }



  //=================================================================
  private void createTreeToolbar()
  { 
    // Same layout rule as the projects toolbar: four buttons plus one spare width, 150 by 27
    // pixels with the default sizes.
    final int _BUTTONS_ = 4;

    WCButtonMouseListener listener = new WCButtonMouseListener();

    // Expand Tree
    buttonTreeExpand.setIcon( imageTreeExpand );
    buttonTreeExpand.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonTreeExpand_actionPerformed(e);
        }
      });
    buttonTreeExpand.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeExpand.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeExpand.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeExpand.setRequestFocusEnabled( false );
    buttonTreeExpand.setToolTipText( "Expand Tree" );
    buttonTreeExpand.setBorderPainted( false );
    buttonTreeExpand.addMouseListener( listener );

    // Collapse Tree
    buttonTreeCollapse.setIcon( imageTreeCollapse );
    buttonTreeCollapse.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        {
          buttonTreeCollapse_actionPerformed(e);
        }
      });
    buttonTreeCollapse.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeCollapse.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeCollapse.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeCollapse.setRequestFocusEnabled( false );
    buttonTreeCollapse.setToolTipText( "Collapse Tree" );
    buttonTreeCollapse.setBorderPainted( false );
    buttonTreeCollapse.addMouseListener( listener );

    // Select Tree's Root
    buttonTreeRoot.setIcon( imageTreeRoot );
    buttonTreeRoot.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e) 
        { 
        buttonTreeRoot_actionPerformed(e);
        }
      });
    buttonTreeRoot.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeRoot.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeRoot.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeRoot.setRequestFocusEnabled( false );
    buttonTreeRoot.setToolTipText( "Tree's Root" );
    buttonTreeRoot.setBorderPainted( false );
    buttonTreeRoot.addMouseListener( listener );

    // Node Properties
    buttonTreeProperties.setIcon( imageTreeProperties );
    buttonTreeProperties.addActionListener( new ActionListener() 
      {
            public void actionPerformed(ActionEvent e)   
        {
          buttonTreeProperties_actionPerformed(e);
        }
      });
    buttonTreeProperties.setMaximumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeProperties.setMinimumSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeProperties.setPreferredSize( 
      new Dimension( m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    buttonTreeProperties.setRequestFocusEnabled( false );
    buttonTreeProperties.setToolTipText( "Node Properties" );
    buttonTreeProperties.setBorderPainted( false );
    buttonTreeProperties.addMouseListener( listener );


    // Add Buttons to the toolbar
    jTreeToolBar.setFloatable( false );
    jTreeToolBar.setBorder( BorderFactory.createEmptyBorder() );
    jTreeToolBar.add( buttonTreeExpand );
    jTreeToolBar.add( buttonTreeCollapse );
    jTreeToolBar.add( buttonTreeRoot );
    jTreeToolBar.addSeparator();
    jTreeToolBar.add( buttonTreeProperties );
    jTreeToolBar.setMaximumSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    jTreeToolBar.setMinimumSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
    jTreeToolBar.setPreferredSize(
      new Dimension( (_BUTTONS_ + 1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT ) );
  }

  
  //=====================================================================
  private void enableTreeToolbar()
  {
    // All four tree buttons depend only on whether a project is open; neither the tree's selection
    // nor its contents are checked.
    boolean bEnable = m_wcDoc.isOpened();

    buttonTreeExpand.setEnabled( bEnable );
    buttonTreeCollapse.setEnabled( bEnable );
    buttonTreeRoot.setEnabled( bEnable );
    buttonTreeProperties.setEnabled( bEnable );  
  }


  //=================================================================
  private void onExit()
  {
        // Saves the window geometry and the contents-pane state, and closes the project. Options
        // and the projects list are written last, after fileClose, which may have changed the
        // options through a save dialog's last directory or recent entry.
        Rectangle frameSize = getBounds();

    // Save Frame Position and Size
    if( frameSize.width == 0 || frameSize.height == 0 )
        {   // do nothing
        }
    else
        {
        // A zero width or height, for example a frame that was never shown, skips this step, so
        // such a rectangle never replaces the stored one.
        m_wcOptions.setFrameRect( new Rectangle( getX(), getY(), getWidth(), getHeight() ) );
        }

    // Save Contents Displsay Option
    m_wcOptions.setShowContents( buttonContents.isSelected() );
    // The divider position is stored only while the left pane is shown. When it is hidden the
    // divider is at 0, and the earlier stored location is kept for the next show.
    if( m_wcOptions.getShowContents() )
      m_wcOptions.setSplitLocation( getSplitLocation() );

    // fileClose may ask whether to save the project, so the user can still be prompted during
    // exit.
    fileClose();

    m_wcOptions.saveData();

    // The projects tree writes its list last, after fileClose has updated its current-project
    // marker.
    m_wcProjectTree.saveData();
  }


  //=================================================================
  public Rectangle getFrameRect()
  {  return m_wcOptions.getFrameRect();  }


  //=================================================================
  public int getSplitLocation()
  {  return jSplitPane1.getDividerLocation();  }

  
  //=================================================================
  public void setSplitLocation( int nSplitLocation )
  {  jSplitPane1.setDividerLocation( nSplitLocation ); }


  //=================================================================
  public void setSplitLocation()
  { 
    // Find horizontal Location
    int nSplitLoc;
    // Restores the split from the options: the stored divider location when contents are shown,
    // otherwise 0, which collapses the left pane. The toggle button is then synced to the same
    // flag.
    if( m_wcOptions.getShowContents() )
      nSplitLoc = m_wcOptions.getSplitLocation();
    else
        nSplitLoc = 0;
    
    setSplitLocation( nSplitLoc );

    // Set Toggle Button Position
    buttonContents.setSelected( m_wcOptions.getShowContents() );
  }


    // Menu 
    //***********************************************************************
    public void jMenuFileNew_actionPerformed( ActionEvent e )
    {
        // Each File handler does its work and then refreshes the menus, since creating, opening,
        // closing or saving changes the document flags that decide enabled states.
        fileNew();
        updateMenuToolbarItems();
    }


    //**********************************************************************
    public void jMenuFileOpen_actionPerformed( ActionEvent e) 
    {
        // An empty name makes fileOpen ask the user for a file. Its return value is ignored here.
        fileOpen( "" );
        updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuFileClose_actionPerformed( ActionEvent e )
    {
      fileClose();
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuFileSave_actionPerformed( ActionEvent e ) 
    {
        // false selects plain Save, which asks for a name only when the project has none yet.
        fileSave( false ); 
        updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuFileSaveAs_actionPerformed( ActionEvent e ) 
    {
        // true selects Save As. The project is written under the chosen name, but the document
        // keeps its current file name, because fileSave adopts a new name only for plain Save.
        fileSave( true ); 
        updateMenuToolbarItems();
    }


    //**********************************************************************
    public void jPrintWebsite_actionPerformed( ActionEvent e) 
    {
      // Switches to the download tab before printing starts, so the status text printWebsite
      // writes there is visible.
      jTabbedPane1Right.setSelectedIndex( TAB_DOWNLOAD ); 
      printWebsite();
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jPrintFolder_actionPerformed( ActionEvent e ) 
    {
      jTabbedPane1Right.setSelectedIndex( TAB_DOWNLOAD ); 
      printFolder();
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuFileExit_actionPerformed( ActionEvent e ) 
    {
        // Same path as closing the window: onExit saves state and the process then ends.
        fileExit();
    }


    //**********************************************************************
    public void jMenuEditOptions_actionPerformed( ActionEvent e ) 
    {
        programOptions();
    }


    //**********************************************************************
    public void jMenuEditCut_actionPerformed( ActionEvent e ) 
    {
        // Cut places the focused selection on the system clipboard and then calls the component's
        // cut, which also transfers the selection and removes it when the component is editable.
        String s = "";
        s = getSelectedText();
        if( s.length() > 0 )
            {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            StringSelection ss = new StringSelection(s);
            clipboard.setContents(ss,ss);
            
            // getSelectedTextComp returns null for the browser panel and for components it does
            // not recognise. In that case the text has been copied but is not removed.
            JTextComponent jTextComp = getSelectedTextComp();
            if( jTextComp != null )
                jTextComp.cut();
            }
    }
    

    //**********************************************************************
    public void jMenuEditCopy_actionPerformed( ActionEvent e ) 
    {
        // Copy only writes the selected text to the system clipboard. It works in any component
        // getSelectedTextComp accepts, including the read-only log pane.
        String s = "";
        s = getSelectedText();
        if( s.length() > 0 )
            {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            StringSelection ss = new StringSelection(s);
            clipboard.setContents(ss,ss);
            }
    }
    

    //**********************************************************************
    public void jMenuEditPaste_actionPerformed( ActionEvent e ) 
    {
        // Paste goes ahead only when the clipboard holds non-empty text. The component's own paste
        // then reads the clipboard again. The log pane is not editable, so paste leaves it
        // unchanged.
        String s = getTextFromClipboard();
        if( s.length() > 0 )
            {
            JTextComponent jTextComp = getSelectedTextComp();
            if( jTextComp != null )
                jTextComp.paste();
            }
    }
    

    //**********************************************************************
    public void jMenuProjectStart_actionPerformed( ActionEvent e ) 
    {
      // Switches to the download tab first so the Starting or resume status text is in view.
      jTabbedPane1Right.setSelectedIndex( TAB_DOWNLOAD );
      downloadStart(); 
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuProjectStop_actionPerformed( ActionEvent e ) 
    {
        downloadStop(); 
        updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuProjectPause_actionPerformed( ActionEvent e ) 
    {
        downloadPause();
        updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuProjectSettings_actionPerformed( ActionEvent e ) 
    {
      // The projects tree check runs first; projectSettings then waits for any running load before
      // copying the project data.
      m_wcProjectTree.checkIfProjectIsOpened();
      projectSettings();
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuProjectAddUrlFilter_actionPerformed( ActionEvent e ) 
    {
      // Passes the whole contents-tree selection. addUrlFilter prefills the dialog only when
      // exactly one node is selected.
      addUrlFilter( m_wcTree.getSelNodesObjects() );
    }
    

    //**********************************************************************
    public void jMenuProjectSelectDownload_actionPerformed( ActionEvent e ) 
    {
      selectForDownload( m_wcTree.getSelNodesObjects() );
    }

    
    //**********************************************************************
    public void jMenuProjectConvertLinks_actionPerformed( ActionEvent e ) 
    {
      jTabbedPane1Right.setSelectedIndex( TAB_DOWNLOAD );
      convertLinks();
      updateMenuToolbarItems();
    }
    

    //**********************************************************************
    public void jMenuWindowMinimize_actionPerformed( ActionEvent e ) 
    {
        // Minimises the frame to an icon; the menu item is the only caller.
        setState( Frame.ICONIFIED );
    }
    

    //**********************************************************************
    public void jMenuHelpIndex_actionPerformed( ActionEvent e ) 
    {
        WCClass.showHelpIndex();
    }

    
    //**********************************************************************
    public void jMenuHelpContact_actionPerformed( ActionEvent e ) 
    {
        // Opens the support page in the system browser through WCClass.
        WCClass.showUrlInBrowser( "http://www.vendor.example/support/index.html" );
    }
    

    //**********************************************************************
    public void jMenuHelpWebsite_actionPerformed( ActionEvent e )   
    {
        WCClass.showUrlInBrowser( "http://www.vendor.example" );
    }
    

    //**********************************************************************
    public void jMenuHelpRegister_actionPerformed( ActionEvent e )
    {
        WCClass.showUrlInBrowser( "http://www.vendor.example/buy/index.html" );
    }

    //**********************************************************************
    public void jMenuHelpNewVersion_actionPerformed( ActionEvent e )   
    {
        // The last argument is false for this menu-driven check; the timer path in actionPerformed
        // passes true.
        WCClass.m_verCheck.processNewVersionCheck( m_wcDoc, m_wcOptions, this, false );
    }


    //**********************************************************************
    public void jMenuHelpAbout_actionPerformed( ActionEvent e ) 
    {
        helpAbout();
    }


    //**********************************************************************
    //**********************************************************************
    protected void processWindowEvent( WindowEvent e )
    {  
    // The superclass runs first so normal window handling happens. Closing then goes through the
    // same path as the Exit item. The constructor's enableEvents call is what routes window events
    // here.
    super.processWindowEvent( e );
    if( e.getID() == WindowEvent.WINDOW_CLOSING ) 
            jMenuFileExit_actionPerformed( null );
    }

                
    // Toolbar Buttons
    //=================================================================
    void buttonNew_actionPerformed( ActionEvent e )        
    { jMenuFileNew_actionPerformed( e ); }  

    //=================================================================
    void buttonOpen_actionPerformed( ActionEvent e )        
    { jMenuFileOpen_actionPerformed( e ); }  

    //=================================================================
    void buttonClose_actionPerformed( ActionEvent e )        
    {  jMenuFileClose_actionPerformed( e );  }

    //=================================================================
    void buttonSave_actionPerformed( ActionEvent e )        
    {  jMenuFileSave_actionPerformed( e );  }

    //=================================================================
    void buttonStart_actionPerformed( ActionEvent e )        
    { jMenuProjectStart_actionPerformed( e );  }

    //=================================================================
    void buttonStop_actionPerformed( ActionEvent e )        
    {  jMenuProjectStop_actionPerformed( e );  }

    //=================================================================
    void buttonBrowse_actionPerformed( ActionEvent e )        
    { buttonProjectsBrowse_actionPerformed( e );  }

    //=================================================================
    void buttonPause_actionPerformed( ActionEvent e )        
    {  jMenuProjectPause_actionPerformed( e );  }

    //=================================================================
    void buttonSettings_actionPerformed( ActionEvent e )        
    {  jMenuProjectSettings_actionPerformed( e );  }

    //=================================================================
    void buttonOptions_actionPerformed( ActionEvent e )        
    {  jMenuEditOptions_actionPerformed( e );  }

    //=================================================================
    void buttonContents_actionPerformed( ActionEvent e ) 
    {
        // Show Contents Tree
        int nSplitLoc;
        // Toggling hides the left pane by moving the divider to 0, or restores it to the location
        // stored in the options. The location shown right now is not stored here; onExit stores
        // it.
        if( buttonContents.isSelected() )
            nSplitLoc = m_wcOptions.getSplitLocation();
        else
            nSplitLoc = 0;
        setSplitLocation( nSplitLoc );
    }


    //**********************************************************************
    private boolean askToSaveProject()
    {
        // Asks whether to save a changed project. The answer decides whether fileClose calls
        // fileSave.
        String message = "The Project has been changed.\nDo you want to save it?\n";
        int result = JOptionPane.showConfirmDialog(
            this, message, "WebCopier", 
            JOptionPane.YES_NO_OPTION );

        // Closing the dialog without answering returns CLOSED_OPTION, which falls through to false
        // and counts as No.
        switch( result )
            {
            case JOptionPane.YES_OPTION:   return true;
            case JOptionPane.NO_OPTION:    return false;
            }

        return false;
    }


    //**********************************************************************
    private void fileNew()
    {
        // Loaded Project should be inited (cleaned)
        cleanTreeControl();
        // The log and the download info are reset so that nothing from the previous project
        // remains before WCDoc's project data is initialised.
        initLogControl();
        cleaAllnDownloadInfo();

        // Reset project data
        m_wcDoc.initProjectData();      
        // The title is updated at once, because the document was just reinitialised.
        setProgarmTitle();

        // With the wizard option on, the wizard edits m_wcDoc.m_wcProjectData directly. A cancel
        // returns before any project is created or saved, which leaves the cleared document.
        if( m_wcOptions.getNewProjectWizard() )
      {
      // Show Wizard
      WCProjectWizard dlg = 
        new WCProjectWizard( this, true, m_wcDoc.m_wcProjectData, m_wcOptions, this );
      dlg.showDialog();
      // Clears only the wizard bit in the options mask. Other bits in m_lWizards keep their
      // values.
      if( dlg.getDontShowAgain() )
        m_wcOptions.m_lWizards &= ~WCOptions.WIZARD_NEW_PROJECT;
      // A wizard that did not finish with OK stops the new-project flow here, so neither the tree
      // nor the projects list changes.
      if( !dlg.getFinishedOK() )
        return;
      
      // Create a new project
      m_wcDoc.createNewProject();
      
      // Init tree of the project nodes
      initTreeControl();
      
      // Refresh the window (the tree with nodes)
      repaint();
      
      // Start Download (optional)
      if( dlg.getStartDownload() )
              buttonStart_actionPerformed( null );
        }
    else  // No wizard
        {
        // Create a new project
        m_wcDoc.createNewProject();
      
        // Init tree of the project nodes
        initTreeControl();
      
        // ReFresh the window (the tree with nodes)
        repaint();

        // Show Project Settings
        projectSettings();
        }

    // Save the new project
    fileSave( false );

        // Add current file name and the name of the project to the
        // Projects Tree (a cancelled save leaves the project without a file to list)
        if( m_wcDoc.getProjectFileName().length() > 0 )
            m_wcProjectTree.addProject(
                m_wcDoc.m_wcProjectData.getProjectTitle(),
                m_wcDoc.getProjectFileName()
                );  

    // Update Window Title
    setProgarmTitle();
    }


    //**********************************************************************
    public boolean fileOpen( String strFileName )
    {
        // Returns true as soon as the load thread starts, not when loading ends; the result comes
        // back later through a callback. It returns false only when no file name was obtained.
        String strFile = "";
        
        // An empty argument asks the user for a file. A cancelled dialog yields an empty string,
        // and the method stops at the next check.
        if( strFileName.length() == 0 )
        {
            // Ask for file name
            boolean bOpen = true;
            strFile = askForProjectFileName( bOpen, "" );
        }
        else
            strFile = strFileName;
        
        // Nothing is cleared when no file was chosen, so the current project stays untouched.
        if( strFile.length() == 0 )
            return false;

        // Clear the tree, log and download info
        cleanTreeControl();
        // The old project's log and download info are cleared before the load starts.
        initLogControl();
        cleaAllnDownloadInfo();

        // Indicate that we are loading the project
        m_wcDoc.setIsLoadingProject( true ); // we shold de set false in the end

        // The refresh comes after the loading flag is set, so New, Open, Recent and most project
        // items turn off while the load runs.
        updateMenuToolbarItems();

        // No Statusbar messages from this moment to avoid mistakes

        setStatusBarText( "Loading project, please wait..." );
        // The loading text is written before updates are turned off. While the flag is false
        // setStatusBarText ignores every call, so nothing replaces this text until a callback sets
        // it true.
        m_bAllowStatusBarUpdates = false;
        // Shows the indeterminate bar; the load callbacks hide it whether or not the load
        // succeeded.
        showStatusProgressBar( true );


        //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        // Do loading in another thread
        WCDocThread thread = new WCDocThread( m_wcDoc, WCDocThread.ACTION_LOAD_PROJECT, strFile );
        // The load runs on its own thread. From here on, the frame's view of the new project is
        // set up only by the callback.
        thread.start();
        //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        
        return true;
    }    
        

    //**********************************************************************
    public void loadLastProjectCallback( 
        boolean bLastPoroject, 
        String strProjectFile )
    {
        // Reset flag of the actuality od the project (the project is not loading, it's loaded)
        m_wcDoc.setIsLoadingProject( false );   
        // Undoes fileOpen's loading flag, menu lock and status bar lock before the result is
        // checked, so a failed load still unlocks the window.
        updateMenuToolbarItems();

        // Allow access to the status bar again
        m_bAllowStatusBarUpdates = true;
        // Called after the flag is set true; called earlier, the clearing text would be ignored.
        setStatusBarText( "" );
        showStatusProgressBar( false );

        // If not loaded
        if( !bLastPoroject )
            {
            // A failed load changes nothing more here. In particular the recent list is left
            // alone, unlike in autoLoadLastProjectCallback.
            return;
            }

        // Init tree of the loaded nodes
        initTreeControl();

        // ReFresh the window (the tree with nodes)
        repaint();

        // Add current file name and the name of the project to the
        // Projects Tree
        m_wcProjectTree.addProject(
            m_wcDoc.m_wcProjectData.getProjectTitle(),
            strProjectFile 
            );  


        // Update Window Title
        setProgarmTitle();

        // Add to the recent list
        m_wcOptions.addMRUlink( strProjectFile );

        // On success the tree, the projects list, the title and the recent list have all been
        // updated for the loaded file.
        return; 
    }


    //**********************************************************************
    private void fileClose()
    {    
        // When WCDoc reports unsaved work, the project is saved if auto-save is on, if WCDoc
        // forces it, or if the user answers Yes. The tests run left to right, so the question is
        // asked only when neither of the first two holds.
        if( m_wcDoc.saveBeforeClosing() )
            {
            // Save if auto-save is on, saving is forced, or the user agrees
            if( m_wcOptions.getAutoSave()                       // option for auto saving is ON
                || m_wcDoc.forseToSave()
                || askToSaveProject()
                )
                {
                // Plain Save, which asks for a file name only when the project has none yet.
                fileSave( false );
                }

            // Clear the flag, becouse the document has been closed
            m_wcDoc.setDocIsChanged( false );
            }   

        // Destroy the document
        m_wcDoc.closeProject();

        // Clear Tree
        cleanTreeControl();

        // Should be inited (cleaned)
        initLogControl();
        // After WCDoc closes the project, the tree, log and download info are cleared, so the
        // panels show no stale data.
        cleaAllnDownloadInfo();

        // Update Window Title
        setProgarmTitle();

    // Update the current project in the Projects Tree
    m_wcProjectTree.setCurrentProject( m_wcDoc.getProjectFileName() );    
    }
    

    //**********************************************************************
    public void fileSave( boolean bSaveAs )
    {
        // Starts from the document's current file name. Whether a dialog is shown depends on that
        // name and on bSaveAs.
        String strFile = "";
        
        // Get the name and path of current file
        strFile = m_wcDoc.getProjectFileName();

        String strDefName = "";

        // If new or  "Save As" called
        if( strFile == "" || bSaveAs )
            {
          // Only plain Save checks the download directory before asking for a name; Save As skips
          // this check.
          if( bSaveAs == false )      // If not using SaveAs...
              m_wcDoc.checkDownloadDir( true );

            // Ask for file name
            strDefName = new WCUrl().getDefaultProjectFileName( m_wcDoc.m_wcProjectData );

            // bOpen false makes askForProjectFileName show a save dialog, add the extension and
            // ask about overwriting. The default name is built from the project data.
            boolean bOpen = false;
            strFile = askForProjectFileName( bOpen, strDefName );

            // A cancelled dialog or a refused overwrite returns an empty string, and nothing is
            // saved.
            if( strFile.length() == 0 )
                return;

            // Set new file name only if File->Save is select
            if( bSaveAs == false )
              {
                // Only plain Save adopts the new name and adds it to the recent list. Save As
                // writes the file under the new name while the document keeps its old name.
                m_wcDoc.setProjectFileName( strFile );
                m_wcOptions.addMRUlink( strFile );
              }
            }

        // Writes the project to strFile, which is either the existing name or the one just chosen.
        m_wcDoc.saveProject( strFile );
    }
    
    
    //**********************************************************************
    public void fileExit()
    {
        // onExit must finish before System.exit, which ends the process and never returns.
        onExit();
        System.exit( 0 );
    }
    
    
    //**********************************************************************
    public void programOptions()
    {
        // The dialog edits a copy, so Cancel leaves m_wcOptions unchanged. Downloading state is
        // passed to the dialog, which receives it as a flag.
        WCOptions wcOpt = new WCOptions();
        wcOpt.copyOptions( m_wcOptions );

        WCOptionsDlg dlg = 
            new WCOptionsDlg( 
                this, true, 
                wcOpt,
                m_wcDoc.isDownloading()
                );
        
        dlg.showDialog();
        
        if( !dlg.getFinishedOK() )
            return;

        // Old and new are compared before copying back; after copyOptions both would be equal and
        // no change would be seen.
        updateOptionsChanges( m_wcOptions, wcOpt );

        // do these operation in the end
        m_wcOptions.copyOptions( wcOpt );
        // All edited options replace the current ones only after OK.
        return;
    }

    
    //**********************************************************************
    private void downloadStart()
    {
        // While paused, Start acts as Resume. It clears the pause and returns without asking for a
        // download type again.
        if( m_wcDoc.isPaused() )
            {
            updateDownloadInfo( "Downloading...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
            m_wcDoc.downloadPause( false );
            return;
            }

    // If askForDownloadType returns false, nothing starts and the status text stays unchanged.
    if( !m_wcDoc.askForDownloadType() )
        return;

        // Status text first, then the request, so the panel shows Starting before WCDoc begins
        // work.
        updateDownloadInfo( "Starting...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
        
        m_wcDoc.downloadStart();
    }


    //**********************************************************************
    private void downloadStop()
    {
        // Shows Stopping before WCDoc is asked to stop.
        updateDownloadInfo( "Stopping...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
        m_wcDoc.downloadStop();
    }


    //**********************************************************************
    private void downloadPause()
    {
        // Pause keeps the download state; Start later resumes through the isPaused branch of
        // downloadStart.
        updateDownloadInfo( "Paused...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
        m_wcDoc.downloadPause( true );
    }


    //**********************************************************************
    private void projectSettings()
    {
        // A project opened from the projects tree loads on a thread; its settings are read once
        // that load has ended.
        m_wcDoc.waitForLoading();

        // The settings dialog works on a copy. The document's data changes only after OK, and only
        // when the copy differs from it.
        WCProject wcProject = new WCProject();
        wcProject.copyProjectData( m_wcDoc.m_wcProjectData );

        WCProjectSettings dlg = 
            new WCProjectSettings( 
                this, true, 
                wcProject,
                m_wcDoc.isDownloading()
                );
        
        dlg.showDialog();
        
        if( !dlg.getFinishedOK() )
            return;

        // identicalProjectData decides whether anything changed. If nothing did, the tree, the
        // title and the changed flag stay as they were.
        if( !m_wcDoc.m_wcProjectData.identicalProjectData( wcProject ) )
        {
            // Update Tree's Nodes according to Project's Parameters
            boolean bChangedTree = updateProjectChanges( m_wcDoc.m_wcProjectData, wcProject );            

            // updateProjectChanges has to run before this copy, because it compares the old data
            // with the new.
            m_wcDoc.m_wcProjectData.copyProjectData( wcProject );

            // The contents tree is rebuilt only when updateProjectChanges reports a structural
            // change. A title-only change has already been patched on the root node.
            if( bChangedTree )
                initTreeControl();

            // Update Window Title
            setProgarmTitle();

            // Project was changed
            m_wcDoc.setDocIsChanged( true );
        }

        // On a change the document is marked as changed, so fileClose will offer to save.
        return;
    }


    //**********************************************************************
    private void convertLinks()
    {
    // Status text first, then WCDoc converts the links of the downloaded files.
    updateDownloadInfo( "Converting Links...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );  
    m_wcDoc.convertLinks();
    }


    //**********************************************************************
    public void helpAbout() 
    {
    // Centres the dialog over the frame. Example: a 600 by 500 frame at (100, 50) and a 300 by 200
    // dialog give ((600 - 300) / 2 + 100, (500 - 200) / 2 + 50) = (250, 200).
    WCDialogs.WCAboutDlg dlg = new WCDialogs.WCAboutDlg(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();

        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modality is set before the dialog is shown, because a modality change takes effect only
        // when a dialog is made visible.
        dlg.setModal(true);
    dlg.showDialog();
    }


    //**********************************************************************
    private void addUrlFilter( Vector vSelObjects )
    {
    // Starts from an empty filter. Exactly one selected node fills protocol, server, directory and
    // file from that node's URL; zero or several selected nodes leave the dialog empty.
    WCProject.WCUrlFilter uf = new WCProject.WCUrlFilter();

        // Get Selected Node, if any
    WCDocNode node = null;
    // The cast assumes the contents tree's selection objects are WCDocNode instances.
    if( vSelObjects.size() == 1 )
            node = (WCDocNode)vSelObjects.get( 0 );
    
    // If Object was selected, use it for prefill of URL Parts
    if( node != null)
    {
            WCUrl wcUrl = new WCUrl();
            uf.m_nProtocol = wcUrl.findProtocol( node.getURL() );
            uf.m_strServer = wcUrl.findServerName( node.getURL() );
            uf.m_strDir = wcUrl.findDirName( node.getURL() );
            uf.m_strFile = wcUrl.findFileName( node.getURL() );
    }
    
    // Show Dialog
    WCDialogs.WCUrlFilterDlg dlg = new WCDialogs.WCUrlFilterDlg( this, true, uf );
    dlg.showDialog();
    // On Cancel the filter is dropped and the project is unchanged.
    if( !dlg.getFinishedOK() )
        return;
    
    // Add Filter to the list
    m_wcDoc.m_wcProjectData.m_vUrlFilters.add( uf );
    // Marks the project changed, so closing offers to save the new filter.
    m_wcDoc.setDocIsChanged( true );
    }


    //**********************************************************************
    private void selectForDownload( Vector vSelObjects )
    {   
    // WCDoc receives the raw selection vector and decides what to mark.
    m_wcDoc.selectForDownload( vSelObjects );
    }  


    //=================================================================
    //          WCTREE  METHODS
    //=================================================================
    private void cleanTreeControl()
    {
        // Removes every node from the contents tree; WCDoc's node data is not touched.
        m_wcTree.removeNodes();
    }
    
    //-----------------------------------------------------------------
    public void initTreeControl()
    {
        // WCDoc fills the tree from its node data, and then the first levels are expanded so the
        // project's top nodes are visible.
        m_wcDoc.initTreeControl( m_wcTree );
        m_wcTree.expandFirstNodes();  // Expand First Nodes
    }
    


    //**********************************************************************
    public synchronized boolean updateTreeControl( 
        boolean bRecursive, WCDocNode node, int nState )
    {
        // Synchronized on the frame like the download-info methods, so calls from several threads
        // run one at a time against each other. The meaning of nState is defined by WCTree.
        return m_wcTree.updateTreeNode( bRecursive, node, nState );
    }


    //-----------------------------------------------------------------
    public void buttonProjectsLoad_actionPerformed( ActionEvent e )
    {  
        // Refuses while no document is linked or a download runs; the projects tree does the
        // actual opening.
        if( m_wcDoc == null || m_wcDoc.isDownloading() )
            return;
        // The projects tree opens the project selected in it.
        m_wcProjectTree.openSelectedProject();
    }


    //-----------------------------------------------------------------
    public void buttonProjectsDelete_actionPerformed( ActionEvent e )
    { 
        // Reuses the projects tree's own menu handlers, passing null because they are not given
        // the toolbar event.
        m_wcProjectTree.deleteProjectRef_actionPerformed( null ); 
    }


    //-----------------------------------------------------------------
    public void buttonProjectsBrowse_actionPerformed( ActionEvent e )
    {  
        m_wcProjectTree.browse_actionPerformed( null );
    }


    //-----------------------------------------------------------------
    public void buttonProjectsProperties_actionPerformed( ActionEvent e )
    {  
        m_wcProjectTree.properties_actionPerformed( null );
    }


    //-----------------------------------------------------------------
    public void buttonTreeExpand_actionPerformed( ActionEvent e )
    {  
        // The four tree buttons forward straight to WCTree; enableTreeToolbar allows them only
        // while a project is open.
        m_wcTree.expandAllNodes();
    }


    //-----------------------------------------------------------------
    public void buttonTreeCollapse_actionPerformed( ActionEvent e )
    {  
        m_wcTree.collapseAllNodes();
    }


    //-----------------------------------------------------------------
    public void buttonTreeRoot_actionPerformed( ActionEvent e )
    {  
        m_wcTree.selectRootNode();
    }


    //-----------------------------------------------------------------
    public void buttonTreeProperties_actionPerformed( ActionEvent e )
    {  
        m_wcTree.showNodeProperties();
    }


    //=================================================================
    //              DWONLOAD TABLE METHODS
    //=================================================================

    //**********************************************************************
    public synchronized boolean updateDownloadInfoTable( 
        String strURL,
        String strSize,
        String strStatus,
        int nThreadIndex,
        int nMask )
    {   
        // All the download-info forwarders below are synchronized on this frame. Only one of them,
        // or updateTreeControl, runs at a time.
        return m_wcDownloadPanel.updateDownloadInfoTable( 
            strURL, strSize, strStatus, nThreadIndex, nMask );
    }


    //**********************************************************************
    public synchronized boolean cleanDownloadInfoTable()
    {   
        // Clears the per-thread rows of the download table; the boolean result comes from the
        // panel.
        return m_wcDownloadPanel.cleanDownloadInfoTable();
    }


    //**********************************************************************
    public synchronized boolean updateDownloadInfo( 
        String strValue, int nField )
    {   
        // nField selects which summary field of the panel receives strValue, for example
        // WCDownloadPanel.UPDATE_DOWNLDSTATUS for the status text.
        return m_wcDownloadPanel.updateDownloadInfo( strValue, nField );
    }


    //**********************************************************************
    public synchronized boolean updateDownloadSpeed( int nBytes )
    {   
        // Passes a byte count to the panel's speed display.
        return m_wcDownloadPanel.updateDownloadSpeed( nBytes );
    }


    //**********************************************************************
    public synchronized boolean cleaAllnDownloadInfo()
    {   
        // Clears both the table and the summary fields. fileNew, fileOpen, fileClose and
        // loadLastProject call this.
        return m_wcDownloadPanel.cleaAllnDownloadInfo();
    }


    //=================================================================
    //**********************************************************************
    public void updateMenuToolbarItems() 
    {
        // Does nothing while no document is linked. Every rule below reads WCDoc flags at the
        // moment of the call.
        if( m_wcDoc == null )
            return;

        // Enable/Disable Menu
        boolean bEnable;

        // New Project Button
        if( m_wcDoc.isDownloading() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else
                bEnable = true;
        // Each rule sets the menu item and its toolbar twin from the same bEnable, so the two
        // never disagree.
        jMenuFileNew.setEnabled( bEnable );
        buttonNew.setEnabled( bEnable );

        // Open Project Button
        if( m_wcDoc.isDownloading() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        jMenuFileOpen.setEnabled( bEnable );
        buttonOpen.setEnabled( bEnable );

    // Open Recent Project Button
        if( m_wcDoc.isDownloading() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
    // Recent projects follow the same rule as Open, because picking one opens a file.
    jMenuRecent.setEnabled( bEnable );

    // Close Project Button
        if( !m_wcDoc.isOpened() || m_wcDoc.isDownloading() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        // Close needs an open project with no download and no load running.
        jMenuFileClose.setEnabled( bEnable );
        buttonClose.setEnabled( bEnable );

    // Save Project Button
        if( !m_wcDoc.isOpened() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        // Save, unlike Close, stays enabled during a download.
        jMenuFileSave.setEnabled( bEnable );
        buttonSave.setEnabled( bEnable );
        
        // Print Website Button
        if( !m_wcDoc.isOpened() || m_wcDoc.isDownloading() 
            || m_wcDoc.isConvertingLinks() || m_wcDoc.isPrinting()
            || m_wcDoc.isLoadingProject()
            )
            bEnable = false;
        else    
            bEnable = true;
        // Printing is blocked while downloading, converting, printing or loading. Print Folder
        // below also needs a selected contents node.
        jPrintWebsite.setEnabled( bEnable );
        
        // Print Folder Button
        if( !m_wcDoc.isOpened() || m_wcDoc.isDownloading() 
            || m_wcDoc.isConvertingLinks() || m_wcDoc.isPrinting()
            || m_wcDoc.isLoadingProject() || getSelectedDocNode() == null
            )
            bEnable = false;
        else    
            bEnable = true;
        // getSelectedDocNode returns null when the contents tree has no selection, which disables
        // Print Folder.
        jPrintFolder.setEnabled( bEnable );


    // Exit (Alway Enabled)
        jMenuFileExit.setEnabled( true );


    // -----------------------------------------------------------
    // Start Download Button
        if( !m_wcDoc.isOpened() 
            || ( m_wcDoc.isDownloading() && !m_wcDoc.isPaused() ) 
            || m_wcDoc.isConvertingLinks() || m_wcDoc.isPrinting()
            || m_wcDoc.isLoadingProject()
            )
            bEnable = false;
        else    
                bEnable = true;
        // Start stays enabled during a paused download, where downloadStart resumes instead of
        // starting. Example: open, downloading and paused gives enabled; downloading and not
        // paused gives disabled.
        jMenuProjectStart.setEnabled( bEnable );
        buttonStart.setEnabled( bEnable );

    // Stop Download Button
        if( !m_wcDoc.isOpened() 
            || (!m_wcDoc.isDownloading()
            && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting() )
            || m_wcDoc.isLoadingProject()
            )
                bEnable = false;
        else    
                bEnable = true;
        // Stop is enabled while a download, a link conversion or a print runs. Example: open, not
        // loading, printing only gives enabled; none of the three running gives disabled.
        jMenuProjectStop.setEnabled( bEnable );
        buttonStop.setEnabled( bEnable );

    // Pause Download Button
        if( !m_wcDoc.isOpened() 
            || ( !m_wcDoc.isDownloading() || m_wcDoc.isPaused() )
            || m_wcDoc.isConvertingLinks() || m_wcDoc.isPrinting()
            || m_wcDoc.isLoadingProject()
            )
                bEnable = false;
        else    
                bEnable = true;
        // Pause needs a download that is running and not paused, with no conversion, print or load
        // in progress.
        jMenuProjectPause.setEnabled( bEnable );
        buttonPause.setEnabled( bEnable );
        
        // -----------------------------------------------------------
        // Edit menu
        // Cut
        if( hasSelectedText() )
            bEnable = true;
        else    
            bEnable = false;
        // Cut and Copy follow the focused component's selection at the time of the call; the Edit
        // menu listener refreshes them when the menu opens.
        jMenuEditCut.setEnabled( bEnable );
        
        // Copy
        if( hasSelectedText() )
            bEnable = true;
        else    
            bEnable = false;
        jMenuEditCopy.setEnabled( bEnable );

        // Paste
        if( hasTextInClipboard() )
                bEnable = true;
        else    
                bEnable = false;
        // Paste follows the clipboard at the time of the call; getTextFromClipboard gives an empty
        // string for non-text contents.
        jMenuEditPaste.setEnabled( bEnable );

        // -----------------------------------------------------------
        // Settings Button
        if( !m_wcDoc.isOpened() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        // Settings, Add URL Filter and Select for Download only need an open project that is not
        // loading, so they stay enabled during a download.
        jMenuProjectSettings.setEnabled( bEnable );
        buttonSettings.setEnabled( bEnable );

        // Add URL Filter Item (at Project Menu)
        if( !m_wcDoc.isOpened() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        jMenuProjectAddUrlFilter.setEnabled( bEnable );

        // Select For Download Item (at Project Menu)
        if( !m_wcDoc.isOpened() || m_wcDoc.isLoadingProject() )
            bEnable = false;
        else    
                bEnable = true;
        jMenuProjectSelectDownload.setEnabled( bEnable );


        // Convert Links Button 
        if( !m_wcDoc.isOpened() || m_wcDoc.isDownloading() 
            || m_wcDoc.isConvertingLinks() || m_wcDoc.isLoadingProject()
            )
                bEnable = false;
        else    
                bEnable = true;
        // Convert Links is blocked during a download, a load or another conversion, but not during
        // printing.
        jMenuProjectConvertLinks.setEnabled( bEnable );


        // Projects Tree
        enableProjectsToolbar();

        // Update Toolbar 
        enableTreeToolbar();
    }


    //=================================================================
    private void updateOptionsChanges( 
        WCOptions wcOldOpt, WCOptions wcNewOpt )
    {
        // Process Internal Web Browser Change 
    if( wcOldOpt.getUseInternalWebBrowser() != wcNewOpt.getUseInternalWebBrowser() )
        {
            // The browser choice is written straight into m_wcOptions before the panel is rebuilt
            // and the welcome page reloaded. programOptions then copies all the new options over.
            m_wcOptions.m_bUseInternalWebBrowser = wcNewOpt.getUseInternalWebBrowser();

            // Only a change of the internal-browser option triggers this rebuild; other option
            // changes need no UI work here.
            m_wcBrowserPanel.reCreate();
            // false asks for the welcome page whatever the startup options say.
            showWelcomeFiles( false );
        }
    }


    //=================================================================
    private boolean updateProjectChanges( WCProject wcOldProject, 
    WCProject wcNewProject )
    {
    // Returns true only when changeTreeControl reports that the tree must be rebuilt. A title-only
    // change renames the root node in place and returns false.
    boolean bChanged = false;
    
        // Process Changing of Tree Nodes
    if( wcOldProject.changeTreeControl( wcNewProject ) )
            bChanged = true;
        else
        {
            // Update Root Node's Title 
            if( wcOldProject.isProjectTitleChanged( wcNewProject ) )
            {
                String strTitle = wcNewProject.getProjectTitle();
                // WCDoc renames its root node, and the tree is then refreshed for that node alone,
                // not recursively.
                m_wcDoc.changeRootNodeTitle( strTitle );
                updateTreeControl( 
                    false,
                    m_wcDoc.getRootNode(), 
                    3
                    );
                // The tree was patched here, so the caller skips the full rebuild.
                bChanged = false;
            }
        }

        return bChanged;
    }


    //=================================================================
    private String askForProjectFileName( 
        boolean bOpen,          //true to open, false to save
        String strDefFileName
        )
    {
        // Returns the chosen full path, or an empty string when the user cancels or refuses to
        // overwrite. The chosen directory is remembered as the next start directory.
        String strStartPath = "";
        String strFullFileName = "";
        String strFile = "";
        
        // The start directory is the last used directory; with none stored, it is the document's
        // download directory.
        strFullFileName = m_wcOptions.getLastDirName();
        if( strFullFileName.length() != 0 )
            {
            strStartPath = strFullFileName;
            }
        else
            {
            strStartPath = m_wcDoc.getDownloadDir();
            }
        
        int nOpenSave;
        
        // for all platforms except Mac OS
        if( WCClass.getOsType() != WCClass.OS_MAC )      
            {
            // Off Mac OS a Swing JFileChooser filtered to the project extension is used; on Mac OS
            // an AWT FileDialog is used instead.
            WCFileFilter filter;
            filter = new WCFileFilter();
            filter.addExtension( "wcj" );
            filter.setDescription( "WebCopier Project" );
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter( filter );
            
            // set Default Name and Start Dir
            if( strDefFileName.length() > 0 )
                {
                // A default name, given only for saves, is preselected as the chooser's file.
                File dirDef = new File( strDefFileName );
                chooser.setSelectedFile( dirDef );
                }
            if( strStartPath.length() > 0 )
                {
                File dirStart = new File( strStartPath );
                // A start directory that no longer exists is ignored, and the chooser keeps its
                // default directory.
                if( dirStart != null && dirStart.exists() == true )
                    chooser.setCurrentDirectory( dirStart );
                }
            
            // Show Dialog
            if( bOpen )
                nOpenSave = chooser.showOpenDialog( this );
            else
                {
                nOpenSave = chooser.showSaveDialog( this );
                }
            
            // Any result other than approve, such as cancel or an error, returns an empty string.
            if( nOpenSave != JFileChooser.APPROVE_OPTION )
                return "";
                
            // Get File and Path Names
            File selFile = chooser.getSelectedFile();
            strFullFileName = selFile.getPath();
            }
        else    // for Mac Only
            {
            // The FileDialog title and mode follow bOpen: LOAD for opening, SAVE for saving.
            FileDialog fd = new FileDialog(   // mac UI (awt component ,NOT Swing)
                this, 
                bOpen ? "Open Project" : "Save Project",
                bOpen ? FileDialog.LOAD : FileDialog.SAVE
                );
            
            // The suffix test is case-sensitive: demo.wcj is listed and DEMO.WCJ is not.
            FilenameFilter ff = new FilenameFilter()
                {
                public boolean accept( File dir, String name )
                    {
                    return name.endsWith( ".wcj" ); 
                    }
                };
            fd.setFilenameFilter( ff );
            if( strStartPath.length() > 0 )
                {
                File fdStart = new File( strStartPath );
                if( fdStart != null && fdStart.exists() == true )
                    fd.setDirectory( strStartPath );
                }
            
            if( strDefFileName.length() > 0 )
                {
                fd.setFile( strDefFileName );
                }
            
            // setVisible blocks until the user closes the modal dialog; its directory and file are
            // read afterwards.
            fd.setVisible( true );
            String strDir = fd.getDirectory();
            String strFile2 = fd.getFile();
            fd.dispose();
            // A null directory or file name means the dialog was cancelled.
            if( strDir == null || strFile2 == null )
                return "";
            // The full path is formed by joining the dialog's directory and file strings with no
            // separator added.
            strFullFileName = strDir + strFile2;
            }
            
        
        // If select for save and not type extension, add ".wcj"
        if( bOpen == false )
            {
            // The dot is searched in the file's own name, so a dot in a folder name does not
            // count. "C:\sites\demo" becomes "C:\sites\demo.wcj", and so does "/home/u.x/demo".
            int nDotPos = new File( strFullFileName ).getName().lastIndexOf('.');
            // The ".wcj" extension is added only for save and only when the name has no dot.
            if( nDotPos == -1 )
                strFullFileName += ".wcj";
            
            // Check if file exists
            if( m_wcDoc.fileExists( strFullFileName ) )
                {
                // Overwriting needs explicit consent. Declining returns an empty string, the same
                // as cancelling.
                String strMessage = "Do you want to overwrite existing file?\n";
                if( askQuestion( strMessage ) == false )
                    return "";
                }
            }
        
        // Save Selected Path as Active
        int nPathendPos;
        // Keeps only the directory part as the next start directory. Example with separator '/':
        // "/home/u/sites/demo.wcj" stores "/home/u/sites". A path without the separator is stored
        // whole.
        strFile = strFullFileName;
        char chFS = new WCUrl().m_chFileSeparator;
        nPathendPos = strFile.lastIndexOf( String.valueOf( chFS ) );
        if( nPathendPos != -1 )
            strFile = strFile.substring( 0, nPathendPos );
        m_wcOptions.setLastDirName( strFile );
        
        // The caller receives the full path, with the extension added on save.
        return strFullFileName;
    }


    //=================================================================
    //**********************************************************************
    public void refreshContentsTree()
    {
        // Rebuilds the contents tree from WCDoc's current nodes; the nodes themselves are not
        // changed.
        cleanTreeControl();
        initTreeControl();
        repaint();
    }


    //=================================================================
    //**********************************************************************
    public void deleteContentsTree()
    {
        // WCDoc drops its contents data first; the rebuild then shows whatever remains.
        m_wcDoc.deleteContentsTree();
        cleanTreeControl();
        initTreeControl();
        repaint();
    }


    //=================================================================
    private void loadLastProject()
    {
    // Get Last File Opened
        String strProjectFile = m_wcOptions.getMRUlink( 0 );
        // An empty entry 0 in the recent list means there is nothing to auto-load, and the window
        // stays empty.
        if( strProjectFile.length() <= 0 )
            {
            return;
            }
    
    // Clear Tree and Log controls
    cleanTreeControl();
    // Same clearing as fileOpen before a load.
    initLogControl();
    cleaAllnDownloadInfo();

        // Indicate that we are loading the project
        m_wcDoc.setIsLoadingProject( true ); // we shold de set false in the end

        // Same locking sequence as fileOpen: loading flag, menu refresh, loading text, status bar
        // lock and progress bar.
        updateMenuToolbarItems();

        // No Statusbar messages from this moment to avoid mistakes

        setStatusBarText( "Loading project, please wait..." );
        m_bAllowStatusBarUpdates = false;
        showStatusProgressBar( true );


        //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        // Do loading in another thread
        WCDocThread thread = new WCDocThread( m_wcDoc, WCDocThread.ACTION_AUTOLOAD_PROJECT, strProjectFile );
        // Same background load as fileOpen, but with the auto-load action code; the constructor
        // does not wait for it.
        thread.start();
        //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    }


    //=================================================================
    //**********************************************************************
    public void autoLoadLastProjectCallback( 
        boolean bLastPoroject, 
        String strProjectFile )
    {
        // Reset flag of the actuality od the project (the project is not loading, it's loaded)
        m_wcDoc.setIsLoadingProject( false );   
        // Undoes the loading flag and the menu lock before the result is checked, so a failed
        // auto-load still leaves the window usable.
        updateMenuToolbarItems();

        // Allow access to the status bar again
        m_bAllowStatusBarUpdates = true;
        // Must follow the flag reset, or the clear would be ignored.
        setStatusBarText( "" );
        showStatusProgressBar( false );

        // If not loaded
        if( !bLastPoroject )
            {
            // A failed auto-load drops entry 0 from the recent list, so the next start does not
            // try the same file again.
            m_wcOptions.deleteMRUlink( 0 ) ;
            return;
            }

        // Init tree of the loaded nodes
        initTreeControl();

        // ReFresh the window (the tree with nodes)
        repaint();

        // Add current file name and the name of the project to the
        // Projects Tree
        m_wcProjectTree.addProject(
            m_wcDoc.m_wcProjectData.getProjectTitle(),
            strProjectFile 
            );  


        // Update Window Title
        setProgarmTitle();

        // Update Toolbar
        updateMenuToolbarItems();

        // Add to the recent list
        m_wcOptions.addMRUlink( strProjectFile );

        // Show first page of the opened project (if required)
        if( m_wcOptions.getShowFirstPage() )
            m_wcDoc.showFirstPage( false );

        // On success the tree, projects list, title, menus and recent list all show the loaded
        // project, and its first page is shown when the option asks for it.
        return; 
    }


    //=================================================================
    public void initLogControl()
    {
        // The log pane is read-only for the user. updateLogControl appends through the Document,
        // and setEditable does not stop that.
        m_jLogFilePanel.setEditable( false );
        // Empties the log. fileNew, fileOpen, fileClose and the auto-load path call this before
        // they change projects.
        m_jLogFilePanel.setText( "" );
        return;
    }


    //=================================================================
    public void updateLogControl( String s )
    {
        // Appends s at the current end of the document with no attributes. A BadLocationException
        // is ignored, which drops that text.
        Document d = m_jLogFilePanel.getDocument();
        try
            {
            d.insertString( d.getLength(), s, null );
            }
        catch( BadLocationException e ) {}
        return;
    }


    //=================================================================
    private void createRecentMenu()
    {
        // Clear All Items
        jMenuRecent.removeAll();

        // Recreate Menu to force call it's menuSelected() event (and refresh list of items)
        // Only for Mac OS
        if( WCClass.getOsType() == WCClass.OS_MAC
            && this.jMenuFile != null
            && this.jMenuRecent != null
            )
      {
      // Get index of the menu for update
      int i;
      // Finds the submenu's position in the File menu by identity. The index is -1 if it is not
      // found, and the replacement is then skipped.
      int nIndex = -1;
      for( i = 0; i < this.jMenuFile.getItemCount(); i++ )
                {
                if( this.jMenuFile.getItem( i ) == this.jMenuRecent )
                    {
                    nIndex = i;
                    break;
                    }
                }

      // Remove and Add Menu to update Files List
      if( nIndex != -1 )
      {
        // On Mac OS the old submenu is removed and a new JMenu is put in at the same index before
        // being filled.
        this.jMenuFile.remove( nIndex );  // remove current 
        this.jMenuRecent = new JMenu( "Open Recent" );
        if( WCClass.getOsType() != WCClass.OS_MAC )      
                  {
                  this.jMenuRecent.setIcon( imageEmpty );
                  }
        this.jMenuFile.add( this.jMenuRecent, nIndex );   // add to same pos
      }
    }

        // Fill Menu
    WCUrl wcUrl = new WCUrl();
    
    // Action commands carry the entry's index in the options list. Empty entries are skipped, but
    // the indexes are not renumbered: entries 0 and 2 with entry 1 empty give commands "0" and
    // "2".
    int i;
        for( i = 0; i < m_wcOptions.getMRUquant(); i++ )
        {
        String strUrl = m_wcOptions.getMRUlink( i );
        if( strUrl.length() == 0 )
            continue;

        // The display name is shortened by truncateFileName with a limit of 40; the full path is
        // looked up again by index when the item is chosen.
        String strName = wcUrl.truncateFileName( strUrl, 40 );
            JMenuItem jMenuItem = new JMenuItem( strName );    
            
            // Custom settings
            jMenuItem.addActionListener( new ActionListener() 
                {
                    public void actionPerformed( ActionEvent e ) 
                    {
                        // Every item shares the same handler, which reads the index back from the
                        // action command.
                        openRecentProject( e );
                    }
                });

            // Custom settings
            jMenuItem.setActionCommand( Integer.toString( i ) );

            // Add Items to the Menu 
            jMenuRecent.add( jMenuItem );
        }

        // Add Separator
        if( m_wcOptions.getMRUquant() > 0 )
            jMenuRecent.addSeparator();
        
        // Add Clean Command
        JMenuItem jMenuItem = new JMenuItem( "Clear Menu" );    
        // Clear Menu is disabled when the options report no entries, and the separator above it is
        // then omitted.
        jMenuItem.setEnabled( m_wcOptions.getMRUquant() > 0 );
        jMenuItem.addActionListener( new ActionListener() 
            {
                public void actionPerformed( ActionEvent e) 
                {
                    cleanRecentProjects();
                }
            });
        jMenuRecent.add( jMenuItem );
    }
        

    //=================================================================
    private void openRecentProject( ActionEvent e )
    {
        // The action command holds the recent-list index set in createRecentMenu.
        String strIndex = e.getActionCommand();
    
        int nIndex;
    try
    {
        nIndex = Integer.parseInt( strIndex );
    }
        catch( NumberFormatException ex )
        {
            // A non-numeric command is ignored. Otherwise the entry is removed before opening, and
            // the load callbacks here add a successful file back with addMRUlink.
            return;
        }
        
    // Get Recent Project
        String strFile = m_wcOptions.getMRUlink( nIndex );
    
    // Delete from the recent list
    m_wcOptions.deleteMRUlink( nIndex ); 

    // Open Project
        fileOpen( strFile );
    
    // Update Menus 
    updateMenuToolbarItems();
    }


    //=================================================================
    private void cleanRecentProjects()
    {
    // Clears both the stored list and the visible submenu. Clear Menu itself disappears too and
    // comes back when the File menu is next opened.
    m_wcOptions.deleteAllMRUlinks();
    jMenuRecent.removeAll();
    }


    //=================================================================
    public void showWelcomeFiles( 
        boolean bOnStartup 
        )
    {
    // Any exception while finding or showing the welcome page is caught and ignored.
    try
    {
        // At startup the page is skipped when welcome is off or the project's first page will be
        // shown instead. A call with false does not check these options.
        if( bOnStartup )
            {
            if( !m_wcOptions.getShowWelcome() || m_wcOptions.getShowFirstPage() )
                return;
            }

        // The location comes from getWelcomeFileUrl, which returns an empty string on failure.
        String strFileUrl = getWelcomeFileUrl();

        // With a browser component the location is loaded as a URL; without one, the same string
        // is passed to the panel's showText.
        if( m_wcBrowserPanel.hasBrowser() )
        {
            m_wcBrowserPanel.loadURL( strFileUrl );    
        }
            else
            {
            m_wcBrowserPanel.showText( strFileUrl );
            }
    }
    catch( Exception ex ) { }
    
    return;
    }


    //=================================================================
  public String getWelcomeFileUrl()
  {
      // Derives the welcome page location from where the program runs, or returns an empty string
      // on any exception.
      String strFileSource = "";

      try
      {
            String strPrefix = "";

            // On Mac OS a known image resource's URL is used to locate the program's jar.
            if( WCClass.getOsType() == WCClass.OS_MAC )
            {
                strPrefix = "jar:";
                strFileSource = WCClass.getImageResource( "main/icon.gif" ).toString();

                // Remove "jar:" prefix 
        if( strFileSource.startsWith( strPrefix ) )
          strFileSource = strFileSource.substring( strPrefix.length() );

                // Goes up two slashes from ".jar!/". Example:
                // "file:/opt/app/lib/wc.jar!/wc/main/icon.gif" gives "file:/opt/app/welcome.html".
                // The "file:" prefix stays in this branch.
                if( (strFileSource.indexOf( ".jar!/" )) != -1 )
                    {
                    String strTemp;
                    int nPos1;
                    int nPos2;
                    nPos2 = strFileSource.indexOf( ".jar!/" );
                    if( (nPos1 = strFileSource.lastIndexOf( '/', nPos2 )) != -1 )
                        {
                        if( (nPos2 = strFileSource.lastIndexOf( '/', nPos1 - 1 )) != -1 )
                            {
                strTemp = strFileSource.substring( 0, nPos2 + 1 );
                strFileSource = strTemp + "welcome.html";
            }
                        }
                    }
                else
                    {
          // When not running from a jar, the welcome page is the class-relative resource
          // html/welcome.html.
          strFileSource = WCClass.class.getResource( "html/welcome.html" ).toString();
                    }
                }
            else
                {           
                String strTemp;
                int nPos1;
                int nPos2;

                // Off Mac OS the welcome resource's own URL is the starting point, and outside a
                // jar it is returned unchanged.
                strFileSource = WCClass.class.getResource( "html/welcome.html" ).toString();

                strPrefix = "jar:";
                String strPrefixFile = "file:";

                // Inside a jar both prefixes are stripped. Example:
                // "jar:file:/opt/app/lib/wc.jar!/wc/html/welcome.html" gives
                // "/opt/app/html/welcome.html", a plain path with no scheme.
                if( strFileSource.startsWith( strPrefix ) )
                {
                    strFileSource = strFileSource.substring( strPrefix.length() );
                    if( strFileSource.startsWith( strPrefixFile ) )
            {
                        strFileSource = strFileSource.substring( strPrefixFile.length() );
            }
            if( (nPos2 = strFileSource.indexOf( ".jar!/" )) != -1 )
            {
                        if( (nPos1 = strFileSource.lastIndexOf( '/', nPos2 )) != -1 )
                        {
                        if( (nPos2 = strFileSource.lastIndexOf( '/', nPos1 - 1 )) != -1 )
                        {
                            strTemp = strFileSource.substring( 0, nPos2 + 1 );
                            strFileSource = strTemp + "html/welcome.html";
                        }
                    }
            }
                }
            }
        }
        catch( Exception ex ) 
        { 
            // A failed lookup, such as a missing resource giving a null URL, returns an empty
            // string.
            strFileSource = "";
        }

    return strFileSource;
    }


    //=================================================================
    //**********************************************************************
    public void actionPerformed( ActionEvent e )
    {  
        // Handles only the two timers. Each stops itself after its first firing, so each check
        // runs at most once per start.
        Object source = e.getSource();
        if( source == m_SecTimer )
            {
                // Security Timer
                if( WCClass.getOsType() != 2 )      // all platforms except Linux
            {
                    WCMisc pMisc;
                    pMisc = new WCMisc();

                    // Check registration
            int nCheckRegCode = WCClass.getReg().check( pMisc.m_pInt );
            // processRegCode shows any trial message and returns false when use must end. The
            // program then exits through fileExit, which still runs onExit.
            boolean bAlive = processRegCode( nCheckRegCode, pMisc.m_pInt.m_nData );
                    if( !bAlive )
                        {
                fileExit();    
            }
            }
            else
            {
                    // For Linux show the license warning if needed
                    if( WCClass.getReg().needToShowLicenseWarning() )
            {
                // Following showLicenseWarning's own mapping, OS code 2 is Linux; there, only a
                // license notice may be shown and the program keeps running.
                showLicenseWarning();
            }
            }
            
            // Stop Timer
            m_SecTimer.stop();
            }
        else
            if( source == m_NewVersionTimer )
                {
                // Check for a new version if needed
                if( WCClass.m_verCheck.needToCheckVersion( m_wcOptions ) )
            {
                    // The version check is tested again when the timer fires; true is passed here,
                    // while the Help menu passes false.
                    WCClass.m_verCheck.processNewVersionCheck( m_wcDoc, m_wcOptions, this, true );
            }

                // Stopping makes the 2-second timer one-shot.
                m_NewVersionTimer.stop();
                }

        return;
    }


    //**********************************************************************
    private boolean processRegCode( int nCode, int nDay )
    {
        // Codes as handled here: -1 and 3 show the final message and return false; 1 shows the
        // first message; 2 shows the trial message with nDay; 4 and any other value show nothing
        // and return true.
        if( nCode == -1 )
            {
            showLastSecMessage();
            return false;
            }
        else
            if( nCode == 1 )
                {
                // First Second Message
                showFirstSecMessage();
                }
            else
                if( nCode == 2 )
                    {
                    // In Trial Period Message
                    showTrialSecMessage( nDay );    
                    }
                else
                    if( nCode == 3 )
                        {
                        // After Trial Period Message
                        showLastSecMessage();
                        return false;
                        }
                    else
                        if( nCode == 4 )
                            {
                            // Registered
                            }

        return true;
    }


    //**********************************************************************
    private void showFirstSecMessage()
    {
        // Builds a multi-line message with "\n" breaks, which JOptionPane shows as separate lines.
        String strMessage = "";
        strMessage += "You are running WebCopier Trial version.\n";
        strMessage += "You may evaluate it for " + Integer.toString( 15 ) + " days.\n\n";
        strMessage += "After that, if you want continue using the program,\n";
        strMessage += "you must REGISTER (purchase) it.\n\n";
        strMessage += "To find out how to register WebCopier, please press the\n";
        strMessage += "'Buy Now' button.\n\n";

        // Register, Evaluate
        Object aoptionButtons[] = { "Buy Now", "Continue" };

        // The result is the index of the chosen button: 0 for Buy Now, 1 for Continue. Closing the
        // dialog returns CLOSED_OPTION, which matches no case and counts as Continue.
        int nResult = JOptionPane.showOptionDialog(
            this,
            strMessage,
            "WebCopier Trial",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            aoptionButtons,
            aoptionButtons[1]    //default button title - "Continue"
            );

        switch( nResult )
        {
        // Only Buy Now has an effect: it opens the purchase page in the system browser.
        case 0:
            // "Buy Now" is selected
            WCClass.showUrlInBrowser( "http://www.vendor.example/buy/index.html" );
            break;
        }

        return;
    }




    //**********************************************************************
    private void showTrialSecMessage( int nDay )
    {
        String strMessage = "";
        // nDay comes from the registration check and is inserted as-is into the message.
        strMessage += "You are now on day " + nDay + " of your ";
        strMessage += Integer.toString( 15 ) + " day evaluation period.\n\n";
        strMessage += "To find out how to register WebCopier, please press the\n";
        strMessage += "'Buy Now' button.\n\n";
        strMessage += "To continue your evaluation, press the 'Continue' button.\n\n";

        // Register, Evaluate
        Object aoptionButtons[] = { "Buy Now", "Continue" };

        int nResult = JOptionPane.showOptionDialog(
            this,
            strMessage,
            "WebCopier Trial",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            aoptionButtons,
            aoptionButtons[1]    //default button title - "Continue"
            );

        switch( nResult )
        {
        case 0:
            // "Buy Now" is selected
            WCClass.showUrlInBrowser( "http://www.vendor.example/buy/index.html" );
            break;
        }

        return;
    }    
    
    
    //**********************************************************************
    private void showLastSecMessage()
    {
        // Final trial message. Whatever button is chosen, processRegCode returns false afterwards,
        // so the program exits.
        String strMessage = "";
        strMessage += "You have reached the end of your ";
        strMessage += Integer.toString( 15 ) + " day evaluation period.\n\n";
        strMessage += "If you want continue using the program,\n";
        strMessage += "you must REGISTER (purchase) it.\n\n";

        // Register, Close
        Object aoptionButtons[] = { "Buy Now", "Close" };

        // Close is the default button; the purchase page is opened only when Buy Now is chosen.
        int nResult = JOptionPane.showOptionDialog(
            this,
            strMessage,
            "WebCopier Trial",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            aoptionButtons,
            aoptionButtons[1]    //default button title - "Close"
            );

        switch( nResult )
        {
        case 0:
            // "Buy Now" is selected
            WCClass.showUrlInBrowser( "http://www.vendor.example/buy/index.html" );
            break;
        }

        return;
    }   
    
    
    //**********************************************************************
    private void showLicenseWarning()
    {
        // The program name follows the OS code: 0, 1 or 2. Any other code leaves the name empty.
        String strMessage = "";
        String strProgName = "";


        // Set Description of the program (OS type 0 = Windows, 1 = Mac OS, 2 = Linux)
        if( WCClass.getOsType() == 0 )
            strProgName = "WebCopier";
        else
            if( WCClass.getOsType() == 1 )
                strProgName = "WebCopier for Mac";
            else
                if( WCClass.getOsType() == 2 )
                    strProgName = "WebCopier for Linux";


        // WEbCopier is FREE only for PERSONAL use.
        strMessage += strProgName + " is FREE only for PERSONAL use.\n\n";

        // If ... for a Company
        strMessage += "If ";
        strMessage += strProgName;
        strMessage += " is used in a Company or for Profit purpose,\n";

        // Register, Evaluate
        strMessage += "and you want continue using it after ";
        strMessage += Integer.toString( 15 ); 
        strMessage += " days of evaluation,\n";
        strMessage += "you must REGISTER (purchase) the program.\n\n";

        // Options
        Object aoptionButtons[] = { "Buy Now", "Continue" };

        // The dialog title is the program name followed by " License"; the answer is handled the
        // same way as in the trial messages.
        int nResult = JOptionPane.showOptionDialog(
            this,
            strMessage,
            strProgName + " License",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            aoptionButtons,
            aoptionButtons[1]    //default button title - "Continue"
            );

        switch( nResult )
        {
        case 0:
            // "Buy Now" is selected
            WCClass.showUrlInBrowser( "http://www.vendor.example/buy/index.html" );
            break;
        }

        return;
    }   
    
    
    //**********************************************************************
    private String getTextFromClipboard()
    {
    // Returns the clipboard's plain text, or an empty string for empty or non-text contents, or on
    // a read error. It never returns null, so callers can call length directly.
    String strText = "";
        
        Clipboard clipboard = getToolkit().getSystemClipboard();
        
        Transferable content = clipboard.getContents( clipboard );
        if( content != null )
        {
        try
          {
        // Only the string flavour is read; images or file lists on the clipboard give an empty
        // string.
        if( content.isDataFlavorSupported(DataFlavor.stringFlavor) )
          strText = (String)content.getTransferData(DataFlavor.stringFlavor);
        }
        catch( UnsupportedFlavorException ex )
        {
          strText = "";
        }
        catch( IOException ex )
        {
          strText = "";
        }
        }
        
        // Turns a null transfer result into an empty string, keeping the method's non-null result.
        if( strText == null )
          strText = "";
    return strText;
    }


    //**********************************************************************
    private boolean hasTextInClipboard()
    {
    // Paste is enabled only when this finds non-empty text.
    String strText = "";

    strText = getTextFromClipboard();

    if( strText.length() > 0 )
        return true;
    else
        return false;
    }


    //**********************************************************************
    private boolean hasSelectedText()
    {
    // Reads the focused component's selection at call time; updateMenuToolbarItems uses it for Cut
    // and Copy.
    String strText = "";

    strText = getSelectedText();

    if( strText.length() > 0 )
        return true;
    else
        return false;
    }


    //**********************************************************************
    private String getSelectedText()
    {
    // Returns the focused component's selected text, or an empty string when no text component is
    // focused or nothing is selected.
    String strText = "";
    JTextComponent jTextComp = getSelectedTextComp();

    // Return Text
    if( jTextComp != null )
        {
        // getSelectedText returns null when nothing is selected, and the null is turned into an
        // empty string below.
        strText = jTextComp.getSelectedText();
        }

    if( strText == null )
        strText = "";
    return strText;
    }


    //**********************************************************************
    private JTextComponent getSelectedTextComp()
    {
    // Finds the text component the Edit commands act on. It returns null for the browser panel,
    // for components it does not accept, and when nothing has focus.
    JTextComponent jTextComp = null;
        Component comp = null;
        
        // Get Focused Window: while a menu item's action runs, the open menu holds the focus for
        // the moment, so the permanent focus owner is asked
        comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // With no permanent focus owner there is nothing to cut, copy or paste.
        if( comp == null )
            return null;

    // The tests below look only at the focus owner's own class and its direct superclass, not at
    // the container hierarchy. isInstance asks whether the focus owner is an instance of the
    // panel's class. It does not ask whether the focus owner sits inside the panel.
    Class cl = comp.getClass();

    // Check if class is not null
    if( cl == null )
          return null;

    // Check if component belongs to the Browser Control's hierarchy
    if( m_wcBrowserPanel != null
        && m_wcBrowserPanel.getClass().isInstance( comp ) == true
        )
            return null;

    // Check if component belongs to the Log File Control's hierarchy
    if( m_jLogFilePanel != null
        && m_jLogFilePanel.getClass().isInstance( comp ) == true
        )
        {
        // The log pane is returned even though it is not editable, so Copy works there. Cut still
        // puts the text on the clipboard but does not remove it.
        jTextComp = m_jLogFilePanel;
        return jTextComp;
        }

    // Check if component belongs to the JTextComponent hierarchy
    Class clSuper= cl.getSuperclass();

    // Check for superclass
    if( clSuper == null
            || clSuper.getName().indexOf( "JText" ) == -1
            )
            {
            // Can't assign control (the comp) to the JTextComponent type
            return null;
            }

        // Only the superclass name is tested. A JTextField passes because its superclass is
        // JTextComponent. If the name test passes for a class that is not a JTextComponent, the
        // failing cast returns null.
        try
        {
            // Set Text Control  
            jTextComp = (JTextComponent)comp;
        }
        catch( Exception ex)
        {
            return null;
        }

        return jTextComp;
    }


    //**********************************************************************
    private void setProgarmTitle()
    {
    // The title is the program title alone, or "program title - project title" while a project is
    // open.
    String strFileName = WCClass.getProgramTitle();

        if( m_wcDoc.isOpened() )
            strFileName += " - " + m_wcDoc.m_wcProjectData.getProjectTitle();

        // set name
        setTitle( strFileName );

        return;
    }


    //**********************************************************************
    public void setEditMenuAccelerators( boolean bEnable )
    {
        // false removes the Cut, Copy and Paste shortcuts from the menu; true restores the same
        // keystrokes createMenu assigns. The items stay usable from the menu either way.
        if( bEnable == true )
            {
        jMenuEditCut.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        jMenuEditCopy.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        jMenuEditPaste.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
            }
        else
            {
        jMenuEditCut.setAccelerator( null );
        jMenuEditCopy.setAccelerator( null );
        jMenuEditPaste.setAccelerator( null );
            }
    }
  
  
    //**********************************************************************
    public boolean askQuestion( String strMessage )
    {
        // Returns true only for Yes; No and closing the dialog both return false.
        int nAnswer = JOptionPane.showConfirmDialog( 
            this, strMessage, "WebCopier", JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE
            );
        switch( nAnswer ) 
        {
        case JOptionPane.YES_OPTION:  return true;
        case JOptionPane.NO_OPTION:   return false;
        }

        return false;
    }
  
  
    //**********************************************************************
    public void showMessage( String strMessage )
    {
        // Shows a warning-type message with the fixed dialog title.
        showMessage( strMessage, JOptionPane.WARNING_MESSAGE );
        return;
    }
    
    
    //**********************************************************************
    public void showMessage( String strMessage, int nMessageType )
    {
        JOptionPane.showMessageDialog(
            this, strMessage, "WebCopier",
            nMessageType);
    }
    
    
    //**********************************************************************
    public void showMessage( String strMessage, String strText )
    {
        // Appends strText to the message, for example "Cannot open project file\n" followed by the
        // path.
        strMessage += strText;
        showMessage( strMessage );
    }


    //**********************************************************************
    public boolean showURL( String strURL )
    {
        // Returns false when no browser panel exists. Otherwise it switches to the browser tab and
        // returns loadURL's result.
        if( m_wcBrowserPanel == null )
            return false;

        // Show Tab
        showBrowserTab();

        // Show URL
        return m_wcBrowserPanel.loadURL( strURL );
    }
  
  
    //**********************************************************************
    public void setStatusBarText( String s )
    {
        // Only when the status bar exists and updates are allowed
    if( m_jStatusBar != null && m_bAllowStatusBarUpdates == true )
        {
        // Null, empty and "Done" in any case show a single space; other text gets a leading space
        // as a margin. The space keeps the label from collapsing to zero height when blank.
        if( s == null || s == "" || s.compareToIgnoreCase( "Done" ) == 0 )
            {
            m_jStatusBar.setText( " " );
            }
        else
        {
                m_jStatusBar.setText( " " + s );
        }
    }
    }


    //**********************************************************************
    public void showStatusProgressBar( boolean bShow )
    {
    // Shows or hides the progress bar only; the status text is not changed.
    m_jProgressBar.setVisible( bShow );
    }


    //**********************************************************************
    public void showContentsTab()
    {
        // Guarded for calls made before createComponents has built the tabbed pane.
        if( jTabbedPane1Left == null )
            return;
        jTabbedPane1Left.setSelectedComponent( jContentsPanel );
    }



    //**********************************************************************
    public void showBrowserTab()
    {
        // showURL calls this before loading, so the loaded page is in view.
        if( jTabbedPane1Right == null )
            return;
        jTabbedPane1Right.setSelectedComponent( jRightBrowserPanel );
    }



    //**********************************************************************
    public boolean openAnotherProject( String strFileName, boolean bAlert )
    {
    // Check if downloading
    if( m_wcDoc.isDownloading() == true )
        return true;
  
    // Check input parameter
    if( strFileName == "" ) 
        return false;
    
    // Check if current file is not the same as required to open
    return checkIfNotOpened( strFileName, bAlert );
    }


    //**********************************************************************
    private boolean checkIfNotOpened( String strFile, boolean bAlert )
    {
    // Check if current file is the same as required to open
    String strCurFileName = "";
    // Returns false when the file is already the open project (names compared ignoring case) or
    // when it cannot be opened, and true once a new load has started.
    strCurFileName = m_wcDoc.getProjectFileName();
    if( strCurFileName.compareToIgnoreCase( strFile ) == 0 )
            return false;   // already opened
  
    // Save current file name for case if the new file could not be opened
    String strSaveCurFileName = "";
    // The current name is kept so it can be put back if fileOpen does not start a load.
    strSaveCurFileName = m_wcDoc.getProjectFileName();

    // Close current file (if any) and clear the tree 
    fileClose();

    // Open new file
    if( fileOpen( strFile ) == false )
        {
        // Restore original file name
        m_wcDoc.setProjectFileName( strSaveCurFileName );

        // The alert shows the failing path after the fixed message text.
        if( bAlert )
        {
                showMessage( "Cannot open project file\n", strFile );
            }

      return false;
        }

    // Update Toolbar
    updateMenuToolbarItems();

    // File Opened
    return true;
    }


    //**********************************************************************
    private void printWebsite()
    {
    // Status text first, then WCDoc prepares and prints the whole downloaded website.
    updateDownloadInfo( "Preparing Files for Printing...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
    m_wcDoc.printWebsite();
    }


    //**********************************************************************
    private void printFolder()
    {
    // Same status text; WCDoc prints the files of the folder selected in the contents tree.
    updateDownloadInfo( "Preparing Files for Printing...", WCDownloadPanel.UPDATE_DOWNLDSTATUS );
    m_wcDoc.printFolder();
    }


    //**********************************************************************
    public WCDocNode getSelectedDocNode()
    {
        // Returns the first selected contents node, or null when nothing is selected or the first
        // object is not a WCDocNode, since the failed cast is caught.
        WCDocNode node = null;
        try
        {
            Vector vSelNodes = m_wcTree.getSelNodesObjects();
            if( vSelNodes != null && vSelNodes.size() > 0 )
                node = (WCDocNode)vSelNodes.get( 0 );
        }
        catch( Exception ex )
        {
            node = null;
        }
        
        return node;
    }
    
    //**********************************************************************
    public boolean hasInternalBrowser()
    {
    // Reports false when there is no browser panel; otherwise the panel answers whether it holds a
    // browser component.
    if( m_wcBrowserPanel != null )
        {   
        return m_wcBrowserPanel.hasBrowser(); 
        }
    else
        return false;
    }
  
  //=====================================================================
}
