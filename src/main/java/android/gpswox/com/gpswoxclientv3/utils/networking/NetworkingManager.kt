package android.gpswox.com.gpswoxclientv3.utils.networking

import okhttp3.OkHttpClient

/**
 * Must be assigned before first use; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var okHttpClient:OkHttpClient
