/*
 * Names 39 integer identifiers as constants in the same way as the neighbouring drawable table.
 * Nineteen values are given in their declarations, making them compile-time constants. The other
 * twenty are filled in by the static initializer. With names sorted in ASCII order, values rise
 * from 2131361792 to 2131361844, and no value repeats.
 */
package b.a;

/**
 * The declarations mix inline constants and blank finals in no sorted order. A value's position
 * among the others follows only from its name. For example, abc_screen_content_include
 * (2131361812) sits between abc_popup_menu_item_layout (2131361811) and abc_screen_simple
 * (2131361813), even though it is declared far from both.
 */
public final class layout {
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_mode_bar = 2131361796;
    public static final int abc_activity_chooser_view = 2131361798;
    public static final int abc_activity_chooser_view_list_item = 2131361799;
    public static final int abc_alert_dialog_button_bar_material = 2131361800;
    public static final int abc_alert_dialog_material = 2131361801;
    public static final int abc_alert_dialog_title_material = 2131361802;
    /**
     * This is a blank final. The static block assigns it 2131361795, so other classes cannot
     * inline the value and must initialize this class to read it.
     */
    public static final int abc_action_menu_layout;
    public static final int abc_screen_simple;
    public static final int abc_search_view;
    public static final int abc_cascading_menu_item_layout;
    public static final int support_simple_spinner_dropdown_item;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_action_bar_title_item;
    public static final int abc_screen_simple_overlay_action_mode;
    /**
     * Notification names skip values, which appear nowhere in this class. Examples are 2131361828
     * to 2131361833 between notification_action_tombstone and notification_template_custom_big.
     */
    public static final int notification_action = 2131361826;
    public static final int notification_template_icon_group = 2131361835;
    public static final int abc_tooltip;
    public static final int select_dialog_multichoice_material = 2131361842;
    public static final int abc_screen_toolbar;
    public static final int custom_dialog = 2131361823;
    public static final int notification_action_tombstone = 2131361827;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_item_layout;
    public static final int notification_template_part_chronometer = 2131361839;
    public static final int abc_list_menu_item_layout;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int notification_template_custom_big = 2131361834;
    public static final int select_dialog_item_material = 2131361841;
    public static final int abc_expanded_menu_layout;
    public static final int abc_screen_content_include = 2131361812;
    public static final int select_dialog_singlechoice_material = 2131361843;
    public static final int abc_dialog_title_material;
    public static final int notification_template_part_time = 2131361840;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_list_menu_item_icon;
    public static final int abc_select_dialog_material = 2131361818;

    static {
        // The assignments run in rising value order, from 2131361792 to 2131361844. Each blank
        // final declared above must be set exactly once here, or compilation fails.
        abc_action_bar_title_item = 2131361792;
        abc_action_menu_item_layout = 2131361794;
        abc_action_menu_layout = 2131361795;
        abc_action_mode_close_item_material = 2131361797;
        abc_cascading_menu_item_layout = 2131361803;
        abc_dialog_title_material = 2131361804;
        abc_expanded_menu_layout = 2131361805;
        abc_list_menu_item_checkbox = 2131361806;
        abc_list_menu_item_icon = 2131361807;
        abc_list_menu_item_layout = 2131361808;
        abc_list_menu_item_radio = 2131361809;
        abc_popup_menu_header_item_layout = 2131361810;
        abc_popup_menu_item_layout = 2131361811;
        abc_screen_simple = 2131361813;
        abc_screen_simple_overlay_action_mode = 2131361814;
        abc_screen_toolbar = 2131361815;
        abc_search_dropdown_item_icons_2line = 2131361816;
        abc_search_view = 2131361817;
        abc_tooltip = 2131361819;
        // This is the largest value in the class. It falls directly after
        // select_dialog_singlechoice_material at 2131361843, which is an inline constant.
        support_simple_spinner_dropdown_item = 2131361844;
    }
}
