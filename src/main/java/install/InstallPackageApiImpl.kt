/*
 * Downloads an install package over HTTP and fills in file hashes for its content entries. The
 * package ID is first resolved to a base URL through the injected ArchiveUrlSource. A Retrofit
 * client is then built for that URL, and the manifest is requested with a fixed set of query
 * parameters. The parsed body has FileHash set on its postings, QOTD, on-this-day and collection
 * entries before it is returned.
 */
package install

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.concurrent.Executors
import app.network.ApiClientFactory
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.torvitia.lifeline.data.generated.v4.install.InstallPackage
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.webservice.InstallApi

class InstallPackageApiImpl(
    val endpoint: ArchiveUrlSource
) : InstallPackageApi {
    override suspend fun fetchInstallPackage(packageId: String): InstallPackage? =
        withContext(Dispatchers.IO) {
            // A missing URL ends the call early with null, so no request is made.
            val baseUrl = endpoint.fetchArchiveUrl(packageId) ?: return@withContext null
            val api = Retrofit.Builder().apply {
                // Retrofit requires a base URL ending in a slash; the unslashed URL is also passed
                // to the request itself.
                baseUrl("$baseUrl/")
                addConverterFactory(GsonConverterFactory.create())
                callbackExecutor(Executors.newSingleThreadExecutor())
                client(ApiClientFactory.create())
            }.build().create(InstallApi::class.java)

            // Fixed query parameters attached to every manifest request.
            val qp = HashMap<String, String>().apply {
                put("sv", "2017-04-17")
                put("ss", "b")
                put("srt", "o")
                put("sp", "rl")
                put("se", "2100-12-01T23:52:37Z")
                put("st", "2017-12-14T15:52:37Z")
                put("spr", "https")
                put("sig", "YOUR_SAS_SIGNATURE")
            }

            val manifest = api.getInstallPackage(baseUrl, qp)
            manifest.isSuccessful
            // Retrofit's body() is null for an unsuccessful response, which becomes the null
            // result. Otherwise each entry's FileHash is looked up from the package, and a missing
            // hash is stored as an empty string.
            manifest.body().also { installPackage ->
                installPackage?.Postings?.forEach {
                    it.FileHash = installPackage.getFileHashForPost(it).orEmpty()
                }
                installPackage?.QOTD?.forEach {
                    it.FileHash = installPackage.getFileHashForQotd(it).orEmpty()
                }
                installPackage?.OnThisDay?.forEach {
                    it.FileHash = installPackage.getFileHashForOnThisDay(it).orEmpty()
                }
                installPackage?.Collections?.forEach {
                    it.FileHash = installPackage.getFileHashForCollection(it).orEmpty()
                }
            }
        }
}
