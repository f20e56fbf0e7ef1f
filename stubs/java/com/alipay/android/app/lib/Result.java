/*
 * Stand-in for the result parser of Alipay's old app-pay sample (com.alipay.android.app.lib.Result),
 * which no served package has. It reads the string PayTask.pay returns,
 * resultStatus={...};memo={...};result={...}: resultStatus and memo as given; isSuccess when the
 * result holds success="true"; isSignOk when the result carries a sign and a sign_type (the
 * signature itself can't be checked here: there is no Alipay public key).
 */
package com.alipay.android.app.lib;

public class Result {
    private final String raw;

    public String resultStatus = "";
    public String memo = "";
    public String result = "";
    public boolean isSignOk;
    public boolean isSuccess;

    public Result(String raw) {
        this.raw = raw == null ? "" : raw;
    }

    public void parseResult() {
        for (String part : raw.split(";")) {
            int brace = part.indexOf("={");
            if (brace < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, brace).trim();
            String value = part.substring(brace + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("memo")) {
                memo = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
        isSuccess = result.contains("success=\"true\"");
        isSignOk = result.contains("sign=\"") && result.contains("sign_type=\"");
    }
}
