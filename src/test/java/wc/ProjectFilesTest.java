/*
 * Tests saving, closing and reopening a project through the File menu of a started frame, and
 * compares what comes back with what went in. makeProject fills a WCProject with non-default
 * settings and builds a small node tree on the event thread. dump turns the node tree into text,
 * and assertSameProject compares the settings field by field, so one string comparison and one
 * call cover a whole reload. Menu items are chosen through fileMenu, which opens the File menu
 * before the click. Each test uses its own temporary folder and disposes its frame at the end.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/**
 * File > Save, Save As, Close, Open, Open Recent and the auto-load at start, driven through the
 * menus of a program started as WCClass starts it. The helpers serve TreesTest too.
 */
class ProjectFilesTest {

	@Test
	void savedProjectComesBackFromOpenRecentTheSame() throws Exception {
		// Each test has its own new temporary folder, used both as the home passed to start and as
		// the place for its project files.
		Path home = Files.createTempDirectory("wcprj");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		WCProject project = makeProject(frame, home);
		// The tree text is taken before any save so that every later load can be compared with it;
		// because makeProject ends with initTreeControl, the nodes are marked shown here.
		String strTree = dump(doc.getRootNode());
		File fileA = home.resolve("site.wcj").toFile();
		File fileB = home.resolve("copy.wcj").toFile();

		// The project has no file yet, so Save goes through the chooser; afterwards the chosen
		// file is the project's own file and the document counts as unchanged.
		saveWithChooser(frame, frame.jMenuFileSave, fileA);
		assertEquals(fileA.getPath(), doc.getProjectFileName());
		assertFalse(doc.saveBeforeClosing(), "saved");
		// fileB is checked only at the end, by loading it into a separate document.
		saveWithChooser(frame, frame.jMenuFileSaveAs, fileB);
		assertEquals(fileA.getPath(), doc.getProjectFileName(), "Save As keeps the project's own file");

		// Close can run straight on the event thread: nothing changed since the save, so no
		// question is expected.
		onEdt(fileMenu(frame, frame.jMenuFileClose));
		assertFalse(doc.isOpened());
		assertEquals("", doc.getProjectFileName());
		assertEquals(0, frame.m_wcTree.getRoot().getChildCount());

		// openFileMenu has to come before getItem(0), because opening the File menu builds the
		// Open Recent items; the assertions below show item 0 is fileA.
		onEdt(() -> {
			openFileMenu(frame);	// builds Open Recent
			frame.jMenuRecent.getItem(0).doClick();
		});
		assertNotNull(doc.getRootNode());
		assertSameProject(project, doc.m_wcProjectData);
		assertEquals(strTree, dump(doc.getRootNode()));
		assertEquals(fileA.getPath(), doc.getProjectFileName());
		assertTrue(frame.getTitle().endsWith(" - Sample Site"));

		// the copy written by Save As holds the same project
		WCDoc docB = new WCDoc();
		// docB has no frame and no contents tree, so every node dumps as hidden; swapping shown
		// for hidden lets the saved text be compared with it.
		docB.autoLoadProjectInThread(fileB.getPath());
		assertEquals(strTree.replace("shown", "hidden"), dump(docB.getRootNode()));
		dispose(frame);
	}

	@Test
	void lastProjectIsLoadedAgainAtStart() throws Exception {
		Path home = Files.createTempDirectory("wcprj");
		WCFrame frame = start(home);
		WCProject project = makeProject(frame, home);
		String strTree = dump(frame.m_wcDoc.getRootNode());
		File file = home.resolve("site.wcj").toFile();
		saveWithChooser(frame, frame.jMenuFileSave, file);
		// The frame is exited, not just disposed, before a second start in the same home; the
		// second start must bring back site.wcj without any menu action.
		exit(frame);

		WCFrame frame2 = start(home);
		WCDoc doc = frame2.m_wcDoc;
		assertNotNull(doc.getRootNode());
		assertEquals(file.getPath(), doc.getProjectFileName());
		assertSameProject(project, doc.m_wcProjectData);
		assertEquals(strTree, dump(doc.getRootNode()));
		assertEquals(file.getPath(), frame2.m_wcOptions.getMRUlink(0));
		// Five rows: the root, start node a, a's children page.html and gone.html, then start node
		// b; x.gif under page.html stays hidden because page.html is collapsed.
		assertEquals(5, onEdtRows(frame2.m_wcTree), "root and start node a expanded");
		dispose(frame2);
	}

	@Test
	void closeOfAChangedProjectAsksAndSaves() throws Exception {
		Path home = Files.createTempDirectory("wcprj");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		// Auto-save is turned off so that Close asks about the change; it is turned on again at
		// the end to check the path that saves without a question.
		frame.m_wcOptions.m_bAutoSave = false;
		makeProject(frame, home);
		File file = home.resolve("site.wcj").toFile();
		saveWithChooser(frame, frame.jMenuFileSave, file);

		// Yes saves the change
		doc.addNewNode("http://127.0.0.1:1/kept.html", "Kept", doc.getRootNode());
		// later queues the Close instead of running it with onEdt, so this thread is free to
		// answer the question it raises; waitFor then waits for the document to close.
		later(fileMenu(frame, frame.jMenuFileClose));
		answer("The Project has been changed", "Yes");
		waitFor(() -> !doc.isOpened());
		// The file is read back into a separate document, so the check sees what was written to
		// disk, not what the frame holds in memory.
		assertTrue(dump(load(file).getRootNode()).contains("Kept"));

		// No closes without saving
		onEdt(() -> frame.fileOpen(file.getPath()));
		doc.addNewNode("http://127.0.0.1:1/dropped.html", "Dropped", doc.getRootNode());
		later(fileMenu(frame, frame.jMenuFileClose));
		answer("The Project has been changed", "No");
		waitFor(() -> !doc.isOpened());
		assertFalse(dump(load(file).getRootNode()).contains("Dropped"));

		// with auto-save on, Close saves without asking
		frame.m_wcOptions.m_bAutoSave = true;
		onEdt(() -> frame.fileOpen(file.getPath()));
		doc.addNewNode("http://127.0.0.1:1/auto.html", "Auto", doc.getRootNode());
		// No question comes here, so Close runs directly and the file can be checked as soon as it
		// returns.
		onEdt(fileMenu(frame, frame.jMenuFileClose));
		assertTrue(dump(load(file).getRootNode()).contains("Auto"));
		dispose(frame);
	}

	/**
	 * A file that is not a project (or is cut short) is refused and the open project stays.
	 */
	@Test
	void fileThatIsNotAProjectLeavesTheOpenOne() throws Exception {
		Path home = Files.createTempDirectory("wcprj");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		makeProject(frame, home);
		File file = home.resolve("site.wcj").toFile();
		// The project is saved and named by hand, without the chooser.
		assertTrue(doc.saveProject(file.getPath()));
		doc.setProjectFileName(file.getPath());
		// The root node is kept so that each failed open can be checked by identity, not just by
		// content.
		WCDocNode cRoot = doc.getRootNode();

		Path text = home.resolve("notes.wcj");
		Files.writeString(text, "<html>not a project</html>\n");
		Path cut = home.resolve("cut.wcj");
		byte[] aData = Files.readAllBytes(file.toPath());
		// A copy holding only the first bytes of a real project file starts like a project but is
		// cut short.
		Files.write(cut, java.util.Arrays.copyOf(aData, 40));

		// The good file is put at the top of the recent list so that the last check shows none of
		// the bad files took its place.
		frame.m_wcOptions.addMRUlink(file.getPath());
		// Three bad inputs: a text file, a cut-short file and a path that does not exist.
		for (Path bad : new Path[] { text, cut, home.resolve("missing.wcj") }) {
			onEdt(() -> frame.fileOpen(bad.toString()));
			assertSame(cRoot, doc.getRootNode(), bad.toString());
			assertEquals(file.getPath(), doc.getProjectFileName());
		}
		assertEquals(file.getPath(), frame.m_wcOptions.getMRUlink(0), "no other project left the recent list");
		dispose(frame);
	}

	/**
	 * Open Recent with four projects: the one chosen from the middle of the list comes first, and
	 * every other project stays listed once, in its order.
	 */
	@Test
	void openRecentKeepsTheOtherProjectsInOrder() throws Exception {
		Path home = Files.createTempDirectory("wcprj");
		WCFrame frame = start(home);
		WCDoc doc = frame.m_wcDoc;
		makeProject(frame, home);
		String[] astrFiles = new String[4];
		for (int i = 0; i < astrFiles.length; i++) {
			astrFiles[i] = home.resolve("site" + i + ".wcj").toString();
			// All four files hold the same sample project; only their names differ.
			assertTrue(doc.saveProject(astrFiles[i]));
		}
		for (String strFile : astrFiles) {
			onEdt(() -> frame.fileOpen(strFile));
			// Waiting after each open keeps the opens in order, so site3 ends up as the most
			// recent.
			doc.waitForLoading();
		}
		assertEquals(astrFiles[3], frame.m_wcOptions.getMRUlink(0));

		// The list runs site3, site2, site1, site0, so item 1 is site2; once chosen it moves to
		// the front and the rest keep their order: site2, site3, site1, site0.
		onEdt(() -> {
			openFileMenu(frame);
			frame.jMenuRecent.getItem(1).doClick();	// site2
		});
		doc.waitForLoading();
		assertEquals(astrFiles[2], doc.getProjectFileName());
		// The array's length comes from getMRUquant, so the comparison also fails if an entry is
		// dropped or repeated.
		String[] astrRecent = new String[frame.m_wcOptions.getMRUquant()];
		for (int i = 0; i < astrRecent.length; i++)
			astrRecent[i] = frame.m_wcOptions.getMRUlink(i);
		assertArrayEquals(new String[] { astrFiles[2], astrFiles[3], astrFiles[1], astrFiles[0] }, astrRecent);
		dispose(frame);
	}

	//=================================================================
	// helpers (TreesTest uses them too)

	/**
	 * A new project with settings away from the defaults, a URL filter, an extension, and nodes
	 * with each status, file name and size; shown in the contents tree.
	 */
	static WCProject makeProject(WCFrame frame, Path dir) throws Exception {
		WCDoc doc = frame.m_wcDoc;
		WCProject p = new WCProject();
		p.m_strProjectTitle = "Sample Site";
		p.m_strProjectDir = dir.toString();
		// Two start URLs give the root two children, a and b, which the block below reads as the
		// first child and its next sibling.
		p.m_strStartURL = new String[] { "http://127.0.0.1:1/a/", "http://127.0.0.1:1/b/" };
		p.m_strUserID = "user";
		p.m_strPassword = "secret";
		p.m_nThreadsQuant = 7;
		p.m_bLimitLevels = true;
		p.m_nMaxLevels = 3;
		p.m_bMaxFileSize = true;
		p.m_dMaxFileSize = 12.5;
		p.m_bGoDownOnly = true;
		p.m_nTreeFileTypes = 255;
		p.m_strDefFileName = "index.htm";
		p.m_strRefererURL = "http://127.0.0.1:1/";
		WCProject.WCFileExt ext = new WCProject.WCFileExt();
		ext.m_strExt = "xyz";
		ext.m_bMaxFileSize = true;
		ext.m_dMaxFileSize = 2.5;
		p.m_vOtherExt.add(ext);
		WCProject.WCUrlFilter uf = new WCProject.WCUrlFilter();
		uf.m_bInclude = true;
		uf.m_nProtocol = 1;
		uf.m_strServer = "127.0.0.1";
		uf.m_strDir = "/a/";
		uf.m_strFile = "x.html";
		p.m_vUrlFilters.add(uf);

		// The settings object is swapped in after initProjectData and before createNewProject,
		// which builds the nodes from it.
		onEdt(() -> {
			doc.initProjectData();
			doc.m_wcProjectData = p;
			doc.createNewProject();
			WCDocNode a = doc.getRootNode().m_cChildNode;
			WCDocNode b = a.m_cNextNode;
			// The statuses set here are read back by the Properties test in TreesTest as
			// downloaded (2), error (3 with code 404), filtered (5 with code 3) and not downloaded
			// (0 with sub-status 1).
			setNode(a, 2, dir.resolve("a/index.html"), 1234);
			a.m_nFileType = 1;
			setNode(doc.addNewNode("http://127.0.0.1:1/a/page.html", "A page", a), 2, dir.resolve("a/page.html"), 2000);
			setNode(doc.addNewNode("http://127.0.0.1:1/a/gone.html", "Gone page", a), 3, null, 0).setSubStatusCode(404);
			// x.gif goes under a's first child, page.html, so it sits two levels below a.
			setNode(doc.addNewNode("http://127.0.0.1:1/a/deep/x.gif", "x.gif", a.m_cChildNode), 5, null, 0).setSubStatusCode(3);
			setNode(b, 0, null, 0).setSubStatus(1);
			// initTreeControl comes last so that the contents tree shows every node added above.
			frame.initTreeControl();
		});
		return p;
	}

	/**
	 * Resets the sub-status to 0 and returns the node, so a caller can chain setSubStatus or
	 * setSubStatusCode after it; a null file stores an empty file name.
	 */
	static WCDocNode setNode(WCDocNode node, int nStatus, Path file, int nSize) {
		node.setStatus(nStatus);
		node.setSubStatus(0);
		node.m_strFileName = file == null ? "" : file.toString();
		node.m_dwFileSize = nSize;
		return node;
	}

	/**
	 * One line per node, indented by depth: what the project file must keep.
	 */
	static String dump(WCDocNode node) {
		StringBuilder sb = new StringBuilder();
		dump(node, 0, sb);
		return sb.toString();
	}

	private static void dump(WCDocNode node, int nDepth, StringBuilder sb) {
		// Siblings are walked in the loop and children by recursion, so the order is depth first:
		// a node, its whole subtree, then its next sibling.
		for (; node != null; node = node.m_cNextNode) {
			// The closing shown or hidden records whether the node has a tree node, which tells a
			// frame's document apart from one loaded on its own.
			sb.append("  ".repeat(nDepth)).append(node.m_nType).append(' ').append(node.getTitle())
				.append(" <").append(node.getURL()).append("> ").append(node.getStatus()).append('/')
				.append(node.getSubStatus()).append('/').append(node.getSubStatusCode()).append(' ')
				.append(node.getFileName()).append(' ').append(node.m_dwFileSize).append(' ')
				.append(node.m_nFileType).append(' ').append(node.m_nLinkLevel)
				.append(node.m_treeNode != null ? " shown" : " hidden").append('\n');
			dump(node.m_cChildNode, nDepth + 1, sb);
		}
	}

	static void assertSameProject(WCProject p, WCProject q) {
		// identicalProjectData is checked first; the field checks that follow name the field that
		// differs when a load changes one.
		assertTrue(q.identicalProjectData(p));
		assertEquals(p.m_strProjectTitle, q.m_strProjectTitle);
		assertEquals(p.m_strProjectDir, q.m_strProjectDir);
		assertArrayEquals(p.m_strStartURL, q.m_strStartURL);
		assertEquals(p.m_strPassword, q.m_strPassword);
		assertEquals(p.m_nThreadsQuant, q.m_nThreadsQuant);
		assertEquals(p.m_nMaxLevels, q.m_nMaxLevels);
		assertEquals(p.m_dMaxFileSize, q.m_dMaxFileSize);
		assertEquals(p.m_bGoDownOnly, q.m_bGoDownOnly);
		assertEquals(p.m_nTreeFileTypes, q.m_nTreeFileTypes);
		assertEquals(p.m_strRefererURL, q.m_strRefererURL);
		// The added extension is the last one in p, so it is expected last in q as well; the size
		// check then rules out extra or missing ones.
		WCProject.WCFileExt ext = (WCProject.WCFileExt) q.m_vOtherExt.lastElement();
		assertEquals("xyz", ext.m_strExt);
		assertEquals(2.5, ext.m_dMaxFileSize);
		assertEquals(p.m_vOtherExt.size(), q.m_vOtherExt.size());
		assertEquals(1, q.m_vUrlFilters.size());
		WCProject.WCUrlFilter uf = (WCProject.WCUrlFilter) q.m_vUrlFilters.get(0);
		assertTrue(uf.m_bInclude);
		assertEquals(1, uf.m_nProtocol);
		// Server, folder and file are joined so that one assertion covers all three.
		assertEquals("127.0.0.1/a/x.html", uf.m_strServer + uf.m_strDir + uf.m_strFile);
	}

	/**
	 * Reads a project file into a document of its own.
	 */
	static WCDoc load(File file) {
		WCDoc doc = new WCDoc();
		// isOpened is checked right after the call, so the load is expected to be finished when
		// autoLoadProjectInThread returns.
		doc.autoLoadProjectInThread(file.getPath());
		assertTrue(doc.isOpened(), file.getPath());
		return doc;
	}

	/**
	 * Uses a File menu item that asks for a file name, and answers the file chooser with file.
	 */
	static void saveWithChooser(WCFrame frame, AbstractButton item, File file) throws Exception {
		// The menu click is queued with later so this thread can fill in the chooser; waitFor then
		// waits until the file is on disk.
		later(fileMenu(frame, item));
		answerChooser(chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(file::exists);
	}

	/**
	 * Opens and closes the File menu as the user does before choosing an item: it sets the items'
	 * states and builds Open Recent.
	 */
	static void openFileMenu(WCFrame frame) {
		// Selecting and then deselecting the menu fires the File menu's selected and deselected
		// events.
		frame.jMenuFile.setSelected(true);
		frame.jMenuFile.setSelected(false);
	}

	/** Chooses the item from the File menu. */
	static Runnable fileMenu(WCFrame frame, AbstractButton item) {
		return () -> {
			openFileMenu(frame);
			item.doClick();
		};
	}

	static int onEdtRows(javax.swing.JTree tree) throws Exception {
		// A one-element array carries the row count out of the lambda, since a captured local
		// can't be assigned.
		int[] n = new int[1];
		onEdt(() -> n[0] = tree.getRowCount());
		return n[0];
	}
}
