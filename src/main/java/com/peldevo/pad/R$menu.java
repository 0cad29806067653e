/*
 * Maps the app's five menu resources to int IDs, using type byte 0x0c and entries 0 through 4.
 */
package com.peldevo.pad;

public final class R$menu {
    public static final int menu_detail=0x7f0c0000;
    public static final int menu_detail_mx2=0x7f0c0001;
    public static final int menu_home_grid=0x7f0c0002;
    public static final int menu_home_list=0x7f0c0003;
    public static final int menu_subscription_center=0x7f0c0004;
}
