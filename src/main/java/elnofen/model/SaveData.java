/*
 * Decodes a role's save record and spreads it over three places: fields on this object, lists on
 * the RoleSession singleton, and two static ints on SettingsPage. The stream holds scalar fields,
 * four nested blocks, a quest list, three item lists, a version, three session lists, then a state
 * byte, two strings and the two saved values. Calling read therefore changes shared state as well
 * as this record. Errors are printed and swallowed, and because the session is written mid-stream,
 * a failure can leave it partly updated.
 */
package elnofen.model;

import elnofen.data2.RoleSession;
import elnofen.dialog.SettingsPage;

import java.io.DataInputStream;

public class SaveData {
    public int id = -1;

    public String name = null;

    public String sprite = null;

    public String token = null;

    public byte race = -1;

    public byte classId = -1;

    public String mapName = null;

    public String target = null;

    public IntVector4 basic;

    public AttributeBlock combat;

    public PropertyBlock extra;

    public VisualStats position;

    public CooldownState[] quests;

    /**
     * -1 until read; like the other defaults here it stays if the read fails before reaching it.
     */
    public byte stateType = -1;

    public String name2 = null;

    public String titleText = null;

    public AccountInfo[] bagItems;
    public AccountInfo[] equipItems;
    public AccountInfo[] skillItems;
    public int version;
    public byte rank = 0;

    public void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.name = in.readUTF();
            this.sprite = in.readUTF();
            this.token = in.readUTF();
            this.race = in.readByte();
            this.classId = in.readByte();
            this.mapName = in.readUTF();
            this.target = in.readUTF();
            this.basic = null;
            // Each nested block is read in place, so its bytes must sit between target and the
            // quest count.
            this.basic = new IntVector4();
            this.basic.readFrom(in);
            this.combat = null;
            this.combat = new AttributeBlock();
            this.combat.read(in);
            this.extra = null;
            this.extra = new PropertyBlock();
            this.extra.read(in);
            this.position = null;
            this.position = new VisualStats();
            this.position.read(in);
            this.quests = null;
            // quests was just nulled, so a count of zero or less leaves it null; a byte count caps
            // the list at 127.
            byte len = in.readByte();
            int i;
            if (len > 0) {
                this.quests = new CooldownState[len];
                for (i = 0; i < len; i++) {
                    this.quests[i] = new CooldownState();
                    this.quests[i].readFrom(in);
                }
            }
            // Unlike quests, the bag, equip and skill arrays are allocated before the count check.
            // A zero count gives an empty array. A negative count throws
            // NegativeArraySizeException, and the catch below prints it, ending the read.
            len = in.readByte();
            this.bagItems = null;
            // With a count of 2 this allocates two slots and reads two AccountInfo records in
            // order.
            this.bagItems = new AccountInfo[len];
            if (len > 0) {
                for (i = 0; i < len; i++) {
                    this.bagItems[i] = new AccountInfo();
                    this.bagItems[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.equipItems = null;
            this.equipItems = new AccountInfo[len];
            if (len > 0) {
                for (i = 0; i < len; i++) {
                    this.equipItems[i] = new AccountInfo();
                    this.equipItems[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.skillItems = null;
            this.skillItems = new AccountInfo[len];
            if (len > 0) {
                for (i = 0; i < len; i++) {
                    this.skillItems[i] = new AccountInfo();
                    this.skillItems[i].readFrom(in);
                }
            }
            // version sits between the three item lists and the session lists, so its position on
            // the wire is fixed by both.
            this.version = in.readInt();
            // The following lists are stored on the shared session, not on this record
            RoleSession.getInstance().skillEntryCount = in.readByte();
            len = RoleSession.getInstance().skillEntryCount;
            // When the count is zero or less, the session keeps its previous skills array, while
            // skillEntryCount still records the new count.
            if (len > 0) {
                RoleSession.getInstance().skills = null;
                RoleSession.getInstance().skills = new ContactInfo2[len];
                for (i = 0; i < len; i++) {
                    RoleSession.getInstance().skills[i] = new ContactInfo2();
                    RoleSession.getInstance().skills[i].readFrom(in);
                }
            }
            // As with skills above, a count of zero or less keeps the previous skillList while
            // skillCount takes the new value.
            RoleSession.getInstance().skillCount = in.readByte();
            len = RoleSession.getInstance().skillCount;
            if (len > 0) {
                RoleSession.getInstance().skillList = null;
                RoleSession.getInstance().skillList = new ChatChannelInfo[len];
                for (i = 0; i < len; i++) {
                    RoleSession.getInstance().skillList[i] = new ChatChannelInfo();
                    RoleSession.getInstance().skillList[i].readFrom(in);
                }
            }
            // equipB is nulled before its check, so unlike the two session lists above a count of
            // zero or less clears it; its count is not stored.
            len = in.readByte();
            RoleSession.getInstance().equipB = null;
            if (len > 0) {
                RoleSession.getInstance().equipB = new SkillRecord[len];
                for (i = 0; i < len; i++) {
                    RoleSession.getInstance().equipB[i] = new SkillRecord();
                    RoleSession.getInstance().equipB[i].read(in);
                }
            }
            this.stateType = in.readByte();
            this.name2 = in.readUTF();
            this.titleText = in.readUTF();
            // Both values go to static fields on SettingsPage and are read last, so any earlier
            // failure leaves them at their previous values.
            SettingsPage.savedHp = in.readInt();
            SettingsPage.savedMp = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
