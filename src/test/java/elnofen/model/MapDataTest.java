package elnofen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class MapDataTest {

	/** Map header as the server sends it: empty lists stay null and the trailing fields still follow. */
	@Test
	public void readsHeaderListsAndTrailingFields() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String s : new String[] { "town", "gm", "a town", "map/town", }) out.writeUTF(s);
		out.writeInt(3);
		for (String s : new String[] { "m1", "script", "sky" }) out.writeUTF(s);
		out.writeByte(0);
		out.writeInt(40); out.writeInt(30); out.writeInt(120); out.writeInt(96);
		out.writeByte(0); out.writeByte(1); out.writeByte(2);
		out.writeUTF("sheet"); out.writeUTF("anim"); out.writeShort(1); out.writeShort(2); out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0); // no npcs
		out.writeByte(1); // one object
		out.writeByte(4);
		for (int i = 0; i < 8; i++) out.writeUTF("obj" + i);
		out.writeInt(9); out.writeInt(0);
		out.writeByte(-1); // negative count: no triggers
		out.writeBoolean(true); out.writeShort(90); out.writeByte(1); out.writeByte(3); out.writeShort(-5); out.writeBoolean(true);

		MapData map = new MapData();
		map.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals("town", map.title);
		assertEquals(120, map.spawnX);
		assertEquals("sheet", map.palette.spriteSheet);
		assertNull(map.npcs);
		assertEquals(1, map.objects.length);
		assertEquals("obj0", map.objects[0].userName);
		assertNull(map.triggers);
		assertTrue(map.indoor);
		assertEquals(90, map.rotation);
		assertEquals(-5, map.timeOffset);
		assertTrue(map.hidden);
	}
}
