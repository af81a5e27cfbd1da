/*
 * Turns a gzip-compressed Volley response body back into text. isGZipStream decides from the
 * Content-Encoding header, and getInputString uses it as a gate: it returns null unless the
 * response is gzip, and otherwise inflates the raw bytes, reads them line by line and joins the
 * lines into one string. No state is kept between calls, so one instance can serve any number of
 * responses.
 */
package com.samsung.android.weather.network.v1.request;

import com.samsung.android.volley.NetworkResponse;
import com.samsung.android.weather.common.base.utils.SLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipHelper {
    public GzipHelper() {
    }

    /**
     * Looks up the header under two spellings, "Content-Encoding" then "content-encoding", so
     * other casings are not found; the value must equal "gzip" exactly, so "GZIP" or "gzip,
     * deflate" both give false.
     */
    public boolean isGZipStream(NetworkResponse networkResponse) {
        if(networkResponse == null) {
            return false;
        } else {
            String strContentType = networkResponse.headers.get("Content-Encoding");
            if(strContentType == null) {
                strContentType = networkResponse.headers.get("content-encoding");
            }

            return strContentType != null && strContentType.equals("gzip");
        }
    }

    /**
     * Returns null for a null or non-gzip response, so null here does not signal a read error; a
     * read error instead yields the text decoded so far.
     */
    public String getInputString(NetworkResponse networkResponse) {
        if(networkResponse == null) {
            return null;
        } else if(!this.isGZipStream(networkResponse)) {
            return null;
        } else {
            GZIPInputStream zipInputStream = null;
            InputStreamReader inputStrmReader = null;
            String line = "";
            String responseString = "";
            BufferedReader bufferedReader = null;

            String result;
            try {
                zipInputStream = new GZIPInputStream(new ByteArrayInputStream(networkResponse.data));
                // No charset is given, so the inflated bytes are decoded with the platform default
                // charset.
                inputStrmReader = new InputStreamReader(zipInputStream);
                bufferedReader = new BufferedReader(inputStrmReader);

                // readLine drops line terminators, so the lines are joined with nothing between
                // them: a body of "a\nb" comes back as "ab".
                while((line = bufferedReader.readLine()) != null) {
                    responseString = responseString + line;
                }

                result = responseString;
            } catch (IOException e) {
                // On read failure, whatever was decoded so far is returned
                SLog.d("", "" + e.getLocalizedMessage());
                return responseString;
            } finally {
                // Runs on both the normal and the error path; each close has its own try, so one
                // failure is logged and the remaining streams are still closed.
                if(inputStrmReader != null) {
                    try {
                        inputStrmReader.close();
                    } catch (IOException closeError) {
                        SLog.d("", "" + closeError.getLocalizedMessage());
                    }
                }

                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                        SLog.d("", "" + closeError.getLocalizedMessage());
                    }
                }

                if(zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (IOException closeError) {
                        SLog.d("", "" + closeError.getLocalizedMessage());
                    }
                }

            }

            return result;
        }
    }
}
