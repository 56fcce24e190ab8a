/*
 * Holds the server addresses the app calls, as string constants each made by joining HOST with a
 * fixed path. Every value is a compile-time constant, so Java copies the text into each class that
 * reads it; a change to HOST or to a path reaches those classes only once they are recompiled.
 * Entries ending in '=', '?' or '/' are prefixes that need a value, query string or path segment
 * added after them, while the others are complete URLs. Most paths sit under /SFJ_M and a few
 * under /wapSFJ.
 */
package com.norvolix.workerhome.constants;

/**
 * URL常量
 */
public class UrlConstants {

    /**
     * Base of every endpoint below, since each one is built as HOST plus a path. Changing it moves
     * all of them at once, but only in classes compiled against the new value.
     */
    public final static String HOST = "https://www.app-host.example";
    /**
     * No endpoint in this class is built from this constant. It is kept apart from HOST, so image
     * requests can point at another server without touching the API paths.
     */
    public final static String HOST_IMAGE = "https://www.app-host.example";
    /**
     * Uses sendMemberCode, which is a different endpoint from sendMessage in
     * Url_Get_VerificationCode, though both sit under the same sfjMember path. Swapping one for
     * the other changes which server action runs.
     */
    public final static String URL_GET_visitorCODE = HOST + "/SFJ_M/sfjMember/sendMemberCode";// 获取验证码
    public final static String URL_LOGIN_VISITOR_STRING = HOST + "/SFJ_M/sfjMember/validateCode";// 验证验证码，登录
    /**
     * Sits under the same sfjMember path as the two visitor endpoints above it, so all three move
     * together if that path segment changes.
     */
    public final static String URL_UPLOADYAOQINGMA_STRING = HOST+ "/SFJ_M/sfjMember/guestToMember";// 上传邀请码
    /**
     * Ends with '?', so the query text goes directly after it with no extra separator; for
     * example, appending "a=1" gives ".../myCalcaltor.do?a=1". It lives under /wapSFJ rather than
     * /SFJ_M.
     */
    public final static String URL_CACULATOR_STRING = HOST + "/wapSFJ/calculator/myCalcaltor.do?";// 计算器
    /**
     * Also under /wapSFJ, with no trailing separator, so the string itself is the whole address.
     */
    public final static String URL_CACULATOR_TONGJI_SHARE_STRING= HOST + "/wapSFJ/intationcode/changeLottCount1.do";// 统计生成图片
    /**
     * Lower-case name kept as is; it points into the wxJump path, the same one
     * Url_Forget_Password_H5 uses.
     */
    public final static String url_xiaolaba = HOST + "/SFJ_M/wxJump/getTrumpet";//小喇叭最新的最新的数据
    /**
     * Under /wapSFJ like the calculator entries, and it ends without a separator, so it is used
     * whole.
     */
    public final static String url_myaward = HOST + "/wapSFJ/prize/lottery.do";
    /**
     * Path under memberPurse; no query prefix is built into the string.
     */
    public final static String url_wallet_web_main=HOST+"/SFJ_M/memberPurse/myPurseIndex";//我的钱包主页
    /**首页**/
    //检查更新
    public static final String Url_Check_Version = HOST + "/SFJ_M/version/queryVersionInfo";
    //注册
    public static final String Url_Register = HOST+"/SFJ_M/sfjMember/memberRegister";
    //登录
    public static final String Url_Login =  HOST+"/SFJ_M/sfjMember/checkLogin";
    //获取验证码
    public static final String Url_Get_VerificationCode =  HOST+"/SFJ_M/sfjMember/sendMessage";
    //获取城市分站列表
    public static final String Url_Location = HOST+"/SFJ_M/dic/queryCityDictionary";
    //获取首页信息
    public static final String Url_Get_Index =  HOST+"/SFJ_M/indexPage/getIndexAdList";

    /**商品**/
    //获取商品列表
    public static final String Url_Goods_List = HOST + "/SFJ_M/product/findProductList";
    //获取品牌列表
    public static final String Url_Pinpai_List = HOST + "/SFJ_M/category/queryCateBrand";
    //获取商品列表条件筛选
    public static final String Url_Goods_Condition = HOST + "/SFJ_M/category/getCategoryChildList";
    //获取商品详情
    public static final String Url_Goods_Detail = HOST + "/SFJ_M/product/findProductById?key=1&type=2&id=";
    //批量加入收藏夹
    public static final String Url_Collection_Shop = HOST + "/SFJ_M/collect/batchIntoCollect";
    //商品列表直接添加到购物车
    public static final String Url_Goods_List_Add_Shop_Cart = HOST + "/SFJ_M/cart/addShopCart";
    //编辑购物车
    public static final String Url_Edit_Shop_Car = HOST + "/SFJ_M/cart/updateShopCart";
    //删除购物车商品
    public static final String Url_Delete_Shop = HOST + "/SFJ_M/cart/deleteShopCart";
    /**
     * Targets addBatchShopCart, which is separate from addShopCart in
     * Url_Goods_List_Add_Shop_Cart, although both share the cart path.
     */
    public static final String Url_Add_Batch_Shop_Cart =HOST+"/SFJ_M/cart/addBatchShopCart";

    /**购物车**/
    //获取购物车列表
    public static final String Url_Shopping_Car_List = HOST + "/SFJ_M/cart/queryShopCartList";
    //确认购物车订单
    public static final String Url_Clear_Shop = HOST + "/SFJ_M/cart/confirmShopCart";

    /**用户**/
    //获取用户认证信息
    public static final String Url_Is_Verify = HOST + "/SFJ_M/invitationcode/getUserCreditStatus";
    //查询邀请码是否存在
    public static final String Url_Get_InvitationCode = HOST + "/SFJ_M/invitationcode/queryInvitationIsExist";
    //生成邀请码
    public static final String Url_Insert_Invitation_Code = HOST + "/SFJ_M/invitationcode/addInvitationCode";
    //获取邀请码列表
    public static final String Url_Invitation_Code_List = HOST + "/SFJ_M/invitationcode/getInvitationCodeList";
    //我的订单
    public static final String Url_Order_List = HOST + "/SFJ_M/order/findMyOrderByPage";
    //删除订单
    public static final String Url_Delete_Order = HOST + "/SFJ_M/order/deleteMarchantOrder";
    //优惠券列表
    public static final String Url_Coupon_List = HOST +"/SFJ_M/coupon/findCouponList";
    //获取优惠券
    public static final String Url_Get_Coupon = HOST +"/SFJ_M/coupon/updateCouponNumber";
    //修改用户信息
    public static final String Url_Revise_User_Message = HOST + "/SFJ_M/sfjMember/updateMemberInfoById";
    //查询用户认证信息
    public static final String  Url_Query_AuthenticationInfo = HOST + "/SFJ_M/sfjMember/isAutonym";
    //查询认证信息根据Id
    public static final String Url_Query_Authentication = HOST + "/SFJ_M/sfjMember/queryAuthenticationInfoById";
    //保存用户认证信息
    public static final String Url_Authentication = HOST + "/SFJ_M/sfjMember/insertAuthentication";
    //账户安全
    public static final String Url_Account_Security = HOST + "/SFJ_M/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id=";
    /**积分**/
    //积分介绍
    public static final String Url_My_Integration_H5 = HOST + "/SFJ_M/integralinfo/queryIntegralInfo?key=1&type=2&id=";
    /**微信**/
    //获取创建订单号
    public static final String Url_To_Pay = HOST + "/SFJ_M/wxorder/gotoMPay?key=1&type=2&yHPrice=";
    //付款完成后确认订单
    public static final String Url_Verify_Goods = HOST + "/SFJ_M/wxorder/confirm/";
    //取消订单
    public static final String Url_Cancel_Order =HOST + "/SFJ_M/wxorder/cancel/";

    /**商品包**/
    //查询包列表
    public static final String Url_Package = HOST + "/SFJ_M/productPackage/queryProductPackageList";
    //查询商品包列表详情
    public static final String Url_Package_Commodity = HOST + "/SFJ_M/productPackage/queryProductListByPackageId";
    /**W3C**/
    //消息详情
    public static final String Url_System_Message_H5 = HOST + "/SFJ_M/sysMsg/querySysMsgInfo?key=1&type=2&jid=";
    //收藏夹
    public static final String Url_My_Favorite = HOST + "/SFJ_M/collect/gotoCollect?key=1&type=2&userId=";
    /**
     * Ends with "userId=", so the id is appended; for example, appending 42 gives
     * "...orderdetail?type=2&key=1&userId=42". Unlike most H5 entries it lists type before key,
     * and it sits under the mobile/entrance path.
     */
    public static final String Url_Order_Details =HOST + "/SFJ_M/mobile/entrance/orderdetail?type=2&key=1&userId=";
    //接替付款
    public static final String Url_Substitute_Pay_H5 = HOST + "/SFJ_M/wxorder/compantIndex?key=1&type=2&uid=";
    //优惠券
    public static final String Url_My_Ticket = HOST + "/SFJ_M/coupon/queryCouponList?key=1&type=2&userId=";
    //赊销代还款
    public static final String Url_Repayment_H5 = HOST + "/SFJ_M/order/gotoCreditPayPage?key=1&type=2&userId=";
    //协议
    public static final String Url_Protocol_H5  = HOST + "/SFJ_M/protocol/regist?key=1&type=2";
    //优惠券使用细则
    public static final String Url_Coupons_That = HOST + "/SFJ_M/protocol/coupons?key=1&type=2";
    //支付方式
    public static final String Url_Pay_H5 = HOST + "/SFJ_M/order/gotoPay?key=1&type=2&uid=";
    //添加公司
    public static final String Url_Add_Company_H5 = HOST + "/SFJ_M/manage/gotoAddCompany?type=2&userId=";
    //未审核公司列表
    public static final String Url_Approval_List_H5 = HOST + "/SFJ_M/manage/gotoCompanyModel?type=2&status=1&userId=";
    //已绑定公司列表
    public static final String Url_Binded_Company_H5 = HOST + "/SFJ_M/manage/gotoProjectModel?type=2&status=2&userId=";
    //已绑定项目经理
    public static final String Url_Binded_manager_H5 = HOST + "/SFJ_M/manage/gotoCompanyModel?type=2&status=2&userId=";
    //添加项目经理
    public static final String Url_Add_Manager_H5 = HOST + "/SFJ_M/manage/gotoAddManager?type=2&userId=";
    //我的赊销数据
    public static final String Url_My_Credit_Data = HOST + "/SFJ_M/creditBillPayment/getCreditBillInfo";
    //我的赊销账单
    public static final String Url_My_Credit_Billing_Details_H5 = HOST + "/SFJ_M/creditBillPayment/detail/2/";
    //申请赊销额度
    public static final String Url_Apply_Credit_Extension = HOST + "/SFJ_M/creditBillPayment/applicationForCredit";
    //忘记密码表单
    public static final String Url_Forget_Password_H5   = HOST + "/SFJ_M/wxJump/toAccountSecurity?key=1&type=2";
    //我
    //申请退货
    public static final String Url_Return_Order = HOST + "/SFJ_M/order/addReturnOrderApply";
    //关于
    public static final String Url_About = HOST + "/SFJ_M/sys/gotoAboutUs";
    //地址列表
    public static final String Url_Address_List = HOST + "/SFJ_M/order/findReceiverByPage";
    //删除地址
    public static final String Url_Delete_Address = HOST + "/SFJ_M/order/deleteReceiver";
    //下单后获取地址
    public static final String Url_Request_Address_Details = HOST + "/SFJ_M/order/findReceiverInfo";
    //提交地址
    public static final String Url_Submit_Address = HOST + "/SFJ_M/order/addReceiver";
    //更新收货地址信息
    public static final String Url_Update_Address = HOST + "/SFJ_M/order/updateReceiverInfo";
    //手机退款验证
    public static final String Url_Phone_Verify_Refund = HOST + "/SFJ_M/order/confirmReturnPrice";
    //获取订单列表
    public static final String Url_Phone_Return_Money_Order = HOST + "/SFJ_M/order/findMyOrderByPage";
    //再来一单
    public static final String Url_Add_Order_Again = HOST + "/SFJ_M/order/addShopCartByOrder";
    //验证退款
    public static final String Url_Verify_Refund = HOST + "/SFJ_M/order/confirmApplyReturnPrice";
    //获取退款订单列表
    public static final String Url_Return_Order_List = HOST + "/SFJ_M/order/queryReturnOrderListByPage";
    //消息
    public static final String Url_System_Message = HOST + "/SFJ_M/sysMsg/querySysMsgList";
    //修改手机号验证旧手机号
    public static final String Url_Send_Code_Old_Phone = HOST + "/SFJ_M/myMember/sendMessage";
    //修改手机号
    public static final String Url_Edit_Phone = HOST + "/SFJ_M/myMember/updatePhone";
    //获取新手机验证码
    public static final String Url_Send_Code_New_Phone = HOST + "/SFJ_M/myMember/sendMessage";
    //退款页面
    public static final String Url_Return_List = HOST + "/SFJ_M/order/findMyReturnOrderApplyByPage";
    /**
     * Complete URL under the order path. Unlike the H5 entries that end in '=', nothing is
     * appended to the string.
     */
    public static final String Url_Return_Details = HOST + "/SFJ_M/order/queryReturnOrderApplyInfo";
    /**
     * Shares the order path with the return entries above it. updateOrderApplyStatus is the only
     * status-update call among them.
     */
    public static final String Url_Return_Cancel_Apply = HOST + "/SFJ_M/order/updateOrderApplyStatus";
    //未读消息数
    public static final String Url_Unread_Msg = HOST + "/SFJ_M/sysMsg/querySysMsgCount";
    /**
     * Under the same dic path as Url_Location, so both depend on that segment staying unchanged.
     */
    public static final String Url_NewAddress_Select = HOST + "/SFJ_M/dic/queryDictionary18";
    /**
     * Holds exactly the same text as Url_My_Favorite, so the two resolve to one URL, and the user
     * id is appended after "userId=".
     */
    public static final String Url_Favorite = HOST + "/SFJ_M/collect/gotoCollect?key=1&type=2&userId=";
    //上传图片
    public static final String Url_Up_Image = HOST + "/SFJ_M/upload/uploadFile";
    //获取优惠券列表-普通流程
    public static final String Url_Get_Coupons_At_Firm_Order_old = HOST + "/SFJ_M/coupon/queryUseCouponList";
    //获取优惠券列表
    public static final String Url_Get_Coupons_At_Firm_Order_new = HOST + "/SFJ_M/coupon/queryUseCouponListForShop";
}
