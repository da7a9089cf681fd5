/*
 * Assigns fixed int identifiers to string entries in the same two forms as the other id classes.
 * Some are inline constants that callers copy at compile time, and the rest are blank finals
 * resolved through the static initializer.
 */
package app.resource;

public final class StringIds {
    public final static int abc_action_bar_home_description = 2131755024;
    /**
     * Blank final whose value, 2131755025, falls between its inline neighbours 2131755024 and
     * 2131755026.
     */
    public final static int abc_action_bar_up_description;
    public final static int abc_action_menu_overflow_description = 2131755026;
    public final static int abc_action_mode_done = 2131755027;
    public final static int abc_activity_chooser_view_see_all = 2131755028;
    public final static int abc_activitychooserview_choose_application = 2131755029;
    public final static int abc_capital_off = 2131755030;
    public final static int abc_capital_on = 2131755031;
    public final static int abc_menu_alt_shortcut_label;
    public final static int abc_menu_ctrl_shortcut_label;
    public final static int abc_menu_delete_shortcut_label;
    public final static int abc_menu_enter_shortcut_label;
    public final static int abc_menu_function_shortcut_label;
    public final static int abc_menu_meta_shortcut_label;
    public final static int abc_menu_shift_shortcut_label;
    public final static int abc_menu_space_shortcut_label;
    public final static int abc_menu_sym_shortcut_label;
    public final static int abc_prepend_shortcut_label;
    public final static int abc_search_hint = 2131755042;
    public final static int abc_searchview_description_clear = 2131755043;
    public final static int abc_searchview_description_query = 2131755044;
    public final static int abc_searchview_description_search;
    public final static int abc_searchview_description_submit = 2131755046;
    public final static int abc_searchview_description_voice = 2131755047;
    public final static int abc_shareactionprovider_share_with = 2131755048;
    public final static int abc_shareactionprovider_share_with_application = 2131755049;
    /**
     * Ends the unbroken run 2131755024 to 2131755050, which covers 27 names. The two entries after
     * it jump to 2131755190 and 2131755205.
     */
    public final static int abc_toolbar_collapse_description = 2131755050;
    public final static int search_menu_title = 2131755190;
    public final static int status_bar_notification_info_overflow = 2131755205;

    static {
        // Must assign each blank final exactly once. The twelve assignments fill 2131755025,
        // 2131755032 through 2131755041, and 2131755045, which are the values the inline constants
        // leave free in that run.
        abc_action_bar_up_description = 2131755025;
        abc_menu_alt_shortcut_label = 2131755032;
        abc_menu_ctrl_shortcut_label = 2131755033;
        abc_menu_delete_shortcut_label = 2131755034;
        abc_menu_enter_shortcut_label = 2131755035;
        abc_menu_function_shortcut_label = 2131755036;
        abc_menu_meta_shortcut_label = 2131755037;
        abc_menu_shift_shortcut_label = 2131755038;
        abc_menu_space_shortcut_label = 2131755039;
        abc_menu_sym_shortcut_label = 2131755040;
        abc_prepend_shortcut_label = 2131755041;
        abc_searchview_description_search = 2131755045;
    }
}
