/*
 * Plain holder for five string values: user id, creation date, transaction id, payment amount and
 * transaction type. It keeps each value exactly as set.
 */
package welnoren.dri.model;

public class WalletModel {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors. Every value, including the amount and date, stays a String, so any parsing falls
     * to the caller.
     */
    String user_id;
    String created_dt;
    String transaction_id;
    String payment_amount;
    String transaction_type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreated_dt() {
        return created_dt;
    }

    public void setCreated_dt(String created_dt) {
        this.created_dt = created_dt;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
