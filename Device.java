package org.torvitia.generic;
// SCRATCH ONLY
public class Device {
    public static boolean isAgapaoOneTablet() { return false; }
    public static boolean isAgapaoTwoTablet() { return false; }
    public static boolean isHeroGeneric() { return false; }
    public static boolean isAgapaoGeneric() { return false; }
}
