package wc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
 * The document at the centre of the program: the open project, its contents tree and its download.
 */
public class WCDoc {
	WCProject m_wcProjectData = new WCProject();
	int m_nStartURLindex = 0;
	WCDownloadThread[] m_DownldThreads = null;
	WCFrame m_wcFrame = null;
	WCOptions m_wcOptions = null;

	/**
	 * The contents tree of the open project. It has no root while no project is open.
	 */
	WCDocTree m_wcDocTree = new WCDocTree();
	/**
	 * Full name of the project file (.wcj); "" until the project is saved or loaded.
	 */
	String m_strProjectFileName = "";
	/**
	 * True when the project or its tree has changed since it was last saved or loaded.
	 */
	boolean m_bDocIsChanged = false;
	/**
	 * Set by WCFrame while a project is loaded on a WCDocThread, cleared by its callback.
	 */
	boolean m_bIsLoadingProject = false;
	/**
	 * True from setIsLoadingProject(true) until the load thread has read the file and run the
	 * frame's callback. getRootNode waits for it on other threads, so a caller that opens a
	 * project and then works on its tree (WCProjectTree.deleteProject) gets the loaded tree.
	 */
	private boolean m_bLoadPending = false;
	private volatile Thread m_loadThread = null;
	private final Object m_loadLock = new Object();
	/**
	 * A project file starts with this signature and version, then holds the WCProject
	 * (WCProject.saveData) and the tree (WCDocTree.saveData).
	 */
	static final String PROJECT_FILE_SIGNATURE = "WCJ";
	static final int PROJECT_FILE_VERSION = 1;

	public WCDoc() { }

	public void setFrame(WCFrame frame) { m_wcFrame = frame; }
	public void setOption(WCOptions options) { m_wcOptions = options; }
	/**
	 * Starts a new, empty project: default settings, no tree and no file. A changed project
	 * that has a file is saved first when the options save automatically.
	 */
	public void initProjectData() {
		saveChangesBeforeReplacing();
		m_wcProjectData = new WCProject();
		m_wcDocTree.deleteRoot();
		m_strProjectFileName = "";
		m_bDocIsChanged = false;
	}
	/**
	 * Builds the tree of a project whose settings are filled in: a root titled with the project
	 * title and one top level link node per start URL, in their order, so that
	 * WCDocTree.getStartNode(i) gives the node of start URL i. An empty start URL (File > New
	 * without the wizard, before Project Settings) gets no node; the download adds it.
	 */
	public void createNewProject() {
		m_wcDocTree.deleteRoot();
		WCDocNode cRootNode = m_wcDocTree.addRoot(m_wcProjectData.getProjectTitle());
		for(int i = 0;i < m_wcProjectData.getUrlQuant();++i){
			String strURL = m_wcProjectData.getProjectURL(i);
			if(strURL.length() == 0)
				continue;
			WCDocNode cNode = m_wcDocTree.addLink(cRootNode);
			cNode.setURL(strURL);
			cNode.setTitle(strURL);
		}
		m_bDocIsChanged = true;
	}
	/**
	 * A project is open while its tree has a root.
	 */
	public boolean isOpened() { return m_wcDocTree.getRootNode() != null; }
	public boolean isLoadingProject() { return m_bIsLoadingProject; }
	public void setIsLoadingProject(boolean b) {
		synchronized(m_loadLock){
			m_bIsLoadingProject = b;
			if(b == true)
				m_bLoadPending = true;
		}
	}
	public boolean isDownloading() { return m_bDownloading; }
	public boolean isPaused() { return m_bPaused; }
	/**
	 * True once the user has stopped the download (WCInet ends its transfer then).
	 */
	public boolean isStopped() { return getStopDownload(); }
	/**
	 * True while links are converted (Convert Links, or at the end of a download); clearing it
	 * stops the conversion between two files.
	 */
	public boolean isConvertingLinks() { return m_bConvertingLinks; }
	/**
	 * True while pages are gathered for printing; clearing it stops the gathering.
	 */
	public boolean isPrinting() { return m_bPrinting; }
	/**
	 * A preview download (pages only) would skip the other files; the program has none.
	 */
	public boolean isPreviewing() { return false; }
	public String getProjectFileName() { return m_strProjectFileName; }
	public void setProjectFileName(String s) { m_strProjectFileName = s; }
	/**
	 * True when an open project has changes that closing it would lose.
	 */
	public boolean saveBeforeClosing() { return m_bDocIsChanged && isOpened(); }
	/**
	 * True while a download, a link conversion or printing works on the tree: closing then (on
	 * exit) saves without asking, so their work is not lost.
	 */
	public boolean forseToSave() { return isDownloading() || isConvertingLinks() || isPrinting(); }
	public void setDocIsChanged(boolean b) { m_bDocIsChanged = b; }
	/**
	 * Drops the open project: its tree, settings, file name and changed flag.
	 */
	public void closeProject() {
		m_wcDocTree.deleteRoot();
		m_wcProjectData = new WCProject();
		m_strProjectFileName = "";
		m_bDocIsChanged = false;
	}
	/**
	 * Checks that the project's folder exists, creating it with its parents when bCreate is set.
	 *
	 * @return boolean True if the folder exists now; false when the project has no folder.
	 */
	public boolean checkDownloadDir(boolean bCreate) {
		String strDir = m_wcProjectData.m_strProjectDir;
		if(strDir == null || strDir.length() == 0)
			return false;
		File cDir = new File(strDir);
		if(cDir.isDirectory())
			return true;
		return bCreate && (cDir.mkdirs() || cDir.isDirectory());
	}
	/**
	 * Writes the project to strFile: the signature, the settings and the contents tree. Saving
	 * to the project's own file clears the changed flag; a failure is shown to the user.
	 *
	 * @return boolean True if the file has been written.
	 */
	public boolean saveProject(String strFile) {
		boolean bResult = false;

		if(strFile == null || strFile.length() == 0)
			return false;

		try{
			RandomAccessFile cFile = new RandomAccessFile(new File(strFile), "rw");
			try{
				// "rw" does not truncate, so a shorter project would keep the old file's tail.
				cFile.setLength(0);
				cFile.writeUTF(PROJECT_FILE_SIGNATURE);
				cFile.writeInt(PROJECT_FILE_VERSION);
				bResult = m_wcProjectData.saveData(cFile);
				if(bResult == true){
					if(isOpened())
						bResult = m_wcDocTree.saveData(cFile, strFile, "");
					else
						cFile.writeInt(0);	// no nodes
				}
			}
			finally{
				cFile.close();
			}
		}
		catch(IOException e){
			bResult = false;
		}

		if(bResult == true && strFile.equals(m_strProjectFileName))
			m_bDocIsChanged = false;
		if(bResult == false && m_wcFrame != null)
			m_wcFrame.showMessage("Cannot save project file\n", strFile);

		return bResult;
	}
	/**
	 * Reads the project file into a new project and tree, and puts them in place of the open
	 * ones only when the whole file has been read. The open project is kept on failure.
	 *
	 * @return boolean True if the project has been loaded.
	 */
	private boolean loadProject(String strFile) {
		boolean bResult = false;
		WCProject cProjectData = new WCProject();
		WCDocTree cDocTree = new WCDocTree();

		if(strFile == null || strFile.length() == 0)
			return false;

		try{
			RandomAccessFile cFile = new RandomAccessFile(new File(strFile), "r");
			try{
				// The signature keeps other files from being read as a node count and nodes.
				bResult = PROJECT_FILE_SIGNATURE.equals(cFile.readUTF())
					&& cFile.readInt() == PROJECT_FILE_VERSION
					&& cProjectData.loadData(cFile);
				if(bResult == true){
					// WCDocTree.loadData needs a root; the first node read replaces it.
					cDocTree.addRoot(cProjectData.getProjectTitle());
					bResult = cDocTree.loadData(cFile, strFile, "");
				}
			}
			finally{
				cFile.close();
			}
		}
		catch(IOException e){
			bResult = false;
		}

		if(bResult == false)
			return false;

		saveChangesBeforeReplacing();

		m_wcProjectData = cProjectData;
		m_wcDocTree = cDocTree;
		m_strProjectFileName = strFile;
		m_bDocIsChanged = false;
		return true;
	}
	/**
	 * Saves a changed project to its own file before another one takes its place, when the
	 * options save automatically (or saving is forced), as WCFrame's Close does without asking.
	 */
	private void saveChangesBeforeReplacing() {
		if(saveBeforeClosing() && m_strProjectFileName.length() > 0 && m_wcOptions != null
			&& (m_wcOptions.getAutoSave() || forseToSave()))
			saveProject(m_strProjectFileName);
	}
	/**
	 * Loads a project on a WCDocThread (action 4: File > Open, Open Recent) and reports to
	 * WCFrame.loadLastProjectCallback.
	 */
	public void loadProjectInThread(String strFile) {
		m_loadThread = Thread.currentThread();
		try{
			boolean bLoaded = loadProject(strFile);
			if(m_wcFrame != null)
				m_wcFrame.loadLastProjectCallback(bLoaded, strFile);
		}
		finally{
			endLoading();
		}
	}
	/**
	 * Loads a project on a WCDocThread (action 5: the auto-load at start) and reports to
	 * WCFrame.autoLoadLastProjectCallback.
	 */
	public void autoLoadProjectInThread(String strFile) {
		m_loadThread = Thread.currentThread();
		try{
			boolean bLoaded = loadProject(strFile);
			if(m_wcFrame != null)
				m_wcFrame.autoLoadLastProjectCallback(bLoaded, strFile);
		}
		finally{
			endLoading();
		}
	}
	private void endLoading() {
		synchronized(m_loadLock){
			m_bLoadPending = false;
			m_loadThread = null;
			m_loadLock.notifyAll();
		}
	}
	/**
	 * Waits, on any thread but the load thread itself, until a pending load has finished.
	 */
	public void waitForLoading() {
		synchronized(m_loadLock){
			while(m_bLoadPending && Thread.currentThread() != m_loadThread){
				try{
					m_loadLock.wait();
				}
				catch(InterruptedException e){
					return;
				}
			}
		}
	}
	/**
	 * Empties the contents tree: it is built again from the project's start URLs.
	 */
	public void deleteContentsTree() {
		createNewProject();
	}
	/**
	 * Shows the project's tree in the tree control.
	 */
	public void initTreeControl(WCTree tree) {
		if(m_wcDocTree.initTreeControl(tree) == true){
			// the tree control's nodes were added without model events; the reload drops the
			// selection of the root that WCTree.setRoot made
			((DefaultTreeModel)tree.getModel()).reload();
			tree.selectRootNode();
		}
	}
	public void changeRootNodeTitle(String strTitle) {
		WCDocNode cRootNode = m_wcDocTree.getRootNode();
		if(cRootNode != null)
			cRootNode.setTitle(strTitle);
	}
	/**
	 * Returns the root of the contents tree, null while no project is open. While a project is
	 * being loaded it first waits for the load (see m_bLoadPending).
	 */
	public WCDocNode getRootNode() {
		waitForLoading();
		return m_wcDocTree.getRootNode();
	}
	/**
	 * Adds a link the user typed (Add Link) as the last child of cParentNode. It is marked as
	 * added by the user, so the next download takes it whatever its level.
	 *
	 * @return WCDocNode The new node, or null for an empty URL or no parent.
	 */
	public WCDocNode addNewNode(String strURL, String strTitle, WCDocNode cParentNode) {
		if(cParentNode == null || strURL == null || strURL.length() == 0)
			return null;

		WCDocNode cNode = m_wcDocTree.addLink(cParentNode);
		cNode.setURL(strURL);
		cNode.setTitle(strTitle != null && strTitle.length() > 0 ? strTitle : strURL);
		cNode.m_nLinkLevel = cParentNode.m_nType == 1 ? 0 : cParentNode.m_nLinkLevel + 1;
		cNode.m_nLevel = cNode.m_nLinkLevel;
		cNode.setSubStatus(WCDocNode.SUBSTATUS_USER_ADDED);

		setDocIsChanged(true);
		return cNode;
	}
	/**
	 * Splits what was typed into URLs: one per line. A text field turns pasted lines into
	 * spaces, so a single line is split at spaces too when every part has a protocol.
	 *
	 * @param strText Typed text
	 * @param vList Receives the URLs (String), trimmed and without empty ones
	 *
	 * @return boolean True if vList received at least one URL.
	 */
	public boolean decodeURL(String strText, Vector vList) {
		if(strText == null || vList == null)
			return false;

		String[] aLines = strText.split("[\\r\\n]+");
		String[] aParts = strText.trim().split("\\s+");
		if(aLines.length == 1 && aParts.length > 1){
			boolean bAllUrls = true;
			for(int i = 0;i < aParts.length;++i)
				if(aParts[i].indexOf("://") <= 0)
					bAllUrls = false;
			if(bAllUrls == true)
				aLines = aParts;
		}

		for(int i = 0;i < aLines.length;++i){
			String strURL = aLines[i].trim();
			if(strURL.length() > 0)
				vList.add(strURL);
		}
		return vList.size() > 0;
	}
	/**
	 * Deletes cNode with all its children from the tree, and their downloaded files (and the
	 * folders those leave empty) when bDeleteFiles is set.
	 */
	public void deleteTreeNode(WCDocNode cNode, boolean bDeleteFiles) {
		if(cNode == null)
			return;
		m_wcDocTree.deleteNode(cNode, this, true, bDeleteFiles);
		setDocIsChanged(true);
	}
	/**
	 * Finds the next node (bDown) or the previous one from cFromNode whose title, URL or file
	 * name holds strSearch, as chosen by the WCFindDlg option bits in nSearchArea.
	 *
	 * @return WCDocNode The node found, or null when there are no more matches.
	 */
	public WCDocNode findNode(String strSearch, int nSearchArea, boolean bDown, WCDocNode cFromNode) {
		WCDocNode cRootNode = m_wcDocTree.getRootNode();
		if(cRootNode == null || cFromNode == null || strSearch == null || strSearch.length() == 0)
			return null;

		// WCDocTree.findNode upper-cases only the fields when the case does not matter
		if((nSearchArea & 16) != 16)
			strSearch = strSearch.toUpperCase();

		// Searching down walks the whole tree and checks the nodes after cFromNode. Searching up
		// walks back from cFromNode itself, as that walk is not bounded by its start node.
		return m_wcDocTree.findNode(bDown ? cRootNode : cFromNode, strSearch, nSearchArea, bDown, cFromNode);
	}
	/**
	 * Counts the tree for the root's properties: all nodes but the root, the downloaded ones and
	 * their size in bytes, the filtered ones and the failed ones.
	 *
	 * @return boolean False when no project is open.
	 */
	public boolean findTreeInfo(WCMisc.WCInt nLinks, WCMisc.WCInt nDownloaded, WCMisc.WCInt nSize,
		WCMisc.WCInt nFiltered, WCMisc.WCInt nErrors) {
		WCDocNode cRootNode = m_wcDocTree.getRootNode();
		if(cRootNode == null)
			return false;

		// WCDocTree.findTreeInfo adds to the values it is given
		nLinks.m_nData = 0;
		nDownloaded.m_nData = 0;
		nSize.m_nData = 0;
		nFiltered.m_nData = 0;
		nErrors.m_nData = 0;
		return m_wcDocTree.findTreeInfo(cRootNode, nLinks, nDownloaded, nSize, nFiltered, nErrors, this);
	}
	/**
	 * Select for Next Download: a single node already selected is unselected, otherwise every
	 * node given (but the root) is selected. The tree control shows the new state.
	 *
	 * @param vNodes Selected nodes (WCDocNode)
	 */
	public void selectForDownload(Vector vNodes) {
		if(vNodes == null || vNodes.size() == 0)
			return;

		// the same test as the check mark of WCTree's menu item
		WCDocNode cFirstNode = (WCDocNode)vNodes.get(0);
		boolean bSelect = !(vNodes.size() == 1 && cFirstNode != null && cFirstNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED);

		for(int i = 0;i < vNodes.size();++i){
			WCDocNode cNode = (WCDocNode)vNodes.get(i);
			if(cNode == null || cNode.m_nType == 1)
				continue;
			cNode.setSubStatus(bSelect ? WCDocNode.SUBSTATUS_SELECTED : WCDocNode.SUBSTATUS_NONE);
			if(m_wcFrame != null && cNode.m_treeNode != null)
				m_wcFrame.updateTreeControl(false, cNode, m_wcProjectData.getTreeUpdateState());
		}
		setDocIsChanged(true);
	}
	/**
	 * Formats a size in bytes: "512 bytes", "1.5 KB", "2.25 MB" or "1.10 GB", followed in the
	 * long form by the exact figure, as in "1.5 KB (1,536 bytes)". A negative (unknown) size
	 * gives "", and so does 0 in the short form, which the download table uses before the size
	 * is known.
	 *
	 * @param lSize Size in bytes
	 * @param bShort True for the short form
	 */
	public String getFileSizeString(long lSize, boolean bShort) {
		if(lSize < 0 || (bShort && lSize == 0))
			return "";
		if(lSize < 1024)
			return Long.toString(lSize) + " bytes";

		String strSize;
		if(lSize < 1024L * 1024)
			strSize = String.format("%.1f KB", lSize / 1024.0);
		else if(lSize < 1024L * 1024 * 1024)
			strSize = String.format("%.2f MB", lSize / (1024.0 * 1024));
		else
			strSize = String.format("%.2f GB", lSize / (1024.0 * 1024 * 1024));

		if(bShort)
			return strSize;
		return strSize + " (" + NumberFormat.getIntegerInstance().format(lSize) + " bytes)";
	}
	public String getFileSizeString(int nSize, boolean bShort) {
		return getFileSizeString((long)nSize, bShort);
	}
	/**
	 * As getFileSizeString(long, boolean); bPartial marks the size of a download that broke off
	 * (a failed node with sub status code -1, see WCTree.showNodeProperties).
	 */
	public String getFileSizeString(long lSize, boolean bShort, boolean bPartial) {
		String strSize = getFileSizeString(lSize, bShort);
		if(bPartial && strSize.length() > 0)
			strSize += ", partly downloaded";
		return strSize;
	}
	/**
	 * Deletes a file (not a folder).
	 */
	public boolean deleteFile(String strFile) {
		if(strFile == null || strFile.length() == 0)
			return false;
		File cFile = new File(strFile);
		return cFile.isFile() && cFile.delete();
	}
	/**
	 * Deletes a folder when it is empty; one that still holds files is kept.
	 */
	public boolean deleteDir(String strDir) {
		if(strDir == null || strDir.length() == 0)
			return false;
		File cDir = new File(strDir);
		return cDir.isDirectory() && cDir.delete();
	}
	public boolean fileExists(String strFile) {
		return strFile != null && strFile.length() > 0 && new File(strFile).exists();
	}
	//=================================================================
	//	Download
	//=================================================================

	/**
	 * Level (m_nLevel) of a node on another server than its start URL's; WCDocTree checks such
	 * nodes against the offsite levels limit, their link level counted from the first page off
	 * the site.
	 */
	static final int OFFSITE_LEVEL = -1073741824;

	/**
	 * Download type, as WCDialogs.WCDldTypeDlg offers it: 1 new download (every node again), 2
	 * continue (the nodes not downloaded yet), 4 the nodes selected for download, 8 the nodes
	 * that failed before.
	 */
	int m_nDownloadType = 1;
	volatile boolean m_bDownloading = false;
	volatile boolean m_bPaused = false;
	volatile boolean m_bStopDownload = false;
	/**
	 * Why the download ended before its end without Stop: 0 it didn't, 1 the number of files,
	 * 2 the disk space, 3 the total time the project allows.
	 */
	volatile int m_nFinishCode = 0;
	/**
	 * Held by the download threads around their work on the tree and the counters below.
	 */
	final Object m_oDownloadLock = new Object();
	/**
	 * Node of the start URL being downloaded, found by the first thread; the others wait until
	 * m_nStartNodeIndex is m_nStartURLindex.
	 */
	WCDocNode m_cStartNode = null;
	volatile int m_nStartNodeIndex = -1;
	/**
	 * Threads downloading a node now: while one is, it may add nodes the others could take.
	 */
	int m_nBusyThreads = 0;
	/**
	 * Figures of this download for the Download Info tab and the log: nodes found to download,
	 * downloaded (or found unchanged), filtered and failed, and the bytes received.
	 */
	int m_nFoundQuant = 0;
	int m_nProcessedQuant = 0;
	int m_nFilteredQuant = 0;
	int m_nErrorsQuant = 0;
	long m_lDownloadedSize = 0;
	/**
	 * Downloaded nodes of the whole tree and their size, as WCProject.checkTotalSize counts them
	 * for the limits.
	 */
	int m_nTreeDownloaded = 0;
	long m_lTreeSize = 0;
	long m_lStartTime = 0;
	/**
	 * Names given to files in the project folder itself (folder structure "One directory"), so
	 * that two URLs never share a file.
	 */
	java.util.HashSet m_setFileNames = new java.util.HashSet();
	String m_strLogFileName = "";

	/**
	 * Before Start Download: a project that has been downloaded before asks for the download
	 * type (WCDialogs.WCDldTypeDlg), offering continue while nodes are left to download,
	 * selected files while nodes are selected and failed files while nodes have failed. A new
	 * project starts a new download.
	 *
	 * @return boolean False when the user cancelled.
	 */
	public boolean askForDownloadType() {
		WCDocNode cRootNode = getRootNode();
		if(cRootNode == null)
			return false;

		m_nDownloadType = 1;
		boolean bDownloadedBefore = false;
		int nAllowedType = 0;
		for(WCDocNode cNode = cRootNode.m_cChildNode;cNode != null;cNode = m_wcDocTree.findNextNode(cNode, cRootNode)){
			int nStatus = cNode.getStatus();
			if(nStatus != WCDocNode.STATUS_NOT_DOWNLOADED)
				bDownloadedBefore = true;
			// Continue takes the filtered nodes again too (see prepareForDownload)
			if(nStatus == WCDocNode.STATUS_NOT_DOWNLOADED || nStatus == WCDocNode.STATUS_DOWNLOADING || nStatus == WCDocNode.STATUS_OUTDATED || nStatus == WCDocNode.STATUS_FILTERED)
				nAllowedType |= 2;
			if(nStatus == WCDocNode.STATUS_FAILED)
				nAllowedType |= 8;
			if(cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)
				nAllowedType |= 4;
		}
		if(bDownloadedBefore == false || m_wcFrame == null)
			return true;

		WCDialogs.WCDldTypeDlg dlg = new WCDialogs.WCDldTypeDlg(m_wcFrame, true, nAllowedType, (nAllowedType & 2) != 0 ? 2 : 1);
		dlg.showDialog();
		if(dlg.getFinishedOK() == false)
			return false;
		m_nDownloadType = dlg.m_nDownloadType;
		return true;
	}
	public int getDownloadType() { return m_nDownloadType; }

	/**
	 * Starts the download of the type askForDownloadType set, on a WCDocThread (action 0).
	 */
	public void downloadStart() {
		if(m_bDownloading || getRootNode() == null)
			return;
		m_bDownloading = true;
		m_bPaused = false;
		m_bStopDownload = false;
		m_nFinishCode = 0;
		if(m_wcFrame != null)
			m_wcFrame.cleanDownloadInfoTable();
		setProjectTreeStatus(WCProjectTree.PROJECT_STATUS_DOWNLOADING);
		new WCDocThread(this, WCDocThread.ACTION_DOWNLOAD).start();
	}

	/**
	 * Pauses (true) or resumes (false) the download: the threads halt where they are, in the
	 * middle of a file too (see isThreadCanceled), and go on from there.
	 */
	public void downloadPause(boolean bPause) {
		if(m_bDownloading == false)
			return;
		m_bPaused = bPause;
		setProjectTreeStatus(bPause ? WCProjectTree.PROJECT_STATUS_DOWNLOAD_PAUSED : WCProjectTree.PROJECT_STATUS_DOWNLOADING);
		setStatusBarLater(bPause ? "Download paused" : "Downloading...");
		updateMenusLater();
	}

	/**
	 * Stop: ends the download (WCInet deletes the file it was receiving), a link conversion or a
	 * print, which WCFrame enables Stop for.
	 */
	public void downloadStop() {
		if(m_bDownloading){
			m_bStopDownload = true;
			m_bPaused = false;
		}
		m_bConvertingLinks = false;
		m_bPrinting = false;
	}

	/**
	 * Readies the project for the download on the WCDocThread: the project folder, the nodes the
	 * download type takes again (1: all, with the downloaded ones due for a check; 2: the ones
	 * left in progress and the filtered ones, as the rules may have changed; 8: the failed ones,
	 * selected), the threads' slots, the figures and the log file.
	 *
	 * @return boolean False if the download can't begin; the download is then over.
	 */
	public boolean prepareForDownload() {
		WCDocNode cRootNode = getRootNode();
		if(m_wcProjectData.m_strProjectDir.length() == 0 && m_wcOptions != null)
			m_wcProjectData.m_strProjectDir = WCUrl.getDefaultProjectDir(m_wcProjectData, m_wcOptions);
		m_strLogFileName = findLogFileName();
		if(cRootNode == null || checkDownloadDir(true) == false){
			writeLogFile(4, "  Error - cannot create the project folder '" + getDownloadDir() + "'");
			// the figures of this download, not the last one's: the folder is its one error
			m_nFoundQuant = m_nProcessedQuant = m_nFilteredQuant = 0;
			m_nErrorsQuant = 1;
			m_lDownloadedSize = 0;
			cleanAfterDownload();
			updateDownloadInfo("Cannot create the project folder", WCDownloadPanel.UPDATE_DOWNLDSTATUS);
			setStatusBarLater("Cannot create the project folder");
			return false;
		}

		// WCDocThread reads the slots up to the thread count, which the settings may raise (to
		// 100) while the download runs
		m_DownldThreads = new WCDownloadThread[Math.max(m_wcProjectData.getThreadQuant(), 100)];

		synchronized(m_oDownloadLock){
			if(m_nDownloadType == 1 || m_nDownloadType == 2)
				m_wcDocTree.changeNodeStatus(cRootNode, WCDocNode.STATUS_NOT_DOWNLOADED, WCDocNode.STATUS_DOWNLOADING);
			if(m_nDownloadType == 1)
				m_wcDocTree.changeNodeStatus(cRootNode, WCDocNode.STATUS_NOT_DOWNLOADED, 6);
			else if(m_nDownloadType == 8)
				m_wcDocTree.changeNodeSubStatus(cRootNode, WCDocNode.STATUS_FAILED, WCDocNode.SUBSTATUS_SELECTED);

			m_nFoundQuant = 0;
			m_setFileNames.clear();
			for(WCDocNode cNode = cRootNode.m_cChildNode;cNode != null;cNode = m_wcDocTree.findNextNode(cNode, cRootNode)){
				boolean bSelected = cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED;
				switch(m_nDownloadType){
					case 4:		if(bSelected) ++m_nFoundQuant; break;
					case 8:		if(bSelected && cNode.getStatus() == WCDocNode.STATUS_FAILED) ++m_nFoundQuant; break;
					default:	if(cNode.getStatus() == WCDocNode.STATUS_NOT_DOWNLOADED || cNode.getStatus() == WCDocNode.STATUS_OUTDATED) ++m_nFoundQuant; break;
				}
				if(cNode.getFileName().length() > 0)
					m_setFileNames.add(new File(cNode.getFileName()).getName().toLowerCase());
			}
			m_nProcessedQuant = 0;
			m_nFilteredQuant = 0;
			m_nErrorsQuant = 0;
			m_lDownloadedSize = 0;
			WCMisc wcLinks = new WCMisc(), wcDownloaded = new WCMisc(), wcSize = new WCMisc(), wcFiltered = new WCMisc(), wcErrors = new WCMisc();
			findTreeInfo(wcLinks.m_pInt, wcDownloaded.m_pInt, wcSize.m_pInt, wcFiltered.m_pInt, wcErrors.m_pInt);
			m_nTreeDownloaded = wcDownloaded.m_pInt.m_nData;
			m_lTreeSize = wcSize.m_pInt.m_nData;
			m_nBusyThreads = 0;
			m_cStartNode = null;
			m_nStartNodeIndex = -1;
		}
		m_lStartTime = System.currentTimeMillis();

		updateDownloadInfo("Downloading...", WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		setStatusBarLater("Downloading...");
		runOnFrameLater(() -> m_wcFrame.repaint());
		return true;
	}

	/**
	 * The work of one download thread on one start URL: takes the next node (WCDocTree.
	 * findNextNodeToLoad, level by level), downloads it (downloadNode) and so on, until Stop, a
	 * limit of the project, or until no node is left and no other thread is downloading one. The
	 * first thread finds the start URL's node first; the others wait for it.
	 *
	 * @param strURL Start URL
	 * @param nThreadIndex Index of the thread, also its row in the download table
	 * @param bFirstThread True for thread 0
	 */
	public void performDownload(String strURL, int nThreadIndex, boolean bFirstThread) {
		WCDocNode cStartNode = bFirstThread ? findStartNode(strURL) : waitForStartNode();
		int nMaxLevel = 0;
		WCMisc.WCInt nClosestLevel = new WCMisc().m_pInt;

		while(cStartNode != null && waitWhilePaused()){
			WCDocNode cNode;
			boolean bBusy;
			synchronized(m_oDownloadLock){
				nClosestLevel.m_nData = Integer.MAX_VALUE;
				cNode = m_wcDocTree.findNextNodeToLoad(cStartNode, this, nMaxLevel, nClosestLevel);
				// none at this level: the closest level that has nodes is next
				while(cNode == null && nClosestLevel.m_nData != Integer.MAX_VALUE && nClosestLevel.m_nData != nMaxLevel){
					nMaxLevel = nClosestLevel.m_nData;
					nClosestLevel.m_nData = Integer.MAX_VALUE;
					cNode = m_wcDocTree.findNextNodeToLoad(cStartNode, this, nMaxLevel, nClosestLevel);
				}
				if(cNode != null)
					++m_nBusyThreads;
				bBusy = m_nBusyThreads > 0;
			}
			if(cNode == null){
				if(bBusy == false)
					break;
				WCClass.sleep(100);
				continue;
			}

			try{
				downloadNode(cNode, nThreadIndex);
			}
			finally{
				synchronized(m_oDownloadLock){
					--m_nBusyThreads;
				}
			}
			updateDownloadStatistics();

			// the project's pause between two files
			for(int i = 0;i < m_wcProjectData.m_nDownldPause * 10 && m_bStopDownload == false;++i)
				WCClass.sleep(100);
		}
		updateDownloadInfoTable("", "", "", nThreadIndex, 7);
	}

	/**
	 * Finds the node of the start URL among the root's children (WCDocTree.getStartNode for the
	 * URL's index first), adding it if it isn't there, and hands it to the other threads.
	 */
	private WCDocNode findStartNode(String strURL) {
		WCDocNode cNode = null;
		synchronized(m_oDownloadLock){
			WCDocNode cRootNode = m_wcDocTree.getRootNode();
			if(cRootNode != null && strURL.length() > 0){
				cNode = m_wcDocTree.getStartNode(m_nStartURLindex);
				if(cNode == null || WCUrl.sameURL(cNode.getURL(), strURL) == false){
					for(cNode = cRootNode.m_cChildNode;cNode != null;cNode = cNode.m_cNextNode)
						if(WCUrl.sameURL(cNode.getURL(), strURL))
							break;
				}
				if(cNode == null){
					cNode = addChildNode(cRootNode, strURL);
					if(m_nDownloadType == 1 || m_nDownloadType == 2)
						++m_nFoundQuant;
					updateTreeLater(cNode);
					updateTreeLater(cRootNode);
				}
				cNode.m_nLevel = 0;
				cNode.m_nLinkLevel = 0;
				if(cNode.m_nFileType == 0)
					cNode.m_nFileType = WCUrl.findFileType(strURL, true, this, null);
			}
			m_cStartNode = cNode;
			m_nStartNodeIndex = m_nStartURLindex;
		}
		return cNode;
	}

	private WCDocNode waitForStartNode() {
		while(m_nStartNodeIndex != m_nStartURLindex && m_bStopDownload == false)
			WCClass.sleep(20);
		synchronized(m_oDownloadLock){
			return m_nStartNodeIndex == m_nStartURLindex ? m_cStartNode : null;
		}
	}

	/**
	 * Waits while the download is paused, and checks the project's total time.
	 *
	 * @return boolean False when the download is to end (Stop or a limit).
	 */
	private boolean waitWhilePaused() {
		while(m_bPaused && m_bStopDownload == false)
			WCClass.sleep(100);
		if(m_nFinishCode == 0 && m_wcProjectData.m_bTotalTime &&
			System.currentTimeMillis() - m_lStartTime >= m_wcProjectData.m_nTotalTime * 60000L)
			m_nFinishCode = 3;
		return m_bStopDownload == false && m_nFinishCode == 0;
	}

	/**
	 * Downloads one node taken by findNextNodeToLoad to its local file (WCInet.downloadFile) and
	 * gives it its new status: downloaded, failed (the server's code kept; a failure without
	 * reply is tried again up to the project's retries), filtered (too big or too small), or not
	 * downloaded when Stop or a limit came first. A page, or a style sheet, gets its links added
	 * as its child nodes.
	 */
	private void downloadNode(WCDocNode cNode, int nThreadIndex) {
		String strURL = cNode.getURL();
		if(WCUrl.findProtocol(strURL) == 0)
			strURL = "http://" + strURL;	// WCInet needs the protocol
		String strFile = findLocalFileName(cNode, strURL);
		cNode.setFileName(strFile);
		updateTreeLater(cNode);

		WCInet wcInet = new WCInet();
		WCMisc wcCancel = new WCMisc(), wcStop = new WCMisc(), wcFinalUrl = new WCMisc(strURL);
		WCMisc wcFileType = new WCMisc(), wcFileTypeStatus = new WCMisc(), wcResume = new WCMisc();
		boolean bResult = wcInet.downloadFile(strURL, strFile, nThreadIndex, this, false, wcCancel.m_pBool,
			wcStop.m_pBool, 0, strURL, m_wcOptions, wcFinalUrl.m_pString, wcFileType.m_pInt,
			wcFileTypeStatus.m_pInt, wcResume.m_pBool);
		boolean bParse = false;
		boolean bOutdated = false;

		synchronized(m_oDownloadLock){
			if(bResult == false && (wcStop.m_pBool.m_bData || m_bStopDownload)){
				cNode.setStatus(WCDocNode.STATUS_NOT_DOWNLOADED);
			}
			else if(bResult){
				int nFileType = wcFileType.m_pInt.m_nData;
				if(nFileType == 1 && WCUrl.isJavaScriptFile(strFile))
					nFileType = 32;		// a script sent as text
				if(nFileType != 0)
					cNode.m_nFileType = nFileType;
				// the server's file type may change the name renameHtmlFile gives
				if(m_wcProjectData.m_bRenameHTML){
					String strNewFile = findLocalFileName(cNode, strURL);
					if(strNewFile.equals(strFile) == false && new File(strFile).renameTo(new File(strNewFile))){
						strFile = strNewFile;
						cNode.setFileName(strFile);
					}
				}
				long lSize = getFileSize(strFile);
				boolean bReceived = wcInet.getFileStatus() == WCInet.DOWNLOAD_YES;
				cNode.m_dwFileSize = (int)lSize;
				cNode.setStatus(WCDocNode.STATUS_DOWNLOADED);
				cNode.setSubStatusCode(WCDocNode.CODE_NONE);
				cNode.m_nFailures = 0;
				++m_nProcessedQuant;
				++m_nTreeDownloaded;
				m_lTreeSize += lSize;
				if(bReceived)
					m_lDownloadedSize += lSize;
				// an unchanged page that has its links in the tree already is not read again
				bParse = cNode.m_nFileType == 1 && (bReceived || cNode.m_cChildNode == null);
				if(m_wcProjectData.m_bMaxFilesQuant && m_nTreeDownloaded >= m_wcProjectData.m_nMaxFilesQuant)
					setFinishCode(1);
				else if(m_wcProjectData.m_bMaxDiskSpace && m_lTreeSize >= m_wcProjectData.m_dMaxDiskSpace)
					setFinishCode(2);
			}
			else if(wcInet.getFileStatus() == WCInet.DOWNLOAD_NO && (wcInet.getAddStatus() == WCDocNode.CODE_TOO_BIG || wcInet.getAddStatus() == WCDocNode.CODE_TOO_SMALL)){
				cNode.setStatus(WCDocNode.STATUS_FILTERED);
				cNode.setSubStatusCode(wcInet.getAddStatus());
				++m_nFilteredQuant;
			}
			else if(wcInet.getFileStatus() == WCInet.DOWNLOAD_NO && m_wcProjectData.checkTotalSize(this) == false){
				cNode.setStatus(WCDocNode.STATUS_NOT_DOWNLOADED);
				setFinishCode(m_wcProjectData.m_bMaxFilesQuant && m_nTreeDownloaded >= m_wcProjectData.m_nMaxFilesQuant ? 1 : 2);
			}
			else if(wcInet.getErrorCode() == 0 && ++cNode.m_nFailures <= m_wcProjectData.m_nRetries){
				// to be taken again: types 4 and 8 take selected nodes, 8 failed ones
				cNode.setStatus(m_nDownloadType == 8 ? WCDocNode.STATUS_FAILED : WCDocNode.STATUS_NOT_DOWNLOADED);
				if(m_nDownloadType == 4 || m_nDownloadType == 8)
					cNode.setSubStatus(WCDocNode.SUBSTATUS_SELECTED);
			}
			else{
				cNode.setStatus(WCDocNode.STATUS_FAILED);
				cNode.setSubStatusCode(wcInet.getErrorCode());
				++m_nErrorsQuant;
				// "Delete outdated files": the site has the file no more, so the copy an earlier
				// download left is deleted
				bOutdated = m_wcProjectData.m_bDelOutdated && (wcInet.getErrorCode() == 404 || wcInet.getErrorCode() == 410);
			}
		}
		if(bOutdated && deleteFile(strFile))
			writeLogFile(4, "  Deleted outdated file '" + strFile + "'");
		updateDownloadInfoTable("", "", bResult ? "Done" : (cNode.getStatus() == WCDocNode.STATUS_FAILED ? "Error" : ""), nThreadIndex, 4);
		updateTreeLater(cNode);

		if(bParse)
			addPageLinks(cNode, strFile, wcFinalUrl.m_pString.m_strData);
	}

	/**
	 * Adds the links of a downloaded page or style sheet (WCParser.findPageLinks) that the tree
	 * hasn't got as children of its node, and gives the page its title.
	 */
	private void addPageLinks(WCDocNode cNode, String strFile, String strUrl) {
		boolean bCSS = WCUrl.isCSSFile(strFile);
		// links of a page copied from a local file are local files too
		if(WCUrl.findProtocol(strUrl) == 8 && strUrl.toLowerCase().startsWith("file:") == false)
			strUrl = new File(strUrl).toURI().toString();
		Vector vLinks = new WCParser(this).findPageLinks(strFile, strUrl, bCSS);
		String strTitle = bCSS ? "" : WCParser.findPageTitle(strFile);

		Vector vNewNodes = new Vector();
		synchronized(m_oDownloadLock){
			if(strTitle.length() > 0)
				cNode.setTitle(strTitle);
			WCDocNode cRootNode = m_wcDocTree.getRootNode();
			for(int i = 0;i < vLinks.size();++i){
				String strLink = (String)vLinks.get(i);
				if(m_wcDocTree.nodeExist(cRootNode, strLink) != null)
					continue;
				vNewNodes.add(addChildNode(cNode, strLink));
				// downloads of selected or failed files leave new links for later
				if(m_nDownloadType == 1 || m_nDownloadType == 2)
					++m_nFoundQuant;
			}
		}
		// the new nodes' tree control nodes first, then the page's, which shows them
		for(int i = 0;i < vNewNodes.size();++i)
			updateTreeLater((WCDocNode)vNewNodes.get(i));
		updateTreeLater(cNode);
	}

	/**
	 * Adds a link node for strURL as the last child of cParentNode: its file type by its
	 * extension, its link level one below the parent's (counted from the first page off the site
	 * for an offsite node), and its level by its folder (findUrlLevel).
	 */
	private WCDocNode addChildNode(WCDocNode cParentNode, String strURL) {
		WCDocNode cNode = m_wcDocTree.addLink(cParentNode);
		cNode.setURL(strURL);
		cNode.setTitle(strURL);
		cNode.m_nFileType = WCUrl.findFileType(strURL, true, this, null);
		cNode.m_nLevel = findUrlLevel(strURL);
		if(cParentNode.m_nType == 1)
			cNode.m_nLinkLevel = 0;
		else if(cNode.m_nLevel <= OFFSITE_LEVEL && cParentNode.m_nLevel > OFFSITE_LEVEL)
			cNode.m_nLinkLevel = 1;
		else
			cNode.m_nLinkLevel = cParentNode.m_nLinkLevel + 1;
		return cNode;
	}

	/**
	 * The folder level of a URL from the start URL's folder: 0 in it, 1 in a folder below it,
	 * -1 in the folder above it and so on; OFFSITE_LEVEL on another server.
	 */
	int findUrlLevel(String strURL) {
		String strStartURL = m_wcProjectData.getProjectURL(m_nStartURLindex);
		if(WCUrl.findServerName(strURL).equalsIgnoreCase(WCUrl.findServerName(strStartURL)) == false ||
			(WCUrl.findProtocol(strURL) == 8) != (WCUrl.findProtocol(strStartURL) == 8))
			return OFFSITE_LEVEL;
		String[] astrStart = WCUrl.findDirName(strStartURL).split("/", -1);
		String[] astrDir = WCUrl.findDirName(strURL).split("/", -1);
		int nSame = 0;
		while(nSame < astrStart.length - 1 && nSame < astrDir.length - 1 && astrStart[nSame].equals(astrDir[nSame]))
			++nSame;
		if(nSame < astrStart.length - 1)
			return -(astrStart.length - 1 - nSame);
		return astrDir.length - astrStart.length;
	}

	/**
	 * The local file of a node under the project folder, by the project's folder structure:
	 * 0 relative (the start URL's folder is the project folder; files elsewhere go under a
	 * folder named after their server), 1 based on URLs (server folder, then the URL's folders),
	 * 2 one directory (the project folder itself, names kept apart with _1, _2...). A folder URL,
	 * or one whose last part has no extension, gets the project's default file name in that
	 * folder; a query is put into the name before its extension. A page may get .html
	 * (renameHtmlFile).
	 */
	String findLocalFileName(WCDocNode cNode, String strURL) {
		String strDir = getDownloadDir();
		String strSep = String.valueOf(WCUrl.m_chFileSeparator);
		if(strDir.endsWith(strSep) == false)
			strDir += strSep;

		String strUrlDir = WCUrl.findDirName(strURL);
		String strName = WCUrl.findFileName(strURL);
		String strQuery = "";
		int nPos = strName.indexOf('?');
		if(nPos != -1){
			strQuery = strName.substring(nPos + 1);
			strName = strName.substring(0, nPos);
		}
		if(strName.length() > 0 && strName.indexOf('.') == -1){
			strUrlDir += strName + "/";
			strName = "";
		}
		if(strName.length() == 0)
			strName = m_wcProjectData.getDefFileName().length() > 0 ? m_wcProjectData.getDefFileName() : "index.html";
		strName = makeLocalName(strName);
		if(strQuery.length() > 0){
			nPos = strName.lastIndexOf('.');
			String strExt = nPos > 0 ? strName.substring(nPos) : "";
			strName = strName.substring(0, strName.length() - strExt.length()) + "_" + makeLocalName(strQuery) + strExt;
		}
		if(m_wcProjectData.m_bRenameHTML)
			strName = renameHtmlFile(strName, cNode.m_nFileType != 0 ? cNode.m_nFileType : WCUrl.findFileType(strURL, true, this, null));

		if(m_wcProjectData.getDirStructure() == 2){
			String strOld = cNode.getFileName();
			if(strOld.length() > 0 && new File(strDir).getAbsoluteFile().equals(new File(strOld).getAbsoluteFile().getParentFile()))
				return strOld;
			synchronized(m_oDownloadLock){
				String strUnique = strName;
				nPos = strName.lastIndexOf('.');
				String strExt = nPos > 0 ? strName.substring(nPos) : "";
				for(int i = 1;m_setFileNames.contains(strUnique.toLowerCase());++i)
					strUnique = strName.substring(0, strName.length() - strExt.length()) + "_" + i + strExt;
				m_setFileNames.add(strUnique.toLowerCase());
				return strDir + strUnique;
			}
		}

		String strStartURL = m_wcProjectData.getProjectURL(m_nStartURLindex);
		String strStartDir = WCUrl.findDirName(strStartURL);
		if(m_wcProjectData.getDirStructure() == 0 &&
			WCUrl.findServerName(strURL).equalsIgnoreCase(WCUrl.findServerName(strStartURL)) && strUrlDir.startsWith(strStartDir))
			strUrlDir = strUrlDir.substring(strStartDir.length());
		else{
			// the server's folder: no user, ':' of the port made '_'
			String strServer = WCUrl.findServerName(strURL);
			strServer = makeLocalName(strServer.substring(strServer.indexOf('@') + 1));
			if(strServer.length() > 0)
				strDir += strServer + strSep;
		}

		String[] astrDirs = strUrlDir.split("/");
		for(int i = 0;i < astrDirs.length;++i){
			// read first: "%2E%2E" would lead out of the project folder
			String strPart = makeLocalName(astrDirs[i]);
			if(strPart.length() == 0 || strPart.equals(".") || strPart.equals(".."))
				continue;
			strDir += strPart + strSep;
		}
		return strDir + strName;
	}

	/**
	 * One part of a URL as a file or folder name: %XX escapes read, and the characters a name
	 * can't hold made '_'.
	 */
	private static String makeLocalName(String strPart) {
		try{
			strPart = java.net.URLDecoder.decode(strPart.replace("+", "%2B"), "UTF-8");
		}
		catch(Exception e){
		}
		return strPart.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * "Rename non-standard HTML files": a page (file type 1) whose name does not end in .htm or
	 * .html, as page.php or page.asp, gets .html for its extension, so that a browser opens the
	 * local copy as a page. Style sheets and XML files, which the HTML extensions hold for their
	 * links, keep their names.
	 */
	private static String renameHtmlFile(String strName, int nFileType) {
		int nPos = strName.lastIndexOf('.');
		String strExt = nPos > 0 ? strName.substring(nPos + 1).toLowerCase() : "";
		if(nFileType != 1 || strExt.equals("htm") || strExt.equals("html") || strExt.equals("css") || strExt.equals("xml"))
			return strName;
		return (nPos > 0 ? strName.substring(0, nPos) : strName) + ".html";
	}

	private void setFinishCode(int nCode) {
		if(m_nFinishCode == 0)
			m_nFinishCode = nCode;
	}

	/**
	 * Log file of the project: beside the project file, named after it (".log" for ".wcj");
	 * before the project has a file, where WCUrl.getDefaultProjectFileName would put it.
	 */
	private String findLogFileName() {
		String strFile = getProjectFileName();
		if(strFile.length() == 0)
			strFile = WCUrl.getDefaultProjectFileName(m_wcProjectData);
		int nDot = strFile.lastIndexOf('.');
		if(nDot > strFile.lastIndexOf(WCUrl.m_chFileSeparator))
			strFile = strFile.substring(0, nDot);
		return strFile + ".log";
	}

	public boolean getStopDownload() { return m_bStopDownload; }
	public int getFinishCode() { return m_nFinishCode; }

	/**
	 * WCInet asks this between two blocks of a file. While the download is paused the thread
	 * waits here, so its transfer halts where it is. No thread is canceled on its own.
	 */
	public boolean isThreadCanceled(int nThreadIndex) {
		while(m_bPaused && m_bStopDownload == false)
			WCClass.sleep(100);
		return false;
	}
	/**
	 * A branch download (only the nodes under getBranchNode, WCDocTree.findNextNodeToLoad): no
	 * menu asks for one.
	 */
	public boolean getDownloadBranch() { return false; }
	public WCDocNode getBranchNode() { return null; }

	/**
	 * Marks a node the project's rules leave out (WCDocTree.findNextNodeToLoad) as filtered.
	 */
	public void setFilteredNode(WCDocNode cNode) {
		cNode.setStatus(WCDocNode.STATUS_FILTERED);
		++m_nFilteredQuant;
		updateTreeLater(cNode);
	}

	/**
	 * Writes a line of the download log into the project's log file and the Log File tab:
	 * 0 the start, 1 completed, 2 terminated (by Stop or a limit), 3 the end with the figures,
	 * 4 the line given (WCInet's errors). Only the lines of a download go into the file.
	 *
	 * @return boolean False if the log file could not be written.
	 */
	public synchronized boolean writeLogFile(int nType, String strText) {
		String strNewLine = WCClass.getNewLineStrring();
		String strDate = java.text.DateFormat.getDateTimeInstance().format(new Date());
		StringBuffer sbText = new StringBuffer();
		switch(nType){
			case 0:
				sbText.append("Download started ").append(strDate).append(" - ").append(m_wcProjectData.getProjectTitle()).append(strNewLine);
				for(int i = 0;i < m_wcProjectData.getUrlQuant();++i)
					sbText.append("  URL: ").append(m_wcProjectData.getProjectURL(i)).append(strNewLine);
				break;
			case 1:
				sbText.append("Download completed ").append(strDate).append(strNewLine);
				break;
			case 2:
				sbText.append("Download terminated ").append(strDate);
				if(m_bStopDownload)
					sbText.append(" - stopped by the user");
				else if(m_nFinishCode == 1)
					sbText.append(" - the maximum number of files has been reached");
				else if(m_nFinishCode == 2)
					sbText.append(" - the maximum total disk space has been reached");
				else if(m_nFinishCode == 3)
					sbText.append(" - the maximum total time has been reached");
				sbText.append(strNewLine);
				break;
			case 3:
				sbText.append("  Found: ").append(m_nFoundQuant).append(", processed: ").append(m_nProcessedQuant)
					.append(", filtered: ").append(m_nFilteredQuant).append(", errors: ").append(m_nErrorsQuant)
					.append(", downloaded: ").append(getFileSizeString(m_lDownloadedSize, false)).append(strNewLine)
					.append("----------------------------------------").append(strNewLine);
				break;
			default:
				sbText.append(strText).append(strNewLine);
				break;
		}

		final String strLine = sbText.toString();
		runOnFrameLater(() -> m_wcFrame.updateLogControl(strLine));

		// WCInet's errors of other transfers (the new version check) only go to the tab
		if(m_bDownloading == false)
			return true;
		if(m_strLogFileName.length() == 0)
			m_strLogFileName = findLogFileName();
		try{
			createFileDir(m_strLogFileName);
			java.io.FileOutputStream cLog = new java.io.FileOutputStream(m_strLogFileName, true);
			try{
				cLog.write(strLine.getBytes("UTF-8"));
			}
			finally{
				cLog.close();
			}
		}
		catch(IOException e){
			return false;
		}
		return true;
	}

	/**
	 * Shows a figure of the Download Info tab (WCDownloadPanel.UPDATE_...).
	 * Any thread may call it; the tab is changed on the event thread.
	 */
	public void updateDownloadInfo(final String strValue, final int nField) {
		runOnFrameLater(() -> m_wcFrame.updateDownloadInfo(strValue, nField));
	}

	/**
	 * Shows what a thread downloads in its row of the download table (see
	 * WCDownloadTable.updateRow for the mask).
	 */
	public void updateDownloadInfoTable(final String strURL, final String strSize, final String strStatus, final int nThreadIndex, final int nMask) {
		runOnFrameLater(() -> m_wcFrame.updateDownloadInfoTable(strURL, strSize, strStatus, nThreadIndex, nMask));
	}

	/**
	 * Feeds the speed plot: -1 at the start, -2 at the end, else the bytes just received.
	 */
	public void updateDownloadSpeed(final int nBytes) {
		runOnFrameLater(() -> m_wcFrame.updateDownloadSpeed(nBytes));
	}

	/**
	 * Speed setting for WCInet, 1 (slowest) to 10: the program has none, so always the fastest.
	 */
	public int getDownloadSpeed() { return 10; }

	/**
	 * Shows the download's figures in the Download Info tab and the status bar.
	 */
	public void updateDownloadStatistics() {
		int nFound, nProcessed, nFiltered, nErrors;
		long lDownloaded, lTotal;
		synchronized(m_oDownloadLock){
			nFound = m_nFoundQuant;
			nProcessed = m_nProcessedQuant;
			nFiltered = m_nFilteredQuant;
			nErrors = m_nErrorsQuant;
			lDownloaded = m_lDownloadedSize;
			lTotal = m_lTreeSize;
		}
		updateDownloadInfo(Integer.toString(nFound), WCDownloadPanel.UPDATE_FILESFOUND);
		updateDownloadInfo(Integer.toString(nProcessed), WCDownloadPanel.UPDATE_FILESQUANT);
		updateDownloadInfo(Integer.toString(nFiltered), WCDownloadPanel.UPDATE_FILTERED);
		updateDownloadInfo(Integer.toString(nErrors), WCDownloadPanel.UPDATE_ERRORS);
		updateDownloadInfo(getFileSizeString(lDownloaded, true), WCDownloadPanel.UPDATE_DOWNLDSIZE);
		updateDownloadInfo(getFileSizeString(lTotal, true), WCDownloadPanel.UPDATE_TOTALSIZE);
		if(m_bDownloading && m_bPaused == false)
			setStatusBarLater("Downloading... " + nProcessed + " of " + nFound + " files");
	}

	/**
	 * Ends the download (WCDocThread, after the log): the state, the failed nodes' selection of
	 * download type 8, the figures and status, the tree (built again when the project doesn't
	 * update it during the download), the download table and the menus.
	 */
	public void cleanAfterDownload() {
		final String strStatus = m_bStopDownload ? "Download Stopped" :
			(m_nFinishCode != 0 || getRootNode() == null ? "Download Terminated" : "Download Completed");
		setProjectTreeStatus(m_bStopDownload ? WCProjectTree.PROJECT_STATUS_DOWNLOAD_STOPPED :
			(m_nErrorsQuant > 0 && m_nProcessedQuant == 0 ? WCProjectTree.PROJECT_STATUS_DOWNLOAD_PROBLEM : WCProjectTree.PROJECT_STATUS_DOWNLOADED));
		WCDocNode cRootNode = getRootNode();
		if(m_nDownloadType == 8 && cRootNode != null){
			synchronized(m_oDownloadLock){
				m_wcDocTree.changeNodeSubStatus(cRootNode, WCDocNode.STATUS_FAILED, WCDocNode.SUBSTATUS_NONE);
			}
		}
		if(cRootNode != null)
			setDocIsChanged(true);

		updateDownloadStatistics();
		updateDownloadInfo(strStatus, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		setStatusBarLater(strStatus);
		// the download ends after its figures are posted, so whoever sees it ended sees them
		m_bDownloading = false;
		m_bPaused = false;
		m_bStopDownload = false;
		m_cStartNode = null;
		runOnFrameLater(() -> {
			if(m_wcProjectData.getTreeUpdateState() == 0)
				m_wcFrame.refreshContentsTree();
			else
				m_wcFrame.repaint();
			m_wcFrame.cleanDownloadInfoTable();
			m_wcFrame.updateMenuToolbarItems();
		});
	}

	/**
	 * Shows the download's state by the open project's icon in the projects tree
	 * (WCProjectTree.PROJECT_STATUS_...), which the tree keeps in its file.
	 */
	private void setProjectTreeStatus(final int nStatus) {
		runOnFrameLater(() -> {
			javax.swing.tree.DefaultMutableTreeNode node = m_wcFrame.m_wcProjectTree.m_nodeCurrent;
			if(node == null)
				return;
			((WCProjectTree.WCProjectTreeNode) node.getUserObject()).m_nProjectStatus = nStatus;
			((DefaultTreeModel) m_wcFrame.m_wcProjectTree.getModel()).nodeChanged(node);
		});
	}

	/**
	 * Shows a node's new status (or a new node) in the contents tree, when the project updates
	 * the tree during the download.
	 */
	private void updateTreeLater(final WCDocNode cNode) {
		if(m_wcProjectData.getTreeUpdateState() != 0)
			runOnFrameLater(() -> m_wcFrame.updateTreeControl(false, cNode, m_wcProjectData.getTreeUpdateState()));
	}

	/**
	 * The project's folder, where the download puts its files.
	 */
	public String getDownloadDir() { return m_wcProjectData.m_strProjectDir; }

	/**
	 * Creates the folders a file is to be written in.
	 *
	 * @return boolean True if the folder is there now.
	 */
	public boolean createFileDir(String strFile) {
		File cDir = new File(strFile).getAbsoluteFile().getParentFile();
		return cDir == null || cDir.isDirectory() || cDir.mkdirs();
	}

	/**
	 * Copies a file (a local file "downloaded", WCInet) with its time, creating the target's
	 * folders; a failure is logged.
	 */
	public boolean copyFile(String strSource, String strTarget) {
		try{
			createFileDir(strTarget);
			java.nio.file.Files.copy(new File(strSource).toPath(), new File(strTarget).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		}
		catch(Exception e){
			writeLogFile(4, "  Error - cannot copy '" + strSource + "' (" + e.getMessage() + ")");
			return false;
		}
	}

	/**
	 * Size of a local file in bytes; 0 if there is none.
	 */
	public long getFileSize(String strFile) { return new File(strFile).length(); }

	/**
	 * Time a local file was last changed, or null if there is no such file.
	 */
	public Date getFileTime(String strFile) {
		File cFile = new File(strFile);
		return cFile.exists() ? new Date(cFile.lastModified()) : null;
	}

	public void setFileTime(String strFile, Date cTime) {
		if(cTime != null)
			new File(strFile).setLastModified(Math.max(cTime.getTime(), 0));
	}

	/**
	 * True if a server gave a file time (WCInet gets 0, the epoch, when it didn't).
	 */
	public boolean isFileTimeSet(Date cTime) { return cTime != null && cTime.getTime() > 0; }

	//=================================================================
	//	Convert Links, Print, Browse
	//=================================================================

	volatile boolean m_bConvertingLinks = false;
	volatile boolean m_bPrinting = false;
	/**
	 * Top node of the branch that Print All Files in Folder prints.
	 */
	WCDocNode m_cPrintNode = null;

	/**
	 * Project > Convert Links: the links of the downloaded files are made to point to the local
	 * copies (performConvertLinks), on a worker thread.
	 */
	public void convertLinks() {
		if(!isOpened() || isDownloading() || m_bConvertingLinks || m_bPrinting)
			return;
		m_bConvertingLinks = true;
		new WCDocThread(this, WCDocThread.ACTION_CONVERT_LINKS).start();
	}

	/**
	 * True if the project converts its links at the end of a download ("Convert links during
	 * download", with a conversion method other than "Do NOT convert links").
	 */
	public boolean needToConvertLinks() {
		return m_wcProjectData.m_nConvLinksMethod != 0 && m_wcProjectData.m_bConvertWhenDwnld;
	}

	/**
	 * At the end of a download: a download the user stopped is left unconverted (Convert Links
	 * does it on demand); otherwise the conversion begins, so that Stop can end it.
	 */
	public boolean confirmUpdateLinks() {
		if(getStopDownload())
			return false;
		m_bConvertingLinks = true;
		updateMenusLater();
		return true;
	}

	/**
	 * Converts the links of every downloaded page, style sheet and script of the tree
	 * (WCDocTree.prepareRelativeLinks, WCParser); progress goes to the Download Info tab, the
	 * state and the end also to the status bar.
	 */
	public void performConvertLinks() {
		WCDocNode cRootNode = getRootNode();

		setStatusBarLater(WCClass.STATUS_CONVERTING_LINKS);
		updateDownloadInfo(WCClass.STATUS_CONVERTING_LINKS, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		if(cRootNode != null)
			m_wcDocTree.prepareRelativeLinks(cRootNode, this, m_wcDocTree.findAllNodesOuant(cRootNode));

		String strEnd = m_bConvertingLinks ? "Links Converted" : "Links Conversion Stopped";
		m_bConvertingLinks = false;
		updateDownloadInfo(strEnd, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		setStatusBarLater(strEnd);
		updateMenusLater();
	}

	/**
	 * File > Print > Print Website: every downloaded page of the project, gathered into one file
	 * on a worker thread (performPrintFiles).
	 */
	public void printWebsite() {
		if(!isOpened() || isDownloading() || m_bConvertingLinks || m_bPrinting)
			return;
		m_bPrinting = true;
		new WCDocThread(this, WCDocThread.ACTION_PRINT_WEBSITE).start();
	}

	/**
	 * File > Print > Print All Files in Folder: the pages of the folder selected in the contents
	 * tree, i.e. of that node and the nodes under it (a node with none stands for its parent).
	 */
	public void printFolder() {
		if(!isOpened() || isDownloading() || m_bConvertingLinks || m_bPrinting || m_wcFrame == null)
			return;
		WCDocNode cNode = m_wcFrame.getSelectedDocNode();
		if(cNode == null)
			return;
		if(cNode.m_cChildNode == null && cNode.m_cParentNode != null)
			cNode = cNode.m_cParentNode;
		m_cPrintNode = cNode;
		m_bPrinting = true;
		new WCDocThread(this, WCDocThread.ACTION_PRINT_FOLDER).start();
	}

	/**
	 * Gathers the downloaded pages of the project (bWebsite) or of the chosen folder, in tree
	 * order, into one file (WCDocTree.prepareFileForPrinting: a table row per page), and opens it
	 * in the browser to be printed. When the user stopped it, asks whether to print what was
	 * prepared (WCClass.MSG_CONTINUE_PRINTING).
	 */
	public void performPrintFiles(boolean bWebsite) {
		WCDocNode cStartNode = bWebsite ? getRootNode() : m_cPrintNode;
		java.io.File cPrintFile = null;
		boolean bResult = false;

		setStatusBarLater(WCClass.STATUS_PREPEARING_FOR_PRINTING);
		updateDownloadInfo(WCClass.STATUS_PREPEARING_FOR_PRINTING, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		try{
			cPrintFile = java.io.File.createTempFile("wcprint", ".htm");
			cPrintFile.deleteOnExit();
			java.io.RandomAccessFile cAllFiles = new java.io.RandomAccessFile(cPrintFile, "rw");
			String strBreak = WCClass.getNewLineStrring();
			String strTitle = m_wcProjectData.getProjectTitle().replace("&", "&amp;").replace("<", "&lt;");
			cAllFiles.writeBytes("<HTML>" + strBreak + "<HEAD>" + strBreak + "<TITLE>" + strTitle + "</TITLE>" +
				strBreak + "</HEAD>" + strBreak + "<BODY>" + strBreak + "<TABLE>");
			if(cStartNode != null)
				bResult = m_wcDocTree.prepareFileForPrinting(cStartNode, this, m_wcDocTree.findAllNodesOuant(cStartNode), cAllFiles);
			cAllFiles.writeBytes(strBreak + "</TABLE>" + strBreak + "</BODY>" + strBreak + "</HTML>" + strBreak);
			cAllFiles.close();
		}
		catch(java.io.IOException e){
			bResult = false;
		}

		boolean bStopped = !m_bPrinting;
		m_bPrinting = false;
		updateMenusLater();
		if(bResult && bStopped)
			bResult = askQuestionAndWait(WCClass.MSG_CONTINUE_PRINTING);

		String strEnd;
		if(bResult){
			WCClass.showUrlInBrowser(cPrintFile.getAbsolutePath());
			strEnd = "Files Prepared for Printing";
		}
		else{
			if(cPrintFile != null)
				cPrintFile.delete();
			strEnd = bStopped ? "Printing Stopped" : "Printing Failed";
		}
		updateDownloadInfo(strEnd, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
		setStatusBarLater(strEnd);
	}

	/**
	 * Browse Downloaded Files: opens the local copy of the project's first page in the browser
	 * (the internal one when there is one and the project does not ask for the external one).
	 *
	 * @param bAlert Says so when the first page has not been downloaded (false: opening a project).
	 */
	public void showFirstPage(boolean bAlert) {
		WCDocNode cRootNode = getRootNode();
		WCDocNode cNode = (cRootNode == null) ? null : cRootNode.m_cChildNode;
		if(cNode == null || cNode.getFileName().length() == 0 || !new java.io.File(cNode.getFileName()).isFile()){
			if(bAlert && m_wcFrame != null)
				m_wcFrame.showMessage("The first page of the project has not been downloaded.");
			return;
		}

		if(m_wcProjectData.getUseExtBrowser() || m_wcFrame == null || !m_wcFrame.hasInternalBrowser())
			WCClass.showUrlInBrowser(cNode.getFileName());
		else
			m_wcFrame.showURL(cNode.getFileName());
	}

	/**
	 * Runs r on the event thread later, when there is a frame: how the worker threads change
	 * the window.
	 */
	private void runOnFrameLater(Runnable r) {
		if(m_wcFrame != null)
			javax.swing.SwingUtilities.invokeLater(r);
	}

	private void setStatusBarLater(final String strText) {
		runOnFrameLater(() -> m_wcFrame.setStatusBarText(strText));
	}

	private void updateMenusLater() {
		runOnFrameLater(() -> m_wcFrame.updateMenuToolbarItems());
	}

	/**
	 * Asks a yes/no question on the event thread from a worker thread; yes without a frame.
	 */
	private boolean askQuestionAndWait(final String strMessage) {
		if(m_wcFrame == null)
			return true;
		final boolean[] bAnswer = { false };
		try{
			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { bAnswer[0] = m_wcFrame.askQuestion(strMessage); }
			});
		}
		catch(Exception e){
		}
		return bAnswer[0];
	}
}
