/*
 * Two int fields, totalScore and score; both are 0 until set, so an unset value reads the same as
 * a real zero.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberScore implements Serializable {

    private int totalScore;
    private int score;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
