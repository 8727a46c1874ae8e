/*
 * Clamps numbers to a lower bound or a range and gives an IntRange a new step.
 */
@file:JvmMultifileClass
@file:JvmName("RangesKt")

package kotlin.ranges

fun Float.a(): Float = coerceAtLeast(0.0f)

fun Long.b(): Long = coerceAtLeast(0L)

fun Int.c(max: Int): Int = coerceIn(0, max)

fun Long.d(range: LongRange): Long = coerceIn(range)

fun IntRange.e(step: Int): IntProgression = step(step)
