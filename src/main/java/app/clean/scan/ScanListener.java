/*
 * Callback pair a scan uses to report each item and then the finished group.
 */
package app.clean.scan;

public interface ScanListener {
	void onItemFound(ScanItem item);
	void onScanCompleted(ScanGroup result);
}
