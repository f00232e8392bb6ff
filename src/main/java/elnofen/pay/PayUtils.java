/*
 * Helpers shared by the payment classes: progress and alert dialogs, stream reading, a shell
 * chmod, a logger with an empty body, and a parser that turns separator-joined key=value text into
 * a JSONObject. The pay handlers use parseToJson twice, first on ';' and then on '&', to reach the
 * order number inside a payment result.
 */
package elnofen.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import elnofen.main.resources.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PayUtils {

    /**
     * cancable sets indeterminate mode; the dialog is always made non-cancelable, so pressing back
     * does not close it and the caller must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context,
                                             CharSequence title, CharSequence message, boolean cancable, boolean back) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setIndeterminate(cancable);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    public static String readStream(InputStream inputStream) {
        // Joins all lines with no separator, so a\nb becomes ab; on an IOException it returns what
        // was read so far, and the stream is closed either way.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * @param activity
     * @param title    设定对话框标题
     * @param message  设定对话框显示消息
     * @param res      对话框图标
     */
    public static void showAlertDialog(Activity activity, String title,
                                       String message, int  res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(res);

        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means the Ensure button only closes the dialog.
        builder.setPositiveButton(R.string.Ensure, null);
        builder.show();
    }

    // 日志输出已关闭
    public static void log(String tag, String msg) {
    }

    public static void chmod(String permission, String path) {
        try {

            // Starts chmod as a child process and returns without waiting for it; only a failure
            // to start the process is caught and logged.
            String command = "chmod " + permission + " " + path;

            Runtime runtime = Runtime.getRuntime();

            runtime.exec(command);

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * 解析字符串，转换成JSONObject对象。
     *
     * @param split 参数间分割符
     * @return 解析后的键值对
     */
    public static JSONObject parseToJson(String encodeData, String split) {
        String[] dataArray;
        JSONObject result = new JSONObject();

        try {
            // split takes a regex; ';' and '&' match literally. Null input throws here and yields
            // an empty object.
            dataArray = encodeData.split(split);

            for (int i = 0; i < dataArray.length; i++) {
                String[] data = dataArray[i].split("=");

                // Keys on the text before the first '=' and keeps everything after it, so a=b=c
                // stores a -> b=c. A piece with no '=' makes substring throw, which stops the loop
                // but keeps the pairs already stored; a repeated key overwrites the earlier one.
                result.put(data[0],
                        dataArray[i].substring(data[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
