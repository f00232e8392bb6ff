/*
 * Stand-in for the Alipay web cashier page (http://203.0.113.10:8080/paycenter/lxAliPayTrade, a
 * billing service; not the real one, see ServiceStandIns) that AlipayActivity opens in a WebView
 * with the order in the query (depositType, userName, roleId, totalFee, ...). It takes no payment:
 * the page repeats the order and says that recharge is not available.
 */
package elnofen.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class CashierPage implements HttpHandler {

    static final String PATH = "/paycenter/lxAliPayTrade";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> order =
                    ServiceStandIns.parseForm(exchange.getRequestURI().getRawQuery());
            StringBuilder page = new StringBuilder();
            page.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>充值</title>")
                    .append("</head><body><h2>充值暂未开放</h2><p>本次充值未进行，没有扣款。</p>");
            page.append("<p>账号：").append(escape(order.get("userName")))
                    .append("<br>金额：").append(escape(order.get("totalFee")))
                    .append("</p></body></html>");
            ServiceStandIns.reply(exchange, 200, "text/html; charset=UTF-8",
                    page.toString().getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
