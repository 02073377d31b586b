/*
 * Serializable bean for one help entry. The answer carries markup, so it needs rendering through
 * Html.fromHtml or a WebView; set as plain text, it shows the tags.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

/**
 * One entry of the help list (mall.cfg.help.list): a question and its HTML answer.
 */
public class CardHelp implements Serializable {

    private int helpId;
    private String question;
    private String answer;

    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
