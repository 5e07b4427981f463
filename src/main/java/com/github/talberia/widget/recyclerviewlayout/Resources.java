/*
 * Holds integer resource identifiers in the nested Id and Layout classes, and code refers to these
 * instead of a generated resource class. HeaderFooterAdapter reads three of them: the default row
 * layout, its inner container id and the hold_view id.
 */
package com.github.talberia.widget.recyclerviewlayout;

public final class Resources {

    /**
     * View ids passed to findViewById, which returns null when no view has the given id. The
     * values must match the ids in the packaged resources for the lookups to succeed.
     */
    public static final class Id {
        /**
         * These are static final int constants, so Java copies their values into each class that
         * uses them at compile time. Changing a value therefore requires recompiling those
         * classes.
         */
        public static final int action0 = 2131624080;
        public static final int action_bar = 2131624038;
        public static final int action_bar_activity_content = 2131623936;
        public static final int action_bar_container = 2131624037;
        public static final int action_bar_root = 2131624033;
        public static final int action_bar_spinner = 2131623937;
        public static final int action_bar_subtitle = 2131624007;
        public static final int action_bar_title = 2131624006;
        public static final int action_context_bar = 2131624039;
        public static final int action_divider = 2131624084;
        public static final int action_menu_divider = 2131623938;
        public static final int action_menu_presenter = 2131623939;
        public static final int action_mode_bar = 2131624035;
        public static final int action_mode_bar_stub = 2131624034;
        public static final int action_mode_close_button = 2131624008;
        public static final int activity_chooser_view_content = 2131624009;
        public static final int alertTitle = 2131624021;
        public static final int always = 2131623992;
        public static final int beginning = 2131623988;
        public static final int buttonPanel = 2131624016;
        public static final int cancel_action = 2131624081;
        public static final int checkbox = 2131624030;
        public static final int chronometer = 2131624087;
        public static final int collapseActionView = 2131623993;
        public static final int contentPanel = 2131624022;
        public static final int custom = 2131624028;
        public static final int customPanel = 2131624027;
        public static final int decor_content_parent = 2131624036;
        public static final int default_activity_button = 2131624012;
        public static final int disableHome = 2131623955;
        public static final int edit_query = 2131624040;
        public static final int end = 2131623972;
        public static final int end_padder = 2131624092;
        public static final int expand_activities_button = 2131624010;
        public static final int expanded_menu = 2131624029;
        public static final int home = 2131623942;
        public static final int homeAsUp = 2131623956;
        public static final int icon = 2131624014;
        public static final int ifRoom = 2131623994;
        public static final int image = 2131624011;
        public static final int info = 2131624091;
        public static final int item_touch_helper_previous_elevation = 2131623943;
        public static final int line1 = 2131624085;
        public static final int line3 = 2131624089;
        public static final int listMode = 2131623952;
        public static final int list_item = 2131624013;
        public static final int media_actions = 2131624083;
        public static final int middle = 2131623989;
        public static final int multiply = 2131623978;
        public static final int never = 2131623995;
        public static final int none = 2131623957;
        public static final int normal = 2131623953;
        public static final int parentPanel = 2131624018;
        public static final int progress_circular = 2131623946;
        public static final int progress_horizontal = 2131623947;
        public static final int radio = 2131624032;
        public static final int screen = 2131623979;
        public static final int scrollView = 2131624024;
        public static final int search_badge = 2131624042;
        public static final int search_bar = 2131624041;
        public static final int search_button = 2131624043;
        public static final int search_close_btn = 2131624048;
        public static final int search_edit_frame = 2131624044;
        public static final int search_go_btn = 2131624050;
        public static final int search_mag_icon = 2131624045;
        public static final int search_plate = 2131624046;
        public static final int search_src_text = 2131624047;
        public static final int search_voice_btn = 2131624051;
        public static final int select_dialog_listview = 2131624052;
        public static final int shortcut = 2131624031;
        public static final int showCustom = 2131623958;
        public static final int showHome = 2131623959;
        public static final int showTitle = 2131623960;
        public static final int split_action_bar = 2131623948;
        public static final int src_atop = 2131623980;
        public static final int src_in = 2131623981;
        public static final int src_over = 2131623982;
        public static final int status_bar_latest_event_content = 2131624082;
        public static final int submit_area = 2131624049;
        public static final int tabMode = 2131623954;
        public static final int text = 2131624090;
        public static final int text2 = 2131624088;
        public static final int textSpacerNoButtons = 2131624025;
        public static final int time = 2131624086;
        public static final int title = 2131624015;
        public static final int title_template = 2131624020;
        public static final int topPanel = 2131624019;
        public static final int up = 2131623950;
        public static final int useLogo = 2131623961;
        public static final int withText = 2131623996;
        public static final int wrap_content = 2131624005;

        //customized
        public static final int recyclerviewlayout_default = 2131624103;
        /**
         * HoldViewHolder looks up this id, and ContainerViewHolder looks up
         * recyclerviewlayout_default above to find the slot that receives the header view.
         */
        public static final int hold_view = 2131624104;
    }

    /**
     * Layout resource ids. inflateDefaultView inflates view_recyclerviewlayout_default for the
     * header row, and for load-more and footer rows when the subclass supplies no view.
     */
    public static final class Layout {
        //Customized
        public static final int view_recyclerviewlayout_default = 2130968632;

        public static final int notification_media_action = 2130968616;
        public static final int notification_media_cancel_action = 2130968617;
        public static final int notification_template_big_media = 2130968618;
        public static final int notification_template_big_media_narrow = 2130968619;
        public static final int notification_template_lines = 2130968620;
        public static final int notification_template_media = 2130968621;
        public static final int notification_template_part_chronometer = 2130968622;
        public static final int notification_template_part_time = 2130968623;
        public static final int select_dialog_item_material = 2130968625;
        public static final int select_dialog_multichoice_material = 2130968626;
        public static final int select_dialog_singlechoice_material = 2130968627;
        public static final int support_simple_spinner_dropdown_item = 2130968628;
        public static final int abc_action_bar_title_item = 2130968576;
        public static final int abc_action_bar_up_container = 2130968577;
        public static final int abc_action_bar_view_list_nav_layout = 2130968578;
        public static final int abc_action_menu_item_layout = 2130968579;
        public static final int abc_action_menu_layout = 2130968580;
        public static final int abc_action_mode_bar = 2130968581;
        public static final int abc_action_mode_close_item_material = 2130968582;
        public static final int abc_activity_chooser_view = 2130968583;
        public static final int abc_activity_chooser_view_list_item = 2130968584;
        public static final int abc_alert_dialog_material = 2130968586;
        public static final int abc_dialog_title_material = 2130968587;
        public static final int abc_expanded_menu_layout = 2130968588;
        public static final int abc_list_menu_item_checkbox = 2130968589;
        public static final int abc_list_menu_item_icon = 2130968590;
        public static final int abc_list_menu_item_layout = 2130968591;
        public static final int abc_list_menu_item_radio = 2130968592;
        public static final int abc_popup_menu_item_layout = 2130968593;
        public static final int abc_screen_content_include = 2130968594;
        public static final int abc_screen_simple = 2130968595;
        public static final int abc_screen_simple_overlay_action_mode = 2130968596;
        public static final int abc_screen_toolbar = 2130968597;
        public static final int abc_search_dropdown_item_icons_2line = 2130968598;
        public static final int abc_search_view = 2130968599;
        public static final int abc_select_dialog_material = 2130968600;
    }
}
