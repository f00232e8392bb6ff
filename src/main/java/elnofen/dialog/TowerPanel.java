/*
 * Shows the tower-challenge dialog on the game canvas and turns taps into a challenge request.
 * draw lays out the title, input box and start button and records their hit rectangles on every
 * frame; onTouch tests those rectangles, picking a control on press and acting on release. Tapping
 * the box opens a native Android dialog whose confirm and cancel listeners write inputText and
 * reset inflater on this panel. Tapping start sends the chosen level through GameData.sendRecord.
 * open wraps towerInfo and makes the panel visible, and close drops its images and the singleton.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

/**
 * Singleton tower-challenge panel. draw and onTouch do nothing while the static visible flag
 * is false. Index 0 of buttonRects and selectedButton is the input box, index 1 the start button,
 * and -1 means nothing is pressed.
 */
public class TowerPanel // 天王塔对话框
{
	public static boolean visible = false;
	static TowerPanel instance = null;
	Bitmap[] buttonImages = null; // 按钮图片
	AlertBox frame = null;
	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	int selectedButton = -1;
	Rect[] buttonRects = null;
	final String towerName = "天王塔";
	String[] levelLines = null; // 天梯塔描述文本
	int lineCount = 0; // 文本行数
	/**
	 * Holds the last accepted level text, or null when nothing has been entered; it is drawn in
	 * the box and parsed by the start button.
	 */
	String inputText = null; // 输入框文本
	/**
	 * Non-null while the native input dialog is up, which stops showInputDialog from stacking a
	 * second one.
	 */
	LayoutInflater inflater = null;

	public TowerPanel() // 构造方法
	{
		try {
			frame = new AlertBox();
			// The panel geometry below is copied from the frame, so it is only valid once
			// layoutCentered has run.
			frame.layoutCentered((GameConstants.screenWidth / 2) - 30, 180, true);
			panelX = frame.offsetX;
			panelY = frame.offsetY;
			panelWidth = frame.width;
			panelHeight = frame.height;
			buttonImages = null;
			buttonImages = new Bitmap[2];
			buttonImages[0] = DrawHelper.loadImage("alert/6.png");
			buttonImages[1] = DrawHelper.loadImage("alert/7.png");
			buttonRects = null;
			buttonRects = new Rect[2];
			buttonRects[0] = new Rect();
			buttonRects[1] = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static TowerPanel getInstance() {
		if (instance == null) {
			instance = new TowerPanel(); // 实例化对象
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (visible) {
				if (frame != null) {
					frame.draw(canvas, paint);
				}
				// 绘制标题文字
				if (towerName != null) {
					paint.setTextSize(24f);
					float fontSize = paint.measureText(towerName); // 字符串所占长度
					DrawHelper.getInstance().drawShadowText(towerName,
							canvas,
							paint,
							(int) (GameConstants.screenWidth - fontSize) / 2,
							panelY + 33, 0xFFFFFFFF, 0xFF000000);
				}
				// 绘制文本框
				int txtX = panelX + 10;
				int txtY = panelY + 50;
				int txtWidth = panelWidth - 20;
				int txtHeight = 40;
				paint.setTextSize(20f);
				// Hit rectangles are refreshed on every draw, so onTouch tests against the last
				// drawn layout; before the first draw both are empty and match nothing.
				if (buttonRects != null) {
					if (buttonRects[0] != null) {
						buttonRects[0].set(txtX, txtY, txtX + txtWidth, txtY
								+ txtHeight);
					}
				}
				paint.setColor(0XFF000000);
				DrawHelper.getInstance().fillRoundRect(canvas, paint, txtX,
						txtY, txtWidth, txtHeight, 4, 4);
				if (selectedButton == 0) {
					paint.setColor(0XFF00FF00);
				} else {
					paint.setColor(0XFFFFFFFF);
				}
				DrawHelper.getInstance().strokeRoundRect(canvas, paint, txtX,
						txtY, txtWidth, txtHeight, 4, 4);
				if (inputText == null) {
					paint.setColor(Color.rgb(133, 126, 124));
					canvas.drawText("点击输入挑战层数", txtX + 5, txtY + 28, paint);
				} else {
					paint.setColor(0XFFFFFFFF);
					canvas.drawText(inputText, txtX + 5, txtY + 28, paint);
				}
				// 绘制开始挑战按钮
				int x = (GameConstants.screenWidth - buttonImages[0].getWidth()) / 2;
				// The button sits 50 px above the panel bottom; its label is placed at x + 111 -
				// (width + 111) / 2, so an 80 px label lands at x + 16.
				int y = panelY + panelHeight - 50;
				if (buttonRects != null) {
					if (buttonRects[1] != null) {
						// Covers the 101x50 button image plus 10 px on every side.
						buttonRects[1].set(x - 10, y - 10, x + 101 + 10, y + 50
								+ 10);
					}
				}
				if (selectedButton == 1) {
					canvas.drawBitmap(buttonImages[1], x, y, paint);
				} else {
					canvas.drawBitmap(buttonImages[0], x, y, paint);
				}
				// 字符串所占长度
				int fontSize = (int) paint.measureText("开始挑战");
				// 根据文字宽度,设置文字在画布上显示的位置
				DrawHelper.getInstance().drawShadowText("开始挑战", canvas, paint,
						x + 111 - (fontSize + 111) / 2, y + 28,
						0xFFFFFFFF, 0xFF000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent ev) {
		try {
			if (visible) {
				int action = ev.getAction();
				if (frame != null) {
					// A close-button hit hides the panel, but the same event still runs through
					// the switch below.
					if (frame.isCloseHit(ev)) // 如果点击X按钮
					{
						visible = false;
					}
				}
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					if (buttonRects != null) {
						// When both rectangles contain the point, the higher index wins, because
						// the loop keeps the last match.
						for (int i = 0; i < 2; i++) {
							if (buttonRects[i].contains(x, y)) {
								selectedButton = i;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (selectedButton != -1) {
						if (selectedButton == 0)// 如果单机了输入栏
						{
							showInputDialog();
						} else if (selectedButton == 1)// 如果点击了开始挑战按钮
						{
							if (inputText != null) {
								// Hides the panel and sends request type 3 with the tower NPC id,
								// its position and the parsed level.
								selectedButton = -1;
								visible = false;
								GameData
										.getInstance()
										.sendRecord(
												(byte) 3,
												GameData.getInstance().towerNpcId,
												GameData.getInstance().towerNpcX,
												GameData.getInstance().towerNpcY,
												Integer.parseInt(inputText));
							} else {
								AlertDialog2.getInstance().show(
										(byte) 0,
										"提示",
										"输入不能为空,请重新输入!",
										3);
							}
						}
						// Cleared after every release, so the next press starts with no control
						// chosen.
						selectedButton = -1;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void open() // 打开
	{
		try {
			selectedButton = -1;
			Paint paint = new Paint();
			paint.setTextSize(20f);
			// Wraps towerInfo to panelWidth - 15 pixels at a 20 px text size, the same size draw
			// uses for body text.
			levelLines = DrawHelper.getInstance().wrapText(
					GameData.getInstance().towerInfo, panelWidth - 15, paint);
			lineCount = 0;
			lineCount = levelLines.length;
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears visible first so that draw and onTouch stop touching the nulled images and
	 * rectangles; getInstance later builds a new panel.
	 */
	public void close() // 关闭
	{
		try {
			visible = false;
			buttonImages[0] = null;
			buttonImages[1] = null;
			buttonRects[0] = null;
			buttonRects[1] = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showInputDialog() // 输入天王塔挑战层对话框
	{
		// setCancelable(false) below leaves only the two buttons to close the dialog, and each
		// button's listener clears inflater, which reopens this guard.
		if (inflater == null) {
			inflater = LayoutInflater.from(NetGameActivity.instance);
			View view = inflater.inflate(R.layout.towernum, null);
			final EditText textNumber = (EditText) view
					.findViewById(R.id.number);// 输入栏
			final TextView txtTowerInfo = (TextView) view
					.findViewById(R.id.info);// 天梯塔信息
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			// Prefills the field with the previously accepted level.
			if (inputText != null) {
				textNumber.setText(inputText);
			}
			txtTowerInfo.setTextColor(0xFF00FF00);
			txtTowerInfo.append(GameData.getInstance().towerInfo);
			builder.setTitle(towerName);
			builder.setView(view);
			builder.setPositiveButton("确定",
					new ChallengeConfirmListener(this, textNumber));
			builder.setNegativeButton("取消", new ChallengeCancelListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}
}
