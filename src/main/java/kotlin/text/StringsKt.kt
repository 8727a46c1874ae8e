/*
 * Wraps Kotlin string functions for matching, cutting, replacing, searching and padding text, each
 * one forwarding to a single library call with some arguments fixed.
 */
@file:JvmMultifileClass
@file:JvmName("StringsKt")

package kotlin.text

import kotlin.random.Random

/**
 * True when length chars of s starting at startIndex match the start of "Infinity" ignoring case,
 * so "-inf" with startIndex 1 and length 3 matches; out-of-bounds regions give false.
 */
fun A(
  startIndex: Int,
  length: Int,
  s: String,
) = s.regionMatches(
  thisOffset = startIndex,
  other = "Infinity",
  otherOffset = 0,
  length = length,
  ignoreCase = true,
)

fun String.B(prefix: String): String =
  removePrefix(prefix)

fun String.C(): String =
  removeSuffix(".")

fun D(n: Int): String =
  "[]".repeat(n)

fun String.E(oldChar: Char): String =
  replace(oldChar, '/')

fun String.F(
  oldValue: String,
  newValue: String,
): String = replace(oldValue, newValue)

fun String.G(): Char = single()

fun String.H(vararg delimiters: Char): List<String> =
  split(*delimiters)

fun String.I(): Boolean =
  startsWith('-')

fun String.J(prefix: String): Boolean =
  startsWith(prefix)

/**
 * "ab\ncd" gives "cd", and text without a newline gives an empty string.
 */
fun String.K(): String =
  substringAfter('\n', "")

/**
 * Text without '$' comes back whole.
 */
fun String.L(): String =
  substringAfter('$')

fun String.M(delimiter: String): String =
  substringAfter(delimiter)

/**
 * "a.b.c" gives "c", and text without a dot gives an empty string.
 */
fun String.N(): String =
  substringAfterLast('.', "")

fun String.O(): String =
  substringBefore("#")

fun String.P(delimiter: Char): String =
  substringBefore(delimiter)

/**
 * Text without a dot comes back whole.
 */
fun String.Q(): String =
  substringBeforeLast(".")

fun String.R(): CharSequence =
  trim()

/**
 * Splits into 16384-char pieces, the last possibly shorter; an empty string gives an empty list.
 */
fun String.m(): List<String> = chunked(16 * 1024)

fun String.n(char: Char): Boolean =
  contains(char)

fun String.o(other: String): Boolean =
  contains(other)

fun String.p(): String =
  drop(1)

fun String.q(): Boolean =
  endsWith(".class", ignoreCase = true)

fun String.r(suffix: Char): Boolean =
  endsWith(suffix)

fun String.s(suffix: String): Boolean =
  endsWith(suffix)

fun String.t(other: String): Boolean =
  equals(other, ignoreCase = true)

// Bit 1 of defaultsMask makes indexOf start from its default index
fun CharSequence.u(
  char: Char,
  startIndex: Int,
  defaultsMask: Int,
): Int = indexOf(
  char = char,
  startIndex = if ((defaultsMask and 2) != 0) 0 else startIndex,
)

fun CharSequence.v(
  startIndex: Int,
): Int = indexOf(
  string = "*/",
  startIndex = startIndex,
)

fun String.w(): Boolean = isBlank()

fun String.x(other: String): Int =
  lastIndexOf(other)

/**
 * "7" with length 3 gives "007"; strings already that long come back unchanged.
 */
fun y(length: Int, s: String): String =
  s.padStart(length, '0')

/**
 * Picks one char from the fixed string using this Random, so a seeded Random gives a repeatable
 * sequence of picks.
 */
fun Random.z(): Char =
  "23456789abcdefghjkmnpqrstvwxyz".random(
    this,
  )
