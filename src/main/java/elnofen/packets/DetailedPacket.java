/*
 * Encodes packet 1101 as a fixed sequence of length-prefixed strings, one tag byte and three
 * big-endian ints, all taken from the constructor. A reader must consume the fields in exactly the
 * order they are written.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DetailedPacket extends OutPacket
{
	String title;
	String master;
	String description;
	byte tags;
	String server;
	String city;
	String number;
	int strikes;
	int price;
	int number1;

	/**
	 * number1 comes before price in the argument list, and the body writes strikes, number1, price
	 * in that same order.
	 */
	public DetailedPacket(String title, String master, String description, byte tags, String server, String city, String number,
			int strikes, int number1, int price)
	{
		packetId = 1101;
		this.title = title;
		this.master = master;
		this.description = description;
		this.tags = tags;
		this.server = server;
		this.city = city;
		this.number = number;
		this.strikes = strikes;
		this.price = price;
		this.number1 = number1;
	}

	@Override
	public byte[] encodeBody() throws IOException
	{
		byte[] data = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeUTF(title);
			dos.writeUTF(master);
			dos.writeUTF(master);
			dos.writeUTF(description);
			dos.writeByte(tags);
			dos.writeUTF(server);
			dos.writeUTF(city);
			dos.writeUTF(number);
			dos.writeInt(strikes);
			dos.writeInt(number1);
			dos.writeInt(price);
			// Each string adds two length bytes plus its modified UTF-8 size; the three trailing
			// ints add 12 bytes.
			data = baos.toByteArray();
		}
		catch (Exception ioe)
		{
			// A null string throws before toByteArray runs, so the method returns null instead of
			// a partial body.
			ioe.printStackTrace();
		}
		finally
		{
			if (dos != null)
			{
				dos.close();
			}
			if (baos != null)
			{
				baos.close();
			}
		}
		return data;
	}
}
