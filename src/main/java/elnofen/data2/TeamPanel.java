/*
 * Keeps the shared team state, draws each other member's life and magic bars, and sends team
 * requests by putting packets on the NetClient queue. The per-member arrays are filled outside
 * this class and read here up to memberCount. startTeam resets the count and sends an empty
 * request. close and clearState end a session, and clearState also drops the shared instance so
 * the next getInstance builds a fresh one. Each send method catches and prints its own exceptions,
 * so a failed enqueue never reaches the caller.
 */
package elnofen.data2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.battle.state.GameScene;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.TeamPanel2;
import elnofen.io.DrawHelper;
import elnofen.net.NetClient;
import elnofen.packets.ByteIntPacket2;
import elnofen.packets.EmptyPacketC;
import elnofen.packets.IntBytePacket;
import elnofen.packets.IntPacketB;
import elnofen.packets.IntStringPacket2;
import elnofen.packets.StringPacketB;
import elnofen.packets.StringPacketC;

public class TeamPanel {
	static TeamPanel instance = null;
	public byte status;
	public boolean open;
	RoleListener listener;

	/**
	 * Creates the instance lazily; after clearState nulls it, this returns a new object, while
	 * callers holding the old reference still see the old one.
	 */
	public static TeamPanel getInstance() {
		if (TeamPanel.instance == null) {
			TeamPanel.instance = new TeamPanel();
		}
		return TeamPanel.instance;
	}

	public static void setInstance(TeamPanel team) {
		TeamPanel.instance = team;
	}

	/**
	 * close is called with this value when dialog 62201 answers, so it must hold 0, 2 or another
	 * close state by then.
	 */
	public byte result = -1;

	public String message = null;

	public String tipText = null;

	public byte phase = -1;

	public byte memberCount = -1;

	/**
	 * This and the arrays below are parallel, indexed by member slot; drawTeamBars reads indexes 0
	 * to memberCount-1 of ids, names, icon indexes and the four bar arrays.
	 */
	public byte[] flags = null;

	public byte[] extraBytes = null;

	public int[] playerIds = null;

	public String[] playerNames = null;

	public String[] playerTitles = null;

	public String[] iconIndexes = null;

	public int[] hp = null;

	public int[] mp = null;

	public int[] maxHp = null;

	public int[] maxMp = null;

	public int selectedIndex = -1;

	public String alertTitle = null;

	public String alertText = null;
	private Bitmap[] teamIcons = null;

	/**
	 * The cache has four slots, so arg must be 0 to 3. A failed load leaves the slot null, so the
	 * next call tries again and drawBitmap gets null meanwhile.
	 */
	public Bitmap getTeamIcon(int arg) {
		if (teamIcons == null) {
			teamIcons = new Bitmap[4];
		}
		if (teamIcons[arg] == null) {
			try {
				teamIcons[arg] = DrawHelper.loadImage("team/j" + arg + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return teamIcons[arg];
	}

	/**
	 * State 0 keeps the team unless phase is 1; state 2 always clears it; any other state only
	 * closes the panel. The points alert and the status reset run in every case.
	 */
	public void close(final byte state) {
		final TeamPanel team = this;
		switch (state) {
		case 0:
			if (team.phase == 1) {
				team.sendFormation();
				team.clearState();
			} else if (TeamPanel2.visible) {
				TeamPanel2.getInstance().refresh();
			}
			break;
		case 2:
			if (team.phase == 1) {
				team.sendFormation();
			}
			team.clearState();
			break;
		}
		team.open = false;
		// The alert appears only for a non-empty message, whatever state closed the panel.
		if (team.message != null && team.message.length() > 0) {
			AlertDialog2.getInstance().showMessage((byte) 0, "\u63d0\u793a",
					team.message);
		}
		team.status = 0;
	}

	public void sendOrder(byte level, int orderId) {
		try {
			ByteIntPacket2 packet = new ByteIntPacket2(level, orderId);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendSlotOrder(int order1, byte order2) {
		try {
			IntBytePacket packet = new IntBytePacket(order1, order2);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNameOrder(int order, String title) {
		try {
			IntStringPacket2 packet = new IntStringPacket2(order, title);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawTeamBars(Canvas c, Paint p, int x, int y) {
		try {
			if (GameScene.getInstance().player == null) {
				return;
			}
			TeamPanel team = this;
			short lifeWidth;
			short magicWidth;
			int total = 0;
			// Nothing is drawn unless there are at least two members and the id array exists.
			if ((team.memberCount <= 1) || (team.playerIds == null)) {
				return;
			}
			p.setTextSize(14f);
			total = 0;
			magicWidth = 0;
			lifeWidth = 0;

			// draw every member except the local player
			for (int i = 0; i < team.memberCount; i++) {
				// Each id is compared as a decimal string, ignoring case, with the local player's
				// name; a match is skipped and does not advance total, so the drawn rows stay
				// packed at 50 pixel steps.
				if (!String.valueOf(team.playerIds[i]).equalsIgnoreCase(
						GameScene.getInstance().player.name)) {
					lifeWidth = 0;
					magicWidth = 0;
					if (team.maxHp[i] > 0) {
						// Multiplying before dividing keeps integer precision: hp 30 of maxHp 120
						// gives 65*30/120 = 16 pixels. A zero maximum leaves the width 0 instead
						// of dividing by zero.
						lifeWidth = (short) (65 * team.hp[i] / team.maxHp[i]);
					}
					if (team.maxMp[i] > 0) {
						magicWidth = (short) (45 * team.mp[i] / team.maxMp[i]);
					}
					p.setColor(Color.rgb(43, 39, 27));
					// The dark full-length tracks (65 and 45 pixels) are drawn first so the
					// coloured fills drawn after them show on top.
					c.drawRect((34 + x), y + 16 + (total * 50), (34 + x) + 65,
							y + 16 + 5 + (total * 50), p);
					c.drawRect((34 + x), y + 25 + (total * 50), (34 + x) + 45,
							y + 25 + 5 + (total * 50), p);

					// life
					p.setColor(Color.rgb(187, 11, 13));
					c.drawRect((34 + x), y + 16 + (total * 50), (34 + x)
							+ lifeWidth, y + 16 + 5 + (total * 50), p);
					p.setColor(Color.rgb(8, 118, 216));
					c.drawRect((34 + x), y + 25 + (total * 50), (34 + x)
							+ magicWidth, y + 25 + 5 + (total * 50), p);
					c.drawBitmap(getHeartBitmap(), x, (total * 50) + y, p);
					p.setColor(Color.YELLOW);
					c.drawText(team.playerNames[i], 20 + 34 + x, (total * 50) + 10
							+ y, p);
					// The icon index text is parsed as an integer; a non-numeric or out-of-range
					// value throws, and the outer catch then stops drawing the remaining members.
					c.drawBitmap(getTeamIcon(Integer.valueOf(team.iconIndexes[i])),
							x + 9, y + ((total * 50) - 1), p);
					total++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(RoleListener listener2) {
		listener = listener2;
	}

	public void sendTextRequest(String text) {
		try {
			StringPacketB packet = new StringPacketB(text);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * memberCount is reset before startBattle sets status 1 and sends the request.
	 */
	public void startTeam() {
		// The count must be cleared before the request goes out, so bars from an earlier team are
		// not drawn meanwhile.
		memberCount = 0;
		open = true;
		startBattle();
	}

	public void sendIdRequest(int id) {
		try {
			IntPacketB packet = new IntPacketB(id);
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNoteRequest(String note) {
		try {
			StringPacketC packet = new StringPacketC(note);
			NetClient.getInstance().enqueue(packet);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startBattle() {
		status = 1;
		try {
			EmptyPacketC packet = new EmptyPacketC();
			NetClient.getInstance().enqueue(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDialogResult(int dialogId) {
		switch (dialogId) {
		// Each case number is a dialog id; any other id is ignored.
		case 62201:
			// Closes with the state last stored in result.
			close(result);
			break;
		case 62202:
			// The message joins alertTitle and alertText directly, read through getInstance rather
			// than this object.
			AlertDialog2.getInstance().showChoice((byte) 2, "\u8b66\u544a",
					TeamPanel.getInstance().alertTitle + TeamPanel.getInstance().alertText,
					new String[] { "\u786e\u5b9a", "\u53d6\u6d88" },
					2);
			break;
		}
	}

	public void sendFormation() {
		// Only template mode 1 plays the effect; for any other mode this method does nothing.
		if (GameData.getInstance().objectTemplate.mode == 1) {
			GameScene.getInstance().player
					.playEffect(GameData.getInstance().objectTemplate.name,
							GameData.getInstance().objectTemplate.title,
							GameData.getInstance().objectTemplate.level,
							GameData.getInstance().objectTemplate.minLevel,
							GameData.getInstance().objectTemplate.job, (byte) 0, 0);
		}
	}

	public void clearState() {
		if (TeamPanel2.visible) {
			TeamPanel2.getInstance().hide();
		}
		TeamPanel team = this;
		team.memberCount = 0;
		team.flags = null;
		team.extraBytes = null;
		team.playerIds = null;
		team.playerNames = null;
		team.playerTitles = null;
		team.iconIndexes = null;
		team.hp = null;
		team.mp = null;
		team.maxHp = null;
		team.maxMp = null;
		// Dropping the shared reference makes the next getInstance start with default fields:
		// status 0, phase and result -1.
		TeamPanel.instance = null;
	}

	private Bitmap heartBitmap = null;

	/**
	 * Loaded once and cached like the team icons; a failed load returns null and is retried on the
	 * next call.
	 */
	public Bitmap getHeartBitmap() {
		if (heartBitmap == null) {
			try {
				heartBitmap = DrawHelper.loadImage("team/hb.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return heartBitmap;
	}
}
