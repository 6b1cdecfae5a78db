package com.belvolio.billingup.client;

public final class R {
    public static final class anim {
        public static final int slide_in_top=0x7f04001d;
        public static final int slide_out_bottom=0x7f04001e;
    }

    public static final class dimen {
        public static final int padding_medium=0x7f0c01ee;
        public static final int padding_large=0x7f0c01ef;
        public static final int padding_small=0x7f0c01ed;
    }

    public static final class drawable {
        public static final int ic_action_search=0x7f0203d0;
        public static final int ic_launcher=0x7f0203f2;
        public static final int loading=0x7f020520;
        public static final int shape=0x7f0205c6;
        public static final int tw_widget_progressbar=0x7f020675;
    }

    public static final class id {
        public static final int loading_progress=0x7f0b06bd;
        public static final int progress=0x7f0b0118;
        public static final int progress_large=0x01010000;
        public static final int pg_webview=0x7f0b06be;
        public static final int webview=0x7f0b06bc;
    }

    public static final class layout {
        public static final int common_layout_progressbar_popup=0x7f03002d;
        public static final int up_billing_layout=0x7f030155;
        public static final int up_credit_card_layout=0x7f030156;
        public static final int up_gift_card_activity=0x7f030157;
        public static final int up_pg_activity=0x7f030158;
    }

    public static final class raw {
        public static final int unified_payment_data_rule=0x7f05003d;
        public static final int user_info_rule=0x7f05003e;
    }

    public static final class string {
        public static final int hello_world=0x7f08041b;
        public static final int menu_settings=0x7f08041c;
        public static final int title_activity_billing=0x7f08041d;
        public static final int hello=0x7f08041e;
        public static final int string_head=0x7f08041f;
        public static final int button_title=0x7f080420;
        public static final int app_message=0x7f080421;
        public static final int title_activity_credit_card=0x7f080422;
        public static final int title_activity_gift_card=0x7f080423;
        public static final int title_activity_unified_payment_pg=0x7f080424;
        public static final int ids_rh_body_loading_ing=0x7f080425;
        public static final int app_name=0x7f080000;
        public static final int ids_ph_pop_unable_to_connect_to_network_try_later=0x7f080426;
        public static final int ids_ph_button_stop=0x7f080427;
        public static final int ids_ph_button_continue_abb=0x7f080428;
        public static final int ids_ph_header_attention=0x7f08042a;
        public static final int ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information=0x7f08042b;
        public static final int ids_ph_pop_unauthorised_access_has_been_detected_we_recommend_that_you_cancel_this_purchase=0x7f080429;
    }

    public static final class style {
        /** Application theme.
         */
        public static final int AppTheme=0x7f090000;
        public static final int TransparentDialog=0x7f090004;
    }
}
