// A small stand-in for the andbase library, written from this app's callers.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the main thread, scaled down to a maximum size,
 * with placeholder images while loading, on failure and for an empty URL.
 */
public class AbImageLoader {

	private static final int TIMEOUT = 10000;

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	/** Recently loaded bitmaps, by URL and maximum size. */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(32);

	/** The image each view waits for, so a recycled view only takes its latest URL. */
	private static final Map<ImageView, String> sPending = new WeakHashMap<ImageView, String>();

	private int maxWidth;
	private int maxHeight;
	private int loadingImage;
	private int errorImage;
	private int emptyImage;

	private AbImageLoader() {
	}

	public static AbImageLoader newInstance(Context context) {
		return new AbImageLoader();
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		this.errorImage = resId;
	}

	public void setEmptyImage(int resId) {
		this.emptyImage = resId;
	}

	/**
	 * Shows the image at the URL in the view: the empty image for a null or empty URL,
	 * otherwise the loading image until the bitmap arrives, or the error image if it fails.
	 */
	public void display(final ImageView view, final String url) {
		if (url == null || url.trim().length() == 0) {
			sPending.remove(view);
			setImage(view, emptyImage);
			return;
		}
		final int width = maxWidth;
		final int height = maxHeight;
		final int error = errorImage;
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			sPending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		sPending.put(view, key);
		setImage(view, loadingImage);
		final Handler handler = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							sCache.put(key, bitmap);
						}
						if (!key.equals(sPending.get(view))) {
							return;
						}
						sPending.remove(view);
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							setImage(view, error);
						}
					}
				});
			}
		});
	}

	private static void setImage(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		} else {
			view.setImageDrawable(null);
		}
	}

	/**
	 * Downloads and decodes the image, no larger than the maximum size (0 = no limit); null on
	 * any failure.
	 */
	private static Bitmap load(String url, int maxWidth, int maxHeight) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
					|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null) {
				return null;
			}
			float scale = 1f;
			if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
				scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
			}
			if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
				scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
			}
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
