/*
 * Empty beforeTextChanged and onTextChanged bodies, leaving subclasses to implement only
 * afterTextChanged.
 */
package com.obnoto.logindemo.utils;

import android.text.TextWatcher;

/**
 * @描述 只需实现afterTextChanged的TextWatcher
 */
public abstract class TextInputWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
