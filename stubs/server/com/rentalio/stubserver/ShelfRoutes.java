/*
 * Part of the stand-in for the app's backend (see StubServer): what the bookshelf and download side needs beyond
 * the other routes classes. Book packages are served with HTTP byte ranges, as a real file server does, so the
 * app's DownloadManager can resume a partial download ("Range: bytes=N-" answered with 206 and Content-Range).
 * ReaderRoutes serves the package paths and answers through ranged().
 */
package com.rentalio.stubserver;

import java.util.Arrays;
import java.util.Locale;

public final class ShelfRoutes {

    private ShelfRoutes() {
    }

    /**
     * The bytes of a file for a GET that may carry "Range: bytes=start-[end]": the whole file with 200 without a
     * range, the asked part with 206 and Content-Range, or 416 when the range starts past the end.
     */
    static StubServer.Response ranged(StubServer.Request request, byte[] bytes, String contentType) {
        String range = request.header("Range");
        if (range == null || !range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            return StubServer.Response.bytes(bytes, contentType).header("Accept-Ranges", "bytes");
        }
        String spec = range.trim().substring("bytes=".length());
        int dash = spec.indexOf('-');
        long start;
        long end;
        try {
            start = Long.parseLong(spec.substring(0, dash).trim());
            String last = spec.substring(dash + 1).trim();
            end = last.isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(last), bytes.length - 1);
        } catch (RuntimeException e) {
            return StubServer.Response.bytes(bytes, contentType).header("Accept-Ranges", "bytes");
        }
        if (start >= bytes.length || start > end) {
            return new StubServer.Response(416, new byte[0], contentType)
                    .header("Content-Range", "bytes */" + bytes.length);
        }
        byte[] part = Arrays.copyOfRange(bytes, (int) start, (int) end + 1);
        return new StubServer.Response(206, part, contentType)
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
    }
}
