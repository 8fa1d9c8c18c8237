// Stand-in for LitePal's Connector: opens the database named in assets/litepal.xml and creates a
// table for each mapped class (private non-static fields of simple types are its columns, plus an
// auto-increment id).
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Connector {

	private static SQLiteDatabase database;
	private static Context databaseContext;

	private Connector() {
	}

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (database == null || !database.isOpen() || databaseContext != context) {
			if (database != null && database.isOpen()) {
				database.close();
			}
			database = open(context);
			databaseContext = context;
		}
		return database;
	}

	private static SQLiteDatabase open(Context context) {
		String dbName = null;
		List<Class<?>> classes = new ArrayList<Class<?>>();
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if ("dbname".equals(parser.getName())) {
						dbName = parser.getAttributeValue(null, "value");
					} else if ("mapping".equals(parser.getName())) {
						classes.add(Class.forName(parser.getAttributeValue(null, "class")));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("assets/litepal.xml can't be read", e);
		}
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		for (Class<?> c : classes) {
			StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(c))
					.append(" (id integer primary key autoincrement");
			for (Field f : columnFields(c)) {
				Class<?> t = f.getType();
				sql.append(", ").append(f.getName()).append(t == String.class ? " text"
						: t == float.class ? " real" : " integer");
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	public static String tableName(Class<?> c) {
		return c.getSimpleName().toLowerCase();
	}

	/**
	 * The fields stored as columns: private, non-static, of type int, long, float, boolean or
	 * String; the id field is the table's own id column and is not among them.
	 */
	public static List<Field> columnFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			Class<?> t = f.getType();
			int m = f.getModifiers();
			if (Modifier.isPrivate(m) && !Modifier.isStatic(m) && !"id".equalsIgnoreCase(f.getName())
					&& (t == int.class || t == long.class || t == float.class || t == boolean.class || t == String.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
