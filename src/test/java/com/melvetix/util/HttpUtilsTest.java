package com.melvetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cache.DiskCache;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void uploadOfParamsAloneIsWellFormedUtf8Multipart() throws Exception {
        String[] received = new String[2];
        // Port 0 lets the OS pick a free port; the real port is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // With a null file, only the form field is sent.
            HttpUtils.uploadFile(null, "file", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload",
                    Collections.singletonMap("content", "点了没反应"));
        } finally {
            // Runs even if the upload throws, so the port is released.
            server.stop(0);
        }
        // The client chooses the boundary, so it is read from the Content-Type header.
        String boundary = received[0].substring(received[0].indexOf("boundary=") + "boundary=".length());
        // Expected body: a leading CRLF, one part for the field in UTF-8, then the closing
        // boundary with trailing dashes.
        assertEquals("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n"
                + "点了没反应\r\n--" + boundary + "--\r\n", received[1]);
    }

    @Test
    public void decodingACachedImageLeavesNoFileOpen() throws Exception {
        DiskCache diskCache = new DiskCache();
        diskCache.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1/icon.png";
        // A real PNG is written where the cache keeps this URL, so the load reads from disk.
        try (FileOutputStream out = new FileOutputStream(diskCache.getFile(url))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(HttpUtils.loadBitmap(url, diskCache));
        // The first load has run before this count, so only descriptors left open by the second
        // load can raise it. /proc/self/fd exists only on Linux.
        int open = new File("/proc/self/fd").list().length;
        HttpUtils.loadBitmap(url, diskCache);
        assertTrue(new File("/proc/self/fd").list().length <= open);
    }
}
