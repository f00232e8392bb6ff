/*
 * Lets the player pick a game server from the list that LoginManager holds, then moves on to
 * character select. onEnter reads the count from LoginManager.accountType, preselects the entry
 * matching the saved serverUrl and serverPort, and splits a list area into two columns of five
 * cells. Down and move touches choose a cell whose state is below 4 and set pendingSelect; the
 * following release resets NetClient, sends the request for that server and stores its address.
 * RoleSession then reports back through onResult, where code 61201 opens CharacterSelectScreen, or
 * through onNamedResult, which shows the text and returns to MenuScreen.
 */
package elnofen.h.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.charcreate.CharacterSelectScreen;
import elnofen.login.MenuScreen;
import elnofen.view.Scene;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.DialogFrame;
import elnofen.dialog.MainMenuPanel;

public class ServerSelectScreen implements RoleListener , Scene
{

   Rect      listArea        = null;
   Bitmap       iconBitmap    = null;

   /**
    * Status labels and colours share their index with LoginManager.serverStates; only states 0 to
    * 3 can be chosen by touch.
    */
   String[]     statusLabels  = null;
   int[]        statusColors  = null;
  
   int          touchX        = 0;
   int          touchY        = 0;

   byte         selectedIndex;
   byte         serverCount;
   int cellWidth;
   int cellHeight;
   /**
    * Set by a press on a selectable cell and cleared by a press outside the list, so only a
    * release that follows a valid press connects.
    */
   private boolean pendingSelect;
   
   @Override
   public void onEnter()
   {
      try
      {
    	  GameConstants.setCurrentState( (byte) 6 );
    	   statusLabels = new String[] {"新服", "顺畅", "火爆","拥挤" , "维护","未开放"};
    	   statusColors = new int[] {Color.RED, Color.GREEN, Color.RED, Color.YELLOW ,Color.CYAN , Color.BLACK};
    	   
    	   selectedIndex = 0;
    	   pendingSelect = false;
    	   
    	   serverCount = LoginManager.getInstance().accountType;
    	   // -- Pre-select the last server if one was previously chosen --
    	   if ( serverCount > 0 )
    	   {
    	      // Loads the server arrays before they are read; the loop runs from the last entry
    	      // down, so the highest index matching both address and port wins.
    	      LoginManager.getInstance().loadServer();
    	      for ( int j = serverCount - 1; j >= 0; j-- )
    	      {
    	         if ( LoginManager.getInstance().serverLabels[j]
    	               .equalsIgnoreCase( LoginManager.serverUrl )
    	               && LoginManager.getInstance().serverPorts[j] == LoginManager.serverPort )
    	         {
    	            selectedIndex = (byte) j;
    	            break;
    	         }
    	      }
    	   }
    	   MainMenuPanel.getInstance().enterMode( (byte) -1 );
    	   // -- Set up layout geometry for the server list --
    	   iconBitmap = DrawHelper.loadImage( "server/0.png" );
    	   RoleSession.getInstance().setListener( this );
    	   // List area is inset from MainMenuPanel's panel position, with an extra 120 px kept
    	   // free on the right.
    	   listArea = new Rect(
    	         MainMenuPanel.getInstance().panelX + 40,
    	         MainMenuPanel.getInstance().panelY + 80,

    	         GameConstants.screenWidth
    	               - MainMenuPanel.getInstance().panelX - 120,
    	                  GameConstants.screenHeight
    	               - MainMenuPanel.getInstance().panelY - 80 );
    	   
    	   // Cells leave a 10 px gap between columns and 8 px between rows, e.g. a 600 by 400 area
    	   // gives 290 by 72 px cells on an 80 px row stride.
    	   cellWidth = (listArea.width() / 2) - 10;
    	   cellHeight = (listArea.height() / 5) - 8;

      }
      catch (Exception e)
      {
         e.printStackTrace();

      }
   }

   @Override
   public void onNamedResult(byte type, String s)
   {
      AlertDialog2.getInstance().showMessage( (byte) 0, "提示", s );
       Scene next = new MenuScreen();
      NetGameActivity.instance
                  .dispatchPacket( next );

   }

   @Override
   public void onResult(int code)
   {
      switch (code)
      {
         
         case 61201:
        	
            Scene next = new CharacterSelectScreen();
            NetGameActivity.instance
                        .dispatchPacket( next );
       
            break;

      }
   }

   @Override
   public void draw(Canvas canvas ,Paint paint)
   {
      try
      {// 画选服界面
    	
         MainMenuPanel.getInstance().draw(canvas , paint );
    	
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x1A, 0x64, 0x81));

         if (listArea != null && statusLabels != null)
         {
        	 paint.setTextSize(20);
        	 
        	 // Entries 0 to 4 fill the left column top to bottom; from 5 on they go to the right
        	 // column at row i % 5, aligned to the right edge.
        	 for (int i = 0; i < serverCount; i++) {
        		
        		 if (i < 5) {
				
        			 drawServerCell(canvas , paint,  listArea.left,  listArea.top + ( (listArea.height() / 5 )*i), 
        			   listArea.left + cellWidth, listArea.top + ( (listArea.height() / 5 )*i) + cellHeight
        			   ,i);
				}
        		 else {
        			 
        			 drawServerCell(canvas , paint,  listArea.right - cellWidth,  listArea.top + ( (listArea.height() / 5 ) * (i%5)), 
          			   listArea.right , listArea.top + ( (listArea.height() / 5 ) * (i%5)) + cellHeight
          			   ,i);
                                  
				}
			}

         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         
      }

   }
   
  public void drawServerCell(Canvas canvas , Paint paint, int left , int top , int right , int bottom,  int index){
	  
	  
	// The selected cell is tinted white, every other cell dark.
	DialogFrame.getInstance().drawTintedPanel(
				canvas,
				paint,
				left,
				top, 
				right, 
				bottom, index == selectedIndex ? Color.WHITE : Color.rgb( 35, 31, 31) );

		if (iconBitmap != null)
		{
		   // Icon sits 20 px in from the cell's left edge and is centred vertically.
		   canvas.drawBitmap(
				  iconBitmap,
				  left + 20 ,
				 top + (bottom - top - iconBitmap.getHeight())/2, paint );
		   
			
		}
	  
	  // Text baseline is top + (height + 20) / 2 - 4, e.g. top + 42 for a 72 px cell; the name
	  // starts 60 px in and the status 75 px before the right edge.
	  DrawHelper.getInstance().drawOutlinedText( LoginManager.getInstance().serverNames[index],
			  canvas , paint,  left + 60 ,
				 top + ((bottom - top + 20)/2) - 4, Color.WHITE, Color.BLACK);
			   
	  DrawHelper.getInstance().drawOutlinedText( statusLabels[LoginManager.getInstance().serverStates[index]],  canvas, paint, 
			 right - 75 ,
			 top + ((bottom - top + 20)/2)  -4 ,
			 statusColors[LoginManager.getInstance().serverStates[index]], Color.BLACK);
			   
   
  }

   @Override
   public void handleTouch(MotionEvent event)
   {

      try
      {
         // Coordinates are stored for every event, so a release is tested at its own position.
         touchX = (int) event.getX();
         touchY = (int) event.getY();
         switch (event.getAction())
         {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:

            		if ( listArea.contains( touchX, touchY )                                   )
                    {
                     	   // Index is column * 5 + row, e.g. a touch 350 px right and 170 px down
                     	   // in a 600 by 400 area gives 1 * 5 + 2 = 7.
                     	   int srvIdx = (( (touchX - listArea.left)
                               / (listArea.width() / 2) ) * 5)
                     	    + ((touchY - listArea.top) / (listArea.height() / 5) );
                     	    
                        // Moving onto an empty cell or one in state 4 or 5 keeps the previous
                        // selection and pendingSelect unchanged.
                        if (  srvIdx < serverCount
                             && LoginManager.getInstance().serverStates[srvIdx] < 4 )
                        {
                           selectedIndex = (byte) srvIdx;
                           pendingSelect = true;
                        }

                    }
            		else{
            			pendingSelect = false;
            			MainMenuPanel.getInstance().setPressed( MainMenuPanel.getInstance().hitTest( touchX, touchY ) );
            		}

               break;

            case MotionEvent.ACTION_UP:

               if (pendingSelect)
               {
                  GameConstants.isSavingEnabled = true;
                  // The client is reset before the request for the chosen server is sent.
                  NetClient.getInstance().reset();
                  RoleSession.getInstance()
                        .sendChatMessage(
                              LoginManager
                                    .getInstance().serverLabels[selectedIndex],
                              LoginManager
                                    .getInstance().serverPorts[selectedIndex],
                                    LoginManager
                                          .getInstance().userNameValue,
                                          LoginManager
                                          .getInstance().lastUserName);

            		// Saves the chosen address and port in LoginManager, which onEnter compares
            		// against next time, and in the activity's gameManager.
            		LoginManager.serverUrl = LoginManager.getInstance().serverLabels[selectedIndex];
				   LoginManager.serverPort = LoginManager.getInstance().serverPorts[selectedIndex];
				
				   NetGameActivity.instance.gameManager.serverAddress = LoginManager.getInstance().serverLabels[selectedIndex];
				   NetGameActivity.instance.gameManager.serverPort = LoginManager.getInstance().serverPorts[selectedIndex];
				   
                  pendingSelect = false;
                  break;
               }
               else if ( MainMenuPanel.getInstance()
                     .hitTest( touchX, touchY ) )
               {
                  GameConstants.isSavingEnabled = true;
                  MainMenuPanel.getInstance().setPressed(
                        MainMenuPanel.getInstance().hitTest(
                              touchX, touchY ) );
                  // Releasing on the panel's hit area returns to MenuScreen when no server
                  // selection is pending.
                  NetGameActivity.instance
                        .dispatchPacket( new MenuScreen() ); 
                  break;

               }

         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
        
      }
   }

   @Override
   public void onExit()
   {

	   // After this, draw skips the list because listArea and statusLabels are null.
	   listArea =  null;
	   statusLabels =  null;
	   iconBitmap = null;
	   statusColors = null;
   }

   @Override
   public void release()
   {
	      
   }
}
