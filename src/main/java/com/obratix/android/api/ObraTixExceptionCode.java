/*
 * Carries a numeric API result code as an exception and turns codes into readable messages. A
 * static table, filled once when the class loads, maps known codes to text. The int overload of
 * getErrorMessage reads that table and otherwise falls back to the shared last message. The
 * instance overload reads the table and otherwise falls back to the code plus the exception's own
 * message. Constructors that take a code and a message also write that message into static state,
 * so the int fallback depends on which such exception was built last anywhere in the process.
 */
package com.obratix.android.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Codes are plain ints with no enum, so one value can have several names: E_FAIL and
 * E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED are both -1 and share one table entry.
 */
public class ObraTixExceptionCode extends Exception {

    public static final int S_OK = 0;
    public static final int E_FAIL = -1;
    public static final int E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED = -1;//AppKey不存在或者已封禁
    public static final int E_ACCESS_KEY_INVALID = -2;
    public static final int E_API_SIGN_INVALID = -3;
    public static final int E_ORDER_SIGN_INVALID = -5;//订单参数异常

    public static final int E_IN_MAINTENANCE = -444;  //服务端维护中
    /**
     * Unlike the final constants, this and the other non-final code fields can be reassigned at
     * run time, but the table keeps the values they held when the static block ran.
     */
    public static int E_GAME_WILL_OFFLINE = -14;//游戏预下线

    public static final int E_ACCOUNT_IS_NOT_LOGIN = -101;
    public static final int E_ACCOUNT_IS_BANNDED = -102;//封禁账号
    public static final int E_CREDITS_IS_NOT_ENOUGH = -103;//积分不足
    public static final int E_COINS_IS_NOT_ENOUGH = -104;//硬币不足(网站功能)
    public static final int E_CAPTCHA_IS_NOT_MATCH = -105;

    public static final int E_LOTTERY_IS_NOT_STARTED = -201;
    public static final int E_LOTTERY_IS_END = -202;
    public static final int E_CARD_IS_GIVEN_AWAY = -203;

    public static final int E_REQUEST_ERROR = -400;
    public static final int E_ACCESS_DENIED = -403;//未登录,或用户权限不足
    public static final int E_DOCUMENT_IS_NOT_EXISTS = -404;
    public static final int E_SERVER_INTERNAL_ERROR = -500;
    public static final int E_SYSTEM_ERROR = -501;
    public static final int E_SERVER_API_ERROR = -502;
    public static final int E_SERVER_REQUESET_FREQUENT = -503;
    public static final int E_EMAIL_FORMAT_ERROR = -621;//邮箱格式不合法
    public static final int E_ACTIVE_COUNT_TRIGGLE_LIMITS = -624;

    public static final int E_INDEX_IS_NOT_EXISTS_ON_DB = -1001;
    public static final int E_INDEX_IS_EXISTS = -1002;
    public static final int E_FILENAME_IS_NOT_EXISTS = -1003;
    public static final int E_MD5_ERROR = -1004;
    public static final int E_FILESIZE_RROR = -1005;
    public static final int E_FONTSIZE_INVALID = -1006;
    public static final int E_MODE_INVALID = -1007;
    public static final int E_CONTENT_HAVE_CONTAIN_UNALLOW_KEYWORDS = -1008;
    public static final int E_YOU_HAVE_BEEN_BANNED = -1009;
    public static final int E_CONTENT_IS_TOO_LONG = -1010;
    public static final int E_PLAYTIME_ERROR = -1011;
    public static final int E_JSON_RESOLVE_ERROR = -10001;
    public static final int E_RESPONSE_EMPTY = -10002;


    public static final int E_GAME_NOT_ACTIVEABLE = 500001;
    public static final int E_PASSWORD_ERROR = 500002;
    public static final int E_PASSWORD_RETRIED_TOO_MANY_TIMES = 500004;//密码错误次数过多
    public static final int E_USER_IS_NOT_EXISTS = 500003;
    public static final int E_PASSWORD_TOO_SHORT = 500006;//用户名或密码长度不对
    public static final int E_USERNAME_FORMAT_ERROR = 500007;//用户名不合法
    public static final int E_PASSWORD_IS_LEAKED = -628;//被泄露过的密码
    public static final int E_TOURIST_RECHARGE_CLOSED = -15;//游客不能充值


    public static final int E_USERNAME_EXISTS = 500008;//用户名已存在
    public static final int E_EMAIL_EXISTS = 500009;
    public static final int E_USERNAME_TOO_LONG = 500005;
    public static final int E_INVALD_ACTIVATION = 500010;
    public static final int E_USED_ACTIVATION = 500011;
    public static final int E_ACTIVATION_UNNECESSARY = 500012;
    public static final int E_FAIL_ACTIVATION = 500013;
    public static final int E_NOT_MATCHED_ACTIVATION = 500014;
    public static final int E_SEND_CAPATCHA_ERROR = 500017;//验证码发送失败
    public static final int E_ADD_PAY_ORDER_ERROR = 500018;
    public static final int E_USER_NOT_EXIST = 500019;
    public static int E_CAPTURE_MAX = 500025;//今日验证码发送次数已达上限
    public static final int E_SERVER_CONFIG_ERROR = 600000;



    /**
     * These are boxed Integers but still match int lookups, because Integer keys in a HashMap
     * compare by value.
     */
    public static Integer E_NICKNAME_OR_PWD_TOO_SHORT = 500020;//昵称或者密码过短
    public static Integer E_NICKNAME_TOO_LONG = 500021; //昵称过长
    public static Integer E_NICKNAME_EXIST = 500022; //昵称已存在
    public static Integer E_PWD_ERROR = 500023; //重置密码与原密码相同
    public static int E_CODE_PWD_TIMEOUT = -662;


    public static final int E_TEL_INVALID = 500015;//手机号不合法
    public static final int E_TEL_EXIST = 500016;//手机号已存在

    private static final long serialVersionUID = 6062542950042876578L;
    /**
     * Raw type, so the map is unchecked: keys are autoboxed Integers, and every read casts the
     * value back to String.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map CODE_MAP = new HashMap();
    // Message of the most recently constructed exception that carried one
    private static String lastErrorMessage;
    /**
     * Only the three- and four-argument constructors set newConfig and backUpUrl; every other
     * constructor leaves them null.
     */
    public JSONObject newConfig;
    public String backUpUrl;
    /**
     * The default of -1 is also a key in CODE_MAP, which is why mCodeDefaulted is tracked
     * separately.
     */
    public int mCode = E_FAIL;
    // True when no code was supplied, so mCode only holds the default
    private boolean mCodeDefaulted;
    public static int E_JSON_PARES_ERROR = -100099;
    public static int E_CODE_FUSE = 60005;
    public static int E_CODE_LIMIT_FLOW = 60006;
    public static int E_CODE_BILI_ERROR = 900001;
    public static int E_CODE_PW_NOT_SAFE = 500024;
    public static int E_CODE_REGISTER_TOO_MUCH= -707;
    public static int E_TOURIST_REGISTER_CLOSED = -900;
    public static int E_SERVER_ERROR = 900000;

    static {
        CODE_MAP.put(-1, "AppKey不存在或者已封禁");
        CODE_MAP.put(-2, "无效的登录Token(登录已过期");
        CODE_MAP.put(-3, "无效的API签名(程序错误)");
        CODE_MAP.put(-101, "未登录");
        CODE_MAP.put(-102, "帐号已封禁");
        CODE_MAP.put(-103, "积分不足(网站功能)");
        CODE_MAP.put(-104, "硬币不足(网站功能)");
        CODE_MAP.put(-105, "与验证码不匹配");
        CODE_MAP.put(-201, "抽奖还未开始(网站功能)");
        CODE_MAP.put(-202, "抽奖已结束(网站功能)");
        CODE_MAP.put(-203, "(网站功能)");
        CODE_MAP.put(-400, "请求错误(参数不合法,请求方式不正确)");
        CODE_MAP.put(-403, "拒绝访问(未登录,或用户权限不足)");
        CODE_MAP.put(-404, "请求的内容不存在(网站功能)");
        CODE_MAP.put(-444, "服务端维护中");
        CODE_MAP.put(-500, "服务器内部错误");
        CODE_MAP.put(-501, "服务器数据库错误");
        CODE_MAP.put(-502, "服务器内部API请求错误");
        CODE_MAP.put(-503, "服务器调用速度过快");
        CODE_MAP.put(500006, "用户名或密码长度不对");
        CODE_MAP.put(500007, "用户名不合法");
        CODE_MAP.put(500005, "用户名过长");
        CODE_MAP.put(500008, "用户名已存在");
        CODE_MAP.put(-621, "邮箱格式不合法");
        CODE_MAP.put(500009, "邮箱已注册");
        CODE_MAP.put(500001, "游戏还未激活(网站功能)");
        CODE_MAP.put(-624, "激活次数超过限制(网站功能)");
        CODE_MAP.put(500004, "密码错误次数过多");
        CODE_MAP.put(500003, "不存在此用户");
        CODE_MAP.put(500002, "密码错误");
        CODE_MAP.put(-628, "被泄露过的密码");
        CODE_MAP.put(500010, "无效的激活码");
        CODE_MAP.put(500011, "激活码已被使用");
        CODE_MAP.put(500012, "该游戏不需要激活");
        CODE_MAP.put(500013, "激活失败，激活码可能已被使用");
        CODE_MAP.put(500014, "无效的激活码");
        CODE_MAP.put(500015, "手机号不合法");
        CODE_MAP.put(500016, "手机号已存在");
        CODE_MAP.put(500017, "验证码发送失败");
        CODE_MAP.put(500018, "添加订单失败");
        CODE_MAP.put(500019, "用户名不存在");
        CODE_MAP.put(E_NICKNAME_OR_PWD_TOO_SHORT ,"昵称或者密码过短");
        CODE_MAP.put(E_NICKNAME_TOO_LONG ,"昵称过长");
        CODE_MAP.put(E_NICKNAME_EXIST ,"昵称已存在");
        CODE_MAP.put(E_PWD_ERROR ,"重置密码与原密码相同");
        CODE_MAP.put(-1001, "(内部错误), code:-1001");
        CODE_MAP.put(-1002, " (内部错误), code:-1002");
        CODE_MAP.put(-1003, "(内部错误), code:-1003");
        CODE_MAP.put(-1004, "(内部错误), code:-1004");
        CODE_MAP.put(-1005, "(内部错误), code:-1005");
        CODE_MAP.put(-1006, "(内部错误), code:-1006");
        CODE_MAP.put(-1007, "(内部错误), code:-1007");
        CODE_MAP.put(-1008, "(内部错误), code:-1008");
        CODE_MAP.put(-1009, "(内部错误), code:-1009");
        CODE_MAP.put(-1010, "(内部错误), code:-1010");
        CODE_MAP.put(-1011, "(内部错误), code:-1011");
        CODE_MAP.put(-10002, "请检查网络,-10002");
        CODE_MAP.put(-10001, "请检查网络,-10001");
        // The text is built by concatenation, so for -662 it ends with -662, and reassigning the
        // field later changes neither the key nor the text.
        CODE_MAP.put(E_CODE_PWD_TIMEOUT, "请检查网络,"+E_CODE_PWD_TIMEOUT);
        CODE_MAP.put(-15, "游客不能充值");
        CODE_MAP.put(-5, "订单参数异常");
        CODE_MAP.put(E_CODE_BILI_ERROR, "服务器连接错误");
        CODE_MAP.put(E_CODE_FUSE, "服务器繁忙，请稍后尝试（60005）");
        CODE_MAP.put(E_CODE_LIMIT_FLOW, "服务器繁忙，请稍后尝试（60006）");
        CODE_MAP.put(E_CODE_PW_NOT_SAFE, "密码不安全，请提高密码强度");
        CODE_MAP.put(E_CODE_REGISTER_TOO_MUCH, "注册过频繁");
        CODE_MAP.put(E_GAME_WILL_OFFLINE, "游戏预下线，已关闭充值");
        CODE_MAP.put(E_TOURIST_REGISTER_CLOSED, "游客注册关闭");
        CODE_MAP.put(E_CAPTURE_MAX, "今日验证码发送次数已达上限");
        CODE_MAP.put(E_SERVER_ERROR, "服务器连接失败（900000）");

    }
    /**
     * Leaves the message null and does not touch the shared last message; mCodeDefaulted stays
     * false, so the instance lookup uses the table entry for paramInt.
     */
    public ObraTixExceptionCode(int paramInt) {
        this.mCode = paramInt;
    }

    /**
     * Stores paramString as the shared fallback even when it is null or empty;
     * getErrorMessage(int) skips empty values.
     */
    public ObraTixExceptionCode(int paramInt, String paramString) {
        super(paramString);
        this.mCode = paramInt;
        lastErrorMessage = paramString;
    }

    public ObraTixExceptionCode(int paramInt, String paramString, JSONObject newConfig) {
        super(paramString);
        this.mCode = paramInt;
        lastErrorMessage = paramString;
        this.newConfig=newConfig;
    }

    public ObraTixExceptionCode(int paramInt, String paramString, JSONObject newConfig, String backUpUrl) {
        super(paramString);
        this.mCode = paramInt;
        lastErrorMessage = paramString;
        this.newConfig=newConfig;
        this.backUpUrl=backUpUrl;
    }

    /**
     * No code is given, so mCode keeps -1; the flag stops the instance lookup from reporting the
     * -1 table text for an error that never had that code.
     */
    public ObraTixExceptionCode(String paramStaring) {
        super(paramStaring);
        this.mCodeDefaulted = true;
    }

    /**
     * The superclass keeps the throwable as the cause, and getMessage then returns the cause's
     * toString, so its text ends up in the fallback message.
     */
    public ObraTixExceptionCode(Throwable paramThrowable) {
        super(paramThrowable);
        this.mCodeDefaulted = true;
    }

    /**
     * Tries the table first, then the shared last message unless it is empty or exactly "invalid
     * response", and otherwise returns "unknown error". For example, 500002 gives its table text,
     * while 12345 after new ObraTixExceptionCode(1, "timeout") gives "timeout".
     */
    public static String getErrorMessage(int paramInt) {
        String str = "unknown error";
        if (CODE_MAP.containsKey(Integer.valueOf(paramInt)))
            str = (String) CODE_MAP.get(Integer.valueOf(paramInt));
        else if (!TextUtils.isEmpty(lastErrorMessage))
            if (!TextUtils.equals("invalid response", lastErrorMessage))
                str = lastErrorMessage;
        return str;
    }

    /**
     * A null argument gives a fixed text. A caller-supplied code found in the table gives that
     * entry. Anything else gives a fixed prefix, then the code, then getMessage() with no
     * separator, so new ObraTixExceptionCode(7) yields the prefix plus 7null and new
     * ObraTixExceptionCode("timeout") yields the prefix plus -1timeout. This overload never reads
     * the shared last message.
     */
    public static String getErrorMessage(ObraTixExceptionCode sdkException) {
        String str;
        if (sdkException == null) {
            str = "空异常";
        } else if (!sdkException.mCodeDefaulted && CODE_MAP.containsKey(sdkException.mCode)) {
            str = (String) CODE_MAP.get(sdkException.mCode);
        } else {
            str = "错误" + sdkException.mCode + sdkException.getMessage();
        }
        return str;
    }
}
