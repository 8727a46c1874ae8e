/*
 * Thin wrappers over Kotlin collection functions for bulk adds, searching, filtering, joining, min
 * and max, sorting, conversion and pairing. Each one passes its receiver and arguments to a single
 * library call, so results and exceptions on empty or oversized input are those of that call.
 */
@file:JvmMultifileClass
@file:JvmName("CollectionsKt")

package kotlin.collections

import androidx.graphics.shapes.MeasuredPolygon

import java.util.EnumSet

import kotlin.sequences.Sequence

import okio.ByteString

fun <T> MutableCollection<in T>.c(elements: Iterable<T>) {
  addAll(elements)
}

fun <T> MutableCollection<in T>.d(elements: Sequence<T>) {
  addAll(elements)
}

fun <T> LinkedHashSet<T>.e(elements: Array<out T>) {
  addAll(elements)
}

/**
 * The list must be sorted ascending by ByteString order; a miss returns minus the insertion point
 * minus one, so insertion point 2 gives -3.
 */
fun List<ByteString>.f(element: ByteString) =
  binarySearch(element)

fun <T> Collection<T>.g(n: Int): List<T> =
  drop(n)

fun <T : Any> List<T?>.h(): List<T> =
  filterNotNull()

/**
 * Throws NoSuchElementException when the collection is empty.
 */
fun <T> Collection<T>.i(): T = first()

fun <T> Set<T>.j(): T? = firstOrNull()

/**
 * Returns null instead of throwing when index lies outside 0 until size.
 */
fun MeasuredPolygon.k(index: Int): Any? = getOrNull(index)

fun List<*>.l(
  buffer: StringBuilder,
  separator: String,
): Appendable = joinTo(buffer, separator)

// Set bits of defaultsMask make the matching joinToString argument use its default
fun <T> Iterable<T>.m(
  separator: String,
  prefix: String,
  postfix: String,
  transform: ((T) -> CharSequence)?,
  defaultsMask: Int,
): String = joinToString(
  separator = if ((defaultsMask and 1) != 0) ", " else separator,
  prefix = if ((defaultsMask and 2) != 0) "" else prefix,
  postfix = if ((defaultsMask and 4) != 0) "" else postfix,
  limit = if ((defaultsMask and 8) != 0) -1 else 0,
  transform = if ((defaultsMask and 32) != 0) null else transform,
)

/**
 * Returns null for an empty collection.
 */
fun Collection<Double>.n(): Double? = maxOrNull()

fun <T : Comparable<T>> ArrayList<T>.o(): T? = minOrNull()

fun <T> ArrayList<T>.p(other: ArrayList<T>): List<T> = plus(other)

fun <T> ArrayList<T>.q() {
  // Does nothing on an empty list instead of throwing.
  removeLastOrNull()
}

fun <E : Enum<E>> EnumSet<E>.r(predicate: (E) -> Boolean) {
  retainAll(predicate)
}

/**
 * Throws unless the collection holds exactly one element.
 */
fun <T> Collection<T>.s(): T = single()

fun <T> List<T>.t(comparator: Comparator<in T>): List<T> =
  sortedWith(comparator)

fun List<Boolean>.u(): BooleanArray = toBooleanArray()

fun <T> List<T>.v(): HashSet<T> = toHashSet()

fun <T> Set<T>.w(): Set<T> = toMutableSet()

/**
 * Stops at the shorter list, so three items zipped with two give two pairs.
 */
fun <T, R> List<T>.x(other: ArrayList<R>): List<Pair<T, R>> =
  zip(other)

/**
 * [a, b, c] gives (a, b) and (b, c); fewer than two elements give an empty list.
 */
fun <T> List<T>.y(): List<Pair<T, T>> = zipWithNext()
