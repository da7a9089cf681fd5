/*
 * Maps each drawable name to a fixed int identifier through public static final fields that other
 * code reads wherever an id is expected. The fields use two kinds of initialization. Some carry
 * their value in the declaration and are compile-time constants. The rest are blank finals filled
 * in by the static initializer at the end of the class. A reader gets the same int either way, but
 * only the first kind is copied into calling classes at compile time. The second kind is read from
 * this class at run time, which first triggers the class's one-time initialization.
 */
package app.resource;

public final class DrawableIds {
    /**
     * Blank final with no value here, so it is not a constant variable and cannot serve as a
     * switch case label or an annotation argument. Its value, 2131230726, is set in the static
     * block.
     */
    public final static int abc_ab_share_pack_mtrl_alpha;
    /**
     * The compiler inlines this constant, 2131230727, into every class that reads it. If the
     * number changes, those readers must be recompiled or they keep the old value.
     */
    public final static int abc_action_bar_item_background_material = 2131230727;
    public final static int abc_btn_borderless_material;
    public final static int abc_btn_check_material;
    public final static int abc_btn_check_material_anim;
    /**
     * These two entries take adjacent values, 2131230731 and 2131230732. They fit between
     * abc_btn_check_material_anim (2131230730, set in the static block) and
     * abc_btn_colored_material (2131230733). Declaration order and numeric order agree, so a value
     * that is out of place stands out.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230731;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230732;
    public final static int abc_btn_colored_material;
    public final static int abc_btn_default_mtrl_shape;
    public final static int abc_btn_radio_material;
    public final static int abc_btn_radio_material_anim;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230737;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230738;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
    public final static int abc_cab_background_internal_bg;
    public final static int abc_cab_background_top_material;
    public final static int abc_cab_background_top_mtrl_alpha;
    public final static int abc_control_background_material = 2131230744;
    public final static int abc_dialog_material_background;
    public final static int abc_edit_text_material;
    public final static int abc_ic_ab_back_material = 2131230747;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230748;
    public final static int abc_ic_clear_material = 2131230749;
    public final static int abc_ic_commit_search_api_mtrl_alpha;
    public final static int abc_ic_go_search_api_material = 2131230751;
    public final static int abc_ic_menu_copy_mtrl_am_alpha;
    public final static int abc_ic_menu_cut_mtrl_alpha;
    public final static int abc_ic_menu_overflow_material = 2131230754;
    public final static int abc_ic_menu_paste_mtrl_am_alpha;
    public final static int abc_ic_menu_selectall_mtrl_alpha;
    public final static int abc_ic_menu_share_mtrl_alpha;
    public final static int abc_ic_search_api_material = 2131230758;
    public final static int abc_ic_star_black_16dp = 2131230759;
    public final static int abc_ic_star_black_36dp = 2131230760;
    public final static int abc_ic_star_black_48dp = 2131230761;
    public final static int abc_ic_star_half_black_16dp = 2131230762;
    public final static int abc_ic_star_half_black_36dp = 2131230763;
    public final static int abc_ic_star_half_black_48dp = 2131230764;
    public final static int abc_ic_voice_search_api_material = 2131230765;
    public final static int abc_item_background_holo_dark = 2131230766;
    public final static int abc_item_background_holo_light = 2131230767;
    public final static int abc_list_divider_material = 2131230768;
    public final static int abc_list_divider_mtrl_alpha;
    public final static int abc_list_focused_holo = 2131230770;
    public final static int abc_list_longpressed_holo = 2131230771;
    public final static int abc_list_pressed_holo_dark = 2131230772;
    public final static int abc_list_pressed_holo_light = 2131230773;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230774;
    public final static int abc_list_selector_background_transition_holo_light = 2131230775;
    public final static int abc_list_selector_disabled_holo_dark = 2131230776;
    public final static int abc_list_selector_disabled_holo_light = 2131230777;
    public final static int abc_list_selector_holo_dark = 2131230778;
    public final static int abc_list_selector_holo_light = 2131230779;
    public final static int abc_menu_hardkey_panel_mtrl_mult;
    public final static int abc_popup_background_mtrl_mult;
    public final static int abc_ratingbar_indicator_material;
    public final static int abc_ratingbar_material;
    public final static int abc_ratingbar_small_material;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230785;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230788;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230789;
    public final static int abc_seekbar_thumb_material;
    public final static int abc_seekbar_tick_mark_material;
    public final static int abc_seekbar_track_material;
    public final static int abc_spinner_mtrl_am_alpha;
    public final static int abc_spinner_textfield_background_material;
    public final static int abc_switch_thumb_material;
    public final static int abc_switch_track_mtrl_alpha;
    public final static int abc_tab_indicator_material;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230798;
    public final static int abc_text_cursor_material;
    public final static int abc_text_select_handle_left_mtrl_dark;
    public final static int abc_text_select_handle_left_mtrl_light;
    public final static int abc_text_select_handle_middle_mtrl_dark;
    public final static int abc_text_select_handle_middle_mtrl_light;
    public final static int abc_text_select_handle_right_mtrl_dark;
    public final static int abc_text_select_handle_right_mtrl_light;
    public final static int abc_textfield_activated_mtrl_alpha;
    public final static int abc_textfield_default_mtrl_alpha;
    public final static int abc_textfield_search_activated_mtrl_alpha;
    public final static int abc_textfield_search_default_mtrl_alpha;
    public final static int abc_textfield_search_material;
    /**
     * Closes the first unbroken run. The 86 names from abc_ab_share_pack_mtrl_alpha (2131230726)
     * to this one (2131230811) use each value in between exactly once, across both initialization
     * styles.
     */
    public final static int abc_vector_test = 2131230811;
    /**
     * Values jump here from 2131230811 to 2131230814, so ids must be unique within the class but
     * need not be contiguous. This group of eight runs to 2131230821.
     */
    public final static int btn_checkbox_checked_mtrl = 2131230814;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230815;
    public final static int btn_checkbox_unchecked_mtrl = 2131230816;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230817;
    public final static int btn_radio_off_mtrl = 2131230818;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131230819;
    public final static int btn_radio_on_mtrl = 2131230820;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131230821;
    /**
     * Another jump, to 2131230920. The twelve entries from here to
     * notify_panel_notification_icon_bg take 2131230920 through 2131230931.
     */
    public final static int notification_action_background = 2131230920;
    public final static int notification_bg = 2131230921;
    public final static int notification_bg_low = 2131230922;
    public final static int notification_bg_low_normal = 2131230923;
    public final static int notification_bg_low_pressed = 2131230924;
    public final static int notification_bg_normal = 2131230925;
    public final static int notification_bg_normal_pressed = 2131230926;
    public final static int notification_icon_background = 2131230927;
    public final static int notification_template_icon_bg = 2131230928;
    public final static int notification_template_icon_low_bg = 2131230929;
    public final static int notification_tile_bg = 2131230930;
    public final static int notify_panel_notification_icon_bg = 2131230931;
    /**
     * These are the highest values in the class, 2131231035 and 2131231036. Every drawable id lies
     * between 2131230726 and 2131231036. That range does not overlap the layout or string id
     * ranges, so an id from this class never equals one from the others.
     */
    public final static int tooltip_frame_dark = 2131231035;
    public final static int tooltip_frame_light = 2131231036;

    static {
        // Runs once, when the class is first initialized, and must assign each blank final exactly
        // once; leaving one out or assigning it twice is a compile error. Assignments follow
        // declaration order. A new blank final needs both a declaration and a line here. Its value
        // must not reuse one already in the class, or two names would be indistinguishable to
        // callers.
        abc_ab_share_pack_mtrl_alpha = 2131230726;
        abc_btn_borderless_material = 2131230728;
        abc_btn_check_material = 2131230729;
        abc_btn_check_material_anim = 2131230730;
        abc_btn_colored_material = 2131230733;
        abc_btn_default_mtrl_shape = 2131230734;
        abc_btn_radio_material = 2131230735;
        abc_btn_radio_material_anim = 2131230736;
        abc_cab_background_internal_bg = 2131230741;
        abc_cab_background_top_material = 2131230742;
        abc_cab_background_top_mtrl_alpha = 2131230743;
        abc_dialog_material_background = 2131230745;
        abc_edit_text_material = 2131230746;
        abc_ic_commit_search_api_mtrl_alpha = 2131230750;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
        abc_ic_menu_cut_mtrl_alpha = 2131230753;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
        abc_ic_menu_selectall_mtrl_alpha = 2131230756;
        abc_ic_menu_share_mtrl_alpha = 2131230757;
        abc_list_divider_mtrl_alpha = 2131230769;
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
        abc_popup_background_mtrl_mult = 2131230781;
        abc_ratingbar_indicator_material = 2131230782;
        abc_ratingbar_material = 2131230783;
        abc_ratingbar_small_material = 2131230784;
        abc_seekbar_thumb_material = 2131230790;
        abc_seekbar_tick_mark_material = 2131230791;
        abc_seekbar_track_material = 2131230792;
        abc_spinner_mtrl_am_alpha = 2131230793;
        abc_spinner_textfield_background_material = 2131230794;
        abc_switch_thumb_material = 2131230795;
        abc_switch_track_mtrl_alpha = 2131230796;
        abc_tab_indicator_material = 2131230797;
        abc_text_cursor_material = 2131230799;
        abc_text_select_handle_left_mtrl_dark = 2131230800;
        abc_text_select_handle_left_mtrl_light = 2131230801;
        abc_text_select_handle_middle_mtrl_dark = 2131230802;
        abc_text_select_handle_middle_mtrl_light = 2131230803;
        abc_text_select_handle_right_mtrl_dark = 2131230804;
        abc_text_select_handle_right_mtrl_light = 2131230805;
        abc_textfield_activated_mtrl_alpha = 2131230806;
        abc_textfield_default_mtrl_alpha = 2131230807;
        abc_textfield_search_activated_mtrl_alpha = 2131230808;
        abc_textfield_search_default_mtrl_alpha = 2131230809;
        abc_textfield_search_material = 2131230810;
    }
}
