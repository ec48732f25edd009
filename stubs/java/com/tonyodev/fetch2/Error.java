// Stand-in for Error of the com.tonyodev fetch2 library: why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    REQUEST_NOT_SUCCESSFUL(4),
    UNKNOWN_IO_ERROR(20);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
