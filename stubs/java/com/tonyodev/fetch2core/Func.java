// Stand-in for Func of the com.tonyodev fetch2core library: a one-value callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
