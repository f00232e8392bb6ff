/*
 * A full-screen auction form kept as a lazily created singleton. load fills the bitmaps, labels
 * and layout and sets running; the host then calls draw and onTouch each frame, and release clears
 * everything. The user picks an item through setItem, one of three durations, one of two
 * currencies, and a price typed into an Android dialog whose listener writes amount. Submitting
 * sends these through PacketSender and sets busy, which shows a spinner and ignores every touch
 * except close until clearItem resets it.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.PacketSender;
import elnofen.model.PetInfo;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

/**
 * Singleton form for listing one item for auction, with duration, currency and price. Items are
 * picked through ItemPanel, which loadImages configures.
 */
public class AuctionSellView {
	/**
	 * release sets this back to null, so the next getInstance builds a fresh object whose fields
	 * start at their defaults and need load again.
	 */
	private static AuctionSellView instance = null;
	/**
	 * Static gate checked by draw and onTouch, which return at once while it is false; load sets
	 * it last, after every layout value exists.
	 */
	public static boolean running = false;
	private final String[] actionLabels = { "添加", "查看" };
	/**
	 * Layout handed unchanged to ItemPanel.setMenuLayout: one group holding one row with the
	 * values 0 and 1.
	 */
	private final byte[][][] optionTable = { { { 0, 1 } } };
	private PetInfo auctionItem;
	/**
	 * Count taken from the item's stock when it was chosen; updateItem subtracts it from fresh
	 * data, and setItem adds it back to the old item's camp.
	 */
	private int quantity;
	private Animation loadingDialog = null;
	private Bitmap[] buttonBitmaps = null;
	private Bitmap[] buttonPressedBitmaps = null;
	private Bitmap itemIcon = null;
	private Bitmap panelBackground = null;
	private Bitmap bagIcon = null;
	private Bitmap headerBitmap = null;
	/**
	 * Three y boundaries: [2] is screenHeight - 54, set in load; [0] and [1] are recomputed in
	 * every draw.
	 */
	private int[] rowY = null;
	private String[] durationLabels = null;
	private String[] fieldLabels = null;
	private String hint = null;
	private String title = null;
	private int itemHeight;
	/**
	 * Chosen duration index from 0 to 2, sent as-is by the submit request.
	 */
	private byte selectedType;
	/**
	 * Chosen currency index, 0 or 1; handleOptionTouch maps slot 1 to 0 and slot 2 to 1.
	 */
	private int selectedOption;
	private int buttonWidth;
	private int panelWidth;
	private int margin;
	/**
	 * Slot in the duration row under the finger, or -1 for none; it becomes selectedType on
	 * ACTION_UP.
	 */
	private byte hoverType1;
	private byte hoverType2;
	private boolean submitPressed;
	/**
	 * Set while a submit request is pending; it draws the spinner and blocks every touch but
	 * close.
	 */
	private boolean busy;
	/**
	 * Characters per description line, sized for 18 px text; load sets it.
	 */
	private int charsPerLine;
	private int lineCount;
	private int textStart;
	private int textEnd;
	private String[] currencyLabels = null;
	/**
	 * Package-private so AmountClickListener can write the typed price; load resets it to 1.
	 */
	int amount;

	public static AuctionSellView getInstance() {
		if (instance == null)
			instance = new AuctionSellView();
		return instance;
	}

	/**
	 * Bitmaps are loaded once and kept, while ItemPanel is reset to mode 5 on every call. An
	 * exception part way leaves the later bitmaps null and skips the ItemPanel setup.
	 */
	private void loadImages() {
		try {
			if (this.buttonBitmaps == null) {
				this.buttonBitmaps = new Bitmap[2];
				this.buttonBitmaps[0] = DrawHelper.loadImage("alert/6.png");
				this.buttonBitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (this.buttonPressedBitmaps == null) {
				this.buttonPressedBitmaps = new Bitmap[2];
				this.buttonPressedBitmaps[0] = DrawHelper.loadImage("alert/8.png");
				this.buttonPressedBitmaps[1] = DrawHelper.loadImage("alert/9.png");
			}

			if (this.panelBackground == null)
				this.panelBackground = DrawHelper.loadImage("alert/2.png");
			if (this.bagIcon == null) {
				this.bagIcon = DrawHelper.loadImage("bag/6.png");
			}
			ItemPanel.getInstance().initWithMode((byte) 5);
			ItemPanel.getInstance().setTabLabels(this.actionLabels);
			ItemPanel.getInstance().setMenuLayout(this.optionTable);
			ItemPanel.getInstance().setButtonImages(this.buttonBitmaps);
			ItemPanel.getInstance().setBorderTile(this.panelBackground);
			ItemPanel.getInstance().setTabImages(this.buttonPressedBitmaps);
			ItemPanel.getInstance().setCellBackground(this.bagIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The colour -1 is white and -16777216 is black in Android ARGB. The submit button uses the
	 * fourth durationLabels entry as its caption and switches to the pressed bitmap while
	 * submitPressed.
	 */
	private void drawContent(Canvas g, Paint p) {
		p.setTextSize(18F);
		DrawHelper.getInstance().drawShadowText(this.fieldLabels[0], g, p, 10,
				this.rowY[0] - 4, -1, -16777216);
		drawItemInfo(g, p);
		drawOptions(g, p);
		g.drawBitmap(this.buttonBitmaps[(this.submitPressed) ? (byte) 1 : 0],
				(this.panelWidth - this.buttonWidth) / 2, this.rowY[2] + 4, p);
		DrawHelper.getInstance().drawCenteredOutlinedText(this.durationLabels[3],
				(this.panelWidth - this.buttonWidth) / 2, this.rowY[2] + 4,
				this.buttonWidth, this.itemHeight, g, p, -1, -16777216, 0);
	}

	/**
	 * Draws the rule at y1 from x1 to x2 across the full width, then rules at rowY[1] and rowY[2]
	 * across the form only. The header bitmap and the hint sit to the right of the form, and a
	 * vertical edge at panelWidth divides the form from the item panel.
	 */
	private void drawHeader(Canvas g, Paint p, int x1, int y1, int x2, int y2) {
		DialogFrame.getInstance().drawTopEdge(g, p, x1, y1, x2);
		DialogFrame.getInstance().drawTopEdge(g, p, x1, this.rowY[1],
				this.panelWidth);
		DialogFrame.getInstance().drawTopEdge(g, p, x1, this.rowY[2],
				this.panelWidth);
		p.setTextSize(18F);
		g.drawBitmap(this.headerBitmap, this.panelWidth - 2, 42F, p);
		DrawHelper.getInstance().drawCenteredOutlinedText(this.hint,
				this.panelWidth, 46, x2 - this.panelWidth, y1 - 44, g, p, -1,
				-16777216, 0);

		DialogFrame.getInstance().drawLeftEdge(g, p, this.panelWidth, y1, y2);
	}

	private boolean handleAmountButton(int mouseX, int mouseY, int action) {
		// This hit box is the black price rectangle drawn in drawOptions, from x margin + 82 to
		// panelWidth - margin. It reacts only on release.
		if ((action == MotionEvent.ACTION_UP) && (mouseY > this.rowY[1] + 140)
				&& (mouseY < this.rowY[1] + 170)
				&& (mouseX < this.panelWidth - this.margin)
				&& (mouseX > this.margin + 10 + 72)) {
			showPriceDialog();
			return true;
		}
		return false;
	}

	private boolean handleOptionTouch(int mouseX, int mouseY, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if ((mouseY > this.rowY[1] + 20)
					&& (mouseY < this.rowY[1] + this.itemHeight + 60)) {
				// Slot index is (x - margin/2) / (buttonWidth + margin). With margin 20 and
				// buttonWidth 100, x = 150 gives 140 / 120 = 1. Any index above 2 becomes -1.
				this.hoverType1 = (byte) ((mouseX - this.margin / 2) / (this.buttonWidth + this.margin));
				this.hoverType1 = ((this.hoverType1 <= 2) ? this.hoverType1
						: -1);
				return true;
			}
			// Where this band overlaps the duration band, the duration row wins because it is
			// tested first.
			if ((mouseY > this.rowY[1] + 75)
					&& (mouseY < this.rowY[1] + this.itemHeight + 115)) {
				this.hoverType2 = (byte) ((mouseX - this.margin / 2) / (this.buttonWidth + this.margin));
				if (this.hoverType2 > 2)
					this.hoverType2 = -1;
				return true;
			}
			break;
		// A pending duration hover is committed before a currency hover, and only one commit
		// happens per release.
		case MotionEvent.ACTION_UP:
			if (this.hoverType1 != -1) {
				this.selectedType = this.hoverType1;
				this.hoverType1 = -1;
				return true;
			}
			// the first slot of the second row holds no option
			if ((this.hoverType2 != -1) && (this.hoverType2 != 0)) {
				this.selectedOption = (this.hoverType2 - 1);
				this.hoverType2 = -1;
				return true;
			}
		}
		// Any miss, or any other action, clears both hovers so a later release commits nothing.
		this.hoverType1 = -1;
		this.hoverType2 = -1;
		return false;
	}

	private void drawOptions(Canvas g, Paint p) {
		DrawHelper.getInstance().drawShadowText(this.fieldLabels[1], g, p,
				this.margin, this.rowY[1] + 30, -1, -16777216);

		// The three duration buttons sit at x = margin + (buttonWidth + margin) * i. A hovered
		// button shows the pressed bitmap, and the selected one gets white text instead of dark
		// grey.
		for (byte i = 0; i < 3; i = (byte) (i + 1)) {
			g.drawBitmap(this.buttonBitmaps[(this.hoverType1 == i) ? (byte) 1
					: 0], this.margin + (this.buttonWidth + this.margin) * i,
					this.rowY[1] + 40, p);

			DrawHelper.getInstance()
					.drawCenteredOutlinedText(this.durationLabels[i],
							this.margin + (this.buttonWidth + this.margin) * i,
							this.rowY[1] + 40, this.buttonWidth, this.itemHeight,
							g, p,
							(this.selectedType == i) ? -1 : Color.rgb(49, 49, 46),
							-16777216, 0);
		}

		// Currency buttons occupy slots 1 and 2, leaving slot 0 of this row free. This is why
		// handleOptionTouch subtracts 1.
		for (int i = 0; i < 2; i++) {
			g.drawBitmap(this.buttonBitmaps[(this.hoverType2 == i + 1) ? (byte) 1
					: 0], this.margin + (i + 1) * (this.buttonWidth + this.margin),
					this.rowY[1] + 95, p);

			DrawHelper.getInstance()
					.drawCenteredOutlinedText(this.currencyLabels[i],
							this.margin + (i + 1)
									* (this.buttonWidth + this.margin),
							this.rowY[1] + 95, this.buttonWidth, this.itemHeight,
							g, p,
							(this.selectedOption == i) ? -1
									: Color.rgb(49, 49, 46), -16777216,
							0);
		}

		DrawHelper.getInstance().drawShadowText(this.fieldLabels[2], g, p,
				this.margin, this.rowY[1] + 120, -1, -16777216);
		DrawHelper.getInstance().drawShadowText(this.fieldLabels[3], g, p,
				this.margin, this.rowY[1] + 160, -1, -16777216);
		p.setColor(-16777216);
		p.setStyle(Paint.Style.FILL);
		// The black box that handleAmountButton hit-tests; the current amount is drawn inside it.
		g.drawRect(this.margin + 10 + 72, this.rowY[1] + 140, this.panelWidth
				- this.margin, this.rowY[1] + 170, p);
		p.setColor(-1);
		DrawHelper.getInstance().drawShadowText(String.valueOf(amount), g, p,
				this.margin + 20 + 72, this.rowY[1] + 160, -1, -16777216);
	}

	/**
	 * The press zone is anything below rowY[2] within 60 px either side of the centred button.
	 * Leaving the zone on DOWN or MOVE clears the press and returns false, so later handlers still
	 * get the event.
	 */
	private boolean handleSubmitTouch(int mouseX, int mouseY, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if ((mouseY > this.rowY[2])
					&& (mouseX > (this.panelWidth - this.buttonWidth) / 2 - 60)
					&& (mouseX < (this.panelWidth + this.buttonWidth) / 2 + 60)) {
				this.submitPressed = true;
				return true;
			}
			this.submitPressed = false;
			break;
		case MotionEvent.ACTION_UP:
			if (this.submitPressed) {
				// With no item it only shows a message. Otherwise it sets busy before sending, so
				// the spinner appears on the next frame and touches stop until clearItem runs.
				if (this.auctionItem == null) {
					AlertDialog2.getInstance().showMessage((byte) 0, "提示",
							"拍卖物品不能为空");
				} else {
					this.busy = true;
					PacketSender.getInstance().sendRequest(
							this.auctionItem.name, this.quantity, this.amount,
							1, this.selectedType, this.selectedOption);
				}
				this.submitPressed = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the icon at (20, rowY[0] + 40), the quantity in yellow (-256) over its corner, and
	 * modelPath as a caption at x 100. Below these it draws iconPath wrapped into 20 px rows.
	 */
	private void drawItemInfo(Canvas g, Paint p) {
		if (this.auctionItem != null) {
			g.drawBitmap(this.itemIcon, 20F, this.rowY[0] + 40, p);
			DrawHelper.getInstance().drawCenteredOutlinedText(String.valueOf(this.quantity),
					44, this.rowY[0] + 40 + 24, 22, 22, g, p, -256, -16777216,
					0);
			p.setColor(-1);
			p.setTextSize(18F);

			DrawHelper.getInstance().drawShadowText(this.auctionItem.modelPath, g, p,
					100, this.rowY[0] + 60, -1, -16777216);
			// wrap the description into lines of charsPerLine characters
			this.lineCount = (this.auctionItem.iconPath.length()
					/ this.charsPerLine + 1);
			this.textStart = 0;
			this.textEnd = Math.min(this.textStart + this.charsPerLine,
					this.auctionItem.iconPath.length());

			for (int i = 0; i < this.lineCount; i++) {
				DrawHelper.getInstance()
						.drawShadowText(this.auctionItem.iconPath.substring(
								this.textStart, this.textEnd), g, p, 20,
								this.rowY[0] + 120 + i * 20, -1, -16777216);

				this.textStart = this.textEnd;
				this.textEnd = Math.min(this.textStart + this.charsPerLine,
						this.auctionItem.iconPath.length());
			}
		}
	}

	private Animation getLoadingDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new Animation("load", "loading.dat");
		}
		return this.loadingDialog;
	}

	/**
	 * Drops the item without returning quantity to its stock, unlike setItem. It also clears busy,
	 * which stops the spinner and lets touches through again.
	 */
	public void clearItem(byte type) {
		this.auctionItem = null;
		this.itemIcon = null;
		this.busy = false;
	}

	public void draw(Canvas g, Paint p) {
		if (!running)
			return;
		try {
			p.setStyle(Paint.Style.FILL);
			DialogFrame.getInstance().drawDialog(g, p, 0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, true, this.title);
			// Example: a 60 px header on a 480 px screen gives rowY[2] = 426, rowY[0] = 102 and
			// rowY[1] = 102 + 324 / 2 = 264.
			this.rowY[0] = (this.headerBitmap.getHeight() + 42);
			this.rowY[1] = (this.rowY[0] + (this.rowY[2] - this.rowY[0]) / 2);
			drawHeader(g, p, 4, this.rowY[0], GameConstants.screenWidth - 4, this.rowY[2] + 50);
			drawContent(g, p);

			// Drawn after the form, so the item panel, then any overlay, then the spinner cover
			// what lies beneath.
			if (ItemPanel.visible) {
				ItemPanel.getInstance().draw(g, p, this.panelWidth + 4, 70, GameConstants.screenWidth - 4, this.rowY[2] + 50);
			}
			if (OverlayManager.isShowing) {
				OverlayManager.getInstance().draw(g, p);
			}
			if (this.busy)
				getLoadingDialog().draw(g, p, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, 0);
		} catch (Exception e) {
			// Failures are printed only while still running, so a frame that races a release stays
			// silent.
			if (running)
				e.printStackTrace();
		}
	}

	/**
	 * Touch priority runs close, then nothing while busy, then the count dialog, the open
	 * ItemPanel, submit, and finally the visible panel plus options and price.
	 */
	public void onTouch(MotionEvent event) {
		if (!running) {
			return;
		}
		try {
			int mouseX = (int) event.getX();
			int mouseY = (int) event.getY();
			int action = event.getAction();
			// Close is tested before busy, so the form can be left while a request is pending.
			if (DialogFrame.getInstance().isCloseClicked(mouseX, mouseY, action)) {
				release();
			} else if (!this.busy)
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().onTouch(event);
				} else if (ItemPanel.getInstance().open) {
					ItemPanel.getInstance().handleTouch(mouseX, mouseY, action);
				} else if (!handleSubmitTouch(mouseX, mouseY, action)) {
					if (ItemPanel.visible) {
						ItemPanel.getInstance().onTouchEvent(event);
					}
					if (!handleOptionTouch(mouseX, mouseY, action))
						if (!handleAmountButton(mouseX, mouseY, action))
							;
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only data whose name matches the chosen item, ignoring case, is taken. Its camp is lowered
	 * by quantity, so 10 in stock with 3 offered is stored as 7.
	 */
	public void updateItem(PetInfo data) {
		if ((this.auctionItem != null)
				&& (this.auctionItem.name.equalsIgnoreCase(data.name))) {
			data.camp -= this.quantity;
			this.auctionItem = data;
		}
	}

	public void setItem(PetInfo data, Bitmap bm, int count) {
		// A null item, a null bitmap or a count of zero or less is rejected with a message, and
		// the current choice stays.
		if ((data == null) || (bm == null) || (count <= 0)) {
			AlertDialog2.getInstance().showMessage((byte) 0, "提示",
					"物品添加不正确");
		} else {
			// give the previously chosen quantity back before replacing it
			if (this.auctionItem != null) {
				this.auctionItem.camp += this.quantity;
				this.auctionItem = null;
				this.itemIcon = null;
			}

			this.auctionItem = data;
			this.quantity = count;
			this.itemIcon = bm;
		}
	}

	public void load() {
		try {
			loadImages();
			if (this.headerBitmap == null) {
				this.headerBitmap = DrawHelper.loadImage("alert/15.png");
			}
			if (this.fieldLabels == null) {
				this.fieldLabels = new String[] { "拍卖物品", "拍卖时限", "价格模式",
						"拍卖价格" };
			}
			if (this.durationLabels == null) {
				this.durationLabels = new String[] { "2小时", "8小时", "24小时",
						"确定" };
			}
			if (this.currencyLabels == null) {
				this.currencyLabels = new String[] { "银币", "元宝" };
			}
			if (this.hint == null) {
				this.hint = "请 点 选 物 品";
			}
			if (this.title == null) {
				this.title = "物品拍卖";
			}
			if (this.rowY == null) {
				this.rowY = new int[3];
			}
			// Leaves 54 px at the bottom for the submit button row.
			this.rowY[2] = (GameConstants.screenHeight - 54);
			this.buttonWidth = this.buttonBitmaps[0].getWidth();
			this.itemHeight = this.buttonBitmaps[0].getHeight();
			this.amount = 1;
			this.panelWidth = (GameConstants.screenWidth - this.headerBitmap
					.getWidth());
			// Splits the leftover width into four equal gaps around three buttons. For example,
			// panelWidth 600 with 150 px buttons gives (600 - 450) / 4 = 37.
			this.margin = ((this.panelWidth - this.buttonBitmaps[0].getWidth() * 3) / 4);
			// Assumes 18 px per glyph with 20 px padding on each side, so 600 gives 31 characters.
			this.charsPerLine = ((this.panelWidth - 40) / 18);
			this.hoverType1 = -1;
			this.hoverType2 = -1;
			this.busy = false;
			// If any earlier step throws, the catch skips this line and running stays false,
			// leaving draw and onTouch inert.
			running = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires NetGameActivity.instance to exist. The dialog cannot be cancelled, so only the two
	 * buttons close it; the negative listener has an empty body, so cancelling keeps the old
	 * amount.
	 */
	public void showPriceDialog() {
		View view = LayoutInflater.from(NetGameActivity.instance).inflate(
				R.layout.num, null);
		final EditText name = (EditText) view.findViewById(R.id.num);

		AlertDialog.Builder buil = new AlertDialog.Builder(NetGameActivity.instance);
		buil.setTitle("请输入钱数");
		buil.setView(view);
		buil.setPositiveButton("确定", new AmountClickListener(this, name));
		buil.setNegativeButton("取消", new CancelClickListener5(this));
		buil.setCancelable(false);
		buil.show();
	}

	/**
	 * Resets any overlay and item panel still shown, nulls the cached resources and drops the
	 * singleton, so load must run again before the next use.
	 */
	public void release() {
		running = false;
		if (OverlayManager.isShowing) {
			OverlayManager.getInstance().reset();
		}
		if (ItemPanel.visible) {
			ItemPanel.getInstance().release();
		}

		this.auctionItem = null;
		this.buttonBitmaps = null;
		this.buttonPressedBitmaps = null;
		this.itemIcon = null;
		this.panelBackground = null;
		this.bagIcon = null;
		this.headerBitmap = null;
		this.rowY = null;
		this.durationLabels = null;
		this.fieldLabels = null;
		this.hint = null;
		this.title = null;
		instance = null;
	}
}
