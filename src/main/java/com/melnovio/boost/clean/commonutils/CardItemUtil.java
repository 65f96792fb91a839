/*
 * Holds a single static method that takes no arguments and does nothing.
 */
package com.melnovio.boost.clean.commonutils;

public class CardItemUtil {

    public static void getItemView() {
    }
}
