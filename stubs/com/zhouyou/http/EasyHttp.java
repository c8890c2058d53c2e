// Stand-in for the HTTP library RxEasyHttp (com.zhouyou.http), which no registry serves: the
// members the app calls. The base URL is the setting that points it at a server.
package com.zhouyou.http;

import com.zhouyou.http.request.GetRequest;

public class EasyHttp {
    private static final EasyHttp INSTANCE = new EasyHttp();
    private String baseUrl = "";

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public static GetRequest get(String url) {
        return new GetRequest(INSTANCE.baseUrl + url);
    }
}
