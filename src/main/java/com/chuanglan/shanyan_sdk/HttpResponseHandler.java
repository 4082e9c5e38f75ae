/*
 * Base class for turning an opened URL connection into one callback: handleResponse checks the
 * status code, reads the whole body into a byte array and hands it to onSuccess, or reports the
 * status or exception through onError. Subclasses supply both callbacks. The two handleResponse
 * overloads are chosen by the static type of the argument.
 */
package com.chuanglan.shanyan_sdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpResponseHandler {

    protected abstract void onSuccess(byte[] responseBody);

    public abstract void onError(String exception, String type);

    private void onResponseMeta(ResponseMeta meta) {
    }

    // These are helper functions to easily handle the responses
    //为HttpURLConnection建立一个helper函数
    public void handleResponse(HttpURLConnection conn) {
        byte[] bytes;
        //得到一个BufferedInputStream的对象形式
        BufferedInputStream inputStream = null;
        try {
            // getResponseCode sends the request if needed and may throw IOException; the catch
            // below turns that, like any exception here, into onError with the exception text and
            // its simple class name.
            int response = conn.getResponseCode();
            // 200规范的http状态码
            if (200 > response || response >= 300) {
                // 这里新建了一个error，规范了下错误码的信息
                onError("" + response, "" + response);
            } else {
                // Only 2xx codes reach this branch, so 204 still reads whatever body exists and
                // calls onSuccess, while 304 or 404 call onError with the code as both strings.
                String contentType = conn.getContentType();
                int contentLength = conn.getContentLength();
                onResponseMeta(new ResponseMeta(contentType, contentLength));
                inputStream = new BufferedInputStream(conn.getInputStream());
                // The whole body is buffered in memory before onSuccess runs, so the callback
                // always gets a complete array, never a partial stream.
                bytes = readStreamBytes(inputStream);
                onSuccess(bytes);
            }
        } catch (Exception e) {
            onError(e.toString(), e.getClass().getSimpleName());
        } finally {
            // 进行关闭和清理操作
            if (inputStream != null) {
                try {
                    // Closing in finally covers both success and failure, and a close error is
                    // only printed, so it cannot replace a result already delivered.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cleanup();
        }
    }

    private void cleanup() {
    }


    /**
     * Copies the stream in 2048-byte chunks until read returns -1; a read failure is printed and
     * rethrown so the caller's catch reports it.
     */
    private byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (Exception e) {

            e.printStackTrace();
            throw e;
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray after the
        // finally block still returns every byte written.
        return bos.toByteArray();
    }

    /**
     * An HTTPS connection held in an HttpURLConnection variable goes to the other overload
     * instead. This one prefixes the error text with Bad Response Code and catches only
     * IOException, so any other exception leaves the method after the finally block runs.
     */
    public void handleResponse(HttpsURLConnection conn) {
        byte[] bytes;
        BufferedInputStream inputStream = null;
        try {
            int response = conn.getResponseCode();
            if (200 <= response && response < 300) {
                String contentType = conn.getContentType();
                int contentLength = conn.getContentLength();
                onResponseMeta(new ResponseMeta(contentType, contentLength));
                inputStream = new BufferedInputStream(conn.getInputStream());
                bytes = readStreamBytes(inputStream);
                onSuccess(bytes);
            } else {
                onError("Bad Response Code" + response, "" + response);
            }
        } catch (IOException e) {
            onError(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cleanup();
        }
    }
}
