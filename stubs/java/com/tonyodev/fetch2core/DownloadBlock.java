// Stand-in for DownloadBlock of the com.tonyodev fetch2core library (this downloader uses no blocks).
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
