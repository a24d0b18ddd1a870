/*
 * Wraps the chat endpoints of NetworkController.api in PCall requests, each scoped to the current
 * convention string from GlobalPreferences and started with enqueue. Fetched chats are written
 * into the greenDAO Chat table with insertOrReplaceInTx, and the main menu counter is refreshed
 * when MainMenuFragment is initialized. Both sync calls clear the chat sync migration flag after a
 * successful response. Results reach callers only through the success and error lambdas, never
 * through return values.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Chat
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.chat.ChatMessageResponse
import net.caldetra.mea.model.refac.chat.ChatPartnerSync
import net.caldetra.mea.model.refac.chat.ChatResponse
import net.caldetra.mea.model.refac.chat.TextMessage
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.MainMenuFragment

object ChatController {

    /**
     * Reports the given message IDs to the server. Server errors and execution errors both call
     * errorHandler, without passing on any detail.
     */
    fun syncChatForMessages(readMessages: List<Long>,
                            successHandler: () -> Unit,
                            errorHandler: () -> Unit) {
        PCall(
                NetworkController.api
                        .syncChatForMessages(readMessages, GlobalPreferences.getInstance().getCurrentConventionString()))
                .setLoadingType(eLoadingType.NOTIFICATION)
                .onSuccess { code, _ ->
                    if(GlobalPreferences.getInstance().needChatSyncMig()){
                        // The flag is reset only on success, so a failed sync leaves it set.
                        GlobalPreferences.getInstance().resetChatSyncMig()
                    }
                    successHandler.invoke()
                }
                .onError { code, pError, internetError -> errorHandler.invoke() }
                .onExecutionError { error -> errorHandler.invoke() }
                .enqueue()
    }

    /**
     * No success, error or execution error handler is attached, so the caller is never told the
     * outcome.
     */
    fun syncChatForPartner(partnerId: String) {
        PCall(
                NetworkController.api
                        .syncChatForPartner(ChatPartnerSync(partnerId), GlobalPreferences.getInstance().getCurrentConventionString()))
                .setLoadingType(eLoadingType.NOTIFICATION)
                .onSuccess { code, _ ->
                    if(GlobalPreferences.getInstance().needChatSyncMig()){
                        GlobalPreferences.getInstance().resetChatSyncMig()
                    }
                }
                .enqueue()
    }

    fun fetchChatOverview(successHandler: (list: ArrayList<ChatResponse>) -> Unit,
                          errorHandler: (() -> Unit)?) {
        PCall(NetworkController.api
                .fetchChatOverview(GlobalPreferences.getInstance().getCurrentConventionString()))
                .setLoadingType(eLoadingType.NOTIFICATION)
                .onPreSuccess { code, chatsResponse ->
                    if(!chatsResponse.isEmpty()){

                        // Runs in onPreSuccess, ahead of the onSuccess handler in the chain.
                        // Nothing is stored when the response list is empty.
                        val chatDao = DatabaseController.getDaoSession().getChatDao()
                        val list = arrayListOf<Chat>()
                        val chatPartnersWithChat = arrayListOf<String>()

                        for (response in chatsResponse) {
                            // Throws a NullPointerException if any response has a null partner.
                            chatPartnersWithChat.add(response.partner!!)
                            list.add(response.chatEntity)
                        }

                        // All entities are written in one transaction, and rows with the same key
                        // are replaced, so fetching the same chats again does not duplicate them.
                        chatDao.insertOrReplaceInTx(list)

                        // Guarded so that getInstance is called only after
                        // isMainMenuFragmentInitialized returns true.
                        if(MainMenuFragment.isMainMenuFragmentInitialized()){
                            MainMenuFragment.getInstance().updateMenuCounter()
                        }

                        // Stored in seconds and keyed by convention, for example 12345 ms divided
                        // by 1000 gives 12.
                        GlobalPreferences.getInstance().setChatTimestamp(System.currentTimeMillis() / 1000, GlobalPreferences.getInstance().getCurrentConventionString())
                    }

                    // The last pull is recorded even for an empty response, while the chat
                    // timestamp above moves only when chats arrive.
                    GlobalPreferences.getInstance().setLastChatPull(GlobalPreferences.getInstance().getCurrentConventionString())
                    null
                }
                .onSuccess { code, chatsResponse ->
                    successHandler.invoke(chatsResponse)
                }
                .apply { if(errorHandler != null) {
                    // Error handlers are attached only when errorHandler is not null. When it is
                    // null, failures reach no caller callback.
                    onError { code, pError, internetError -> errorHandler.invoke() }
                    .onExecutionError { error -> errorHandler.invoke() }
                }
                }
                .enqueue()
    }

    /**
     * Stores one partner's conversation through onChatDetailSuccess, then passes the same list to
     * successHandler. No error handling is attached.
     */
    fun fetchChat(partnerId: String, successHandler: (chats: ArrayList<ChatResponse>) -> Unit) {
        PCall(
                NetworkController.api
                        .fetchChat(GlobalPreferences.getInstance().getCurrentConventionString(), partnerId))
                .onSuccess { code, chatResponses ->
                    onChatDetailSuccess(chatResponses)
                    successHandler.invoke(chatResponses)
                }
                .enqueue()
    }

    fun sendChatMessage(message: String, partnerId: String, successHandler: (code: Int, response: ChatMessageResponse?) -> Unit, errorHandler: (code: Int, error: PError?, internetError: Boolean) -> Unit) {
        PCall(
                NetworkController.api
                        .sendChatMessage(TextMessage(message).text, GlobalPreferences.getInstance().getCurrentConventionString(), partnerId))
                .setLoadingType(eLoadingType.NOTIFICATION)
                .onSuccess { code, response -> successHandler.invoke(code, response) }
                .onError { code, pError, internetError -> errorHandler.invoke(code, pError, false) }
                .onExecutionError { error ->
                    when(error) {
                        // Server errors reach errorHandler with internetError forced to false.
                        // Among execution errors, only NO_INTERNET reaches it, as code 0 with no
                        // PError and internetError true. Other execution errors are dropped.
                        eExecutionError.NO_INTERNET -> errorHandler.invoke(0, null, true)
                        else -> {}
                    }
                }
                .enqueue()
    }

    /**
     * Shared storage step for chat detail responses. An empty list still calls insertOrReplaceInTx
     * with no entities and still runs the guarded counter refresh.
     */
    fun onChatDetailSuccess(chats: ArrayList<ChatResponse>) {
        val chatDao = DatabaseController.getDaoSession().getChatDao()
        val entities = arrayListOf<Chat>()

        for (response in chats) {
            entities.add(response.chatEntity)
        }

        chatDao.insertOrReplaceInTx(entities)

        if(MainMenuFragment.isMainMenuFragmentInitialized()){
            MainMenuFragment.getInstance().updateMenuCounter()
        }
    }
}
