/*
 * Stand-in for the game's game server (not the real server): the bag (1702 -> 61702, use or
 * wear 1704 -> 61704, buy, sell and drop 1703 -> 61703), the NPC shop (1701 -> 61701) and
 * talking to an NPC (2505 -> 61306 options, each carrying the request it sends; 1411 -> 61411).
 */
package elnofen.stub.server;

import java.io.IOException;

final class Items {

    static final String SHOP = "shop1";
    /** Bag grid (ItemPanel): 6 columns, 5 rows. */
    static final int COLUMNS = 6;
    static final int ROWS = 5;
    /** How close (pixels) a role must stand to talk to an NPC. */
    static final int TALK_RANGE = 160;

    private final World world;

    Items(World world) {
        this.world = world;
    }

    /**
     * 61702: list 0 the bag, list 2 the worn items; columns and rows unlocked; then a PetInfo per
     * stack: type, column, row, rarity, id, code, name, text, icon (item/<icon>_1.png), 0, count,
     * "", level, required level, no cooldown (-1), usable by every race, 3 when it can be used,
     * price.
     */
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
            r.b(i.def.type).b(cell % COLUMNS).b(cell / COLUMNS).b(0).s(String.valueOf(i.id))
                    .s(i.def.code).s(i.def.name).s(i.def.text).s(i.def.code).b(0).b(i.count)
                    .s("").i(1).b(1).i(-1).b(1).b(1).b(1).b(1).b(i.def.heal > 0 ? 3 : 0)
                    .i(i.def.price);
            cell++;
        }
        return r;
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
     * 1704 (item id, 0, holder): a potion heals (61704 kind 1 with the new HP as attribute 6),
     * equipment is worn or taken off (kind 0, "role id#body parts", new attack as attribute 8).
     */
    Wire.Reply use(World.Role role, String id) {
        World.Item item = role.bagItem(id);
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

    /**
     * 2505 (NPC id): 61306 with the NPC's options. Each ProgramRecord is kind 0 (chosen options
     * are sent back as they are), title, "", no parameters, then the full request frame the
     * client sends when the option is picked (DialogController.sendIdFromList), no goods.
     */
    Wire.Reply talk(World.Role role, String npcId) throws IOException {
        World.Npc npc = npcNear(role, npcId);
        if (npc == null) {
            return new Wire.Reply(60004).i(2505).b(1).b(0).s("距离太远");
        }
        Wire.Reply r = new Wire.Reply(61306).b(2);
        option(r, "商店", new Wire.Reply(1701).s(SHOP).b(0));
        option(r, "交谈", new Wire.Reply(1411).s("1").s("talk").s(npcId).i(0));
        return r;
    }

    private static void option(Wire.Reply r, String title, Wire.Reply request)
            throws IOException {
        byte[] frame = request.frame("", 0);
        r.b(0).s(title).s("").s("").i(frame.length).raw(frame).b(0);
    }

    /**
     * 1411 (kind, key, NPC id, 0): 61411, what the NPC says: 0, 0, its name, its words, no
     * tasks, changes, titles or pairs, "", "".
     */
    Wire.Reply words(World.Role role, String npcId) {
        World.Npc npc = npcNear(role, npcId);
        if (npc == null) {
            return new Wire.Reply(60004).i(1411).b(1).b(0).s("距离太远");
        }
        String text = role.level < 3 ? "野外有野狼出没," + role.name + "要多加小心。"
                : role.name + ",你已经能独当一面了。";
        return new Wire.Reply(61411).b(0).b(0).s(npc.name).s(text).b(0).b(0).b(0).b(0).s("")
                .s("");
    }

    private World.Npc npcNear(World.Role role, String npcId) {
        for (World.Npc n : world.maps.get(role.mapId).npcs) {
            long dx = n.x - role.x;
            long dy = n.y - role.y;
            if (n.kind == 0 && String.valueOf(n.id).equals(npcId)
                    && dx * dx + dy * dy <= (long) TALK_RANGE * TALK_RANGE) {
                return n;
            }
        }
        return null;
    }
}
