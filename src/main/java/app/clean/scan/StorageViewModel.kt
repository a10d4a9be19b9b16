/*
 * Runs two scans on the AsyncTask thread pool, one over installed apps and one over APK files,
 * then merges their result groups. load resets the total and starts both scans with a shared latch
 * of 2. It then queues CombineTask, which waits on the latch, keeps groups with a nonzero size and
 * publishes the list. While scanning, each found item goes to infoLiveData and grows totalSize,
 * which is republished as text.
 */
package app.clean.scan

import android.os.AsyncTask
import app.scope.ScopeLiveData
import app.scope.ScopeViewModel
import java.util.concurrent.CountDownLatch

class StorageViewModel : ScopeViewModel() {
    /**
     * Sum of item sizes reported by both scans since the last load.
     */
    var totalSize = 0L
    private var items: MutableList<ScanGroup>? = null
    /**
     * Holds the APK scan's group and is set just before that scan counts down the latch.
     */
    private var sdInfo: ScanGroup? = null
    /**
     * Holds the installed-apps scan's group and is read by CombineTask after the latch opens.
     */
    private var dataInfo: ScanGroup? = null
    private val executor = AsyncTask.THREAD_POOL_EXECUTOR
    val itemsLiveData = ScopeLiveData<List<ScanGroup>>()
    val sizeTextLiveData = ScopeLiveData<String>()
    val infoLiveData = ScopeLiveData<ScanItem>()

    fun scanExternal(latch: CountDownLatch) {
        executor.execute(ScanExternalTask(latch))
    }

    inner class ScanExternalTask(val latch: CountDownLatch) : Runnable {
        override fun run() {
            val scanner = AppScanner()
            scanner.scanInstalledApps(ScanExternalCallback())
        }

        inner class ScanExternalCallback : ScanListener {
            override fun onItemFound(item: ScanItem) {
                infoLiveData.setValue(item)
                totalSize += item.totalSize
                updateSizeText()
            }

            override fun onScanCompleted(group: ScanGroup) {
                // The whole installed-apps group starts selected.
                group.setSelected(true)
                dataInfo = group
                // The count-down comes after the assignment, so CombineTask never reads dataInfo
                // before it is set.
                latch.countDown()
            }

        }
    }

    fun scanApks(latch: CountDownLatch) {
        executor.execute(ScanApkTask(latch))
    }

    inner class ScanApkTask(val latch: CountDownLatch) : Runnable {
        override fun run() {
            ApkScanner().scanApkFiles(ScanApkCallback())
        }

        inner class ScanApkCallback : ScanListener {
            override fun onItemFound(item: ScanItem?) {
                infoLiveData.setValue(item)
                totalSize += item!!.totalSize
                // Every found apk item starts selected.
                item.setSelected(true)
                updateSizeText()
            }

            override fun onScanCompleted(group: ScanGroup?) {
                val files = mutableListOf<FileEntry>()
                group!!.files.forEach {
                    files.add(it.copy())
                }

                sdInfo = group
                latch.countDown()
            }
        }
    }

    fun load() {
        totalSize = 0
        items = mutableListOf()
        items!!.clear()

        // A count of 2 matches the two scans, and each onScanCompleted counts down once.
        val latch = CountDownLatch(2)
        scanApks(latch)
        scanExternal(latch)

        executor.execute(CombineTask(latch))
    }

    inner class CombineTask constructor(private val latch: CountDownLatch) : Runnable {
        override fun run() {
            latch.await()
            // Empty groups are left out. The installed-apps group goes first, then the APK group.
            if (dataInfo!!.totalSize > 0) {
                items!!.add(dataInfo!!)
            }
            if (sdInfo!!.totalSize > 0) {
                items!!.add(sdInfo!!)
            }
            itemsLiveData.setValue(items)
        }
    }

    private fun updateSizeText() {
        // For example, a total of 1536 bytes is shown as "1.5KB".
        sizeTextLiveData.setValue(StorageUtils.formatSize(totalSize))
    }
}
