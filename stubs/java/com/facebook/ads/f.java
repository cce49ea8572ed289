// Stand-in for the Facebook Audience Network SDK: AdSize (c = BANNER_HEIGHT_50, e = RECTANGLE_HEIGHT_250).
package com.facebook.ads;

public class f {
    public static final f c = new f(-1, 50);
    public static final f e = new f(-1, 250);

    private final int width;
    private final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
