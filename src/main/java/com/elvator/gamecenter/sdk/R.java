package com.elvator.gamecenter.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int load_animation = 2130772003;

        private anim() {
        }
    }

    public static final class attr {
        public static int back_icon = 2130903110;
        public static int bg_color = 2130903155;
        public static int hg_rv_backgroundColor = 2130903570;
        public static int hg_rv_backgroundPressColor = 2130903571;
        public static int hg_rv_cornerRadius = 2130903572;
        public static int hg_rv_cornerRadius_BL = 2130903573;
        public static int hg_rv_cornerRadius_BR = 2130903574;
        public static int hg_rv_cornerRadius_TL = 2130903575;
        public static int hg_rv_cornerRadius_TR = 2130903576;
        public static int hg_rv_isRadiusHalfHeight = 2130903577;
        public static int hg_rv_isWidthHeightEqual = 2130903578;
        public static int hg_rv_strokeColor = 2130903579;
        public static int hg_rv_strokePressColor = 2130903580;
        public static int hg_rv_strokeWidth = 2130903581;
        public static int hg_rv_textPressColor = 2130903582;
        public static int right_icon = 2130903944;
        public static int right_text = 2130903945;
        public static int right_text_color = 2130903946;
        public static int title_color = 2130904173;
        public static int title_text = 2130904174;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034166;
        public static int color_032040 = 2131034185;
        public static int color_3F403B = 2131034186;
        public static int color_6D8299 = 2131034187;
        public static int color_855F21 = 2131034188;
        public static int color_957239 = 2131034189;
        public static int color_AAA9A9 = 2131034190;
        public static int color_AECBFD = 2131034191;
        public static int color_BE9F6D = 2131034192;
        public static int color_D9BC62 = 2131034193;
        public static int color_F7FBFF = 2131034194;
        public static int color_FFC300 = 2131034195;
        public static int color_f8f8f8 = 2131034196;
        public static int purple_200 = 2131034935;
        public static int purple_500 = 2131034936;
        public static int purple_700 = 2131034937;
        public static int star_ccBlack = 2131034944;
        public static int star_color_217DFF = 2131034945;
        public static int star_color_303133 = 2131034946;
        public static int star_color_4D000000 = 2131034947;
        public static int star_color_606266 = 2131034948;
        public static int star_color_80217DFF = 2131034949;
        public static int star_color_909399 = 2131034950;
        public static int star_color_A8ABB2 = 2131034951;
        public static int star_color_EFF0F0 = 2131034952;
        public static int star_color_F3F9FD = 2131034953;
        public static int star_color_F5F5F5 = 2131034954;
        public static int star_color_FF4D4F = 2131034955;
        public static int star_color_FFF1F1 = 2131034956;
        public static int star_color_ff4d4f = 2131034957;
        public static int star_color_transparent = 2131034958;
        public static int star_fc4741 = 2131034959;
        public static int star_sdk_blue = 2131034960;
        public static int star_sdk_font_color_1 = 2131034961;
        public static int star_sdk_font_color_10 = 2131034962;
        public static int star_sdk_font_color_11 = 2131034963;
        public static int star_sdk_font_color_12 = 2131034964;
        public static int star_sdk_font_color_13 = 2131034965;
        public static int star_sdk_font_color_14 = 2131034966;
        public static int star_sdk_font_color_15 = 2131034967;
        public static int star_sdk_font_color_16 = 2131034968;
        public static int star_sdk_font_color_2 = 2131034969;
        public static int star_sdk_font_color_3 = 2131034970;
        public static int star_sdk_font_color_4 = 2131034971;
        public static int star_sdk_font_color_5 = 2131034972;
        public static int star_sdk_font_color_6 = 2131034973;
        public static int star_sdk_font_color_7 = 2131034974;
        public static int star_sdk_font_color_8 = 2131034975;
        public static int star_sdk_font_color_9 = 2131034976;
        public static int teal_200 = 2131034984;
        public static int teal_700 = 2131034985;
        public static int white = 2131034988;

        private color() {
        }
    }

    public static final class dimen {
        public static int banner_height = 2131099738;
        public static int star_0_5_dp = 2131100464;
        public static int star_100_dp = 2131100465;
        public static int star_104_dp = 2131100466;
        public static int star_10_dp = 2131100467;
        public static int star_10_sp = 2131100468;
        public static int star_110_dp = 2131100469;
        public static int star_11_dp = 2131100470;
        public static int star_11_sp = 2131100471;
        public static int star_12_dp = 2131100472;
        public static int star_12_sp = 2131100473;
        public static int star_13_dp = 2131100474;
        public static int star_13_sp = 2131100475;
        public static int star_14_dp = 2131100476;
        public static int star_14_sp = 2131100477;
        public static int star_150_dp = 2131100478;
        public static int star_15_dp = 2131100479;
        public static int star_15_sp = 2131100480;
        public static int star_160_dp = 2131100481;
        public static int star_16_dp = 2131100482;
        public static int star_16_sp = 2131100483;
        public static int star_17_dp = 2131100484;
        public static int star_17_sp = 2131100485;
        public static int star_18_dp = 2131100486;
        public static int star_18_sp = 2131100487;
        public static int star_19_dp = 2131100488;
        public static int star_1_dp = 2131100489;
        public static int star_1d5_dp = 2131100490;
        public static int star_200_dp = 2131100491;
        public static int star_20_dp = 2131100492;
        public static int star_210_dp = 2131100493;
        public static int star_22_dp = 2131100494;
        public static int star_230_dp = 2131100495;
        public static int star_23_dp = 2131100496;
        public static int star_23_sp = 2131100497;
        public static int star_24_dp = 2131100498;
        public static int star_250_dp = 2131100499;
        public static int star_25_dp = 2131100500;
        public static int star_25_sp = 2131100501;
        public static int star_26_dp = 2131100502;
        public static int star_27_dp = 2131100503;
        public static int star_28_dp = 2131100504;
        public static int star_29_dp = 2131100505;
        public static int star_2_dp = 2131100506;
        public static int star_2d5_dp = 2131100507;
        public static int star_300_dp = 2131100508;
        public static int star_30_dp = 2131100509;
        public static int star_32_dp = 2131100510;
        public static int star_33_dp = 2131100511;
        public static int star_340_dp = 2131100512;
        public static int star_35_dp = 2131100513;
        public static int star_36_dp = 2131100514;
        public static int star_37_dp = 2131100515;
        public static int star_39_dp = 2131100516;
        public static int star_3_dp = 2131100517;
        public static int star_40_dp = 2131100518;
        public static int star_41_dp = 2131100519;
        public static int star_42_dp = 2131100520;
        public static int star_44_dp = 2131100521;
        public static int star_45_dp = 2131100522;
        public static int star_46_dp = 2131100523;
        public static int star_4_dp = 2131100524;
        public static int star_500_dp = 2131100525;
        public static int star_50_dp = 2131100526;
        public static int star_54_dp = 2131100527;
        public static int star_56_dp = 2131100528;
        public static int star_59_dp = 2131100529;
        public static int star_5_dp = 2131100530;
        public static int star_60_dp = 2131100531;
        public static int star_6_dp = 2131100532;
        public static int star_70_dp = 2131100533;
        public static int star_75_dp = 2131100534;
        public static int star_76_dp = 2131100535;
        public static int star_7_dp = 2131100536;
        public static int star_7_sp = 2131100537;
        public static int star_80_dp = 2131100538;
        public static int star_82_dp = 2131100539;
        public static int star_8_dp = 2131100540;
        public static int star_8_sp = 2131100541;
        public static int star_90_dp = 2131100542;
        public static int star_9_dp = 2131100543;
        public static int star_font_14_px = 2131100544;
        public static int star_font_16_px = 2131100545;
        public static int star_font_17_sp = 2131100546;
        public static int star_font_18_px = 2131100547;
        public static int star_font_20_px = 2131100548;
        public static int star_font_22_px = 2131100549;
        public static int star_font_24_px = 2131100550;
        public static int star_font_26_px = 2131100551;
        public static int star_font_28_px = 2131100552;
        public static int star_font_30_px = 2131100553;
        public static int star_font_32_px = 2131100554;
        public static int star_font_36_px = 2131100555;
        public static int star_font_38_px = 2131100556;
        public static int star_font_40_px = 2131100557;
        public static int star_font_42_px = 2131100558;
        public static int star_font_44_px = 2131100559;
        public static int star_font_48_px = 2131100560;
        public static int star_font_52_px = 2131100561;
        public static int star_size_100_px = 2131100562;
        public static int star_size_10_px = 2131100563;
        public static int star_size_12_px = 2131100564;
        public static int star_size_14_px = 2131100565;
        public static int star_size_15_px = 2131100566;
        public static int star_size_16_dp = 2131100567;
        public static int star_size_16_px = 2131100568;
        public static int star_size_180_px = 2131100569;
        public static int star_size_18_px = 2131100570;
        public static int star_size_19_px = 2131100571;
        public static int star_size_200_px = 2131100572;
        public static int star_size_20_px = 2131100573;
        public static int star_size_23_px = 2131100574;
        public static int star_size_24_px = 2131100575;
        public static int star_size_25_px = 2131100576;
        public static int star_size_26_px = 2131100577;
        public static int star_size_27_px = 2131100578;
        public static int star_size_28_px = 2131100579;
        public static int star_size_29_px = 2131100580;
        public static int star_size_300_px = 2131100581;
        public static int star_size_30_dp = 2131100582;
        public static int star_size_30_px = 2131100583;
        public static int star_size_32_px = 2131100584;
        public static int star_size_33_px = 2131100585;
        public static int star_size_35_px = 2131100586;
        public static int star_size_36_px = 2131100587;
        public static int star_size_39_px = 2131100588;
        public static int star_size_400_px = 2131100589;
        public static int star_size_40_px = 2131100590;
        public static int star_size_46_px = 2131100591;
        public static int star_size_49_px = 2131100592;
        public static int star_size_4_px = 2131100593;
        public static int star_size_500_px = 2131100594;
        public static int star_size_50_px = 2131100595;
        public static int star_size_60_px = 2131100596;
        public static int star_size_6_px = 2131100597;
        public static int star_size_700_px = 2131100598;
        public static int star_size_70_dp = 2131100599;
        public static int star_size_70_px = 2131100600;
        public static int star_size_80_px = 2131100601;
        public static int star_size_8_px = 2131100602;
        public static int star_size_90_px = 2131100603;
        public static int star_size_9_px = 2131100604;
        public static int star_size_diver_px = 2131100605;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165434;
        public static int shape_ban_custom_btn_bg = 2131165528;
        public static int shape_base_bottom_bg = 2131165529;
        public static int shape_maintance_top_bg = 2131165530;
        public static int shape_maintance_top_land_bg = 2131165531;
        public static int star_account_top_bg = 2131165532;
        public static int star_back_white = 2131165533;
        public static int star_ban_shape_bg = 2131165534;
        public static int star_ban_shape_btn = 2131165535;
        public static int star_bg_toast = 2131165536;
        public static int star_btn_bg_217bdf = 2131165537;
        public static int star_icon_refresh = 2131165538;
        public static int star_loading = 2131165539;
        public static int star_loading_shape_bg = 2131165540;
        public static int star_new_loading_anim = 2131165541;
        public static int star_rb_roles_switch_bg = 2131165542;
        public static int star_rb_roles_switch_font_color = 2131165543;
        public static int star_rb_vcode_bg = 2131165544;
        public static int star_refresh_land_shape_btn = 2131165545;
        public static int star_refresh_shape_btn = 2131165546;
        public static int star_sevice_btn_bg = 2131165547;
        public static int star_sevice_cancel_btn_bg = 2131165548;
        public static int star_shape_217dff_17dp = 2131165549;
        public static int star_shape_217dff_5dp = 2131165550;
        public static int star_shape_80217dff_5dp = 2131165551;
        public static int star_shape_dialog_bg = 2131165552;
        public static int star_shape_eff0f0_5dp = 2131165553;
        public static int star_shape_effaff_14dp = 2131165554;
        public static int star_shape_f5_5dp = 2131165555;
        public static int star_shape_f5fbff_2dp = 2131165556;
        public static int star_shape_fff1f1_5dp = 2131165557;
        public static int star_shape_white_10dp = 2131165558;
        public static int star_shape_white_5dp = 2131165559;
        public static int star_share_bg = 2131165560;
        public static int star_share_bg_arrow = 2131165561;
        public static int star_share_btn_community_facebook = 2131165562;
        public static int star_share_btn_community_tiktok = 2131165563;
        public static int star_share_btn_community_twitter = 2131165564;
        public static int star_share_btn_community_vk = 2131165565;
        public static int star_time_shape_bg = 2131165566;
        public static int star_web_dialog_btn_bg = 2131165567;

        private drawable() {
        }
    }

    public static final class id {
        public static int bar = 2131230833;
        public static int btn_confirm = 2131230847;
        public static int btn_custom = 2131230848;
        public static int btn_refrsh = 2131230849;
        public static int btn_switch = 2131230850;
        public static int dialog_view = 2131230909;
        public static int edit_ban_desc = 2131230928;
        public static int edt_email = 2131230930;
        public static int edt_pwd = 2131230931;
        public static int edt_vCode = 2131230932;
        public static int edt_verifyPwd = 2131230933;
        public static int img_back = 2131230982;
        public static int img_close = 2131230983;
        public static int img_facebook = 2131230984;
        public static int img_header = 2131230985;
        public static int img_photo = 2131230986;
        public static int img_refresh = 2131230987;
        public static int img_right = 2131230988;
        public static int img_sendCode = 2131230989;
        public static int img_switchAccount = 2131230990;
        public static int img_tiktok = 2131230991;
        public static int img_twitter = 2131230992;
        public static int img_vk = 2131230993;
        public static int iv = 2131231003;
        public static int layout_ban_time = 2131231009;
        public static int layout_bottom = 2131231010;
        public static int layout_communty = 2131231011;
        public static int layout_email = 2131231012;
        public static int layout_fb = 2131231013;
        public static int layout_google = 2131231014;
        public static int layout_hw = 2131231015;
        public static int layout_line = 2131231016;
        public static int layout_login_email = 2131231017;
        public static int layout_login_fb = 2131231018;
        public static int layout_login_google = 2131231019;
        public static int layout_login_hw = 2131231020;
        public static int layout_login_line = 2131231021;
        public static int layout_login_playGames = 2131231022;
        public static int layout_login_twitter = 2131231023;
        public static int layout_login_vk = 2131231024;
        public static int layout_playGames = 2131231025;
        public static int layout_roleInfo = 2131231026;
        public static int layout_root = 2131231027;
        public static int layout_switchMode = 2131231028;
        public static int layout_title = 2131231029;
        public static int layout_topBar = 2131231030;
        public static int layout_topbar = 2131231031;
        public static int layout_twitter = 2131231032;
        public static int layout_vCode = 2131231033;
        public static int layout_vk = 2131231034;
        public static int loadingView = 2131231045;
        public static int loading_dialog_img = 2131231046;
        public static int progressBar = 2131231169;
        public static int rb_sendVCode = 2131231175;
        public static int rb_switch = 2131231176;
        public static int recyclerView = 2131231178;
        public static int star_webView = 2131231238;
        public static int star_webView_auth_real_name = 2131231239;
        public static int toastText = 2131231287;
        public static int topBar = 2131231290;
        public static int tv_cancel = 2131231301;
        public static int tv_codeLoginOrPwd = 2131231302;
        public static int tv_content = 2131231303;
        public static int tv_currentEmail = 2131231304;
        public static int tv_emailFormatTips = 2131231305;
        public static int tv_email_value = 2131231306;
        public static int tv_fb_untieOrBind = 2131231307;
        public static int tv_fb_vlu = 2131231308;
        public static int tv_forgotPwd = 2131231309;
        public static int tv_google_untieOrBind = 2131231310;
        public static int tv_google_vlu = 2131231311;
        public static int tv_hw_untieOrBind = 2131231312;
        public static int tv_hw_vlu = 2131231313;
        public static int tv_ic_email = 2131231314;
        public static int tv_line_untieOrBind = 2131231315;
        public static int tv_line_vlu = 2131231316;
        public static int tv_playGames_untieOrBind = 2131231317;
        public static int tv_playGames_vlu = 2131231318;
        public static int tv_pwdErrorTips = 2131231319;
        public static int tv_resetPassword = 2131231320;
        public static int tv_right = 2131231321;
        public static int tv_roleId = 2131231322;
        public static int tv_roleId_title = 2131231323;
        public static int tv_roleInfo = 2131231324;
        public static int tv_sendCodeTips = 2131231325;
        public static int tv_switchRoles = 2131231326;
        public static int tv_switchRoles_tips = 2131231327;
        public static int tv_title = 2131231328;
        public static int tv_tripartiteAccountInfo = 2131231329;
        public static int tv_twitter_untieOrBind = 2131231330;
        public static int tv_twitter_vlu = 2131231331;
        public static int tv_untieOrBind = 2131231332;
        public static int tv_verify = 2131231333;
        public static int tv_vk_untieOrBind = 2131231334;
        public static int tv_vk_vlu = 2131231335;
        public static int tw_progressBar = 2131231336;
        public static int tw_webView = 2131231337;
        public static int txt_agree = 2131231338;
        public static int txt_ban_forever = 2131231339;
        public static int txt_build_account = 2131231340;
        public static int txt_build_role = 2131231341;
        public static int txt_cancel = 2131231342;
        public static int txt_close = 2131231343;
        public static int txt_communty_desc = 2131231344;
        public static int txt_content = 2131231345;
        public static int txt_day = 2131231346;
        public static int txt_hour = 2131231347;
        public static int txt_min = 2131231348;
        public static int txt_second = 2131231349;
        public static int txt_service_detail = 2131231350;
        public static int txt_tip = 2131231351;
        public static int txt_title = 2131231352;
        public static int txt_update_content = 2131231353;
        public static int view_top = 2131231362;

        private id() {
        }
    }

    public static final class layout {
        public static int act_twitter_oauth = 2131427356;
        public static int activity_auth_real_name = 2131427357;
        public static int activity_web = 2131427358;
        public static int dialog_ban_layout = 2131427386;
        public static int dialog_loading = 2131427387;
        public static int dialog_maintence_layout = 2131427388;
        public static int dialog_share = 2131427389;
        public static int dialog_web_tips = 2131427390;
        public static int gamecenter_loading_layout = 2131427391;
        public static int star_act_account = 2131427487;
        public static int star_act_switch_account = 2131427488;
        public static int star_act_switch_roles = 2131427489;
        public static int star_dialog_email_login = 2131427490;
        public static int star_dialog_tips = 2131427491;
        public static int star_in_account_bottom = 2131427492;
        public static int star_in_account_top = 2131427493;
        public static int star_item_switch_roles = 2131427494;
        public static int star_sdk_dialog_dma_layout = 2131427495;
        public static int star_sdk_dialog_second_layout = 2131427496;
        public static int star_sdk_loading_view = 2131427497;
        public static int star_toast_view = 2131427498;
        public static int star_topbar = 2131427499;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int icon_edit_cancel = 2131623940;
        public static int icon_media_discord = 2131623941;
        public static int icon_media_facebook = 2131623942;
        public static int icon_media_kakao = 2131623943;
        public static int icon_media_line = 2131623944;
        public static int icon_media_navercafe = 2131623945;
        public static int icon_media_twitter = 2131623946;
        public static int icon_media_utobe = 2131623947;
        public static int icon_media_vk = 2131623948;
        public static int icon_media_whatsapp = 2131623949;
        public static int icon_refresh = 2131623950;
        public static int icon_unsent = 2131623951;
        public static int star_account_top_bg = 2131623952;
        public static int star_back = 2131623954;
        public static int star_close = 2131623955;
        public static int star_email = 2131623956;
        public static int star_facebook = 2131623957;
        public static int star_google = 2131623958;
        public static int star_header_nom = 2131623959;
        public static int star_hw = 2131623960;
        public static int star_ic_back = 2131623961;
        public static int star_ic_send = 2131623962;
        public static int star_invisible = 2131623963;
        public static int star_line = 2131623964;
        public static int star_play_games = 2131623965;
        public static int star_pwd = 2131623966;
        public static int star_question_close = 2131623967;
        public static int star_switchover = 2131623968;
        public static int star_twitter_x = 2131623969;
        public static int star_verification_code = 2131623970;
        public static int star_visible = 2131623971;
        public static int star_vk = 2131623972;

        private mipmap() {
        }
    }

    public static final class string {
        public static int com_crashlytics_android_build_id = 2131820611;
        public static int hg_str_facebook = 2131820670;
        public static int hg_str_google = 2131820671;
        public static int hg_str_google_service_not_available = 2131820672;
        public static int hg_str_login = 2131820673;
        public static int hg_str_tourist = 2131820674;
        public static int hg_str_twitter = 2131820675;
        public static int hg_str_wechat = 2131820676;
        public static int maintenance_period = 2131820696;
        public static int remaining_time = 2131820803;
        public static int rule = 2131820804;
        public static int star_Vkontakte = 2131820818;
        public static int star_abnormalMailboxFormat = 2131820819;
        public static int star_account = 2131820820;
        public static int star_accountFreezingTipsXX = 2131820821;
        public static int star_accountWasBlocked_tips = 2131820822;
        public static int star_agree = 2131820823;
        public static int star_ban = 2131820824;
        public static int star_ban_contact_customer = 2131820825;
        public static int star_ban_count_down = 2131820826;
        public static int star_ban_day = 2131820827;
        public static int star_ban_desc = 2131820828;
        public static int star_ban_desc_account = 2131820829;
        public static int star_ban_desc_device = 2131820830;
        public static int star_ban_desc_forever = 2131820831;
        public static int star_ban_desc_ip = 2131820832;
        public static int star_ban_desc_role = 2131820833;
        public static int star_ban_hour = 2131820834;
        public static int star_ban_minute = 2131820835;
        public static int star_ban_new_game = 2131820836;
        public static int star_ban_seconds = 2131820837;
        public static int star_bind = 2131820838;
        public static int star_bindMailbox = 2131820839;
        public static int star_build_new_account = 2131820840;
        public static int star_build_new_role = 2131820841;
        public static int star_cancel = 2131820842;
        public static int star_clickSendCodeTips = 2131820843;
        public static int star_confirmSwitch = 2131820844;
        public static int star_currentRole = 2131820845;
        public static int star_email = 2131820846;
        public static int star_emailIsBindTips = 2131820847;
        public static int star_emailLogin = 2131820848;
        public static int star_emailXX = 2131820849;
        public static int star_errorCodeXX = 2131820850;
        public static int star_facebook = 2131820851;
        public static int star_forgotPassword = 2131820852;
        public static int star_gc_authorizationExpired = 2131820853;
        public static int star_gc_cancel = 2131820854;
        public static int star_gc_channelHasBeenBound_tips = 2131820855;
        public static int star_gc_incorrectPassword_tips = 2131820856;
        public static int star_gc_languageCode = 2131820857;
        public static int star_gc_operationFailed_tips = 2131820858;
        public static int star_gc_pleaseEnterANewPassword = 2131820859;
        public static int star_gc_theChannelAccountHasBeenBound = 2131820860;
        public static int star_gc_theChannelAccountIsNotBoundToTheGame_tips = 2131820861;
        public static int star_gc_theChannelAccountIsNotTiedToTheGame_tips = 2131820862;
        public static int star_gc_theGameAccountIsBound_tips = 2131820863;
        public static int star_gc_theGameHasNotBeenBound_tips = 2131820864;
        public static int star_gc_unboundSuccessfully = 2131820865;
        public static int star_gc_vCodeFailure_tips = 2131820866;
        public static int star_gc_vCodesAreFrequentlySent_tips = 2131820867;
        public static int star_gc_verificationCodeError_tips = 2131820868;
        public static int star_gc_verificationCodeReachCeiling_tips = 2131820869;
        public static int star_google = 2131820870;
        public static int star_hw = 2131820871;
        public static int star_line = 2131820872;
        public static int star_loginViaEmail = 2131820873;
        public static int star_mailboxIsNotBound = 2131820874;
        public static int star_no_agree = 2131820875;
        public static int star_out = 2131820876;
        public static int star_passwordInputIsInconsistentPleaseReEnter = 2131820877;
        public static int star_passwordLogin = 2131820878;
        public static int star_playGames = 2131820879;
        public static int star_pleaseConfirmPassword = 2131820880;
        public static int star_pleaseEnterEmail = 2131820881;
        public static int star_pleaseEnterPwd = 2131820882;
        public static int star_pleaseEnterVerificationCode = 2131820883;
        public static int star_pleaseLogInFirst = 2131820884;
        public static int star_pwdErrorTipsXX = 2131820885;
        public static int star_resetEmailPassword = 2131820886;
        public static int star_resetPassword = 2131820887;
        public static int star_roleId = 2131820888;
        public static int star_roleInfo_xxx = 2131820889;
        public static int star_second_tips = 2131820890;
        public static int star_selectLoginMethod = 2131820891;
        public static int star_service_info = 2131820892;
        public static int star_successfulOperation = 2131820893;
        public static int star_switch = 2131820894;
        public static int star_switchAccount = 2131820895;
        public static int star_switchRoles = 2131820896;
        public static int star_switchRolesTips = 2131820897;
        public static int star_switchRoles_tips = 2131820898;
        public static int star_term_of_service = 2131820899;
        public static int star_tips = 2131820900;
        public static int star_tripartiteAccountInfo = 2131820901;
        public static int star_twitter = 2131820902;
        public static int star_twitter_redirect_uri = 2131820903;
        public static int star_unBindTips = 2131820904;
        public static int star_unbindMailbox = 2131820905;
        public static int star_untie = 2131820906;
        public static int star_verificationCodeLogin = 2131820907;
        public static int star_verify = 2131820908;
        public static int star_warmReminder = 2131820909;
        public static int stop_server_notice = 2131820911;
        public static int updates_content = 2131820912;
        public static int updates_info = 2131820913;
        public static int user_agreement = 2131820914;
        public static int user_privacy_policy = 2131820915;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogStyle = 2131886082;
        public static int DialogActivity = 2131886372;
        public static int STAR_AlertDialogStyle = 2131886439;
        public static int TangroActivityTheme = 2131886503;
        public static int com_hg_activity_theme = 2131887261;
        public static int loading_dialog = 2131887262;
        public static int loading_dialog_style = 2131887263;
        public static int starDialogTheme = 2131887266;
        public static int starThemeAppDialog = 2131887267;
        public static int starThemeAppDialogAnimation = 2131887268;
        public static int star_RoundedStyle_4dp = 2131887269;
        public static int star_RoundedStyle_6dp = 2131887270;
        public static int star_RoundedStyle_round = 2131887271;
        public static int star_editText_style = 2131887272;
        public static int star_theme_launcher = 2131887273;
        public static int style_txt_ellipsize = 2131887274;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] Hg_RoundView = new int[]{2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582};
        public static int Hg_RoundView_hg_rv_backgroundColor = 0;
        public static int Hg_RoundView_hg_rv_backgroundPressColor = 1;
        public static int Hg_RoundView_hg_rv_cornerRadius = 2;
        public static int Hg_RoundView_hg_rv_cornerRadius_BL = 3;
        public static int Hg_RoundView_hg_rv_cornerRadius_BR = 4;
        public static int Hg_RoundView_hg_rv_cornerRadius_TL = 5;
        public static int Hg_RoundView_hg_rv_cornerRadius_TR = 6;
        public static int Hg_RoundView_hg_rv_isRadiusHalfHeight = 7;
        public static int Hg_RoundView_hg_rv_isWidthHeightEqual = 8;
        public static int Hg_RoundView_hg_rv_strokeColor = 9;
        public static int Hg_RoundView_hg_rv_strokePressColor = 10;
        public static int Hg_RoundView_hg_rv_strokeWidth = 11;
        public static int Hg_RoundView_hg_rv_textPressColor = 12;
        public static int[] StarTopBar = new int[]{2130903110, 2130903155, 2130903944, 2130903945, 2130903946, 2130904173, 2130904174};
        public static int StarTopBar_back_icon = 0;
        public static int StarTopBar_bg_color = 1;
        public static int StarTopBar_right_icon = 2;
        public static int StarTopBar_right_text = 3;
        public static int StarTopBar_right_text_color = 4;
        public static int StarTopBar_title_color = 5;
        public static int StarTopBar_title_text = 6;

        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017155;
        public static int star_share_file_paths = 2132017156;

        private xml() {
        }
    }
}
