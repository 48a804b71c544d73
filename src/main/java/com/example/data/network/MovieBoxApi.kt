package com.example.data.network

import com.example.data.model.HomeListResponse
import com.example.data.model.PlayInfo
import com.example.data.model.SubjectDetailResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The catalog API, as LocalMovieBoxServer serves it.
 */
interface MovieBoxApi {
    @GET("api/trending")
    suspend fun getTrending(@Query("page") page: Int, @Query("perPage") perPage: Int): HomeListResponse

    @GET("api/subject/{subjectId}")
    suspend fun getDetail(@Path("subjectId") subjectId: String): SubjectDetailResponse

    /** Streams and subtitles of one dub (resource); season and episode are 0 for a movie. */
    @GET("api/play")
    suspend fun getPlayInfo(
        @Query("resourceId") resourceId: String,
        @Query("season") season: Int,
        @Query("episode") episode: Int
    ): PlayInfo
}
