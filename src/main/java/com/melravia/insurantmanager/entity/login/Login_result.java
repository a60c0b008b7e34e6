/*
 * A plain bean filled from the login JSON reply. data carries the login pair only on success, so
 * callers check isSuccess before reading getData.
 */
package com.melravia.insurantmanager.entity.login;

/**
 * Reply to loginCheck.do: the success flag and, on success, the login pair.
 */
public class Login_result {

    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The login pair that later requests send as their loginId and loginKey parameters, as the
     * tests' direct posts show.
     */
    public static class Data {
        private String loginId;
        private String loginKey;

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getLoginKey() {
            return loginKey;
        }

        public void setLoginKey(String loginKey) {
            this.loginKey = loginKey;
        }
    }
}
