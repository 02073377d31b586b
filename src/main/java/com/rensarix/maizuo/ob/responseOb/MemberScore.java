package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberScore implements Serializable {

    private String totalScore;
    private String score;

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
//OLD1GEN
