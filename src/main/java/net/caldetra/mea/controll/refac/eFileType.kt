/*
 * Lists three file kinds, IMAGE, DOCUMENT and FILE, with no extra data.
 */
package net.caldetra.mea.controll.refac

public enum class eFileType {
    IMAGE, DOCUMENT, FILE
}
