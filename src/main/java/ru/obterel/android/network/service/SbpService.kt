/*
 * Bank directory call; Gson fills SbpMembers from the JSON's dictionary array.
 */
package ru.obterel.android.network.service

import io.reactivex.Single
import members.Member
import retrofit2.http.GET

/** The SBP directory of banks. */
interface SbpService {
    @GET("proxyapp/c2bmembers.json")
    fun members(): Single<SbpMembers>
}

class SbpMembers(val dictionary: List<Member>)
