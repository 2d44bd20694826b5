/*
 * Three-way comparison helpers. The numeric and boolean ones return exactly -1, 0 or 1; the string
 * ones pass through compareTo's signed result.
 */
package com.cylelix.lom.utils

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
object SortUtils
{

	/*
	   STRING
	 */

	fun compare(x: String, y: String): Int
	{
		return x.compareTo(y)
	}

	fun compareIgnoreCase(x: String, y: String): Int
	{
		return x.compareTo(y, true)
	}

	fun compare(x: Double, y: Double): Int
	{
		// If either value is NaN both tests fail and the result is 1, whichever argument holds it.
		return if (x < y)
		{
			-1
		}
		else {
			if (x == y) 0 else 1
		}
	}

	fun compare(x: Int, y: Int): Int
	{
		return if (x < y)
		{
			-1
		}
		else {
			if (x == y) 0 else 1
		}
	}

	fun compare(x: Long, y: Long): Int
	{
		return if (x < y)
		{
			-1
		}
		else {
			if (x == y) 0 else 1
		}
	}

	fun compare(x: Boolean, y: Boolean): Int
	{
		// false sorts before true.
		return if (x == y)
		{
			0
		}
		else {
			if (x) 1 else -1
		}
	}
}
