/*
 * Caches one audio view per public-number message id, so the same message keeps reusing its
 * player, and lets callers pause or stop every cached view at once. A view is built on the first
 * request for its message. Its source is the local downloaded file when one exists, otherwise the
 * message's remote resource, and its listener starts a download of that file once the player
 * reports it is prepared. cleanAllAudioView stops and forgets all views, so later requests build
 * fresh ones.
 */
package com.nd.android.u.publicNumber.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;

import com.nd.android.u.publicNumber.controller.PspMediaFileDownloader;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;

import java.util.HashMap;
import java.util.Map;

public class PspAudioPlayerManager
{

    /**
     * Lazily created singleton; getInstance has no synchronization, so callers are expected to use
     * it from one thread.
     */
    private static PspAudioPlayerManager audioManger = null;
    /**
     * Keyed by message id; entries stay until cleanAllAudioView clears the whole map.
     */
    private Map<Long, PublicNumberAudioView> pspAudioViews = new HashMap<Long, PublicNumberAudioView>();

    public static PspAudioPlayerManager getInstance()
    {
        if (audioManger == null)
        {
            audioManger = new PspAudioPlayerManager();
        }
        return audioManger;
    }

    private PspAudioPlayerManager()
    {

    }

    public void cleanAllAudioView()
    {
        for (Map.Entry<Long, PublicNumberAudioView> entry : pspAudioViews.entrySet())
        {
            // This local variable shadows the map field inside the loop; the clear() after the
            // loop still acts on the field.
            PublicNumberAudioView pspAudioViews = entry.getValue();
            pspAudioViews.stopAudio();
        }
        // Clearing after the loop rather than inside it avoids changing the map while its entrySet
        // is being iterated.
        pspAudioViews.clear();
    }

    public void pauseAllAudio()
    {
        for (Map.Entry<Long, PublicNumberAudioView> entry : pspAudioViews.entrySet())
        {
            PublicNumberAudioView pspAudioViews = entry.getValue();
            pspAudioViews.pauseAudio();
        }
    }

    public PublicNumberAudioView getPspAudioView(DisplayMessage_Public message, Context context)
    {
        PublicNumberAudioView audioView = null;

        // A cached view is returned as is, so its data source and listener are not rebuilt for a
        // later request.
        if (pspAudioViews.containsKey(message.getMsgId()))
        {
            audioView = pspAudioViews.get(message.getMsgId());
        }
        else
        {
            audioView = new PublicNumberAudioView(context);
            setAudioViewData(audioView, message);
            audioView.setPlayListener(new AudioPlayListener(message));
            pspAudioViews.put(message.getMsgId(), audioView);
        }
        return audioView;
    }

    private class AudioPlayListener implements PublicNumberAudioView.PlayListener
    {
        DisplayMessage_Public mMessage = null;
        PspMediaFileDownloader download = null;

        public AudioPlayListener(DisplayMessage_Public message)
        {
            mMessage = message;
            // One downloader per listener, reused on every onPrepared callback for this message.
            download = new PspMediaFileDownloader(mMessage);
        }

        @Override
        public void onPrepared(MediaPlayer arg0)
        {
            /**
             * when view is prepared we can tell the download safely start to run download file.
             */
            download.startDownload(false);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp)
        {

        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int precent)
        {

        }
    }

    private void setAudioViewData(PublicNumberAudioView audioView, DisplayMessage_Public message)
    {
        PspMediaFileDownloader download = new PspMediaFileDownloader(message);
        // The local copy is preferred; with no local file, the resource at index 1 of the message
        // is used as the source.
        if (download.targetFileExist())
        {
            audioView.setData(download.getFilePath());
        }
        else
        {
            audioView.setData(message.getResource(1));
        }
    }
}
