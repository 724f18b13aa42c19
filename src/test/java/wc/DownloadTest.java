package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Start, Pause, Resume and Stop of a project's download from the toolbar of a program started as
 * WCClass starts it, against a small site served on 127.0.0.1 by a JDK HttpServer.
 */
class DownloadTest {

	static Path s_home;
	static WCFrame s_frame;
	static WCDoc s_doc;
	static HttpServer s_server;
	static String s_site;
	static String s_server_dir;
	/** Path on the server to content; a path not here gets 404. */
	static final Map<String, byte[]> s_files = new ConcurrentHashMap<>();
	static final Map<String, AtomicInteger> s_hits = new ConcurrentHashMap<>();
	/** Size of /slow/big.bin, sent in 8 KB blocks 50 ms apart. */
	static final int BIG_SIZE = 48 * 8192;
	/** The site's user and password that /auth/ asks for; a letter above 0x7F in each place of a group. */
	static final String AUTH = "Ana\u00efs:\u00e9\u00e7\u00fc";
	/** Paths answered with a redirect to their location; paths answered without a content type. */
	static final Map<String, String> s_moved = new ConcurrentHashMap<>();
	static final List<String> s_noType = new CopyOnWriteArrayList<>();
	/** What POST requests sent: the path and the body. */
	static final Map<String, String> s_posted = new ConcurrentHashMap<>();
	/** A file under /hang/ other than its index is answered once this opens. */
	static CountDownLatch s_hang = new CountDownLatch(0);

	@BeforeAll
	static void startProgram() throws Exception {
		s_home = Files.createTempDirectory("wcdownload");
		Files.createDirectory(s_home.resolve("tmp"));
		System.setProperty("java.io.tmpdir", s_home.resolve("tmp").toString());
		s_frame = startIn(s_home);	// with the new version check off
		// the licence notice of this start is not wanted here
		stopTimers(s_frame, "m_SecTimer");
		s_doc = s_frame.m_wcDoc;

		s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s_server.createContext("/", DownloadTest::serve);
		s_server.setExecutor(Executors.newCachedThreadPool());
		s_server.start();
		s_site = "http://127.0.0.1:" + s_server.getAddress().getPort() + "/site/";
		s_server_dir = "127.0.0.1_" + s_server.getAddress().getPort();
	}

	@AfterAll
	static void stopProgram() {
		s_server.stop(0);
		SwingUtilities.invokeLater(s_frame::dispose);
	}

	static void serve(HttpExchange ex) throws IOException {
		String strPath = ex.getRequestURI().getPath();
		if (strPath.endsWith("/"))
			strPath += "index.html";
		s_hits.computeIfAbsent(strPath, k -> new AtomicInteger()).incrementAndGet();
		if (ex.getRequestMethod().equals("POST"))
			s_posted.put(strPath, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		try (OutputStream out = ex.getResponseBody()) {
			if (strPath.startsWith("/auth/") && !("Basic " + Base64.getEncoder().encodeToString(AUTH.getBytes(StandardCharsets.ISO_8859_1)))
				.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"site\"");
				ex.sendResponseHeaders(401, -1);
				return;
			}
			if (s_moved.containsKey(strPath)) {
				ex.getResponseHeaders().set("Location", s_moved.get(strPath));
				ex.sendResponseHeaders(301, -1);
				return;
			}
			if (strPath.startsWith("/hang/") && !strPath.endsWith("/index.html"))
				s_hang.await(20, TimeUnit.SECONDS);
			if (strPath.equals("/slow/big.bin")) {
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, BIG_SIZE);
				for (int i = 0; i < BIG_SIZE / 8192; i++) {
					out.write(new byte[8192]);
					out.flush();
					Thread.sleep(50);
				}
				return;
			}
			byte[] data = s_files.get(strPath);
			if (data == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String strExt = strPath.substring(strPath.lastIndexOf('.') + 1);
			if (!s_noType.contains(strPath))
				ex.getResponseHeaders().set("Content-Type", Map.of("html", "text/html", "css", "text/css", "gif", "image/gif",
					"png", "image/png", "zip", "application/zip").getOrDefault(strExt, "text/html"));
			ex.sendResponseHeaders(200, data.length);
			out.write(data);
		} catch (IOException | InterruptedException e) {
			// the client went away (Stop)
		}
	}

	static void page(String strPath, String strText) {
		s_files.put(strPath, strText.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The small site: two pages below the start folder, a style sheet with its image, and more. */
	static void makeSite() {
		s_files.clear();
		s_hits.clear();
		s_moved.clear();
		s_noType.clear();
		s_posted.clear();
		page("/site/index.html", "<html><head><title>Home Page</title><link rel=stylesheet href=\"style.css\"></head><body>"
			+ "<img src='img/logo.gif'><a href=\"page2.html#top\">2</a><a href=sub/page3.html>3</a>"
			+ "<a href=\"missing.html\">x</a><a href=\"http://other.invalid/x.html\">off</a>"
			+ "<a href=\"files/doc.zip\">zip</a><a href=\"../outside.html\">up</a><a href=\"mailto:a@b.c\">m</a></body></html>");
		page("/site/style.css", "body { background: url(\"img/bg.png\") }");
		page("/site/img/logo.gif", "GIF89a-logo");
		page("/site/img/bg.png", "PNG-background");
		page("/site/page2.html", "<a href=\"deep/page4.html\">4</a><img src=\"img/logo.gif\"><img src=\"img/p2.gif\">");
		page("/site/img/p2.gif", "GIF89a-p2");
		page("/site/sub/page3.html", "<p>three</p>");
		page("/site/deep/page4.html", "<p>four</p>");
		page("/site/files/doc.zip", "PK-zip");
		page("/outside.html", "<p>outside</p>");
	}

	/** A new project on strStartUrl in a new folder, as the wizard leaves it, shown in the tree. */
	static Path newProject(String strStartUrl) throws Exception {
		Path dir = Files.createTempDirectory(s_home, "project");
		onEdt(() -> {
			s_doc.initProjectData();
			s_doc.m_wcProjectData.m_strProjectTitle = "Test Site";
			s_doc.m_wcProjectData.m_strProjectDir = dir.toString();
			s_doc.m_wcProjectData.m_strStartURL[0] = strStartUrl;
			s_doc.m_wcProjectData.m_nThreadsQuant = 3;
			s_doc.m_wcProjectData.m_nRetries = 0;
			s_doc.createNewProject();
			s_frame.initLogControl();
			s_frame.initTreeControl();
			s_frame.updateMenuToolbarItems();
		});
		return dir;
	}

	/**
	 * Presses the toolbar's Start; for a project downloaded before, picks nType in the download
	 * type dialog (and returns which types it offered: the bits of its enabled choices).
	 */
	static int start(int nType) throws Exception {
		int[] anOffered = { -1 };
		later(s_frame.buttonStart::doClick);
		if (nType != 0) {
			WCDialogs.WCDldTypeDlg d = (WCDialogs.WCDldTypeDlg) waitForDialog(w -> w instanceof WCDialogs.WCDldTypeDlg);
			onEdt(() -> {
				anOffered[0] = (d.m_rbContinue.isEnabled() ? 2 : 0) | (d.m_rbSelected.isEnabled() ? 4 : 0) | (d.m_rbErrors.isEnabled() ? 8 : 0);
				(nType == 1 ? d.m_rbNew : nType == 2 ? d.m_rbContinue : nType == 4 ? d.m_rbSelected : d.m_rbErrors).setSelected(true);
			});
			close(d, "Start Download");
		}
		onEdt(() -> { });
		return anOffered[0];
	}

	static void waitForEnd() throws Exception {
		waitUntil(() -> !s_doc.isDownloading(), 30000);
		assertFalse(s_doc.isDownloading(), "the download ends");
		onEdt(() -> { });
	}

	static WCDocNode node(String strUrl) {
		return s_doc.m_wcDocTree.nodeExist(s_doc.getRootNode(), strUrl);
	}

	static String info(String strField) throws Exception {
		Field f = WCDownloadPanel.class.getDeclaredField(strField);
		f.setAccessible(true);
		return ((JTextField) f.get(s_frame.m_wcDownloadPanel)).getText();
	}

	static String dump() {
		StringBuilder sb = new StringBuilder("\n");
		WCDocNode r = s_doc.getRootNode();
		for (WCDocNode n = r; n != null; n = s_doc.m_wcDocTree.findNextNode(n, r))
			sb.append(n.getURL()).append(" s=").append(n.getStatus()).append(" c=").append(n.getSubStatusCode()).append(" ll=").append(n.m_nLinkLevel).append(" l=").append(n.m_nLevel).append(" t=").append(n.m_nFileType).append(" f=").append(n.getFileName()).append("\n");
		return sb.toString();
	}

	static String log() {
		return s_frame.m_jLogFilePanel.getText();
	}

	static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
	}

	/**
	 * A download with several threads saves every page, image and style sheet the rules allow to
	 * its local file (relative folder structure: the start folder is the project folder, other
	 * folders of the server go under the server's folder); the offsite page and the archive the
	 * project leaves out are filtered, the missing page is an error and logged; the contents
	 * tree, the Download Info tab and the Log File tab show it.
	 */
	@Test
	void downloadSavesTheSiteAndShowsIt() throws Exception {
		makeSite();
		Path dir = newProject(s_site);
		s_doc.m_wcProjectData.m_nFileTypes &= ~256;		// no archives
		String strProject = dir.resolve("Test Site.wcj").toString();
		onEdt(() -> {
			s_frame.m_wcProjectTree.addProject("Test Site", strProject);
			s_frame.m_wcProjectTree.setCurrentProject(strProject);
		});
		// the thread's row of a file that fails names that file
		List<String> errorRows = new CopyOnWriteArrayList<>();
		TableModel table = s_frame.m_wcDownloadPanel.m_wcDownloadTable.getModel();
		TableModelListener listener = e -> {
			if (e.getColumn() == WCDownloadTable.COLUMN_FILESTATUS_INDEX && "Error".equals(table.getValueAt(e.getFirstRow(), e.getColumn())))
				errorRows.add((String) table.getValueAt(e.getFirstRow(), WCDownloadTable.COLUMN_FILENAME_INDEX));
		};
		onEdt(() -> table.addTableModelListener(listener));
		assertEquals(-1, start(0), "a new project asks no download type");
		waitForEnd();
		onEdt(() -> table.removeTableModelListener(listener));
		assertEquals(1, errorRows.size(), errorRows.toString());
		assertTrue(errorRows.get(0).endsWith("/missing.html"), errorRows.toString());
		assertEquals(WCProjectTree.PROJECT_STATUS_DOWNLOADED,
			((WCProjectTree.WCProjectTreeNode) s_frame.m_wcProjectTree.m_nodeCurrent.getUserObject()).m_nProjectStatus, "the projects tree's icon");

		for (String strFile : new String[] { "index.html", "style.css", "img/logo.gif", "img/bg.png", "page2.html",
			"sub/page3.html", "deep/page4.html", "img/p2.gif" })
			assertEquals(read(dir.resolve(strFile)), new String(s_files.get("/site/" + strFile), StandardCharsets.ISO_8859_1), strFile);
		assertEquals("<p>outside</p>", read(dir.resolve(s_server_dir + "/outside.html")));
		assertEquals(1, s_hits.get("/site/img/logo.gif").get(), "a file linked twice is one node");

		assertEquals(2, node(s_site).getStatus());
		assertEquals("Home Page", node(s_site).getTitle());
		assertEquals(dir.resolve("page2.html").toString(), node(s_site + "page2.html").getFileName());
		assertEquals(5, node("http://other.invalid/x.html").getStatus());
		assertEquals(5, node(s_site + "files/doc.zip").getStatus());
		assertNull(s_hits.get("/site/files/doc.zip"));
		assertFalse(Files.exists(dir.resolve("files")));
		assertEquals(3, node(s_site + "missing.html").getStatus());
		assertEquals(404, node(s_site + "missing.html").getSubStatusCode());
		assertNull(node("mailto:a@b.c"));

		// the tree control shows the nodes under their pages
		WCDocNode cPage2 = node(s_site + "page2.html");
		assertNotNull(cPage2.m_treeNode);
		assertSame(node(s_site).m_treeNode, cPage2.m_treeNode.getParent());
		assertNotNull(node(s_site + "deep/page4.html").m_treeNode);

		assertEquals("12", info("m_tfFound"));
		assertEquals("9", info("m_tfProcessed"));
		assertEquals("2", info("m_tfFiltered"));
		assertEquals("1", info("m_tfErrors"));
		assertEquals("Download Completed", info("m_tfStatus"));
		String strLog = log();
		assertTrue(strLog.contains("Download started"), strLog);
		assertTrue(strLog.contains("Error (HTTP code 404) - '" + s_site + "missing.html'"), strLog);
		assertTrue(strLog.contains("Download completed"), strLog);
		assertTrue(read(dir.resolve("Test Site.log")).contains("Error (HTTP code 404)"), "the log file");
		assertTrue(s_frame.buttonStart.isEnabled() && !s_frame.buttonStop.isEnabled() && !s_frame.buttonPause.isEnabled());
	}

	/**
	 * The main links level limit leaves the pages deeper than it out (filtered, with the level as
	 * the reason) but not the images of the last level; an Exclude URL filter leaves its folder
	 * out; "within the starting folder" leaves the page above it out; the one-directory structure
	 * puts every file in the project folder.
	 */
	@Test
	void levelLimitAndUrlFilterLeavePagesOut() throws Exception {
		makeSite();
		Path dir = newProject(s_site + "index.html");
		WCProject p = s_doc.m_wcProjectData;
		p.m_bLimitLevels = true;
		p.m_nMaxLevels = 1;
		WCProject.WCUrlFilter uf = new WCProject.WCUrlFilter();
		uf.m_strDir = "/site/sub";
		p.m_vUrlFilters.add(uf);
		p.m_bGoDownOnly = true;
		p.m_nDirStructure = 2;
		start(0);
		waitForEnd();

		assertTrue(Files.exists(dir.resolve("index.html")));
		assertTrue(Files.exists(dir.resolve("page2.html")));
		assertTrue(Files.exists(dir.resolve("p2.gif")), "the image of a page on the last level" + dump());
		assertEquals(5, node(s_site + "deep/page4.html").getStatus());
		assertEquals(WCDocNode.CODE_LINK_LEVEL, node(s_site + "deep/page4.html").getSubStatusCode());
		assertEquals(5, node(s_site + "sub/page3.html").getStatus());
		assertEquals(5, node("http://127.0.0.1:" + s_server.getAddress().getPort() + "/outside.html").getStatus());
		assertNull(s_hits.get("/site/deep/page4.html"));
		assertNull(s_hits.get("/site/sub/page3.html"));
		assertNull(s_hits.get("/outside.html"));
		assertFalse(Files.exists(dir.resolve("page4.html")));

		// with a level more, Continue takes the filtered page again
		p.m_nMaxLevels = 2;
		assertEquals(2, start(2) & 2, "continue is offered");
		waitForEnd();
		assertTrue(Files.exists(dir.resolve("page4.html")), dump());
	}

	/**
	 * Stop in the middle of a file ends the download and leaves no part of the file; the node is
	 * left to download, and the log says the download was terminated.
	 */
	@Test
	void stopLeavesNoPartialFile() throws Exception {
		Path big = startSlowDownload();
		assertTrue(s_frame.buttonStop.isEnabled());
		onEdt(s_frame.buttonStop::doClick);
		waitForEnd();

		assertFalse(Files.exists(big), "the partial file is removed");
		assertEquals(0, node("http://127.0.0.1:" + s_server.getAddress().getPort() + "/slow/big.bin").getStatus());
		assertTrue(log().contains("Download terminated"), log());
		assertEquals("Download Stopped", info("m_tfStatus"));
	}

	/**
	 * Pause halts the transfer where it is (the file stops growing, Start is offered to resume);
	 * Start resumes it, and the download finishes with the whole file.
	 */
	@Test
	void pauseAndResumeFinishTheDownload() throws Exception {
		Path big = startSlowDownload();
		onEdt(s_frame.buttonPause::doClick);
		assertTrue(s_doc.isPaused());
		Thread.sleep(300);
		long lSize = Files.size(big);
		Thread.sleep(700);
		assertEquals(lSize, Files.size(big), "nothing is received while paused");
		assertTrue(lSize < BIG_SIZE);
		assertTrue(s_frame.buttonStart.isEnabled() && !s_frame.buttonPause.isEnabled());

		start(0);
		assertFalse(s_doc.isPaused());
		waitForEnd();
		assertEquals(BIG_SIZE, Files.size(big));
		assertEquals(1, s_hits.get("/slow/big.bin").get(), "the transfer went on, not again");
		assertEquals(2, node("http://127.0.0.1:" + s_server.getAddress().getPort() + "/slow/big.bin").getStatus());
	}

	/** Starts a download of a page linking /slow/big.bin and waits until the file is being received. */
	static Path startSlowDownload() throws Exception {
		makeSite();
		page("/slow/index.html", "<a href=\"big.bin\">big</a>");
		Path dir = newProject("http://127.0.0.1:" + s_server.getAddress().getPort() + "/slow/index.html");
		start(0);
		Path big = dir.resolve("big.bin");
		waitForPart(big);
		return big;
	}

	static void waitForPart(Path file) throws Exception {
		waitUntil(() -> Files.exists(file) && Files.size(file) > 0, 10000);
		assertTrue(Files.exists(file) && Files.size(file) > 0, "the file is being received" + dump() + log());
	}

	/**
	 * A download ended by the project's number of files leaves nodes to download: the download
	 * type dialog then offers continue and failed files, and continue downloads only the nodes
	 * not downloaded yet. Once the missing page is there, failed files downloads only it.
	 */
	@Test
	void continueAndFailedFilesDownloadOnlyWhatTheyShould() throws Exception {
		makeSite();
		Path dir = newProject(s_site);
		s_doc.m_wcProjectData.m_nThreadsQuant = 1;
		s_doc.m_wcProjectData.m_bMaxFilesQuant = true;
		s_doc.m_wcProjectData.m_nMaxFilesQuant = 3;
		start(0);
		waitForEnd();
		assertTrue(log().contains("the maximum number of files has been reached"), log());
		assertEquals(1, s_hits.get("/site/index.html").get());
		assertNull(s_hits.get("/site/deep/page4.html"));

		s_doc.m_wcProjectData.m_bMaxFilesQuant = false;
		int nOffered = start(2);
		assertEquals(2, nOffered & 2, "continue is offered");
		waitForEnd();
		assertEquals(1, s_hits.get("/site/index.html").get(), "a downloaded page is not taken again");
		assertEquals(1, s_hits.get("/site/deep/page4.html").get());
		assertEquals(1, s_hits.get("/site/missing.html").get());
		assertEquals(3, node(s_site + "missing.html").getStatus());

		page("/site/missing.html", "<p>found now</p><a href=\"new.html\">n</a>");
		nOffered = start(8);
		assertEquals(8, nOffered & 8, "failed files is offered");
		waitForEnd();
		assertTrue(read(dir.resolve("missing.html")).startsWith("<p>found now</p>"));
		assertEquals("1", info("m_tfFound"), "a link of a failed file is not found for this download");
		assertNull(s_hits.get("/site/new.html"));
		assertEquals(2, node(s_site + "missing.html").getStatus());
		assertEquals(1, s_hits.get("/site/index.html").get());
		assertEquals(1, s_hits.get("/site/page2.html").get());
		assertEquals(0, node(s_site + "missing.html").getSubStatus(), "no longer selected");
	}

	/**
	 * Local file names: a "%2E%2E" folder of a URL stays inside the project folder, and a file
	 * without extension but with a query gets the default file name in its folder.
	 */
	@Test
	void localFileNamesStayInTheProjectFolder() throws Exception {
		Path dir = newProject(s_site);
		WCDocNode n = new WCDocNode(3);
		String strFile = s_doc.findLocalFileName(n, s_site + "%2E%2E/%2e%2e/x/escape.html");
		assertTrue(Path.of(strFile).normalize().startsWith(dir), strFile);
		assertEquals(dir.resolve("news/index_id=3.html").toString(), s_doc.findLocalFileName(n, s_site + "news?id=3"));
	}

	/**
	 * "Rename non-standard HTML files" saves a .php page (with its query) as .html, and the
	 * converted links follow it; "Delete outdated files" deletes that copy when a new download
	 * finds the page gone from the site.
	 */
	@Test
	void renameHtmlAndDeleteOutdatedFiles() throws Exception {
		makeSite();
		page("/site/index.html", "<a href=\"list.php?id=2\">list</a><img src=\"img/logo.gif\">");
		page("/site/list.php", "<p>list</p>");
		Path dir = newProject(s_site);
		s_doc.m_wcProjectData.m_bRenameHTML = true;
		s_doc.m_wcProjectData.m_bConvertWhenDwnld = true;
		start(0);
		waitForEnd();
		assertEquals("<p>list</p>", read(dir.resolve("list_id=2.html")), dump());
		assertTrue(read(dir.resolve("index.html")).contains("href=\"list_id=2.html\""), read(dir.resolve("index.html")));
		assertTrue(Files.exists(dir.resolve("img/logo.gif")), "an image keeps its name");

		s_files.remove("/site/list.php");
		s_doc.m_wcProjectData.m_bDelOutdated = true;
		start(1);
		waitForEnd();
		assertEquals(404, node(s_site + "list.php?id=2").getSubStatusCode(), dump());
		assertFalse(Files.exists(dir.resolve("list_id=2.html")), log());
		assertTrue(Files.exists(dir.resolve("img/logo.gif")), "a file the site still has is kept");
	}

	/** Download failed files tries a file again up to the retries, and it stays failed. */
	@Test
	void failedFilesRetryAndStayFailed() throws Exception {
		newProject("http://127.0.0.1:1/x.html");
		start(0);
		waitForEnd();
		s_doc.m_wcProjectData.m_nRetries = 1;
		start(8);
		waitForEnd();
		assertEquals(3, s_doc.getRootNode().m_cChildNode.getStatus(), log());
		assertEquals(3, log().split("Error - ").length - 1, "once, then twice: " + log());
	}

	/** A project folder that can't be made ends the download at once, shown as a problem. */
	@Test
	void folderThatCantBeMadeIsAProblem() throws Exception {
		Path dir = newProject(s_site);
		s_doc.m_wcProjectData.m_strProjectDir = Files.createFile(dir.resolve("file")).resolve("sub").toString();
		String strProject = dir.resolve("Bad.wcj").toString();
		onEdt(() -> {
			s_frame.m_wcProjectTree.addProject("Bad", strProject);
			s_frame.m_wcProjectTree.setCurrentProject(strProject);
		});
		start(0);
		waitForEnd();
		assertEquals(WCProjectTree.PROJECT_STATUS_DOWNLOAD_PROBLEM,
			((WCProjectTree.WCProjectTreeNode) s_frame.m_wcProjectTree.m_nodeCurrent.getUserObject()).m_nProjectStatus);
		assertEquals("1", info("m_tfErrors"));
	}

	/**
	 * The project's timeout ends a transfer from a server that never answers, also once the
	 * program has connected before (as the new version check does at start).
	 */
	@Test
	void timeoutEndsAStalledTransfer() throws Exception {
		((java.net.HttpURLConnection) new java.net.URL(s_site).openConnection()).getResponseCode();
		java.util.List<java.net.Socket> accepted = new java.util.concurrent.CopyOnWriteArrayList<>();
		try (java.net.ServerSocket stall = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try {
					while (true)
						accepted.add(stall.accept());
				} catch (IOException e) {
				}
			}).start();
			newProject("http://127.0.0.1:" + stall.getLocalPort() + "/");
			s_doc.m_wcProjectData.m_nTimeout = 1;
			start(0);
			waitForEnd();
			assertEquals(3, s_doc.getRootNode().m_cChildNode.getStatus());
		} finally {
			for (java.net.Socket s : accepted)
				s.close();
		}
	}

	/**
	 * An ftp start URL: the page and the files it links come from an FTP server, and every session
	 * the download opened has ended with it; the file type of an ftp URL is that of its name.
	 */
	@Test
	void ftpStartUrlDownloadsFromAnFtpServer() throws Exception {
		Path root = Files.createTempDirectory(s_home, "ftp");
		Files.createDirectories(root.resolve("pub/img"));
		Files.writeString(root.resolve("pub/index.html"), "<a href=\"a.html\">a</a><img src=\"img/p.gif\"><a href=\"none.html\">x</a>");
		Files.writeString(root.resolve("pub/a.html"), "<p>A</p>");
		Files.writeString(root.resolve("pub/img/p.gif"), "GIF89a-ftp");
		FtpServerFactory cFactory = new FtpServerFactory();
		ListenerFactory cListener = new ListenerFactory();
		cListener.setServerAddress("127.0.0.1");
		cListener.setPort(0);
		cFactory.addListener("default", cListener.createListener());
		BaseUser cUser = new BaseUser();
		cUser.setName("anonymous");
		cUser.setHomeDirectory(root.toString());
		cFactory.getUserManager().save(cUser);
		FtpServer cServer = cFactory.createServer();
		cServer.start();
		try {
			String strUrl = "ftp://127.0.0.1:" + cFactory.getListener("default").getPort() + "/pub/";
			Path dir = newProject(strUrl + "index.html");
			start(0);
			waitForEnd();
			assertEquals("<p>A</p>", read(dir.resolve("a.html")), dump() + log());
			assertEquals("GIF89a-ftp", read(dir.resolve("img/p.gif")));
			assertEquals(2, node(strUrl + "a.html").getStatus());
			assertEquals(3, node(strUrl + "none.html").getStatus(), "a file the server hasn't got");
			assertEquals(1, new WCInet().getFileType(strUrl + "a.html", s_doc, s_doc.m_wcOptions, new WCMisc().m_pInt));
			FtpStatistics cStats = ((DefaultFtpServer) cServer).getServerContext().getFtpStatistics();
			waitUntil(() -> cStats.getCurrentConnectionNumber() == 0, 5000);
			assertEquals(0, cStats.getCurrentConnectionNumber(), "sessions left open");
		} finally {
			cServer.stop();
		}
	}

	/**
	 * The site's user name and password reach the server in Basic form whatever Latin-1 letters
	 * they hold, and a password it refuses fails the file; the same Base64 coder encodes a single
	 * character and decodes octets above 0x7F.
	 */
	@Test
	void credentialsWithAccentedLettersLogIn() throws Exception {
		makeSite();
		page("/auth/index.html", "<p>members</p>");
		Path dir = newProject("http://127.0.0.1:" + s_server.getAddress().getPort() + "/auth/index.html");
		s_doc.m_wcProjectData.m_strUserID = AUTH.substring(0, AUTH.indexOf(':'));
		s_doc.m_wcProjectData.m_strPassword = AUTH.substring(AUTH.indexOf(':') + 1);
		start(0);
		waitForEnd();
		assertEquals("<p>members</p>", read(dir.resolve("index.html")), log());

		// a password the server refuses is an error of the file
		newProject("http://127.0.0.1:" + s_server.getAddress().getPort() + "/auth/index.html");
		s_doc.m_wcProjectData.m_strUserID = "Ana";
		s_doc.m_wcProjectData.m_strPassword = "wrong";
		start(0);
		waitForEnd();
		assertEquals(3, s_doc.getRootNode().m_cChildNode.getStatus(), dump());
		assertEquals(401, s_doc.getRootNode().m_cChildNode.getSubStatusCode());
		assertEquals("YQ==", new WCBase64().encode("a"));
		assertEquals(AUTH, new WCBase64().decode(Base64.getEncoder().encodeToString(AUTH.getBytes(StandardCharsets.ISO_8859_1))));
	}

	/**
	 * A second download shows its own average speed, not one with the bytes of the download
	 * before, and with one file of two done, as much time left as has passed.
	 */
	@Test
	void secondDownloadShowsItsOwnSpeedAndTimeLeft() throws Exception {
		startSlowDownload();
		waitForEnd();
		page("/hang/index.html", "<a href=\"x.bin\">x</a>");
		page("/hang/x.bin", "x");
		s_hang = new CountDownLatch(1);
		newProject("http://127.0.0.1:" + s_server.getAddress().getPort() + "/hang/index.html");
		start(0);
		String[] astrShown = new String[3];
		try {
			waitUntil(() -> info("m_tfElapsed").compareTo(" 0:00:03") >= 0, 10000);
			onEdt(() -> {
				try {
					astrShown[0] = info("m_tfElapsed");
					astrShown[1] = info("m_tfRemaining");
					astrShown[2] = info("m_tfAvgSpeed");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			s_hang.countDown();
		}
		waitForEnd();
		assertEquals("0.0 KB/sec", astrShown[2]);
		int nElapsed = java.time.LocalTime.parse("0" + astrShown[0].trim()).toSecondOfDay();
		int nLeft = java.time.LocalTime.parse("0" + astrShown[1].trim()).toSecondOfDay();
		assertTrue(nElapsed >= 3 && nLeft >= nElapsed && nLeft <= nElapsed + 1, String.join("|", astrShown));
	}

	/**
	 * A "?wcpost." link is sent as a POST with its data; a file the server sends without a
	 * content type is downloaded; a redirect to a location no connection can be made for fails
	 * at once, reported once.
	 */
	@Test
	void postDataUntypedReplyAndRedirectElsewhere() throws Exception {
		makeSite();
		page("/site/index.html", "<a href=\"form.html?wcpost.name=Zo&amp;kind=1\">f</a><a href=\"raw.dat\">r</a><a href=\"moved.html\">m</a>");
		page("/site/form.html", "<p>sent</p>");
		page("/site/raw.dat", "raw data");
		s_noType.add("/site/raw.dat");
		s_moved.put("/site/moved.html", "ftp://127.0.0.1:1/away.html");
		Path dir = newProject(s_site);
		start(0);
		waitForEnd();
		assertEquals("name=Zo&kind=1", s_posted.get("/site/form.html"), dump());
		assertEquals("raw data", read(dir.resolve("raw.dat")), log());
		assertEquals(3, node(s_site + "moved.html").getStatus(), dump());
		assertEquals(1, log().split("\\(ftp://127.0.0.1:1/away.html\\)", -1).length - 1, log());
		assertFalse(log().contains("HTTP code 301"), log());
	}

	/**
	 * One WCInet downloads a file over http and then one over https: the second file's reply,
	 * its type and its final URL are the https server's.
	 */
	@Test
	void oneInetTakesHttpThenHttps() throws Exception {
		makeSite();
		Path ks = s_home.resolve("https.p12");
		Files.deleteIfExists(ks);
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
			"-keystore", ks.toString(), "-storepass", "secret", "-alias", "site", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
			"-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start().waitFor());
		KeyStore cStore = KeyStore.getInstance(ks.toFile(), "secret".toCharArray());
		KeyManagerFactory cKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		cKeys.init(cStore, "secret".toCharArray());
		TrustManagerFactory cTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		cTrust.init(cStore);
		SSLContext cContext = SSLContext.getInstance("TLS");
		cContext.init(cKeys.getKeyManagers(), cTrust.getTrustManagers(), null);
		HttpsServer cHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cHttps.setHttpsConfigurator(new HttpsConfigurator(cContext));
		cHttps.createContext("/", DownloadTest::serve);
		cHttps.start();
		SSLSocketFactory cDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(cContext.getSocketFactory());
		try {
			Path dir = newProject(s_site);
			WCInet wcInet = new WCInet();
			assertTrue(wcInet.downloadFile(s_site + "index.html", dir.resolve("index.html").toString(), 0, s_doc, false,
				new WCMisc().m_pBool, new WCMisc().m_pBool, 0, "", s_doc.m_wcOptions, new WCMisc().m_pString,
				new WCMisc().m_pInt, new WCMisc().m_pInt, new WCMisc().m_pBool));
			String strUrl = "https://127.0.0.1:" + cHttps.getAddress().getPort() + "/site/img/bg.png";
			WCMisc wcFinalUrl = new WCMisc(), wcType = new WCMisc();
			assertTrue(wcInet.downloadFile(strUrl, dir.resolve("bg.png").toString(), 0, s_doc, false, new WCMisc().m_pBool,
				new WCMisc().m_pBool, 0, "", s_doc.m_wcOptions, wcFinalUrl.m_pString, wcType.m_pInt, new WCMisc().m_pInt,
				new WCMisc().m_pBool), log());
			assertEquals("PNG-background", read(dir.resolve("bg.png")));
			assertEquals(strUrl, wcFinalUrl.m_pString.m_strData);
			assertEquals(2, wcType.m_pInt.m_nData, "an image");
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(cDefault);
			cHttps.stop(0);
		}
	}
}
