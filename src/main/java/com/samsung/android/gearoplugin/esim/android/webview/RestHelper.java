package com.samsung.android.gearoplugin.esim.android.webview;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The carrier page's POST, sent by the subscription web client itself (a web view can't send
 * headers with a POST).
 */
public class RestHelper {
    interface PostService {
        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /** Sends the body to the url with the headers and waits for the answer. */
    public static Response<ResponseBody> syncPostRequest(String url, HashMap<String, String> headers, String body)
            throws IOException {
        Map<String, String> sent = headers == null ? new HashMap<String, String>() : headers;
        String contentType = sent.containsKey("Content-Type") ? sent.get("Content-Type") : "application/x-www-form-urlencoded";
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.get(url).resolve("/")).build();
        return retrofit.create(PostService.class)
                .post(url, sent, RequestBody.create(MediaType.parse(contentType), body == null ? "" : body)).execute();
    }
}
