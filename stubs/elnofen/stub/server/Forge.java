/*
 * Stand-in for the game's game server (not the real server): enhancing equipment with
 * enhancement stones (the terms 2001 -> 62001, the attempt 2002 -> 62002), washing its base
 * attack (the attributes 1765 -> 61765, the wash 1762 -> 61762), drilling gem holes, inlaying
 * gems and taking them out (the terms 2011 with 0 -> 62011, the deed 2011 with 1 -> 62012),
 * synthesising gems (1717 -> 61716), refining its grade (1767 -> 61767) and making goods from a
 * recipe (its materials 1760 -> 61760, making 1761 -> 60004).
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.Random;

final class Forge {

    static final int MAX_PLUS = 10;
    static final int ATTACK_PER_PLUS = 2;
    /** A strengthen charm "40005<n>" fits equipment of grade n - 1 (EnhanceView.categoryCodes). */
    static final String STONE = "40005";
    /** The recipe scroll's product and what it takes. */
    static final String RECIPE = "juan1";
    static final String PRODUCT = "hp1";
    static final String MATERIAL = "herb";
    static final int MATERIAL_COUNT = 2;
    /** GameConstants.ATTR_NAMES: the attribute washing and gems change (物攻). */
    static final int ATTR_ATTACK = 8;
    /** EnhanceView's material types: base wash stones, drill charms, gem removers, gems. */
    static final int WASH_STONE = 14;
    static final int DRILL = 8;
    static final int REMOVER = 10;
    static final int GEM = 11;
    /** 2011's deeds (EnhanceView's tabs): inlay, take out, drill. */
    static final byte INLAY = 1;
    static final byte TAKE_OUT = 2;
    static final byte DRILL_HOLE = 3;
    static final int MAX_HOLES = 3;
    /** Silver for a wash, a drilled hole, an inlay or a gem taken out, and for refining. */
    static final int WORK_PRICE = 10;
    static final int REFINE_PRICE = 50;
    /** Equipment grades (GameConstants.GRADE_NAMES); a refine charm "dianhua<n>" makes grade n. */
    static final String[] GRADES = {"灵器", "宝器", "道器", "仙器", "神器"};
    static final String REFINE_CHARM = "dianhua";
    static final int ATTACK_PER_GRADE = 5;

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

    private static World.Item stone(World.Role role, String id, int grade) {
        World.Item item = role.bagItem(id);
        return item != null && item.def.code.equals(STONE + (grade + 1)) ? item : null;
    }

    /**
     * 2001 (equipment, stone, luck stone): 62001, the terms: 0, "", chance, silver, enhancement,
     * 0, 0, gem holes, the inlaid gems' codes, attack now, attack after. Without equipment: 1
     * and the reason (the view empties its slots).
     */
    Wire.Reply terms(World.Role role, String equipId, String stoneId) {
        World.Item item = equipment(role, equipId);
        if (item == null) {
            return new Wire.Reply(62001).b(1).s("请放入要强化的装备").i(0).i(0).b(0).b(0).i(0).b(0)
                    .s("").b(0).b(0);
        }
        int attack = item.power();
        return new Wire.Reply(62001).b(0).s("").i(chance(item.plus)).i(price(item.plus))
                .b(item.plus).b(0).i(0).b(item.holes).s(gems(item)).b(1).b(1).i(ATTR_ATTACK).i(attack)
                .b(1).b(1).i(ATTR_ATTACK).i(attack + (item.plus < MAX_PLUS ? ATTACK_PER_PLUS : 0));
    }

    /**
     * 2002 (equipment, stone, luck stone): one stone and the silver are spent; by chance the
     * equipment gains a level. 62002: 0 success or 1 failure, text, silver; -1 and the reason
     * when it cannot be tried. The role's silver follows in 61220.
     */
    void enhance(GameSession session, World.Role role, String equipId, String stoneId) {
        World.Item item = equipment(role, equipId);
        World.Item stone = item == null ? null : stone(role, stoneId, item.grade);
        String error = item == null ? "请放入要强化的装备" : stone == null ? "请放入强化符"
                : item.plus >= MAX_PLUS ? "装备已强化到最高等级"
                : role.silver < price(item.plus) ? "银币不足" : null;
        if (error != null) {
            session.send(new Wire.Reply(62002).b(-1).s(error).i(role.silver));
            return;
        }
        role.silver -= price(item.plus);
        use(role, stone, 1);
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
        Wire.Reply info = Items.info(new World.Item(0, World.item(PRODUCT), 1));
        return new Wire.Reply(61760).b(0).s("").raw(info.body()).b(1).s("").s("").s(MATERIAL)
                .i(MATERIAL_COUNT).i(count(role, MATERIAL));
    }

    /** How many of the item the role's bag holds (what is worn aside). */
    static int count(World.Role role, String code) {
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
            return Guild.prompt(1761, 1, "配方不存在");
        }
        if (count(role, MATERIAL) < MATERIAL_COUNT) {
            return Guild.prompt(1761, 1, "材料不足");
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
        return Guild.prompt(1761, 0, "制作了" + product.name + "×1");
    }

    /** The inlaid gems' codes, "," between them (EnhanceView loads item/<code>_2.png). */
    private static String gems(World.Item item) {
        StringBuilder b = new StringBuilder();
        for (World.ItemDef gem : item.gems) {
            b.append(b.length() == 0 ? "" : ",").append(gem.code);
        }
        return b.toString();
    }

    /** A stack of the role's bag of the given item type, or null. */
    private static World.Item material(World.Role role, String id, int type) {
        World.Item item = role.bagItem(id);
        return item != null && !item.worn && item.def.type == type ? item : null;
    }

    private static void use(World.Role role, World.Item item, int count) {
        item.count -= count;
        if (item.count <= 0) {
            role.bag.remove(item);
        }
    }

    /**
     * 1765 (equipment, attribute kind, 0 before or 1 after a wash): 61765, 0, "", the same 0 or
     * 1, the kind, the equipment's attributes of that kind as YuanbaoUpdate (set, code, value):
     * kind 0 its base attack. It has no added attributes, so kinds 1-3 list none (the view then
     * refuses to wash them).
     */
    Wire.Reply washTerms(World.Role role, String equipId, byte kind, byte after) {
        World.Item item = equipment(role, equipId);
        Wire.Reply r = new Wire.Reply(61765).b(item == null ? 1 : 0)
                .s(item == null ? "装备不存在" : "").b(after).b(kind);
        return item == null || kind != 0 ? r.b(0) : r.b(1).b(1).i(ATTR_ATTACK).i(item.attack);
    }

    /**
     * 1762 (equipment, wash stone, attribute kind): one stone and the silver are spent and the
     * base attack is rolled anew, from half to one and a half of the kind's. 61762: 0 and the
     * text (the view asks the new value with 1765), or 1 and the reason; the silver follows in
     * 61220.
     */
    void wash(GameSession session, World.Role role, String equipId, String stoneId, byte kind) {
        World.Item item = equipment(role, equipId);
        World.Item stone = material(role, stoneId, WASH_STONE + kind);
        String error = item == null ? "请添加要洗练的装备" : kind != 0 ? "此装备无附加属性,无法洗练"
                : stone == null ? "请添加洗练仙石" : role.silver < WORK_PRICE ? "银币不足" : null;
        if (error != null) {
            session.send(new Wire.Reply(61762).b(1).s(error));
            return;
        }
        role.silver -= WORK_PRICE;
        use(role, stone, 1);
        item.attack = item.def.attack / 2 + random.nextInt(item.def.attack + 1);
        session.send(new Wire.Reply(61762).b(0).s(item.def.name + "的攻击洗练为" + item.attack));
        session.send(Guild.money(role));
    }

    /**
     * 2011 (deed, 0, equipment, gem or charm, gem place) asks the terms: 62011, 0, "", silver,
     * 0, 0, holes, then the inlaid gems as MountInfo (place, code, attribute, attack now, what
     * the gem adds), and for an inlay the gem to put in the same way (kind 1); else kind 2, which
     * has the bag listed again (a gem taken out is back in it). Without equipment: 1 and the
     * reason (the view empties its slots).
     */
    Wire.Reply socketTerms(World.Role role, byte deed, String equipId, String toolId) {
        World.Item item = equipment(role, equipId);
        if (item == null) {
            return new Wire.Reply(62011).b(1).s("请放入装备").i(0).b(0).i(0).b(0).b(0).b(0);
        }
        World.Item gem = deed == INLAY ? material(role, toolId, GEM) : null;
        Wire.Reply r = new Wire.Reply(62011).b(0).s("").i(WORK_PRICE).b(0).i(0).b(item.holes)
                .b(gem != null ? 1 : 2).b(item.gems.size());
        for (int k = 0; k < item.gems.size(); k++) {
            World.ItemDef g = item.gems.get(k);
            r.i(k).s(g.code).b(ATTR_ATTACK).i(item.power()).i(g.attack);
        }
        if (gem != null) {
            r.i(item.gems.size()).s(gem.def.code).b(ATTR_ATTACK).i(item.power()).i(gem.def.attack);
        }
        return r;
    }

    /**
     * 2011 (deed, 1, equipment, gem or charm, gem place): drills a hole with a drill charm,
     * inlays the gem in the next free hole, or takes the gem at the place out with a gem remover
     * (back to the bag); the charm or gem and the silver are spent. 62012: 0, the text, the
     * silver; or -1 and the reason.
     */
    Wire.Reply socket(World.Role role, byte deed, String equipId, String toolId, int place) {
        World.Item item = equipment(role, equipId);
        World.Item tool = material(role, toolId,
                deed == INLAY ? GEM : deed == TAKE_OUT ? REMOVER : DRILL);
        String error = item == null ? "请放入装备" : deed < INLAY || deed > DRILL_HOLE ? "操作不存在"
                : tool == null ? (deed == INLAY ? "请放入宝石" : deed == TAKE_OUT ? "请放入卸星符"
                        : "请放入打孔符")
                : deed == DRILL_HOLE && item.holes >= MAX_HOLES ? "装备的孔已打满"
                : deed == INLAY && item.gems.size() >= item.holes ? "没有空余的宝石孔,请先打孔"
                : deed == TAKE_OUT && (place < 0 || place >= item.gems.size()) ? "您未镶嵌宝石"
                : role.silver < WORK_PRICE ? "银币不足" : null;
        if (error != null) {
            return new Wire.Reply(62012).b(-1).s(error).i(role.silver);
        }
        String text;
        if (deed == DRILL_HOLE) {
            item.holes++;
            text = item.def.name + "打孔成功,现有" + item.holes + "个孔";
        } else if (deed == INLAY) {
            item.gems.add(tool.def);
            text = item.def.name + "镶嵌了" + tool.def.name;
        } else {
            World.ItemDef gem = item.gems.remove(place);
            world.items.add(role, gem, 1);
            text = "拆下了" + gem.name + ",已放回背包";
        }
        use(role, tool, 1);
        role.silver -= WORK_PRICE;
        return new Wire.Reply(62012).b(0).s(text).i(role.silver);
    }

    /**
     * 1717 (0 once, 1 ten times, 2 all; gem, its count, gem, its count): two gems of one level
     * make one of the next, as many times as asked and both slots and the bag allow. 61716: 0,
     * the text, no attribute changes (the view lists the bag again); or 2 and the reason.
     */
    Wire.Reply synthesise(World.Role role, byte times, String firstId, byte firstCount,
            String secondId, byte secondCount) {
        World.Item a = material(role, firstId, GEM);
        World.Item b = material(role, secondId, GEM);
        World.ItemDef next = a == null ? null : World.item(String.valueOf(a.def.number + 1));
        int rounds = Math.min(firstCount, secondCount);
        if (a != null && b != null) {
            rounds = Math.min(rounds, a == b ? a.count / 2 : Math.min(a.count, b.count));
        }
        rounds = Math.min(rounds, times == 0 ? 1 : times == 1 ? 10 : rounds);
        String error = a == null || b == null ? "请放入宝石" : a.def != b.def ? "不同等级的宝石不能合成"
                : next == null || next.type != GEM ? "宝石已是最高等级" : rounds <= 0 ? "宝石数量不足"
                : null;
        if (error != null) {
            return new Wire.Reply(61716).b(2).s(error).b(0);
        }
        use(role, a, rounds);
        use(role, b, rounds);
        world.items.add(role, next, rounds);
        return new Wire.Reply(61716).b(0).s("合成了" + next.name + "×" + rounds).b(0);
    }

    /**
     * 1767 (equipment), from the bag's "点化": a refine charm of the next grade and the silver
     * raise the equipment's grade (and its attack). 61767: 0, the text, the silver; or -1 and
     * the reason.
     */
    Wire.Reply refine(World.Role role, String equipId) {
        World.Item item = equipment(role, equipId);
        World.Item charm = null;
        for (World.Item i : role.bag) {
            if (item != null && !i.worn && i.def.code.equals(REFINE_CHARM + (item.grade + 1))) {
                charm = i;
            }
        }
        String error = item == null ? "装备不存在" : item.grade >= GRADES.length - 1 ? "神器无法点化"
                : charm == null ? "缺少" + GRADES[item.grade + 1] + "点化符"
                : role.silver < REFINE_PRICE ? "银币不足" : null;
        if (error != null) {
            return new Wire.Reply(61767).b(-1).s(error).i(role.silver);
        }
        use(role, charm, 1);
        role.silver -= REFINE_PRICE;
        item.grade++;
        return new Wire.Reply(61767).b(0).s(item.def.name + "点化为" + GRADES[item.grade])
                .i(role.silver);
    }
}
