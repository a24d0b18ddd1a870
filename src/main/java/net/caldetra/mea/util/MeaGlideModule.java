/*
 * Configures Glide for the app. applyOptions sizes the memory cache and bitmap pool and points the
 * disk cache at a folder under AppSettings.rootDir. Requests by default cache undecoded source
 * data there. registerComponents routes GlideUrl fetches through an OkHttp client and prepends an
 * encoder and decoder for that cache. Source streams pass through
 * KeyczarHelper.getEncryptedByteArray before being written to a cache file, and cache files are
 * read back through getDecryptedByteArray before decoding to a Bitmap. The memory cache and bitmap
 * pool are also kept in static fields so that onTrimMem and clearGlideMemCache can empty them
 * later.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import net.caldetra.mea.Environment;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.image.ImageUtils;
import net.caldetra.mea.network.core.archive.OkHttpUrlLoader;
import net.caldetra.mea.settings.AppSettings;

import okhttp3.OkHttpClient;

import org.keyczar.exceptions.KeyczarException;

@GlideModule
public class MeaGlideModule extends AppGlideModule {

    private final static String TAG = MeaGlideModule.class.getSimpleName();
    public static final String FOLDER_NAME = "glide-disk-cache";
    /**
     * 100 * 1048576 is 104,857,600 bytes, the maximum size handed to DiskLruCacheFactory.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1048576; //100MB
    /**
     * On devices that are not low on RAM, the calculator's sizes are tripled; for example, a 20 MB
     * memory cache estimate becomes 60 MB.
     */
    private static final float cacheMultiplier = 3;
    /**
     * Static so the static clearing methods can reach the instances handed to the GlideBuilder;
     * they stay null until applyOptions has run.
     */
    private static LruResourceCache memCache;
    private static LruBitmapPool lruBitmapPool;
    private GlideBuilder glideBuilder;
    private MemorySizeCalculator memorySizeCalculator;
    private MemoryCache memoryCache;

    /**
     * The trim level is not examined, so every call empties the memory cache and bitmap pool.
     */
    static public void onTrimMem(int level) {

        clearGlideMemCache();

    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from searching AndroidManifest.xml for manifest-declared
        // modules, so only this annotated module configures Glide.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Prepending places these ahead of Glide's default InputStream encoder and File-to-Bitmap
        // decoder. Source data written to the disk cache under DiskCacheStrategy.DATA therefore
        // goes through GlideEncoder and is read back through GlideResourceDecoder.
        glide.getRegistry().prepend(InputStream.class, new GlideEncoder());
        glide.getRegistry().prepend(File.class, Bitmap.class, new GlideResourceDecoder());

        // The 30-second connect, read and write timeouts apply to every image fetch made through
        // this client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);

        // replace removes Glide's default GlideUrl-to-InputStream loaders, so remote URL loads use
        // OkHttpUrlLoader with the client above.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        File folder = new File(AppSettings.rootDir +"/CachedPictures//GlideCache/");

        if(!folder.exists()) {
            // mkdirs also creates any missing parent folders of the cache folder.
            folder.mkdirs();
        }

        // Passed only to the source executor below, so a throwable escaping a source-fetching
        // thread is logged with its message and stack trace.
        GlideExecutor.UncaughtThrowableStrategy strategy = new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                Log.w(TAG, "handle " + t.getMessage());
                t.printStackTrace();
            }
        };

        // The calculator derives default sizes from the device's screen and memory class. They are
        // used as is on low-RAM devices and multiplied by cacheMultiplier otherwise.
        MemorySizeCalculator calculator = new MemorySizeCalculator
                .Builder(context)
                .build();

        int memoryCacheSizeBytes = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        memCache = new LruResourceCache(Environment.isLowRamDevice() ? (long) memoryCacheSizeBytes : (long) (memoryCacheSizeBytes * cacheMultiplier));
        // Logs every eviction from the memory cache along with the resource's size in bytes.
        memCache.setResourceRemovedListener(new MemoryCache.ResourceRemovedListener() {
            @Override
            public void onResourceRemoved(Resource<?> removed) {
                Log.w(TAG, "onResourceRemoved " + removed.toString());
                Log.w(TAG, "" + removed.getSize());
            }
        });

        lruBitmapPool = new LruBitmapPool(Environment.isLowRamDevice() ? defaultBitmapPoolSize : (long) (defaultBitmapPoolSize * cacheMultiplier));

        // DiskLruCacheFactory keeps the cache in a subfolder named FOLDER_NAME inside the folder
        // created above.
        builder.setDiskCache(new DiskLruCacheFactory(folder.getAbsolutePath(), FOLDER_NAME, DISK_CACHE_SIZE));
        // DATA caches the undecoded source bytes rather than transformed results, which is what
        // GlideEncoder and GlideResourceDecoder act on. DecodeFormat.DEFAULT applies unless a
        // request sets its own format.
        builder.setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).format(DecodeFormat.DEFAULT));
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(strategy));
        builder.setMemoryCache(memCache);
        builder.setBitmapPool(lruBitmapPool);
    }

    public static void checkMem() {
        // Integer division reports whole megabytes, so 5,500,000 bytes logs as 5. memCache must
        // already have been set by applyOptions.
        Log.i(TAG, "Glide Memory Cache Size: " + memCache.getCurrentSize() / 1048576);
    }

    public static void clearGlideMemCache() {
        // Glide.get initialises Glide if needed, which runs applyOptions, so memCache and
        // lruBitmapPool are set before use below. Glide.clearMemory must run on the main thread.
        Glide glide = Glide.get(Controller.getInstance().getCurrentApplication());
        // Logging the size before and after the clear shows how much memory was released.
        MeaGlideModule.checkMem();
        glide.clearMemory();
        memCache.clearMemory();
        lruBitmapPool.clearMemory();
        MeaGlideModule.checkMem();
    }

    private static final class GlideDataFetcher implements DataFetcher<ByteBuffer> {
        private static final String TAG = MeaGlideModule.GlideDataFetcher.class.getSimpleName();
        /**
         * The model string also becomes the cache key, through the ObjectKey built in
         * GlideModelLoader.buildLoadData.
         */
        private final String model;

        public GlideDataFetcher(String model) {
            super();
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            Log.e(TAG, "### loadData: " + model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    private static final class GlideModelLoader implements ModelLoader<String, ByteBuffer> {
        private static final String TAG = MeaGlideModule.GlideModelLoader.class.getSimpleName();

        @Override
        public boolean handles(String model) {
            Log.e(TAG, "handles " + model);

            // Every string model is accepted.
            return true;
        }

        @Override
        public ModelLoader.LoadData<ByteBuffer> buildLoadData(String model, int width, int height, Options options) {
            Log.e(TAG, "buildLoadData");
            Log.w(TAG, "height " + height);
            Log.w(TAG, "width " + width);
            Log.e(TAG, "options " + options.toString());
            // Only the model string goes into the ObjectKey, so the same string requested at
            // different sizes or options shares one key.
            return new ModelLoader.LoadData<ByteBuffer>(new ObjectKey(model), new GlideDataFetcher(model));
        }
    }

    private static final class GlideModelLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {

        private static final String TAG = MeaGlideModule.GlideModelLoaderFactory.class.getSimpleName();

        @Override
        public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            Log.e(TAG, "build");
            // Each build call returns a new loader; teardown has nothing to release because the
            // factory holds no resources.
            return new MeaGlideModule.GlideModelLoader();
        }

        @Override
        public void teardown() {

        }
    }

    public static class GlideEncoder implements Encoder<InputStream> {
        private static final String TAG = GlideEncoder.class.getSimpleName();

        @Override
        public boolean encode(InputStream data, File file, Options options) {
            try {
                // The whole stream is read into a byte array before KeyczarHelper transforms it,
                // so memory use grows with the image size.
                byte[] encryptedByteArray = KeyczarHelper.getEncryptedByteArray(Utils.inputStreamToByteArray(data));

                FileOutputStream fOStream = new FileOutputStream(file);

                fOStream.write(encryptedByteArray);
                fOStream.flush();
                fOStream.close();

                // Returning true tells Glide the cache write succeeded. Either exception is
                // printed and false is returned, reporting the write as failed.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyczarException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static class GlideResourceDecoder implements ResourceDecoder<File, Bitmap> {
        private static final String TAG = GlideResourceDecoder.class.getSimpleName();

        @Override
        public boolean handles(File source, Options options) throws IOException {
            // Returning true for every file means this prepended decoder takes all File-to-Bitmap
            // decodes ahead of Glide's own decoders.
            return true;
        }

        @Override
        public Resource<Bitmap> decode(File source, int width, int height, Options options) throws IOException {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(source);

                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies the file in 4096-byte chunks until read returns -1 at end of file.
                while (-1 != (n = fis.read(buf)))
                    baos.write(buf, 0, n);
            } finally {
                // Closing a ByteArrayOutputStream has no effect on its contents, so
                // baos.toByteArray() below still returns the copied bytes.
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {

                byte[] decryptedByteArray = KeyczarHelper.getDecryptedByteArray(baos.toByteArray());

                BitmapFactory.Options optionsBFA = new BitmapFactory.Options();
                // The first decode fills in only the image bounds, so
                // ImageUtils.calculateInSampleSize can choose a sample size for the requested
                // width and height before the full decode allocates pixels.
                optionsBFA.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(decryptedByteArray, 0, decryptedByteArray.length, optionsBFA);
                optionsBFA.inSampleSize = ImageUtils.calculateInSampleSize(optionsBFA, width, height);
                optionsBFA.inJustDecodeBounds = false;

                // The bitmap is wrapped with Glide's bitmap pool, which is the lruBitmapPool set
                // in applyOptions. BitmapResource.obtain returns null if decodeByteArray produced
                // no bitmap.
                return BitmapResource.obtain(BitmapFactory.decodeByteArray(decryptedByteArray, 0, decryptedByteArray.length, optionsBFA), Glide.get(Controller.getInstance().getCurrentApplication()).getBitmapPool());
            } catch (KeyczarException e) {
                e.printStackTrace();
            }
            // Reached only after a KeyczarException, in which case Glide receives no decoded
            // resource.
            return null;
        }
    }
}
