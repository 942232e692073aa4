/*
 * Plays an empty .amr file from the cache folder through AudioAnimManager, then plays the same
 * file again. The listener counts onPlayFinish calls, and exactly one is expected. A second
 * playAudio on the clip that is playing stops it and reports the finish once, instead of starting
 * it over.
 */
package com.common.android.utils.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** A voice clip played from a screen (a web page's .amr, a flower's message) and tapped again. */
@RunWith(RobolectricTestRunner.class)
public class AudioAnimManagerTest {

    @Test
    public void aClipTappedAgainStopsAndTellsItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "notice.amr");
        new FileOutputStream(clip).close();
        // Registers a 3000 ms duration with no preparation delay for the clip, so the shadow
        // player can prepare and play it. The key is built with Uri.fromFile from the same file
        // that playAudio is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A one-element array lets the anonymous listener raise a count that the test reads
        // afterwards.
        final int[] finished = {0};
        AudioAnimManager manager = new AudioAnimManager(context);
        manager.setOnPlayAudioAnimListener(new AudioAnimManager.onPlayAudioAnimListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onAnimPlaying(int action) {
            }

            @Override
            public void onPlayFinish() {
                finished[0]++;
            }
        });
        manager.playAudio(clip);
        manager.playAudio(clip);
        assertEquals(1, finished[0]);
    }
}
