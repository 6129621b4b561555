/*
 * Holds one FAQ entry, filled through setters. Every field starts as "", so a missing key reads
 * back as empty text, not null.
 */
package app.com.dateforce.model;

/**
 * One question and answer of the FAQ list (gettingfaqs).
 */
public class FAQListModel {

    private String faqID = "", question = "", answer = "", updatedAt = "";

    public void setFaqID(String faqID) {
        this.faqID = faqID;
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

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
