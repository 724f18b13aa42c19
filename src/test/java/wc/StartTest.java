/*
 * Starts the program as WCClass does and checks the main window's title, menu bar and tabs, then
 * drives Edit > Copy and Cut through the open Edit menu and reads the clipboard. The trial test
 * runs WCReg.check against a record file in a temporary folder; it reaches that folder through a
 * WCOs whose getRegDir returns it, and rewrites the record to move the first-run date back.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;
import static wc.UiTestSupport.*;

import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import wc.os.mac.WCOs;

/**
 * The program starts to its main window, and the trial check counts the evaluation period.
 */
public class StartTest {

	@Test
	void mainWindowOpens() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("wchome").toString());
		// A one-element array carries the WCClass built on the event thread out to the test
		// thread.
		WCClass[] app = new WCClass[1];
		onEdt(() -> app[0] = new WCClass(new String[0]));
		WCFrame frame = app[0].m_Frame;
		assertTrue(frame.isVisible());
		assertEquals(WCClass.getProgramTitle(), frame.getTitle());
		assertTrue(frame.getTitle().length() > WCClass.PROGRAM_TITLE.length(), "an unregistered copy says so in the title");
		assertArrayEquals(new String[] { "File", "Edit", "Project", "Window", "Help" }, menuTitles(frame));
		assertEquals("Projects Contents Log File", tabTitles(frame.jTabbedPane1Left));
		assertEquals("Welcome Download Info", tabTitles(frame.jTabbedPane1Right));
		dispose(frame);
	}

	/**
	 * Edit > Copy and Cut, chosen from the open Edit menu (which holds the focus for the moment),
	 * put the selected text of the Log File tab on the clipboard; Paste is then enabled.
	 */
	@Test
	void editCopyAndCutTakeTheSelectedText() throws Exception {
		WCFrame frame = start(Files.createTempDirectory("wcedit"));
		stopTimers(frame, "m_SecTimer");
		Clipboard clipboard = frame.getToolkit().getSystemClipboard();
		String strLog = "copied cut";
		onEdt(() -> {
			frame.jTabbedPane1Left.setSelectedIndex(WCFrame.TAB_LOGFILE);
			frame.m_jLogFilePanel.setText(strLog);
			frame.m_jLogFilePanel.requestFocusInWindow();
		});
		// requestFocusInWindow only asks for the focus, which arrives later, so the menus are used
		// only once the log panel really holds it.
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == frame.m_jLogFilePanel);
		JMenuItem[] items = { frame.jMenuEditCopy, frame.jMenuEditCut };
		String[] astrSelected = { "copied", "cut" };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = items[i];
			String strSelected = astrSelected[i];
			// For "copied cut" the selection starts at 0 for "copied" and at 7 for "cut".
			int nStart = strLog.indexOf(strSelected);
			onEdt(() -> {
				// The clipboard is emptied first so that text left by an earlier round can't pass
				// the check.
				clipboard.setContents(new StringSelection(""), null);
				frame.m_jLogFilePanel.select(nStart, nStart + strSelected.length());
				// The Edit menu is opened in one event and the item is clicked in the next, and
				// clearing the selected path afterwards closes the menu before the next round.
				frame.jMenuEdit.doClick();
			});
			onEdt(() -> {
				item.doClick();
				MenuSelectionManager.defaultManager().clearSelectedPath();
			});
			assertEquals(strSelected, clipboard.getData(DataFlavor.stringFlavor));
		}
		// The Edit menu is opened once more before Paste is checked; by then the clipboard holds
		// text from Cut.
		onEdt(frame.jMenuEdit::doClick);
		assertTrue(frame.jMenuEditPaste.isEnabled());
		dispose(frame);
	}

	@Test
	void trialCountsFifteenDaysFromTheFirstRun() throws Exception {
		File dir = Files.createTempDirectory("wcreg").toFile();
		// m_os is replaced so that WCReg keeps its record in the folder a inside the test folder.
		WCClass.m_os = regDirs(new File(dir, "a").getPath());
		wc.objects.tr.WCReg reg = new wc.objects.tr.WCReg();
		File record = new File(new File(dir, "a"), WCClass.getRegFileName());
		WCMisc.WCInt day = new WCMisc().m_pInt;

		assertEquals(1, reg.check(day), "first run");
		assertTrue(record.isFile());
		assertEquals(2, reg.check(day), "in the trial");
		assertEquals(1, day.m_nData);

		// A record dated three days and one second back gives day 4, so the day count is the full
		// days passed plus one, as the first run gives day 1.
		writeRecord(record, System.currentTimeMillis() - 3 * 86400000L - 1000);
		assertEquals(2, reg.check(day));
		assertEquals(4, day.m_nData);

		// Fifteen days and one second back is past the trial, so check gives 3.
		writeRecord(record, System.currentTimeMillis() - 15 * 86400000L - 1000);
		assertEquals(3, reg.check(day), "after the trial");

		try (FileWriter w = new FileWriter(record)) {
			w.write("not a date");
		}
		assertEquals(-1, reg.check(day), "a record that can't be read");
		assertTrue(reg.isTrv() && reg.needToShowLicenseWarning());

		// A plain file named file stands where a folder is needed, so the record under file/b
		// can't be created and check gives -1.
		File blocker = new File(dir, "file");
		blocker.createNewFile();
		WCClass.m_os = regDirs(new File(blocker, "b").getPath());
		assertEquals(-1, reg.check(day), "a record that can't be written");
	}

	/** The OS layer with the registration folders in the test's own folder. */
	private static WCOs regDirs(String strDir) {
		// getRegDir is overridden to return just the one folder given.
		return new WCOs(null) {
			public Vector getRegDir() {
				return new Vector(List.of(strDir));
			}
		};
	}

	private static String[] menuTitles(WCFrame frame) {
		JMenuBar bar = frame.getJMenuBar();
		String[] titles = new String[bar.getMenuCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = bar.getMenu(i).getText();
		return titles;
	}

	private static String tabTitles(JTabbedPane pane) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pane.getTabCount(); i++)
			sb.append(i > 0 ? " " : "").append(pane.getTitleAt(i));
		return sb.toString();
	}

	private static void writeRecord(File record, long lDate) throws Exception {
		try (FileWriter w = new FileWriter(record)) {
			// The record holds a bare millisecond count, the form this test uses to set the
			// first-run date.
			w.write(Long.toString(lDate));
		}
	}
}
