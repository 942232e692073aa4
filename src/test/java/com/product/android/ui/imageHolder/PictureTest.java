/*
 * Runs Picture.showImage against a Universal Image Loader set up to run tasks inline and to serve
 * one fixed 100 KB body, then checks the DownloadProgress events Picture posts on the default
 * EventBus. The test object subscribes itself and collects each percentage in onEvent. setUp
 * rebuilds the ImageLoader singleton before every test, so each test gets this configuration.
 */
package com.product.android.ui.imageHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    /**
     * Every percentage received, in posting order.
     */
    private final List<Integer> percentages = new ArrayList<Integer>();

    /**
     * EventBus finds this handler by its onEvent name and parameter type once register is called
     * in setUp.
     */
    public void onEvent(Picture.DownloadProgress progress) {
        percentages.add(progress.mPercentage);
    }

    @Before
    public void setUp() throws Exception {
        // Clears ImageLoader's private static instance so getInstance builds a new loader and init
        // takes this configuration rather than one left by an earlier test.
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // 100 KB: the download runs in 32 KB blocks.
        final byte[] body = new byte[100 * 1024];
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .taskExecutor(new Executor() {
                    // Runs each load task on the calling thread, so the download happens inside
                    // showImage.
                    public void execute(Runnable command) {
                        command.run();
                    }
                })
                .imageDownloader(new ImageDownloader() {
                    public InputStream getStream(String imageUri, Object extra) {
                        // Every URI gets the same zero-filled body with its length declared, so
                        // percentages are computed against 102400 bytes.
                        return new ContentLengthInputStream(new ByteArrayInputStream(body), body.length);
                    }
                }).build());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void showImage_postsDownloadPercentagesAsBlocksArrive() {
        Context context = RuntimeEnvironment.getApplication();
        // Forcing isGif to false makes showImage take the non-GIF path.
        Picture picture = new Picture() {
            @Override
            public boolean isGif() {
                return false;
            }
        };
        // The progress container, image view and progress circle are assigned directly before
        // showImage uses them.
        picture.rlProgress = new RelativeLayout(context);
        picture.ivPicture = new PhotoView(context);
        picture.cpProgress = new CircleProgress(context);

        picture.showImage(null, "http://img.example/a.jpg", new DisplayImageOptions.Builder().build());
        // Runs whatever showImage posted to the main looper before the assertions read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();

        // 32 and 64 follow from the block size: 32768 / 102400 = 32% and 65536 / 102400 = 64%; the
        // sequence must open with 0 and close with 100.
        assertEquals(Integer.valueOf(0), percentages.get(0));
        assertTrue(percentages.toString(), percentages.contains(32));
        assertTrue(percentages.toString(), percentages.contains(64));
        assertEquals(Integer.valueOf(100), percentages.get(percentages.size() - 1));
        // Once the download completes the progress area is hidden.
        assertEquals(android.view.View.GONE, picture.rlProgress.getVisibility());
    }
}
