/*
 * Draws and drives a singleton form for founding a guild, laid over AlertButtonPanel's frame: a
 * name box, a description box and a create button. drawCreatePanel repaints the form and records
 * each box's touch area in fieldRects, which onTouch then hit-tests. A tap on a box opens a text
 * dialog whose listeners write the result back into guildName, or into pendingText and
 * guildDescLines. The create button checks the name and sends name and description, and close()
 * drops the singleton so the next getInstance rebuilds it from the current layout.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

/** 创建帮派 */
public class CreateGuildPanel{
	/**
	 * Panel geometry is read from AlertButtonPanel after its update() call, so this panel
	 * follows that panel's current layout.
	 */
	public CreateGuildPanel(){
		try {
			AlertButtonPanel.getInstance().update();
			if (fieldRects == null) {
				fieldRects = new Rect[2];
				for(int i = 0; i < 2; ++i)
					fieldRects[i] = new Rect();
			}
			// The four fields copy AlertButtonPanel's width, height, x and y, in that order; the
			// drawing code uses panelX and panelY as the form's top-left corner and panelWidth and
			// panelHeight as its size.
			panelX = AlertButtonPanel.getInstance().width;
			panelY = AlertButtonPanel.getInstance().height;
			panelWidth = AlertButtonPanel.getInstance().x;
			panelHeight = AlertButtonPanel.getInstance().y;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	int	panelX = -1;
	int panelY = -1;
	final String title = "创建帮派";
	String guildName;
	String[] guildDescLines;
	int	panelWidth;
	int panelHeight;
	Rect[] fieldRects;
	/**
	 * Index of the box being held down (0 name, 1 description, -1 none); it only decides whether
	 * the white outline is drawn.
	 */
	int	pressedField = -1;
	public void drawCreatePanel(Canvas canvas, Paint paint) {
		try {
			if (visible){
				AlertButtonPanel.getInstance().draw(canvas, paint);
				if (title != null) {
					paint.setTextSize(24);
					DrawHelper.getInstance().drawShadowText(title, canvas, paint,
							(int) (GameConstants.screenWidth - paint.measureText(title)) / 2,
							panelY + 33, Color.WHITE, Color.BLACK);
				}
				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				// Layout runs down from panelY: label baseline at +68, name box from +74 to +114,
				// description label at +134, description box from +140 to +260.
				int textX = panelX+6;
				int textY = panelY + 68;
				DrawHelper.getInstance().drawShadowText("帮派名称:中文或英文(6字内)", canvas, paint, textX, textY, Color.WHITE,
						Color.BLACK);
				textY += 6;
				paint.setColor(Color.argb(160, 37, 31, 31));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, textX, textY, panelWidth-12, 40, 5, 5);
				paint.setAlpha(255);
				if (pressedField == 0) {
					paint.setColor(Color.WHITE);
					DrawHelper.getInstance().strokeRoundRect(canvas, paint, textX, textY, panelWidth-12, 40, 5, 5);
				}
				paint.setColor(Color.WHITE);
				if (guildName != null) {
					canvas.drawText(guildName, textX + 5, textY + 25, paint);
				} else {
					paint.setColor(Color.rgb(133, 126, 124));
					canvas.drawText("点击输入帮派名称", textX + 5, textY + 25, paint);
				}
				// Touch areas are refreshed on every draw, so onTouch hit-tests the positions
				// drawn last; before the first draw both rects are empty and contain no point.
				fieldRects[0].set(textX, textY, panelWidth + textX-12, textY + 40);

				textY += 60;
				paint.setColor(Color.WHITE);
				DrawHelper.getInstance().drawShadowText("帮派简介:中文或英文(30字内)", canvas, paint, textX, textY, Color.WHITE,
						Color.BLACK);
				textY += 6;
				paint.setColor(Color.argb(160, 37, 31, 31));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, textX, textY, panelWidth-12, 120, 5, 5);
				paint.setAlpha(255);
				if (pressedField == 1) {
					paint.setColor(Color.WHITE);
					DrawHelper.getInstance().strokeRoundRect(canvas, paint, textX, textY, panelWidth-12, 120, 5, 5);
				}
				paint.setColor(Color.WHITE);
				if (guildDescLines != null) {
					for(int i = 0; i < guildDescLines.length; ++i) {
						// Wrapped lines are 25 px apart, starting 20 px below the box top; e.g.
						// the fifth line (i = 4) sits at box top + 120, the box's bottom edge.
						canvas.drawText(guildDescLines[i], textX + 5, textY + 20 + i * 25, paint);
					}
				} else {
					paint.setColor(Color.rgb(133, 126, 124));
					canvas.drawText("点击输入帮派简介", textX + 5, textY + 20, paint);
				}
				fieldRects[1].set(textX, textY, panelWidth + textX-12, textY + 120);
				
				paint.setTextSize(20);
				String strCreate = "创建";
				DrawHelper.getInstance().drawShadowText(strCreate, canvas, paint, (int) (GameConstants.screenWidth - paint.measureText(strCreate)) / 2,
				panelY+panelHeight-23, Color.WHITE, Color.BLACK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * pendingText holds the description as typed; guildDescLines is its wrapped form for display.
	 */
	String pendingText;
	int pendingIndex = -1;
	public void onTouch(MotionEvent event) {
		try {
			if (visible) {
				// handleTouch returns -1 when no button was hit; button 0 closes the form and any
				// other index submits it.
				int button = AlertButtonPanel.getInstance().handleTouch(event);
				if (button != -1){
					if (button == 0) {
						visible = false;
						selectedField = -1;
						close();
						return;
					}

					// The name must be non-empty and at most 6 characters: a 7-character name
					// shows the too-long message and keeps the form open. An empty description is
					// sent as an empty string.
					if (guildName != null && guildName.length() > 0) {
						if (guildName == null || guildName.length() <= 6) {
							if (pendingText == null || pendingText.length() <= 0) {
								pendingText = "";
							}
							ServerRequests.getInstance().sendNamePair(guildName, pendingText);
							// After sending, the form's fields are cleared and it is hidden before
							// the singleton is dropped.
							guildName = null;
							pendingText = "";
							guildDescLines = null;
							visible = false;
							selectedField = -1;
							close();
							return;
						}
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", "您输入的帮派名称过长,请修改!");
					} else {
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", "请输入帮派名!");
						selectedField = -1;
					}
				}
				// A button press that failed the name check still falls through to this field
				// handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// selectedField is set on touch-down and read on touch-up and by
					// CreateInputListener, which uses it to decide which field gets the dialog's
					// text.
					selectedField = -1;
					int x = (int) event.getX();
					int y = (int) event.getY();
					for(int i = 0; i < 2; ++i) {
						Rect rect = fieldRects[i];
						if (rect.contains(x, y)) {
							selectedField = i;
							pressedField = i;
						}
					}
					break;
				// Both boxes open the same dialog; which field it fills is decided later from
				// selectedField.
				case MotionEvent.ACTION_UP:
					pressedField = -1;
					switch (selectedField) {
					case 0:
						showInputDialog();
						break;
					case 1:
						showInputDialog();
						break;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static CreateGuildPanel	instance					= null;
	public static CreateGuildPanel getInstance() {
		if (instance == null) {
			instance = new CreateGuildPanel();
		}
		return instance;
	}
	/**
	 * Static, so it outlives close() and the rebuilt instance; close() does not reset it, and its
	 * callers here set it false first.
	 */
	public static boolean	visible;
	public void close() {
		try {
			AlertButtonPanel.getInstance().release();
			// Dropping the singleton makes the next getInstance run the constructor again and
			// re-read AlertButtonPanel's geometry.
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showInputDialog() {
		// A non-null inflater marks a dialog as open, so repeated taps don't stack dialogs; the
		// dialog's listeners set it back to null. The dialog can't be cancelled, so only its two
		// buttons dismiss it and clear the mark.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(NetGameActivity.instance);
			View view = this.inflater.inflate(R.layout.input, null);
			EditText text = (EditText)view.findViewById(R.id.text);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(NetGameActivity.instance);
			alertDialog.setTitle("输入信息");
			alertDialog.setView(view);
			alertDialog.setPositiveButton("确定", new CreateInputListener(this, text));
			alertDialog.setNegativeButton("取消", new CreateCancelListener(this));
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	int	selectedField = -1;
	LayoutInflater inflater = null;
}
