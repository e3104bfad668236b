/*
 * A lazily created singleton that serves as the app's network entry point. It builds a Retrofit
 * ServiceApi over an OkHttp client and, in the background, an OSS client for uploads. One
 * interceptor stamps every API request with the user agent, a per-URL MD5 mac token and the cloud
 * token. The two tokens come from the "config" preferences and stay cached in the instance until
 * clearCache. uploadFile compresses a file, puts it into the bucket and hands the public URL to
 * its callback, so it depends on the asynchronous OSS setup having finished.
 */
package cn.rongcloud.im.server.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.server.api.converter.DalreMexConverterFactory;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ServiceManager {

	/** The setting im.server, read once (null when not set); the server adapter's host too. */
	public static final String IM_SERVER = System.getProperty("im.server");

	/**
	 * Retrofit rejects a base URL that does not end in "/", so an im.server value must keep the
	 * trailing slash; ossInit also appends its token path directly onto this.
	 */
	public static final String HOST = IM_SERVER != null ? IM_SERVER : "https://www.im-server.example/im/";

	// Endpoint以杭州为例，其它Region请按实际情况填写。
	public static final String OSS_ENDPOINT = System.getProperty("oss.endpoint", "oss-cn-hangzhou.aliyuncs.com");
	// 填写Bucket名称。
	public static final String OSS_BUCKET_NAME = "im-files-bucket";

	private ServiceApi mServiceApi;
	private static ServiceManager sInstance;
	private static String sUserAgent;
	/**
	 * Null until the OSSClient built on an io thread in ossInit is delivered on the main thread;
	 * oss() returns the field as it stands.
	 */
	private OSS oss;

	private String userId;
	private String cloudToken;

	/**
	 * The first call runs the constructor, which builds the API and starts OSS creation; the
	 * second null check inside the lock keeps two racing first callers from both constructing.
	 */
	public static ServiceManager instance() {
		if (sInstance == null) {
			synchronized (ServiceManager.class) {
				if (sInstance == null) {
					sInstance = new ServiceManager();
				}
			}
		}
		return sInstance;
	}

	public static ServiceApi api() {
		return instance().mServiceApi;
	}

	public static OSS oss() {
		return instance().oss;
	}

	public static void setUserAgent(String userAgent) {
		sUserAgent = userAgent;
	}

	private ServiceManager() {
		build();
		ossInit();
	}

	/**
	 * Re-reads loginToken from the "config" preferences whenever the cache is null or empty, so it
	 * stays null until a token has been stored; getUserId does the same with loginid.
	 */
	private String getCloudToken() {
		if(TextUtils.isEmpty(cloudToken)) {
			cloudToken = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginToken", null);
		}
		return cloudToken;
	}

	private String getUserId() {
		if (TextUtils.isEmpty(userId)) {
			userId = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginid", null);
		}
		return userId;
	}

	/**
	 * Signs path plus query: for a URL with path /im/user/info and query id=5 it hashes cloudToken
	 * + userId + "/im/user/info?id=5"; with no query no "?" is added, and a malformed URL returns
	 * null.
	 */
	private String getMacToken(String url) {
		String path = "";
		String macToken = null;

		cloudToken = getCloudToken();
		userId = getUserId();

		try {
			path = new URL(url).getPath();
			String query = new URL(url).getQuery();
			path += TextUtils.isEmpty(query) ? "" : ("?" + query);
			macToken = MD5.encrypt(cloudToken + userId + path, true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return macToken;
	}

	/**
	 * Read and write timeouts are 10 seconds each; the connect timeout keeps OkHttp's default.
	 */
	private void build() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		//set timeout
		builder.readTimeout(10, TimeUnit.SECONDS);
		builder.writeTimeout(10, TimeUnit.SECONDS);

		// auto retry
		builder.retryOnConnectionFailure(true);

		// Runs for every request; header() replaces any same-named header the call set, and both
		// token headers are added only while a cloud token is stored.
		builder.addInterceptor(chain -> {
			Request request = chain.request();
			Request.Builder requestBuilder = request.newBuilder();

			// Rongcloud User Agent
			if (sUserAgent != null) {
				requestBuilder.header("User-Agent", sUserAgent);
			}

			// SealTalk Mac & cloud Token
			if (!TextUtils.isEmpty(getCloudToken())) {
				// Computed from the final request URL, so the signature covers query parameters
				// Retrofit appended.
				requestBuilder.header("macToken", getMacToken(request.url().toString()));
				requestBuilder.header("cloudToken", getCloudToken());
			}

			// Close HTTP Connection
			requestBuilder.header("Connection", "close");
			// Connection: close keeps OkHttp from reusing the socket for the next request.
			return chain.proceed(requestBuilder.build());
		});

		// retryOnConnectionFailure(false) on the same builder overrides the earlier true, so the
		// built client does not retry failed connections.
		mServiceApi = new Retrofit.Builder()
				.baseUrl(HOST)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(DalreMexConverterFactory.create())
				.client(builder.retryOnConnectionFailure(false).build())
				.build().create(ServiceApi.class);
	}

	private void ossInit() {
		OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(HOST + "v1/file/upload/ram_token");
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
		conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
		conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
		conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次。

		// The constructor returns before this completes, so an oss() call made right after
		// instance() can see null.
		Observable.defer(new Func0<Observable<OSS>>() {
			@Override
			public Observable<OSS> call() {
				return Observable.just(new OSSClient(SealAppContext.getInstance().getContext(), OSS_ENDPOINT, credentialProvider, conf));
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(oss -> ServiceManager.this.oss = oss);
	}

	/**
	 * The next request re-reads both values from preferences, picking up a token or id stored
	 * since.
	 */
	public void clearCache() {
		userId = null;
		cloudToken = null;
	}

	/**
	 * Luban passes files under 100 KB through uncompressed; the result is stored under key
	 * fileName, so reusing a name replaces the object. Both failure paths dismiss LoadDialog and
	 * toast, while success leaves the dialog to the callback.
	 */
	public void uploadFile(String fileName, String filePath, Action1<String> callback) {

		Luban.with(SealAppContext.getInstance().getContext())
				.load(new File(filePath))
				.ignoreBy(100)
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						PutObjectRequest put = new PutObjectRequest(OSS_BUCKET_NAME, fileName, file.getAbsolutePath());
						// 异步上传时可以设置进度回调
						put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
							@Override
							public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
								Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
							}
						});

						oss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							@Override
							public void onSuccess(PutObjectRequest request, PutObjectResult result) {
								Log.d("PutObject", "UploadSuccess");
								Log.d("ETag", result.getETag());
								Log.d("RequestId", result.getRequestId());
								callback.call(oss().presignPublicObjectURL(OSS_BUCKET_NAME, fileName));
							}

							@Override
							public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
								LoadDialog.dismiss(SealAppContext.getInstance().getContext());
								NToast.shortToast(SealAppContext.getInstance().getContext(), "上传失败，请重试");
								// 客户端异常，如网络异常等。
								if (clientException != null) {
									clientException.printStackTrace();
								}
								// 服务端异常。
								if (serviceException != null) {
									Log.e("ErrorCode", serviceException.getErrorCode());
									Log.e("RequestId", serviceException.getRequestId());
									Log.e("HostId", serviceException.getHostId());
									Log.e("RawMessage", serviceException.getRawMessage());
								}
							}
						});
					}

					@Override
					public void onError(Throwable e) {
						// 压缩过程出错时调用
						LoadDialog.dismiss(SealAppContext.getInstance().getContext());
						NToast.shortToast(SealAppContext.getInstance().getContext(), "上传失败，请重试");
						e.printStackTrace();
					}
				}).launch();
	}
}
