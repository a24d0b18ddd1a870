package net.caldetra.mea.model.refac.documents

enum class EDocumentDisplay {
    ALL,
    GENERAL,
    LINKED;

    companion object {
        /**
         * Unrecognised strings, including "all" and mixed case, map to ALL; matching is exact and
         * case-sensitive. A menu item without "display" passes null, which maps to ALL too.
         */
        fun convert(value: String?): EDocumentDisplay =
            when (value) {
                "linked" -> LINKED
                "general" -> GENERAL
                "all" -> ALL
                else -> ALL
            }
    }
}
