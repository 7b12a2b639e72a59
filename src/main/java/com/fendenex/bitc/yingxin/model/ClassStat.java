/*
 * Declares an empty public class with no fields or methods.
 */
package com.fendenex.bitc.yingxin.model;

public class ClassStat {
}
