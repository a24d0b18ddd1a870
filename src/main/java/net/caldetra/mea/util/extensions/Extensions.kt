/*
 * Small inline helpers for null and emptiness checks and for descending comparators.
 */
package net.caldetra.mea.util.extensions

import kotlin.comparisons.compareValuesBy

/** If the value is not null then run the callback else do nothing **/
inline fun <T: Any, R: Any> whenNotNull(input: T?, callback: (T)->R?): R? {
    return input?.let(callback)
}

/**
 * Same behaviour as whenNotNullNorEmpty: func runs only for a non-null collection with at least
 * one element.
 */
inline fun <E, T : Collection<E>?> T.withNotNullNorEmpty(func: (T)->Unit) {
    if (this != null && !isEmpty()) {
        func(this)
    }
}

inline fun <E, T : Collection<E>?> T.whenNotNullNorEmpty(func: (T)->Unit) {
    if (this != null && !isEmpty()) {
        func(this)
    }
}

@Suppress("unused") inline fun <T> compareByDescending(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // Swapping a and b reverses compareValuesBy. Selectors are tried in order, largest values come
    // first, and nulls sort last.
    return Comparator { a, b -> compareValuesBy(b, a, *selectors) }
}
