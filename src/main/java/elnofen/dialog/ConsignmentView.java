/*
 * A paged singleton list of the player's consignment entries. load sets the layout and labels,
 * sets running and loading, and requests page 1 with sendAction(0, page). The reply arrives
 * through open, which stores the entries, loads an icon for each and clears loading. Entries are
 * laid out in half-screen-wide columns of four rows. A first tap selects an entry and a second tap
 * sends its name. The bottom bar steps back or forward one page, sending a new request and showing
 * the spinner until open runs again.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.PacketSender;
import elnofen.model.TaskInfo;
import elnofen.io.DrawHelper;

public class ConsignmentView {
	private static ConsignmentView instance = null;
	public static boolean running = false;
	private TaskInfo[] items = null;
	/**
	 * Page number starting at 1; the back arrow works only while it is above 1.
	 */
	private int pageIndex;
	private int pageCount;
	private Animation loadingView = null;
	private Bitmap[] arrowBitmaps = null;
	private Bitmap[] itemBitmaps = null;
	private String timeLabel = null;
	private int listTop;
	private int listBottom;
	/**
	 * Starts at 0, so entry 0 counts as selected from the start and its first tap sends at once.
	 * open does not reset it between pages.
	 */
	private byte selectedIndex;
	/**
	 * True while a page request is outstanding; it blocks every touch but close and hides the
	 * empty text.
	 */
	private boolean loading;
	/**
	 * Arrow currently held: 0 for none, 1 for back, 2 for forward. It is committed on release.
	 */
	private byte pageDirection;
	/**
	 * Shared static labels, indexed by an entry's status, so status must be 0 or 1.
	 */
	public static String[] currencyLabels = null;
	private String emptyText = null;
	private String title = null;

	public static ConsignmentView getInstance() {
		if (instance == null)
			instance = new ConsignmentView();
		return instance;
	}

	private void handleItemTouch(int mouseX, int mouseY, int action) {
		// Only action 1 (ACTION_UP) counts, and nothing happens before open has supplied entries.
		if (action != 1 || items == null)
			return;

		// entries are laid out in columns of four rows each
		for (int i = 0; i < items.length; i = (byte) (i + 1)) {
			// The shift binds looser than the subtraction, so row height is (listBottom - listTop)
			// / 4. On an 800x480 screen, entry 5 sits in column 1 at x 420..780 and y 145..220,
			// with bounds exclusive.
			if (mouseX <= i / 4 * (GameConstants.screenWidth >> 1) + 20
					|| mouseY <= this.listTop + i % 4 * (this.listBottom - this.listTop >> 2)
					|| mouseX >= i / 4
							* (GameConstants.screenWidth >> 1) + (GameConstants.screenWidth >> 1) - 20
					|| mouseY >= this.listTop + (i % 4 + 1)
							* (this.listBottom - this.listTop >> 2) - 20)
				continue;

			// a second tap on the selected entry sends it
			if (this.selectedIndex == i) {
				PacketSender.getInstance().sendText(this.items[i].name);
			} else {
				this.selectedIndex = (byte) i;
			}
			return;
		}
	}

	private void drawItem(Canvas g, Paint p, int x1, int y1, int x2, int y2,
			byte i) {
		// A selected entry is tinted white, others near-black. A missing icon is skipped, while
		// the texts are always drawn.
		DialogFrame.getInstance().drawTintedPanel(g, p, x1, y1, x2, y2,
				i == this.selectedIndex ? -1 : Color.rgb(35, 31, 31));

		p.setColor(-1);
		p.setTextSize(16.0F);
		if (this.itemBitmaps[i] != null)
			g.drawBitmap(this.itemBitmaps[i], x1 + 10, y1 + 10, p);
		g.drawText(this.items[i].description, x1 + 70, y1 + 30, p);
		// Remaining time is expireTime minus the current clock, formatted by DrawHelper; it is
		// recomputed every frame.
		g.drawText(
				this.timeLabel
						+ DrawHelper.getInstance().formatDuration(
								this.items[i].expireTime
										- System.currentTimeMillis()), x2 - 170,
				y1 + 30, p);
		g.drawText(currencyLabels[this.items[i].status] + this.items[i].count,
				x1 + 70, y2 - 20, p);
	}

	private void drawItems(Canvas g, Paint p) {
		if (this.items != null) {
			// Uses the same cell geometry as handleItemTouch, so drawn cells and hit areas match.
			// An empty but non-null array draws nothing at all.
			for (byte i = 0; i < this.items.length; i = (byte) (i + 1))
				drawItem(g, p, i / 4 * (GameConstants.screenWidth >> 1) + 20,
						this.listTop + i % 4
								* (this.listBottom - this.listTop >> 2), i / 4
								* (GameConstants.screenWidth >> 1)
								+ (GameConstants.screenWidth >> 1) - 20,
						this.listTop + (i % 4 + 1)
								* (this.listBottom - this.listTop >> 2) - 20, i);
		} else if (!this.loading) {
			p.setTextSize(22.0F);
			DrawHelper.getInstance().drawCenteredOutlinedText(this.emptyText,
					0, 0, GameConstants.screenWidth, GameConstants.screenHeight,
					g, p, -1, -16777216, 0);
		}
	}

	private boolean handlePageTouch(int mouseX, int mouseY, int action) {
		// Every touch below the list is consumed here, even one on neither arrow.
		if (mouseY > this.listBottom) {
			switch (action) {
			case 1:
				if (this.pageDirection != 0) {
					switch (this.pageDirection) {
					case 1:
						this.pageIndex -= 1;
						break;
					case 2:
						this.pageIndex += 1;
					}
					PacketSender.getInstance().sendAction((byte) 0,
							this.pageIndex);
					this.pageDirection = 0;
					this.loading = true;
				}
				break;
			case 2:
			case 0:
				// On an 800 px screen, the back zone is x 200..380 and the forward zone is x
				// 420..600, each live only when there is a page in that direction.
				if ((mouseX < (GameConstants.screenWidth >> 1) - 20)
						&& (mouseX > GameConstants.screenWidth >> 2)
						&& (this.pageIndex > 1)) {
					this.pageDirection = 1;
				} else if ((mouseX > (GameConstants.screenWidth >> 1) + 20)
						&& (mouseX < (GameConstants.screenWidth >> 2) * 3)
						&& (this.pageIndex < this.pageCount)) {
					this.pageDirection = 2;
				} else {
					this.pageDirection = 0;
				}
				break;
			}
			return true;
		}

		// A touch above the bar drops any held arrow, so sliding off it cancels the page change.
		this.pageDirection = 0;
		return false;
	}

	private void drawPageBar(Canvas g, Paint p) {
		g.drawBitmap(
				this.arrowBitmaps[(this.pageDirection == 1) ? (byte) 1 : 0],
				(GameConstants.screenWidth >> 1) - 60 - 27,
				this.listBottom + 11, p);
		// The forward arrow reuses the same 27x27 bitmap drawn through drawTransformedBitmap with
		// transform 2. The back arrow is drawn plain 87 px left of centre.
		DrawHelper.getInstance().drawTransformedBitmap(g,
				this.arrowBitmaps[(this.pageDirection == 2) ? (byte) 1 : 0], 0,
				0, 27, 27, 2,
				(GameConstants.screenWidth >> 1) + 60, this.listBottom + 11, p);

		DrawHelper.getInstance().drawCenteredOutlinedText(
				this.pageIndex + "/" + this.pageCount, 0, this.listBottom,
				GameConstants.screenWidth, 50, g, p, -1, -16777216, 0);
	}

	private Animation getLoadingView() {
		if (this.loadingView == null) {
			this.loadingView = new Animation("load", "loading.dat");
		}
		return this.loadingView;
	}

	private void drawLoading(Canvas g, Paint p) {
		if (this.loading)
			getLoadingView().draw(g, p, GameConstants.screenWidth >> 1,
					GameConstants.screenHeight >> 1, 0);
	}

	public void draw(Canvas g, Paint p) {
		if (!running)
			return;
		try {
			DialogFrame.getInstance().drawDialog(g, p, 0, 0,
					GameConstants.screenWidth, GameConstants.screenHeight,
					true, this.title);
			drawItems(g, p);
			drawPageBar(g, p);
			drawLoading(g, p);
		} catch (Exception e) {
			if (running)
				e.printStackTrace();
		}
	}

	/**
	 * Close is tested first and works even while loading. The page bar gets the event before the
	 * item cells.
	 */
	public void onTouch(MotionEvent event) {
		if (!running)
			return;
		try {
			int mouseX = (int) event.getX();
			int mouseY = (int) event.getY();
			int action = event.getAction();
			if (DialogFrame.getInstance().isCloseClicked(mouseX, mouseY, action)) {
				release();
			} else if (!this.loading && !handlePageTouch(mouseX, mouseY, action)) {
				handleItemTouch(mouseX, mouseY, action);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Page values come straight from the caller. Each icon path is "item/" + reward + "_1.png"; a
	 * failed load is printed and leaves a null slot that drawItem skips. A null task makes the
	 * list show the empty text.
	 */
	public void open(TaskInfo[] task, int index, int count) {
		this.pageIndex = index;
		this.pageCount = count;

		this.items = null;
		this.itemBitmaps = null;
		if (task != null) {
			this.items = task;
			this.itemBitmaps = new Bitmap[this.items.length];
			for (int i = 0; i < this.items.length; i++)
				try {
					this.itemBitmaps[i] = DrawHelper.loadImage("item/"
							+ this.items[i].reward + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		this.loading = false;
	}

	public void load() {
		try {
			if (this.arrowBitmaps == null) {
				this.arrowBitmaps = new Bitmap[2];
				for (byte i = 0; i < this.arrowBitmaps.length; i = (byte) (i + 1)) {
					// Loads mail/6.png and mail/7.png as the normal and pressed arrow.
					this.arrowBitmaps[i] = DrawHelper.loadImage("mail/"
							+ (i + 6) + ".png");
				}
			}
			if (this.timeLabel == null) {
				this.timeLabel = "剩余时间：";
			}
			if (currencyLabels == null) {
				currencyLabels = new String[] { "银币：", "元宝：" };
			}
			if (this.title == null) {
				this.title = "我的寄拍";
			}
			if (this.emptyText == null) {
				this.emptyText = "空";
			}
			this.listTop = 50;
			// The list ends 50 px above the bottom of the screen, leaving the page bar area.
			this.listBottom = (GameConstants.screenHeight - this.listTop);
			this.pageIndex = 1;
			this.pageCount = 1;
			running = true;
			this.loading = true;
			PacketSender.getInstance().sendAction((byte) 0, this.pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulls the shared currencyLabels too, so load must run again before entries are drawn.
	 */
	public void release() {
		running = false;
		this.items = null;
		this.loadingView = null;
		this.arrowBitmaps = null;
		this.itemBitmaps = null;
		this.timeLabel = null;
		currencyLabels = null;
		this.title = null;
		instance = null;
	}
}
