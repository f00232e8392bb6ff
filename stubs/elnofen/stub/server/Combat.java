/*
 * Stand-in for the game's game server (not the real server): fighting. A role's attack (1307:
 * skill group, client time) hits the nearest living monster in the skill's reach; the monster
 * strikes back a moment later, dies at 0 HP, gives experience and comes back after a while.
 * Every strike goes to the players on the map as 71307 (attacker, facing, skill, SkillConfig
 * link, MP change, combo, then one SkillData per target). Duels between roles (1315, 1316) are
 * settled at once by attack and defence.
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

final class Combat {

    static final int STRIKE_BACK_MS = 900;
    static final int RESPAWN_MS = 8000;
    /** The link SkillConfig plays for a monster's basic attack. */
    static final String MONSTER_ATTACK = "JNGxiaoyao_attack";

    /** The first field of 1315 that asks for a duel (切磋). */
    static final byte DUEL = 0;

    private final World world;
    private final Random random = new Random();
    /** Duels asked and not answered: the asked role's id -> the asker's id. */
    private final Map<Integer, Integer> duels = new HashMap<Integer, Integer>();

    Combat(World world) {
        this.world = world;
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
        World.Npc target = nearestMonster(map, role.x, role.y, skill.range);
        Wire.Reply strike = strike(String.valueOf(role.id), role.dir, skill.group,
                skill.link(role.combo), -skill.cost, role.combo + 1);
        boolean levelUp = false;
        if (target == null) {
            strike.b(0);
        } else {
            int power = skill.power + 20 * (role.skillLevels.get(skill.group) - 1);
            int damage = Math.max(1, role.attack() * power / 100 - target.level
                    + random.nextInt(5));
            target.hp = Math.max(0, target.hp - damage);
            int exp = target.hp == 0 ? target.level * 20 : 0;
            strike.b(1);
            hit(strike, String.valueOf(target.id), target.hp, 0, target.hp == 0, exp);
            if (target.hp == 0) {
                levelUp = role.gainExp(exp);
                role.kills++;
                role.silver += target.level * 5;
                respawnLater(target);
            } else {
                strikeBackLater(target, role);
            }
        }
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(strike);
        }
        if (levelUp) {
            announceLevel(role);
        }
        if (target != null && target.hp == 0) {
            world.quests.progress(session, role, target.script);
            world.tower.killed(session, role, target);
        }
        return null;
    }

    /**
     * 1315 (DUEL, or 1 击杀, and the other role's id): asks the other role on the same map for a
     * duel (71315 to it: 0, 0, 0, one LabelledValue: the ask, the asker's id, ""). Null when
     * asked; else the reason shown. Killing other roles is not open on this stand-in.
     */
    String challenge(World.Role role, byte kind, int id) {
        GameSession other = world.online.get(id);
        if (kind != DUEL) {
            return "本服务器未开放PK";
        }
        if (id == role.id) {
            return "不能和自己切磋";
        }
        if (other == null || !other.role.mapId.equals(role.mapId)) {
            return "对方不在附近";
        }
        if (role.hp <= 0 || other.role.hp <= 0) {
            return "死亡状态不能切磋";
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
     * 71208 to the players on the role's map: the role reached its level; the role may have
     * earned the level reward (Rewards).
     */
    void announceLevel(World.Role role) {
        Wire.Reply up = new Wire.Reply(71208).i(role.id).i(role.level)
                .s("恭喜您升到" + role.level + "级!");
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(up);
        }
        world.rewards.offer(role);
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
     * One SkillData (CombatAction): hit type, target id, no drain, range, then the new HP and MP
     * as CombatAction applies them (negative for a loss), no status, action 4 (dead) or none,
     * no floating text, the experience the attacker gains, no spells or buffs.
     */
    private static void hit(Wire.Reply r, String target, int hp, int mp, boolean dead, int exp) {
        r.b(0).s(target).z(false).i(0).i(0).i(-hp).i(mp).b(0).i(0).b(dead ? 4 : 0).i(0).s("")
                .i(exp).b(0).b(0).b(0);
    }

    private void strikeBackLater(final World.Npc monster, final World.Role role) {
        world.timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    strikeBack(monster, role);
                }
            }
        }, STRIKE_BACK_MS, TimeUnit.MILLISECONDS);
    }

    /** The monster hits the role that attacked it, if both still stand on the map. */
    void strikeBack(World.Npc monster, World.Role role) {
        List<GameSession> here = world.onMap(monster.map.id, null);
        if (monster.hp <= 0 || role.hp <= 0 || !role.mapId.equals(monster.map.id)
                || world.online.get(role.id) == null) {
            return;
        }
        int damage = Math.max(1, 5 + monster.level * 2 - role.defense() / 2 + random.nextInt(3));
        role.hp = Math.max(0, role.hp - damage);
        Wire.Reply strike = strike(String.valueOf(monster.id), 2, "", MONSTER_ATTACK, 0, 0);
        strike.b(1);
        hit(strike, String.valueOf(role.id), role.hp, role.mp, role.hp == 0, 0);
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
        Wire.Reply stats = new Wire.Reply(71312).b(0).s(String.valueOf(role.id)).i(role.maxHp())
                .i(role.maxMp()).i(role.hp).i(role.mp).b(0).i(0).b(0).b(0).b(0);
        for (GameSession s : world.onMap(role.mapId, null)) {
            s.send(stats);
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
