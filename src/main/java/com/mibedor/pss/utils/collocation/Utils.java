/*
 * Holds the shop number and the format strings used to build product detail URLs and QR code file
 * names, plus helpers that read the app's version name and parse hex colors. getDetailURL and
 * getQRCodeImageFilename both read the static kShopNo.
 */
package com.mibedor.pss.utils.collocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

public class Utils {
    /**
     * A mutable static field. A null value formats as "null" in both derived strings.
     */
    public static String kShopNo;

    public static final String kLogTag = "StoreApp";

    public static final String kDetailURLFormat = "http://www.shop.example/details.php?shop=%s&commodity=%s";

    /**
     * Shop comes first, then product. For example, shop "A1" and product "P9" give "A1_P9.jpg".
     */
    public static final String kQRCodeImageFilenameFormat = "%s_%s.jpg";
	
	public static final String kFromShoes = "fromShoes";
	
	public static final String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static final int parseColor(String colorString) {
		// Expects hex digits without a leading "#", such as "FF0000". Color.parseColor throws
		// IllegalArgumentException for input it cannot parse.
		return Color.parseColor("#" + colorString);
	}

    public static final String getDetailURL(String shoeProductNo) {
        return String.format(kDetailURLFormat, kShopNo, shoeProductNo);
    }

    public static final String getQRCodeImageFilename(String shoeProductNo) {
        return String.format(kQRCodeImageFilenameFormat,kShopNo , shoeProductNo);
    }


	
}
