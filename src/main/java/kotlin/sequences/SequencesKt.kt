/*
 * Forwards filtering, generation from a seed function and newline-separated joining of sequence
 * elements to the Kotlin sequence library.
 */
@file:JvmMultifileClass
@file:JvmName("SequencesKt")

package kotlin.sequences

import androidx.savedstate.serialization.a_2

import java.io.IOException

import kotlin.text.b

fun <T> Sequence<T>.q(predicate: a_2): Sequence<T> =
  filter(predicate)

fun r(
  seedFunction: b,
  nextFunction: (Any) -> Any?,
): Sequence<Any> = generateSequence(
  seedFunction,
  nextFunction,
)

@Throws(IOException::class)
fun <T> Sequence<T>.s(): String =
  joinToString(separator = "\n")
