/*
 * Lombok data holder for a new schedule item's fields, which addSchedule turns into request
 * parameters; boxed Long and Boolean types let null mean the parameter is left out.
 */
package com.welbefen.kit.agenda.service;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MXAddScheduleParams {
    private String title;        //标题
    private Long   createAt;     //创建时间
    private Long   startAt;      //开始时间
    private Long   endAt;        //结束时间
    private Long   remindTime;   //提醒时间
    private String remark;       //备注
    private String userId;       //用户Id
    private String source;       //来源
    private Boolean isPublic;     //是否公开
    private String  taskDate;     //待办日期
}
