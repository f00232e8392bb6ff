/*
 * Stand-in for the pay order gateway (http://pay.example/gateway/alipayjava_feed.do, a billing
 * service; not the real one, see ServiceStandIns). The game posts an order form there
 * (PayManager/PayManagerDouble.requestOrder) and expects "result=1&msg=..&info=<order>" to go on
 * paying. This stand-in issues no order: a complete form gets "result=0&msg=充值暂未开放"
 * (recharge is not open yet), an incomplete one "result=0&msg=订单参数不全" (order incomplete).
 */
package elnofen.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class OrderGateway implements HttpHandler {

    static final String PATH = "/gateway/alipayjava_feed.do";

    /** The fields of the order form the game posts. */
    static final String[] FIELDS = { "mid", "gid", "sid", "uif", "utp", "uip", "eif", "amount",
            "timestamp", "verstring", "subject", "body" };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                ServiceStandIns.reply(exchange, 405, "text/plain; charset=UTF-8", new byte[0]);
                return;
            }
            Map<String, String> form = ServiceStandIns.parseForm(ServiceStandIns.readBody(exchange));
            String message = "充值暂未开放";
            for (String field : FIELDS) {
                String value = form.get(field);
                if (value == null || value.length() == 0) {
                    message = "订单参数不全";
                    break;
                }
            }
            ServiceStandIns.reply(exchange, 200, "text/plain; charset=UTF-8",
                    ("result=0&msg=" + message).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }
}
