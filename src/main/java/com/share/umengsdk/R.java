package com.share.umengsdk;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131755395;
        public static final int umeng_socialize_popup_dialog = 2131755546;

        private style() {
        }
    }

    public static final class string {
        public static final int umeng_example_home_btn_plus = 2131690049;
        public static final int umeng_socialize_cancel_btn_str = 2131690050;
        public static final int umeng_socialize_content_hint = 2131690051;
        public static final int umeng_socialize_female = 2131690052;
        public static final int umeng_socialize_mail = 2131690053;
        public static final int umeng_socialize_male = 2131690054;
        public static final int umeng_socialize_send_btn_str = 2131690055;
        public static final int umeng_socialize_share = 2131690056;
        public static final int umeng_socialize_sharetodouban = 2131690057;
        public static final int umeng_socialize_sharetolinkin = 2131690058;
        public static final int umeng_socialize_sharetorenren = 2131690059;
        public static final int umeng_socialize_sharetosina = 2131690060;
        public static final int umeng_socialize_sharetotencent = 2131690061;
        public static final int umeng_socialize_sharetotwitter = 2131690062;
        public static final int umeng_socialize_sina = 2131690063;
        public static final int umeng_socialize_sms = 2131690064;
        public static final int umeng_socialize_text_add_custom_platform = 2131690065;
        public static final int umeng_socialize_text_alipay_key = 2131690066;
        public static final int umeng_socialize_text_dingding_key = 2131690067;
        public static final int umeng_socialize_text_douban_key = 2131690068;
        public static final int umeng_socialize_text_dropbox_key = 2131690069;
        public static final int umeng_socialize_text_evernote_key = 2131690070;
        public static final int umeng_socialize_text_facebook_key = 2131690071;
        public static final int umeng_socialize_text_facebookmessager_key = 2131690072;
        public static final int umeng_socialize_text_flickr_key = 2131690073;
        public static final int umeng_socialize_text_foursquare_key = 2131690074;
        public static final int umeng_socialize_text_googleplus_key = 2131690075;
        public static final int umeng_socialize_text_instagram_key = 2131690076;
        public static final int umeng_socialize_text_kakao_key = 2131690077;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131690078;
        public static final int umeng_socialize_text_line_key = 2131690079;
        public static final int umeng_socialize_text_linkedin_key = 2131690080;
        public static final int umeng_socialize_text_more_key = 2131690081;
        public static final int umeng_socialize_text_pinterest_key = 2131690082;
        public static final int umeng_socialize_text_pocket_key = 2131690083;
        public static final int umeng_socialize_text_qq_key = 2131690084;
        public static final int umeng_socialize_text_qq_zone_key = 2131690085;
        public static final int umeng_socialize_text_renren_key = 2131690086;
        public static final int umeng_socialize_text_sina_key = 2131690087;
        public static final int umeng_socialize_text_tencent_key = 2131690088;
        public static final int umeng_socialize_text_tumblr_key = 2131690089;
        public static final int umeng_socialize_text_twitter_key = 2131690090;
        public static final int umeng_socialize_text_vkontakte_key = 2131690091;
        public static final int umeng_socialize_text_waitting_share = 2131690092;
        public static final int umeng_socialize_text_weixin_circle_key = 2131690093;
        public static final int umeng_socialize_text_weixin_fav_key = 2131690094;
        public static final int umeng_socialize_text_weixin_key = 2131690095;
        public static final int umeng_socialize_text_wenxin_fav = 2131690096;
        public static final int umeng_socialize_text_whatsapp_key = 2131690097;
        public static final int umeng_socialize_text_ydnote_key = 2131690098;
        public static final int umeng_socialize_text_yixin_key = 2131690099;
        public static final int umeng_socialize_text_yixincircle_key = 2131690100;

        private string() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131427626;
        public static final int umeng_socialize_oauth_dialog = 2131427629;
        public static final int umeng_socialize_share = 2131427630;

        private layout() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131231331;
        public static final int root = 2131231363;
        public static final int socialize_image_view = 2131231407;
        public static final int socialize_text_view = 2131231408;
        public static final int umeng_back = 2131231807;
        public static final int umeng_del = 2131231808;
        public static final int umeng_image_edge = 2131231809;
        public static final int umeng_share_btn = 2131231810;
        public static final int umeng_share_icon = 2131231811;
        public static final int umeng_socialize_follow = 2131231812;
        public static final int umeng_socialize_follow_check = 2131231813;
        public static final int umeng_socialize_share_bottom_area = 2131231814;
        public static final int umeng_socialize_share_edittext = 2131231815;
        public static final int umeng_socialize_share_titlebar = 2131231816;
        public static final int umeng_socialize_share_word_num = 2131231817;
        public static final int umeng_socialize_titlebar = 2131231818;
        public static final int umeng_title = 2131231819;
        public static final int umeng_web_title = 2131231820;
        public static final int webView = 2131231895;

        private id() {
        }
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131165961;
        public static final int umeng_socialize_btn_bg = 2131165962;
        public static final int umeng_socialize_copy = 2131165963;
        public static final int umeng_socialize_copyurl = 2131165964;
        public static final int umeng_socialize_delete = 2131165965;
        public static final int umeng_socialize_edit_bg = 2131165966;
        public static final int umeng_socialize_fav = 2131165967;
        public static final int umeng_socialize_file_copy = 2131165968;
        public static final int umeng_socialize_menu_default = 2131165969;
        public static final int umeng_socialize_more = 2131165970;
        public static final int umeng_socialize_qq = 2131165971;
        public static final int umeng_socialize_qzone = 2131165972;
        public static final int umeng_socialize_share_music = 2131165973;
        public static final int umeng_socialize_share_video = 2131165974;
        public static final int umeng_socialize_share_web = 2131165975;
        public static final int umeng_socialize_sina = 2131165976;
        public static final int umeng_socialize_wechat = 2131165977;
        public static final int umeng_socialize_wxcircle = 2131165978;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int alphabet_size = 2131099725;
        public static final int umeng_socialize_pad_window_height = 2131099894;
        public static final int umeng_socialize_pad_window_width = 2131099895;

        private dimen() {
        }
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 2131034323;
        public static final int umeng_socialize_comments_bg = 2131034324;
        public static final int umeng_socialize_divider = 2131034325;
        public static final int umeng_socialize_edit_bg = 2131034326;
        public static final int umeng_socialize_grid_divider_line = 2131034327;
        public static final int umeng_socialize_list_item_bgcolor = 2131034328;
        public static final int umeng_socialize_list_item_textcolor = 2131034329;
        public static final int umeng_socialize_shareactivity = 2131034330;
        public static final int umeng_socialize_shareactivitydefault = 2131034331;
        public static final int umeng_socialize_text_friends_list = 2131034332;
        public static final int umeng_socialize_text_share_content = 2131034333;
        public static final int umeng_socialize_text_time = 2131034334;
        public static final int umeng_socialize_text_title = 2131034335;
        public static final int umeng_socialize_text_ucenter = 2131034336;
        public static final int umeng_socialize_ucenter_bg = 2131034337;
        public static final int umeng_socialize_web_bg = 2131034338;

        private color() {
        }
    }
}
