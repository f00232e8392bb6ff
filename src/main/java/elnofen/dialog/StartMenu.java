/*
 * Draws the start screen for one menu mode, set by setMode. A negative mode shows only the
 * background image. Modes 0 to 4 add a centred bordered box with a title from menuLabels,
 * decorative corner images, and a bottom-right button whose overlay image depends on hasRole.
 * isInsideButton and getButtonX hit-test that button using the same geometry as draw. Both need a
 * non-negative mode, since menuIcons[1] only exists then. The class is a replaceable singleton
 * that release clears.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class StartMenu {
	Bitmap[] menuIcons = null;
	Bitmap[] extraIcons = null;
	/**
	 * Top-left of the centred box, set by setMode for non-negative modes and -1 until then.
	 */
	public int offsetX = -1;
	public int offsetY = -1;
	byte mode = -1;
	int buttonWidth = -1;
	int buttonHeight = -1;
	boolean hasRole = false;

	final String[] menuLabels = {"用户登录","用户注册","选择服务器列表","创建角色","选择角色"};

	static StartMenu instance = null;

	public static StartMenu getInstance()
	{
	  if (instance == null)
	      instance = new StartMenu();
	  return instance;
	}

	/**
	 * Lets callers replace the singleton, for example with null or a fresh menu.
	 */
	public static void setInstance(StartMenu menu) {
		instance = menu;
	}

	/**
	 * Reloads menuIcons on every call. A negative mode loads only menu/17.png and leaves the box
	 * geometry unchanged. Other modes load menu/17.png to menu/21.png into indexes 0 to 4.
	 */
	public void setMode(byte menuMode) {
		try {
			  mode = menuMode;
			  if (mode < 0)
			  {
			      menuIcons = new Bitmap[1];
			      menuIcons[0] = DrawHelper.loadImage("menu/17.png");
			  }
			 else
			 {
			      menuIcons = new Bitmap[5];
			      for (int i = 0; i < menuIcons.length; i++)
			      {
			          menuIcons[i] = DrawHelper.loadImage("menu/" + (17 + i) + ".png");
			      }
			      // The box is 80 pixels narrower and 40 shorter than the screen, so offsetX = 40
			      // and offsetY = 20 on any screen size.
			      buttonWidth = GameConstants.screenWidth - 80;
			      buttonHeight = GameConstants.screenHeight - 40;
			      offsetX = (GameConstants.screenWidth - buttonWidth) / 2;
			      offsetY = (GameConstants.screenHeight - buttonHeight) / 2;
			 }
			 }
			 catch (Exception e1)
			 {
			        e1.printStackTrace();
			 }
			 }


	public void draw(Canvas c, Paint paint) {
	  // Uses its own Paint so the caller's paint keeps its style, colour and text size.
	  Paint temppaint = new Paint();
	  if (menuIcons != null)
	  {
	      if (menuIcons[0] != null)
	      {
	    	  c.drawBitmap(menuIcons[0], 0.0F, 0.0F, temppaint);
	      }
	      if (mode >= 0)
	      {
	    	  temppaint.setStyle(Paint.Style.FILL);
	    	  temppaint.setColor(Color.rgb(36, 132, 170));
	    	  temppaint.setAlpha(100);
	    	  c.drawRect(offsetX - 4, offsetY - 4, offsetX + buttonWidth + 4, offsetY + buttonHeight + 4, temppaint);
	    	  temppaint.setAlpha(255);
	    	  temppaint.setStyle(Paint.Style.STROKE);
	    	  temppaint.setColor(Color.WHITE);
	    	  c.drawRect(offsetX - 1, offsetY - 1, offsetX + buttonWidth + 1, offsetY + buttonHeight + 1, temppaint);
	    	  temppaint.setColor(Color.BLACK);
	    	  c.drawRect(offsetX - 2, offsetY - 2, offsetX + buttonWidth + 2, offsetY + buttonHeight + 2, temppaint);
	    	  c.drawRect(offsetX - 3, offsetY - 3, offsetX + buttonWidth + 3, offsetY + buttonHeight + 3, temppaint);
          
	    	  temppaint.setColor(Color.rgb(98, 217, 247));
	    	  DrawHelper.getInstance().fillRect(c, temppaint, offsetX + 10, offsetY + 10, buttonWidth - 20, 45);
	    	  temppaint.setTextSize(30.0F);
	    	  temppaint.setStyle(Paint.Style.FILL);
	    	  // mode indexes menuLabels, so values above 4 are not supported. The label is centred
	    	  // by its measured width.
	    	  DrawHelper.getInstance().drawShadowText(menuLabels[mode], c, temppaint, (int)(GameConstants.screenWidth - temppaint.measureText(menuLabels[mode])) / 2, offsetY + 45, Color.rgb(196, 242, 232), Color.rgb(84, 65, 51));

	    	  temppaint.setColor(Color.rgb(30, 109, 139));
	    	  c.drawLine(offsetX + 10, offsetY + 56, offsetX + buttonWidth - 20, offsetY + 56, temppaint);
	    	  temppaint.setColor(Color.rgb(61, 110, 114));
	    	  c.drawLine(offsetX + 11, offsetY + 57, offsetX + buttonWidth - 18, offsetY + 57, temppaint);
          
	    	  // menuIcons[2] is drawn at both top corners of the title band: plain on the right
	    	  // and through drawTransformedBitmap with transform 2 on the left.
	    	  if (menuIcons[2] != null) {
	    		  DrawHelper helper = DrawHelper.getInstance();
	          
	    		  Bitmap bitmap = menuIcons[2];
	    		  int width = menuIcons[2].getWidth();
	    		  int height = menuIcons[2].getHeight();
	    		  DrawHelper.getInstance().getClass();
	    		  helper.drawTransformedBitmap(c, bitmap, 0, 0, width, height, 2, offsetX + 10, offsetY + 10, temppaint);
	          
	    		  c.drawBitmap(menuIcons[2], GameConstants.screenWidth - (offsetX + 10) - menuIcons[2].getWidth(), offsetY + 10, temppaint);
	          
	    		  if (menuIcons[1] != null) {
	    			  // The button sits in the box's bottom-right corner. Its size uses
	    			  // menuIcons[1]'s width in both directions, and isInsideButton uses the same
	    			  // rule. The role overlay, index 4 with a role and index 3 without, is drawn
	    			  // at the same spot.
	    			  c.drawBitmap(menuIcons[1], GameConstants.screenWidth - offsetX - menuIcons[1].getWidth(), GameConstants.screenHeight - offsetY - menuIcons[1].getWidth(), temppaint);
	    			  if (hasRole)
	    			  {
	    				  if (menuIcons[4] != null && menuIcons[1] != null)
	    				  {
	    					  c.drawBitmap(menuIcons[4], GameConstants.screenWidth - offsetX - menuIcons[1].getWidth(), GameConstants.screenHeight - offsetY - menuIcons[1].getWidth(), temppaint);
	    				  }
	    			  }
	    			  else if (menuIcons[3] != null && menuIcons[1] != null)
	    			  {
	    				  c.drawBitmap(menuIcons[3], GameConstants.screenWidth - offsetX - menuIcons[1].getWidth(), GameConstants.screenHeight - offsetY - menuIcons[1].getWidth(), temppaint);
	    			  }
	    		  }
	    	  }
	      }
      
	  }
	}
	
	public void setHasRole(boolean boolvalue)
	{
	  hasRole = boolvalue;
	}

  
	/**
	 * Strict comparisons exclude the edges. With offsets 40 and 20 and an 80-wide icon on 800 by
	 * 480, it hits for x between 680 and 760 and y between 380 and 460.
	 */
	public boolean isInsideButton(int x, int y) {
		return x > GameConstants.screenWidth - offsetX - menuIcons[1].getWidth() && y > GameConstants.screenHeight - offsetY - menuIcons[1].getWidth() && x < GameConstants.screenWidth - offsetX && y < GameConstants.screenHeight - offsetY;
	}

	/**
	 * Leaves mode, offsets and hasRole as they were, but clears the singleton so getInstance
	 * returns a new menu.
	 */
	public void release() {
		try {
			if (menuIcons != null) {
				for (int index = menuIcons.length - 1; index >= 0; index--)
				{
					menuIcons[index] = null;
				}
				menuIcons = null;
			}
			
			if (extraIcons != null) {
				for (int index = extraIcons.length - 1; index >= 0; index--)
				{
					extraIcons[index] = null;
				}
				extraIcons = null;
			}
			
	        if (instance != null)
	            instance = null;
			}
			catch (Exception e1)
			{
			  e1.printStackTrace();
			}
			}

	/**
	 * Left edge of the bottom-right button, the same x bound that isInsideButton tests.
	 */
	public int getButtonX()
	{
	  return GameConstants.screenWidth - offsetX - menuIcons[1].getWidth();
	}
}
