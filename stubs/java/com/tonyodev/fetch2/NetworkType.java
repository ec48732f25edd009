// Stand-in for NetworkType of the com.tonyodev fetch2 library.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
