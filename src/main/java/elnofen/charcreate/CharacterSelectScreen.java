/*
 * Runs the character-select scene: onEnter loads the UI bitmaps, builds a fixed set of five hit
 * rectangles and sets up the shared RoleWheel, PageIndicator and first role preview from
 * RoleSession. draw paints the panel, the bobbing arrows, the two bottom buttons and the selected
 * role's sprite, while handleTouch maps each release to a rectangle index and either rotates the
 * wheel, enters the game, opens role creation, asks to delete, or leaves the scene. Server results
 * arrive through onResult and onNamedResult, because onEnter registers this object as the listener
 * on both LoginManager and RoleSession. A delete confirmation sets confirmingDelete, which routes
 * every later touch to the dialog until one of its two buttons is pressed. onExit clears the role
 * list and nulls the arrays that draw and handleTouch read.
 */
package elnofen.charcreate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.state.MapManager;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.game.screen.GameScreen;
import elnofen.login.MenuScreen;
import elnofen.h.server.ServerSelectScreen;
import elnofen.view.Scene;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.IndexListener;
import elnofen.dialog.MainMenuPanel;
import elnofen.dialog.PageIndicator;
import elnofen.dialog.RoleWheel;

public class CharacterSelectScreen implements RoleListener , IndexListener,
      Scene
{

   PageIndicator    pageArrows    = null;
   AvatarSprite     selectedRole  = null;
   Bitmap[]         bitmaps       = null;
   int              panelX        = 0;
   int              panelY        = 0;

   /**
    * Wrap bound for roleIndex, copied from RoleSession.playerCount in onEnter; it can differ from
    * players.size(), which selectRole checks instead.
    */
   int              limit         = 400;
   int              roleCount;

   /**
    * Pixel shifts for the side arrows, picked by frame % 6, so each arrow drifts out by up to 3 px
    * and back over six frames.
    */
   final int[]      bobOffsets    = {
         1, 2, 3, 3, 2, 1                };
   int              frame         = 0;

   /**
    * Index into buttonRects under the finger, or -1; only indices 3 and 4 change how something is
    * drawn, but all five pick the action on release.
    */
   int              hoverIndex    = 0;
   Rect[]           buttonRects   = null;
   String[]         buttonLabels  = {
         "创建角色", "删除角色"
                                  };

   boolean          showRole      = true;

   // -- selected role preview ----------------------------------------------
   int              roleIndex     = 0;
   int              roleId;
   /**
    * While true, handleTouch sends every event to the AlertDialog2 choice and ignores the screen's
    * own buttons.
    */
   boolean          confirmingDelete = false;

   @Override
   public void onEnter()
   {
      try
      {
         GameConstants.setCurrentState( (byte) 7 );
         LoginManager.getInstance().setListener( this );

         // A confirmation left over from an earlier visit would otherwise keep swallowing touches.
         confirmingDelete = false;

         MainMenuPanel.getInstance().enterMode( (byte) -1 );

         RoleSession.getInstance().setListener( this );
         roleIndex = 0;

         // -- load UI textures -------------------------------------------
         bitmaps = new Bitmap[7];
         for (int i = 0; i < bitmaps.length; i++)
         {
            // Loads role/2.png to role/8.png into slots 0 to 6; draw uses slot 2 and 3 for the
            // buttons, 5 for the preview frame and 6 for the arrows.
            bitmaps[i] = DrawHelper.loadImage( "role/"
                  + (i + 2) + ".png" );
         }
         panelX = MainMenuPanel.getInstance().panelX
               + bitmaps[6].getWidth();
         panelY = (GameConstants.screenHeight - bitmaps[6]
               .getHeight()) / 2;

         // -- lay out buttons and the role wheel --------------------------
         buttonRects = new Rect[5];
         // Rect 0 is the role preview and wheel area, 213 by 275 px, and tapping it enters the
         // game.
         buttonRects[0] = new Rect( 207, 95, 420, 370 );
         buttonRects[1] = new Rect( 64, 220, 128, 252 );
         // Rect 2 mirrors rect 1 across rect 0: left = 420 + (207 - 128) + 3 = 502, giving (502,
         // 220, 566, 252), the same 64 by 32 size.
         buttonRects[2] = new Rect(
               buttonRects[0].right + (buttonRects[0].left - buttonRects[1].right) + 3,
               buttonRects[1].top, buttonRects[0].right
                     + (buttonRects[0].left - buttonRects[1].right) + 3
                     + buttonRects[1].width(), buttonRects[1].bottom );

         for (int i = 1; i < 3; i++)
         {
            // Widens both arrow rects by 30 px on every side to make them easier to hit, e.g. rect
            // 1 becomes (34, 190, 158, 282); draw adds the 30 back to place the arrow bitmaps.
            buttonRects[i].set( buttonRects[i].left - 30,
                  buttonRects[i].top - 30,
                  buttonRects[i].right + 30,
                  buttonRects[i].bottom + 30 );
         }

         // Bottom buttons, each 113 by 50 px, sit just below rect 0: rect 4 spans (483, 370, 596,
         // 420) and rect 3 spans (31, 370, 144, 420).
         buttonRects[4] = new Rect( buttonRects[0].right + 113 - 50,
               buttonRects[0].bottom, buttonRects[0].right + 226 - 50,
               buttonRects[0].bottom + 50 );
         buttonRects[3] = new Rect( buttonRects[0].left - 226 + 50,
               buttonRects[4].top, buttonRects[0].left - 113 + 50,
               buttonRects[4].bottom );

         int[] wheel_params = new int[] {
               buttonRects[0].width(), buttonRects[0].height(), 114,
               226, 1, 1, 1, 1, 1, 1, 114, 226
         };

         RoleWheel.getInstance().setup( 60, 30, wheel_params, this );
         // Centres a 75 px wide indicator over rect 0: 207 + (213 - 75) / 2 = 276, with its top 8
         // px below rect 0's top.
         pageArrows = new PageIndicator(
               buttonRects[0].left
                     + (buttonRects[0].width() - 75) / 2,
               buttonRects[0].top + 8, 4, 5, 3 );
         // -- show first role in the list --------------------------------
         selectedRole = null;
         if (RoleSession.getInstance().players.size() > 0)
         {
            selectedRole = (AvatarSprite) RoleSession
                  .getInstance().players.elementAt( roleIndex );
            selectedRole.visible = true;
         }
         roleCount = RoleSession.getInstance().playerCount;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void onNamedResult(byte type, String s)
   {
      // Clears the shared saving flag that the button handlers set before each request, then shows
      // the server's text.
      GameConstants.isSavingEnabled = false;

      AlertDialog2.getInstance().showMessage( (byte) 0, "提示", s );
   }

   @Override
   public void onResult(int code)
   {
      switch (code)
      {
         // Shows RoleSession.textU, and sends a further request with the account names only when
         // RoleSession.modeT is 0.
         case 61206:
            AlertDialog2.getInstance().showMessage( (byte) 0, "提示",
                  RoleSession.getInstance().textU );

            if (RoleSession.getInstance().modeT == 0)
            {
               RoleSession.getInstance().sendTextRequest(
                     LoginManager.getInstance().userNameValue,
                     LoginManager.getInstance().lastUserName );
            }
            break;

         case 61201:

            // Re-reads the role at the current roleIndex once the list has changed, leaving no
            // preview when the index is past the end.
            selectedRole = null;
            int playerCount = RoleSession.getInstance().players.size();
            if (playerCount > 0 && roleIndex < playerCount)
            {
               selectedRole = (AvatarSprite) RoleSession
                     .getInstance().players.elementAt( roleIndex );
               selectedRole.visible = true;
            }

            break;
         case 61301:

            // Switches the activity to the game scene through dispatchPacket.
            GameScreen mode2 = new GameScreen();
            NetGameActivity.instance.dispatchPacket( mode2 );

            break;
      }
   }

   @Override
   public void draw(Canvas canvas, Paint paint)
   {
      try
      {

         MainMenuPanel.getInstance().draw( canvas, paint );
         // frame runs from 0 to 255 and then restarts at 0, which keeps the modulo index in
         // bobOffsets small.
         frame++;

         if (frame > 255)
         {
            frame = 0;
         }

         // After onExit nulls the arrays, or before onEnter, only the panel is painted.
         if (bitmaps == null || bitmaps[6] == null)
            return;
         // -- draw bobbing arrows beside the role wheel ---------------------
         canvas.drawBitmap( bitmaps[6], buttonRects[2].left + 30
               + bobOffsets[(frame % 6)], buttonRects[2].top + 30,
               paint );
         if (bitmaps[6] != null)
         {
            // The left arrow reuses bitmaps[6] through drawTransformedBitmap with mode 2 and
            // subtracts the bob offset, so it moves opposite to the right arrow.
            DrawHelper.getInstance().drawTransformedBitmap( canvas, bitmaps[6], 0, 0,
                  bitmaps[6].getWidth(), bitmaps[6].getHeight(), 2,
                  buttonRects[1].left + 30
                        - bobOffsets[frame % 6],
                  buttonRects[1].top + 30, paint );

            // -- draw control buttons (bottom strip) ---------------------------

            paint.setTextSize( 20 );

            for (int i = 3; i < 5; i++)
            {
               // The hovered button uses bitmaps[3] drawn 2 px up and left, otherwise bitmaps[2];
               // labels are picked by i - 3, so rect 3 gets the first label and rect 4 the second.
               canvas.drawBitmap( bitmaps[i == hoverIndex ? 3 : 2],
                     buttonRects[i].left
                           - (i == hoverIndex ? 2 : 0),
                     buttonRects[i].top
                           - (i == hoverIndex ? 2 : 0), paint );
               if (i == hoverIndex)
               {
                  DrawHelper.getInstance().drawTextInRect( buttonLabels[i - 3],

                        buttonRects[i], canvas, paint,
                        Color.rgb( 0xFB, 0xF6, 0x78 ),
                        Color.rgb( 0x57, 0x43, 0x28 ), 0 );
               }
               else
               {
                  DrawHelper.getInstance().drawTextInRect( buttonLabels[i - 3],

                        buttonRects[i], canvas, paint, Color.WHITE,
                        Color.rgb( 46, 0x51, 0x3D )

                        , 0 );
               }
            }

            RoleWheel.getInstance().draw( canvas, paint );
            pageArrows.draw( canvas, paint );
            // showRole is cleared while an arrow press turns the wheel and set again by selectRole
            // only when the new index has a role.
            if (showRole)
            {
               if (bitmaps[5] != null && selectedRole != null)
               {

                  // Centres the preview frame horizontally in rect 0 and puts its bottom 30 px
                  // above rect 0's bottom.
                  canvas.drawBitmap( bitmaps[5], buttonRects[0].left
                        + (buttonRects[0].width() - bitmaps[5]
                              .getWidth()) / 2, buttonRects[0].bottom
                        - bitmaps[5].getHeight() - 30, paint );

                  if (selectedRole != null)
                  {

                     // Text x is 407 - (210 + text width) / 2, e.g. a 40 px title starts at 407 -
                     // 125 = 282.
                     DrawHelper.getInstance().drawOutlinedText( selectedRole.title,
                           canvas,
                           paint,
                           (int) (407.0f - ((210.0f +
                                       paint.measureText( selectedRole.title )) / 2.0f)),
                           190,
                           Color.rgb( 243, 179, 8 ), Color.BLACK );

                     // Puts the shared map type and the sprite into a fixed state before drawing
                     // so the preview does not follow in-game settings.
                     MapManager.getInstance().mapType = 0;
                     selectedRole.setName2( null );
                     selectedRole
                           .setState( (byte) 2 );

                     selectedRole.draw( canvas, paint, (short) 0,
                           (short) 0 );
                     // Replaces whatever clip the sprite drawing left on the canvas with the full
                     // screen so later drawing is not cut off.
                     canvas.clipRect( 0.0f, 0.0f, GameConstants.screenWidth
                           , GameConstants.screenHeight, Region.Op.REPLACE );
                  }

               }

            }
         }

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void handleTouch(MotionEvent event)
   {
      try
      {

         final int action = event.getAction();

         if (confirmingDelete)
         {
            // Results other than 0 and 1 leave the dialog open and confirmingDelete set.
            int result = AlertDialog2.getInstance().getTouchedButton( event );

            switch (result)
            {
               case 0:
                  confirmingDelete = false;
                  AlertDialog2.getInstance().close();
                  // Deletes the role whose id sits at roleIndex in playerIds; the index was
                  // checked against playerCount before the dialog opened.
                  roleId = RoleSession.getInstance().playerIds[roleIndex];
                  RoleSession.getInstance().sendIndexedFlag( roleId, (byte) 0 );

                  break;
               case 1:
                  confirmingDelete = false;
                  AlertDialog2.getInstance().close();
                  break;
            }
         }
         else
         {

            int touchX, touchY;
            switch (action)
            {
               case MotionEvent.ACTION_MOVE:
               case MotionEvent.ACTION_DOWN:

                  touchX = (int) event.getX();
                  touchY = (int) event.getY();

                  // Leaves hoverIndex at the first rectangle containing the point, or -1 when none
                  // does, since a hit breaks out before the reset.
                  for (int i = 0; i < buttonRects.length; i++)
                  {
                     if (buttonRects[i].contains( touchX, touchY ))
                     {
                        hoverIndex = i;
                        break;
                     }
                     hoverIndex = -1;
                  }

                  MainMenuPanel.getInstance().setPressed(
                        MainMenuPanel.getInstance().hitTest(
                              touchX, touchY ) );

                  break;

               case MotionEvent.ACTION_UP:

                  touchX = (int) event.getX();
                  touchY = (int) event.getY();

                  // A release on the panel's hit area leaves the scene instead of acting on the
                  // buttons.
                  if (!(MainMenuPanel.getInstance().hitTest( touchX,
                        touchY )))
                  {
                     for (int i = 0; i < buttonRects.length; i++)
                     {
                        if (buttonRects[i].contains( touchX, touchY ))
                        {
                           hoverIndex = i;
                           break;
                        }
                        hoverIndex = -1;
                     }

                     // Guards against a release arriving after onExit or a failed load nulled the
                     // bitmaps.
                     if (bitmaps[2] == null || bitmaps[6] == null)
                        break;

                     switch (hoverIndex)
                     {
                        case 0:
                           if (roleIndex < RoleSession.getInstance().playerCount)
                           {
                        	   // Raises the shared saving flag before the enter request;
                        	   // onNamedResult clears it again.
                        	   GameConstants.isSavingEnabled = true;
                              RoleSession
                                    .getInstance()
                                    .sendEnterRequest(
                                          RoleSession
                                                .getInstance().playerIds[roleIndex],
                                          LoginManager
                                                .getInstance().lastUserName );
                           }
                           break;
                        case 1:

                           // Presses during a wheel animation are dropped so the wheel, indicator
                           // and roleIndex stay in step.
                           if (!RoleWheel.isAnimating())
                           {
                              showRole = false;
                              pageArrows
                                    .prev();
                              RoleWheel
                                    .getInstance().moveNext();
                              roleIndex--;
                              // Wraps below zero to the last role, e.g. roleCount 3 and index 0 go
                              // to 2; with no roles it stays 0.
                              roleIndex = roleIndex < 0 ? Math.max( roleCount - 1, 0 )
                                    : roleIndex;
                              selectRole();
                           }

                           break;

                        case 2:
                           if (!RoleWheel.isAnimating())
                           {
                              showRole = false;
                              pageArrows
                                    .next();
                              RoleWheel
                                    .getInstance().movePrevious();
                              roleIndex++;
                              // Wraps past the last role to 0, e.g. roleCount 3 and index 2 go to
                              // 0.
                              roleIndex = roleIndex <=

                              roleCount - 1 ? roleIndex : 0;
                              selectRole();
                           }
                           break;

                        case 3:
                           // Four or more roles block creation and show a notice instead of
                           // opening RoleCreateScreen.
                           if (RoleSession.getInstance().playerCount >= 4)
                           {
                              AlertDialog2.getInstance()
                                    .show(
                                          (byte) 0,
                                          "提示",
                                          "对不起,您的角色已满,无法创建新的角色!",
                                          3 );
                              break;
                           }
                           GameConstants.isSavingEnabled = true;
                           Scene cs = new RoleCreateScreen();
                           NetGameActivity.instance.dispatchPacket( cs );
                           break;

                        case 4:

                           // An index with no role, such as an empty list, opens no delete dialog.
                           if (roleIndex >= RoleSession.getInstance().playerCount)
                           {
                              break;
                           }

                           confirmingDelete = true;
                           AlertDialog2.getInstance().showChoice( (byte) 2,
                                 "警告",
                                 "确认是否删除角色？",
                                 new String[] {
                                       "确定", "取消"
                                 }, 101 );

                           break;

                     }
                     // Clears the highlight after every release so no bottom button stays drawn as
                     // pressed.
                     hoverIndex = -1;

                  }
                  else
                  {
                     GameConstants.isSavingEnabled = true;
                     MainMenuPanel.getInstance().setPressed( false );

                     // Goes back to ServerSelectScreen when GameConstants.channelIndex is not -1,
                     // otherwise to MenuScreen.
                     if (GameConstants.channelIndex != -1)
                     {

                        Scene next = new ServerSelectScreen();
                        NetGameActivity.instance.dispatchPacket( next );
                     }
                     else
                     {
                        Scene next = new MenuScreen();
                        NetGameActivity.instance.dispatchPacket( next );

                     }
                  }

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
   public void onIndexSelected(int index)
   {
   }

   @Override
   public void onExit()
   {
      try
      {
         // Empties the shared role list and releases the singletons this scene set up, so the next
         // scene starts without them.
         RoleSession.getInstance().clearPlayers();
         selectedRole = null;
         MainMenuPanel.getInstance().release();
         RoleWheel.getInstance().release();

         if (buttonRects != null)
         {
            for (int i = 0; i < buttonRects.length; i++)
            {
               if (buttonRects[i] != null)
               {
                  buttonRects[i] = null;
               }
            }
            buttonRects = null;

         }

         if (bitmaps != null)
         {
            for (int i = 0, len = bitmaps.length; i < len; i++)
            {
               bitmaps[i] = null;
            }
            bitmaps = null;
         }

         pageArrows = null;

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void release()
   {
   }

   /**
    * Points selectedRole at roleIndex when it is inside players.size() and shows it again;
    * otherwise both stay off, hiding the preview.
    */
   public void selectRole()
   {
      selectedRole = null;
      if (roleIndex < RoleSession.getInstance().players.size())
      {
         selectedRole = (AvatarSprite) RoleSession
               .getInstance().players.elementAt( roleIndex );
         selectedRole.visible = true;
         showRole = true;
      }

   }
}
