/*
 * Drives the program as a user would, then checks the project and URL rules its downloads depend
 * on. startProgram starts one frame in a temporary home folder and answers the licence notice. The
 * GUI tests open the new-project wizard, Project Settings and the URL filter dialog through the
 * frame's menu handlers, change fields and press buttons on the event thread, and answer the save
 * chooser. After each dialog they read the result from s_frame.m_wcDoc. The tests share s_frame,
 * so a test that changes its options sets the wizard flag back afterwards. The later tests call
 * WCProject, WCUrl and WCDoc directly, with no dialogs.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * File > New through the wizard, Project > Project Settings and Project > Add URL Filter, driven
 * as a user would in a program started as WCClass starts it; then the project's and the URL
 * rules the download rests on.
 */
class NewProjectTest {

	/**
	 * Temporary folder created once for the class. The program is started in it, and the sites,
	 * local and copies folders are resolved under it. With no last folder set, the wizard proposes
	 * its project folder under this one.
	 */
	static Path s_home;
	/**
	 * The one frame every test drives. Its document and options carry over from test to test, and
	 * newProject replaces the document's project whenever a test needs a fresh one.
	 */
	static WCFrame s_frame;

	/**
	 * Runs once, before any test, so the licence dialog is gone before the first wizard opens.
	 */
	@BeforeAll
	static void startProgram() throws Exception {
		s_home = Files.createTempDirectory("wcnew");
		s_frame = startIn(s_home);
		// the licence notice comes 5 s after the start; answered here, it can't hold up a wizard
		press(waitForDialog(WCClass.STR_PRODUCT_LINUX + " License"), "Continue");
	}

	@AfterAll
	static void stopProgram() throws Exception {
		// Closes the shared frame after the last test.
		dispose(s_frame);
	}

	/**
	 * Typed URL, default options, the title left as the wizard proposes it first: the project is
	 * saved under the proposed name, listed in the projects tree, and its start node may be
	 * downloaded.
	 */
	@Test
	void wizardWithTypedUrlAndDefaultOptions() throws Exception {
		String strLastDir = s_home.resolve("sites").toString();
		s_frame.m_wcOptions.setLastDirName(strLastDir);
		// The first wizard page has no earlier page, so Back starts disabled.
		WCProjectWizard wiz = openDialog(() -> s_frame.jMenuFileNew_actionPerformed(null), WCProjectWizard.class);
		assertFalse(wiz.buttonBack.isEnabled());
		next(wiz);
		// field reads the current page's component by index, so it must be called after next has
		// shown that page.
		JTextField title = field(wiz, wiz.m_nPRJWIZ_TITLE_Edit);
		assertEquals("New Project", title.getText());
		// type also sends a key release, so the wizard checks the empty title and turns Next off.
		type(title, "");
		assertFalse(wiz.buttonNext.isEnabled(), "no Next without a title");
		type(title, "My Site");
		// Leaves the title page for the URL source page. Its default choice leads to the typed-URL
		// page.
		next(wiz);
		next(wiz);
		assertEquals(WCProjectWizard.PRJWIZ_TYPEURL, wiz.m_nCurPageIndex);
		type(field(wiz, wiz.m_nPRJWIZ_TYPEURL_Url), "www.example.com/site/");
		// Past the typed-URL page and the credentials page, left blank, to the folder page.
		next(wiz);
		next(wiz);
		JTextField dir = field(wiz, wiz.m_nPRJWIZ_DIRECTORY_DirName);
		String strDir = strLastDir + File.separator + "My Site";
		assertEquals(strDir, dir.getText());
		// Past the folder page and the options page; with default options, the next page is
		// Finish.
		next(wiz);
		next(wiz);
		assertEquals(WCProjectWizard.PRJWIZ_FINISH, wiz.m_nCurPageIndex, "defaults skip the advanced page");
		assertFalse(wiz.buttonNext.isEnabled());
		// With default options, Back from Finish returns to the options page, where Finish is off
		// again.
		onEdt(() -> wiz.buttonBack.doClick());
		assertEquals(WCProjectWizard.PRJWIZ_OPTIONS, wiz.m_nCurPageIndex);
		assertFalse(wiz.buttonFinish.isEnabled());
		next(wiz);
		onEdt(() -> wiz.buttonFinish.doClick());

		// The chooser proposes the project folder plus the title plus ".wcj".
		File file = new File(strDir, "My Site.wcj");
		answerChooser(chooser -> {
			assertEquals(file, chooser.getSelectedFile());
			chooser.approveSelection();
		});
		// The file is written after the chooser is approved, so the test polls for it.
		waitFor(file::exists);

		WCDoc doc = s_frame.m_wcDoc;
		// A default project with only the three values the wizard set. identicalProjectData then
		// shows that every other default was kept.
		WCProject expected = new WCProject();
		expected.m_strProjectTitle = "My Site";
		expected.m_strStartURL[0] = "www.example.com/site/";
		expected.m_strProjectDir = strDir;
		assertTrue(expected.identicalProjectData(doc.m_wcProjectData), "defaults kept");
		assertEquals(file.getPath(), doc.getProjectFileName());
		assertEquals("My Site", listedProjectTitle(file.getPath()));
		// The root's first child is the start node built from the start URL.
		WCDocNode start = doc.getRootNode().m_cChildNode;
		assertEquals("http://www.example.com/site/", start.getURL());
		assertTrue(WCUrl.checkNodeFileURLandType(start, doc));
	}

	/**
	 * A local start file, credentials, a typed folder and custom options set in Project Settings
	 * from the wizard; the file chooser cancelled.
	 */
	@Test
	void wizardWithLocalFileAndCustomOptions() throws Exception {
		// A real local page used as the start file.
		Path page = s_home.resolve("local/index.html");
		Files.createDirectories(page.getParent());
		Files.writeString(page, "<html></html>");
		s_frame.m_wcOptions.setLastDirName("");
		WCProjectWizard wiz = openDialog(() -> s_frame.jMenuFileNew_actionPerformed(null), WCProjectWizard.class);
		next(wiz);
		type(field(wiz, wiz.m_nPRJWIZ_TITLE_Edit), "Local Copy");
		next(wiz);
		// Choosing the file option makes Next lead to the import page instead of the typed-URL
		// page.
		onEdt(() -> ((AbstractButton) wiz.getCurPagePanel().getComponent(wiz.m_nPRJWIZ_URL_Select_File)).doClick());
		next(wiz);
		assertEquals(WCProjectWizard.PRJWIZ_IMPORTURL, wiz.m_nCurPageIndex);
		type(field(wiz, wiz.m_nPRJWIZ_IMPORTURL_FileName), page.toString());
		next(wiz);
		type(field(wiz, wiz.m_nPRJWIZ_SECURITY_UserID), "ann");
		type(field(wiz, wiz.m_nPRJWIZ_SECURITY_Password), "pw");
		next(wiz);
		JTextField dir = field(wiz, wiz.m_nPRJWIZ_DIRECTORY_DirName);
		assertEquals(s_home.resolve("Local Copy").toString(), dir.getText(), "in the downloads folder");
		String strDir = s_home.resolve("copies").toString();
		// Replaces the proposed folder with a typed one.
		type(dir, strDir);
		next(wiz);
		// Custom options make Next go to the advanced page instead of Finish.
		onEdt(() -> ((AbstractButton) wiz.getCurPagePanel().getComponent(wiz.m_nPRJWIZ_OPTIONS_Custom)).doClick());
		next(wiz);
		assertEquals(WCProjectWizard.PRJWIZ_ADVANCED, wiz.m_nCurPageIndex);
		WCProjectSettings settings = openDialog(() -> button(wiz.getCurPagePanel(), "Project Settings").doClick(), WCProjectSettings.class);
		onEdt(() -> findAll(settings, JTextField.class).get(0).setText("2"));	// Download page: threads
		close(settings, "OK");
		next(wiz);
		onEdt(() -> wiz.buttonBack.doClick());
		assertEquals(WCProjectWizard.PRJWIZ_ADVANCED, wiz.m_nCurPageIndex, "custom options come back to it");
		next(wiz);
		onEdt(() -> ((AbstractButton) wiz.getCurPagePanel().getComponent(wiz.m_nPRJWIZ_FINISH_DontShow)).doClick());
		onEdt(() -> wiz.buttonFinish.doClick());

		answerChooser(JFileChooser::cancelSelection);

		WCProject p = s_frame.m_wcDoc.m_wcProjectData;
		assertEquals("Local Copy", p.getProjectTitle());
		assertEquals(page.toString(), p.m_strStartURL[0]);
		assertEquals("ann", p.getUserID());
		assertEquals("pw", p.getPassword());
		assertEquals(strDir, p.m_strProjectDir);
		assertEquals(2, p.getThreadQuant());
		String strUrl = s_frame.m_wcDoc.getRootNode().m_cChildNode.getURL();
		// findProtocol gives 8 for local paths, as urlPartsAndProtocols also shows; with the
		// protocol removed, the start URL is the plain path again.
		assertEquals(8, WCUrl.findProtocol(strUrl));
		assertEquals(page.toString(), WCUrl.excludeProtocolName(strUrl));
		assertEquals("", s_frame.m_wcDoc.getProjectFileName());
		assertFalse(s_frame.m_wcOptions.getNewProjectWizard(), "don't show the wizard again");
		// Turns the wizard back on for later File > New calls. The value is assigned outright, so
		// any other bits in m_lWizards are cleared.
		s_frame.m_wcOptions.m_lWizards = WCOptions.WIZARD_NEW_PROJECT;
	}

	/**
	 * File > New without the wizard: Project Settings gives the start URL, and the tree keeps no
	 * blank start node made before it.
	 */
	@Test
	void newProjectWithoutWizard() throws Exception {
		// With no wizard flags set, File > New opens Project Settings directly.
		s_frame.m_wcOptions.m_lWizards = 0;
		try {
			WCProjectSettings settings = openDialog(() -> s_frame.jMenuFileNew_actionPerformed(null), WCProjectSettings.class);
			// The third text field on the dialog's first page holds the start URL.
			onEdt(() -> findAll(settings, JTextField.class).get(2).setText("http://127.0.0.1:1/"));
			press(settings, "OK");
			answerChooser(JFileChooser::cancelSelection);
		} finally {
			// Runs in finally so that a failing dialog step can't leave later tests without the
			// wizard.
			s_frame.m_wcOptions.m_lWizards = WCOptions.WIZARD_NEW_PROJECT;
		}
		assertEquals("http://127.0.0.1:1/", s_frame.m_wcDoc.m_wcProjectData.getProjectURL(0));
		assertNull(s_frame.m_wcDoc.getRootNode().m_cChildNode, "no blank start node");
	}

	/**
	 * OK applies the change (and leaves everything else exactly as it was); Cancel leaves the
	 * project as it was, though the dialog wrote its copy when a page was left.
	 */
	@Test
	void projectSettingsOkAppliesAndCancelKeeps() throws Exception {
		// Replaces the frame's project, so this test starts from a known title and start URL.
		WCDoc doc = newProject("Round Trip", "http://127.0.0.1:1/");
		WCProject before = new WCProject();
		// copyProjectData makes a deep copy (see copyIsDeepAndComparedEntryByEntry), so later
		// edits to the document's data leave this one unchanged.
		before.copyProjectData(doc.m_wcProjectData);

		WCProjectSettings dlg = projectSettings();
		onEdt(() -> findAll(dlg, JTextField.class).get(0).setText("Renamed"));
		// Visiting each page makes the dialog write its fields into its copy. After OK, only the
		// title may differ.
		for (String strPage : new String[] { "Download", "Contents", "Advanced", "General" })
			press(dlg, strPage);
		close(dlg, "OK");
		before.m_strProjectTitle = "Renamed";
		assertTrue(before.identicalProjectData(doc.m_wcProjectData));
		// The root node's title follows the project title.
		assertEquals("Renamed", doc.getRootNode().getTitle());

		WCProjectSettings dlg2 = projectSettings();
		onEdt(() -> findAll(dlg2, JTextField.class).get(0).setText("Not kept"));
		press(dlg2, "Advanced");
		// The second table lists extensions; its first row is htm and column 0 turns it on or off.
		onEdt(() -> findAll(dlg2, JTable.class).get(1).setValueAt(Boolean.FALSE, 0, 0));	// htm off
		// Leaving Advanced writes the unchecked htm into the dialog's copy; Cancel must still
		// discard it.
		press(dlg2, "General");
		close(dlg2, "Cancel");
		assertTrue(before.identicalProjectData(doc.m_wcProjectData));
		assertTrue(doc.m_wcProjectData.findFileExt("htm").m_bEnabled);
	}

	/**
	 * A file type chosen on the Advanced page, the page left and visited again: choosing the type
	 * again shows its extensions, and an extension switched off there is that type's.
	 */
	@Test
	void projectSettingsFileTypeChosenAgainAfterAnotherPage() throws Exception {
		WCDoc doc = newProject("Types", "http://127.0.0.1:1/");
		WCProjectSettings dlg = projectSettings();
		press(dlg, "Advanced");
		// The first table lists file types; the second lists the extensions of the selected type.
		JTable types = findAll(dlg, JTable.class).get(0);
		JTable exts = findAll(dlg, JTable.class).get(1);
		onEdt(() -> types.changeSelection(2, 2, false, false));	// Audio
		press(dlg, "General");
		press(dlg, "Advanced");
		// The row is selected again after a page change, because the extension table must be
		// refilled for that type and not keep a stale list.
		onEdt(() -> types.changeSelection(2, 2, false, false));
		// The first audio extension in the project must be the first row shown.
		String strFirstAudio = ((WCProject.WCFileExt) doc.m_wcProjectData.m_vAudioExt.get(0)).m_strExt;
		assertEquals(strFirstAudio, exts.getValueAt(0, 1));
		onEdt(() -> exts.setValueAt(Boolean.FALSE, 0, 0));
		close(dlg, "OK");
		assertFalse(doc.m_wcProjectData.findFileExt(strFirstAudio).m_bEnabled);
		assertTrue(doc.m_wcProjectData.findFileExt("htm").m_bEnabled);
	}

	/**
	 * Text that is no number in a numeric field: leaving the page and OK each say so, and the
	 * dialog stays on that page; once the number is right, OK applies it.
	 */
	@Test
	void projectSettingsRefuseTextThatIsNoNumber() throws Exception {
		WCDoc doc = newProject("Numbers", "http://127.0.0.1:1/");
		WCProjectSettings dlg = projectSettings();
		press(dlg, "Download");
		JTextField threads = findAll(dlg, JTextField.class).get(0);
		onEdt(() -> threads.setText("four"));
		// The refused page change brings up a message mentioning "number", which is answered with
		// OK.
		click(button(dlg, "General"));
		answer("number", "OK");
		// Index 1 is the Download page. Leaving it was refused.
		assertEquals(1, dlg.m_nCurPageIndex, "still on Download");
		click(button(dlg, "OK"));
		answer("number", "OK");
		// OK was refused too, so the dialog stays open.
		assertTrue(dlg.isShowing());
		onEdt(() -> threads.setText("6"));
		close(dlg, "OK");
		assertEquals(6, doc.m_wcProjectData.getThreadQuant());
	}

	/**
	 * Add URL Filter on a selected node: the dialog shows the node's URL in parts, OK adds the
	 * filter, it takes effect, and Project Settings lists it.
	 */
	@Test
	void urlFilterFromSelectedNode() throws Exception {
		WCDoc doc = newProject("Filters", "http://www.example.com/");
		// Protocol, port, folder, file and query all differ, so each field of the dialog gets a
		// separate part.
		String strUrl = "https://www.example.com:8443/docs/guide/intro.html?x=1";
		// A one-element array lets the event-thread lambda hand the new node back.
		WCDocNode[] node = new WCDocNode[1];
		onEdt(() -> {
			node[0] = doc.addNewNode(strUrl, "Intro", doc.getRootNode());
			// The tree is rebuilt so the new node is listed before it is selected.
			s_frame.initTreeControl();
			s_frame.m_wcTree.setSelectionPath(new TreePath(node[0].m_treeNode.getPath()));
		});
		// The node's server differs from the start URL's server, so the node is refused until a
		// filter includes it.
		assertFalse(WCUrl.checkNodeFileURLandType(node[0], doc), "another server");

		doc.setDocIsChanged(false);
		WCDialogs.WCUrlFilterDlg dlg = openDialog(() -> s_frame.jMenuProjectAddUrlFilter_actionPerformed(null), WCDialogs.WCUrlFilterDlg.class);
		assertEquals(strUrl, dlg.m_tfURL.getText());
		assertEquals("https", dlg.m_cbProtocol.getSelectedItem());
		assertEquals("www.example.com:8443", dlg.m_tfServer.getText());
		assertEquals("/docs/guide/", dlg.m_tfDir.getText());
		// The query stays with the file name.
		assertEquals("intro.html?x=1", dlg.m_tfFile.getText());
		onEdt(() -> {
			dlg.m_rbInclude.doClick();
			// An empty file part makes the filter cover the whole folder.
			dlg.m_tfFile.setText("");
		});
		close(dlg, "OK");

		assertEquals(1, doc.m_wcProjectData.m_vUrlFilters.size());
		WCProject.WCUrlFilter uf = (WCProject.WCUrlFilter) doc.m_wcProjectData.m_vUrlFilters.get(0);
		assertTrue(uf.m_bInclude);
		// 2 is the protocol number the filter stores for https here.
		assertEquals(2, uf.m_nProtocol);
		// The three parts are joined with bars so they can be compared at once; the file part is
		// empty.
		assertEquals("www.example.com:8443|/docs/guide/|", uf.m_strServer + "|" + uf.m_strDir + "|" + uf.m_strFile);
		assertTrue(WCUrl.checkNodeFileURLandType(node[0], doc), "included");
		assertTrue(doc.saveBeforeClosing(), "the filter is a change to save");

		WCProjectSettings settings = projectSettings();
		press(settings, "Advanced");
		JList<?> list = find(settings, JList.class);
		assertEquals(1, list.getModel().getSize());
		// Project Settings lists the same filter the project holds.
		assertTrue(uf.identical((WCProject.WCUrlFilter) list.getModel().getElementAt(0)));
		close(settings, "Cancel");
	}

	//=================================================================
	// the rules the download rests on

	@Test
	void sizeLimits() throws Exception {
		WCProject p = new WCProject();
		// General limits: a maximum of 10000 and a minimum of 100, as checkMaxFileSize and
		// checkMinFileSize test them below.
		p.m_bMaxFileSize = true;
		p.m_dMaxFileSize = 10000;
		p.m_bMinFileSize = true;
		p.m_dMinFileSize = 100;
		WCProject.WCFileExt gif = p.findFileExt("gif");
		gif.m_bMaxFileSize = true;
		gif.m_dMaxFileSize = 50;	// KB
		WCMisc.WCBool bOwn = new WCMisc().m_pBool;

		// a gif's own limit replaces the general ones
		assertTrue(p.checkFileExtSize(50 * 1024, "http://h/a.GIF?x=1", false, bOwn));
		// The out flag reports that the extension has limits of its own.
		assertTrue(bOwn.m_bData);
		assertFalse(p.checkFileExtSize(50 * 1024 + 1, "http://h/a.gif", false, bOwn));
		// gif has only a maximum of its own, so 10 passes even though it is below the general
		// minimum of 100.
		assertTrue(p.checkFileExtSize(10, "http://h/a.gif", true, bOwn), "no minimum of its own");
		// a png has none: the flag is cleared and the general limits apply
		bOwn.m_bData = true;
		// Without limits of its own, checkFileExtSize passes and clears the flag. The caller then
		// tests the general limits, as the next four lines do.
		assertTrue(p.checkFileExtSize(1, "http://h/a.png", true, bOwn));
		assertFalse(bOwn.m_bData);
		assertFalse(p.checkMaxFileSize(10001));
		assertTrue(p.checkMaxFileSize(10000));
		assertFalse(p.checkMinFileSize(99));
		// A size of 0 stands for an unknown size and passes the minimum.
		assertTrue(p.checkMinFileSize(0), "unknown size");

		// the totals, as the document's tree counts them
		WCDoc doc = new WCDoc();
		doc.m_wcProjectData = p;
		p.m_strStartURL[0] = "http://h/";
		// createNewProject builds the start node from the start URL set just before.
		doc.createNewProject();
		WCDocNode start = doc.getRootNode().m_cChildNode;
		// With status 2 and size 3000, the start node counts toward the totals below.
		start.setStatus(2);
		start.m_dwFileSize = 3000;
		assertTrue(p.checkTotalSize(doc));
		p.m_bMaxDiskSpace = true;
		// A limit of 3001 passes with 3000 used; a limit of 3000 fails, so the total must stay
		// below the limit.
		p.m_dMaxDiskSpace = 3001;
		assertTrue(p.checkTotalSize(doc));
		p.m_dMaxDiskSpace = 3000;
		assertFalse(p.checkTotalSize(doc));
		p.m_bMaxDiskSpace = false;
		p.m_bMaxFilesQuant = true;
		// One file is already counted, so a maximum of 1 file fails.
		p.m_nMaxFilesQuant = 1;
		assertFalse(p.checkTotalSize(doc));
	}

	@Test
	void copyIsDeepAndComparedEntryByEntry() {
		WCProject p = new WCProject();
		// One filter is added, so the copy and the comparison cover the filter vector too.
		p.m_vUrlFilters.add(new WCProject.WCUrlFilter());
		WCProject q = new WCProject();
		q.copyProjectData(p);
		assertTrue(q.identicalProjectData(p));

		((WCProject.WCFileExt) q.m_vImageExt.get(0)).m_dMinFileSize = 1;
		assertFalse(p.identicalProjectData(q));
		q.copyProjectData(p);
		((WCProject.WCUrlFilter) q.m_vUrlFilters.get(0)).m_strDir = "/x/";
		assertFalse(p.identicalProjectData(q));
		q.copyProjectData(p);
		q.m_strStartURL[0] = "http://other/";
		assertFalse(p.identicalProjectData(q));
		// A fresh project with one default filter still equals p, which shows q's later edits
		// never reached p.
		WCProject original = new WCProject();
		original.m_vUrlFilters.add(new WCProject.WCUrlFilter());
		assertTrue(original.identicalProjectData(p), "the copy's changes left p alone");
	}

	@Test
	void urlPartsAndProtocols() {
		for (String strUrl : new String[] { "https://www.example.com:8443/docs/guide/intro.html?x=1", "http://h", "http://h/", "ftp://h/pub/f.zip" })
			assertEquals(strUrl, WCUrl.constructUrl(WCUrl.findProtocol(strUrl), WCUrl.findServerName(strUrl), WCUrl.findDirName(strUrl), WCUrl.findFileName(strUrl)));
		// The fragment is dropped from both the folder part and the file part.
		assertEquals("/docs/", WCUrl.findDirName("http://h/docs/a.htm#top"));
		assertEquals("a.htm", WCUrl.findFileName("http://h/docs/a.htm#top"));
		// Protocol 15 adds no scheme and inserts the missing slashes around "a".
		assertEquals("h/a/b.htm", WCUrl.constructUrl(15, "h", "a", "b.htm"), "All, and the missing slashes");

		// No scheme gives 0. Unix and Windows paths, and file: in any case, give 8.
		assertEquals(0, WCUrl.findProtocol("www.example.com/a"));
		assertEquals(8, WCUrl.findProtocol("/home/u/a.htm"));
		assertEquals(8, WCUrl.findProtocol("C:\\site\\a.htm"));
		assertEquals(8, WCUrl.findProtocol("FILE:///home/u/a.htm"));
		assertEquals("file:///home/u/a.htm", WCUrl.constructUrl(8, "", WCUrl.findDirName("/home/u/a.htm"), WCUrl.findFileName("/home/u/a.htm")));
		assertEquals("/home/u/a.htm", WCUrl.excludeProtocolName("file:///home/u/a.htm"));
		// A drive path loses the slash in front of it when the protocol is removed.
		assertEquals("C:/site/a.htm", WCUrl.excludeProtocolName("file:///C:/site/a.htm"));
		assertEquals("h/a.htm", WCUrl.excludeProtocolName("http://h/a.htm"));
		assertTrue(WCUrl.hasProtocol("mailto:a@h"));
		assertFalse(WCUrl.hasProtocol("C:\\site\\a.htm"));
		assertFalse(WCUrl.hasProtocol("/home/u/a.htm"));
		// The user name and password are dropped from the server part.
		assertEquals("h", WCUrl.findServerName("ftp://ann:pw@h/pub/"));

		WCProject p = new WCProject();
		p.m_strStartURL = new String[] { "www.example.com", "/home/u/a.htm", "https://h/", "localhost:8080/a" };
		assertEquals("http://www.example.com", p.getProjectURL(0));
		assertEquals("file:///home/u/a.htm", p.getProjectURL(1));
		assertEquals("https://h/", p.getProjectURL(2));
		assertEquals("http://localhost:8080/a", p.getProjectURL(3));
	}

	@Test
	void relativeLinksAndSameUrls() {
		String strBase = "http://h/a/x/y.html?q=1";
		String strPath = WCUrl.extractURLpath(strBase);
		assertEquals("http://h/a/x/", strPath);
		assertEquals("http://h/", WCUrl.extractURLpath("http://h"));
		// "../" climbs from the base folder; "/" starts at the server root; "//" keeps the base
		// scheme; a leading space is trimmed; an absolute URL is kept.
		assertEquals("http://h/a/b/c.html", WCUrl.constructURL("../b/c.html", strPath, strBase, null));
		assertEquals("http://h/r.html", WCUrl.constructURL("/r.html", strPath, strBase, null));
		assertEquals("http://o/p", WCUrl.constructURL("//o/p", strPath, strBase, null));
		assertEquals("http://h/a/x/z.html", WCUrl.constructURL(" z.html", strPath, strBase, null));
		assertEquals("ftp://o/p", WCUrl.constructURL("ftp://o/p", strPath, strBase, null));

		assertTrue(WCUrl.sameURL("HTTP://WWW.H.com", "http://www.h.com/"));
		assertTrue(WCUrl.sameURL("http://h/a.htm#top", "http://h/a.htm"));
		assertFalse(WCUrl.sameURL("http://h/A.htm", "http://h/a.htm"));
		assertFalse(WCUrl.sameURL("https://h/a.htm", "http://h/a.htm"));
		assertTrue(WCUrl.sameURL("file:/home/u/a.htm", "file:///home/u/a.htm"), "a local page's link to itself");
	}

	@Test
	void fileTypesAndNames() {
		WCDoc doc = new WCDoc();
		// The extension is read without regard to case. A folder, a bare host and a script URL
		// whose query names a gif all give 1, the page type.
		assertEquals(2, WCUrl.findFileType("http://h/a/B.JPG", false, doc, null));
		assertEquals(1, WCUrl.findFileType("http://h/a/", false, doc, null), "a folder is a page");
		assertEquals(1, WCUrl.findFileType("http://h/x.php?img=a.gif", false, doc, null));
		assertEquals(1, WCUrl.findFileType("http://h", false, doc, null));
		assertEquals(1, WCUrl.findFileType("www.h.com", true, doc, null));
		assertEquals(64, WCUrl.findFileType("www.h.com", false, doc, null), "a local file named so");
		assertEquals(256, WCUrl.findFileType("/home/u/f.zip", false, doc, null));
		assertEquals(128, WCUrl.findFileType("/home/u/f.pdf", false, doc, null));
		assertEquals(32, WCUrl.findFileType("/home/u/f.js", false, doc, null));
		assertEquals(64, WCUrl.findFileType("/home/u/f.xyz", false, doc, null));
		assertTrue(WCUrl.isCSSFile("/home/u/s.CSS"));
		assertFalse(WCUrl.isCSSFile("/home/u/css"));
		assertTrue(WCUrl.isJavaScriptFile("/home/u/x.js"));
		// The last part is removed; a file at the root gives an empty folder.
		assertEquals("/home/u", WCUrl.getFileDir("/home/u/a.htm"));
		assertEquals("", WCUrl.getFileDir("/a.htm"));
		String strLong = "/home/user/projects/websites/example/site.wcj";
		// Cut to 20 characters: "/home/us" (8) + "..." (3) + "/site.wcj" (9). A name within the
		// limit is returned unchanged.
		assertEquals("/home/us.../site.wcj", WCUrl.truncateFileName(strLong, 20));
		assertEquals(strLong, WCUrl.truncateFileName(strLong, 60));
	}

	@Test
	void nodeRulesForTheDownload() {
		WCDoc doc = new WCDoc();
		WCProject p = doc.m_wcProjectData;
		// The start URL, given without a scheme, sets the project's server for the rules below.
		p.m_strStartURL[0] = "www.example.com/";

		// the server rule; images may come from anywhere by default
		assertTrue(allowed(doc, "http://WWW.example.com/a/b.htm", 1));
		assertFalse(allowed(doc, "http://other.com/b.htm", 1));
		assertTrue(allowed(doc, "http://other.com/i.gif", 0), "image by its extension");
		assertFalse(allowed(doc, "http://other.com/f.pdf", 128));
		// m_bNonHtmlAlways lets non-page files from other servers through, but not pages.
		p.m_bNonHtmlAlways = true;
		assertTrue(allowed(doc, "http://other.com/f.pdf", 128));
		assertFalse(allowed(doc, "http://other.com/b.htm", 1));
		p.m_bImageAlways = false;
		p.m_bNonHtmlAlways = false;
		assertFalse(allowed(doc, "http://other.com/i.gif", 2));
		p.m_bOffsiteLinks = true;
		assertTrue(allowed(doc, "http://other.com/b.htm", 1));
		p.m_bOffsiteLinks = false;

		// file types and extensions switched off
		p.m_nFileTypes &= ~2;
		assertFalse(allowed(doc, "http://www.example.com/i.gif", 2));
		p.m_nFileTypes |= 2;
		p.findFileExt("gif").m_bEnabled = false;
		assertFalse(allowed(doc, "http://www.example.com/i.gif", 2));
		assertTrue(allowed(doc, "http://www.example.com/i.png", 2));

		// filters: the first enabled one that matches decides
		p.m_vUrlFilters.add(filter(false, 15, "", "/private", ""));
		assertFalse(allowed(doc, "http://www.example.com/private/sub/a.htm", 1));
		assertTrue(allowed(doc, "http://www.example.com/privateer/a.htm", 1));
		// Inserted at index 0 so it is checked before the exclusion. It includes the page for http
		// only.
		p.m_vUrlFilters.add(0, filter(true, 1, "www.example.com", "/private/", "open.htm"));
		assertTrue(allowed(doc, "http://www.example.com/private/open.htm?page=2", 1));
		assertFalse(allowed(doc, "https://www.example.com/private/open.htm", 1), "another protocol");
		((WCProject.WCUrlFilter) p.m_vUrlFilters.get(1)).m_bEnabled = false;
		assertTrue(allowed(doc, "http://www.example.com/private/sub/a.htm", 1));
		// A "/" exclusion also catches the server root given without a slash.
		p.m_vUrlFilters.add(0, filter(false, 15, "www.example.com", "/", ""));
		assertFalse(allowed(doc, "http://www.example.com", 1), "the server's root is in \"/\"");
		p.m_vUrlFilters.remove(0);
		// An include filter for another server, with any folder.
		p.m_vUrlFilters.add(filter(true, 15, "other.com", "", ""));
		WCDocNode node = node("http://other.com/deep/b.htm", 1);
		assertTrue(WCUrl.checkNodeFileURLandType(node, doc));
		assertTrue(WCUrl.downloadFromAnyLocation(node, doc), "included, at any level");
		assertFalse(WCUrl.downloadFromAnyLocation(node("http://third.com/b.htm", 1), doc));
	}

	//=================================================================
	// helpers

	static boolean allowed(WCDoc doc, String strUrl, int nFileType) {
		return WCUrl.checkNodeFileURLandType(node(strUrl, nFileType), doc);
	}

	static WCDocNode node(String strUrl, int nFileType) {
		// Every rule test builds its node the same way; only the URL and the type change.
		WCDocNode node = new WCDocNode(3);
		node.setURL(strUrl);
		node.m_nFileType = nFileType;
		return node;
	}

	static WCProject.WCUrlFilter filter(boolean bInclude, int nProtocol, String strServer, String strDir, String strFile) {
		WCProject.WCUrlFilter uf = new WCProject.WCUrlFilter();
		uf.m_bInclude = bInclude;
		uf.m_nProtocol = nProtocol;
		uf.m_strServer = strServer;
		uf.m_strDir = strDir;
		uf.m_strFile = strFile;
		return uf;
	}

	/**
	 * A new open project in the frame, with that title and start URL.
	 */
	static WCDoc newProject(String strTitle, String strUrl) throws Exception {
		// Reuses the frame's document rather than making a new one, so the menus and dialogs act
		// on this project.
		WCDoc doc = s_frame.m_wcDoc;
		onEdt(() -> {
			// Resets the project data before the title and URL are set. createNewProject then
			// builds the start node from them, and initTreeControl shows the new tree.
			doc.initProjectData();
			doc.m_wcProjectData.m_strProjectTitle = strTitle;
			doc.m_wcProjectData.m_strStartURL[0] = strUrl;
			doc.createNewProject();
			s_frame.initTreeControl();
		});
		return doc;
	}

	/** Project > Project Settings. */
	static WCProjectSettings projectSettings() throws Exception {
		return openDialog(() -> s_frame.jMenuProjectSettings_actionPerformed(null), WCProjectSettings.class);
	}

	static void next(WCWizard wiz) throws Exception {
		onEdt(() -> wiz.buttonNext.doClick());
	}

	static JTextField field(WCWizard wiz, int nIndex) {
		// The cast fails if the page has something other than a text field at that index.
		return (JTextField) wiz.getCurPagePanel().getComponent(nIndex);
	}

	/**
	 * Types the text into the field, as far as the wizard's key listeners see it.
	 */
	static void type(JTextField field, String strText) throws Exception {
		onEdt(() -> {
			field.setText(strText);
			// setText sends no key event, so the release of End is what makes the wizard's key
			// listeners re-check the page, for example to turn Next on or off.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/**
	 * The title the projects tree lists for the project file, or null.
	 */
	static String listedProjectTitle(String strFile) {
		// Walks every node depth-first, skips user objects that aren't project entries, and
		// returns the first title whose file name matches.
		Enumeration<?> e = s_frame.m_wcProjectTree.getRoot().depthFirstEnumeration();
		while (e.hasMoreElements()) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof WCProjectTree.WCProjectTreeNode && strFile.equals(((WCProjectTree.WCProjectTreeNode) o).m_strProjectFileName))
				return ((WCProjectTree.WCProjectTreeNode) o).m_strTitle;
		}
		return null;
	}
}
