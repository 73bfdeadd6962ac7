/*
 * Holds the relative endpoint names, plus one full URL prefix, that the HttpClient send methods
 * append to their base URLs. Each name is joined to a base by plain string concatenation, so which
 * base a name lands on depends on the method it is passed to. Through getAbsoluteUrl, a name
 * containing bbs goes to BASE_URL2 and any other to BASE_URL.
 */
package com.cn7782.insurance.http;

/**
 * 描述： 链接的接口名
 */
public class HttpProt {

    /**
     * productPaper names contain no bbs, so getAbsoluteUrl sends them to BASE_URL, while
     * postAddressUrl sends them to BASE_URL2.
     */
    public static final String DEL_ADDRESS = "productPaper/delAddress";                          // 删除地址
    public static final String QUERY_CHANNEL = "pingPay/queryOpenChannel";                          // 查询特色支付开通渠道
    public static final String QUERY_PAY="pingPay/queryCharge";                                     //查询真实的payId
    /**
     * The pingPay pair here matches the recharge pair further down: one name creates a charge and
     * the other queries its real payId.
     */
    public static final String PING_PAY = "pingPay/createCharge";                                   // 创建特色支付订单

    // 连接层
    public static final String LOGIN = "login";                                                     // 登陆
    /**
     * Already holds the insu/ segment, so through getOtherlodinUrl it resolves to BASE_URL2 +
     * insu/userSnsLogin, the same path as BASE_URL + userSnsLogin.
     */
    public static final String Other_LOGIN = "insu/userSnsLogin";                                   // 第三方登陆
    /**
     * Contains bbs, so getAbsoluteUrl resolves it to BASE_URL2 + bbs/login, while LOGIN resolves
     * to BASE_URL + login.
     */
    public static final String USERLOGIN = "bbs/login";                                             // 用户登陆
    public static final String REGISTER = "reg";                                                    // 注册
    public static final String GET_AUTHCODE = "getValidateCode";                                    // 获取验证码
    public static final String COMMIT_REGISTER_ID = "commit_registrationId";                        // 推送绑定
    public static final String FIND_PASSWORD = "findPasswordByMail";                                // 找回密码
    public static final String SERARCH_NEAR = "near";                                               // 搜索
    public static final String FIND_MANAGER = "find";                                               // 查询推荐的保险经理
    public static final String FIND_KEYWORD = "findByKeyWord";                                      // 搜索分类关键字
    public static final String ATTENT_MANAGER = "follow";                                           // 关注保险人
    public static final String STAR = "star";                                                       // 评分
    public static final String PRAISE = "praise";                                                   // 点赞
    public static final String COMMENT = "review_add";                                              // 评论

    // 个人信息
    public static final String USER_FIND_PASSWORD = "bbs/findPasswordByMail";                       // 用户找回密码
    /**
     * FIND_MANAGER_URL and QUERY_PERSONAL_DATA hold the same string, find_manager; they are
     * separate constants, so changing one leaves the other as it is.
     */
    public static final String FIND_MANAGER_URL = "find_manager";                                   // 可以申请成为保险经纪人
    /**
     * Like Other_LOGIN it starts with insu/, so it gives the full path only when joined to
     * BASE_URL2.
     */
    public static final String Become_Manager = "insu/setManagerInfo";                              // 成为保险经纪人
    public static final String QUERY_PERSONAL_DATA = "find_manager";                                // 查询个人资料
    /**
     * A bare name with no path segment, so its base depends wholly on the method that sends it.
     */
    public static final String FREE_INSU = "check";                                                 // 免费保险验证
                                                                                                   // 是否可领取
    public static final String QUERY_RECEIVERECORD = "product/queryReceiveRecord";                 // 领取次数

    public static final String UPDATA_PERSONAL_DATA = "update_info";                                // 修改个人信息
    public static final String EXIT_LOGIN = "loginOut";                                             // 退出登录
    public static final String MODIFY_PASSWORD = "update_pwd";                                      // 修改密码
    public static final String OPINION_FEEDBACK = "suggest";                                        // 意见反馈
    public static final String FREEINSU_RECORD = "product/receiveRecord";                          // 免费保险领取记录
    public static final String USER_MODIFY_PASSWORD = "bbs/update_pwd";                             // 修改密码（bbs客户）
    public static final String USER_EXIT_LOGIN = "bbs/loginOutBBS";                                 // 退出登录（bbs客户）

    // 评价
    public static final String EVALUATIONINTER = "evaluationInter/to_evaluationPage";               // 评论页

    // 图片类
    public static final String GET_PHOTO = "get_photo";                                             // 获取头像
    public static final String UPLOAD_PIC = "upload";                                               // 上传图片
    public static final String GET_ALBUM = "get_album";                                             // 获取相册
    public static final String DELETE_PIC = "del_photo";                                            // 删除图片
    public static final String GET_USER_STATE = "get_user_state";
    public static final String DELETE_ITEM = "deleteDialog";                                        // 删除条目

    // 消息
    public static final String INFORMATION_COLUMN = "get_messages_list_nopage.html";                // 获取资讯信息
    /**
     * These .html names contain no bbs, so postInformation joins them to INFORMATION, while
     * getAbsoluteUrl would pick BASE_URL.
     */
    public static final String INFORMATION_MESSAGE = "get_message.html";                            // 用户请求查看资讯信息
    // 充值
    public static final String RECHARGE_PAY = "recharge/createCharge";                              // 创建充值订单
    public static final String QUERY_RECHARGEPAY="recharge/queryCharge";                            // 查询真实的payId(充值)

    // 产品
    public static final String PRODUCT_LIST = "product/queryProductList";//获取产品列表
    /**
     * Product, order and social names contain no bbs, so getAbsoluteUrl puts all of them under
     * BASE_URL.
     */
    public static final String FREE_PRODUCT_LIST = "product/queryFreeProduct";//获取免费产品列表
    public static final String SUBMIT_ORDER = "order/createProductOrder";     //提交订单
    public static final String QUERY_RULE = "product/queryRule";//获取规则信息
    public static final String QUERY_COMRELATION = "product/queryPerson";//获取同乘人信息
    public static final String UPDATE_COMRELATION = "product/editPerson";//修改同乘人信息
    public static final String SAVA_COMRELATION = "product/addPerson";//新增同乘人信息
    public static final String DELETE_COMRELATION = "product/deletePerson";//删除同乘人信息
    /**
     * A bare name; through postfreeinsu it becomes FREE_WEB + gift.
     */
    public static final String SMS_ENSURE = "gift";//确认领取
    
    // 社会保险
    public static final String SOCIAL_CITY = "social/queryCity";                                    // 查询城市
    public static final String SOCIAL_TYPE = "social/querySovialName";                              // 查询保险名称
    public static final String SOCIAL_COUNT = "social/calculation";                                 // 查询价格
    public static final String SOCIAL_FIND = "social/queryTheWay";                                  // 查询规则
    public static final String SOCIAL_PAY = "social/queryProxyPayment";                             // 创建订单

    // 聊天
    public static final String MESSAGE_LIST = "chat/queryDialogs";                                  // 聊天列表
    public static final String CHAT_LIST = "chat/queryMessages";                                    // 聊天消息列表
    /**
     * chat/ names contain no bbs, so postMessage and getAbsoluteUrl both give BASE_URL + chat/
     * plus the rest of the name.
     */
    public static final String SEND_MEASSAGE = "chat/sendMessage";                                  // 发送聊天信息

    // 帖子
    public static final String COMMENT_FEEDBACK = "bbs/comment_feedback";

    // 首页
    public static final String QUERY_BANNER = "homePage/queryBanner";                               // 首页广告
    public static final String GETFILE = HttpClient.server("http://www.portal.example");//文件下载路径前缀
    public static final String GET_COMMENTS_LIST = "get_comments_list.html";                        // 获得帖子列表部分评论

    // 广场帖子接口
    public static final String WRITE_TIEZI = "bbs/submit_topic.html";                               // 发帖子
    public static final String GET_TOPIC_DETAIL = "bbs/get_topic_detail.html";                      // 获得帖子详情
    public static final String GET_TOPIC_COMMENTS = "bbs/get_topic_comments.html";                  // 获得帖子所有评论
    public static final String SUBMIT_COMMUNITY_COMMENTS = "bbs/submit_comment.html";               // 提交评论
    /**
     * Without bbs in its name, getAbsoluteUrl sends this to BASE_URL, unlike the bbs/ names just
     * above it.
     */
    public static final String SUBMIT_LIKE = "submit_like.html";                                    // 帖子点赞

    /** 查询我的积分信息 */
    public static final String QUERY_INTEGRAL = "score/queryUserScore";
    /** (查询我的积分记录) */
    public static final String INTEGRAL_DETAIL = "score/queryScoreDetail";
    /** 积分操作 */
    public static final String GET_INTEGRAL = "score/operationScore";
    /** 积分充流量 */
    public static final String INTEGRAL_RECHARG = "score/changeCoin";

    /** 流量充值 */
    public static final String RECHARG_STEP1 = "telcheck";
    /**
     * RECHARG_STEP1 and RECHARG_STEP2 are bare names, while RECHARG_STEP3 and the flow names below
     * carry a bfExchange/ segment.
     */
    public static final String RECHARG_STEP2 = "telquery";
    public static final String RECHARG_STEP3 = "bfExchange/exchangeBill";
    public static final String FLOW_TELCHECK = "bfExchange/queryFlowlList";                         // 查询全国流量充值价格列表
    public static final String FLOW_RECHARGE = "bfExchange/exchangeFlow";                           // 全国流量兑换订单

    public static final String QUERY_USEFULL_COMMENT = "bbs/query_usefull_comment";                 // 热门评论
    /**
     * Starts with '/' and contains bbs, so getAbsoluteUrl appends it to BASE_URL2 with the slash
     * included.
     */
    public static final String GET_USER_COMMENT = "/bbs/get_topics_by_user";                        // 获取我的评论

    /**  资讯分类标签 */
    public static final String GET_MESSAGES_LABEL_LIST_NOPAGE = "get_messages_label_list_nopage.html";
    /** 热搜标签 */
    public static final String GET_HOT_SEARCH_LABELS = "findTopLabel.html";
    /** 获取广场分类 */
    public static final String GET_COMMUNITY_LABELS = "bbs/get_community_labels";
    /** 广场精华列表 */
    public static final String GET_COMMUNITY_TOPICS = "bbs/get_community_topics.html";
    /**
     * Also starts with '/', which plain concatenation keeps right after the base's own trailing
     * '/'.
     */
    public static final String USERREGISTER = "/bbs/register";                                       // 注册（bbs客户）
    /**
     * Contains bbs without a leading '/', so getAbsoluteUrl resolves it to BASE_URL2 +
     * bbs/userinfochange.
     */
    public static final String UPDATA_USER_DATA = "bbs/userinfochange";                             // 更改用户信息（bbs客户）

    public static final String GET_RECOMMEND_MANAGERINFO="recommendManager/getRecommendManagerInfo";//获取推荐保险人及推荐保险
    public static final String ADD_RECOMMEND_MANAGERINFO="recommendManager/addRecommendManagerInfo";//添加推荐保险人及推荐保险
    public static final String GET_MYRECOMMEND_INFO="recommendManager/getMyRecommendInfo";//获取我的保险信息（及推荐的经理信息）


    public static final String CANCEL_ORDER = "order/cancelPolicy";  //取消订单
    public static final String DELETE_ORDER = "order/deletePolicy";   //删除历史订单
    public static final String INSU_ORDER = "order/queryMyPolicy";  //获取我的保险订单信息
    public static final String QUERY_ORD_DE ="order/queryPolicyById";
    public static final String QUERY_ORDERNO ="order/queryFronterNumber";
    /**
     * Starts with insu/, so it forms the full path only under BASE_URL2, as through
     * getOtherlodinUrl; under BASE_URL the insu/ segment would appear twice.
     */
    public static final String QUERY_CONTACT="insu/queryContact";

    /**
     * SAVE_ADDRESS and GET_ADDRESS pair with DEL_ADDRESS at the top, and all three sit under
     * productPaper/.
     */
    public static final String SAVE_ADDRESS="productPaper/saveAddress";
    public static final String GET_ADDRESS="productPaper/getAddress";
    public static final String APPLY_BILL="productPaper/applyBill";


    /**
     * These myProduct, companyInter and submitProduct names use lower-case constant names but are
     * plain strings like the rest; none contains bbs, so getAbsoluteUrl joins each to BASE_URL.
     */
    public static final String addProduct="myProduct/addProduct";
    public static final String getMyProduct="myProduct/getMyProduct";
    public static final String deleteProduct="myProduct/deleteProduct";
    public static final String getCompanyInfo="companyInter/getCompanyInfo";     //根据公司id查询公司信息
    public static final String addSubmitProduct="submitProduct/addSubmitProduct";  //添加产品方案提交
}
