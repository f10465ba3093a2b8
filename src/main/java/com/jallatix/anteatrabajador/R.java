package com.jallatix.anteatrabajador;

public final class R {
  private R() {}

  public static final class array {

    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
  }

  public static final class color {

    private color() {}

    public static int colorAccent = 0x7f06002d;

    public static int colorAzul = 0x7f06002e;

    public static int colorAzulClaro = 0x7f06002f;

    public static int colorBlanco = 0x7f060030;

    public static int colorFondoJallatix = 0x7f060031;

    public static int colorGris = 0x7f060032;

    public static int colorGrisM = 0x7f060033;

    public static int colorLetras = 0x7f060034;

    public static int colorLila = 0x7f060035;

    public static int colorNegro = 0x7f060036;

    public static int colorPrimary = 0x7f060037;

    public static int colorPrimaryDark = 0x7f060038;

    public static int colorVerde = 0x7f060039;
  }

  public static final class dimen {

    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;

    public static int fab_margin = 0x7f07008b;

    public static int nav_header_height = 0x7f0700c9;

    public static int nav_header_vertical_spacing = 0x7f0700ca;
  }

  public static final class drawable {

    private drawable() {}

    public static int button_round = 0x7f080060;

    public static int button_round_big = 0x7f080061;

    public static int button_round_big_blanco = 0x7f080062;

    public static int button_round_press = 0x7f080063;

    public static int fondo = 0x7f08006e;

    public static int ic_add_32 = 0x7f08006f;

    public static int ic_adeantea = 0x7f080070;

    public static int ic_ayuda = 0x7f080071;

    public static int ic_buttonanalitica = 0x7f080072;

    public static int ic_buttonanalitica_movil = 0x7f080073;

    public static int ic_buttonanalitica_movil_peque = 0x7f080074;

    public static int ic_buttoncitamed = 0x7f080075;

    public static int ic_buttoncitamed_movil = 0x7f080076;

    public static int ic_buttoncitamed_movil_peque = 0x7f080077;

    public static int ic_buttonrec = 0x7f080078;

    public static int ic_buttonrec_movil = 0x7f080079;

    public static int ic_buttonrec_movil_peque = 0x7f08007a;

    public static int ic_buttonvideos = 0x7f08007b;

    public static int ic_buttonvideos_movil = 0x7f08007c;

    public static int ic_buttonvideos_movil_peque = 0x7f08007d;

    public static int ic_calendar1 = 0x7f08007e;

    public static int ic_calendar2 = 0x7f08007f;

    public static int ic_calendar3 = 0x7f080080;

    public static int ic_contactostrab = 0x7f080081;

    public static int ic_contactostrab_movil = 0x7f080082;

    public static int ic_contactostrab_movil_peque = 0x7f080083;

    public static int ic_email = 0x7f080084;

    public static int ic_email_azul = 0x7f080085;

    public static int ic_error = 0x7f080086;

    public static int ic_exit = 0x7f080087;

    public static int ic_importar = 0x7f080088;

    public static int ic_launcher_background = 0x7f080089;

    public static int ic_launcher_foreground = 0x7f08008a;

    public static int ic_link = 0x7f08008b;

    public static int ic_log_in = 0x7f08008c;

    public static int ic_login = 0x7f08008d;

    public static int ic_menu_camera = 0x7f08008e;

    public static int ic_menu_exit = 0x7f08008f;

    public static int ic_menu_gallery = 0x7f080090;

    public static int ic_menu_info = 0x7f080091;

    public static int ic_menu_lock = 0x7f080092;

    public static int ic_menu_lock_login = 0x7f080093;

    public static int ic_menu_lock_login_azul = 0x7f080094;

    public static int ic_menu_manage = 0x7f080095;

    public static int ic_menu_send = 0x7f080096;

    public static int ic_menu_share = 0x7f080097;

    public static int ic_menu_slideshow = 0x7f080098;

    public static int ic_menu_user_login = 0x7f080099;

    public static int ic_menu_user_login_azul = 0x7f08009a;

    public static int ic_save = 0x7f08009e;

    public static int ic_termometrogreen = 0x7f08009f;

    public static int ic_termometroorange = 0x7f0800a0;

    public static int ic_termometroorange30 = 0x7f0800a1;

    public static int icon = 0x7f0800a2;

    public static int imagen_chico_back = 0x7f0800a3;

    public static int imagen_covid19 = 0x7f0800a4;

    public static int imagen_covid19_movil = 0x7f0800a5;

    public static int imagen_covid19_movil_peque = 0x7f0800a6;

    public static int imagenchicoback = 0x7f0800a7;

    public static int imagenchicoedif = 0x7f0800a8;

    public static int layer_list1 = 0x7f0800a9;

    public static int layer_list1_blanco = 0x7f0800aa;

    public static int layer_list2 = 0x7f0800ab;

    public static int layer_list3 = 0x7f0800ac;

    public static int layer_listview1 = 0x7f0800ad;

    public static int layer_listview2 = 0x7f0800ae;

    public static int layer_listview3 = 0x7f0800af;

    public static int listview_press = 0x7f0800b0;

    public static int logo = 0x7f0800b1;

    public static int logoapp = 0x7f0800b2;

    public static int logoinvertido = 0x7f0800b3;

    public static int logoinvertidot = 0x7f0800b4;

    public static int progress = 0x7f0800c4;

    public static int side_nav_bar = 0x7f0800c5;
  }

  public static final class font {

    private font() {}

    public static int montserrat = 0x7f090000;
  }

  public static final class id {

    private id() {}

    public static int AceptarError = 0x7f0a0001;

    public static int ImagenErrorDatos = 0x7f0a0004;

    public static int LinearDatos = 0x7f0a0005;

    public static int LinearDireccion = 0x7f0a0006;

    public static int LinearET = 0x7f0a0007;

    public static int LinearFecha = 0x7f0a0008;

    public static int LinearHora = 0x7f0a0009;

    public static int LinearImagen = 0x7f0a000a;

    public static int LinearLocalidad = 0x7f0a000b;

    public static int LinearPrincipal = 0x7f0a000c;

    public static int LinearProvincia = 0x7f0a000d;

    public static int LinearTitulo1 = 0x7f0a000e;

    public static int LinearTitulo2 = 0x7f0a000f;

    public static int LinearTrabajador = 0x7f0a0010;

    public static int MsgError = 0x7f0a0012;

    public static int NuevaContra = 0x7f0a0013;

    public static int NuevaContraConfir = 0x7f0a0014;

    public static int NuevaContras = 0x7f0a0015;

    public static int RecuperarContrasena = 0x7f0a0016;

    public static int Registro = 0x7f0a0017;

    public static int RelativeTitulo = 0x7f0a0018;

    public static int RelaviveGeneral = 0x7f0a0019;

    public static int Scroll = 0x7f0a001c;

    public static int Text2 = 0x7f0a001d;

    public static int ViejaContrase = 0x7f0a001e;

    public static int action_save = 0x7f0a0051;

    public static int action_settings = 0x7f0a0052;

    public static int appBarL = 0x7f0a005a;

    public static int bajaCuenta = 0x7f0a005d;

    public static int btnAceptarClausula = 0x7f0a0062;

    public static int btnAceptarConfiguracion = 0x7f0a0063;

    public static int btnAceptarConfiguracion1 = 0x7f0a0064;

    public static int btnAceptarConfiguracion2 = 0x7f0a0065;

    public static int btnBaja = 0x7f0a0066;

    public static int btnContactosEstrechos = 0x7f0a0067;

    public static int btnCovid = 0x7f0a0068;

    public static int btnDescarga = 0x7f0a0069;

    public static int btnRecuperaPass = 0x7f0a006a;

    public static int btnRecuperaPassLogin = 0x7f0a006b;

    public static int btnRegistrar = 0x7f0a006c;

    public static int btnVideos = 0x7f0a006d;

    public static int buttonGuardar = 0x7f0a006e;

    public static int buttonIr = 0x7f0a006f;

    public static int campos = 0x7f0a0071;

    public static int checked1 = 0x7f0a0079;

    public static int container = 0x7f0a007e;

    public static int dd = 0x7f0a0084;

    public static int divider = 0x7f0a0090;

    public static int drawer_layout = 0x7f0a0091;

    public static int editText = 0x7f0a0092;

    public static int emailE = 0x7f0a0094;

    public static int enlaceAvisoLegal = 0x7f0a0097;

    public static int fecha1 = 0x7f0a009d;

    public static int fecha2 = 0x7f0a009e;

    public static int fecha3 = 0x7f0a009f;

    public static int group2 = 0x7f0a00a9;

    public static int iconTemp1 = 0x7f0a00af;

    public static int iconTemp2 = 0x7f0a00b0;

    public static int iconTemp3 = 0x7f0a00b1;

    public static int imageView = 0x7f0a00b5;

    public static int imageView2 = 0x7f0a00b6;

    public static int imagenVideo = 0x7f0a00b7;

    public static int info = 0x7f0a00b8;

    public static int l1 = 0x7f0a00bc;

    public static int lError = 0x7f0a00bd;

    public static int labelArea = 0x7f0a00be;

    public static int labelDireccion = 0x7f0a00bf;

    public static int labelHora = 0x7f0a00c0;

    public static int labelLocalidad = 0x7f0a00c1;

    public static int labelMarca = 0x7f0a00c2;

    public static int labelProvincia = 0x7f0a00c3;

    public static int labelRec = 0x7f0a00c4;

    public static int layoutPassword = 0x7f0a00c7;

    public static int lin = 0x7f0a00c9;

    public static int listContactosEstrechos = 0x7f0a00cc;

    public static int listResultadosAnaliticas = 0x7f0a00ce;

    public static int listResultadosAnaliticasCovid = 0x7f0a00cf;

    public static int listVideos = 0x7f0a00d0;

    public static int logoEmpresaMenu = 0x7f0a00d2;

    public static int message = 0x7f0a00d5;

    public static int namePass = 0x7f0a00db;

    public static int nameUsuario = 0x7f0a00dc;

    public static int nav_cambiarPass = 0x7f0a00dd;

    public static int nav_cerrarSesion = 0x7f0a00de;

    public static int nav_infoPrivacidad = 0x7f0a00df;

    public static int nav_infoVersion = 0x7f0a00e0;

    public static int nav_linkDatos = 0x7f0a00e1;

    public static int nav_view = 0x7f0a00e2;

    public static int nombreT = 0x7f0a00e5;

    public static int pg = 0x7f0a00f4;

    public static int relative1 = 0x7f0a00f9;

    public static int relative2 = 0x7f0a00fa;

    public static int relative3 = 0x7f0a00fb;

    public static int relativeFechas = 0x7f0a00fc;

    public static int relativePrincipal = 0x7f0a00fd;

    public static int relativeTemperaturas = 0x7f0a00fe;

    public static int sintoma1 = 0x7f0a011b;

    public static int sintoma2 = 0x7f0a011c;

    public static int sintoma3 = 0x7f0a011d;

    public static int sintoma4 = 0x7f0a011e;

    public static int sintoma5 = 0x7f0a011f;

    public static int sintoma6 = 0x7f0a0120;

    public static int sintoma7 = 0x7f0a0121;

    public static int sintoma8 = 0x7f0a0122;

    public static int swDiarrea = 0x7f0a0136;

    public static int swDolorCabeza = 0x7f0a0137;

    public static int swDolorGarganta = 0x7f0a0138;

    public static int swFaltaAire = 0x7f0a0139;

    public static int swFiebre = 0x7f0a013a;

    public static int swGustoOlfalto = 0x7f0a013b;

    public static int swMalestarGeneral = 0x7f0a013c;

    public static int swRecuerdame = 0x7f0a013d;

    public static int swTos = 0x7f0a013e;

    public static int swipeRefreshLayout = 0x7f0a013f;

    public static int swipeRefreshLayoutCitasTecnicas = 0x7f0a0140;

    public static int temperatura1 = 0x7f0a014f;

    public static int temperatura1Dia1 = 0x7f0a0150;

    public static int temperatura2 = 0x7f0a0151;

    public static int temperatura2Dia2 = 0x7f0a0152;

    public static int temperatura3 = 0x7f0a0153;

    public static int temperatura3Dia3 = 0x7f0a0154;

    public static int textInfo = 0x7f0a0157;

    public static int tituloAppBar = 0x7f0a0163;

    public static int toolbar = 0x7f0a0164;

    public static int toolbarForm = 0x7f0a0165;

    public static int toolbarM = 0x7f0a0166;

    public static int toolbarMP = 0x7f0a0167;

    public static int txt = 0x7f0a0170;

    public static int txtBajaEmail = 0x7f0a0171;

    public static int txtBajaNtrabajador = 0x7f0a0172;

    public static int txtDNI = 0x7f0a0173;

    public static int txtDescripcion = 0x7f0a0174;

    public static int txtDireccion = 0x7f0a0175;

    public static int txtEmail = 0x7f0a0176;

    public static int txtEmpresaTrabajador = 0x7f0a0177;

    public static int txtFecha = 0x7f0a0178;

    public static int txtFecha1 = 0x7f0a0179;

    public static int txtFecha2 = 0x7f0a017a;

    public static int txtFecha3 = 0x7f0a017b;

    public static int txtHora = 0x7f0a017c;

    public static int txtInfoAnyo = 0x7f0a017d;

    public static int txtInfoClausula = 0x7f0a017e;

    public static int txtLocalidad = 0x7f0a017f;

    public static int txtNewPass = 0x7f0a0180;

    public static int txtNtrabajador = 0x7f0a0181;

    public static int txtProvincia = 0x7f0a0182;

    public static int txtRegistroNtrabajador = 0x7f0a0183;

    public static int txtTemp1 = 0x7f0a0184;

    public static int txtTemp1Decimal = 0x7f0a0185;

    public static int txtTemp2 = 0x7f0a0186;

    public static int txtTemp2Decimal = 0x7f0a0187;

    public static int txtTemp3 = 0x7f0a0188;

    public static int txtTemp3Decimal = 0x7f0a0189;

    public static int txtTemperatura1 = 0x7f0a018a;

    public static int txtTemperatura2 = 0x7f0a018b;

    public static int txtTemperatura3 = 0x7f0a018c;

    public static int txtTipo = 0x7f0a018d;

    public static int txtTitle = 0x7f0a018e;

    public static int txtTitulo = 0x7f0a018f;

    public static int txtTrabajador = 0x7f0a0190;

    public static int txtVersion = 0x7f0a0191;

    public static int txt_Contrasena = 0x7f0a0192;

    public static int viewpager = 0x7f0a019d;
  }

  public static final class layout {

    private layout() {}

    public static int activity_change_password = 0x7f0d001c;

    public static int activity_change_password_movil = 0x7f0d001d;

    public static int activity_change_password_movil_pequeno = 0x7f0d001e;

    public static int activity_main = 0x7f0d001f;

    public static int activity_main_movil = 0x7f0d0020;

    public static int activity_main_movil_pequeno = 0x7f0d0021;

    public static int activity_main_trabajador = 0x7f0d0022;

    public static int activity_main_trabajador_movil = 0x7f0d0023;

    public static int activity_main_trabajador_pequeno = 0x7f0d0024;

    public static int alert_clausula_privacidad = 0x7f0d0025;

    public static int alert_dialog_cif = 0x7f0d0026;

    public static int alert_dialog_error = 0x7f0d0027;

    public static int alert_info_version = 0x7f0d0028;

    public static int app_bar_main_trabajador = 0x7f0d0029;

    public static int app_bar_main_trabajador_movil = 0x7f0d002a;

    public static int app_bar_main_trabajador_movil_pequeno = 0x7f0d002b;

    public static int baja_usuario = 0x7f0d002c;

    public static int baja_usuario_movil = 0x7f0d002d;

    public static int baja_usuario_movil_pequeno = 0x7f0d002e;

    public static int content_main_trabajador = 0x7f0d002f;

    public static int content_main_trabajador_movil = 0x7f0d0030;

    public static int content_main_trabajador_movil_old = 0x7f0d0031;

    public static int content_main_trabajador_movil_pequeno = 0x7f0d0032;

    public static int content_main_trabajador_movil_pequeno_old = 0x7f0d0033;

    public static int content_main_trabajador_old = 0x7f0d0034;

    public static int custom_listview_analitica = 0x7f0d0036;

    public static int custom_listview_contactos_estrechos = 0x7f0d0037;

    public static int custom_listview_covid = 0x7f0d0038;

    public static int custom_listview_videos = 0x7f0d0039;

    public static int listado_analiticas_activity = 0x7f0d0048;

    public static int listado_contactos_estrechos = 0x7f0d0049;

    public static int listado_covid_activity = 0x7f0d004a;

    public static int mostrar_datos_citas_medicas = 0x7f0d004b;

    public static int mostrar_datos_citas_medicas_movil_pequeno = 0x7f0d004c;

    public static int nav_header_main_trabajador = 0x7f0d004f;

    public static int nav_header_main_trabajador_movil = 0x7f0d0050;

    public static int nav_header_main_trabajador_movil_pequeno = 0x7f0d0051;

    public static int progress_dialog = 0x7f0d0061;

    public static int recuperar_pass = 0x7f0d0062;

    public static int recuperar_pass_movil = 0x7f0d0063;

    public static int registro_nuevo_usuario = 0x7f0d0064;

    public static int registro_nuevo_usuario_movil = 0x7f0d0065;

    public static int registro_nuevo_usuario_movil_pequeno = 0x7f0d0066;

    public static int seguimiento_dia_1 = 0x7f0d0067;

    public static int seguimiento_dia_1_movil = 0x7f0d0068;

    public static int seguimiento_dia_2 = 0x7f0d0069;

    public static int seguimiento_dia_2_movil = 0x7f0d006a;

    public static int seguimiento_dia_3 = 0x7f0d006b;

    public static int seguimiento_dia_3_movil = 0x7f0d006c;

    public static int temperaturas_activity = 0x7f0d0071;

    public static int videos_activity = 0x7f0d0072;

    public static int wait_principal = 0x7f0d0073;

    public static int wait_principal_movil = 0x7f0d0074;
  }

  public static final class menu {

    private menu() {}

    public static int activity_main_trabajador_drawer = 0x7f0e0000;

    public static int activity_main_trabajador_drawer_movil = 0x7f0e0001;

    public static int main_trabajador = 0x7f0e0002;

    public static int main_trabajador_movil = 0x7f0e0003;

    public static int menu_bottom_temperaturas = 0x7f0e0004;

    public static int menu_temperatura = 0x7f0e0005;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }

  public static final class string {

    private string() {}

    public static int action_settings = 0x7f10001b;

    public static int app_name = 0x7f10001d;

    public static int default_notification_channel_id = 0x7f100023;

    public static int default_web_client_id = 0x7f100024;

    public static int firebase_database_url = 0x7f100028;

    public static int gcm_defaultSenderId = 0x7f100029;

    public static int google_api_key = 0x7f10002a;

    public static int google_app_id = 0x7f10002b;

    public static int google_crash_reporting_api_key = 0x7f10002c;

    public static int google_storage_bucket = 0x7f10002d;

    public static int menu_gallery = 0x7f10002f;

    public static int menu_home = 0x7f100030;

    public static int menu_send = 0x7f100031;

    public static int menu_share = 0x7f100032;

    public static int menu_slideshow = 0x7f100033;

    public static int menu_tools = 0x7f100034;

    public static int msg_token_fmt = 0x7f100035;

    public static int nav_header_desc = 0x7f100037;

    public static int nav_header_subtitle = 0x7f100038;

    public static int nav_header_title = 0x7f100039;

    public static int navigation_drawer_close = 0x7f10003a;

    public static int navigation_drawer_open = 0x7f10003b;

    public static int project_id = 0x7f100041;

    public static int title_activity_main_trabajador = 0x7f100044;
  }

  public static final class style {

    private style() {}

    public static int AppTheme = 0x7f110006;

    public static int AppThemeLogin = 0x7f11000a;

    public static int AppTheme_AppBarOverlay = 0x7f110007;

    public static int AppTheme_NoActionBar = 0x7f110008;

    public static int AppTheme_PopupOverlay = 0x7f110009;

    public static int WhiteCheck = 0x7f110184;
  }

  public static final class xml {

    private xml() {}

    public static int provider_paths = 0x7f130000;
  }
}
