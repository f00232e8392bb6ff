/*
 * Runs a step-by-step tutorial overlay from static state. onEvent starts a guide mode unless it is
 * already done. update() then runs that mode's per-frame step logic, onTouch() routes touches by
 * mode, and draw() paints a bobbing arrow at position. Each finished mode is recorded as a bit in
 * flags, and stopGuide can chain straight into the next mode. loadImages must run before any
 * drawing, and draw must run before the private draw helpers, which use the canvas and paint it
 * stores.
 */
package elnofen.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.dialog.ConfirmButton;
import elnofen.dialog.PromptDialog;
import elnofen.dialog.TaskDialog;
import elnofen.dialog.TaskDialog2;
import elnofen.dialog.TaskPanel3;
import elnofen.dialog.TalkBubble;
import elnofen.dialog.TextTriple;
import elnofen.io.DrawHelper;
import elnofen.view.GameView;

import java.io.IOException;

public final class GuideOverlay
  implements GuideConstants
{
  public static int DIR_DOWN = 0;

  public static int DIR_UP = 1;

  public static int DIR_LEFT = 2;

  public static int DIR_RIGHT = 3;

  /**
   * Set by checkAllDone once bits 0 to 15 of flags are all set; while true, draw, update and
   * onTouch do nothing.
   */
  public static boolean finished = false;

  /**
   * True from onEvent until stopGuide or resetState.
   */
  public static boolean active = false;

  /**
   * Returned by onTouch, so the caller can tell whether the guide consumed the touch; step 0 of
   * either mode sets it.
   */
  public static boolean touchHandled = false;
  /**
   * Bit n set means mode n is complete; setFlag writes these bits and getFlag reads them.
   */
  public static long flags = 0L;
  public static int step = 0;
  /**
   * Only 0 and 1 select handlers in update, draw and onTouch; any other value does nothing.
   */
  public static int mode = 0;
  /**
   * The arrow target as {x, y}. onEvent allocates it and it is null while inactive; step handlers
   * write it without a null check, so they rely on active.
   */
  public static int[] position = null;

  public static Bitmap downBitmap = null; 
  public static Bitmap leftBitmap = null; 
  
  public static int downWidth = 0;
  public static int downHeight = 0;

  public static int leftWidth = 0;
  public static int leftHeight = 0;
  
  public static int spare = 0;
  
  /**
   * Milliseconds summed from GameView.frameTime in update and wrapped past 1000; drawArrow turns
   * it into the bob offset.
   */
  public static int frameCounter = 0;
  public static Canvas canvas;
  public static Paint paint;

  public static boolean isModeActive(int modeId)
  {
    return (active) && (mode == modeId);
  }
  public static boolean isFinished(int modeId)
  {
    return (finished) || (getFlag(modeId) == 1);
  }

  public static void loadImages() throws IOException {
    downBitmap = DrawHelper.loadImage("guide/down.png");
	downWidth = downBitmap.getWidth();
	downHeight = downBitmap.getHeight();
	leftBitmap = DrawHelper.loadImage("guide/left.png");
	leftWidth = leftBitmap.getWidth();
	leftHeight = leftBitmap.getHeight();

  }

  /**
   * stat 1 sets the bit, 0 clears it, and other values are ignored. The shift binds tighter than
   * ^, so clearing with index 1 uses ~(1<<1) = -3, which sign-extends to a long and keeps every
   * other bit.
   */
  public static void setFlag(int eventIndex, int stat)
  {
    if (stat == 1)
      flags |= 1 << eventIndex;
    else if (stat == 0)
      flags &= (1 << eventIndex ^ 0xFFFFFFFF);
  }

  /**
   * Marks the current mode done before onEvent overwrites mode; that order is why the flag lands
   * on the ending mode and not the next one.
   */
  public static void stopGuide(int message)
  {
    position = null;
    active = false;
    step = 0;
    touchHandled = false;
    enableMode(mode);

    if (message != KEY_NONE)
    	onEvent(message);
  }

  public static void enableMode(int modeId)
  {
    setFlag(modeId, 1);
    onComplete();
  }

  /**
   * Returns false only for that one code string; a null argument throws NullPointerException.
   */
  public static boolean isValidCode(String code)
  {
    return !code.equals("00002");
  }

  /**
   * Per-frame steps for mode 0. Step 0 claims touches, sends flag 0 and waits for TaskPanel3 to
   * show. Step 1 selects tab 3, sends flag 1 and a request. Step 2 waits for task rows, then opens
   * the path prompt. Step 3 tracks the arrow onto the prompt's first button.
   */
  public static void handleStep()
  {
    if (step == 0) {
    	touchHandled = true;
    	DialogController.getInstance().sendFlag((byte) 0);
    	if (TaskPanel3.visible) advanceStep();
    } else if (step == 1) {
    	TaskPanel3.getInstance().selectedTab = 3;
    	TaskPanel3.getInstance().taskCount = 0;
    	DialogController.getInstance().sendFlag((byte) 1);
    	DialogController.getInstance().sendPacket1413();
    	advanceStep();
	} 
	else if (step == 2) 
	{
		// Leaves step unchanged, so the check repeats each frame until both task arrays arrive.
		if (TaskPanel3.getInstance().taskRows == null || TaskPanel3.getInstance().tasks == null) 
		{
			return;
		}
		
     // Two path choices, auto-walk and teleport, shown for the selected task's row.
     String[][] pathOptions = {{ "自动寻路", "传送" }};
	 PromptDialog.getInstance().showTargetDialog("玩家寻径", TaskPanel3.getInstance().taskRows[TaskPanel3.getInstance().selectedIndex][2],
	      pathOptions, (byte) 1, TaskPanel3.getInstance().tasks[0]);

		advanceStep();
    }
    else
    	if (step == 3)
    	{
	    	if (PromptDialog.visible) 
	    	{
	    	      // Centres the arrow horizontally on the first button, at its top edge.
	    	      position[0] = (PromptDialog.getInstance().firstButtonX + PromptDialog.getInstance().buttonWidth / 2);
	    	      position[1] = PromptDialog.getInstance().firstButtonY;
	    	}
	      if (TalkBubble.showing) {
	    	  // Ends mode 0 and, through onEvent(1), starts mode 1 unless that mode is already
	    	  // complete.
	    	  stopGuide(1);
	      }
    	}
  }

  public static void handleTouchStep3(MotionEvent event)
  {
	  if (step == 3)
	  {
      // Picks option 0 on release and closes the task panel; handleStep still waits for the talk
      // bubble before ending the mode.
      if (PromptDialog.visible && event.getAction() == MotionEvent.ACTION_UP) 
      {
    	  PromptDialog.getInstance().onPathChoice(0);

		  TaskPanel3.getInstance().selectedTab = 0;
		  TaskPanel3.getInstance().reset();
		  TaskPanel3.getInstance().visible = false;
      }
    }
  }

  /**
   * Mode 1 reacts only to ACTION_UP. Steps 1 and 2 do not advance here; updatePosition advances
   * them once the next dialog appears.
   */
  public static void handleTouchUp(MotionEvent event)
  {
	  if (event.getAction() == MotionEvent.ACTION_UP) 
	  {
		  if (step == 0) 
		  {
			advanceStep();
			// Puts the arrow mid-screen, 50 px above the confirm box; with screenHeight 800 and
			// boxY 100 that is y = 650.
			position[0] = (GameConstants.screenWidth / 2);
			position[1] = (GameConstants.screenHeight - ConfirmButton.getInstance().boxY - 50);
			TalkBubble.showing = false;
			TalkBubble.getInstance().onTouch(event);
		  } 
		  else if (step == 1)
		  {
			DialogController.getInstance().sendIdFromList((int) TaskDialog.getInstance().taskIndex);
			TaskDialog.visible = false;
			
		  }
		  else if(step ==2)
		  {
		   PromptDialog.getInstance().onPathChoice(0);
		  }		   
		
		  else if (step == 3) 
		  {
			advanceStep();
			position[0] = (GameConstants.screenWidth / 2);
			position[1] = (GameConstants.screenHeight - ConfirmButton.getInstance().boxY - 50);
			TalkBubble.showing = false;
			TalkBubble.getInstance().onTouch(event);
		  }
		  else if (step == 4) 
		  {
			int i = 0;
			// The value stays 0 unless an item is selected; a non-numeric item value makes
			// parseInt throw.
			if (TaskDialog2.getInstance().itemCount > 0 && TaskDialog2.getInstance().selectedIndex >= 0)
			{
				TextTriple r = (TextTriple) TaskDialog2.getInstance().itemList.elementAt(TaskDialog2.getInstance().selectedIndex);
				i = Integer.parseInt(r.value);
			}
			GameScene.getInstance().updateMessageOrNone(GameData.getInstance().programTexts[TaskDialog2.getInstance().taskIndex][1], i);
			TaskDialog2.visible = false;
			
			// Completes mode 1 without chaining, since finish passes KEY_NONE.
			finish();
		  }
	  }
  }

  public static boolean onTouch(MotionEvent pointer)
  {
	  if (!finished && active) {
	      switch (mode) {
	        case 0: 
	          handleTouchStep3(pointer);
	          break;
	        case 1:
	          handleTouchUp(pointer);
	          break;
		    }
	      // Returned even when mode matches no case.
	      return touchHandled;
	  }

    return false;
  }

  /**
   * finished becomes true only if bits 0 to 15 are all set: 0xFFFF passes, while 0x7FFF fails at
   * bit 15. When flags is 0 the loop is skipped.
   */
  public static void checkAllDone()
  {
    finished = true;
    if (flags != 0L) {
      for (int i = 0; i < 16; i++) {
        if (getFlag(i) == 0) {
          finished = false;
          break;
        }
      }
    } else {
      finished = false;
    }
  }

  public static void advanceStep() {
    step += 1;
  }

  /**
   * Unlike stopGuide, this marks no mode complete and starts none; it also drops both bitmaps, so
   * loadImages must run again before drawing.
   */
  public static void resetState(int modeId)
  {
    position = null;
    active = false;
    step = 0;
    touchHandled = false;

    downBitmap = null;
	leftBitmap = null;
  }

  /**
   * Masks one bit and shifts it down to 0 or 1. For example, flags 0b101 with modeId 2 gives 4 >>
   * 2 = 1.
   */
  public static int getFlag(int modeId)
  {
    int i = (int)(flags & 1 << modeId);
    return i >> modeId;
  }

  public static void onComplete()
  {
  }
  /**
   * Starts guide mode eventId unless it is done: GuidePanel starts mode 0 when the teaching
   * reaches step 3, and the end of mode 0 (stopGuide(1)) starts mode 1.
   */
  public static void onEvent(int eventId)
  {
    if (!isFinished(eventId)) {
      mode = eventId;
      step = 0;
      // A fresh array is {0, 0}, which updatePosition step 0 treats as "not yet placed".
      position = new int[2];
      active = true;
    }
  }

  public static void finish()
  {
    stopGuide(KEY_NONE);
  }
 
  public static void drawArrow(int direction, int x, int y)
  {
    // 箭头来回浮动的偏移
    int i = frameCounter / 25;
    // frameCounter/25 runs 0 to 40; folding above 20 makes the offset rise to 20 and fall back to
    // 0. For example, 700 ms gives 28, which folds to 12.
    if (i > 20)
      i = 40 - i;
    // DIR_DOWN draws the down image mirrored and lifted by the offset; DIR_UP draws it unmirrored
    // and lowered. Unknown directions draw nothing.
    if (direction == DIR_DOWN) {
      drawFlippedDownArrow(x, y - i);
    } 
    else if (direction == DIR_UP) {
      drawDownArrow(x, y + i);
    } 
    else if (direction == DIR_LEFT) {
      drawLeftArrow(x - i, y);
    } 
    else if (direction == DIR_RIGHT)
      drawFlippedLeftArrow(x + i, y);
  }

  private static void drawDownArrow(int x, int y)
  {
	// Anchors the bitmap's bottom centre at (x, y).
	canvas.drawBitmap(downBitmap, x - downWidth / 2, y - downHeight, paint);
  }

  private static void drawFlippedDownArrow(int x, int y)
  {
    canvas.save();
    // Flips vertically about the bitmap's own middle, so the image stays in its rectangle, with
    // its top centre at (x, y).
    canvas.scale(1.0F, -1.0F, x + downWidth / 2, y + downHeight / 2);
    canvas.drawBitmap(downBitmap, x - downWidth / 2, y, paint);
    // Restores the canvas so later drawing is not mirrored.
    canvas.restore();
  }

  private static void drawLeftArrow(int x, int y)
  {
    // Anchors the left edge at x and centres vertically on y.
    canvas.drawBitmap(leftBitmap, x, y - leftHeight / 2, paint);
  }

  private static void drawFlippedLeftArrow(int x, int y)
  {
    canvas.save();
    // Mirroring about x + w/2 moves the span drawn at [x + w, x + 2w] to [x - w, x], so the image
    // ends with its right edge at x.
    canvas.scale(-1.0F, 1.0F, x + leftWidth / 2, y + leftHeight / 2);
    canvas.drawBitmap(leftBitmap, x + leftWidth, y - leftHeight / 2, paint);
    canvas.restore();
  }

  public static void draw(Canvas canvas1, Paint paint1) {
    if ((finished) || (!active))
      return;

    // Stored for the private draw helpers, which take no canvas argument.
    canvas = canvas1;
    paint = paint1;
    
    switch (mode)
    {
    case 0:
      drawStep3();
      break;
    case 1:
      drawCurrent();
      break;
    }

  }

  public static void update()
  {
    if ((finished) || (!active))
      return;

    switch (mode)
    {
    case 0:
      handleStep();
      break;
    case 1:
      updatePosition();
      break;
    }
    // Advances only while a guide is active, so the bob pauses otherwise.
    frameCounter += GameView.frameTime;
    if (frameCounter > 1000)
      frameCounter = 0;
  }

  /**
   * Per-frame steps for mode 1. Step 0 claims touches and places the arrow by the talk bubble
   * once. Steps 1 and 2 wait for the prompt, and then the bubble, before moving the arrow and
   * advancing. Steps 3 and 4 advance only by touch.
   */
  public static void updatePosition()
  {
    if (step == 0) {
      touchHandled = true;

      if (position[0] == 0 && position[1] == 0) {
        position[0] = (TalkBubble.getInstance().rightBaseX + 42);
        position[1] = (TalkBubble.getInstance().rightBaseY + 120);
      }
    } 
    else if (step == 1) {
      if (PromptDialog.visible) 
      {
        position[0] = PromptDialog.getInstance().firstButtonX + PromptDialog.getInstance().buttonWidth / 2;
        position[1] = PromptDialog.getInstance().firstButtonY;
		advanceStep();
      }
    } 
    else if (step == 2) 
    {
      if (TalkBubble.showing) 
      {
        position[0] = (TalkBubble.getInstance().rightBaseX + 42);
        position[1] = (TalkBubble.getInstance().rightBaseY + 120);
		advanceStep();
      }
    }
  }
  /**
   * Mode 0 shows an arrow only at step 3 while the prompt is visible.
   */
  public static void drawStep3()
  {
    if (step == 3) 
    {
      if (PromptDialog.visible) 
      {
        drawArrow(DIR_UP, position[0], position[1]);
      }
    }
    else
    	return;
  }
  
  
  /**
   * Steps 1, 2 and 4 draw only while their dialog is visible.
   */
  public static void drawCurrent()
  {
    if (step == 0)
    {
    	drawArrow(DIR_RIGHT, position[0], position[1]);
	} 
    else if (step == 1) 
	{
		if (TaskDialog.visible) 
		{
	    	drawArrow(DIR_UP, position[0], position[1]);
		}
	}
	else if (step == 2) 
	{
	    if (PromptDialog.visible)
	    	drawArrow(DIR_UP, position[0], position[1]);
	} 
	else if (step == 3) 
	{
    	drawArrow(DIR_RIGHT, position[0], position[1]);
	}
	else if (step == 4) 
	{
		if (TaskDialog2.visible) 
		{
    	    drawArrow(DIR_UP, position[0], position[1]);
		}
	}
  }
}
