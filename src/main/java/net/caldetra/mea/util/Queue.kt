/*
 * A first-in-first-out queue over a list, where enqueue appends to the end of mItems and dequeue
 * removes index 0, so items leave in the order they arrived. It is also an Iterator whose next()
 * dequeues, so iterating over it with a for loop empties the queue.
 */
package net.caldetra.mea.util

/// <summary>
/// A collection of objects that's first-in-first-out.
/// </summary>
/// <typeparam name="T">The type of object in this collection.</typeparam>
class Queue<T> constructor() : Iterator<T> {
    var mItems: MutableList<T> = arrayListOf()

    /**
     * The given list is stored by reference, so enqueue and dequeue change the caller's list too.
     */
    constructor(list: MutableList<T>) : this() {
        this.mItems = list
    }

    override operator fun hasNext(): Boolean {
        return !isEmpty
    }

    override operator fun next(): T {
        if (!this.hasNext()) {
            throw NoSuchElementException("No such element")
        }

        // dequeue uses null to mean empty, so an item that was enqueued as null ends in
        // NullPointerException here.
        val currentItem = dequeue()
        if (currentItem != null) {
            return currentItem
        } else {
            throw NullPointerException()
        }
    }

    override fun toString(): String {
        return mItems.toString()
    }

    /// <summary>
    /// Indicates if the Queue is Empty
    /// </summary>
    /// <returns>True if the Queue is empty, otherwise false.</returns>
    val isEmpty: Boolean
        get() {
            return this.mItems.isEmpty()
        }


    /// <summary>
    /// The number of objects in the collection
    /// </summary>
    /// <returns>The count.</returns>
    fun count(): Int {
        return this.mItems.size
    }


    /// <summary>
    /// Enqueues the specified element.
    /// </summary>
    /// <param name="element">The element.</param>
    fun enqueue(element: T) {
        this.mItems.add(element)
    }


    /// <summary>
    /// Dequeues the oldest object from the collection.
    /// </summary>
    /// <returns>The oldest object.</returns>
    fun dequeue(): T? {
        if (this.isEmpty) {
            return null
        }
        // removeAt(0) shifts every remaining element, so each dequeue takes time in proportion to
        // count().
        return this.mItems.removeAt(0)
    }

    fun peek(): T {
        // On an empty queue this throws IndexOutOfBoundsException, whereas dequeue returns null.
        return this.mItems[0]
    }
}
