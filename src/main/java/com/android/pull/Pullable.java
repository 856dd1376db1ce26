/*
 * Lets a pull container ask whether its content can be pulled down or up.
 */
package com.android.pull;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
