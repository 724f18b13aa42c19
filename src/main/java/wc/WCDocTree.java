package wc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

/**
 * Container class for the tree of the URL nodes
 */
public class WCDocTree{
	/**
	 * Maximum number of the nodes in the tree
	 */
	final static int MAX_NODE_QUANT = 100000000;

	/**
	 * Root node of the tree
	 */
	WCDocNode m_cRootNode = null;
	/**
	 * Number of the nodes in the tree
	 */
	int m_nNodeQuant = 0;

	/**
	 * Default constructor
	 */
	public WCDocTree(){
	}
	/**
	 * Returns root node of the tree
	 * 
	 * @return WCDocNode Root node of the tree.
	 */
	public WCDocNode getRootNode(){
		return m_cRootNode;
	}
	/**
	 * Creates root node with specified title for the tree
	 * 
	 * @param strTitle Title of the new tree
	 * 
	 * @return WCDocNode Root node of the tree.
	 */
	public WCDocNode addRoot(String strTitle){
		WCDocNode cRootNode = new WCDocNode(1);

		// A null title fails here, and an empty one is replaced by a default.
		if(strTitle.length() == 0)
			strTitle = "New Project";
		cRootNode.setTitle(strTitle);

		cRootNode.m_cPrevNode   = null;
		cRootNode.m_cNextNode   = null;
		cRootNode.m_cParentNode = null;
		cRootNode.m_cChildNode  = null;

		m_cRootNode = cRootNode;
		// The root is not counted in m_nNodeQuant; only nodes added by addLink and addFolder are.
		m_nNodeQuant = 0;
		return cRootNode;
	}
	/**
	 * Deletes tree
	 */
	public void deleteRoot(){
		m_cRootNode = null;
		m_nNodeQuant = 0;
	}
	/**
	 * Finds last node in the subtree
	 * 
	 * @param cStartNode Root node of the subtree
	 * 
	 * @return WCDocNode Last node in the subtree or root node if subtree
	 * has no children
	 */
	public WCDocNode getLastNode(WCDocNode cStartNode){
		// A node with neither child nor next sibling is returned at once, so the walk only steps
		// to a next sibling or a first child: it goes to the last sibling, into its children, and
		// repeats. For R with children A (child A1) and B (child B1), the result is B1. A null
		// start gives null.
		if(cStartNode == null)
			return null;
		WCDocNode cTmpNode = cStartNode;

		while(cTmpNode != null){
			if(cTmpNode.m_cChildNode == null && cTmpNode.m_cNextNode == null)
				return cTmpNode;
			cTmpNode = findNextNodeEx(cTmpNode, cStartNode);
		}

		return null;
	}
	/**
	 * Creates child link node
	 * 
	 * @param cParentNode Parent node
	 * 
	 * @return WCDocNode Added link node
	 */
	public WCDocNode addLink(WCDocNode cParentNode){
		WCDocNode cNode = new WCDocNode(3);
		cNode.setRelativeNodes(cParentNode, true);
		// Each added node raises the count by one, and the delete methods lower it once per freed
		// node.
		++m_nNodeQuant;
		return cNode;
	}
	/**
	 * Creates child folder node
	 * 
	 * @param cParentNode Parent node
	 * 
	 * @return WCDocNode Added folder node
	 */
   public WCDocNode addFolder(WCDocNode cParentNode){
      WCDocNode cNode = new WCDocNode(2);
      cNode.setRelativeNodes(cParentNode, true);
      ++m_nNodeQuant;
      return cNode;
   }

   public WCDocNode nodeExist(WCDocNode cStartNode, String strNewURL){
      WCUrl  cWCUrl = new WCUrl();

      WCDocNode cTmpNode = cStartNode;
      // Checks the start node and then its subtree in findNextNode order using WCUrl.sameURL.
      // Returns the first match or null.
      while(cTmpNode != null){
         if(cWCUrl.sameURL(cTmpNode.getURL(), strNewURL) == true)
            return cTmpNode;
         cTmpNode = findNextNode(cTmpNode, cStartNode);
      }

      return null;
   }

   /**
    * Frees cStartNode and the subtree below it, taking one off m_nNodeQuant per freed node. A null
    * start does nothing.
    */
   public void deleteNodes(WCDocNode cStartNode){
	   if(cStartNode == null)
		   return;
		if(cStartNode != null){
		  //free cursor
		  if(cStartNode.m_cPrevNode != null)
		  		cStartNode.m_cPrevNode.m_cNextNode = cStartNode.m_cNextNode;
		  else{
				if(cStartNode.m_cParentNode != null)
					cStartNode.m_cParentNode.m_cChildNode = cStartNode.m_cNextNode;
		  }
		  if(cStartNode.m_cNextNode != null)
				cStartNode.m_cNextNode.m_cPrevNode = cStartNode.m_cPrevNode;
		}

		WCDocNode cSearchNode = cStartNode;

		WCDocNode cPrevNode;
		WCDocNode cParent;
		WCDocNode cNextSearchNode;
		boolean   bFoundEnd;

		while(cSearchNode != null){
			if(cSearchNode.m_cChildNode != null)
				cNextSearchNode = cSearchNode.m_cChildNode;
			else if(cSearchNode.m_cNextNode != null && cSearchNode != cStartNode)
				cNextSearchNode = cSearchNode.m_cNextNode;
			else{
				//reached end, go back

				cNextSearchNode = cSearchNode;
				bFoundEnd = false;
				// Climbing stops at the start node, so nodes beside and above it are never
				// freed.
				while((cParent = cNextSearchNode.m_cParentNode) != null){
					if(cParent == cStartNode || cNextSearchNode == cStartNode)
						break;
					while(cNextSearchNode != null){
						cPrevNode = cNextSearchNode.m_cPrevNode;

						cNextSearchNode.clean();
						--m_nNodeQuant;

						cNextSearchNode = cPrevNode;
					}

					cNextSearchNode = cParent.m_cNextNode;
					if(cNextSearchNode == null){
						cNextSearchNode = cParent;
						continue;
					}
					bFoundEnd = true;
					// node has been freed, continue search from parent
					cNextSearchNode.m_cPrevNode = null;

					while(cParent != null){
						cPrevNode = cParent.m_cPrevNode;

						cParent.clean();
						--m_nNodeQuant;

						cParent = cPrevNode;
					}
					break;
				}
				// parent not found, free the rest and finish
				if(bFoundEnd == false){
					// When the climb ended just below the start node, the remaining chain of its
					// direct children is freed and the walk ends.
					if(cParent == cStartNode && cNextSearchNode != null){
						while(cNextSearchNode != null){
							cPrevNode = cNextSearchNode.m_cPrevNode;

							cNextSearchNode.clean();
							--m_nNodeQuant;

							cNextSearchNode = cPrevNode;
						}
					}
					cNextSearchNode = null;
				}
				cSearchNode = cNextSearchNode;
				continue;
			}
			cSearchNode = cNextSearchNode;
		}

		//cleanup start node
		if(cStartNode.m_nType == 1)
			//this will clean m_nNodeQuant
			deleteRoot();
		else
			--m_nNodeQuant;

		//free start node
		cStartNode.clean();
	}

	/**
	 * Removes subtree from document
	 * 
	 * @param cStartNode	First node in the subtree
	 * 
	 * @return boolean True if delete successful
	 */
	public boolean deleteNode(WCDocNode cStartNode, WCDoc cDoc, boolean bDeleteAll, boolean bDeleteFiles){
		WCDocNode cPrevNode;
		WCDocNode cParent = null;
		WCDocNode cStartParent = null;

		// The start node is unlinked from its neighbours before the walk so the remaining tree no
		// longer reaches it. Its own links are left in place for the walk.
		if(cStartNode != null){
		  //free cursor
		  if(cStartNode.m_cPrevNode != null)
		  		cStartNode.m_cPrevNode.m_cNextNode = cStartNode.m_cNextNode;
		  else{
				if(cStartNode.m_cParentNode != null)
					cStartNode.m_cParentNode.m_cChildNode = cStartNode.m_cNextNode;
		  }
		  if(cStartNode.m_cNextNode != null)
				cStartNode.m_cNextNode.m_cPrevNode = cStartNode.m_cPrevNode;
		  cStartParent = cStartNode.m_cParentNode;
		}

      WCUrl   cWCUrl = new WCUrl();

		WCDocNode cSearchNode = cStartNode;
		WCDocNode cNextSearchNode;
		boolean   bFoundEnd;

		while(cSearchNode != null){
			// With bDeleteFiles, each node's file and its directory are removed. Otherwise files
			// of type 1 or 32 only have their time moved back, and only when a time is returned.
			if(bDeleteFiles == true){
				if(cSearchNode.m_strFileName.length() > 0){
					cDoc.deleteFile(cSearchNode.m_strFileName);
					String strPath = cWCUrl.getFileDir(cSearchNode.m_strFileName);
					if(strPath.length() > 0)
						cDoc.deleteDir(strPath);
				}
			}
			else if((cSearchNode.m_nFileType == 1 ||
				cSearchNode.m_nFileType == 32    )   &&
					cSearchNode.m_strFileName.length() > 0){
				//make file newer
				Date cFileTime = cDoc.getFileTime(cSearchNode.m_strFileName);
				if(cFileTime != null){
					long lTime = cFileTime.getTime() - 60000; //minus 1 minute
					Date cNewFileTime = new Date(lTime);
					cDoc.setFileTime(cSearchNode.m_strFileName, cNewFileTime);
				}
			}

			// Without bDeleteAll, the first pass reaches the start node in the else branch, which
			// only moves its children up and ends the walk. With bDeleteAll, the whole subtree is
			// walked and freed.
			if(bDeleteAll == true || cSearchNode != cStartNode){
				if(cSearchNode.m_cChildNode != null)
					cNextSearchNode = cSearchNode.m_cChildNode;
				else if(cSearchNode.m_cNextNode != null && cSearchNode != cStartNode)
					cNextSearchNode = cSearchNode.m_cNextNode;
				else{
					//reached end, go back

					cNextSearchNode = cSearchNode;
					bFoundEnd = false;
					// Climbing stops at the start node. On the way up, each level is freed by
					// walking back along m_cPrevNode from the current node.
					while((cParent = cNextSearchNode.m_cParentNode) != null){
						if(cParent == cStartNode || cNextSearchNode == cStartNode)
							break;

						while(cNextSearchNode != null){
							cPrevNode = cNextSearchNode.m_cPrevNode;

							cNextSearchNode.clean();
							--m_nNodeQuant;

							cNextSearchNode = cPrevNode;
						}

						cNextSearchNode = cParent.m_cNextNode;

						if(cNextSearchNode == null){
							cNextSearchNode = cParent;
							continue;
						}
						bFoundEnd = true;
						// node has been freed, continue search from parent
						cNextSearchNode.m_cPrevNode = null;

						while(cParent != null){
							cPrevNode = cParent.m_cPrevNode;

							cParent.clean();
							--m_nNodeQuant;

							cParent = cPrevNode;
						}
						break;
					}
					// parent not found, free the rest and finish
					if(bFoundEnd == false){
						// When the climb ended just below the start node, the remaining chain of
						// its direct children is freed and the walk ends.
						if(cParent == cStartNode && cNextSearchNode != null){
							while(cNextSearchNode != null){
								cPrevNode = cNextSearchNode.m_cPrevNode;

								cNextSearchNode.clean();
								--m_nNodeQuant;

								cNextSearchNode = cPrevNode;
							}
						}
						cNextSearchNode = null;
					}
					cSearchNode = cNextSearchNode;
					continue;
				}
				cSearchNode = cNextSearchNode;
			}
			else{
				//save children

				if(cStartNode.m_cChildNode != null){
					// The children are appended after the last child that getLastChildNode returns
					// for the start node's parent, or become its children when it has none left,
					// and each child is given that parent.
					WCDocNode cFirstChild = cStartNode.m_cChildNode;

					//move children in horizontal position
					if(cStartNode.m_cParentNode != null){
						WCDocNode cLastChild = cStartNode.m_cParentNode.getLastChildNode();
						if(cLastChild != null){
							cLastChild.m_cNextNode  = cFirstChild;
							cFirstChild.m_cPrevNode = cLastChild;
						}
						else
							cStartNode.m_cParentNode.m_cChildNode = cFirstChild;
					}

					//move children in vertical position
					WCDocNode cChildNode = cFirstChild;
					while(cChildNode != null){
						cChildNode.m_cParentNode = cStartNode.m_cParentNode;
						cChildNode = cChildNode.m_cNextNode;
					}
				}
				break;
			}
		}

		if(cStartParent != null)
			cStartParent.m_dwFileSize = -1;

		//cleanup start node
		if(cStartNode != null){
			// Removing a node of type 1 clears the whole tree and its count; any other node takes
			// one off the count.
			if(cStartNode.m_nType == 1)
				//this will clean m_nNodeQuant
				deleteRoot();
			else
				--m_nNodeQuant;
	
			//free start node
			cStartNode.clean();
		}

		// Always true, whatever was found or deleted.
		return true;
	}
	/**
	 * Gets top level node in the tree by it's index number
	 * 
	 * @param nStartNodeInd Index of top level node
	 * 
	 * @return WCDocNode Top level node
	 */
	public WCDocNode getStartNode(int nStartNodeInd){
		WCDocNode cRootNode = getRootNode();
		if(cRootNode == null)
			return null;

		// The index is zero-based over the root's children: 0 gives the first child and 2 the
		// third. An index past the last child gives null, and a negative one gives the first
		// child.
		WCDocNode cStartNode = cRootNode.m_cChildNode;
		for(int i = 1;i <= nStartNodeInd;++i){
			if(cStartNode == null || (cStartNode != null && cStartNode.m_cNextNode == null))
				return null;
			cStartNode = cStartNode.m_cNextNode;
		}

		return cStartNode;
	}
	/**
	 * Returns number of nodes in the tree
	 * 
	 * @return int Number of nodes in the tree
	 */
	public int getTreeNodesOuant(){
		return m_nNodeQuant;
	}
	/**
	 * Recalculates number of nodes in the tree
	 */
	public void adjustNodesOuant(){
		if(m_cRootNode == null)
			return;
		m_nNodeQuant = 0;
		// Also renumbers m_nNodeIndex as a side effect. A root with four descendants counts 5,
		// which is stored as 4.
		m_nNodeQuant = findAllNodesOuant(m_cRootNode);

		--m_nNodeQuant;//take off root node from ouant
	}
	/**
	 * Looks for the next URL node for downloading
	 * 
	 * @param cStartNode Start node for search of URL
	 * @param cDoc	Document class for going thorugh node tree
	 * @param nMaxLevel	Maximum level of search of URL
	 * @param nClosestLevel Closest level of search of URL
	 * 
	 * @return WCDocNode Node with url for downloading
	 */
	public WCDocNode findNextNodeToLoad(WCDocNode cStartNode, WCDoc cDoc, int nMaxLevel, WCMisc.WCInt nClosestLevel){
		WCDocNode cWCDocNode;

		WCUrl  cWCUrl    = new WCUrl();		
		WCProject cWCProjectData = cDoc.m_wcProjectData;

		int nLevel;

		cWCDocNode = cStartNode;

		// Walks cStartNode's subtree in findNextNode order and returns the first node that passes
		// the checks, after setting its status to 1. Returns null if none does.
		while(cWCDocNode != null){
			// The root is skipped and never returned.
			if(cWCDocNode == getRootNode()){
				cWCDocNode = findNextNode(cWCDocNode, cStartNode);
				continue;
			}

			if(checkNodeStatus(cWCDocNode, cDoc) == true){
				// check file type
				if(cDoc.getDownloadType() == 4 ||
					cDoc.getDownloadType() == 8    ){
					cWCDocNode.setStatus(WCDocNode.STATUS_DOWNLOADING);
					cWCDocNode.setSubStatus(WCDocNode.SUBSTATUS_NONE);
					return cWCDocNode;
				}
				else if(cWCUrl.checkNodeFileURLandType(cWCDocNode, cDoc) == false){
					cDoc.setFilteredNode(cWCDocNode);
				}
				else if(checkNodeLinkLevel(cWCDocNode, cDoc) == false){
					cDoc.setFilteredNode(cWCDocNode);
				}
				else{	
					switch(cWCProjectData.getSearchMethod()){
						case 0:{
							// The level compared is the link level, unless that is
							// Integer.MAX_VALUE or goDownOnly is set; then m_nLevel is used.
							nLevel = !cWCProjectData.goDownOnly()?(cWCDocNode.m_nLinkLevel != Integer.MAX_VALUE?cWCDocNode.m_nLinkLevel:cWCDocNode.m_nLevel)
								: cWCDocNode.m_nLevel;
	
							// level check and URL search method depend on --download anywhere option
							if(cWCProjectData.goDownOnly() == false && cDoc.getDownloadBranch() == false){
								// file is within URL level range
								if(nLevel >= 0 && nLevel <= nMaxLevel){
									cWCDocNode.m_nStatus = WCDocNode.STATUS_DOWNLOADING;
									nClosestLevel.m_nData = nLevel;
									return cWCDocNode;
								}
								else if(nLevel >= 0){
									if(nClosestLevel.m_nData >= 0)
										nClosestLevel.m_nData = WCMisc.min(nClosestLevel.m_nData, nLevel);
									else
										nClosestLevel.m_nData = nLevel;
								}
								//special case for lower levels
								else if(nMaxLevel < 0 && nLevel >= nMaxLevel){
									cWCDocNode.m_nStatus = WCDocNode.STATUS_DOWNLOADING;
									nClosestLevel.m_nData = nLevel;
									return cWCDocNode;
								}
								else{
									if(nClosestLevel.m_nData == Integer.MAX_VALUE)
										nClosestLevel.m_nData = nLevel;
									else
										nClosestLevel.m_nData = WCMisc.max(nClosestLevel.m_nData, nLevel);
								}
							}
							else{
								if(cWCProjectData.goDownOnly() == true){
									// goDownOnly also accepts, at any level, a node with sub
									// status 2 or one allowed by downloadFromAnyLocation. A
									// negative level that fails these is filtered rather than
									// recorded.
									if((nLevel >= 0 && nLevel <= nMaxLevel) ||
										cWCDocNode.getSubStatus() == WCDocNode.SUBSTATUS_USER_ADDED || cWCUrl.downloadFromAnyLocation(cWCDocNode, cDoc)){
										cWCDocNode.m_nStatus = WCDocNode.STATUS_DOWNLOADING;
										nClosestLevel.m_nData = nLevel;
										if(cWCDocNode.getSubStatus() == WCDocNode.SUBSTATUS_USER_ADDED)
											cWCDocNode.setSubStatus(WCDocNode.SUBSTATUS_NONE);
										return cWCDocNode;
									}
									else if(nLevel >= 0){
										if(nClosestLevel.m_nData >= 0)
											nClosestLevel.m_nData = WCMisc.min(nClosestLevel.m_nData, nLevel);
										else
											nClosestLevel.m_nData = nLevel;
									}
									else
										cDoc.setFilteredNode(cWCDocNode);
								}
								else if(cDoc.getDownloadBranch() == true && isBranchNode(cWCDocNode, cDoc.getBranchNode()) == true){
									if(nLevel <= nMaxLevel){
										cWCDocNode.m_nStatus = WCDocNode.STATUS_DOWNLOADING;
										nClosestLevel.m_nData = nLevel;
										if(cWCDocNode.getSubStatus() == WCDocNode.SUBSTATUS_USER_ADDED)
											cWCDocNode.setSubStatus(WCDocNode.SUBSTATUS_NONE);
										return cWCDocNode;
									}
									else{
										if(nClosestLevel.m_nData >= 0){
											nClosestLevel.m_nData = WCMisc.min(nClosestLevel.m_nData, nLevel);
										}
										else{
											nClosestLevel.m_nData = nLevel;
										}
									}
								}
							}
							break;
						}
						// simple algorithm
						case 1:{
							// The simple method takes the first node that passed the filters, with
							// no level check. Other method values select nothing.
							cWCDocNode.m_nStatus = WCDocNode.STATUS_DOWNLOADING;
							return cWCDocNode;
						}
						default:
							break;
					}
				}		
			}
			cWCDocNode = findNextNode(cWCDocNode, cStartNode);
		}

		return null;
	}
	/**
	 * Finds next tree node enumerating forward from the defined node
	 * 
	 * @param cStartNode	First node to check
	 * @param cRootNode Start node to enumerate from
	 * 
	 * @return WCDocNode Next node in the enumeration
	 */
	protected WCDocNode findNextNode(WCDocNode cStartNode, WCDocNode cRootNode){
		// Pre-order step within cRootNode's subtree: first child, then next sibling, then the next
		// sibling of the nearest ancestor below cRootNode. Returns null when the subtree is
		// exhausted. For root R with children A (child A1) and B, the order is R, A, A1, B.
		WCDocNode cNextSearchNode = null;
		if(cStartNode.m_cChildNode != null)
			// go next level
			cNextSearchNode = cStartNode.m_cChildNode;
		else if(cStartNode.m_cNextNode != null)
			// go next sibling node
			cNextSearchNode = cStartNode.m_cNextNode;
		else{
			// reached end, go back

			cNextSearchNode = cStartNode;
			WCDocNode cParent;
			boolean   bFoundEnd = false;
			while((cParent = cNextSearchNode.m_cParentNode) != null){
				// Climbing stops at cRootNode so the walk never continues into cRootNode's own
				// siblings.
				if(cParent == cRootNode)
					break;
				if((cNextSearchNode = cParent.m_cNextNode) != null){
					bFoundEnd = true;
					break;
				}
				else
					cNextSearchNode = cParent;
			}
			if(bFoundEnd == false)
				cNextSearchNode = null;
		}
		return cNextSearchNode;
	}
	/**
	 * Finds next tree node enumerating forward from the defined node including 
	 *  skipped child nodes
	 * 
	 * @param cStartNode	First node to check
	 * @param cRootNode Start node to enumerate from
	 * 
	 * @return WCDocNode Next node in the enumeration
	 */
	protected WCDocNode findNextNodeEx(WCDocNode cStartNode, WCDocNode cRootNode){
		// Prefers the next sibling over the first child, so the order differs from findNextNode.
		// When climbing, it moves to the first child of the parent's previous sibling, and gives
		// null once cRootNode is reached.
		WCDocNode cNextSearchNode = null;
	
		if(cStartNode.m_cNextNode != null)
			cNextSearchNode = cStartNode.m_cNextNode;
		else if(cStartNode.m_cChildNode != null)
			cNextSearchNode = cStartNode.m_cChildNode;
		else{
			cNextSearchNode = cStartNode;
	
			//reached end, go back
			WCDocNode cParent;
			boolean   bFoundEnd = false;
			while((cParent = cNextSearchNode.m_cParentNode) != null){
				if(cParent == cRootNode)
					break;
				WCDocNode cLastChild = cParent.m_cPrevNode;
				if(cLastChild != null){
					cNextSearchNode = cLastChild.m_cChildNode;
					if(cNextSearchNode != null){
						bFoundEnd = true;
						break;
					}
				}
				cNextSearchNode = cParent;
			}
			if(bFoundEnd == false)
				cNextSearchNode = null;
		}

	   return cNextSearchNode;
	}
	/**
	 * Finds previous tree node enumerating backwards from the defined node
	 * 
	 * @param cStartNode	First node to check
	 * @param cRootNode Start node to enumerate from
	 * 
	 * @return WCDocNode Previous node in the enumeration
	 */
	protected WCDocNode findPrevNodeEx(WCDocNode cStartNode, WCDocNode cRootNode){
		/**
		 * Node to return
		 */
		WCDocNode cPrevSearchNode = null;
		/**
		 * Temporay node pointer
		 */
		WCDocNode cTmpNode;
		/**
		 * Deepest last node of the previous sibling
		 */
		WCDocNode cLastNode;

		// Reverse of findNextNode: the previous sibling's deepest last descendant, found by
		// following next siblings and then first children, or the parent when there is no previous
		// sibling. For R with children A (children A1, A2) and B, the node before B is A2.
		// cRootNode does not bound this walk.
		if(cStartNode.m_cPrevNode != null){
			cPrevSearchNode = cStartNode.m_cPrevNode;
			if(cPrevSearchNode != null){
				cTmpNode = cPrevSearchNode.m_cChildNode;
				cLastNode = null;
				while(cTmpNode != null){
					cLastNode = cTmpNode;
					if(cTmpNode.m_cNextNode != null)
						cTmpNode = cTmpNode.m_cNextNode;
					else
						cTmpNode = cTmpNode.m_cChildNode;
				}
				if(cLastNode != null)
					cPrevSearchNode = cLastNode;
			}
		}
		else if(cStartNode.m_cParentNode != null)
			cPrevSearchNode = cStartNode.m_cParentNode;

	   return cPrevSearchNode;
	}
	/**
	 * Checks if subtree contains nodes which are ready to download.
	 * 
	 * @param cStartNode	First node to check
	 * @param cDoc	Document container class
	 * 
	 * @return boolean True if subtree contains nodes to download.
	 */
	protected boolean checkNodeStatus(WCDocNode cStartNode, WCDoc cDoc){
		int nStatus    = cStartNode.getStatus();
		int nSubStatus;

		// Eligibility depends on download type. Type 4 needs sub status 1, type 8 needs status 3
		// with sub status 1, and any other type needs status 0 or 4.
		if(cDoc.getDownloadType() == 4 ){
			nSubStatus = cStartNode.getSubStatus(); 
			return (nSubStatus == WCDocNode.SUBSTATUS_SELECTED);
		}
		else if(cDoc.getDownloadType() == 8 ){
			if(nStatus != WCDocNode.STATUS_FAILED || 
				cStartNode.getSubStatus() != WCDocNode.SUBSTATUS_SELECTED)
				return false;
			return true;
		}
		else
			if(nStatus != WCDocNode.STATUS_NOT_DOWNLOADED &&
				nStatus != WCDocNode.STATUS_OUTDATED)
				return false;

		return true;
	}
	/**
	 * Checks if link level of subtree allows nodes to download.
	 * 
	 * @param cStartNode	First node to check
	 * @param cDoc	Document container class
	 * 
	 * @return boolean True if subtree contains nodes to download.
	 */
	protected boolean checkNodeLinkLevel(WCDocNode cStartNode, WCDoc cDoc){
      WCProject  cWCProjectData = cDoc.m_wcProjectData;
      boolean       bResult          = true;

      if(cDoc.getDownloadType() == 4 ||
         cDoc.getDownloadType() == 8    )
         return true;

      // Levels at or below WCDoc.OFFSITE_LEVEL use the offsite limit for type 1 files; all else is
      // compared with getMaxLevels. Files not of type 1 get one extra level, so with a maximum of
      // 3 such a file may sit at link level 4.
      if(cStartNode.m_nLevel <= WCDoc.OFFSITE_LEVEL){
         if(cWCProjectData.limitOffsiteLevels() == false)
            bResult = true;
         else{
            // HTML check
            if(cStartNode.m_nFileType == 1)
               bResult = cStartNode.m_nLinkLevel <= cWCProjectData.getMaxOffsiteLevels();
            else
               bResult = cStartNode.m_nLinkLevel <= cWCProjectData.getMaxLevels() + 1;
         }
      }
      else{
         if(cWCProjectData.limitLevels() == false)
            bResult = true;
         else{
            // HTML check
            if(cStartNode.m_nFileType == 1)
               bResult = cStartNode.m_nLinkLevel <= cWCProjectData.getMaxLevels();
            else
               bResult = cStartNode.m_nLinkLevel <= cWCProjectData.getMaxLevels() + 1;
         }
      }

      // A rejection is also stored on the node as sub status code 3, so even callers that only
      // gather statistics change the node.
      if(bResult == false)
         cStartNode.setSubStatusCode(WCDocNode.CODE_LINK_LEVEL);

      return bResult;
	}
	/**
	 * Checks if one node belongs to subtree starting from another node.
	 * 
	 * @param cWCDocNode	First node to check
	 * @param cStartWCDocNode	Tree start node
	 * 
	 * @return boolean True if cWCDocNode belongs to tree started from cStartWCDocNode
	 */
	protected boolean isBranchNode(WCDocNode cWCDocNode, WCDocNode cStartWCDocNode){
		// The node itself counts as part of its own branch.
		WCDocNode cNode = cWCDocNode;
		while(cNode != null){
			if(cNode == cStartWCDocNode)
				return true;
			cNode = findParentNode(cNode);
		}

		return false;
	}
	/**
	 * Retrieves parent node of the node specified.
	 * 
	 * @param cWCDocNode First node to check
	 * 
	 * @return WCDocNode Parent of the node
	 */
	protected WCDocNode findParentNode(WCDocNode cWCDocNode){
		// The parent is taken from the first node with m_cParentNode set, walking back through
		// previous siblings. Gives null if none has it.
		WCDocNode cNode = cWCDocNode;
		while(cNode != null){
			if(cNode.m_cParentNode != null)
				return cNode.m_cParentNode;
			cNode = cNode.m_cPrevNode;
		}

		return null;
	}
	/**
	 * Retrieves first child node of the node specified.
	 * 
	 * @param cWCDocNode Node to check
	 * 
	 * @return WCDocNode First child of the node
	 */
	protected WCDocNode findChildNode(WCDocNode cWCDocNode){
		return cWCDocNode.m_cChildNode;
	}
	/**
	 * Saved informathion about tree in the file.
	 * 
	 * @param cFile File stream to write into
	 * @param strFileName Name of data file
	 * @param strDescription Description of the downloaded file
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean saveData(RandomAccessFile cFile, String strFileName, String strDescription){
		boolean bResult = true;
		
		try{
			// With no root nothing is written and false is returned.
			if(prepareForSaveData() == false)
				return false;

			// prepareForSaveData has just recounted the nodes including the root and renumbered
			// them. The written count therefore matches the records saveNodes writes next, and
			// m_nNodeQuant is left holding that full count.
			cFile.writeInt(m_nNodeQuant);

			WCDocNode cRootNode = getRootNode();
			saveNodes(cRootNode, cFile, strFileName, strDescription);
		}
		catch(IOException e){
			bResult = false;
		}
		return bResult;
	}
	/**
	 * Prepares tree for saving into file.
	 * 
	 * @return boolean True if operation has been successful.
	 */
	protected boolean prepareForSaveData(){
		boolean bResult = true;

		WCDocNode cRootNode = getRootNode();
		if(cRootNode == null)
			return false;

		// findAllNodesOuant also assigns m_nNodeIndex in walk order, which setNodesIndexes needs
		// before it can turn links into indexes.
		m_nNodeQuant = findAllNodesOuant(cRootNode);
		bResult      = setNodesIndexes(cRootNode);

		return bResult;
	}
	/**
	 * Counts number of nodes in tree.
	 * 
	 * @param cStartNode First node of the tree
	 * 
	 * @return int Number of nodes
	 */
	public int findAllNodesOuant(WCDocNode cStartNode){
		int nNodeInd   = 0;
		int nNodeQuant = 0;

		WCDocNode cTmpNode = cStartNode;
		while(cTmpNode != null){
			cTmpNode.m_nNodeIndex = nNodeInd;
			nNodeQuant++;
			nNodeInd++;
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}
		return nNodeQuant;
	}
	/**
	 * Counts number of HTML nodes in tree.
	 * 
	 * @param cStartNode First node of the tree
	 * 
	 * @return int Number of nodes
	 */
	public int findHtmlNodesOuant(WCDocNode cStartNode){
		int nNodeQuant = 0;

		WCDocNode cTmpNode = cStartNode;
		while(cTmpNode != null){
			if(cTmpNode.m_nFileType == 1){
				nNodeQuant++;
			}
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}
		return nNodeQuant;
	}
	/**
	 * Calculates navigation fields to preserve navigation between nodes 
	 * when saving nodes to the file. Fields of all nodes are recalculated.
	 * 
	 * @param cStartNode First node of the tree
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean setNodesIndexes(WCDocNode cStartNode){
		WCDocNode cTmpNode = cStartNode;
		while(cTmpNode != null){
			cTmpNode.m_nPrevNodeIndex   = cTmpNode.m_cPrevNode   != null?cTmpNode.m_cPrevNode.m_nNodeIndex  :-1;
			cTmpNode.m_nNextNodeIndex   = cTmpNode.m_cNextNode   != null?cTmpNode.m_cNextNode.m_nNodeIndex  :-1;
			cTmpNode.m_nParentNodeIndex = cTmpNode.m_cParentNode != null?cTmpNode.m_cParentNode.m_nNodeIndex:-1;
			cTmpNode.m_nChildNodeIndex  = cTmpNode.m_cChildNode  != null?cTmpNode.m_cChildNode.m_nNodeIndex :-1;

			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}
		return true;
	}
	/**
	 * Saves subtree into the file
	 * 
	 * @param cStartNode First node of the tree
	 * @param cFile File stream to write into
	 * @param strFileName Name of data file
	 * @param strDescription Description of the downloaded file
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean saveNodes(WCDocNode cStartNode, RandomAccessFile cFile, String strFileName, String strDescription){
		boolean bResult = true;
		if(cStartNode == null)
			return false;
		WCDocNode cTmpNode = cStartNode;
		while(cTmpNode != null){
			cTmpNode.saveData(cFile, strFileName, strDescription);
			// Nodes are written in the same findNextNode order used to number them, so each
			// record's position in the file equals its m_nNodeIndex.
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}
		return bResult;
	}
	/**
	 * Loads tree structure from file
	 * 
	 * @param cFile File stream to read from
	 * @param strFileName Name of data file
	 * @param strDescription Description of the downloaded file
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean loadData(RandomAccessFile cFile, String strFileName, String strDescription){
		boolean bResult = true;

		try{
			m_nNodeQuant = cFile.readInt();
			WCDocNode cRootNode = getRootNode();

			// loadNodes needs an existing root and returns false without one. That result is not
			// passed on, so only the count is read.
			loadNodes(cRootNode, cFile, strFileName, strDescription);
		}
		catch(IOException e){
			bResult = false;
		}
		return bResult;
	}
	/**
	 * Loads subtree from file and appends it to the tree.
	 * 
	 * @param cStartNode First node of the tree
	 * @param cFile File stream to read from
	 * @param strFileName Name of data file
	 * @param strDescription Description of the downloaded file
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean loadNodes(WCDocNode cStartNode, RandomAccessFile cFile, String strFileName, String strDescription){
		boolean bResult = true;

		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode;
		int nNodeInd = 0;

		Vector vNodesArray = new Vector();

		// Exactly m_nNodeQuant records are read, one per node written by saveNodes, in the same
		// order.
		for(nNodeInd = 0;nNodeInd < m_nNodeQuant;++nNodeInd){
			cTmpNode = new WCDocNode(3);
			//recreate tree structure
			cTmpNode.loadData(cFile, strFileName, strDescription);
			vNodesArray.add(cTmpNode);
		}

		// The cap is applied after all records have been read, so it limits only the count kept,
		// not how many records are read.
		if(m_nNodeQuant > MAX_NODE_QUANT)
			m_nNodeQuant = MAX_NODE_QUANT+1;

		createTreeStructure(vNodesArray);

		// The count read from the file includes the root, so it drops by one here to keep
		// m_nNodeQuant excluding the root, as addRoot and adjustNodesOuant do. The first record
		// becomes the root because saving numbers nodes in findNextNode order starting from the
		// root.
		if(m_nNodeQuant > 0){
			--m_nNodeQuant;
			boolean bIsRootNode = cStartNode == m_cRootNode;
			WCDocNode cFirstNode = (WCDocNode)vNodesArray.get(0);
			//set root node
			if(bIsRootNode == true)
				m_cRootNode = cFirstNode;
		}

		vNodesArray.removeAllElements();

		return bResult;
	}
	/**
	 * Creates tree from tree nodes array
	 * 
	 * @param vNodesArray	Array of tree nodes
	 * 
	 * @return boolean	True if operation has been successful.
	 */
	private boolean createTreeStructure(Vector vNodesArray){
		boolean bResult = true;
		WCDocNode cPrevNode = null;
		WCDocNode cTmpNode;

		int nNodesNum = vNodesArray.size();
		//recreate tree structure
		for(int i = 0;i < nNodesNum;++i){
			cTmpNode = (WCDocNode)vNodesArray.get(i);
			// A null entry ends the rebuild, and later records keep unresolved links.
			if(cTmpNode == null)
				break;

			// When a link index equals the previous record's, that record's resolved reference is
			// reused instead of searching. Consecutive siblings, for instance, share the same
			// parent index.
			if(cPrevNode != null){
				// reuse links of the previous node to optimize searches
				if(cTmpNode.m_nPrevNodeIndex == cPrevNode.m_nPrevNodeIndex)
					cTmpNode.m_cPrevNode = cPrevNode.m_cPrevNode;
				else
					cTmpNode.m_cPrevNode = findNodeInArray(vNodesArray, cTmpNode.m_nPrevNodeIndex, i, false);
				if(cTmpNode.m_nNextNodeIndex == cPrevNode.m_nNextNodeIndex)
					cTmpNode.m_cNextNode = cPrevNode.m_cNextNode;
				else
					cTmpNode.m_cNextNode = findNodeInArray(vNodesArray, cTmpNode.m_nNextNodeIndex, i, true);
				if(cTmpNode.m_nParentNodeIndex == cPrevNode.m_nParentNodeIndex)
					cTmpNode.m_cParentNode = cPrevNode.m_cParentNode;
				else
					cTmpNode.m_cParentNode = findNodeInArray(vNodesArray, cTmpNode.m_nParentNodeIndex, i, false);
				if(cTmpNode.m_nChildNodeIndex == cPrevNode.m_nChildNodeIndex)
					cTmpNode.m_cChildNode = cPrevNode.m_cChildNode;
				else
					cTmpNode.m_cChildNode  = findNodeInArray(vNodesArray, cTmpNode.m_nChildNodeIndex, i, true);
			}
			else{
				// Previous and parent nodes are searched backwards from this record, and next and
				// child nodes forwards, since in findNextNode order they mostly lie on that side.
				cTmpNode.m_cPrevNode   = findNodeInArray(vNodesArray, cTmpNode.m_nPrevNodeIndex,   i, false);
				cTmpNode.m_cNextNode   = findNodeInArray(vNodesArray, cTmpNode.m_nNextNodeIndex,   i, true);
				cTmpNode.m_cParentNode = findNodeInArray(vNodesArray, cTmpNode.m_nParentNodeIndex, i, false);
				cTmpNode.m_cChildNode  = findNodeInArray(vNodesArray, cTmpNode.m_nChildNodeIndex,  i, true);
			}
		}
		return bResult;
	}
	/**
	 * Searches for tree node with defined index in tree nodes array
	 * 
	 * @param vNodesArray	Array of nodes
	 * @param nNodeIndex	Index of node to look for
	 * @param nStartIndex	Start node in the array for search
	 * @param bFindForward	Search direction
	 * 
	 * @return WCDocNode Node with nNodeIndex index
	 */
	private WCDocNode findNodeInArray(Vector vNodesArray, int nNodeIndex, int nStartIndex, boolean bFindForward){
		WCDocNode cTmpNode = null;
		int nArrSize = 0;

		// An index of -1 is what setNodesIndexes writes for a missing link, so it maps back to
		// null.
		if(nNodeIndex == -1)
			return null;

		nArrSize = vNodesArray.size();

		// The search runs from nStartIndex to the end of the array in the given direction, then
		// wraps around to cover the rest, so each entry is examined at most once. A null entry
		// ends the pass it occurs in.
		if(bFindForward == true){
			for(int i = nStartIndex;i < nArrSize;++i){
				cTmpNode = (WCDocNode)vNodesArray.get(i);
				if(cTmpNode == null)
					break;
				if(cTmpNode.m_nNodeIndex == nNodeIndex)
					return cTmpNode;
			}
			for(int i = 0;i < nStartIndex;++i){
				cTmpNode = (WCDocNode)vNodesArray.get(i);
				if(cTmpNode == null)
					return null;
				if(cTmpNode.m_nNodeIndex == nNodeIndex)
					return cTmpNode;
			}
		}
		else{
			for(int i = nStartIndex;i >= 0;--i){
				cTmpNode = (WCDocNode)vNodesArray.get(i);
				if(cTmpNode == null)
					break;
				if(cTmpNode.m_nNodeIndex == nNodeIndex)
					return cTmpNode;
			}
			for(int i = nArrSize - 1;i > nStartIndex;--i){
				cTmpNode = (WCDocNode)vNodesArray.get(i);
				if(cTmpNode == null)
					break;
				if(cTmpNode.m_nNodeIndex == nNodeIndex)
					return cTmpNode;
			}
		}
		return null;
	}
	/**
	 * Creates nodes to show tree in tree control interface.
	 * 
	 * @param cTree	Tree control
	 * 
	 * @return boolean True if operation has been successful
	 */
	public boolean initTreeControl(WCTree cTree){
		WCDocNode cRootNode = getRootNode();
		if(cRootNode == null)
			return false;

		WCDocNode cTmpNode;
		WCDocNode cStartNode;
		cRootNode.m_treeNode = cTree.setRoot(cRootNode.m_strTitle, cRootNode);

		cStartNode = cRootNode;
		// Pre-order ensures a parent's m_treeNode exists before its children are added. Nodes with
		// no m_cParentNode get no entry.
		cTmpNode = cRootNode.m_cChildNode;
		WCDocNode cParent;
		while(cTmpNode != null){
			if((cParent = cTmpNode.m_cParentNode) != null)
				cTmpNode.m_treeNode = cTree.addNode(cTmpNode.m_strTitle, cTmpNode, cParent.m_treeNode);
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return true;
	}
	public boolean findNodesInfo(WCDocNode cStartNode, WCMisc.WCInt nStatusInProgressQuant,
		WCMisc.WCInt nStatusPendingQuant, WCMisc.WCBool bProcessExist, WCMisc.WCInt nTreeSize,
		WCMisc.WCInt nRellySavedSize, WCDoc cDoc){
		// Counters are added to, not reset, so the caller sets their starting values. Once
		// bProcessExist is true, the URL and level checks no longer run for later nodes.
		boolean bResult = true;

		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode  = cStartNode;

      WCUrl cWCUrl = new WCUrl();

		while(cTmpNode != null){
			if(cTmpNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)
				nStatusInProgressQuant.m_nData++;
			else if(cTmpNode.getStatus() == WCDocNode.STATUS_FAILED)
				nStatusPendingQuant.m_nData++;
			else if(cTmpNode.getStatus() != WCDocNode.STATUS_DOWNLOADED &&
					  cTmpNode.getStatus() != WCDocNode.STATUS_FILTERED){
				// node for processing exist
				if(bProcessExist.m_bData == false)
					if(cWCUrl.checkNodeFileURLandType(cTmpNode, cDoc) == true)
	               	if(checkNodeLinkLevel(cTmpNode, cDoc) == true)
							bProcessExist.m_bData = true;
			}
			// This runs separately from the chain above, so a status-2 node with sub status 1 is
			// both counted as in progress and sized.
			if(cTmpNode.getStatus() == WCDocNode.STATUS_DOWNLOADED){
				nTreeSize.m_nData += cTmpNode.m_dwFileSize;
				++nRellySavedSize.m_nData;
			}
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return bResult;
	}
	/**
	 * Finds some statistic info about tree
	 * 
	 * @param cStartNode	Top level node to search from
	 * @param nNodesQuant Total number of nodes in tree
	 * @param nDownloadedQuant Number of downloaded nodes
	 * @param nTreeSize Total size of downloaded files represented in the tree
	 * @param nFilteredQuant Number of filtered nodes
	 * @param nFailedDownloadQuant Number of failed nodes
	 * @param cDoc	Document class
	 * 
	 * @return	True if operation has been successful.
	 */
	public boolean findTreeInfo(WCDocNode cStartNode, WCMisc.WCInt nNodesQuant, WCMisc.WCInt nDownloadedQuant,
		WCMisc.WCInt nTreeSize, WCMisc.WCInt nFilteredQuant, WCMisc.WCInt nFailedDownloadQuant, WCDoc cDoc){
		boolean bResult = true;

		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode  = cStartNode;

		WCUrl cWCUrl = new WCUrl();

		while(cTmpNode != null){
			// Type 1 nodes are not counted, and all counters accumulate onto the caller's values.
			if(cTmpNode.m_nType != 1){
				nNodesQuant.m_nData++;

				if(cTmpNode.getStatus() == WCDocNode.STATUS_DOWNLOADED){
					nDownloadedQuant.m_nData++;
					nTreeSize.m_nData += cTmpNode.m_dwFileSize;
				}
				else if(cTmpNode.getStatus() == WCDocNode.STATUS_FILTERED)
					nFilteredQuant.m_nData++;
				else if(cTmpNode.getStatus() == WCDocNode.STATUS_FAILED)
					nFailedDownloadQuant.m_nData++;
			}

			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return bResult;
	}
	/**
	 * Sets new status to nodes in tree
	 * 
	 * @param cStartNode	Top level node to change status for
	 * @param nNewStatus	Status to change to
	 * @param nCurStatus	Status of nodes to be replaced
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean changeNodeStatus(WCDocNode cStartNode, int nNewStatus, int nCurStatus){
		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode;

		cTmpNode = cStartNode;
		while(cTmpNode != null){
			// nCurStatus 6 selects every node. When such a reset goes to status 0, nodes at status
			// 2 get status 4 instead. Any change to status 0 also clears the failure count.
			if(nCurStatus == 6 || cTmpNode.getStatus() == nCurStatus){
				if(nCurStatus == 6 && nNewStatus == WCDocNode.STATUS_NOT_DOWNLOADED){
					if(cTmpNode.getStatus() == WCDocNode.STATUS_DOWNLOADED)
						cTmpNode.setStatus(WCDocNode.STATUS_OUTDATED);
					else
						cTmpNode.setStatus(nNewStatus);
				}
				else
					cTmpNode.setStatus(nNewStatus);
				if(nNewStatus == WCDocNode.STATUS_NOT_DOWNLOADED)
					cTmpNode.m_nFailures = 0;//reset failures quant
			}
			else if(nCurStatus == WCDocNode.STATUS_DOWNLOADING && cTmpNode.getStatus() == WCDocNode.STATUS_FILTERED){
				cTmpNode.setStatus(nNewStatus);
			}
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return true;
	}

	/**
	 * Sets new status to nodes in tree
	 * 
	 * @param cStartNode	Top level node to change sub status for
	 * @param nNewSubStatus	SubStatus to change to
	 * @param nStatus	Status of nodes to be replaced
	 * 
	 * @return boolean True if operation has been successful.
	 */
	public boolean changeNodeSubStatus(WCDocNode cStartNode, int nStatus, int nNewSubStatus){
		// The status to match comes before the new sub status in the argument list.
		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode;

		cTmpNode = cStartNode;
		while(cTmpNode != null){
			if(cTmpNode.getStatus() == nStatus){
				cTmpNode.setSubStatus(nNewSubStatus);
				cTmpNode.m_nFailures = 0;//reset fails quant
			}
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return true;
	}

	public boolean prepareRelativeLinks(WCDocNode cStartNode, WCDoc cDoc, int nNodesQuantetiy){
		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode;

		WCParser cWCParser = new WCParser(cDoc);
		WCUrl  cWCUrl    = new WCUrl();

		cTmpNode = cStartNode;

		int nCurrentNode = 0;
		String strMsg;
		String strNodesQuantetiy;

		// Stops between nodes as soon as isConvertingLinks turns false.
		while(cTmpNode != null && cDoc.isConvertingLinks() == true){
			if(cTmpNode.getStatus() == WCDocNode.STATUS_DOWNLOADED){
				// Type 1 files are handled as HTML unless they are CSS; type 32 files are
				// converted only when they are JavaScript.
				if(cTmpNode.m_nFileType == 1){
					if(cWCUrl.isCSSFile(cTmpNode.m_strFileName) == false)
						cWCParser.replaceAllLinks(cTmpNode.m_strFileName, cTmpNode);
					else
						cWCParser.replaceJS_CSSLinks(cTmpNode.m_strFileName, cTmpNode, false);
				}
				else if(cTmpNode.m_nFileType == 32){
					if(cWCUrl.isJavaScriptFile(cTmpNode.m_strFileName) == true)
						cWCParser.replaceJS_CSSLinks(cTmpNode.m_strFileName, cTmpNode, true);
				}
			}

			strMsg = "Converting Links...";
			// Progress is (visited + 1) * 100 / total, capped at 100, so the 3rd of 8 nodes shows
			// 37%. Every visited node advances it, converted or not. A total of 0 omits the
			// percentage.
			if(nNodesQuantetiy != 0){
				strNodesQuantetiy = Integer.toString(Math.min((nCurrentNode+1)*100/nNodesQuantetiy,100));

				strMsg = strMsg + " (" + strNodesQuantetiy + "%)";
			}
			cDoc.updateDownloadInfo(strMsg, WCDownloadPanel.UPDATE_DOWNLDSTATUS);
 
			++nCurrentNode;
			cTmpNode = findNextNode(cTmpNode, cStartNode);
		}

		return true;
	}
	public WCDocNode findNode(WCDocNode cStartNode, String strSearch, int nSearchArea, boolean bDownDirection, WCDocNode cStopLevelNode){
		boolean bNeedToCheck = false;

		if(cStartNode == null)
			return null;

		WCDocNode cTmpNode   = cStartNode;
		WCDocNode cNextNode  = null;

		// Fields are chosen by bits of nSearchArea: 1 title, 2 URL, 4 file name. Bit 8 asks for
		// whole words and bit 16 for matching case. If the walk never reaches cStopLevelNode, no
		// node is checked.
		while(cTmpNode != null){
			if(bNeedToCheck == true){
				boolean bMatchWholeWord   = (nSearchArea & 8) == 8;
				boolean bMatchCase        = (nSearchArea & 16)== 16;

				String  strCurrParam    = "";
				String  strCurrParam2   = "";
				int     nParamTag       = 0;

				for(int i = 0;i < 3;++i){

					switch(i){
						case 0:
							nParamTag    = 1;//search in title
							strCurrParam = cTmpNode.m_strTitle;
							break;
						case 1:
							nParamTag    = 2;//search in url
							strCurrParam = cTmpNode.m_strURL;
							break;
						case 2:
							nParamTag    = 4;//search in filename
							strCurrParam = cTmpNode.m_strFileName;
							break;
						default:
							nParamTag = 0;
							strCurrParam = "";
							break;
					}

					if((nSearchArea & nParamTag) == nParamTag){
						// Without matching case only the field is upper-cased, so strSearch must
						// already be upper case.
						strCurrParam2 = bMatchCase?strCurrParam:strCurrParam.toUpperCase();

						int nIndex = strCurrParam2.indexOf(strSearch);
						if(nIndex != -1){
							if(bMatchWholeWord == false)
								return cTmpNode;

							boolean bWordFound = true;
							// A whole word needs no ASCII letter right before or after the match;
							// digits and other characters count as boundaries.
							if(nIndex != 0){
								char cWord = strCurrParam2.charAt(nIndex - 1);
								if((cWord >= 'a' && cWord <= 'z') || 
									(cWord >= 'A' && cWord <= 'Z')    ){

									bWordFound = false;
								}
							}
							if(bWordFound == true){
								int nLastSearchIndex = nIndex + strSearch.length();
								if(nLastSearchIndex < strCurrParam2.length()){
									char cWord = strCurrParam2.charAt(nLastSearchIndex);
									if((cWord >= 'a' && cWord <= 'z') || 
										(cWord >= 'A' && cWord <= 'Z')    ){

										bWordFound = false;
									}
								}
							}
							if(bWordFound == true)
								return cTmpNode;
						}
					}
				}
			}

			// checking starts after the stop node is passed, the second pass ends the search
			if(cTmpNode == cStopLevelNode){
				if(bNeedToCheck == true)
					break;
				bNeedToCheck = true;
			}

			if(bDownDirection == true)
				cNextNode = findNextNode(cTmpNode, cStartNode);
			else
				cNextNode = findPrevNodeEx(cTmpNode, cStartNode);

			cTmpNode = cNextNode;
		}

		return null;
	}
	public boolean prepareFileForPrinting(WCDocNode cStartNode, WCDoc cDoc, int nNodesQuantetiy, RandomAccessFile cAllFiles){
		boolean bResult = true;

		if(cStartNode == null)
			return false;

		WCDocNode cTmpNode;

		try{
			cTmpNode = cStartNode;

			int nCurrentNode = 0;
			String strMsg;
			String strNodesQuantetiy;

		    WCUrl cWCUrl = new WCUrl();

			while(cTmpNode != null && cDoc.isPrinting() == true){

				// Only status-2 type 1 files that are not CSS are appended. A page that fails to
				// be appended makes the run return false, and any exception stops it.
				if(cTmpNode.getStatus() == WCDocNode.STATUS_DOWNLOADED && 
					cTmpNode.m_nFileType == 1    ){

					if(cWCUrl.isCSSFile(cTmpNode.m_strFileName) == false &&
						parseAndAppendFile(cTmpNode, cDoc, nCurrentNode, cAllFiles) == false)
						bResult = false;
				}

				strMsg = "Preparing Files for Printing...";
				if(nNodesQuantetiy != 0){
					strNodesQuantetiy = Integer.toString(Math.min((nCurrentNode+1)*100/nNodesQuantetiy,100));

					strMsg = strMsg + " (" + strNodesQuantetiy + "%)";
				}
				cDoc.updateDownloadInfo(strMsg, WCDownloadPanel.UPDATE_DOWNLDSTATUS);

				++nCurrentNode;
				cTmpNode = findNextNode(cTmpNode, cStartNode);
			}
		}
		catch(Exception e){
			bResult = false;
		}
		return bResult;
	}
	private boolean parseAndAppendFile(WCDocNode cCurrNode, WCDoc cDoc, int nCurrPage,
		RandomAccessFile cAllFiles){
		boolean  bResult = true;
		WCParser cWCParser;

		if(cCurrNode == null)
			return false;

		try{
			// Each page is first written to its own temporary file so it can be wrapped before
			// being copied.
			File cSourceFile = File.createTempFile("wcprint", ".htm");
			RandomAccessFile cFile1 = new RandomAccessFile(cSourceFile, "rw");

			cWCParser = new WCParser(cDoc);

			// When the parser declines the file, the temporary file is dropped and true is
			// returned, so the page is skipped without failing the print.
			if(cWCParser.prepareLinksForPrinting(cCurrNode.getFileName(), cCurrNode, cDoc, nCurrPage, cFile1) == false){
				cFile1.close();
				cDoc.deleteFile(cSourceFile.getPath());

				return true;
			}

			String strBreak = WCClass.getNewLineStrring();
			StringBuffer sbPageBreak = new StringBuffer("");
			// Each page is wrapped in its own TR and TD, so the combined file gets one table row
			// per page, written at cAllFiles' current position.
			sbPageBreak.append(strBreak).append("<TR>");
			sbPageBreak.append(strBreak).append("<TD>");
			sbPageBreak.append(strBreak);
			cAllFiles.writeBytes(sbPageBreak.toString());

			byte[] bArr;

			// The whole temporary file is read into memory before being copied.
			bArr = new byte[(int)cFile1.length()];
			cFile1.seek(0);
			cFile1.readFully(bArr);
			cAllFiles.write(bArr);

			StringBuffer sbPageBreak1 = new StringBuffer("");
			sbPageBreak1.append(strBreak).append("</TD>");
			sbPageBreak1.append(strBreak).append("</TR>");
			sbPageBreak1.append(strBreak);
			cAllFiles.writeBytes(sbPageBreak1.toString());

			cFile1.close();
			cDoc.deleteFile(cSourceFile.getPath());
		}
		catch(Exception e){
			bResult = false;
		}

		return bResult;
	}
}
