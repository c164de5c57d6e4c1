package com.raltania;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int background = 2131099688;
        public static int ic_launcher_background = 2131099847;
        public static int primary = 2131100738;
        public static int primary_dark = 2131100739;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int add_icon = 2131230839;
        public static int background_splash = 2131230850;
        public static int ic_launcher_background = 2131231010;
        public static int logo = 2131231026;
        public static int node_modules_reactnativemaplink_src_images_applemaps = 2131231116;
        public static int node_modules_reactnativemaplink_src_images_citymapper = 2131231117;
        public static int node_modules_reactnativemaplink_src_images_dgis = 2131231118;
        public static int node_modules_reactnativemaplink_src_images_gett = 2131231119;
        public static int node_modules_reactnativemaplink_src_images_googlemaps = 2131231120;
        public static int node_modules_reactnativemaplink_src_images_kakaomap = 2131231121;
        public static int node_modules_reactnativemaplink_src_images_liftago = 2131231122;
        public static int node_modules_reactnativemaplink_src_images_lyft = 2131231123;
        public static int node_modules_reactnativemaplink_src_images_mapsme = 2131231124;
        public static int node_modules_reactnativemaplink_src_images_mapycz = 2131231125;
        public static int node_modules_reactnativemaplink_src_images_moovit = 2131231126;
        public static int node_modules_reactnativemaplink_src_images_navermap = 2131231127;
        public static int node_modules_reactnativemaplink_src_images_osmand = 2131231128;
        public static int node_modules_reactnativemaplink_src_images_petalmaps = 2131231129;
        public static int node_modules_reactnativemaplink_src_images_tmap = 2131231130;
        public static int node_modules_reactnativemaplink_src_images_transit = 2131231131;
        public static int node_modules_reactnativemaplink_src_images_truckmap = 2131231132;
        public static int node_modules_reactnativemaplink_src_images_uber = 2131231133;
        public static int node_modules_reactnativemaplink_src_images_waze = 2131231134;
        public static int node_modules_reactnativemaplink_src_images_yandex = 2131231135;
        public static int node_modules_reactnativemaplink_src_images_yandexmaps = 2131231136;
        public static int node_modules_reactnativemaplink_src_images_yandextaxi = 2131231137;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231138;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231139;
        public static int node_modules_quarizo_maps_lib_module_assets_heading = 2131231140;
        public static int rn_edit_text_material = 2131231161;
        public static int sos_icon = 2131231163;
        public static int src_assets_icons_add_iconadd = 2131231164;
        public static int src_assets_icons_addicon_addicon = 2131231165;
        public static int src_assets_icons_addmember_iconadd = 2131231166;
        public static int src_assets_icons_addmembers_add = 2131231167;
        public static int src_assets_icons_alertpoint_redpoint = 2131231168;
        public static int src_assets_icons_apple_iconappleactive = 2131231169;
        public static int src_assets_icons_apple_iconappleinactive = 2131231170;
        public static int src_assets_icons_arrownext_arrownext = 2131231171;
        public static int src_assets_icons_arrowsmalldown_arrow = 2131231172;
        public static int src_assets_icons_back_iconback = 2131231173;
        public static int src_assets_icons_backblack_back = 2131231174;
        public static int src_assets_icons_cancelblack_iconcancel = 2131231175;
        public static int src_assets_icons_cancelsubscription_cancelsubscription = 2131231176;
        public static int src_assets_icons_cancelwhite_iconcancel = 2131231177;
        public static int src_assets_icons_changephoto_changephotoicon = 2131231178;
        public static int src_assets_icons_check_check = 2131231179;
        public static int src_assets_icons_check_checkwhite = 2131231180;
        public static int src_assets_icons_checkboxchecked_check = 2131231181;
        public static int src_assets_icons_checkboxgreen_checkbox24px = 2131231182;
        public static int src_assets_icons_checkboxgreen_checkboxoutlineblank24px = 2131231183;
        public static int src_assets_icons_checkboxunchecked_uncheck = 2131231184;
        public static int src_assets_icons_closegray_iconcancel = 2131231185;
        public static int src_assets_icons_closes_backonbwhite = 2131231186;
        public static int src_assets_icons_closes_cancel = 2131231187;
        public static int src_assets_icons_complete_tickgreen = 2131231188;
        public static int src_assets_icons_connected_connected = 2131231189;
        public static int src_assets_icons_defaultavatars_avatar = 2131231190;
        public static int src_assets_icons_defaultavatars_avatar_60x60 = 2131231191;
        public static int src_assets_icons_defaultavatars_child = 2131231192;
        public static int src_assets_icons_defaultavatars_child_60x60 = 2131231193;
        public static int src_assets_icons_drivetimeline_icondrive = 2131231194;
        public static int src_assets_icons_edit_editicon = 2131231195;
        public static int src_assets_icons_emptyhistory_picturemap = 2131231196;
        public static int src_assets_icons_exclamation_exclamation = 2131231197;
        public static int src_assets_icons_facebook_iconfacebookactive = 2131231198;
        public static int src_assets_icons_facebook_iconfacebookinactive = 2131231199;
        public static int src_assets_icons_friends_iconmembers = 2131231200;
        public static int src_assets_icons_friends_iconmembersactive = 2131231201;
        public static int src_assets_icons_google_icongoogleactive = 2131231202;
        public static int src_assets_icons_google_icongoogleinactive = 2131231203;
        public static int src_assets_icons_iconaddmember_iconaddmember = 2131231204;
        public static int src_assets_icons_icondelete_icondelete = 2131231205;
        public static int src_assets_icons_iconuser_iconuser = 2131231206;
        public static int src_assets_icons_location_location = 2131231207;
        public static int src_assets_icons_login_iconapple = 2131231208;
        public static int src_assets_icons_login_iconfacebook = 2131231209;
        public static int src_assets_icons_login_icongoogle = 2131231210;
        public static int src_assets_icons_logout_iconlogout = 2131231211;
        public static int src_assets_icons_map_iconmap = 2131231212;
        public static int src_assets_icons_map_iconmapactive = 2131231213;
        public static int src_assets_icons_next_next = 2131231214;
        public static int src_assets_icons_next_nextwhite = 2131231215;
        public static int src_assets_icons_nolocation_nolocation = 2131231216;
        public static int src_assets_icons_notification_iconnotification = 2131231217;
        public static int src_assets_icons_pintimeline_pin = 2131231218;
        public static int src_assets_icons_placeholdersmall_iconplaceholdersmall = 2131231219;
        public static int src_assets_icons_placemarker_placemarker = 2131231220;
        public static int src_assets_icons_places_grocerystorenotused = 2131231221;
        public static int src_assets_icons_places_grocerystoreused = 2131231222;
        public static int src_assets_icons_places_homenotused = 2131231223;
        public static int src_assets_icons_places_homeused = 2131231224;
        public static int src_assets_icons_places_newplace = 2131231225;
        public static int src_assets_icons_places_place = 2131231226;
        public static int src_assets_icons_places_placeused = 2131231227;
        public static int src_assets_icons_places_schoolnotused = 2131231228;
        public static int src_assets_icons_places_schoolused = 2131231229;
        public static int src_assets_icons_places_worknotused = 2131231230;
        public static int src_assets_icons_places_workused = 2131231231;
        public static int src_assets_icons_placestab_placestab = 2131231232;
        public static int src_assets_icons_placestab_placestabactive = 2131231233;
        public static int src_assets_icons_policy_iconprivacypolicy = 2131231234;
        public static int src_assets_icons_popuppremium_iconpremium = 2131231235;
        public static int src_assets_icons_premiumbanner_iconpremium = 2131231236;
        public static int src_assets_icons_premiumhistory_iconhistory = 2131231237;
        public static int src_assets_icons_premiummembers_iconmembers = 2131231238;
        public static int src_assets_icons_premiummovement_iconmovement = 2131231239;
        public static int src_assets_icons_rate_iconrate = 2131231240;
        public static int src_assets_icons_rateus_iconbad = 2131231241;
        public static int src_assets_icons_rateus_iconbadactive = 2131231242;
        public static int src_assets_icons_rateus_icongood = 2131231243;
        public static int src_assets_icons_rateus_icongoodactive = 2131231244;
        public static int src_assets_icons_rateus_icongrate = 2131231245;
        public static int src_assets_icons_rateus_icongrateactive = 2131231246;
        public static int src_assets_icons_rateus_iconokay = 2131231247;
        public static int src_assets_icons_rateus_iconokayactive = 2131231248;
        public static int src_assets_icons_rateus_iconterrible = 2131231249;
        public static int src_assets_icons_rateus_iconterribleactive = 2131231250;
        public static int src_assets_icons_refresh_refresh = 2131231251;
        public static int src_assets_icons_remove_iconremove = 2131231252;
        public static int src_assets_icons_search_search = 2131231253;
        public static int src_assets_icons_sent_sent = 2131231254;
        public static int src_assets_icons_support_iconsupport = 2131231255;
        public static int src_assets_icons_survey_survey = 2131231256;
        public static int src_assets_icons_survey_surveycompleted = 2131231257;
        public static int src_assets_icons_terms_icontermsofuse = 2131231258;
        public static int src_assets_icons_tickgreen_tickgreen = 2131231259;
        public static int src_assets_icons_timelineendreached_trip = 2131231260;
        public static int src_assets_icons_tracking_trackingoff = 2131231261;
        public static int src_assets_icons_tracking_trackingon = 2131231262;
        public static int src_assets_icons_unlimitedbanner_iconunlimitted = 2131231263;
        public static int src_assets_icons_user_iconprofile = 2131231264;
        public static int src_assets_icons_user_iconprofileactive = 2131231265;
        public static int src_assets_icons_way_way = 2131231266;
        public static int src_assets_icons_withdraw_withdraw = 2131231267;
        public static int src_assets_images_addmember_addmember = 2131231268;
        public static int src_assets_images_adduser_emptyphoto = 2131231269;
        public static int src_assets_images_arrow_arrow = 2131231270;
        public static int src_assets_images_bluraddresses_address1 = 2131231271;
        public static int src_assets_images_bluraddresses_address2 = 2131231272;
        public static int src_assets_images_bluraddresses_address3 = 2131231273;
        public static int src_assets_images_bluraddresses_address4 = 2131231274;
        public static int src_assets_images_bluraddresses_address5 = 2131231275;
        public static int src_assets_images_blurmap_bgmap = 2131231276;
        public static int src_assets_images_checkicon_ovalcopy2 = 2131231277;
        public static int src_assets_images_checkicon_tickgreen = 2131231278;
        public static int src_assets_images_child_child = 2131231279;
        public static int src_assets_images_colorinfoicon_iconcolorinfo = 2131231280;
        public static int src_assets_images_colorsmeaning_icongreen = 2131231281;
        public static int src_assets_images_colorsmeaning_icongrey = 2131231282;
        public static int src_assets_images_colorsmeaning_iconred = 2131231283;
        public static int src_assets_images_colorsmeaning_iconyellow = 2131231284;
        public static int src_assets_images_defaultavatars_children = 2131231285;
        public static int src_assets_images_defaultavatars_friend = 2131231286;
        public static int src_assets_images_defaultavatars_loved = 2131231287;
        public static int src_assets_images_defaultavatars_parent = 2131231288;
        public static int src_assets_images_enteryourname_bg = 2131231289;
        public static int src_assets_images_friend_friend = 2131231290;
        public static int src_assets_images_loadingscreen_bg = 2131231291;
        public static int src_assets_images_lovedone_lovedone = 2131231292;
        public static int src_assets_images_nocontactsaccess_nocontactsaccess = 2131231293;
        public static int src_assets_images_onboardingbg_bgregistration = 2131231294;
        public static int src_assets_images_onboardingbg_bgwelcome = 2131231295;
        public static int src_assets_images_onboardingbg_onboardingbg = 2131231296;
        public static int src_assets_images_onboardingvalues_bg = 2131231297;
        public static int src_assets_images_parent_parent = 2131231298;
        public static int src_assets_images_permisions_bgallownotifications = 2131231299;
        public static int src_assets_images_permisions_locationbg = 2131231300;
        public static int src_assets_images_permisions_notificationsfield = 2131231301;
        public static int src_assets_images_picturenotification_picturenotification = 2131231302;
        public static int src_assets_images_picturesafety_pic = 2131231303;
        public static int src_assets_images_popupbg_bg = 2131231304;
        public static int src_assets_images_popuppremiumbg_popupbg = 2131231305;
        public static int src_assets_images_securityicon_icongreen = 2131231306;
        public static int src_assets_images_securityicon_iconred = 2131231307;
        public static int src_assets_images_securityiconmini_iconsecuritygreen = 2131231308;
        public static int src_assets_images_securityiconmini_iconsecurityred = 2131231309;
        public static int src_assets_images_stayconnect_stayconnect = 2131231310;
        public static int src_assets_images_tickgreen_tick = 2131231311;
        public static int src_assets_images_timelinebannerbg_blurbgsmall = 2131231312;
        public static int src_assets_images_tutorialchild_tutorialchild = 2131231313;
        public static int src_assets_images_tutorialfriends_tutorialfriends = 2131231314;
        public static int src_assets_images_tutorialparent_tutorialparent = 2131231315;
        public static int src_screens_contactus_form_field_images_invalidicon = 2131231316;
        public static int src_screens_contactus_thanksmodal_img_envelope = 2131231317;
        public static int src_screens_home_components_addmemberbanner_img_image = 2131231318;
        public static int src_screens_home_components_enablelocationbanner_img_alert = 2131231319;
        public static int src_screens_home_components_enablelocationbanner_img_close = 2131231320;
        public static int src_screens_places_components_slider_img_thumb = 2131231321;
        public static int src_screens_places_img_bell = 2131231322;
        public static int src_screens_places_img_icbell = 2131231323;
        public static int src_screens_places_img_iccancel = 2131231324;
        public static int src_screens_places_img_icsearch = 2131231325;
        public static int src_screens_places_img_marker = 2131231326;
        public static int src_screens_places_img_pin = 2131231327;
        public static int src_screens_places_img_state = 2131231328;
    }

    public static final class id {
        private id() {
        }

        public static int imageView = 2131362160;
    }

    public static final class integer {
        private integer() {
        }

        public static int react_native_dev_server_port = 2131427406;
        public static int app_garage_free_uses_default = 2131427407;
    }

    public static final class layout {
        private layout() {
        }

        public static int launch_screen = 2131558474;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int bg = 2131689472;
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_background = 2131689474;
        public static int ic_launcher_foreground = 2131689475;
        public static int ic_launcher_round = 2131689476;
        public static int ic_notification = 2131689477;
        public static int logo = 2131689478;
    }

    public static final class raw {
        private raw() {
        }

        public static int keep = 2131820550;
        public static int src_screens_onboarding_informational_carousel_raltania_option1_720x1280 = 2131820552;
        public static int src_screens_onboarding_informational_carousel_raltania_option1_720x1560 = 2131820553;
        public static int src_screens_onboarding_informational_carousel_raltania_option2_720x1280 = 2131820554;
        public static int src_screens_onboarding_informational_carousel_raltania_option2_720x1560 = 2131820555;
        public static int src_screens_onboarding_informational_carousel_raltania_option3_720x1280 = 2131820556;
        public static int src_screens_onboarding_informational_carousel_raltania_option3_720x1560 = 2131820557;
        public static int src_screens_onboarding_informational_carousel_freepikzoned_short = 2131820558;
        public static int src_screens_onboarding_informational_carousel_spoten_option1_720x1280 = 2131820559;
        public static int src_screens_onboarding_informational_carousel_spoten_option1_720x1560 = 2131820560;
        public static int src_screens_onboarding_informational_carousel_spoten_option2_720x1280 = 2131820561;
        public static int src_screens_onboarding_informational_carousel_spoten_option2_720x1560 = 2131820562;
        public static int src_screens_onboarding_informational_carousel_spoten_option3_720x1280 = 2131820563;
        public static int src_screens_onboarding_informational_carousel_spoten_option3_720x1560 = 2131820564;
    }

    public static final class string {
        private string() {
        }

        public static int RNB_GOOGLE_PLAY_LICENSE_KEY = 2131886081;
        public static int account_name = 2131886109;
        public static int app_name = 2131886120;
        public static int com_crashlytics_android_build_id = 2131886175;
        public static int default_notification_channel_id = 2131886225;
        public static int default_web_client_id = 2131886227;
        public static int facebook_app_id = 2131886286;
        public static int facebook_client_token = 2131886287;
        public static int fb_login_protocol_scheme = 2131886291;
        public static int firebase_database_url = 2131886294;
        public static int gcm_defaultSenderId = 2131886295;
        public static int google_api_key = 2131886296;
        public static int google_app_id = 2131886297;
        public static int google_crash_reporting_api_key = 2131886298;
        public static int google_storage_bucket = 2131886299;
        public static int project_id = 2131886531;
        public static int react_native_dev_server_ip = 2131886535;
        public static int app_garage_main_flow_default = 2131886536;
        public static int app_garage_offer_paywall_default = 2131886537;
        public static int app_garage_paywall_mode_default = 2131886538;
        public static int app_garage_environment = 2131886539;
        public static int location_upload_service_title = 2131886540;
        public static int location_power_saving_title = 2131886541;
        public static int safety_fall_service_title = 2131886542;
        public static int safety_fall_service_body = 2131886543;
        public static int safety_fall_service_channel = 2131886544;
        public static int safety_fall_service_channel_description = 2131886545;
        public static int common_add_members_to_your_circle = 2131886546;
        public static int common_add_contacts = 2131886547;
        public static int common_check_your_invite = 2131886548;
        public static int common_invite_loved_ones_you_care_about = 2131886549;
        public static int common_activate_your_invite_on_other_device = 2131886550;
        public static int safety_alert_channel = 2131886551;
        public static int safety_alert_title = 2131886552;
        public static int safety_alert_title_named = 2131886553;
        public static int safety_alert_body_sos = 2131886554;
        public static int safety_alert_body_fall = 2131886555;
        public static int safety_alert_respond = 2131886556;
        public static int safety_alert_skip = 2131886557;
        public static int safety_alert_directions = 2131886558;
        public static int safety_alert_answering = 2131886559;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131951632;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2132082693;
        public static int data_extraction_rules = 2132082695;
        public static int network_security_config = 2132082704;
    }
}
