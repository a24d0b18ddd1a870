/*
 * Declares an empty singleton object with no members.
 */
package net.caldetra.mea.util

object GoogleMapsUtil{
}
