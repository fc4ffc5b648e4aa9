/*
 * Builds storage paths and asset path prefixes, creates folders and files on demand, configures
 * the shared image loader, and opens the product web page. The collocation cache path is made from
 * three parts: the SD card path from FileHelper, a fixed subfolder, and the "seasonNo" preference
 * when that preference is set. getCollocationDir puts a file URI scheme in front of this path so
 * drawImageView can pass it to the image loader, while getCollocationDirNoHead returns the bare
 * path. setupImageLoader initializes the image loader singleton that drawImageView depends on.
 */
package com.mibedor.pss.utils.collocation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mibedor.base.util.FileHelper;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.view.webview.WebActivity;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Ends with a slash so a season folder name can be appended directly.
     */
    private static final String DAPEI_CACHE_DIR_ROOT = "/dapei/carsh/";// 存放搭配图与如搭配主题封面图片

    public static String getExternalAppFolder() {
        return Environment.getExternalStorageDirectory() + "/StoreApp/";
    }

    public static String getInternalAppFolder(Context context) {
        // On API 17 and above the data directory comes from ApplicationInfo, and older versions
        // fall back to the /data/data/<package> path. Both results end with "/", so callers append
        // relative folders such as kInternalFolderQRCodeImages.
        return Build.VERSION.SDK_INT >= 17 ? context.getApplicationInfo().dataDir + "/"
                : "/data/data/" + context.getPackageName() + "/";
    }

    /**
     * 创建文件夹,如果不存在的话
     *
     * @param folder 文件夹路径
     * @return 是否创建成功
     */
    public static boolean createFolderIfNeeded(File folder) {
        // An existing path counts as success only if it is a directory, so a plain file with that
        // name gives false.
        if (folder.exists())
            return folder.isDirectory();
        // mkdirs returns false when the folder appears between the exists check and this call, so
        // isDirectory is checked again to still report success in that case.
        return folder.mkdirs() || folder.isDirectory();
    }

    /**
     * 创建文件,如果不存在的话
     *
     * @param file 文件
     * @return 是否创建成功
     */
    public static boolean createFile(File file) {
        if (file.exists()) {
            return file.isFile();
        }

        // The boolean from createNewFile is not used, and success is judged by isFile afterwards.
        // Parent folders are not created here, so a missing parent ends in the IOException branch
        // and returns false.
        try {
            file.createNewFile();
            return file.isFile();
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static void setupImageLoader(Context context) {
        // Six worker threads take tasks in FIFO order, and writeDebugLogs turns on the loader's
        // verbose logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024)
                .memoryCacheSizePercentage(20)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static final String kAssetsFolder = "assets://";

    public static final String kAssetsFolderDB = "db/";

    public static final String kAssetsFolderImages = "images/";

    public static final String kAssetsFolderImagesCollocations = "collocation/";

    public static final String kAssetsFolderImagesCollocationsSmall = "collocation-small/";

    public static final String kAssetsFolderImagesOccasions = "occasion-cover/";

    public static final String kAssetsFolderImagesIcon = "icon/";

    public static final String kAssetsFolderImagesShoes = "item/";

    public static final String kAssetsFolderImagesTips = "collocation-tips/";

    /**
     * This constant already includes the "images/" prefix, unlike the bare folder names above. For
     * example, kInternalFolderQRCodeImages is "images/qrcode/".
     */
    public static final String kAssetsFolderImagesShoeStyleNames = kAssetsFolderImages+"shoestyle-names/";

    public static final String kAssetsFolderImagesOccasionNames = kAssetsFolderImages+"occasion-names/";

    public static final String kInternalFolderQRCodeImages = kAssetsFolderImages+"qrcode/";

    public static final String kAssetsFolderImageSeriesTitle = "series-title/";

    public static final String kAssetsFolderImageOccasionTitle = "occasion-title/";




    public static void drawImageView(Context context, ImageView imageView, String assetsImageFilename) {
        ImageLoader.getInstance().displayImage(getCollocationDir(context)
                + assetsImageFilename, imageView);
    }

    /**
     * 跳转到商品详情页，itemCode为空时跳转到首页
     *
     * @param context
     * @param itemCode
     */
    public static void gotoWebActivity(Context context, String itemCode) {
        // With no network, only a toast is shown and no activity starts.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtil.toasts(context, context.getString(R.string.netError));
        }
        else {
            Intent intent = new Intent(context, WebActivity.class);
            Bundle bundle = new Bundle();
            // The bundle always carries isApkSkip. It also carries either isSkipIndex, for a null
            // or empty itemCode, or the itemCode itself, never both.
            bundle.putBoolean("isApkSkip", true);
            if (TextUtils.isEmpty(itemCode)) {
                bundle.putBoolean("isSkipIndex", true);
            }
            else {
                bundle.putString("itemCode", itemCode);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 获取搭配缓存根目录，SD卡不可用时返回空字符串
     */
    public static String getDaPeiRootCacheDir() {
        String rootPath = FileHelper.getSDCardPath();
        if (!TextUtils.isEmpty(rootPath)) {
            return rootPath + DAPEI_CACHE_DIR_ROOT;
        }
        return "";
    }

    public static String getCollocationDir(Context context) {
        // An unset or empty seasonNo leaves the path at the root cache folder.
        String seasonNo = PreferenceUtils.getPrefString(context, "seasonNo", "");
        String dir = getDaPeiRootCacheDir();
        dir = "file:///" + dir;
        if (!TextUtils.isEmpty(seasonNo)) {
            dir += seasonNo + "/";
        }

        return dir;
    }

    public static String getCollocationDirNoHead(Context context) {
        String seasonNo = PreferenceUtils.getPrefString(context, "seasonNo", "");
        String dir = getDaPeiRootCacheDir();
        if (!TextUtils.isEmpty(seasonNo)) {
            dir += seasonNo + "/";
        }

        return dir;
    }

}
