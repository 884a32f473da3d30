/*
 * Shows a launch image for 1.5 seconds, then registers for push messages, opens IntroActivity and
 * closes itself. The image is the cached file when one exists and a nonzero version has been
 * stored; otherwise a bundled drawable is shown. While the delay runs, a config request asks the
 * server for the current image version. A newer version is downloaded into the cache path and its
 * number recorded, so the new image appears from the next launch onward. onDestroy cancels the
 * pending switch.
 */
package com.lormevio.funds;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.AppConstants;
import com.lormevio.utils.FileUtils;
import com.lormevio.utils.HistoryStorage;
import com.lormevio.utils.JsonUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.push.PushManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.youyu.yystat.YyStatAgent;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 画面启动类
 */
public class SplashActivity extends BaseActivity {
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable also
     * runs there, where starting an activity is allowed.
     */
    private Handler handler = new Handler();
    /** 画面配置版本 */
    private int splashVersion;
    /** 画面本地文件路径 */
    private String splashPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // 初始化统计分析
        YyStatAgent.init(this);

        // 加载状态信息
        loadSplashState();
        // 装载画面
        final SimpleDraweeView splashView = (SimpleDraweeView) findViewById(R.id.splash_image);
        // Both checks are needed: a stored version of 0 means no custom image is in effect (see
        // fetchSplashConfig), so a leftover file is ignored in that case.
        if (FileUtils.exists(splashPath) && splashVersion != 0) {
            // 装载缓存文件
            splashView.setImageURI(Uri.fromFile(FileUtils.getFile(splashPath)));
        } else {
            splashView.setBackgroundResource(R.drawable.splash_screen);
        }
        // The delay is fixed at 1500 ms and does not wait for the config request or the image
        // download, which carry on in the background.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPushService();
                openActivity(IntroActivity.class);
                finish();
            }
        }, 1500);

        // 获取画面配置
        fetchSplashConfig();
    }

    /**
     * 加载状态信息
     */
    private void loadSplashState() {
        // 已保存的版本号
        splashVersion = HistoryStorage.getInt("SPLASH_VERSION", 0);
        // This is a fixed file in the app's cache directory, and downloadSplashImage writes to the
        // same path, so a download replaces the image shown on the next launch.
        splashPath = getCacheDir().getPath() + "/splash.jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable means that backing out during the 1.5 seconds does not
        // still open IntroActivity from a finished activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取画面配置
     */
    private void fetchSplashConfig() {
        HttpClient.request(this, AppConfig.getInstance().getSplashConfigUrl(), null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                JSONObject jsonResult = JsonUtils.getJsonObject(msg.getResult(), "results", "config", "android");
                int newVersion = JsonUtils.getInt(jsonResult, "version");
                // Worked cases: with 3 stored and 0 from the server, the stored version is reset
                // to 0 and the next launch uses the bundled drawable. With 3 stored and 5 from the
                // server, the image is downloaded and 5 is stored. With 0 stored and 0 from the
                // server, or 3 stored and 2 from the server, nothing changes.
                if (newVersion == 0 && splashVersion != 0) {
                    HistoryStorage.putInt("SPLASH_VERSION", newVersion);
                } else if (newVersion > splashVersion) {
                    // 选择图片url
                    String url = pickImageUrl(jsonResult);
                    // 下载闪屏
                    downloadSplashImage(url);

                    // The version is recorded as soon as the download is queued, not when it
                    // completes, so a later config with the same version starts no new download.
                    HistoryStorage.putInt("SPLASH_VERSION", newVersion);
                }
            }
        });
    }

    private String pickImageUrl(JSONObject jsonResult) {
        // A missing config block yields an empty URL, which downloadSplashImage skips.
        if (jsonResult == null) return "";

        if (AppConstants.isMdpi()) {
            return JsonUtils.getString(jsonResult, "mdpi");
        } else if (AppConstants.isHdpi()) {
            return JsonUtils.getString(jsonResult, "hdpi");
        } else if (AppConstants.isXhdpi()) {
            return JsonUtils.getString(jsonResult, "xhdpi");
        } else {
            // Any density for which none of the three checks above holds gets the xxhdpi image.
            return JsonUtils.getString(jsonResult, "xxhdpi");
        }
    }

    /**
     * 下载画面
     *
     * @param url 下载地址
     */
    private void downloadSplashImage(String url) {
        if (!StringUtils.isEmpty(url)) {
            Request request = new Request.Builder()
                    .url(url).build();
            HttpClient.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request failedRequest, IOException e) {
                    // Nothing to do.
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Runs on a background thread of the HTTP client, and the body bytes go to
                    // splashPath for the next launch to read.
                    ResponseBody body = response.body();
                    if (body != null) {
                        FileUtils.writeToFile(FileUtils.getFile(splashPath), body.bytes(), true);
                    }
                }
            });
        }
    }

    /**
     * 初始化推送服务
     */
    private void initPushService() {
        // The same shared instance is given app info and an app code, then enabled, and then
        // registered, in that order.
        PushManager.getInstance(this).setAppInfo("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        PushManager.getInstance(this).setAppCode(PushConfig.HW_APP_CODE);
        PushManager.getInstance(this).setEnabled(true);
        PushManager.getInstance(this).register();
    }
}
