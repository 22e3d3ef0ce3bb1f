/*
 * Holds the three screen-mode string codes FD, LD and SD as constants.
 */
package com.belneno.mm.player;

public class PlayerConstants {

    public static class ScreenMode {

        public final static String FD_MODE = "FD";

        public final static String LD_MODE = "LD";

        public final static String SD_MODE = "SD";

    }
}
