/*
 * Keeps one shared login state object that queues login, registration, password, session and role
 * packets on the NetClient queue, and stores credentials, SMS flags, the chosen server, a token
 * and a user state in separate SharedPreferences files. Server results come back through
 * handleMessage as numeric codes: it reads the public fields, which must already hold the reply
 * values, then persists credentials, reconnects or reports to the RoleListener. The static
 * serverUrl and serverPort are filled by loadServer and read when handleMessage opens a role
 * session. Every preference read or write catches and prints its own exceptions, so a failure
 * leaves fields unchanged instead of throwing.
 */
package elnofen.data2;

import android.content.SharedPreferences;

import elnofen.a.AppState;
import elnofen.a.ClientConfig;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.storage.PreferenceHelper;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.packets.CharacterDetailPacket;
import elnofen.packets.DetailedPacket;
import elnofen.packets.MessagePacket2;
import elnofen.packets.NamePacket2;
import elnofen.packets.SessionRequest;
import elnofen.packets.TextOnlyPacket;
import elnofen.packets.TripleStringPacket;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.PasswordChangeDialog;
import elnofen.dialog.RenameRoleDialog;

public class LoginManager {

	/**
	 * Created lazily by getInstance and dropped by clearInstance; the next getInstance then builds
	 * a fresh object with every instance field back at its default.
	 */
	private static LoginManager instance = null;
	/**
	 * Static, so serverUrl and serverPort outlive clearInstance; loadServer uses their current
	 * values as fallbacks when nothing is stored.
	 */
	public static String serverUrl = null;
	public static int serverPort = 0;
	/**
	 * Receives results from handleMessage; it is null-checked before each use, so a missing
	 * listener silently drops those reports.
	 */
	RoleListener listener;
	/**
	 * In code 61110, true means notify the listener instead of reconnecting; it is reset to false
	 * right after that notice.
	 */
	public boolean pendingRetry;
	/**
	 * Set by sendPasswordChange so that code 61110 can save the new password once the change
	 * succeeds.
	 */
	String pendingNewPassword;
	
	public String channelName;
	public String dialogBody;
	public String dialogTitle;
	/**
	 * Only read by code 61101: phase 0 also saves the credentials and sends the SMS alert, and
	 * every phase is passed to the listener.
	 */
	public byte loginPhase;
	public String lastServerKey;
	public String roleId;
	/**
	 * A value of 4 in code 61102 skips the SMS check and the server or role request, and reports
	 * roleId to the listener.
	 */
	public byte loginStatus = 0;

	public String deviceId = null;
	
	public String lastUserName;
	
	public String nickname = null;
	public String sessionKey = null;

	public String password = null;
	public String gameServerId = null;

	public String[] serverNames = null;
	public byte[] serverFlags = null;
	public byte[] serverStates = null;
	public String[] serverLabels = null;
	public int[] serverPorts = null;
	
	public int[] recentServerIds = null;
	public String[] recentServerNames = null;
	public byte[] recentServerFlags = null;

	public byte retryCount = 0;
	public String pendingMessage = null;
	public int pendingCode = 0;
	public byte lastResult = -1;
	public String smsText = null;
	public String pendingUserName = null;
	public String pendingPassword = null;
	public int selectedIndex = -1;
	
	public String userName;

	/**
	 * Working credentials: filled from preferences by loadLogin or loadLoginInfo (empty string
	 * when nothing is stored) and overwritten by codes 61102 and 61109.
	 */
	public String userNameValue = null;
	public String passwordValue = null;
	public boolean savePassword = true;
	public int loginType = 0;
	
	/**
	 * In code 61109, a level above 1 only reports smsText to the listener; 1 or below commits the
	 * pending account and reconnects.
	 */
	public byte userLevel = -1;

	public String pendingAccount = null;
	
	public byte loginMode = -1;
	
	public byte accountType = 0;
	public String cachedToken = null;

	/**
	 * Code 61110 saves the new password and continues only when this is 0.
	 */
	public byte playerState = -1;
	
	// 判断短信关闭
	public boolean smsEnabled = true;
	
	public String cachedRole = null;

    /**
     * Returns the same object on every call until clearInstance runs.
     */
    public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
			return instance;
		}
		return instance;
	}
    
    /**
     * Only queues the request on NetClient; no reply is awaited here.
     */
    public void sendSessionRequest(byte loginStatus_, String deviceId_, String macAddress_, String sessionKey_, int gameVersion_, int clientGameDataVersion_, int clientGameMapDataVersion_)
    {
        SessionRequest request = new SessionRequest(loginStatus_, deviceId_, macAddress_, sessionKey_, gameVersion_, clientGameDataVersion_, clientGameMapDataVersion_);
        NetClient.getInstance().enqueue(request);
    }

    public void sendUserLogin(byte _userType, String _userName, String _psw, String platformKey, String channelName,
                              String _gameVersion, int _clientDataVersion, int _clientMapDataVersion, int serverPort_) {
		// Only the user type and name are logged; the password is not written to the log.
		DebugLog.logMessage("_userType --->" + _userType);
		DebugLog.logMessage("uername --->" + _userName);
		CharacterDetailPacket packet = new CharacterDetailPacket(_userType, _userName, _psw, platformKey,
                channelName,
                _gameVersion, _clientDataVersion, _clientMapDataVersion, serverPort_);
		NetClient.getInstance().enqueue(packet);
    }

    /**
     * Stores the value in the "elnofen.userstate" file; loadGameUserState reads it back into
     * GameConstants.sceneAction.
     */
    public void saveGameUserState(int gameUserState) {
		PreferenceHelper helper = null;
		SharedPreferences.Editor editor = null;
		try {
			helper = new PreferenceHelper();
			editor = helper.getEditor(NetGameActivity.instance, "elnofen.userstate");
			if (editor != null) {
				editor.putInt("gameUserState", gameUserState);
				editor.commit();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// clear() on the editor after commit only marks removals on this editor, so the values
			// just committed stay stored unless the editor is committed again.
			if (editor != null) {
				editor.clear();
			}
		}
    }

    /**
     * If building the packet throws, the error is printed and nothing is queued.
     */
    public void sendAccountRequest(String accountUrl) {
		try {
			MessagePacket2 packet = new MessagePacket2(accountUrl);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }

    /**
     * Read back by loadServer into the static serverUrl and serverPort.
     */
    public void saveServer(String serverUrl_, int serverPort_) {
		PreferenceHelper helper = null;
		SharedPreferences.Editor editor = null;
		try {
			helper = new PreferenceHelper();
			editor = helper.getEditor(NetGameActivity.instance,
					"elnofen.server");
			if (editor != null) {
				editor.putString("serverUrl", serverUrl_);
				editor.putInt("serverPort", serverPort_);
				editor.commit();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (editor != null) {
				editor.clear();
			}
		}
    }

    public void sendPasswordChange(String username_, String oldPassword, String newPassword) {
		// Kept before queuing so code 61110 can store it; the old password is not kept.
		pendingNewPassword = newPassword;
		TripleStringPacket packet = new TripleStringPacket(
				username_, oldPassword, newPassword);
		NetClient.getInstance().enqueue(packet);
    }

    public void sendRegister(String username_, String password_, String deviceId_,
                             byte loginMode_, String nickname_, String sessionKey_, String channelName,
                             int clientDataVersion, int clientMapVersion, int currentVersion)
	{
		DetailedPacket packet = new DetailedPacket(username_,
				password_, deviceId_, loginMode_, nickname_, sessionKey_,
                channelName, clientDataVersion, clientMapVersion, currentVersion);
		NetClient.getInstance().enqueue(packet);
    }
    /**
     * Keys carry AppState.loginType as a suffix, so each login type keeps its own slot: type 2
     * writes "strUserName2", "strPassword2" and "isSavePwd2". The type itself is also stored so
     * loadLoginInfo reopens the same slot.
     */
    public void saveLogin(String userName,String password,boolean isSavePwd)
    {
        PreferenceHelper helper = null;
        SharedPreferences.Editor editor = null;
        try {
            helper = new PreferenceHelper();
            editor = helper.getEditor(NetGameActivity.instance, "elnofen.db");
            if (editor != null) {
                editor.putInt("loginType", AppState.loginType);
                editor.putString("strUserName" + AppState.loginType, userName);
                editor.putString("strPassword" + AppState.loginType, password);
                editor.putBoolean("isSavePwd" + AppState.loginType, isSavePwd);
                editor.commit();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (editor != null) {
                editor.clear();
            }
        }
    }
    /**
     * The user name itself is the key, so each account has its own flag.
     */
    public void saveSmsFlag(String userName,boolean SmsFlag)
    {
        PreferenceHelper helper = null;
        SharedPreferences.Editor editor = null;
        try {
            helper = new PreferenceHelper();
            editor = helper.getEditor(NetGameActivity.instance, "elnofen.sms");
            if (editor != null) {
                editor.putBoolean(userName, SmsFlag);
                editor.commit();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (editor != null) {
                editor.clear();
            }
        }
    }

    /**
     * Loads the last used credentials and queues a login only when both name and password are
     * non-empty; returns true only in that case. Any exception, including an index past the end of
     * ClientConfig.CODES, is caught and yields false.
     */
    public boolean tryAutoLogin(RoleListener roleListener)
	{
		boolean ret = false;
		try {
			loadLoginInfo();

			if (userNameValue != null && userNameValue.length() > 0
					&& passwordValue != null && passwordValue.length() > 0) {
				// Fixed literals fill the platform key, channel, version and port slots, and
				// AppState.appState is passed in the map data version position.
				sendUserLogin(ClientConfig.CODES[AppState.loginType],
                        userNameValue,
						passwordValue, "", "Nokia7610", "v1.0.8", 1001,
                        AppState.appState, 2);
				GameConstants.isSavingEnabled = true;
				// The listener is stored only when a login was queued, so a failed attempt leaves
				// the previous listener in place.
				this.listener = roleListener;
				ret = true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return ret;
    }

    /**
     * Only the static reference is cleared; callers still holding the old object keep using it.
     */
    public void clearInstance() {
		if (instance != null)
			instance = null;
    }
    /**
     * Reads the slot for the given type without changing AppState.loginType, unlike loadLoginInfo;
     * missing entries give empty strings and savePassword true.
     */
    public void loadLogin(int loginType)
    {
        PreferenceHelper helper = null;
        SharedPreferences pref = null;
        try {
            helper = new PreferenceHelper();
            pref = helper.getPreferences(NetGameActivity.instance, "elnofen.db");
            userNameValue = pref.getString("strUserName" + loginType, "");
            passwordValue = pref.getString("strPassword" + loginType, "");
            savePassword = pref.getBoolean("isSavePwd" + loginType, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

	public void setListener(RoleListener roleListener) {
		this.listener = roleListener;
    }

    /**
     * Code 61102 calls this with userName when sceneAction is not 0.
     */
    public void sendRoleRequest(String roleUrl) {
		TextOnlyPacket packet = new TextOnlyPacket(roleUrl);
		NetClient.getInstance().enqueue(packet);
    }

    public void loadGameUserState() {
		PreferenceHelper helper = null;
		SharedPreferences pref = null;
		try {
			helper = new PreferenceHelper();
			pref = helper.getPreferences(NetGameActivity.instance,
					"elnofen.userstate");
			// Defaults to 1, so with nothing stored code 61102 takes the role request branch
			// rather than the session branch.
			GameConstants.sceneAction = pref.getInt("gameUserState", 1);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Dispatches on the result code; codes not listed are ignored.
	 */
	public void handleMessage(int messageCode) {
		switch (messageCode) {
		case 61101:
            // Phase 0 saves the credentials with savePassword forced true and marks the SMS flag
            // false before sending the alert.
            if (loginPhase == 0) {
                saveLogin(userNameValue, passwordValue, true);
                saveSmsFlag(userNameValue, false);
                DrawHelper.getInstance().sendSmsAlert(NetGameActivity.instance, userNameValue);
            }
            if (listener != null) {
                listener.onNamedResult(loginPhase, channelName);
            }

			break;

		case 61102:
            // Status 4 skips the SMS alert check entirely.
            if (loginStatus != 4) {
                loadSmsFlag(userName);

                if (smsEnabled) {
                    saveSmsFlag(userName, false);
                    DrawHelper.getInstance().sendSmsAlert(NetGameActivity.instance, userName);
                }
            }

            // lastUserName takes lastServerKey before the reply's userName and password become the
            // working credentials.
            lastUserName = lastServerKey;
            userNameValue = userName;
            passwordValue = password;

            DebugLog.logMessage("name--->" + userName);
            DebugLog.logMessage("psw---->" + "***");

            // Saving here, before any branch, means every later path and early break leaves the
            // credentials stored.
            saveLogin(userName, password, savePassword);

            // With appState 15, a locked game manager gets action 1 and handling stops; otherwise
            // the password is also stored as the token.
            if (AppState.appState == 15) {
                if (NetGameActivity.gameManager.isLocked()) {
                    NetGameActivity.gameManager.onAction(1);
                    break;
                } else {
                    saveToken(password);
                }
            }

            // When NO_INDEX is 0, the saved server is reloaded, the client reset and a session
            // opened with the stored names; the break skips the sceneAction branches.
            if (GameConstants.NO_INDEX == 0) {
                loadServer();

                NetClient.getInstance().reset();

                RoleSession.getInstance().sendChatMessage(LoginManager.serverUrl,
                        LoginManager.serverPort,
                        userNameValue, lastUserName);

                // 恢复初始数据
                GameConstants.NO_INDEX = -1;
                break;
            }

            if(GameConstants.sceneAction == 0)
            {
                if (loginStatus != 4) {
                    loadServer();
                    // The listener is handed to RoleSession before the request so the session
                    // reply can reach it.
                    RoleSession.getInstance().setListener(listener);

                    RoleSession.getInstance().sendChatMessage(LoginManager.serverUrl,
                            LoginManager.serverPort,
                            userName, lastServerKey);
                } else {
                    if (listener != null) {
                        listener.onNamedResult(loginStatus, roleId);
                    }

                }
            }
            else
            {
                if (loginStatus != 4) {
                    // Saves the working credentials again with the current savePassword flag, then
                    // asks for the role by user name.
                    saveLogin(userNameValue, passwordValue, savePassword);
                    sendRoleRequest(userName);
                } else {
                    if (listener != null) {
                        listener.onNamedResult(loginStatus, roleId);
                    }

                }
            }
            break;
		// Codes 61104 and 61111 only forward the code to the listener.
		case 61104:
            if (listener != null) {
                listener.onResult(messageCode);
            }
			break;
		case 61106:
            NetClient.getInstance().reset();
			break;
		case 61109:
            if (userLevel > 1) {
                if (listener != null) {
                    listener.onNamedResult(userLevel, smsText);
                }
            } else {
                // The pending account values become the working credentials before they are saved
                // with savePassword true.
                lastUserName = pendingAccount;
                userNameValue = pendingUserName;
                passwordValue = pendingPassword;

                saveLogin(pendingUserName, pendingPassword, true);

                saveSmsFlag(pendingUserName, false);
                DrawHelper.getInstance().sendSmsAlert(NetGameActivity.instance, userNameValue);
                // 保存区的信息
                getInstance().saveServer(gameServerId, loginType);
                // 重新连接
                GameConstants.loginType = 0;
                NetClient.getInstance().connect(gameServerId, loginType);
                // The listener is set on RoleSession before its flag request is sent.
                RoleSession.getInstance().setListener(listener);
                RoleSession.getInstance().sendFlagRequestA();
            }
			break;

		// 修改密码
		case 61110:

            // The dialog shows dialogBody for every result; only playerState 0 goes on to save
            // anything.
            AlertDialog2.getInstance().showMessage((byte) 0, "提示", dialogBody);

            if (playerState == 0) {
                PasswordChangeDialog.visible = false;
                // 修改密码成功
                if (pendingUserName == null) {
                    // Falls back to the working user name; pendingUserName is cleared after saving
                    // so the next change starts empty.
                    pendingUserName = userNameValue;
                }
                saveLogin(pendingUserName, pendingNewPassword, savePassword);
                pendingUserName = null;

                // The two branches exclude each other, since pendingRetry only changes inside the
                // second; without a retry the last session name is reused and the client
                // reconnects to gameServerId.
                if (!pendingRetry) {
                    RenameRoleDialog.shown = true;
                    NetClient.sessionId = (String) NetClient.getInstance().sessionNames
                            .lastElement();
                    NetClient.getInstance().connect(gameServerId,
                            loginType);
                }

                if (pendingRetry) {
                    if (listener != null) {
                        listener.onResult(messageCode);
                    }

                    pendingRetry = false;
                }
            }

			break;
		case 61111:
            if(listener != null)
            {
                listener.onResult(messageCode);
            }
			break;
		default:
			break;
		}
    }

    /**
     * Queues a NamePacket2 built from the given text.
     */
    public void sendTokenRequest(String tokenUrl) {
		NamePacket2 packet = new NamePacket2(tokenUrl);
		NetClient.getInstance().enqueue(packet);
    }
    
    /**
     * Reads the stored login type into AppState.loginType first, then that type's slot, mirroring
     * the keys written by saveLogin.
     */
    public void loadLoginInfo()
    {
        PreferenceHelper helper = null;
        SharedPreferences pref = null;
        try
        {
            helper = new PreferenceHelper();
            pref = helper.getPreferences(NetGameActivity.instance,
                    "elnofen.db");
            AppState.loginType = pref.getInt("loginType", 0);
            userNameValue = pref
                    .getString("strUserName" + AppState.loginType, "");
            passwordValue = pref
                    .getString("strPassword" + AppState.loginType, "");
            savePassword = pref.getBoolean(
                    "isSavePwd" + AppState.loginType, true);

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Defaults to true when the user has no entry, so a new user gets the alert on code 61102.
     */
    public void loadSmsFlag(String userName) {
		PreferenceHelper helper = null;
		SharedPreferences pref = null;
		try {
			helper = new PreferenceHelper();
			pref = helper.getPreferences(NetGameActivity.instance,
					"elnofen.sms");
			smsEnabled = pref.getBoolean(userName, true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }
    
    /**
     * Returns an empty string when no token is stored or the read fails; the log only shows
     * whether one exists.
     */
    public String loadToken() {
		String content = "";
		PreferenceHelper helper = null;
		SharedPreferences pref = null;
		try {
			helper = new PreferenceHelper();
			pref = helper.getPreferences(NetGameActivity.instance,
					"elnofen.mbg.token");
			content = pref.getString("token", "");
			DebugLog.logMessage("token --->" + (content.length() > 0 ? "***" : ""));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return content;
    }
    
    /**
     * Written by code 61102 when appState is 15 and the game manager is not locked.
     */
    public void saveToken(String content_) {
		PreferenceHelper helper = null;
		SharedPreferences.Editor editor = null;
		try {
			helper = new PreferenceHelper();
			editor = helper.getEditor(NetGameActivity.instance,
					"elnofen.mbg.token");
			if (editor != null) {
				editor.putString("token", content_);
				editor.commit();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (editor != null) {
				editor.clear();
			}
		}
    }
    
    public void loadServer() {
		PreferenceHelper helper = null;
		SharedPreferences pref = null;
		try {
			helper = new PreferenceHelper();
			pref = helper.getPreferences(NetGameActivity.instance,
					"elnofen.server");
			// The current static values act as defaults, so with nothing stored serverUrl and
			// serverPort stay as they were.
			serverUrl = pref.getString("serverUrl", serverUrl);
			serverPort = pref.getInt("serverPort", serverPort);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }

	public RoleListener getListener() {
		return listener;
	}
}
