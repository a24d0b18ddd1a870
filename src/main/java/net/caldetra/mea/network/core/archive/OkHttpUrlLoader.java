/*
 * Lets Glide download GlideUrl models through a given OkHttp client. Glide calls Factory.build to
 * get the loader, and the loader's buildLoadData wraps each url in a new OkHttpStreamFetcher keyed
 * by the url. Glide then drives the fetcher: loadData runs the request on the calling thread,
 * cleanup closes the stream and body afterwards, and cancel may arrive from another thread while
 * the call runs.
 */
package net.caldetra.mea.network.core.archive;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide model loader that fetches GlideUrls with the given OkHttp client, sending the url's
 * headers along.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient mClient;

    public OkHttpUrlLoader(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The model itself is the cache key, so equal urls share cached results. The fetcher is
        // created per load because it holds per-request state.
        return new LoadData<>(model, new OkHttpStreamFetcher(mClient, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so no url is passed on to another loader.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final OkHttpClient mClient;

        public Factory(OkHttpClient client) {
            mClient = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(mClient);
        }

        /**
         * Nothing is released here because the client was passed in, not created by the factory.
         */
        @Override
        public void teardown() {
        }
    }

    private static class OkHttpStreamFetcher implements DataFetcher<InputStream> {

        private final OkHttpClient mClient;
        private final GlideUrl mUrl;
        /**
         * Volatile because cancel() reads it from a different thread than the one running
         * loadData.
         */
        private volatile Call mCall;
        private ResponseBody mBody;
        private InputStream mStream;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            mClient = client;
            mUrl = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
            // The headers attached to the GlideUrl are copied onto the request one by one.
            for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            mCall = mClient.newCall(builder.build());
            try {
                // execute() blocks until the response headers arrive. Glide calls loadData on its
                // own background thread.
                Response response = mCall.execute();
                // The body is kept even when the response fails, so that cleanup() can close it.
                mBody = response.body();
                if (!response.isSuccessful() || mBody == null) {
                    // A non-2xx response is reported with its HTTP status; for example, a 404
                    // fails with code 404 and the response message.
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // Wrapping the stream with the body's declared length makes a stream that ends
                // early fail with an IOException instead of yielding a truncated image.
                mStream = ContentLengthInputStream.obtain(mBody.byteStream(), mBody.contentLength());
                callback.onDataReady(mStream);
            } catch (IOException e) {
                // Network errors and a call cancelled through cancel() both arrive here as
                // IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream is closed before the body. A close failure on the stream is swallowed so
            // that the body is still closed.
            try {
                if (mStream != null) {
                    mStream.close();
                }
            } catch (IOException ignored) {
            }
            if (mBody != null) {
                mBody.close();
            }
        }

        @Override
        public void cancel() {
            // Copying to a local makes the null check and the cancel use the same call. Before
            // loadData has run, the field is null and nothing happens.
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came from the network, which Glide's disk-cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
