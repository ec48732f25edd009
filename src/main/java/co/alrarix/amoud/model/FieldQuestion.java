/*
 * Holds one question field: its content, the question id it belongs to, a field type code, a list
 * of values and an answer. The answer is the only value that can be changed after construction
 * through a setter.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class FieldQuestion {
    int id;
    String content;
    int question_id;
    int field_type_id;
    ArrayList<String> values;
    String answer;

    public FieldQuestion(int id, String content, int question_id, int field_type_id, ArrayList<String> values, String answer) {
        this.id = id;
        this.content = content;
        this.question_id = question_id;
        this.field_type_id = field_type_id;
        this.values = values;
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getField_type_id() {
        return field_type_id;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Replaces the answer without checking it against values or field_type_id; null is accepted.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
