/*
 * Wraps Kotlin standard library array helpers as short extensions for sorting a prefix in place,
 * copying index ranges between arrays of the same element type, filling, and joining elements into
 * text. Several wrappers take a defaultsMask whose set bits replace a caller value with the
 * library default, so callers pass a value together with a mask. The functions keep no state of
 * their own; each one works on the receiver and any destination it is given.
 */
@file:JvmMultifileClass
@file:JvmName("ArraysKt")

package kotlin.collections

import kotlinx.coroutines.internal.Symbol

/**
 * Sorts only indices 0 until toIndex in ascending order and leaves the rest in place, so [3, 1, 2,
 * 0] with toIndex 3 becomes [1, 2, 3, 0]; the library throws if toIndex is negative or above size.
 */
fun FloatArray.A(toIndex: Int) = sort(0, toIndex)

fun IntArray.B(toIndex: Int) = sort(0, toIndex)

fun LongArray.C(toIndex: Int) = sort(0, toIndex)

/**
 * Sorts the same prefix in descending order, so [1, 3, 2, 9] with toIndex 3 becomes [3, 2, 1, 9].
 */
fun FloatArray.D(toIndex: Int) = sortDescending(0, toIndex)

fun IntArray.E(toIndex: Int) = sortDescending(0, toIndex)

fun LongArray.F(toIndex: Int) = sortDescending(0, toIndex)

fun CharArray.j(destination: CharArray, startIndex: Int, endIndex: Int) {
  // Writes chars startIndex until endIndex to the front of destination, which needs room for
  // endIndex - startIndex chars or the copy throws IndexOutOfBoundsException.
  copyInto(destination, 0, startIndex, endIndex)
}

fun FloatArray.k(
  destination: FloatArray,
  destinationOffset: Int,
  startIndex: Int,
  endIndex: Int,
) {
  // With startIndex 2, endIndex 5 and offset 1, source slots 2 to 4 land in destination slots 1 to
  // 3.
  copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun IntArray.l(
  destination: IntArray,
  destinationOffset: Int,
  startIndex: Int,
  endIndex: Int,
) {
  copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun LongArray.m(
  destination: LongArray,
  destinationOffset: Int,
  startIndex: Int,
  endIndex: Int,
) {
  copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun Array<out Any?>.n(
  destination: Array<Any?>,
  destinationOffset: Int,
  startIndex: Int,
  endIndex: Int,
) {
  // The receiver is Array<out Any?> and the target is Array<Any?>, so elements of any type can be
  // written into destination.
  copyInto(
    destination,
    destinationOffset,
    startIndex,
    endIndex,
  )
}

fun ShortArray.o(
  destination: ShortArray,
  destinationOffset: Int,
  startIndex: Int,
  endIndex: Int,
) {
  copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun ByteArray.p(
  destination: ByteArray,
  startIndex: Int,
  endIndex: Int,
) {
  copyInto(destination, 0, startIndex, endIndex)
}

// Set bits of defaultsMask make the matching copyInto argument use its default
fun FloatArray.q(
  destination: FloatArray,
  destinationOffset: Int,
  defaultsMask: Int,
) {
  // For a mask of 10, bit 2 makes the offset 0 and bit 8 makes the end size, so the whole receiver
  // is copied to the front of destination.
  copyInto(
    destination,
    if ((defaultsMask and 2) != 0) 0 else destinationOffset,
    0,
    if ((defaultsMask and 8) != 0) size else 0,
  )
}

// Set bits of defaultsMask make the matching copyInto argument use its default
fun IntArray.r(
  destination: IntArray,
  destinationOffset: Int,
  endIndex: Int,
  defaultsMask: Int,
) {
  // The start index is fixed at 0, so with mask 2 and endIndex 4 the first four ints land in
  // destination slots 0 to 3.
  copyInto(
    destination,
    if ((defaultsMask and 2) != 0) 0 else destinationOffset,
    0,
    if ((defaultsMask and 8) != 0) size else endIndex,
  )
}

fun LongArray.s(
  destination: LongArray,
  destinationOffset: Int,
) {
  // Copies the whole receiver, so destination needs destinationOffset + size slots.
  copyInto(destination, destinationOffset)
}

// Set bits of defaultsMask make the matching copyInto argument use its default
fun Array<out Any?>.t(
  destination: Array<Any?>,
  destinationOffset: Int,
  endIndex: Int,
  defaultsMask: Int,
) {
  copyInto(
    destination,
    if ((defaultsMask and 2) != 0) 0 else destinationOffset,
    0,
    if ((defaultsMask and 8) != 0) size else endIndex,
  )
}

/**
 * Sets fromIndex until toIndex to null, which drops the references held in that range.
 */
fun Array<Any?>.u(
  fromIndex: Int,
  toIndex: Int,
) = fill(null, fromIndex, toIndex)

fun IntArray.v() = fill(-1)

/**
 * Puts the same fixed constant in every slot.
 */
fun LongArray.w() = fill(-9187201950435737472L)

fun Array<Any?>.x(symbol: Symbol) {
  // Every slot ends up referring to one shared Symbol instance.
  fill(symbol)
}

fun Array<out Any?>.y(
  buffer: StringBuilder,
  transform: ((Any?) -> CharSequence)?,
) {
  // Elements are separated by ", " and wrapped in angle brackets, so [1, 2] with a null transform
  // appends "<1, 2>".
  joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

// Set bits of defaultsMask make the matching joinToString argument use its default
fun z(
  separator: String,
  bytes: ByteArray,
  limit: Int,
  defaultsMask: Int,
): String = bytes.joinToString(
  separator = if ((defaultsMask and 1) != 0) ", " else separator,
  prefix = if ((defaultsMask and 2) != 0) "" else "[",
  postfix = if ((defaultsMask and 4) != 0) "" else "]",
  limit = if ((defaultsMask and 8) != 0) -1 else limit,
)
