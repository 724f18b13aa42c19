package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Convert Links, File > Print (website, folder) and Browse, run from the menus of a program
 * started as WCClass starts it, on a downloaded site written into a temporary folder: index.html
 * with sub/page2.html (and sub/page3.html under it), a style sheet, a script, an image and a page
 * that failed to download.
 */
class ConvertPrintTest {

	static final String SITE = "http://www.site.example/";

	static Path s_home;
	static WCFrame s_frame;
	static WCDoc s_doc;
	static Path s_dir;
	static WCDocNode s_page2;

	@BeforeAll
	static void startProgram() throws Exception {
		openLogFile();
		s_home = Files.createTempDirectory("wcconvert");
		Files.createDirectory(s_home.resolve("tmp"));
		System.setProperty("java.io.tmpdir", s_home.resolve("tmp").toString());
		s_frame = startIn(s_home);
		// the licence notice of this start is not wanted here
		stopTimers(s_frame, "m_SecTimer");
		s_doc = s_frame.m_wcDoc;
	}

	@AfterAll
	static void stopProgram() {
		SwingUtilities.invokeLater(s_frame::dispose);
	}

	/**
	 * Absolute, server-root and relative links of pages, style sheets and scripts point to the
	 * local files; links to files not downloaded stay as written with "Convert only DOWNLOADED
	 * links" and become web addresses with "Convert ALL links"; a second run changes nothing.
	 */
	@Test
	void convertLinksMakesTheSiteBrowseOffline() throws Exception {
		for (int nMethod = 1; nMethod <= 2; nMethod++) {
			makeSite(nMethod);
			convert();
			boolean bAll = nMethod == 2;

			String strIndex = read("index.html");
			assertTrue(strIndex.contains("href=\"css/style.css\""), strIndex);
			assertTrue(strIndex.contains("<script src=\"js/app.js\">"), strIndex);
			assertTrue(strIndex.contains("href=\"sub/page2.html#part\""), strIndex);
			assertTrue(strIndex.contains("href='sub/page2.html'"), strIndex);
			assertTrue(strIndex.contains("style=\"background: url(img/logo.gif)\""), strIndex);
			assertTrue(strIndex.contains(bAll ? "href=\"" + SITE + "missing.html?a=1&amp;b=2\"" : "href=\"missing.html?a=1&amp;b=2\""), strIndex);
			assertTrue(strIndex.contains("href=\"http://other.example/x.html\""), strIndex);
			assertTrue(strIndex.contains("<!-- <a href=\"/c.html\"> -->"), "comments are left alone");

			String strPage2 = read("sub/page2.html");
			assertTrue(strPage2.contains("href=\"../index.html\""), strPage2);
			assertTrue(strPage2.contains("href=\"page3.html\""), strPage2);
			assertTrue(strPage2.contains("src=\"../img/logo.gif\""), strPage2);
			String strPage3 = read("sub/page3.html");
			assertTrue(strPage3.contains("<base href=\"\">"), "the base would lead to the web: " + strPage3);
			assertTrue(strPage3.contains("href=\"page2.html\"") && strPage3.contains("src=\"../img/logo.gif\""), strPage3);

			String strCss = read("css/style.css");
			assertTrue(strCss.contains("url(\"../img/logo.gif\")"), strCss);
			assertTrue(strCss.contains(bAll ? "@import '" + SITE + "css/print.css'" : "@import 'print.css'"), strCss);

			String strJs = read("js/app.js");
			assertTrue(strJs.contains("\"sub/page2.html\""), "read against the page that loads it: " + strJs);
			assertTrue(strJs.contains("'x/y.html'"), "a string naming no node is no link: " + strJs);

			assertEquals("Links Converted", downloadStatus());
			String strBefore = strIndex + strPage2 + strPage3 + strCss + strJs;
			convert();
			assertEquals(strBefore, read("index.html") + read("sub/page2.html") + read("sub/page3.html") + read("css/style.css") + read("js/app.js"));
		}
	}

	/**
	 * A link of a query alone keeps the page's file; "../" above the server's root stays on it;
	 * only a refresh's content is a link, not any meta content holding "url=".
	 */
	@Test
	void linkRulesForQueriesRootAndMeta() {
		assertEquals("http://h/a/p.php?y=2", WCParser.resolveUrl("http://h/a/p.php?x=1", "?y=2"));
		assertEquals("http://h/x.html", WCParser.resolveUrl("http://h/a/p.php", "../../x.html"));
		java.util.Vector<?> vLinks = WCParser.findLinks("<meta property=og:image content=\"http://i/s?url=a.gif\">"
			+ "<META HTTP-EQUIV=Refresh CONTENT=\"0; URL=next.html\">", WCParser.LINKS_HTML);
		assertEquals(1, vLinks.size());
		assertEquals("next.html", ((WCParser.WCLink) vLinks.get(0)).m_strValue);
	}

	/**
	 * A download whose project converts links when it ends leaves its pages linked to each
	 * other, and the link to a page that failed as a web address ("Convert ALL links").
	 */
	@Test
	void downloadConvertsItsLinksWhenItEnds() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String strSite = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			String strPath = exchange.getRequestURI().getPath();
			String strPage = strPath.equals("/") ? "<html><body><a href=\"" + strSite + "two.html\">two</a> <a href=\"gone.html\">x</a></body></html>"
				: strPath.equals("/two.html") ? "<html><body><a href=\"/\">one</a></body></html>" : null;
			byte[] bArr = (strPage == null ? "no" : strPage).getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(strPage == null ? 404 : 200, bArr.length);
			exchange.getResponseBody().write(bArr);
			exchange.close();
		});
		server.start();
		try {
			downloadAndConvert(strSite, p -> p.m_nConvLinksMethod = 2);
			String strIndex = read(s_doc.getRootNode().m_cChildNode.getFileName());
			assertTrue(strIndex.contains("href=\"two.html\"") && strIndex.contains("href=\"" + strSite + "gone.html\""), strIndex);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * A project whose start URL is a local file ("file:///..." start node, "file:/..." links),
	 * downloaded into one directory and converted when it ends: its pages link to each other's
	 * copies.
	 */
	@Test
	void localFileProjectConvertsItsLinks() throws Exception {
		Path site = Files.createTempDirectory(s_home, "local site");
		Files.createDirectories(site.resolve("sub"));
		Files.writeString(site.resolve("index.html"), "<a href=\"sub/a.html\">a</a>");
		Files.writeString(site.resolve("sub/a.html"), "<a href=\"../index.html\">home</a>");
		downloadAndConvert(site.resolve("index.html").toString(), p -> p.m_nDirStructure = 2);
		assertEquals("<a href=\"a.html\">a</a>", read("index.html"));
		assertEquals("<a href=\"index.html\">home</a>", read("a.html"));
	}

	/**
	 * Print Website gathers every downloaded page, in tree order, into one file opened in the
	 * browser, with its links made absolute; Print All Files in Folder takes the selected folder
	 * (page2 and the page under it).
	 */
	@Test
	void printWebsiteAndFolderOpenOnePreparedFile() throws Exception {
		makeSite(1);
		long nTempFiles = tempFiles();
		String strAll = read(opened(() -> onEdt(s_frame.jPrintWebsite::doClick)));
		int nOne = strAll.indexOf("PAGE-ONE"), nTwo = strAll.indexOf("PAGE-TWO"), nThree = strAll.indexOf("PAGE-THREE");
		assertTrue(nOne > 0 && nOne < nTwo && nTwo < nThree, strAll);
		assertEquals(3, strAll.split("<TR>").length - 1, "one row per page; style sheet and failed page left out");
		assertFalse(strAll.contains("<title>"), "the body of each page only");
		assertTrue(strAll.contains("src=\"" + s_dir.resolve("img/logo.gif").toUri() + "\""), strAll);
		assertTrue(strAll.contains("href=\"" + s_dir.resolve("sub/page3.html").toUri() + "\""), strAll);
		assertTrue(strAll.contains("href=\"" + SITE + "missing.html?a=1&amp;b=2\""), strAll);
		waitIdle();
		assertEquals(nTempFiles + 1, tempFiles(), "the pages' own temporary files are gone");

		onEdt(() -> s_frame.m_wcTree.setSelectionPath(new TreePath(s_page2.m_treeNode.getPath())));
		onEdt(s_frame::updateMenuToolbarItems);
		String strFolder = read(opened(() -> onEdt(s_frame.jPrintFolder::doClick)));
		assertFalse(strFolder.contains("PAGE-ONE"), strFolder);
		assertTrue(strFolder.indexOf("PAGE-TWO") < strFolder.indexOf("PAGE-THREE") && strFolder.contains("PAGE-TWO"), strFolder);
		waitIdle();
	}

	/** A print the user stopped opens what was prepared only if the user says so. */
	@Test
	void stoppedPrintAsksBeforeOpening() throws Exception {
		makeSite(1);
		for (String strAnswer : new String[] { "No", "Yes" }) {
			int nBefore = openLog().size();
			Thread worker = new Thread(() -> s_doc.performPrintFiles(true)); // m_bPrinting false: stopped
			worker.start();
			close(waitForMessage(WCClass.MSG_CONTINUE_PRINTING), strAnswer);
			worker.join(10000);
			int nExpected = strAnswer.equals("Yes") ? nBefore + 1 : nBefore;
			waitUntil(() -> openLog().size() == nExpected, 5000);
			Thread.sleep(300);	// and no other
			assertEquals(nExpected, openLog().size());
		}
	}

	/** Browse opens the local copy of the first page; without one it says so and opens nothing. */
	@Test
	void browseOpensTheLocalFirstPage() throws Exception {
		makeSite(1);
		String strUrl = opened(() -> onEdt(s_frame.buttonBrowse::doClick));
		assertEquals(s_dir.resolve("index.html"), Paths.get(URI.create(strUrl)));

		Files.delete(s_dir.resolve("index.html"));
		int nBefore = openLog().size();
		SwingUtilities.invokeLater(() -> s_frame.m_wcTree.browse_actionPerformed(null));
		close(waitForMessage("The first page of the project has not been downloaded."), "OK");
		Thread.sleep(500);	// nothing opened in this time
		assertEquals(nBefore, openLog().size());
	}

	// ---------------------------------------------------------------------------------------

	static void makeSite(int nConvLinksMethod) throws Exception {
		s_dir = Files.createTempDirectory(s_home, "site");
		write("index.html", "<html><head><title>One</title>\n"
			+ "<link rel=\"stylesheet\" href=\"" + SITE + "css/style.css\">\n"
			+ "<script src=\"/js/app.js\"></script></head>\n"
			+ "<body>PAGE-ONE <a href=\"sub/page2.html#part\">two</a>\n"
			+ "<a href='" + SITE + "sub/page2.html'>two</a> <img src=\"img/logo.gif\">\n"
			+ "<div style=\"background: url(/img/logo.gif)\"></div> <a href=\"missing.html?a=1&amp;b=2\">gone</a>\n"
			+ "<a href=\"http://other.example/x.html\">other</a> <!-- <a href=\"/c.html\"> --></body></html>\n");
		write("sub/page2.html", "<html><body>PAGE-TWO <a href=\"/\">home</a> <a href=\"page3.html\">three</a>\n"
			+ "<img src=\"" + SITE + "img/logo.gif\"></body></html>\n");
		write("sub/page3.html", "<html><head><base href=\"" + SITE + "img/\"></head>\n"
			+ "<body>PAGE-THREE <a href=\"../sub/page2.html\">two</a> <img src=\"logo.gif\"></body></html>\n");
		write("css/style.css", "@import 'print.css';\nbody { background: url(\"/img/logo.gif\") }\n");
		write("js/app.js", "var a = \"" + SITE + "sub/page2.html\"; // it's\nvar c = 'x/y.html';\n");
		write("img/logo.gif", "GIF89a");

		onEdt(() -> {
			s_doc.m_wcProjectData = new WCProject();
			s_doc.m_wcProjectData.m_strProjectTitle = "Site";
			s_doc.m_wcProjectData.m_strStartURL = new String[] { SITE };
			s_doc.m_wcProjectData.m_strProjectDir = s_dir.toString();
			s_doc.m_wcProjectData.m_nConvLinksMethod = nConvLinksMethod;
			s_doc.createNewProject();
			WCDocNode index = s_doc.getRootNode().m_cChildNode;
			downloaded(index, "index.html", 1);
			s_page2 = downloaded(s_doc.addNewNode(SITE + "sub/page2.html", "", index), "sub/page2.html", 1);
			downloaded(s_doc.addNewNode(SITE + "sub/page3.html", "", s_page2), "sub/page3.html", 1);
			downloaded(s_doc.addNewNode(SITE + "css/style.css", "", index), "css/style.css", 1);
			downloaded(s_doc.addNewNode(SITE + "js/app.js", "", index), "js/app.js", 32);
			downloaded(s_doc.addNewNode(SITE + "img/logo.gif", "", index), "img/logo.gif", 2);
			s_doc.addNewNode(SITE + "missing.html", "", index).setStatus(3);
			s_frame.initTreeControl();
			s_frame.updateMenuToolbarItems();
		});
	}

	static WCDocNode downloaded(WCDocNode node, String strPath, int nFileType) {
		node.setFileName(s_dir.resolve(strPath).toString());
		node.m_nFileType = nFileType;
		node.setStatus(2);
		return node;
	}

	/**
	 * A new project on strStartUrl downloaded into a new folder by Project > Start, converting its
	 * links when it ends, with the other settings as set; waits until it has ended.
	 */
	static void downloadAndConvert(String strStartUrl, java.util.function.Consumer<WCProject> settings) throws Exception {
		s_dir = Files.createTempDirectory(s_home, "download");
		onEdt(() -> {
			s_doc.m_wcProjectData = new WCProject();
			s_doc.m_wcProjectData.m_strStartURL = new String[] { strStartUrl };
			s_doc.m_wcProjectData.m_strProjectDir = s_dir.toString();
			settings.accept(s_doc.m_wcProjectData);
			s_doc.m_wcProjectData.m_bConvertWhenDwnld = true;
			s_doc.createNewProject();
			s_frame.initTreeControl();
			s_frame.updateMenuToolbarItems();
			s_frame.jMenuProjectStart.doClick();
		});
		waitUntil(() -> !(s_doc.isDownloading() || s_doc.isConvertingLinks()), 30000);
	}

	/** Project > Convert Links, until it has ended. */
	static void convert() throws Exception {
		onEdt(s_frame.jMenuProjectConvertLinks::doClick);
		waitIdle();
	}

	static void waitIdle() throws Exception {
		waitUntil(() -> !(s_doc.isConvertingLinks() || s_doc.isPrinting()), 10000);
		assertFalse(s_doc.isConvertingLinks() || s_doc.isPrinting());
		onEdt(() -> { });
	}

	static long tempFiles() throws Exception {
		try (java.util.stream.Stream<Path> files = Files.list(s_home.resolve("tmp"))) {
			return files.count();
		}
	}

	/** The status line of the Download Info tab. */
	static String downloadStatus() throws Exception {
		Field status = WCDownloadPanel.class.getDeclaredField("m_tfStatus");
		status.setAccessible(true);
		return ((javax.swing.JTextField) status.get(s_frame.m_wcDownloadPanel)).getText();
	}

	static void write(String strPath, String strText) throws Exception {
		Path file = s_dir.resolve(strPath);
		Files.createDirectories(file.getParent());
		Files.writeString(file, strText);
	}

	static String read(String strPath) throws Exception {
		Path file = strPath.startsWith("file:") ? Paths.get(URI.create(strPath)) : s_dir.resolve(strPath);
		return Files.readString(file, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** The showing option pane with this message. */
	static JDialog waitForMessage(String strMessage) throws Exception {
		return waitForDialog(d -> strMessage.equals(message(d)));
	}
}
