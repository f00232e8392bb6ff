/*
 * Reads a notice byte, a separator-joined text, a byte-counted list of YuanbaoUpdate buffs, an
 * info string and a type code into RoleSession and local variables. It then splits the text and
 * branches on the type code. "1001" fills static Record header fields and a 6-by-2 grid of Record
 * entries, "1002" fills Profile rewards indexed by level, and "1003" fills Item events and starts
 * the CountdownLabel state. handleCommand runs after any branch, or with no branch for other
 * codes, unless parsing throws first.
 */
package elnofen.net.handler;

import elnofen.battle.state.CountdownLabel;
import elnofen.data.GameState;
import elnofen.data.Item;
import elnofen.data.Profile;
import elnofen.data.Record;
import elnofen.data2.RoleSession;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ServerListHandler extends BasePacket
{
    private static final long serialVersionUID = 1L;
	/**
	 * Being an instance field, it keeps the previous payload's pieces after handlePacket returns.
	 */
	private String[] parts = null;
	@Override
	public void handlePacket(final int cmdId, final byte[] data) throws IOException
    {
    	ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
    		bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);

            RoleSession.getInstance().noticeN = dis.readByte();
            // Kept local rather than stored, because only its split pieces are used below.
            String text = dis.readUTF();
            RoleSession.getInstance().buffs = null;
            final int size = dis.readByte();
            if (size > 0) {
                RoleSession.getInstance().buffs = new YuanbaoUpdate[size];
                for (int i = 0; i < size; ++i) {
                    RoleSession.getInstance().buffs[i] = new YuanbaoUpdate();
                    RoleSession.getInstance().buffs[i].readFrom(dis);
                }
            }
            String info = dis.readUTF();
            RoleSession.getInstance().pendingX = dis.readUTF();
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings, so parts can be shorter than the separator count plus one.
            parts = text.split(GameState.SEPARATORS[0]);
            if (RoleSession.getInstance().pendingX.equals("1001")) {
                Record.nameA = info;
                // Fewer than three parts throws here after nameA is set, which skips the grid and
                // handleCommand.
                Record.nameB = parts[0];
                Record.codeC = parts[1];
                Record.codeD = parts[2];
                // Each branch assigns fresh arrays, replacing whatever an earlier packet left.
                RoleSession.getInstance().grid = new Record[6][2];
                // the first three parts are the header values above
                for (int i = 3, j = parts.length; i < j; ++i) {
                	Record record = new Record();
                	record.parseInfo(parts[i]);
                    if (record.getIconText().equals("Gmy")) {
                    	// posX must lie in 1 to 6: posX 6 lands in row 5. A value of 0 or 7
                    	// throws, leaving the grid partly filled and the command unhandled.
                    	// Records whose icon text is "Gmy" go to column 0, all others to column 1,
                    	// and a later record with the same posX and column overwrites an earlier
                    	// one.
                    	RoleSession.getInstance().grid[record.getPosX() - 1][0] =  record;
                    }
                    else {
                    	RoleSession.getInstance().grid[record.getPosX() - 1][1] =  record;
                    }
                }
            }
            else if (RoleSession.getInstance().pendingX.equals("1002")) {
                Profile.serverTag = info;
                RoleSession.getInstance().rewards = new Profile[parts.length];
                for (int i = 0, j = parts.length; i < j; ++i) {
                	Profile profile = new Profile();
                	profile.parseInfo(parts[i]);
                    // Slots are chosen by level, not by order. Levels 1, 3, 3 from three parts
                    // leave slot 1 null and keep only the second level-3 profile, and a level
                    // above parts.length throws.
                    RoleSession.getInstance().rewards[profile.getLevel() - 1] =  profile;
                }
            }
            else if (RoleSession.getInstance().pendingX.equals("1003")) {
                Item.enabled = true;
                Item.label = info;
                RoleSession.getInstance().events = new Item[parts.length];
                for (int i = 0, j = parts.length; i < j; ++i) {
                	Item item = new Item();
                	item.parseInfo(parts[i]);
                    RoleSession.getInstance().events[i] = item;
                }
                // Wall-clock milliseconds at the moment the events were loaded.
                Item.total = System.currentTimeMillis();
                // A text made only of separators splits to an empty array, so this throws after
                // enabled, label and total have already been set.
                Item.value = RoleSession.getInstance().events[0].getId();
                CountdownLabel.ready = false;
                CountdownLabel.visible = true;
            }
            RoleSession.getInstance().handleCommand(cmdId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bis!=null) {
                bis.close();
            }
            if (dis!=null) {
                dis.close();
            }
        }
    }
}
