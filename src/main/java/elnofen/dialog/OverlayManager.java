/*
 * Singleton quantity dialog that other screens open to choose how many of something to buy, send,
 * move or consume. The entry points show, showDialog, showDialogWithIndex and showRecharge store
 * an action code and the item data, lay out a panel centred on screen and set isShowing. draw then
 * paints it each frame and also recomputes the quantity bar bounds that onTouch tests against. On
 * release, a hit on the bar opens a system number dialog, a chosen button closes the dialog after
 * running applyAction for confirm, and otherwise the zones beside the bar step the quantity.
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

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.model.CharacterPair;
import elnofen.model.NamedEntryInfo;

/**
 * 叠加弹窗管理器 / Overlay Manager
 *
 * 单例管理多种交互弹窗（购买、物品数量等），统一绘制与触摸处理。
 * 包含数量选择器、确认/取消按钮、物品信息展示。
 *
 * Singleton overlay manager for interactive dialogs (purchase, item quantity, etc.).
 * Handles quantity selection, confirm/cancel buttons, and item info display.
 */
public class OverlayManager {
	public static final byte ACTION_CODE_0 = (byte) 0;
	public static final byte ACTION_CODE_1 = (byte) 1;
	public static final byte ACTION_CODE_2 = (byte) 2;
	public static final byte ACTION_CODE_3 = (byte) 3;
	public static final byte ACTION_CODE_4 = (byte) 4;
	public static final byte ACTION_CODE_5 = (byte) 5;
	public static final byte ACTION_CODE_6 = (byte) 6;
	public static final byte ACTION_CODE_7 = (byte) 7;
	public static final byte ACTION_CODE_8 = (byte) 8;
	public static final byte ACTION_CODE_9 = (byte) 9;
	public static final byte ACTION_CODE_10 = (byte) 10;
	public static final byte ACTION_CODE_11 = (byte) 11;
	public static final byte ACTION_CODE_12 = (byte) 12;
	/**
	 * Chooses the branch in applyAction and the total line in draw; show stores its mode plus 6,
	 * so mode 2 gives action 8.
	 */
	private byte actionType;

	/**
	 * Entries 0 to 2 prefix the name and total lines, 3 and 4 caption the confirm and cancel
	 * buttons, and 5 joins detailText to amount.
	 */
	private static final String[] labels = new String[] { "物品名称：", "总计价格：",
			"消耗物品个数：", "确定", "取消", "：" };

	private int dialogLeft;
	private int dialogTop;
	private int dialogRight;
	private int dialogBottom;
	private int dialogWidth;
	private int dialogHeight;
	private Bitmap[] buttonImages = null;
	private Bitmap[] arrowImages = null;
	private String itemName;
	private String detailText;
	private int unitPrice;
	private int amount;
	private int barLeft;
	private int barTop;
	private int barRight;
	private int barBottom;
	/**
	 * Kept between 1 and maxQuantity by the arrow zones and by CountConfirmListener, which writes
	 * it directly through package access.
	 */
	byte quantity;
	byte maxQuantity;
	/**
	 * Static: draw sets it for action 7 each frame and applyAction compares it with goldBalance,
	 * so the check uses the last drawn price.
	 */
	static int totalPrice = 0;
	static int goldBalance = 0;
	/** Item offered in actions 8 to 11. */
	private CharacterPair itemInfo = null;
	/** Entry bought in action 7. */
	private NamedEntryInfo skillInfo = null;
	/** Title and quantity label text. */
	private String countLabel = null;
	/** Index of the selected slot or list entry (actions 3 to 6 and 12). */
	private byte selectedIndex = -1;


	private byte selectedButton;
	/**
	 * While false, the confirm half of the button strip selects nothing, leaving only cancel.
	 */
	public boolean enabled;
	/**
	 * Static gate for draw and onTouch; set by the layout code and cleared by reset.
	 */
	public static boolean isShowing;

	private static OverlayManager instance = null;

	public static OverlayManager getInstance() {
		if (instance == null) {
			instance = new OverlayManager();
		}

		return instance;
	}

	/** Values of selectedButton for the confirm and cancel buttons. */
	private static final byte BUTTON_CONFIRM = 0;
	private static final byte BUTTON_CANCEL = 1;

	/**
	 * The whole strip across the dialog, from 20 px plus a button's height above the bottom,
	 * counts. The half is the offset divided by half the width: with width 410, an offset of 100
	 * gives confirm and 300 gives cancel. The clamp keeps 1 when an odd screen width widens the
	 * mirrored dialog so the offset reaches 410.
	 */
	private boolean hitTestButtons(int x, int y) {
		boolean hit = false;
		int buttonTop = dialogBottom - buttonImages[0].getHeight() - 20;
		if (x > dialogLeft && x < dialogRight && y > buttonTop && y < dialogBottom) {
			selectedButton = (byte) ((x - dialogLeft) / (dialogWidth >> 1));
			selectedButton = selectedButton > 1 ? (byte) 1 : selectedButton;
			selectedButton = !enabled && selectedButton == BUTTON_CONFIRM ? -1
			    : selectedButton;
			hit = true;
		}
		return hit;
	}

	private boolean isInQuantityBar(int x, int y) {
		// The bar bounds come from draw, so before the first frame they are all 0 and nothing
		// matches.
		return x > barLeft && x < barRight && y > barTop && y < barBottom;
	}

	private boolean hitTestDecrease(int x, int y) {
		boolean hit = false;
		// The zone between the dialog's left edge and the bar, 10 px taller above and below;
		// hitTestIncrease mirrors it on the right.
		if (x > dialogLeft && x < barLeft && y > barTop - 10 && y < barBottom +  10) {
			hit = true;
			// Floor of 1, e.g. 1 steps to 0 and is put back to 1.
			quantity = (--quantity < 1 ? 1 : quantity);
		}
		return hit;
	}

	private boolean hitTestIncrease(int x, int y) {
		boolean hit = false;
		if (x > barRight && x < dialogRight && y > barTop - 10
		    && y < barBottom + 10) {
			hit = true;
			// Capped at maxQuantity, e.g. 99 steps to 100 and is put back to 99.
			quantity = (++quantity > maxQuantity ? maxQuantity : quantity);
		}
		return hit;
	}

	private int iconLeft;
	private int iconTop;
	private int iconRight;
	private int iconBottom;
	private Bitmap itemIcon = null;
	private boolean hasIcon;

	/**
	 * Hit on the item icon that draw places for action 11, with 10 px of slack left, right and
	 * above; it opens ItemInfoPanel for itemInfo.second. hasIcon is set only by draw, so no hit is
	 * possible before that frame.
	 */
	private boolean hitTestConfirm(int x, int y) {
		boolean hit = false;
		if (hasIcon && x > iconLeft - 10 && x < iconRight + 10
		    && y > iconTop - 10 && y < iconBottom) {
			ItemInfoPanel.getInstance().setItem(itemInfo.second);
			hit = true;
		}
		return hit;
	}

	private String targetId;

	private void applyAction() {
		switch (actionType) {
			case ACTION_CODE_0 :
				// Actions 0 to 2 send their own code as the first byte; only action 0 passes the
				// session token.
				WorldRequests.getInstance().sendInvite((byte) 0,
				    WorldRequests.getInstance().token, targetId, quantity);
				break;
			case ACTION_CODE_1 :
				WorldRequests.getInstance().sendInvite((byte) 1, "",
				    targetId, quantity);
				break;
			case ACTION_CODE_2 :
				WorldRequests.getInstance().sendInvite((byte) 2, "",
				    targetId, quantity);
				break;
			case ACTION_CODE_3 :
				// Actions 3, 5 and 6 take quantity off the selected item's camp before handing it
				// on, with selectedIndex picking its icon.
				ItemPanel.getInstance().selectedItem.camp -= quantity;
				TradePanel.getInstance().addItem(ItemPanel.getInstance().selectedItem,
				    quantity, ItemPanel.getInstance().itemIcons[selectedIndex],
				    selectedIndex);
				break;
			case ACTION_CODE_4 : {
				// Action 4 reverses a trade entry: selectedIndex is a row of TradePanel.myItems
				// whose index field points back into ItemPanel.items, which gets the count back;
				// the row is removed once its count reaches 0 or below.
				ItemPanel.getInstance().items[((TradeItem) TradePanel
				    .getInstance().myItems
				    .elementAt(selectedIndex)).index].camp += quantity;
				((TradeItem) TradePanel.getInstance().myItems.elementAt(selectedIndex)).count -= quantity;
				if (((TradeItem) TradePanel.getInstance().myItems
				    .elementAt(selectedIndex)).count <= 0) {
					TradePanel.getInstance().myItems
					    .removeElementAt(selectedIndex);
				}
			}
				break;
			case ACTION_CODE_5 : {
				ItemPanel.getInstance().selectedItem.camp -= quantity;
				MailView.getInstance().addAttachment(ItemPanel.getInstance().selectedItem,
				    quantity, ItemPanel.getInstance().itemIcons[selectedIndex]);
			}
				break;
			case ACTION_CODE_6 : {
				ItemPanel.getInstance().selectedItem.camp -= quantity;
				AuctionSellView.getInstance().setItem(
				    ItemPanel.getInstance().selectedItem, ItemPanel.getInstance().itemIcons[selectedIndex],
				    quantity);
			}
				break;
			case ACTION_CODE_7 : {
				// When the balance is short, a choice dialog with code 12 opens and break leaves
				// the case before any purchase is sent.
				if (goldBalance < totalPrice) {
					AlertDialog2.getInstance().showChoice((byte) 2,
					    "提示", "元宝不足！点击确定去充值...",
					    new String[] { "确定", "取消" }, 12);
					break;
				}
				WorldRequests.getInstance().sendInvite(ACTION_CODE_0,
				    WorldRequests.getInstance().token, skillInfo.name,
				    quantity);
			}
				break;
			case ACTION_CODE_8 :
			case ACTION_CODE_9 :
			case ACTION_CODE_10 :
			case ACTION_CODE_11 : {
				// Actions 8 to 11 send first.name parsed as an int; a non-numeric name throws into
				// onTouch's catch, so nothing is sent and reset is skipped, leaving the dialog
				// open.
				WorldRequests.getInstance().sendNameCount(
				    WorldRequests.getInstance().token,
				    Integer.valueOf(itemInfo.first.name)
				        .intValue(), quantity);
			}
				break;
			case ACTION_CODE_12 :
				// camp is lowered only when EnhanceView accepts the item into slot selectedIndex.
				if (EnhanceView.getInstance().addItemToSlot(
				    ItemPanel.getInstance().selectedItem, selectedIndex, quantity))
					ItemPanel.getInstance().selectedItem.camp -= quantity;
				break;
		}
	}

	public void show(byte mode, CharacterPair item, Bitmap spritesheet) {
		// A null item closes the dialog through reset instead of opening it.
		if (item == null) {
			reset();
		} else {
			// Mode 5 (action 11) extends the dialog 67 px further down.
			int extraHeight = mode + 6 == ACTION_CODE_11 ? 67 : 0;
			try {
				actionType = (byte) (mode + 6);
				itemInfo = item;
				targetId = item.first.name;
				itemName = item.first.description;

				if (item.hasSecond > 0) {
					itemIcon = DrawHelper.loadImage("item/"
					        + item.second.modelPath + "_1.png");
				}

				maxQuantity = (byte) 99;

				if (buttonImages == null) {
					buttonImages = new Bitmap[2];
					buttonImages[0] = DrawHelper
					    .loadImage("alert/6.png");
					buttonImages[1] = DrawHelper
					    .loadImage("alert/7.png");
				}

				if (arrowImages == null) {
					arrowImages = new Bitmap[2];
					arrowImages[0] = DrawHelper
					    .loadImage("alert/up.png");
					arrowImages[1] = DrawHelper
					    .loadImage("alert/down.png");
				}

				dialogWidth = 410;
				dialogHeight = 270;
				// Centred panel: on an 800 by 480 screen, left is 195, right 605, top 105 and
				// bottom 375, or 442 with the action-11 extension.
				dialogLeft = (GameConstants.screenWidth - dialogWidth) / 2;
				dialogTop = (GameConstants.screenHeight - dialogHeight) / 2;
				dialogRight = GameConstants.screenWidth - dialogLeft;
				dialogBottom = GameConstants.screenHeight - dialogTop
				    + extraHeight;
				countLabel = "数量";
				quantity = (byte) 1;
				selectedButton = -1;
				enabled = true;
				isShowing = true;
				// Actions 8 and 9 show the player's attributes 27 and 30 under the matching
				// currency names; other modes leave detailText and amount as they were.
				switch (actionType) {
					case ACTION_CODE_8 : {
						detailText = GameConstants.CURRENCY_NAMES[2];
						amount = GameScene.getInstance().player
						    .getAttribute(27);
					}
						break;
					case ACTION_CODE_9 : {
						detailText = GameConstants.CURRENCY_NAMES[3];
						amount = GameScene.getInstance().player
						    .getAttribute(30);
					}
						break;
					default :
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void showDialog(byte actionCode, String targetId, String itemName,
	        int unitPrice, int amount, String detailText, byte maxQuantity) {
		try {
			actionType = actionCode;
			this.targetId = targetId;
			this.itemName = itemName;
			this.unitPrice = unitPrice;
			this.amount = amount;
			this.detailText = detailText;
			this.maxQuantity = maxQuantity;
			initLayout();

			// initLayout resets quantity to 1, so the action-2 override to maxQuantity has to run
			// after it.
			switch (actionType) {
				case ACTION_CODE_2 :
					quantity = maxQuantity;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog and remembers the selected slot or list index.
	 */
	public void showDialogWithIndex(byte actionCode, String targetId,
	        String itemName, int unitPrice, int amount, String detailText,
	        byte maxQuantity, byte itemIndex) {
		// showDialog does not touch it; reset puts it back to -1.
		this.selectedIndex = itemIndex;
		showDialog(actionCode, targetId, itemName, unitPrice, amount,
		    detailText, maxQuantity);
	}

	/**
	 * Loads the button images and lays out the dialog.
	 */
	private void initLayout() {
		// Same geometry as show without the extension; the images are reloaded here because reset
		// drops them.
		try {
			if (buttonImages == null) {
				buttonImages = new Bitmap[2];
				buttonImages[0] = DrawHelper.loadImage("alert/6.png");
				buttonImages[1] = DrawHelper.loadImage("alert/7.png");
			}

			if (arrowImages == null) {
				arrowImages = new Bitmap[2];
				arrowImages[0] = DrawHelper.loadImage("alert/up.png");
				arrowImages[1] = DrawHelper.loadImage("alert/down.png");
			}

			dialogWidth = 410;
			dialogHeight = 270;
			dialogLeft = (GameConstants.screenWidth - dialogWidth) / 2;
			dialogTop = (GameConstants.screenHeight - dialogHeight) / 2;
			dialogRight = GameConstants.screenWidth - dialogLeft;
			dialogBottom = GameConstants.screenHeight - dialogTop;
			countLabel = "数量";
			quantity = (byte) 1;
			selectedButton = -1;
			enabled = true;
			isShowing = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas g, Paint p) {
		try {
			if (isShowing) {
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(22.0F);
				DialogFrame.getInstance().drawPanel(g, p, dialogLeft,
				    dialogTop, dialogRight, dialogBottom);
				DialogFrame.getInstance().drawTopEdge(g, p, dialogLeft + 4,
				    dialogTop + 40, dialogRight - 4);
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    countLabel, dialogLeft, dialogTop, dialogRight
				            - dialogLeft, 42, g, p, Color.WHITE,
				    Color.BLACK, 0);
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(18.0F);
				// label[0] = "物品名称："
				String itemText = labels[0];
				// Action 7 takes its name from skillInfo, which only showRecharge sets.
				if (actionType == ACTION_CODE_7) { // actionType == 7
				    itemText = itemText + skillInfo.description;
				} else {
				    itemText = itemText + itemName;
				}
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    itemText, dialogLeft + 30,
				    dialogTop + 60, (int) p.measureText(itemText),
				    20, g, p, Color.WHITE, Color.BLACK, 0);
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    countLabel, dialogLeft,
				    dialogTop + 90, dialogRight - dialogLeft, 20, g,
				    p, Color.WHITE, Color.BLACK, 0);
				// totalText: "总计价格：" / "消耗物品个数："
				String totalText;
				switch (actionType) {
					case ACTION_CODE_7 : { // actionType == 7
						// Unit value times quantity, e.g. 30 × 3 = 90, kept in the static field
						// for applyAction's balance check.
						totalPrice = skillInfo.value * quantity;
						totalText = labels[1] + totalPrice;
					}
						break;
					case ACTION_CODE_8 :
					case ACTION_CODE_9 :
					case ACTION_CODE_10 : {  // actionType == 8,9,10
						// flags acts as the unit price for actions 8 to 10 and hasSecond as the
						// unit count for action 11, e.g. hasSecond 2 with quantity 5 shows 10.
						totalText = labels[1]
						        + (itemInfo.flags * quantity);
					}
						break;
					case ACTION_CODE_11 : { // actionType == 11
						totalText = labels[2]
						        + (itemInfo.hasSecond * quantity);
					}
						break;
					default :
						// Other actions show a total only when detailText is non-empty.
						if (detailText != null
						        && detailText.length() > 0) {
							totalText = labels[1]
							        + (unitPrice * quantity);
						} else {
							totalText = "";
						}
						break;
				}
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    totalText, dialogLeft + 30,
				    dialogTop + 160, (int) p.measureText(totalText),
				    20, g, p, Color.WHITE, Color.BLACK, 0);
				p.setTextSize(20.0F);
				// amountText: detailText + labels[5] + amount
				String amountText;
				if (detailText == null || detailText.length() <= 0) {
					amountText = "";
				} else {
					amountText = detailText
					        + labels[5]
					        + amount;
				}
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    amountText, dialogLeft, dialogBottom
				            - 90, dialogRight - dialogLeft, 20, g, p,
				    Color.YELLOW, Color.BLACK, 0);
				g.drawBitmap(buttonImages[selectedButton == BUTTON_CONFIRM ? 1 : 0],
				    dialogLeft + 30, dialogBottom
				            - buttonImages[0].getHeight() - 20,
				    p);
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    labels[3], dialogLeft + 30,
				    dialogBottom - buttonImages[0].getHeight()
				            - 20, buttonImages[0].getWidth(),
				    buttonImages[0].getHeight(), g, p, Color.WHITE,
				    Color.BLACK, 0);
				g.drawBitmap(buttonImages[selectedButton == BUTTON_CANCEL ? 1 : 0],
				    dialogRight - buttonImages[0].getWidth() - 30,
				    dialogBottom - buttonImages[0].getHeight()
				            - 20, p);
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    labels[4],
				    dialogRight - buttonImages[0].getWidth() - 30,
				    dialogBottom - buttonImages[0].getHeight() - 20,
				    buttonImages[0].getWidth(), buttonImages[0].getHeight(),
				    g, p, Color.WHITE, Color.BLACK, 0);
				// The bar spans the middle half: with left 195 and width 410, barLeft is 297, and
				// on an 800-wide screen barRight is 503; these bounds feed the touch tests.
				barLeft = dialogLeft
				        + (dialogRight - dialogLeft)
				        / 4;
				barTop = dialogTop + 120;
				barRight = GameConstants.screenWidth
				        - barLeft;
				barBottom = barTop + 34;
				p.setColor(Color.rgb(21, 35, 36));
				p.setAlpha(200);
				g.drawRect(barLeft, barTop, barRight, barBottom, p);
				p.setAlpha(255);
				p.setTextSize(18.0F);
				DrawHelper.getInstance().drawCenteredOutlinedText(
				    String.valueOf(quantity), barLeft, barTop,
				    barRight - barLeft, barBottom - barTop, g, p,
				    Color.WHITE, Color.BLACK, 0);
				// arrowImages[0] sits just left of the bar and [1] at its right edge, over the
				// decrease and increase zones.
				g.drawBitmap(arrowImages[0],
				    barLeft - arrowImages[0].getWidth(), barTop, p);
				g.drawBitmap(arrowImages[1], barRight, barTop, p);
				if (actionType == 11) { // actionType == 11: item icon and count
					iconLeft = dialogLeft + 30;
					iconTop = dialogTop + 190;
					iconRight = iconLeft + 47;
					iconBottom = iconTop + 47;
					g.drawBitmap(itemIcon, iconLeft, iconTop, p);
					DrawHelper.getInstance().drawShadowText(itemInfo.second.description + " x" + (int) itemInfo.hasSecond,
					    g, p, iconLeft + 60, iconTop + 30, Color.WHITE,
					    Color.BLACK);
					hasIcon = true;
				}
			}
		} catch (Exception ex) {
			if (isShowing) {
				ex.printStackTrace();
			}
		}
	}

	public void onTouch(MotionEvent motion) {
		if (isShowing) {
			try {
				int x = (int) motion.getX();
			    int y = (int) motion.getY();

				switch (motion.getAction()) {
					// ACTION_DOWN falls through into ACTION_MOVE, so a press and a drag both
					// update selectedButton; outside the strip the earlier choice stays.
					case MotionEvent.ACTION_DOWN : {
					}
					case MotionEvent.ACTION_MOVE : {
						if (hitTestButtons(x, y)) {
						}
					}
						break;
					case MotionEvent.ACTION_UP : {
						// Checked first, so a release on the bar opens the number dialog and keeps
						// this dialog open.
						if (isInQuantityBar(x, y)) {
							showCountInput();
							break;
						}

						// A button chosen on an earlier down or move closes the dialog even if the
						// finger lifts elsewhere; only confirm runs applyAction first.
						if (selectedButton != -1) {
							if (selectedButton == BUTTON_CONFIRM) {
								applyAction();
							}
				
							reset();
							break;
						}

						if (!hitTestDecrease(x, y) && !hitTestIncrease(x, y)) {
							if (hitTestConfirm(x, y)) {
							}
						}
					}
						break;
					default :
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows the purchase dialog for the given entry.
	 */
	public void showRecharge(NamedEntryInfo recharge) {
		// A null entry closes the dialog; otherwise action 7 is prepared with the balance from
		// player attribute 25, and goldBalance keeps a copy for the check in applyAction.
		if (recharge == null) {
			reset();
		} else {
			skillInfo = recharge;
			actionType = OverlayManager.ACTION_CODE_7;
			detailText = GameConstants.CURRENCY_NAMES[1];
			amount = GameScene.getInstance().player.getAttribute(25);
			goldBalance = amount;
			maxQuantity = (byte) 99;
			initLayout();
		}
	}

	public void showCountInput() {
		// Builds a system dialog from the num layout; confirm goes to CountConfirmListener and
		// cancel to CancelClickListener3, and setCancelable(false) keeps the back key or an
		// outside tap from dismissing it.
		View editView = LayoutInflater.from(NetGameActivity.instance).inflate(
		    R.layout.num, null);
		EditText editText = (EditText) editView.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
		builder.setTitle("请输入数量");
		builder.setView(editView);
		builder.setPositiveButton("确定", new CountConfirmListener(this, editText));
		builder.setNegativeButton("取消", new CancelClickListener3(this));
		builder.setCancelable(false);
		builder.show();
	}

	public void reset() {
		// Hides the dialog and drops the images and item data so the next entry point reloads
		// them; quantity, maxQuantity and the static totals are left as they were.
		selectedButton = -1;
		selectedIndex = -1;
		isShowing = false;
		hasIcon = false;
		itemIcon = null;
		buttonImages = null;
		arrowImages = null;
		itemInfo = null;
		skillInfo = null;
		countLabel = null;
		targetId = null;
		itemName = null;
	}
}
