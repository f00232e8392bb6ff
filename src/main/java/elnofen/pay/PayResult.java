/*
 * Decides from a payment response string whether it succeeded and is signed with RSA.
 * PayUtils.parseToJson splits the response with ';', and the result value, stripped of its first
 * and last characters, is parsed again with '&'. isVerified returns true only when success equals
 * "true", ignoring case, and sign_type is RSA.
 */
package elnofen.pay;

import org.json.JSONObject;

public class PayResult {
	// 签名类型
	public final static int SIGN_ERROR = 0;
	public final static int SIGN_NONE = 1;
	public final static int SIGN_RSA = 2;
	String response;

	PayResult(String pResponse) {
		response = pResponse;
	}

	String parseSuccess() {
		String strSuccess=null;
		
		JSONObject resultJson = null;
		try {
			resultJson = PayUtils.parseToJson(response, ";");
			String json = resultJson.getString("result");
			String subStr1 = json.substring(1, json.length() - 1);
			resultJson = PayUtils.parseToJson(subStr1, "&");
			strSuccess = resultJson.getString("success");
			strSuccess = strSuccess.replace("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return strSuccess;
	}

	int parseSignType() {
		String strSignType;
		String strSign;
		int nSignType = SIGN_NONE;
		JSONObject resultJson = null;
		try {
			resultJson = PayUtils.parseToJson(response, ";");
			String json = resultJson.getString("result");
			String subStr1 = json.substring(1, json.length() - 1);
			// If "&sign_type=" is absent, indexOf gives -1, so substring throws and the method
			// returns SIGN_ERROR; a missing sign key fails the same way.
			String subStr2 = subStr1.substring(0, subStr1.indexOf("&sign_type="));
			resultJson = PayUtils.parseToJson(subStr1, "&");
			strSignType = resultJson.getString("sign_type");
			strSign = resultJson.getString("sign");
			strSignType = strSignType.replace("\"", "");
			strSign = strSign.replace("\"", "");
			if(strSignType.equalsIgnoreCase("RSA")){
				nSignType = SIGN_RSA;
			}
		} catch (Exception e) {
			nSignType = 0;
			e.printStackTrace();
		} 
		return nSignType;
	}

	boolean isVerified() {
		String strSuccess = parseSuccess();
		if (!"true".equalsIgnoreCase(strSuccess)) {
			return false;
		}
		if (parseSignType() == SIGN_RSA) {
			return true;
		}
		return false;
	}

}
