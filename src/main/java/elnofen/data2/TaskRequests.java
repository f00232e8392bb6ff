/*
 * Holds task status data in one lazily created shared instance and queues task packets on
 * NetClient. dispatch reports only code 63101, choosing between the listener's two callbacks by
 * status.
 */
package elnofen.data2;

import elnofen.model.RoleSummaryInfo;
import elnofen.net.NetClient;
import elnofen.packets.EmptyPacket;
import elnofen.packets.FiveStringsAltPacket;
import elnofen.packets.FiveStringsPacket;

public class TaskRequests {
	static TaskRequests instance = null;
	public byte status=-1;
	public String taskName=null;
	public byte step=-1;
	public RoleSummaryInfo[] tasks=null;
	RoleListener listener=null;
	public static TaskRequests getInstance() {
		if (instance == null) {
			instance = new TaskRequests();
		}
		return instance;
	}
	
	/**
	 * For 63101 a status of 0 calls onResult with the code; any other status, e.g. 2, calls
	 * onNamedResult with that status and taskName. Other codes are ignored.
	 */
	public void dispatch(int cmd){
		switch(cmd){
		case 63101:
			if(this.listener!=null){
				if(this.status==0){
					listener.onResult(cmd);
				}else{
					listener.onNamedResult(status,taskName); 
				}
			}	
			break;
		}
	}
	
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	public void sendTask(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5 )
	{
		// Any exception from building or queuing the packet is printed and swallowed, so the
		// caller is not told the request was not sent.
		try
		{
			FiveStringsPacket packet = new FiveStringsPacket(paramString1, paramString2, paramString3, paramString4, paramString5);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendTaskReset()
	{
		try
		{
			EmptyPacket packet=new EmptyPacket();
			NetClient.getInstance().enqueue(packet);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendTaskUpdate(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5 )
	{
		try
		{
			FiveStringsAltPacket packet = new FiveStringsAltPacket(paramString1, paramString2, paramString3, paramString4, paramString5);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
