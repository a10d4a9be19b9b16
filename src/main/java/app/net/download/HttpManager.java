/*
 * Builds and starts file downloads with OkHttp. A caller gets a manager from newInstance, sets
 * URL, optional tag, headers and file path through the chaining setters, then calls enqueue.
 * executeRequest builds a new client for each request and wraps every response body so reads
 * report progress. It records the call in pendingCalls for cancelTag and hands the result to
 * FileDownloadCallback. Listener callbacks are delivered through the shared main-thread Handler.
 */
package app.net.download;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpManager {
    public static final String TAG = "OooO0O0";
    /**
     * Set by newInstance. The setters return this field, not the object they were called on, so a
     * chain continues on the manager most recently created by newInstance.
     */
    public static HttpManager instance = null;
    /**
     * Holds the settings for the next request. executeRequest reads it as it stands, so values
     * from an earlier request on the same manager stay unless overwritten.
     */
    public RequestModel requestModel = new RequestModel();
    /**
     * Keyed by the request tag, or by the URL when no tag is set. A second request with the same
     * key replaces the entry, so cancelTag reaches only the newest call. A call leaves the map on
     * the main thread once it has its response or has failed.
     */
    public static HashMap<Object, Call> pendingCalls = new HashMap();
    /**
     * Bound to the main looper, so every runnable posted through getHandler runs on the main
     * thread in posting order.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String getTag() {
        return TAG;
    }
    public static Handler getHandler() {
        return mainHandler;
    }


    /**
     * 准备下载文件
     */
    public static void prepareFile(String path) {
        createFile(path);
    }
    /**
     * 根据 tag 取消相应的Call ，前提是你要设置tag ;
     */
    public static void cancelTag(Object tag) {
        try {
            if (pendingCalls == null || pendingCalls.size() <= 0) {
                return;
            }
            // The entry is removed here at once. The removal FileDownloadCallback posts later then
            // no longer finds it. Any exception in this block is swallowed, so a failed cancel is
            // silent.
            if (pendingCalls.containsKey(tag)) {
                Call call = pendingCalls.get(tag);
                if (call != null) {
                    if (!call.isCanceled())
                        call.cancel();
                    pendingCalls.remove(tag);
                }
            }
        } catch (Exception e) {
        }
    }

    //检测文件是否存在
    public static void createFile(String path) {
        // The directory is everything up to and including the last '/'; for example
        // "/data/files/a.apk" gives "/data/files/".
        File dir = new File(path.substring(0, path.lastIndexOf("/") + 1));
        File file = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A failed createNewFile is only printed. FileOutputStream in FileDownloadCallback opens
        // or creates the file on its own.
        if (!file.exists()) {
            try {
                //在指定的文件夹中创建文件
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static OkHttpClient.Builder buildClient() {
        //获取系统默认的trustManager
        X509TrustManager trustManager = null;
        SSLContext sslContext = null;
        try {
            // A factory initialised with a null KeyStore uses the platform's default trusted
            // certificates. Its first trust manager is taken and an SSLContext is built around it.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        // Each hostname check is handed to the default HttpsURLConnection verifier, looked up at
        // verify time.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 30 * 1000 ms, which is 30 seconds.
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        builder.hostnameVerifier(hostnameVerifier);

        return builder;
    }

    /**
     * 获取Manager对象
     */
    public static HttpManager newInstance() {
        instance = new HttpManager();
        return instance;
    }

    public DownloadListener defaultListener = new DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long size, final long total, final boolean done) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess(String filePath) {
        }

        @Override
        public void onFailure(String error_msg) {
        }
    };

    /**
     * 设置请求头参数 ,可选参数;
     */
    public HttpManager setParams(Map<String, String> params){
        requestModel.setParams(params);
        return instance;
    }

    /**
     * 设置本地文件存储地址 ;
     */
    public HttpManager setFilePath(String path){
        requestModel.setFilePath(path);
        return instance;
    }

    /**
     * 提交异步请求到服务器
     */
    public void enqueue(DownloadListener downListener) {
        // A null listener becomes the no-op defaultListener, so the callbacks can be invoked
        // without null checks.
        if (downListener == null) {
            downListener = defaultListener;
        }
        requestModel.setListener(downListener);
        executeRequest();
    }

    /**
     * 执行请求
     */
    public final void executeRequest() {
        RequestModel okhttpModel = requestModel;
        // requestModel starts non-null, so this throw fires only if the field was set to null.
        if (okhttpModel == null) {
            throw new NullPointerException("OkhttpRequestModel初始化失败");
        }

        String url = okhttpModel.getUrl();
        Object tag = okhttpModel.getTag();
        Map<String, String> params = okhttpModel.getParams();
        String filePath = okhttpModel.getFilePath();
        DownloadListener listener = okhttpModel.getListener();

        final OkHttpClient.Builder builder = buildClient();
        Request request = null;
        final Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);
        // Each params entry becomes a request header, not a query parameter.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                request_builder.addHeader(key, params.get(key));
            }
        }

        /**
         * 重写ResponseBody，拦截原ResponseBody
         */
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //获得原本请求返回的Response
                Response originalResponse = chain.proceed(chain.request());
                // Swapping in ProgressResponseBody means FileDownloadCallback, reading
                // response.body(), reads through ProgressSource and triggers the progress
                // callbacks.
                Response.Builder newBuilder = originalResponse.newBuilder();
                //将ResponseBody重写，传入原ResponseBody和DownloadListener
                newBuilder.body(new ProgressResponseBody(originalResponse.body(), listener));
                return newBuilder.build();
            }
        });

        // onStart is queued on the main looper before the call is enqueued. It therefore runs
        // ahead of every later callback from this request.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        OkHttpClient client = builder.build();
        request_builder.get();
        request = request_builder.build();
        Call call = client.newCall(request);
        // Stored before enqueue so cancelTag can reach the call while it is in flight. With no
        // tag, the URL is the key.
        pendingCalls.put(tag == null ? url : tag, call);

        call.enqueue(new FileDownloadCallback(this,listener, filePath));
    }

    public HttpManager setTag(Object tag){
        requestModel.setTag(tag);
        return  instance;
    }

    public HttpManager setUrl(String url) {
        requestModel.setUrl(url);
        return  instance;
    }
}
