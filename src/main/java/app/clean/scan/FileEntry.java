/*
 * Describes one found file and can copy itself field by field.
 */
package app.clean.scan;

public class FileEntry {
	public String appName;
	public String packageName;
	public String path;
	public String detail;
	public String type;

	/**
	 * Every field is an immutable String, so the copy shares no mutable state.
	 */
	public FileEntry copy() {
		FileEntry entry = new FileEntry();
		entry.appName = this.appName;
		entry.packageName = this.packageName;
		entry.type = this.type;
		entry.path = this.path;
		entry.detail = this.detail;
		return entry;
	}
}
