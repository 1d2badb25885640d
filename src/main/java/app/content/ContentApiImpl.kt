/*
 * Implements ContentApi over a Retrofit service that is built once, on first use, through
 * ServiceFactory. Post content is loaded here, while collection, OTD and QOTD content go through
 * internal extension functions in this package that reuse the internal service property. Every
 * loader asks the production environment for version 2 with the SAS query parameters, and on
 * success copies the Content-MD5 header into FileHash.
 */
package app.content

import app.network.ApiClientFactory
import app.webservice.ContentApi as ContentApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ContentApiImpl  : ContentApi {


    /**
     * lazy defaults to synchronized initialization, so concurrent first calls all share a single
     * service.
     */
    private val serviceLazy = lazy { ServiceFactory() }

    /**
     * Internal rather than private so that the loader extensions in this module can call it.
     */
    internal val service: ContentApiService
        get() = serviceLazy.value

    override suspend fun getPostContent(contentId: Int): PostContent? = withContext(Dispatchers.IO) {
        val response: retrofit2.Response<PostContent>
        response = service.getPostContent(
            env = "production",
            version = 2,
            pageId = contentId,
            options = LifelineApi.SasTokenParams.sasQueryParams
        )
        val postContent = response.body()
        if (response.isSuccessful) {
            // this is for validating file after.
            val responseInputStream = response.raw().headers["Content-MD5"]
            postContent?.FileHash = responseInputStream ?: ""
        }

        postContent
    }

    override suspend fun getCollectionContent(contentId: Int): CollectionContent? = loadCollectionContent(contentId)

    override suspend fun getOtdContent(contentId: Int): OTDContent? = getOTDContent(contentId)

    override suspend fun getQotdContent(contentId: Int): QOTDContent? = getQOTDContent(contentId)

    /**
     * A function object, so serviceLazy calls it as ServiceFactory(). Each call builds a new
     * Retrofit with its own single-thread callback executor, and serviceLazy keeps that to a
     * single call.
     */
    internal object ServiceFactory : () -> ContentApiService {
        override fun invoke(): ContentApiService {
            return Retrofit.Builder()
                .baseUrl("https://content-host.example/")
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(ApiClientFactory.create())
                .build()
                .create(ContentApiService::class.java)
        }
    }
}
