/*
 * Stand-in for the game's game server (not the real server): the bag (1702 -> 61702, sorting
 * 1707 -> 61702, use or wear 1704 -> 61704, buy, sell and drop 1703 -> 61703), the NPC shop
 * (1701 -> 61701), item information (1708 -> 61708) and equipment ratings (1766 -> 61766).
 */
package elnofen.stub.server;

import java.util.Collections;
import java.util.Comparator;

final class Items {

    static final String SHOP = "shop1";
    /** Bag grid (ItemPanel): 6 columns, 5 rows. */
    static final int COLUMNS = 6;
    static final int ROWS = 5;

    private final World world;

    Items(World world) {
        this.world = world;
    }

    /** 61702: list 0 the bag, list 2 the worn items; columns and rows unlocked; the stacks. */
    Wire.Reply bag(World.Role role, byte list) {
        Wire.Reply r = new Wire.Reply(61702).b(list);
        int n = 0;
        for (World.Item i : role.bag) {
            if (i.worn == (list == 2)) {
                n++;
            }
        }
        r.b(n).b(COLUMNS).b(ROWS);
        int cell = 0;
        for (World.Item i : role.bag) {
            if (i.worn != (list == 2)) {
                continue;
            }
            record(r, i, cell++, i.count);
        }
        return r;
    }

    /**
     * PetInfo, a stack as the bag, the trade panel and the enhance view list it: type, column,
     * row, rarity, id, code, name (with its enhancement), text, icon (item/<icon>_1.png), 0,
     * count, "", level, required level, no cooldown (-1), usable by every race, 3 for goods that
     * cannot be used (ItemPanel offers no "use" then), price.
     */
    static void record(Wire.Reply r, World.Item i, int cell, int count) {
        r.b(i.def.type).b(cell % COLUMNS).b(cell / COLUMNS).b(0).s(String.valueOf(i.id))
                .s(i.def.code).s(i.def.name + (i.plus > 0 ? " +" + i.plus : "")).s(i.def.text)
                .s(i.def.code).b(0).b(count).s("").i(1).b(1).i(-1).b(1).b(1).b(1).b(1)
                .b(i.def.type == 1 ? 0 : 3).i(i.def.price);
    }

    /**
     * 1766 (1 and an item code, or 0 and a role id): 61766, 0, the name, the kind, "", the
     * rating: an item's attack, or the attack of all a role wears.
     */
    Wire.Reply rating(byte kind, String name) {
        int value = 0;
        if (kind == 1) {
            World.ItemDef def = World.item(name);
            value = def == null ? 0 : def.attack;
        } else {
            World.Role role = name.matches("[0-9]+") ? world.roles.get(Integer.valueOf(name))
                    : null;
            for (World.Item i : role == null ? Collections.<World.Item>emptyList() : role.bag) {
                if (i.worn) {
                    value += i.def.attack + i.plus * Forge.ATTACK_PER_PLUS;
                }
            }
        }
        return new Wire.Reply(61766).b(0).s(name).b(kind).s("").i(value);
    }

    /** 1707: the bag sorted by item type and kind; 61702 lists it. */
    Wire.Reply sort(World.Role role) {
        Collections.sort(role.bag, new Comparator<World.Item>() {
            @Override
            public int compare(World.Item a, World.Item b) {
                return a.def.type != b.def.type ? a.def.type - b.def.type
                        : a.def.number - b.def.number;
            }
        });
        return bag(role, (byte) 0);
    }

    /** 61703 (result, text, silver, ingots) for 1703: kind 0 buy, 1 sell, 2 drop. */
    Wire.Reply trade(World.Role role, byte kind, String token, String what, int quantity) {
        String text;
        boolean ok = false;
        if (quantity <= 0) {
            text = "数量不正确";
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
     * 1708 (bag item id or "", item code or number): 61708, the item as ItemInfoPanel shows it;
     * a bag item with its enhancement.
     */
    Wire.Reply look(World.Role role, String id, String key) {
        World.Item item = role.bagItem(id);
        World.ItemDef def = item != null ? item.def : World.item(key);
        if (def == null) {
            return new Wire.Reply(60004).i(1708).b(1).b(0).s("物品不存在");
        }
        return info(def, item == null ? 0 : item.plus);
    }

    /**
     * 61708, CharacterDetail of an item: kind, layout (0 equipment with attribute sections, 1
     * goods), 0, 0, code, "", name, text, icon, 0, 0, grade, enhancement, "", 0, 0, 0, 0, 0, 0,
     * 0, level shown for goods, required level, slot (1 weapon), 0, 0, every race, 0, price,
     * "", "", "", 0, 0, 0, base attributes (attack for equipment), no added ones, 0, "", "", "",
     * 0, 0, no gem holes, no gems.
     */
    static Wire.Reply info(World.ItemDef def, int plus) {
        boolean equip = def.type == 0;
        Wire.Reply r = new Wire.Reply(61708).b(def.type).b(equip ? 0 : 1).b(0).b(0).s(def.code)
                .s("").s(def.name).s(def.text).s(def.code).b(0).b(0).b(0).b(plus).s("").b(0).i(0)
                .b(0).b(0).b(0).i(0).i(0).i(1).b(1).b(equip ? 1 : 0).i(0).i(0).b(1).b(1).b(1)
                .b(1).b(0).i(def.price).s("").s("").s("").i(0).b(0).i(0);
        if (equip) {
            r.b(1).b(0).b(8).i(def.attack).i(plus * Forge.ATTACK_PER_PLUS)
                    .i(def.attack + Forge.MAX_PLUS * Forge.ATTACK_PER_PLUS);
        } else {
            r.b(0);
        }
        return r.b(0).i(0).s("").s("").s("").b(0).b(0).b(0).b(0);
    }

    /**
     * 61701, the shop's goods: token, columns, rows, then an AppearanceInfo per item: 0, 0, code,
     * name, text, icon (item/<icon>.png), rarity 0, 0, type, currency, price, level, every race,
     * level.
     */
    Wire.Reply shop(String token) {
        Wire.Reply r = new Wire.Reply(61701).s(token).b(COLUMNS).b(ROWS);
        if (!SHOP.equals(token)) {
            return r.b(0);
        }
        r.b(World.ITEMS.length);
        for (World.ItemDef d : World.ITEMS) {
            r.b(0).b(0).s(d.code).s(d.name).s(d.text).s(d.code).b(0).b(0).b(d.type).s("银币")
                    .i(d.price).i(1).b(1).b(1).b(1).b(1).i(1);
        }
        return r;
    }
}
