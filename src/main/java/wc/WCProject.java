package wc;

import java.util.Vector;

/**
 * The settings of one project: start URLs, folder, limits, file types and URL filters.
 */
public class WCProject {
	public static class WCFileExt {
		boolean m_bEnabled = true;
		String m_strExt = "";
		boolean m_bMaxFileSize = false;
		double m_dMaxFileSize = 0;
		boolean m_bMinFileSize = false;
		double m_dMinFileSize = 0;
	}
	public static class WCUrlFilter {
		boolean m_bEnabled = true;
		boolean m_bInclude = false;
		int m_nProtocol = 0;
		String m_strServer = "";
		String m_strDir = "";
		String m_strFile = "";
	}

	String m_strProjectTitle = "";
	String m_strProjectDir = "";
	String[] m_strStartURL = new String[] { "" };
	String m_strUserID = "";
	String m_strPassword = "";
	int m_nThreadsQuant = 4;
	boolean m_bMaxDiskSpace = false;
	double m_dMaxDiskSpace = 0;
	boolean m_bMaxFilesQuant = false;
	int m_nMaxFilesQuant = 0;
	boolean m_bMaxFileSize = false;
	double m_dMaxFileSize = 0;
	boolean m_bMinFileSize = false;
	double m_dMinFileSize = 0;
	boolean m_bTotalTime = false;
	int m_nTotalTime = 0;
	int m_nTreeUpdateState = 1;
	int m_nTreeFileTypes = 511;
	boolean m_bUseExtBrowser = false;
	boolean m_bRenameHTML = false;
	int m_nAgentIDVersion = 0;
	String m_strAgentID = "";
	boolean m_bLimitLevels = false;
	int m_nMaxLevels = 0;
	boolean m_bLimitOffsiteLevels = false;
	int m_nMaxOffsiteLevels = 0;
	int m_nUpdateMethod = 0;
	int m_nConvLinksMethod = 0;
	boolean m_bConvertWhenDwnld = false;
	boolean m_bImageAlways = false;
	boolean m_bNonHtmlAlways = false;
	boolean m_bDelOutdated = false;
	int m_nFileTypes = 511;
	Vector m_vHtmlExt = new Vector();
	Vector m_vImageExt = new Vector();
	Vector m_vAudioExt = new Vector();
	Vector m_vVideoExt = new Vector();
	Vector m_vJavaExt = new Vector();
	Vector m_vOtherExt = new Vector();
	Vector m_vDocumentExt = new Vector();
	Vector m_vArchiveExt = new Vector();
	boolean m_bOffsiteLinks = false;
	boolean m_bGoDownOnly = false;
	Vector m_vUrlFilters = new Vector();
	int m_nTimeout = 0;
	int m_nRetries = 0;
	int m_nDownldPause = 0;
	int m_nDirStructure = 0;
	int m_nAgentIDType = 0;
	String m_strDefFileName = "";
	String m_strRefererURL = "";

	public WCProject() { }

	public int getSearchMethod() { return 0; }
	public boolean goDownOnly() { return m_bGoDownOnly; }
	public boolean limitOffsiteLevels() { return m_bLimitOffsiteLevels; }
	public int getMaxOffsiteLevels() { return m_nMaxOffsiteLevels; }
	public int getMaxLevels() { return m_nMaxLevels; }
	public boolean limitLevels() { return m_bLimitLevels; }
	public boolean changeTreeControl(WCProject p) { return false; }
	public boolean isProjectTitleChanged(WCProject p) { return false; }
	public String getProjectTitle() { return m_strProjectTitle; }
	public String getUserID() { return m_strUserID; }
	public String getPassword() { return m_strPassword; }
	public int getProjectUpdateMethod() { return m_nUpdateMethod; }
	public int getDirStructure() { return m_nDirStructure; }
	public boolean checkFileExtSize(long l, String strExt, boolean b, WCMisc.WCBool bRes) { return true; }
	public boolean checkMaxFileSize(long l) { return true; }
	public boolean checkMinFileSize(long l) { return true; }
	public boolean checkTotalSize(WCDoc doc) { return true; }
	public boolean isHtmlExtension(String s) { return false; }
	public boolean isImageExtension(String s) { return false; }
	public boolean isAudioExtension(String s) { return false; }
	public boolean isVideoExtension(String s) { return false; }
	public boolean isDocumentExtension(String s) { return false; }
	public int getTreeFileTypes() { return m_nTreeFileTypes; }
	public int getTreeUpdateState() { return m_nTreeUpdateState; }
	public String getProjectURL(int i) { return m_strStartURL[i]; }
	public boolean getUseExtBrowser() { return m_bUseExtBrowser; }
	public void copyProjectData(WCProject p) { }
	public boolean identicalProjectData(WCProject p) { return true; }
	public String getDefFileName() { return m_strDefFileName; }
	public int getUrlQuant() { return m_strStartURL.length; }
	public int getThreadQuant() { return m_nThreadsQuant; }
}
