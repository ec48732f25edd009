/*
 * Records one payment entry: its id, description, payment method, a reference id, an amount, and a
 * creation time kept as a String.
 */
package co.alrarix.amoud.model;

public class PaymentLog {
    int id;
    String description;
    String payment_method;
    int ref_id;
    /**
     * An int, so the amount is a whole number bounded by the int range; no currency or sign rule
     * is applied here.
     */
    int amount;
    String created;

    public PaymentLog(int id, String description, String payment_method, int ref_id, int amount, String created) {
        this.id = id;
        this.description = description;
        this.payment_method = payment_method;
        this.ref_id = ref_id;
        this.amount = amount;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public int getRef_id() {
        return ref_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getCreated() {
        return created;
    }
}
