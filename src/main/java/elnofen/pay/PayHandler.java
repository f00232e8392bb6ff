/*
 * Main-thread receiver for the secure payment result of PayManager. For code 1 it closes the
 * progress dialog, logs the raw result, extracts out_trade_no, and reports the current order's
 * channel, item id, fee and that order id through TaskRequests with the fixed status 0000. Parse
 * failures show the raw result in an alert, and any other error is only logged.
 */
package elnofen.pay;

import android.os.Handler;
import android.os.Message;

import elnofen.core.DebugLog;
import elnofen.main.resources.R;
import elnofen.data2.TaskRequests;

import org.json.JSONObject;

/**
 * 监听安全支付
 */
class PayHandler extends Handler {
    final PayManager payMgr;

    PayHandler(PayManager mgr) {
        payMgr = mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String strRet = (String) msg.obj;

            switch (msg.what) {
                case 1: {
                    // Runs before parsing so the progress dialog closes whatever the result holds.
                    payMgr.dismissProgress();
                    PayUtils.log(PayManager.logTag, strRet);
                    try {
                        // 解析返回来的数据，获取订单号
                        JSONObject res = PayUtils.parseToJson(strRet,
                                ";");
                        // The result text is first split on ';' into key=value pieces; result
                        // holds the signed payment text.
                        String jsonStr = res
                                .getString("result");
                        // Strips one wrapping character at each end, e.g. {x=1&out_trade_no="7"}
                        // becomes x=1&out_trade_no="7"; fewer than two characters throws.
                        String signResultStr = jsonStr.substring(1,
                                jsonStr.length() - 1);
                        JSONObject jsonObject1 = PayUtils.parseToJson(
                                signResultStr, PayConstants.paramSeparator);
                        // Removes quotes, so "7" becomes 7; an absent key makes getString throw.
                        String orderId = (jsonObject1
                                .getString("out_trade_no"))
                                .replace("\"", "");// 获取订单号
                        // 充值完成请求后台获取绑定
                        TaskRequests.getInstance().sendTask(
                                PayManager.currentOrder.getChannel(),
                                PayManager.currentOrder.getItemId(), PayManager.currentOrder.getFee(),
                                orderId, "0000");
                        // Reaching here means the order id was sent to the backend together with
                        // the stored currentOrder fields.
                        DebugLog.logMessage("orderId-->" + orderId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure above lands here, including a null currentOrder or a missing
                        // key, and the user sees the unparsed result text.
                        PayUtils.showAlertDialog(PayManager.gameActivity, "提示", strRet,
                                R.drawable.infoicon);
                    }
                    break;
                }
                default:
                    break;
            }
            // The outer catch covers failures outside the inner try, such as obj not being a
            // String.
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
