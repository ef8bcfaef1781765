package com.lannevel.union.sdk.utils;

/**
 * The full-screen caches' order, the same as ComparatorSort's.
 */
public class FullComparatorSort extends ComparatorSort {
}
