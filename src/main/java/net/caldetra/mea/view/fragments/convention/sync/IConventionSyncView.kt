/*
 * Defines the contract between the sync screen and whatever drives it: progress and spinner state
 * are pushed through properties, while setup and snackbar prompts are calls.
 */
package net.caldetra.mea.view.fragments.convention.sync

interface IConventionSyncView {
    var viewListener: IConventionSyncViewListener?
    var syncProgressVisible: Boolean
    var countdown: Int
    var eventDataProgress: Int
    var personDataProgress: Int
    var appStructureProgress: Int

    fun initializeView()
    fun showSnackBar(text: String, action: String, actionHandler: () -> Unit)

    interface IConventionSyncViewListener {

    }
}
