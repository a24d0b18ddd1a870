/*
 * As a fun interface it accepts a lambda that takes the String id.
 */
package net.caldetra.mea.view.listeners

/**
 * Click on an item identified by a text id.
 */
fun interface IdStrListener {
    fun onClick(id: String)
}
