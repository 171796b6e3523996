/*
 * A single-method callback that is handed a SwipeMenu to configure.
 */
package com.obnoto.logindemo.widgets.xview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
