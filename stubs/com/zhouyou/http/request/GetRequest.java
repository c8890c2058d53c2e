// Stand-in for RxEasyHttp's GET request: a real GET of the URL and its encoded params, off the
// main thread with RxJava 2. Nothing is cached.
package com.zhouyou.http.request;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class GetRequest {
    private final String url;
    private final Map<String, String> params = new HashMap<>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * The key is ignored here, while RxEasyHttp keeps it as the reply's cache key.
     */
    public GetRequest cacheKey(String cacheKey) {
        return this;
    }

    public Disposable execute(SimpleCallBack<String> callBack) {
        // Callbacks run on the io thread here, while RxEasyHttp delivers them on the main thread.
        return Observable.fromCallable(this::get).subscribeOn(Schedulers.io())
                .subscribe(callBack::onSuccess, e -> callBack.onError(new ApiException(e)));
    }

    private String get() throws IOException {
        String full = url.contains("?") ? url : url + "?";
        for (Map.Entry<String, String> param : params.entrySet()) {
            full += (full.endsWith("?") ? "" : "&") + URLEncoder.encode(param.getKey(), "UTF-8")
                    + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8");
        }
        // A reply of 400 or more throws here, and the error goes to onError.
        try (Scanner body = new Scanner(new URL(full).openStream(), "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        }
    }
}
