/*
 * Wraps Apache HttpClient for one-shot GET and POST requests that return the response body as a
 * string. Each call builds its own DefaultHttpClient, applies an optional timeout and default
 * headers, executes, and shuts the client down in a finally block, so nothing is pooled between
 * calls. Both paths throw an Exception whose message is the status code whenever the reply is not
 * 200. The shorter overloads fill in null headers and DEFAULT_TIMEOUT.
 */
package com.branovex.terminal.microclient.utils.https;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnect {
    /**
     * Charset for the query parameters that getHttpString appends; the POST form body names utf-8
     * separately.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * Milliseconds, applied to both the connect timeout and the socket read timeout by the
     * overloads that take no timeout.
     */
    private final static int DEFAULT_TIMEOUT = 15000;

    /**
     * post请求
     * 
     * @param url
     * @param list
     * @param headers
     * @param timeout
     * @return
     * @throws Exception
     */
    public static String postHttpString(String url, List<NameValuePair> list, List<Header> headers,
            int timeout) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();

        // A timeout of 0 or less leaves the library's own defaults in place.
        if (timeout > 0) {
            // 设置超时
            httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                    timeout);
            httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeout);
        }

        if (headers != null) {
            // DEFAULT_HEADERS attaches these headers to every request this client sends.
            httpclient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headers);
        }

        HttpPost httppost = new HttpPost(url);

        if (list != null) {
            // Without a list, the POST is sent with no body.
            httppost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
        }
        try {
            HttpResponse response = httpclient.execute(httppost);
            int statuscode = response.getStatusLine().getStatusCode();
            // Any status but 200, even another 2xx, throws; for example, a 404 reply throws an
            // Exception with message 404.
            if (statuscode != HttpStatus.SC_OK) {
                throw new Exception(statuscode + "");
            }
            // The body is read fully here, before finally shuts down the connection manager.
            return EntityUtils.toString(response.getEntity());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * post请求
     * 
     * @param url
     * @param list
     * @param timeout
     * @return
     * @throws Exception
     */
    public static String postHttpString(String url, List<NameValuePair> list, int timeout)
            throws Exception {
        // Same as the full form, with no extra headers.
        return postHttpString(url, list, null, timeout);
    }

    /**
     * post请求
     * 
     * @param url
     * @param list
     * @return
     * @throws Exception
     */
    public static String postHttpString(String url, List<NameValuePair> list) throws Exception {
        return postHttpString(url, list, null, DEFAULT_TIMEOUT);
    }

    /**
     * get请求
     * 
     * @param url
     * @param list
     * @param headers
     * @param timeout
     * @return
     * @throws Exception
     */
    public static String getHttpString(String url, List<NameValuePair> list, List<Header> headers,
            int timeout) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();

        HttpParams params = httpclient.getParams();
        if (timeout > 0) {
            params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeout); // 设置超时
            params.setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeout); // 设置超时
        }

        if (headers != null) {
            params.setParameter(ClientPNames.DEFAULT_HEADERS, headers);
        }

        try {
            HttpGet httpget = new HttpGet(url);

            if (list != null) {
                // Query pairs are appended to the URL: base a?x=1 with y=2 gives a?x=1&y=2, and
                // base a gives a?y=2. A null list sends the URL unchanged.
                httpget.setURI(URI.create(url + (url.contains("?") ? "&" : "?")
                        + URLEncodedUtils.format(list, ENCODING)));
            }

            HttpResponse response = httpclient.execute(httpget);
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode != HttpStatus.SC_OK) {
                throw new Exception(statuscode + "");
            }
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            System.out.print("Http result：" + result);

            return result;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * get请求
     * 
     * @param url
     * @param timeout
     * @return
     * @throws Exception
     */
    public static String getHttpString(String url, int timeout) throws Exception {
        // Passes null headers and no query list, so the URL must already contain any parameters.
        return getHttpString(url, null, null, timeout);
    }

    /**
     * get请求
     * 
     * @param url
     * @return
     * @throws Exception
     */
    public static String getHttpString(String url) throws Exception {
        return getHttpString(url, null, null, DEFAULT_TIMEOUT);
    }

    /**
     * get请求
     * 
     * @param url
     * @return
     * @throws Exception
     */
    public static String getHttpString(String url, List<NameValuePair> list) throws Exception {
        return getHttpString(url, list, null, DEFAULT_TIMEOUT);
    }

}
