/*
 * Decodes a large item or character record in one fixed stream order, followed by two counted
 * lists of EquipSlotInfo and a trailing counted list of RankEntry. Each nested record reads itself
 * from the same stream, so a layout change in EquipSlotInfo or RankEntry shifts every field read
 * after it here. Failures are only printed, and fields after the break keep their earlier values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class CharacterDetail
{
	public byte				kind;
	public byte				level;
	public byte				grade;
	public byte				quality;
	public String			name				= null;
	public String			title				= null;
	public String			description			= null;
	public String			iconPath			= null;
	public String			modelPath			= null;
	public byte				sex					= 0;
	public byte				camp				= 0;
	public byte				faction				= 0;
	public byte				status				= 0;
	public String			guildName			= null;
	public byte				stage				= 0;
	public int				exp					= 0;
	public byte				weaponType			= 0;
	public byte				armorType			= 0;
	public byte				shieldType			= 0;
	public int				hp					= 0;
	public int				mp					= 0;
	public int				attack				= 0;
	public byte				tier				= 0;
	public byte				star				= 0;
	public int				defense				= 0;
	public int				speed				= 0;
	/**
	 * One array is made with the object and reused by each read, so any holder of this reference
	 * sees each new set of four bytes.
	 */
	public byte[]			colors				= new byte[4];
	public byte				element				= 0;
	public int				price				= 0;
	public String			rawText1			= null;
	public String			rawText2			= null;
	public String			rawText3			= null;
	public int				cooldown			= 0;
	public byte				flag				= 0;
	public int				duration			= 0;
	public byte				skillCount			= 0;
	public EquipSlotInfo[]	skills				= null;
	public byte				effectCount			= 0;
	public EquipSlotInfo[]	effects				= null;
	public int				mapId				= 0;
	public String			scriptName			= null;
	public String			tipText				= null;
	public String			soundName			= null;
	public byte				markFlag			= 0;
	public byte				tradable 			= 0;
	public byte				tailFlag;
	public RankEntry		entries[];

	public CharacterDetail()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			kind = dis.readByte();
			level = dis.readByte();
			grade = dis.readByte();
			quality = dis.readByte();
			name = dis.readUTF();
			title = dis.readUTF();
			description = dis.readUTF();
			iconPath = dis.readUTF();
			modelPath = dis.readUTF();
			sex = dis.readByte();
			camp = dis.readByte();
			faction = dis.readByte();
			status = dis.readByte();
			guildName = dis.readUTF();
			stage = dis.readByte();
			exp = dis.readInt();
			weaponType = dis.readByte();
			armorType = dis.readByte();
			shieldType = dis.readByte();
			hp = dis.readInt();
			mp = dis.readInt();
			attack = dis.readInt();
			tier = dis.readByte();
			star = dis.readByte();
			defense = dis.readInt();
			speed = dis.readInt();
			// Guards against a caller having set colors to null before reading.
			if( colors == null )
				colors = new byte[4];
			for( int i = 0; i < 4; ++i )
				colors[i] = dis.readByte();
			element = dis.readByte();
			price = dis.readInt();
			rawText1 = dis.readUTF();
			rawText2 = dis.readUTF();
			rawText3 = dis.readUTF();
			cooldown = dis.readInt();
			flag = dis.readByte();
			duration = dis.readInt();
			skills = null;
			// The count is a signed byte, so a value above 127 reads as negative and, like zero,
			// reads no skill records; skills then stays null.
			skillCount = dis.readByte();
			if( skillCount > 0 )
			{
				// Each EquipSlotInfo consumes 14 bytes: two bytes and three ints.
				skills = new EquipSlotInfo[skillCount];
				for( int i = 0; i < skillCount; ++i )
				{
					skills[i] = new EquipSlotInfo();
					skills[i].readFrom( dis );
				}
			}
			effectCount = dis.readByte();
			// Same signed-byte rule as the skills: zero or a negative count reads no effect
			// records.
			if( effectCount > 0 )
			{
				effects = new EquipSlotInfo[effectCount];
				for( int i = 0; i < effectCount; ++i )
				{
					effects[i] = new EquipSlotInfo();
					effects[i].readFrom( dis );
				}
			}
			mapId = dis.readInt();
			scriptName = dis.readUTF();
			tipText = dis.readUTF();
			soundName = dis.readUTF();
			markFlag = dis.readByte();
			tradable = dis.readByte();
			tailFlag = dis.readByte();
			// The gems come last, prefixed by their own signed byte count; tailFlag is the slot count.
			byte size = dis.readByte();
			entries = null;
			// With size 2, two RankEntry records are read, each a name, an icon id, a type byte
			// and an int.
			if( size > 0 )
			{
				entries = new RankEntry[size];
				for( int i = 0; i < size; ++i )
				{
					entries[i] = new RankEntry();
					entries[i].readFrom( dis );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
