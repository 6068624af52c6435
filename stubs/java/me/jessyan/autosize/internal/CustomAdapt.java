// Stand-in for the AndroidAutoSize library (not served by any registry here): only the members this app calls.
package me.jessyan.autosize.internal;

/**
 * Per-page screen adaptation: whether sizes follow the width or the height, and the design size in dp.
 */
public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
