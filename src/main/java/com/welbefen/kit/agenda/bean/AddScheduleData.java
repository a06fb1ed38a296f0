/*
 * Lombok-generated data holder pairing an integer type code with a nested text-and-long-date
 * payload; both classes get accessors, equals, hashCode and both constructors.
 */
package com.welbefen.kit.agenda.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AddScheduleData {
    private int                type;
    private ScheduleContent                value;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ScheduleContent {
        private String             text;
        private long               date;
    }
}
