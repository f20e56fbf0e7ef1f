package com.sydelix.lcm.socialprovider.cellphone;

public class CellphoneSocialProvider {

    /**
     * Same numbering as the WeChat provider's error codes.
     */
    public static class ErrorCode {
        public static int PARAM_ERROR = 701;
    }
}
