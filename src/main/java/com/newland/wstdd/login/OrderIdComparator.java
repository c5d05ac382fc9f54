/*
 * Orders RootPage objects ascending by getOrderId using its compareTo; any other element type
 * throws ClassCastException.
 */
package com.newland.wstdd.login;

import com.newland.wstdd.entity.RootPage;

import java.util.Comparator;

/**
 * 按订单id升序排序
 */
class OrderIdComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return ((RootPage)o).getOrderId().compareTo(((RootPage)t1).getOrderId());
    }
}
