/*
 * Stand-in for the game's game server (not the real server): learning and raising skills (the
 * list 1309 -> 61309, learn or raise 1310 -> 61310, then 1319 -> 61319) and the skill bar
 * (1210 -> 61210; its item slots' counts 71211). A race's skill is learned from the shopkeeper
 * and raised up to MAX_LEVEL for silver.
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Skills {

    static final int MAX_LEVEL = 3;
    /** Skill bar slots sk0-sk6: the attack, the skill slots 1-4, the item slots 5 and 6. */
    static final int SLOTS = 7;

    private final World world;

    Skills(World world) {
        this.world = world;
    }

    /** Silver to reach the level. */
    static int price(int level) {
        return 50 * level * level;
    }

    /** Role level needed to reach the level. */
    static int requiredLevel(int level) {
        return level * 2 - 1;
    }

    /**
     * 1309 (0), sent by the shopkeeper's "学习技能" option: 61309, the race's skills as MailInfo (group,
     * name, next level, required role level, text, 0, status: 0 can learn, 1 learned to the top,
     * 2 level too low, 3 silver short; silver, 0, icon).
     */
    Wire.Reply list(World.Role role) {
        World.Skill[] skills = World.SKILLS[role.job];
        Wire.Reply r = new Wire.Reply(61309).b(skills.length - 1);
        for (int i = 1; i < skills.length; i++) {
            World.Skill k = skills[i];
            Integer level = role.skillLevels.get(k.group);
            int next = level == null ? 1 : level + 1;
            int status = next > MAX_LEVEL ? 1 : role.level < requiredLevel(next) ? 2
                    : role.silver < price(next) ? 3 : 0;
            r.s(k.group).s(k.name).b(Math.min(next, MAX_LEVEL)).b(requiredLevel(next))
                    .s(k.name + ":造成" + k.power + "%攻击力的伤害").i(0).b(status)
                    .i(price(next)).b(0).s(k.icon);
        }
        return r;
    }

    /**
     * 1310 (skill group): learns the skill or raises it one level. 61310: 0, text, the skill as
     * CooldownState (op 2: replaces the lower level of its group), the role's silver; or 1 and the
     * reason. The user puts it on the skill bar (热键设置, 1210).
     */
    void learn(GameSession session, World.Role role, String group) {
        World.Skill k = null;
        World.Skill[] skills = World.SKILLS[role.job];
        for (int i = 1; i < skills.length; i++) {
            if (skills[i].group.equals(group)) {
                k = skills[i];
            }
        }
        Integer level = k == null ? null : role.skillLevels.get(group);
        int next = level == null ? 1 : level + 1;
        String error = k == null ? "无法学习该技能" : next > MAX_LEVEL ? "技能已达到最高等级"
                : role.level < requiredLevel(next) ? "等级不足"
                : role.silver < price(next) ? "银币不足" : null;
        if (error != null) {
            session.send(new Wire.Reply(61310).b(1).s(error).b(0).b(0));
            return;
        }
        role.silver -= price(next);
        role.skillLevels.put(group, next);
        Wire.Reply r = new Wire.Reply(61310).b(0)
                .s(next == 1 ? "学会了" + k.name : k.name + "提升到" + next + "级").b(1);
        Records.skill(r, role, k, 2);
        session.send(r.b(1).b(1).i(World.ATTR_SILVER).i(role.silver));
    }

    /**
     * 1319 (race, 1), sent by SkillPanel with every learn (1310, answered first): 61319, 0, "",
     * the role's silver after it (YuanbaoUpdate); 1 and the reason for a race not the role's.
     */
    Wire.Reply learned(World.Role role, byte race) {
        if (race != role.job) {
            return new Wire.Reply(61319).b(1).s("职业不符,无法学习该技能").b(0);
        }
        return new Wire.Reply(61319).b(0).s("").b(1).b(1).i(World.ATTR_SILVER).i(role.silver);
    }

    /**
     * 1210 (0, slot, skill group or item code): puts a learned skill or a potion of the bag into a
     * skill bar slot. 61210: result, text, the changed slot as ContactInfo2.
     */
    Wire.Reply bind(World.Role role, String slot, String key) {
        boolean skill = role.skill(key) != null;
        World.ItemDef item = World.item(key);
        boolean potion = false;
        for (World.Item i : role.bag) {
            potion |= i.def == item && i.def.type == 1;
        }
        if (!slot.matches("sk[0-9]") || (!skill && !potion)) {
            return new Wire.Reply(61210).b(1).s("无法放入快捷栏").b(0);
        }
        role.slots.put(slot, key);
        return slots(role, 0, "快捷栏已设置", slot);
    }

    private Wire.Reply slots(World.Role role, int result, String text, String slot) {
        Wire.Reply r = new Wire.Reply(61210).b(result).s(text).b(1);
        slot(r, role, slot);
        return r;
    }

    /**
     * 71211, the bar's item slots, sent after the bag changed (a potion used or bought) so that
     * SkillBar shows the bag's count.
     */
    static Wire.Reply items(World.Role role) {
        List<String> items = new ArrayList<String>();
        for (Map.Entry<String, String> e : role.slots.entrySet()) {
            if (role.skill(e.getValue()) == null) {
                items.add(e.getKey());
            }
        }
        Wire.Reply r = new Wire.Reply(71211).b(items.size());
        for (String slot : items) {
            slot(r, role, slot);
        }
        return r;
    }

    /**
     * ContactInfo2, a skill bar slot as SkillCooldown.setSkill reads it: 0, slot name, 0 skill or
     * 1 item, its key (what 1307 or 1704 sends; "-1" for an empty slot), its icon, "1" for a
     * skill, for an item the bag's count (SkillBar draws it; "0" shows the slot locked).
     */
    static void slot(Wire.Reply r, World.Role role, String slot) {
        String key = role.slots.get(slot);
        if (key == null) {
            r.b(0).s(slot).b(0).s("-1").s("").s("1");
            return;
        }
        World.Skill k = role.skill(key);
        World.ItemDef item = World.item(key);
        r.b(0).s(slot).b(k != null ? 0 : 1).s(key).s(k != null ? k.icon : item.code)
                .s(k != null ? "1" : String.valueOf(Forge.count(role, key)));
    }
}
