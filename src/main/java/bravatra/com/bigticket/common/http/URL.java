/*
 * Central table of web service endpoints, each built as the base address plus a service path and
 * method, for example "/Validate.asmx/Login". The base comes from the system property
 * "bigticket.server" and falls back to a default when the property is unset. All fields are static
 * and built once when the class is first loaded, so a property set after that has no effect on
 * them. The fields are not final, so other code could reassign one at runtime. The endpoints fall
 * into login and registration, nearby lookups, favourites, shipments, reports, profile, matching
 * queries, search history and identity or vehicle photo uploads.
 */
package bravatra.com.bigticket.common.http;

/**
 * Static initializers run in textual order, so IP must stay declared above every endpoint; moved
 * below them, each endpoint would start with "null".
 */
public class URL {
    /*用户登录、注册、密码修改*/

    private static String IP=System.getProperty("bigticket.server", "https://webservice.example");//基础地址

    //用户登录
    public static String LOGIN_INFO= IP+"/Validate.asmx/Login";

    //获取验证码
    public static String VERIFICATION_CODE= IP+"/Validate.asmx/SendYZM";
    //获取口令（验证码接收）
    public  static  String GET_YAM_RECIVE = IP+"/Validate.asmx/SendYZM_ZHMM";
    /*验证验证码*/
    public static  String PHONE_YZM = IP+"/Validate.asmx/register";
    //  修改密码手机验证码验证
    public static  String PHONE_YZM_FORGET = IP+"/Validate.asmx/ZhmmYZM";
    //账号状态（是否禁用）
    public static String YZ_STATE = IP+"/Validate.asmx/YZState";
    /*无感注册设置密码*/
    public static  String SETTING_PWD = IP+"/Validate.asmx/regPwd";



    /*****************首页*************************************/
    //地址匹配
    public static  String ADDRESS = IP+"/Base.asmx/disJsonInfo";
//附近便民
   //银行匹配
   public static  String NEAR_BANK = IP+"/Base.asmx/disJsonInfo_Bank";
    //ATM匹配

    public static  String NEAR_ATM = IP+"/Base.asmx/disJsonInfo_ATM";
   /********************高速****************************/
    //高速入口
    public static  String SPEED_COME = IP+"/Base.asmx/disJsonInfo_GSentrance";
    //高速出口
    public static String SPEED_OUT = IP+"/Base.asmx/disJsonInfo_GSexport";
    //高速收费
    public static String SPEED_CHARGE = IP+"/Base.asmx/disJsonInfo_Tollstation";

    /***********************汽车保养**********************/
   //汽车维修
    public static String REPAIR = IP +"/Base.asmx/disJsonInfo_CLmaintenance";
    //设备维修
    public static String EQUIPMENT = IP+"/Base.asmx/disJsonInfo_JXmaintenance";
    //配件购买
    public static String PARTS = IP+"/Base.asmx/disJsonInfo_Accessories";
    /***********************我的收藏**********************/
     //保存我的收藏的接口
    public  static String  SAVE = IP+"/WDSC.asmx/wdsc";
    //添加我的收藏的接口
    public  static String  ADD_SAVE = IP+"/WDSC.asmx/TJWDSC";
    /***********************发货************************/
     //发货接口
    public  static  String SEND_GOODS = IP+"/FH.asmx/FHJK";
    //货源接口
    public  static  String FIND_GOODS = IP+"/Base.asmx/disJsonInfo_Goods";
     //我的货源
    public  static  String GOODS = IP+"/FH.asmx/MyHY";
   /**************************举报和建议的接口******************************/
      //举报
    public  static  String  REPORT = IP+"/JBYJY.asmx/JBJK";
     //建议
    public  static  String  PROPOSAL = IP+"/JBYJY.asmx/JYJK";
    /****************************我的信息*****************************/
     //修改姓名和昵称接口
    public  static  String  NOTIFY_NAME = IP+"/CXGRXX.asmx/xgname";
    //我的信息
    public  static  String  ME_INFORMATION = IP+"/juheselect.asmx/disJsonUserInfo";
    //保存用户名
    public  static  String  SAVE_USERNAME = IP+"/Validate.asmx/regTouXiang";
    //退出登录
    public  static  String  EXIT_LOGIN = IP+"/Validate.asmx/TC";




    /***********************合作接口***************/
     //修改头像
    public  static String UPDATE_TOTU = IP+"/juheselect.asmx/xgtx";
    //酒店匹配
    public  static String HOTEL_MERIZATION = IP+"/juheselect.asmx/disJsonHotel";
    //ATM匹配
    public  static String ATM_MERIZATION = IP+"/juheselect.asmx/disJsonATM";
    //银行匹配
    public  static String BANK_MERIZATION = IP+"/juheselect.asmx/disJsonBank";
    //高速入口匹配
    public  static String COME_SPEED =IP+"/juheselect.asmx/disJsonGSentrance";
    //高速出口
    public static String GO_SPEED = IP+"/juheselect.asmx/disJsonGSexport";
    //高速收费口匹配
    public static String CHARGE_SPEED = IP+"/juheselect.asmx/disJsonTollstation";
    //配件匹配
    public static String PARTS_MERIZATION = IP+"/juheselect.asmx/disJsonAccessories";
    //汽车维修匹配
    public static String REPAIR_MERZATION = IP+"/juheselect.asmx/disJsonCLmaintenance";
    //设备维修匹配
    public static String SHEBEI_MERZATION = IP+"/juheselect.asmx/disJsonJXmaintenance";

    //货运中心
    public static String SEND_CAR =IP+"/Base.asmx/disJsonInfo_HWZC";

    //搜索记录（查询、添加、删除）
    public static String SEARCH_FIND =IP+"/juheselect.asmx/disJsonMySSJL";
    /**
     * Adding and deleting search history call the same juheselect.asmx service as the query above,
     * with only the method name changed.
     */
    public static String ADD_SEARCH = IP+"/juheselect.asmx/AddMySSJL";
    public static String DELECT_HISTORY = IP+"/juheselect.asmx/DeleteMySSJL";

    //删除保存记录
    public static String DELECT_SAVE = IP+"/WDSC.asmx/DeleteWDSC";
    //货运记录删除
    public static String DELECT_GOODS = IP+"/FH.asmx/DeleteMyHY";

    //重新实名制认证（发送照片）
    public static String REALNAME_UP = IP+"/Validate.asmx/regSFZ_ZM";
    //重新验证身份证 (发送照片的背面)
    public static String REALNAME_DOWN = IP+"/Validate.asmx/regSFZ_FM";
    /**
     * Sent to the same Validate.asmx service as the two identity photo uploads above.
     */
    public static String REALNAME_IDCARD = IP+"/Validate.asmx/regZSXM";
    //车辆品牌的地址
    public static String MINE_CAR = IP+"/Validate.asmx/disJsonMyCard";

    /*车辆认证：车头、挂车行驶证照片*/
    public  static  String CAR_HEAD_PIC = IP+"/Validate.asmx/regCL_CT";
    /**
     * Goes to the same Validate.asmx service as CAR_HEAD_PIC; the two paths differ only in the
     * last letters of the method name.
     */
    public  static  String CAR_TAIL_PIC = IP+"/Validate.asmx/regCL_CW";

    /**
     * 已经付款的货源
     */
    public static String SEND_COMPLEMENT =IP+"/FH.asmx/WCMyHY";



    /**
     * 修改用户标记
     */
    public static String ID_LABLE = IP + "/CXGRXX.asmx/xglb";

}
