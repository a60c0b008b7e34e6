package com.melravia.insurantmanager.entity.login;

/**
 * Server reply that carries only its success flag.
 */
public class Password_result {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
