package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import wc.os.mac.WCOs;

/**
 * The program starts to its main window, and the trial check counts the evaluation period.
 */
public class StartTest {

	@Test
	void mainWindowOpens() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("wchome").toString());
		WCClass[] app = new WCClass[1];
		SwingUtilities.invokeAndWait(() -> app[0] = new WCClass(new String[0]));
		WCFrame frame = app[0].m_Frame;
		assertTrue(frame.isVisible());
		assertEquals(WCClass.getProgramTitle(), frame.getTitle());
		assertTrue(frame.getTitle().length() > WCClass.PROGRAM_TITLE.length(), "an unregistered copy says so in the title");
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void trialCountsFifteenDaysFromTheFirstRun() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("wchome").toString());
		WCClass.m_os = new WCOs(null);
		wc.objects.tr.WCReg reg = new wc.objects.tr.WCReg();
		File record = new File((String) WCClass.getRegDir().get(0), WCClass.getRegFileName());
		WCMisc.WCInt day = new WCMisc().m_pInt;

		assertEquals(1, reg.check(day), "first run");
		assertTrue(record.isFile());
		assertEquals(2, reg.check(day), "in the trial");
		assertEquals(1, day.m_nData);

		writeRecord(record, System.currentTimeMillis() - 3 * 86400000L - 1000);
		assertEquals(2, reg.check(day));
		assertEquals(4, day.m_nData);

		writeRecord(record, System.currentTimeMillis() - 15 * 86400000L - 1000);
		assertEquals(3, reg.check(day), "after the trial");

		try (FileWriter w = new FileWriter(record)) {
			w.write("not a date");
		}
		assertEquals(-1, reg.check(day), "a record that can't be read");
		assertTrue(reg.isTrv() && reg.needToShowLicenseWarning());
	}

	private static void writeRecord(File record, long lDate) throws Exception {
		try (FileWriter w = new FileWriter(record)) {
			w.write(Long.toString(lDate));
		}
	}
}
