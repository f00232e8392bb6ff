/*
 * Stand-in for the game's game server (not the real server): trade between two players. Asking
 * 1751 -> 61751 (and 61752 to the other), the answer 1753 -> 61753 to both (the trade panels
 * open), an offer 1755 (the other sees it in 61755), confirming 1756 -> 61756 (the goods change
 * hands once both confirmed), unlocking 1757 (1) and cancelling 1757 (0) -> 61757 to the other.
 */
package elnofen.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Trade {

    /** A trade: the two roles, what each offers (bag item -> count), and who confirmed. */
    static final class Deal {
        final World.Role a;
        final World.Role b;
        boolean open;
        final Map<World.Role, Map<World.Item, Integer>> offers =
                new LinkedHashMap<World.Role, Map<World.Item, Integer>>();
        final Map<World.Role, Boolean> confirmed = new LinkedHashMap<World.Role, Boolean>();

        Deal(World.Role a, World.Role b) {
            this.a = a;
            this.b = b;
        }

        World.Role other(World.Role role) {
            return role == a ? b : a;
        }
    }

    private final World world;

    Trade(World world) {
        this.world = world;
    }

    /** 1751 (role id): asks the other player to trade; it gets 61752 (the asker's id). */
    Wire.Reply ask(World.Role role, int id) {
        if (role.deal != null && !role.deal.open && role.deal.a == role) {
            // An earlier request that was never answered gives way to the new one.
            end(role.deal);
        }
        GameSession other = world.online.get(id);
        String error = other == null ? "对方不在线" : other.role == role ? "不能和自己交易"
                : !other.role.mapId.equals(role.mapId) ? "对方不在附近"
                : role.deal != null ? "您正在交易中" : other.role.deal != null ? "对方正在交易中" : null;
        if (error != null) {
            return Guild.prompt(1751, 1, error);
        }
        role.deal = new Deal(role, other.role);
        other.role.deal = role.deal;
        other.send(new Wire.Reply(61752).i(role.id));
        return new Wire.Reply(61751).b(0);
    }

    /** 1753 (asker's id, 0 yes or 1 no): both get 61753 (0 and the other's id), or the asker 1. */
    Wire.Reply answer(World.Role role, int id, byte no) {
        Deal d = role.deal;
        GameSession asker = world.online.get(id);
        if (d == null || d.open || d.b != role || d.a.id != id || asker == null) {
            return new Wire.Reply(61753).b(1).i(id).s("交易已取消");
        }
        if (no != 0) {
            end(d);
            asker.send(new Wire.Reply(61753).b(1).i(role.id).s(role.name + "拒绝了交易"));
            return null;
        }
        d.open = true;
        asker.send(new Wire.Reply(61753).b(0).i(role.id).s(""));
        return new Wire.Reply(61753).b(0).i(id).s("");
    }

    private void end(Deal d) {
        d.a.deal = null;
        d.b.deal = null;
    }

    /**
     * 1755 (0, "bag id,count;..."): locks the role's offer; the other sees the goods (61755: 0, 0,
     * the items as the bag lists them). The role is answered by 60004 kind 0, which the open
     * trade panel takes silently, or kind 1 and the reason.
     */
    Wire.Reply offer(World.Role role, String text) {
        Deal d = role.deal;
        if (d == null || !d.open) {
            return Guild.prompt(1755, 1, "交易已取消");
        }
        Map<World.Item, Integer> goods = new LinkedHashMap<World.Item, Integer>();
        for (String part : text.split(";")) {
            String[] f = part.split(",");
            if (f.length != 2) {
                continue;
            }
            World.Item item = role.bagItem(f[0]);
            int count = Integer.parseInt(f[1]);
            Integer before = goods.get(item);
            int total = (before == null ? 0 : before) + count;
            if (item == null || item.worn || count <= 0 || total > item.count) {
                return Guild.prompt(1755, 1, "物品不存在");
            }
            goods.put(item, total);
        }
        d.offers.put(role, goods);
        d.confirmed.clear();
        Wire.Reply shown = new Wire.Reply(61755).b(0).i(0).b(goods.size());
        int cell = 0;
        for (Map.Entry<World.Item, Integer> e : goods.entrySet()) {
            Items.record(shown, e.getKey(), cell++, e.getValue());
        }
        world.online.get(d.other(role).id).send(shown);
        return Guild.prompt(1755, 0, "已锁定");
    }

    /**
     * 1756: the role confirms (61756, 0). Once both locked and confirmed, the goods change hands
     * and both get 61756 (2), or 3 when an offer is gone, 1 when a bag is full. Before both
     * offers are locked the role is told to wait (60004).
     */
    Wire.Reply confirm(World.Role role) {
        Deal d = role.deal;
        if (d == null || !d.open) {
            return new Wire.Reply(61756).b(3);
        }
        if (d.offers.size() < 2) {
            return Guild.prompt(1756, 1, "双方锁定物品后才能确认交易");
        }
        d.confirmed.put(role, true);
        if (d.confirmed.size() < 2) {
            return new Wire.Reply(61756).b(0);
        }
        GameSession other = world.online.get(d.other(role).id);
        int result = exchange(d);
        if (result != 1) {
            end(d);
        } else {
            d.confirmed.clear();
        }
        other.send(new Wire.Reply(61756).b(result));
        return new Wire.Reply(61756).b(result);
    }

    private int exchange(Deal d) {
        for (World.Role r : d.offers.keySet()) {
            for (Map.Entry<World.Item, Integer> e : d.offers.get(r).entrySet()) {
                if (!r.bag.contains(e.getKey()) || e.getKey().count < e.getValue()) {
                    return 3;
                }
            }
            if (d.other(r).bag.size() + d.offers.get(r).size() > Items.COLUMNS * Items.ROWS) {
                return 1;
            }
        }
        for (World.Role r : d.offers.keySet()) {
            for (Map.Entry<World.Item, Integer> e : d.offers.get(r).entrySet()) {
                World.Item item = e.getKey();
                item.count -= e.getValue();
                if (item.count == 0) {
                    r.bag.remove(item);
                }
                d.other(r).bag.add(item.copy(world.nextItemId++, e.getValue()));
            }
        }
        return 2;
    }

    /**
     * 1757 (0 cancel, 1 unlock): cancelling ends the trade and closes the other's panel (61757,
     * 0); unlocking takes back the role's offer and the other's confirmation (61757, 1).
     */
    void close(World.Role role, byte mode) {
        Deal d = role.deal;
        if (d == null) {
            return;
        }
        GameSession other = world.online.get(d.other(role).id);
        if (mode == 0 || !d.open) {
            end(d);
        } else {
            d.offers.remove(role);
            d.confirmed.clear();
        }
        if (other != null) {
            other.send(new Wire.Reply(61757).b(mode == 0 ? 0 : 1));
        }
    }

    /** The role left the world: its trade ends. */
    void left(World.Role role) {
        close(role, (byte) 0);
    }
}
