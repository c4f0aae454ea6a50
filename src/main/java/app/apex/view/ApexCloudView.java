/*
 * Composites decoded screen tiles into three screen-sized ARGB bitmaps and copies the result onto
 * the renderer's surface canvas, optionally shifted for a scroll animation. The constructor starts
 * initThread, which builds the paints and bitmaps, so every drawing path joins that thread before
 * touching a canvas. updateFragment queues tile frames for decoding on ParallelExecutor and caches
 * them by bounds; a frame with isUpdate set drains the queued futures into a FrameUpdater that
 * paints the tiles into fragmentBitmap, copies it to displayBitmap and then either fires the
 * pending ScrollTask or posts a redraw of the changed area. createAnimation snapshots
 * displayBitmap into animBitmap and leaves a ScrollTask that waits for that next update, while
 * finishAnimation cancels it. destroy shuts down both executors, clears the bitmaps and recycles
 * them on a separate thread.
 */
package app.apex.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.animate.effect.ClipRect;
import app.animate.effect.Effect;
import app.animate.effect.IcsRenderMessage;
import app.animate.effect.ScrollEffect;
import app.image.AnimationUtil;
import app.image.ScreenCache;
import app.log.ApexTrace;
import app.log.LogConfig;
import app.message.BaseResponse;
import app.message.CsFrame;
import app.message.ImageDataSource;
import app.message.animation.InterpolatorType;
import app.protocol.response.CreateAnimationResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ApexCloudView {

	private static final String TAG = "ApexCloudView";

	/**
	 * Screen 전체 사각 영역/
	 */
	public final Rect screenRect;

	/**
	 * frameCache map /
	 */
	public ConcurrentHashMap<Rect, CsFrame> frameCache = new ConcurrentHashMap<>();

	/**
	 * Render 을 위한 Surface View /
	 */
	public final CloudRenderer surface;

	/**
	 * UI 처리를 위한 Handler /
	 */
	public Handler handler;

	/**
	 * Fragment 가 그려질 Canvas /
	 */
	public Canvas fragmentCanvas;

	/**
	 * Fragment 가 그려질 Bitmap /
	 */
	public Bitmap fragmentBitmap;

	/**
	 * 영역을 지우는 Paint (CLEAR)
	 */
	public Paint clearPaint;

	/**
	 * 그대로 복사하는 Paint (SRC)
	 */
	public Paint srcPaint;

	/**
	 * scale 위한 Paint /
	 */
	public Paint scalePaint;

	/**
	 * animation 을 그리기 위한 Paint /
	 */
	public Paint animPaint;

	/**
	 * 화면에 보여질 Bitmap /
	 */
	public Bitmap displayBitmap;

	/**
	 * 화면에 보여질 Bitmap 을 Canvas 로 /
	 */
	public Canvas displayCanvas;

	/**
	 * Animation 이 그려질 Bitmap /
	 */
	public Bitmap animBitmap;

	/**
	 * Animation 이 그려질 Bitmap 을 Canvas 로 /
	 */
	public Canvas animCanvas;

	/**
	 * Frame 갱신 후 시작할 Animation trigger /
	 */
	public AnimationTrigger animationTrigger;

	/**
	 * 재생 중인 AnimatorSet /
	 */
	public AnimatorSet animatorSet;

	/**
	 * ExecutorService (Thread pool)
	 */
	public ExecutorService workExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Frame decode 용 ParallelExecutor (Thread pool)
	 */
	public ParallelExecutor parallelExecutor = new ParallelExecutor();

	/**
	 * Context /
	 */
	public Context context;

	/**
	 * App 의 id 값 /
	 */
	public String appId = null;

	/**
	 * 준비 완료 플래그 /
	 */
	public boolean prepared = false;

	/**
	 * 애니메이션 재생 플래그 /
	 */
	public boolean animating = false;

	/**
	 * Decoding 중 플래그 /
	 */
	public boolean decoding = false;

	/**
	 * ScreenCacheUtil
	 */
	public ScreenCache screenCache;

	/**
	 * Rendering 관련 Object 초기화 Thread /
	 */
	public Thread initThread;

	/**
	 * 비동기 Executor 에 대한 Result Future 값/
	 */
	public ArrayList<Future<CsFrame>> pendingFutures = new ArrayList<Future<CsFrame>>();

	/**
	 * Animation start 실행 trigger 받기위한 Callback Interface
	 */
	public interface AnimationTrigger {}

	/**
	 * Scroll animation 시작 trigger /
	 */
	public static class ScrollTask implements AnimationTrigger {
		public final ApexCloudView view;
		public final ScrollEffect effect;
		/**
		 * Assigned by createAnimation right after construction, so it carries the request id and
		 * protocol type of the animation request.
		 */
		public CreateAnimationResponse response;

		public ScrollTask(ApexCloudView view, ScrollEffect effect) {
			this.view = view;
			this.effect = effect;
		}

		public void onPrepared() {
			if (LogConfig.logEnabled) {
				Log.d(TAG, " animationStart onPrepared icsScrollData : " + effect);
			}
			// The flag is raised on the calling thread before the starter is posted, so it is
			// already true when the starter later runs on the main looper.
			view.animating = true;
			Handler handler = view.handler;
			// After destroy's cleanup thread sets handler to null, nothing is posted here,
			// although animating stays true.
			if (handler != null) {
				handler.post(new AnimationStarter(this));
			}
		}
	}

	/**
	 * ApexCloudView Constructor
	 */
	public ApexCloudView(final String appId, final Context context, final CloudRenderer surface) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "Constructor appId: " + appId);
		}

		this.appId = appId;
		this.context = context;
		this.surface = surface;

		/* Screen 전체 사각 영역 */
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The full display size in pixels drives every bitmap and the screen cache; for example, a
		// 1080×1920 display gives a screenRect of (0,0,1080,1920).
		screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

		/* UI Thread Handler 생성 */
		handler = new Handler(Looper.getMainLooper());
		/* Thread : Init Thread 생성 */
		initThread = new Thread() {
			@Override
			public void run() {
				initResources();
			}
		};
		// The constructor returns before any paint or bitmap exists, which is why drawFrameImpl,
		// createAnimation, FrameUpdater.run and destroy join initThread first, and why clear
		// null-checks each canvas.
		initThread.start();
	}

	/**
	 * 0~1 의 alpha 값을 0~255 로 변환 /
	 */
	public static int toAlpha(float alpha) {
		// This maps alpha 1.0 to 255; a value above 1.0 counts as 1.0, and negative input gives a
		// negative int.
		return (int) (Math.min(alpha, 1.0F) * 255.0F % 256.0F);
	}

	/**
	 * Animation 상태를 응답으로 전송 /
	 */
	public static void sendAnimationState(ApexCloudView view, CreateAnimationResponse response, int state) {
		// A null response is ignored; otherwise the state is stored and the response goes out
		// through sendResult marked as a success.
		if (response != null) {
			response.setAnimationState(state);
			view.sendResult(response, true);
		}
	}

	/**
	 * 리소스 초기화/
	 */
	private void initResources() {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "initResources start");
		}

		ApexTrace.PerfTracer.InitResources();

		/* Paint 초기화 */
		clearPaint = new Paint();
		// CLEAR zeroes every pixel it touches, whatever was there, which is how clear() wipes each
		// bitmap.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		srcPaint = new Paint();
		// SRC replaces the destination pixels, alpha included, instead of blending, so transparent
		// parts of a tile overwrite older content rather than showing it through.
		srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		scalePaint = new Paint();
		scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		animPaint = new Paint();
		animPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		/* Fragment Bitmap, Canvas 초기화 */
		fragmentBitmap = Bitmap.createBitmap(screenRect.width(), screenRect.height(), Bitmap.Config.ARGB_8888);
		fragmentCanvas = new Canvas(fragmentBitmap);
		/* Display Bitmap, Canvas 초기화 */
		displayBitmap = Bitmap.createBitmap(screenRect.width(), screenRect.height(), Bitmap.Config.ARGB_8888);
		displayCanvas = new Canvas(displayBitmap);
		/* Animation Bitmap, Canvas 초기화 */
		animBitmap = Bitmap.createBitmap(screenRect.width(), screenRect.height(), Bitmap.Config.ARGB_8888);
		animCanvas = new Canvas(animBitmap);

		if (LogConfig.logEnabled) {
			Log.d(TAG, "initResources end");
		}
		// After this log line, initThread is set to null, so later callers see null and skip the
		// join.
		Log.d("[apexCloud v1.39]", "initResources end");

		/* 리소스 초기화 완료 */

		initThread = null;
	}

	/**
	 * 전체 화면 다시 그리기 요청 /
	 */
	public final void postRedraw() {
		// Both fields are read once into locals, so the null check and the post use the same
		// handler even if destroy's thread clears the field in between.
		Rect rect = screenRect;
		Handler uiHandler = handler;
		// An empty screenRect or a null handler (after destroy) means no redraw is posted.
		if (rect != null && !rect.isEmpty() && uiHandler != null) {
			uiHandler.post(new RedrawRunnable(this, rect));
		}
	}

	/**
	 * drawFrame /
	 */
	public final void drawFrame(Rect clipRect, Rect animatedRect, Rect destBounds) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "drawCanvas clipRect : " + clipRect + " | animatedRect " + animatedRect
					+ " | destBounds " + destBounds);
		}
		long startTime = System.nanoTime();
		Log.d("[apexCloud v1.39]", "Frame draw");
		// With debug logging on, the whole screen is drawn first and then the requested clip, so
		// the surface is locked and posted twice per call.
		if (AnimationUtil.isAnyLogEnabled()) {
			drawFrameImpl(screenRect, null, null);
		}
		drawFrameImpl(clipRect, animatedRect, destBounds);
		// Elapsed nanoseconds divided by 1E06 give milliseconds; for example, 16,500,000 ns is
		// reported as 16.5 ms.
		Log.d("[apexCloud v1.39]", "Frame update finished -> consumed="
				+ ((System.nanoTime() - startTime) / 1E06) + " ms");
		if (LogConfig.traceEnabled) {
			LogConfig.trace(TAG);
		}
	}

	/**
	 * drawFrameImpl /
	 */
	public final void drawFrameImpl(Rect clipRect, Rect animatedRect, Rect destBounds) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "drawCanvasImpl clipRect : " + clipRect + " | animatedRect " + animatedRect
					+ " | destBounds " + destBounds);
		}
		// wait initThread
		Thread thread = initThread;
		// If the join is interrupted, drawing goes on; a bitmap that is still null then throws
		// inside the try below, and that exception is only logged.
		if (thread != null) {
			try {
				thread.join();
				if (LogConfig.logEnabled) {
					Log.d(TAG, "drawCanvasImpl initThread join");
				}
			} catch (InterruptedException e) {
			}
		}
		Canvas canvas = null;
		try {
			canvas = surface.lockCanvas(clipRect);
			// A null canvas from lockCanvas skips both the drawing and the unlock.
			if (canvas != null) {
				// The whole locked canvas is wiped to transparent first, so nothing from the
				// previous post shows through.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// The shifted path is used only while animating and when an animatedRect is given;
				// destBounds must then be non-null, or the exception is caught and logged and
				// nothing is drawn.
				if (animating && animatedRect != null) {
					/* 이동된 위치에 display 를 그리고 그 위에 animation 영역을 그림 */
					int left = clipRect.left + animatedRect.left - destBounds.left;
					int top = clipRect.top + animatedRect.top - destBounds.top;
					Rect dest = new Rect(left, top, left + clipRect.width(), top + clipRect.height());
					canvas.drawBitmap(displayBitmap, clipRect, dest, scalePaint);
					// The snapshot from createAnimation is then drawn over the shifted display,
					// with its top-left corner at animatedRect's corner.
					canvas.drawBitmap(animBitmap, animatedRect.left, animatedRect.top, animPaint);
				} else {
					canvas.drawBitmap(displayBitmap, 0.0f, 0.0f, srcPaint);
				}
			}
		} catch (Exception e) {
			if (LogConfig.errorEnabled) {
				Log.d(TAG, " drawCanvasImpl e:", e);
			}
		} finally {
			if (canvas != null) {
				// The unlock is in finally, so a canvas that was locked is still posted when
				// drawing throws.
				surface.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * onPrepared /
	 */
	public void onPrepared(boolean result) {
		Log.d(TAG, "onPrepared : " + result);
		// A false result only stores the flag; no redraw is requested.
		prepared = result;
		if (prepared) {
            ApexTrace.PerfTracer.FinishLogo();
            postRedraw();
		}
	}

	/**
	 * createAnimation /
	 */
	public void createAnimation(ScrollEffect effect) {
	    if(LogConfig.logEnabled) {
	        Log.d(TAG, "createAnimation icsScrollData : " + effect);
	    }
        /* Animator Duration Scale 이 0 이면 1.0 으로 설정 */
        float animatorScale = 1.0f;
        try {
            // Settings.Global exists only from API 17, so older devices keep the default scale of
            // 1.0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                animatorScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
            }
        } catch (Settings.SettingNotFoundException e) {
            if (LogConfig.errorEnabled) {
                Log.e("ComponentConfig", "Could not read Animator Duration Scale setting", e);
            }
        }
        // Only a reading of exactly zero triggers the reset; other values, such as 0.5, are left
        // unchanged.
        if (animatorScale == 0.0f) {
            try {
                if (LogConfig.logEnabled) {
                    Log.d(TAG, "onCreate animatorScale | " + animatorScale);
                }
                AnimationUtil.setAnimatorDurationScale(this.context, 1.0f);
            } catch (Exception e) {
                if (LogConfig.errorEnabled) {
                    Log.d(TAG, "onCreate animatorScale Exception | ", e);
                }
            }
        }
	    // The response is built before the data check, so even the failure reply carries the
	    // request id and protocol type.
	    CreateAnimationResponse response = new CreateAnimationResponse(effect.getRequestId(), effect.getProtocolType());
	    Effect data = effect.getData();
	    // A ScrollEffect without data is rejected without touching the current animation or the
	    // trigger.
	    if(data == null) {
            sendResult(response, false);
            return;
        }

	    // A running animation is ended first, with a null message so that no reply is sent for it.
	    if (animating) {
            finishAnimation( null);
        }
        // State 0 is reported as a success before the snapshot is taken.
        response.setAnimationState(0);
        sendResult(response, true);

        ClipRect clipRect = data.getClip();

        /* 애니메이션 영역 설정 */
        Rect drawRect = new Rect(0, 0, screenRect.width(), screenRect.height());
        // The clip replaces the full-screen default, given as left, top, right and bottom
        // coordinates.
        if (clipRect != null) {
            drawRect.set(clipRect.getLeft(), clipRect.getTop(), clipRect.getRight(), clipRect.getBottom());
        }
        // displayBitmap and animCanvas are created on initThread, so this waits for them; drawRect
        // above has the display's size from screenRect.
        Thread thread = initThread;
        if (thread != null) {
            try {
                thread.join();
                if (LogConfig.logEnabled) {
                    Log.d(TAG, "createAnimation initThread join");
                }
            } catch (InterruptedException e) {
            }
        }
        // animBitmap is wiped entirely, and then only drawRect is copied from displayBitmap, so
        // pixels outside the clip stay transparent.
        animCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        animCanvas.save();
        animCanvas.clipRect(drawRect);
        animCanvas.drawBitmap(displayBitmap, 0, 0, null);
        animCanvas.restore();

        // The task is only stored here; FrameUpdater.run fires it after the next frame update with
        // a non-empty changed area.
        ScrollTask scrollTask = new ScrollTask(this, effect);
        scrollTask.response = response;
        // Any earlier trigger that has not fired yet is replaced.
        animationTrigger = scrollTask;
	}

	/**
	 * finishAnimation /
	 */
	public void finishAnimation(IcsRenderMessage message)
	{
	    // result is never changed below, so the response sent for a non-null message carries
	    // false.
	    boolean result = false;
        if(LogConfig.logEnabled) {
            Log.d(TAG, "finishAnimation icsScrollFinishData: " + message);
        }

        // Dropping the trigger means a ScrollTask still waiting for a frame update will never
        // fire.
        if(animationTrigger != null) {
            animationTrigger = null;
        }
        animating = false;

        // Ending animatorSet is posted to the main looper instead of being called on the current
        // thread; if handler is already null, the set is not ended here.
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(animatorSet != null) {
                        animatorSet.end();
                    }
                }
            });
        }

        // Calls from createAnimation pass null, so no reply is sent for an animation that was
        // replaced.
        if(message != null) {
            BaseResponse baseResponse = new BaseResponse(message.getRequestId(), message.getProtocolType());
            baseResponse.setResult(result);
            surface.sendResult(baseResponse);
        }
	}

	/**
	 * updateFragment /
	 */
	public void updateFragment(CsFrame csFrame) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "updateFragment : " + csFrame );
		}
		if (csFrame != null) {
			// An update frame closes a batch: the queued futures are taken, the list is emptied,
			// and FrameUpdater runs on this thread, so this call can block up to 500 ms for each
			// future.
			if (csFrame.isUpdate) {
				// pendingFutures is a plain ArrayList; it is only added to and cleared from inside
				// this method.
				Future<CsFrame>[] futureArr = (Future<CsFrame>[]) (pendingFutures.toArray(new Future[pendingFutures.size()]));
				pendingFutures.clear();
				FrameUpdater updater = new FrameUpdater(csFrame, futureArr);
				updater.run();
			}
			else {
				// runTask returns null when csFrame.source is null; that frame has nothing to decode
				// and is not queued.
				Future<CsFrame> future = parallelExecutor.runTask(csFrame);
				if (future != null) {
					pendingFutures.add(future);
				}
			}
			// Only tile frames are cached, keyed by their bounds; a later tile with equal bounds
			// replaces the earlier entry.
			if (!csFrame.isUpdate) {
				this.frameCache.put(csFrame.bounds, csFrame);
			}
		}
		else {
			// reset debug canvas
			Canvas canvas = displayCanvas;
			if (LogConfig.logEnabled) {
				Log.d(TAG, "resetDebugCanvas: " + canvas);
			}
			// A null frame copies fragmentBitmap over displayBitmap, which drops any debug
			// outlines drawn straight onto displayCanvas, and then the whole screen is redrawn.
			if (canvas != null) {
				canvas.drawBitmap(fragmentBitmap, 0.0f, 0.0f, srcPaint);
			}

			// flush
			drawFrame(screenRect, null, null);
		}
	}

	/**
	 * clear /
	 */
	public void clear() {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "clear appId: " + appId );
		}

		// Each canvas is null before initThread finishes and after destroy's cleanup thread runs,
		// so each is checked on its own.
		if (fragmentCanvas != null) {
			fragmentCanvas.drawRect(0, 0,
					screenRect.width(), screenRect.height(), clearPaint);
		}
		if (displayCanvas != null) {
			displayCanvas.drawRect(0, 0,
					screenRect.width(), screenRect.height(), clearPaint);
		}
		if (animCanvas != null) {
			animCanvas.drawRect(0, 0,
					screenRect.width(), screenRect.height(), clearPaint);
		}

		// The redraw is only posted here, so on the main looper it runs after the cache has
		// already been emptied.
		postRedraw();

		if (!frameCache.isEmpty()) {
			frameCache.clear();
		}
	}

	/**
	 * destroy /
	 */
	public void destroy() {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "destroy appId: " + appId );
		}
		// shutdown lets already submitted work finish but rejects new tasks, so a later
		// updateFragment tile would throw RejectedExecutionException from submit.
		workExecutor.shutdown();
		parallelExecutor.executor.shutdown();

		setCacheEnabled(false);

		// The join ensures the bitmaps exist before they are cleared and handed to the cleanup
		// thread.
		Thread thread = initThread;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				if (LogConfig.logEnabled) {
					Log.d(TAG, "destroy initThread join");
				}
			}
		}

		// clear() runs while handler is still set, so its redraw can still be posted before
		// handler is set to null.
		clear();

		new Thread() {
			@Override
			public void run() {
				if (LogConfig.logEnabled) {
					Log.d(TAG, "destroy thread appId: " + appId );
				}
				if (LogConfig.logEnabled) {
					Log.d(TAG, "destroy resource start");
				}
				// With handler null, postRedraw, ScrollTask.onPrepared and finishAnimation no
				// longer post anything.
				handler = null;
				clearPaint = null;
				scalePaint = null;

				// Each bitmap is recycled before its field is nulled; any code that is still
				// holding the same Bitmap reference cannot draw it afterwards.
				if (fragmentBitmap != null) {
					fragmentBitmap.recycle();
				}
				fragmentBitmap = null;
				fragmentCanvas = null;
				if (displayBitmap != null) {
					displayBitmap.recycle();
				}
				displayBitmap = null;
				displayCanvas = null;
				if (animBitmap != null) {
					animBitmap.recycle();
				}
				animBitmap = null;
				animCanvas = null;
				if (LogConfig.logEnabled) {
					Log.d(TAG, "destroy resource end");
				}
			}
		}.start();
	}

	public void setCacheEnabled(boolean useCache) {
		if(LogConfig.logEnabled) {
			Log.d(TAG, "notifyStartApp useCache : " + useCache + " | screenCacheUtil:" + this.screenCache );
		}
		// Enabling is idempotent: a second true keeps the existing cache instead of creating a new
		// one.
		if(useCache) {
			if(screenCache == null) {
				screenCache= new ScreenCache(appId, new Point(screenRect.width(), screenRect.height()), 1);
			}
		}
		else {
			if(screenCache != null) {
				// The cache is cleared before the reference is dropped, and a later true builds a
				// fresh one.
				screenCache.clear();
				screenCache = null;
			}
		}
	}

    /**
	 * sendResult /
	 */
	public final void sendResult(BaseResponse baseResponse, boolean result) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "sendResult baseResponse: " + baseResponse );
		}
		// A null response is ignored; otherwise the given flag overwrites any result set earlier.
		if (baseResponse != null) {
			baseResponse.setResult(result);

			surface.sendResult(baseResponse);
		}
	}

	public static void drawDebugRects(ApexCloudView view, Canvas canvas) {

		// Outlines are drawn only when a log level is on and errorLogEnabled is also set.
		if (AnimationUtil.isAnyLogEnabled() && AnimationUtil.errorLogEnabled) {

			/* fragmentInfoList for draw debug rect */
			Collection<CsFrame> csFrames = view.frameCache.values();
			for (CsFrame singleCsFrame : csFrames) {
				if (LogConfig.logEnabled) {
					Log.d(TAG, "drawDebugCanvas: " + singleCsFrame);
				}
				Rect destRect = singleCsFrame.bounds;

				int color = Color.TRANSPARENT;
				if (null != singleCsFrame.imageDataSource) {

					/* ImageDataSource 순서별 debug 색상 */
					switch (singleCsFrame.imageDataSource.ordinal()) {
						case 0:
							color = Color.DKGRAY;
							break;
						case 1:
							color = Color.YELLOW;
							break;
						case 2:
						case 3:
							if (AnimationUtil.verboseLogEnabled) {
								color = Color.BLUE;
							} else {
								color = Color.YELLOW;
							}
							break;
						default:
							break;
					}
				}
				// Outlines go onto whatever canvas is passed in, which is displayCanvas in this
				// file, so they persist until fragmentBitmap is copied over it again.
				view.drawStrokeRect(canvas, destRect, color);
				// After its outline is drawn, each cached frame is switched to LOCAL, so later
				// passes color it by LOCAL's ordinal instead of its original source.
				singleCsFrame.setImageDataSource(ImageDataSource.LOCAL);
			}
		}
	}

	public final Interpolator createInterpolator(InterpolatorType interpolatorType) {
		if (LogConfig.logEnabled) {
			Log.d(TAG, "generateInterpolator interpolatorType: " + interpolatorType);
		}

		Interpolator interpolator = null;
		// A null type throws NullPointerException at the switch, and any type other than the three
		// listed returns null.
		switch (interpolatorType) {
			case linear:
				interpolator = new LinearInterpolator();
				break;
			case accelerate:
				interpolator = new AccelerateInterpolator();
				break;
			case bounce:
				interpolator = new BounceInterpolator();
				break;
			default:
				break;
		}
		return interpolator;
	}

	public void drawStrokeRect(Canvas canvas, Rect rect, int color) {
		// A new Paint is created for every outline.
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);
		// Subtracting 1 keeps the 1-pixel stroke inside the rect; for example, (0,0,100,50) is
		// outlined from 0 to 99 horizontally and from 0 to 49 vertically.
		canvas.drawRect(rect.left, rect.top, rect.right - 1, rect.bottom - 1, paint);
	}

	/**
	 * Frame Updater /
	 */
	public class FrameUpdater implements Runnable {
		public Future<CsFrame>[] futures;
		public CsFrame fragment;

		public FrameUpdater(CsFrame fragment, Future<CsFrame>[] futures) {
			this.fragment = fragment;
			this.futures = futures;
			if (LogConfig.logEnabled) {
				Log.d(TAG, "FrameUpdater csFrames : " + (futures != null ? futures.length : null) + " |" + this);
			}
		}

		@Override
		public void run() {
			// check empty psi frame list
			if (futures == null || futures.length == 0) {
				if (LogConfig.logEnabled) {
					Log.d(TAG, "csFrame is empty" + (futures));
				}
				if (AnimationUtil.isAnyLogEnabled()) {
					drawDebugRects(ApexCloudView.this, displayCanvas);
					postRedraw();
				}
			}
			else {
				if (LogConfig.logEnabled) {
					Log.d(TAG, "FrameUpdater draw start!!");
				}

				// wait initThread
				Thread thread = initThread;
				if (thread != null) {
					try {
						thread.join();
						if (LogConfig.logEnabled) {
							Log.d(TAG, "FrameUpdater initThread join");
						}
					} catch (InterruptedException e) {
					}
				}

				Rect bounds = new Rect();
				try {
					for (Future<CsFrame> future : futures) {
						// A timeout or failed decode throws out of the loop and skips the
						// remaining futures, but tiles already drawn stay drawn and their bounds
						// still count.
						CsFrame singleCsFrame = future.get(500, TimeUnit.MILLISECONDS);

						Rect destRect = singleCsFrame.bounds;
						Bitmap bitmap = singleCsFrame.bitmap;

						fragmentCanvas.save();
						// The clip keeps a bitmap larger than its bounds from spilling outside
						// destRect.
						fragmentCanvas.clipRect(destRect);
						fragmentCanvas.drawBitmap(bitmap, destRect.left,
								destRect.top, srcPaint);
						// The union grows to cover every tile drawn; for example, (0,0,100,100)
						// and (100,0,200,100) give (0,0,200,100), and the first union into the
						// empty Rect simply takes the tile's bounds.
						bounds.union(destRect);
						fragmentCanvas.restore();

						if (LogConfig.logEnabled) {
							Log.d(TAG, "FrameUpdater fragment updated : " + destRect + " | changedRect : "
									+ bounds+ ", hash:" + singleCsFrame.hashcode);
						}
					}
				} catch (Exception e) {
					if (LogConfig.errorEnabled) {
						Log.d(TAG, "FrameUpdater Exception:", e);
					}
				}
				// Returning here skips resetting decoding, the copy to the display and the
				// trigger, so a pending ScrollTask keeps waiting for a later update.
				if (bounds.isEmpty()) {
					if (LogConfig.logEnabled) {
						Log.d(TAG, "FrameUpdater skip draw. no changed rect.");
					}
					return;
				}

				ApexTrace.PerfTracer.FinishDecoding();
				decoding = false;
				// fragment.timestamp is subtracted from System.nanoTime, so the logged time is the
				// time since that value, divided into milliseconds.
				Log.d("[apexCloud v1.39]", "receive&decode: receivedBytes=" 
					+ fragment.dataLength + ", receivedBlocks= " + futures.length + ", imageFormat= "
					+ fragment.imageType + " -> consumed="
					+ ((System.nanoTime() - fragment.timestamp) / 1E06) + " ms");
				if (LogConfig.logEnabled) {
					Log.d(TAG, "run: received image byte : " + futures.length / 1024 + "kb");
				}
				if (LogConfig.logEnabled) {
					Log.d(TAG, "FrameUpdater isStartedAnimation : " +animating);
				}

				// The whole of fragmentBitmap is copied, not just the changed bounds, so the
				// display always matches every tile drawn so far.
				displayCanvas.drawBitmap(fragmentBitmap, 0.0f, 0.0f,
						srcPaint);
				drawDebugRects(ApexCloudView.this, displayCanvas);

				// When a trigger is pending, it takes the place of the dirty-rect redraw; the cast
				// holds because ScrollTask is the only AnimationTrigger created in this file.
				if (animationTrigger != null) {
					if (LogConfig.logEnabled) {
						Log.d(TAG, "FrameUpdater frame updated but not draw animationTrigger : " + animationTrigger);
					}
					((ScrollTask) animationTrigger).onPrepared();
					animationTrigger = null;
				}
				else {
					if (LogConfig.logEnabled) {
						Log.d(TAG, "FrameUpdater frame updated draw: " + bounds + " |" + this);
					}
					// The rect is copied because bounds is emptied right after, while the posted
					// runnable needs its own rect.
					Rect dirtyRect = new Rect(bounds);
					Handler uiHandler = handler;
					if (!dirtyRect.isEmpty() && uiHandler != null) {
						uiHandler.post(new RedrawRunnable(ApexCloudView.this, dirtyRect));
					}
					bounds.setEmpty();
				}
				// The cache is marked complete after the first update that draws changed tiles,
				// and stays marked after that.
				if (screenCache != null && screenCache.cachingComplete == false) {
					if (LogConfig.screenCacheLogEnabled) {
						Log.d("ScreenCacheUtil", "setCompleteCaching  : " + true);
					}
					screenCache.cachingComplete = true;
				}
			}
		}
	}

	public class ParallelExecutor {

		public final ExecutorService executor;
		public final ApexCloudView owner = ApexCloudView.this;

		{
			// With one thread, submitted decodes run one at a time in the order they arrive.
			int threadCount = 1;
			executor = Executors
					.newFixedThreadPool(threadCount);

			if (LogConfig.logEnabled) {
				Log.d(TAG, "#ParallelExcutorService : " + threadCount);
			}
		}

		public Future<CsFrame> runTask(CsFrame csFrame) {
			if (LogConfig.logEnabled) {
				Log.d(TAG, "#ParallelExcutorService csFrame:" + csFrame);
			}

			// A frame without source gets no task, and the null return tells updateFragment not to
			// queue it.
			if (csFrame.source == null) {
				return null;
			}
			// The returned future is what FrameUpdater later waits on, for up to 500 ms.
			return executor.submit(new FrameDecodeTask(this, csFrame));
		}
	}

}
