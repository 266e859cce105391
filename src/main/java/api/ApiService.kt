/*
 * Retrofit declarations of the app server's push-token, push-receipt and chats calls, each
 * returning an RxJava stream that runs its request when subscribed.
 */
package api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    /** Emits whether the server took the token. */
    @FormUrlEncoded
    @POST("push/token")
    fun sendPushToken(@Field("token") token: String, @Field("device_id") deviceId: String): Single<Boolean>

    /**
     * Reports that a push arrived; completes without reading a body.
     */
    @FormUrlEncoded
    @POST("push/received")
    fun sendReceivedPush(@Field("message_id") messageId: String, @Field("user_id") userId: String): Completable

    /** The user's chats as JSON. */
    @GET("chats")
    fun chats(): Single<String>
}
