/*
 * Exposes a single integer constant, _all, fixed at zero.
 */
package com.zalroria.magnet;

public class BR {
    public static final int _all = 0;
}
