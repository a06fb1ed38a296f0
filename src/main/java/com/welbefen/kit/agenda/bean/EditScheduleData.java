/*
 * Lombok data holder whose only field, type, starts at 1.
 */
package com.welbefen.kit.agenda.bean;

import lombok.Data;

@Data
public class EditScheduleData {
    private int type = 1;
}
