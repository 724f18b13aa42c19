package wc.objects.tr;

import wc.WCMisc;

public class WCReg {
	public WCReg() { }
	public int check(WCMisc.WCInt nDay) { return 1; }
	public boolean needToShowLicenseWarning() { return true; }
	public boolean isTrv() { return true; }
}
