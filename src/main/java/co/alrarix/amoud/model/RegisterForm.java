/*
 * Collects a form submission: the form id as a String, a list of RegisterFormAnswer entries and a
 * list of Integer service ids. Every field has a setter, so the object can be built and then
 * adjusted before use. The lists are stored by reference, not copied.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class RegisterForm {
    String  form_id;
    ArrayList<RegisterFormAnswer> answers;
    ArrayList<Integer> services;

    public RegisterForm(String form_id, ArrayList<RegisterFormAnswer> answers, ArrayList<Integer> services) {
        this.form_id = form_id;
        this.answers = answers;
        this.services = services;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public ArrayList<RegisterFormAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<RegisterFormAnswer> answers) {
        this.answers = answers;
    }

    public ArrayList<Integer> getServices() {
        return services;
    }

    public void setServices(ArrayList<Integer> services) {
        this.services = services;
    }
}
