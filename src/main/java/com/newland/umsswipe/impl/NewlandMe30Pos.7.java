package com.newland.umsswipe.impl;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL_OTHER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.PRINT_SUCC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

	/**
	 * Seconds to wait for each print call.
	 */
	public final static Integer TIMEOUT = 60;
	private Device device;

	private GetDeviceInfo deviceInfo;

	private PrintInfoResult infoResult = PrintInfoResult.OK;

	// 同时写入两套日志
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

		public static void debug(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}

		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}

	/**
	 * 打印
	 */
	@Override
	public void printInfo(int pageCount, String printData) {
		final String pd = printData;
		// Printing runs on its own thread, so this method returns at once. The outcome always
		// arrives through onReturnPrintInfoResult or onNoDeviceDetected.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as BUSY so the failure screen always has a status to show.
				PrinterStatus printerStatus = PrinterStatus.BUSY;
				try {
					// Without a link or device the job ends here, and no print result is reported.
					if (!checkBTState() || device == null) {
						onNoDeviceDetected();
						return;
					}

					SecurityModule module = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					/*
					 * 操作设备前，应先判断当前设备的工作状态
					 */
					deviceInfo = module.getDeviceInfo();
					// 是否支持打印
					if (!isSupport(7, deviceInfo.getDeviceState())) {
						onReturnPrintInfoResult(PrintInfoResult.NOT_SUPPORTED);
						return;
					}
					// 获取打印模块，初始化
					Printer printer = (Printer) device
							.getStandardModule(ModuleType.COMMON_PRINTER);
					printer.init();
					// 打印前先检查打印机的状态
					printerStatus = printer.getStatus();
					final String s = pd;
					StringBuffer string = new StringBuffer();
					//指令分行,可以指定暂停时间
					String printCommand = s;
					LCD lcd = (LCD) device
							.getStandardModule(ModuleType.COMMON_LCD);
					// Every failure inside the loop reports its own result and then breaks to this
					// label. That skips the final status check and the success screen below.
					print:
					switch (printerStatus) {
					case NORMAL:
						PrinterResult printResult;
						// The loop also runs while only cached text remains, so the tail is always
						// sent or reported.
						while (printCommand.length() > 0 || string.toString().length() > 0) {
							int laskLen = printCommand.length();//指令总长度
							// The line taken out keeps its "\n". The rest of the text moves on in
							// printCommand.
							int commandIndex = printCommand.indexOf("\n");
							logger.debug("打印数据长度：" + laskLen + "回车位置：" + commandIndex);
							if(commandIndex !=-1){
								String str = printCommand.substring(0,commandIndex+1);
								logger.debug("打印指令：" + str);
								//剩余指令
								printCommand = printCommand.substring(commandIndex+1);

								// A pause line flushes the buffer first, so the pause comes after
								// the text before it. The time is the text between "*pause" and
								// the trailing newline, with spaces removed. For "*pause 2\n" the
								// time is "2".
								int pindLen = str.indexOf("*pause");
								if(pindLen != -1){
									String time = str.substring(pindLen+6, str.length()-1) ;
									time = time.replaceAll(" ", "");//去空格
									try {
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult == PrinterResult.NORMAL) {
											System.out.println("------------------------打印结果："+printResult);
											string = new StringBuffer();
										}else {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										break print;
									}
									System.out.println(str + "《《《《《暂停时间：" + time);
									printPause(time);
								}else {
									//图片
									int imageLen = str.indexOf("*image");
									logger.debug("<<是否是图片" + imageLen);
									String header = "";//图片指令头
									int w =0,h=0;
									if(imageLen !=-1){
										try {
											str = str.substring(imageLen);

											// The format is taken as fixed: width and height start
											// at index 9 and end at the next space. For "*image x
											// 200*100 data:..." this gives w=200 and h=100. Any
											// parse error reports FAIL.
											int first = str.indexOf(" ", 9);
											String temp = str.substring(9, first);
											w = Integer.valueOf(temp.substring(0, temp.indexOf("*")));
											h = Integer.valueOf(temp.substring(temp.indexOf("*")+1, temp.length()));
										} catch (Exception e) {
											lcd.clearScreen();
											lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
											e.printStackTrace();
											onReturnPrintInfoResult(PrintInfoResult.FAIL);
											break print;
										}

										int imgIndex = str.indexOf("data:");
										if(imgIndex != -1){
											try {
												// 图片格式字段须完整
												str.substring(imgIndex +5, imgIndex+12);

												// 先打印已缓存的数据
												printResult = printer.print(string.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
																3);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
																3);
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												StringBuffer string11 = new StringBuffer();
												String imageBase64 = str.substring(imgIndex + 12, commandIndex);
												header = str.substring(0, imgIndex + 12);
												byte[] image = Base64.decode(imageBase64, 2);
												Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
												bitmap = reSizeBitmap(bitmap,w,h);
												byte[][] bytes = bitmap2bytes(bitmap);
												int width = bitmap.getWidth();
												int MAX_H = calMaxH(width);

												printResult = printer.print(string11.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
													} else {
														infoResult = PrintInfoResult.FAIL;
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												// 打印图片指令头
												StringBuffer headBuffer = new StringBuffer();
												headBuffer.append(header + "\n");
												printResult = printer.print(headBuffer.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
																3);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
																3);
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												string = new StringBuffer();
												//每次打印的时候限定 MAX_H 行像素
												int hIndex = 0;
												// Each chunk joins up to MAX_H bitmap rows and ends
												// with "\n". With 250 rows and MAX_H=100, the chunks
												// hold 100, 100 and 50 rows.
												while (hIndex < bytes.length -1){
													int n = Math.min(MAX_H,bytes.length - hIndex);
													byte[] data = new byte[0];
													for (int i=hIndex;i < hIndex + n;i++){
														byte[] tempData = bytes[i];
														data = ISOUtils.concat(data,tempData);
													}
													hIndex += n;
													data = ISOUtils.concat(data,"\n".getBytes());

													// Paper is checked before each chunk, so running out
													// mid-image stops the job with NO_PAPER.
													printerStatus = printer.getStatus();
													if (printerStatus == PrinterStatus.OUTOF_PAPER) {
														onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
														break print;
													}
													printer.printBytes(data,TIMEOUT, TimeUnit.SECONDS);

													string = new StringBuffer();
												}
												// The image line has been printed in full, so skip
												// the text buffering below.
												continue;
											} catch (Exception e) {
												lcd.clearScreen();
												// Shows the last status read, which may be from
												// before the image began.
												lcd.drawWithinTime(ERR_PRINT_FAIL_COLON.toString() + printerStatus.toString(), 3);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												break print;
											}
										}
									}
									try {
										String temp = string.toString();
										temp += str;
										// 未满 500 字节时只缓存
										if(temp.getBytes("GBK").length < 500){
											string.append(str);
											continue;
										}
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL_COLON.toString() + printResult.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										string = new StringBuffer();
										string.append(str);
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										break print;
									}
								}
							}else {
								//不带回车符(可能超大包)
								try {
									// Text with no newline left: the cache is sent first, so the
									// order of output is kept.
									if(string.toString().length() > 0){
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());
										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}else {
											string = new StringBuffer();
										}
									}
									// The split is by 500 characters even though the test is in
									// bytes. A chunk of Chinese text can therefore be near 1000
									// GBK bytes. The rest stays in printCommand for the next pass.
									if (printCommand.getBytes("GBK").length > 500) {

										int length = Math.min(500, printCommand.length());
										String str = printCommand.substring(0, length);
										printCommand = printCommand.substring(length);
										string.append(str);
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										string = new StringBuffer();
									} else {
										string.append(printCommand);
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										// Emptying printCommand and the buffer ends the outer
										// loop.
										printCommand = "";
										string = new StringBuffer();
									}
								} catch (Exception e) {
									lcd.clearScreen();
									lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
									e.printStackTrace();
									onReturnPrintInfoResult(PrintInfoResult.FAIL);
									break print;
								}
							}
						}
						// The status is read again after all data is sent. BUSY or any other state
						// leaves result null, and null is what gets reported.
						printerStatus = printer.getStatus();
						PrintInfoResult result = null;
						switch (printerStatus) {
						case NORMAL:
							result = PrintInfoResult.OK;
							lcd.clearScreen();
							lcd.drawWithinTime(PRINT_SUCC.toString(), 3);
							// Holds the thread on the success screen before the result is
							// reported.
							Thread.sleep(3000);
							break;

						case BUSY:
							break;
						case OUTOF_PAPER:
							result = PrintInfoResult.NO_PAPER;
							lcd.clearScreen();
							lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
									3);
							break;
						default:
							break;
						}
						logger.debug("《《《打印结束！");

						onReturnPrintInfoResult(result);
						break;
					case OUTOF_PAPER:
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
								3);
						onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
						break;
					default:
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINT_FAIL_OTHER.toString(), 3);
						onReturnPrintInfoResult(PrintInfoResult.FAIL);
						return;

					}
				} catch (Exception e) {
					// The LCD is fetched again here because the one in the try block is out of
					// scope. FAIL is still reported if the screen cannot be reached.
					try {
						LCD lcd = (LCD) device
								.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
					} catch (Exception e1) {
						e.printStackTrace();
					}
					e.printStackTrace();
					onReturnPrintInfoResult(PrintInfoResult.FAIL);
				}

			}
		}).start();

	}


}
