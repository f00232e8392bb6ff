/*
 * Stand-in for the game's game server (not the real server): the bag (1702 -> 61702, sorting
 * 1707 -> 61702, use or wear 1704 -> 61704, buy, sell and drop 1703 -> 61703, moving to another
 * bag tab 1709 -> 61709, a quick bar item's cooldown 1714 -> 61713), the NPC shop (1701 ->
 * 61701), the mall (2601 -> 62601, buying for ingots 1703), the exchange shop (1715 -> 61715,
 * exchanging for honour 1716 -> 61716), item information (1708 -> 61708) and equipment ratings
 * (1766 -> 61766).
 */
package elnofen.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Items {

    static final String SHOP = "shop1";
    /** The mall's token (62601), and the exchange shop's (61715; ExchangeScreen type 2). */
    static final String MALL = "mall";
    static final String EXCHANGE = "honour";
    static final int HONOUR_SHOP = 2;
    /** Bag tabs (ItemPanel: 背包1-3). */
    static final int TABS = 3;
    /** Bag grid (ItemPanel): 6 columns, 5 rows. */
    static final int COLUMNS = 6;
    static final int ROWS = 5;

    /** Goods of the mall or the exchange shop: the tab, the item and its price. */
    static final class Goods {
        final int tab;
        final World.ItemDef def;
        final int price;

        Goods(int tab, String code, int price) {
            this.tab = tab;
            this.def = World.item(code);
            this.price = price;
        }
    }

    /**
     * The mall's goods for ingots, by ShopPanel2's request codes: 1 quick levelling, 3 potions, 4
     * equipment enhancing, 5 helpers (0, the gift packs, has none).
     */
    static final Goods[] MALL_GOODS = {
        new Goods(1, "sword1", 10), new Goods(1, "hp1", 1), new Goods(3, "hp1", 1),
        new Goods(4, "400051", 2), new Goods(4, "xilian1", 2), new Goods(4, "dakong1", 2),
        new Goods(4, "xiexing1", 2), new Goods(4, "gem1", 3), new Goods(4, "dianhua1", 5),
        new Goods(5, "herb", 1), new Goods(5, "juan1", 2) };
    /** The exchange shop's goods for honour (one tab). */
    static final Goods[] EXCHANGE_GOODS = {
        new Goods(0, "gem1", 20), new Goods(0, "xilian1", 10), new Goods(0, "dakong1", 10),
        new Goods(0, "dianhua1", 30) };

    private final World world;

    Items(World world) {
        this.world = world;
    }

    /**
     * 1702 (list, bag tab): 61702, list 0 the bag tab's stacks, list 2 the worn items; columns
     * and rows unlocked; the stacks.
     */
    Wire.Reply bag(World.Role role, byte list, byte tab) {
        Wire.Reply r = new Wire.Reply(61702).b(list);
        int n = 0;
        for (World.Item i : role.bag) {
            if (listed(i, list, tab)) {
                n++;
            }
        }
        r.b(n).b(COLUMNS).b(ROWS);
        int cell = 0;
        for (World.Item i : role.bag) {
            if (listed(i, list, tab)) {
                record(r, i, cell++, i.count);
            }
        }
        return r;
    }

    private static boolean listed(World.Item i, byte list, byte tab) {
        return list == 2 ? i.worn : !i.worn && i.tab == tab;
    }

    /**
     * PetInfo, a stack as the bag, the trade panel and the enhance view list it: type, column,
     * row, grade, id, code, name (with its enhancement), text, icon (item/<icon>_1.png), 0,
     * count, "", level, required level, no cooldown (-1), usable by every race, 3 for goods that
     * cannot be used (ItemPanel offers no "use" then), price.
     */
    static void record(Wire.Reply r, World.Item i, int cell, int count) {
        r.b(i.def.type).b(cell % COLUMNS).b(cell / COLUMNS).b(i.grade).s(String.valueOf(i.id))
                .s(i.def.code).s(i.def.name + (i.plus > 0 ? " +" + i.plus : "")).s(i.def.text)
                .s(i.def.code).b(0).b(count).s("").i(1).b(1).i(-1).b(1).b(1).b(1).b(1)
                .b(i.def.type == 1 ? 0 : 3).i(i.def.price);
    }

    /**
     * 1766 (1 and the name item info gave the item, or 0 and a role id), from the asker: 61766,
     * 0, the name, the kind, "", the rating: the attack the item adds with all that item info
     * shows of it (its base, enhancement, grade and gems; the asker's or an auction lot's item,
     * else a new one of the kind), or the attack of all a role wears.
     */
    Wire.Reply rating(World.Role asker, byte kind, String name) {
        int value = 0;
        if (kind == 1) {
            World.Item item = asker.bagItem(name);
            item = item != null ? item : world.market.item(name);
            World.ItemDef def = World.item(name);
            value = item != null ? item.power() : def == null ? 0 : def.attack;
        } else {
            World.Role role = name.matches("[0-9]+") ? world.roles.get(Integer.valueOf(name))
                    : null;
            for (World.Item i : role == null ? Collections.<World.Item>emptyList() : role.bag) {
                if (i.worn) {
                    value += i.power();
                }
            }
        }
        return new Wire.Reply(61766).b(0).s(name).b(kind).s("").i(value);
    }

    /** 1707 (0, bag tab): the bag sorted by item type and kind; 61702 lists the tab. */
    Wire.Reply sort(World.Role role, byte tab) {
        Collections.sort(role.bag, new Comparator<World.Item>() {
            @Override
            public int compare(World.Item a, World.Item b) {
                return a.def.type != b.def.type ? a.def.type - b.def.type
                        : a.def.number - b.def.number;
            }
        });
        return bag(role, (byte) 0, tab);
    }

    /**
     * 1709 (bag id, its tab, the tab to move it to): 61709, 0 and the text (the bag tab is asked
     * again), or 1 and the reason.
     */
    Wire.Reply move(World.Role role, String id, byte from, byte to) {
        World.Item item = role.bagItem(id);
        int there = 0;
        for (World.Item i : role.bag) {
            if (!i.worn && i.tab == to) {
                there++;
            }
        }
        String error = item == null || item.worn || item.tab != from ? "物品不存在"
                : to < 0 || to >= TABS || to == from ? "背包不存在"
                : there >= COLUMNS * ROWS ? "背包" + (to + 1) + "已满" : null;
        if (error != null) {
            return new Wire.Reply(61709).b(1).s(error);
        }
        item.tab = to;
        return new Wire.Reply(61709).b(0).s(item.def.name + "已移到背包" + (to + 1));
    }

    /**
     * 1714 (item code), sent for an item on the quick bar: 61713, the code, its cooldown slot and
     * seconds; goods here have no cooldown (-1, as the bag lists them).
     */
    Wire.Reply cooldown(String code) {
        return new Wire.Reply(61713).s(code).i(-1).i(0);
    }

    /**
     * 61703 (result, text, silver, ingots) for 1703: kind 0 buy (from the NPC shop for silver,
     * from the mall for ingots), 1 sell, 2 drop.
     */
    Wire.Reply trade(World.Role role, byte kind, String token, String what, int quantity) {
        String text;
        boolean ok = false;
        if (quantity <= 0) {
            text = "数量不正确";
        } else if (kind == 0 && MALL.equals(token)) {
            Goods g = goods(MALL_GOODS, what);
            if (g == null) {
                text = "商城没有这件物品";
            } else if (role.ingots < g.price * quantity) {
                text = "元宝不足";
            } else {
                role.ingots -= g.price * quantity;
                add(role, g.def, quantity);
                text = "购买了" + g.def.name + "×" + quantity;
                ok = true;
            }
        } else if (kind == 0) {
            World.ItemDef def = World.item(what);
            if (!SHOP.equals(token) || def == null) {
                text = "商店没有这件物品";
            } else if (role.silver < def.price * quantity) {
                text = "银币不足";
            } else {
                role.silver -= def.price * quantity;
                add(role, def, quantity);
                text = "购买了" + def.name + "×" + quantity;
                ok = true;
            }
        } else {
            World.Item item = role.bagItem(what);
            if (item == null || item.worn) {
                text = "物品不存在";
            } else if (item.count < quantity) {
                text = "物品数量不足";
            } else {
                item.count -= quantity;
                if (item.count == 0) {
                    role.bag.remove(item);
                }
                if (kind == 1) {
                    role.silver += item.def.price / 2 * quantity;
                    text = "出售了" + item.def.name + "×" + quantity;
                } else {
                    text = "丢弃了" + item.def.name + "×" + quantity;
                }
                ok = true;
            }
        }
        return new Wire.Reply(61703).b(ok ? 0 : 1).s(text).i(role.silver).i(role.ingots);
    }

    /** Puts items in the bag, stacking them unless they are equipment. */
    void add(World.Role role, World.ItemDef def, int quantity) {
        for (World.Item i : role.bag) {
            if (i.def == def && !i.worn && def.type != 0) {
                i.count += quantity;
                return;
            }
        }
        if (def.type == 0) {
            for (int k = 0; k < quantity; k++) {
                role.bag.add(new World.Item(world.nextItemId++, def, 1));
            }
        } else {
            role.bag.add(new World.Item(world.nextItemId++, def, quantity));
        }
    }

    /**
     * 1704 (item id, or the code the skill bar holds; 0; holder): a potion heals (61704 kind 1
     * with the new HP as attribute 6), equipment is worn or taken off (kind 0, "role id#body
     * parts", new attack as attribute 8).
     */
    Wire.Reply use(World.Role role, String id) {
        World.Item item = role.bagItem(id);
        for (World.Item i : role.bag) {
            // The skill bar names a potion by its code.
            if (item == null && i.def.code.equals(id) && !i.worn) {
                item = i;
            }
        }
        Wire.Reply r = new Wire.Reply(61704);
        if (item == null) {
            return r.b(1).s("物品不存在").b(0).s("").s("").i(0).i(0).b(0);
        }
        if (item.def.heal > 0) {
            if (role.hp <= 0) {
                return r.b(1).s("您已经死亡").b(0).s("").s("").i(0).i(0).b(0);
            }
            role.hp = Math.min(role.maxHp(), role.hp + item.def.heal);
            if (--item.count == 0) {
                role.bag.remove(item);
            }
            return r.b(0).s("使用了" + item.def.name).b(1).s("").s("").i(0).i(0).b(1).b(1).i(6)
                    .i(role.hp);
        }
        if (item.def.type == 0) {
            for (World.Item other : role.bag) {
                if (other != item && other.worn && other.def.type == item.def.type) {
                    other.worn = false;
                }
            }
            item.worn = !item.worn;
            return r.b(0).s(role.id + "#" + role.sprite()).b(0).s("").s("").i(0).i(0).b(1).b(1)
                    .i(8).i(role.attack());
        }
        return r.b(1).s("该物品不能使用").b(0).s("").s("").i(0).i(0).b(0);
    }

    /**
     * 1708 (bag item id or "", item code or number): 61708, the item as ItemInfoPanel shows it; a
     * bag item as it is now, else a new one of the kind.
     */
    Wire.Reply look(World.Role role, String id, String key) {
        World.Item item = role.bagItem(id);
        World.ItemDef def = World.item(key);
        if (item == null && def == null) {
            return Guild.prompt(1708, 1, "物品不存在");
        }
        return info(item != null ? item : new World.Item(0, def, 1));
    }

    /**
     * 61708, CharacterDetail of an item: kind, layout (0 equipment with attribute sections, 1
     * goods), 0, 0, its id (ItemInfoPanel asks its rating, 1766, by it; a new one of the kind:
     * the kind's number, which ExchangeScreen buys by), "", name, text, icon, 0, 0, grade,
     * enhancement, "", 0, 0, 0, 0, 0, 0, 0, level shown for goods, required level, slot (1
     * weapon), 0, 0, every race, 0, price, "", "", "", 0, 0, 0, base attributes (equipment: its
     * attack, what enhancement and grade add, the most a wash gives), no added ones, 0, "", "",
     * "", 0, 0, gem holes, then the inlaid gems (RankEntry: name, icon item/<code>_3.png,
     * attribute, what it adds).
     */
    static Wire.Reply info(World.Item item) {
        World.ItemDef def = item.def;
        boolean equip = def.type == 0;
        Wire.Reply r = new Wire.Reply(61708).b(def.type).b(equip ? 0 : 1).b(0).b(0)
                .s(String.valueOf(item.id > 0 ? item.id : def.number))
                .s("").s(def.name).s(def.text).s(def.code).b(0).b(0).b(item.grade).b(item.plus)
                .s("").b(0).i(0)
                .b(0).b(0).b(0).i(0).i(0).i(1).b(1).b(equip ? 1 : 0).i(0).i(0).b(1).b(1).b(1)
                .b(1).b(0).i(def.price).s("").s("").s("").i(0).b(0).i(0);
        if (equip) {
            r.b(1).b(0).b(Forge.ATTR_ATTACK).i(item.attack)
                    .i(item.plus * Forge.ATTACK_PER_PLUS + item.grade * Forge.ATTACK_PER_GRADE)
                    .i(def.attack / 2 + def.attack);
        } else {
            r.b(0);
        }
        r.b(0).i(0).s("").s("").s("").b(0).b(0).b(item.holes).b(item.gems.size());
        for (World.ItemDef gem : item.gems) {
            r.s(gem.name).s(gem.code).b(Forge.ATTR_ATTACK).i(gem.attack);
        }
        return r;
    }

    /**
     * 61701, the shop's goods: token, columns, rows, then an AppearanceInfo per item: 0, 0, code,
     * name, text, icon (item/<icon>.png), rarity 0, 0, the currency's kind (ShopPanel.itemType: 0
     * silver, whose amount the count box shows) and name, price, level, every race, level.
     */
    Wire.Reply shop(String token) {
        Wire.Reply r = new Wire.Reply(61701).s(token).b(COLUMNS).b(ROWS);
        if (!SHOP.equals(token)) {
            return r.b(0);
        }
        r.b(World.ITEMS.length);
        for (World.ItemDef d : World.ITEMS) {
            r.b(0).b(0).s(d.code).s(d.name).s(d.text).s(d.code).b(0).b(0).b(0).s("银币")
                    .i(d.price).i(1).b(1).b(1).b(1).b(1).i(1);
        }
        return r;
    }

    /** The goods of the list that sell the item (by code or number), or null. */
    private static Goods goods(Goods[] all, String key) {
        World.ItemDef def = World.item(key);
        for (Goods g : all) {
            if (g.def == def) {
                return g;
            }
        }
        return null;
    }

    /** The goods of one tab of the list. */
    private static List<Goods> tab(Goods[] all, int tab) {
        List<Goods> list = new ArrayList<Goods>();
        for (Goods g : all) {
            if (g.tab == tab) {
                list.add(g);
            }
        }
        return list;
    }

    /** The pages of per goods that the list fills, at least one. */
    private static int pages(List<Goods> list, int per) {
        return Math.max(1, (list.size() + per - 1) / per);
    }

    /** The goods on a page (from 1, kept within the pages) of per goods. */
    private static List<Goods> page(List<Goods> list, int page, int per) {
        int from = (Math.max(1, Math.min(page, pages(list, per))) - 1) * per;
        return list.subList(from, Math.min(from + per, list.size()));
    }

    /**
     * 2601 (tab, page, goods per page): 62601, 0, "", the mall's token (1703 buys with it), the
     * page's goods as NamedEntryInfo (code, icon, name, text, currency 1 ingots, price), the
     * page and the pages.
     */
    Wire.Reply mall(byte tab, byte page, byte per) {
        int size = Math.max(1, per);
        List<Goods> list = tab(MALL_GOODS, tab);
        List<Goods> shown = page(list, page, size);
        int pages = pages(list, size);
        Wire.Reply r = new Wire.Reply(62601).b(0).s("").s(MALL).b(shown.size());
        for (Goods g : shown) {
            r.s(g.def.code).s(g.def.code).s(g.def.name).s(g.def.text).b(1).i(g.price);
        }
        return r.b(Math.max(1, Math.min(page, pages))).b(pages);
    }

    /**
     * 1715 (token, tab, page, goods per page), sent by the shopkeeper's option and by
     * ExchangeScreen's tabs and pages: 61715, 0, "", the token, the shop type (2 honour), the
     * tab, the page's goods as CharacterPair (the item as CharacterDetail, the price, no second
     * item, 0), the page and the pages. An unknown shop is type 0, which the screen refuses.
     */
    Wire.Reply exchangeShop(String token, byte tab, byte page, byte per) {
        if (!EXCHANGE.equals(token)) {
            return new Wire.Reply(61715).b(1).s("商店不存在").s(token).b(0).b(tab).b(0).b(0).b(0);
        }
        int size = Math.max(1, per);
        List<Goods> list = tab(EXCHANGE_GOODS, tab);
        List<Goods> shown = page(list, page, size);
        int pages = pages(list, size);
        Wire.Reply r = new Wire.Reply(61715).b(0).s("").s(token).b(HONOUR_SHOP).b(tab)
                .b(shown.size());
        for (Goods g : shown) {
            r.raw(info(new World.Item(0, g.def, 1)).body()).i(g.price).b(0).i(0);
        }
        return r.b(Math.max(1, Math.min(page, pages))).b(pages);
    }

    /**
     * 1716 (token, item number, count): the goods for honour. 61716, 0, the text and the new
     * honour (YuanbaoUpdate: set attribute 27); or 2 and the reason.
     */
    Wire.Reply exchange(World.Role role, String token, int number, int quantity) {
        Goods g = EXCHANGE.equals(token) ? goods(EXCHANGE_GOODS, String.valueOf(number)) : null;
        String error = g == null ? "商店没有这件物品" : quantity <= 0 ? "数量不正确"
                : role.honour < g.price * quantity ? "荣誉不足" : null;
        if (error != null) {
            return new Wire.Reply(61716).b(2).s(error).b(0);
        }
        role.honour -= g.price * quantity;
        add(role, g.def, quantity);
        return new Wire.Reply(61716).b(0).s("兑换了" + g.def.name + "×" + quantity).b(1).b(1)
                .i(World.ATTR_HONOUR).i(role.honour);
    }
}
