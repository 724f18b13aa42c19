package wc;

import java.util.Date;
import java.util.Vector;

/**
 * The document at the centre of the program: the open project, its contents tree and its download.
 */
public class WCDoc {
	WCProject m_wcProjectData = new WCProject();
	int m_nStartURLindex = 0;
	WCDownloadThread[] m_DownldThreads = null;
	WCFrame m_wcFrame = null;
	WCOptions m_wcOptions = null;

	public WCDoc() { }

	public void setFrame(WCFrame frame) { m_wcFrame = frame; }
	public void setOption(WCOptions options) { m_wcOptions = options; }
	public void initProjectData() { }
	public void createNewProject() { }
	public boolean isOpened() { return false; }
	public boolean isLoadingProject() { return false; }
	public void setIsLoadingProject(boolean b) { }
	public boolean isDownloading() { return false; }
	public boolean isPaused() { return false; }
	public boolean isStopped() { return true; }
	public boolean isConvertingLinks() { return false; }
	public boolean isPrinting() { return false; }
	public boolean isPreviewing() { return false; }
	public String getProjectFileName() { return ""; }
	public void setProjectFileName(String s) { }
	public boolean saveBeforeClosing() { return false; }
	public boolean forseToSave() { return false; }
	public void setDocIsChanged(boolean b) { }
	public void closeProject() { }
	public boolean checkDownloadDir(boolean b) { return true; }
	public boolean saveProject(String s) { return true; }
	public void loadProjectInThread(String s) { }
	public void autoLoadProjectInThread(String s) { }
	public void deleteContentsTree() { }
	public void initTreeControl(WCTree tree) { }
	public void changeRootNodeTitle(String s) { }
	public WCDocNode getRootNode() { return null; }
	public WCDocNode addNewNode(String s1, String s2, WCDocNode n) { return null; }
	public boolean decodeURL(String s, Vector v) { return false; }
	public void deleteTreeNode(WCDocNode n, boolean b) { }
	public WCDocNode findNode(String s, int n, boolean b, WCDocNode node) { return null; }
	public boolean findTreeInfo(WCMisc.WCInt a, WCMisc.WCInt b, WCMisc.WCInt c, WCMisc.WCInt d, WCMisc.WCInt e) { return false; }
	public void selectForDownload(Vector v) { }
	public String getFileSizeString(long l, boolean b) { return ""; }
	public String getFileSizeString(int n, boolean b) { return ""; }
	public String getFileSizeString(long l, boolean b, boolean b2) { return ""; }
	public boolean deleteFile(String s) { return false; }
	public boolean deleteDir(String s) { return false; }
	public boolean fileExists(String s) { return false; }
	public boolean askForDownloadType() { return false; }
	public int getDownloadType() { return 0; }
	public void downloadStart() { }
	public void downloadPause(boolean b) { }
	public void downloadStop() { }
	public boolean prepareForDownload() { return false; }
	public void performDownload(String s, int n, boolean b) { }
	public boolean getStopDownload() { return false; }
	public int getFinishCode() { return 0; }
	public boolean isThreadCanceled(int n) { return false; }
	public boolean getDownloadBranch() { return false; }
	public WCDocNode getBranchNode() { return null; }
	public void setFilteredNode(WCDocNode n) { }
	public boolean writeLogFile(int n, String s) { return true; }
	public void updateDownloadInfo(String s, int n) { }
	public void updateDownloadInfoTable(String s1, String s2, String s3, int n1, int n2) { }
	public void updateDownloadSpeed(int n) { }
	public int getDownloadSpeed() { return 0; }
	public void updateDownloadStatistics() { }
	public void cleanAfterDownload() { }
	public String getDownloadDir() { return ""; }
	public boolean createFileDir(String s) { return true; }
	public boolean copyFile(String s1, String s2) { return false; }
	public long getFileSize(String s) { return 0; }
	public Date getFileTime(String s) { return null; }
	public void setFileTime(String s, Date d) { }
	public boolean isFileTimeSet(Date d) { return false; }
	public void convertLinks() { }
	public boolean needToConvertLinks() { return false; }
	public boolean confirmUpdateLinks() { return false; }
	public void performConvertLinks() { }
	public void printWebsite() { }
	public void printFolder() { }
	public void performPrintFiles(boolean b) { }
	public void showFirstPage(boolean b) { }
}
