// Stand-in for Request of the com.tonyodev fetch2 library: a url and the file it downloads to.
package com.tonyodev.fetch2;

public class Request {
    final String url;
    final String file;
    Priority priority;
    NetworkType networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return (url.hashCode() * 31) + file.hashCode();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
