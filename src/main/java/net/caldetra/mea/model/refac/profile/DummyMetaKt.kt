/*
 * Builds a new DummyMeta from a ProfileMeta on each access, substituting an empty list when the
 * options are null.
 */
@file:JvmName("DummyMetaKt")

package net.caldetra.mea.model.refac.profile

val ProfileMeta.dummy: DummyMeta get() {
    return DummyMeta(
        fieldId = getFieldId_2(),
        fieldVal = getDataVal(),
        options = getOptionsList() ?: mutableListOf()
    )
}
