package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.ProjectFilesTest.*;
import static wc.UiTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The projects tree (its popup, toolbar and .wcpl file) and the contents tree's edits (Add
 * Link, Delete Link, Find, Select for Next Download, Properties), driven through their menus.
 */
class TreesTest {

	Path home;
	WCFrame frame;
	WCDoc doc;

	@Test
	void projectsTreeOperationsAreKeptAcrossRestart() throws Exception {
		File[] abc = startWithProjects(2);
		File a = abc[0], b = abc[1], c = abc[2];
		WCProjectTree tree = frame.m_wcProjectTree;

		// New Folder on the root, renamed in Properties, receives the project opened while it is
		// selected
		onEdt(() -> {
			select(tree, "All Projects");
			popup(tree, tree.m_popupMenuNewFolder);
		});
		WCDialogs.WCPrTreePropDlg dlg = openDialog(() -> popup(tree, tree.m_popupMenuProperties), WCDialogs.WCPrTreePropDlg.class);
		onEdt(() -> {
			dlg.m_cbChange.doClick();
			dlg.m_tfTitle.setText("Sites");
		});
		close(dlg, "Change");
		open(frame, c);

		// a folder deleted, a project removed from the tree only
		onEdt(() -> {
			select(tree, "Beta");
			popup(tree, tree.m_popupMenuNewFolder);
		});
		later(() -> popup(tree, tree.m_popupMenuDeleteFolder));
		answer("delete this folder", "Yes");
		waitFor(() -> !dumpProjects(tree.getRoot()).contains("New Folder"));
		onEdt(() -> select(tree, "Alpha"));
		later(() -> popup(tree, tree.m_popupMenuDeleteProjectRef));
		answer("remove this project from the tree", "Yes");
		waitFor(() -> !dumpProjects(tree.getRoot()).contains("Alpha"));

		String strTree = "All Projects{Beta[" + b + "]Sites{Gamma[" + c + "]}}";
		assertEquals(strTree, dumpProjects(tree.getRoot()));
		assertTrue(a.exists());
		exit(frame);

		WCFrame frame2 = start(home);
		assertNotNull(frame2.m_wcDoc.getRootNode(), "Gamma loaded again");
		assertEquals(strTree, dumpProjects(frame2.m_wcProjectTree.getRoot()));

		// Load opens the selected project
		onEdt(() -> {
			select(frame2.m_wcProjectTree, "Beta");
			frame2.buttonProjectsLoad_actionPerformed(null);
		});
		assertEquals("Beta", frame2.m_wcDoc.getRootNode().getTitle());
		assertEquals(b.getPath(), frame2.m_wcDoc.getProjectFileName());
		dispose(frame2);
	}

	/** Project Settings from the popup of a project that isn't open show and keep its own settings. */
	@Test
	void projectSettingsOfAProjectThatIsNotOpen() throws Exception {
		File a = startWithProjects(2)[0];
		WCProjectTree tree = frame.m_wcProjectTree;
		onEdt(() -> select(tree, "Alpha"));
		WCProjectSettings dlg = openDialog(() -> popup(tree, tree.m_popupMenuProjectSettings), WCProjectSettings.class);
		assertEquals("Alpha", findAll(dlg, JTextField.class).get(0).getText());
		close(dlg, "OK");
		assertEquals(a.getPath(), frame.m_wcDoc.getProjectFileName());
		assertEquals("Alpha", frame.m_wcDoc.m_wcProjectData.getProjectTitle());
		assertEquals(home.resolve("Alpha").toString(), frame.m_wcDoc.m_wcProjectData.m_strProjectDir);
		dispose(frame);
	}

	/**
	 * Delete Project File of a project that is not open: with Yes to the second question the
	 * project is opened to delete its downloaded files, and the open one comes back.
	 */
	@Test
	void deleteProjectFileAsksAboutDownloadedFiles() throws Exception {
		File[] abc = startWithProjects(3);
		File a = abc[0], b = abc[1], c = abc[2];

		deleteProjectFile("Alpha", "Yes");
		assertFalse(a.exists());
		assertEquals("Gamma", frame.m_wcDoc.getRootNode().getTitle());
		assertEquals(c.getPath(), frame.m_wcDoc.getProjectFileName());
		assertFalse(Files.exists(home.resolve("Alpha/a")), "files and the folder they left empty");
		assertTrue(Files.exists(home.resolve("Gamma/a/page.html")));

		deleteProjectFile("Beta", "No");
		assertFalse(b.exists());
		assertTrue(Files.exists(home.resolve("Beta/a/page.html")));
		assertEquals("All Projects{Gamma[" + c + "]}", dumpProjects(frame.m_wcProjectTree.getRoot()));
		dispose(frame);
	}

	@Test
	void addLinkAddsTheTypedUrlsUnderTheSelectedNode() throws Exception {
		startWithSample();
		doc.setDocIsChanged(false);
		WCDocNode a = doc.getRootNode().m_cChildNode;

		selectNodes(frame, a);
		WCDialogs.WCPropDlg dlg = openDialog(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuAddLink), WCDialogs.WCPropDlg.class);
		onEdt(() -> {
			// lines pasted into the field arrive as spaces
			dlg.m_tfURL.setText("http://127.0.0.1:1/a/n1.html\nhttp://127.0.0.1:1/a/n2.html");
			dlg.m_tfTitle.setText("New");
		});
		close(dlg, "Change");

		WCDocNode n2 = a.getLastChildNode();
		WCDocNode n1 = n2.m_cPrevNode;
		assertEquals("http://127.0.0.1:1/a/n1.html", n1.getURL());
		assertEquals("http://127.0.0.1:1/a/n2.html", n2.getURL());
		assertEquals("New", n2.getTitle());
		assertEquals(1, n2.m_nLinkLevel);
		assertEquals(4, a.m_treeNode.getChildCount(), "shown in the tree");
		assertSame(n2, ((WCTree.WCTreeNode) ((DefaultMutableTreeNode) a.m_treeNode.getLastChild()).getUserObject()).m_cNode);
		assertTrue(doc.saveBeforeClosing());
		dispose(frame);
	}

	@Test
	void deleteLinkWithAndWithoutItsFiles() throws Exception {
		startWithSample();
		WCDocNode a = doc.getRootNode().m_cChildNode;
		WCDocNode b = a.m_cNextNode;
		WCDocNode page = a.m_cChildNode;
		WCDocNode gone = page.m_cNextNode;
		Path b1 = file(home, "b/one.html");
		Path b2 = file(home, "b/sub/two.html");
		Path kept = file(home, "b/other.txt");
		Path x = file(home, "a/deep/x.gif");
		file(home, "a/index.html");
		file(home, "a/page.html");
		WCDocNode[] n = new WCDocNode[1];
		onEdt(() -> {
			n[0] = setNode(doc.addNewNode("http://127.0.0.1:1/b/one.html", "", b), 2, b1, 10);
			setNode(doc.addNewNode("http://127.0.0.1:1/b/sub/two.html", "", n[0]), 2, b2, 20);
			page.m_cChildNode.m_strFileName = x.toString();
			frame.refreshContentsTree();
		});

		// a link and its child, the files kept
		deleteLinks("and all its child links", "No", page);
		waitFor(() -> a.m_cChildNode == gone);
		assertTrue(Files.exists(x));
		assertEquals(1, a.m_treeNode.getChildCount());

		// with the files: the folder left empty goes, the one with another file stays
		deleteLinks("and all its child links", "Yes", n[0]);
		waitFor(() -> b.m_cChildNode == null);
		assertFalse(Files.exists(b1) || Files.exists(b2) || Files.exists(b2.getParent()));
		assertTrue(Files.exists(kept));

		// several links at once
		deleteLinks("delete these links", "No", gone, a, b);
		waitFor(() -> doc.getRootNode().m_cChildNode == null);
		assertEquals(0, frame.m_wcTree.getRoot().getChildCount());
		assertTrue(doc.saveBeforeClosing());
		dispose(frame);
	}

	/**
	 * The document tree's deletes take only what they are given: deleteNodes a leaf that has a
	 * next sibling, deleteNode without its children a parent's only child, whose children then
	 * take its place.
	 */
	@Test
	void deletingOneNodeKeepsTheNodesAroundIt() throws Exception {
		startWithSample();
		WCDocTree tree = doc.m_wcDocTree;
		WCDocNode a = doc.getRootNode().m_cChildNode;
		WCDocNode page = a.m_cChildNode;
		WCDocNode gone = page.m_cNextNode;
		WCDocNode x = page.m_cChildNode;
		WCDocNode[] y = new WCDocNode[1];
		onEdt(() -> {
			doc.addNewNode("http://127.0.0.1:1/a/new.html", "New", a);
			y[0] = doc.addNewNode("http://127.0.0.1:1/a/deep/y.gif", "y.gif", x);
		});
		String strB = a.m_cNextNode.getTitle();
		int nNodes = tree.getTreeNodesOuant();

		tree.deleteNodes(gone);
		assertEquals("Sample Site{" + a.getTitle() + "{A page{x.gif{y.gif}}New}" + strB + "}", titles(doc.getRootNode()));
		assertEquals(nNodes - 1, tree.getTreeNodesOuant());

		assertTrue(tree.deleteNode(x, doc, false, false));
		assertEquals("Sample Site{" + a.getTitle() + "{A page{y.gif}New}" + strB + "}", titles(doc.getRootNode()));
		assertSame(page, y[0].m_cParentNode);
		assertEquals(nNodes - 2, tree.getTreeNodesOuant());
		dispose(frame);
	}

	@Test
	void findSelectsTheMatchesAndSaysWhenThereAreNoMore() throws Exception {
		startWithSample();
		WCTree t = frame.m_wcTree;
		WCDocNode page = doc.getRootNode().m_cChildNode.m_cChildNode;
		WCDocNode gone = page.m_cNextNode;

		onEdt(() -> t.callback_Find("page", 1, true));	// titles, from the root
		assertSame(page, frame.getSelectedDocNode());
		onEdt(() -> t.callback_Find("PAGE", 1, true));
		assertSame(gone, frame.getSelectedDocNode());
		later(() -> t.callback_Find("page", 1, true));
		answer("Can't find more matches for this text\npage", "OK");
		assertSame(gone, frame.getSelectedDocNode());

		onEdt(() -> t.callback_Find("page", 1, false));	// up
		assertSame(page, frame.getSelectedDocNode());
		onEdt(() -> t.callback_Find("x.gif", 2, true));	// URLs
		assertSame(page.m_cChildNode, frame.getSelectedDocNode());
		later(() -> t.callback_Find("GONE", 2 | 16, true));	// matching case
		answer("Can't find more matches", "OK");
		dispose(frame);
	}

	@Test
	void selectForNextDownloadSelectsAndUnselects() throws Exception {
		startWithSample();
		WCTree t = frame.m_wcTree;
		WCDocNode page = doc.getRootNode().m_cChildNode.m_cChildNode;
		WCDocNode gone = page.m_cNextNode;
		doc.setDocIsChanged(false);

		selectNodes(frame, page);
		onEdt(() -> popup(t, t.m_popupMenuSelect));
		assertEquals(1, page.getSubStatus());
		assertTrue(doc.saveBeforeClosing());
		onEdt(() -> t.enablePopupMenuItems());
		assertTrue(t.m_popupMenuSelect.isSelected(), "the menu shows it selected");
		onEdt(() -> popup(t, t.m_popupMenuSelect));
		assertEquals(0, page.getSubStatus());

		selectNodes(frame, doc.getRootNode(), page, gone);
		onEdt(() -> popup(t, t.m_popupMenuSelect));
		assertEquals(1, page.getSubStatus());
		assertEquals(1, gone.getSubStatus());
		assertEquals(0, doc.getRootNode().getSubStatus());
		dispose(frame);
	}

	@Test
	void propertiesShowTheTreeFigures() throws Exception {
		startWithSample();
		WCTree t = frame.m_wcTree;
		WCDocNode a = doc.getRootNode().m_cChildNode;
		WCDocNode page = a.m_cChildNode;

		selectNodes(frame, doc.getRootNode());
		WCDialogs.WCPropRootDlg root = openDialog(() -> popup(t, t.m_popupMenuProperties), WCDialogs.WCPropRootDlg.class);
		assertEquals("Sample Site", root.m_tfTitle.getText());
		assertEquals("http://127.0.0.1:1/a/", root.m_tfURL.getText());
		assertEquals("5 2 1 1", root.m_tfFoundLinks.getText() + " " + root.m_tfDownlLinks.getText() + " "
			+ root.m_tfErrors.getText() + " " + root.m_tfFilteredLinks.getText());
		assertEquals("3.2 KB (3,234 bytes)", root.m_tfTotalSize.getText());
		press(root, "Close");

		assertEquals("Downloaded / 2.0 KB (2,000 bytes) / 1", nodeProperties(frame, page));
		assertEquals("Error: the server replied 404 / 0 bytes / 1", nodeProperties(frame, page.m_cNextNode));
		assertEquals("Filtered: deeper than the link level limit / 0 bytes / 2", nodeProperties(frame, page.m_cChildNode));
		assertEquals("Not downloaded (selected for next download) / 0 bytes / 0", nodeProperties(frame, a.m_cNextNode));
		assertEquals(" / 3.2 KB (3,234 bytes) / ", nodeProperties(frame, a, page));
		dispose(frame);
	}

	//=================================================================

	/** The program started in a new home folder, with the sample project open. */
	void startWithSample() throws Exception {
		home = Files.createTempDirectory("wctree");
		frame = start(home);
		doc = frame.m_wcDoc;
		makeProject(frame, home);
	}

	/**
	 * The program started in a new home folder, with the projects Alpha, Beta and Gamma written
	 * there and the first nOpen of them opened in turn; returns their files.
	 */
	File[] startWithProjects(int nOpen) throws Exception {
		home = Files.createTempDirectory("wctree");
		frame = start(home);
		File[] files = { writeProject(frame, home, "Alpha"), writeProject(frame, home, "Beta"), writeProject(frame, home, "Gamma") };
		for (int i = 0; i < nOpen; i++)
			open(frame, files[i]);
		passLicenceNotice(frame);
		return files;
	}

	/** Delete Project File from the projects tree's popup, answering strFiles to deleting the files. */
	void deleteProjectFile(String strTitle, String strFiles) throws Exception {
		WCProjectTree tree = frame.m_wcProjectTree;
		onEdt(() -> select(tree, strTitle));
		later(() -> popup(tree, tree.m_popupMenuDeleteProjectFile));
		answer("delete this project file", "Yes");
		answer("delete downloaded files", strFiles);
	}

	/** Delete Link on the nodes: Yes to the question, strFiles to deleting their files. */
	void deleteLinks(String strQuestion, String strFiles, WCDocNode... nodes) throws Exception {
		selectNodes(frame, nodes);
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuDeleteLink));
		answer(strQuestion, "Yes");
		answer("delete downloaded files", strFiles);
	}

	static File writeProject(WCFrame frame, Path home, String strTitle) throws Exception {
		makeProject(frame, home.resolve(strTitle));
		WCDoc doc = frame.m_wcDoc;
		doc.m_wcProjectData.m_strProjectTitle = strTitle;
		doc.changeRootNodeTitle(strTitle);
		file(home, strTitle + "/a/index.html");
		file(home, strTitle + "/a/page.html");
		File file = home.resolve(strTitle + ".wcj").toFile();
		assertTrue(doc.saveProject(file.getPath()));
		doc.closeProject();
		return file;
	}

	static Path file(Path home, String strName) throws Exception {
		Path path = home.resolve(strName);
		Files.createDirectories(path.getParent());
		Files.writeString(path, strName);
		return path;
	}

	/**
	 * Opens as File > Open does and waits until the project is shown.
	 */
	static void open(WCFrame frame, File file) throws Exception {
		onEdt(() -> frame.fileOpen(file.getPath()));
		assertNotNull(frame.m_wcDoc.getRootNode());
	}

	/** Chooses the item from the tree's popup menu, as the menu shows it. */
	static void popup(JTree tree, JMenuItem item) {
		if (tree instanceof WCTree)
			((WCTree) tree).enablePopupMenuItems();
		else
			((WCProjectTree) tree).enablePopupMenuItems();
		assertTrue(item.isEnabled(), item.getText());
		item.doClick();
	}

	static void select(WCProjectTree tree, String strTitle) {
		Enumeration<?> e = tree.getRoot().depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject().toString().equals(strTitle)) {
				tree.setSelectionPath(new TreePath(node.getPath()));
				return;
			}
		}
		fail("no " + strTitle);
	}

	static void selectNodes(WCFrame frame, WCDocNode... nodes) throws Exception {
		onEdt(() -> {
			TreePath[] paths = new TreePath[nodes.length];
			for (int i = 0; i < nodes.length; i++)
				paths[i] = new TreePath(nodes[i].m_treeNode.getPath());
			frame.m_wcTree.setSelectionPaths(paths);
		});
	}

	/**
	 * Shows the nodes' properties and returns "status / size / level".
	 */
	static String nodeProperties(WCFrame frame, WCDocNode... nodes) throws Exception {
		selectNodes(frame, nodes);
		WCDialogs.WCPropDlg dlg = openDialog(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuProperties), WCDialogs.WCPropDlg.class);
		String str = dlg.m_tfStatus.getText() + " / " + dlg.m_tfFileSize.getText() + " / " + dlg.m_tfLevel.getText();
		close(dlg, "Close");
		return str;
	}

	/** "title", followed by "{children}" when the node has any. */
	static String titles(WCDocNode node) {
		StringBuilder sb = new StringBuilder(node.getTitle());
		if (node.m_cChildNode != null) {
			sb.append('{');
			for (WCDocNode child = node.m_cChildNode; child != null; child = child.m_cNextNode)
				sb.append(titles(child));
			sb.append('}');
		}
		return sb.toString();
	}

	/**
	 * "title[file]" for a project, "title{children}" for the root and folders.
	 */
	static String dumpProjects(DefaultMutableTreeNode node) {
		WCProjectTree.WCProjectTreeNode item = (WCProjectTree.WCProjectTreeNode) node.getUserObject();
		if (item.m_nNodeType == WCProjectTree.PRLIST_NODE_PROJECT)
			return item.m_strTitle + "[" + item.m_strProjectFileName + "]";
		StringBuilder sb = new StringBuilder(item.m_strTitle).append('{');
		for (int i = 0; i < node.getChildCount(); i++)
			sb.append(dumpProjects((DefaultMutableTreeNode) node.getChildAt(i)));
		return sb.append('}').toString();
	}
}
