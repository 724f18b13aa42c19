package wc;

import java.io.File;
import javax.swing.filechooser.FileFilter;

public class WCFileFilter extends FileFilter {
	public WCFileFilter() { }
	public void addExtension(String str) { }
	public void setDescription(String str) { }
	public boolean accept(File f) { return true; }
	public String getDescription() { return ""; }
}
