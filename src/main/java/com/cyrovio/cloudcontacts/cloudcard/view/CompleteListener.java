package com.cyrovio.cloudcontacts.cloudcard.view;

/**
 * view操作结束调用
 */
public interface CompleteListener {

    /**
     * view操作结束调用
     */
    void onComplete();

}
