package com.britelio.originalxbox;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int apps = 2131230840;
    public static int apps_focus = 2131230841;
    public static int bg_account_button = 2131230844;
    public static int bg_account_dialog = 2131230845;
    public static int bg_account_field = 2131230846;
    public static int bg_xbox_epg_item = 2131230847;
    public static int bg_xbox_gradient = 2131230848;
    public static int bg_xbox_osd = 2131230849;
    public static int bg_xbox_osd_card = 2131230850;
    public static int bg_xbox_panel = 2131230851;
    public static int bg_xbox_panel_item = 2131230852;
    public static int bg_xbox_panel_item_focus = 2131230853;
    public static int extras = 2131230946;
    public static int extras_focus = 2131230947;
    public static int ic_launcher_background = 2131230952;
    public static int ic_launcher_foreground = 2131230953;
    public static int live = 2131230962;
    public static int live_focus = 2131230963;
    public static int movies = 2131230985;
    public static int movies_focus = 2131230986;
    public static int series = 2131231037;
    public static int series_focus = 2131231038;
    public static int xbox_apps = 2131231042;
    public static int xbox_appsfocus = 2131231043;
    public static int xbox_circle = 2131231044;
    public static int xbox_core = 2131231045;
    public static int xbox_fcd = 2131231046;
    public static int xbox_glow = 2131231047;
    public static int xbox_holder = 2131231048;
    public static int xbox_settings = 2131231049;
    public static int xbox_settingsfocus = 2131231050;
  }

  public static final class font {
    private font() {}

    public static int xbox = 2131296257;
  }

  public static final class id {
    private id() {}

    public static int appHolder = 2131361873;
    public static int appHolderFocus = 2131361874;
    public static int appIcon = 2131361875;
    public static int appTile = 2131361876;
    public static int appsGrid = 2131361877;
    public static int appsRoot = 2131361878;
    public static int bgVideo = 2131361891;
    public static int bgVideoApps = 2131361892;
    public static int bgVideoSettings = 2131361893;
    public static int btnCancel = 2131361900;
    public static int btnGo = 2131361901;
    public static int dialogRoot = 2131361954;
    public static int edDns = 2131361976;
    public static int edPass = 2131361977;
    public static int edUser = 2131361978;
    public static int epgDesc = 2131361988;
    public static int epgTime = 2131361989;
    public static int epgTitle = 2131361990;
    public static int itemText = 2131362091;
    public static int liveMenuRoot = 2131362105;
    public static int liveOsdRoot = 2131362106;
    public static int liveRoot = 2131362107;
    public static int orbMenu = 2131362192;
    public static int osdCard = 2131362193;
    public static int osdHint = 2131362194;
    public static int osdTime = 2131362195;
    public static int osdTitle = 2131362196;
    public static int overlayFcd = 2131362199;
    public static int overlaySnapSettings = 2131362200;
    public static int overlayZoom = 2131362201;
    public static int panelCats = 2131362204;
    public static int panelChannels = 2131362205;
    public static int panelEpg = 2131362206;
    public static int panelsRow = 2131362207;
    public static int playerView = 2131362219;
    public static int rootMain = 2131362234;
    public static int rootOverlay = 2131362235;
    public static int rootOverlaySettings = 2131362236;
    public static int rvCats = 2131362239;
    public static int rvChannels = 2131362240;
    public static int rvEpg = 2131362241;
    public static int settingsMenuView = 2131362279;
    public static int settingsRoot = 2131362280;
    public static int tileIcon = 2131362353;
    public static int tileRoot = 2131362354;
    public static int tileTitle = 2131362355;
    public static int title = 2131362357;
    public static int txt = 2131362372;
  }

  public static final class layout {
    private layout() {}

    public static int activity_apps = 2131558428;
    public static int activity_live_tv = 2131558429;
    public static int activity_main = 2131558430;
    public static int activity_settings = 2131558431;
    public static int dialog_account = 2131558448;
    public static int item_app = 2131558459;
    public static int item_epg = 2131558460;
    public static int item_live_text = 2131558461;
    public static int item_settings_tile = 2131558462;
    public static int item_xbox_row = 2131558463;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;
    public static int ic_launcher_round = 2131689473;
  }

  public static final class raw {
    private raw() {}

    public static int appsscroll = 2131820544;
    public static int homeback = 2131820545;
    public static int homeclick = 2131820546;
    public static int homedown = 2131820547;
    public static int homeenginroom = 2131820548;
    public static int homeup = 2131820549;
    public static int menuin = 2131820550;
    public static int menuout = 2131820551;
    public static int xbox_bg = 2131820552;
    public static int xbox_intro = 2131820553;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886108;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951625;
    public static int Base_AppTheme = 2131951631;
    public static int NoAnim = 2131951954;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;
    public static int data_extraction_rules = 2132082689;
  }
}
