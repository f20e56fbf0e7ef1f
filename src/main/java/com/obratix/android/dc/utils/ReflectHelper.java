package com.obratix.android.dc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obratix.android.dc.domain.interfaces.NeedField;
import com.obratix.android.dc.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class ReflectHelper {
	private static ReflectHelper instance;
	private Context context;

	public static ReflectHelper getInstance() {
		if (instance == null) {
			synchronized (ReflectHelper.class) {
				if (instance == null) {
					instance = new ReflectHelper();
				}
			}
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String validateFields(Object object) {
		String message = "";
		if (object != null) {
			Field[] fields = object.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(NeedField.class)) {
					Annotation annotation = field.getAnnotation(NeedField.class);
					try {
						Method m = NeedField.class.getMethod("value");
						int need = (Integer) m.invoke(annotation);
						if (need == 1) {
							if (field.get(object) == null) {
								message = field.getName() + "字段不能为空";
								break;
							}
						} else if (need == 2) {
							if (field.get(object) == null) {
								message = field.getName() + "字段不能为空";
								break;
							} else if (TextUtils.isEmpty(field.get(object)
									.toString())) {
								message = field.getName() + "字段不能为空字符";
								break;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			throw new NullPointerException(object.getClass().getName()
					+ "没有初始化，为空");
		}
		return message;

	}

	public void copyFields(Object target, Object source) {
		if (target != null && source != null) {
			Field[] fields = source.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.isSynthetic()) {
					continue;
				}
        
				String fieldName = field.getName();
				String fieldNameUpper = fieldName.substring(0, 1).toUpperCase();
				String addMethodName = "get" + fieldNameUpper
						+ fieldName.substring(1);
				String setMethodName = "set" + fieldNameUpper
						+ fieldName.substring(1);
				try {
					Object addObj = source.getClass()
							.getMethod(addMethodName).invoke(source);
					target.getClass()
							.getMethod(setMethodName, field.getType())
							.invoke(target, addObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new NullPointerException("参数不能为空");
		}
	}

	public Object getMetaData(Context context, String name)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		return ai.metaData.get(name);
	}

  public String buildQueryParams(Object object) {
    StringBuilder sb = new StringBuilder();
    if (object != null) {
      Field[] declaredFields = object.getClass().getDeclaredFields();
      for (Field field : declaredFields) {
        field.setAccessible(true);
        if (field.isAnnotationPresent(RequestParamsField.class)) {
          Annotation annotation = field.getAnnotation(RequestParamsField.class);
          Method method = null;
          try {
            method = RequestParamsField.class.getMethod("value");
            Boolean paramsField = (Boolean) method.invoke(annotation);
            if (paramsField) {
              String fieldName = field.getName();
              String getMethodName = "get"
                  + fieldName.substring(0, 1).toUpperCase()
                  + fieldName.substring(1);
              Object value = object.getClass().getMethod(getMethodName)
                  .invoke(object);
              sb.append(fieldName).append("=")
                  .append(URLEncoder.encode(value.toString())).append("&");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      if (sb.length() > 0) {
        sb.delete(sb.length() - 1, sb.length());
      }
    } else {
      throw new NullPointerException(object.getClass().getName()
          + "没有初始化，为空");
    }
    return sb.toString();
  }

  public String readAssetLine(Context mContext, String filename) {
    String line = "";
    try {
      AssetManager assetManager = mContext.getAssets();
      InputStream instream = null;
      instream = assetManager.open(filename);
      InputStreamReader inputreader = new InputStreamReader(instream);
      BufferedReader buffreader = new BufferedReader(inputreader);
      line = buffreader.readLine();
      if (line == null) {
        line = "";
      }
      inputreader.close();
    } catch (Exception e) {}
    return line;
  }

	/**
	 * 显示Toast 信息
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            信息
	 */
	public static void showToast(Context context, String message) {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ToastRunnable(context, message));
	}
}
