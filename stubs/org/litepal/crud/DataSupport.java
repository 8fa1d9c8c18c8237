// Stand-in for LitePal's DataSupport: stores an entity's column fields (see Connector) in the table
// named after its class, and reads them back.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

	/** Row id once the object was saved or loaded; 0 for a new object. */
	private long baseObjId;

	/**
	 * Inserts a new object and writes its row id back, or updates every column of an object saved
	 * or loaded before. The saved objects in its collection fields get this row's id in their
	 * &lt;table&gt;_id column.
	 */
	public boolean save() {
		SQLiteDatabase db = Connector.getDatabase();
		String table = Connector.tableName(getClass());
		ContentValues values = values(false);
		if (baseObjId > 0) {
			db.update(table, values, "id=?", new String[] { String.valueOf(baseObjId) });
		} else {
			long id = db.insert(table, null, values);
			if (id == -1) {
				return false;
			}
			setRowId(this, id);
		}
		try {
			for (Field f : getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (!Collection.class.isAssignableFrom(f.getType()) || f.get(this) == null) {
					continue;
				}
				for (Object item : (Collection<?>) f.get(this)) {
					if (item instanceof DataSupport && ((DataSupport) item).baseObjId > 0) {
						ContentValues fk = new ContentValues();
						fk.put(table + "_id", baseObjId);
						db.update(Connector.tableName(item.getClass()), fk, "id=?",
								new String[] { String.valueOf(((DataSupport) item).baseObjId) });
						setField(item, table + "_id", baseObjId);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Writes the fields whose value is not Java's default (0, false, null) into row id. */
	public int update(long id) {
		ContentValues values = values(true);
		if (values.size() == 0) {
			return 0;
		}
		return Connector.getDatabase().update(Connector.tableName(getClass()), values, "id=?",
				new String[] { String.valueOf(id) });
	}

	/** conditions[0] is a WHERE clause, the rest are the values of its ? placeholders. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** The row with this id, or null. */
	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = query(modelClass, "id=?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The rows with these ids, or every row when no id is given. */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids.length == 0) {
			return query(modelClass, null, null, null);
		}
		StringBuilder in = new StringBuilder();
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			in.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		return query(modelClass, "id in (" + in + ")", args, null);
	}

	/** Deletes the rows matching conditions (as in where), or every row when none is given. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return Connector.getDatabase().delete(Connector.tableName(modelClass),
				conditions.length == 0 ? null : conditions[0], whereArgs(conditions));
	}

	public static int delete(Class<?> modelClass, long id) {
		return Connector.getDatabase().delete(Connector.tableName(modelClass), "id=?",
				new String[] { String.valueOf(id) });
	}

	static String[] whereArgs(String[] conditions) {
		return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = Connector.columnFields(modelClass);
		Cursor cursor = Connector.getDatabase().query(Connector.tableName(modelClass), null, where, args, null,
				null, order);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T model = constructor.newInstance();
				setRowId((DataSupport) model, cursor.getLong(cursor.getColumnIndex("id")));
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (t == int.class) {
						f.setInt(model, cursor.getInt(i));
					} else if (t == long.class) {
						f.setLong(model, cursor.getLong(i));
					} else if (t == float.class) {
						f.setFloat(model, cursor.getFloat(i));
					} else if (t == boolean.class) {
						f.setBoolean(model, cursor.getInt(i) != 0);
					} else {
						f.set(model, cursor.getString(i));
					}
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private ContentValues values(boolean skipDefaults) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : Connector.columnFields(getClass())) {
				Object v = f.get(this);
				if (skipDefaults && (v == null || Boolean.FALSE.equals(v)
						|| (v instanceof Number && ((Number) v).doubleValue() == 0))) {
					continue;
				}
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Float) {
					values.put(f.getName(), (Float) v);
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** Keeps the row id, also in the entity's own id field when it has one. */
	private static void setRowId(DataSupport model, long id) {
		model.baseObjId = id;
		setField(model, "id", id);
	}

	private static void setField(Object model, String name, long value) {
		try {
			Field f = model.getClass().getDeclaredField(name);
			f.setAccessible(true);
			if (f.getType() == int.class) {
				f.setInt(model, (int) value);
			} else {
				f.setLong(model, value);
			}
		} catch (NoSuchFieldException e) {
			// the class keeps its row id only in baseObjId
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
