// Stand-in for the Facebook Audience Network SDK: AdError. NO_FILL is what every load here reports.
package com.facebook.ads;

public class c_2 {
    public static final c_2 NO_FILL = new c_2(1001, "No Fill");

    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
