/*
 * The base URL is set on every create, before the fragment can send requests.
 */
package com.lormetia.videosee;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormetia.videosee.my.FmMy;
import com.zhouyou.http.EasyHttp;

/** Launcher: points the HTTP client at the app's server and shows the My screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyHttp.getInstance().setBaseUrl("https://api.example:8443");
        // A restored activity gets its FmMy back from the fragment manager, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FmMy()).commit();
        }
    }
}
