package net.caldetra.mea.controll.refac

/**
 * Callback invoked when a cached file download completes or already exists.
 */
interface FileDownloadListener {

    fun fileDownloadIsFinished()

}
