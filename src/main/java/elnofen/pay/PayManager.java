/*
 * Runs one payment. pay stores the charge item and current activity in static fields, checks the
 * payment plugin through UpdateChecker, and calls requestOrder, which builds an MD5-signed
 * parameter string, posts it to the order gateway and decodes the info field of the reply. That
 * info goes to a new SecurePayer along with this manager's PayHandler and code 1, and PayHandler
 * later reads currentOrder and gameActivity, so both must be set before the result arrives. Any
 * exception along the way ends in a short toast with its message.
 */
package elnofen.pay;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import elnofen.core.DebugLog;
import elnofen.main.resources.NetGameActivity;
import elnofen.data2.LoginManager;
import elnofen.dialog.ChargeItem;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayManager {

    public static final String mid = "YOUR_MERCHANT_ID";// 商户id
    public static final String gid = "1";// 游戏id
    public static final String sid = "1";// 区id
    public static final String utp = "1";// 用户类型
    public static final String merchantKey = "YOUR_MERCHANT_KEY";// 商户key

    public static final String charset = "UTF-8";

    /**
     * Tag PayHandler passes to PayUtils.log with the raw payment result.
     */
    static String logTag = "elnofen.alipay";

    /**
     * Fourteen digits, year through second with no separators; one formatted value goes into both
     * the signed and the posted string.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(// 时间格式
            "yyyyMMddHHmmss");

    // 单例由 PayManagerDouble 提供
    public static PayManagerDouble instance;

    /**
     * Lazily creates the shared PayManagerDouble on the first call and returns that same object
     * afterwards.
     */
    public static PayManagerDouble getInstance() {
        if (instance == null) {
            instance = new PayManagerDouble();
        }
        return instance;
    }

    public static NetGameActivity gameActivity;
    /**
     * Holds the dialog shown while a payment is in flight; dismissProgress closes it and resets it
     * to null.
     */
    public ProgressDialog progressDialog = null;

    // 接收安全支付的结果
    public Handler handler = new PayHandler(this);

    /**
     * Splits a=1&b=2 style text into a map without URL-decoding. Pieces that don't split into
     * exactly two parts are dropped, so a=1&b&c=2=3&d= gives only {a=1}. A repeated key keeps its
     * last value, and null or empty input gives an empty map.
     */
    public static Map parseQuery(String query) {
        Map ret = new HashMap();

        if (query == null || query.length() == 0) {
            return ret;
        }

        query = query.trim();
        String[] kvList = query.split("&");

        for (String k : kvList) {
            String[] kv = k.split("=");
            if (kv.length == 2) {
                ret.put(kv[0], kv[1]);
            }
        }

        return ret;
    }

    public static ChargeItem currentOrder;

    /**
     * fee must be a whole-number string: 10 works, but 6.5 makes parseInt throw, which pay shows
     * as a toast. Throws when the reply is null or its result field is not 1, using the server's
     * msg as the message.
     */
    public String requestOrder(String subject, String body, String fee)
            throws Exception {
        // 解析价格
        int feeNum = Integer.parseInt(fee);

        String userif = LoginManager.getInstance().userNameValue;

        // Taken once so the signed and the posted timestamp are identical.
        String timestamp = timestampFormat.format(new Date());

        StringBuilder tosign = new StringBuilder();

        // Field order and the raw, unencoded values here fix the MD5 input; merchantkey goes into
        // the hash but never into the posted data.
        tosign.append("mid=").append(mid).append("&");
        tosign.append("gid=").append(gid);
        tosign.append("&").append(PayConstants.sidKey + "=").append(sid);
        tosign.append("&").append("uif=").append(mid);

        tosign.append("&").append("utp=").append(utp);
        tosign.append("&").append("uip=").append("192.168.1.187");
        tosign.append("&").append("eif=").append(userif);
        // An int amount, so fee 10 appears as amount=10 in both strings.
        tosign.append("&").append("amount=").append(feeNum);
        tosign.append("&").append("timestamp=")
                .append(timestamp);
        tosign.append("&").append("merchantkey=")
                .append(merchantKey);

        // HashUtils already yields lowercase hex; the call keeps the verstring lowercase.
        String verstring = HashUtils.md5(tosign.toString()).toLowerCase();

        // 准备请求服务器的数据
        StringBuilder requestDataBuilder = new StringBuilder();
        // Repeats the signed fields in the same order but URL-encodes uif and eif, puts verstring
        // in place of merchantkey, and adds subject and body, which are not part of the signature.
        requestDataBuilder.append("mid=").append(mid)
                .append("&");
        requestDataBuilder.append("gid=").append(gid);
        requestDataBuilder.append("&").append(PayConstants.sidKey + "=")
                .append(sid);
        requestDataBuilder.append("&").append("uif=")
                .append(URLEncoder.encode(mid, charset));
        requestDataBuilder.append("&").append("utp=")
                .append(utp);
        requestDataBuilder.append("&").append("uip=")
                .append("192.168.1.187");
        requestDataBuilder.append("&").append("eif=")
                .append(URLEncoder.encode(userif, charset));
        requestDataBuilder.append("&").append("amount=")
                .append(feeNum);
        requestDataBuilder.append("&").append("timestamp=")
                .append(timestamp);
        requestDataBuilder.append("&").append("verstring=")
                .append(verstring);
        requestDataBuilder.append("&").append("subject=")
                .append(URLEncoder.encode(subject, charset));
        requestDataBuilder.append("&").append("body=")
                .append(URLEncoder.encode(body, charset));

        String requestData = requestDataBuilder.toString();

        HttpRequester task = new HttpRequester(gameActivity);

        DebugLog.logMessage(requestData);

        String response = task.post(requestData, "http://pay.example/gateway/alipayjava_feed.do");

        DebugLog.logMessage(response);

        // A null reply from post is treated as a failed order request.
        if (response == null) {

            throw new Exception("获取订单信息失败！");

        }

        // 对返回的response进行解析
        Map output = parseQuery(response);

        // The reply is read as key=value pairs, e.g. result=1&info=... passes and
        // result=0&msg=busy throws with busy.
        String resultCode = (String) output.get("result");
        String message = (String) output.get("msg");

        // 如果返回响应码不是1表明请求错误
        if (!"1".equals(resultCode)) {

            throw new Exception(message);

        }

        // 对服务端返回的信息进行解码
        return URLDecoder.decode((String) output.get("info"), charset);
    }

    /**
     * Statics are set first because PayHandler reads them when the result comes back; if
     * isAvailable returns false, pay does nothing more.
     */
    public void pay(final ChargeItem chargeItem) {

        String subject = chargeItem.getDetail();// 物品小类别
        String body = chargeItem.getAmount();// 物品数量
        String fee = chargeItem.getFee();// 物品价格
        currentOrder = chargeItem;
        gameActivity = NetGameActivity.instance;
        // 此处用于支付插件版本升级
        UpdateChecker checker = new UpdateChecker(gameActivity);
        if (checker.isAvailable()) {
            try {
                String info = requestOrder(subject, body, fee);
                SecurePayer payer = new SecurePayer();
                // 客户端已经接受到服务端返回字符串，可以发送到支付服务端，请求支付
                boolean rs;
                // A fresh SecurePayer is not busy, so rs is true unless pay throws, for example
                // when no service answers its intent and get(0) fails.
                rs = payer.pay(info, handler, 1,
                        gameActivity);
                // 开启进度条
                if (rs) {
                    // Any earlier dialog is closed first so only one progress dialog is
                    // referenced.
                    dismissProgress();
                    progressDialog = PayUtils.showProgressDialog(gameActivity,
                            null, "正在支付", false, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Shows the exception message, such as the server's msg from requestOrder.
                Toast.makeText(gameActivity, ex.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * 关闭进度条
     */
    void dismissProgress() {
        // Resets the field after dismissing, so repeated calls do nothing; a dismiss error is only
        // logged.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
