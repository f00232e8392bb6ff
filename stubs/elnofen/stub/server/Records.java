/*
 * Stand-in for the game's servers (not the real server): writes the records that the client's
 * model classes read (elnofen.model.*.read/readFrom), field by field in their wire order.
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.List;

final class Records {

    private Records() {
    }

    /** VisualStats: S, S, h x, h y, b layer (for positions: map id, map file, x, y, facing). */
    static void visual(Wire.Reply r, String a, String b, int x, int y, int layer) {
        r.s(a).s(b).h(x).h(y).b(layer);
    }

    /**
     * SaveData, the role as 61203 enters it: id, name, body parts, race, base stats
     * (IntVector4 attr0-3), combat stats (AttributeBlock attr4-20), progress (PropertyBlock
     * attr21-34), position (VisualStats: map id, map file, x, y, facing), skills (CooldownState),
     * three unit-data lists, skill slots (ContactInfo2), system flags (ChatChannelInfo), quick
     * bar (SkillRecord), state, the title shown, the guild, auto-potion thresholds.
     */
    static void saveData(Wire.Reply r, World.Role role, World world) {
        World.MapDef map = world.maps.get(role.mapId);
        r.i(role.id).s(role.name).s(role.sprite()).s("").b(role.job).b(role.job).s(map.id).s("");
        r.i(role.base()).i(role.base()).i(role.base()).i(role.base());
        stats(r, role);
        visual(r, map.id, map.file, role.x, role.y, role.dir);
        List<World.Skill> skills = new ArrayList<World.Skill>();
        for (World.Skill k : World.SKILLS[role.job]) {
            if (role.skillLevels.containsKey(k.group)) {
                skills.add(k);
            }
        }
        r.b(skills.size());
        for (World.Skill k : skills) {
            skill(r, role, k, 0);
        }
        r.b(0).b(0).b(0); // unit data lists
        r.i(1); // version
        // Every skill bar slot (SkillCooldown sizes the bar by this count), an empty one too.
        r.b(Skills.SLOTS);
        for (int k = 0; k < Skills.SLOTS; k++) {
            Skills.slot(r, role, "sk" + k);
        }
        // System flags (ChatChannelInfo: 0, key, value): every setting key 0-12 in order, as
        // SettingsPage reads the first 11 by position; the role's value (World.Role) or 0, the
        // first choice. No quick bar. The auto-potion thresholds close the record.
        r.b(13);
        for (int k = 0; k <= 12; k++) {
            String v = role.settings.get(String.valueOf(k));
            r.b(0).s(String.valueOf(k)).s(v != null ? v : "0");
        }
        r.b(0);
        String[] potion = role.settings.get("11").split("-");
        r.b(0).s(world.titles.shown(role)).s(Guild.name(role)).i(Integer.parseInt(potion[0]))
                .i(Integer.parseInt(potion[1]));
    }

    /**
     * AttributeBlock (index, max HP, max MP, HP, MP, four attack/defense values, hit, dodge,
     * attr14, attr15, crit, attr17-19, then attr20 as a byte) and PropertyBlock (exp, exp to next
     * level, level, silver, ingots, merit, honor, fights, arena, guild contribution, stamina, PK
     * value).
     */
    static void stats(Wire.Reply r, World.Role role) {
        r.i(0).i(role.maxHp()).i(role.maxMp()).i(role.hp).i(role.mp).i(role.attack())
                .i(role.attack()).i(role.defense()).i(role.defense()).i(9000).i(500).i(0).i(0)
                .i(500).i(0).i(0).i(0).b(0);
        r.i(role.exp).i(role.expToNext()).i(role.level).i(role.silver).i(role.ingots).i(0)
                .i(role.honour).i(0).i(0).i(0).i(100).i(0);
    }

    /**
     * 1215 (role id), "资料查看": 61215, 0, "", the role as ModelDefinition (id, name, body parts,
     * race, "", "", its stats, its worn items as AnimationFrameInfo: bag id, code, name, icon,
     * slot 1, every race, 0, 0); or 1 and the reason.
     */
    static Wire.Reply profile(World.Role role) {
        if (role == null) {
            return new Wire.Reply(61215).b(1).s("该玩家不存在");
        }
        Wire.Reply r = new Wire.Reply(61215).b(0).s("").i(role.id).s(role.name).s(role.sprite())
                .b(role.job).s("").s("");
        stats(r, role);
        List<World.Item> worn = new ArrayList<World.Item>();
        for (World.Item i : role.bag) {
            if (i.worn) {
                worn.add(i);
            }
        }
        r.b(worn.size());
        for (World.Item i : worn) {
            r.s(String.valueOf(i.id)).s(i.def.code).s(i.def.name).s(i.def.code).b(1).b(1).b(1)
                    .b(1).b(1).i(0).i(0);
        }
        return r;
    }

    /**
     * CooldownState, a learned skill: op (GameScene.applyMessageUpdates: 2 replaces the lower
     * level of the same name), name (the role panel's skill tab titles it so), shown name, level,
     * skill type (0 active), text, cast time, icon (skills/<icon>.png), level, cooldown (ms, never
     * 0), code (the group, as the bar and 1307 name it; a basic attack's ends in "001"), start,
     * then the next level (its key or "-1", text, level, required role level, text), MP cost,
     * link, silver and experience to learn.
     */
    static void skill(Wire.Reply r, World.Role role, World.Skill k, int op) {
        int level = role.skillLevels.get(k.group);
        boolean raise = k != World.SKILLS[role.job][0] && level < Skills.MAX_LEVEL;
        String next = raise ? (level + 1) + "级:需要银币" + Skills.price(level + 1) : "";
        r.b(op).s(k.name).s(k.name).b(level).b(0).s(k.name).i(0).s(k.icon).i(level)
                .i(k.cooldown).s(k.group).i(0).s(raise ? k.group : "-1").s(next).b(level + 1)
                .b(Skills.requiredLevel(level + 1)).s(next).i(k.cost).s(k.link(0))
                .i(raise ? Skills.price(level + 1) : 0).i(0);
    }

    /**
     * 61301's ObjectTemplate, the scene the role stands in: map id, map file (map/<file>.scns),
     * "", number of roles on the map, mode 0, background colour "r,g,b", no backdrop image,
     * "", "", the role's x, y and facing, six flags, player state 0, "", "", the map's spawn x
     * and y, map type (MapManager: 0 safe town, 1 field), "", "", guide type 0, map mode 0, map
     * type, 0, player state 0, 0, "", "". Lists: the other players on the map (CreatureData),
     * its NPCs and monsters (MapData), its teleporters (ItemData); no items, effects or tags.
     */
    static void scene(Wire.Reply r, World world, World.MapDef map, World.Role role,
            List<World.Role> others) {
        r.s(map.id).s(map.file).s("").i(others.size() + 1).b(0).s(map.bgColor).s("").s("").s("")
                .h(role.x).h(role.y).b(role.dir);
        r.z(false).z(false).z(false).z(false).z(false).z(false);
        r.b(0).s("").s("").h(map.spawnX).h(map.spawnY).b(map.type).s("").s("").h(0).h(0)
                .b(map.type).i(0).b(0).i(0).s("").s("");
        r.h(others.size());
        for (World.Role o : others) {
            creature(r, o, world.titles.shown(o));
        }
        r.h(map.npcs.size());
        for (World.Npc n : map.npcs) {
            npc(r, n, world.quests.badge(role, n));
        }
        r.b(map.gates.size());
        for (World.Gate g : map.gates) {
            gate(r, g);
        }
        r.h(0).h(0).h(0);
    }

    /**
     * CreatureData, another player as SceneManager.addUserSprite reads it: id, name, level, body
     * parts, race, (element), the title shown, max HP, max MP, HP, MP, index, state, mode, position,
     * three unit-data lists, titles, PK value.
     */
    static void creature(Wire.Reply r, World.Role o, String title) {
        r.i(o.id).s(o.name).i(o.level).s(o.sprite()).b(o.job).b(0).s(title).i(o.maxHp()).i(o.maxMp())
                .i(o.hp).i(o.mp).b(0).b(o.hp > 0 ? 0 : 4).b(0);
        visual(r, "", "", o.x, o.y, o.dir);
        r.b(0).b(0).b(0).b(0).i(0);
    }

    /**
     * MapData, an NPC (kind 0, checter/<script>.dat), a monster (kind 2, monster/<script>.dat), a
     * plant (kind 4) or a chest (kind 7, both checter/<script>.dat) as SceneManager.createSprite
     * reads it: id, tag, name, subtitle, level, what it says (TalkDialog2 opens only with a
     * text), script, portrait, kind, max HP, max MP, HP, MP, index, state, mode, position, quest
     * badge (-1 none, 1 a task to take, 3 a task to hand in), three unit-data lists, mount,
     * offsets, ranges, and whether it can be gathered now (a chest can be opened whenever it is
     * shown).
     */
    static void npc(Wire.Reply r, World.Npc n, int badge) {
        r.s(String.valueOf(n.id)).s(n.tag).s(n.name).s("").i(n.level).s(n.words).s(n.script)
                .s("").b(n.kind).i(n.maxHp).i(0).i(n.hp).i(0).b(1).b(n.hp > 0 ? 0 : 4).b(0);
        visual(r, "", "", n.x, n.y, 2);
        r.b(badge).b(0).b(0).b(0).z(false).h(0).b(0).b(48).h(0).z(n.kind == 4 && n.hp > 0);
    }

    /**
     * ItemData, a teleporter as Teleporter reads it and the map panels show it: name (the world
     * map's tip), route request (type 0 and "map id,map file,x,y" of where it leads, as
     * WorldMapPanel sends them), x, y, type, target map id, target map file, target x, target y,
     * flag sent with the request, visibility flag (0 shown), label drawn above it.
     */
    static void gate(Wire.Reply r, World.Gate g) {
        r.s(g.label).s(g.target.id + "," + g.target.file + "," + g.targetX + "," + g.targetY)
                .h(g.x).h(g.y).b(0).s(g.target.id).s(g.target.file).h(g.targetX).h(g.targetY)
                .b(0).b(0).s(g.label);
    }
}
