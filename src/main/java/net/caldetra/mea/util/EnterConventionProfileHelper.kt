/*
 * Chains the requests for entering a convention: a profile fetch, then the chat overview, then a
 * sync of read messages when a chat-sync migration is pending. The outcome goes to the
 * RequestFeedback held in the shared mFeedback.
 */
package net.caldetra.mea.util

import net.caldetra.mea.controll.refac.ChatController
import net.caldetra.mea.database.customQueries.ChatQueries
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.profile.ProfileController

object EnterConventionProfileHelper{

    private val TAG = EnterConventionProfileHelper::class.java.simpleName

    /**
     * Each sendProfileRequest call overwrites this, so only the latest caller is notified; nothing
     * here clears it.
     */
    private var mFeedback: RequestFeedback? = null

    fun sendProfileRequest(feedback: RequestFeedback){
        Log.d(TAG, "sendProfileRequest")

        mFeedback = feedback

        // Only the first lambda continues the chain; the second argument is null.
        ProfileController.fetchConventionProfile({
            sendChatOverviewRequest()
        }, null, eLoadingType.NOTIFICATION)
    }

    internal fun sendChatOverviewRequest(){
        Log.d(TAG, "sendChatOverviewRequest")

        ChatController.fetchChatOverview({ chats ->

            if(GlobalPreferences.getInstance().needChatSyncMig()) {
                val readMsgIds = ArrayList<Long>()
                val chatUsers = ArrayList<String?>()

                for (chatMessageResponse in chats) {
                    chatUsers.add(chatMessageResponse.partner)
                }

                for (chatUserId in chatUsers) {
                    val messages = ChatQueries.getInstance().getListOfReadMsgFromConversation(chatUserId)
                    readMsgIds.addAll(messages)
                }

                syncChatMsgAfterMig(readMsgIds)


            }else{
                if(mFeedback != null){
                    mFeedback!!.onSuccess()
                }
            }

        }, {
            if(mFeedback != null){
                mFeedback!!.onFailed()
            }
        })
    }

    internal fun syncChatMsgAfterMig(readMsgIds: List<Long>){
        Log.d(TAG, "syncChatMsgAfterMig")

        ChatController.syncChatForMessages(readMsgIds, {
            if(mFeedback != null){
                mFeedback!!.onSuccess()
            }
        }, {
            if(mFeedback != null){
                mFeedback!!.onFailed()
            }
        })
    }

    interface  RequestFeedback{
        fun onSuccess()

        fun onFailed()
    }
}
