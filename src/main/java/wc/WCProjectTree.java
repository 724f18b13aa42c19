/*
 * Shows download projects as a Swing tree of folders under one root, and stores that tree in a
 * text file in the options directory with one tag per line. Each DefaultMutableTreeNode carries a
 * WCProjectTreeNode with its type, title, project file and status. The renderer picks an icon from
 * type and status and draws the node in m_nodeCurrent in bold. loadData rebuilds the tree by
 * tracking the innermost open folder while it reads, and saveData deletes the file and rewrites it
 * with a depth-first walk. Opening, downloading and closing are passed to WCFrame, while menu
 * enabling reads the WCDoc given to setDocObject, which must be set before the popup menu is
 * shown.
 */
package wc;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

///////////////////////////////////////////////////////////////////////
// Class representing a tree of projects
///////////////////////////////////////////////////////////////////////

public class WCProjectTree extends JTree
{
	/**
	 * Owning frame; opening projects, download commands, yes/no questions and closing the file are
	 * all passed to it.
	 */
	WCFrame          m_wcFrame;
	/**
	 * Document of the open project. It stays null until setDocObject is called, and
	 * enablePopupMenuItems, browse and deleteProject use it without a null check.
	 */
	WCDoc            m_wcDoc;
	String           m_strProjectsDirName;
	/**
	 * Name of the projects file inside m_strProjectsDirName; the constructor picks it from the OS
	 * type.
	 */
	String           m_strProjectsFileName;
	/**
	 * Root title. loadData sets it from the root tag's name attribute, and setRoot uses it when it
	 * builds the root node.
	 */
	String           m_strTitle;
	/**
	 * Node of the project treated as open, which the renderer draws in bold; it can be null.
	 */
	DefaultMutableTreeNode m_nodeCurrent;
	/**
	 * Value of m_nodeCurrent before the last change, kept so updateCurrentProjectState can repaint
	 * the node that loses the bold font.
	 */
	DefaultMutableTreeNode m_nodePrevCurrent;

    /**
     * Built once by createPopupMenu; enablePopupMenuItems refreshes its items each time it is
     * shown.
     */
    JPopupMenu       m_popupMenu;
	JMenuItem        m_popupMenuNewProject;
	JMenuItem        m_popupMenuNewFolder;
	JMenuItem        m_popupMenuDeleteProjectRef;
	JMenuItem        m_popupMenuDeleteProjectFile;
	JMenuItem        m_popupMenuDeleteFolder;
	JMenuItem        m_popupMenuBrowse;
	JMenuItem        m_popupMenuStartDownload;
	JMenuItem        m_popupMenuPauseDownload;
	JMenuItem        m_popupMenuStopDownload;
	JMenuItem        m_popupMenuProjectSettings;
	JMenuItem        m_popupMenuProperties;

	//Class to store data for each node in the project tree
	public class WCProjectTreeNode 
	{
		/**
		 * Object held by each tree node; the renderer reads its type and status to choose an icon.
		 */
		public int      m_nNodeType;         // See constants below
		public String   m_strTitle;          // Folder or project title
		/**
		 * Empty for folders and the root; findProjectNode never matches an empty name.
		 */
		public String   m_strProjectFileName;// Project file name (used for nodes that are project links
		/**
		 * Written to the file as a plain integer. Any value not listed below is drawn with the
		 * undefined icon.
		 */
		public int      m_nProjectStatus;    // One of the constants below

		public WCProjectTreeNode()
		{
			initialize();
		}
		public WCProjectTreeNode(int nNodeType, String strTitle)
		{
			initialize();
			m_nNodeType    = nNodeType;
			m_strTitle     = strTitle;
		}
	    /**
	     * DefaultMutableTreeNode.toString delegates to its user object, so this title is the label
	     * the tree shows.
	     */
	    public String toString()
	    {
			return m_strTitle;
	    }

		//Initialization function
		private void initialize()
		{
			// Both constructors start from an untitled folder with no file and undefined status.
			m_nNodeType           = WCProjectTree.PRLIST_NODE_FOLDER;
			m_strTitle            = "";
			m_strProjectFileName  = "";
			m_nProjectStatus      = WCProjectTree.PROJECT_STATUS_UNDEFINED;
		}
	}

	// Node type
	static final int PRLIST_NODE_FOLDER = 0; 
	/**
	 * Types exist only in memory; in the file a node's type is implied by the tag on its line.
	 */
	static final int PRLIST_NODE_PROJECT = 1; 
	static final int PRLIST_NODE_ROOT = 2; 

	// Project status constants
	static final int PROJECT_STATUS_UNDEFINED          = 0;
	/**
	 * Written as numbers into the status attribute and parsed back with Integer.parseInt in
	 * loadData.
	 */
	static final int PROJECT_STATUS_DOWNLOADING        = 1;
	static final int PROJECT_STATUS_DOWNLOADED         = 2;
	static final int PROJECT_STATUS_DOWNLOAD_STOPPED   = 3;
	static final int PROJECT_STATUS_DOWNLOAD_PAUSED    = 4;
	static final int PROJECT_STATUS_DOWNLOAD_PROBLEM   = 5;
	static final int PROJECT_STATUS_DOWNLOAD_SCHEDULED = 6;

	// Constants describing XML tags used to store data in XML file
	static final String STR_ROOT_TITLE   = "All Projects";
	/**
	 * Each line of the file starts with one of these tags. findWord compares the first
	 * whitespace-delimited word case-insensitively, so a start tag must be followed by a space,
	 * e.g. <PROJECT name="Site" file="site.wcp" status="2"/>.
	 */
	static final String TAG_ROOT_START   = "<ALL_PROJECTS";
	static final String TAG_ROOT_END     = "</ALL_PROJECTS>";
	static final String TAG_END          = "/>";
	static final String TAG_FOLDER_START = "<FOLDER";
	static final String TAG_FOLDER_END   = "</FOLDER>";
	static final String TAG_PROJECT      = "<PROJECT";
	/**
	 * Attribute prefixes searched by findAttribute, which returns the text between the next two
	 * double quotes.
	 */
	static final String ATTRIB_NAME      = "name=";
	static final String ATTRIB_FILE      = "file=";
	static final String ATTRIB_STATUS    = "status=";

    //Constructor
	public WCProjectTree(WCFrame wcFrame)
	{
		m_wcFrame            = wcFrame;
		m_wcDoc              = null;
		m_nodeCurrent        = null;
		m_nodePrevCurrent    = null;
	    // The projects file is stored in the same directory as the program options.
	    m_strProjectsDirName = WCClass.getOptionsDirName();
		if( WCClass.getOsType() != WCClass.OS_MAC )
			m_strProjectsFileName = "jwc.wcpl";
		else 
			m_strProjectsFileName = "WebCopier.wcpl";
		m_strTitle           = STR_ROOT_TITLE;

		// Labels cannot be edited in place; titles change only through the properties dialog.
		setEditable(false);
		// With single selection, methods that read getSelTreeNodes use only its first element.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setShowsRootHandles(true);
		setCellRenderer(new WCProjectTreeRenderer());
		
		// Installs a root titled with m_strTitle before the menu and listeners are attached.
		removeNodes();
		createPopupMenu();

		// The popup is checked on both press and release because isPopupTrigger reports true on
		// press on some platforms and on release on others.
		addMouseListener(
			new MouseListener()
			{
				public void mousePressed(MouseEvent event)
				{
					if( checkIfShowPopupMenu(event) )
					{
						showPopupMenu(event);
					}
				}
				public void mouseReleased(MouseEvent event)
				{
					if( checkIfShowPopupMenu(event) )
					{
						showPopupMenu(event);
					}
				}
		        public void mouseEntered(MouseEvent e) 
		        {
		        }
		        public void mouseExited(MouseEvent e) 
		        {
		        }
				public void mouseClicked(MouseEvent event)
				{
					process_mouseClicked(event);
				}
			}
		);

		addKeyListener(
			new KeyListener()
			{
				public void keyPressed(KeyEvent event)
				{
					process_keyPressed(event);
				}
				public void keyReleased(KeyEvent event)
				{
				}
				public void keyTyped(KeyEvent event)
				{
				}
			}
		);

	}	

	/**
	 * Must be called before the popup menu, browse or delete actions are used, since they
	 * dereference m_wcDoc.
	 */
	public void setDocObject(WCDoc wcDoc)
	{
		m_wcDoc = wcDoc;
	}

	/**
	 * Clears the tree by replacing the root with a fresh one titled m_strTitle, then reloads the
	 * model so the view drops the old rows.
	 */
	public void removeNodes()
	{
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		// Detaches the children from the old root; setRoot then swaps in a new root object.
		root.removeAllChildren();
		root = setRoot(m_strTitle);
		setShowsRootHandles(true);
		treeModel.reload();
	}

	public DefaultMutableTreeNode getRoot() 
	{
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		return (DefaultMutableTreeNode)treeModel.getRoot();
	}

	/**
	 * Builds a root of type PRLIST_NODE_ROOT whose title is taken from m_strTitle, and installs it
	 * in the model.
	 */
	public DefaultMutableTreeNode setRoot(String strTitle) 
    {
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new WCProjectTreeNode(PRLIST_NODE_ROOT,m_strTitle));
	    treeModel.setRoot(root);
		return root;
	}

	/**
	 * Appends the node as the last child of parent and returns its wrapper, or null if parent is
	 * null. No model event is fired here, so addProject and addFolder reload the parent afterwards
	 * to show the change.
	 */
	public DefaultMutableTreeNode addNode(WCProjectTreeNode nodeObject, DefaultMutableTreeNode parent) 
    {
		if( parent == null )
			return null;

		setShowsRootHandles(true);

		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodeObject);
		parent.add(childNode);

		return childNode;
	}
	
	/**
	 * Builds the popup menu; each item's listener only forwards to a private handler. Any
	 * exception stops the build and leaves the later item fields null.
	 */
	private void createPopupMenu()
	{
		try
		{
			m_popupMenu = new JPopupMenu();
			// A heavyweight popup can be drawn above heavyweight components, which a lightweight
			// one cannot.
			m_popupMenu.setLightWeightPopupEnabled( false );

			m_popupMenuNewProject  = new JMenuItem("New Project...");
			// Menu icons are set only on platforms other than Mac.
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuNewProject.setIcon(new ImageIcon(WCClass.getImageResource("menu/new.png")));
			m_popupMenuNewProject.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						newProject_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuNewProject);

			m_popupMenuNewFolder   = new JMenuItem("New Folder");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuNewFolder.setIcon(new ImageIcon(WCClass.getImageResource("toolbar/empty.gif")));
			m_popupMenuNewFolder.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						newFolder_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuNewFolder);

			m_popupMenu.addSeparator();

			m_popupMenuDeleteProjectRef  = new JMenuItem("Delete Project From the Tree");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuDeleteProjectRef.setIcon(new ImageIcon(WCClass.getImageResource("toolbar/empty.gif")));
			m_popupMenuDeleteProjectRef.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						deleteProjectRef_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuDeleteProjectRef);

			m_popupMenuDeleteProjectFile  = new JMenuItem("Delete Project File");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuDeleteProjectFile.setIcon(new ImageIcon(WCClass.getImageResource("toolbar/empty.gif")));
			m_popupMenuDeleteProjectFile.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						deleteProjectFile_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuDeleteProjectFile);

			m_popupMenuDeleteFolder  = new JMenuItem("Delete Folder");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuDeleteFolder.setIcon(new ImageIcon(WCClass.getImageResource("toolbar/tree/delete.png")));
			m_popupMenuDeleteFolder.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						deleteFolder_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuDeleteFolder);

			m_popupMenu.addSeparator();

			m_popupMenuBrowse  = new JMenuItem("Browse Downloaded Files");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuBrowse.setIcon(new ImageIcon(WCClass.getImageResource("menu/browse.png")));
			m_popupMenuBrowse.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						browse_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuBrowse);

			m_popupMenu.addSeparator();

			m_popupMenuStartDownload  = new JMenuItem("Start Download");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuStartDownload.setIcon(new ImageIcon(WCClass.getImageResource("menu/start.png")));
			m_popupMenuStartDownload.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						startDownload_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuStartDownload);

			m_popupMenuPauseDownload  = new JMenuItem("Pause Download");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuPauseDownload.setIcon(new ImageIcon(WCClass.getImageResource("menu/pause.png")));
			m_popupMenuPauseDownload.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						pauseDownload_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuPauseDownload);

			m_popupMenuStopDownload  = new JMenuItem("Stop Download");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuStopDownload.setIcon(new ImageIcon(WCClass.getImageResource("menu/stop.png")));
			m_popupMenuStopDownload.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						stopDownload_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuStopDownload);

			m_popupMenu.addSeparator();

			m_popupMenuProjectSettings  = new JMenuItem("Project Settings...");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuProjectSettings.setIcon(new ImageIcon(WCClass.getImageResource("menu/project_settings.png")));
			m_popupMenuProjectSettings.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						projectsettings_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuProjectSettings);

			m_popupMenuProperties  = new JMenuItem("Properties...");
			if( WCClass.getOsType() != WCClass.OS_MAC )
				m_popupMenuProperties.setIcon(new ImageIcon(WCClass.getImageResource("toolbar/tree/properties.png")));
			m_popupMenuProperties.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						properties_actionPerformed(event);
					}
				}
			);
			m_popupMenu.add(m_popupMenuProperties);

		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Sets each item from the document state and the selected node. Start needs an open project
	 * that is idle or paused and is not converting links; Pause needs an active, unpaused
	 * download; Stop also covers link conversion. Selecting the root disables the delete, settings
	 * and properties items.
	 */
	public void enablePopupMenuItems()
	{
		// Create
		boolean bEnabled = !m_wcDoc.isDownloading();
		m_popupMenuNewProject.setEnabled(bEnabled);
		bEnabled = !m_wcDoc.isDownloading();
		m_popupMenuNewProject.setEnabled(bEnabled);

		// Start
		bEnabled = m_wcDoc.isOpened() && (!m_wcDoc.isDownloading() || m_wcDoc.isPaused()) && !m_wcDoc.isConvertingLinks();
		m_popupMenuStartDownload.setEnabled(bEnabled);

		// Pause
		bEnabled = m_wcDoc.isOpened() && m_wcDoc.isDownloading() && !m_wcDoc.isPaused() && !m_wcDoc.isConvertingLinks();
		m_popupMenuPauseDownload.setEnabled(bEnabled);

		// Stop
		bEnabled = m_wcDoc.isOpened() && (m_wcDoc.isDownloading() || m_wcDoc.isConvertingLinks());
		m_popupMenuStopDownload.setEnabled(bEnabled);

		// Delete projects
		bEnabled = isProjectSelected();
		m_popupMenuDeleteProjectRef.setEnabled(bEnabled);
		bEnabled = isProjectSelected();
		m_popupMenuDeleteProjectFile.setEnabled(bEnabled);

		// Delete folder
		bEnabled = isFolderSelected();
		m_popupMenuDeleteFolder.setEnabled(bEnabled);

		// Browse
		bEnabled = m_wcDoc.isOpened();
		m_popupMenuBrowse.setEnabled(bEnabled);

		// Settings
		bEnabled = isProjectSelected();
		m_popupMenuProjectSettings.setEnabled(bEnabled);

		// Properties
		bEnabled = isProjectSelected() || isFolderSelected();
		m_popupMenuProperties.setEnabled(bEnabled);
	}

	private void process_mouseClicked(MouseEvent  event)
	{
		// A double click is consumed even when no project opens, such as during a download.
		if( event.getClickCount() == 2 )
		{
			if( m_wcDoc != null && !m_wcDoc.isDownloading() )
			{
				// Open a project on double click
				openSelectedProject();
			}

			event.consume();
		}
	}

	private void process_keyPressed(KeyEvent event)
	{
		// Enter opens the selected project under the same rule as a double click: it is ignored
		// while a download runs.
		if( event.getKeyCode() == KeyEvent.VK_ENTER )
		{
			// Open a project on pressing Enter key

			if( m_wcDoc != null && !m_wcDoc.isDownloading() )
				openSelectedProject();
		}
	}

	/**
	 * Any exception while checking the trigger counts as "not a popup".
	 */
	private boolean checkIfShowPopupMenu(MouseEvent event)
	{
		boolean bIsPopup = false;

		try
		{
			if( event.isPopupTrigger() )
			{
				bIsPopup = true;
			}
		}
		catch( Exception e )
		{
		}

		return bIsPopup;
	}

	private void showPopupMenu( MouseEvent event )
	{
		// Item states are refreshed just before showing, so they match the current document and
		// selection.
		enablePopupMenuItems();
		m_popupMenu.show( this,event.getX(),event.getY() );
	}

	// Adds project to the tree
	public void addProject(String strTitle, String strProjectFileName )
	{
		// If a node with this file name already exists, only its title changes and it keeps its
		// place. Otherwise a new project node goes under findParentNode's result. In both cases
		// the node is selected and becomes the current item.
		DefaultMutableTreeNode parent = null;
		DefaultMutableTreeNode node = null;

		// The match ignores case, so "A.WCP" finds a node stored as "a.wcp".
		node = findProjectNode(getRoot(), strProjectFileName);
		if( node == null )
		{
			// Insert a new node
			WCProjectTreeNode treeNodeNew = new WCProjectTreeNode();
			treeNodeNew.m_nNodeType          = this.PRLIST_NODE_PROJECT;
			treeNodeNew.m_strTitle           = strTitle;
			treeNodeNew.m_strProjectFileName = strProjectFileName;
			treeNodeNew.m_nProjectStatus     = PROJECT_STATUS_UNDEFINED;

			parent = findParentNode();
			node = addNode(treeNodeNew, parent);
		}
		else
		{
			// Update existed node
			WCProjectTreeNode treeNode = (WCProjectTreeNode)node.getUserObject();
			if( treeNode != null )
				treeNode.m_strTitle = strTitle;
			parent = (DefaultMutableTreeNode)node.getParent();
		}

		// The parent is reloaded before the node is selected, so the new row exists in the view
		// when it is selected.
		if( parent != null )
			reloadNode(parent);
		if( node != null )
			selectTreeNode(node);
		
		// Moves the bold highlight from the old current node to this one and repaints both.
		setCurrentProjectItem(node);
		updateCurrentProjectState();
	}

	/**
	 * Adds a folder titled "New Folder", even when one with that title exists, placed by the same
	 * rule as new projects. The folder becomes m_nodeCurrent and is drawn bold, but
	 * getCurrentProject ignores it because it is not a project.
	 */
	public void addFolder()
	{
		DefaultMutableTreeNode parent = null;
		DefaultMutableTreeNode node = null;

		WCProjectTreeNode treeNodeNew = new WCProjectTreeNode();
		treeNodeNew.m_nNodeType          = this.PRLIST_NODE_FOLDER;
		treeNodeNew.m_strTitle           = "New Folder";
		treeNodeNew.m_strProjectFileName = "";
		treeNodeNew.m_nProjectStatus     = PROJECT_STATUS_UNDEFINED;

		parent = findParentNode();
		node = addNode(treeNodeNew, parent);

		if( parent != null )
			reloadNode(parent);
		if( node != null )
			selectTreeNode(node);

		setCurrentProjectItem(node);
		updateCurrentProjectState();
	}

	/**
	 * Fires a structure change for this subtree so its rows are rebuilt.
	 */
	private void reloadNode( DefaultMutableTreeNode parent )
	{
		DefaultTreeModel		treeModel;

		treeModel = (DefaultTreeModel)getModel();
		treeModel.reload(parent);
	}

	/**
	 * Searches depth-first in pre-order from parent and returns the first project node whose file
	 * name equals strProjectFileName, ignoring case. Returns null if none matches.
	 */
	private DefaultMutableTreeNode findProjectNode(DefaultMutableTreeNode parent, String strProjectFileName)
	{
		WCProjectTreeNode      treeNode; 
		DefaultMutableTreeNode node;
        DefaultMutableTreeNode nodeFound; 

		treeNode = (WCProjectTreeNode)parent.getUserObject();
		if( treeNode == null || treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
		{
			if( treeNode.m_strProjectFileName.length() > 0 &&
				treeNode.m_strProjectFileName.compareToIgnoreCase(strProjectFileName) == 0 )
					return parent;
		}

		nodeFound = null;
		node = null;

		// Children are searched in order, and the search stops at the first match found in any
		// subtree.
		for( int i = 0; i < parent.getChildCount(); i++ )
		{
			node = (DefaultMutableTreeNode)(parent.getChildAt(i));
			if( node != null )
				nodeFound = findProjectNode(node, strProjectFileName);
			if( nodeFound != null )
				return nodeFound;
		}
 	
		return null;
	}

	/**
	 * Selects the node and scrolls to it; scrollPathToVisible also expands collapsed ancestors.
	 */
	private void selectTreeNode(DefaultMutableTreeNode node)
	{
		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	}
	
	/**
	 * Picks where new nodes go: the root when nothing is selected, the parent of a selected
	 * project, or the selected folder or root itself.
	 */
	private DefaultMutableTreeNode findParentNode()
	{
		DefaultMutableTreeNode parent = null;
		DefaultMutableTreeNode tempNode = null;
		WCProjectTreeNode treeNode = null;

	    DefaultMutableTreeNode root = getRoot();

		Vector vectorSelProjects = getSelTreeNodes();

		// Nothing selected => returns the root node
		if( vectorSelProjects.size() == 0 )
			return root;

		// Get the first selected project
		tempNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
		if( tempNode == null )
			return root;

		treeNode = (WCProjectTreeNode)tempNode.getUserObject();

		// If the selected node is a project then return its parent
		if( treeNode != null && treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			parent = (DefaultMutableTreeNode)tempNode.getParent();
		else
			parent = tempNode;

		return parent;
	}

	/**
	 * Reads the projects file and appends its folders and projects under the existing root without
	 * clearing it. Returns false if the file is missing or any line throws, and nodes added before
	 * the failure stay in the tree.
	 */
	public boolean loadData()
	{
		RandomAccessFile file = null;		
		String           strProjectsLine;
		String           strWord;
		WCMisc           currPos;
		WCMisc           endPos;
		WCProjectTreeNode treeNode; 
		boolean          bItemRoot;
		boolean          bError;
		
		bError           = false;
		bItemRoot        = false;

		try
		{
			File fileName = new File(m_strProjectsDirName, m_strProjectsFileName);
			file = new RandomAccessFile(fileName,"r");
			currPos  = new WCMisc();
			endPos   = new WCMisc();

			// parent always points to the innermost folder opened by the lines read so far.
			DefaultMutableTreeNode parent = getRoot();
			// RandomAccessFile.readLine turns each byte into one char, matching the
			// one-byte-per-char output of writeString.
			while( (strProjectsLine = file.readLine()) != null )
			{
				if( strProjectsLine.endsWith(WCClass.getNewLineString()) )
					strProjectsLine = strProjectsLine.substring(0,strProjectsLine.length() - WCClass.getNewLineString().length());

				// Get the first word at the beginning of the string
				strProjectsLine = strProjectsLine.trim();
				endPos.m_pInt.m_nData = 0;
				currPos.m_pInt.m_nData = 0;
				strWord = findWord(strProjectsLine,currPos.m_pInt,endPos.m_pInt);
				
				// Lines before the root start tag are ignored, because folders and projects are
				// read only once bItemRoot is set.
				if( strWord.compareToIgnoreCase(TAG_ROOT_START) == 0 )
				{
					m_strTitle = findAttribute(strProjectsLine, endPos.m_pInt.m_nData, ATTRIB_NAME);
					bItemRoot = true;
				}
				else if( strWord.compareToIgnoreCase(TAG_ROOT_END) == 0 )
				{
					// Reading stops at the root end tag; anything after it is ignored.
					break;
				}
				else if( bItemRoot )
				{
					if( strWord.compareToIgnoreCase(TAG_FOLDER_START) == 0 )
					{
						// Create folder node and add it to the tree
						treeNode = new WCProjectTreeNode();
						treeNode.m_nNodeType = PRLIST_NODE_FOLDER;
						treeNode.m_strTitle = findAttribute(strProjectsLine, endPos.m_pInt.m_nData, ATTRIB_NAME);
						treeNode.m_strProjectFileName = "";
						treeNode.m_nProjectStatus = PROJECT_STATUS_UNDEFINED;
						// The new folder becomes the parent for the following lines until its end
						// tag.
						parent = addNode(treeNode, parent);
					}
					else if( strWord.compareToIgnoreCase(TAG_FOLDER_END ) == 0 )
					{
						// A folder end tag climbs one level back toward the root.
						parent = (DefaultMutableTreeNode)(parent.getParent());
					}
					else if( strWord.compareToIgnoreCase(TAG_PROJECT) == 0 )
					{
						// Create project node and add it to the tree
						treeNode = new WCProjectTreeNode();
						treeNode.m_nNodeType             = PRLIST_NODE_PROJECT;
						treeNode.m_strTitle              = findAttribute(strProjectsLine, endPos.m_pInt.m_nData, ATTRIB_NAME);
						treeNode.m_strProjectFileName    = findAttribute(strProjectsLine, endPos.m_pInt.m_nData, ATTRIB_FILE);
						// findAttribute returns "" when the attribute is absent, which maps to
						// undefined status. A non-numeric value makes parseInt throw, and the
						// catch below turns that into a failed load.
						String strStatus                 = findAttribute(strProjectsLine, endPos.m_pInt.m_nData, ATTRIB_STATUS);
						if( strStatus == "" )
							treeNode.m_nProjectStatus        = PROJECT_STATUS_UNDEFINED;
						else
							treeNode.m_nProjectStatus        = Integer.parseInt(strStatus);
						// parent stays unchanged because projects are leaves.
						addNode(treeNode, parent);
					}
				}
			}

			// Expands every node so the loaded tree is fully open.
			if( getRoot() != null )
				expandTreeNode(getRoot());
				
			file.close();
		}
		catch( Exception e )
		{
			// The file is closed here too, since the close after the loop was skipped by the
			// exception.
			bError = true;
			try
			{
				if( file != null )
					file.close();
			}
			catch( Exception e1 )
			{
			}
		}

		return !bError;
	}

	/**
	 * Returns the first run of non-whitespace characters at or after currPos and stores its bounds
	 * in currPos and endPos. Example: for "<FOLDER name=\"Work\"" it returns "<FOLDER" with begin
	 * 0 and end 7. On an empty line it returns "" and leaves both positions unchanged.
	 */
	private String findWord( String   strText,
							 WCMisc.WCInt    currPos,
							 WCMisc.WCInt    endPos)
	{
		String          strWord;
		char            ch;
		int             nBegin;
		int             nEnd;
		int             nSize;
		int             nS;

		nS = currPos.m_nData;
		if( nS < 0 || nS > strText.length() - 1 )
			return "";

		nSize  = strText.length();
		strWord = "";

		// Skip delimiters
		ch = strText.charAt(nS);
		// Skips spaces, tabs and line breaks; the bound check stops at the last character.
		while( ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' )
		{
			nS++; if( nS > nSize - 1 ) break;
			ch = strText.charAt(nS);
		}
		nBegin = nS;

		// Find word
		ch = strText.charAt(nS);
		// If the word runs to the end of the line, nS goes past the last index and nEnd equals the
		// length, so the whole tail is taken.
		while( ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r' )
		{
			nS++; if( nS > nSize - 1 ) break;
			ch = strText.charAt(nS);
		}
		nEnd = nS;

		// Copy the result word
		if( nEnd > nBegin )
		{
			strWord = strText.substring(nBegin,nEnd);
			currPos.m_nData = nBegin;
			endPos.m_nData = nEnd;
		}

		return strWord;
	}

	/**
	 * Finds strName at or after nStartPos and returns the text between the next two double quotes,
	 * or "" if any piece is missing. Example: in <PROJECT name="Site" ...> with start 8, "name="
	 * is at 9, the opening quote at 14, and the closing quote at 19, so the result is
	 * substring(15,19) = "Site".
	 */
	private String findAttribute( String strWord, int nStartPos, String strName )
	{
		String strStr;
		int  np, np1, np2;

		if( nStartPos < 0 || nStartPos > strWord.length() - 1 )
			return "";

		if( (np = strWord.indexOf(strName,nStartPos)) == -1 ) 
			return "";

		if(  (np1 = strWord.indexOf("\"",np + strName.length())) == -1 )
			return "";

		np1++;

		if( (np2 = strWord.indexOf("\"",np1)) == -1 )
			return "";

		// A value written as "" has its closing quote right after the opening one, so the result
		// is empty.
		if( np2 > np1 )
			strStr = strWord.substring(np1,np2);
		else
			strStr = "";

		return strStr;
	}

	/**
	 * Deletes the old file and writes the whole tree again from the root. writeItemData catches
	 * its own errors, so this returns false only when creating or closing the file throws, and a
	 * write that fails midway leaves a partial file.
	 */
	public boolean saveData()
	{
		boolean bError;
		RandomAccessFile file; 

		try
		{
			bError = false;

			File fileName = new File(m_strProjectsDirName, m_strProjectsFileName);
			if( fileName.exists() )
				fileName.delete();

			// Mode "rw" creates the file, which was just deleted.
			file = new RandomAccessFile(fileName,"rw");

			writeItemData(file, getRoot());

			file.close();
		
		}
		catch (Exception e)
		{
			bError = true;
		}
		return !bError;	
	}

	/**
	 * Writes node and its subtree in pre-order: a start line for the node, then each child's
	 * lines, then an end line for the root or a folder. A project is a single self-closing line.
	 * Returns false on a null argument or an exception.
	 */
	private boolean writeItemData(RandomAccessFile file, DefaultMutableTreeNode node)
	{
		boolean bOK;
		WCProjectTreeNode treeNode; 
		StringBuffer     strBuffer;
        DefaultMutableTreeNode subNode; 

		if( file == null || node == null )
			return false;

		bOK = true;

		try
		{
			treeNode = (WCProjectTreeNode)node.getUserObject();
			strBuffer = new StringBuffer("");

			// For the default root this gives <ALL_PROJECTS name="All Projects"/>.
			if( treeNode == null || treeNode.m_nNodeType == PRLIST_NODE_ROOT )
			{
				strBuffer.append(TAG_ROOT_START); strBuffer.append(" ");
				strBuffer.append(ATTRIB_NAME); strBuffer.append("\"");
				strBuffer.append((treeNode == null ? m_strTitle : treeNode.m_strTitle )); strBuffer.append("\"");
				strBuffer.append(TAG_END);
			}
			else if( treeNode.m_nNodeType == PRLIST_NODE_FOLDER )
			{
				// loadData recognizes this line by its first word, <FOLDER, and reads only its
				// name attribute.
				strBuffer.append(TAG_FOLDER_START); strBuffer.append(" ");
				strBuffer.append(ATTRIB_NAME); strBuffer.append("\"");
				strBuffer.append(treeNode.m_strTitle); strBuffer.append("\"");
				strBuffer.append(TAG_FOLDER_END);
			}
			else if( treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			{
				// Example: <PROJECT name="Site" file="site.wcp" status="2"/>, with the status
				// written as a decimal number.
				strBuffer.append(TAG_PROJECT); strBuffer.append(" ");
				strBuffer.append(ATTRIB_NAME); strBuffer.append("\"");
				strBuffer.append(treeNode.m_strTitle); strBuffer.append("\"");
				strBuffer.append(" ");
				
				strBuffer.append(ATTRIB_FILE); strBuffer.append("\"");
				strBuffer.append(treeNode.m_strProjectFileName); strBuffer.append("\"");
				strBuffer.append(" ");

				strBuffer.append(ATTRIB_STATUS); strBuffer.append("\"");
				strBuffer.append(treeNode.m_nProjectStatus); strBuffer.append("\"");
				strBuffer.append(TAG_END);
			}

			writeString(file, strBuffer.toString());

			for( int i = 0; i < node.getChildCount(); i++ )
			{
				subNode = (DefaultMutableTreeNode)(node.getChildAt(i));
				if( subNode != null )
					writeItemData(file, subNode);
			}

			// Only the root and folders get a closing line, which makes loadData's parent climb
			// back one level.
			treeNode = (WCProjectTreeNode)node.getUserObject();

			if( treeNode == null || treeNode.m_nNodeType == PRLIST_NODE_ROOT )
			{
				writeString(file, TAG_ROOT_END);
			}
			else if( treeNode.m_nNodeType == PRLIST_NODE_FOLDER )
			{
				writeString(file, TAG_FOLDER_END);
			}
		}
		catch (Exception e)
		{
			bOK = false;
		}

		return bOK;
	}

	/**
	 * Writes the string and then WCClass's newline. writeBytes keeps only the low 8 bits of each
	 * char, so characters outside Latin-1 do not survive a save and load.
	 */
	private boolean writeString(RandomAccessFile file, String strWord )
	{
		boolean bOK;

		bOK = true;

		try
		{
			file.writeBytes(strWord);
			file.writeBytes(WCClass.getNewLineStrring());
		}
		catch (Exception e)
		{
			bOK = false;
		}

		return bOK;
	}

	/**
	 * Expands every node by recursing into the first child and then the next sibling.
	 * getSiblingCount counts the node itself, so the walk along siblings ends only when
	 * getNextSibling returns null and the null check returns.
	 */
	private void expandTreeNode(DefaultMutableTreeNode node) 
	{
		if( node == null )
			return;

		expandPath(new TreePath(node.getPath()));

		if( node.getChildCount() != 0 )
			expandTreeNode((DefaultMutableTreeNode)node.getChildAt(0));

		if( node.getSiblingCount() != 0 )
			expandTreeNode(node.getNextSibling());
	}
				
	/**
	 * The old value is kept so its row can be repainted without bold.
	 */
	private void setCurrentProjectItem( DefaultMutableTreeNode node )
	{
		m_nodePrevCurrent = m_nodeCurrent;
		m_nodeCurrent = node;
	}

	private DefaultMutableTreeNode getCurrentProjectItem()
	{
		return m_nodeCurrent;
	}

	/**
	 * nodeChanged repaints just those rows, so the renderer moves the bold font from the previous
	 * node to the new one.
	 */
	private void updateCurrentProjectState()
	{
		try
		{
			DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
			if( m_nodePrevCurrent != null )
				treeModel.nodeChanged(m_nodePrevCurrent);
			if( m_nodeCurrent != null )
				treeModel.nodeChanged(m_nodeCurrent);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Opens the project from getCurrentProject through the frame and switches to the contents tab.
	 * Returns false if no project file is found or the frame does not open it.
	 */
	public boolean openSelectedProject()
	{
		String strFileName = getCurrentProject();
		if( strFileName == "" )
			return false;

		if( !m_wcFrame.openAnotherProject(strFileName, false) )
			return false;

		m_wcFrame.showContentsTab();
		return true;
	}

	/**
	 * A null or empty name clears the current item. A name not in the tree returns false and
	 * leaves the current item and selection unchanged; otherwise the matching node is selected and
	 * drawn in bold.
	 */
	public boolean setCurrentProject( String strProjectFileName )
	{
		DefaultMutableTreeNode node;

		if( strProjectFileName == null || strProjectFileName == "" )
			setCurrentProjectItem(null);
		else
		{
			node = findProjectNode(getRoot(), strProjectFileName);
			if( node == null )
				return false;
			
			selectTreeNode(node);
			setCurrentProjectItem(node);
		}

		updateCurrentProjectState();
		return true;
	}
	
	/**
	 * Uses the selected node's file if it is a project, and otherwise falls back to the current
	 * item. Example: with a folder selected while project "site.wcp" is current, it returns
	 * "site.wcp"; with neither a project, it returns "".
	 */
	private String getCurrentProject() 
    {
		String strFileName;
        DefaultMutableTreeNode 		  selTreeNode;
		WCProjectTreeNode      		  treeNode;

		strFileName = "";

		Vector vectorSelProjects = getSelTreeNodes();
		if( vectorSelProjects.size() == 0 )
			return "";

		selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
		if( selTreeNode == null )
			return "";

		treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
		if( treeNode != null && treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			strFileName = treeNode.m_strProjectFileName;
		else
			strFileName = "";

		if( strFileName == "" && getCurrentProjectItem() != null )
		{
			treeNode = (WCProjectTreeNode)getCurrentProjectItem().getUserObject();
			if( treeNode != null && treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
				strFileName = treeNode.m_strProjectFileName;
		}
 	
		return strFileName;
	}
	
	/**
	 * Collects the last component of each selected path; under single selection this vector holds
	 * at most one node.
	 */
	protected Vector getSelTreeNodes()
	{
		DefaultMutableTreeNode selTreeNode;

		TreePath selPath;

		Vector   vectorProjects = new Vector();

		TreePath[] arrSelPaths = getSelectionPaths();
		if( arrSelPaths == null )
			return vectorProjects;

		for( int i = 0; i < arrSelPaths.length; i++ )
		{
			selPath = arrSelPaths[i];
			selTreeNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
			if( selTreeNode != null )
				vectorProjects.add(selTreeNode);
		}

		return vectorProjects;
	}

	private void newProject_actionPerformed(ActionEvent event)
	{
		m_wcFrame.jMenuFileNew_actionPerformed(event);
	}

	private void newFolder_actionPerformed(ActionEvent event)
	{
		addFolder();
	}	

	/**
	 * Removes only the tree entry and keeps the project file.
	 */
	public void deleteProjectRef_actionPerformed(ActionEvent event)
	{
		deleteProject(false);
	}

	private void deleteProjectFile_actionPerformed(ActionEvent event)
	{
		deleteProject(true);
	}

	private void deleteFolder_actionPerformed(ActionEvent event)
	{
		deleteFolder();
	}

	/**
	 * Opens the selected project if it is not the current one, then asks the document to show its
	 * first page. Any exception is swallowed.
	 */
	public void browse_actionPerformed(ActionEvent event)
	{
		try
		{
			// Open the selected project in this instance
			checkIfProjectIsOpened();

			m_wcDoc.showFirstPage(true);
		}
		catch( Exception e )
		{
		}
	}

	private void startDownload_actionPerformed(ActionEvent event)
	{
		m_wcFrame.jMenuProjectStart_actionPerformed(event);
	}

	private void pauseDownload_actionPerformed(ActionEvent event)
	{
		m_wcFrame.jMenuProjectPause_actionPerformed(event);
	}

	private void stopDownload_actionPerformed(ActionEvent event)
	{
		m_wcFrame.jMenuProjectStop_actionPerformed(event);
	}

	private void projectsettings_actionPerformed(ActionEvent event)
	{
		m_wcFrame.jMenuProjectSettings_actionPerformed(event);
	}

	/**
	 * Opens the properties dialog for exactly one selected folder or project, then copies back the
	 * changed title and, for projects, the file name.
	 */
	public void properties_actionPerformed(ActionEvent event)
	{
		int                  count;
		WCProjectTreeNode    treeNode;
		WCDialogs.WCPrTreePropDlg propDlg;

		try
		{
			Vector vectorSelProjects = getSelTreeNodes();

			count = vectorSelProjects.size();
			if( count == 0 || count > 1 )
				return;

			DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
			if( selTreeNode == null )
				return;
			
			treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
			if( treeNode == null )
				return;
			// The root has its own type, so its properties cannot be opened here.
			if( treeNode.m_nNodeType != PRLIST_NODE_FOLDER && 
				treeNode.m_nNodeType != PRLIST_NODE_PROJECT )
					return;

			propDlg = new WCDialogs.WCPrTreePropDlg(m_wcFrame, true);

			propDlg.m_strTitle = treeNode.m_strTitle;
			if( treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			{
				propDlg.m_strFileName = treeNode.m_strProjectFileName;
				propDlg.m_bFolder     = false;
			}
			else
			{
				propDlg.m_strFileName = "";
				propDlg.m_bFolder     = true;
			}
			propDlg.m_bAllowChange   = true;
			propDlg.updateData(false);
			propDlg.showDialog();
			// When the dialog is cancelled, the node is left unchanged.
			if( !propDlg.getFinishedOK() )
				return;

			if( propDlg.m_bAllowChange )
			{
				if( treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
				{
					// Update file name
					treeNode.m_strProjectFileName = propDlg.m_strFileName;
				}

				// Update title
				if( propDlg.m_strTitle.compareTo(treeNode.m_strTitle) != 0 )
				{
					// Only a changed title reloads the node, so the new label is measured and
					// drawn.
					treeNode.m_strTitle = propDlg.m_strTitle;
					updateTreeNode(selTreeNode);
				}
			}
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * True only when the first selected node is a project; it looks at the type alone.
	 */
	public boolean isProjectSelected()
	{
		boolean              bExist;
		WCProjectTreeNode    treeNode;

		bExist = false;

		Vector vectorSelProjects = getSelTreeNodes();

		if( vectorSelProjects.size() == 0 )
			return false;

		DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
		if( selTreeNode == null )
			return false;
		
		treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
		if( treeNode == null )
			return false;
			
		if( treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			bExist = true;
		
		return bExist;
	}
	
	/**
	 * True only when the first selected node is a folder; the root does not count.
	 */
	public boolean isFolderSelected()
	{
		boolean              bExist;
		WCProjectTreeNode    treeNode;

		bExist = false;

		Vector vectorSelProjects = getSelTreeNodes();

		if( vectorSelProjects.size() == 0 )
			return false;

		DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
		if( selTreeNode == null )
			return false;
		
		treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
		if( treeNode == null )
			return false;
			
		if( treeNode.m_nNodeType == PRLIST_NODE_FOLDER )
			bExist = true;

		return bExist;
	}
	
	/**
	 * After confirmation, removes the selected folder with its whole subtree, including any
	 * project entries, from the tree. Project files on disk are not touched. Returns false on no
	 * selection, a node that is not a folder, a refusal, or an exception.
	 */
	private boolean deleteFolder()
	{
		boolean              bOK;
		WCProjectTreeNode    treeNode;

		bOK = true;

		try
		{
			Vector vectorSelProjects = getSelTreeNodes();

			if( vectorSelProjects.size() == 0 )
				return false;

			DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
			if( selTreeNode == null )
				return false;
			
			treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
			if( treeNode == null )
				return false;
				
			if( treeNode.m_nNodeType != PRLIST_NODE_FOLDER )
				return false;

			// Get the user answer
			String strQuestion = "";
			strQuestion = "Do you want to delete this folder?\n\n";
			strQuestion += "Only project links in this folder, if any, will be removed.\n";
			strQuestion += "The projects themselve won't be deleted.\n";
			if( !m_wcFrame.askQuestion(strQuestion) )
				return false;
				
			// Remember the node to select it when the deletion finished
			DefaultMutableTreeNode nodeSelect = selTreeNode.getPreviousSibling();
			if( nodeSelect == null )
				nodeSelect = (DefaultMutableTreeNode)(selTreeNode.getParent());

			// Delete project node 
			DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
			// removeNodeFromParent fires the removal event, so no reload is needed.
			treeModel.removeNodeFromParent(selTreeNode);

			// Select project 
			if( nodeSelect != null )
				selectTreeNode(nodeSelect);
		}
		catch( Exception e )
		{
			bOK = false;
		}

		return bOK;
	}

	/**
	 * Removes the selected project from the tree after confirmation. With bDeleteFiles it also
	 * deletes the project file and, if the user agrees, the downloaded files. Closes the project
	 * if it was the current one. Returns false on refusal, a node that is not a project, or an
	 * exception.
	 */
	private boolean deleteProject(boolean bDeleteFiles)
	{
		boolean              bOK;
		WCProjectTreeNode    treeNode;

		boolean              bDeleteDownloaded;
		boolean              bCurrentProject;

		bOK = true;
		bDeleteDownloaded = false;

		try
		{
			Vector vectorSelProjects = getSelTreeNodes();
			if( vectorSelProjects.size() == 0 )
				return false;

			DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
			if( selTreeNode == null )
				return false;
			
			treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
			if( treeNode == null )
				return false;
				
			if( treeNode.m_nNodeType != PRLIST_NODE_PROJECT )
				return false;

			// Get the user answer
			String strQuestion = "";
			if( !bDeleteFiles )
			{
				strQuestion = "Do you want to remove this project from the tree?\n\n";
				strQuestion += "The project files won't be deleted.\n";
			}
			else
				strQuestion = "Do you want to delete this project file and remove it from the tree?\n";

			if( !m_wcFrame.askQuestion(strQuestion) )
				return false;

			// Remember the node to select it when the deletion finished
			DefaultMutableTreeNode nodeSelect = selTreeNode.getPreviousSibling();
			if( nodeSelect == null )
				nodeSelect = (DefaultMutableTreeNode)(selTreeNode.getParent());

			if( bDeleteFiles )
			{
				// The second question is asked only when the project file itself is being deleted.
				bDeleteDownloaded = m_wcFrame.askQuestion("Do you also want to delete downloaded files?");
			}

			// Checking whether to apply changes to the current document
			if( selTreeNode == getCurrentProjectItem())
				bCurrentProject = true;
			else
				bCurrentProject = false;			

			if( bDeleteFiles )
			{
				String strProjectFileName = treeNode.m_strProjectFileName;
				
				if( bDeleteDownloaded )
				{
					String strCurrentPrjFile = "";

					if( !bCurrentProject )
					{
						// Open this project if it is not opened now for deleting downloaded files
						strCurrentPrjFile = m_wcDoc.getProjectFileName();
						m_wcFrame.fileOpen(strProjectFileName);
					}

					// The project whose files are deleted is now the one loaded in m_wcDoc, either
					// because it was current or because it was just opened.
					m_wcDoc.deleteTreeNode(m_wcDoc.getRootNode(),bDeleteDownloaded);

					if( !bCurrentProject )
					{
						// With no project open before, fileOpen("") would ask for a file, so the
						// project opened for the deletion is closed instead.
						if( strCurrentPrjFile.length() > 0 )
							m_wcFrame.fileOpen(strCurrentPrjFile);
						else
							m_wcFrame.jMenuFileClose_actionPerformed(null);
					}
				}
			
				// Delete project file
				m_wcDoc.deleteFile(strProjectFileName);
			}

			if( bCurrentProject )
			{
				// Close the current project if it tobe deleted
				m_wcFrame.jMenuFileClose_actionPerformed(null);
			}

			// Delete project node 
			DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
			treeModel.removeNodeFromParent(selTreeNode);

			// Select project 
			if( nodeSelect != null )
				selectTreeNode(nodeSelect);

			// The removed node can no longer be current, so the highlight is cleared.
			if( bCurrentProject )
				setCurrentProjectItem(null);
		}
		catch( Exception e )
		{
			bOK = false;
		}

		return bOK;
	}

	private void updateTreeNode(DefaultMutableTreeNode node)
	{
		try
		{
			DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
			// Fires a structure change for the node so its row is re-laid out with the new title.
			treeModel.reload(node);
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Opens the selected node's project file in this window unless the node is already the current
	 * item. Any exception is swallowed.
	 */
	public void checkIfProjectIsOpened()
	{
		try
		{
			Vector vectorSelProjects = getSelTreeNodes();
			if( vectorSelProjects.size() == 0 )
				return;

			DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode)(vectorSelProjects.get(0));
			if( selTreeNode == null )
				return;
			if( selTreeNode == getCurrentProjectItem())
				return;			

			// If another project is selected -open it in the same instance
			WCProjectTreeNode treeNode = (WCProjectTreeNode)selTreeNode.getUserObject();
			if( treeNode != null )
				m_wcFrame.fileOpen(treeNode.m_strProjectFileName);
		}
		catch( Exception e )
		{			
		}
	}

	private class WCProjectTreeRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Icons are loaded once in the constructor. If a load throws, that icon and the ones after
		 * it stay null.
		 */
		ImageIcon	          iconEmpty;
		ImageIcon	          iconFolder;
		ImageIcon	          iconFolderSel;
		ImageIcon	          iconUndefined;
		ImageIcon	          iconDownloading;
		ImageIcon	          iconDownloaded;
		ImageIcon	          iconStopped;
		ImageIcon	          iconPaused;
		ImageIcon	          iconProblem;
		ImageIcon	          iconScheduled;

		public WCProjectTreeRenderer()
		{
			try
			{
				iconEmpty            = new ImageIcon(WCClass.getImageResource("tree/node_empty.gif"));
				iconFolder           = new ImageIcon(WCClass.getImageResource("project_tree/node_folder.gif"));
				iconFolderSel        = new ImageIcon(WCClass.getImageResource("project_tree/node_folder_sel.gif"));
				iconUndefined        = new ImageIcon(WCClass.getImageResource("project_tree/node_undefined.gif"));
				iconDownloading      = new ImageIcon(WCClass.getImageResource("project_tree/node_downloading.gif"));
				iconDownloaded       = new ImageIcon(WCClass.getImageResource("project_tree/node_downloaded.gif"));
				iconStopped          = new ImageIcon(WCClass.getImageResource("project_tree/node_stopped.gif"));
				iconPaused           = new ImageIcon(WCClass.getImageResource("project_tree/node_paused.gif"));
				iconProblem          = new ImageIcon(WCClass.getImageResource("project_tree/node_problem.gif"));
				iconScheduled        = new ImageIcon(WCClass.getImageResource("project_tree/node_scheduled.gif"));
			}
		    catch(Exception e )
			{
			}
		}

		/**
		 * The super call sets the label and the colors for selection and focus. The icon and font
		 * are then replaced based on the node's type, status and whether it is m_nodeCurrent.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSel, boolean bExpanded, boolean leaf, int row,boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree,value,bSel,bExpanded,leaf,row,hasFocus);

			DefaultMutableTreeNode 	node;
			WCProjectTreeNode	   	treeNode;
			Font  					font;
			ImageIcon               icon;

			icon = null;

			try
			{
				// A value that is not a DefaultMutableTreeNode throws here; it gets the empty icon
				// and keeps its font.
				node = (DefaultMutableTreeNode)value;
				treeNode = (WCProjectTreeNode)(node.getUserObject());
			}
			catch( Exception e )
			{
				setIcon(iconEmpty);
				return this; 
			}

			if( treeNode == null || treeNode.m_nNodeType == PRLIST_NODE_ROOT || treeNode.m_nNodeType == PRLIST_NODE_FOLDER )
			{
				// The root and folders show one icon when collapsed and another when expanded.
				if( !bExpanded )
					icon =  iconFolder;
				else
					icon =  iconFolderSel;
			}
			else if( treeNode.m_nNodeType == PRLIST_NODE_PROJECT )
			{
				// Example: status 4 shows the paused icon, while 0 or any unknown number falls to
				// the undefined icon.
				switch( treeNode.m_nProjectStatus )
				{
					case PROJECT_STATUS_DOWNLOADING:
						icon = iconDownloading;
						break;
					case PROJECT_STATUS_DOWNLOADED:
						icon = iconDownloaded;
						break;
					case PROJECT_STATUS_DOWNLOAD_STOPPED:
						icon = iconStopped;
						break;
					case PROJECT_STATUS_DOWNLOAD_PAUSED:
						icon = iconPaused;
						break;
					case PROJECT_STATUS_DOWNLOAD_PROBLEM:
						icon = iconProblem;
						break;
					case PROJECT_STATUS_DOWNLOAD_SCHEDULED:
						icon = iconScheduled;
						break;
					default:
						icon = iconUndefined;
						break;
				}
			}

			if( icon != null )
				setIcon(icon);

			// Highlights current item
			if( node == m_nodeCurrent )
				font = new Font(getFont().getFamily(),Font.BOLD,getFont().getSize());
			else
				font = new Font(getFont().getFamily(),Font.PLAIN,getFont().getSize());
			setFont(font);

			return this; 
		}
	}
}
