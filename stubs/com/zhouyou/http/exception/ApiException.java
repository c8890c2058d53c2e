// Stand-in for RxEasyHttp's failure of a request.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
