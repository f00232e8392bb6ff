/*
 * Runs the quick-charge screen. reload turns the TaskRequests task list into ChargeItem rows; draw
 * paints them in a clipped, scrollable frame and records each row's hit rectangle; onTouch
 * selects, scrolls or closes. Releasing on a row without scrolling calls onItemClick, which,
 * depending on AppState, opens the Android pay-type dialog, launches a direct payment or hands the
 * item to the game manager. The static active flag gates drawing and touch. The singleton shares
 * selectedPayType, inputNum, inputPsd and inflater with the dialog listeners in this package,
 * which write them back.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import elnofen.Alipay.AlipayLauncher;
import elnofen.a.AppState;
import elnofen.battle.state.GameScene;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.TaskRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.model.RoleSummaryInfo;

import java.util.Vector;

public class ChargeManager implements RoleListener {
	public static boolean active = false;
	static ChargeManager instance = null;

	/**
	 * Copy of items.size() taken by reload; draw and onTouch loop up to this count.
	 */
	int itemCount = 0;

	/**
	 * Row under the last press, or -1; onItemClick uses it as an index into items.
	 */
	int selectedIndex = -1;

	final Vector items = new Vector();

	RoleSummaryInfo[] entries = null;

	AlertBox frame = null;
	int startX = 0;
	int startY = 0;
	int contentWidth = 0;
	int contentHeight = 0;

	/**
	 * Pixels per unit of ChargeItem.height, so a row is itemHeight * height pixels tall.
	 */
	int itemHeight = 30;
	/**
	 * One rectangle per item, refilled with the row's on-screen bounds on every draw and tested by
	 * onTouch.
	 */
	Rect[] itemRects = null;

	boolean scrolling = false;
	/**
	 * Vertical shift of the rows, kept between 0 and the negative limit computed in onTouch.
	 */
	int scrollOffset = 0;
	/**
	 * Sum of the item heights from the last draw, in height units rather than pixels.
	 */
	int totalHeight = 0;

	/**
	 * Card number and password from the charge dialog, kept to prefill it after a failed length
	 * check.
	 */
	String inputNum = null;
	String inputPsd = null;

	int downX = -1, downY = -1;
	int lastX = -1, lastY = -1;
	int moveX = -1, moveY = -1;

	/**
	 * Non-null while the charge dialog is open; showChargeDialog opens no second dialog until a
	 * listener clears it.
	 */
	LayoutInflater inflater = null;
	
	/**
	 * Chosen row of the pay-type list and index into its codes array; it persists between dialogs
	 * as the preselected choice.
	 */
	int selectedPayType = 0;

	public ChargeManager() {
		try {
			frame = new AlertBox();
			frame.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);
			startX = frame.offsetX;
			startY = frame.offsetY;
			contentWidth = frame.width;
			contentHeight = frame.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ChargeManager getInstance() {
		if (instance == null) {
			instance = new ChargeManager();
		}
		return instance;
	}

	private void showPayTypeDialog(final ChargeItem chargeItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);
		builder.setTitle("请选择支付方式");
		// codes[i] is the channel for payTypes[i]. PayConfirmListener indexes codes by the chosen
		// row and sends row 0 to PayManagerDouble instead of the charge dialog.
		final int[] codes = { 28, 21, 22, 23, 24, 25, 26, 27 };
		String[] payTypes = { "支付宝","神州支付", "易宝(骏网)", "易宝(神州行)", "易宝(征途)", "易宝(盛大)",
				"易宝(电信)", "易宝(联通)" };
		builder.setSingleChoiceItems(payTypes, selectedPayType, new ChannelChoiceListener(this));
		builder.setPositiveButton("确定", new PayConfirmListener(this, chargeItem, codes));
		builder.setNegativeButton("取消", new EmptyClickListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	public void reload() {
		try {
			if (items != null) {
				items.removeAllElements();
				entries = null;
			}
			active = true;
			// step is used as the number of entries to read from tasks.
			byte total = TaskRequests.getInstance().step;
			if (total > 0) {
				entries = TaskRequests.getInstance().tasks;
				for (int i = 0; i < total; i++) {
					// mapName and guildName are '#'-separated lists paired by position, giving one
					// item per mapName piece. If guildName has fewer pieces, fees[j] throws, and
					// the catch skips the rest, including the itemCount update.
					String[] amounts = entries[i].mapName.split("#");
					String[] fees = entries[i].guildName.split("#");
					int length = amounts.length;
					for (int j = 0; j < length; j++) {
						// Arguments map by position: id to channel, name to itemId, className to
						// title, title to amount, the mapName piece to fee and the guildName piece
						// to detail.
						ChargeItem item = new ChargeItem(this, entries[i].id,
								entries[i].name, entries[i].className,
								entries[i].title, amounts[j], fees[j]);
						items.addElement(item);
					}
				}
			}
			itemCount = items.size();
			if (itemCount > 0) {
				// Rectangles are rebuilt only when there are items; with none, itemCount 0 keeps
				// every loop from touching the old array.
				itemRects = null;
				itemRects = new Rect[itemCount];
				for (int i = itemCount - 1; i >= 0; i--) {
					itemRects[i] = new Rect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNamedResult(byte arg0, String arg1) {
		DebugLog.logMessage("");
		Log.e("aaaaaaaaaaaaaaaa", "fdsafdsafdsafdsa");

	}

	@Override
	public void onResult(int type) {
		DebugLog.logMessage("");
		Log.e("aaaaaaaaaaaaaaaa", "fdsafdsafdsafdsa");

		// Only result type 63101 triggers a reload; every other type just logs.
		if (type == 63101) {
			ChargeManager.getInstance().reload();
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (ChargeManager.active) {
				if (frame != null)
					frame.draw(canvas, paint);
				paint.setTextSize(25f);
				String title = "快速充值";
				DrawHelper.getInstance().drawShadowText(
						title,
						canvas,
						paint,
						(int) ((GameConstants.screenWidth - paint
								.measureText(title)) / 2),
						startY + 32, 0xffffffff, 0xff000000);

				if (itemCount > 0) {
					// The first row's text starts 70 px down, shifted by scrollOffset; each row's
					// box begins 25 px above its text position.
					int y = 60 + 10 + scrollOffset;
					// REPLACE overrides any earlier clip so rows show only inside the content
					// area; the second clipRect below restores the full screen.
					canvas.clipRect(5, 48, contentWidth + 10 - 15,
							contentHeight - 5, Region.Op.REPLACE);

					int scrollHeight = 0;
					for (int i = 0; i < itemCount; i++) {
						ChargeItem item = (ChargeItem) items.elementAt(i);
						int th = item.height;
						scrollHeight += th;
						if (selectedIndex == i) {
							paint.setColor(Color.rgb(153, 153, 153));
							// Each row is itemHeight * th pixels tall; for example, th 2 gives a
							// 60 px row.
							DrawHelper.getInstance().fillRect(canvas, paint, 0,
									y - 25, contentWidth, itemHeight * th);
						} else {
							paint.setColor(Color.rgb(85, 85, 85));
							DrawHelper.getInstance().strokeRect(canvas, paint,
									0, y - 25, contentWidth, itemHeight * th);
						}
						item.draw(canvas, paint, 10, y);
						if (itemRects != null && itemRects[i] != null) {
							// The hit rect covers the drawn row, starting 25 px above y and
							// spanning itemHeight * th.
							itemRects[i].set(5, y - 25, contentWidth + 10,
									y - 25 + itemHeight * th);
						}
						y += itemHeight * th;
					}
					canvas.clipRect(0, 0, GameConstants.screenWidth,
							GameConstants.screenHeight, Region.Op.REPLACE);
					// totalHeight keeps its old value if every item reported height 0.
					if (scrollHeight > 0) {
						totalHeight = scrollHeight;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event) {
		try {
			if (ChargeManager.active) {
				int skey = event.getAction();
				// The close button is checked before any other action. Closing resets scroll and
				// selection but keeps the loaded items.
				if (frame != null && frame.isCloseHit(event)) {
					active = false;
					scrollOffset = 0;
					selectedIndex = -1;
				} else {
					switch (skey) {
					case MotionEvent.ACTION_DOWN: {
						downX = (int) event.getX();
						downY = (int) event.getY();
						lastX = downX;
						lastY = downY;

						if (itemRects != null && itemCount > 0) {
							for (int i = 0; i < itemCount; i++) {
								// Every rectangle is tested, so if several contain the point, the
								// last one wins.
								if (itemRects[i].contains(downX, downY)) {
									selectedIndex = i;
								}
							}
						}
					}
						break;

					case MotionEvent.ACTION_MOVE: {
						// This is the number of itemHeight-px rows that fit between 48 and
						// contentHeight - 5. For example, contentHeight 300 gives (300 - 53) / 30 = 8.
						// Scrolling is enabled only when totalHeight exceeds it.
						int sumScroll = (contentHeight - 5 - 48) / itemHeight;
						if (totalHeight > sumScroll) {
							// The lowest offset is the visible height minus the full content
							// height in pixels. For example, contentHeight 300 and totalHeight 12
							// give 247 - 360 = -113, so the rows move up by at most 113 px.
							int maxScrollOffset = contentHeight - 5 - 48
									- totalHeight * itemHeight;
							moveX = (int) event.getX();
							moveY = (int) event.getY();
							// Scrolling starts after more than 10 px of vertical travel from the
							// press and stays on until release, which also cancels the tap.
							if (Math.abs(moveY - downY) > 10) {
								scrolling = true;
							}
							if (scrolling) {
								DebugLog.logMessage("moveY -->" + scrollOffset);
								// Moving the finger up lowers the offset down to the limit; moving
								// it down raises the offset, capped at 0.
								if (lastY > moveY) {
									scrollOffset = scrollOffset
											- Math.abs(moveY - lastY);
									if (scrollOffset <= maxScrollOffset) {
										scrollOffset = maxScrollOffset;
									}
								}
								if (lastY < moveY) {
									scrollOffset = scrollOffset
											+ Math.abs(moveY - lastY);
									if (scrollOffset >= 0) {
										scrollOffset = 0;
									}
								}
							}
							lastX = moveX;
							lastY = moveY;
						}

					}
						break;

					case MotionEvent.ACTION_UP: {
						// A release counts as a tap only when no scroll started; the selection and
						// scroll state are reset either way.
						if (selectedIndex != -1 && !scrolling) {
							onItemClick();
						}
						selectedIndex = -1;
						scrolling = false;
						downX = -1;
						downY = -1;
						moveX = -1;
						moveY = -1;
					}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showChargeDialog(final ChargeItem item) {
		// The inflater guard keeps a second dialog from opening; CancelChargeListener or
		// ChargeConfirmListener clears it.
		if (item != null && inflater == null) {
			inflater = LayoutInflater.from(NetGameActivity.instance);
			View view = inflater.inflate(R.layout.charge, null);
			final EditText numText = (EditText) view.findViewById(R.id.num);
			final EditText psdText = (EditText) view.findViewById(R.id.psd);
			final TextView showText = (TextView) view.findViewById(R.id.show);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NetGameActivity.instance);
			if (inputNum != null)
				numText.setText(inputNum);
			if (inputPsd != null)
				psdText.setText(inputPsd);
			showText.setTextColor(0xff00ff00);
			showText.append("为防止充值失败,请确保您输入的充值信息完整!" + "(" + item.amount + ")");
			builder.setTitle(item.title + item.detail);
			builder.setView(view);
			builder.setPositiveButton("确定", new ChargeConfirmListener(this,
					numText, psdText, item));
			builder.setNegativeButton("取消", new CancelChargeListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Drops the singleton, so the next getInstance builds a new manager with fresh frame geometry;
	 * active stays false until reload sets it.
	 */
	public void clear() {
		try {
			ChargeManager.active = false;
			if (items != null) {
				items.removeAllElements();
			}

			if (entries != null) {
				entries = null;
			}
			if (ChargeManager.instance != null) {
				ChargeManager.instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void launchPay(ChargeItem item) {
		// Packs the payment details into extras for AlipayLauncher; the login server address
		// always uses port 9000.
		Intent intent = new Intent();
		intent.putExtra("depositType", item.getChannel());
		intent.putExtra("rinf", "" + AppState.appState);
		intent.putExtra("userName",
				LoginManager.getInstance().userNameValue);
		intent.putExtra("roleId", GameScene.getInstance().player.name);
		intent.putExtra("totalFee", item.getFee());
		intent.putExtra("gameServerId", LoginManager.serverUrl + ":"
				+ LoginManager.serverPort);
		intent.putExtra("loginServerId", GameConstants.LOGIN_HOST + ":"
				+ 9000);
		AlipayLauncher launcher = new AlipayLauncher(intent);
		launcher.launch();
	}

	/**
	 * selectedIndex must be a valid index into items. Direct pay on channel 2 asks for a
	 * channel, other direct pay uses channel "9", and everything else goes through
	 * gameManager.onPayItem.
	 */
	public void onItemClick() {
		ChargeItem item = (ChargeItem) items.elementAt(selectedIndex);
		if (item != null) {
			if (AppState.isEnabled()) {
				if (AppState.appState == 2) {
					showPayTypeDialog(item);

				} else {
					item.setChannel("9");
					launchPay(item);
				}
			} else {
				NetGameActivity.gameManager.onPayItem(item);
			}
		}
	}
}
