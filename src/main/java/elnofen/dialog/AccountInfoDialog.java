/*
 * A singleton box that, while the static visible flag is set, draws a titled frame with the
 * pending user name, password and role read from LoginManager, a red warning line and two image
 * buttons. Each draw also moves the buttons' hit rectangles, so onTouch tests touches against
 * where the buttons were last drawn. Completing a press on either button, or hitting the frame's
 * close area, clears visible. The second button and the close area also call GuidePanel.showHint
 * with RoleSession.teachIndex. release drops the images, rectangles and shared instance, so the
 * next getInstance builds a new box.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data2.LoginManager;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

public class AccountInfoDialog {
    
    // === Singleton ===
    static AccountInfoDialog instance = null;
    /**
     * Static, so it is shared across instances and outlives release; this class only ever clears
     * it, and draw and onTouch do nothing while it is false.
     */
    public static boolean visible = false;
    
    // === Layout ===
    int posX = -1;
    /**
     * Together with posX above, this is the frame's top-left corner, copied from the frame in the
     * constructor; every text and button position in draw is an offset from this corner and from
     * width and height.
     */
    int posY = -1;
    int width = 0;
    int height = 0;
    int padding = 30;
    final String title = "\u4fe1\u606f\u63d0\u793a";
    AlertBox frame = null;
    
    // === Buttons ===
    final int buttonCount = 2;
    /**
     * Index 0 labels the left button and index 1 the right, matching the pressedButton values
     * handled in onTouch.
     */
    String[] buttonLabels = {"\u786e\u5b9a", "\u53d6\u6d88"};
    String[] extraLabels = null;
    Bitmap[] buttonImages = null;
    Rect[] buttonRects = null;
    /**
     * Index of the button touched down on, or -1; set on ACTION_DOWN and put back to -1 when
     * either button's press completes.
     */
    int pressedButton = -1;
    
    // === State ===
    int lastIndex = -1;
    Rect bounds = null;

    /**
     * A failed image load is only printed. Fields then keep their defaults (posX -1, sizes 0,
     * arrays possibly null), and draw and onTouch print their own failures.
     */
    public AccountInfoDialog() {
        try {
            frame = null;
            this.frame = new AlertBox();
            // Asks for a 420 by 350 centred frame; the layout below uses the frame's resulting
            // offsets and size, not these numbers.
            this.frame.layoutCentered(420, 350, true);
            this.buttonImages = null;
            this.buttonImages = new Bitmap[this.buttonCount];
            for (int i = 0; i < this.buttonCount; i++) {
                // Loads alert/6.png and alert/7.png; draw uses index 0 for an idle button and
                // index 1 for the pressed one.
                this.buttonImages[i] = DrawHelper.loadImage("alert/" + (i + 6) + ".png");
            }
            this.buttonRects = new Rect[this.buttonCount];
            for (int i = 0; i < this.buttonCount; i++) {
                // A new Rect is empty, so no touch hits a button until draw has set the
                // rectangles.
                this.buttonRects[i] = new Rect();
            }
            this.posX = this.frame.offsetX;
            this.posY = this.frame.offsetY;
            this.width = this.frame.width;
            this.height = this.frame.height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first call and reused until release sets instance back to null.
     */
    public static AccountInfoDialog getInstance() {
        if (instance == null) {
            instance = new AccountInfoDialog();
        }
        return instance;
    }

    public void onShow() {
    }

    public void draw(Canvas canvas, Paint paint) {
        try {
            if (visible) {
                this.frame.draw(canvas, paint);
                if (this.title != null) {
                    paint.setTextSize(24.0f);
                    // Centres the title across the frame: with a width of 420 and a measured title
                    // width of 96 the x is posX + 162; white (-1) and black (-16777216) are passed
                    // as the colours.
                    DrawHelper.getInstance().drawShadowText(this.title, canvas, paint, 
                        (int) (this.posX + (this.width - paint.measureText(this.title)) / 2.0f), 
                        this.posY + 32, -1, -16777216);
                }
                paint.setTextSize(20.0f);
                paint.setColor(-1);
                // Three label and value pairs follow, 30 px apart, each value indented 20 px on
                // the line below its label.
                int startY = this.posY + 80;
                int textX = this.posX + 4;
                canvas.drawText("\u6e38\u620f\u8d26\u53f7\uff1a", textX, startY, paint);
                canvas.drawText(LoginManager.getInstance().pendingUserName, textX + 20, startY + 30, paint);
                canvas.drawText("\u6e38\u620f\u5bc6\u7801:", textX, startY + 60, paint);
                canvas.drawText(LoginManager.getInstance().pendingPassword, textX + 20, startY + 90, paint);
                canvas.drawText("\u6240\u5728\u670d\u52a1\u5668:", textX, startY + 120, paint);
                canvas.drawText(LoginManager.getInstance().cachedRole, textX + 20, startY + 150, paint);
                // -65536 is opaque red, used only for the warning line; the buttons' labels switch
                // back to white.
                paint.setColor(-65536);
                canvas.drawText("\u4e3a\u8d26\u53f7\u5b89\u5168\u8003\u8651,\u8bf7\u4fee\u6539\u7528\u6237\u540d\u548c\u5bc6\u7801!", textX, startY + 185, paint);
                // Buttons sit 50 px above the frame's bottom edge, the second 260 px right of the
                // first.
                int buttonY = this.posY + this.height - 50;
                int buttonX = textX + 20;
                for (int i = 0; i < 2; i++) {
                    int currentButtonX = buttonX + (i * 260);
                    if (this.pressedButton == i) {
                        canvas.drawBitmap(this.buttonImages[1], currentButtonX, buttonY, paint);
                    } else {
                        canvas.drawBitmap(this.buttonImages[0], currentButtonX, buttonY, paint);
                    }
                    paint.setColor(-1);
                    // The x reduces to currentButtonX + (111 - labelWidth) / 2, centring the label
                    // over a 111 px span; a 40 px label starts 35.5 px in.
                    canvas.drawText(this.buttonLabels[i], 
                        currentButtonX + 111 - (111.0f + paint.measureText(this.buttonLabels[i])) / 2.0f, buttonY + 25, paint);
                    // The hit area reaches 10 px left of the image, 140 px right of its left edge
                    // and 55 px tall from 5 px above it, and is refreshed on every draw.
                    this.buttonRects[i].set(currentButtonX - 10, buttonY - 5, currentButtonX + 140, buttonY + 50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTouch(MotionEvent event) {
        int action;
        try {
            if (visible) {
                action = event.getAction();
                if (this.frame == null || !this.frame.isCloseHit(event)) {
                    switch (action) {
                        // ACTION_DOWN: the last rectangle containing the point wins, and a miss
                        // leaves pressedButton as it was.
                        case 0:
                            int touchX = (int) event.getX();
                            int touchY = (int) event.getY();
                            for (int i = 0; i < 2; i++) {
                                if (this.buttonRects[i].contains(touchX, touchY)) {
                                    this.pressedButton = i;
                                }
                            }
                            break;
                        // ACTION_UP acts on the button pressed at down wherever the finger is
                        // lifted; with no button pressed nothing happens.
                        case 1:
                            switch (this.pressedButton) {
                                case 0:
                                    visible = false;
                                    this.pressedButton = -1;
                                    break;
                                case 1:
                                    GuidePanel.getInstance().showHint(RoleSession.teachIndex);
                                    visible = false;
                                    this.pressedButton = -1;
                                    break;
                            }
                            break;
                    }
                }
                else {
                    visible = false;
                    GuidePanel.getInstance().showHint(RoleSession.teachIndex);
                    this.pressedButton = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the bitmaps, the rectangles and the shared instance without touching visible or
     * frame; the next getInstance builds and loads a fresh box.
     */
    public void release() {
        try {
            if (this.buttonImages != null) {
                for (int i = 0; i < 2; i++) {
                    this.buttonImages[i] = null;
                }
                this.buttonImages = null;
            }
            if (this.buttonRects != null) {
                for (int i = 0; i < 2; i++) {
                    this.buttonRects[i] = null;
                }
                this.buttonRects = null;
            }
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
