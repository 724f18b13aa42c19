package wc;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One node of the contents tree (WCDocTree): the root (type 1), a folder (2) or a link (3).
 * <p>
 * Status (m_nStatus), as WCDocTree, WCTree and the download use it:
 * 0 not downloaded yet, 1 being downloaded (taken by WCDocTree.findNextNodeToLoad),
 * 2 downloaded, 3 failed, 4 downloaded before and due for a new check (set by
 * WCDocTree.changeNodeStatus), 5 filtered (left out by the project's rules).
 * <p>
 * Sub status (m_nSubStatus): 0 none, 1 selected for the next download (download types 4 and 8),
 * 2 added by the user (taken at any level, then cleared by findNextNodeToLoad).
 * <p>
 * Sub status code (m_nSubStatusCode), the reason of status 3 or 5: 0 none, 3 deeper than the
 * link level limit (WCDocTree.checkNodeLinkLevel), 4 file too big and 5 file too small
 * (WCInet.getAddStatus), -1 broken off after a part of the file was received, 100 and more the
 * server's reply code (WCInet.getErrorCode, for example 404).
 */
public class WCDocNode {
	static final int STATUS_NOT_DOWNLOADED = 0;
	static final int STATUS_DOWNLOADING    = 1;
	static final int STATUS_DOWNLOADED     = 2;
	static final int STATUS_FAILED         = 3;
	static final int STATUS_OUTDATED       = 4;
	static final int STATUS_FILTERED       = 5;

	static final int SUBSTATUS_NONE        = 0;
	static final int SUBSTATUS_SELECTED    = 1;
	static final int SUBSTATUS_USER_ADDED  = 2;

	static final int CODE_NONE             = 0;
	static final int CODE_BROKEN_OFF       = -1;
	static final int CODE_LINK_LEVEL       = 3;
	static final int CODE_TOO_BIG          = 4;
	static final int CODE_TOO_SMALL        = 5;

	WCDocNode m_cPrevNode = null;
	WCDocNode m_cNextNode = null;
	WCDocNode m_cParentNode = null;
	WCDocNode m_cChildNode = null;
	/**
	 * Indexes stand for the links above in the project file: WCDocTree numbers the nodes before
	 * saving and rebuilds the links from them after loading. -1 means no link.
	 */
	int m_nNodeIndex = -1;
	int m_nPrevNodeIndex = -1;
	int m_nNextNodeIndex = -1;
	int m_nParentNodeIndex = -1;
	int m_nChildNodeIndex = -1;
	int m_nType;
	String m_strFileName = "";
	int m_nFileType = 0;
	/**
	 * Size of the downloaded file in bytes; -1 when it is unknown.
	 */
	int m_dwFileSize = 0;
	int m_nLinkLevel = 0;
	int m_nLevel = 0;
	int m_nStatus = 0;
	int m_nSubStatus = 0;
	int m_nSubStatusCode = 0;
	int m_nFailures = 0;
	String m_strTitle = "";
	String m_strURL = "";
	/**
	 * The node that shows this one in the contents tree control, null while it is not shown.
	 */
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
	public void setSubStatus(int n) { m_nSubStatus = n; }
	public int getSubStatus() { return m_nSubStatus; }
	public void setSubStatusCode(int n) { m_nSubStatusCode = n; }
	public int getSubStatusCode() { return m_nSubStatusCode; }

	/**
	 * Links this node into the tree: with bChild as the last child of cNode, otherwise as the
	 * sibling right after cNode. A null cNode links nothing.
	 *
	 * @param cNode Parent node, or the node to follow
	 * @param bChild True to add this node as a child of cNode
	 */
	public void setRelativeNodes(WCDocNode cNode, boolean bChild) {
		if(cNode == null)
			return;

		if(bChild == true){
			WCDocNode cLastChild = cNode.getLastChildNode();
			m_cParentNode = cNode;
			m_cPrevNode   = cLastChild;
			m_cNextNode   = null;
			if(cLastChild != null)
				cLastChild.m_cNextNode = this;
			else
				cNode.m_cChildNode = this;
		}
		else{
			m_cParentNode = cNode.m_cParentNode;
			m_cPrevNode   = cNode;
			m_cNextNode   = cNode.m_cNextNode;
			if(m_cNextNode != null)
				m_cNextNode.m_cPrevNode = this;
			cNode.m_cNextNode = this;
		}
	}

	/**
	 * Drops the node's links and its tree control node. WCDocTree reads the links it still needs
	 * before calling this.
	 */
	public void clean() {
		m_cPrevNode   = null;
		m_cNextNode   = null;
		m_cParentNode = null;
		m_cChildNode  = null;
		m_treeNode    = null;
	}

	/**
	 * Returns how deep the node sits below the root: 0 for a child of the root. WCTree turns it
	 * into one of four folder icons.
	 */
	public int getNodeFolderLevel() {
		int nLevel = 0;
		WCDocNode cNode = m_cParentNode;
		while(cNode != null && cNode.m_nType != 1){
			++nLevel;
			cNode = cNode.m_cParentNode;
		}
		return nLevel;
	}

	/**
	 * Returns the last node in the chain of this node's children, or null if it has none.
	 */
	public WCDocNode getLastChildNode() {
		WCDocNode cNode = m_cChildNode;
		if(cNode == null)
			return null;
		while(cNode.m_cNextNode != null)
			cNode = cNode.m_cNextNode;
		return cNode;
	}

	/**
	 * Describes the status for the properties dialog, for example "Error: the server replied
	 * 404" or "Filtered: deeper than the link level limit".
	 */
	public String getStatusDescription() {
		String strStatus;

		switch(m_nStatus){
			case STATUS_NOT_DOWNLOADED:
				strStatus = "Not downloaded";
				break;
			case STATUS_DOWNLOADING:
				strStatus = "Downloading";
				break;
			case STATUS_DOWNLOADED:
				strStatus = "Downloaded";
				break;
			case STATUS_FAILED:
				strStatus = "Error" + getReasonDescription();
				break;
			case STATUS_OUTDATED:
				strStatus = "Downloaded before, to be checked again";
				break;
			case STATUS_FILTERED:
				strStatus = "Filtered" + getReasonDescription();
				break;
			default:
				strStatus = "Unknown";
				break;
		}

		if(m_nSubStatus == SUBSTATUS_SELECTED)
			strStatus += " (selected for next download)";

		return strStatus;
	}

	/**
	 * Returns the sub status code as the end of a status description, "" when there is none.
	 */
	private String getReasonDescription() {
		switch(m_nSubStatusCode){
			case CODE_BROKEN_OFF:
				return ": the download broke off";
			case CODE_LINK_LEVEL:
				return ": deeper than the link level limit";
			case CODE_TOO_BIG:
				return ": the file is too big";
			case CODE_TOO_SMALL:
				return ": the file is too small";
			default:
				if(m_nSubStatusCode >= 100)
					return ": the server replied " + m_nSubStatusCode;
				return "";
		}
	}

	/**
	 * Writes the node as one record of the project file, in the order loadData reads it. The
	 * links are written as the indexes WCDocTree.setNodesIndexes has set.
	 *
	 * @param cFile File stream to write into
	 * @param strFileName Name of data file (not used by the record)
	 * @param strDescription Description of the downloaded file (not used by the record)
	 *
	 * @return boolean True if operation has been successful.
	 */
	public boolean saveData(RandomAccessFile cFile, String strFileName, String strDescription) {
		boolean bResult = true;

		try{
			cFile.writeInt(m_nType);
			cFile.writeInt(m_nNodeIndex);
			cFile.writeInt(m_nPrevNodeIndex);
			cFile.writeInt(m_nNextNodeIndex);
			cFile.writeInt(m_nParentNodeIndex);
			cFile.writeInt(m_nChildNodeIndex);
			cFile.writeInt(m_nStatus);
			cFile.writeInt(m_nSubStatus);
			cFile.writeInt(m_nSubStatusCode);
			cFile.writeInt(m_nLevel);
			cFile.writeInt(m_nLinkLevel);
			cFile.writeInt(m_nFileType);
			cFile.writeInt(m_dwFileSize);
			cFile.writeInt(m_nFailures);
			cFile.writeUTF(m_strURL);
			cFile.writeUTF(m_strTitle);
			cFile.writeUTF(m_strFileName);
		}
		catch(IOException e){
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Reads one record written by saveData. The links stay null; WCDocTree sets them from the
	 * indexes. A record cut short keeps the fields read before the break and returns false.
	 *
	 * @param cFile File stream to read from
	 * @param strFileName Name of data file (not used by the record)
	 * @param strDescription Description of the downloaded file (not used by the record)
	 *
	 * @return boolean True if operation has been successful.
	 */
	public boolean loadData(RandomAccessFile cFile, String strFileName, String strDescription) {
		boolean bResult = true;

		try{
			m_nType            = cFile.readInt();
			m_nNodeIndex       = cFile.readInt();
			m_nPrevNodeIndex   = cFile.readInt();
			m_nNextNodeIndex   = cFile.readInt();
			m_nParentNodeIndex = cFile.readInt();
			m_nChildNodeIndex  = cFile.readInt();
			m_nStatus          = cFile.readInt();
			m_nSubStatus       = cFile.readInt();
			m_nSubStatusCode   = cFile.readInt();
			m_nLevel           = cFile.readInt();
			m_nLinkLevel       = cFile.readInt();
			m_nFileType        = cFile.readInt();
			m_dwFileSize       = cFile.readInt();
			m_nFailures        = cFile.readInt();
			m_strURL           = cFile.readUTF();
			m_strTitle         = cFile.readUTF();
			m_strFileName      = cFile.readUTF();
		}
		catch(IOException e){
			bResult = false;
		}
		return bResult;
	}
}
