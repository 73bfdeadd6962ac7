/*
 * Wraps one shared loopj AsyncHttpClient in static helpers that build a full URL from a base
 * constant and a relative name, may add common parameters, and send a GET or POST with the
 * caller's response handler. Every base URL passes through server() once, when the class loads, so
 * a system property can redirect them. The client is tuned at load time: each request gets its own
 * HttpContext, and the thread pool keeps finished requests reachable until the main thread has
 * handled them. Timeout and headers are set on the shared client, so they carry over to every
 * request sent after the call.
 */
package com.cn7782.insurance.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步请求AsyncHttpClient的封装
 */
public class HttpClient {
	/**
	 * Computed once at class load, so setting insurance.server afterwards changes none of these
	 * constants. BASE_URL2 is the parent path of BASE_URL, without the trailing insu/.
	 */
	public final static String BASE_URL2=server("http://203.0.113.10:8066/insu-web/");
    public final static String BASE_URL = server("http://203.0.113.10:8066/insu-web/insu/");
    public final static String INFORMATION = server("http://www.portal.example/appjson/");  // 资讯
    public final static String MAIN_WEB = server("http://www.portal.example");             // 主网站
    public final static String WEB_URL = server("http://203.0.113.10:8066");
    public final static String EDITOR_URL = server("http://www.files.example/insu-web/editor.zip");
    public final static String PDF_URL = server("http://www.files.example/insu-web/pdf.zip");
    /**
     * The juhe bases keep their own hosts unless insurance.server is set; then server() moves them
     * to that host as well and keeps their paths.
     */
    public static final String FREE_WEB = server("http://japi.juhe.cn/carInsuranceGift/");// 免费保险网址
    public static final String JUHE_FLOW = server("http://v.juhe.cn/");// 聚合流量相关
    public static final String PHONEFEES_WEB = server("http://op.juhe.cn/ofpay/mobile/");
    // loopj 1.4.4 runs every request with one shared HttpContext, where httpclient 4.5 keeps the request's
    // connection and target: each request gets its own context on top of the shared one, so requests running
    // at once don't read each other's (maybe already released) connection.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            // A BasicHttpContext with a parent stores new attributes in itself and falls back to
            // the parent for reads, so shared settings still apply while per-request values stay
            // apart.
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    static {
        // loopj 1.4.4 reaches a handler only through a weak reference while its answer waits for the
        // main thread, so an answer was lost whenever the handler was collected first: each finished
        // request, which holds its handler, rides in a message queued behind its answer.
        client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            // With no core threads, no thread limit and a SynchronousQueue, each submitted request
            // starts or reuses a thread at once, and idle threads end after 60 seconds. newTaskFor
            // wraps every task given to submit, so done() runs when the request ends, whether it
            // completed, threw or was cancelled.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
                return new FutureTask<T>(request, value) {
                    @Override
                    protected void done() {
                        // The message targets a fresh main-looper Handler that keeps the empty
                        // default handleMessage, so it does nothing when reached; it only holds
                        // the request until the main queue gets to it.
                        new Handler(Looper.getMainLooper()).obtainMessage(0, request).sendToTarget();
                    }
                };
            }
        });
    }

    /**
     * 服务器设置：系统属性 insurance.server（如 http://127.0.0.1:8066）存在时，
     * 替换 url 的协议、主机和端口；不存在时 url 不变。
     */
    public static String server(String url) {
        String server = System.getProperty("insurance.server");
        int start = url.indexOf("//");
        if (server == null || server.length() == 0 || start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * All members are static, so callers never need an instance.
     */
    public HttpClient() {
    }

    /**
     * 描述：Get请求（不附加公共参数）
     */
    public static void getinfo(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // Sends params as given, with no source or dev_id; params must be non-null because it is
        // printed after the call.
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);
        client.get(getAbsoluteUrl(url), params, responseHandler);
        LogUtil.i("ck", "get->params: " + params.toString());
    }

    /**
     * 描述： Get请求
     * @param url      链接
     * @param params   参数
     * @param responseHandler 返回
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params == null)
            params = new RequestParams();
        // The common parameters go into the caller's own RequestParams, so that object still holds
        // them after this call; dev_id comes from the phone_imme preference.
        params.put("source", "Android");
        params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
        LogUtil.i("ck", "url===>" + getAbsoluteUrl(url));
        LogUtil.i("ck", params.toString());
        // Each sender resets the shared timeout to HttpConstant.TIME_OUT_MILLIS, 30000 ms.
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);
        client.get(getAbsoluteUrl(url), params, responseHandler);
        LogUtil.i("ck", "get->params: " + params.toString());
    }
    
    /**
     * 描述：  资讯消息请求
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void postInformation(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // Unlike post, this adds no common parameters, and params must be non-null; the URL is
        // INFORMATION plus the name.
        LogUtil.i("ck", "url===>" + getInformationUrl(url));
        LogUtil.i("ck", params.toString());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);
        client.post(getInformationUrl(url), params, responseHandler);
        // Added to the shared client after the post call, this header stays for requests sent
        // later by any method.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    }

    /**
     * 描述：post请求
     * @param url                  请求地址
     * @param params               请求参数
     * @param responseHandler      返回
     */
    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params == null){
            params = new RequestParams();
        }
        params.put("source", "Android");
        params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        LogUtil.i("ck", "url===>" + getAbsoluteUrl(url));
        LogUtil.i("ck", params.toString());
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // A name containing bbs goes to BASE_URL2 and any other to BASE_URL, as getAbsoluteUrl
        // decides.
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * 描述：发送消息post请求
     * @param url                  请求地址
     * @param params               请求参数
     * @param responseHandler      返回
     */
    public static void postMessage(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params == null){
            params = new RequestParams();
        }
        params.put("source", "Android");
        params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
        LogUtil.i("cat", "url===>" + getAbsoluteUrl(url));
        LogUtil.i("cat", params.toString());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // getMessageUrl always uses BASE_URL, so even a name containing bbs is not sent to
        // BASE_URL2 here.
        client.post(getMessageUrl(url), params, responseHandler);
    }

    /**
     * 描述：(第三方登录请求 )
     * @param url                  请求地址
     * @param params               请求参数
     * @param responseHandler      返回
     */
    public static void postOtherLogin(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params == null){
            params = new RequestParams();
        }
        params.put("source", "Android");
        params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
        LogUtil.i("otherLogin", "url===>" + getAbsoluteUrl(url));
        LogUtil.i("otherLogin", params.toString());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Joined to BASE_URL2, the parent of BASE_URL, so a name such as insu/userSnsLogin ends at
        // insu-web/insu/userSnsLogin.
        client.post(getOtherlodinUrl(url ), params, responseHandler);
    }

    /**
     * 描述：(免费保险相关请求)
     * @param url                       请求地址
     * @param params                    请求参数
     * @param responseHandler           返回
     */
    public static void postfreeinsu(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // No common parameters are added here, and params must be non-null because it is logged
        // first.
        LogUtil.i("otherLogin", "url===>" + getfreeinsuUrl(url));
        LogUtil.i("otherLogin", params.toString());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        client.post(getfreeinsuUrl(url), params, responseHandler);
    }
    
    /**
     * 描述：手机充值请求
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void postphonefees(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        LogUtil.i("otherLogin", "url===>" + getfreeinsuUrl(url));
        LogUtil.i("otherLogin", params.toString());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Posts straight to PHONEFEES_WEB plus the name, without common parameters.
        client.post(PHONEFEES_WEB+url, params, responseHandler);
    }
    
	/**
	 * 描述：
	 * 聚合数据流量相关接口
	 * @param url                       请求地址
	 * @param params                    请求参数
	 * @param responseHandler           返回
	 */
	public static void postJuheFlow(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LogUtil.i("ck", "url===>" + getJuheFlowUrl(url));
		LogUtil.i("ck", params.toString());
		client.setTimeout(HttpConstant.TIME_OUT_MILLIS);// 30 秒超时
		client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		// Sent as a GET, with params as the query, to JUHE_FLOW plus the name.
		client.get(getJuheFlowUrl(url), params, responseHandler);
	}
	
	/**
	 * 
	 * 描述： 获取积分相关
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void postintegral(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params == null){
            params = new RequestParams();
        }
        params.put("source", "Android");
        params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
        // Besides source and dev_id this also adds tokenId from the stored preferences, then posts
        // to BASE_URL2 plus the name.
        params.put("tokenId", SharepreferenceUtil.getTokenId());
        client.setTimeout(HttpConstant.TIME_OUT_MILLIS);//30 秒超时
        LogUtil.i("ck", "url===>" + BASE_URL2+url);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        client.post(BASE_URL2+url, params, responseHandler);
    }
	
	/**
	 * 
	 * 描述： 地址相关post请求
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void postAddressUrl(String url, RequestParams params,
	        AsyncHttpResponseHandler responseHandler) {
	    if (params == null){
	        params = new RequestParams();
	    }
	    params.put("source", "Android");
	    params.put("dev_id", SharepreferenceUtil.getPrefrerences("phone_imme"));
	    LogUtil.i("ck", "url===>" + getOtherlodinUrl(url));
	    LogUtil.i("ck", params.toString());
	    client.setTimeout(HttpConstant.TIME_OUT_MILLIS);// 30 秒超时
	    // Unlike the other posts, this does not add the Content-Type header itself, though a
	    // header left on the shared client by an earlier call still applies.
	    client.post(getOtherlodinUrl(url), params, responseHandler);
	    LogUtil.i("ck", "get->params: " + params.toString());
	}

	// 含bbs的接口走BASE_URL2，其余走BASE_URL
	private static String getAbsoluteUrl(String relativeUrl) {
		// Example: bbs/login gives BASE_URL2 + bbs/login, while login gives BASE_URL + login; the
		// check finds bbs anywhere in the name, not only at its start.
		return relativeUrl.indexOf("bbs") >= 0 ? BASE_URL2 + relativeUrl : BASE_URL + relativeUrl;
	}

	/**
	 * 
	 * 描述：(拼接免费保险接口链接)
	 * 
	 * @param freeUrl
	 *            冲接在后面的字符串
	 */
	private static String getfreeinsuUrl(String freeUrl) {
		return FREE_WEB + freeUrl;
	}
	
	/**
	 * 
	 * 描述：聚合流量相关接口链接)
	 * 
	 * @param freeUrl
	 *            冲接在后面的字符串
	 */
	private static String getJuheFlowUrl(String freeUrl) {
		return JUHE_FLOW + freeUrl;
	}

	/**
	 * 
	 * 描述 拼接资讯消息链接
	 * 
	 * @param relativeUrl
	 *            接口名
	 * @return
	 */
	private static String getInformationUrl(String relativeUrl) {
		return INFORMATION + relativeUrl;
	}

	/**
	 * 
	 * 描述： 聊天链接接口拼接
	 * 
	 * @param relativeUrl
	 *            接口名
	 * @return url
	 */
	private static String getMessageUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * 
	 * 描述： 第三方登陆借口链接
	 * 
	 * @param relativeUrl
	 *            接口名
	 * @return url
	 */
	private static String getOtherlodinUrl(String relativeUrl) {
		return BASE_URL2 + relativeUrl;
	}

	/**
	 * 描述：(获取GET请求的响应输入流，失败返回null)
	 */
	public static InputStream getResponseStream(String path) {
		// Returns null when opening or reading the response throws an IOException; on success the
		// caller owns the stream and must close it.
		InputStream in = null;
		try {
			URL url = new URL(path);
			HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
			httpURLconnection.setRequestMethod("GET");
			// Only a 6000 ms read timeout is set; no connect timeout is set here.
			httpURLconnection.setReadTimeout(6000);
			in = httpURLconnection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

}
