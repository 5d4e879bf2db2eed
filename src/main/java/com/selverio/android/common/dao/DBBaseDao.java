/*
 * Serves as an abstract base for data access to one SQLite table. Subclasses supply the open
 * helper and the default table name. Inserts, deletes and updates go through the helper's writable
 * database. Queries map cursor rows either onto Java objects by reflection or onto single scalar
 * values. Most operations hold one static lock, so calls from every instance of every subclass run
 * one at a time. Query methods choose between two mapping paths: ordinary classes get each column
 * copied into a declared field through setFieldValue, while primitive, number and string classes
 * get only the first column read through getPrimitiveValue. Failures are wrapped in DaoException.
 */
package com.selverio.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 数据库操作基类，主要实现增删改查操作
 * 
 */
public abstract class DBBaseDao {
	/**
	 * Static, so it is shared by all subclass instances: two DAOs for different tables still
	 * serialize their writes and queries against each other.
	 */
	public static final Object lock = new Object();
	/**
	 * Each operation asks this helper for a database again instead of reusing wdb or rdb.
	 */
	private final SQLiteOpenHelper dbHelper;
	protected Context context;
	protected  String TBL_NAME;
	protected SQLiteDatabase wdb, rdb;
	
	/**
	 * Passes a null table name so that getTblName() supplies it.
	 */
	public DBBaseDao(Context context) {
		this(context,null);
	}

	public DBBaseDao(Context context, String tblName) {
		this.context = context;
		// Both abstract methods are called from this constructor, before a subclass constructor
		// body runs, so their implementations cannot rely on subclass fields set there.
		dbHelper = getDbHelper(context);
		// An explicit table name wins; null falls back to the subclass default.
		TBL_NAME = tblName == null ? getTblName() : tblName;
		// Opening both databases here makes the helper create or upgrade the database file when
		// the DAO is built.
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}

	public abstract SQLiteOpenHelper getDbHelper(Context context);

	/**
	 * 返回表名
	 * 
	 * @return
	 */
	public abstract String getTblName();

	/**
	 * 添加操作，传入ContentValues对象，返回主键id
	 * 
	 * @param values
	 * @return
	 */
	public long insertBackId(ContentValues values) throws DaoException {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure without throwing; only
		// thrown exceptions become DaoException.
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				return db.insert(TBL_NAME, null, values);
			} catch (Exception e) {
				throw new DaoException("insert DaoEception", e);
			}
		}
	}

	/**
	 * 添加操作,传入ContentValues对象，返回操作是否成功
	 * 
	 * @param values
	 * @return
	 */
	public boolean insert(ContentValues values) throws DaoException {
		synchronized (lock){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// The -1 failure result from insert maps to false.
				return db.insert(TBL_NAME, null, values) != -1;
			} catch (Exception e) {
				throw new DaoException("insert DaoEception",e);
			}
		}
	}

	/**
	 * 删除操作，传入删除语句的条件，返回是否成功
	 * 
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @return 操作是否成功
	 */
	public boolean delete(String selection, String[] selectionArgs)throws DaoException {
		// Returns true only when at least one row was removed, so a selection matching nothing
		// gives false.
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int res = -1;
			try {
				res = db.delete(TBL_NAME, selection, selectionArgs);
			} catch (Exception e) {
				throw new DaoException("delete DaoEception",e);
			}
			// res is either overwritten by delete or the method has already thrown, so false here
			// means zero rows matched.
			if(res > 0){
				return true;
			}
			return false;
		}
	}

	/**
	 * 更新操作,传入ContentValuesname对象以及更新语句内容，返回操作是否成功
	 * 
	 * @param values
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @return
	 */
	public boolean update(ContentValues values, String selection,
			String[] selectionArgs) throws DaoException {
		// Like delete, returns true only when at least one row changed; zero matches gives false.
		synchronized (lock){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int res = -1;
			try {
				res = db.update(TBL_NAME, values, selection, selectionArgs);
			} catch (Exception e) {
				throw new DaoException("update DaoEception", e);
			}
			if(res > 0){
				return true;
			}
			return false;
		}
	}

	/**
	 * 查询，传入表映射的java对象Class和查询条件，返回结果对象<br/>
	 * 条件：查询表字段数量<=java属性数量，java属性命名必须和字段名称保持一致，属性必须使用基本数据类型。
	 * 
	 * @param clazz
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @param columns
	 *            查询字段列表
	 * @param setPropertyName
	 * 			       重新设置属性名称，key:字段名称-value:java属性名称
	 * @return
	 */
	public <T> T queryForObject(Class<T> clazz,
			String selection, String[] selectionArgs, String[] columns, Map<String, String> setPropertyName)
			throws DaoException {
		Cursor c = null;
		T obj = null;
		// Targets the DAO's own table; the overload below takes the table name as an argument.
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// distinct is true, so duplicate rows collapse; when several rows still match,
				// only the first cursor row is mapped.
				c = db.query(true, TBL_NAME, columns, selection,selectionArgs, null, null, null, null);
				// No matching row leaves obj null, so callers receive null rather than an
				// exception.
				if (c.getCount() > 0){
					c.moveToFirst();
					// Ordinary classes are filled field by field; primitives, numbers and strings
					// take the scalar path.
					if (!clazz.isPrimitive() && !TypeValidation.isNumber(clazz) && !TypeValidation.isString(clazz)) {
						obj = clazz.newInstance();
						int len = c.getColumnCount();
						for(int i = 0; i<len; i++){
							String columnName = c.getColumnName(i);
							// A map entry wins, and a null map or missing key falls back to the
							// column name. For example, with a map of "user_id" to "userId",
							// column user_id fills field userId and column name fills field name.
							String fieldName = setPropertyName != null ? setPropertyName.get(columnName) : columnName;
							if(fieldName == null){
								fieldName = columnName;
							}
							// A selected column without a matching declared field makes
							// setFieldValue throw, which surfaces as DaoException, so each column
							// needs a field.
							setFieldValue(c, i, fieldName,obj);
						}
					}else{	//如果属性为基本数据类型，则列属性为1，获取第一列的值
						obj = getPrimitiveValue(c, clazz);
					}
				}
			} catch (Exception e) {
				// Reflection failures from newInstance or setFieldValue are wrapped here too.
				throw new DaoException("queryForObject DaoEception",e);
			} finally {
				// Runs on success and failure alike, so the cursor is closed before the lock is
				// released.
				if (c != null)
					c.close();
			}
		}
		return obj;
	}
	
	/**
	 * 查询，传入表名、表映射的java对象Class和查询条件，返回结果对象<br/>
	 * 条件：查询表字段数量<=java属性数量，java属性命名必须和字段名称保持一致，属性必须使用基本数据类型。
	 * 
	 * @param clazz
	 * @param tblName
	 * 			表名
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @param columns
	 *            查询字段列表
	 * @param setPropertyName
	 * 			       重新设置属性名称，key:字段名称-value:java属性名称
	 * @return
	 */
	public <T> T queryForObject(Class<T> clazz, String tblName,
			String selection, String[] selectionArgs, String[] columns, Map<String, String> setPropertyName)
			throws DaoException {
		Cursor c = null;
		T obj = null;
		// Identical to the method above except that the table comes from tblName and TBL_NAME is
		// ignored.
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				c = db.query(true, tblName, columns, selection,selectionArgs, null, null, null, null);
				if (c.getCount() > 0){
					c.moveToFirst();
					if (!clazz.isPrimitive() && !TypeValidation.isNumber(clazz) && !TypeValidation.isString(clazz)) {
						obj = clazz.newInstance();
						int len = c.getColumnCount();
						for(int i = 0; i<len; i++){
							String columnName = c.getColumnName(i);
							String fieldName = setPropertyName != null ? setPropertyName.get(columnName) : columnName;
							if(fieldName == null){
								fieldName = columnName;
							}
							setFieldValue(c, i, fieldName,obj);
						}
					}else{	//如果属性为基本数据类型，则列属性为1，获取第一列的值
						obj = getPrimitiveValue(c, clazz);
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForObject DaoEception",e);
			} finally {
				if (c != null)
					c.close();
			}
		}
		return obj;
	}

	/**
	 * 查询，传入表映射的java对象Class和查询条件，返回结果集对象List<br/>
	 * 条件：查询表字段数量<=java属性数量，java属性命名必须和字段名称保持一致，属性必须使用基本数据类型。
	 * 
	 * @param clazz
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @param columns
	 *            查询字段列表，若columns==null,则查询全部字段
	 * @param setPropertyName
	 * 			       重新设置属性名称，key:字段名称-value:java属性名称
	 * @param orderBy 排序语句
	 * @return
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz,
			String selection, String[] selectionArgs, String[] columns, Map<String, String> setPropertyName, String orderBy)
			throws DaoException {
		// Builds one object per row in cursor order and returns an empty list, not null, when
		// nothing matches.
		ArrayList<T> res = new ArrayList<T>();
		T obj = null;
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// A null orderBy leaves row order up to SQLite.
				c = db.query(true, TBL_NAME, columns, selection,selectionArgs, null, null, orderBy, null);
				if (c.getCount() > 0){
					c.moveToFirst();
					if (!clazz.isPrimitive() && !TypeValidation.isNumber(clazz) && !TypeValidation.isString(clazz)) {
						// A do-while loop is used because moveToFirst already positioned the
						// cursor; moveToNext returns false after the last row.
						do{
							obj = clazz.newInstance();
							int len = c.getColumnCount();
							for(int i = 0; i<len; i++){
								String columnName = c.getColumnName(i);
								String fieldName = setPropertyName != null ? setPropertyName.get(columnName) : columnName;
								if(fieldName == null){
									fieldName = columnName;
								}
								setFieldValue(c, i, fieldName, obj);
							}
							res.add(obj);
						}while(c.moveToNext());
					}else{	//如果属性为基本数据类型，则列属性为1，获取第一列的值
						do{
							// A null result from an unsupported type is skipped, so the list can
							// be shorter than the row count.
							obj = getPrimitiveValue(c, clazz);;
							if(obj != null){
								res.add(obj);
							}
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			} finally{
				if (c != null)
					c.close();
			}
		}
		return res;
	}
	
	/**
	 * 查询，传入表映射的java对象Class和查询条件，返回结果集对象List<br/>
	 * 条件：查询表字段数量<=java属性数量，java属性命名必须和字段名称保持一致，属性必须使用基本数据类型。
	 * 
	 * @param clazz
	 * @param tblName
	 * 			表名
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @param columns
	 *            查询字段列表，若columns==null,则查询全部字段
	 * @param setPropertyName
	 * 			       重新设置属性名称，key:字段名称-value:java属性名称
	 * @param orderBy 排序语句
	 * @return
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz, String tblName,
			String selection, String[] selectionArgs, String[] columns, Map<String, String> setPropertyName, String orderBy)
			throws DaoException {
		// Same as the previous list query, but against the table named by tblName.
		ArrayList<T> res = new ArrayList<T>();
		T obj = null;
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				c = db.query(true, tblName, columns, selection,selectionArgs, null, null, orderBy, null);
				if (c.getCount() > 0){
					c.moveToFirst();
					if (!clazz.isPrimitive() && !TypeValidation.isNumber(clazz) && !TypeValidation.isString(clazz)) {
						do{
							obj = clazz.newInstance();
							int len = c.getColumnCount();
							for(int i = 0; i<len; i++){
								String columnName = c.getColumnName(i);
								String fieldName = setPropertyName != null ? setPropertyName.get(columnName) : columnName;
								if(fieldName == null){
									fieldName = columnName;
								}
								setFieldValue(c, i, fieldName, obj);
							}
							res.add(obj);
						}while(c.moveToNext());
					}else{	//如果属性为基本数据类型，则列属性为1，获取第一列的值
						do{
							obj = getPrimitiveValue(c, clazz);;
							if(obj != null){
								res.add(obj);
							}
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			} finally{
				if (c != null)
					c.close();
			}
		}
		return res;
	}
	
	/**
	 * 分页查询，传入表映射的java对象Class和查询条件，返回结果集对象List<br/>
	 * 条件：查询表字段数量<=java属性数量，java属性命名必须和字段名称保持一致，属性必须使用基本数据类型。
	 * 
	 * @param clazz
	 * @param selection
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @param columns
	 *            查询字段列表，若columns==null,则查询全部字段
	 * @param setPropertyName
	 * 			       重新设置属性名称，key:字段名称-value:java属性名称
	 * @param groupBy group语句
	 * @param orderBy 排序语句
	 * @param firstIdx 开始记录号
	 * @param maxResult 要获取的结果数
	 * @return
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz,
			String selection, String[] selectionArgs, String[] columns, Map<String, String> setPropertyName, String groupBy, String orderBy, int firstIdx, int maxResult)
			throws DaoException {
		ArrayList<T> res = new ArrayList<T>();
		T obj = null;
		Cursor c = null;
		// A null limit means no LIMIT clause is applied.
		String limit = null;
		// Paging applies only when both bounds are usable; a negative firstIdx or a maxResult of
		// zero or less returns every matching row.
		if(firstIdx>=0 && maxResult>0){
			// Uses SQLite's "offset,count" form. For example, firstIdx 20 and maxResult 10 give
			// "20,10", which yields rows 21 to 30 of the ordered result.
			limit = firstIdx+","+maxResult;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// groupBy is passed through while HAVING stays null, so grouping cannot be
				// filtered here.
				c = db.query(true, TBL_NAME, columns, selection,selectionArgs, groupBy, null, orderBy, limit);
				if (c.getCount() > 0){
					c.moveToFirst();
					if (!clazz.isPrimitive() && !TypeValidation.isNumber(clazz) && !TypeValidation.isString(clazz)) {
						do{
							obj = clazz.newInstance();
							int len = c.getColumnCount();
							for(int i = 0; i<len; i++){
								String columnName = c.getColumnName(i);
								String fieldName = setPropertyName != null ? setPropertyName.get(columnName) : columnName;
								if(fieldName == null){
									fieldName = columnName;
								}
								setFieldValue(c, i, fieldName, obj);
							}
							res.add(obj);
						}while(c.moveToNext());
					}else{	//如果属性为基本数据类型，则列属性为1，获取第一列的值
						do{
							obj = getPrimitiveValue(c, clazz);;
							if(obj != null){
								res.add(obj);
							}
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			} finally{
				if (c != null)
					c.close();
			}
		}
		return res;
	}
	
	/**
	 * 统计，传入统计条件
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return result
	 */
	public long queryCount(String selection, String[] selectionArgs)
			throws DaoException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		// Stays 0 if the cursor comes back without a row.
		long result = 0;
		synchronized (lock) {
			try {
				// Selects count(*) over the selection, producing one row with one column; the
				// non-distinct overload is used so the count is taken over all matching rows.
				c = db.query(TBL_NAME, new String[]{"count(*)"}, selection, selectionArgs, null, null, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					result = c.getLong(0);
				}
			} catch (Exception e) {
				throw new DaoException("queryCount DaoException",e);
			} finally {
				if (c != null)
					c.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取基本数据类型属性值
	 * @param c
	 * @param clazz
	 * @return
	 */
	public <T> T getPrimitiveValue(Cursor c,Class clazz){
		// Only the first column is read, so any other selected columns are ignored.
		int columnIndex = 0;
		// Checks run in a fixed order and the first match decides the getter; an unmatched type is
		// logged and yields null.
		if (TypeValidation.isShort(clazz)) {
			Short value = c.getShort(columnIndex);
			// The cast is unchecked, so a T that differs from clazz fails only when the caller
			// uses the value.
			return (T)value;
		} else if (TypeValidation.isInteger(clazz)) {
			Integer value = c.getInt(columnIndex);
			return (T)value;
		} else if (TypeValidation.isLong(clazz)) {
			Long value = c.getLong(columnIndex);
			return (T)value;
		} else if (TypeValidation.isFloat(clazz)) {
			Float value = c.getFloat(columnIndex);
			return (T)value;
		} else if (TypeValidation.isDouble(clazz)) {
			Double value = c.getDouble(columnIndex);
			return (T)value;
		} else if (TypeValidation.isBlob(clazz)) {
			byte[] value = c.getBlob(columnIndex);
			return (T)value;
		} else if (TypeValidation.isString(clazz)) {
			String value = c.getString(columnIndex);
			return (T)value;
		} else{
			LogCat.e("BaseDao getPrimitiveValue","该数据类型不是基本的数据类型！");
		}
		return null;
	}

	/**
	 * 为类属性赋值
	 * 
	 * @param c Cursor对象
	 * @param columnIndex 列索引
	 * @param fieldName 类属性名称
	 * @param obj 类对象
	 */
	public <T> boolean setFieldValue(Cursor c, int columnIndex, String fieldName, T obj) throws DaoException{
		try {
			// getDeclaredField searches only the object's own class, so inherited fields are not
			// found and raise NoSuchFieldException.
			Field field = obj.getClass().getDeclaredField(fieldName);
			if(field == null){
				return false;
			}
			// Lets private fields be written.
			field.setAccessible(true);
			Class valueType = field.getType();
			//设置属性
			if (TypeValidation.isShort(valueType)) {
				short value = c.getShort(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isInteger(valueType)) {
				int value = c.getInt(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isLong(valueType)) {
				long value = c.getLong(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isFloat(valueType)) {
				float value = c.getFloat(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isDouble(valueType)) {
				double value = c.getDouble(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isBlob(valueType)) {
				byte[] value = c.getBlob(columnIndex);
				field.set(obj, value);
			} else if (TypeValidation.isString(valueType)) {
				String value = c.getString(columnIndex);
				field.set(obj, value);
			} else{
				LogCat.e("BaseDao setFieldValue","属性："+fieldName+"的数据类型为数据库中不支持的类型！");
				return false;
			}
		} catch (SecurityException e) {
			// Reflection exceptions are rethrown as DaoException so that callers handle one
			// exception type.
			throw new DaoException("setFieldValue SecurityException", e);
		} catch (NoSuchFieldException e) {
			throw new DaoException("setFieldValue NoSuchFieldException", e);
		} catch (IllegalArgumentException e) {
			throw new DaoException("setFieldValue IllegalArgumentException", e);
		} catch (IllegalAccessException e) {
			throw new DaoException("setFieldValue IllegalAccessException", e);
		}
		return true;
	}
	
	/**
	 * 通过表名删除所有数据
	 * @param tbName 表名称
	 * @return 成功标识，1成功，0失败
	 */
	public int delectAll(String tbName)throws Exception{
		// Runs outside the shared lock and builds the statement by appending tbName. It returns 1
		// when execSQL completes and 0 when execSQL throws.
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try{
			db.execSQL("delete from "+tbName);
			result = 1;
		}catch(Exception e){
			new Throwable(e);
		}
		return result;
	}
}
