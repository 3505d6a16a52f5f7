/*
 * Holds three integer view identifiers as public static final constants.
 */
package app.views;

public final class ViewResourceIds {
    public final static int viewIdFirst = 2131296368;
    public final static int viewIdSecond = 2131296514;
    public final static int viewIdThird = 2131296557;
}
