/*
 * Loads bitmaps into ImageView widgets or result callbacks from three layers: an in-memory LRU
 * bitmap cache, Volley's request-queue cache of downloaded bytes, and the network. Disk-cached
 * bytes are decoded and shrunk off the UI thread through AsyncTask, while network loads go through
 * Volley. Each load first tags the view with its url under R.id.jkjc_img_load_tag, and every
 * asynchronous callback re-checks that tag before showing a result, so a reused view never shows
 * an older request's image. getInstance must run before any other call because the constructor
 * builds the request queue from the static context it stores.
 */
package com.selverio.android.common.imageloaderv2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvomex.jkjc.R;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;

import java.util.concurrent.Executors;

public class ImageLoader {
	/**
	 * Static and replaced on every getInstance call, so the screen-size lookups and local decodes
	 * use the most recently passed context.
	 */
	private static Context context;
	private RequestQueue requestQueue;
	private com.android.volley.toolbox.ImageLoader imageLoaderVolley;
	private static ImageLoader imageLoader;
	private static BitmapCache bitmapCache;

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		// Assigned before the null check because the private constructor reads this static field
		// to create the Volley request queue.
		ImageLoader.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	private ImageLoader() {
		requestQueue = Volley.newRequestQueue(context);
		// The memory cache is created before the Volley loader, which is handed this same instance
		// as its ImageCache.
		bitmapCache = new BitmapCache(); // 1.初始化
		imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(
				requestQueue, bitmapCache);
	}

	/**
	 * 按屏幕尺寸加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadImage(String url, ImageView imageView, int defImgId) {
		// Uses the full screen size as the bound, so only images wider than the screen get shrunk.
		loadImage(url, imageView, defImgId, ImageUtils.getScreenWidth(context),
				ImageUtils.getScreenHeight(context));
	}

	/**
	 * 读取缓存在硬盘中的Bitmap数据
	 * 
	 * @param cacheKey
	 * @param maxWidth
	 * @return
	 */
	public Bitmap readCacheBitmap(String cacheKey, int maxWidth) {
		Bitmap pbm = null;
		Cache.Entry entry = requestQueue.getCache().get(cacheKey);
		if (entry != null && entry.data != null) {
			byte[] data = entry.data;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// First pass reads only the dimensions so the sample size can be picked before any
			// pixels are allocated.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			int picWidth = opt.outWidth;
			if (picWidth > maxWidth) {
				// The ratio is truncated to an int: a 1000px-wide image with maxWidth 300 gives
				// 3.33, so inSampleSize is 3.
				float zoomModule = picWidth / Float
						.parseFloat("" + maxWidth);
				opt.inSampleSize = (int) zoomModule;

			} else {
				opt.inSampleSize = 1;
			}
			opt.inJustDecodeBounds = false;
			pbm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

			// Sampling can leave the bitmap wider than maxWidth, because the ratio was truncated
			// and the decoder may use a smaller power of two, so an exact rescale follows. If
			// decoding yields 500x800 for maxWidth 300, the factor is 1.667 and the result is
			// 300x480.
			if (pbm != null && pbm.getWidth() > maxWidth) {
				float zoomModule = pbm.getWidth() / Float
						.parseFloat("" + maxWidth);
				int bitmapRealHeight = (int) (pbm.getHeight() / zoomModule);
				pbm = Bitmap.createScaledBitmap(pbm, maxWidth,
						bitmapRealHeight, true);
			}
		}
		return pbm;
	}

	/**
	 * AsyncTask must be started on the UI thread. On Honeycomb and later, each task gets its own
	 * new cached thread pool, so tasks run in parallel instead of queueing on the default serial
	 * executor.
	 */
	@TargetApi(11)
	public void execute(AsyncTask<Object, Integer, Object> task, Object... obj) {
		// execute 方法需要在UI线程中调用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(Executors.newCachedThreadPool(), obj);
		} else {
			task.execute(obj);
		}
	}

	public void loadLocalImage(final String url, final ImageView imageView,
			final int defImgResId, final int maxWidth, int maxHeight) {
		if (StringUtils.isEmpty(url)) {
			imageView.setImageResource(defImgResId);
			return;
		}
		// Any url starting with "http" goes through the network path instead, including "https".
		if (url.startsWith("http")) {
			loadImage(url, imageView, defImgResId, maxWidth, maxHeight);
			return;
		}
		// Local files are cached under their plain path, without the size-prefixed key used for
		// network images.
		Bitmap cacheBitmap = bitmapCache.getBitmap(url);
		if (cacheBitmap != null) {
			imageView.setTag(R.id.jkjc_img_load_tag, url);
			imageView.setImageBitmap(cacheBitmap);
			return;
		}
		imageView.setTag(R.id.jkjc_img_load_tag, url);
		execute(new AsyncTask<Object, Integer, Object>() {

			private String mPath;

			protected void onPostExecute(Object result) {
				Bitmap bitmap = (Bitmap) result;
				// mPath is written in doInBackground and read here. AsyncTask makes the background
				// write visible to onPostExecute. If the view's tag has changed to another url in
				// the meantime, the default image is shown instead.
				if (bitmap != null && mPath.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
					imageView.setImageBitmap(bitmap);
					bitmapCache.putBitmap(mPath, bitmap);
				} else {
					imageView.setImageResource(defImgResId);
				}
			};

			protected void onPreExecute() {
				super.onPreExecute();
				imageView.setImageResource(defImgResId);
			};

			@Override
			protected Object doInBackground(Object... params) {
				mPath = params[0].toString();
				return ImageUtils.getBitmapForPath(mPath, context, maxWidth);
			}
		}, url);
	}

	public void loadImage(final String url, final ImageView imageView,
			final int defImgResId, final int maxWidth, int maxHeight) {

		// A url without a host, such as a bare file path, is rejected here and shows the default
		// image.
		if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
			imageView.setImageResource(defImgResId);
			return;
		}
		// The tag is set before any asynchronous work so that every later callback can compare
		// against it.
		imageView.setTag(R.id.jkjc_img_load_tag, url);
		final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
		// The Volley disk cache is keyed by the plain url. The memory cache uses the size-prefixed
		// cacheKey, so one download can back several decoded sizes.
		Cache.Entry cache = requestQueue.getCache().get(url);
		if (cache != null && cache.data != null) {
			Bitmap cachebmp = bitmapCache.getBitmap(cacheKey);
			if (cachebmp != null) {
				imageView.setImageBitmap(cachebmp);
				return;
			}
			execute(new AsyncTask<Object, Integer, Object>() {
				/**
				 * 首先在硬盘中拿出图片数据，然后进行压缩处理，设置显示并缓存在内存中
				 */
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null
							&& url.equals(imageView
									.getTag(R.id.jkjc_img_load_tag))) {
						LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight()
								+ "从缓存中读取 " + url);
						imageView.setTag(R.id.jkjc_img_load_success, true);
						imageView.setImageBitmap(bitmap);
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else {
						imageView.setImageResource(defImgResId);
					}
				}

				@Override
				protected Object doInBackground(Object... params) {
					// Runs on the worker thread: reads the cached bytes and shrinks them to
					// maxWidth.
					return readCacheBitmap(url, maxWidth);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
			});
			return;
		}
		// 从网络加载
		com.android.volley.toolbox.ImageLoader.ImageContainer ic = imageLoaderVolley
				.get(url,
						new com.android.volley.toolbox.ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(
									VolleyError error) {
								LogCat.e("ImageLoader",
										"NetworkResponse Error " + url);
								imageView.setImageResource(defImgResId);
							}

							@Override
							public void onResponse(
									com.android.volley.toolbox.ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// Volley can report a response without a bitmap, for instance
								// while the request is still pending. That case, like a changed
								// tag, shows the default image.
								if (response.getBitmap() != null
										&& imageView
												.getTag(R.id.jkjc_img_load_tag)
												.equals(url)) {
									Bitmap mBitmap = ImageUtils
											.getMoreBitmap(response.getBitmap(),
													maxWidth);
									imageView.setImageBitmap(ImageUtils
											.getMoreBitmap(response.getBitmap(),
													maxWidth));
									imageView.setTag(R.id.jkjc_img_load_success,
											true);
									bitmapCache.putBitmap(cacheKey, mBitmap);
								} else {
									imageView.setImageResource(defImgResId);
								}
							}
						}, maxWidth, maxHeight);
		// A non-null bitmap here means Volley satisfied the request at once from bitmapCache, so
		// it is shown without waiting for the listener.
		if (ic != null && ic.getBitmap() != null) {
			Bitmap mBitmap = ImageUtils.getMoreBitmap(ic.getBitmap(), maxWidth);
			imageView.setImageBitmap(mBitmap);
			imageView.setTag(R.id.jkjc_img_load_success, true);
			bitmapCache.putBitmap(cacheKey, mBitmap);
		} else {
			imageView.setImageResource(defImgResId);
		}
	}

	public interface OnResult {
		public void loadDone(Bitmap response);
	}

	public void loadNetImage(final String url, int maxWidth, int maxHeight,
			final OnResult onResult) {
		// A zero or negative bound falls back to the screen size.
		if (maxWidth <= 0) {
			maxWidth = ImageUtils.getScreenWidth(context);
		}
		if (maxHeight <= 0) {
			maxHeight = ImageUtils.getScreenHeight(context);
		}
		if (TextUtils.isEmpty(url)) {
			if (onResult != null) {
				onResult.loadDone(null);
			}
			return;
		}
		// Same cache order as loadImage: memory under the sized key, then disk bytes under the
		// url, then the network.
		Cache.Entry cache = requestQueue.getCache().get(url);
		final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
		if (cache != null && cache.data != null) {
			Bitmap cachebmp = bitmapCache.getBitmap(cacheKey);
			if (cachebmp != null) {
				if (onResult != null) {
					onResult.loadDone(cachebmp);
				}
				return;
			}
			execute(new AsyncTask<Object, Integer, Object>() {
				/**
				 * 首先在硬盘中拿出图片数据，然后进行压缩处理，回调结果并缓存在内存中
				 */
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null) {
						LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight()
								+ "从缓存中读取 " + url);
						if (onResult != null) {
							onResult.loadDone(bitmap);
						}
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else if (onResult != null) {
						onResult.loadDone(null);
					}
				}

				@Override
				protected Object doInBackground(Object... params) {
					// maxWidth is passed in as a task parameter because the method reassigns it,
					// so it is not effectively final and the anonymous class cannot capture it.
					int maxWidth = (Integer) params[0];
					return readCacheBitmap(url, maxWidth);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
			}, maxWidth);
			return;
		}
		// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, at the cost of the alpha channel.
		requestQueue.add(new com.android.volley.toolbox.ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// The bitmap is cached only when a callback is present and the response is
						// non-null.
						if (onResult != null) {
							if (response != null) {
								bitmapCache.putBitmap(cacheKey, response);
							}
							onResult.loadDone(response);
						}
					}
				}, maxWidth, maxHeight, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogCat.e("ImageLoader", error.getMessage(), error);
						if (onResult != null) {
							onResult.loadDone(null);
						}
					}
				}));
	}

	private String getCacheKey(String url, int maxWidth, int maxHeight) {
		// Combines the size bounds with the url, so the same url at different sizes gets separate
		// entries: "x" at 300x400 becomes "#W300#H400x".
		return new StringBuilder(url.length() + 12).append("#W")
				.append(maxWidth).append("#H").append(maxHeight).append(url)
				.toString();
	}

	/**
	 * 内存缓存 可以用LruCache做内存缓存处理
	 */
	private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 占用空间大小
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			// The budget is an eighth of the maximum heap in bytes, and sizeOf returns bytes, so
			// the units match. A 64 MB heap gives 8 MB, and a 300x480 ARGB_8888 bitmap costs 1200
			// row bytes times 480, or 576,000 bytes.
			mCache = new LruCache<String, Bitmap>(maxSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					// 每一行所占的字节数乘以高度
					return value.getRowBytes() * value.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
}
