/*
 * Downloads a book's preview zip over HTTP and extracts it into a per-book folder under the
 * preview cache, running one AsyncTask per book on a shared thread pool. addToQue records each
 * downloadable, with its task and listener, in a map keyed by the downloadable. The background
 * work posts state messages through setState to a Handler, which looks the book up by ID; on unzip
 * success or an error, the Handler tells the downloadable and the listener and removes the entry.
 * A partial wake lock is held while setIsRunning(true) is in effect.
 */
package com.rentalio.kitaboocloud.download.e.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class DownLoadPreviewManager implements IDestroyable {

	PowerManager.WakeLock _wakeLock;
	private final String WAKE_LOG_TAG = "WakelockTag";
	private Context _context;
	/**
	 * Keys are held weakly, so an entry can disappear once its downloadable is no longer
	 * referenced elsewhere. The synchronizedMap wrapper guards single calls, and compound steps
	 * below lock on the map itself.
	 */
	private Map<IPreviewDownloadable, LoaderListener> _queLoader;
	/**
	 * Static, so extraction is serialized across every instance of this manager.
	 */
	private static Object _lockObj = new Object();
	/**
	 * Created with no Looper argument, so messages run on the thread that constructed the manager.
	 * Each message carries {state, book ID, current, total}; only UNZIPPED, DOWNLOAD_ERROR and
	 * UNZIP_ERROR act, and the progress states are ignored here.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Object[] objects = (Object[]) msg.obj;
				BookState state = (BookState) objects[0];
				long bookId = (long) objects[1];
				float current = (float) objects[2];
				float total = (float) objects[3];

				// A message whose book ID is no longer queued, for example after cancellation
				// removed it, is dropped.
				IPreviewDownloadable downloadObject = findTaskFromQueue(bookId);
				if (downloadObject != null) {
					if (downloadObject.getBookID() != bookId)
						return;
				} else {
					return;
				}

				switch (state) {
				case DOWNLOADING:
					break;
				case PAUSED:
					break;
				case UNZIPPING:
					break;
				case UNZIPPED:
					// The downloadable is told first, and then its entry is removed and its
					// listener called.
					downloadObject.downloadPreviewCompleted();
					onTaskComplete(downloadObject);
					break;
				case DOWNLOAD_ERROR:
					onTaskError(downloadObject);
					break;
				case UNZIP_ERROR:
					downloadObject.downloadPreviewError();
					onTaskError(downloadObject);
					break;
				default:
					break;

				}
			} catch (Exception e) {

			}

		}
	};

	private boolean isrunning = false;
	/**
	 * Preview zips and their extracted folders both live here, named by book ID, e.g. 42.zip and
	 * folder 42.
	 */
	private String extractFolder = Constants.ALLBOOKROOTPATH
			+ "thumbnailcache" + File.separator + "preview";

	/**
	 * Reports true while any entry is queued, even if the flag is false, because tasks are queued
	 * before they start running.
	 */
	public boolean isRunning() {
		// may be any data in queue but still not started
		if (_queLoader.size() > 0) {
			return true;
		}
		return isrunning;

	}

	/**
	 * true to let know that task is running false otherwise
	 * 
	 * @param _isrunning
	 */
	public void setIsRunning(boolean _isrunning) {
		// Each true acquires at most one wake lock and each false releases it, so the calls need
		// not be balanced.
		this.isrunning = _isrunning;
		// keep the device awake while running
		if (isrunning) {
			acquireLock();
		} else {
			releaseLock();
		}
	}

	/**
	 * Pairs a book's background task with the listener to notify. The listener can be swapped
	 * later by updateInQueue while the same task keeps running.
	 */
	private class LoaderListener {
		private AsyncTask<Void, Void, Boolean> _loader;
		private DownloadPreviewListener _listener;

		public LoaderListener(AsyncTask<Void, Void, Boolean> _loader,
				DownloadPreviewListener listener) {
			this._loader = _loader;
			_listener = listener;
		}
	}

	public DownLoadPreviewManager(Context context) {
		_context = context;
		_queLoader = Collections
				.synchronizedMap(new WeakHashMap<IPreviewDownloadable, LoaderListener>());

	}

	/**
	 * A key already in the map is ignored, so calling twice with the same downloadable starts only
	 * one task. The entry is stored before the task executes, so the handler's lookups can find
	 * it.
	 */
	public void addToQue(IPreviewDownloadable object,
			DownloadPreviewListener listener) {
		if (_queLoader.containsKey(object))
			return;

		AsyncTask<Void, Void, Boolean> loader = createTask(object);
		LoaderListener listene = new LoaderListener(loader, listener);
		_queLoader.put(object, listene);
		loader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
	}

	/**
	 * cancel(true) interrupts the task. The download loop then sees isCancelled and reports
	 * PAUSED, and onCancelled removes the entry.
	 */
	public void stopDownload(IPreviewDownloadable object) {
		if (_queLoader.containsKey(object)) {
			synchronized (_queLoader) {
				_queLoader.get(object)._loader.cancel(true);
			}
		}
	}

	/**
	 * Holds the map lock while iterating so entries are not added or removed mid-loop. The wake
	 * lock is released before the tasks are cancelled.
	 */
	public void stopAllDownloads() {
		synchronized (_queLoader) {
			setIsRunning(false);
			for (IPreviewDownloadable object : _queLoader.keySet()) {
				_queLoader.get(object)._loader.cancel(true);
			}
		}
	}

	/**
	 * The background step downloads and then unzips. A null file counts as an error unless the
	 * task was cancelled, in which case it still returns true.
	 */
	private AsyncTask<Void, Void, Boolean> createTask(
			final IPreviewDownloadable object) {

		return new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				File file = null;
				try {
					file = downloadFile(DownLoadPreviewManager.this, object,
							this);

					if (file != null) {
						unZipFile(DownLoadPreviewManager.this, object);
					} else if (!isCancelled()) {
						throw new Exception();
					}
					return true;
				} catch (Exception e) {
					setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
					setIsRunning(false);

					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Both finishing paths remove the entry so that isRunning stops counting it.
				_queLoader.remove(object);
			}

			@Override
			protected void onCancelled() {

				_queLoader.remove(object);
				super.onCancelled();
			}
		};
	}

	private File downloadFile(DownLoadPreviewManager current,
			IPreviewDownloadable object, AsyncTask<Void, Void, Boolean> loader)
			throws Exception {
		// A blank preview URI gives no file, which the task reports as a download error.
		if (object.getPreviewUri().trim().equals("")) {
			return null;
		}
		URL url = new URL(object.getPreviewUri());
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		File targetFileName = null;
		BufferedInputStream inputStream = null;
		RandomAccessFile fileWriter = null;
		boolean isDownloadedAlready = false;

		try {
			new File(extractFolder).mkdirs();
			targetFileName = new File(extractFolder, object.getBookID()
					+ ".zip");
			// Connect timeout is 140 s and read timeout is 200 s.
			connection.setConnectTimeout(140000);
			connection.setReadTimeout(200000);
			connection.connect();
			int responseCode = connection.getResponseCode();

			// The existing zip is reused only when the server's answer is not 200 OK and its
			// reported length equals the local zip's size. In that case the zip is extracted
			// without downloading.
			if (responseCode != HttpURLConnection.HTTP_OK
					&& connection.getContentLength() == targetFileName
							.length())
				isDownloadedAlready = true;

			if (!isDownloadedAlready) {
				long fileLength = connection.getContentLength();

				// At least twice the reported length must be free, e.g. a 10,000,000-byte preview
				// needs 20,000,000 bytes available; otherwise the ENOSPC exception path runs.
				long accumulatedSpace = 0;
				accumulatedSpace += connection.getContentLength();
				// check if you can complete the space requirement for the file
				// or
				// not
				if (getAvailableSpaceInBytes() < (2 * accumulatedSpace)) {
					throw new Exception("ENOSPC");
				}

				inputStream = new BufferedInputStream(connection
						.getInputStream());
				fileWriter = new RandomAccessFile(targetFileName, "rw");
				// Writing starts at offset 0, so any earlier zip at this path is overwritten from
				// the start.
				fileWriter.seek(0);
				byte[] data = new byte[4096];
				int offset = 0;
				long total = 0;
				int progress = 0;
				setState(object, BookState.DOWNLOADING, 0, (float) fileLength);
				// Each read of up to 4096 bytes posts progress. The percentage is integer math,
				// e.g. 2048 of 8192 bytes gives 25. Once it reaches 100, the next pass ends the
				// loop without writing.
				while ((offset = inputStream.read(data, 0, data.length)) != -1) {
					if (progress == 100) {
						break;
					}
					// Cancellation is checked once per chunk, so stopping takes effect within one
					// buffer.
					if (loader.isCancelled()) {
						throw new Exception("Stopping Download");
					}
					total += offset;
					setState(object, BookState.DOWNLOADING, (float) total,
							(float) fileLength);
					fileWriter.write(data, 0, offset);
					progress = (int) (total * 100L / fileLength);

				}

			}
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				Message errorMsg = new Message();
				errorMsg.obj = _context.getResources().getString(
						R.string.alert_no_space_left_on_device);
				messageHandler.sendMessage(errorMsg);
			}
			e.printStackTrace();
			// A cancelled task reports PAUSED and keeps the running flag. Any other failure
			// reports DOWNLOAD_ERROR and clears the flag. The null return tells the caller no file
			// is ready.
			if (loader.isCancelled()) {
				current.setState(object, BookState.PAUSED, 0, 0);
			} else {
				current.setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
				current.setIsRunning(false);
			}
			return null;
		} finally {
			// Streams are closed only when the file was opened; a failure before that leaves
			// nothing open here.
			if (fileWriter != null) {
				try {
					fileWriter.close();
					inputStream.close();

				} catch (Exception e) {
				}
			}
		}
		return targetFileName;
	}

	public static long getAvailableSpaceInBytes() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both values are widened to long before multiplying, so large storage does not overflow
		// int; for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes.
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		return availableSpace;
	}

	private void unZipFile(DownLoadPreviewManager current,
			IPreviewDownloadable object) {

		File destination = new File(extractFolder, object.getBookID() + ".zip");
		File destFolder = new File(extractFolder, object.getBookID() + "");
		// Holding the static lock means only one preview is extracted at a time.
		synchronized (_lockObj) {

			try {
				ZipFile zipFile = new ZipFile(destination);
				List file_list = zipFile.getFileHeaders();

				// delete the destination folder if exists
				if (destFolder.exists())
					deleteDir(destFolder);

				// Every entry is checked just before it is extracted. An entry that resolves
				// outside the book's folder aborts extraction as an unzip error.
				for (int i = 0; i < file_list.size(); i++) {
					FileHeader fileData = (FileHeader) file_list.get(i);
					if (!isInsideFolder(destFolder, fileData.getFileName())) {
						throw new Exception("Invalid zip entry: "
								+ fileData.getFileName());
					}
					zipFile.extractFile(fileData, destFolder.getAbsolutePath());

					// updating progress
					current.setState(object, BookState.UNZIPPING, i,
							file_list.size());
				}

				// The zip is deleted only after every entry is extracted. UNZIPPED then drives
				// completion in the handler, after UNZIPPING progress that ends at size minus one.
				destination.delete();

				current.setState(object, BookState.UNZIPPED, 0, 0);

			} catch (Exception e) {

				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message errorMsg = new Message();
					errorMsg.obj = _context.getResources().getString(
							R.string.alert_no_space_left_on_device);
					messageHandler.sendMessage(errorMsg);
				}

				// On failure the zip is removed and UNZIP_ERROR is posted, which the handler
				// passes to both the downloadable and the listener.
				destination.delete();
				destFolder.delete();
				e.printStackTrace();
				current.setState(object, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}

	/**
	 * Compares canonical paths, so "../" segments are resolved. The separator suffix keeps a
	 * folder from matching a sibling with a longer name, e.g. base /p/12 and target /p/123/a
	 * fails.
	 */
	private boolean isInsideFolder(File folder, String entryName)
			throws IOException {
		String base = folder.getCanonicalPath();
		String target = new File(folder, entryName).getCanonicalPath();
		return target.equals(base)
				|| target.startsWith(base + File.separator);
	}

	/**
	 * Deletes depth first and stops at the first child that cannot be deleted, returning false
	 * without deleting the rest.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Matches by book ID rather than by key, then re-keys the existing task under the new object
	 * with the new listener. Because the handler also looks entries up by ID, later states reach
	 * the new entry. Does nothing if no queued book has that ID.
	 */
	public void updateInQueue(IPreviewDownloadable object,
			DownloadPreviewListener listener) {

		IPreviewDownloadable updateBook = null;
		for (IPreviewDownloadable downloadObject : _queLoader.keySet()) {
			if (downloadObject.getBookID() == object.getBookID()) {
				updateBook = downloadObject;
				break;
			}
		}

		if (updateBook != null) {
			synchronized (_queLoader) {

				LoaderListener listnr = _queLoader.remove(updateBook);
				listnr._listener = listener;
				_queLoader.put(object, listnr);

			}
		}
	}

	/**
	 * Removal and the listener call happen under the map lock, and the running flag is cleared
	 * once no entries remain.
	 */
	private void onTaskComplete(IPreviewDownloadable object) {
		synchronized (_queLoader) {
			_queLoader.remove(object)._listener
					.downloadPreviewCompleted(object);
		}
		if (_queLoader.size() == 0) {
			isrunning = false;
		}
	}

	private void onTaskError(IPreviewDownloadable object) {
		synchronized (_queLoader) {
			_queLoader.remove(object)._listener.downloadPreviewError(object);
		}
		if (_queLoader.size() == 0) {
			isrunning = false;
		}
	}

	@Override
	public void destroy() {

		stopAllDownloads();
	}

	/**
	 * Only one wake lock is held at a time; a call while one is held does nothing.
	 */
	public void acquireLock() {

		if (_wakeLock == null) {

			PowerManager powerManager = (PowerManager) _context
					.getSystemService(_context.POWER_SERVICE);
			_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					WAKE_LOG_TAG);

			_wakeLock.acquire();
		}
	}

	/**
	 * Does nothing when no lock is held, and clears the field so the next acquireLock creates a
	 * fresh lock.
	 */
	public void releaseLock() {

		if (_wakeLock != null) {
			_wakeLock.release();
		}
		_wakeLock = null;
	}

	/**
	 * Called from background threads. It packs the four values into one message for the handler,
	 * which uses the book ID to find the queue entry.
	 */
	public void setState(IPreviewDownloadable object, BookState state,
			float value, float total) {
		Object[] objects = new Object[4];
		objects[0] = state;
		objects[1] = object.getBookID();
		objects[2] = value;
		objects[3] = total;
		Message msg = new Message();
		msg.obj = objects;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Returns the first queued downloadable with that ID, or null if none is queued.
	 */
	private IPreviewDownloadable findTaskFromQueue(long bookID) {

		for (IPreviewDownloadable downloadObject : _queLoader.keySet()) {
			if (downloadObject.getBookID() == bookID) {
				return downloadObject;
			}
		}
		return null;
	}
}
