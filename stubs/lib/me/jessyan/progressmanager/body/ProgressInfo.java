// Stand-in for ProgressManager (me.jessyan.progressmanager, not served here): one progress report
// of a response body being read.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private final long currentBytes;
    private final long contentLength;
    private final boolean finish;

    ProgressInfo(long id, long currentBytes, long contentLength, boolean finish) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    public long getCurrentbytes() {
        return currentBytes;
    }

    /** -1 when the server gave no length. */
    public long getContentLength() {
        return contentLength;
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength=" + contentLength
                + ", finish=" + finish + "}";
    }
}
