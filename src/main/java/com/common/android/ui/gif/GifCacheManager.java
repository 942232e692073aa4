/*
 * Keeps decoded GIF frames and single still bitmaps in memory, keyed by a String path (a file, or
 * an asset when it starts with one of two smiley prefixes) or an Integer raw resource id.
 * decodeGif queues a runDecode on a shared thread pool; it reads the stream with GifDecoder, then
 * put scales each frame, counts its bytes in mNowSize and writes it as a PNG into a per-key disk
 * directory, and notifyDeocdeResult posts the result through CommonInterfaceManager. get hands
 * back cached frames, checking that frames whose bitmap was recycled can still be read from disk.
 * When the count reaches 4 MB with at least 5 entries, bitmaps of keys no registered checker
 * claims are recycled. get sets an active flag that only deActive resets, and clear does nothing
 * until then.
 */
package com.common.android.ui.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public enum GifCacheManager {
    /**
     * The single instance, so every caller shares the maps, lists and thread pool below.
     */
    INSTANCE;

    // 缓存最大内存的
    private static final long MAX_MEM = 1024 * 1024 * 4;
    // 缓存最小条目
    private static final int MIN_CACHE_COUNT = 5;
    /**
     * removeUnusedFrames asks each of these about a key and skips eviction when any one reports
     * the key as in use.
     */
    private ArrayList<ICheckUsingKeyInterface> mCheckUsingKeyInterfaces = new ArrayList<ICheckUsingKeyInterface>();
    /**
     * Writes in put, get and clear hold this map's monitor; entries stay in place after their
     * bitmaps are recycled, keeping disk paths for reloading.
     */
    private Map<Object, Vector<GifFrame>> mMaps = new HashMap<Object, Vector<GifFrame>>();
    /**
     * Approximate bytes held, as rowBytes times height per bitmap. reCaculateCacheSize rebuilds it
     * from mMaps alone at the start of each put, so bytes added by getLocalBitmap count only until
     * then.
     */
    private long mNowSize = 0;
    /**
     * Filled by setInuse; removeUnusedFrames returns at once when this list is at least as long as
     * mMaps.
     */
    private ArrayList<Object> mInuseKeys = new ArrayList<Object>();
    /**
     * Keys with a decode queued or running; decodeGif ignores them and decodeStream removes them.
     */
    private ArrayList<Object> mDecodingGifList = new ArrayList<Object>();
    /**
     * Keys whose decode stored nothing; decodeGif refuses them until get drops an invalid entry or
     * clear runs.
     */
    private ArrayList<Object> mBrokenGifList = new ArrayList<Object>();
    /**
     * Still bitmaps made by getLocalBitmap; they are recycled only by clear.
     */
    private Map<Object, Bitmap> mLocalBitmaps = new HashMap<Object, Bitmap>();
    private ArrayList<Future<?>> mFutures = new ArrayList<Future<?>>();

    /**
     * True only while clear runs; put, get, runDecode and notifyDeocdeResult check it from other
     * threads, hence volatile.
     */
    private volatile boolean mIsClearing = false;
    /**
     * Set by every get and reset only by deActive; clear is skipped while it is true.
     */
    private volatile boolean mIsActive = false;

    /**
     * Pixel bounds from the dp constants, set once in the constructor; put passes both to
     * zoomBitmap and getLocalBitmap caps each side at mMaxWidth.
     */
    private int mMaxWidth = 0;
    private int mMinWidth = 0;
    private static final int MAX_WIDTH = 120;
    private static final int MIN_WIDTH = 30;
    /**
     * One pool of 10 threads runs both GIF decodes and tasks from createNewFutureTask.
     */
    private static final int MAX_THREAD_COUNT = 10;

    private ScheduledExecutorService mExecutorService;

    /**
     * Converts 30 and 120 dp to pixels with the application context, so the bounds follow the
     * screen density.
     */
    GifCacheManager() {
        mExecutorService = Executors.newScheduledThreadPool(MAX_THREAD_COUNT);
        this.mMinWidth = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext, MIN_WIDTH);
        this.mMaxWidth = DisplayUtil.dip2px(ApplicationVariable.INSTANCE.applicationContext, MAX_WIDTH);
    }


    /**
     * Stores only the first non-empty frame list for a key; a later put for the same key is
     * ignored and does not replace it.
     */
    public void put(Object key, Vector<GifFrame> frames) {
        if (frames == null || frames.isEmpty()) {
            return;
        }
        if (mMaps.containsKey(key)) {
            return;
        }

        // Recounts before checking the limit. Example: 6 entries totalling 5 MB trigger eviction,
        // while 4 entries at 5 MB do not, so the cache can exceed MAX_MEM with few entries.
        this.reCaculateCacheSize();
        if (mNowSize >= MAX_MEM) {
            if (mMaps.size() >= MIN_CACHE_COUNT) {
                this.removeUnusedFrames();
            }
        }

        if (mIsClearing) {
            return;
        }
        // The second check, under the lock, catches a clear that started after the first check.
        synchronized (mMaps) {
            if (mIsClearing) {
                return;
            }
            mMaps.put(key, frames);
        }

        // Each live frame is replaced by its zoomed copy, whose bytes are counted, and saved as
        // PNG file i in the key's directory; for example frame 2 goes to a file named 2.
        synchronized (frames) {
            File subDir = this.getDiskCacheDir(key);
            int count = frames.size();
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = frames.get(i).image;
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                bitmap = BitmapToolkit.zoomBitmap(bitmap, mMaxWidth, mMinWidth);
                frames.get(i).image = bitmap;
                frames.get(i).size = bitmap.getRowBytes() * bitmap.getHeight();
                mNowSize += frames.get(i).size;
                String filename = subDir.getAbsolutePath() + Configuration.separatorChar + i;
                File file = new File(filename);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                        BitmapToolkit.saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
                    } else {
                        // An existing non-empty file is reused as it is; a zero-length one is
                        // deleted and written again.
                        if (file.length() == 0) {
                            file.delete();
                            BitmapToolkit.saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
                        }
                    }
                    // The path is set only when no exception occurred; otherwise the file is
                    // removed and get treats the frame as invalid once its bitmap is recycled.
                    frames.get(i).path = filename;
                } catch (Exception e) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Only keys already in mMaps are recorded, each at most once.
     */
    public void setInuse(Object key) {
        if (key == null) {
            return;
        }
        synchronized (mInuseKeys) {
            if (mMaps.containsKey(key) && !mInuseKeys.contains(key)) {
                mInuseKeys.add(key);
            }
        }
    }

    /**
     * Walks mMaps in HashMap order and recycles the first entry that no checker claims and whose
     * recycling lowers mNowSize, then recurses while still above MAX_MEM with at least 5 entries.
     * Entries whose bitmaps are already recycled free nothing and are passed over, so recursion
     * ends once no unclaimed live entry remains. Example: at 5 MB, freeing 1.5 MB leaves 3.5 MB
     * and stops.
     */
    private void removeUnusedFrames() {
        if (mMaps.size() <= mInuseKeys.size()) {
            return;
        }

        Iterator<Map.Entry<Object, Vector<GifFrame>>> iterator = mMaps
                .entrySet().iterator();
        Map.Entry<Object, Vector<GifFrame>> entry = null;
        Object key = null;
        boolean evicted = false;

        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            boolean inUsing = false;
            for (ICheckUsingKeyInterface keyInterface : mCheckUsingKeyInterfaces) {
                if (keyInterface.isKeyUsing(key)) {
                    inUsing = true;
                    break;
                }
            }
            if (inUsing == false) {
                long sizeBefore = mNowSize;
                // Recycles the bitmaps but keeps the entry, so its disk paths remain for get and
                // GifFrame.getBitmap.
                clearFrames(mMaps.get(key));
                mInuseKeys.remove(key);
                if (mNowSize < sizeBefore) {
                    evicted = true;
                    break;
                }
            }
        }

        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
        }
        if (evicted && mNowSize > MAX_MEM && mMaps.size() >= MIN_CACHE_COUNT) {
            removeUnusedFrames();
        }
    }

    /**
     * Returns null for a null key, during clear, or when an entry fails validation; otherwise
     * frames may still hold recycled bitmaps that callers reload through GifFrame.getBitmap.
     */
    public Vector<GifFrame> get(Object key) {
        mIsActive = true;
        Log.d("gifview", "get:" + mIsActive);
        Vector<GifFrame> frames = null;
        if (key == null || mIsClearing) {
            if (mIsClearing) {
                Log.d("gifview", "get while isClearing");
            }
            return frames;
        }
        synchronized (mMaps) {
            frames = mMaps.get(key);
        }
        boolean isInvalidFrame = false;
        if (frames != null) {
            // An empty list is dropped from the map but still returned to this caller.
            if (frames.isEmpty()) {
                synchronized (mMaps) {
                    mMaps.remove(key);
                }
            } else {
                // A recycled frame is invalid if it has no path, decoding its file yields no width
                // or height, or decoding throws; the first such frame ends the scan.
                for (GifFrame frame : frames) {
                    if (frame.image == null || frame.image.isRecycled()) {
                        if (TextUtils.isEmpty(frame.path)) {
                            Log.d("gifview", "frames path:" + key + "," + frames.indexOf(frame));
                            isInvalidFrame = true;
                            break;
                        }
                        try {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            BitmapFactory.decodeFile(frame.path, opt);
                            if (opt.outHeight <= 0 || opt.outWidth <= 0) {
                                Log.d("gifview", "bitmap invalid:" + key + "," + frames.indexOf(frame));
                                isInvalidFrame = true;
                                break;
                            }
                        } catch (Exception e) {
                            isInvalidFrame = true;
                            break;
                        }
                    }
                }
            }
        }
        // Forgets the key in every list, including the broken list, so decodeGif can decode it
        // again; live bitmaps are recycled and null tells the caller to re-decode.
        if (isInvalidFrame) {
            synchronized (mMaps) {
                mMaps.remove(key);
            }
            mBrokenGifList.remove(key);
            mDecodingGifList.remove(key);
            mInuseKeys.remove(key);
            File directory = getDiskCacheDir(key);
            if (directory != null && directory.exists()) {
                directory.delete();
            }
            for (GifFrame frame : frames) {
                if (frame != null && frame.image != null && !frame.image.isRecycled()) {
                    frame.image.recycle();
                    frame.image = null;
                }
            }
            frames = null;
        }

        return frames;
    }

    /**
     * Runs only after deActive; it recycles every frame and local bitmap and zeroes the count,
     * while mIsClearing makes put, get and decoders back off.
     */
    public void clear() {
        if (mIsActive) {
            Log.d("gifview", "cache still in use,can't be clear");
        } else {
            Log.d("gifview", "start clear cache");
            mIsClearing = true;
            mInuseKeys.clear();
            mBrokenGifList.clear();
            mDecodingGifList.clear();
            synchronized (mMaps) {
                Iterator<Map.Entry<Object, Vector<GifFrame>>> iterator = mMaps.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Vector<GifFrame>> entry = iterator.next();
                    if (entry == null) {
                        break;
                    }
                    Vector<GifFrame> frames = entry.getValue();
                    this.clearFrames(frames);
                }
            }

            synchronized (mLocalBitmaps) {
                Bitmap bmp;
                Iterator<Map.Entry<Object, Bitmap>> iteratorBitmap = mLocalBitmaps.entrySet().iterator();
                while (iteratorBitmap.hasNext()) {
                    Map.Entry<Object, Bitmap> entry = iteratorBitmap.next();
                    if (entry == null) {
                        break;
                    }
                    bmp = entry.getValue();
                    if (bmp != null) {
                        bmp.recycle();
                        iteratorBitmap.remove();
                    }
                }
            }
            // Also drops entries with a null bitmap that the loop kept.
            mLocalBitmaps.clear();
            // Zero is right here because every counted bitmap has just been recycled.
            this.mNowSize = 0;
            mIsClearing = false;
        }
    }

    /**
     * Subtracts a frame's size only for a bitmap it actually recycles, so calling it twice on the
     * same frames does not subtract twice; images stay as recycled references.
     */
    private void clearFrames(Vector<GifFrame> frames) {
        if (frames != null && !frames.isEmpty()) {
            for (GifFrame gifFrame : frames) {
                if (gifFrame.image != null && !gifFrame.image.isRecycled()) {
                    gifFrame.image.recycle();
                    mNowSize -= gifFrame.size;
                }
            }
        }
    }

    public Future<?> createNewFutureTask(Runnable task) {
        return mExecutorService.submit(task);
    }

    public void clearInUseList() {
        mInuseKeys.clear();
    }

    /**
     * Synchronized on INSTANCE, the same monitor decodeStream takes to remove the key, so checking
     * and adding the key cannot interleave with that removal. A key that is not a String is cast
     * to Integer in runDecode, so only paths and resource ids work.
     */
    public synchronized void decodeGif(String generateId, Object key) {
        if (mDecodingGifList.contains(key))
            return;
        if (mBrokenGifList.contains(key)) {
            return;
        }
        mDecodingGifList.add(key);
        mExecutorService.submit(new runDecode(generateId, key));
    }

    @SuppressWarnings("unused")
    private class runDecode implements Runnable {
        private String mGenerateId;
        private Object mKey;

        public runDecode(String generateId, Object key) {
            this.mGenerateId = generateId;
            this.mKey = key;
        }

        @Override
        public void run() {

            // Waits in 100 ms steps until clear finishes; an interrupt abandons the decode.
            while (mIsClearing) {
                try {
                    Thread.sleep(100);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (this.mKey instanceof String) {
                String path = (String) this.mKey;
                decodeFile(path);
            } else {
                int resid = (Integer) this.mKey;
                decodeRes(resid);
            }

            // A key still missing from mMaps after decoding is marked broken so decodeGif will not
            // retry it, unless clear is running.
            if (!mMaps.containsKey(this.mKey) && !mIsClearing) {
                mBrokenGifList.add(this.mKey);
            }

        }


        private void decodeRes(final int resid) {
            InputStream stream = ApplicationVariable.INSTANCE.applicationContext
                    .getResources().openRawResource(resid);
            Vector<GifFrame> frames = decodeStream(resid, stream);
            if (frames != null) {
                // The frames are stored before the listener is notified, as in decodeFile.
                put(this.mKey, frames);
                notifyDeocdeResult(this.mKey, this.mGenerateId);
            }
        }

        /**
         * Paths starting with the two smiley prefixes are read from assets, other paths from the
         * file system; a missing file stores nothing.
         */
        private void decodeFile(String path) {
            InputStream stream = null;
            Vector<GifFrame> frames = null;
            boolean needCloseStream = false;
            boolean needPut = false;
            try {
                if (!TextUtils.isEmpty(path)) {
                    if (path.startsWith("smiley/smily_cat") || path.startsWith("smiley/smily_cos")) {
                        AssetManager am = ApplicationVariable.INSTANCE.applicationContext.getResources().getAssets();
                        try {
                            stream = am.open(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        frames = decodeStream(path, stream);
                        needCloseStream = true;
                        needPut = frames != null;
                    } else {
                        File file = new File(path);
                        if (file != null && file.exists()) {

                            stream = new FileInputStream(file);
                            frames = decodeStream(path, stream);
                            needCloseStream = true;
                            needPut = frames != null;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } finally {
                if (stream != null && needCloseStream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the stream is closed; the frames are stored before listeners are
                // notified.
                if (needPut) {
                    put(this.mKey, frames);
                    notifyDeocdeResult(this.mKey, this.mGenerateId);
                }
            }

        }

    }

    /**
     * Example: generateId g1 and key 42 give sPara g1*42. Nothing is sent while clear runs.
     */
    public void notifyDeocdeResult(Object key, String generateId) {
        if (mIsClearing) {
            return;
        }
        BaseCommonStruct struct = new BaseCommonStruct();
        int notifyResult = 20069;
        if (key instanceof String) {
            struct.sPara = generateId + "*" + (String) key;
        } else {
            struct.sPara = generateId + "*" + key;
        }
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                2, notifyResult, struct);

    }

    /**
     * Status starts at 1, so an OutOfMemoryError during read leaves it non-zero and null is
     * returned; only status 0 yields frames. The key always leaves mDecodingGifList, under the
     * INSTANCE monitor.
     */
    private Vector<GifFrame> decodeStream(Object key, InputStream stream) {
        GifDecoder decoder = new GifDecoder();
        int statu = 1;
        Vector<GifFrame> frames = null;
        try {
            statu = decoder.read(stream);
        } catch (OutOfMemoryError e) {

        }
        try {
            if (statu == 0) {
                frames = decoder.getFrames();
                if (frames != null) {
                    int len = frames.size();
                }
            }
        } catch (Exception e) {

        } finally {
            synchronized (this) {
                mDecodingGifList.remove(key);
            }
        }
        return frames;
    }

    /**
     * Prefers the first frame of a cached GIF, then a cached still, then decodes and caches a new
     * one; String keys come from assets or files, scaled when either side exceeds mMaxWidth, while
     * Integer resources are not scaled. Null results are not cached, so each call retries them.
     */
    public Bitmap getLocalBitmap(Object key) {
        Bitmap bmp = null;

        Vector<GifFrame> frames = this.mMaps.get(key);
        if (frames != null) {
            // put never stores an empty list, so index 0 exists; getBitmap reloads it from disk if
            // it was recycled.
            bmp = frames.get(0).getBitmap();
        } else {
            if (mLocalBitmaps.containsKey(key)) {
                bmp = mLocalBitmaps.get(key);
            } else {
                if (key instanceof String) {
                    String path = (String) key;
                    if (path.startsWith("smiley/smily_cat") ||
                            path.startsWith("smiley/smily_cos")) {
                        bmp = Smileyhelper.getInstance().getImageFromAssetsFile(
                                ApplicationVariable.INSTANCE.applicationContext, path);
                    } else {
                        bmp = BitmapFactory.decodeFile(path);
                    }
                    if (bmp != null && (bmp.getWidth() > mMaxWidth || bmp.getHeight() > mMaxWidth)) {
                        bmp = BitmapToolkit.resizeBitmap(bmp, mMaxWidth, mMaxWidth);
                    }
                } else if (key instanceof Integer) {
                    bmp = BitmapFactory.decodeResource(
                            ApplicationVariable.INSTANCE.applicationContext.getResources(), (Integer) key);
                }

                if (bmp != null) {
                    int rowbyte = bmp.getRowBytes();
                    mNowSize += bmp.getHeight() * rowbyte;
                    mLocalBitmaps.put(key, bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Registering the same checker twice keeps one entry.
     */
    public void registCheckUsingKeyInterface(ICheckUsingKeyInterface keyInterface) {
        if (!mCheckUsingKeyInterfaces.contains(keyInterface)) {
            mCheckUsingKeyInterfaces.add(keyInterface);
        }
    }

    public void unregistCheckUsingKeyInterface(ICheckUsingKeyInterface keyInterface) {
        mCheckUsingKeyInterfaces.remove(keyInterface);
    }

    public void debug() {
        Log.d("gif", "=========inuse keys below");
        int size = mInuseKeys.size();
        for (int i = 0; i < size; i++) {
            Log.d("gif", mInuseKeys.get(i).toString());
        }
    }

    /**
     * The directory is gifcache/<MD5 of key.toString()> under the app's cache directory and is
     * created when missing, so the same key maps to the same files every time.
     */
    private File getDiskCacheDir(Object key) {
        File dir = StorageUtils.getIndividualCacheDirectory(ApplicationVariable.INSTANCE.applicationContext,
                "gifcache");

        String name = MD5ArithmeticUtils.getMd5(key.toString());
        String path = dir.getAbsolutePath() + Configuration.separatorChar + name;
        File subDir = new File(path);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }

        return subDir;
    }

    /**
     * Counts only live bitmaps and fills in a zero size from the bitmap. Example: two 100x100
     * frames with 400 row bytes each count 40,000 bytes apiece, 80,000 in all.
     */
    private void reCaculateCacheSize() {
        synchronized (mMaps) {
            this.mNowSize = 0;
            Iterator<Map.Entry<Object, Vector<GifFrame>>> iterator = mMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, Vector<GifFrame>> entry = iterator.next();
                if (entry == null) {
                    break;
                }
                Vector<GifFrame> frames = entry.getValue();
                if (frames != null && !frames.isEmpty()) {
                    for (GifFrame gifFrame : frames) {
                        if (gifFrame.image != null && !gifFrame.image.isRecycled()) {
                            if (gifFrame.size == 0) {
                                gifFrame.size = gifFrame.image.getRowBytes() * gifFrame.image.getHeight();
                            }
                            mNowSize += gifFrame.size;
                        }
                    }
                }

            }
        }
    }

    /**
     * The only place mIsActive is cleared; callers must call it before clear can run.
     */
    public void deActive() {
        mIsActive = false;
        Log.d("gifview", "deActive:" + mIsActive);
    }

}
