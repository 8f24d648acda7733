/*
 * Stores values as files in an "r2cache" folder under the app cache directory and uses each file's
 * last-modified time as its expiry. Each file is named by the hex of its key's hashCode. put
 * writes through the codec and then backdates the stamp by 365 days, plus the lifetime. get
 * decodes a file only while that stamp falls within the last 365 days, and deletes it otherwise.
 * The first put, and every hundredth one after it, starts a background task that trims the folder
 * to maxSize; that task locks on cacheDir, as clear does.
 */
package calvizo.core.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import calvizo.core.net.DebugMode;

@SuppressWarnings({ "rawtypes" })
@TargetApi(Build.VERSION_CODES.DONUT)
public class FileCache<T> implements Cache<T> {
	// Reads and writes one value per file; write's result decides whether put goes on to stamp the
	// file.
	public interface FileCodec<E> {
		boolean write(File file, E object);
		E decode(File file);
	}
	
	public static final class CompressedBitmap {
		public Bitmap bitmap;
		public Bitmap.CompressFormat format;
		public int quality;
	}
	
	/**
	 * 最後の掃除からの書き込み回数を格納するクラス変数
	 */
	private static final AtomicInteger writeCount = new AtomicInteger(0);
	
	// Also the lock shared by clear and CleanupTask; this same instance is handed to the task.
	protected File cacheDir;

	protected FileCodec<T> codec;
	/** 1MB */
	protected long maxSize = (long)1e6;
	
	/**
	 * コンストラクタ.<br>
	 * キャッシュディレクトリ作成<br>
	 * @param context コンテキスト
	 * @param codec コーデック
	 */
	public FileCache(Context context, FileCodec<T> codec) {
		// キャッシュディレクトリ作成
		cacheDir = new File(context.getCacheDir(), "r2cache");
		// A failure to create the folder is only logged, and only in debug mode; construction
		// still succeeds.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			// デバッグなら警告
			if (DebugMode.isDebug()) {
				Log.w("r2core", "Failed to create " + cacheDir.getAbsolutePath());
			}
		}
		this.codec = codec;
	}
	
	@Override
	public T get(String key) {
		T value = null;
		File file = fileFor(key);
		if (file.exists()) {
			long now = System.currentTimeMillis();
			long expires = now - (long) (365 * 24 * 60 * 60 * 1e3);
			// Fresh means the stamp is later than now minus 365 days, which is the same as write
			// time plus lifetime still lying ahead. An expired file is deleted and null is
			// returned.
			if (file.lastModified() - expires > 0) {
				value = codec.decode(file);
			} else if (!file.delete()) {
				// デバッグなら警告
				if (DebugMode.isDebug()) {
					Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
				}
			}
		}
		return value;
	}
	
	@Override
	public void put(String key, T value, long millis) {
		scheduleCleanup();
		
		File file = fileFor(key);
		if (codec.write(file, value)) {
			long now = System.currentTimeMillis();
			// With millis = 60,000 the stamp is the write time minus 365 days plus 60 s, so get
			// returns the value for 60 s. A negative moment is skipped because setLastModified
			// rejects it. The file then keeps its write time and stays fresh for a year.
			long moment = (now - (long) (365 * 24 * 60 * 60 * 1e3) + millis);
			if (moment < 0 || !file.setLastModified(moment)) {
				// デバッグなら警告
				if (DebugMode.isDebug()) {
					Log.w("r2core", "Could not change a timestamp of " + file.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * 適当なキャッシュ削除要求。100回に1回やる。
	 */
	protected final void scheduleCleanup() {
		// getAndAdd returns the old count, so the first put (which sees 0) triggers a cleanup. The
		// counter then restarts at 1, and the hundredth put after that sees 100 and triggers
		// again.
		if (writeCount.getAndAdd(1) % 100 == 0) {
			// リセットして
			writeCount.set(1);
			// 掃除屋立ち上げて
			CleanupTask task = new CleanupTask(maxSize);
			// If the executor rejects the task, this round of cleanup is simply skipped.
			try {
				task.execute(cacheDir);
			} catch (RejectedExecutionException e) {
				// 何もしない
			}
		}
	}
	
	@Override
	public void clear() {
		// Locking cacheDir keeps this from overlapping with CleanupTask. A file that cannot be
		// deleted now is marked for deletion at VM exit.
		synchronized (cacheDir) {
			File[] files = cacheDir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (file.exists() && !file.delete()) {
						// VM終了時にファイルを消す
						// (例えば、このファイルが開かれている時など)
						file.deleteOnExit();
					}
				}
			}
		}
	}
	
	/**
	 * キーからファイルを取得
	 * @param key
	 * @return ファイル
	 */
	public File fileFor(String key) {
		// Keys with equal hashCode map to the same file and so share one entry.
		return new File(cacheDir, Integer.toHexString(key.hashCode()));
	}


	/**
	 * キャッシュの掃除をするタスク
	 *
     */
	protected static final class CleanupTask extends
			AsyncTask<File,Void,Void> {
		private final long sizeLimit;
		
		CleanupTask(long sizeLimit) {
			this.sizeLimit = sizeLimit;
		}


		/**
		 * Files are sorted newest first and kept while the running total is at or below sizeLimit;
		 * every file after the total passes the limit is deleted. With a limit of 1,000,000 and
		 * sizes 600,000, 500,000 and 200,000, the first two are kept (total 1,100,000) and the
		 * third is removed.
		 */
		@Override
		protected final Void doInBackground(File... params) {
			long totalSize = 0;
			int length = params.length;
			for (int i = 0; i < length; ++i) {
				try {
					File dir = params[i];
					synchronized (dir) {
						File[] files = dir.listFiles();
						if (files != null && files.length != 0) {
							Arrays.sort(files, new LastModifiedComparator());
							int flen = files.length;
							for (int f = 0; f < flen; ++f) {
								if (totalSize > sizeLimit) {
									if (files[f].exists() && !files[f].delete()) {
										files[f].deleteOnExit();
									}
								} else {
									totalSize += files[f].length();
								}
							}
						}
					}
				} catch (Exception e) {
					// デバッグなら警告
					if (DebugMode.isDebug()) {
						Log.w("r2core", "CleanTask", e);
					}
				}
			}
			return null;
		}
		
		/**
		 * 最終修正日比較クラス
		 *
		 */
		private static final class LastModifiedComparator
				implements Serializable, Comparator {
			@Override
			public final int compare(Object one, Object two) {
				// Returns 1 when the first file is older, so the sort puts the newest files first.
				long onet = ((File) one).lastModified();
				long twot = ((File) two).lastModified();
				if (onet < twot) {
					return 1;
				} else if (onet > twot) {
					return -1;
				} else {
					return 0;
				}
			}	
		}
	}
}
