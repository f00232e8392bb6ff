/*
 * Shows a prompt for dialog type 8 and tells the listener of the code, using dialogType and
 * message set from outside before handle is called.
 */
package elnofen.data2;

import elnofen.dialog.AlertDialog2;

public class PromptHandler {
	static PromptHandler instance=null;
	public int index=-1;
	public byte kind=-1;
	public byte dialogType=-1;
	public byte flag=-1;
	public String message=null;
	RoleListener listener=null;

	public static PromptHandler getInstance() {
		if (instance == null) {
			instance = new PromptHandler();
		}
		return instance;
	}
	
	public static void setInstance(PromptHandler inst) {
		instance=inst;
	}


	public void handle(int code) {
		switch(this.dialogType){
		case 8:
			// 组队面板打开时只清除标记，不提示也不通知监听器
			if(TeamPanel.getInstance().open){
				TeamPanel.getInstance().open=false;
				break;
			}	
			AlertDialog2.getInstance().showMessage((byte)0, "提示", this.message);
		// Case 8 has no break after the alert, so it falls into default and the listener is told
		// as well.
		default:
			if (this.listener != null) {
				this.listener.onResult(code);
			}
			break;
		}
	}

	public void setListener(RoleListener listener) {
		this.listener = listener;
	}

	public void reset() {
		if(instance!=null){
		 instance=null;
		}
		
	}
}
