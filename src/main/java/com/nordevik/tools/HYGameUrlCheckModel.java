/*
 * Checks URLs in list order on a background AsyncTask and reports, through one callback, the first
 * URL that answers HTTP 200. getInstance lazily creates one shared instance without locking. The
 * task stops at the first success; if every URL fails, onFailed receives the last URL. Both
 * callbacks run on the worker thread, not the UI thread.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;

public class HYGameUrlCheckModel {

	public static HYGameUrlCheckModel urlCheckTool = null;

	private HYGameUrlCheckModel() {

	}

	public static HYGameUrlCheckModel getInstance() {
		if (urlCheckTool == null) {
			urlCheckTool = new HYGameUrlCheckModel();
		}

		return urlCheckTool;
	}

	public void checkUrlEnable(
			Activity mAtv, List<String> lUrlList, HYGameCommonResult commonCb) {

		HYGameUrlCheckTask task =
				new HYGameUrlCheckTask(lUrlList, commonCb);
		// Each call gets its own cached thread pool, so this check does not queue behind other
		// AsyncTasks.
		task.executeOnExecutor(Executors.newCachedThreadPool());

	}

	class HYGameUrlCheckTask extends AsyncTask<String, Integer, String> {

		private HYGameCommonResult commonCb;
		private List<String> lUrlList;

		public HYGameUrlCheckTask(List<String> urlList, HYGameCommonResult cCb) {
			commonCb = cCb;
			lUrlList = urlList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty list runs no iterations and calls neither callback.
			for (int i = 0; i < lUrlList.size(); i++) {
				HttpURLConnection conn = null;

				try {
					URL url = new URL(lUrlList.get(i));

					conn = (HttpURLConnection) url.openConnection();

					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(true);
					// Connect and read each time out after two seconds, bounding the wait on one
					// URL before the next is tried.
					conn.setConnectTimeout(2000);
					conn.setReadTimeout(2000);
					Log.d("HYGameUrlCheckModel", "start connect");
					conn.connect();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						Log.d("HYGameUrlCheckModel", "not OK, code = " + code);
						// Failures of earlier URLs are only logged; e.g. with three failing URLs,
						// onFailed is called once, with the third.
						if (i == lUrlList.size() - 1) {
							commonCb.onFailed(lUrlList.get(i));
						}
					} else {
						Log.d("HYGameUrlCheckModel", "OK, code = " + code);
						commonCb.onSuccess(lUrlList.get(i));
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("HYGameUrlCheckModel", "Exception");

					if (i == lUrlList.size() - 1) {
						commonCb.onFailed(lUrlList.get(i));
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
}
