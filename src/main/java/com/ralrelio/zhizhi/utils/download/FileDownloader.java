/*
 * Downloads a URL into a local file and reports through a DownloadCallback. download builds a
 * Retrofit client whose callbacks run on a fresh single-thread executor. saveResponse, writeStream
 * and every callback method therefore run on that background thread, not the caller's.
 * saveResponse rejects failed or bodiless responses. writeStream then creates the file, copies the
 * streamed body into it and reports progress, success or failure. The executor is shut down once
 * the response or failure has been handled.
 */
package com.ralrelio.zhizhi.utils.download;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Bytes requested per read; when the length is known, progress is reported once for each chunk read.
     */
    private static int BUFFER_SIZE = 8192;

    /**
     * 下载资源并保存到指定路径
     *
     * @param path 文件保存的路径
     */
    public static void download(final String fileUrl, final String path,
                                final DownloadCallback callback) {
        // A new executor is made per call, and both callback paths shut it down, so its thread can
        // end once this download is handled.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // Retrofit needs a base URL to build, but an absolute fileUrl given through @Url replaces
        // it.
        new Retrofit.Builder()
                .baseUrl("http://www.xxx.com")
                .callbackExecutor(executor)
                .build()
                .create(DownloadService.class)
                .download(fileUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call,
                                              Response<ResponseBody> response) {
                        try {
                            saveResponse(path, response, callback);
                        } finally {
                            // This sits in finally so the executor is shut down even if saving
                            // throws an unchecked exception.
                            executor.shutdown();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        executor.shutdown();
                        callback.onFailure("网络错误～");
                    }
                });
    }

    /**
     * 保存响应内容到文件
     */
    private static void saveResponse(String path, Response<ResponseBody> response, DownloadCallback callback) {

        ResponseBody body = response.body();
        // A non-2xx status and a missing body both end as a failure, and onStart is never called
        // in that case.
        if (!response.isSuccessful() || body == null) {
            callback.onFailure("网络错误～");
            return;
        }
        writeStream(new File(path),
                body.byteStream(), body.contentLength(), callback);
    }

    /**
     * 保存内容到文件
     */
    private static void writeStream(File file, InputStream stream, long total,
                                    DownloadCallback callback) {
        OutputStream output = null;
        callback.onStart();
        if (!file.exists()) {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdir();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure("createNewFile IOException");
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                return;
            }
        }
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            long read = 0;
            while ((len = stream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, len);
                read += len;
                // contentLength is -1 when unknown, and then progress is skipped. For example, a
                // total of 20000 with reads of 8192, 8192 and 3616 bytes reports 40, 81, then 100.
                // read * 100 is computed in long, so large files do not overflow.
                if (total > 0)
                    callback.onProgress((int) (read * 100 / total));
            }
            // Closing here flushes the buffered bytes before onSuccess reports the path; the close
            // in finally covers the error paths.
            output.close();
            callback.onSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure("IOException");
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
