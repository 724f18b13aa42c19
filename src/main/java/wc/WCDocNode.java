package wc;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One node of the contents tree (WCDocTree): the root (type 1), a folder (2) or a link (3).
 */
public class WCDocNode {
	WCDocNode m_cPrevNode = null;
	WCDocNode m_cNextNode = null;
	WCDocNode m_cParentNode = null;
	WCDocNode m_cChildNode = null;
	int m_nNodeIndex = -1;
	int m_nPrevNodeIndex = -1;
	int m_nNextNodeIndex = -1;
	int m_nParentNodeIndex = -1;
	int m_nChildNodeIndex = -1;
	int m_nType;
	String m_strFileName = "";
	int m_nFileType = 0;
	int m_dwFileSize = 0;
	int m_nLinkLevel = 0;
	int m_nLevel = 0;
	int m_nStatus = 0;
	int m_nFailures = 0;
	String m_strTitle = "";
	String m_strURL = "";
	DefaultMutableTreeNode m_treeNode = null;

	public WCDocNode(int nType) {
		m_nType = nType;
	}

	public void setTitle(String str) { m_strTitle = str; }
	public String getTitle() { return m_strTitle; }
	public void setURL(String str) { m_strURL = str; }
	public String getURL() { return m_strURL; }
	public void setFileName(String str) { m_strFileName = str; }
	public String getFileName() { return m_strFileName; }
	public void setStatus(int n) { m_nStatus = n; }
	public int getStatus() { return m_nStatus; }
	public void setSubStatus(int n) { }
	public int getSubStatus() { return 0; }
	public void setSubStatusCode(int n) { }
	public int getSubStatusCode() { return 0; }
	public void setRelativeNodes(WCDocNode cNode, boolean b) { }
	public void clean() { }
	public int getNodeFolderLevel() { return 0; }
	public WCDocNode getLastChildNode() { return null; }
	public String getStatusDescription() { return ""; }
	public void saveData(RandomAccessFile f, String s1, String s2) { }
	public void loadData(RandomAccessFile f, String s1, String s2) { }
}
