package com.zalnelia.sdk.ads.config;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A class to request sdk configuration from network
 * it uses {@link ZalneliaAdsHttpClient} to make HTTP call
 * and parses the responses with {@link Gson}.
 * All the network calls wrapped to {@link Observable}
 */
public class ZalneliaAdsConfigApiClient {

    private Gson gson;
    private ZalneliaAdsHttpClient zalneliaAdsHttpClient;
    private NetworkLogInterceptor networkLogInterceptor;

    /**
     * Fixed location of the config map. fetchConfigMap always requests this URL and logs against
     * it.
     */
    public static final String configMapUrl = "https://adsdk.ads.example/mobilesdk/android/v1/ConfigUrlMap.json";

    public ZalneliaAdsConfigApiClient(Gson gson, ZalneliaAdsHttpClient zalneliaAdsHttpClient,
                                     NetworkLogInterceptor networkLogInterceptor) {
        this.gson = gson;
        this.zalneliaAdsHttpClient = zalneliaAdsHttpClient;
        this.networkLogInterceptor = networkLogInterceptor;
    }


    /**
     * Load sdk configuration from network for the supplied url
     *
     * @param url for sdk configuration
     * @return {@link Observable<ZalneliaSDKConfig>} sdk configuration parsed using {@link Gson}
     */
    public Observable<ZalneliaSDKConfig> loadSDKConfig(String url) {

        // Emits at most one parsed config. After onError the emitter is already terminated, so the
        // onComplete that follows takes effect only on the success path.
        return Observable.create(emitter -> {
            try {
                ZalneliaAdsHttpClient.Response response = zalneliaAdsHttpClient.makeRequestCall(url);

                if (response.isSuccessful()) {
                    networkLogInterceptor.onResponse(response.getResponseCode(), response.getResponse(), url);
                    // Gson returns null for an empty body. The RxJava 2 emitter turns a null
                    // onNext into a NullPointerException error instead of emitting it.
                    emitter.onNext(gson.fromJson(response.getResponse(), ZalneliaSDKConfig.class));
                } else {
                    networkLogInterceptor.onError(response.getResponseCode(), response.getException().getMessage(), url);
                    emitter.onError(createZalneliaAdsError(response.getException()));
                }

                emitter.onComplete();
            } catch (Exception e) {
                // Catches request failures and Gson parse errors such as JsonSyntaxException. An
                // ZalneliaAdsError is kept as is, and anything else becomes ErrorCodes.UnKnown.
                emitter.onError(createZalneliaAdsError(e));
                emitter.onComplete();
            }
        });
    }


    /**
     * Fetch configuration map from network
     *
     * @return {@link Observable<Map<String, String>>} parsed configuration map  using {@link Gson}
     */
    public Observable<Map<String, String>> fetchConfigMap() {

        return Observable.create(emitter -> {
            try {
                ZalneliaAdsHttpClient.Response response = zalneliaAdsHttpClient.makeRequestCall(configMapUrl);
                if (response.isSuccessful()) {
                    networkLogInterceptor.onResponse(response.getResponseCode(), response.getResponse(), configMapUrl);
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // Map of String to String. Passing Map.class alone would lose the key and
                    // value types.
                    Type mapType = new TypeToken<Map<String, String>>() {}.getType();
                    emitter.onNext(gson.fromJson(response.getResponse(), mapType));

                } else {
                    networkLogInterceptor.onError(response.getResponseCode(), response.getException().getMessage(), configMapUrl);
                    emitter.onError(createZalneliaAdsError(response.getException()));
                }

                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(createZalneliaAdsError(e));
                emitter.onComplete();
            }
        });
    }

    /**
     * Only the message survives the wrapping; the cause and its stack trace are dropped. Unlike
     * ZalneliaAdsApiClient, no error context is attached here.
     */
    private ZalneliaAdsError createZalneliaAdsError(Exception e) {
        return (e instanceof ZalneliaAdsError) ? (ZalneliaAdsError) e :
                new ZalneliaAdsError(ErrorCodes.UnKnown, e.getMessage());
    }
}
