/*
 * Downloads images over HTTP and puts them into ImageViews, backed by an LruCache in memory whose
 * limit is a quarter of the maximum heap, counted in bytes. Each view must carry its image address
 * as its tag. The result is applied only if the tag still equals that address when the download
 * finishes. loadNetImage uses a plain thread and posts to the handler, and it does not fill the
 * cache. idleLoadNetImageByAsynTask reads the cache first, looks the view up in parentView by tag,
 * and otherwise runs a tracked NewsIconAsyncTask that fills the cache and that cancelAllTasks can
 * cancel. The static helpers decode a file or re-encode a bitmap at a reduced sample size.
 */
package com.obvovik.zcw.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvovik.dc.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：图片加载
 */
@SuppressLint("NewApi")
public class ImageLoader {
	
	//用来更新图片的handler
	private Handler handler = new Handler(){
		// The no-argument Handler is bound to the looper of the thread that constructs this
		// ImageLoader. The tag check stops a late download from overwriting a view that now shows
		// another address.
		public void handleMessage(android.os.Message msg) {
			// 子线程发送消息过来，该方法在主线程中执行
			// 更新UI的代码，无非是加载图片
			// 判断该地址是否是显示的图片地址
			// Each message carries the view, address and bitmap of its own loadNetImage call. The
			// view's tag must be set and non-null here.
			Object[] load = (Object[]) msg.obj;
			ImageView imageView = (ImageView) load[0];
			String imgUrl = (String) load[1];
			Bitmap bitmap = (Bitmap) load[2];
			String urlTag = (String) imageView.getTag();
			// If the download failed, bitmap is null, and a matching tag then clears the view's
			// image.
			if (urlTag.equals(imgUrl)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
	
	//Bitmap缓存
	private LruCache<String, Bitmap> mLruCache;
	
	//缓存新闻图标的异步任务集合
	private List<AsyncTask> tasks = new ArrayList<AsyncTask>();
	/**
	 * 需要加载的父布局
	 */
	private ViewGroup parentView;
    
    /**
     * parentView is only used to find views by tag in idleLoadNetImageByAsynTask.
     */
    public ImageLoader(ViewGroup parentView){
    	this.parentView = parentView;
    	//初始化缓存
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Because sizeOf returns bytes, the limit is also in bytes. For example, a 256 MB heap
		// gives a 64 MB cache, and a 100x100 ARGB_8888 bitmap counts as 40,000 bytes.
		mLruCache = new LruCache<String, Bitmap>((int) (maxMemory / 4)){
			//它对应内存的总和
			@Override
			protected int sizeOf(String key, Bitmap value) {
				//value的占用的内存
				//像素个数*每个所占的字节
				// 一个Bitmap所占用的内存（未压缩）
				return value.getByteCount();
			}
		};
    }
	/**
	 * 加载网络图片
	 * @param imageView
	 *            需要加载的图片的容器
	 * @param imgUrl
	 *            图片的地址
	 */
	public void loadNetImage(final ImageView imageView, final String imgUrl) {
		
		//由于图片是需要耗时的联网操作，不能由主线程来进行
		//开启子线程，在子线程中，发送消息，在主线程中执行更新UI操作
		
		new Thread() {
			public void run() {
				// Runs off the main thread, so the network call does not block the UI.
				Bitmap bitmap = getBitmapFromUrl(imgUrl);
				//更新UI操作（必须在主线程中执行）
				Message message = Message.obtain();
				//把图片资源封装成一个消息
				//由该消息发送到主线程中的handler中处理
				message.obj = new Object[]{imageView, imgUrl, bitmap};
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * Any exception, such as a malformed address or an I/O error, is printed and null is returned.
	 * decodeStream also returns null for data it cannot decode.
	 */
	protected Bitmap getBitmapFromUrl(String imgUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	/**
	 * 根据url获取bitmap
	 * @param url
	 * @return
	 */
	public Bitmap getCacheBitmap(String url){
		//LruCache算法
		//最近最少使用
		return mLruCache.get(url);
	}
	/**
	 * 保存bitmap到缓存
	 * @param url
	 * @param bitmap
	 */
	public void setCacheBitmap(String url,Bitmap bitmap){
		
		// An existing entry for the address is kept, not replaced. LruCache.put rejects null
		// values, which is why callers pass only non-null bitmaps.
		if (getCacheBitmap(url) == null) {
			//如果之前没有存过
			mLruCache.put(url, bitmap);
		}
	}
	/**
	 * 从缓存加载图片，没有则显示默认图片
	 * @param imgUrl
	 * @param imageView
	 */
	public void slideLoadNetImage(String imgUrl,ImageView imageView){
		//先去读缓存的图片
		//如果有，直接设置该图片
		//如果没有，设置成默认的图片
		Bitmap cacheBitmap = getCacheBitmap(imgUrl);
		// On a cache miss only the placeholder icon is shown. This method never starts a download.
		if (cacheBitmap == null) {
			imageView.setImageResource(R.drawable.ic_launcher);
		}else {
			imageView.setImageBitmap(cacheBitmap);
		}
		
	}
	public void idleLoadNetImageByAsynTask(String imgUrl){
		//先去读缓存的图片
		//如果有，直接设置该图片
		//如果没有，设置成默认的图片
		
		//通过当前的imgUrl去查找对应的tag为url的imageview
		Bitmap cacheBitmap = getCacheBitmap(imgUrl);
		// findViewWithTag matches with equals on the tag, so the view must exist in parentView
		// with exactly this address as its tag.
		ImageView imageView = (ImageView) parentView.findViewWithTag(imgUrl);
		if (cacheBitmap == null) {
			imageView.setImageResource(R.drawable.ic_launcher);
			
			
			//如果缓存中没有的话，通过异步任务来加载
			//该异步任务的工作是：开启子线程，在子线程中去网络获取图片
			NewsIconAsyncTask task = new NewsIconAsyncTask(imageView);
			// 每次加载图片都添加到集合中
			tasks.add(task);
			// The download runs on the AsyncTask executor. The cache write happens there, and the
			// view update happens in onPostExecute.
			task.execute(imgUrl);
			
		}else {
			imageView.setImageBitmap(cacheBitmap);
		}
		
	}
	/**
	 * 取消所有的任务，释放资源
	 */
	public void cancelAllTasks(){
		if (tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				// cancel(false) does not interrupt a download already running. A cancelled task
				// gets onCancelled instead of onPostExecute, so the list is cleared here.
				tasks.get(i).cancel(false);
			}
			tasks.clear();
		}
	}
	/**
	 * 通过图片的本地地址，加载图片，并进行压缩
	 * @param localPath
	 * @param standardWidth
	 * @param standardHeight
	 * @return
	 */
	public static Bitmap getBitmapFromLocal(String localPath,int standardWidth,
			int standardHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 只查询图片的宽高信息
		BitmapFactory.decodeFile(localPath, opts);

		opts.inJustDecodeBounds = false;

		// 压缩图片
		final int imgWidth = opts.outWidth;
		final int imgHeight = opts.outHeight;// 获取了原始的图片的宽高

		int inSampleSize = 1;
		// The sample size comes from the longer side. For example, a 4000x3000 file with
		// standardWidth 800 gives 4000/800 = 5. A square image keeps 1. A standard of 0 on the
		// chosen side throws ArithmeticException.
		if (imgWidth > imgHeight && imgWidth > standardWidth) {
			// 按宽进行压缩
			inSampleSize = imgWidth / standardWidth;

		} else if (imgHeight > imgWidth && imgHeight > standardHeight) {
			// 按高进行压缩
			inSampleSize = imgHeight / standardHeight;

		}
		// Keeps the sample size at least 1, for example when a negative standard makes the
		// quotient negative.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		opts.inSampleSize = inSampleSize;

		// 进行图片的质量压缩的选择
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;// 如果系统内存不足，回收掉原有的内存
		opts.inInputShareable = true;

		// 按照指定的尺寸，读取图片
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		// Null if the file is missing or cannot be decoded.
		return bitmap;
	}
	/**
	 * 压缩Bitmap尺寸
	 * @param srcBitmap
	 *            需要压缩的Bitmap对象
	 * @param width
	 *            目标宽度
	 * @param height
	 *            目标高度
	 * @return 压缩后的Bitmap对象
	 */
	public static Bitmap getCompressedBitmap(Bitmap srcBitmap, int width,
			int height) {
		// PNG is lossless and ignores the quality value. The bitmap is encoded to bytes so that
		// BitmapFactory can decode it again with sampling.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, opts);
		opts.inJustDecodeBounds = false;
		final int imgWidth = opts.outWidth;

		// The sample size is based on width alone. For example, a width of 1200 and a target of
		// 300 give 4.
		int inSampleSize = imgWidth / width;

		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, opts);
		return bitmap;
}
	/**
	 * 压缩Bitmap尺寸
	 * @param srcBitmap
	 *            需要压缩的Bitmap对象
	 * @param width
	 *            目标宽度
	 * @param height
	 *            目标高度
	 * @return 压缩后的Bitmap对象
	 */
	public static Bitmap getCompressedBitmap2(Bitmap srcBitmap, int width,
			int height) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, opts);
		opts.inJustDecodeBounds = false;

		// 获得图片宽高信息
		final int imgWidth = opts.outWidth;
		final int imgHeight = opts.outHeight;

		int widthRatio = imgWidth / width;
		int heightRatio = imgHeight / height;

		// Takes the smaller ratio so that neither side drops well below its target. For example,
		// 1200x800 with a target of 300x400 gives ratios 4 and 2, so 2 is used and the result is
		// about 600x400.
		int inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;

		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, opts);
		return bitmap;
	}

	/**
	 * An inner class, so it shares the outer cache and the tasks list.
	 */
	class NewsIconAsyncTask extends AsyncTask<String, Void, Bitmap> {
		//进行图片加载的容器
		private ImageView imageView;
		private String url;
		public NewsIconAsyncTask(ImageView imageView){
			this.imageView = imageView;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			//子线程中，连接网络，下载图片
			//params[0]代表的就是execute方法中第一个参数的值
			url = params[0];
			Bitmap bitmap = getBitmapFromUrl(params[0]);
			//把获取后的图片加入缓存
			if (bitmap != null) {
				setCacheBitmap(url, bitmap);
			}
			return bitmap;
		}
		
		//该方法在主线程中执行，根据doInBackground传回来的结果，给imageView设置图片
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			//对比该异步任务中的地址和显示的地址，如果是一样
			if (imageView.getTag().equals(url)) {
				imageView.setImageBitmap(result);
			}
			// Removes itself so that tasks holds only the downloads still pending.
			tasks.remove(this);
		}
		
	}
}
