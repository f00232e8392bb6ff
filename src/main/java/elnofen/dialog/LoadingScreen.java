/*
 * Implements a GameScreen loading view. load() loads a background and two progress-bar images,
 * places the bar and the tip panel, and wraps the current tip. Each draw() paints the background,
 * grows a looping progress bar whose width is kept in GameConstants.bonusCount, draws the wrapped
 * tip, and reveals the loading label one more character at a time. Setting the static needReset
 * makes the next draw() pick a new tip. handleTouch() ignores input, and release() drops the
 * images.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class LoadingScreen implements GameScreen {

	Bitmap[] images = null;

	public static boolean needReset = false;

	final byte imageCount = 3;

	int revealCount = 1, barX = 0, barY = 0, barWidth = 0,tipX=0;

	int tipY = 0;

	int tipIndex = 0;

	String[] tips = { "       游戏内选择设置菜单,可以设置自动加血比例,游戏每日七次刷新世界BOSS,掉落极品物品",
			"       系统会定期举办【答题活动】参加答题可以让你获得大量经验和物品奖励,是你优先选择的活动.",
			"       点击屏幕右侧【微缩地图】可以方便的打开【世界地图】.",
			"       你可以在【系统按钮】中设置你所常用的法术技能【热键】,让你可以更加轻松的进行游戏.",
			"       【热键设置】：点选你想要更换快捷键的图标,右边会出现可更换的【技能】和【物品】,点击进行更换.",
			"       【答题活动】开始时,界面左侧会出现系统提出的问题,在右边四个选项中选择正确的答案点击.",
			"       【宝物商城】里只需很少的元宝便可购买特殊【技能书】,学到其他玩家不会的技能.",
			"       【装备】根据品质的忧劣分为神器、仙器、道器、宝器、灵器五种.",
			"       【升级】之后可以学习很多新的【技能】", "       获得一件自己满意的装备,可以再次为它【强化】使你穿上后更加强大.",
			"       在一件有孔的装备上面【镶嵌】宝石,可以使你的装备附加镶嵌属性.",
			"       可以通过道具商城购买【装备打孔】道具,对装备进行打孔从而镶嵌更多的宝石.",
			"       每天登陆游戏后打开【活动】下的【公告】按钮可以很方便的知道今天有什么好的活动.",
			"       养成好的习惯,登陆后先查看【公告】并参加当前的活动会获得更多的奖励,而且还有惊喜大奖.",
			"       如果你在野外被其他玩家【击杀】,凶手会出现在你的仇人列表里方便你找他复仇.",
			"       时常看看活动里的【排行榜】确定自己的目标,并努力使自己出现在那成为万人瞩目的焦点.",
			"       当你的等级达到一定程度,第一时间记得找【帮派管理员】加入一个【帮派】,在【帮派】中可以结交更多朋友而且可以获得【帮派任务】.",
			"       如果你在【提交任务】后发现没有后续任务,可以打开【任务】里的【可接任务】来查询你现在等级可以接到的任务.",
			"       在游戏世界里多多结交【好友】,在他们获得奖励的时候有可能还有你的一份哦.", };

	int lineCount = 0;

	String loadingText = "读取中......";

	String[] wrappedLines = null;

	@Override
	public void release() {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i] = null;
			}
			images = null;
		}
	}

	@Override
	public void handleTouch(MotionEvent e) {
	}

	public LoadingScreen() {

	}

	@Override
	public void load() {
		try {
			this.images = new Bitmap[imageCount];
			this.images[0] = DrawHelper.loadImage("load/0.jpg");
			this.images[1] = DrawHelper.loadImage("load/1.png");
			this.images[2] = DrawHelper.loadImage("load/2.png");
			this.barWidth = this.images[1].getWidth();
			this.barX = (GameConstants.screenWidth - barWidth) / 2;
			// This works out to 480 - 110 = 370 for any screen height.
			this.barY = GameConstants.screenHeight
					- (GameConstants.screenHeight - 480 + 110);

			// Places the tip panel in the right half of the centred 800-wide area; for example, a
			// 960-wide screen gives 960 - 80 - 400 = 480.
			this.tipX = GameConstants.screenWidth
					- (GameConstants.screenWidth - 800) / 2 - 400;
			this.tipY = 70;
			this.loadTip(this.tipIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the tip to 370 pixels at text size 20; lineCount then bounds the drawing loop in
	 * draw().
	 */
	void loadTip(int index) {
		Paint p = new Paint();
		p.setTextSize(20);
		this.wrappedLines = DrawHelper.getInstance().wrapText(this.tips[index],
				370, p);
		this.lineCount = this.wrappedLines.length;
	}

	@Override
	public void draw(Canvas c, Paint paint) {
		try {
			// With saving disabled, the counter is zeroed every frame before its increment, so the
			// bar never grows past one pixel.
			if (!GameConstants.isSavingEnabled) {
				GameConstants.bonusCount = 0;
			}
			// The flag is consumed on the first draw that sees it, so only one new tip is picked
			// per request.
			if (needReset) {
				needReset = false;
				this.pickRandomTip();
			}
			paint.setColor(Color.BLACK);

			DrawHelper.getInstance().fillRect(c, paint, 0, 0,
					GameConstants.screenWidth, GameConstants.screenHeight);

			// The clip is reset to the full screen, because the bar step further down narrows it.
			c.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);

			c.drawBitmap(this.images[0],
					(GameConstants.screenWidth - images[0].getWidth()) / 2,
					(GameConstants.screenHeight - images[0].getHeight()) / 2,
					paint);

			GameConstants.bonusCount++;

			// The bar grows one pixel per draw and drops back to empty once it passes the bar
			// image's width.
			if (GameConstants.bonusCount > barWidth) {
				GameConstants.bonusCount = 0;
			}

			c.drawBitmap(images[1], barX, barY, paint);

			// reveal the filled bar up to the current progress
			c.clipRect(barX, barY, barX + GameConstants.bonusCount, barY + 38,
					Region.Op.REPLACE);
			// The filled image is clipped to bonusCount pixels wide and 38 high over the empty
			// bar.
			c.drawBitmap(this.images[2], barX, barY, paint);

			c.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);

			paint.setTextSize(26);

			// tipX + 380 - (380 + w) / 2 simplifies to tipX + (380 - w) / 2, which centres the
			// title in a 380-wide panel.
			DrawHelper.getInstance().drawShadowText("游戏提示", c, paint,
					(int) (this.tipX + 380 - (380 + paint.measureText("游戏提示")) / 2),
					this.tipY + 33, Color.WHITE, Color.BLACK);

			paint.setColor(Color.WHITE);

			// Lines start 68 pixels below tipY and are 23 pixels apart.
			for (int i = 0; i < this.lineCount; i++) {
				paint.setTextSize(20);

				DrawHelper.getInstance().drawShadowText(this.wrappedLines[i],
						c, paint, this.tipX + 5, this.tipY + 68 + (i * 23),
						Color.WHITE, Color.BLACK);

			}

			// The post-increment makes the draws show 2 through 9 of the label's 9 characters,
			// then 1, and repeat.
			if (this.revealCount++ >= this.loadingText.length()) {
				this.revealCount = 1;
			}

			paint.setColor(Color.WHITE);

			paint.setTextSize(22);

			// The x position centres the full label over the bar, so the partly shown text starts
			// where the whole label would.
			c.drawText(this.loadingText, 0, this.revealCount, this.barX
					+ this.barWidth
					- (this.barWidth + paint.measureText(loadingText)) / 2,
					this.barY + 25, paint);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pickRandomTip() {
		// Picks a new tip index and wraps it again so lineCount matches the new text.
		this.tipIndex = DrawHelper.getInstance().randomInt(0, this.tips.length);
		this.loadTip(this.tipIndex);
	}
}
