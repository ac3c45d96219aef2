/*
 * Creates Retrofit service proxies on top of one shared OkHttp client with a 15-second connect
 * timeout and a 30-second read timeout. Both getMyApi forms end in create. The config form derives
 * a new client from the shared one and, when the config asks for it, adds an interceptor that sets
 * the config's headers on every request.
 */
package io.github.ralvinia.libnetwork;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients (RxJava 1 adapter, Gson converter). The system property
 * {@value #BASE_URL_PROPERTY}, when set, replaces every base URL, so that a build can point the
 * app at another server.
 */
public class ApiFactory {
    public static final String BASE_URL_PROPERTY = "libnetwork.baseUrl";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static <T> T getMyApi(Class<T> service, String baseUrl) {
        return create(service, baseUrl, CLIENT);
    }

    /** With isCustomHttpHeader set, the config's headers go with every request. */
    public static <T> T getMyApi(Class<T> service, NetworkConfig config, boolean retryOnConnectionFailure) {
        // newBuilder keeps CLIENT's timeouts and leaves CLIENT itself unchanged, so the retry
        // setting applies only to this service.
        OkHttpClient.Builder builder = CLIENT.newBuilder().retryOnConnectionFailure(retryOnConnectionFailure);
        if (config.isCustomHttpHeader) {
            // The interceptor keeps a reference to the config's own map, so headers added to the
            // config later also go out on later requests.
            final Map<String, String> headers = config.httpHeaders;
            builder.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header() replaces any value already set under the same name rather than
                    // adding a second one.
                    request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            });
        }
        return create(service, config.baseUrl, builder.build());
    }

    private static <T> T create(Class<T> service, String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
