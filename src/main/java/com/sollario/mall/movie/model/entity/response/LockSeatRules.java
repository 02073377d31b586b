/*
 * Describes the seat-locking rules for a show: a check type and a list of entries, each of whose
 * ruleType is meant to be one of the three RuleType constants.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 锁定座位的规则对象
 */

public class LockSeatRules implements Serializable {
    /**
     * 空位规则 1：不能留下空位
     */
    public static final int RuleType_No_VacantSeat = 1;
    /**
     * 上限规则  2：超过上限
     */
    public static final int RuleType_Limit_SeatCount = 2;
    /**
     * 行限制规则  3：隔行选座
     */
    public static final int RuleType_Limit_Row = 3;

    /**
     * ruleCheckType is a raw int. CheckType_APP is the only check type defined here, and no value
     * is validated.
     */
    private int ruleCheckType;

    public static final int CheckType_APP = 1;

    /**
     * rules is null until set. Nothing checks that each entry's ruleType matches one of the
     * RuleType constants.
     */
    private List<RuleTypeList> rules;

    public int getRuleCheckType() {
        return ruleCheckType;
    }

    public void setRuleCheckType(int ruleCheckType) {
        this.ruleCheckType = ruleCheckType;
    }

    public List<RuleTypeList> getRules() {
        return rules;
    }

    public void setRules(List<RuleTypeList> rules) {
        this.rules = rules;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * LockSeatRules and needs one to be created.
     */
    public class RuleTypeList implements Serializable {

        private int ruleType;

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }
}
