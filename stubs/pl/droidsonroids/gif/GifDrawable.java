// Stand-in for the android-gif-drawable library (an AAR with native code): an animated GIF drawable decoded with Android's own Movie class.
package pl.droidsonroids.gif;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class GifDrawable extends Drawable implements Animatable {

    private final Movie mMovie;
    private long mStart;
    private boolean mRunning = true;

    /** Reads the GIF at filePath; IOException when the file can't be read or is no GIF. */
    public GifDrawable(String filePath) throws IOException {
        // A null path gives IOException here, whereas the library's constructor throws
        // NullPointerException.
        if (filePath == null) {
            throw new IOException("no gif path");
        }
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] head = new byte[6];
            int n = in.read(head);
            if (n < 6 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
                throw new IOException("not a gif: " + filePath);
            }
        } finally {
            in.close();
        }
        mMovie = Movie.decodeFile(filePath);
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            throw new IOException("gif can't be decoded: " + filePath);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie.height();
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        int duration = mMovie.duration();
        if (mRunning && duration > 0) {
            mMovie.setTime((int) ((now - mStart) % duration));
        }
        Rect b = getBounds();
        canvas.save();
        if (b.width() > 0 && b.height() > 0) {
            canvas.translate(b.left, b.top);
            canvas.scale(b.width() / (float) mMovie.width(), b.height() / (float) mMovie.height());
        }
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (mRunning && duration > 0) {
            invalidateSelf();
        }
    }

    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    public void stop() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Alpha is ignored here, whereas the library applies it to its paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The filter is ignored here, whereas the library applies it to its paint.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
