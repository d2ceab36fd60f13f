/*
 * Callback for an exit prompt, with separate paths for confirming and cancelling.
 */
package com.zallato.sdk.abroad.listener;

public interface ExitListener {

    
    public void onSureExit();

    
    public void onCancelExit();
}
