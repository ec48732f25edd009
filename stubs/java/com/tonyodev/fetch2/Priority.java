// Stand-in for Priority of the com.tonyodev fetch2 library.
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
