package wc.objects.tr;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.util.Vector;

import wc.WCClass;
import wc.WCMisc;

/**
 * Trial check of the program. There is no way to register in this code, so every copy is an
 * unregistered one that may be evaluated for EVAL_DAYS days from its first run.
 */
public class WCReg {
	/**
	 * Days of the evaluation period
	 */
	final static int EVAL_DAYS = 15;
	final static long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public WCReg() {
	}

	/**
	 * Counts the evaluation period from the first-run date kept in the registration file.
	 *
	 * @param nDay Receives the day of the evaluation period.
	 * @return int 1 first run, 2 in the trial, 3 after it, -1 when the record can't be kept.
	 */
	public int check(WCMisc.WCInt nDay) {
		Vector vDirs = WCClass.getRegDir();
		String strName = WCClass.getRegFileName();
		long lNow = System.currentTimeMillis();

		// An existing record in any of the folders gives the first-run date.
		for (int i = 0; i < vDirs.size(); i++) {
			File file = new File((String) vDirs.get(i), strName);
			if (!file.isFile())
				continue;
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				long lFirst = Long.parseLong(reader.readLine().trim());
				int nDays = (int) ((lNow - lFirst) / DAY_MILLIS) + 1;
				nDay.setData(nDays);
				return nDays <= EVAL_DAYS ? 2 : 3;
			} catch (Exception e) {
				return -1;
			}
		}

		// First run: the date is kept in the first folder that takes it.
		for (int i = 0; i < vDirs.size(); i++) {
			File dir = new File((String) vDirs.get(i));
			dir.mkdirs();
			try (FileWriter writer = new FileWriter(new File(dir, strName))) {
				writer.write(Long.toString(lNow));
				nDay.setData(1);
				return 1;
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/**
	 * @return boolean True: the licence notice is shown to every unregistered copy.
	 */
	public boolean needToShowLicenseWarning() {
		return isTrv();
	}

	/**
	 * @return boolean True: this copy is not registered.
	 */
	public boolean isTrv() {
		return true;
	}
}
