package com.milatro.otg.sdk;

import java.nio.charset.StandardCharsets;

public class Utility {
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /** Unsigned big-endian number of len bytes from off. */
    public static int BYTE2INT(byte[] buf, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (buf[off + i] & 0xFF);
        }
        return value;
    }

    /**
     * The card's 256-byte text block is UCS-2 (little-endian), in fixed-width fields: name 30
     * bytes, sex code 2, nation code 4, birth date 16, address 70, id number 36, issuing office
     * 30, valid from 16, valid to 16; unused places are spaces. Sex and nation codes become names.
     */
    public static void PersonInfoUtoG(byte[] info, HSIDCardInfo ic) {
        int[] widths = {30, 2, 4, 16, 70, 36, 30, 16, 16};
        String[] f = new String[widths.length];
        int off = 0;
        for (int i = 0; i < widths.length; i++) {
            f[i] = new String(info, off, widths[i], StandardCharsets.UTF_16LE).trim();
            off += widths[i];
        }
        ic.setPeopleName(f[0]);
        ic.setSex("1".equals(f[1]) ? "男" : "2".equals(f[1]) ? "女" : "未知");
        int nation = f[2].matches("\\d+") ? Integer.parseInt(f[2]) : 0;
        ic.setPeople(nation >= 1 && nation <= NATIONS.length ? NATIONS[nation - 1] : f[2]);
        ic.setBirthDay(f[3]);
        ic.setAddr(f[4]);
        ic.setIDCard(f[5]);
        ic.setDepartment(f[6]);
        ic.setStrartDate(f[7]);
        ic.setEndDate(f[8]);
    }
}
