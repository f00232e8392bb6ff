/*
 * Hosts the game on a SurfaceView. A RenderThread started with the surface calls disposeScenes and
 * drawFrame on every frame, and onTouchEvent passes input to the same scenes.
 * GameConstants.isSavingEnabled picks whether the current Scene or the overlay GameScreen is
 * drawn, and AlertDialog2 is rendered on top in both cases. While GameConstants.isPaused is set,
 * frames are drawn into an offscreen bitmap that is scaled onto the surface, and touch positions
 * are adjusted to match. The static fields let RenderThread read frame state directly.
 */
package elnofen.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.PromptHandler;
import elnofen.data2.ChatChannels;
import elnofen.data2.RoleSession;
import elnofen.data2.TeamPanel;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.GameScreen;
import elnofen.dialog.LoadingScreen;
import elnofen.device.SoundManager;
import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	public static int viewWidth;
	public static int viewHeight;
	public static int offsetX;
	public static int offsetY;
	public static int maxFrameDelta;
	public static Paint paint;
	/**
	 * Milliseconds since the previous frame start, clamped by RenderThread to 0..1000.
	 */
	public static int elapsedTime;
	protected Typeface typeface = Typeface.create(Typeface.SANS_SERIF,
			Typeface.BOLD);
	public Scene currentScene = null;
	public GameScreen overlayScene = null;
	private RenderThread renderThread;
	protected Canvas lockedCanvas;
	PaintFlagsDrawFilter drawFilter = null;
	/**
	 * Milliseconds the last frame's work took, used by RenderThread to cap the frame rate.
	 */
	public static long frameTime;
	long frameStartTime = 0;
	long lastFrameStartTime = 0;
	String label = null;

	Matrix scaleMatrix = null;
	Bitmap offscreenBitmap = null;
	Canvas offscreenCanvas = null;
	Paint offscreenPaint = null;

	public GameView(Context context) {
		super(context);
		getHolder().addCallback(this);
		// 清除背景
		setBackgroundDrawable(null);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		setKeepScreenOn(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		setFocusableInTouchMode(true);

	}

	/**
	 * RenderThread calls this on every frame, so while a scene exists its release runs once per
	 * frame, followed by AlertDialog2's update.
	 */
	public void disposeScenes() {
		if (currentScene != null) {
			currentScene.release();
			AlertDialog2.getInstance().update();
		}
	}

	/**
	 * Shows used over maximum heap in KB, with used being totalMemory minus freeMemory (24 MB
	 * total with 8 MB free prints 16384), and the frame rate that RenderThread measured.
	 */
	public void drawMemoryInfo(Canvas graphics, Paint paint) {
		if (graphics != null && paint != null) {
			paint.setStyle(Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(14);
			graphics.drawText((Runtime.getRuntime().totalMemory() - Runtime
					.getRuntime().freeMemory())
					/ 1024
					+ " / "
					+ Runtime.getRuntime().maxMemory() / 1024,
					GameConstants.screenWidth - 100,
					GameConstants.screenHeight - 60, paint);
			graphics.drawText(GameConstants.MAX_LEVEL + " / S",
					GameConstants.screenWidth - 100,
					GameConstants.screenHeight - 30, paint);
		}
	}

	// 设置场景
	public void setScene(Scene s) {
		// A scene of the same class as the current one is ignored: the current instance is kept
		// and onEnter does not run again. Any non-null argument clears isSavingEnabled, which
		// moves drawing from the overlay back to the current scene and lets touches through again.
		if (s != null) {
			if (currentScene == null || currentScene.getClass() != s.getClass()) {
				if (currentScene != null) {
					currentScene.onExit();
					currentScene = null;
				}
				this.currentScene = s;
				this.currentScene.onEnter();
			}
			GameConstants.isSavingEnabled = false;
		}
	}

	public void drawFrame() {
		this.lockedCanvas.setDrawFilter(drawFilter);
		this.lockedCanvas.drawColor(Color.BLACK);
		// RenderThread has applied this frame's shake already.
		offsetX = 0;
		offsetY = 0;

		if (!GameConstants.isSavingEnabled) {
			GameConstants.bonusCount = (byte) 0;
			if (GameConstants.lastSaveTime != 0) {
				GameConstants.lastSaveTime = 0;
			}
		}
		if (GameConstants.isPaused) {
			this.lockedCanvas.save();
			if (!GameConstants.isSavingEnabled) {
				if (currentScene != null) {
					currentScene.draw(offscreenCanvas, offscreenPaint);
				}
			} else {
				if (overlayScene != null) {
					overlayScene.draw(offscreenCanvas, offscreenPaint);
				}
			}
			AlertDialog2.getInstance().render(offscreenCanvas, offscreenPaint);
			// The offscreen image is scaled evenly by scaleX and placed at (scaleY, scale);
			// onTouchEvent uses the same values.
			scaleMatrix.setScale(GameConstants.scaleX, GameConstants.scaleX);
			this.lockedCanvas.translate(GameConstants.scaleY,
					GameConstants.scale);
			this.lockedCanvas.drawBitmap(offscreenBitmap, scaleMatrix, paint);
			this.lockedCanvas.translate(-GameConstants.scaleY,
					-GameConstants.scale);
		} else {
			// 保存状态
			this.lockedCanvas.save();
			if (!GameConstants.isSavingEnabled) {
				if (currentScene != null) {
					currentScene.draw(this.lockedCanvas, paint);
				}
			} else {
				if (overlayScene != null) {
					overlayScene.draw(this.lockedCanvas, paint);
				}
			}
			AlertDialog2.getInstance().render(this.lockedCanvas, paint);
		}
		// 恢复状态
		this.lockedCanvas.restore();
	}

	/**
	 * Each surface creation builds and loads a new LoadingScreen as the overlay.
	 */
	public void createOverlay() {
		try {
			this.overlayScene = new LoadingScreen();
			this.overlayScene.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 释放资源 */
	public void releaseResources() {
		if (this.currentScene != null) {
			this.currentScene.onExit();
			this.currentScene = null;
		}

		// The offscreen objects are dropped only in scaled mode; surfaceChanged checks each for
		// null, so it builds them again.
		if (GameConstants.isPaused) {
			this.offscreenBitmap = null;
			this.offscreenCanvas = null;
			this.offscreenPaint = null;
		}

		LoginManager.getInstance().clearInstance();
		PromptHandler.getInstance().reset();
		ChatChannels.getInstance().reset();
		RoleSession.getInstance().reset();
		GameData.getInstance().clear();
		TeamPanel.getInstance().clearState();
		AlertDialog2.getInstance().release();
	}

	/**
	 * Called on every frame a critical hit number is drawn: the next frame is drawn shaken by a
	 * few pixels, and drawFrame puts it back.
	 */
	public void onCriticalHit() {
		// Math.random() * 7 truncates to 0..6, so each offset is -3..3 pixels.
		offsetX = (int) (Math.random() * 7) - 3;
		offsetY = (int) (Math.random() * 7) - 3;
	}

	public void onResumeHook() {

	}

	void updateLogic() {

	}

	/**
	 * Back first leaves overlay mode if it is on. Otherwise a state above 3 asks before going to
	 * the menu, state 2 on the menu screen passes to confirmExit, state 3 releases resources and
	 * ends the process, and other states do nothing.
	 */
	public void onBackPressed() {
		if (GameConstants.isSavingEnabled) {
			GameConstants.isSavingEnabled = false;
		} else {
			if (GameConstants.getCurrentState() > 3) {
				showExitDialog();
			} else if (GameConstants.getCurrentState() == 2
					&& currentScene instanceof MenuScreen) {
				((MenuScreen) currentScene).confirmExit();
			} else if (GameConstants.getCurrentState() == 3) {
				NetGameActivity.instance.releaseResources();
				SoundManager.getInstance().stopSound(-1);
				System.exit(0);
			}
		}
	}

	public void showExitDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NetGameActivity.instance);
			builder.setTitle("龙之三国").setMessage("是否退回主菜单?");
			builder.setPositiveButton("是", new ConfirmExitListener(this));
			builder.setNegativeButton("否", new CancelExitListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示主菜单
	public void showMainMenu() {
		// These states reset the network client before the menu scene is set.
		switch (GameConstants.getCurrentState()) {
		case 6:
		case 7:
		case 8:
		case 10:
			NetClient.getInstance().reset();
			break;
		}
		setScene(new MenuScreen());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scaled mode divides by scaleX and then subtracts the drawFrame offsets; otherwise only
		// RenderThread's vertical selectedIndex shift is removed.
		if (GameConstants.isPaused) {
			event.setLocation(event.getX()
					/ GameConstants.scaleX - GameConstants.scaleY,
					event.getY() / GameConstants.scaleX
							- GameConstants.scale);
		} else {
			event.setLocation(event.getX(),
					event.getY() - GameConstants.selectedIndex);
		}
		// Neither scene gets touches in overlay mode or before a current scene exists; otherwise
		// the overlay sees each event before the current scene.
		if (currentScene != null && !GameConstants.isSavingEnabled) {
			if (overlayScene != null) {
				overlayScene.handleTouch(event);
			}
			currentScene.handleTouch(event);
		}
		return true;
	}

	// 更改窗口尺寸
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		boolean resized = NetGameActivity.instance.applyScreenSize(width,
				height);
		// Each offscreen object is built once, at the size applied at that time, so later resizes
		// keep the first bitmap.
		if (resized) {
			if (offscreenBitmap == null) {
				this.offscreenBitmap = Bitmap.createBitmap(
						GameConstants.screenWidth, GameConstants.screenHeight,
						Config.RGB_565);
			}
			if (offscreenCanvas == null) {
				this.offscreenCanvas = new Canvas(this.offscreenBitmap);
			}
			if (offscreenPaint == null) {
				this.offscreenPaint = new Paint();
			}
			if (scaleMatrix == null) {
				scaleMatrix = new Matrix();
			}
			offscreenPaint.setTypeface(typeface);
			offscreenPaint.setAntiAlias(true);
			offscreenCanvas.setDrawFilter(drawFilter);
		}
	}

	// 创建窗口
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			createOverlay();
			// A new thread is made when none exists or the old one has terminated, since a
			// finished Thread cannot be started again.
			if (renderThread != null) {
				if (this.renderThread.getState() != Thread.State.TERMINATED) {
					this.renderThread.setRunning(true);
					this.renderThread.start();
				} else {
					this.renderThread = new RenderThread(this, holder);
					this.renderThread.setRunning(true);
					this.renderThread.start();
				}
			} else {
				this.renderThread = new RenderThread(this, holder);
				this.renderThread.setRunning(true);
				this.renderThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 销毁窗口
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and retries join until it succeeds, so nothing is drawn to the surface
		// after this returns.
		boolean interrupted = true;
		renderThread.setRunning(false);
		while (interrupted) {
			try {
				renderThread.join();
				interrupted = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
