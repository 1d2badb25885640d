package app.network

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Glide loads images through the app's one client ([ApiClientFactory]), so the lifeline.server setting reaches them
 * too. Registered by the manifest's GlideModule meta-data.
 */
@Suppress("DEPRECATION")
class ClientGlideModule : GlideModule {
    /**
     * No options are changed; the GlideModule interface requires the method.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace, not append, so Glide's default HTTP loader no longer handles GlideUrl, and
        // every image goes through the shared client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(ApiClientFactory.create()))
    }
}
