/*
 * Runs the login scene: it lays out the account field, password field, remember-password box and
 * action buttons, draws them each frame and turns touches into actions. onEnter loads images and
 * builds the hit rectangles. It builds eight when NetGameActivity.isStateTwo() holds, the eighth
 * being a login-method selector with a drop-down list, and seven otherwise; it then fills the
 * fields from LoginManager, and onExit drops all of this again. Touches go first to the drop-down,
 * then to PasswordChangeDialog, then to the rectangles, whose index becomes pressedIndex. Tapping
 * a field opens an Android dialog whose listeners write back into account or password and clear
 * inflater. The login button connects and calls sendUserLogin, and LoginManager answers through
 * onResult and onNamedResult.
 */
package elnofen.login;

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

import elnofen.a.AppState;
import elnofen.a.ClientConfig;
import elnofen.charcreate.CharacterSelectScreen;
import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.net.NetClient;
import elnofen.h.server.ServerSelectScreen;
import elnofen.view.Scene;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MainMenuPanel;
import elnofen.dialog.PasswordChangeDialog;

public class LoginScreen implements ClientConfig, RoleListener, Scene {
  /**
   * Pixel height of one drop-down row, set to 50 in onEnter; it both sizes dropdownRect and maps a
   * touch y back to a row, so both uses must share this value.
   */
  byte rowHeight;
  
  /**
   * One row per AppState.loginType; the first three entries caption buttonRects 0 to 2, and only
   * row 0 has a fourth entry, which drawLoginMethod uses as the selector caption.
   */
  final String[][] labels = { { "\u7528\u6237\u540d", "\u5bc6   \u7801", "\u662f\u5426\u8bb0\u4f4f\u5bc6\u7801", "\u767b\u9646\u65b9\u5f0f" }, { "\u4e50\u4e50\u53f7", "\u5bc6   \u7801", "\u662f\u5426\u8bb0\u4f4f\u5bc6\u7801" } };
  
  /**
   * Two-by-two caption grid for the action buttons in buttonRects 3 to 6, used when
   * AppState.appState is not 18.
   */
  final String[][] menuLabels = { { "\u7528\u6237\u767b\u5f55", "\u5fd8\u8bb0\u5bc6\u7801" }, { "\u4fee\u6539\u5bc6\u7801", "\u6ce8\u518c\u8d26\u53f7" } };
  
  /**
   * Captions of the three bottom-row buttons drawn when AppState.appState is 18.
   */
  final String[] tabLabels = { "\u7528\u6237\u767b\u5f55", "\u4fee\u6539\u5bc6\u7801", "\u6ce8\u518c\u8d26\u53f7" };
  
  /**
   * Remember-password box state: tapping buttonRects[2] toggles it, login copies it to
   * LoginManager.savePassword, and loadAccount only keeps a stored password when it is set.
   */
  boolean remember = false;
  
  /**
   * Loaded from menu/22.png to menu/24.png: index 0 is drawn inside the remember box when remember
   * is set, 1 is the normal button background and 2 the pressed one, whose width also sets
   * buttonWidth.
   */
  Bitmap[] buttonImages = null;
  
  /**
   * Two images drawn in the square at the right end of the login-method selector.
   */
  Bitmap[] checkImages = null;
  
  /**
   * Index 0 is the account field, 1 the password field, 2 the remember box, 3 to 6 the action
   * buttons and 7 the selector (state-two layout only); the index of a hit rectangle becomes
   * pressedIndex.
   */
  Rect[] buttonRects = null;
  
  /**
   * Built lazily by drawDropdownList under the selector and nulled in onExit, so it follows the
   * selector bounds of the first draw after entering.
   */
  Rect dropdownRect = null;
  
  /**
   * Prepended to account in sendUserLogin; the login button resets it before sending.
   */
  String accountPrefix = null;
  
  String account = null;
  
  String password = null;
  
  /**
   * Index into buttonRects of the highlighted or last hit rectangle, -1 for none; while an input
   * dialog is open it also tells SaveInputListener which field to write.
   */
  byte pressedIndex = -1;
  
  /**
   * Highlighted drop-down row, -1 when no row has been touched since the list last closed.
   */
  byte dropdownIndex = -1;
  
  boolean dropdownVisible = false;
  
  /**
   * Width of one bottom-row slot, (screenWidth - pressed image width) / 3; with an 800 px screen
   * and a 170 px image it is 210, and startX becomes 105.
   */
  int buttonWidth = 0;
  
  int startX = 0;
  
  int buttonY = 0;
  
  /**
   * Non-null exactly while an input dialog is open; onTap ignores taps then, and both dialog
   * listeners set it back to null.
   */
  LayoutInflater inflater = null;
  
  boolean pending = false;
  
  /**
   * Last ACTION_DOWN or ACTION_MOVE position; ACTION_UP hit-tests this stored point, not the
   * release coordinates.
   */
  int touchX = 0;
  
  int touchY = 0;
  
  /**
   * Draws the selector inside bounds: caption on the left, rounded box, the current channel name
   * from LOGIN_CHANNELS[AppState.loginType], the two check images at the right end, then the
   * drop-down list last so it covers anything drawn before it.
   */
  private void drawLoginMethod(Canvas canvas, Paint paint, Rect bounds) {
    // The caption is right-aligned 15 px left of the box, x = left - text width - 15, with white
    // text (-1) on a blue shadow.
    DrawHelper.getInstance().drawShadowText(this.labels[0][3], canvas, paint, (int)(bounds.left - paint
        .measureText(this.labels[0][3]) - 15.0F), bounds.top + 30, -1, 
        Color.rgb(23, 84, 115));
    paint.setColor(Color.rgb(53, 56, 61));
    DrawHelper.getInstance().fillRoundRect(canvas, paint, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top, 8, 8);
    paint.setColor(-1);
    DrawHelper.getInstance().strokeRoundRect(canvas, paint, bounds.left + 3, bounds.top + 2, bounds.right - bounds.left - 5, bounds.bottom - bounds.top - 5, 8, 8);
    // Channel name in yellow (-256) with a black (-16777216) shadow, 11 px inside the box.
    DrawHelper.getInstance().drawShadowText(GameConstants.LOGIN_CHANNELS[AppState.loginType], canvas, paint, bounds.left + 11, bounds.top + 30, -256, -16777216);
    // Both images sit in a square of side bounds.height() at the right edge; image 1 at its
    // top-left, image 0 centred. With the state-two selector (266,94,567,141), height 47 and a 20
    // px image give x = 567 - 47 + 13 = 533.
    canvas.drawBitmap(this.checkImages[1], bounds.right - bounds.height(), bounds.top + 3, paint);
    canvas.drawBitmap(this.checkImages[0], bounds.right - bounds.height() + 
        (bounds.height() - this.checkImages[0].getWidth()) / 2, bounds.top + (bounds
        .height() - this.checkImages[0].getHeight()) / 2, paint);
    drawDropdownList(canvas, paint, bounds);
  }
  
  private void drawDropdownList(Canvas canvas, Paint paint, Rect bounds) {
    if (this.dropdownVisible) {
      // Created once and cached, so later calls ignore bounds; its height is rowHeight times the
      // channel count, e.g. three channels at 50 px would span 150 px below bounds.bottom.
      if (this.dropdownRect == null) 
        this.dropdownRect = new Rect(bounds.left, bounds.bottom, bounds.right, bounds.bottom + this.rowHeight * GameConstants.LOGIN_CHANNELS.length); 
      paint.setColor(Color.rgb(53, 56, 61));
      DrawHelper.getInstance().fillRoundRect(canvas, paint, this.dropdownRect.left, this.dropdownRect.top, this.dropdownRect.right - this.dropdownRect.left, this.dropdownRect.bottom - this.dropdownRect.top, 8, 8);
      paint.setColor(-1);
      DrawHelper.getInstance().strokeRoundRect(canvas, paint, this.dropdownRect.left + 3, this.dropdownRect.top + 2, this.dropdownRect.right - this.dropdownRect.left - 5, this.dropdownRect.bottom - this.dropdownRect.top - 5, 8, 8);
      for (int i = 0; i < GameConstants.LOGIN_CHANNELS.length; i++) {
        // The row under the finger is yellow (-256), the others white (-1).
        paint.setColor((this.dropdownIndex == i) ? -256 : -1);
        DrawHelper.getInstance().drawCenteredText(GameConstants.LOGIN_CHANNELS[i], this.dropdownRect.left, this.dropdownRect.top + this.rowHeight * i, this.dropdownRect
            .width(), this.rowHeight, canvas, paint, 0);
      } 
    } 
  }
  
  /**
   * While the drop-down is open it consumes every event and returns true, so handleTouch skips the
   * password dialog and all buttons; when closed it returns false and does nothing.
   */
  private boolean handleDropdownTouch(MotionEvent event) {
    boolean handled = false;
    if (this.dropdownVisible) {
      int x = (int)event.getX();
      int y = (int)event.getY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
          if (this.dropdownRect.contains(x, y)) {
            // Row from the offset inside the list, e.g. 120 px below the top with rowHeight 50
            // gives row 2; a touch outside the list keeps the previous highlight.
            int row = (y - this.dropdownRect.top) / this.rowHeight;
            if (row < GameConstants.LOGIN_CHANNELS.length)
              this.dropdownIndex = (byte)row; 
          } 
          break;
        // A release commits the highlighted row as AppState.loginType and reloads that type's
        // saved account; the list closes on any release, and with no highlight nothing else
        // changes.
        case MotionEvent.ACTION_UP:
          if (this.dropdownIndex != -1) {
            AppState.loginType = this.dropdownIndex;
            loadAccount();
            this.dropdownIndex = -1;
          } 
          this.dropdownVisible = false;
          break;
        default:
          break;
      } 
      handled = true;
    } 
    return handled;
  }
  
  /**
   * Reads the stored login for the current AppState.loginType through LoginManager.loadLogin and
   * copies its fields; the password is only kept when remember is set, otherwise it is emptied.
   */
  private void loadAccount() {
    LoginManager.getInstance().loadLogin(AppState.loginType);
    this.account = LoginManager.getInstance().userNameValue;
    this.remember = LoginManager.getInstance().savePassword;
    if (this.remember) {
      this.password = LoginManager.getInstance().passwordValue;
    } else {
      this.password = "";
    } 
    // For login type 1, a fixed two-character prefix, compared ignoring case, is stripped from the
    // stored account so the field shows the rest.
    if (AppState.loginType == 1 && this.account != null && this.account.length() >= 2 && this.account.substring(0, 2).equalsIgnoreCase("\u5f53\u4e50")) 
      this.account = this.account.substring(2, this.account.length()); 
  }
  
  private boolean validateAccount() {
    boolean flag = true;
    try {
      if (AppState.loginType == 1) {
        Long.valueOf(this.account);
        this.accountPrefix = "aa";
      } 
    } catch (Exception ex) {
      AlertDialog2.getInstance().showMessage((byte)0, "\u8b66\u544a", "\u4e50\u4e50\u53f7\u4e0d\u6b63\u786e");
      flag = false;
    } 
    return flag;
  }
  
  /**
   * Images and rectangles are built only when null, so they are rebuilt after onExit but reused
   * when the scene is entered again without it.
   */
  @Override
  public void onEnter() {
    try {
      GameConstants.setCurrentState((byte)4);
      GameConstants.channelIndex = 2;
      MainMenuPanel.getInstance().enterMode((byte)-1);
      if (this.buttonImages == null) {
        this.buttonImages = new Bitmap[3];
        for (int i = 0; i < 3; i++)
          this.buttonImages[i] = DrawHelper.loadImage("menu/" + (i + 22) + ".png"); 
        // Slot width leaves room for one pressed image across three slots; startX centres the row
        // by half a slot and buttonY puts it 130 px above the bottom.
        this.buttonWidth = (GameConstants.screenWidth - this.buttonImages[2].getWidth()) / 3;
        this.startX = this.buttonWidth / 2;
        this.buttonY = GameConstants.screenHeight - 130;
      } 
      if (this.checkImages == null) {
        this.checkImages = new Bitmap[2];
        this.checkImages[0] = DrawHelper.loadImage("menu/login0.png");
        this.checkImages[1] = DrawHelper.loadImage("menu/login1.png");
      } 
      // The layout is chosen only when the rectangles are built. The state-two variant moves the
      // three fields 40 px down and the buttons 20 px down, freeing space for the selector 56 px
      // above the account field.
      if (this.buttonRects == null)
        if (NetGameActivity.isStateTwo()) {
          // the eighth rect is the login-method selector
          this.buttonRects = new Rect[8];
          this.buttonRects[0] = new Rect(266, 150, 567, 197);
          this.buttonRects[1] = new Rect(266, 206, 567, 252);
          this.buttonRects[2] = new Rect(340, 260, 383, 306);
          this.buttonRects[3] = new Rect(161, 315, 318, 365);
          // Same row as button 3, starting 150 px right of it and 158 px wide: (468,315,626,365)
          // in this layout.
          this.buttonRects[4] = new Rect(this.buttonRects[3].right + 150, this.buttonRects[3].top, this.buttonRects[3].right + 150 + 158, this.buttonRects[3].bottom);
          // Below button 3 with a 20 px gap, 158 by 51: (161,385,319,436) here; button 6 takes
          // button 4's column and button 5's row.
          this.buttonRects[5] = new Rect(this.buttonRects[3].left, this.buttonRects[3].bottom + 20, this.buttonRects[3].left + 158, this.buttonRects[3].bottom + 20 + 51);
          this.buttonRects[6] = new Rect(this.buttonRects[4].left, this.buttonRects[5].top, this.buttonRects[4].right, this.buttonRects[5].bottom);
          this.buttonRects[7] = new Rect(this.buttonRects[0].left, this.buttonRects[0].top - 56, this.buttonRects[0].right, this.buttonRects[0].bottom - 56);
        } else {
          this.buttonRects = new Rect[7];
          this.buttonRects[0] = new Rect(266, 110, 567, 157);
          this.buttonRects[1] = new Rect(266, 166, 567, 212);
          this.buttonRects[2] = new Rect(340, 220, 383, 266);
          this.buttonRects[3] = new Rect(161, 295, 318, 345);
          this.buttonRects[4] = new Rect(this.buttonRects[3].right + 150, this.buttonRects[3].top, this.buttonRects[3].right + 150 + 158, this.buttonRects[3].bottom);
          this.buttonRects[5] = new Rect(this.buttonRects[3].left, this.buttonRects[3].bottom + 20, this.buttonRects[3].left + 158, this.buttonRects[3].bottom + 20 + 51);
          this.buttonRects[6] = new Rect(this.buttonRects[4].left, this.buttonRects[5].top, this.buttonRects[4].right, this.buttonRects[5].bottom);
        }  
      this.rowHeight = 50;
      // Registering before loadLoginInfo makes LoginManager results arrive in onResult and
      // onNamedResult.
      LoginManager.getInstance().setListener(this);
      LoginManager.getInstance().loadLoginInfo();
      this.account = LoginManager.getInstance().userNameValue;
      this.remember = LoginManager.getInstance().savePassword;
      if (this.remember)
        this.password = LoginManager.getInstance().passwordValue; 
      // loadAccount reloads by AppState.loginType and replaces the values read just above.
      loadAccount();
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  @Override
  public void onNamedResult(byte result, String message) {
    // Clears the saving flag set when a login or menu action began, then shows the server's
    // message; the result byte is not used.
    GameConstants.isSavingEnabled = false;
    AlertDialog2.getInstance().showMessage((byte)0, "\u63d0\u793a", message);
  }
  
  @Override
  public void onResult(int resultCode) {
    switch (resultCode) {
      // Refreshes the fields from the stored login for the current type; the password is only
      // replaced when remember is set.
      case 61110:
        LoginManager.getInstance().loadLogin(AppState.loginType);
        this.account = LoginManager.getInstance().userNameValue;
        this.remember = LoginManager.getInstance().savePassword;
        if (this.remember)
          this.password = LoginManager.getInstance().passwordValue; 
        break;
      case 61104:
        // Resets the network client before switching to server selection.
        NetClient.getInstance().reset();
        NetGameActivity.instance.dispatchPacket(new ServerSelectScreen());
        break;
      case 61201:
        // The saved game server answered with the role list (the login skipped the server list).
        NetGameActivity.instance.dispatchPacket(new CharacterSelectScreen());
        break;
      default:
        break;
    } 
  }
  
  /**
   * Only acts when no input dialog is open. Tapping the remember box toggles it and clears
   * pressedIndex, while the account or password field leaves pressedIndex at 0 or 1 and opens an
   * input dialog.
   */
  public void onTap(int x, int y) {
    if (this.inflater == null) {
      if (this.buttonRects[0].contains(x, y)) {
        this.pressedIndex = 0;
      } else if (this.buttonRects[1].contains(x, y)) {
        this.pressedIndex = 1;
      } else if (this.buttonRects[2].contains(x, y)) {
        this.pressedIndex = -1;
        this.remember = !this.remember;
      } else {
        this.pressedIndex = -1;
      } 
      if (this.pressedIndex == 0 || this.pressedIndex == 1) {
        this.inflater = LayoutInflater.from(NetGameActivity.instance);
        // Account and password use different layouts and EditText ids, both chosen by
        // pressedIndex.
        View view = this.inflater.inflate((this.pressedIndex == 0) ? R.layout.dialog : R.layout.password, null);
        EditText editText = (EditText)view.findViewById((this.pressedIndex == 0) ? R.id.text : R.id.pwd);
        // Pre-fills the EditText with the current value of the field being edited.
        if (this.account != null || this.password != null)
          editText.setText((this.pressedIndex == 0) ? this.account : this.password); 
        AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
        builder.setTitle("\u8bf7\u8f93\u5165" + ((this.pressedIndex == 0) ? "\u7528\u6237\u540d" : "\u5bc6\u7801"));
        builder.setView(view);
        builder.setPositiveButton("\u786e\u5b9a", new SaveInputListener(this, editText));
        builder.setNegativeButton("\u53d6\u6d88", new CancelInputListener(this));
        // Not cancelable, so it closes only through its two buttons, and both listeners clear
        // inflater; a dismissal that bypassed them would leave inflater set and block every later
        // tap.
        builder.setCancelable(false);
        builder.show();
      } 
    } 
  }
  
  @Override
  public void draw(Canvas canvas, Paint paint) {
    try {
      MainMenuPanel.getInstance().draw(canvas, paint);
      paint.setTextSize(25.0F);
      int i;
      for (i = 0; i < 3; i++) {
        if (this.buttonRects != null && this.buttonRects[i] != null)
          DrawHelper.getInstance().drawShadowText(this.labels[AppState.loginType][i], canvas, paint, (int)(this.buttonRects[i].left - paint
              .measureText(this.labels[AppState.loginType][i]) - 15.0F), this.buttonRects[i].top + 30, -1, 
              Color.rgb(23, 84, 115)); 
        if (i < 3) {
          paint.setColor(Color.rgb(53, 56, 61));
          DrawHelper.getInstance().fillRoundRect(canvas, paint, this.buttonRects[i].left, this.buttonRects[i].top, this.buttonRects[i].right - this.buttonRects[i].left, this.buttonRects[i].bottom - this.buttonRects[i].top, 8, 8);
          paint.setColor(-1);
          DrawHelper.getInstance().strokeRoundRect(canvas, paint, this.buttonRects[i].left + 3, this.buttonRects[i].top + 2, this.buttonRects[i].right - this.buttonRects[i].left - 5, this.buttonRects[i].bottom - this.buttonRects[i].top - 5, 8, 8);
          // The account field shows the typed account in white, or a grey hint when it is null or
          // empty.
          if (i == 0)
            if (this.account != null && this.account.length() > 0) {
              paint.setColor(-1);
              canvas.drawText(this.account, this.buttonRects[i].left + 11, this.buttonRects[i].top + 30, paint);
            } else {
              paint.setColor(Color.rgb(128, 128, 128));
              canvas.drawText("\u70b9\u51fb\u8f93\u5165\u7528\u6237\u540d", this.buttonRects[i].left + 11, this.buttonRects[i].top + 30, paint);
            }  
          if (i == 1)
            if (this.password != null && this.password.length() > 0) {
              paint.setColor(-1);
              if (this.buttonRects != null && this.buttonRects[i] != null)
                canvas.drawText("******", this.buttonRects[i].left + 11, this.buttonRects[i].top + 30, paint); 
            } else {
              paint.setColor(Color.rgb(128, 128, 128));
              canvas.drawText("\u70b9\u51fb\u8f93\u5165\u5bc6\u7801", this.buttonRects[i].left + 11, this.buttonRects[i].top + 30, paint);
            }  
        } 
        if (i == 2 && this.remember)
          canvas.drawBitmap(this.buttonImages[0], this.buttonRects[2].left + 5, this.buttonRects[2].top + 10, paint); 
      } 
      // In state 18 the three buttons are laid out in a row starting at startX and stepping by
      // buttonWidth.
      if (AppState.appState == 18) {
        i = this.startX;
        for (byte tab = 0; tab < 3; tab = (byte)(tab + 1)) {
          // Pressed image drawn 2 px up and left; the caption is centred in a 158 px image, x = i
          // + (158 - text width) / 2, so i = 105 and a 100 px caption give 134.
          if (this.pressedIndex == tab + 3) {
            canvas.drawBitmap(this.buttonImages[2], (i - 2), (this.buttonY - 2), paint);
            DrawHelper.getInstance().drawShadowText(this.tabLabels[tab], canvas, paint, (int)((i + 158) - (158.0F + paint.measureText(this.tabLabels[tab])) / 2.0F), this.buttonY + 32, Color.rgb(251, 243, 118), Color.rgb(89, 65, 41));
          } else {
            canvas.drawBitmap(this.buttonImages[1], i, this.buttonY, paint);
            DrawHelper.getInstance().drawShadowText(this.tabLabels[tab], canvas, paint, (int)((i + 158) - (158.0F + paint.measureText(this.tabLabels[tab])) / 2.0F), this.buttonY + 32, -1, Color.rgb(46, 81, 61));
          } 
          // Rectangles 3 to 5 are reset every frame to the drawn slot, 10 px above buttonY to 60
          // px below, so hit tests use the layout of the last frame rather than the one built in
          // onEnter.
          if (this.buttonRects != null && this.buttonRects[tab + 3] != null)
            this.buttonRects[tab + 3].set(i, this.buttonY - 10, this.buttonWidth + i, this.buttonY + 60); 
          i += this.buttonWidth;
        } 
      } else {
        // Otherwise the four buttons use rectangles 3 to 6, index group * 2 + column + 3; group 1,
        // column 0 is rectangle 5.
        for (byte group = 0; group < this.menuLabels.length; group = (byte)(group + 1)) {
          for (byte column = 0; column < this.menuLabels[group].length; column = (byte)(column + 1)) {
            if (this.pressedIndex == group * 2 + column + 3) {
              canvas.drawBitmap(this.buttonImages[2], this.buttonRects[group * 2 + column + 3].left - 2, this.buttonRects[group * 2 + column + 3].top - 2, paint);
              DrawHelper.getInstance().drawTextInRectOutlined(this.menuLabels[column][group], this.buttonRects[group * 2 + column + 3], canvas, paint, 
                  Color.rgb(251, 243, 118), Color.rgb(89, 65, 41), 0);
            } else {
              canvas.drawBitmap(this.buttonImages[1], this.buttonRects[group * 2 + column + 3].left, this.buttonRects[group * 2 + column + 3].top, paint);
              DrawHelper.getInstance().drawTextInRectOutlined(this.menuLabels[column][group], this.buttonRects[group * 2 + column + 3], canvas, paint, -1, 
                  Color.rgb(46, 81, 61), 0);
            } 
          } 
        } 
      } 
      // Only the state-two layout has rectangle 7, so the selector is drawn only there.
      if (NetGameActivity.isStateTwo())
        drawLoginMethod(canvas, paint, this.buttonRects[7]); 
      if (PasswordChangeDialog.visible)
        PasswordChangeDialog.getInstance().draw(canvas, paint); 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  @Override
  public void handleTouch(MotionEvent event) {
    try {
      if (!handleDropdownTouch(event)) {
        if (PasswordChangeDialog.visible) {
          PasswordChangeDialog.getInstance().onTouch(event);
        } else {
          int i;
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
              this.touchX = (int)event.getX();
              this.touchY = (int)event.getY();
              // The first rectangle containing the point wins; each miss writes -1, so a point
              // outside all of them leaves pressedIndex at -1.
              for (i = 0; i < this.buttonRects.length; i = (byte)(i + 1)) {
                if (this.buttonRects[i].contains(this.touchX, this.touchY)) {
                  this.pressedIndex = (byte)i;
                  break;
                } 
                this.pressedIndex = -1;
              } 
              // The menu panel's pressed state follows the finger.
              MainMenuPanel.getInstance().setPressed(MainMenuPanel.getInstance().hitTest(this.touchX, this.touchY));
              break;
            case MotionEvent.ACTION_UP:
              // A release over the menu panel opens MenuScreen and skips the button actions.
              if (MainMenuPanel.getInstance().hitTest(this.touchX, this.touchY)) {
                GameConstants.isSavingEnabled = true;
                MainMenuPanel.getInstance().setPressed(MainMenuPanel.getInstance().hitTest(this.touchX, this.touchY));
                NetGameActivity.instance.dispatchPacket(new MenuScreen());
                break;
              } 
              for (i = 0; i < this.buttonRects.length; i = (byte)(i + 1)) {
                if (this.buttonRects[i].contains(this.touchX, this.touchY)) {
                  this.pressedIndex = (byte)i;
                  break;
                } 
                this.pressedIndex = -1;
              } 
              if (this.pressedIndex != -1) {
                // In state 18, index 5 opens AccountInputScreen; in the other layout index 6 does
                // that and 7 is the selector.
                if (AppState.appState == 18) {
                  switch (this.pressedIndex) {
                    case 0:
                    case 1:
                    case 2:
                      onTap(this.touchX, this.touchY);
                      break;
                    case 3:
                      // The account must be non-empty first, its warning naming the field from the
                      // current labels row, then the password.
                      if (this.account == null || this.account.length() == 0) {
                        AlertDialog2.getInstance().showMessage((byte)0, "\u8b66\u544a", labels[AppState.loginType][0] + "\u4e0d\u80fd\u4e3a\u7a7a");
                      } else if (this.password == null || this.password.length() == 0) {
                        AlertDialog2.getInstance().showMessage((byte)0, "\u8b66\u544a", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                      } else {
                        // Login runs in order: clear the prefix, set the saving flag, reconnect
                        // with a fresh session, copy the fields and remember flag into
                        // LoginManager, send the login with CODES[loginType] and
                        // AppState.appState, then register this screen as listener again.
                        this.accountPrefix = "";
                        GameConstants.isSavingEnabled = true;
                        sendLoginRequest();
                        LoginManager.getInstance().userNameValue = this.account;
                        LoginManager.getInstance().passwordValue = this.password;
                        LoginManager.getInstance().savePassword = this.remember;
                        LoginManager.getInstance().sendUserLogin(ClientConfig.CODES[AppState.loginType], this.accountPrefix + this.account, 
                                this.password, "", "Nokia7610", "v1.0.8", 1001, AppState.appState, 2);
                        LoginManager.getInstance().setListener(this);
                      } 
                      break;
                    case 4:
                      // Changing the password needs a username stored in LoginManager; otherwise
                      // only a notice is shown.
                      if (LoginManager.getInstance().userNameValue == null) {
                        AlertDialog2.getInstance().show((byte)0, "\u63d0\u793a", "\u5f53\u524d\u65e0\u7528\u6237\u8bb0\u5f55,\u767b\u5f55\u5b8c\u6210\u540e\u65b9\u53ef\u8fdb\u884c\u5bc6\u7801\u4fee\u6539!", 3);
                        break;
                      } 
                      // Opens a fresh login-host connection on port 9000, flags
                      // LoginManager.pendingRetry and shows PasswordChangeDialog, which then
                      // receives all touches.
                      NetClient.sessionId = "";
                      NetClient.packetSequence = 0;
                      NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
                      LoginManager.getInstance().pendingRetry = true;
                      PasswordChangeDialog.visible = true;
                      break;
                    case 5:
                      // Resets the login type to 0 before leaving for AccountInputScreen.
                      AppState.loginType = 0;
                      GameConstants.isSavingEnabled = true;
                      NetGameActivity.instance.dispatchPacket(new AccountInputScreen());
                      break;
                    default:
                      break;
                  } 
                } else {
                  switch (this.pressedIndex) {
                    case 0:
                    case 1:
                    case 2:
                      onTap(this.touchX, this.touchY);
                      break;
                    case 3:
                      if (this.account == null || this.account.length() == 0) {
                        AlertDialog2.getInstance().showMessage((byte)0, "\u8b66\u544a", labels[AppState.loginType][0] + "\u4e0d\u80fd\u4e3a\u7a7a");
                      } else if (this.password == null || this.password.length() == 0) {
                        AlertDialog2.getInstance().showMessage((byte)0, "\u8b66\u544a", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                      } else {
                        this.accountPrefix = "";
                        GameConstants.isSavingEnabled = true;
                        sendLoginRequest();
                        LoginManager.getInstance().userNameValue = this.account;
                        LoginManager.getInstance().passwordValue = this.password;
                        LoginManager.getInstance().savePassword = this.remember;
                        LoginManager.getInstance().sendUserLogin(ClientConfig.CODES[AppState.loginType], this.accountPrefix + this.account, 
                                this.password, "", "Nokia7610", "v1.0.8", 1001, AppState.appState, 2);
                        LoginManager.getInstance().setListener(this);
                      } 
                      break;
                    case 4:
                      if (LoginManager.getInstance().userNameValue == null) {
                        AlertDialog2.getInstance().show((byte)0, "\u63d0\u793a", "\u5f53\u524d\u65e0\u7528\u6237\u8bb0\u5f55,\u767b\u5f55\u5b8c\u6210\u540e\u65b9\u53ef\u8fdb\u884c\u5bc6\u7801\u4fee\u6539!", 3);
                        break;
                      } 
                      NetClient.sessionId = "";
                      NetClient.packetSequence = 0;
                      NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
                      LoginManager.getInstance().pendingRetry = true;
                      PasswordChangeDialog.visible = true;
                      break;
                    case 6:
                      AppState.loginType = 0;
                      GameConstants.isSavingEnabled = true;
                      NetGameActivity.instance.dispatchPacket(new AccountInputScreen());
                      break;
                    case 7:
                      // only the arrow at the right end opens the drop-down
                      if (this.touchX > this.buttonRects[7].right - 50)
                        this.dropdownVisible = true; 
                      break;
                    default:
                      break;
                  } 
                } 
                // Action buttons lose their highlight after release, but 0 to 2 keep it, because
                // SaveInputListener reads pressedIndex to decide which field the open dialog
                // writes.
                this.pressedIndex = (this.pressedIndex > 2) ? -1 : this.pressedIndex;
              } 
              break;
            default:
              break;
          } 
        } 
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  @Override
  public void onExit() {
    try {
      MainMenuPanel.getInstance().release();
      if (this.buttonRects != null) {
        for (int i = 0; i < this.buttonRects.length; i++) {
          if (this.buttonRects[i] != null)
            this.buttonRects[i] = null; 
        } 
        this.buttonRects = null;
      } 
      if (this.buttonImages != null) {
        for (int i = 0; i < this.buttonImages.length; i++)
          this.buttonImages[i] = null; 
        this.buttonImages = null;
      } 
      if (this.checkImages != null) {
        for (int i = 0; i < this.checkImages.length; i++)
          this.checkImages[i] = null; 
        this.checkImages = null;
      } 
      this.dropdownRect = null;
      PasswordChangeDialog.getInstance().release();
      this.accountPrefix = null;
      this.account = null;
      this.password = null;
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  @Override
  public void release() {}
  
  /**
   * Clearing the session id and packet counter before connecting makes the new connection to the
   * login host on port 9000 start a fresh session.
   */
  public void sendLoginRequest() {
    NetClient.sessionId = "";
    NetClient.packetSequence = 0;
    NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
  }
}
