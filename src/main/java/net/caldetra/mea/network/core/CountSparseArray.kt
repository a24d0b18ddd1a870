/*
 * Keeps an integer counter per int key on top of SparseArray; each count change reads the current
 * value, stores the adjusted sum and returns that stored result.
 */
package net.caldetra.mea.network.core

import android.util.SparseArray

class CountSparseArray : SparseArray<Int>() {
    fun countUp(key: Int): Int {
        return countUp(key, 1)
    }

    fun countUp(key: Int, valueToIncrease: Int): Int {
        this.put(key, prepareValue(key)
                + valueToIncrease)
        return prepareValue(key)
    }

    fun countDown(key: Int): Int {
        return countDown(key, 1)
    }

    fun countDown(key: Int, valueToDecrease: Int): Int {
        this.put(key, prepareValue(key)
                - valueToDecrease)
        return prepareValue(key)
    }

    fun getCount(key: Int): Int {
        return prepareValue(key)
    }

    /**
     * Absent keys read as 0, so countDown(4) on a new key stores and returns -1.
     */
    private fun prepareValue(key: Int): Int {
        val value = this[key]
        return value ?: DEFAULT_VALUE
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
