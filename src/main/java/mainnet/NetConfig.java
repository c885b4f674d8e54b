/*
 * Keeps a process-wide map of configuration values and device facts behind static methods. init
 * must run first: it creates the map and records the app version. readProperties then layers in
 * values from a classpath properties file, an asset of the same name, saved SharedPreferences and,
 * in debuggable builds, a file on external storage, with each later source overwriting earlier
 * keys. Keys from that debug file are recorded in debugConfigMap so setConfig cannot change them
 * afterwards. Values read from files and preferences are strings, so the typed getters accept
 * either the native type or a parseable string.
 */
package mainnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 网络配置工具
 */
public class NetConfig{

	/**
	 * sp文件名
	 */
	private static final String NETCONFIG_SP_NAME = "imusic_netConfig";

	public static final String IMEI = "imei"; 
	public static final String IMSI = "imsi"; 
	public static final String CONFIG_CLIENT_VER = "clientVer";
	public static final String SESSION_ID = "sessionId";
	public static final String ITING_4G = "iting4G";
	public static final String ITING_VIP = "itingVip";
	public static Context appContext = null;

	/**
	 * Null until init or the first setConfig; getConfig treats null as not initialized.
	 */
	private static Map<String, Object> configMap;
	/**
	 * Holds the keys taken from the external debug file; setConfig refuses to overwrite any key
	 * present here.
	 */
	private static Map<String, Object> debugConfigMap;
	private static TelephonyManager telephonyManager;

	public static final String CONFIG_HTTP_URL = "httpUrl"; // HTTP协议地址
	public static final String CONFIG_HTTP_PORT = "httpPort"; // HTTP端口号
	public static final String CONFIG_NETWORK_TYPE = "networkType"; // 网络类型
	public static final String CONFIG_SCREEN_HEIGHT = "screenHeight";
	public static final String CONFIG_SCREEN_WIDTH = "screenWidth";
	public static final String CONFIG_MOBILE_NETWORK_ENABLE = "mobileNetworkEnable";
	public static final String CONFIG_UA = "ua";
	public static final String CONFIG_UPLOAD_LOG = "uploadLog";// 上传日志 true || false
	public static final String CONFIG_COLOR_RING = "colorRing";// 彩铃配置
	public static final String CONFIG_CARD_PLAY_MODEL = "cardPlayModel";// 有卡播放模式
																// 听得起|微音乐
	public static final String CONFIG_NO_CARD_PLAY_MODEL = "noCardPlayModel";// 无卡播放模式
																	// 听得起|微音乐
	public static final String CONFIG_LOG_UPLOAD_URL = "logUploadUrl";// 日志上传地址
	public static final String CONFIG_AUTO_COLOR_RING = "autoColorRing";// 彩铃开关
	public static final String CONFIG_SUBSCRIBE_INSIDE_SWITCH = "subscribeInSideSwitch";// 是否接收内部广播
																// true || false
	public static final String CONFIG_SHARE_TEXT = "shareText"; // 分享内容	
	public static final String CONFIG_ON_LINE_AD_CATALOG =  "onlineAdCatalog";
	public static final String CONFIG_COMMEND_TEXT =  "commendText";	// 推荐短信内容
	
	public static final String CONFIG_ISAUTHONTICATED = "isAuthenticated";// 是否鉴权
	
	public static final String CONFIG_USER_AUTHORIZE_SERVICE_CLASS = "user_authorize_service";// 用户鉴权
	
	public static final String BUSINESS_ID = "businessId";
	public static final String SID = "sid";
	
	/**
	 * 初始化配置：记录客户端版本并读取配置文件。
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// The application context is kept so later static calls can reach preferences and system
		// services.
		appContext = context.getApplicationContext();
		if (configMap == null) {
			configMap = new HashMap<String, Object>();
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		try {
			// Set before readProperties, so a clientVer key in any property source or in saved
			// preferences replaces this value.
			setConfig(CONFIG_CLIENT_VER, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		readProperties(appContext);
	}

	public static boolean isInit() {
		return configMap != null;
	}

	/**
	 * 获取int类型配置项
	 *
	 * @param cfgName
	 * @param defVal
	 * @return
	 */
	public static int getIntConfig(String cfgName, int defVal) {
		Object objInt = getConfig(cfgName);
		if (objInt != null) {
			// Integer values are returned as they are, and strings are parsed only when made of
			// digits, so "42" gives 42 while "-5" or " 7" fall back to defVal. A digit string
			// beyond int range makes Integer.valueOf throw NumberFormatException.
			if (objInt instanceof Integer) {
				defVal = (Integer) objInt;
			} else if (objInt instanceof String && !TextUtils.isEmpty((String) objInt) && TextUtils.isDigitsOnly((String) objInt)) {
				defVal = Integer.valueOf((String) objInt);
			}
		}
		return defVal;
	}
	public static boolean getBooleanConfig(String cfgName, boolean defVal) {
		Object objBoolean = getConfig(cfgName);
		if (objBoolean != null) {
			// A Boolean is returned as it is, and a string counts only if it trims and lower-cases
			// to "true", so any other string, including "false", leaves defVal in place. Saved
			// preferences come back as strings, so a persisted false read with defVal true yields
			// true.
			if (objBoolean instanceof Boolean) {
				defVal = (Boolean) objBoolean;
			} else if (objBoolean instanceof String && "true".equals(((String)objBoolean).toLowerCase().trim())) {
				defVal = true;
			}
		}
		return defVal;
	}

	public static long getLongConfig(String cfgName, Long defVal) {
		Object objLong = getConfig(cfgName);
		// Long values and digit-only strings are used, and anything else, including an Integer,
		// yields defVal; defVal is unboxed here, so it must not be null whenever it is returned.
		return objLong == null
			? defVal
			: (objLong instanceof Long
				? (long) objLong
				: (objLong instanceof String && !TextUtils.isEmpty((String) objLong) && TextUtils.isDigitsOnly((String) objLong)
					? Long.valueOf((String) objLong)
					: defVal));
	}

	/**
	 * 获取String类型配置项。
	 *
	 * @param cfgName
	 * @param defVal
	 * @return
	 */
	public static String getStringConfig(String cfgName, String defVal) {
		Object objString = getConfig(cfgName);
		// Any stored type is turned into text, so an Integer 1080 gives "1080".
		return objString != null? objString.toString(): defVal;
	}

	public static Object getConfig(String cfgName) {
		// Before init the lookup logs an error and returns null, so every typed getter returns its
		// default.
		if (configMap == null) {
			Log.e("iMusic", "the net config(" + cfgName + ") was not initialized, do init() before using NetConfig");
			return null;
		}
		return configMap.get(cfgName);
	}

	public static void setConfig(String cfgName, Object cfgVal, boolean isPersistence) {
		setConfig(null, cfgName, cfgVal, isPersistence);
	}
	public static void setConfig(Context context, String cfgName, Object cfgVal, boolean isPersistence) {
		// Null or empty names are ignored.
		if (cfgName == null || cfgName.length() == 0) {
			return;
		}
		if (configMap == null) {
			configMap = new HashMap<String, Object>();
		}
		// Debug-file keys win over any runtime change, and because this check comes before the
		// put, the in-memory value is left untouched as well.
		if (debugConfigMap != null && debugConfigMap.containsKey(cfgName)) {
			//debug状态下不能修改配置
			return;
		}
		configMap.put(cfgName, cfgVal);
		
		// Lets a caller that never ran init still persist values by supplying a context.
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		if(isPersistence && appContext != null){
			// Only Integer, String, Boolean, Float and Long values are written; other types stay
			// in memory only, yet commit still runs. commit writes synchronously on the calling
			// thread.
			SharedPreferences.Editor sharedata = appContext.getSharedPreferences(NETCONFIG_SP_NAME, 0).edit();
			if(cfgVal instanceof Integer){
				sharedata.putInt(cfgName, (Integer) cfgVal);
			}else if(cfgVal instanceof String){
				sharedata.putString(cfgName, (String) cfgVal);
			}else if(cfgVal instanceof Boolean){
				sharedata.putBoolean(cfgName, (Boolean) cfgVal);
			}else if(cfgVal instanceof Float){
				sharedata.putFloat(cfgName, (Float) cfgVal);
			}else if(cfgVal instanceof Long){
				sharedata.putLong(cfgName, (Long) cfgVal);
			}
			sharedata.commit();
		}
	}

	/**
	 * 获取网络类型
	 * @param context
	 * @return networktype: wifi; cmnet; cmwap; ...
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		String result = null;
		// Airplane mode is treated as no network even when an active network is reported.
		if (activeNetworkInfo != null && !isAirplaneMode(context)) {
			if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				result = "wifi";
				
			}else{
				// For non-Wi-Fi networks the extra info, such as the mobile access point name, is
				// returned, and it may be null.
				result = activeNetworkInfo.getExtraInfo();
				
			}
		}
		return result;
			
	}

	/**
	 * 判断飞行模式是否打开了。
	 * @param context
	 * @return
	 */
	public static boolean isAirplaneMode(Context context) {
		// A missing setting counts as off because 0 is the default.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * 判断当前是否是有网络连接的状态
	 * @param context
	 * @return true: 连网 false: 没有网络
	 */
	public static boolean isNetworkConnectivity(Context context) {
		if (context == null) {
			return false;
		}
		boolean isConnectivity;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		isConnectivity = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		// A connected mobile network still counts as offline when mobileNetworkEnable is false;
		// Wi-Fi and other network types are unaffected.
		if (isConnectivity) {
			//是否允许使用手机网络
			boolean mobileNetworkEnable = getBooleanConfig("mobileNetworkEnable", true);
			//是否是手机网络
			boolean typeMobile = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			if(!mobileNetworkEnable && typeMobile){
				isConnectivity = false;
			}
		}
		return isConnectivity;
	}

	public static void loadTestData() {
		
	}

	/**
	 * Width and height are stored as Integers on success but as the string "0" on failure, and
	 * getIntConfig reads both as numbers. The network type uses appContext rather than the context
	 * passed in.
	 */
	private static void getDeviceInfo(Context context) {
		configMap.put(IMEI, getIMEI(context));
		configMap.put(IMSI, getIMSI(context));
		configMap.put(CONFIG_NETWORK_TYPE, getNetworkType(appContext));
		try {
			// 获取当前屏幕分辨率
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			configMap.put(CONFIG_SCREEN_WIDTH, width);
			configMap.put(CONFIG_SCREEN_HEIGHT, height);
		} catch (Exception e) { // 获取系统分辨率失败
			configMap.put(CONFIG_SCREEN_WIDTH, "0");
			configMap.put(CONFIG_SCREEN_HEIGHT, "0");
		}
	}
	
	private static void getPersistenceCfg(){
		if(appContext != null){
			SharedPreferences sharedata = appContext.getSharedPreferences(NETCONFIG_SP_NAME, 0);
			Map<String, ?> oldSettings = sharedata.getAll();
			if ( oldSettings != null && oldSettings.size() > 0 ){
				for (String item  : oldSettings.keySet() ){
					// Each saved value is stored in its string form, so an Integer 3 becomes "3",
					// and the typed getters parse it back.
					configMap.put(item, String.valueOf(oldSettings.get(item)));
				}
			}
		}
	}
	
	public static boolean clearSavedConfig(Context context){
		boolean res = false;
		try {
			SharedPreferences sharedata = context.getApplicationContext().getSharedPreferences(NETCONFIG_SP_NAME, 0);
			// The result is what commit reports for the clear; an exception leaves it false.
			res = sharedata.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * 获取手机IMEI号。
	 *
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// The manager is cached in the shared static field on first use.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	/**
	 * 获取移动设备IMSI号。
	 *
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		// Returns null only when neither a stored nor a supplied context exists; otherwise the
		// supplied context also becomes appContext.
		if (appContext == null) {
			if(context == null){
				return null;
			}else{
				appContext = context.getApplicationContext();
			}
		}
		
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		int state = telephonyManager.getSimState();
		String model = Build.MANUFACTURER+Build.MODEL;
		// This reads as: not an HTC model, or the SIM is neither absent nor unknown. So an HTC
		// device with no SIM skips getSubscriberId, and every other device queries it.
		String imsi = !model.toLowerCase().contains("htc") || state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN? telephonyManager.getSubscriberId(): null;
		// A null or empty id is replaced with a fixed string of fourteen zeros.
		if (TextUtils.isEmpty(imsi)) {
			imsi = "00000000000000";
		}
		return imsi;
	}

	/**
	 * 读取配置文件
	 *
	 * @param context
	 */
	private static void readProperties(Context context) {
		try {
			//读取netConfig.properties
			InputStream inputStream = NetConfig.class.getClassLoader().getResourceAsStream("netConfig.properties");
			if( inputStream != null){
				getPropertiesInfo(inputStream, false);
				inputStream.close();
			}

			// Listing the asset root first avoids the FileNotFoundException that open throws when
			// the file is absent.
			String[] list = context.getAssets().list("");
			if(Arrays.asList(list).contains("netConfig.properties")){
				inputStream = context.getAssets().open("netConfig.properties");
				if( inputStream != null){
					getPropertiesInfo(inputStream, false);
					inputStream.close();
				}
			}


			//读取SharedPreferences中保存的配置信息
			getPersistenceCfg();

			//读取sdcard/ imusic_network.debug
			boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			// Saved preferences load after both property files and override them. The debug file
			// is read last, only in debuggable builds with mounted storage, so its keys override
			// every other source and become locked.
			if (debuggable && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File debugConfig = new File(Environment.getExternalStorageDirectory().getPath() + "/imusic_network.debug");
				if (debugConfig.exists()) {
					inputStream = new FileInputStream(debugConfig);
					getPropertiesInfo(inputStream, true);
					inputStream.close();
				}
			}
		} catch (IOException e) {
			// An IOException skips the remaining sources; keys already loaded stay in the map.
			e.printStackTrace();
		}
	}

	private static void getPropertiesInfo(InputStream inputStream, boolean isDebug) {
		Properties properties = new Properties();
		try {
			// If load throws, no key from this stream reaches configMap, because copying starts
			// only after a full load.
			properties.load(inputStream);
			// Every value is stored as a string, and with isDebug the same pair is also recorded
			// as locked.
			for (Enumeration<String> enumeration = (Enumeration<String>) properties.propertyNames(); enumeration.hasMoreElements(); ) {
				String key = enumeration.nextElement();
				configMap.put(key, String.valueOf(properties.get(key)));
				if(isDebug){
					if(debugConfigMap == null){
						debugConfigMap = new HashMap<String, Object>();
					}
					debugConfigMap.put(key, String.valueOf(properties.get(key)));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private NetConfig() {
		//no-op
	}
}
