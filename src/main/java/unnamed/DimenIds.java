/*
 * Maps dimension names to fixed int values, grouped by name prefix, for code that needs them as
 * compile-time constants. Each field is public static final with a literal initializer, so Java
 * inlines the number into every class that reads it, and changing a value here has no effect on
 * those classes until they are recompiled. The class holds no state and no methods, so its only
 * rule is that each name keeps its own value. Down the table the values strictly increase, so no
 * two names share one, and any of them can stand as a distinct case label in a switch.
 */
package unnamed;

/**
 * Final and made only of constants, so nothing extends it. Because each initializer is a constant
 * expression, a reader gets the inlined number and reading a field does not even trigger loading
 * this class.
 */
public final class DimenIds {
  /**
   * The abc_ group comes first. Its values climb by one per entry, except for a jump of four after
   * abc_floating_window_z and another after abc_select_dialog_padding_start_material, so a value
   * can't be worked out from a neighbour's by counting lines.
   */
  public static final int abc_action_bar_content_inset_material = 2131165944;

  public static final int abc_action_bar_content_inset_with_nav = 2131165945;

  public static final int abc_action_bar_default_height_material = 2131165946;

  public static final int abc_action_bar_default_padding_end_material = 2131165947;

  public static final int abc_action_bar_default_padding_start_material = 2131165948;

  public static final int abc_action_bar_elevation_material = 2131165949;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165950;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165951;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165952;

  public static final int abc_action_bar_stacked_max_height = 2131165953;

  public static final int abc_action_bar_stacked_tab_max_width = 2131165954;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165955;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131165956;

  public static final int abc_action_button_min_height_material = 2131165957;

  public static final int abc_action_button_min_width_material = 2131165958;

  public static final int abc_action_button_min_width_overflow_material = 2131165959;

  public static final int abc_alert_dialog_button_bar_height = 2131165960;

  public static final int abc_alert_dialog_button_dimen = 2131165961;

  public static final int abc_button_inset_horizontal_material = 2131165962;

  public static final int abc_button_inset_vertical_material = 2131165963;

  public static final int abc_button_padding_horizontal_material = 2131165964;

  public static final int abc_button_padding_vertical_material = 2131165965;

  public static final int abc_cascading_menus_min_smallest_width = 2131165966;

  public static final int abc_config_prefDialogWidth = 2131165967;

  public static final int abc_control_corner_material = 2131165968;

  public static final int abc_control_inset_material = 2131165969;

  public static final int abc_control_padding_material = 2131165970;

  public static final int abc_dialog_corner_radius_material = 2131165971;

  public static final int abc_dialog_fixed_height_major = 2131165972;

  public static final int abc_dialog_fixed_height_minor = 2131165973;

  public static final int abc_dialog_fixed_width_major = 2131165974;

  public static final int abc_dialog_fixed_width_minor = 2131165975;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165976;

  public static final int abc_dialog_list_padding_top_no_title = 2131165977;

  public static final int abc_dialog_min_width_major = 2131165978;

  public static final int abc_dialog_min_width_minor = 2131165979;

  public static final int abc_dialog_padding_material = 2131165980;

  public static final int abc_dialog_padding_top_material = 2131165981;

  public static final int abc_dialog_title_divider_material = 2131165982;

  /**
   * The dark and light variants are separate constants with adjacent values, so code that chooses
   * between them must name the variant itself.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165983;

  public static final int abc_disabled_alpha_material_light = 2131165984;

  public static final int abc_dropdownitem_icon_width = 2131165985;

  public static final int abc_dropdownitem_text_padding_left = 2131165986;

  public static final int abc_dropdownitem_text_padding_right = 2131165987;

  public static final int abc_edit_text_inset_bottom_material = 2131165988;

  public static final int abc_edit_text_inset_horizontal_material = 2131165989;

  public static final int abc_edit_text_inset_top_material = 2131165990;

  public static final int abc_floating_window_z = 2131165991;

  public static final int abc_list_item_padding_horizontal_material = 2131165995;

  public static final int abc_panel_menu_list_width = 2131165996;

  public static final int abc_progress_bar_height_material = 2131165997;

  public static final int abc_search_view_preferred_height = 2131165998;

  public static final int abc_search_view_preferred_width = 2131165999;

  public static final int abc_seekbar_track_background_height_material = 2131166000;

  public static final int abc_seekbar_track_progress_height_material = 2131166001;

  public static final int abc_select_dialog_padding_start_material = 2131166002;

  public static final int abc_switch_padding = 2131166006;

  public static final int abc_text_size_body_1_material = 2131166007;

  public static final int abc_text_size_body_2_material = 2131166008;

  public static final int abc_text_size_button_material = 2131166009;

  public static final int abc_text_size_caption_material = 2131166010;

  public static final int abc_text_size_display_1_material = 2131166011;

  public static final int abc_text_size_display_2_material = 2131166012;

  public static final int abc_text_size_display_3_material = 2131166013;

  public static final int abc_text_size_display_4_material = 2131166014;

  public static final int abc_text_size_headline_material = 2131166015;

  public static final int abc_text_size_large_material = 2131166016;

  public static final int abc_text_size_medium_material = 2131166017;

  public static final int abc_text_size_menu_header_material = 2131166018;

  public static final int abc_text_size_menu_material = 2131166019;

  public static final int abc_text_size_small_material = 2131166020;

  public static final int abc_text_size_subhead_material = 2131166021;

  public static final int abc_text_size_subtitle_material_toolbar = 2131166022;

  public static final int abc_text_size_title_material = 2131166023;

  public static final int abc_text_size_title_material_toolbar = 2131166024;

  /**
   * The compat_ group starts well above the last abc_ value and runs in unit steps for its seven
   * entries. Its button and corner names mirror abc_ ones but carry different numbers, so the two
   * sets can't be swapped.
   */
  public static final int compat_button_inset_horizontal_material = 2131166132;

  public static final int compat_button_inset_vertical_material = 2131166133;

  public static final int compat_button_padding_horizontal_material = 2131166134;

  public static final int compat_button_padding_vertical_material = 2131166135;

  public static final int compat_control_corner_material = 2131166136;

  /**
   * These two compat_ limits are separate from notification_large_icon_height and _width further
   * down, and each pair has its own values.
   */
  public static final int compat_notification_large_icon_max_height = 2131166137;

  public static final int compat_notification_large_icon_max_width = 2131166138;

  /**
   * These unprefixed dark and light names have values of their own, apart from the abc_ ones with
   * the same endings.
   */
  public static final int disabled_alpha_material_dark = 2131166192;

  public static final int disabled_alpha_material_light = 2131166193;

  /**
   * Three consecutive values, one for each fastscroll setting.
   */
  public static final int fastscroll_default_thickness = 2131166234;

  public static final int fastscroll_margin = 2131166235;

  public static final int fastscroll_minimum_range = 2131166236;

  /**
   * The highlight_ and hint_ names form a single run of seven consecutive values across both
   * prefixes.
   */
  public static final int highlight_alpha_material_colored = 2131166247;

  public static final int highlight_alpha_material_dark = 2131166248;

  public static final int highlight_alpha_material_light = 2131166249;

  public static final int hint_alpha_material_dark = 2131166250;

  public static final int hint_alpha_material_light = 2131166251;

  public static final int hint_pressed_alpha_material_dark = 2131166252;

  public static final int hint_pressed_alpha_material_light = 2131166253;

  /**
   * Three consecutive values for the item_touch_helper_ settings.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166257;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131166258;

  public static final int item_touch_helper_swipe_escape_velocity = 2131166259;

  /**
   * The mdtp_ group is the largest, with 57 consecutive values from mdtp_ampm_label_size to
   * mdtp_year_label_text_size. Names ending in _v2 are constants separate from their plain twins,
   * so code that wants a v2 variant must name it explicitly.
   */
  public static final int mdtp_ampm_label_size = 2131166597;

  public static final int mdtp_ampm_left_padding = 2131166598;

  public static final int mdtp_date_picker_component_width = 2131166599;

  public static final int mdtp_date_picker_component_width_v2 = 2131166600;

  public static final int mdtp_date_picker_header_height = 2131166601;

  public static final int mdtp_date_picker_header_text_size = 2131166602;

  public static final int mdtp_date_picker_header_width = 2131166603;

  public static final int mdtp_date_picker_title_height = 2131166604;

  public static final int mdtp_date_picker_title_padding = 2131166605;

  public static final int mdtp_date_picker_view_animator_height = 2131166606;

  public static final int mdtp_date_picker_view_animator_height_v2 = 2131166607;

  public static final int mdtp_date_picker_view_animator_month_header_margin_v2 = 2131166608;

  public static final int mdtp_date_picker_view_animator_padding = 2131166609;

  public static final int mdtp_date_picker_view_animator_padding_bottom_v2 = 2131166610;

  public static final int mdtp_date_picker_view_animator_padding_v2 = 2131166611;

  public static final int mdtp_datepicker_selection_text_size = 2131166612;

  public static final int mdtp_datepicker_year_selection_text_size = 2131166613;

  public static final int mdtp_day_highlight_circle_margin = 2131166614;

  public static final int mdtp_day_highlight_circle_radius = 2131166615;

  public static final int mdtp_day_number_select_circle_radius = 2131166616;

  public static final int mdtp_day_number_select_circle_radius_v2 = 2131166617;

  public static final int mdtp_day_number_size = 2131166618;

  public static final int mdtp_dialog_height = 2131166619;

  public static final int mdtp_done_button_height = 2131166620;

  public static final int mdtp_done_label_size = 2131166621;

  public static final int mdtp_extra_time_label_margin = 2131166622;

  public static final int mdtp_footer_height = 2131166623;

  public static final int mdtp_header_height = 2131166624;

  public static final int mdtp_left_side_width = 2131166625;

  public static final int mdtp_material_button_height = 2131166626;

  public static final int mdtp_material_button_minwidth = 2131166627;

  public static final int mdtp_material_button_textpadding_horizontal = 2131166628;

  public static final int mdtp_material_button_textsize = 2131166629;

  public static final int mdtp_minimum_margin_sides = 2131166630;

  public static final int mdtp_minimum_margin_top_bottom = 2131166631;

  public static final int mdtp_month_day_label_text_size = 2131166632;

  public static final int mdtp_month_label_size = 2131166633;

  public static final int mdtp_month_list_item_header_height = 2131166634;

  public static final int mdtp_month_list_item_header_height_v2 = 2131166635;

  public static final int mdtp_month_list_item_padding = 2131166636;

  public static final int mdtp_month_list_item_size = 2131166637;

  public static final int mdtp_month_select_circle_radius = 2131166638;

  public static final int mdtp_picker_dimen = 2131166639;

  public static final int mdtp_selected_calendar_layout_height = 2131166640;

  public static final int mdtp_selected_date_day_size = 2131166641;

  public static final int mdtp_selected_date_height = 2131166642;

  public static final int mdtp_selected_date_month_size = 2131166643;

  public static final int mdtp_selected_date_year_size = 2131166644;

  public static final int mdtp_separator_padding = 2131166645;

  public static final int mdtp_time_label_right_padding = 2131166646;

  public static final int mdtp_time_label_shift = 2131166647;

  public static final int mdtp_time_label_size = 2131166648;

  public static final int mdtp_time_label_subscript_size = 2131166649;

  public static final int mdtp_time_picker_header_text_size = 2131166650;

  public static final int mdtp_time_picker_height = 2131166651;

  public static final int mdtp_year_label_height = 2131166652;

  public static final int mdtp_year_label_text_size = 2131166653;

  /**
   * The notification_ group is fifteen consecutive values, unrelated to the compat_notification_
   * pair above.
   */
  public static final int notification_action_icon_size = 2131166852;

  public static final int notification_action_text_size = 2131166853;

  public static final int notification_big_circle_margin = 2131166854;

  public static final int notification_content_margin_start = 2131166855;

  public static final int notification_large_icon_height = 2131166856;

  public static final int notification_large_icon_width = 2131166857;

  public static final int notification_main_column_padding_top = 2131166858;

  public static final int notification_media_narrow_margin = 2131166859;

  public static final int notification_right_icon_size = 2131166860;

  public static final int notification_right_side_padding_top = 2131166861;

  public static final int notification_small_icon_background_padding = 2131166862;

  public static final int notification_small_icon_size_as_large = 2131166863;

  public static final int notification_subtext_size = 2131166864;

  public static final int notification_top_pad = 2131166865;

  public static final int notification_top_pad_large_text = 2131166866;

  /**
   * The tooltip_ group is the last: eight consecutive values that are also the largest in the
   * table.
   */
  public static final int tooltip_corner_radius = 2131166983;

  public static final int tooltip_horizontal_padding = 2131166984;

  public static final int tooltip_margin = 2131166985;

  public static final int tooltip_precise_anchor_extra_offset = 2131166986;

  public static final int tooltip_precise_anchor_threshold = 2131166987;

  public static final int tooltip_vertical_padding = 2131166988;

  public static final int tooltip_y_offset_non_touch = 2131166989;

  public static final int tooltip_y_offset_touch = 2131166990;
}
