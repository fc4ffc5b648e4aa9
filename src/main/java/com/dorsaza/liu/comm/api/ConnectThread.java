/*
 * Opens an RFCOMM connection to one Bluetooth device on its own thread and reports the outcome
 * through the shared BluetoothManager. The constructor picks a socket-creation method (1, 2 or 3)
 * from the saved parameter file, the base table, or one-shot test values, and builds the first
 * socket. run() then waits and connects with that method. On failure it tries the methods not yet
 * used, in the order 1, 3, 2. A success writes the method, delay and pairing flag back to the
 * parameter file, starts a read thread and sends a parameter command. Every exit calls
 * manager.opener.open(), except the early returns taken when manager.openFailed is set.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds one BluetoothSocket at a time in the socket field. run() replaces that socket before each
 * retry, and cancel2() closes it from whichever thread calls it.
 */
class ConnectThread extends Thread {
	private static final String TAG = "BluetoothCommManager";

	/**
	 * The current socket. It is set by the constructor and replaced by each fallback stage.
	 * cancel2() sets it to null, and on success it is handed to the new BluetoothReadThread.
	 */
	private BluetoothSocket socket;
	private final BluetoothDevice device;
	/**
	 * Each flag becomes 1 once a socket has been built with that method, and later stages skip any
	 * method whose flag is 1. On success the first flag found set, checked in the order 1, 2, 3,
	 * decides which value is copied to testRfCommMethod.
	 */
	private int method1Used;// 方法1已调用
	private int method2Used;// 方法2已调用
	private int method3Used;// 方法3已调用

	/**
	 * Shared with the rest of the package. This thread reads the connection settings and abort
	 * flags from it, and writes connectThread, connected, readThread and the settings back to it.
	 */
	final BluetoothManager manager;
	/**
	 * Resolves manager.rfCommMethod, sleepTime and needPair, then builds the first socket. If
	 * creating the socket throws, socket stays null and run() skips straight to the fallback
	 * stages.
	 */
	public ConnectThread(BluetoothManager manager,BluetoothDevice device) {
		this.manager = manager;
		BluetoothSocket tmp = null;
		this.device = device;
		method1Used = 0;
		method2Used = 0;
		method3Used = 0;
		// ----------根据par文件选择rfcomm方法-----------
	    // 先load par文件 -start
		BluetoothCommParam bluetoothCommParam = null;
		// A null result selects the base-table branch below. Otherwise the saved values are used.
		bluetoothCommParam = this.manager.loadBluetoothCommParameterFromFileSystem(BluetoothManager.PARAM_FILE_NAME);
		if (bluetoothCommParam == null) {
			// load par from FileSystem failed, load it from base table
			BluetoothLogger.d(TAG,"load par from FileSystem failed, load it from base table");
			// The base table supplies all three settings when no saved parameter file could be
			// loaded.
			manager.rfCommMethod = manager.baseTable.XCP_getRfCommMethod();
			manager.sleepTime = manager.baseTable.XCP_getSleepTime();
			manager.needPair = manager.baseTable.XCP_getNeedPair();
			BluetoothLogger.d(TAG,"phone model="+ android.os.Build.MODEL + ",RfCommMethod="+manager.rfCommMethod+",sleepTime="+manager.sleepTime+",needPair="+manager.needPair);
		} else {
			// load par from FileSystem successful
			BluetoothLogger.d(TAG,"load par from FileSystem successful");
			manager.rfCommMethod = bluetoothCommParam.XCP_getRfCommMethod();
			manager.sleepTime = bluetoothCommParam.XCP_getSleepTime();
			manager.needPair = bluetoothCommParam.XCP_getNeedPair();
			BluetoothLogger.d(TAG,"phone model="+ android.os.Build.MODEL + ",RfCommMethod="+manager.rfCommMethod+",sleepTime="+manager.sleepTime+",needPair="+manager.needPair);

		}
		// 先load par文件 -end
		if (BluetoothManager.testMode == true) {// 测试模式
			BluetoothLogger.d(TAG,"isTestMode-user parameter:needPair="+ BluetoothManager.testNeedPair + ",rfCommMethod="+ BluetoothManager.testRfCommMethod + ",sleepTime="+ BluetoothManager.testSleepTime);
			// Test mode overrides whatever came from the file or the base table.
			manager.needPair = BluetoothManager.testNeedPair;
			manager.rfCommMethod = BluetoothManager.testRfCommMethod;
			manager.sleepTime = BluetoothManager.testSleepTime;
		}else{
			BluetoothLogger.d(TAG,"is not in TestMode");
		}
		

		// Test mode applies to this one construction only. The test fields are then overwritten
		// with the values actually in use, so they mirror the current settings until a successful
		// connect updates testRfCommMethod.
		BluetoothManager.testMode = false;// 用一次就取消
		BluetoothManager.testNeedPair = manager.needPair;
		BluetoothManager.testSleepTime = manager.sleepTime;
		BluetoothManager.testRfCommMethod = manager.rfCommMethod;

		BluetoothLogger.d(TAG,"Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT);
		// On SDK levels below 10 method 3 is forced, whatever the file or test mode chose.
		if (android.os.Build.VERSION.SDK_INT < 10) {// SDK版本太低，使用方法3
			BluetoothLogger.d(TAG,"Build.VERSION.SDK_INT<10,use RfCommMethod 3");
			manager.rfCommMethod = 3;
		}
		try {
			// A value outside 1 to 3 takes the last branch, which builds a method-3 socket and
			// rewrites rfCommMethod to 3. From here on rfCommMethod therefore holds the method
			// actually used.
			if (manager.rfCommMethod == 1) {
				BluetoothLogger.d(TAG,"RfCommMethod=1,phone model=" + android.os.Build.MODEL);
				method1Used = 1;// 方法1已调用
				tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(),device, BluetoothManager.SERVICE_UUID);
			} else if (manager.rfCommMethod == 2) {
				BluetoothLogger.d(TAG,"RfCommMethod=2,phone model=" + android.os.Build.MODEL);
				method2Used = 1;// 方法2已调用
				tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(),device, 6);
			} else if (manager.rfCommMethod == 3) {
				BluetoothLogger.d(TAG,"RfCommMethod=3,phone model=" + android.os.Build.MODEL);
				method3Used = 1;// 方法3已调用
				tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);// 普通连接
			} else {// 默认使用方法3
				BluetoothLogger.d(TAG,"RfCommMethod is default,phone model=" + android.os.Build.MODEL);
				method3Used = 1;
				manager.rfCommMethod = 3;
				tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);// 默认使用方法3

			}

		} catch (IOException e) {
			// Creation failures of every kind are only logged. tmp stays null, so socket becomes
			// null.
			BluetoothLogger.logException(TAG,"create() failed", e);
		} catch (IllegalArgumentException e) {
			BluetoothLogger.logException(TAG,"IllegalArgumentException-", e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			BluetoothLogger.logException(TAG,"NoSuchMethodException-", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			BluetoothLogger.logException(TAG,"IllegalAccessException-", e);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			BluetoothLogger.logException(TAG,"InvocationTargetException-", e);
			e.printStackTrace();
		}
		socket = tmp;
	}

	// 关闭socket，与读线程共享socket锁-SocketObjectAccessLock
	public void cancel2() {
		// While the read thread is blocked reading, the socket is closed without taking the lock.
		// Otherwise the lock is tried for up to one second, and the socket is closed whether or
		// not the lock was obtained.
		try {
			BluetoothLogger.d(TAG,"SetupConnectionThread--cancel()");
			if (BluetoothManager.readBlocking == true) {
				BluetoothLogger.d(TAG,"SetupConnectionThread--cancel()--readBlockFlag="+ BluetoothManager.readBlocking);
				// socket还在被阻塞式读，不能拿socket锁
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} else {
				boolean getLockOK = false;
				try {
					// If this times out or is interrupted, getLockOK stays false. The close still
					// happens, just without the lock.
					getLockOK = manager.socketLock.tryLock(1,TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				BluetoothLogger.d(TAG,"SetupConnectionThread--cancel()--get socketObjectLock");
				if (socket != null) {
					socket.close();
					socket = null;
				}

				// Unlock only when tryLock succeeded, because this thread holds the lock in no
				// other case.
				if (getLockOK == true) {
					manager.socketLock.unlock();
				}
			}

		} catch (IOException e) {
			// If close() throws, the assignment to null is skipped and the field keeps the old
			// socket.
			BluetoothLogger.logException(TAG,"unable to close socket,socket during connection failure",e);
		}
	}

	/**
	 * Runs up to four connect stages, each guarded by connectOk so that only the first success
	 * counts. Between stages it rechecks the abort flags and openFailed, then either starts
	 * reading and sending or reports failure.
	 */
	@Override
	public void run() {
		BluetoothLogger.d(TAG,"BEGIN ConnectThread ");
		// 等待连接建立
		if (manager.breakOpen == true) {
			// Aborted before any attempt: close the socket, clear the manager's thread reference
			// and report connected=false through the opener.
			BluetoothLogger.e(TAG,"user BreakOpenProcess--1");
			cancel2();
			if (manager.connectThread != null) {
				manager.connectThread = null;
			}
			manager.connected = false;
			manager.opener.open();
		} else {
			// Set true by whichever stage connects first. Every later stage and the final branch
			// test it.
			boolean connectOk = false;
			// 1. mmSocket.connect()---按par文件记录的延时连接
			if (socket != null) {
				// A saved delay of exactly 1000 gives a short first try and then one retry with a
				// freshly built socket of the same method. Any other value takes the single
				// 3-second attempt in the else branch.
				if (manager.sleepTime == 1000) {
					try {
							BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
							// Choosing the delay: noDelay means none. needPair 1 without a bond
							// last time means 3 s, for example a first pairing. Every other case
							// waits 1 s.
							if (BluetoothManager.noDelay == true) {
								BluetoothLogger.d(TAG,"user set no delay,so no delay--1");
							} else if (manager.needPair == 1) {
								if (manager.bondedLastTime == true) {
									BluetoothLogger.d(TAG,"par file indicate need pair,bonded Last Time,so sleep 1s");
									Thread.sleep(1000);
								} else {
									BluetoothLogger.d(TAG,"par file indicate need pair,not bonded Last Time,so sleep 3s");
									Thread.sleep(3000);
								}
							} else {
								BluetoothLogger.d(TAG,"par file indicate need not pair,so sleep 1s");
								Thread.sleep(1000);
							}
							BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()");
							// Blocks until the link is up or an IOException is thrown.
							socket.connect();
							// Only the constructor has set a flag at this point, so this records
							// the method the constructor used.
							if (method1Used == 1) {// 记录连接成功的方法
								BluetoothManager.testRfCommMethod = 1;
							} else if (method2Used == 1) {
								BluetoothManager.testRfCommMethod = 2;
							} else if (method3Used == 1) {
								BluetoothManager.testRfCommMethod = 3;
							}
							// Saving 1000 keeps the next connection on this short-delay branch.
							manager.sleepTime = 1000;// 把方法记录到文件中--回写par文件
							// Only a needPairDefault of 0 replaces needPair. Any other value saves
							// needPair unchanged.
							if (manager.needPairDefault == 0) {
								manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
							}// 其他情况就是确认过的，按原值记录即可。
							// c.回写par文件
							BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
									manager.rfCommMethod, manager.sleepTime,manager.needPair);
							// A failed write is only logged. The connection still counts as
							// successful.
							boolean writeOK = manager.saveBluetoothCommParameterToFileSystem(
									BluetoothManager.PARAM_FILE_NAME, bluetoothCommParam);
							if (writeOK == false) {
								BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
							}
							connectOk = true;
					} catch (IOException e) {
						BluetoothLogger.e(TAG,"connect failed--1--IOException--message="+ e.getMessage());
						// The socket is closed through the manager's reference. If that reference
						// is already null, nothing is closed here.
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
						// This matches on the exception message text. Any other IOException
						// message falls through to the retries below.
						if (e.getMessage().contains("Host is down") == true) {
							// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
							manager.connectThread = null;
							manager.connected = false;
							manager.opener.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						BluetoothLogger.e(TAG,"connect failed--1--InterruptedException");
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
						BluetoothLogger.e(TAG,"connect failed--1--NullPointerException");
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
					}// connect() is thread block state

					// Another part of the manager marked the open as failed. The thread counts
					// that and leaves without calling the opener.
					if (manager.openFailed == true) {
						BluetoothLogger.e(TAG,"openFailedReturned,setup thread now return--1");
						BluetoothManager.openFailedCount++;
						return;
					}

					// 延时1s连接失败，重新构造socket，延时3s再试
					if (connectOk == false) {
						// noDelay skips this same-method retry entirely, not only its delay.
						if (BluetoothManager.noDelay == true) {
							BluetoothLogger.d(TAG,"user set no delay,so no try delay 3s--1");
						} else {
							try {
								// Pause before rechecking the abort flags, which another thread
								// may set during the wait.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// Aborting the open, calibrating, or opening with parameters all stop
							// the retries and report connected=false.
							if ((manager.breakOpen == true)
									|| (manager.calibrating == true)
									|| (manager.openWithPara == true)) {
								BluetoothLogger.e(TAG,"user BreakOpenProcess--2");
								BluetoothLogger.e(TAG,"isBreakOpenProcess="+ manager.breakOpen+ ",isCalibrating="+ manager.calibrating+ ",isOpenWithPara="+ manager.openWithPara+ ",pairing="+ manager.pairing);
								if (manager.connectThread != null) {
									manager.connectThread = null;
								}
								manager.connected = false;
								manager.opener.open();
								return;
							}

							try {
								BluetoothSocket tmp;
								// Rebuilds a socket with the same method, because the failed one
								// may already have been closed by cancel2().
								if (manager.rfCommMethod == 1) {
									BluetoothLogger.d(TAG,"sleep 1s failed,try sleep 3s--RfCommMethod=1");
									method1Used = 1;
									tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(),device,
											BluetoothManager.SERVICE_UUID);
								} else if (manager.rfCommMethod == 2) {
									BluetoothLogger.d(TAG,"sleep 1s failed,try sleep 3s--RfCommMethod=2");
									method2Used = 1;
									tmp = ClsUtils.createInsecureRfcommSocket(device.getClass(),device, 6);
								} else if (manager.rfCommMethod == 3) {
									BluetoothLogger.d(TAG,"sleep 1s failed,try sleep 3s--RfCommMethod=3");
									method3Used = 1;
									tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);
								} else {// 默认使用方法1
									BluetoothLogger.d(TAG,"sleep 1s failed,try sleep 3s--RfCommMethod is default");
									method1Used = 1;
									tmp = ClsUtils.createInsecureRfcommSocketToServiceRecord(device.getClass(),device,
											BluetoothManager.SERVICE_UUID);
								}
								socket = tmp;
								if (socket == null) {
									BluetoothLogger.e(TAG,"mmSocket == null--1--");
								} else {
									// This retry always waits a fixed 3 s before connecting.
									Thread.sleep(3000);
									BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
									socket.connect();
									if (method1Used == 1) {// 记录连接成功的方法
										BluetoothManager.testRfCommMethod = 1;
									} else if (method2Used == 1) {
										BluetoothManager.testRfCommMethod = 2;
									} else if (method3Used == 1) {
										BluetoothManager.testRfCommMethod = 3;
									}
									// Saving 3000 sends the next connection straight to the single
									// 3-second attempt.
									manager.sleepTime = 3000;// 把方法记录到文件中--回写par文件
									if (manager.needPairDefault == 0) {
										manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
									}// 其他情况就是确认过的，按原值记录即可。
									BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
											manager.rfCommMethod, manager.sleepTime,manager.needPair);
									boolean writeOK = manager.saveBluetoothCommParameterToFileSystem(
											BluetoothManager.PARAM_FILE_NAME, bluetoothCommParam);
									if (writeOK == false) {
										BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
									}
									connectOk = true;
								}
							} catch (IOException e) {
								BluetoothLogger.e(TAG,"connect failed--1--IOException--message="+ e.getMessage());
								if (manager.connectThread != null) {
									manager.connectThread.cancel2();
								}
								if (e.getMessage().contains("Host is down") == true) {
									// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
									manager.connectThread = null;
									manager.connected = false;
									manager.opener.open();
									return;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
								BluetoothLogger.e(TAG,"connect failed--1--InterruptedException");
								if (manager.connectThread != null) {
									manager.connectThread.cancel2();
								}
							} catch (IllegalArgumentException e) {
								// Reflection failures are printed only. connectOk stays false, so
								// the later stages still run.
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
								BluetoothLogger.e(TAG,"connect failed--2--NullPointerException");
								if (manager.connectThread != null) {
									manager.connectThread.cancel2();
								}
							}
						}
					}
				} else {
					// Saved delays other than 1000 get one attempt, with a 3 s wait unless noDelay
					// is set.
					try {
						// par file indicate sleep 3s
						if (BluetoothManager.noDelay == true) {
							BluetoothLogger.d(TAG,"user set no delay,so no delay--2");
						} else {
							Thread.sleep(3000);
						}
						BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
						socket.connect();

						if (method1Used == 1) {// 记录连接成功的方法
							BluetoothManager.testRfCommMethod = 1;
						} else if (method2Used == 1) {
							BluetoothManager.testRfCommMethod = 2;
						} else if (method3Used == 1) {
							BluetoothManager.testRfCommMethod = 3;
						}
						manager.sleepTime = 3000;// 把方法记录到文件中--回写par文件
						if (manager.needPairDefault == 0) {
							manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
						}// 其他情况就是确认过的，按原值记录即可。
						// c.回写par文件
						BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
								manager.rfCommMethod, manager.sleepTime,manager.needPair);
						boolean writeOK = manager.saveBluetoothCommParameterToFileSystem(
								BluetoothManager.PARAM_FILE_NAME, bluetoothCommParam);
						if (writeOK == false) {
							BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
						}
						connectOk = true;
					} catch (IOException e) {
						BluetoothLogger.e(TAG,"connect failed--1--IOException--message="+ e.getMessage());
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
						if (e.getMessage().contains("Host is down") == true) {
							// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
							manager.connectThread = null;
							manager.connected = false;
							manager.opener.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						BluetoothLogger.e(TAG,"connect failed--1--InterruptedException");
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
						BluetoothLogger.e(TAG,"connect failed--3--NullPointerException");
						if (manager.connectThread != null) {
							manager.connectThread.cancel2();
						}
					}
				}
			} else {
				// With no socket from the constructor, stage 1 is skipped and connectOk stays
				// false.
				BluetoothLogger.d(TAG,"mmSocket=null--0--");
			}

			// openFailed is rechecked after each stage, so a failure raised elsewhere stops the
			// thread between attempts.
			if (manager.openFailed == true) {
				BluetoothLogger.e(TAG,"openFailedReturned,setup thread now return--2");
				BluetoothManager.openFailedCount++;
				return;
			}

			// 2. mmSocket.connect()---延时3s，重新new方法1构造，连接
			BluetoothLogger.d(TAG,"phone model=" + android.os.Build.MODEL);
			// skipSend disables this and every later fallback stage. This stage also needs SDK 10
			// or higher, where the constructor did not force method 3.
			if (connectOk == false && manager.skipSend == false && Build.VERSION.SDK_INT >= 10) {// 前面连接失败
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The last clause also stops the fallbacks on one specific device model when
				// noDelay is set.
				if ((manager.breakOpen == true)
						|| (manager.calibrating == true)
						|| (manager.openWithPara == true)
						|| (Build.MODEL.equals("MX4") && BluetoothManager.noDelay == true)) {
					BluetoothLogger.e(TAG,"user BreakOpenProcess--4");
					BluetoothLogger.e(TAG,"isBreakOpenProcess="+ manager.breakOpen+ ",isCalibrating="+ manager.calibrating+ ",isOpenWithPara="+ manager.openWithPara+ ",pairing="+ manager.pairing);
					if (manager.connectThread != null) {
						manager.connectThread = null;
					}
					manager.connected = false;
					manager.opener.open();
					return;
				}

				// Method 1 is tried here only if neither the constructor nor the stage-1 retry
				// used it.
				if (method1Used == 0) {// 如果上面没有调用method1，那么这里做一次保底策略
					BluetoothLogger.d(TAG,"try connect--RfCommMethod=1--sleep 3s ");
					try {
						socket = ClsUtils
								.createInsecureRfcommSocketToServiceRecord(
										device.getClass(), device,
										BluetoothManager.SERVICE_UUID);
						// The flag is set only after creation returns, so a reflection exception
						// leaves method1Used at 0.
						method1Used = 1;
						// c. mmSocket.connect()---等sleep 3s
						try {
							if (socket == null) {
								BluetoothLogger.e(TAG,"mmSocket == null--2--");
							} else {
								if (BluetoothManager.noDelay == true) {
									BluetoothLogger.d(TAG,"user set no delay,so no delay--3");
								} else {
									Thread.sleep(3000);
								}
								BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()---1 ");
								socket.connect();

								// method1Used was set just above, so this always records method 1.
								if (method1Used == 1) {// 记录连接成功的方法
									BluetoothManager.testRfCommMethod = 1;
								}
								// rfCommMethod is set to the method that connected, so the saved
								// file and the parameter command both carry it.
								manager.rfCommMethod = 1;
								// The saved delay comes from the base table. Example: a base value
								// of 3000 saves 3000, so the next run makes a single 3 s attempt.
								// Any other base value saves 1000.
								if (manager.baseTable.XCP_getSleepTime() == 3000) {
									// 基础表记录的sleep time是3秒，那就记录sleep time为3秒
									BluetoothLogger.d(TAG,"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 ");
									manager.sleepTime = 3000;
								} else {
									manager.sleepTime = 1000;
								}
								if (manager.needPairDefault == 0) {
									manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
								}// 其他情况就是确认过的，按原值记录即可。

								// d.回写par文件
								BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
										manager.rfCommMethod,
										manager.sleepTime, manager.needPair);
								boolean writeOK = manager
										.saveBluetoothCommParameterToFileSystem(
												BluetoothManager.PARAM_FILE_NAME,
												bluetoothCommParam);
								if (writeOK == false) {
									BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
								}
								connectOk = true;
							}
						} catch (IOException e) {
							BluetoothLogger
									.e(TAG,"connect failed--2--IOException--message="
											+ e.getMessage());
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
							if (e.getMessage().contains("Host is down") == true) {
								// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
								manager.connectThread = null;
								manager.connected = false;
								manager.opener.open();
								return;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--2--InterruptedException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--4--NullPointerException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						}
					} catch (IllegalArgumentException e) {
						BluetoothLogger.logException(TAG,"IllegalArgumentException-", e);
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						BluetoothLogger.logException(TAG,"NoSuchMethodException-", e);
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						BluetoothLogger.logException(TAG,"IllegalAccessException-", e);
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						BluetoothLogger.logException(TAG,"InvocationTargetException-", e);
						e.printStackTrace();
					}
				}
			}

			if (manager.openFailed == true) {
				BluetoothLogger.e(TAG,"openFailedReturned,setup thread now return--3");
				BluetoothManager.openFailedCount++;
				return;
			}

			// 3. mmSocket.connect()---延时3s，重新new方法3构造，连接
			if (connectOk == false && manager.skipSend == false) {// 前面连接失败
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if ((manager.breakOpen == true)
						|| (manager.calibrating == true)
						|| (manager.openWithPara == true)
						|| (Build.MODEL.equals("MX4") && BluetoothManager.noDelay == true)) {
					BluetoothLogger.e(TAG,"isBreakOpenProcess="+ manager.breakOpen+ ",isCalibrating="+ manager.calibrating+ ",isOpenWithPara="+ manager.openWithPara+ ",pairing="+ manager.pairing);
					BluetoothLogger.e(TAG,"user BreakOpenProcess--5");
					if (manager.connectThread != null) {
						manager.connectThread = null;
					}
					manager.connected = false;
					manager.opener.open();
					return;
				}

				// Stage 3 tries method 3 unless the constructor or the stage-1 retry already used
				// it.
				if (method3Used == 0) {// 如果上面没有调用method3
					BluetoothLogger.d(TAG,"try connect--RfCommMethod=3--sleep 3s ");
					// b.重置连接socket，方法3
					try {
						BluetoothLogger.d(TAG,"RfCommMethod=3 ");
						socket = device
								.createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);// 普通连接
						method3Used = 1;
						try {
							if (socket == null) {
								BluetoothLogger.e(TAG,"mmSocket == null--3--");
							} else {
								if (BluetoothManager.noDelay == true) {
									BluetoothLogger.d(TAG,"user set no delay,so no delay--4");
								} else {
									Thread.sleep(3000);
								}
								BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()---3 ");
								// Same success handling as stage 2, but rfCommMethod and
								// testRfCommMethod become 3.
								socket.connect();

								if (method3Used == 1) {// 记录连接成功的方法
									BluetoothManager.testRfCommMethod = 3;
								}
								manager.rfCommMethod = 3;
								// The base-table rule is the same as in stage 2: 3000 is kept, any
								// other value is saved as 1000.
								if (manager.baseTable
										.XCP_getSleepTime() == 3000) {
									// 基础表记录的sleep time是3秒，那就记录sleep time为3秒
									BluetoothLogger.d(TAG,"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
									manager.sleepTime = 3000;
								} else {
									manager.sleepTime = 1000;
								}
								if (manager.needPairDefault == 0) {
									manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
								}// 其他情况就是确认过的，按原值记录即可。

								// c.回写par文件
								BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
										manager.rfCommMethod,
										manager.sleepTime,
										manager.needPair);
								boolean writeOK = manager
										.saveBluetoothCommParameterToFileSystem(
												BluetoothManager.PARAM_FILE_NAME,
												bluetoothCommParam);
								if (writeOK == false) {
									BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
								}
								connectOk = true;
							}
						} catch (IOException e) {
							BluetoothLogger
									.e(TAG,"connect failed--4--IOException--message="
											+ e.getMessage());
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
							if (e.getMessage().contains(
									"Host is down") == true) {
								// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
								manager.connectThread = null;
								manager.connected = false;
								manager.opener.open();
								return;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--1--InterruptedException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--6--NullPointerException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						}
					} catch (IOException e) {
						// Only an IOException from creating the socket reaches this catch, and it
						// is printed only.
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						BluetoothLogger.logException(TAG,"IllegalArgumentException-",e);
						e.printStackTrace();
					}
				}
			}

			if (manager.openFailed == true) {
				BluetoothLogger.e(TAG,"openFailedReturned,setup thread now return--4");
				BluetoothManager.openFailedCount++;
				return;
			}

			// 4. mmSocket.connect()---延时3s，重新new方法2构造，连接
			if (connectOk == false && manager.skipSend == false) {// 前面连接失败
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if ((manager.breakOpen == true)
						|| (manager.calibrating == true)
						|| (manager.openWithPara == true)
						|| (Build.MODEL.equals("MX4") && BluetoothManager.noDelay == true)) {
					BluetoothLogger.e(TAG,"user BreakOpenProcess--6");
					BluetoothLogger.e(TAG,"isBreakOpenProcess="+ manager.breakOpen+ ",isCalibrating="+ manager.calibrating+ ",isOpenWithPara="+ manager.openWithPara+ ",pairing="+ manager.pairing);
					if (manager.connectThread != null) {
						manager.connectThread = null;
					}
					manager.connected = false;
					manager.opener.open();
					return;
				}

				// Stage 4 tries method 2 unless it was already used, so a method-2 first attempt
				// never repeats here.
				if (method2Used == 0) {// 如果上面没有调用method2
					BluetoothLogger.d(TAG,"try connect--RfCommMethod=2--sleep 3s ");
					// b.重置连接socket，方法2
					try {
						BluetoothLogger.d(TAG,"RfCommMethod=2 ");
						socket = ClsUtils
								.createInsecureRfcommSocket(
										device.getClass(), device, 6);
						method2Used = 1;
						try {
							if (socket == null) {
								BluetoothLogger.e(TAG,"mmSocket == null--4--");
							} else {
								if (BluetoothManager.noDelay == true) {
									BluetoothLogger.d(TAG,"user set no delay,so no delay--5");
								} else {
									Thread.sleep(3000);
								}
								BluetoothLogger.d(TAG,"BEGIN mmSocket.connect()---2 ");
								socket.connect();

								if (method2Used == 1) {// 记录连接成功的方法
									BluetoothManager.testRfCommMethod = 2;
								}
								// rfCommMethod becomes 2 so that method is the one saved and sent.
								manager.rfCommMethod = 2;
								if (manager.baseTable
										.XCP_getSleepTime() == 3000) {
									// 基础表记录的sleep time是3秒，那就记录sleep time为3秒
									BluetoothLogger.d(TAG,"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
									manager.sleepTime = 3000;
								} else {
									manager.sleepTime = 1000;
								}
								if (manager.needPairDefault == 0) {
									manager.needPair = manager.needPairDefault;// 第一次连上，按预判断的值记录
								}// 其他情况就是确认过的，按原值记录即可。

								// c.回写par文件
								BluetoothCommParam bluetoothCommParam = new BluetoothCommParam(
										manager.rfCommMethod,
										manager.sleepTime,
										manager.needPair);
								boolean writeOK = manager
										.saveBluetoothCommParameterToFileSystem(
												BluetoothManager.PARAM_FILE_NAME,
												bluetoothCommParam);
								if (writeOK == false) {
									BluetoothLogger.e(TAG,"saveBluetoothCommParameterToFileSystem() failed");
								}
								connectOk = true;
							}
						} catch (IOException e) {
							BluetoothLogger
									.e(TAG,"connect failed--3--IOException--message="
											+ e.getMessage());
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
							if (e.getMessage().contains("Host is down") == true) {
								// 对方离线直接返回，不要再接着往下运行，否则会卡一个长超时
								manager.connectThread = null;
								manager.connected = false;
								manager.opener.open();
								return;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--3--InterruptedException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							BluetoothLogger.e(TAG,"connect failed--7--NullPointerException");
							if (manager.connectThread != null) {
								manager.connectThread.cancel2();
							}
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}

			// 1,2,3方法都不能连接的情况
			if (connectOk == false) {// 清理连接属性
				// Reached when every stage failed or was skipped, for example through skipSend,
				// null sockets or creation errors. The opener is then called with connected=false.
				BluetoothLogger.e(TAG,"connect failed");
				manager.connectThread = null;
				manager.connected = false;
				manager.opener.open();
			} else {// 连接上了，启动读线程后发送参数
				BluetoothLogger.d(TAG,"connect ok");
				// 启动读线程
				if (manager.readThread != null) {
					// Any previous read thread is cancelled and dropped, so only the new thread
					// reads the new socket.
					manager.readThread.cancel();
					manager.readThread = null;
				}
				// The read thread takes the socket that connected, which is whatever the field
				// holds after the last successful stage.
				manager.readThread = new BluetoothReadThread(manager,socket);
				manager.readThread.start();

				try {
					// Short pause between starting the read thread and sending. An interrupt only
					// cuts the pause short.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// skipSend also suppresses the parameter command here.
				if (manager.skipSend == false) {// 用户不发参数--默认值
					BluetoothLogger.d(TAG,"send PARAMATER");
					// Payload layout: one method byte, the delay as two big-endian bytes, then the
					// model name bytes. Example: method 3 with a 3000 ms delay (0x0BB8) gives 03
					// 0B B8 followed by the name.
					List byteList = new ArrayList<Byte>();
					byte rfCommMethodTemp = (byte) manager.rfCommMethod;
					// The delay is split into high and low bytes. For example, 1000 is 0x03E8,
					// giving a high byte of 0x03 and a low byte of 0xE8. Values above 65535 lose
					// their upper bits.
					byte sleepTimeTempHi = (byte) ((manager.sleepTime >> 8) & 0x00ff);
					byte sleepTimeTempLow = (byte) (manager.sleepTime & 0x00ff);
					String phoneModel = android.os.Build.MODEL;
					BluetoothLogger.d(TAG,"phoneModel ="+phoneModel+ ",rfCommMethod = "+ rfCommMethodTemp+ ",sleepTemeHi="+ (sleepTimeTempHi & 0x00ff)+ ",sleepTemeLow="+ (sleepTimeTempLow & 0x00ff));
					byteList.add(rfCommMethodTemp);
					byteList.add(sleepTimeTempHi);
					byteList.add(sleepTimeTempLow);

					// getBytes() uses the platform default charset and is called again on every
					// pass of the loop.
					for (int i=0;i<phoneModel.getBytes().length;i++) {
						byteList.add(phoneModel.getBytes()[i]);
					}
					// The command code 80 is passed together with the assembled payload.
					BluetoothCommand command = new BluetoothCommand((byte) 80,byteList);

					manager.sendCommand(command);
				}
				// connected is set only after the send, so the opener callback sees it as true.
				manager.connected = true;
				// with connect ok,ui deal
				manager.opener.open();
			}
		}

	}
}
