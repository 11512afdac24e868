// Stand-in for the image enhancer library's mode constants (no registry here serves it).
package com.elsadex.instaxshare.i2fdia;

public final class SP2 {
    /** The normal automatic correction. */
    public static final int MODE_NORMAL_SP2 = 0;

    private SP2() {
    }
}
