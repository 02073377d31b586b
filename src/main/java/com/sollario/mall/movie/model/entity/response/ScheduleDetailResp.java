/*
 * Wraps the schedule-detail response; the schedule field holds the details and stays null unless
 * filled.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 场次详情（mall.film-ticket.schedule.info）。
 */
public class ScheduleDetailResp implements Serializable {
    private ScheduleDetail schedule;

    public ScheduleDetail getSchedule() {
        return schedule;
    }
}
