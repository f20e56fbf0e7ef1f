/*
 * Loads a store implementation class by reflection and forwards lifecycle, login, purchase,
 * recovery and other calls to it, caching one StoreProvider per api provider in a static map.
 * getInstance takes the implementation class name from StoreClassMap and builds the class through
 * an (Activity, String) constructor. When that fails, it caches a FakeStoreProvider, but only if
 * no store class loads at all. Forwarding methods find their target through the static info map,
 * look up the store method by exact name and parameter types, and log and swallow failures.
 * Callback-based calls wrap the listener in a dynamic proxy of the store's own callback interface.
 */
package com.sydelix.lcm.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards calls to a store implementation that is loaded and invoked by reflection.
 */
public class StoreProvider {

	/**
	 * Log tag for every SLog call in this class, including those made from the nested fake
	 * provider and from the proxy handlers.
	 */
	private static final String TAG = "StoreProvider";

	/**
	 * To instantiate a StoreProvider, storeInfoMap should include the storeType.
	 *
	 * eg. Map<String, String> storeInfoMap = new HashMap<String, String>();
	 * storeInfoMap.put(StoreProvider.KEY_STORE_TYPE, StoreType.GOOGLE);
	 */
	public static final String KEY_STORE_TYPE = "storeType";

	/**
	 * Map key whose value selects both the implementation class (through StoreClassMap) and the
	 * slot in the instance cache. It is also the prefix of every callback lookup key, so a
	 * provider "X" leads to keys such as "XPurchaseCallback".
	 */
	public static final String KEY_API_PROVIDER = "apiProvider";

	/**
	 * The fake provider uses this both as the loginMethod value and as the appId inside the
	 * credential of a simulated login.
	 */
	public static final String FAKE_LOGIN_METHOD = "fakestore";
	/**
	 * Error codes handed to listeners. Purchase errors keep only a fixed set of these and replace
	 * any other code with PURCHASE_FAILURE, and the fake provider reports GET_CREDENTIAL_ERROR on
	 * a simulated failure.
	 */
	public static class ErrorCode{
		public static final int PURCHASE_FAILURE = 1001;
		public static final int PURCHASE_CANCEL = 1002;
		public static final int PURCHASE_CONSUME_FAILURE = 1003;
		public static final int PURCHASE_QUERY_INVENTORY_FAILURE = 1004;

		public static final int GET_CREDENTIAL_ERROR = 503;

		/**
		 * One of the codes that a purchase error keeps unchanged even though it is not a purchase
		 * code.
		 */
		public static final int GET_CREDENTIAL_GOOGLE_ACCOUNT_NOT_LOGIN = 5555;

		public static final int RECOVERY_FAILURE = 2001;
		/**
		 * The recovery item is not set.
		 */
		public static final int RECOVERY_ITEM_NOT_SET = 2002;

		public static final int REPAY_FAILURE = 2003;

		public static final int REPAY_NOCONSUME = 2004;
	}

	public static class RecoveryResult {
		public static final int RESULT_SUCCESS = 1;

		public static final int RESULT_FAILED = 0;

	}

	/**
	 * String values naming store types. isNoStore reads every public field of this class by
	 * reflection, so adding a constant here also adds it to the fallback check.
	 */
	public static class StoreType{

		/**
		 * Default store type.
		 */
		public static final String DEFAULT_STORE_TYPE = "DEFAULT_STORE_TYPE";

		/**
		 * Google store
		 */
		public static final String GOOGLE = "GOOGLE";

		/**
		 * FRIDAY
		 */
		public static final String FRIDAY = "FRIDAY";

		/**
		 * Samsung
		 */
		public static final String SAMSUNG = "SAMSUNG";

		public static final String ZHIFANDI = "ZHIFANDI";

		public static final String LCM_A_CN = "LCM_A_CN";
		public static final String LCM_A_KR = "LCM_A_KR";
		public static final String LCM_A_TW = "LCM_A_TW";

		
	}

	/**
	 * Created on first use by getStoreClassMap. isNoStore reads this field directly, so it relies
	 * on getInstance having called getStoreClassMap first.
	 */
	private static StoreClassMap mStoreClassMap = null;
	/**
	 * Shared by every StoreProvider object, and each forwarding method takes the api provider from
	 * here. All objects therefore forward to the provider whose map was stored last, not
	 * necessarily the one they were created for.
	 */
	private static Map<String, String> mStoreInfoMap;
	/**
	 * Cache keyed by api provider value. getInstance fills it and onDestroy removes the entry,
	 * after which the next getInstance builds a new store instance.
	 */
	private static Map<String, StoreProvider> insMap = new HashMap<String, StoreProvider>();
	/**
	 * Class loader of the first activity passed in. It is kept for the life of the process and
	 * used to load implementation and callback classes.
	 */
	private static ClassLoader mLoader;
	/**
	 * Store implementation object built by the reflected constructor. Forwarding methods read it
	 * from the cached entry, not from the current object.
	 */
	private Object instance;
	/**
	 * Class of the store object. Each forwarded call searches it with getMethod, so only public
	 * methods, including inherited ones, are found.
	 */
	private Class<?> clazz;
	/**
	 * The logout proxy reads this at callback time, so the listener set when the store calls back
	 * is the one notified.
	 */
	private OnLogoutListener mOnLogoutListener;

	/**
	 *
	 * @param activity
	 * @param storeInfoMap
	 * @param extraJson
	 * @return the StoreProvider registered for the api provider
	 * @throws StoreProviderException
	 * @throws IllegalArgumentException  When {@link StoreProvider#KEY_STORE_TYPE}
	 * or {@link StoreProvider#KEY_API_PROVIDER} not found in storeInfoMap
	 */
	public static StoreProvider getInstance(Activity activity, Map<String, String> storeInfoMap, String extraJson) throws StoreProviderException,IllegalArgumentException {
		// SLog is set up before validation so that the missing-key error below can be logged.
		SLog.init(activity);
		// Both keys are required. A null map, or one missing either key, throws
		// IllegalArgumentException before anything is cached.
		if(storeInfoMap == null||!storeInfoMap.containsKey(StoreProvider.KEY_STORE_TYPE)||!storeInfoMap.containsKey(KEY_API_PROVIDER)){
			String msg = "StoreProvider.KEY_STORE_TYPE & StoreProvider.KEY_API_PROVIDER must be put into storeInfoMap";
			SLog.e(TAG, msg);
			throw new IllegalArgumentException(msg);
		}
		// A cached entry short-circuits everything, including the static info map update. Calling
		// with providers A, then B, then A again leaves the map holding B's values.
		if (storeInfoMap != null && insMap != null && (insMap.get(storeInfoMap.get(KEY_API_PROVIDER)) != null)) {
			return insMap.get(storeInfoMap.get(KEY_API_PROVIDER));
		}
		// Any reflective failure below is printed and swallowed: no mapping, class not found, no
		// (Activity, String) constructor, or a constructor that throws. The containsKey check
		// after the block decides what happens next.
		try {
			SLog.d(TAG, "apiProvider: " + storeInfoMap.get(KEY_API_PROVIDER));
			SLog.d(TAG, "storeType: " + storeInfoMap.get(KEY_STORE_TYPE));
			SLog.d(TAG, "extraJson: " + extraJson);
			//Step 1. get className from apiProvider.
			String className = getStoreClassMap().get(storeInfoMap.get(KEY_API_PROVIDER));

			//Step 2. get class from className.
			SLog.d(TAG, "className: " + className);
			// The loader is fixed by the first call, so the loader of a later activity is never
			// used here.
			final Class<?> clazz = getCustomClassLoader(activity, storeInfoMap.get(KEY_API_PROVIDER)).loadClass(className);
			// getConstructor needs a public constructor taking exactly Activity and String.
			// extraJson is passed through as that String without parsing.
			Constructor<?> constructor = clazz.getConstructor(Activity.class, String.class);

            //Step 3.construct StoreProvider
			StoreProvider mInstance = new StoreProvider();
			// Stored before the constructor runs, so it is set even if construction then fails. It
			// replaces the map for every existing StoreProvider object as well.
			mStoreInfoMap = storeInfoMap;
			mInstance.clazz = clazz;
			mInstance.instance = constructor.newInstance(activity, extraJson);
			// Reached only when construction succeeded, which is what the containsKey test below
			// relies on.
			insMap.put(storeInfoMap.get(KEY_API_PROVIDER), mInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!insMap.containsKey(storeInfoMap.get(KEY_API_PROVIDER))) {
			// isNoStore is consulted only when construction failed. If some store class can still
			// be loaded, the failure is reported as StoreProviderException instead of falling back
			// to the fake provider.
			if (isNoStore()) {
				FakeStoreProvider fakeStoreProvider =new FakeStoreProvider();
				// The fake provider is cached under the requested api provider, so later
				// getInstance calls return it directly.
				insMap.put(storeInfoMap.get(KEY_API_PROVIDER), fakeStoreProvider);
			}else{
				// Only a fixed message is carried; the underlying cause was printed by the catch
				// above and is not attached.
				throw new StoreProviderException("Can not instantiate StoreProvider.");
			}
		}
		// Returns the cached entry, which is either the newly built provider or the fake one.
		return insMap.get(storeInfoMap.get(KEY_API_PROVIDER));
	}

	/**
	 * Returns the static map from the latest setup, the same for every object.
	 */
	public Map<String, String> getStoreInfoMap(){
		return mStoreInfoMap;
	}

	/**
	 * Lazy creation keeps a single StoreClassMap for all lookups in this class.
	 */
	private static StoreClassMap getStoreClassMap() {
		if (mStoreClassMap == null) {
			mStoreClassMap = new StoreClassMap();
		}
		return mStoreClassMap;
	}

	/**
	 * Lifecycle forwards look the method up on every call. A store class without the method only
	 * produces a log line.
	 */
	public void onCreate(Activity activity){
		SLog.i(TAG, "onCreate()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onCreate", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method onCreate found.\n"+e.toString(), e);
		}

	}

	public void onPause(Activity activity){
		SLog.i(TAG, "onPause()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onPause", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method onPause found.\n"+e.toString(), e);
		}
	}

    /**
     * The only lifecycle forward that passes no Activity, so the store method must take just an
     * Intent.
     */
    public void onNewIntent(Intent intent){
        SLog.i(TAG, "onNewIntent()");
        try {
            Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onNewIntent", Intent.class);
            method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, intent);
        }catch (Exception e){
            SLog.e(TAG, "No method onNewIntent found.\n"+e.toString(), e);
        }
    }

	public void onResume(Activity activity){
		SLog.i(TAG, "onResume()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onResume", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method onResume found.\n"+e.toString(), e);
		}
	}

	/**
	 * The store method must be declared as (Activity, Configuration) to be found.
	 */
	public void onConfigurationChanged(Activity activity, Configuration newConfig){
		SLog.i(TAG, "onConfigurationChanged()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onConfigurationChanged", Activity.class, Configuration.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, newConfig);
		}catch (Exception e){
			SLog.e(TAG, "No method onConfigurationChanged found.\n"+e.toString(), e);
		}
	}

	public void onRequestPermissionsResult (Activity activity, int requestCode, String[] permissions, int[] grantResults){
		SLog.i(TAG, "onRequestPermissionsResult()");
		try {
			// The store method must declare boxed Integer and Integer[] parameters, because
			// getMethod matches types exactly. requestCode is autoboxed by invoke, and
			// grantResults is copied into a boxed array.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onRequestPermissionsResult", Activity.class, Integer.class, String[].class, Integer[].class);
			// A null grantResults stays null in the forwarded call rather than becoming an empty
			// array.
			Integer[] boxedResults = null;
			if (grantResults != null) {
				boxedResults = new Integer[grantResults.length];
				// Example: grantResults {0, -1} becomes Integer[]{0, -1}, one element at a time.
				for (int i = 0; i < grantResults.length; i++) {
					boxedResults[i] = grantResults[i];
				}
			}
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, requestCode, permissions, boxedResults);
		}catch (Exception e){
			SLog.e(TAG, "No method onRequestPermissionsResult found.\n"+e.toString(), e);
		}
	}

	public void onRestart(Activity activity){
		SLog.i(TAG, "onRestart()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onRestart", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method onRestart found.\n"+e.toString(), e);
		}
	}

	public void onStop(Activity activity){
		SLog.i(TAG, "onStop()");
        try {
            Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onStop", Activity.class);
            method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
        }catch (Exception e){
            // Unlike most lifecycle forwards, a missing onStop is logged as a warning.
            SLog.w(TAG, "No method onStop found.\n"+e.toString(), e);
        }
	}

	public void onDestroy(Activity activity){
		SLog.i(TAG, "onDestroy()");
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onDestroy", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method onDestroy found.\n"+e.toString(), e);
		}
		// Removal happens after the forwarded call and also when that call fails, so the next
		// getInstance for this provider builds a fresh instance.
		insMap.remove(mStoreInfoMap.get(KEY_API_PROVIDER));
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		SLog.i(TAG, "onActivityResult()");
		try {
			// Here the request and result codes are matched as primitive int parameters.
			// showMenubar and additionalFunction use Integer instead, so each store method must
			// follow the signature used for it.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, requestCode, resultCode, data);
		}catch (Exception e){
			SLog.e(TAG, "No method onActivityResult found.\n"+e.toString(), e);
		}
	}

	/**
	 * The storeType argument does not affect the result. The first activity's loader is cached and
	 * returned on every later call.
	 */
	private static ClassLoader getCustomClassLoader(Activity activity, String storeType) {
		if (mLoader == null) {
			mLoader = activity.getClassLoader();
		}
		return mLoader;

	}
	public static boolean isNoStore(){
		// getFields returns the public fields of StoreType, all static Strings, so
		// get(StoreType.class) reads each constant's value. The argument is ignored for static
		// fields.
		Field[] flds = StoreType.class.getFields();
		for (int i = 0; i < flds.length; i++) {
			try {
				SLog.d(TAG, "isNoStore: i = " + i +"==="+flds[i].getName()+"==="+flds[i].get(StoreType.class));
				// The keys here are store type values, whereas getInstance keys StoreClassMap by
				// api provider value.
				String className = mStoreClassMap.get(flds[i].get(StoreType.class));
			SLog.d(TAG, "isNoStore: className = " + className);
			// Class.forName uses this class's loader, not the cached activity loader. An
			// unloadable name throws ClassNotFoundException, which is caught so the loop moves on
			// to the next field.
			Class clazz = Class.forName(className);
			if(null != clazz){
				// The first store type whose mapped class loads ends the search with false.
				return false;
			}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		// Reached only when no store type's class could be loaded, which lets getInstance use the
		// fake provider.
		return true;

	}

	/**
	 * Used by getInstance when no store class can be loaded. It answers credential and account
	 * requests locally and turns three lifecycle calls into no-ops; its other calls still go
	 * through the parent's reflective forwarding.
	 */
	public static class FakeStoreProvider extends StoreProvider{
		@Override
		public void getStoreCredential(final Activity activity, final  OnGetCredential onGetCredential) {
			// A dialog lets the tester pick the outcome, and nothing is reported to
			// onGetCredential until one of its two buttons is pressed.
			SLog.d(TAG, "FakeStoreProvider >> getStoreCredential()");
             AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Login with non-store!");
             builder.setMessage("Please choose one way to simulate.");
			 builder.setPositiveButton("Simulate Success", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Builds two JSON strings for onGetToken: an extension object and a credential
                  // object shaped as
                  // {"loginMethod":"fakestore","credential":{"appId":"fakestore"}}.
                  Map<String,String> extensionMap = new HashMap<String, String>();
                	extensionMap.put("from","");
                   JSONObject extensionJsonObject = new JSONObject(extensionMap);
					Map<String,Object> credentialMap = new HashMap<String, Object>();
					Map<String,String> appidMap = new HashMap<String, String>();
					appidMap.put("appId",StoreProvider.FAKE_LOGIN_METHOD);
					credentialMap.put("loginMethod",StoreProvider.FAKE_LOGIN_METHOD);
					credentialMap.put("credential",new JSONObject(appidMap));
					JSONObject credentialJsonObject = new JSONObject(credentialMap);
                    onGetCredential.onGetToken(extensionJsonObject.toString(),credentialJsonObject.toString());
                 }
             });
             builder.setNegativeButton("Simulate Failure", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
					// A simulated failure is reported with GET_CREDENTIAL_ERROR and a fixed
					// message.
					onGetCredential.onError(StoreProvider.ErrorCode.GET_CREDENTIAL_ERROR,"Get fake store credential error.");
                 }
             });
             builder.show();
		}

		/**
		 * Calls onSuccess synchronously, before this method returns.
		 */
		@Override
		public void getStoreAccount(Activity activity, OnGetStoreAccount onGetStoreAccount) {
			//no real store, so report a dummy account
			onGetStoreAccount.onSuccess("1", "1", "1");
		}
		
		/**
		 * These no-op overrides keep the lifecycle calls from reaching the parent's reflective
		 * lookup.
		 */
		@Override
		public void onCreate(Activity activity) {
		}
	
		@Override
		public void onPause(Activity activity) {
		}
	
		/**
		 * This override also skips the parent's cache removal, so the fake provider stays cached
		 * after onDestroy.
		 */
		@Override
		public void onDestroy(Activity activity) {
		}
	}

	//=============================Single Param GetStoreCredential Callback======================================

	/**
	 * For GetStoreCredential
	 */
	public void getStoreCredential(final Activity activity,  OnGetCredential onGetCredential) {

		try {
			// Three StoreClassMap lookups give the store's callback interface name and the names
			// of its success and error methods. For api provider "X" the keys are
			// "XStoreCredentialCallback", "XStoreCredentialCallbackSuccess" and
			// "XStoreCredentialCallbackError".
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreCredentialCallback");
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreCredentialCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreCredentialCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			// loadClass throws ClassNotFoundException when the mapped name cannot be loaded. The
			// catch below turns that into a log line, and the listener is never called.
			Class interfazz = loader.loadClass(callbackClassName);

			final OnGetCredential onGetCredentialTmp = onGetCredential;
			// The proxy implements the store's callback interface, so the store can call it as its
			// own type while the calls land on the handler below.
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
					new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			// Method names are compared, not signatures, so any overload with the
		        			// mapped name takes this branch and has its first two arguments cast
		        			// to String.
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
								String extension = (String)args[0];
								//JSON String with 'loginMethod' and 'credential'
								String loginMethodInfo = (String)args[1];
								// The strings are handed on unchanged; this layer neither parses
								// nor checks the JSON.
								onGetCredentialTmp.onGetToken(extension,loginMethodInfo);
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								// Casting an Object to int unboxes an Integer. Any other argument
								// type throws ClassCastException out of the handler to the store's
								// call site.
								int i = (int)args[0];
								String s = (String)args[1];
								onGetCredentialTmp.onError(i,s);
		        			}else{
		        				return method.invoke(this, args);
		        			}
		        			return null;
		        		}
		            });
			
			// getMethod uses the loaded interface as the parameter type, so the store method must
			// declare exactly that type.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("getStoreCredential", Activity.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, clazzInstance);
		}catch (Exception e){
			SLog.e(TAG, "No method getStoreCredential found.\n"+e.toString(), e);
		}
		
	}

	public interface OnGetCredential {
		void onError(int errorCode, String errorMsg);

		void onGetToken(String extension, String loginMethodInfo);
	}
	
	//=============================Single Param GetStoreAccount Callback======================================
	/**
	 * For getStoreAccount
	 */
	public void getStoreAccount(final Activity activity,  OnGetStoreAccount onGetStoreAccount) {
		try {
			// Same lookup scheme as getStoreCredential, with the suffixes StoreAccountCallback,
			// StoreAccountCallbackSuccess and StoreAccountCallbackError.
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreAccountCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreAccountCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"StoreAccountCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnGetStoreAccount onGetStoreAccountTmp = onGetStoreAccount;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
		        				// The success method is expected to take three String arguments in
		        				// the order user ID, token, advertise key, matching onSuccess.
		        				String storeUserID = (String)args[0];
		        				String storeToken = (String)args[1];
		        				String advertiseKey = (String)args[2];
		        				onGetStoreAccountTmp.onSuccess(storeUserID,storeToken,advertiseKey);
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								int i = (int)args[0];
								String s = (String)args[1];
								onGetStoreAccountTmp.onError(i,s);
		        			}else{
		        				return method.invoke(obj, args);
		        			}
		        			return null;
		        		}
		            });
			
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("getStoreAccount", Activity.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, clazzInstance);
		}catch (Exception e){
			SLog.e(TAG, "No method getStoreAccount found.\n"+e.toString(), e);
		}

	}

	public interface OnGetStoreAccount {
		void onError(int errorCode, String errorMsg);

		void onSuccess(String storeUserID, String storeToken, String advertiseKey);
	}

	//==============================Single Param Consume Callback=====================================

    /**
     * @param activity
	 * @param purchaseInfo the {@link JSONObject} instance
	 * @param transactionId
	 * @param onConsume
     * @see {@link OnConsume}
     */
	public void consume(final Activity activity, JSONObject purchaseInfo, String transactionId, final OnConsume onConsume) {
		try {
			// The suffixes ConsumeCallback, ConsumeCallbackSuccess and ConsumeCallbackError select
			// the store's consume callback.
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"ConsumeCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"ConsumeCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"ConsumeCallbackError");
			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnConsume onConsumeTmp = onConsume;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			// The arguments of both callback methods are ignored, because
		        			// OnConsume carries no data.
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				onConsumeTmp.onConsumeComplete();
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								onConsumeTmp.onConsumeError();
		        			}else{
		        				return method.invoke(obj, args);
		        			}
		        			return null;
		        		}
		            });
			// The store's consume method receives the purchase JSON and the transaction id
			// unchanged, in that order, before the callback.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("consume",
                    Activity.class, JSONObject.class, String.class, interfazz);
		    method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, purchaseInfo, transactionId, clazzInstance);
		}catch (Exception e){
			SLog.e(TAG, "No method consume found.\n"+e.toString(), e);
		}
	}

	public interface OnConsume {
		/**
		 * consume is complete.
		 */
		void onConsumeComplete();
		/**
		 * consume meet some errors.
		 */
		void onConsumeError();
	}

	//===============================Single Param Purchase Callback===================================

	/**
	 * @param activity
	 * @param json the purchase information
	 * @param onPurchase
	 */
	public void purchase(final Activity activity, JSONObject json,  OnPurchase onPurchase) {
		try {
			// The suffixes PurchaseCallback, PurchaseCallbackSuccess and PurchaseCallbackError
			// select the store's purchase callback.
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"PurchaseCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"PurchaseCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"PurchaseCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnPurchase onPurchaseTmp = onPurchase;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
								// The success argument must be a JSONObject, and it reaches
								// onComplete as the same object.
								JSONObject purchaseInfo = (JSONObject)args[0];
		        				onPurchaseTmp.onComplete(purchaseInfo);
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								int i = (int)args[0];
								SLog.d(TAG, "ErrorCode passed from the specified store provider is : " +i);
								// unknown codes are reported as a generic purchase failure
								if(i!=ErrorCode.PURCHASE_CANCEL &&
										i!=ErrorCode.PURCHASE_CONSUME_FAILURE &&
										i!=ErrorCode.PURCHASE_QUERY_INVENTORY_FAILURE &&
										i!= ErrorCode.GET_CREDENTIAL_GOOGLE_ACCOUNT_NOT_LOGIN){
									// Example: a store code of PURCHASE_CANCEL (1002) passes
									// through as is, while a code of 42 is replaced by
									// PURCHASE_FAILURE (1001) before onError.
									i = ErrorCode.PURCHASE_FAILURE;
								}
								String s = (String)args[1];
								onPurchaseTmp.onError(i,s);
		        			}else{
		        				return method.invoke(obj, args);
		        			}
		        			return null;
		        		}
		            });
			
			// The purchase JSON is forwarded without being read.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("purchase", Activity.class, JSONObject.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, json, clazzInstance);
		}catch (Exception e){
			SLog.e(TAG, "No method purchase found.\n"+e.toString(), e);
		}
	}
	
	 /**
     * Purchase is complete, success or fail
     */
	public interface OnPurchase {
    	/**
         * @param result
         */
		void onComplete(JSONObject result);
		
		/**
		 * @param errorCode one of the purchase {@link ErrorCode}s
		 * @param errorMsg
		 */
		void onError(int errorCode, String errorMsg);
	}
	
	
	//===================================Single Param StoreRecovery============================

	/**
	 *
	 * @param activity
	 * @param skuList includes all skus, will be auto judged.
	 * @param onStoreRecovery
	 */
	public void storeRecovery(final Activity activity, List<String> skuList,  final OnStoreRecovery onStoreRecovery)
	{
		try {
			// The suffixes RecoveryCallback, RecoveryCallbackSuccess and RecoveryCallbackError are
			// used. storeNewRecovery uses the same three keys, so both calls share one store
			// callback interface.
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnStoreRecovery onStoreRecoveryTmp = onStoreRecovery;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
								// Success delivers a single JSONObject to onFinish; an error
								// delivers an int code and a message to onError.
								JSONObject results = (JSONObject)args[0];
		        				onStoreRecoveryTmp.onFinish(results);
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								int i = (int)args[0];
		        				String s = (String)args[1];
		        				onStoreRecoveryTmp.onError(i,s);
		        			}else{
		        				return method.invoke(obj, args);
		        			}
		        			return null;
		        		}
		            });
			
			// The SKU list reaches the store as a java.util.List parameter. A failure here is
			// logged as a warning rather than an error.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("storeRecovery", Activity.class, List.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, skuList, clazzInstance);
		}catch (Exception e){
			SLog.w(TAG, "No method storeRecovery found. If your store do not need to do recovery, ignore it.\n"+e.toString(), e);
		}
	}
	
	/**
	 * Uses the same proxy and callback keys as storeRecovery. The store method called is
	 * storeNewRecovery, and it receives a JSONObject instead of a SKU list.
	 */
	public void storeNewRecovery(final Activity activity, JSONObject jo,  final OnStoreRecovery onStoreRecovery)
	{
		try {
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RecoveryCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnStoreRecovery onStoreRecoveryTmp = onStoreRecovery;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		        		@Override
		        		public Object invoke(Object obj, Method method, Object[] args)
		        				throws Throwable {
		        			if(method.getName().equals(callbackSuccessMethodName)){
		        				SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
								JSONObject results = (JSONObject)args[0];
		        				onStoreRecoveryTmp.onFinish(results);
		        			}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								int i = (int)args[0];
		        				String s = (String)args[1];
		        				onStoreRecoveryTmp.onError(i,s);
		        			}else{
		        				return method.invoke(obj, args);
		        			}
		        			return null;
		        		}
		            });
			
			// Needs a public store method storeNewRecovery(Activity, JSONObject, callback
			// interface). Its warning text names storeRecovery.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("storeNewRecovery", Activity.class, JSONObject.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, jo, clazzInstance);
		}catch (Exception e){
			SLog.w(TAG, "No method storeRecovery found. If your store do not need to do recovery, ignore it.\n"+e.toString(), e);
		}
	}

	public interface OnStoreRecovery {
		
		/** 
		 * Called when the store recovery has finished.
		 * @param orderInfo
		 */
		void onFinish(JSONObject orderInfo);
		
		/**
		 * @param errorCode
		 * @param errorMsg
		 */
		void onError(int errorCode, String errorMsg);
	}

	//===================================Single Param storeRePay============================
	/**
	 *
	 * @param activity
	 * @param skuList includes all skus, will be auto judged.
	 * @param onStoreRepay
	 */
	public void storeRePay(final Activity activity, List<String> skuList,  final OnStoreRepay onStoreRepay)
	{
		try {
			// The suffixes RepayCallback, RepayCallbackSuccess and RepayCallbackError select the
			// store's repay callback.
			final String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RepayCallback");
			SLog.d(TAG, callbackClassName);
			final String callbackSuccessMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RepayCallbackSuccess");
			final String callbackErrorMethodName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"RepayCallbackError");

			ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
			Class interfazz = loader.loadClass(callbackClassName);
			final OnStoreRepay onStoreRePayTmp = onStoreRepay;
			Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
					new InvocationHandler(){
						@Override
						public Object invoke(Object obj, Method method, Object[] args)
								throws Throwable {
							// Success passes a JSONObject to onSuccess. An error passes its int
							// code and message to onError unchanged, without the remapping done in
							// purchase.
							if(method.getName().equals(callbackSuccessMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackSuccessMethodName);
								JSONObject results = (JSONObject)args[0];
								onStoreRePayTmp.onSuccess(results);
							}else if(method.getName().equals(callbackErrorMethodName)){
								SLog.d(TAG, callbackClassName+"."+callbackErrorMethodName);
								int i = (int)args[0];
								String s = (String)args[1];
								onStoreRePayTmp.onError(i,s);
							}else{
								return method.invoke(obj, args);
							}
							return null;
						}
					});

			// The store method name is "storeRepay" with a lower-case p, unlike this wrapper's
			// name, so the store class must use that spelling.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("storeRepay", Activity.class, List.class, interfazz);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, skuList, clazzInstance);
		}catch (Exception e){
			SLog.w(TAG, "No method storeRepay found. If your store do not need to do recovery, ignore it.\n"+e.toString(), e);
		}
	}
	
 	public interface OnStoreRepay {
		void onSuccess(JSONObject resultJson);
		void onError(int errorCode, String errorMsg);
	}

	//===================================Single Param LOGOUT============================

	/** 
	 * 调用商店的logout
	 */
	public void logout(final Activity activity) {
		try {
			SLog.i(TAG,"StoreProvider  logout");
			// No callback is passed with this call. The only logout notification path in this
			// class is the proxy set up by setOnLogoutListener.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("logout", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.e(TAG, "No method logout found.\n"+e.toString(), e);
		}
	}
	
	/**
	 * Notified when the store reports a logout.
	 */
	public interface OnLogoutListener {
		public void onLogout(String result);
	}

	public void setOnLogoutListener(final Activity activity, OnLogoutListener onLogoutListener) {
		try {
			 SLog.i(TAG,"StoreProvider  setOnLogoutListener");
			 // Assigned before any lookup, so the listener is kept even if the store has no
			 // setOnLogoutListener method.
			 mOnLogoutListener = onLogoutListener;
			 // The keys are the api provider plus "OnLogoutListener" for the interface name, and
			 // the api provider plus "onLogout" for the callback method name.
			 String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"OnLogoutListener");
			 String callbackClassLogoutName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"onLogout");
			 SLog.i(TAG, "callbackClassName        :" + callbackClassName);
			 SLog.i(TAG, "callbackClassLogoutName  :" + callbackClassLogoutName);

			 ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
             // Class.forName loads through this class's own loader, while the proxy below is
             // defined in the cached activity loader.
             Class interfazz = Class.forName(callbackClassName);
			  
			 final String callbackClassNameTmp = callbackClassName;
			 final String callbackClassLogoutNameTmp = callbackClassLogoutName;
			 Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		                @Override
		                public Object invoke(Object obj, Method method, Object[] args)
		                		throws Throwable {
							SLog.i(TAG, callbackClassNameTmp + "." + method.getName());
							SLog.i(TAG, "methodName:" + method.getName());

		    				// Only a String first argument is passed on; a missing or non-String
		    				// argument becomes null.
		    				if(method.getName().equals(callbackClassLogoutNameTmp)){
								String arg2 = null;
		    					if(args != null && args.length >0){
			    					if(args[0] instanceof String){
			    						arg2 = (String) args[0];
			    					}
		    					}
		    					SLog.i(TAG, callbackClassLogoutNameTmp + ": " + arg2);
		    					// Read at callback time. With no listener set, the notification is
		    					// only logged.
		    					if(mOnLogoutListener != null){
		    						mOnLogoutListener.onLogout(arg2);
		    					}
		    				}else{
		    					SLog.i(TAG, "methodName is error!");
		    					return method.invoke(obj, args);
		    				}
		    				return null;
		            }});
			 Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("setOnLogoutListener", Activity.class,interfazz);
			 method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity,clazzInstance);
		}catch (Exception e){
			SLog.w(TAG, "No method setOnLogoutListener found.\n"+e.toString(), e);
		}
	}

	//===================================Single Param StoreTack============================
	/**
	 * SDK 调用商店的 tracking
	 */
	public void storeTrack(final Activity activity, String extra) {
		try {
			// extra is passed to the store as a String unchanged, and a failure is only a warning.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("storeTrack", Activity.class, String.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity,extra);
		}catch (Exception e){
			SLog.w(TAG, "No method storeTrack found. If your store do not need resending tracking, ignore it.\n"+e.toString(), e);
		}
	}
	
	public void setExtra(final Activity activity, String event, String extraData) {
		try {
			// event and extraData are forwarded as two Strings, in that order.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("setExtra", Activity.class, String.class, String.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity ,event ,extraData);
		} catch (Exception e) {
			SLog.w(TAG, "No method setExtra found.\n" + e.toString(), e);
		}
	}

	//===================================Single Param QUIT============================
	
	/** 
	 *  退出游戏的动作
	 */
	public void quit(final Activity activity, OnQuitListener onQuitListener) {
		try {
			 SLog.i(TAG,"StoreProvider  quit");
			 // The interface-name key is the api provider followed by the full name of a callback
			 // interface. The method-name key is the api provider plus "onQuitComplete".
			 String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"com.sydelix.lcm.store.dena.OnQuitListener");
			 String callbackClassQuitName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"onQuitComplete");
			 SLog.i(TAG, "callbackClassName        :" + callbackClassName);
			 SLog.i(TAG, "callbackClassQuitName  :" + callbackClassQuitName);

			 ClassLoader loader = getCustomClassLoader(activity, (String)mStoreInfoMap.get(KEY_API_PROVIDER));
             // Loaded with Class.forName, as in setOnLogoutListener.
             Class interfazz = Class.forName(callbackClassName);

			 final String callbackClassNameTmp = callbackClassName;
			 final String callbackClassQuitNameTmp = callbackClassQuitName;
			 final OnQuitListener onQuitListenerTmp = onQuitListener;
			 Object clazzInstance = Proxy.newProxyInstance(
					loader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		                @Override
		                public Object invoke(Object obj, Method method, Object[] args)
		                		throws Throwable {
							SLog.i(TAG, callbackClassNameTmp + "." + method.getName());
							SLog.i(TAG, "methodName:" + method.getName());

		    				if(method.getName().equals(callbackClassQuitNameTmp)){
		    					String arg = null;
		    					if(args != null && args.length >0){
			    					if(args[0] instanceof String){
			    						arg = (String) args[0];
			    					}
		    					}
		    					SLog.i(TAG, callbackClassQuitNameTmp + ": " + arg);
		    					// onQuitComplete receives the first argument when it is a String,
		    					// otherwise null.
		    					onQuitListenerTmp.onQuitComplete(arg);
		    				}else{
		    					SLog.i(TAG, "methodName is error!");
		    					return method.invoke(obj, args);
		    				}
		    				return null;
		            }});
			 Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("quit", Activity.class,interfazz);
			 method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity,clazzInstance);
		}catch (Exception e){
			SLog.e(TAG, "No method quit found.\n"+e.toString(), e);
            // Unlike the other forwards, a failure still completes the quit flow by calling
            // onQuitComplete with null, so a store without quit support does not leave the caller
            // waiting.
            onQuitListener.onQuitComplete(null);
		}
	}
	
	/** 
	 *  退出游戏的动作
	 */
	public interface OnQuitListener {
		void onQuitComplete(String result);
	}
	
	//===================================Single Param RealName============================
	
	/** 
	 * 调用sdk接口,检查当前登录账号的SDK是否需要做实名认证
	 */
	public boolean isUserNeedRealNameRegister(final Activity activity) {
		SLog.i(TAG, "isUserNeedRealNameRegister");
		// The answer is false whenever the store method is missing, throws, or returns null or
		// something that is not a Boolean, because each of those raises an exception caught below.
		boolean ret = false;
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("isUserNeedRealNameRegister", Activity.class);
			Object retObj = method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
			ret = (Boolean)retObj;
		}catch (Exception e){
			SLog.w(TAG, "No method isUserNeedRealNameRegister found.\n"+e.toString(), e);
		}
		return ret;
	}
	
	/** 
	 * Callback of the SDK's real-name authentication.
	 */
	public interface OnRealNameListener {
		void onComplete(String loginMethod, int ageFlag, String region);
	}

	public void doRealNameAuth(final Activity activity, OnRealNameListener callback) {
		SLog.i(TAG, "doRealNameAuth");
		try {
    		// The keys are the api provider plus "OnRealNameListener" and the api provider plus
    		// "onComplete".
    		String callbackClassName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"OnRealNameListener");
    		String callbackClassCompleteName = getStoreClassMap().get(mStoreInfoMap.get(KEY_API_PROVIDER)+"onComplete");
    		SLog.i(TAG, "callbackClassName        :" + callbackClassName);
			SLog.i(TAG, "callbackClassQuitName  :" + callbackClassCompleteName);

            Class interfazz = Class.forName(callbackClassName);
            
            final String callbackClassNameTmp = callbackClassName;
			final String callbackClassCompleteNameTmp = callbackClassCompleteName;
			final OnRealNameListener callbackTmp = callback;
			// Uses the mLoader field directly rather than getCustomClassLoader, so it depends on
			// getInstance having set the loader earlier.
			Object clazzInstance = Proxy.newProxyInstance(
					mLoader,  new Class[]{interfazz}, // getting the interfaces
		            new InvocationHandler(){
		                @Override
		                public Object invoke(Object obj, Method method, Object[] args)
		                		throws Throwable {
							SLog.i(TAG, callbackClassNameTmp + "." + method.getName());
							SLog.i(TAG, "methodName:" + method.getName());

		    				if(method.getName().equals(callbackClassCompleteNameTmp)){
		    					// Defaults are a null login method, an age flag of 0 and an empty
		    					// region; each default is kept when the store's argument has
		    					// another type.
		    					String loginMethod = null;
		    					int ageFlag = 0;
		    					String region = "";
		    					
		    					if(args != null && args.length >0){
			    					if(args[0] instanceof String){
			    						loginMethod = (String) args[0];
			    					}
			    					if(args[1] instanceof Integer){
			    						// An Integer second argument is unboxed into ageFlag.
			    						ageFlag = (Integer)args[1];
			    					}
			    					if(args[2] instanceof String){
			    						region = (String)args[2];
			    					}
		    					}


								// A null callback is logged instead of called, so the store's call
								// still returns normally.
								if(callbackTmp != null){
									callbackTmp.onComplete(loginMethod, ageFlag, region);
                                }else {
									SLog.e(TAG, "OnRealNameListener callback is null.");
								}
		    				}else{
		    					SLog.i(TAG, "methodName is error!");
		    					return method.invoke(obj, args);
		    				}
		    				return null;
		            }});
			 Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("doRealNameAuth", Activity.class,interfazz);
			 method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity,clazzInstance);
		}catch (Exception e){
			SLog.w(TAG, "No method doRealNameAuth found.\n"+e.toString(), e);
		}
	}
	
	 /**
     * for menubar
     */
	public void showMenubar(final Activity activity) {
		try {
			// Looks for showMenubar(Activity) only; the position overload below looks up a
			// separate store method.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("showMenubar", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.w(TAG, "No method showMenubar found.\n"+e.toString(), e);
		}
	}
	
	public void showMenubar(final Activity activity, int position) {
		try {
			// The position is autoboxed and matched against an Integer parameter, so a store
			// method declared with int is not found.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("showMenubar", Activity.class,Integer.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, position);
		}catch (Exception e){
			SLog.w(TAG, "No method showMenubar found.\n"+e.toString(), e);
		}
	}

	/**
     * for menubar
     */
	public void hideMenubar(final Activity activity) {
		try {
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("hideMenubar", Activity.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity);
		}catch (Exception e){
			SLog.w(TAG, "No method hideMenubar found.\n"+e.toString(), e);
		}
	}
	
	/**
	 * For other functions
	 */
	public void additionalFunction(Activity activity, int additional) {
		try {
			// Matched against (Activity, Integer), as with showMenubar's position overload. A
			// failure is logged as an error rather than a warning.
			Method method = insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).clazz.getMethod("additionalFunction", Activity.class, Integer.class);
			method.invoke(insMap.get(mStoreInfoMap.get(KEY_API_PROVIDER)).instance, activity, additional);
		}catch (Exception e){
			SLog.e(TAG, "No method additionalFunction found.'n",e);
		}
	}
}
