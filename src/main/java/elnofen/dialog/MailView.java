/*
 * Shows the full-screen mail dialog as a singleton with three modes: a paged list of mail rows
 * (STATE_LIST), a compose form (STATE_COMPOSE) and a single-mail view (STATE_VIEW). openSend and
 * openCompose load the bitmaps and labels, work out the layout edges and switch mode through
 * setState, which requests the current page or builds the compose regions. Requests go out through
 * MapRequests and WorldRequests and set loading. While loading is set, draw shows a spinner and
 * onTouch ignores mode touches. setMailList, openView, markRead and hideWaiting clear it again.
 * draw and onTouch dispatch on mode, but the item panel, friend list and overlay take precedence
 * when shown. recycle drops all state and the singleton itself.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Region.Op;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.battle.sprite.Animation;
import elnofen.core.GameConstants;
import elnofen.data2.MapRequests;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.model.MapData2;
import elnofen.model.PetInfo;
import elnofen.model.SkillData2;

/**
 * All state lives in one instance that getInstance shares, so every draw and touch call works on
 * the same mode, page, selection and form fields.
 */
public class MailView {

	// Singleton
	private static MailView instance = null;

	/**
	 * draw and onTouch do nothing while this is false; openCompose and openSend set it and recycle
	 * clears it.
	 */
	public static boolean visible = false;

	/**
	 * The mode values double as indexes into titles and actionLabels, so they must stay 0, 1 and 2
	 * in that order.
	 */
	private final static byte STATE_LIST = 0;

	private final static byte STATE_COMPOSE = 1;

	private final static byte STATE_VIEW = 2;

	/**
	 * Created on first use by getLoadingDialog and released by recycle.
	 */
	private Animation loadingDialog = null;

	/**
	 * Compose-form rectangles in absolute screen pixels: 0 recipient, 1 subject, 2 content, 3
	 * attached silver, 8 attached yuanbao beside it, 4 to 6 the three item slots, 7 pay silver and
	 * 9 pay yuanbao beside it. drawCompose and handleRegionTap both index them this way.
	 */
	private Rect[] regions = null;

	/**
	 * Index 0 is the normal button image and 1 the pressed one; the size of index 0 also sets
	 * every button hit box and bottomEdge.
	 */
	private Bitmap[] buttonBitmaps = null;

	/**
	 * Eight images loaded as mail/0.png to mail/7.png; drawItemRow indexes them by a row's y
	 * value, by 2 and 3, and by flags + 4, and drawSendView uses index 6 for the page arrows.
	 */
	private Bitmap[] mailIcons = null;

	/**
	 * One icon per entry of itemInfos in view mode; a slot stays null when its image failed to
	 * load.
	 */
	private Bitmap[] itemIcons = null;

	/**
	 * These three images are only handed to ItemPanel by loadImages.
	 */
	private Bitmap[] alertIcons = null;

	private Bitmap alertBitmap = null;

	private Bitmap bagBitmap = null;

	/**
	 * One row of button captions per mode: three for the list and two each for compose and view.
	 */
	private String[][] actionLabels = null;

	/**
	 * View-mode row labels; the index of each label selects its case in drawItemView's switch, so
	 * order matters.
	 */
	private String[] sendLabels = null;

	/**
	 * Compose-form labels; index 8 serves both yuanbao fields.
	 */
	private String[] fieldLabels = null;

	private String[] titles = null;

	private String[] defaultTexts = null;

	private String friendListTitle = null;

	/**
	 * Passed to ItemPanel by loadImages together with buttonStates as its tab and menu setup.
	 */
	private final String[] buttonLabels = { "添加", "移除", "查看" };

	private final byte[][][] buttonStates = { { { 0, 2 } }, { { 1, 2 } } };

	/**
	 * Rows of the current page. drawSendView puts rows 0 to 5 in the left column and later rows in
	 * the right column.
	 */
	private MapData2[] mailItems;

	private SkillData2[] itemInfos;

	/**
	 * The four layout edges are set by openCompose and openSend. The list lies between topMargin
	 * and bottomEdge, and the bottom buttons lie below bottomEdge.
	 */
	private int leftMargin;

	private int topMargin;

	/**
	 * Page numbers start at 1; setMailList keeps pageCount at least 1.
	 */
	private int currentPage;

	private int pageCount;

	public boolean loading;

	private int rightEdge;

	private int bottomEdge;

	/**
	 * Three attachment slots, created in addAttachment and indexed by selectedAttach.
	 */
	private IconEntry[] attachments;

	/**
	 * Top-left corner of each item icon in view mode. drawItemView writes it while drawing, and
	 * handleIconTap uses it for hit tests, so taps match the last frame drawn.
	 */
	private int[][] itemPositions = null;

	/**
	 * Index into mailItems of the highlighted row; drawItemView and the list actions read the row
	 * at this index.
	 */
	private byte selectedIndex;

	/**
	 * Byte copy of mailItems.length, 0 when no list has arrived.
	 */
	private byte itemCount;

	/**
	 * Starts at 0, the list mode, on a fresh instance, so a first setState(STATE_LIST) changes
	 * nothing.
	 */
	private byte mode;

	/**
	 * The attachment slot (0 to 2) that the item picker, details popup, addAttachment and
	 * clearAttachment act on.
	 */
	public byte selectedAttach = 0;

	/**
	 * Each pressed flag is set while a DOWN or MOVE lies on its button, cleared otherwise, and
	 * acted on at the following UP.
	 */
	private boolean sendPressed;

	private boolean sendButtonPressed;

	private boolean sendPressedRight;

	private boolean decPressed;

	private boolean incPressed;

	private boolean attachPressed;

	private boolean backPressed;

	private boolean replyPressed;

	private boolean headerPressed;

	/**
	 * Top-left corner where drawCompose places the item details popup, set from the tapped slot in
	 * handleRegionTap.
	 */
	public int attachX;

	public int attachY;

	/**
	 * Set by handleRegionTap before showNumberInput and chooses its hint: 0 attached silver, 1 pay
	 * silver, 2 attached yuanbao, 3 pay yuanbao.
	 */
	byte inputKind = 0;

	/**
	 * Set by handleRegionTap before showTextInput and chooses its hint: 0 recipient, 1 subject, 2
	 * content.
	 */
	byte numberKind = 0;

	/**
	 * The form fields are shared by the compose and view modes: openView fills them from a
	 * received mail and resetFields clears them on entering compose.
	 */
	String recipient = null;

	String theme = null;

	String content = null;

	int attachSilver = 0;

	int attachYuanbao = 0;

	int paySilver = 0;

	int payYuanbao = 0;

	/**
	 * Horizontal shift of the selected row's scrolling text; drawClippedText updates it on every
	 * frame.
	 */
	public int scrollOffset = 0;

	private int textWidth = 0;

	private boolean textScrolling = false;

	/**
	 * Compose region touched at the last DOWN, or -1 when none; drawCompose outlines it in red.
	 */
	private byte pressedRegion = -1;

	/**
	 * The instance is built lazily. recycle sets it back to null, so the next call starts from
	 * default field values.
	 */
	public static MailView getInstance() {
		if (instance == null)
			instance = new MailView();
		return instance;
	}

	/**
	 * Does nothing when the mode is already state, so re-entering the same mode neither requests
	 * the page again nor clears the form.
	 */
	private void setState(byte state) {
		if (this.mode != state) {
			switch (state) {
			case STATE_LIST:
				this.selectedIndex = 0;

				// The list is requested here and stays empty of new data until the server answer
				// reaches setMailList, which clears loading.
				MapRequests.getInstance().sendMap(this.currentPage);

				this.loading = true;
				break;
			case STATE_COMPOSE:
				// Reconfigures the shared ItemPanel each time compose is entered, because other
				// screens may have set it up differently.
				loadImages();

				this.pressedRegion = -1;

				if (fieldLabels == null) {
					fieldLabels = new String[] { "收件人：", "主题：", "内容：",
							"附件银币：", "物品：", "需付银币：", "添加", "点击输入", "元宝：", };
				}

				// Built only once per instance; recycle drops them, and they are built again on
				// the next compose.
				if (this.regions == null) {
					this.regions = new Rect[10];

					this.regions[0] = new Rect(150, 50, 410, 75);
					this.regions[1] = new Rect(150, 85, 546, 110);
					this.regions[2] = new Rect(150, 120, 546, 250);

					this.regions[3] = new Rect(150, 260, 300, 285);
					this.regions[8] = new Rect(360, 260, 546, 285);

					this.regions[4] = new Rect(150, 295, 197, 342);
					this.regions[5] = new Rect(218, 295, 265, 342);
					this.regions[6] = new Rect(286, 295, 333, 342);

					this.regions[7] = new Rect(150, 352, 300, 377);
					
					this.regions[9] = new Rect(360, 352, 546, 377);
				}

				// Clears recipient as well, so a caller that wants a preset recipient must set it
				// after this call, as openCompose does.
				resetFields();

				break;
			default:
				break;
			}

			// The mode is updated only after the setup above, so the entry code still sees the
			// previous mode.
			this.mode = state;
		}
	}

	/**
	 * List-mode touch chain: each handler is tried in turn and the first that returns true ends
	 * it. A handler that misses still clears its own pressed flag, so a button stays lit only
	 * while the finger is on it. handleItemTap runs last.
	 */
	private void handleTouchAt(int x, int y, int action) {
		if (handleAddPress(x, y, action)) {

		} else if (handleCancelPress(x, y, action)) {

		} else if (handleSendPress(x, y, action)) {

		} else if (handleDecPress(x, y, action)) {

		} else if (handleIncPress(x, y, action)) {

		} else if (handleItemTap(x, y, action)) {

		}
	}

	/**
	 * Draws the compose form: translucent boxes for every region, labels to the left at leftMargin
	 * + 70, current values or placeholder text inside, the send and back buttons, and then any
	 * picker, details popup, friend list or overlay on top.
	 */
	private void drawCompose(Canvas canvas, Paint p, int left, int top,
			int right, int bottom) {
		if (this.regions != null) {
			p.setStyle(Style.FILL);
			p.setAlpha(130);
			p.setColor(Color.rgb(35, 31, 31));
			for (int z = 0; z < this.regions.length; z++) {
				canvas.drawRect(this.regions[z].left, this.regions[z].top,
						this.regions[z].right, this.regions[z].bottom, p);
			}

			// The outline pass runs after the fill pass so the borders, including the red one for
			// the pressed region, sit above every fill.
			p.setStyle(Style.STROKE);
			p.setAlpha(100);
			for (int z = 0; z < this.regions.length; z++) {
				p
						.setColor(this.pressedRegion == z ? Color.RED
								: Color.WHITE);

				canvas.drawRect(this.regions[z].left, this.regions[z].top,
						this.regions[z].right, this.regions[z].bottom, p);
			}

			p.setAlpha(0xFF);
			p.setTextSize(16);
			p.setStyle(Style.FILL);

			// The header button sits 20 px right of the recipient box and 8 px above it;
			// handleHeaderPress uses a slightly wider box around it.
			canvas
					.drawBitmap(
							this.buttonBitmaps[this.headerPressed ? 1 : 0],
							this.regions[0].right + 20,
							this.regions[0].top - 8, p);

			DrawHelper.getInstance().drawCenteredOutlinedText(
					this.friendListTitle, this.regions[0].right + 20,
					this.regions[0].top - 8, 111, 41, canvas, p, Color.WHITE,
					Color.BLACK, 0);

			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[0],
					canvas, p, this.leftMargin + 70, this.regions[0].top + 18,
					Color.WHITE, Color.BLACK);

			// Entry
			DrawHelper.getInstance().drawShadowText(
					this.recipient == null ? this.defaultTexts[0]
							: this.recipient, canvas, p, regions[0].left + 10,
					regions[0].top + 18, Color.WHITE, Color.BLACK);

			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[1],
					canvas, p, this.leftMargin + 70, this.regions[1].top + 18,
					Color.WHITE, Color.BLACK);

			// Entry
			DrawHelper.getInstance().drawShadowText(
					this.theme == null ? this.defaultTexts[0] : this.theme,
					canvas, p, regions[1].left + 10, regions[1].top + 18,
					Color.WHITE, Color.BLACK);

			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[2],
					canvas, p, this.leftMargin + 70, this.regions[2].top + 18,
					Color.WHITE, Color.BLACK);

			// Wraps content by character count, assuming about 16 px per character at text size
			// 16. With the fixed region 2 this gives (546 - 150 - 20) / 16 = 23 characters per
			// line and (250 - 120 - 10) / 20 = 6 lines. A 50-character text needs 50 / 23 + 1 = 3
			// lines: characters 0-22, 23-45 and 46-49. Text beyond 6 lines is not drawn.
			if (this.content != null) {
				final int charsPerLine = (regions[2].right - regions[2].left - 20)
						/ 16;
				final int linesNeeded = (this.content.length() / charsPerLine) + 1;
				final int linesAvailable = (regions[2].bottom
						- regions[2].top - 10)
						/ 20;
				final int lines = (linesNeeded > linesAvailable) ? linesAvailable
						: linesNeeded;
				int leftChar = 0;
				int rightChar = leftChar + charsPerLine;

				for (int z = 0; z < lines; z++) {
					final String line = this.content.substring(leftChar, Math.min(
							this.content.length(), rightChar));

					// Entry
					DrawHelper.getInstance().drawShadowText(line, canvas, p,
							regions[2].left + 10,
							regions[2].top + 21 + (z * 20), Color.WHITE,
							Color.BLACK);

					// rightChar is capped at the text length, so leftChar never passes the end and
					// substring stays in range; a trailing line can come out empty.
					leftChar = rightChar;
					rightChar = Math.min(this.content.length(), rightChar
							+ charsPerLine);
				}
			} else {
				// Entry
				DrawHelper.getInstance().drawTextInRect(this.defaultTexts[0],
						this.regions[2], canvas, p, 0);
			}

			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[3],
					canvas, p, this.leftMargin + 70, this.regions[3].top + 18,
					Color.WHITE, Color.BLACK);

			// Entry
			DrawHelper.getInstance().drawShadowText(
					String.valueOf(this.attachSilver), canvas, p,
					regions[3].left + 10, regions[3].top + 18, Color.WHITE,
					Color.BLACK);

			
			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[8],
					canvas, p, this.regions[8].left - 50, this.regions[8].top + 18,
					Color.WHITE, Color.BLACK);

			// Entry
			DrawHelper.getInstance().drawShadowText(
					String.valueOf(this.attachYuanbao), canvas, p,
					regions[8].left + 10, regions[8].top + 18, Color.WHITE,
					Color.BLACK);
			
			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[4],
					canvas, p, this.leftMargin + 70, this.regions[4].top + 18,
					Color.WHITE, Color.BLACK);

			// Slots 0 to 2 map to regions 4 to 6; a filled slot shows its icon with the count in
			// yellow near the lower right, and an empty one shows the add placeholder.
			for (int x = 0; x < 3; x++) {
				if (this.attachments != null && this.attachments[x] != null) {
					canvas.drawBitmap(this.attachments[x].icon, regions[x + 4].left, regions[x + 4].top, p);

					p.setColor(Color.YELLOW);

					canvas.drawText(String.valueOf(this.attachments[x].count),
							regions[x + 4].right - 20, regions[x + 4].bottom - 6, p);
				} else {
					p.setColor(Color.WHITE);

					DrawHelper.getInstance().drawTextInRect(
							this.defaultTexts[1], regions[x + 4], canvas, p, 0);
				}
			}

			// Label
			DrawHelper.getInstance().drawShadowText(this.fieldLabels[5],
					canvas, p, this.leftMargin + 70, this.regions[7].top + 18,
					Color.WHITE, Color.BLACK);

			// Entry
			DrawHelper.getInstance().drawShadowText(
					String.valueOf(this.paySilver), canvas, p,
					regions[7].left + 10, regions[7].top + 18, Color.WHITE,
					Color.BLACK);
			
			if (regions.length > 9) {
				// Label
				DrawHelper.getInstance().drawShadowText(this.fieldLabels[8],
						canvas, p, this.regions[9].left - 50, this.regions[9].top + 18,
						Color.WHITE, Color.BLACK);

				// Entry
				DrawHelper.getInstance().drawShadowText(
						String.valueOf(this.payYuanbao), canvas, p,
						regions[9].left + 10, regions[9].top + 18, Color.WHITE,
						Color.BLACK);
			}

			// The send button is drawn at leftMargin + 40 and the back button mirrors it from the
			// right edge; handleTouch's hit bands extend 20 px either side of each.
			canvas.drawBitmap(this.buttonBitmaps[this.replyPressed ? 1 : 0],
					this.leftMargin + 40, bottom - this.buttonBitmaps[0].getHeight()
							- 20, p);

			DrawHelper.getInstance().drawCenteredOutlinedText(
					this.actionLabels[this.mode][0], this.leftMargin + 40, bottom
							- this.buttonBitmaps[0].getHeight() - 20,
					this.buttonBitmaps[0].getWidth(),
					this.buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
					Color.BLACK, 0);

			canvas.drawBitmap(this.buttonBitmaps[this.backPressed ? 1 : 0],
					GameConstants.screenWidth - this.leftMargin - 40
							- this.buttonBitmaps[0].getWidth(), bottom
							- this.buttonBitmaps[0].getHeight() - 20, p);

			DrawHelper.getInstance().drawCenteredOutlinedText(
					this.actionLabels[this.mode][1],
					GameConstants.screenWidth - this.leftMargin - 40
							- this.buttonBitmaps[0].getWidth(),
					bottom - this.buttonBitmaps[0].getHeight() - 20,
					this.buttonBitmaps[0].getWidth(),
					this.buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
					Color.BLACK, 0);

			// The item picker is drawn at a fixed 200..600 box with its close image at (560, 54),
			// which matches the close hit box that onTouch checks.
			if (ItemPanel.visible) {
				DialogFrame.getInstance().drawPanel(canvas, p, 200, 50, 600,
						480);

				ItemPanel.getInstance().draw(canvas, p, 204, 50, 596, 476);

				canvas.drawBitmap(
						DialogFrame.getInstance().closeBitmap,
						560, 54,
						p);
			} else if (ItemPanel.getInstance().open) {
				// With the details popup open, the chosen slot gets a frame 4 px outside it, and
				// the method returns so the friend list and overlay are not drawn this frame.
				canvas.drawBitmap(ItemPanel.getInstance().selectedFrame,
						this.regions[this.selectedAttach + 4].left - 4,
						this.regions[this.selectedAttach + 4].top - 4, p);

				ItemPanel.getInstance().drawDetails(canvas, p, this.attachX,
						this.attachY,
						this.attachX + ItemPanel.getInstance().panelWidth,
						this.attachY + ItemPanel.getInstance().panelHeight);

				return;
			}

			if (FriendListPanel.visible) {
				FriendListPanel.getInstance().draw(canvas, p);
			}

			// A shown overlay cancels the spinner, so it is not drawn over the overlay.
			if (OverlayManager.isShowing) {
				this.loading = false;

				OverlayManager.getInstance().draw(canvas, p);
			}
		}
	}

	/**
	 * Draws one list row: a tinted background that is white when selected, the mailIcons[y] image
	 * at the left, up to three status icons packed against the right edge, and the scrolling
	 * name<text> label between them.
	 */
	private void drawItemRow(Canvas canvas, Paint p, int left, int slotTop,
			int right, int bottom, int index) {
		// Rows are drawn 52 pixels tall, ending at bottom, and icons are centred vertically within
		// those 52 pixels.
		final int top = bottom - 52;

		// Background
		DialogFrame.getInstance().drawTintedPanel(
				canvas,
				p,
				left,
				top,
				right,
				bottom,
				this.selectedIndex == index ? Color.WHITE
						: Color.rgb(18, 29, 20));

		canvas
				.drawBitmap(
						this.mailIcons[this.mailItems[index].y], left
								+ ((52 - this.mailIcons[0]
										.getHeight()) / 2),
						top
								+ ((52 - this.mailIcons[0]
										.getHeight()) / 2), p);

		// The three right-hand icon slots each take one icon width plus 4 px of margin from the
		// right; the label's right edge stops before all three, even when some are not drawn.
		if ((this.mailItems[index].x == 1) && (this.mailItems[index].width == 0)) {
			canvas.drawBitmap(this.mailIcons[2], right
					- (4 + (this.mailIcons[0].getWidth() * 3)), top
					+ ((52 - this.mailIcons[0].getHeight()) / 2), p);
		}

		if (this.mailItems[index].height == 1) {
			canvas.drawBitmap(this.mailIcons[3], right
					- (4 + (this.mailIcons[0].getWidth() * 2)), top
					+ ((52 - this.mailIcons[0].getHeight()) / 2), p);
		}

		canvas.drawBitmap(this.mailIcons[(this.mailItems[index].flags + 4)],
				right - (4 + this.mailIcons[0].getWidth()), top
						+ ((52 - this.mailIcons[0].getHeight()) / 2),
				p);

		drawClippedText(canvas, p, left + 52, top, right
				- (4 + (this.mailIcons[0].getWidth() * 3)), bottom,
				this.mailItems[index].name + "<" + this.mailItems[index].text + ">",
				(this.selectedIndex == index));
	}

	/**
	 * Draws one line of text clipped to the rectangle from (left, top) to (right, bottom). The
	 * selected line scrolls left 4 pixels per call when wider than the rectangle, and restarts
	 * once more than 100 pixels of space open after its end. For example, a 300-pixel text in a
	 * 200-pixel rectangle restarts when 200 - scrollOffset - 300 > 100, first at scrollOffset
	 * -204. scrollOffset is shared by all rows, so it is reset whenever the selection changes.
	 */
	private void drawClippedText(Canvas canvas, Paint p, int left, int top,
			int right, int bottom, String text, boolean selected) {
		p.setTextSize(22);

		// Op.REPLACE sets this rectangle as the clip instead of intersecting it with the current
		// one, which is why the full-screen clip has to be put back at the end.
		canvas.clipRect(left, top, right, bottom, Op.REPLACE);

		if (selected) {
			this.textWidth = (int) p.measureText(text);

			this.textScrolling = (this.textWidth > (right - left));

			if (this.textScrolling) {
				this.scrollOffset -= 4;

				if (((right - (left + this.scrollOffset + this.textWidth)) > 100)) {
					this.scrollOffset = 0;
				}
			} else {
				this.scrollOffset = 0;
			}

			DrawHelper.getInstance().drawCenteredOutlinedText(text,
					left + this.scrollOffset, top, this.textWidth, bottom - top,
					canvas, p, Color.WHITE, Color.BLACK, 0);
		} else {
			int width = (int) p.measureText(text);

			DrawHelper.getInstance().drawCenteredOutlinedText(text, left,
					top, width, bottom - top, canvas, p, Color.WHITE,
					Color.BLACK, 0);
		}

		// Restores a full-screen clip so later drawing in the same frame is not cut to this row.
		canvas.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Op.REPLACE);
	}

	/**
	 * Draws the list page. The area between topMargin and bottomEdge is split into six equal
	 * steps. For example, on a 480 px screen with a 41 px button image, bottomEdge = 480 - 61 =
	 * 419 and step = (419 - 42) / 6 = 62, so row 2 occupies 166 to 228.
	 */
	private void drawSendView(Canvas canvas, Paint p) {
		int step = (this.bottomEdge - this.topMargin) / 6;

		for (int index = 0; index < this.itemCount; index++) {
			int left = 0;
			int right = 0;
			
			// Rows 0 to 5 go in the left half and later rows in the right half; index % 6 picks
			// the vertical slot in either column.
			if (index < 6) {
				left = this.leftMargin + 30;
				right = (GameConstants.screenWidth >> 1) - 4;
			} else {
				left = (GameConstants.screenWidth >> 1) + 4;
				right = this.rightEdge - 30;
			}			

			drawItemRow(canvas, p, left, this.topMargin + (step * (index % 6)),
					right, 
					this.topMargin + (step * (index % 6 + 1)), index);
		}

		// List buttons: actionLabels[0][0] at leftMargin + 80 (handleAddPress), [0][1] at
		// leftMargin + 220 (handleSendPress), and [0][2] at 80 px in from the right edge
		// (handleCancelPress). Each hit box extends 20 px beyond the image on both sides.
		canvas.drawBitmap(buttonBitmaps[this.sendPressed ? 1 : 0],
				leftMargin + 80, this.bottomEdge + 10, p);

		DrawHelper.getInstance().drawCenteredOutlinedText(
				this.actionLabels[this.mode][0], this.leftMargin + 80,
				this.bottomEdge + 10, buttonBitmaps[0].getWidth(),
				buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
				Color.BLACK, 0);

		canvas.drawBitmap(this.buttonBitmaps[this.sendButtonPressed ? 1 : 0],
				this.leftMargin + 220, this.bottomEdge + 10, p);

		DrawHelper.getInstance().drawCenteredOutlinedText(
				this.actionLabels[this.mode][1], this.leftMargin + 220,
				this.bottomEdge + 10, this.buttonBitmaps[0].getWidth(),
				this.buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
				Color.BLACK, 0);

		canvas.drawBitmap(
				this.buttonBitmaps[this.sendPressedRight ? 1 : 0],
				this.rightEdge - this.buttonBitmaps[0].getWidth() - 80,
				this.bottomEdge + 10, p);

		DrawHelper.getInstance().drawCenteredOutlinedText(
				this.actionLabels[this.mode][2],
				this.rightEdge - this.buttonBitmaps[0].getWidth() - 80,
				this.bottomEdge + 10, this.buttonBitmaps[0].getWidth(),
				this.buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
				Color.BLACK, 0);

		// Page arrows 20 px either side of the screen centre; handleDecPress and handleIncPress
		// test the 50 px bands just left and right of the centre.
		canvas.drawBitmap(this.mailIcons[6],
				(GameConstants.screenWidth >> 1) - 20 - 27,
				this.bottomEdge + 17, p);

		DrawHelper.getInstance().drawTransformedBitmap(
				canvas,
				this.mailIcons[6],
				0,
				0,
				27,
				27,
				2,
				(GameConstants.screenWidth >> 1) + 20,
				this.bottomEdge + 17,
				p);

		// The page counter is centred across the whole strip below bottomEdge, between the two
		// arrows.
		DrawHelper.getInstance().drawCenteredOutlinedText(
				currentPage + "/" + pageCount, this.leftMargin,
				this.bottomEdge,
				this.rightEdge - this.leftMargin,
				this.buttonBitmaps[0].getHeight() + 20, canvas, p, Color.WHITE,
				Color.BLACK, 0);
	}

	/**
	 * Draws the opened mail as label rows moving down by offset. Attachment rows appear only when
	 * the selected list row has x == 1, and the pay row only when it has height == 1. This relies
	 * on selectedIndex still pointing at the row that was opened.
	 */
	private void drawItemView(Canvas canvas, Paint p, int left, int top,
			int right, int bottom) {
		if (sendLabels != null) {
			p.setTextSize(18);

			int offset = 0;
			String value = "";

			for (int z = 0; z < sendLabels.length; z++) {
				switch (z) {
				// from:
				case 0:
					value = this.recipient;

					// The first row lands at top + 45, and each following row adds its own spacing
					// before drawing.
					offset += 45;

					break;
				// content:
				case 1:
					// The content row draws its own wrapped block and uses continue to skip the
					// single-line drawText below; it moves up 18 px first and then reserves 45 px
					// for the block.
					value = this.content;

					offset += 45 - 18;

					TextRenderer.getInstance()
							.drawWrappedText(
									sendLabels[z] + value,
									canvas,
									p,
									left,
									top + offset,
									right - 40,
									top + offset + 45,
									1,
									4);

					offset += 45;

					continue;
				// silver:
				case 2:
					if (this.mailItems[this.selectedIndex].x != 1) {
						continue;
					}

					value = String.valueOf(this.attachSilver) + "  元宝："
							+ String.valueOf(this.attachYuanbao);

					offset += 45;

					break;
				// items:
				case 3:
					if ((this.itemIcons == null)
							|| (this.mailItems[this.selectedIndex].x != 1)) {
						continue;
					}

					// The items row prints only its label; the icons follow 60 px in and 55 px
					// apart, starting 18 px above the text baseline.
					value = "";

					offset += 45;

					if (this.itemPositions == null) {
						this.itemPositions = new int[3][2];
					}

					p.setColor(Color.YELLOW);

					for (int x = 0; x < this.itemIcons.length; x++) {
						// Positions are recorded on every draw so handleIconTap hit-tests the same
						// spots; the count is drawn at the icon's lower right even when its image
						// is null.
						this.itemPositions[x][0] = left + 60 + (x * 55);
						this.itemPositions[x][1] = top + offset - 18;

						if (this.itemIcons[x] != null) {
							canvas.drawBitmap(this.itemIcons[x],
									this.itemPositions[x][0],
									this.itemPositions[x][1], p);
						}

						canvas.drawText(String
								.valueOf(this.itemInfos[x].count),
								itemPositions[x][0] + 30,
								itemPositions[x][1] + 42,
								p);
					}

					break;
				case 4:
					if (this.mailItems[this.selectedIndex].height != 1) {
						continue;
					}

					value = String.valueOf(paySilver) + "    元宝："
							+ String.valueOf(payYuanbao);

					// When item icons were drawn, 15 px more spacing is added here so the pay row
					// clears the 50 px icons.
					if (this.itemIcons != null) {
						offset += 60;
					} else {
						offset += 45;
					}
					
					break;
				// send time:
				case 5:
					value = this.mailItems[this.selectedIndex].image;

					offset += 45;

					break;
				// expiry time:
				case 6:
					value = this.mailItems[this.selectedIndex].script;

					offset += 45;

					break;
				default:
					break;
				}

				p.setColor(Color.WHITE);

				canvas.drawText(sendLabels[z] + value, left,
						top + offset, p);
			}

			// The view buttons use actionLabels[2] and sit in the same places as the compose
			// buttons; handleViewTouch hit-tests them.
			canvas.drawBitmap(buttonBitmaps[this.attachPressed ? 1 : 0],
					this.leftMargin + 40, bottom - buttonBitmaps[0].getHeight() - 20,
					p);

			DrawHelper.getInstance().drawCenteredOutlinedText(
					this.actionLabels[this.mode][0], this.leftMargin + 40,
					bottom - buttonBitmaps[0].getHeight() - 20,
					buttonBitmaps[0].getWidth(),
					buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
					Color.BLACK, 0);

			canvas.drawBitmap(this.buttonBitmaps[this.backPressed ? 1 : 0],
					GameConstants.screenWidth - this.leftMargin - 40
							- this.buttonBitmaps[0].getWidth(), bottom
							- this.buttonBitmaps[0].getHeight() - 20, p);

			DrawHelper.getInstance().drawCenteredOutlinedText(
					this.actionLabels[this.mode][1],
					GameConstants.screenWidth - this.leftMargin - 40
							- this.buttonBitmaps[0].getWidth(),
					bottom - this.buttonBitmaps[0].getHeight() - 20,
					this.buttonBitmaps[0].getWidth(),
					this.buttonBitmaps[0].getHeight(), canvas, p, Color.WHITE,
					Color.BLACK, 0);
		}
	}

	/**
	 * Turns a release inside the list area into a row index: column base = x / (screenWidth / 2)
	 * when there are more than six rows, and row = (y - top) / step, capped at 5. For example,
	 * with screen width 800 and step 62, a tap at x 500, y 300 gives base 1 and row 258 / 62 = 4,
	 * so index 10.
	 */
	private boolean handleItemTap(int x, int y, int action) {
		boolean handled = false;

		if ((this.itemCount > 0)) {

			if (action == MotionEvent.ACTION_UP) {
				if (y < this.bottomEdge && y > this.topMargin
						&& x > this.leftMargin && x < this.rightEdge) {
					int top = (this.topMargin);
					int bottom = (this.bottomEdge);
					int index = 0;
					int base = 0;
					int row = 0;

					if (this.itemCount < 7) {
						base = 0;
					} else {
						base = x / (GameConstants.screenWidth >> 1);
					}

					row = ((y - top) / ((bottom - top) / 6));

					index = base * 6 + ((row > 5) ? 5 : row);

					// A second tap on the highlighted row sends its id and waits; a tap on another
					// row only moves the selection and restarts its text scroll.
					if (this.selectedIndex == index) {
						MapRequests.getInstance().sendNpc(
								this.mailItems[this.selectedIndex].id);

						this.loading = true;
					} else {
						// Taps on empty slots past itemCount keep the current selection.
						this.selectedIndex = (byte) ((index < this.itemCount) ? index
								: this.selectedIndex);

						this.scrollOffset = 0;
					}
				}

				// Any release counts as handled while rows exist, even outside the list area,
				// which ends the handleTouchAt chain.
				handled = true;
			}
		}

		return handled;
	}

	private boolean handleSendPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Hit box from leftMargin + 200 to leftMargin + 240 + button width around the middle
			// button drawn at leftMargin + 220.
			if (y > bottomEdge && x > leftMargin + 200
					&& x < leftMargin + 240 + buttonBitmaps[0].getWidth()) {
				handled = sendButtonPressed = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (sendButtonPressed) {
				if (this.mailItems != null) {
					// Sends the selected row's id through sendTeleport and shows the spinner until
					// the reply arrives.
					if (!(this.selectedIndex == -1)) {
						MapRequests.getInstance().sendTeleport(
								this.mailItems[this.selectedIndex].id);

						this.loading = true;
					}
				}

				handled = true;

				sendButtonPressed = false;
			}

			break;
		}

		// Reached on every path that did not return early, so a DOWN or MOVE off the button also
		// clears the flag.
		sendButtonPressed = false;

		return handled;
	}

	private boolean handleAddPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Hit box from leftMargin + 60 to leftMargin + 100 + button width around the left
			// button drawn at leftMargin + 80; releasing it switches to the compose form.
			if (y > bottomEdge && x > leftMargin + 60
					&& x < leftMargin + 100 + buttonBitmaps[0].getWidth()) {
				handled = sendPressed = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (sendPressed) {
				setState(STATE_COMPOSE);

				handled = true;

				sendPressed = false;
			}

			break;
		}

		sendPressed = false;

		return handled;
	}

	private boolean handleCancelPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The right button reacts only while the list has rows, so the release below always
			// has a selected row to send.
			if (y > bottomEdge
					&& x > (rightEdge - this.buttonBitmaps[0].getWidth() - 100)
					&& x < (rightEdge - 60) && (this.itemCount > 0)) {
				handled = sendPressedRight = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (sendPressedRight) {
				MapRequests.getInstance().sendInteract(
						this.mailItems[this.selectedIndex].id);

				this.loading = true;

				handled = true;

				sendPressedRight = false;
			}

			break;
		}

		sendPressedRight = false;

		return handled;
	}

	private boolean handleDecPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A DOWN on the left arrow is consumed even on page 1, but the flag stays false there,
			// so the release requests nothing.
			if (y > bottomEdge && x > (GameConstants.screenWidth >> 1) - 50
					&& x < (GameConstants.screenWidth >> 1)) {
				decPressed = (this.currentPage > 1);

				handled = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (decPressed) {
				MapRequests.getInstance().sendMap(this.currentPage - 1);

				this.loading = true;

				handled = true;

				decPressed = false;
			}

			break;
		}

		decPressed = false;

		return handled;
	}

	private boolean handleIncPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Same as the left arrow: at the last page the touch is consumed without arming the
			// next-page request.
			if (y > bottomEdge && x < (GameConstants.screenWidth >> 1) + 50
					&& x > (GameConstants.screenWidth >> 1)) {
				incPressed = (this.currentPage < this.pageCount);

				handled = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (incPressed) {
				MapRequests.getInstance().sendMap(this.currentPage + 1);

				this.loading = true;

				handled = true;

				incPressed = false;
			}

			break;
		}

		incPressed = false;

		return handled;
	}

	/**
	 * Compose-mode touches: the friend list takes every event while shown, then the header button,
	 * then the send and back buttons in a band from button height + 30 px above the screen bottom
	 * down to 10 px above it. Anything left over goes to handleRegionTap.
	 */
	private void handleTouch(int x, int y, int action) {
		if (FriendListPanel.visible) {
			FriendListPanel.getInstance().onTouch(x, y, action);
		} else if (!handleHeaderPress(x, y, action)) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (y > GameConstants.screenHeight
						- ((10 + buttonBitmaps[0].getHeight()) + 20)
						&& y < GameConstants.screenHeight - 10) {
					if (x > this.leftMargin + 20
							&& x < this.leftMargin + 60
									+ this.buttonBitmaps[0].getWidth()) {
						this.replyPressed = true;

						return;
					} else {
						this.replyPressed = false;
					}

					if (x < GameConstants.screenWidth - this.leftMargin - 20
							&& x > GameConstants.screenWidth - this.leftMargin
									- 60 - this.buttonBitmaps[0].getWidth()) {
						this.backPressed = true;

						return;
					} else {
						this.backPressed = false;
					}
				} else {
					this.replyPressed = this.backPressed = false;
				}

				break;
			case MotionEvent.ACTION_UP:
				if (this.replyPressed) {
					// Sending needs a non-empty recipient and subject; otherwise an alert is shown
					// and nothing is sent.
					if (recipient != null && recipient.length() > 0 && theme != null && theme.length() > 0) {
						// Each filled slot adds "name,count;", so slots holding items A x3 and B
						// x1 give "A,3;B,1;"; empty slots add nothing and no slots give "".
						String items = "";

						if (this.attachments != null) {
							for (int b = 0; b < 3; b++) {
								if (this.attachments[b] != null) {
									items += this.attachments[b].skill.name + ","
											+ this.attachments[b].count + ";";
								}
							}
						}

						MapRequests.getInstance().sendMapEntry(
								this.recipient,
								this.theme,
								(this.content == null) ? "" : this.content,
								this.attachSilver,
								this.attachYuanbao,
								items,
								this.paySilver,
								this.payYuanbao);

						this.replyPressed = false;

						// Returning to the list also requests the current page and shows the
						// spinner, so the list reloads after the send.
						setState(STATE_LIST);

						return;

					} else {
						this.replyPressed = false;

						AlertDialog2
								.getInstance()
								.showMessage(
										(byte) 0,
										"提示",
										"收件人和主题不能为空");

						return;
					}
				} else if (this.backPressed) {
					this.backPressed = false;

					setState(STATE_LIST);

					return;
				}

				break;
			}

			// Also runs for events that hit no button, so a release over a form field opens its
			// input.
			handleRegionTap(x, y, action);
		}
	}

	private boolean handleHeaderPress(int x, int y, int action) {
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Active area runs from the right edge of the recipient box to 150 px past it, and
			// from 18 px above that box down to the subject box. regions must already be built,
			// which entering compose guarantees.
			if (x > this.regions[0].right && x < this.regions[0].right + 150
					&& y < this.regions[1].top
					&& y > this.regions[0].top - 18) {
				this.headerPressed = true;

				handled = true;

				return handled;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (this.headerPressed) {
				openFriendList();

				handled = true;

				this.headerPressed = false;
			}

			break;
		}

		this.headerPressed = false;

		return handled;
	}

	/**
	 * A field fires only when DOWN and UP fall in the same region; MOVE is ignored, so leaving the
	 * box and coming back before release still counts.
	 */
	private void handleRegionTap(int x, int y, int action) {
		if (this.regions != null) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				for (int z = 0; z < this.regions.length; z++) {
					if (this.regions[z].contains(x, y)) {
						this.pressedRegion = (byte) z;

						return;
					}
				}

				// A DOWN outside every region clears any stale press so the next UP does nothing.
				pressedRegion = -1;

				break;
			case MotionEvent.ACTION_UP:
				if (this.pressedRegion != -1) {
					byte pressed = -1;

					for (byte z = 0; z < this.regions.length; z++) {
						if (this.regions[z].contains(x, y)) {
							pressed = z;

							break;
						}
					}

					if (pressed == this.pressedRegion) {
						switch (this.pressedRegion) {
						// recipient:
						case 0:

							numberKind = 0;

							showTextInput();

							break;
						// subject:
						case 1:

							numberKind = this.pressedRegion;

							showTextInput();

							break;
						// content:
						case 2:

							numberKind = this.pressedRegion;

							showTextInput();

							break;
						// attached silver:						
						case 3:
							
							inputKind = 0;
							
							showNumberInput();
							break;
						case 8:
							
							inputKind = 2;
							
							showNumberInput();
							break;
						// items:
						case 4:
						case 5:
						case 6:

							// Regions 4 to 6 become slots 0 to 2. An empty slot opens the item
							// picker; a filled slot shows its item details anchored at the slot's
							// right edge and 4 px above it.
							this.selectedAttach = (byte) (this.pressedRegion - 4);

							if (this.attachments == null
									|| this.attachments[this.selectedAttach] == null) {
								openPreview();
							} else {
								ItemPanel.getInstance().setItem(this.attachments[this.selectedAttach].skill);

								this.attachX = this.regions[this.pressedRegion].right;

								this.attachY = this.regions[this.pressedRegion].top - 4;

								ItemPanel.getInstance().openAt(this.selectedAttach);
							}

							break;
						// price:						
						case 7:
							
							inputKind = 1;
							
							showNumberInput();
							
							break;
						case 9:
							
							inputKind = 3;
							
							showNumberInput();
							
							break;
						}
					}

					// The press is cleared whether or not the release matched, so every UP ends
					// the gesture.
					this.pressedRegion = -1;
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * View-mode touches: the left button sends the opened mail's id through sendWarp and waits,
	 * the right button returns to the list. Other events go to the item icons.
	 */
	private void handleViewTouch(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > GameConstants.screenHeight
					- ((10 + buttonBitmaps[0].getHeight()) + 20)
					&& y < GameConstants.screenHeight - 10) {
				if (x > this.leftMargin + 20
						&& x < this.leftMargin + 60
								+ this.buttonBitmaps[0].getWidth()) {
					this.attachPressed = true;

					return;
				} else {
					this.attachPressed = false;
				}

				if (x < GameConstants.screenWidth - this.leftMargin - 20
						&& x > GameConstants.screenWidth - this.leftMargin - 60
								- this.buttonBitmaps[0].getWidth()) {
					this.backPressed = true;

					return;
				} else {
					this.backPressed = false;
				}
			} else {
				this.attachPressed = this.backPressed = false;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (this.attachPressed) {
				MapRequests.getInstance().sendWarp(this.mailItems[this.selectedIndex].id);

				this.loading = true;

				this.attachPressed = false;

				return;
			} else if (this.backPressed) {
				setState(STATE_LIST);

				this.backPressed = false;

				return;
			}

			break;
		}

		// Reached by DOWN or MOVE away from both buttons and by releases with no button armed.
		handleIconTap(x, y, action);
	}

	private Animation getLoadingDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new Animation("load", "loading.dat");
		}

		return this.loadingDialog;
	}

	/**
	 * Only releases count. Each icon's box is 50 x 50 px from its recorded corner, and the first
	 * match sends one request and stops.
	 */
	private void handleIconTap(int x, int y, int action) {
		if (action != MotionEvent.ACTION_UP) {
			return;
		}

		if (this.itemPositions != null) {
			for (int a = 0; a < this.itemPositions.length; a++) {
				if (x > this.itemPositions[a][0]
						&& x < (this.itemPositions[a][0] + 50)
						&& y > this.itemPositions[a][1]
						&& y < (this.itemPositions[a][1] + 50)) {
					// Categories 0 and 3 send the item's name with false; every other category
					// sends an empty name with true.
					if (this.itemInfos[a].category != 0
							&& this.itemInfos[a].category != 3) {
						WorldRequests.getInstance().sendNameVisible(
								String.valueOf(this.itemInfos[a].id),
								"",
								true);
					} else {
						WorldRequests.getInstance().sendNameVisible(
								String.valueOf(this.itemInfos[a].id),
								String.valueOf(this.itemInfos[a].name),
								false);
					}

					this.loading = true;

					break;
				}
			}
		}
	}

	/**
	 * Caches the picker images and configures the shared ItemPanel, then keeps the picker hidden
	 * until a slot is tapped. A failed load is printed and leaves the panel partly configured.
	 */
	private void loadImages() {
		try {
			if (this.alertIcons == null) {
				this.alertIcons = new Bitmap[2];

				this.alertIcons[0] = DrawHelper
						.loadImage("alert/8.png");

				this.alertIcons[1] = DrawHelper
						.loadImage("alert/9.png");
			}

			if (this.alertBitmap == null) {
				this.alertBitmap = DrawHelper
						.loadImage("alert/2.png");
			}

			if (this.bagBitmap == null) {
				this.bagBitmap = DrawHelper
						.loadImage("bag/6.png");
			}

			ItemPanel.getInstance().initWithMode((byte) 4);

			ItemPanel.getInstance().setTabLabels(buttonLabels);

			ItemPanel.getInstance().setMenuLayout(buttonStates);

			ItemPanel.getInstance().setButtonImages(buttonBitmaps);

			ItemPanel.getInstance().setBorderTile(alertBitmap);

			ItemPanel.getInstance().setTabImages(alertIcons);

			ItemPanel.getInstance().setCellBackground(bagBitmap);
			ItemPanel.visible = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Showing the picker makes draw and onTouch route to ItemPanel until it closes.
	 */
	private void openPreview() {
		ItemPanel.visible = true;
	}

	private void openFriendList() {
		FriendListPanel.getInstance().show(220, 80,
				GameConstants.screenWidth - 220,
				GameConstants.screenHeight - 80);
	}

	/**
	 * Receives one page from the server: stores the page numbers, replaces the rows, resets the
	 * selection and clears the spinner. If the mode was already the list, setState does nothing
	 * here.
	 */
	public void setMailList(int page, int pages, MapData2[] mail) {
		this.currentPage = page;

		this.pageCount = (pages < 1) ? 1 : pages;

		this.itemCount = 0;

		this.selectedIndex = 0;

		this.mailItems = null;

		this.mailItems = mail;

		if (this.mailItems != null) {
			// The length is cast to byte, matching the byte type of selectedIndex.
			this.itemCount = (byte) this.mailItems.length;
		}

		setState(STATE_LIST);

		this.loading = false;
	}

	/**
	 * The frame title comes from titles[mode]. The spinner is drawn last so it covers the page. A
	 * visible ItemInfoPanel cancels the spinner. Any exception is printed only while the dialog is
	 * still meant to be visible.
	 */
	public void draw(Canvas canvas, Paint p) {
		if (visible) {
			try {
				DialogFrame.getInstance().drawDialog(canvas, p, 2, 0,
						GameConstants.screenWidth - 2,
						GameConstants.screenHeight - 2, false,
						this.titles[this.mode]);

				switch (this.mode) {
				case STATE_LIST:
					drawSendView(canvas, p);

					break;
				case STATE_COMPOSE:
					drawCompose(canvas, p, 100, 42,
							GameConstants.screenWidth - 2,
							GameConstants.screenHeight - 2);

					break;
				case STATE_VIEW:
					drawItemView(canvas, p, 100, 42, GameConstants.screenWidth - 2, GameConstants.screenHeight - 2);

					break;
				default:
					break;
				}

				if (ItemInfoPanel.visible) {
					this.loading = false;
				}

				if (this.loading) {
					getLoadingDialog().draw(canvas, p,
							GameConstants.screenWidth >> 1,
							GameConstants.screenHeight >> 1, 0);
				}
			} catch (Exception e) {
				if (visible)
					e.printStackTrace();
			}
		}
	}

	public void onTouch(MotionEvent event) {
		if (visible) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();

				// The close button recycles the dialog; this event is still passed on below.
				if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
					recycle();
				}

				// Order of precedence: overlay first, then the item picker, and only then the
				// mode's own handlers, which are skipped entirely while loading is set.
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().onTouch(event);
				} else if (ItemPanel.visible) {
					// The 560..600 by 50..90 box matches the close image drawn at (560, 54) over
					// the picker.
					if (x > 560 && x < 600) {
						if (y > 50 && y < 90) {
							ItemPanel.visible = false;

							return;
						}
					}

					ItemPanel.getInstance().onTouchEvent(event);
				} else {
					if (!loading) {
						switch (this.mode) {
						case STATE_LIST:
							handleTouchAt(x, y, action);

							break;
						case STATE_COMPOSE:
							if (ItemPanel.visible) {
								ItemPanel.getInstance().onTouchEvent(event);
							} else if (ItemPanel.getInstance().open) {
								ItemPanel.getInstance().handleTouch(x, y,
										action);
							} else {
								handleTouch(x, y, action);
							}

							break;
						case STATE_VIEW:
							handleViewTouch(x, y, action);

							break;
						default:
							break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Lowers item.camp by the count held in every attachment slot whose item name matches ignoring
	 * case, so two slots with the same name subtract both counts.
	 */
	public void updateItem(PetInfo item) {
		if (this.attachments != null) {
			for (int b = 0; b < this.attachments.length; b++) {
				if (this.attachments[b] != null) {
					if (this.attachments[b].skill.name
							.equalsIgnoreCase(item.name)) {
						item.camp -= this.attachments[b].count;
					}
				}
			}
		}
	}

	/**
	 * Stores the pick in the slot chosen by selectedAttach, replacing whatever the slot held, and
	 * closes the picker.
	 */
	public void addAttachment(PetInfo item, int count, Bitmap icon) {
		if (this.attachments == null) {
			this.attachments = new IconEntry[3];
		}

		this.attachments[this.selectedAttach] = new IconEntry(this, item, count, icon);

		if (ItemPanel.visible) {
			ItemPanel.visible = false;
		}
	}

	/**
	 * Prepares the shared resources and layout, then opens the compose form with to as the preset
	 * recipient. Failures are printed and leave the dialog hidden.
	 */
	public void openCompose(String to) {
		try {
			this.loading = false;

			if (this.mailIcons == null) {
				this.mailIcons = new Bitmap[8];

				for (int b = 0; b < this.mailIcons.length; b++) {
					this.mailIcons[b] = DrawHelper
							.loadImage("mail/" + b + ".png");
				}
			}

			// buttonBitmaps must be loaded before setState(STATE_COMPOSE) below. loadImages hands
			// this array to ItemPanel, and bottomEdge reads its height.
			if (this.buttonBitmaps == null) {
				this.buttonBitmaps = new Bitmap[2];

				this.buttonBitmaps[0] = DrawHelper
						.loadImage("alert/6.png");

				this.buttonBitmaps[1] = DrawHelper
						.loadImage("alert/7.png");
			}

			if (this.actionLabels == null) {
				this.actionLabels = new String[][] {
						new String[] { "写邮件", "退信", "删除邮件" },
						new String[] { "发送", "返回" }, new String[] { "收取", "返回" } };
			}

			if (this.titles == null) {
				this.titles = new String[] { "邮件", "发送邮件", "" };
			}

			if (this.defaultTexts == null) {
				this.defaultTexts = new String[] { "点击输入", "添加" };
			}

			if (this.friendListTitle == null) {
				this.friendListTitle = "好友列表";
			}

			this.currentPage = 1;

			this.leftMargin = 2;

			this.topMargin = 42;

			// Layout edges: 2 px side margin, list from y 42, and bottomEdge leaving the button
			// height plus 20 px at the bottom, e.g. 480 - (41 + 20) = 419.
			this.rightEdge = GameConstants.screenWidth - this.leftMargin;

			this.bottomEdge = GameConstants.screenHeight
					- (this.buttonBitmaps[0].getHeight() + 20);

			setState(STATE_COMPOSE);

			// Set after setState because entering compose runs resetFields, which would clear it.
			this.recipient = to;

			MailView.visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the shared form fields from a received mail and shows it. titles must already exist,
	 * so openSend or openCompose has to have run first.
	 */
	public void openView(String sender, String title, String content,
			int silver, int yuanbao, SkillData2[] items, int silverneed, int yuanbaoneed) {
		if (this.sendLabels == null) {
			this.sendLabels = new String[] { "发件人：", "内容：", "附件银币：", "物品：",
					"需付银币：", "发送时间：", "过期时间：", };
		}

		if (title != null) {
			this.titles[2] = title;
		}

		this.recipient = sender;

		this.theme = title;

		this.content = content;

		this.attachSilver = silver;

		this.attachYuanbao = yuanbao;

		this.itemInfos = items;

		this.paySilver = silverneed;
		
		this.payYuanbao = yuanbaoneed;

		this.itemIcons = null;

		if (items != null && items.length > 0) {
			this.itemIcons = new Bitmap[items.length];

			int z = 0;

			// Icons are loaded as item/<description>_1.png; a failure is printed and leaves that
			// slot null, so the rest still load.
			for (z = 0; z < items.length; z++) {
				try {
					this.itemIcons[z] = DrawHelper.loadImage("item/"
							+ items[z].description + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// selectedIndex is left alone, so the view's row flags come from the list row selected
		// when the mail was requested.
		setState(STATE_VIEW);

		this.loading = false;
	}

	/**
	 * Opens the list. The spinner stays up until setMailList answers.
	 */
	public void openSend() {
		try {
			this.loading = true;

			if (this.mailIcons == null) {
				this.mailIcons = new Bitmap[8];

				for (int b = 0; b < this.mailIcons.length; b++) {
					this.mailIcons[b] = DrawHelper
							.loadImage("mail/"	+ b + ".png");
				}
			}

			if (this.buttonBitmaps == null) {
				this.buttonBitmaps = new Bitmap[2];

				this.buttonBitmaps[0] = DrawHelper
						.loadImage("alert/6.png");

				this.buttonBitmaps[1] = DrawHelper
						.loadImage("alert/7.png");
			}

			if (this.actionLabels == null) {
				this.actionLabels = new String[][] {
						new String[] { "写邮件", "退信", "删除邮件" },
						new String[] { "发送", "返回" }, new String[] { "收取", "返回" } };
			}

			if (this.titles == null) {
				this.titles = new String[] { "邮件", "发送邮件", "" };
			}

			if (this.defaultTexts == null) {
				this.defaultTexts = new String[] { "点击输入", "添加" };
			}

			if (this.friendListTitle == null) {
				this.friendListTitle = "好友列表";
			}

			this.currentPage = 1;

			this.leftMargin = 2;

			this.topMargin = 42;

			this.rightEdge = (GameConstants.screenWidth) - this.leftMargin;

			this.bottomEdge = (GameConstants.screenHeight)
					- (this.buttonBitmaps[0].getHeight() + 20);

			setState(STATE_LIST);

			// On a fresh instance mode is already STATE_LIST, so setState sends nothing; this call
			// requests the first page in that case.
			MapRequests.getInstance().sendMap(this.currentPage);

			MailView.visible = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setRecipient(String friend) {
		this.recipient = friend;
	}

	/**
	 * Returns the entry in the selected slot, or null when no slot array exists or the slot is
	 * empty.
	 */
	public IconEntry getAttachment() {
		return (this.attachments != null) ? this.attachments[this.selectedAttach]	: null;
	}

	/**
	 * Sets x of the selected row to 0, which hides its mailIcons[2] marker and its attachment rows
	 * in view mode.
	 */
	public void markRead() {
		this.mailItems[this.selectedIndex].x = 0;

		this.loading = false;
	}

	/**
	 * Empties every compose field and all attachments; setState calls it on each entry to compose.
	 */
	public void resetFields() {
		this.recipient = null;

		this.theme = null;

		this.content = null;

		this.itemInfos = null;

		this.attachSilver = 0;

		this.attachYuanbao = 0;

		this.itemIcons = null;

		this.paySilver = 0;
		
		this.payYuanbao = 0;

		this.attachments = null;
	}

	/**
	 * Gives the slot's count back to its item's camp value, undoing updateItem's subtraction, then
	 * empties the slot.
	 */
	public void clearAttachment() {
		IconEntry entry = getAttachment();

		if (entry != null) {
			this.attachments[this.selectedAttach].skill.camp += this.attachments[this.selectedAttach].count;

			this.attachments[this.selectedAttach] = null;
		}
	}

	/**
	 * Requests the current page without setting loading, so no spinner appears and touches stay
	 * enabled until the reply.
	 */
	public void refreshList() {
		MapRequests.getInstance().sendMap(this.currentPage);
	}

	public void hideWaiting() {
		this.loading = false;
	}

	/**
	 * Opens a text dialog with its hint chosen by numberKind. The dialog cannot be dismissed by
	 * back or an outside tap, so it closes only through one of its two buttons, whose listeners
	 * receive this view.
	 */
	public void showTextInput() {
		LayoutInflater factory = LayoutInflater
				.from(NetGameActivity.instance);

		View view = factory.inflate(R.layout.imdialog, null);

		EditText text = (EditText) view.findViewById(R.id.text);

		text.setHint(this.numberKind == 0 ? "请输入玩家名称"
				: this.numberKind == 1 ? "请输入主题" : "请输入内容");

		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);

		builder.setTitle("请输入");

		builder.setView(view);

		builder.setPositiveButton("确定", new TextInputClickListener(this, text));

		builder.setNegativeButton("取消", new CancelClickListener2(this));

		builder.setCancelable(false);

		builder.show();
	}

	/**
	 * Same pattern for numeric input; an inputKind outside 0 to 3 leaves the hint empty.
	 */
	public void showNumberInput() {
		LayoutInflater factory = LayoutInflater.from(NetGameActivity.instance);

		View view = factory.inflate(R.layout.num, null);

		EditText text = (EditText) view.findViewById(R.id.num);

		String hint = "";
		
		switch (inputKind) {
		case 0:
			hint = "请输入附件银币数量";
			break;
		case 1:
			hint = "请输入对方付费银币数量";
			break;
		case 2:
			hint = "请输入附件元宝数量";
			break;
		case 3:
			hint = "请输入对方付费元宝数量";
			break;
		}
		
		text.setHint(hint);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);

		builder.setTitle("请输入金额");

		builder.setView(view);

		builder.setPositiveButton("确定", new NumberInputClickListener(this, text));

		builder.setNegativeButton("取消", new DismissClickListener(this));

		builder.setCancelable(false);

		builder.show();
	}
	
	/**
	 * Hides the dialog, releases the picker, overlay and spinner, and drops every cached bitmap,
	 * label and field. It ends by clearing the singleton, so the next getInstance starts from a
	 * fresh object.
	 */
	public void recycle() {
		MailView.visible = false;

		if (ItemPanel.visible) {
			ItemPanel.getInstance().release();
		}

		if (OverlayManager.isShowing) {
			OverlayManager.getInstance().reset();
		}

		if (this.loadingDialog != null) {
			this.loadingDialog.release(false);

			this.loadingDialog = null;
		}

		this.friendListTitle = null;
		this.mailItems = null;
		this.itemInfos = null;
		this.regions = null;
		this.buttonBitmaps = null;
		this.mailIcons = null;
		this.itemIcons = null;
		this.alertIcons = null;
		this.alertBitmap = null;
		this.bagBitmap = null;
		this.actionLabels = null;
		this.sendLabels = null;
		this.fieldLabels = null;
		this.titles = null;
		this.defaultTexts = null;
		this.attachments = null;
		this.itemPositions = null;
		this.recipient = null;
		this.theme = null;
		this.content = null;
		instance  = null;
	}
}
