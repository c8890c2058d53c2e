/*
 * Backs the "my" page: it inflates four clickable rows, where two show fixed toast messages, one
 * opens PrivacyActivity and one clears the app cache and re-reads its size into totalCacheSize.
 * When userApi is called, it sends the device id as a GET request, and on success parseJson checks
 * the returned code against successCode and logs the data field. The activity reference is taken
 * in onCreate, before onCreateView registers the listeners that use it.
 */
package com.lormetia.videosee.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fanhua.sdk.baseutils.log.Logs;
import com.lormetia.nz.lib.utils.CleanCacheUtils;
import com.lormetia.nz.lib.utils.ToastUtil;
import com.lormetia.videosee.R;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FmMy extends Fragment {
    /**
     * Set in onCreate, which runs before onCreateView, so the click listeners and userApi can use
     * it for toasts, intents and the content resolver.
     */
    Activity mActivity;
    LinearLayout xtxx, xieyi, version, qlnc;
    /**
     * Stays empty until the first successful size read, and is read again after each cache clear.
     */
    String totalCacheSize = "";
    /**
     * Value of the response "code" field that parseJson treats as success.
     */
    static int successCode = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        xtxx = view.findViewById(R.id.ll_xtxx);
        xieyi = view.findViewById(R.id.ll_xieyi);
        version = view.findViewById(R.id.ll_version);
        qlnc = view.findViewById(R.id.ll_qlnc);

        xtxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统消息
                ToastUtil.show(mActivity, "暂无系统消息！");
            }
        });

        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私协议
                Intent intent = new Intent(mActivity, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查版本
                ToastUtil.show(mActivity, "已经是最新版本！");
            }
        });

        // A failed size read is only printed, so the view is still returned and totalCacheSize
        // keeps its last value, which is empty on first creation.
        try {
            totalCacheSize = CleanCacheUtils.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        qlnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清理内存
                try {
                    // The cache is cleared before its size is read again, so totalCacheSize holds
                    // the size after clearing; if either call throws, the toast below is skipped.
                    CleanCacheUtils.clearAllCache(getActivity());
                    totalCacheSize = CleanCacheUtils.getTotalCacheSize(getActivity());

                    ToastUtil.show(mActivity, "内存已经清理完毕！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Holds the subscription from the latest userApi call and is replaced on each call.
     */
    private Disposable disposable;
    protected void userApi() {
        String url = "/app/v1/userinfo?";

        // The device id becomes the only query parameter of the request.
        String device_id = Settings.System.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);

        Logs.i("params= " + map.toString());

        // The cache key is the simple class name, "FmMy", so each call of this request uses the
        // same key.
        disposable = EasyHttp.get(url).params(map)
                .cacheKey(this.getClass().getSimpleName())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String json) {
                        Logs.d("userApi onload, json" + json);
                        // Only a successful response body reaches parseJson.
                        parseJson(json);
                    }
                });
    }

    protected void parseJson(String jsondata) {
        Logs.d("s= " + jsondata);
        try {
            // For example, {"code":10000,"data":"x"} logs "data= x", while any other code logs
            // nothing; a malformed body or a missing field throws JSONException, which is caught
            // and printed.
            JSONObject json = new JSONObject(jsondata);
            int code = json.getInt("code");
            if (code == successCode) {
                Logs.i("data= " + json.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
