package com.elvefen.ctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elvefen.utils.BitmapUtils;

public class ImageCacheManager {
	// =========================================================
	// Enums
	// =========================================================
	public enum CacheType {
		DISK, MEMORY
	}

	// =========================================================
	// Member Variables
	// =========================================================

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;
	private ImageLoader.ImageCache mImageCache;

	// =========================================================
	// Getters & Setters
	// =========================================================

	public static ImageCacheManager getInstance() {
		// Created on the first call with no locking; every caller shares this one instance.
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public void init(Context context) {

		long maxMemory = Runtime.getRuntime().maxMemory();// 获取JVM虚拟机默认内存大小
		// The cast applies before the division: a heap limit of 268,435,456 gives 33,554,432 as
		// the cache size.
		final int cacheSize = (int) maxMemory / 8;

		mImageCache = new LruImageCache(cacheSize);

		// The loader uses the queue from RequestManager and reads and writes this same cache.
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(context), mImageCache);

	}

	// =========================================================
	// Business Logic
	// =========================================================

	public Bitmap getBitmap(String url) {
		try {
			// A null url returns null without touching the cache. If init has not run, mImageCache
			// is null and the NullPointerException is rethrown as IllegalStateException.
			return url == null ? null : mImageCache.getBitmap(createKey(url));

		} catch (NullPointerException e) {
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}

	public void putBitmap(String url, Bitmap bitmap) {
		// A null url or bitmap is ignored. When init has not run, the same rethrow as in getBitmap
		// applies.
		if (url != null && bitmap != null) {
			try {
				mImageCache.putBitmap(createKey(url), bitmap);
			} catch (NullPointerException e) {
				throw new IllegalStateException("Disk Cache Not initialized");
			}

		}
	}

	public void getImage(String url, ImageLoader.ImageListener imageListener) {
		if (url != null) {
			mImageLoader.get(url, imageListener);
		}
	}

	public ImageLoader getImageLoader() {
		// Fails fast instead of returning null when init has not run.
		if (mImageLoader == null) {
			throw new IllegalStateException("ImageLoader not initialized!!!");
		}
		return mImageLoader;
	}

	public ImageLoader getImageLoader(Context context) {
		// Initializes on first use when given a context; a null context only throws if no loader
		// exists yet.
		if (mImageLoader == null) {
			if (context == null) {
				throw new IllegalStateException("Context is null !!!");
			}
			init(context);
		}
		return mImageLoader;
	}

	/**
	 * Cache key for a url; the url itself is used.
	 */
	private String createKey(String url) {
		// Keys are the bare url. Volley's ImageLoader keys its own entries with the requested size
		// as well, so bitmaps put here do not replace the loader's entries.
		return url == null ? null : url;
	}

	public void setImageUrl(NetworkImageView nImage, String url) {
		if (url != null && nImage != null) {
			// The check uses the trimmed url, but the untrimmed url is passed on. https and other
			// schemes leave the view unchanged.
			if (url.trim().startsWith("http://")) {
				nImage.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
			}

		}
	}

	public void setImageUrl(Context context, NetworkImageView nImage, String url) {
		if (url != null && nImage != null) {
			if (url.trim().startsWith("http://")) {
				// Same as above, but builds the loader from the context if init has not run.
				nImage.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader(context));
			}

		}
	}

	public void setImageUrl(ImageView image, String url, int defaultImageResId, int errorImageResId) {

		if (url != null) {
			// There is no trim here, so a url with leading spaces is skipped.
			if (url.startsWith("http://")) {

				ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, defaultImageResId,
						errorImageResId);
				// The view's current size caps decoding; before layout both values are 0, which
				// Volley treats as no size limit.
				ImageCacheManager.getInstance().getImageLoader().get(url, listener, image.getWidth(), image.getHeight());
			}

		}
	}

	/**
	 * 设置毛玻璃效果
	 */
	public void setBlurImageUrl(final Context mContext, final ImageView image, final String url,
			final int defaultImageResId, final int errorImageResId) {

		if (url != null) {
			Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(url);
			// A hit is shown as stored, with no blur applied, because the blur methods store
			// bitmaps that are already blurred.
			if (bitmap != null) {
				// 将Bitmap设定到ImageView
				System.out.println("setBlurImageUrl:  get by cache!!");
				image.setImageBitmap(bitmap);
			} else {
				System.out.println("setBlurImageUrl:  cache = null!!");
				ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 0 means no error image, so the view keeps whatever it showed.
						if(errorImageResId != 0){
							image.setImageResource(errorImageResId);
						}
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

						// Responses without a bitmap, such as Volley's immediate callback on a
						// miss, are skipped.
						if (response.getBitmap() != null) {
							System.out.println("setBlurImageUrl:  get by network!!");

							// The radius is 10 here and 20 in the View variants. All of them store
							// under the same url key, so whichever runs first decides the blur the
							// others see.
							Bitmap mBlurBitmap = BitmapUtils.fastblur(mContext, response.getBitmap(), 10);

							image.setImageBitmap(mBlurBitmap);
							ImageCacheManager.getInstance().putBitmap(url, mBlurBitmap);
						}

					}
				}, image.getWidth(), image.getHeight());
			}

		}
	}

	/**
	 * 设置毛玻璃效果
	 */
	@SuppressLint("NewApi")
	public void setBlurImageUrl(final Context mContext, final View view, final String url, final int defaultImageResId,
			final int errorImageResId) {
		if (url != null) {
			Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(url);

			if (bitmap != null) {
				System.out.println("setBlurImageUrl:  get by cache!!");
				Drawable imagebakground = new BitmapDrawable(mContext.getResources(), bitmap);
				// setBackground needs API 16, hence the lint suppression on this method.
				view.setBackground(imagebakground);

			} else {
				System.out.println("setBlurImageUrl:  cache = null!!");
				ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(errorImageResId != 0){
							view.setBackgroundResource(errorImageResId);
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

						if (response.getBitmap() != null) {
							System.out.println("setBlurImageUrl:  get by network!!");
							Bitmap mBlurBitmap = BitmapUtils.fastblur(mContext, response.getBitmap(), 20);
							Drawable imagebakground = new BitmapDrawable(mContext.getResources(), mBlurBitmap);
							view.setBackground(imagebakground);

							// Stored so the next call for this url is served from the cache branch
							// above.
							ImageCacheManager.getInstance().putBitmap(url, mBlurBitmap);
						}
					}
				}, view.getWidth(), view.getHeight());
			}
		}
	}
	
	
	/**
	 * Same as the View version, but it also tags the view with the blurred bitmap it shows, from the
	 * cache or the network alike.
	 */
	@SuppressLint("NewApi")
	public void setBlurImageUrl2(final Context mContext, final View view, final String url, final int defaultImageResId,
			final int errorImageResId) {
		if (url != null) {
			Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(url);

			if (bitmap != null) {
				System.out.println("setBlurImageUrl:  get by cache!!");
				Drawable imagebakground = new BitmapDrawable(mContext.getResources(), bitmap);
				view.setBackground(imagebakground);
				// Tagged with the same bitmap the background shows, so callers can read it back
				// through getTag.
				view.setTag(bitmap);

			} else {
				System.out.println("setBlurImageUrl:  cache = null!!");
				ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(errorImageResId != 0){
							view.setBackgroundResource(errorImageResId);
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

						if (response.getBitmap() != null) {
							System.out.println("setBlurImageUrl:  get by network!!");
							Bitmap mBlurBitmap = BitmapUtils.fastblur(mContext, response.getBitmap(), 20);
							Drawable imagebakground = new BitmapDrawable(mContext.getResources(), mBlurBitmap);
							view.setBackground(imagebakground);
							view.setTag(mBlurBitmap);

							ImageCacheManager.getInstance().putBitmap(url, mBlurBitmap);
						}
					}
				}, view.getWidth(), view.getHeight());
			}
		}
	}

	public void setNocacheImageUrl(Context context, NetworkImageView nImage, String url) {

		// A null url clears the view; nImage itself is assumed to be non-null here.
		if (url == null) {
			nImage.setImageUrl(null, null);
			return;
		}

		if (url.trim().startsWith("http://")) {
			// A fresh loader is made on each call, with a cache that stores nothing and always
			// misses, so every bind goes through the request queue.
			ImageLoader mImageLoader = new ImageLoader(RequestManager.getRequestQueue(context), new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
				}

				@Override
				public Bitmap getBitmap(String url) {
					return null;
				}
			});
			nImage.setImageUrl(url, mImageLoader);
		}
	}

}
