/*
 * Lets Picasso load images from the database. uri() builds cfs:<streamPath>, canHandleRequest
 * claims only that scheme, and load returns the stream CFSService.open gives for the URI's path,
 * marked as coming from disk.
 */
package com.valsalor.util;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.valsalor.services.CFSService;

import java.io.IOException;

public class CFSStreamRequestHandler extends RequestHandler {
    public static Uri uri(String streamPath) {
        return new Uri.Builder().scheme("cfs").path(streamPath).build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "cfs".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        return new Result(CFSService.getInstance().open(request.uri.getPath()), Picasso.LoadedFrom.DISK);
    }
}
