/*
 * Sends requests over a TcpTransporter and delivers parsed responses or failures to a
 * NetResponseListener. execute validates the request, then builds an AsyncTask that packs the
 * request with a fresh random seed, transceives it with the chosen timeout and decrypts the reply
 * with that same seed. The task maps the result type to onSuccess, onError or onTimeout, going
 * through runOnUiThread when the context is an Activity. Before running the task, execute may
 * start a location fix at most every five minutes, or always when a NeedLocation request has no
 * source location; only that case makes the task wait for the fix. lastRequestTime, locator and
 * pendingLocationCallback are state shared by all requests on the singleton.
 */
package com.chinaums.mposplugin.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.LocationHelper;
import com.chinaums.mposplugin.LocationReceiver;
import com.chinaums.mposplugin.MessagePacker;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.NetResponseListener;
import com.chinaums.mposplugin.PluginLifecycle;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.ResponseDecryptor;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.net.NoSessionException;
import com.chinaums.mposplugin.net.SystemException;
import com.chinaums.mposplugin.net.TcpTransporter;
import com.chinaums.mposplugin.net.TcpTransporter.Direction;
import com.chinaums.mposplugin.net.TcpTransporter.ProgressListener;
import com.chinaums.mposplugin.net.TcpTransporter.TransferProgress;
import com.chinaums.mposplugin.net.TimeoutException;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.NeedLocation;
import com.chinaums.mposplugin.util.MySlf4jLog;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide singleton. start must run before any request. Otherwise transceive fails with a null
 * transporter, and the caller gets the generic empty-response error.
 */
public class NetManager implements PluginLifecycle {

	/**
	 * Created lazily inside the class-locked getInstance.
	 */
	private static NetManager instance;
	private static final Logger logger = LoggerFactory.getLogger(NetManager.class);
	/**
	 * Shared by every in-flight task; a later start swaps it for all following requests.
	 */
	private TcpTransporter transporter;

	private NetManager() {
	}

	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	@Override
	public void start(Context context) {
		// Each start replaces the transporter.
		transporter = new TcpTransporter();
	}

	@Override
	public void release() {
	}

	/**
	 * Enumeration of timeouts.
	 */
	public static enum TIMEOUT {
		/**
		 * Values are milliseconds passed to transceive, for example NORMAL is 30 * 1000 = 30000.
		 */
		FAST(10 * 1000), NORMAL(30 * 1000), SLOW(60 * 1000), VERY_SLOW(90 * 1000);

		private TIMEOUT(int v) {
			value = v;
		}

		private int value;

		public int getValue() {
			return value;
		}
	}

	/**
	 * Network request.
	 * 
	 * @param context
	 *            Context.
	 * @param req
	 *            Request.
	 * @param timeout
	 *            Time-out.
	 * @param responseClass
	 *            Response type.
	 * @param callback
	 *            Callback.
	 */

	public static void request(final Context context, final BaseRequest req, final TIMEOUT timeout,
			final Class<? extends BaseResponse> responseClass, final NetResponseListener callback) {
		// Plain requests show a loading dialog and are not silent.
		getInstance().execute(context, req, timeout, responseClass, true, false, callback);
	}

	public static void requestWithProgress(final Context context, final BaseRequest req, final TIMEOUT timeout,
			final Class<? extends BaseResponse> responseClass, final boolean showProgress, final NetResponseListener callback) {
		getInstance().execute(context, req, timeout, responseClass, showProgress, false, callback);
	}

	public static void requestWithOptions(final Context context, final BaseRequest req, final TIMEOUT timeout,
			final Class<? extends BaseResponse> responseClass, final boolean showProgress, final boolean silent,
			final NetResponseListener callback) {
		getInstance().execute(context, req, timeout, responseClass, showProgress, silent, callback);
	}

	/**
	 * Starting at -1 makes the first request always refresh location, since now minus -1 exceeds
	 * five minutes.
	 */
	private long lastRequestTime = -1;

	/**
	 * Created on the first location refresh and reused afterwards.
	 */
	private LocationReceiver locator;

	/**
	 * The most recently registered callback; earlier ones are reached through each callback's
	 * captured previous.
	 */
	private LocationReceiver.LocationCallback pendingLocationCallback;

	private void execute(final Context context, final BaseRequest request, final TIMEOUT timeout,
			final Class<? extends BaseResponse> responseClass, final boolean showProgress, final boolean silent,
			final NetResponseListener callback) {
		// silent requests are sent even when validation fails
		if (!request.validate() && !silent) {
			DialogUtils.showMessage(context, R.string.umsmpospi_netRequestError);
			return;
		}

		// per-request key used for packing the request and unpacking the response
		final String randomSeed = RandomStringUtils.random(16, 32, 127, false, false, null, new SecureRandom());
		// Index 0 labels loading and sending, 1 any other phase and 2 receiving; progress updates
		// are shown only when at least three entries exist.
		final int[] messages = request.getRequestingMsg();
		final AsyncTask<Void, TransferProgress, Object> task = new AsyncTask<Void, TransferProgress, Object>() {
			@Override
			protected void onPreExecute() { // 任务启动，可以在这里显示一个对话框，这里简单处理,当任务执行之前开始调用此方法，可以在这里显示进度对话框。
				try {
					if (showProgress && !silent) {
						// An empty messages array throws here; the exception is caught and logged,
						// and the task still runs.
						DialogUtils.showLoading(context, messages[0], false);
					}
				} catch (Exception e) {
					MySlf4jLog.error(logger, e);
				}
			}

			@Override
			protected Object doInBackground(Void... params) {
				Object result;
				try {
					ProgressListener progressListener = new ProgressListener() {
						@Override
						public void onProgress(TransferProgress progress) {
							publishProgress(new TransferProgress[] { progress });
						}
					};

					// Risk info is built in the background from the current session key before
					// packing, so it is part of the serialized request.
					request.riskInfo = request.buildRiskInfo(SessionState.getSessionKey()); // generate risk info.
					byte[] facade = buildRequestBytes(request, randomSeed);
					byte[] responseData = transporter.transceive(facade, timeout.getValue(), progressListener);
					result = parseResponse(responseData, responseClass, randomSeed);
				} catch (Exception e) {
					// Exceptions become the result instead of propagating, so onPostExecute can
					// choose a callback by the result's type.
					result = e;
					MySlf4jLog.exception(logger, "\u8be6\u7ec6\u4fe1\u606f\u89c1\u4e0b\u3002" + e.getLocalizedMessage());
				}
				return result;
			}

			// 可以在这里更新进度对话框，这里简单处理。
			@Override
			protected void onProgressUpdate(TransferProgress... values) {
				reportProgress(values);
			}

			protected void reportProgress(TransferProgress... progress) {
				if (!silent) {
					if (messages.length >= 3) {
						// Only the last value in a batch is used, and the dialog detail is set to
						// an empty string, so just the phase message changes.
						TransferProgress current = progress[progress.length - 1];
						String message = current.percent + "%";
						if (current.direction == Direction.SENDING) {
							message = "";
							DialogUtils.updateLoading(context, messages[0], message);
						} else if (current.direction == Direction.RECEIVING) {
							message = "";
							DialogUtils.updateLoading(context, messages[2], message);
						} else {
							message = "";
							DialogUtils.updateLoading(context, messages[1], message);
						}
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				try {
					if (showProgress && !silent) {
						// The loading dialog is hidden before any callback runs.
						DialogUtils.hideLoading();
					}
					if (result != null) {
						if (result instanceof BaseResponse) {
							final BaseResponse response = (BaseResponse) result;
							boolean hasError = false;

							try {
								// If hasError throws, onError gets a null code, the exception's
								// message and the response, and the normal success or error
								// handling is skipped.
								hasError = response.hasError();
							} catch (Exception ex) {
								MySlf4jLog.error(logger, ex);
								MposLog.logErrorThrowable("\u5e94\u7b54\u62a5\u6587\u5f02\u5e38: ", ex);
								// onPostExecute already runs on the main thread, so runOnUiThread
								// runs the callback at once there.
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											callback.onError(context, null, ex.getLocalizedMessage(), response);
										}
									});
									return;
								} else {
									callback.onError(context, null, ex.getLocalizedMessage(), response);
									return;
								}
							}

							if (hasError) {
								MySlf4jLog.debug(logger,
										"debug erromsg{ [code=" + response.getErrorCode() + "][msg=" + response.getErrorMsg() + "] }");

								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											callback.onError(context, response.getErrorCode(), response.getErrorMsg(), response);
										}
									});
								} else {
									callback.onError(context, response.getErrorCode(), response.getErrorMsg(), response);
								}
							} else {
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											callback.onSuccess(context, response);
										}
									});
								} else {
									callback.onSuccess(context, response);
								}
							}
						} else if (result instanceof TimeoutException) {
							TimeoutException exception = (TimeoutException) result;
							MySlf4jLog.error(logger, exception);
							MposLog.logErrorThrowable("\u5e94\u7b54\u8d85\u65f6: ", exception);
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.onTimeout(context);
									}
								});
							} else {
								callback.onTimeout(context);
							}
						} else if (result instanceof SystemException) {
							final SystemException exception = (SystemException) result;
							MySlf4jLog.error(logger, exception);
							MposLog.logErrorThrowable("\u7cfb\u7edf\u9519\u8bef: ", exception);
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.onError(context, exception.getErrorCode(), exception.getMessage(), null);
									}
								});
							} else {
								callback.onError(context, exception.getErrorCode(), exception.getMessage(), null);
							}
						} else if (result instanceof NoSessionException) {
							final NoSessionException exception = (NoSessionException) result;
							MySlf4jLog.error(logger, exception);
							MposLog.logErrorThrowable("\u4f1a\u8bdd\u8d85\u65f6: ", exception);
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtils.showAlert(context, exception.getLocalizedMessage(), new Runnable() {
											@Override
											public void run() {
												SessionState.reset(context);
											}
										});
									}
								});
							} else {
								SessionState.reset(context);
							}
						} else {
							// Any other result, including the exception parseResponse throws on
							// empty data, reports the empty-response string with a null code and
							// no response.
							if (result instanceof Exception) {
								Exception exception = (Exception) result;
								MySlf4jLog.error(logger, exception);
							} else {
								MySlf4jLog.error(logger, new Exception("\u7f51\u7edc\u6570\u636e\u9519\u8befa"));
							}

							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.onError(context, null, MyApplication.getStringResource(R.string.umsmpospi_empty_response), null);
									}
								});
							} else {
								callback.onError(context, null, MyApplication.getStringResource(R.string.umsmpospi_empty_response), null);
							}

						}
					} else {
						// Reached when the parsed response is null; the communication-error string
						// is reported.
						MposLog.logError("\u6ca1\u6709\u5e94\u7b54\u6570\u636e");
						MySlf4jLog.error(logger, new Exception("\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a,\u901a\u8baf\u9519\u8bef"));
						if (context instanceof Activity) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callback.onError(context, null, context.getResources()
											.getString(R.string.umsmpospi_comunicationEorror), null);
								}
							});
						} else {
							callback.onError(context, null, context.getResources().getString(R.string.umsmpospi_comunicationEorror), null);
						}

					}
				} catch (Exception e) {
					// A failure while dispatching any of the above ends the process through
					// exitProcess with keepAlive false.
					MySlf4jLog.error(logger, e);
					MyApplication.exitProcess(0, false);
				}
			}
		};

		final BaseRequest requestCopy = request;
		final boolean waitForLocation;
		// The request waits only when it needs location and none is attached yet.
		if (request.sourceLocation.isEmpty() && request instanceof NeedLocation) {
			waitForLocation = true;
		} else {
			waitForLocation = false;
		}

		// For example, if the last refresh was four minutes ago and the request already has a
		// location, no fix starts; at five minutes a fix starts, but the task still runs
		// immediately.
		if ((System.currentTimeMillis() - lastRequestTime) >= (5 * 60 * 1000) || (waitForLocation)) {
			// The stamp is set when the fix starts, so other non-waiting requests within five
			// minutes do not start another one.
			lastRequestTime = System.currentTimeMillis();
			if (locator == null) {
				locator = new LocationReceiver();
			}
			// The single locator keeps only the latest callback, which passes each result on to
			// the earlier ones.
			final LocationReceiver.LocationCallback previous = pendingLocationCallback;
			pendingLocationCallback = new LocationReceiver.LocationCallback() {
				@Override
				public void onLocated() {
					// The field is cleared only if no newer callback has replaced it, so the
					// latest registration stays pending.
					if (pendingLocationCallback == this) {
						pendingLocationCallback = null;
					}
					if (previous != null) {
						previous.onLocated();
					}
					// A successful fix restarts the five-minute window.
					lastRequestTime = System.currentTimeMillis();
					if ((requestCopy.sourceLocation.isEmpty())) {
						// A location that is already set is kept; the helper's string is used only
						// when it is empty.
						requestCopy.sourceLocation = LocationHelper.getLocationString();
					}
					// Waiting requests start only here. If location fails, the caller gets an error.
					// Resetting the time to -1 makes the next request try again.
					if (waitForLocation) {
						task.execute();
					}
				}

				@Override
				public void onLocateFailed() {
					// Cleared so that a later result neither repeats the error nor sends the request.
					locator.setCallback(null);
					if (pendingLocationCallback == this) {
						pendingLocationCallback = null;
					}
					if (previous != null) {
						previous.onLocateFailed();
					}
					MySlf4jLog.error(logger, "\u5b9a\u4f4d\u5931\u8d25\u8bf7\u91cd\u8bd5\uff01");
					lastRequestTime = -1;
					// The loading dialog is hidden on failure even when this request did not wait.
					DialogUtils.hideLoading();
					if (waitForLocation) {
						callback.onError(context, null, "\u5b9a\u4f4d\u5931\u8d25\u8bf7\u91cd\u8bd5\uff01", null);
					}
				}
			};
			// The callback is registered before the client starts and the locator is handed to the
			// helper.
			locator.setCallback(pendingLocationCallback);
			LocationHelper.getInstance().getLocationClient().start();
			LocationHelper.getInstance().updateReceiver(locator);
		}
		if (!waitForLocation) {
			task.execute();
		}
	}

	private byte[] buildRequestBytes(BaseRequest request, String randomSeed) throws Exception {
		String json = request.toJsonString();
		MposLog.logDebug("\u8bf7\u6c42\u62a5\u6587: " + json);
		// A request that serializes to "{}" is sent with an empty body; any other JSON is packed
		// as UTF-8 bytes together with the function code and seed.
		byte[] data = MessagePacker.pack(((("{}").equals(json)) ? new byte[0] : json.getBytes("UTF-8")), request.getFunctionCode(),
				randomSeed);
		return data;
	}

	private <T extends BaseResponse> T parseResponse(byte[] data, Class<T> responseClazz, String randomSeed) throws Exception {
		byte[] jsonData = ResponseDecryptor.decrypt(data, randomSeed);
		// Null and empty data differ only in the debug log; both throw an exception carrying the
		// empty-response string, which onPostExecute reports through its generic error branch.
		if (jsonData == null || jsonData.length == 0) {
			if (jsonData == null) {
				MySlf4jLog.debug(logger, "functionCode=" + UmsMposActivity.functionCode + " jsonData == null");
			} else {
				MySlf4jLog.debug(logger, "functionCode=" + UmsMposActivity.functionCode + " jsonData.length == 0");
			}
			throw new Exception(MyApplication.getStringResource(R.string.umsmpospi_empty_response));
		}

		// Surrounding whitespace is trimmed before the JSON is parsed into the requested response
		// class.
		String json = new String(jsonData, "UTF-8").trim();
		MposLog.logDebugArgs("\u5e94\u7b54\u62a5\u6587: {}", new Object[] { json });
		return BaseResponse.fromJsonString(json, responseClazz);
	}

}
