/*
 * Gives subclasses a table-bound data access layer over an Android SQLite database. A subclass
 * supplies the open helper and the default table name, and the insert, update, delete and count
 * calls pass straight to SQLiteDatabase for that table, wrapping any exception in DaoException.
 * Query methods run a distinct query and then take one of two paths. They either read column 0 of
 * each row into a number, string or blob through getPrimitiveValue, or build a new object per row
 * and copy every result column into a declared field of the same name through setFieldValue,
 * optionally renamed by fieldNameMap. All database calls except delectAll run inside one static
 * lock.
 */
package com.dalroro.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract class DBBaseDao {

	/**
	 * Table used by insert, update, delete, queryCount and the query overloads without a tblName
	 * parameter; fixed once in the constructor.
	 */
	protected String TBL_NAME ;
	protected SQLiteDatabase wdb;
	protected SQLiteDatabase rdb;
	protected Context context;
	/**
	 * Static, so one monitor is shared by every instance of every subclass; DAOs on different
	 * tables still wait for each other.
	 */
	public static final Object lock = new Object();
	private final SQLiteOpenHelper dbHelper;
	
	
	public DBBaseDao(Context context) {
		// Passing null makes the constructor fall back to getTblName().
		this(context, null);
	}
	
	public DBBaseDao(Context context,String tblName){
		this.context = context;
		// getDbHelper and getTblName are called from this constructor, so subclass overrides run
		// before the subclass's own field initializers and must not depend on them.
		dbHelper = getDbHelper(context);
		TBL_NAME = tblName==null? getTblName():tblName;
		// Opening both handles here means helper creation or upgrade happens at construction time
		// rather than on the first query.
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}
	
	public abstract SQLiteOpenHelper getDbHelper(Context context);
	
	public abstract String getTblName();

	/**
	 * 插入一行数据 
	 * 返回主键的值
	 * @param values
	 * @return new row id
	 * @throws DaoException
	 */
	public long insertBackId(ContentValues values) throws DaoException {
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Starting value only; it is overwritten whenever no exception is thrown, so callers
			// see insert's own result.
			long lastId = -2;
			try{
				// SQLiteDatabase.insert reports a failed insert by returning -1 rather than
				// throwing, so -1 can reach the caller without a DaoException.
				lastId = db.insert(TBL_NAME, null, values);
			}catch(Exception e){
				throw new DaoException("insert DaoEception",e);
			}
			return lastId;
		}
    }
	
	/**
	 * 插入一行数据
	 * @param values
	 * @return success or failure
	 * @throws DaoException
	 */
	public boolean insert(ContentValues values) throws DaoException {
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try{
				// The returned row id is discarded; true only means no exception escaped, so use
				// insertBackId when the -1 result matters.
				db.insert(TBL_NAME, null, values);
				return true;
			}catch(Exception e){
				throw new DaoException("insert DaoEception",e);
			}
		}
    }
	
	/**
	 * 根据whereClause，删除满足条件的数据
	 * @param whereClause
	 * @param whereArgs
	 * @return success or failure
	 * @throws DaoException
	 */
	public boolean delete(String whereClause, String[] whereArgs) throws DaoException {
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int res = 0;
			try{
				// delete returns the number of rows removed; a null whereClause removes every row
				// of the table.
				res = db.delete(TBL_NAME, whereClause, whereArgs);
			}catch(Exception e){
				throw new DaoException("delete DaoEception",e);
			}
			// A where clause that matches nothing gives false rather than an exception, so false
			// does not distinguish "no rows" from an empty table.
			if (res > 0) {
				return true;
			}
			return false;
		}
    }
	
	/**
	 * 更新数据
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return success or failure
	 * @throws DaoException
	 */
    public boolean update(ContentValues values, String whereClause, String[] whereArgs) throws DaoException {
    	synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int res = 0;
			try{
				// update returns the number of changed rows, so matching zero rows yields false.
				res = db.update(TBL_NAME, values, whereClause, whereArgs);
			}catch(Exception e){
				throw new DaoException("update DaoEception",e);
			}

			if (res > 0) {
				return true;
			}
			return false;
		}
    }
    
    /**
     * 根据T的字段取相应数据库表字段
     * @param clazz
     * @param whereClause
     * @param whereArgs
     * @return T
     * @throws DaoException
     */
	public <T> T  queryForObject(Class<T> clazz, String whereClause, String[] whereArgs, String[] cols, Map<String, String> fieldNameMap) throws DaoException {
		// The handle is fetched outside the lock; only the query and the cursor reading are
		// serialized.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		T t = null;
		synchronized (lock) {
			try {
				// The first argument true makes the query DISTINCT, and only the first row is read
				// even when several match.
				c = db.query(true, this.TBL_NAME, cols, whereClause, whereArgs, null, null, null, null);
				// An empty result returns null; the finally block still closes the cursor on this
				// early return.
				if (c.getCount() <= 0){
					return null;
				}
				c.moveToFirst();
				
				//基本对象类型
				if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz)){
					t = getPrimitiveValue(c, clazz);
				}else{
					//实体对象类型
					t = clazz.newInstance();
					
					//循环遍历结果集中字段个数
					int cloumnCount = c.getColumnCount();
					
					
					// Each result column must match a field: with fieldNameMap {"user_name" ->
					// "userName"} the column user_name fills userName, while a column absent from
					// the map keeps its own name. A column with no such field throws.
					for (int index = 0; index < cloumnCount; index++) {
						String columnName = c.getColumnName(index);
						String fieldName = columnName;
						if (fieldNameMap != null)
							fieldName = fieldNameMap.get(columnName) != null ? fieldNameMap.get(columnName) : columnName;
						setFieldValue(c, index, fieldName, t);
					}
				}
			}catch (Exception e) {
				// A DaoException from setFieldValue is wrapped again here, so the underlying cause
				// is two levels deep.
				throw new DaoException("queryForObject DaoEception",e);
			}finally{
				if (c != null) c.close();
			}
		}
		return t;
	}//end queryForObject(...)
	
	/**
	 * 根据T的字段取相应数据库表字段
	 * @param clazz
	 * @param tblName
	 * @param whereClause
	 * @param whereArgs
	 * @return T
	 * @throws DaoException
	 */
	public <T> T  queryForObject(Class<T> clazz, String tblName, String whereClause, String[] whereArgs, String[] cols, Map<String, String> fieldNameMap) throws DaoException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		T t = null;
		synchronized (lock) {
			try {
				// Same flow as the previous overload, but against the table passed in instead of
				// TBL_NAME.
				c = db.query(true, tblName, cols, whereClause, whereArgs, null, null, null, null);
				if (c.getCount() <= 0){
					return null;
				}
				c.moveToFirst();

				//基本对象类型
				if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz)){
					t = getPrimitiveValue(c, clazz);
				}else{
					//实体对象类型
					t = clazz.newInstance();

					//循环遍历结果集中字段个数
					int cloumnCount = c.getColumnCount();


					for (int index = 0; index < cloumnCount; index++) {
						String columnName = c.getColumnName(index);
						String fieldName = columnName;
						if (fieldNameMap != null)
							fieldName = fieldNameMap.get(columnName) != null ? fieldNameMap.get(columnName) : columnName;
						setFieldValue(c, index, fieldName, t);
					}
				}
			}catch (Exception e) {
				throw new DaoException("queryForObject DaoEception",e);
			}finally{
				if (c != null) c.close();
			}
		}
		return t;
	}//end queryForObject(...)
    
    
    /**
     * 返回一个对象的列表
     * @param clazz 对象的类型
     * @param whereClause sql条件
     * @param whereArgs sql条件语句 中的参数列表
     * @param cols 需要查询的数据库表字段列表
     * @param fieldNameMap 映射字段 key X => value Y
     * 					X : cols 中的元素，即相应数据库表字段(列)名
     * 					Y : clazz类对应的字段属性名
     * @return ArrayList<T>
     * @throws DaoException
     */
	public <T> ArrayList<T> queryForList(Class<T> clazz, String whereClause, String[] whereArgs, String[] cols, Map<String, String> fieldNameMap, String orderBy) throws DaoException{
		ArrayList<T> res = new ArrayList<T>();
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// Distinct query over all matching rows, ordered by orderBy when it is non-null.
				c = db.query(true, this.TBL_NAME, cols, whereClause, whereArgs, null, null, orderBy, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					T t = null;
					
					//基本对象类型
					if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz)){
						// do/while is safe because moveToFirst ran on a non-empty cursor; rows
						// whose value comes back null (a NULL string column, or an unsupported
						// type) are skipped, so the list can be shorter than the row count.
						do {
							t = getPrimitiveValue(c, clazz);
							if (t != null)
								res.add(t);
						}while(c.moveToNext());
					}else{
						//实体对象类型
						do {
							// A fresh instance per row, so list elements never share state.
							t = clazz.newInstance();

							int cloumnCount = c.getColumnCount();
							for (int index = 0; index < cloumnCount; index++) {
								String columnName = c.getColumnName(index);
								String fieldName = columnName;
								if (fieldNameMap != null)
									fieldName = fieldNameMap.get(columnName) != null ? fieldNameMap.get(columnName) : columnName;
								setFieldValue(c, index, fieldName, t);
							}
							res.add(t);
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			}finally{
				if (c != null) c.close();
			}
		}
		return res;
	}
	
	/**
	 * 返回指定表中一个对象的列表
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz, String tblName, String whereClause, String[] whereArgs, String[] cols, Map<String, String> fieldNameMap, String orderBy) throws DaoException{
		ArrayList<T> res = new ArrayList<T>();
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// Identical to the TBL_NAME overload apart from reading from tblName.
				c = db.query(true, tblName, cols, whereClause, whereArgs, null, null, orderBy, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					T t = null;
					
					//基本对象类型
					if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz)){
						do {
							t = getPrimitiveValue(c, clazz);
							if (t != null)
								res.add(t);
						}while(c.moveToNext());
					}else{
						//实体对象类型
						do {
							t = clazz.newInstance();

							int cloumnCount = c.getColumnCount();
							for (int index = 0; index < cloumnCount; index++) {
								String columnName = c.getColumnName(index);
								String fieldName = columnName;
								if (fieldNameMap != null) fieldName = fieldNameMap.get(columnName)!=null?fieldNameMap.get(columnName):columnName;
								setFieldValue(c, index, fieldName, t);
							}
							res.add(t);
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			}finally{
				if (c != null) c.close();
			}
		}
		return res;
	}
	
	
	
	/**
	 * 有分页功能的，返回一个对象(实体)的列表
	 * @param clazz
	 * @param whereClause
	 * @param whereArgs
	 * @param cols
	 * @return ArrayList<T> 
	 * @throws DaoException
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz, String whereClause, String[] whereArgs, String[] cols, Map<String,String> fieldNameMap, String groupBy, String orderBy, int from, int max) throws DaoException{
		ArrayList<T> res =  new ArrayList<T>();
		Cursor c = null;
		String limit = null;
		// Builds SQLite's "offset,count" form: from=20, max=10 gives "20,10", which skips 20 rows
		// and returns up to 10; a negative from or a max of 0 or less leaves the result unlimited.
		if (from >= 0 && max > 0) limit = from + "," + max;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock) {
			try {
				// groupBy is applied with no HAVING clause, and DISTINCT is applied to the grouped
				// rows.
				c = db.query(true, TBL_NAME, cols, whereClause, whereArgs, groupBy, null, orderBy, limit);
				if (c.getCount() >0 ) {//取不到值， 会报异常
					c.moveToFirst();
					T t = null;
					//基本对象类型
					if (clazz.isPrimitive() || TypeValidation.isNumber(clazz) || TypeValidation.isString(clazz)){
						do {
							t = getPrimitiveValue(c, clazz);
							if (t != null)
								res.add(t);
						}while(c.moveToNext());
					}else{
						//实体对象类型
						do {
							t = clazz.newInstance();
							int cloumnCount = c.getColumnCount();
							for (int index = 0; index < cloumnCount; index++) {
								String columnName = c.getColumnName(index);
								String fieldName = columnName;
								if (fieldNameMap != null) fieldName = fieldNameMap.get(columnName)!=null?fieldNameMap.get(columnName):columnName;
								setFieldValue(c, index, fieldName, t);
							}
							res.add(t);
						}while(c.moveToNext());
					}
				}
			} catch (Exception e) {
				throw new DaoException("queryForList DaoException",e);
			}finally{
				if (c != null) c.close();
			}
		}
		return res;
	}
	
	/**
	 * 统计满足条件的记录数
	 * @param whereClause
	 * @param whereArgs
	 * @return 记录数
	 * @throws DaoException
	 */
	public long queryCount(String whereClause, String[] whereArgs) throws DaoException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		long value = 0;
		synchronized (lock) {
			try {
				// Not DISTINCT, so duplicate rows are counted; count(*) yields one row, so value
				// stays 0 only if the query returns nothing.
				c = db.query(TBL_NAME, new String[]{"count(*)"}, whereClause, whereArgs, null, null, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					value = c.getLong(0);
				}
			}catch(Exception e){
				throw new DaoException("queryCount DaoException", e);
			} finally {
				if (c != null)
					c.close();
			}
		}
		return value;
	}
	
	/**
	 * 将Cursor对象中当前记录的第一列封装到基本数据类型中
	 * @param c Cursor结果集对象
	 * @param clazz clazz对象对应的数据类型必须是基本类型
	 * @return clazz对象
	 *
	 * 1.如果clazz对应的数据类型为基本数据（short,integer,long,float,double,blob,String）
	 * 2.将cursor结果集中的当前记录转成clazz对应的类型
	 * 3.返回clazz对应的对象类型
	 *
	 */

	public <T> T getPrimitiveValue(Cursor c, Class clazz){
		//基本对象类型
			if (TypeValidation.isShort(clazz)){
				short fieldValue = c.getShort(0);
				return (T)Short.valueOf(fieldValue);
			}else if (TypeValidation.isInteger(clazz)){
				int fieldValue = c.getInt(0);
				return (T)Integer.valueOf(fieldValue);
			}else if (TypeValidation.isLong(clazz)){
				long fieldValue = c.getLong(0);
				return (T)Long.valueOf(fieldValue);
			}else if (TypeValidation.isFloat(clazz)){
				float fieldValue = c.getFloat(0);
				return (T)Float.valueOf(fieldValue);
			}else if (TypeValidation.isDouble(clazz)){
				double fieldValue = c.getDouble(0);
				return (T)Double.valueOf(fieldValue);
			}else if (TypeValidation.isBlob(clazz)){
				byte[] fieldValue = c.getBlob(0);
				return (T)fieldValue;	
			}else if (TypeValidation.isString(clazz)){
				String fieldValue = c.getString(0);
				return (T)fieldValue;
			}else {
				LogCat.e("BaseDao getPrimitiveValue", "该数据类型不是基本的数据类型！");
				return null;
			}
	}

	/**
	 * 封装Cursor结果集到实体对象中
	 * @param c Cursor结果集
	 * @param columnIndex Cursor结果集中字段的索引
	 * @param key clazz对应的字段
	 * @param obj T 实体对象
	 * @return 是否setField成功
	 * 1.获取该字段对应的Field对象
	 * 2.将cursor的columnIndex字段值，解析出值给Field设置
	 */

	public <T> boolean setFieldValue(Cursor c, int columnIndex, String key, T obj) throws DaoException{
		try {
			// getDeclaredField sees only fields declared on the object's own class, so fields
			// inherited from a superclass raise NoSuchFieldException and become a DaoException.
			Field  field = obj.getClass().getDeclaredField(key);
			if (field == null)
				return false;

			//避免IllegalAccessException异常
			field.setAccessible(true);
			//字段的数据类型
			Class fieldClass = field.getType();

			//使用反射将值对应的字段获取到并返回
			if (TypeValidation.isShort(fieldClass)){
				short fieldValue = c.getShort(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isInteger(fieldClass)){
				int fieldValue = c.getInt(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isLong(fieldClass)){
				long fieldValue = c.getLong(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isFloat(fieldClass)){
				float fieldValue = c.getFloat(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isDouble(fieldClass)){
				double fieldValue = c.getDouble(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isBlob(fieldClass)){
				byte[] fieldValue = c.getBlob(columnIndex);
				field.set(obj, fieldValue);
			}else if (TypeValidation.isString(fieldClass)){
				String fieldValue = c.getString(columnIndex);
				field.set(obj, fieldValue);
			}else{
				LogCat.e("BaseDao setFieldValue", "属性：" + key  + "的数据类型为数据库中不支持的类型！");
				return false;
			}


		} catch (SecurityException e) {
			throw new DaoException("setFieldValue SecurityException",e);
		} catch (NoSuchFieldException e) {
			throw new DaoException("setFieldValue NoSuchFieldException",e);
		} catch (IllegalArgumentException e) {
			throw new DaoException("setFieldValue IllegalArgumentException",e);
		} catch (IllegalAccessException e) {
			throw new DaoException("setFieldValue IllegalAccessException",e);
		}
		return true;
	}

	/*
	* 功能综述 : 根据表名清空表
	*/
	public int delectAll(String tbName) throws  Exception{
		// This runs without the shared lock, unlike the other writes, and reports failure as 0
		// after logging instead of throwing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The table name is concatenated into the statement text because SQLite cannot bind
			// identifiers as arguments.
			db.execSQL("delete from "+tbName);
		}catch (Exception e){
			LogCat.e("BaseDao delectAll", String.valueOf(e));
			return 0; //删除失败
		}
		return 1; //删除成功
	}

}
