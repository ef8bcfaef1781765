package com.lannevel.union.sdk.hz;

/**
 * The bp list and the cpk that Ak's native checks last used.
 */
public class Ag {
    public static String list;
    public static String mCpk;
}
