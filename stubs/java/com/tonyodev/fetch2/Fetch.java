// Stand-in for Fetch of the com.tonyodev fetch2 library: downloads a url to its file on a background thread,
// reports to the listeners on the main thread, pauses, and resumes with a Range request.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fetch {
    private final FetchConfiguration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads live only in this map, so a new Fetch knows none of them, unlike the library,
     * which keeps them in its database.
     */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();

    private Fetch(FetchConfiguration config) {
        this.config = config;
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration config) {
            return new Fetch(config);
        }
    }

    private interface Event {
        void send(FetchListener l);
    }

    private void post(final Event e) {
        main.post(() -> {
            for (FetchListener l : listeners) e.send(l);
        });
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    /**
     * func2 is never called, while the library reports enqueue failures through it; there is no
     * queue either, so each request starts its own thread at once, whatever concurrent limit or
     * priority was set.
     */
    public void enqueue(final Request request, final Func<Request> func, Func<Error> func2) {
        final Download d = new Download(request);
        downloads.put(request.getId(), d);
        main.post(() -> func.call(request));
        post(l -> l.onAdded(d));
        post(l -> l.onQueued(d, false));
        run(d);
    }

    public void pause(int id) {
        final Download d = downloads.get(id);
        if (d == null) return;
        d.gen++;
        post(l -> l.onPaused(d));
    }

    public void resume(int id) {
        final Download d = downloads.get(id);
        if (d == null) return;
        post(l -> l.onResumed(d));
        run(d);
    }

    public void removeAll() {
        for (final Download d : stopAll()) post(l -> l.onRemoved(d));
    }

    public void deleteAll() {
        for (final Download d : stopAll()) {
            new File(d.request.file).delete();
            post(l -> l.onDeleted(d));
        }
    }

    public void close() {
        stopAll();
        listeners.clear();
    }

    private List<Download> stopAll() {
        List<Download> all = new ArrayList<>(downloads.values());
        downloads.clear();
        for (Download d : all) d.gen++;
        return all;
    }

    private void run(final Download d) {
        final int gen = ++d.gen;
        new Thread(() -> {
            HttpURLConnection c = null;
            try {
                File f = new File(d.request.file);
                f.getParentFile().mkdirs();
                long have;
                synchronized (d) {
                    have = f.length();
                }
                c = (HttpURLConnection) new URL(d.request.url).openConnection();
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = c.getResponseCode();
                if (code != 200 && code != 206) {
                    if (d.gen == gen) post(l -> l.onError(d, Error.REQUEST_NOT_SUCCESSFUL, null));
                    return;
                }
                boolean append = code == 206;
                if (!append) have = 0;
                long len = c.getContentLengthLong();
                d.total = len < 0 ? -1 : have + len;
                d.downloaded = have;
                post(l -> l.onStarted(d, Collections.emptyList(), 1));
                long start = System.nanoTime() / 1000000, last = start;
                try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(f, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        synchronized (d) {
                            if (d.gen != gen) return;
                            out.write(buf, 0, n);
                        }
                        d.downloaded += n;
                        long now = System.nanoTime() / 1000000;
                        if (now - last >= config.progressInterval) {
                            last = now;
                            final long speed = (d.downloaded - have) * 1000 / Math.max(1, now - start);
                            final long eta = d.total > 0 && speed > 0 ? (d.total - d.downloaded) * 1000 / speed : -1;
                            post(l -> l.onProgress(d, eta, speed));
                        }
                    }
                }
                if (d.gen == gen) post(l -> l.onCompleted(d));
            } catch (final IOException e) {
                if (d.gen == gen) post(l -> l.onError(d, Error.UNKNOWN_IO_ERROR, e));
            } finally {
                if (c != null) c.disconnect();
            }
        }).start();
    }
}
