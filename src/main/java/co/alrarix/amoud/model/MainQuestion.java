/*
 * Holds a question's id, its text and its list of field questions, all set in the constructor;
 * getFields returns that same list, not a copy.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class MainQuestion {
    int id;
    String content;
    ArrayList<FieldQuestion> fields;

    public MainQuestion(int id, String content, ArrayList<FieldQuestion> fields) {
        this.id = id;
        this.content = content;
        this.fields = fields;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<FieldQuestion> getFields() {
        return fields;
    }
}
