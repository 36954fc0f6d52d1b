/*
 * Picks a vendor autostart policy once per process, when the class is first used, by matching
 * substrings of the lowercased Build.BRAND, and records a matching integer id. The first match in
 * the chain wins. A brand that matches none falls back to the plain AutostartBase policy with id
 * OTHER. getMessage then reads the prompt text that the chosen policy stored under an action key.
 */
package app.autostart;

import android.os.Build;

/**
 * 根据设备品牌选择对应的自启动策略。
 */
public final class AutostartVendor {

    public static final int OTHER = 0;

    public static final int HTC = 1;
    public static final int SAMSUNG = 2;
    public static final int MIUI = 3;
    public static final int OPPO = 4;

    public static final int HUAWEI = 5;
    public static final int MEIZU = 6;
    public static final int VIVO = 7;
    public static final int LG = 8;
    public static final int SMARTISAN = 9;
    public static final int GOOGLE = 10;

    public static final int vendorId;
    public static VendorPolicy policy;

    static {
        // Lowercasing makes the match case-insensitive, so a brand of "Xiaomi" still selects
        // MiuiAutostart.
        String brand = Build.BRAND.toLowerCase();
        int vendor;
        if (brand.contains("htc")) {
            policy = new HtcAutostart();
            vendor = HTC;
        } else if (brand.contains("samsung")) {
            policy = new SamsungAutostart();
            vendor = SAMSUNG;
        } else if (brand.contains("xiaomi")) {
            policy = new MiuiAutostart();
            vendor = MIUI;
        } else if (brand.contains("oppo")) {
            policy = new OppoAutostart();
            vendor = OPPO;
        } else if (!brand.contains("huawei") && !brand.contains("honor")) {
            if (brand.contains("meizu")) {
                policy = new MeizuAutostart();
                vendor = MEIZU;
            } else if (brand.contains("vivo")) {
                policy = new VivoAutostart();
                vendor = VIVO;
            } else if (brand.contains("lg")) {
                policy = new LgAutostart();
                vendor = LG;
            } else if (brand.contains("smartisan")) {
                policy = new SmartisanAutostart();
                vendor = SMARTISAN;
            } else if (brand.contains("google")) {
                policy = new GoogleAutostart();
                vendor = GOOGLE;
            } else {
                policy = new AutostartBase();
                vendor = OTHER;
            }
        } else {
            policy = new HuaweiAutostart();
            vendor = HUAWEI;
        }
        vendorId = vendor;
    }

    public static CharSequence getMessage(int actionId) {
        // Requires policy to be an AutostartBase, else a ClassCastException is thrown. The text is
        // whatever an open method last stored under actionId.
        return ((AutostartBase) policy).messages.get(actionId);
    }
}
