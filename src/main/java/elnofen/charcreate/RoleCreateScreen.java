/*
 * Runs the character-creation scene. onEnter loads images, lays out six touch rectangles and three
 * panels, and builds one Animation per job. draw renders from those fields, and handleTouch turns
 * touches into job selection, the nickname prompt or a create request. onExit drops everything, so
 * draw and handleTouch rely on onEnter having filled the arrays; each of them catches and prints
 * its own exceptions. The screen registers itself as listener with LoginManager and RoleSession,
 * onResult switches scene by error code, and onAnimationEnd steps animFrame through the selected
 * job's jobSkills row so the preview keeps cycling.
 */
package elnofen.charcreate;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.game.screen.GameScreen;
import elnofen.login.MenuScreen;
import elnofen.view.Scene;
import elnofen.dialog.ActionScreen;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MainMenuPanel;

/**
 * 角色创建场景
 */
public class RoleCreateScreen implements AnimationListener, RoleListener,
		Scene {
	// 职业描述
	final String[] infoLabels = { "昵称", "职业", "职业介绍" };
	/**
	 * jobNames, jobSkills, rolePictures and roleSprites are all indexed by selectedJob in 0..3;
	 * jobDescriptions holds four descriptions followed by four weapon lines, so entry selectedJob
	 * + 4 is that job's weapon line.
	 */
	final String[] jobNames = { "剑豪", "谋士", "猛将", "舞姬" };
	/**
	 * Per job, the animation ids the preview shows in turn; animFrame indexes the selected row and
	 * wraps at its length, which is 5 for jobs 0 and 3 and 4 for jobs 1 and 2.
	 */
	final byte jobSkills[][] = { { 2, 12, 13, 14, 15 }, { 2, 12, 13, 14 },
			{ 2, 12, 13, 14 }, { 2, 12, 13, 14, 15 } };
	final String[] jobDescriptions = {
			"剑豪：乱世之中，睥睨天下的王者。剑豪乃长剑倚天之豪杰，具备强大的战斗节奏把控能力，个体作战时的平均战斗力也不可小觑，他们攻防兼备，运筹帷幄。是拥有真正王霸之气的指挥者。",
			"谋士：羽扇纶巾谈笑间，樯橹灰飞烟灭。谋士是掌控了天地间的五行元素，可以在谈笑间让敌军化作灰烬的可怕力量。他们的个体生存力虽然略显薄弱，然而一旦进入优秀的队伍，往往将成为决定战斗胜负的强者。",
			"猛将：万军之中，取上将首级如探囊取物耳。冷艳锯如霜，丈八矛似水，画戟方天擎，天下孰可当。猛将乃是冲锋陷阵的万人敌，气血充足、具有强大的生命力。",
			"舞姬：抚琴而歌，人生几何。舞姬向祖先神灵献上战舞之祭，在战争中佑护队友、鼓舞士气，她们精通各种上古的祭文和礼仪舞蹈，为所有参加战斗的队友提供完美的辅助力量和强大的补给回复能力。",
			"善用武器：光剑、巨剑", " 善用武器：法杖、如意", "善用武器：拳套、爪、拐", "善用武器：环、扇" };

	/**
	 * Index into buttonRects of the rectangle under the finger, or -1; a value of 5 makes draw
	 * show the pressed confirm image.
	 */
	byte hoverIndex;
	/**
	 * Chosen job, 0..3; it is compared with button indexes 0..3 because those four rectangles are
	 * the job buttons.
	 */
	byte selectedJob;
	// 动作帧序号
	byte animFrame;

	/**
	 * By use in draw: [0]/[1] job button normal and selected, [2]/[3] top and bottom edge pieces
	 * of the preview panel, [4]/[5] confirm button normal and pressed, [6] the corner piece of the
	 * description box.
	 */
	Bitmap images[] = null;
	Bitmap rolePictures[] = null;

	// 昵称
	String nickname = null;
	// 按钮区域
	Rect[] buttonRects = null;
	// 描述面板区域
	Rect[] panelRects = null;
	/**
	 * One Animation per job, built in onEnter from Animation.ANIM_FILES with this screen as its
	 * listener.
	 */
	Animation[] roleSprites = null;
	/**
	 * Last point seen on DOWN or MOVE; ACTION_UP hit-tests against these stored values rather than
	 * the UP event's own coordinates.
	 */
	int touchX = 0;
	int touchY = 0;
	/**
	 * Non-null while a nickname dialog is open; showNameDialog does nothing then, and the dialog's
	 * buttons set it back to null.
	 */
	LayoutInflater inflater = null;

	@Override
	public void onEnter() {
		try {
			GameConstants.setCurrentState((byte) 8);
			// On channel 1 the nickname starts prefilled from RoleSession's textAb.
			if (GameConstants.channelIndex == 1) {
				nickname = RoleSession.getInstance().textAb;
			}
			MainMenuPanel.getInstance().enterMode((byte) -1);
			LoginManager.getInstance().setListener(this);
			hoverIndex = -1;
			// Starts on a random job; the value indexes four-entry job arrays in draw, so it has
			// to land in 0..3.
			selectedJob = (byte) DrawHelper.getInstance().randomInt(0, 4);
			// 加载图片
			this.images = new Bitmap[7];
			for (int i = 0; i < this.images.length; i++) {
				this.images[i] = DrawHelper.getInstance().loadImage(
						"role/" + i + ".png");
			}
			// 加载角色图片
			this.rolePictures = new Bitmap[4];
			for (int i = 0; i < this.rolePictures.length; i++) {
				this.rolePictures[i] = DrawHelper.loadImage(
						"role/role" + i + ".png");
			}
			// 设置按钮区域
			this.buttonRects = new Rect[6];
			// All four job buttons take the size of images[0] and form a 2x2 grid anchored at
			// (270,160) with 2 px horizontal and 4 px vertical gaps; a 100 px wide image puts
			// button 1 at left 372.
			int width = this.images[0].getWidth();
			int height = this.images[0].getHeight();
			this.buttonRects[0] = new Rect(270, 160, width + 270, height + 160);
			this.buttonRects[1] = new Rect(this.buttonRects[0].right + 2,
					this.buttonRects[0].top, width + this.buttonRects[0].right
							+ 2, this.buttonRects[0].bottom);
			this.buttonRects[2] = new Rect(this.buttonRects[0].left,
					this.buttonRects[0].bottom + 4, this.buttonRects[0].right,
					height + this.buttonRects[0].bottom + 4);
			this.buttonRects[3] = new Rect(this.buttonRects[1].left,
					this.buttonRects[2].top, this.buttonRects[1].right,
					this.buttonRects[2].bottom);
			// Button 4 is the nickname field above the grid, from y 101 to 150, spanning both
			// columns plus 20 px; with 100 px buttons it runs from x 270 to 492.
			this.buttonRects[4] = new Rect(this.buttonRects[0].left, 100 + 1,
					this.buttonRects[0].left + this.buttonRects[0].width() * 2
							+ 2 + 20, 150);
			// Button 5 is the confirm button, 113 by 50 at (80,372).
			this.buttonRects[5] = new Rect(80, 372, 80 + 113, 372 + 50);
			// 设置面板区域
			this.panelRects = new Rect[3];
			// Panel 1 is the job description box, 288 by 114.
			this.panelRects[1] = new Rect(242, 302, 530, 302 + 114);
			// Panel 0 encloses the confirm button and panel 1: left 65, top 89, right 542, bottom
			// 427 (80-15, 101-12, 530+12, 422+5); draw uses its left and top as the anchor for the
			// character picture.
			this.panelRects[0] = new Rect(this.buttonRects[5].left - 15,
					this.buttonRects[4].top - 12, 12 + this.panelRects[1].right,
					this.buttonRects[5].bottom + 5);
			// Panel 2 is the animation preview, 212 px tall, from x 570 to 70 px short of the
			// right screen edge.
			this.panelRects[2] = new Rect(570, 98, GameConstants.screenWidth
					- 70, 98 + 212);
			// 加载技能序列帧动画
			this.roleSprites = new Animation[4];
			// 动作文件名称列表
			String filename = "";
			// Each job's file names are joined with a trailing comma, so names a and b become
			// "a,b,".
			for (int i = 0; i < this.roleSprites.length; i++) {
				// Reset per job so one job's names don't carry into the next string.
				filename = "";
				for (int j = 0; j < Animation.ANIM_FILES[i].length; j++) {
					filename += (Animation.ANIM_FILES[i][j] + ",");
				}
				this.roleSprites[i] = new Animation(this, "user", filename);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNamedResult(byte requestSign, String ret) {
		// Clears the saving flag that the menu and confirm paths set, then shows the returned text
		// in a message dialog.
		GameConstants.isSavingEnabled = false;
		AlertDialog2.getInstance().showMessage((byte) 0, "提示", ret);
	}

	@Override
	public void onResult(int errorCode) {
		// 61201 goes to CharacterSelectScreen and 61301 to GameScreen; any other code leaves this
		// screen in place.
		switch (errorCode) {
		case 61201:
			NetGameActivity.instance
					.dispatchPacket(new CharacterSelectScreen());
			break;
		case 61301:
			NetGameActivity.instance.dispatchPacket(new GameScreen());
			break;
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		try {
			// 绘制按钮
			MainMenuPanel.getInstance().draw(canvas, paint);
			paint.setColor(Color.rgb(53, 56, 61));
			DrawHelper.getInstance().fillRoundRect(canvas, paint,
					buttonRects[4].left, buttonRects[4].top,
					buttonRects[4].width(), buttonRects[4].height(), 8, 8);
			paint.setColor(Color.WHITE);
			DrawHelper.getInstance().strokeRoundRect(canvas, paint,
					buttonRects[4].left + 2, buttonRects[4].top + 2,
					buttonRects[4].width() - 4, buttonRects[4].height() - 4, 8,
					8);
			// A null or empty nickname shows grey prompt text instead; the baseline sits textSize
			// + 9 below the field top, which is y 130 at size 20.
			if (nickname != null && nickname.length() > 0) {
				paint.setTextSize(20f);
				paint.setColor(Color.WHITE);
				canvas.drawText(nickname, buttonRects[4].left + 4,
						buttonRects[4].top + paint.getTextSize() + 9, paint);
			} else {// 显示占位符
				paint.setTextSize(20f);
				paint.setColor(Color.rgb(128, 128, 128));
				canvas.drawText("点击输入昵称", buttonRects[4].left + 4,
						buttonRects[4].top + paint.getTextSize() + 9, paint);
			}
			paint.setTextSize(20f);
			for (int i = 0; i < 4; i++) {
				// images[1] marks the selected job button and images[0] the rest; the label is
				// black when selected and brown otherwise.
				canvas.drawBitmap(this.images[(selectedJob == i) ? 1 : 0],
						this.buttonRects[i].left, this.buttonRects[i].top,
						paint);
				if (selectedJob == i) {
					paint.setColor(Color.BLACK);
				} else {
					paint.setColor(Color.rgb(128, 85, 42));
				}
				DrawHelper.getInstance().drawTextInRect(jobNames[i],
						this.buttonRects[i], canvas, paint, 0);
			}
			// 在按钮左上角描述按钮功能
			for (int i = 0; i < 3; i++) {
				// All three labels share one x, left of the nickname field by the measured width
				// of the first label plus 10, and stand 70 px apart starting at top + 30, giving y
				// 131, 201 and 271.
				DrawHelper.getInstance().drawShadowText(
						infoLabels[i],
						canvas,
						paint,
						buttonRects[4].left
								- (int) paint.measureText(infoLabels[0]) - 10,
						buttonRects[4].top + (int) paint.getTextSize() + 10
								+ (i * 70), Color.WHITE, Color.BLACK);
			}
			// 绘制确定按钮
			canvas.drawBitmap(this.images[(hoverIndex == 5) ? 5 : 4],
					this.buttonRects[5].left - (hoverIndex == 5 ? 2 : 0),
					this.buttonRects[5].top - (hoverIndex == 5 ? 2 : 0), paint);
			// While hoverIndex is 5 the pressed image images[5] is drawn 2 px up and left, but the
			// caption still uses the unshifted button 5 rectangle.
			DrawHelper.getInstance().drawTextInRectOutlined(
					"确定",
					this.buttonRects[5],
					canvas,
					paint,
					Color.WHITE,
					Color.rgb(46, 81, 61),
					0);

			// 绘制面板
			paint.setColor(Color.rgb(53, 56, 61));
			// Preview panel background and inner white outline, inset 2 px on each side.
			DrawHelper.getInstance().fillRoundRect(canvas, paint,
					panelRects[2].left, panelRects[2].top,
					panelRects[2].width(), panelRects[2].height(), 6, 6);
			paint.setColor(Color.WHITE);
			DrawHelper.getInstance().strokeRoundRect(canvas, paint,
					panelRects[2].left + 2, panelRects[2].top + 2,
					panelRects[2].width() - 4, panelRects[2].height() - 4, 6, 6);
			// 绘制动作面板边框
			canvas.drawBitmap(this.images[2], panelRects[2].left
					+ panelRects[2].width() - images[2].getWidth(),
					panelRects[2].top - 3, paint);
			// The top edge piece is drawn twice: plainly at the right end and through
			// drawTransformedBitmap with mode 2 at the left end, 3 px above the panel top.
			DrawHelper.getInstance().drawTransformedBitmap(canvas,
					this.images[2], 0, 0, images[2].getWidth(),
					images[2].getHeight(), 2,
					panelRects[2].left, panelRects[2].top - 3, paint);
			canvas.drawBitmap(this.images[3], panelRects[2].left
					+ panelRects[2].width() - images[3].getWidth(),
					panelRects[2].top + panelRects[2].height()
							- images[3].getHeight(), paint);
			// Same pairing for the bottom edge piece images[3], aligned to the panel's bottom.
			DrawHelper
					.getInstance()
					.drawTransformedBitmap(
							canvas,
							this.images[3],
							0,
							0,
							images[3].getWidth(),
							images[3].getHeight(),
							2,
							panelRects[2].left,
							panelRects[2].top + panelRects[2].height()
									- images[3].getHeight(), paint);
			// 绘制职业动作
			canvas.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight,
					Region.Op.REPLACE);
			// The clip is reset to the full screen around this call; the sprite is placed at panel
			// 2's horizontal midpoint at y 240 and plays action id
			// jobSkills[selectedJob][animFrame].
			this.roleSprites[this.selectedJob].draw(
					canvas,
					paint,
					(short) (this.panelRects[2].left + (panelRects[2].width() >> 1)),
					240, this.jobSkills[this.selectedJob][this.animFrame]);
			// 绘制角色图片
			canvas.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight,
					Region.Op.REPLACE);
			// The picture is centred on x panelRects[0].left + 78 with its bottom at
			// panelRects[0].top + 172, that is x 143 and y 261 with the layout from onEnter.
			canvas.drawBitmap(this.rolePictures[this.selectedJob],
					this.panelRects[0].left
							+ 78
							- (this.rolePictures[this.selectedJob].getWidth() >> 1),
					this.panelRects[0].top
							+ 172
							- this.rolePictures[this.selectedJob].getHeight(),
					paint);

			// Description box background and white border, drawn over the full panel 1 rectangle.
			paint.setColor(Color.rgb(53, 56, 61));
			DrawHelper.getInstance().fillRoundRect(canvas, paint,
					panelRects[1].left, panelRects[1].top,
					panelRects[1].width(), panelRects[1].height(), 5, 5);
			// 绘制边框
			paint.setColor(Color.WHITE);
			DrawHelper.getInstance().strokeRoundRect(canvas, paint,
					panelRects[1].left, panelRects[1].top,
					panelRects[1].width(), panelRects[1].height(), 5, 5);
			// The same corner piece is drawn at all four corners of panel 1 using modes 0 to 3,
			// and all four are skipped when images[6] is null.
			if (this.images[6] != null) {
				DrawHelper.getInstance().drawTransformedBitmap(
						canvas,
						this.images[6],
						0,
						0,
						this.images[6].getWidth(),
						this.images[6].getHeight(),
						0,
						this.panelRects[1].right - this.images[6].getWidth(),
						this.panelRects[1].bottom - this.images[6].getHeight(),
						paint);
				// 绘制3个角
				DrawHelper.getInstance().drawTransformedBitmap(
						canvas,
						this.images[6],
						0,
						0,
						this.images[6].getWidth(),
						this.images[6].getHeight(),
						3,
						panelRects[1].left,
						panelRects[1].top,
						paint);
				DrawHelper
						.getInstance()
						.drawTransformedBitmap(
								canvas,
								this.images[6],
								0,
								0,
								this.images[6].getWidth(),
								this.images[6].getHeight(),
								1,
								this.panelRects[1].right
										- this.images[6].getWidth(),
								this.panelRects[1].top, paint);
				DrawHelper
						.getInstance()
						.drawTransformedBitmap(
								canvas,
								this.images[6],
								0,
								0,
								this.images[6].getWidth(),
								this.images[6].getHeight(),
								2,
								this.panelRects[1].left,
								this.panelRects[1].bottom
										- this.images[6].getHeight(), paint);
			}
			// 绘制文字
			paint.setColor(Color.WHITE);
			// Text is laid out one character per cell of textSize width, so lineChars = (288 - 6)
			// / 14 = 20 characters per row.
			paint.setTextSize(14);
			int lineChars = (int) ((this.panelRects[1].width() - 6) / paint
					.getTextSize());
			// Character i goes to column i % lineChars and row i / lineChars; with 20 per row, i =
			// 45 lands in column 5 of row 2.
			for (int i = 0; i < this.jobDescriptions[this.selectedJob].length(); i++) {
				canvas.drawText(""
						+ this.jobDescriptions[this.selectedJob].charAt(i),
						this.panelRects[1].left + 3 + (i % lineChars)
								* paint.getTextSize(), this.panelRects[1].top
								+ paint.getTextSize() + 3
								+ (i / lineChars) * paint.getTextSize(), paint);
				// 换行
				if (i >= this.jobDescriptions[this.selectedJob].length() - 1) {
					// After the last character, the weapon line jobDescriptions[selectedJob + 4]
					// is drawn whole on the row below the description.
					canvas.drawText(jobDescriptions[this.selectedJob + 4],
							this.panelRects[1].left + 3, this.panelRects[1].top
									+ paint.getTextSize() + 3
									+ ((i / lineChars) + 1)
									* paint.getTextSize(), paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleTouch(MotionEvent event) {
		try {
			// DOWN and MOVE only record the point and update highlights; actions fire on UP using
			// the stored point.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				this.touchX = (int) event.getX();
				this.touchY = (int) event.getY();
				// The first rectangle containing the point wins; if none does, the loop ends with
				// hoverIndex at -1.
				for (byte i = 0; i < this.buttonRects.length; i++) {
					if (this.buttonRects[i].contains(touchX, touchY)) {
						hoverIndex = i;
						break;
					}
					hoverIndex = -1;
				}
				// 主菜单特殊处理
				MainMenuPanel.getInstance().setPressed(
						MainMenuPanel.getInstance()
								.hitTest(touchX, touchY));
				break;
			case MotionEvent.ACTION_UP:
				// 主菜单特殊处理
				if (MainMenuPanel.getInstance().hitTest(touchX, touchY)) {
					// A release on the main menu panel takes priority over every button: channel 1
					// returns straight to MenuScreen, other channels send a text request with this
					// screen as RoleSession listener.
					GameConstants.isSavingEnabled = true;
					MainMenuPanel.getInstance().setPressed(false);
					if (GameConstants.channelIndex == 1) {
						NetGameActivity.instance.dispatchPacket(new MenuScreen());
					} else {
						RoleSession.getInstance().setListener(this);
						RoleSession.getInstance().sendTextRequest(
								LoginManager.getInstance().userNameValue,
								LoginManager.getInstance().lastUserName);
					}
					break;
				}
				// Same hit test as on DOWN, repeated so the action uses the rectangle under the
				// final stored point.
				for (byte i = 0; i < this.buttonRects.length; i++) {
					if (this.buttonRects[i].contains(touchX, touchY)) {
						hoverIndex = i;
						break;
					}
					hoverIndex = -1;
				}
				switch (hoverIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					// 重置动作帧
					selectedJob = hoverIndex;
					this.animFrame = 0;
					break;
				case 4:
					// Tapping the nickname field opens the input prompt.
					showNameDialog();
					break;
				case 5:
					String error = null;
					// An empty name or one failing isValidNickname shows an alert and sends
					// nothing.
					if (nickname == null || nickname.length() <= 0) {
						error = "昵称不能为空";
					} else if (!isValidNickname(nickname)) {
						error = "昵称请输入中英文或数字！";
					} else {
						// Channel 1 sends isCreate 1; other channels set retryCount to 1, release
						// ActionScreen and send 0.
						GameConstants.isSavingEnabled = true;
						String userName = LoginManager.getInstance().userNameValue;
						byte isCreate = 1;
						if (GameConstants.channelIndex != 1) {
							GameConstants.retryCount = 1;
							ActionScreen.getInstance().release();
							isCreate = 0;
						}
						// 发送创建请求
						RoleSession.getInstance().sendLoginRequest(userName,
								nickname, (byte) 0, selectedJob, isCreate,
								LoginManager.getInstance().sessionKey);
						RoleSession.getInstance().setListener(this);
					}
					if (error != null && error.length() > 0) {
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", error);
					}
					break;
				}
				// The highlight is cleared after every release so no button stays drawn as
				// pressed.
				hoverIndex = -1;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 昵称合法判断
	 */
	public boolean isValidNickname(String nickname) {
		// Accepts one or more characters from U+4E00..U+9FA5, ASCII letters, digits or underscore;
		// "Li_3" passes, while "a b" fails on the space.
		return nickname.matches("^[\u4e00-\u9fa5A-Za-z0-9_]+$");
	}

	// 动作结束
	@Override
	public void onAnimationEnd() {
		// 更新帧
		++this.animFrame;
		// Wraps to 0 past the row end; for job 1 with four ids, frame 3 + 1 = 4 becomes 0, so the
		// next action is jobSkills[1][0] = 2.
		this.animFrame = this.animFrame >= this.jobSkills[this.selectedJob].length ? 0
				: this.animFrame;
		// Loading the next action here is what keeps the preview looping, as each finished action
		// triggers this callback again.
		this.roleSprites[this.selectedJob]
				.initFrames(this.jobSkills[this.selectedJob][this.animFrame]);
	}

	@Override
	public void onExit() {
		try {
			// Drops every reference made in onEnter, so onEnter must run again before draw or
			// handleTouch can use the arrays.
			MainMenuPanel.getInstance().release();
			nickname = null;
			if (this.rolePictures != null) {
				for (int i = 0; i < this.rolePictures.length; i++) {
					this.rolePictures[i] = null;
				}
				this.rolePictures = null;
			}
			if (this.images != null) {
				for (int i = 0; i < this.images.length; i++) {
					this.images[i] = null;
				}
				this.images = null;
			}
			if (this.buttonRects != null) {
				for (int i = 0; i < this.buttonRects.length; i++) {
					if (this.buttonRects[i] != null) {
						this.buttonRects[i] = null;
					}
				}
				this.buttonRects = null;
			}
			if (this.panelRects != null) {
				for (int i = 0; i < this.panelRects.length; i++) {
					if (this.panelRects[i] != null) {
						this.panelRects[i] = null;
					}
				}
				this.panelRects = null;
			}
			if (this.roleSprites != null) {
				for (int i = 0; i < this.roleSprites.length; i++) {
					if (this.roleSprites[i] != null) {
						// Each sprite is released before its reference is dropped.
						this.roleSprites[i].release(false);
						this.roleSprites[i] = null;
					}
				}
				this.roleSprites = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing to free here; onExit does the cleanup.
	 */
	@Override
	public void release() {
	}

	/**
	 * 弹出输入框
	 */
	public void showNameDialog() {
		// A non-null inflater means a prompt is already open, so repeated taps on the nickname
		// field open only one.
		if (inflater == null) {
			inflater = LayoutInflater.from(NetGameActivity.instance);
			final View textEntryView = inflater.inflate(R.layout.dialog, null);
			final EditText text = (EditText) textEntryView
					.findViewById(R.id.text);
			// Input is capped at 7 characters; the character rules are checked only when the
			// confirm button is pressed.
			text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			AlertDialog.Builder adb = new AlertDialog.Builder(
					NetGameActivity.instance);
			adb.setTitle("请输入昵称!");
			adb.setView(textEntryView);
			adb.setPositiveButton("确定", new NameConfirmListener(this, text));
			adb.setNegativeButton("取消", new NameCancelListener(this));
			// Not cancelable, so the prompt closes only through its two buttons, each of which
			// clears inflater.
			adb.setCancelable(false);
			adb.show();
		}
	}
}
