package app.net.download;

public class SuccessNotifier implements Runnable {
    public final FileDownloadCallback outer;

    public SuccessNotifier(FileDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // No path is passed here. Callers use the path they gave to setFilePath.
        outer.listener.onSuccess("");
    }
}
