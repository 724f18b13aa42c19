package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.ProjectFilesTest.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The projects tree (its popup, toolbar and .wcpl file) and the contents tree's edits (Add
 * Link, Delete Link, Find, Select for Next Download, Properties), driven through their menus.
 */
class TreesTest {

	@Test
	void projectsTreeOperationsAreKeptAcrossRestart() throws Exception {
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCProjectTree tree = frame.m_wcProjectTree;
		File a = writeProject(frame, home, "Alpha");
		File b = writeProject(frame, home, "Beta");
		File c = writeProject(frame, home, "Gamma");
		open(frame, a);
		open(frame, b);

		// New Folder, renamed in Properties, receives the project opened while it is selected
		onEdt(() -> popup(tree, tree.m_popupMenuNewFolder));
		later(() -> popup(tree, tree.m_popupMenuProperties));
		JDialog dlg = waitForDialog(d -> d instanceof WCDialogs.WCPrTreePropDlg);
		onEdt(() -> {
			((WCDialogs.WCPrTreePropDlg) dlg).m_cbChange.doClick();
			((WCDialogs.WCPrTreePropDlg) dlg).m_tfTitle.setText("Sites");
		});
		press(dlg, "Change");
		waitFor(() -> !dlg.isShowing());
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

	/**
	 * Delete Project File of a project that is not open: with Yes to the second question the
	 * project is opened to delete its downloaded files, and the open one comes back.
	 */
	@Test
	void deleteProjectFileAsksAboutDownloadedFiles() throws Exception {
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCProjectTree tree = frame.m_wcProjectTree;
		File a = writeProject(frame, home, "Alpha");
		File b = writeProject(frame, home, "Beta");
		File c = writeProject(frame, home, "Gamma");
		open(frame, a);
		open(frame, b);
		open(frame, c);

		onEdt(() -> select(tree, "Alpha"));
		later(() -> popup(tree, tree.m_popupMenuDeleteProjectFile));
		answer("delete this project file", "Yes");
		answer("delete downloaded files", "Yes");
		assertFalse(a.exists());
		assertEquals("Gamma", frame.m_wcDoc.getRootNode().getTitle());
		assertEquals(c.getPath(), frame.m_wcDoc.getProjectFileName());
		assertFalse(Files.exists(home.resolve("Alpha/a")), "files and the folder they left empty");
		assertTrue(Files.exists(home.resolve("Gamma/a/page.html")));

		onEdt(() -> select(tree, "Beta"));
		later(() -> popup(tree, tree.m_popupMenuDeleteProjectFile));
		answer("delete this project file", "Yes");
		answer("delete downloaded files", "No");
		assertFalse(b.exists());
		assertTrue(Files.exists(home.resolve("Beta/a/page.html")));
		assertEquals("All Projects{Gamma[" + c + "]}", dumpProjects(tree.getRoot()));
		dispose(frame);
	}

	@Test
	void addLinkAddsTheTypedUrlsUnderTheSelectedNode() throws Exception {
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		makeProject(frame, home);
		doc.setDocIsChanged(false);
		WCDocNode a = doc.getRootNode().m_cChildNode;

		selectNodes(frame, a);
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuAddLink));
		JDialog dlg = waitForDialog(d -> d instanceof WCDialogs.WCPropDlg);
		onEdt(() -> {
			// lines pasted into the field arrive as spaces
			((WCDialogs.WCPropDlg) dlg).m_tfURL.setText("http://127.0.0.1:1/a/n1.html\nhttp://127.0.0.1:1/a/n2.html");
			((WCDialogs.WCPropDlg) dlg).m_tfTitle.setText("New");
		});
		press(dlg, "Change");
		waitFor(() -> !dlg.isShowing());
		onEdt(() -> { });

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
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		makeProject(frame, home);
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
		selectNodes(frame, page);
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuDeleteLink));
		answer("and all its child links", "Yes");
		answer("delete downloaded files", "No");
		waitFor(() -> a.m_cChildNode == gone);
		assertTrue(Files.exists(x));
		assertEquals(1, a.m_treeNode.getChildCount());

		// with the files: the folder left empty goes, the one with another file stays
		selectNodes(frame, n[0]);
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuDeleteLink));
		answer("and all its child links", "Yes");
		answer("delete downloaded files", "Yes");
		waitFor(() -> b.m_cChildNode == null);
		assertFalse(Files.exists(b1) || Files.exists(b2) || Files.exists(b2.getParent()));
		assertTrue(Files.exists(kept));

		// several links at once
		selectNodes(frame, gone, a, b);
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuDeleteLink));
		answer("delete these links", "Yes");
		answer("delete downloaded files", "No");
		waitFor(() -> doc.getRootNode().m_cChildNode == null);
		assertEquals(0, frame.m_wcTree.getRoot().getChildCount());
		assertTrue(doc.saveBeforeClosing());
		dispose(frame);
	}

	@Test
	void findSelectsTheMatchesAndSaysWhenThereAreNoMore() throws Exception {
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		WCTree t = frame.m_wcTree;
		makeProject(frame, home);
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
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		WCTree t = frame.m_wcTree;
		makeProject(frame, home);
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
		Path home = Files.createTempDirectory("wctree");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		WCTree t = frame.m_wcTree;
		makeProject(frame, home);
		WCDocNode a = doc.getRootNode().m_cChildNode;
		WCDocNode page = a.m_cChildNode;

		selectNodes(frame, doc.getRootNode());
		later(() -> popup(t, t.m_popupMenuProperties));
		WCDialogs.WCPropRootDlg root = (WCDialogs.WCPropRootDlg) waitForDialog(d -> d instanceof WCDialogs.WCPropRootDlg);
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

	static void popup(WCProjectTree tree, javax.swing.JMenuItem item) {
		tree.enablePopupMenuItems();
		assertTrue(item.isEnabled(), item.getText());
		item.doClick();
	}

	static void popup(WCTree tree, javax.swing.JMenuItem item) {
		tree.enablePopupMenuItems();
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
		later(() -> popup(frame.m_wcTree, frame.m_wcTree.m_popupMenuProperties));
		WCDialogs.WCPropDlg dlg = (WCDialogs.WCPropDlg) waitForDialog(d -> d instanceof WCDialogs.WCPropDlg);
		String str = dlg.m_tfStatus.getText() + " / " + dlg.m_tfFileSize.getText() + " / " + dlg.m_tfLevel.getText();
		press(dlg, "Close");
		waitFor(() -> !dlg.isShowing());
		return str;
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
