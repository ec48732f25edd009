/*
 * Pairs a question id, held as a String, with a list of RegisterFields entries. RegisterForm holds
 * a list of these. Both values have setters, and the list is kept by reference.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class RegisterFormAnswer {
    String question_id;
    ArrayList<RegisterFields> fields;

    public RegisterFormAnswer(String question_id, ArrayList<RegisterFields> fields) {
        this.question_id = question_id;
        this.fields = fields;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public ArrayList<RegisterFields> getFields() {
        return fields;
    }

    public void setFields(ArrayList<RegisterFields> fields) {
        this.fields = fields;
    }
}
