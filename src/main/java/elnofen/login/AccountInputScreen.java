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
import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MainMenuPanel;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.net.NetClient;
import elnofen.view.Scene;

/**
 * Register scene (state 5), opened from the menu and from the login screen. Account, password and
 * its confirmation are typed into Android dialogs, one field at a time; the register button sends
 * them to the login server (1101). On success (61101, phase 0) the new account logs in through
 * the menu, whose results lead on to the server list.
 */
public class AccountInputScreen implements RoleListener, Scene {

    final String[] labels = { "用户名", "密   码", "确认密码" };

    final String[] hints = { "点击输入用户名", "点击输入密码", "点击再次输入密码" };

    // EditText of each field in R.layout.register.
    final int[] fieldIds = { R.id.editname, R.id.editpassword, R.id.repassword };

    // Field being typed into; NameInputListener stores the text by it.
    byte selectedField = -1;

    String firstText = null;

    String secondText = null;

    String thirdText = null;

    // Non-null while an input dialog is open; the dialog's listeners clear it.
    AlertDialog dialog = null;

    // 0-2 the fields, 3 the register button.
    Rect[] rects = null;

    Bitmap[] buttonImages = null;

    int pressedIndex = -1;

    int touchX = 0;

    int touchY = 0;

    @Override
    public void onEnter() {
        try {
            GameConstants.setCurrentState((byte) 5);
            // Registration always starts under login type 0.
            AppState.loginType = 0;
            MainMenuPanel.getInstance().enterMode((byte) -1);
            buttonImages = new Bitmap[2];
            buttonImages[0] = DrawHelper.loadImage("menu/23.png");
            buttonImages[1] = DrawHelper.loadImage("menu/24.png");
            rects = new Rect[4];
            rects[0] = new Rect(266, 110, 567, 157);
            rects[1] = new Rect(266, 166, 567, 212);
            rects[2] = new Rect(266, 222, 567, 268);
            rects[3] = new Rect(321, 295, 479, 345);
            LoginManager.getInstance().setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        try {
            MainMenuPanel.getInstance().draw(canvas, paint);
            paint.setTextSize(25.0F);
            DrawHelper.getInstance().drawShadowText("用户注册", canvas, paint,
                    (int) (GameConstants.screenWidth - paint.measureText("用户注册")) / 2, 70, -1,
                    Color.rgb(23, 84, 115));
            String[] texts = { firstText, secondText, thirdText };
            for (int i = 0; i < 3; i++) {
                Rect r = rects[i];
                DrawHelper.getInstance().drawShadowText(labels[i], canvas, paint,
                        (int) (r.left - paint.measureText(labels[i]) - 15.0F), r.top + 30, -1,
                        Color.rgb(23, 84, 115));
                paint.setColor(Color.rgb(53, 56, 61));
                DrawHelper.getInstance().fillRoundRect(canvas, paint, r.left, r.top, r.width(),
                        r.height(), 8, 8);
                paint.setColor(-1);
                DrawHelper.getInstance().strokeRoundRect(canvas, paint, r.left + 3, r.top + 2,
                        r.width() - 5, r.height() - 5, 8, 8);
                if (texts[i] != null && texts[i].length() > 0) {
                    paint.setColor(-1);
                    canvas.drawText(i == 0 ? texts[i] : "******", r.left + 11, r.top + 30, paint);
                } else {
                    paint.setColor(Color.rgb(128, 128, 128));
                    canvas.drawText(hints[i], r.left + 11, r.top + 30, paint);
                }
            }
            Bitmap button = buttonImages[pressedIndex == 3 ? 1 : 0];
            if (button != null) {
                canvas.drawBitmap(button, rects[3].left, rects[3].top, paint);
            }
            DrawHelper.getInstance().drawTextInRectOutlined("注册账号", rects[3], canvas, paint,
                    pressedIndex == 3 ? Color.rgb(251, 243, 118) : -1, Color.rgb(46, 81, 61), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                pressedIndex = -1;
                for (int i = 0; i < rects.length; i++) {
                    if (rects[i].contains(touchX, touchY)) {
                        pressedIndex = i;
                        break;
                    }
                }
                MainMenuPanel.getInstance().setPressed(
                        MainMenuPanel.getInstance().hitTest(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                if (MainMenuPanel.getInstance().hitTest(touchX, touchY)) {
                    NetGameActivity.instance.dispatchPacket(new MenuScreen());
                } else if (pressedIndex >= 0 && pressedIndex < 3) {
                    showInputDialog((byte) pressedIndex);
                } else if (pressedIndex == 3) {
                    register();
                }
                pressedIndex = -1;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At most one dialog is open at a time; it cannot be cancelled, so one of its two buttons
     * always clears it.
     */
    void showInputDialog(byte field) {
        if (dialog == null) {
            selectedField = field;
            View view = LayoutInflater.from(NetGameActivity.instance).inflate(R.layout.register,
                    null);
            EditText editText = null;
            for (int i = 0; i < fieldIds.length; i++) {
                EditText each = (EditText) view.findViewById(fieldIds[i]);
                if (i == field) {
                    editText = each;
                } else {
                    each.setVisibility(View.GONE);
                }
            }
            String[] texts = { firstText, secondText, thirdText };
            if (texts[field] != null) {
                editText.setText(texts[field]);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
            builder.setTitle("请输入" + labels[field].replace(" ", ""));
            builder.setView(view);
            builder.setPositiveButton("确定", new NameInputListener(this, editText));
            builder.setNegativeButton("取消", new CancelInputListener2(this));
            builder.setCancelable(false);
            dialog = builder.show();
        }
    }

    /**
     * Checks the three fields, then connects to the login server, which starts a new session, and
     * sends the account. The credentials are kept in LoginManager, which saves them on success.
     */
    void register() {
        if (firstText == null || firstText.length() == 0) {
            AlertDialog2.getInstance().showMessage((byte) 0, "警告", "用户名不能为空");
        } else if (secondText == null || secondText.length() == 0) {
            AlertDialog2.getInstance().showMessage((byte) 0, "警告", "密码不能为空");
        } else if (!secondText.equals(thirdText)) {
            AlertDialog2.getInstance().showMessage((byte) 0, "警告", "两次密码不相同,请重新输入!");
        } else {
            GameConstants.isSavingEnabled = true;
            NetClient.sessionId = "";
            NetClient.packetSequence = 0;
            NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
            LoginManager.getInstance().userNameValue = firstText;
            LoginManager.getInstance().passwordValue = secondText;
            LoginManager.getInstance().setListener(this);
            LoginManager.getInstance().sendRegister(firstText, secondText, "",
                    ClientConfig.CODES[AppState.loginType], "", "Nokia7610", "v1.0.8", 1001,
                    AppState.appState, 2);
        }
    }

    /**
     * 61101: shows the server's text. Phase 0 is a new account, which then logs in.
     */
    @Override
    public void onNamedResult(byte phase, String message) {
        GameConstants.isSavingEnabled = false;
        AlertDialog2.getInstance().showMessage((byte) 0, "提示", message);
        if (phase == 0) {
            GameConstants.isSavingEnabled = true;
            MenuScreen.getInstance().connectToServer(secondText, firstText);
        }
    }

    @Override
    public void onResult(int resultCode) {
    }

    @Override
    public void onExit() {
        try {
            MainMenuPanel.getInstance().release();
            buttonImages = null;
            rects = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
    }
}
