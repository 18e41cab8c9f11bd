// noImpl is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:JvmName("w1_2")

package com.google.protobuf

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.noImpl

/**
 * Joins the four strings in argument order.
 */
fun x(a: String, b: String, c: String, d: String): String = buildString { append(a); append(b); append(c); append(d) }

/**
 * Unmatched codes yield the four-letter text "null", not a null reference.
 */
fun y(mode: Int): String = when(mode) { 1 -> "TLS"; 2 -> "PLAINTEXT"; else -> "null" }

/**
 * Maps 1 through 6 to stage names in order; any other value gives the text "null".
 */
fun A(stage: Int): String = when(stage) { 1 -> "INITIALIZE"; 2 -> "RESOURCE_CACHE"; 3 -> "DATA_CACHE"; 4 -> "SOURCE"; 5 -> "ENCODE"; 6 -> "FINISHED"; else -> "null" }

fun z(direction: Int): String = when(direction) { 1 -> "INBOUND"; 2 -> "OUTBOUND"; else -> "null" }

/**
 * Shifts by origin, scales, then adds offset; for example a(3f, 1f, 2f, 10f) = (3 − 1) × 2 + 10 =
 * 14.
 */
fun a(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

/**
 * Adds first and second to the result of x_2.J(value); Int addition wraps on overflow.
 */
fun b(value: Int, first: Int, second: Int): Int = x_2.J(value) + first + second

// The name arguments are not used here
inline fun CharSequence.c(sequenceName: String, crossinline transform: (Char) -> Any?, transformName: String): Int = this.length

/**
 * Adds through signed Int arithmetic and converts back, so the result wraps: UInt.MAX_VALUE.d(1)
 * is -1 + 1 = 0, giving 0u.
 */
fun UInt.d(amount: Int): UInt = (this.toInt() + amount).toUInt()

/**
 * For example (1..5).e(2) gives 7.
 */
fun IntRange.e(amount: Int): Int = this.endInclusive + amount

/**
 * Attaches a protobuf field tag as a property of the descriptor being built.
 */
fun f(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor = builder.withProperty(AtProtobuf.builder()
  .tag(tag).build()).build()

/**
 * Passes the character at index to block and returns whatever block returns; an index outside the
 * sequence throws IndexOutOfBoundsException.
 */
inline fun CharSequence.g(index: Int, crossinline block: (Char) -> Any?): Any? = block(this[index])

/**
 * Like g, these read one element of an unsigned array and hand it to block; bad indexes throw.
 */
inline fun UByteArray.h(index: Int, crossinline block: (UByte) -> Any?): Any? = block(this[index])

inline fun UIntArray.i(index: Int, crossinline block: (UInt) -> Any?): Any? = block(this[index])

inline fun ULongArray.j(index: Int, crossinline block: (ULong) -> Any?): Any? = block(this[index])

inline fun UShortArray.k(index: Int, crossinline block: (UShort) -> Any?): Any? = block(this[index])

/**
 * The prefix comes first, so l(7, "id") gives "id7".
 */
fun l(number: Int, prefix: String): String = buildString { append(prefix); append(number) }

fun String.m(number: Long): String = buildString { append(this@m); append(number) }

/**
 * The number goes between the two strings: n("a", "b", 3) gives "a3b".
 */
fun n(prefix: String, suffix: String, number: Long): String = buildString { append(prefix); append(number); append(suffix) }

fun o(a: String, b: String, c: String): String = buildString { append(a); 
  append(b); append(c) }

fun p(a: String, b: String, c: String, d: String): String = a + b + c + d

/**
 * Puts a new empty list under key, replacing any list already there, and returns that new list.
 */
fun <K, V> q(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> = ArrayList<V>().also {
  map[key] = it
}

/**
 * Same as q, but as an extension on any mutable map.
 */
fun <K, V> MutableMap<K, ArrayList<V>>.r(key: K): ArrayList<V> = ArrayList<V>().also {
  this[key] = it
}

// The name arguments are not used here
inline fun <T> Iterable<T>.s(iterableName: String, crossinline block: (T) -> Any?, blockName: String): Iterator<T> = iterator()

// The name arguments are not used here
inline fun <T> Sequence<T>.t(sequenceName: String, crossinline block: (T) -> Any?, blockName: String): Iterator<T> = iterator()

fun u(): KotlinNothingValueException = noImpl()

/**
 * Covers both ends; when start is greater than endInclusive the iterator is empty.
 */
fun v(start: Int, endInclusive: Int): IntIterator = IntRange(start, endInclusive).iterator()

// Closes or releases the resource according to its type
@Throws(Exception::class)
fun w(closeable: AutoCloseable) {
  when(closeable) {
    is AutoCloseable -> closeable.close()
    is ExecutorService -> if(closeable !== ForkJoinPool.commonPool()) {
      // Waits only if the executor is still running, and never for the shared common pool.
      var terminated = closeable.isTerminated
      if(!terminated) {
        closeable.shutdown(); var interrupted = false
        while(!terminated) {
          // Waits in one-day slices until termination. The first interruption switches to
          // shutdownNow, and later ones only keep the loop waiting.
          try { terminated = closeable.awaitTermination(1, TimeUnit.DAYS) } catch (e: InterruptedException) { if(!interrupted) {
            closeable.shutdownNow(); interrupted = true } }
        }
        // Restores the thread's interrupt status once the wait has finished.
        if(interrupted) Thread.currentThread().interrupt()
      }
    }
    is TypedArray -> closeable.recycle()
    is MediaMetadataRetriever -> closeable.release()
    is MediaDrm -> closeable.release()
    else -> throw IllegalArgumentException()
  }
}
