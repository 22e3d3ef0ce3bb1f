/*
 * Holds fixed public string constants: a share package name, an app key, the wx app id and secret,
 * audio and image template ids, and share and backup secrets.
 */
package com.belneno.mm.config;

public class AppConfig {


    public static final String sharePackage = "com.belneno.mm.share";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String wxAppId =     "YOUR_WX_APP_ID";
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";

    public final static String audioTemplateId = "YOUR_AUDIO_TEMPLATE_ID";

    public final static String shareSecret = "YOUR_SHARE_SECRET";

    public final static String imageTemplateId = "YOUR_IMAGE_TEMPLATE_ID";

    public final static String backupSecret = "YOUR_BACKUP_SECRET";
}
