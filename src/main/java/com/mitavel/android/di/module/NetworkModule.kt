/*
 * Builds the HTTP stack as application singletons: Moshi feeds Retrofit's converter, the
 * OkHttpClient carries the interceptors, and each API service interface is a Retrofit proxy
 * sharing that one client and base URL. Requests pass through AuthInterceptor, then the logging
 * interceptor, and then, only when the mitavel.backend system property is set, the host-rewriting
 * interceptor. ErrorConverter reuses the same Retrofit, so error bodies decode into ServerError
 * with the same Moshi setup.
 */
package com.mitavel.android.di.module

import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.mitavel.android.BuildConfig
import com.mitavel.android.api.ApiGateway
import com.mitavel.android.api.error.ErrorConverter
import com.mitavel.android.api.error.ServerError
import com.mitavel.android.api.interceptor.AuthInterceptor
import com.mitavel.android.api.services.ApplicationDataApiServices
import com.mitavel.android.api.services.CampaignDetailApiServices
import com.mitavel.android.api.services.ChatApiServices
import com.mitavel.android.api.services.GetInterestApiServices
import com.mitavel.android.api.services.LoginApiServices
import com.mitavel.android.api.services.ProfileApiServices
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class NetworkModule {

    @Provides @Singleton
    fun retrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit {

        // The base URL ends in a slash, which Retrofit requires; relative endpoint paths in the
        // service interfaces resolve beneath its api/ segment.
        return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.campaign-app.example/api/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
    }

    @Provides @Singleton
    internal fun provideMoshi(): Moshi {
        // KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes by reflection,
        // honoring constructor defaults and nullability.
        return Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
    }

    @Provides @Singleton fun provideAuthInterceptor(): AuthInterceptor {
        return AuthInterceptor()
    }

    @Provides @Singleton fun provideInterceptor(authInterceptor: AuthInterceptor): OkHttpClient {
        // Full request logging would expose auth headers and credentials, so only debug builds log bodies
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        // Application interceptors run in the order they are added, so logging sees the request
        // after whatever AuthInterceptor changed. Each of the three timeouts allows two minutes
        // per operation.
        return OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(httpLoggingInterceptor)
                .apply { System.getProperty("mitavel.backend")?.let { addInterceptor(standInRedirect(it)) } }
                .build()
    }

    /**
     * With -Dmitavel.backend=http://127.0.0.1:PORT every request goes to the backend stand-in
     * (stubs/backend), its original host as the first path segment: https://HOST/PATH?QUERY becomes
     * http://127.0.0.1:PORT/HOST/PATH?QUERY. Added last, so AuthInterceptor still sees the real host.
     */
    private fun standInRedirect(backend: String) = Interceptor { chain ->
        val url = chain.request().url()
        // substring(1) strips the leading slash that encodedPath always has, so /a/b becomes
        // segments a and b instead of starting with an empty segment. HttpUrl.get runs here, on
        // each request, and throws IllegalArgumentException if the property value is malformed.
        chain.proceed(chain.request().newBuilder().url(HttpUrl.get(backend).newBuilder()
                .addPathSegment(url.host()).addEncodedPathSegments(url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery()).build()).build())
    }

    /**
     * This binding is unscoped, so each injection gets a new ErrorConverter, though the wrapped
     * converter comes from the singleton Retrofit. The empty annotation array asks for the plain
     * ServerError converter.
     */
    @Provides fun provideErrorConverter(retrofit: Retrofit): ErrorConverter {
        return ErrorConverter(
                retrofit
                        .responseBodyConverter(
                                ServerError::class.java, arrayOfNulls<Annotation>(0)
                        )
        )
    }

    @Provides @Singleton fun provideApiGateway(): ApiGateway = ApiGateway()

    @Provides @Singleton fun loginApiServices(retrofit: Retrofit): LoginApiServices {
        return retrofit.create(LoginApiServices::class.java)
    }

    @Provides @Singleton fun profileApiServices(retrofit: Retrofit): ProfileApiServices {
        return retrofit.create(ProfileApiServices::class.java)
    }

    @Provides @Singleton fun campaignDetailApiServices(retrofit: Retrofit): CampaignDetailApiServices {
        return retrofit.create(CampaignDetailApiServices::class.java)
    }

    @Provides @Singleton fun getApplicationData(retrofit: Retrofit): ApplicationDataApiServices {
        return retrofit.create(ApplicationDataApiServices::class.java)
    }

    @Provides @Singleton fun getInterest(retrofit: Retrofit): GetInterestApiServices {
        return retrofit.create(GetInterestApiServices::class.java)
    }

    @Provides @Singleton fun getChat(retrofit: Retrofit): ChatApiServices {
        return retrofit.create(ChatApiServices::class.java)
    }
}
