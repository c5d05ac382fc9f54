/*
 * Plays an animated Movie inside a View. onMeasure fits the movie to the offered width, keeping
 * its aspect ratio, and onLayout centers it. onDraw picks the frame from elapsed uptime, draws it
 * scaled, then asks for the next frame while the view is visible and not paused. setPaused keeps
 * the playback position across a pause by shifting the start time, and setMovie or
 * setMovieResource trigger a fresh measure.
 */
package com.hj.socialface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Method;

public class GifView extends View {
    private Movie movie;
    /**
     * Size chosen in onMeasure; onLayout uses it to center the movie in the view.
     */
    private int measuredHeight, measuredWidth;
    private float movieX;
    private float movieY;
    /**
     * Zero means playback has not started yet; updateMovieTime fills it on the first playing
     * frame.
     */
    private long movieStartTime;
    private int movieTime = 0;
    private volatile boolean paused = false;
    private float scale;
    private boolean visible = true;
    private int resourceId;

    @SuppressLint("NewApi")
    private void invalidateNextFrame() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= 16) {
                try {
                    Method invalidate = GifView.class.getMethod("postInvalidateOnAnimation", null);
                    invalidate.invoke(this);
                } catch (Exception e) {
                }

            } else {
                invalidate();
            }

        }
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Disable hardware acceleration for this view.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        resourceId = -1;
        paused = false;
        // Decode the movie file from the resources
        if (resourceId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(resourceId));
        }
    }

    /**
     * The offsets are in view pixels, so they are divided by scale after the canvas is scaled:
     * with scale 2 and movieX 20 the movie is drawn at 10 movie units, which lands 20 pixels in.
     */
    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        movie.draw(canvas, movieX / scale, movieY / scale);
        canvas.restore();
    }

    /**
     * 计算应该显示的那一帧
     */
    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();

        // 如果是第一次开始播放，则更新开始播放时间
        if (movieStartTime == 0) {
            movieStartTime = now;
        }

        int dur = movie.duration();
        // A zero duration would make the modulo below divide by zero, so 200 ms is used instead.
        if (dur == 0) {
            dur = 200;
        }

        // Example: start 5000, now 7350 and duration 1000 give frame time 350.
        movieTime = (int) ((now - movieStartTime) % dur);
    }

    public Movie getMovie() {
        return movie;
    }

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                invalidateNextFrame();
            } else {
                drawFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
            // With no movie yet, the view keeps requesting redraws until one is set.
            GifView.this.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 700-pixel-wide view holding a 600-pixel-wide movie gets movieX 50.
        movieX = (getWidth() - measuredWidth) / 2.0f;
        movieY = (getHeight() - measuredHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    /**
     * Scales the movie to the available width, keeping its aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            int maxW = MeasureSpec.getSize(widthMeasureSpec);

            // Example: a 200x100 movie offered 600 pixels of width gets scale 3 and a 600x300
            // size; the height spec is not consulted.
            scale = 1f / ((float) movieWidth / (float) maxW);
            measuredWidth = maxW;
            measuredHeight = (int) (movieHeight * scale);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateNextFrame();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateNextFrame();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // requestLayout makes onMeasure recompute the scale and size for the new movie.
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.resourceId = movieResId;
        movie = Movie.decodeStream(getResources().openRawResource(
                this.resourceId));
        requestLayout();
    }

    /**
     * Sets the content of this movie to be the particular frame at time and
     * requests a redraw.
     */
    public void setMovieTime(int time) {
        // While playing, updateMovieTime overwrites this on the next draw, so the chosen frame
        // only stays while paused.
        movieTime = time;
        invalidate();
    }

    /**
     * Sets the playing state of the GIF.
     *
     * @param isPlaying
     *            `true` if the GIF should be paused, `false` if it should play.
     */
    public void setPaused(boolean isPlaying) {
        this.paused = isPlaying;
        if (!isPlaying) {
            // Back-dating the start by movieTime resumes from the paused frame: paused at 350 and
            // resumed at 10000 gives start 9650, so the next frame is 350 again.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }
}
