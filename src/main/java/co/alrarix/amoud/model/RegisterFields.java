/*
 * Pairs a field id with its answer; neither value has a getter.
 */
package co.alrarix.amoud.model;

public class RegisterFields {
    String field_id;
    String answer;

    public RegisterFields(String field_id, String answer) {
        this.field_id = field_id;
        this.answer = answer;
    }
}
