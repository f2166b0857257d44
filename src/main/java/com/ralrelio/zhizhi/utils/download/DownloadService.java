package com.ralrelio.zhizhi.utils.download;

import e.a.f_2;
import e.a.w;
import e.a.x;

import okhttp3.ResponseBody;

/**
 * One download call; only the file URL changes per request.
 */
public interface DownloadService {
    @f_2
    @w
    e.b_2<ResponseBody> download(@x String fileUrl);
}
