package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

import versionserver.VersionServer;

/**
 * Help menu, new-version check, Program Options, About and Window menus, the licence notice:
 * driven through the menus of a program started as WCClass starts it. The version file comes
 * from the stand-in server, reached through the HTTP proxy option.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpOptionsTest {

	static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
	static final String DOWNLOAD_URL = "http://www.vendor.example/downloads/wc46.tar.gz";

	static Path s_home;
	static Path s_verFile;
	static HttpServer s_server;
	static WCFrame s_frame;
	static List<WCFrame> s_frames = new ArrayList<>();

	@BeforeAll
	static void startProgram() throws Exception {
		openLogFile();
		s_home = Files.createTempDirectory("wchelp");
		s_verFile = s_home.resolve("version.xml");
		s_server = VersionServer.start(0, s_verFile.toString());

		// The first start keeps the update check off, so nothing leaves this machine.
		s_frame = startIn(s_home);
		s_frames.add(s_frame);
	}

	@AfterAll
	static void stopProgram() {
		s_server.stop(0);
		for (WCFrame frame : s_frames)
			SwingUtilities.invokeLater(frame::dispose);
	}

	@Test
	@Order(1)
	void licenceNoticeBuyNowOpensPurchasePage() throws Exception {
		JDialog dlg = waitForDialog(WCClass.STR_PRODUCT_LINUX + " License");
		assertTrue(message(dlg).contains("FREE only for PERSONAL use"));
		assertEquals("http://www.vendor.example/buy/index.html", opened(() -> close(dlg, "Buy Now")));
	}

	@Test
	@Order(2)
	void helpItemsOpenTheirPages() throws Exception {
		String strHelp = opened(() -> click(s_frame.jMenuHelpIndex));
		assertTrue(strHelp.startsWith("file://") && strHelp.endsWith("help.html"));
		assertTrue(Files.readString(Path.of(strHelp.substring(7))).contains("Help Index"));
		assertEquals("http://www.vendor.example/support/index.html", opened(() -> click(s_frame.jMenuHelpContact)));
		assertEquals("http://www.vendor.example", opened(() -> click(s_frame.jMenuHelpWebsite)));
		assertEquals("http://www.vendor.example/buy/index.html", opened(() -> click(s_frame.jMenuHelpRegister)));
	}

	/**
	 * The user turns the start-up check on and sets the proxy in Program Options; after Exit the
	 * next start reads them and checks for a new version through the stand-in server.
	 */
	@Test
	@Order(3)
	void optionsOkKeptAndInForceAtNextStart() throws Exception {
		writeVersionFile("4.6");
		JDialog dlg = options();
		onEdt(() -> {
			button(dlg, "Check for new version when starting").doClick();
			((JComboBox<?>) findAll(dlg, JComboBox.class).get(0)).setSelectedIndex(WCOptions.UPDATE_CHECK_DAY);
			button(dlg, "Connection").doClick();
			button(dlg, "Access Internet using Proxy server").doClick();
			List<Component> httpRow = rowAfter(dlg, "HTTP");
			((JTextField) httpRow.get(0)).setText(LOOPBACK);
			((JTextField) httpRow.get(1)).setText(Integer.toString(s_server.getAddress().getPort()));
		});
		close(dlg, "OK");
		assertTrue(s_frame.m_wcOptions.useProxy());
		assertEquals(LOOPBACK, s_frame.m_wcOptions.getProxyAddress());

		// File > Exit without ending the test run: its saving part.
		onExit(s_frame);
		assertTrue(Files.exists(Paths.get(WCClass.getOptionsDirName(), "jwc.wcpl")), "projects tree saved");

		WCFrame frame2 = startAgain();
		assertEquals(Integer.toString(s_server.getAddress().getPort()), frame2.m_wcOptions.getProxyPort());
		JDialog newVersion = waitForDialog("New Version");
		assertTrue(labels(newVersion).contains("4.6"));
		close(newVersion, "No");
	}

	@Test
	@Order(4)
	void optionsCancelKeepsNothing() throws Exception {
		String strAddress = s_frame.m_wcOptions.getProxyAddress();
		boolean bCheck = s_frame.m_wcOptions.getCheckForUpdates();
		JDialog dlg = options();
		onEdt(() -> {
			button(dlg, "Check for new version when starting").doClick();
			button(dlg, "Connection").doClick();
			((JTextField) rowAfter(dlg, "HTTP").get(0)).setText("proxy.changed");
		});
		close(dlg, "Cancel");
		assertEquals(strAddress, s_frame.m_wcOptions.getProxyAddress());
		assertEquals(bCheck, s_frame.m_wcOptions.getCheckForUpdates());
	}

	/**
	 * Help > Check for new version: the new-version dialog (whose Yes opens the download
	 * address), the same version, a file that isn't a version file, and no server.
	 */
	@Test
	@Order(5)
	void checkForNewVersionAnswersFromStandIn() throws Exception {
		useProxy(s_server.getAddress().getPort());

		writeVersionFile("4.6");
		click(s_frame.jMenuHelpNewVersion);
		JDialog dlg = waitForDialog("New Version");
		assertTrue(labels(dlg).contains("Verion Number: 4.6"));
		assertEquals(DOWNLOAD_URL, opened(() -> close(dlg, "Yes")));

		writeVersionFile(WCClass.VERSION);
		assertEquals(WCClass.MSG_NO_NEW_VERSION, checkMessage());

		Files.writeString(s_verFile, "<html><body>Not here</body></html>");
		assertEquals(WCClass.MSG_CANNOT_CHECK_NEW_VERSION, checkMessage());

		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			useProxy(socket.getLocalPort());
		}
		assertEquals(WCClass.MSG_CANNOT_CHECK_NEW_VERSION, checkMessage());
	}

	@Test
	@Order(6)
	void aboutAndMinimize() throws Exception {
		click(s_frame.jMenuHelpAbout);
		JDialog dlg = waitForDialog("About " + WCClass.PROGRAM_TITLE);
		assertTrue(labels(dlg).contains(WCClass.STR_PRODUCT_LINUX));
		assertTrue(labels(dlg).contains(WCClass.VERSION));
		close(dlg, "OK");

		onEdt(() -> s_frame.jMenuWindowMinimize.doClick());
		assertEquals(Frame.ICONIFIED, s_frame.getState());
	}

	/**
	 * The countdown dialog given a longer countdown than its default before it is shown counts
	 * down to its end and then confirms, as "Start now" would.
	 */
	@Test
	@Order(7)
	void countdownRunsToTheEndItsCallerSets() throws Exception {
		WCDialogs.WCProgressTDlg[] dlg = new WCDialogs.WCProgressTDlg[1];
		onEdt(() -> {
			dlg[0] = new WCDialogs.WCProgressTDlg(s_frame);
			dlg[0].m_strTextPattern = "Starting in @@ s";
			dlg[0].m_nMax = 6;
			dlg[0].m_nStep = 3;
			dlg[0].updateData(false);
		});
		assertTrue(labels(dlg[0]).contains("Starting in 6 s"));
		later(dlg[0]::showDialog);
		assertTrue(waitUntil(() -> dlg[0].getFinishedOK(), 10000), "the countdown ended");
		waitFor(() -> !dlg[0].isShowing());
	}

	// ---------------------------------------------------------------------------------------

	/** A new start of the program in this JVM; its licence notice is not wanted here. */
	static WCFrame startAgain() throws Exception {
		WCFrame frame = new WCFrame(new WCDoc(), new String[0]);
		s_frames.add(frame);
		stopTimers(frame, "m_SecTimer");
		return frame;
	}

	static void useProxy(int nPort) {
		s_frame.m_wcOptions.m_bUseProxy = true;
		s_frame.m_wcOptions.m_strProxyAddress = LOOPBACK;
		s_frame.m_wcOptions.m_nProxyPort = nPort;
	}

	static void writeVersionFile(String strVersion) throws Exception {
		Files.writeString(s_verFile, "<version><number>" + strVersion + "</number><download>"
			+ DOWNLOAD_URL + "</download><notes>Faster.</notes></version>");
	}

	/** Edit > Options. */
	static JDialog options() throws Exception {
		click(s_frame.jMenuEditOptions);
		return waitForDialog(WCClass.PROGRAM_TITLE + " Options");
	}

	/** Runs Help > Check for new version and closes the message it shows. */
	static String checkMessage() throws Exception {
		click(s_frame.jMenuHelpNewVersion);
		JDialog dlg = waitForDialog(WCClass.PROGRAM_TITLE);
		String strMessage = message(dlg);
		close(dlg, "OK");
		return strMessage;
	}

	static String labels(Container root) {
		StringBuilder sb = new StringBuilder();
		for (JLabel label : findAll(root, JLabel.class))
			sb.append(label.getText()).append('\n');
		return sb.toString();
	}

	/** The components that follow the label in its row of a form. */
	static List<Component> rowAfter(Container root, String strLabel) {
		Component label = null;
		for (JLabel l : findAll(root, JLabel.class))
			if (label == null && strLabel.equals(l.getText()))
				label = l;
		Container parent = label.getParent();
		List<Component> row = new ArrayList<>();
		for (int i = parent.getComponentZOrder(label) + 1; i < parent.getComponentCount(); i++)
			row.add(parent.getComponent(i));
		return row;
	}
}
