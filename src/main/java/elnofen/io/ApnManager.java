/*
 * Reads and edits the device's APN table through the telephony carriers content provider, and
 * reports network and SIM operator state. In applyApn, matchesApn checks the preferred-APN row,
 * findApn scans all carrier rows and stores a hit in the apnId field, and selectApn makes that id
 * preferred. Because c, apnId and matchedId carry results between these calls, calls on one
 * instance must not overlap.
 */
package elnofen.io;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class ApnManager {

	final String[] apnName = { "cmnet", "uninet", "3gnet", "ctnet" };
	public final Uri carriersUri = Uri.parse("content://telephony/carriers");
	public final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	Cursor c;
	/**
	 * Written by findApn only on a match, so after a failed search it still holds the previous id.
	 */
	int apnId;
	String matchedId;

	/**
	 * Builds a row for type 0 to 3, the range getOperatorType returns for a recognised SIM, and
	 * reads back the new row's _id; returns 0 when the insert returns null or throws SQLException.
	 */
	int insertApn(Context context, int apnType) {
		int apnId = 0;
		Cursor c = null;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		switch(apnType) {
			case 0: // cmnet
				values.put("name", "CMNET");
				values.put("apn", apnName[0]);
				break;
			case 1: // uninet
				values.put("name", "UNNET");
				values.put("apn", apnName[1]);
				break;
			case 2: // 3gnet
				values.put("name", "3GNET");
				values.put("apn", apnName[2]);
				break;
			case 3: // ctnet
				values.put("name", "CTNET");
				values.put("apn", apnName[3]);
				values.put("proxy", "10.0.0.200");
				values.put("port", "80");
				break;
			default:
		}
		try {
			Uri newRow = resolver.insert(carriersUri, values);
			if(newRow != null) {
				c = resolver.query(newRow, null, null, null, null);
				c.moveToFirst();
				apnId = Integer.parseInt(c.getString(c.getColumnIndex("_id")));

			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
		if(c != null) {
			c.close();
		}
		return apnId;
	}

	/**
	 * Example: with preferred apn cmnet and a row 3gnet with _id 12, applyApn(ctx, "3gnet", false)
	 * finds 12 and selects it; if the preferred apn is already exactly 3gnet, nothing is written.
	 * Exceptions are printed and swallowed.
	 */
	public void applyApn(Context context, String apnName, boolean wait) {
		try {
			if(!matchesApn(context, apnName) && findApn(context, apnName)) {
				selectApn(context, apnId, wait);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 得到设备具体的网络状态
	 */
	public boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
				  .getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivity.getActiveNetworkInfo() != null) {
				return connectivity.getActiveNetworkInfo().isAvailable();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A non-null cursor from the follow-up query counts as success, whatever rows it holds; with
	 * wait set, the calling thread blocks for 6000 ms after the update.
	 */
	public boolean selectApn(Context context, int apnId, boolean wait) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", apnId);
		boolean apnSet = false;
		try {

			resolver.update(preferApnUri, values, null, null);
			Cursor cursor = resolver.query(preferApnUri, new String[] { "name", "apn" }, "_id="
				  + apnId, null, null);
			if(cursor != null) {
				apnSet = true;
				cursor.close();
				apnSet = true;
			} else {
				apnSet = false;
			}
			if(wait) {
				Thread.sleep(6000);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return apnSet;
	}

	/**
	 * Matches by substring, so "net" hits the first of cmnet, uninet and the rest in provider
	 * order; the cursor is closed on both exits.
	 */
	boolean findApn(Context context, String apnName) {
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(carriersUri, null, null, null, null);
		if(cursor != null) {
			while(cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("apn"));
				if(name.indexOf(apnName) != -1) {
					apnId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}

		return false;
	}

	/***
	 * 判断具体的运营商
	 */
	public int getOperatorType(Context context) {
		// Stays -1 for a null or unknown operator code or when the lookup throws; code 46001 also
		// needs network type 2 to give 1, or type 3 or 8 to give 2.
		int operatorType = -1;// 没有检测到或者其它运营商
		try {
			TelephonyManager iPhoneManager = (TelephonyManager) context
				  .getSystemService(Context.TELEPHONY_SERVICE);
			String simNumber = iPhoneManager.getSimOperator();
			int networkType = iPhoneManager.getNetworkType();
			if(simNumber != null) {
				if(simNumber.equalsIgnoreCase("46000") || simNumber.equalsIgnoreCase("46002")
					  || simNumber.equalsIgnoreCase("46007")) {
					operatorType = 0;// 移动
				} else if(simNumber.equalsIgnoreCase("46001")) {
					// G2,联通
					if(networkType == 2) {
						operatorType = 1;
					}
					// G3
					else if(networkType == 3 || networkType == 8) {
						operatorType = 2;
					}

				} else if(simNumber.equalsIgnoreCase("46003")) {
					operatorType = 3; // 电信
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return operatorType;
	}

	/**
	 * Uses exact equality, unlike findApn: preferred apn 3gnet with name "3g" fails here but
	 * matches there. A preferred URI with no row gives false.
	 */
	boolean matchesApn(Context context, String apnName) {

		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(preferApnUri, null, null, null, null);
		if(c.moveToFirst()) {

			if(c.getString(c.getColumnIndex("apn")).equals(apnName)) {
				matchedId = c.getString(c.getColumnIndex("_id"));
				c.close();
				return true;
			}
		}
		c.close();
		return false;
	}

	public boolean isWifi(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
				  .getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivity != null) {
				// With no active network this chain throws, and the catch turns that into false.
				if(connectivity.getActiveNetworkInfo().getTypeName().equalsIgnoreCase("wifi")) {
					{
						return true;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasNetwork(Context context) {
		try {
			if(isNetworkAvailable(context)) {
				isWifi(context);
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
