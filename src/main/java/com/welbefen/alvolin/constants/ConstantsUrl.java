/*
 * Collects the server endpoint addresses. Apart from the two roots, each one is built by appending
 * a path to BASE_URL. Because each is a static final String made only from constants, the compiler
 * inlines its value into every class that reads it, so changing a path means rebuilding those
 * classes too. The values are fixed at build time and do not read the base URL stored through
 * UserPageConstant.
 */
package com.welbefen.alvolin.constants;

public class ConstantsUrl {

    //基地址
    public final static String BASE_URL = "https://api.example:8185/GridGuardServer/";

    /**
     * Web root with the same host and port as BASE_URL, but without the service path segment.
     */
    public final static String BASE_URL_FOR_WEB = "https://api.example:8185/";

    /**
     * 登录
     */
    public final static String LOGIN = BASE_URL + "login/login";

    /**
     * Shares the login/ prefix with LOGIN, and both follow BASE_URL, so a change of host moves
     * them together.
     */
    public final static String LOGOUT = BASE_URL + "login/logout";

    /**
     * 获取服务器时间
     */
    public final static String GET_SEVER_TIME = BASE_URL + "systemData/getTime";

    /**
     * CommonPresenter.savePosition posts to this address with the user id, the gps string and the
     * token.
     */
    public final static String SAVE_POSITION_URL = BASE_URL + "position/savePosition";

    /**
     * 事件上报
     */
    public final static String EVENT_EVENTREPORTSAVE_URL = BASE_URL + "bjsysevent/bjSYSEventReportSave";

    /**
     * 任务列表
     */
    public final static String EVENT_TASKLIST_URL = BASE_URL + "bjsystask/getWaitEventForUser";

    /**
     * 任务详情
     */
    public final static String EVENT_TASKDETAIL_URL = BASE_URL + "bjsystask/getTaskDetail";

    /**
     * 任务处理
     */
    public final static String EVENT_HANDLE_URL = BASE_URL + "bjsysevent/bjsysHandle";

    /**
     * 任务流程
     */
    public final static String EVENT_GETTASKPROCESS_URL = BASE_URL + "bjsystask/getTaskProcess";

    /**
     * 字典
     */
    public final static String QUE_EVENT_TYPE_URL = BASE_URL + "dataDict/getDictDetailByType";



    /**
     * 岗哨签到签退
     */
    public final static String SIGN_OPT_URL = BASE_URL + "signin/signin";

    /**
     * 岗哨签到签退动态
     */
    public final static String SIGN_STATES_URL = BASE_URL + "signin/signstatus";

    /**
     * 签到签退明细
     */
    public final static String SIGN_DETAIL_URL = BASE_URL + "signin/signdetail";

    /**
     * 分派人员
     */
    public final static String ASSIGN_PERSON_URL = BASE_URL + "bjsysuser/getAssignUsers";

    /**
     * 转值人员
     */
    public final static String TURN_PERSON_URL = BASE_URL + "bjsysuser/getTurnUsers";


    /**
     * 积分查询
     */
    public final static String INTEGRA_URL = BASE_URL + "integral/queryIntegral";

    /**
     * 是否在巡更
     */
    public final static String IS_PATROL_URL = BASE_URL + "locus/isPatrol";


    /**
     * 附件上传
     */
    public final static String ATTACH_UPLOAD_URL = BASE_URL + "fileManage/upload";
    /**
     * Shares the fileManage path with the upload address above and differs only in the last
     * segment.
     */
    public final static String ATTACH_DOWNLOAD_URL = BASE_URL + "fileManage/download";


    /**
     * 工单列表
     */
    public final static String WORK_ORDER_LIST_URL =BASE_URL + "workOrder/workOrderList";

    /**
     * 工单详情
     */
    public final static String WORK_ORDER_DETAIL_URL =BASE_URL + "workOrder/getWorkOrder";


    /**
     * 工单操作
     */
    public final static String WORK_ORDER_OPT_URL =BASE_URL + "worder/activitiWorderHandler";

    /**
     * 工单获取所有部门领导
     */
    public final static String WORK_ORDER_GET_LEADER_URL =BASE_URL + "workOrder/branchLeaderList";


    /**
     * 工单获取投诉人
     */
    public final static String WORK_ORDER_GET_COMPLAINT_PERSON_URL =BASE_URL + "gridman/getGridmansForDept";


    /**
     * 工单搜素投诉人
     */
    public final static String WORK_ORDER_SEARCH_COMPLAINT_PERSON_URL =BASE_URL + "gridman/getGridmansByNameOrDept";

    /**
     * 工单获取密钥
     */
    public final static String WORK_ORDER_GET_SECRET_KEY_URL =BASE_URL + "worder/getSecretKey";


    /**
     * 图片上传
     */
    public final static String IMGUPLOAD = BASE_URL + "img/upload";

    /**
     * 获取验证码
     */
    public final static String GETCHPTCHA = BASE_URL + "login/getChptcha";


    /**
     * 保存巡更记录
     */
    public final static String SAVE_LOCUS_CODE_URL_NEW = BASE_URL + "locus/saveLocusCode";

    /**
     * 完成巡更记录
     */
    public final static String END_LOCUS_CODE_URL_NEW = BASE_URL + "locus/endLocus";

}
