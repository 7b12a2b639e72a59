/*
 * Static helpers that order and compare loosely typed values. compare handles nulls first, then
 * dates, then numbers mixed with numeric text, and falls back to case-insensitive string order.
 * Number pairs go through compareNumber, which picks BigDecimal, BigInteger, long or double
 * arithmetic from the operand types. equals adds shortcuts for strings, BigDecimal against text,
 * booleans and shapes, and recurses element by element into arrays, lists and sets.
 */
package com.fr.android.base;

import android.graphics.drawable.shapes.Shape;

import com.fr.android.chart.base.IFDateUtils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IFComparatorUtils {

	private IFComparatorUtils() {

	}

	private static final double NUMBER_FOR_PRECISE_COMPARE = 1.0E-9;
	
	/**
	 * Boxed integer types whose values fit exactly in a long, so any two of them can be compared
	 * with long arithmetic.
	 */
	private static Class[]  commonIntNumberType = {Integer.class, Long.class, Short.class, Byte.class};
	
	public static int compare(Object obj1, Object obj2) {
		int result = -1;
		
		// Null sorts before any non-null value, and two nulls are equal.
		if (obj1 != null && obj2 != null) {
			if (obj1 instanceof Date || obj2 instanceof Date) {
				// When either side is a Date both are converted, and a value that cannot become a
				// date counts as time 0.
				Date date1 = IFDateUtils.object2Date(obj1, true);
				Date date2 = IFDateUtils.object2Date(obj2, true);
				long time1 = date1 == null ? 0 : date1.getTime();
				long time2 = date2 == null ? 0 : date2.getTime();
				if (time1 < time2) {
					result = -1;
				} else {
					result = time1 == time2 ? 0 : 1;
				}
			} else {
				// A number against a non-number parses the other side as a double when it reads as
				// a number, so 5 vs "10" compares 5 with 10.0; otherwise it stays text and 5 vs
				// "abc" compares "5" with "abc".
				if (obj1 instanceof Number && !(obj2 instanceof Number)) {
					obj2 = parseDouble(obj2);
				}

				if (obj2 instanceof Number && !(obj1 instanceof Number)) {
					obj1 = parseDouble(obj1);
				}

				if ((obj1 instanceof Number) && (obj2 instanceof Number)) {
					result = compareNumber((Number) obj1, (Number) obj2);
				} else {
					// Case-insensitive string order, so "Apple" and "apple" compare as 0.
					result = obj1.toString().toLowerCase().compareTo(obj2.toString().toLowerCase());
				}
			}
		} else if (obj1 == null && obj2 == null) {
			result = 0;
		} else {
			result = obj1 == null ? -1 : 1;
		}
		return result;
	}

	/**
	 * Returns a Double when the text parses as a Java-format number, otherwise the original object
	 * unchanged.
	 */
	private static Object parseDouble(Object obj2) {
		Object value = obj2;
		IFNumberParser parsed = IFNumberParser.readJavaFormatString(value.toString());
		if (parsed != IFNumberParser.EMPTY) {
			Double parse = new Double(parsed.doubleValue());
			value = parse;
		}
		return value;
	}

	private static int compareNumber(Number obj1, Number obj2) {
		int result;
		// The order of precedence is BigDecimal on either side, then BigInteger, then two
		// long-compatible types, then double.
		if (obj1 instanceof BigDecimal || obj2 instanceof BigDecimal) {
			result = compareIfHasBigDecimal(obj1, obj2);
		} else if (obj1 instanceof BigInteger || obj2 instanceof BigInteger) {
			result = compareIfHasBigInteger(obj1, obj2);
		} else if (isCommonIntNumber(obj1) && isCommonIntNumber(obj2)) {
			long l1 = obj1.longValue();
			long l2 = obj2.longValue();
			result = l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
		} else {
			// Float, Double and mixed pairs compare as doubles; the == test makes -0.0 equal to
			// 0.0, while Double.compare ranks NaN above every other value and equal to itself.
			double d1 = obj1.doubleValue();
			double d2 = obj2.doubleValue();
			result = d1 == d2 ? 0 : Double.compare(d1, d2);
		}
		return result;
	}

	private static int compareIfHasBigDecimal(Number obj1, Number obj2) {
		int result;
		if ((obj1 instanceof BigDecimal) && (obj2 instanceof BigDecimal)) {
			result = ((BigDecimal) obj1).compareTo((BigDecimal) obj2);
		} else {
			// BigDecimal cannot hold an infinite Double, so infinity is ranked by its sign against
			// the other side before any conversion is tried.
			if (obj1 instanceof Double && ((Double) obj1).isInfinite()) {
				result = obj1.equals(obj2) ? 0 : (((Double) obj1).doubleValue() > 0 ? 1 : -1);
			} else if (obj2 instanceof Double && ((Double) obj2).isInfinite()) {
				result = ((Double) obj2).doubleValue() > 0 ? -1 : 1;
			} else {
				// The helper always receives the BigDecimal first, and the sign is flipped when it
				// was the right operand; for example, 2.5 vs BigDecimal 3 gives -(3 vs 2.5) = -1.
				result = (obj1 instanceof BigDecimal) ? compareBigDecimalWithOther((BigDecimal) obj1, obj2) : - (compareBigDecimalWithOther((BigDecimal) obj2, obj1));
			}
		}
		return result;
	}

	private static int compareBigDecimalWithOther(BigDecimal obj1, Number obj2) {
		int result;

		// Integer types convert exactly through longValue; other numbers go through their decimal
		// text, so a Double 0.1 becomes exactly 0.1 rather than its binary expansion.
		if (isCommonIntNumber(obj2)) {
			result = obj1.compareTo(new BigDecimal(obj2.longValue()));
		} else {
			result = obj1.compareTo(new BigDecimal(obj2.toString()));
		}

		return result;
	}

	/**
	 * compare value if one of them is biginteger
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	private static int compareIfHasBigInteger(Number obj1, Number obj2) {
		int result;
		if ((obj1 instanceof BigInteger) && (obj2 instanceof BigInteger)) {
			result = ((BigInteger) obj1).compareTo((BigInteger) obj2);
		} else {
			// Same pattern as the BigDecimal case: the BigInteger goes first, and the result is
			// negated when it was obj2.
			result = (obj1 instanceof BigInteger) ? compareBigIntegerWithOther((BigInteger) obj1, obj2) : - (compareBigIntegerWithOther((BigInteger) obj2, obj1));
		}
		return result;
	}

	/**
	 * 比较两个数
	 */
	private static int compareBigIntegerWithOther(BigInteger obj1, Number obj2) {
		int result = 0;
		if (isCommonIntNumber(obj2)) {
			result = obj1.compareTo(BigInteger.valueOf(obj2.longValue()));
		} else {
			// Non-integer numbers are compared as BigDecimal, so BigInteger 3 vs Double 2.5
			// compares 3 with 2.5 and returns 1.
			BigDecimal bigDecimal = new BigDecimal(obj1);
			result = bigDecimal.compareTo(new BigDecimal(obj2.toString()));
		}
		return result;
	}

	private static boolean isCommonIntNumber(Number number) {
		return isBelongTypeArray(commonIntNumberType, number);
	}

	/**
	 * A linear isInstance scan over the type list, so a null number matches nothing.
	 */
	private static boolean isBelongTypeArray(Class[] typeArray, Number number) {
		boolean belong = false;
		
		for (int i = 0; i < typeArray.length; i++) {
			if (typeArray[i].isInstance(number)) {
				belong = true;
				break;
			}
		}
		
		return belong;
	}
	
	public static boolean equals(Object obj1, Object obj2) {
		boolean isEqual = false;
		// The same reference, including two nulls, is equal at once.
		if (obj1 == obj2) {
			isEqual = true;
		} else if (obj1 == null || obj2 == null || obj1 instanceof String && obj2 instanceof String) {
			isEqual = obj1 == null && obj2 == null || obj1 != null && obj1.equals(obj2);
		} else if (obj1 instanceof Date || obj2 instanceof Date) {
			// Dates compare by time through compare, so a date equals any value that converts to
			// the same instant.
			isEqual = compare(obj1, obj2) != 0 ? false : true;
		} else {
			try {
				// BigDecimal against text compares numerically, so 1.50 equals "1.5"; text that is
				// not a number makes the constructor throw, and the method returns false.
				if (obj1 instanceof String && obj2 instanceof BigDecimal) {
					return ((BigDecimal)obj2).compareTo(new BigDecimal((String)obj1)) != 0 ? false : true;
				}

				if (obj2 instanceof String && obj1 instanceof BigDecimal) {
					return ((BigDecimal)obj1).compareTo(new BigDecimal((String)obj2)) != 0 ? false : true;
				}
			} catch (Exception ex) {
				return false;
			}

			if (obj1 instanceof Number && !(obj2 instanceof Number)) {
				obj2 = parseDouble(obj2);
				// A non-numeric value against a number is unequal at once, instead of reaching the
				// general checks.
				if (!(obj2 instanceof Number)) {
					return false;
				}
			}

			if (obj2 instanceof Number && !(obj1 instanceof Number)) {
				obj1 = parseDouble(obj1);
				if (!(obj1 instanceof Number)) {
					return false;
				}
			}

			if (obj1 instanceof Number && obj2 instanceof Number) {
				isEqual = compareNumber((Number) obj1, (Number) obj2) != 0 ? false : true;
			} else if (obj1 instanceof Boolean || obj2 instanceof Boolean) {
				// Booleans compare by their text, so Boolean.TRUE equals "true" but not "TRUE".
				isEqual = obj1.toString().equals(obj2.toString()) ? true : false;
			} else if (obj1 instanceof Shape && obj2 instanceof Shape) {
				isEqual = obj1.equals(obj2);
			} else {
				int len1;
				int len2;
				// Arrays and lists match element by element through this method, so an int[] {1}
				// equals a long[] {1L}; different lengths leave the result false.
				if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
					len1 = Array.getLength(obj1);
					len2 = Array.getLength(obj2);
					if (len1 == len2) {
						for (int i = 0; i < len1; i++) {
							if (!(equals(Array.get(obj1,i), Array.get(obj2, i)))) {
								return false;
							}
						}
						isEqual = true;
					}
				} else if (obj1 instanceof List && obj2 instanceof List) {
					len1 = ((List)obj1).size();
					len2 = ((List)obj2).size();
					if (len1 == len2) {
						for(int i = 0; i < ((List)obj1).size();i++){
							if(!(equals(((List)obj1).get(i), ((List)obj2).get(i)))){
								return false;
							}
						}
						isEqual = true;
					}
				} else if (obj1 instanceof Set && obj2 instanceof Set) {
					len1 = ((Set)obj1).size();
					len2 = ((Set)obj2).size();
					if (len1 == len2) {
						// Sets are paired element by element in each set's own iteration order, so
						// the result depends on both sets iterating in matching order.
						Iterator obj1Itr = ((Set)obj1).iterator();
						Iterator obj2Itr = ((Set)obj2).iterator();
						while (obj1Itr.hasNext()) if (!(equals(obj1Itr.next(), obj2Itr.next()))) {
							return false;
						}
						isEqual = true;
					}
				} else {
					isEqual = obj1.equals(obj2);
				}
			}
		}
		return isEqual;
	}

	/**
	 * Nulls become empty strings and both sides are lowercased, so null equals "" and "ABC" equals
	 * "abc".
	 */
	public static boolean equalsNoCap(String str1, String str2) {
		if (str1 == null) {
			str1 = "";
		} else {
			str1 = str1.toLowerCase();
		}
		if (str2 == null) {
			str2 = "";
		} else {
			str2 = str2.toLowerCase();
		}
		return equals(str1, str2);
	}
}
