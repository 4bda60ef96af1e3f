/*
 * Collects device and app details for a given Context: locale country and language, SDK level,
 * version name, model, serial, package name and distribution channel. Each getter reads live
 * values on every call and returns a fallback rather than throwing where lookups can fail.
 */
package com.miribex.libsticker.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
	private Context context;
	/**
	 * Stored only to be returned by getKey; nothing else here reads it.
	 */
	private String key;
	
	public DeviceInfo(Context context,String key){
		this.context = context;
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	 //国家
	public String getCountry2() {
        return Locale.getDefault().getCountry();
    }
	//SDK版本
	public int getSdkVersion(){	
		return android.os.Build.VERSION.SDK_INT;
	}
	
	
	public String getVersionName(){
		return readVersionName(context);
	}
	
	/**
	 * Any failure in the package lookup is swallowed, and a null or empty version name also yields
	 * "".
	 */
	public static String readVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 
					0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		
		return versionName;
	}
	
	/**
	 * Codes: 1 for "cn", 2 for the listed Asian codes, 0 for anything else; e.g. a default locale
	 * country "JP" lowercases to "jp" and returns 2, while "US" returns 0.
	 */
	public  int getRegionCode() {
        String country2 = getCountry2().toLowerCase();
        if (country2.equals("cn"))
            return 1;
        else if (country2.equals("hk") || country2.equals("mo") || country2.equals("tw") || country2.equals("th") ||
                country2.equals("my") || country2.equals("sg") || country2.equals("id") || country2.equals("ph") ||
                country2.equals("jp") || country2.equals("kp") || country2.equals("in"))
            return 2;
        else
            return 0;
    }
	public String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}
	public String getModel(){
        // Spaces are stripped, so a model "Pixel 7" becomes "Pixel7".
        return Build.MODEL.replaceAll(" ", "");
    }
	
	/**
	 * Any exception or error while reading the serial gives "".
	 */
	public String getSerial(){
        try {
            return Build.SERIAL;
        } catch (Exception e){

        } catch (Throwable th){

        }
        return "";
    }
	 
	 public String getPackageName(){
	        return context.getPackageName();
	    }
	
	/**
	 * A channel containing "uc" in any case, e.g. "myUC_store", maps to "Uc"; a missing channel or
	 * anything else maps to "googleplay".
	 */
	public String getChannel() {
		String c = readUmengChannel(context);
		if (c != null) {
			try {
				if (c.equals("Uc") || c.toLowerCase().contains("uc")) {
					return "Uc";
				}
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
		return "googleplay";
	}
	
	/**
	 * Returns null when the context, package manager, application info or metadata bundle is
	 * missing, or when any throwable is caught; otherwise the "UMENG_CHANNEL" string, which is
	 * null if that key is absent.
	 */
	public String readUmengChannel(Context context) {
		if (context == null)
			return null;
		String value = null;
		try {
			PackageManager manager = context.getPackageManager();
			if (manager == null)
				return null;
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info == null || info.metaData == null)
				return null;
			value = info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	
}
