/*
 * Shows a scrollable in-game help dialog built from a fixed block of marked-up question-and-answer
 * text. A single shared instance is created on first request. Its constructor sizes an AlertBox
 * panel, copies that panel's position and size, loads the scrollbar images and lays out the text.
 * draw renders the title, the clipped text and the scrollbar, and drawScrollbar also moves the
 * thumb's hit rectangle. onTouch uses that rectangle to start a drag, and each drag event moves
 * the text by one row and the thumb by scrollStep pixels.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.text.TextLayout;

public class HelpGuide
{
	/**
	 * Set true once the text is laid out, and set false when the panel's close control is hit.
	 */
	public static boolean visible = false;
	static HelpGuide instance = null;
	int left;
	int top;
	int width;
	int height;
	AlertBox panel;
	TextLayout textView;
	Bitmap[] alertIcons;
	String helpText;
	/**
	 * Pixel offset of the scrollbar thumb below the top of the track, kept within 0..300.
	 */
	int scrollOffset;
	/**
	 * Pixels the thumb moves per row scrolled; it stays 0 when the text fits without scrolling.
	 */
	int scrollStep;
	boolean dragging;
	Rect thumbRect;
	int lastX;
	int lastY;
	int maxScroll;
	/**
	 * Index of the first text row shown; draw shifts the text up 20 pixels per row.
	 */
	int scrollRow;
	int lineCount;
	public HelpGuide()
	{
		this.left=0;
		this.top=0;
		width = 0;
		height = 0;
		panel=null;
		this.textView=null;
		this.alertIcons=null;
		helpText=null;
		scrollOffset = 0;
		scrollStep = 0;
		dragging = false;
		thumbRect = null;
		lastX = lastY = maxScroll = scrollRow=0;
		lineCount=0;
		try
		{
			if(helpText==null)
			{
				// Inline /n and /c tokens are left for TextLayout to interpret when it lays the
				// text out.
				helpText="/c11我怎么控制角色进行游走？/cc"+
				"/n按住画面左下方的圆形触摸红点向四个方向拖动，即可实现角色在画面上的游走或者您也可以直接点碰场景中任意位置，角色将自动游走到该处。/n"+
				"/n/c12我想要跨地图自动寻路该怎么做？/cc/n按住画面右上方的长方形小地图区域，您可以看到画面转换为世界地图。在地图上选择任意一个场景，您将看到一个下拉"+
				"的NPC选单，在选单中选择您的目标NPC，你可以在弹出的寻径窗口中选择自动寻路或传送方式，如果选择传送则需要消耗一张传送符。/n"+
				"/n/c13在任务里怎么样才能开启自动寻路找到任务NPC呢？/cc/n选择画面底部的任务按钮，打开任务界面后选择你想要寻路的任务，点击"+
				"自动寻路按钮，在弹出的任务条目中选择你想要寻路的NPC（目标NPC或者完成NPC）。/n"+
				"/n/c14在哪里可以买到装备的强化符？/cc/n首先要弄清楚您的装备品质，我们的装备一共分为白、绿、紫、红、金五种品质，其中绿装的强化符可以在铁匠处购买，"+
				"而紫、红、金品质"+
				"的强化符除了可以在商城购买外，还有一定的几率在副本或世界BOSS战中掉落。/n"+
				"/n/c15如何才能给我的装备镶嵌宝石？/cc/n你得给装备打孔，打孔需要消耗打孔符，完成打孔后就可以给你的装备镶嵌宝石了，每件装备最多只能打5个孔。"+
				"(打孔符可以在商城购买）/n"+
				"/n/c16我的宝石镶嵌到错误的装备上了，我该怎么办？/cc/n你可以使用拆卸符，将弄错的宝石从装备上取下来，同样，拆卸符也在商城出售。/n"+
				"/n/c17战斗中我自动吃药的时机不是太晚就是太早，我可以调整吗？/cc/n你可以在游戏设置中找到自动回复的设置页面，在该页面中可以轻松调整吃药的时机。/n"+
				"/n/c18为什么我提升技能后在界面上就找不到技能图标了？/cc/n技能等级增加后，某些技能快捷图标会自动取消，这时你可以在游戏快捷按键设置中重新添加这个技能。/n"+
				"/n/c19为什么我的普攻只能对怪物造成1点伤害呢？/cc/n游戏中某些强力怪物（比如BOSS）会拥有特别高的防御能力，这种情况下你可以尝试使用技能来攻击对方。/n"+
				"/n/c110为什么副本里的第一个BOSS我使用技能也打不动？/cc/n副本中的第一个BOSS是针对物理/法术职业的防御怪物，如果你用技能也打不动，那么你可以尝试邀请"+
				"另一类别职业的玩家朋友一起组队来消灭对方。/n"+
				"/n/c111装备点化有什么用？/cc/n装备点化需要消耗相应的点化符，点化成功可以得到比被点化的装备品质更高一级的装备胎体碎片，而这个碎片是用于制造更高品质装备的必须材料。"+
				"/n"+
				"/n/c112我有了很多道胎碎片，可是我该怎么制造我想要的道器装备呢？/cc/n制造道器装备需要三种材料，首先是道胎，其次是炼器，最后是卷轴。你可以在商城或乱斗场商人处"+
				"购得三品玉精，使用后即可将6个道胎碎片转换为道胎。通过副本掉落或者开运气福袋收集到1个道装炼器（炼器分为兵、甲、饰三类，分别对应武器/头盔、衣服、鞋子/戒指、项链、手镯），"+
				"再在各地的卷轴商人处购买道器卷轴，使用卷轴即可制造道器装备。/n"+
				"/n/c113我有了很多仙胎碎片，可是我该怎么制造我想要的仙器装备呢？/cc/n制造仙器装备需要三种材料，首先是仙胎，其次是炼器，最后是卷轴。你可以在商城购得二品玉精，使用后即可将9个仙胎碎片转换为仙胎。通过副本掉落或者开运气福袋收集到2个仙装炼器（炼器分为兵、甲、饰三类，分别对应武器/头盔、衣服、鞋子/戒指、项链、手镯），再在商城购买仙器卷轴袋开出你想要的卷轴，随后使用卷轴即可制造仙器装备。/n"+
				"/n/c114我有了很多神胎碎片，可是我该怎么制造我想要的神器装备呢？/cc/n制造神器装备需要三种材料，首先是神胎，其次是炼器，最后是卷轴。你可以在商城购得一品玉精，使用后即可将12个神胎碎片转换为神胎。通过世界BOSS掉落或者开运气福袋收集到3个神装炼器（炼器分为兵、甲、饰三类，分别对应武器/头盔、衣服、鞋子/戒指、项链、手镯），再在商城购买神器卷轴袋开出你想要的卷轴，随后使用卷轴即可制造神器装备。/n"+
				"/n/c115我要怎么才能加入帮派？/cc/n在洛阳城(二)的帮派管理NPC处可以查看当前服务器已建立的帮派，选择你想要加入的帮派发出加入申请，经对方管理员同意后你就可以加入帮派了。/n"+
				"/n/c116帮派如何才能升级呢？/cc/n帮派升级需要积累帮派声望，只有达到限定的声望数值后才能够使用相应等级的帮派令牌对帮派进行升级，积累帮派声望的方式包括参加帮派战以及完成帮派的每日任务。/n"+
				"/n/c117帮派升级有什么好处？/cc/n帮派升级后，帮派NPC都会提升等级，帮派商人会出售更高级的物品，同时帮派的日常任务也可以得到更高的奖励。/n"+
				"/n/c118八卦阵是什么地方？我能得到什么？/cc/n八卦阵是一个类似无穷塔的单人副本，每完成10层就可以挑战1个小BOSS，打败小BOSS可以得到随机数量的宝石或古玩店货币(银锭、金锭、晶石、仙玉)，层数越高，怪物的强度也越难打，但可以得到的报酬也越丰厚。/n"+
				"/n/c119我要怎样才能PK别人?/cc/nPK需要消耗一枚血煞令，你可以通过完成王允的日常任务奉旨讨贼、商城购买或者礼劵商人处使用礼劵兑换等方式来获得血煞令。在拥有血煞令的前提下，选择一个目标玩家，在弹出的菜单中选择击杀，就可以进入特定场景和他进行PK了。/n"+
				"/n/c120为什么我选择了击杀也无法PK对方？/cc/n如果你在PK保护场景中是无法击杀其他玩家的，另外，如果对方使用了特别的神佑符，你也无法进行击杀。/n"+
				"/n/c121为什么我被PK了会掉钱掉装备？/cc/n只有红名的玩家才有可能在PK中因为被击杀而失去装备，所以时刻注意您的PK值，过高之后会变成红名哦！/n"+
				"/n/c122我变成红名了，有什么办法让我变回白名呢？/cc/n有两个办法，一是耐心等待，游戏中每过15分钟就会自动降低1点PK值，当然如果您的PK值太高需要等待太久时，您可以在商城中选择购买洗罪符，使用后即可立刻减少大量的PK值。/n/n";
			}
			panel = null;
			panel = new AlertBox();
			// The panel is centred and is 60 pixels wider than half the screen; the fields below
			// copy its resulting position and size.
			panel.layoutCentered(GameConstants.screenWidth/2+60, GameConstants.screenHeight, true);
			this.left = panel.offsetX;
			this.top = panel.offsetY;
			this.width = panel.width;
			this.height = panel.height;
			this.textView=null;
			this.textView = new TextLayout();
			alertIcons=null;
			alertIcons = new Bitmap[4];
			for(int x = 0 ; x <4; x++)
			{
				// Loads alert/11.png to alert/14.png into slots 0 to 3; drawScrollbar uses slot 0
				// for the track, slot 1 for the end caps and slot 3 for the thumb.
				alertIcons[x] = DrawHelper.loadImage("alert/"+(x+11)+".png");
			}	
			thumbRect = null;
			thumbRect = new Rect();
			// Must run after textView and the panel size are set, because layoutText uses both.
			layoutText();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Creates the dialog lazily; after release clears the instance, the next call builds a new
	 * dialog and reloads its images.
	 */
	public static HelpGuide getInstance()
	{
		if(instance==null)
		{
			instance = new HelpGuide();
		}
		return instance;
	}
	
	public void draw(Canvas g,Paint paint)
	{
		try
		{
			if(panel!=null)
			{
				panel.draw(g,paint);
				String str="游戏帮助";
				paint.setTextSize(25);
		        float size =paint.measureText(str);
				int pX = (int)((GameConstants.screenWidth-size)/2);
				int pY = top+33;
				DrawHelper.getInstance().drawShadowText(str,g,paint, pX, pY, 0xFFFFFFFF, 0xFF000000);
			}
			int baseX=left+5;
			int baseY=top+45;
			// Clips to the text area so rows scrolled above or below it are not drawn; the clip is
			// reset to the full screen before the scrollbar is drawn.
			g.clipRect(baseX, baseY,baseX+width-35,baseY+height-50,Region.Op.REPLACE);
			if(textView!=null)
			{
				textView.draw(g, paint, baseX, baseY+16-scrollRow*20, 0xFF);
			}
			g.clipRect(0,0,GameConstants.screenWidth,GameConstants.screenHeight,Region.Op.REPLACE);
			drawScrollbar(g,paint);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onTouch(MotionEvent event)
	{
		int all =event.getAction();
		if (dragging)
		{
			switch(all)
			{
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Finger moving up (y smaller than lastY) moves the thumb up and shows earlier
				// rows. Each event changes scrollRow by exactly one, however far the finger moved.
				// The row changes only when the thumb offset did not need clamping.
				if(lastY-y>0)
				{
					scrollOffset-=scrollStep;
					if (scrollOffset < 0)
					{
						scrollOffset = 0;
					}else
					{
						scrollRow--;
						if(scrollRow<0)
						{
							scrollRow = 0;
						}
					}
				}
				if(lastY-y<0)
				{
					scrollOffset+=scrollStep;
					// 300 matches the thumb's travel in drawScrollbar: 11 track segments 30 pixels
					// apart span 300 pixels.
					if (scrollOffset > 300)
					{
						scrollOffset = 300;
					}
					else
					{
						scrollRow++;
						if(scrollRow>maxScroll)
						{
							scrollRow = maxScroll;
						}
					}
				}
				
				lastX=x;
				lastY=y;
				break;
			case MotionEvent.ACTION_UP:				dragging=false;
				break;
			}
		}
		else
		{
		    if(panel!=null&&panel.isCloseHit(event))
		    {
		    	visible=false;
		    }
		    else switch(all)
		    {
		    case MotionEvent.ACTION_DOWN:
		    	int x = (int) event.getX();
				int y = (int) event.getY();
				// Only a press inside the enlarged thumb area starts a drag; presses elsewhere on
				// the panel are ignored.
				if (this.thumbRect != null && this.thumbRect.contains(x, y))
				{
					this.dragging = true;
					lastX = x;
					lastY = y;
				}
				break;
			}
		}
	}
	public void layoutText()
	{
		try
		{
			if(helpText!=null)
			{
				lineCount=this.textView.layoutText(0,false,helpText,width-20,height);
				// 22 rows fit in the view. For example, 52 lines gives maxScroll 30 and scrollStep
				// 300/30 = 10. With 22 lines or fewer, both stay 0. If maxScroll exceeds 300,
				// integer division makes scrollStep 0.
				if(lineCount>22)
				{
					maxScroll = lineCount-22;
					scrollStep=300/maxScroll;
				}	
				HelpGuide.visible=true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void drawScrollbar(Canvas g,Paint paint)
	{
		int trackY = 0;
		try
		{
			int x = left+width-30;
			int y = top+80;
			// The end-cap image is drawn with transform 3 above the track and drawn untransformed
			// below it.
			DrawHelper.getInstance().drawTransformedBitmap(g, this.alertIcons[1], 0, 0, 25, 24, 3,x-4,y, paint);
			for (int i = 0; i < 11; i++)
			{
				trackY = y + 24 + i * 30;
				g.drawBitmap(this.alertIcons[0], x, trackY, paint);
			}
			g.drawBitmap(this.alertIcons[1], x-4, trackY+30, paint);
			int thumbX = x-2;
			int thumbY = y+24+scrollOffset;
			g.drawBitmap(this.alertIcons[3], thumbX, thumbY, paint);
			if (this.thumbRect != null)
			{
				// The hit box extends 10 pixels above and left of the thumb and 50/60 pixels past
				// its origin, which makes the thumb easier to grab; onTouch reads it on
				// ACTION_DOWN.
				this.thumbRect.set(thumbX - 10, thumbY - 10, thumbX + 50, thumbY + 60);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void release()
	{
		try
		{
			if(panel!=null)
			{
				panel.recycle();
				panel=null;
			}
			if(this.textView!=null)
			{
				textView=null;
			}
			// Clears the shared instance so getInstance builds a fresh dialog next time.
			if(instance!=null)
			{
				instance=null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
}
