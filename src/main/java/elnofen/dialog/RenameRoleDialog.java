/*
 * Draws and handles touches for a singleton role-rename panel, shown while the static shown flag
 * is true. draw places one input row and two buttons and stores their hit rectangles for onTouch,
 * so hits only work after a draw. Touching the row opens a native input dialog whose
 * ConfirmClickListener writes inputName. Releasing confirm with a non-empty name sends it with
 * RoleSession's pendingMove id through sendIdTextRequest and hides the panel. Cancel or a close
 * hit hides it without sending, and each hide calls GuidePanel.showHint.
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

import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

public class RenameRoleDialog
{
  static RenameRoleDialog instance = null;
  public static boolean shown = false;
  
  int originX = -1;
  int originY = -1;
  
  final String title = "修改角色名";
  Rect area = null;
  Bitmap[] buttonImages = null;
  String[] buttonLabels = { "确定", "取消" };
  
  int width = 0; int height = 0; int rowHeight = 30;
  Rect[] buttonRects = null;
  /**
   * Button index pressed on ACTION_DOWN, or -1; it picks the pressed bitmap in draw and is acted
   * on at ACTION_UP.
   */
  int pressedButton = -1;
  
  /**
   * Name typed in the input dialog; while null, draw shows the placeholder text instead.
   */
  String inputName = null;
  /**
   * Input row hit area, refreshed on each draw.
   */
  Rect inputRect = null;
  
  final int buttonCount = 2;
  AlertBox frame = null;
  /**
   * Non-null while an input dialog is open, which stops showInputDialog from opening a second
   * until a listener clears it.
   */
  LayoutInflater inflater = null;
  public RenameRoleDialog()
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
        // Index 0 (alert/6.png) is the normal button image, index 1 (alert/7.png) the pressed one.
        buttonImages[i] = DrawHelper.loadImage("alert/"+(i + 6)+".png");
      }
      buttonRects = new Rect[buttonCount];
      for (int i = 0; i < buttonCount; i++)
      {
        buttonRects[i] = new Rect();
      }

      area = new Rect();
      inputRect=null;
      inputRect = new Rect();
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
  
  public static RenameRoleDialog getInstance()
  {
    if (instance == null) {
      instance = new RenameRoleDialog();
    }
    return instance;
  }
  
  public void draw(Canvas c, Paint paint)
  {
    try
    {
      if (shown)
      {
        frame.draw(c, paint);
        if (title != null)
        {
          paint.setTextSize(24);
          int titleX = (int)(originX + (width - paint.measureText(title)) / 2.0F);
          DrawHelper.getInstance().drawShadowText(title, c, paint, titleX, originY + 32, -1, Color.BLACK);
        }
        paint.setTextSize(20);
        int xStartPos=originX+4;
        int yStartPos=originY+80;
        
        paint.setColor(Color.argb(100, 74, 52, 41));
        // The input row spans originY + 120 to originY + 160, matching the inputRect set below.
        DrawHelper.getInstance().fillRect(c, paint, xStartPos, yStartPos + 40, width - 12, 40);
        paint.setAlpha(255);
        paint.setTextSize(20);
        paint.setColor(-1);
        c.drawText("游戏新角色名", xStartPos + 5, yStartPos + 18, paint);
        if(inputRect!=null){
        	 inputRect.set(xStartPos, yStartPos + 40, width + xStartPos - 12, yStartPos +80);
        }
        if (inputName == null){
          paint.setColor(Color.rgb(133, 126, 124));
          c.drawText("点击输入游戏角色名", xStartPos + 5, yStartPos+ 65, paint);
        }
        else{
          paint.setColor(-1);
          c.drawText(inputName, xStartPos + 5, yStartPos + 65, paint);
        }
        paint.setColor(-65536);
        c.drawText("取一个特别的名字,让朋友认识你!", xStartPos + 5, yStartPos + 120, paint);
        // Buttons shift 20 right and sit 50 above the frame's bottom edge; with i * 260 the cancel
        // button starts 260 pixels right of confirm.
        xStartPos+=20;yStartPos=originY + height - 50;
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
          // labelX = posX + 55.5 - textWidth / 2; e.g. an 80-pixel label starts at posX + 15.5.
          float labelX = posX + 111 - (111 + paint.measureText(buttonLabels[i])) / 2.0F;
          c.drawText(buttonLabels[i], labelX, yStartPos + 25, paint);
          // The hit area reaches past the bitmap: 10 left, 5 up, and out to posX + 140 and 50
          // below yStartPos.
          buttonRects[i].set(posX - 10, yStartPos - 5, posX + 140, yStartPos + 50);
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      
    }
  }
  
  public void onTouch(MotionEvent event)
  {
    try
    {
      if (shown)
      {
        // The close hit is tested before the action switch, so it hides the panel on any touch
        // action.
        if ((frame != null) && (frame.isCloseHit(event)))
        {
          shown = false;
          GuidePanel.getInstance().showHint(RoleSession.teachIndex);
          pressedButton = -1;
        }
        else
          switch (event.getAction())
          {
          case MotionEvent.ACTION_DOWN:
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();
            for (int i = 0; i < buttonCount; i++)
            {
              if (buttonRects[i].contains(touchX, touchY)){
                pressedButton = i;}
            }
            if ((inputRect != null) && (inputRect.contains(touchX, touchY))){
              showInputDialog();
            }
            break;
          case MotionEvent.ACTION_UP:
            if (pressedButton > -1){
              switch (pressedButton)
              {
              case 0: 
                {
                  // A null or empty name keeps the panel open and shows a prompt instead of
                  // sending.
                  if (inputName != null && inputName.length() > 0)
                  {
                    // If pendingMove is null, this call throws, the catch prints it, and the panel
                    // stays shown.
                    RoleSession.getInstance().sendIdTextRequest(RoleSession.getInstance().pendingMove.id, inputName);
                    GuidePanel.getInstance().showHint(RoleSession.teachIndex);
                    shown = false;
                    pressedButton = -1;
                  }
                  else
                  {
                    pressedButton = -1;
                    AlertDialog2.getInstance().showMessage((byte)0, "提示", "输入角色名!");
                  }
                }
                break;
              case 1: 
                pressedButton = -1;
                shown = false;
                GuidePanel.getInstance().showHint(RoleSession.teachIndex);
                break;
              }
            }
            break;
          }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(); } }
  
  public void onShow() {}
  
  /**
   * Clears the bitmaps, the button rectangles and the singleton, so the next getInstance builds a
   * fresh dialog and loads its images again.
   */
  public void release() { try {
      int i;
      if (buttonImages != null)
      {
        for (i = 0; i < buttonCount; i++){
          buttonImages[i] = null;}
        buttonImages = null;
      }
      if (buttonRects != null)
      {
        for (i = 0; i < buttonCount; i++){
          buttonRects[i] = null;}
        buttonRects = null;
      }
      if (instance != null){
        instance = null;}
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public void showInputDialog(){
	    // The input dialog is not cancelable, so it closes only through its buttons, whose
	    // listeners reset inflater and allow reopening.
	    if (inflater == null)
	    {
	      inflater = LayoutInflater.from(NetGameActivity.instance);

	      View view = inflater.inflate(R.layout.input, null);
	      final EditText text = (EditText)view.findViewById(R.id.text);
	      AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
	      builder.setTitle("输入信息");
	      builder.setView(view);
	      builder.setPositiveButton("确定", new ConfirmClickListener(this,text));
	      builder.setNegativeButton("取消", new CancelClickListener4(this));
	      builder.setCancelable(false);
	      builder.show();
	    }
	  }
}
