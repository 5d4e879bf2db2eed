/*
 * Keeps a few app-wide values in a static LruCache (an item-type list, an update bean, a data id)
 * and stores Serializable lists or beans in files whose names are built from the package name and
 * an MD5 of the key. Each setter and getter creates mCache on first use if it is still null. File
 * reads and writes run either on the caller's thread or through an AsyncTask started by
 * ApiUtils.execute. In the asynchronous form the Handler.Callback receives a Message whose obj
 * holds the read result, or no obj after a save. The lookup helpers scan the cached item-type list
 * by title or by sn.
 */
package com.selverio.android.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.ApiUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {
	/**
	 * Static, so every CacheManager instance shares the same entries.
	 */
	private static LruCache<String, Object> mCache;

	public static CacheManager manager = null;


    /**
     * Fixed keys: each setter overwrites the single entry stored under its key.
     */
    private String ITEM = "item";
	private String UPDATEBEAN = "update_bean";
	private String DATAID = "dataid";
	/**
	 * 单例模式
	 * 
	 * @return CacheManager
	 */
	public static synchronized CacheManager getInstance() {
		if (manager == null) {
			manager = new CacheManager();
			return manager;
		}
		return manager;
	}

	private void CacheManager() {
		mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
	}

    public void setItemType(List<ItemTypeBean> list) {
      if(mCache == null){
    	  mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
      }
        // A null list is ignored, so any earlier list stays cached.
        if(list == null){
            return;
        }
		mCache.put(ITEM, list);
	}

	public List<ItemTypeBean> getItemType() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		return (List<ItemTypeBean>) mCache.get(ITEM);
	}

	public void setUpdateBean(UpdateBean updateBean) {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		if(updateBean == null){
			return;
		}
		mCache.put(UPDATEBEAN, updateBean);
	}

	public UpdateBean getUpdateBean() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		return (UpdateBean) mCache.get(UPDATEBEAN);
	}

	public void setDataId(String dataId) {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		// Null or empty ids are ignored and leave any previous value in place.
		if(dataId == null || dataId.length() <= 0){
			return;
		}
		mCache.put(DATAID, dataId);
	}
	
	public String getDataId() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		return (String) mCache.get(DATAID);
	}
	
	private String createUserInfoCachePath(Context context,
			String typeName) {
		// The path is relative, with the pattern "jkjc/<package>/data/info_<md5 of
		// typeName>.data". Only the directory part is created, and the file itself is written
		// later by FeaturesUtils.
		String cachePath = "jkjc";
		cachePath += File.separator + context.getPackageName();
		cachePath += File.separator + "data";
		File file = new File(cachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		cachePath += File.separator + "info_" + Md5Utils.md5(typeName)
				+ ".data";
		return cachePath;
	}

	public <T> ArrayList<T> readList(final Context context,  final String key,final Handler.Callback mCallback) {
		String saveType = "list_" + key;
		final String filePath = createUserInfoCachePath(context, saveType);
		// With a callback, this returns null at once and delivers the list later as msg.obj on the
		// UI thread. Without one, it reads synchronously on the caller's thread.
		if(mCallback != null){
			ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
	
				@Override
				protected Object doInBackground(Object... params) {
					return FeaturesUtils.readSerializable(filePath, false);
				}
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Message msg = Message.obtain();
					msg.obj = result;
					mCallback.handleMessage(msg);
				}
			});
			return null;
		}else{
			return (ArrayList<T>) FeaturesUtils.readSerializable(filePath, false);
		}
	}

	public <T> void saveList(final Context context, final ArrayList<T> bean,  final String key,final Handler.Callback mCallback) {
		// Nothing is written when mCallback is null, because the whole save runs only inside this
		// branch.
		if(mCallback != null){
			ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
	
				@Override
				protected Object doInBackground(Object... params) {
					String saveType = "list_" + key;
					String filePath = createUserInfoCachePath(context, saveType);
					// When StringUtils.isEmpty reports the list empty, the file is deleted instead
					// of written, so a later read finds no file.
					if (StringUtils.isEmpty(bean)) {
						FeaturesUtils.deleteFile(filePath);
					} else {
						FeaturesUtils.saveSerializable(filePath, bean);
					}
					return null;
				}
                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    mCallback.handleMessage(msg);

                }
            });
		}
	}
    public <T> void saveBean(final Context context, final Serializable bean, final String key, final Handler.Callback mCallback) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // Uses the same "list_" prefix as the list methods, so saveBean, readBean,
                    // saveList and readList with the same key all share one file.
                    String saveType = "list_" + key;
                    String filePath = createUserInfoCachePath(context, saveType);
                    if (StringUtils.isEmpty(bean)) {
                        FeaturesUtils.deleteFile(filePath);
                    } else {
                        FeaturesUtils.saveSerializable(filePath, bean);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // The callback is optional here, unlike in saveList: the save runs either way.
                    if (mCallback == null) {
                        return;
                    }
                    Message msg = Message.obtain();
                    mCallback.handleMessage(msg);

                }
            });
    }

    public <T> T readBean(final Context context, final String key, final Handler.Callback mCallback) {
        String saveType = "list_" + key;
        final String filePath = createUserInfoCachePath(context, saveType);
        // Same contract as readList: asynchronous delivery through msg.obj with a callback, or a
        // synchronous read without one.
        if(mCallback != null){
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return FeaturesUtils.readSerializable(filePath, false);
                }
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    Message msg = Message.obtain();
                    msg.obj = result;
                    mCallback.handleMessage(msg);
                }
            });
            return null;
        }else{
            return (T) FeaturesUtils.readSerializable(filePath, false);
        }
    }
	public ItemTypeBean getItemTypeBeanByName(Context mContext, String name) {
        List<ItemTypeBean> listItemTypeBean = getInstance().getItemType();
        // Returns an empty ItemTypeBean rather than null when no list is cached or no title
        // matches. name must be non-null, and the first match wins.
        if(listItemTypeBean == null){
            return new ItemTypeBean();
        }
        for(ItemTypeBean typeBean : listItemTypeBean){
            if(name.equals(typeBean.title)){
                return typeBean;
            }
        }
        return  new ItemTypeBean();
    }

	public String getItemTypeCodeByName(Context mContext, String name) {
		List<ItemTypeBean> listItemTypeBean = getInstance().getItemType();
		// Returns "" when no list is cached or no title matches.
		if(listItemTypeBean == null){
			return "";
		}
		for(ItemTypeBean typeBean : listItemTypeBean){
			if(name.equals(typeBean.title)){
				return typeBean.sn;
			}
		}
		return  "";
	}
    public ItemTypeBean getItemTypeBeanByCode(Context mContext, String code) {
        List<ItemTypeBean> listItemTypeBean = getInstance().getItemType();
        if(listItemTypeBean == null){
            return new ItemTypeBean();
        }
        for(ItemTypeBean typeBean : listItemTypeBean){
            // Matches on sn instead of title. code must be non-null, and an empty ItemTypeBean
            // comes back when nothing matches.
            if(code.equals(typeBean.sn)){
                return typeBean;
            }
        }
        return  new ItemTypeBean();
    }
}
