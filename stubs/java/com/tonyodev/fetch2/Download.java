// Stand-in for Download of the com.tonyodev fetch2 library: a request's state and byte counts.
package com.tonyodev.fetch2;

public class Download {
    final Request request;
    volatile long downloaded;
    volatile long total = -1;
    volatile int gen;

    Download(Request request) {
        this.request = request;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
