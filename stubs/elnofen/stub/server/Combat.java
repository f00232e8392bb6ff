/*
 * Stand-in for the game's game server (not the real server): fighting. A role's attack (1307:
 * skill group, client time) hits the role it set out to kill (1315 击杀) when that one is in the
 * skill's reach, else the nearest living monster there; a monster dies at 0 HP, gives
 * experience and comes back after a while. Every living monster strikes the nearest living role
 * within its reach at a steady pace, so a role that fights on or stands by can die; a dead role
 * revives as the client asks (1320, or 1301 mode 4). A race's skill leaves the buff 庇佑 on its
 * caster for a while. Player kills happen only off the town (map type 0); the killed role gets
 * its killer in its 仇家 list (Social.ENEMIES). Every strike goes to the players on the map as
 * 71307 (attacker, facing, skill, SkillConfig link, MP change, combo, then one SkillData per
 * target). Duels between roles (1315, 1316) are settled at once by attack and defence.
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

final class Combat {

    /** How often each monster strikes a role in its reach, and that reach (a race skill's). */
    static final int MONSTER_ATTACK_MS = 1500;
    static final int MONSTER_REACH = 220;
    static final int RESPAWN_MS = 8000;
    /**
     * The buff a race's skill (not the basic attack) leaves on its caster: its name (also its
     * code), its icon (buff/<icon>.png), how long it lasts and the defence it adds meanwhile.
     */
    static final String GUARD = "庇佑";
    static final String GUARD_ICON = "bi_biyou";
    static final int GUARD_MS = 15000;
    static final int GUARD_DEFENSE = 10;
    /** The link SkillConfig plays for a monster's basic attack. */
    static final String MONSTER_ATTACK = "JNGxiaoyao_attack";

    /** The first field of 1315 that asks for a duel (切磋). */
    static final byte DUEL = 0;

    private final World world;
    private final Random random = new Random();
    /** Duels asked and not answered: the asked role's id -> the asker's id. */
    private final Map<Integer, Integer> duels = new HashMap<Integer, Integer>();

    Combat(final World world) {
        this.world = world;
        world.timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    monstersAttack();
                }
            }
        }, MONSTER_ATTACK_MS, MONSTER_ATTACK_MS, TimeUnit.MILLISECONDS);
    }

    /** Null when the strike went out; else the reason shown to the player. */
    String attack(GameSession session, World.Role role, String group) {
        World.Skill skill = role.skill(group);
        World.MapDef map = world.maps.get(role.mapId);
        long now = System.currentTimeMillis();
        if (skill == null) {
            return "未学习该技能";
        }
        if (role.hp <= 0) {
            return "您已经死亡";
        }
        if (map.type == 0) {
            return "安全区内不能战斗";
        }
        Long ready = role.ready.get(group);
        if (ready != null && now < ready) {
            return "技能冷却中";
        }
        if (role.mp < skill.cost) {
            return "法力不足";
        }
        role.ready.put(group, now + skill.cooldown);
        role.mp -= skill.cost;
        role.combo = skill.combo > 0 && now - role.lastAttack < 2000 ? role.combo + 1 : 0;
        role.lastAttack = now;
        World.Role foe = foe(role, skill.range);
        World.Npc target = foe == null ? nearestMonster(map, role.x, role.y, skill.range) : null;
        boolean buff = skill != World.SKILLS[role.job][0];
        Wire.Reply strike = strike(String.valueOf(role.id), role.dir, skill.group,
                skill.link(role.combo), -skill.cost, role.combo + 1);
        strike.b((foe != null || target != null ? 1 : 0) + (buff ? 1 : 0));
        int power = skill.power + 20 * (role.skillLevels.get(skill.group) - 1);
        boolean levelUp = false;
        if (foe != null) {
            foe.hp = Math.max(0, foe.hp - damage(role, power, foe.defense() / 2));
            hit(strike, String.valueOf(foe.id), foe.hp, foe.mp, foe.hp == 0, 0).b(0).b(0);
            if (foe.hp == 0) {
                foe.relation(Social.ENEMIES).add(role.id);
                role.foe = 0;
            }
        } else if (target != null) {
            target.hp = Math.max(0, target.hp - damage(role, power, target.level));
            int exp = target.hp == 0 ? target.level * 20 : 0;
            hit(strike, String.valueOf(target.id), target.hp, 0, target.hp == 0, exp).b(0).b(0);
            if (target.hp == 0) {
                levelUp = role.gainExp(exp);
                role.kills++;
                role.silver += target.level * 5;
                respawnLater(target);
            }
        }
        if (buff) {
            role.guardUntil = now + GUARD_MS;
            guard(hit(strike, String.valueOf(role.id), role.hp, role.mp, false, 0));
        }
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(strike);
        }
        if (levelUp) {
            announceLevel(role);
        }
        if (target != null && target.hp == 0) {
            world.changed(role);
            world.quests.progress(session, role, target.script);
            world.tower.killed(session, role, target);
        }
        return null;
    }

    /**
     * 1315 (DUEL, or 1 击杀, and the other role's id). 击杀 off the town makes the other role the
     * one this role's attacks hit while it is in reach, and strikes it at once with the basic
     * attack. A duel asks the other role on the same map (71315 to it: 0, 0, 0, one
     * LabelledValue: the ask, the asker's id, ""). Null when asked or struck; else the reason
     * shown.
     */
    String challenge(GameSession session, World.Role role, byte kind, int id) {
        GameSession other = world.online.get(id);
        if (id == role.id) {
            return "不能以自己为目标";
        }
        if (other == null || !other.role.mapId.equals(role.mapId)) {
            return "对方不在附近";
        }
        if (role.hp <= 0 || other.role.hp <= 0) {
            return kind == DUEL ? "死亡状态不能切磋" : "死亡状态不能击杀";
        }
        if (kind != DUEL) {
            if (world.maps.get(role.mapId).type == 0) {
                return "新手村内不能PK";
            }
            role.foe = id;
            return attack(session, role, World.SKILLS[role.job][0].group);
        }
        duels.put(id, role.id);
        other.send(new Wire.Reply(71315).b(0).b(0).b(0).b(1)
                .s(role.name + "(" + role.level + "级)请求与您切磋").i(role.id).s(""));
        return null;
    }

    /**
     * 1316 (arena, "", arena type, the asker's id), the asked role agrees: the two trade blows
     * by their attack and defence until one would fall (nobody is hurt), and both are told the
     * winner (60004). An agreement nobody asked for is dropped: every 60004 prompt the client
     * shows re-sends the last one when its button is pressed.
     */
    void duel(GameSession session, World.Role role, int askerId) {
        Integer asker = duels.get(role.id);
        if (asker == null || asker != askerId) {
            return;
        }
        duels.remove(role.id);
        GameSession other = world.online.get(askerId);
        if (other == null || !other.role.mapId.equals(role.mapId)) {
            session.prompt(1316, "对方已经离开");
            return;
        }
        World.Role a = other.role;
        int hpA = a.hp;
        int hpB = role.hp;
        while (hpA > 0 && hpB > 0) {
            hpB -= Math.max(1, a.attack() - role.defense() / 2);
            if (hpB > 0) {
                hpA -= Math.max(1, role.attack() - a.defense() / 2);
            }
        }
        String text = a.name + "与" + role.name + "切磋结束," + (hpA > 0 ? a : role).name + "获胜";
        session.prompt(1316, text);
        other.prompt(1316, text);
    }

    /**
     * 71208 and the role's new HP and MP (71312) to the players on the role's map: the role
     * reached its level; the role may have earned the level reward (Rewards).
     */
    void announceLevel(World.Role role) {
        Wire.Reply up = new Wire.Reply(71208).i(role.id).i(role.level)
                .s("恭喜您升到" + role.level + "级!");
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(up);
            s.send(vitals(role));
        }
        world.rewards.offer(role);
    }

    /**
     * 71312, a role's HP and MP as GameScene.applyNpcStats sets them: 0, id, max HP, max MP, HP,
     * MP, mode 0, 0, no attribute changes, no buffs.
     */
    static Wire.Reply vitals(World.Role role) {
        return new Wire.Reply(71312).b(0).s(String.valueOf(role.id)).i(role.maxHp())
                .i(role.maxMp()).i(role.hp).i(role.mp).b(0).i(0).b(0).b(0).b(0);
    }

    private int damage(World.Role role, int power, int resist) {
        return Math.max(1, role.attack() * power / 100 - resist + random.nextInt(5));
    }

    /** The role this one set out to kill, while it stands alive on the map within reach. */
    private World.Role foe(World.Role role, int range) {
        GameSession s = world.online.get(role.foe);
        World.Role foe = s == null ? null : s.role;
        if (foe == null || foe.hp <= 0 || !foe.mapId.equals(role.mapId)) {
            return null;
        }
        long dx = foe.x - role.x;
        long dy = foe.y - role.y;
        return dx * dx + dy * dy <= (long) range * range ? foe : null;
    }

    private World.Npc nearestMonster(World.MapDef map, int x, int y, int range) {
        World.Npc best = null;
        long bestDistance = (long) range * range;
        for (World.Npc n : map.npcs) {
            long dx = n.x - x;
            long dy = n.y - y;
            if (n.kind == 2 && n.hp > 0 && dx * dx + dy * dy <= bestDistance) {
                best = n;
                bestDistance = dx * dx + dy * dy;
            }
        }
        return best;
    }

    private static Wire.Reply strike(String attacker, int dir, String group, String link,
            int mpChange, int combo) {
        return new Wire.Reply(71307).s(attacker).b(dir).b(0).s(group).s(link).s("").s("")
                .i(mpChange).i(combo).i(0);
    }

    /**
     * One SkillData (CombatAction) up to its spells: hit type, target id, no drain, range, then
     * the new HP and MP as CombatAction applies them (negative for a loss), no status, action 4
     * (dead) or none, no floating text, the experience the attacker gains, no spells. The caller
     * writes the buffs' layer and list.
     */
    private static Wire.Reply hit(Wire.Reply r, String target, int hp, int mp, boolean dead,
            int exp) {
        return r.b(0).s(target).z(false).i(0).i(0).i(-hp).i(mp).b(0).i(0).b(dead ? 4 : 0).i(0)
                .s("").i(exp).b(0);
    }

    /**
     * 庇佑 in layer 1 (增益状态) as Fighter.applyMessage reads it: an AccountInfo of type 2 (new
     * buff), the word shown over the role, its code, name and text (RoleInfoPanel2's 状态 tab),
     * its icon, no effect files, level 1, and the milliseconds it lasts.
     */
    private static void guard(Wire.Reply r) {
        r.b(1).b(1).b(2).s(GUARD).s(GUARD).s(GUARD).s("防御+" + GUARD_DEFENSE)
                .s(GUARD_ICON).s("").s("").s("").i(1).i(GUARD_MS);
    }

    /** Each living monster strikes the nearest living role on its map within its reach. */
    void monstersAttack() {
        for (World.MapDef map : world.maps.values()) {
            List<GameSession> here = world.onMap(map.id, null);
            for (World.Npc n : map.npcs) {
                World.Role near = null;
                long best = (long) MONSTER_REACH * MONSTER_REACH;
                for (GameSession s : here) {
                    long dx = s.role.x - n.x;
                    long dy = s.role.y - n.y;
                    if (n.kind == 2 && n.hp > 0 && s.role.hp > 0 && dx * dx + dy * dy <= best) {
                        near = s.role;
                        best = dx * dx + dy * dy;
                    }
                }
                if (near != null) {
                    monsterStrikes(n, near, here);
                }
            }
        }
    }

    private void monsterStrikes(World.Npc monster, World.Role role, List<GameSession> here) {
        int damage = Math.max(1, 5 + monster.level * 2 - role.defense() / 2 + random.nextInt(3));
        role.hp = Math.max(0, role.hp - damage);
        Wire.Reply strike = strike(String.valueOf(monster.id), 2, "", MONSTER_ATTACK, 0, 0);
        hit(strike.b(1), String.valueOf(role.id), role.hp, role.mp, role.hp == 0, 0).b(0).b(0);
        for (GameSession s : here) {
            s.send(strike);
        }
    }

    /**
     * 1320 (1 full revive where the role fell, using one 金创药; 0 weak revive with a tenth of its
     * HP at the town's spawn point). The role gets its scene again (61301) and its HP (71312);
     * the others on the map see it leave and come back (71303). Null when revived; else the
     * reason shown.
     */
    String revive(GameSession session, World.Role role, byte full) {
        if (role.hp > 0) {
            return "您没有死亡";
        }
        if (full == 1) {
            World.Item item = null;
            for (World.Item i : role.bag) {
                if (i.def.heal > 0 && !i.worn) {
                    item = i;
                }
            }
            if (item == null) {
                return "没有复活道具";
            }
            if (--item.count == 0) {
                role.bag.remove(item);
            }
            role.hp = role.maxHp();
            role.mp = role.maxMp();
        } else {
            role.hp = Math.max(1, role.maxHp() / 10);
        }
        for (GameSession s : world.onMap(role.mapId, session)) {
            s.send(GameSession.appear(role, "", 1));
        }
        if (full != 1) {
            World.MapDef town = world.maps.get("town");
            role.mapId = town.id;
            role.x = town.spawnX;
            role.y = town.spawnY;
        }
        session.sendScene();
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(vitals(role));
        }
        return null;
    }

    private void respawnLater(final World.Npc monster) {
        world.timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    respawn(monster);
                }
            }
        }, RESPAWN_MS, TimeUnit.MILLISECONDS);
    }

    /** 71308 mode 2: the map's players rebuild the monster at full health. */
    void respawn(World.Npc monster) {
        monster.hp = monster.maxHp;
        Wire.Reply push = new Wire.Reply(71308).b(2);
        Records.npc(push, monster, -1);
        for (GameSession s : world.onMap(monster.map.id, null)) {
            s.send(push);
        }
    }
}
