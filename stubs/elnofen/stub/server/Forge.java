/*
 * Stand-in for the game's game server (not the real server): enhancing equipment with
 * enhancement stones (the terms 2001 -> 62001, the attempt 2002 -> 62002) and making goods from
 * a recipe (its materials 1760 -> 61760, making 1761 -> 60004).
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.Random;

final class Forge {

    static final int MAX_PLUS = 10;
    static final int ATTACK_PER_PLUS = 2;
    static final String STONE = "qhs";
    /** The recipe scroll's product and what it takes. */
    static final String RECIPE = "juan1";
    static final String PRODUCT = "hp1";
    static final String MATERIAL = "herb";
    static final int MATERIAL_COUNT = 2;

    private final World world;
    private final Random random = new Random();

    Forge(World world) {
        this.world = world;
    }

    /** Chance (hundredths of a percent) to raise equipment from the given enhancement. */
    static int chance(int plus) {
        return Math.max(1000, 10000 - plus * 1000);
    }

    static int price(int plus) {
        return 20 * (plus + 1);
    }

    private static World.Item equipment(World.Role role, String id) {
        World.Item item = role.bagItem(id);
        return item != null && item.def.type == 0 ? item : null;
    }

    private static World.Item stone(World.Role role, String id) {
        World.Item item = role.bagItem(id);
        return item != null && item.def.code.equals(STONE) ? item : null;
    }

    /**
     * 2001 (equipment, stone, luck stone): 62001, the terms: 0, "", chance, silver, enhancement,
     * 0, 0, no gem holes, no gems, attack now, attack after. Without equipment: 1 and the reason
     * (the view empties its slots).
     */
    Wire.Reply terms(World.Role role, String equipId, String stoneId) {
        World.Item item = equipment(role, equipId);
        if (item == null) {
            return new Wire.Reply(62001).b(1).s("请放入要强化的装备").i(0).i(0).b(0).b(0).i(0).b(0)
                    .s("").b(0).b(0);
        }
        int attack = item.def.attack + item.plus * ATTACK_PER_PLUS;
        return new Wire.Reply(62001).b(0).s("").i(chance(item.plus)).i(price(item.plus))
                .b(item.plus).b(0).i(0).b(0).s("").b(1).b(1).i(8).i(attack).b(1).b(1).i(8)
                .i(Math.min(item.plus + 1, MAX_PLUS) * ATTACK_PER_PLUS + item.def.attack);
    }

    /**
     * 2002 (equipment, stone, luck stone): one stone and the silver are spent; by chance the
     * equipment gains a level. 62002: 0 success or 1 failure, text, silver; -1 and the reason
     * when it cannot be tried. The role's silver follows in 61220.
     */
    void enhance(GameSession session, World.Role role, String equipId, String stoneId) {
        World.Item item = equipment(role, equipId);
        World.Item stone = stone(role, stoneId);
        String error = item == null ? "请放入要强化的装备" : stone == null ? "请放入强化石"
                : item.plus >= MAX_PLUS ? "装备已强化到最高等级"
                : role.silver < price(item.plus) ? "银币不足" : null;
        if (error != null) {
            session.send(new Wire.Reply(62002).b(-1).s(error).i(role.silver));
            return;
        }
        role.silver -= price(item.plus);
        if (--stone.count == 0) {
            role.bag.remove(stone);
        }
        boolean up = random.nextInt(10000) < chance(item.plus);
        if (up) {
            item.plus++;
        }
        session.send(new Wire.Reply(62002).b(up ? 0 : 1)
                .s(up ? item.def.name + "强化到+" + item.plus : "强化失败").i(role.silver));
        session.send(Guild.money(role));
    }

    /**
     * 1760 (recipe scroll's bag id): 61760, 0, "", the product as CharacterDetail, then the
     * materials as ExchangeInfo ("", "", icon, needed, in the bag); or 1 and the reason.
     */
    Wire.Reply recipe(World.Role role, String id) {
        World.Item scroll = role.bagItem(id);
        if (scroll == null || !scroll.def.code.equals(RECIPE)) {
            return new Wire.Reply(61760).b(1).s("配方不存在");
        }
        Wire.Reply info = Items.info(World.item(PRODUCT), 0);
        return new Wire.Reply(61760).b(0).s("").raw(info.body()).b(1).s("").s("").s(MATERIAL)
                .i(MATERIAL_COUNT).i(count(role, MATERIAL));
    }

    private static int count(World.Role role, String code) {
        int n = 0;
        for (World.Item i : role.bag) {
            if (i.def.code.equals(code) && !i.worn) {
                n += i.count;
            }
        }
        return n;
    }

    /** 1761 (recipe scroll's bag id): the materials make the product. Answered by 60004. */
    Wire.Reply make(World.Role role, String id) {
        World.Item scroll = role.bagItem(id);
        if (scroll == null || !scroll.def.code.equals(RECIPE)) {
            return new Wire.Reply(60004).i(1761).b(1).b(0).s("配方不存在");
        }
        if (count(role, MATERIAL) < MATERIAL_COUNT) {
            return new Wire.Reply(60004).i(1761).b(1).b(0).s("材料不足");
        }
        int left = MATERIAL_COUNT;
        for (World.Item i : new ArrayList<World.Item>(role.bag)) {
            if (left > 0 && i.def.code.equals(MATERIAL) && !i.worn) {
                int used = Math.min(left, i.count);
                i.count -= used;
                left -= used;
                if (i.count == 0) {
                    role.bag.remove(i);
                }
            }
        }
        World.ItemDef product = World.item(PRODUCT);
        world.items.add(role, product, 1);
        return new Wire.Reply(60004).i(1761).b(0).b(0).s("制作了" + product.name + "×1");
    }
}
