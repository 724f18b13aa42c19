package wc;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class manages the project contents tree, its icons and its popup menu.
 */
public class WCTree extends JTree
{
	WCFrame m_wcFrame;
	WCDoc m_wcDoc;
	JPopupMenu m_popupMenu;
	JMenuItem m_popupMenuBrowse;
	JMenuItem m_popupMenuStartDownload;
	JMenuItem m_popupMenuPauseDownload;
	JMenuItem m_popupMenuStopDownload;
	JMenuItem m_popupMenuAddUrlFilter;
	JCheckBoxMenuItem m_popupMenuSelect;
	JMenuItem m_popupMenuFind;
	JMenuItem m_popupMenuAddLink;
	JMenuItem m_popupMenuDeleteLink;
	JMenuItem m_popupMenuProperties;



	/**
	 * This class links a tree node to a document node that is displayed.
	 */
	public class WCTreeNode
	{
		/**
		 * The tree shows m_strText as the label, because the default renderer takes the text from
		 * toString of the user object. m_cNode may be null, as for the placeholder root, and such
		 * nodes get the empty icon.
		 */
		public String m_strText;
		public WCDocNode m_cNode;

		public WCTreeNode()
		{
			m_strText = "";
			m_cNode = null;
		}
		public WCTreeNode(String strText, WCDocNode cNode)
		{
			m_strText = strText;
			m_cNode = cNode;
		}

		public String toString()
		{
			return m_strText;
		}
	}

	/**
	 * This class is used to customize the tree icons
	 */
	private class WCTreeRenderer extends DefaultTreeCellRenderer 
	{
		/**
		 * Each family has five icons: _S for sub-status 1, _E for status 3, _F for status 5, _D
		 * for any status other than 2 or 4, and the plain icon for 2 or 4.
		 */
		ImageIcon iconEmpty;
		ImageIcon iconRoot;

		ImageIcon iconFolder1;
		ImageIcon iconFolder2;
		ImageIcon iconFolder3;
		ImageIcon iconFolder4;

		ImageIcon iconFolder1_Exp;
		ImageIcon iconFolder2_Exp;
		ImageIcon iconFolder3_Exp;
		ImageIcon iconFolder4_Exp;

		ImageIcon iconFolder_D;
		ImageIcon iconFolder_E;
		ImageIcon iconFolder_F;
		ImageIcon iconFolder_S;

		ImageIcon iconLink;
		ImageIcon iconLink_D;
		ImageIcon iconLink_E;
		ImageIcon iconLink_F;
		ImageIcon iconLink_S;

		ImageIcon iconImage;
		ImageIcon iconImage_D;
		ImageIcon iconImage_E;
		ImageIcon iconImage_F;
		ImageIcon iconImage_S;

		ImageIcon iconAudio;
		ImageIcon iconAudio_D;
		ImageIcon iconAudio_E;
		ImageIcon iconAudio_F;
		ImageIcon iconAudio_S;

		ImageIcon iconVideo;
		ImageIcon iconVideo_D;
		ImageIcon iconVideo_E;
		ImageIcon iconVideo_F;
		ImageIcon iconVideo_S;

		ImageIcon iconJava;
		ImageIcon iconJava_D;
		ImageIcon iconJava_E;
		ImageIcon iconJava_F;
		ImageIcon iconJava_S;

		ImageIcon iconArchive;
		ImageIcon iconArchive_D;
		ImageIcon iconArchive_E;
		ImageIcon iconArchive_F;
		ImageIcon iconArchive_S;

		/**
		 * This function initializes this object.
		 */
		public WCTreeRenderer()
		{
			// All icons load in one try block, so a failure on one resource leaves it and every
			// icon after it null. A null icon never reaches setIcon, so such nodes keep the
			// default icon set by the superclass.
			try{
			iconEmpty = new ImageIcon(WCClass.getImageResource("tree/node_empty.gif"));
			iconRoot = new ImageIcon(WCClass.getImageResource("tree/node_root.gif"));

			iconFolder1 = new ImageIcon(WCClass.getImageResource("tree/node_folder1.gif"));
			iconFolder1_Exp = new ImageIcon(WCClass.getImageResource("tree/node_folder1_exp.gif"));

			iconFolder2 = new ImageIcon(WCClass.getImageResource("tree/node_folder2.gif"));
			iconFolder2_Exp = new ImageIcon(WCClass.getImageResource("tree/node_folder2_exp.gif"));

			iconFolder3 = new ImageIcon(WCClass.getImageResource("tree/node_folder3.gif"));
			iconFolder3_Exp = new ImageIcon(WCClass.getImageResource("tree/node_folder3_exp.gif"));

			iconFolder4 = new ImageIcon(WCClass.getImageResource("tree/node_folder4.gif"));
			iconFolder4_Exp = new ImageIcon(WCClass.getImageResource("tree/node_folder4_exp.gif"));

			iconFolder_D = new ImageIcon(WCClass.getImageResource("tree/node_folder_d.gif"));
			iconFolder_E = new ImageIcon(WCClass.getImageResource("tree/node_folder_e.gif"));
			iconFolder_F = new ImageIcon(WCClass.getImageResource("tree/node_folder_f.gif"));
			iconFolder_S = new ImageIcon(WCClass.getImageResource("tree/node_folder_s.gif"));

			iconLink = new ImageIcon(WCClass.getImageResource("tree/node_link.gif"));
			iconLink_D = new ImageIcon(WCClass.getImageResource("tree/node_link_d.gif"));
			iconLink_E = new ImageIcon(WCClass.getImageResource("tree/node_link_e.gif"));
			iconLink_F = new ImageIcon(WCClass.getImageResource("tree/node_link_f.gif"));
			iconLink_S = new ImageIcon(WCClass.getImageResource("tree/node_link_s.gif"));

			iconImage = new ImageIcon(WCClass.getImageResource("tree/node_image.gif"));
			iconImage_D = new ImageIcon(WCClass.getImageResource("tree/node_image_d.gif"));
			iconImage_E = new ImageIcon(WCClass.getImageResource("tree/node_image_e.gif"));
			iconImage_F = new ImageIcon(WCClass.getImageResource("tree/node_image_f.gif"));
			iconImage_S = new ImageIcon(WCClass.getImageResource("tree/node_image_s.gif"));

			iconAudio = new ImageIcon(WCClass.getImageResource("tree/node_audio.gif"));
			iconAudio_D = new ImageIcon(WCClass.getImageResource("tree/node_audio_d.gif"));
			iconAudio_E = new ImageIcon(WCClass.getImageResource("tree/node_audio_e.gif"));
			iconAudio_F = new ImageIcon(WCClass.getImageResource("tree/node_audio_f.gif"));
			iconAudio_S = new ImageIcon(WCClass.getImageResource("tree/node_audio_s.gif"));

			iconVideo = new ImageIcon(WCClass.getImageResource("tree/node_video.gif"));
			iconVideo_D = new ImageIcon(WCClass.getImageResource("tree/node_video_d.gif"));
			iconVideo_E = new ImageIcon(WCClass.getImageResource("tree/node_video_e.gif"));
			iconVideo_F = new ImageIcon(WCClass.getImageResource("tree/node_video_f.gif"));
			iconVideo_S = new ImageIcon(WCClass.getImageResource("tree/node_video_s.gif"));

			iconJava = new ImageIcon(WCClass.getImageResource("tree/node_java.gif"));
			iconJava_D = new ImageIcon(WCClass.getImageResource("tree/node_java_d.gif"));
			iconJava_E = new ImageIcon(WCClass.getImageResource("tree/node_java_e.gif"));
			iconJava_F = new ImageIcon(WCClass.getImageResource("tree/node_java_f.gif"));
			iconJava_S = new ImageIcon(WCClass.getImageResource("tree/node_java_s.gif"));

			iconArchive = new ImageIcon(WCClass.getImageResource("tree/node_archive.gif"));
			iconArchive_D = new ImageIcon(WCClass.getImageResource("tree/node_archive_d.gif"));
			iconArchive_E = new ImageIcon(WCClass.getImageResource("tree/node_archive_e.gif"));
			iconArchive_F = new ImageIcon(WCClass.getImageResource("tree/node_archive_f.gif"));
			iconArchive_S = new ImageIcon(WCClass.getImageResource("tree/node_archive_s.gif"));
			}
			catch(Exception e){}
		}
		
		/**
		 * This function is called by the system each time a node icon
		 * must be displayed.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
		                                              Object value,
		                                              boolean sel,
		                                              boolean expanded,
		                                              boolean leaf,
		                                              int row,
		                                              boolean hasFocus)
		{
			// Called first so the label, colors and default leaf or folder icon are in place. The
			// code below only replaces the icon, and keeps the default whenever no case picks one
			// (unknown m_nType or m_nFileType, or a null icon).
			super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);

			// prepare node icon

			WCDocNode cNode = null;
			ImageIcon iconToPaint = null;
			DefaultMutableTreeNode node = null;
			WCTreeNode treeNode = null;

			try{
			 // A value that is not a DefaultMutableTreeNode holding a WCTreeNode throws here and
			 // is drawn with the empty icon.
			 node = (DefaultMutableTreeNode)value;
			 treeNode = (WCTreeNode)node.getUserObject();
			 cNode = treeNode.m_cNode;
			}
			catch(Exception e)
			{
			  setIcon( iconEmpty );
			  return this;
			}

			if (cNode == null)
			{
			  setIcon( iconEmpty );
			  return this;
			}

			switch(cNode.m_nType)
			{
				case 2:

					// uses folder icons if in folder display mode

					switch(cNode.m_nFileType)
					{
						case 1:  // normal file

							// Check order sets priority: being selected for the next download
							// beats status 3, which beats status 5, which beats the not-downloaded
							// state. Reordering changes which icon a node in several states shows.
							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconFolder_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconFolder_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconFolder_F;break;}

							// Statuses 2 and 4 both count as downloaded; any other value,
							// including unknown ones, shows the _D icon.
							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconFolder_D;
								break;
							}

							// else successful

							switch (cNode.getNodeFolderLevel() % 4)
							{
							  case 0:iconToPaint = (expanded ? iconFolder1_Exp : iconFolder1);break;
							  case 1:iconToPaint = (expanded ? iconFolder2_Exp : iconFolder2);break;
							  case 2:iconToPaint = (expanded ? iconFolder3_Exp : iconFolder3);break;
							  case 3:iconToPaint = (expanded ? iconFolder4_Exp : iconFolder4);break;
							}
						break;

						case 32:			// script file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconJava_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconJava_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconJava_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconJava_D;break;
							}

							iconToPaint = iconJava;
							break;

						default:			// all other file types

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconLink_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconLink_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconLink_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconLink_D;break;
							}

							iconToPaint = iconLink;
							break;
						}
					break;

			case 3:

					// uses file icons according to file type

					switch (cNode.m_nFileType)
					{
						case 2:			// image file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)
								{iconToPaint = iconImage_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)
								{iconToPaint = iconImage_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconImage_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconImage_D;break;
							}

							iconToPaint = iconImage;
							break;

						case 8:			// audio file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconAudio_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconAudio_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconAudio_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconAudio_D;break;
							}

							iconToPaint = iconAudio;
							break;

						case 16:			// video file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconVideo_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconVideo_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconVideo_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconVideo_D;break;
							}

							iconToPaint = iconVideo;
							break;

						case 256:				// zipped file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconArchive_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconArchive_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconArchive_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconArchive_D;break;
							}

							iconToPaint = iconArchive;
							break;

						case 32:			// script file

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconJava_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconJava_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconJava_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconJava_D;break;
							}

							iconToPaint = iconJava;
							break;

						case 128:			// file folder

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconFolder_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconFolder_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconFolder_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconFolder_D;break;
							}

							// Downloaded file folders of type 3 always use folder2, whatever their
							// depth or expansion.
							iconToPaint = iconFolder2;
							break;

						default:  // uses 'normal' icon

							if (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED)  // selected for download
								{iconToPaint = iconLink_S;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FAILED)  // error
								{iconToPaint = iconLink_E;break;}

							if (cNode.getStatus() == WCDocNode.STATUS_FILTERED)
								{iconToPaint = iconLink_F;break;}

							if ((cNode.getStatus() != WCDocNode.STATUS_DOWNLOADED) && (cNode.getStatus() != WCDocNode.STATUS_OUTDATED))  // not downloaded
							{
								iconToPaint = iconLink_D;break;
							}

							iconToPaint = iconLink;
							break;
					}
					break;

			// The root always gets the root icon, whatever its status.
			case 1:	// root directory

					iconToPaint = iconRoot;
					break;
			}

			if (iconToPaint != null)
				setIcon( iconToPaint );

			return this;
		}
	}



	/**
	 * This constructor initializes this class.
	 * @param wcFrame main frame window object.
	 */
	public WCTree(WCFrame wcFrame)
	{
		// The no-argument JTree constructor fills the model with sample nodes. removeNodes below
		// replaces them with an empty placeholder root and relies on the model being a
		// DefaultTreeModel.
		m_wcFrame = wcFrame;
		m_wcDoc = null;

		// define tree icons

		setCellRenderer(new WCTreeRenderer());

		// hide root for the time being
		removeNodes();
		setShowsRootHandles(false);

		// popup menu
		createPopupMenu();
		// The popup trigger is checked on both press and release because platforms differ on which
		// of the two events is the trigger.
		addMouseListener(new MouseListener()
			{
				public void mousePressed(MouseEvent event)
				{
					if(WCTree.this.checkIfShowPopupMenu(event))
						WCTree.this.showPopupMenu(event);
				}
				public void mouseReleased(MouseEvent event)
				{
					if(WCTree.this.checkIfShowPopupMenu(event))
						WCTree.this.showPopupMenu(event);
				}
				public void mouseEntered(MouseEvent event)
				{
				}
				public void mouseExited(MouseEvent event)
				{
				}
				public void mouseClicked(MouseEvent event)
				{
					WCTree.this.process_mouseClicked(event);
				}
			}
		);
		// Enter opens the selected node the same way a double-click does.
		addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent event)
				{
					WCTree.this.process_keyPressed(event);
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
	 * This default initializes this object.
	 * It binds it to the document object that given as argument.
	 * @param wcDoc document object that will be linked to this control.
	 */
	public void setDocObject(WCDoc wcDoc)
	{
		m_wcDoc = wcDoc;
	}

	/**
	 * This method is called to remove all nodes from the tree.
	 */
	public void removeNodes()
	{
		// this function removes all tree nodes

		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;

		// get root object first

		DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode) treeModel.getRoot();
		// Old children are detached before the root is replaced. The new root holds a WCTreeNode
		// with no document node, so getSelNodesObjects ignores it and the renderer gives it the
		// empty icon.
		nodeRoot.removeAllChildren();

		treeModel.setRoot(new DefaultMutableTreeNode(new WCTreeNode("",null)));
		super.setShowsRootHandles(false);
		treeModel.reload();
	}

	/**
	 * This method returns the default Root node of this tree
	 * @return a refernce to the root tree node
	 */
	public DefaultMutableTreeNode getRoot()
	{
		// May return the placeholder root from removeNodes rather than a document root.
		return (DefaultMutableTreeNode)treeModel.getRoot();
	}

	/**
	 * This method sets a new root node and selects it.
	 * @return a reference to the newly created root node.
	 */
	public DefaultMutableTreeNode setRoot(String str,WCDocNode cNode)
	{
		// Root handles are left as they were; addNode turns them on when children arrive.
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;
		DefaultMutableTreeNode nodeRoot = new DefaultMutableTreeNode(new WCTreeNode(str,cNode));
		treeModel.setRoot(nodeRoot);

		selectRootNode();
		return nodeRoot;
	}

       /**
	* This method adds a new node to the tree under the given parent node.
	* @param str label of the node.
	* @param cNode a reference to the document node to insert.
	* @param nodeParent a reference to the parent tree node object.
	* @return a reference to newly created tree node object.
        */
	 public DefaultMutableTreeNode addNode(String str,WCDocNode cNode,DefaultMutableTreeNode nodeParent)
	 {

	  // Returns null when nodeParent is null, when the project hides file nodes, or when an
	  // exception is thrown. The child is attached with DefaultMutableTreeNode.add, which fires no
	  // model event, so the view only shows it after an ancestor is reloaded, as updateNodes and
	  // addLink do. In folder-only mode the caller stores the null, so children of a skipped node
	  // find a null parent tree node and are skipped too.
	  DefaultMutableTreeNode nodeChild = null;

	  try{

	  if (nodeParent == null) return null;

	  // must always show root handles
	   setShowsRootHandles(true);

	   // if showing folders files, doesn't show the file nodes ...

      if (  (m_wcDoc.m_wcProjectData.getTreeFileTypes() == 1)
			&& (! ((cNode.m_nType == 1) || (cNode.m_nFileType == 1)) )  )
	 	   return null;

       // add a nod using this type

       nodeChild = new DefaultMutableTreeNode(new WCTreeNode(str,cNode));

	   nodeParent.add(nodeChild);
	  }
	  catch(Exception ex)
	  {
	  }

	  return nodeChild;
	 }


	/**
	 * Exepands the two first levels (root and its children) of this
	 * tree object.
	 */
	public void expandFirstNodes()
	{
		// expand root and first node
		expandRow(0);
		// Row 1 only exists after row 0 is expanded, so the order matters; a root with no children
		// leaves nothing more to expand.
		expandRow(1);
	}


	/**
	 * This method refreshes the tree node attached to a given document node,
	 * adding it to the tree if it doesn't exist yet.
	 * This is useful when the node struture has changed, and we want
	 * to update the tree view to reflect the change.
	 * @param cNode a reference to the document node which tree node will be replaced.
	 * @param bRecursive specifies if the child and the next nodes must also be replaced.
	 * @param nTreeDisplay specifies how the tree must be expanded.
         */
	public boolean updateTreeNode(boolean bRecursive,WCDocNode cNode,int nTreeDisplay)
	{
		if (cNode == null) return false;

	 // walk the html tree. At each node, create the tree entry

	  return updateNodes(bRecursive,cNode,cNode,nTreeDisplay);
	}

	/**
	 * This is the private helper function that recursively does the tree update.
	 * It uses the tree node attached to each document node.
	 */
	private boolean updateNodes(boolean bRecursive,WCDocNode cNode,WCDocNode cParent,int nTreeDisplay)
	{
		try {

			// cParent stays the start node through the whole recursion and only keeps the walk
			// from leaving the start node's sibling chain. A parent is handled before its
			// children, so its tree node exists by the time a child is added under it. Recursion
			// nests once per sibling as well as once per level.
			if (cNode == null) return false;

         // if no tree node assigned, must get the parent node and add that node
         // else only must replace node

         if (cNode.m_treeNode == null)
         {
         	WCDocNode cParentNode;

         	// not yet a node
			if((cParentNode = cNode.m_cParentNode) != null)
			{
				// A document node with no parent gets no tree node here. If the parent has no tree
				// node, addNode returns null and this stays null, so a later update tries again.
				cNode.m_treeNode = addNode(cNode.m_strTitle,cNode,cParentNode.m_treeNode);
			}
		  }
	     else
	     {
			// repaces the user objects
			WCTreeNode newNode = new WCTreeNode(cNode.m_strTitle,cNode);
			// Replacing the user object picks up a changed title. The reload then repaints this
			// subtree, including children added with addNode since the last reload, and
			// descendants of this node lose their expanded state.
			cNode.m_treeNode.setUserObject(newNode);

			((DefaultTreeModel) treeModel).reload(cNode.m_treeNode);
	     }

		 // iterates on each child if we do a recursive update

		 if (bRecursive)
		 {
				 // walk the children

				  if (cNode.m_cChildNode != null)
				  {
					 updateNodes(bRecursive,cNode.m_cChildNode,cParent,nTreeDisplay);
				  }

				  // walk across siblings only if this is not the start node

				  if (  (cNode != cParent) && (cNode.m_cNextNode != null) )
					updateNodes(bRecursive,cNode.m_cNextNode,cParent,nTreeDisplay);

		 }
		}
		catch(Exception e)
		{
		}
		// Returns true even when an exception cut the walk short.
		return true;
	}

	/**
	 * This method will expand or collapse the node passed as parameter.
	 * @param nodeToExpand a reference to a node that will be expanded.
	 * @param nTreeDisplay specifies how the tree must be expanded.
	 */
	private void expandTree(DefaultMutableTreeNode nodeToExpand,int nTreeDisplay)
	{
		// Values 2 and 3 both collapse; any value other than 1, 2 or 3 leaves the node as it is.
		if (nTreeDisplay == 1)
			expandPath(  new TreePath(nodeToExpand.getPath() )   );
		else
		if (nTreeDisplay == 2)
			collapsePath(  new TreePath(nodeToExpand.getPath() )   );
		else
		if (nTreeDisplay == 3)
			collapsePath(  new TreePath(nodeToExpand.getPath() )   );
	}

	/**
	 * This is a private and recusrive method called to expand the entire tree starting
	 * from the root or from a node.
	 * It will expand the node tree or only the node passed as parameter.
	 * @param nodeToExpand a reference to a node that will be expanded.
	 */
	private void expandTreeNode(DefaultMutableTreeNode nodeToExpand)
	{
	 // Visits the node, then its first child, then its next sibling, so one call covers the whole
	 // subtree and every later sibling.
	 if (nodeToExpand == null) return;

	 expandPath(  new TreePath(nodeToExpand.getPath() )   );

	 if (nodeToExpand.getChildCount() != 0)
	   expandTreeNode(  (DefaultMutableTreeNode)nodeToExpand.getChildAt(0) );

	 if (nodeToExpand.getNextSibling() != null)
	   expandTreeNode(nodeToExpand.getNextSibling());
	}

	/**
	 * This is a public method called to expand the entire tree starting
	 * from the root or from a node.
	 * It will expand the node tree or only the node passed as parameter.
	 */
	public void expandAllNodes()
	{
	 // The root has no siblings, so this expands exactly the whole tree.
	 expandTreeNode( getRoot() );
	 selectRootNode();
	}

	/**
	 * This method collapses and shows only the root node
	 */
	public void collapseAllNodes()
	{
	 DefaultMutableTreeNode nodeRoot = getRoot();
	 if (nodeRoot == null)  return;

	 // Only the root path is collapsed, which hides every other row.
	 collapsePath(  new TreePath( nodeRoot.getPath() )   );
	}

	/**
	 * This method selects the root node displayed as the first
	 * visible node.
	 */
	public void selectRootNode()
	{
	 DefaultMutableTreeNode nodeRoot = getRoot();
	 if (nodeRoot == null) return;

	  TreePath selectedPath = new TreePath( nodeRoot.getPath() );
	 setSelectionPath(selectedPath);
	 scrollPathToVisible(selectedPath);
	}

	/**
	 * This method retrieves the properties of the selected node and displays
	 * them in a dialog, handling property change when appropriate.
	 */
	public void showNodeProperties()
	{
		// With one node the dialog shows its fields and allows edits, and a root node is sent to
		// showRootNodeProperties instead. With several, only the summed size is shown and edits
		// are disallowed.
		WCDocNode cNode = null;
		boolean bMultipleSelected = false;

		// handles selection source here

		Vector vObjects = getSelNodesObjects();
		if (vObjects.size() == 0) return;
		if (vObjects.size() > 1)
			bMultipleSelected = true;

		// else create property dialog, show it, and handles change

		WCDialogs.WCPropDlg dlg = new WCDialogs.WCPropDlg(m_wcFrame,true);

		if (bMultipleSelected == false)
		{
			cNode = (WCDocNode)vObjects.get(0);
			if (cNode == null) return;

			if (cNode.m_nType == 1)
			{
				showRootNodeProperties();
				return;
			}

			boolean bIsPartial = ((cNode.getStatus() == WCDocNode.STATUS_FAILED) && (cNode.getSubStatusCode() == WCDocNode.CODE_BROKEN_OFF));
			dlg.m_strTitle = cNode.getTitle();
			dlg.m_strURL = cNode.getURL();
			dlg.m_strFileName = cNode.getFileName();
			dlg.m_strStatus = cNode.getStatusDescription();
			dlg.m_strFileSize = m_wcDoc.getFileSizeString(cNode.m_dwFileSize,false,bIsPartial);
			dlg.m_strLevel = Integer.toString(cNode.m_nLinkLevel);
			dlg.m_bInitChange = false;
			dlg.m_bAllowChange = true;
		}
		else
		{
			long lSize = 0;

			// Roots are skipped so their size is not summed. For example, files of 1000, 2000 and
			// 500 give 3500.
			for (int iDex=0; iDex < vObjects.size(); iDex++)
			{
				cNode = (WCDocNode)vObjects.get(iDex);
				if (cNode == null) continue;
				if (cNode.m_nType == 1) continue;

				lSize += cNode.m_dwFileSize;
			}

			dlg.m_strTitle = "";
			dlg.m_strURL = "";
			dlg.m_strFileName = "";
			dlg.m_strStatus = "";
			dlg.m_strFileSize = m_wcDoc.getFileSizeString(lSize,false);
			dlg.m_strLevel = "";
			dlg.m_bInitChange = false;
			dlg.m_bAllowChange = false;
		}

		dlg.updateData(false);
		dlg.showDialog();

		// Changes are applied only after OK, and only for a single editable node.
		if (dlg.getFinishedOK() == false) return;

		// check if should change the data

		if (dlg.m_bAllowChange == false) return;
		if (bMultipleSelected == true) return;
		if (cNode == null) return;

		// Only a title change refreshes the tree node, since the title is the label; URL and file
		// name changes only mark the document changed.
		if(dlg.m_strTitle.compareTo(cNode.getTitle())!=0)
		{
			cNode.setTitle(dlg.m_strTitle);
			m_wcDoc.setDocIsChanged(true);
			updateTreeNode(false,cNode,m_wcDoc.m_wcProjectData.getTreeUpdateState());
		}
		if(dlg.m_strURL.compareTo(cNode.getURL())!=0)
		{
			cNode.setURL(dlg.m_strURL);
			m_wcDoc.setDocIsChanged(true);
		}
		if(dlg.m_strFileName.compareTo(cNode.getFileName())!=0)
		{
			cNode.setFileName(dlg.m_strFileName);
			m_wcDoc.setDocIsChanged(true);
		}

	}


	/**
	 * This method displays the root node properties: the found, downloaded,
	 * filtered and error link counts and the total size.
	 */
	public void showRootNodeProperties()
	{
		// Runs only when exactly one node of type 1 is selected; otherwise it returns without
		// showing anything.
		WCDocNode cNode = null;
		WCMisc valDownloaded;
		WCMisc valSize;
		WCMisc valErr;
		WCMisc valFiltered;
		WCMisc valLinks;

		boolean bMultipleSelected = false;

		// handles selection source here

		Vector vObjects = getSelNodesObjects();
		if (vObjects.size() == 0) return;
		if (vObjects.size() > 1)
			bMultipleSelected = true;
		if (bMultipleSelected == true)  return;

		WCDialogs.WCPropRootDlg dlg = new WCDialogs.WCPropRootDlg(m_wcFrame,true);

		cNode = (WCDocNode)vObjects.get(0);
		if (cNode == null) return;
		if (cNode.m_nType != 1)
			return;

		// gets the data

		valLinks = new WCMisc();
		valDownloaded = new WCMisc();
		valSize = new WCMisc();
		valFiltered = new WCMisc();
		valErr = new WCMisc();

		// The WCMisc objects act as out-parameters, and findTreeInfo writes the counts into their
		// m_pInt fields. If it returns false, the dialog opens with its own defaults.
		if (m_wcDoc.findTreeInfo(valLinks.m_pInt,valDownloaded.m_pInt,valSize.m_pInt,valFiltered.m_pInt,valErr.m_pInt) == true)
		{
				dlg.m_strTitle = cNode.getTitle();
				dlg.m_strURL = m_wcDoc.m_wcProjectData.getProjectURL(0);
				dlg.m_strFoundLinks = Integer.toString(valLinks.m_pInt.m_nData);
				dlg.m_strDownlLinks = Integer.toString(valDownloaded.m_pInt.m_nData);
				dlg.m_strErrors = Integer.toString(valErr.m_pInt.m_nData);
				dlg.m_strFilteredLinks = Integer.toString(valFiltered.m_pInt.m_nData);
				dlg.m_strTotalSize = m_wcDoc.getFileSizeString(valSize.m_pInt.m_nData,false);
		}

		// update the dialog

		dlg.updateData(false);
		dlg.showDialog();
		return;
	}


	/**
	 * This method creates the default popup menu used by this tree.
	 */
	private void createPopupMenu() {

		// One try covers all items, so an exception stops the build at that point and leaves later
		// item fields null and out of the menu.
		try {
		  m_popupMenu = new JPopupMenu();
		  // A heavyweight popup is used so the menu is not drawn beneath heavyweight components.
		  m_popupMenu.setLightWeightPopupEnabled(false);

		  m_popupMenuBrowse = new JMenuItem("Browse Downloaded Files");
		  // On a Mac the items get no icons.
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuBrowse.setIcon(new ImageIcon(WCClass.getImageResource( "menu/browse.png" )));
		  m_popupMenuBrowse.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.browse_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuBrowse);

		  m_popupMenu.addSeparator();

		  m_popupMenuStartDownload = new JMenuItem("Start Download");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuStartDownload.setIcon(new ImageIcon(WCClass.getImageResource( "menu/start.png" )));
		  m_popupMenuStartDownload.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.startDownload_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuStartDownload);

		  m_popupMenuPauseDownload = new JMenuItem("Pause Download");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuPauseDownload.setIcon(new ImageIcon(WCClass.getImageResource( "menu/pause.png" )));
		  m_popupMenuPauseDownload.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.pauseDownload_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuPauseDownload);

		  m_popupMenuStopDownload = new JMenuItem("Stop Download");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuStopDownload.setIcon(new ImageIcon(WCClass.getImageResource( "menu/stop.png" )));
		  m_popupMenuStopDownload.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.stopDownload_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuStopDownload);

		  m_popupMenu.addSeparator();

		  m_popupMenuAddUrlFilter = new JMenuItem("Add URL Filter...");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		 	 m_popupMenuAddUrlFilter.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/empty.gif" )));
		  m_popupMenuAddUrlFilter.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.addUrlFilter_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuAddUrlFilter);

		  m_popupMenuSelect = new JCheckBoxMenuItem("Select for next download");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuSelect.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/empty.gif" )));
		  m_popupMenuSelect.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.select_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuSelect);

		  m_popupMenu.addSeparator();

		  m_popupMenuFind = new JMenuItem("Find...");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		 	 m_popupMenuFind.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/tree/find.png" )));
		  m_popupMenuFind.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.find_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuFind);

		  m_popupMenuAddLink = new JMenuItem("Add Link...");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuAddLink.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/tree/addlink.png" )));
		  m_popupMenuAddLink.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.addLink_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuAddLink);

		  m_popupMenuDeleteLink = new JMenuItem("Delete Link...");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuDeleteLink.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/tree/delete.png" )));
		  m_popupMenuDeleteLink.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.deleteLink_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuDeleteLink);

		  m_popupMenu.addSeparator();

		  m_popupMenuProperties = new JMenuItem("Properties...");
		  if (WCClass.getOsType() != WCClass.OS_MAC)
		  	m_popupMenuProperties.setIcon(new ImageIcon(WCClass.getImageResource( "toolbar/tree/properties.png" )));
		  m_popupMenuProperties.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e)
		      {
		        WCTree.this.properties_actionPerformed(e);
		      }
		     });
		  m_popupMenu.add(m_popupMenuProperties);

		}
		catch (Exception exception) {
		}

		return;
	}

	/**
	 * This function enables the popup menu according whether or not
	 * we have document/selection/etc.
	 */
	public void enablePopupMenuItems()
	{
		// Browse and Pause are not touched here and keep whatever enabled state they had.
		WCDocNode cNode = null;
		boolean bDisabled = false;
		boolean bSelected = false;
		boolean bIsDownloading = false;
		boolean bMultipleSelected = (this.getSelectionCount() > 1 ? true : false);

		if (  (m_wcDoc == null) || (m_wcDoc.isOpened() == false) )
		{
			bDisabled = true;
		}
		else
		{
			bIsDownloading = m_wcDoc.isDownloading();

			Vector vObjects = getSelNodesObjects();

			bSelected = false;
			// bSelected becomes true once any selected node is not a root; Add URL Filter and
			// Select need such a node.
			for (int iDex = 0; iDex < vObjects.size(); iDex++)
			{
				if  (  ((WCDocNode)vObjects.get(iDex)).m_nType != 1  ) {
					bSelected = true;
					break;
				}
			}

			// cNode is the first selected document node and may be the root; Delete and Properties
			// only need some selection.
			if (vObjects.size() > 0)
				cNode = (WCDocNode)vObjects.get(0);
			else
				cNode = null;
		}

		m_popupMenuStartDownload.setEnabled((bDisabled == false) && (!bIsDownloading) ? true : false);
		m_popupMenuStopDownload.setEnabled((bDisabled == false) && bIsDownloading ? true : false);
		m_popupMenuAddUrlFilter.setEnabled((bDisabled == false) && (cNode != null) && (bSelected) ? true : false);
		// Select stays disabled while downloading, even with a valid selection.
		m_popupMenuSelect.setEnabled((bDisabled == false) && (cNode != null) && (bSelected)? (!bIsDownloading) : false);
		// The check mark mirrors sub-status 1 of the first node, and only for a single selection.
		m_popupMenuSelect.setSelected((bDisabled == false) && (bMultipleSelected == false) && (cNode != null)  && (bSelected)? (cNode.getSubStatus() == WCDocNode.SUBSTATUS_SELECTED) : false);
		m_popupMenuFind.setEnabled((bDisabled) ? false : true);
		m_popupMenuAddLink.setEnabled((bDisabled) ? false : true);
		m_popupMenuDeleteLink.setEnabled(  ((bDisabled == false) && (cNode != null))  ? true : false);
		m_popupMenuProperties.setEnabled(  ((bDisabled == false) && (cNode != null))  ? true : false);
	}


	/**
	 * This method handles event received when pushing the mouse
	 * twice on the tree in order to launch the page directly.
	 */
	private void process_mouseClicked(MouseEvent e)
	{
		// A double-click opens the node, and consuming the event marks it handled for later
		// listeners.
		if (e.getClickCount() == 2)
		{
			showSelectedNodeURL();
			e.consume();
		}
	}

	/**
	 * This method handles event received when pressing the enter
	 * key in order to launch the page directly.
	 */
	private void process_keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
			showSelectedNodeURL();
	}

	/**
	 * This method retrieves the 'popup menu' mouse event and
	 * shows the menu if needed.
	 */
	private boolean checkIfShowPopupMenu(MouseEvent e)
	{
		return e.isPopupTrigger();
	}

	/**
	 * This method displays a popup menu for handling node
	 * specific actions.
	 */
	private void showPopupMenu(MouseEvent e)
	{
		// adjust according to state and selection
		enablePopupMenuItems();
		// Items are refreshed before each showing so they match the current document and
		// selection.
		m_popupMenu.show(this,e.getX(),e.getY());
	}

	/**
	 * This method retrieves the current selection node an will
	 * displays it in the default browser.
	 */
	private void showSelectedNodeURL()
	{
		String strURL;

		// With several nodes selected, getSelectionPath gives only the first selected path.
		TreePath path = getSelectionPath();
		if (path == null) return;
		DefaultMutableTreeNode nodeSel = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (nodeSel == null) return;

		WCTreeNode treeNode = (WCTreeNode)nodeSel.getUserObject();
		if (treeNode == null) return;
		if (treeNode.m_cNode == null) return;

		WCDocNode cNode = treeNode.m_cNode;

		// if this is a root node, taking the first child node

		if (cNode.m_nType == 1)
			cNode = cNode.m_cChildNode;
		// A root stands in for its first child, and a root with no children opens nothing. A
		// non-empty file name is used before the URL.
		if (cNode == null) return;

		// if we have a file name, takes it only

		if (cNode.m_strFileName.length() != 0)
			strURL = cNode.m_strFileName;
		else
			strURL = cNode.m_strURL;

 	 // if we don't have an internal browser, or are forced to use the external,
 	 // we directly use the default browser

		 if ( (m_wcDoc.m_wcProjectData.getUseExtBrowser()) || (m_wcFrame.hasInternalBrowser() == false) )
		 	WCClass.showUrlInBrowser(strURL);
		 else
			 m_wcFrame.showURL(strURL);
	}

	/**
	  * This called from the tree popup menu, calls the browse callback.
	  */
	 public void browse_actionPerformed(ActionEvent event)
	 {
	  try{

	 // Exceptions are ignored, for example when no document is set.
	 m_wcDoc.showFirstPage(true);

	  }
	  catch(Exception e){};
	 }

     /**
	  * This called from the tree popup menu, calls the start
	  * download callback.
	  */
	 public void startDownload_actionPerformed(ActionEvent event)
	 {
		m_wcFrame.jMenuProjectStart_actionPerformed(event);
	 }

     /**
      * This called from the tree popup menu, calls the pause download callback.
      */
     public void pauseDownload_actionPerformed(ActionEvent event)
     {
        m_wcFrame.jMenuProjectPause_actionPerformed(event);
     }

     /**
	   * This called from the tree popup menu, calls the stop download callback.
	   */
	 public void stopDownload_actionPerformed(ActionEvent event)
	 {
		m_wcFrame.jMenuProjectStop_actionPerformed(event);
	 }

     /**
	   * This called from the tree popup menu, calls the add URL filter callback.
	   */
	 public void addUrlFilter_actionPerformed(ActionEvent event)
	 {
		m_wcFrame.jMenuProjectAddUrlFilter_actionPerformed(event);
	 }

     /**
	   * This called from the tree popup menu, calls the select callback.
	   */
	 public void select_actionPerformed(ActionEvent event)
	 {
	   m_wcFrame.jMenuProjectSelectDownload_actionPerformed(event);
	 }

     /**
	   * This called from the tree popup menu, shows the find dialog.
	   */
	 public void find_actionPerformed(ActionEvent event)
	 {
	  // create the find dialog

	  WCDialogs.WCFindDlg dlg = new WCDialogs.WCFindDlg(m_wcFrame,true);
	  dlg.m_cTree = this;
	  dlg.updateData(false);
	  dlg.showDialog();

	}

	/**
	  * callback used by the find dialog
	  * @param strFind string to find
	  * @param nFindType find data in text or binary files
	  * @param bDown direction to search
	  */
	 public void callback_Find(String strFind,int nFindType,boolean bDown)
	{
     // The search starts from the first selected document node. A match that has no tree node,
     // such as a file hidden in folder-only mode, is reported the same way as no match.
     WCDocNode cFromNode = null;
     WCDocNode cFoundNode = null;

	 // the search starts at the first selected node

      Vector vObjects = getSelNodesObjects();
      if (vObjects.size() == 0) return;
      cFromNode = (WCDocNode)vObjects.get(0);

	  // now, starts the find
	  if ( (cFoundNode = m_wcDoc.findNode(strFind,nFindType,bDown,cFromNode) ) != null)
	  {
	  	DefaultMutableTreeNode treeNode;

		if ( (treeNode = findTreeNode(cFoundNode)) != null )
		{
			// select that node and scroll to make it visible
			if (treeNode != null)
				selectTreeNode(treeNode);
			return;
		}
	  }

	  // cannot find the text
	  String str;
	  // Type 4 gets the file wording of the message; every other type gets the text wording.
	  if (nFindType == 4)
		 str = "Can't find more matches for this file\n";
	  else
		 str = "Can't find more matches for this text\n";
	  str += strFind;

	  m_wcFrame.showMessage(str);
    }

	/**
	  * This called from the tree popup menu, adds new links under the selected node.
	  */
	  public void addLink_actionPerformed(ActionEvent event)
	  {
		// Blocked while a download runs unless it is paused, and for multiple selection. New nodes
		// go under the single selected node. The final updateTreeNode reloads that node's subtree,
		// which is what makes the new children visible.
		WCDocNode cNode = null;
		WCDocNode cNewNode = null;
		boolean bMultipleSelected = false;

	   // cannot allow changes while downloading

		if (  (m_wcDoc.isDownloading() == true) && (m_wcDoc.isPaused() == false) )  return;

		// handles selection source here

       Vector vObjects = getSelNodesObjects();
       if (vObjects.size() == 0) return;
       if (vObjects.size() > 1)  bMultipleSelected = true;
	   if (bMultipleSelected == true) return;
	   cNode = (WCDocNode)vObjects.get(0);

       // else create property dialog, show it, and handles change

       WCDialogs.WCPropDlg dlg = new WCDialogs.WCPropDlg(m_wcFrame,true);

       dlg.m_strTitle = "";
       dlg.m_strURL = "";
       dlg.m_strFileName = "";
       dlg.m_strStatus = "";
       dlg.m_strFileSize = "";
       dlg.m_strLevel = "";
       dlg.m_bInitChange = true;
       dlg.m_bAllowChange = true;

       dlg.updateData(false);
       dlg.showDialog();

       if (dlg.getFinishedOK() == false) return;

       // checks if the url is actually several separated by LF

       Vector vList = new Vector();
       int nUrls = 0;

	   if (m_wcDoc.decodeURL(dlg.m_strURL,vList) == true)
	   {
	   		nUrls = vList.size();
	   }

	   // nUrls is 0 both when decodeURL fails and when it yields no entries; in both cases the
	   // typed text is added as one URL.
	   if (nUrls == 0)
	   {
		   // creates a new node
		   cNewNode = m_wcDoc.addNewNode(dlg.m_strURL,dlg.m_strTitle,cNode);

		   if (cNewNode != null)
		   {
		   	// addNode returns null if the parent has no tree node or file nodes are hidden; the
		   	// document node is still added.
		   	cNewNode.m_treeNode = addNode(cNewNode.m_strTitle,cNewNode,cNode.m_treeNode);
		   	}
		   }
	   else
	   {
	   	// Every decoded URL gets the same title from the dialog.
	   	for (int iDex=0; iDex < nUrls; iDex++)
	   	{
	   		String strURL = (String)vList.get(iDex);

		   // creates a new node
		   cNewNode = m_wcDoc.addNewNode(strURL,dlg.m_strTitle,cNode);

		   // updates tree
		   if (cNewNode != null)
		   	cNewNode.m_treeNode = addNode(cNewNode.m_strTitle,cNewNode,cNode.m_treeNode);

		   }
		  }

       // update the tree
       updateTreeNode(false,cNode,m_wcDoc.m_wcProjectData.getTreeUpdateState());
      }

     /**
	   * This called from the tree popup menu, deletes the selected links.
	   */
	  public void deleteLink_actionPerformed(ActionEvent event)
	  {
		WCDocNode cNode = null;
		WCDocNode cNextNode = null;
		boolean bMultipleSelected = false;
		boolean bDelFiles = false;
		boolean bAnyFiles = false;
		boolean bAnyChild = false;

	   // cannot allow changes while downloading

		if (  (m_wcDoc.isDownloading() == true) && (m_wcDoc.isPaused() == false) )  return;

		// handles selection source here

		try{

	   Vector vList = null;
	   Vector vObjects = null;
       Vector vSelNodes = getSelTreeNodes();
       if (vSelNodes.size() == 0) return;

       vList = vSelNodes;
       // vList and vObjects are paired by index below. That pairing holds only when every selected
       // tree node carries a document node, because getSelNodesObjects drops those that don't.
       vObjects = getSelNodesObjects();
       if (vObjects.size() == 0) return;

		// get pointer to first selected node

		cNode = null;
		cNextNode = null;

		   if (vObjects.size() > 1)  bMultipleSelected = true;

		   	if (bMultipleSelected == false)
			{
				cNode = (WCDocNode)vObjects.get(0);
				if (cNode == null) return;
			    // A lone root is never deleted.
			    if (cNode.m_nType == 1) return;

		   		bAnyChild = (cNode.m_cChildNode != null);
			   	bAnyFiles = m_wcDoc.fileExists(cNode.m_strFileName);
		   	   }
		   	else
		   	{
		   		// first, find out of any files must be deleted

				for (int iDex=0; iDex < vObjects.size(); iDex++)
				{
				 // This loop only decides whether to ask about files, and stops at the first file
				 // that exists.
				 cNode = (WCDocNode)vObjects.get(iDex);
				 if (cNode != null)
				   if (m_wcDoc.fileExists(cNode.m_strFileName) == true)
				   {
						bAnyFiles = true;
						break;
				   	}
				  }
		   	 }

       // asks the user confirmation

	    String str;
	    if (bMultipleSelected == false)
	    {
	    	str = "Do you want to delete this link?\n";
	    	if (bAnyChild)
	    		str = "Do you want to delete this link \n and all its child links?\n";
	    	}
	    else
	    {
	      str = "Do you want to delete these links?\n";
	     }

          if (m_wcFrame.askQuestion(str) == false) return;

	      // also ask if want to delete downloaded file

	      bDelFiles = false;
	      if (bAnyFiles)
	      {
	      	str = "Do you also want to delete downloaded files?";
	      	bDelFiles = m_wcFrame.askQuestion(str);
	      	}

	   // get the tree node to select after the deletion

	   DefaultMutableTreeNode nodeSelNext = null;
	   DefaultTreeModel treeModel = (DefaultTreeModel)getModel();

	   if (bMultipleSelected == false)
	   {
	   		DefaultMutableTreeNode nodeSel = (DefaultMutableTreeNode)vList.get(0);

		   // The next selection is picked before removal, trying next sibling, previous sibling,
		   // parent, then root; once removed, the node has no siblings or parent to ask.
		   if ((nodeSelNext = nodeSel.getNextSibling()) == null)
			{
		   if ((nodeSelNext = nodeSel.getPreviousSibling()) == null)
			{
		   if ((nodeSelNext = (DefaultMutableTreeNode)nodeSel.getParent()) == null)
			{
			nodeSelNext = getRoot();
		   }
		  }
		 }

	   		// deletes this tree node (this does not remove the document object)

	   		treeModel.removeNodeFromParent(nodeSel);

	   		// now, select the next node
	   		if (nodeSelNext != null)
				selectTreeNode(nodeSelNext);

	   		// The tree node is removed from the model first, then deleteTreeNode removes the
	   		// document node with its children and, if chosen, its files.
	   		cNode = (WCDocNode)vObjects.get(0);

		    // now, deletes linked tree object and files if exists, plus all childs
		    m_wcDoc.deleteTreeNode(cNode,bDelFiles);
        }
        else
        {
        	// vList was filled from the selection before the loop, so selecting a neighbour here
        	// does not change which nodes are deleted. A neighbour that is itself in the list may
        	// be selected and then removed. An exception ends the loop, and nodes already removed
        	// stay removed.
        	for (int iDex=0; iDex < vList.size(); iDex++)
        	{
	             DefaultMutableTreeNode nodeSel = (DefaultMutableTreeNode)vList.get(iDex);
	             // the root is never deleted, as with a lone root
	             if (nodeSel.getParent() == null) continue;

			   if ((nodeSelNext = nodeSel.getNextSibling()) == null)
				{
			   if ((nodeSelNext = nodeSel.getPreviousSibling()) == null)
				{
			   if ((nodeSelNext = (DefaultMutableTreeNode)nodeSel.getParent()) == null)
				{
				nodeSelNext = getRoot();
				}
			  }
			 }

	   		// deletes this tree node

	   		treeModel.removeNodeFromParent(nodeSel);

	   		// now, select the next node
	   		if (nodeSelNext != null)
				selectTreeNode(nodeSelNext);

	   		cNode = (WCDocNode)vObjects.get(iDex);

		    // now, deletes linked tree object and files if exists, plus all childs

		    m_wcDoc.deleteTreeNode(cNode,bDelFiles);
        	}
        }

      }
      catch (Exception e)
      {
      }
      }

     /**
	   * This called from the tree popup menu, calls the refresh callback.
	   */
	  public void refresh_actionPerformed(ActionEvent event)
	  {
		// refresh the contents tree

		m_wcFrame.refreshContentsTree();
	  }

      /**
	   * This called from the tree popup menu, calls the delete callback.
	   */
	  public void delete_actionPerformed(ActionEvent event)
	  {
		m_wcFrame.deleteContentsTree();
       }

      /**
	   * This called from the tree popup menu, calls the properties callback.
 	   */
 	  public void properties_actionPerformed(ActionEvent event)
 	  {
		showNodeProperties();
	  }

	 /**
	  * This method gets pointer to current selection objects and returs a vector
	  * containing the tree nodes objects selected.
	  * @return a vector containing pointer to the tree nodes currently selected in the tree.
	  */
	protected Vector getSelTreeNodes()
	{
	 // Returns an empty vector, never null, when nothing is selected.
	 DefaultMutableTreeNode nodeSel = null;
     Vector vList = new Vector();

	 // get all selected paths

	 TreePath[] paths = getSelectionPaths();
	 if (paths == null) return vList;

	 // copy each modes to vector

	 for (int iDex=0; iDex<paths.length; iDex++)
	 {
	 	nodeSel = (DefaultMutableTreeNode) paths[iDex].getLastPathComponent();
	 	if (nodeSel != null) vList.add(nodeSel);
	 	}

       return vList;
	}

	 /**
	  * This method gets pointer to current selection objects and returs a vector
	  * containing the document objects selected.
	  * @return a vector containing pointer to WCDocNodes currently selected in the tree.
	  */
	protected Vector getSelNodesObjects()
	{
	 // Skips nodes without a document node, such as the placeholder root, so the result may be
	 // shorter than the selection.
	 DefaultMutableTreeNode nodeSel = null;
	 WCTreeNode docNode = null;
     Vector vList = new Vector();

	 // get all selected paths

	 TreePath[] paths = getSelectionPaths();
	 if (paths == null) return vList;

	 // copy each modes to vector

	 for (int iDex=0; iDex<paths.length; iDex++)
	 {
	 	docNode = null;
	 	nodeSel = (DefaultMutableTreeNode) paths[iDex].getLastPathComponent();
	 	if (nodeSel != null)
			docNode = (WCTreeNode)nodeSel.getUserObject();
	 	if (docNode != null)
	 	{
	 		WCDocNode cNode = docNode.m_cNode;
		 	if (cNode != null)
		 		vList.add(cNode);
		 	}
		}
     return vList;
    }

	/**
	 * This method select the specified node (and unselect the previous)
	 * @param nodeSel a reference to the node that will be selected.
         */
	 private void selectTreeNode(DefaultMutableTreeNode nodeSel)
	 {
		// select that node

		 TreePath selectedPath = new TreePath(nodeSel.getPath());
		 // Replaces the whole selection with this one node.
		 setSelectionPath(selectedPath);

		// make it visible

		 selectedPath = new TreePath(nodeSel.getPath());
		 scrollPathToVisible(selectedPath);
	 }

	/**
     * This function retrieves pointer to the tree node attached
     * to a given document node.
     * @param cNode a reference to the document node.
     * @return a reference to the specified tree node.
	*/
	private DefaultMutableTreeNode findTreeNode(WCDocNode cNode)
	{
	 // gets the root node
	 // call the helper

	 DefaultMutableTreeNode nodeSel = getRoot();
	 // Matches by identity of the document node, not by equality, and searches each node, then its
	 // subtree, then its next siblings. Returns null when nothing matches or an exception occurs.
	 if (nodeSel == null) return null;

	 return findTreeNode(nodeSel,cNode);

	}

	/*
	 * This is the private helper function that walks recursively through
	 * the tree and retrieves pointer to the tree node attached
	 * to a given document node.
	*/
	private DefaultMutableTreeNode findTreeNode(DefaultMutableTreeNode nodeSel,WCDocNode cNode)
	{
	 DefaultMutableTreeNode nodeFound = null;
	 WCTreeNode docNode = null;
	 DefaultMutableTreeNode nodeChild = null;
	 DefaultMutableTreeNode nodeSelSave = null;

	 try{

	 if ((cNode == null) || (nodeSel == null))
	 	return null;

 // valid node

	 docNode = (WCTreeNode)nodeSel.getUserObject();
	 if (docNode != null)
	 {
	 	if (docNode.m_cNode == cNode)
	 		return nodeSel;
	 	}

     // doesn't have it, checks any child

	 if (nodeSel.getChildCount() != 0)
	 {
	   if ((nodeChild = (DefaultMutableTreeNode)nodeSel.getChildAt(0)) != null)
	   {
	   	if ( (nodeFound = findTreeNode(nodeChild,cNode)) != null)
	   		return nodeFound;
	   }
	 }

	    // now checks if match any sibling

	  if ((nodeSelSave = nodeSel.getNextSibling()) != null)
	   {
	   	if ( (nodeFound = findTreeNode(nodeSelSave,cNode)) != null)
	   		return nodeFound;
   	   }

	 // didn't found anything ...

	 return null;

	 }
	 catch (Exception e)
	 {
	 	return null;
	 }
  }

}
