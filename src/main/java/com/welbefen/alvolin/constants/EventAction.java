/*
 * Defines the string names that tag events and broadcasts across the app: logout, patrol updates,
 * points, task and work-order changes, push messages and geofencing. A sender and a receiver match
 * only when both use the same value, so the string matters, not the constant name.
 */
package com.welbefen.alvolin.constants;

public class EventAction {

    /**
     * 退出登录
     */
    public static final String EXIT_APP = "exitApp";

    /**
     * 巡更局部进入前台
     */
    public static final String EVENT_TYPE_POLLING = "pollingUpload";


    /**
     * 巡更局部进入前台定时更新数据状态
     */
    public static final String EVENT_TYPE_POLLING_CLOCK = "pollingClock";


    /**
     * 巡更倒计时回调
     */
    public static final String EVENT_TYPE_POLLING_UPDATE = "pollingUpdate";

    public static final String EVENT_CANCEL_POINT = "event_cancel_point";
    public static final String EVENT_SHOW_POINT = "event_shou_point";

    /**
     * Distinct from EXIT_APP. When a session ends, HttpErrorStr broadcasts EXIT_APP, whose value
     * is "exitApp", not this one.
     */
    public static final String EVENT_EXIT_APP = "event_exit_app";
    public static final String EVENT_REFRESH_COUNT = "event_refresh_count";



    public static final String EVENT_TASK_ORDER = "event_task_order";
    public static final String EVENT_TASK_DEAL = "event_task_deal";
    public static final String EVENT_TASK_REFUSE= "event_task_refuse";



    public static final String EVENT_WORK_ORDER= "event_work_order";


    public static final String EVENT_ALL_TASK_ORDER= "event_all_task_order";




    public static final String EVENT_POLLING_TAKESIGNIN= "event_polling_takesignin";



    public static final String GET_JPUSH_ALVOLIN_IT_MESSAGE_WORK_ORDER = "get_jpush_alvolin_it_message_workorder";


    public final static String GET_JPUSH_ALVOLIN_IT_MESSAGE = "get_jpush_alvolin_it_message";



    /**
     * 地理围栏广播
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";



}
