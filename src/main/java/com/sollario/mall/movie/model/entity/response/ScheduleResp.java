/*
 * Wraps the schedule-list response. schedules is returned as stored, so callers see and change the
 * same list.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 排期列表（mall.film-ticket.schedule.list）。
 */
public class ScheduleResp implements Serializable {
    private List<Schedule> schedules;

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
