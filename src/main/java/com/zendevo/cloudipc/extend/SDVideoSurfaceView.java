/*
 * Plays back SD-card recordings for a camera handle on a SurfaceView. At start() it picks one of
 * two paths: a MediaCodec hardware decoder that renders straight to the surface, or a software
 * path that copies decoded pixels into a Bitmap and draws it on a locked canvas. Both decode
 * threads loop while the shared running flag is set and sleep 300 ms per pass while paused. They
 * share frameData, playFailCount and the bitmap and rect state with the view. The hardware thread
 * starts a SoftDecodeThread when its decoder fails to start, throws, or stays silent for too long.
 * An AudioPlayThread for the same cameraHandle starts with the video and is joined in stop().
 */
package com.zendevo.cloudipc.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;
import com.zendevo.cloudipc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** SD卡录像回放的播放窗口 */
public class SDVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "SDVideoSurfaceView";

    // 硬解码器有数据输入但无输出的连续次数
    private static int intNoReadTime;

    /**
     * SDK handle read by every decode pass; while it is not positive the threads request no data
     * and sleep 500 ms per pass. It must be set before start() because the audio thread receives
     * it at construction.
     */
    public int cameraHandle = 0;

    private HardDecodeThread hardThread;
    private SoftDecodeThread softThread;
    private AudioPlayThread playbackThread;
    private SurfaceHolder holder;
    /**
     * Canvas locked from the holder on each software-path frame and posted back in that pass's
     * finally block.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * Frame buffer passed to the SDK on each read; null means stopped or reset after a
     * software-path drawing error, and null reads count as empty frames.
     */
    private FrameData frameData;
    private Rect srcRect;
    private Rect dstRect;
    private Handler handler;
    private boolean running = false;
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Set only by updateRects, always to the current view size.
     */
    private int width = 0, height = 0; // 视频画面宽度
    /**
     * Minimum time per software-path frame; for example, with 40 and a pass that took 15 ms to
     * fetch and draw, the thread sleeps 25 ms.
     */
    public int frameDelayMs = 0;
    private boolean paused = false;
    private PlayFailListener playFailListener;

    /**
     * Consecutive empty reads before the fail listener fires; each empty read sleeps 5 ms, so 4000
     * of them take at least 20 seconds.
     */
    private int idleLimit = 4000;
    /**
     * Shared by whichever decode thread is running and reset to zero on every frame that carries
     * data.
     */
    private int playFailCount = 0;

    /**
     * Each entry is tested both as a suffix of the device model and as an exact manufacturer
     * match; any hit disables hardware decoding.
     */
    private String[] hardDecoderFilter = {"HUAWEI P6-T00", "samsung",
            "H60-L01", "Coolpad 8675", "smartisan", "HM 2A"};

    /**
     * Created during field initialisation, so it posts to the Looper of the thread that builds the
     * view; fail callbacks therefore run there, not on a decode thread.
     */
    private Handler mHandler = new Handler();

    public SDVideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }

    public SDVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public SDVideoSurfaceView(Context context) {
        super(context);
        initHolder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Reads the laid-out size, but the rects are only recomputed here once a bitmap exists;
        // before that, the software thread computes them when it allocates its first bitmap.
        viewWidth = getWidth(); // 获取Surface的宽度
        viewHeight = getHeight(); // 获取Surface的高度

        if (bitmap != null) {
            viewWidth = w;
            viewHeight = h;
            updateRects(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Registers this view for surface callbacks. In a constructor the view has not been laid out,
     * so viewWidth and viewHeight start at 0 until surfaceChanged runs.
     */
    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        canvas = new Canvas();
        srcRect = new Rect();
        dstRect = new Rect();

        viewWidth = getWidth(); // 获取Surface的宽度
        viewHeight = getHeight(); // 获取Surface的高度
    }

    /**
     * Clears pause and the fail counter, then chooses the decode path once. An existing thread is
     * kept, so a repeated start() does not spawn a second decoder. Audio is started on either
     * path.
     */
    public void start() {
        paused = false;
        running = true;
        playFailCount = 0;
        if (supportsHardwareDecode()) {
            if (hardThread == null) {
                frameData = new FrameData();
                hardThread = new HardDecodeThread(holder.getSurface());
                hardThread.start();
            }
        } else {
            if (softThread == null) {
                frameData = new FrameData();
                softThread = new SoftDecodeThread();
                softThread.start();
            }
        }
        startPlayback();
    }

    /**
     * The flag is set and the track initialised before the thread starts, so its first pass sees a
     * running, prepared player. An existing audio thread is left as is.
     */
    private void startPlayback() {
        if (playbackThread == null) {
            playbackThread = new AudioPlayThread(cameraHandle);
            playbackThread.running = true;
            playbackThread.initAudioTrack();
            playbackThread.start();
        }
    }

    public void stop() {
        // Clearing running first lets every decode loop fall out before the joins below wait on
        // those threads.
        running = false;

        frameData = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;
        // Retries the join until it returns without being interrupted.
        while (softThread != null) {
            try {
                softThread.join();
                break;
            } catch (InterruptedException e) {
            }
        }
        softThread = null;
        canvas = null;

        // Same join-until-done pattern for the hardware thread, which also stops and releases its
        // MediaCodec on the way out.
        while (hardThread != null) {
            try {
                hardThread.join();
                break;
            } catch (InterruptedException e) {
            }
        }
        hardThread = null;
        stopPlayback();
        // Dropping the listener means callbacks already posted find null and do nothing.
        playFailListener = null;
    }

    /**
     * releaseTrack runs only after a join that returned normally, so the track is released once
     * the audio thread has ended; an interrupted join simply retries.
     */
    private void stopPlayback() {
        if (playbackThread != null) {
            playbackThread.running = false;
            while (true) // 等待音频线程中断结束
            {
                try {
                    playbackThread.join();
                } catch (InterruptedException e) {
                    continue;
                }
                playbackThread.releaseTrack();
                break;
            }
        }
        playbackThread = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    // 暂停播放
    public void pause() {
        // Decode threads poll this flag and idle; audio is paused directly through its thread.
        paused = true;
        if (playbackThread != null) {
            playbackThread.pausePlayback();
        }
    }

    // 继续播放
    public void resume() {
        paused = false;
        if (playbackThread != null) {
            playbackThread.resumePlayback();
        }
    }

    /**
     * Returns -1 when there is no frame buffer, i.e. before start(), after stop(), or after a
     * software-path error.
     */
    public long getFramePTS() {
        return frameData != null ? frameData.pts : -1;
    }

    // 根据原始图像大小计算显示区域坐标
    private void updateRects(int bw, int bh) {
        // width and height take the view size, so the centring offsets below are zero and dstRect
        // covers the whole view. For example, a 1280x720 frame in a 1080x1920 view gives src
        // (0,0,1280,720) and dst (0,0,1080,1920), so the picture is stretched to fill the view.
        width = viewWidth;
        height = viewHeight;
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bw;
        srcRect.bottom = bh;

        dstRect.left = (viewWidth - width) / 2;
        dstRect.top = (viewHeight - height) / 2;
        dstRect.right = dstRect.left + width;
        dstRect.bottom = dstRect.top + height;
    }

    /**
     * ARGB_8888 uses 4 bytes per pixel, so 1920x1080 needs about 8.3 MB. On OutOfMemoryError it
     * asks for garbage collection and returns null instead of throwing.
     */
    private Bitmap allocBitmap(int width, int height) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ex) {
            System.gc();
            System.runFinalization();
            bmp = null;
        }
        return bmp;
    }

    public interface PlayFailListener {
        void onPlayFail();
    }

    public void setOnPlayFail(PlayFailListener listener) {
        playFailListener = listener;
    }

    private class SoftDecodeThread extends Thread {
        private Integer len = new Integer(-1);
        /**
         * Start time of the current pass, used below to pace frames to frameDelayMs.
         */
        private long lastUpdate = 0;

        @Override
        public void run() {
            while (running) {
                // 检测surface是否存在
                while (!holder.getSurface().isValid()) {
                    Logger.error(TAG, "surface\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    // Polls every 5 ms until the surface is valid, ending the thread if stop()
                    // clears running meanwhile.
                    SystemClock.sleep(5);
                    if (!running) {
                        return;
                    }
                }
                if (paused) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Taken before the fetch so the pacing below counts SDK and drawing time together.
                lastUpdate = System.currentTimeMillis();
                // Data is fetched only for a positive cameraHandle. Otherwise the loop waits 500 ms.
                if (SDVideoSurfaceView.this.cameraHandle > 0
                        && frameData != null) {
                    FosSdkJNI.GetVideoPBData(cameraHandle, frameData, 2, len);
                } else {
                    Logger.debug(TAG, "\ufffd\ufffd\ufffd\ufffd------soft----------\ufffd\ufffd\ufffd\ufffd-------------\ufffd\ufffd\ufffd\ufffd------------");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Null buffers and zero-length data are both treated as an idle read.
                if (frameData == null || frameData.data == null
                        || frameData.data.length <= 0) {
                    SystemClock.sleep(5);
                    // After idleLimit consecutive idle reads the counter restarts and one failure
                    // notice is posted, so a long stall raises a notice about every 20 seconds.
                    if (++playFailCount >= idleLimit) {
                        playFailCount = 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playFailListener != null) {
                                    playFailListener.onPlayFail();
                                }
                            }
                        });
                    }
                    continue;
                }
                try {
                    playFailCount = 0;
                    // lockCanvas can return null when the surface is unavailable, which is why the
                    // finally block checks before posting.
                    canvas = holder.lockCanvas();
                    ByteBuffer buf = ByteBuffer.wrap(frameData.data);
                    if (buf != null && buf.capacity() > 0) {
                        // The bitmap is reallocated only when the frame size changes, and the
                        // rects are recomputed for the new size.
                        if (bitmap == null
                                || bitmap.getWidth() != frameData.picWidth
                                || bitmap.getHeight() != frameData.picHeight) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            bitmap = allocBitmap(frameData.picWidth,
                                    frameData.picHeight);
                            updateRects(bitmap.getWidth(), bitmap.getHeight());
                        }
                    }
                    if (bitmap != null) {
                        // copyPixelsFromBuffer throws if the buffer holds fewer than
                        // width*height*4 bytes; that lands in the catch below.
                        bitmap.copyPixelsFromBuffer(buf); // 把颜色数组赋值给bitmap，
                        // Rewinding lets the same wrapped buffer be read again from the start.
                        if (buf != null) buf.rewind();
                        canvas.drawColor(Color.BLACK);// 清空屏幕背景
                        canvas.drawBitmap(bitmap, srcRect, dstRect, null);// 显示图像

                        // Example: frameDelayMs 40 and 12 ms elapsed gives a 28 ms sleep; when the
                        // pass already took longer, there is no sleep.
                        int tempLen = (int) (System.currentTimeMillis() - lastUpdate);
                        if (tempLen < frameDelayMs) {
                            Thread.sleep(frameDelayMs - tempLen);
                        }
                    }
                } catch (Exception e) {
                    // Clearing frameData after an error makes later passes skip the SDK read and
                    // count idle reads until the listener fires.
                    if (frameData != null) {
                        if (frameData.data != null) {
                            frameData.data = null;
                        }
                        frameData = null;
                    }
                    e.printStackTrace();
                } finally {
                    // Posts whatever was drawn, even after an exception, so the canvas lock is
                    // always released.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    /**
     * Needs API 16 or higher, a device outside the filter, and a readable
     * /system/etc/media_codecs.xml. Returns true at the first MediaCodec entry whose name starts
     * with "OMX." but not "OMX.google." (the platform's software codecs); the codec type is not
     * checked. A missing file or any parse error yields false.
     */
    private boolean supportsHardwareDecode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        for (String item : hardDecoderFilter) {
            if (Build.MODEL.endsWith(item)) {
                return false;
            }
            if (Build.MANUFACTURER.equals(item)) {
                return false;
            }
        }
        File file = new File("/system/etc/media_codecs.xml");
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (Exception ex) {
        }
        if (inputStream == null)
            return false;
        XmlPullParserFactory pullParserFactory = null;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (XmlPullParser.START_TAG == parser.getEventType()
                                && "MediaCodec".equals(tagName)) {
                            // Reads the codec name as the tag's first attribute.
                            String codecName = parser.getAttributeValue(0);
                            if (codecName.startsWith("OMX.")
                                    && !codecName.startsWith("OMX.google.")) {
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 硬解码线程，需要硬件支持
    class HardDecodeThread extends Thread {

        /**
         * Surface captured when the thread is built; the decoder renders into it directly, so this
         * path uses no bitmap or canvas.
         */
        private Surface outputSurface;
        private MediaCodec decoder;

        public HardDecodeThread(Surface surface) {
            outputSurface = surface;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // 检测surface是否存在
            while (!holder.getSurface().isValid()) {
                Logger.error(TAG, "surface\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                SystemClock.sleep(5);
                if (!running) {
                    return;
                }
            }

            // The 1920x1080 size only seeds the format; the decoder takes the real dimensions from
            // the stream.
            MediaFormat mf = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
            try {
                decoder = MediaCodec.createDecoderByType("video/avc");
                mf.setInteger(mf.KEY_MAX_INPUT_SIZE, 0);
                // Passing the surface makes releaseOutputBuffer(…, true) draw frames without
                // copying them to Java.
                decoder.configure(mf, outputSurface, null, 0);// 配置解码器
                decoder.start();
            } catch (Throwable re) {
                // Any failure while creating or starting the codec leads to a best-effort stop and
                // release, then hands playback to a new software thread with a fresh frame buffer.
                StackTraceElement[] elements = re.getStackTrace();
                String logStr = "\u04f2\ufffd\ufffd\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ub8ec\ufffd\u043a\ufffd = "
                        + (elements != null && elements[0] != null ? elements[0]
                        .getLineNumber() : 0) + "\ufffd\ufffdException = "
                        + re.getMessage();
                Logger.error(TAG, logStr);
                try {
                    decoder.stop();
                } catch (Throwable ignored) {
                }
                try {
                    if (decoder != null) decoder.release();
                } catch (Throwable ignored) {
                }
                frameData = new FrameData();
                softThread = new SoftDecodeThread();
                softThread.start();
                return;
            }

            // BufferInfo可以取得缓冲区空闲的数据，flags，offsets
            MediaCodec.BufferInfo bufferinfo;
            // ByteBuffer，获取硬件解码器的缓冲区
            ByteBuffer[] inputbuffer = decoder.getInputBuffers();

            // Counts consecutive passes that fed data but got no decoded output.
            intNoReadTime = 0;
            boolean needFallbackDecoder = false;
            while (running) {
                try {
                    if (paused) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // 取得现在编码缓冲区空闲的index
                    int index = decoder.dequeueInputBuffer(0);
                    // Decides whether this pass counts as a frame or as an idle read, and is the
                    // length handed to queueInputBuffer.
                    Integer size = new Integer(0);
                    if (index >= 0) {
                        Integer frameType = new Integer(0);
                        if (cameraHandle > 0 && frameData != null) {
                            // 2 MB is the buffer capacity given to the SDK for one raw frame.
                            FosSdkJNI.GetRawPBData3(cameraHandle, frameData, 2 * 1024 * 1024, size, frameType);
                        } else {
                            Logger.debug(TAG, "\ufffd\ufffd\ufffd\ufffd------hard----------\ufffd\ufffd\ufffd\ufffd-------------\ufffd\ufffd\ufffd\ufffd------------");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // In either branch the dequeued index is queued back below, with length 0
                        // when nothing was read, so no input buffer is held by this loop.
                        if (size > 0) {
                            playFailCount = 0;
                            inputbuffer[index].clear();
                            inputbuffer[index].put(frameData.data, 0, frameData.data.length);
                            // The 60 ms sleep after each fed frame caps input at roughly 16 frames
                            // per second.
                            Thread.sleep(60);
                        } else {// 缓冲区空闲，但是没数据
                            SystemClock.sleep(5);
                            if (++playFailCount >= idleLimit) {
                                playFailCount = 0;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playFailListener != null) {
                                            playFailListener.onPlayFail();
                                        }
                                    }
                                });
                            }
                        }
                        // 把数据传递给队列
                        decoder.queueInputBuffer(index, 0, size, 0, 0);
                    }
                    // A zero timeout makes this poll return immediately rather than block the
                    // feeding loop.
                    bufferinfo = new MediaCodec.BufferInfo();
                    // 取得解码完成的byte数组中缓冲区的r索引
                    int outindex = decoder.dequeueOutputBuffer(bufferinfo, 0);
                    // -1为没有解码
                    if (outindex >= 0) {
                        // true renders the frame to the configured surface and returns the buffer
                        // to the codec.
                        decoder.releaseOutputBuffer(outindex, true);
                        intNoReadTime = 0;
                    } else if (size > 0) {
                        // 已经准备好了数据，但是硬解码器无输出
                        intNoReadTime++;
                        // Example: the 51st consecutive pass with input but no output exceeds 50
                        // and switches to software decoding.
                        if (intNoReadTime > 50) {
                            // 跳出循环，启用软解
                            needFallbackDecoder = true;
                            break;
                        }
                    }
                } catch (Throwable ex) {
                    // Any error inside the loop also ends hardware decoding and triggers the
                    // fallback.
                    StackTraceElement[] elements = ex.getStackTrace();
                    String logStr = "\u04f2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0772\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ub8ec\ufffd\u043a\ufffd = "
                            + (elements != null && elements[0] != null ? elements[0]
                            .getLineNumber() : 0) + "\ufffd\ufffdException = "
                            + ex.getMessage();
                    Logger.error(TAG, logStr);
                    needFallbackDecoder = true;
                    break;
                }
            }
            // Runs on every exit, whether stop() cleared running or the loop broke out for
            // fallback.
            try {
                decoder.stop();
                decoder.release();
            } catch (Throwable ex) {
                Logger.error(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0377\ufffd\u02b1\ufffd\ucce3\ufffd\ufffdException == " + ex.getMessage());
            }
            // The new software thread shares the running flag, so a later stop() ends it as well.
            if (needFallbackDecoder) {
                frameData = new FrameData();
                softThread = new SoftDecodeThread();
                softThread.start();
            }
        }

    }
}
