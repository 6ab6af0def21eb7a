/*
 * Shows a camera's live video on this SurfaceView. If isHardwareDecodeSupported passes, startDraw
 * runs a DecodeThread that feeds raw H.264 from the SDK to a MediaCodec rendering straight onto
 * the surface. Otherwise, or when the codec fails, a RenderThread copies decoded frames into a
 * bitmap and draws it on a locked canvas. Both paths record lastFrameTime and currFlow, which
 * flowResetTask zeroes after three quiet seconds. The first shown frame sends message 1120 to
 * playHandler. stopDraw clears running, joins the threads and resets state so drawing can start
 * again.
 */
package com.zendevo.cloudipc.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.Logger;
import com.yale.homeview.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Must be above 0 for the RenderThread to fetch frames; DecodeThread passes it on as is.
	 */
	public int cameraHandle = 0;
	/** Set while the live view is in front, and while it waits for the camera. */
	public boolean keepAlive = false;
	public boolean connecting = false;

	private SurfaceHolder holder;
	private Canvas canvas;

	private FrameData frameData = null;
	private ByteBuffer frameBuffer = null;

	/**
	 * Both worker threads use it as their loop condition; stopDraw clears it to end them.
	 */
	private boolean running = false;
	private RenderThread renderThread;

	/**
	 * 整个一次播放过程是否是第一帧
	 */
	public boolean firstFrame = true;

	private Bitmap frameBitmap = null;

	public float viewWidth = 0;
	public float viewHeight = 0;

	private Rect picRect, drawRect;
	private float drawWidth = 0;
	private float drawHeight = 0;

	private Handler playHandler;
	private SoundPool soundPool;

	/**
	 * Keeps the surface painted black until the first frame has been shown.
	 */
	private boolean frameHidden = true;

	private DecodeThread decodeThread = null;
	public static Lock lock = new ReentrantLock();

	/**
	 * 以流量计程器的方式来计算播放流量
	 */
	private int currFlow = 0;
	/**
	 * Ring of the last ten flow readings taken by getCurrFlowValue; zero entries are left out of
	 * the average.
	 */
	private int[] flowSamples = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int flowIndex = 0;

	/**
	 * 最后一次获取帧数据(有数据时)的时间
	 */
	public long lastFrameTime = 0;

	public VideoSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  surfaceCreated");
		setDrawingCacheEnabled(true);
	}

	public void setPlayHandler(Handler playHandler) {
		this.playHandler = playHandler;
	}

	public void startDraw() {
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  startDraw");
		// Set before any thread starts, because both loops end at once when it is false.
		running = true;

		if (isHardwareDecodeSupported()) {
			if (decodeThread == null) {
				// If the surface is not valid yet, nothing is started and running stays true.
				if (!holder.getSurface().isValid()) {
					Logger.error("VideoSurfaceView", "surface\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					return;
				}
				decodeThread = new DecodeThread(holder.getSurface());
				decodeThread.start();
			}
		} else {
			// frameData must exist before the thread starts, since the RenderThread only fetches
			// while it is non-null.
			frameData = new FrameData();
			renderThread = new RenderThread();
			renderThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  surfaceChanged");
		// The size from the callback replaces the measured one. The draw rectangle is only
		// recomputed once a bitmap exists; before that the RenderThread computes it on the first
		// frame.
		measureView();
		if (frameBitmap != null) {
			viewWidth = width;
			viewHeight = height;
			updateDrawRect(frameBitmap.getWidth(), frameBitmap.getHeight());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  surfaceDestroyed");
		// Both threads draw on this surface, so they are stopped and joined before it goes away.
		stopDraw();
		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
	}

	public void stopDraw() {
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  stopDraw begin");
		// Clearing running first lets the loops end, so the joins below can return.
		running = false;

		if (frameData != null) {
			frameData.data = null;
			frameData = null;
		}
		if (frameBuffer != null) {
			frameBuffer.clear();
			frameBuffer = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
		}
		frameBitmap = null;
		if (renderThread != null) {
			// 被中断时重试，直到线程结束
			while (true) {
				try {
					renderThread.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}
		renderThread = null;
		canvas = null;

		// The decode thread stops and releases its codec on exit, and the join waits for that.
		if (decodeThread != null) {
			while (true) {
				try {
					decodeThread.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}
		decodeThread = null;
		// resetState also stops the repeating flowResetTask and sets firstFrame again, so the next
		// start reports its first frame once more.
		resetState();
		drawWidth = 0;
		drawHeight = 0;
		if (AppState.currentCamera != null)
			Logger.info("VideoSurfaceView", AppState.currentCamera
					.getName() + "  stopDraw end");
	}

	private void init(Context context) {
		holder = getHolder();
		holder.addCallback(this);
		canvas = new Canvas();
		picRect = new Rect();
		drawRect = new Rect();

		// Up to 5 streams on the ring stream; the shutter sound for takeSnapshot is loaded once
		// here.
		soundPool = new SoundPool(5, AudioManager.STREAM_RING, 5);
		soundPool.load(context, R.raw.paizhao, 1);
		measureView();
	}

	private void measureView() {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
	}

	/**
	 * drawWidth and drawHeight take the full view size, so both offsets are 0 and the whole bitmap
	 * is stretched over the view. Example: a 1280x720 view and a 640x360 frame give picRect
	 * 0,0,640,360 and drawRect 0,0,1280,720.
	 */
	private void updateDrawRect(int width, int height) {
		drawWidth = viewWidth;
		drawHeight = viewHeight;

		picRect.left = 0;
		picRect.top = 0;
		picRect.right = width;
		picRect.bottom = height;
		drawRect.left = (int) (viewWidth - drawWidth) / 2;
		drawRect.top = (int) (viewHeight - drawHeight) / 2;
		drawRect.right = (int) (drawWidth + drawRect.left);
		drawRect.bottom = (int) (drawHeight + drawRect.top);
	}

	public void resetState() {
		frameBitmap = null;

		frameHidden = true;
		firstFrame = true;
		handler.removeCallbacks(flowResetTask);

		if (frameData != null)
			frameData.data = null;
	}

	/**
	 * 获取最近10次采样中非零流量的平均值
	 */
	public int getCurrFlowValue() {
		int result = 0;
		// The index wraps before writing, so slots 0 to 9 are filled in turn.
		if (flowIndex >= 10) {
			flowIndex = 0;
		}
		flowSamples[flowIndex] = currFlow;
		int sum = 0;
		int sumCount = 0;
		for (int i = 0; i < flowSamples.length; i++) {
			if (flowSamples[i] > 0) {
				sum += flowSamples[i];
				sumCount++;
			}
		}
		flowIndex++;
		// Example: samples 100, 0 and 200 with the rest 0 give (100+200)/2 = 150; all zero gives
		// 0.
		result = sumCount == 0 ? 0 : sum / sumCount;
		return result;
	}

	private Handler handler = new Handler();

	Runnable flowResetTask = new Runnable() {
		@Override
		public void run() {
			// lastFrameTime 0 means no frame has come yet, so nothing is reset until one has.
			// After that, 3000 ms without a frame zeroes the flow and every sample.
			if ((lastFrameTime != 0)
					&& (new Date().getTime() - lastFrameTime >= 3000)) {
				currFlow = 0;
				for (int i = 0; i < flowSamples.length; i++) {
					flowSamples[i] = 0;
				}
			}
			// The task reposts itself every 3 s until resetState removes it.
			handler.postDelayed(flowResetTask, 3000);
		}
	};

	class RenderThread extends Thread {
		@Override
		public void run() {

			while (running) {
				if (holder.getSurface().isValid()) {
					try {
						Integer flow = null;
						// new Integer gives the call its own object rather than the shared cached
						// Integer 0.
						if (cameraHandle > 0 && frameData != null) {
							flow = new Integer(0);
							videoResult = FosSdkJNI.GetVideoData2(cameraHandle,
									frameData, 2, flow);
						}
						canvas = holder.lockCanvas();
						// With no new frame the thread waits 15 ms but still draws below,
						// repeating the last picture from frameBuffer.
						if (frameData.data == null || videoResult != 0) {
							SystemClock.sleep(15);
						} else {
							lastFrameTime = new Date().getTime();
							frameBuffer = ByteBuffer.wrap(frameData.data);
							if (frameBuffer != null
									&& frameBuffer.capacity() > 0) {
								// The bitmap is rebuilt only when the frame size changes, and the
								// draw rectangle is recomputed for the new size.
								if ((frameBitmap == null)
										|| (frameBitmap.getWidth() != frameData.picWidth)
										|| (frameBitmap.getHeight() != frameData.picHeight)) {
									if (frameBitmap != null
											&& !frameBitmap.isRecycled())
										frameBitmap.recycle();
									frameBitmap = null;
									frameBitmap = createFrameBitmap(
											frameData.picWidth,
											frameData.picHeight);
									updateDrawRect(frameBitmap.getWidth(),
											frameBitmap.getHeight());
									// This runs only for the first frame of a playback. The frame
									// is shown from now on, the flow reset loop starts, and the
									// bitmap is shared through AppState before message 1120 goes
									// out.
									if ((playHandler != null) && firstFrame) {
										firstFrame = false;
										frameHidden = false;
										handler.post(flowResetTask);
										AppState.cachedBitmap = frameBitmap;
										playHandler
												.sendEmptyMessage(1120);
									}

								}
							}
							currFlow = flow;
							frameData.data = null;
						}

						if (frameBitmap != null && !frameHidden) {
							// ARGB_8888 takes 4 bytes a pixel, so a 640x360 frame needs 921,600
							// bytes in the buffer. The rewind lets the same buffer be copied again
							// when the next pass brings no new frame.
							frameBitmap.copyPixelsFromBuffer(frameBuffer);
							frameBuffer.rewind();
							canvas.drawColor(Color.BLACK); // 清屏
							canvas.drawBitmap(frameBitmap, picRect, drawRect,
									null);
						} else {
							canvas.drawColor(Color.BLACK); // 清屏
						}
					} catch (Exception e) {
						// A failed pass drops its frame data and the loop carries on with the next
						// pass.
						if (frameData != null) {
							if (frameData.data != null) {
								frameData.data = null;
							}
						}
						e.printStackTrace();
					} finally {
						// The canvas is posted even after an error, so the surface is not left
						// locked.
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				} else {
					// Once the surface is no longer valid, the thread ends on its own.
					Logger.error("VideoSurfaceView", "surface\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					return;
				}
			}
		}
	}

	public void takeSnapshot() {
		if (playHandler != null) {
			if (frameBitmap != null) {
				// A copy is handed out because the live bitmap keeps being overwritten by the
				// RenderThread. On the hardware path frameBitmap stays null, so only the message
				// is sent.
				AppState.cachedBitmap = frameBitmap.copy(Bitmap.Config.ARGB_8888,
						false);
				playHandler.sendEmptyMessage(1122);
			} else {
				playHandler.sendEmptyMessage(1122);
			}
			// Plays sound id 1 at full volume on both sides, once, at normal rate.
			soundPool.play(1, 1, 1, 0, 0, 1.0f);
		}
	}

	/** Paints the surface black, so that the last picture of a lost stream no longer shows. */
	public void clearSurface() {
		Canvas blank = holder.lockCanvas();
		if (blank != null) {
			blank.drawColor(Color.BLACK);
			holder.unlockCanvasAndPost(blank);
		}
	}

	/**
	 * 创建视频数据帧bitmap
	 */
	private Bitmap createFrameBitmap(int width, int height) {
		Bitmap bitmap = null;
		try {
			// On OutOfMemoryError a collection is requested and null is returned.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
		}
		return bitmap;
	}

	private void notifyFirstFrame() {
		// Runs once per playback on the hardware path and also marks the current camera as
		// hardware decoded.
		if (firstFrame && playHandler != null) {
			if(AppState.currentCamera != null){
				AppState.currentCamera.setHardwareDecoded(true);
			}
			
			firstFrame = false;
			frameHidden = false;
			handler.post(flowResetTask);
			playHandler
					.sendEmptyMessage(1120);
		}
	}

	/**
	 * 解码/渲染线程
	 */
	private class DecodeThread extends Thread {
		private MediaCodec mediaCodec;
		private Surface surface;

		public DecodeThread(Surface surface) {
			this.surface = surface;
		}

		@Override
		@SuppressLint("NewApi")
		public void run() {

			// The decoder is set up for H.264 at 1920x1080; the stream itself comes from the SDK.
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(
					"video/avc", 1920, 1080);
			try {
				mediaCodec = MediaCodec
						.createDecoderByType("video/avc");
				mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
				mediaCodec.configure(mediaFormat, surface, null, 0);
				mediaCodec.start();

			} catch (Throwable t) {
				// If the codec cannot be created, configured or started, this thread starts the
				// RenderThread itself and ends.
				StackTraceElement[] stackList = t.getStackTrace();
				Logger.error("VideoSurfaceView", "\u04f2\ufffd\ufffd\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ub8ec\ufffd\u043a\ufffd = " + (stackList != null && stackList[0] != null ? stackList[0]
						.getLineNumber() : 0) + "\ufffd\ufffdException = " + t.getMessage());
				if (mediaCodec != null) {
					try {
						mediaCodec.stop();
						mediaCodec.release();
					} catch (Throwable e) {
						// 释放失败时仍切换到软解
					}
				}
				frameData = new FrameData();
				renderThread = new RenderThread();
				renderThread.start();
				return;
			}

			ByteBuffer[] codecInputBuffers = mediaCodec.getInputBuffers();
			// Counts passes where data was fed but no output came back; it starts from zero for
			// each codec.
			stallCount = 0;

			boolean needSoftDecode = false;
			// Each pass reads up to 2 MiB (2,097,152 bytes) of raw data into a new array.
			int maxBufferSize = 2 * 1024 * 1024;
			while (running) {
				try {

					// A timeout of 0 returns at once, with a negative index when no input buffer
					// is free.
					int inputIndex = mediaCodec.dequeueInputBuffer(0);
					Integer inputLen = new Integer(0);
					if (inputIndex >= 0) {

						byte[] data = new byte[maxBufferSize];
						Integer flow = new Integer(0);
						// 数据长度和流量由native层写入这两个对象
						FosSdkJNI.GetRawData2(cameraHandle, data, data.length, inputLen, flow);
						if (inputLen > 0) {
							lastFrameTime = new Date().getTime();
							currFlow = flow;
							ByteBuffer buffer = codecInputBuffers[inputIndex];
							buffer.clear();
							buffer.put(data, 0, inputLen);
						} else {
							SystemClock.sleep(15);
						}
						// The buffer is queued even when no data came, with length 0, so the index
						// goes back to the codec.
						mediaCodec.queueInputBuffer(inputIndex, 0, inputLen, 0, 0);
					}

					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,
							0);

					if (outputIndex >= 0) {
						// true renders the decoded frame onto the surface given at configure time.
						mediaCodec.releaseOutputBuffer(outputIndex, true);
						notifyFirstFrame();
						stallCount = 0;
					} else {
						if (inputLen > 0) {
							// After 51 such passes in a row without output, the codec is given up
							// and software rendering takes over; any output resets the count.
							if (++stallCount > 50) { //切换到软解
								needSoftDecode = true;
								break;
							}
						}
					}
				} catch (Throwable t) {
					StackTraceElement[] stackList = t.getStackTrace();
					Logger.error("VideoSurfaceView", "\u04f2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0772\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ub8ec\ufffd\u043a\ufffd = "+(stackList != null && stackList[0] != null ? stackList[0].getLineNumber() : 0)+"\ufffd\ufffdException = " + t.getMessage());
					needSoftDecode = true;
					break;
				}
			}

			// Runs whether the loop ended because running went false, because of a stall or
			// because of an error.
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Throwable t) {
				Logger.error("VideoSurfaceView", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0377\ufffd\u02b1\ufffd\ucce3\ufffd\ufffdException == " + t.getMessage());
			}

			// The fallback runs only when the loop broke off; after a normal stop no render thread
			// is started.
			if (needSoftDecode) {
				frameData = new FrameData();
				renderThread = new RenderThread();
				renderThread.start();
			}
		}

	}

	private int videoResult = 0;

	private boolean isHardwareDecodeSupported() {
		// MediaCodec exists only from API 16 (Jelly Bean) on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return false;
		}
		// Models whose name ends with a blacklist entry always get software rendering.
		for (String value : modelBlacklist) {
			if (Build.MODEL.endsWith(value)) {
				return false;
			}
		}
		String videoCodecName = null;
		File mediaCodecsFile = new File("/system/etc/media_codecs.xml");
		FileInputStream mediaCodecsStream = null;
		try {
			mediaCodecsStream = new FileInputStream(
					mediaCodecsFile);
		} catch (Exception e) {

		}
		// Without a readable codec list the device is treated as unsupported.
		if (mediaCodecsStream == null) {
			return false;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(mediaCodecsStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG
						&& "MediaCodec".equals(tagName)) {
					// The first attribute of each MediaCodec tag is taken as its name. Any name
					// starting with "OMX." but not "OMX.google." counts, and the last one found is
					// kept.
					String codecName = xmlPullParser.getAttributeValue(0);
					if (codecName.startsWith("OMX.")
							&& !codecName.startsWith("OMX.google.")) {
						videoCodecName = codecName;
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {

		}
		// A parse error stops the scan, but names found before it still count.
		if (videoCodecName != null) {
			return true;
		}

		return false;
	}

	/**
	 * Each entry is matched against the end of Build.MODEL.
	 */
	private String[] modelBlacklist = { "HUAWEI P6-T00" };
	/**
	 * static, so it is shared by every instance.
	 */
	private static int stallCount = 0;
}
