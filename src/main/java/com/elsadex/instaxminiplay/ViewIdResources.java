/*
 * Holds 719 int constants, one per view or layout id name, with no methods and no instance state.
 * The values are consecutive: each field is exactly one above the field declared before it, from
 * 2131230720 for the first to 2131231438 for the last, so no value repeats. Names run in
 * character-code order, with every uppercase-initial name ahead of the lowercase ones;
 * weldevikLogoImage, between info and instructionLayout, is out of that order. Each field is a
 * static final int set from a literal, so the compiler copies the number into any class that reads
 * it, and changing a value means recompiling those readers.
 */
package com.elsadex.instaxminiplay;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but every member is static and is read as ViewIdResources.name without an
 * instance.
 */
public final class ViewIdResources {
    
    /**
     * Lowest value in the class. Any field's value is 2131230720 plus its zero-based position in
     * declaration order. For example, TimerText is thirteenth (position 12), so it holds
     * 2131230732.
     */
    public static final int ALT = 2131230720;
    
    public static final int BOTTOM_END = 2131230721;
    
    public static final int BOTTOM_START = 2131230722;
    
    /**
     * Sorts between BOTTOM_START and CTRL because the comparison is by character code, not
     * case-folded. At the second letter, uppercase O (79) is below lowercase u (117), so
     * BOTTOM_START, at 2131230722, comes first and this field takes 2131230723.
     */
    public static final int ButtonHolder = 2131230723;
    
    public static final int CTRL = 2131230724;
    
    public static final int FUNCTION = 2131230725;
    
    /**
     * Same character-code rule as ButtonHolder: the U of FUNCTION (85) is below the r of
     * FrameOrderIndication (114). That puts FUNCTION at 2131230725 and this field at 2131230726,
     * ahead of META.
     */
    public static final int FrameOrderIndication = 2131230726;
    
    public static final int META = 2131230727;
    
    public static final int SHIFT = 2131230728;
    
    public static final int SYM = 2131230729;
    
    public static final int TOP_END = 2131230730;
    
    public static final int TOP_START = 2131230731;
    
    /**
     * Last of the 13 names that start with an uppercase letter. Every later name starts lowercase,
     * and lowercase codes are all above uppercase ones, so the lowercase block starts at
     * 2131230733.
     */
    public static final int TimerText = 2131230732;
    
    /**
     * accessibility_action sorts before accessibility_custom because a (97) is below c (99). It
     * holds 2131230733, the first value in the lowercase block.
     */
    public static final int accessibility_action_clickable_span = 2131230733;
    
    /**
     * Begins 32 custom-action ids, suffixes 0 through 31. They are ordered by the suffix as text,
     * not as a number, so an id cannot be found by adding the suffix to this field's 2131230734.
     */
    public static final int accessibility_custom_action_0 = 2131230734;
    
    public static final int accessibility_custom_action_1 = 2131230735;
    
    /**
     * Suffix 10 comes straight after 1, because the text "10" extends "1", so it holds 2131230736,
     * only two above suffix 0.
     */
    public static final int accessibility_custom_action_10 = 2131230736;
    
    public static final int accessibility_custom_action_11 = 2131230737;
    
    public static final int accessibility_custom_action_12 = 2131230738;
    
    public static final int accessibility_custom_action_13 = 2131230739;
    
    public static final int accessibility_custom_action_14 = 2131230740;
    
    public static final int accessibility_custom_action_15 = 2131230741;
    
    public static final int accessibility_custom_action_16 = 2131230742;
    
    public static final int accessibility_custom_action_17 = 2131230743;
    
    public static final int accessibility_custom_action_18 = 2131230744;
    
    public static final int accessibility_custom_action_19 = 2131230745;
    
    /**
     * Worked case of the text order: suffixes 10 through 19 sit between 1 and 2, so suffix 2 holds
     * 2131230746, twelve above suffix 0 rather than two. Suffix 3, below it, is 2131230757,
     * twenty-three above.
     */
    public static final int accessibility_custom_action_2 = 2131230746;
    
    public static final int accessibility_custom_action_20 = 2131230747;
    
    public static final int accessibility_custom_action_21 = 2131230748;
    
    public static final int accessibility_custom_action_22 = 2131230749;
    
    public static final int accessibility_custom_action_23 = 2131230750;
    
    public static final int accessibility_custom_action_24 = 2131230751;
    
    public static final int accessibility_custom_action_25 = 2131230752;
    
    public static final int accessibility_custom_action_26 = 2131230753;
    
    public static final int accessibility_custom_action_27 = 2131230754;
    
    public static final int accessibility_custom_action_28 = 2131230755;
    
    public static final int accessibility_custom_action_29 = 2131230756;
    
    public static final int accessibility_custom_action_3 = 2131230757;
    
    public static final int accessibility_custom_action_30 = 2131230758;
    
    /**
     * Highest suffix, 31, but not the last of the group. The text "31" sorts after "30" and before
     * "4", so it holds 2131230759. Suffixes 4 through 9 follow.
     */
    public static final int accessibility_custom_action_31 = 2131230759;
    
    public static final int accessibility_custom_action_4 = 2131230760;
    
    public static final int accessibility_custom_action_5 = 2131230761;
    
    public static final int accessibility_custom_action_6 = 2131230762;
    
    public static final int accessibility_custom_action_7 = 2131230763;
    
    public static final int accessibility_custom_action_8 = 2131230764;
    
    /**
     * Closes the 32-entry custom-action block at 2131230765, which is 2131230734 plus 31.
     */
    public static final int accessibility_custom_action_9 = 2131230765;
    
    /**
     * The digit 0 (48) is below the underscore (95), so action0 comes before action_bar and takes
     * 2131230766. action_bar then takes 2131230767.
     */
    public static final int action0 = 2131230766;
    
    public static final int action_bar = 2131230767;
    
    public static final int action_bar_activity_content = 2131230768;
    
    public static final int action_bar_container = 2131230769;
    
    public static final int action_bar_root = 2131230770;
    
    public static final int action_bar_spinner = 2131230771;
    
    public static final int action_bar_subtitle = 2131230772;
    
    public static final int action_bar_title = 2131230773;
    
    public static final int action_container = 2131230774;
    
    public static final int action_context_bar = 2131230775;
    
    public static final int action_divider = 2131230776;
    
    public static final int action_image = 2131230777;
    
    public static final int action_menu_divider = 2131230778;
    
    public static final int action_menu_presenter = 2131230779;
    
    public static final int action_mode_bar = 2131230780;
    
    public static final int action_mode_bar_stub = 2131230781;
    
    public static final int action_mode_close_button = 2131230782;
    
    public static final int action_text = 2131230783;
    
    /**
     * The underscore (95) is below s (115), so every action_ name, through action_text at
     * 2131230783, comes before actions, which holds 2131230784.
     */
    public static final int actions = 2131230784;
    
    public static final int activity_chooser_view_content = 2131230785;
    
    public static final int add = 2131230786;
    
    public static final int adjust_height = 2131230787;
    
    public static final int adjust_width = 2131230788;
    
    /**
     * Being constant variables, these fields can serve as case labels in a switch over an int. Two
     * labels with the same value would not compile there, which holds only because every value in
     * the class is distinct.
     */
    public static final int agreeStatusToggle = 2131230789;
    
    public static final int alertTitle = 2131230790;
    
    public static final int all = 2131230791;
    
    public static final int always = 2131230792;
    
    public static final int any = 2131230793;
    
    public static final int async = 2131230794;
    
    public static final int auto = 2131230795;
    
    public static final int back = 2131230796;
    
    public static final int backgroundView = 2131230797;
    
    public static final int banner_body = 2131230798;
    
    public static final int banner_content_root = 2131230799;
    
    public static final int banner_image = 2131230800;
    
    public static final int banner_root = 2131230801;
    
    public static final int banner_title = 2131230802;
    
    public static final int barrier = 2131230803;
    
    public static final int beginning = 2131230804;
    
    public static final int bgEditIconsLinearLayout = 2131230805;
    
    public static final int blocking = 2131230806;
    
    public static final int body_scroll = 2131230807;
    
    public static final int bokehProgressLayout = 2131230808;
    
    public static final int bokehSeekBarSaveToGallery = 2131230809;
    
    public static final int bottom = 2131230810;
    
    public static final int brightnessProgressLayout = 2131230811;
    
    public static final int brightnessProgressLayoutTop = 2131230812;
    
    public static final int brightnessSeekBar = 2131230813;
    
    public static final int brightnessSeekBarLayout = 2131230814;
    
    public static final int brightnessSeekBarLayoutBottom = 2131230815;
    
    public static final int brightnessSeekBarSaveToGallery = 2131230816;
    
    public static final int browser_actions_header_text = 2131230817;
    
    public static final int browser_actions_menu_item_icon = 2131230818;
    
    public static final int browser_actions_menu_item_text = 2131230819;
    
    public static final int browser_actions_menu_items = 2131230820;
    
    public static final int browser_actions_menu_view = 2131230821;
    
    /**
     * Begins 41 consecutive btn-prefixed fields, 2131230822 through 2131230862. Within them,
     * uppercase letters after the prefix sort before lowercase ones, which is why btnclose and
     * btnmodify come last.
     */
    public static final int btnAnalyticsSettings = 2131230822;
    
    public static final int btnBackup = 2131230823;
    
    public static final int btnCameraLogSettings = 2131230824;
    
    public static final int btnCancel = 2131230825;
    
    public static final int btnCancelBackgroundImageEdit = 2131230826;
    
    public static final int btnCancelGradientColorEdit = 2131230827;
    
    /**
     * Because javac inlines constant variables, a class that reads btnCapture stores the number
     * 2131230828 itself, not a reference to this field. Editing this value without recompiling
     * that class leaves it using the old number.
     */
    public static final int btnCapture = 2131230828;
    
    public static final int btnChinaPassword = 2131230829;
    
    public static final int btnConnect = 2131230830;
    
    public static final int btnDataTransfer = 2131230831;
    
    public static final int btnDelete = 2131230832;
    
    public static final int btnDiscard = 2131230833;
    
    public static final int btnDownloadEnableDisable = 2131230834;
    
    public static final int btnEdit = 2131230835;
    
    public static final int btnExportDeviceLog = 2131230836;
    
    public static final int btnFlash = 2131230837;
    
    public static final int btnGetStart = 2131230838;
    
    public static final int btnImage = 2131230839;
    
    public static final int btnImageAdjustment = 2131230840;
    
    public static final int btnImageReplacement = 2131230841;
    
    public static final int btnLayout = 2131230842;
    
    public static final int btnLayoutBackgroundImageEditLeftGuide = 2131230843;
    
    public static final int btnLayoutBackgroundImageEditRightGuide = 2131230844;
    
    public static final int btnLayoutImageReplaceAndAdjustment = 2131230845;
    
    public static final int btnLiveViewToggle = 2131230846;
    
    public static final int btnNotConnect = 2131230847;
    
    public static final int btnOk = 2131230848;
    
    public static final int btnOkGradientColorEdit = 2131230849;
    
    public static final int btnPrint = 2131230850;
    
    public static final int btnReproduce = 2131230851;
    
    public static final int btnRestore = 2131230852;
    
    public static final int btnSave = 2131230853;
    
    public static final int btnSaveToGallery = 2131230854;
    
    public static final int btnSearch = 2131230855;
    
    public static final int btnSelectionImage = 2131230856;
    
    public static final int btnSetPassword = 2131230857;
    
    public static final int btnShowCameraLog = 2131230858;
    
    public static final int btnStartOff = 2131230859;
    
    public static final int btnTimer = 2131230860;
    
    /**
     * btnclose follows btnTimer because lowercase c (99) is above uppercase T (84). It holds
     * 2131230861, one above btnTimer's 2131230860.
     */
    public static final int btnclose = 2131230861;
    
    public static final int btnmodify = 2131230862;
    
    /**
     * btn sorts before but because n (110) is below u (117). So the btn-prefixed block ends at
     * btnmodify, 2131230862, and button takes 2131230863.
     */
    public static final int button = 2131230863;
    
    public static final int button2 = 2131230864;
    
    public static final int button3 = 2131230865;
    
    public static final int buttonPanel = 2131230866;
    
    public static final int buttonTopMarginLayout = 2131230867;
    
    /**
     * button_ok follows buttonTopMarginLayout, since the underscore (95) is above T (84). It sits
     * before buttonsLayout, since the underscore is below s (115). That gives it 2131230868, with
     * buttonsLayout at 2131230869.
     */
    public static final int button_ok = 2131230868;
    
    public static final int buttonsLayout = 2131230869;
    
    public static final int cameraLogRecyclerView = 2131230870;
    
    public static final int cancel_action = 2131230871;
    
    public static final int cancel_button = 2131230872;
    
    public static final int captureLoadingView = 2131230873;
    
    public static final int capturedImage = 2131230874;
    
    public static final int capturedImageState = 2131230875;
    
    public static final int cardPreview = 2131230876;
    
    public static final int card_content_root = 2131230877;
    
    public static final int card_root = 2131230878;
    
    public static final int center = 2131230879;
    
    public static final int center_horizontal = 2131230880;
    
    public static final int center_vertical = 2131230881;
    
    public static final int chains = 2131230882;
    
    public static final int checkbox = 2131230883;
    
    public static final int checked = 2131230884;
    
    public static final int chip = 2131230885;
    
    public static final int chip_group = 2131230886;
    
    public static final int chronometer = 2131230887;
    
    public static final int clear_text = 2131230888;
    
    public static final int clip_horizontal = 2131230889;
    
    public static final int clip_vertical = 2131230890;
    
    public static final int collapseActionView = 2131230891;
    
    public static final int collapse_button = 2131230892;
    
    public static final int collectionView = 2131230893;
    
    public static final int colorButtonBottomGuideLine = 2131230894;
    
    public static final int colorIcon = 2131230895;
    
    public static final int colorListContainer = 2131230896;
    
    public static final int colorListRecyclerView = 2131230897;
    
    public static final int colorModeButton = 2131230898;
    
    public static final int colorPickerBottomGuideLine = 2131230899;
    
    /**
     * confirm_button comes before confirmationButton: after the shared confirm, the underscore
     * (95) is below a (97). So this field takes 2131230900 and confirmationButton 2131230901.
     */
    public static final int confirm_button = 2131230900;
    
    public static final int confirmationButton = 2131230901;
    
    public static final int connectingStatus = 2131230902;
    
    public static final int constraintLayout = 2131230903;
    
    public static final int constraintLayout2 = 2131230904;
    
    public static final int constraintLayoutTop = 2131230905;
    
    public static final int container = 2131230906;
    
    public static final int content = 2131230907;
    
    public static final int contentContainer = 2131230908;
    
    public static final int contentPanel = 2131230909;
    
    public static final int contentText = 2131230910;
    
    public static final int contrastProgressLayout = 2131230911;
    
    public static final int contrastSeekBar = 2131230912;
    
    public static final int contrastSeekBarSaveToGallery = 2131230913;
    
    public static final int controls_shadow = 2131230914;
    
    public static final int controls_wrapper = 2131230915;
    
    public static final int coordinator = 2131230916;
    
    public static final int correction = 2131230917;
    
    public static final int correctionComponent = 2131230918;
    
    public static final int correctionLayout = 2131230919;
    
    public static final int createFrame = 2131230920;
    
    public static final int cropView = 2131230921;
    
    public static final int cropViewLayout = 2131230922;
    
    public static final int custom = 2131230923;
    
    public static final int customPanel = 2131230924;
    
    public static final int custom_button_container = 2131230925;
    
    public static final int cut = 2131230926;
    
    public static final int dark = 2131230927;
    
    public static final int dateOfPic = 2131230928;
    
    public static final int date_picker_actions = 2131230929;
    
    public static final int decor_content_parent = 2131230930;
    
    public static final int default_activity_button = 2131230931;
    
    /**
     * All values are positive ints, and the largest, 2131231438, is 16252209 below
     * Integer.MAX_VALUE. So signed comparisons and sorts order these ids the same way declaration
     * order does.
     */
    public static final int deleted = 2131230932;
    
    public static final int design_bottom_sheet = 2131230933;
    
    public static final int design_menu_item_action_area = 2131230934;
    
    public static final int design_menu_item_action_area_stub = 2131230935;
    
    public static final int design_menu_item_text = 2131230936;
    
    public static final int design_navigation_view = 2131230937;
    
    public static final int deviceBatteryStatus = 2131230938;
    
    public static final int deviceBatteryStatusIcon = 2131230939;
    
    public static final int deviceFilmStatus = 2131230940;
    
    public static final int deviceFilmStatusIcon = 2131230941;
    
    public static final int deviceList = 2131230942;
    
    public static final int dialog_button = 2131230943;
    
    public static final int dimensions = 2131230944;
    
    public static final int direct = 2131230945;
    
    public static final int disableHome = 2131230946;
    
    public static final int display_english = 2131230947;
    
    public static final int done = 2131230948;
    
    public static final int downloadComplete = 2131230949;
    
    public static final int downloadError = 2131230950;
    
    public static final int dropdown_menu = 2131230951;
    
    public static final int edit = 2131230952;
    
    public static final int editComponentsLayout = 2131230953;
    
    public static final int editIconsLinearLayout = 2131230954;
    
    public static final int editLayout = 2131230955;
    
    public static final int editOptionMarginLeftGuideLine = 2131230956;
    
    public static final int editOptionMarginRightGuideline = 2131230957;
    
    public static final int editTextConfirmEmail = 2131230958;
    
    public static final int editTextEmail = 2131230959;
    
    public static final int edit_query = 2131230960;
    
    public static final int emailBackup = 2131230961;
    
    public static final int end = 2131230962;
    
    public static final int end_padder = 2131230963;
    
    public static final int enterAlways = 2131230964;
    
    public static final int enterAlwaysCollapsed = 2131230965;
    
    public static final int etxtPassword = 2131230966;
    
    public static final int exitUntilCollapsed = 2131230967;
    
    /**
     * expand_ comes before expanded because the underscore (95) is below e (101). That gives this
     * field 2131230968 and expanded_menu 2131230969. expansionProgressbar then takes 2131230970,
     * since d is below s.
     */
    public static final int expand_activities_button = 2131230968;
    
    public static final int expanded_menu = 2131230969;
    
    public static final int expansionProgressbar = 2131230970;
    
    public static final int expansionSeekBar = 2131230971;
    
    public static final int expansionSeekBarSaveToGallery = 2131230972;
    
    public static final int explanatory_text = 2131230973;
    
    public static final int fab = 2131230974;
    
    public static final int fabHolder = 2131230975;
    
    public static final int fade = 2131230976;
    
    public static final int faqButton = 2131230977;
    
    public static final int fill = 2131230978;
    
    public static final int fill_horizontal = 2131230979;
    
    public static final int fill_vertical = 2131230980;
    
    /**
     * filled follows fill_vertical because, after fill, the underscore (95) is below e (101). It
     * holds 2131230981, one above fill_vertical's 2131230980.
     */
    public static final int filled = 2131230981;
    
    public static final int filmViewConstraintLayout = 2131230982;
    
    public static final int filter = 2131230983;
    
    public static final int filterComponent = 2131230984;
    
    public static final int filterLayout = 2131230985;
    
    public static final int filter_chip = 2131230986;
    
    public static final int fitToContents = 2131230987;
    
    public static final int fixed = 2131230988;
    
    public static final int focusTickIcon = 2131230989;
    
    public static final int forever = 2131230990;
    
    public static final int frameButton1 = 2131230991;
    
    public static final int frameButton2 = 2131230992;
    
    public static final int frameButton3 = 2131230993;
    
    public static final int frameLayout = 2131230994;
    
    public static final int frameLayout2 = 2131230995;
    
    public static final int frameLayout3 = 2131230996;
    
    public static final int frameLayout4 = 2131230997;
    
    public static final int frameView = 2131230998;
    
    public static final int front = 2131230999;
    
    public static final int ghost_view = 2131231000;
    
    public static final int ghost_view_holder = 2131231001;
    
    public static final int giftIcon = 2131231002;
    
    /**
     * An id used as a tag key sits in the same sequence as layout ids. It gets no separate range:
     * its value, 2131231003, is simply its position after giftIcon.
     */
    public static final int glide_custom_view_target_tag = 2131231003;
    
    public static final int gone = 2131231004;
    
    public static final int gradientBrightnessSeekBarSaveToGallery = 2131231005;
    
    public static final int gradientEditComponent = 2131231006;
    
    public static final int gradientEditControlLayout = 2131231007;
    
    public static final int gradientHueSeekBarSaveToGallery = 2131231008;
    
    public static final int gradientSaturationSeekBarSaveToGallery = 2131231009;
    
    public static final int groupCameraLog = 2131231010;
    
    public static final int group_divider = 2131231011;
    
    public static final int groups = 2131231012;
    
    public static final int guidanceDescription = 2131231013;
    
    public static final int guidanceHeader = 2131231014;
    
    public static final int guideTxtPasswordBottom = 2131231015;
    
    public static final int guideTxtPasswordEnd = 2131231016;
    
    public static final int guideline = 2131231017;
    
    public static final int guideline1 = 2131231018;
    
    public static final int guideline2 = 2131231019;
    
    public static final int guideline3 = 2131231020;
    
    public static final int guideline4 = 2131231021;
    
    public static final int guideline5 = 2131231022;
    
    public static final int guideline6 = 2131231023;
    
    /**
     * The suffix digit does not feed the value. guideline6 holds 2131231023 and guideline9 holds
     * 2131231024, adjacent even though no guideline7 or guideline8 is declared between them.
     */
    public static final int guideline9 = 2131231024;
    
    /**
     * A digit sorts below any letter, so every numbered guideline comes before
     * guidelineButtonLeft, which holds 2131231025. The guideline_ names come after all the
     * camel-case ones, since the underscore is above uppercase letters.
     */
    public static final int guidelineButtonLeft = 2131231025;
    
    public static final int guidelineButtonRight = 2131231026;
    
    public static final int guidelineButtonsLayoutBottom = 2131231027;
    
    public static final int guidelineButtonsLayoutLeft = 2131231028;
    
    public static final int guidelineButtonsLayoutRight = 2131231029;
    
    public static final int guidelineCardImageBottom = 2131231030;
    
    public static final int guidelineCardImageLeft = 2131231031;
    
    public static final int guidelineCardImageRight = 2131231032;
    
    public static final int guidelineCardImageTop = 2131231033;
    
    public static final int guidelineCardLeft = 2131231034;
    
    public static final int guidelineCardRight = 2131231035;
    
    public static final int guidelineImagePreviewLeft = 2131231036;
    
    public static final int guidelineImagePreviewRight = 2131231037;
    
    public static final int guidelineImagePreviewTop = 2131231038;
    
    public static final int guidelineResetIconLeft = 2131231039;
    
    public static final int guideline_bottom = 2131231040;
    
    public static final int guideline_button_left = 2131231041;
    
    public static final int guideline_button_right = 2131231042;
    
    public static final int guideline_cancel = 2131231043;
    
    public static final int guideline_left = 2131231044;
    
    public static final int guideline_right = 2131231045;
    
    public static final int guideline_top = 2131231046;
    
    public static final int headerGroup = 2131231047;
    
    public static final int headerGuidline = 2131231048;
    
    public static final int headingContainer = 2131231049;
    
    public static final int hideable = 2131231050;
    
    public static final int home = 2131231051;
    
    public static final int homeAsUp = 2131231052;
    
    public static final int hueSeekBarLayout = 2131231053;
    
    public static final int hueSeekBarLayoutTop = 2131231054;
    
    public static final int icon = 2131231055;
    
    public static final int icon_group = 2131231056;
    
    public static final int icon_only = 2131231057;
    
    public static final int ifRoom = 2131231058;
    
    public static final int image = 2131231059;
    
    public static final int imageEditControlLayout = 2131231060;
    
    public static final int imageEditOptionLayouts = 2131231061;
    
    public static final int imageEditOptionsAndButtonsLayout = 2131231062;
    
    public static final int imageEditOptionsContainer = 2131231063;
    
    public static final int imageEditOptionsLayout = 2131231064;
    
    public static final int imageFilterAuto = 2131231065;
    
    public static final int imageFilterMono = 2131231066;
    
    public static final int imageFilterNone = 2131231067;
    
    public static final int imageFilterSepia = 2131231068;
    
    public static final int imageLayout = 2131231069;
    
    public static final int imageList = 2131231070;
    
    public static final int imageListRecyclerView = 2131231071;
    
    public static final int imageLists = 2131231072;
    
    public static final int imageModeButton = 2131231073;
    
    public static final int imagePreviewLayout = 2131231074;
    
    public static final int imageView = 2131231075;
    
    /**
     * Text order again: imageView11 (2131231076) precedes imageView3 (2131231077), because the
     * character 1 is below 3. A new imageView2 would also fall before imageView3.
     */
    public static final int imageView11 = 2131231076;
    
    public static final int imageView3 = 2131231077;
    
    public static final int imageView4 = 2131231078;
    
    public static final int imageView7 = 2131231079;
    
    public static final int imageViewAlbumMode = 2131231080;
    
    public static final int imageViewColorMode = 2131231081;
    
    public static final int imageViewStatus = 2131231082;
    
    public static final int imageViewThumb = 2131231083;
    
    public static final int imageViewThumbHolder = 2131231084;
    
    /**
     * image_content_root follows imageViewThumbHolder because the underscore (95) is above V (86).
     * It holds 2131231085, and the underscore-separated image_ names run through
     * image_view_state_scale.
     */
    public static final int image_content_root = 2131231085;
    
    public static final int image_root = 2131231086;
    
    public static final int image_view = 2131231087;
    
    public static final int image_view_crop = 2131231088;
    
    public static final int image_view_logo = 2131231089;
    
    public static final int image_view_state_aspect_ratio = 2131231090;
    
    public static final int image_view_state_rotate = 2131231091;
    
    public static final int image_view_state_scale = 2131231092;
    
    /**
     * imgFilmView follows every image-prefixed name: after im, a (97) is below g (103). It holds
     * 2131231093.
     */
    public static final int imgFilmView = 2131231093;
    
    public static final int imgFrameView = 2131231094;
    
    public static final int imgRestoreComplete = 2131231095;
    
    public static final int imgThumbnail = 2131231096;
    
    public static final int imgTransferBackup = 2131231097;
    
    public static final int imgTransferRecovery = 2131231098;
    
    public static final int info = 2131231099;
    
    /**
     * This name starts with w, yet it holds 2131231100, between info (2131231099) and
     * instructionLayout (2131231101). Its place in the value sequence matches that slot, not its
     * name, so the values are not fully in name order.
     */
    public static final int weldevikLogoImage = 2131231100;
    
    public static final int instructionLayout = 2131231101;
    
    public static final int invisible = 2131231102;
    
    public static final int italic = 2131231103;
    
    public static final int itemContainer = 2131231104;
    
    public static final int item_touch_helper_previous_elevation = 2131231105;
    
    public static final int labeled = 2131231106;
    
    public static final int largeLabel = 2131231107;
    
    public static final int layoutActionButtons = 2131231108;
    
    public static final int layoutCenter = 2131231109;
    
    public static final int layoutColorEdit = 2131231110;
    
    public static final int layoutColorGradientEdit = 2131231111;
    
    public static final int layoutDownloadStatus = 2131231112;
    
    public static final int layoutGradientActionButtons = 2131231113;
    
    public static final int layoutImageEdit = 2131231114;
    
    public static final int layoutOrigin = 2131231115;
    
    public static final int layout_aspect_ratio = 2131231116;
    
    public static final int layout_rotate_wheel = 2131231117;
    
    public static final int layout_scale_wheel = 2131231118;
    
    public static final int left = 2131231119;
    
    public static final int licenceButton = 2131231120;
    
    public static final int light = 2131231121;
    
    public static final int line1 = 2131231122;
    
    public static final int line3 = 2131231123;
    
    /**
     * linearLayout follows line3 because, after line, the digit 3 (51) is below a (97). It holds
     * 2131231124, one above line3's 2131231123.
     */
    public static final int linearLayout = 2131231124;
    
    public static final int linearLayout1 = 2131231125;
    
    public static final int linearLayout2 = 2131231126;
    
    public static final int linearLayout3 = 2131231127;
    
    public static final int linearLayout4 = 2131231128;
    
    public static final int linearLayout5 = 2131231129;
    
    public static final int linearLayout6 = 2131231130;
    
    public static final int listMode = 2131231131;
    
    public static final int listView = 2131231132;
    
    public static final int list_item = 2131231133;
    
    public static final int liveView = 2131231134;
    
    public static final int loadingIndicator = 2131231135;
    
    public static final int loginButton = 2131231136;
    
    public static final int logo = 2131231137;
    
    public static final int masked = 2131231138;
    
    public static final int media_actions = 2131231139;
    
    public static final int menuGuidline = 2131231140;
    
    public static final int menuItem2 = 2131231141;
    
    public static final int menuItem3 = 2131231142;
    
    public static final int menuItem4 = 2131231143;
    
    public static final int menuItem5 = 2131231144;
    
    public static final int menuItem6 = 2131231145;
    
    public static final int menu_crop = 2131231146;
    
    public static final int menu_loader = 2131231147;
    
    /**
     * menuitem1 comes after menu_loader despite its suffix 1. Lowercase i (105) is above both
     * uppercase I (73) and the underscore (95), so it lands at 2131231148, after menuItem2 through
     * menuItem6.
     */
    public static final int menuitem1 = 2131231148;
    
    public static final int message = 2131231149;
    
    public static final int message_body = 2131231150;
    
    public static final int message_title = 2131231151;
    
    public static final int middle = 2131231152;
    
    public static final int mini = 2131231153;
    
    public static final int mjpeg_live_view = 2131231154;
    
    public static final int modal_content_root = 2131231155;
    
    public static final int modal_root = 2131231156;
    
    public static final int modeButtonsLeftGuide = 2131231157;
    
    public static final int modeButtonsRightGuide = 2131231158;
    
    public static final int month_grid = 2131231159;
    
    public static final int month_navigation_bar = 2131231160;
    
    public static final int month_navigation_fragment_toggle = 2131231161;
    
    public static final int month_navigation_next = 2131231162;
    
    public static final int month_navigation_previous = 2131231163;
    
    public static final int month_title = 2131231164;
    
    /**
     * Begins 20 mtrl-prefixed fields, 2131231165 through 2131231184. They are interleaved with the
     * rest of the class by name, not kept in a separate numeric range.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131231165;
    
    public static final int mtrl_calendar_days_of_week = 2131231166;
    
    public static final int mtrl_calendar_frame = 2131231167;
    
    public static final int mtrl_calendar_main_pane = 2131231168;
    
    public static final int mtrl_calendar_months = 2131231169;
    
    public static final int mtrl_calendar_selection_frame = 2131231170;
    
    public static final int mtrl_calendar_text_input_frame = 2131231171;
    
    public static final int mtrl_calendar_year_selector_frame = 2131231172;
    
    public static final int mtrl_card_checked_layer_id = 2131231173;
    
    public static final int mtrl_child_content_container = 2131231174;
    
    public static final int mtrl_internal_children_alpha_tag = 2131231175;
    
    public static final int mtrl_picker_fullscreen = 2131231176;
    
    public static final int mtrl_picker_header = 2131231177;
    
    public static final int mtrl_picker_header_selection_text = 2131231178;
    
    public static final int mtrl_picker_header_title_and_selection = 2131231179;
    
    public static final int mtrl_picker_header_toggle = 2131231180;
    
    public static final int mtrl_picker_text_input_date = 2131231181;
    
    public static final int mtrl_picker_text_input_range_end = 2131231182;
    
    public static final int mtrl_picker_text_input_range_start = 2131231183;
    
    public static final int mtrl_picker_title_text = 2131231184;
    
    public static final int multiply = 2131231185;
    
    public static final int navigation_header_container = 2131231186;
    
    public static final int never = 2131231187;
    
    public static final int newFrameIndication = 2131231188;
    
    public static final int noScroll = 2131231189;
    
    public static final int none = 2131231190;
    
    public static final int normal = 2131231191;
    
    public static final int notification_background = 2131231192;
    
    public static final int notification_main_column = 2131231193;
    
    public static final int notification_main_column_container = 2131231194;
    
    public static final int off = 2131231195;
    
    public static final int offRadio = 2131231196;
    
    public static final int on = 2131231197;
    
    public static final int onRadio = 2131231198;
    
    public static final int optionsRadioGroup = 2131231199;
    
    public static final int outline = 2131231200;
    
    public static final int packed = 2131231201;
    
    public static final int parallax = 2131231202;
    
    public static final int parent = 2131231203;
    
    public static final int parentPanel = 2131231204;
    
    public static final int parent_matrix = 2131231205;
    
    /**
     * passoword is used as spelled. By character code it sorts before password_toggle, since o is
     * below w, so it takes 2131231206 and password_toggle takes 2131231207.
     */
    public static final int passoword = 2131231206;
    
    public static final int password_toggle = 2131231207;
    
    public static final int peekHeight = 2131231208;
    
    public static final int percent = 2131231209;
    
    public static final int pin = 2131231210;
    
    public static final int placeHolder = 2131231211;
    
    public static final int previewBackgroundColor = 2131231212;
    
    public static final int previewBackgroundImage = 2131231213;
    
    public static final int previewLayout = 2131231214;
    
    public static final int primary_button = 2131231215;
    
    public static final int printGalleryInstruction = 2131231216;
    
    public static final int printedImagePreview = 2131231217;
    
    public static final int privacyPolicyButton = 2131231218;
    
    public static final int progresBar = 2131231219;
    
    public static final int progresImage = 2131231220;
    
    public static final int progressBar = 2131231221;
    
    public static final int progressBarBackup = 2131231222;
    
    public static final int progressBarGif = 2131231223;
    
    public static final int progressText = 2131231224;
    
    public static final int progressView = 2131231225;
    
    public static final int progress_circular = 2131231226;
    
    public static final int progress_horizontal = 2131231227;
    
    public static final int radio = 2131231228;
    
    public static final int recyclerView = 2131231229;
    
    public static final int relativeLayout = 2131231230;
    
    public static final int relativeLayout2 = 2131231231;
    
    public static final int relativeLayout3 = 2131231232;
    
    public static final int resetIcon = 2131231233;
    
    public static final int resetIconGradientEditSaveToGallery = 2131231234;
    
    public static final int right = 2131231235;
    
    public static final int right_icon = 2131231236;
    
    public static final int right_side = 2131231237;
    
    /**
     * The 90 in the name is only part of the name. The value, 2131231238, comes from the field's
     * position like any other.
     */
    public static final int rotateImageBy90Degree = 2131231238;
    
    public static final int rotate_scroll_wheel = 2131231239;
    
    public static final int rotationProgressbar = 2131231240;
    
    public static final int rotationSeekBar = 2131231241;
    
    public static final int rotationSeekBarSaveToGallery = 2131231242;
    
    public static final int rounded = 2131231243;
    
    public static final int saturationProgressLayout = 2131231244;
    
    public static final int saturationProgressLayoutBottom = 2131231245;
    
    public static final int saturationSeekBar = 2131231246;
    
    public static final int saturationSeekBarLayout = 2131231247;
    
    public static final int saturationSeekBarSaveToGallery = 2131231248;
    
    public static final int save_non_transition_alpha = 2131231249;
    
    public static final int save_overlay_view = 2131231250;
    
    public static final int scale = 2131231251;
    
    public static final int scale_scroll_wheel = 2131231252;
    
    public static final int screen = 2131231253;
    
    public static final int scroll = 2131231254;
    
    public static final int scrollIndicatorDown = 2131231255;
    
    public static final int scrollIndicatorUp = 2131231256;
    
    public static final int scrollText = 2131231257;
    
    public static final int scrollView = 2131231258;
    
    public static final int scrollView2 = 2131231259;
    
    /**
     * scrollable follows scrollView2 because V (86) is below a (97). It holds 2131231260, one
     * above scrollView2's 2131231259.
     */
    public static final int scrollable = 2131231260;
    
    public static final int search_badge = 2131231261;
    
    public static final int search_bar = 2131231262;
    
    public static final int search_button = 2131231263;
    
    public static final int search_close_btn = 2131231264;
    
    public static final int search_edit_frame = 2131231265;
    
    public static final int search_go_btn = 2131231266;
    
    public static final int search_mag_icon = 2131231267;
    
    public static final int search_plate = 2131231268;
    
    public static final int search_src_text = 2131231269;
    
    public static final int search_voice_btn = 2131231270;
    
    /**
     * searching_indicator comes after every search_ name because the underscore (95) is below i
     * (105). It holds 2131231271, directly after search_voice_btn's 2131231270.
     */
    public static final int searching_indicator = 2131231271;
    
    public static final int secondary_button = 2131231272;
    
    public static final int section_text = 2131231273;
    
    public static final int selectImage = 2131231274;
    
    public static final int select_dialog_listview = 2131231275;
    
    public static final int selected = 2131231276;
    
    public static final int selectedImageView = 2131231277;
    
    public static final int selectedImageViewBackground = 2131231278;
    
    public static final int selectionImageLayout = 2131231279;
    
    public static final int shortcut = 2131231280;
    
    public static final int showCustom = 2131231281;
    
    public static final int showHome = 2131231282;
    
    public static final int showTitle = 2131231283;
    
    public static final int skipCollapsed = 2131231284;
    
    public static final int slide = 2131231285;
    
    public static final int smallLabel = 2131231286;
    
    public static final int snackbar_action = 2131231287;
    
    public static final int snackbar_text = 2131231288;
    
    public static final int snap = 2131231289;
    
    public static final int snapMargins = 2131231290;
    
    public static final int spacer = 2131231291;
    
    public static final int spacing1 = 2131231292;
    
    public static final int split_action_bar = 2131231293;
    
    public static final int spread = 2131231294;
    
    public static final int spread_inside = 2131231295;
    
    public static final int src_atop = 2131231296;
    
    public static final int src_in = 2131231297;
    
    public static final int src_over = 2131231298;
    
    public static final int standard = 2131231299;
    
    public static final int start = 2131231300;
    
    public static final int state_aspect_ratio = 2131231301;
    
    public static final int state_rotate = 2131231302;
    
    public static final int state_scale = 2131231303;
    
    public static final int status_bar_latest_event_content = 2131231304;
    
    /**
     * statusbarLayout follows status_bar_latest_event_content because the underscore (95) is below
     * b (98). It holds 2131231305, one above the other's 2131231304.
     */
    public static final int statusbarLayout = 2131231305;
    
    public static final int stretch = 2131231306;
    
    public static final int submenuarrow = 2131231307;
    
    public static final int submit_area = 2131231308;
    
    public static final int tabMode = 2131231309;
    
    public static final int tag_accessibility_actions = 2131231310;
    
    public static final int tag_accessibility_clickable_spans = 2131231311;
    
    public static final int tag_accessibility_heading = 2131231312;
    
    public static final int tag_accessibility_pane_title = 2131231313;
    
    public static final int tag_screen_reader_focusable = 2131231314;
    
    public static final int tag_transition_group = 2131231315;
    
    public static final int tag_unhandled_key_event_manager = 2131231316;
    
    public static final int tag_unhandled_key_listeners = 2131231317;
    
    public static final int test_checkbox_android_button_tint = 2131231318;
    
    public static final int test_checkbox_app_button_tint = 2131231319;
    
    public static final int text = 2131231320;
    
    public static final int text2 = 2131231321;
    
    public static final int textDialogContent = 2131231322;
    
    public static final int textDialogSubTitle = 2131231323;
    
    public static final int textDialogTitle = 2131231324;
    
    /**
     * textDialogpassword comes after textDialogTitle because lowercase p (112) is above uppercase
     * T (84). It takes 2131231325, one above textDialogTitle's 2131231324.
     */
    public static final int textDialogpassword = 2131231325;
    
    public static final int textEnd = 2131231326;
    
    public static final int textSpacerNoButtons = 2131231327;
    
    public static final int textSpacerNoTitle = 2131231328;
    
    public static final int textStart = 2131231329;
    
    public static final int textView = 2131231330;
    
    public static final int textView10 = 2131231331;
    
    public static final int textView2 = 2131231332;
    
    public static final int textView3 = 2131231333;
    
    public static final int textView4 = 2131231334;
    
    public static final int textView5 = 2131231335;
    
    public static final int textView6 = 2131231336;
    
    public static final int textView8 = 2131231337;
    
    public static final int textViewAlbumMode = 2131231338;
    
    public static final int textViewColorMode = 2131231339;
    
    public static final int textViewCorrection = 2131231340;
    
    public static final int textViewEdit = 2131231341;
    
    public static final int textViewFilter = 2131231342;
    
    public static final int textViewSubTitle = 2131231343;
    
    public static final int textViewTitle = 2131231344;
    
    public static final int textWarningContent = 2131231345;
    
    public static final int textWarningTitle = 2131231346;
    
    public static final int text_input_end_icon = 2131231347;
    
    public static final int text_input_start_icon = 2131231348;
    
    public static final int text_termsof_service = 2131231349;
    
    public static final int text_view_crop = 2131231350;
    
    public static final int text_view_rotate = 2131231351;
    
    public static final int text_view_scale = 2131231352;
    
    /**
     * textinput_counter follows every text_ name because the underscore (95) is below i (105). It
     * holds 2131231353, after text_view_scale at 2131231352.
     */
    public static final int textinput_counter = 2131231353;
    
    public static final int textinput_error = 2131231354;
    
    public static final int textinput_helper_text = 2131231355;
    
    public static final int time = 2131231356;
    
    public static final int title = 2131231357;
    
    public static final int titleDividerNoCustom = 2131231358;
    
    public static final int titleFilterAuto = 2131231359;
    
    public static final int titleFilterMono = 2131231360;
    
    public static final int titleFilterNone = 2131231361;
    
    public static final int titleFilterSepia = 2131231362;
    
    public static final int titleText = 2131231363;
    
    public static final int title_template = 2131231364;
    
    public static final int toolbar = 2131231365;
    
    public static final int toolbar2 = 2131231366;
    
    public static final int toolbar_title = 2131231367;
    
    public static final int top = 2131231368;
    
    public static final int topPanel = 2131231369;
    
    public static final int touchBlockingView = 2131231370;
    
    public static final int touch_outside = 2131231371;
    
    public static final int transition_current_scene = 2131231372;
    
    public static final int transition_layout_save = 2131231373;
    
    public static final int transition_position = 2131231374;
    
    public static final int transition_scene_layoutid_cache = 2131231375;
    
    public static final int transition_transform = 2131231376;
    
    /**
     * Begins 35 txt-prefixed fields, 2131231377 through txtWarningTitle at 2131231411. Each holds
     * the one above the field before it, as everywhere else in the class.
     */
    public static final int txtBackup = 2131231377;
    
    public static final int txtBackupDesc = 2131231378;
    
    public static final int txtBluetooth = 2131231379;
    
    public static final int txtBluetoothWarning = 2131231380;
    
    public static final int txtConfirmation = 2131231381;
    
    public static final int txtConnectedDevice = 2131231382;
    
    public static final int txtContent = 2131231383;
    
    public static final int txtDataBackup = 2131231384;
    
    public static final int txtDataBackupDesc = 2131231385;
    
    public static final int txtDataBackupTitle = 2131231386;
    
    public static final int txtDataInheritingDesc = 2131231387;
    
    public static final int txtDataInheritingTitle = 2131231388;
    
    public static final int txtDataRestore = 2131231389;
    
    public static final int txtDataRestoreDesc = 2131231390;
    
    public static final int txtDesc = 2131231391;
    
    public static final int txtDeviceName = 2131231392;
    
    public static final int txtDialogTitle = 2131231393;
    
    public static final int txtDownloadStatus = 2131231394;
    
    public static final int txtEditTextLabel1 = 2131231395;
    
    public static final int txtEditTextLabel2 = 2131231396;
    
    public static final int txtExpdate = 2131231397;
    
    public static final int txtHeading = 2131231398;
    
    public static final int txtLinear = 2131231399;
    
    public static final int txtLiveView = 2131231400;
    
    public static final int txtMessage = 2131231401;
    
    public static final int txtPasswordIssued = 2131231402;
    
    public static final int txtProgress = 2131231403;
    
    public static final int txtPwd = 2131231404;
    
    public static final int txtRestoreDesc = 2131231405;
    
    public static final int txtRestorePassword = 2131231406;
    
    public static final int txtSubTitle = 2131231407;
    
    public static final int txtTermsOfUse = 2131231408;
    
    public static final int txtTitle = 2131231409;
    
    public static final int txtWarningContent = 2131231410;
    
    public static final int txtWarningTitle = 2131231411;
    
    public static final int ucrop = 2131231412;
    
    public static final int ucrop_frame = 2131231413;
    
    public static final int ucrop_photobox = 2131231414;
    
    public static final int unchecked = 2131231415;
    
    /**
     * underLine follows unchecked because, after un, c is below d. It holds 2131231416.
     */
    public static final int underLine = 2131231416;
    
    public static final int uniform = 2131231417;
    
    public static final int unlabeled = 2131231418;
    
    public static final int up = 2131231419;
    
    public static final int useLogo = 2131231420;
    
    /**
     * usermanualButton follows useLogo because, after use, uppercase L (76) is below r (114). It
     * holds 2131231421, one above useLogo's 2131231420.
     */
    public static final int usermanualButton = 2131231421;
    
    public static final int versionNumber = 2131231422;
    
    public static final int videoDuration = 2131231423;
    
    public static final int view = 2131231424;
    
    public static final int view4 = 2131231425;
    
    public static final int view_offset_helper = 2131231426;
    
    public static final int view_overlay = 2131231427;
    
    public static final int visible = 2131231428;
    
    public static final int webView = 2131231429;
    
    public static final int wide = 2131231430;
    
    public static final int withText = 2131231431;
    
    public static final int wrap = 2131231432;
    
    /**
     * wrap_content comes before the wrapper names because the underscore (95) is below p (112).
     * That gives it 2131231433 and wrapper_controls 2131231434.
     */
    public static final int wrap_content = 2131231433;
    
    public static final int wrapper_controls = 2131231434;
    
    public static final int wrapper_reset_rotate = 2131231435;
    
    public static final int wrapper_rotate_by_angle = 2131231436;
    
    public static final int wrapper_states = 2131231437;
    
    /**
     * Last and highest value, 2131231438. Its position is 718, and 2131230720 plus 718 gives that
     * value, which confirms 719 fields with no gap.
     */
    public static final int zoomableImageView = 2131231438;
}
