/*
 * Draws and drives a singleton password-change panel, shown while the static visible flag is true.
 * draw lays out two input fields and two buttons and records their hit rectangles, which onTouch
 * tests, so touches only land after a draw. Touching a field opens a native Android input dialog
 * whose listeners write into fieldValues. Releasing over confirm checks both entries, then
 * connects to the login host and sends the change through LoginManager. Cancel or a close hit on
 * the frame hides the panel and calls GuidePanel.showHint.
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

import elnofen.data2.LoginManager;
import elnofen.data2.RoleSession;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.net.NetClient;

public class PasswordChangeDialog
{
  static PasswordChangeDialog instance = null;
  public static boolean visible = false;
  
  /**
   * Top-left of the AlertBox frame, copied in the constructor; all drawing offsets are relative to
   * it.
   */
  int originX = -1;
  int originY = -1;
  
  final String title = "密码修改";
  /**
   * Entries 0 and 1 are the field labels; entries 2 and 3 are the placeholders shown while the
   * matching field is empty.
   */
  final String hintLabels[] = {"游戏新密码", "新密码确认", "点击输入要修改的密码", "点击输入密码确认"} ;
  
  String[] passwords = null;
  int pendingIndex = -1;
  Bitmap buttonImages[] = null;
  String buttonLabels[] = { "确定", "取消" };
  
  int width = 0; int height = 0; int rowHeight = 30;
  /**
   * Hit areas for the confirm (0) and cancel (1) buttons, refreshed on every draw.
   */
  Rect[] buttonRects = null;
  /**
   * Index of the button touched on ACTION_DOWN, or -1; it selects the pressed bitmap and is acted
   * on at ACTION_UP.
   */
  int pressedButton = -1;
  
  Rect[] fieldRects = null;
  /**
   * Which field the open input dialog fills; PasswordConfirmListener reads it on confirm.
   */
  int focusedField = -1;
  /**
   * Texts of the two fields, null until confirmed in the input dialog.
   */
  String[] fieldValues = null;
  final int buttonCount = 2;
  AlertBox frame = null;
  /**
   * Non-null while an input dialog is open; showInputDialog opens no other until a listener clears
   * it.
   */
  LayoutInflater inflater = null;
  public PasswordChangeDialog()
  {
    try
    {
      frame = null;
      frame = new AlertBox();
      frame.layoutCentered(420, 350, true);
      buttonImages = null;
      buttonImages = new Bitmap[buttonCount];
      for (int i = 0; i < buttonCount; i++)
      {
        // Loads alert/6.png and alert/7.png: index 0 is the normal button image and index 1 the
        // pressed one, as draw uses them.
        buttonImages[i] = DrawHelper.loadImage("alert/"+(i + 6)+".png");
      }
      buttonRects = null;
      buttonRects = new Rect[buttonCount];
      fieldRects=null;
      fieldRects = new Rect[buttonCount];
      fieldValues = null;
      fieldValues = new String[buttonCount];
      for (int i = 0; i < buttonCount; i++)
      {
        buttonRects[i] = new Rect();
        fieldRects[i] = new Rect();
      }
      
      originX = frame.offsetX;
      originY = frame.offsetY;
      width = frame.width;
      height = frame.height;
    
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public static PasswordChangeDialog getInstance()
  {
    if (instance == null) {
      instance = new PasswordChangeDialog();
    }
    return instance;
  }
  
  public void draw(Canvas c, Paint paint)
  {
    try
    {
      if (visible)
      {
        frame.draw(c, paint);
        if (title != null)
        {
          paint.setTextSize(24);
          // Centres the title; e.g. width 420 and a 96-pixel measured title give originX + 162.
          int titleX = (int)(originX + (width - paint.measureText(title)) / 2.0F);
          DrawHelper.getInstance().drawShadowText(title, c, paint, titleX, originY + 32, -1, Color.BLACK);
        }
        paint.setTextSize(20);
        paint.setColor(-1);
        int xStartPos = originX + 4;
        int yStartPos = originY + 80;
         
        for (int i = 0; i < 2; i++)
        {
          // Fields sit 80 pixels apart, at originY + 120 and originY + 200, each 40 high, with
          // labels drawn 10 above each box.
          int posY = yStartPos + 40 + i * 80;
          
          paint.setColor(Color.argb(100, 74, 52, 41));
          DrawHelper.getInstance().fillRect(c, paint, xStartPos,posY, width - 12, 40);
          paint.setAlpha(255);
          if(fieldRects!=null&&fieldRects[i]!=null){
        	  fieldRects[i].set(xStartPos, posY, width + xStartPos - 12, posY + 40);
          }
          
          if(fieldValues!=null){
        	  if ((fieldValues[i] == null)){
        		  paint.setColor(Color.rgb(133, 126, 124));
        		  c.drawText(hintLabels[i+2], xStartPos + 5, posY + 25, paint);
        	  }
              else
              {
                paint.setColor(-1);
                c.drawText(fieldValues[i], xStartPos + 5, posY + 25, paint);
              }
          }
          paint.setColor(-1);
          c.drawText(hintLabels[i], xStartPos + 5, posY -10, paint);
        }
        paint.setColor(-65536);
        c.drawText("为保证您的账户安全请修改密码!", xStartPos + 5, yStartPos +190, paint);
        xStartPos +=20;yStartPos = originY + height - 50;
        for (int i = 0; i < buttonCount; i++)
        {
          int posX = xStartPos + i * 260;
          if (pressedButton == i){
            c.drawBitmap(buttonImages[1], posX, yStartPos, paint);
          }
          else{
            c.drawBitmap(buttonImages[0], posX, yStartPos, paint);
          }
          paint.setColor(-1);
          // labelX = posX + 55.5 - textWidth / 2; e.g. a 40-pixel label starts at posX + 35.5.
          float labelX = posX + 111 - (111 + paint.measureText(buttonLabels[i])) / 2.0F;
          c.drawText(buttonLabels[i], labelX, yStartPos + 25, paint);
          // The hit area reaches past the drawn image: 10 left, 5 above, and up to posX + 140 and
          // 50 below yStartPos.
          buttonRects[i].set(posX - 10, yStartPos - 5, posX + 140, yStartPos + 50);
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void onTouch(MotionEvent event)
  {
    try
    {
      if (visible)
      {
        // The close hit is checked first, on any action, and hides the panel without reading the
        // fields.
        if ((frame != null) && (frame.isCloseHit(event)))
        {
          visible = false;
          pressedButton = -1;
          GuidePanel.getInstance().showHint(RoleSession.teachIndex);
        }
        else
          switch (event.getAction())
          {
          case MotionEvent.ACTION_DOWN: 
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();
            if (buttonRects != null)
            {
              for (int i = 0; i < buttonCount; i++){
            	  if (buttonRects[i].contains(touchX, touchY)){
                 pressedButton = i;}
              }
            }
            
            if(fieldRects!=null){
            	for (int i = 0; i < buttonCount; i++){
            		if (fieldRects[i].contains(touchX, touchY))
            		{
            			focusedField = i;
            			// Both fields share one input dialog; focusedField tells the listener
            			// where to store the text.
            			switch (focusedField)
            			{
            			case 0: 
            			case 1: 
            				showInputDialog();
            				break;
            			}
            		}
            	}
            }
            break;
          case MotionEvent.ACTION_UP: 
            if (pressedButton > -1){
              switch (pressedButton)
              {
              case 0: 
                if (fieldValues != null){
                  // Both fields must be non-empty; otherwise a warning is shown and the panel
                  // stays open.
                  if ((fieldValues[0] != null) && (fieldValues[0].length() > 0) && (fieldValues[1] != null) && (fieldValues[1].length() > 0))
                  {
                    // The two entries must match exactly, including letter case.
                    if (fieldValues[0].equals(fieldValues[1]))
                    {
                      // Takes the session name at index 0, falling back to an empty string when
                      // null, before connecting to port 9000 on the login host.
                      NetClient.sessionId = NetClient.getInstance().getSessionName(0);
                      if (NetClient.sessionId == null){
                          NetClient.sessionId = "";
                      }
                      NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
                      // Sends the stored user name and current password together with the new one
                      // from field 0.
                      LoginManager.getInstance().sendPasswordChange(LoginManager.getInstance().userNameValue, LoginManager.getInstance().passwordValue ,fieldValues[0]);
                      visible = false;
                    }else {
                      pressedButton = -1;
                      AlertDialog2.getInstance().showMessage((byte)0, "警告", "两次密码不相同,请重新输入!");
                    }
                  }else{
                      AlertDialog2.getInstance().showMessage((byte)0, "警告", "输入用户密码!");
                  }
                  pressedButton = -1;
                }
                break;
              case 1: 
                visible = false;
                pressedButton = -1;
                GuidePanel.getInstance().showHint(RoleSession.teachIndex);
                break;
              }
            }
            break;
          }
      }
    }
    catch (Exception ex){
      ex.printStackTrace();
    }
  }
  
  public void onShow(){}
  
  /**
   * Drops the bitmaps, the hit rectangles and the singleton; a later getInstance builds a fresh
   * dialog and reloads the images.
   */
  public void release(){
    try
    {
      int i;
      for (i = 0; i < buttonCount; i++){
        buttonImages[i] = null;
      }
      buttonImages = null;
      if (buttonRects != null)
      {
        for (i = 0; i < buttonCount; i++){
          buttonRects[i] = null;
        }
        buttonRects = null;
      }
      if (instance != null){
          instance = null;
      }
    }catch (Exception ex){
    	ex.printStackTrace();
    }
  }
  
  public void showInputDialog()
  {
    // The built dialog is not cancelable, so it closes only through its two buttons, whose
    // listeners each clear inflater.
    if (inflater == null)
    {
      inflater = LayoutInflater.from(NetGameActivity.instance);
      View view = inflater.inflate(R.layout.input, null);
      final EditText text = (EditText)view.findViewById(R.id.text);
      AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
      builder.setTitle("输入信息");
      builder.setView(view);
      builder.setPositiveButton("确定", new PasswordConfirmListener(this,text));
      builder.setNegativeButton("取消", new PasswordCancelListener(this));
      builder.setCancelable(false);
      builder.show();
    }
  }
}
