/*
 * Checks a remote XML manifest for a newer version, asks the user, downloads the package into the
 * external cache directory and launches the system installer. Both network tasks run on a new
 * thread through run(), which picks the task from threadType, set just before each thread starts.
 * Results come back as Messages to handler, which shows dialogs and toasts on the thread that
 * created this object. checkUpgrade has to finish first, because it fills newVersion and file,
 * which the prompt and the download read.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvanex.helper.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class IthomeUpgrade implements Runnable {

	private static final String upgradeUrl = "http://dat.vendor.example/ithome/upgrade_android.xml";

	private static final String localInstallFilename = "install.apk";

	private static final int DOWNLOAD_FINISH = 0x2;

	private static final int DOWNLOAD_PROCESS = 0x1;

	private static final int CHECK_UPGRADE_FINISH = 0x0;

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the constructing
	 * thread; the object must be built on a thread with a Looper, normally the UI thread, for
	 * dialogs to show.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_UPGRADE_FINISH:
				// arg1 is 1 when a newer version was found; choosing the positive button starts
				// the download through upgrade().
				if (msg.arg1 == 1) {
					dialog = new AlertDialog.Builder(context)
							.setTitle("软件更新")
							.setMessage(
									"当前版本 " + ItHomeHelper.getAppVersionName(context) + "， 发现新版本 " + newVersion + "，是否要立即更新？")
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									upgrade();
									dialog.dismiss();
								}
							}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else if (msg.arg1 == 0 && !slient) {
					dialog = new AlertDialog.Builder(context).setTitle("软件更新").setMessage("你当前使用的已经是最新版本，不需要更新！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
				break;
			case DOWNLOAD_PROCESS:
				downloadProcessDialog.setProgress(msg.arg1);
				break;
			// arg1 codes come from downloadFileInThread: 0 success, 1 I/O error, 2 protocol error,
			// 3 non-200 status.
			case DOWNLOAD_FINISH:
				downloadProcessDialog.cancel();
				if (msg.arg1 == 0) {
					install();
				} else if (msg.arg1 == 1) {
					Toast.makeText(context, "当前SD卡空间不足或读取发生错误，无法完成下载任务", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 2) {
					Toast.makeText(context, "网络无法连接或网速过慢，无法完成下载任务", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 3) {
					Toast.makeText(context, "下载过程出错，暂时完成完成更新", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog downloadProcessDialog;

	private Context context;

	private String newVersion;

	/**
	 * Download address read from the manifest's file element; null until a check has parsed one.
	 */
	private String file;

	private Dialog dialog;

	/**
	 * When true, only a found upgrade produces a dialog.
	 */
	private boolean slient = false;

	private int threadType = 0; // 0--检查更新 1--下载更新

	public IthomeUpgrade(Context context) {
		this.context = context;
	}

	public IthomeUpgrade(Context context, boolean slient) {
		this.context = context;
		this.slient = slient;
	}

	/**
	 * Opens the package saved under the same cache file name that downloadFileInThread writes.
	 */
	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(context.getExternalCacheDir(), localInstallFilename)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Shows a horizontal progress dialog scaled 0 to 100 before starting the worker, because
	 * DOWNLOAD_PROCESS messages set progress on it and DOWNLOAD_FINISH cancels it.
	 */
	public void upgrade() {
		downloadProcessDialog = new ProgressDialog(context);
		downloadProcessDialog.setTitle("最新版下载进度");
		downloadProcessDialog.setMessage("正在下载，请稍后...");
		downloadProcessDialog.setMax(100);
		downloadProcessDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProcessDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		downloadProcessDialog.show();

		// start download thread
		threadType = 1;
		// threadType is read by run() on the new thread, so it is set before start().
		new Thread(this).start();
	}

	/**
	 * Streams the response in 1 KB chunks into the cache file, sending a progress message after
	 * every chunk, then always sends one DOWNLOAD_FINISH message with a result code.
	 */
	private void downloadFileInThread() {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(file);

		int resultType;

		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					File file = new File(context.getExternalCacheDir(), localInstallFilename);
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;

						Message msg = new Message();
						msg.what = DOWNLOAD_PROCESS;
						// The 100L keeps the product in long arithmetic so large downloads cannot
						// overflow int; e.g. 512 of 2048 bytes gives 25.
						msg.arg1 = (int) (count * 100L / length);
						handler.sendMessage(msg);
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				resultType = 0;
			} else {
				// Any status other than 200 is reported as code 3 without writing a file.
				resultType = 3;
			}
		} catch (ClientProtocolException e) {
			resultType = 2;
			e.printStackTrace();
		} catch (IOException e) {
			resultType = 1;
			e.printStackTrace();
		}
		Message resultMsg = new Message();
		resultMsg.arg1 = resultType;
		resultMsg.what = DOWNLOAD_FINISH;
		handler.sendMessage(resultMsg);
	}

	public void checkUpgrade() {

		// Marks the next thread as a check rather than a download.
		threadType = 0;
		new Thread(this).start();
	}

	/**
	 * Fetches and parses the manifest, expecting an android root holding version and file
	 * elements, then compares versions as floats. Example: manifest 2.1 against installed 2.0 sets
	 * needUpgrade. Any exception, including a version that is not a number, leaves needUpgrade
	 * false. A CHECK_UPGRADE_FINISH message is always sent at the end.
	 */
	public void checkUpgradeInThread() {
		boolean needUpgrade = false;
		try {
			int timeoutConnection = 10000;
			// Appending the current time makes every request URL distinct, so caches keyed on the
			// URL return a fresh copy.
			String url = upgradeUrl + "?t=" + new Date().getTime();
			HttpGet request = new HttpGet(url);

			// 设置请求超时10秒钟
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the read wait are limited to 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// 设置等待数据超时10秒钟
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(request);
			int returnCode = httpResponse.getStatusLine().getStatusCode();

			if (returnCode == 200) {
				StringBuilder builder = new StringBuilder();
				InputStreamReader is = new InputStreamReader(httpResponse.getEntity().getContent());
				BufferedReader bufferedReader = new BufferedReader(is);
				String lin = bufferedReader.readLine();
				while (lin != null) {
					builder.append(lin);
					lin = bufferedReader.readLine();
				}
				String xml = builder.toString();

				if (!Strings.isNullOrEmpty(xml)) {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(xml));
					if (parser.nextTag() == XmlPullParser.START_TAG) {
						String stag = parser.getName();
						if (stag.compareToIgnoreCase("android") == 0) {
							while (parser.nextTag() == XmlPullParser.START_TAG) {
								if (parser.getName().compareToIgnoreCase("version") == 0) {
									// <version>
									newVersion = parser.nextText();
								} else if (parser.getName().compareToIgnoreCase("file") == 0) {
									// <file>
									file = parser.nextText();
								} else {
									// Advances to the first end tag, which closes the unknown
									// element only when it has no child elements.
									while (parser.next() > 0) {
										if (parser.getEventType() == XmlPullParser.END_TAG) {
											break;
										}
									}
								}
							}
						} else {
							while (parser.next() > 0) {
								if (parser.getEventType() == XmlPullParser.END_TAG) {
									break;
								}
							}
						}
					}
				}

				String oldVersion = ItHomeHelper.getAppVersionName(context);
				if (!Strings.isNullOrEmpty(newVersion)) {
					// Comparison happens only when the manifest gave a version; otherwise the
					// result stays false.
					if (Float.parseFloat(newVersion) > Float.parseFloat(oldVersion)) {
						needUpgrade = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message message = new Message();
		message.what = CHECK_UPGRADE_FINISH;
		message.arg1 = needUpgrade ? 1 : 0;
		handler.sendMessage(message);
	}

	@Override
	public void run() {
		switch (threadType) {
		case 0:
			checkUpgradeInThread();
			break;
		case 1:
			downloadFileInThread();
			break;
		default:
			break;
		}
	}
}
