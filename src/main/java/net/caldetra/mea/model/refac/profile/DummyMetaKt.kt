@file:JvmName("DummyMetaKt")

package net.caldetra.mea.model.refac.profile

/**
 * A null options list becomes an empty mutable list, so callers never see null options.
 */
val ProfileMeta.dummy: DummyMeta get() {
    val dummyMeta = DummyMeta(
        fieldId = fieldId_2,
        fieldVal = dataVal,
        options = optionsList ?: mutableListOf()
    )

    return dummyMeta
}
