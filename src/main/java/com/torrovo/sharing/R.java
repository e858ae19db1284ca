package com.torrovo.sharing;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130772003;
        public static final int cardCornerRadius = 2130772004;
        public static final int cardElevation = 2130772005;
        public static final int cardMaxElevation = 2130772006;
        public static final int cardPreventCornerOverlap = 2130772008;
        public static final int cardUseCompatPadding = 2130772007;
        public static final int com_facebook_auxiliary_view_position = 2130772185;
        public static final int com_facebook_confirm_logout = 2130772187;
        public static final int com_facebook_foreground_color = 2130772181;
        public static final int com_facebook_horizontal_alignment = 2130772186;
        public static final int com_facebook_is_cropped = 2130772192;
        public static final int com_facebook_login_text = 2130772188;
        public static final int com_facebook_logout_text = 2130772189;
        public static final int com_facebook_object_id = 2130772182;
        public static final int com_facebook_object_type = 2130772183;
        public static final int com_facebook_preset_size = 2130772191;
        public static final int com_facebook_style = 2130772184;
        public static final int com_facebook_tooltip_mode = 2130772190;
        public static final int contentPadding = 2130772009;
        public static final int contentPaddingBottom = 2130772013;
        public static final int contentPaddingLeft = 2130772010;
        public static final int contentPaddingRight = 2130772011;
        public static final int contentPaddingTop = 2130772012;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131623969;
        public static final int cardview_light_background = 2131623970;
        public static final int cardview_shadow_end_color = 2131623971;
        public static final int cardview_shadow_start_color = 2131623972;
        public static final int com_facebook_blue = 2131623975;
        public static final int com_facebook_button_background_color = 2131623976;
        public static final int com_facebook_button_background_color_disabled = 2131623977;
        public static final int com_facebook_button_background_color_focused = 2131623978;
        public static final int com_facebook_button_background_color_focused_disabled = 2131623979;
        public static final int com_facebook_button_background_color_pressed = 2131623980;
        public static final int com_facebook_button_background_color_selected = 2131623981;
        public static final int com_facebook_button_border_color_focused = 2131623982;
        public static final int com_facebook_button_login_silver_background_color = 2131623983;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131623984;
        public static final int com_facebook_button_send_background_color = 2131623985;
        public static final int com_facebook_button_send_background_color_pressed = 2131623986;
        public static final int com_facebook_button_text_color = 2131624086;
        public static final int com_facebook_device_auth_text = 2131623987;
        public static final int com_facebook_likeboxcountview_border_color = 2131623988;
        public static final int com_facebook_likeboxcountview_text_color = 2131623989;
        public static final int com_facebook_likeview_text_color = 2131623990;
        public static final int com_facebook_messenger_blue = 2131623991;
        public static final int com_facebook_send_button_text_color = 2131624087;
        public static final int com_facebook_share_button_text_color = 2131623992;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296484;
        public static final int activity_vertical_margin = 2131296492;
        public static final int cardview_compat_inset_shadow = 2131296554;
        public static final int cardview_default_elevation = 2131296555;
        public static final int cardview_default_radius = 2131296556;
        public static final int com_facebook_auth_dialog_corner_radius = 2131296557;
        public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131296558;
        public static final int com_facebook_button_corner_radius = 2131296559;
        public static final int com_facebook_likeboxcountview_border_radius = 2131296560;
        public static final int com_facebook_likeboxcountview_border_width = 2131296561;
        public static final int com_facebook_likeboxcountview_caret_height = 2131296562;
        public static final int com_facebook_likeboxcountview_caret_width = 2131296563;
        public static final int com_facebook_likeboxcountview_text_padding = 2131296564;
        public static final int com_facebook_likeboxcountview_text_size = 2131296565;
        public static final int com_facebook_likeview_edge_padding = 2131296566;
        public static final int com_facebook_likeview_internal_padding = 2131296567;
        public static final int com_facebook_likeview_text_size = 2131296568;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131296569;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131296570;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131296571;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131296572;
        public static final int com_facebook_share_button_padding_bottom = 2131296573;
        public static final int com_facebook_share_button_padding_left = 2131296574;
        public static final int com_facebook_share_button_padding_right = 2131296575;
        public static final int com_facebook_share_button_padding_top = 2131296576;
        public static final int com_facebook_share_button_text_size = 2131296577;
        public static final int com_facebook_tooltip_horizontal_padding = 2131296578;
        public static final int progress_dialog_height = 2131296614;
    }

    public static final class drawable {
        public static final int com_facebook_auth_dialog_background = 2130837638;
        public static final int com_facebook_auth_dialog_cancel_background = 2130837639;
        public static final int com_facebook_auth_dialog_header_background = 2130837640;
        public static final int com_facebook_button_background = 2130837641;
        public static final int com_facebook_button_icon = 2130837642;
        public static final int com_facebook_button_icon_blue = 2130837643;
        public static final int com_facebook_button_icon_white = 2130837644;
        public static final int com_facebook_button_like_background = 2130837645;
        public static final int com_facebook_button_like_icon_selected = 2130837646;
        public static final int com_facebook_button_login_silver_background = 2130837647;
        public static final int com_facebook_button_send_background = 2130837648;
        public static final int com_facebook_button_send_icon_blue = 2130837649;
        public static final int com_facebook_button_send_icon_white = 2130837650;
        public static final int com_facebook_close = 2130837651;
        public static final int com_facebook_favicon_white = 2130837652;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837653;
        public static final int com_facebook_profile_picture_blank_square = 2130837654;
        public static final int com_facebook_send_button_icon = 2130837655;
        public static final int com_facebook_tooltip_black_background = 2130837656;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837657;
        public static final int com_facebook_tooltip_black_topnub = 2130837658;
        public static final int com_facebook_tooltip_black_xout = 2130837659;
        public static final int com_facebook_tooltip_blue_background = 2130837660;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837661;
        public static final int com_facebook_tooltip_blue_topnub = 2130837662;
        public static final int com_facebook_tooltip_blue_xout = 2130837663;
        public static final int messenger_bubble_large_blue = 2130837826;
        public static final int messenger_bubble_large_white = 2130837827;
        public static final int messenger_bubble_small_blue = 2130837828;
        public static final int messenger_bubble_small_white = 2130837829;
        public static final int messenger_button_blue_bg_round = 2130837830;
        public static final int messenger_button_blue_bg_selector = 2130837831;
        public static final int messenger_button_send_round_shadow = 2130837832;
        public static final int messenger_button_white_bg_round = 2130837833;
        public static final int messenger_button_white_bg_selector = 2130837834;
    }

    public static final class id {
        public static final int automatic = 2131689522;
        public static final int bottom = 2131689516;
        public static final int box_count = 2131689513;
        public static final int button = 2131689514;
        public static final int cancel_button = 2131689575;
        public static final int center = 2131689519;
        public static final int com_facebook_body_frame = 2131689577;
        public static final int com_facebook_button_xout = 2131689579;
        public static final int com_facebook_device_auth_instructions = 2131689572;
        public static final int com_facebook_device_dialog_title = 2131689571;
        public static final int com_facebook_fragment_container = 2131689570;
        public static final int com_facebook_login_activity_progress_bar = 2131689576;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689581;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131689580;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689578;
        public static final int confirmation_code = 2131689573;
        public static final int display_always = 2131689523;
        public static final int inline = 2131689517;
        public static final int large = 2131689525;
        public static final int left = 2131689520;
        public static final int messenger_send_button = 2131690075;
        public static final int never_display = 2131689524;
        public static final int normal = 2131689485;
        public static final int open_graph = 2131689510;
        public static final int page = 2131689511;
        public static final int progress_bar = 2131689574;
        public static final int right = 2131689521;
        public static final int small = 2131689526;
        public static final int spinner = 2131690067;
        public static final int standard = 2131689515;
        public static final int top = 2131689518;
        public static final int unknown = 2131689512;
        public static final int webView = 2131689564;
    }

    public static final class layout {
        public static final int activity_twitter_web_authentication = 2130903066;
        public static final int com_facebook_activity_layout = 2130903070;
        public static final int com_facebook_device_auth_dialog_fragment = 2130903071;
        public static final int com_facebook_login_fragment = 2130903072;
        public static final int com_facebook_tooltip_bubble = 2130903073;
        public static final int layout_progressbar_common = 2130903151;
        public static final int messenger_button_send_blue_large = 2130903158;
        public static final int messenger_button_send_blue_round = 2130903159;
        public static final int messenger_button_send_blue_small = 2130903160;
        public static final int messenger_button_send_white_large = 2130903161;
        public static final int messenger_button_send_white_round = 2130903162;
        public static final int messenger_button_send_white_small = 2130903163;
    }

    public static final class string {
        public static final int QUERY_STRING_OAUTH_TOKEN;
        public static final int QUERY_STRING_OAUTH_VERIFIER;
        public static final int app_name = 2131230897;
        public static final int com_facebook_device_auth_instructions = 2131230741;
        public static final int com_facebook_image_download_unknown_error = 2131230742;
        public static final int com_facebook_internet_permission_error_message = 2131230743;
        public static final int com_facebook_internet_permission_error_title = 2131230744;
        public static final int com_facebook_like_button_liked = 2131230745;
        public static final int com_facebook_like_button_not_liked = 2131230746;
        public static final int com_facebook_loading = 2131230747;
        public static final int com_facebook_loginview_cancel_action = 2131230748;
        public static final int com_facebook_loginview_log_in_button = 2131230749;
        public static final int com_facebook_loginview_log_in_button_long = 2131230750;
        public static final int com_facebook_loginview_log_out_action = 2131230751;
        public static final int com_facebook_loginview_log_out_button = 2131230752;
        public static final int com_facebook_loginview_logged_in_as = 2131230753;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131230754;
        public static final int com_facebook_send_button_text = 2131230755;
        public static final int com_facebook_share_button_text = 2131230756;
        public static final int com_facebook_tooltip_default = 2131230757;
        public static final int messenger_send_button_text = 2131230778;
        public static final int s_twitter_failed = 2131231224;
        public static final int s_twitter_successfully = 2131231225;
        public static final int tips_fail_to_get_token;

        static {
            QUERY_STRING_OAUTH_TOKEN = 2131230883;
            QUERY_STRING_OAUTH_VERIFIER = 2131230884;
            tips_fail_to_get_token = 2131231252;
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131492974;
        public static final int CardView = 2131492973;
        public static final int CardView_Dark = 2131492999;
        public static final int CardView_Light = 2131493000;
        public static final int CustomProgressStyle = 2131493001;
        public static final int MessengerButton = 2131493004;
        public static final int MessengerButtonText = 2131493011;
        public static final int MessengerButtonText_Blue = 2131493012;
        public static final int MessengerButtonText_Blue_Large = 2131493013;
        public static final int MessengerButtonText_Blue_Small = 2131493014;
        public static final int MessengerButtonText_White = 2131493015;
        public static final int MessengerButtonText_White_Large = 2131493016;
        public static final int MessengerButtonText_White_Small = 2131493017;
        public static final int MessengerButton_Blue = 2131493005;
        public static final int MessengerButton_Blue_Large = 2131493006;
        public static final int MessengerButton_Blue_Small = 2131493007;
        public static final int MessengerButton_White = 2131493008;
        public static final int MessengerButton_White_Large = 2131493009;
        public static final int MessengerButton_White_Small = 2131493010;
        public static final int com_facebook_auth_dialog = 2131493141;
        public static final int com_facebook_button = 2131493142;
        public static final int com_facebook_button_like = 2131493143;
        public static final int com_facebook_button_send = 2131493144;
        public static final int com_facebook_button_share = 2131493145;
        public static final int com_facebook_loginview_default_style = 2131493146;
        public static final int com_facebook_loginview_silver_style = 2131493147;
        public static final int tooltip_bubble_text = 2131493153;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int[] com_facebook_like_view = new int[]{2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186};
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int[] com_facebook_login_view = new int[]{2130772187, 2130772188, 2130772189, 2130772190};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] com_facebook_profile_picture_view = new int[]{2130772191, 2130772192};
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
}
