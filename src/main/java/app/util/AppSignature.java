/*
 * Computes hex fingerprints of an installed package's signing certificates, and caches the app's
 * own SHA-1 and SHA-256 fingerprints in static fields. getSha1 and getSha256 pass the app's own
 * package name to getSignatureDigests and keep only the first entry. getSignatureDigests reads the
 * signatures from PackageManager, digests each certificate and formats it as colon-separated
 * upper-case hex. The class also has a whitespace-only string test and a service start that sends
 * failures to the crash reporter instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class AppSignature {

    /**
     * Tables indexed by a nibble value from 0 to 15; the digest formatting uses only the
     * upper-case table, and the colon regex expects upper-case digits.
     */
    public static final char[] HEX_UPPER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] HEX_LOWER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Empty means not yet computed, so the lookup runs again on every call until it finds a
     * non-empty fingerprint.
     */
    public static String cachedSha1 = "";
    public static String cachedSha256 = "";
    public static String getSha1() {
        if (TextUtils.isEmpty(cachedSha1)) {
            // Only the first signature's fingerprint is kept; any others are dropped.
            ArrayList<String> sigs = (ArrayList<String>) getSignatureDigests(ControlCenterApplication.instance.getPackageName(), "SHA1");
            if (sigs.size()>0) {
                cachedSha1 =  sigs.get(0); 
            }
        }
        return cachedSha1;
    }

    public static String getSha256() {
        if (TextUtils.isEmpty(cachedSha256)) {
            ArrayList<String> sigs = (ArrayList<String>) getSignatureDigests(ControlCenterApplication.instance.getPackageName(), "SHA256");
            if (sigs.size()>0) {
                cachedSha256 =  sigs.get(0);
            }
        }
        return cachedSha256;
    }

    /**
     * Returns one entry per signature, in the order PackageManager gives them. An entry is an
     * empty string when the signature bytes are empty or the algorithm is not supported. A blank
     * or unknown package name gives an empty list, never null.
     */
    public static List<String> getSignatureDigests(String packageName, String algorithm) {
        List<String> results = new ArrayList<>();
        if (isBlank(packageName)) {
            return results;
        }
        
        Signature[] signatures = null;
        
        // Get signatures
        if (!isBlank(packageName)) {
            try {
                PackageManager pm = ControlCenterApplication.instance.getPackageManager();
                // From Android P, SigningInfo replaces GET_SIGNATURES. With multiple signers the
                // current APK signers are used; otherwise the certificate history is used, which
                // can include earlier certificates after key rotation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                    if (info != null) {
                        SigningInfo signingInfo = info.signingInfo;
                        if (signingInfo.hasMultipleSigners()) {
                            signatures = signingInfo.getApkContentsSigners();
                        } else {
                            signatures = signingInfo.getSigningCertificateHistory();
                        }
                    }
                } else {
                    PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (info != null) {
                        signatures = info.signatures;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        if (signatures != null && signatures.length > 0) {
            for (Signature sig : signatures) {
                byte[] sigBytes = sig.toByteArray();
                byte[] digest = null;
                
                if (sigBytes != null && sigBytes.length > 0) {
                    try {
                        // algorithm goes straight to MessageDigest; an unsupported name is only
                        // printed and leaves digest null.
                        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                        messageDigest.update(sigBytes);
                        digest = messageDigest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                
                String hexDigest;
                if (digest != null) {
                    char[] hexDigits = HEX_UPPER_DIGITS;
                    int bytesLen = digest.length;
                    if (bytesLen > 0) {
                        // Each byte becomes two characters, so a 20-byte SHA-1 gives 40 hex
                        // digits.
                        char[] result = new char[bytesLen << 1];
                        int resultIdx = 0;
                        for (int i = 0; i < bytesLen; i++) {
                            // The byte is sign-extended before the shift, so the mask is required.
                            // Byte 0xAB is -85; -85 >> 4 is -6, and -6 & 0xF is 10, which gives
                            // 'A'. The low nibble 0xB then gives 'B'.
                            result[resultIdx++] = hexDigits[digest[i] >> 4 & 0xF];
                            result[resultIdx++] = hexDigits[digest[i] & 0xF];
                        }
                        hexDigest = new String(result);
                    } else {
                        hexDigest = "";
                    }
                } else {
                    hexDigest = "";
                }
                // add colons between the hex pairs of each byte
                results.add(hexDigest.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0"));

            }
        }
        return results;
    }

    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Does nothing for a null context. Any Throwable from startService is reported and swallowed,
     * so the caller gets no signal that the start failed.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        if (context != null) {
            try {
                context.startService(intent);
            } catch (Throwable ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }
}
