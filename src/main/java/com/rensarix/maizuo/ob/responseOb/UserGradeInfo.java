/*
 * Serializable bean with an int gradeScore and two strings, descr and grade, each read and written
 * through a plain getter and setter with no checks or conversion.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class UserGradeInfo implements Serializable {

    /**
     * Primitive int, so an unset score reads 0 rather than null.
     */
    private int gradeScore;
    private String descr;
    private String grade;

    public int getGradeScore() {
        return gradeScore;
    }

    public void setGradeScore(int gradeScore) {
        this.gradeScore = gradeScore;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
