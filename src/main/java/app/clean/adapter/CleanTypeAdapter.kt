package app.clean.adapter

import android.content.Context

/**
 * The large-file / install-package list. Its type follows the screen's numbering (2 large files,
 * 3 install packages), which is mapped to CleanItemAdapter's (3 large files, 2 install packages).
 */
class CleanTypeAdapter(context: Context, type: Int) : CleanItemAdapter(context, if (type == 3) 2 else 3)
