/*
 * Groups four integer resource identifiers as public constants that are read without creating an
 * instance.
 */
package app.ids;

public final class AppResourceIds {
    public final static int resourceIdFirst = 2131820548;
    public final static int resourceIdSecond = 2131820824;
    public final static int resourceIdThird = 2131820836;
    public final static int resourceIdFourth = 2131820837;
}
