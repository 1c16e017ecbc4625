/*
 * Derives per-app settings from the running package name given by ApptlyApplication.context(): a
 * display name, a numeric gen mode, a list of product identifiers and a license string. The
 * license string is looked up through the gen mode, so every lookup agrees for the same package.
 * The class also checks whether other packages are installed through the PackageManager and picks
 * the SharedPreferences store according to isAmazonApp(). In that store it keeps a non-negative
 * counter and a one-time redemption flag. All methods are static and hold no fields of their own,
 * so persisted values live only in the preference store.
 */
package ly.appt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.apptly.glJni.Constants;

public class ALAppController {
	/**
	 * Eleven constants whose ordinals do not match the gen mode numbers used below; for example
	 * the first constant has ordinal 0, while getGenMode gives 10 for WOLFIFY_PACKAGE_NAME.
	 */
	public static enum ALApptlyApp {
		ALApptlyAppWolfify,
		ALApptlyAppZombify,
		ALApptlyAppOldify,
		ALApptlyAppFatify,
		ALApptlyAppBaldify,
		ALApptlyAppBeardify,
		ALApptlyAppStacheify,
		ALApptlyAppRobotify,
		ALApptlyAppPrinceify,
		ALApptlyAppVampify,
		ALApptlyAppSmokerface
	}

	/**
	 * Package names are compared with equals against context.getPackageName(), so they must match
	 * exactly, including case.
	 */
	public static final String WOLFIFY_PACKAGE_NAME = "ly.appt.wolfify";
	public static final String FATIFY_PACKAGE_NAME = "ly.appt.fatify";
	public static final String ZOMBIFY_PACKAGE_NAME = "ly.appt.zombify";
	public static final String OLDIFY_PACKAGE_NAME = "ly.appt.oldify";
	public static final String STACHEIFY_PACKAGE_NAME = "ly.appt.stacheify";
	public static final String BALDIFY_PACKAGE_NAME = "ly.appt.baldify";
	public static final String BEARDIFY_PACKAGE_NAME = "ly.appt.beardify";
	public static final String ROBOTIFY_PACKAGE_NAME = "ly.appt.robotify";
	public static final String EFFECTIFY_PACKAGE_NAME = "ly.appt.effectify";
	public static final String PRINCEIFY_PACKAGE_NAME = "ly.appt.princeify";
	public static final String VAMPIFY_PACKAGE_NAME = "ly.appt.vampify";
	public static final String SMOKERFACE_PACKAGE_NAME = "com.agt.smokerface";

	/**
	 * Walks an if-else chain over the package constants and returns the matching display string;
	 * any package not listed, EFFECTIFY_PACKAGE_NAME included, yields an empty string rather than
	 * null.
	 */
	public static String getAppName() {
		Context context = ApptlyApplication.context();
		String package_name = context.getPackageName();

		String app_name = "";

		if (package_name.equals(ALAppController.WOLFIFY_PACKAGE_NAME)) {
			app_name = "Wolfify";
		}
		else if (package_name.equals(ALAppController.ZOMBIFY_PACKAGE_NAME)) {
			app_name = "Zombify";
		}
		else if (package_name.equals(ALAppController.OLDIFY_PACKAGE_NAME)) {
			app_name = "Oldify";
		}
		else if (package_name.equals(ALAppController.FATIFY_PACKAGE_NAME)) {
			app_name = "Fatify";
		}
		else if (package_name.equals(ALAppController.BALDIFY_PACKAGE_NAME)) {
			app_name = "Baldify";
		}
		else if (package_name.equals(ALAppController.BEARDIFY_PACKAGE_NAME)) {
			app_name = "Beardify";
		}
		else if (package_name.equals(ALAppController.STACHEIFY_PACKAGE_NAME)) {
			app_name = "Stacheify";
		}
		else if (package_name.equals(ALAppController.ROBOTIFY_PACKAGE_NAME)) {
			app_name = "Robotify";
		}
		else if (package_name.equals(ALAppController.PRINCEIFY_PACKAGE_NAME)) {
			app_name = "Princeify";
		}
		else if (package_name.equals(ALAppController.VAMPIFY_PACKAGE_NAME)) {
			app_name = "Vampify";
		}
		else if (package_name.equals(ALAppController.SMOKERFACE_PACKAGE_NAME)) {
			app_name = "Smokerface";
		}
		return app_name;
	}

	/**
	 * Returns a fixed mode number per package and -1 when none matches. The numbers are not
	 * contiguous (0, 1, 2, 3, 5, 6, 10, 13, 15, 16, 17), and getLicenseCode, isAppInstalled,
	 * checkMyAppFree and redeemMyAppFree switch on these same values, so adding a package means
	 * updating each of them.
	 */
	public static int getGenMode() {
		Context context = ApptlyApplication.context();
		String package_name = context.getPackageName();
		int gen_mode = -1;

		if (package_name.equals(ALAppController.WOLFIFY_PACKAGE_NAME)) {
			gen_mode = 10;
		}
		else if (package_name.equals(ALAppController.ZOMBIFY_PACKAGE_NAME)) {
			gen_mode = 13;
		}
		else if (package_name.equals(ALAppController.OLDIFY_PACKAGE_NAME)) {
			gen_mode = 2;
		}
		else if (package_name.equals(ALAppController.FATIFY_PACKAGE_NAME)) {
			gen_mode = 0;
		}
		else if (package_name.equals(ALAppController.BALDIFY_PACKAGE_NAME)) {
			gen_mode = 1;
		}
		else if (package_name.equals(ALAppController.BEARDIFY_PACKAGE_NAME)) {
			gen_mode = 6;
		}
		else if (package_name.equals(ALAppController.STACHEIFY_PACKAGE_NAME)) {
			gen_mode = 3;
		}
		else if (package_name.equals(ALAppController.ROBOTIFY_PACKAGE_NAME)) {
			gen_mode = 15;
		}
		else if (package_name.equals(ALAppController.PRINCEIFY_PACKAGE_NAME)) {
			gen_mode = 16;
		}
		else if (package_name.equals(ALAppController.VAMPIFY_PACKAGE_NAME)) {
			gen_mode = 5;
		}
		else if (package_name.equals(ALAppController.SMOKERFACE_PACKAGE_NAME)) {
			gen_mode = 17;
		}

		return gen_mode;
	}

	/**
	 * Builds a new array of product identifiers for the current package. It returns null for an
	 * unmatched package and also for SMOKERFACE_PACKAGE_NAME, which has no branch here, so callers
	 * must check for null; PRINCEIFY_PACKAGE_NAME gets a one-element array holding an empty
	 * string.
	 */
	public static String[] getProductArray() {
		Context context = ApptlyApplication.context();
		String package_name = context.getPackageName();
		String[] product_identifier_list = null;

		if (package_name.equals(ALAppController.WOLFIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"potion_bottle",
					"potion_jug",
					"potion_barrel"
			};
		}
		else if (package_name.equals(ALAppController.ZOMBIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"bites1",
					"bites2",
					"bites3",
					"infection1",
					"infection2",
					"infection3",
					"zombifypistol",
					"zombifyshotgun",
					"zombifymachinegun",
					"zombifyelectrocution",
					"zombifyflame",
					"zombifypiranha",
					"zombifygunpack"
			};
		}
		else if (package_name.equals(ALAppController.OLDIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"ultraold",
					"oldsweat",
					"ripvanwinkle",
					"oldify2snow"
			};
		}
		else if (package_name.equals(ALAppController.FATIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"ultrafat",
					"fatsweat",
					"fatexplosion",
					"fatifysnow"
			};
		}
		else if (package_name.equals(ALAppController.BALDIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"more_balds",
					"bald_sweat"
			};
		}
		else if (package_name.equals(ALAppController.BEARDIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"all_beards"
			};
		}
		else if (package_name.equals(ALAppController.STACHEIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"all_staches"
			};
		}
		else if (package_name.equals(ALAppController.ROBOTIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"robotifymech"
			};
		}
		else if (package_name.equals(ALAppController.PRINCEIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					""
			};
		}
		else if (package_name.equals(ALAppController.VAMPIFY_PACKAGE_NAME)) {
			product_identifier_list = new String[]{
					"touchofsun",
					"blacksmoke",
					"explosion",
					"tears"
			};
		}

		return product_identifier_list;
	}

	/**
	 * Goes through getGenMode, so the result follows the current package. Each listed mode returns
	 * a hard-coded string; mode 17 returns an empty string and mode 16 returns null explicitly.
	 * Every other mode, including -1 for an unknown package, falls through the switch and returns
	 * null as well.
	 */
	public static String getLicenseCode() {
		int gen_mode = getGenMode();
		String license_code = null;

		switch (gen_mode) {
			case 0 : // Fatify
				license_code = "MIIBIjANBgkqhkiG9w0GREMEUULQLA5PGPTYHdXFNCIR08ohfNMVXjOBCNOXEe6tapd5XYgZWF0XBZ+FNg3cLJkbUL2pD9Fyfa1R47+zT6Capv/eBMQPJrGT+CQSg7TeYvoo7PsQ1MzbOk+5TbW7xBb/e5IuqPFDZAyaQShPD5NLklAe2ptMmcfwHn3JM12ptwV3Tbl6mNTYXA8vORmE3H4vKyR/lZQ7OjLu+kLi1Xp8nMKh3r6G0/wjrIbmYNDfAkjvGhfO9OIY2aTHUSQ7Q8mO7CrS9iSbVTF/36ZeG/gcEg8JxC1o05lXtm7YE6hQ1wf8dX3e7CnaXpYvVpE7q2/I6dyz5Jd0f9dJ34gJKTmE+3ywd4QRbEhBBoX7s5pzWDFCVLTG";
				break;
			case 1 : // Baldify
				license_code = "MIIBIjANBgkqhkiG9w0JLOPZPRHGXL5DDXZJSkXKUGOL5xx1ShaH4zwbFg2WEXU8mlH8YT7qhQ5jfpbwMPvIPVO6slrZbjMxZXKTp9KGPXO/F+F/FuT9Kds8M5IJq7qHmHcinsUghI6+nZol+9TfYo+weiBmSXIxF0b1SpS/24DWtjopoPfA1NgFLgqz1KGfxi+OsInjNAA6QInPDLUiWUe37lI5j/gkpuFA4djiud3WO6Bqh7dacbU+aeIEDBOVWaYzIBtpP2OY6dDfQuUWBR5ix1SIFqgsvgp84QhB3hRtSFyF5uudFr9YIvghM1EiMFzcWa02zRhE6tjiWZ15cQtnD3DlW50hK1b0Na1t/W5SZAOilQL0wI+VbIbexfLtBVQEDVKQ";
				break;
			case 13: // Zombify
				license_code = "MIIBIjANBgkqhkiG9w0DTVQVUCQJWJ0NSYXRHtGSDMLPvsZfxiYAdFpwhLC1Rz6mt2yTtogtN4JH20F0iiqTPd4wTu8D792cY6ag9WA9v91x43iJIQ7DeAXgjZZ6o5s5bPGeEgPgBFPs2zrE2fqVuOQt4+OKRgft7QQemBw5l4kPBeNDy9XLFkyTauhYpl7xLoDqm+Q550z/Mk5+SFwBvGAk8jhUjPs+o5ho0uVyh5tG/knQ0TnegVOF5WprPmePGiybF3CFq7inP7ZuUjAzAD6QvjFDfMDfdJ60KEvG2Q+RgzXBtGvHUr76KOFGPZAF+0fKqHbeFn8ue2tpAKSN9XlRwOrdZqWmOX2oACe0dPJdqM3QFaCD96sMtujSD1M4JbWVUBSE";
				break;
			case 2: // Oldify
				license_code = "MIIBIjANBgkqhkiG9w0FSVDTVJXVEQ0FCKVYPkCDHHWBtuas73UUeLqJPQaUrKNwTvbRcr0DlqiAfTO5Jh1d20QCpiuHwM7e8rr8tfg7oJxWoV5JjLMcNfEMV6NO9eaXwrTHHH6dhu8yhc+GvBcrwV7gibvocwSCqzRyZGjOxuy5NLJxhe76TsaBd44PglY2CnAcVhqugH6EXjaxG7H4ylXFxYf5F3uHQ3wR1oZyN7fbvKuovolgQPSelXrXIlpBwI0YUpvBMaZF0i4bLiRBuqncPfZY7YsYjOYf9UUXgjLnQEjjEE3Dd/hrjyPjU+seTQ5zq2yc1mBKiiE22oe4oAq3a6tDI8lgslVbeZlVh78v+0CxohjxJPf+EdDfJ76WCTGQIRIA";
				break;
			case 3: // Stacheify
				license_code = "MIIBIjANBgkqhkiG9w0YNBMBUHAGKG1VTCRSUvKMNDKKxFcBIVoFGwz9tQb/kxtnMAogAa2sHyhnYNzL+3HKUW3WDHYOC5fRjiCMJP+Sgpog9R5zJ7TfkFtg6nRANUByZAPWysPi59LtGf0wuIWQ+Ra4Si2GCRqIFEDWBdN5v4Nf+Td3mNbeCb7DNIfQ+gF/9z7rv06Ynb7fuMxw/2ALxofjMqL3nbVjEpidjdq2+Dn4ft9aQmmdcbasXV0l+/SGwlZC1+NDIl/SPOGH1IEpm8CfV5VPOjjIIuxXHiREB6HlNm5FUk5k5O0G1n/A5/ySfK6+mPF2gaYZpriB9v1mAdDG3AUayB1cnACcBnSPhLzY8Y0E74jCiRbYKIdjOahDTZIMNUOA";
				break;
			case 6: // Beardify
				license_code = "MIIBIjANBgkqhkiG9w0GDRLADRDOXM1QIMJGHdPJGXJBnQgsj+DuLetn4NmB0CBOaceUTHfQqmJqeJWNLsrfGqi8GSkqAQHmxAsJD64K1WaniTa2Uv1JmX1AVJl5VpA5yAnvflJueg1YYQ5D9ZnA4nnVDB0bYql3EbrGCJltdtpKE6yWRtvOe40E/CJ8MgL1hW0MRwOD3glx8GfajkWt2VYEPRwS5vNcArHG0vGzvkanok7UMHMsBl9pCiQTKTf9UPPpYg+cn7YP3DT9u4ki2yjfOMM2LzfTtI/Z6ccq+6HW3BM6bt5+drPEQL5Rhkl/mqZKo0GU3MgyOkwLqIREwydh7lTzLp91Jv8w0Ruy5BjFsip9A5qWeOssPTPW8R2jFgZJLQUO";
				break;
			case 10: // Wolfify
				license_code = "MIIBIjANBgkqhkiG9w0YDRDNLUSAFO0ELNQACeMJPHKHae5shFPfzAc/bQzsN1HdOJ/eQdRvtFcjSQJEqjoa9t8sqmNRf07wHri1QnQbREoy1NaK7+8Avqy4KHqsjm6TKr/MwsJYn6MTJAtEhyO1eXQztHZeC/n1G/i2N+710UKzpsuDSE6phUYeHqzXLO9je7d718AVNq9es4743ZSkJ0De+huew1vnpoRyt2UpbiRFx8YIs2w8VIBZIfnPJ68C+2yToFo+Lf4oRtUZsQ9V2yesS87ZC5XvM86FxVn1Tl4WRb7mSKrssfBAfaojo2ueWBLHgK7t57ne56rODqPC29oQ8zaSh4himQqAid7MBaCUUQtkzV82XSCMFKCpAk+EBMKTZNDJ";
				break;
			case 17: // Smokerface
				license_code = "";
				break;
			case 15: // Robotify
				license_code = "MIIBIjANBgkqhkiG9w0MOBZTQOABSU2ILODLTrLTECKHcpcLxaoSGNGeeqkjVpmq01oq1AeVdKPx4QQSJYly3AKBmlOoErmZlmijirPkqEq2Yx923sp7+8LvM2h/cZ9ZkqGtfO4zjYa3D00i2ZAJiuhr6BlLjfqmLvHvdeXEF95jXjk/qQ3fQeg/Eerb0LmrR5AF2lpJvl+iDDmDKN8/NHyeuKxaA1iCab18e6Owg34J/3EPCWYYML/II2I1GaSWxIZy9DoUgJ6CyTBdLPDrXTcB9Fkd+lV6SDR/hrw25BgzZep3h/uwOZZ9Kim8PIiWfjoKmO2vrdMuamADv8+JVlKCyAtVz8pt3ARoGGnj7N4wtfzttx+7BkJIPM5dIj4JmHQAJWFB";
				break;
			case 16: // Princeify
				license_code = null;
				break;
			case 5: // Vampify
				license_code = "MIIBIjANBgkqhkiG9w0ZGJCLMAFFPX9AJWNFSwCGXSLAsbQSFCJbG9LKMqQdEaer/qcN0RNkd2n+eMk76Vxw5gaufvcTG7LsXFdBQUTzofLOMZM29WJhCDoIdO6at2oLuwqPOBDWOatAqCEIS1Zp5Abm14tDJsu4Q8ZGlK6/sZeWbPWLucs0pC214+cdEGENff5awWROvHXE639HbvzyWDqX/p5BG9b8hVrI2dIkyUOrjCuMbCScF6KzNn/9ZysVGNbz1jcw8t9Yn3JLZlX2tIs9OJkfhW6PQ6VCanomP+IQvFIO3bAVYtGzUR5bNF6NKbaYPJZ2H9HLxlJPKZ55gTJvVRfBLhfTHdVURtN0iBb34lswE3+8dGgKOBmqk6dGifZWHEPT";
				break;
		}

		return license_code;
	}

	/**
	 * Unlike the other lookups, this takes a gen mode as input and checks whether the package
	 * mapped to that mode is installed on the device, not the current package. A mode with no
	 * case, such as 4 or -1, returns false without querying the PackageManager.
	 */
	public static boolean isAppInstalled(int g_mode) {
		Context context = ApptlyApplication.context();
		boolean is_installed = false;

		switch (g_mode) {
			case 0 :
				is_installed = isPackageInstalled(ALAppController.FATIFY_PACKAGE_NAME, context);
				break;
			case 1 :
				is_installed = isPackageInstalled(ALAppController.BALDIFY_PACKAGE_NAME, context);
				break;
			case 13:
				is_installed = isPackageInstalled(ALAppController.ZOMBIFY_PACKAGE_NAME, context);
				break;
			case 2:
			    is_installed = isPackageInstalled(ALAppController.OLDIFY_PACKAGE_NAME, context);
			    break;
			case 3:
			    is_installed = isPackageInstalled(ALAppController.STACHEIFY_PACKAGE_NAME, context);
			    break;
			case 6:
				is_installed = isPackageInstalled(ALAppController.BEARDIFY_PACKAGE_NAME, context);
				break;
			case 10:
				is_installed = isPackageInstalled(ALAppController.WOLFIFY_PACKAGE_NAME, context);
				break;
			case 17:
				is_installed = isPackageInstalled(ALAppController.SMOKERFACE_PACKAGE_NAME, context);
				break;
			case 15:
				is_installed = isPackageInstalled(ALAppController.ROBOTIFY_PACKAGE_NAME, context);
				break;
			case 16:
				is_installed = isPackageInstalled(ALAppController.PRINCEIFY_PACKAGE_NAME, context);
				break;
			case 5:
				is_installed = isPackageInstalled(ALAppController.VAMPIFY_PACKAGE_NAME, context);
				break;
		}
		return is_installed;
	}

	/**
	 * Treats any getPackageInfo call that returns normally as installed. Only
	 * NameNotFoundException is caught, after which the stack trace is printed and false is
	 * returned. The GET_ACTIVITIES flag asks for activity info that is then discarded.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    boolean installed = true;
	    try {
	       pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    	installed = false;
	    }
	    return installed;
	}

	public static String getAmazonSharedPreferenceName() {
		// Appends the suffix directly with no separator, so a package a.b yields the name
		// a.bamazon.iap.
		return ApptlyApplication.context().getPackageName() + "amazon.iap";
	}

    /**
     * True only when the current package is ROBOTIFY_PACKAGE_NAME or VAMPIFY_PACKAGE_NAME.
     */
    public static boolean shouldShowApptlyInstagramPage()
    {
        String package_name = ApptlyApplication.context().getPackageName();
        if (package_name.equals(ALAppController.ROBOTIFY_PACKAGE_NAME) || package_name.equals(ALAppController.VAMPIFY_PACKAGE_NAME))
        {
            return true;
        } else
        {
            return false;
        }
    }
	
	/**
	 * Every preference read and write in this class goes through here. When isAmazonApp() is true,
	 * it opens a private store named by getAmazonSharedPreferenceName(); otherwise it uses the
	 * default shared preferences. Values saved under one branch are therefore not seen under the
	 * other.
	 */
	public static SharedPreferences getSharedPreference() {
		SharedPreferences app_preferences = null;
		
		if (ApptlyApplication.isAmazonApp() == true) {
			app_preferences = ApptlyApplication.context().getSharedPreferences(ALAppController.getAmazonSharedPreferenceName(), Context.MODE_PRIVATE);
		} else {
			app_preferences = PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context());
		}
		
		return app_preferences;
	}
	
	/**
	 * Adds value, which may be negative, to the stored PREFERENCE_ZOMBIFY_INFECTION_NUM count,
	 * treating a missing entry as 0.
	 */
	public static void addNumberOfInfections(int value) {
		SharedPreferences app_preference = ALAppController.getSharedPreference();
		
		int total_amount = app_preference.getInt("PREFERENCE_ZOMBIFY_INFECTION_NUM", 0);
		
		SharedPreferences.Editor editor = app_preference.edit();
		total_amount += value;
		// Floors the total at zero: a stored 3 with value -5 gives -2, which is saved as 0. Int
		// addition wraps, so a sum past Integer.MAX_VALUE turns negative and is also saved as 0.
		if (total_amount < 0) {
			total_amount = 0;
		}
		
		editor.putInt("PREFERENCE_ZOMBIFY_INFECTION_NUM", total_amount);
		// commit() writes synchronously on the calling thread and reports success as a boolean,
		// which is ignored here.
		editor.commit();
	}
	
	// MyAppFree
	public static boolean checkMyAppFree() {
		int gen_mode = getGenMode();
		boolean available = false;
		
		// Only gen modes 2 and 1 can offer this; other modes return false. Within those modes, it
		// is available while the Constants.MYAPPFREEKEY flag is unset and a fixed package name is
		// installed, so once redeemMyAppFree stores the flag this returns false.
		if ((gen_mode == 2) || (gen_mode == 1))
		{
			SharedPreferences prefs = ALAppController.getSharedPreference();
	        boolean redeemed = prefs.getBoolean(Constants.MYAPPFREEKEY, false);
	        if (!redeemed)
	        {
	            available = isPackageInstalled("myappfreesrl.com.myappfree", ApptlyApplication.context());
	        }
		}
        
		return available;
	}
	
	/**
	 * Marks the offer redeemed and unlocks items: mode 2 sets purchased_ultraold, and mode 1 sets
	 * both more_balds and purchased_more_bald.
	 */
	public static void redeemMyAppFree() {
		SharedPreferences prefs = ALAppController.getSharedPreference();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Constants.MYAPPFREEKEY, true);
		
		String IAP_key = "";
		String IAP_key_original = "";
		int gen_mode = getGenMode();
		if (gen_mode == 2) {
			IAP_key = "purchased_ultraold";
		} else if (gen_mode == 1) {
			IAP_key = "more_balds";
			IAP_key_original = "purchased_more_bald";
			
			editor.putBoolean(IAP_key_original, true);
		}
        
		editor.putBoolean(IAP_key, true);
		// All puts share one editor and commit together, so the redeemed flag and the unlocked
		// keys are stored in a single write.
		editor.commit();
	}
}
