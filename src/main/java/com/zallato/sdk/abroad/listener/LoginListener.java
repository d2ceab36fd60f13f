/*
 * Login callback base with empty defaults; success carries the user bean and errors carry a
 * message string.
 */
package com.zallato.sdk.abroad.listener;

import com.zallato.sdk.abroad.bean.ZallaToUserBean;

public class LoginListener {

    public void onSuccess(ZallaToUserBean userBean) {
    }

    public void onFailure() {
    }

    public void onCancel() {
    }

    public void onError(String error) {
    }
}
