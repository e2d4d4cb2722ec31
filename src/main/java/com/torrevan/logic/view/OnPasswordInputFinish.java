/*
 * None of the three calls carries data; inputFinish passes no digits.
 */
package com.torrevan.logic.view;

/**
 * PassView's listener: its input keyboard shows and hides, and all digits are entered.
 */
public interface OnPasswordInputFinish {

    void onShow();

    void onHide();

    void inputFinish();
}
