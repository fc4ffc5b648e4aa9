/*
 * Works out which 2D scanner engine the device carries and who makes it, and caches both as
 * strings in two static fields. The public getters run HardwareType() only while their cached
 * value is empty. HardwareType() picks a source by exact SDK level. On API 24/25 it reads a
 * scan_type sysfs line. On API 28/29 it tries the model_number file first and falls back to
 * scan_type. On any other level it uses the DeviceConfiguration model string together with either
 * a scanner camera id file or /proc camera info. Every file read takes only the first line, with
 * the path prefixed by the sysfs.root system property.
 */
package com.zebra.adc.decoder;

import app.logging.MessageBuilder;

import android.os.Build;
import android.util.Log;

import com.rscja.deviceapi.DeviceConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Barcode2DSHardwareInfo {
    /**
     * Read only when the SDK level is neither 24/25 nor 28/29 and the model string contains
     * "8909"; it should hold a single integer on its first line.
     */
    private static String ScannerCameraIdFile = "/storage/sdcard0/.2DScannerId";
    private static String TAG = "DeviceAPI_2DSHardwareInfo";
    /**
     * Stored in both fields when no source matches; being non-empty, it stops the getters from
     * running detection again.
     */
    public static String unknown = "Unknown";
    public static final String MANUFACTOR_IA = "COASIA";
    public static final String MANUFACTOR_HONYWELL = "HONYWELL";
    public static final String MANUFACTOR_MOBYDATA = "MOBYDATA";
    public static final String MANUFACTOR_IDATA = "IDATA";
    public static final String MANUFACTOR_NEWLAND = "NEWLAND";
    public static final String MANUFACTOR_ZEBRA = "Zebra";
    public static final String Model_HONYWELL_3601 = "HONYWELL_3601";
    public static final String Model_HONYWELL_3603 = "HONYWELL_3603";
    public static final String Model_IA_100S = "IA100S";
    public static final String Model_IA_400S = "IA400S";
    public static final String Model_HONYWELL_6603 = "N6603";
    public static final String Model_HONYWELL_N6703 = "N6703";
    public static final String Model_MOTO_2100 = "SE2100";
    public static final String Model_MOTO_4710 = "SE4710";
    public static final String Model_MOTO_4750 = "SE4750";
    public static final String Model_MOTO_4770 = "SE4770";
    public static final String Model_MOTO_4720 = "SE4720";
    public static final String Model_MOTO_4850 = "SE4850";
    public static final String Model_IDATA_DS7000 = "DS7000";
    public static final String Model_MOBYDATA_E3200 = "E3200";
    public static final String Model_NEWLAND_CM47 = "cm47_newland";
    public static final String Model_NEWLAND_CM60 = "cm60_newland";
    public static final String Model_NEWLAND_CM30 = "cm30_newland";

    /**
     * Empty means detection has not run; every path through HardwareType() sets both fields to a
     * non-empty value, so detection normally runs once per process.
     */
    private static String current_hardware_type = "";
    private static String currentManufactor = "";

    /**
     * Fills both cached fields; branches are chosen by exact SDK_INT equality, so API 26, 27 and
     * 30+ take the final model/camera-info branch.
     */
    private static void HardwareType() {
        if (isAndroid7x()){
            String str = ReadQualcommScanType70();
            logI(TAG, "android70 scantype str=" + str);
            // Order matters: "hsm_imager" wins over everything; inside it "6-0018" gives 6603,
            // "6-0048" gives 3601, and any other text gives 3603.
            if (str.contains("hsm_imager")){
                if (str.contains("6-0018")){
                    setCurrentHardwareType(Model_HONYWELL_6603);
                }else if (str.contains("6-0048")){
                    setCurrentHardwareType(Model_HONYWELL_3601);
                }else {
                    setCurrentHardwareType(Model_HONYWELL_3603);
                }
                setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
            }else if(str.contains("qcom,enginectrl")){
                setCurrentHardwareType(Model_IA_100S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            }else if (str.contains("qcom,se")){
                setCurrentHardwareType(Model_MOTO_2100);
                if (str.contains("2100")){
                    setCurrentHardwareType(Model_MOTO_2100);
                }
                setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
            }else {
                setCurrentHardwareType(Model_MOTO_2100);
                setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
            }
        }else if (isAndroid9x() || isAndroid10x()){
            // On true, getHardwareManufactor() has already stored both values, so scan_type is
            // never read.
            if (getHardwareManufactor()){
                // type and manufacturer already set from the model number
            } else{
                String str = ReadQualcommScanType90();
                logI(TAG, "android90 scantype str=" + str);
                if (str.contains("hsm_imager")){
                    if (str.contains("6-0018")){
                        setCurrentHardwareType(Model_HONYWELL_6603);
                    }else if (str.contains("6-0048")){
                        setCurrentHardwareType(Model_HONYWELL_3601);
                    }else {
                        setCurrentHardwareType(Model_HONYWELL_3603);
                    }
                    setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
                }else if (str.contains("qcom,se")){
                    setCurrentHardwareType(Model_MOTO_2100);
                    setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                }else if (str.contains("qcom,enginectrl")){
                    setCurrentHardwareType(Model_IA_100S);
                    setCurrentHardwareManufactor(MANUFACTOR_IA);
                }else {
                    setCurrentHardwareType(Model_MOTO_2100);
                    setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                }
            }
        }
        else {
            String modle = DeviceConfiguration.getModel();
            if (modle.contains("8909")){
                // Negative ids come from readScannerCameraId(): -3 for a missing file, -2 for
                // unreadable or non-numeric content.
                int id = readScannerCameraId();
                switch (id){
                    case 0:
                    case 1:
                    {
                        setCurrentHardwareType(Model_MOTO_4710);
                        setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                        break;
                    }
                    // Any id of 2 or more maps to the same 4710 model as ids 0 and 1; only
                    // negative ids (read failures) become unknown.
                    default:
                        if (id > 1){
                            setCurrentHardwareType(Model_MOTO_4710);
                            setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                        }else {
                            setCurrentHardwareType(unknown);
                            setCurrentHardwareManufactor(unknown);
                        }
                        break;
                }

            }else {
                // The MTK camera info line is matched by substring in a fixed order, so the first
                // hit wins; e.g. "Main:6603 Sub:4710" gives 6603.
                String qcdevice = readMTKScannerInfo();
                logI(TAG, "-----HardwareType result=" + qcdevice);
                if (qcdevice.contains("6603")){
                    setCurrentHardwareType(Model_HONYWELL_6603);
                    setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
                }else if(qcdevice.contains("3601")){
                    setCurrentHardwareType(Model_HONYWELL_3601);
                    setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
                }else if(qcdevice.contains("4710")){
                    setCurrentHardwareType(Model_MOTO_4710);
                    setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                }else if(qcdevice.contains("4750")){
                    setCurrentHardwareType(Model_MOTO_4750);
                    setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                }else if (qcdevice.contains("2100")){
                    setCurrentHardwareType(Model_MOTO_2100);
                    setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
                }else if (qcdevice.contains("FrontCamera:ialengmipiraw")){
                    setCurrentHardwareType(Model_IA_100S);
                    setCurrentHardwareManufactor(MANUFACTOR_IA);
                }else {
                    setCurrentHardwareType(unknown);
                    setCurrentHardwareManufactor(unknown);
                }
            }
        }

        // Logs the detected type and then the manufacturer, each passed through MessageBuilder.
        logI(TAG, MessageBuilder.newBuilder("").append(current_hardware_type).toString());
        logI(TAG, MessageBuilder.newBuilder("").append(currentManufactor).toString());
    }

    private static void logI(String TAG, String s) {
        Log.d(TAG, s);
    }

    private static boolean isAndroid9x(){
        return Build.VERSION.SDK_INT == 28;
    }
    private static boolean isAndroid10x(){
        return Build.VERSION.SDK_INT == 29;
    }

    private  static boolean isAndroid7x(){
        // Matches API 24 and 25 only.
        return Build.VERSION.SDK_INT ==24 || Build.VERSION.SDK_INT == 25;
    }

    /**
     * Reads the scanner model number, not a scan type; the log text it writes reuses the scan-type
     * label.
     */
    private static String ReadQualcommScanManufactor90() {
        logI(TAG, "ReadQualcommScanType90");
        String result = "";
        String path = "/sys/class/misc/sdl_control/model_number";
        result = ReadQualcommScanType(path);
        return result;
    }

    /**
     * Falls back to the soc.0 directory only when the first path is missing or empty.
     */
    private static String ReadQualcommScanType70() {
        logI(TAG, "ReadQualcommScanType70");
        String result = "";
        String path = "/sys/devices/soc/scan_type";
        result = ReadQualcommScanType(path);
        if (result == null || result.isEmpty()){
            path = "/sys/devices/soc.0/scan_type";
            result = ReadQualcommScanType(path);
        }
        return result;
    }
    /**
     * Tries the platform/soc location first, then the older soc location when the first yields "".
     */
    private static  String ReadQualcommScanType90() {
        logI(TAG, "ReadQualcommScanType90");
        String result = "";
        String path = "/sys/devices/platform/soc/scan_type";
        result = ReadQualcommScanType(path);
        if (result == null || result.isEmpty()){
            path = "/sys/devices/soc/scan_type";
            result = ReadQualcommScanType(path);
        }
        return result;
    }
    /**
     * Returns "" when the file is missing, empty or fails to open, so callers can use
     * contains/equals without null checks.
     */
    private static String ReadQualcommScanType( String path) {
        String result = "";
        // With sysfs.root set to "/tmp/root", the path becomes
        // "/tmp/root/sys/devices/soc/scan_type"; with the property unset the prefix is "".
        File file = new File(System.getProperty("sysfs.root", "") + path);
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream fis = null;
        if (!file.exists()) {
            // Logs that the path could not be found and returns "" without opening anything.
            logI(TAG, "ReadQualcommScanType ==> 找不到路径:" + path);
            return result;
        }
        try {
            fis = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is used; readLine strips the line terminator.
            result = bufferedReader.readLine();
            logI(TAG, "ReadFile " + path + "==> data=" + result);
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            logI(TAG, "ReadFile " + path + "" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Close failures are ignored so the value already read is still returned.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Lazy entry point: runs detection on first call, or again only if the field was left null or
     * empty.
     */
    public static String getCurrentHardwareType() {
        if (current_hardware_type == null || current_hardware_type.equals("")){
            HardwareType();
        }
        return current_hardware_type;
    }
    /**
     * Runs the same full detection as getCurrentHardwareType(), so calling either getter first
     * fills both fields.
     */
    public static String getCurrentHardwareManufactor(){
        if (currentManufactor.equals("")){
            HardwareType();
        }
        return currentManufactor;
    }

    /*
     * Sets type and manufacturer from the scanner model number;
     * returns false if the model number is not recognized.
     */
    private static boolean getHardwareManufactor(){
        // Matched with exact equals, so any extra characters such as trailing spaces make the name
        // unrecognized and the caller falls back to scan_type.
        String handwaernameString = ReadQualcommScanManufactor90();
        if (handwaernameString.equals("N6603")  || handwaernameString.equals("N6703")){
            if (handwaernameString.equals("N6603") ){
                setCurrentHardwareType(Model_HONYWELL_6603);
            }else if (handwaernameString.equals("N6703") ){
                setCurrentHardwareType(Model_HONYWELL_N6703);
            }
            setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
        }else if (handwaernameString.equals("SE4710") || handwaernameString.equals("SE4750")
                || handwaernameString.equals("SE4770")||handwaernameString.equals("SE4720")
                || handwaernameString.equals("SE4710_HD") || handwaernameString.equals("SE4750_MR")){
            if (handwaernameString.equals("SE4710")){
                setCurrentHardwareType(Model_MOTO_4710);
            }else if (handwaernameString.equals("SE4750")){
                setCurrentHardwareType(Model_MOTO_4750);
            }else if (handwaernameString.equals("SE4770")){
                setCurrentHardwareType(Model_MOTO_4770);
            }else if (handwaernameString.equals("SE4720")){
                setCurrentHardwareType(Model_MOTO_4720);
            }else if (handwaernameString.equals("SE4710_HD")){
                setCurrentHardwareType(Model_MOTO_4710);
            }else if (handwaernameString.equals("SE4750_MR")){
                setCurrentHardwareType(Model_MOTO_4750);
            }
            setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
        }else if (handwaernameString.equals("SE2100")){
            setCurrentHardwareType(Model_MOTO_2100);
            // This name stores the IDATA manufacturer constant, not the Zebra one used for the
            // SE47xx names.
            setCurrentHardwareManufactor(MANUFACTOR_IDATA);
        }else if (handwaernameString.equals("IA400S")){
            setCurrentHardwareType(Model_IA_400S);
            setCurrentHardwareManufactor(MANUFACTOR_IA);
        }else if (handwaernameString.equals("E3200")){
            setCurrentHardwareType(Model_MOBYDATA_E3200);
            setCurrentHardwareManufactor(MANUFACTOR_MOBYDATA);
        }else if (handwaernameString.equals(Model_NEWLAND_CM60) || handwaernameString.equals(Model_NEWLAND_CM47)
                || handwaernameString.equals(Model_NEWLAND_CM30)){
            // The raw string is stored as-is because it already equals one of the three Newland
            // model constants.
            setCurrentHardwareType(handwaernameString);// cmXX_newland
            setCurrentHardwareManufactor(MANUFACTOR_NEWLAND);
        }else {
            // Leaves both fields untouched, so HardwareType() fills them from scan_type instead.
            return false;
        }
        return true;
    }

    private static int readScannerCameraId() {
        // -2 is kept when the file exists but cannot be parsed, and -3 marks a missing file; both
        // are negative, so HardwareType() maps them to unknown.
        int result = -2;
        File file = new File(System.getProperty("sysfs.root", "") + ScannerCameraIdFile);
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream qcdevIn = null;
        if (!file.exists()) {
            result = -3;
        } else {
            try {
                qcdevIn = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(qcdevIn);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();
                // parseInt throws NumberFormatException for a null or non-numeric line (e.g. "abc"
                // or an empty file), leaving result at -2.
                result = Integer.parseInt(line);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (qcdevIn != null) {
                        qcdevIn.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (Exception e1) {
                }
                // The finally block still runs after this return, so the streams are closed a
                // second time, with any exceptions swallowed.
                return result;
            } finally {
                try {
                    if (qcdevIn != null) {
                        qcdevIn.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Reads the first line of the MTK camera info proc file; a missing file or any exception
     * yields "".
     */
    private static String readMTKScannerInfo() {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream qcdevIn = null;
        String result = "";
        File file = new File(System.getProperty("sysfs.root", "") + "/proc/wtk_cameraInfo");
        if (!file.exists()) {
            return result;
        }
        try {
            qcdevIn = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(qcdevIn);
            // The explicit 4096-character buffer only affects read chunking; only the first line
            // is kept.
            bufferedReader = new BufferedReader(inputStreamReader, 4096);
            result = bufferedReader.readLine();
            logI(TAG, "/proc/wtk_cameraInfo:" + result);
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
        } finally {
            try {
                if (qcdevIn != null) {
                    qcdevIn.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The two setters are the only writers of the cached fields, and HardwareType() calls them in
     * pairs so type and manufacturer stay consistent.
     */
    private static void setCurrentHardwareType(String current_hardware_type1){
        current_hardware_type = current_hardware_type1;
    }
    private static void setCurrentHardwareManufactor(String currentManufactor1){
        currentManufactor = currentManufactor1;
    }

}
