package wc;

import java.util.Vector;

/**
 * The settings of one project: start URLs, folder, limits, file types and URL filters.
 */
public class WCProject {
	/**
	 * One extension of a file type, as the File Filters page shows it: whether files with it are
	 * downloaded, and the type's own size limits, in KB as the page shows them.
	 */
	public static class WCFileExt {
		boolean m_bEnabled = true;
		String m_strExt = "";
		boolean m_bMaxFileSize = false;
		double m_dMaxFileSize = 0;
		boolean m_bMinFileSize = false;
		double m_dMinFileSize = 0;

		public WCFileExt() { }

		public WCFileExt(String strExt) {
			m_strExt = strExt;
		}

		WCFileExt copy() {
			WCFileExt wcfe = new WCFileExt(m_strExt);
			wcfe.m_bEnabled = m_bEnabled;
			wcfe.m_bMaxFileSize = m_bMaxFileSize;
			wcfe.m_dMaxFileSize = m_dMaxFileSize;
			wcfe.m_bMinFileSize = m_bMinFileSize;
			wcfe.m_dMinFileSize = m_dMinFileSize;
			return wcfe;
		}

		boolean identical(WCFileExt wcfe) {
			return m_bEnabled == wcfe.m_bEnabled && m_strExt.equals(wcfe.m_strExt)
				&& m_bMaxFileSize == wcfe.m_bMaxFileSize && m_dMaxFileSize == wcfe.m_dMaxFileSize
				&& m_bMinFileSize == wcfe.m_bMinFileSize && m_dMinFileSize == wcfe.m_dMinFileSize;
		}
	}

	/**
	 * One URL filter: the URLs it matches (protocol bits 1 http, 2 https, 4 ftp, 8 file, 15 all;
	 * an empty server, folder or file matches any) and whether it includes or excludes them.
	 * WCUrl.checkNodeFileURLandType applies the filters.
	 */
	public static class WCUrlFilter {
		boolean m_bEnabled = true;
		boolean m_bInclude = false;
		int m_nProtocol = 15;
		String m_strServer = "";
		String m_strDir = "";
		String m_strFile = "";

		WCUrlFilter copy() {
			WCUrlFilter uf = new WCUrlFilter();
			uf.m_bEnabled = m_bEnabled;
			uf.m_bInclude = m_bInclude;
			uf.m_nProtocol = m_nProtocol;
			uf.m_strServer = m_strServer;
			uf.m_strDir = m_strDir;
			uf.m_strFile = m_strFile;
			return uf;
		}

		boolean identical(WCUrlFilter uf) {
			return m_bEnabled == uf.m_bEnabled && m_bInclude == uf.m_bInclude
				&& m_nProtocol == uf.m_nProtocol && m_strServer.equals(uf.m_strServer)
				&& m_strDir.equals(uf.m_strDir) && m_strFile.equals(uf.m_strFile);
		}
	}

	// General page
	String m_strProjectTitle = "";
	String m_strProjectDir = "";
	/**
	 * The start URLs, downloaded one after another; the dialogs edit the first. A local file
	 * may stand here as a plain path (see getProjectURL).
	 */
	String[] m_strStartURL = new String[] { "" };
	String m_strUserID = "";
	String m_strPassword = "";

	// Download page: sizes in bytes, time in minutes
	int m_nThreadsQuant = 4;
	boolean m_bMaxDiskSpace = false;
	double m_dMaxDiskSpace = 100 * 1048576.0;
	boolean m_bMaxFilesQuant = false;
	int m_nMaxFilesQuant = 1000;
	boolean m_bMaxFileSize = false;
	double m_dMaxFileSize = 1048576.0;
	boolean m_bMinFileSize = false;
	double m_dMinFileSize = 1024.0;
	boolean m_bTotalTime = false;
	int m_nTotalTime = 60;

	// Contents page: tree updates on (1) or off (0); tree shows all files (511) or HTML only (1)
	int m_nTreeUpdateState = 1;
	int m_nTreeFileTypes = 511;
	boolean m_bUseExtBrowser = false;
	boolean m_bRenameHTML = false;

	// Advanced page, Download tab
	boolean m_bLimitLevels = false;
	int m_nMaxLevels = 3;
	boolean m_bLimitOffsiteLevels = true;
	int m_nMaxOffsiteLevels = 1;
	/**
	 * 0 when changed, 1 always, 2 never (WCInet.needToDownload).
	 */
	int m_nUpdateMethod = 0;
	/**
	 * 0 none, 1 the downloaded links, 2 all links.
	 */
	int m_nConvLinksMethod = 1;
	boolean m_bConvertWhenDwnld = false;
	boolean m_bImageAlways = true;
	boolean m_bNonHtmlAlways = false;
	boolean m_bDelOutdated = false;

	// Advanced page, File Filters tab
	/**
	 * The file types to download, the bits WCInet.findFileType gives: 1 HTML, 2 image, 8 audio,
	 * 16 video, 32 Java, 64 other, 128 document, 256 archive. The default is the eight types the
	 * page lists (507), so the page saves it back unchanged.
	 */
	int m_nFileTypes = 507;
	Vector m_vHtmlExt = new Vector();
	Vector m_vImageExt = new Vector();
	Vector m_vAudioExt = new Vector();
	Vector m_vVideoExt = new Vector();
	Vector m_vJavaExt = new Vector();
	Vector m_vOtherExt = new Vector();
	Vector m_vDocumentExt = new Vector();
	Vector m_vArchiveExt = new Vector();

	// Advanced page, URL Filters tab: all servers or the start server only; the start folder and
	// below only, or all folders
	boolean m_bOffsiteLinks = false;
	boolean m_bGoDownOnly = false;
	Vector m_vUrlFilters = new Vector();

	// Advanced page, Other tab: timeout and pause in seconds
	int m_nTimeout = 60;
	int m_nRetries = 3;
	int m_nDownldPause = 0;
	/**
	 * 0 relative, 1 based on URLs, 2 one directory.
	 */
	int m_nDirStructure = 0;
	/**
	 * The Agent Identification list index (WCInet.constractAgentIDString); the version is in
	 * thousandths (6000 is 6.0) and the ID is the user-defined one (type 5).
	 */
	int m_nAgentIDType = 0;
	int m_nAgentIDVersion = 6000;
	String m_strAgentID = "";
	String m_strDefFileName = "index.html";
	String m_strRefererURL = "";

	/**
	 * A new project with the default settings and the default extensions of each file type.
	 */
	public WCProject()
	{
		addExtensions(m_vHtmlExt, "htm html shtml shtm stm xhtml php php3 php4 asp aspx jsp cfm cgi pl css xml");
		addExtensions(m_vImageExt, "gif jpg jpeg jpe png bmp tif tiff ico svg");
		addExtensions(m_vAudioExt, "mp3 wav mid midi au aif aiff ra ram wma ogg m3u");
		addExtensions(m_vVideoExt, "avi mpg mpeg mov qt wmv asf flv mp4 rm");
		addExtensions(m_vJavaExt, "js class jar");
		addExtensions(m_vDocumentExt, "txt pdf doc rtf xls ppt ps");
		addExtensions(m_vArchiveExt, "zip gz tgz tar rar arj lzh bz2 7z");
		addExtensions(m_vOtherExt, "exe swf bin dmg sit hqx");
	}

	private static void addExtensions(Vector vExt, String strExts)
	{
		String[] astrExt = strExts.split(" ");
		for (int i = 0; i < astrExt.length; i++)
			vExt.add(new WCFileExt(astrExt[i]));
	}

	/**
	 * How WCDocTree.findNextNodeToLoad picks nodes: 0, by link level. The project keeps no other
	 * choice.
	 */
	public int getSearchMethod() { return 0; }
	public boolean goDownOnly() { return m_bGoDownOnly; }
	public boolean limitOffsiteLevels() { return m_bLimitOffsiteLevels; }
	public int getMaxOffsiteLevels() { return m_nMaxOffsiteLevels; }
	public int getMaxLevels() { return m_nMaxLevels; }
	public boolean limitLevels() { return m_bLimitLevels; }

	/**
	 * True when the new settings change which nodes the contents tree shows (all files or HTML
	 * only), so the tree has to be built again.
	 */
	public boolean changeTreeControl(WCProject wcNewProject)
	{
		return m_nTreeFileTypes != wcNewProject.m_nTreeFileTypes;
	}

	public boolean isProjectTitleChanged(WCProject wcNewProject)
	{
		return !m_strProjectTitle.equals(wcNewProject.m_strProjectTitle);
	}

	public String getProjectTitle() { return m_strProjectTitle; }
	public String getUserID() { return m_strUserID; }
	public String getPassword() { return m_strPassword; }
	public int getProjectUpdateMethod() { return m_nUpdateMethod; }
	public int getDirStructure() { return m_nDirStructure; }

	/**
	 * Checks a file against the size limits of its own type (File Filters page). bExtLimits is set
	 * when the file's extension has a limit of its own, min or max; the general limits
	 * (checkMaxFileSize, checkMinFileSize) then don't apply to it. A size of 0 is unknown and
	 * passes.
	 *
	 * @param lFileSize	Size in bytes
	 * @param strUrl	URL or name of the file
	 * @param bMin	true checks the minimum, false the maximum
	 * @return false when the file breaks the limit
	 */
	public boolean checkFileExtSize(long lFileSize, String strUrl, boolean bMin, WCMisc.WCBool bExtLimits)
	{
		bExtLimits.m_bData = false;
		WCFileExt wcfe = findFileExt(WCUrl.findFileExtension(strUrl, true));
		if (wcfe == null || !(wcfe.m_bMinFileSize || wcfe.m_bMaxFileSize))
			return true;
		bExtLimits.m_bData = true;
		if (lFileSize <= 0)
			return true;
		if (bMin)
			return !wcfe.m_bMinFileSize || lFileSize >= wcfe.m_dMinFileSize * 1024.0;
		return !wcfe.m_bMaxFileSize || lFileSize <= wcfe.m_dMaxFileSize * 1024.0;
	}

	/**
	 * The general maximum file size; a size of 0 is unknown and passes.
	 */
	public boolean checkMaxFileSize(long lFileSize)
	{
		return !m_bMaxFileSize || lFileSize <= 0 || lFileSize <= m_dMaxFileSize;
	}

	/**
	 * The general minimum file size; a size of 0 is unknown and passes.
	 */
	public boolean checkMinFileSize(long lFileSize)
	{
		return !m_bMinFileSize || lFileSize <= 0 || lFileSize >= m_dMinFileSize;
	}

	/**
	 * False once the download has reached the total disk space or the number of files the project
	 * allows, as the document's tree counts them (WCDoc.findTreeInfo).
	 */
	public boolean checkTotalSize(WCDoc doc)
	{
		if (!m_bMaxDiskSpace && !m_bMaxFilesQuant)
			return true;
		WCMisc wcLinks = new WCMisc();
		WCMisc wcDownloaded = new WCMisc();
		WCMisc wcSize = new WCMisc();
		WCMisc wcFiltered = new WCMisc();
		WCMisc wcErrors = new WCMisc();
		if (!doc.findTreeInfo(wcLinks.m_pInt, wcDownloaded.m_pInt, wcSize.m_pInt, wcFiltered.m_pInt, wcErrors.m_pInt))
			return true;
		if (m_bMaxDiskSpace && wcSize.m_pInt.m_nData >= m_dMaxDiskSpace)
			return false;
		if (m_bMaxFilesQuant && wcDownloaded.m_pInt.m_nData >= m_nMaxFilesQuant)
			return false;
		return true;
	}

	// The extension tests below also take the subtype of a content type ("html" of "text/html").
	public boolean isHtmlExtension(String strExt) { return findFileExt(m_vHtmlExt, strExt) != null; }
	public boolean isImageExtension(String strExt) { return findFileExt(m_vImageExt, strExt) != null; }
	public boolean isAudioExtension(String strExt) { return findFileExt(m_vAudioExt, strExt) != null; }
	public boolean isVideoExtension(String strExt) { return findFileExt(m_vVideoExt, strExt) != null; }
	public boolean isDocumentExtension(String strExt) { return findFileExt(m_vDocumentExt, strExt) != null; }

	/**
	 * The extension lists of the file types, in the order of the type bits 1, 2, 8 ... 256.
	 */
	private Vector[] getExtensionLists()
	{
		return new Vector[] { m_vHtmlExt, m_vImageExt, m_vAudioExt, m_vVideoExt, m_vJavaExt, m_vOtherExt, m_vDocumentExt, m_vArchiveExt };
	}

	/**
	 * The file type bit (see m_nFileTypes) whose extension list holds the extension, or 0.
	 */
	int findExtensionType(String strExt)
	{
		Vector[] avExt = getExtensionLists();
		int[] anType = { 1, 2, 8, 16, 32, 64, 128, 256 };
		for (int i = 0; i < avExt.length; i++)
			if (findFileExt(avExt[i], strExt) != null)
				return anType[i];
		return 0;
	}

	/**
	 * The entry of the extension in any file type's list, or null.
	 */
	WCFileExt findFileExt(String strExt)
	{
		Vector[] avExt = getExtensionLists();
		for (int i = 0; i < avExt.length; i++)
		{
			WCFileExt wcfe = findFileExt(avExt[i], strExt);
			if (wcfe != null)
				return wcfe;
		}
		return null;
	}

	private static WCFileExt findFileExt(Vector vExt, String strExt)
	{
		if (strExt.length() == 0)
			return null;
		for (int i = 0; i < vExt.size(); i++)
		{
			WCFileExt wcfe = (WCFileExt) vExt.get(i);
			if (wcfe != null && wcfe.m_strExt.equalsIgnoreCase(strExt))
				return wcfe;
		}
		return null;
	}

	public int getTreeFileTypes() { return m_nTreeFileTypes; }
	public int getTreeUpdateState() { return m_nTreeUpdateState; }

	/**
	 * The start URL to download, as typed but with its protocol: a local file path becomes a
	 * file URL, and an address typed without protocol an http one ("www.site.com" gives
	 * "http://www.site.com").
	 */
	public String getProjectURL(int nIndex)
	{
		String strUrl = m_strStartURL[nIndex].trim();
		if (strUrl.length() == 0 || WCUrl.hasProtocol(strUrl))
			return strUrl;
		if (WCUrl.findProtocol(strUrl) == 8)
		{
			strUrl = strUrl.replace('\\', '/');
			return "file://" + (strUrl.startsWith("/") ? "" : "/") + strUrl;
		}
		return "http://" + strUrl;
	}

	public boolean getUseExtBrowser() { return m_bUseExtBrowser; }

	/**
	 * Makes this project a copy of wcProject, its lists and their entries included, so that
	 * editing one never changes the other.
	 */
	public void copyProjectData(WCProject wcProject)
	{
		m_strProjectTitle = wcProject.m_strProjectTitle;
		m_strProjectDir = wcProject.m_strProjectDir;
		m_strStartURL = wcProject.m_strStartURL.clone();
		m_strUserID = wcProject.m_strUserID;
		m_strPassword = wcProject.m_strPassword;
		m_nThreadsQuant = wcProject.m_nThreadsQuant;
		m_bMaxDiskSpace = wcProject.m_bMaxDiskSpace;
		m_dMaxDiskSpace = wcProject.m_dMaxDiskSpace;
		m_bMaxFilesQuant = wcProject.m_bMaxFilesQuant;
		m_nMaxFilesQuant = wcProject.m_nMaxFilesQuant;
		m_bMaxFileSize = wcProject.m_bMaxFileSize;
		m_dMaxFileSize = wcProject.m_dMaxFileSize;
		m_bMinFileSize = wcProject.m_bMinFileSize;
		m_dMinFileSize = wcProject.m_dMinFileSize;
		m_bTotalTime = wcProject.m_bTotalTime;
		m_nTotalTime = wcProject.m_nTotalTime;
		m_nTreeUpdateState = wcProject.m_nTreeUpdateState;
		m_nTreeFileTypes = wcProject.m_nTreeFileTypes;
		m_bUseExtBrowser = wcProject.m_bUseExtBrowser;
		m_bRenameHTML = wcProject.m_bRenameHTML;
		m_bLimitLevels = wcProject.m_bLimitLevels;
		m_nMaxLevels = wcProject.m_nMaxLevels;
		m_bLimitOffsiteLevels = wcProject.m_bLimitOffsiteLevels;
		m_nMaxOffsiteLevels = wcProject.m_nMaxOffsiteLevels;
		m_nUpdateMethod = wcProject.m_nUpdateMethod;
		m_nConvLinksMethod = wcProject.m_nConvLinksMethod;
		m_bConvertWhenDwnld = wcProject.m_bConvertWhenDwnld;
		m_bImageAlways = wcProject.m_bImageAlways;
		m_bNonHtmlAlways = wcProject.m_bNonHtmlAlways;
		m_bDelOutdated = wcProject.m_bDelOutdated;
		m_nFileTypes = wcProject.m_nFileTypes;
		m_vHtmlExt = copyExtensions(wcProject.m_vHtmlExt);
		m_vImageExt = copyExtensions(wcProject.m_vImageExt);
		m_vAudioExt = copyExtensions(wcProject.m_vAudioExt);
		m_vVideoExt = copyExtensions(wcProject.m_vVideoExt);
		m_vJavaExt = copyExtensions(wcProject.m_vJavaExt);
		m_vOtherExt = copyExtensions(wcProject.m_vOtherExt);
		m_vDocumentExt = copyExtensions(wcProject.m_vDocumentExt);
		m_vArchiveExt = copyExtensions(wcProject.m_vArchiveExt);
		m_bOffsiteLinks = wcProject.m_bOffsiteLinks;
		m_bGoDownOnly = wcProject.m_bGoDownOnly;
		m_vUrlFilters = new Vector();
		for (int i = 0; i < wcProject.m_vUrlFilters.size(); i++)
			m_vUrlFilters.add(((WCUrlFilter) wcProject.m_vUrlFilters.get(i)).copy());
		m_nTimeout = wcProject.m_nTimeout;
		m_nRetries = wcProject.m_nRetries;
		m_nDownldPause = wcProject.m_nDownldPause;
		m_nDirStructure = wcProject.m_nDirStructure;
		m_nAgentIDType = wcProject.m_nAgentIDType;
		m_nAgentIDVersion = wcProject.m_nAgentIDVersion;
		m_strAgentID = wcProject.m_strAgentID;
		m_strDefFileName = wcProject.m_strDefFileName;
		m_strRefererURL = wcProject.m_strRefererURL;
	}

	private static Vector copyExtensions(Vector vExt)
	{
		Vector vCopy = new Vector();
		for (int i = 0; i < vExt.size(); i++)
			vCopy.add(((WCFileExt) vExt.get(i)).copy());
		return vCopy;
	}

	/**
	 * True when every setting of the two projects is the same, the lists entry by entry.
	 */
	public boolean identicalProjectData(WCProject p)
	{
		if (!java.util.Arrays.equals(m_strStartURL, p.m_strStartURL) || m_vUrlFilters.size() != p.m_vUrlFilters.size())
			return false;
		for (int i = 0; i < m_vUrlFilters.size(); i++)
			if (!((WCUrlFilter) m_vUrlFilters.get(i)).identical((WCUrlFilter) p.m_vUrlFilters.get(i)))
				return false;
		return m_strProjectTitle.equals(p.m_strProjectTitle) && m_strProjectDir.equals(p.m_strProjectDir)
			&& m_strUserID.equals(p.m_strUserID) && m_strPassword.equals(p.m_strPassword)
			&& m_nThreadsQuant == p.m_nThreadsQuant
			&& m_bMaxDiskSpace == p.m_bMaxDiskSpace && m_dMaxDiskSpace == p.m_dMaxDiskSpace
			&& m_bMaxFilesQuant == p.m_bMaxFilesQuant && m_nMaxFilesQuant == p.m_nMaxFilesQuant
			&& m_bMaxFileSize == p.m_bMaxFileSize && m_dMaxFileSize == p.m_dMaxFileSize
			&& m_bMinFileSize == p.m_bMinFileSize && m_dMinFileSize == p.m_dMinFileSize
			&& m_bTotalTime == p.m_bTotalTime && m_nTotalTime == p.m_nTotalTime
			&& m_nTreeUpdateState == p.m_nTreeUpdateState && m_nTreeFileTypes == p.m_nTreeFileTypes
			&& m_bUseExtBrowser == p.m_bUseExtBrowser && m_bRenameHTML == p.m_bRenameHTML
			&& m_bLimitLevels == p.m_bLimitLevels && m_nMaxLevels == p.m_nMaxLevels
			&& m_bLimitOffsiteLevels == p.m_bLimitOffsiteLevels && m_nMaxOffsiteLevels == p.m_nMaxOffsiteLevels
			&& m_nUpdateMethod == p.m_nUpdateMethod && m_nConvLinksMethod == p.m_nConvLinksMethod
			&& m_bConvertWhenDwnld == p.m_bConvertWhenDwnld && m_bImageAlways == p.m_bImageAlways
			&& m_bNonHtmlAlways == p.m_bNonHtmlAlways && m_bDelOutdated == p.m_bDelOutdated
			&& m_nFileTypes == p.m_nFileTypes
			&& identicalExtensions(m_vHtmlExt, p.m_vHtmlExt) && identicalExtensions(m_vImageExt, p.m_vImageExt)
			&& identicalExtensions(m_vAudioExt, p.m_vAudioExt) && identicalExtensions(m_vVideoExt, p.m_vVideoExt)
			&& identicalExtensions(m_vJavaExt, p.m_vJavaExt) && identicalExtensions(m_vOtherExt, p.m_vOtherExt)
			&& identicalExtensions(m_vDocumentExt, p.m_vDocumentExt) && identicalExtensions(m_vArchiveExt, p.m_vArchiveExt)
			&& m_bOffsiteLinks == p.m_bOffsiteLinks && m_bGoDownOnly == p.m_bGoDownOnly
			&& m_nTimeout == p.m_nTimeout && m_nRetries == p.m_nRetries && m_nDownldPause == p.m_nDownldPause
			&& m_nDirStructure == p.m_nDirStructure && m_nAgentIDType == p.m_nAgentIDType
			&& m_nAgentIDVersion == p.m_nAgentIDVersion && m_strAgentID.equals(p.m_strAgentID)
			&& m_strDefFileName.equals(p.m_strDefFileName) && m_strRefererURL.equals(p.m_strRefererURL);
	}

	private static boolean identicalExtensions(Vector vExt1, Vector vExt2)
	{
		if (vExt1.size() != vExt2.size())
			return false;
		for (int i = 0; i < vExt1.size(); i++)
			if (!((WCFileExt) vExt1.get(i)).identical((WCFileExt) vExt2.get(i)))
				return false;
		return true;
	}

	public String getDefFileName() { return m_strDefFileName; }
	public int getUrlQuant() { return m_strStartURL.length; }
	public int getThreadQuant() { return m_nThreadsQuant; }

	/**
	 * Writes the settings into the project file (WCDoc.saveProject), field for field in the order
	 * loadData reads them, as raw DataOutput values in the style of WCOptions.saveData. The
	 * start URLs, the extension lists and the URL filters are written as a count and the items.
	 *
	 * @return boolean False if writing failed.
	 */
	public boolean saveData(java.io.RandomAccessFile raf) {
		try {
			raf.writeUTF(m_strProjectTitle);
			raf.writeUTF(m_strProjectDir);
			raf.writeInt(m_strStartURL.length);
			for(int i = 0; i < m_strStartURL.length; i++)
				raf.writeUTF(m_strStartURL[i]);
			raf.writeUTF(m_strUserID);
			raf.writeUTF(m_strPassword);
			raf.writeInt(m_nThreadsQuant);

			// limits
			raf.writeBoolean(m_bMaxDiskSpace);
			raf.writeDouble(m_dMaxDiskSpace);
			raf.writeBoolean(m_bMaxFilesQuant);
			raf.writeInt(m_nMaxFilesQuant);
			raf.writeBoolean(m_bMaxFileSize);
			raf.writeDouble(m_dMaxFileSize);
			raf.writeBoolean(m_bMinFileSize);
			raf.writeDouble(m_dMinFileSize);
			raf.writeBoolean(m_bTotalTime);
			raf.writeInt(m_nTotalTime);

			// tree and browser
			raf.writeInt(m_nTreeUpdateState);
			raf.writeInt(m_nTreeFileTypes);
			raf.writeBoolean(m_bUseExtBrowser);
			raf.writeBoolean(m_bRenameHTML);

			// agent
			raf.writeInt(m_nAgentIDVersion);
			raf.writeUTF(m_strAgentID);
			raf.writeInt(m_nAgentIDType);

			// levels
			raf.writeBoolean(m_bLimitLevels);
			raf.writeInt(m_nMaxLevels);
			raf.writeBoolean(m_bLimitOffsiteLevels);
			raf.writeInt(m_nMaxOffsiteLevels);

			// update and links
			raf.writeInt(m_nUpdateMethod);
			raf.writeInt(m_nConvLinksMethod);
			raf.writeBoolean(m_bConvertWhenDwnld);
			raf.writeBoolean(m_bImageAlways);
			raf.writeBoolean(m_bNonHtmlAlways);
			raf.writeBoolean(m_bDelOutdated);

			// file types
			raf.writeInt(m_nFileTypes);
			saveExtList(raf, m_vHtmlExt);
			saveExtList(raf, m_vImageExt);
			saveExtList(raf, m_vAudioExt);
			saveExtList(raf, m_vVideoExt);
			saveExtList(raf, m_vJavaExt);
			saveExtList(raf, m_vOtherExt);
			saveExtList(raf, m_vDocumentExt);
			saveExtList(raf, m_vArchiveExt);

			// URL filters
			raf.writeBoolean(m_bOffsiteLinks);
			raf.writeBoolean(m_bGoDownOnly);
			raf.writeInt(m_vUrlFilters.size());
			for(int i = 0; i < m_vUrlFilters.size(); i++) {
				WCUrlFilter uf = (WCUrlFilter) m_vUrlFilters.get(i);
				raf.writeBoolean(uf.m_bEnabled);
				raf.writeBoolean(uf.m_bInclude);
				raf.writeInt(uf.m_nProtocol);
				raf.writeUTF(uf.m_strServer);
				raf.writeUTF(uf.m_strDir);
				raf.writeUTF(uf.m_strFile);
			}

			// connection
			raf.writeInt(m_nTimeout);
			raf.writeInt(m_nRetries);
			raf.writeInt(m_nDownldPause);
			raf.writeInt(m_nDirStructure);
			raf.writeUTF(m_strDefFileName);
			raf.writeUTF(m_strRefererURL);
		} catch(java.io.IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the settings saveData wrote, in the same order. The lists replace the ones this
	 * project holds. Returns false if the file ends early; the fields read before keep their
	 * loaded values.
	 */
	public boolean loadData(java.io.RandomAccessFile raf) {
		try {
			m_strProjectTitle = raf.readUTF();
			m_strProjectDir = raf.readUTF();
			String[] strStartURL = new String[raf.readInt()];
			for(int i = 0; i < strStartURL.length; i++)
				strStartURL[i] = raf.readUTF();
			m_strStartURL = strStartURL;
			m_strUserID = raf.readUTF();
			m_strPassword = raf.readUTF();
			m_nThreadsQuant = raf.readInt();

			// limits
			m_bMaxDiskSpace = raf.readBoolean();
			m_dMaxDiskSpace = raf.readDouble();
			m_bMaxFilesQuant = raf.readBoolean();
			m_nMaxFilesQuant = raf.readInt();
			m_bMaxFileSize = raf.readBoolean();
			m_dMaxFileSize = raf.readDouble();
			m_bMinFileSize = raf.readBoolean();
			m_dMinFileSize = raf.readDouble();
			m_bTotalTime = raf.readBoolean();
			m_nTotalTime = raf.readInt();

			// tree and browser
			m_nTreeUpdateState = raf.readInt();
			m_nTreeFileTypes = raf.readInt();
			m_bUseExtBrowser = raf.readBoolean();
			m_bRenameHTML = raf.readBoolean();

			// agent
			m_nAgentIDVersion = raf.readInt();
			m_strAgentID = raf.readUTF();
			m_nAgentIDType = raf.readInt();

			// levels
			m_bLimitLevels = raf.readBoolean();
			m_nMaxLevels = raf.readInt();
			m_bLimitOffsiteLevels = raf.readBoolean();
			m_nMaxOffsiteLevels = raf.readInt();

			// update and links
			m_nUpdateMethod = raf.readInt();
			m_nConvLinksMethod = raf.readInt();
			m_bConvertWhenDwnld = raf.readBoolean();
			m_bImageAlways = raf.readBoolean();
			m_bNonHtmlAlways = raf.readBoolean();
			m_bDelOutdated = raf.readBoolean();

			// file types
			m_nFileTypes = raf.readInt();
			loadExtList(raf, m_vHtmlExt);
			loadExtList(raf, m_vImageExt);
			loadExtList(raf, m_vAudioExt);
			loadExtList(raf, m_vVideoExt);
			loadExtList(raf, m_vJavaExt);
			loadExtList(raf, m_vOtherExt);
			loadExtList(raf, m_vDocumentExt);
			loadExtList(raf, m_vArchiveExt);

			// URL filters
			m_bOffsiteLinks = raf.readBoolean();
			m_bGoDownOnly = raf.readBoolean();
			m_vUrlFilters.removeAllElements();
			int nFilters = raf.readInt();
			for(int i = 0; i < nFilters; i++) {
				WCUrlFilter uf = new WCUrlFilter();
				uf.m_bEnabled = raf.readBoolean();
				uf.m_bInclude = raf.readBoolean();
				uf.m_nProtocol = raf.readInt();
				uf.m_strServer = raf.readUTF();
				uf.m_strDir = raf.readUTF();
				uf.m_strFile = raf.readUTF();
				m_vUrlFilters.add(uf);
			}

			// connection
			m_nTimeout = raf.readInt();
			m_nRetries = raf.readInt();
			m_nDownldPause = raf.readInt();
			m_nDirStructure = raf.readInt();
			m_strDefFileName = raf.readUTF();
			m_strRefererURL = raf.readUTF();
		} catch(java.io.IOException e) {
			return false;
		}
		return true;
	}

	private static void saveExtList(java.io.RandomAccessFile raf, Vector vExt) throws java.io.IOException {
		raf.writeInt(vExt.size());
		for(int i = 0; i < vExt.size(); i++) {
			WCFileExt wcfe = (WCFileExt) vExt.get(i);
			raf.writeBoolean(wcfe.m_bEnabled);
			raf.writeUTF(wcfe.m_strExt);
			raf.writeBoolean(wcfe.m_bMaxFileSize);
			raf.writeDouble(wcfe.m_dMaxFileSize);
			raf.writeBoolean(wcfe.m_bMinFileSize);
			raf.writeDouble(wcfe.m_dMinFileSize);
		}
	}

	private static void loadExtList(java.io.RandomAccessFile raf, Vector vExt) throws java.io.IOException {
		vExt.removeAllElements();
		int nExt = raf.readInt();
		for(int i = 0; i < nExt; i++) {
			WCFileExt wcfe = new WCFileExt();
			wcfe.m_bEnabled = raf.readBoolean();
			wcfe.m_strExt = raf.readUTF();
			wcfe.m_bMaxFileSize = raf.readBoolean();
			wcfe.m_dMaxFileSize = raf.readDouble();
			wcfe.m_bMinFileSize = raf.readBoolean();
			wcfe.m_dMinFileSize = raf.readDouble();
			vExt.add(wcfe);
		}
	}
}
