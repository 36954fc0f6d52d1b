/*
 * Static Android helpers for the control center. They build the blurred panel background, list
 * launchable apps, check intent resolution and overlay permission, open the store page, start
 * activities and toggle recents through hidden status-bar APIs. loadDefaultBackground wraps
 * loadBackgroundBitmap: after OutOfMemoryError it retries with a smaller, lower-depth decode, and
 * after other failures it repeats the bundled-resource path itself. canDrawOverlays uses
 * invokeAppOpsMethod before Android M. Several helpers catch failures and return null, false or a
 * fallback, while toggleRecentApps lets its failures reach the caller.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.renderscript.RSRuntimeException;
import android.widget.Toast;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

import app.autostart.AutostartVendor;
import app.common.BlurUtils;
import app.model.MusicApp;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemHelper  {

    /**
     * Prefers a user bg.png in the files directory, decoded with the given options and returned
     * unblurred. Otherwise it decodes the bundled default background, copies it into an ARGB_8888
     * bitmap and blurs it with radius 25. options may be null. Decoding errors such as
     * OutOfMemoryError are not caught here.
     */
    public static Bitmap loadBackgroundBitmap(Options options) {
        Bitmap temp = null;
        Bitmap result = null;

        Application context = ControlCenterApplication.instance;

        File fileBg = new File(context.getFilesDir(), "bg.png");
        if (fileBg.exists()) {
        	// User customized background
            result = BitmapFactory.decodeFile(fileBg.getAbsolutePath(), options);
        } else {
        	// Original background
        	int ratio = 1;	
    		temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_background, options);
            int width = temp.getWidth();
        	int height = temp.getHeight();
        	// With ratio fixed at 1, the destination keeps the source size and the canvas scale is
        	// 1, so a zero dimension, which returns null, can only come from the source.
        	int destWidth = width / ratio;
        	int destHeight = height / ratio;
        	boolean notCreated = false;
        	int[] temp_array = { destWidth, destHeight };
        	for (int i = 0; i < 2; i++) {
        		if (temp_array[i] == 0) {
        			notCreated = true; 
        			break;
        		}
        	}
        	if (notCreated == false) {
        	    result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        	    Canvas canvas = new Canvas(result);
        	    canvas.scale(1 / (float) ratio, 1 / (float) ratio);

        	    Paint paint = new Paint();
        	    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        	    // A fully transparent colour under SRC_ATOP leaves every pixel's colour unchanged,
        	    // so the draw is a plain copy.
        	    paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));

        	    canvas.drawBitmap(temp, 0, 0, paint);
        	    
        	    // Blur the background
                try {
                	// blurWithRenderScript is called for its effect on result, while the fastBlur
                	// fallback returns a bitmap that replaces result.
                	BlurUtils.blurWithRenderScript(context, result, 25);
                } catch (RSRuntimeException e) {
                	result = BlurUtils.fastBlur(result, 25, true);
                }            
            }
        }
        return result;
    }


    /**
     * Never throws. Any failure of the first attempt leads to a second one, and a failure there
     * returns temp: the decoded but unblurred resource, or null if decoding had not finished.
     */
    public static Bitmap loadDefaultBackground() {
        Bitmap temp = null;
        try {
            return loadBackgroundBitmap(null);
        } catch (Throwable e) {
            try {
            	Bitmap result = null;
            	if (e instanceof OutOfMemoryError) {
                    Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so 1080x1920 decodes at 540x960 with a
                    // quarter of the pixels, and RGB_565 uses 2 bytes per pixel instead of 4. If
                    // this retry also throws, the outer catch returns null because temp is still
                    // unset.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Config.RGB_565;
                    options.inDither = true;

                    return loadBackgroundBitmap(options);
                }

            	// Any other failure repeats the bundled-resource path without options and skips
            	// bg.png entirely.
            	Application context = ControlCenterApplication.instance;
            	int ratio = 1;
            	temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_background);
            	int width = temp.getWidth();
            	int height = temp.getHeight();
            	int destWidth = width / ratio;
            	int destHeight = height / ratio;
            	boolean notCreated = false;
        		int[] temp_array = { destWidth, destHeight };
        		for (int i = 0; i < 2; i++) {
        			if (temp_array[i] == 0) {
        				notCreated = true; 
        				break;
        			}
        		}
        		if (notCreated == false) {
        			result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        			Canvas canvas = new Canvas(result);
        			canvas.scale(1 / (float) ratio, 1 / (float) ratio);

        			Paint paint = new Paint();
        			paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        			paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));

        			canvas.drawBitmap(temp, 0, 0, paint);

        			try {
        				BlurUtils.blurWithRenderScript(context, result, 25);
        			} catch (RSRuntimeException e1) {
        				result = BlurUtils.fastBlur(result, 25, true);
        			}
        			return result;
        		} else {
        			return null;
        		}
            } catch (Throwable th) {
            	return temp;
            }
        }
    }

    /**
     * Maps each launchable package to its label, package name and icon, in PackageManager's order.
     * The icon stays unset if loading it fails. Any other failure returns null rather than an
     * empty map, so callers must check for null.
     */
    public static Map<String, MusicApp> getInstalledApps() {
        try {
            final PackageManager pm = ControlCenterApplication.instance.getPackageManager();
            final List<PackageInfo> packages = pm.getInstalledPackages(0);
            Map<String, MusicApp> results = new LinkedHashMap<String, MusicApp>();
            for (PackageInfo pi : packages) {
                // Packages with no launch intent, or whose launch intent has an empty string form,
                // are skipped.
                if (pm.getLaunchIntentForPackage(pi.packageName) != null) {
                    if (pm.getLaunchIntentForPackage(pi.packageName).toString().isEmpty()) {
                        continue;
                    }
                } else {
                    continue;
                }

                MusicApp app = new MusicApp();
                app.app = pi.applicationInfo.loadLabel(pm).toString();
                app.pkg = pi.packageName;
                try {
                    app.icon = pm.getApplicationIcon(app.pkg);
                } catch (Exception ex) {
                }

                results.put(app.pkg, app);
            }
            return results;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that declare CATEGORY_DEFAULT, which
     * implicit startActivity calls need. A failed query counts as not resolvable.
     */
    public static boolean canResolveIntent(Intent intent) {
        try {
            final PackageManager pm = ControlCenterApplication.instance.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * From Android M the answer comes from Settings.canDrawOverlays, and on O and later a false
     * result is rechecked against the SYSTEM_ALERT_WINDOW app-op for this uid. On M and N a false
     * result stays false. Before M the hidden checkOp is called through reflection. Exceptions
     * yield false.
     */
    public static boolean canDrawOverlays(Context context) {
        boolean allowed = false;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try {
                if (Settings.canDrawOverlays(context)) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    int result = manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
                    if (result == AppOpsManager.MODE_ALLOWED) {
                        allowed = true;
                    }
                }
            }catch (Exception e){
            }
            return allowed;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // 24 is the hidden AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            int mode = ((Integer) invokeAppOpsMethod(manager, "checkOp", 24, Binder.getCallingUid(), context.getPackageName())).intValue();
            // A reflection failure comes back as -1, which is not MODE_ALLOWED, so it reads as
            // denied. A null return fails the Integer unboxing and is caught below.
            if (AppOpsManager.MODE_ALLOWED == mode) {
                allowed = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * True only when AutostartVendor's static vendorId is MIUI or OPPO.
     */
    public static boolean vendorRequiresOverlayPermission() {
        int vendorId = AutostartVendor.vendorId;
        return vendorId == AutostartVendor.MIUI || vendorId == AutostartVendor.OPPO;
    }


    /**
     * Tries the market: scheme first, then the Play web page for a browser. NEW_TASK lets a
     * non-activity context start either one. If both throw, a toast reports that no application
     * was found.
     */
    public static void openAppStorePage(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
	          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable anfe2) {
                BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Ignores null, and prints close failures without rethrowing them, so it can be used in
     * finally blocks.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredMethod on appOps' runtime class finds only a method with the (int, int, String)
     * signature declared directly on that class, not an inherited one. Any failure is printed, and
     * the boxed Integer -1 is returned in place of a result.
     */
    public static Object invokeAppOpsMethod(AppOpsManager appOps, String method, int op, int uid, String packageName) {
        Class<? extends AppOpsManager> clazz = appOps.getClass();
        Class[] argsClass = new Class[]{int.class, int.class, String.class};
        try {
            return clazz.getDeclaredMethod(method, argsClass).invoke(appOps, op, uid, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

	
	/**
	 * Each axis is scaled independently, so a 200x100 bitmap asked for 100x100 gets factors 0.5
	 * and 1.0 and loses its aspect ratio. Filtering is on.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
    	float width = origin.getWidth();
    	float height = origin.getHeight();
    	float scaleWidth = ((float) newWidth) / width;
    	float scaleHeight = ((float) newHeight) / height;
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleWidth, scaleHeight);

    	return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
     
    /**
     * Gets the status bar binder from the hidden ServiceManager and loads the class named by its
     * interface descriptor. It converts the binder with asInterface on that class's first public
     * nested class, then calls toggleRecentApps on the result. Nothing is caught, so any failure
     * reaches the caller.
     */
    public static void toggleRecentApps() throws RemoteException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
		Method getService = serviceManagerClass.getMethod("getService", String.class);
		
		IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
		Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());

		Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", IBinder.class).invoke(null, new Object[] { retbinder });
		Method toggleMethod = statusBarClass.getMethod("toggleRecentApps");
		toggleMethod.setAccessible(true);
		toggleMethod.invoke(statusBarObject);
    }

	
	/**
	 * An Activity uses startActivityForResult so that requestCode comes back to it; any other
	 * context needs NEW_TASK, which is added to the caller's intent. Any Throwable, such as having
	 * no matching activity, returns false.
	 */
	public static boolean startActivitySafely(Context context, Intent intent, int requestCode) {
		try {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
