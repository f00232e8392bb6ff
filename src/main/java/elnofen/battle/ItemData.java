/*
 * Parses one item's settings from SkillConfig's actions table by splitting the stored string on
 * the first script separator.
 */
package elnofen.battle;

/**
 * 
 * Item settings loaded from the action configuration.
 * 
 * 
 */
public class ItemData {
    public String key = null;

    public String name;

    public byte group;

    public byte kind;
    
    public byte type;

    public short value;
    
    public byte count;

    public ItemData(String key) {
        this.key = key;
        load(this.key);
    }

    /**
     * load data related with item depend on key.
     *
     */
    public void load(String key) {
        try {
            String strData = (String) SkillConfig.getInstance().getActions().get(key);
            String[] strDatas = strData.split(ScriptManager.SEPARATORS[0]);
            // Field 0 is the group, and the text null maps to -1. ItemInstance attaches itself to
            // its script only when the group is not -1.
            if (!strDatas[0].equalsIgnoreCase("null")) {
                this.group = Byte.valueOf(strDatas[0]).byteValue();
            } else {
                this.group = -1;
            }
            this.kind = Byte.valueOf(strDatas[1]).byteValue();
            this.type = Byte.valueOf(strDatas[2]).byteValue();
            // Type 1 items carry value, count and name in fields 3 to 5; any other type has its
            // name in field 3.
            if (this.type == 1) {
                this.value = Short.valueOf(strDatas[3]).shortValue();
                this.count = Byte.valueOf(strDatas[4]).byteValue();
                this.name = strDatas[5];
            } else {
                //for instant item.
                this.name = strDatas[3];                
            }
        } catch (Exception e) {
            // A missing key or a malformed number is printed and swallowed, leaving the remaining
            // fields at their defaults.
            e.printStackTrace();
        }
    }

}
