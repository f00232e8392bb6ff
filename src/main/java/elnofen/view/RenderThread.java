/*
 * Runs the game loop: it times each pass, locks the surface canvas, lets GameView shift and draw
 * the frame, posts the canvas, and sleeps to cap the frame rate.
 */
package elnofen.view;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import elnofen.core.GameConstants;

//渲染线程
public class RenderThread extends Thread {

	private SurfaceHolder holder;
	private volatile boolean running;
	final GameView view;

	public RenderThread(GameView parent, SurfaceHolder holder) {
		super();
		view = parent;
		this.holder = holder;
		holder.setFormat(PixelFormat.RGB_565);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			try {
				view.frameStartTime = System.currentTimeMillis();
				// The first pass measures from a last start of 0, so its large gap is clamped to
				// 1000.
				GameView.elapsedTime = (int) (view.frameStartTime - view.lastFrameStartTime);
				// 误差值检测
				if (GameView.elapsedTime < 0) {
					GameView.elapsedTime = 0;
				}
				// 过大时间检测
				if (GameView.elapsedTime > 1000) {
					GameView.elapsedTime = 1000;
				}
				view.lockedCanvas = holder.lockCanvas();
				synchronized (holder) {
					if (view.lockedCanvas != null
							&& GameView.paint != null) {
						// 执行逻辑处理
						view.updateLogic();
						// 清理
						view.disposeScenes();
						// 广义坐标
						view.lockedCanvas.translate(GameView.offsetX,
								GameConstants.selectedIndex
										+ GameView.offsetY);
						// 渲染到窗口
						view.drawFrame();
					}
					view.lastFrameStartTime = view.frameStartTime;
					view.frameTime = System.currentTimeMillis()
							- view.frameStartTime;
					// A frame under 1000 / LEVEL_CAP ms sleeps the rest and reports LEVEL_CAP; a
					// slower one reports 1000 / frameTime, but at least 1. If LEVEL_CAP were 20, a
					// 30 ms frame would sleep 20 ms and an 80 ms frame would report 12.
					if (view.frameTime < 1000 / GameConstants.LEVEL_CAP) {
						GameConstants.MAX_LEVEL = GameConstants.LEVEL_CAP;
						sleep(1000 / GameConstants.LEVEL_CAP
								- view.frameTime);
					} else {
						GameConstants.MAX_LEVEL = (byte) (1000 / view.frameTime < 1 ? 1
								: 1000 / view.frameTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Posting in finally keeps a drawing exception from leaving the surface locked.
				if (view.lockedCanvas != null) {
					holder.unlockCanvasAndPost(view.lockedCanvas);
				}
			}
		}
	}
}
