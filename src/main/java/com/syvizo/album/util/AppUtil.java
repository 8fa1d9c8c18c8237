package com.syvizo.album.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.activity.AbsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用工具
 */
public class AppUtil {
	public static AbsActivity mainActivity;
	// 当前活动的Activity
	public static AbsActivity currentActivity;
	/**
	 * Shared decode options preferring RGB_565, which takes two bytes per pixel instead of four.
	 */
	private final static BitmapFactory.Options rgb565Options = new BitmapFactory.Options();

	static {
		rgb565Options.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * 创建快捷方式
	 * 
	 * @param context 上下文
	 * @param clazz  快捷方式对应的启动活动类
	 */
	public static void createShortcut(Context context, Class<?> clazz) {
		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 创建快捷图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.icon);
		// 快捷方式启动的Intent

		Intent ishort = new Intent(context, clazz);
		// MAIN plus LAUNCHER makes the shortcut open the activity the same way the launcher icon
		// does.
		ishort.setAction("android.intent.action.MAIN");
		ishort.addCategory("android.intent.category.LAUNCHER");
		// 名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));
		// 添加快捷图标
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 快捷方式不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 添加快捷方式启动Intent
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ishort);
		// 发送广播，完成快捷方式创建
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * 根据资源文件转换为map集合
	 * 
	 * @param idRes
	 *            值资源ID
	 * @param textRes
	 *            显示文本资源ID
	 * @param explainRes
	 *            说明资源ID
	 * @return
	 */
	public static List<Map<String, String>> getListByResArray(int idRes,
			int textRes, int explainRes) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] ids = null;
		String[] texts = null;
		String[] explains = null;
		// A resource ID of 0 skips that array.
		if (idRes != 0) {
			ids = AlbumInfo.getContext().getResources().getStringArray(idRes);
		}
		if (textRes != 0) {
			texts = AlbumInfo.getContext().getResources()
					.getStringArray(textRes);
		}
		if (explainRes != 0) {
			explains = AlbumInfo.getContext().getResources()
					.getStringArray(explainRes);
		}
		// 条目数取第一个存在的数组长度
		int count = ids != null ? ids.length
				: texts != null ? texts.length
				: explains != null ? explains.length : 0;
		// Every present array must be at least as long as the first present one, or indexing
		// throws.
		for (int i = 0; i < count; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (ids != null)
				map.put("value", ids[i]);
			if (texts != null)
				map.put("text", texts[i]);
			if (explains != null)
				map.put("explain", explains[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * 去除文本中的花括号
	 * 
	 * @param str
	 *            原字符串
	 * @return 返回值
	 */
	public static String escapeBrace(String str) {
		// Null or empty input gives ""; for example "{a}b}" becomes "ab".
		return (TextUtils.isEmpty(str)) ? "" : str.replaceAll("[{}]", "");
	}

	/**
	 * 截断字符串
	 */
	public static String truncation(String c, int length) {
		String ret = null;
		if (!TextUtils.isEmpty(c)) {
			int cl = c.length();
			// A longer string keeps length-1 characters plus "..."; for example "abcdef" with
			// length 4 gives "abc...". A length below 1 makes substring throw.
			if (cl > length) {
				ret = c.substring(0, (length - 1)) + "...";
			} else {
				ret = c;
			}
		} else {
			ret = "";
		}
		return ret;
	}

	/**
	 * 根据字段名称获取字段值
	 * 
	 * @param obj
	 *            对象
	 * @param name
	 *            字段名称
	 * @param tClass
	 *            字段所属的类
	 * @return 返回值
	 */
	public static Object get(Object obj, String name, Class<?>... tClass) {
		Object value = null;
		try {
			// Any failure, such as a missing field, yields null instead of an exception.
			value = getField(obj, name, tClass).get(obj);
		} catch (Exception e1) {
			value = null;
		}
		return value;
	}

	/**
	 * 获取背景资源
	 * 
	 * @param view
	 *            view
	 * @return 资源ID
	 */
	public static int getBackgroundResource(View view) {
		// The field is declared on View, so it is looked up there for any subclass.
		return (Integer) get(view, "mBackgroundResource", View.class);
	}

	/**
	 * 获取应用的图标
	 * 
	 * @param packageManager
	 * @param packageInfo
	 * @return 应用图标
	 */
	public static Bitmap getBitmapFromApp(PackageManager packageManager,
			PackageInfo packageInfo) {
		// The icon must be a BitmapDrawable, or the cast throws ClassCastException.
		return ((BitmapDrawable) packageInfo.applicationInfo
				.loadIcon(packageManager)).getBitmap();
	}
	/**
	 * 获取应用的图标
	 * 
	 * @param packageManager
	 * @param packageName
	 * @return 应用图标
	 */
	public static Bitmap getBitmapFromApp(PackageManager packageManager,
			String packageName) throws PackageManager.NameNotFoundException {
		Bitmap bitmap = null;
		// Returns null when either argument is null; an unknown package throws
		// NameNotFoundException.
		if (packageManager != null && packageName != null) {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo != null) {
				bitmap = ((BitmapDrawable) packageInfo.applicationInfo
						.loadIcon(packageManager)).getBitmap();
			}
		}
		return bitmap;
	}
	/**
	 * 根据字段名称获取字段
	 * 
	 * @param obj
	 *            对象
	 * @param name
	 *            字段名称
	 * @param tClass
	 *            字段所属的类
	 * @return 字段
	 * @throws Exception
	 *             异常
	 */
	public static Field getField(Object obj, String name, Class<?>... tClass)
			throws Exception {
		Field field = null;
		// When given, the first class in tClass is searched instead of the object's class, which
		// reaches fields declared in a superclass. Only that one class's own fields are found.
		if (tClass != null && tClass.length != 0) {
			field = tClass[0].getDeclaredField(name);
		} else {
			field = obj.getClass().getDeclaredField(name);
		}
		field.setAccessible(true);
		return field;
	}

	/**
	 * 根据方法名称获取方法
	 * 
	 * @param name
	 *            方法名称
	 * @param cls
	 *            类
	 * @param args
	 *            参数类型列表
	 * @return 方法
	 */
	public static Method getMethod(String name, Class<?> cls,
			Class<?>... args) {
		Method method = null;
		try {
			// Finds public methods only, inherited ones included; any failure returns null.
			method = cls.getMethod(name, args);
			method.setAccessible(true);
		} catch (Exception e) {
			method = null;
		}

		return method;
	}

}
