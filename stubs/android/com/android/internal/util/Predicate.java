// Stand-in for Android's hidden Predicate interface: Fresco 0.14.1 needs it and android-all 15 lacks it.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
