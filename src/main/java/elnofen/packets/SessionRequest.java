package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Quick-start request (1109): the login request without user name and password. The reply 61109
 * carries the new account and the game server to connect to.
 */
public class SessionRequest extends OutPacket{
	byte loginStatus	= 0;
	String deviceId		= null;
	String macAddress	= null;
	String sessionKey	= null;
	int gameVersion		= 0;
	int dataVersion		= 0;
	int mapDataVersion	= 0;
	public SessionRequest(byte loginStatus,String deviceId,String macAddress,String sessionKey,int gameVersion,int dataVersion,int mapDataVersion){
		this.packetId		= 1109;
		this.loginStatus	= loginStatus;
		this.deviceId		= deviceId;
		this.macAddress		= macAddress;
		this.sessionKey		= sessionKey;
		this.gameVersion	= gameVersion;
		this.dataVersion	= dataVersion;
		this.mapDataVersion	= mapDataVersion;
	}

	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			out.writeByte(this.loginStatus);
			out.writeUTF(this.deviceId);
			out.writeUTF(this.macAddress);
			out.writeUTF(this.sessionKey);
			out.writeInt(this.gameVersion);
			out.writeInt(this.dataVersion);
			out.writeInt(this.mapDataVersion);
			retArray	= buffer.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(out != null)
				out.close();
			if(buffer != null)
				buffer.close();
		}
		return retArray;
	}
}
