/*
 * Counts bytes as they are read from the response. It posts one progress update to the main thread
 * per read, including the final read that signals end of stream.
 */
package app.net.download;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

public class ProgressSource extends ForwardingSource {
    public long totalBytesRead = 0;
    public final ProgressResponseBody outer;


    public ProgressSource(ProgressResponseBody outer,Source delegate) {
        super(delegate);
        this.outer = outer;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        // For example, reads of 2048, 1000, then -1 bring the total to 2048, 3048 and 3048. The -1
        // read marks the download done.
        outer.handler.post(new ProgressUpdateRunnable(this, bytesRead));
        return bytesRead;
    }
}
