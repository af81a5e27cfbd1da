/*
 * Forwards messages to SAContactB1SecLog under one fixed tag, but only when the
 * persist.log.seclevel system property read at class load equals "1". It also keeps key-based
 * stopwatches in a shared map. The first call with a key stores the current time, and the next
 * call with that key computes the elapsed time and removes the key, so calls must come in
 * start/stop pairs. Call-stack and Cursor dumps go to the info log.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.database.Cursor;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB1SecLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.util.HashMap;

public class DebugLog {

	/**
	 * Evaluated once at class initialization, so later changes to the property are not seen.
	 */
	public static boolean isActivateDebugLog = "1"
			.equals(SystemPropertyFactory.getAndroidSystemProperty().get("persist.log.seclevel"));
	private static String TAG = "SAContactDebugLog";

	public static void init(){
		mHashMap = new HashMap<String, Long>();
	}

	public static void i(String data) {
		if (isActivateDebugLog) {
			SAContactB1SecLog.i(TAG, data);
		}

	}

	public static void d(String data) {
		if (isActivateDebugLog) {
			SAContactB1SecLog.d(TAG, data);
		}

	}

	public static void e(String data) {
		if (isActivateDebugLog) {
			SAContactB1SecLog.d(TAG, data);
		}

	}
	public static void v(String data) {
		if (isActivateDebugLog) {
			SAContactB1SecLog.v(TAG, data);
		}

	}

	/**
	 * Start times by key, shared by the two-argument d and i and by time, so one key pairs calls
	 * across all three.
	 */
	private static HashMap<String, Long> mHashMap = new HashMap<String, Long>();

	/**
	 * Returns 0 when starting. A start at 1000 ms and a stop at 1250 ms with key "load" logs "load
	 * <data> / 250 ms Elapsed." and returns 250.
	 */
	public static long d(String data, String hashCodeString) {
		long diff=0;
		if(mHashMap.containsKey(hashCodeString)){
			diff = System.currentTimeMillis()-mHashMap.get(hashCodeString);
			data =hashCodeString+" " + data+ " / " + diff+" ms Elapsed.";
			mHashMap.remove(hashCodeString);
			d(data);
		}else{
			mHashMap.put(hashCodeString,System.currentTimeMillis() );
		}
		return diff;
	}

	public static long i(String data, String hashCodeString) {
		long diff=0;
		if(mHashMap.containsKey(hashCodeString)){
			diff = System.currentTimeMillis()-mHashMap.get(hashCodeString);
			data =hashCodeString+" " + data+ " / " + diff+" ms Elapsed.";
			mHashMap.remove(hashCodeString);
			i(data);
		}else{
			mHashMap.put(hashCodeString,System.currentTimeMillis() );
		}
		return diff;
	}

	public static void printMethod() {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		i(ste[3].getClass().getSimpleName() + " ] " + ste[3].getMethodName() + " <- " + ste[4].getMethodName());
	}
	public static void printMethod(Object str) {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		i(ste[3].getClass().getSimpleName() + " ] " + ste[3].getMethodName() + " <- " + ste[4].getMethodName()+" / "+str);
	}
	public static void printMethodAll(){
		DebugLog.i("Begin-----------");
		// Builds an exception only to format the current call stack as text; nothing is thrown.
		DebugLog.i(android.util.Log.getStackTraceString(new Exception()));
		DebugLog.i("-----------E n d");
	}

	/**
	 * Returns the same cursor moved before its first row, so the caller can still iterate it with
	 * moveToNext. An empty cursor logs its column names instead, and null logs a notice and is
	 * returned as is.
	 */
	public static Cursor printCursor(Cursor c){
		int count=0;
		StringBuffer sb = new StringBuffer();
		if(c!=null){
			if(c.getCount()==0) {
				DebugLog.i("Cursor is " + c + " and Count of cursor is " + c.getCount());
				c.getColumnNames();
				String sc="";
				for(int i=0; i<c.getColumnCount();i++){
					sc = sc+c.getColumnName(i)+" ,";
				}
				i(sc);
				
			}
			c.moveToFirst();
			while ((c.getCount() != 0)) {

					++count;
					
					for(int i=0; i<c.getColumnCount();i++){
						sb.append("  "+c.getColumnName(i)+" : "+c.getString(i));
					}
					sb.append("\r\n");
					
					// Output is flushed every ten rows: with 25 rows, entries go out after rows 10
					// and 20, and the last 5 rows are logged after the loop.
					if(count%10==0){
						i(sb.toString());
						sb=new StringBuffer();
						 
					}
					
				
				if (!c.moveToNext()) {
					break;
				}
			}
			i(sb.toString());
			c.moveToPosition(-1);
		}else{
			DebugLog.i("cursor is null");
		}

		return c;
	}

	public static long time() {
		return time("temp");
	}

	/**
	 * Same start/stop pairing as the two-argument d and i, but nothing is logged; only the elapsed
	 * milliseconds are returned, 0 on the starting call.
	 */
	public static long time(String hashCodeString) {
		long diff=0;
		if(mHashMap.containsKey(hashCodeString)){
			diff = System.currentTimeMillis()-mHashMap.get(hashCodeString);
			String s = hashCodeString+" / " + diff+" ms Elapsed.";
			mHashMap.remove(hashCodeString);
		}else{
			mHashMap.put(hashCodeString,System.currentTimeMillis() );
		}
		return diff;
	}
}
