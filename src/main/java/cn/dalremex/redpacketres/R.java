package cn.dalremex.redpacketres;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}

		public static final int _slide_left_in = 2130771968;
		public static final int _slide_left_out = 2130771969;
		public static final int _slide_right_in = 2130771970;
		public static final int _slide_right_out = 2130771971;
		public static final int actionsheet_dialog_in = 2130771982;
		public static final int actionsheet_dialog_out = 2130771983;
	}

	public static final class attr {
		private attr() {
		}

		public static final int gpvGridColor = 2130903184;
		public static final int gpvLineColor = 2130903185;
		public static final int gpvLineWidth = 2130903186;
		public static final int gpvPasswordLength = 2130903187;
		public static final int gpvPasswordTransformation = 2130903188;
		public static final int gpvPasswordType = 2130903189;
		public static final int gpvTextColor = 2130903190;
		public static final int gpvTextSize = 2130903191;
		/**
		 * 是否允许为空
		 */
		public static final int jrmf_allowEmpty = 2130903206;
		/**
		 * ActionBarView背景色
		 */
		public static final int jrmf_bankground = 2130903207;
		/**
		 * 图片圆角弧度
		 */
		public static final int jrmf_borderRadius = 2130903208;
		/**
		 * ActionBarView提示语
		 */
		public static final int jrmf_content = 2130903209;
		/**
		 * 输入框hint 或 显示内容
		 */
		public static final int jrmf_hint = 2130903210;
		public static final int jrmf_isBackFinish = 2130903211;
		/**
		 * ActionBarView左边button图标
		 */
		public static final int jrmf_leftIcon = 2130903212;
		/**
		 * 文字大小
		 */
		public static final int jrmf_textSize = 2130903213;
		public static final int jrmf_type = 2130903214;
		/**
		 * 验证失败提示语
		 */
		public static final int jrmf_validationMessage = 2130903215;
		/**
		 * 校验类型
		 */
		public static final int jrmf_validatorType = 2130903216;
		/**
		 * 图片circle边颜色
		 */
		public static final int ry_civ_border_color = 2130903346;
		/**
		 * 图片circle边是否覆盖
		 */
		public static final int ry_civ_border_overlay = 2130903347;
		/**
		 * 图片circle边宽度
		 */
		public static final int ry_civ_border_width = 2130903348;
		/**
		 * 图片circle填充颜色
		 */
		public static final int ry_civ_fill_color = 2130903349;

		/**
		 * 是否允许为空
		 */
		public static final int w_allowEmpty = 2130903428;
		/**
		 * TitleBar背景色
		 */
		public static final int w_backgroud = 2130903429;
		/**
		 * 图片circle边颜色
		 */
		public static final int w_civ_border_color = 2130903430;
		/**
		 * 图片circle边是否覆盖
		 */
		public static final int w_civ_border_overlay = 2130903431;
		/**
		 * 图片circle边宽度
		 */
		public static final int w_civ_border_width = 2130903432;
		/**
		 * 图片circle填充颜色
		 */
		public static final int w_civ_fill_color = 2130903433;
		public static final int w_gpvGridColor = 2130903434;
		public static final int w_gpvLineColor = 2130903435;
		public static final int w_gpvLineWidth = 2130903436;
		public static final int w_gpvPasswordLength = 2130903437;
		public static final int w_gpvPasswordTransformation = 2130903438;
		public static final int w_gpvPasswordType = 2130903439;
		public static final int w_gpvTextColor = 2130903440;
		public static final int w_gpvTextSize = 2130903441;
		/**
		 * 输入框hint 或 显示内容
		 */
		public static final int w_hintText = 2130903442;
		/**
		 * 文字大小
		 */
		public static final int w_textSize = 2130903443;
		public static final int w_title_color = 2130903444;
		/**
		 * 标题文字大小
		 */
		public static final int w_title_size = 2130903445;
		/**
		 * 验证失败提示语
		 */
		public static final int w_validationMessage = 2130903446;
		/**
		 * 校验类型
		 */
		public static final int w_validatorType = 2130903447;
	}

	public static final class color {
		private color() {
		}

		public static final int background = 2131034139;
		public static final int black = 2131034144;
		public static final int blue = 2131034146;
		public static final int colorAccent = 2131034176;
		public static final int colorPrimary = 2131034177;
		public static final int colorPrimaryDark = 2131034178;
		public static final int color_03a9f4 = 2131034179;
		public static final int color_040000 = 2131034180;
		public static final int color_087efb = 2131034181;
		public static final int color_1bfd00 = 2131034182;
		public static final int color_22ac38 = 2131034183;
		public static final int color_323232 = 2131034184;
		public static final int color_434343 = 2131034185;
		public static final int color_46a2fa = 2131034186;
		public static final int color_535353 = 2131034187;
		public static final int color_5b6a91 = 2131034188;
		public static final int color_666666 = 2131034189;
		public static final int color_7F7F7F = 2131034190;
		public static final int color_7c7c7c = 2131034191;
		public static final int color_80b5b5b5 = 2131034192;
		public static final int color_80c9c9c9 = 2131034193;
		public static final int color_818181 = 2131034194;
		public static final int color_888888 = 2131034195;
		public static final int color_959595 = 2131034196;
		public static final int color_a0a0a0 = 2131034197;
		public static final int color_aaaaaa = 2131034198;
		public static final int color_b5b5b5 = 2131034199;
		public static final int color_b7b7b7 = 2131034200;
		public static final int color_bg = 2131034201;
		public static final int color_c9c9c9 = 2131034202;
		public static final int color_ededed = 2131034204;
		public static final int color_fbfbfb = 2131034205;
		public static final int color_fed55a = 2131034206;
		public static final int color_ff9893 = 2131034207;
		public static final int gray = 2131034232;
		public static final int jrmf_red = 2131034238;
		public static final int navpage = 2131034261;
		public static final int pay_money = 2131034265;
		public static final int red_dark = 2131034360;
		public static final int red_trans = 2131034361;
		public static final int title_bar_color = 2131034382;
		public static final int title_bar_dark_color = 2131034383;
		public static final int trans_title_bar_color = 2131034386;
		public static final int transparent = 2131034387;
		public static final int white = 2131034392;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int actionbar_height = 2131099722;
		public static final int base_margin = 2131099725;
		public static final int base_margin2 = 2131099726;
		public static final int base_padding = 2131099727;
		public static final int base_padding2 = 2131099728;
		public static final int btn_height = 2131099729;
		public static final int btn_radius = 2131099730;
		public static final int half_base_margin = 2131099760;
		public static final int half_base_padding = 2131099761;
		public static final int input_height = 2131099776;
		public static final int item_mywallet_height = 2131099777;
		public static final int item_trade_detail_height = 2131099781;
		public static final int jrmf_dimen_4 = 2131099782;
		public static final int round_radius = 2131099834;
		public static final int title_bar_text_size = 2131099838;
		public static final int titlebar_height = 2131099839;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int _102 = 2131165184;
		public static final int _103 = 2131165185;
		public static final int _104 = 2131165186;
		public static final int _105 = 2131165187;
		public static final int _106 = 2131165188;
		public static final int _302 = 2131165189;
		public static final int _303 = 2131165190;
		public static final int _304 = 2131165191;
		public static final int _305 = 2131165192;
		public static final int _306 = 2131165193;
		public static final int _307 = 2131165194;
		public static final int _308 = 2131165195;
		public static final int _403 = 2131165196;
		public static final int _405 = 2131165197;
		public static final int _bg_bribery_open = 2131165198;
		public static final int _bg_from_hongbao = 2131165199;
		public static final int _bg_from_hongbao2 = 2131165200;
		public static final int _bg_gray_round = 2131165203;
		public static final int _bg_pswd = 2131165204;
		public static final int _bg_red_click_round = 2131165205;
		public static final int _bg_red_round = 2131165206;
		public static final int _bg_search_input = 2131165207;
		public static final int _bg_to_hongbao = 2131165208;
		public static final int _bg_to_hongbao2 = 2131165209;
		public static final int _bg_white_round = 2131165210;
		public static final int _bg_white_round_stroke = 2131165211;
		public static final int _btn_close = 2131165212;
		public static final int _btn_exit = 2131165213;
		public static final int _btn_red = 2131165214;
		public static final int _btn_white = 2131165215;
		public static final int _cb_protocol = 2131165216;
		public static final int _common_progress_bg = 2131165217;
		public static final int _ic_alipay = 2131165218;
		public static final int _ic_arrow = 2131165219;
		public static final int _ic_card = 2131165221;
		public static final int _ic_case = 2131165222;
		public static final int _ic_charge = 2131165223;
		public static final int _ic_check_off = 2131165224;
		public static final int _ic_check_on = 2131165225;
		public static final int _ic_close = 2131165226;
		public static final int _ic_hongbao = 2131165227;
		public static final int _ic_hongbao_hover = 2131165228;
		public static final int _ic_pin = 2131165229;
		public static final int _ic_wx = 2131165234;
		public static final int _point = 2131165235;
		public static final int _progress_medium_holo = 2131165236;
		public static final int _spinner_16_inner_holo = 2131165237;
		public static final int _spinner_16_outer_holo = 2131165238;
		public static final int _top_back = 2131165239;
		public static final int _wallet = 2131165240;
		public static final int _xiaobao_icon = 2131165241;
		public static final int account_info = 2131165338;
		public static final int add_card = 2131165339;
		public static final int arrow_right = 2131165348;
		public static final int balance = 2131165349;
		public static final int bank_setting = 2131165350;
		public static final int bg_search_input = 2131165360;
		public static final int btn_close = 2131165368;
		public static final int btn_exit = 2131165369;
		public static final int crown = 2131165393;
		public static final int de_toast_bg = 2131165407;
		public static final int dialog_background = 2131165414;
		public static final int dialog_paytype_bg = 2131165416;
		public static final int error = 2131165419;
		public static final int failure = 2131165420;
		public static final int get_deposit = 2131165421;
		public static final int ic_card = 2131165427;
		public static final int ic_change = 2131165428;
		public static final int ic_check_not = 2131165431;
		public static final int ic_launcher = 2131165442;
		public static final int ic_pay_type_select = 2131165445;
		public static final int ic_pin = 2131165447;
		public static final int ic_rp = 2131165448;
		public static final int icon_checked = 2131165458;
		public static final int jrmf_default_portrait = 2131165471;
		public static final int jrmf_dialog_paytype_bg = 2131165472;
		public static final int jrmf_ic_reback = 2131165473;
		public static final int jrmf_ic_receipt = 2131165474;
		public static final int jrmf_ic_trans = 2131165475;
		public static final int jrmf_ic_trans_fail = 2131165476;
		public static final int jrmf_ic_trans_reback = 2131165477;
		public static final int jrmf_ic_trans_succ = 2131165478;
		public static final int jrmf_ic_trans_wait = 2131165479;
		public static final int jrmf_ic_zhuanzhang = 2131165480;
		public static final int jrmf_ic_zhuanzhang_hover = 2131165481;
		public static final int jrmf_selector_transfer_account = 2131165482;
		public static final int jrmf_trans_bg_from = 2131165483;
		public static final int jrmf_trans_bg_to = 2131165484;
		public static final int jrmf_trans_msg_rmb = 2131165485;
		public static final int not_trade = 2131165501;
		public static final int open_rp = 2131165515;
		public static final int open_rp_arrow = 2131165516;
		public static final int open_rp_bg = 2131165517;
		public static final int open_rp_close = 2131165519;
		public static final int open_rp_top = 2131165522;
		public static final int recharge = 2131165978;
		public static final int round_spinner_fade = 2131165980;
		public static final int round_spinner_fade_00 = 2131165981;
		public static final int round_spinner_fade_01 = 2131165982;
		public static final int round_spinner_fade_02 = 2131165983;
		public static final int round_spinner_fade_03 = 2131165984;
		public static final int round_spinner_fade_04 = 2131165985;
		public static final int round_spinner_fade_05 = 2131165986;
		public static final int round_spinner_fade_06 = 2131165987;
		public static final int round_spinner_fade_07 = 2131165988;
		public static final int secure_setting = 2131166005;
		public static final int selector_common_btn = 2131166015;
		public static final int selector_cursor = 2131166016;
		public static final int selector_forget_pwd = 2131166017;
		public static final int selector_hongbao = 2131166018;
		public static final int selector_item = 2131166019;
		public static final int selector_round_btn = 2131166022;
		public static final int shape_click_item_bg = 2131166023;
		public static final int shape_click_round_btn_bg = 2131166024;
		public static final int shape_code_bg = 2131166025;
		public static final int shape_normal_item_bg = 2131166027;
		public static final int shape_normal_round_btn_bg = 2131166028;
		public static final int shape_round_white = 2131166029;
		public static final int shape_unbind = 2131166030;
		public static final int success = 2131166039;
		public static final int top_back = 2131166052;
		public static final int trade_detail = 2131166053;
	}

	public static final class id {
		private id() {
		}

		public static final int actionbar = 2131230788;
		public static final int alpha = 2131230794;
		public static final int alphaNumeric = 2131230795;
		public static final int bank_layout = 2131230801;
		public static final int bri_bg = 2131230816;
		public static final int btn_confirm = 2131230823;
		public static final int btn_next = 2131230830;
		public static final int btn_next_step1 = 2131230831;
		public static final int btn_next_step2 = 2131230832;
		public static final int btn_pay = 2131230834;
		public static final int btn_putin = 2131230835;
		public static final int btn_submit = 2131230841;
		public static final int btn_trans_account = 2131230843;
		public static final int btn_trans_finish = 2131230844;
		public static final int cancle = 2131230858;
		public static final int cet_bankCardNum = 2131230864;
		public static final int cet_bind_code = 2131230865;
		public static final int cet_bind_idCardNum = 2131230866;
		public static final int cet_bind_name = 2131230867;
		public static final int cet_bind_phone = 2131230868;
		public static final int cet_code = 2131230869;
		public static final int cet_confirm_pwd = 2131230870;
		public static final int cet_get_money = 2131230871;
		public static final int cet_get_money_time = 2131230872;
		public static final int cet_idCardNum = 2131230873;
		public static final int cet_money = 2131230874;
		public static final int cet_name = 2131230875;
		public static final int cet_phone = 2131230876;
		public static final int cet_pwd = 2131230877;
		public static final int cet_trans_des = 2131230878;
		public static final int circle = 2131230882;
		public static final int civ_header = 2131230883;
		public static final int confirm = 2131230889;
		public static final int editText = 2131230954;
		public static final int email = 2131230960;
		public static final int et_amount = 2131230967;
		public static final int et_confirm_pwd = 2131230971;
		public static final int et_default = 2131230974;
		public static final int et_identity = 2131230975;
		public static final int et_input_sub_bank = 2131230976;
		public static final int et_password = 2131230979;
		public static final int et_peak_amount = 2131230980;
		public static final int et_peak_message = 2131230981;
		public static final int et_peak_num = 2131230982;
		public static final int et_trans_money = 2131230987;
		public static final int et_username = 2131230988;
		public static final int et_userphone = 2131230989;
		public static final int et_vcode = 2131230991;
		public static final int fl_container = 2131230998;
		public static final int ftv_cardno = 2131231021;
		public static final int ftv_identityno = 2131231022;
		public static final int ftv_phone = 2131231023;
		public static final int ftv_realname = 2131231024;
		public static final int ftv_username = 2131231025;
		public static final int gpv_pswd = 2131231031;
		public static final int id_switch_tab_ll = 2131231065;
		public static final int id_tab_left_line = 2131231066;
		public static final int id_tab_line_iv = 2131231067;
		public static final int id_tab_right_line = 2131231068;
		public static final int idbet_inputview = 2131231069;
		public static final int imageview_failure = 2131231073;
		public static final int imageview_progress_spinner = 2131231074;
		public static final int imageview_success = 2131231075;
		public static final int inputView = 2131231087;
		public static final int iv_accountInfo = 2131231112;
		public static final int iv_arrow = 2131231117;
		public static final int iv_avatar = 2131231118;
		public static final int iv_back = 2131231121;
		public static final int iv_bankCardIcon = 2131231123;
		public static final int iv_bankCardLogo = 2131231124;
		public static final int iv_bankIcon = 2131231125;
		public static final int iv_bank_icon = 2131231126;
		public static final int iv_changeLogo = 2131231129;
		public static final int iv_check = 2131231131;
		public static final int iv_close = 2131231133;
		public static final int iv_exit = 2131231141;
		public static final int iv_get_arrow = 2131231142;
		public static final int iv_header = 2131231146;
		public static final int iv_icon = 2131231148;
		public static final int iv_my_rp = 2131231154;
		public static final int iv_mybank = 2131231155;
		public static final int iv_mycard_arrow = 2131231156;
		public static final int iv_open_rp = 2131231158;
		public static final int iv_paytype_icon = 2131231159;
		public static final int iv_quit = 2131231161;
		public static final int iv_rmb_icon = 2131231162;
		public static final int iv_secureSetting = 2131231164;
		public static final int iv_selected = 2131231165;
		public static final int iv_set_arrow = 2131231167;
		public static final int iv_top = 2131231169;
		public static final int iv_tradeDetail = 2131231170;
		public static final int iv_trans_icon = 2131231171;
		public static final int iv_trans_state = 2131231172;
		public static final int layout = 2131231176;
		public static final int layout_paytype = 2131231180;
		public static final int layout_pswd = 2131231183;
		public static final int layout_step1 = 2131231185;
		public static final int layout_step2 = 2131231186;
		public static final int line = 2131231190;
		public static final int line_get = 2131231193;
		public static final int line_set = 2131231194;
		public static final int listView = 2131231201;
		public static final int ll_add_card = 2131231206;
		public static final int ll_all = 2131231208;
		public static final int ll_amount_layout = 2131231209;
		public static final int ll_bankCard = 2131231212;
		public static final int ll_cardNum = 2131231214;
		public static final int ll_city = 2131231217;
		public static final int ll_conent = 2131231218;
		public static final int ll_confirm_collect_money = 2131231219;
		public static final int ll_cooperation_loading = 2131231224;
		public static final int ll_deposit = 2131231228;
		public static final int ll_deposit_fee = 2131231229;
		public static final int ll_getDeposit = 2131231233;
		public static final int ll_in = 2131231239;
		public static final int ll_input_sub_bank = 2131231241;
		public static final int ll_item_root = 2131231242;
		public static final int ll_my_change = 2131231245;
		public static final int ll_out = 2131231248;
		public static final int ll_paytype_container = 2131231252;
		public static final int ll_peak_amount_layout = 2131231253;
		public static final int ll_peak_num_layout = 2131231254;
		public static final int ll_province = 2131231259;
		public static final int ll_sub_bank = 2131231269;
		public static final int ll_trans_money = 2131231272;
		public static final int ll_trans_tip = 2131231273;
		public static final int ll_userinfo = 2131231274;
		public static final int ll_wallet_recharge = 2131231275;
		public static final int lv_listView = 2131231285;
		public static final int numberPassword = 2131231334;
		public static final int numeric = 2131231335;
		public static final int packet_message = 2131231345;
		public static final int phone = 2131231348;
		public static final int pop_layout = 2131231352;
		public static final int pop_message = 2131231353;
		public static final int refresh = 2131231683;
		public static final int rl_accountInfo = 2131231705;
		public static final int rl_change = 2131231708;
		public static final int rl_get_pwd = 2131231710;
		public static final int rl_my_rp = 2131231721;
		public static final int rl_mybank = 2131231725;
		public static final int rl_new_card = 2131231726;
		public static final int rl_pay_type = 2131231728;
		public static final int rl_root = 2131231732;
		public static final int rl_secureSetting = 2131231734;
		public static final int rl_set_pwd = 2131231735;
		public static final int rl_top = 2131231737;
		public static final int rl_tradeDetail = 2131231738;
		public static final int rl_tradeNo = 2131231739;
		public static final int rl_trans_bg = 2131231740;
		public static final int rl_transferType = 2131231741;
		public static final int rl_update_pwd = 2131231743;
		public static final int rootStatusbar = 2131231749;
		public static final int round = 2131231751;
		public static final int textPassword = 2131231870;
		public static final int textViewHintTop = 2131231874;
		public static final int textVisiblePassword = 2131231875;
		public static final int textWebPassword = 2131231876;
		public static final int textview_message = 2131231879;
		public static final int title = 2131231885;
		public static final int titleBar = 2131231886;
		public static final int tv_all = 2131231905;
		public static final int tv_all_money = 2131231906;
		public static final int tv_amount = 2131231907;
		public static final int tv_amount_for_show = 2131231908;
		public static final int tv_bankCardName = 2131231913;
		public static final int tv_bankCardNum = 2131231914;
		public static final int tv_bank_name = 2131231915;
		public static final int tv_bankname = 2131231917;
		public static final int tv_best = 2131231918;
		public static final int tv_bless = 2131231919;
		public static final int tv_bri_mess = 2131231921;
		public static final int tv_bri_name = 2131231923;
		public static final int tv_bri_target = 2131231924;
		public static final int tv_cardName = 2131231927;
		public static final int tv_cardNum = 2131231929;
		public static final int tv_cardType = 2131231930;
		public static final int tv_cardname = 2131231933;
		public static final int tv_change = 2131231935;
		public static final int tv_charge_tip = 2131231938;
		public static final int tv_city = 2131231940;
		public static final int tv_collect_money_time = 2131231941;
		public static final int tv_confirm = 2131231942;
		public static final int tv_content = 2131231943;
		public static final int tv_continue_trans = 2131231947;
		public static final int tv_count = 2131231948;
		public static final int tv_deposit = 2131231953;
		public static final int tv_deposit_fee = 2131231954;
		public static final int tv_empty = 2131231960;
		public static final int tv_exit = 2131231961;
		public static final int tv_forget_pswd = 2131231962;
		public static final int tv_forget_pwd = 2131231963;
		public static final int tv_ge = 2131231964;
		public static final int tv_getDeposit = 2131231965;
		public static final int tv_group_member_num = 2131231968;
		public static final int tv_idCardNum = 2131231974;
		public static final int tv_identityno = 2131231976;
		public static final int tv_in = 2131231977;
		public static final int tv_left = 2131231979;
		public static final int tv_limit = 2131231980;
		public static final int tv_look_others = 2131231982;
		public static final int tv_look_rp_history = 2131231983;
		public static final int tv_mess = 2131231987;
		public static final int tv_messamge = 2131231989;
		public static final int tv_money = 2131231991;
		public static final int tv_month = 2131231992;
		public static final int tv_mount = 2131231993;
		public static final int tv_mount_tip = 2131231994;
		public static final int tv_name = 2131231998;
		public static final int tv_no_rp = 2131232000;
		public static final int tv_no_trade = 2131232001;
		public static final int tv_out = 2131232005;
		public static final int tv_over_tip = 2131232006;
		public static final int tv_pay_title = 2131232007;
		public static final int tv_paytype_name = 2131232008;
		public static final int tv_peak_amount_icon = 2131232009;
		public static final int tv_peak_type = 2131232010;
		public static final int tv_protocol = 2131232014;
		public static final int tv_province = 2131232015;
		public static final int tv_pswd_1 = 2131232016;
		public static final int tv_pswd_2 = 2131232017;
		public static final int tv_pswd_3 = 2131232018;
		public static final int tv_pswd_4 = 2131232019;
		public static final int tv_pswd_5 = 2131232020;
		public static final int tv_pswd_6 = 2131232021;
		public static final int tv_pswd_tips = 2131232022;
		public static final int tv_quit = 2131232023;
		public static final int tv_rec_amount = 2131232024;
		public static final int tv_receiveBestRpNum = 2131232025;
		public static final int tv_receiveRpNum = 2131232026;
		public static final int tv_recharge = 2131232027;
		public static final int tv_redenvelope_amount = 2131232028;
		public static final int tv_redenvelope_name = 2131232029;
		public static final int tv_right = 2131232035;
		public static final int tv_rp_num = 2131232037;
		public static final int tv_rp_time = 2131232038;
		public static final int tv_rp_type = 2131232039;
		public static final int tv_sendRpNum = 2131232042;
		public static final int tv_send_code = 2131232043;
		public static final int tv_send_rp = 2131232044;
		public static final int tv_status = 2131232049;
		public static final int tv_subBankName = 2131232050;
		public static final int tv_sub_bank = 2131232051;
		public static final int tv_support = 2131232053;
		public static final int tv_support_banks = 2131232054;
		public static final int tv_text = 2131232061;
		public static final int tv_time = 2131232062;
		public static final int tv_tip = 2131232063;
		public static final int tv_tips = 2131232064;
		public static final int tv_title = 2131232065;
		public static final int tv_tradeMoney = 2131232068;
		public static final int tv_tradeNo = 2131232069;
		public static final int tv_tradeState = 2131232070;
		public static final int tv_tradeTime = 2131232071;
		public static final int tv_tradeType = 2131232072;
		public static final int tv_transMoney = 2131232073;
		public static final int tv_trans_money = 2131232074;
		public static final int tv_trans_name = 2131232075;
		public static final int tv_trans_reback_tip = 2131232076;
		public static final int tv_trans_state = 2131232077;
		public static final int tv_trans_time = 2131232078;
		public static final int tv_trans_tip = 2131232079;
		public static final int tv_transferType = 2131232080;
		public static final int tv_unbind = 2131232082;
		public static final int tv_update_tip = 2131232086;
		public static final int tv_username = 2131232087;
		public static final int viewAnim = 2131232113;
		public static final int viewPager = 2131232114;
		public static final int webView = 2131232121;
		public static final int wheelView = 2131232123;
	}

	public static final class layout {
		private layout() {
		}

		public static final int _activity_account_info = 2131361793;
		public static final int _activity_add_card = 2131361794;
		public static final int _activity_add_card_first = 2131361795;
		public static final int _activity_add_card_second = 2131361796;
		public static final int _activity_bank_card_list = 2131361797;
		public static final int _activity_bank_setting = 2131361798;
		public static final int _activity_find_pwd_by_info = 2131361799;
		public static final int _activity_get_pwd = 2131361800;
		public static final int _activity_getdeposit = 2131361801;
		public static final int _activity_identity_authen = 2131361802;
		public static final int _activity_my_rp = 2131361804;
		public static final int _activity_pay_type = 2131361805;
		public static final int _activity_real_name = 2131361807;
		public static final int _activity_rest_pswd = 2131361808;
		public static final int _activity_rp_detail = 2131361809;
		public static final int _activity_send_group_peak = 2131361813;
		public static final int _activity_send_single_peak = 2131361815;
		public static final int _activity_setting_pswd = 2131361816;
		public static final int _activity_webview = 2131361817;
		public static final int _adapter_banklist_item = 2131361818;
		public static final int _base_dialog = 2131361819;
		public static final int _bribery_item = 2131361820;
		public static final int _browsers = 2131361822;
		public static final int _dialog_input_pwd = 2131361823;
		public static final int _dialog_open_rp = 2131361825;
		public static final int _dialog_paytype = 2131361827;
		public static final int _dialog_paytype_balance_item = 2131361828;
		public static final int _dialog_paytype_old_card_item = 2131361829;
		public static final int _dialog_pwd_error = 2131361830;
		public static final int _dialog_select_pay_type = 2131361831;
		public static final int _dialog_select_sub_bank = 2131361832;
		public static final int _divider = 2131361833;
		public static final int _floating_label_text_view = 2131361834;
		public static final int _fragment_getdeposit = 2131361835;
		public static final int _fragment_red_packet_history = 2131361836;
		public static final int _fragment_trade_detail = 2131361837;
		public static final int _gridpasswordview = 2131361838;
		public static final int _header_receive_rp = 2131361839;
		public static final int _header_rp_detail = 2131361840;
		public static final int _header_send_rp = 2131361841;
		public static final int _item_add_bank_card = 2131361842;
		public static final int _item_bank_cark_list = 2131361843;
		public static final int _item_list_buttom = 2131361844;
		public static final int _item_new_card = 2131361845;
		public static final int _item_rp_detail = 2131361846;
		public static final int _item_rp_history = 2131361850;
		public static final int _item_select_change = 2131361852;
		public static final int _item_select_pay_type = 2131361853;
		public static final int _item_setting_bank_cark_list = 2131361854;
		public static final int _item_trade_history = 2131361855;
		public static final int _layout_actionbar = 2131361857;
		public static final int _limit_dialog = 2131361858;
		public static final int _open_packet = 2131361859;
		public static final int _pswd_error_dialog = 2131361860;
		public static final int _textview = 2131361861;
		public static final int _verification_code_dialog = 2131361862;
		public static final int jrmf_rp_activity_trans_account = 2131361995;
		public static final int jrmf_rp_activity_trans_detail = 2131361996;
		public static final int jrmf_rp_activity_trans_pay = 2131361997;
		public static final int jrmf_rp_activity_trans_succ = 2131361998;
		public static final int jrmf_rp_trans_account_item = 2131361999;
		public static final int jrmf_rp_trans_repeat_dialog = 2131362000;
		public static final int jrmf_rp_trans_tip_dialog = 2131362001;
		public static final int w_activity_add_card_first = 2131362215;
		public static final int w_activity_add_card_second = 2131362216;
		public static final int w_activity_my_rp = 2131362217;
		public static final int w_activity_my_wallet = 2131362218;
		public static final int w_activity_pwd_check = 2131362219;
		public static final int w_activity_recharge = 2131362220;
		public static final int w_activity_secure_setting = 2131362221;
		public static final int w_activity_select_sub_bank = 2131362222;
		public static final int w_activity_set_pay_pwd = 2131362223;
		public static final int w_activity_support_bank_card = 2131362224;
		public static final int w_activity_trade_detail = 2131362225;
		public static final int w_activity_trade_history = 2131362226;
		public static final int w_activity_update_pwd = 2131362227;
		public static final int w_dialog_progress = 2131362228;
		public static final int w_divider = 2131362229;
		public static final int w_gridpasswordview = 2131362230;
		public static final int w_layout_line_959595 = 2131362231;
		public static final int w_layout_titlebar = 2131362232;
		public static final int w_textview = 2131362233;
		public static final int w_title_bar = 2131362234;
	}

	public static final class raw {
		private raw() {
		}

		public static final int njrmf360 = 2131492864;
	}

	public static final class string {
		private string() {
		}

		public static final int _bribery_message = 2131558405;
		public static final int _de_dialog_item_message_delete = 2131558406;
		public static final int _s_bribery = 2131558407;
		public static final int _s_bribery_im = 2131558408;
		public static final int _transfer_account = 2131558409;
		public static final int account_info_title = 2131558470;
		public static final int account_net_error = 2131558471;
		public static final int add_card_pay = 2131558476;
		public static final int add_card_suc = 2131558477;
		public static final int add_trans_tip = 2131558485;
		public static final int alipay = 2131558492;
		public static final int bind_card_suss = 2131558499;
		public static final int btn_pay = 2131558503;
		public static final int btn_put = 2131558504;
		public static final int card_des = 2131558510;
		public static final int card_id_error = 2131558511;
		public static final int card_limit = 2131558512;
		public static final int card_name_tip = 2131558513;
		public static final int card_num_empty = 2131558514;
		public static final int card_num_error = 2131558515;
		public static final int card_recharge_limit = 2131558516;
		public static final int cardname_card_des = 2131558517;
		public static final int charge = 2131558522;
		public static final int charge_tip_dialog = 2131558523;
		public static final int continue_trans = 2131558548;
		public static final int del_card_des = 2131558578;
		public static final int deposit_fee_tip = 2131558580;
		public static final int deposit_money = 2131558581;
		public static final int deposit_tip = 2131558582;
		public static final int forget_pwd = 2131558613;
		public static final int get_code = 2131558624;
		public static final int get_deposit_low = 2131558625;
		public static final int get_deposit_over = 2131558626;
		public static final int get_pwd_title = 2131558627;
		public static final int group_number = 2131558654;
		public static final int has_grab_rp = 2131558658;
		public static final int id_card_error = 2131558687;
		public static final int idcard_tip = 2131558688;
		public static final int input_amount_error = 2131558692;
		public static final int input_code = 2131558693;
		public static final int input_code_error = 2131558694;
		public static final int input_pwd = 2131558695;
		public static final int input_recharge_amount_hint = 2131558696;
		public static final int input_recharge_amount_toast = 2131558697;
		public static final int input_verify_code = 2131558698;
		public static final int input_verify_code_title = 2131558699;
		public static final int jrmf_IDCard = 2131558710;
		public static final int jrmf_IDCard_num = 2131558711;
		public static final int jrmf_abandon = 2131558712;
		public static final int jrmf_account_balance = 2131558713;
		public static final int jrmf_add_bank_card = 2131558714;
		public static final int jrmf_add_bank_card_title = 2131558715;
		public static final int jrmf_auth_tip = 2131558716;
		public static final int jrmf_auth_title = 2131558717;
		public static final int jrmf_bank_card_ID_num = 2131558718;
		public static final int jrmf_bank_card_setting = 2131558719;
		public static final int jrmf_card_list = 2131558720;
		public static final int jrmf_charge = 2131558721;
		public static final int jrmf_check_code = 2131558722;
		public static final int jrmf_confirm = 2131558723;
		public static final int jrmf_confirm_new_pwd = 2131558724;
		public static final int jrmf_confirm_payment_pwd = 2131558725;
		public static final int jrmf_confirm_pwd_hint = 2131558726;
		public static final int jrmf_confirm_submit = 2131558727;
		public static final int jrmf_confirm_submit2 = 2131558728;
		public static final int jrmf_deposit_all = 2131558729;
		public static final int jrmf_deposit_amount = 2131558730;
		public static final int jrmf_deposit_amount_format_error = 2131558731;
		public static final int jrmf_deposit_receive_time = 2131558732;
		public static final int jrmf_deposit_success = 2131558733;
		public static final int jrmf_done = 2131558734;
		public static final int jrmf_first_get_verify_code = 2131558735;
		public static final int jrmf_forget_pwd = 2131558736;
		public static final int jrmf_ge = 2131558737;
		public static final int jrmf_get_deposit = 2131558738;
		public static final int jrmf_get_deposit_free = 2131558739;
		public static final int jrmf_get_other_rp = 2131558740;
		public static final int jrmf_get_self_rp = 2131558741;
		public static final int jrmf_get_self_rp_and_done = 2131558742;
		public static final int jrmf_go_bind_card = 2131558743;
		public static final int jrmf_had_back_money = 2131558744;
		public static final int jrmf_had_back_money_timeout = 2131558745;
		public static final int jrmf_had_receive_money = 2131558746;
		public static final int jrmf_input_IDCard_num = 2131558747;
		public static final int jrmf_input_IDCard_num2 = 2131558748;
		public static final int jrmf_input_IDCard_num_hint = 2131558749;
		public static final int jrmf_input_bank_card_num = 2131558750;
		public static final int jrmf_input_card_num = 2131558751;
		public static final int jrmf_input_card_num2 = 2131558752;
		public static final int jrmf_input_new_pwd = 2131558753;
		public static final int jrmf_input_new_pwd_confirm = 2131558754;
		public static final int jrmf_input_phone_hint = 2131558755;
		public static final int jrmf_input_phone_hint2 = 2131558756;
		public static final int jrmf_input_pwd_check_identity = 2131558757;
		public static final int jrmf_input_sub_branch = 2131558758;
		public static final int jrmf_input_sub_branch_hint = 2131558759;
		public static final int jrmf_input_username_hint = 2131558760;
		public static final int jrmf_input_verify_code = 2131558761;
		public static final int jrmf_inupt_phone_num = 2131558762;
		public static final int jrmf_load_fail = 2131558763;
		public static final int jrmf_look_others = 2131558764;
		public static final int jrmf_look_support_bank_cards = 2131558765;
		public static final int jrmf_money_yuan = 2131558766;
		public static final int jrmf_money_yuan2 = 2131558767;
		public static final int jrmf_money_yuan3 = 2131558768;
		public static final int jrmf_my_balance = 2131558769;
		public static final int jrmf_name_hint = 2131558770;
		public static final int jrmf_new_pwd = 2131558771;
		public static final int jrmf_new_pwd_not_empty = 2131558772;
		public static final int jrmf_next = 2131558773;
		public static final int jrmf_not_abandon = 2131558774;
		public static final int jrmf_not_data = 2131558775;
		public static final int jrmf_not_support_emoji = 2131558776;
		public static final int jrmf_other_get_self_rp = 2131558777;
		public static final int jrmf_other_get_self_rp_done = 2131558778;
		public static final int jrmf_pay_succ = 2131558779;
		public static final int jrmf_pay_type_not_support = 2131558780;
		public static final int jrmf_phone_num = 2131558781;
		public static final int jrmf_please_select_city = 2131558782;
		public static final int jrmf_please_select_province = 2131558783;
		public static final int jrmf_pwd_check = 2131558784;
		public static final int jrmf_pwd_hint = 2131558785;
		public static final int jrmf_pwd_tip = 2131558786;
		public static final int jrmf_quit = 2131558787;
		public static final int jrmf_quit_auth = 2131558788;
		public static final int jrmf_real_username = 2131558789;
		public static final int jrmf_reback_dialog = 2131558790;
		public static final int jrmf_reback_tip = 2131558791;
		public static final int jrmf_receive_message_tip = 2131558792;
		public static final int jrmf_recharge = 2131558793;
		public static final int jrmf_recharge_amount = 2131558794;
		public static final int jrmf_recharge_amount_over = 2131558795;
		public static final int jrmf_reset_pwd_title = 2131558796;
		public static final int jrmf_retry = 2131558797;
		public static final int jrmf_rp_all_amount = 2131558798;
		public static final int jrmf_rp_all_receive = 2131558799;
		public static final int jrmf_rp_all_send = 2131558800;
		public static final int jrmf_rp_amount = 2131558801;
		public static final int jrmf_rp_amount_error = 2131558802;
		public static final int jrmf_rp_balance = 2131558803;
		public static final int jrmf_rp_default_name = 2131558804;
		public static final int jrmf_rp_identity_left = 2131558805;
		public static final int jrmf_rp_identity_right = 2131558806;
		public static final int jrmf_rp_identity_table = 2131558807;
		public static final int jrmf_rp_look_history = 2131558808;
		public static final int jrmf_rp_look_rp = 2131558809;
		public static final int jrmf_rp_luck_to_normal = 2131558810;
		public static final int jrmf_rp_max_amount = 2131558811;
		public static final int jrmf_rp_max_num = 2131558812;
		public static final int jrmf_rp_min_amount = 2131558813;
		public static final int jrmf_rp_min_num = 2131558814;
		public static final int jrmf_rp_most_luck = 2131558815;
		public static final int jrmf_rp_no_card_max_amount = 2131558816;
		public static final int jrmf_rp_normal_to_luck = 2131558817;
		public static final int jrmf_rp_num = 2131558818;
		public static final int jrmf_rp_num_error = 2131558819;
		public static final int jrmf_rp_pay_quit = 2131558820;
		public static final int jrmf_rp_receive = 2131558821;
		public static final int jrmf_rp_receive2 = 2131558822;
		public static final int jrmf_rp_receive_rate = 2131558823;
		public static final int jrmf_rp_receive_rp = 2131558824;
		public static final int jrmf_rp_receiving_rate = 2131558825;
		public static final int jrmf_rp_send = 2131558826;
		public static final int jrmf_rp_send_a_rp = 2131558827;
		public static final int jrmf_rp_send_num = 2131558828;
		public static final int jrmf_rp_single_amount = 2131558829;
		public static final int jrmf_rp_single_max_amount = 2131558830;
		public static final int jrmf_rp_time_out = 2131558831;
		public static final int jrmf_rp_time_out_rate = 2131558832;
		public static final int jrmf_security_setting = 2131558833;
		public static final int jrmf_select_city = 2131558834;
		public static final int jrmf_select_pay_style = 2131558835;
		public static final int jrmf_select_province = 2131558836;
		public static final int jrmf_select_sub_branch = 2131558837;
		public static final int jrmf_send_rp_title = 2131558838;
		public static final int jrmf_send_sms_code = 2131558839;
		public static final int jrmf_set_pwd_tip = 2131558840;
		public static final int jrmf_set_pwd_title = 2131558841;
		public static final int jrmf_some_second = 2131558842;
		public static final int jrmf_some_zhang = 2131558843;
		public static final int jrmf_submit = 2131558844;
		public static final int jrmf_time = 2131558845;
		public static final int jrmf_tip = 2131558846;
		public static final int jrmf_trade_all = 2131558847;
		public static final int jrmf_trade_detail = 2131558848;
		public static final int jrmf_trade_in = 2131558849;
		public static final int jrmf_trade_order = 2131558850;
		public static final int jrmf_trade_out = 2131558851;
		public static final int jrmf_trans_amount = 2131558852;
		public static final int jrmf_trans_back_now = 2131558853;
		public static final int jrmf_trans_back_time = 2131558854;
		public static final int jrmf_trans_back_to_wallet = 2131558855;
		public static final int jrmf_trans_confirm_receive = 2131558856;
		public static final int jrmf_trans_detail = 2131558857;
		public static final int jrmf_trans_note = 2131558858;
		public static final int jrmf_trans_note_limit = 2131558859;
		public static final int jrmf_trans_over_limit = 2131558860;
		public static final int jrmf_trans_raback = 2131558861;
		public static final int jrmf_trans_receive_time = 2131558862;
		public static final int jrmf_trans_save_to_wallet = 2131558863;
		public static final int jrmf_trans_succ = 2131558864;
		public static final int jrmf_trans_time = 2131558865;
		public static final int jrmf_trans_to = 2131558866;
		public static final int jrmf_trans_to_friend = 2131558867;
		public static final int jrmf_trans_to_who = 2131558868;
		public static final int jrmf_trans_unconfirm_back = 2131558869;
		public static final int jrmf_trans_update = 2131558870;
		public static final int jrmf_trans_wait = 2131558871;
		public static final int jrmf_trans_waiting_receive = 2131558872;
		public static final int jrmf_transfer_account_receive_receiver = 2131558873;
		public static final int jrmf_transfer_account_receive_sender = 2131558874;
		public static final int jrmf_transfer_account_receiver = 2131558875;
		public static final int jrmf_transfer_account_refund_receiver = 2131558876;
		public static final int jrmf_transfer_account_refund_sender = 2131558877;
		public static final int jrmf_transfer_account_sender = 2131558878;
		public static final int jrmf_transfer_account_type = 2131558879;
		public static final int jrmf_transfer_to = 2131558880;
		public static final int jrmf_transfer_to_you = 2131558881;
		public static final int jrmf_type = 2131558882;
		public static final int jrmf_unbind = 2131558883;
		public static final int jrmf_unbinding = 2131558884;
		public static final int jrmf_update_pwd_suc = 2131558885;
		public static final int jrmf_username = 2131558886;
		public static final int jrmf_username_empty = 2131558887;
		public static final int jrmf_verify_card_fee = 2131558888;
		public static final int jrmf_verify_code = 2131558889;
		public static final int jrmf_verify_code_hint = 2131558890;
		public static final int jrmf_wait_resend_code = 2131558891;
		public static final int jrmf_wait_resend_code2 = 2131558892;
		public static final int jrmf_we_chat_pay = 2131558893;
		public static final int loading = 2131558905;
		public static final int look_banks = 2131558909;
		public static final int luck_rp = 2131558910;
		public static final int my_bank_title = 2131558929;
		public static final int my_rp_title = 2131558932;
		public static final int my_wallet_title = 2131558935;
		public static final int name_error = 2131558937;
		public static final int name_error_tip = 2131558938;
		public static final int name_tip = 2131558940;
		public static final int net_error_l = 2131558941;
		public static final int net_weekly = 2131558942;
		public static final int network_error = 2131558943;
		public static final int next_step_tip = 2131558959;
		public static final int no_authen = 2131558963;
		public static final int no_branch = 2131558965;
		public static final int no_card_bind = 2131558966;
		public static final int no_city = 2131558967;
		public static final int no_input_amount = 2131558970;
		public static final int no_input_amount_toast = 2131558971;
		public static final int no_input_branch = 2131558972;
		public static final int no_rp = 2131558974;
		public static final int no_rp_normal = 2131558975;
		public static final int no_sel_branch = 2131558976;
		public static final int no_sel_city = 2131558977;
		public static final int no_sel_province = 2131558978;
		public static final int normal_rp = 2131558980;
		public static final int other_rp_has_left = 2131558997;
		public static final int other_rp_no_left = 2131558998;
		public static final int pay_failure = 2131559005;
		public static final int pay_protocol = 2131559006;
		public static final int pay_waiting = 2131559007;
		public static final int phone_hint = 2131559010;
		public static final int phone_num_error = 2131559011;
		public static final int phone_tip = 2131559018;
		public static final int please_pay = 2131559028;
		public static final int pwd_error = 2131559043;
		public static final int pwd_not_same = 2131559044;
		public static final int re_send = 2131559553;
		public static final int re_send_code = 2131559554;
		public static final int recharge_fail = 2131559560;
		public static final int recharge_money = 2131559561;
		public static final int recharge_suc = 2131559562;
		public static final int red_envelope_blessing = 2131559563;
		public static final int req_code = 2131559577;
		public static final int rp_expire = 2131559582;
		public static final int select_bank_card = 2131559598;
		public static final int self_rp_has_left = 2131559602;
		public static final int self_rp_no_left = 2131559603;
		public static final int send_code = 2131559604;
		public static final int send_code_suc = 2131559605;
		public static final int set_pwd_error = 2131559610;
		public static final int set_pwd_suc = 2131559611;
		public static final int set_pwd_succ = 2131559612;
		public static final int set_user_info = 2131559615;
		public static final int to_buttom = 2131559669;
		public static final int trade_detail_title = 2131559671;
		public static final int trade_suc = 2131559672;
		public static final int trans_little_tip = 2131559673;
		public static final int trans_repeat_tip = 2131559674;
		public static final int unbind_suc = 2131559675;
		public static final int update_pwd = 2131559682;
		public static final int update_pwd_succ = 2131559683;
		public static final int update_user_info = 2131559685;
		public static final int update_userinfo_suc = 2131559686;
		public static final int user_protocol = 2131559707;
		public static final int user_protocol_title = 2131559708;
		public static final int verify_code_empty = 2131559710;
		public static final int verify_code_empty2 = 2131559711;
		public static final int verify_code_error = 2131559713;
		public static final int verify_code_suss = 2131559714;
		public static final int waiting = 2131559719;
		public static final int wallet_title = 2131559720;
		public static final int who_rp = 2131559721;
	}

	public static final class style {
		private style() {
		}

		public static final int GridPasswordView = 2131624111;
		public static final int GridPasswordView_Divider = 2131624112;
		public static final int GridPasswordView_EditText = 2131624113;
		public static final int GridPasswordView_TextView = 2131624114;
		public static final int Jrmf_ActionSheetDialogAnimation = 2131624115;
		public static final int Jrmf_ActionSheetDialogStyle = 2131624116;
		public static final int Jrmf_AnimBottom = 2131624117;
		public static final int Jrmf_DialogTheme = 2131624118;
		public static final int jrmf_commondialog = 2131624356;
		public static final int jrmf_dialog = 2131624357;
		public static final int text_black_12 = 2131624367;
		public static final int text_black_14 = 2131624368;
		public static final int text_black_16 = 2131624369;
		public static final int text_black_28 = 2131624370;
		public static final int text_blue_12 = 2131624371;
		public static final int text_blue_16 = 2131624372;
		public static final int text_gray_12 = 2131624373;
		public static final int text_gray_16 = 2131624374;
		public static final int text_red_12 = 2131624375;
		public static final int text_red_16 = 2131624376;
		public static final int text_red_28 = 2131624377;
		public static final int text_white_16 = 2131624378;
		public static final int text_white_28 = 2131624379;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] Jrmf_ActionBarView = {2130903207, 2130903209, 2130903211, 2130903212};
		public static final int Jrmf_ActionBarView_jrmf_bankground = 0x00000000;
		public static final int Jrmf_ActionBarView_jrmf_content = 0x00000001;
		public static final int Jrmf_ActionBarView_jrmf_isBackFinish = 0x00000002;
		public static final int Jrmf_ActionBarView_jrmf_leftIcon = 0x00000003;
		public static final int[] Jrmf_FloatingLabelTextView = {2130903206, 2130903210, 2130903213, 2130903215,
				2130903216};
		public static final int Jrmf_FloatingLabelTextView_jrmf_allowEmpty = 0x00000000;
		public static final int Jrmf_FloatingLabelTextView_jrmf_hint = 0x00000001;
		public static final int Jrmf_FloatingLabelTextView_jrmf_textSize = 0x00000002;
		public static final int Jrmf_FloatingLabelTextView_jrmf_validationMessage = 0x00000003;
		public static final int Jrmf_FloatingLabelTextView_jrmf_validatorType = 0x00000004;
		public static final int[] Jrmf_RoundImageView = {2130903208, 2130903214};
		public static final int Jrmf_RoundImageView_jrmf_borderRadius = 0x00000000;
		public static final int Jrmf_RoundImageView_jrmf_type = 0x00000001;
		public static final int[] Ry_CircleImageView = {2130903346, 2130903347, 2130903348, 2130903349};
		public static final int Ry_CircleImageView_ry_civ_border_color = 0;
		public static final int Ry_CircleImageView_ry_civ_border_overlay = 1;
		public static final int Ry_CircleImageView_ry_civ_border_width = 2;
		public static final int Ry_CircleImageView_ry_civ_fill_color = 3;
		public static final int[] W_CircleImageView = {2130903430, 2130903431, 2130903432, 2130903433};
		public static final int W_CircleImageView_w_civ_border_color = 0;
		public static final int W_CircleImageView_w_civ_border_overlay = 1;
		public static final int W_CircleImageView_w_civ_border_width = 2;
		public static final int W_CircleImageView_w_civ_fill_color = 3;
		public static final int[] W_FloatingLabelTextView = {2130903428, 2130903442, 2130903443, 2130903446,
				2130903447};
		public static final int W_FloatingLabelTextView_w_allowEmpty = 0;
		public static final int W_FloatingLabelTextView_w_hintText = 1;
		public static final int W_FloatingLabelTextView_w_textSize = 2;
		public static final int W_FloatingLabelTextView_w_validationMessage = 3;
		public static final int W_FloatingLabelTextView_w_validatorType = 4;
		public static final int[] W_GridPasswordView = {2130903434, 2130903435, 2130903436, 2130903437, 2130903438,
				2130903439, 2130903440, 2130903441};
		public static final int W_GridPasswordView_w_gpvGridColor = 0;
		public static final int W_GridPasswordView_w_gpvLineColor = 1;
		public static final int W_GridPasswordView_w_gpvLineWidth = 2;
		public static final int W_GridPasswordView_w_gpvPasswordLength = 3;
		public static final int W_GridPasswordView_w_gpvPasswordTransformation = 4;
		public static final int W_GridPasswordView_w_gpvPasswordType = 5;
		public static final int W_GridPasswordView_w_gpvTextColor = 6;
		public static final int W_GridPasswordView_w_gpvTextSize = 7;
		public static final int[] W_TitleBar = {2130903429, 2130903444, 2130903445};
		public static final int W_TitleBar_w_backgroud = 0x00000000;
		public static final int W_TitleBar_w_title_color = 0x00000001;
		public static final int W_TitleBar_w_title_size = 0x00000002;
		public static final int[] gridPasswordView = {2130903184, 2130903185, 2130903186, 2130903187, 2130903188,
				2130903189, 2130903190, 2130903191};
		public static final int gridPasswordView_gpvGridColor = 0;
		public static final int gridPasswordView_gpvLineColor = 1;
		public static final int gridPasswordView_gpvLineWidth = 2;
		public static final int gridPasswordView_gpvPasswordLength = 3;
		public static final int gridPasswordView_gpvPasswordTransformation = 4;
		public static final int gridPasswordView_gpvPasswordType = 5;
		public static final int gridPasswordView_gpvTextColor = 6;
		public static final int gridPasswordView_gpvTextSize = 7;
	}
}
