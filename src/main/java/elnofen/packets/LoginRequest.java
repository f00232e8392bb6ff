/*
 * Builds outbound request 2301 whose body is the user name then the password, each as a
 * length-prefixed UTF string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginRequest extends OutPacket {

	String userName = null;
	String password = null;

	public LoginRequest(String userName, String password) {
		packetId = 2301;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// For "ab" and "c" the body is 00 02 61 62 00 01 63, seven bytes; any write failure is
			// printed and null is returned.
			dos.writeUTF(userName);
			dos.writeUTF(password);
			result = bo.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dos != null)
				dos.close();
			if (bo != null)
				bo.close();
		}

		return result;
	}
}
