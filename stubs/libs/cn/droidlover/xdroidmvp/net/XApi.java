/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.droidlover.xdroidmvp.log.XLog;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and caches the Retrofit instances of the app (one per base URL), with an OkHttp client
 * set up from the registered {@link NetProvider}, plus the two transformers every call chain
 * uses.
 */
public class XApi {

    private static final long DEFAULT_CONNECT_TIMEOUT_MILLS = 10 * 1000L;
    private static final long DEFAULT_READ_TIMEOUT_MILLS = 10 * 1000L;

    private static volatile XApi instance;
    private static NetProvider sProvider;

    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private XApi() {
    }

    public static XApi getInstance() {
        if (instance == null) {
            synchronized (XApi.class) {
                if (instance == null) {
                    instance = new XApi();
                }
            }
        }
        return instance;
    }

    /** Sets the app-wide network settings; clients built afterwards use them. */
    public static void registerProvider(NetProvider provider) {
        sProvider = provider;
    }

    /** The registered provider, or null before {@link #registerProvider(NetProvider)}. */
    public static NetProvider getCommonProvider() {
        return sProvider;
    }

    /**
     * The Retrofit for this base URL, built on first use. With useRx the service methods may
     * return RxJava 2 types (Flowable etc.).
     */
    public Retrofit getRetrofit(String baseUrl, boolean useRx) {
        String key = baseUrl + "|" + useRx;
        synchronized (retrofitMap) {
            Retrofit retrofit = retrofitMap.get(key);
            if (retrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(buildClient(sProvider))
                        .addConverterFactory(GsonConverterFactory.create(buildGson()));
                if (useRx) {
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                }
                retrofit = builder.build();
                retrofitMap.put(key, retrofit);
            }
            return retrofit;
        }
    }

    private static Gson buildGson() {
        IntAdapter intAdapter = new IntAdapter();
        return new GsonBuilder()
                .registerTypeAdapter(Integer.class, intAdapter)
                .registerTypeAdapter(int.class, intAdapter)
                .create();
    }

    private static OkHttpClient buildClient(NetProvider provider) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long connectTimeout = DEFAULT_CONNECT_TIMEOUT_MILLS;
        long readTimeout = DEFAULT_READ_TIMEOUT_MILLS;
        if (provider != null) {
            if (provider.configConnectTimeoutMills() > 0) {
                connectTimeout = provider.configConnectTimeoutMills();
            }
            if (provider.configReadTimeoutMills() > 0) {
                readTimeout = provider.configReadTimeoutMills();
            }
        }
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);

        if (provider == null) {
            return builder.build();
        }

        CookieJar cookieJar = provider.configCookie();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        provider.configHttps(builder);

        final RequestHandler handler = provider.configHandler();
        if (handler != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = handler.onBeforeRequest(chain.request(), chain);
                    Response response = chain.proceed(request);
                    return handler.onAfterRequest(response, chain);
                }
            });
        }

        Interceptor[] interceptors = provider.configInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }

        if (provider.configLogEnable()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    long start = System.nanoTime();
                    XLog.d("--> %s %s", request.method(), request.url());
                    Response response = chain.proceed(request);
                    XLog.d("<-- %s %s (%sms)", response.code(), request.url(),
                            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
                    return response;
                }
            });
        }
        return builder.build();
    }

    /**
     * Lets a model through, or fails the stream with a {@link NetError}: {@link NetError#NoDataError}
     * for an empty model, {@link NetError#AuthError} and {@link NetError#BusinessError} for the
     * model's own error answers.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.flatMap(new Function<T, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(T model) throws Exception {
                        if (model.isNull()) {
                            return Flowable.error(new NetError(model.getErrorMsg(), NetError.NoDataError));
                        } else if (model.isAuthError()) {
                            return Flowable.error(new NetError(model.getErrorMsg(), NetError.AuthError));
                        } else if (model.isBizError()) {
                            return Flowable.error(new NetError(model.getErrorMsg(), NetError.BusinessError));
                        }
                        return Flowable.just(model);
                    }
                });
            }
        };
    }

    /** Runs the request on the io scheduler and delivers results on the main thread. */
    public static <T> FlowableTransformer<T, T> getScheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
