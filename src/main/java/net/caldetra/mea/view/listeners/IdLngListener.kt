/*
 * As a fun interface it accepts a lambda that takes the Long id.
 */
package net.caldetra.mea.view.listeners

/**
 * Click on an item identified by a numeric id.
 */
fun interface IdLngListener {
    fun onClick(id: Long)
}
