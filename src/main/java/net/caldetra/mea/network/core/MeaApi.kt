/*
 * Declares the app's HTTP endpoints as a Retrofit interface, from which Retrofit builds an
 * implementation whose methods each return a Call that sends nothing until it is executed or
 * enqueued. Paths carry no leading slash, so Retrofit resolves them against the base URL's path,
 * and every {name} placeholder is filled from the matching @Path argument. Most routes are scoped
 * to a convention id and include a header-auth segment, while the account, registration, push,
 * password and session routes do not. Bodies and typed replies go through the converters the
 * Retrofit instance is built with, and methods typed Call<String> leave the reading of the reply
 * to the caller.
 */
package net.caldetra.mea.network.core

import java.util.ArrayList

import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.SuccessResponse
import net.caldetra.mea.model.refac.beacon.BeaconTracking
import net.caldetra.mea.model.refac.booking.BookingBlock
import net.caldetra.mea.model.refac.chat.ChatMessageResponse
import net.caldetra.mea.model.refac.chat.ChatPartnerSync
import net.caldetra.mea.model.refac.chat.ChatResponse
import net.caldetra.mea.model.refac.chat.ChatSyncResult
import net.caldetra.mea.model.refac.event.EventQuestionRequest
import net.caldetra.mea.model.refac.event.EventRatingRequest
import net.caldetra.mea.model.refac.eventCode.EventCodeRequest
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.model.refac.fullscreenads.AdTracking
import net.caldetra.mea.model.refac.general.VersionResponse
import net.caldetra.mea.model.refac.general.register.MailResponse
import net.caldetra.mea.model.refac.general.register.TokenRequest
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.model.refac.general.user.DeleteAccountRequest
import net.caldetra.mea.model.refac.general.user.MailRequest
import net.caldetra.mea.model.refac.general.user.PasswordRequest
import net.caldetra.mea.model.refac.general.user.UsernameRequest
import net.caldetra.mea.model.refac.geofencing.GeofencingExport
import net.caldetra.mea.model.refac.geofencing.GeofencingRoleSelection
import net.caldetra.mea.model.refac.geofencing.GeofencingTask
import net.caldetra.mea.model.refac.lead.LeadRequest
import net.caldetra.mea.model.refac.notification.NotificationReadRequest
import net.caldetra.mea.model.refac.notification.NotificationResponse
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.model.refac.profile.ProfileUpdate
import net.caldetra.mea.model.refac.push.PushRegistration
import net.caldetra.mea.model.refac.quiz.QuizAnswer
import net.caldetra.mea.model.refac.quiz.QuizRequest
import net.caldetra.mea.model.refac.quiz.QuizResponse
import net.caldetra.mea.model.refac.recovery.SessionRecoveryResponse
import net.caldetra.mea.model.refac.scanner.ScannedPerson
import net.caldetra.mea.model.refac.scanner.ScannerResponse
import net.caldetra.mea.model.refac.twitter.TwitterResponse
import net.caldetra.mea.model.refac.twofactor.Challenge
import net.caldetra.mea.model.refac.twofactor.ChallengeResponse
import net.caldetra.mea.model.refac.twofactor.PhoneNumber
import net.caldetra.mea.model.refac.twofactor.RedeemableChallenge
import net.caldetra.mea.model.refac.twofactor.RedeemedChallenge
import net.caldetra.mea.model.refac.userdata.fetch.UserDataResponse
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdate
import net.caldetra.mea.model.refac.visit.LocationVisit
import net.caldetra.mea.model.refac.voting.VotingRequest
import net.caldetra.mea.model.refac.voting.VotingSendRequest
import net.caldetra.mea.model.refac.woi.PostData
import net.caldetra.mea.model.refac.woi.PostLike
import net.caldetra.mea.model.refac.woi.PostResponse
import net.caldetra.mea.model.refac.woi.WoiEntry

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit binds parameters by their annotations, not by position, so argument order is free:
 * trackBeacon puts its body first and trackAd puts it second, yet both build the same kind of
 * request.
 */
interface MeaApi {
    @GET("native-persons/{convention}/header-auth")
    fun fetchPersons(@Path("convention") convention: String): Call<String>

    /**
     * This is the same route as fetchPersons with one more segment; the timestamp goes into the
     * path as an opaque string, so its format is whatever the caller supplies.
     */
    @GET("native-persons/{convention}/header-auth/{timestamp}")
    fun fetchPersonsByTimestamp(
            @Path("convention") conventionId: String,
            @Path("timestamp") timestamp: String): Call<String>

    /**
     * fetchGlobalProfile and updateGlobalProfile share this path and differ only by GET versus
     * POST; the convention-scoped variants add the id as a last segment instead of placing it
     * after the resource name.
     */
    @GET("me/profile/header-auth")
    fun fetchGlobalProfile(): Call<Profile>

    @GET("configuration")
    fun fetchGlobalConfiguration(): Call<String>

    @GET("version")
    fun fetchGlobalVersions(): Call<VersionResponse>

    @GET("configuration/{convention}/header-auth")
    fun fetchConventionConfiguration(@Path("convention") conventionId: String): Call<String>

    @GET("version/{convention}/header-auth")
    fun fetchConventionVersions(@Path("convention") conventionId: String): Call<VersionResponse>

    @GET("offline/{convention}/header-auth")
    fun fetchOfflineData(@Path("convention") conventionId: String): Call<String>

    @GET("weather/{convention}/header-auth")
    fun fetchWeather(@Path("convention") conventionId: String): Call<String>

    @POST("personscan/{convention}/header-auth")
    fun scanPerson(
            @Body scannedPerson: ScannedPerson,
            @Path("convention") conventionId: String): Call<ScannerResponse>

    @GET("ranking/{convention}/header-auth")
    fun fetchLeaderboard(@Path("convention") conventionId: String): Call<String>

    @POST("me/profile/header-auth")
    fun updateGlobalProfile(@Body profile: ProfileUpdate): Call<ProfileResponse>

    @GET("twitter/{convention}/header-auth")
    fun fetchTwitter(@Path("convention") conventionId: String): Call<List<TwitterResponse>>

    /**
     * Here convention is a Long, which is written into the path as decimal text, so 42 gives
     * me/profile/header-auth/42; most other methods take the id already as a String.
     */
    @POST("me/profile/header-auth/{convention}")
    fun updateConventionProfile(
            @Body profile: ProfileUpdate,
            @Path("convention") convention: Long
    ): Call<ProfileResponse>

    @GET("me/profile/header-auth/{convention}")
    fun fetchConventionProfile(@Path("convention") convention: Long): Call<Profile>

    @GET("notification-center/{convention}/header-auth/android")
    fun fetchNotification(@Path("convention") conventionId: String): Call<NotificationResponse>

    /**
     * One wall-of-ideas path serves three methods, split by verb: GET reads the feed, PUT in
     * likeWoiEntry sends a PostLike, and POST in postWoiEntry sends new PostData.
     */
    @GET("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun fetchWoiFeed(
            @Path("convention") conventionId: String,
            @Path("wallId") postWallId: Long): Call<ArrayList<WoiEntry>>

    @GET("votings/{convention}/header-auth/{votingId}")
    fun fetchVoting(
            @Path("convention") conventionId: String,
            @Path("votingId") votingId: Long): Call<VotingRequest>

    /**
     * This adds the event id as a further segment to the route that fetchVoting uses; with
     * votingId 7 and eventId 3 the path ends in /7/3.
     */
    @GET("votings/{convention}/header-auth/{votingId}/{eventId}")
    fun fetchVotingFromEvent(
            @Path("convention") conventionId: String,
            @Path("votingId") votingId: Long,
            @Path("eventId") eventId: Long): Call<VotingRequest>

    @PUT("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun likeWoiEntry(@Body likePost: PostLike,
                     @Path("convention") conventionId: String,
                     @Path("wallId") postWallId: Long): Call<String>

    @POST("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun postWoiEntry(@Body postData: PostData,
                     @Path("convention") conventionId: String,
                     @Path("wallId") postWallId: Long): Call<PostResponse>

    @POST("beacontracking/{convention}/header-auth")
    fun trackBeacon(@Body beaconTracking: BeaconTracking, @Path("convention") conventionId: String): Call<StatusResponse>

    @POST("ad-tracking/{convention}/header-auth")
    fun trackAd(@Path("convention") conventionId: String, @Body adTracking: AdTracking): Call<StatusResponse>

    @POST("eventrating/{convention}/header-auth")
    fun sendEventRating(@Path("convention") conventionId: String, @Body triggerData: EventRatingRequest): Call<String>

    @POST("eventquestion/{convention}/header-auth")
    fun sendEventQuestion(@Path("convention") conventionId: String, @Body triggerData: EventQuestionRequest): Call<String>

    /**
     * fetchQuiz and sendQuizAnswer share the quiz path: GET reads a QuizResponse and POST submits
     * a QuizAnswer.
     */
    @GET("quiz/{convention}/header-auth/{quiz}")
    fun fetchQuiz(@Path("convention") conventionId: String, @Path("quiz") quizId: Long): Call<QuizResponse>

    @POST("quiz/{convention}/header-auth/{quiz}")
    fun sendQuizAnswer(@Path("convention") conventionId: String, @Path("quiz") quizId: Long, @Body triggerData: QuizAnswer): Call<QuizRequest>

    /**
     * Reads and writes of user data share one path, and both verbs answer with a UserDataResponse.
     */
    @POST("user-data/{convention}/header-auth")
    fun sendUserData(@Path("convention") conventionId: String, @Body triggerData: UserDataUpdate): Call<UserDataResponse>

    @GET("user-data/{convention}/header-auth")
    fun fetchUserData(@Path("convention") conventionId: String): Call<UserDataResponse>

    /**
     * Each of the three geofencing calls has its own sub-path (task, export, role) under
     * geofencing, and all of them answer with a StatusResponse.
     */
    @POST("geofencing/task/{convention}/header-auth")
    fun sendFinishedTask(@Path("convention") conventionId: String, @Body finishedTask: GeofencingTask): Call<StatusResponse>

    @POST("geofencing/export/{convention}/header-auth")
    fun sendGeofencingExport(@Path("convention") conventionId: String, @Body csvBackup: GeofencingExport): Call<StatusResponse>

    @POST("geofencing/role/{convention}/header-auth")
    fun sendGeofencingRole(@Path("convention") conventionId: String, @Body role: GeofencingRoleSelection): Call<StatusResponse>

    @POST("booking/{convention}/header-auth")
    fun bookEvent(@Body eventBooking: BookingBlock, @Path("convention") conventionId: String): Call<StatusResponse>

    /**
     * The DELETE has no body; the block to drop is named only by the blockId path segment.
     */
    @DELETE("booking/{convention}/header-auth/{blockId}")
    fun deleteBooking(
            @Path("convention") conventionId: String,
            @Path("blockId") blockId: String
    ): Call<StatusResponse>

    /**
     * Unlike fetchVoting, this posts to the votings route with no voting id segment, so the voting
     * being answered has to be named inside VotingSendRequest.
     */
    @POST("votings/{convention}/header-auth")
    fun sendVoting(
            @Path("convention") conventionId: String,
            @Body triggerData: VotingSendRequest
    ): Call<String>

    /**
     * registerPush and registerPushWithSession send the same PushRegistration and differ only in
     * the header-auth segment of the path.
     */
    @POST("push")
    fun registerPush(@Body data: PushRegistration): Call<SuccessResponse>

    @POST("push/header-auth")
    fun registerPushWithSession(@Body data: PushRegistration): Call<SuccessResponse>

    /**
     * The push token travels in the path, so Retrofit URL-encodes it as a path segment instead of
     * sending it in a body.
     */
    @DELETE("push/{token}")
    fun unregisterPush(@Path("token") token: String): Call<StatusResponse>

    @PUT("password")
    fun sendNewPassword(@Body password: PasswordRequest): Call<StatusResponse>

    /**
     * Because this is form-encoded, the message goes as a field named text in an
     * application/x-www-form-urlencoded body and bypasses the body converter; fetchChat reads this
     * same path with GET.
     */
    @FormUrlEncoded
    @POST("me/messages/header-auth/{convention}/{partnerId}")
    fun sendChatMessage(
            @Field("text") message: String,
            @Path("convention") conventionId: String,
            @Path("partnerId") partnerId: String
    ): Call<ChatMessageResponse>

    /**
     * syncChatForMessages and syncChatForPartner post to the identical URL and differ only in body
     * type (a list of message ids versus a ChatPartnerSync), so the server can tell the two apart
     * only by the shape of the body.
     */
    @POST("me/syncchat/header-auth/{convention}")
    fun syncChatForMessages(
            @Body messageIds: List<Long>,
            @Path("convention") conventionId: String
    ): Call<ChatSyncResult>

    @POST("me/syncchat/header-auth/{convention}")
    fun syncChatForPartner(
            @Body syncData: ChatPartnerSync,
            @Path("convention") conventionId: String
    ): Call<ChatSyncResult>

    @GET("me/messages/header-auth/{convention}/{partnerId}")
    fun fetchChat(
            @Path("convention") conventionId: String,
            @Path("partnerId") partnerId: String
    ): Call<ArrayList<ChatResponse>>

    /**
     * This is the messages route of fetchChat without the partnerId segment.
     */
    @GET("me/messages/header-auth/{convention}")
    fun fetchChatOverview(
            @Path("convention") conventionId: String
    ): Call<ArrayList<ChatResponse>>

    @POST("event-code/header-auth")
    fun redeemEventCode(@Body inputCode: EventCodeRequest): Call<EventCodeResponse>

    /**
     * This shares its path with fetchNotification: GET reads notifications, and this POST sends a
     * NotificationReadRequest.
     */
    @POST("notification-center/{convention}/header-auth/android")
    fun sendNotificationReadStatus(
            @Path("convention") conventionId: String,
            @Body notifications: NotificationReadRequest
    ): Call<String>

    @GET("convention/header-auth")
    fun fetchConvention(): Call<String>

    /**
     * changeMail and validateToken both lack the header-auth segment and both answer with a
     * MailResponse.
     */
    @POST("email")
    fun changeMail(@Body mail: TokenRequest): Call<MailResponse>

    @POST("token")
    fun validateToken(@Body token: TokenValidationRequest): Call<MailResponse>

    @POST("me/delete-account/header-auth")
    fun deleteAccount(@Body request: DeleteAccountRequest): Call<StatusResponse>

    @POST("me/account/header-auth")
    fun changeAccountData(@Body accountData: AccountChangeData): Call<StatusResponse>

    @POST("forget-username")
    fun triggerForgotUsername(@Body mail: MailRequest): Call<StatusResponse>

    /**
     * The PUT on password in sendNewPassword and this POST on the same path are separate
     * operations; this one takes a UsernameRequest even though its parameter is named password.
     */
    @POST("password")
    fun triggerForgotPassword(@Body password: UsernameRequest): Call<StatusResponse>

    /**
     * Logout is a GET on a header-auth path and sends no body.
     */
    @GET("me/logout/header-auth")
    fun logout(): Call<StatusResponse>

    /**
     * Credentials go as the form fields username and password, and the reply is handed back as a
     * String.
     */
    @FormUrlEncoded
    @POST("me/login")
    fun login(@Field("username") username: String, @Field("password") password: String): Call<String>

    /**
     * Registration sends only the e-mail address, under the form field name person_email.
     */
    @FormUrlEncoded
    @POST("me/register")
    fun register(@Field("person_email") userMail: String): Call<StatusResponse>

    @POST("lead/create/{convention}/header-auth")
    fun createLead(@Body leadData: LeadRequest, @Path("convention") conventionId: String): Call<StatusResponse>

    /**
     * The body is a whole list, so several visits go in one request; an empty list still sends a
     * request.
     */
    @POST("location-visit/{convention}/header-auth")
    fun sendLocationVisit(
            @Path("convention") conventionId: String,
            @Body triggerData: List<LocationVisit>
    ): Call<String>

    /**
     * The otp flow spans three routes: requestChallenge posts a PhoneNumber on the header-auth
     * path, resendChallenge posts a Challenge to otp/resend, and this PUT on the bare otp path
     * turns a RedeemableChallenge into a RedeemedChallenge.
     */
    @PUT("otp")
    fun redeemChallenge(@Body registerData: RedeemableChallenge): Call<RedeemedChallenge>

    @POST("otp/header-auth")
    fun requestChallenge(@Body challenge: PhoneNumber): Call<ChallengeResponse>

    @POST("otp/resend")
    fun resendChallenge(@Body number: Challenge): Call<StatusResponse>

    @POST("session")
    @FormUrlEncoded
    fun recoverSession(@Field("refresh_token") token: String): Call<SessionRecoveryResponse>
}
