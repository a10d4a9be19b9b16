/*
 * Collects the ScanItems of one scan and sums their files and sizes; the type argument is not
 * kept.
 */
package app.clean.scan;

import java.util.ArrayList;
import java.util.List;

public class ScanGroup {
	public List<ScanItem> items = new ArrayList<>();

	public ScanGroup(String type, List<ScanItem> items) {
		// The list is stored as given, not copied, so addItem also grows the caller's list.
		this.items = items;
	}

	public List<FileEntry> getFiles() {
		List<FileEntry> list = new ArrayList<>();
		for (ScanItem item : items) {
			// Items whose files were all rejected contribute nothing.
			if (item.getFiles().size() > 0) {
				list.addAll(item.getFiles());
			}
		}
		return list;
	}

	public void addItem(ScanItem item) {
		this.items.add(item);
	}

	public void setSelected(boolean selected) {

	}

	public long getTotalSize() {
		long totalSize = 0;
		for (ScanItem item : items) {
			totalSize += item.getTotalSize();
		}
		return totalSize;
	}
}
