package com.obnoto.logindemo.widgets.xview;

/**
 * 列表项的侧滑菜单,由SwipeMenuCreator创建
 */
public class SwipeMenu {
}
